/*
 * Builds a pipe-separated device and session record on a background thread, posts it with device
 * and customer identifiers to a logging service, and stores the record in shared preferences once
 * the server answers with success code 100. The stored record is the starting point for the next
 * run and also the check that skips the request when nothing new has been added. rootInfo is
 * written in doInBackground and read again in onPostExecute, so the saved string is exactly what
 * was sent, minus extraData.
 */
package app.trading;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import app.codec.AppConfig;
import app.codec.ByteReader;
import app.service.AppHelper2;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.UserSession;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class RootedInfoTask extends AsyncTask<Void, Void, String> {

    /**
     * Kept as a field rather than a local so onPostExecute can save the same record after the
     * response arrives.
     */
    String rootInfo ="";
    private Context context;
    private String extraData;

    public RootedInfoTask(Context context, String extraData) {
        this.context = context;
        this.extraData = extraData;
    }

    @Override
    protected String doInBackground(Void... params) {
        ApiClient apiClient = new ApiClient();
        LinkedHashMap<String, Object> arguments = new LinkedHashMap<>();
        String dbInfo = SharedPrefs.getInstance(context).getRootInfo();

        arguments.put("Gid", AppHelper2.getInstance().getDeviceId(context));

        // A customer id that does not parse as a long, such as "N/A", is sent as 0 instead of
        // failing the task.
        try {
            arguments.put("customerId", Long.parseLong(UserSession.getInstance().customerId));
        } catch (Exception e) {
            arguments.put("customerId", Long.parseLong(("0")));
        }
        arguments.put("loginId",UserSession.getInstance().loginId);
        arguments.put("channelCode",(short) MobileAppType.MOBILE_AND.toValue());

        // An empty stored record means a first run: the header is "am" plus the version name, then
        // login id, customer id, server time divided by 1000 and formatted, device id and SDK
        // level with OS release, each field ending in "|".
        if(dbInfo.isEmpty()){
            rootInfo = "am"+AppHelper2.getInstance().getVersionName()+"|";
            rootInfo+=UserSession.getInstance().loginId+"|"+UserSession.getInstance().customerId+"|";
            rootInfo+=AppHelper2.getInstance().formatDate(AppConfig.getInstance().serverTime/1000L, "dd/MM/yyyy HH:mm:ss")+"|";
            rootInfo+=AppConfig.getInstance().getDeviceId()+"|";
            String versionRelease = Build.VERSION.RELEASE;
            int versionSDK = Build.VERSION.SDK_INT;
            rootInfo+="Android OS: "+versionSDK+"-"+versionRelease+"|";
        }else{
            rootInfo = dbInfo;
        }
        // When a customer id is known, the login|customer pair is appended with a timestamp only
        // if the record does not already hold it, so repeated logins by the same user do not grow
        // the record.
        if(!UserSession.getInstance().customerId.equalsIgnoreCase("N/A")){
            String ucc = UserSession.getInstance().loginId+"|"+UserSession.getInstance().customerId;
           if(!rootInfo.contains(ucc)) {
               rootInfo += ucc + "|" + AppHelper2.getInstance().formatDate(AppConfig.getInstance().serverTime / 1000L, "dd/MM/yyyy HH:mm:ss") + "|";
           }
        }

        arguments.put("RootedData", rootInfo + extraData);

        // Only rootInfo, not extraData, is compared with the stored copy; when nothing changed,
        // the empty string is returned, no request is made and onPostExecute ignores it.
        if(rootInfo.equalsIgnoreCase(SharedPrefs.getInstance(context).getRootInfo())) {
            return "";
        }else{
            return apiClient.sendRequest(context, "https://dftlog.tradingapp.example/dftlog/service/customer/v1/rootedAppInfo", 3022, arguments,false, false,false);
        }
    }

    @Override
    protected void onPostExecute(String message) {
        super.onPostExecute(message);
        LogHelper.logInfo("abc","response from rooted info"+message);
        // Empty, timeout and HTML replies are dropped before JSON parsing.
        if(!TextUtils.isEmpty(message) && !message.equals("connection_timeout") && !message.contains("DOCTYPE")) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(message);
                // errorCode is Base64 text whose decoded bytes begin with an int; only 100 saves
                // the record, and any parse failure is logged without saving, so the next run
                // sends it again.
                byte[] temp = Base64.decode(jsonObject.getString("errorCode"), Base64.NO_WRAP);
                ByteReader byteReader = new ByteReader(temp);
                int code = byteReader.readInt();

                if (code == 100) {
                    SharedPrefs.getInstance(context).saveRootInfo(rootInfo);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }
}
