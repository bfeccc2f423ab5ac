/*
 * Renders a flexi-invest (SOP) order form for one mutual fund scheme and turns it into an order.
 * onCreateView must run initData, initViews and restoreUserData in that order: arguments and the
 * profile come first, then the widgets and dropdown popups are built, then earlier input held by
 * MFOrderActivity is put back. On Place Order, readFormData copies the widgets into fields and
 * checks months and mandates, and createOrder builds the order. createOrder then validates it and
 * routes to add-money, mandate registration, a mandate alert or the confirmation fragment.
 * onDestroyView saves texts and popup positions back to the activity so the next instance can
 * restore them.
 */
package app.mf.flexi;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.MFOrderActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.OrderConfirmationFragment;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.IOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderCallback;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderFactory;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.FlexiInvestOrder;
import com.zenmera.instamflibrary.MfOrders.Model.MFFolioOrderModel;
import com.zenmera.instamflibrary.MfOrders.View.MFWebViewActivity;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;

import analytics.FirebaseTracker;
import app.codec.AppConfig;
import app.codec.TripleHolder;
import app.dialogs.DialogBoxes;
import app.folio.FolioRecord;
import app.resources2.FragmentHost;
import com.zenmera.androidsharemobile.R;
import app.master.SchemeMasterManager;
import app.util.DropdownAdapter;
import app.mf.form.DividendOption;
import app.mf.form.ExchangeSource;
import app.mf.form.FormField;
import app.mf.form.HoldingForm;
import app.mf.form.OrderMode;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;
import app.mf.mandate.MandateFetchTask;
import app.garnevel.ui.GarneVelOrderFragment;
import app.util.ConnectionState;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.order2.OrderAction;
import app.util.ViewUtils2;
import appguide.AppGuideManager;
import feedback.FeedbackUiState;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Receives validation results as the OrderCallback and add-money choices as the ButtonListener. It
 * receives mandate-amount prompts as the MandateListener, and mandate registration status as the
 * StatusListener, which triggers a mandate refetch.
 */
public class MFFlexiInvestmentOrderFragment extends Fragment implements OrderCallback,
        DialogBoxes.ButtonListener, DialogBoxes.MandateListener, MFWebViewActivity.StatusListener {

    MFProfile customerProfile = null;
    RelativeLayout dividendLayout;
    RelativeLayout bankMandateLayout;
    CustomTextView startDateText;
    ImageView monthArrow;
    private DropdownAdapter monthAdapter;
    EditText monthEdit;
    LinearLayout monthLayout;
    ImageView modifyIcon;
    LinearLayout bankMandateContainer;
    private DropdownAdapter modeAdapter;
    private ExchangeSource exchangeType;
    private TextView cutOffText;
    LinearLayout modeLayout;
    RelativeLayout frequencyLayout;
    RelativeLayout autoSweepLayout;
    CustomTextView autoSweepText;
    private HoldingForm accountType;
    ListPopupWindow dividendPopup;
    ListPopupWindow modePopup;
    Button placeOrderButton;
    Button backButton;
    ListPopupWindow monthPopup;
    private DropdownAdapter dividendAdapter;
    CustomTextView modeText;
    CustomTextView dividendOptionText;
    /**
     * Days between instalments, derived in readFormData from the frequency text: Monthly gives 30,
     * Weekly 7, Daily 1, and any other text 0.
     */
    public short frequencyDays;
    /**
     * Instalment count sent to the order: 0 for "Until Cancelled", otherwise a value readFormData
     * has checked to lie in 1..120.
     */
    public short months;
    ImageView autoSweepIcon;
    ImageView bankMandateIcon;
    /**
     * Stays at Growth unless the plan option lacks "Growth" and the dividend text is
     * "Re-Investment" or "Payout".
     */
    public short optionType = DividendOption.Growth.getValue();
    /**
     * Not reassigned in this class; applyOrderData passes it to the order as it stands.
     */
    public short modeType = OrderMode.ONLINE.getValue();
    /**
     * Day of month taken from the leading part of the start date text, e.g. "05-..." gives 5.
     */
    public short startDay;
    ArrayList<String> modeOptions;
    /**
     * Set to 0 when the auto-sweep text is "Yes" and to 1 for anything else.
     */
    public short autoSweepFlag;
    ArrayList<String> monthOptions;

    private TransactionType orderType;
    private OrderAction folioType;
    private app.util.DropdownAdapter frequencyAdapter;
    private DropdownAdapter dateAdapter;
    private DropdownAdapter autoSweepAdapter;
    private TextView newMandateText;
    private TextView existingBankListText;
    private DropdownAdapter bankMandateAdapter;
    CheckBox verifyCheckBox;
    EditText amountEdit;
    TextInputLayout monthInputLayout;
    RelativeLayout startDateLayout;
    TextInputLayout amountLayout;
    TextInputLayout firstPurchaseLayout;
    EditText firstPurchaseEdit;
    /**
     * Instalment amount parsed from amountEdit, or 0 when the field is empty. It is compared
     * against balanceExceed and mandate limits.
     */
    private long amount;
    private FolioRecord userEnteredData;
    private MFFolioOrderModel additionalPurchaseModel;
    private String noOfMonths;
    public long startDate;
    private boolean isVerify = false;
    /**
     * "0" marks a new folio; otherwise it holds the folio number shown in folioNameText.
     */
    private String folioNumber = "";
    private String dividendOption = "NA";
    private String modeValue = "NA";
    ListPopupWindow autoSweepPopup;
    ListPopupWindow bankMandateListPopup;
    /**
     * Set by readFormData's month and mandate checks; createOrder is only called while it is
     * false.
     */
    public boolean hasError = false;
    /**
     * Filled from the selected mandate's mandateType field in readFormData.
     */
    public String mandateId = "";
    /**
     * Parsed with Integer.parseInt from the selected mandate's mandateId string, so a non-numeric
     * id aborts readFormData.
     */
    public int mandateRefNo = 0;
    ArrayList<MFProfile.CustomerBankMandateDetails> bankMandateList = new ArrayList<>();
    /**
     * Index into bankMandateList, kept equal to bankMandateAdapter's selected position and reset
     * to 0 whenever the mandate popup is rebuilt.
     */
    public int selectedMandateIndex = 0;
    public String bankMandateString = "";
    /**
     * DP client id for demat orders; readFormData zeroes it together with dpType for non-demat
     * modes.
     */
    public long dpId = 0;
    public short dpType = 0;
    /**
     * Read from the "isHolding" argument with default 'N'; only passed on to the folio selection
     * dialog.
     */
    private char holdingChar = 'N';
    private boolean isAdditionalPurchase = false;
    /**
     * Limit of the selected mandate. When no mandate is listed it is set to amount, so
     * createOrder's amount > balanceExceed check is false.
     */
    private long balanceExceed = 0;
    /**
     * Written by setupBankMandateSpinner: it is set true first and false only when the profile
     * lists no mandates.
     */
    private boolean hasMandates = false;
    TextView folioNameText;

    /**
     * Kept as text so it can be compared as a float and parsed as a long; "0" when the field is
     * empty.
     */
    private String firstPurchaseAmount;
    /**
     * Assigned only in setupModeSpinner, when DEMAT options are built; readFormData searches it to
     * resolve dpId and dpType.
     */
    private ArrayList<MFProfile.CustomerDetails.DPDetails> dpDetailsList;
    ListPopupWindow startDatePopup;
    ListPopupWindow frequencyPopup;


    /**
     * Analytics failures are logged and swallowed, so the navigation to confirmation that precedes
     * this call is never undone.
     */
    private void trackOrderPlaced() {
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("mf_flexisiporder_placed", null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Built in createOrder. It is then put into the confirmation bundle, either there or later in
     * onMandateSame.
     */
    IOrder order;
    ISchemeDetails schemeDetails;

    /**
     * Builds the order from the current fields, validates it and picks one outcome. A failed
     * validation goes to onValidationResult. Insufficient funds for the first purchase opens the
     * add-money dialog. An amount above the selected mandate limit opens a mandate alert or
     * registration. Otherwise the confirmation fragment opens. Only NumberFormatException is
     * caught here; other exceptions reach readFormData's catch.
     */
    private void createOrder(HoldingForm activeMode, TransactionType transactionType, ISchemeDetails schemeDetail, OrderCallback callback,
                             MFProfile customerProfile, OrderAction folioMode, ExchangeSource exchangeType) {

        try {

            OrderFactory orderFactory = new OrderFactory();
            // The cast requires schemeDetails to be a SchemeDetailInfo; the final null argument is
            // passed through to the factory unchanged.
            order = orderFactory.createOrder(getActivity(), activeMode, transactionType, (SchemeDetailInfo) schemeDetail, callback, customerProfile, folioMode, exchangeType,null);

            // Must run before validate so the order carries the form values that validate
            // inspects.
            applyOrderData(transactionType);
            TripleHolder<Boolean, String, FormField> errors = order.validate(getActivity(), this);
            // getFirst() false means validation failed; getThird() names the field and getSecond()
            // the message that onValidationResult shows.
            if (!errors.getFirst()) {
                onValidationResult(errors);
            } else {
                // The dialog below tells the user that additional money is required, so the
                // activity's amount is treated as the funds available. Example: funds 750 and a
                // first purchase of 1000 take this branch.
                if (((MFOrderActivity) getActivity()).amount < Float.parseFloat(firstPurchaseAmount)) {
                    //custom dialog
                    final DialogBoxes appDialogs = new DialogBoxes(getActivity());
                    appDialogs.setButtonListener(this);
                    // Example: 1000 - 750 gives 250. The long cast drops any fraction, so 1000 -
                    // 750.5 becomes 249.
                    long shortfall = (long) (Long.parseLong(firstPurchaseAmount) - ((MFOrderActivity) getActivity()).amount);
                    String message = "Alert ! Additional amount of " + getResources().getString(R.string.Rs) + shortfall + " is required to process the order";
                    String positiveButtonName = getString(R.string.add_money);
                    // The positive button reaches onPositive, which starts the add-money flow;
                    // "Close" reaches onNegative.
                    appDialogs.showTwoButtonAlert(getActivity(), "Alert", message, "Close", positiveButtonName, false);

                } else if (amount > balanceExceed) {
                    // At least one listed mandate has a limit above amount, so the user gets an
                    // alert instead of being sent to register a new mandate.
                    if (hasMandateAboveAmount()) {
                        DialogBoxes dialogs = new DialogBoxes(getActivity());
                        dialogs.setCancelListener(new DialogBoxes.CancelListener() {
                            @Override
                            public void onDismissed(Dialog dialog) {
                                dialogs.dismiss();
                            }
                        });
                        dialogs.showSimpleAlert(getActivity(), "Alert", getString(R.string.enachAmtMsg), "OK", false, false);

                    } else {
                        DialogBoxes dialogs = new DialogBoxes(getActivity());
                        dialogs.setCancelListener(new DialogBoxes.CancelListener() {
                            @Override
                            public void onDismissed(Dialog dialog) {


                                // The trimmed amount text, or "" when blank, is handed to the
                                // mandate flow together with the "flexisip" tag and this fragment
                                // as the listener.
                                String scheme = (TextUtils.isEmpty(amountEdit.getText().toString().trim())) ?
                                        "" : amountEdit.getText().toString().trim();
                                OrderNomineeHelper.openAutoInvestMandate(getActivity(), "flexisip",
                                        scheme, MFFlexiInvestmentOrderFragment.this);


                            }
                        });

                        // No existing mandate covers the amount. Dismissing this dialog opens
                        // mandate registration, prefilled with the amount.
                        dialogs.showAutoInvestRegister(String.valueOf(amount), true);

                    }


                } else {
                    // Keeps the raw month text, e.g. "24 months" or "Until Cancelled", for display
                    // on the confirmation screen.
                    noOfMonths = monthEdit.getText().toString();

                    Bundle bundle = new Bundle();
                    bundle.putInt("orderType", TransactionType.SOP.getValue());
                    bundle.putParcelable("OrderData", order);
                    bundle.putString("OrderAmt", String.valueOf(amount));
                    bundle.putString("bankMandateFullString", bankMandateString);
                    bundle.putString("selectedMode", modeValue);
                    bundle.putString("noOfMonths", noOfMonths);
                    // balanceExceed is only sent when the profile has no mandates; it then equals
                    // amount, as set in readFormData.
                    if (customerProfile.bankMandates.size() <= 0) {
                        bundle.putLong("balanceExceed", (balanceExceed));
                    }
                    ((MFOrderActivity) getActivity()).showOrderFragment(new OrderConfirmationFragment(), bundle);
                    // Fired only on this direct path; onMandateSame opens the same confirmation
                    // without logging the event.
                    trackOrderPlaced();
                }
            }


        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("createOrder", "Error", e, "MFFlexiInvestmentOrderFragment");
        }
    }


    /**
     * Copies every widget into the order fields, checks the month count and mandate presence, and
     * calls createOrder only if hasError is still false. The month check assigns hasError outright
     * and the mandate check can only set it to true, so this order of checks matters. Any parse
     * failure is caught at the end and logged, so no order is created.
     */
    private void readFormData() {
        try {

            // The case-insensitive match accepts both "New folio" and the "New Folio" text written
            // by setFolio.
            if (folioNameText.getText().toString().equalsIgnoreCase("New folio")) {
                folioNumber = "0";
            } else {
                folioNumber = folioNameText.getText().toString();
            }

            if (firstPurchaseEdit.getText().toString().isEmpty() || firstPurchaseEdit.getText().toString().equals("")) {
                firstPurchaseAmount = "0";
            } else {
                firstPurchaseAmount = firstPurchaseEdit.getText().toString();
            }

            if (amountEdit.getText().toString().isEmpty() || amountEdit.getText().toString().equals("")) {
                amount = 0;
            } else {
                // Non-numeric text throws NumberFormatException here; it is caught by this
                // method's catch, so the order is not created.
                amount = Long.parseLong(amountEdit.getText().toString());
            }
            isVerify = verifyCheckBox.isChecked();

            modeValue = modeText.getText().toString();
            dividendOption = dividendOptionText.getText().toString();

            // DEMAT entries have the form "DEMAT - <dpClientId>" from setupModeSpinner. Example:
            // "DEMAT - 1234" splits into "DEMAT " and " 1234", and the trimmed "1234" is used to
            // find the DP entry.
            if (modeValue.startsWith("DEMAT")) {
                accountType = HoldingForm.DEMAT;
                exchangeType = ExchangeSource.NSE;
                String[] selectedStrings = modeValue.split("-");
                for (MFProfile.CustomerDetails.DPDetails mode : dpDetailsList
                ) {

                    // Matching uses contains, not equals, and the loop does not stop, so the last
                    // DP whose client id contains the text wins.
                    if (mode.dpClientId.contains(selectedStrings[1].trim())) {
                        dpId = Long.parseLong(mode.dpClientId);
                        dpType = Short.parseShort(mode.dpId);

                    }
                }

            } else {
                dpId = 0;
                dpType = 0;
                accountType = HoldingForm.PHYSICAL;
                exchangeType = ExchangeSource.RTA;
            }


            // For Growth plans the dividend row is hidden, so optionType keeps its default. Text
            // other than the two choices also leaves the previous value.
            if (!schemeDetails.getScheme().getPlanOption().contains("Growth")) {
                if (dividendOptionText.getText().toString().trim().equalsIgnoreCase("Re-Investment")) {
                    optionType = DividendOption.ReInvestMent.getValue();
                } else if (dividendOptionText.getText().toString().trim().equalsIgnoreCase("Payout")) {
                    optionType = DividendOption.Payout.getValue();
                }
            }


            if (autoSweepText.getText().toString().equalsIgnoreCase("Yes")) {
                autoSweepFlag = 0;
            } else {
                autoSweepFlag = 1;
            }
            // Reverses the mapping in setupFrequencySpinner, where the codes 30, 7 and 1 became
            // these labels.
            if (frequencyText.getText().toString().equalsIgnoreCase("Monthly")) {
                frequencyDays = 30;
            } else if (frequencyText.getText().toString().equalsIgnoreCase("Weekly")) {

                frequencyDays = 7;
            } else if (frequencyText.getText().toString().equalsIgnoreCase("Daily")) {

                frequencyDays = 1;
            } else {
                frequencyDays = 0;
            }


            // Every order from this form is an SOP with folio action NEW, whatever folio is shown.
            orderType = TransactionType.SOP;
            folioType = OrderAction.NEW;
            // The date is parsed as "dd-MMM-yyyy" into seconds, then multiplied by 1000 to give
            // milliseconds.
            startDate = AppConfig.getInstance().parseDateToSeconds(startDateText.getText().toString(), "dd-MMM-yyyy");

            startDate = startDate * 1000;

            // When the date list was empty, the text is "No Dates from master"; Short.parseShort
            // throws on it and the catch below stops the order.
            String[] dateParts = startDateText.getText().toString().split("-");
            if (dateParts != null) {
                startDay = Short.parseShort(dateParts[0]);
            }

            //months condition
            if (!monthEdit.getText().toString().equalsIgnoreCase("")) {
                // "Until Cancelled" clears hasError and sends 0 months.
                if (monthEdit.getText().toString().equalsIgnoreCase("Until Cancelled")) {
                    hasError = false;
                    months = 0;
                } else {
                    String numVal = monthEdit.getText().toString();
                    // Strips everything but digits, so "24 months" becomes "24". Text with no
                    // digits gives "", and parseLong throws, which the outer catch handles.
                    numVal = numVal.replaceAll("[^0-9]+", "");
                    // Only 1..120 is accepted. Example: "150" sets hasError and shows an error on
                    // the field.
                    if (Long.parseLong(numVal) > 120) {
                        hasError = true;
                        monthEdit.setError("Months can not be greater than 120");
                        monthEdit.requestFocus();
                    } else if (Long.parseLong(numVal) < 1) {
                        monthEdit.setError("Months can not be less than 1.");
                        monthEdit.requestFocus();
                        hasError = true;
                    } else {
                        hasError = false;
                        months = Short.valueOf(monthEdit.getText().toString().replaceAll("[^0-9]+", ""));
                    }
                }

            } else {
                // An empty month field blocks the order and moves focus to it.
                hasError = true;
                monthEdit.setError("Enter No. of Months");
                monthEdit.requestFocus();
            }

            //check for mandates
            if (bankMandateList.size() > 0) {
                mandateId = bankMandateList.get(selectedMandateIndex).mandateType;
                mandateRefNo = Integer.parseInt(bankMandateList.get(selectedMandateIndex).mandateId);
                bankMandateString = bankMandateText.getText().toString();
                balanceExceed = Integer.parseInt(bankMandateList.get(selectedMandateIndex).amount);
            } else {
                // With no mandates the order is blocked and a "REGISTER NOW" alert is shown;
                // dismissing it opens mandate registration.
                if (!hasMandates) {
                    hasError = true;
                    final DialogBoxes dialogs = new DialogBoxes(getActivity());
                    dialogs.setCancelListener(new DialogBoxes.CancelListener() {
                        @Override
                        public void onDismissed(Dialog dialog) {

                            String scheme = (TextUtils.isEmpty(amountEdit.getText().toString().trim())) ?
                                    "" : amountEdit.getText().toString().trim();
                            OrderNomineeHelper.openAutoInvestMandate(getActivity(), "flexisip",
                                    scheme, MFFlexiInvestmentOrderFragment.this);


                        }
                    });
                    dialogs.showSingleButtonAlert("Auto-Invest Mandate", getString(R.string.enachNoMandateAvail), "REGISTER NOW", true);
                }
                balanceExceed = amount;
            }

            // createOrder runs synchronously from here, so its dialogs and navigation all happen
            // within this tap.
            if (!hasError) {
                createOrder(accountType, orderType, schemeDetails, this, customerProfile, folioType, exchangeType);
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("getDataFromUIComponent", "Error", e, "MFFlexiInvestmentOrderFragment");
        }
    }

    /**
     * Requires the fragment to be attached, since getActivity() supplies the input method service.
     */
    private void hideKeyboard(View v) {

        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Binds widgets and sets hints and listeners, then builds every dropdown popup.
     * setupModeSpinner runs before the date and month popups because they read accountType. That
     * field is only set when there is at most one mode option, so otherwise it keeps whatever
     * value it already had. bankMandateContainer is bound before setupBankMandateSpinner anchors
     * its popup to it.
     */
    private void initViews(View view) {

        folioNameText = (TextView) view.findViewById(R.id.folioNameTV);
        modeLayout = (LinearLayout) view.findViewById(R.id.modeLayout);
        frequencyLayout = (RelativeLayout) view.findViewById(R.id.frequencyLayout);
        startDateLayout = (RelativeLayout) view.findViewById(R.id.startDateLayout);
        dividendLayout = (RelativeLayout) view.findViewById(R.id.dividendLayout);
        autoSweepLayout = (RelativeLayout) view.findViewById(R.id.autoSweepLayout);
        bankMandateLayout = (RelativeLayout) view.findViewById(R.id.bankMandateLayout);
        modifyIcon = (ImageView) view.findViewById(R.id.modifyIV);
        autoSweepIcon = (ImageView) view.findViewById(R.id.autoSweepIV);
        bankMandateIcon = (ImageView) view.findViewById(R.id.bankMandateIV);
        modeText = (CustomTextView) view.findViewById(R.id.modeSP);
        frequencyText = (CustomTextView) view.findViewById(R.id.frequencySP);
        startDateText = (CustomTextView) view.findViewById(R.id.startDateSP);
        monthArrow=  view.findViewById(R.id.monthSP);
        autoSweepText = (CustomTextView) view.findViewById(R.id.autoSweepTV);
        bankMandateText = (CustomTextView) view.findViewById(R.id.bankMandateSP);
        verifyCheckBox = (CheckBox) view.findViewById(R.id.isVerifyCB);
        dividendOptionText = (CustomTextView) view.findViewById(R.id.dividentOptionTV);
        firstPurchaseLayout = (TextInputLayout) view.findViewById(R.id.firstPurchaseITL);

        // With a positive exit load, the hint shows the scheme minimum investment rounded by %.0f,
        // e.g. 499.6 shows as "500"; otherwise it shows "1".
        String strAmount = (schemeDetails.getExitLoad() > 0) ? String.format("%.0f", (schemeDetails.getMinInvestment())) : "1";
        firstPurchaseLayout.setHint(getString(R.string.min_amount) + strAmount);

        firstPurchaseEdit = (EditText) view.findViewById(R.id.firstPurchaseET);
        firstPurchaseEdit.setTextSize(16.0F);

        amountLayout = (TextInputLayout) view.findViewById(R.id.amountITL);

        // The instalment hint follows the same rule but uses the scheme NAV instead of the minimum
        // investment.
        String minAmountText = (schemeDetails.getExitLoad() > 0) ? String.format("%.0f", (schemeDetails.getNav())) : "1";
        amountLayout.setHint(getString(R.string.min_amount) + minAmountText);

        amountEdit = (EditText) view.findViewById(R.id.amountET);
        amountEdit.setTextSize(16.0F);

        monthInputLayout = (TextInputLayout) view.findViewById(R.id.monthITL);


        monthEdit = (EditText) view.findViewById(R.id.monthET);
        monthEdit.setTextSize(16.0F);

        cutOffText = (TextView) view.findViewById(R.id.cutOffTV);
        // Underlines the whole label so it reads as a link; tapping it opens the cut-off timings
        // web page.
        SpannableString content = new SpannableString("Cut off timings");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        cutOffText.setText(content);


        cutOffText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderNomineeHelper.openWebFragment(getFragmentManager(),
                        "https://downloads.broker.example/download/mutualfund/html/cutofftimes.html", false, "");
            }
        });

        // For an additional purchase, the folio from the arguments is shown straight away.
        if (additionalPurchaseModel != null) {
            folioNameText.setText(additionalPurchaseModel.getFolioNo());
        }

        // Tapping the month field clears it and deselects the month dropdown, so a typed value is
        // not shown alongside a stale selection.
        monthEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                monthEdit.setText("");
                monthAdapter.setSelectedPosition(-1);
                monthAdapter.notifyDataSetChanged();
            }
        });

        monthEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returns false even for DONE, so the default editor action still runs after the
                // keyboard is hidden.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(textView);
                }
                return false;
            }
        });

        // Focus gain clears the text. Both gain and loss deselect the dropdown item, since the
        // field may now hold a typed value.
        monthEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (hasFocus) {
                    monthEdit.setText("");
                }
                monthAdapter.setSelectedPosition(-1);
                monthAdapter.notifyDataSetChanged();
            }
        });


        placeOrderButton = (Button) view.findViewById(R.id.btn_placeOrder);
        backButton = (Button) view.findViewById(R.id.btn_back);
        monthLayout = (LinearLayout) view.findViewById(R.id.monthLL);

        // The only entry point to order creation: readFormData validates and then calls
        // createOrder.
        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                readFormData();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        autoSweepIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows a tooltip anchored to the icon; the arguments after Gravity.START are
                // passed to AppConfig unchanged.
                AppConfig.getInstance().showTooltip(getActivity(), autoSweepIcon, getActivity().getString(R.string.tooltip_order_autosweep),
                        Gravity.START, 2, 0, null);

            }
        });

        bankMandateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppConfig.getInstance().showTooltip(getActivity(), bankMandateIcon, getActivity().getString(R.string.tooltip_order_bankmandate),
                        Gravity.START, 2, 0, null);

            }
        });


        dividendContainer = (LinearLayout) view.findViewById(R.id.dividentOptionLL);


        // Builds the mode options before the dividend row is decided and before popups that depend
        // on accountType.
        setupModeSpinner();


        // Growth plans never build dividendAdapter, so saveFormState stores -1 for the dividend
        // position.
        if (schemeDetails.getScheme().getPlanOption().contains("Growth")) {
            dividendContainer.setVisibility(View.GONE);
        } else {
            dividendContainer.setVisibility(View.VISIBLE);
            setupDividendSpinner();

        }
        bankMandateContainer = (LinearLayout) view.findViewById(R.id.bankMandateLL);

        // The modify icon appears only when OrderNomineeHelper finds an existing folio for this
        // scheme.
        if (OrderNomineeHelper.hasFolioForScheme(getActivity(), schemeDetails)) {
            modifyIcon.setVisibility(View.VISIBLE);
        } else {
            modifyIcon.setVisibility(View.GONE);
        }

        modifyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OrderNomineeHelper orderNomineeHelper = new OrderNomineeHelper();
                // Opens the folio chooser for an SOP, passing this fragment together with
                // holdingChar.
                orderNomineeHelper.showFolioSelectionDialog(getActivity(), schemeDetails, additionalPurchaseModel, MFFlexiInvestmentOrderFragment.this, TransactionType.SOP, holdingChar, true);
            }
        });


        // These popups anchor to views bound above. The mandate popup also needs
        // bankMandateContainer, which is bound on an earlier line.
        setupAutoSweepSpinner();
        setupFrequencySpinner();
        setupDateSpinner();
        setupMonthSpinner();
        setupBankMandateSpinner();

        existingBankListText = (TextView) view.findViewById(R.id.exisitingBankListTV);
        newMandateText = (TextView) view.findViewById(R.id.newMandateTV);

        newMandateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Exactly 10 mandates shows a maximum-mandates alert instead of registration.
                // Dismissing it dials the support number if CALL_PHONE is granted, or requests the
                // permission with code 200.
                if (bankMandateList != null && bankMandateList.size() == 10) {
                    DialogBoxes dialogs = new DialogBoxes(getActivity());
                    dialogs.setCancelListener(new DialogBoxes.CancelListener() {
                        @Override
                        public void onDismissed(Dialog dialog) {

                            if (OrderNomineeHelper.hasPermissions(getActivity(), Manifest.permission.CALL_PHONE)) {
                                OrderNomineeHelper.dialPhone(getActivity(), "02200000000");
                            } else {
                                // The result arrives in onRequestPermissionsResult, which checks
                                // the same code 200 before dialling.
                                requestPermissions(
                                        new String[]{Manifest.permission.CALL_PHONE}, 200);
                            }
                            dialog.dismiss();
                        }
                    });
                    dialogs.showSimpleAlert(getActivity(), getString(R.string.enachMaxMandateTitle),
                            getString(R.string.enachMaximumMandateMsg), "Call Now", true, false);
                } else {

                    // Below the limit, the mandate registration flow opens directly, with the
                    // trimmed amount text.
                    String scheme = (TextUtils.isEmpty(amountEdit.getText().toString().trim())) ?
                            "" : amountEdit.getText().toString().trim();
                    OrderNomineeHelper.openAutoInvestMandate(getActivity(), "flexisip",
                            scheme, MFFlexiInvestmentOrderFragment.this);
                }
            }
        });
        existingBankListText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the web page listing the user's registered eNACH banks.
                OrderNomineeHelper.openEnachBankList(getActivity().getSupportFragmentManager(),
                        "https://newtrade.broker.example/enach/app/ach/mandate/service?");

            }
        });

    }

    /**
     * Shows the "lumpsum2" guide step highlighting the place-order button; the tooltip is
     * positioned once the guide view is ready.
     */
    private void showAppGuide() {
        AppGuideManager.getInstance().showGuide(getActivity(),"lumpsum2", placeOrderButton, HighlightShape.ROUNDED_RECTANGLE , false , true,null, R.layout.appguide_view, new AppGuideManager.ViewReadyCallback() {
            @Override public void onViewReady(View appGuideView) {
                positionLumpsumTooltip(appGuideView);
            }
        });
    }

    /**
     * Records texts and dropdown positions into a FolioRecord and hands it to the activity's
     * storeOrderModel under SOP. A missing adapter is recorded as -1, and restoreUserData skips
     * any -1 position. Failures are logged, so destroying the view still goes ahead.
     */
    private void saveFormState() {
        try {

            String folioName = folioNameText.getText().toString();
            String firstPurchaseText = firstPurchaseEdit.getText().toString();
            String amountText = amountEdit.getText().toString();
            int modePosition = (modeAdapter != null) ? modeAdapter.selectedPosition : -1;
            int dividendPosition = (dividendAdapter != null) ? dividendAdapter.selectedPosition : -1;
            int frequencyPosition = (frequencyAdapter != null) ? frequencyAdapter.selectedPosition : -1;
            int datePosition = (dateAdapter != null) ? dateAdapter.selectedPosition : -1;
            String monthText = monthEdit.getText().toString();
            int autoSweepPosition = (autoSweepAdapter != null) ? autoSweepAdapter.selectedPosition : -1;
            int bankMandatePosition = (bankMandateAdapter != null) ? bankMandateAdapter.selectedPosition : -1;

            ((MFOrderActivity) getActivity()).storeOrderModel(TransactionType.SOP,
                    new FolioRecord(folioName, firstPurchaseText, amountText, modePosition,
                            dividendPosition, frequencyPosition, datePosition, monthText, autoSweepPosition, bankMandatePosition));

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("saveDataForFlexi", "Error", e, "MFFlexiInvestmentOrderFragment");
        }
    }

    /**
     * Offers "Yes" and "No", preselecting "Yes", which readFormData turns into autoSweepFlag 0.
     */
    private void setupAutoSweepSpinner() {
        try {
            final ArrayList<String> autoSweepList = new ArrayList<>();
            autoSweepList.add("Yes");
            autoSweepList.add("No");

            autoSweepPopup = new ListPopupWindow(getActivity());
            autoSweepAdapter = new DropdownAdapter(getActivity(), autoSweepList);
            autoSweepPopup.setAdapter(autoSweepAdapter);
            autoSweepAdapter.setSelectedPosition(0);
            autoSweepPopup.setAnchorView(autoSweepLayout);
            autoSweepPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            autoSweepPopup.setModal(true);

            autoSweepText.setText(autoSweepList.get(0));

            autoSweepText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Registers the popup with the FeedbackUiState singleton before showing it;
                    // every dropdown in this form does the same.
                    FeedbackUiState.getInstance().setListPopup(autoSweepPopup);
                    autoSweepPopup.show();
                }
            });
            autoSweepPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The label, adapter selection and popup selection are updated together so
                    // that saveFormState and later reopenings agree with the shown text.
                    autoSweepText.setText(autoSweepList.get(position));
                    autoSweepAdapter.setSelectedPosition(position);
                    autoSweepPopup.dismiss();
                    autoSweepPopup.setSelection(position);
                }
            });

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("setAutoSweepSpinnerData", "Error", e, "MFFlexiInvestmentOrderFragment");
        }
    }

    /**
     * Rebuilds bankMandateList from the profile singleton, one copy per mandate, with a matching
     * label "bank account - Rs amount(type)". The list is cleared first, so a refetch through
     * fetchBankMandates does not duplicate entries. The first mandate is preselected and the row
     * is hidden when there is none.
     */
    private void setupBankMandateSpinner() {

        try {
            // Starts as true and becomes false only in the empty branch; an exception before that
            // branch leaves it true.
            hasMandates = true;
            bankMandateList.clear();
            final ArrayList<String> bankMandateFullList = new ArrayList<>();
            if (MFProfile.getInstance().bankMandates.size() > 0) {
                for (MFProfile.CustomerBankMandateDetails mandateDetails : MFProfile.getInstance().bankMandates
                ) {
                    bankMandateList.add(mandateDetails.copy());
                    String bankMandateListString = mandateDetails.bankName + " " + mandateDetails.accountNumber + " - " + getString(R.string.Rs) + mandateDetails.amount + "(" + mandateDetails.mandateType + ")";
                    bankMandateFullList.add(bankMandateListString);

                }
            }

            if (bankMandateList.size() > 0) {
                bankMandateLayout.setVisibility(View.VISIBLE);
                bankMandateListPopup = new ListPopupWindow(getActivity());
                bankMandateAdapter = new DropdownAdapter(getActivity(), bankMandateFullList);
                bankMandateListPopup.setAdapter(bankMandateAdapter);
                bankMandateAdapter.setSelectedPosition(0);
                selectedMandateIndex = 0;
                bankMandateListPopup.setAnchorView(bankMandateContainer);
                bankMandateListPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                bankMandateListPopup.setModal(true);
                bankMandateText.setText(bankMandateFullList.get(0));

                bankMandateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FeedbackUiState.getInstance().setListPopup(bankMandateListPopup);
                        bankMandateListPopup.show();
                    }
                });
                bankMandateListPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        bankMandateText.setText(bankMandateFullList.get(position));
                        bankMandateAdapter.setSelectedPosition(position);
                        // Keeps selectedMandateIndex in step with the label, because readFormData
                        // reads the mandate from bankMandateList at this index.
                        selectedMandateIndex = position;

                        bankMandateListPopup.dismiss();
                        bankMandateListPopup.setSelection(position);
                    }
                });
            } else {
                hasMandates = false;
                bankMandateLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("setBankMandateSpinnerData", "Error", e, "MFFlexiInvestmentOrderFragment");
        }

    }

    /**
     * Start dates come from the scheme master for this scheme, registrar, holding form and SOP,
     * and the first one is preselected. An empty list leaves placeholder text that readFormData
     * cannot parse, which stops any order.
     */
    private void setupDateSpinner() {
        try {

            final ArrayList<String> datesList = new ArrayList<>();
            datesList.addAll(SchemeMasterManager.getInstance().getSipDatesForScheme(getActivity(), schemeDetails.getScheme().getSchemeCode(),
                    schemeDetails.getScheme().getRegistrar(), accountType, TransactionType.SOP, null));

            if (datesList.size() > 0) {

                startDatePopup = new ListPopupWindow(getActivity());
                dateAdapter = new DropdownAdapter(getActivity(), datesList);
                startDatePopup.setAdapter(dateAdapter);
                dateAdapter.setSelectedPosition(0);
                startDatePopup.setAnchorView(startDateLayout);
                startDatePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                // Caps the popup at six rows, adding 0.5 to round. Example: 48px rows give 288.5,
                // which becomes 288.
                int height = (int) (getResources().getDimension(R.dimen.feelitsayit_spinner_item_height) * 6 + .5f);
                startDatePopup.setHeight(height);
                startDatePopup.setModal(true);
                startDateText.setText(datesList.get(0));

                startDateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FeedbackUiState.getInstance().setListPopup(startDatePopup);
                        startDatePopup.show();
                    }
                });
                startDatePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        startDateText.setText(datesList.get(position));
                        dateAdapter.setSelectedPosition(position);
                        startDatePopup.dismiss();
                        startDatePopup.setSelection(position);
                    }
                });
                startDateText.setText(datesList.get(0));
            } else {
                startDateText.setText("No Dates from master");

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("setDateSpinnerData", "Error", e, "MFFlexiInvestmentOrderFragment");
        }
    }

    /**
     * Called only for non-Growth plans, and it has no try/catch of its own. It offers the two
     * dividend choices that readFormData maps to optionType.
     */
    private void setupDividendSpinner() {

        final ArrayList<String> dividendList = new ArrayList<>();
        dividendList.add("Re-Investment");
        dividendList.add("Payout");

        dividendPopup = new ListPopupWindow(getActivity());
        dividendAdapter = new DropdownAdapter(getActivity(), dividendList);
        dividendPopup.setAdapter(dividendAdapter);
        dividendAdapter.setSelectedPosition(0);
        dividendPopup.setAnchorView(dividendLayout);
        dividendPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        dividendPopup.setModal(true);

        dividendOptionText.setText(dividendList.get(0));
        dividendOptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackUiState.getInstance().setListPopup(dividendPopup);
                dividendPopup.show();
            }
        });
        dividendPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                dividendOptionText.setText(dividendList.get(position));
                dividendPopup.dismiss();
                dividendAdapter.setSelectedPosition(position);
                dividendPopup.setSelection(position);

            }
        });
    }

    /**
     * Turns the scheme's comma-separated day codes into labels. Example: "30,7" gives Monthly and
     * Weekly, and a null or blank value gives Monthly alone. Unknown codes are skipped, and
     * entries are not trimmed, so " 7" does not match. If nothing matches, no popup or adapter is
     * built and saveFormState stores -1.
     */
    private void setupFrequencySpinner() {

        try {

            final ArrayList<String> frequencyList = new ArrayList<>();
            // This local shadows the frequencyDays field, which is only written in readFormData.
            String frequencyDays = ((SchemeDetailInfo) schemeDetails).getFlexiSipFrequency();
            if (frequencyDays == null || frequencyDays.trim().equals("")) {
                frequencyList.add("Monthly");
            } else {
                String[] days = frequencyDays.split(",");
                for (String day : days
                ) {
                    if (day.equalsIgnoreCase("30")) {
                        frequencyList.add("Monthly");
                    } else if (day.equalsIgnoreCase("7")) {
                        frequencyList.add("Weekly");
                    } else if (day.equalsIgnoreCase("1")) {
                        frequencyList.add("Daily");
                    }
                }
            }

            if (frequencyList.size() > 0) {
                frequencyPopup = new ListPopupWindow(getActivity());
                frequencyAdapter = new app.util.DropdownAdapter(getActivity(), frequencyList);
                frequencyPopup.setAdapter(frequencyAdapter);
                frequencyAdapter.setSelectedPosition(0);
                frequencyPopup.setAnchorView(frequencyLayout);
                frequencyPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                frequencyPopup.setModal(true);
                frequencyText.setText(frequencyList.get(0));

                frequencyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FeedbackUiState.getInstance().setListPopup(frequencyPopup);
                        frequencyPopup.show();
                    }
                });
                frequencyPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        frequencyText.setText(frequencyList.get(position));
                        frequencyAdapter.setSelectedPosition(position);
                        frequencyPopup.dismiss();
                        frequencyPopup.setSelection(position);
                    }
                });
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("setFrequencySpinnerData", "Error", e, "MFFlexiInvestmentOrderFragment");
        }
    }

    /**
     * Lays out the guide view. The tooltip box sits at the bottom right, raised by the button
     * height plus 20dp so it clears the place-order button. The down arrow is centred under the
     * title, and the skip button sits at the bottom left with 10dp margins.
     */
    private void positionLumpsumTooltip(View appGuideView) {
        RelativeLayout rl_tooltip = (RelativeLayout)appGuideView.findViewById(R.id.rl_tooltip);
        RelativeLayout.LayoutParams rl_tooltip_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int[] locations = new int[2];
        placeOrderButton.getLocationInWindow(locations );
        rl_tooltip_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_tooltip_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl_tooltip_params.rightMargin = ViewUtils2.dpToPx(getResources(), 20);
        rl_tooltip_params.bottomMargin = placeOrderButton.getHeight() + ViewUtils2.dpToPx(getResources(), 20);
        rl_tooltip.setLayoutParams(rl_tooltip_params);
        TextView tv_arrowUp = (TextView)appGuideView.findViewById(R.id.tv_arrowUp);
        tv_arrowUp.setVisibility(View.GONE);
        TextView fscv_title = (TextView)appGuideView.findViewById(R.id.fscv_title);
        RelativeLayout.LayoutParams fscv_title_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        fscv_title_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        fscv_title.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
        fscv_title.setText(getString(R.string.lumpsum2_msg));
        fscv_title.setLayoutParams(fscv_title_params);
        TextView tv_arrowDown = (TextView)appGuideView.findViewById(R.id.tv_arrowDown);
        tv_arrowDown.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams tv_arrowDown_params = new RelativeLayout.LayoutParams(
                ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
        tv_arrowDown_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_arrowDown_params.addRule(RelativeLayout.BELOW, fscv_title.getId());
        tv_arrowDown.setLayoutParams(tv_arrowDown_params);
        Button btn_skip = (Button)appGuideView.findViewById(R.id.btn_skip);
        RelativeLayout.LayoutParams btn_skip_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btn_skip_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btn_skip_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int padding = ViewUtils2.dpToPx(getResources(), 10);
        btn_skip_params.setMargins(padding, 0, 0, padding);
        btn_skip.setLayoutParams(btn_skip_params);
    }


    /**
     * Builds the holding-mode choices. For an additional purchase on an NSE or BSE channel, DEMAT
     * entries appear only if the customer has mfss "Y" and the scheme is purchasable. Any other
     * channel becomes the single option. For a new purchase, NON-DEMAT needs kycFlag "Y" and a
     * redeemable scheme, followed by one DEMAT entry per DP. Called again from setFolio, which
     * replaces the list and popup.
     */
    private void setupModeSpinner() {
        try {
            modeOptions = new ArrayList<>();

            if (additionalPurchaseModel != null) {
                if (additionalPurchaseModel.getChannelCode().equalsIgnoreCase("NSE") ||
                        additionalPurchaseModel.getChannelCode().equalsIgnoreCase("BSE")) {

                    if (customerProfile.customerDetails.mfss.equalsIgnoreCase("Y") &&
                            schemeDetails.isPurchasable()) {
                        dpDetailsList = customerProfile.customerDetails.dpList;
                        for (MFProfile.CustomerDetails.DPDetails dpList : dpDetailsList) {
                            modeOptions.add("DEMAT - " + dpList.dpClientId);
                        }
                    }

                } else {
                    modeOptions.add(additionalPurchaseModel.getChannelCode());

                }
            } else {
                if (customerProfile.customerDetails.kycFlag.equalsIgnoreCase("Y") &&
                        schemeDetails.isRedeemable()) {
                    modeOptions.add("NON-DEMAT");
                }

                if (customerProfile.customerDetails.mfss.equalsIgnoreCase("Y") &&
                        schemeDetails.isPurchasable()) {
                    dpDetailsList = customerProfile.customerDetails.dpList;
                    for (MFProfile.CustomerDetails.DPDetails dpList : dpDetailsList) {
                        modeOptions.add("DEMAT - " + dpList.dpClientId);
                    }
                }

            }


            modePopup = new ListPopupWindow(getActivity());
            modeAdapter = new DropdownAdapter(getActivity(), modeOptions);
            modePopup.setAdapter(modeAdapter);

            // The popup only opens when there is a real choice; with one option or none, the text
            // is fixed and no click listener is attached.
            if (modeOptions.size() > 1) {
                modeAdapter.setSelectedPosition(0);
                modeText.setText(modeOptions.get(0));
                modePopup.setAnchorView(modeLayout);
                modePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                modePopup.setModal(true);
                modeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (modeOptions.size() > 1) {
                            FeedbackUiState.getInstance().setListPopup(modePopup);
                            modePopup.show();
                        }
                    }
                });
                modePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        modeText.setText(modeOptions.get(position));
                        modePopup.dismiss();
                        modeAdapter.setSelectedPosition(position);
                        modePopup.setSelection(position);

                    }
                });
            } else {

                // With no options the current text stays, and accountType becomes DEMAT unless
                // that text is "NON-DEMAT".
                if (modeOptions.size() > 0) {
                    modeText.setText(modeOptions.get(0));
                }

                if (modeText.getText().toString().equalsIgnoreCase("NON-DEMAT")) {
                    accountType = HoldingForm.PHYSICAL;
                } else {
                    accountType = HoldingForm.DEMAT;

                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * Month choices come from the scheme master for the current accountType and SOP, and the first
     * one is preselected. Picking an item clears any range error set by readFormData.
     */
    private void setupMonthSpinner() {

        try {
            monthOptions = new ArrayList<>();
            String monthStrings[] = SchemeMasterManager.getInstance().getSipMonthOptions(accountType, TransactionType.SOP);
            Collections.addAll(monthOptions, monthStrings);

            if (monthOptions.size() > 0) {

                monthPopup = new ListPopupWindow(getActivity());
                monthAdapter = new DropdownAdapter(getActivity(), monthOptions);
                monthPopup.setAdapter(monthAdapter);
                monthAdapter.setSelectedPosition(0);
                monthPopup.setAnchorView(monthLayout);
                monthPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                int height = (int) (getResources().getDimension(R.dimen.feelitsayit_spinner_item_height) * 6 + .5f);
                monthPopup.setHeight(height);
                monthPopup.setModal(true);
                monthEdit.setText(monthOptions.get(0));



                monthArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FeedbackUiState.getInstance().setListPopup(monthPopup);
                        monthPopup.show();
                    }
                });
                monthPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        monthEdit.setText(monthOptions.get(position));
                        monthAdapter.setSelectedPosition(position);
                        monthEdit.setError(null);
                        monthPopup.dismiss();
                        monthPopup.setSelection(position);
                    }
                });
            } else {
                monthEdit.setText("No data from Master");

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("setMonthSpinnerData", "Error", e, "MFFlexiInvestmentOrderFragment");
        }
    }



    /**
     * Refills the form from the activity's saved FolioRecord. The getters carry these roles:
     * getStartValue is the mode position, getEndValue dividend, getLimit auto-sweep, getFrequency
     * frequency, getInterval date, getMaximum bank mandate and getValidity the month text. Every
     * step runs inside one try, so an exception at any step leaves the later fields at their setup
     * defaults.
     */
    private void restoreUserData() {

        try {
            if (((MFOrderActivity) getActivity()).userEnteredDataSource != null) {
                userEnteredData = ((MFOrderActivity) getActivity()).userEnteredDataSource;
                folioNameText.setText(userEnteredData.getName());

                firstPurchaseEdit.setText(userEnteredData.getDescription());

                amountEdit.setText(userEnteredData.getCode());

                // Position 0 is left to setupModeSpinner's default, so only a later choice is
                // reapplied here.
                if (userEnteredData.getStartValue() > 0) {
                    modeAdapter.setSelectedPosition(userEnteredData.getStartValue());
                    modeText.setText(modeAdapter.getItem(userEnteredData.getStartValue()).toString());

                } else {
                    if (modeOptions.size() == 1) {
                        modeText.setText(modeOptions.get(0));
                    }
                }


                if (userEnteredData.getEndValue() != -1) {
                    dividendAdapter.setSelectedPosition(userEnteredData.getEndValue());
                    dividendOptionText.setText(dividendAdapter.getItem(userEnteredData.getEndValue()).toString());
                }

                if (userEnteredData.getLimit() != -1) {
                    autoSweepAdapter.setSelectedPosition(userEnteredData.getLimit());
                    autoSweepText.setText(autoSweepAdapter.getItem(userEnteredData.getLimit()).toString());
                }
                if (userEnteredData.getFrequency() != -1) {
                    frequencyAdapter.setSelectedPosition(userEnteredData.getFrequency());
                    frequencyText.setText(frequencyAdapter.getItem(userEnteredData.getFrequency()).toString());
                }
                if (userEnteredData.getInterval() != -1) {
                    dateAdapter.setSelectedPosition(userEnteredData.getInterval());
                    startDateText.setText(dateAdapter.getItem(userEnteredData.getInterval()).toString());
                }
                if (userEnteredData.getMaximum() != -1) {
                    bankMandateAdapter.setSelectedPosition(userEnteredData.getMaximum());
                    bankMandateText.setText(bankMandateAdapter.getItem(userEnteredData.getMaximum()).toString());
                }

                monthEdit.setText(userEnteredData.getValidity());

                // Reselects the month dropdown item matching the saved text, adding " months" when
                // it is missing. Example: a saved "24" matches the option "24 months".
                for (int i = 0; i < monthOptions.size(); i++) {

                    String monthsString = userEnteredData.getValidity();
                    if (!monthsString.contains("months")) {
                        monthsString = monthsString + " months";
                    }
                    if (monthOptions.get(i).equalsIgnoreCase(monthsString)) {
                        monthAdapter.setSelectedPosition(i);
                        break;
                    }
                }

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("setUserEnteredData", "Error", e, "MFFlexiInvestmentOrderFragment");
        }
    }

    CustomTextView frequencyText;

    /**
     * Must run before initViews, which dereferences schemeDetails and customerProfile. For an
     * additional purchase, the folio number is written into the activity's saved data, so
     * restoreUserData shows it.
     */
    private void initData() {
        try {
            customerProfile = MFProfile.getInstance();


            holdingChar = getArguments().getChar("isHolding", 'N');
            isAdditionalPurchase = getArguments().getBoolean("isAdditionalPurchase", false);
            additionalPurchaseModel = getArguments().getParcelable("additionalPurchase");
            if (additionalPurchaseModel != null) {
                ((MFOrderActivity) getActivity()).userEnteredDataSource.setName(additionalPurchaseModel.getFolioNo());
            }

            schemeDetails = (ISchemeDetails) getArguments().getParcelable("iSchemeDetail");

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("initData", "Error", e, "MFFlexiInvestmentOrderFragment");
        }
    }

    LinearLayout dividendContainer;
    CustomTextView bankMandateText;

    /**
     * With a connection, shows progress and fetches mandates, and on success rebuilds the mandate
     * popup from the refreshed profile. Without one, it only shows a no-network alert; a failure
     * only hides the progress.
     */
    private void fetchBankMandates() {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                AppConfig.getInstance().showProgress(getActivity(), true);
                MandateFetchTask mandateFetchTask = new MandateFetchTask(getActivity());
                mandateFetchTask.setCallback(new MandateFetchTask.MandateCallback() {
                    @Override
                    public void onSuccess() {
                        AppConfig.getInstance().hideProgress();
                        setupBankMandateSpinner();
                    }

                    @Override
                    public void onFailure() {
                        AppConfig.getInstance().hideProgress();
                    }
                });
                mandateFetchTask.startFetch();
            } else {
                DialogBoxes dialogs = new DialogBoxes(getActivity());
                dialogs.showSimpleAlert(getActivity(), "Alert", getString(R.string.noNetworkMessage), "OK", false, false);
            }
        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Called with the chosen folio, or null for a new one. It updates the label, this fragment's
     * model and the activity's flexiOrderModel, then rebuilds the mode options for that folio's
     * channel. "New Folio" later becomes folio number "0" in readFormData.
     */
    public void setFolio(MFFolioOrderModel folio, boolean isAdditionalPurchase) {
        this.isAdditionalPurchase = isAdditionalPurchase;
        if (folio != null) {
            folioNameText.setText(folio.getFolioNo());
        } else {
            folioNameText.setText("New Folio");
        }
        additionalPurchaseModel = folio;
        ((MFOrderActivity) getActivity()).flexiOrderModel = folio;

        setupModeSpinner();
    }

    /**
     * True when any listed mandate's limit is strictly above amount. Example: limits 1000 and 5000
     * with amount 2000 give true.
     */
    public boolean hasMandateAboveAmount() {
        if (bankMandateList.size() > 0) {
            for (MFProfile.CustomerBankMandateDetails bankMandate : bankMandateList
            ) {
                if (Long.parseLong(bankMandate.amount) > amount) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called with the mandate registration status; the mandates are refetched so a newly
     * registered one shows up.
     */
    @Override
    public void onStatusReceived(String result) {
        LogHelper.logError("enach", "status - " + result);
        fetchBankMandates();
    }

    @Override
    public void onOrderResult(String result, String code, String message, IOrder order) {

    }

    /**
     * Maps the failed field to feedback. Amount marks the first-purchase field and MonthlyAmount
     * the instalment field. IsVerify focuses the checkbox and shows a toast, KycValidation opens
     * the dormant-KYC dialog, and Critical shows a plain message. Any other field shows a toast
     * only when the message is not blank.
     */
    @Override
    public void onValidationResult(TripleHolder<Boolean, String, FormField> data) {
        try {
            if (data.getThird() == FormField.AadharPanLink) {
                OrderNomineeHelper.showPanAadhaarLinkAlert(getActivity());
            } else if (data.getThird() == FormField.Critical) {
                DialogBoxes.showSimpleMessage(getActivity(), data.getSecond());
            } else if (data.getThird() == FormField.Amount) {
                firstPurchaseEdit.setError(data.getSecond());
                firstPurchaseEdit.requestFocus();
            } else if (data.getThird() == FormField.MonthlyAmount) {
                amountEdit.setError(data.getSecond());
                amountEdit.requestFocus();
            } else if (data.getThird() == FormField.IsVerify) {
                verifyCheckBox.setFocusable(true);
                verifyCheckBox.setFocusableInTouchMode(true);
                verifyCheckBox.requestFocus();
                Toast.makeText(getActivity(), data.getSecond(), Toast.LENGTH_SHORT).show();
            } else if (data.getThird() == FormField.KycValidation) {
                if (getActivity() != null) {
                    DialogBoxes dialogs = new DialogBoxes(getActivity());
                    dialogs.showDormantKyc(getActivity());
                }
            } else {
                if (!data.getSecond().trim().equals("")) {
                    Toast.makeText(getActivity(), data.getSecond(), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("handleValidationExceptions", "Error", e, "MFFlexiInvestmentOrderFragment");
        }
    }

    /**
     * Dismisses the mandate prompt and puts its message on the instalment field, so the user can
     * change the amount.
     */
    @Override
    public void onMandateLower(Dialog alertDialog, TripleHolder<Boolean, String, FormField> data) {
        alertDialog.dismiss();
        amountEdit.setError(data.getSecond());
        amountEdit.requestFocus();
    }

    /**
     * Continues to confirmation with the current amount, like createOrder's final branch. Here
     * balanceExceed is always sent as the headroom left on the mandate, e.g. 5000 - 2000 = 3000,
     * and no analytics event is logged.
     */
    @Override
    public void onMandateSame(Dialog alertDialog, TripleHolder<Boolean, String, FormField> data) {
        try {

            alertDialog.dismiss();

            amountEdit.setError(null);


            noOfMonths = monthEdit.getText().toString();

            Bundle bundle = new Bundle();
            bundle.putInt("orderType", TransactionType.SOP.getValue());
            bundle.putParcelable("OrderData", order);
            bundle.putString("OrderAmt", String.valueOf(amount));
            bundle.putString("bankMandateFullString", bankMandateString);
            bundle.putString("selectedMode", modeValue);
            bundle.putString("noOfMonths", noOfMonths);
            bundle.putLong("balanceExceed", (balanceExceed - amount));
            ((MFOrderActivity) getActivity()).showOrderFragment(new OrderConfirmationFragment(), bundle);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("onContinueWithSameAmount", "Error", e, "MFFlexiInvestmentOrderFragment");
        }
    }

    /**
     * For SOP, pushes the form fields into the FlexiInvestOrder in the order setOrderDetails
     * expects. The two (short)1 values and "0" are fixed arguments. Other transaction types change
     * nothing, and the method always returns false, which createOrder ignores.
     */
    public boolean applyOrderData(TransactionType type) {
        switch (type) {
            case SOP: {
                final FlexiInvestOrder flexiInvestOrder = (FlexiInvestOrder) order;
                // Long.parseLong requires a whole-number first purchase; a failure is caught as
                // NumberFormatException in createOrder.
                flexiInvestOrder.setOrderDetails(Long.parseLong(firstPurchaseAmount), folioNumber, optionType, (short) 1, (short) 1, modeType, frequencyDays, months, amount, startDate, startDay, "0", isVerify, autoSweepFlag, mandateId, mandateRefNo, dpId, dpType);
                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Sets the title and records it in BaseActivity's pageProperties under this class name. Then
     * it runs the fixed sequence of initData, initViews and restoreUserData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mfflexi_investment_order, container, false);
        getActivity().setTitle("FLEXI-INVEST ORDER");
        ((BaseActivity) getActivity()).pageProperties.put(MFFlexiInvestmentOrderFragment.class.getName(), "FLEXI-INVEST ORDER");

        initData();
        initViews(view);
        restoreUserData();
        return view;
    }


    /**
     * Saves before super.onDestroyView while the views still hold the user's input.
     */
    @Override
    public void onDestroyView() {
        saveFormState();
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 200 matches the CALL_PHONE request from the maximum-mandates dialog; a denial only
        // shows a toast.
        if (requestCode == 200) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                OrderNomineeHelper.dialPhone(getActivity(), "02200000000");
            } else {
                Toast.makeText(getActivity(), "Go to settings, enable permissions for call.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the "lumpsum2" step once "lumpsum1" has been seen and this step has not, and only when
     * AppGuideManager's showCase is null.
     */
    @Override public void onResume() {
        super.onResume();

        if(getActivity() != null &&
                AppGuideManager.getInstance().isGuideShown(getActivity(),"lumpsum1") &&
                !AppGuideManager.getInstance().isGuideShown(getActivity(),"lumpsum2")){
            if(AppGuideManager.getInstance().showCase == null){
                showAppGuide();
            }
        }
    }

    @Override
    public void onNegative(Dialog alertDialog) {
        alertDialog.dismiss();
    }

    /**
     * Positive button of the add-money dialog. In embedded mode the request goes to the
     * FragmentHost listener as action 15, with a ConnectionState carrying the activity. Otherwise
     * AppConfig opens add-money directly.
     */
    @Override
    public void onPositive(Dialog alertDialog) {
        alertDialog.dismiss();
        if (AppConfig.getInstance().embeddedMode) {
            ConnectionState connectionState=new ConnectionState();
            connectionState.activity=getActivity();
            FragmentHost.getInstance().getListener()
                    .onItemAction(15,connectionState,null);
        } else {
            AppConfig.getInstance().openAddMoney( getActivity());
        }
    }

}
