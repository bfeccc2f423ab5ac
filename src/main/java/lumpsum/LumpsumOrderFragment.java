/*
 * Drives the screen for a lump-sum mutual fund purchase, either a fresh purchase into a new folio
 * or an additional purchase into an existing one. On creation it reads the fragment arguments and
 * state held on the hosting MFOrderActivity, binds the form, builds the holding-mode and dividend
 * dropdowns, and restores a draft that the activity keeps. When the view is destroyed it writes
 * that draft back. Placing an order reads the form into fields, builds an IOrder through
 * OrderFactory, fills and validates it, then runs a suitability alert and a nominee check before
 * it opens OrderConfirmationFragment. Validation failures come back through onValidationResult,
 * and folio choices made in dialogs come back through changeFolio and handleFolioAction.
 */
package lumpsum;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.AdditionalPurchaseOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.PurchaseOrder;
import com.zenmera.instamflibrary.MfOrders.Model.MFFolioOrderModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.mf.form.DividendOption;
import app.mf.form.ExchangeSource;
import app.mf.form.FormField;
import app.mf.form.HoldingForm;
import app.mf.form.OrderMode;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;

import app.util.ConnectionState;
import app.util.DropdownAdapter;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.order2.OrderAction;
import app.util.ViewUtils2;

import app.codec.AppConfig;
import app.codec.TripleHolder;
import app.folio.FolioOptions;
import app.dialogs.DialogBoxes;
import appguide.AppGuideManager;
import analytics.FirebaseTracker;
import feedback.FeedbackUiState;

import java.util.ArrayList;

import app.resources2.ColorResources;
import app.resources2.FragmentHost;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

/**
 * Acts as the OrderCallback handed to the order it builds, and as the button listener for dialogs.
 * It relies on its host being an MFOrderActivity (for orderFlag, lumpsumStore, lumpsumOrderModel
 * and storeOrderModel) and a BaseActivity (for pageProperties), and casts getActivity() to these
 * without checking.
 */
public class LumpsumOrderFragment extends Fragment implements OrderCallback,
        DialogBoxes.ButtonListener {

    /**
     * Folio number sent with the order. "0" stands for a new folio: submitOrder sets it to "0"
     * when the folio view reads "New Folio" and otherwise copies the view's text.
     */
    private String folioNumber = "0";
    /**
     * Text views
     */
    TextView cutOffView;

    /**
     * EditText
     */
    EditText amountEdit;
    /**
     * Linear layouts
     */
    LinearLayout modeLayout, dividendOptionLayout;
    /**
     * Relative Layouts
     */
    RelativeLayout dividendLayout;
    /**
     * Buttons
     */
    Button placeOrderButton, backButton;

    /**
     * Popups for mode and dividend option
     */
    ListPopupWindow modePopup, dividendPopup;
    /**
     * Text views that show the current mode and dividend choice. submitOrder reads the chosen
     * values back from their text, not from the adapters.
     */
    CustomTextView modeView, dividendOptionView;
    /**
     * Adapters behind the two dropdowns. They stay null when no popup was built, for example when
     * there are fewer than two mode options or the plan is Growth. saveDraftOrder then records -1
     * for that position.
     */
    DropdownAdapter modeAdapter, dividendAdapter;

    /**
     * Selected mode string
     */
    private String selectedMode = "NA";

    /**
     * Constants
     */
    private final String naText = "NA";
    /**
     * Text view
     */
    TextView folioNameView;
    /**
     * Copied from the verify checkbox at submit time and passed into the order details.
     */
    private boolean isVerified = false;
    /**
     * Scheme being bought, read from the "iSchemeDetail" argument in initData. bindViews,
     * setupModeSpinner and submitOrder all dereference it, so it must be set before the view is
     * bound.
     */
    ISchemeDetails schemeDetails;
    /**
     * Checkbox the user ticks to confirm the order. A validation result for FormField.IsVerify
     * moves focus here.
     */
    CheckBox verifyCheckBox;
    /**
     * Wraps the amount field. Its hint shows the minimum amount worked out in bindViews.
     */
    TextInputLayout amountLayout;
    /**
     * Mode options
     */
    ArrayList<String> modeOptions;
    /**
     * Profile singleton. Its UCC and demat flags and its DP list decide which holding modes are
     * offered.
     */
    MFProfile profile;
    /**
     * Variables for user selected data
     */
    public short dividendOption;
    /**
     * Always the ONLINE value from the constructor; nothing here changes it. It is passed as is
     * into setOrderDetails.
     */
    public short orderMode;
    /**
     * True for an additional purchase into an existing folio. initData, restoreSavedData,
     * changeFolio and handleFolioAction can all reset it, and it picks the transaction type and
     * the screen title.
     */
    public boolean isAdditionalPurchase;
    /**
     * Amount in whole units, parsed from the amount field in submitOrder. An empty field gives 0,
     * which is left for order validation to reject.
     */
    private long amount;
    private HoldingForm holdingType;
    private TransactionType purchaseType;
    private OrderAction orderAction;
    private ExchangeSource exchangeType;
    private ArrayList<MFProfile.CustomerDetails.DPDetails> dpDetails;
    /**
     * DP client id and DP code for a demat order, parsed from the matching DP entry. Both are
     * reset to 0 for a non-demat order.
     */
    public long dpId;
    public short dpCode;

    /**
     * Holding flag from the "isHolding" argument, defaulting to 'N'. It is only passed on to the
     * folio selection dialog.
     */
    private char isHolding;
    /**
     * Scheme id of the chosen folio, found by resolveFolioId. It is "0" when the folio is new or
     * cannot be found in the stored folio list.
     */
    private String folioId;
    ImageView modifyImage;
    /**
     * Existing folio for an additional purchase. Null means a new folio. It decides which modes
     * are offered and supplies the AMC id and the primary flag for the nominee check.
     */
    private MFFolioOrderModel folioOrderModel;

    /**
     * Order built by createOrder. submitPurchaseOrder casts it to the concrete purchase type, and
     * openConfirmation hands it to the confirmation screen.
     */
    IOrder order;

    /**
     * Contact details of the folio, sent to the confirmation screen. submitOrderRequest clears
     * them and the nominee check's callback fills them.
     */
    private String folioEmailId, folioMobNo;

    /**
     * Sets the defaults that apply when the arguments do not override them: Growth dividend,
     * online mode, a fresh purchase, holding flag 'N' and no DP.
     */
    public LumpsumOrderFragment() {
        // Required empty public constructor
        dividendOption= DividendOption.Growth.getValue();
        orderMode=OrderMode.ONLINE.getValue();
        isAdditionalPurchase=false;
        isHolding='N';
        dpId=0;
        dpCode=0;
    }

    /**
     * Setup order matters. initData must run first because bindViews reads schemeDetails and
     * isAdditionalPurchase. bindViews builds the adapters that restoreSavedData selects into.
     * restoreSavedData may flip isAdditionalPurchase, so the title is set last from the final
     * value.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutRes.fragment_lumpsum_order, container, false);
        initData();
        bindViews(view);
        restoreSavedData();
        setActivityTitle(isAdditionalPurchase);
        return view;
    }

    /**
     * The draft is saved before super.onDestroyView so the views are still available to read.
     */
    @Override
    public void onDestroyView() {
        saveDraftOrder();
        super.onDestroyView();
    }

    /**
     * Gathers the folio name, the raw amount text and both dropdown positions (-1 when that
     * dropdown has no adapter) into a FolioOptions. It hands them to the activity under
     * FRESH_PURCHASE for restoreSavedData to read back later. Any failure, such as a host that is
     * not an MFOrderActivity, is logged and the draft is skipped.
     */
    private void saveDraftOrder() {
        try {
            String folioName = folioNameView.getText().toString();
            String amount = amountEdit.getText().toString();
            int modePos = (modeAdapter != null) ? modeAdapter.selectedPosition : -1;
            int divPos = (dividendAdapter != null) ? dividendAdapter.selectedPosition : -1;
            FolioOptions folioOptions = new FolioOptions(folioName, amount, modePos, divPos, isAdditionalPurchase);
            ((MFOrderActivity) getActivity()).storeOrderModel(TransactionType.FRESH_PURCHASE, folioOptions);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("saveDataForLumpsum", "Error", e, "MFLumpsumOrderFragment");
        }
    }

    /**
     * Finds every view, sets the amount hint, wires all click listeners and builds the dropdowns.
     * It dereferences schemeDetails throughout, so initData must have loaded it.
     */
    private void bindViews(View view) {
        folioNameView = view.findViewById(ResourceIds.folioNameTV);
        modeView = view.findViewById(ResourceIds.modeSP);
        dividendOptionView = view.findViewById(ResourceIds.dividentOptionTV);
        verifyCheckBox = view.findViewById(ResourceIds.isVerifyCB);
        modifyImage=view.findViewById(ResourceIds.modifyIV);
        amountLayout = view.findViewById(ResourceIds.amountITL);
        String minInvestment = "";
        // The hint value comes from NAV for an additional purchase and from the scheme minimum
        // otherwise, formatted with no decimals. For example, a minimum of 500.0 shows as the
        // min_amount string followed by "500".
        if (isAdditionalPurchase)
            minInvestment = String.format("%.0f", schemeDetails.getNav());
        else minInvestment = String.format("%.0f", schemeDetails.getMinInvestment());
        amountLayout.setHint(getString(ResourceIds2.min_amount) + minInvestment);
        amountEdit = view.findViewById(ResourceIds.amountET);
        amountEdit.setTextSize(16.0F);
        cutOffView = view.findViewById(ResourceIds.cutOffTV);
        // Underlines the whole label so it reads as a link. The span runs from 0 to the full
        // length of the text.
        String htmlString = "Cut off timings";
        SpannableString content = new SpannableString(htmlString);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        cutOffView.setText(content);
        modeLayout = view.findViewById(ResourceIds.modeLayout);
        dividendLayout = view.findViewById(ResourceIds.dividendLayout);
        placeOrderButton = view.findViewById(ResourceIds.btn_placeOrder);
        backButton = view.findViewById(ResourceIds.btn_back);
        // Hides the keyboard from the tapped button's window before the order flow starts, since
        // that flow may open dialogs.
        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                submitOrder();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        dividendOptionLayout = view.findViewById(ResourceIds.dividentOptionLL);
        setupModeSpinner();
        // Plans whose option text contains "Growth" have no dividend choice, so the row is hidden
        // and no dividend popup or adapter is created. Any other plan gets the
        // Re-Investment/Payout dropdown.
        if (schemeDetails.getScheme().getPlanOption().contains("Growth")) {
            dividendOptionLayout.setVisibility(View.GONE);

        } else {
            dividendOptionLayout.setVisibility(View.VISIBLE);
            setupDividendSpinner();
        }
        // A folio passed in the arguments (and kept by initData) shows its folio number.
        // restoreSavedData may later overwrite this text with the draft name.
        if (folioOrderModel != null) {
            folioNameView.setText(folioOrderModel.getFolioNo());
        }
        // The edit icon appears only when the helper reports a folio for this scheme. Tapping it
        // opens the helper's folio selection dialog with this fragment as the listener, marked as
        // a fresh purchase.
        if (OrderNomineeHelper.hasFolioForScheme(getActivity(), schemeDetails)) {
            modifyImage.setVisibility(View.VISIBLE);
        } else {
            modifyImage.setVisibility(View.GONE);
        }
        modifyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderNomineeHelper nomineeHelper = new OrderNomineeHelper();
                nomineeHelper.showFolioSelectionDialog(getActivity(), schemeDetails, folioOrderModel, LumpsumOrderFragment.this, TransactionType.FRESH_PURCHASE, isHolding, true);
            }
        });
        // Opens the cut-off timings page in a web fragment through the fragment manager.
        cutOffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://downloads.broker.example/download/mutualfund/html/cutofftimes.html";
                OrderNomineeHelper.openWebFragment(getFragmentManager(), url, false, "");
            }
        });
        // Ticking or unticking the checkbox only dismisses the soft keyboard, whichever view has
        // focus.
        verifyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clearFocusKeyboard();
            }
        });
    }

    /**
     * Rebuilds the list of holding modes from scratch and then sets up the popup. With a folio,
     * the modes follow its channel code: NSE or BSE gives one "DEMAT - <client id>" entry per DP,
     * but only if UCC is active and the scheme is purchasable. RTA gives "NON-DEMAT". Any other
     * code is shown verbatim. Without a folio, the DP entries and "NON-DEMAT" are each added when
     * their profile and scheme flags allow.
     */
    private void setupModeSpinner() {
        try {
            modeOptions = new ArrayList<>();
            if (folioOrderModel != null) {
                if (folioOrderModel.getChannelCode().equalsIgnoreCase("NSE")
                        || folioOrderModel.getChannelCode().equalsIgnoreCase("BSE")) {
                    if (profile.hasUccActive && schemeDetails.isPurchasable()) {
                        // dpDetails is kept so that submitOrder can map the chosen "DEMAT - id"
                        // text back to a DP entry.
                        dpDetails = profile.customerDetails.dpList;
                        for (MFProfile.CustomerDetails.DPDetails dp : dpDetails) {
                            modeOptions.add("DEMAT - " + dp.dpClientId);
                        }
                    }
                } else if (folioOrderModel.getChannelCode().equalsIgnoreCase("RTA")) {
                    modeOptions.add("NON-DEMAT");
                } else {
                    modeOptions.add(folioOrderModel.getChannelCode());
                }
            } else {
                if (profile.hasUccActive && schemeDetails.isPurchasable()) {
                    dpDetails = profile.customerDetails.dpList;
                    for (MFProfile.CustomerDetails.DPDetails dp : dpDetails) {
                        modeOptions.add("DEMAT - " + dp.dpClientId);
                    }
                }
                if (profile.hasDematActive && schemeDetails.isRedeemable()) {
                    modeOptions.add("NON-DEMAT");
                }
            }
            // Runs even when no option was added. With an empty list the mode text keeps whatever
            // it showed before.
            setupModePopup();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("setModeSpinnerData", "Error", e, "MFLumpsumOrderFragment");
        }
    }

    /**
     * Hides the keyboard using the given view's window token, unlike clearFocusKeyboard, which
     * uses the focused view.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //hide keyboard programmatically
    }

    /**
     * Builds the two-entry dividend dropdown anchored under the dividend row and selects
     * "Re-Investment" by default. submitOrder later matches the shown text against these two
     * labels case-insensitively.
     */
    private void setupDividendSpinner() {
        try {
            final ArrayList<String> divindentList = new ArrayList<>();
            divindentList.add("Re-Investment");
            divindentList.add("Payout");
            dividendPopup = new ListPopupWindow(getActivity());
            dividendAdapter = new DropdownAdapter(getActivity(), divindentList);
            dividendPopup.setAdapter(dividendAdapter);
            dividendAdapter.setSelectedPosition(0);
            dividendPopup.setAnchorView(dividendLayout);
            dividendPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            dividendPopup.setModal(true);
            dividendOptionView.setText(divindentList.get(0));
            dividendOptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is registered with the shared FeedbackUiState before it is shown.
                    FeedbackUiState.getInstance().setListPopup(dividendPopup);
                    dividendPopup.show();
                }
            });
            dividendPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Updates the shown text and dismisses the popup, then records the position in
                    // both the adapter and the popup. saveDraftOrder reads the adapter's
                    // selectedPosition, so this keeps the draft in step with the choice.
                    dividendOptionView.setText(divindentList.get(position));
                    dividendPopup.dismiss();
                    dividendAdapter.setSelectedPosition(position);
                    dividendPopup.setSelection(position);
                }
            });

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("setDividentSpinnerData", "Error", e, "MFLumpsumOrderFragment");
        }
    }

    /**
     * Loads the arguments and reconciles them with the activity's orderFlag. Any exception,
     * including missing arguments or a host of another type, is logged and leaves the fields at
     * their constructor defaults.
     */
    private void initData() {
        try {
            profile = MFProfile.getInstance();
            isHolding = getArguments().getChar("isHolding", 'N');
            isAdditionalPurchase = getArguments().getBoolean("isAdditionalPurchase", false);
            folioOrderModel = getArguments().getParcelable("additionalPurchase");
            // A folio passed in is kept and its number stored as the draft name only while
            // orderFlag is false. When the flag is set (handleFolioAction and the DEMAT result set
            // it to switch to a new folio), the folio is dropped and its argument removed so that
            // later recreations also start with a new folio. Either way the flag is cleared once
            // it has been checked.
            if (folioOrderModel != null) {
                if (!((MFOrderActivity) getActivity()).orderFlag) {
                    ((MFOrderActivity) getActivity()).lumpsumStore.setName(folioOrderModel.getFolioNo());
                } else {
                    folioOrderModel = null;
                    getArguments().remove("additionalPurchase");
                }
                ((MFOrderActivity) getActivity()).orderFlag = false;
            }
            schemeDetails = getArguments().getParcelable("iSchemeDetail");
            if (!isAdditionalPurchase) {
                getActivity().setTitle("LUMPSUM ORDER");
                if (!((MFOrderActivity) getActivity()).lumpsumStore.isActive()) {
                    ((MFOrderActivity) getActivity()).lumpsumStore.setActive(false);
                }
            } else {
                // An additional purchase marks the activity's lumpsum draft active.
                // restoreSavedData later combines this flag with the draft name.
                getActivity().setTitle("ADDITIONAL PURCHASE");
                ((MFOrderActivity) getActivity()).lumpsumStore.setActive(true);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("initData", "Error", e, "MFLumpsumOrderFragment");
        }
    }

    /**
     * Logs the order-placed analytics event with no parameters. A failure is only logged so that
     * it cannot interrupt showing the confirmation.
     */
    private void trackOrderPlaced() {
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("mf_lumpsumorder_placed", null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * Shows the suitability alert with the activity's showSuitabilityPopup flag and the profile's
     * risk profile. Only accepting continues to the nominee check. Declining does nothing, which
     * leaves the user on the form.
     */
    private void verifyThenSubmit(HoldingForm holdingType, TransactionType purchaseType,
                                  ISchemeDetails schemeDetail) {
        DialogBoxes dialogs = new DialogBoxes(getActivity());
        dialogs.showSuitabilityAlert(getActivity(), ((MFOrderActivity) getActivity()).showSuitabilityPopup, MFProfile.getInstance().riskProfile, new DialogBoxes.TermsListener() {
            @Override
            public void onAccept() {
                submitOrderRequest(holdingType, purchaseType, schemeDetail);
            }

            @Override
            public void onDecline() {
            }
        });
    }

    /**
     * Handles the nominee helper's result. CONFIRM_ORDER opens the confirmation screen.
     * DEMAT_ORDER sets orderFlag and switches to a new folio through changeFolio, which rebuilds
     * the modes without a folio. EXIT_ORDER closes the activity if it is still attached.
     */
    private void onOrderDialogAction(OrderNomineeHelper.NomineeResult result) {
        try {
            switch (result) {
                case CONFIRM_ORDER:
                     openConfirmation();
                    break;
                case DEMAT_ORDER:
                    ((MFOrderActivity) getActivity()).orderFlag = true;
                    changeFolio(null, false);
                    break;
                case EXIT_ORDER:
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Called by the nominee check with the folio's contact details. openConfirmation forwards
     * them.
     */
    private void saveFolioContact(String mobileNo, String emailId) {
        folioEmailId = emailId;
        folioMobNo = mobileNo;
    }

    /**
     * Reads the form into the order fields and starts order creation. Only NumberFormatException
     * is caught here, for example from an amount that is not numeric or from a DP id or code that
     * does not parse; such input is logged and nothing further happens.
     */
    private void submitOrder() {
        try {
            if (folioNameView.getText().toString().equalsIgnoreCase("New Folio")) {
                folioNumber = "0";
            } else {
                folioNumber = folioNameView.getText().toString();
            }
            resolveFolioId();
            // Text that parses as a long, such as "5000", is used as the amount. A non-numeric
            // value, or one beyond the long range, throws into the catch below.
            if (!amountEdit.getText().toString().isEmpty() && !amountEdit.getText().toString().equals("")) {
                amount = Long.parseLong(amountEdit.getText().toString());
            } else {
                amount = 0;
            }
            isVerified = verifyCheckBox.isChecked();
            selectedMode = modeView.getText().toString();
            // "NON-DEMAT" also contains "DEMAT", so it has to be excluded explicitly. For example,
            // "DEMAT - 1203" selects DEMAT on NSE, while "NON-DEMAT" or a verbatim channel code
            // falls to the physical RTA branch.
            if (selectedMode.contains("DEMAT") && !selectedMode.equalsIgnoreCase("NON-DEMAT")) {
                holdingType = HoldingForm.DEMAT;
                exchangeType = ExchangeSource.NSE;

                // Splitting "DEMAT - 1203" on '-' gives "DEMAT " and " 1203", so index 1 trimmed
                // is the client id. The loop does not break, so if several DP ids contain that
                // text, the last match wins.
                String[] arrModes = selectedMode.split("-");
                for (MFProfile.CustomerDetails.DPDetails dp : dpDetails) {
                    if (dp.dpClientId.contains(arrModes[1].trim())) {
                        dpId = Long.parseLong(dp.dpClientId);
                        dpCode = Short.parseShort(dp.dpId);
                    }
                }
            } else {
                dpId = 0;
                dpCode = 0;
                holdingType = HoldingForm.PHYSICAL;
                exchangeType = ExchangeSource.RTA;
            }
            // The dividend choice is read only for non-Growth plans. Growth plans keep the
            // constructor default, and text matching neither label leaves the previous value.
            if ((!schemeDetails.getScheme().getPlanOption().contains("Growth"))) {
                if (dividendOptionView.getText().toString().trim().equalsIgnoreCase("Re-Investment")) {
                    dividendOption = DividendOption.ReInvestMent.getValue();
                } else if (dividendOptionView.getText().toString().trim().equalsIgnoreCase("Payout")) {
                    dividendOption = DividendOption.Payout.getValue();
                }
            }
            //Create order and check suitability
            if (isAdditionalPurchase) {
                purchaseType = TransactionType.ADDITIONAL_PURCHASE;
            } else {
                purchaseType = TransactionType.FRESH_PURCHASE;
            }
            // The order is always created as a new order; createOrder receives this fragment as
            // its callback.
            orderAction = OrderAction.NEW;


            createOrder(holdingType, purchaseType, schemeDetails,this, profile, orderAction, exchangeType);
        } catch (NumberFormatException nfe) {
            ExceptionLogger.logException(nfe);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("getDataFromUIComponent", "Error", nfe, "MFLumpsumOrderFragment");
        }
    }

    /**
     * Maps folioNumber to a scheme id by scanning the folio list stored in SharedPrefs for the
     * first folio whose number matches case-insensitively. A new folio ("0" or empty), a missing
     * or empty list, or no match leaves folioId at "0".
     */
    private void resolveFolioId() {
        folioId = "0";
        if (!TextUtils.isEmpty(folioNumber) && !folioNumber.equalsIgnoreCase("0")) {
            ArrayList<MFFolioOrderModel> folios = SharedPrefs.getInstance(getActivity())
                    .getFolioDetails();
            if (folios != null && folios.size() > 0) {
                for (MFFolioOrderModel folio : folios) {
                    if (folio.getFolioNo().equalsIgnoreCase(folioNumber)) {
                        folioId = folio.getSchemeId();
                        break;
                    }
                }
            }
        }
    }

    /**
     * With two or more modes it builds a modal popup anchored on the mode row, preselected to the
     * first option. With exactly one it just shows that option, and tapping does nothing because
     * no popup exists. With none it leaves the text unchanged. It then sets holdingType from the
     * shown text: physical only for "NON-DEMAT", demat otherwise.
     */
    public void setupModePopup() {
        try {
            if (modeOptions.size() > 1) {
                modePopup = new ListPopupWindow(getActivity());
                modeAdapter = new DropdownAdapter(getActivity(), modeOptions);
                modePopup.setAdapter(modeAdapter);
                modeAdapter.setSelectedPosition(0);
                modeView.setText(modeOptions.get(0));
                modePopup.setAnchorView(modeLayout);
                modePopup.setWidth(ListPopupWindow.WRAP_CONTENT);
                modePopup.setModal(true);
                modeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This recheck reads the shared modeOptions list, which setupModeSpinner
                        // replaces with a new list when the folio changes, so a stale listener
                        // does not open a popup for a single option.
                        if (modeOptions.size() > 1) {
                            FeedbackUiState.getInstance().setListPopup(modePopup);
                            modePopup.show();
                        }
                    }
                });
                modePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        modeView.setText(modeOptions.get(position));
                        modePopup.dismiss();
                        modeAdapter.setSelectedPosition(position);
                        modePopup.setSelection(position);
                    }
                });
            } else if (modeOptions.size() > 0) {
                modeView.setText(modeOptions.get(0));
            }
            if (modeView.getText().toString().equalsIgnoreCase("NON-DEMAT")) {
                holdingType = HoldingForm.PHYSICAL;
            } else {
                holdingType = HoldingForm.DEMAT;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("modeSpinnetSetting", "Error", e, "MFLumpsumOrderFragment");
        }
    }

    /**
     * Sets the screen title and records the same text in the host's pageProperties under this
     * class's name.
     */
    private void setActivityTitle(boolean isAdditionalPurchase) {
        if (!isAdditionalPurchase) {
            getActivity().setTitle("LUMPSUM ORDER");
            ((BaseActivity) getActivity()).pageProperties.put(LumpsumOrderFragment.class.getName(), "LUMPSUM ORDER");
        } else {
            getActivity().setTitle("ADDITIONAL PURCHASE");
            ((BaseActivity) getActivity()).pageProperties.put(LumpsumOrderFragment.class.getName(), "ADDITIONAL PURCHASE");
        }
    }

    /**
     * Refills the form from the activity's lumpsumStore when it exists. getName goes to the folio
     * view, getDescription to the amount field, getCount to the mode position and getLimit to the
     * dividend position.
     */
    private void restoreSavedData() {
        if (((MFOrderActivity) getActivity()).lumpsumStore != null) {
            FolioOptions folioOptions = ((MFOrderActivity) getActivity()).lumpsumStore;
            folioNameView.setText(folioOptions.getName());
            amountEdit.setText(folioOptions.getDescription());
            // Position 0 needs no restoring because setupModePopup already selects the first
            // option. A positive position is applied only when a mode adapter exists. With no
            // saved position and a single mode option, that option is shown.
            if (folioOptions.getCount() > 0) {
                if (modeAdapter != null) {
                    modeAdapter.setSelectedPosition(folioOptions.getCount());
                    modeView.setText(modeAdapter.getItem(folioOptions.getCount()).toString());
                }
            } else {
                if (modeOptions.size() == 1) {
                    modeView.setText(modeOptions.get(0));
                }
            }
            // -1 is what saveDraftOrder records when no dividend adapter existed, so only a real
            // position is restored.
            if (folioOptions.getLimit() != -1) {
                dividendAdapter.setSelectedPosition(folioOptions.getLimit());
                dividendOptionView.setText(dividendAdapter.getItem(folioOptions.getLimit()).toString());
            }
            // An additional purchase is restored only when the draft is active and its name is not
            // "New Folio". For example, an active draft named "New Folio" gives a fresh purchase.
            isAdditionalPurchase = (folioOptions.isActive() && !folioOptions.getName().equalsIgnoreCase("New Folio")) ? true : false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    /**
     * The second guide step ("lumpsum2") is shown only after "lumpsum1" has been seen, only if
     * "lumpsum2" has not, and only while no other showcase is on screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        /*
         * Show app guide only if previous guide is already shown
         */
        if (getActivity() != null && AppGuideManager.getInstance().isGuideShown(getActivity(), "lumpsum1")
                && !AppGuideManager.getInstance().isGuideShown(getActivity(), "lumpsum2")
                && AppGuideManager.getInstance().showCase == null) {
            showAppGuide();
        }
    }

    /**
     * Highlights the place-order button with a rounded rectangle and lays out the tooltip once the
     * guide view is ready.
     */
    private void showAppGuide() {
        AppGuideManager.getInstance().showGuide(getActivity(),
                "lumpsum2",
                placeOrderButton,
                HighlightShape.ROUNDED_RECTANGLE,
                false,
                true,
                null,
                LayoutRes.appguide_view,
                new AppGuideManager.ViewReadyCallback() {
                    @Override
                    public void onViewReady(View view) {
                        positionTooltip(view);
                    }
                });
    }

    /**
     * Places the tooltip at the bottom right of the guide view, with its bottom margin set to the
     * button's height plus 20dp so that it sits just above the button. It hides the up arrow,
     * shows a down arrow under the title pointing at the button, and pins the skip button to the
     * bottom left with 10dp margins. Layout failures are only logged.
     */
    private void positionTooltip(View view) {

        try {
            RelativeLayout rl_tooltip = view.findViewById(ResourceIds.rl_tooltip);
            RelativeLayout.LayoutParams params_rl_tooltip = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int[] location = new int[2];
            placeOrderButton.getLocationInWindow(location);
            params_rl_tooltip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params_rl_tooltip.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params_rl_tooltip.rightMargin = ViewUtils2.dpToPx(getResources(), 20);
            params_rl_tooltip.bottomMargin = placeOrderButton.getHeight() + ViewUtils2.dpToPx(getResources(), 20);
            rl_tooltip.setLayoutParams(params_rl_tooltip);

            TextView tv_arrowUp = view.findViewById(ResourceIds.tv_arrowUp);
            tv_arrowUp.setVisibility(View.GONE);
            TextView tv_title = view.findViewById(ResourceIds.fscv_title);
            RelativeLayout.LayoutParams params_tv_title = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_tv_title.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tv_title.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteColor));
            tv_title.setText(getString(ResourceIds2.lumpsum2_msg));
            tv_title.setLayoutParams(params_tv_title);

            TextView tv_arrowDown = view.findViewById(ResourceIds.tv_arrowDown);
            tv_arrowDown.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params_tv_arrowDown = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
            params_tv_arrowDown.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params_tv_arrowDown.addRule(RelativeLayout.BELOW, tv_title.getId());
            tv_arrowDown.setLayoutParams(params_tv_arrowDown);

            Button btn_skip = view.findViewById(ResourceIds.btn_skip);
            RelativeLayout.LayoutParams params_btn_skip = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_btn_skip.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params_btn_skip.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            int margins = ViewUtils2.dpToPx(getResources(), 10);
            params_btn_skip.setMargins(margins, 0, 0, margins);
            btn_skip.setLayoutParams(params_btn_skip);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * No result handling happens here; the order flow continues through validation and the
     * confirmation screen.
     */
    @Override
    public void onOrderResult(String responseCode, String orderDate, String orderID, IOrder orderModel) {

    }

    /**
     * Routes a failed validation by the field it names. PAN-Aadhaar linking and KYC get dedicated
     * dialogs, and critical errors get a message box. Amount errors go onto the amount field and
     * focus it. A verify error focuses the checkbox and shows a toast. Any other field shows its
     * message as a toast only if it is not blank.
     */
    @Override
    public void onValidationResult(TripleHolder<Boolean, String, FormField> holder) {
        try {
            if (holder.getThird() == FormField.AadharPanLink) {
                OrderNomineeHelper.showPanAadhaarLinkAlert(getActivity());
            } else if (holder.getThird() == FormField.Critical) {
                DialogBoxes.showSimpleMessage(getActivity(), holder.getSecond());
            } else if (holder.getThird() == FormField.Amount) {
                amountEdit.setError(holder.getSecond());
                amountEdit.requestFocus();
            } else if (holder.getThird() == FormField.IsVerify) {
                // A checkbox is not normally focusable in touch mode, so both flags are set first
                // to let requestFocus move to it.
                verifyCheckBox.setFocusable(true);
                verifyCheckBox.setFocusableInTouchMode(true);
                verifyCheckBox.requestFocus();
                Toast.makeText(getActivity(), holder.getSecond(), Toast.LENGTH_SHORT).show();
            } else if (holder.getThird() == FormField.KycValidation) {
                if (getActivity() != null) {
                    DialogBoxes dialogs = new DialogBoxes(getActivity());
                    dialogs.showDormantKyc(getActivity());
                }
            } else {
                if (!holder.getSecond().trim().equals("")) {
                    Toast.makeText(getActivity(), holder.getSecond(), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("handleValidationExceptions", "Error", e, "MFLumpsumOrderFragment");
        }
    }


    /**
     * Copies the form fields gathered by submitOrder into the order, casting it to the class that
     * matches the transaction type. The order must have been created with the same type, or the
     * cast fails and createOrder logs the error. Other types set nothing, and the result is always
     * false.
     */
    public boolean submitPurchaseOrder(TransactionType purchaseType) {
        switch (purchaseType) {
            case FRESH_PURCHASE:
                ((PurchaseOrder) order).setOrderDetails(amount, folioNumber, dividendOption, (short) 1, (short) 1, orderMode, "0", isVerified, dpId, dpCode);
                break;
            case ADDITIONAL_PURCHASE:
                ((AdditionalPurchaseOrder) order).setOrderDetails(amount, folioNumber, dividendOption, (short) 1, (short) 1, orderMode, "", isVerified, dpId, dpCode);
                break;
        }
        return false;
    }

    /**
     * Builds the nominee request from the folio state: the AMC id is empty without a folio, and
     * the primary flag is false without one. It passes two callbacks: one for the dialog outcome
     * and one for the folio's contact details.
     */
    private void submitOrderRequest(HoldingForm holdingType, TransactionType purchaseType,
                                    ISchemeDetails schemeDetail) {

        // Cleared before each check so that contact details from an earlier attempt are not sent
        // to the confirmation screen if the callback does not supply new ones.
        folioMobNo = "";
        folioEmailId = "";
        String amcId = folioOrderModel != null ? folioOrderModel.getAmcId() : "";
        OrderNomineeHelper.OrderRequest request = new OrderNomineeHelper.OrderRequest(holdingType, purchaseType, folioNumber, amcId, folioId, folioOrderModel != null && folioOrderModel.isPrimary());
        request.investorId = schemeDetail.getScheme().getSchemeCode();
        request.panNo = String.valueOf(amount);
        OrderNomineeHelper nomineeHelper = new OrderNomineeHelper();
        nomineeHelper.checkNomineeAndProceed(getActivity(), request, result -> onOrderDialogAction(result), (mobileNo, emailId) -> saveFolioContact(mobileNo, emailId));
    }

    /**
     * Passes the built order and the form values to the confirmation screen through the activity.
     * The folio result from that screen comes back through handleFolioAction. The analytics event
     * is logged once the screen has been requested.
     */
    private void openConfirmation() {
        Bundle bundle = new Bundle();
        if (isAdditionalPurchase) {
            bundle.putInt("orderType", TransactionType.ADDITIONAL_PURCHASE.getValue());
        } else bundle.putInt("orderType", TransactionType.FRESH_PURCHASE.getValue());
        bundle.putParcelable("OrderData", order);
        bundle.putString("OrderAmt", String.valueOf(amount));
        bundle.putString("selectedMode", selectedMode);
        bundle.putString("folioNo", folioNumber);
        bundle.putString("folioMobNo", folioMobNo);
        bundle.putString("folioEmailId", folioEmailId);
        bundle.putString("schemeRiskType", ((MFOrderActivity) getActivity()).riskType);
        OrderConfirmationFragment orderConfirmationFragment = new OrderConfirmationFragment();
        orderConfirmationFragment.setResultListener(result -> handleFolioAction(result));
        ((MFOrderActivity) getActivity()).showOrderFragment(orderConfirmationFragment,
                bundle);
        trackOrderPlaced();
    }

    /**
     * Builds the order, fills it through submitPurchaseOrder, then validates it. A failed
     * validation goes to onValidationResult and stops. A passing one continues to the suitability
     * alert. The order must be filled before validate, or the checks would see no amount or folio.
     * Any exception is logged and ends the flow.
     */
    private void createOrder(HoldingForm holdingType, TransactionType purchaseType,
                             ISchemeDetails schemeDetail, OrderCallback callback,
                             MFProfile profile, OrderAction orderAction,
                             ExchangeSource exchangeType) {
        try {
            OrderFactory orderFactory = new OrderFactory();
            order = orderFactory.createOrder(getActivity(), holdingType, purchaseType,
                    (SchemeDetailInfo) schemeDetail, callback, profile, orderAction,
                    exchangeType,null);
            submitPurchaseOrder(purchaseType);
            TripleHolder<Boolean, String, FormField> holder
                    = order.validate(getActivity(), this);
            if (!holder.getFirst()) {
                onValidationResult(holder);
            } else {
                verifyThenSubmit(holdingType, purchaseType, schemeDetail);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("createOrder", "Error", e, "MFLumpsumOrderFragment");
        }
    }

    /**
     * Dialog buttons: the negative one only dismisses the dialog.
     */
    @Override
    public void onNegative(Dialog dialog) {
        dialog.dismiss();
    }

    /**
     * After dismissing, a logged-in user triggers the host listener's action 15 with this activity
     * in a ConnectionState. Otherwise the login screen is shown.
     */
    @Override
    public void onPositive(Dialog dialog) {
        dialog.dismiss();
        if (AppConfig.getInstance().isLoggedIn()) {
            ConnectionState connectionState = new ConnectionState();
            connectionState.activity = getActivity();
            FragmentHost.getInstance().getListener().onItemAction(15, connectionState, null);
        } else {
            AppConfig.getInstance().showLogin(getActivity());
        }
    }

    /**
     * Handles the folio choice made on the confirmation screen. NEW_FOLIO_ORDER and DEMAT_ORDER
     * both reset the form and the activity to a fresh purchase in a new folio and set orderFlag,
     * so that initData drops any folio argument when the view is recreated. DEMAT_ORDER also calls
     * changeFolio to rebuild the modes without a folio. EXIT_ORDER closes the activity.
     */
    private void handleFolioAction(OrderNomineeHelper.DialogResult result) {
        try {
            switch (result) {
                case NEW_FOLIO_ORDER:
                    ((MFOrderActivity) getActivity()).orderFlag = true;
                    ((MFOrderActivity) getActivity()).lumpsumStore.setName("New Folio");
                    isAdditionalPurchase = false;
                    getActivity().setTitle("LUMPSUM ORDER");
                    folioNameView.setText("New Folio");
                    folioOrderModel = null;
                    ((MFOrderActivity) getActivity()).lumpsumOrderModel = null;
                    break;
                case DEMAT_ORDER:
                    ((MFOrderActivity) getActivity()).orderFlag = true;
                    ((MFOrderActivity) getActivity()).lumpsumStore.setName("New Folio");
                    isAdditionalPurchase = false;
                    getActivity().setTitle("LUMPSUM ORDER");
                    folioNameView.setText("New Folio");
                    folioOrderModel = null;
                    ((MFOrderActivity) getActivity()).lumpsumOrderModel = null;
                    changeFolio(null, false);
                    break;
                case EXIT_ORDER:
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Switches the form to the given folio, or to a new folio when it is null. It updates the
     * title, the folio text and the folio model held by both the fragment and the activity. It
     * then rebuilds the modes, because the options depend on the folio's channel; this resets the
     * shown mode to the first option when there is at least one.
     */
    public void changeFolio(MFFolioOrderModel folio, boolean isAdditionalPurchase) {
        try {
            this.isAdditionalPurchase = isAdditionalPurchase;
            if (!isAdditionalPurchase) {
                getActivity().setTitle("LUMPSUM ORDER");
            } else {
                getActivity().setTitle("ADDITIONAL PURCHASE");
            }
            if (folio != null) {
                folioNameView.setText(folio.getFolioNo());
            } else {
                folioNameView.setText("New Folio");
            }
            folioOrderModel = folio;
            ((MFOrderActivity) getActivity()).lumpsumOrderModel = folio;
            setupModeSpinner();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("changeFolioNumber", "Error", e, "MFLumpsumOrderFragment");
        }
    }

    /**
     * Hides the keyboard from whichever view currently has focus. Nothing happens when no view has
     * focus.
     */
    public void clearFocusKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), 0);
        }
    }

}
