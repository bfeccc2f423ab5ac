/*
 * Fetches span calculator data for one derivative scrip and trade side, then hands the decoded
 * result to a callback. The constructor stores the context, scrip, side and callback. On execute,
 * doInBackground runs off the main thread: it builds the parameter map and posts it through
 * ApiClient. onPostExecute then runs on the main thread and either builds a SpanCalculator from
 * the Base64 payload or reports failure. The scrip must be a DerivativesScripInfo, because most
 * parameters are read through that cast.
 */
package com.zenmera.androidsharemobile.NewOrder.MarginUtility;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;

import app.util.ExceptionLogger;
import app.util.UserSession;
import app.util.FeedBit;
import app.util.ApiClient;

import app.codec.ByteConverter;
import app.codec.ByteReader;

import app.order2.OrderSide;

import java.util.HashMap;
import java.util.LinkedHashMap;

import market.InstrumentType;

import org.json.JSONObject;

public class SpanCalculatorTask extends AsyncTask<String, Void, String> {

    IScrip scrip;
    OrderSide tradeSide;
    SpanCalculatorCallback spanCalculatorCallback;
    Context context;

    public SpanCalculatorTask(Context context, IScrip scrip, OrderSide tradeSide, SpanCalculatorCallback spanCalculatorCallback){
        this.context=context;
        this.scrip=scrip;
        this.tradeSide=tradeSide;
        this.spanCalculatorCallback=spanCalculatorCallback;
    }


    /**
     * onPostExecute calls onSpanLoaded with a decoded result, or onSpanFailed on an empty, timeout
     * or session-expired response, a missing resData, or any exception; if onSpanLoaded itself
     * throws, the catch block then calls onSpanFailed as well.
     */
    interface SpanCalculatorCallback {

        void onSpanLoaded(SpanCalculator spanCalculator);

        void onSpanFailed();
    }

    /**
     * Returns null when any step throws, for example a scrip that is not a DerivativesScripInfo or
     * a customer id that is not numeric; the exception is only logged.
     */
    private HashMap<String, Object> buildRequestParams() {
        try {
            // req carries the bit value as parsed by ByteConverter.parseBinary, and digits the
            // number of characters in the value's string form.
            String bitString= String.valueOf(FeedBit.getBitValue(FeedBit.SPAN_CALCULATOR));
            long lParam = ByteConverter.parseBinary(bitString);
            int nDigits = bitString.length();

            // LinkedHashMap keeps the keys in the order they are put when the map is iterated.
            final HashMap<String, Object> nm = new LinkedHashMap<>();
            nm.put("req", lParam);
            nm.put("digits", nDigits);
            nm.put("Exchange", (short) scrip.getExchange().getValue());

            // The literal "N/A" maps to 1; any other id goes through Long.parseLong, which throws
            // on non-numeric text and makes the method return null.
            if(UserSession.getInstance().getCustomerId().equalsIgnoreCase("N/A")) {
                nm.put("Custid", 1L);
            }else
                nm.put("Custid", Long.parseLong(UserSession.getInstance().getCustomerId()));
            nm.put("DP id", 1L);
            nm.put("Dp client id", 1L);
            nm.put("Scripcount", 1);
            nm.put("Scripname", scrip.getScripCode());
            nm.put("ScripCode", scrip.getQuantity());
            nm.put("Expirydate", ((DerivativesScripInfo) scrip).getExpiryTime());
            nm.put("InstrumentType", (short) InstrumentType.getInstrumetTypeFromString( scrip.getDisplayText(context)).toValue());
            // An option type value of 6 sends option type 1 and strike -1; any other value sends
            // that value and the premium in hundredths, truncated, e.g. 245.5 gives 24550.
            if (((DerivativesScripInfo) scrip).getOptionType().getValue() == 6) {
                nm.put("Option Type", (short) 1);
                nm.put("Strike Price", -1);
            } else {
                nm.put("Option Type", (short) ((DerivativesScripInfo) scrip).getOptionType().getValue());
                nm.put("Strike Price", (int) (((DerivativesScripInfo) scrip).getPremium() * 100));
            }
            // Any side other than BUY, not only SELL, is sent as 2.
            nm.put("Trans type", tradeSide== OrderSide.BUY ? (short) 1 : (short) 2);
            nm.put("Quantity", (long) ((DerivativesScripInfo) scrip).getMarketLotCount(context,false));
            nm.put("Order price", 0);
            return nm;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // Any exception thrown while sending is logged and becomes a null result, which
            // onPostExecute reports as a failure.
            return new ApiClient().sendRequest(context,"https://trading.example/skmobtiger/service/order/getSpanCalculator", 3009, buildRequestParams(), false, true,false);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try{
            // TextUtils.isEmpty covers both a null and an empty result.
            if (TextUtils.isEmpty(result)) {
                if (spanCalculatorCallback != null) {
                    spanCalculatorCallback.onSpanFailed();
                }
            } else if (result.equals("connection_timeout")) {
                if (spanCalculatorCallback != null) {
                    spanCalculatorCallback.onSpanFailed();
                }
            } else if(result.equals("session_expired")){
                if (spanCalculatorCallback != null) {
                    spanCalculatorCallback.onSpanFailed();
                }
            }else {
                // getString throws when resData is absent, so that case ends in the catch block
                // and onSpanFailed.
                JSONObject jsonObject = new JSONObject(result);
                String marginData = jsonObject.getString("resData");
                if (!TextUtils.isEmpty(marginData)) {
                    byte[] arr = Base64.decode((marginData).getBytes(), Base64.DEFAULT);
                    ByteReader reader = new ByteReader(arr);

                    // The leading int and short must be consumed so that SpanCalculator starts
                    // reading at its own data; their values are not used.
                    int requestCount = reader.readInt();
                    short nDigits = reader.readShort();
                    SpanCalculator spanCalculator = new SpanCalculator(reader, tradeSide);

                    if (spanCalculatorCallback != null) {
                        spanCalculatorCallback.onSpanLoaded(spanCalculator);
                    }

                } else {
                    if (spanCalculatorCallback != null) {
                        spanCalculatorCallback.onSpanFailed();
                    }
                }
            }
        }catch (Exception e){
            // Catches JSON, Base64 and decoding errors alike, so every malformed response is
            // reported as a failure.
            ExceptionLogger.logException(e);

            if (spanCalculatorCallback != null) {
                spanCalculatorCallback.onSpanFailed();
            }

        }
    }
}
