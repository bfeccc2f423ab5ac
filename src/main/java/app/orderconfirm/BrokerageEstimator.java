/*
 * Validates an order quantity, builds an encrypted brokerage-and-taxes request for one scrip and
 * opens it in a web dialog titled "Estimated Charges". The static showBrokerageEstimate is the
 * only entry point. It encrypts a session signature and a one-element JSON order array separately
 * with AesGcmCipher, joins both into a form-style post string, and passes the URL and post data to
 * WebViewDialogFragment through its arguments Bundle. The dialog that is shown is also registered
 * with FeedbackUiState.
 */
package app.orderconfirm;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.WebViewDialogFragment;

import app.codec.AppConfig;
import app.util.AesGcmCipher;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.UserSession;

import feedback.FeedbackUiState;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrokerageEstimator {

    /**
     * Returns the shown dialog, or null when the quantity is empty or zero, in which case only a
     * toast appears. A non-numeric quantity makes Long.parseLong throw out of this method.
     */
    public static WebViewDialogFragment showBrokerageEstimate(FragmentActivity activity, String price, String qty, String transType, IScrip scrip, boolean isBlockDeal) {
        WebViewDialogFragment frag = null;

        if (TextUtils.isEmpty(qty)) {
            Toast.makeText(activity, "Quantity can not be empty", Toast.LENGTH_LONG).show();
        } else {
            long newQty = Long.parseLong(qty);
            if (newQty != 0) {
                // finalQty starts as the raw quantity and changes only for block deals on
                // commodity and F&O scrips.
                String finalQty = qty;

                // The signature joins login ID, customer ID, fixed channel and action markers and
                // the configured time difference with pipes. It is encrypted below as the custDtls
                // value.
                String signature = "LOGINID=" + UserSession.getInstance().loginId + "|CUSTOMERID=" + UserSession.getInstance().customerId + "|CHANNEL=MOBILE|ACTION=BROKERAGETAXES|TIMEDIFF=" + AppConfig.getInstance().timeDiff;
                LogHelper.logError("brokerage", signature);

                String userAuthentication = AesGcmCipher.encryptWithKey(signature.getBytes(), "KEY_PLACEHOLDER_", "909090909090");

                JSONObject dataObject = new JSONObject();
                try {
                    // The segment code defaults to NSE, which stays in place for any price-data
                    // type the switch doesn't list.
                    String exchangeType = "NSE";
                    switch (scrip.getPriceData()) {
                        case CASH:
                            if (scrip.getExchange() == Exchanges.NC) {
                                exchangeType = "NSE";
                            } else {
                                exchangeType = "BSE";
                            }

                            break;
                        case CURRENCY:
                            exchangeType = "NSECURR";
                            break;
                        case COMMODITY:
                            exchangeType = "MCXFO";
                            if (isBlockDeal) {
                                // Block-deal quantities are given in lots, so they are converted
                                // to units by the market lot count; for example, 2 lots with a lot
                                // count of 50 send 100. The cast requires the scrip to be a
                                // DerivativesScripInfo.
                                finalQty = String.valueOf(Long.parseLong(qty) * ((DerivativesScripInfo) scrip).getMarketLotCount(activity, true));
                            }
                            break;
                        case FNO:
                            if (scrip.getExchange() == Exchanges.NF) {
                                exchangeType = "NSEFO";

                            } else {
                                exchangeType = "BSEFO";
                            }
                            if (isBlockDeal) {
                                finalQty = String.valueOf(Long.parseLong(qty) * ((DerivativesScripInfo) scrip).getMarketLotCount(activity, true));
                            }
                            break;
                    }
                    dataObject.put("orderprice", price);
                    dataObject.put("qty", finalQty);
                    dataObject.put("exchange", exchangeType);
                    dataObject.put("buy_sell", transType);
                    dataObject.put("token", String.valueOf(scrip.getQuantity()));
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(dataObject);

                String dataArray = jsonArray.toString();
                LogHelper.logError("brokerage", dataArray);

                // The post string takes the first ciphertext before userAuthentication is reused
                // for the order array. This order of lines keeps custDtls and brokerageDtls
                // distinct.
                String data = "IV=12&custDtls=" + userAuthentication + "&brokerageDtls=";

                userAuthentication = AesGcmCipher.encryptWithKey(dataArray.getBytes(), "KEY_PLACEHOLDER_", "909090909090");
                data = data + userAuthentication;

                String url = "https://trade.example/misc/brokerageService.jsp?";
                LogHelper.logError("brokerage", url + data);

                frag = new WebViewDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", url);
                bundle.putString("postData", data);
                bundle.putString("title", "Estimated Charges");
                frag.setArguments(bundle);
                // The fragment is shown before it is registered with FeedbackUiState, and the same
                // instance is returned to the caller.
                frag.show(activity.getSupportFragmentManager(), "");
                FeedbackUiState.getInstance().setFragment(frag);
            } else {
                Toast.makeText(activity, "Quantity cannot be zero", Toast.LENGTH_LONG).show();
            }
        }
        return frag;
    }
}
