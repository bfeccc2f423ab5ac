/*
 * Sends the ban-list request in the background, then decodes the reply on the main thread. The
 * reply carries a version, a status code and the entries. A success status rebuilds the shared
 * AppConfig map and saves it; any other status reloads the saved copy instead. The version read
 * from each reply goes into the same preference that the next request sends.
 */
package app.master2;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.ByteReader;

import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Fetches the ban-to-trade symbols and replaces AppConfig.banScrips with them. Sentinel
 * responses and parse errors are dropped without any callback.
 */
public class BanToTradeTask extends AsyncTask<Void, Void, String> {
    Context context;

    public BanToTradeTask(Context context) {
        this.context = context;
    }


    @Override
    protected String doInBackground(Void... voids) {

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("request", ByteConverter.parseBinary("11"));
        params.put("digit", 2);
        short exchange=0;
        params.put("exchange",exchange);
        // The version stored by the last decoded reply goes out with this request.
        params.put("version", SharedPrefsGeneric.getInstance(context).getBsmServerVersion());
        ApiClient client = new ApiClient();
        return client.sendRequest(context, "https://mobile.example/mobiletrade/service/master/v1/getbanToTradeStocks", 3002, params, false, false, false);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            LogHelper.logInfo("abx","respojsne'");
            if (!TextUtils.isEmpty(s) && !s.equals("connection_timeout") && !s.equals("session_expired")
                    && !s.equals("aes_expired")) {

                JSONObject object = new JSONObject(s);
                String resData = object.getString("resData");

                byte[] source = Base64.decode(resData, Base64.DEFAULT);
                ByteReader reader = new ByteReader(source);

                // The payload starts with two ints: the version, then the status.
                int version=reader.readInt();

                // The version is stored before the status is checked, so a reply with a failing
                // status still updates it.
                SharedPrefsGeneric.getInstance(context).setBsmServerVersion(version);

                int errorCode=reader.readInt();


                if (errorCode==ErrorCode.ERR_CODE_SUCCESS.getValue()){
                    // The map is emptied before reading. If the payload ends early, the exception
                    // is logged, saveBanScrips is skipped, and the map stays partly filled.
                    AppConfig.getInstance().banScrips.clear();

                    int count = reader.readInt();
                    for (int i = 0; i < count; i++) {
                        // Each entry is a short, a short channel code and a length-prefixed
                        // symbol. The first short only moves the reader forward.
                        short ex = reader.readShort();
                        short channelCode = reader.readShort();
                        // Symbols are uppercased with Locale.US and trimmed, so " abc" and "ABC"
                        // become one key; a repeated key keeps the last channel code.
                        String symbol = reader.readPrefixedString().toUpperCase(Locale.US).trim();
                        AppConfig.getInstance().banScrips.put(symbol,channelCode);
                    }
                    SharedPrefsGeneric.getInstance(context).saveBanScrips();


                }else {
                    // Any status other than success keeps the previously saved list by reloading
                    // it.
                    SharedPrefsGeneric.getInstance(context).loadBanScrips();
                }

                LogHelper.logError("abc", "its completed ");
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
