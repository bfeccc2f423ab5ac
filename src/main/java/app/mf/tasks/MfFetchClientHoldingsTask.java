/*
 * Requests the client's mutual fund holdings report using caller-supplied parameters and delivers
 * the decoded holding models through a HoldingsListener. start runs doInBackground on the
 * thread-pool executor, which also keeps the raw reply in the response field. onPostExecute maps
 * empty or timeout results to onResult(false) and session expiry to onResult(true). Any other
 * reply must have reqID equal to senderReq before decoding; on a mismatch it shows the tampering
 * dialog, which needs an activity context. The binary payload is a count of groups, each with its
 * own count of MFClientHoldingModel records, flattened into one list. Exceptions while decoding
 * are logged and reported without any listener callback.
 */
package app.mf.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmera.instamflibrary.MfOrders.Model.MFClientHoldingModel;

import app.codec.ByteReader;
import app.dialogs.DialogBoxes;
import app.resources2.FragmentHost;
import app.util.ApiClient;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class MfFetchClientHoldingsTask extends AsyncTask<String, Void, String> {

    /**
     * Written on the background thread with the raw reply; onPostExecute reads its argument rather
     * than this field.
     */
    String response = "";
    HoldingsListener listener = null;
    private Context context;
    /**
     * The empty map is replaced by the constructor argument, so callers own the parameter map
     * passed in.
     */
    LinkedHashMap<String,Object> params = new LinkedHashMap<>();


    public MfFetchClientHoldingsTask(Context context, LinkedHashMap<String, Object> params) {
        this.context = context;
        this.params = params;
    }

    public void  start(){
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    @Override
    protected String doInBackground(String... strings) {
        try {
            ApiClient apiClient = new ApiClient();
            String serviceFunctionName = "https://mobile.broker.example/mutualfund/service/reports/getMfReport";

            response = apiClient.sendRequest(context,serviceFunctionName,10004,params, false,true,false);
            return response;
        }catch (Exception ex) {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("doInBackground", "Error", ex, "MfFetchClientHoldingsAysncTask");
        }
        // Reached only after a logged exception; null then goes to onResult(false) through the
        // empty check.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (TextUtils.isEmpty(result) || result.equals("connection_timeout")) {
            if(listener != null) {
                listener.onResult(false);
            }
        } else if (result.equals("session_expired")) {
            if(listener != null) {
                listener.onResult(true);
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.has("reqID") && jsonObject.has("senderReq")){
                    if(jsonObject.get("reqID").equals( jsonObject.get("senderReq"))){

                        String resBase64 = jsonObject.get("resData").toString();
                        ArrayList<MFClientHoldingModel> mfClientHoldingModelArrayList = new ArrayList<>();

                        // An empty resData counts as failure, not as an empty holdings list.
                        if(TextUtils.isEmpty(resBase64)){
                            if(listener != null) {
                                listener.onResult(false);
                            }
                        }else {
                            byte[] aes256Data = Base64.decode(resBase64, Base64.NO_WRAP);
                            ByteReader reader = new ByteReader(aes256Data);

                            // The leading int is the group count, and the short after it is read
                            // before the first group so the reader stays aligned.
                            int size = reader.readInt();
                            int dataLength = reader.readShort();

                            for (int i = 0; i < size; i++) {
                                int dataLen = reader.readInt();

                                // Each group gives its own record count: with groups of 3 and 1,
                                // four models are added in order into a single list.
                                for (int j = 0; j < dataLen; j++) {
                                    MFClientHoldingModel model = new MFClientHoldingModel(reader);
                                    mfClientHoldingModelArrayList.add(model);
                                }
                            }

                            if(listener != null) {
                                // With a group count of zero this delivers an empty list rather
                                // than a failure.
                                listener.onHoldings(mfClientHoldingModelArrayList);
                            }
                        }
                    }else {
                        if(listener != null) {
                            listener.onResult(false);
                        }
                        // Casting the context to AppCompatActivity throws for a non-activity
                        // context, and the catch then only logs.
                        DialogBoxes appDialogs=new DialogBoxes(context);
                        appDialogs.showApiTampering((AppCompatActivity) context, FragmentHost.getInstance().detailFragmentClass);
                    }
                }else {
                    if(listener != null) {
                        listener.onResult(false);
                    }
                    DialogBoxes appDialogs=new DialogBoxes(context);
                    appDialogs.showApiTampering((AppCompatActivity) context, FragmentHost.getInstance().detailFragmentClass);
                }
            }catch (Exception ex) {
                ExceptionLogger.logException(ex);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("onPostExecute", "Error", ex, "MfFetchClientHoldingsAysncTask");
            }
        }
    }

    public void setListener(HoldingsListener listener) {
        this.listener = listener;
    }

    public interface HoldingsListener{
        void onResult(boolean isSessionExpired);
        void onHoldings(ArrayList<MFClientHoldingModel> mfClientHoldingModelArrayList);

    }
}
