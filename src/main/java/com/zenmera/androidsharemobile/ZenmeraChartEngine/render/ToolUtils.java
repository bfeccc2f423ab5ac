/*
 * Loads and saves every tool's parameters as one Gson-serialised JSON string under the "toolparam"
 * key in the app's default SharedPreferences. An outer key and an inner key together select a
 * Parameters object, and each save overwrites the whole stored map.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.render;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;

import java.util.HashMap;

public class ToolUtils {
    private Context mContext;
    private String LOG_TAG = getClass().getSimpleName();

    public ToolUtils(Context context) {
        mContext = context;
    }

    public HashMap<String, HashMap<String, Parameters>> getToolsParamFromSharedPref() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        String saveObject = sharedPref.getString("toolparam", null);
        Gson gson = new Gson();

        HashMap<String, HashMap<String, Parameters>> toolMap = gson.fromJson(saveObject, new TypeToken<HashMap<String, HashMap<String, Parameters>>>() {
        }.getType());
        // When nothing is stored, the null string makes Gson return null, so the first load gives
        // an empty map instead of null.
        if (toolMap == null) {
            toolMap = new HashMap<>();
        }
        return toolMap;
    }

    public void saveToolsToSharePrefs(HashMap<String, HashMap<String, Parameters>> map) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        Gson gson = new Gson();
        editor.putString("toolparam", gson.toJson(map));
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }
}
