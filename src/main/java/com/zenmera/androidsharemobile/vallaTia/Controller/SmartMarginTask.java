/*
 * Fetches margin estimates for a basket of derivative orders. The constructor serialises the order
 * list to a JSON array on the caller's thread. execute() then runs the request on the thread-pool
 * executor, and doInBackground posts that array as a single form field. onPostExecute turns
 * sentinel replies into a toast or session dialog plus onError. Otherwise it Base64-decodes
 * resData, reads a JSON string out of it with ByteReader, and passes the two margin totals to
 * MarginCallback. Every path notifies the callback when one is set.
 */
package com.zenmera.androidsharemobile.vallaTia.Controller;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.zenmera.androidsharemobile.vallaTia.Model.VallaTiaModel;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;

import app.codec.ByteReader;
import app.enums.ExchangeSegment;
import app.order2.OrderSide;
import app.service.AppHelper2;
import app.dialog.TradeDialogs;
import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.UserSession;
import market.InstrumentType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartMarginTask extends AsyncTask<String, Void, String> {

    private String result;
    private Activity activity;
    private String orderJson;
    private MarginCallback callback;

    public SmartMarginTask(Activity activity,
                           ArrayList<VallaTiaModel> orderList,
                           MarginCallback callback) {
        this.activity = activity;
        this.orderJson = buildOrdersJson(orderList);
        this.callback = callback;
    }

    /**
     * Every leg is cast to DerivativesScripInfo. A non-derivative scrip, a non-numeric customer id
     * or any JSON error falls into the catch, so the request is still sent, but with "[]" as its
     * body.
     */
    private String buildOrdersJson(ArrayList<VallaTiaModel> orderList) {
        try {
            JSONArray array = new JSONArray();

            for (VallaTiaModel model : orderList) {
                JSONObject legJson = new JSONObject();
                legJson.put("customerId",
                        Long.parseLong(UserSession.getInstance().customerId));
                legJson.put("scripName", model.scrip.getScripCode());
                legJson.put("scripCode", model.scrip.getQuantity());
                legJson.put("exchange", model.scrip.getExchange().getValue());
                legJson.put("productType", model.getProductCode());
                legJson.put("expiryDate",
                        AppHelper2.getInstance().formatDate(
                                ((DerivativesScripInfo) model.scrip)
                                        .getExpiryTime(), "dd-MMM-yyyy"));

                // For the currency segment the instrument type comes from the option type: FUT
                // gives FUTCUR and any other type gives OPTCUR. Other segments derive it from the
                // scrip's display text.
                if (model.scrip.getPriceData() == ExchangeSegment.CURRENCY) {
                    if ((((DerivativesScripInfo)model.scrip).getOptionType()
                            .getValue() == OptionType.FUT.getValue())) {
                        legJson.put("instrumentType", InstrumentType.FUTCUR.toValue());
                    } else {
                        legJson.put("instrumentType", InstrumentType.OPTCUR.toValue());
                    }
                } else {
                legJson.put("instrumentType", InstrumentType.getInstrumetTypeFromStringType(((DerivativesScripInfo)model.scrip).getDisplayText(activity)));
                }
                legJson.put("optionType",
                        optionTypeCode(((DerivativesScripInfo) model.scrip).optionType));
                legJson.put("strikePrice",
                        ((DerivativesScripInfo) model.scrip).getFormattedStrike());
                // BUY is sent as 1; any other side is sent as 2.
                legJson.put("buySell", model.buySellType == OrderSide.BUY ? 1 : 2);
                legJson.put("quantity", model.orderQty);
                legJson.put("orderPrice", model.order.price);
                legJson.put("childSLPrice", model.stopLossPrice);
                legJson.put("triggerPrice", model.order.triggerPrice);
                array.put(legJson);
            }
            String json = array.toString();
            LogHelper.logError("smartMargin", json);
            return json;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return "[]";
        }
    }

    /**
     * XX and FUT both map to "FUT", and unlisted values map to an empty string. A null option type
     * makes the switch throw, which buildOrdersJson's catch turns into "[]".
     */
    private String optionTypeCode(OptionType optionType) {
        switch (optionType) {
            case XX:
            case FUT:
                return "FUT";
            case CE:
                return "CE";
            case PE:
                return "PE";
            case CA:
                return "CA";
            case PA:
                return "PA";
            default:
                return "";
        }
    }

    /**
     * The thread-pool executor lets this task run alongside other AsyncTasks instead of queuing on
     * the serial default. No arguments are passed, and doInBackground ignores them.
     */
    public void execute() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(String... strings) {
        ApiClient apiClient = new ApiClient();
        try {
            LinkedHashMap<String, Object> bodyParams = new LinkedHashMap<>();
            bodyParams.put("jsonArrayString", orderJson);
            // The reply string is either one of the sentinel values that onPostExecute checks for
            // or a JSON body. It is also stored in the field that onPostExecute parses.
            result = apiClient.sendRequest(activity,
                    "https://dftmobile.broker.example/skmobtiger/service/report/v1/vallaTiaMargin",
                    3008, bodyParams, false, true, false);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // The result is left null, so onPostExecute reports an unknown error and the callback
            // receives onError.
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // isEmpty covers both a null reply (from the catch above) and an empty body, so both
            // show the unknown-error toast.
            if (TextUtils.isEmpty(result)) {
                AppHelper2.getInstance().showToast(activity,
                        ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), Toast.LENGTH_SHORT);
                if (callback != null) callback.onError();
            } else if (result.equals("connection_timeout")) {
                AppHelper2.getInstance().showToast(activity,
                        ErrorCode.ERR_CODE_CONNECTION_TIMEOUT.getErrDescription(),
                        Toast.LENGTH_SHORT);
                if (callback != null) callback.onError();
            } else if (result.equals("session_expired")) {
                new TradeDialogs(activity).showSessionExpired(activity);
                if (callback != null) callback.onError();
            } else if (result.equals("aes_expired")) {
                new TradeDialogs(activity).showSessionExpired(activity);
                if (callback != null) callback.onError();
            } else {
                JSONObject jsonData = new JSONObject(this.result);

                // Only error code 100 counts as success. Any other code reports onError without a
                // toast, and a missing errorCode throws into the outer catch.
                if (jsonData.getInt("errorCode") == 100) {

                    // --- DECODE RESDATA ---
                    String Resdata = jsonData.getString("resData");
                    byte[] decoded = Base64.decode(Resdata, Base64.NO_WRAP);

                    ByteReader reader = new ByteReader(decoded);

                    // Skip the header fields that precede the JSON payload
                    reader.readInt();
                    // ByteReader reads in sequence, so the int and the short must be consumed in
                    // this order before the length-prefixed JSON string can be read.
                    reader.readShort();
                    String json = reader.readPrefixedString();

                    LogHelper.logError("smartMargin", json);
                // --- PARSE JSON ---
                JSONObject response = new JSONObject(json);

                // optDouble returns 0 for a missing or non-numeric key instead of throwing. The
                // keys are matched exactly as spelled here.
                double totalRequiredMargin =
                        response.optDouble("TotalRequiredMargin", 0);
                double totalPostExecutedMargin =
                        response.optDouble("TotalPostExcecutedMArgin", 0);

                    if (callback != null)
                        callback.onSuccess(totalRequiredMargin, totalPostExecutedMargin);

                } else {
                    if (callback != null) callback.onError();
                }
            }
        } catch (Exception e) {
            // The catch also covers exceptions thrown inside callback.onSuccess. In that case
            // onError follows onSuccess for the same request.
            ExceptionLogger.logException(e);
            if (callback != null) callback.onError();
        }
    }
    /**
     * Both methods are called from onPostExecute, so they run on the main thread and may touch
     * views.
     */
    interface MarginCallback {
        void onSuccess(double requiredMargin, double postExecutedMargin);
        void onError();
    }
}
