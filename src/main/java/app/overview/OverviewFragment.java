/*
 * Shows quote fields for one scrip, and optionally a paired scrip, above an embedded chart
 * fragment, and polls a feed while the page is visible. onCreateView reads the scrip array and
 * segment type from the arguments, binds the views and hides the rows that do not apply to that
 * segment. refreshData runs refreshRunnable, which builds a feed URL in requestFeed and sends it
 * through AsyncRequestTask. Replies arrive in onOrdersReceived, which fills the open, high, low
 * and close rows, hands the list to the parent DetailQuoteFragment and calls the update method for
 * the segment. The requested flag, shared by the runnable and the callbacks, stops new requests
 * until a reply, an error or a refresh clears it, while stopPolling removes the scheduled runnable
 * and switches the chart's updates off.
 */
package app.overview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.androidsharemobile.Charts.Controller.FragmentCharts;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.UserSession;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.ViewUtils2;

import app.trading.ServiceUrls;
import app.dialog.TradeDialogs;
import app.network.AsyncRequestTask;
import app.network.ParcelableResultListener;
import app.master2.ScripRepository;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.model3.HoldingValue;
import app.model3.HoldingValueAlt;
import records.TradeRecord;
import quote2.MarketData;
import appguide.AppGuideManager;
import market.SegmentType;

import java.util.ArrayList;

public class OverviewFragment extends Fragment implements ParcelableResultListener, AsyncRequestTask.TaskCallback {
    /**
     * Simple class name, used as the log tag by onCreateView, onResume and setUserVisibleHint.
     */
    private final String TAG = OverviewFragment.class.getSimpleName();
    /**
     * Primary scrip whose quotes fill the panel. Its getQuantity value serves as the scrip code:
     * it is appended to the feed URL and compared with MarketData.getScripCode on replies.
     */
    private IScrip scrip;
    /**
     * Set only when the argument or result array has exactly two entries. It is appended to the
     * feed URL after a comma but is never passed to the chart.
     */
    private IScrip pairedScrip;
    private CustomTextView txtTPlusOne;
    private TextView txtLotSizeValue, txtCocBidValue, txtCocAskValue, txtTradeValue, txtOpenValue, txtHighValue, txtPrevCloseValue, txtLowValue, txtYrHighValue, txtYrLowValue, txtAdvanceValue, txtDeclineValue, txtStableValue, txtOIValue, txtTradeQtyValue, txtAvgPrice, txtOIPercValue, txtBidValue, txtAskValue, txtUpperBandValue, txtLowerBandValue;
    /**
     * True from the moment refreshRunnable sends a request until onOrdersReceived gets a non-empty
     * list, onError2 runs, requestFeed throws, or a swipe, visibility or scrip change resets it.
     * While it is true the runnable only reschedules itself.
     */
    private boolean requested;
    /**
     * Created in onCreateView, so it is null before then and refreshData skips polling. The
     * no-argument constructor binds it to the Looper of the thread running onCreateView.
     */
    private Handler handler;
    private RelativeLayout yearHighLayout, yearLowLayout, turnoverLayout, bidLayout, cocBidLayout, cocAskLayout, trdQtyLayout, upperBandLayout, tPlusOneLayout;
    private ScrollView scrollView;

    private FragmentCharts fragmentCharts;
    /**
     * Measured once by the layout listeners in onCreateView and used only to size the chart
     * container.
     */
    int parentHeight = 0, detailsHeight = 0;
    /**
     * Chart that receives scrip changes and on/off signals for its own updates. attachChart points
     * this at either the newly added chart or the one already in the container.
     */
    private ParcelableResultListener chartListener;
    /**
     * Segment code read from the SCRIP_TYPE argument and compared with SegmentType values to pick
     * the rows, the feed bits and the update method.
     */
    private int scripType;
    private LinearLayout parentOverviewLayout, detailsLayout;
    private String feedUrl;
    private View rootView;
    private TextView txtTurnoverValue;
    private RelativeLayout openInterestLayout, oiPercentLayout, lotSizeLayout, avgPriceLayout, askLayout, trdValueLayout, lowerBandLayout, advanceLayout, declineLayout, stableLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout chartContainer;

    /**
     * Adds the chart under R.id.chartFragment the first time and hands it the scrip array as
     * arguments. When a fragment already sits there, it pushes the current scrip array to that
     * fragment instead, so repeated calls from onResume and setUserVisibleHint never add a second
     * chart. In both cases the chart is then told to start updating, and the progress indicator is
     * hidden on the normal path and on the exception path.
     */
    private void attachChart(Fragment chart, boolean shouldRefresh) {
        try {
            AppConfig.getInstance().showProgress(getActivity(), true);
            // The lookup is by container id, so a child fragment already present in that container
            // is reused rather than replaced.
            Fragment detail = getChildFragmentManager().findFragmentById(R.id.chartFragment);
            if (detail == null) {
                // The chart must implement ParcelableResultListener; a ClassCastException here is
                // caught below and logged.
                chartListener = (ParcelableResultListener) chart;
                Bundle arg = new Bundle();
                arg.putParcelableArray("ISCRIP_OBJECT_ARRAY", getScripArray());
                chart.setArguments(arg);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(R.id.chartFragment, chart);
                // commit schedules the add rather than performing it immediately.
                transaction.commit();
            } else {
                chartListener = (ParcelableResultListener) detail;
                chartListener.onParcelableArrayResult(getScripArray());

            }

            if (chartListener != null) {
                chartListener.onBooleanResult(true);

            }
            AppConfig.getInstance().hideProgress();

        }catch (Exception e){
            ExceptionLogger.logException(e);
            AppConfig.getInstance().hideProgress();
        }

    }

    /**
     * Resets the common price, statistics and derivative rows to N/A. The turnover, trade value,
     * band, CocBid, CocAsk and T+1 texts keep whatever they last showed. It runs after every row
     * setup, on empty feed replies and when the network is down.
     */
    private void clearValues() {
        txtOpenValue.setText("N/A");
        txtHighValue.setText("N/A");
        txtPrevCloseValue.setText("N/A");
        txtLowValue.setText("N/A");
        txtYrHighValue.setText("N/A");
        txtYrLowValue.setText("N/A");
        txtAdvanceValue.setText("N/A");
        txtDeclineValue.setText("N/A");
        txtStableValue.setText("N/A");
        txtBidValue.setText("N/A");
        txtAskValue.setText("N/A");
        txtTradeQtyValue.setText("N/A");
        txtAvgPrice.setText("N/A");
        txtOIValue.setText("N/A");
        txtOIPercValue.setText("N/A");
        txtLotSizeValue.setText("N/A");
    }

    private void updateFuturesQuote(MarketData quoteData) {
        int deciPlace;
        // The decimal count depends only on the exchange value modulo 10: a value of 13 gives 13 %
        // 10 == 3 and four places, while 12 gives two places.
        if (scrip.getExchange().getValue() % 10 == 3) {
            deciPlace = 4;
        } else {
            deciPlace = 2;
        }
        // Rows are filled only when the quote belongs to the primary scrip; a quote with any other
        // code sets them to N/A. For example, with scrip quantity 500 and quote scrip code 500,
        // the bid text becomes the open price at the chosen decimals followed by the last trade
        // time in parentheses.
        if (scrip.getQuantity() == quoteData.getScripCode()) {
            txtBidValue.setText(ViewUtils2.formatFloat(quoteData.getOpenPrice(), deciPlace) + "(" + quoteData.getLastTradeTime() + ")");
            txtAskValue.setText(ViewUtils2.formatFloat(quoteData.getHighPrice(), deciPlace) + "(" + quoteData.getLastTradeQty() + ")");

            txtCocBidValue.setText(ViewUtils2.formatFloat(quoteData.getWeightedSpread(), deciPlace));
            txtCocAskValue.setText(ViewUtils2.formatFloat(quoteData.getOpenInterestChange(), deciPlace));

            txtAvgPrice.setText(String.valueOf(quoteData.getTurnoverRate()));
            txtTradeQtyValue.setText(String.valueOf(quoteData.formatVolumeTraded()));

            txtOIValue.setText(String.valueOf(quoteData.formatTotalSellQty()));
            txtOIPercValue.setText(String.valueOf(quoteData.formatAveragePrice()));

        } else {
            txtBidValue.setText("N/A");
            txtAskValue.setText("N/A");

            txtCocBidValue.setText("N/A");
            txtCocAskValue.setText("N/A");

            txtAvgPrice.setText("N/A");
            txtTradeQtyValue.setText("N/A");

            txtOIValue.setText("N/A");
            txtOIPercValue.setText("N/A");
        }

        // Casts scrip to DerivativesScripInfo, so futures segments must carry that type. The lot
        // size is written whether or not the quote code matched.
        txtLotSizeValue.setText(String.valueOf(((DerivativesScripInfo) scrip).getMarketLotCount(getContext(), true)));


        // Band rows change only when both limits are present and nonzero and the last price lies
        // between the settlement and strike values inclusive. With strike 110, settlement 90 and
        // last price 100, they show 110 and 90; a last price of 120 leaves the previous band text
        // in place. The N/A checks come first because parseFloat would throw on that text.
        if (!quoteData.formatStrikePrice().equalsIgnoreCase("N/A") && !quoteData.formatSettlementPrice().equalsIgnoreCase("N/A")) {
            if (Float.parseFloat(quoteData.formatStrikePrice()) != 0 && Float.parseFloat(quoteData.formatSettlementPrice()) != 0) {
                if (quoteData.getLastPrice() >= Float.parseFloat(quoteData.formatSettlementPrice()) && quoteData.getLastPrice() <= Float.parseFloat(quoteData.formatStrikePrice())) {
                    txtUpperBandValue.setText(String.valueOf(quoteData.formatStrikePrice()));
                    txtLowerBandValue.setText(String.valueOf(quoteData.formatSettlementPrice()));
                }
            }
        }
    }

    /**
     * Reads only element 0, which exists because onOrdersReceived calls this from inside its loop
     * over a non-empty list. Decimals are fixed at two regardless of exchange, the band rows are
     * written with no range check, and the lot size row shows the scrip description.
     */
    private void updateCommodityQuotes(ArrayList<MarketData> orderArray) {

            txtBidValue.setText(ViewUtils2.formatFloat(orderArray.get(0).getOpenPrice(), 2) + "(" + orderArray.get(0).getLastTradeTime() + ")");
            txtAskValue.setText(ViewUtils2.formatFloat(orderArray.get(0).getHighPrice(), 2) + "(" + orderArray.get(0).getLastTradeQty() + ")");
            txtTradeQtyValue.setText(String.valueOf(orderArray.get(0).formatVolumeTraded()));
            txtAvgPrice.setText(ViewUtils2.formatFloat(orderArray.get(0).getTurnoverRate(), 2));
            txtOIValue.setText(String.valueOf(orderArray.get(0).getTotalSellQty()));
            txtOIPercValue.setText(String.valueOf(orderArray.get(0).formatAveragePrice()));

        txtUpperBandValue.setText(String.valueOf(orderArray.get(0).formatStrikePrice()));
        txtLowerBandValue.setText(String.valueOf(orderArray.get(0).formatSettlementPrice()));
        txtLotSizeValue.setText(String.valueOf(((DerivativesScripInfo) scrip).getDescription(getActivity())));
    }

    /**
     * Fills the index statistics rows (year high and low, advance, decline, turnover, stable) from
     * the quote's formatted accessors, without comparing scrip codes.
     */
    private void updateIndexQuote(MarketData quoteData) {
        txtYrHighValue.setText(String.valueOf(quoteData.formatBestBid()));
        txtYrLowValue.setText(String.valueOf(quoteData.formatBestAsk()));
        txtAdvanceValue.setText(String.valueOf(quoteData.formatLotSize()));
        txtDeclineValue.setText(String.valueOf(quoteData.formatPendingOrders()));
        txtTurnoverValue.setText(String.valueOf(quoteData.formatTradeValue()));
        txtStableValue.setText(String.valueOf(quoteData.formatTradeCount()));
    }

    /**
     * Uses the same decimal rule as updateFuturesQuote but has no scrip-code match, so it shows
     * the values of whichever quote comes first in the reply.
     */
    private void updateIndexOptionQuote(MarketData quoteData) {
        if (scrip.getExchange().getValue() % 10 == 3) {
            txtBidValue.setText(ViewUtils2.formatFloat(quoteData.getOpenPrice(), 4) + "(" + quoteData.getLastTradeTime() + ")");
            txtAskValue.setText(ViewUtils2.formatFloat(quoteData.getHighPrice(), 4) + "(" + quoteData.getLastTradeQty() + ")");
        } else {
            txtBidValue.setText(ViewUtils2.formatFloat(quoteData.getOpenPrice(), 2) + "(" + quoteData.getLastTradeTime() + ")");
            txtAskValue.setText(ViewUtils2.formatFloat(quoteData.getHighPrice(), 2) + "(" + quoteData.getLastTradeQty() + ")");
        }

        // Both strings are checked for the N/A placeholder before they reach Float.parseFloat.
        if (!quoteData.formatStrikePrice().equalsIgnoreCase("N/A") && !quoteData.formatSettlementPrice().equalsIgnoreCase("N/A") && Float.parseFloat(quoteData.formatStrikePrice()) != 0 && Float.parseFloat(quoteData.formatSettlementPrice()) != 0) {
            // The range check is inclusive at both ends; outside it, the band rows keep their
            // previous text.
            if (quoteData.getLastPrice() >= Float.parseFloat(quoteData.formatSettlementPrice()) && quoteData.getLastPrice() <= Float.parseFloat(quoteData.formatStrikePrice())) {
                txtUpperBandValue.setText(String.valueOf(quoteData.formatStrikePrice()));
                txtLowerBandValue.setText(String.valueOf(quoteData.formatSettlementPrice()));
            }
        }

        txtTradeQtyValue.setText(String.valueOf(quoteData.formatVolumeTraded()));
        txtAvgPrice.setText(String.valueOf(quoteData.getTurnoverRate()));
        txtOIValue.setText(String.valueOf(quoteData.formatTotalSellQty()));
        txtOIPercValue.setText(String.valueOf(quoteData.formatAveragePrice()));
        // Requires scrip to be a DerivativesScripInfo, as for the futures path.
        txtLotSizeValue.setText(String.valueOf(((DerivativesScripInfo) scrip).getMarketLotCount(getActivity(), true)));
    }


    /**
     * Fills the spot rows from the first quote in the list, writing the band values directly with
     * no N/A or range filter.
     */
    private void updateCommoditySpotQuotes(ArrayList<MarketData> quoteDataArray) {
        txtUpperBandValue.setText(String.valueOf(quoteDataArray.get(0).formatStrikePrice()));
        txtLowerBandValue.setText(String.valueOf(quoteDataArray.get(0).formatSettlementPrice()));
        txtYrHighValue.setText(String.valueOf(quoteDataArray.get(0).formatBestBid()));
        txtYrLowValue.setText(String.valueOf(quoteDataArray.get(0).formatBestAsk()));
        txtAdvanceValue.setText(String.valueOf(quoteDataArray.get(0).formatLotSize()));
        txtDeclineValue.setText(String.valueOf(quoteDataArray.get(0).formatPendingOrders()));
        txtStableValue.setText(String.valueOf(quoteDataArray.get(0).formatTradeCount()));
    }

    /**
     * Stock quotes fill bid, ask, year range, traded quantity, traded value and average price from
     * whichever quote comes first, with no scrip-code check. The band update then uses the same
     * guard as the derivative methods.
     */
    private void updateStockQuote(MarketData quoteData) {
        int deciPlace;
        if (scrip.getExchange().getValue() % 10 == 3) {
            deciPlace = 4;
        } else {
            deciPlace = 2;
        }
        txtBidValue.setText(ViewUtils2.formatFloat(quoteData.getOpenPrice(), deciPlace) + "(" + quoteData.getLastTradeTime() + ")");
        txtAskValue.setText(ViewUtils2.formatFloat(quoteData.getHighPrice(), deciPlace) + "(" + quoteData.getLastTradeQty() + ")");
        txtYrHighValue.setText(String.valueOf(quoteData.formatBestBid()));
        txtYrLowValue.setText(String.valueOf(quoteData.formatBestAsk()));
        txtTradeQtyValue.setText(String.valueOf(quoteData.formatVolumeTraded()));
        txtTradeValue.setText(String.valueOf(quoteData.formatTradeValue()));
        txtAvgPrice.setText(String.valueOf(quoteData.getTurnoverRate()));

        if (!quoteData.formatStrikePrice().equalsIgnoreCase("N/A") && !quoteData.formatSettlementPrice().equalsIgnoreCase("N/A") && Float.parseFloat(quoteData.formatStrikePrice()) != 0 && Float.parseFloat(quoteData.formatSettlementPrice()) != 0) {
            if (quoteData.getLastPrice() >= Float.parseFloat(quoteData.formatSettlementPrice()) && quoteData.getLastPrice() <= Float.parseFloat(quoteData.formatStrikePrice())) {
                txtUpperBandValue.setText(String.valueOf(quoteData.formatStrikePrice()));
                txtLowerBandValue.setText(String.valueOf(quoteData.formatSettlementPrice()));
            }
        }
    }

    /**
     * Row setup for index and stock futures, and through hideOptionRows for options and currency
     * futures. It hides the index statistics, year range, T+1 and trade value rows. The band rows
     * stay visible except when the exchange value matches RN or RM.
     */
    private void hideStockRows() {
        yearHighLayout.setVisibility(View.GONE);
        yearLowLayout.setVisibility(View.GONE);
        advanceLayout.setVisibility(View.GONE);
        declineLayout.setVisibility(View.GONE);
        turnoverLayout.setVisibility(View.GONE);
        stableLayout.setVisibility(View.GONE);
        if ((short) scrip.getExchange().getValue() == Exchanges.RN.getValue() || (short) scrip.getExchange().getValue() == Exchanges.RM.getValue()) {
            upperBandLayout.setVisibility(View.GONE);
            lowerBandLayout.setVisibility(View.GONE);
        }
        tPlusOneLayout.setVisibility(View.GONE);
        trdValueLayout.setVisibility(View.GONE);

    }

    /**
     * Row setup for commodity futures and options. It hides the index statistics, year range,
     * trade value, CocBid, CocAsk and T+1 rows, leaving bid, ask, bands, open interest and lot
     * size visible.
     */
    private void hideCommodityRows() {
        yearHighLayout.setVisibility(View.GONE);
        yearLowLayout.setVisibility(View.GONE);
        advanceLayout.setVisibility(View.GONE);
        declineLayout.setVisibility(View.GONE);
        turnoverLayout.setVisibility(View.GONE);
        stableLayout.setVisibility(View.GONE);
        trdValueLayout.setVisibility(View.GONE);
        cocBidLayout.setVisibility(View.GONE);
        cocAskLayout.setVisibility(View.GONE);
        tPlusOneLayout.setVisibility(View.GONE);
    }

    /**
     * Row setup for indices. Only the open, high, low, previous close, year range, advance,
     * decline and stable rows remain; every trading and derivative row is hidden, turnover
     * included.
     */
    private void hideIndexRows() {
        bidLayout.setVisibility(View.GONE);
        askLayout.setVisibility(View.GONE);
        trdQtyLayout.setVisibility(View.GONE);
        trdValueLayout.setVisibility(View.GONE);
        avgPriceLayout.setVisibility(View.GONE);
        upperBandLayout.setVisibility(View.GONE);
        lowerBandLayout.setVisibility(View.GONE);
        cocBidLayout.setVisibility(View.GONE);
        cocAskLayout.setVisibility(View.GONE);
        openInterestLayout.setVisibility(View.GONE);
        oiPercentLayout.setVisibility(View.GONE);
        lotSizeLayout.setVisibility(View.GONE);
        turnoverLayout.setVisibility(View.GONE);
        tPlusOneLayout.setVisibility(View.GONE);

    }

    /**
     * Adds the CocBid and CocAsk rows to what hideStockRows hides. setupRows uses this for index
     * and stock options and for currency futures and options.
     */
    private void hideOptionRows() {
        hideStockRows();
        cocBidLayout.setVisibility(View.GONE);
        cocAskLayout.setVisibility(View.GONE);
    }

    /**
     * Row setup for commodity and currency spot. Only the price, year range, advance, decline and
     * stable rows remain visible.
     */
    private void hideSpotRows() {
        turnoverLayout.setVisibility(View.GONE);
        trdValueLayout.setVisibility(View.GONE);

        cocBidLayout.setVisibility(View.GONE);
        upperBandLayout.setVisibility(View.GONE);
        lowerBandLayout.setVisibility(View.GONE);
        cocAskLayout.setVisibility(View.GONE);
        bidLayout.setVisibility(View.GONE);
        askLayout.setVisibility(View.GONE);
        trdQtyLayout.setVisibility(View.GONE);
        avgPriceLayout.setVisibility(View.GONE);
        openInterestLayout.setVisibility(View.GONE);
        oiPercentLayout.setVisibility(View.GONE);
        lotSizeLayout.setVisibility(View.GONE);
        tPlusOneLayout.setVisibility(View.GONE);

    }

    /**
     * Row setup for stocks. The T+1 row is first shown, then hidden again with the text No when
     * ScripRepository reports the symbol as not blocked, so it stays visible only for blocked
     * symbols. onParcelableArrayResult recomputes this whenever the scrip changes.
     */
    private void showStockRows() {
        advanceLayout.setVisibility(View.GONE);
        declineLayout.setVisibility(View.GONE);
        turnoverLayout.setVisibility(View.GONE);
        stableLayout.setVisibility(View.GONE);
        cocBidLayout.setVisibility(View.GONE);
        cocAskLayout.setVisibility(View.GONE);
        openInterestLayout.setVisibility(View.GONE);
        oiPercentLayout.setVisibility(View.GONE);
        lotSizeLayout.setVisibility(View.GONE);
        tPlusOneLayout.setVisibility(View.VISIBLE);

        if (!ScripRepository.getInstance().isBlocked(getActivity(), scrip.getExchange().getValue(),
                scrip.getSymbol())) {
            txtTPlusOne.setText("No");
            if (tPlusOneLayout != null)
                tPlusOneLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Clearing requested first lets the runnable send at once even if an earlier request has not
     * been answered. The spinner is stopped later by onOrdersReceived, onError2 or the no-network
     * branch.
     */
    private void onSwipeRefresh() {
        requested = false;
        refreshData();
    }

    private void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Polling loop. It stops when the parent DetailQuoteFragment reports it is not the current
     * page; the cast throws if the parent has another type. With no request pending, it sends one
     * and reschedules after autoRefreshMode milliseconds; with one pending, it checks again after
     * a tenth of that. For example, 5000 means a send and then checks every 500 ms until the reply
     * clears requested. In manual mode it sends once and never reschedules.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if(getParentFragment() != null && ((DetailQuoteFragment) getParentFragment()).isNotCurrentFragment()){
                stopPolling();
                return;
            }
            if (!requested) {
                requested = true;
                // requested is set before requestFeed so that the catch block inside requestFeed
                // can reset it on failure.
                requestFeed();
                if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue())
                    handler.postDelayed(refreshRunnable, UserSession.autoRefreshMode);
            } else {
                if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                    handler.postDelayed(refreshRunnable, UserSession.autoRefreshMode / 10);
                }
            }
        }
    };

    /**
     * Builds the feed URL from a per-segment feed bit constant and the scrip codes, then runs it
     * through AsyncRequestTask with this fragment as the callback. Without a network connection,
     * it stops the spinner, shows an alert and clears the values but leaves requested set, so
     * later runs only reschedule until something resets the flag.
     */
    private void requestFeed() {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                String bitString = "";
                int bitLength = 0;
                // Several segments share a constant: index and stock futures use the index future
                // bits, all three option types use the index option bits, and currency spot uses
                // the commodity spot bits.
                switch (SegmentType.fromInteger(scripType)) {
                    case Index:
                        String orderBitString = String.valueOf(FeedBit.getBitValue(FeedBit.DQ_OVERVIEW_INDEX));
                        bitString = orderBitString;
                        // bitLength is the digit count of the bit value's decimal string; for
                        // example, a value printed as 1101 gives 4. Both it and the value from
                        // parseBinary go into the URL path.
                        bitLength = orderBitString.length();
                        break;
                    case Stock:
                        String depthBitString = String.valueOf(FeedBit.getBitValue(FeedBit.DQ_OVERVIEW_STOCK));
                        bitString = depthBitString;
                        bitLength = depthBitString.length();
                        break;
                    case IndexFut:
                    case StockFut:
                        String futureBitString = String.valueOf(FeedBit.getBitValue(FeedBit.DQ_OVERVIEW_INDEX_FUTURE));
                        bitString = futureBitString;
                        bitLength = futureBitString.length();
                        break;
                    case CurrFut:
                        String currencyFutureBitString = String.valueOf(FeedBit.getBitValue(FeedBit.DQ_OVERVIEW_CURRENCY_FUTURE));
                        bitString = currencyFutureBitString;
                        bitLength = currencyFutureBitString.length();
                        break;
                    case IndexOpt:
                    case StockOpt:
                    case CurrOpt:
                        String currencyOptionBitString = String.valueOf(FeedBit.getBitValue(FeedBit.DQ_OVERVIEW_INDEX_OPTION));
                        bitString = currencyOptionBitString;
                        bitLength = currencyOptionBitString.length();

                        break;
                    case CommFut:
                    case CommOpt:
                        String commodityFutureBitString = String.valueOf(FeedBit.getBitValue(FeedBit.DQ_OVERVIEW_COMMODITY_FUTURE));
                        bitString = commodityFutureBitString;
                        bitLength = commodityFutureBitString.length();
                        break;
                    case CommSpot:
                    case CurrSpot:
                        String commoditySpotBitString = String.valueOf(FeedBit.getBitValue(FeedBit.DQ_OVERVIEW_COMMODITY_SPOT));
                        bitString = commoditySpotBitString;
                        bitLength = commoditySpotBitString.length();
                        break;

                }
                long bitVal = ByteConverter.parseBinary(bitString);
                // NX and MX feeds come from a separate host
                if (scrip.getExchange() == Exchanges.NX || scrip.getExchange() == Exchanges.MX) {
                    feedUrl = "https://feed.example/service/feed/getFeed/" + bitVal + "/" + bitLength + "/";
                    // getValue() + String.valueOf(...) concatenates rather than adds, because one
                    // operand is a String: exchange value 1 and quantity 500 give the path segment
                    // 1500.
                    feedUrl += String.valueOf(scrip.getExchange().getValue() + String.valueOf(scrip.getQuantity()));
                } else {
                    feedUrl = ServiceUrls.getFeedUrl() + bitVal + "/" + bitLength + "/";
                    feedUrl += String.valueOf(scrip.getExchange().getValue() + String.valueOf(scrip.getQuantity()));
                }
                if (pairedScrip != null) {
                    // The paired scrip goes into the same request as a second comma-separated
                    // code, so one reply can hold quotes for both scrips.
                    feedUrl = feedUrl + "," + String.valueOf(pairedScrip.getExchange().getValue() + String.valueOf(pairedScrip.getQuantity()));
                }
                AsyncRequestTask asyncRequestTask = new AsyncRequestTask(1, getActivity());
                // The callback is registered before execute so that the reply reaches this
                // fragment's result methods.
                asyncRequestTask.setCallback(this);
                asyncRequestTask.execute(feedUrl);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                TradeDialogs.showNoNetworkAlert(getActivity());
                clearValues();
            }

        } catch (Exception e) {
            // Resetting requested lets the next runnable pass retry instead of waiting on a
            // request that was never sent.
            requested = false;
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("callAsyncTask", "Error", e, "FragmentMarketDepth");
        }
    }

    /**
     * Maps the segment code to one row-setup method; a code matching none of the branches leaves
     * every row visible.
     */
    private void setupRows() {
        if (scripType == SegmentType.Index.getValue()) {
            hideIndexRows();
        } else if (scripType == SegmentType.Stock.getValue()) {
            showStockRows();
        } else if (scripType == SegmentType.IndexFut.getValue() || scripType == SegmentType.StockFut.getValue()) {
            hideStockRows();
        } else if (scripType == SegmentType.IndexOpt.getValue() || scripType == SegmentType.StockOpt.getValue() || scripType == SegmentType.CurrFut.getValue() || scripType == SegmentType.CurrOpt.getValue()) {
            hideOptionRows();
        } else if (scripType == SegmentType.CommFut.getValue() || scripType == SegmentType.CommOpt.getValue()) {
            hideCommodityRows();
        } else if (scripType == SegmentType.CommSpot.getValue() || scripType == SegmentType.CurrSpot.getValue()) {
            hideSpotRows();
        }
        // Runs after the hide methods so that every row, visible or hidden, starts at N/A.
        clearValues();
    }

    /**
     * Removes every pending post of refreshRunnable and tells the chart to stop its own updates.
     * Both targets are null-checked, so it can be called before onCreateView or before a chart is
     * attached.
     */
    private void stopPolling() {
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        if (chartListener != null) {
            chartListener.onBooleanResult(false);
        }
    }

    private void bindViews() {
        txtOpenValue = (TextView) rootView.findViewById(R.id.txtOpenValue);
        txtHighValue = (TextView) rootView.findViewById(R.id.txtHighValue);
        txtPrevCloseValue = (TextView) rootView.findViewById(R.id.txtPrevCloseValue);
        txtLowValue = (TextView) rootView.findViewById(R.id.txtLowValue);
        txtYrHighValue = (TextView) rootView.findViewById(R.id.txtYrHighValue);
        txtYrLowValue = (TextView) rootView.findViewById(R.id.txtYrLowValue);
        txtAdvanceValue = (TextView) rootView.findViewById(R.id.txtAdvanceValue);
        txtDeclineValue = (TextView) rootView.findViewById(R.id.txtDeclineValue);
        txtTurnoverValue = (TextView) rootView.findViewById(R.id.txtTurnoverValue);
        txtStableValue = (TextView) rootView.findViewById(R.id.txtStableValue);
        txtAvgPrice = (TextView) rootView.findViewById(R.id.txtAvgPrice);
        txtBidValue = (TextView) rootView.findViewById(R.id.txtBidValue);
        txtAskValue = (TextView) rootView.findViewById(R.id.txtAskValue);
        txtTradeQtyValue = (TextView) rootView.findViewById(R.id.txtTradeQtyValue);
        txtTradeValue = (TextView) rootView.findViewById(R.id.txtTradeValue);
        txtLotSizeValue = (TextView) rootView.findViewById(R.id.txtLotSizeValue);
        txtUpperBandValue = (TextView) rootView.findViewById(R.id.txtUpperBandValue);
        txtLowerBandValue = (TextView) rootView.findViewById(R.id.txtLowerBandValue);
        txtCocBidValue = (TextView) rootView.findViewById(R.id.txtCocBidValue);
        txtCocAskValue = (TextView) rootView.findViewById(R.id.txtCocAskValue);
        txtOIValue = (TextView) rootView.findViewById(R.id.txtOIValue);
        txtOIPercValue = (TextView) rootView.findViewById(R.id.txtOIPercValue);
        yearHighLayout = (RelativeLayout) rootView.findViewById(R.id.yearHighLayout);
        yearLowLayout = (RelativeLayout) rootView.findViewById(R.id.yearLowLayout);
        advanceLayout = (RelativeLayout) rootView.findViewById(R.id.advanceLayout);
        turnoverLayout = (RelativeLayout) rootView.findViewById(R.id.turnoverLayout);
        bidLayout = (RelativeLayout) rootView.findViewById(R.id.bidLayout);
        trdQtyLayout = (RelativeLayout) rootView.findViewById(R.id.TrdQtyLayout);
        cocBidLayout = (RelativeLayout) rootView.findViewById(R.id.CocBidLayout);
        cocAskLayout = (RelativeLayout) rootView.findViewById(R.id.CocAskLayout);
        declineLayout = (RelativeLayout) rootView.findViewById(R.id.declineLayout);
        upperBandLayout = (RelativeLayout) rootView.findViewById(R.id.UpperBandLayout);
        lowerBandLayout = (RelativeLayout) rootView.findViewById(R.id.LowerBandLayout);
        stableLayout = (RelativeLayout) rootView.findViewById(R.id.stableLayout);
        openInterestLayout = (RelativeLayout) rootView.findViewById(R.id.OpenInterestLayout);
        oiPercentLayout = (RelativeLayout) rootView.findViewById(R.id.OIPercentLayout);
        lotSizeLayout = (RelativeLayout) rootView.findViewById(R.id.LotSizeLayout);
        avgPriceLayout = (RelativeLayout) rootView.findViewById(R.id.AvgPriceLayout);
        askLayout = (RelativeLayout) rootView.findViewById(R.id.askLayout);
        trdValueLayout = (RelativeLayout) rootView.findViewById(R.id.TrdValueLayout);
        tPlusOneLayout = (RelativeLayout) rootView.findViewById(R.id.tPlusOneLayout);

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollViewLayout);
        // Returning true consumes the touch, so the ScrollView does not scroll while an app guide
        // is showing and scrolls normally otherwise.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return AppGuideManager.getInstance().showing;
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });

        txtTPlusOne = (CustomTextView) rootView.findViewById(R.id.txtTPlusOne);
    }

    /**
     * Holds only the primary scrip; the chart never receives pairedScrip.
     */
    private Parcelable[] getScripArray() {
        return new Parcelable[]{scrip};
    }

    /**
     * Receives a new scrip selection. It forwards the selection to the chart first, then replaces
     * scrip and pairedScrip, refetches at once and recomputes the T+1 row for stocks. Every
     * failure is caught and logged, leaving any earlier assignments in place.
     */
    @Override
    public void onParcelableArrayResult(Parcelable[] data) {
        try {
            if(chartListener != null) {
                chartListener.onParcelableArrayResult(data);
            }
            // An empty array throws here, and the catch logs it with scrip unchanged. Any length
            // other than 2 leaves pairedScrip null.
            scrip = (IScrip) data[0];
            pairedScrip = null;
            if (data.length == 2) {
                pairedScrip = (IScrip) data[1];
            }
            // requested is cleared before refreshData so the new scrip is fetched immediately,
            // without waiting for the reply about the old one.
            requested = false;
            refreshData();
            if (scripType == SegmentType.Stock.getValue()) {
                tPlusOneLayout.setVisibility(View.VISIBLE);
                if (ScripRepository.getInstance().isBlocked(getActivity(), scrip.getExchange().getValue(),
                        scrip.getSymbol())) {
                    txtTPlusOne.setText("Yes");
                } else {
                    txtTPlusOne.setText("No");
                }
            } else {
                tPlusOneLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }



    @Override
    public void onBooleanResult(boolean data) {
        try {
            if (getUserVisibleHint()) {
                if (data) {

                    if (chartListener != null)
                        chartListener.onBooleanResult(data);
                        requested = false;
                        refreshData();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * String replies are not used by this fragment; quote data arrives through onOrdersReceived.
     */
    @Override
    public void onStringResponse(String data) {
    }

    @Override
    public void onOrdersReceived(ArrayList<MarketData> orderList) {
        // The activity and attachment checks keep a late reply from touching views after the
        // fragment has left its activity.
        if (getActivity() != null && isAdded()) {
            stopRefreshing();
            // A non-empty reply releases the request guard and is passed to the parent. An empty
            // one blanks the panel and stops polling without clearing requested.
            if (orderList.size() > 0) {
                requested = false;
                if(getParentFragment() != null){
                    ((DetailQuoteFragment) getParentFragment()).updateQuotes(orderList);
                }
            } else {
                clearValues();
                stopPolling();
            }
            // Only the first quote is shown
            for (MarketData quote : orderList) {
                // Open, high, low and previous close show only for the primary scrip; if the first
                // quote belongs to the paired scrip, they read N/A.
                if (this.scrip.getQuantity() == quote.getScripCode()) {
                    txtOpenValue.setText(String.valueOf(quote.getOpenPrice()));
                    txtHighValue.setText(String.valueOf(quote.getHighPrice()));
                    txtLowValue.setText(String.valueOf(quote.getLowPrice()));
                    txtPrevCloseValue.setText(String.valueOf(quote.getPreviousClose()));
                } else {
                    txtOpenValue.setText("N/A");
                    txtHighValue.setText("N/A");
                    txtLowValue.setText("N/A");
                    txtPrevCloseValue.setText("N/A");
                }
                if (scripType == SegmentType.Index.getValue()) {
                    updateIndexQuote(quote);
                } else if (scripType == SegmentType.Stock.getValue()) {
                    updateStockQuote(quote);
                } else if (scripType == SegmentType.IndexOpt.getValue() || scripType == SegmentType.CurrOpt.getValue() || scripType == SegmentType.StockOpt.getValue()) {
                    updateIndexOptionQuote(quote);
                } else if (scripType == SegmentType.IndexFut.getValue() || scripType == SegmentType.CurrFut.getValue() || scripType == SegmentType.StockFut.getValue()) {
                    updateFuturesQuote(quote);
                } else if (scripType == SegmentType.CommFut.getValue() || scripType == SegmentType.CommOpt.getValue()) {
                    // The commodity methods take the whole list but read element 0, which is the
                    // same quote as this iteration.
                    updateCommodityQuotes(orderList);
                } else if (scripType == SegmentType.CommSpot.getValue() || scripType == SegmentType.CurrSpot.getValue()) {
                    updateCommoditySpotQuotes(orderList);
                }
                break;
            }
        }
    }

    /**
     * Stops any scheduled chain first, so that running the runnable directly starts exactly one
     * new chain instead of adding a second. It then re-enables the chart, which stopPolling has
     * just switched off. The runnable runs synchronously on the caller's thread.
     */
    public void refreshData() {
        stopPolling();
        if (handler != null) {
            refreshRunnable.run();
        }

        if (chartListener != null) {
            chartListener.onBooleanResult(true);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeManager.applyTheme(getActivity());
        // A view from an earlier onCreateView is removed from its old parent before a new one is
        // inflated to replace it.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        try {
            rootView = inflater.inflate(R.layout.fragment_overview, container, false);
            bindViews();
            // A new chart instance is created each time; attachChart adds it only if the container
            // holds no chart yet.
            fragmentCharts = new FragmentCharts();
            handler = new Handler();
            Bundle arg = getArguments();
            // The arguments must hold ISCRIP_OBJECT_ARRAY with at least one IScrip; a missing
            // bundle or array throws here.
            Parcelable[] data = arg.getParcelableArray("ISCRIP_OBJECT_ARRAY");

            scrip = (IScrip) data[0];
            pairedScrip = null;
            if (data.length == 2) {
                pairedScrip = (IScrip) data[1];
            }
            // Bundle.getInt returns 0 when SCRIP_TYPE is absent.
            scripType = arg.getInt("SCRIP_TYPE");


            setupRows();

            chartContainer = (FrameLayout) rootView.findViewById(R.id.chartFragment);
            parentOverviewLayout = (LinearLayout) rootView.findViewById(R.id.parentOverviewLayout);
            detailsLayout = (LinearLayout) rootView.findViewById(R.id.detailsLayout);

            parentOverviewLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself so the height is taken from the first
                            // layout pass only.
                            parentOverviewLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            parentHeight = parentOverviewLayout.getHeight();
                        }
                    });
            detailsLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // isAdded guards getResources, which needs an attached fragment.
                            if (isAdded()) {
                                detailsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                detailsHeight = detailsLayout.getHeight();
                                // The chart takes the height left beside the details, at least 250dp
                                ViewGroup.LayoutParams layoutParams = chartContainer.getLayoutParams();
                                // Example at 2x density, where 250dp is 500px: a 1200px parent and
                                // 800px details differ by 400px, which is below 500, so the chart
                                // gets 500px; 500px details would give 700px. If this listener
                                // fires before the parent one, parentHeight is still 0 and the
                                // difference is simply detailsHeight.
                                if (Math.abs(parentHeight - detailsHeight) < ViewUtils2.dpToPx(getResources(), 250)) {
                                    layoutParams.height = ViewUtils2.dpToPx(getResources(), 250);
                                } else {
                                    layoutParams.height = Math.abs(parentHeight - detailsHeight);
                                }
                            }
                        }
                    });

        } catch (InflateException e) {
            ExceptionLogger.logException(e);
        }
        LogHelper.logInfo(TAG, "onCreateView");
        return rootView;
    }

    /**
     * Only defers to the superclass; the view fields keep pointing at the old views until
     * onCreateView rebinds them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // No feed requests run while paused. Polling restarts only through refreshData callers
        // such as setUserVisibleHint or onBooleanResult; onResume itself only reattaches the
        // chart.
        stopPolling();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.logInfo(TAG, "OnResume Visible: " + getUserVisibleHint());
        // When visible, this attaches or updates the chart, then after 500 ms shows the landscape
        // guide if the chart is attached and the guide has not been shown before. A page that is
        // not visible stops polling instead.
        if (getUserVisibleHint()) {
            attachChart(fragmentCharts, false);
            try {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // getActivity is checked again because the fragment may have been detached
                        // during the 500 ms delay.
                        if(getActivity() != null) {
                            if (fragmentCharts.isAdded() && !AppGuideManager.getInstance().isGuideShown(getActivity(), "landscapeIcon")) {
                                fragmentCharts.showLandscapeGuide(getActivity());
                            }
                        }
                    }
                }, 500);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        } else {
            stopPolling();
        }

    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        LogHelper.logInfo(TAG, "Overview Visible: " + visible);
        if (visible) {
            try {
                if (scrip == null) {

                    Bundle arg = getArguments();
                    Parcelable[] data = arg.getParcelableArray("ISCRIP_OBJECT_ARRAY");

                    scrip = (IScrip) data[0];
                    pairedScrip = null;
                    if (data.length == 2) {
                        pairedScrip = (IScrip) data[1];
                    }
                }
                attachChart(fragmentCharts, true);
                try {
                    // Before onCreateView, handler is null. The resulting exception is caught
                    // here, and refreshData still runs but skips the poll because of its own
                    // handler check.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity() != null) {
                                if (fragmentCharts.isAdded() && !AppGuideManager.getInstance().isGuideShown(getActivity(), "landscapeIcon")) {
                                    fragmentCharts.showLandscapeGuide(getActivity());
                                }
                            }
                        }
                    }, 500);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                refreshData();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        } else {
            stopPolling();
        }

    }

    @Override
    public void onError2(String errorMessage) {
        requested = false;
        if(getActivity() != null && isAdded()) {
            stopRefreshing();
            if (errorMessage.equals("session_expired")) {
                TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                tradeDialogs.showSessionExpired(getActivity());
            } else if (errorMessage.equals("aes_expired")) {
                TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                tradeDialogs.showSessionExpired(getActivity());
            }
            Toast.makeText(getActivity(), ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Contract info callbacks from the shared listener interface get no handling in this panel.
     */
    @Override
    public void onContractInfoReceived(TradeRecord data) {

    }

    /**
     * Holding-value callbacks from the shared listener interface are likewise ignored here; the
     * chart handles its own data.
     */
    @Override
    public void onQuoteDataReceived(Context context, ArrayList<HoldingValue> records1, ArrayList<HoldingValueAlt> records2, long min, long max, long lastClose) {

    }


}
