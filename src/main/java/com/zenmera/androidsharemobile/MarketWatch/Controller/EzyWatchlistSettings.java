/*
 * Screen for editing option watchlist settings: an index symbol, one of its expiries, a strike
 * price, a strike gap, how many strikes to show above and below, and several display switches.
 * Choosing a symbol runs selectSymbol, then loadExpiries, then loadStrikePrices, which either
 * restores a saved strike or asks OptionChainManager for the at-the-money strike. The current
 * choice is held as index fields into the expiry, strike and gap lists that the dropdown adapters
 * display. onCreate restores settings from SharedPrefs and also starts a server fetch whose reply
 * goes through restoreSettings too. Apply validates, stores the same JSON keys locally, posts
 * them, and closes once the post reports back.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.SwitchCompat;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Global.widget.CustomCheckbox;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.DropdownAdapter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.master2.ScripRepository;
import app.codec.AppConfig;
import app.dialog.TradeDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EzyWatchlistSettings extends BaseActivity {


    /**
     * Master switches for the above and below rows; the listeners in onCreate keep each switch and
     * its call and put boxes in step.
     */
    private SwitchCompat showAboveSwitch;
    private CustomCheckbox callAboveCheck;
    private CustomCheckbox putAboveCheck;
    private SwitchCompat showBelowSwitch;
    private CustomCheckbox callBelowCheck;
    private CustomCheckbox putBelowCheck;
    private SwitchCompat sameStrikeSwitch;
    private SwitchCompat showSpotSwitch;
    private SwitchCompat showFutureSwitch;
    private SwitchCompat showStrikeDiffSwitch;
    private CustomEdittext aboveRangeEdit;
    private CustomEdittext belowRangeEdit;
    private CustomTextView strikePriceText;
    private CustomTextView strikeDiffText;
    private CustomTextView scripNameText;
    private CustomTextView expiryText;
    private CustomCheckbox autoRefreshCheck;
    /**
     * Symbol whose expiries and strikes are shown; starts as NIFTY and is replaced by
     * restoreSettings or by a pick from the scrip popup.
     */
    private String symbol = "NIFTY";
    /**
     * Saved expiry that loadExpiries looks for; a pick in the expiry popup changes only
     * expiryIndex, and a symbol pick clears this field so the first expiry is used.
     */
    private String expiry;

    /**
     * Saved strike waiting to be matched during a restore; loadStrikePrices uses it once and sets
     * it back to empty.
     */
    private String strikePrice = "";

    /**
     * These lists are passed to the adapters, and the loaders clear and refill them in place
     * before calling setItems.
     */
    private List<String> expiries = new ArrayList<>();
    private List<String> strikePrices = new ArrayList<>();

    /**
     * Positions into strikePrices, expiries and strikeDiffs; Apply reads the values at these
     * positions, so each must stay inside its list.
     */
    private int strikePriceIndex = 0;
    private int expiryIndex = 0;
    private int strikeDiffIndex = 0;

    /**
     * Filled in setupPopups with 50 and 100 only, so index 0 means 50 and index 1 means 100.
     */
    private ArrayList<String> strikeDiffs = new ArrayList<>();

    private int activeTextColor;
    private int inactiveTextColor;

    private ListPopupWindow scripNamePopup;
    private ListPopupWindow expiryPopup;
    private ListPopupWindow strikePricePopup;
    private ListPopupWindow strikeDiffPopup;

    private DropdownAdapter scripNameAdapter;
    private DropdownAdapter expiryAdapter;
    private DropdownAdapter strikePriceAdapter;
    private DropdownAdapter strikeDiffAdapter;

    /**
     * True only inside restoreSettings; it makes loadStrikePrices match the saved strike instead
     * of the ATM strike, and stops selectSymbol from resetting the restored gap.
     */
    private boolean restoringSettings = false;

    /**
     * Refills expiries for the symbol, selects the saved expiry or else the first one, shows it,
     * and then reloads strikes for that date. Example: if the saved expiry is not in the new list,
     * indexOf gives -1, which falls back to 0.
     */
    private void loadExpiries(String symbol) {
        expiries.clear();
        List<String> newExpiries = OptionChainManager.getInstance().getExpiryDates(getApplicationContext(), symbol);
        expiries.addAll(newExpiries);

        expiryAdapter.setItems(expiries);

        // An empty expiry, as on first load or after a symbol change, selects the first entry.
        if (TextUtils.isEmpty(expiry)) {
            expiryIndex = 0;
        } else {
            expiryIndex = expiries.indexOf(expiry);
            if (expiryIndex < 0) expiryIndex = 0;
        }

        expiryAdapter.setSelectedPosition(expiryIndex);
        expiryPopup.setSelection(expiryIndex);
        expiryText.setText(expiries.get(expiryIndex));

        // Expiry strings are day, abbreviated month, four-digit year; the strike lookup takes
        // epoch seconds.
        long selectedExpiryEpoch = AppConfig.getInstance().parseDateToSeconds(expiries.get(expiryIndex), "dd-MMM-yyyy");
        loadStrikePrices(symbol, selectedExpiryEpoch);
    }

    /**
     * Rebuilds the call-side (CE) strike list on the NF segment for the symbol and expiry. It then
     * selects a strike: the ATM strike when auto refresh is on or when no restore is running,
     * otherwise the saved strike.
     */
    private void loadStrikePrices(String symbol, long expiryEpoch) {
        // The index is reset first so it cannot point past the new list; loadDefaultStrike keeps
        // this 0 when its result matches nothing.
        strikePriceIndex = 0;
        strikePrices.clear();

        List<DerivativesScripInfo> derivatives = ScripRepository.getInstance().getStrikePrices2(this, Exchanges.NF.getValue(), symbol, OptionType.CE.getValue(), expiryEpoch);

        for (DerivativesScripInfo info : derivatives) {
            strikePrices.add(info.getFormattedStrike());
        }

        strikePriceAdapter.setItems(strikePrices);

        // if auto refresh is checked, load the default (ATM) strike price
        if (autoRefreshCheck.isChecked()) {
            loadDefaultStrike(expiryEpoch);
        } else {
            if (restoringSettings) {
                // restore the saved strike price
                if (!TextUtils.isEmpty(strikePrice)) {
                    // The saved strike is normalised to two decimals to compare with the list
                    // strings, e.g. "24500" becomes "24500.00"; a non-numeric value throws
                    // NumberFormatException, which restoreSettings catches.
                    String strikePriceFormatted = String.format(Locale.US, "%.2f", Float.parseFloat(strikePrice));
                    strikePriceIndex = strikePrices.indexOf(strikePriceFormatted);

                    // reset
                    strikePrice = "";

                    // A saved strike that is empty or missing from the list leaves the first
                    // strike selected.
                    if (strikePriceIndex == -1) { // not found
                        strikePriceIndex = 0;
                    }
                }
                strikePriceAdapter.setSelectedPosition(strikePriceIndex);
                strikePricePopup.setSelection(0);
                strikePriceText.setText(strikePrices.get(strikePriceIndex));
            } else {
                loadDefaultStrike(expiryEpoch);
            }
        }
    }

    /**
     * Starts a background fetch of the saved settings; the reply string is handed to
     * onSettingsFetched.
     */
    private void fetchSavedSettings() {
        AppConfig.getInstance().setLoading(this, false);
        OptionChainManager.getInstance();
        MarketWatchPostTask marketWatchPostTask = new MarketWatchPostTask(this, 2);
        marketWatchPostTask.retrieveEzyOption(this::onSettingsFetched);

        marketWatchPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Asks OptionChainManager for the ATM strike of the expiry and selects the first list entry
     * equal to it, ignoring case. A null result selects index 0. A result that matches no entry
     * keeps the current index, which loadStrikePrices has normally set to 0.
     */
    private void loadDefaultStrike(long expiryEpoch) {
        OptionChainManager.getInstance().findAtmStrike(this, expiryEpoch, symbol, new OptionChainManager.AtmListener() {
            @Override
            public void onAtmResult(String result) {
                if (result != null) {
                    for (int i = 0; i < strikePrices.size(); i++) {
                        if (result.equalsIgnoreCase(strikePrices.get(i))) {
                            strikePriceIndex = i;
                            break;
                        }
                    }
                } else {
                    strikePriceIndex = 0;
                }

                strikePriceAdapter.setSelectedPosition(strikePriceIndex);
                strikePriceText.setText(strikePrices.get(strikePriceIndex));
            }
        });
    }

    /**
     * Builds the four dropdowns. Scrip names come from OptionChainManager's index symbols, the
     * expiry and strike lists start empty and are filled by the loaders, and the gap list is
     * fixed.
     */
    private void setupPopups() {
        // Scrip name popup
        scripNamePopup = new ListPopupWindow(this);
        List<String> indexSymbols = OptionChainManager.getInstance().getIndexSymbols();
        scripNameAdapter = new DropdownAdapter(this, indexSymbols);
        // Clearing expiry before selectSymbol makes loadExpiries take the new symbol's first
        // expiry instead of searching for the old date.
        setupPopup(scripNamePopup, scripNameAdapter, scripNameText, (position, symbol) -> {
            expiry = "";
            selectSymbol(symbol);
        });
        // Shows the first index symbol until restoreSettings writes the saved one.
        scripNameText.setText(indexSymbols.get(0));
        scripNameText.setOnClickListener(v -> scripNamePopup.show());

        // Expiry popup
        expiryPopup = new ListPopupWindow(this);
        expiryAdapter = new DropdownAdapter(this, expiries);
        // The lambda's expiry parameter is the picked string and hides the field. Only expiryIndex
        // is stored, and strikes are reloaded for the picked date.
        setupPopup(expiryPopup, expiryAdapter, expiryText, (position, expiry) -> {
            expiryIndex = position;
            long selectedExpiryEpoch = AppConfig.getInstance().parseDateToSeconds(expiry, "dd-MMM-yyyy");
            loadStrikePrices(symbol, selectedExpiryEpoch);
        });
        expiryText.setOnClickListener(v -> {
            expiryPopup.show();
            expiryPopup.setSelection(expiryIndex);
        });

        // init list
        strikePrices = new ArrayList<>();

        // Strike Price popup
        strikePricePopup = new ListPopupWindow(this);
        // The adapter gets the list created just above, and loadStrikePrices refills that same
        // instance.
        strikePriceAdapter = new DropdownAdapter(this, strikePrices);
        // A manual strike pick only moves the index; the saved-strike field is left alone.
        setupPopup(strikePricePopup, strikePriceAdapter, strikePriceText, (position, selectedStrikePrice) -> strikePriceIndex = position);
        strikePriceText.setOnClickListener(v -> {
            strikePricePopup.show();
            strikePricePopup.setSelection(strikePriceIndex);
        });

        // Strike Diff popup
        strikeDiffPopup = new ListPopupWindow(this);
        strikeDiffs = new ArrayList<>();
        strikeDiffs.add("50");
        strikeDiffs.add("100");
        strikeDiffAdapter = new DropdownAdapter(this, strikeDiffs);
        setupPopup(strikeDiffPopup, strikeDiffAdapter, strikeDiffText, (position, selectedStrikeDiff) -> strikeDiffIndex = position);
        // The gap popup opens only for NIFTY and FINNIFTY.
        strikeDiffText.setOnClickListener(v -> {
            if (symbol.equalsIgnoreCase("NIFTY") || symbol.equalsIgnoreCase("FINNIFTY")) {
                strikeDiffPopup.show();
            } else {
                strikeDiffIndex = 0;
            }
        });
    }

    /**
     * Wires one dropdown: it attaches the adapter and anchor, and fills the anchor with the first
     * item when there is one. On a click it updates the anchor text and the adapter highlight,
     * closes the popup, then calls the listener with the position and text. Items are cast to
     * String, so adapters must hold strings.
     */
    private void setupPopup(final ListPopupWindow popup, final DropdownAdapter adapter, final CustomTextView anchor,
                            final OnPopupItemSelectedListener listener) {
        popup.setAdapter(adapter);
        popup.setAnchorView(anchor);
        popup.setSelection(0);
        popup.setModal(true);
        // show the first item by default
        if (adapter.getCount() > 0) {
            anchor.setText(String.valueOf(adapter.getItem(0)));
        }
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);

                anchor.setText(item);
                adapter.setSelectedPosition(position);
                popup.dismiss();

                if (listener != null) {
                    listener.onItemSelected(position, item);
                }
            }
        });
    }

    /**
     * Called by setupPopup after the anchor text and highlight are already updated.
     */
    private interface OnPopupItemSelectedListener {
        void onItemSelected(int position, String item);
    }

    /**
     * Handles the server reply. The progress indicator is hidden first, and a reply that does not
     * parse as a JSON object is only logged, leaving the controls as they were.
     */
    private void onSettingsFetched(String result) {
        try {

            AppConfig.getInstance().hideProgress();

            JSONObject responseJSON = new JSONObject(result);
            restoreSettings(responseJSON);

        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Applies a settings object to every control, then reselects the symbol so expiries, strikes
     * and gap are rebuilt from the restored values. Keys are read with the strict getters, so a
     * missing or unconvertible key throws and stops the restore at that point, with earlier keys
     * already applied. A null object fails at the first read. Both cases end in the catch.
     */
    private void restoreSettings(JSONObject responseJSON) {
        try {
            // Set before any control changes, so the cascade started below sees restore mode.
            restoringSettings = true;
            symbol = responseJSON.getString("Symbol");
            expiry = responseJSON.getString("Expiry");

            showAboveSwitch.setChecked(responseJSON.getBoolean("IsShowCallPutAbove"));
            callAboveCheck.setChecked(responseJSON.getBoolean("IsShowCallAbove"));
            putAboveCheck.setChecked(responseJSON.getBoolean("IsShowPutAbove"));

            showBelowSwitch.setChecked(responseJSON.getBoolean("IsShowCallPutBelow"));
            callBelowCheck.setChecked(responseJSON.getBoolean("IsShowCallBelow"));
            putBelowCheck.setChecked(responseJSON.getBoolean("IsShowPutBelow"));

            showSpotSwitch.setChecked(responseJSON.getBoolean("IsShowSpot"));
            showFutureSwitch.setChecked(responseJSON.getBoolean("IsShowFuture"));
            sameStrikeSwitch.setChecked(responseJSON.getBoolean("IsShowSameStrikeCallPut"));

            aboveRangeEdit.setText(String.valueOf(responseJSON.getInt("AboveRange")));
            belowRangeEdit.setText(String.valueOf(responseJSON.getInt("BelowRange")));

            // The stored gap is a number matched against the fixed list: 100 gives index 1, while
            // 25 is not found and gives 0. selectSymbol may still replace it.
            strikeDiffIndex = strikeDiffs.indexOf(String.valueOf(responseJSON.getInt("StrikePriceDiff")));
            if (strikeDiffIndex < 0) strikeDiffIndex = 0;
            strikePrice = responseJSON.getString("StrikePrice");
            scripNameText.setText(symbol);

            // This setChecked fires the switch's change listener when the state changes. If it
            // unchecks the switch, the gap is reset to 50 for NIFTY and FINNIFTY before
            // selectSymbol runs.
            showStrikeDiffSwitch.setChecked(responseJSON.getBoolean("IsShowStrikePriceDiff"));

            scripNameAdapter.setSelectedPosition(scripNameAdapter.positionOf(symbol));
            // Set before selectSymbol because loadStrikePrices checks it to choose between the ATM
            // strike and the saved one.
            autoRefreshCheck.setChecked(responseJSON.getBoolean("IsAutoRefresh"));

            // selecting the symbol loads expiries, then strike prices, then the strike diff
            selectSymbol(symbol);

            // Recolours the strike field; with auto refresh on it reloads the strikes and the ATM
            // strike a second time.
            updateStrikePriceEnabled();

            // Reached only when every key was read; otherwise the catch below clears the flag.
            restoringSettings = false;

        } catch (Exception e) {
            restoringSettings = false;
            ExceptionLogger.logException(e);
        }
    }

    /**
     * With auto refresh on, the strike cannot be picked by hand and is reloaded as the ATM strike
     * of the selected expiry. With no expiries nothing is reloaded.
     */
    private void updateStrikePriceEnabled() {
        // if auto refresh is enabled, change the strike price to ATM strike
        if (autoRefreshCheck.isChecked()) {
            strikePriceText.setTextColor(inactiveTextColor);
            strikePriceText.setEnabled(false);

            if (expiries.size() > 0) {
                long selectedExpiryEpoch = AppConfig.getInstance().parseDateToSeconds(expiries.get(expiryIndex), "dd-MMM-yyyy");
                // With auto refresh checked, loadStrikePrices takes the ATM branch whatever
                // restoringSettings holds.
                loadStrikePrices(symbol, selectedExpiryEpoch);
            }

        } else {
            strikePriceText.setTextColor(activeTextColor);
            strikePriceText.setEnabled(true);
        }
    }

    /**
     * Makes the symbol current and runs the expiry and strike cascade, then sets up the gap
     * control. For NIFTY and FINNIFTY, in any case, the switch decides whether a gap can be
     * chosen. Other symbols get both controls disabled and the gap fixed at index 1, which is 100.
     */
    private void selectSymbol(String selectedSymbol) {
        symbol = selectedSymbol;
        loadExpiries(selectedSymbol);


        if (selectedSymbol.equalsIgnoreCase("nifty") || selectedSymbol.equalsIgnoreCase("finnifty")) {
            strikeDiffText.setEnabled(showStrikeDiffSwitch.isChecked());
            showStrikeDiffSwitch.setEnabled(true);
            strikeDiffText.setTextColor(showStrikeDiffSwitch.isChecked() ? activeTextColor : inactiveTextColor);

            // Outside a restore, a symbol change resets the gap to 50; during a restore, the index
            // read from the settings is kept.
            if (!restoringSettings) strikeDiffIndex = 0;
        } else {
            strikeDiffText.setEnabled(false);
            showStrikeDiffSwitch.setEnabled(false);
            strikeDiffText.setTextColor(inactiveTextColor);
            strikeDiffIndex = 1;
        }

        // set diff
        strikeDiffAdapter.setSelectedPosition(strikeDiffIndex);
        strikeDiffPopup.setSelection(strikeDiffIndex);
        strikeDiffText.setText(strikeDiffs.get(strikeDiffIndex));
    }


    /**
     * Checks the range field of each side whose switch is on, above first. Empty is required, and
     * more than 10 or exactly 0 is rejected: "11" and "0" fail, "5" passes. The first failing
     * field gets the error and focus, and no later field is checked.
     */
    private boolean validateInputs() {
        // validate above, if switch is checked
        if (showAboveSwitch.isChecked()) {
            String aboveRangeString = aboveRangeEdit.getText().toString();
            if (aboveRangeString.isEmpty()) {
                aboveRangeEdit.setError("Required");
                aboveRangeEdit.requestFocus();
                return false;
            } else if (Integer.parseInt(aboveRangeString) > 10) {
                aboveRangeEdit.requestFocus();
                aboveRangeEdit.setError("You cannot select number greater than 10");
                return false;
            } else if (Integer.parseInt(aboveRangeString) == 0) {
                aboveRangeEdit.requestFocus();
                aboveRangeEdit.setError("You cannot select a number less than 1");
                return false;
            }
        }


        // validate below, if switch is checked
        if (showBelowSwitch.isChecked()) {
            String belowRangeString = belowRangeEdit.getText().toString();
            if (belowRangeString.isEmpty()) {
                belowRangeEdit.setError("Required");
                belowRangeEdit.requestFocus();
                return false;
            } else if (Integer.parseInt(belowRangeString) > 10) {
                belowRangeEdit.requestFocus();
                belowRangeEdit.setError("You cannot select number greater than 10");
                return false;
            } else if (Integer.parseInt(belowRangeString) == 0) {
                belowRangeEdit.requestFocus();
                belowRangeEdit.setError("You cannot select a number less than 1");
                return false;
            }
        }

        return true;
    }

    /**
     * Sets the title and routes the toolbar's navigation click to the activity's back handling.
     */
    private void setupToolbar() {
        this.setTitle("Ezy Option Settings");
        toolbar2.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EzyWatchlistSettings.this.onBackPressed();
            }
        });
    }

    /**
     * Views and colours are bound before setupPopups and the restore, since both write to the
     * views and selectSymbol uses the colours.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // keep the keyboard hidden when this screen opens
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }


        setContentView(R.layout.activity_ezy_watchlist_setting);

        setupToolbar();

        // views
        showAboveSwitch = (SwitchCompat) findViewById(R.id.chkShowAbove);
        callAboveCheck = (CustomCheckbox) findViewById(R.id.chkCallAbove);
        putAboveCheck = (CustomCheckbox) findViewById(R.id.chkPutAbove);

        showBelowSwitch = (SwitchCompat) findViewById(R.id.chkShowBelow);
        callBelowCheck = (CustomCheckbox) findViewById(R.id.chkCallBelow);
        putBelowCheck = (CustomCheckbox) findViewById(R.id.chkPutBelow);

        sameStrikeSwitch = (SwitchCompat) findViewById(R.id.chkCEPESame);
        showSpotSwitch = (SwitchCompat) findViewById(R.id.chkShowSpot);
        showFutureSwitch = (SwitchCompat) findViewById(R.id.chkShowNearFut);
        showStrikeDiffSwitch = (SwitchCompat) findViewById(R.id.chkShowStrikeDiff);

        aboveRangeEdit = (CustomEdittext) findViewById(R.id.edtStrikeCountAbove);
        belowRangeEdit = (CustomEdittext) findViewById(R.id.edtStrikeCountBelow);

        strikePriceText = (CustomTextView) findViewById(R.id.spnrStrikePrice);
        strikeDiffText = (CustomTextView) findViewById(R.id.spnrStrikeDiff);
        scripNameText = (CustomTextView) findViewById(R.id.spnrScripName);
        expiryText = (CustomTextView) findViewById(R.id.spnrExpiry);
        autoRefreshCheck = (CustomCheckbox) findViewById(R.id.chkAutoRefresh);

        activeTextColor = AppConfig.getInstance().getThemeColor(this, R.attr.appTextStyle);
        inactiveTextColor = AppConfig.getInstance().getThemeColor(this, R.attr.fortyPercentStyle);

        // Popups and adapters must exist before fetchSavedSettings and restoreSettings, which
        // write to the adapters.
        setupPopups();

        // When the fetch calls back, its reply goes through restoreSettings and overwrites
        // whatever the controls hold at that moment.
        fetchSavedSettings();

        findViewById(R.id.btnApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply needs a connection and then valid ranges; otherwise it shows the
                // no-network alert or the field error and the screen stays open.
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    if (validateInputs()) {
                        try {
                            AppConfig.getInstance().showProgress(EzyWatchlistSettings.this, true, null);

                            JSONObject dataToSend = new JSONObject();
                            dataToSend.put("Symbol", symbol);
                            // Values are read through the index fields, so the payload holds the
                            // same strings the lists show.
                            dataToSend.put("Expiry", expiries.get(expiryIndex));
                            dataToSend.put("IsAutoRefresh", autoRefreshCheck.isChecked());
                            dataToSend.put("StrikePrice", strikePrices.get(strikePriceIndex));
                            dataToSend.put("IsShowCallPutAbove", showAboveSwitch.isChecked());
                            // An empty range is sent as 0; validateInputs allows that only for a
                            // side whose switch is off.
                            dataToSend.put("AboveRange", TextUtils.isEmpty(aboveRangeEdit.getText()) ? 0 : Integer.parseInt(aboveRangeEdit.getText().toString()));
                            dataToSend.put("IsShowCallAbove", callAboveCheck.isChecked());
                            dataToSend.put("IsShowPutAbove", putAboveCheck.isChecked());
                            dataToSend.put("IsShowCallPutBelow", showBelowSwitch.isChecked());
                            dataToSend.put("BelowRange", TextUtils.isEmpty(belowRangeEdit.getText()) ? 0 : Integer.parseInt(belowRangeEdit.getText().toString()));
                            dataToSend.put("IsShowCallBelow", callBelowCheck.isChecked());
                            dataToSend.put("IsShowPutBelow", putBelowCheck.isChecked());
                            dataToSend.put("IsShowSameStrikeCallPut", sameStrikeSwitch.isChecked());
                            dataToSend.put("IsShowSpot", showSpotSwitch.isChecked());
                            dataToSend.put("IsShowFuture", showFutureSwitch.isChecked());
                            dataToSend.put("IsShowStrikePriceDiff", showStrikeDiffSwitch.isChecked());
                            dataToSend.put("StrikePriceDiff", Integer.parseInt(strikeDiffs.get(strikeDiffIndex)));
                            dataToSend.put("SetType", 213);

                            LogHelper.logError("abc", "data to send " + dataToSend);
                            // Stored locally before the post, so the restore in the next onCreate
                            // reads it whatever the post returns.
                            SharedPrefs.getInstance(getApplicationContext()).saveEzyWatchlist(dataToSend.toString());
                            OptionChainManager.getInstance();
                            MarketWatchPostTask marketWatchPostTask = new MarketWatchPostTask(EzyWatchlistSettings.this, 1);
                            // The screen closes only in this callback, with result code 787 and a
                            // success extra; until then the progress indicator stays up.
                            marketWatchPostTask.saveEzyOption(dataToSend.toString(), postData -> {
                                AppConfig.getInstance().hideProgress();
                                Intent intent = new Intent();
                                intent.putExtra("success", true);
                                setResult(787, intent);
                                finish();
                            });

                            marketWatchPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }
                    }
                } else {
                    TradeDialogs.showNoNetworkAlert(EzyWatchlistSettings.this);
                }
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns the same code 787 with no data Intent, so a caller can tell it
                // from Apply only by the missing success extra.
                setResult(787, null);
                finish();
            }
        });

        // The call and put boxes keep their master switch in step: the switch is on while either
        // box on its side is checked, so unchecking call while put is checked leaves it on.
        // setChecked does not fire click listeners, so the switch listeners below are not
        // triggered.
        callAboveCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callAboveCheck.isChecked() || putAboveCheck.isChecked()) {
                    showAboveSwitch.setChecked(true);
                } else {
                    showAboveSwitch.setChecked(false);
                }
                // Each click refreshes both range fields so their enabled state follows the
                // switches.
                aboveRangeEdit.setEnabled(showAboveSwitch.isChecked());
                belowRangeEdit.setEnabled(showBelowSwitch.isChecked());
            }
        });

        putAboveCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (putAboveCheck.isChecked() || callAboveCheck.isChecked()) {
                    showAboveSwitch.setChecked(true);
                } else {
                    showAboveSwitch.setChecked(false);
                }
                aboveRangeEdit.setEnabled(showAboveSwitch.isChecked());
                belowRangeEdit.setEnabled(showBelowSwitch.isChecked());
            }
        });

        callBelowCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBelowCheck.isChecked() || putBelowCheck.isChecked()) {
                    showBelowSwitch.setChecked(true);
                } else {
                    showBelowSwitch.setChecked(false);
                }
                aboveRangeEdit.setEnabled(showAboveSwitch.isChecked());
                belowRangeEdit.setEnabled(showBelowSwitch.isChecked());
            }
        });

        putBelowCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (putBelowCheck.isChecked() || callBelowCheck.isChecked()) {
                    showBelowSwitch.setChecked(true);
                } else {
                    showBelowSwitch.setChecked(false);
                }
                aboveRangeEdit.setEnabled(showAboveSwitch.isChecked());
                belowRangeEdit.setEnabled(showBelowSwitch.isChecked());
            }
        });

        // Turning a master switch on or off checks or unchecks both boxes on that side.
        showAboveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAboveCheck.setChecked(showAboveSwitch.isChecked());
                putAboveCheck.setChecked(showAboveSwitch.isChecked());
                aboveRangeEdit.setEnabled(showAboveSwitch.isChecked());
                belowRangeEdit.setEnabled(showBelowSwitch.isChecked());
            }
        });

        showBelowSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBelowCheck.setChecked(showBelowSwitch.isChecked());
                putBelowCheck.setChecked(showBelowSwitch.isChecked());
                aboveRangeEdit.setEnabled(showAboveSwitch.isChecked());
                belowRangeEdit.setEnabled(showBelowSwitch.isChecked());
            }
        });


        // This is a click listener, so the setChecked in restoreSettings does not trigger it;
        // restoreSettings calls updateStrikePriceEnabled itself.
        autoRefreshCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStrikePriceEnabled();
            }
        });

        // Runs on programmatic changes as well as taps. Turning the switch off resets the gap to
        // 50 for NIFTY and FINNIFTY; for other symbols it shows 100 and disables the switch.
        showStrikeDiffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                strikeDiffText.setTextColor(isChecked ? activeTextColor : inactiveTextColor);
                strikeDiffText.setEnabled(isChecked);

                if (!isChecked) {
                    if (symbol.equalsIgnoreCase("NIFTY") || symbol.equalsIgnoreCase("FINNIFTY")) {
                        strikeDiffText.setText("50");
                        strikeDiffIndex = 0;
                        showStrikeDiffSwitch.setEnabled(true);
                    } else {
                        strikeDiffText.setText("100");
                        showStrikeDiffSwitch.setEnabled(false);
                    }
                }
            }
        });

        // The local restore runs last, once every view, adapter and listener is in place; the
        // reply from fetchSavedSettings is handled separately.
        SharedPrefs sharedPrefs1 = SharedPrefs.getInstance(this.getApplicationContext());
        restoreSettings(sharedPrefs1.getEzyWatchlist(this.getApplicationContext()));
    }

}
