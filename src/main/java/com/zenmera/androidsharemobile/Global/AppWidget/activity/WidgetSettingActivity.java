/*
 * Lets the user set up a home-screen widget by choosing a colour theme, an opacity and one market
 * watch list whose scrips the widget will show. onResume reads the stored market watch lists and
 * builds the list dropdown. Picking an entry fills the scrips field in one of three ways: from a
 * server request, from the last viewed list's series string, or from the scrip repository by
 * exchange and symbol. Apply refuses a list name already bound to another widget, then stores
 * theme, opacity and the scrip list under the widget id, queues a widget update job and returns
 * RESULT_OK with that id. One static progress dialog is shared by the session validation callbacks
 * and the server list load.
 */
package com.zenmera.androidsharemobile.Global.AppWidget.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.zenmera.androidsharemobile.Global.AppWidget.model.WidgetModel;
import com.zenmera.androidsharemobile.Global.AppWidget.model.WidgetScripModel;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchPostTask;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.SplashScreen.SplashScreenActivity;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.AppConfig;
import app.codec.ToolbarTinter;
import app.evradex.Validate2FaTask;
import app.dialog.TradeDialogs;
import app.enums.ExchangeSegment;
import app.master2.ScripRepository;
import app.service.AppHelper2;
import app.util.DropdownAdapter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.SharedBuffers;
import app.util.UserSession;
import app.widget.WidgetUpdater;
import quote2.MarketData;
import quote2.ScripLimit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the validation listener only so its three callbacks can close the progress dialog;
 * their results are not read.
 */
public class WidgetSettingActivity extends BaseActivity implements Validate2FaTask.ValidationListener {
    private DropdownAdapter themeAdapter;
    private DropdownAdapter opacityAdapter;
    private DropdownAdapter marketWatchAdapter;
    private TextView themeSpinner;
    private TextView opacitySpinner;
    private TextView marketWatchSpinner;

    private ListPopupWindow themePopup;
    private ListPopupWindow opacityPopup;
    private ListPopupWindow marketWatchPopup;

    private List<String> themeNames;
    private List<String> opacityNames;
    private List<String> marketWatchNames;

    /**
     * Holds the dropdown's current text. The value "Select" marks that no list is chosen, and
     * Apply checks for it case-insensitively.
     */
    private String selectedMarketWatch = "";
    /**
     * The widget's list name when the screen opened; when it differs from the selection on Apply,
     * scroll extras are added to the update intent.
     */
    private String originalMarketWatch = "";

    /**
     * 0 selects the white style and 1 the black style in onCreate; -1 from the widget prefs means
     * fall back to the app theme.
     */
    private int themeIndex;
    /**
     * Stored as the label without its trailing "0%", so 5 is shown as "50%".
     */
    private int opacity;
    /**
     * Decides whether lists with exchange code 0 or 211 appear in the dropdown, and so whether
     * dropdown positions match marketWatches indices.
     */
    private boolean loggedIn;
    /**
     * Set only after scrips has been rebuilt for the chosen list; Apply saves the scrip list only
     * while this is true.
     */
    private boolean marketWatchLoaded;
    /**
     * Read from the launching intent and passed on as the "isUserClicked" extra when the list
     * changes.
     */
    private boolean userClicked;
    /**
     * The widget's default scrips from WidgetUpdater, followed by one entry for each scrip of the
     * chosen list.
     */
    private ArrayList<WidgetScripModel> scrips;
    /**
     * Replaced in onResume from prefs and then reordered in setupMarketWatchSpinner, so indices
     * are only meaningful after that reorder.
     */
    ArrayList<ScripLimit> marketWatches = new ArrayList<>();
    /**
     * Static so the static dismissProgressDialog can reach it; only one dialog exists at a time.
     */
    private static ProgressDialog progressDialog = null;

    /**
     * Must run after setupClickListeners, because the popup anchors on opacitySpinner, which is
     * found there.
     */
    private void setupOpacitySpinner() {
        opacity = SharedPrefs.getInstance(this).getWidgetOpacity();
        opacityNames = Arrays.asList(getResources().getStringArray(R.array.widgetOpacity));
        opacityAdapter = new DropdownAdapter(this, opacityNames, themeIndex);
        opacityPopup = new ListPopupWindow(this);
        opacityPopup.setAdapter(opacityAdapter);
        // The label is rebuilt from the stored number, for example 7 gives "70%". indexOf returns
        // -1 when no label matches, which leaves nothing highlighted.
        opacityAdapter.setSelectedPosition(opacityNames.indexOf(opacity + "0%"));
        opacityPopup.setAnchorView(opacitySpinner);
        // Caps the popup at five rows; adding 0.5f rounds the pixel height to the nearest whole
        // number instead of truncating it.
        opacityPopup.setHeight((int) ((5 * getResources().getDimension(R.dimen.marketwatch_spinner_item_height)) + 0.5f));
        opacityPopup.setModal(true);
        opacitySpinner.setText(opacity + "0%");
        opacityPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                opacityPopup.dismiss();
                // Tapping the already chosen label closes the popup and changes nothing.
                if (opacityNames.indexOf(opacity + "0%") == position)
                    return;
                opacityAdapter.setSelectedPosition(position);
                String opacityValue = opacityNames.get(position);
                opacitySpinner.setText(opacityValue);
                // Takes the text before "0%" as the number, for example "30%" splits to ["3"],
                // giving 3. The value is saved only on Apply.
                opacity = Integer.parseInt(opacityValue.split("0%")[0]);
            }
        });
    }

    /**
     * themeIndex must already be a valid index into the theme array here, because it is used
     * directly with get.
     */
    private void setupThemeSpinner() {
        themeNames = Arrays.asList(getResources().getStringArray(R.array.theme_array));
        themeAdapter = new DropdownAdapter(this, themeNames, themeIndex);
        themePopup = new ListPopupWindow(this);
        themePopup.setAdapter(themeAdapter);
        themeAdapter.setSelectedPosition(themeIndex);
        themePopup.setAnchorView(themeSpinner);
        themePopup.setModal(true);
        themeSpinner.setText(themeNames.get(themeIndex));

        themePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                themePopup.dismiss();
                if (themeIndex == position)
                    return;
                themeAdapter.setSelectedPosition(position);
                themeSpinner.setText(themeNames.get(position));
                // Only updates the field; the theme is written to prefs, and so takes effect, only
                // when Apply is pressed.
                themeIndex = position;
            }
        });
    }

    /**
     * Clears the static reference only when the dialog is showing; a dialog that was created but
     * never shown stays referenced until showProgressDialog replaces it.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Looks up the three dropdown views first, because the spinner setup methods called after it
     * in onCreate anchor their popups on them.
     */
    private void setupClickListeners() {
        themeSpinner = findViewById(R.id.spinnerTheme);
        themeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themePopup.show();
            }
        });
        opacitySpinner = findViewById(R.id.spinnerOpacity);
        opacitySpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opacityPopup.show();
            }
        });

        marketWatchSpinner = findViewById(R.id.spinnerMWName);
        marketWatchSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list popup is only built in onResume and only when stored lists exist, so it
                // can still be null here.
                if (marketWatchPopup != null)
                    marketWatchPopup.show();
            }
        });

        Button btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the RESULT_CANCELED set in onCreate in place.
                finish();
            }
        });
        Button btnApply = findViewById(R.id.btnApply);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check for duplicate
                if (!isDuplicateWidget()) {
                    // This check runs only after the duplicate check, so "Select" is first looked
                    // up as a widget name.
                    if (selectedMarketWatch.equalsIgnoreCase("select")){
                        Toast.makeText(WidgetSettingActivity.this, "Please select market watch", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    applyWidgetSettings();

                } else {
                    // The alert leaves the screen open so the user can pick another list.
                    new TradeDialogs(WidgetSettingActivity.this).showAlertDialog(WidgetSettingActivity.this,
                            "Alert",
                            getString(R.string.duplicate_widget_msg),
                            "OK",
                            true);
                }

            }
        });
    }

    /**
     * Theme and opacity are saved as shared widget settings before the widget id is checked.
     * Without a valid id nothing else is stored, and the screen closes with RESULT_CANCELED.
     */
    private void applyWidgetSettings() {
        SharedPrefs.getInstance(this).setWidgetTheme(themeIndex);
        SharedPrefs.getInstance(this).setWidgetOpacity(opacity);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                Intent intent = new Intent();
                // Searches marketWatchNames for the selected name; its index is then used to look
                // up the matching entry in marketWatches to pick the boolean passed to saveWidget.
                if (marketWatchLoaded) {
                    for (int i = 0; i < marketWatchNames.size(); i++) {
                        if (marketWatchNames.get(i).equalsIgnoreCase(selectedMarketWatch)) {
                            // When logged in, every list gets a dropdown name, so name index i is
                            // also the marketWatches index. The flag is true for exchange codes 0
                            // and 211.
                            if (loggedIn) {
                                if (marketWatches.get(i).getExchangeCode() == 0 ||
                                        marketWatches.get(i).getExchangeCode() == 211) {
                                    SharedPrefs.getInstance(this).saveWidget(scrips,
                                            selectedMarketWatch,
                                            mAppWidgetId,
                                            true);
                                } else {
                                    SharedPrefs.getInstance(this).saveWidget(scrips,
                                            selectedMarketWatch,
                                            mAppWidgetId,
                                            false);
                                }
                            } else {
                                // When not logged in, this uses i + 1, the same one-step offset
                                // the dropdown click handler adds to position. Here only code 0
                                // gives true.
                                if (marketWatches.get(i + 1).getExchangeCode() == 0) {
                                    SharedPrefs.getInstance(this).saveWidget(scrips,
                                            selectedMarketWatch,
                                            mAppWidgetId,
                                            true);
                                } else {
                                    SharedPrefs.getInstance(this).saveWidget(scrips,
                                            selectedMarketWatch,
                                            mAppWidgetId,
                                            false);
                                }
                            }
                            break;
                        }
                    }
                    // An unchanged list sends the update job an intent with no extras.
                    if (!originalMarketWatch.equalsIgnoreCase(selectedMarketWatch)) {
                        intent.putExtra("action", "scroll");
                        intent.putExtra("isUserClicked", userClicked);
                    }
                }
                // The job is queued with the intent built above, which is also empty when no list
                // was loaded, and then periodic updates are scheduled.
                SharedPrefs.getInstance(this).setWidgetActive(true);
                WidgetUpdater.getInstance().enqueueWidgetJob(this, intent);
                WidgetUpdater.getInstance().scheduleUpdates(this);
                // Returns the widget id with RESULT_OK so the caller knows which widget was
                // configured.
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                setResult(RESULT_OK, resultValue);
                LogHelper.logError("job", "setting completed");
            }
        }
        finish();
    }

    /**
     * Returns false when this widget is already bound to the selected name, so it can be saved
     * again. Otherwise returns whether any stored widget uses that name. Example: if widget 5
     * shows "Tech" and is reopened with "Tech", the result is false; choosing "Bank", bound to
     * widget 7, gives true.
     */
    private boolean isDuplicateWidget() {
        int mAppWidgetId = getIntent().getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        WidgetModel model = SharedPrefs.getInstance(getApplicationContext()).getWidgetById(mAppWidgetId);
        if (model != null && model.widgetKey.equalsIgnoreCase(selectedMarketWatch))
            return false;
        else
            return SharedPrefs.getInstance(this).hasWidgetNamed(selectedMarketWatch);
    }

    @Override
    public void onValidated(String status, String message, String userId, HashMap<String, Integer> _segMap, String userName, String email, long creationTime, long lastLoginTime, int userGroup, String mobile, int partnerCode, String mode, long ntdOrderTime) {
        dismissProgressDialog();
    }

    @Override
    public void onSettingsLoaded(String status, String message, short responseId) {
        dismissProgressDialog();
    }

    @Override
    public void onError(short responseId) {
        dismissProgressDialog();
    }

    /**
     * The request carries selectedMarketWatch, so callers set it before calling. The dialog cannot
     * be cancelled while the list loads.
     */
    private void loadGlobalMarketWatch() {

        showProgressDialog(WidgetSettingActivity.this, false);
        String userId = SharedPrefs.getInstance(this).getLoginId();
        long customerId = SharedPrefs.getInstance(this).getWidgetUserId();
        // A stored widget user id of -1 switches the session to the register-user login type with
        // customer id 1; any other value sets the trading-user type and the stored login id.
        if (customerId == -1) {
            UserSession.getInstance().loginType = UserSession.LoginType.REGUSER;
            customerId = 1;
        } else {
            UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
            UserSession.getInstance().setLoginId(userId);
        }
        MarketWatchPostTask task = new MarketWatchPostTask(this, 24);
        task.buildListParamsByLogin(userId, customerId, selectedMarketWatch);

        String url = "https://mobile.broker.example/mobapi/service/watchlist/retrieveGlobalMarketWatch";
        task.runRequest(url);
        task.setListener(new MarketWatchPostTask.PostListener() {
            @Override
            public void onListLoaded(ArrayList<ScripLimit> marketList, String message) {
                // Only the first returned entry's series string is used to build scrips.
                LogHelper.logError("job", "mw size " + marketList.size());

                try {
                    dismissProgressDialog();
                    if (marketList.size() > 0) {
                        scrips = WidgetUpdater.getInstance().defaultScrips(WidgetSettingActivity.this);

                        if (!marketList.get(0).getSeries().isEmpty()) {
                            // Each token is a two-digit exchange code followed by the scrip code,
                            // for example "0512345" gives exchange 5 and scrip code 12345. Tokens
                            // of two characters or fewer are skipped.
                            String[] temp = marketList.get(0).getSeries().split(",");
                            for (int i = 0; i < temp.length; i++) {
                                if (temp[i].length() > 2) {
                                    int exchange = Integer.parseInt(temp[i].substring(0, 2));
                                    int scripCode = Integer.parseInt(temp[i].substring(2));
                                    IScrip scrip = ScripRepository.getInstance().getScripInfo2(WidgetSettingActivity.this,
                                            exchange,
                                            scripCode);
                                    // Tokens with no match in the scrip repository are dropped.
                                    // Cash scrips get an empty second field; other scrips get the
                                    // expiry date as dd-MMM-yyyy plus the option label.
                                    if (scrip != null) {
                                        if (scrip.getPriceData() == ExchangeSegment.CASH) {
                                            scrips.add(new WidgetScripModel(scrip.getScripCode(),
                                                    "",
                                                    0,
                                                    "N/A",
                                                    "N/A",
                                                    scrip.getQuantity(),
                                                    scrip.getExchange().getValue()));
                                        } else {
                                            scrips.add(new WidgetScripModel(scrip.getScripCode(),
                                                    AppHelper2.getInstance().formatDate(((DerivativesScripInfo) scrip).getExpiryTime(), "dd-MMM-yyyy") + " " +
                                                            ((DerivativesScripInfo) scrip).getOptionLabel(),
                                                    0,
                                                    "N/A",
                                                    "N/A",
                                                    scrip.getQuantity(),
                                                    scrip.getExchange().getValue()));
                                        }
                                    }
                                }
                            }
                        }
                        marketWatchLoaded = true;
                    } else {
                        // An empty result resets the dropdown to "Select" and clears
                        // marketWatchLoaded, so Apply then asks the user to choose a list.
                        marketWatchAdapter.setSelectedPosition(-1);
                        selectedMarketWatch = "Select";
                        marketWatchSpinner.setText(selectedMarketWatch);
                        marketWatchLoaded = false;
                    }
                } catch (NumberFormatException nfe) {
                    // A token that cannot be parsed skips the line that sets marketWatchLoaded, so
                    // the flag keeps its previous value and scrips keeps whatever was added before
                    // the bad token.
                    ExceptionLogger.logException(nfe);
                }
            }

            @Override
            public void onError(String message) {
                // A failed request resets the dropdown just as an empty result does.
                LogHelper.logError("job", "custom mw failed");
                dismissProgressDialog();
                marketWatchAdapter.setSelectedPosition(-1);
                selectedMarketWatch = "Select";
                marketWatchSpinner.setText(selectedMarketWatch);
                marketWatchLoaded = false;
            }

            @Override
            public void onCreated(String message, short replyId, String symbol, int rowNumber) {
            }

            @Override
            public void onRenamed(int replyId, short resultCode, String alertMsg) {
            }

            @Override
            public void onFeedLoaded(ArrayList<ScripLimit> scripLimits, List<MarketData> scripData, String message) {

            }
        });
    }

    /**
     * this method is used to load the scrips of the saved market watch
     */
    private void loadSavedScrips() {
        try {
            // Reads the series string of the last viewed list, using the same two-digit exchange
            // prefix format as the server list.
            String marketWatch = SharedPrefs.getInstance(getApplicationContext()).getLastViewedMw().getSeries();
            String[] temp;
            scrips = WidgetUpdater.getInstance().defaultScrips(this);
            if (!TextUtils.isEmpty(marketWatch)) {
                temp = marketWatch.split(",");
                if (temp != null && temp.length > 0) {
                    for (int i = 0; i < temp.length; i++) {
                        // Unlike the server path there is no length check, so a token shorter than
                        // two characters throws. The outer catch then ends the loop and leaves
                        // marketWatchLoaded unchanged.
                        int exchange = Integer.parseInt(temp[i].substring(0, 2));
                        int scripCode = Integer.parseInt(temp[i].substring(2));
                        IScrip scrip = ScripRepository.getInstance().getScripInfo2(getApplicationContext(),
                                exchange,
                                scripCode);
                        if (scrip == null)
                            continue;
                        if (scrip.getPriceData() == ExchangeSegment.CASH) {
                            scrips.add(new WidgetScripModel(scrip.getScripCode(),
                                    "",
                                    0,
                                    "N/A",
                                    "N/A",
                                    scrip.getQuantity(),
                                    scrip.getExchange().getValue()));
                        } else {
                            // For MX and NX scrips the scrip code is split on spaces: "A B" gives
                            // name "A" and second field "B", a single word gives an empty second
                            // field, and any words after the second are dropped.
                            if (scrip.getExchange() == Exchanges.MX || scrip.getExchange() == Exchanges.NX) {
                                try {
                                    String symbol = scrip.getScripCode();
                                    String[] expiry = symbol.split(" ");
                                    scrips.add(new WidgetScripModel(expiry[0],
                                            expiry.length > 1 ? expiry[1] : "",
                                            0,
                                            "N/A",
                                            "N/A",
                                            scrip.getQuantity(),
                                            scrip.getExchange().getValue()));
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                            } else {
                                scrips.add(new WidgetScripModel(scrip.getScripCode(),
                                        AppHelper2.getInstance().formatDate(((DerivativesScripInfo) scrip).getExpiryTime(), "dd-MMM-yyyy") + " " +
                                                ((DerivativesScripInfo) scrip).getOptionLabel(),
                                        0,
                                        "N/A",
                                        "N/A",
                                        scrip.getQuantity(),
                                        scrip.getExchange().getValue()));
                            }
                        }

                    }
                }
            }

            // Also reached when the series is empty, which leaves scrips holding only the
            // defaults.
            marketWatchLoaded = true;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * this method is used to get scrip list from exchange and symbol
     *
     * @param exchange exchange code of the market watch
     * @param symbol   symbol of the market watch
     */
    private void loadScripsByExchange(int exchange, String symbol) {
        // A null or empty result leaves both scrips and marketWatchLoaded as they were.
        ArrayList<IScrip> scripList = ScripRepository.getInstance().getMarketWatchList(this, exchange, symbol);
        if (scripList != null && scripList.size() > 0) {
            scrips = WidgetUpdater.getInstance().defaultScrips(this);
            for (IScrip scrip : scripList) {
                if (scrip.getPriceData() == ExchangeSegment.CASH) {
                    scrips.add(new WidgetScripModel(scrip.getScripCode(),
                            "",
                            0,
                            "N/A",
                            "N/A",
                            scrip.getQuantity(),
                            scrip.getExchange().getValue()));
                } else {
                    // Same space-split rule as in loadSavedScrips for MX and NX scrips.
                    if (scrip.getExchange() == Exchanges.MX || scrip.getExchange() == Exchanges.NX) {
                        try {
                            String symbol1 = scrip.getScripCode();
                            String[] expiry = symbol1.split(" ");
                            WidgetScripModel widgetScripModel = new WidgetScripModel(expiry[0],
                                    expiry.length > 1 ? expiry[1] : "",
                                    0,
                                    "N/A",
                                    "N/A",
                                    scrip.getQuantity(),
                                    scrip.getExchange().getValue());
                            scrips.add(widgetScripModel);
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }
                    } else {
                        scrips.add(new WidgetScripModel(scrip.getScripCode(),
                                AppHelper2.getInstance().formatDate(((DerivativesScripInfo) scrip).getExpiryTime(), "dd-MMM-yyyy") + " " +
                                        ((DerivativesScripInfo) scrip).getOptionLabel(),
                                0,
                                "N/A",
                                "N/A",
                                scrip.getQuantity(),
                                scrip.getExchange().getValue()));
                    }
                }

            }
            marketWatchLoaded = true;
        }
    }

    /**
     * Starts from the saved model for this widget id. Without one, scrips is empty and nothing is
     * preselected.
     */
    private void setupMarketWatchSpinner() {
        int widgetId = getIntent().getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        WidgetModel model = SharedPrefs.getInstance(this).getWidgetById(widgetId);
        if (model != null) {
            scrips = model.scrips;
            originalMarketWatch = selectedMarketWatch = model.widgetKey;
        } else {
            scrips = new ArrayList<>(0);
            selectedMarketWatch = "";
            originalMarketWatch = "";
        }
        marketWatchNames = new ArrayList<>();
        loggedIn = SharedPrefs.getInstance(WidgetSettingActivity.this).isLoggedIn();
        ArrayList<ScripLimit> defaultScrips = new ArrayList<>();
        // Moves every code-0 list to the end and keeps the relative order. For example codes
        // [0,5,0,7] become [5,7,0,0]. The s-- after remove keeps the next element from being
        // skipped.
        for (int s = 0; s < marketWatches.size(); s++) {
            if (marketWatches.get(s).getExchangeCode() == 0) {
                defaultScrips.add(marketWatches.get(s));
                marketWatches.remove(s);
                s--;
            }
        }
        for (int i = 0; i < defaultScrips.size(); i++) {
            marketWatches.add(defaultScrips.get(i));
        }

        for (ScripLimit scripLimit : marketWatches) {
            // When not logged in, lists with code 0 or 211 are left out of the names, so names and
            // marketWatches no longer share indices.
            if (loggedIn || (!loggedIn && scripLimit.getExchangeCode() != 0 && scripLimit.getExchangeCode() != 211)) {
                // A BIGTRADELIST entry gets a name built from its exchange; if its exchange is
                // neither of the two checked, it gets no name at all.
                if (scripLimit.getSymbol().equals("BIGTRADELIST")) {
                    if (scripLimit.getExchangeCode() == Exchanges.getExchange("NSE")) {
                        marketWatchNames.add("NSE CASH-BIGTRADE");
                    } else if (scripLimit.getExchangeCode() == Exchanges.getExchange("NSE FNO")) {
                        marketWatchNames.add("NSE FO-BIGTRADE");
                    }
                } else {
                    marketWatchNames.add(scripLimit.getSymbol());
                }
            }
        }
        marketWatchAdapter = new DropdownAdapter(WidgetSettingActivity.this, marketWatchNames, themeIndex);
        marketWatchPopup = new ListPopupWindow(WidgetSettingActivity.this);
        marketWatchPopup.setAdapter(marketWatchAdapter);
        // Preselects the saved list name when it is still offered; otherwise the dropdown shows
        // "Select".
        if (!selectedMarketWatch.isEmpty() && marketWatchNames.contains(selectedMarketWatch)) {
            marketWatchAdapter.setSelectedPosition(marketWatchNames.indexOf(selectedMarketWatch));
        } else {
            marketWatchAdapter.setSelectedPosition(-1);
            selectedMarketWatch = "Select";
        }
        marketWatchPopup.setAnchorView(marketWatchSpinner);
        marketWatchPopup.setHeight((int) ((5 * getResources().getDimension(R.dimen.marketwatch_spinner_item_height)) + 0.5f));
        marketWatchPopup.setModal(true);

        marketWatchSpinner.setText(selectedMarketWatch);
        marketWatchPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                marketWatchPopup.dismiss();
                // Picking the current list clears marketWatchLoaded, so a following Apply saves
                // theme and opacity but not the scrip list.
                if (marketWatchNames.indexOf(selectedMarketWatch) == position) {
                    marketWatchLoaded = false;
                    return;
                } else {
                    marketWatchAdapter.setSelectedPosition(position);
                    String temp = marketWatchNames.get(position);
                    marketWatchSpinner.setText(temp);
                    // Adds one to map the dropdown position to a marketWatches index when not
                    // logged in; the bounds check below guards the result.
                    if (!loggedIn) {
                        position++;
                    }
                    if (position < marketWatches.size()) {
                        // Code-0 lists come from the server and need a network connection. Without
                        // one, only the shown text is reset, and selectedMarketWatch keeps its
                        // earlier value.
                        if (marketWatches.get(position).getExchangeCode() == 0) {
                            if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                                selectedMarketWatch = temp;
                                loadGlobalMarketWatch();
                            } else {
                                TradeDialogs.showNoNetworkAlert(WidgetSettingActivity.this);
                                marketWatchAdapter.setSelectedPosition(-1);
                                marketWatchSpinner.setText("Select");
                            }
                        } else if (marketWatches.get(position).getExchangeCode() == 211) {
                            selectedMarketWatch = temp;
                            loadSavedScrips();
                        } else {
                            selectedMarketWatch = temp;
                            loadScripsByExchange(marketWatches.get(position).getExchangeCode(),
                                    marketWatches.get(position).getSymbol());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies a copy of the new configuration, so the object passed in is not changed.
        AppHelper2.getInstance().applyConfiguration(this,
                new Configuration(newConfig)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The configuration is applied before the theme and layout are set, and again below when
        // the font scale is not 1.
        AppConfig.getInstance().applyConfiguration(this,
                new Configuration(getResources().getConfiguration())
        );
        themeIndex = com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs.getInstance(this).getWidgetTheme();
        //check theme value from Global module
        if (themeIndex == -1) {
            themeIndex = com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric.getInstance(this).getAppTheme();
        }
        // setTheme must come before setContentView to take effect; values other than 0 and 1 keep
        // the activity's default style.
        switch (themeIndex) {
            case 0:
                this.setTheme(R.style.zenmeraWhiteStyle_new);
                break;
            case 1:
                this.setTheme(R.style.zenmeraBlackStyle_new);
                break;
        }
        setContentView(R.layout.activity_widget_setting);
        setMarketStatusVisible(false);
        // Stays cancelled unless the settings are applied.
        setResult(RESULT_CANCELED);

        try {
            float fontScale = getResources().getConfiguration().fontScale;
            if (fontScale != 1) {
                AppConfig.getInstance().applyConfiguration(WidgetSettingActivity.this,
                        new Configuration(getResources().getConfiguration())
                );
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        Toolbar mToolbar = findViewById(R.id.app_bar);
        this.toolbar = mToolbar;

        if (mToolbar != null) {
            mToolbar.setContentInsetsAbsolute(0, 0);
            setSupportActionBar(this.toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                // The navigation icon is black on the white theme (0) and the whiteSmoke colour
                // otherwise.
                if (themeIndex == 0) {
                    ToolbarTinter.tintNavigationIcon(Color.BLACK,
                            this,
                            actionBar,
                            mToolbar);
                } else {
                    ToolbarTinter.tintNavigationIcon(ContextCompat.getColor(this, R.color.whiteSmoke),
                            this,
                            actionBar,
                            mToolbar);
                }
            }
        }
        userClicked = getIntent().getBooleanExtra("isUserClicked", false);
        setTitle("Widget Settings");
        // Views are looked up before the theme and opacity popups are built, because those popups
        // anchor on them.
        setupClickListeners();
        setupThemeSpinner();
        setupOpacitySpinner();
        // When no shared payload is present but the user is logged in, the session is validated
        // behind a cancelable dialog that the listener callbacks close.
        if (SharedBuffers.payload == null && SharedPrefs.getInstance(this).isLoggedIn()) {
            if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                showProgressDialog(WidgetSettingActivity.this, true);
                AppHelper2.getInstance().callSessionValidateUrl(WidgetSettingActivity.this,
                        this,
                        (new Date()).getTime(),
                        getSupportFragmentManager());
            } else {
                TradeDialogs.showNoNetworkAlert(this);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    @Override
    protected void onPause() {
        // Leaving the screen closes it; RESULT_OK stands only if Apply ran earlier.
        super.onPause();
        if (marketWatchPopup != null) {
            marketWatchPopup.dismiss();
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the theme again before setupMarketWatchSpinner passes themeIndex to the list
        // adapter.
        themeIndex = com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs.getInstance(this).getWidgetTheme();
        //check theme value from Global module
        if (themeIndex == -1) {
            themeIndex = com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric.getInstance(this).getAppTheme();
        }
        marketWatches = SharedPrefs.getInstance(WidgetSettingActivity.this).getMarketWatchList();
        // With no stored lists, the alert's OK button opens the splash screen with a "fromwidget"
        // extra and clears the task, then closes this screen.
        if (marketWatches != null && marketWatches.size() != 0) {
            setupMarketWatchSpinner();
        } else {
            TradeDialogs tradeDialogs = new TradeDialogs(this);
            tradeDialogs.setOkListener(new TradeDialogs.OkListener() {
                @Override
                public void onOk(Dialog dialog) {
                    Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                    intent.putExtra("fromwidget", "1");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            });
            tradeDialogs.showAlertDialog(this, "Alert", getString(R.string.widget_login_msg), "OK", true);
        }

        AppHelper2.getInstance().applyConfiguration(WidgetSettingActivity.this,
                new Configuration(getResources().getConfiguration()));
    }

    /**
     * Replaces any existing dialog. Errors while dismissing the old one are logged and ignored,
     * and the new dialog is shown only if the activity is not finishing.
     */
    public void showProgressDialog(Activity activity, boolean isCancelable) {
        if (activity == null) {
            return;
        }
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            } catch (Throwable e) {
                ExceptionLogger.logThrowable(e);

            }
            progressDialog = null;
        }

        progressDialog = new ProgressDialog(activity, getProgressDialogTheme());
        progressDialog.setCancelable(isCancelable);
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(activity,
                R.drawable.progressbar_background));
        progressDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        if (!activity.isFinishing())
            progressDialog.show();
    }

    /**
     * Reads the saved widget theme, not the themeIndex field, so a theme picked but not yet
     * applied does not change the dialog. Any value other than 0 or 1, such as -1, gives the white
     * style.
     */
    public int getProgressDialogTheme() {
        if (SharedPrefs.getInstance(this).getWidgetTheme() == 0) {
            return R.style.progressbar_style_white;

        } else if (SharedPrefs.getInstance(this).getWidgetTheme() == 1) {
            return R.style.progressbar_style_black;

        }
        return R.style.progressbar_style_white;
    }
}
