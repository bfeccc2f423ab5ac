/*
 * Shows a list of strategy orders for confirmation and submits them one at a time. The submit
 * button checks network and market status through OrderUtils, then either submits at once or waits
 * for the ExchangeDataTask callbacks onResult or onFailure. Each order's init reports back through
 * onOrderAction, which advances currentOrderIndex and submits the next order. After the last
 * order, a final dialog offers Back or the order book. orderSubmitted makes sure the chain starts
 * only once.
 */
package com.zenmera.androidsharemobile.research.controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.research.models.StrategyOrderModel;
import com.zenmera.genericmodule.Global.widget.CustomButton;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.LogHelper;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.util.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;

import app.dialog.TradeDialogs;

import app.codec.AppConfig;

import app.order2.OrderCallback;
import app.order2.OrderUtils;

import market.data.ExchangeDataTask;

import app.adapters.OrderConfirmationAdapter;

import analytics.FirebaseTracker;

import app.service.AppHelper2;

import app.trading.OrderTicket;

public class MultiOrderConfirmationActivity extends BaseActivity implements View.OnClickListener,
        ExchangeDataTask.Callback, OrderCallback {

    OrderConfirmationAdapter orderAdapter;
    /**
     * Replaced in onCreate by the intent's list, which may be null. exchange stays null when the
     * list is null or empty.
     */
    ArrayList<StrategyOrderModel> strategyOrders = new ArrayList<>();
    CustomButton submitButton, editOrderButton;
    private Exchanges exchange;
    /**
     * Becomes true once the first order is sent and is never reset, so later market-status results
     * cannot restart the chain.
     */
    boolean orderSubmitted = false;
    int currentOrderIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.applyTheme(this);
        Configuration config = new Configuration(getResources().getConfiguration());
        AppConfig.getInstance().applyConfiguration(this, config);
        setContentView(R.layout.activity_multi_order_confirmation);
        setTitle("order confirmation");

        submitButton = findViewById(R.id.btnSubmitOrder);
        submitButton.setOnClickListener(this);
        editOrderButton = findViewById(R.id.btnEdtOrder);
        editOrderButton.setOnClickListener(this);
        ListView list = findViewById(R.id.listOrderConfirmation);

        Intent intent = getIntent();
        if (intent != null) {
            strategyOrders = intent.getParcelableArrayListExtra("orderData");
            if (strategyOrders != null && strategyOrders.size() > 0) {
                // The first order's exchange is the only one used, both for the market check and
                // for choosing the order book segment.
                exchange = strategyOrders.get(0).calldata.iScrip.getExchange();
                orderAdapter = new OrderConfirmationAdapter(MultiOrderConfirmationActivity.this, strategyOrders);
                list.setAdapter(orderAdapter);
            }
        }
    }

    @Override
    public void onResult(short status) {
        // Statuses 1, 11 and 3 allow orders; anything else means the market is closed.
        if (status == 1 || status == 11 || status == 3) {
            HashMap<String, String> marketStatus = AppConfig.getInstance().getMarketStatusMap();
            // The status is stored under this exchange in the existing map. A null map is
            // replaced by a new map holding only this exchange.
            if (marketStatus != null) {
                marketStatus.put(String.valueOf(exchange.getValue()), String.valueOf(status));
                AppConfig.getInstance().setMarketStatusMap(marketStatus);
            } else {
                HashMap<String, String> marketState = new HashMap<>();
                marketState.put(String.valueOf(exchange.getValue()), String.valueOf(status));
                AppConfig.getInstance().setMarketStatusMap(marketState);
            }
            // Reached when the market check finishes later; the flag stops a second start if the
            // direct path already submitted.
            if (!orderSubmitted) {
                submitCurrentOrder();
                orderSubmitted = true;
            }
        } else {
            hideProgressDialog();
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
            submitButton.setOnClickListener(this);
            TradeDialogs.showSingleButtonAlert(MultiOrderConfirmationActivity.this, "Alert", "Market is closed.");
        }
    }

    @Override
    public void onFailure() {
        // A failed market-status fetch undoes all three forms of button disabling so the user can
        // try again.
        hideProgressDialog();
        submitButton.setEnabled(true);
        submitButton.setClickable(true);
        submitButton.setOnClickListener(this);
        Toast.makeText(MultiOrderConfirmationActivity.this, "Oops, something went wrong!\nTry again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOrderAction(String action, String orderType, String isAMO, String isMtfOrder, IEquityOrder order) {
        LogHelper.logInfo("Kiran : ", order.getScrip().getSymbol() + " | " + isAMO + " | " + orderType + " | " + action);

        // Any callback from the current order counts as done. With 3 orders, the callbacks at
        // index 0 and 1 submit the next order, and the one at index 2 (2 + 1 == 3) shows the final
        // dialog.
        if (currentOrderIndex + 1 == strategyOrders.size()) {
            hideProgressDialog();

            TradeDialogs dialogHelper = new TradeDialogs(MultiOrderConfirmationActivity.this);
            TradeDialogs.showOrderStatusDialog("Orders has been submitted. \n Please Check Orders Status in Order Book."
                    , MultiOrderConfirmationActivity.this, "Back", "Order Book", true);
            dialogHelper.setConfirmListener(new TradeDialogs.ConfirmListener() {
                @Override
                public void onConfirm() {
                    LogHelper.logError("OrderBook Clicked", "");
                    FirebaseTracker firebaseTracker = FirebaseTracker.getInstance(getApplicationContext());
                    firebaseTracker.logEventWithParams("resesearch_order_success", null);
                    AppHelper2.getInstance().openOrderBook = true;
                    navigateToOrderBook();
                }

                @Override
                public void onCancel2() {
                    // Sets isLogoutPending before leaving through onBackPressed, which returns
                    // RESULT_OK.
                    AppHelper2.isLogoutPending = true;
                    onBackPressed();
                }
            });


        } else {
            currentOrderIndex++;
            submitCurrentOrder();
        }
    }

    void submitOrders() {
        if (NetworkUtils.isNetworkConnected(this)) {
            showProgressDialog4();
            // This activity is passed as the ExchangeDataTask callback. When first is true, orders
            // are already allowed and submission starts here; otherwise the result may arrive
            // later in onResult or onFailure.
            Pair<Boolean, String> marketstatus = OrderUtils.fetchMarketStatus(this, exchange, this);
            if (marketstatus.first) {

                if (!orderSubmitted) {
                    submitCurrentOrder();
                    orderSubmitted = true;
                }

            } else {
                // Only this exact message re-enables the button here. Any other message leaves the
                // button disabled and the progress dialog showing until a callback arrives.
                if (marketstatus.second.equalsIgnoreCase("Market is closed.")) {
                    hideProgressDialog();
                    submitButton.setOnClickListener(this);
                    submitButton.setEnabled(true);
                    submitButton.setClickable(true);
                }
            }

        } else {
            hideProgressDialog();
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
            submitButton.setOnClickListener(this);

            OrderUtils.showMessage(this, getString(R.string.noNetworkMessage));
        }
    }

    /**
     * Submits only the order at currentOrderIndex and logs one analytics event per order. The
     * activity passes itself to init, and its onOrderAction is what advances the chain.
     */
    void submitCurrentOrder() {
        FirebaseTracker firebaseTracker = FirebaseTracker.getInstance(getApplicationContext());
        firebaseTracker.logEventWithParams("research_order_submit", null);
        strategyOrders.get(currentOrderIndex).iEquityOrder.init(MultiOrderConfirmationActivity.this, MultiOrderConfirmationActivity.this);
    }

    @Override
    public void onBackPressed() {
        // Back and the final dialog's Back both report RESULT_OK. The edit button finishes without
        // setting a result, which leaves the default RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnSubmitOrder) {
            // Disabled three ways to block double taps. Only the closed-market, no-network and
            // failure paths turn it back on.
            submitButton.setEnabled(false);
            submitButton.setClickable(false);
            submitButton.setOnClickListener(null);

            submitOrders();
        } else if (id == R.id.btnEdtOrder) {
            this.finish();
        }
    }

    /**
     * Finishes every tracked activity except the first, picks a segment code, and sends event 20
     * with the ticket through the static OrderTicket.callback.
     */
    private void navigateToOrderBook() {
        try {
            for (int i = 1; i < com.zenmera.genericmodule.Global.BaseActivity.activities.size(); i++) {
                com.zenmera.genericmodule.Global.BaseActivity.activities.get(i).finish();
            }

            OrderTicket orderTicket = new OrderTicket();
            // Starts from the selected segment name; a name that matches no case leaves the
            // ticket's default segment.
            switch (AppConfig.getInstance().getSelectedSegment()) {
                case "COMMODITY":
                    orderTicket.segment = 4;
                    break;
                case "CURRENCY":
                    orderTicket.segment = 3;
                    break;
                case "EQUITY":
                    orderTicket.segment = 0;
                    break;
                case "DERIVATIVES":
                    orderTicket.segment = 1;
                    break;
            }
            // The exchange then overrides the name-based value, so BC or NC gives 0 even when
            // COMMODITY was selected. Other exchanges keep the name-based value.
            if (exchange == Exchanges.BC || exchange == Exchanges.NC) {
                orderTicket.segment = 0;
            } else if (exchange == Exchanges.NF || exchange == Exchanges.BF) {
                orderTicket.segment = 1;
            } else if (exchange == Exchanges.RM || exchange == Exchanges.RN) {
                orderTicket.segment = 3;
            } else if (exchange == Exchanges.MX || exchange == Exchanges.NX) {
                orderTicket.segment = 4;
            }
            orderTicket.exchange = "Order Book";
            OrderTicket.callback.onOrderEvent((short) 20, orderTicket);
        } catch (Exception e) {
            // The failure is logged to both ExceptionLogger and ErrorReporter. Activities finished
            // before the failure stay finished.
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("switchFragment", "Error", e, "OrderConfirmationFragment");
        }
    }

}
