/*
 * Shows one tender offer in a form, lets the user pick a depository account and a share count,
 * validates the entry and passes the order to a confirmation dialog. onCreate binds views, builds
 * the account radio buttons, loads the offer from the intent extras, attaches listeners and starts
 * a repeating live-price poll driven by a Handler. In modify or reorder mode it also refetches the
 * offer list; onResult copies the matching offer back into the form. The poll runs only between
 * onResume and onPause, and the fetchInProgress flag keeps a slow response from overlapping the
 * next request.
 */
package com.zenmera.androidsharemobile.tenderoffer.controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.tenderoffer.model.TenderOfferModel;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.Global.widget.CustomButton;
import com.zenmera.genericmodule.Global.widget.CustomRadioButton;

import app.service.AppHelper2;
import app.codec.ByteReader;
import app.master2.ScripRepository;
import app.portfolio.PortfolioAsync;
import app.trading.ServiceUrls;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.UserSession;
import app.util.ViewUtils2;
import quote2.MarketData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TenderOfferFormActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, TenderOfferTask.TenderOfferListener {

    private boolean modifyMode, reorderMode;
    private TenderOfferModel offerModel;
    private Bundle extras;
    private EditText priceEdit, sharesEdit;
    private TextView companyNameText, offerTypeText, startDateText, endDateText,
            recordDateText, floorPriceText, marketPriceText, viewMoreText, selectDpText, recordDateQtyText,
            eligibleQtyText, asOnDateQtyText, orderQtyText, amountText, termsLinkText;
    private CustomButton submitButton;
    private LinearLayout hiddenLayout, viewMoreLayout, dpListLayout;
    private ImageView arrowImage;
    private boolean detailsExpanded;
    private boolean dpSelected;
    private CheckBox termsCheckBox;
    private IScrip scrip;
    /**
     * Holds the account buttons in creation order, which differs from the order of dpOptions, so
     * callers match buttons by view id (the index into dpOptions) and not by position.
     */
    private ArrayList<Object> radioButtons;
    private Handler handler;
    private int originalQty = 0; // to compare if no of shares offered is valid or not
    private ArrayList<String> dpOptions;
    /**
     * Last value computed by updateAmount; the submit handler sends it as the order amount.
     */
    private double totalAmount;
    /**
     * Id of the checked account button, which is also its index in dpOptions; it stays 0 until a
     * button is checked.
     */
    private int selectedIndex;

    /**
     * Set while a live-price request is outstanding and cleared by both response callbacks, so the
     * poll never starts a second request before the first ends.
     */
    private boolean fetchInProgress = false;

    /**
     * Polls the live price at UserSession.autoRefreshMode milliseconds; in manual mode it runs
     * once and does not reschedule. If a request is still pending, it checks again after a tenth
     * of the interval, e.g. 5000 ms becomes 500 ms, instead of firing another request.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (scrip != null) {
                if (!fetchInProgress) {
                    fetchInProgress = true;
                    requestLivePrice();

                    if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue())
                        handler.postDelayed(refreshTask, UserSession.autoRefreshMode);
                } else if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                    handler.postDelayed(refreshTask, UserSession.autoRefreshMode / 10);
                }

            } else {
                // Without a scrip there is nothing to price, so any pending callbacks are removed.
                stopPriceRefresh();
            }
        }
    };

    /**
     * Builds one checkbox-styled radio button per depository slot in the session whose id is "1"
     * or "2", out of five slots, labelled "<client code> <dp client id>". It lays the buttons out
     * two per row. Needs dpListLayout and selectDpText bound first, and must run before
     * loadIntentData because fillOfferDetails reads dpOptions.
     */
    private void populateDpOptions() {
        dpOptions = new ArrayList<>();
        radioButtons = new ArrayList<>();

        // Collect available DP IDs from user session
        if (UserSession.getInstance().dpId1.equalsIgnoreCase("1") || UserSession.getInstance().dpId1.equalsIgnoreCase("2")) {
            dpOptions.add(AppHelper2.getInstance().getClientCodeForBranch(UserSession.getInstance().dpId1) + " " + UserSession.getInstance().dpClientId1);
        }
        if (UserSession.getInstance().dpId2.equalsIgnoreCase("1") || UserSession.getInstance().dpId2.equalsIgnoreCase("2")) {
            dpOptions.add(AppHelper2.getInstance().getClientCodeForBranch(UserSession.getInstance().dpId2) + " " + UserSession.getInstance().dpClientId2);
        }
        if (UserSession.getInstance().dpId3.equalsIgnoreCase("1") || UserSession.getInstance().dpId3.equalsIgnoreCase("2")) {
            dpOptions.add(AppHelper2.getInstance().getClientCodeForBranch(UserSession.getInstance().dpId3) + " " + UserSession.getInstance().dpClientId3);
        }
        if (UserSession.getInstance().dpId4.equalsIgnoreCase("1") || UserSession.getInstance().dpId4.equalsIgnoreCase("2")) {
            dpOptions.add(AppHelper2.getInstance().getClientCodeForBranch(UserSession.getInstance().dpId4) + " " + UserSession.getInstance().dpClientId4);
        }
        if (UserSession.getInstance().dpId5.equalsIgnoreCase("1") || UserSession.getInstance().dpId5.equalsIgnoreCase("2")) {
            dpOptions.add(AppHelper2.getInstance().getClientCodeForBranch(UserSession.getInstance().dpId5) + " " + UserSession.getInstance().dpClientId5);
        }

        if (dpOptions.size() > 0) {
            dpListLayout.removeAllViews(); // Clean previous views

            for (int i = 0; i < dpOptions.size(); i++) {
                LinearLayout row = new LinearLayout(this);
                row.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                row.setOrientation(LinearLayout.HORIZONTAL);

                // Create first RadioButton
                CustomRadioButton btn1 = new CustomRadioButton(new android.view.ContextThemeWrapper(this, R.style.CustomCheckBox));
                btn1.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                btn1.setText(dpOptions.get(i));
                // The id is the index into dpOptions; onCheckedChanged and the submit handler use
                // it to find the chosen account text.
                btn1.setId(i);
                // The buttons sit in separate rows, so no RadioGroup enforces a single choice;
                // onCheckedChanged does that instead.
                btn1.setOnCheckedChangeListener(this);

                Resources.Theme theme = this.getTheme();
                TypedValue value = new TypedValue();
                boolean resolved = theme.resolveAttribute(R.attr.appTextStyle, value, true);
                if (resolved){
                    btn1.setTextColor(value.data);
                }

                int nextIndex = i + 1;
                if (nextIndex < dpOptions.size()) {
                    CustomRadioButton btn2 = new CustomRadioButton(new android.view.ContextThemeWrapper(this, R.style.CustomCheckBox));
                    btn2.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    btn2.setText(dpOptions.get(nextIndex));
                    btn2.setId(nextIndex);
                    btn2.setPadding(2, 2, 2, 2);
                    btn2.setOnCheckedChangeListener(this);

                    resolved = getTheme().resolveAttribute(R.attr.appTextStyle, new TypedValue(), true);
                    if (resolved)
                        btn2.setTextColor(value.data);

                    // The second button of the pair is added to the row and to radioButtons before
                    // the first. With three options, radioButtons holds ids 1, 0, 2.
                    row.addView(btn2);
                    radioButtons.add(btn2);
                    // Advances past the paired option; the loop's i++ then moves to the next
                    // unpaired one.
                    i = nextIndex; // skip the second button
                }

                row.addView(btn1);
                radioButtons.add(btn1);
                dpListLayout.addView(row); // Add the row to your layout
                dpListLayout.invalidate();
            }

            // With a single account, checking it triggers onCheckedChanged, which sets
            // selectedIndex to 0 and dpSelected to true, so the user does not need to pick it and
            // the prompt is hidden.
            if (dpOptions.size() == 1) {
                ((CustomRadioButton) radioButtons.get(0)).setChecked(true);
                selectDpText.setVisibility(View.INVISIBLE);
            } else {
                selectDpText.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Reads the mode flags and the parcelled offer, fills the form and looks up the scrip that the
     * price poll uses. Modify and reorder modes then request the offer list (type 0) so that
     * onResult can refresh the form with current quantities.
     */
    private void loadIntentData() {
        extras = getIntent().getExtras();
        if (extras != null) {
            modifyMode = extras.getBoolean("isModify");
            reorderMode = extras.getBoolean("isReorder");
            offerModel = extras.getParcelable("offerData");
            fillOfferDetails();

            // The scrip is found by company name; if none is found, refreshTask stops polling.
            scrip = ScripRepository.getInstance().findScrip(this, offerModel.companyName);
        }

        if (modifyMode) {
            setTitle("MODIFY TENDER OFFER");
            submitButton.setText(getString(R.string.modify_order));
            TenderOfferTask.getInstance().fetchTenderOffers(this, (byte) 0, this);
        } else if (reorderMode) {
            setTitle("TENDER OFFER");
            submitButton.setText(getString(R.string.place_order));
            TenderOfferTask.getInstance().fetchTenderOffers(this, (byte) 0, this);
        } else {
            setTitle("TENDER OFFER");
            submitButton.setText(getString(R.string.place_order));
        }
    }


    /**
     * Builds the live-feed URL from the tender-offer feed bit string, its parsed binary value, its
     * length, the scrip's exchange value and quantity, then fetches it with request code 908. Only
     * the first record's last price is used, and it is written to both the model and the screen.
     */
    private void requestLivePrice() {
        try {
            if (scrip != null) {
                String feedBit = FeedBit.getBitValue(FeedBit.FEEDBITS_TENDER_OFFER);
                long feedBitValue = ByteReader.parseBinary(feedBit);

                String urlBuilder = ServiceUrls.getLiveFeedUrl()
                        + feedBitValue + "/"
                        + feedBit.length() + "/"
                        + scrip.getExchange().getValue()
                        + scrip.getQuantity();

                PortfolioAsync task = new PortfolioAsync(908, this);
                task.setResponseListener(new PortfolioAsync.ResponseListener() {
                    @Override
                    public void onError(boolean error, int result) {
                        // Clearing the flag on error lets the next scheduled run try again.
                        fetchInProgress = false;
                    }

                    @Override
                    public void onRecordsReceived(List<MarketData> stockDetails) {
                        String ltp = stockDetails.get(0).formatLastPrice();
                        offerModel.currentMarketPrice = ltp;
                        marketPriceText.setText(ltp);

                        fetchInProgress = false;
                    }

                    @Override
                    public void onDataReceived(String metaInfo) {
                    }
                });

                task.fetch(urlBuilder);
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void bindViews() {
        handler = new Handler();
        floorPriceText = findViewById(R.id.tvFloorPrice);
        companyNameText = findViewById(R.id.tvCompanyName);
        offerTypeText = findViewById(R.id.tvOfferType);
        startDateText = findViewById(R.id.tvStartDate);
        endDateText = findViewById(R.id.tvEndDate);
        recordDateText = findViewById(R.id.tvRecordDate);
        marketPriceText = findViewById(R.id.tvCurrentMktPrice);
        viewMoreText = findViewById(R.id.tvViewMore);
        selectDpText = findViewById(R.id.tvSelectDp);
        recordDateQtyText = findViewById(R.id.tvRecordDateQty);
        eligibleQtyText = findViewById(R.id.tvEligibleQty);
        asOnDateQtyText = findViewById(R.id.tvAsOnDateQty);
        orderQtyText = findViewById(R.id.tvQtyOrder);
        amountText = findViewById(R.id.tvAmount);
        termsLinkText = findViewById(R.id.tvTermsAndConditions);
        priceEdit = findViewById(R.id.edtPrice);
        sharesEdit = findViewById(R.id.edtNoOfShares);
        hiddenLayout = findViewById(R.id.layoutHidden);
        viewMoreLayout = findViewById(R.id.llViewMore);
        dpListLayout = findViewById(R.id.llDpList);
        arrowImage = findViewById(R.id.ivArrow1);
        termsCheckBox = findViewById(R.id.cbTermAndCondition);
        submitButton = findViewById(R.id.btnSubmit);
    }

    /**
     * Recomputes the order value as whole offer price times entered shares on each keystroke.
     * offerPrice is divided by 100 with integer division, so "12550" gives 125, and 10 shares give
     * 1250.0. If either parse fails, the value that failed stays 0 and the amount shows 0.
     */
    private void updateAmount() {
        int price = 0;
        int quantity = 0;
        try {
            price = Integer.parseInt(offerModel.offerPrice) / 100;
            quantity = Integer.parseInt(sharesEdit.getText().toString());
        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
        }
        totalAmount = (double) price * quantity;
        amountText.setText(AppHelper2.getInstance().formatAmount(totalAmount, false, 0));
    }

    /**
     * Copies the intent's offer into the views. The as-on-date quantity comes from the CDSL field
     * when the selected account text starts with the given prefix, and from the NSDL field
     * otherwise. Shares start at "0", and an empty offered count shows "0" so that validateInput
     * can parse it.
     */
    private void fillOfferDetails() {
        if (offerModel != null) {
            companyNameText.setText(offerModel.companyName);
            offerTypeText.setText(offerModel.offerType);
            startDateText.setText(offerModel.getOfferStartDisplay());
            endDateText.setText(offerModel.getOfferEndDisplay());
            recordDateText.setText(offerModel.getRecordDateDisplay());
            floorPriceText.setText(ViewUtils2.formatFloat(Float.parseFloat(offerModel.offerPrice) / 100, 2));
            recordDateQtyText.setText(offerModel.recordDateQty);
            eligibleQtyText.setText(offerModel.eligibleQty);

            if (!dpOptions.isEmpty() && dpOptions.get(selectedIndex).startsWith("12036000"))
                asOnDateQtyText.setText(offerModel.cdslAsOnDateQty);
            else
                asOnDateQtyText.setText(offerModel.nsdlAsOnDateQty);

            if (TextUtils.isEmpty(offerModel.numberOfSharesOffered))
                orderQtyText.setText("0");
            else
                orderQtyText.setText(offerModel.numberOfSharesOffered);
            priceEdit.setText(String.format(Locale.US, "%.2f", Float.parseFloat(offerModel.offerPrice) / 100));
            sharesEdit.setText("0");

            updateAmount();

            // Only delisting offers let the user type a price, and it starts at 0. For other types
            // the field is locked to the offer price.
            if (offerModel.offerType.equalsIgnoreCase("Delisting")) {
                priceEdit.setEnabled(true);
                priceEdit.setFocusable(true);
                priceEdit.setClickable(true);
                priceEdit.setText("0");
            } else {
                priceEdit.setEnabled(false);
                priceEdit.setFocusable(false);
                priceEdit.setClickable(false);
            }
        }
    }

    /**
     * Applies a freshly fetched offer: checks the account button whose dpOptions text contains the
     * offer's dp client id, refreshes every field and recomputes the amount.
     */
    private void applyUpdatedOffer(TenderOfferModel updatedOffer) {
        // Set the selected radio button; buttons are stored out of order, so match by id
        for (int j = 0; j < dpOptions.size(); j++) {
            if (dpOptions.get(j).contains(updatedOffer.dpClientId)) {
                for (int k = 0; k < radioButtons.size(); k++) {
                    if (((CustomRadioButton) radioButtons.get(k)).getId() == j) {
                        ((CustomRadioButton) radioButtons.get(k)).setChecked(true);
                        break;
                    }
                }
                break;
            }
        }

        // Set all the UI fields
        recordDateQtyText.setText(updatedOffer.recordDateQty);
        eligibleQtyText.setText(updatedOffer.eligibleQty);
        companyNameText.setText(updatedOffer.companyName);
        offerTypeText.setText(updatedOffer.offerType);
        floorPriceText.setText(ViewUtils2.formatFloat(Float.parseFloat(updatedOffer.offerPrice) / 100, 2));
        startDateText.setText(updatedOffer.getOfferStartDisplay());
        endDateText.setText(updatedOffer.getOfferEndDisplay());
        recordDateText.setText(updatedOffer.getRecordDateDisplay());

        // Decide CDSL/NSDL AsOn Date Qty
        if (!dpOptions.isEmpty() && dpOptions.get(selectedIndex).startsWith("12036000"))
            asOnDateQtyText.setText(updatedOffer.cdslAsOnDateQty);
        else
            asOnDateQtyText.setText(updatedOffer.nsdlAsOnDateQty);

        // Set orderQty and price
        orderQtyText.setText(updatedOffer.numberOfSharesOffered);
        priceEdit.setText(String.format(Locale.US, "%.2f", Float.parseFloat(updatedOffer.offerPrice) / 100));

        // Update the amount
        updateAmount();

        // Enable or disable the price field based on offer type
        if (updatedOffer.offerType.equalsIgnoreCase("Delisting")) {
            priceEdit.setEnabled(true);
            priceEdit.setFocusable(true);
            priceEdit.setClickable(true);
            priceEdit.setText("0");
        } else {
            priceEdit.setEnabled(false);
            priceEdit.setFocusable(false);
            priceEdit.setClickable(false);
        }

        // Store the original quantity
        originalQty = Integer.parseInt(offerModel.numberOfSharesOffered);

        // Set the field for number of shares offered
        sharesEdit.setText(offerModel.numberOfSharesOffered);

        // From here on, submission and later refreshes use the fetched offer.
        offerModel = updatedOffer; // Update offerModel reference
    }

    /**
     * Wires submit, the view-more toggle, the shares watcher and the terms link. It runs after
     * loadIntentData, so the initial sharesEdit.setText("0") does not reach the watcher.
     */
    private void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    offerModel.amount = String.valueOf(totalAmount);
                    offerModel.numberOfSharesOffered = sharesEdit.getText().toString();
                    // Account texts have the form "<client code> <dp client id>". A two-part split
                    // sends the second part, any other count sends the first, and an empty split
                    // array falls back to the whole text.
                    String[] parts = dpOptions.get(selectedIndex).split(" ");

                    if (parts.length > 0) {
                        if (parts.length == 2)
                            offerModel.dpClientId = parts[1];
                        else
                            offerModel.dpClientId = parts[0];
                    } else offerModel.dpClientId = dpOptions.get(selectedIndex);

                    // The confirmation dialog reads these keys; orderId is forwarded only in
                    // modify mode, from the launching intent.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("offerData", offerModel);
                    bundle.putBoolean("isModify", modifyMode);
                    bundle.putBoolean("isCancel", false);

                    if (modifyMode) {
                        bundle.putString("orderId", extras.getString("orderId"));
                    }

                    TenderOfferConfirmDialog dialog = new TenderOfferConfirmDialog();
                    dialog.setArguments(bundle);
                    dialog.show(getSupportFragmentManager(), dialog.getTag());
                }
            }
        });

        viewMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the extra details panel, flipping the arrow by 180 degrees and switching
                // the label between view more and view less.
                if (!detailsExpanded) {
                    hiddenLayout.setVisibility(View.VISIBLE);
                    viewMoreText.setText(R.string.viewLess);
                    arrowImage.setRotation(180);
                    detailsExpanded = true;
                } else {
                    hiddenLayout.setVisibility(View.GONE);
                    viewMoreText.setText(R.string.viewMore);
                    arrowImage.setRotation(0);
                    detailsExpanded = false;
                }
            }
        });

        sharesEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateAmount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        termsLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms document with ACTION_VIEW, so whatever app handles the URI
                // displays it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/MediaGalary/Upload/Tender_Offer.pdf"));
                startActivity(browserIntent);
            }
        });
    }

    /**
     * Explains the quota left after earlier offers. With 100 eligible and 40 already offered it
     * reports that 60 more shares can be applied for. When nothing remains it shows a separate
     * message.
     */
    private void showQuantityLimitMessage(int offeredQty, int recordDateQty) {
        int remainingQty = recordDateQty - offeredQty;

        if (remainingQty == 0) {
            AppHelper2.getInstance().showToast(this, "You have already offered the maximum quantity eligible", Toast.LENGTH_SHORT);
        } else {
            String sharesPlural = offeredQty > 1 ? " shares" : " share";
            String remainingSharesPlural = remainingQty > 1 ? "shares" : "share";
            AppHelper2.getInstance().showToast(this, "You have applied for " + offeredQty + sharesPlural + ", now you can only apply for " + remainingQty + " more " + remainingSharesPlural, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Removing pending callbacks first means that calling this from both onCreate and onResume
     * never leaves two poll loops running. The busy flag is reset so the first run fetches
     * immediately.
     */
    private void startPriceRefresh() {
        try {
            stopPriceRefresh();
            fetchInProgress = false;

            if (refreshTask != null)
                refreshTask.run();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void stopPriceRefresh() {
        try {
            if (handler != null) handler.removeCallbacks(refreshTask);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Checks, in order: an account is chosen, shares are entered and non-zero, the quota is
     * respected, a delisting price is not negative, and the terms are accepted. It stops at the
     * first failure with a toast. The "record date" quantity here is parsed from the
     * eligible-quantity view, and unparsable numbers count as 0.
     */
    private boolean validateInput() {
        int recordDateQty = 0, offeredQty = 0, inputQty = 0;

        if (!dpSelected) {
            AppHelper2.getInstance().showToast(this, "Select at least one DP account", Toast.LENGTH_SHORT);
            return false;
        }

        try {
            recordDateQty = Integer.parseInt(eligibleQtyText.getText().toString());
        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
        }

        if (TextUtils.isEmpty(sharesEdit.getText().toString())) {
            AppHelper2.getInstance().showToast(this, "Please enter \"No. of Shares Offered\"", Toast.LENGTH_SHORT);
            return false;
        }

        try {
            inputQty = Integer.parseInt(sharesEdit.getText().toString());
        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
        }

        if (inputQty == 0) {
            AppHelper2.getInstance().showToast(this, "\"No. of Shares Offered\" should not be zero", Toast.LENGTH_SHORT);
            return false;
        }

        // compare record date quantity with shares offered
        try {
            offeredQty = Integer.parseInt(orderQtyText.getText().toString());
        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
        }

        // When the whole eligible quantity is already offered, a new order is refused. A
        // modification is allowed only if it does not raise the shares above the originally
        // offered count.
        if (offeredQty == recordDateQty) {
            if (!modifyMode) {
                showQuantityLimitMessage(offeredQty, recordDateQty);
                return false;
            } else {
                if (inputQty > originalQty) {
                    showQuantityLimitMessage(offeredQty, recordDateQty);
                    return false;
                }
            }
        }

        // quantity can never be more than the current holding
        if (inputQty > recordDateQty) {
            if (offeredQty == 0)
                AppHelper2.getInstance().showToast(this, "\"No. of Shares Offered\" should be less than or equal to " + recordDateQty + " quantity", Toast.LENGTH_SHORT);
            else
                showQuantityLimitMessage(offeredQty, recordDateQty);
            return false;
        }

        // Example with 100 eligible and 40 offered: a new order of 70 fails because 110 > 100. A
        // modification with originalQty 30 passes because 110 <= 130, since the earlier shares are
        // being replaced.
        if (modifyMode) {
            if ((inputQty + offeredQty) > (originalQty + recordDateQty)) {
                showQuantityLimitMessage(offeredQty, recordDateQty);
                return false;
            }
        } else {
            if ((inputQty + offeredQty) > recordDateQty) {
                showQuantityLimitMessage(offeredQty, recordDateQty);
                return false;
            }
        }

        if (offerTypeText.getText().toString().equalsIgnoreCase("Delisting")) {
            int price = 0;
            try {
                // A price with decimals fails integer parsing and is treated as 0 for this check.
                price = Integer.parseInt(priceEdit.getText().toString());
            } catch (NumberFormatException e) {
                ExceptionLogger.logException(e);
            }

            if (price < 0) {
                AppHelper2.getInstance().showToast(this, "Price should not be less than 0", Toast.LENGTH_SHORT);
                return false;
            }
        }

        if (!termsCheckBox.isChecked()) {
            AppHelper2.getInstance().showToast(this, "Please select terms and conditions", Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }




    /**
     * Receives the offer list requested in modify or reorder mode and applies each entry whose
     * scrip code matches the current offer. Parse errors are only logged, leaving the intent's
     * values on screen.
     */
    @Override
    public void onResult(String jsonObject, int reqCode) {
        AppHelper2.getInstance().hideProgress();
        try {
            for (TenderOfferModel updatedOffer : TenderOfferTask.getInstance().parseOffers(jsonObject, (byte) 0)) {
                if (updatedOffer.zenmeraScripCode.equalsIgnoreCase(offerModel.zenmeraScripCode)) {
                    applyUpdatedOffer(updatedOffer);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    @Override
    public void onError(String error) {
        if (!TextUtils.isEmpty(error)) {
            AppHelper2.getInstance().showToast(this, error, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Emulates a radio group across rows. The checked button's id becomes selectedIndex, and every
     * other button is unchecked. Those unchecks call back here with isChecked false and are
     * ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectedIndex = buttonView.getId();

            for (int i = 0; i < radioButtons.size(); i++) {
                if (((CustomRadioButton) radioButtons.get(i)).getId() == selectedIndex) {
                    ((CustomRadioButton) radioButtons.get(i)).setChecked(true);
                    dpSelected = true;
                } else {
                    ((CustomRadioButton) radioButtons.get(i)).setChecked(false);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app's configuration after a change, using a copy of the new configuration.
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }


    /**
     * The call order matters: views must be bound before the account buttons are built, the
     * buttons before the intent data that reads dpOptions, and the scrip must be known before the
     * price poll starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        setContentView(R.layout.activity_tender_form);

        bindViews();
        setupToolbar2(R.id.appBar);
        populateDpOptions();
        loadIntentData();
        setListeners();
        startPriceRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is not visible; onResume restarts it.
        stopPriceRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        startPriceRefresh();
    }
}
