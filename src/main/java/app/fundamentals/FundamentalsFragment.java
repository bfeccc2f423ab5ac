/*
 * Shows a scrip's fundamentals (market cap, equity shares, dividend dates, EPS, price-earning)
 * and, while the fragment is visible, polls the live feed for one or two scrips and passes
 * matching quotes to the parent DetailQuoteFragment. Becoming visible, resuming or a swipe refresh
 * each re-read the scrips, restart the polling loop and post a fundamentals request. Pausing or
 * becoming hidden stops the loop. The loop and onListFetched share the updateFetch flag, so a new
 * live-feed request goes out only after the flag is cleared, normally by a non-empty list
 * arriving. The scrips come from the ISCRIP_OBJECT_ARRAY argument unless onParcelableArrayResult
 * supplied them first.
 */
package app.fundamentals;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFetchTask;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.network.AsyncRequestTask;
import app.network.ParcelableResultListener;
import app.trading.ServiceUrls;
import app.dialog.TradeDialogs;
import app.codec.ByteConverter;
import app.model3.HoldingValue;
import app.model3.HoldingValueAlt;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ViewUtils2;
import quote2.MarketData;
import records.TradeRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundamentalsFragment extends Fragment implements ParcelableResultListener, AsyncRequestTask.TaskCallback, MarketWatchFetchTask.FetchListener {
    /**
     * The first scrip is required; secondScrip is null unless exactly two scrips were supplied.
     */
    private IScrip scrip, secondScrip;
    private LinearLayout contentLayout;
    /**
     * Latest values parsed from the fundamentals response, kept as the raw strings the server
     * sent.
     */
    private String marketCap, eqShares, dividendPayableDate, declaredDividend, exDividendDate, eps, priceEarning;
    /**
     * Created in onCreateView on the calling thread's looper; until then the start and stop
     * helpers do nothing because they check it for null.
     */
    private Handler handler;
    private SwipeRefreshLayout swipeRefresh;
    private TextView txtMktCap, txtEqShare, txtDivdPayable, txtEPS, txtPrice, noData, txtDividendYield, txtDeclaredDividend, txtExDividendDate;
    private FrameLayout progressBarLayout;
    private int scripCode, secondScripCode;
    private short exchangeNumber, secondExchangeNumber;
    /**
     * requestUrl is overwritten by both the live-feed and the fundamentals request, so it only
     * holds whichever URL was built last.
     */
    private String scripSymbol, secondScripSymbol, requestUrl = "";
    private View view;
    private final String TAG = FundamentalsFragment.class.getSimpleName();
    /**
     * True while a live-feed request is outstanding. The polling task sets it. A non-empty list,
     * resume, visibility, refresh or a listener result clears it.
     */
    private boolean updateFetch;

    @Override
    public void onStringResponse(String responseStr) {
        try {
            // Nothing is touched once the fragment is detached from its activity.
            if ((getActivity() != null) && isAdded()) {
                stopSwipeToRefresh();
                progressBarLayout.setVisibility(View.GONE);
                // A body of two characters or fewer, such as "[]", counts as no data and shows the
                // no-data text instead of the table.
                if (responseStr.length() > 2) {
                    updateView(true);
                    JSONArray jsonArray = new JSONArray(responseStr);
                    // Only the first object of the array is read; any further entries are ignored.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    marketCap = jsonObject.getString("MktCap");
                    eqShares = jsonObject.getString("EqShares");
                    dividendPayableDate = jsonObject.getString("DividendPayableDate");
                    declaredDividend = jsonObject.getString("DeclaredDividendPerc");
                    exDividendDate = jsonObject.getString("Ex-DivdDate");
                    eps = jsonObject.getString("EPS");
                    priceEarning = jsonObject.getString("PriceEarning");

                    txtMktCap.setText(marketCap);
                    // An empty EqShares string leaves the previous text in place. A non-numeric
                    // one makes parseDouble throw, which lands in the catch below after market cap
                    // is already set.
                    if (!eqShares.equalsIgnoreCase("")) {
                        String EqShare = ViewUtils2.formatDouble(Double.parseDouble(eqShares), 0);
                        txtEqShare.setText(EqShare);
                    }

                    txtDivdPayable.setText(dividendPayableDate);
                    // Dividend yield is not read from the response and is always shown as 0.
                    txtDividendYield.setText("0");
                    txtDeclaredDividend.setText(declaredDividend);
                    txtExDividendDate.setText(exDividendDate);

                    txtEPS.setText(eps);
                    txtPrice.setText(priceEarning);
                } else {
                    updateView(false);
                }
            }
        } catch (Exception e) {
            // Parse and view errors are logged locally and reported; the views keep whatever was
            // set before the failure.
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onAsyncTaskFundamentalComplete", "Error", e, "FragmentDetailQuoteFundamentals");
        }
    }

    // Fetches the live feed once, then keeps polling until the flag is cleared again.
    private Runnable marketDepthUpdateTask = new Runnable() {

        @Override
        public void run() {

            // Removing any pending copy first keeps a single instance of this task queued, even
            // when run() is called directly by runMarketDepthLoopNow.
            stopMarketDepthLoop();

            // With no request outstanding, fetch and check again in one second; otherwise recheck
            // every 100 ms until onListFetched clears the flag. Requests are therefore at least a
            // second apart and never overlap. For example, a reply at 1.3 s leads to the next
            // request at the following tick, about 1.4 s.
            if (!updateFetch) {
                updateFetch = true;
                requestMarketDepth();
                handler.postDelayed(marketDepthUpdateTask, 1000);
            } else {
                handler.postDelayed(marketDepthUpdateTask, 100);
            }
        }
    };

    private void stopSwipeToRefresh() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Each quote whose code equals the first or second scrip's getQuantity() value is forwarded on
     * its own in a one-element list, so the parent gets one updateQuotes call per match. Any
     * exception, such as a failed cast or a null parent, is logged and skips the remaining quotes.
     */
    private void sendFetchedQuotesToParent(List<MarketData> list) {
        try {
            int count = list.size();
            MarketData activeQuote;
            for (int i = 0; i < count; i++) {
                activeQuote = list.get(i);
                if (activeQuote.getScripCode() == scrip.getQuantity()
                        || (secondScrip != null && activeQuote.getScripCode() == secondScrip.getQuantity())) {
                    ArrayList<MarketData> singleWrapper = new ArrayList<>();
                    singleWrapper.add(activeQuote);
                    ((DetailQuoteFragment) getParentFragment()).updateQuotes(singleWrapper);
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Cancels any queued tick and runs the task synchronously, so a fetch goes out at once when
     * updateFetch was just cleared.
     */
    private void runMarketDepthLoopNow() {
        stopMarketDepthLoop();
        if (handler != null) {
            marketDepthUpdateTask.run();
        }
    }

    private void stopMarketDepthLoop() {
        if (handler != null) {
            handler.removeCallbacks(marketDepthUpdateTask);
        }
    }

    /**
     * Builds the feed path segment from the DQ_FUNDAMENTALS bit value. It joins that decimal value
     * run through ByteConverter.parseBinary, a slash, and the number of digits in the decimal
     * value.
     */
    private String getFeedMask() {
        return ByteConverter.parseBinary(String.valueOf(FeedBit.getBitValue(FeedBit.DQ_FUNDAMENTALS))) + "/" + String.valueOf(FeedBit.getBitValue(FeedBit.DQ_FUNDAMENTALS)).length();
    }

    private void requestMarketDepth() {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                String feedBit = getFeedMask();
                // Each scrip key is the exchange number cast to int followed directly by the scrip
                // code. For example, exchange 1 and code 500 give "1500". A second scrip is
                // appended after a comma.
                String scrips = (int) Exchanges.getExchangeNumber(scrip.getExchange().toString()) + "" + scrip.getScripCode();
                if (secondScrip != null) {
                    scrips += "," + (int) Exchanges.getExchangeNumber(secondScrip.getExchange().toString()) + "" + secondScrip.getScripCode();
                }
                requestUrl = ServiceUrls.getLiveFeedUrl() + feedBit + "/" + scrips;
                // The fetch reports back through onListFetched or onFetchFailed on this fragment.
                MarketWatchFetchTask marketWatchFetchTask = new MarketWatchFetchTask(getActivity());
                marketWatchFetchTask.setListener(FundamentalsFragment.this);
                marketWatchFetchTask.fetch(requestUrl);
            } else {
                // Offline, no request is made and updateFetch stays true, so the loop keeps
                // rechecking every 100 ms without fetching until something clears the flag.
                TradeDialogs.showNoNetworkAlert(getActivity());
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("callAsyncTask", "Error", ex, "FragmentMarketDepth");
        }
    }

    /**
     * Posts the exchange number and symbol cached by onResume, setUserVisibleHint or
     * refreshFundamentals, so those must be set before this runs. The task reports back to this
     * fragment's callbacks.
     */
    private void requestFundamentals() {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                requestUrl = "https://api.example/service/customer/Fundamentals";
                LinkedHashMap<String, Object> requestData = new LinkedHashMap<>();
                requestData.put("exchange", exchangeNumber);
                requestData.put("scrip_symbol", scripSymbol);

                AsyncRequestTask task = new AsyncRequestTask(3, getActivity(), requestUrl, 3012, requestData);
                task.setCallback(FundamentalsFragment.this);
                task.execute(requestUrl);

            } else {
                // Offline, the progress overlay and swipe indicator are cleared here because no
                // response will arrive to clear them.
                progressBarLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                TradeDialogs.showNoNetworkAlert(getActivity());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("callAsyncTask", "Error", e, "FragmentMarketDepth");
        }
    }

    /**
     * Replaces the scrips, keeping a second one only when exactly two values arrive. While
     * visible, clearing updateFetch makes the loop's next tick request the feed for the new
     * scrips. The cached symbol and exchange fields are not refreshed here.
     */
    @Override
    public void onParcelableArrayResult(Parcelable[] values) {
        try {
            scrip = (IScrip) values[0];
            this.secondScrip = (values.length == 2) ? (IScrip) values[1] : null;
            if (getUserVisibleHint()) {
                updateFetch = false;
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * The boolean value is not read; any result, while visible, restarts the loop at once.
     */
    @Override
    public void onBooleanResult(boolean value) {
        try {
            if (getUserVisibleHint()) {
                updateFetch = false;
                runMarketDepthLoopNow();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view left from an earlier call is detached from its parent; a new one is then inflated
        // regardless.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.fragment_fundamentals, container, false);

            // Scrips already supplied through onParcelableArrayResult take precedence over the
            // fragment arguments.
            if (scrip == null) {
                Bundle extras = getArguments();
                Parcelable[] scrips = extras.getParcelableArray("ISCRIP_OBJECT_ARRAY");
                scrip = (IScrip) scrips[0];

                secondScrip = (scrips.length == 2) ? (IScrip) scrips[1] : null;
            }
            scripSymbol = scrip.getSymbol();
            exchangeNumber = Exchanges.getExchangeNumber(String.valueOf(scrip.getExchange()));
            // The scrip code field takes getQuantity(), the same value sendFetchedQuotesToParent
            // matches quotes against.
            scripCode = scrip.getQuantity();

            if (secondScrip != null) {
                secondScripSymbol = secondScrip.getSymbol();
                secondExchangeNumber = Exchanges.getExchangeNumber(String.valueOf(secondScrip.getExchange()));
                secondScripCode = secondScrip.getQuantity();
            }

            // Created without a looper argument, so it posts to the thread running onCreateView.
            handler = new Handler();

            txtMktCap = (TextView) view.findViewById(R.id.FundTxtMktCap);
            txtEqShare = (TextView) view.findViewById(R.id.FundTxtEqShare);
            txtDivdPayable = (TextView) view.findViewById(R.id.FundTxtDivPayable);
            txtDividendYield = (TextView) view.findViewById(R.id.FundTxtDivdYield);
            txtDeclaredDividend = (TextView) view.findViewById(R.id.FundTxtDeclardDivd);
            txtExDividendDate = (TextView) view.findViewById(R.id.FundTxtExDivdDate);
            txtEPS = (TextView) view.findViewById(R.id.FundTxtEPS);
            txtPrice = (TextView) view.findViewById(R.id.FundTxtPrice);
            noData = (TextView) view.findViewById(R.id.txtNoData);

            contentLayout = (LinearLayout) view.findViewById(R.id.layoutFundamental);

            progressBarLayout = (FrameLayout) view.findViewById(R.id.progressBarLayout);
            swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshFundamentals();

                }
            });
        } catch (Exception ex) {
            // A setup failure is only logged, and the partly set-up view, or null, is still
            // returned.
            ExceptionLogger.logException(ex);
        }
        LogHelper.logInfo(TAG, "onCreateView");
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while paused; onResume restarts it only if the fragment is marked visible.
        stopMarketDepthLoop();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.logInfo(TAG,"OnResume Visible: " + getUserVisibleHint());
        // Only a fragment whose user-visible hint is set starts loading here; others wait for
        // setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            progressBarLayout.setVisibility(View.VISIBLE);
            scripSymbol = scrip.getSymbol();
            exchangeNumber = Exchanges.getExchangeNumber(String.valueOf(scrip.getExchange()));
            scripCode = scrip.getQuantity();

            if (secondScrip != null) {
                secondScripSymbol = secondScrip.getSymbol();
                secondExchangeNumber = Exchanges.getExchangeNumber(String.valueOf(secondScrip.getExchange()));
                secondScripCode = secondScrip.getQuantity();
            }
            updateFetch = false;
            runMarketDepthLoopNow();
            requestFundamentals();
        }


    }

    /**
     * Shows the session or AES-key expiry dialog for the matching error code.
     */
    @Override
    public void onError2(String error) {
        // Any other error string is ignored, and nothing is shown once the fragment is detached.
        if ((getActivity() != null) && isAdded()) {
            if (error.equals("session_expired")) {
                TradeDialogs tradeDialog = new TradeDialogs(getActivity());
                tradeDialog.showSessionExpired(getActivity());
            } else if (error.equals("aes_expired")) {
                TradeDialogs tradeDialog = new TradeDialogs(getActivity());
                tradeDialog.showSessionExpired(getActivity());
            }
        }
    }

    /**
     * Required by the implemented listener interfaces; this fragment takes no action on these
     * callbacks.
     */
    @Override
    public void onQuoteDataReceived(Context context, ArrayList<HoldingValue> holdingValues, ArrayList<HoldingValueAlt> holdingValueAlt, long buyOrderCode, long sellOrderCode, long tradeOrderCode) {

    }

    @Override
    public void onOrdersReceived(ArrayList<MarketData> orderData) {

    }

    @Override
    public void onContractInfoReceived(TradeRecord info) {

    }

    @Override
    public void onListFetched(List<MarketData> list) {
        // Only a non-empty list clears updateFetch; an empty or null list leaves the loop waiting
        // as if no reply had come.
        if (list != null && list.size() > 0) {
            updateFetch = false;
            sendFetchedQuotesToParent(list);
        }
    }

    /**
     * Leaves updateFetch set, so after a failed fetch no new request goes out until resume,
     * visibility, refresh or a listener result clears the flag.
     */
    @Override
    public void onFetchFailed() {
    }

    /**
     * true shows the fundamentals table and hides the no-data text; false does the reverse.
     */
    private void updateView(boolean isAuthenticated) {
        if (isAuthenticated) {
            contentLayout.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called when the fragment's visibility in the user interface changes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogHelper.logInfo(TAG,"Visible: " + isVisibleToUser);
        // Before onCreateView the views do not exist, so only the loop is stopped. After that,
        // becoming visible repeats the onResume start-up, and becoming hidden stops polling and
        // hides the progress overlay.
        if (view != null) {
            if (isVisibleToUser) {
                // Scrips are read from the arguments if neither onCreateView nor
                // onParcelableArrayResult has set them yet.
                if (scrip == null) {
                    Bundle extras = getArguments();
                    Parcelable[] values = extras.getParcelableArray("ISCRIP_OBJECT_ARRAY");
                    scrip = (IScrip) values[0];

                    secondScrip = (values.length == 2) ? (IScrip) values[1] : null;
                }
                progressBarLayout.setVisibility(View.VISIBLE);
                scripSymbol = scrip.getSymbol();
                exchangeNumber = Exchanges.getExchangeNumber(String.valueOf(scrip.getExchange()));
                scripCode = scrip.getQuantity();

                if (secondScrip != null) {
                    secondScripSymbol = secondScrip.getSymbol();
                    secondExchangeNumber = Exchanges.getExchangeNumber(String.valueOf(secondScrip.getExchange()));
                    secondScripCode = secondScrip.getQuantity();
                }
                updateFetch = false;
                runMarketDepthLoopNow();
                requestFundamentals();
            } else {
                try {
                    stopMarketDepthLoop();
                    progressBarLayout.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        } else {
            stopMarketDepthLoop();
        }
    }

    /**
     * Swipe-to-refresh path. The full-screen overlay is hidden because the swipe indicator is
     * already showing, and onStringResponse or the offline branch stops that indicator. Only the
     * first scrip's symbol and exchange are re-read here.
     */
    private void refreshFundamentals() {
        progressBarLayout.setVisibility(View.GONE);
        scripSymbol = scrip.getSymbol();
        exchangeNumber = Exchanges.getExchangeNumber(String.valueOf(scrip.getExchange()));
        updateFetch = false;
        runMarketDepthLoopNow();
        requestFundamentals();

    }
}
