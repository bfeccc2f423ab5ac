/*
 * Runs a checkout screen for a basket of mutual fund schemes, as either one-time purchases or
 * SIPs, switched by the two tab views. The hosted basket fragment supplies the items. placeOrders
 * creates and validates one order per item through OrderFactory, and each order that passes is
 * appended to pendingOrders by onValidationResult. Once every item has a pending order, a
 * confirmation fragment is shown. Confirming starts submitOrders, which places the first pending
 * order. Each onOrderResult callback records the outcome in orderResults and places the next
 * order, and a result fragment appears after the last. basketItems, pendingOrders, orderIndex,
 * successCount and orderResults are shared across these steps, so the order of calls matters.
 */
package com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.mf.BasketOrderResultFragment;
import app.mf.MfBasketOrderConfirmationFragment;
import app.mf.MfBasketOrderFragment;
import app.codec.AppConfig;
import app.codec.TripleHolder;
import app.dialogs.DialogBoxes;
import app.mf.form.DividendOption;
import app.mf.form.ExchangeSource;
import app.mf.form.FormField;
import app.mf.form.HoldingForm;
import app.mf.form.OrderMode;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;
import app.master.SchemeMasterManager;
import app.resources2.ColorResources;
import app.resources2.DimenRes;
import app.resources2.DrawableIds;
import app.resources2.FragmentHost;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.ConnectionState;
import app.util.DropdownAdapter;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.order2.OrderAction;
import app.util.ThemeManager;

import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.IOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderCallback;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderFactory;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.PurchaseOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.SIPOrder;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;

import feedback.FeedbackUiState;
import feedback.SensorHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MFBasketOrderActivity extends BaseActivity implements View.OnClickListener,
        OrderCallback, DialogBoxes.ButtonListener, DialogBoxes.MandateListener {


    /**
     * Info icon beside the mandate row; tapping it shows the bank mandate tooltip.
     */
    ImageView bankMandateIcon;

    /**
     * Copies of the profile's mandates, kept in the same order as the popup rows so that
     * selectedMandateIndex picks the matching entry.
     */
    ArrayList<MFProfile.CustomerBankMandateDetails> bankMandates = new ArrayList<>();


    FrameLayout fragmentContainer;
    FrameLayout orderConfirmationContainer;

    TextView lumpsumTextView;
    TextView sipTextView;

    EditText monthEditText;
    private LinearLayout monthLayout;
    private ImageView monthSpinnerIcon;
    ArrayList<String> monthOptions;

    /**
     * Kept opposite to isSip by the tab handler in onClick; it is sent to the confirmation
     * fragment, while isSip drives validation and result parsing.
     */
    boolean isLumpsum;

    private DropdownAdapter monthAdapter;

    LinearLayout monthSipLayout;
    RelativeLayout bankMandateContainer;
    CheckBox verifyCheckBox;


    private ListPopupWindow monthPopup;
    MfBasketOrderFragment basketFragment;
    MfBasketOrderConfirmationFragment confirmFragment;


    /**
     * Set only when the month field reads "Until Cancelled", from OrderNomineeHelper's default
     * tenure, and passed as the last argument of the SIP order details.
     */
    short sipDay;
    private ISchemeDetails schemeDetails;
    private IOrder currentOrder;
    private DialogBoxes dialog;

    TextView bankMandateText;
    /**
     * Start date of the current SIP order in milliseconds, taken from the first SIP date of the
     * scheme being processed.
     */
    long startDateMillis;

    int orderCount = 0;

    private ListPopupWindow bankMandatePopup;
    private DropdownAdapter bankMandateAdapter;
    private LinearLayout bankMandateRow;
    Button placeOrderButton;
    /**
     * Orders that passed validation, in basket order; submission walks this list by orderIndex.
     */
    private ArrayList<IOrder> pendingOrders = new ArrayList<>();
    /**
     * Starts true to match the SIP tab that onCreate highlights by default.
     */
    private boolean isSip = true;
    /**
     * Number of SIP installments parsed from the month field; 0 stands for the "Until Cancelled"
     * choice.
     */
    short installmentMonths;
    /**
     * Holds the basket total read from the basket fragment during the mandate limit check.
     */
    long availableBalance = 0;
    private short paymentMode = OrderMode.ONLINE.getValue();
    private short planOption = DividendOption.Growth.getValue();
    /**
     * Together with installmentAmount and folioOption, these are passed unchanged into every order
     * by configureOrder.
     */
    private short mandateType = 0;
    private long installmentAmount = 0;
    private short folioOption = 0;
    public ArrayList<MFBasketOrderModel> basketItems = new ArrayList<>();
    public String selectedMandateId = "";
    public int selectedMandateCode = 0;
    /**
     * One entry per basket item matched to a returned order, filled in onOrderResult and handed to
     * the result fragment.
     */
    public ArrayList<MFBasketOrderResultModel> orderResults = new ArrayList<>();
    public String selectedMandateName = "";
    /**
     * Limit of the selected mandate; the check in validateMandateLimit is skipped while this is 0.
     */
    private long mandateLimit = 0;
    public int selectedMandateIndex = 0;
    /**
     * Position in pendingOrders of the order currently being submitted; it advances on each
     * onOrderResult.
     */
    private int orderIndex = 0;

    short dayOfMonth;

    /**
     * Counts successful results; it is compared with the basket size to choose the all-success
     * flag for the status screen.
     */
    private int successCount = 0;

    private boolean isVerified = false;

    /**
     * Basket item id of the order being built, passed to the order details in configureOrder.
     */
    private long basketItemId = 0;


    /**
     * Builds and validates one order per basket item for the given type. It returns at the first
     * item that fails, so the later items are never validated and pendingOrders stays shorter than
     * basketItems, which keeps the confirmation from opening. Orders that pass are added only
     * through onValidationResult's success branch, and this method calls that branch only with
     * failures.
     */
    private void placeOrders(TransactionType transactionType) {
        // SIP
        if (transactionType == TransactionType.SIP) {
            // Re-reads the basket on every attempt so that edits made in the fragment since the
            // last attempt are included.
            basketItems = basketFragment.getBasketOrders();
            for (int index = 0; index < basketItems.size(); index++) {
                MFBasketOrderModel basketItem = basketItems.get(index);
                // schemeDetails is shared with onValidationResult, which uses its scheme name as
                // the alert title, so it has to point at the item being validated.
                this.schemeDetails = SchemeMasterManager.getInstance().getSchemeInfo2(this, basketItem.getSchemeCode());
                basketItemId = basketItem.getOrderId();

                // Takes the first available SIP date as the start date. If the list is empty,
                // get(0) throws; on the button path that exception is caught and logged by
                // onPlaceOrderClicked.
                List<String> sipDates = SchemeMasterManager.getInstance().getSipDatesForScheme(this, this.schemeDetails.getScheme().getSchemeCode(),
                        this.schemeDetails.getScheme().getAmcCode(), HoldingForm.PHYSICAL, TransactionType.SIP, null);

                // The helper returns seconds, so multiplying by 1000L gives milliseconds in long
                // arithmetic; for example 1,000,000 seconds becomes 1,000,000,000 ms.
                startDateMillis = AppConfig.getInstance().parseDateToSeconds(sipDates.get(0), "dd-MMM-yyyy") * 1000L;

                dayOfMonth = AppConfig.getInstance().getDayOfMonth(sipDates.get(0), "dd-MMM-yyyy");
                // The checkbox is read again for every item so that each order carries the current
                // terms state into validate.
                isVerified = verifyCheckBox.isChecked();
                this.currentOrder = new OrderFactory().createOrder(this, HoldingForm.PHYSICAL, TransactionType.SIP, (SchemeDetailInfo) this.schemeDetails, this, MFProfile.getInstance(), OrderAction.NEW, ExchangeSource.RTA, null);
                // Must run after createOrder and before validate, because configureOrder casts the
                // new order and fills the screen values that validation checks.
                this.configureOrder(transactionType);
                TripleHolder<Boolean, String, FormField> result = this.currentOrder.validate(this, this);
                if (!result.getFirst()) {
                    onValidationResult(result);
                    return;
                }
            }
        }
        // Lumpsum Purchase
        else if (transactionType == TransactionType.FRESH_PURCHASE) {
            basketItems = basketFragment.getBasketOrders();
            for (int index = 0; index < basketItems.size(); index++) {
                MFBasketOrderModel basketItem = basketItems.get(index);
                this.schemeDetails = SchemeMasterManager.getInstance().getSchemeInfo2(this, basketItem.getSchemeCode());
                basketItemId = basketItem.getOrderId();
                // Purchase orders need no SIP dates, so only the scheme, item id and terms state
                // are refreshed before building the order.
                isVerified = verifyCheckBox.isChecked();
                this.currentOrder = new OrderFactory().createOrder(this, HoldingForm.PHYSICAL, TransactionType.FRESH_PURCHASE, (SchemeDetailInfo) this.schemeDetails, this, MFProfile.getInstance(), OrderAction.NEW, ExchangeSource.RTA, null);
                this.configureOrder(transactionType);
                TripleHolder<Boolean, String, FormField> result = this.currentOrder.validate(this, this);
                if (!result.getFirst()) {
                    onValidationResult(result);
                    return;
                }
            }
        }
    }

    /**
     * Hides the soft keyboard for the window that the given view belongs to.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Binds the views and wires their listeners. Views have to be found before the spinner setup
     * methods that use them run.
     */
    private void initViews() {
        fragmentContainer = findViewById(ResourceIds.fragmentContainer);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fragmentContainer.getLayoutParams();
        // Gives the basket container 60% of the screen height through two integer divisions; for
        // 2000 px that is 1000 + 200 = 1200, and for 1999 px it is 999 + 199 = 1198.
        layoutParams.height = metrics.heightPixels / 2 + metrics.heightPixels / 10;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        fragmentContainer.setLayoutParams(layoutParams);
        orderConfirmationContainer = findViewById(ResourceIds.orderConfirmationFragmentContainer);
        lumpsumTextView = findViewById(ResourceIds.lumpsumTV);
        sipTextView = findViewById(ResourceIds.sipTV);
        lumpsumTextView.setOnClickListener(this);
        sipTextView.setOnClickListener(this);
        monthEditText = findViewById(ResourceIds.monthET);
        monthLayout = findViewById(ResourceIds.monthLL);
        monthSpinnerIcon = findViewById(ResourceIds.monthSP);
        // Called before the listeners below, which reference monthAdapter, so the adapter exists
        // by the time they fire.
        setupMonthSpinner(HoldingForm.PHYSICAL);
        monthEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping or focusing the field clears the preset text and deselects the dropdown
                // row so a custom month count can be typed; validateMonthInput later parses
                // whatever the field holds.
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
                // Returning false lets the editor run its default handling of the action after the
                // keyboard is hidden.
                return false;
            }
        });
        placeOrderButton = (Button) findViewById(ResourceIds.btn_placeOrder);
        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlaceOrderClicked();
            }
        });
        monthSipLayout = findViewById(ResourceIds.monthSipLL);
        verifyCheckBox = findViewById(ResourceIds.isVerifyCB);
        bankMandateContainer = findViewById(ResourceIds.bankMandateLayout);
        bankMandateText = (CustomTextView) findViewById(ResourceIds.bankMandateSP);
        bankMandateRow = findViewById(ResourceIds.bankMandateLL);
        bankMandateIcon = findViewById(ResourceIds.bankMandateIV);
        bankMandateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the mandate tooltip anchored to the icon, toward the start side.
                AppConfig.getInstance().showTooltip(getApplicationContext(), bankMandateIcon, getString(ResourceIds2.tooltip_order_bankmandate), Gravity.START, 2, 0, null);
            }
        });
        setupBankMandateSpinner();
    }

    /**
     * Shown when the basket total exceeds the mandate limit. The mandate listener routes the
     * dialog's buttons to onMandateLower or onMandateSame.
     */
    private void showInstallmentAmountError() {
        DialogBoxes dialog = new DialogBoxes(this);
        dialog.setMandateListener(this);
        dialog.showOrderError(this, getString(ResourceIds2.order_your_sip_installment_amount_err), false);
    }

    /**
     * Switches the button into confirm mode, which changes how onPlaceOrderClicked branches. It
     * then stacks the confirmation fragment over the basket with the items and the lumpsum flag.
     * The fragment goes on the back stack so that onBackPressed can pop it.
     */
    private void showOrderConfirmation() {
        setConfirmMode(true);
        orderConfirmationContainer.setVisibility(View.VISIBLE);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        confirmFragment = new MfBasketOrderConfirmationFragment();
        Bundle confirmBundle = new Bundle();
        confirmBundle.putParcelableArrayList("OrderList", basketItems);
        confirmBundle.putBoolean("isLumpsum", isLumpsum);
        confirmFragment.setArguments(confirmBundle);
        fragmentTransaction.add(ResourceIds.orderConfirmationFragmentContainer, confirmFragment);
        fragmentTransaction.addToBackStack(MfBasketOrderConfirmationFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    /**
     * With results, it hides the button and stacks the result fragment. With none, it resets
     * orderIndex and re-enables the button so the user can retry.
     */
    private void showOrderStatus(boolean isAllSuccess) {
        if (orderResults.size() > 0) {
            setTitle("Order Status");
            placeOrderButton.setVisibility(View.GONE);
            orderConfirmationContainer.setVisibility(View.VISIBLE);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            BasketOrderResultFragment confirmFragment = new BasketOrderResultFragment();
            Bundle confirmBundle = new Bundle();
            confirmBundle.putParcelableArrayList("OrderList", orderResults);
            confirmBundle.putBoolean("isSip", isSip);
            confirmBundle.putBoolean("isAllSuccess", isAllSuccess);
            confirmFragment.setArguments(confirmBundle);
            fragmentTransaction.add(ResourceIds.orderConfirmationFragmentContainer, confirmFragment);
            fragmentTransaction.addToBackStack(BasketOrderResultFragment.class.getSimpleName());
            fragmentTransaction.commit();
        } else {
            orderIndex = 0;
            placeOrderButton.setClickable(true);
            Toast.makeText(this, "Something goes wrong. Try again !!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The basket fragment is added without a back stack entry, so back from the basket screen
     * leaves the activity instead of removing it.
     */
    private void showBasketFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        basketFragment = new MfBasketOrderFragment();
        fragmentTransaction.add(ResourceIds.fragmentContainer, basketFragment);
        fragmentTransaction.commit();
    }

    /**
     * Fills the mandate popup from the profile. Each label has the form "bank account - Rs
     * amount(type)" using the Rs string resource, and row 0 is preselected to match the default
     * selectedMandateIndex of 0. With no mandates, it shows the not-registered text and strips the
     * row's drawables; any exception is logged instead of thrown.
     */
    private void setupBankMandateSpinner() {
        try {
            bankMandates.clear();
            ArrayList<String> mandateOptions = new ArrayList<>();
            if (MFProfile.getInstance().bankMandates.size() > 0) {
                for (MFProfile.CustomerBankMandateDetails mandate : MFProfile.getInstance().bankMandates) {
                    MFProfile.CustomerBankMandateDetails newMandate = mandate.copy();
                    bankMandates.add(newMandate);
                    mandateOptions.add(mandate.bankName + " " + mandate.accountNumber + " - " + getString(ResourceIds2.Rs) + mandate.amount + "(" + mandate.mandateType + ")");
                }
            }
            if (bankMandates.size() > 0) {
                bankMandatePopup = new ListPopupWindow(this);
                bankMandateAdapter = new DropdownAdapter(this, mandateOptions);
                bankMandatePopup.setAdapter(bankMandateAdapter);
                bankMandateAdapter.setSelectedPosition(0);
                bankMandatePopup.setAnchorView(bankMandateRow);
                bankMandatePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                bankMandatePopup.setModal(true);
                bankMandateText.setText(mandateOptions.get(0));

                bankMandateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FeedbackUiState.getInstance().setListPopup(bankMandatePopup);
                        bankMandatePopup.show();
                    }
                });

                bankMandatePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        bankMandateText.setText(mandateOptions.get(position));
                        bankMandateAdapter.setSelectedPosition(position);
                        // Records the chosen row; validateMandateLimit reads bankMandates at this
                        // index when the order is placed.
                        selectedMandateIndex = position;
                        bankMandatePopup.dismiss();
                        bankMandatePopup.setSelection(position);
                    }
                });
            } else {
                bankMandateText.setText(getString(ResourceIds2.str_not_reg));
                bankMandateText.setCompoundDrawables(null, null, null, null);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("setBankMandateSpinnerData", "Error", e, "GarneVelOrderFragment");
        }
    }

    /**
     * Fills the month dropdown from the scheme master options for SIP and preselects the first
     * option in the text field. Only Resources.NotFoundException is caught here.
     */
    private void setupMonthSpinner(HoldingForm holdingForm) {
        try {
            monthOptions = new ArrayList<>();
            String[] options = SchemeMasterManager.getInstance().getSipMonthOptions(holdingForm, TransactionType.SIP);
            Collections.addAll(monthOptions, options);
            if (monthOptions.size() > 0) {
                monthPopup = new ListPopupWindow(this);
                monthAdapter = new DropdownAdapter(this, monthOptions);
                monthPopup.setAdapter(monthAdapter);
                monthAdapter.setSelectedPosition(0);
                monthPopup.setAnchorView(monthLayout);
                monthPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                // Sizes the popup to six item heights. The + 0.5f rounds to the nearest pixel
                // before the int cast truncates, so 254.4 becomes 254 and 254.6 becomes 255.
                int fixedHeight = (int) ((getResources().getDimension(DimenRes.feelitsayit_spinner_item_height) * 6) + 0.5f);
                monthPopup.setHeight(fixedHeight);
                monthPopup.setModal(true);
                monthEditText.setText(monthOptions.get(0));

                monthSpinnerIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FeedbackUiState.getInstance().setListPopup(monthPopup);
                        monthPopup.show();
                    }
                });

                monthPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        monthEditText.setText(monthOptions.get(position));
                        monthAdapter.setSelectedPosition(position);
                        monthPopup.dismiss();
                        monthEditText.setError(null);
                        monthPopup.setSelection(position);
                    }
                });
            } else {
                monthEditText.setText("No data from Master");
            }
        } catch (Resources.NotFoundException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("setMonthSpinnerData", "Error", e, "MFBasketOrderFragment");
        }
    }


    /**
     * Fills the current order with the values selected on this screen.
     */
    public boolean configureOrder(TransactionType type) {
        // Casts currentOrder to the class matching the type, so the order must have been created
        // by the factory with that same type. The method always returns false, and placeOrders
        // ignores the return value.
        switch (type) {
            case SIP:
                ((SIPOrder) this.currentOrder).setInvestmentDetails("0", planOption, (short) 1, (short) 1, paymentMode, (short) 30, installmentMonths, basketItemId, startDateMillis, dayOfMonth, isVerified, mandateType, "0", selectedMandateId, selectedMandateCode, installmentAmount, folioOption, sipDay);
                ((SIPOrder) this.currentOrder).amcCode = "QO";
                break;
            case FRESH_PURCHASE:
                ((PurchaseOrder) this.currentOrder).setOrderDetails(basketItemId, "0", planOption, (short) 1, (short) 1, paymentMode, "0", isVerified, installmentAmount, folioOption);
                ((PurchaseOrder) this.currentOrder).schemeType = "QO";
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Parses a pipe-separated response in which field 0 equal to "0" means success and field 2 is
     * stored as the reference. A result is added for every basket item whose scheme code matches
     * the order's scheme, so two items with the same scheme both get the entry, and on success
     * both raise successCount. A response with fewer than three fields records nothing, but the
     * chain still moves on.
     */
    @Override
    public void onOrderResult(String responseString, String responseType, String orderMode,
                              IOrder order) {
        String[] array = null;
        if (!TextUtils.isEmpty(responseString)) {
            array = responseString.split("\\|");
        }
        if (array != null && array.length >= 3) {
            if (array[0].trim().equalsIgnoreCase("0")) {
                for (MFBasketOrderModel basketOrderModel : basketItems) {
                    if (isSip) {
                        if (basketOrderModel.getSchemeCode().equalsIgnoreCase(((SIPOrder) order).schemeDetail.getScheme().getSchemeCode())) {
                            MFBasketOrderResultModel resultModel = new MFBasketOrderResultModel();
                            resultModel.setStatus(basketOrderModel.getOrderId() + "");
                            resultModel.setMessage(((SIPOrder) order).schemeDetail.getScheme().getSchemeCode());
                            resultModel.setSchemeName(((SIPOrder) order).schemeDetail.getScheme().getSchemeName());
                            resultModel.setOrderNo(((SIPOrder) order).schemeDetail.getScheme().getCategory());
                            resultModel.setSuccess(true);
                            resultModel.setReference(array[2]);
                            orderResults.add(resultModel);
                            successCount++;
                        }
                    } else {
                        if (basketOrderModel.getSchemeCode().equalsIgnoreCase(((PurchaseOrder) order).schemeDetail.getScheme().getSchemeCode())) {
                            MFBasketOrderResultModel resultModel = new MFBasketOrderResultModel();
                            resultModel.setStatus(basketOrderModel.getOrderId() + "");
                            resultModel.setMessage(((PurchaseOrder) order).schemeDetail.getScheme().getSchemeCode());
                            resultModel.setSchemeName(((PurchaseOrder) order).schemeDetail.getScheme().getSchemeName());
                            resultModel.setOrderNo(((PurchaseOrder) order).schemeDetail.getScheme().getCategory());
                            resultModel.setSuccess(true);
                            resultModel.setReference(array[2]);
                            orderResults.add(resultModel);
                            successCount++;
                        }
                    }
                }
            } else {
                for (MFBasketOrderModel basketOrderModel : basketItems) {
                    if (isSip) {
                        if (basketOrderModel.getSchemeCode().equalsIgnoreCase(((SIPOrder) order).schemeDetail.getScheme().getSchemeCode())) {
                            MFBasketOrderResultModel resultModel = new MFBasketOrderResultModel();
                            resultModel.setStatus(basketOrderModel.getOrderId() + "");
                            resultModel.setMessage(((SIPOrder) order).schemeDetail.getScheme().getSchemeCode());
                            resultModel.setSchemeName(((SIPOrder) order).schemeDetail.getScheme().getSchemeName());
                            resultModel.setOrderNo(((SIPOrder) order).schemeDetail.getScheme().getCategory());
                            resultModel.setSuccess(false);
                            resultModel.setReference(array[2]);
                            orderResults.add(resultModel);
                        }
                    } else {
                        if (basketOrderModel.getSchemeCode().equalsIgnoreCase(((PurchaseOrder) order).schemeDetail.getScheme().getSchemeCode())) {
                            MFBasketOrderResultModel resultModel = new MFBasketOrderResultModel();
                            resultModel.setStatus(basketOrderModel.getOrderId() + "");
                            resultModel.setMessage(((PurchaseOrder) order).schemeDetail.getScheme().getSchemeCode());
                            resultModel.setSchemeName(((PurchaseOrder) order).schemeDetail.getScheme().getSchemeName());
                            resultModel.setOrderNo(((PurchaseOrder) order).schemeDetail.getScheme().getCategory());
                            resultModel.setSuccess(false);
                            resultModel.setReference(array[2]);
                            orderResults.add(resultModel);
                        }
                    }
                }
            }
        }
        // Chains submission: each callback places the next pending order. For three items, the
        // third callback brings orderIndex to 3, which ends the chain and shows the status with
        // isAllSuccess true only when successCount is also 3.
        orderIndex++;
        if (orderIndex < pendingOrders.size()) {
            pendingOrders.get(orderIndex).placeOrder(this, this);
        } else if (orderIndex == basketItems.size()) {
            AppConfig.getInstance().hideProgress();
            showOrderStatus(successCount == basketItems.size() ? true : false);
        }
    }

    /**
     * The button text decides the phase. setConfirmMode sets "Place Order", which matches the
     * case-insensitive check, and "Confirm Order" routes to the submit branch. Exceptions from
     * parsing or lookups anywhere below are logged rather than crashing the screen.
     */
    public void onPlaceOrderClicked() {

        try {
            if (placeOrderButton.getText().toString().equalsIgnoreCase("Place order")) {
                // Starts each attempt from an empty list so that orders from an earlier attempt
                // are not submitted twice.
                pendingOrders.clear();
                if (isSip) {
                    // SIP requires, in this order, a valid month count, the terms checkbox and a
                    // basket total within the mandate limit. Lumpsum skips these checks and reads
                    // the checkbox inside placeOrders instead.
                    if (validateMonthInput()) {
                        if (!verifyCheckBox.isChecked()) {
                            verifyCheckBox.setFocusable(true);
                            verifyCheckBox.setFocusableInTouchMode(true);
                            verifyCheckBox.requestFocus();
                            Toast.makeText(this, "Please accept Terms and Conditions.", Toast.LENGTH_SHORT).show();
                        } else if (validateMandateLimit()) {
                            placeOrders(TransactionType.SIP);
                        }
                    }
                } else {
                    placeOrders(TransactionType.FRESH_PURCHASE);
                }
                // Opens the confirmation only when every basket item produced a validated order.
                if (pendingOrders.size() > 0 && basketItems.size() == pendingOrders.size()) {
                    showOrderConfirmation();
                }
            } else {
                if (confirmFragment != null) {
                    if (confirmFragment.isVerified()) {
                        // Submits only when the confirmation fragment reports accepted terms and
                        // no extra money is needed.
                        if (checkAdditionalAmount()) {
                            submitOrders();
                        }
                    } else {
                        onValidationResult(new TripleHolder<>(false, "Please accept Terms and Conditions.", FormField.IsVerify));
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("callOrderForAllSchemes", "Error", e, "NEOInvestFragment");
        }
    }

    /**
     * Clears the terms checkbox; switching tabs calls this so the terms must be accepted again for
     * the new mode.
     */
    public void uncheckVerify() {
        if (verifyCheckBox.isChecked()) {
            verifyCheckBox.setChecked(false);
        }
    }

    /**
     * Receives validation results both from placeOrders and through the callback passed to
     * validate. Failures are shown by field type, and a success adds currentOrder to
     * pendingOrders, so currentOrder must still be the order that was just validated.
     */
    @Override
    public void onValidationResult(TripleHolder<Boolean, String, FormField> result) {
        if (!result.getFirst()) {
            try {
                if (result.getThird() == FormField.AadharPanLink) {
                    OrderNomineeHelper.showPanAadhaarLinkAlert(this);
                } else if (result.getThird() == FormField.Critical) {
                    // show the error
                    DialogBoxes.showSimpleMessage(this, result.getSecond());
                } else if (result.getThird() == FormField.IsVerify) {
                    verifyCheckBox.setFocusable(true);
                    verifyCheckBox.setFocusableInTouchMode(true);
                    verifyCheckBox.requestFocus();
                    Toast.makeText(this, result.getSecond(), Toast.LENGTH_SHORT).show();
                } else if (result.getThird() == FormField.KycValidation) {
                    if (!isFinishing()) {
                        new DialogBoxes(this).showDormantKyc(this);
                    }
                } else {
                    // other field errors
                    if (dialog == null) {
                        dialog = new DialogBoxes(this);
                        dialog.showSimpleAlert(this, ((SchemeDetailInfo) this.schemeDetails).getScheme().getSchemeName(), result.getSecond(), "Ok", false, false);
                        dialog.setCancelListener(new DialogBoxes.CancelListener() {
                            @Override
                            public void onDismissed(Dialog dialogInstance) {
                                dialogInstance.dismiss();
                                dialog = null;
                            }
                        });
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(this).logException("handleValidationExceptions", "Error", e, MFBasketOrderActivity.class.getSimpleName());
            }
        } else {
            pendingOrders.add(currentOrder);
        }
    }

    /**
     * Applies only to lumpsum orders. When the confirmation fragment reports a positive additional
     * amount, it shows a two-button alert and blocks submission; that alert's buttons come back to
     * onNegative and onPositive.
     */
    public boolean checkAdditionalAmount() {
        if (!isSip && confirmFragment.additionalAmount > 0) {
            DialogBoxes dialog = new DialogBoxes(this);
            dialog.setButtonListener(this);
            dialog.showTwoButtonAlert(this, "Alert", "Alert ! Additional amount of Rs." + confirmFragment.additionalAmount + " is required to process the order", "Close", getString(ResourceIds2.add_money), false);
            return false;
        }
        return true;
    }

    /**
     * Returns false when the basket total is greater than the limit amount of the selected mandate, else true.
     */

    public boolean validateMandateLimit() {
        // Copies the selected mandate's fields into the selected* fields that configureOrder
        // passes to SIP orders. parseInt throws on non-numeric text, which the caller's catch
        // logs. For example, a basket total of 15000 against a limit of 10000 shows the error
        // dialog and returns false.
        if (bankMandates.size() > 0) {
            selectedMandateId = bankMandates.get(selectedMandateIndex).mandateType;
            selectedMandateCode = Integer.parseInt(bankMandates.get(selectedMandateIndex).mandateId);
            selectedMandateName = bankMandateText.getText().toString();
            mandateLimit = Integer.parseInt(bankMandates.get(selectedMandateIndex).amount);
        }
        if (mandateLimit > 0) {
            if (basketFragment != null) {
                availableBalance = basketFragment.getTotal();
            }
            if (availableBalance > mandateLimit) {
                showInstallmentAmountError();
                return false;
            }
        }
        return true;
    }

    /**
     * Only dismisses the dialog, so no order is built on this choice.
     */
    @Override
    public void onMandateLower(Dialog dialog, TripleHolder<Boolean, String, FormField> result) {
        dialog.dismiss();
    }

    /**
     * Place order Button Clickable
     */
    public void setOrderButtonClickable(boolean isClickable) {
        placeOrderButton.setClickable(isClickable);
    }

    /**
     * On Validate No Of Month For SIP
     */
    public boolean validateMonthInput() {

        // Accepts "Until Cancelled" as 0 months. Any other text is stripped to its digits and must
        // fall between 1 and 360, so "24 Months" becomes 24. Text with no digits makes parseLong
        // throw, and onPlaceOrderClicked's catch logs it. The accepted range fits in a short.
        if (!monthEditText.getText().toString().equalsIgnoreCase("")) {

            if (!monthEditText.getText().toString().equalsIgnoreCase("Until Cancelled")) {
                String inputString = monthEditText.getText().toString().replaceAll("[^0-9]+", "");
                if (Long.parseLong(inputString) > 360) {
                    monthEditText.setError("Month can not be greater than " + 360);
                    monthEditText.requestFocus();
                    return false;
                } else if (Long.parseLong(inputString) < 1) {
                    monthEditText.setError("Month can not be less than 1");
                    monthEditText.requestFocus();
                    return false;
                } else {
                    installmentMonths = Short.valueOf(monthEditText.getText().toString().replaceAll("[^0-9]+", ""));
                    return true;
                }

            } else {
                installmentMonths = 0;
                sipDay = OrderNomineeHelper.getDefaultTenure(HoldingForm.PHYSICAL, (short) 0);
                return true;
            }

        } else {
            monthEditText.setError("Enter No. of Months");
            monthEditText.requestFocus();
            return false;
        }

    }

    /**
     * The button texts set here are compared in onPlaceOrderClicked, so changing them changes
     * which branch a click takes.
     */
    public void setConfirmMode(boolean isConfirm) {
        if (isConfirm) {
            setTitle("Order Confirmation");
            placeOrderButton.setText("Confirm Order");
        } else {
            setTitle("Quick invest");
            placeOrderButton.setText("Place Order");
        }
    }

    /**
     * Resumes SIP order building after the mandate dialog, then opens the confirmation when every
     * item has validated.
     */
    @Override
    public void onMandateSame(Dialog dialog, TripleHolder<Boolean, String, FormField> result) {
        dialog.dismiss();
        placeOrders(TransactionType.SIP);
        if (basketItems.size() == pendingOrders.size()) {
            showOrderConfirmation();
        }
    }

    /**
     * Disables the button so a second tap cannot start a parallel chain, then places only the
     * first pending order; onOrderResult places the rest.
     */
    public void submitOrders() {
        AppConfig.getInstance().showProgress(this, true);
        placeOrderButton.setClickable(false);
        if (pendingOrders != null && pendingOrders.size() > 0) {
            pendingOrders.get(0).placeOrder(getApplicationContext(), this);
        }
    }

    /**
     * Both theme branches set clickability to the flag and only the background and text color
     * differ; theme 0 uses the light drawable.
     */
    public void setTabStyle(TextView textView, boolean enabled) {
        if(ThemeManager.currentTheme==0) {
            if (enabled) {
                textView.setClickable(enabled);
                textView.setBackgroundDrawable(getResources().getDrawable(DrawableIds.roundedwhitebg));
                textView.setTextColor(getResources().getColor(ColorResources.greyChateau));
            }else{
                textView.setClickable(enabled);
                textView.setBackgroundDrawable(getResources().getDrawable(DrawableIds.roundedwhitebg));
                textView.setTextColor(getResources().getColor(ColorResources.offWhite));
            }
        }else{
            if (enabled) {
                textView.setClickable(enabled);
                textView.setBackgroundDrawable(getResources().getDrawable(DrawableIds.blk_roundedwhitebg));
                textView.setTextColor(getResources().getColor(ColorResources.greyChateau));
            }else{
                textView.setClickable(enabled);
                textView.setBackgroundDrawable(getResources().getDrawable(DrawableIds.blk_roundedwhitebg));
                textView.setTextColor(getResources().getColor(ColorResources.blackCobra));
            }
        }
    }



    /**
     * When the last fragment is the result screen, the activity finishes. When a confirmation
     * fragment is present, it is popped and the screen returns to basket mode. Otherwise, on
     * reaching the last fragment, or when there are no fragments, the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
            if (getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1) instanceof BasketOrderResultFragment) {
                finish();
            } else if (getSupportFragmentManager().getFragments().get(i) instanceof MfBasketOrderConfirmationFragment) {
                getSupportFragmentManager().popBackStack();
                orderConfirmationContainer.setVisibility(View.GONE);
                setConfirmMode(false);
                return;
            } else if (i == getSupportFragmentManager().getFragments().size() - 1) {
                setConfirmMode(false);
                super.onBackPressed();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Switches between lumpsum and SIP. It sets both flags, requires the terms to be accepted
     * again, shows the month and mandate rows only for SIP, and repopulates the basket for the
     * chosen transaction type.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.lumpsumTV) {
            isLumpsum = true;
            isSip = false;
            uncheckVerify();
            setButtnoBackground(view);
            monthSipLayout.setVisibility(View.GONE);
            bankMandateRow.setVisibility(View.GONE);
            basketFragment.populateBasket(TransactionType.FRESH_PURCHASE, true);
        } else if (view.getId() == ResourceIds.sipTV) {
            isLumpsum = false;
            isSip = true;
            uncheckVerify();
            setButtnoBackground(view);
            monthSipLayout.setVisibility(View.VISIBLE);
            bankMandateRow.setVisibility(View.VISIBLE);
            basketFragment.populateBasket(TransactionType.SIP, true);
        }

    }

    /**
     * Reapplies the app configuration on a copy of the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }


    /**
     * The configuration and theme are applied before setContentView so the inflated layout uses
     * them. initViews needs the inflated layout, and setConfirmMode(false) sets the button text
     * that onPlaceOrderClicked matches. The SIP tab is highlighted to match isSip's initial value,
     * and the basket fragment is added last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        ThemeManager.applyTheme(this);


        setContentView(LayoutRes.activity_mfbasket_order);
        setupToolbar2(ResourceIds.app_bar);
        initViews();
        setConfirmMode(false);
        setButtnoBackground(sipTextView);
        showBasketFragment();
    }

    /**
     * Unregisters the sensor listener that onResume registers; a failure is only logged.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SensorHelper.getInstance().register(this, getSupportFragmentManager(), false, "");
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }

    /**
     * The Close button of the additional-amount alert only dismisses it.
     */
    @Override
    public void onNegative(Dialog dialog) {
        dialog.dismiss();
    }

    /**
     * With an active session, it forwards action code 15 together with a ConnectionState holding
     * this activity to the fragment host's listener; without one, it opens the login screen.
     */
    @Override
    public void onPositive(Dialog dialog) {
        if (AppConfig.getInstance().isSessionActive) {
            ConnectionState connectionState = new ConnectionState();
            connectionState.activity = this;
            FragmentHost.getInstance().getListener().onItemAction(15, connectionState, null);
        } else {
            AppConfig.getInstance().showLogin(this);
        }
    }
    /**
     * Marks the tapped tab as selected by making it non-clickable and orange, and restores the
     * other tab to its clickable style through setTabStyle.
     */
    public void setButtnoBackground(View view){
        if (view.getId() == ResourceIds.lumpsumTV) {
            lumpsumTextView.setClickable(false);
            lumpsumTextView.setBackgroundResource(DrawableIds.orangeroundedbg);
            lumpsumTextView.setTextColor(getResources().getColor(ColorResources.whiteColor));
            setTabStyle(sipTextView,true);
        } else if (view.getId() == ResourceIds.sipTV) {
            sipTextView.setClickable(false);
            sipTextView.setBackgroundResource(DrawableIds.orangeroundedbg);
            sipTextView.setTextColor(getResources().getColor(ColorResources.whiteColor));
            setTabStyle(lumpsumTextView,true);
        }

    }
}
