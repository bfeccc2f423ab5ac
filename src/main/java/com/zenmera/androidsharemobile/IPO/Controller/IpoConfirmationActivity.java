/*
 * Shows an IPO order passed in the "map" extra and submits it as a new order, a modification or a
 * cancellation, with the mode taken from the map's isModify and isCancel flags. populateViews
 * fills orderDetails and both flags, and submitOrder and onBackPressed read them later. The
 * confirm button checks the network (and, for a cancel, the terms box) and validates the session
 * with two-factor. submitOrder then builds the request parameters and starts IpoRequestTask, which
 * calls back onSuccess or onError. Most server replies end in finishToRoot, which closes the
 * stacked activities and broadcasts "IPO".
 */
package com.zenmera.androidsharemobile.IPO.Controller;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import dialog.ErrorCallback;
import app.service.AppHelper2;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.NetworkUtils;
import app.util.UserSession;
import broadcast.LocalBroadcastHelper;
import feedback.SensorHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class IpoConfirmationActivity extends BaseActivity implements ErrorCallback, IpoRequestTask.ResponseListener {
    private TextView ipoNameView;
    private TextView categoryView;
    private TextView dematAccountView;
    private TextView quantityView;
    private TextView priceView;
    private TextView valueView;
    private TextView upiIdView;
    private TextView orderIdView;
    private TextView appNoView;
    private TextView termsView;
    private TextView orderNoteView;
    private Button confirmButton;
    private LinearLayout orderIdLayout;
    private LinearLayout appNoLayout;
    private LinearLayout termsLayout;
    /**
     * Order fields read from the intent extra. Every later lookup assumes its key is present.
     */
    private HashMap<String, Object> orderDetails;
    private boolean isModify;
    private CheckBox termsCheckBox;
    /**
     * Filled from orderDetails in submitOrder; the value 1 selects how the demat number is split.
     */
    private short depository;
    private boolean isCancel;
    private ScrollView scrollContainer;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app's configuration to a copy of the new one, as onCreate and onResume
        // also do.
        AppHelper2.getInstance().applyConfiguration(IpoConfirmationActivity.this, new Configuration(newConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View initialization.
        Configuration configuration = new Configuration(getResources().getConfiguration());
        // Applied before setContentView so the layout is inflated with it. bindViews must run
        // before populateViews, which writes into the bound views.
        AppHelper2.getInstance().applyConfiguration(this, configuration);
        setContentView(R.layout.activity_ipo_application_confirmation);
        bindViews();
        populateViews();
    }

    private void bindViews() {
        ipoNameView = (TextView) findViewById(R.id.tvIPOName);
        categoryView = (TextView) findViewById(R.id.tvCategory);
        dematAccountView = (TextView) findViewById(R.id.tvDematAccNo);
        quantityView = (TextView) findViewById(R.id.tvQty);
        priceView = (TextView) findViewById(R.id.tvPrice);
        valueView = (TextView) findViewById(R.id.tvValue);
        upiIdView = (TextView) findViewById(R.id.tvUPIID);
        confirmButton = (Button) findViewById(R.id.btnConfirmOrder);
        orderIdLayout = (LinearLayout) findViewById(R.id.llOrderId);
        appNoLayout = (LinearLayout) findViewById(R.id.llAppNo);
        orderIdView = (TextView) findViewById(R.id.tvOrderId);
        appNoView = (TextView) findViewById(R.id.tvAppNo);
        termsLayout = (LinearLayout) findViewById(R.id.llTerms);
        termsView = (TextView) findViewById(R.id.tvTermsAndConditions);
        termsCheckBox = (CheckBox) findViewById(R.id.cbTermAndCondition);
        orderNoteView = (TextView) findViewById(R.id.tvOrderNote);
        scrollContainer = (ScrollView) findViewById(R.id.ipoScrollContainer);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cancel needs the terms box ticked first; otherwise both branches run the same
                // network check and session validation.
                if(isCancel){
                    if(termsCheckBox.isChecked()){
                        if (NetworkUtils.isNetworkConnected(IpoConfirmationActivity.this)) {
                            // submitOrder runs only from onSuccess2. onFailure does nothing, so
                            // the screen stays as it was and the button stays usable.
                            AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                                @Override
                                public void onSuccess2() {
                                    submitOrder();
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                        } else {
                            TradeDialogs.showNoNetworkAlert(IpoConfirmationActivity.this);
                        }
                    } else {
                        // Without the tick, the page scrolls to its end and a toast asks for the
                        // terms.
                        scrollContainer.fullScroll(View.FOCUS_DOWN);
                        Toast.makeText(IpoConfirmationActivity.this,"Please check terms and conditions",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if (NetworkUtils.isNetworkConnected(IpoConfirmationActivity.this)) {
                        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                            @Override
                            public void onSuccess2() {
                                submitOrder();
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    } else {
                        TradeDialogs.showNoNetworkAlert(IpoConfirmationActivity.this);
                    }
                }
            }
        });

        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms PDF through ACTION_VIEW in whichever app handles the link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://newtrade.example/trading/components/ipo/ipo_doc/Terms_and_Condition_OnlineIPO.pdf"));
                startActivity(intent);
            }
        });
        // LinkMovementMethod makes link spans in the terms text clickable, and the transparent
        // highlight hides the tap highlight.
        termsView.setMovementMethod(LinkMovementMethod.getInstance());
        termsView.setHighlightColor(Color.TRANSPARENT);
    }

    private void submitOrder() {
        // The progress dialog stays up until onSuccess or onError hides it.
        showProgressDialog4();
        String PAN = MFProfile.getInstance().clientPan;
        // Cast from Object, so the map must hold depository as a Short; any other type throws
        // ClassCastException.
        depository = (short) orderDetails.get("depository");
        String dmatParts[] = orderDetails.get("dmatAccNo").toString().split(" ");
        // LinkedHashMap keeps the parameters in the order they are put.
        LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();
        mParams.put("category", 1);
        mParams.put("ipoId", Long.parseLong(orderDetails.get("ipoId").toString()));
        // isModify is tested first, so a map with both flags set is sent as a modification.
        if (isModify) {
            mParams.put("reqCode", (short) 6003);
        }else if (isCancel) {
            mParams.put("reqCode", (short) 6004);
        } else {
            mParams.put("reqCode", (short) 6002);
        }
        mParams.put("scripName", orderDetails.get("companyName").toString());
        mParams.put("appNo", Long.parseLong(orderDetails.get("appNo").toString()));
        float rate = Float.parseFloat(orderDetails.get("price").toString());
        // The price is scaled by 100 and rounded to a long. For "123.45", the float times 100
        // comes out near 12344.9999, and rounding gives 12345 where truncation would lose a unit.
        long bidPrice = Math.round(rate * 100.0);
        mParams.put("apiCategory", orderDetails.get("category").toString());
        mParams.put("applicantName", UserSession.getInstance().firstName);
        mParams.put("depository", depository);
        // The demat number is split on single spaces. For "AB12 3456", depository 1 sends dpId
        // "AB12" and clientId "3456", while any other depository sends dpId "0" and clientId
        // "AB123456". Both branches need at least two parts.
        if (depository == 1) {
            mParams.put("dpId", dmatParts[0]);
            mParams.put("clientId", dmatParts[1]);
        } else {
            mParams.put("dpId", "0");
            mParams.put("clientId", dmatParts[0] + dmatParts[1]);
        }
        mParams.put("quantity", Long.parseLong(orderDetails.get("quantity").toString()));
        mParams.put("rate", bidPrice);
        mParams.put("PAN no", PAN);
        mParams.put("upiId", orderDetails.get("upiId"));
        mParams.put("BidId", Long.parseLong(orderDetails.get("bidId").toString()));
        mParams.put("custId", Long.parseLong(UserSession.getInstance().customerId));
        mParams.put("updateUser", UserSession.getInstance().loginId);
        mParams.put("channelCode", (short) MobileAppType.MOBILE_AND.toValue());
        IpoRequestTask ipoRequestTask = new IpoRequestTask(IpoConfirmationActivity.this, mParams, "https://dftmobile.example/mobtiger/service/order/placeIBOOrder");
        ipoRequestTask.setListener(this);
        // Runs on the shared thread pool rather than AsyncTask's default serial executor, with no
        // parameters.
        ipoRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        // Hidden to block a second submit while the request is out. onSuccess and onError show it
        // again.
        confirmButton.setVisibility(View.INVISIBLE);
    }

    private void populateViews() {
        try {
            // Unchecked cast. Everything below sits in one try, so a missing key or wrong type is
            // logged and reported under "setData", and the views after the failing line stay
            // unfilled.
            orderDetails = (HashMap<String, Object>) getIntent().getSerializableExtra("map");
            // Casting Object to boolean needs both flags stored as Boolean values.
            isModify = (boolean) orderDetails.get("isModify");
            isCancel = (boolean) orderDetails.get("isCancel");
            ipoNameView.setText(orderDetails.get("companyName").toString());
            categoryView.setText(orderDetails.get("categoryName").toString());
            quantityView.setText(orderDetails.get("quantity").toString());
            priceView.setText(orderDetails.get("price").toString());
            if(isCancel){
                // A cancel shows the plain value; new and modified orders show discountedValue.
                valueView.setText(orderDetails.get("value").toString());
            } else {
                valueView.setText(orderDetails.get("discountedValue").toString());
            }
            upiIdView.setText(orderDetails.get("upiId").toString());
            dematAccountView.setText(orderDetails.get("dmatAccNo").toString());
            if (!isModify || !isCancel) {
                // Category names are matched ignoring case. Only HNI and ShareHolder show a note,
                // with the cap from categoryMaxAmount after the rupee sign, and cancel mode hides
                // the note again below.
                if(orderDetails.get("categoryName").toString().equalsIgnoreCase("HNI")){
                    orderNoteView.setVisibility(View.VISIBLE);
                    orderNoteView.setText("As you are applying in the HNI category, you will not be able to cancel the order. However, you can modify upto \u20b9 " +
                        orderDetails.get("categoryMaxAmount").toString());
                } else if(orderDetails.get("categoryName").toString().equalsIgnoreCase("ShareHolder")){
                    orderNoteView.setVisibility(View.VISIBLE);
                    orderNoteView.setText("You cannot modify the order to a lower amount. However, you can increase the amount upto \u20b9 " +
                        orderDetails.get("categoryMaxAmount").toString());
                }
            }
            // Same order of checks as submitOrder: modify, then cancel, then new order. Only
            // cancel mode shows the terms row, which matches the checkbox test in the confirm
            // handler.
            if (isModify) {
                setTitle("MODIFY ORDER");
                confirmButton.setText("Confirm Modification Order");
                orderIdLayout.setVisibility(View.VISIBLE);
                appNoLayout.setVisibility(View.VISIBLE);
                orderIdView.setText(orderDetails.get("bidId").toString());
                appNoView.setText(orderDetails.get("appNo").toString());
                termsLayout.setVisibility(View.GONE);
            } else if (isCancel) {
                orderNoteView.setVisibility(View.GONE);
                setTitle("CANCEL ORDER");
                confirmButton.setText("Confirm Cancel Order");
                orderIdLayout.setVisibility(View.VISIBLE);
                appNoLayout.setVisibility(View.VISIBLE);
                orderIdView.setText(orderDetails.get("bidId").toString());
                appNoView.setText(orderDetails.get("appNo").toString());
                termsLayout.setVisibility(View.VISIBLE);
            } else {
                setTitle("ORDER CONFIRMATION");
                confirmButton.setText("Confirm Order");
                orderIdLayout.setVisibility(View.GONE);
                appNoLayout.setVisibility(View.GONE);
                termsLayout.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(this);
            errorReporter.logException("setData", "Error", e, "IpoConfirmationActivity");
        }
    }

    @Override
    public void onSuccess(String response) {
        LogHelper.logInfo("IPO ORDER", response);
        // Both callbacks first undo the loading state set by submitOrder. An empty or null
        // response stops here and leaves the screen open.
        hideProgressDialog();
        confirmButton.setVisibility(View.VISIBLE);
        HashMap<String, String> mResultMap;
        if (!TextUtils.isEmpty(response)) {
            if (response.contains("|")) {
                String[] resultStrings = response.split("\\|");
                // A leading "0" field marks a plain failure. "0|msg" shows msg, any other field
                // count shows a generic message, and either way the screen closes.
                if (resultStrings[0].equalsIgnoreCase("0")) {
                    if (resultStrings.length == 2) {
                        Toast.makeText(this, resultStrings[1], Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "There is some technical issue,kindly try after some time.", Toast.LENGTH_LONG).show();
                    }
                    finishToRoot(null);
                } else {
                    mResultMap = new HashMap<>();
                    // Otherwise each field is read as key=value.
                    // "ERROR_CODE=0|BID_ID=55|API_REMARKS=ok" gives three entries, a field with no
                    // '=' maps to "", and for "A=b=c" only "b" is kept.
                    for (String keySet : resultStrings) {
                        String[] keySetString = keySet.split("=");
                        if (keySetString.length > 1) {
                            mResultMap.put(keySetString[0], keySetString[1]);
                        } else {
                            mResultMap.put(keySetString[0], "");
                        }
                    }
                    // An ERROR_CODE of "0" means success. A missing key gives null, which never
                    // equals "0", so it falls through to the remarks toast.
                    if ("0".equalsIgnoreCase(mResultMap.get("ERROR_CODE"))) {
                        if (isCancel) {
                            TradeDialogs dialogHelper = new TradeDialogs(IpoConfirmationActivity.this);
                            // The cancel screen closes only after the user taps OK.
                            dialogHelper.showAlertDialog(this, "", "Order has been cancelled successfully.", "OK", true);
                            dialogHelper.setOkListener(new TradeDialogs.OkListener() {
                                @Override
                                public void onOk(Dialog dialog) {
                                    finishToRoot(null);
                                }
                            });
                        } else {
                            TradeDialogs dialogHelper = new TradeDialogs(IpoConfirmationActivity.this);
                            // A new or modified order shows the UPI dialog with the bid id and
                            // remarks, and this activity handles its continue action. This path
                            // does not call finishToRoot itself.
                            dialogHelper.showUpiDialog(IpoConfirmationActivity.this, mResultMap.get("BID_ID"), mResultMap.get("API_REMARKS"));
                            dialogHelper.setContinueListener(IpoConfirmationActivity.this);
                        }
                    } else {
                        Toast.makeText(IpoConfirmationActivity.this, mResultMap.get("API_REMARKS"), Toast.LENGTH_LONG).show();
                        finishToRoot(null);
                    }
                }
            } else {
                // A reply with no '|' is shown whole, and then the screen closes.
                Toast.makeText(this, response, Toast.LENGTH_LONG).show();
                finishToRoot(null);
            }
        }

    }


    @Override
    public void onError(String errorMessage) {
        hideProgressDialog();
        confirmButton.setVisibility(View.VISIBLE);
        // A null message only restores the button and hides the dialog.
        if (errorMessage != null)
            AppConfig.getInstance().showToast(IpoConfirmationActivity.this, errorMessage, Toast.LENGTH_LONG);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the title is set again from the same flags
        // populateViews used.
        super.onBackPressed();
        if (isModify) {
            setTitle("MODIFY ORDER");
        }else if (isCancel) {
            setTitle("CANCEL ORDER");
        } else {
            setTitle("ORDER CONFIRMATION");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pairs with the register call in onResume, so the sensor listener is active only
            // while this screen is in the foreground; failures are only logged.
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            SensorHelper.getInstance().register(this, getSupportFragmentManager(), false, "");
            Configuration configuration = new Configuration(getResources().getConfiguration());
            // The configuration is reapplied each time the screen returns to the foreground.
            AppHelper2.getInstance().applyConfiguration(this, configuration);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void finishToRoot(Fragment fragment) {

        // Acts only when fragment is null. Every activity in the shared static list except the one
        // at index 0 is finished, then a local broadcast with action "IPO" is sent.
        if (fragment == null) {
            for (int i = 1; i < com.zenmera.genericmodule.Global.BaseActivity.activities.size(); i++) {
                com.zenmera.genericmodule.Global.BaseActivity.activities.get(i).finish();
            }
            Intent intent = new Intent();
            intent.setAction("IPO");
            LocalBroadcastHelper.getInstance(IpoConfirmationActivity.this).sendBroadcast(intent);
        }
    }
}
