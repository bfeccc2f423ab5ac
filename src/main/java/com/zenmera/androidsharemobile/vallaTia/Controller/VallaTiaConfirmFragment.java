/*
 * Shows the orders queued in the host activity for review and, once confirmed, places them all and
 * tracks their progress. A tap on the confirm row checks the network, validates the session with
 * two-factor, and checks market status for the exchanges involved before placement starts. The
 * network, session and market-closed failures re-enable the confirm row, which is disabled on tap
 * to block a second submit. Orders are sorted by market segment and then either sent one at a
 * time, each started from the previous order's onOrderAction callback, or sent in one pass with a
 * delay before the first sell. placedCount and orderCount are shared between placement and that
 * callback, and when they meet a status dialog offers the next step.
 */
package com.zenmera.androidsharemobile.vallaTia.Controller;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import app.enums.ExchangeSegment;
import app.vallatia.SmartExecHelper;
import app.trading.OrderTicket;
import app.order2.OrderCallback;
import app.order2.OrderSide;
import app.order2.OrderType;
import app.order2.OrderUtils;
import app.order2.Validity;
import app.util.ExceptionLogger;
import app.util.FeatureSetting;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ViewUtils2;
import app.service.AppHelper2;
import app.mf.order.OrderScreen;
import feature.FeatureRegistry;
import market.data.ExchangeDataTask;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.vallaTia.Model.VallaTiaModel;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Serves as the click listener for the edit and confirm rows and as the OrderCallback handed to
 * each order's init, so every placed order reports back through onOrderAction.
 */
public class VallaTiaConfirmFragment extends Fragment implements View.OnClickListener, OrderCallback
{

    private View                                rootView;
    private RecyclerView                        recyclerView;
    /**
     * Host activity, cast from getActivity; it supplies orderList and switches screens, and the
     * cast requires the fragment to be hosted by VallaTiaActivity.
     */
    private VallaTiaActivity              activity;
    private ConfirmOrderAdapter                 adapter;
    /**
     * The same list object as activity.orderList, not a copy, so clearing the activity's list in
     * the status dialog empties this one too.
     */
    private ArrayList<VallaTiaModel>      orders;
    /**
     * Copy of orders sorted by marketSegment; sequential placement indexes into it with
     * placedCount.
     */
    private ArrayList<VallaTiaModel>      sortedOrders;
    /**
     * Number of orders in the current placement run, fixed when startPlacingOrders begins.
     */
    private int                                 orderCount;
    /**
     * Callbacks received in the current run; reset to 0 at the start and compared with orderCount
     * to decide when to show the status dialog.
     */
    private int                                 placedCount;
    // segment code handed to the order book screen
    private int                                 marketSegment = 1;
    /**
     * Progress dialog helper, created anew in each run that has at least one order; onOrderAction
     * and showOrderStatusDialog use it, so it must exist before any order is sent.
     */
    private SmartExecHelper                     orderTracker;
    private LinearLayout                        editOrderDetailsLayout;
    private LinearLayout                        confirmOrderLayout;
    private CustomTextView                      confirmOrderText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_smart_execution_order_confirm, container, false);
        activity = (VallaTiaActivity) getActivity();
        setupToolbar();
        // The order of these calls matters: orders must be set before initViews, which reads its
        // size for the confirm label, and before setupAdapter, which binds it.
        orders = activity.orderList;
        initViews();
        setupAdapter();
        return rootView;
    }

    private void setupToolbar()
    {
        activity.setTitle2("O R D E R \u00a0C O N F I R M A T I O N");
        activity.setBackArrowListener(this::onToolbarNavigate);
        activity.setInfoVisible(true);
    }

    private void initViews()
    {
        recyclerView = rootView.findViewById(R.id.rvSmartExecConfirmOrderList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        editOrderDetailsLayout = rootView.findViewById(R.id.llEditOrderDetails);
        confirmOrderLayout = rootView.findViewById(R.id.llConfirmOrder);
        confirmOrderText = rootView.findViewById(R.id.tvSmartExecConfirmOrder);

        // Passes the count and a plural suffix, e.g. 3 orders give (3, "S") and 1 order gives (1,
        // ""); an empty list also gets "S".
        confirmOrderText.setText(getString(R.string.confirm_order_s, orders.size(), (orders.size() == 1 ? "" : "S")));
        editOrderDetailsLayout.setOnClickListener(this);
        confirmOrderLayout.setOnClickListener(this);
    }

    private void setupAdapter()
    {
        adapter = new ConfirmOrderAdapter(getActivity(), orders);
        recyclerView.setAdapter(adapter);
    }

    private void onToolbarNavigate(View v)
    {
        activity.showScreen(OrderScreen.ORDER_LIST_SCREEN);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.llEditOrderDetails:
                activity.showScreen(OrderScreen.ORDER_LIST_SCREEN);
                break;
            case R.id.llConfirmOrder:
                if (NetworkUtils.isNetworkConnected(getActivity()))
                {
                    // Disabling and detaching the listener stops a second tap from starting
                    // another session check and placing the same orders twice.
                    confirmOrderLayout.setEnabled(false);
                    confirmOrderLayout.setClickable(false);
                    confirmOrderLayout.setOnClickListener(null);
                    // Placement continues only from onSuccess2; on failure the confirm row is
                    // re-armed so the user can try again.
                    AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true,
                            new AppHelper2.SessionCallback()
                            {
                                @Override
                                public void onSuccess2()
                                {
                                    checkMarketStatus();
                                }

                                @Override
                                public void onFailure()
                                {
                                    ViewUtils2.hideKeyboard(getActivity());
                                    confirmOrderLayout.setEnabled(true);
                                    confirmOrderLayout.setClickable(true);
                                    confirmOrderLayout.setOnClickListener(VallaTiaConfirmFragment.this);
                                }
                            });
                }
                else
                {
                    TradeDialogs.showNoNetworkAlert(getActivity());
                    // The row was not disabled on this path; these calls just leave it in its
                    // normal clickable state.
                    confirmOrderLayout.setEnabled(true);
                    confirmOrderLayout.setClickable(true);
                    confirmOrderLayout.setOnClickListener(this);
                }
                break;
        }
    }

    /**
     * Runs once placedCount reaches orderCount, from onOrderAction or placeNextOrder; it pushes
     * the final count to the progress dialog before closing it, then offers two choices.
     */
    private void showOrderStatusDialog()
    {
        orderTracker.updateProgress(placedCount);
        orderTracker.dismissDialog();
        TradeDialogs dialogs = new TradeDialogs(activity);
        dialogs.showTwoButtonAlert(activity, "Order Status", getString(R.string.smart_exec_order_status),
                "Order Status", "Place More", false);
        dialogs.setBankListener(new TradeDialogs.BankListener()
        {
            @Override
            public void onYes(Dialog dialog)
            {
                dialog.dismiss();
                // Clearing the activity's list also empties this fragment's orders, since both
                // fields hold the same list.
                activity.orderList.clear();
                activity.showScreen(OrderScreen.NO_ORDER_SCREEN);
                finishOrderFlow();
            }

            @Override
            public void onNo(Dialog dialog)
            {
                dialog.dismiss();
                openOrderBook();
            }
        });
    }

    /**
     * Called from onYes right after the order list is cleared, so maxOrders is 0 there; when the
     * size equals AppHelper2's themeIndex a limit toast is shown and no event is sent. Otherwise
     * the application's orderFlowActive flag is set and event 6 goes out with a fresh empty ticket
     * through OrderTicket's static callback.
     */
    private void finishOrderFlow()
    {
        int maxOrders = activity.orderList.size();
        if (maxOrders == AppHelper2.getInstance().themeIndex)
        {
            SmartExecHelper helper = new SmartExecHelper();
            helper.showOrderLimitToast(getActivity());
            return;
        }
        MyApplication.getInstance().orderFlowActive = true;
        OrderTicket ticket = new OrderTicket();
        OrderTicket.callback.onOrderEvent((short) 6, ticket);
    }

    /**
     * Finishes every activity in BaseActivity.activities except the one at index 0, then sends
     * event 20 with a ticket carrying the segment chosen in checkMarketStatus and the label "Order
     * Book".
     */
    private void openOrderBook()
    {
        for (int i = 1; i < BaseActivity.activities.size(); i++)
            BaseActivity.activities.get(i).finish();
        OrderTicket ticket = new OrderTicket();
        ticket.segment = marketSegment;
        ticket.exchange = "Order Book";
        OrderTicket.callback.onOrderEvent((short) 20, ticket);
    }

    /**
     * Each callback counts as one placed order whatever its action, title or message, since none
     * of the parameters are read, so a rejected order still advances the count.
     */
    @Override
    public void onOrderAction(String action, String title,
                              String msg, String path, IEquityOrder order)
    {
        LogHelper.logError("SmartExec", "Order Placed");
        placedCount += 1;
        // With the split flag at 1 all orders have already been sent, so this branch only updates
        // progress; the other branch drives placement by starting the next order from here.
        if (FeatureRegistry.getInstance().flags.get(FeatureSetting.SplitOrderFlag) == 1)
        {
            if (placedCount == orderCount)
            {
                showOrderStatusDialog();
            }
            else
            {
                orderTracker.updateProgress(placedCount);
            }
        }
        else
        {
            // Trace with 3 orders: callbacks raise placedCount to 1 and 2, each updating progress
            // and starting the next order; the third makes it 3, equal to orderCount, and opens
            // the status dialog.
            if (placedCount == orderCount)
            {
                showOrderStatusDialog();
            }
            else
            {
                orderTracker.updateProgress(placedCount);
                placeNextOrder();
            }
        }
    }

    /**
     * Collects the price-data segments and exchanges of all orders, picks the segment code used
     * later by openOrderBook, then asks for market status and starts placement only if a market is
     * open.
     */
    private void checkMarketStatus()
    {
        HashSet<ExchangeSegment> marketStatusValue = new HashSet<>();
        HashSet<Exchanges> marketStatuses = new HashSet<>();
        for (VallaTiaModel orderInfo : orders)
        {
            marketStatusValue.add(orderInfo.scrip.getPriceData());
            marketStatuses.add(orderInfo.scrip.getExchange());
        }
        // Priority rule: any FNO order gives 1, else any COMMODITY order gives 4, else 3; a mix of
        // FNO and COMMODITY orders therefore gives 1.
        if (marketStatusValue.contains(ExchangeSegment.FNO))
        {
            marketSegment = 1;
        }
        else if (marketStatusValue.contains(ExchangeSegment.COMMODITY))
        {
            marketSegment = 4;
        }
        else
        {
            marketSegment = 3;
        }
        ArrayList<Exchanges> segments = new ArrayList<>(marketStatuses);
        Pair<Boolean, String> statusInfo = OrderUtils.fetchMarketStatuses(getActivity(), segments, new ExchangeDataTask.Callback()
        {
            @Override
            public void onResult(short status)
            {
                // The status argument is not read; the decision comes only from the exchange
                // status map in AppConfig.
                boolean isMarketOpen = false;
                HashMap<String, String> map = AppConfig.getInstance().getExchangeStatusMap();
                if (map == null)
                {
                    return;
                }
                for (String key : map.keySet())
                {
                    for (Exchanges ex : marketStatuses)
                    {
                        // Map keys and values must be numeric strings, since Integer.parseInt
                        // throws on anything else; a key matches when it equals an order
                        // exchange's value.
                        if (ex.getValue() == Integer.parseInt(key))
                        {
                            int statusValue = Integer.parseInt(map.get(key));
                            // A single matching exchange with status 1, 11 or 3 is enough to treat
                            // the market as open, even if other exchanges in the orders are not;
                            // the break leaves only the inner loop, but the flag stays true.
                            if (statusValue == 1 || statusValue == 11 || statusValue == 3)
                            {
                                isMarketOpen = true;
                                break;
                            }
                        }
                    }
                }
                if (isMarketOpen)
                {
                    startPlacingOrders();
                }
                else
                {
                    confirmOrderLayout.setEnabled(true);
                    confirmOrderLayout.setClickable(true);
                    confirmOrderLayout.setOnClickListener(VallaTiaConfirmFragment.this);
                    TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Market is closed.");
                }
            }

            @Override
            public void onFailure()
            {
                // The callback can arrive after the fragment has left its activity, so it stops
                // here before touching views or showing a toast.
                if (getActivity() == null)
                {
                    return;
                }
                AppHelper2.getInstance().hideProgress();
                Toast.makeText(getActivity(), "Oops, something went wrong!\nTry again",
                        Toast.LENGTH_SHORT).show();
                confirmOrderLayout.setEnabled(true);
                confirmOrderLayout.setClickable(true);
                confirmOrderLayout.setOnClickListener(VallaTiaConfirmFragment.this);
            }
        });
        // The returned pair gives an immediate answer: true starts placement now, and the exact
        // "Market is closed." text re-arms the row and alerts; any other result does nothing more
        // here, leaving the next step to the callback.
        if (statusInfo.first)
        {
            startPlacingOrders();
        }
        else if (statusInfo.second.equalsIgnoreCase("Market is closed."))
        {
            confirmOrderLayout.setEnabled(true);
            confirmOrderLayout.setClickable(true);
            confirmOrderLayout.setOnClickListener(VallaTiaConfirmFragment.this);
            TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Market is closed.");
        }
    }

    /**
     * Compares orders by the model's marketSegment using its natural ordering; Collections.sort is
     * stable, so orders with equal segments keep their list order.
     */
    private static int compareByOrderKey(VallaTiaModel o1, VallaTiaModel o2)
    {
        return o1.marketSegment.compareTo(o2.marketSegment);
    }

    /**
     * Resets the run state, sorts a copy of orders, shows the progress dialog sized to the order
     * count, and picks split or sequential placement from the SplitOrderFlag setting.
     */
    private void startPlacingOrders()
    {
        orderCount = orders.size();
        sortedOrders = new ArrayList<>(orders);
        Collections.sort(sortedOrders, (o1, o2) -> {
            int res = compareByOrderKey(o1, o2);
            return (res != 0 ? res : 0);
        });
        placedCount = 0;
        // With no orders the progress dialog and tracker are never created, and a toast is shown.
        if (orderCount > 0)
        {
            orderTracker = new SmartExecHelper();
            orderTracker.showSplitDialog(activity, orderCount);
            if (FeatureRegistry.getInstance().flags.get(FeatureSetting.SplitOrderFlag) == 1)
            {
                placeOrdersSplit();
            }
            else
            {
                placeNextOrder();
            }
            // Runs after placement has started, so sortedOrders is ready to be counted by
            // exchange.
            logConfirmOrder();
        }
        else
        {
            Toast.makeText(getActivity(), "No Order to place.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses placedCount as the index, so each call sends the next order in sorted order; with 2
     * orders it sends index 0, then index 1 after the first callback, and after the second
     * callback placedCount equals orderCount.
     */
    private void placeNextOrder()
    {

        if (placedCount < orderCount)
        {
            VallaTiaModel nextOrder = sortedOrders.get(placedCount);
            // Passing this as the callback makes the order report back through onOrderAction,
            // which keeps the chain going.
            nextOrder.order.init(getActivity(), this);
        }
        else
        {
            showOrderStatusDialog();
        }
    }

    // Places all orders at once, pausing before the first sell order
    private void placeOrdersSplit()
    {
        // Only the first SELL in sorted order is delayed, and every order before or after it is
        // sent without waiting. The wait is shortcutCount milliseconds, or 2000 ms when
        // shortcutCount is 0. That SELL and every order after it are posted to the main thread
        // after that delay, so the calling thread is not blocked.
        boolean isFirst = true;
        for (int i = 0; i < sortedOrders.size(); i++)
        {
            VallaTiaModel orderInfo = sortedOrders.get(i);
            if (orderInfo.buySellType == OrderSide.SELL && isFirst)
            {
                isFirst = false;
                // The tail from the first SELL onward is copied into its own list so the delayed
                // task works on a fixed snapshot rather than a view of sortedOrders.
                final ArrayList<VallaTiaModel> remaining = new ArrayList<>(sortedOrders.subList(i, sortedOrders.size()));
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    for (VallaTiaModel pending : remaining)
                    {
                        // Uses the activity field captured in onCreateView instead of getActivity,
                        // as the task runs later on the main looper.
                        pending.order.init(activity, this);
                    }
                }, AppHelper2.getInstance().shortcutCount == 0 ? 2000 : AppHelper2.getInstance().shortcutCount);
                // Returning stops the loop so the SELL and the orders after it are sent only by
                // the delayed task, not a second time here.
                return;
            }
            // If the sorted list holds no SELL, every order is sent from this line with no delay.
            orderInfo.order.init(getActivity(), this);
        }
    }

    /**
     * Builds an analytics event from the per-exchange order counts in sorted order; e.g. two
     * orders on exchange A followed by one on B give "A_2_B_1_", trimmed to "A_2_B_1", and the
     * event "SE_confirm_order_3_A_2_B_1".
     */
    private void logConfirmOrder()
    {
        try
        {
            LinkedHashMap<String, Integer> orderExchanges = new LinkedHashMap<>();
            for (VallaTiaModel orderInfo : sortedOrders)
            {
                String exchange = orderInfo.scrip.getExchange().toString();
                if (orderExchanges.containsKey(exchange))
                {
                    int count = orderExchanges.get(exchange);
                    orderExchanges.put(exchange, count + 1);
                }
                else
                {
                    orderExchanges.put(exchange, 1);
                }
            }
            StringBuilder builder = new StringBuilder();
            for (String exchange : orderExchanges.keySet())
            {
                builder.append(exchange).append("_");
                builder.append(orderExchanges.get(exchange)).append("_");
            }
            // Drops the trailing underscore; an empty builder would make this throw, but the
            // method is only called when orderCount is above 0.
            String message = builder.substring(0, builder.length() - 1);
            SmartExecHelper.trackEvent(getActivity(), "SE_confirm_order_" + orderCount + "_" + message);
        }
        catch (Exception e)
        {
            // Logging failures are recorded and swallowed so they never interrupt order placement.
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Binds each model of the list passed in, the fragment's orders, to one confirmation row; it
     * holds the list reference rather than a copy.
     */
    private class ConfirmOrderAdapter extends RecyclerView.Adapter<ConfirmOrderAdapter.ConfirmOrderViewHolder>
    {
        Context context;
        ArrayList<VallaTiaModel> models;

        public ConfirmOrderAdapter(Context context, ArrayList<VallaTiaModel> models)
        {
            this.context = context;
            this.models = models;
        }

        @Override
        public void onBindViewHolder(ConfirmOrderViewHolder holder, int position)
        {
            VallaTiaModel orderInfo = models.get(position);
            // Prices use 4 decimals for CURRENCY scrips and 2 for all others.
            int decimal = 2;
            if (orderInfo.scrip.getPriceData() == ExchangeSegment.CURRENCY)
                decimal = 4;
            holder.scripNameText.setText(orderInfo.scrip.getScripCode());
            // The cast requires every scrip in the list to be a DerivativesScripInfo; any other
            // type throws ClassCastException while binding.
            DerivativesScripInfo scrip = (DerivativesScripInfo) orderInfo.scrip;
            OptionType optionType = scrip.getOptionType();
            String expDate = AppHelper2.getInstance().formatDate(scrip.getExpiryTime(), "dd-MMM-yyyy");
            // Option types other than XX and FUT get the type and the premium appended, giving a
            // label of the form "date type premium" with 2 or 4 decimals.
            if (optionType != OptionType.XX && optionType != OptionType.FUT)
            {
                expDate = expDate + " " + optionType.toString() + " " + ViewUtils2.formatFloat(scrip.getPremium(), decimal);
            }
            holder.expiryText.setText(expDate);
            holder.exchangeText.setText(Exchanges.getOrderString(orderInfo.scrip.getExchange().getValue()));
            holder.orderTypeText.setText(orderInfo.orderType.toString());
            holder.actionText.setText((CharSequence) OrderUtils.getActionLabels(orderInfo.buySellType, orderInfo.productType).first);
            holder.orderQtyText.setText(String.valueOf(orderInfo.scaledQty));
            // NF orders hide the disclosed quantity row; all other exchanges show it.
            if (orderInfo.scrip.getExchange() == Exchanges.NF)
            {
                holder.disclosedQtyRow.setVisibility(View.GONE);
            }
            else
            {
                holder.disclosedQtyRow.setVisibility(View.VISIBLE);
                holder.disclosedQtyText.setText(String.valueOf(orderInfo.discloseQty));
            }
            // A price parsing to 0 is labelled "Market", any other value "Limit"; orderPrice must
            // be a numeric string or parseDouble throws.
            if (Double.parseDouble(orderInfo.orderPrice) == 0)
            {
                holder.priceTypeText.setText("Market");
            }
            else
            {
                holder.priceTypeText.setText("Limit");
            }
            holder.orderPriceText.setText(ViewUtils2.formatString(orderInfo.orderPrice, decimal));
            holder.triggerPriceText.setText(ViewUtils2.formatString(orderInfo.triggerPrice, decimal));
            holder.validityText.setText(orderInfo.orderValidity.toString());
            // Both GTD validities show the validity date, and only FNO scrips among them also show
            // the terms link.
            if (orderInfo.orderValidity == Validity.MyGTD || orderInfo.orderValidity == Validity.GTD)
            {
                holder.validityDateLayout.setVisibility(View.VISIBLE);
                holder.validityDateText.setText(AppHelper2.getInstance().formatDate(orderInfo.orderValidityDate, "dd-MMM-yyyy"));
                if (orderInfo.scrip.getPriceData() == ExchangeSegment.FNO)
                {
                    holder.myGtdTncText.setVisibility(View.VISIBLE);
                    if (getActivity() != null)
                        OrderUtils.setupTncLink(getActivity(), holder.myGtdTncText, ExchangeSegment.FNO);
                }
                else
                {
                    holder.myGtdTncText.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.validityDateLayout.setVisibility(View.GONE);
                holder.myGtdTncText.setVisibility(View.GONE);
            }
            // Bracket orders show both legs, with the leg labels swapped by side, plus book-profit
            // and stop-loss prices; other order types hide them.
            if (orderInfo.orderType == OrderType.Bracket)
            {
                holder.leg2Layout.setVisibility(View.VISIBLE);
                holder.leg1Text.setVisibility(View.VISIBLE);
                if (orderInfo.buySellType == OrderSide.BUY)
                {
                    holder.leg1Text.setText(R.string.leg1Buy);
                    holder.leg2Text.setText(R.string.leg2Sell);
                }
                else
                {
                    holder.leg1Text.setText(R.string.leg1Sell);
                    holder.leg2Text.setText(R.string.leg2Buy);
                }
                holder.bookProfitText.setText(ViewUtils2.formatDouble(orderInfo.bookProfitPrice, decimal));
                holder.stopLossText.setText(ViewUtils2.formatDouble(orderInfo.stopLossPrice, decimal));
            }
            else
            {
                holder.leg2Layout.setVisibility(View.GONE);
                holder.leg1Text.setVisibility(View.GONE);
            }
        }

        @Override
        public ConfirmOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_smart_execution_order_confirm, parent, false);
            return new ConfirmOrderViewHolder(itemView);
        }

        @Override
        public int getItemCount()
        {
            return models.size();
        }

        /**
         * Looks up all row views once when the row is created so onBindViewHolder can set them
         * without repeated findViewById calls.
         */
        public class ConfirmOrderViewHolder extends RecyclerView.ViewHolder
        {
            CustomTextView scripNameText;
            CustomTextView expiryText;
            CustomTextView exchangeText;
            CustomTextView orderTypeText;
            CustomTextView actionText;
            CustomTextView orderQtyText;
            CustomTextView disclosedQtyText;
            CustomTextView priceTypeText;
            CustomTextView orderPriceText;
            CustomTextView triggerPriceText;
            CustomTextView validityText;
            TableRow disclosedQtyRow;
            LinearLayout leg2Layout;
            CustomTextView leg1Text;
            CustomTextView leg2Text;
            CustomTextView bookProfitText;
            CustomTextView stopLossText;
            LinearLayout validityDateLayout;
            CustomTextView validityDateText;
            CustomTextView myGtdTncText;

            public ConfirmOrderViewHolder(View itemView)
            {
                super(itemView);
                scripNameText = itemView.findViewById(R.id.tvScripName);
                expiryText = itemView.findViewById(R.id.tvExpireDateOptionType);
                exchangeText = itemView.findViewById(R.id.tvExchange);
                orderTypeText = itemView.findViewById(R.id.tvOrderType);
                actionText = itemView.findViewById(R.id.tvAction);
                orderQtyText = itemView.findViewById(R.id.tvOrderQty);
                disclosedQtyText = itemView.findViewById(R.id.tvDisclosedQty);
                priceTypeText = itemView.findViewById(R.id.tvPriceType);
                orderPriceText = itemView.findViewById(R.id.tvOrderPrice);
                triggerPriceText = itemView.findViewById(R.id.tvTriggerPrice);
                validityText = itemView.findViewById(R.id.tvValidity);
                disclosedQtyRow = itemView.findViewById(R.id.tblDisQty);
                leg2Layout = itemView.findViewById(R.id.llLeg2View);
                leg1Text = itemView.findViewById(R.id.tvLeg1);
                leg2Text = itemView.findViewById(R.id.tvLeg2);
                bookProfitText = itemView.findViewById(R.id.tvBookProfit);
                stopLossText = itemView.findViewById(R.id.tvStopLoss);
                validityDateLayout = itemView.findViewById(R.id.llValidityDate);
                validityDateText = itemView.findViewById(R.id.tvValidityDate);
                myGtdTncText = itemView.findViewById(R.id.tvMyGtdTnc);
            }
        }

    }
}
