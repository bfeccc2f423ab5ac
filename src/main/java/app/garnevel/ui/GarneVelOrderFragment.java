/*
 * Builds a quick SIP order screen that splits one entered total evenly across a small basket of
 * schemes, lets the user set each scheme's amount, choose a demat or non-demat account, a tenure
 * and a bank mandate, and then place one order per scheme. onCreateView wires the views, the
 * account and month pickers, the default basket, the mandate list and a scheme lookup that fills
 * in scheme details. Placing an order runs through onPlaceOrderClick, validateMonths,
 * validateMandate and startOrderTask, then PlaceOrderTask builds and validates each scheme order
 * on a background thread. Only when every basket entry has produced a valid order does it run the
 * nominee check and open the confirmation screen. The basket list, the entered total and the
 * mandate selection are shared state that most handlers read or rewrite.
 */
package app.garnevel.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.BundleKeys;
import app.codec.AppConfig;
import app.codec.TripleHolder;
import app.dialogs.LineDividerDecoration;
import app.dialogs.DialogBoxes;
import app.master.SchemeMasterManager;
import app.mf.MfBasketOrderConfirmationFragment;
import app.mf.form.DividendOption;
import app.mf.form.ExchangeSource;
import app.mf.form.FormField;
import app.mf.form.HoldingForm;
import app.mf.form.OrderMode;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;
import app.resources2.ColorResources;
import app.resources2.DimenRes;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.sort2.ListSorter;
import app.util.DropdownAdapter;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.order2.OrderAction;
import app.util.RangeInputFilter;

import analytics.FirebaseTracker;
import feedback.FeedbackUiState;
import cydelix.SchemeSearchTask;

import com.zenmera.genericmodule.Global.widget.CustomCheckbox;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import com.zenmera.genericmodule.Global.widget.FontTextView;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderModel;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.IOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderCallback;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderFactory;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.SIPOrder;
import com.zenmera.instamflibrary.MfOrders.View.MFWebViewActivity;
import com.zenmera.instamflibrary.MfResearch.Controller.researchfragment.MFResearchCategoryDetailActivity;
import com.zenmera.instamflibrary.MfScripSearch.Controller.CydeLixActivity;
import com.zenmera.instamflibrary.MfScripSearch.Model.SearchResultsModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

// ============================================
// QUICK/ONE-CLICK SIP ORDER FRAGMENT
// ============================================
public class GarneVelOrderFragment extends Fragment implements View.OnClickListener,
        BasketOrderAdapter.BasketActionListener, SchemeSearchTask.SchemeSearchListener, OrderCallback, MFWebViewActivity.StatusListener {
    /**
     * Holds the tenure text; tapping or focusing it clears the text and the month list selection,
     * so the user can type a month count instead of picking one.
     */
    EditText monthEditText;

    /**
     * Holds the basket total; each text change (unless suppressed) spreads the total evenly across
     * the schemes.
     */
    CustomEdittext amountEdit;
    Button btn500, btn1000, btn2000;
    FontTextView addSchemesText;

    ImageView bankMandateIcon;
    ImageView tooltipIcon;
    TextView bankMandateSpinner;
    View bankMandateUnderline;
    TextView modeSpinner;

    RecyclerView schemeRecyclerView;
    LinearLayout monthSipLayout;
    RelativeLayout modeLayout;
    CustomCheckbox termsCheckbox;
    RelativeLayout bankMandateLayout;
    TextView existingBankText;
    TextView newMandateText;
    private Button placeOrderButton;
    /**
     * Basket entries shown in the list; each entry's investment amount is kept in its orderId
     * field, which every amount calculation reads.
     */
    public ArrayList<MFBasketOrderModel> basketOrders = new ArrayList();
    /**
     * Position of the chosen mandate in bankMandates; loadBankMandates resets it to 0 and the
     * mandate popup updates it.
     */
    public int selectedBankIndex = 0;
    public String selectedMandateId = "";
    public int selectedMandateType = 0;
    ArrayList<MFProfile.CustomerBankMandateDetails> bankMandates = new ArrayList();
    /**
     * Set to 4500 by loadBasket only when exactly three default schemes load.
     */
    int scheme3Amount = 0;
    /**
     * Comma-separated scheme codes sent to the scheme lookup; loadBasket builds it and each added
     * scheme is appended.
     */
    String schemeIds = "";
    BasketOrderAdapter basketAdapter;
    Button checkStatusButton;
    /**
     * Account labels for the mode picker: one "DEMAT - <client id>" per DP entry, optionally
     * followed by "NON-DEMAT".
     */
    ArrayList<String> accountOptions;
    ArrayList<String> monthOptions;
    private ImageView monthSpinnerIcon;
    private DropdownAdapter monthAdapter;
    private DropdownAdapter modeAdapter;
    private app.mf.tasks.DropdownAdapter bankMandateAdapter;
    private ListPopupWindow monthPopup;
    private ListPopupWindow modePopup;
    private ListPopupWindow bankPopup;
    private LinearLayout mandateStatusLayout;
    private LinearLayout additionalMandateLayout;
    private LinearLayout monthLayoutLL;
    private LinearLayout bankMandateLayoutLL;
    private DialogBoxes noNetworkDialog;
    private DialogBoxes validationDialog;
    private ArrayList<MFProfile.CustomerDetails.DPDetails> dpDetailsList;
    /**
     * Basket type read from the fragment arguments; it selects the default schemes and is passed
     * on to the scheme search screen.
     */
    private byte sipType = 1;
    private boolean isVerified = false;
    /**
     * Holding form chosen in the mode picker; it stays null when the profile yields no account
     * options.
     */
    private HoldingForm selectedMode;
    private long orderAmount = 0;

    long orderDate;
    short months;
    private boolean mandateRequired;
    private boolean skipMandate;
    short sipDate;
    private ISchemeDetails schemeDetails;
    private IOrder currentOrder;
    short sipDayCode;
    private ExchangeSource exchangeType;
    private final short onlineProductType = OrderMode.ONLINE.getValue();
    private final short growthPlanType = DividendOption.Growth.getValue();
    private final short defaultFlag = 0;
    private long dpNumber = 0;
    private short dpSubType = 0;
    /**
     * One-shot flag: when true, the next amount text change clears it instead of redistributing
     * the total, so amounts edited scheme by scheme survive.
     */
    private boolean suppressAmountWatch = false;

    /**
     * Upper bound for the basket total, used by the amount input filter and by the
     * remaining-amount and preset-button limits.
     */
    private final int maxAmount = 999999999;
    private TransactionType orderCategory = TransactionType.SIP;
    /**
     * Orders that passed validation in the current placement run; PlaceOrderTask proceeds only
     * when it holds one order per basket entry.
     */
    private final ArrayList<IOrder> finalOrders = new ArrayList();
    private boolean showRiskPopup = false;

    /**
     * Returns how much of the maxAmount cap is still free for one scheme, given the amounts of all
     * the other schemes. Example: amounts 1000, 2000 and 1500 with excludeIndex 1 give 999999999 -
     * 2500 = 999997499. The sum is kept in a long before the cast back to int.
     */
    private int remainingAmountExcept(int excludeIndex) {
        long summedExceptThis = 0;
        for (int i = 0; i < basketOrders.size(); i++) {
            if (i != excludeIndex) {
                summedExceptThis += basketOrders.get(i).getOrderId();
            }
        }
        return (int) ((long) maxAmount - summedExceptThis);
    }


    /**
     * Logs an order-placed analytics event; any failure is only logged so it never blocks opening
     * the confirmation screen.
     */
    private void trackOrderPlaced() {
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("ocs_order_placed", null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * True when at least one registered mandate has a limit strictly above the largest single
     * scheme amount; false for an empty mandate list. validateMandate uses it to choose between
     * telling the user to pick another mandate and offering to register a new one.
     */
    private boolean hasMandateAboveAmount() {
        if (this.bankMandates.size() <= 0) {
            return false;
        }
        int i = 0;
        while (true) {
            if (i >= this.bankMandates.size()) {
                return false;
            }
            if (Long.parseLong(this.bankMandates.get(i).amount) > maxBasketAmount()) {
                return true;
            }
            i++;
        }
    }

    /**
     * Decides whether the order may go ahead with the selected mandate, and otherwise shows the
     * matching dialog and returns false. Mandate limits are compared with the largest single
     * scheme amount, not with the basket total. Example: schemes at 1000 and 2500 with a mandate
     * limit of 2000 fail, because 2000 is below 2500.
     */
    private boolean validateMandate() {
        // With eNACH enabled, a missing or too small mandate always blocks the order; the only way
        // forward is registering a mandate.
        if (MFProfile.getInstance().enachEnabled) {
            if (this.bankMandates.size() <= 0) {
                DialogBoxes rgDialog = new DialogBoxes(getActivity());
                rgDialog.setCancelListener(new DialogBoxes.CancelListener() {
                    @Override
                    public void onDismissed(Dialog dialog) {
                        String partnerId = String.valueOf(GarneVelOrderFragment.this.maxBasketAmount());
                        // Opens mandate registration with the largest scheme amount as the
                        // requested figure, passing this fragment as the status listener so
                        // onStatusReceived reloads mandates afterwards.
                        OrderNomineeHelper.openAutoInvestMandate(GarneVelOrderFragment.this.getActivity(), "siporder", partnerId, GarneVelOrderFragment.this);
                    }
                });
                rgDialog.showSingleButtonAlert("Auto-Invest Mandate", getString(ResourceIds2.enachNoMandateAvail), "REGISTER NOW", true);
                return false;
            }
            // Copies the selected mandate's identifiers before checking its limit;
            // selectedMandateId takes the mandateType field and selectedMandateType takes the
            // parsed mandateId, which setOrderFields later passes into each order.
            selectedMandateId = bankMandates.get(selectedBankIndex).mandateType;
            selectedMandateType = Integer.parseInt(bankMandates.get(selectedBankIndex).mandateId);
            long bankMandateAmount = (long) Integer.parseInt(bankMandates.get(selectedBankIndex).amount);
            // A limit of zero or less is accepted here as well as a limit at or above the largest
            // scheme amount.
            if (bankMandateAmount <= 0 || bankMandateAmount >= maxBasketAmount()) {
                return true;
            }
            // Another mandate could cover the amount, so the user is told to pick it rather than
            // being sent to register a new one.
            if (hasMandateAboveAmount()) {
                DialogBoxes alert = new DialogBoxes(getActivity());
                alert.setCancelListener(new DialogBoxes.CancelListener() {
                    @Override
                    public void onDismissed(Dialog dialog) {
                        alert.dismiss();
                    }
                });
                alert.showSimpleAlert(getActivity(), "Alert", getString(ResourceIds2.enachAmtMsg), "OK", false, false);
            } else {
                DialogBoxes rgDialog2 = new DialogBoxes(getActivity());
                rgDialog2.setCancelListener(new DialogBoxes.CancelListener() {
                    @Override
                    public void onDismissed(Dialog dialog) {
                        String partnerId = String.valueOf(GarneVelOrderFragment.this.maxBasketAmount());
                        OrderNomineeHelper.openAutoInvestMandate(GarneVelOrderFragment.this.getActivity(), "siporder", partnerId, GarneVelOrderFragment.this);
                    }
                });
                rgDialog2.showSingleButtonAlert("Auto-Invest Mandate", getString(ResourceIds2.enachNoMandateAvail), "REGISTER NOW", true);
            }
            return false;
        } else if (this.bankMandates.size() <= 0) {
            DialogBoxes rgDialog3 = new DialogBoxes(getActivity());
            rgDialog3.setCancelListener(new DialogBoxes.CancelListener() {
                @Override
                public void onDismissed(Dialog dialog) {
                    // Continuing without a mandate clears mandateRequired, so setOrderFields
                    // zeroes the mandate type, and sets skipMandate, so placeOrders passes no
                    // mandate when fetching SIP dates.
                    GarneVelOrderFragment.this.mandateRequired = false;
                    GarneVelOrderFragment.this.orderCategory = TransactionType.SIP;
                    GarneVelOrderFragment.this.skipMandate = true;
                    GarneVelOrderFragment.this.startOrderTask();
                }
            });
            rgDialog3.showSingleButtonAlert("Alert", getString(ResourceIds2.withoutMandateMsg), "Continue without eNACH", true);
            return false;
        } else {
            // Without eNACH but with mandates, the selected mandate is used directly when its
            // limit covers the largest scheme amount.
            this.mandateRequired = true;
            this.selectedMandateId = this.bankMandates.get(this.selectedBankIndex).mandateType;
            this.selectedMandateType = Integer.parseInt(this.bankMandates.get(this.selectedBankIndex).mandateId);
            long bankMandateAmount2 = (long) Integer.parseInt(this.bankMandates.get(this.selectedBankIndex).amount);
            this.orderCategory = TransactionType.SIP;
            if (bankMandateAmount2 >= maxBasketAmount()) {
                return true;
            }
            // The selected mandate is too small, so the same continue-without-mandate dialog is
            // offered.
            DialogBoxes rgDialog4 = new DialogBoxes(getActivity());
            rgDialog4.setCancelListener(new DialogBoxes.CancelListener() {
                @Override
                public void onDismissed(Dialog dialog) {
                    GarneVelOrderFragment.this.mandateRequired = false;
                    GarneVelOrderFragment.this.orderCategory = TransactionType.SIP;
                    GarneVelOrderFragment.this.skipMandate = true;
                    GarneVelOrderFragment.this.startOrderTask();
                }
            });
            rgDialog4.showSingleButtonAlert("Alert", getString(ResourceIds2.withoutMandateMsg), "Continue without eNACH", true);
            return false;
        }
    }

    /**
     * Runs on PlaceOrderTask's background thread. For each basket entry in order it looks up the
     * scheme, takes the first SIP date allowed for the chosen holding form and mandate, builds an
     * order through OrderFactory, fills it with setOrderFields and validates it. The first failed
     * validation is passed to onValidationResult on the UI thread and stops the loop, so later
     * schemes are not built. Any exception is logged and shown as a generic error toast if the
     * fragment still has an activity.
     */
    private void placeOrders() {
        try {
            // Starts each run with an empty list so orders from an earlier failed attempt are not
            // counted again.
            if (this.finalOrders != null && this.finalOrders.size() > 0) {
                this.finalOrders.clear();
            }
            for (int i = 0; i < this.basketOrders.size(); i++) {
                MFBasketOrderModel mfBasketOrderModel = this.basketOrders.get(i);
                this.schemeDetails = SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), mfBasketOrderModel.getSchemeCode());
                this.orderAmount = mfBasketOrderModel.getOrderId();
                // No mandate is passed when the user chose to continue without one or none is
                // registered; otherwise the selected one is used.
                MFProfile.CustomerBankMandateDetails bankMandate = (this.skipMandate || this.bankMandates.size() == 0) ? null : this.bankMandates.get(this.selectedBankIndex);
                SchemeMasterManager instance = SchemeMasterManager.getInstance();
                FragmentActivity activity = getActivity();
                String schemeCode = this.schemeDetails.getScheme().getSchemeCode();
                String folioNumber = this.schemeDetails.getScheme().getAmcCode();
                HoldingForm holdingForm = this.selectedMode;
                List<String> sipDatesForScheme = instance.getSipDatesForScheme(activity, schemeCode, folioNumber, holdingForm, TransactionType.SIP, bankMandate);
                // The first available SIP date is parsed as a dd-MMM-yyyy string to seconds and
                // multiplied by 1000 to get milliseconds; its day of month becomes the SIP day
                // code.
                this.orderDate = AppConfig.getInstance().parseDateToSeconds(sipDatesForScheme.get(0), "dd-MMM-yyyy") * 1000;
                this.sipDayCode = AppConfig.getInstance().getDayOfMonth(sipDatesForScheme.get(0), "dd-MMM-yyyy");
                this.isVerified = this.termsCheckbox.isChecked();
                // Each order is built with the current holding form, order category and exchange
                // source, which onPlaceOrderClick and validateMandate set beforehand.
                this.currentOrder = new OrderFactory().createOrder(getActivity(), this.selectedMode, this.orderCategory, (SchemeDetailInfo) this.schemeDetails, this, MFProfile.getInstance(), OrderAction.NEW, this.exchangeType, null);
                // Must run after createOrder and before validate, because validation reads the
                // investment details this call fills in.
                setOrderFields(TransactionType.SIP);
                final TripleHolder<Boolean, String, FormField> validateOrder = this.currentOrder.validate(getActivity(), this);
                if (!validateOrder.getFirst().booleanValue()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GarneVelOrderFragment.this.onValidationResult(validateOrder);
                        }
                    });
                    return;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            final FragmentActivity host = getActivity();
            if (host != null) {
                host.runOnUiThread(() -> AppConfig.getInstance().showToast(host, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), 0));
            }
        }
    }

    /**
     * Enables each preset button only while adding its value keeps the total within maxAmount
     * (9.99999999E8 equals 999999999). Example: a total of 999998800 leaves 1199, so +500 and
     * +1000 stay enabled and +2000 is disabled.
     */
    private void updateAmountButtons(double amount) {
        double finalAmount = 9.99999999E8d - amount;
        if (finalAmount < 500.0d) {
            this.btn500.setEnabled(false);
            this.btn1000.setEnabled(false);
            this.btn2000.setEnabled(false);
        } else if (finalAmount < 1000.0d && finalAmount >= 500.0d) {
            this.btn500.setEnabled(true);
            this.btn1000.setEnabled(false);
            this.btn2000.setEnabled(false);
        } else if (finalAmount < 2000.0d && finalAmount >= 1000.0d) {
            this.btn500.setEnabled(true);
            this.btn1000.setEnabled(true);
            this.btn2000.setEnabled(false);
        } else {
            this.btn500.setEnabled(true);
            this.btn1000.setEnabled(true);
            this.btn2000.setEnabled(true);
        }
    }

    /**
     * Reloads the mandate list from the cached profile when mandates are already cached and no
     * refresh was asked for; otherwise it goes through OrderNomineeHelper.runBiometricCheck first
     * and loads the mandates in its callback.
     */
    private void refreshMandates(boolean refreshProfile) {
        if (!refreshProfile && MFProfile.getInstance().bankMandates.size() != 0) {
            loadBankMandates();
        } else {
            new OrderNomineeHelper().runBiometricCheck(getActivity(), () -> loadBankMandates());
        }
    }

    /**
     * Largest single scheme amount in the basket, or 0 for an empty basket; mandate checks and
     * registration use it as the required limit.
     */
    private long maxBasketAmount() {
        long max = 0;
        for (MFBasketOrderModel order : basketOrders) {
            if (order.getOrderId() > max) {
                max = order.getOrderId();
            }
        }
        return max;
    }

    /**
     * Collects each scheme's riskType and sets showRiskPopup from
     * OrderNomineeHelper.hasHighRiskHolding; startOrderTask passes this flag to the suitability
     * alert. An empty basket leaves the flag unchanged.
     */
    private void checkRiskTypes() {
        if (basketOrders != null && basketOrders.size() != 0) {
            ArrayList riskTypes = new ArrayList();
            Iterator<MFBasketOrderModel> it = basketOrders.iterator();
            while (it.hasNext()) {
                riskTypes.add(it.next().riskType);
            }
            LogHelper.logError("riskType", riskTypes.toString());
            showRiskPopup = new OrderNomineeHelper().hasHighRiskHolding(riskTypes);
            LogHelper.logError("riskType", "isShowMfSuitabilityPopup = " + showRiskPopup);
        }
    }

    /**
     * Checks the tenure field and sets months and sipDate for setOrderFields. "Until Cancelled"
     * gives months 0 and a default tenure for the holding form. Any other text is reduced to its
     * digits and must be from 12 to 360; "24 Months" gives 24 for both months and sipDate. An
     * empty field or an out-of-range value sets an error on the field and returns false.
     */
    private boolean validateMonths() {
        if (!monthEditText.getText().toString().equalsIgnoreCase("")) {
            if (monthEditText.getText().toString().equalsIgnoreCase("Until Cancelled")) {
                months = (byte) 0;
                sipDate = OrderNomineeHelper.getDefaultTenure(this.selectedMode, (short) 0);
                return true;
            }
            String monthDigits = monthEditText.getText().toString().replaceAll("[^0-9]+", "");
            if (Long.parseLong(monthDigits) > 360) {
                EditText editText = monthEditText;
                editText.setError("No. of Months can not be greater than " + 360);
                monthEditText.requestFocus();
                return false;
            } else if (Long.parseLong(monthDigits) >= 12) {
                months = Short.parseShort(monthEditText.getText().toString().replaceAll("[^0-9]+", ""));
                sipDate = months;
                return true;
            } else {
                monthEditText.setError("No. of Months can not be less than 12");
                monthEditText.requestFocus();
                return false;
            }
        } else {
            monthEditText.setError("Enter No. of Months");
            monthEditText.requestFocus();
            return false;
        }
    }

    /**
     * Hides the soft keyboard for the given view's window; it needs the fragment to be attached to
     * an activity.
     */
    private void hideKeyboard(View view) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Finds every view and attaches all listeners. It reads the starting total (commas removed)
     * and sipType from the arguments, so both must be present. It has to run before any other
     * setup step, because they all use these views.
     */
    private void bindViews(View rootView) {
        Bundle args = getArguments();
        monthEditText = rootView.findViewById(ResourceIds.monthET);
        monthLayoutLL = rootView.findViewById(ResourceIds.monthLL);
        monthSpinnerIcon = rootView.findViewById(ResourceIds.monthSP);
        amountEdit = rootView.findViewById(ResourceIds.amountbyuser);
        btn500 = rootView.findViewById(ResourceIds.btn500);
        btn1000 = rootView.findViewById(ResourceIds.btn1000);
        btn2000 = rootView.findViewById(ResourceIds.btn2000);
        addSchemesText = rootView.findViewById(ResourceIds.addschemes);
        schemeRecyclerView = rootView.findViewById(ResourceIds.schemeNameRV);
        monthSipLayout = rootView.findViewById(ResourceIds.monthSipLL);
        modeLayout = rootView.findViewById(ResourceIds.modeSpLayout);
        termsCheckbox = rootView.findViewById(ResourceIds.isVerifyCB);
        bankMandateLayout = rootView.findViewById(ResourceIds.bankMandateLayout);
        bankMandateIcon = rootView.findViewById(ResourceIds.bankMandateIV);
        tooltipIcon = rootView.findViewById(ResourceIds.tooltipSchemeNames);
        bankMandateSpinner = rootView.findViewById(ResourceIds.bankMandateSP);
        bankMandateUnderline = rootView.findViewById(ResourceIds.bankMandateUnderline);
        modeSpinner = rootView.findViewById(ResourceIds.modeSP);
        bankMandateLayoutLL = rootView.findViewById(ResourceIds.bankMandateLL);
        mandateStatusLayout = rootView.findViewById(ResourceIds.checkMandateStatusLL);
        additionalMandateLayout = rootView.findViewById(ResourceIds.additionalMandateLL);
        placeOrderButton = rootView.findViewById(ResourceIds.btnPlaceOrder);

        // Limits typed totals to the 0 to maxAmount range.
        amountEdit.setFilters(new InputFilter[]{new RangeInputFilter(0, maxAmount)});
        // Setting the text here fires the amount watcher while the basket is still empty, so
        // recalculateAmounts only validates nothing at this point.
        amountEdit.setText(args.getString("amount").replace(",", ""));
        sipType = args.getByte("sipType");
        btn2000.setOnClickListener(this);
        btn1000.setOnClickListener(this);
        btn500.setOnClickListener(this);
        addSchemesText.setOnClickListener(this);

        monthEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthEditText.setText("");
                monthAdapter.setSelectedPosition(-1);
                monthAdapter.notifyDataSetChanged();
            }
        });
        monthEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    monthEditText.setText("");
                    monthAdapter.setSelectedPosition(-1);
                    monthAdapter.notifyDataSetChanged();
                }
            }
        });
        monthEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(v);
                }
                return false;
            }
        });
        bankMandateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.getInstance().showTooltip(getActivity(), bankMandateIcon, getString(ResourceIds2.tooltip_order_bankmandate), 8388611, 2, 0, null);
            }
        });
        tooltipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.getInstance().showTooltip(getActivity(), tooltipIcon, getString(ResourceIds2.scheme_names_tooltip), 80, 1, 0, null);
            }
        });
        this.amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Redistributes the new total unless the change came from an edit of a single
                // scheme amount; in that case the flag is reset so the next change redistributes
                // again.
                if (!GarneVelOrderFragment.this.suppressAmountWatch) {
                    GarneVelOrderFragment.this.recalculateAmounts();
                } else {
                    GarneVelOrderFragment.this.suppressAmountWatch = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        this.placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order flow starts only when every scheme amount passes its minimum and
                // multiple checks; validateSchemeAmounts also refreshes the error text in the
                // list.
                if (GarneVelOrderFragment.this.validateSchemeAmounts() == 0) {
                    GarneVelOrderFragment.this.onPlaceOrderClick();
                } else {
                    Toast.makeText(GarneVelOrderFragment.this.getActivity(), "Please enter valid fields", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.existingBankText = rootView.findViewById(ResourceIds.exisitingBankListTV);
        this.newMandateText = rootView.findViewById(ResourceIds.newMandateTV);
        this.newMandateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A profileStatus of 100 or more shows a dialog offering a phone call instead of
                // mandate registration; the call needs the CALL_PHONE permission, which is
                // requested with code 200 when missing.
                if (MFProfile.getInstance().profileStatus >= 100) {
                    DialogBoxes rgDialog = new DialogBoxes(GarneVelOrderFragment.this.getActivity());
                    rgDialog.setCancelListener(new DialogBoxes.CancelListener() {
                        @Override
                        public void onDismissed(Dialog dialog) {
                            if (OrderNomineeHelper.hasPermissions(GarneVelOrderFragment.this.getActivity(), "android.permission.CALL_PHONE")) {
                                OrderNomineeHelper.dialPhone(GarneVelOrderFragment.this.getActivity(), "02200000000");
                            } else {
                                GarneVelOrderFragment.this.requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 200);
                            }
                            dialog.dismiss();
                        }
                    });
                    rgDialog.showSimpleAlert(GarneVelOrderFragment.this.getActivity(), GarneVelOrderFragment.this.getString(ResourceIds2.enachMaxMandateTitle), GarneVelOrderFragment.this.getString(ResourceIds2.enachMaximumMandateMsg), "Call Now", true, false);
                    return;
                }
                // Otherwise registration opens with the largest scheme amount as the requested
                // figure.
                String partnerId = String.valueOf(GarneVelOrderFragment.this.maxBasketAmount());
                OrderNomineeHelper.openAutoInvestMandate(GarneVelOrderFragment.this.getActivity(), "oneclick", partnerId, GarneVelOrderFragment.this);
            }
        });
        this.existingBankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderNomineeHelper.openEnachBankList(GarneVelOrderFragment.this.getActivity().getSupportFragmentManager(), "https://trade.example/enach/app/ach/mandate/service?");
            }
        });
        this.checkStatusButton = rootView.findViewById(ResourceIds.btnCheckMandateStatus);
        this.checkStatusButton.setOnClickListener((View.OnClickListener) (view) -> {
            onCheckStatusClick(view);
        });
    }

    /**
     * Asks for a fresh profile before reloading mandates, so a mandate registered elsewhere shows
     * up.
     */
    private void onCheckStatusClick(View v) {
        refreshMandates(true);
    }

    /**
     * On a demat choice from the confirmation screen, switches the mode picker to a demat account
     * and reloads the month options for DEMAT. The loop has no break, so the last non-"NON-DEMAT"
     * option wins; for ["DEMAT - A", "DEMAT - B", "NON-DEMAT"] it selects index 1.
     */
    private void onDematOrderResult(OrderNomineeHelper.DialogResult buttonClick) {
        try {
            if (buttonClick == OrderNomineeHelper.DialogResult.DEMAT_ORDER) {
                int index = 0;
                for (int i = 0; i < this.accountOptions.size(); i++) {
                    if (!this.accountOptions.get(i).equalsIgnoreCase("NON-DEMAT")) {
                        index = i;
                        this.modeSpinner.setText(this.accountOptions.get(index));
                        this.modeAdapter.setSelectedPosition(index);
                    }
                }
                this.selectedMode = HoldingForm.DEMAT;
                loadMonthOptions(this.selectedMode);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Registers the popup with FeedbackUiState before showing it, then scrolls to the current
     * selection.
     */
    private void onMonthSpinnerClick(View v) {
        FeedbackUiState.getInstance().setListPopup(this.monthPopup);
        this.monthPopup.show();
        this.monthPopup.setSelection(this.monthAdapter.getSelectedPosition());
    }

    /**
     * Copies the chosen month option into the tenure field and clears any earlier error on it.
     */
    private void onMonthItemSelected(AdapterView<?> parent, View view, int position, long id) {
        monthEditText.setText(this.monthOptions.get(position));
        this.monthAdapter.setSelectedPosition(position);
        this.monthPopup.dismiss();
        monthEditText.setError(null);
        this.monthPopup.setSelection(position);
    }

    /**
     * Hands the current list back to the adapter; it must be called after each change to
     * basketOrders so the shown amounts and errors match.
     */
    private void notifyBasketChanged() {
        this.basketAdapter.setItems(basketOrders);
    }

    /**
     * Finishes the host activity before switching the footer tab and segment, then opens the
     * research category screen with FLAG_ACTIVITY_CLEAR_TOP. Failures only launching that screen
     * are logged and reported.
     */
    private void openMfResearch() {
        getActivity().finish();
        AppConfig.getInstance().selectFooterTab(getActivity(), 0, true, true);
        AppConfig.getInstance().setSelectedTab(-1);
        AppConfig.getInstance().setSegment("MUTUAL FUNDS", getActivity());
        try {
            Intent researchIntent = new Intent(getActivity(), MFResearchCategoryDetailActivity.class);
            researchIntent.putExtra(BundleKeys.CATEGORY_POSITION, 1);
            researchIntent.putExtra(BundleKeys.WE_LIKE_TYPE, 1);
            researchIntent.putExtra("pageName", "dashboard");
            researchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(researchIntent);
        } catch (Exception exception3) {
            ExceptionLogger.logException(exception3);
            new ErrorReporter(getActivity()).logException("openMfResearch()", "Error", exception3, "LumpsumGoOrderFragment");
        }
    }

    /**
     * Adds the SIP confirmation fragment over frame_container with the basket, the validated
     * orders, the account type and whether the orders are XSIP. It does nothing when the fragment
     * is detached. commitAllowingStateLoss lets the transaction go through even after the activity
     * saved its state.
     */
    private void openConfirmOrder() {
        if (getActivity() != null && isAdded()) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            SipConfirmationFragment sipConfirmationFragment = new SipConfirmationFragment();
            // A demat choice made on the confirmation screen is handled by onDematOrderResult.
            sipConfirmationFragment.setOrderCallback((buttonClick) -> {
                onDematOrderResult(buttonClick);
            });
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("OrderList", this.basketOrders);
            bundle.putParcelableArrayList("finalOrderObjectList", this.finalOrders);
            bundle.putString("orderMode", this.selectedMode == HoldingForm.PHYSICAL ? "NON-DEMAT" : "DEMAT");
            bundle.putBoolean("isXSIP", this.orderCategory == TransactionType.XSIP);
            sipConfirmationFragment.setArguments(bundle);
            ft.add(ResourceIds.frame_container, sipConfirmationFragment);
            ft.addToBackStack(MfBasketOrderConfirmationFragment.class.getSimpleName());
            ft.commitAllowingStateLoss();
            trackOrderPlaced();
        }
    }

    /**
     * Opens the scheme search for SIP basket use, flagging RTA when the holding form is PHYSICAL;
     * the chosen scheme comes back in onActivityResult with request code 2001. Without a holding
     * form it only shows a generic error toast.
     */
    private void openSearchScheme() {
        if (this.selectedMode != null) {
            Intent intent = new Intent(getActivity(), CydeLixActivity.class);
            intent.putExtra("BasketOrder", true);
            intent.putExtra("isSip", true);
            boolean isRta = false;
            if (this.selectedMode.getValue() == HoldingForm.PHYSICAL.getValue()) {
                isRta = true;
            }
            intent.putExtra("isRTA", isRta);
            intent.putExtra("isOneClickSip", true);
            intent.putExtra("basketOrderType", this.sipType);
            startActivityForResult(intent, 2001);
            return;
        }
        AppConfig.getInstance().showToast(getActivity(), ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), 0);
    }

    /**
     * Rebuilds the local mandate list from copies of the profile's mandates and sets which mandate
     * sections are visible. With eNACH enabled, the status and add-mandate sections always show,
     * and the picker shows only if mandates exist. Without eNACH, those sections hide when
     * mandates exist, and the whole mandate block hides when none do. When mandates exist, the
     * first one is preselected and selectedBankIndex is reset to 0.
     */
    private void loadBankMandates() {
        try {
            this.bankMandates.clear();
            final ArrayList<String> spinnerArray = new ArrayList();
            if (MFProfile.getInstance().bankMandates.size() > 0) {
                Iterator it = MFProfile.getInstance().bankMandates.iterator();
                while (it.hasNext()) {
                    MFProfile.CustomerBankMandateDetails details = (MFProfile.CustomerBankMandateDetails) it.next();
                    this.bankMandates.add(details.copy());
                    spinnerArray.add(details.displayText);
                }
            }
            if (MFProfile.getInstance().enachEnabled) {
                if (this.bankMandates.size() > 0) {
                    this.bankMandateLayout.setVisibility(View.VISIBLE);
                } else {
                    this.bankMandateLayout.setVisibility(View.GONE);
                }
                this.mandateStatusLayout.setVisibility(View.VISIBLE);
                this.additionalMandateLayout.setVisibility(View.VISIBLE);
            } else if (this.bankMandates.size() > 0) {
                this.mandateStatusLayout.setVisibility(View.GONE);
                this.additionalMandateLayout.setVisibility(View.GONE);
            } else {
                this.bankMandateLayoutLL.setVisibility(View.GONE);
            }
            if (this.bankMandates.size() > 0 && getActivity() != null) {
                this.bankPopup = new ListPopupWindow(getActivity());
                this.bankMandateAdapter = new app.mf.tasks.DropdownAdapter(getActivity(), spinnerArray);
                this.bankPopup.setAdapter(this.bankMandateAdapter);
                this.bankMandateAdapter.setSelectedPosition(0);
                this.selectedBankIndex = 0;
                this.bankPopup.setAnchorView(this.bankMandateLayoutLL);
                this.bankPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
                this.bankPopup.setModal(true);
                this.bankMandateSpinner.setText(spinnerArray.get(0));
                this.bankMandateUnderline.setVisibility(View.VISIBLE);
                this.bankMandateSpinner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FeedbackUiState.getInstance().setListPopup(GarneVelOrderFragment.this.bankPopup);
                        GarneVelOrderFragment.this.bankPopup.show();
                    }
                });
                this.bankPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // Keeps the shown label, the adapter highlight and selectedBankIndex in
                        // step, so validateMandate and placeOrders use the mandate the user sees.
                        GarneVelOrderFragment.this.bankMandateSpinner.setText((CharSequence) spinnerArray.get(position));
                        GarneVelOrderFragment.this.bankMandateAdapter.setSelectedPosition(position);
                        GarneVelOrderFragment.this.selectedBankIndex = position;
                        GarneVelOrderFragment.this.bankPopup.dismiss();
                        GarneVelOrderFragment.this.bankPopup.setSelection(position);
                    }
                });
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("setBankMandateSpinnerData", "Error", ex, "GarneVelOrderFragment");
        }
    }

    /**
     * Builds the account options from the profile and picks the starting holding form. With more
     * than one option it opens a popup, defaults to the first option as DEMAT and switches to
     * PHYSICAL for "NON-DEMAT". With exactly one option it is fixed and the form follows its
     * label. With none, selectedMode stays null.
     */
    private void setupModeSpinner() {
        this.accountOptions = new ArrayList();
        if (MFProfile.getInstance().hasUccActive) {
            this.dpDetailsList = MFProfile.getInstance().customerDetails.dpList;
            Iterator<MFProfile.CustomerDetails.DPDetails> it = this.dpDetailsList.iterator();
            while (it.hasNext()) {
                this.accountOptions.add("DEMAT - " + it.next().dpClientId);
            }
        }
        if (MFProfile.getInstance().hasDematActive) {
            this.accountOptions.add("NON-DEMAT");
        }
        this.modePopup = new ListPopupWindow(getActivity());
        this.modeAdapter = new DropdownAdapter(getActivity(), this.accountOptions);
        this.modePopup.setAdapter(this.modeAdapter);
        if (this.accountOptions.size() > 1) {
            this.selectedMode = HoldingForm.DEMAT;
            this.modeAdapter.setSelectedPosition(0);
            this.modeSpinner.setText(this.accountOptions.get(0));
            this.modePopup.setAnchorView(this.modeLayout);
            this.modePopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            this.modePopup.setModal(true);
            this.modeSpinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GarneVelOrderFragment.this.accountOptions.size() > 1) {
                        FeedbackUiState.getInstance().setListPopup(GarneVelOrderFragment.this.modePopup);
                        GarneVelOrderFragment.this.modePopup.show();
                    }
                }
            });
            this.modePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    GarneVelOrderFragment.this.modeSpinner.setText(GarneVelOrderFragment.this.accountOptions.get(position));
                    GarneVelOrderFragment.this.modePopup.dismiss();
                    GarneVelOrderFragment.this.modeAdapter.setSelectedPosition(position);
                    GarneVelOrderFragment.this.modePopup.setSelection(position);
                    GarneVelOrderFragment.this.monthEditText.setError(null);
                    // A mode change reloads the month options, because the allowed tenures depend
                    // on the holding form.
                    if (GarneVelOrderFragment.this.modeSpinner.getText().toString().contains("NON-DEMAT")) {
                        GarneVelOrderFragment.this.selectedMode = HoldingForm.PHYSICAL;
                    } else {
                        GarneVelOrderFragment.this.selectedMode = HoldingForm.DEMAT;
                    }
                    GarneVelOrderFragment.this.loadMonthOptions(GarneVelOrderFragment.this.selectedMode);
                }
            });
        } else if (this.accountOptions.size() > 0) {
            this.modeSpinner.setText(this.accountOptions.get(0));
            if (this.accountOptions.get(0).equalsIgnoreCase("NON-DEMAT")) {
                this.selectedMode = HoldingForm.PHYSICAL;
            } else {
                this.selectedMode = HoldingForm.DEMAT;
            }
        }
    }

    /**
     * Fills the tenure picker with the SIP month options for the holding form and preselects the
     * last one in both the adapter and the field. The popup is sized to six item heights, rounded:
     * a 48 px item gives 288.5, cut to 288. An empty option list puts a placeholder text in the
     * field instead.
     */
    private void loadMonthOptions(HoldingForm holdingForm) {
        try {
            this.monthOptions = new ArrayList();
            String[] sipMonthOptions = SchemeMasterManager.getInstance().getSipMonthOptions(holdingForm, TransactionType.SIP);
            Collections.addAll(this.monthOptions, sipMonthOptions);
            if (this.monthOptions.size() > 0) {
                this.monthPopup = new ListPopupWindow(getActivity());
                this.monthAdapter = new DropdownAdapter(getActivity(), this.monthOptions);
                this.monthPopup.setAdapter(this.monthAdapter);
                this.monthAdapter.setSelectedPosition(sipMonthOptions.length - 1);
                this.monthPopup.setAnchorView(this.monthLayoutLL);
                this.monthPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
                this.monthPopup.setHeight((int) ((getResources().getDimension(DimenRes.feelitsayit_spinner_item_height) * 6.0f) + 0.5f));
                this.monthPopup.setModal(true);
                this.monthEditText.setText(this.monthOptions.get(sipMonthOptions.length - 1));
                this.monthSpinnerIcon.setOnClickListener((View.OnClickListener) (view) -> {
                    onMonthSpinnerClick(view);
                });
                this.monthPopup.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
                    onMonthItemSelected(parent, view, position, id);
                });
                return;
            }
            this.monthEditText.setText("No data from Master");
        } catch (Resources.NotFoundException ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("setMonthSpinnerData", "Error", ex, "MFBasketOrderFragment");
        }
    }

    /**
     * Turns the note text from the first "click" up to (not including) the first "." into an
     * orange link that opens MF research; the link only responds because LinkMovementMethod is
     * set.
     */
    private void setupNoteLink(View rootView) {
        TextView tvNote = rootView.findViewById(ResourceIds.tvNote);
        String text = tvNote.getText().toString();
        SpannableString spanString = new SpannableString(text);
        ClickableSpan linkOrders = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                GarneVelOrderFragment.this.openMfResearch();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                ds.setColor(GarneVelOrderFragment.this.getActivity().getResources().getColor(ColorResources.orange));
            }
        };
        spanString.setSpan(linkOrders, text.indexOf("click"), text.indexOf("."), 33);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(ColorResources.orange)), text.indexOf("click"), text.indexOf("."), 33);
        tvNote.setText(spanString);
        tvNote.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The adapter wraps the basketOrders instance that exists at this moment, so this has to run
     * after loadBasket, which replaces that list; this fragment receives the row edit and remove
     * callbacks.
     */
    private void setupBasketList() {
        this.basketAdapter = new BasketOrderAdapter(getActivity(), this.basketOrders);
        this.basketAdapter.setListener(this);
        this.schemeRecyclerView.addItemDecoration(new LineDividerDecoration(getActivity()));
        this.schemeRecyclerView.setAdapter(this.basketAdapter);
    }



    /**
     * Shows the suitability alert, with the high-risk popup when checkRiskTypes flagged a risky
     * scheme. Only accepting starts PlaceOrderTask; declining leaves the form as it is.
     */
    private void startOrderTask() {
        new DialogBoxes(getActivity()).showSuitabilityAlert(getActivity(), this.showRiskPopup, MFProfile.getInstance().riskProfile, new DialogBoxes.TermsListener() {
            @Override
            public void onAccept() {
                new PlaceOrderTask().execute(new Object[0]);
            }

            @Override
            public void onDecline() {
            }
        });
    }

    /**
     * Splits the entered total evenly across the schemes, then revalidates the amounts. Each share
     * is cut to a whole number, so 5000 over three schemes gives 1666 each. An empty total sets
     * every scheme to 0. With an empty basket it only revalidates.
     */
    private void recalculateAmounts() {
        if (this.basketOrders != null && this.basketOrders.size() > 0) {
            if (!TextUtils.isEmpty(this.amountEdit.getText().toString())) {
                double totalAmount = Double.parseDouble(this.amountEdit.getText().toString().replace(",", ""));
                applyAmountToSchemes(totalAmount / ((double) this.basketOrders.size()), totalAmount);
            } else {
                applyAmountToSchemes(0.0d, 0.0d);
            }
        }
        validateSchemeAmounts();
    }

    /**
     * Writes the same amount into every basket entry, refreshes the list and updates which preset
     * buttons are allowed for the total.
     */
    private void applyAmountToSchemes(double amount, double total) {
        Iterator it = this.basketOrders.iterator();
        while (it.hasNext()) {
            ((MFBasketOrderModel) it.next()).setOrderId((long) amount);
        }
        notifyBasketChanged();
        updateAmountButtons(total);
    }

    /**
     * Called after mandate registration reports a status; reloads mandates from a fresh profile.
     */
    @Override
    public void onStatusReceived(String status) {
        LogHelper.logError("enach", "status - " + status);
        refreshMandates(true);
    }

    /**
     * Adds the preset button's value to the current total and writes it back, which fires the
     * amount watcher and redistributes the total. Example: "2,500" with +1000 becomes 3500. Text
     * that cannot be parsed counts as 0, and an unknown view id adds nothing. The cursor moves to
     * the end of the new text.
     */
    void onAmountPresetClick(int viewId) {
        try {
            int amt = 0;
            String amountText = this.amountEdit.getText().toString();
            if (!TextUtils.isEmpty(amountText)) {
                String plainAmount = amountText.replace(",", "");
                try {
                    amt = (int) Double.parseDouble(plainAmount);
                } catch (NumberFormatException ex) {
                    ExceptionLogger.logException(ex);
                }
            }
            if (viewId == ResourceIds.btn500) {
                amt += 500;
            } else if (viewId == ResourceIds.btn1000) {
                amt += 1000;
            } else if (viewId == ResourceIds.btn2000) {
                amt += 2000;
            }
            this.amountEdit.setText(String.valueOf(amt));
            this.amountEdit.setSelection(String.valueOf(amt).length());
        } catch (Exception ex2) {
            ExceptionLogger.logException(ex2);
        }
    }

    /**
     * Callback for an order validation result. A pass appends the order built last to finalOrders.
     * A failure shows a message that depends on the failing field: the PAN-Aadhaar link alert, a
     * plain message, a focus on the terms box with a toast, or the dormant KYC dialog. Any other
     * failure shows one alert titled with the scheme name, and the validationDialog guard stops
     * duplicates until it is dismissed.
     */
    @Override
    public void onValidationResult(TripleHolder<Boolean, String, FormField> validateOrderResult) {
        if (!validateOrderResult.getFirst().booleanValue()) {
            try {
                if (validateOrderResult.getThird() == FormField.AadharPanLink) {
                    OrderNomineeHelper.showPanAadhaarLinkAlert(getActivity());
                } else if (validateOrderResult.getThird() == FormField.Critical) {
                    DialogBoxes.showSimpleMessage(getActivity(), validateOrderResult.getSecond());
                } else if (validateOrderResult.getThird() == FormField.IsVerify) {
                    this.termsCheckbox.setFocusable(true);
                    this.termsCheckbox.setFocusableInTouchMode(true);
                    this.termsCheckbox.requestFocus();
                    Toast.makeText(getActivity(), validateOrderResult.getSecond(), Toast.LENGTH_SHORT).show();
                } else if (validateOrderResult.getThird() == FormField.KycValidation) {
                    if (getActivity() != null) {
                        new DialogBoxes(getActivity()).showDormantKyc(getActivity());
                    }
                } else if (this.validationDialog == null) {
                    this.validationDialog = new DialogBoxes(getActivity());
                    this.validationDialog.showSimpleAlert(getActivity(), this.schemeDetails.getScheme().getSchemeName(), validateOrderResult.getSecond(), "Ok", false, false);
                    this.validationDialog.setCancelListener(new DialogBoxes.CancelListener() {
                        @Override
                        public void onDismissed(Dialog dialog) {
                            dialog.dismiss();
                            GarneVelOrderFragment.this.validationDialog = null;
                        }
                    });
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                new ErrorReporter(getActivity()).logException("handleValidationExceptions", "Error", ex, MFBasketOrderActivity.class.getSimpleName());
            }
        } else {
            this.finalOrders.add(this.currentOrder);
        }
    }


    /**
     * Starts the scheme lookup for all codes in schemeIds on the thread pool, with a progress
     * indicator; results arrive in onSuccess or onError. When offline it shows a single no-network
     * alert while the page is visible, and noNetworkDialog keeps it from stacking. It does nothing
     * when the fragment is not attached.
     */
    public void loadSchemeData() {
        if (isAdded()) {
            try {
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    AppConfig.getInstance().showProgress(getActivity(), true);
                    SchemeSearchTask searchSchemesTask = new SchemeSearchTask(this.schemeIds, getActivity());
                    searchSchemesTask.setSipMode(true);
                    searchSchemesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    searchSchemesTask.setListener(this);
                } else if (getUserVisibleHint() && this.noNetworkDialog == null) {
                    this.noNetworkDialog = new DialogBoxes(getActivity());
                    this.noNetworkDialog.showSimpleAlert(getActivity(), "Alert!", getActivity().getResources().getString(ResourceIds2.noNetworkMessage), "OK", false, false);
                    this.noNetworkDialog.setCancelListener(new DialogBoxes.CancelListener() {
                        @Override
                        public void onDismissed(Dialog dialog) {
                            dialog.dismiss();
                            GarneVelOrderFragment.this.noNetworkDialog = null;
                        }
                    });
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                new ErrorReporter(getActivity()).logException("callAsyncTask", "Error", ex, "MfLargeCapFragment");
            }
        }
    }

    /**
     * Checks each scheme amount against two figures from the scheme master and returns how many
     * entries fail. An amount below getExitLoad gets the minimum-amount message. Otherwise it must
     * be a whole multiple of getMinRedeemAmount, and this check is skipped when that figure is not
     * above 0. With a multiple of 100, 1500 passes and 1550 fails. Failing rows are flagged with
     * setSipEnabled(true) and carry their message via setOrderDate.
     */
    public int validateSchemeAmounts() {
        int errorCount = 0;
        for (int i = 0; i < this.basketOrders.size(); i++) {
            SchemeDetailInfo sipSchemeInfo = (SchemeDetailInfo) SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), this.basketOrders.get(i).getSchemeCode());
            if (this.basketOrders.get(i).orderId < sipSchemeInfo.getExitLoad()) {
                this.basketOrders.get(i).setSipEnabled(true);
                this.basketOrders.get(i).setOrderDate(getString(ResourceIds2.placeholder_min_amount_error_message, String.valueOf((int) sipSchemeInfo.getExitLoad())));
                errorCount++;
            } else if ((((float) this.basketOrders.get(i).orderId) % sipSchemeInfo.getMinRedeemAmount() == 0.0f) || !(sipSchemeInfo.getMinRedeemAmount() > 0.0f)) {
                this.basketOrders.get(i).setSipEnabled(false);
                this.basketOrders.get(i).setOrderDate(null);
            } else {
                this.basketOrders.get(i).setSipEnabled(true);
                this.basketOrders.get(i).setOrderDate(getString(ResourceIds2.placeholder_amount_multiplier_error_message, String.valueOf((int) sipSchemeInfo.getMinRedeemAmount())));
                errorCount++;
            }
        }
        notifyBasketChanged();
        return errorCount;
    }

    @Override
    public void onItemSelected(final int position, String openTime, String closeTime, ArrayList<MFBasketOrderModel> list) {
        this.basketOrders.clear();
        this.basketOrders.addAll(list);
        final MFBasketOrderModel model = this.basketOrders.get(position);
        DialogBoxes rgDialog = new DialogBoxes(getActivity());
        rgDialog.setAmountListener(new DialogBoxes.AmountListener() {
            @Override
            public void onAmountConfirmed(Dialog dialog, String amount) {
                try {
                    dialog.dismiss();
                    model.setOrderId(Long.parseLong(amount));
                    GarneVelOrderFragment.this.basketOrders.set(position, model);
                    GarneVelOrderFragment.this.notifyBasketChanged();
                    // The flag is set just before the total is written back, so the watcher skips
                    // the even split and this scheme's own amount is kept.
                    GarneVelOrderFragment.this.suppressAmountWatch = true;
                    long orderAmount = 0;
                    for (int i = 0; i < GarneVelOrderFragment.this.basketOrders.size(); i++) {
                        orderAmount += GarneVelOrderFragment.this.basketOrders.get(i).getOrderId();
                    }
                    GarneVelOrderFragment.this.amountEdit.setText(String.valueOf(orderAmount));
                    GarneVelOrderFragment.this.validateSchemeAmounts();
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        });
        int remaining = remainingAmountExcept(position);
        rgDialog.showEnterAmount(model.getSchemeName(), model.getSchemeCode(), true, closeTime, true, 0, remaining);
    }

    /**
     * Entry point of the place-order flow. The account label decides the exchange source:
     * "NON-DEMAT" or a label without "DEMAT" means RTA with no DP, and "DEMAT - 1234" means NSE
     * with the DP entry whose client id contains "1234". It then checks the tenure, the terms box
     * and the mandate, in that order, stopping at the first failure.
     */
    public void onPlaceOrderClick() {
        String spinnerSelectedItem = this.modeSpinner.getText().toString();
        if (!spinnerSelectedItem.contains("DEMAT") || spinnerSelectedItem.equalsIgnoreCase("NON-DEMAT")) {
            this.dpNumber = 0;
            this.dpSubType = 0;
            this.exchangeType = ExchangeSource.RTA;
        } else {
            this.exchangeType = ExchangeSource.NSE;
            String[] modes = spinnerSelectedItem.split("-");
            Iterator<MFProfile.CustomerDetails.DPDetails> it = this.dpDetailsList.iterator();
            while (it.hasNext()) {
                MFProfile.CustomerDetails.DPDetails dpDetails = it.next();
                if (dpDetails.dpClientId.contains(modes[1].trim())) {
                    this.dpNumber = Long.parseLong(dpDetails.dpClientId);
                    this.dpSubType = Short.parseShort(dpDetails.dpId);
                }
            }
        }
        if (validateMonths()) {
            if (!this.termsCheckbox.isChecked()) {
                this.termsCheckbox.setFocusable(true);
                this.termsCheckbox.setFocusableInTouchMode(true);
                this.termsCheckbox.requestFocus();
                Toast.makeText(getActivity(), "Please accept Terms and Conditions.", Toast.LENGTH_SHORT).show();
            } else if (validateMandate()) {
                // The order category follows the selected mandate: a broker mandate gives SIP and
                // any other mandate gives XSIP.
                if (this.bankMandates.get(this.selectedBankIndex).isBrokerMandate) {
                    this.orderCategory = TransactionType.SIP;
                } else {
                    this.orderCategory = TransactionType.XSIP;
                }
                this.mandateRequired = true;
                startOrderTask();
            }
        }
    }

    /**
     * Compares scheme codes without regard to case; onActivityResult uses it to reject duplicates.
     */
    public boolean containsScheme(String schemeCode) {
        for (MFBasketOrderModel order : this.basketOrders) {
            if (order.getSchemeCode().equalsIgnoreCase(schemeCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the lookup fails, the basket keeps its default details, and the progress indicator is
     * hidden and the amounts recalculated.
     */
    @Override
    public void onError(boolean status) {
        if (getActivity() != null && isAdded()) {
            AppConfig.getInstance().hideProgress();
            recalculateAmounts();
        }
    }

    /**
     * Takes the adapter's list as the basket, keeping at least one scheme: with one scheme or
     * fewer the removal is refused with a toast. The total is then spread again over the remaining
     * schemes, and risk flags are recomputed.
     */
    @Override
    public void onItemRemoved(int position, String id, ArrayList<MFBasketOrderModel> list) {
        this.basketOrders.clear();
        this.basketOrders.addAll(list);
        if (this.basketOrders.size() <= 1) {
            Toast.makeText(getActivity(), "You need at least 1 scheme to place quick order.", Toast.LENGTH_SHORT).show();
        } else if (position < list.size()) {
            this.basketOrders.remove(position);
        }
        recalculateAmounts();
        notifyBasketChanged();
        checkRiskTypes();
    }

    /**
     * Merges the lookup results into the basket by matching each entry's scheme code with a
     * result's getFundHouse value, then copies the result's fields into the entry. Each numeric
     * field is parsed in its own try block, so one bad value does not stop the others. Afterwards
     * the basket is re-sorted, risk flags are recomputed and the total is spread again.
     */
    @Override
    public void onSuccess(ArrayList<SearchResultsModel> resultModel) {
        if (getActivity() != null && isAdded()) {
            AppConfig.getInstance().hideProgress();
            if (this.basketOrders.size() > 0 && resultModel.size() > 0) {
                for (int upcomingItem = 0; upcomingItem < this.basketOrders.size(); upcomingItem++) {
                    MFBasketOrderModel existingItem = this.basketOrders.get(upcomingItem);
                    for (int j = 0; j < resultModel.size(); j++) {
                        if (existingItem.getSchemeCode().equalsIgnoreCase(resultModel.get(j).getFundHouse())) {
                            existingItem.setFolioNumber(resultModel.get(j).getSchemeName());
                            existingItem.setSchemeCode(resultModel.get(j).getFundHouse());
                            existingItem.setSchemeName(resultModel.get(j).getCode());
                            existingItem.setReference(resultModel.get(j).getAmfiCode());
                            try {
                                existingItem.setAmount(Float.parseFloat(resultModel.get(j).getSharpe()));
                            } catch (Exception ex) {
                                ExceptionLogger.logException(ex);
                            }
                            try {
                                existingItem.setUnits(Float.parseFloat(resultModel.get(j).getBetaFormatted()));
                            } catch (Exception ex2) {
                                ExceptionLogger.logException(ex2);
                            }
                            try {
                                existingItem.setCurrentValue(Float.parseFloat(resultModel.get(j).getAlpha()));
                            } catch (Exception ex3) {
                                ExceptionLogger.logException(ex3);
                            }
                            existingItem.setNav(resultModel.get(j).getRatio());
                            existingItem.setOrderType(resultModel.get(j).getRating());
                            existingItem.riskType = resultModel.get(j).getSummary();
                            LogHelper.logError("riskType", resultModel.get(j).getCode() + " : " + resultModel.get(j).getSummary());
                            this.basketOrders.set(upcomingItem, existingItem);
                        }
                    }
                }
                checkRiskTypes();
            }
            ListSorter.getInstance().sortBasketOrders(this.basketOrders, 1);
            if (this.basketAdapter != null) {
                notifyBasketChanged();
            }
            recalculateAmounts();
        }
    }

    /**
     * Builds the default basket for sipType and the current holding form, and the comma-separated
     * schemeIds list used by the lookup. It needs selectedMode to be set; with none, the resulting
     * exception is logged and the basket stays empty.
     */
    void loadBasket() {
        try {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            this.schemeRecyclerView.setLayoutManager(mLayoutManager);
            this.schemeRecyclerView.setItemAnimator(new DefaultItemAnimator());
            this.basketOrders = new ArrayList<>();
            ArrayList<SchemeDetailInfo> schemes = SchemeMasterManager.getInstance().getOneClickSipSchemes2(getActivity(), this.sipType, this.selectedMode.getValue() == HoldingForm.PHYSICAL.getValue());
            for (SchemeDetailInfo scheme1 : schemes) {
                if (TextUtils.isEmpty(this.schemeIds)) {
                    this.schemeIds = scheme1.getScheme().getSchemeCode();
                } else {
                    this.schemeIds += "," + scheme1.getScheme().getSchemeCode();
                }
            }
            if (schemes.size() == 3) {
                this.scheme3Amount = 4500;
            }
            for (SchemeDetailInfo scheme : schemes) {
                MFBasketOrderModel basketOrder = new MFBasketOrderModel();
                basketOrder.setFolioNumber(scheme.getScheme().getAmcCode());
                basketOrder.setSchemeName(scheme.getScheme().getSchemeName());
                basketOrder.setSchemeCode(scheme.getScheme().getSchemeCode());
                basketOrder.setReference(scheme.getScheme().getPlanOption());
                // Default amount: 1000 when the scheme minimum is at most 1000 and 1000 is a
                // multiple of the SIP step; otherwise the minimum itself. With a minimum of 500
                // and a step of 100 this gives 1000; with a step of 300 it gives 500.
                if (scheme.getExitLoad() <= 1000.0f) {
                    if (1000.0f % scheme.getSipAmount() != 0.0f || !(scheme.getSipAmount() > 0.0f)) {
                        basketOrder.setOrderId(Float.valueOf(scheme.getExitLoad()).longValue());
                    } else {
                        basketOrder.setOrderId(1000);
                    }
                } else {
                    basketOrder.setOrderId(Float.valueOf(scheme.getExitLoad()).longValue());
                }
                this.basketOrders.add(basketOrder);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2001 && data != null) {
            String schemeId = data.getStringExtra("schemeID");
            if (!containsScheme(schemeId)) {
                SchemeDetailInfo mMScheme = (SchemeDetailInfo) SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), schemeId);
                MFBasketOrderModel basketOrder = new MFBasketOrderModel();
                basketOrder.setFolioNumber(mMScheme.getScheme().getAmcCode());
                basketOrder.setSchemeName(mMScheme.getScheme().getSchemeName());
                basketOrder.setSchemeCode(mMScheme.getScheme().getSchemeCode());
                basketOrder.setReference(mMScheme.getScheme().getPlanOption());
                basketOrder.setOrderId(Float.valueOf(mMScheme.getExitLoad()).longValue());
                this.basketOrders.add(basketOrder);
                this.schemeIds += "," + schemeId;
                notifyBasketChanged();
                recalculateAmounts();
                loadSchemeData();
            } else {
                Toast.makeText(getActivity(), "Selected scheme already exist.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The add-schemes link allows at most five schemes; every other click routed here is treated
     * as an amount preset button.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.addschemes) {
            if (this.basketOrders.size() > 4) {
                Toast.makeText(getActivity(), "You cannot add more than 5 schemes.", Toast.LENGTH_SHORT).show();
            } else {
                openSearchScheme();
            }
        } else {
            onAmountPresetClick(id);
        }
    }

    /**
     * The setup order matters. Views come first; the mode picker sets selectedMode, which the
     * month options and the default basket need. The basket list must follow loadBasket, and
     * mandates and the scheme lookup come last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.fragment_mfone_click_sip_order, container, false);
        bindViews(rootView);
        setupNoteLink(rootView);
        setupModeSpinner();
        loadMonthOptions(this.selectedMode);
        loadBasket();
        setupBasketList();
        refreshMandates(false);
        loadSchemeData();
        return rootView;
    }

    /**
     * Handles only request code 200 from the call option in the mandate dialog; when granted, it
     * places the call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 200) {
            return;
        }
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), "Go to settings, enable permissions for call.", Toast.LENGTH_SHORT).show();
        } else {
            OrderNomineeHelper.dialPhone(getActivity(), "02200000000");
        }
    }


    /**
     * Copies the form state into the current order, which must be a SIPOrder. The plan is growth
     * and the product type online. When no mandate is required the mandate type is sent as 0. The
     * result is always false.
     */
    public boolean setOrderFields(TransactionType transactionType) {
        if (!this.mandateRequired) {
            this.selectedMandateType = 0;
        }
        ((SIPOrder) this.currentOrder).setInvestmentDetails("0", this.growthPlanType, (short) 1, (short) 1, this.onlineProductType, (short) 30, this.months, this.orderAmount, this.orderDate, this.sipDayCode, this.isVerified, (short) 0, "0", this.selectedMandateId, this.selectedMandateType, this.dpNumber, this.dpSubType, this.sipDate);
        ((SIPOrder) this.currentOrder).amcCode = "OCS";
        return false;
    }

    @Override
    public void onOrderResult(String schemeCode, String schemeName, String orderResultCode, IOrder orderData) {
    }

    /**
     * Runs placeOrders off the UI thread, with a progress indicator shown before and hidden after.
     * It goes on to the nominee check only when every basket entry has produced a validated order.
     */
    private class PlaceOrderTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Cursor doInBackground(Object... params) {
            GarneVelOrderFragment.this.placeOrders();
            // Cleared after each run, so the next attempt checks the mandate again instead of
            // reusing a continue-without-mandate choice.
            GarneVelOrderFragment.this.skipMandate = false;
            return null;
        }

        @Override
        protected void onPostExecute(Object params) {
            if (GarneVelOrderFragment.this.isAdded()) {
                AppConfig.getInstance().hideProgress();
                // Proceeds only when the number of validated orders equals the number of basket
                // entries; any validation failure was already shown by onValidationResult.
                if (GarneVelOrderFragment.this.finalOrders.size() > 0 && GarneVelOrderFragment.this.basketOrders.size() == GarneVelOrderFragment.this.finalOrders.size()) {
                    long orderAmount = 0;
                    Iterator<MFBasketOrderModel> it = GarneVelOrderFragment.this.basketOrders.iterator();
                    while (it.hasNext()) {
                        orderAmount += it.next().getOrderId();
                    }
                    OrderNomineeHelper.OrderRequest orderRequest = new OrderNomineeHelper.OrderRequest(GarneVelOrderFragment.this.selectedMode, TransactionType.SIP);
                    // The request carries the first scheme's name in investorId and the basket
                    // total as text in panNo.
                    orderRequest.investorId = GarneVelOrderFragment.this.basketOrders.get(0).getSchemeName();
                    orderRequest.panNo = String.valueOf(orderAmount);
                    new OrderNomineeHelper().checkNomineeAndProceed(GarneVelOrderFragment.this.getActivity(), orderRequest, (buttonClick) -> {
                        handleDialogAction(buttonClick);
                    }, null);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppConfig.getInstance().showProgress(GarneVelOrderFragment.this.getActivity(), false);
        }

        /**
         * Acts on the nominee check outcome: confirming opens the confirmation screen; a demat
         * choice selects the first demat account and reloads the months for DEMAT; exiting closes
         * the activity.
         */
        private void handleDialogAction(OrderNomineeHelper.NomineeResult buttonClick) {
            try {
                switch (buttonClick) {
                    case CONFIRM_ORDER:
                        GarneVelOrderFragment.this.openConfirmOrder();
                        return;
                    case DEMAT_ORDER:
                        int index = -1;
                        int i = 0;
                        while (true) {
                            if (i >= GarneVelOrderFragment.this.accountOptions.size()) {
                                break;
                            } else if (!GarneVelOrderFragment.this.accountOptions.get(i).equalsIgnoreCase("NON-DEMAT")) {
                                index = i;
                                break;
                            } else {
                                i++;
                            }
                        }
                        GarneVelOrderFragment.this.modeSpinner.setText(GarneVelOrderFragment.this.accountOptions.get(index));
                        GarneVelOrderFragment.this.modeAdapter.setSelectedPosition(index);
                        GarneVelOrderFragment.this.modePopup.setSelection(index);
                        GarneVelOrderFragment.this.selectedMode = HoldingForm.DEMAT;
                        GarneVelOrderFragment.this.loadMonthOptions(GarneVelOrderFragment.this.selectedMode);
                        return;
                    case EXIT_ORDER:
                        if (GarneVelOrderFragment.this.getActivity() != null) {
                            GarneVelOrderFragment.this.getActivity().finish();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
        }
    }
}
