/*
 * Runs an order form for an OFS bid. It reads the offer and any existing bid from the launching
 * intent's extras, resolves the scrip on both exchanges, and polls a price feed to show each
 * exchange's last traded price. Editing quantity or price recomputes the order value, and the
 * cut-off checkbox switches the bid price between the cut-off and floor prices. On submit,
 * validateForm must pass before the same extras bundle, updated with exchange, price, quantity and
 * category, is handed to a confirmation sheet. Polling shares the handler, refreshRunnable and
 * refreshPending with the fetch callbacks, and onDestroy stops it.
 */
package com.zenmera.androidsharemobile.OFS.controller;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFetchTask;
import com.zenmera.androidsharemobile.OFS.model.OfsModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.widget.CustomCheckbox;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.mf.form.OrderNomineeHelper;

import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.DecimalTextWatcher;
import app.util.NetworkUtils;
import app.util.ViewUtils2;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.master2.ScripRepository;

import app.dialog.TradeDialogs;

import app.codec.AppConfig;
import app.codec.ByteReader;

import app.service.AppHelper2;

import quote2.MarketData;

public class OFSOrderFormActivity extends BaseActivity
        implements OfsOrderManager.OfsCallback, TextWatcher, MarketWatchFetchTask.FetchListener {

    /**
     * The scrip resolved on each exchange for the offer's code. Either may be null, and which ones
     * are non-null decides the feed request, the prices shown and the exchange string sent on
     * submit.
     */
    private IScrip bseScrip;
    private IScrip nseScrip;
    private OfsModel ofsModel;

    private Button submitButton;
    private CustomTextView orderIdView;
    private CustomTextView scripNameView;
    private CustomTextView bseLabelView;
    private CustomTextView bseValueView;
    private CustomTextView nseLabelView;
    private CustomTextView nseValueView;
    private CustomTextView separatorView;
    private CustomTextView termsView;

    private CustomCheckbox termsCheckBox;

    /**
     * The launching intent's extras. populateFromBundle reads from this bundle, and the submit
     * handler writes into the same bundle before passing it to the confirmation sheet.
     */
    private Bundle args;
    private EditText bidQtyEdit;
    private EditText bidPriceEdit;
    private CustomEdittext floorPriceView;
    private CustomEdittext cutOffPriceView;
    private CustomEdittext orderValueView;
    private CustomCheckbox cutOffCheckBox;

    private Handler handler;
    /**
     * Marks that a feed fetch may start. restartPolling and both fetch callbacks set it, and
     * refreshRunnable clears it as it starts a fetch. So, apart from restartPolling, a new fetch
     * starts only after the previous one reports back.
     */
    private boolean refreshPending;
    private boolean isModify;
    private String bidPrice;


    /**
     * The last two traded prices per exchange, passed to setPriceChangeColor as previous and
     * current values. They start at 0.
     */
    float previousNse;
    float currentNse;
    float previousBse;
    float currentBse;

    /**
     * Builds the feed request from the REPORT_LTP bit string (its value parsed as binary, plus its
     * length) and a comma-separated watch list. Each list entry is an exchange value followed by a
     * scrip code, with the NSE entry first when both scrips exist.
     */
    private void fetchLtpFeed() {
        String reportLtp = FeedBit.getBitValue(FeedBit.REPORT_LTP);
        long bitFeed = ByteReader.parseBinary(reportLtp);
        int length = reportLtp.length();
        String watchList = "";
        if (nseScrip != null) {
            watchList = Exchanges.NC.getValue() + String.valueOf(nseScrip.getScripCode());
            if (bseScrip != null) {
                watchList += "," + Exchanges.BC.getValue() + bseScrip.getScripCode();
            }
        } else if (bseScrip != null) {
            watchList = Exchanges.BC.getValue() + String.valueOf(bseScrip.getScripCode());
        }

        String request = "https://feed.example/mobile/service/feed/getFeed/" + bitFeed + "/" + length + "/" + watchList;

        if (NetworkUtils.isNetworkConnected(this)) {
            // With neither scrip resolved, nothing is fetched. refreshPending then stays false,
            // and refreshRunnable keeps rescheduling itself every 100 ms without fetching.
            if (!TextUtils.isEmpty(watchList)) {
                MarketWatchFetchTask fetchTask = new MarketWatchFetchTask(this);
                fetchTask.setListener(this);
                fetchTask.fetch(request);
            } else {
                MarketWatchFetchTask.isFetching = false;
            }

        } else {
            // Without a network, polling stops and only a later restartPolling resumes it.
            stopPolling();
            TradeDialogs.showNoNetworkAlert(this);
        }

    }

    /**
     * A self-rescheduling poll loop on handler. When refreshPending is set, it clears the flag,
     * starts a fetch and checks again after 1000 ms. Otherwise it rechecks every 100 ms until a
     * fetch callback sets the flag again, so fetches start at most about once a second.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (refreshPending) {
                    refreshPending = false;
                    fetchLtpFeed();
                    handler.postDelayed(refreshRunnable, 1000);
                } else if (handler != null) {
                    handler.postDelayed(refreshRunnable, 100);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }

        }
    };


    /**
     * Resolves the same scrip code on both exchanges, then restarts polling so the first fetch
     * uses the new scrips at once.
     */
    private void loadScrips(String scripCode) {
        nseScrip = ScripRepository.getInstance().resolveScrip(this, Exchanges.NC.getValue(), scripCode);
        bseScrip = ScripRepository.getInstance().resolveScrip(this, Exchanges.BC.getValue(), scripCode);
        restartPolling();
    }


    /**
     * Fills the form from the extras. The bid price from the bundle is set first, but setChecked
     * below fires the cut-off listener whenever it changes the box's state. That listener replaces
     * the bid price with the cut-off or floor price.
     */
    private void populateFromBundle() {
        ofsModel = args.getParcelable("ofsData");
        bidPrice = args.getString("bidPrice");
        if (ofsModel != null) {
            loadScrips(ofsModel.getScripCode());

            scripNameView.setText(ofsModel.getScripName());
            floorPriceView.setText(ViewUtils2.formatString(ofsModel.getFloorPrice(), 2));
            cutOffPriceView.setText(ViewUtils2.formatString(ofsModel.getCutOffPrice(), 2));
            bidQtyEdit.setText(ofsModel.getBidQuantity());
            bidPriceEdit.setText(bidPrice);

        }

        if (isModify) {
            final long orderId = args.getLong("bidId");
            short apiCat = args.getShort("apiCat");
            // Only apiCat 1 checks the cut-off box. Any other value unchecks it, including 0,
            // which getShort returns when the extra is absent.
            if (apiCat == 1) {//api cat=1 CutOff Price selected
                cutOffCheckBox.setChecked(true);
            } else {//api cat=2 floor price selected
                cutOffCheckBox.setChecked(false);
            }
            orderIdView.setVisibility(View.VISIBLE);
            orderIdView.setText("Order ID #" + orderId);
            submitButton.setText("MODIFY ORDER");
        } else {
            cutOffCheckBox.setChecked(true);
        }

        // Called explicitly because the activity's text watcher, which recomputes the value, is
        // attached only after this method runs in onCreate.
        updateOrderValue();
    }

    /**
     * Multiplies quantity by price and formats the result to 2 places; for example, 10 and 250.50
     * give 2505.00. If either field fails to parse, the locals keep 0 and the value shows as zero.
     */
    private void updateOrderValue() {
        long qty = 0;
        double rate = 0;
        try {
            qty = Long.parseLong(bidQtyEdit.getText().toString());
            rate = Double.parseDouble(bidPriceEdit.getText().toString());
        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
        }

        double value = qty * rate;
        orderValueView.setText(ViewUtils2.formatDouble(value, 2));
    }

    /**
     * Removes any posted refreshRunnable and clears the flag. It does nothing before the handler
     * exists.
     */
    private void stopPolling() {
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
            refreshPending = false;
        }
    }

    /**
     * Shows each resolved exchange's last price. The NSE quote is looked for only at index 0, and
     * the BSE quote at index 0 or 1, matching the NSE-first order of the watch list. An empty
     * list, which onFetchFailed also sends, takes the final branch.
     */
    private void applyQuotes(List<MarketData> marketDataList) {
        if (marketDataList.size() > 0) {
            if (nseScrip != null) {
                nseLabelView.setVisibility(View.VISIBLE);
                nseValueView.setVisibility(View.VISIBLE);
                if (marketDataList.get(0).getExchange() == Exchanges.NC.getValue()) {
                    nseValueView.setText(ViewUtils2.formatFloat(marketDataList.get(0).getLtp(), 2));
                    previousNse = currentNse;
                    currentNse = marketDataList.get(0).getLtpValue();
                    AppHelper2.getInstance().setPriceChangeColor(this, marketDataList.get(0).getLtp(), previousNse, marketDataList.get(0).getLtpValue(), marketDataList.get(0).getExchange(), nseValueView, false);
                } else {
                    // When no NSE quote is at index 0, the display shows 0.0 and previousNse and
                    // currentNse stay as they were.
                    nseValueView.setText("0.0");
                }
                if (bseScrip != null) {
                    separatorView.setVisibility(View.VISIBLE);
                    bseLabelView.setVisibility(View.VISIBLE);
                    bseValueView.setVisibility(View.VISIBLE);
                    // previousBse is advanced before the match check, so a missed BSE quote leaves
                    // previous and current equal.
                    previousBse = currentBse;
                    if (marketDataList.get(0).getExchange() == Exchanges.BC.getValue()) {
                        bseValueView.setText(ViewUtils2.formatFloat(marketDataList.get(0).getLtp(), 2));
                        currentBse = marketDataList.get(0).getLtpValue();
                        AppHelper2.getInstance().setPriceChangeColor(this, marketDataList.get(0).getLtp(), previousBse, marketDataList.get(0).getLtpValue(), marketDataList.get(0).getExchange(), bseValueView, false);
                    } else if (marketDataList.size() > 1 && (marketDataList.get(1).getExchange() == Exchanges.BC.getValue())) {
                        bseValueView.setText(ViewUtils2.formatFloat(marketDataList.get(1).getLtp(), 2));
                        currentBse = marketDataList.get(1).getLtpValue();
                        AppHelper2.getInstance().setPriceChangeColor(this, marketDataList.get(1).getLtp(), previousBse, marketDataList.get(1).getLtpValue(), marketDataList.get(1).getExchange(), bseValueView, false);
                    } else
                        bseValueView.setText("0.0");
                }
            } else if (bseScrip != null) {
                bseLabelView.setVisibility(View.VISIBLE);
                bseValueView.setVisibility(View.VISIBLE);
                previousBse = currentBse;
                // Without an NSE scrip, the BSE quote is also looked for at index 1. If neither
                // entry matches, the displayed BSE value is left unchanged.
                if (marketDataList.get(0).getExchange() == Exchanges.BC.getValue()) {
                    bseValueView.setText(ViewUtils2.formatFloat(marketDataList.get(0).getLtp(), 2));
                    currentBse = marketDataList.get(0).getLtpValue();
                    AppHelper2.getInstance().setPriceChangeColor(this, marketDataList.get(0).getLtp(), previousBse, marketDataList.get(0).getLtpValue(), marketDataList.get(0).getExchange(), bseValueView, false);
                }else if (marketDataList.size() > 1 && marketDataList.get(1).getExchange() == Exchanges.BC.getValue()) {
                    bseValueView.setText(ViewUtils2.formatFloat(marketDataList.get(1).getLtp(), 2));
                    currentBse = marketDataList.get(1).getLtpValue();
                    AppHelper2.getInstance().setPriceChangeColor(this, marketDataList.get(1).getLtp(), previousBse, marketDataList.get(1).getLtpValue(), marketDataList.get(1).getExchange(), bseValueView, false);
                }
            }
        } else {
            // On an empty list, every visible exchange shows 0.0 and the stored prices are kept.
            if (nseScrip != null) {
                nseLabelView.setVisibility(View.VISIBLE);
                nseValueView.setVisibility(View.VISIBLE);
                nseValueView.setText("0.0");
                if (bseScrip != null) {
                    separatorView.setVisibility(View.VISIBLE);
                    bseLabelView.setVisibility(View.VISIBLE);
                    bseValueView.setVisibility(View.VISIBLE);
                    bseValueView.setText("0.0");
                }

            } else if (bseScrip != null) {
                bseLabelView.setVisibility(View.VISIBLE);
                bseValueView.setVisibility(View.VISIBLE);
                bseValueView.setText("0.0");
            }
        }
    }

    /**
     * Runs the checks in order and stops at the first failure, each with its own toast. The checks
     * are: quantity present and within 1 to the offer's max quantity; price present and not below
     * the floor price; price on the 0.05 tick; order value at most 200000; and terms accepted.
     */
    private boolean validateForm() {
        long qty = 0;
        float rate = 0;

        try {
            if (TextUtils.isEmpty(bidQtyEdit.getText().toString())) {
                Toast.makeText(this, "Enter Bid Quantity.", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                qty = Long.parseLong(bidQtyEdit.getText().toString());
                if (qty < 1) {
                    Toast.makeText(this, "Bid Quantity should not be less than 1.", Toast.LENGTH_SHORT).show();
                    return false;
                } else if (qty > ofsModel.getMaxQuantity()) {
                    Toast.makeText(this, "Bid Quantity should not be greater than max qty " + ofsModel.getMaxQuantity(), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
            Toast.makeText(this, "Enter proper Quantity.", Toast.LENGTH_SHORT).show();
            return false;
        }

        try {
            if (TextUtils.isEmpty(bidPriceEdit.getText().toString())) {
                Toast.makeText(this, "Enter Bid Price.", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                rate = Float.parseFloat(bidPriceEdit.getText().toString());
                // A floor price text that does not parse also lands in the catch below and shows
                // the bid price message.
                if (rate < Float.parseFloat(floorPriceView.getText().toString())) {
                    Toast.makeText(this, "Bid price should not be less than Floor Price", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
            Toast.makeText(this, "Enter proper bid price.", Toast.LENGTH_SHORT).show();
            return false;
        }

        // A float such as 101.35f is not exact, so it is first formatted to two places, giving
        // 101.35. Then 10135 is a multiple of 5 and passes, while 101.33 gives 10133 and fails.
        if (!isValidTick(Double.parseDouble(String.format(Locale.US, "%.2f", rate)), 5, 100)) {
            Toast.makeText(this, "Bid price should be in the range of 0.05 paise incremental.", Toast.LENGTH_SHORT).show();
            return false;
        }

        try {
            // Reads the displayed order value written by updateOrderValue. If that text does not
            // parse, this check is skipped and validation continues.
            if (Double.parseDouble(orderValueView.getText().toString()) > 200000) {
                Toast.makeText(this, "Order Value should not be greater than 2 lakh", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
        }


        if (!termsCheckBox.isChecked()) {
            Toast.makeText(this, "Please select terms and conditions.", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    private void initUI() {
        submitButton = (Button) findViewById(R.id.btnSubmit);
        bidQtyEdit = (EditText) findViewById(R.id.edtBidQty);
        bidPriceEdit = (EditText) findViewById(R.id.edtBidPrice);
        bidPriceEdit.addTextChangedListener(new DecimalTextWatcher(bidPriceEdit, 9, 2));
        scripNameView = (CustomTextView) findViewById(R.id.tvScripName);
        floorPriceView = (CustomEdittext) findViewById(R.id.tvFloorPrice);
        cutOffPriceView = (CustomEdittext) findViewById(R.id.tvCutOffPrice);
        orderIdView = (CustomTextView) findViewById(R.id.tvOrderId);
        orderValueView = (CustomEdittext) findViewById(R.id.tvOrderVal);
        nseLabelView = (CustomTextView) findViewById(R.id.nseExchangeLabel);
        nseValueView = (CustomTextView) findViewById(R.id.nseExchangeVal);
        bseLabelView = (CustomTextView) findViewById(R.id.bseExchangeLabel);
        bseValueView = (CustomTextView) findViewById(R.id.bseExchangeVal);
        separatorView = (CustomTextView) findViewById(R.id.tvSeparator);
        termsCheckBox = (CustomCheckbox) findViewById(R.id.cbTermAndCondition);
        termsView = (CustomTextView) findViewById(R.id.tvTermsAndConditions);
        cutOffCheckBox=(CustomCheckbox) findViewById(R.id.cbCutOffPrice);

        // When checked, the price field is locked and filled with the cut-off price. When
        // unchecked, it is unlocked and reset to the floor price, so toggling discards any typed
        // price. Once the activity's watcher is attached, each setText also recomputes the order
        // value.
        cutOffCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){

                    bidPriceEdit.setEnabled(false);
                    bidPriceEdit.setCursorVisible(false);
                    bidPriceEdit.setFocusable(false);
                    bidPriceEdit.setFocusableInTouchMode(false);
                    if (ofsModel != null) {
                        bidPriceEdit.setText(ViewUtils2.formatString(ofsModel.getCutOffPrice(), 2));

                    }

                }
                else{
                    bidPriceEdit.setEnabled(true);
                    bidPriceEdit.setCursorVisible(true);
                    bidPriceEdit.setFocusable(true);
                    bidPriceEdit.setFocusableInTouchMode(true);
                    bidPriceEdit.setSelection(bidPriceEdit.getText().toString().length());
                    if (ofsModel != null) {
                        bidPriceEdit.setText(ViewUtils2.formatString(ofsModel.getFloorPrice(), 2));

                    }
                }
            }});



        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://downloads.example/download/mobile/policy/ofstm.html";
                // Sets a shared static title before opening the page; onDestroy resets it to
                // empty.
                AppConfig.webPageTitle = "OFS FAQ";
                OrderNomineeHelper.openWebFragment(getSupportFragmentManager(), url, false, "");
            }
        });


    }


    @Override
    public void onOfsListLoaded(ArrayList orderList, int loaderMode) {
        //Do Nothing
    }

    @Override
    public void onError(String reason) {
        if (!TextUtils.isEmpty(reason)) {
            AppConfig.getInstance().showToast(this, reason, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onPlaceOrderResult(String status) {
        // Expects status as code|message. Code "0" with exactly two parts toasts the message, so
        // "0|Bid rejected" shows "Bid rejected". Code "0" with any other part count shows a
        // generic error, any other code closes the form, and text without "|" is ignored.
        if (!TextUtils.isEmpty(status) && status.contains("|")) {
            String strArray[] = status.split("\\|");
            if (strArray[0].equalsIgnoreCase("0")) {
                if (strArray.length == 2) {
                    Toast.makeText(this, strArray[1], Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "There is some technical issue,kindly try after some time.", Toast.LENGTH_LONG).show();

                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Registered on both the quantity and price fields in onCreate, so any edit to either
        // recomputes the order value.
        updateOrderValue();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        setContentView(R.layout.activity_ofs_form);
        setupToolbar2(R.id.appBar);
        setTitle("OFS ORDER FORM");

        initUI();
        // The handler must exist before populateFromBundle, because loading scrips restarts
        // polling, which posts refreshRunnable on it.
        handler = new Handler();

        args = getIntent().getExtras();
        if (args != null) {
            isModify = args.getBoolean("isModify");
            if (isModify) {
                setTitle("MODIFY OFS ORDER");
            } else {
                setTitle("OFS ORDER FORM");
            }
            populateFromBundle();
        }

        // Gives inline warnings only: a quantity of 0 or above the max quantity sets an error on
        // the field. Submission is still gated by validateForm.
        bidQtyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String qty = String.valueOf(s);
                    if (!TextUtils.isEmpty(qty)) {
                        long bidQty = Long.parseLong(qty);
                        if (bidQty == 0) {
                            bidQtyEdit.setError("Bid Quantity should be greater than 0.");
                        } else if (bidQty > ofsModel.getMaxQuantity()) {
                            bidQtyEdit.setError("Bid Quantity should not be greater than max qty " + ofsModel.getMaxQuantity());
                        }
                    }
                } catch (NumberFormatException e) {
                    ExceptionLogger.logException(e);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    String exchange = "";
                    String finalExchange = "";
                    // Builds the exchange label for the confirmation sheet: "NSE | BSE" when both
                    // scrips resolved, otherwise the single exchange, or empty when neither
                    // resolved.
                    if (nseScrip != null) {
                        exchange = "NSE";
                    } else if (bseScrip != null) {
                        exchange = "BSE";
                    }

                    if (nseScrip != null && bseScrip != null) {
                        finalExchange = "NSE | BSE";
                    } else {
                        finalExchange = exchange;
                    }

                    args.putString("exchange", finalExchange);
                    args.putString("bidPrice", bidPriceEdit.getText().toString());
                    // Round-tripping through Long normalises the quantity text, so "007" is stored
                    // as "7". validateForm has already ensured the text parses.
                    ofsModel.setBidQuantity(String.valueOf(Long.parseLong(bidQtyEdit.getText().toString())));

                    // Uses the same encoding populateFromBundle reads back: 1 for the cut-off
                    // price, 2 for a typed price.
                    short apiCat=0;
                    if (cutOffCheckBox.isChecked()){
                         apiCat = 1;
                    }
                    else{
                         apiCat = 2;
                    }
                    args.putShort("apiCat",apiCat);

                    // The modified extras bundle, still holding isModify and bidId when they were
                    // present, becomes the sheet's arguments.
                    args.putParcelable("ofsData", ofsModel);
                    OfsConfirmationSheet ofsConfirmationSheet = new OfsConfirmationSheet();
                    ofsConfirmationSheet.setArguments(args);
                    ofsConfirmationSheet.show(getSupportFragmentManager(), ofsConfirmationSheet.getTag());
                }
            }
        });


        bidQtyEdit.addTextChangedListener(this);
        bidPriceEdit.addTextChangedListener(this);

        // Places the cursor after any prefilled quantity.
        bidQtyEdit.setSelection(bidQtyEdit.getText().toString().length());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the poll loop so it no longer posts to the handler after the activity is
        // destroyed.
        stopPolling();
        AppConfig.webPageTitle = "";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The configuration is reapplied on every resume and on configuration change, each time
        // with a copy of the current configuration.
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    /**
     * Clears any posted run and arms the flag, then runs refreshRunnable synchronously so a fetch
     * starts immediately.
     */
    public void restartPolling() {
        stopPolling();
        refreshPending = true;
        refreshRunnable.run();
    }

    @Override
    public void onListFetched(List<MarketData> list) {
        // Both fetch callbacks re-arm refreshPending so the loop's next check starts another
        // fetch. A failure is shown as an empty quote list.
        refreshPending = true;
        applyQuotes(list);
    }

    @Override
    public void onFetchFailed() {
        refreshPending = true;
        applyQuotes(new ArrayList<MarketData>());
    }

    // True when value, scaled by division and rounded, is a multiple of multiplication.
    public boolean isValidTick(Double value, float multiplication, int division) {
        // Reparses the value as a BigDecimal from its string form, using the US locale so the
        // decimal separator is a dot.
        String sValue = value.toString();
        try {
            final DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            format.setParseBigDecimal(true);
            BigDecimal parsed = (BigDecimal) format.parse(sValue);
            // With division 100 and multiplication 5, 12.45 gives 1245 with remainder 0 and is
            // valid, while 12.47 gives 1247 with remainder 2 and is not.
            long roundOf = Math.round(parsed.doubleValue() * division);
            if (roundOf % (long) multiplication != 0) {
                return false;
            }
        } catch (ParseException e) {
            ExceptionLogger.logException(e);
        }
        return true;
    }
}
