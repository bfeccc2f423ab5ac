/*
 * Shows a confirmation screen for an order built on the chart screen and places the order once the
 * user confirms. onCreateView reads the order and split flag from the arguments, binds the views,
 * fills them by order type and prepares the dialog helper and a dismiss receiver. The confirm
 * button disables itself and calls confirmOrder, which checks connectivity and then market status.
 * If the market is open it calls order.init with this fragment as OrderCallback; otherwise
 * onResult, reached as the ExchangeDataTask.Callback, can save the status and place the order.
 * onOrderAction shows the failure, download or success dialog, and dismissConfirmation closes the
 * screen.
 */
package app.chart.order;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenmera.androidsharemobile.Charts.Controller.ChartFullScreen;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.AbstractOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.BracketOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.BracketPlusTsl;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.NormalOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.TSLOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.widget.CustomButton;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.enums.ExchangeSegment;
import app.service.AppHelper2;
import app.codec.AppConfig;
import app.master2.ScripRepository;
import app.dialog.TradeDialogs;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ViewUtils2;
import app.order2.OrderCallback;
import app.order2.OrderAction;
import app.order2.OrderSide;
import app.order2.OrderType;
import app.order2.OrderUtils;
import app.order2.ProductType;
import analytics.AnalyticsEvents;
import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;
import broadcast.LocalBroadcastHelper;
import market.data.ExchangeDataTask;

import java.util.HashMap;
import java.util.Locale;

/**
 * Serves three roles: click handling for both buttons, OrderCallback.onOrderAction for placement
 * results, and ExchangeDataTask.Callback.onResult for market status results.
 */
public class ChartOrderConfirmationFragment extends Fragment implements View.OnClickListener, OrderCallback, ExchangeDataTask.Callback {
    /**
     * Value views that populateOrderDetails fills from the order.
     */
    private CustomTextView leg1Value, leg2Value, orderTypeValue, quantityValue, priceValue, stopLossValue, bookProfitValue, validityValue;
    private CustomTextView quantityLabel, leg1Label;
    private View rootView;
    private AppCompatActivity activity;
    private LinearLayout legTwoContainer;

    /**
     * Built in setupOrderDialog; its confirm and OK buttons both close this screen.
     */
    private TradeDialogs orderDialog;
    private LocalBroadcastHelper broadcastHelper;
    /**
     * Registered in onStart and unregistered in onStop, so it only acts while the fragment is
     * started.
     */
    private BroadcastReceiver dismissReceiver;

    private IEquityOrder order;
    /**
     * Set in confirmOrder before the market status check. onResult uses it as the key in the saved
     * order map, so onResult depends on confirmOrder having run first.
     */
    private Exchanges scripExchange;

    private CustomButton confirmButton;
    /**
     * True from the moment the network check passes until dismissConfirmation runs. The receiver
     * closes the screen only while this is true.
     */
    private boolean awaitingConfirmation;

    RelativeLayout splitQtyLayout;
    TextView splitOrderQtyText;
    /**
     * Read from the arguments; decides whether the split quantity layout is shown.
     */
    boolean isSplitOrder = false;

    /**
     * Used when the framework recreates the fragment; activity is then filled in by onCreateView.
     */
    public ChartOrderConfirmationFragment()
    {

    }

    /**
     * The context must be an AppCompatActivity. When the framework recreates the fragment it uses
     * the no-arg constructor, which leaves activity null until onCreateView sets it.
     */
    public ChartOrderConfirmationFragment(Context context)
    {
        // Throws ClassCastException if the context is not an AppCompatActivity.
        this.activity = (AppCompatActivity) context;
    }

    /**
     * Splits the quantity into full orders of the freeze quantity plus one remainder order. With
     * qty 1000 and a freeze quantity of 300, splitCount is 3 and lastcount is 100, so the text
     * reads "3" Orders of (300 Qty) followed by "1" Order of (100 Qty). With qty 900 only the
     * first line appears. The scrip must be a DerivativesScripInfo, and the freeze quantity must
     * be non-zero, since long division by zero throws ArithmeticException.
     */
    private void showSplitQuantity(Context context, IScrip order, long qty) {
        long lotCount = ScripRepository.getInstance().getSplitOrderFreezeQty(context,(DerivativesScripInfo)order);

        long splitCount = qty /lotCount;
        long lastcount = qty % lotCount;
        String message = "\"" + splitCount + "\" Orders of (" + lotCount + " Qty)";
        if (lastcount > 0) {
            message = message + "\n\"1\" Order of (" + lastcount + " Qty)";
        }
        splitOrderQtyText.setText(message);
    }

    /**
     * Logs the named event with no parameters. Any exception is logged and swallowed, so analytics
     * cannot interrupt the order flow.
     */
    private void logChartEvent(String event) {
        try { FirebaseTracker.getInstance(getActivity()).logEventWithParams(event, null); }
        catch (Exception e) { ExceptionLogger.logException(e); }
    }

    /**
     * Casts the host to ChartFullScreen and passes it the status string ("OrderFailure" or
     * "OrderSuccess"). A missing host is skipped, and a failed cast is logged.
     */
    private void notifyChartScreen(String status) {
        try { if (getActivity() != null) ((ChartFullScreen) getActivity()).trackAttribute(status); }
        catch (Exception e) { ExceptionLogger.logException(e); }
    }

    /**
     * Sends the token-failed analytics data for the scrip through InhouseAnalytics.trackIfEnabled;
     * failures are logged.
     */
    private void subscribeToScrip(IScrip scrip) {
        try { InhouseAnalytics.getInstance().trackIfEnabled(
                getActivity(), AnalyticsEvents.getInstance().getTokenFailedData(scrip)); }
        catch (Exception e) { ExceptionLogger.logException(e); }
    }

    /**
     * Reads order and split flag from fragment arguments.
     */
    private void readArguments()
    {
        // Without arguments, order stays null and isSplitOrder stays false. populateOrderDetails
        // then fills only the validity text, and confirmOrder does nothing.
        if (getArguments() != null) {
            order = getArguments().getParcelable("OrderObj");
            isSplitOrder = getArguments().getBoolean("isSplitOrder");
        }
    }

    /**
     * Sets up the TradeDialogs for order confirmation/error dialogs.
     */
    private void setupOrderDialog()
    {
        // Needs activity to be set; onCreateView assigns it before calling this.
        orderDialog = new TradeDialogs(activity);
        orderDialog.setConfirmListener(new TradeDialogs.ConfirmListener() {
            // Confirm and OK both close the screen; cancel leaves it open.
            @Override public void onConfirm() { dismissConfirmation(); }
            @Override public void onCancel2() {}
        });
        orderDialog.setOkListener(new TradeDialogs.OkListener() {
            @Override public void onOk(Dialog dialog) { dismissConfirmation(); }
        });
    }

    /**
     * Sets up the broadcast receiver to handle dialog dismissal.
     */
    private void setupDismissReceiver()
    {
        // Created in onCreateView so that onStart, which runs afterwards, has a helper to register
        // with.
        broadcastHelper = LocalBroadcastHelper.getInstance(getActivity());
        dismissReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts are ignored unless a confirmation is in progress.
                if (awaitingConfirmation)
                    dismissConfirmation();
            }
        };
    }

    /**
     * Binds all views from the inflated layout.
     */
    private void bindViews()
    {
        leg1Value = rootView.findViewById(R.id.valueLeg1);
        leg2Value = rootView.findViewById(R.id.valueLeg2);
        orderTypeValue = rootView.findViewById(R.id.valueOrderType);
        quantityValue = rootView.findViewById(R.id.valueQuantity);
        priceValue = rootView.findViewById(R.id.valuePrice);
        stopLossValue = rootView.findViewById(R.id.valueStopLoss);
        bookProfitValue = rootView.findViewById(R.id.valueBookProfit);
        validityValue = rootView.findViewById(R.id.valueValidity);
        CustomButton cancelButton = rootView.findViewById(R.id.btnCancelOrder);
        // Kept as a field because confirmOrder, onOrderAction and onResult re-enable it after
        // onClick disables it.
        confirmButton = rootView.findViewById(R.id.btnConfirm);
        quantityLabel = rootView.findViewById(R.id.lblQuantity);
        leg1Label = rootView.findViewById(R.id.lblLeg1);

        // Both buttons are routed to onClick, which tells them apart by view id.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        legTwoContainer = rootView.findViewById(R.id.legTwoContainer);
        splitQtyLayout  = rootView.findViewById(R.id.splitQtyLayout);
        splitOrderQtyText = rootView.findViewById(R.id.splitOrderQtyTV);
    }

    /**
     * Initiates the order confirmation flow: checks network and market status
     * before placing the order.
     */
    private void confirmOrder()
    {
        // With a null order nothing happens here.
        if (this.order != null)
        {
            // Check network connectivity first
            scripExchange = ((AbstractOrder) order).orderDetail.scrip.getExchange();
            if (!NetworkUtils.isNetworkConnected(activity))
            {
                // onClick disabled the button before calling here, so it is re-enabled to let the
                // user retry.
                confirmButton.setEnabled(true);
                confirmButton.setClickable(true);
                OrderUtils.showMessage(activity, getString(R.string.noNetworkMessage));
                return;
            }

            // Set before the status check, so a dismiss broadcast that arrives during placement
            // closes the screen.
            awaitingConfirmation = true;

            // Check market status before placing the order
            Pair<Boolean, String> statusPair = OrderUtils.fetchMarketStatus(
                    activity, scripExchange, ChartOrderConfirmationFragment.this);
            // first is the open flag and second is a status message.
            boolean isExchangeOpen = statusPair.first;

            // An open market places the order now. The literal "Market is closed." message
            // re-enables the button. Any other message leaves the button disabled, and the outcome
            // is left to onResult.
            if (isExchangeOpen)
            {
                // Show loading indicator unless this is a split order
                if (!((AbstractOrder) order).splitRequired) {
                    // Split orders skip the progress indicator; the indicator is hidden again in
                    // onOrderAction.
                    AppHelper2.getInstance().showProgress(activity, false);
                }

                // Starts placement. The result returns through onOrderAction because this fragment
                // is passed as the callback.
                order.init(activity, this);
                logChartEvent("chartsorder_confirmation");
            }
            else if (statusPair.second.equalsIgnoreCase("Market is closed."))
            {
                AppHelper2.getInstance().hideProgress();
                // Re-attaches the listener that bindViews already set and makes the button usable
                // again.
                confirmButton.setOnClickListener(this);
                confirmButton.setEnabled(true);
                confirmButton.setClickable(true);
            }
        }
    }

    /**
     * Closes the confirmation screen: pops the back stack and removes the chart screen's base view.
     */
    private void dismissConfirmation()
    {
        // Clears the flag first so that a later broadcast does nothing. It then pops the back
        // stack immediately and removes the chart screen's baseView in a separate transaction. Any
        // failure, including a host that is not a ChartFullScreen, is logged.
        try {
            awaitingConfirmation = false;
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            activity.getSupportFragmentManager().popBackStackImmediate();
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            fragmentTransaction.remove(((ChartFullScreen) activity).baseView).commitAllowingStateLoss();
            ((ChartFullScreen) activity).pendingExit = false;
        }
        catch (Exception e) { ExceptionLogger.logException(e); }
    }

    /**
     * Populates the confirmation page with the appropriate order data depending on order type.
     */
    private void populateOrderDetails()
    {
        if(this.order!=null) {
            // Only Bracket orders get the two-leg layout. Every other type takes the else branch,
            // which casts the order to NormalOrder.
            if (order.getOrderType() == OrderType.Bracket) {
                leg1Label.setText(getString(R.string.action_leg1));
                legTwoContainer.setVisibility(View.VISIBLE);
                BracketOrder acOrder = (BracketOrder) order;
                orderTypeValue.setText(ProductType.getProductTypeInString(acOrder.bigTradeType));
                // On NF, BF, MX and NX the quantity is shown in lots using integer division. For
                // example, quantity 150 with a lot count of 50 shows 3. The scrip must be a
                // DerivativesScripInfo.
                if (acOrder.scrip.getExchange() == Exchanges.NF || acOrder.scrip.getExchange() == Exchanges.BF || acOrder.scrip.getExchange() == Exchanges.MX || acOrder.scrip.getExchange() == Exchanges.NX) {
                    quantityValue.setText(String.valueOf(acOrder.quantity / ((DerivativesScripInfo) acOrder.scrip).getMarketLotCount(activity, true)));
                } else {
                    quantityValue.setText(String.valueOf(acOrder.quantity));
                }
                String orderType = acOrder.side.toString();
                // Capitalises the side name, so "BUY" becomes "Buy". The string must not be empty.
                orderType = orderType.substring(0, 1).toUpperCase() + orderType.substring(1).toLowerCase();
                leg1Value.setText(orderType);
                // Leg two is always the opposite side of leg one. A buy gets the green confirm
                // button and anything else gets the red one.
                if (orderType.equalsIgnoreCase(getString(R.string.order_type_buy))) {
                    leg2Value.setText(getString(R.string.order_type_sell));
                    confirmButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_green_chart_orders));
                } else {
                    confirmButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_red_for_charts));
                    leg2Value.setText(getString(R.string.order_type_buy));
                }
                // A price of exactly 0.0 is shown as a market order.
                if (acOrder.price == 0.0)
                    priceValue.setText("Market");
                else {
                    // Currency prices use 4 decimals; all other segments use 2.
                    if (acOrder.scrip.getPriceData() == ExchangeSegment.CURRENCY)
                        priceValue.setText(ViewUtils2.formatDouble(acOrder.price, 4));
                    else
                        priceValue.setText(ViewUtils2.formatDouble(acOrder.price, 2));
                }
                // For currency scrips these fields show orderDetail.marketPrice and dayLow at 4
                // decimals. Other segments show the order's bookProfitPrice and stopLossPrice at 2
                // decimals.
                if (acOrder.scrip.getPriceData() == ExchangeSegment.CURRENCY) {
                    bookProfitValue.setText(ViewUtils2.formatFloat(acOrder.orderDetail.marketPrice, 4));
                    stopLossValue.setText(ViewUtils2.formatFloat(acOrder.orderDetail.dayLow, 4));
                } else {
                    bookProfitValue.setText(ViewUtils2.formatDouble(acOrder.bookProfitPrice, 2));
                    stopLossValue.setText(ViewUtils2.formatDouble(acOrder.stopLossPrice, 2));
                }
                // The label follows the price segment: CASH shows a plain quantity label and every
                // other segment shows the lot label.
                if (acOrder.scrip.getPriceData() == ExchangeSegment.CASH) {
                    quantityLabel.setText(getString(R.string.str_quantity));
                } else {
                    quantityLabel.setText(getString(R.string.str_quantity_in_lot));
                }
                if (isSplitOrder) {
                    splitQtyLayout.setVisibility(View.VISIBLE);
                    // Receives the raw quantity, not the lot count shown above.
                    showSplitQuantity(getActivity(), acOrder.scrip, acOrder.quantity);
                } else {
                    splitQtyLayout.setVisibility(View.GONE);
                }
            } else {
                // Single-leg layout: the leg label becomes the action label and the second leg is
                // hidden.
                leg1Label.setText(getString(R.string.str_action));
                legTwoContainer.setVisibility(View.GONE);
                NormalOrder acOrder = (NormalOrder) order;
                String buySell = acOrder.side.toString();
                buySell = buySell.substring(0, 1).toUpperCase() + buySell.substring(1).toLowerCase();
                leg1Value.setText(buySell);
                orderTypeValue.setText(ProductType.getProductTypeInString(acOrder.bigTradeType));
                if (acOrder.scrip.getExchange() == Exchanges.NF || acOrder.scrip.getExchange() == Exchanges.BF || acOrder.scrip.getExchange() == Exchanges.MX || acOrder.scrip.getExchange() == Exchanges.NX) {
                    quantityValue.setText(String.valueOf(acOrder.quantity / ((DerivativesScripInfo) acOrder.scrip).getMarketLotCount(activity, true)));
                } else {
                    quantityValue.setText(String.valueOf(acOrder.quantity));
                }
                if (acOrder.price == 0.0) {
                    priceValue.setText("Market");
                } else {
                    if (acOrder.scrip.getPriceData() == ExchangeSegment.CURRENCY)
                        priceValue.setText(ViewUtils2.formatDouble(acOrder.price, 4));
                    else
                        priceValue.setText(ViewUtils2.formatDouble(acOrder.price, 2));
                }
                // Compares against the literal "Buy", whereas the bracket branch uses a string
                // resource. The drawable is skipped when activity is null.
                if (buySell.equalsIgnoreCase("Buy")) {
                    if (activity != null) {
                        confirmButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_green_chart_orders));
                    }
                } else {
                    if (activity != null) {
                        confirmButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_red_for_charts));
                    }
                }
                if (acOrder.scrip.getPriceData() == ExchangeSegment.CASH) {
                    quantityLabel.setText(getString(R.string.str_quantity));
                } else {
                    quantityLabel.setText(getString(R.string.str_quantity_in_lot));
                }
                if (isSplitOrder) {
                    splitQtyLayout.setVisibility(View.VISIBLE);
                    showSplitQuantity(getActivity(), acOrder.scrip, acOrder.quantity);
                } else {
                    splitQtyLayout.setVisibility(View.GONE);
                }
            }
        }
        // Runs even when order is null.
        validityValue.setText(getString(R.string.validity));
    }

    @Override
    public void onOrderAction(String responseCode, String exchangeMessage, String orderRef,
                              String exchangeOrderId, IEquityOrder orderResponse) {

        // Hidden first, so every outcome below ends the progress indicator started in confirmOrder
        // or onResult.
        AppHelper2.getInstance().hideProgress();

        // Extract scrip and order detail from the current order (used in multiple branches)
        OrderDetail orderDetail = null;
        IScrip currentOrderScrip = null;

        if (order != null) {
            // Order types other than these four leave currentOrderScrip and orderDetail null.
            switch (order.getOrderType()) {
                case Normal:
                    currentOrderScrip = ((NormalOrder) order).scrip;
                    orderDetail = ((NormalOrder) order).orderDetail;
                    break;
                case Bracket:
                    currentOrderScrip = ((BracketOrder) order).scrip;
                    orderDetail = ((BracketOrder) order).orderDetail;
                    break;
                case BracketTSL:
                    currentOrderScrip = ((BracketPlusTsl) order).scrip;
                    orderDetail = ((BracketPlusTsl) order).orderDetail;
                    break;
                case TSL:
                    currentOrderScrip = ((TSLOrder) order).scrip;
                    orderDetail = ((TSLOrder) order).orderDetail;
                    break;
            }
        }

        // A timeout only re-enables the button so the user can retry; no dialog is shown.
        if (exchangeMessage.equalsIgnoreCase("connection_timeout")) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);

        } else if (exchangeOrderId.isEmpty() || (!(responseCode.toUpperCase(Locale.US).equalsIgnoreCase("TRUE")) && !(responseCode.toUpperCase(Locale.US).equalsIgnoreCase("NO_ERROR")))) {
            // Reached when exchangeOrderId is empty or responseCode is neither "TRUE" nor
            // "NO_ERROR", ignoring case. The first clause is true only for an empty message.
            // Because of the OR, any message without the scrip-master text also enters this block,
            // for example "Insufficient funds".
            if (exchangeMessage.isEmpty() && exchangeMessage.equals("") || !exchangeMessage.toLowerCase().contains("Scrip Master is not updated properly".toLowerCase())) {
                // Empty, "null" and "null^" messages get a generic alert instead of the exchange's
                // text.
                if (TextUtils.isEmpty(exchangeMessage) || exchangeMessage.equalsIgnoreCase("null") || exchangeMessage.equalsIgnoreCase("null^") ) {

                    orderDialog.showBackAlert("We are facing some issue in placing this order, please review your order book.",activity);
                    notifyChartScreen("OrderFailure");

                } else {
                    // Shows the exchange's own message with an Ok button.
                    TradeDialogs.showOrderStatusDialog(exchangeMessage, activity, null, "Ok", false);

                    notifyChartScreen("OrderFailure");
                }
            } else {
                // Handles the scrip-master message. It adds a segment prefix (for an FNO scrip,
                // "FNO " + message), while CASH scrips get no prefix, then shows the dialog with a
                // "Download" button. This local TradeDialogs instance, separate from the field,
                // receives the confirm listener.
                TradeDialogs orderDialog = new TradeDialogs(activity);
                if (currentOrderScrip != null) {
                    if (currentOrderScrip.getPriceData() == ExchangeSegment.COMMODITY) {
                        exchangeMessage = "Commodity " + exchangeMessage;
                    } else if (currentOrderScrip.getPriceData() == ExchangeSegment.FNO) {
                        exchangeMessage = "FNO " + exchangeMessage;
                    } else if (currentOrderScrip.getPriceData() == ExchangeSegment.CURRENCY) {
                        exchangeMessage = "Currency " + exchangeMessage;
                    }

                    subscribeToScrip(currentOrderScrip);
                }

                TradeDialogs.showOrderStatusDialog(exchangeMessage, activity, null, "Download", false);

                // Final copy for the anonymous listener. It is null when the order type matched
                // none of the cases above.
                final IScrip downloadScrip = currentOrderScrip;
                orderDialog.setConfirmListener(new TradeDialogs.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        LogHelper.logError("Download", "");
                        // Passes the scrip's exchange value to OrderUtils.selectExchange.
                        OrderUtils.selectExchange(getActivity(), downloadScrip.getExchange().getValue());

                    }

                    @Override
                    public void onCancel2() {

                    }
                });
            }

        } else {

            // Stays empty when the scrip or detail could not be read from the order.
            String statusMessage = "";

            if (currentOrderScrip != null && orderDetail != null) {
                // The orderDetail.exchange field is compared against OrderAction values. CANCEL
                // reports a cancellation. MODIFY reports a submission for after-market orders and
                // a modification request otherwise. Everything else reports a submission.
                if (orderDetail.exchange == OrderAction.CANCEL) {
                    statusMessage = currentOrderScrip.getSymbol() + " : Order has been Cancelled Successfully. \n Please Check Order Status in Order Book.";
                } else if (orderDetail.exchange == OrderAction.MODIFY) {
                    if (orderDetail.afterMarketOrder) {
                        statusMessage = currentOrderScrip.getSymbol() + " : Order has been submitted. \n Please Check Order Status in Order Book.";
                    } else {
                        statusMessage = currentOrderScrip.getSymbol() + " : Order modification request sent. \n Please Check Order Status in Order Book.";
                    }
                } else {
                    statusMessage = currentOrderScrip.getSymbol() + " : Order has been submitted. \n Please Check Order Status in Order Book.";
                }
            }
            // getString throws on a detached fragment, so the dialog is shown only while the
            // fragment is attached.
            if (isAdded() && activity != null) {
                orderDialog.showAlertDialog(activity, "Order Status", statusMessage, getString(R.string.btn_ok), false);
            }
            // Success analytics run whether or not the dialog was shown.
            notifyChartScreen("OrderSuccess");
            logChartEvent("chartsorder_success");
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Cancel simply pops the back stack, leaving the baseView removal that dismissConfirmation
        // does.
        if (id == R.id.btnCancelOrder) {
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
        else if (id == R.id.btnConfirm) {
            // Disabled before confirmOrder to block double taps; later branches re-enable it when
            // a retry is allowed.
            confirmButton.setClickable(false);
            confirmButton.setEnabled(false);
            confirmOrder();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflated without attaching; the framework adds rootView to the container.
        rootView = inflater.inflate(R.layout.layout_chart_order_confirmation, container, false);
        // Covers recreation through the no-arg constructor, where activity starts out null.
        if (activity == null) activity = (AppCompatActivity) getActivity();

        // The order matters: the arguments and views must exist before populateOrderDetails runs,
        // and the receiver must exist before onStart registers it.
        readArguments();
        bindViews();
        populateOrderDetails();
        setupOrderDialog();
        setupDismissReceiver();

        logChartEvent("chartsorder_placed");
        // The txtTPlusOne view starts hidden. It is shown only for a NORMAL plan buy order whose
        // scrip ScripRepository reports as blocked.
        CustomTextView txt = rootView.findViewById(R.id.txtTPlusOne);
        txt.setVisibility(View.GONE);
        try {
            if(order.getPlanType() == ProductType.NORMAL && order.getOrderDetail().orderType == OrderSide.BUY && ScripRepository.getInstance().isBlocked(getActivity(),order.getScrip().getExchange().getValue(),order.getScrip().getScripCode()))
            {
                txt.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            // Any exception, including one from a null order, leaves the notice hidden.
            ExceptionLogger.logException(e);
        }


        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try {
            // Unregister failures are logged rather than thrown.
            broadcastHelper.unregisterReceiver(dismissReceiver);
        }
        catch (Exception e) { ExceptionLogger.logException(e); }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        try {
            // Paired with the unregister in onStop. broadcastHelper already exists because
            // onCreateView runs before onStart.
            broadcastHelper.registerReceiver(dismissReceiver, new IntentFilter("ACTION_FEEL_IT_SAY_IT_PAGE_DISMISSED"));
        }
        catch (Exception e) { ExceptionLogger.logException(e); }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        try {
            // Together with onStart, keeps the receiver active only between start and stop.
            broadcastHelper.unregisterReceiver(dismissReceiver);
        }
        catch (Exception e) { ExceptionLogger.logException(e); }
    }

    @Override
    public void onResult(short middlewareLoggedIn)
    {
        AppHelper2.getInstance().hideProgress();
        // The three listed values are handled as open; every other value is handled as closed.
        if(middlewareLoggedIn==1 || middlewareLoggedIn==11 || middlewareLoggedIn==3) // Market open flag
        {
            // Shows the indicator again because hideProgress ran just above, and it stays up until
            // onOrderAction hides it.
            AppHelper2.getInstance().showProgress(activity, false);

            HashMap<String, String> orderMap = AppConfig.getInstance().getOrderMap();
            // If the map is null, a new map containing only this exchange is saved. Otherwise the
            // key is added to or updated in the existing map. With {"A":"3"} stored and exchange A
            // arriving, the saved map has A set to the new value and keeps every other key.
            if (orderMap == null)
            {
                HashMap<String, String> tempMap = new HashMap<>();
                tempMap.put(String.valueOf(scripExchange.getValue()), String.valueOf(middlewareLoggedIn));
                AppConfig.getInstance().saveOrderMap(tempMap);
            }
            else if(orderMap!=null)
            {
                orderMap.put(String.valueOf(scripExchange.getValue()), String.valueOf(middlewareLoggedIn));
                AppConfig.getInstance().saveOrderMap(orderMap);
            }
            // Places the order just as the open branch of confirmOrder does; scripExchange must
            // already be set there.
            order.init(activity, this);
            logChartEvent("chartsorder_confirmation");
        }
        else
        {
            // A closed market re-enables the button for a retry and shows a single-button alert.
            confirmButton.setClickable(true);
            confirmButton.setEnabled(true);
            TradeDialogs.showSingleButtonAlert(activity , "Alert" , "Market is closed.");
        }
    }


    @Override
    public void onFailure() {

    }
}
