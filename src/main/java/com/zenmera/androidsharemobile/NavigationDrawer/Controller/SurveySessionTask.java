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
    private int surveyId;
    private boolean succeeded;
    public SurveySessionTask(Activity activity,int surveyId){
        super();
        this.activity = activity;
        this.surveyId = surveyId;
        ageSegment = computeAgeSegment();
        maritalSegment = computeMaritalSegment();
        genderSegment = computeGenderSegment();
        tenureSegment = computeTenureSegment();
    }

    private String computeTenureSegment() {
        String activation = UserSession.getInstance().activationDate;
        String tenureSegment = "Customer_Account_Tenure_6";
        try {
            if(!activation.equalsIgnoreCase("N/A")&& !activation.equalsIgnoreCase("")) {

                activation = AppHelper2.getInstance().convertDateFormat(activation, "yyyy'-'MM'-'dd HH':'mm':'ss", "dd-MMM-yyyy");
                DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                Date date =  dateFormat.parse(activation);

                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();

                Date currentDate = new SimpleDateFormat("dd-MMM-yyyy",Locale.US).parse(AppConfig.getInstance().formatDate(AppConfig.getInstance().serverTime/1000,"dd-MMM-yyyy"));
                c1.setTime(date);
                c2.setTime(currentDate);
                int startYear = c1.get(c1.YEAR);
                int startMonth = c1.get(c1.MONTH);
                int endYear = c2.get(c2.YEAR);
                int endMonth = c2.get(c2.MONTH);

                Integer i = new Integer(((endYear - startYear) * 12) + (endMonth - startMonth));
                int[] arr = { 3, 6, 12, 24 };

                boolean updateItem = true;
                int j = 0;
                while (updateItem && j < arr.length) {
                    int item = arr[j];
                    j++;
                    if (i <= item) {
                        updateItem = false;
                        tenureSegment = "Customer_Account_Tenure_" + j;
                        break;
                    } else if (i>24) {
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

    private String computeAgeSegment() {
        int[] arr = {18, 25, 35, 45, 60};

        String ageSegment = "Age_group_7";
        DateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
        String dobString=MFProfile.getInstance().custDob;
        if(dobString.equalsIgnoreCase(""))
            dobString=MFProfile.getInstance().dob;
        try {
            if(!dobString.equalsIgnoreCase("")) {
                Date date = sdf.parse(dobString);

                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();

                Date currentDate = sdf.parse(AppConfig.getInstance().formatDate(AppConfig.getInstance().serverTime / 1000, "dd-MMM-yyyy"));
                c1.setTime(date);
                c2.setTime(currentDate);
                int startYear = c1.get(c1.YEAR);
                int currentYear = c2.get(c2.YEAR);
                int age = currentYear - startYear;
                // one year less if the birthday has not yet come this year
                if (c2.get(c2.MONTH) < c1.get(c1.MONTH)
                        || (c2.get(c2.MONTH) == c1.get(c1.MONTH) && c2.get(c2.DAY_OF_MONTH) < c1.get(c1.DAY_OF_MONTH))) {
                    age=age-1;
                }
                Integer i = new Integer(age);
                boolean updateItem = true;
                int j = 0;
                while (updateItem && j<arr.length) {
                    int item = arr[j];
                    j++;
                    if (i <= item) {
                        updateItem = false;
                        ageSegment = "Age_group_" + j;
                        break;
                    }else if (i>60) {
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
            jsonParam.put("SurveyId", this.surveyId!=0?this.surveyId:33152);
            jsonParam.put("InviteeId", UserSession.getInstance().customerId);
            jsonParam.put("InviteeLanguage", "EN");
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("SegmentGroupName", "Age_group");
            jsonObject1.put("SegmentId", ageSegment);
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("SegmentGroupName", "Gender");
            jsonObject2.put("SegmentId", genderSegment);
            JSONObject jsonObject5 = new JSONObject();
            jsonObject5.put("SegmentGroupName", "Marital_status");
            jsonObject5.put("SegmentId", maritalSegment);
            JSONObject jsonObject6 = new JSONObject();
            jsonObject6.put("SegmentGroupName", "Customer_Account_Tenure");
            jsonObject6.put("SegmentId", tenureSegment);
            JSONObject jsonObject4 = new JSONObject();
            jsonObject4.put("SegmentGroupName", "Customer_Trade_Tenure");
            jsonObject4.put("SegmentId", "Customer_Trade_Tenure_7");
            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.put("SegmentGroupName", "Mobile_type");
            jsonObject3.put("SegmentId", "Mobile_Type_2");
            JSONArray jsonInviteeSegments = new JSONArray();
            jsonInviteeSegments.put(jsonObject1);
            jsonInviteeSegments.put(jsonObject2);
            jsonInviteeSegments.put(jsonObject5);
            jsonInviteeSegments.put(jsonObject6);
            jsonInviteeSegments.put(jsonObject4);
            jsonInviteeSegments.put(jsonObject3);

            jsonParam.put("InviteeSegments", jsonInviteeSegments);

            os = conn.getOutputStream();
            dos = new DataOutputStream(os);
            dos.writeBytes(jsonParam.toString());

            dos.flush();
            int responseCode = conn.getResponseCode();
            if (responseCode == 200)
                succeeded = true;
            else if (responseCode == 400) {
                succeeded = false;
            }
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

    public interface SurveyCallback {
        void onSuccess(String guid);
        void onError(String errorDetails);
    }

    public void setListener(SurveyCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        AppHelper2.getInstance().showProgress(activity,false);
        super.onPreExecute();
    }
}
