/*
 * Downloads exchange status records over GET and reports them through a Callback in one of two
 * modes. Built with an exchanges list, it stores every record in AppConfig's exchange status map
 * and reports one summary code. Built with a type, it searches for the record whose first value
 * matches that type and reports its second value. The caller sets a listener, then calls load, and
 * failures in either stage end in onFailure.
 */
package market.data;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.genericmodule.Utils.Exchanges;

import app.bytes.ShortPair;
import app.codec.AppConfig;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class ExchangeDataTask extends AsyncTask<String, Void, String> {

    private Context context;
    private Callback listener = null;
    private String url = "";
    private String response = "";
    /**
     * The type to search for in lookup mode; it is not consulted when exchanges is non-null.
     */
    private short expectedType;

    /**
     * A non-null list selects the store-all mode; only its presence is checked, never its
     * contents.
     */
    private ArrayList<Exchanges> exchanges;

    public ExchangeDataTask(Context context, ArrayList<Exchanges> exchanges) {
        this.context = context;
        this.exchanges = exchanges;
    }

    public ExchangeDataTask(int argsId, String url, Context context, short type) {
        this.context = context;
        this.expectedType = type;
    }

    /**
     * The URL must be passed here, since doInBackground reads only this field. executeOnExecutor
     * with THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks, and a second
     * call on the same task throws IllegalStateException, which is only logged.
     */
    public void load(String url) {
        try {
            this.url = url;
            executeOnExecutor(THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        // Without a URL the empty response is returned, which onPostExecute reports as onFailure.
        if (url.equals("")) {
            return response;
        }
        LogHelper.logInfo("abcd", "doInBackground mResponse " + response);
        ApiClient api;
        try {
            api = new ApiClient();
            if (NetworkUtils.isNetworkConnected(context)) {
                response = api.httpRequest(url, "GET", null);
            } else {
                return null;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the
            // listener still gets onFailure.
            cancel(true);
            return null;
        }
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (TextUtils.isEmpty(s) || s.equals("connection_timeout")) {
            if (listener != null)
                listener.onFailure();
        } else {
            LogHelper.logInfo("abcd", "onPostExecute ::" + s);
            if (listener != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String countText = jsonObject.get("Count").toString();

                    int count = 0;
                    if (!countText.isEmpty()) {
                        count = Integer.parseInt(countText);
                    }
                    // Length is the total byte count of Data and Count is the number of records,
                    // so each record is Length / Count bytes. For example, Length 12 and Count 3
                    // give 4-byte slices at offsets 0, 4 and 8.
                    int length = Integer.parseInt(jsonObject.get("Length").toString());
                    String encodedData = jsonObject.get("Data").toString();
                    byte[] decodedData = Base64.decode(encodedData, Base64.DEFAULT);
                    int updationLength = length / count;
                    if (!countText.isEmpty()) {
                        if (count > 0) {
                            // In store-all mode the reported code starts at 2 and is replaced by
                            // the last record whose second value is 1, 11 or 3.
                            short error = 2;
                            for (int i = 0; i < count; i++) {
                                int start = updationLength * i;
                                int end = updationLength * (i + 1);
                                byte[] idLength = Arrays.copyOfRange(decodedData, start, end);
                                ShortPair pair = new ShortPair(idLength);
                                if (exchanges != null) {
                                    storeEntry(pair);

                                    if (pair.second == 1 || pair.second == 11 || pair.second == 3) {
                                        error = pair.second;
                                    }
                                } else {
                                    // In lookup mode the first matching record is reported and the
                                    // loop stops. Reaching the last record without a match reports
                                    // onFailure.
                                    if (pair.first == expectedType) {
                                        if (listener != null) {
                                            listener.onResult(pair.second);
                                            break;
                                        }
                                    } else if (i == count - 1) {
                                        listener.onFailure();
                                        break;
                                    }
                                }
                            }
                            if (exchanges != null) {
                                if (listener != null) {
                                    listener.onResult(error);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                    LogHelper.logInfo("abc", "onPostExecute " + e);
                    ExceptionLogger.logException(e);
                }
            }

        }

    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    @Override
    protected void onCancelled(String s) {
        super.onCancelled(s);
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LogHelper.logInfo("abcd", "onPreExecute ");
    }

    public interface Callback {
        void onFailure();

        void onResult(short pair);
    }

    /**
     * Reads the shared map, creating one if absent, adds the record as a string key and value, and
     * writes it back. A repeated first value overwrites the earlier status.
     */
    private void storeEntry(ShortPair pair) {
        HashMap<String, String> map = AppConfig.getInstance().getExchangeStatusMap();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(String.valueOf(pair.first), String.valueOf(pair.second));
        AppConfig.getInstance().setExchangeStatusMap(map);
    }
}
