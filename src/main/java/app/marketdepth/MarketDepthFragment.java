/*
 * Shows a scrip's buy and sell market depth and keeps it refreshed with two Handler polling loops.
 * The primary loop sends a depth request through AsyncRequestTask, and onQuoteDataReceived fills
 * the adapter, the totals and the update time. When depth arrives inside a DetailQuoteFragment,
 * the secondary loop starts: it fetches live-feed quotes for one or two scrips through
 * MarketWatchFetchTask and forwards matching MarketData to that parent. The flags primaryStarted
 * and secondaryStarted mark a request in flight, so each tick either sends a new request or just
 * reschedules. The loops start on resume, on becoming visible, on new scrips or on
 * pull-to-refresh, and stop on pause or when hidden.
 */
package app.marketdepth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFetchTask;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.ByteConverter;
import app.dialog.TradeDialogs;
import app.model3.HoldingValue;
import app.model3.HoldingValueAlt;
import app.network.AsyncRequestTask;
import app.network.ParcelableResultListener;
import app.service.AppHelper2;
import app.trading.ServiceUrls;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import quote2.MarketData;
import records.TradeRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MarketDepthFragment extends Fragment implements ParcelableResultListener, AsyncRequestTask.TaskCallback, MarketWatchFetchTask.FetchListener {

    private final String logTag = MarketDepthFragment.class.getSimpleName();
    private AppCompatActivity activity;
    private String requestUrl = "";
    private TextView totalSellText;
    private TextView totalBuyText;
    private View rootView;
    private String primarySymbol;
    private String secondarySymbol;
    private short primaryExchange;
    private short secondaryExchange;
    private int primaryScripCode;
    private int secondaryScripCode;
    private IScrip primaryScrip;
    private IScrip secondaryScrip;
    private boolean primaryStarted;
    private boolean secondaryStarted;
    private ListView depthList;
    private MarketDepthAdapter depthAdapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView noDataText;
    private LinearLayout dataLayout;
    private TableRow totalRow;
    private Handler primaryRefreshHandler;
    private Handler secondaryRefreshHandler;
    private TextView modifiedDateText;
    /**
     * Each tick does one of three things. If the parent DetailQuoteFragment is not current, it
     * cancels pending ticks and posts none, which ends the loop. If a request is in flight, it
     * only reschedules. Otherwise it marks a request started, sends it and reschedules.
     * Rescheduling uses UserSession.autoRefreshMode as a delay in milliseconds and is skipped in
     * MANUAL mode.
     */
    private Runnable primaryRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (getParentFragment()!= null && TextUtils.equals(getParentFragment().getClass().getSimpleName(), DetailQuoteFragment.class.getSimpleName())
                    && ((DetailQuoteFragment)getParentFragment()).isNotCurrentFragment()) {
                stopPrimaryRefresh();
            } else if (primaryStarted) {
                if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                    primaryRefreshHandler.postDelayed(primaryRefreshTask, UserSession.autoRefreshMode);
                }
            } else {
                primaryStarted = true;
                requestDepthNew();
                if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                    primaryRefreshHandler.postDelayed(primaryRefreshTask, UserSession.autoRefreshMode);
                }
            }
        }
    };
    /**
     * Same three-way tick as the primary loop, but it sends requestDepthQuote and does not post
     * itself again when the parent is not current.
     */
    private Runnable secondaryRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (getParentFragment() != null && TextUtils.equals(getParentFragment().getClass().getSimpleName(), DetailQuoteFragment.class.getSimpleName())
                    && ((DetailQuoteFragment)getParentFragment()).isNotCurrentFragment()) {
                stopPrimaryRefresh();
            } else if (secondaryStarted) {
                if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                    // While a quote fetch is in flight the loop checks back at a tenth of the
                    // interval. For example, 5000 ms becomes 500 ms, so a new fetch follows soon
                    // after the previous one clears secondaryStarted.
                    secondaryRefreshHandler.postDelayed(this, UserSession.autoRefreshMode/10);
                }
            } else
            {
                secondaryStarted = true;
                requestDepthQuote();
                if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                    secondaryRefreshHandler.postDelayed(this, UserSession.autoRefreshMode);
                }
            }
        }
    };

    /**
     * Renders the market-depth feed bit as a digit string, passes it through
     * ByteConverter.parseBinary, and appends "/" and the string's length. For example, a
     * three-character string yields parseBinary's result followed by "/3".
     */
    private String buildDepthKey() {
        String value = String.valueOf(FeedBit.getBitValue(FeedBit.DQ_MARKET_DEPTH_STOCK));
        int subValueLength = value.length();
        return ByteConverter.parseBinary(value) + "/" + subValueLength;
    }

    /**
     * The isAdded check matters because this runs from a Handler post that can fire after the
     * fragment is detached.
     */
    private synchronized void requestDepthNew() {
        if (!isAdded()) {
            return;
        }
        try {
            if (NetworkUtils.isNetworkConnected(activity)) {
                requestUrl = ServiceUrls.getDepthUrl();
                String depthString = String.valueOf(FeedBit.getBitValue(FeedBit.DQ_MARKET_DEPTH_NEW));
                int subValueLength = depthString.length();

                long depthLong = ByteConverter.parseBinary(depthString);

                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("Exchange", primaryExchange);
                map.put("ScripCode", primaryScripCode);
                // The same converted value and digit count go into both request slots.
                map.put("Req 1", depthLong);
                map.put("Digits 1", subValueLength);
                map.put("Req 2", depthLong);
                map.put("Digits 2", subValueLength);

                // Request code 3013. Results come back through this fragment's callback methods,
                // onQuoteDataReceived or onError2.
                AsyncRequestTask task = new AsyncRequestTask(2, activity, requestUrl, 3013, map);
                task.setCallback(this);
                task.execute(requestUrl);
            } else {
                // Offline: primaryStarted is cleared so that the next tick, which the loop still
                // schedules, tries again.
                AppHelper2.getInstance().hideProgress();
                TradeDialogs.showNoNetworkAlert(activity);
                stopRefreshing();
                primaryStarted = false;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(activity);
            errorReporter.logException("callAsyncTask", "Error", e, "FragmentMarketDepth");
        }
    }

    private void requestDepthQuote() {
        try {
            if (NetworkUtils.isNetworkConnected(activity)) {
                String bits = buildDepthKey();
                // Each scrip contributes its exchange number followed directly by its code, and a
                // second scrip is added after a comma. For example, exchange 1 with code 500 and
                // exchange 2 with code 600 give "1500,2600".
                String scripString = "";
                if (primaryScrip != null) {
                    scripString += "" + Exchanges.getExchangeNumber(primaryScrip.getExchange().toString()) + primaryScrip.getQuantity();
                }
                if (secondaryScrip != null) {
                    scripString += "," + Exchanges.getExchangeNumber(secondaryScrip.getExchange().toString()) + secondaryScrip.getQuantity();
                }
                requestUrl = ServiceUrls.getLiveFeedUrl() + bits + "/" + scripString;
                MarketWatchFetchTask task = new MarketWatchFetchTask(activity);
                task.setListener(this);
                task.fetch(requestUrl);
            } else {
                TradeDialogs.showNoNetworkAlert(activity);
                stopRefreshing();
                secondaryStarted = false;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(activity);
            errorReporter.logException("callAsyncTask", "Error", e, "FragmentMarketDepth");
        }
    }

    /**
     * Must run before requestDepthNew, which sends primaryExchange and primaryScripCode rather
     * than reading the scrip objects. A null scrip leaves its previous values in place.
     */
    private void refreshScripInfo() {
        if (primaryScrip != null) {
            primarySymbol = primaryScrip.getScripCode();
            primaryExchange = Exchanges.getExchangeNumber(String.valueOf(primaryScrip.getExchange()));
            primaryScripCode = primaryScrip.getQuantity();
        }
        if (secondaryScrip != null) {
            secondarySymbol = secondaryScrip.getScripCode();
            secondaryExchange = Exchanges.getExchangeNumber(String.valueOf(secondaryScrip.getExchange()));
            secondaryScripCode = secondaryScrip.getQuantity();
        }
    }

    /**
     * Toggles the no-data text against the depth table, the total row and the update-time label
     * together.
     */
    private void setDataVisible(boolean visible) {
        if (visible) {
            noDataText.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
            totalRow.setVisibility(View.VISIBLE);
            modifiedDateText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
            totalRow.setVisibility(View.GONE);
            modifiedDateText.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the flag first makes the immediate tick send a new request instead of only
     * rescheduling behind a request still marked in flight.
     */
    private void restartRefresh() {
        primaryStarted = false;
        startPrimaryRefresh();
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Each entry whose code matches either scrip is sent to the parent on its own, as a
     * one-element list. Entries for other codes are skipped, and nothing is sent unless the parent
     * is a DetailQuoteFragment.
     */
    private void dispatchToParent(List<MarketData> marketDataList) {
        try {
            int n = marketDataList.size();
            for (int i = 0; i < n; i++) {
                MarketData data = marketDataList.get(i);
                if (data.getCode() == primaryScrip.getQuantity() || (secondaryScrip != null && data.getCode() == secondaryScrip.getQuantity())) {
                    ArrayList<MarketData> dataList = new ArrayList<>();
                    dataList.add(data);
                    if (getParentFragment() != null && TextUtils.equals(getParentFragment().getClass().getSimpleName(), DetailQuoteFragment.class.getSimpleName())) {
                        ((DetailQuoteFragment) getParentFragment()).updateQuotes(dataList);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Above 0 the value is scaled by size. For example, 25000000 becomes "2.50 Cr", 250000 becomes
     * "2.50 Lk" and 4200 stays "4200". Zero or negative gives "0".
     */
    private String formatVolume(long vol) {
        String val = "0";
        if (vol > 0) {
            float fVal = vol;
            if (vol >= 10000000) {
                fVal = fVal / 10000000f;
                val = String.format("%.2f", fVal) + " Cr";
            } else if (vol >= 100000) {
                fVal = fVal / 100000f;
                val = String.format("%.2f", fVal) + " Lk";
            } else if (vol > 0) {
                val = String.format("%.0f", fVal);
            }
        }
        return val;
    }

    /**
     * Removing pending posts first keeps at most one loop alive. The task then runs at once, and
     * nothing happens until onCreateView has created the handler.
     */
    private void startSecondaryRefresh() {
        stopSecondaryRefresh();
        if (secondaryRefreshHandler != null) {
            secondaryRefreshTask.run();
        }
    }

    private void startPrimaryRefresh() {
        stopPrimaryRefresh();
        if (primaryRefreshHandler != null) {
            primaryRefreshTask.run();
        }
    }

    private void stopSecondaryRefresh() {
        if (secondaryRefreshHandler != null) {
            secondaryRefreshHandler.removeCallbacks(secondaryRefreshTask);
        }
    }

    private void stopPrimaryRefresh() {
        if (primaryRefreshHandler != null) {
            primaryRefreshHandler.removeCallbacks(primaryRefreshTask);
        }
    }


    /**
     * The array holds one or two scrips, and only a length of exactly 2 sets the secondary scrip.
     * Polling restarts only while the page is visible.
     */
    @Override
    public void onParcelableArrayResult(Parcelable[] iScripObjects) {
        primaryScrip = (IScrip) iScripObjects[0];
        secondaryScrip = iScripObjects.length == 2 ? (IScrip) iScripObjects[1] : null;
        if (getUserVisibleHint()) {
            refreshScripInfo();
            startPrimaryRefresh();
        }
    }

    @Override
    public void onBooleanResult(boolean value) {
        try {
            if (getUserVisibleHint()) {
                startPrimaryRefresh();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onQuoteDataReceived(Context context, ArrayList<HoldingValue> holdingValueArrayList, ArrayList<HoldingValueAlt> holdingValueArrayAltList, long totalBuy, long totalSell, long lastModifiedTime) {
        if (activity == null || !isAdded()) {
            return;
        }
        try {
            AppHelper2.getInstance().hideProgress();
            stopRefreshing();
            // Clearing the flag lets the next primary tick send a fresh request.
            primaryStarted = false;
            // An empty reply becomes five zero rows on each side with zero totals, so the table
            // keeps its shape instead of showing the no-data state.
            if (holdingValueArrayList.size() <= 0) {
                // set default values
                totalBuy = 0;
                totalSell = 0;
                for (int i = 0; i < 5; i++) {
                    HoldingValue tHoldingValue = new HoldingValue();
                    HoldingValueAlt tHoldingValueAlt = new HoldingValueAlt();
                    tHoldingValue.setPrice(0);
                    tHoldingValue.setAmount(0L);
                    tHoldingValue.setVolume(0L);
                    holdingValueArrayList.add(tHoldingValue);
                    tHoldingValueAlt.setPrice(0);
                    tHoldingValueAlt.setAmount(0L);
                    tHoldingValueAlt.setVolume(0L);
                    holdingValueArrayAltList.add(tHoldingValueAlt);
                }
            } else {
                if (getParentFragment() != null && TextUtils.equals(getParentFragment().getClass().getSimpleName(), DetailQuoteFragment.class.getSimpleName())) {
                    // The secondary quote loop starts only after real depth has arrived and only
                    // inside a DetailQuoteFragment.
                    startSecondaryRefresh();
                }
            }
            setDataVisible(true);
            // One adapter is reused across updates. onDestroyView clears it so that a recreated
            // view gets a new adapter bound to its new list.
            if (depthAdapter == null) {
                depthAdapter = new MarketDepthAdapter(activity, holdingValueArrayList, holdingValueArrayAltList, primaryExchange);
                depthList.setAdapter(depthAdapter);
            } else {
                depthAdapter.updateData(activity, holdingValueArrayList, holdingValueArrayAltList, primaryExchange);
            }
            // update total quantity
            totalBuyText.setText(formatVolume(totalBuy));
            totalSellText.setText(formatVolume(totalSell));

            String lastUpdatedText = "Last Updated on: " + AppHelper2.getInstance().formatDate(lastModifiedTime, "d MMM yyyy, H:mm:ss");
            modifiedDateText.setText(lastUpdatedText);
            // A zero timestamp hides the label, overriding the VISIBLE set by setDataVisible
            // above.
            if (lastModifiedTime == 0) {
                modifiedDateText.setVisibility(View.GONE);
            } else {
                modifiedDateText.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    @Override
    public void onStringResponse(String jsonString) {

    }

    @Override
    public void onContractInfoReceived(TradeRecord contractRecord) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, or this cast throws.
        activity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeManager.applyTheme(activity);
        // A view kept from an earlier creation is detached from its old parent before a fresh one
        // is inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        try {
            rootView = inflater.inflate(R.layout.fragment_marketdepth_modified, container, false);
            // The arguments must carry "ISCRIP_OBJECT_ARRAY" with one or two IScrip entries, the
            // first being the primary scrip.
            Parcelable[] iScripObjects = getArguments().getParcelableArray("ISCRIP_OBJECT_ARRAY");
            primaryScrip = (IScrip) iScripObjects[0];
            secondaryScrip = iScripObjects.length == 2 ? (IScrip) iScripObjects[1] : null;
            refreshScripInfo();
            dataLayout = rootView.findViewById(R.id.layoutData);
            depthList = rootView.findViewById(R.id.listMarketDepth);
            totalBuyText = rootView.findViewById(R.id.txtTotalBuyQty);
            totalSellText = rootView.findViewById(R.id.txtTotalSellQty);
            noDataText = rootView.findViewById(R.id.txtNoData);
            refreshLayout = rootView.findViewById(R.id.pull_to_refresh_layout);
            totalRow = rootView.findViewById(R.id.layout_total);
            modifiedDateText = rootView.findViewById(R.id.textview_modified_date);

            totalRow.setVisibility(View.GONE);
            // The start and stop methods do nothing until these handlers exist. The no-argument
            // Handler binds to the calling thread's looper, which here is the main thread.
            primaryRefreshHandler = new Handler();
            secondaryRefreshHandler = new Handler();
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    restartRefresh();
                }
            });
        } catch (InflateException e) {
            ExceptionLogger.logException(e);
        }
        LogHelper.logInfo(logTag, "onCreateView");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        depthAdapter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pending ticks are removed. A request already sent still returns to the callbacks,
        // which check isAdded or activity first.
        stopPrimaryRefresh();
        stopSecondaryRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.logInfo(logTag, "OnResume Visible: " + getUserVisibleHint());
        // Fragments that are not visible, such as other pages in a pager, stay idle until
        // setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            refreshScripInfo();
            if (NetworkUtils.isNetworkConnected(activity)) {
                AppHelper2.getInstance().showProgress(activity, true);
            }
            startPrimaryRefresh();
        }
    }

    @Override
    public void onListFetched(List<MarketData> marketDataList) {
        if (!isAdded()) {
            return;
        }
        if (marketDataList != null && marketDataList.size() > 0) {
            secondaryStarted = false;
            dispatchToParent(marketDataList);
        }
    }

    @Override
    public void onFetchFailed() {
        // A failed fetch clears the flag so the next secondary tick fetches again.
        secondaryStarted = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogHelper.logInfo(logTag, "Visible: " + isVisibleToUser);
        if (isVisibleToUser) {
            if (rootView != null) {
                Parcelable[] iScripObjects = getArguments().getParcelableArray("ISCRIP_OBJECT_ARRAY");
                primaryScrip = primaryScrip == null ? (IScrip) iScripObjects[0] : primaryScrip;
                secondaryScrip = secondaryScrip == null ? (iScripObjects.length == 2 ? (IScrip) iScripObjects[1] : null) : secondaryScrip;
                refreshScripInfo();
                primaryStarted = false;
                if (NetworkUtils.isNetworkConnected(activity)) {
                    AppHelper2.getInstance().showProgress(activity, true);
                }
                startPrimaryRefresh();
            }
        } else {
            stopPrimaryRefresh();
            stopSecondaryRefresh();
        }
    }

    @Override
    public void onError2(String err) {
        AppHelper2.getInstance().hideProgress();
        primaryStarted = false;
        if (isAdded()) {
            stopRefreshing();
            if (err.equals("session_expired")) {
                TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                tradeDialogs.showSessionExpired(getActivity());
            } else if (err.equals("aes_expired")) {
                TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                tradeDialogs.showSessionExpired(getActivity());
            }
            setDataVisible(false);
        }
    }

    @Override
    public void onOrdersReceived(ArrayList<MarketData> orderArrayList) {

    }
}
