/*
 * Shows the outcome of a mutual fund order and drives its follow-up actions. onCreate reads the
 * order flags from the launching intent, wires the views in initViews, then hands the JSON
 * "result" extra to setOrderResult. setOrderResult picks a status message by order type and error
 * code. For lumpsum purchases it fills the payment fields and clicks the pay-now button in code,
 * with payNowPending raised, to start payment at once. The payment callback then swaps the banner
 * through showCongratulations or showPaymentInProcessStatus and rewrites the text through
 * showOrderMessage. The report and new-order buttons close stacked activities and pass an action
 * code to the FragmentHost listener.
 */
package com.zenmera.instamflibrary.MfOrders.Controller;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.widget.CustomButton;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.View.MFWebViewActivity;

import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;

import app.util.ConnectionState;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ThemeManager;

import app.codec.AppConfig;
import app.master.SchemeMasterManager;
import feedback.SensorHelper;
import mf.network.RiskProfileTask;
import analytics.InhouseAnalytics;

import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.FragmentHost;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state is spread across the fields below; setOrderResult fills most of them and later
 * click handlers read them.
 */
public class MFOrderConfirmationActivity extends BaseActivity {

    TextView statusTextView,titleTextView,camsTextView,schemeNameTextView;
    private CustomButton doItLaterButton,transferFundButton,willManageButton,downloadMandateButton,updateCamsButton;
    Button payNowButton,viewReportButton;
    /**
     * The "= false" initializer belongs only to the last variable, but every boolean field starts
     * false anyway; onCreate overwrites the first five from intent extras.
     */
    private boolean isXsip,isUpi,mandateAvailable,isReleaseOrder,isBseApprovedMandate = false;
    /**
     * balanceExceed comes from an intent extra; amount and txnId are parsed from the order result
     * in setOrderResult and are 0 until then.
     */
    private long balanceExceed = 0,amount,txnId;
    /**
     * The payment fields are filled either from the pipe-separated payNowParam (release orders) or
     * from the transaction JSON; registrarName and amcDisplayName are set only when an "amc_id"
     * extra is present.
     */
    private String accountNumber,transactionType,ifscCode,bankMode,bankCode,exchangeRefNo,schemeName,releaseOrderId,amcInfo,registrarName,amcDisplayName,dionNumber,schemeId,schemeRiskType,upiId;
    /**
     * Holds the int "title" extra, or -1 when it is absent, and is compared against
     * TransactionType values.
     */
    private int orderType;
    CardView transferFundCard;
    CardView bankMandateCard;
    CardView aadharCard;
    CustomTextView installmentAmtTitle,nomineeFormButton;
    private final String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Matched against reqCode in onRequestPermissionsResult to recognise the storage permission
     * reply.
     */
    private final int permissionRequestCode = 101;
    private LinearLayout cardOptionLayout;
    private TextView successTextView,bankListTextView;
    private ImageView successImageView;
    private LinearLayout successUpiLayout,bankIconsLayout,nomBseOtpLayout;
    /**
     * Switches onPayNowClicked into its payment branch; it is true only for the duration of the
     * programmatic clicks in setOrderResult and is cleared again by the payment callback.
     */
    private boolean payNowPending;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever the configuration and theme set up is already in
        // place when the layout inflates.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        ThemeManager.applyTheme(this);
        setContentView(LayoutRes.activity_mforder_confirmation);
        setupToolbar2(ResourceIds.app_bar);
        setTitle("Order Status");
        // Missing boolean extras fall back to false and missing string extras to null.
        isXsip = getIntent().getBooleanExtra("isXSIP",false);
        mandateAvailable = getIntent().getBooleanExtra("mandateAvailable",false);
        isBseApprovedMandate = getIntent().getBooleanExtra("isBseApprovedMandate",false);
        isUpi = getIntent().getBooleanExtra("isUPI",false);
        upiId = getIntent().getStringExtra("upiId");
        isReleaseOrder = getIntent().getBooleanExtra("isReleaseOrder",false);
        releaseOrderId = getIntent().getStringExtra("releaseOrderOrderId");
        schemeId = getIntent().getStringExtra("schemeID");
        schemeRiskType = getIntent().getStringExtra("schemeRiskType");

        // initViews must run first: setOrderResult writes into the views and calls performClick on
        // payNowButton, which reaches onPayNowClicked only once its listener is attached.
        initViews();
        setOrderResult();
    }

    /**
     * Reads "data", splits it on '|', parses the fourth segment as JSON for "dionNumber" and
     * reports it with reference "0". For example "a|b|c|{\"dionNumber\":\"D1\"}" yields D1. Fewer
     * than four segments or bad JSON is caught and logged, and dionNumber keeps its previous
     * value.
     */
    private void registerDionFromData(JSONObject resultObj, String type) {
        try {
            String dataStr = resultObj.getString("data");
            String[] splitData = dataStr.split("\\|");
            JSONObject dionObject = new JSONObject(splitData[3]);
            dionNumber = dionObject.optString("dionNumber", "");
            trackOrderEvent(dionNumber, "0", type);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Queues the mandate form PDF with the system DownloadManager and records the file name and
     * path in AppConfig.
     */
    private void downloadBankMandate() {

        try {
            Uri uri = Uri.parse("https://trading.broker.example/mutualfund/myforms/forms/ach_mandate_onlymf.pdf");

            // Create request for android download manager
            DownloadManager downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            // The download may run over mobile data, Wi-Fi and roaming, and it appears in the
            // system downloads list.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(true);
            request.setTitle(uri.getLastPathSegment());
            request.setDescription("Downloading " + uri.getLastPathSegment());
            request.setVisibleInDownloadsUi(true);
            // The file name is the last path segment of the URI, so the saved file keeps the
            // server's name.
            AppConfig.getInstance().downloadFileName = uri.getLastPathSegment();

            // Prefers the first app-specific external media directory and stores an absolute path
            // there. The fallback saves to public Downloads, and the stored path is then only the
            // directory name joined with the file name.
            File[] storage  = getExternalMediaDirs();
            if (storage.length>0){
                request.setDestinationUri(Uri.fromFile(new File(storage[0].getPath()+"/"+uri.getLastPathSegment())));
                AppConfig.getInstance().downloadFilePath = storage[0].getPath()+"/"+uri.getLastPathSegment();
            }else{
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + uri.getLastPathSegment());
                AppConfig.getInstance().downloadFilePath = Environment.DIRECTORY_DOWNLOADS+"/" + uri.getLastPathSegment();
            }

            // Enqueue the download
            downloadManager.enqueue(request);

        } catch (Exception ex) {
            // Failures go to both the local exception log and the error reporter, tagged with this
            // method's name.
            ExceptionLogger.logException(ex);
            new ErrorReporter(this).logException("downloadBankMandate", "Error", ex, "MFOrderConfirmationActivity");
        }
    }

    /**
     * Looks up every view and attaches each click handler; it needs setContentView to have run.
     */
    private void initViews() {
        statusTextView = findViewById(ResourceIds.statusTV);
        titleTextView = findViewById(ResourceIds.titleTV);
        camsTextView = findViewById(ResourceIds.tvCams);
        schemeNameTextView = findViewById(ResourceIds.schemeNameTV);
        payNowButton = findViewById(ResourceIds.btnPayNow);
        viewReportButton = findViewById(ResourceIds.btnViewReport);
        cardOptionLayout = findViewById(ResourceIds.ll_cardoptionLayout);
        doItLaterButton = findViewById(ResourceIds.btn_doitlater);
        transferFundButton = findViewById(ResourceIds.btn_transferfund);
        willManageButton = findViewById(ResourceIds.btn_willmanage);
        downloadMandateButton = findViewById(ResourceIds.btn_downloadmandateform);
        updateCamsButton = findViewById(ResourceIds.btn_updateCams);
        transferFundCard = findViewById(ResourceIds.transferFundCV);
        bankMandateCard = findViewById(ResourceIds.bankMandateCV);
        aadharCard = findViewById(ResourceIds.aadharCV);
        installmentAmtTitle = findViewById(ResourceIds.installmentAmtTitle);
        successTextView = findViewById(ResourceIds.tvSuccessText);
        successImageView = findViewById(ResourceIds.ivSuccessImg);
        successUpiLayout = findViewById(ResourceIds.llSuccessUPI);
        bankListTextView = findViewById(ResourceIds.tvListOfBanks);
        bankListTextView.setText("List of eNach supported Banks");
        // Adds the underline flag on top of the existing paint flags so the text looks like a
        // link.
        bankListTextView.setPaintFlags(bankListTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        bankListTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the list of supported eNACH banks in a fragment hosted by this activity.
                OrderNomineeHelper.openEnachBankList(getSupportFragmentManager(), "https://trading.broker.example/enach/app/ach/mandate/service?");
            }
        });
        bankIconsLayout = findViewById(ResourceIds.llBankIcons);

        nomBseOtpLayout = findViewById(ResourceIds.ll_nom_bse_otp);
        nomineeFormButton = findViewById(ResourceIds.btnDownloadNomineeForm);
        nomineeFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the nominee form URL to any app that can view it, through ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.broker.example/MediaGalary/Newsletter/NOMINATION-PAGE-Logo-Revised.pdf"));
                startActivity(intent);
            }
        });
        updateCamsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The registrar name is matched case-insensitively against four known names, and
                // each match picks its Aadhaar update page; with no match url stays null. Any
                // failure to parse or launch is caught and only logged.
                String url = null;
                if (registrarName.equalsIgnoreCase("CAMS")) {
                    url = "https://adl.camsonline.com/InvestorServices/COL_Aadhar.aspx";
                } else if (registrarName.equalsIgnoreCase("KARVY")) {
                    url = "https://vas.karvymfs.com/karvysplproducts/Aadhaarlinking_individual.aspx";
                } else if (registrarName.equalsIgnoreCase("SUNDARAM")) {
                    url = "https://www.sundarambnpparibasfs.in/web/service/aadhaarlink/";
                } else if (registrarName.equalsIgnoreCase("FRANKLIN TEMPLETON")) {
                    url = "https://accounts.franklintempletonindia.com/guest/#/customerservices/updateaadhaar/accountdetails";
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }catch (Exception ex){
                    ExceptionLogger.logException(ex);
                }
            }
        });
        doItLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the transfer-fund card; nothing is stored, so it shows again when the
                // activity is recreated.
                transferFundCard.setVisibility(View.GONE);
            }
        });
        transferFundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users trigger listener action 15 with a ConnectionState that carries
                // this activity; other users are sent to login instead.
                if (AppConfig.getInstance().isLoggedIn()) {
                    ConnectionState _state = new ConnectionState();
                    _state.activity = MFOrderConfirmationActivity.this;
                    if (FragmentHost.getInstance().getListener() != null)
                        FragmentHost.getInstance().getListener().onItemAction(15, _state, null);
                } else {
                    AppConfig.getInstance().showLogin(MFOrderConfirmationActivity.this);
                }
            }
        });
        // The remaining buttons delegate to private methods; the View argument is passed through
        // but not read.
        willManageButton.setOnClickListener(view -> hideTransferFundCard(view));
        downloadMandateButton.setOnClickListener(view -> downloadMandateAndHide(view));
        payNowButton.setOnClickListener(view -> onPayNowClicked(view));
        viewReportButton.setOnClickListener(view -> onViewReportClicked(view));

    }

    /**
     * Hides the bank mandate card.
     */
    private void hideTransferFundCard(View view){
        bankMandateCard.setVisibility(View.GONE);
    }

    /**
     * Starts the mandate download, shows a short toast and hides the mandate card straight away,
     * without waiting for the download to finish.
     */
    private void downloadMandateAndHide(View view){
        downloadBankMandate();
        Toast.makeText(getApplicationContext(),"Downloading...",Toast.LENGTH_SHORT).show();
        bankMandateCard.setVisibility(View.GONE);
    }

    /**
     * Passed to openPayNow as its second callback; it shows the yellow in-process banner and the
     * error-code-101 message text.
     */
    private void showInProcessMessage(){
        showPaymentInProcessStatus();
        showOrderMessage(101);
    }

    /**
     * Has two modes, chosen by payNowPending: start payment for the order parsed in
     * setOrderResult, or start a new order.
     */
    private void onPayNowClicked(View view){
        try {
            {
                // Analytics context is set from the button's current label, so it records "Place
                // new order" or whatever text the button shows at that moment.
                InhouseAnalytics.getInstance().eventPrefix = "navigation button";
                InhouseAnalytics.getInstance().channel = payNowButton.getText().toString();
            }
            // User taps never take this branch: setOrderResult clears the flag right after its own
            // performClick, and the callback clears it again. The single reference number is
            // wrapped in a one-element JSONArray and the payment type is fixed to "LUMPSUM".
            if (payNowPending) {
                OrderNomineeHelper.openPayNow(MFOrderConfirmationActivity.this, String.valueOf(amount), new JSONArray().put(exchangeRefNo), bankMode, bankCode,
                        accountNumber, dionNumber,ifscCode, isUpi, upiId, "LUMPSUM", new MFWebViewActivity.StatusListener() {
                            @Override
                            public void onStatusReceived(String status) {
                                // Codes 100 and 0 show the congratulations banner and 101 shows
                                // in-process. Any other code brings the title back and hides the
                                // banner. showOrderMessage runs for every code and picks its own
                                // wording.
                                int errorCode = OrderNomineeHelper.handlePayNowResult(MFOrderConfirmationActivity.this, status, isUpi, true);
                                if (errorCode == 100) {
                                    showCongratulations();
                                } else if (errorCode == 101) {
                                    showPaymentInProcessStatus();
                                } else if(errorCode == 0){
                                    showCongratulations();
                                } else {
                                    titleTextView.setVisibility(View.VISIBLE);
                                    successUpiLayout.setVisibility(View.GONE);
                                }
                                showOrderMessage(errorCode);
                                // After any result the button becomes a new-order button and the
                                // flag drops, so later taps go to the else branch.
                                payNowButton.setText("Place new order");
                                payNowPending = false;
                            }
                        }, () -> showInProcessMessage());
            } else {
                // Finishes every tracked activity from index 1 upward, leaving the root activity
                // open, then asks the host listener for action 5.
                for (int i = 1; i < BaseActivity.activities.size(); i++) {
                    // finish all opened activities except the first
                    Activity activity = BaseActivity.activities.get(i);
                    activity.finish();
                }
                ConnectionState _state = new ConnectionState();
                FragmentHost.getInstance().getListener().onItemAction(5, _state, null);
            }
        }catch (Exception ex){
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Navigation runs before the analytics fields are set.
     */
    private void onViewReportClicked(View view){
        navigateToDashboard();
        {
            InhouseAnalytics.getInstance().eventPrefix = "navigation button";
            InhouseAnalytics.getInstance().channel = viewReportButton.getText().toString();
        }
    }

    /**
     * Builds the order text as a SpannableString. Code 101 gets the three-bullet in-process text;
     * every other code gets the one-sentence lumpsum receipt. In both, the cut-off phrase becomes
     * a link, and the amount and scheme name are bolded at their first occurrence.
     */
    private void showOrderMessage(int errorCode){
        String msg = "";
        String amountStr = String.valueOf(amount);
        // The link opens the cut-off times page in a web fragment and draws as underlined orange
        // text.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                OrderNomineeHelper.openWebFragment(getSupportFragmentManager(), "https://downloads.broker.example/download/mutualfund/html/cutofftimes.html", false, "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(ContextCompat.getColor(MFOrderConfirmationActivity.this, ColorResources.orange));
            }
        };
        SpannableString spannableString;
        if(errorCode == 101){
            msg = "● Your order of Rs. " + amountStr + " towards scheme " + schemeName +
                    " is in process.\n\n● We have not received the payment confirmation yet. It takes up to 30 minutes for the payment status to reflect in the order book.\n\n" +
                    "● If you have not completed your payment, please complete the same through the link received from BSE Star MF on your email or from your order report before the applicable cut-off time.";
            spannableString = new SpannableString(msg);
            int startPosition = msg.indexOf("BSE Star MF");
            // The bold span covers 11 characters from the first match, which is exactly the length
            // of the phrase searched for; the link covers the 12 characters of "cut-off time".
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),startPosition,startPosition+11,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(clickableSpan, msg.indexOf("cut-off time"), msg.indexOf("cut-off time") + 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            msg = "Your Lumpsum order of 'Rs. " + amountStr + " towards '" + schemeName + "' has been received. NAV will be subject to fund utilization and applicable cut-off.";
            spannableString = new SpannableString(msg);
            // Here only "cut-off" is linked, 7 characters from its first occurrence.
            spannableString.setSpan(clickableSpan, msg.indexOf("cut-off"), msg.indexOf("cut-off") + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // No digits appear in either message before the amount, so indexOf finds the amount
        // itself. For amount 5000, amountStr is "5000" and the bold span covers exactly those four
        // characters.
        int startAmount = msg.indexOf(amountStr);
        int startScheme = msg.indexOf(schemeName);

        spannableString.setSpan(new StyleSpan(Typeface.BOLD),startScheme,startScheme+schemeName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),startAmount,startAmount+amountStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        statusTextView.setText(spannableString);
        // LinkMovementMethod is needed for taps on the ClickableSpan to reach its onClick.
        statusTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The nominee/OTP section is shown only for fresh purchases.
        if (orderType == TransactionType.FRESH_PURCHASE.getValue())
            nomBseOtpLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Decodes the "result" extra into a status message and, for lumpsum orders, fills the payment
     * fields and starts payment. It then sets up the mandate and Aadhaar cards from further
     * extras.
     */
    private void setOrderResult() {
        schemeName = getIntent().getStringExtra("scheme_name");
        schemeNameTextView.setText(schemeName);
        long sipAmount = getIntent().getLongExtra("sipAmount",0);
        String status = getIntent().getStringExtra("result");
        // The "title" extra holds the order type code, not display text; its label is also kept in
        // transactionType for navigateToDashboard.
        orderType = getIntent().getIntExtra("title",-1);
        String orderTypeLabel = OrderNomineeHelper.orderTypeLabel(orderType);
        transactionType = orderTypeLabel;
        titleTextView.setText(orderTypeLabel);
        String message = status;
        // The supported-banks link is hidden here for every result.
        bankListTextView.setVisibility(View.GONE);
        try{
            // Release orders report success under "ErrorCode", while the normal path below reads
            // lowercase "errorcode"; 100 means success in both.
            if(isReleaseOrder){
                JSONObject jsonObject = new JSONObject(status);
                int errorCode = jsonObject.optInt("ErrorCode");
                if (errorCode == 100) {
                    if (orderType == TransactionType.FRESH_PURCHASE.getValue() || orderType == TransactionType.ADDITIONAL_PURCHASE.getValue()) {
                        if (jsonObject.has("payNowParam")) {
                            String data = jsonObject.optString("payNowParam");
                            // The expected layout is ref|amount|account|mode|code|ifsc. For
                            // example "R1|5000|123|NB|B1|IFSC0" gives amount 5000 and IFSC IFSC0.
                            // Fewer than six segments or a non-numeric amount throws into the
                            // catch, which shows the raw status.
                            String dataArgs[] = data.split("\\|");
                            exchangeRefNo = dataArgs[0];
                            amount = Long.parseLong(dataArgs[1]);
                            accountNumber = dataArgs[2];
                            bankMode = dataArgs[3];
                            bankCode = dataArgs[4];
                            // For release orders the release order id stands in the dionNumber
                            // slot passed to payment.
                            dionNumber = releaseOrderId;
                            ifscCode = dataArgs[5];
                            // start the payment flow straight away
                            payNowPending = true;
                            payNowButton.performClick();
                            payNowPending = false;
                            message = "We're redirecting you to your bank's website to complete the payment towards your investment. This may take a while. Please do not close this page.";
                        } else {
                            message = status;
                        }
                    } else if (orderType == TransactionType.SIP.getValue()) {
                        message = "SIP order has been placed successfully.";
                    } else {
                        // Other order types leave the message empty so the generic success text
                        // below is used.
                        message = "";
                    }
                } else {
                    message = status;
                }
            } else {
                JSONObject object = new JSONObject(status);
                int errorCode = object.optInt("errorcode");
                if (errorCode == 100) {
                    if (orderType == TransactionType.FRESH_PURCHASE.getValue() || orderType == TransactionType.ADDITIONAL_PURCHASE.getValue()) {
                        // The first '|' segment is transaction JSON (TxnID, Amount and so on). The
                        // optional second segment carries dionNumber and defaults to "{}", so an
                        // order such as "{\"TxnID\":7,\"Amount\":5000}" with no '|' gives an empty
                        // dionNumber.
                        String data = object.optString("data");
                        String dataArgs[] = data.split("\\|");
                        String txnJson = dataArgs[0];
                        String complete = "{}";
                        if (dataArgs.length > 1) {
                            complete = dataArgs[1];
                        }
                        JSONObject txnObject = new JSONObject(txnJson);
                        txnId = txnObject.optLong("TxnID", 0);
                        amount = txnObject.optLong("Amount", 0);
                        accountNumber = txnObject.optString("AccountNumber", "");
                        bankMode = txnObject.optString("BankMode", "");
                        exchangeRefNo = txnObject.optString("ExchangeRefNo", "");
                        bankCode = txnObject.optString("BankCode", "");
                        ifscCode = txnObject.optString("IFSC","");
                        JSONObject dionObject = new JSONObject(complete);
                        dionNumber = dionObject.optString("dionNumber", "");

                        payNowPending = true;
                        payNowButton.performClick();
                        payNowPending = false;
                        message = "We're redirecting you to your bank's website to complete the payment towards your investment. This may take a while. Please do not close this page.";
                        // The event type follows the order type; trackOrderEvent does nothing
                        // while dionNumber is empty.
                        String type = orderType == TransactionType.FRESH_PURCHASE.getValue() ? "Purchase" : "Additional Purchase";
                        trackOrderEvent(dionNumber, exchangeRefNo, type);
                    } else if (orderType == TransactionType.SIP.getValue() || orderType == TransactionType.SWITCH.getValue()) {
                        message = "SIP order has been placed successfully.";
                        // These assignments run in sequence, so for a switch order the later
                        // "Order has been placed successfully" replaces both earlier texts.
                        if (!isXsip && !mandateAvailable)
                            message = "Your order has been placed successfully without eNACH mandate. To execute the order, you have to authorize payments using the BSE link sent on your registered Email ID.";
                        if (orderType == TransactionType.SWITCH.getValue()){
                            message = "Order has been placed successfully";
                            registerDionFromData(object,"Switch");
                        }
                        // SIP orders show the nominee/OTP section and report their dionNumber read
                        // from the fourth data segment.
                        if (orderType == TransactionType.SIP.getValue()) {
                            nomBseOtpLayout.setVisibility(View.VISIBLE);
                            registerDionFromData(object,"Sip");
                        }
                        payNowPending = false;
                    } else if (orderType == TransactionType.REDEEM.getValue()) {
                        message = "Your order has been placed. The execution of order is subject to successful and timely authorization of OTP.";
                        payNowPending = false;
                    } else {
                        message = "";
                    }
                } else {
                    // On failure "data" is itself a JSON string whose "errormsg" becomes the
                    // message; if that is empty, the generic text below is shown.
                    JSONObject dataObject = new JSONObject(object.optString("data"));
                    message = dataObject.optString("errormsg");
                }
            }
            // Any empty outcome, including types with no specific text, falls back to the generic
            // success line.
            if (TextUtils.isEmpty(message))
                message = "Order placed successfully!\nCheck Reports for detail.";
            statusTextView.setText(message);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            if (TextUtils.isEmpty(status))
                status = "Due to some technical issue, we request you to try again.";
            statusTextView.setText(status);
            new ErrorReporter(this).logException("setOrderResultToView", "Error", ex, "MFOrderConfirmationActivity");
            new ErrorReporter(this).logHandledError("setOrderResultToView", "Error", "Status - " + status, "MFOrderConfirmationActivity");
        }
        // This part runs whatever the parse outcome, but only when a "title" extra was supplied.
        if (getIntent().hasExtra("title")) {
            int title = getIntent().getIntExtra("title", -1);
            // Purchases, additional purchases, SIPs and SOPs get the mandate setup; every other
            // type only hides the card options.
            if (title == TransactionType.FRESH_PURCHASE.getValue() || title == TransactionType.ADDITIONAL_PURCHASE.getValue() || title == TransactionType.SIP.getValue() || title == TransactionType.SOP.getValue()) {
                balanceExceed = getIntent().getLongExtra("balanceExceed", 0);
                {
                    // Every branch hides cardOptionLayout. The installment title is set only when
                    // no mandate exists or balanceExceed is above zero; for 2500 it reads "2.
                    // Transfer " plus the currency resource plus "2500 towards first installment".
                    if (MFProfile.getInstance().bankMandates.size() <= 0) {
                        cardOptionLayout.setVisibility(View.GONE);
                        installmentAmtTitle.setText("2. Transfer " + getString(ResourceIds2.Rs) + balanceExceed + " towards first installment");
                    } else {
                        if(balanceExceed>0){
                            cardOptionLayout.setVisibility(View.GONE);
                            installmentAmtTitle.setText("2. Transfer " + getString(ResourceIds2.Rs) + balanceExceed + " towards first installment");
                        } else {
                            cardOptionLayout.setVisibility(View.GONE);
                        }
                    }
                }

                if (getIntent().hasExtra("amc_id")) {
                    aadharCard.setVisibility(View.VISIBLE);
                    String amcId = getIntent().getStringExtra("amc_id");
                    // The registrar lookup returns "registrar|display name"; the first two
                    // segments fill the card text and the update button label.
                    amcInfo = SchemeMasterManager.getInstance().getDefaultRegistrar2(getApplicationContext(),amcId);
                    String[] amcInfoSplit = amcInfo.split("\\|");
                    registrarName = amcInfoSplit[0];
                    amcDisplayName = amcInfoSplit[1];
                    camsTextView.setText("1. " + amcDisplayName + " is serviced by " + registrarName);
                    updateCamsButton.setText("Update with " + registrarName);
                } else {
                    aadharCard.setVisibility(View.GONE);
                }
            } else {
                cardOptionLayout.setVisibility(View.GONE);
            }
        }
        // Runs last, after any programmatic pay-now click, so the button always ends up labelled
        // for a new order.
        payNowButton.setText("Place new order");
    }

    /**
     * Hides the title and shows the green success banner in its place.
     */
    private void showCongratulations() {
        titleTextView.setVisibility(View.GONE);
        successUpiLayout.setVisibility(View.VISIBLE);
        successTextView.setText("Congratulations!");
        successTextView.setTextColor(ContextCompat.getColor(MFOrderConfirmationActivity.this, ColorResources.mountain_meadow));
        successImageView.setBackground(getDrawable(DrawableIds.ic_green_tick));
    }

    /**
     * Same banner as showCongratulations, but with the in-process text, a yellow colour and a
     * yellow tick.
     */
    private void showPaymentInProcessStatus() {
        titleTextView.setVisibility(View.GONE);
        successUpiLayout.setVisibility(View.VISIBLE);
        successTextView.setText("Payment Status In Process!");
        successTextView.setTextColor(ContextCompat.getColor(MFOrderConfirmationActivity.this, ColorResources.yellow_shade));
        successImageView.setBackground(getDrawable(DrawableIds.ic_yellow_tick));
    }

    /**
     * Runs the risk profile task with the scheme details taken from the intent, only when a
     * non-empty dionNumber is supplied; any exception is logged and swallowed.
     */
    public void trackOrderEvent(String dionNumber, String referenceNo, String type) {
        try {
            if (!TextUtils.isEmpty(dionNumber)) {
                RiskProfileTask task = new RiskProfileTask(this);
                task.populateParams(schemeId, schemeName, schemeRiskType, type, dionNumber, referenceNo);
                task.startTask();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Finishes the activities above the root, then maps the order label to a dashboard code.
     * Lumpsum gives 0. SIP gives 2 when it is XSIP without an approved exchange mandate, otherwise
     * 1. Flexi-Invest gives 3, and anything else or empty gives 0. For example, SIP with isXsip
     * true and isBseApprovedMandate false gives 2. Action 7 is sent only when a listener is
     * registered.
     */
    public void navigateToDashboard(){
        for (int i = 1; i < BaseActivity.activities.size(); i++) {
            // finish all opened activities except the first
            Activity activity = BaseActivity.activities.get(i);
            activity.finish();
        }
        ConnectionState connectionState = new ConnectionState();
        if (!TextUtils.isEmpty(transactionType)) {
            if (transactionType.equalsIgnoreCase("Lumpsum")) {
                connectionState.setCode(0);
            } else if (transactionType.equalsIgnoreCase("SIP")) {
                if (isXsip && !isBseApprovedMandate) {
                    connectionState.setCode(2);
                } else {
                    connectionState.setCode(1);
                }
            } else if (transactionType.equalsIgnoreCase("Flexi-Invest")) {
                connectionState.setCode(3);
            } else {//for default Lumpsum
                connectionState.setCode(0);
            }
        } else {//for default Lumpsum
            connectionState.setCode(0);
        }
        connectionState.setLevel(0);
        connectionState.enabled = true;
        if (FragmentHost.getInstance().getListener() != null) {
            FragmentHost.getInstance().getListener().onItemAction(7, connectionState, null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The title is reset after the default back handling.
        setTitle("Order Status");
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {
        LogHelper.logInfo("reqCode", String.valueOf(reqCode));
        if (reqCode == permissionRequestCode && grantResults.length > 0) {
            boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                downloadBankMandate();
                Toast.makeText(getApplicationContext(),"Downloading...",Toast.LENGTH_SHORT).show();
                bankMandateCard.setVisibility(View.GONE);
            } else {
                Toast.makeText(this, "Go to settings, enable storage permission to download bank mandate.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Stops the market status refresh only while its dialog is showing, and detaches the
            // shared sensor listener while the screen is paused.
            if (marketStatusHelper != null && marketStatusHelper.dialog != null && marketStatusHelper.dialog.isShowing())
                marketStatusHelper.stopRefresh();
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("onPause", "Error", e, "MFOrderConfirmationActivity");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (marketStatusHelper != null && marketStatusHelper.dialog != null && marketStatusHelper.dialog.isShowing())
                marketStatusHelper.refresh();
            // Mirrors onPause: it restarts the market refresh and registers the sensor helper
            // again for this activity.
            SensorHelper.getInstance().register(this, getSupportFragmentManager(), false, "");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("onResume", "Error", e, "MFOrderConfirmationActivity");
        }
        // The configuration is reapplied after the try block, so it runs even when the steps above
        // throw.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }
}
