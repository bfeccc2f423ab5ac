/*
 * Shows one mutual fund holding from the fragment arguments and lets the user redeem all of it, or
 * part of it by amount or by units. onCreateView first loads the holding and its scheme details
 * through loadHolding. Then bindViews wires the layout, fills it through showHoldingDetails and
 * sets the listeners, so the holding and scheme detail must exist before any view code runs.
 * Pressing the place-order button runs submitOrder, which turns the form into quantity fields,
 * builds and validates an order through the order factory, and hands off to a nominee check. That
 * check's callbacks store folio contact details and either open the confirmation screen or close
 * the activity, while validation failures come back through onValidationResult.
 */
package app.mf.redeem;

import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.MFAdditionalOrderActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.IOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderCallback;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderFactory;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderHolderInfo;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.RedeemQuantityType;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.RedeemOrder;
import com.zenmera.instamflibrary.MfOrders.Model.MFClientHoldingModel;
import com.zenmera.instamflibrary.MfOrders.Model.MFFolioOrderModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.codec.TripleHolder;
import app.dialogs.DialogBoxes;
import app.master.SchemeMasterManager;
import app.mf.form.DecimalInputFilter;
import app.mf.form.DividendOption;
import app.mf.form.ExchangeSource;
import app.mf.form.FormField;
import app.mf.form.HoldingForm;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.OrderMode;
import app.mf.form.TransactionType;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.order2.OrderAction;
import app.util.ViewUtils2;
import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;
import com.zenmera.androidsharemobile.R;

import java.util.ArrayList;

/**
 * Implements OrderCallback so the created order can report validation results back here;
 * onOrderResult is left empty, and the order is forwarded to the confirmation fragment instead.
 */
public class RedeemOrderDetailsFragment extends Fragment implements OrderCallback {


    /**
     * Built by the factory in submitOrder, cast to RedeemOrder in configureOrder and passed as a
     * parcelable to the confirmation fragment; it is null until a submit reaches the factory.
     */
    private IOrder orderObject;
    /**
     * Set only in submitOrder: ALL or UNIT for full redemption, AMOUNT or UNIT for partial. It
     * stays null if partial is chosen while neither amountMode nor unitMode is set.
     */
    public RedeemQuantityType redeemOption;
    /**
     * Neither value changes in this class; they go as the first and fourth arguments of
     * setRedeemDetails.
     */
    public short planType = DividendOption.Growth.getValue();
    public short orderMode = OrderMode.ONLINE.getValue();
    /**
     * Taken from the matching saved folio's isPrimary in showHoldingDetails and passed to the
     * nominee request in submitOrder.
     */
    boolean folioFlag;
    /**
     * configureOrder parses amountValue and unitsValue with Double.parseDouble, so both must hold
     * numbers; submitOrder sets whichever is unused to "0". redeemOptionLabel, amountValue and
     * dividendOption also go into the confirmation bundle.
     */
    String redeemOptionLabel = "", amountValue = "0", dividendOption = "NA", unitsValue = "0";
    private boolean verifyChecked = false;
    private boolean isFullRedeem = false;
    private SchemeDetailInfo schemeDetail;
    /**
     * Set by each submit's quantity check; true stops submitOrder before any order is built.
     * Partial mode with neither input active leaves it at the previous submit's value.
     */
    boolean hasInputError = false;
    /**
     * Mark the active partial input. The focus listeners set exactly one of them,
     * showPartialOptions can set both, and submitOrder checks amountMode first.
     */
    boolean amountMode = false;
    boolean unitMode = false;
    /**
     * Chosen in submitOrder from the folio number and passed to the order factory.
     */
    private ExchangeSource exchangeType;
    /**
     * Filled only for NSE holdings, from the remarks parsed as a long and the sequence cast to
     * short; otherwise they keep their last values, zero at first.
     */
    private long clientCode = 0;
    private short holdingOption = 0;

    private TextView orText;
    TextView placeOrderButton, backButton, cutOffText;
    EditText amountEditText, unitEditText;
    TextView noteText;
    TextView schemeNameText;
    TextView categoryText;
    TextView currentValueText;
    TextView totalUnitsText;
    TextView freeUnitValueText;
    TextView freeUnitsText;
    TextView folioNumberText;
    TextView dividendOptionText;
    private TextView rsSymbolText;
    LinearLayout dividendOptionLayout, partialContentLayout, amountRsLayout, partialLayout;
    RadioButton partialRedeemRadio, fullRedeemRadio;
    private MFClientHoldingModel holdingModel;
    TextView modeText;
    ImageView neoIconView;
    String schemeCode;
    /**
     * PHYSICAL for an "RTA" folio and DEMAT otherwise, set in parseHolding and passed to
     * OrderHolderInfo and the nominee request.
     */
    HoldingForm holdingType;
    /**
     * Parsed in parseHolding and passed to OrderHolderInfo; a parse failure leaves the remaining
     * ones at their earlier values, zero at first.
     */
    double totalUnits, currentValue, freeUnits, freeUnitValue;
    TextView longTermUnitsText, longTermValueText;
    CheckBox verifyCheckBox;
    TextInputLayout amountInputLayout, unitInputLayout;

    /**
     * Filled by the nominee helper's contact callback; submitOrder clears both before each check
     * so values from an earlier submit are not forwarded.
     */
    private String folioMobile, folioEmail;


    public RedeemOrderDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Called after the confirmation fragment is shown; any failure is only logged, so it cannot
     * undo the navigation already done.
     */
    private void notifyOrderPlaced(){
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("mf_redemptionorder_placed", null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }


    }

    /**
     * Reads the holding from the "Redeem Scheme" argument, fills the numeric fields through
     * parseHolding and looks up the scheme details. Without that argument the exception is only
     * logged and holdingModel and schemeDetail stay null, while bindViews and showHoldingDetails
     * read both, so the fragment needs this argument.
     */
    private void loadHolding() {
        try {
            MFClientHoldingModel holding = getArguments().getParcelable("Redeem Scheme");
            holdingModel = holding;
            if (holding != null) {
                parseHolding(holdingModel);
                // The lookup key is getSchemeName; the result supplies the minimum amount, minimum
                // units, category and scheme data used later.
                schemeDetail = (SchemeDetailInfo) SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), holdingModel.getSchemeName());
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("getData", "Error", ex, "MFRedeemOrderDetailsFragment");
        }
    }

    /**
     * Turns the form into an order: picks the quantity type and values, picks the exchange source
     * from the folio, stops on input errors, then builds, configures and validates the order and
     * starts the nominee check. A NumberFormatException before the order is built is only logged,
     * so the tap shows nothing.
     */
    private void submitOrder() {
        try {

            if (fullRedeemRadio.isChecked()) {

                // Full redemption sends ALL only when the purchase price and last NAV texts parse
                // to the same double, otherwise UNIT with the purchase price text as the unit
                // count. For example "10.5" and "10.50" both give 10.5 and select ALL, while
                // "10.5" and "10.4" select UNIT with unitsValue "10.5".
                if (Double.parseDouble(holdingModel.getPurchasePrice()) == Double.parseDouble(holdingModel.getLastNav())) {
                    this.redeemOption = RedeemQuantityType.ALL;
                } else {
                    this.redeemOption = RedeemQuantityType.UNIT;
                }


                redeemOptionLabel = "All";
                amountValue = "0";
                unitsValue = String.valueOf(holdingModel.getPurchasePrice());
                isFullRedeem = true;
                hasInputError = false;
            } else {
                isFullRedeem = false;
                if (amountMode) {
                    // An empty field or a value not above zero sets the error flag and shows an
                    // inline error; text that does not parse as a float throws
                    // NumberFormatException, which the outer catch only logs.
                    if (!amountEditText.getText().toString().isEmpty()) {
                        if (Float.parseFloat(amountEditText.getText().toString()) > 0) {
                            hasInputError = false;
                            redeemOptionLabel = "Amount";
                            this.redeemOption = RedeemQuantityType.AMOUNT;
                            amountValue = amountEditText.getText().toString();
                            unitsValue = "0";
                        } else {
                            hasInputError = true;
                            OrderNomineeHelper.showErrorText(getActivity(),amountEditText, " Please enter proper amount");

                        }
                    } else {
                        hasInputError = true;
                        OrderNomineeHelper.showErrorText(getActivity(),amountEditText, " Please enter proper amount");
                    }
                } else if (unitMode) {
                    if (!unitEditText.getText().toString().isEmpty()) {
                        if (Float.parseFloat(unitEditText.getText().toString()) > 0) {
                            redeemOptionLabel = "Unit";
                            hasInputError = false;
                            this.redeemOption = RedeemQuantityType.UNIT;
                            unitsValue = unitEditText.getText().toString();
                            amountValue = "0";
                        } else {
                            hasInputError = true;
                            OrderNomineeHelper.showErrorText(getActivity(),unitEditText, " Please enter proper unit");
                        }
                    } else {
                        hasInputError = true;
                        OrderNomineeHelper.showErrorText(getActivity(),unitEditText, " Please enter proper unit");

                    }
                }
            }

            // Read at submit time and passed to the order by configureOrder.
            verifyChecked = verifyCheckBox.isChecked();
            // Folio number selects the source, ignoring case: "offline" gives OFFLINE, "RTA" gives
            // RTA, and any other value is treated as a demat holding on NSE, which also takes the
            // client code and holding option.
            if(holdingModel.getFolioNo().equalsIgnoreCase("offline")){
               exchangeType = ExchangeSource.OFFLINE;

            }else {

                if(!holdingModel.getFolioNo().equalsIgnoreCase("RTA")){
                    if (!TextUtils.isEmpty(holdingModel.getRemarks())) {
                        // Long.parseLong throws on non-numeric remarks; that exception reaches the
                        // outer catch and no order is built.
                        clientCode = Long.parseLong(holdingModel.getRemarks());
                    }
                    holdingOption = (short) holdingModel.getSequence();
                    exchangeType = ExchangeSource.NSE; // i.e. DEMAT
                }else {
                    exchangeType = ExchangeSource.RTA;
                }

            }
            // Checked after the exchange source is set, so an invalid quantity still updates
            // exchangeType, clientCode and holdingOption before returning.
            if (hasInputError) //returning due to invalid (absurd) value of quantity.
                return;

            try {

                // Wraps the parsed holding values; its mode and scheme feed the factory call
                // below.
                OrderHolderInfo orderHolderInfo = new OrderHolderInfo(getActivity(),holdingModel.getSchemeName(),schemeCode,holdingType,totalUnits,currentValue,freeUnits,freeUnitValue);

                OrderFactory orderFactory = new OrderFactory();
                TransactionType type = TransactionType.REDEEM;
                // This fragment is passed as the OrderCallback, so results the order reports can
                // reach onValidationResult.
                orderObject = orderFactory.createOrder(getActivity(),orderHolderInfo.getMode(),type,orderHolderInfo.getScheme(),this, MFProfile.getInstance(), OrderAction.NEW,exchangeType,orderHolderInfo);
                // Runs before validate so the order holds this submit's quantity, mode, verify
                // flag and exchange details when it is checked.
                configureOrder(type);
                // The first element says whether the order passed; on failure the second and third
                // carry the message and the failing field, handled the same way as a callback
                // result.
                TripleHolder<Boolean, String, FormField> validationResult = orderObject.validate(getActivity(),this);
                if(!validationResult.getFirst()){
                    onValidationResult(validationResult);
                    return;
                }
                folioMobile = "";
                folioEmail = "";
                // The request takes the holding's isin field as its scheme code argument;
                // investorId and panNo are then filled from the scheme data's name and
                // amountValue.
                OrderNomineeHelper.OrderRequest order = new OrderNomineeHelper.OrderRequest(holdingType,type,holdingModel.isin,schemeDetail.getSchemeData().getSchemeCode(),holdingModel.schemeName,folioFlag);
                order.investorId = schemeDetail.getSchemeData().getSchemeName();
                order.panNo = amountValue;

                // The first callback reports the next step and the second stores folio contact
                // details; handleOrderAction reads folioMobile and folioEmail when CONFIRM_ORDER
                // arrives, so only details stored before then are forwarded.
                new OrderNomineeHelper().checkNomineeAndProceed(getActivity(),order, (nextAction) -> handleOrderAction(nextAction), (mobile, email) -> storeFolioContact(mobile, email));

            } catch (Exception e) {
                ExceptionLogger.logException(e);
                ErrorReporter errorReporter = new ErrorReporter(getActivity());
                errorReporter.logException("getDataForOrderProcess", "Error", e, "MFRedeemOrderDetailsFragment");
            }

        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("getDataForOrderProcess", "Error", e, "MFRedeemOrderDetailsFragment");
        }
    }


    /**
     * Copies string fields into the numeric order fields: totalUnits from the AMC code field,
     * freeUnits from the purchase price field, and currentValue and freeUnitValue from the holding
     * quantity and market price, the last two only when non-empty. A bad number stops parsing at
     * that field and is logged.
     */
    private void parseHolding(MFClientHoldingModel holding) {
        try {
            schemeCode = holding.getIsin();
            if(holding.getFolioNo().equalsIgnoreCase("RTA")){
                holdingType = HoldingForm.PHYSICAL;
            }else {
                holdingType = HoldingForm.DEMAT;
            }
            totalUnits = Double.parseDouble(holding.getAmcCode());
            freeUnits = Double.parseDouble(holding.getPurchasePrice());

            if(!TextUtils.isEmpty(holding.getHoldingQty()))
                currentValue = Double.parseDouble(holding.getHoldingQty());

            if(!TextUtils.isEmpty(holding.getMarketPrice()))
                freeUnitValue = Double.parseDouble(holding.getMarketPrice());

        }catch (NumberFormatException e){
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("getSelectedSchemeData", "Error", e, "MFRedeemOrderDetailsFragment");
        }

    }

    /**
     * Finds the views, sets input filters, hints and the underlined cut-off link, fills the
     * holding details and attaches listeners; it reads schemeDetail and holdingModel directly, so
     * loadHolding must have set them.
     */
    private void bindViews(View rootView) {
        partialRedeemRadio = rootView.findViewById(R.id.redeemOptPartialRB);
        fullRedeemRadio = rootView.findViewById(R.id.redeemOptAllRB);
        placeOrderButton = rootView.findViewById(R.id.placeOrderTV);
        categoryText = rootView.findViewById(R.id.categoryTV);
        currentValueText = rootView.findViewById(R.id.curruntValueTV);
        totalUnitsText = rootView.findViewById(R.id.totalUnitsTV);
        freeUnitValueText = rootView.findViewById(R.id.freeUnitValueTV);
        freeUnitsText = rootView.findViewById(R.id.freeUnitsTV);
        folioNumberText = rootView.findViewById(R.id.folioNumberTV);
        dividendOptionLayout = rootView.findViewById(R.id.dividentOptionLL);
        dividendOptionText = rootView.findViewById(R.id.dividentOptionTV);
        partialContentLayout = rootView.findViewById(R.id.partialContentLL);

        amountRsLayout = rootView.findViewById(R.id.linearLayoutRsAmount);
        partialLayout = rootView.findViewById(R.id.partialLayout);

        amountEditText = rootView.findViewById(R.id.amountET);
        unitEditText = rootView.findViewById(R.id.unitET);
        verifyCheckBox = rootView.findViewById(R.id.isVerifyCB);
        backButton = rootView.findViewById(R.id.btn_back);
        orText = rootView.findViewById(R.id.orTV);
        cutOffText = rootView.findViewById(R.id.cutOffTV);

        noteText = rootView.findViewById(R.id.noteTextView);
        String cutOffString = "Cut off timings";
        SpannableString content = new SpannableString(cutOffString);
        // Underlines the whole label, from index 0 to its length, so it reads as a link.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        cutOffText.setText(content);
        cutOffText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the cut-off timings page in a web fragment through the fragment manager.
                OrderNomineeHelper.openWebFragment(getFragmentManager(), "https://downloads.brokerage.example/download/mutualfund/html/cutofftimes.html", false, "");
            }
        });



        amountInputLayout = rootView.findViewById(R.id.amountITL);
        unitInputLayout = rootView.findViewById(R.id.unitITL);

        // setFilters replaces any filters from the layout, so each edit text keeps only its
        // DecimalInputFilter.
        unitEditText.setFilters(new InputFilter[]{new DecimalInputFilter(8, 3)});
        amountEditText.setTextSize(14);
        unitEditText.setTextSize(14);
        amountEditText.setFilters(new InputFilter[]{new DecimalInputFilter(9, 2)});
        amountEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Hints show the scheme's minimum units and minimum amount from schemeDetail.
        unitInputLayout.setHint("Min. Unit "+schemeDetail.getMinUnits() );
        amountInputLayout.setHint(getString(R.string.min_amount)+schemeDetail.getMinAmount());

        rsSymbolText = rootView.findViewById(R.id.tv_rsSymbol);

        schemeNameText = rootView.findViewById(R.id.schemeNameTV);
        neoIconView = rootView.findViewById(R.id.neoIconIV);
        modeText = rootView.findViewById(R.id.modeTV);

        longTermUnitsText = rootView.findViewById(R.id.longTermUnitsTV);
        longTermValueText = rootView.findViewById(R.id.longTermValueTV);
        // Runs before the listeners are attached; it also sets folioFlag, which submitOrder later
        // passes to the nominee request.
        showHoldingDetails();
        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });

        // Selecting full redemption unchecks partial, clears both inputs and hides the partial
        // section, so the section starts empty if it is shown again.
        fullRedeemRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fullRedeemRadio.setChecked(true);
                    partialRedeemRadio.setChecked(false);
                    amountEditText.setText("");
                    unitEditText.setText("");
                    partialContentLayout.setVisibility(View.GONE);
                }
            }
        });

        // Partial redemption defers to showPartialOptions, which also sets the radio states and
        // chooses the visible inputs.
        partialRedeemRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showPartialOptions();
                }
            }
        });

        // Runs on both gaining and losing focus, since hasFocus is not read; it makes units the
        // active mode, clears any amount error text and empties the amount field.
        unitEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                unitEditText.setError(null);
                amountEditText.setText("");
                unitMode = true;
                amountMode = false;
            }
        });

        // Mirrors the units handler: amount becomes the active mode and the units field is
        // emptied, so only one partial value is kept.
        amountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                amountEditText.setError(null);
                unitEditText.setText("");

                unitMode = false;
                amountMode = true;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back delegates to the host activity's back handling.
                getActivity().onBackPressed();
            }
        });

        // Sets the initial partial layout visibility before either radio button is chosen.
        updatePartialLayoutVisibility();

    }

    /**
     * CONFIRM_ORDER passes the order, holding and chosen values to the confirmation fragment
     * through the activity and logs the placed event; EXIT_ORDER finishes the activity if still
     * attached; other results do nothing.
     */
    private void handleOrderAction(OrderNomineeHelper.NomineeResult nextAction) {
        try {
            switch (nextAction) {
                case CONFIRM_ORDER:
                    Fragment fragment = new RedeemConfirmationFragment();
                    Bundle bundle = new Bundle();
                    // dividentOption carries dividendOption, which nothing in this class changes
                    // from "NA"; the bundle keys are what the confirmation fragment receives.
                    bundle.putParcelable("OrderData", orderObject);
                    bundle.putParcelable("Redeem Scheme", holdingModel);
                    bundle.putString("redeemOption", redeemOptionLabel);
                    bundle.putString("amount", amountValue);
                    bundle.putString("dividentOption", dividendOption);
                    bundle.putString("folioMobNo", folioMobile);
                    bundle.putString("folioEmailId", folioEmail);
                    ((MFAdditionalOrderActivity) getActivity()).showFragment(fragment, bundle);
                    notifyOrderPlaced();
                    break;
                case EXIT_ORDER:
                    if (getActivity() != null)
                        getActivity().finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Stored fields are read later by handleOrderAction when it builds the confirmation bundle.
     */
    private void storeFolioContact(String mobile, String email) {
        folioEmail = email;
        folioMobile = mobile;
    }

    /**
     * Fills the header texts from the holding, finds the bank name and account number of the
     * matching saved folio, and builds the note with the account masked. The holding's ISIN field
     * is both shown as the folio number and matched against saved folio numbers.
     */
    private void showHoldingDetails(){
        // The texts use the same field mapping as parseHolding: total units from getAmcCode, free
        // units from getPurchasePrice, current value from getHoldingQty and free unit value from
        // getMarketPrice.
        schemeNameText.setText(holdingModel.getSchemeCode());
        folioNumberText.setText(holdingModel.getIsin());
        categoryText.setText( schemeDetail.getSchemeData().getCategory());
        if(holdingModel.getFolioNo().equalsIgnoreCase("RTA")){
            modeText.setText("NON-DEMAT");
        }else {
            modeText.setText("DEMAT");
        }
        currentValueText.setText(getString(R.string.Rs)+" "+holdingModel.getHoldingQty());
        totalUnitsText.setText(ViewUtils2.formatString(holdingModel.getAmcCode(),3));
        freeUnitValueText.setText(getString(R.string.Rs)+" "+holdingModel.getMarketPrice());
        freeUnitsText.setText(ViewUtils2.formatString(holdingModel.getPurchasePrice(),3));
        longTermValueText.setText(getString(R.string.Rs)+" "+holdingModel.getTotalUnits());
        longTermUnitsText.setText(ViewUtils2.formatString(holdingModel.getPendingUnits(),3));


        // Only the first folio whose number equals the holding's ISIN field, ignoring case, is
        // used; with no match the bank name and account stay empty and folioFlag keeps its current
        // value.
        ArrayList<MFFolioOrderModel> folioList = SharedPrefs.getInstance(getActivity()).getFolioDetails();
        String holdingBankName = "", accNo = "";
        if(folioList != null && folioList.size() > 0){
            for (MFFolioOrderModel object:folioList) {
                if(object.getFolioNo().equalsIgnoreCase(holdingModel.getIsin())){
                    holdingBankName = object.getFrequency();    // bank name
                    accNo = object.getSipAmount();   // account number
                    folioFlag = object.isPrimary();
                    break;
                }
            }
        }

        try {
            // mask all but the last four digits of the account number
            StringBuilder accNoSubString = new StringBuilder();
            // Every character except the last four becomes X: "123456789" gives "XXXXX6789". An
            // account of four or fewer characters is shown unmasked, and an empty one adds nothing
            // after the bank name.
            int length = accNo.length();
            for (int i = 0;i<length;i++){
                if(i < length-4)
                    accNoSubString.append("X");
                else
                    accNoSubString.append(accNo.charAt(i));
            }

            String accountNumber = holdingBankName + " " + accNoSubString;

            String noteHtml = "<b>Note : </b>Your redemption amount will be credited to your bank account ";
            noteHtml += accountNumber;
            noteHtml += " as per AMC timelines.";

            // Parsed as HTML so the note label is shown in bold.
            noteText.setText(Html.fromHtml(noteHtml));
        }catch (Exception ex){
            ExceptionLogger.logException(ex);
        }
        // Sets the eventPrefix field on the shared analytics instance each time the details are
        // shown.
        InhouseAnalytics.getInstance().eventPrefix = "navigation button";

    }


    /**
     * For an RTA folio, the amount input shows only when the scheme's minimum amount is above zero
     * and the units input only when its minimum units are, each mode flag following its input, and
     * either one missing hides the "or" text. For other folios the amount input is hidden and the
     * partial layout follows the minimum units. It then checks partial and shows the partial
     * section.
     */
    private void showPartialOptions() {
        try {

            if(holdingModel.getFolioNo().equalsIgnoreCase("RTA")){
                if(schemeDetail.getMinAmount() <= 0) {
                    amountRsLayout.setVisibility(View.GONE);
                    amountEditText.setVisibility(View.GONE);
                    rsSymbolText.setVisibility(View.GONE);
                    orText.setVisibility(View.GONE);
                    amountMode = false;
                }else {
                    // Both flags can end up true for an RTA folio; submitOrder then uses the
                    // amount until a focus change picks one.
                    amountMode=true;
                    amountRsLayout.setVisibility(View.VISIBLE);
                    amountEditText.setVisibility(View.VISIBLE);
                    rsSymbolText.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                orText.setVisibility(View.GONE);
                amountRsLayout.setVisibility(View.GONE);
                amountEditText.setVisibility(View.GONE);
                rsSymbolText.setVisibility(View.GONE);
            }

            if(holdingModel.getFolioNo().equalsIgnoreCase("RTA")) {
                if (schemeDetail.getMinUnits() <= 0) {
                    unitEditText.setVisibility(View.GONE);
                    orText.setVisibility(View.GONE);
                    unitMode = false;
                } else {
                    unitMode=true;
                    unitEditText.setVisibility(View.VISIBLE);
                }
            }else {
                if (schemeDetail.getMinUnits() <= 0) {
                    partialLayout.setVisibility(View.GONE);
                }else {
                    partialLayout.setVisibility(View.VISIBLE);
                    unitMode=true;
                }
            }

            // Keeps the two radios exclusive; when called from the partial listener the partial
            // radio is already checked, so setting it again fires no second change.
            fullRedeemRadio.setChecked(false);
            partialRedeemRadio.setChecked(true);
            partialContentLayout.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("setPartialClickEvent", "Error", ex, "MFRedeemOrderDetailsFragment");
        }
    }

    /**
     * Left empty; this fragment only forwards the order to the confirmation screen.
     */
    @Override
    public void onOrderResult(String orderId, String message, String orderUID, IOrder order) {

    }

    /**
     * AadharPanLink shows the link alert, Critical a message dialog, Amount and Units an inline
     * error on the matching input for partial redemption or a toast for full redemption, IsVerify
     * focuses the checkbox and toasts, KycValidation opens the dormant KYC dialog when attached,
     * and any other field a toast.
     */
    @Override
    public void onValidationResult(TripleHolder<Boolean, String, FormField> validationResult) {

        try {
            if(validationResult.getThird() == FormField.AadharPanLink){
                OrderNomineeHelper.showPanAadhaarLinkAlert(getActivity());
            }
            else if(validationResult.getThird() == FormField.Critical)
            {
                DialogBoxes.showSimpleMessage(getActivity(), validationResult.getSecond());
            }
            else if (validationResult.getThird() == FormField.Amount) {
                if(!isFullRedeem)
                    OrderNomineeHelper.showErrorText(getActivity(),amountEditText, validationResult.getSecond());
                else
                    Toast.makeText(getActivity(), validationResult.getSecond(), Toast.LENGTH_SHORT).show();

            } else if (validationResult.getThird() == FormField.Units) {
                if(!isFullRedeem)
                    OrderNomineeHelper.showErrorText(getActivity(),unitEditText,validationResult.getSecond());
                else
                    Toast.makeText(getActivity(),validationResult.getSecond(),Toast.LENGTH_SHORT).show();
            } else if (validationResult.getThird() == FormField.IsVerify) {
                // Made focusable first because requestFocus has no effect on a view that cannot
                // take focus.
                verifyCheckBox.setFocusable(true);
                verifyCheckBox.setFocusableInTouchMode(true);
                verifyCheckBox.requestFocus();
                Toast.makeText(getActivity(),validationResult.getSecond(),Toast.LENGTH_SHORT).show();
            }
            else if (validationResult.getThird() == FormField.KycValidation) {
                if(getActivity()!=null)
                    new DialogBoxes(getActivity()).showDormantKyc(getActivity());
            }
            else {
                Toast.makeText(getActivity(),validationResult.getSecond(),Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ex){
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("handleValidationExceptions", "Error", ex, "MFRedeemOrderDetailsFragment");
        }
    }

    /**
     * Copies the submitted values into the order: plan type, two fixed values of 1, order mode,
     * parsed amount and units, verify flag, quantity type, client code, holding option and the
     * holding's tag. Only REDEEM is handled, it needs orderObject to be a RedeemOrder, and it
     * returns false in every case.
     */
    public boolean configureOrder(TransactionType type) {
        boolean ordersSet = false;
        switch (type){
            // amountValue and unitsValue must parse as doubles here; full redemption puts the
            // purchase price text in unitsValue.
            case REDEEM:

                ((RedeemOrder)orderObject).setRedeemDetails(planType,(short)1,(short)1,orderMode,Double.parseDouble(amountValue),Double.parseDouble(unitsValue),verifyChecked,redeemOption,clientCode,holdingOption, holdingModel.tag);
                break;
        }

        return ordersSet;
    }


    /**
     * Loading must come before binding, since bindViews reads holdingModel and schemeDetail for
     * hints and detail texts.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mfredeem_order_details, container, false);
        loadHolding();
        bindViews(rootView);
        return rootView;
    }

    /**
     * Shows the partial layout for RTA folios, and for other folios only when the scheme's minimum
     * units are above zero, the same rule showPartialOptions applies to non-RTA folios.
     */
    public void updatePartialLayoutVisibility()
    {

        if (!holdingModel.getFolioNo().equalsIgnoreCase("RTA")) {
            if (schemeDetail.getMinUnits() <= 0) {
                partialLayout.setVisibility(View.GONE);
            } else {
                partialLayout.setVisibility(View.VISIBLE);
            }
        }
        else{
            partialLayout.setVisibility(View.VISIBLE);
        }

    }


}
