/*
 * Runs the order screen for a multi-leg research strategy. onCreate builds one StrategyOrderModel
 * per leg from either of two intent bundles. buildOrderKey then forms a feed path and starts a
 * Handler-driven poll that fetches market records through RecordListTask, and onResult copies
 * those records into the legs and into the adapter's bound text views. Placing orders first checks
 * the network and the market status, then submitLegs builds and validates one order per leg and
 * opens MultiOrderConfirmationActivity; a successful result closes this screen. Polling stops in
 * onPause and restarts in onResume.
 */
package com.zenmera.androidsharemobile.research.controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.NormalOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.research.models.ResearchModel;
import com.zenmera.androidsharemobile.research.models.StrategyModel;
import com.zenmera.androidsharemobile.research.models.StrategyOrderModel;
import com.zenmera.androidsharemobile.research.models.StrategyOrderModelNew;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;

import app.master2.ScripRepository;

import app.dialog.TradeDialogs;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.TripleHolder;

import app.order2.OrderCallback;
import app.order2.OrderFactory;
import app.order2.OrderField;
import app.order2.OrderSide;
import app.order2.OrderAction;
import app.order2.OrderType;
import app.order2.OrderUtils;
import app.order2.ProductType;
import app.order2.Validity;

import app.trading.ServiceUrls;

import app.service.AppHelper2;

import app.enums.ExchangeSegment;

import app.orderconfirm.BrokerageEstimator;

import app.adapters.StrategyOrderAdapter;

import app.research.net.RecordListTask;

import analytics.FirebaseTracker;

import market.data.ExchangeDataTask;

import quote2.MarketData;

import java.util.ArrayList;
import java.util.List;

public class StrategyOrderWindow extends BaseActivity implements RecordListTask.RecordListCallback, ExchangeDataTask.Callback, OrderCallback {

    private StrategyModel strategy;
    /**
     * Holds the leg list and boundTextViews, and onResult updates those views by position.
     */
    StrategyOrderAdapter legAdapter;
    private ArrayList<StrategyOrderModel> orderModels;
    /**
     * Set to the adapter's own list when placing orders, so each validated order is attached to
     * the same models the adapter shows.
     */
    ArrayList<StrategyOrderModel> legOrders;

    private int redColor;
    private int greenColor;
    private int grayColor;

    /**
     * The order being built for the leg at currentLegIndex. It is set to null after each leg takes
     * it, so the next leg gets a new object.
     */
    private IEquityOrder currentOrder;
    ArrayList<StrategyOrderModelNew> newStrategyOrders;
    private String orderKey = "";
    /**
     * True while a RecordListTask is in flight. onResult, onError or the offline path clears it,
     * so at most one feed request runs at a time.
     */
    private boolean requestPending = false;
    private int currentLegIndex = 0;
    /**
     * Lets the first feed response seed each leg's price and rebind the list once; later responses
     * do neither.
     */
    private boolean firstFeedLoad = true;
    private Handler handler;
    RecyclerView orderLegList;
    /**
     * Each run reschedules itself. When idle it runs again 1 s later and sends a request only if
     * orderKey is non-empty. While a request is still pending it checks again after 100 ms
     * instead, so a new request waits for the previous answer.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!requestPending) {
                handler.postDelayed(pollRunnable, 1000);

                if (!orderKey.equals("")) {
                    requestPending = true;
                    requestOrderKey();
                }
            } else {
                // Retry scheduling sooner
                handler.postDelayed(pollRunnable, 100);
            }
        }
    };

    private void requestOrderKey() {
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            // The answer comes back through onResult(List, int), which compares the tertiary code
            // sent here against the current one.
            new RecordListTask(orderKey, ResearchOrderHelper.getInstance().tertiaryCode, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // When offline, the flag is cleared and the poll loop stops for good. Only
            // restartPolling, called from onResume, the clear button or buildOrderKey, starts it
            // again.
            requestPending = false;
            stopPolling();
            TradeDialogs.showNoNetworkAlert(this);
        }
    }

    private void placeAllOrders() {

        if (NetworkUtils.isNetworkConnected(this)) {
            AppConfig.getInstance().showProgress(this, false);
            // Market status is fetched for the first leg's exchange only. When first is false
            // nothing is submitted here, and onResult(short) is where a received status leads to
            // submission.
            Pair<Boolean, String> isMarketOpen = OrderUtils.fetchMarketStatus(this, legOrders.get(0).calldata.iScrip.getExchange(), this);
            if (isMarketOpen.first)
                submitLegs(OrderType.Normal);
        } else {
            TradeDialogs.showNoNetworkAlert(this);
        }
    }

    /**
     * Builds the feed path from every leg that has a scrip, appending its exchange value and its
     * getQuantity value followed by a comma. Legs with a null scrip are skipped.
     */
    private void buildOrderKey() {
        orderKey = "";
        StringBuilder orderkeys = new StringBuilder();
        for (ResearchModel leg : strategy.strategyLegs) {

            if (leg.iScrip == null)
                continue;
            orderkeys.append(leg.iScrip.getExchange().getValue()).append(leg.iScrip.getQuantity()).append(",");
        }

        String bitValue = FeedBit.getBitValue(FeedBit.FEED_ORDERS);
        long orderBits = ByteConverter.parseBinary(bitValue);
        int bitLength = bitValue.length();
        // Drops the trailing comma, so "A,B," becomes "A,B".
        orderkeys = new StringBuilder(orderkeys.substring(0, orderkeys.length() - 1));

        String appName = ServiceUrls.getLiveFeedUrl();

        // feed path: base url, feed bits, bit count, then the comma separated leg keys
        orderKey = appName + orderBits + "/" + bitLength + "/" + orderkeys;

        // Restarting means the new key is requested at once, not after the next 1 s tick.
        restartPolling();
    }

    private void openConfirmation() {
        FirebaseTracker.getInstance(getApplicationContext()).logEventWithParams("research_place_order", null);
        Intent intent = new Intent(this, MultiOrderConfirmationActivity.class);
        intent.putParcelableArrayListExtra("orderData", legOrders);
        startActivityForResult(intent, 111);
    }

    private void submitLegs(OrderType orderType) {

        AppConfig.getInstance().hideProgress();

        for (int currentlag = 0; currentlag < legOrders.size(); currentlag++) {
            currentLegIndex = currentlag;

            if (currentOrder != null) {
                // The existing order object is reused only when its type matches the requested
                // one; otherwise the factory makes a new one.
                if (currentOrder.getOrderType() != orderType) {
                    currentOrder = OrderFactory.getInstance().createOrder(this, this, orderType);
                }
            } else
                currentOrder = OrderFactory.getInstance().createOrder(this, this, orderType);

            // Loads the current leg into currentOrder first, so validateOrder checks that leg's
            // quantity, price and side.
            placeLegOrder(currentOrder.getOrderType());

            TripleHolder<Boolean, String, OrderField> orderError = currentOrder.validateOrder(this, this);
            // Stops at the first invalid leg. Legs before it keep their orders, and the
            // confirmation screen is not opened.
            if (!orderError.getFirst()) {
                showOrderError(orderError);
                return;
            }

            legOrders.get(currentLegIndex).iEquityOrder = currentOrder;
            // Without this reset every leg would be loaded into, and hold, the same order object.
            currentOrder = null;

            // The confirmation opens only once, after the last leg has validated.
            if (legOrders.size() - 1 == currentLegIndex) {
                openConfirmation();
            }

        }
    }

    @Override
    public void onResult(short marketStatus) {
        // Only statuses 1, 11 and 3 lead to submission; any other value hides progress and shows a
        // market-closed alert.
        if (marketStatus == 1 || marketStatus == 11 || marketStatus == 3) {
            submitLegs(OrderType.Normal);
        } else {
            AppHelper2.getInstance().hideProgress();
            TradeDialogs.showSingleButtonAlert(this, "Alert", "Market is closed.");
        }

    }

    @Override
    public void onFailure() {
        AppConfig.getInstance().hideProgress();
        Toast.makeText(this, "Oops, something went wrong!\nTry again", Toast.LENGTH_SHORT).show();
    }

    /**
     * For non-cash scrips the quantity must be a whole multiple of the lot size. With qty 130 and
     * lot 50, the remainder 30 suggests 100.0 or 150.0; with qty 30, lower is 0, so the minimum
     * lot message appears instead. Currency quantities are sent as a lot count, so 100 with lot 50
     * becomes "2". Any exception, such as a non-numeric quantity, is logged and no estimate is
     * shown.
     */
    private void checkLotSizeAndOpen(String buySellType, String quantity, String price, IScrip iScrip) {
        try {
            if (iScrip.getPriceData() != ExchangeSegment.CASH) {
                DerivativesScripInfo scripInfo = (DerivativesScripInfo) iScrip;
                int lotSize = scripInfo.getMarketLotCount(this, true);
                long qty = Long.parseLong(quantity);
                float remainder = qty % lotSize;
                if (remainder != 0.0f) {
                    float lower = qty - remainder;
                    float upper = qty + (lotSize - remainder);
                    if (lower == 0.0f) {
                        Toast.makeText(StrategyOrderWindow.this, "Minimum Lot Size  should be " + scripInfo.getMarketLotCount(this, true) + "."
                                , Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(StrategyOrderWindow.this, "Invalid Lot Size. The Nearest Lot Sizes are " + lower + " or " + upper + "."
                                , Toast.LENGTH_LONG).show();
                    }
                    return;
                } else {
                    if (iScrip.getPriceData() == ExchangeSegment.CURRENCY)
                        quantity = String.valueOf(qty / lotSize);
                }
            }

            BrokerageEstimator.showBrokerageEstimate(StrategyOrderWindow.this, buySellType, quantity
                    , price, iScrip, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onError(int requestCode) {
        requestPending = false;
    }

    public void showOrderError(TripleHolder<Boolean, String, OrderField> orderError) {
        TradeDialogs.showSingleButtonAlert(this
                , "Alert"
                , (legOrders.get(currentLegIndex).calldata.iScrip.getSymbol() + " - " + orderError.getSecond()));
    }

    /**
     * Fills currentOrder with the leg's scrip, side, quantity and price, plus a NEW action, NORMAL
     * product and GFD validity. The FeedOrder is built from the leg's last price, previous close
     * and open price. The order is cast to NormalOrder, and nothing happens when currentOrder is
     * null.
     */
    public boolean placeLegOrder(OrderType orderType) {

        StrategyOrderModel model = legOrders.get(currentLegIndex);
        long orderQty = model.quantity;


        if (currentOrder != null) {
            Pair<OrderSide, ProductType> typeData = new Pair<>(model.buySellType, ProductType.NORMAL);
            OrderDetail orderDetail = OrderFactory.getInstance().createDetail(model.calldata.iScrip, orderType, OrderAction.NEW, typeData.first, typeData.second, Validity.GFD);
            FeedOrder mFeedOrder = new FeedOrder(model.calldata.feedInfo.getLastPrice(), model.calldata.feedInfo.getPreviousClose(), 0, model.calldata.feedInfo.getOpenPrice(), 0, 0, 0);
            ((NormalOrder) currentOrder).loadDetail(orderQty, 0, (double) model.price, 0.0, Long.parseLong(UserSession.getInstance().dpClientId1), mFeedOrder, orderDetail);

        }
        return false;
    }

    @Override
    public void onOrderAction(String buySellType, String quantity, String productType, String orderSource, IEquityOrder iEquityOrder) {

    }

    @Override
    public void onResult(List<MarketData> records, int tertiaryCode) {

        requestPending = false;

        // Responses carrying another tertiary code are ignored. requestPending is already cleared,
        // so polling carries on.
        if (tertiaryCode == ResearchOrderHelper.getInstance().tertiaryCode) {

            if (records.size() == 0) {
                return;
            }

            for (StrategyOrderModel orderModel : legAdapter.orders) {

                for (MarketData record : records) {
                    // A record is matched to a leg when its scrip code equals the leg's
                    // iScrip.getQuantity() value; one leg can receive several matching records.
                    if (orderModel.calldata.iScrip != null && record.getScripCode() == orderModel.calldata.iScrip.getQuantity()) {

                        if (orderModel.calldata.feedInfo == null)
                            orderModel.calldata.feedInfo = new MarketData();

                        // The old last price and previous close are copied into the incoming
                        // record before it replaces feedInfo. setPriceChangeColor below compares
                        // the new last price against this kept rangeValue.
                        record.rangeValue = orderModel.calldata.feedInfo.lastPrice;
                        record.dayLow = orderModel.calldata.feedInfo.getPreviousClose();

                        // Only the first response seeds price: buy legs take the high price, all
                        // others the open price. Later records leave price unchanged.
                        if (firstFeedLoad) {
                            if (orderModel.calldata.getRecommendation().equalsIgnoreCase("buy")) {
                                orderModel.price = record.getHighPrice();
                            } else {
                                orderModel.price = record.getOpenPrice();
                            }
                        }
                        orderModel.calldata.feedInfo = record;
                    }
                }
            }

            // each leg may have two bound views in order: price, then change
            if (legAdapter.boundTextViews.size() > 0) {
                int count = 0;
                for (int i = 0; i < legAdapter.orders.size(); i++) {
                    StrategyOrderModel orderModel = legAdapter.orders.get(i);

                    // count walks boundTextViews in step with the legs. For example, two legs with
                    // two views each map leg 0 to views 0 and 1, and leg 1 to views 2 and 3. A
                    // view is written only when its tag equals the leg's getQuantity value; on a
                    // mismatch count does not move, so that view is tried against the next leg.
                    if (orderModel.calldata.iScrip != null && count < legAdapter.boundTextViews.size() &&
                            (Integer) legAdapter.boundTextViews.get(count).getTag() == orderModel.calldata.iScrip.getQuantity()) {

                        if (orderModel.calldata.getRecommendation().equalsIgnoreCase("buy")) {
                            legAdapter.boundTextViews.get(count).setText(orderModel.calldata.feedInfo.formatHighPrice());
                        } else {
                            legAdapter.boundTextViews.get(count).setText(orderModel.calldata.feedInfo.formatOpenPrice());
                        }

                        // The price view is coloured by comparing the new last price with the
                        // previous one kept in rangeValue.
                        AppHelper2.getInstance().setPriceChangeColor(StrategyOrderWindow.this, orderModel.calldata.feedInfo.formatLastPrice()
                                , orderModel.calldata.feedInfo.rangeValue, orderModel.calldata.feedInfo.getLastPrice()
                                , orderModel.calldata.feedInfo.getPrecision(), legAdapter.boundTextViews.get(count), false);
                        count++;
                    }

                    if (orderModel.calldata.iScrip != null && count < legAdapter.boundTextViews.size() &&
                            (Integer) legAdapter.boundTextViews.get(count).getTag() == orderModel.calldata.iScrip.getQuantity()) {
                        legAdapter.boundTextViews.get(count).setText(orderModel.calldata.feedInfo.formatChange() + " (" + orderModel.calldata.feedInfo.formatChangePercent() + ")");

                        // The change view is coloured by comparing the last price with the
                        // previous close, using the three colours loaded in onCreate.
                        AppHelper2.getInstance().applyChangeColor(legAdapter.boundTextViews.get(count), orderModel.calldata.feedInfo.getPreviousClose()
                                , orderModel.calldata.feedInfo.getLastPrice(), redColor, greenColor, grayColor);

                        count++;
                    }

                }

            }

            // A full rebind happens once so the seeded prices appear. After that, feed updates
            // only touch the bound text views.
            if (firstFeedLoad) {
                legAdapter.notifyDataSetChanged();
                firstFeedLoad = false;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the confirmation request code, and only RESULT_OK closes this screen.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            this.finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.applyTheme(this);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        setContentView(R.layout.activity_strategy_order);
        setTitle("order");

        findViewById(R.id.clearOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing zeroes every leg's quantity and price. Polling is paused while the
                // bound views are dropped and the list rebinds, and restarting it sends a request
                // right away.
                for (StrategyOrderModel model : legAdapter.orders) {
                    model.quantity = 0;
                    model.price = 0;
                }

                stopPolling();
                legAdapter.boundTextViews.clear();
                legAdapter.notifyDataSetChanged();
                restartPolling();
            }
        });

        findViewById(R.id.placeOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                legOrders = legAdapter.orders;
                FirebaseTracker.getInstance(getApplicationContext()).logEventWithParams("research_execute", null);
                LogHelper.logInfo("abc", "starte " + legOrders);
                placeAllOrders();
            }
        });


        handler = new Handler();

        orderLegList = (RecyclerView) findViewById(R.id.listOrderLegs);
        orderLegList.setLayoutManager(new LinearLayoutManager(this));

        legAdapter = new StrategyOrderAdapter(this);
        legAdapter.setOrderClickListener((buySellType, quantity, price, iScrip) ->
                StrategyOrderWindow.this.checkLotSizeAndOpen(buySellType, quantity, price, iScrip));
        orderLegList.setAdapter(legAdapter);

        //get strategy data
        Bundle extras = getIntent().getExtras();

        // Accepts two input forms. "data" carries a StrategyModel directly. Otherwise "data1"
        // carries StrategyOrderModelNew entries, each resolved through ScripRepository by exchange
        // number and scrip code, and a StrategyModel is assembled from them so buildOrderKey works
        // the same for both.
        if (extras != null && extras.containsKey("data")) {

            Bundle newBundle = extras.getBundle("data");
            strategy = newBundle.getParcelable("researchModel");

            orderModels = new ArrayList<>();
            for (ResearchModel leg : strategy.strategyLegs) {
                StrategyOrderModel model = new StrategyOrderModel();
                model.calldata = leg;
                // A case-insensitive "buy" makes the leg BUY; any other recommendation makes it
                // SELL.
                model.buySellType = (leg.getRecommendation().equalsIgnoreCase("buy") ? OrderSide.BUY : OrderSide.SELL);
                orderModels.add(model);
                // An empty quantity leaves the leg at 0.
                if (!TextUtils.isEmpty(leg.getQuantity()))
                    model.quantity = Long.parseLong(leg.getQuantity());

                // A fresh MarketData gives onResult and the adapter a feedInfo to read before the
                // first record arrives.
                model.calldata.feedInfo = new MarketData();

                legAdapter.setOrders(orderModels);
            }

            buildOrderKey();
            setTitle("order (" + strategy.strategyLegs.size() + " Legs)");

        } else {
            Bundle newBundle1 = extras.getBundle("data1");
            newStrategyOrders = (ArrayList<StrategyOrderModelNew>) newBundle1.getSerializable("researchModelNew");

            strategy = new StrategyModel();
            strategy.strategyLegs = new ArrayList<>();

            orderModels = new ArrayList<>();
            for (StrategyOrderModelNew leg : newStrategyOrders) {
                StrategyOrderModel model = new StrategyOrderModel();
                ResearchModel researches = new ResearchModel(ScripRepository.getInstance().getScripInfo2(this
                        , Integer.parseInt(String.valueOf(Exchanges.getExchangeNumber(leg.getEx()))), Integer.parseInt(leg.getScripcode())));
                model.calldata = researches;
                model.calldata.setRecommendation(leg.getRecommandation());
                strategy.strategyLegs.add(researches);
                model.buySellType = (leg.getRecommandation().equalsIgnoreCase("buy") ? OrderSide.BUY : OrderSide.SELL);

                orderModels.add(model);
                if (!TextUtils.isEmpty(leg.getQuanity()))
                    model.quantity = Long.parseLong(leg.getQuanity());

                model.calldata.feedInfo = new MarketData();

                legAdapter.setOrders(orderModels);
            }

            buildOrderKey();
            setTitle("order (" + strategy.strategyLegs.size() + " Legs)");
        }


        // These colours are used by onResult when it colours the change text.
        redColor = ContextCompat.getColor(this, R.color.red);
        greenColor = AppHelper2.getInstance().getThemeColor(this, R.attr.feedGreenStyle);
        grayColor = ContextCompat.getColor(this, R.color.gray1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPolling();
    }

    @Override
    protected void onResume() {
        super.onResume();
        restartPolling();
    }

    /**
     * Pending callbacks are removed before running so only one poll chain is queued. The first run
     * happens right away on the calling thread.
     */
    public void restartPolling() {
        stopPolling();
        if (pollRunnable != null)
            pollRunnable.run();
    }

    public void stopPolling() {
        if (handler != null && pollRunnable != null)
            handler.removeCallbacks(pollRunnable);
    }

}
