/*
 * Shows a basket of lumpsum purchase orders and lets the user pay by net banking or UPI. Orders
 * are submitted only after the terms are accepted, any UPI id passes a format check and a network
 * is present. A holder dialog from OrderNomineeHelper then runs, and its result goes to
 * handleAction. On PLACE_ORDER the orders are placed one at a time: each onOrderResult callback
 * records result models and starts the next order. After the last callback the collected results
 * open BasketOrderResultFragment. The run state is orderIndex, successCount, totalAmount and
 * placedOrders, and onPlaceOrder resets all four before each run.
 */
package app.lumpsum.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.codec.AppConfig;
import app.codec.TripleHolder;
import app.dialogs.DialogBoxes;
import app.mf.BasketOrderAdapter;
import app.mf.BasketOrderResultFragment;
import app.mf.form.FormField;
import app.mf.form.HoldingForm;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;
import app.resources2.AttrResources2;
import app.resources2.DrawableIds;
import app.resources2.FragmentHost;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.util.ConnectionState;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;

import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderModel;
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderResultModel;
import com.zenmera.instamflibrary.MfOrders.Controller.LumpsumGo.LumpsumGoActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.AbstractMFOrders;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.IOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderCallback;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.PurchaseOrder;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the OrderCallback for every order it places, so each placement reports back to
 * onOrderResult here.
 */
public class LumpsumGoOrderConfirmationFragment extends Fragment implements OrderCallback {

    private RecyclerView schemeRecyclerView;
    private TextView availableBalanceText;
    private TextView fundsTransferText;
    private Button confirmButton;
    /**
     * Becomes true only when the enabled UPI radio is tapped; bindViews starts it at false in both
     * branches.
     */
    private boolean isUpi;
    private RadioButton upiRadioButton;
    private RadioButton netBankingRadioButton;
    private LinearLayout upiInputLayout;
    private EditText upiIdEditText;

    private CheckBox termsCheckBox;
    /**
     * One result model per basket entry whose scheme matches a response; handed to the result
     * screen as "OrderList".
     */
    private final ArrayList<MFBasketOrderResultModel> placedOrders = new ArrayList<>();
    private OrderNomineeHelper.DialogResultListener resultListener;

    /**
     * Replaced from the arguments; both the list adapter and basketTotal read it.
     */
    private ArrayList<MFBasketOrderModel> basketOrders = new ArrayList<>();
    private double balance = 0;
    /**
     * Placed in list order; each entry is cast to PurchaseOrder in applyPaymentMode and
     * onOrderResult.
     */
    private ArrayList<IOrder> orders = new ArrayList<>();
    /**
     * Sum of the Amount values from successful responses during the current run.
     */
    private long totalAmount;
    /**
     * "NON-DEMAT", in any case, selects the physical holding form and the authenticate label; any
     * other value selects demat.
     */
    private String orderMode = "";

    /**
     * Opens the result screen only when at least one result was recorded; otherwise it shows a
     * retry toast.
     */
    private void navigateToResult(boolean allSuccess){
        if(placedOrders.size()>0){
            try {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                Fragment fragment = new BasketOrderResultFragment();
                Bundle args = new Bundle();
                args.putParcelableArrayList("OrderList", placedOrders);
                args.putBoolean("isSip", false);
                args.putBoolean("isAllSuccess", allSuccess);
                args.putBoolean("isLumpsumGo", true);
                args.putLong("totalAmount", totalAmount);
                args.putBoolean("isUpi", isUpi);
                // The trimmed UPI id is passed only in UPI mode; net banking sends an empty
                // string.
                args.putString("upiId", isUpi ? upiIdEditText.getText().toString().trim() : "");
                fragment.setArguments(args);
                // add, not replace, keeps this fragment under the result screen on the back stack.
                transaction.add(ResourceIds.frame_container, fragment);
                transaction.addToBackStack(BasketOrderResultFragment.class.getSimpleName());
                transaction.commit();
            }catch (Exception e){
                ExceptionLogger.logException(e);
            }

        }
        else {
            orderIndex =0;
            AppConfig.getInstance().showToast(getActivity(),"Something went wrong. Try again !!",Toast.LENGTH_LONG);
        }

    }

    /**
     * Index of the order whose callback is pending; onOrderResult advances it.
     */
    private int orderIndex = 0;

    /**
     * Resets the run state, tags every order with the payment mode, then places only the first
     * order; onOrderResult chains the rest.
     */
    private void onPlaceOrder() {
        try {
            AppConfig.getInstance().showProgress(getActivity(),true);
            orderIndex = 0;
            successCount = 0;
            totalAmount = 0;
            placedOrders.clear();
            // Must run before the first placeOrder so every order carries the chosen mode and
            // contact details.
            applyPaymentMode();
            orders.get(0).placeOrder(getActivity(), this);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Number of matched results with errorcode 100; it is compared with the basket size to set
     * isAllSuccess.
     */
    private int successCount = 0;

    /**
     * Checks run in order (terms, UPI id, network, non-empty orders), and the first failure
     * returns with a message.
     */
    private void submitOrder() {

        if(termsCheckBox.isChecked()) {
            if (isUpi){
                String upiId = upiIdEditText.getText().toString().trim();
                if (TextUtils.isEmpty(upiId)){
                    Toast.makeText(getActivity(), "Please enter valid upi id", Toast.LENGTH_LONG).show();
                    return;
                }
                // Exactly one '@', not first and not last: "name@bank" passes, while "@bank",
                // "name@" and "a@b@c" fail.
                if (StringUtils.countMatches(upiId, "@")==1 && !upiId.startsWith("@") && !upiId.endsWith("@")){
                    //Valid UPI id
                }else {
                    Toast.makeText(getActivity(), "Please enter valid upi id", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                // Blocks repeat taps; it is re-enabled on DIALOG_CANCELLED or after the last order
                // result.
                confirmButton.setClickable(false);
                if (orders != null && orders.size() > 0) {
                    OrderNomineeHelper helper = new OrderNomineeHelper();
                    // The scheme name comes from the first order only, and the amount is the whole
                    // basket total.
                    helper.submitOrder(
                            getActivity(),
                            ((AbstractMFOrders) orders.get(0)).schemeDetail.getScheme().getSchemeName(),
                            String.valueOf(basketTotal()),
                            orderMode.equalsIgnoreCase("NON-DEMAT") ? HoldingForm.PHYSICAL : HoldingForm.DEMAT,
                            TransactionType.FRESH_PURCHASE,
                            true,
                            false,
                            null,
                            null,
                            result -> handleAction(result)
                    );
                }
            } else {
                DialogBoxes.showNoNetworkAlert(getActivity());
            }

        }else {
            AppConfig.getInstance().showToast(getActivity(),"Please accept Terms and Conditions.",Toast.LENGTH_SHORT);
        }

    }

    /**
     * Every entry in orders must be a PurchaseOrder, or the cast throws. The verified contact and OTP
     * reference are read from static fields of OrderNomineeHelper.
     */
    private void applyPaymentMode() {
        // One mode string is applied to all orders, together with the fixed "LG" tag.
        String paymentMode = isUpi ? "UPI" : "NETBANKING";
        for (IOrder order : orders) {
            ((PurchaseOrder) order).setPaymentContact(paymentMode, OrderNomineeHelper.holderMobile, OrderNomineeHelper.holderEmail, OrderNomineeHelper.otpRequestId, "LG");
        }
    }

    /**
     * Called once per placed order; builds result models from the response, then places the next
     * order or finishes the run.
     */
    @Override
    public void onOrderResult(String status, String message, String orderNo, IOrder order) {
        try {
            // Response format:
            // status = "{"errorcode":100,"data":"{...paymentJson...}|{...requestJson...}"}"
            JSONObject responseObj = new JSONObject(status);
            int errorCode = responseObj.optInt("errorcode");
            String dataStr = responseObj.optString("data");

            // Only errorcode 100 counts as success; any other code reads "errormsg" from data
            // parsed as JSON.
            boolean isSuccess = errorCode == 100;
            String successMessageStr = "";
            long paymentAmount = 0;
            String refNo = "";
            String filename = "";
            String rejectionReason = "";
            String plantCode = "";
            String timestamp = "";
            String transactionId = "";

            if (isSuccess) {
                // Parse pipe-delimited data: payment JSON | request JSON
                String[] dataParts = dataStr.split("\\|");
                String paymentJsonStr = dataParts[0];
                String requestJsonStr = dataParts.length > 1 ? dataParts[1] : "{}";

                JSONObject paymentObj = new JSONObject(paymentJsonStr);
                // optLong returns 0 when Amount is absent, so such a response adds nothing to
                // totalAmount.
                paymentAmount = paymentObj.optLong("Amount", 0);
                refNo = paymentObj.optString("AccountNumber", "");
                filename = paymentObj.optString("BankMode", "");
                plantCode = paymentObj.optString("ExchangeRefNo", "");
                rejectionReason = paymentObj.optString("BankCode", "");
                timestamp = paymentObj.optString("IFSC", "");

                JSONObject requestObj = new JSONObject(requestJsonStr);
                transactionId = requestObj.optString("dionNumber", "");

                // For example, Amount 5000 in net banking mode gives "...transfer Rs. 5000 via net
                // banking."
                successMessageStr = "Hi There! To execute this order successfully. " +
                        "You need to transfer Rs. " + paymentAmount + " via " + (isUpi ? "UPI" : "net banking") + ".";
            } else {
                // On failure, data must itself be JSON; if it is not, the catch below runs and no
                // model is added for this order.
                JSONObject dataObj = new JSONObject(dataStr);
                successMessageStr = dataObj.optString("errormsg");
            }

            // Scheme codes are matched without regard to case; duplicate codes in the basket each
            // get their own model from one response.
            for (MFBasketOrderModel model : basketOrders) {
                if (model.getSchemeCode().equalsIgnoreCase(((PurchaseOrder) order).schemeDetail.getScheme().getSchemeCode())) {
                    MFBasketOrderResultModel orderResultModel = new MFBasketOrderResultModel();
                    // The basket entry's getOrderId value, the same figure basketTotal sums, is
                    // stored as the status text.
                    orderResultModel.setStatus("" + model.getOrderId());
                    orderResultModel.setMessage(((PurchaseOrder) order).schemeDetail.getScheme().getSchemeCode());
                    orderResultModel.setSchemeName(((PurchaseOrder) order).schemeDetail.getScheme().getSchemeName());
                    orderResultModel.setOrderNo(((PurchaseOrder) order).schemeDetail.getScheme().getCategory());
                    orderResultModel.setErrorMessage(model.riskType);
                    orderResultModel.setSuccess(isSuccess);
                    orderResultModel.setReference(successMessageStr);

                    if (isSuccess) {
                        orderResultModel.setNav(plantCode);
                    }
                    if (isSuccess) {
                        orderResultModel.setTransactionType(filename);
                        orderResultModel.setRemarks(rejectionReason);
                        orderResultModel.setPaymentMode(refNo);
                        orderResultModel.setExchangeRef(timestamp);
                        orderResultModel.setTimestamp(transactionId);
                        // Added once per matched model: two basket entries matching one response
                        // with Amount 5000 add 10000 and two successes.
                        totalAmount += paymentAmount;
                        successCount++;
                    }
                    placedOrders.add(orderResultModel);
                }
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("OnOrderPlacement", "Error", e, "LumpsumGoOrderConfirmationFragment");
            new ErrorReporter(getActivity()).logHandledError("OnOrderPlacement", "Error", "Status - " + status, "LumpsumGoOrderConfirmationFragment");
        }

        // The index advances on every callback, parsed or not, so one bad response does not stall
        // the remaining orders.
        orderIndex++;
        if (orderIndex < orders.size()) {
            orders.get(orderIndex).placeOrder(getActivity(), this);
        } else {
            // Finishes only when the index equals the basket size. With three orders and three
            // entries, the third callback hides progress and passes successCount == 3.
            if (orderIndex == basketOrders.size()) {
                AppConfig.getInstance().hideProgress();
                confirmButton.setClickable(true);
                navigateToResult(successCount == basketOrders.size());
            }
        }
    }

    /** Sums getOrderId() across the basket; 0 for an empty basket. */
    private long basketTotal() {
        long total = 0;
        for (MFBasketOrderModel model : basketOrders) {
            total += model.getOrderId();
        }
        return total;
    }

    /**
     * Needs basketOrders from readArguments and schemeRecyclerView from bindViews, which fixes the
     * call order in onCreateView.
     */
    private void setupSchemeList() {
        BasketOrderAdapter adapter = new BasketOrderAdapter(getActivity(), basketOrders, true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        schemeRecyclerView.setLayoutManager(layoutManager);
        schemeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        schemeRecyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_lumpsum_go_order_confirmation, container, false);
        // Must come before bindViews, which reads orderMode and basketTotal.
        readArguments();
        bindViews(view);
        setupSchemeList();
        initExtras();
        // A host that is not LumpsumGoActivity throws here, and the catch logs it; onDestroy shows
        // the description again.
        try {
            ((LumpsumGoActivity) getActivity()).setDescriptionVisible(false);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            ((LumpsumGoActivity) getActivity()).setDescriptionVisible(true);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }

    }

    /**
     * All three keys must be present; otherwise the defaults stay: empty lists and an empty
     * orderMode, which gives demat and the confirm label.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("OrderList") && args.containsKey("finalOrderObjectList")
                && args.containsKey("orderMode")) {
            basketOrders = getArguments().getParcelableArrayList("OrderList");
            orders = getArguments().getParcelableArrayList("finalOrderObjectList");
            orderMode = getArguments().getString("orderMode");
        }
    }

    private void initExtras() {

    }

    /**
     * Looks up the views, sets the labels and listeners, and picks the payment choices from the
     * basket total.
     */
    private void bindViews(View v) {
        TextView modeSpinner = v.findViewById(ResourceIds.tvModeSpinner);

        availableBalanceText = v.findViewById(ResourceIds.tv_availableBalance);
        fundsTransferText = v.findViewById(ResourceIds.tv_FundsTransfer);

        confirmButton = v.findViewById(ResourceIds.btnConfirmOrder);
        termsCheckBox = v.findViewById(ResourceIds.isVerifyCB);
        TextView termsText = v.findViewById(ResourceIds.termTV);
        TextView conditionText = v.findViewById(ResourceIds.conditionTV);

        schemeRecyclerView = v.findViewById(ResourceIds.schemeRV);

        CardView addMoneyCard = v.findViewById(ResourceIds.cardAddMoney);

        upiIdEditText = v.findViewById(ResourceIds.etUPIId);
        upiRadioButton = v.findViewById(ResourceIds.rbUPI);
        netBankingRadioButton = v.findViewById(ResourceIds.rbNetBanking);
        upiInputLayout = v.findViewById(ResourceIds.llEditText);
        TextView free = v.findViewById(ResourceIds.tvFree);


        // Limits the UPI id input to 99 characters.
        AppConfig.getInstance().setMaxLength(upiIdEditText,99);

        modeSpinner.setText(orderMode);

        // Opens the terms page in a web fragment through OrderNomineeHelper.
        conditionText.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                                            OrderNomineeHelper.openWebFragment(getFragmentManager(),
                                                    "https://downloads.broker.example/download/mutualfund/html/termsandconditions.html",
                                                    false, "");
              }
          });
        // Tapping the text toggles the checkbox, keeping checked and selected in step.
        termsText.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  if (termsCheckBox.isChecked()) {
                      termsCheckBox.setChecked(false);
                      termsCheckBox.setSelected(false);
                  } else {
                      termsCheckBox.setChecked(true);
                      termsCheckBox.setSelected(true);
                  }
                                        }
        });

        if(orderMode.equalsIgnoreCase("NON-DEMAT")){
            confirmButton.setText("AUTHENTICATE AND PAY NOW");
        }
        else{
            confirmButton.setText("CONFIRM AND PAY NOW");
        }

        confirmButton.setOnClickListener(this::onConfirmClicked);
        addMoneyCard.setOnClickListener(this::onAddMoneyClicked);

        // A basket total above 200000 disables UPI. For example, 150000 + 60000 = 210000
        // disables it, while 150000 + 50000 = 200000 keeps it enabled.
        if (basketTotal() > 200000){
            // Forced off because the UPI radio becomes disabled and loses its listener.
            isUpi = false;

            upiRadioButton.setEnabled(false);
            upiRadioButton.setTextColor(AppConfig.getInstance().getThemeColor(getActivity(), AttrResources2.sixtyPercentStyle));
            upiRadioButton.setOnClickListener(null);

            free.setBackground(getResources().getDrawable(DrawableIds.round_rect_faded_green));

            upiInputLayout.setVisibility(View.GONE);
            netBankingRadioButton.setChecked(true);
        }
        else {
            // Net banking is the default here too; UPI becomes active only when its radio is
            // tapped.
            isUpi = false;
            netBankingRadioButton.setChecked(true);
            upiInputLayout.setVisibility(View.GONE);

            upiRadioButton.setEnabled(true);
            upiRadioButton.setTextColor(AppConfig.getInstance().getThemeColor(getActivity(), AttrResources2.appTextStyle));
            // Switches to UPI mode and shows the UPI id field.
            upiRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isUpi = true;
                    upiInputLayout.setVisibility(View.VISIBLE);
                    upiRadioButton.setChecked(true);
                    netBankingRadioButton.setChecked(false);
                }
            });

            free.setBackground(getResources().getDrawable(DrawableIds.round_rect_green));
        }
        // Set on both branches, so net banking can always be chosen again, hiding the UPI field.
        netBankingRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUpi = false;
                upiInputLayout.setVisibility(View.GONE);
                upiRadioButton.setChecked(false);
                netBankingRadioButton.setChecked(true);
            }
        });
    }

    private void onConfirmClicked(View view) {
        submitOrder();
    }

    private void onAddMoneyClicked(View view) {
        launchAddFunds();
    }

    /**
     * Routes the dialog result: PLACE_ORDER starts the chain, EXIT_ORDER finishes the activity,
     * NEW_ORDER goes back, DIALOG_CANCELLED re-enables confirm.
     */
    private void handleAction(OrderNomineeHelper.DialogResult action) {
        try {
            switch (action) {
                case PLACE_ORDER:
                    onPlaceOrder();
                    break;

                case EXIT_ORDER:
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;

                case NEW_ORDER:
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                    break;

                case DIALOG_CANCELLED:
                    confirmButton.setClickable(true);
                    break;

                // Any other result goes to the external listener, if one was set.
                default:
                    if (resultListener != null) {
                        resultListener.onDialogResult(action);
                    }
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }

    }

    /**
     * If logged in, sends action 15 with the current activity to the FragmentHost listener;
     * otherwise opens login.
     */
    private void launchAddFunds() {
        if(AppConfig.getInstance().isLoggedIn()) {
            ConnectionState state = new ConnectionState();
            state.activity = getActivity();
            FragmentHost.getInstance().getListener().onItemAction(15, state, null);

        }  else {
            AppConfig.getInstance().showLogin(getActivity());
        }
    }

    public void setResultListener(OrderNomineeHelper.DialogResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Validation results are ignored; the body is empty.
     */
    @Override
    public void onValidationResult(TripleHolder<Boolean, String, FormField> result) {

    }
}
