/*
 * Builds a survey invitee profile from the signed-in customer's session and stored profile, posts
 * it to a survey service on a background thread, and reports the returned session guid or an error
 * to a listener. The constructor computes the four demographic segment ids on the creating thread.
 * doInBackground packs them with two fixed segments into a JSON body and returns the raw response
 * text, or null on failure, and onPostExecute parses that text on the main thread. onPreExecute
 * shows a progress indicator and onPostExecute hides it. setListener must be called before
 * execute, because onPostExecute calls the listener without a null check.
 */
package com.zenmera.androidsharemobile.NavigationDrawer.Controller;

import android.app.Activity;
import android.os.AsyncTask;

import com.zenmera.androidsharemobile.R;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.UserSession;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import app.codec.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import app.service.AppHelper2;

public class SurveySessionTask extends AsyncTask<String, Void, String> {

    private Activity activity;
    public SurveyCallback listener;
    private String ageSegment;
    private String genderSegment;
    private String maritalSegment;
    private String tenureSegment;
    /**
     * Survey to open; 0 makes doInBackground use a fixed default id instead.
     */
    private int surveyId;
    private boolean succeeded;
    /**
     * Segment ids are computed here, on the thread that creates the task, so UserSession and
     * MFProfile must already be filled in.
     */
    public SurveySessionTask(Activity activity,int surveyId){
        super();
        this.activity = activity;
        this.surveyId = surveyId;
        ageSegment = computeAgeSegment();
        maritalSegment = computeMaritalSegment();
        genderSegment = computeGenderSegment();
        tenureSegment = computeTenureSegment();
    }

    /**
     * Buckets the whole calendar months from activation to the server's current date: up to 3
     * gives Tenure_1, 4 to 6 Tenure_2, 7 to 12 Tenure_3, 13 to 24 Tenure_4 and over 24 Tenure_5.
     * N/A, an empty value or a date that fails to parse keeps Tenure_6. Days are ignored, so the
     * last day of one month to the first of the next counts as 1, and a negative count lands in
     * Tenure_1.
     */
    private String computeTenureSegment() {
        String activation = UserSession.getInstance().activationDate;
        String tenureSegment = "Customer_Account_Tenure_6";
        try {
            if(!activation.equalsIgnoreCase("N/A")&& !activation.equalsIgnoreCase("")) {

                // Turns the stored yyyy-MM-dd HH:mm:ss value into dd-MMM-yyyy so the US-locale
                // parser below can read it; the time of day is dropped.
                activation = AppHelper2.getInstance().convertDateFormat(activation, "yyyy'-'MM'-'dd HH':'mm':'ss", "dd-MMM-yyyy");
                DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                Date date =  dateFormat.parse(activation);

                Calendar activationCal = Calendar.getInstance();
                Calendar currentCal = Calendar.getInstance();

                // Today is taken from AppConfig's server time, not the device clock, and parsed
                // through the same pattern so both dates carry no time of day.
                Date currentDate = new SimpleDateFormat("dd-MMM-yyyy",Locale.US).parse(AppConfig.getInstance().formatDate(AppConfig.getInstance().serverTime/1000,"dd-MMM-yyyy"));
                activationCal.setTime(date);
                currentCal.setTime(currentDate);
                int startYear = activationCal.get(activationCal.YEAR);
                int startMonth = activationCal.get(activationCal.MONTH);
                int endYear = currentCal.get(currentCal.YEAR);
                int endMonth = currentCal.get(currentCal.MONTH);

                // Calendar months are zero-based, but only their difference matters: activation in
                // March and now in January two years later gives 2*12 + (0 - 2) = 22.
                Integer tenureMonths = new Integer(((endYear - startYear) * 12) + (endMonth - startMonth));
                int[] arr = { 3, 6, 12, 24 };

                boolean updateItem = true;
                int j = 0;
                // Finds the first bound the tenure does not exceed. j is incremented before the
                // test, so the suffix is the 1-based bound index: 22 fails 3, 6 and 12 and fits 24
                // at j = 4, giving Customer_Account_Tenure_4. Values over 24 fit no bound and are
                // set to Tenure_5 inside the loop.
                while (updateItem && j < arr.length) {
                    int item = arr[j];
                    j++;
                    if (tenureMonths <= item) {
                        updateItem = false;
                        tenureSegment = "Customer_Account_Tenure_" + j;
                        break;
                    } else if (tenureMonths>24) {
                        tenureSegment = "Customer_Account_Tenure_5";
                    }
                }
            }
            return tenureSegment;
        } catch (ParseException e) {
            ExceptionLogger.logException(e);
        }
        return tenureSegment;
    }

    /**
     * Buckets age in whole years against 18, 25, 35, 45 and 60: up to 18 is group 1, 19 to 25
     * group 2, 26 to 35 group 3, 36 to 45 group 4, 46 to 60 group 5 and over 60 group 6. An empty
     * date of birth or a parse failure keeps group 7. custDob is used first, and dob only when
     * custDob is empty.
     */
    private String computeAgeSegment() {
        int[] arr = {18, 25, 35, 45, 60};

        String ageSegment = "Age_group_7";
        DateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        // Both the birth date and today's date are parsed as midnight in this fixed zone.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
        String dobString=MFProfile.getInstance().custDob;
        if(dobString.equalsIgnoreCase(""))
            dobString=MFProfile.getInstance().dob;
        try {
            if(!dobString.equalsIgnoreCase("")) {
                Date date = sdf.parse(dobString);

                Calendar birthCal = Calendar.getInstance();
                Calendar currentCal = Calendar.getInstance();

                // Today is the server's date, not the device's, in the same text form as the birth
                // date.
                Date currentDate = sdf.parse(AppConfig.getInstance().formatDate(AppConfig.getInstance().serverTime / 1000, "dd-MMM-yyyy"));
                birthCal.setTime(date);
                currentCal.setTime(currentDate);
                int startYear = birthCal.get(birthCal.YEAR);
                int currentYear = currentCal.get(currentCal.YEAR);
                // Born on 20 August with today 10 March thirty years later: 30, minus 1 because
                // March is before August, gives 29 and so Age_group_3.
                int age = currentYear - startYear;
                // one year less if the birthday has not yet come this year
                if (currentCal.get(currentCal.MONTH) < birthCal.get(birthCal.MONTH)
                        || (currentCal.get(currentCal.MONTH) == birthCal.get(birthCal.MONTH) && currentCal.get(currentCal.DAY_OF_MONTH) < birthCal.get(birthCal.DAY_OF_MONTH))) {
                    age=age-1;
                }
                Integer ageYears = new Integer(age);
                boolean updateItem = true;
                int j = 0;
                // Same first-bound search as the tenure loop: the suffix is the 1-based index of
                // the first bound not exceeded, and over 60 gives group 6.
                while (updateItem && j<arr.length) {
                    int item = arr[j];
                    j++;
                    if (ageYears <= item) {
                        updateItem = false;
                        ageSegment = "Age_group_" + j;
                        break;
                    }else if (ageYears>60) {
                        ageSegment = "Age_group_6";
                    }
                }
            }
            return ageSegment;
        } catch (ParseException e) {
            ExceptionLogger.logException(e);
        }
        return ageSegment;
    }

    /**
     * Only the single letters m and f, in either case, select Gender_1 and Gender_2; n, u, empty
     * or any other value such as a full word stays Gender_3.
     */
    private String computeGenderSegment() {
        String genderSegment = "Gender_3";
        if (!MFProfile.getInstance().gender.equals("")) {
            switch (MFProfile.getInstance().gender.toLowerCase(Locale.US)) {
                case "n":
                case "u": genderSegment = "Gender_3";
                    break;
                case "m": genderSegment = "Gender_1";
                    break;
                case "f": genderSegment = "Gender_2";
                    break;
            }
        }
        return genderSegment;
    }

    /**
     * Case-insensitive single letters: s or u give status 2, m gives 1, d gives 3 and w gives 4;
     * empty or anything else keeps 5.
     */
    private String computeMaritalSegment() {
        String maritalSegment = "Marital_status_5";
        if (!MFProfile.getInstance().maritalStatus.equalsIgnoreCase("")) {
            switch (MFProfile.getInstance().maritalStatus.toLowerCase(Locale.US)) {
                case "u":
                case "s": maritalSegment = "Marital_status_2";
                    break;
                case "m": maritalSegment = "Marital_status_1";
                    break;
                case "d": maritalSegment = "Marital_status_3";
                    break;
                case "w": maritalSegment = "Marital_status_4";
                    break;
            }
        }
        return maritalSegment;
    }

    /**
     * Posts the JSON invitee profile and returns the response body with its line breaks removed;
     * any exception is reported through ErrorReporter and null is returned.
     */
    @Override
    protected String doInBackground(String... strings) {
        URL url;
        HttpsURLConnection conn = null;
        OutputStream os = null;
        DataOutputStream dos = null;
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder;
        try {
            url = new URL("https://survey.example/api/v11/sessions/transient"
            );
            conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            JSONObject jsonParam = new JSONObject();
            // A surveyId of 0 falls back to a fixed default survey id.
            jsonParam.put("SurveyId", this.surveyId!=0?this.surveyId:33152);
            jsonParam.put("InviteeId", UserSession.getInstance().customerId);
            jsonParam.put("InviteeLanguage", "EN");
            JSONObject ageGroupJson = new JSONObject();
            ageGroupJson.put("SegmentGroupName", "Age_group");
            ageGroupJson.put("SegmentId", ageSegment);
            JSONObject genderJson = new JSONObject();
            genderJson.put("SegmentGroupName", "Gender");
            genderJson.put("SegmentId", genderSegment);
            JSONObject maritalStatusJson = new JSONObject();
            maritalStatusJson.put("SegmentGroupName", "Marital_status");
            maritalStatusJson.put("SegmentId", maritalSegment);
            JSONObject accountTenureJson = new JSONObject();
            accountTenureJson.put("SegmentGroupName", "Customer_Account_Tenure");
            accountTenureJson.put("SegmentId", tenureSegment);
            JSONObject tradeTenureJson = new JSONObject();
            tradeTenureJson.put("SegmentGroupName", "Customer_Trade_Tenure");
            // Trade tenure and mobile type are sent as fixed segment ids rather than computed
            // ones.
            tradeTenureJson.put("SegmentId", "Customer_Trade_Tenure_7");
            JSONObject mobileTypeJson = new JSONObject();
            mobileTypeJson.put("SegmentGroupName", "Mobile_type");
            mobileTypeJson.put("SegmentId", "Mobile_Type_2");
            // Six segments in a fixed order, each a SegmentGroupName and SegmentId pair.
            JSONArray jsonInviteeSegments = new JSONArray();
            jsonInviteeSegments.put(ageGroupJson);
            jsonInviteeSegments.put(genderJson);
            jsonInviteeSegments.put(maritalStatusJson);
            jsonInviteeSegments.put(accountTenureJson);
            jsonInviteeSegments.put(tradeTenureJson);
            jsonInviteeSegments.put(mobileTypeJson);

            jsonParam.put("InviteeSegments", jsonInviteeSegments);

            os = conn.getOutputStream();
            dos = new DataOutputStream(os);
            // writeBytes writes only the low byte of each char, so the body goes out as
            // single-byte text.
            dos.writeBytes(jsonParam.toString());

            dos.flush();
            // Reading the status code sends the request and waits for the reply.
            int responseCode = conn.getResponseCode();
            if (responseCode == 200)
                succeeded = true;
            else if (responseCode == 400) {
                succeeded = false;
            }
            // Status 400 and above is read from the error stream, so the service's error JSON
            // still reaches onPostExecute as text.
            bufferedReader = new BufferedReader(new InputStreamReader(responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream()));
            stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            conn.disconnect();
            return stringBuilder.toString();
        } catch (Exception ex) {
            new ErrorReporter(activity).logHandledError("SurveyAsync","Error","doInBackground Exception: "+ex.getMessage(),"NavigationDrawerFragment");
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (dos != null) {
                    dos.close();
                }
            } catch(IOException ex){
                ExceptionLogger.logException(ex);
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * On the main thread: hides the progress indicator, then calls one listener method. A body
     * with guid is success. A body with Message is an error whose text, with any SupportId, is
     * also reported. Any other JSON, a null or an empty body gives the generic survey_error
     * string. A body that is not valid JSON is only logged.
     */
    @Override
    protected void onPostExecute(String surveyResponse) {
        AppHelper2.getInstance().hideProgress();
            if(surveyResponse==null || surveyResponse.isEmpty())
                listener.onError(activity.getString(R.string.survey_error));
            else {
                try {
                    JSONObject jsonObject = new JSONObject(surveyResponse);
                    if (jsonObject.has("guid")) {
                        String guid = jsonObject.getString("guid");
                        listener.onSuccess(guid);
                    } else if (jsonObject.has("Message")) {
                        String errMessage = jsonObject.getString("Message");
                        String supportId = "";
                        if(jsonObject.has("SupportId"))
                            supportId = jsonObject.getString("SupportId");
                        new ErrorReporter(activity).logHandledError("SurveyAsync","Error","ErrorMessage: "+errMessage+"SupportId: "+supportId,"NavigationDrawerFragment");
                        listener.onError(errMessage);
                    }else{
                        listener.onError(activity.getString(R.string.survey_error));
                    }
                } catch(Exception e){
                    ExceptionLogger.logException(e);
                }
            }
        }

    /**
     * Called on the main thread from onPostExecute.
     */
    public interface SurveyCallback {
        void onSuccess(String guid);
        void onError(String errorDetails);
    }

    public void setListener(SurveyCallback listener) {
        this.listener = listener;
    }

    /**
     * Shows the progress indicator before the background work starts; onPostExecute hides it.
     */
    @Override
    protected void onPreExecute() {
        AppHelper2.getInstance().showProgress(activity,false);
        super.onPreExecute();
    }
}
