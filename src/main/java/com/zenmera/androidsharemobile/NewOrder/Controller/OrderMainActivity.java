/*
 * Runs an order screen for one scrip. It shows the scrip's live quote and hosts the buy/sell form
 * that matches the scrip's exchange, and its tabs move the same instrument to another exchange or
 * switch to depth, chart and fundamentals views. While the activity is resumed, a handler loop
 * polls the price feed. Each answer refreshes the header and, after a scrip or tab change, seeds
 * the form's price once. Margin models loaded through MarginLoader sit in fields that
 * calculateRequiredMargin reads, and the consent callbacks post activation requests for two
 * optional products.
 */
package com.zenmera.androidsharemobile.NewOrder.Controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Charts.Controller.FragmentCharts;
import com.zenmera.androidsharemobile.NewOrder.MarginUtility.AllSegmentBalanceTask;
import com.zenmera.androidsharemobile.NewOrder.MarginUtility.MarginLoader;
import com.zenmera.androidsharemobile.NewOrder.MarginUtility.MaxTradeInfoModel;
import com.zenmera.androidsharemobile.NewOrder.MarginUtility.OptionMisPlusRiskPadding;
import com.zenmera.androidsharemobile.NewOrder.MarginUtility.ScripMarginModel;
import com.zenmera.androidsharemobile.NewOrder.MarginUtility.SpanCalculator;
import com.zenmera.androidsharemobile.NewOrder.Model.AllSegmentBalanceModel;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.WebViewDialogFragment;

import app.dialogs.DialogBoxes;
import analytics.AnalyticsEvents;
import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;
import broadcast.LocalBroadcastHelper;
import app.network.ParcelableResultListener;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.TripleHolder;
import ui.contract.ContractInfoFragment;
import app.dialog.TradeDialogs;
import app.enums.ExchangeSegment;
import feature.FeatureRegistry;
import app.feed2.FeedFetchTask;
import feedback.FeedbackUiState;
import feedback.SensorHelper;
import app.fundamentals.FundamentalsFragment;
import app.service.AppHelper2;
import app.dashboard.KeyDataFragment;
import app.marketdepth.MarketDepthFragment;
import app.master2.ScripRepository;
import app.order2.OrderAction;
import app.order2.OrderSide;
import app.order2.OrderType;
import app.order2.OrderUtils;
import app.order2.ProductType;
import app.orderconfirm.OrderConfirmationFragment;
import app.termsdialog.BcOrderForm;
import app.termsdialog.CurrencyOrderFormState;
import app.termsdialog.NcOrderForm;
import app.termsdialog.OrderFormState;
import app.termsdialog.OrderInfo;
import app.termsdialog.OrderInfoDetails;
import app.termsdialog.ResultCallback;
import app.trading.ScripListener;
import app.trading.ServiceUrls;
import app.util.AnalyticsLogTask;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeatureSetting;
import app.util.FeedBit;
import app.util.IpLocationTask;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OrderMainActivity extends BaseActivity
        implements View.OnClickListener, FeedFetchTask.FeedListener,
        ParcelableResultListener, StrikePriceTask.StrikePriceCallback, WebViewDialogFragment.ConsentListener {

    /**
     * Log tag taken from the runtime class name, so a subclass logs under its own name.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * The scrip the screen currently trades. onCreate takes it from the intent or from
     * orderDetail, changeScrip swaps it on an exchange switch, and onParcelableArrayResult
     * replaces it with a child's result. Most methods here dereference it without a null check, so
     * it must be set before the views are used.
     */
    public IScrip currentScrip;
    private TradeDialogs dialogHelper;
    /**
     * Created when the activity is constructed, so it posts to the main thread's looper;
     * feedPollTask reposts itself on it and stopFeedPolling removes it from it.
     */
    private final Handler handler = new Handler();

    /**
     * Exchange tabs. highlightExchangeButton styles these seven as one group, and
     * disableButtonsForModify switches some of them off while an existing order is modified.
     */
    Button nseButton;
    Button bseButton;
    Button nseFoButton;
    Button ncdxButton;
    Button mcxButton;

    /**
     * Content tabs, styled as one group of four by highlightTabButton.
     */
    Button tradeButton;
    Button marketDepthButton;
    Button chartsButton;
    Button fundamentalsButton;
    /**
     * These three layouts are toggled by updateLayoutVisibility; only one of them is meant to be
     * visible for a given segment.
     */
    LinearLayout normalOrderLayout;

    LinearLayout currencyLayout;
    LinearLayout commodityLayout;
    Button nseCurrencyButton;
    Button mseiButton;

    /**
     * Header views, filled by updateScripHeader (names) and updateQuoteValues (prices, time).
     */
    public TextView scripNameText;
    private TextView companyNameText;
    private TextView dateTimeText;
    private TextView seriesText;
    private TextView ltpText;

    /**
     * updateQuoteValues writes the feed's change into highValueText and its change percent into
     * lowValueText, and colours both against the previous close.
     */
    private TextView highValueText;
    private TextView lowValueText;
    private TextView bidValueText;
    private TextView offerValueText;

    /**
     * Formatted last, bid and offer prices from the latest feed answer. bidValue comes from
     * formatLimitPrice and offerValue from formatAveragePrice; onFeedLoaded resets all three to
     * "0" on an empty answer, and onClick and updateQuoteValues pass them to activeFragment.
     */
    public String ltpValue;
    private String bidValue;
    private String offerValue;
    /**
     * Feed request key. startFeedPolling rebuilds its prefix on every cycle before subscribeFeed
     * appends the scrip's exchange value and quantity, so the key never grows across polls and
     * always follows the current scrip.
     */
    private String feedSubscriptionKey = "";
    /**
     * Raw buy/sell string from the intent, or orderDetail's order type when the extra is absent;
     * it is passed to new forms as "BuySellType" and parsed again in replaceInnerFragment for
     * margin fetches.
     */
    private String buySellTypeString = "";
    /**
     * Side used for price seeding and margin. onCreate parses it from buySellTypeString;
     * setOrderSideFromString can change it later.
     */
    public OrderSide orderSide = OrderSide.BUY;
    /**
     * Present when the screen opens an existing order. Its scrip then overrides the intent scrip,
     * and its exchange field, compared against OrderAction values, decides modify locking and
     * whether the first price is seeded.
     */
    OrderDetail orderDetail;
    /**
     * The buttons are not bound yet when fields initialise, so this starts as null; initViews sets
     * it through highlightTabButton(tradeButton), and showTabForButton reads its label.
     */
    Button selectedTabButton = tradeButton;

    /**
     * Only the form matching the scrip's segment is kept: fundamentalsFragment holds the cash
     * form, keyDataFragment the derivative/currency form and contractInfoFragment the commodity
     * form. showTradeFragment nulls the others, and the balance and margin callbacks refresh
     * whichever is non-null.
     */
    private CashOrderFragment fundamentalsFragment;
    DerivativeCurrencyOrderFragment keyDataFragment;
    private CommodityOrderFragment contractInfoFragment;
    /**
     * Last form passed through replaceInnerFragment, held as a ScripListener.
     */
    private ScripListener quoteFragment;
    /**
     * True while the form still needs its first price. updateQuoteValues consumes it on the first
     * feed answer for the current scrip; onCreate, the exchange tabs and the trade tab set it
     * again.
     */
    public boolean isPendingInitialPrice;
    // Set once the user picks another action in the cash form.
    public boolean actionChanged;

    /**
     * Form state registered by child fragments through the setters below. The nseFoButton handler
     * reads optionListener's expiry, instrument and strike so the same contract is looked up on
     * the other exchange.
     */
    public OrderFormState optionListener;
    public OrderFormState scripMarginListener;
    /**
     * Child shown through showInnerFragment or showContractFragment; onParcelableArrayResult
     * forwards results to it.
     */
    private ParcelableResultListener innerQuoteListener;

    public BcOrderForm quoteListener;
    public NcOrderForm balanceListener;
    public OrderInfo spanModelListener;
    public OrderInfoDetails maxTradeListener;

    CurrencyOrderFormState marginListener;
    /**
     * Latest quote. It is replaced on each feed answer, or by an all-zero placeholder when the
     * answer is empty, and calculateOrderPrice uses its last price as the market reference.
     */
    public FeedOrder feedOrder;
    /**
     * Exchange of the shown scrip as set by the fragment helpers and tab handlers; the currency
     * and commodity paths assign it explicitly.
     */
    public Exchanges currentExchange;
    /**
     * Form that receives prices from header taps and from initial seeding; it is set with every
     * form swap and stays null until showTradeFragment has built a form.
     */
    private ResultCallback activeFragment;

    /**
     * Copy of the feed's order-number value, which updateQuoteValues also formats as the quote
     * time.
     */
    public long feedTimestamp;
    /**
     * Arguments built by showTradeFragment; showTabForButton reuses them for a new cash form when
     * all exchange tabs are shown.
     */
    private Bundle fragmentArgs;
    /**
     * Cash scrips keep the scrip quantity here; other segments use the repository lot size. Zero
     * skips the spot-price fetch.
     */
    private int lotSize;
    /**
     * Span figures from fetchMarginData; calculateRequiredMargin skips its span branches while
     * this is still null.
     */
    public SpanCalculator spanCalculator;
    /**
     * All-segment balance from the task started in onCreate; the forms read it when told to
     * update.
     */
    public AllSegmentBalanceModel allSegmentBalance;
    private ScrollView orderScrollView;
    /**
     * True only when an order detail arrived together with the isFromVallaTia extra.
     */
    boolean hasActiveOrder;

    public boolean isFromNotification = false;
    public boolean isOrderFromResearch = false;

    /**
     * Feature flags read once in onCreate; a value of 1 in the registry turns on margin fetching
     * and balance loading.
     */
    boolean isMarginRequired;
    boolean isBalanceRequired;

    /**
     * Scrip code, last price and an int from the spot lookup. changeScrip uses the price to pick
     * the nearest option contract; an empty spot answer stores price 0 with lotSize.
     */
    private TripleHolder<String, Float, Integer> spotPriceData;
    boolean isFromVallaTia;
    boolean isAddToPosition;
    boolean isRepeatOrder;
    /**
     * From the "isShowAllExchTab" extra; lets showTabForButton hand the existing order details to
     * a newly built cash form.
     */
    boolean showAllExchangeTabs = false;

    /**
     * Prefill values copied from the intent in readNotificationExtras; each stays null when its
     * extra is missing.
     */
    public String priceFromNotification;
    public String quantityFromNotification;
    public String triggerPriceFromNotification;
    public String bookProfitPriceFromNotification;
    public String stopLossPriceFromNotification;
    public OrderType orderTypeFromNotification;
    public ProductType productTypeFromNotification;

    /**
     * Margin models from fetchMarginData callbacks. They are not cleared on a scrip change, so an
     * estimate uses the previous scrip's values until the new callbacks arrive.
     */
    ScripMarginModel scripMargin;
    MaxTradeInfoModel maxTradeInfo;
    ArrayList<OptionMisPlusRiskPadding> misPlusRiskPadding;

    /**
     * Locks exchange tabs when the opened order is being modified, keyed on the order scrip's
     * exchange value. Each case disables the listed buttons; any other value, or a null scrip,
     * leaves every tab enabled. It never re-enables a button, so the lock lasts for the activity's
     * life.
     */
    private void disableButtonsForModify() {
        if (orderDetail.exchange == OrderAction.MODIFY) {
            IScrip scrip = orderDetail.scrip;
            if (scrip == null) return;

            switch (scrip.getExchange().getValue()) {
                case 11:
                    nseFoButton.setEnabled(false);
                    bseButton.setEnabled(false);
                    break;
                case 13:
                    mseiButton.setEnabled(false);
                    break;
                case 21:
                    nseFoButton.setEnabled(false);
                    nseButton.setEnabled(false);
                    break;
                case 12:
                case 22:
                    bseButton.setEnabled(false);
                    nseButton.setEnabled(false);
                    break;
                case 33:
                    nseCurrencyButton.setEnabled(false);
                    mseiButton.setEnabled(false);
                    break;

            }
        }
    }

    /**
     * Copies optional prefill extras from the launching intent. The two flags become true when
     * their key is present at all, whatever its value. Every other field is set only when its key
     * exists, so missing ones stay null. The quantity key is read as "qunatityFromNotification"
     * and a sender must use that exact key.
     */
    private void readNotificationExtras() {
        if (getIntent().hasExtra("isFromNotification")) {
            isFromNotification = true;
        }
        if (getIntent().hasExtra("isOrderFromResearch")) {
            isOrderFromResearch = true;
        }
        if (getIntent().hasExtra("qunatityFromNotification")) {
            quantityFromNotification = getIntent().getStringExtra("qunatityFromNotification");
        }
        if (getIntent().hasExtra("priceFromNotification")) {
            priceFromNotification = getIntent().getStringExtra("priceFromNotification");
        }
        if (getIntent().hasExtra("orderTypeFromNotification")) {
            orderTypeFromNotification = (OrderType) getIntent().getSerializableExtra("orderTypeFromNotification");
        }
        if (getIntent().hasExtra("productTypeFromNotification")) {
            productTypeFromNotification = (ProductType) getIntent().getSerializableExtra("productTypeFromNotification");
        }
        if (getIntent().hasExtra("triggerPriceFromNotification")) {
            triggerPriceFromNotification = getIntent().getStringExtra("triggerPriceFromNotification");
        }
        if (getIntent().hasExtra("stopLossPriceFromNotification")) {
            stopLossPriceFromNotification = getIntent().getStringExtra("stopLossPriceFromNotification");
        }
        if (getIntent().hasExtra("bookProfitPriceFromNotification")) {
            bookProfitPriceFromNotification = getIntent().getStringExtra("bookProfitPriceFromNotification");
        }

    }

    /**
     * One-element array passed as the ISCRIP_OBJECT_ARRAY argument to the quote fragments.
     */
    private Parcelable[] getScripParcelArray() {
        return new Parcelable[]{currentScrip};
    }

    /**
     * Picks the price a margin estimate is based on. A non-empty entered price always wins. With
     * no entered price but a positive reference price (calculateRequiredMargin passes the trigger
     * price here), a buy takes the higher of reference and feed last price and any other side the
     * lower: with reference 105 and feed 100, buy gives 105 and sell 100. With neither, the feed's
     * last price is used. A null or unparseable string is logged and yields 0.0.
     */
    private double calculateOrderPrice(String ltpValue, String lastLTP, OrderSide orderSide, FeedOrder feedOrder) {

        double priceCp = 0.0;

        try {

            double limitPrice = !TextUtils.isEmpty(ltpValue.trim()) ? Double.parseDouble(ltpValue.trim()) : 0.0;

            double lastPrice = !TextUtils.isEmpty(lastLTP.trim()) ? Double.parseDouble(lastLTP.trim()) : 0.0;
            if (limitPrice == 0.0 && lastPrice > 0.0) {
                if (orderSide == OrderSide.BUY) {
                    if (feedOrder.getLastPrice() > lastPrice) {
                        priceCp = feedOrder.getLastPrice();
                    } else {
                        priceCp = lastPrice;
                    }
                } else if (feedOrder.getLastPrice() > lastPrice) {
                    priceCp = lastPrice;
                } else {
                    priceCp = feedOrder.getLastPrice();
                }
            } else if (limitPrice == 0.0) {
                priceCp = feedOrder.getLastPrice();
            } else {
                priceCp = limitPrice;
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return priceCp;
    }

    /**
     * Resolves lotSize and starts the spot-price lookup with it. Cash scrips keep getQuantity();
     * other segments ask ScripRepository with a zero default. A zero result skips fetchCashLimit,
     * and an exception is logged, leaving lotSize at whatever was last assigned.
     */
    private void loadLotSize() {
        try {
            lotSize = currentScrip.getQuantity();
            if (currentScrip.getPriceData() != ExchangeSegment.CASH) {
                lotSize = ScripRepository.getInstance().getLotSize(this, currentScrip.getExchange().getValue(), currentScrip.getScripCode(), 0L);
            }
            if (0 != lotSize) {
                fetchCashLimit(lotSize);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Binds the views, so it must run after setContentView. Bid, offer and last price are made
     * clickable so onClick can push their value into the form, and the final call marks the trade
     * tab as selected, which also sets selectedTabButton.
     */
    private void initViews() {
        dialogHelper = new TradeDialogs(this);
        scripNameText = (TextView) findViewById(R.id.txtScripName);
        companyNameText = (TextView) findViewById(R.id.txtCompanyName);
        dateTimeText = (TextView) findViewById(R.id.txtDateTime);
        seriesText = (TextView) findViewById(R.id.txtSeries);
        ltpText = (TextView) findViewById(R.id.txtltp);
        highValueText = (TextView) findViewById(R.id.txtScripHighValue);
        lowValueText = (TextView) findViewById(R.id.txtScripLowValue);
        bidValueText = (TextView) findViewById(R.id.txtBidValue);
        offerValueText = (TextView) findViewById(R.id.txtOfferValue);
        nseButton = (Button) findViewById(R.id.btnNSE);
        bseButton = (Button) findViewById(R.id.btnBSE);
        nseFoButton = (Button) findViewById(R.id.btnNSEFO);
        ncdxButton = (Button) findViewById(R.id.btnNcdx);
        mcxButton = (Button) findViewById(R.id.btnMcx);
        tradeButton = (Button) findViewById(R.id.btnTrade);
        marketDepthButton = (Button) findViewById(R.id.btnMarketDepth);
        chartsButton = (Button) findViewById(R.id.btnCharts);
        fundamentalsButton = (Button) findViewById(R.id.btnFundamentals);
        normalOrderLayout = (LinearLayout) findViewById(R.id.normalOrderLayout);
        currencyLayout = (LinearLayout) findViewById(R.id.currencyLayout);
        commodityLayout = (LinearLayout) findViewById(R.id.comodityLayout);
        nseCurrencyButton = (Button) findViewById(R.id.btnNSECurrency);
        mseiButton = (Button) findViewById(R.id.btnMSEI);
        LinearLayout bidLayout = (LinearLayout) findViewById(R.id.linearLayoutBid);
        LinearLayout offerLayout = (LinearLayout) findViewById(R.id.linearLayoutOffer);
        bidLayout.setOnClickListener(this);
        offerLayout.setOnClickListener(this);
        ltpText.setOnClickListener(this);
        orderScrollView = (ScrollView) findViewById(R.id.scrollView2);
        highlightTabButton(tradeButton);
    }

    /**
     * A non-zero result means the scrip is not available on that exchange, as
     * validateExchangeScrip reads it.
     */
    private byte checkExchangeAvailable(int exchangeNo, String scripCode) {
        return ScripRepository.getInstance().isAvailableIndices2(this, exchangeNo, scripCode);
    }


    /**
     * Shows a non-order view (depth, chart, fundamentals, key data) in the inner container. The
     * fragment must implement ParcelableResultListener; otherwise the cast throws, the error is
     * logged and nothing is shown. commit() throws IllegalStateException after state has been
     * saved, which the same catch logs.
     */
    private void showInnerFragment(Fragment fragment, boolean toastMessage) {
        try {
            currentExchange = currentScrip.getExchange();
            innerQuoteListener = (ParcelableResultListener) fragment;
            Bundle args = new Bundle();
            args.putParcelableArray("ISCRIP_OBJECT_ARRAY", getScripParcelArray());
            args.putBoolean("showToast", toastMessage);
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.innerQuoteFrgment, fragment);
            transaction.commit();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Rebuilds the order form for the current scrip. With orderDetail, arguments carry
     * "OrderDetail" and "isRepeatOrder" and the order scrip's exchange picks the form; otherwise
     * they carry "Iscrip" and "BuySellType" from currentScrip. NC/BC get the cash form, NX/MX the
     * commodity form and everything else the derivative/currency form. Each branch clears the
     * other form fields, sets activeFragment and swaps through replaceInnerFragment, which also
     * fetches margin; the exchange tab is highlighted afterwards.
     */
    private void showTradeFragment() {
        try {
            fragmentArgs = new Bundle();
            if (null != orderDetail) {
                fragmentArgs.putParcelable("OrderDetail", orderDetail);
                fragmentArgs.putBoolean("isRepeatOrder", isRepeatOrder);
                disableButtonsForModify();
                // Only the order-detail path runs disableButtonsForModify, and only the
                // plain-scrip path relabels the fundamentals tab here; highlightExchangeButton
                // below relabels it in both paths.
                if (orderDetail.scrip.getExchange().getValue() == Exchanges.NC.getValue() || orderDetail.scrip.getExchange().getValue() == Exchanges.BC.getValue()) {
                    keyDataFragment = null;
                    contractInfoFragment = null;
                    fundamentalsFragment = new CashOrderFragment();
                    // quoteFragment is updated here only when already set; replaceInnerFragment
                    // assigns it unconditionally right after.
                    if (quoteFragment != null) {
                        quoteFragment = fundamentalsFragment;
                    }
                    fundamentalsFragment.setArguments(fragmentArgs);
                    activeFragment = fundamentalsFragment;
                    replaceInnerFragment(fundamentalsFragment);
                } else if (orderDetail.scrip.getExchange().getValue() == Exchanges.NX.getValue() || orderDetail.scrip.getExchange().getValue() == Exchanges.MX.getValue()) {
                    fundamentalsFragment = null;
                    keyDataFragment = null;
                    // updateLayoutVisibility reads currentScrip, not the order scrip; onCreate has
                    // made the two the same before this first runs.
                    updateLayoutVisibility();
                    contractInfoFragment = new CommodityOrderFragment();
                    if (quoteFragment != null) {
                        quoteFragment = contractInfoFragment;
                    }
                    contractInfoFragment.setArguments(fragmentArgs);
                    activeFragment = contractInfoFragment;
                    replaceInnerFragment(contractInfoFragment);
                } else {
                    fundamentalsFragment = null;
                    updateLayoutVisibility();
                    keyDataFragment = new DerivativeCurrencyOrderFragment();
                    if (quoteFragment != null) {
                        quoteFragment = keyDataFragment;
                    }
                    keyDataFragment.setArguments(fragmentArgs);
                    activeFragment = keyDataFragment;
                    replaceInnerFragment(keyDataFragment);
                    // Posting runs the scroll after the new form is laid out, so the scroll view
                    // lands on the top of the freshly inserted form.
                    orderScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            orderScrollView.fullScroll(View.FOCUS_UP);
                        }
                    });
                }
            } else {
                fragmentArgs.putParcelable("Iscrip", currentScrip);
                fragmentArgs.putString("BuySellType", buySellTypeString);
                if (currentScrip.getExchange().getValue() == Exchanges.NC.getValue() || currentScrip.getExchange().getValue() == Exchanges.BC.getValue()) {
                    keyDataFragment = null;
                    contractInfoFragment = null;
                    fundamentalsFragment = new CashOrderFragment();
                    activeFragment = fundamentalsFragment;
                    if (quoteFragment != null) {
                        quoteFragment = fundamentalsFragment;
                    }
                    fundamentalsFragment.setArguments(fragmentArgs);
                    replaceInnerFragment(fundamentalsFragment);
                    fundamentalsButton.setText("Fundamentals");
                } else if (currentScrip.getExchange().getValue() == Exchanges.NX.getValue() || currentScrip.getExchange().getValue() == Exchanges.MX.getValue()) {
                    fundamentalsFragment = null;
                    keyDataFragment = null;
                    updateLayoutVisibility();
                    contractInfoFragment = new CommodityOrderFragment();
                    if (quoteFragment != null) {
                        quoteFragment = contractInfoFragment;
                    }
                    contractInfoFragment.setArguments(fragmentArgs);
                    fundamentalsButton.setText("Contract Info");
                    activeFragment = contractInfoFragment;
                    replaceInnerFragment(contractInfoFragment);
                } else {
                    fundamentalsFragment = null;
                    updateLayoutVisibility();
                    keyDataFragment = new DerivativeCurrencyOrderFragment();
                    activeFragment = keyDataFragment;
                    if (quoteFragment != null) {
                        quoteFragment = keyDataFragment;
                    }
                    keyDataFragment.setArguments(fragmentArgs);
                    fundamentalsButton.setText("KeyData");
                    replaceInnerFragment(keyDataFragment);
                    orderScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            orderScrollView.fullScroll(View.FOCUS_UP);
                        }
                    });
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        // Highlights the tab for the scrip's exchange number; four cases also set currentExchange
        // explicitly. A number with no case leaves the previous highlight in place.
        if (null != currentScrip) {
            switch (Exchanges.getExchangeNumber(currentScrip.getExchange().toString())) {
                case 11:
                    highlightExchangeButton(nseButton);
                    break;
                case 12:
                case 22:
                    highlightExchangeButton(nseFoButton);
                    break;
                case 13:
                    currentExchange = Exchanges.RN;
                    highlightExchangeButton(nseCurrencyButton);
                    break;
                case 33:
                    currentExchange = Exchanges.RM;
                    highlightExchangeButton(mseiButton);
                    break;
                case 21:
                    highlightExchangeButton(bseButton);
                    break;
                case 32:
                    currentExchange = Exchanges.MX;
                    highlightExchangeButton(mcxButton);
                    break;
                case 42:
                    currentExchange = Exchanges.NX;
                    highlightExchangeButton(ncdxButton);
                    break;
            }
        }
    }

    /**
     * Pushes the current feedOrder into the header: text first, then one-time seeding, then
     * colours. While isPendingInitialPrice is set and the feed's segment equals the scrip's
     * exchange value, the form gets the offer for a buy or the bid for any other side, flagged
     * false rather than the true a tap sends, and the flag clears so later ticks leave the user's
     * price alone. A mismatched segment keeps the flag until a matching answer arrives. Any
     * failure is logged and reported.
     */
    private void updateQuoteValues() {
        try {
            ltpValue = feedOrder.formatLastPrice();
            bidValue = feedOrder.formatLimitPrice();
            offerValue = feedOrder.formatAveragePrice();
            feedTimestamp = feedOrder.getOrderNumber();
            float closeValue = feedOrder.getPreviousClose();
            String currentValue = "" + feedOrder.getLastPrice();
            bidValueText.setText(bidValue);
            offerValueText.setText(offerValue);
            ltpText.setText(ltpValue);
            highValueText.setText(feedOrder.formatChange());
            lowValueText.setText(feedOrder.formatChangePercent());
            if (isPendingInitialPrice
                    && currentScrip.getExchange().getValue() == feedOrder.getSegment()) {
                if (orderSide == OrderSide.BUY) {
                    activeFragment.onResult(offerValue, false);
                } else {
                    activeFragment.onResult(bidValue, false);
                }
                isPendingInitialPrice = false;
            }

            if (feedOrder != null) {
                if (feedOrder.getOrderNumber() > 0L) {
                    dateTimeText.setVisibility(View.VISIBLE);
                    String dateText = AppHelper2.getInstance().formatDate(feedOrder.getOrderNumber(), "dd-MMM-yyyy HH:mm:ss");
                    dateTimeText.setText(dateText);
                } else {
                    dateTimeText.setVisibility(View.GONE);
                }
            }
            // The last price goes through a string, so the float compared here equals
            // feedOrder.getLastPrice(); all three fields get the same up/down colour against the
            // previous close.
            ViewUtils2.setChangeColor(this, ltpText, closeValue, Float.parseFloat(currentValue));
            ViewUtils2.setChangeColor(this, highValueText, closeValue, Float.parseFloat(currentValue));
            ViewUtils2.setChangeColor(this, lowValueText, closeValue, Float.parseFloat(currentValue));

            setPriceColor(bidValueText, bidValue);
            setPriceColor(offerValueText, offerValue);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("setLtpValues", "Error", e, "TradeQuoteMainFragment");
        }
    }

    /**
     * Estimates margin for an order, returned with two decimals using the default locale; "0.00"
     * when no branch applies or an input is missing. netVal is quantity plus marketPro, and the
     * price comes from calculateOrderPrice. The branch is chosen by product type, then segment,
     * reading scripMargin, spanCalculator, maxTradeInfo and misPlusRiskPadding, which
     * fetchMarginData fills. scripMargin percentages are divided by 10000, so a stored 2000 acts
     * as 0.2. A non-numeric marketPro or qty throws out of this method.
     */
    String calculateRequiredMargin(ProductType productType, OrderSide orderSide, String price, String triggerPrice, String stopLoss, String qty, String marketPro) {

        double requiredMargin = 0;

        double protection = !TextUtils.isEmpty(marketPro) ? Double.parseDouble(marketPro) : 0.0;
        double orderPrice = calculateOrderPrice(price, triggerPrice, orderSide, feedOrder);
        double quantity = !TextUtils.isEmpty(qty) ? Double.parseDouble(qty) : 0.0;
        double netVal = quantity + protection;
        switch (productType) {
            case NORMAL: {
                // Cash normal orders are charged only for BUY or SAM: 10 shares at 200 with
                // buyMarginPercent 2000 give 10 × 200 × 0.2 = 400.00; a sell stays 0.
                if (currentScrip.getPriceData() == ExchangeSegment.CASH) {
                    if ((orderSide == OrderSide.BUY || orderSide == OrderSide.SAM) && scripMargin != null) {
                        requiredMargin = netVal * (orderPrice * scripMargin.buyMarginPercent / 10000.0);
                    }
                } else if (spanCalculator != null) {
                    // A bought CE/PE option is charged on its premium for the whole lot rather
                    // than on span: netVal 2 with lot count 50 at price 12 gives 2 × 50 × 12 =
                    // 1200; commodity options also multiply by the settlement price.
                    if (currentScrip instanceof DerivativesScripInfo
                            && ((DerivativesScripInfo) currentScrip).optionType.getValue() != OptionType.FUT.getValue()
                            && orderSide == OrderSide.BUY) {
                        // bought options are charged on the price of the whole lot, not on the span
                        if (currentScrip.getPriceData() == ExchangeSegment.COMMODITY) {
                            netVal = netVal * ((DerivativesScripInfo) currentScrip).getMarketLotCount(this, false) * ((DerivativesScripInfo) currentScrip).getSettlementPrice(this);
                        } else {
                            netVal = netVal * ((DerivativesScripInfo) currentScrip).getMarketLotCount(this, false);
                        }
                        requiredMargin = netVal * orderPrice;
                    } else if (!spanCalculator.getTotal().isEmpty()) {
                        if (orderSide == OrderSide.BUY && !spanCalculator.getTotal().isEmpty()) {
                            if (currentScrip.getPriceData() == ExchangeSegment.CURRENCY) {
                                requiredMargin = netVal * (Double.parseDouble(spanCalculator.getTotal()) / 1000.0);
                            } else {
                                requiredMargin = netVal * Double.parseDouble(spanCalculator.getTotal());
                            }
                        } else if (orderSide == OrderSide.SELL && !spanCalculator.getSellTotal().isEmpty()) {
                            if (currentScrip.getPriceData() == ExchangeSegment.CURRENCY) {
                                requiredMargin = netVal * (Double.parseDouble(spanCalculator.getSellTotal()) / 1000.0);
                            } else {
                                requiredMargin = netVal * Double.parseDouble(spanCalculator.getSellTotal());
                            }
                        }
                    }
                }
            }
            break;
            // Non-commodity big trades use macMarginPercent over 10000. Commodity ones need
            // maxTradeInfo: netVal 1, lot count 100, price 5000 and mcxFactor 10 give 50000, then
            // maxBigTradePercent 500000 over 1000000 halves it to 25000.
            case BIGTRADE: {
                if (currentScrip.getPriceData() != ExchangeSegment.COMMODITY && scripMargin != null) {
                    requiredMargin = netVal * orderPrice * (scripMargin.macMarginPercent / 10000.0);
                }
                if (currentScrip.getPriceData() == ExchangeSegment.COMMODITY && maxTradeInfo != null) {
                    requiredMargin = netVal * ((DerivativesScripInfo) currentScrip).getMarketLotCount(this, false) * orderPrice * (Double.parseDouble(String.valueOf(maxTradeInfo.mcxFactor)) / 100.0);
                    requiredMargin = requiredMargin * (maxTradeInfo.maxBigTradePercent / 1000000.0);
                }
            }
            break;
            // Computed only for a positive stop loss; an empty or zero stop loss leaves 0. Each
            // side takes the larger of the loss up to the stop plus padding (margin1) and a
            // minimum risk share (margin2).
            case BIGTRADEPLUS: {
                if (!stopLoss.isEmpty() && Double.parseDouble(stopLoss) > 0) {
                    double stopLossPrice = Double.parseDouble(stopLoss);

                    if (orderSide == OrderSide.BUY) {
                        double margin1 = 0.0;
                        double margin2 = 0.0;

                        if (currentScrip.getPriceData() == ExchangeSegment.CASH && scripMargin != null) {
                            // Cash buy example: price 100, stop 95, marketMPPadPercent 100 and
                            // netVal 10 give margin1 (100 − 95 + 1) × 10 = 60; minMPRiskPercent
                            // 1000 gives margin2 10 × 100 × 0.1 = 100, so 100 is returned.
                            margin1 = (orderPrice - stopLossPrice + ((scripMargin.marketMPPadPercent / 10000.0) * orderPrice)) * netVal;
                        } else if (currentScrip instanceof DerivativesScripInfo) {
                            if (((DerivativesScripInfo) currentScrip).getOptionType() == OptionType.CE ||
                                    ((DerivativesScripInfo) currentScrip).getOptionType() == OptionType.PE) {

                                // Option padding is a percentage of the stop price looked up for
                                // this side and stop, and the distance is scaled by lot count as
                                // well as netVal.
                                double x = orderPrice - stopLossPrice +
                                        (stopLossPrice *
                                                (OptionMisPlusRiskPadding.findRiskPadding(misPlusRiskPadding, orderSide, stopLossPrice) / 100.0));
                                margin1 = ((DerivativesScripInfo) currentScrip).getMarketLotCount(this, false) * netVal * x;
                            } else {
                                // Futures padding uses marketPaddingPercent over 1000000 and stays
                                // 0 until maxTradeInfo has arrived.
                                if (maxTradeInfo != null) {
                                    margin1 = (orderPrice - stopLossPrice + ((maxTradeInfo.marketPaddingPercent / 1000000.0) * orderPrice))
                                            * (netVal * ((DerivativesScripInfo) currentScrip).getMarketLotCount(this, false));
                                }
                            }
                        }

                        if (currentScrip.getPriceData() == ExchangeSegment.CASH && scripMargin != null) {
                            margin2 = (netVal * orderPrice) * (scripMargin.minMPRiskPercent / 10000.0);
                        } else if (currentScrip.getPriceData() == ExchangeSegment.FNO) {
                            if (spanCalculator != null && maxTradeInfo != null && !TextUtils.isEmpty(spanCalculator.getTotal()) && ((DerivativesScripInfo) currentScrip).getOptionType().getValue() == OptionType.FUT.getValue()) {
                                margin2 = (netVal * Double.parseDouble(spanCalculator.getTotal())) * (maxTradeInfo.maxBigTradePercent / 1000000.0);
                            }
                        }
                        requiredMargin = Math.max(margin1, margin2);
                    } else {

                        // Sells mirror the buy case with the distance taken as stop minus price.
                        // For non-cash scrips the floor uses the sell span total, read as "0" when
                        // empty, for every segment.
                        double margin1 = 0.0;
                        double margin2 = 0.0;

                        if (currentScrip.getPriceData() == ExchangeSegment.CASH && scripMargin != null) {
                            margin1 = (stopLossPrice - orderPrice + ((scripMargin.marketMPPadPercent / 10000.0) * orderPrice)) * netVal;
                        } else if (currentScrip instanceof DerivativesScripInfo) {
                            if (((DerivativesScripInfo) currentScrip).getOptionType() == OptionType.CE ||
                                    ((DerivativesScripInfo) currentScrip).getOptionType() == OptionType.PE) {

                                double x = stopLossPrice - orderPrice +
                                        (stopLossPrice *
                                                (OptionMisPlusRiskPadding.findRiskPadding(misPlusRiskPadding, orderSide, stopLossPrice) / 100.0));
                                margin1 = ((DerivativesScripInfo) currentScrip).getMarketLotCount(this, false) * netVal * x;
                            } else {
                                if (maxTradeInfo != null) {
                                    margin1 = (stopLossPrice - orderPrice + ((maxTradeInfo.marketPaddingPercent / 1000000.0) * orderPrice))
                                            * (netVal * ((DerivativesScripInfo) currentScrip).getMarketLotCount(this, false));
                                }
                            }
                        }

                        if (currentScrip.getPriceData() == ExchangeSegment.CASH && scripMargin != null) {
                            margin2 = (netVal * orderPrice) * (scripMargin.minMPRiskPercent / 10000.0);
                        } else {
                            if (spanCalculator != null && maxTradeInfo != null) {
                                String total = spanCalculator.getSellTotal();
                                if (TextUtils.isEmpty(total)) total = "0";
                                margin2 = (netVal * Double.parseDouble(total)) * (maxTradeInfo.maxBigTradePercent / 1000000.0);
                            }
                        }
                        requiredMargin = Math.max(margin1, margin2);
                    }

                    // Bought FNO options get 10 added per unit of netVal after the max: netVal 50
                    // adds 500.
                    if (currentScrip.getPriceData() == ExchangeSegment.FNO && orderSide == OrderSide.BUY) {
                        if (((DerivativesScripInfo) currentScrip).getOptionType() == OptionType.CE ||
                                ((DerivativesScripInfo) currentScrip).getOptionType() == OptionType.PE) {

                            LogHelper.logError("reqMargin", "before adding " + requiredMargin);
                            requiredMargin += netVal * 10.0;
                            LogHelper.logError("reqMargin", "after adding " + requiredMargin);
                        }
                    }
                }
            }
            break;
            // EMF is charged only for buys, at emfBuyMarginPercent over 10000 of the order value.
            case EMF: {
                if (orderSide == OrderSide.BUY && scripMargin != null) {
                    requiredMargin = netVal * orderPrice * (scripMargin.emfBuyMarginPercent / 10000.0);
                }
            }
        }

        return String.format("%.2f", requiredMargin);
    }

    /**
     * Blue when the text parses to a non-zero number, grey for zero or text that doesn't parse as
     * a number.
     */
    private void setPriceColor(final TextView priceTextView, String priceValue) {
        double dPriceValue = 0;
        try {
            dPriceValue = Double.parseDouble(priceValue);
        } catch (NumberFormatException nfe) {
            ExceptionLogger.logException(nfe);
        }
        if (dPriceValue != 0) {
            priceTextView.setTextColor(ContextCompat.getColor(this, R.color.blue));
        } else {
            priceTextView.setTextColor(ContextCompat.getColor(this, R.color.aluminium));
        }
    }

    /**
     * Appends the scrip's exchange value and quantity to the prefix set by startFeedPolling and
     * starts an async fetch whose answer arrives in onFeedLoaded or onFeedFailed. A scrip with
     * exchange value or quantity 0 is not fetched. Because it appends, it must follow
     * startFeedPolling's reset of the key.
     */
    private void subscribeFeed() {
        try {
            if (currentScrip != null && currentScrip.getExchange().getValue() != 0 && currentScrip.getQuantity() != 0) {
                feedSubscriptionKey = feedSubscriptionKey + currentScrip.getExchange().getValue() + currentScrip.getQuantity();
                LogHelper.logInfo("Feed Check :::: ", "" + currentScrip.getQuantity());
                FeedFetchTask feedTask = new FeedFetchTask(this);
                feedTask.setListener(this);
                feedTask.fetch(feedSubscriptionKey);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Single swap point for order forms. The margin fetch starts before the transaction, and the
     * callback reads the form field the caller has already set. commitAllowingStateLoss lets a
     * swap after onSaveInstanceState go through without an exception, but that change may be lost
     * if the activity is recreated.
     */
    private void replaceInnerFragment(Fragment fragment) {
        fetchMarginData(OrderSide.getBuySellTypeFromString(buySellTypeString));
        quoteFragment = (ScripListener) fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.innerQuoteFrgment, fragment)
                .commitAllowingStateLoss();
    }


    /**
     * Shows the currency layout for RM/RN and the commodity layout for NX/MX. Any other exchange
     * changes nothing, so the normal layout keeps whatever visibility it last had.
     */
    private void updateLayoutVisibility() {
        if (currentScrip.getExchange().getValue() == Exchanges.RM.getValue() ||
                currentScrip.getExchange().getValue() == Exchanges.RN.getValue()) {
            currencyLayout.setVisibility(View.VISIBLE);
            commodityLayout.setVisibility(View.GONE);
            normalOrderLayout.setVisibility(View.GONE);
        } else if (currentScrip.getExchange().getValue() == Exchanges.NX.getValue() ||
                currentScrip.getExchange().getValue() == Exchanges.MX.getValue()) {
            commodityLayout.setVisibility(View.VISIBLE);
            currencyLayout.setVisibility(View.GONE);
            normalOrderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the spot-price request: service path (feed URL for MX/NX, live feed URL otherwise),
     * req and digit from the FeedBit bit string, then the cash exchange value concatenated with
     * lotSize. StrikePriceTask reports back to this activity, where onLoaded stores spotPriceData.
     * Without a network an alert shows and spotPriceData stays as it was, so changeScrip falls
     * back to the first listed contract while it is null.
     */
    private void fetchCashLimit(int lotSize) {

        String cashFilter;

        if (NetworkUtils.isNetworkConnected(this)) {

            String s = String.valueOf(FeedBit.getBitValue(FeedBit.TRAIDQUOTE_MAIN_LTP_BID));
            long req = ByteConverter.parseBinary(s);
            int digit = s.length();

            String servicePath;
            if (currentScrip.getExchange() != Exchanges.MX && currentScrip.getExchange() != Exchanges.NX) {
                servicePath = ServiceUrls.getLiveFeedUrl();
            } else {
                servicePath = ServiceUrls.getFeedUrl();
            }
            cashFilter = servicePath + req + "/" + digit + "/";
            cashFilter += String.valueOf(Exchanges.getCashExchangeValue(currentScrip.getExchange()).getValue()) + lotSize;
            StrikePriceTask sLoader = new StrikePriceTask(this);
            sLoader.setCallback(this);
            sLoader.fetch(cashFilter);
        } else {
            TradeDialogs.showNoNetworkAlert(this);
        }
    }

    /**
     * Case-sensitive: only strings containing "Buy" give BUY; "buy", "Sell" and anything else give
     * SELL, and null throws.
     */
    public void setOrderSideFromString(String typeString) {
        if (typeString.contains("Buy")) {
            orderSide = OrderSide.BUY;
        } else {
            orderSide = OrderSide.SELL;
        }
    }

    /**
     * Child forms register themselves through these setters. Of the registered objects, this
     * activity itself reads only optionListener, in the nseFoButton handler.
     */
    public void setBalanceListener(NcOrderForm balanceListener) {
        this.balanceListener = balanceListener;
    }

    public void setQuoteListener(BcOrderForm quoteListener) {
        this.quoteListener = quoteListener;
    }

    public void setOptionListener(OrderFormState optionListener) {
        this.optionListener = optionListener;
    }

    public void setScripMarginListener(OrderFormState listener) {
        this.scripMarginListener = listener;
    }

    public void setMaxTradeListener(OrderInfoDetails maxTradeListener) {
        this.maxTradeListener = maxTradeListener;
    }

    public void setSpanListener(OrderInfo spanModelListener) {
        this.spanModelListener = spanModelListener;
    }

    public void setMarginListener(CurrencyOrderFormState listener) {
        this.marginListener = listener;
    }


    /**
     * Handles a feed answer and hides the loader in both outcomes. A non-empty list adopts its
     * first entry and refreshes the header. An empty list first updates the time row from the
     * previous quote, then installs an all-zero placeholder and grey zeros; updateQuoteValues
     * isn't called, so isPendingInitialPrice stays set and seeding waits for a real answer. A null
     * list throws, which is caught and logged.
     */
    @Override
    public void onFeedLoaded(List<FeedOrder> feedOrders) {
        try {
            AppHelper2.getInstance().hideProgress();
            if (feedOrders.size() > 0) {
                if (feedOrder != null) {
                    feedOrder = null;
                }
                feedOrder = feedOrders.get(0);
                updateQuoteValues();
            } else {
                if (feedOrder != null) {
                    if (feedOrder.getOrderNumber() > 0L) {
                        dateTimeText.setVisibility(View.VISIBLE);
                        String dateText = AppHelper2.getInstance().formatDate(feedOrder.getOrderNumber(), "dd-MMM-yyyy HH:mm:ss");
                        dateTimeText.setText(dateText);
                    } else {
                        dateTimeText.setVisibility(View.GONE);
                    }
                }
                feedOrder = new FeedOrder(0.0f, 0.0f, 0.0f, 0.0f, 0L, 0.0f, 0.0f);
                ltpValue = "0";
                offerValue = "0";
                bidValue = "0";
                ltpText.setText("0");
                bidValueText.setText("0");
                highValueText.setText("0");
                lowValueText.setText("0");
                offerValueText.setText("0");
                ltpText.setTextColor(ContextCompat.getColor(this, R.color.aluminium));
                highValueText.setTextColor(ContextCompat.getColor(this, R.color.aluminium));
                lowValueText.setTextColor(ContextCompat.getColor(this, R.color.aluminium));
                setPriceColor(bidValueText, "0");
                setPriceColor(offerValueText, "0");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Only hides the loader; the header keeps the previous quote.
     */
    @Override
    public void onFeedFailed() {
        AppHelper2.getInstance().hideProgress();
    }

    /**
     * Spot-price answer. The first entry's segment and status resolve a scrip, whose code is
     * stored with the entry's last price and status; if no scrip resolves, spotPriceData is left
     * as it was. A null or empty answer records a handled error and stores the current scrip code
     * with price 0 and lotSize, so changeScrip's nearest-premium search runs against spot 0.
     */
    @Override
    public void onLoaded(List<FeedOrder> feedOrders) {
        if (feedOrders != null && feedOrders.size() > 0) {
            FeedOrder order = feedOrders.get(0);
            IScrip scrip = ScripRepository.getInstance()
                    .getScripInfo2(this, order.getSegment(), order.getOrderStatus());
            if (scrip != null) {

                spotPriceData = new TripleHolder<>(scrip.getScripCode(), order.getLastPrice(), order.getOrderStatus());
                LogHelper.logInfo("Spot Price On Start: ", "" + String.valueOf(spotPriceData.getSecond()));
            }
        } else {

            new ErrorReporter(this).logHandledError("Spotprice Order", "Mandatory", String.valueOf(currentScrip.getQuantity()), "Orders");
            spotPriceData = new TripleHolder<>(currentScrip.getScripCode(), 0.0f, lotSize);
            LogHelper.logInfo("Spot Price Exception ::::", "" + currentScrip.getScripCode());
        }
    }

    /**
     * Checks the scrip exists on the target exchange and alerts when it does not. RN, RM, MX and
     * NX use the contract check with expiry and option type, so iScrip must be a
     * DerivativesScripInfo there; other exchanges use checkExchangeAvailable, where non-zero means
     * unavailable. Returns true when available.
     */
    public boolean validateExchangeScrip(int exchangeValue, String scripCode, IScrip iScrip) {
        if (exchangeValue == Exchanges.RN.getValue() ||
                exchangeValue == Exchanges.RM.getValue() ||
                exchangeValue == Exchanges.MX.getValue() ||
                exchangeValue == Exchanges.NX.getValue()) {
            boolean isScripAvailable = ScripRepository.getInstance().isContractAvailable2(this, exchangeValue, scripCode,
                    ((DerivativesScripInfo) iScrip).getExpiryTime(),
                    ((DerivativesScripInfo) iScrip).getOptionType().getValue());
            if (!isScripAvailable) {
                new DialogBoxes(this)
                        .showSimpleAlert(this,
                                "Alert",
                                "This Scrip is not available in " + Exchanges.getOrderString(exchangeValue),
                                "OK",
                                true, false);
                return false;
            }
        } else if (checkExchangeAvailable(exchangeValue, scripCode) != 0) {

            new DialogBoxes(this)
                    .showSingleButtonAlert("Alert",
                            "This Scrip is not available in " + Exchanges.getOrderString(exchangeValue),
                            "OK", true);
            return false;
        }

        return true;
    }

    /**
     * Resolves the scrip the current one maps to on another exchange and makes it current. It
     * returns true only when the segment is enabled or the same, a match is found and
     * validateExchangeScrip accepts it. Margin data is then refetched for the current side. A loader
     * that can't be cancelled shows while the scrip is looked up.
     */
    public boolean changeScrip(Exchanges exchanges, IScrip iScrip, OptionType optionType, float strikePrice, long expTime) {

        AppHelper2.getInstance().showProgress(this, false);

        boolean isScripChanged = false;
        IScrip scrip = null;
        boolean showLoader = false;
        boolean isActive = false;

        try {
            // Moving to the scrip's own exchange is always allowed; any other target needs its
            // segment enabled, or the activation dialog shows instead.
            isActive = exchanges == iScrip.getExchange() ||
                    AppHelper2.getInstance().isSegmentEnabled(exchanges.getValue());
            if (isActive) {

                switch (exchanges) {
                    // Cash exchanges resolve the scrip by code alone.
                    case NC:
                    case BC:
                        scrip = ScripRepository.getInstance()
                                .resolveScrip(this, exchanges.getValue(), iScrip.getScripCode());
                        break;
                    case NF:
                    case BF:
                    case RN:
                    case MX:
                    case NX:
                    case RM:
                        List<IScrip> list;
                        // For a derivative source an expTime of 0 keeps the current contract's
                        // expiry; a cash source passes expTime as given, 0 included.
                        if (iScrip.getPriceData() != ExchangeSegment.CASH) {
                            long expiry = expTime == 0L ? ((DerivativesScripInfo) iScrip).getExpiryTime() : expTime;
                            list = ScripRepository.getInstance()
                                    .getScrips(this, exchanges.getValue(), iScrip.getScripCode(), expiry, (short) optionType.getValue(), 0, 0, true);
                        } else {
                            list = ScripRepository.getInstance()
                                    .getScrips(this, exchanges.getValue(), iScrip.getScripCode(), expTime, (short) optionType.getValue(), 0, 0, true);
                        }
                        if (list != null && list.size() != 0) {
                            // Futures take the first listed contract.
                            if (optionType.getValue() == OptionType.FUT.getValue()) {
                                scrip = list.get(0);
                            } else {

                                // Options look for a contract whose strikePrice equals the
                                // requested one exactly (float ==); when none matches, scrip is
                                // reset before the nearest search.
                                boolean isStrikePriceMatched = false;
                                for (IScrip iScrip2 : list) {
                                    scrip = iScrip2;
                                    if (((DerivativesScripInfo) scrip).strikePrice == strikePrice) {
                                        isStrikePriceMatched = true;
                                        break;
                                    }
                                }

                                if (!isStrikePriceMatched) {
                                    scrip = null;
                                    if (spotPriceData == null) {
                                        scrip = list.get(0);
                                    } else {
                                        // pick the strike closest to the spot price
                                        for (int k = 0; k < list.size(); k++) {
                                            DerivativesScripInfo derivative1 = (DerivativesScripInfo) list.get(k);
                                            // Example with premiums 100, 110, 120 and spot 113: at
                                            // k = 0 it moves on to 110 since 110 − 113 < 113 −
                                            // 100; at k = 1, 120 − 113 = 7 is not below 3, so 110
                                            // is kept and the loop stops. A spot below every
                                            // premium picks nothing, scrip stays null and the
                                            // not-available alert follows.
                                            if (spotPriceData.getSecond() >= derivative1.getPremium()) {
                                                if (list.size() - 1 == k) {
                                                    scrip = list.get(k);
                                                    break;
                                                } else {
                                                    DerivativesScripInfo derivative2 = (DerivativesScripInfo) list.get(k + 1);
                                                    scrip = derivative2;
                                                    if (scrip != null &&
                                                            ((derivative2.getPremium() - spotPriceData.getSecond())
                                                                    < (spotPriceData.getSecond() - derivative1.getPremium()))) {
                                                        LogHelper.logInfo("Spot Price : StrikePrice 0 : Compare : ", "" + derivative2.getPremium());
                                                    } else {
                                                        scrip = derivative1;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (optionType.getValue() == OptionType.FUT.getValue()) {
                            scrip = ScripRepository.getInstance()
                                    .getNearFuture2(this, exchanges.getValue(), iScrip.getScripCode());
                            showLoader = true;
                        } else {
                            scrip = ScripRepository.getInstance()
                                    .findScripNearPrice(this, exchanges.getValue(),
                                            iScrip.getScripCode(),
                                            optionType, spotPriceData == null ? 0.0f : spotPriceData.getSecond());
                            showLoader = true;
                        }
                        break;
                }

                // The loader is hidden before validation, so the alerts below aren't covered by
                // it.
                AppHelper2.getInstance().hideProgress();
                if (scrip != null) {
                    if (validateExchangeScrip(exchanges.getValue(), scrip.getScripCode(), scrip)) {
                        currentScrip = scrip;
                        if (showLoader) {
                            Toast.makeText(getApplicationContext(),
                                    "Selected value is unavailable. \nHence, Fields are set to default.",
                                    Toast.LENGTH_LONG).show();
                        }

                        LogHelper.logInfo("Feed Check New :::: ", "" + currentScrip.getQuantity());
                        // isActive is true in this branch, so a validated scrip always reports a
                        // change.
                        isScripChanged = isActive;
                    }
                } else {
                    try {
                        new DialogBoxes(this)
                                .showSingleButtonAlert("Alert",
                                        "This Scrip is not available in " + Exchanges.getExchangeString(exchanges.getValue(), true),
                                        "OK", true);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(this)
                                .logException("changeScripAtUserAction", "Error", e, "changeScripAtUserAction");
                    }
                }
            } else {
                AppHelper2.getInstance().hideProgress();
                new TradeDialogs(this)
                        .showSegmentActivationDialog(this, ExchangeSegment.getSegment(exchanges));
            }
        } catch (Exception e) {
            // a failure reports a change only when the new scrip was already adopted
            AppHelper2.getInstance().hideProgress();
            isScripChanged = scrip != null && currentScrip == scrip;
            ExceptionLogger.logException(e);
            new ErrorReporter(this)
                    .logException("changeScripAtUserAction", "Error", e, "changeScripAtUserAction");
        }

        // Margin is refetched only after a change is reported. That includes the exception path
        // when the new scrip was already adopted.
        if (isScripChanged) {
            fetchMarginData(orderSide);
        }

        return isScripChanged;
    }

    /**
     * Forces an immediate feed cycle: pending runs are removed, the shared static
     * FeedFetchTask.finished is set true so feedPollTask fetches at once, and the task runs on the
     * calling thread before rescheduling itself.
     */
    public void restartFeedPolling() {
        try {
            stopFeedPolling();
            FeedFetchTask.finished = true;
            feedPollTask.run();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Resets feedSubscriptionKey to service path + req + "/" + digit + "/" using the FEED_ORDERS
     * bits (feed URL for MX/NX, live feed URL otherwise), then subscribeFeed adds the scrip.
     * Because currentScrip is read each cycle, an exchange switch is picked up on the next poll.
     * Without a network, polling stops and stays stopped until restartFeedPolling.
     */
    private void startFeedPolling() {
        try {
            if (NetworkUtils.isNetworkConnected(this)) {
                String s = String.valueOf(FeedBit.getBitValue(FeedBit.FEED_ORDERS));
                long req = ByteConverter.parseBinary(s);
                int digit = s.length();
                String servicePath;
                if (currentScrip.getExchange() != Exchanges.MX && currentScrip.getExchange() != Exchanges.NX) {
                    servicePath = ServiceUrls.getLiveFeedUrl();
                } else {
                    servicePath = ServiceUrls.getFeedUrl();
                }
                feedSubscriptionKey = servicePath + req + "/" + digit + "/";
                subscribeFeed();
            } else {
                stopFeedPolling();
                TradeDialogs.showNoNetworkAlert(this);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Removes pending runs and clears the finished flag; after this, feedPollTask is only run
     * again through restartFeedPolling.
     */
    public void stopFeedPolling() {
        try {
            handler.removeCallbacks(feedPollTask);
            FeedFetchTask.finished = false;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("StopTask", "Error", e, "TradeQuoteMainFragment");
        }
    }

    /**
     * Like showInnerFragment, but also passes the repository's SCRIP_TYPE for the scrip so the
     * contract view can use it.
     */
    public void showContractFragment(Fragment fragment, boolean toastMessage) {
        int scripType = ScripRepository.getInstance().getScripType2(this, currentScrip.getExchange().getValue(), currentScrip.getQuantity(), currentScrip.getScripCode());
        currentExchange = currentScrip.getExchange();
        innerQuoteListener = (ParcelableResultListener) fragment;
        Bundle args = new Bundle();
        args.putParcelableArray("ISCRIP_OBJECT_ARRAY", getScripParcelArray());
        args.putInt("SCRIP_TYPE", scripType);
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.innerQuoteFrgment, fragment);
        transaction.commit();
    }

    /**
     * After an exchange switch, rebuilds whichever content tab is selected, chosen by comparing
     * selectedTabButton's label with the tab labels. The fundamentals slot shows fundamentals for
     * NC/BC and key data for anything else. Otherwise an order form is built: derivative/currency
     * for RN/RM, commodity for MX/NX, and for the rest the cash form when tabBtn carries the
     * nseButton or bseButton label, or the derivative form otherwise.
     */
    public void showTabForButton(Button tabBtn) {
        if (selectedTabButton.getText().toString().equalsIgnoreCase(marketDepthButton.getText().toString())) {
            MarketDepthFragment marketDepthFragment = new MarketDepthFragment();
            showInnerFragment(marketDepthFragment, false);
        } else if (selectedTabButton.getText().toString().equalsIgnoreCase(chartsButton.getText().toString())) {
            FragmentCharts fragment = new FragmentCharts();
            showInnerFragment(fragment, false);
        } else if (selectedTabButton.getText().toString().equalsIgnoreCase(fundamentalsButton.getText().toString()) ||
                selectedTabButton.getText().toString().equalsIgnoreCase("KeyData")) {

            if ((currentScrip.getExchange().getValue() == Exchanges.NC.getValue() || currentScrip.getExchange().getValue() == Exchanges.BC.getValue())) {
                FundamentalsFragment fundamentalsFragment = new FundamentalsFragment();
                showInnerFragment(fundamentalsFragment, false);
            } else {
                KeyDataFragment keyDataFragment = new KeyDataFragment();
                showInnerFragment(keyDataFragment, false);
            }
        } else {
            if (currentScrip.getExchange() == Exchanges.RN || currentScrip.getExchange() == Exchanges.RM) {
                keyDataFragment = new DerivativeCurrencyOrderFragment();
                activeFragment = keyDataFragment;
                replaceInnerFragment(keyDataFragment);
            } else if (currentScrip.getExchange() == Exchanges.MX || currentScrip.getExchange() == Exchanges.NX) {
                contractInfoFragment = new CommodityOrderFragment();
                activeFragment = contractInfoFragment;
                replaceInnerFragment(contractInfoFragment);
            } else {
                if (tabBtn.getText().toString().equalsIgnoreCase(nseButton.getText().toString())
                        || tabBtn.getText().toString().equalsIgnoreCase(bseButton.getText().toString())) {
                    fundamentalsFragment = new CashOrderFragment();
                    activeFragment = fundamentalsFragment;
                    // Forms built here get no "Iscrip" or "BuySellType" arguments; only a cash
                    // form with showAllExchangeTabs and an orderDetail gets the stored arguments
                    // with the order details.
                    if (showAllExchangeTabs) {
                        if (null != orderDetail) {
                            fragmentArgs.putParcelable("OrderDetail", orderDetail);
                            fragmentArgs.putBoolean("isRepeatOrder", isRepeatOrder);
                            fundamentalsFragment.setArguments(fragmentArgs);
                        }
                    }
                    replaceInnerFragment(fundamentalsFragment);
                } else {
                    keyDataFragment = new DerivativeCurrencyOrderFragment();
                    activeFragment = keyDataFragment;
                    replaceInnerFragment(keyDataFragment);
                }
            }
        }
    }

    /**
     * Styles the seven exchange tabs: btn becomes non-clickable with an underline (theme 0 or the
     * dark drawable), the rest clickable and grey without one. Buttons are matched by identity, so
     * a btn outside the group clears every highlight.
     */
    public void highlightExchangeButton(Button btn) {

        Button[] allButton = new Button[7];
        allButton[0] = nseButton;
        allButton[1] = bseButton;
        allButton[2] = nseFoButton;
        allButton[3] = nseCurrencyButton;
        allButton[4] = mseiButton;
        allButton[5] = ncdxButton;
        allButton[6] = mcxButton;

        for (int i = 0; i < allButton.length; i++) {
            if ((allButton[i]) == btn) {
                allButton[i].setClickable(false);
                if (ThemeManager.currentTheme == 0) {
                    allButton[i].setBackground(ContextCompat
                            .getDrawable(this, R.drawable.button_with_underline));
                } else {
                    allButton[i].setBackground(ContextCompat
                            .getDrawable(this, R.drawable.button_with_underline_black));
                }

                // Relabels the fundamentals tab: "Contract Info" for the mcx button or a commodity
                // scrip, "KeyData" for the nseFo button or a currency scrip, otherwise
                // "Fundamentals"; showTabForButton matches against these labels.
                if (allButton[i].getText().toString().equalsIgnoreCase(mcxButton.getText().toString()) ||
                        currentScrip.getPriceData() == ExchangeSegment.COMMODITY) {
                    fundamentalsButton.setText("Contract Info");
                } else if (allButton[i].getText().toString().equalsIgnoreCase(nseFoButton.getText().toString())
                        || currentScrip.getPriceData() == ExchangeSegment.CURRENCY) {
                    fundamentalsButton.setText("KeyData");
                } else {
                    fundamentalsButton.setText("Fundamentals");
                }
                allButton[i].setTextColor(AppConfig.getInstance().getThemeColor(this, R.attr.appTextStyle));
            } else {
                allButton[i].setClickable(true);
                allButton[i].setTextColor(ContextCompat
                        .getColor(this, R.color.aluminium));

                if (ThemeManager.currentTheme == 0) {
                    allButton[i].setBackground(ContextCompat
                            .getDrawable(this, R.drawable.button_without_underline));
                } else {
                    allButton[i].setBackground(ContextCompat
                            .getDrawable(this, R.drawable.button_without_underline_black));
                }

            }
        }
    }

    /**
     * Styles the four content tabs and records the chosen one in selectedTabButton; the selected
     * drawable is the same in both themes, only unselected tabs follow the theme.
     */
    public void highlightTabButton(Button tradeScripButton) {

        Button[] allButton = new Button[4];
        allButton[0] = tradeButton;
        allButton[1] = chartsButton;
        allButton[2] = marketDepthButton;
        allButton[3] = fundamentalsButton;

        for (int i = 0; i < allButton.length; i++) {
            if ((allButton[i]) == tradeScripButton) {
                allButton[i].setClickable(false);
                allButton[i].setBackground(ContextCompat
                        .getDrawable(this, R.drawable.button_withbox_click));
                selectedTabButton = allButton[i];
                allButton[i].setTextColor(ContextCompat.getColor(this, R.color.whiteColor));
            } else {
                allButton[i].setClickable(true);
                allButton[i].setTextColor(ContextCompat
                        .getColor(this, R.color.aluminium));

                if (ThemeManager.currentTheme == 0) {
                    allButton[i].setBackground(ContextCompat
                            .getDrawable(this, R.drawable.button_withbox_unclick));
                } else {
                    allButton[i].setBackground(ContextCompat
                            .getDrawable(this, R.drawable.button_withbox_unclick_blck));
                }

                allButton[i].setTextColor(ContextCompat.getColor(this, R.color.aluminium));
            }
        }
    }

    /**
     * With a pending logout, the flag is cleared, a local "Refresh_Report" broadcast is sent and
     * the activity finishes without popping the back stack.
     */
    @Override
    public void onBackPressed() {
        if (AppHelper2.isLogoutPending) {
            AppHelper2.isLogoutPending = false;
            LocalBroadcastHelper.getInstance(this).sendBroadcast(new Intent().setAction("Refresh_Report"));
            finish();
            return;
        }
        super.onBackPressed();
        // After the pop, the title comes from pageProperties by the visible fragment's class name,
        // or "Order" when the container is empty. Landing back on an order form restarts polling,
        // since that form shows live prices.
        Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.innerQuoteFrgment);
        if (null == fragmentById) {
            this.setTitle("Order");
        } else {
            if (fragmentById instanceof CashOrderFragment || fragmentById instanceof DerivativeCurrencyOrderFragment || fragmentById instanceof CommodityOrderFragment) {
                restartFeedPolling();
            }
            this.setTitle(this.pageProperties.get(fragmentById.getClass().getName()));
        }
    }

    /**
     * Poll loop on handler. A run that sees finished true clears it, starts one fetch and checks
     * again after 1000 ms; otherwise it rechecks every 100 ms. A new fetch starts only on a run
     * that sees finished true, so fetches are at least a second apart.
     */
    private final Runnable feedPollTask = new Runnable() {
        @Override
        public void run() {
            if (FeedFetchTask.finished) {
                FeedFetchTask.finished = false;
                startFeedPolling();
                handler.postDelayed(this, 1000L);
            } else {
                handler.postDelayed(this, 100L);
            }
        }
    };

    /**
     * A tap on bid, offer or last price sends that value to the active form with true, which sets
     * it apart from automatic seeding's false. Taps are ignored while there is no current scrip.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.linearLayoutBid) {
            if (currentScrip != null) {
                activeFragment.onResult(bidValue, true);
            }
        } else if (id == R.id.linearLayoutOffer) {
            if (currentScrip != null) {
                activeFragment.onResult(offerValue, true);
            }
        } else if (id == R.id.txtltp) {
            if (currentScrip != null) {
                activeFragment.onResult(ltpValue, true);
            }
        }
    }

    /**
     * Forwards to the inner fragment first, then adopts result[0] as the current scrip. An empty
     * array or a non-IScrip element throws after forwarding; the error is logged and currentScrip
     * keeps its old value.
     */
    @Override
    public void onParcelableArrayResult(Parcelable[] result) {
        try {
            if (innerQuoteListener != null) {
                innerQuoteListener.onParcelableArrayResult(result);
            }
            currentScrip = (IScrip) result[0];
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onBooleanResult(boolean result) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // IP lookup runs on the thread pool; a failure to start it is only logged.
            new IpLocationTask(null, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        // Configuration and theme are applied before setContentView so the layout inflates with
        // them, and initViews needs the inflated layout.
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        ThemeManager.applyTheme(this);
        setContentView(R.layout.order_main_activity);
        initViews();

        buySellTypeString = getIntent().getStringExtra("BuySellType");
        // orderDetail, when present, replaces the intent's scrip a few lines below.
        orderDetail = getIntent().getParcelableExtra("OrderDetail");
        isAddToPosition = getIntent().getBooleanExtra("isAddToPos", false);
        currentScrip = getIntent().getParcelableExtra("Iscrip");
        isFromVallaTia = getIntent().getBooleanExtra("isFromVallaTia", false);
        isRepeatOrder = getIntent().getBooleanExtra("isRepeatOrder", false);
        showAllExchangeTabs = getIntent().getBooleanExtra("isShowAllExchTab", false);
        hasActiveOrder = orderDetail != null && isFromVallaTia;
        readNotificationExtras();
        isBalanceRequired = FeatureRegistry.getInstance().flags.get(FeatureSetting.AvailableBalance) == 1;
        isMarginRequired = FeatureRegistry.getInstance().flags.get(FeatureSetting.RequiredMargin) == 1;

        // For an existing order, price seeding happens only for OrderAction.NEW, and the side
        // falls back to the order's type when no "BuySellType" extra was sent.
        if (null != orderDetail) {
            currentScrip = orderDetail.scrip;
            isPendingInitialPrice = orderDetail.exchange == OrderAction.NEW;
            if (buySellTypeString == null) {
                buySellTypeString = orderDetail.orderType.toString();
            }
        } else {
            isPendingInitialPrice = true;
        }

        // Parsed once here; later tab switches keep this side.
        orderSide = OrderUtils.parseActionType(buySellTypeString);
        // The loader shows until the first prices come (onFeedLoaded); each successful tab switch
        // below shows it again for the new scrip.
        AppHelper2.getInstance().showProgress(this, true);

        // Each exchange tab follows the same pattern: on a reported change it refreshes the
        // header, highlights itself, rebuilds the selected content tab, shows the loader until the
        // next feed answer and sets isPendingInitialPrice so that answer seeds the form.
        nseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isScripChanged = changeScrip(Exchanges.NC, currentScrip, OptionType.None, 0.0f, 0L);
                if (isScripChanged) {
                    updateScripHeader();
                    highlightExchangeButton(nseButton);
                    showTabForButton(nseButton);
                    AppHelper2.getInstance().showProgress(OrderMainActivity.this, true);
                    isPendingInitialPrice = true;
                }
            }
        });


        bseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isScripChanged = changeScrip(Exchanges.BC, currentScrip, OptionType.None, 0.0f, 0L);
                if (isScripChanged) {
                    updateScripHeader();
                    highlightExchangeButton(bseButton);
                    showTabForButton(bseButton);
                    AppHelper2.getInstance().showProgress(OrderMainActivity.this, true);
                    isPendingInitialPrice = true;
                }
            }
        });

        // The F&O tab carries the form's expiry, instrument and strike over so the same contract
        // is looked up, and restarts polling at once; without a registered form it asks for a
        // future with no expiry. The analytics entry is sent whether or not the scrip changed.
        nseFoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long expTime = 0;
                float strikePrice = 0.0f;
                OptionType type = OptionType.FUT;

                if (optionListener != null) {
                    expTime = AppHelper2.getInstance().parseDateToSeconds(optionListener.getExpiry(), "dd-MMM-yyyy");
                    type = OptionType.fromString(optionListener.getInstrument().toUpperCase());
                    strikePrice = Float.valueOf(optionListener.getStrike());
                }

                boolean isScripChanged = changeScrip(Exchanges.NF, currentScrip, type, strikePrice, expTime);
                if (isScripChanged) {
                    stopFeedPolling();
                    restartFeedPolling();
                    updateScripHeader();
                    showTabForButton(nseFoButton);
                    highlightExchangeButton(nseFoButton);
                    AppHelper2.getInstance().showProgress(OrderMainActivity.this, true);
                    isPendingInitialPrice = true;
                }
                if (currentScrip != null)
                    new AnalyticsLogTask("NSEFO clicked" + '~' + currentScrip.getScripCode()).runOnThreadPool();
            }
        });

        // The currency form's order summary supplies strike (first), expiry date as "dd-MMM-yyyy"
        // (second) and option type (third); with no currency form, a future is requested.
        nseCurrencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long expTime = 0;
                float strikePrice = 0.0f;
                OptionType type = OptionType.FUT;

                if (keyDataFragment != null) {
                    expTime = AppHelper2.getInstance().parseDateToSeconds(keyDataFragment.getOrderSummary().getSecond(), "dd-MMM-yyyy");
                    type = OptionType.fromString(keyDataFragment.getOrderSummary().getThird());
                    strikePrice = Float.valueOf(keyDataFragment.getOrderSummary().getFirst());
                }

                boolean isScripChanged = changeScrip(Exchanges.RN, currentScrip, type, strikePrice, expTime);
                if (isScripChanged) {
                    updateScripHeader();
                    isPendingInitialPrice = true;
                    highlightExchangeButton(nseCurrencyButton);
                    showTabForButton(nseCurrencyButton);
                    AppHelper2.getInstance().showProgress(OrderMainActivity.this, true);
                    // After switching to Exchanges.RN, currentExchange is set to Exchanges.RM; the
                    // MSEI handler does the reverse.
                    currentExchange = Exchanges.RM;
                }
            }
        });

        mseiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long expTime = 0;
                float strikePrice = 0.0f;
                OptionType type = OptionType.FUT;

                if (keyDataFragment != null) {
                    expTime = AppHelper2.getInstance().parseDateToSeconds(keyDataFragment.getOrderSummary().getSecond(), "dd-MMM-yyyy");
                    type = OptionType.fromString(keyDataFragment.getOrderSummary().getThird());
                    strikePrice = Float.valueOf(keyDataFragment.getOrderSummary().getFirst());
                }

                boolean isScripChanged = changeScrip(Exchanges.RM, currentScrip, type, strikePrice, expTime);
                if (isScripChanged) {
                    updateScripHeader();
                    isPendingInitialPrice = true;
                    highlightExchangeButton(mseiButton);
                    showTabForButton(mseiButton);
                    AppHelper2.getInstance().showProgress(OrderMainActivity.this, true);
                    currentExchange = Exchanges.RN;
                }
            }
        });

        // MX and NX switches always ask for futures.
        mcxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isScripChanged = changeScrip(Exchanges.MX, currentScrip, OptionType.FUT, 0.0f, 0L);
                if (isScripChanged) {
                    updateScripHeader();
                    isPendingInitialPrice = true;
                    highlightExchangeButton(mcxButton);
                    showTabForButton(mcxButton);
                    AppHelper2.getInstance().showProgress(OrderMainActivity.this, true);
                    currentExchange = Exchanges.MX;
                }

            }
        });

        ncdxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isScripChanged = changeScrip(Exchanges.NX, currentScrip, OptionType.FUT, 0.0f, 0L);
                if (isScripChanged) {
                    updateScripHeader();
                    isPendingInitialPrice = true;
                    highlightExchangeButton(ncdxButton);
                    showTabForButton(ncdxButton);
                    AppHelper2.getInstance().showProgress(OrderMainActivity.this, true);
                    currentExchange = Exchanges.NX;
                }
            }
        });

        // Marks a new first price as pending before rebuilding the form, so the next feed answer
        // seeds it.
        tradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPendingInitialPrice = true;
                showTradeFragment();
                highlightTabButton(tradeButton);
                FirebaseTracker.getInstance(OrderMainActivity.this).logEventWithParams("order_tab_trade", null);
            }
        });

        marketDepthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketDepthFragment depthFragment = new MarketDepthFragment();
                showInnerFragment(depthFragment, false);
                highlightTabButton(marketDepthButton);
                FirebaseTracker.getInstance(OrderMainActivity.this).logEventWithParams("order_tab_market_depth", null);
            }
        });

        chartsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentCharts fragment = new FragmentCharts();
                // The chart fragment is the only one shown with showToast set to true.
                showInnerFragment(fragment, true);
                highlightTabButton(chartsButton);
                FirebaseTracker.getInstance(OrderMainActivity.this).logEventWithParams("order_tab_charts", null);

            }
        });

        // Contract info for MX or any commodity scrip, fundamentals for NC/BC, key data otherwise.
        fundamentalsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currentScrip.getExchange() == Exchanges.MX || currentScrip.getPriceData() == ExchangeSegment.COMMODITY) {
                    ContractInfoFragment fragment = new ContractInfoFragment();
                    showContractFragment(fragment, false);
                    FirebaseTracker.getInstance(OrderMainActivity.this).logEventWithParams("order_tab_contract_info", null);
                } else if ((currentScrip.getExchange().getValue() == Exchanges.NC.getValue()
                        || currentScrip.getExchange().getValue() == Exchanges.BC.getValue())) {
                    FundamentalsFragment fundamentalsFragment = new FundamentalsFragment();
                    showInnerFragment(fundamentalsFragment, false);
                    FirebaseTracker.getInstance(OrderMainActivity.this).logEventWithParams("order_tab_fundamentals", null);
                } else {
                    KeyDataFragment keyDataFragment = new KeyDataFragment();
                    showInnerFragment(keyDataFragment, false);
                    FirebaseTracker.getInstance(OrderMainActivity.this).logEventWithParams("order_tab_keydata", null);
                }
                highlightTabButton(fundamentalsButton);
            }
        });


        // The NX tab is hidden in every case, though showTradeFragment can still highlight it.
        ncdxButton.setVisibility(View.GONE);
        // The form is built first so activeFragment exists before any price arrives; the spot
        // lookup and header follow. Polling itself starts in onResume.
        showTradeFragment();
        loadLotSize();
        updateScripHeader();

        // Balance loads only when the feature flag is on. The result is stored and only the form
        // for the scrip's segment is refreshed; an error is ignored.
        if (isBalanceRequired) {
            new AllSegmentBalanceTask(this, currentScrip.getExchange(),
                    new AllSegmentBalanceTask.AllSegmentBalanceListener() {
                        @Override
                        public void onBalanceLoaded(AllSegmentBalanceModel model) {
                            Log.d("All Segment Balance : ", model.toString());
                            allSegmentBalance = model;
                            if (currentScrip.getPriceData() == ExchangeSegment.CASH) {
                                if (fundamentalsFragment != null) {
                                    fundamentalsFragment.updateAvailableBalance();
                                }
                            } else if (currentScrip.getPriceData() == ExchangeSegment.FNO ||
                                    currentScrip.getPriceData() == ExchangeSegment.CURRENCY) {
                                if (keyDataFragment != null) {
                                    keyDataFragment.updateAvailableBalance();
                                }
                            } else if (currentScrip.getPriceData() == ExchangeSegment.COMMODITY) {
                                if (contractInfoFragment != null) {
                                    contractInfoFragment.updateAvailableBalance();
                                }
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    }).execute();
        }

    }

    /**
     * Cash scrips show the scrip code with the series line; others show the symbol and hide the
     * series. A null scrip leaves the header unchanged.
     */
    public void updateScripHeader() {
        if (currentScrip != null) {
            if (currentScrip.getPriceData() == ExchangeSegment.CASH) {
                scripNameText.setText(currentScrip.getScripCode());
                seriesText.setVisibility(View.VISIBLE);
                seriesText.setText(currentScrip.getDisplayText(this));
            } else {
                scripNameText.setText(currentScrip.getSymbol());
                seriesText.setVisibility(View.GONE);
            }
            companyNameText.setText(currentScrip.getDisplayName(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Polling and the sensor listener stop while the screen is not visible; onResume starts them
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogHelper.logInfo(tag, "On Pause...");
        SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        stopFeedPolling();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));

        SensorHelper.getInstance()
                .register(this, getSupportFragmentManager(), false, "");
        // Polling restarts unless the order frame holds OrderConfirmationFragment, so the
        // confirmation step sees no background price updates.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_order);
        if (fragment == null) {
            restartFeedPolling();
        } else if (!(fragment instanceof OrderConfirmationFragment)) {
            restartFeedPolling();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The app's configuration is reapplied on each configuration change, as in onCreate and
        // onResume.
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    /**
     * Errors reported through this callback are ignored.
     */
    @Override
    public void onError() {

    }

    /**
     * Kept so the consent request callbacks can dismiss the dialog they answer.
     */
    private WebViewDialogFragment consentDialog;

    /**
     * Opens the terms page for "CONSENT_TYPE_BIGTRADE" (marking it as the big-trade page) or, for
     * any other type, the EMF page. The type is passed back in the arguments, and onConsentResult
     * receives it as its action through the listener set after show.
     */
    public void showConsentDialog(String consentType) {

        consentDialog = new WebViewDialogFragment();
        Bundle bundle = new Bundle();
        if (consentType.equalsIgnoreCase("CONSENT_TYPE_BIGTRADE")) {
            bundle.putString("webUrl", "https://www.broker.example/Upload/General/Bigtradeplus_TnC.html");
            bundle.putBoolean("isForBigtrade", true);
        } else {
            bundle.putString("webUrl", "https://www.broker.example/TnC_EMF/TnC_EMF.html");
        }
        bundle.putBoolean("isUserConcern", true);
        bundle.putBoolean("isButtonAvailable", true);
        bundle.putString("consentType", consentType);
        consentDialog.setArguments(bundle);
        consentDialog.show(getSupportFragmentManager(), "");
        consentDialog.setListener(OrderMainActivity.this);
        FeedbackUiState.getInstance().setFragment(consentDialog);
    }

    /**
     * Sends the consent outcome to in-house analytics, with "" and -1 as symbol and quantity when
     * no scrip is set; failures are only logged.
     */
    private void sendConsentStatus(String consentApiStatus, boolean isBigTrade) {
        try {
            String symbol = "";
            long qty = -1;
            if (currentScrip != null) {
                symbol = currentScrip.getSymbol();
                qty = currentScrip.getQuantity();
            }
            InhouseAnalytics.getInstance().trackIfEnabled(OrderMainActivity.this,
                    AnalyticsEvents.getInstance().getConsentData(symbol, qty, consentApiStatus, isBigTrade));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Shows a progress dialog, then posts the activation request for the accepted consent. Only
     * the two known actions are handled. Both callbacks report the outcome, hide the progress and
     * dismiss the dialog before showing their own alert.
     */
    @Override
    public void onConsentResult(String action) {
        showProgressDialog4();
        if (action.equalsIgnoreCase("CONSENT_TYPE_BIGTRADE")) {

            LinkedHashMap<String, Object> bigTradePostData = new LinkedHashMap<>();

            // LinkedHashMap keeps insertion order, so the fields are sent in the order put here;
            // req, digit and serviceId are fixed values.
            bigTradePostData.put("req", 1L);
            bigTradePostData.put("digit", 1);
            // A customer id of "N/A" is sent as 0; any other value must parse as a long.
            if (!UserSession.getInstance().customerId.equals("N/A")) {
                bigTradePostData.put("custId", Long.parseLong(UserSession.getInstance().customerId));
            } else {
                bigTradePostData.put("custId", 0L);
            }
            bigTradePostData.put("serviceId", 5L);
            bigTradePostData.put("channel", (short) MobileAppType.MOBILE_AND.toValue());
            ServiceDetailsTask serviceTask = new ServiceDetailsTask(this, bigTradePostData);
            serviceTask.setCallback(new ServiceDetailsTask.ServiceDetailsCallback() {
                @Override
                public void onSuccess(String result) {
                    sendConsentStatus(result, true);
                    hideProgressDialog();
                    consentDialog.dismiss();
                    // Any result containing the character "1" counts as success and sets the
                    // static performanceMonitoringEnabled to 1; anything else is shown as an error
                    // message.
                    if (result.contains("1")) {
                        UserSession.getInstance();
                        UserSession.performanceMonitoringEnabled = 1;
                        TradeDialogs.showSingleButtonAlert(OrderMainActivity.this, "Alert", "Bigtrade+ enabled successfully.");
                    } else {
                        AppHelper2.getInstance().showErrorDialog(OrderMainActivity.this, result, 1);
                    }
                }

                @Override
                public void onFailure(boolean failure, int errorCode) {
                    sendConsentStatus("ErrorCode - " + errorCode, true);
                    hideProgressDialog();
                    consentDialog.dismiss();
                    AppHelper2.getInstance().showErrorDialog(OrderMainActivity.this, "Something went wrong.\nTry later.", 1);
                }
            });
            serviceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (action.equalsIgnoreCase("CONSENT_TYPE_EMF")) {

            LinkedHashMap<String, Object> emfConsentData = new LinkedHashMap<>();

            // Unlike the big-trade request, req and digit here come from the EQ_EMF_CONSENT bit
            // string: req is the parsed value and digit its length.
            String bitVal = String.valueOf(FeedBit.getBitValue(FeedBit.EQ_EMF_CONSENT));
            long req = ByteConverter.parseBinary(bitVal);
            int digit = bitVal.length();

            emfConsentData.put("req", req);
            emfConsentData.put("digit", digit);
            if (!UserSession.getInstance().customerId.equals("N/A")) {
                emfConsentData.put("custId", Long.parseLong(UserSession.getInstance().customerId));
            } else {
                emfConsentData.put("custId", 0L);
            }
            emfConsentData.put("channel", (short) MobileAppType.MOBILE_AND.toValue());

            EmfConsentTask consentTask = new EmfConsentTask(this, emfConsentData);
            consentTask.setCallback(new EmfConsentTask.EmfConsentCallback() {
                @Override
                public void onFailure(boolean error, int errorCode) {
                    sendConsentStatus("ErrorCode - " + errorCode, false);
                    hideProgressDialog();
                    consentDialog.dismiss();
                    AppHelper2.getInstance().showErrorDialog(OrderMainActivity.this, "Something went wrong.\nTry later.", 1);
                }

                @Override
                public void onSuccess(String result) {
                    sendConsentStatus(result, false);
                    hideProgressDialog();
                    consentDialog.dismiss();
                    // Only "success", in any case, marks emfStatus "Y"; any other text is shown as
                    // an error.
                    if (result.equalsIgnoreCase("success")) {
                        UserSession.getInstance().emfStatus = "Y";
                        TradeDialogs.showSingleButtonAlert(OrderMainActivity.this, "Alert", "MTF enabled successfully.");
                    } else {
                        AppHelper2.getInstance().showErrorDialog(OrderMainActivity.this, result, 1);
                    }
                }
            });
            consentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Loads margin inputs for the current scrip and side when the margin feature is on. Each
     * callback stores its model in the field calculateRequiredMargin reads, then asks the matching
     * form to recompute: span and max-trade data refresh the derivative and commodity forms, scrip
     * margin refreshes the cash form. Callbacks can arrive in any order, so a form may recompute
     * with only some inputs present.
     */
    void fetchMarginData(OrderSide orderSide) {
        LogHelper.logInfo ("Alex : getMarginCalculationData : ", currentScrip.getSymbol ());
        if (isMarginRequired) {

            new MarginLoader().fetchMargin (this, currentScrip, orderSide, new MarginLoader.MarginListener () {
                @Override
                public void onError(String error) {
                    LogHelper.logInfo ("Alex : onMarginCalculationFailure : ", error);
                }

                @Override
                public void onSpanCalculator(SpanCalculator spanCalculator) {
                    LogHelper.logInfo ("Alex : Span : ", spanCalculator.toString ());
                    OrderMainActivity.this.spanCalculator = spanCalculator;

                    if (keyDataFragment != null) {
                        keyDataFragment.updateRequiredMargin();
                    }

                    if (contractInfoFragment != null) {
                        contractInfoFragment.updateRequiredMargin();
                    }
                }

                @Override
                public void onScripMargin(ScripMarginModel model) {
                    LogHelper.logInfo ("Alex : scripMargin : ", model.toString ());

                    OrderMainActivity.this.scripMargin = model;
                    if (fundamentalsFragment != null) {
                        fundamentalsFragment.updateMarginEstimate();
                    }
                }

                @Override
                public void onMaxTradeInfo(MaxTradeInfoModel model) {
                    LogHelper.logInfo ("Alex : maxTradeInfo : ", model.toString ());

                    OrderMainActivity.this.maxTradeInfo = model;

                    if (keyDataFragment != null) {
                        keyDataFragment.updateRequiredMargin();
                    }

                    if (contractInfoFragment != null) {
                        contractInfoFragment.updateRequiredMargin();
                    }
                }

                @Override
                public void onOptionPadding(ArrayList<OptionMisPlusRiskPadding> list) {
                    // The padding list is stored without a refresh; it is used on the next margin
                    // calculation for a CE/PE big-trade-plus order.
                    misPlusRiskPadding = list;
                }

            });
        }
    }

}
