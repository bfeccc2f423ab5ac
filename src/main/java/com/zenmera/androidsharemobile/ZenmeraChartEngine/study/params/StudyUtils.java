/*
 * Keeps the user's indicator settings as a list of Parameters, stored as a single Gson JSON string
 * under "indicatorparam" in the default SharedPreferences. Each edit reads the whole list, changes
 * it in memory and writes the whole list back. Study definitions (StudyModel) are read from a raw
 * JSON resource that depends on the theme. The count methods join the stored entries to these
 * models through the entry's "studytype" value. getStudyModel parses the resource again on every
 * call, so each count parses it once per stored entry.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;

import app.util.ExceptionLogger;

import app.chart.study.StudyModel;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyUtils {
    private String LOG_TAG = getClass().getSimpleName();
    private Context mContext;

    public StudyUtils(Context context) {
        mContext = context;
    }

    /**
     * Removing at i and then stepping i back always removes index 0, so the loop ends with an
     * empty list. That empty list is saved as "[]".
     */
    public void deleteAllIndicatorsFromSharedPrefs() {
        try {
            ArrayList<Parameters> arrParams = getIndicatorParamFromSharedPref();
            for (int i = 0; i < arrParams.size(); i++) {
                arrParams.remove(i);
                i--;
            }
            saveIndicatorParamToSharePrefs(arrParams);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Only the first entry whose "identifier" matches is removed. If nothing matches, the list is
     * saved unchanged. If an exception is thrown while scanning, it is logged and the save is
     * skipped, so the stored data stays as it was.
     */
    public void deleteIndicatorFromSharedPref(String key) {
        try {
            ArrayList<Parameters> arrParams = getIndicatorParamFromSharedPref();
            for (int i = 0; i < arrParams.size(); i++) {
                String identifier = arrParams.get(i).GetValue("identifier").toString();
                if (identifier.compareTo(key) == 0) {
                    arrParams.remove(i);
                    break;
                }
            }
            saveIndicatorParamToSharePrefs(arrParams);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * If the key was never written, strGson is null and Gson returns null for it. That case ends
     * up as an empty list.
     */
    public ArrayList<Parameters> getIndicatorParamFromSharedPref() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        String strGson = pref.getString("indicatorparam", null);
        ArrayList<Parameters> yourClassList = new Gson()
                .fromJson(strGson, new TypeToken<ArrayList<Parameters>>() {
                }.getType());
        if (yourClassList == null) {
            yourClassList = new ArrayList<Parameters>();
        }
        return yourClassList;
    }

    /**
     * Counts stored entries whose model has ownChart set to false. An entry is skipped when no
     * model matches its studytype.
     */
    public int getOnChartStudiesCount() {
        ArrayList<Parameters> arrParams = getIndicatorParamFromSharedPref();
        int countOfstudies = 0;
        for (Parameters param : arrParams) {
            StudyModel studyModel = getStudyModel(mContext, param.GetValue("studytype").toString());
            if (studyModel != null && !studyModel.ownChart) {
                countOfstudies++;
            }
        }
        return countOfstudies;
    }

    /**
     * This uses the same test as getOnChartStudiesCount, plus Boolean.parseBoolean on "isvisible".
     * Only the text "true", in any letter case, is counted, so "false" or "1" is not.
     */
    public int getOnChartVisibleStudiesCount() {
        int countOfStudies = 0;
        ArrayList<Parameters> arrParams = getIndicatorParamFromSharedPref();
        for (Parameters param : arrParams) {
            StudyModel studyModel = getStudyModel(mContext, param.GetValue("studytype").toString());
            if (studyModel != null && !studyModel.ownChart && Boolean.parseBoolean(param.GetValue("isvisible").toString())) {
                countOfStudies++;
            }
        }
        return countOfStudies;
    }

    public ArrayList<StudyModel> getStudiesModel(Context context) {
        ArrayList<StudyModel> studyModels = new ArrayList<>();
        try {
            InputStream json_stream = null;
            // Any theme other than "black" uses the white resource. If ChartUtils.theme is null,
            // equals throws, and the catch below returns an empty list.
            if (ChartUtils.theme.equals("black")) {
                json_stream = context.getResources().openRawResource(R.raw.studies_blacktheme);
            } else {
                json_stream = context.getResources().openRawResource(R.raw.studies_whitetheme);
            }
            // The "Studies" array is turned back into text and parsed with Gson, so each element
            // is mapped onto StudyModel by field name. If an exception is thrown part-way, the
            // models added before it are still returned.
            JSONObject jsonMainObject = new JSONObject(ChartUtils.readStream(json_stream));
            JSONArray arrayStudies = jsonMainObject.getJSONArray("Studies");
            Gson gson = new Gson();
            JsonElement e = new JsonParser().parse(arrayStudies.toString());
            Iterable<JsonElement> listElemenet = e.getAsJsonArray();
            for (JsonElement el : listElemenet) {
                StudyModel mInstance = gson.fromJson(el, StudyModel.class);
                studyModels.add(mInstance);
            }
            json_stream.close();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return studyModels;
    }

    /**
     * Does a linear search for the first model whose studyType equals studyName, and returns null
     * when none matches.
     */
    public StudyModel getStudyModel(Context context, String studyName) {
        ArrayList<StudyModel> studyModels = getStudiesModel(context);
        for (int i = 0; i < studyModels.size(); i++) {
            if (studyModels.get(i).studyType.equals(studyName)) {
                return studyModels.get(i);
            }
        }
        return null;
    }

    /**
     * The key is overwritten with the whole list. apply() updates the in-memory preferences right
     * away and writes to disk in the background, so a later read in the same process sees the new
     * list.
     */
    public void saveIndicatorParamToSharePrefs(ArrayList<Parameters> paramArrayList) {
        SharedPreferences myPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor myEditor = myPref.edit();
        Gson mGson = new Gson();
        myEditor.putString("indicatorparam", mGson.toJson(paramArrayList));
        myEditor.apply();
    }

    /**
     * Unlike deleteIndicatorFromSharedPref, the first matching entry is kept and only its
     * "isvisible" is set to false.
     */
    public void uncheckIndicatorFromSharedPref(String key) {
        try {
            ArrayList<Parameters> arrParams = getIndicatorParamFromSharedPref();
            for (int i = 0; i < arrParams.size(); i++) {
                String identifier = arrParams.get(i).GetValue("identifier").toString();
                if (identifier.compareTo(key) == 0) {
                    arrParams.get(i).SetValue("isvisible", false);
                    break;
                }
            }
            saveIndicatorParamToSharePrefs(arrParams);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
