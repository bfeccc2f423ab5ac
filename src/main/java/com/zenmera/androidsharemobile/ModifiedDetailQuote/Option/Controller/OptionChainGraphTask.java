/*
 * Fetches open-interest graph data for one option symbol and expiry on a background thread, then
 * hands the decoded result to an OptionChainCallback on the main thread. doInBackground builds an
 * ordered parameter map from feed bit values, the exchange, the symbol and the expiry, and posts
 * it through ApiClient. onPostExecute turns known error replies into onError and otherwise decodes
 * the Base64 payload into a HoldingsResponse.
 */
package com.zenmera.androidsharemobile.ModifiedDetailQuote.Option.Controller;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;

import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.quote.HoldingsResponse;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.FeedBit;

import java.util.LinkedHashMap;

import org.json.JSONObject;

class OptionChainGraphTask extends AsyncTask<String, Void, String> {
    private final Activity activity;
    private final String scripSymbol;
    private final long expiryDate;
    private final LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
    private OptionChainCallback callback;
    private int exchange;

    public OptionChainGraphTask(Activity activity, String scripSymbol, int exchange, long expiryDate, OptionChainCallback callback) {
        this.activity = activity;
        this.scripSymbol = scripSymbol;
        this.expiryDate = expiryDate;
        this.callback = callback;
        this.exchange = exchange;
    }

    @Override
    protected String doInBackground(String... strings) {
        ApiClient apiClient = new ApiClient();
        // Each bit value is sent twice: as ByteConverter.parseBinary of its decimal string, and as
        // that string's length.
        String bits = String.valueOf(FeedBit.getBitValue(FeedBit.API_OPTION_CHAIN_GRAPH));
        String sbits = String.valueOf(FeedBit.getBitValue(FeedBit.API_OPTION_CHAIN_GRAPH_STRUCT));
        requestParams.put("req", ByteConverter.parseBinary(bits));
        requestParams.put("digit", bits.length());
        // Exchange 11 is sent as 12 and any other value as 22, as a short.
        requestParams.put("exchange", (short) ((this.exchange == 11) ? 12 : 22));
        String scripSymbol = this.scripSymbol;
        // map index names to the symbols the graph service expects
        if (scripSymbol.equalsIgnoreCase("NIFTYBANK")){
            scripSymbol = "BANKNIFTY";
        }else if (scripSymbol.equalsIgnoreCase("NIFTYFINSERVICE")){
            scripSymbol = "FINNIFTY";
        }else if (scripSymbol.equals("NIFTYMIDSELECT")) {
            scripSymbol = "MIDCPNIFTY";
        } else if (scripSymbol.equals("NIFTYNEXT50")) {
            scripSymbol = "NIFTYNXT50";
        }
        requestParams.put("scripSymbol", scripSymbol);
        requestParams.put("expiryDate", expiryDate);
        requestParams.put("sReq", ByteConverter.parseBinary(sbits));
        requestParams.put("sDigit", sbits.length());
        return apiClient.sendRequest(this.activity, "https://api.brokerage.example/mobile/service/chart/v1/getOIGraphData", 3006, requestParams,
                false, false, false);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            if (s != null) {
                // An HTML page, an empty body, or the timeout, session and key-expiry markers all
                // end in onError without parsing.
                if (s.contains("DOCTYPE") || s.isEmpty() || s.equals("connection_timeout")) {
                    callback.onError();
                    return;
                }
                if (s.equals("session_expired")) {
                    callback.onError();
                    return;
                }
                if (s.equals("aes_expired")) {
                    callback.onError();
                    return;
                }
                JSONObject jobNew = new JSONObject(s);
                String strRes = jobNew.getString("resData");
                // Flag 0 is Base64.DEFAULT. The two ints read next are skipped as a header before
                // HoldingsResponse reads the rest of the buffer.
                byte[] bytes = Base64.decode(strRes, 0);
                ByteReader reader = new ByteReader(bytes);
                reader.readInt();
                reader.readInt();
                HoldingsResponse holdingsResponse = new HoldingsResponse(reader);
                callback.onChainLoaded(holdingsResponse);
            } else {
                callback.onError();
            }
        } catch (Exception e) {
            // Malformed JSON, a missing resData or a failed decode lands here. onChainLoaded runs
            // inside the try, so an exception it throws also triggers onError.
            ExceptionLogger.logException(e);
            callback.onError();
        }
    }

    /**
     * Both methods are called on the main thread from onPostExecute.
     */
    public interface OptionChainCallback {
        void onChainLoaded(HoldingsResponse holdingsResponse);

        void onError();
    }
}
