/*
 * Fetches the customer's active bank mandates in the background and publishes an ordered mandate
 * list and a count into the shared MFProfile singleton. startFetch runs doInBackground on the
 * thread pool, which posts the customer identifiers from UserSession and returns the raw response,
 * or null on error. onPostExecute runs on the main thread and turns that response into an outcome.
 * It decodes a Base64 payload with ByteReader, splits it on pipes into an internal mandate array
 * and an optional external one, filters the mandates by status and sorts them. MFProfile is
 * updated only on the path that then calls onSuccess; every other path calls onFailure if a
 * callback is set.
 */
package app.mf.mandate;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.codec.ByteReader;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Task to fetch mandate details from backend
 */
public class MandateFetchTask extends AsyncTask<String, Void, String> {

    /**
     * Stays null until setCallback is called. Each outcome checks for null, so without a callback
     * a run still updates MFProfile on success but reports nothing.
     */
    private MandateCallback callback = null;
    private final Context context;

    public MandateFetchTask(Context context) {
        this.context = context;
    }

    public interface MandateCallback {
        void onSuccess();
        void onFailure();
    }

    public void setCallback(MandateCallback callback) {
        this.callback = callback;
    }

    /**
     * Uses the thread pool executor, so this task can run alongside other AsyncTasks instead of
     * waiting on the default serial queue. An AsyncTask instance can execute only once, so each
     * fetch needs a new MandateFetchTask.
     */
    public void startFetch() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The params are not read. Any exception is logged and null is returned, including the
     * NumberFormatException from a non-numeric customerId, and onPostExecute treats null as
     * failure.
     */
    @Override
    protected String doInBackground(String... params) {
        try {
            ApiClient apiClient = new ApiClient();
            // LinkedHashMap keeps the insertion order, so CustomerID is serialized before s2kid.
            LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
            requestParams.put("CustomerID", Long.parseLong(UserSession.getInstance().customerId));
            requestParams.put("s2kid", UserSession.getInstance().s2kCustId);
            LogHelper.logError("mandate", "api called - https://mobile.broker.example/mutualfund/service/customerinfo/v1/getActiveEcsAchMandate");
            return apiClient.sendRequest(context, "https://mobile.broker.example/mutualfund/service/customerinfo/v1/getActiveEcsAchMandate", 10007, requestParams, false, true, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * There are three outcomes: a null or empty result, the "connection_timeout" sentinel from
     * ApiClient, or a body to decode. Any exception while decoding is caught and ends in
     * onFailure.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (TextUtils.isEmpty(result)) {
            if (callback != null)
                callback.onFailure();
        } else if (result.equals("connection_timeout")) {
            if (callback != null)
                callback.onFailure();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws if resData is absent, and the catch below turns that into a
                // failure.
                String body = jsonObject.getString("resData");
                if (!body.isEmpty()) {
                    byte[] decodedBytes = Base64.decode(body, Base64.DEFAULT);
                    ByteReader reader = new ByteReader(decodedBytes);
                    // The first int of the payload is read and discarded. The second int gives the
                    // length of the string that follows.
                    reader.readInt();
                    String jsonStr = reader.readFixedString(reader.readInt());

                    // After the split, arr[1] holds the internal mandate array, arr[2] a flag and
                    // arr[3] the external array; arr[0] is not used. A payload with no pipe fails.
                    // One that splits into fewer than two parts throws on arr[1] and also fails.
                    if (jsonStr.contains("|")) {
                        String[] arr = jsonStr.split("\\|");
                        int sz = 0;
                        JSONArray array = new JSONArray(arr[1]);
                        int length = array.length();
                        ArrayList<MFProfile.CustomerBankMandateDetails> activeMandates = new ArrayList<>(0), externalMandates = new ArrayList<>(0);
                        ArrayList<MFProfile.CustomerBankMandateDetails> tempList = new ArrayList<>(0);
                        // Only status "1" mandates are kept, but statuses "1", "-1" and "21" all
                        // add to sz. For example, statuses "1", "-1", "21" and "0" keep one
                        // mandate and give sz = 3.
                        if (length != 0) {
                            for (int i = 0; i < length; i++) {
                                JSONObject object = array.getJSONObject(i);
                                MFProfile.CustomerBankMandateDetails details = new MFProfile.CustomerBankMandateDetails();
                                details.parseMandate(object, false);
                                if (details.status.equalsIgnoreCase("1")) {
                                    activeMandates.add(details);
                                    sz++;
                                }
                                if (details.status.equalsIgnoreCase("-1")
                                        || details.status.equalsIgnoreCase("21")) {
                                    sz++;
                                }
                            }
                            tempList.addAll(activeMandates);
                        }

                        // External mandates are read only when there are at least four parts and
                        // arr[2] is exactly "100".
                        if (arr.length > 3) {
                            if (arr[2].equals("100")) {
                                array = new JSONArray(arr[3]);
                                length = array.length();

                                if (length != 0) {
                                    for (int i = 0; i < length; i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        MFProfile.CustomerBankMandateDetails details = new MFProfile.CustomerBankMandateDetails();
                                        details.parseMandate(object, true);

                                        // Every external mandate whose status is not "rejected"
                                        // (case-insensitive) is kept and counted. For example,
                                        // "APPROVED", "rejected" and "PENDING" keep two and add 2
                                        // to sz.
                                        if (!details.status.equalsIgnoreCase("rejected")) {
                                            externalMandates.add(details);
                                            sz++;
                                        }
                                    }
                                    tempList.addAll(externalMandates);
                                }
                            }
                        }

                        // adding all mandates to list
                        ArrayList<MFProfile.CustomerBankMandateDetails> preferredMandates = new ArrayList<>(0);
                        ArrayList<MFProfile.CustomerBankMandateDetails> otherMandates = new ArrayList<>(0);
                        ArrayList<MFProfile.CustomerBankMandateDetails> orderedMandates = new ArrayList<>(0);
                        // Broker mandates and mandates with status "APPROVED" go first; all others
                        // follow.
                        for (MFProfile.CustomerBankMandateDetails mandate: tempList) {
                            if (mandate.isBrokerMandate || mandate.status.equalsIgnoreCase("APPROVED")) {
                                preferredMandates.add(mandate);
                            } else {
                                otherMandates.add(mandate);
                            }
                        }
                        // Each group is sorted by amount, highest first: amounts "5000" and
                        // "20000" come out as 20000, 5000. A non-numeric amount throws here,
                        // before MFProfile is touched, so the old mandate list survives and
                        // onFailure is called.
                        Collections.sort(otherMandates, (mandate1, mandate2) -> Long.compare(Long.parseLong(mandate2.amount), Long.parseLong(mandate1.amount)));
                        Collections.sort(preferredMandates, (mandate1, mandate2) -> Long.compare(Long.parseLong(mandate2.amount), Long.parseLong(mandate1.amount)));
                        orderedMandates.addAll(preferredMandates);
                        orderedMandates.addAll(otherMandates);
                        // clear() empties the old list object before the reference is replaced, so
                        // any other holder of that old list also sees it empty.
                        MFProfile.getInstance().bankMandates.clear();
                        MFProfile.getInstance().bankMandates = orderedMandates;
                        // profileStatus gets the count built above, not the size of the list.
                        // Statuses "-1" and "21" are counted but not listed.
                        MFProfile.getInstance().profileStatus = sz;
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }
    }
}
