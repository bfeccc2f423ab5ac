/*
 * Fetches the IPO report list off the main thread and turns the reply into IpoReport objects.
 * doInBackground sends params through ApiClient and returns the raw reply. onPostExecute runs on
 * the main thread: it checks the JSON envelope, Base64-decodes resData and reads a record count
 * followed by fixed-layout records with ByteReader, then hands the list to ReportCallback. An
 * envelope mismatch shows an alert dialog, while parse errors and timeouts go to onError.
 * setCallback must be called before execute, since the success and timeout paths call the callback
 * without a null check.
 */
package com.zenmera.androidsharemobile.IPO.Controller;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmera.androidsharemobile.IPO.Model.IpoReport;
import com.zenmera.androidsharemobile.R;

import app.codec.ByteReader;
import app.dialog.TradeDialogs;
import app.util.ApiClient;
import app.util.ExceptionLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

class IpoReportTask extends AsyncTask<Void, Void, String> {
    /**
     * Held weakly so a pending request does not keep a closed activity alive; every use checks
     * get() first, except the request call.
     */
    private WeakReference<Activity> activityRef;
    private String result;
    private HashMap<String, Object> params;
    private ReportCallback callback;

    public IpoReportTask(Activity activity, HashMap<String, Object> params){
        activityRef = new WeakReference<>(activity);
        this.params = params;
    }

    public void setCallback(ReportCallback callback){
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Blocking network call on the background thread; activityRef.get() may already be null
        // here. The reply string, or "connection_timeout", goes to onPostExecute.
        result = new ApiClient().sendRequest(activityRef.get(), "https://reports.broker.example/service/report/getIBOReports", 3008, params, false, true, false);

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // An empty reply or the literal "connection_timeout" skips parsing and reports the timeout
        // string below.
        if (!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("connection_timeout")) {
            try {
                JSONObject response = new JSONObject(result);

                // Both keys must be present and equal, otherwise the authentication alert is
                // shown. Object.equals also compares types, so a number and a string with the same
                // digits do not match.
                if (response.has("reqID") && response.has("senderReq")) {
                    if (response.get("reqID").equals(response.get("senderReq"))) {
                        byte[] data = Base64.decode(response.getString("resData"), Base64.DEFAULT);
                        ByteReader reader =  new ByteReader(data);
                        // The first int of the payload is read only to advance past it; the second
                        // is the record count.
                        reader.readInt();
                        int count = reader.readInt();
                        ArrayList<IpoReport> reports = new ArrayList<>();
                        // Values read without being stored are skipped to keep the reader in step with the record layout
                        for (int i = 0; i < count; i++) {
                            // Each record starts with an int that is skipped. Every later read
                            // must match the server's field order, because one missing or extra
                            // read shifts all following fields.
                            reader.readInt();
                            IpoReport report = new IpoReport();
                            report.setCompanyName(reader.readPrefixedString());
                            report.setApplicationNo(reader.readLong());
                            report.setCategory(reader.readPrefixedString());
                            report.setCategoryName(reader.readPrefixedString());
                            report.setStatus(reader.readShort());
                            report.setDpId(reader.readPrefixedString());
                            report.setDematAccountNo(reader.readLong());
                            report.setQuantity(reader.readLong());
                            report.setPriceInPaise(reader.readLong());
                            reader.readShort();
                            report.setLogoUrl(reader.readPrefixedString());
                            report.setUpiId(reader.readPrefixedString());
                            report.setBidId(reader.readLong());
                            report.setPendingAmount(reader.readLong());
                            report.setUpdatedTime(reader.readLong());
                            report.setDetails(reader.readPrefixedString());
                            report.setListingDate(reader.readLong());
                            report.setStatusText(reader.readPrefixedString());
                            report.setIpoCode(reader.readPrefixedString());
                            reader.readShort();
                            report.setBidType(reader.readShort());
                            report.setBidAmountLimit(reader.readLong());
                            report.setNote(reader.readPrefixedString());
                            reader.readPrefixedString();
                            reader.readShort();
                            report.setRefundDate(reader.readPrefixedString());
                            report.setResultDate(reader.readPrefixedString());
                            report.setAuthStatusCode(reader.readPrefixedString());
                            report.setTicker(reader.readPrefixedString());
                            report.setSubscriptionStatus(reader.readPrefixedString());
                            report.setAmountBlockedText(reader.readPrefixedString());
                            report.setBidStatus(reader.readPrefixedString());
                            report.setAllottedQuantity(reader.readPrefixedString());
                            report.setBidRemark(reader.readPrefixedString());
                            report.setBidRef(reader.readPrefixedString());
                            report.setTimestamp(reader.readLong());
                            report.setIpoUrl(reader.readPrefixedString());
                            report.setCutoffTime(reader.readPrefixedString());
                            report.setLotSize(reader.readLong());
                            report.setCategoryMaxAmount(reader.readInt());
                            report.setIpoId(reader.readPrefixedString());

                            reports.add(report);
                        }

                        // Called on the main thread with possibly an empty list when count is
                        // zero.
                        callback.onReportsLoaded(reports);
                    } else {
                        // The dialog needs the activity to be an AppCompatActivity, because of the
                        // cast; nothing is shown once the activity has been collected.
                        if (activityRef.get() != null)
                            new TradeDialogs((AppCompatActivity) activityRef.get()).showAlertDialog((AppCompatActivity) activityRef.get(), activityRef.get().getString(R.string.title_alert), "Authentication failure, please contact customer service.", activityRef.get().getString(R.string.btn_ok), false);
                    }
                } else {
                    if (activityRef.get() != null)
                        new TradeDialogs((AppCompatActivity) activityRef.get()).showAlertDialog((AppCompatActivity) activityRef.get(), activityRef.get().getString(R.string.title_alert), "Authentication failure, please contact customer service.", activityRef.get().getString(R.string.btn_ok), false);
                }
            } catch (Exception e) {
                // Any JSON or decode failure, including a payload shorter than count records, is
                // logged and then reported through onError.
                ExceptionLogger.logException(e);
                // Unlike the other paths, this one checks the callback for null before reporting
                // the server error string.
                if (callback != null && activityRef.get() != null)
                    callback.onError(activityRef.get().getString(R.string.lang_alert_server_error));
            }
        } else {
            // The timeout message comes from resources, so it is reported only while the activity
            // is still reachable.
            if (activityRef.get() != null) {
                String timeoutResult = activityRef.get().getResources().getString(R.string.connection_timeout);
                callback.onError(timeoutResult);
            }
        }
    }

    /**
     * Both methods are invoked from onPostExecute, so implementations run on the main thread and
     * may touch views directly.
     */
    public interface ReportCallback{
        void onReportsLoaded(ArrayList<IpoReport> reports);
        void onError(String message);
    }
}
