/*
 * Confirmation screen for a batch of SIP orders passed in through fragment arguments. bindViews
 * fills the basket list and wires the terms toggle, the add-money card and the confirm button.
 * Confirming requires the checkbox and a network connection; OrderNomineeHelper then shows a
 * dialog, and its PLACE_ORDER result stamps payment details on each order and places the first
 * one. Orders are then placed one after another: each onOrderResult records results for the
 * matching basket rows and places the next order. After the last result it clears the order state
 * and opens BasketOrderResultFragment, with index, succount and resultList as the chain's shared
 * state, reset before each run.
 */
package app.garnevel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderModel;
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderResultModel;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.AbstractMFOrders;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.IOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderCallback;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.SIPOrder;

import analytics.FirebaseTracker;
import app.codec.AppConfig;
import app.codec.TripleHolder;
import app.dialogs.DialogBoxes;
import app.mf.BasketOrderAdapter;
import app.mf.BasketOrderResultFragment;
import app.mf.form.FormField;
import app.mf.form.HoldingForm;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;
import app.resources2.FragmentHost;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.trading.ServiceUrls;
import app.util.ConnectionState;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SipConfirmationFragment extends Fragment implements OrderCallback{

    CheckBox confirmCB;
    private TextView tvAvailableBalance;
    private TextView tvFundsTransfer;
    private Button btnConfirmOrder;
    /**
     * Comes from the "orderMode" argument. "NON-DEMAT", in any case, selects the physical holding
     * form and the authenticate label; any other value means demat.
     */
    private String mode;
    /**
     * Used only for dialog results that none of the named cases in placeOrders handles.
     */
    private OrderNomineeHelper.DialogResultListener orderCallback;

    public long timestamp = 0;
    /**
     * Holds one entry per matching basket row for each order result. It is replaced before each
     * run and handed to the result screen.
     */
    public ArrayList<MFBasketOrderResultModel> resultList = new ArrayList<>();

    private double amount = 0;
    /**
     * Orders are placed in list order. Several methods cast the elements to SIPOrder, so each
     * element must be one.
     */
    private ArrayList<IOrder> orderList = new ArrayList<>();
    /**
     * Position in orderList of the order whose result is being awaited.
     */
    private int index = 0;
    /**
     * Counts results treated as successful. Responses that could not be parsed are not counted (see
     * the JSONException handler).
     */
    private int succount = 0;
    RecyclerView rv;
    /**
     * Shown in the list and matched to orders by scheme code. Its size decides both when the chain
     * finishes and whether the run counts as all-successful.
     */
    ArrayList<MFBasketOrderModel> basketOrders = new ArrayList<>();
    private boolean isXSIP = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.fragment_mf_one_click_sip_order_confirmation, container, false);

        // The fragment must be created with arguments holding all four keys; getArguments() is
        // dereferenced directly.
        basketOrders = getArguments().getParcelableArrayList("OrderList");
        orderList = getArguments().getParcelableArrayList("finalOrderObjectList");
        mode = getArguments().getString("orderMode");
        isXSIP = getArguments().getBoolean("isXSIP");

        bindViews(v);
        onReady();
        return v;
    }

    @Override
    public void onValidationResult(TripleHolder<Boolean, String, FormField> triple) {
    }

    public void onReady() {
    }


    private void submitSipOrders()
    {
        // Holder mobile, email and OTP request id are read from OrderNomineeHelper's static fields
        // at call time, which is after the dialog has returned PLACE_ORDER. Each order is tagged
        // "OCS".
        for ( IOrder order: orderList) {
            ((SIPOrder)order).setPaymentDetails("",OrderNomineeHelper.holderMobile,OrderNomineeHelper.holderEmail,OrderNomineeHelper.otpRequestId,"OCS");
        }
    }

    private void trackConfirmation()
    {
        // Analytics errors are logged and swallowed, so tracking cannot stop the order chain.
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("ocs_order_confirmation",null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    private String totalSipAmount()
    {
        // The compound assignment converts each amount to long, so any fractional part would be
        // dropped. For example, amounts 500 and 1000 give "1500".
        long sum = 0;
        for ( IOrder order: orderList) {
            sum += ((SIPOrder)order).amount;
        }
        return String.valueOf(sum);
    }

    private void bindViews(View v) {
        TextView spinnerMode = (TextView) v.findViewById(ResourceIds.tvModeSpinner);
        tvAvailableBalance = (TextView) v.findViewById(ResourceIds.tv_availableBalance);
        tvFundsTransfer = (TextView) v.findViewById(ResourceIds.tv_FundsTransfer);
        btnConfirmOrder = (Button) v.findViewById(ResourceIds.btnConfirmOrder);
        confirmCB = (CheckBox) v.findViewById(ResourceIds.isVerifyCB);
        termsTextView = (TextView) v.findViewById(ResourceIds.termTV);
        termsLinkView = (TextView) v.findViewById(ResourceIds.conditionTV);
        rv = (RecyclerView) v.findViewById(ResourceIds.schemeRV);
        CardView cardAddMoney = v.findViewById(ResourceIds.cardAddMoney);

        spinnerMode.setText(mode);

        BasketOrderAdapter basketOrderAdapter = new BasketOrderAdapter(getActivity(), basketOrders,false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(basketOrderAdapter);

        // Opens the terms page in a web fragment through OrderNomineeHelper.
        termsLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderNomineeHelper.openWebFragment(getFragmentManager(),"https://downloads.brokerage.example/download/mutualfund/html/termsandconditions.html",false,"");
            }
        });

        // Tapping the terms text toggles the checkbox, keeping its checked and selected states
        // equal.
        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmCB.isChecked()){
                    confirmCB.setChecked(false);
                    confirmCB.setSelected(false);
                }else{

                    confirmCB.setChecked(true);
                    confirmCB.setSelected(true);
                }
            }
        });

        if(mode.equalsIgnoreCase("NON-DEMAT")){

            btnConfirmOrder.setText("AUTHENTICATE ORDER");
        }else{

            btnConfirmOrder.setText("CONFIRM ORDER");
        }

        btnConfirmOrder.setOnClickListener(v1 -> onConfirmClick(v1));
        cardAddMoney.setOnClickListener(v1 -> onAddMoneyClick(v1));
    }

    TextView termsTextView;
    TextView termsLinkView;


    private void onConfirmClick(View v) {
        placeOrders();
    }

    private void onAddMoneyClick(View v) {
        openAddMoney();
    }

    private void openAddMoney() {
        // A trading user gets FragmentHost action 15 with the activity in a ConnectionState;
        // anyone else gets the open-account dialog.
        if(ServiceUrls.isTradingUser()){
            ConnectionState params = new ConnectionState();
            params.activity = getActivity();
            FragmentHost.getInstance().getListener().onItemAction(15, params,null);
        } else {
            AppConfig.getInstance().showOpenAccountDialog(getActivity());
        }
    }


    private void showResultScreen(boolean isSuccess){
        // The result screen opens only when there is at least one result and the fragment is still
        // attached. Otherwise index is reset and a toast is shown.
        if (resultList.size() > 0 && getActivity()!= null && isAdded()) {

            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment fragment = new BasketOrderResultFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("OrderList", resultList);
            bundle.putBoolean("isSip", true);
            bundle.putBoolean("isAllSuccess", isSuccess);
            bundle.putBoolean("isOneClickSip", true);
            bundle.putBoolean("isXSIP",isXSIP);
            fragment.setArguments(bundle);
            // The result fragment is added over frame_container and put on the back stack, so back
            // returns to this screen.
            fragmentTransaction.add(ResourceIds.frame_container, fragment);
            fragmentTransaction.addToBackStack(BasketOrderResultFragment.class.getSimpleName());
            fragmentTransaction.commit();
        }
        else
        {
            index = 0;
            Toast.makeText(getActivity(), "Something went wrong. Try again !!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Checks run in order: terms checkbox first, then network. The button is then made unclickable
     * until the dialog is cancelled or the chain finishes.
     */
    public void placeOrders() {

        if(confirmCB.isChecked()){
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                btnConfirmOrder.setClickable(false);
                if(orderList!=null && orderList.size()>0){
                    // The dialog is given the first order's scheme name, the total of all SIP
                    // amounts and the holding form picked from mode.
                    new OrderNomineeHelper().submitOrder(getActivity(), ((AbstractMFOrders) orderList.get(0)).schemeDetail.getSchemeDetails().getSchemeName(), totalSipAmount(), mode.equalsIgnoreCase("NON-DEMAT") ? HoldingForm.PHYSICAL : HoldingForm.DEMAT,
                            TransactionType.SIP, true, false,null,null,new OrderNomineeHelper.DialogResultListener() {
                                @Override
                                public void onDialogResult(OrderNomineeHelper.DialogResult confirmOrder) {
                                    try{
                                        switch (confirmOrder) {
                                            case PLACE_ORDER:
                                                AppConfig.getInstance().setOrderInProgress(getActivity(),true);

                                                // Chain state is reset before placing.
                                                // submitSipOrders must run before placeOrder so that
                                                // the first order already carries the payment
                                                // details.
                                                index = 0;
                                                succount = 0;
                                                resultList = new ArrayList<>();
                                                submitSipOrders();
                                                orderList.get(0).placeOrder(getActivity(), SipConfirmationFragment.this);
                                                trackConfirmation();
                                                break;
                                            case EXIT_ORDER:
                                                if(getActivity()!=null){
                                                    getActivity().finish();
                                                }
                                                break;
                                            case NEW_ORDER:
                                                if(getActivity()!=null){
                                                    getActivity().onBackPressed();
                                                }
                                                break;
                                            case DIALOG_CANCELLED:
                                                btnConfirmOrder.setClickable(true);
                                                break;
                                            // Forwarded only when both the activity and
                                            // orderCallback exist, followed by a back press.
                                            default:
                                                if(getActivity()!=null && orderCallback!=null){
                                                    orderCallback.onDialogResult(confirmOrder);
                                                    getActivity().onBackPressed();
                                                }
                                                break;
                                        }
                                    } catch (Exception e) {
                                        ExceptionLogger.logException(e);
                                    }
                                }
                            });
                }
            } else {
                DialogBoxes.showNoNetworkAlert(getActivity());
            }

        }else {
            Toast.makeText(getActivity(),"Please accept Terms and Conditions.",Toast.LENGTH_SHORT).show();
        }
    }




    public void setOrderCallback(OrderNomineeHelper.DialogResultListener orderCallback) {
        this.orderCallback = orderCallback;
    }


    // Records the result of one order, then places the next one or shows the results once all are done.
    @Override
    public void onOrderResult(String result, String reqID, String senderReq,IOrder order) {

        // The "errormessage" values "Success" and "Hold", in any case, count as success; any other
        // value is a failure. One result is added for each basket row whose scheme code matches
        // the order's, so a scheme appearing twice in the basket adds two entries.
        try {

            if(!new JSONObject(result).getString("errormessage").equalsIgnoreCase("Success") && !new JSONObject(result).getString("errormessage").equalsIgnoreCase("Hold")){
                for (MFBasketOrderModel model : basketOrders) {
                    if (model.getSchemeCode().equalsIgnoreCase(((SIPOrder) order).schemeDetail.getSchemeDetails().getSchemeCode())) {
                        MFBasketOrderResultModel resultModel = new MFBasketOrderResultModel();
                        resultModel.setStatus(model.getOrderId() + "");
                        resultModel.setMessage(((SIPOrder) order).schemeDetail.getSchemeDetails().getSchemeCode());
                        resultModel.setSchemeName(((SIPOrder) order).schemeDetail.getSchemeDetails().getSchemeName());
                        resultModel.setOrderNo(((SIPOrder) order).schemeDetail.getSchemeDetails().getCategory());

                        resultModel.setSuccess(false);
                        // optString returns the null fallback only when "data" is absent.
                        // Otherwise data must be JSON text, and its errormsg becomes the
                        // reference, with "ORDER FAILED" as the default.
                        if (new JSONObject(result).optString("data", null) != null) {
                            JSONObject jsonObject = new JSONObject(new JSONObject(result).getString("data"));
                            resultModel.setReference(jsonObject.optString("errormsg", "ORDER FAILED"));
                        } else {
                            resultModel.setReference("ORDER FAILED");
                        }

                        resultList.add(resultModel);
                    }
                }

            }else {
                for (MFBasketOrderModel model : basketOrders) {
                    if (model.getSchemeCode().equalsIgnoreCase(((SIPOrder) order).schemeDetail.getSchemeDetails().getSchemeCode())) {
                        MFBasketOrderResultModel resultModel = new MFBasketOrderResultModel();
                        resultModel.setStatus(model.getOrderId() + "");
                        resultModel.setMessage(((SIPOrder) order).schemeDetail.getSchemeDetails().getSchemeCode());
                        resultModel.setSchemeName(((SIPOrder) order).schemeDetail.getSchemeDetails().getSchemeName());
                        resultModel.setOrderNo(((SIPOrder) order).schemeDetail.getSchemeDetails().getCategory());
                        resultModel.setErrorMessage(model.riskType);
                        resultModel.setSuccess(true);

                        try {
                            String data = new JSONObject(result).getString("data");
                            // data is split on pipes and the fourth segment is parsed as JSON for
                            // dionNumber. For example, a|b|c|{"dionNumber":"123"} gives "123". A
                            // failure here is only logged, so the row stays successful without
                            // that value.
                            String[] parts = data.split("\\|");
                            String dionJson = parts[3];
                            JSONObject obj2 = new JSONObject(dionJson);
                            resultModel.setTimestamp(obj2.optString("dionNumber",""));
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }

                        // For Hold, data is parsed as a JSON object and a non-empty holdmsg is
                        // used as the reference. Otherwise a default text is used.
                        if (new JSONObject(result).getString("errormessage").equalsIgnoreCase("Hold")) {
                            if (!new JSONObject(new JSONObject(result).getString("data")).getString("holdmsg").isEmpty()) {
                                resultModel.setReference(new JSONObject(new JSONObject(result).getString("data")).getString("holdmsg"));
                            } else {
                                resultModel.setReference("Order placed successfully");
                            }

                        } else {
                            // For Success, the third pipe segment of sipmsg is used when there are
                            // at least three segments. For example, x|y|Registered gives
                            // "Registered", while x|y falls back to the default.
                            if (new JSONObject(new JSONObject(result).getString("data")).getString("sipmsg").split("\\|").length > 2) {
                                resultModel.setReference(new JSONObject(new JSONObject(result).getString("data")).getString("sipmsg").split("\\|")[2]);
                            } else {
                                resultModel.setReference("Order placed successfully");
                            }

                        }

                        resultList.add(resultModel);
                        // Counted once per matching row, to line up with the basketOrders.size()
                        // comparison at the end.
                        succount += 1;
                    }
                }

            }

        } catch (JSONException e) {
            // An unparsable response is not counted in succount; the chain below still continues
            // with the next order.
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("OnOrderPlacement", "Error", e, "LumpsumGoOrderConfirmationFragment");
            new ErrorReporter(getActivity()).logHandledError("OnOrderPlacement", "Error", "Status - "+result, "LumpsumGoOrderConfirmationFragment");
        }
        // index counts the results processed so far. The next order is placed with this fragment
        // as its callback, so the chain advances one result at a time.
        this.index += 1;
        if (this.index < this.orderList.size()) {
            this.orderList.get(this.index).placeOrder(getActivity(), this);
            trackConfirmation();
        } else if (this.index == this.basketOrders.size()) {
            AppConfig.getInstance().clearOrderState();
            btnConfirmOrder.setClickable(true);
            // All-success means every basket row succeeded. For example, 3 rows with 2 successes
            // passes false.
            showResultScreen(succount == basketOrders.size());
        }
    }

}
