/*
 * Shows the result of a basket mutual fund order and drives payment for it. onCreateView reads the
 * order list and flags from the arguments and splits the orders into successful and failed lists.
 * It then shows either a full-success panel or tabs over a NeoOrderResultAdapter. Unless the order
 * is a one-click SIP, building the views clicks the pay button at once, which sends the navs of
 * the successful orders to OrderNomineeHelper.openPayNow, and its result or failure callback picks
 * the status message. A static list of host activities, shared by every instance, is finished when
 * the user leaves through either button.
 */
package app.mf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderResultModel;

import app.dialogs.LineDividerDecoration;
import app.mf.form.OrderNomineeHelper;
import app.util.ConnectionState;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;
import mf.network.RiskProfileTask;
import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.FragmentHost;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import java.util.ArrayList;

import org.json.JSONArray;

public class BasketOrderResultFragment extends Fragment {

    /**
     * Static, so it outlives fragment instances and gathers each distinct host activity that built
     * this view. Both navigation paths finish every entry, and onDestroy drops an entry only when
     * its activity is finishing or changing configuration.
     */
    private static final ArrayList<Activity> activityStack = new ArrayList<>();
    private LinearLayout nomineeOtpLayout;
    private RelativeLayout fullySuccessLayout, partialSuccessLayout;
    private ArrayList<MFBasketOrderResultModel> orderList = new ArrayList<>();
    private final ArrayList<MFBasketOrderResultModel> successOrders = new ArrayList<>();
    private final ArrayList<MFBasketOrderResultModel> failedOrders = new ArrayList<>();
    /**
     * These flags pick the title, the payload prefix, the result code sent on exit and whether
     * payment starts by itself. isUpi decides whether payment codes lead to different messages.
     */
    private boolean isSip = false, isXSip= false, isOneClickSip, isLumpsumGo, isUpi;
    private long totalAmount;
    private RecyclerView orderRecyclerView;
    private TabLayout orderTabLayout;
    private NeoOrderResultAdapter orderAdapter;
    private ImageView goalTypeImage;
    private TextView successMessageText, congratulationsText, downloadNomineeButton;
    private Button payNowButton, viewReportButton;
    private String upiId = "";
    /**
     * Instance state, so a second onCreateView on the same fragment shows the new-order label
     * instead of opening payment again.
     */
    private boolean isPaymentStarted = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.fragment_mfbasket_order_result, container, false);
        // Going fullscreen and registering the activity share one try block. A failure in either
        // is only logged, and the view is still returned.
        try {
            Window window = getActivity().getWindow();

            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (!activityStack.contains(getActivity())) {
                activityStack.add(getActivity());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // The caller must supply these keys. isXSIP, isUpi and upiId fall back to false and empty,
        // and the other flags and the amount take the Bundle defaults of false and 0.
        orderList = getArguments().getParcelableArrayList("OrderList");
        boolean isAllSuccess = getArguments().getBoolean("isAllSuccess");
        isSip = getArguments().getBoolean("isSip");
        isOneClickSip = getArguments().getBoolean("isOneClickSip");
        isLumpsumGo = getArguments().getBoolean("isLumpsumGo");
        totalAmount = getArguments().getLong("totalAmount");
        isXSip = getArguments().getBoolean("isXSIP", false);

        isUpi = getArguments().getBoolean("isUpi", false);
        upiId = getArguments().getString("upiId", "");

        // With an empty list no views are looked up, so no button or message is wired and only a
        // toast appears. The title and analytics code below still run.
        if (orderList.size() > 0) {
            splitOrdersByStatus();
            initViews(rootView);
            // isAllSuccess comes from the arguments rather than from the split, so it alone
            // decides between the success panel and the tabs.
            if (isAllSuccess) {
                fullySuccessLayout.setVisibility(View.VISIBLE);
                partialSuccessLayout.setVisibility(View.GONE);
                showPlacedSuccess();
            } else {
                fullySuccessLayout.setVisibility(View.GONE);
                partialSuccessLayout.setVisibility(View.VISIBLE);
                setupTabs();
                setupOrderList();
            }
        } else {
            Toast.makeText(getActivity(), "Something went wrong.\nTry after sometime.", Toast.LENGTH_LONG).show();
        }

        if (!isOneClickSip) {
            if (isSip) {
                getActivity().setTitle("Quick SIP");
            } else {
                getActivity().setTitle("Quick Lumpsum");
            }
        }
        // The order summary goes through the error reporter as a handled error tagged Mandatory,
        // even when every order succeeded.
        String errorMsg = buildAnalyticsPayload();
        new ErrorReporter(getActivity()).logHandledError("", "Mandatory", errorMsg, "MFBasketOrderResultFragment");
        if (isOneClickSip) {
            trackOcsSuccess();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        // Keeping an activity that is only stopped lets a later new-order or report tap still
        // finish it.
        if (activity != null && (activity.isFinishing() || activity.isChangingConfigurations())) {
            activityStack.remove(activity);
        }
        super.onDestroy();
    }

    private void initViews(View rootView) {
        orderRecyclerView = rootView.findViewById(ResourceIds.orderDetailRV);
        orderTabLayout = rootView.findViewById(ResourceIds.basketTabLayout);
        fullySuccessLayout = rootView.findViewById(ResourceIds.fullySuccessLayout);
        partialSuccessLayout = rootView.findViewById(ResourceIds.partialSuccessLayout);
        goalTypeImage = rootView.findViewById(ResourceIds.img_goal_Type);
        successMessageText = rootView.findViewById(ResourceIds.tv_success_Msg);
        congratulationsText = rootView.findViewById(ResourceIds.tv_congratulations);
        payNowButton = rootView.findViewById(ResourceIds.btnPayNow);
        viewReportButton = rootView.findViewById(ResourceIds.btnViewReport);
        nomineeOtpLayout = rootView.findViewById(ResourceIds.ll_nom_bse_otp);

        downloadNomineeButton = rootView.findViewById(ResourceIds.btnDownloadNomineeForm);

        // Hands the nomination form link to whichever activity handles ACTION_VIEW for it.
        downloadNomineeButton.setOnClickListener(view -> {
            String downloadUrl = "https://www.brokerage.example/MediaGalary/Newsletter/NOMINATION-PAGE-Logo-Revised.pdf";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
            startActivity(intent);
        });

        // The button label is the state. PAY NOW switches the label and starts payment, so any
        // later tap takes the second branch. That branch finishes every stacked activity and asks
        // the host listener for action 5 with an empty ConnectionState.
        payNowButton.setOnClickListener(view -> {
            InhouseAnalytics.getInstance().eventPrefix = "navigation button";
            InhouseAnalytics.getInstance().channel = payNowButton.getText().toString();
            if (payNowButton.getText().toString().equalsIgnoreCase("PAY NOW")) {
                payNowButton.setText("PLACE NEW ORDER");
                placeOrderPayment();
            } else {
                for (int i = 0; i < activityStack.size(); i++) {
                    activityStack.get(i).finish();
                }
                ConnectionState connectionState = new ConnectionState();
                FragmentHost.getInstance().getListener().onItemAction(5, connectionState, null);
            }
        });

        viewReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendResultAndFinish();
                InhouseAnalytics.getInstance().eventPrefix = "navigation button";
                InhouseAnalytics.getInstance().channel = viewReportButton.getText().toString();
            }
        });

        // There are three start states. A one-click SIP never offers payment and sends SIP
        // analytics. A view rebuilt after payment began only offers a new order. On the first
        // build, payment is flagged as started before the click, so the click runs the PAY NOW
        // branch exactly once.
        if (isOneClickSip) {
            payNowButton.setText("PLACE NEW ORDER");
            sendOrderAnalytics("Sip");
        } else if (isPaymentStarted) {
            payNowButton.setText("PLACE NEW ORDER");
        } else {
            isPaymentStarted = true;
            payNowButton.setText("PAY NOW");
            // starts the payment right away
            payNowButton.performClick();
        }
    }

    private void onUpiPaymentResult(String result) {
        // OrderNomineeHelper maps the raw payment result to a status code that showPaymentStatus understands.
        showPaymentStatus(OrderNomineeHelper.handlePayNowResult(getActivity(), result, isUpi, true));
        if (!isOneClickSip) {
            payNowButton.setText("PLACE NEW ORDER");
        }
    }

    /**
     * A failed payment is shown as code 101, the pending-confirmation state for UPI. For a non-UPI
     * order it still shows the lumpsum success text.
     */
    private void onUpiPaymentFailed() {
        showPaymentStatus(101);
        if (!isOneClickSip) {
            payNowButton.setText("PLACE NEW ORDER");
        }
    }

    private void placeOrderPayment() {
        // Only successful orders with a non-empty nav take part: their navs form the array, and
        // the transaction type, remarks, payment mode and exchange reference come from the last
        // such order. For example, with A (success, nav set), B (failed) and C (success, nav set),
        // the array holds A's and C's navs and the other fields are C's.
        JSONArray navArray = new JSONArray();
        String txnType = "", remarks = "", payMode = "", exchangeRefId = "";
        for (MFBasketOrderResultModel orderResultModel : orderList) {
            if (orderResultModel.getSuccess() && !TextUtils.isEmpty(orderResultModel.nav)) {
                navArray.put(orderResultModel.nav);
                txnType = orderResultModel.getTransactionType();
                remarks = orderResultModel.getRemarks();
                payMode = orderResultModel.getPaymentMode();
                exchangeRefId = orderResultModel.getExchangeRef();
            }
        }
        // If no order qualifies, nothing opens and no purchase analytics are sent, though the
        // label has already changed. The amount is the totalAmount argument, and the timestamp is
        // taken from the first order in the list.
        if (navArray.length() > 0) {
            OrderNomineeHelper.openPayNow(getActivity(), String.valueOf(totalAmount), navArray, txnType, remarks, payMode,
                    orderList.get(0).timestamp, exchangeRefId, isUpi, upiId, "LUMPSUMGO", result -> onUpiPaymentResult(result),
                    this::onUpiPaymentFailed);
            sendOrderAnalytics("Purchase");
        }
    }

    /**
     * Finishes every stacked activity, then asks the host listener for action 7 with a code for
     * the order kind: 0 for lumpsum, 1 for SIP and 2 for XSIP, the XSIP flag counting only when
     * isSip is set. Without a listener only the finishing happens, and any exception is logged and
     * swallowed.
     */
    private void sendResultAndFinish() {
        try {
            for (int i = 0; i < activityStack.size(); i++) {
                activityStack.get(i).finish();
            }
            ConnectionState connectionState = new ConnectionState();
            if (!isSip) {
                connectionState.setCode(0);
            } else {
                if (isXSip) {
                    connectionState.setCode(2);
                } else {
                    connectionState.setCode(1);
                }
            }
            connectionState.setLevel(0);
            connectionState.enabled = true;
            if (FragmentHost.getInstance().getListener() != null) {
                FragmentHost.getInstance().getListener().onItemAction(7, connectionState, null);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * The adapter starts on the failed list only when every order failed, which is the case where
     * the failed tab is the only tab. Otherwise it starts on the successful list, matching tab 0
     * because setupTabs adds the success tab first. The adapter is kept across view rebuilds.
     */
    private void setupOrderList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        orderRecyclerView.setLayoutManager(layoutManager);
        orderRecyclerView.setItemAnimator(new DefaultItemAnimator());
        if (orderAdapter == null) {
            if (orderList != null && failedOrders != null && orderList.size() == failedOrders.size()) {
                orderAdapter = new NeoOrderResultAdapter(getActivity(), failedOrders, false);
            } else {
                orderAdapter = new NeoOrderResultAdapter(getActivity(), successOrders, true);
            }
        }
        // Each view built has a new RecyclerView, which gets the divider and the kept adapter.
        orderRecyclerView.addItemDecoration(new LineDividerDecoration(getActivity()));
        orderRecyclerView.setAdapter(orderAdapter);
    }

    // 100: payment confirmed, 101: payment confirmation still pending
    private void showPaymentStatus(int code) {
        // The amount shown here is summed from the orders, not the totalAmount argument used for
        // payment.
        String amount = String.valueOf(getTotalAmount());
        // Non-UPI payments show the lumpsum success text for any code. Only UPI tells confirmed
        // and pending apart, and any other code falls back to the placed-success text.
        if (isUpi) {
            if (code == 100) {
                showLumpsumSuccess(amount);
            } else if (code == 101) {
                String failureMsg = "\u25cf Your order of Rs. " + amount + " is in process.\n\n\u25cf We have not received the payment confirmation yet. It takes up to 30 minutes for the payment status to reflect in the order book.\n\n\u25cf If you have not completed your payment, please complete the same through the link received from BSE Star MF on your email or from your order report before the applicable cut-off time.";
                SpannableString content = new SpannableString(failureMsg);
                String bseStarMf = "BSE Star MF";
                // The bold spans use the first match found by indexOf. The text before the amount
                // holds no digits, so the amount's first occurrence is the one after the currency
                // label.
                int index = failureMsg.indexOf(bseStarMf);
                content.setSpan(new StyleSpan(Typeface.BOLD), index, index + bseStarMf.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = failureMsg.indexOf(amount);
                content.setSpan(new StyleSpan(Typeface.BOLD), index, index + amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        OrderNomineeHelper.openWebFragment(getActivity().getSupportFragmentManager(),
                                "https://downloads.brokerage.example/download/mutualfund/html/cutofftimes.html", false, "");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setColor(ContextCompat.getColor(getActivity(), ColorResources.orange));
                    }
                };
                // 7 is the length of "cut-off", so the link covers just that word and opens the
                // cut-off times page in a web fragment.
                content.setSpan(clickableSpan, failureMsg.indexOf("cut-off"), failureMsg.indexOf("cut-off") + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                successMessageText.setText(content);
                successMessageText.setMovementMethod(LinkMovementMethod.getInstance());
                goalTypeImage.setBackground(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_yellow_tick));
                congratulationsText.setText("Payment Status In Process!");
                congratulationsText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.yellow_shade));
            } else {
                showPlacedSuccess();
            }
        } else {
            showLumpsumSuccess(amount);
        }
    }

    /**
     * A tab is added only for a non-empty group, and orderList is non-empty here, so getTabAt(0)
     * exists. Tab 0 is selected before the listener is attached, so that first selection never
     * reaches the adapter, which setupOrderList creates afterwards.
     */
    private void setupTabs() {
        if (successOrders.size() > 0) {
            orderTabLayout.addTab(orderTabLayout.newTab().setText(getString(ResourceIds2.tvTabneosuccessorder) + successOrders.size() + ")"));
        }
        if (failedOrders.size() > 0) {
            orderTabLayout.addTab(orderTabLayout.newTab().setText(getString(ResourceIds2.tvTab_neofailedorder) + failedOrders.size() + ")"));
        }
        TabLayout.Tab tab = orderTabLayout.getTabAt(0);
        tab.select();
        orderTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab text is the resource string plus the count and a closing parenthesis, so
                // tabs are told apart by checking that the text contains the resource string.
                if (tab.getText().toString().contains(getString(ResourceIds2.tvTabneosuccessorder))) {
                    orderAdapter.updateData(true, successOrders);
                } else if (tab.getText().toString().contains(getString(ResourceIds2.tvTab_neofailedorder))) {
                    orderAdapter.updateData(false, failedOrders);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Uses the same first-match span scheme as the pending message, with a green tick and a
     * Congratulations header marking the order as received.
     */
    private void showLumpsumSuccess(String amount) {
        String successMsg = "Your Lumpsum Basket order of Rs. " + amount + " has been received. NAV will be subject to fund utilization and applicable cut-off.";
        SpannableString content = new SpannableString(successMsg);
        int index = successMsg.indexOf(amount);
        content.setSpan(new StyleSpan(Typeface.BOLD), index, index + amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                OrderNomineeHelper.openWebFragment(getActivity().getSupportFragmentManager(),
                        "https://downloads.brokerage.example/download/mutualfund/html/cutofftimes.html", false, "");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(ContextCompat.getColor(getActivity(), ColorResources.orange));
            }
        };
        content.setSpan(clickableSpan, successMsg.indexOf("cut-off"), successMsg.indexOf("cut-off") + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        successMessageText.setText(content);
        successMessageText.setMovementMethod(LinkMovementMethod.getInstance());
        goalTypeImage.setBackground(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_green_tick));
        congratulationsText.setText("Congratulations!");
        congratulationsText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.mountain_meadow));
    }

    /**
     * Tracker exceptions are logged and swallowed so they cannot break view creation.
     */
    private void trackOcsSuccess() {
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("ocs_order_success", null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Starts one RiskProfileTask per successful order with the given mode label: Sip for a
     * one-click SIP, or Purchase once payment opens. An exception stops the remaining orders and
     * is only logged.
     */
    private void sendOrderAnalytics(String paymentMode) {
        try {
            for (MFBasketOrderResultModel orderResultModel : orderList) {
                if (orderResultModel.getSuccess()) {
                    RiskProfileTask riskProfileTask = new RiskProfileTask(getActivity());
                    riskProfileTask.populateParams(orderResultModel.getMessage(),
                            orderResultModel.getSchemeName(), orderResultModel.errorMessage, paymentMode, orderResultModel.timestamp, orderResultModel.nav);
                    riskProfileTask.startTask();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void showPlacedSuccess() {
        // For a total of 5000 the message reads "Your order of ₹ 5000 has been placed
        // successfully." The green span runs from the rupee sign up to, but not including, "has",
        // so it covers the symbol, the amount and the trailing space. Only colours change here;
        // the image and header text are left as they are.
        String message = "Your " + (isLumpsumGo ? "Lumpsum Basket " : "") + "order of \u20B9 " + getTotalAmount() + " has been placed successfully.";
        Spannable spannable = new SpannableString(message);
        String SPECIAL_STRING_1 = "\u20B9 ";
        String SPECIAL_STRING_2 = "has been placed successfully.";
        int index = message.indexOf(SPECIAL_STRING_1);
        int endIndex = message.lastIndexOf(SPECIAL_STRING_2);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.mountain_meadow)),
                index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        successMessageText.setText(spannable, TextView.BufferType.SPANNABLE);
        congratulationsText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.mountain_meadow));
    }

    /**
     * Builds a prefix followed by " - ", then "scheme|status|Success~" for each success or
     * "scheme|status|Failure|reference~" for each failure, and adds the summed total after the
     * last entry. The prefix order is OCS, then LSG, then QO-SIP, else QO-LUMPSUM. For example, a
     * lumpsum basket with A (1000, success) and B (500, failed, ref R) gives "LSG -
     * A|1000|Success~B|500|Failure|R~1500".
     */
    private String buildAnalyticsPayload() {
        String payload = "";
        try {
            StringBuilder payloadBuilder = new StringBuilder();
            String lumpSum;
            if (isOneClickSip) {
                lumpSum = "OCS";
            } else if (isLumpsumGo) {
                lumpSum = "LSG";
            } else if (isSip) {
                lumpSum = "QO-SIP";
            } else {
                lumpSum = "QO-LUMPSUM";
            }
            payloadBuilder.append(lumpSum).append(" - ");
            for (int i = 0; i < orderList.size(); i++) {
                MFBasketOrderResultModel orderResultModel = orderList.get(i);
                String status = "Failure";
                if (orderResultModel.getSuccess()) {
                    status = "Success";
                }
                payloadBuilder.append(orderResultModel.getSchemeName())
                        .append("|")
                        .append(orderResultModel.getStatus())
                        .append("|")
                        .append(status);
                if (!orderResultModel.getSuccess()) {
                    payloadBuilder.append("|").append(orderResultModel.getReference());
                }
                payloadBuilder.append("~");

                if (i == (orderList.size() - 1)) {
                    payloadBuilder.append(getTotalAmount());
                }
                // The payload is refreshed after each order, so an exception partway returns the
                // entries completed before it. An empty list returns an empty string.
                payload = payloadBuilder.toString();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return payload;
    }

    /**
     * Clears both lists first so repeated calls cannot duplicate orders. Each order lands in
     * exactly one list, chosen by getSuccess.
     */
    private void splitOrdersByStatus() {
        successOrders.clear();
        failedOrders.clear();
        for (MFBasketOrderResultModel orderResultModel : orderList) {
            if (orderResultModel.getSuccess()) {
                successOrders.add(orderResultModel);
            } else {
                failedOrders.add(orderResultModel);
            }
        }
    }

    /**
     * Sums every order's status field parsed as a long, failed orders included. This is the same
     * field the result rows format as rupees. Statuses 1000 and 500 give 1500, an empty list gives
     * 0, and a non-numeric status throws NumberFormatException.
     */
    private long getTotalAmount() {
        long totalAmount = 0;
        if (orderList.size() > 0) {
            for (MFBasketOrderResultModel model : orderList) {
                totalAmount += Long.parseLong(model.getStatus());
            }
        }
        return totalAmount;
    }
}
