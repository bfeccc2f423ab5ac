/*
 * Intercepts a cash-segment sell when e-DIS is enabled and runs a two-step check before the order
 * may go ahead. startSellValidation stores the activity, scrip, quantity and listener in fields
 * and starts SellDpQuantityTask with this object as its callback. The reply handled in
 * onSuccess(String) either starts EdisTxnRequestTask or reports an invalid quantity. That task's
 * onSuccess(status, id) encrypts customer details and opens an authorization web view. Failures
 * reach the EdisSellListener as numeric codes, so startSellValidation must run before any callback
 * fires.
 */
package app.edis;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.zenmera.androidsharemobile.NewOrder.Controller.WebViewActivity;
import com.zenmera.genericmodule.CommonModels.IScrip;

import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import app.enums.ExchangeSegment;
import app.orderconfirm.SellDpQuantityTask;
import app.service.AppHelper2;
import app.util.AesGcmCipher;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.UserSession;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;

public class EdisSellController implements SellDpQuantityTask.Callback, EdisTxnRequestTask.EdisTxnCallback, WebViewActivity.FinishListener {
    /**
     * Codes passed to EdisSellListener.onErrorCode: 1001 when the sell validation fails and 1002
     * when generating the transaction id fails.
     */
    private final int validateFailCode = 1001;
    private final int tokenFailCode = 1002;
    private final int tokenSuccessCode = 1003;
    /**
     * Created lazily by getInstance; every caller that uses it shares the fields below.
     */
    private static EdisSellController instance;
    private Activity activity;
    private FragmentManager fragmentManager;
    private IScrip scrip;
    private long enteredQty;
    private EdisSellListener sellListener;
    /**
     * Set to "EDIS_" plus the transaction id once a token is generated, and reset to defaultStatus
     * when the quantity is rejected.
     */
    public String edisStatus = "";
    public String defaultStatus = "";
    /**
     * Added to the entered quantity both for the DP-quantity check (when a holding quantity is
     * given) and for the transaction request.
     */
    public long offset = 0;
    /**
     * Settlement text from the fourth reply field; a reply without that field leaves the previous
     * value in place.
     */
    public String scripMessage = "";


    public EdisSellController(){

    }

    /**
     * Analytics errors are logged and swallowed so that tracking can never interrupt the sell
     * flow.
     */
    private void logEvent(String eventStatus){
        try {
            InhouseAnalytics.getInstance().trackIfEnabled(activity, AnalyticsEvents.getInstance().getEdisJourneyData(eventStatus));
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    public static EdisSellController getInstance(){
        if (instance == null){
            instance = new EdisSellController();
        }

        return instance;
    }

    @Override
    public void onError() {
        AppHelper2.getInstance().hideProgress();
        logEvent("EDIS_CHECK_SELL_VALIDATE:Failed");
        // sellListener is assigned only in startSellValidation, so this needs a prior call to it.
        sellListener.onErrorCode(validateFailCode);
    }

    @Override
    public void onFinished() {
        sellListener.onQuantityInvalid();
    }

    @Override
    public void onSuccess(String status, String txnRequestId) {
        AppHelper2.getInstance().hideProgress();
        logEvent("Token Generated Successfully | " + status + " | " + txnRequestId);
        // Only a case-insensitive "success" opens the authorization page; any other status just
        // hides the progress and calls no listener method.
        if (status.equalsIgnoreCase("success")) {
            edisStatus = "EDIS_" + txnRequestId;
            // Pipe-delimited KEY=value record of the session's login and customer ids, the new
            // transaction id and the configured time difference; it is encrypted and sent as the
            // custDtls form field.
            String data = "LOGINID=" + UserSession.getInstance().getLoginId() +
                    "|CUSTOMERID=" + UserSession.getInstance().getCustomerId() +
                    "|TXNREQUESTID=" + txnRequestId + "|ACTION=SINGLESELL|IPADDRESS=192.168.1.1" +
                    "|CHANNEL=MOBILE_AND" +
                    "|TIMEDIFF=" + AppConfig.getInstance().timeDiff;
            byte[] dataToEncyp = data.getBytes();
            String encryptedData = AesGcmCipher.encryptWithKey(dataToEncyp, "YOUR_AES_KEY_16B", "YOUR_IV_HERE");
            String hexString = "custDtls=" + encryptedData + "&IV=12";
            // Passing this as the finish listener makes the page's close arrive in onFinished,
            // which reports onQuantityInvalid.
            AppHelper2.getInstance().openWebView(activity, "Authorization", "https://trade.example/edis/edisService.jsp", hexString, this);
        }
    }

    @Override
    public void onFailure() {
        AppHelper2.getInstance().hideProgress();
        logEvent("Token Generation Failed");
        sellListener.onErrorCode(tokenFailCode);
    }

    // Response fields are separated by "~": [0] quantity, [1] "true"/"false", [3] settlement date
    @Override
    public void onSuccess(String response) {
        LogHelper.logInfo("Orders : EdisCheckSellValidateSuccess :: ", response);
        // Example: "50~true" gives parts ["50","true"]; the quantity 50 is not negative and the
        // flag is "true", so a transaction request is started and scripMessage is left unchanged.
        String[] parts = response.split("~");
        if (parts.length > 3 && !parts[3].isEmpty()) {
            scripMessage = parts[3];
        }
        logEvent("EDIS_CHECK_SELL_VALIDATE:" + response);
        if (!TextUtils.isEmpty(parts[0]) && Long.parseLong(parts[0]) >= 0 && !TextUtils.isEmpty(parts[1])
                && parts[1].equalsIgnoreCase("true")) {
            // The scrip's getScripCode value is passed as the symbol and its getQuantity value as
            // the scrip code. MarketDepthFragment.refreshScripInfo maps these getters the same
            // way.
            new EdisTxnRequestTask(activity, scrip.getScripCode(), enteredQty + offset, scrip.getQuantity(), scrip.getExchange().getValue(), scripMessage, this).execute();
        } else if (!TextUtils.isEmpty(parts[0]) && Long.parseLong(parts[0]) >= 0 && !TextUtils.isEmpty(parts[1])
                && parts[1].equalsIgnoreCase("false")) {
            AppHelper2.getInstance().hideProgress();
            edisStatus = defaultStatus;
            sellListener.onQuantityInvalid();
        } else {
            AppHelper2.getInstance().hideProgress();
            // Any reply that matches neither branch (an empty quantity or a flag other than
            // true/false) only shows an alert, and the listener is not called.
            TradeDialogs.showSingleButtonAlert(activity, "Alert", "Enter Quantity not availble for sell");
        }
    }

    //returns true for placing order normally
    public boolean startSellValidation(Activity activity, FragmentManager fragmentManager, boolean isPledgeVisible, String transactionType, IScrip scrip, String enteredQty2, long quantity, EdisSellListener listener){
        // The e-DIS check starts only when all four conditions hold. Otherwise true is returned,
        // and the caller places the order normally.
        if (!isPledgeVisible && UserSession.getInstance().edisEnabled && transactionType.equalsIgnoreCase("sell") && scrip.getPriceData() == ExchangeSegment.CASH){
            this.activity = activity;
            this.scrip = scrip;
            enteredQty = TextUtils.isEmpty(enteredQty2) ? 0 : Long.parseLong(enteredQty2);
            this.fragmentManager = fragmentManager;
            this.sellListener = listener;

            // With a holding quantity the request covers only the excess. For example, entered 100
            // + offset 0 − holding 40 gives 60, while a quantity of 0 sends the entered 100 as is.
            long sellQty = quantity > 0 ? enteredQty + offset - quantity : enteredQty;
            AppHelper2.getInstance().showProgress(activity, true);

            new SellDpQuantityTask(activity, scrip.getScripCode(), scrip.getQuantity(), (short)scrip.getExchange().getValue(), sellQty, this).execute();

            // false tells the caller to wait: the outcome arrives later through the listener or
            // the web view.
            return false;
        }else {
            return true;
        }
    }

    public interface EdisSellListener{
        void onQuantityInvalid();
        void onErrorCode(int errorCode);
    }
}
