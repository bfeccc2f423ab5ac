/*
 * Lets the user set a price alert on one scrip: an above price, a below price, event conditions
 * and delivery channels. These are sent to a remote service, and the screen also loads the alerts
 * already stored for that scrip. onCreate reads the scrip from the intent, picks a form
 * configuration from a raw JSON resource by segment type, adds an LTP fragment that reports the
 * last price and scrip switches, and requests the existing alerts through AlertFetchTask. Checkbox
 * clicks keep the conditions and channelOutList lists in step, and the save button runs
 * buildListStrings, validateInput and the create request in that order. Server results come back
 * through the AlertListener callbacks, and local broadcast receivers are registered in onResume
 * and removed in onPause.
 */
package com.zenmera.androidsharemobile.SetAlert.CreateAlert.Controller;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SetAlert.models.PriceAlertNotificationModel;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.widget.CustomButton;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.alerts.AlertFetchTask;
import app.alerts.LtpUpdateFragment;
import app.codec.AppConfig;
import app.codec.ToolbarTinter;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.enums.ExchangeSegment;
import app.master2.ScripRepository;
import app.pricealert.AlertFormConfig;
import app.pricealert.PriceAlertScriptTypeList;
import app.service.AppHelper2;
import app.termsdialog.DecimalInputFilter;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeatureFlag;
import app.util.FeatureSettings;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import analytics.FirebaseTracker;
import feedback.FeedbackUiState;
import feedback.SensorHelper;
import broadcast.LocalBroadcastHelper;
import market.SegmentType;
import pricealert.PriceAlertDialogFragment;
import app.alerts3.AlertInfo;
import quote2.MarketData;
import review.AppReviewUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * This class is used to create Alerts.
 * It contains the views in which the user sets the price limits and options for an alert.
 */
public class CreateAlertActivity extends BaseActivity implements View.OnClickListener,
        AlertFetchTask.AlertListener, LtpUpdateFragment.LtpListener {

    /**
     * Set in onCreate and cleared in onDestroy, so it refers to the live screen only between those
     * two calls; the lint suppression is needed because a static field holds an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static CreateAlertActivity currentInstance;
    /**
     * Tag for the LogHelper messages written when there is no network.
     */
    private final String logTag = this.getClass().getSimpleName();
    /**
     * Obtained in onCreate; registerReceivers and unregisterReceivers both go through it, so they
     * depend on that lookup having succeeded.
     */
    private LocalBroadcastHelper broadcastManager;
    Toolbar alertToolbar;
    private CheckBox chkEmail;
    private CheckBox chkSMS;

    /**
     * Above-price field; non-empty text makes buildListStrings add condition code "1", and its
     * value is sent as priceGoesAbove.
     */
    private CustomEdittext edPriceGe;
    /**
     * Below-price field; non-empty text makes buildListStrings add condition code "2", and its
     * value is sent as priceBelow.
     */
    private CustomEdittext edPriceLt;
    ImageView editGtPriceButton;
    ImageView editLtPriceButton;
    /**
     * Custom messages chosen in PriceEditFragment; sent with the request, and a non-empty message
     * with an empty matching price field makes validateInput return 4 or 5.
     */
    private String aboveMessage = "";
    private String belowMessage = "";
    /**
     * Passed to the message dialog as "position"; this class only reads these values and never
     * reassigns them.
     */
    private int abovePosition = 0;
    private int belowPosition = 1;

    /**
     * At most one dialog is kept: showProgressDialog4 dismisses the current one before it creates
     * the next.
     */
    private ProgressDialog progressDialog;
    /**
     * Created in onCreate and added by loadLtpFragment; it reports quotes and scrip switches back
     * through the LtpListener methods.
     */
    LtpUpdateFragment ltpFragment;

    /**
     * Overwritten by each request, so it holds the endpoint of the last request started.
     */
    private String serviceUrl;

    /**
     * Comes from the intent extra "ISCRIP_OBJECT" and is replaced when the LTP fragment switches
     * scrip. An exchange value whose remainder by 10 is 3 selects 4 decimal places throughout the
     * screen, and any other value selects 2.
     */
    private IScrip scrip;
    /**
     * Guards the save button so that a second create request cannot start while one is pending.
     */
    boolean submitting;

    //check box notification layout widgets.

    private RelativeLayout weekHighLayout, weekLowLayout, newsLayout, corporateActionLayout, resultLayout,
            boardMeetingLayout, emailLayout, smsLayout;

    /**
     * Each event checkbox maps to a fixed condition code in onClick: high 3, low 4, board meeting
     * 5, result 6, news 7, corporate action 8.
     */
    private CheckBox chkNewHigh, chkNewLow, chkNews, chkCorporateAction, chkResult, chkBoardMeeting;
    /**
     * Built once by createReceivers, then registered in onResume and unregistered in onPause.
     */
    BroadcastReceiver priceAlertReceiver, toolBarReceiver;

    // Selected conditions and delivery channels
    private List<String> conditions;
    /**
     * Codes the user has unchecked since the last load; joined into deleteConditionString and sent
     * as DeleteCondition.
     */
    private List<String> deleteConditionList;
    /**
     * Codes of the stored alerts whose visible flag is "True", filled by onAlertsLoaded through
     * retrieveCondition.
     */
    public List<String> retrievedConditions;
    /**
     * Selected delivery channels as codes, "2" for SMS and "3" for email.
     */
    private List<String> channelOutList;
    public List<String> retrievedChannelOut;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Sorted, comma-joined forms of the lists. validateInput compares the selected strings with
     * the retrieved ones to find a request that would change nothing.
     */
    StringBuilder conditionString;
    StringBuilder channelOutString;
    StringBuilder deleteConditionString;
    StringBuilder retrievedConditionString;
    StringBuilder retrievedChannelOutString;
    /**
     * Segment type number from ScripRepository; passed to the LTP fragment as "SCRIP_TYPE" and
     * used to choose priceAlertStructure.
     */
    int scripType;
    /**
     * Entry from the raw JSON whose type matches the scrip's segment; supplies the exchange
     * toggles for the LTP fragment and the labels for the message dialog.
     */
    private AlertFormConfig priceAlertStructure;

    // Last traded price of the scrip
    float ltpValue;

    /**
     * LTP fragment callback. The stored price is the fallback value that the plus and minus
     * buttons put into an empty field, and the bound for validation codes 2 and 3.
     */
    @Override
    public void onQuoteUpdated(MarketData md) {
        ltpValue = md.getLastPrice();
    }

    /**
     * This method registers the broadcast receivers.
     */
    @Override
    protected void onResume() {
        // Each resume re-applies the configuration, registers the two receivers that onPause
        // removes, and registers the sensor helper.
        super.onResume();
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        registerReceivers();
        SensorHelper.getInstance().register(this, getSupportFragmentManager(), false, "");
    }

    /**
     * Called from onPause so that neither receiver outlives the visible phase of the screen.
     */
    public void unregisterReceivers() {
        broadcastManager.unregisterReceiver(priceAlertReceiver);
        broadcastManager.unregisterReceiver(toolBarReceiver);
    }

    /**
     * Must run before the first registerReceivers call; onCreate calls it, and onResume always
     * comes after onCreate.
     */
    public void createReceivers() {
        priceAlertReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An intent that carries "isSystemIssueError" only shows the system-not-reachable
                // alert; any other intent on this action is treated as a price alert notification.
                if (intent.hasExtra("isSystemIssueError")) {
                    new DialogBoxes(CreateAlertActivity.this).showSingleButtonAlert("Alert",
                            ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getErrDescription(),
                            "OK", true);
                } else {
                    showPriceAlertDialog(intent);
                }
            }
        };
        // Only forces the options menu to be rebuilt.
        toolBarReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                invalidateOptionsMenu();
            }
        };
    }

    /**
     * The action strings here are the names that senders must use with the local broadcast helper.
     */
    public void registerReceivers() {
        broadcastManager.registerReceiver(priceAlertReceiver,
                new IntentFilter("priceAlertReceiver"));
        broadcastManager.registerReceiver(toolBarReceiver,
                new IntentFilter("toolBarReceiver"));
    }

    /**
     * Copies the "model" parcelable into the fragment arguments when it is present; without it the
     * dialog gets an empty bundle. The fragment is handed to FeedbackUiState before it is shown,
     * and any failure is logged rather than thrown.
     */
    public void showPriceAlertDialog(Intent intent) {
        try {
            invalidateOptionsMenu();
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            PriceAlertDialogFragment priceAlertDialogFragment = new PriceAlertDialogFragment();
            Bundle bundle = new Bundle();
            if (intent.hasExtra("model")) {
                PriceAlertNotificationModel model =
                        intent.getParcelableExtra("model");
                bundle.putParcelable("model", model);
            }
            priceAlertDialogFragment.setArguments(bundle);
            FeedbackUiState.getInstance().setFragment(priceAlertDialogFragment);
            priceAlertDialogFragment.show(supportFragmentManager, "priceAlertDialogFragment");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("showDialogFragment()",
                    "Error", e, "CreateAlertActivity");
        }

    }

    /**
     * onConfigChanged method is overridden and re-applies the configuration to this activity.
     *
     * @param newConfig : new Configuration instance.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies a copy of the new configuration so the screen keeps the app-wide settings
        // after a change.
        super.onConfigurationChanged(newConfig);
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    /****************************************************************************************************************
     * onCreate Method Description Like Here we have all method and properties
     * which are needed to initialized at the time of screen loading. This
     * method get call when Activity loads first time.
     ****************************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the steps below matters because each one reads state that an earlier step
        // sets.
        super.onCreate(savedInstanceState);

        // A failure here is only logged; the receiver calls that follow still use
        // broadcastManager.
        try {
            broadcastManager = LocalBroadcastHelper.getInstance(this);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // Configuration and theme are applied before setContentView so that the layout is inflated
        // with them.
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        ThemeManager.applyTheme(this);
        setContentView(R.layout.activity_create_alert);

        currentInstance = this;

        Intent intent = getIntent();
        // Views, scrip and priceAlertStructure are only set when the intent has extras; later
        // steps read all three.
        if (intent != null && intent.getExtras() != null) {
            scrip = intent.getExtras().getParcelable("ISCRIP_OBJECT");
            initializeViews();
            loadPriceAlertStructure();
        }

        // Added after loadPriceAlertStructure because loadLtpFragment reads scripType and the
        // toggles of priceAlertStructure.
        ltpFragment = new LtpUpdateFragment();
        loadLtpFragment(ltpFragment);
        setCheckBoxList();
        // The lists must exist before the fetch callbacks and the email click below write to them.
        initLists();
        // The first load shows the progress dialog (refresh is false); the result arrives in
        // onAlertsLoaded or onError.
        getPriceAlertByScrip(false);
        createReceivers();
        // This must run after initLists(). The click flips the email box and goes through onClick
        // to toggleChannelOut, which adds channel "3" to channelOutList. Email is therefore
        // preselected before any alerts load.
        chkEmail.performClick();

        // Returning false from onCreateActionMode stops the text selection action mode from
        // starting, so no copy or paste menu appears on the above-price field.
        edPriceGe.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            // Called when the action mode is created; startActionMode() was called
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            // Called each time the action mode is shown. Always called after onCreateActionMode, but
            // may be called multiple times if the mode is invalidated.
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            // Called when the user exits the action mode
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        // Same as above, for the below-price field.
        edPriceLt.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            // Called when the action mode is created; startActionMode() was called
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            // Called each time the action mode is shown. Always called after onCreateActionMode, but
            // may be called multiple times if the mode is invalidated.
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            // Called when the user exits the action mode
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    /*PRice alert structure*/

    private void loadPriceAlertStructure() {
        // Looks up the segment type from the exchange value, getQuantity() and the scrip code, and
        // stores it in scripType before any parsing, so the type is kept even if reading the JSON
        // fails.
        try {
            int segmentTypeValue = ScripRepository.getInstance().getScripType2(this, scrip.getExchange().getValue(),
                    scrip.getQuantity(), scrip.getScripCode());
            scripType = segmentTypeValue;
            String scripTypeName = SegmentType.getStringValue(segmentTypeValue);

            // The raw resource holds one JSON object that Gson maps to PriceAlertScriptTypeList;
            // its scriptTypes entries are matched by name against the segment type.
            InputStream inputStream = getResources().openRawResource(R.raw.price_alert_structure);
            String json = readRawStream(inputStream).trim();

            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            PriceAlertScriptTypeList list = gson.fromJson(parser.parse(json).getAsJsonObject(), PriceAlertScriptTypeList.class);

            // The loop does not stop at the first match, so the last entry whose type matches
            // (ignoring case) wins; if none match, priceAlertStructure keeps its earlier value.
            for (AlertFormConfig item : list.scriptTypes) {
                if (item.type.equalsIgnoreCase(scripTypeName)) {
                    priceAlertStructure = item;
                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("getDataFromJson",
                    "Error", e, "CreateAlertActivity");
        }
    }


    /**
     * Joins the lines without separators, which leaves the JSON meaning unchanged because line
     * breaks are only whitespace there. On an IOException it returns whatever was read so far, and
     * the reader is closed in every case.
     */
    private String readRawStream(InputStream stream) {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            String line;
            bufferedReader = new BufferedReader(new InputStreamReader(stream));
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            ExceptionLogger.logException(e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    ExceptionLogger.logException(e);
                }
            }
        }
        return sb.toString();
    }


    /**
     * Binds the views, sets the price input filters and click listeners and sets up the toolbar.
     */
    private void initializeViews() {

        try {
            alertToolbar = findViewById(R.id.app_bar);

            CustomTextView txtGreaterMinus = findViewById(R.id.txtGtMinus);
            CustomTextView txtGreaterPlus = findViewById(R.id.txtGtPlus);
            CustomTextView txtLessMinus = findViewById(R.id.txtLtMinus);
            CustomTextView txtLessPlus = findViewById(R.id.txtLtPlus);

            edPriceGe = findViewById(R.id.ed_price_greater_then);
            edPriceLt = findViewById(R.id.ed_price_less_then);
            editGtPriceButton = findViewById(R.id.EditGtPrice);
            editLtPriceButton = findViewById(R.id.EditLtPrice);

            weekHighLayout = findViewById(R.id.week_high);
            weekLowLayout = findViewById(R.id.week_low);
            newsLayout = findViewById(R.id.news);
            corporateActionLayout = findViewById(R.id.corporate_action);
            resultLayout = findViewById(R.id.result);
            boardMeetingLayout = findViewById(R.id.board_meeting);
            emailLayout = findViewById(R.id.email);
            smsLayout = findViewById(R.id.sms);

            chkNewHigh = findViewById(R.id.chk_week_high);
            chkNewLow = findViewById(R.id.chk_week_low);
            chkNews = findViewById(R.id.chk_news);
            chkCorporateAction = findViewById(R.id.chk_corporate_action);
            chkResult = findViewById(R.id.chk_result);
            chkBoardMeeting = findViewById(R.id.chk_board_meeting);
            chkEmail = findViewById(R.id.chk_email);
            chkSMS = findViewById(R.id.chk_sms);

            CustomButton btnCancel = findViewById(R.id.btnCancel);
            CustomButton btnSaveAlert = findViewById(R.id.btnSaveAlert);

            // The decimal filter's second argument follows the same split used for formatting: 4
            // for exchanges whose value leaves remainder 3 when divided by 10, and 2 otherwise.
            if (scrip.getExchange().getValue() % 10 == 3) {
                edPriceGe.setFilters(new InputFilter[]{new DecimalInputFilter(7, 4, edPriceGe)});
                edPriceLt.setFilters(new InputFilter[]{new DecimalInputFilter(7, 4, edPriceLt)});
            } else {
                edPriceGe.setFilters(new InputFilter[]{new DecimalInputFilter(7, 2, edPriceGe)});
                edPriceLt.setFilters(new InputFilter[]{new DecimalInputFilter(7, 2, edPriceLt)});
            }

            //set pull to refresh
            swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

            // A pull refreshes without the progress dialog; stopRefreshing runs from
            // onAlertsLoaded, onRefreshFinished, or the no-network branch.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshAlerts();
                }
            });

            // Focus is moved off both price fields onto a button so neither field starts focused.
            edPriceGe.clearFocus();
            edPriceLt.clearFocus();
            txtLessPlus.requestFocus();

            // Row layouts and checkboxes share one listener; a row click is forwarded to its
            // checkbox in onClick.
            weekHighLayout.setOnClickListener(this);
            weekLowLayout.setOnClickListener(this);
            newsLayout.setOnClickListener(this);
            corporateActionLayout.setOnClickListener(this);
            resultLayout.setOnClickListener(this);
            boardMeetingLayout.setOnClickListener(this);
            emailLayout.setOnClickListener(this);
            smsLayout.setOnClickListener(this);

            chkNewHigh.setOnClickListener(this);
            chkNewLow.setOnClickListener(this);
            chkNews.setOnClickListener(this);
            chkResult.setOnClickListener(this);
            chkCorporateAction.setOnClickListener(this);
            chkBoardMeeting.setOnClickListener(this);
            chkSMS.setOnClickListener(this);
            chkEmail.setOnClickListener(this);

            txtGreaterMinus.setOnClickListener(this);
            txtGreaterPlus.setOnClickListener(this);
            txtLessMinus.setOnClickListener(this);
            txtLessPlus.setOnClickListener(this);

            btnSaveAlert.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            editGtPriceButton.setOnClickListener(this);
            editLtPriceButton.setOnClickListener(this);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("initializeViews()-1",
                    "Error", e, "CreateAlertActivity");
        }
        // A separate try block means the toolbar is still set up even if binding the views above
        // failed.
        try {
            setSupportActionBar(alertToolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);

                setTitle("Set Alert");
                // Theme 0 gets a black navigation icon; any other theme gets the whiteSmoke
                // colour.
                if (ThemeManager.currentTheme == 0) {
                    ToolbarTinter.tintNavigationIcon(Color.BLACK, this, actionBar, alertToolbar);
                } else {
                    ToolbarTinter.tintNavigationIcon(ContextCompat.getColor(this, R.color.whiteSmoke), this, actionBar, alertToolbar);
                }

                // The navigation icon goes through onBackPressed so that the title reset there
                // runs as well.
                alertToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("initializeViews()-2",
                    "Error", e, "CreateAlertActivity");
        }
    }

    /**
     * This is the ViewOnClickListener interface's method,
     * whenever any view in this activity is clicked then this method get called.
     * here we handled click for views like(see in switch case)
     *
     * @param view :  the clicked View instance.
     */
    @Override
    public void onClick(View view) {
        // Row clicks call performClick on their checkbox. The checkbox flips its state and calls
        // onClick again with its own id, which reaches toggleCondition or toggleChannelOut. Codes
        // 1 and 2 are not set here; buildListStrings sets them from the price fields.
        try {
            switch (view.getId()) {
                case R.id.week_high:
                    chkNewHigh.performClick();
                    break;

                case R.id.week_low:
                    chkNewLow.performClick();
                    break;

                case R.id.corporate_action:
                    chkCorporateAction.performClick();
                    break;

                case R.id.result:
                    chkResult.performClick();
                    break;

                case R.id.news:
                    chkNews.performClick();
                    break;

                case R.id.board_meeting:
                    chkBoardMeeting.performClick();
                    break;

                case R.id.email:
                    chkEmail.performClick();
                    break;

                case R.id.sms:
                    chkSMS.performClick();
                    break;

                // chk.isChecked() is read inside the helper after the click has already flipped
                // the box, so a checked box means the condition has just been selected.
                case R.id.chk_week_high:
                    toggleCondition(view, String.valueOf(3), chkNewHigh);
                    break;

                case R.id.chk_week_low:
                    toggleCondition(view, String.valueOf(4), chkNewLow);
                    break;

                case R.id.chk_corporate_action:
                    toggleCondition(view, String.valueOf(8), chkCorporateAction);
                    break;

                case R.id.chk_result:
                    toggleCondition(view, String.valueOf(6), chkResult);
                    break;

                case R.id.chk_news:
                    toggleCondition(view, String.valueOf(7), chkNews);
                    break;

                case R.id.chk_board_meeting:
                    toggleCondition(view, String.valueOf(5), chkBoardMeeting);
                    break;

                // Delivery codes are "3" for email and "2" for SMS; they go into channelOutList,
                // not into conditions.
                case R.id.chk_email:
                    toggleChannelOut(view, String.valueOf(3), chkEmail);
                    break;

                case R.id.chk_sms:
                    toggleChannelOut(view, String.valueOf(2), chkSMS);
                    break;

                // buildListStrings must run before createAlert because validateInput and the
                // request read the strings it builds.
                case R.id.btnSaveAlert:
                    // submitting blocks a second request while one is in flight. Every failure
                    // path in createAlert(), onError() and onAlertCreated() sets it back to
                    // false.
                    if (!submitting) {
                        submitting = true;
                        buildListStrings();
                        createAlert();
                    }
                    break;

                case R.id.btnCancel:
                    finish();
                    break;

                // An empty field is filled with the last price. A lone "." becomes zero and
                // returns at once. Any other value is lowered by 1 and floored at 0. Examples:
                // "12.50" becomes "11.50", "0.75" becomes "0.00", and on a 4-decimal exchange
                // "12.5" becomes "11.5000".
                case R.id.txtGtMinus:
                    if (!edPriceGe.getText().toString().isEmpty()) {
                        if (edPriceGe.getText().toString().equals(".")) {
                            edPriceGe.setText(String.format(Locale.US, scrip.getExchange().getValue() % 10 == 3 ? "%.4f" : "%.2f", 0.0));
                            return;
                        }
                        // The text is parsed before clear() because clear() empties the same
                        // Editable that getText() returns.
                        float price = Float.parseFloat(edPriceGe.getText().toString());
                        edPriceGe.getText().clear();
                        if (scrip.getExchange().getValue() % 10 == 3) {
                            edPriceGe.append(String.format(Locale.US, "%.4f", price > 1 ? (price - 1) : 0));
                        } else {
                            edPriceGe.append(String.format(Locale.US, "%.2f", price > 1 ? (price - 1) : 0));
                        }
                    } else {
                        edPriceGe.getText().clear();
                        if (scrip.getExchange().getValue() % 10 == 3) {
                            edPriceGe.append(String.format(Locale.US, "%.4f", ltpValue));
                        } else {
                            edPriceGe.append(String.format(Locale.US, "%.2f", ltpValue));
                        }
                    }
                    break;

                // Raises the value by 1 unless it equals 9999999.00, which is kept. For example,
                // "99.99" becomes "100.99". An empty field takes the last price, and "." becomes
                // zero.
                case R.id.txtGtPlus:
                    if (!edPriceGe.getText().toString().isEmpty()) {
                        if (edPriceGe.getText().toString().equals(".")) {
                            edPriceGe.setText(String.format(Locale.US, scrip.getExchange().getValue() % 10 == 3 ? "%.4f" : "%.2f", 0.0));
                            return;
                        }
                        // The text is copied before clear() empties the Editable it comes from.
                        String text = edPriceGe.getText().toString();
                        edPriceGe.getText().clear();
                        float price = Float.parseFloat(text);
                        if (scrip.getExchange().getValue() % 10 == 3) {
                            edPriceGe.append(String.format(Locale.US, "%.4f", price != 9999999.00 ? (price + 1) : 9999999.00));
                        } else {
                            edPriceGe.append(String.format(Locale.US, "%.2f", price != 9999999.00 ? (price + 1) : 9999999.00));
                        }
                    } else {
                        edPriceGe.getText().clear();
                        if (scrip.getExchange().getValue() % 10 == 3) {
                            edPriceGe.append(String.format(Locale.US, "%.4f", ltpValue));
                        } else {
                            edPriceGe.append(String.format(Locale.US, "%.2f", ltpValue));
                        }
                    }
                    break;

                // Same rules as the above-price minus button, applied to the below-price field.
                case R.id.txtLtMinus:
                    if (!edPriceLt.getText().toString().isEmpty()) {
                        if (edPriceLt.getText().toString().equals(".")) {
                            edPriceLt.setText(String.format(Locale.US, scrip.getExchange().getValue() % 10 == 3 ? "%.4f" : "%.2f", 0.0));
                            return;
                        }
                        float price = Float.parseFloat(edPriceLt.getText().toString());
                        edPriceLt.getText().clear();
                        if (scrip.getExchange().getValue() % 10 == 3) {
                            edPriceLt.append(String.format(Locale.US, "%.4f", price > 1 ? (price - 1) : 0));
                        } else {
                            edPriceLt.append(String.format(Locale.US, "%.2f", price > 1 ? (price - 1) : 0));
                        }
                    } else {
                        edPriceLt.getText().clear();
                        if (scrip.getExchange().getValue() % 10 == 3) {
                            edPriceLt.append(String.format(Locale.US, "%.4f", ltpValue));
                        } else {
                            edPriceLt.append(String.format(Locale.US, "%.2f", ltpValue));
                        }
                    }
                    break;

                // Same rules as the above-price plus button, applied to the below-price field.
                case R.id.txtLtPlus:
                    if (!edPriceLt.getText().toString().isEmpty()) {
                        if (edPriceLt.getText().toString().equals(".")) {
                            edPriceLt.setText(String.format(Locale.US, scrip.getExchange().getValue() % 10 == 3 ? "%.4f" : "%.2f", 0.0));
                            return;
                        }
                        float price = Float.parseFloat(edPriceLt.getText().toString());
                        edPriceLt.getText().clear();
                        if (scrip.getExchange().getValue() % 10 == 3) {
                            edPriceLt.append(String.format(Locale.US, "%.4f", price != 9999999.00 ? (price + 1) : 9999999.00));
                        } else {
                            edPriceLt.append(String.format(Locale.US, "%.2f", price != 9999999.00 ? (price + 1) : 9999999.00));
                        }
                    } else {
                        edPriceLt.getText().clear();
                        if (scrip.getExchange().getValue() % 10 == 3) {
                            edPriceLt.append(String.format(Locale.US, "%.4f", ltpValue));
                        } else {
                            edPriceLt.append(String.format(Locale.US, "%.2f", ltpValue));
                        }
                    }
                    break;

                // The dialog receives the side ("above"), the current message and the position;
                // its listener writes the result back to aboveMessage or belowMessage.
                case R.id.EditGtPrice:
                    Bundle aboveArgs = new Bundle();
                    aboveArgs.putBoolean("above", true);
                    aboveArgs.putString("message", aboveMessage);
                    aboveArgs.putInt("position", abovePosition);
                    showCustomMessageDialog(aboveArgs);
                    break;

                case R.id.EditLtPrice:
                    Bundle belowArgs = new Bundle();
                    belowArgs.putBoolean("above", false);
                    belowArgs.putString("message", belowMessage);
                    belowArgs.putInt("position", belowPosition);
                    showCustomMessageDialog(belowArgs);
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("onClick()",
                    "Error", e, "CreateAlertActivity");
        }
    }

    /**
     * Checks the network, validates, and then posts the form. Every branch that does not start a
     * request resets submitting, so the save button works again.
     */
    private void createAlert() {

        try {
            if (NetworkUtils.isNetworkConnected(this)) {

                byte error = validateInput();
                if (error == 0) {

                    serviceUrl = "https://api.example/service/pricealert/createPriceAlert";
                    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                    // Long.parseLong throws on a customer id that is not numeric; the catch below
                    // resets submitting and logs the error.
                    params.put("customerId", Long.parseLong(UserSession.getInstance().customerId));
                    params.put("token", scrip.getQuantity());
                    params.put("symbol", scrip.getSymbol());
                    // LinkedHashMap keeps the parameters in insertion order. The exchange and
                    // ChannelIn values are narrowed to short before they are added.
                    params.put("Exchange", (short) scrip.getExchange().getValue());
                    params.put("priceGoesAbove", (edPriceGe.getText().toString().trim()));
                    params.put("priceGoesAboveMessage", aboveMessage);
                    params.put("priceBelow", (edPriceLt.getText().toString().trim()));
                    params.put("priceBelowMessage", belowMessage);
                    params.put("condition", conditionString.toString());
                    params.put("ChannelIn", (short) MobileAppType.MOBILE_AND.toValue());
                    params.put("ChannelOut", channelOutString.toString());
                    params.put("DeleteCondition", deleteConditionString.toString());

                    // Request type 2 creates an alert, while getPriceAlertByScrip uses type 1 to
                    // retrieve alerts. The reply arrives in onAlertCreated or onError, and either
                    // one dismisses the dialog shown next.
                    AlertFetchTask task = new AlertFetchTask(this, (byte) 2, params, serviceUrl);
                    task.setListener(this);
                    task.fetch(serviceUrl);
                    showProgressDialog4();
                } else {
                    TradeDialogs dialog = new TradeDialogs(this);
                    String message = "";
                    // Each validation code maps to a message and, where one applies, to the field
                    // that gets focus.
                    switch (error) {
                        case 1:
                            message = "Select at least one Notification and one Delivery option";
                            edPriceGe.requestFocus();
                            break;

                        case 2:
                            message = "Above Price must be greater than or equal to " + ViewUtils2.formatFloat(ltpValue, 2);
                            edPriceGe.requestFocus();
                            break;

                        case 3:
                            message = "Below Price must be less than or equal to " + ViewUtils2.formatFloat(ltpValue, 2);
                            edPriceLt.requestFocus();
                            break;

                        case 4:
                            message = "Above Price is not set.";
                            edPriceGe.requestFocus();
                            break;

                        case 5:
                            message = "Below Price is not set.";
                            edPriceLt.requestFocus();
                            break;

                        case 6:
                            message = "Nothing To Update";
                            break;

                        // If the above field holds a positive number, the zero or negative value
                        // must be in the below field, so focus moves there. For example, above
                        // "10" and below "0" focuses the below field.
                        case 7:
                            message = "Price must be Greater than 0";
                            if (!edPriceGe.getText().toString().isEmpty() && Float.parseFloat(edPriceGe.getText().toString()) > 0)
                                edPriceLt.requestFocus();
                            else
                                edPriceGe.requestFocus();
                            break;
                    }
                    // Reset before the dialog appears so the user can correct the input and save
                    // again.
                    submitting = false;
                    dialog.showAlertDialog(this, "Alert", message, "Ok", false);
                }
            } else {
                // Without a network no request is made; the user sees the no-network alert and can
                // press save again.
                LogHelper.logError(logTag, "No Network Exception From Price Alert");
                TradeDialogs.showNoNetworkAlert(this);
                submitting = false;
            }
        } catch (Exception e) {
            submitting = false;
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("createAlert()",
                    "Error", e, "CreateAlertActivity");
        }
    }

    /**
     * This method validates the entered prices and the selected options.
     *
     * @return : 0 if the input is valid or could not be checked.
     * 1 if no notification condition or no delivery option is selected.
     * 2 if the above price is empty or less than the LTP.
     * 3 if the below price is empty or greater than the LTP.
     * 4 if an above message is set without an above price.
     * 5 if a below message is set without a below price.
     * 6 if the conditions and delivery options are unchanged.
     * 7 if a price is 0 or less.
     */
    private byte validateInput() {
        // Because buildListStrings adds code "1" only for a non-empty above field, check 2 is in
        // effect skipped when that field is empty, and the same holds for code "2" and check 3. A
        // parse error falls through to the catch, which returns 0.
        try {
            // check notification
            if (conditions.size() <= 0 || channelOutList.size() <= 0) {
                return 1; // no condition or no delivery selected
            }


            if (conditions.contains(String.valueOf(1))) {
                String priceText = edPriceGe.getText().toString().trim();

                // With a last price of 100.0, an above price of "99.5" returns 2 and "100" passes.
                if (TextUtils.isEmpty(priceText) || priceText.equals(".") || Float.parseFloat(priceText) < ltpValue)
                    return 2;
            }

            if (conditions.contains(String.valueOf(2))) {
                String priceText = edPriceLt.getText().toString().trim();
                // With a last price of 100.0, a below price of "100.5" returns 3 and "100" passes.
                if (TextUtils.isEmpty(priceText) || priceText.equals(".") || Float.parseFloat(priceText) > ltpValue)
                    return 3;
            }

            if (!aboveMessage.isEmpty() && edPriceGe.getText().toString().isEmpty()) {
                return 4;
            }

            if (!belowMessage.isEmpty() && edPriceLt.getText().toString().isEmpty()) {
                return 5;
            }

            // This compares against the strings built by buildListStrings() and onAlertsLoaded(),
            // so it only holds if buildListStrings() ran first. The save button always calls it
            // just before createAlert(). Both sides are sorted and joined with commas. Example:
            // selected [7,3] and retrieved [3,7] both become "3,7", which gives 6.
            if (conditionString.toString().equals(retrievedConditionString.toString()) && channelOutString.toString().equals(retrievedChannelOutString.toString())) {
                return 6;
            }

            // Checks run in order and the first failure wins. A zero or negative price is only
            // reported once codes 1–6 have passed.
            if (!edPriceGe.getText().toString().isEmpty() && Float.parseFloat(edPriceGe.getText().toString()) <= 0) {
                return 7;
            }else if (!edPriceLt.getText().toString().isEmpty() && Float.parseFloat(edPriceLt.getText().toString()) <= 0) {
                return 7;
            } else {
                return 0;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("checkValidation()",
                    "Error", e, "CreateAlertActivity");
        }
        return 0;
    }

    /**
     * For a cash-segment scrip the array has one element, the scrip itself. For any other segment
     * it has two: the scrip, then the scrip with the same code on the matching cash exchange. If
     * the lookup throws, the two-slot array is returned with empty slots.
     */
    private Parcelable[] getScripParcelables() {

        Parcelable[] parcelArray = new Parcelable[2];

        try {
            ExchangeSegment segment = ExchangeSegment.getSegment(scrip.getExchange());

            if (segment != ExchangeSegment.CASH) {
                IScrip spotScrip = ScripRepository.getInstance().resolveScrip(this,
                        Exchanges.getCashExchangeValue(scrip.getExchange()).getValue(), scrip.getScripCode());
                parcelArray[0] = scrip;
                parcelArray[1] = spotScrip;
            }
            else {
                parcelArray = new Parcelable[1];
                parcelArray[0] = scrip;
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("getParcelableArrayOfScripObjects()",
                    "Error", e, "CreateAlertActivity");
        }

        return parcelArray;

    }

    /**
     * refresh is true for a pull-to-refresh: no progress dialog is shown, because the swipe
     * indicator is already visible, and the no-network branch stops that indicator. Request type 1
     * retrieves alerts, and the list arrives in onAlertsLoaded.
     */
    private void getPriceAlertByScrip(boolean refresh) {
        try {
            if (NetworkUtils.isNetworkConnected(this)) {

                serviceUrl = "https://api.example/service/pricealert/retrievePriceAlertByScrip";
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("CustId", Long.parseLong(UserSession.getInstance().customerId));
                // The scrip code parameter takes its value from getQuantity(), the same value that
                // createAlert sends as "token".
                params.put("ScripCode", scrip.getQuantity());
                AlertFetchTask task = new AlertFetchTask(this,
                        (byte) 1, params, serviceUrl);
                task.setListener(this);
                task.fetch(serviceUrl);
                if (!refresh)
                    showProgressDialog4();
            } else {
                LogHelper.logError(logTag, "No Network Exception From Price Alert");
                TradeDialogs.showNoNetworkAlert(this);
                if (refresh)
                    stopRefreshing();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("getPriceAlertByScript()",
                    "Error", e, "CreateAlertActivity");
        }
    }

    /**
     * Initializes the condition and channel lists and their string forms.
     */
    private void initLists() {
        // The string builders start empty, so before any alerts load, the retrieved strings
        // compare as empty in validateInput.
        conditions = new ArrayList<>();
        deleteConditionList = new ArrayList<>();
        retrievedConditions = new ArrayList<>();
        channelOutList = new ArrayList<>();
        retrievedChannelOut = new ArrayList<>();
        retrievedConditionString = new StringBuilder();
        retrievedChannelOutString = new StringBuilder();
        channelOutString = new StringBuilder();
        conditionString = new StringBuilder();
        deleteConditionString = new StringBuilder();
    }

    /**
     * This method adds the LTP fragment and passes it the scrips and the exchange toggle details.
     *
     * @param fragment : the LTP fragment.
     */
    private void loadLtpFragment(Fragment fragment) {
        // The fragment is committed with commitAllowingStateLoss, so the add goes ahead even after
        // the activity state has been saved.
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.frame_ltp, fragment,
                    fragment.getClass().getName());
            fragmentTransaction.commitAllowingStateLoss();

            Bundle bundle = new Bundle();
            bundle.putInt("SCRIP_TYPE", scripType);
            bundle.putParcelableArray("ISCRIP_OBJECT_ARRAY", getScripParcelables());

            fragment.setArguments(bundle);

            // Both exchange toggles are passed through only when both are visible in the
            // configuration; otherwise both are hidden and only their texts are passed. Entries 0
            // and 1 of toggles must exist in either branch.
            if (priceAlertStructure.toggles.get(0).visible &&
                    priceAlertStructure.toggles.get(1).visible) {

                bundle.putBoolean("isNSEVisible", priceAlertStructure.toggles.get(0).visible);
                bundle.putBoolean("isNSEClickable", priceAlertStructure.toggles.get(0).clickable);
                bundle.putString("NSEtext", priceAlertStructure.toggles.get(0).value);
                bundle.putString("NSEExchange", priceAlertStructure.toggles.get(0).exchange);
                bundle.putBoolean("isBSEVisible", priceAlertStructure.toggles.get(1).visible);
                bundle.putBoolean("isBSEClickable", priceAlertStructure.toggles.get(1).clickable);
                bundle.putString("BSEtext", priceAlertStructure.toggles.get(1).value);
                bundle.putString("BSEExchange", priceAlertStructure.toggles.get(1).exchange);
            } else {
                bundle.putBoolean("isNSEVisible", false);
                bundle.putBoolean("isBSEVisible", false);
                bundle.putString("NSEtext", priceAlertStructure.toggles.get(0).value);
                bundle.putString("BSEtext", priceAlertStructure.toggles.get(1).value);
            }

            fragment.setArguments(bundle);

            // setListener runs last, so an exception in any step above leaves the fragment without
            // this activity as its listener.
            ltpFragment.setListener(this);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("loadLTPFragment()",
                    "Error", e, "CreateAlertActivity");
        }
    }

    /**
     * Called when a scrip is selected in the LTP fragment; reloads the alerts of that scrip.
     * @param scrip IScrip
     */
    @Override
    public void onNseScripChanged(IScrip scrip) {
        // Switching scrip clears the selected and deleted conditions and reloads the alerts of the
        // new scrip with the progress dialog. channelOutList is not cleared, so the delivery
        // choices carry over.
        this.scrip = scrip;
        conditions.clear();
        deleteConditionList.clear();
        getPriceAlertByScrip(false);
    }

    @Override
    public void onBseScripChanged(IScrip scrip) {
        // Same handling as onNseScripChanged, for the other exchange.
        this.scrip = scrip;
        conditions.clear();
        deleteConditionList.clear();
        getPriceAlertByScrip(false);
    }

    @Override
    public void onFeedLoaded(ArrayList<MarketData> feed) {
    }

    @Override
    public void onError(String error) {
        // Every error ends the pending request, so the dialog is dismissed and the save button is
        // enabled again before the error is handled.
        dismissProgressDialog();
        submitting = false;
        // Both expiry strings lead to the session-expired dialog.
        if (error.equals("session_expired")) {
            TradeDialogs alertDialogTrade = new TradeDialogs(this);
            alertDialogTrade.showSessionExpired(this);
        } else if (error.equals("aes_expired")) {
            new TradeDialogs(this).showSessionExpired(this);
        } else {
            // The system-not-reachable description, compared without case, produces no toast; any
            // other error shows the generic unknown-error toast.
            if (error.equalsIgnoreCase(ErrorCode.ERR_CODE_SYSTEM_NOT_RECHABLE.getErrDescription())) {
                return;
            }
            Toast.makeText(CreateAlertActivity.this, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAlertsLoaded(ArrayList<AlertInfo> result) {

        try {
            // Runs for both the first load and a refresh; the six event boxes and the retrieved
            // lists are reset first so the screen shows only this response.
            stopRefreshing();
            dismissProgressDialog();
            chkNewHigh.setChecked(false);
            chkNewLow.setChecked(false);
            chkNews.setChecked(false);
            chkCorporateAction.setChecked(false);
            chkResult.setChecked(false);
            chkBoardMeeting.setChecked(false);
            retrievedConditions.clear();
            retrievedChannelOut.clear();
            retrievedConditionString = new StringBuilder();
            retrievedChannelOutString = new StringBuilder();

            // On an empty result everything stays cleared and conditions is left as it is.
            if (result.size() > 0) {

                for (int i = 0; i < result.size(); i++) {
                    retrieveCondition(result, i);
                }

                // Sorted the same way as buildListStrings so the two strings can be compared
                // directly. For example, [7,3] joins to "3,7".
                sortList(retrievedConditions);

                for (int i = 0; i < retrievedConditions.size(); i++) {
                    retrievedConditionString.append(retrievedConditions.get(i));
                    if (i < retrievedConditions.size() - 1) {
                        retrievedConditionString.append(",");
                    }
                }


                sortList(retrievedChannelOut);

                for (int i = 0; i < retrievedChannelOut.size(); i++) {
                    retrievedChannelOutString.append(retrievedChannelOut.get(i));
                    if (i < retrievedChannelOut.size() - 1) {
                        retrievedChannelOutString.append(",");
                    }
                }

                // Merges the stored codes into the current selection without duplicates. For
                // example, selected [3] and retrieved [3,7] give [3,7].
                for (String c : retrievedConditions) if (!conditions.contains(c)) conditions.add(c);
                for (String c : retrievedChannelOut) if (!channelOutList.contains(c)) channelOutList.add(c);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("onRetreivingAlertByScript",
                    "Error", e, "CreateAlertActivity");
        }

    }

    @Override
    public void onAlertCreated(String response) {
        try {
            // A reply counts as success only if it is non-empty, passes isValidResponse, and has a
            // "result" equal to "Success". A missing "result" key throws, which the catch handles.
            if (!TextUtils.isEmpty(response)) {
                if (AppHelper2.getInstance().isValidResponse(response)) {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.get("result").equals("Success")) {

                        if (!isFinishing()) {

                            // A value of 1 means in-app review is enabled; the review prompt is
                            // asked for and the screen closes.
                            int i = FeatureSettings.getInstance().isEnabled(FeatureFlag.InAppReview);

                            if (i == 1) {
                                AppReviewUtility.getInstance().showReviewIfEligible(this, 3);
                                finish();
                            } else if (AppHelper2.getInstance().shouldShowRateUs(this)) {
                                // Both rate-us buttons close the screen, so the rate-us path
                                // always ends with finish().
                                new DialogBoxes(this).showRateUs(this, "Alert created Successfully!", new DialogBoxes.ButtonListener() {
                                    @Override
                                    public void onPositive(Dialog dialog) {
                                        finish();
                                    }

                                    @Override
                                    public void onNegative(Dialog dialog) {

                                        finish();
                                    }
                                });
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }


                        // finish() does not end this method, so the toast and the analytics event
                        // still run after the screen has been asked to close.
                        Toast.makeText(CreateAlertActivity.this, "Alert created Successfully!", Toast.LENGTH_SHORT).show();
                        FirebaseTracker.getInstance(this).logEventWithParams("set_price_alert", null);

                    } else {
                        // When the service does not report success, its raw reply is shown as the
                        // toast text.
                        Toast.makeText(CreateAlertActivity.this, response, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CreateAlertActivity.this, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CreateAlertActivity.this, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), Toast.LENGTH_SHORT).show();
            }
            // If anything above throws, the catch below does the same.
            dismissProgressDialog();
            submitting = false;
        } catch (Exception e) {
            dismissProgressDialog();
            submitting = false;
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("onCreateAlert()",
                    "Error", e, "CreateAlertActivity");
        }
    }

    @Override
    public void onRefreshFinished() {
        stopRefreshing();
    }

    @SuppressWarnings("unchecked")
    private void buildListStrings() {
        try {
            if (!edPriceGe.getText().toString().isEmpty()) {
                if (!conditions.contains(String.valueOf(1)))
                    conditions.add(String.valueOf(1));
            } else {
                if (conditions.contains(String.valueOf(1)))
                    conditions.remove(String.valueOf(1));
            }

            if (!edPriceLt.getText().toString().isEmpty()) {
                if (!conditions.contains(String.valueOf(2)))
                    conditions.add(String.valueOf(2));
            } else {
                if (conditions.contains(String.valueOf(2)))
                    conditions.remove(String.valueOf(2));
            }

            sortList(conditions);

            conditionString = new StringBuilder();
            for (int i = 0; i < conditions.size(); i++) {
                conditionString.append(conditions.get(i));
                if (i < conditions.size() - 1) conditionString.append(",");
            }

            // Sorting channelOutList keeps its string in the same order as the retrieved channel
            // string it is compared with.
            sortList(channelOutList);
            channelOutString = new StringBuilder();
            for (int i = 0; i < channelOutList.size(); i++) {
                channelOutString.append(channelOutList.get(i));
                if (i < channelOutList.size() - 1) channelOutString.append(",");
            }

            deleteConditionString = new StringBuilder();
            // When no condition is selected, DeleteCondition is sent as an empty string even if
            // boxes were unchecked.
            if (conditions.size() != 0) {
                for (int i = 0; i < deleteConditionList.size(); i++) {
                    deleteConditionString.append(deleteConditionList.get(i));
                    if (i < deleteConditionList.size() - 1)
                        deleteConditionString.append(",");
                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("makeArrayListToString()",
                    "Error", e, "CreateAlertActivity");
        }
    }

    /**
     * Compares strings by character, which matches numeric order only while every code is one
     * digit, as every code used in this class is.
     */
    private void sortList(List<String> list) {
        Collections.sort(list, new Comparator<String>() {
            public int compare(String first, String second) {
                return first.compareTo(second);
            }
        });
    }


    //Retrieve all condition
    private void retrieveCondition(ArrayList<AlertInfo> result, int index) {
        // Parses the condition as an int and updates the checkbox for codes 3 to 8. Only the exact
        // string "True" checks the box and records the code. Codes 1, 2 and any other value are
        // ignored, and a parse error skips only this entry.
        try {
            switch (Integer.parseInt(result.get(index).getCondition())) {

                case 3:
                    if (result.get(index).isVisible().equals("True")) {
                        chkNewHigh.setChecked(true);
                        if (!retrievedConditions.contains(String.valueOf(3)))
                            retrievedConditions.add(String.valueOf(3));
                    } else {
                        chkNewHigh.setChecked(false);
                    }
                    break;
                case 4:
                    if (result.get(index).isVisible().equals("True")) {
                        chkNewLow.setChecked(true);
                        if (!retrievedConditions.contains(String.valueOf(4)))
                            retrievedConditions.add(String.valueOf(4));
                    } else {
                        chkNewLow.setChecked(false);
                    }
                    break;

                case 5:
                    if (result.get(index).isVisible().equals("True")) {
                        chkBoardMeeting.setChecked(true);
                        if (!retrievedConditions.contains(String.valueOf(5)))
                            retrievedConditions.add(String.valueOf(5));
                    } else {
                        chkBoardMeeting.setChecked(false);
                    }
                    break;

                case 6:
                    if (result.get(index).isVisible().equals("True")) {
                        chkResult.setChecked(true);
                        if (!retrievedConditions.contains(String.valueOf(6)))
                            retrievedConditions.add(String.valueOf(6));
                    } else {
                        chkResult.setChecked(false);
                    }
                    break;

                case 7:
                    if (result.get(index).isVisible().equals("True")) {
                        chkNews.setChecked(true);
                        if (!retrievedConditions.contains(String.valueOf(7)))
                            retrievedConditions.add(String.valueOf(7));
                    } else {
                        chkNews.setChecked(false);
                    }
                    break;

                case 8:
                    if (result.get(index).isVisible().equals("True")) {
                        chkCorporateAction.setChecked(true);
                        if (!retrievedConditions.contains(String.valueOf(8)))
                            retrievedConditions.add(String.valueOf(8));
                    } else {
                        chkCorporateAction.setChecked(false);
                    }
                    break;
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("retreiveConditions()",
                    "Error", e, "CreateAlertActivity");
        }
    }

    private void setCheckBoxList() {

        try {

            priceAlertStructure.checkboxItems.get(0);
            // Always fails here and is reported below
            throw null;

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("setCheckBoxList",
                    "Error", e, "CreateAlertActivity");
        }
    }


    // Adds or removes a notification condition for the given check box
    @SuppressWarnings("unchecked")
    private void toggleCondition(View view, String s, CheckBox chk) {
        // Checking a code removes it from the delete list only when the code is newly added.
        // Unchecking adds it to the delete list once. For example, checking and then unchecking
        // news leaves conditions without "7" and the delete list as ["7"].
        try {
            if (chk.isChecked()) {
                if (!conditions.contains(s)) {
                    conditions.add(s);
                    deleteConditionList.remove(s);
                }
                if (!(view instanceof CheckBox)) chk.setChecked(true);
            } else {
                conditions.remove(s);
                if (!deleteConditionList.contains(s)) deleteConditionList.add(s);
                if (!(view instanceof CheckBox)) chk.setChecked(false);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void toggleChannelOut(View view, String channel, CheckBox chk) {
        try {
            if (chk.isChecked()) {
                if (!channelOutList.contains(channel))
                    channelOutList.add(channel);
                if (!(view instanceof CheckBox)) chk.setChecked(true);
            } else {
                channelOutList.remove(channel);
                if (!(view instanceof CheckBox)) chk.setChecked(false);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("toggleChannelOut()",
                    "Error", e, "CreateAlertActivity");
        }
    }

    /**
     * The spinner labels come from the itemDisplay field of the configured spinner items. The
     * listener is attached after show(); a positive result sets the above message and a negative
     * one sets the below message, and the edit button gets one background for a non-empty message
     * and another for an empty one.
     */
    private void showCustomMessageDialog(Bundle ab) {

        try {
            PriceEditFragment dialog = new PriceEditFragment();
            ArrayList<String> spinnerLabels = new ArrayList<>();
            for (int i = 0; i < priceAlertStructure.spinnerItems.size(); i++) {
                spinnerLabels.add(priceAlertStructure.spinnerItems.get(i).itemDisplay);
            }
            ab.putStringArrayList("spinner", spinnerLabels);
            dialog.setArguments(ab);
            dialog.show(this.getSupportFragmentManager(), "");
            AppConfig.getInstance().setCurrentDialog(dialog);
            dialog.setListener(new PriceEditFragment.PriceSelectListener() {
                @Override
                public void onPriceSaved(String message, boolean isPositive) {
                    if (isPositive) {
                        aboveMessage = message;
                        if (!message.isEmpty()) {
                            editGtPriceButton.setBackgroundResource(2131232061);
                        } else {
                            editGtPriceButton.setBackgroundResource(2131232051);
                        }
                    } else {
                        belowMessage = message;
                        if (!message.isEmpty()) {
                            editLtPriceButton.setBackgroundResource(2131232061);
                        } else {
                            editLtPriceButton.setBackgroundResource(2131232051);
                        }
                    }
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("setCustomMessagePopup",
                    "Error", e, "CreateAlertActivity");

        }
    }

    /**
     * Goes back and sets the title again.
     */
    @Override
    public void onBackPressed() {
        // The parent back handling runs first and the title is set afterwards; failures are only
        // logged.
        super.onBackPressed();
        try {
            setTitle("Set Alert");
        } catch (NullPointerException | IllegalStateException exception) {
            ExceptionLogger.logException(exception);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    //progressbar

    /**
     * Used to dismiss the progress dialog.
     **/
    private void dismissProgressDialog() {

        // Does nothing when no dialog exists or the dialog is already hidden, so it can be called
        // from any callback.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();

        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void showProgressDialog4() {

        try {
            // Dismisses any current dialog first so only one is ever on screen. The dialog can be
            // cancelled by the user, and its window is sized to its content.
            dismissProgressDialog();
            progressDialog = new ProgressDialog(this,AppHelper2.getInstance().getProgressBarStyle());
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this,R.drawable.progressbar_background));
            Window window = progressDialog.getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            progressDialog.show();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("displayProgressDialog()",
                    "Error", e, "CreateAlertActivity");
        }
    }

    /**
     * Requests the alerts again in refresh mode and clears the LTP fragment's loaded flag.
     */
    private void refreshAlerts() {
        getPriceAlertByScrip(true);
        ltpFragment.loaded = false;
    }

    private void stopRefreshing() {
        // Hides the pull-to-refresh indicator, whether or not a refresh was running.
        swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registerReceivers in onResume; the sensor listener is removed in its own try
        // so a failure there does not affect the receivers.
        unregisterReceivers();
        try {
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference keeps it from pointing at a destroyed Activity, and
        // dismissing the dialog prevents a leaked window once the Activity is gone.
        currentInstance = null;
        dismissProgressDialog();
    }
}
