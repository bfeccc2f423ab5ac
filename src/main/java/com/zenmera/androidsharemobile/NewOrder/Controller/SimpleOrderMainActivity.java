/*
 * Shows a live quote header (last, bid, offer, high, low and quote time) for one contract and
 * hosts an order-entry fragment, plus market depth, chart and fundamentals/key-data tabs, in the
 * single container innerQuoteFrgment. The contract comes from intent extras, either directly or
 * through an OrderDetail. onCreate binds the views, requests a limit statement, builds the order
 * fragment and asks for a spot price. While the activity is resumed, a Handler loop keyed on
 * FeedFetchTask.finished keeps requesting the quote feed, and onFeedLoaded redraws the header.
 * While pendingPriceFill is set, the header also pushes the offer (buy) or bid (sell) once into
 * the active order fragment through ResultCallback. Exchange buttons call changeScrip, which finds
 * the matching contract on the other exchange and validates it, then the header, buttons and
 * fragment are rebuilt.
 */
package com.zenmera.androidsharemobile.NewOrder.Controller;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.codec.ByteConverter;
import app.codec.AppConfig;
import app.codec.TripleHolder;
import app.dashboard.KeyDataFragment;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.enums.ExchangeSegment;
import app.feed2.FeedFetchTask;
import app.feed2.ReportTask;
import app.fundamentals.FundamentalsFragment;
import app.marketdepth.MarketDepthFragment;
import app.master2.ScripRepository;
import app.model.OrderRecord;
import app.model.QuoteSnapshot;
import app.network.ParcelableResultListener;
import app.order2.OrderAction;
import app.order2.OrderSide;
import app.order2.OrderUtils;
import app.orderconfirm.OrderConfirmationFragment2;
import app.orderconfirm.SimpleCashOrderFragment;
import app.service.AppHelper2;
import app.termsdialog.SecondaryOrderState;
import app.termsdialog.DetailOrderState;
import app.termsdialog.ResultCallback;
import app.trading.ScripListener;
import app.trading.ServiceUrls;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import analytics.FirebaseTracker;
import feedback.SensorHelper;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Charts.Controller.FragmentCharts;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.ArrayList;
import java.util.List;

public class SimpleOrderMainActivity extends BaseActivity implements View.OnClickListener, FeedFetchTask.FeedListener, ParcelableResultListener,
        StrikePriceTask.StrikePriceCallback {
    private final String logTag = getClass().getSimpleName();
    /**
     * Created with the no-argument constructor while the activity is being built on the main
     * thread, so feedRefreshTask runs on the UI thread and may touch views directly. stopFeedTask
     * removes the loop's pending callbacks from this handler.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Polling feed key. refreshFeedKey rebuilds the URL prefix on each cycle, then subscribeFeed
     * appends to this value. refreshFeedKey must therefore reassign it before each subscribeFeed
     * call.
     */
    private String feedKey = "";
    /**
     * Comes from the "BuySellType" intent extra or, when that is missing, from the OrderDetail's
     * orderType. It is forwarded unchanged to the order fragment under the same key.
     */
    private String buySellType = "";

    /**
     * Chooses which side's price the one-time auto fill in setLtpValues pushes: the offer for BUY,
     * the bid for any other side.
     */
    public OrderSide orderSide = OrderSide.BUY;

    public TextView scripNameView;
    private TextView companyNameView;
    private TextView dateTimeView;
    private TextView seriesView;
    /**
     * Last formatted quote strings. A tap on the matching view passes them to currentFragment, and
     * an empty feed resets them to "0".
     */
    public String ltpValue;
    private String bidValue;
    private String offerValue;

    private TextView bidView, ltpView, offerView;
    private TextView highValueView;
    private TextView lowValueView;

    /**
     * Set only by highlightTab. handleButtonSelection compares its label text to decide which
     * fragment to show, so it must be set (bindViews highlights the trade tab) before any exchange
     * button is used.
     */
    Button selectedTab;
    Button tradeButton, marketDepthButton, chartsButton, fundamentalsButton;

    Button nseButton, bseButton, nseFoButton;

    LinearLayout normalOrderLayout, currencyLayout;
    Button nseCurrencyButton, mseiButton;

    private ScrollView quoteScrollView;

    private TradeDialogs connectionHelper;

    public IScrip scrip;
    /**
     * Derivative/currency order fragment. loadOrderFragment nulls it when it builds the cash
     * fragment. The currency exchange buttons read strike, expiry and option type from it when it
     * is non-null.
     */
    DerivativeCurrencyOrderFragment keyDataFragment;
    /**
     * Cash order fragment. loadOrderFragment nulls it when it builds the derivative fragment.
     * onBackPressed returns to it from the confirmation screen.
     */
    private SimpleCashOrderFragment fundamentalsFragment;
    /**
     * Present when the screen opens on an existing order. loadOrderFragment then passes it to the
     * fragment instead of the bare scrip, and onCreate takes the scrip from it.
     */
    OrderDetail orderDetail;
    /**
     * Set by showInnerFragment to whichever fragment it shows, cast to ScripListener.
     */
    private ScripListener currentQuoteFragment;
    /**
     * Latest quote row. changeScrip sets it to null, an empty feed replaces it with an all-zero
     * row, and a non-empty feed replaces it with the first row received.
     */
    public FeedOrder feedOrder;
    public long orderTimestamp;
    private Bundle fragmentArgs;
    /**
     * Filled from report.open when the limit statement report arrives. It stays 0 until then or
     * when the report is null.
     */
    public float limitStatementValue = 0.f;

    /**
     * Holds (scrip code, last price, token) from onLoaded. changeScrip compares option contracts
     * against the middle value. It stays null until the spot request answers, and loadLotSize
     * skips that request when the lot size is 0.
     */
    private TripleHolder<String, Float, Integer> spotPrice;
    private int lotSize;
    /**
     * One-time request for an automatic price fill. The exchange buttons, the trade tab and
     * onCreate set it. setLtpValues clears it once a quote for the scrip's own exchange arrives.
     */
    public boolean pendingPriceFill;
    /**
     * Order fragment that receives prices through onResult, both the automatic fill (false) and
     * user taps on bid, offer or last (true).
     */
    private ResultCallback currentFragment;
    /**
     * showFragment sets it to the scrip's exchange. loadOrderFragment and the currency buttons set
     * it to RN or RM.
     */
    public Exchanges exchangeOverride;

    /**
     * Polling loop. When the finished flag is true, the loop clears it, sends one feed request and
     * checks again after 1000 ms. Otherwise it re-checks every 100 ms. A new request therefore
     * goes out at most once a second, and only after the flag becomes true again. startFeedTask
     * sets the flag true to make the first pass fire at once.
     */
    private final Runnable feedRefreshTask = new Runnable() {
        public void run() {
            if (FeedFetchTask.finished) {
                FeedFetchTask.finished = false;
                refreshFeedKey();
                uiHandler.postDelayed(this, 1000);
            } else {
                uiHandler.postDelayed(this, 100);
            }
        }
    };
    public DetailOrderState detailListener;

    public SecondaryOrderState secondaryListener;
    /**
     * Fragment most recently shown through showFragment. onParcelableArrayResult forwards results
     * to it before replacing the scrip.
     */
    private ParcelableResultListener childListener;

    /**
     * Used for the chart, market depth and fundamentals/key-data tabs. The cast makes the fragment
     * the forwarding target and throws ClassCastException if it does not implement
     * ParcelableResultListener. The fragment receives the scrip as a one-element array under
     * "ISCRIP_OBJECT_ARRAY" and showMenu under "showToast". Unlike showInnerFragment, this method
     * leaves currentFragment alone, so taps on bid, offer or last still reach the last order
     * fragment.
     */
    private void showFragment(Fragment fragment, boolean showMenu) {
        exchangeOverride = scrip.getExchange();
        childListener = (ParcelableResultListener) fragment;
        Bundle args = new Bundle();
        args.putParcelableArray("ISCRIP_OBJECT_ARRAY", getScripParcelables());
        args.putBoolean("showToast", showMenu);
        fragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.innerQuoteFrgment, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Rebuilds the order fragment for the current scrip or order and highlights its exchange
     * button. Any exception is logged twice and swallowed, which can leave the fragment, layouts
     * or buttons only partly updated.
     */
    private void loadOrderFragment() {
        try {

            fragmentArgs = new Bundle();

            // An existing order goes to the fragment as "OrderDetail" and may disable the other
            // exchange buttons. A fresh order goes as "Iscrip" plus "BuySellType".
            if (orderDetail != null) {
                fragmentArgs.putParcelable("OrderDetail", orderDetail);
                disableModifyButtons();
                // Exchange values equal to NC or BC select the cash fragment. Every other exchange
                // selects the derivative/currency fragment.
                if (orderDetail.scrip.getExchange().getValue() == Exchanges.NC.getValue() || orderDetail.scrip.getExchange().getValue() == Exchanges.BC.getValue()) {
                    keyDataFragment = null;
                    fundamentalsFragment = new SimpleCashOrderFragment();
                    if (currentQuoteFragment != null)
                        currentQuoteFragment = fundamentalsFragment;
                    fundamentalsFragment.setArguments(fragmentArgs);
                    currentFragment = fundamentalsFragment;
                    showInnerFragment(fundamentalsFragment);
                } else {
                    fundamentalsFragment = null;
                    // Switches to the currency layout only for RM or RN. For other exchanges the
                    // layout visibility is left as it was.
                    showCurrencyLayout();
                    keyDataFragment = new DerivativeCurrencyOrderFragment();
                    if (currentQuoteFragment != null)
                        currentQuoteFragment = keyDataFragment;
                    keyDataFragment.setArguments(fragmentArgs);
                    currentFragment = keyDataFragment;
                    showInnerFragment(keyDataFragment);
                    // The scroll is posted so it runs after the new content is laid out, which
                    // brings the view back to the top.
                    quoteScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            quoteScrollView.fullScroll(View.FOCUS_UP);
                        }
                    });
                }
            } else {
                fragmentArgs.putParcelable("Iscrip", scrip);
                fragmentArgs.putString("BuySellType", buySellType);
                if (scrip.getExchange().getValue() == Exchanges.NC.getValue() || scrip.getExchange().getValue() == Exchanges.BC.getValue()) {
                    keyDataFragment = null;
                    fundamentalsFragment = new SimpleCashOrderFragment();
                    currentFragment = fundamentalsFragment;
                    if (currentQuoteFragment != null)
                        currentQuoteFragment = fundamentalsFragment;
                    fundamentalsFragment.setArguments(fragmentArgs);
                    showInnerFragment(fundamentalsFragment);
                    // This label can be overwritten right below, because highlightExchangeButton
                    // sets it again from the highlighted button and the price segment.
                    fundamentalsButton.setText("Fundamentals");
                } else {
                    fundamentalsFragment = null;
                    showCurrencyLayout();
                    // Provisional highlight. The exchange-number switch below re-highlights for
                    // numbers it knows. For a number it does not know, this highlight stays.
                    highlightExchangeButton(nseCurrencyButton);
                    keyDataFragment = new DerivativeCurrencyOrderFragment();
                    currentFragment = keyDataFragment;
                    if (currentQuoteFragment != null)
                        currentQuoteFragment = keyDataFragment;
                    keyDataFragment.setArguments(fragmentArgs);
                    fundamentalsButton.setText("KeyData");
                    showInnerFragment(keyDataFragment);
                    quoteScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            quoteScrollView.fullScroll(View.FOCUS_UP);
                        }
                    });
                }
            }
            // Maps the exchange number to its button. Cases 13 and 33 also set exchangeOverride,
            // to RN and RM respectively. Both 12 and 22 highlight nseFoButton. Numbers with no
            // case leave the buttons unchanged.
            if (scrip != null) {
                switch (Exchanges.getExchangeNumber(scrip.getExchange().toString())) {
                    case 11:
                        highlightExchangeButton(nseButton);
                        break;
                    case 12:
                        highlightExchangeButton(nseFoButton);
                        break;
                    case 13:
                        exchangeOverride = Exchanges.RN;
                        highlightExchangeButton(nseCurrencyButton);
                        break;

                    case 33:
                        exchangeOverride = Exchanges.RM;
                        highlightExchangeButton(mseiButton);
                        break;
                    case 21:
                        highlightExchangeButton(bseButton);
                        break;
                    case 22:
                        highlightExchangeButton(nseFoButton);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("loadOrderFragment", "Error", e, "SimpleOrderMainActivity");
        }
    }

    /**
     * Copies the current feedOrder into the cached strings and the header views. It then pushes a
     * pending price fill and colours last, high and low by comparing the previous close with the
     * last price.
     */
    private void setLtpValues() {
        try {
            float previousClose, f_Ltp;
            String change;

            ltpValue = feedOrder.formatLastPrice();
            bidValue = feedOrder.getBidText();
            offerValue = feedOrder.getOfferText();
            orderTimestamp = feedOrder.getTimestamp();
            previousClose = feedOrder.getPreviousClose();
            // The last price is turned into text here and parsed back to a float further down, so
            // the colouring compares two floats. For example, previousClose 100.0 and last 101.5
            // are passed to setChangeColor.
            change = "" + feedOrder.getLastPrice();
            bidView.setText(bidValue);
            offerView.setText(offerValue);
            ltpView.setText(ltpValue);
            highValueView.setText(feedOrder.getHighText());
            lowValueView.setText(feedOrder.getLowText());

            // The fill happens only once the feed's exchange value matches the scrip's exchange,
            // so a late quote from the exchange just left cannot fill the price. Example: buy side
            // with offer "101.50" gives onResult("101.50", false). The flag is then cleared, so
            // later ticks no longer change the price field.
            if (pendingPriceFill) {
                if (scrip.getExchange().getValue() == feedOrder.getExchangeValue()) {
                    if (orderSide == OrderSide.BUY) {
                        currentFragment.onResult(offerValue, false);
                    } else {
                        currentFragment.onResult(bidValue, false);
                    }
                    pendingPriceFill = false;
                }
            }

            // A positive timestamp shows as dd-MMM-yyyy HH:mm:ss. A zero or negative timestamp
            // hides the field.
            if (feedOrder != null) {
                if (feedOrder.getTimestamp() > 0) {
                    dateTimeView.setVisibility(View.VISIBLE);
                    String buildDate = AppHelper2.getInstance().formatDate(feedOrder.getTimestamp(), "dd-MMM-yyyy HH:mm:ss");
                    dateTimeView.setText(buildDate);
                } else
                    dateTimeView.setVisibility(View.GONE);
            }

            f_Ltp = Float.parseFloat(change);

            ViewUtils2.setChangeColor(this, ltpView, previousClose, f_Ltp);
            ViewUtils2.setChangeColor(this, highValueView, previousClose, f_Ltp);
            ViewUtils2.setChangeColor(this, lowValueView, previousClose, f_Ltp);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("setLtpValues", "Error", e, "SimpleOrderMainActivity");
        }
    }

    /**
     * Finishes the feed key and starts one FeedFetchTask whose results come back to onFeedLoaded
     * or onFeedFailed. The exchange value and the getQuantity value are appended with no
     * separator. With prefix P, exchange 11 and quantity 2885, the key is P + "112885".
     */
    private void subscribeFeed() {
        try {
            if (scrip == null) return;
            // If either value is zero, no request is sent. Because the polling loop cleared
            // FeedFetchTask.finished before this call, the loop then keeps re-checking every 100
            // ms until something sets the flag again.
            if (scrip.getExchange().getValue() != 0 && scrip.getQuantity() != 0) {
                feedKey = feedKey + scrip.getExchange().getValue() + scrip.getQuantity();
                LogHelper.logInfo("Feed Check :::: ", scrip.getQuantity() + "");
                FeedFetchTask feedTask = new FeedFetchTask(this);
                feedTask.setListener(this);
                feedTask.fetch(feedKey);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void showCurrencyLayout() {
        if (scrip.getExchange().getValue() == Exchanges.RM.getValue() || scrip.getExchange().getValue() == Exchanges.RN.getValue()) {
            currencyLayout.setVisibility(View.VISIBLE);
            normalOrderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the feed URL prefix from the FEED_ORDERS bit string: its value parsed as binary, then
     * its length. For example, bit string "101" gives 5 and 3, so the key is the live URL +
     * "5/3/".
     */
    private void refreshFeedKey() {
        try {
            if (NetworkUtils.isNetworkConnected(this)) {
                String binaryString = String.valueOf(FeedBit.getBitValue(FeedBit.FEED_ORDERS));
                long timestamp = ByteConverter.parseBinary(binaryString);
                int status = binaryString.length();

                feedKey = ServiceUrls.getLiveFeedUrl() + timestamp + "/" + status + "/";

                // When offline, the else branch stops the polling loop entirely. Polling restarts
                // only through startFeedTask, which onResume calls.
                subscribeFeed();
            } else {
                stopFeedTask();
                TradeDialogs.showNoNetworkAlert(this);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Logs one analytics event per onCreate, with no parameters.
     */
    private void trackOrderInitiated() {
        try {
            FirebaseTracker.getInstance(this).logEventWithParams(
                    "simple_order_initiated", null
            );  // there are no params
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Requests the spot price used to pick option strikes. The key uses the
     * TRAIDQUOTE_MAIN_LTP_BID bits, the cash-exchange value of the scrip's exchange and the given
     * number. The local feedKey hides the field, so the polling key is not touched. The answer
     * arrives in onLoaded or onError.
     */
    private void subscribeLotFeed(int orderValue) {
        if (NetworkUtils.isNetworkConnected(this)) {
            String binaryString = String.valueOf(FeedBit.getBitValue(FeedBit.TRAIDQUOTE_MAIN_LTP_BID));
            long timestamp = ByteConverter.parseBinary(binaryString);
            int status = binaryString.length();

            String feedKey = ServiceUrls.getLiveFeedUrl() + timestamp + "/" + status + "/";
            // Example: prefix P, cash-exchange value 11 and orderValue 50 give P + "1150".
            feedKey = feedKey + Exchanges.getCashExchangeValue(scrip.getExchange()).getValue() + orderValue;

            StrikePriceTask task = new StrikePriceTask(this);
            task.setCallback(this);
            task.fetch(feedKey);
        } else {
            TradeDialogs.showNoNetworkAlert(this);
        }
    }

    /**
     * Colours a price by its numeric value. Zero or text that is not a number becomes aluminium,
     * and any other value becomes blue. For example "0" gives aluminium and "12.5" gives blue.
     */
    private void setValueColor(TextView view, String value) {
        double valueDouble = 0;
        try {
            valueDouble = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
        }
        if (valueDouble != 0) {
            view.setTextColor(ContextCompat.getColor(this, R.color.blue));
        } else {
            view.setTextColor(ContextCompat.getColor(this, R.color.aluminium));
        }
    }

    /**
     * Acts only when the order's exchange field holds OrderAction.MODIFY. It disables the other
     * exchange buttons so a modified order stays on its exchange: 11 keeps nseButton, 21 keeps
     * bseButton, 12 and 22 keep nseFoButton. 33 disables both currency buttons, 13 disables only
     * mseiButton, and other values disable nothing.
     */
    private void disableModifyButtons() {
        if (orderDetail.exchange == OrderAction.MODIFY) {
            switch (orderDetail.scrip.getExchange().getValue()) {
                case 11:
                    nseFoButton.setEnabled(false);
                    bseButton.setEnabled(false);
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
                case 13:
                    mseiButton.setEnabled(false);
                    break;
            }
        }
    }

    /**
     * Wraps the current scrip in a one-element array for the fragment arguments.
     */
    private Parcelable[] getScripParcelables() {
        return new Parcelable[]{scrip};
    }

    /**
     * Requests the limit statement report once per onCreate, with a progress indicator. onObject
     * stores report.open into limitStatementValue, and onResult, including the null-report path,
     * hides the progress.
     */
    private void fetchLimitStatement() {
        try {
            if (NetworkUtils.isNetworkConnected(this)) {
                AppHelper2.getInstance().showProgress(this, true);
                OrderRecord params = new OrderRecord();

                params.symbol = UserSession.getInstance().loginId;
                // A customerId of "N/A" leaves sequence at its default. Any other text must parse
                // as a long, or NumberFormatException is caught and logged below and no request is
                // sent.
                if (!UserSession.getInstance().customerId.equals("N/A")) {
                    params.sequence = Long.parseLong(UserSession.getInstance().customerId);
                }

                String binaryString = FeedBit.getBitValue(FeedBit.EQ_LIMIT_STMT_REPORT);
                long timestamp = ByteConverter.parseBinary(binaryString);
                // The request carries the fixed segment code 9079 plus the binary value and length
                // of the EQ_LIMIT_STMT_REPORT bit string, which are worked out the same way as the
                // feed key.
                params.segment = 9079;
                params.timestamp = timestamp;
                params.status = binaryString.length();

                ReportTask task = new ReportTask(this, params);
                task.setCallback(new ReportTask.ReportCallback<QuoteSnapshot>() {
                    @Override
                    public void onResult(String message) {
                        AppHelper2.getInstance().hideProgress();
                    }

                    @Override
                    public void onObject(QuoteSnapshot report) {
                        if (report != null) {
                            limitStatementValue = report.open;
                        } else {
                            onResult("");
                        }
                    }

                    @Override
                    public void onList(ArrayList<QuoteSnapshot> list) {
                    }
                });
                task.start3("https://trade.example/mobile/service/report/appLSReport");
            } else {
                AppHelper2.getInstance().hideProgress();
                TradeDialogs.showNoNetworkAlert(this);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("getLimitStmtReport", "Error", e, "SimpleOrderMainActivity");
        }
    }

    /**
     * Cash scrips use getQuantity as the lot size. Other segments ask the repository by exchange
     * value and scrip code. A lot size of 0 skips the spot request, so spotPrice stays null and
     * changeScrip then takes the first option contract it finds.
     */
    private void loadLotSize() {
        try {
            lotSize = scrip.getQuantity();
            if (scrip.getPriceData() != ExchangeSegment.CASH) {
                lotSize = ScripRepository.getInstance().getLotSize(this, scrip.getExchange().getValue(), scrip.getScripCode(), 0L);
            }

            if (lotSize != 0) {
                subscribeLotFeed(lotSize);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Must run after setContentView, because every reference here comes from findViewById on that
     * layout.
     */
    private void bindViews() {
        connectionHelper = new TradeDialogs(this);

        scripNameView = findViewById(R.id.txtScripName);
        companyNameView = findViewById(R.id.txtCompanyName);
        dateTimeView = findViewById(R.id.txtDateTime);
        seriesView = findViewById(R.id.txtSeries);

        ltpView = findViewById(R.id.txtltp);

        highValueView = findViewById(R.id.txtScripHighValue);
        lowValueView = findViewById(R.id.txtScripLowValue);

        bidView = findViewById(R.id.txtBidValue);
        offerView = findViewById(R.id.txtOfferValue);

        nseButton = findViewById(R.id.btnNSE);
        bseButton = findViewById(R.id.btnBSE);
        nseFoButton = findViewById(R.id.btnNSEFO);

        tradeButton = findViewById(R.id.btnTrade);
        marketDepthButton = findViewById(R.id.btnMarketDepth);
        chartsButton = findViewById(R.id.btnCharts);
        fundamentalsButton = findViewById(R.id.btnFundamentals);

        normalOrderLayout = findViewById(R.id.normalOrderLayout);
        currencyLayout = findViewById(R.id.currencyLayout);
        nseCurrencyButton = findViewById(R.id.btnNSECurrency);
        mseiButton = findViewById(R.id.btnMSEI);

        // Bid, offer and last are the tap targets handled in onClick.
        LinearLayout bidLayout = findViewById(R.id.linearLayoutBid);
        LinearLayout offerLayout = findViewById(R.id.linearLayoutOffer);

        bidLayout.setOnClickListener(this);
        offerLayout.setOnClickListener(this);
        ltpView.setOnClickListener(this);

        quoteScrollView = findViewById(R.id.scrollView2);

        // Starting on the trade tab sets selectedTab, which handleButtonSelection reads.
        highlightTab(tradeButton);
    }

    /**
     * validateScripForExchange treats a result of 0 as available. Any other value means not
     * available.
     */
    private byte getScripStatus(int exchangeValue, String scripCode) {
        return ScripRepository.getInstance().isAvailableIndices2(this, exchangeValue, scripCode);
    }

    /**
     * Makes the fragment the current quote target and swaps it in with a normal commit, which
     * throws if the activity state was already saved. The cast throws ClassCastException for
     * fragments that do not implement ScripListener.
     */
    private void showInnerFragment(Fragment fragment) {
        currentQuoteFragment = (ScripListener) fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.innerQuoteFrgment, fragment).commit();
    }


    /**
     * Feed callback. It hides the progress indicator and, for a non-empty list, keeps only the
     * first row and redraws through setLtpValues.
     */
    @Override
    public void onFeedLoaded(List<FeedOrder> list) {
        try {
        AppHelper2.getInstance().hideProgress();
        if (list.size() > 0) {
            if (feedOrder != null) {
                feedOrder = null;
            }
            feedOrder = list.get(0);
            setLtpValues();
        } else {
            // For an empty list, the time field is updated from the previous quote, before that
            // quote is replaced below by an all-zero row. Every price shows "0" in aluminium, and
            // a pending price fill stays pending.
            if (feedOrder != null) {
                if (feedOrder.getTimestamp() > 0) {
                    dateTimeView.setVisibility(View.VISIBLE);
                    String buildDate = AppHelper2.getInstance().formatDate(feedOrder.getTimestamp(), "dd-MMM-yyyy HH:mm:ss");
                    dateTimeView.setText(buildDate);
                } else
                    dateTimeView.setVisibility(View.GONE);
            }
            feedOrder = new FeedOrder(0f, 0f, 0f, 0f, 0L, 0f, 0f);

            ltpValue = "0";
            offerValue = "0";
            bidValue = "0";

            ltpView.setText("0");
            bidView.setText("0");
            highValueView.setText("0");
            lowValueView.setText("0");
            offerView.setText("0");

            ltpView.setTextColor(ContextCompat.getColor(this, R.color.aluminium));
            highValueView.setTextColor(ContextCompat.getColor(this, R.color.aluminium));
            lowValueView.setTextColor(ContextCompat.getColor(this, R.color.aluminium));
            setValueColor(bidView, "0");
            setValueColor(offerView, "0");
        }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Shows the order confirmation screen with the order under "orderObj". commitAllowingStateLoss
     * lets the swap go through even after the state is saved. currentFragment is not changed, and
     * back from this screen returns to the cash order fragment.
     */
    public void showEquityOrderFragment(IEquityOrder iEquityOrder) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new OrderConfirmationFragment2();
        Bundle args = new Bundle();
        args.putParcelable("orderObj", iEquityOrder);
        fragment.setArguments(args);
        fragmentTransaction.replace(R.id.innerQuoteFrgment, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Rebuilds the container after an exchange switch. The choice depends on selectedTab's label,
     * with "KeyData" matched separately because that tab's label changes. Only on the trade tab
     * does the passed button matter.
     */
    public void handleButtonSelection(Button selectedButton) {
        if (selectedTab.getText().toString().equalsIgnoreCase(marketDepthButton.getText().toString())) {
            MarketDepthFragment marketDepthFragment = new MarketDepthFragment();
            showFragment(marketDepthFragment, false);
        } else if (selectedTab.getText().toString().equalsIgnoreCase(chartsButton.getText().toString())) {
            FragmentCharts chartFragment = new FragmentCharts();
            showFragment(chartFragment, false);
        } else if (selectedTab.getText().toString().equalsIgnoreCase(fundamentalsButton.getText().toString()) || selectedTab.getText().toString().equalsIgnoreCase("KeyData")) {
            if (scrip.getExchange().getValue() == Exchanges.NC.getValue() || scrip.getExchange().getValue() == Exchanges.BC.getValue()) {
                FundamentalsFragment fundamentalsFragment = new FundamentalsFragment();
                showFragment(fundamentalsFragment, false);
            } else {
                KeyDataFragment keyDataFragment = new KeyDataFragment();
                showFragment(keyDataFragment, false);
            }
        } else {
            // RN and RM always get the derivative fragment. Otherwise the labels of nseButton and
            // bseButton select the cash fragment, and any other button selects the derivative one.
            // Unlike loadOrderFragment, no arguments bundle is attached here.
            if (scrip.getExchange() == Exchanges.RN || scrip.getExchange() == Exchanges.RM) {
                keyDataFragment = new DerivativeCurrencyOrderFragment();
                currentFragment = keyDataFragment;
                showInnerFragment(keyDataFragment);
            } else {
                if (selectedButton.getText().toString().equalsIgnoreCase(nseButton.getText().toString()) || selectedButton.getText().toString().equalsIgnoreCase(bseButton.getText().toString())) {
                    fundamentalsFragment = new SimpleCashOrderFragment();
                    currentFragment = fundamentalsFragment;
                    showInnerFragment(fundamentalsFragment);
                } else {
                    keyDataFragment = new DerivativeCurrencyOrderFragment();
                    currentFragment = keyDataFragment;
                    showInnerFragment(keyDataFragment);
                }
            }
        }
    }

    public void setSecondaryListener(SecondaryOrderState secondaryListener) {
        this.secondaryListener = secondaryListener;
    }

    public void setDetailListener(DetailOrderState detailListener) {
        this.detailListener = detailListener;
    }

    /**
     * The result reaches the child fragment first, and then the activity adopts the first parcel
     * as its scrip. An empty array throws ArrayIndexOutOfBoundsException, which is logged, and the
     * scrip stays unchanged.
     */
    @Override
    public void onParcelableArrayResult(Parcelable[] parcels) {
        try {
            if (childListener != null)
                childListener.onParcelableArrayResult(parcels);
            scrip = (IScrip) parcels[0];
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Boolean results are ignored.
     */
    @Override
    public void onBooleanResult(boolean toast) {
    }

    /**
     * Cash scrips show the scrip code plus a visible series line. Other segments show the symbol
     * and hide the series line. The company line is always set.
     */
    public void updateScripHeader() {
        if (scrip.getPriceData() == ExchangeSegment.CASH) {
            scripNameView.setText(scrip.getScripCode());
            seriesView.setVisibility(View.VISIBLE);
            seriesView.setText(scrip.getDisplayText(this));
        } else {
            scripNameView.setText(scrip.getSymbol());
            seriesView.setVisibility(View.GONE);
        }
        companyNameView.setText(scrip.getDisplayName(this));
    }

    /**
     * Underlines the chosen exchange button and makes it not clickable. Every other button is
     * reset to grey and clickable. Theme 0 selects the plain drawables, and any other theme
     * selects the _black ones. A button outside the five resets all of them.
     */
    public void highlightExchangeButton(Button selectedButton) {
        Button[] btns = {nseButton, bseButton, nseFoButton, nseCurrencyButton, mseiButton};

        for (int i = 0; i < 5; i++) {
            if (btns[i] == selectedButton) {
                btns[i].setClickable(false);
                if (ThemeManager.currentTheme == 0) {
                    btns[i].setBackground(ContextCompat.getDrawable(this, R.drawable.button_with_underline));
                } else {
                    btns[i].setBackground(ContextCompat.getDrawable(this, R.drawable.button_with_underline_black));
                }
                // The tab label becomes "KeyData" when the chosen button's label matches
                // nseFoButton's or the scrip's segment is CURRENCY, and "Fundamentals" otherwise.
                // This reads scrip, so scrip must be non-null here.
                if (btns[i].getText().toString().equalsIgnoreCase(nseFoButton.getText().toString()) || scrip.getPriceData() == ExchangeSegment.CURRENCY) {
                    fundamentalsButton.setText("KeyData");
                } else {
                    fundamentalsButton.setText("Fundamentals");
                }
                btns[i].setTextColor(AppConfig.getInstance().getThemeColor(this, R.attr.appTextStyle));
            } else {
                btns[i].setClickable(true);
                btns[i].setTextColor(ContextCompat.getColor(this, R.color.aluminium));
                if (ThemeManager.currentTheme == 0) {
                    btns[i].setBackground(ContextCompat.getDrawable(this, R.drawable.button_without_underline));
                } else {
                    btns[i].setBackground(ContextCompat.getDrawable(this, R.drawable.button_without_underline_black));
                }
            }
        }
    }

    /**
     * Boxes the chosen tab in white text, makes it not clickable and records it in selectedTab.
     * The other three are reset to grey, clickable and themed.
     */
    public void highlightTab(Button selectedButton) {
        Button[] tabBtns = {tradeButton, chartsButton, marketDepthButton, fundamentalsButton};

        for (int i = 0; i < 4; i++) {
            if (tabBtns[i] == selectedButton) {
                tabBtns[i].setClickable(false);
                tabBtns[i].setBackground(ContextCompat.getDrawable(this, R.drawable.button_withbox_click));
                selectedTab = tabBtns[i];
                tabBtns[i].setTextColor(ContextCompat.getColor(this, R.color.whiteColor));
            } else {
                tabBtns[i].setClickable(true);
                tabBtns[i].setTextColor(ContextCompat.getColor(this, R.color.aluminium));
                if (ThemeManager.currentTheme == 0) {
                    tabBtns[i].setBackground(ContextCompat.getDrawable(this, R.drawable.button_withbox_unclick));
                } else {
                    tabBtns[i].setBackground(ContextCompat.getDrawable(this, R.drawable.button_withbox_unclick_blck));
                }
                tabBtns[i].setTextColor(ContextCompat.getColor(this, R.color.aluminium));
            }
        }
    }

    /**
     * Only hides the progress indicator. The cached quote and any pending price fill are left
     * unchanged.
     */
    @Override
    public void onFeedFailed() {
        AppHelper2.getInstance().hideProgress();
    }

    /**
     * Removes any pending pass before restarting. That prevents two loops running at once.
     */
    public void startFeedTask() {
        try {
            stopFeedTask();
            // Setting the flag true makes the synchronous first run send a request at once instead
            // of waiting 100 ms.
            FeedFetchTask.finished = true;
            feedRefreshTask.run();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Removes every pending pass and clears the flag. No further feed requests start until
     * startFeedTask runs again.
     */
    public void stopFeedTask() {
        try {
            uiHandler.removeCallbacks(feedRefreshTask);
            FeedFetchTask.finished = false;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("StopTask", "Error", e, "SimpleOrderMainActivity");
        }
    }

    /**
     * Spot-price callback. It uses the first row, looks up that contract by exchange value and
     * token, and stores (its code, last price, token).
     */
    @Override
    public void onLoaded(List<FeedOrder> dtos) {
        if (dtos != null && dtos.size() > 0) {
            FeedOrder dto = dtos.get(0);
            IScrip spotScrip = ScripRepository.getInstance().getScripInfo2(this, dto.getExchangeValue(), dto.getScripToken());
            spotPrice = new TripleHolder<>(spotScrip.getScripCode(), dto.getLastPrice(), dto.getScripToken());
            LogHelper.logInfo("Spot Price On Start: ", spotPrice.getSecond() + "");
        } else {
            // With no row, a handled error is logged and spotPrice falls back to (scrip code, 0,
            // lotSize). changeScrip then compares option premiums against 0.
            new ErrorReporter(this).logHandledError("Spotprice Order", "Mandatory", scrip.getQuantity() + "", "Orders");
            spotPrice = new TripleHolder<>(scrip.getScripCode(), 0.f, lotSize);
            LogHelper.logInfo("Spot Price Exception ::::", scrip.getScripCode());
        }
    }

    /**
     * Switches the screen to the equivalent contract on newExchange. It returns true only when a
     * contract is found and passes validateScripForExchange, which is when it replaces this.scrip.
     * Callers refresh the header, buttons and fragment only on true. feedOrder is cleared first,
     * so the next feed response rebuilds the header.
     */
    public boolean changeScrip(Exchanges newExchange, IScrip oldScrip, OptionType optionType, float strike, long expiry) {

        boolean result = false;
        AppHelper2.getInstance().showProgress(this, false);
        feedOrder = null;

        try {
            // Staying on the same exchange skips the segment check. A disabled segment shows the
            // activation dialog and returns false.
            if (newExchange != oldScrip.getExchange()) {
                result = AppHelper2.getInstance().isSegmentEnabled(newExchange.getValue());
            } else {
                result = true;
            }
            if (!result) {
                AppHelper2.getInstance().hideProgress();
                TradeDialogs dialogs = new TradeDialogs(this);
                dialogs.showSegmentActivationDialog(this, ExchangeSegment.getSegment(newExchange));
                return result;
            }

            // set when the requested contract was not listed and a default one was picked
            boolean usedDefault = false;

            IScrip scrip = null;
            // The local scrip hides the field, and only the assignment after validation changes
            // the activity's contract.
            switch (newExchange) {
                case NF:
                case RM:
                case RN:
                    List<IScrip> scripList;
                    // For a derivative source with expiry 0, the old contract's expiry is reused,
                    // which needs oldScrip to be a DerivativesScripInfo. A cash source passes the
                    // given expiry as is.
                    if (oldScrip.getPriceData() != ExchangeSegment.CASH) {
                        scripList = ScripRepository.getInstance().getDerivativeScrips(this, newExchange.getValue(), oldScrip.getScripCode(), expiry == 0 ? ((DerivativesScripInfo) oldScrip).getExpiryTime() : expiry, (short) optionType.getValue(), 0, 0, true);
                    } else {
                        scripList = ScripRepository.getInstance().getDerivativeScrips(this, newExchange.getValue(), oldScrip.getScripCode(), expiry, (short) optionType.getValue(), 0, 0, true);
                    }
                    if (scripList != null && scripList.size() != 0) {
                        // Futures take the first listed contract. Options first look for an exact
                        // float match on strikePrice.
                        if (optionType.getValue() == OptionType.FUT.getValue()) {
                            scrip = scripList.get(0);
                        } else {
                            boolean found = false;
                            for (IScrip i : scripList) {
                                if (((DerivativesScripInfo) i).strikePrice == strike) {
                                    scrip = i;
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                if (spotPrice == null) {
                                    scrip = scripList.get(0);
                                } else {
                                    // walk towards the strike closest to the spot price
                                    for (int k = 0; k < scripList.size(); k++) {
                                        DerivativesScripInfo temp = (DerivativesScripInfo) scripList.get(k);
                                        // Premiums 100, 110, 120 with spot 112: at 100 the next
                                        // value 110 is closer, so the walk moves on. At 110, 120
                                        // is 8 away against 2, so 110 is kept. With spot 118, 120
                                        // is taken. With spot 95 nothing qualifies, scrip stays
                                        // null and the not-available alert shows.
                                        if (spotPrice.getSecond() >= temp.getPremium()) {
                                            DerivativesScripInfo temp2 = k + 1 < scripList.size() ? (DerivativesScripInfo) scripList.get(k + 1) : null;
                                            scrip = temp2;
                                            if (temp2 == null || !(temp2.getPremium() - spotPrice.getSecond() < spotPrice.getSecond() - temp.getPremium())) {
                                                scrip = temp;
                                                break;
                                            }
                                            LogHelper.logInfo("Spot Price : StrikePrice 0 : Compare : ", temp2.getPremium() + "");
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // An empty list falls back to the nearest future or the contract nearest
                        // the spot price, using 0 when spotPrice is null. It marks the default so
                        // a toast explains the change.
                        if (optionType.getValue() == OptionType.FUT.getValue()) {
                            scrip = ScripRepository.getInstance().getNearFuture2(this, newExchange.getValue(), oldScrip.getScripCode());
                        } else
                            scrip = ScripRepository.getInstance().findScripNearPrice(this, newExchange.getValue(), oldScrip.getScripCode(), optionType, spotPrice == null ? 0 : spotPrice.getSecond());
                        usedDefault = true;
                    }
                    break;
                // NC and BC resolve the cash contract by code. Other exchanges fall to default
                // with scrip null, which leads to the not-available alert.
                case NC:
                case BC:
                    scrip = ScripRepository.getInstance().resolveScrip(this, newExchange.getValue(), oldScrip.getScripCode());
                    break;
                default:
                    break;
            }
            AppHelper2.getInstance().hideProgress();
                if (scrip != null) {
                    // Below validating scrip for the expiry date to be avail for the new exchange.
                    if (validateScripForExchange(newExchange.getValue(), scrip.getScripCode(), scrip)) {
                        // The field is replaced only after validation passes. When the fallback
                        // was used, the user is told that defaults were applied.
                        this.scrip = scrip;
                        if (usedDefault) {
                            Toast.makeText(getApplicationContext(), "Selected value is unavailable. \nHence, Fields are set to default.", Toast.LENGTH_LONG).show();
                        }
                        LogHelper.logInfo("Feed Check New :::: ", this.scrip.getQuantity() + "");
                    } else {
                        result = false;
                    }
                } else {
                    // No contract on this exchange: shows an alert and returns false, so the
                    // callers leave the screen as it was.
                    result = false;
                    new DialogBoxes(this).showSingleButtonAlert("Alert", "This Scrip is not available in " + Exchanges.getExchangeString(newExchange.getValue(), false), "OK", true);
                }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("changeScripAtUserAction", "Error", e, "changeScripAtUserAction");
        }
        return result;
    }

    /**
     * A pending logout finishes the activity at once and clears the flag, without the normal back
     * handling.
     */
    @Override
    public void onBackPressed() {
        if (AppHelper2.isLogoutPending) {
            AppHelper2.isLogoutPending = false;
            finish();
            return;
        }

        // The title is looked up in pageProperties by the class name of the fragment now in the
        // container. An empty container gets "Order".
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.innerQuoteFrgment);
        if (fragment == null) {
            setTitle("Order");
        } else {
            setTitle(pageProperties.get(fragment.getClass().getName()));
        }
        // Back from the confirmation screen returns to the cash order fragment instead of leaving
        // the activity.
        if (fragment instanceof OrderConfirmationFragment2) {
            showInnerFragment(fundamentalsFragment);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Taps on bid, offer or last send that cached value to the order fragment with true, which
     * marks it as a user choice, unlike the automatic fill's false. Nothing is sent when scrip is
     * null.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearLayoutBid:
                if (scrip != null) {
                    currentFragment.onResult(bidValue, true);
                }
                break;
            case R.id.linearLayoutOffer:
                if (scrip != null) {
                    currentFragment.onResult(offerValue, true);
                }
                break;
            case R.id.txtltp:
                if (scrip != null) {
                    currentFragment.onResult(ltpValue, true);
                }
                break;
            default:
                break;
        }


    }

    /**
     * The configuration is passed as a copy to applyConfiguration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    /**
     * Steps must stay in this order. Views are bound before anything touches them. The intent
     * extras are read before loadOrderFragment, loadLotSize and updateScripHeader, all of which
     * dereference scrip.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        ThemeManager.applyTheme(this);
        setContentView(R.layout.activity_simple_order_main);

        bindViews();

        fetchLimitStatement();

        buySellType = getIntent().getStringExtra("BuySellType");
        orderDetail = (OrderDetail) getIntent().getParcelableExtra("OrderDetail");
        scrip = getIntent().getParcelableExtra("Iscrip");

        // orderSide is parsed before the OrderDetail fallback fills buySellType, so without the
        // extra it is whatever parseActionType returns for null.
        orderSide = OrderUtils.parseActionType(buySellType);

        // An OrderDetail overrides the "Iscrip" extra. Auto fill is requested for a NEW order or a
        // bare scrip and skipped for other actions, so their existing price is not replaced by the
        // feed.
        if (orderDetail != null) {
            if (buySellType == null) {
                buySellType = orderDetail.orderType.toString();
            }
            scrip = orderDetail.scrip;
            pendingPriceFill = orderDetail.exchange == OrderAction.NEW;
        } else {
            pendingPriceFill = true;
        }

        // The progress indicator shown here is hidden by the first feed callback after onResume
        // starts polling.
        AppHelper2.getInstance().showProgress(this, true);
        loadOrderFragment();
        loadLotSize();
        updateScripHeader();

        // Each exchange button changes the contract first and, only on success, refreshes the
        // header and highlight, rebuilds the fragment and asks for a new automatic fill.
        nseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (changeScrip(Exchanges.NC, scrip, OptionType.None, 0f, 0L)) {
                    updateScripHeader();
                    highlightExchangeButton(nseButton);
                    handleButtonSelection(nseButton);
                    AppHelper2.getInstance().showProgress(SimpleOrderMainActivity.this, true);
                    pendingPriceFill = true;
                }
            }
        });
        bseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (changeScrip(Exchanges.BC, scrip, OptionType.None, 0f, 0L)) {
                    updateScripHeader();
                    highlightExchangeButton(bseButton);
                    handleButtonSelection(bseButton);
                    AppHelper2.getInstance().showProgress(SimpleOrderMainActivity.this, true);
                    pendingPriceFill = true;
                }
            }
        });
        // This button only shows a toast, and it is hidden at the end of onCreate.
        nseFoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "Simple Order not Allowed.", Toast.LENGTH_SHORT).show();
            }
        });
        // Carries the current strike, expiry and option type from the derivative fragment's
        // getOrderSummary (first, second, third) over to the other exchange. Without that fragment
        // it asks for a future with expiry 0 and strike 0.
        nseCurrencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long expiryTime = 0;
                Float strike = 0.0f;
                OptionType type = OptionType.FUT;
                if (keyDataFragment != null) {
                    expiryTime = AppHelper2.getInstance().parseExpiry(keyDataFragment.getOrderSummary().getSecond());
                    type = OptionType.fromString(keyDataFragment.getOrderSummary().getThird());
                    strike = Float.valueOf(keyDataFragment.getOrderSummary().getFirst());
                }
                if (changeScrip(Exchanges.RN, scrip, type, strike, expiryTime)) {
                    updateScripHeader();
                    pendingPriceFill = true;
                    highlightExchangeButton(nseCurrencyButton);
                    handleButtonSelection(nseCurrencyButton);
                    AppHelper2.getInstance().showProgress(SimpleOrderMainActivity.this, true);
                    // After a successful switch to RN, exchangeOverride is set to RM. The
                    // mseiButton handler does the reverse.
                    exchangeOverride = Exchanges.RM;
                }
            }
        });
        mseiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long expiryTime = 0;
                Float strike = 0.0f;
                OptionType type = OptionType.FUT;
                if (keyDataFragment != null) {
                    expiryTime = AppHelper2.getInstance().parseExpiry(keyDataFragment.getOrderSummary().getSecond());
                    type = OptionType.fromString(keyDataFragment.getOrderSummary().getThird());
                    strike = Float.valueOf(keyDataFragment.getOrderSummary().getFirst());
                }
                if (changeScrip(Exchanges.RM, scrip, type, strike, expiryTime)) {
                    updateScripHeader();
                    pendingPriceFill = true;
                    highlightExchangeButton(mseiButton);
                    handleButtonSelection(mseiButton);
                    AppHelper2.getInstance().showProgress(SimpleOrderMainActivity.this, true);
                    exchangeOverride = Exchanges.RN;
                }
            }
        });

        // Rebuilds the order fragment from the current scrip or order and requests a fresh
        // automatic price fill.
        tradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingPriceFill = true;
                loadOrderFragment();
                highlightTab(tradeButton);
            }
        });

        marketDepthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MarketDepthFragment marketDepthFragment = new MarketDepthFragment();
                showFragment(marketDepthFragment, false);
                highlightTab(marketDepthButton);
            }
        });

        // Only the chart tab passes true as "showToast". The other tabs pass false.
        chartsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentCharts chartFragment = new FragmentCharts();
                showFragment(chartFragment, true);
                highlightTab(chartsButton);
            }
        });

        // NC and BC show fundamentals. Every other exchange shows key data.
        fundamentalsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (scrip.getExchange().getValue() == Exchanges.NC.getValue() || scrip.getExchange().getValue() == Exchanges.BC.getValue()) {
                    FundamentalsFragment fundamentalsFragment = new FundamentalsFragment();
                    showFragment(fundamentalsFragment, false);
                } else {
                    KeyDataFragment keyDataFragment = new KeyDataFragment();
                    showFragment(keyDataFragment, false);
                }
                highlightTab(fundamentalsButton);
            }
        });

        // Hidden after its listener is set, so the toast handler is unreachable from the UI.
        nseFoButton.setVisibility(View.GONE);
        trackOrderInitiated();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Polling runs only while the activity is resumed. onPause stops it and onResume starts it
     * again, and the sensor listener follows the same pairing.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogHelper.logInfo(logTag, "On Pause...");
        SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        stopFeedTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        SensorHelper.getInstance().register(this, getSupportFragmentManager(), false, "");

        startFeedTask();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onError() {

    }

    /**
     * Dims the order layout to 30% and blocks the nseButton and bseButton clicks. Passing false
     * restores both.
     */
    public void setQuoteDimmed(boolean dim) {
        if (dim) {
            normalOrderLayout.setAlpha(0.3f);
            nseButton.setClickable(false);
            bseButton.setClickable(false);
        } else {
            normalOrderLayout.setAlpha(1f);
            nseButton.setClickable(true);
            bseButton.setClickable(true);
        }
    }

    public boolean validateScripForExchange(int exchange, String scripCode, IScrip newScrip) {
        // RN and RM check availability by code, expiry and option type, which requires newScrip to
        // be a DerivativesScripInfo. Other exchanges accept only status 0 from getScripStatus.
        if (exchange == Exchanges.RN.getValue() || exchange == Exchanges.RM.getValue()) {
            if (ScripRepository.getInstance().isContractAvailable2(this, exchange, scripCode, ((DerivativesScripInfo) newScrip).getExpiryTime(), ((DerivativesScripInfo) newScrip).getOptionType().getValue())) {
                return true;
            }
            DialogBoxes dialogs = new DialogBoxes(this);
            dialogs.showSingleButtonAlert("Alert", "This Scrip is not available in " + Exchanges.getOrderString(exchange), "OK", true);
            return false;
        }
        // Every failure path shows the same not-available alert before returning false.
        if (getScripStatus(exchange, scripCode) == 0) {
            return true;
        }
        DialogBoxes dialogs = new DialogBoxes(this);
        dialogs.showSingleButtonAlert("Alert", "This Scrip is not available in " + Exchanges.getOrderString(exchange), "OK", true);
        return false;
    }
}
