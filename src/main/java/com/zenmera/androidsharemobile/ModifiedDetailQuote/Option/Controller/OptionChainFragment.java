/*
 * Shows an option chain for one underlying, either full screen, inside a detail-quote parent or
 * inside a smart-exec sheet. OptionDataLoadTask reads expiry dates and per-expiry call and put
 * strike lists from ScripRepository, and onDataLoaded picks an expiry and the at-the-money
 * strikes. onExpirySelected then calls bindLoadedData, which trims the strikes around that price,
 * pairs calls with puts into optionRows and hands them to OptionChainAdapter. refreshRunnable
 * loops on a Handler, calling requestLiveFeed; its response goes through onOrdersReceived into
 * updateQuotes, which writes prices, IV and Greeks into the rows held in visibleRows. expiryIndex,
 * nearStrikes, optionRows and isRefreshPaused are shared by all these steps, and graph mode swaps
 * the list for two bar charts.
 */
package com.zenmera.androidsharemobile.ModifiedDetailQuote.Option.Controller;

import app.mf.order.TradeQuote;
import app.vallatia.SmartExecHelper;
import app.vallatia.SmartExecOptionChainFragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.MfChartEngine.BarChart;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ExceptionLogger;
import app.util.UserSession;
import app.util.ViewUtils2;
import app.util.ErrorReporter;
import app.util.ThemeManager;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.FeedBit;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.ShapeBuilder;
import app.dialog.TradeDialogs;
import app.enums.ExchangeSegment;
import app.master2.ScripRepository;
import app.model3.HoldingValue;
import app.model3.HoldingValueAlt;
import app.network.AsyncRequestTask;
import app.network.ParcelableResultListener;
import app.quote.CachedQuote;
import app.quote.HoldingsResponse;
import app.quote.LiveQuote;
import app.quote.QuoteBundle;
import app.service.AppHelper2;
import app.trading.OrderTicket;
import app.trading.ServiceUrls;
import app.trading.WatchlistAdder;
import broadcast.LocalBroadcastHelper;
import feedback.FeedbackUiState;
import market.RateRecord;
import options.BooleanResultListener;
import options.ImpliedVolatilityCalculator;
import options.OptionGreeksCalculator;
import options.StringResultListener;
import options.TickListener;
import quote2.MarketData;
import records.TradeRecord;
import settings.StreamSettings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

public class OptionChainFragment extends Fragment implements ParcelableResultListener, AsyncRequestTask.TaskCallback, TickListener {

    private final String logTag = OptionChainFragment.class.getSimpleName();
    private View rootView;
    /**
     * Underlying whose chain is shown, taken from the first entry of the ISCRIP_OBJECT_ARRAY
     * argument or from onParcelableArrayResult. Every repository lookup maps its exchange through
     * Exchanges.getFNOExchangeValue before querying.
     */
    private IScrip baseScrip;
    /**
     * Optional second scrip from the same array. When present, its quote is added to every
     * live-feed request, and its feed rows refresh spotPrice exactly as the underlying's rows do.
     */
    private IScrip pairScrip;
    /**
     * Futures contract chosen by findFutureScrip or onCreateView. requestDalriDex copies its last
     * traded price into futureLtp, which every implied volatility call receives.
     */
    private IScrip futureScrip;
    /**
     * Option expiry dates in repository order. expiryIndex points into this list, and its values
     * are the keys of callRatesByExpiry and putRatesByExpiry. It is replaced only when the load
     * task returns a non-null date list.
     */
    private ArrayList<Long> expiryDates;
    private ListView optionListView;
    private CustomTextView txtDate;
    private CustomTextView txtDataUnavailable;
    private CustomTextView txtDynamicColumnPut;
    private CustomTextView txtDynamicColumnCall;
    private CustomTextView txtCallChangeLabel;
    private CustomTextView txtChangeLabelPut;
    private CustomTextView txtCall;
    private CustomTextView txtPut;
    private ProgressDialog progressDialog;
    /**
     * Set from the IS_FROM_ACTIVITY_OPTION_CHAIN argument. It enables the IV, OI and Greeks
     * updates in updateQuotes, the single-value change column and the initialExpiryDate match in
     * onDataLoaded.
     */
    private boolean isFromOptionChain;
    /**
     * Keeps setUserVisibleHint from showing the progress dialog while a pull refresh runs.
     * refreshNow sets it and stopRefreshing clears it.
     */
    private boolean isPullRefresh = false;
    private SwipeRefreshLayout pullToRefreshLayout;
    /**
     * Legs picked in smart-exec mode, keyed by contract token. Mode 1 means buy and 2 means sell.
     * Insertion order is pick order, and setOptionModelList reads it to restore button states when
     * rows are rebuilt.
     */
    private LinkedHashMap<Integer, TradeQuote> selectedStrikes;
    /**
     * Result of getAtTheMoney2 for the chosen expiry and spot price. Element 1 is treated as the
     * at-the-money strike everywhere, so readers check that the size is above 1 first.
     */
    private ArrayList<RateRecord> nearStrikes;
    private OptionChainAdapter adapter;
    /**
     * Stays false until an at-the-money scroll has happened. Until then requestLiveFeed subscribes
     * only the underlying and none of the option rows.
     */
    private boolean isScrolledToAtm = false;
    /**
     * First visible row chosen by the last at-the-money scroll. setUserVisibleHint restores it
     * when the fragment becomes visible again.
     */
    private int scrollPosition = 0;
    private ExpiryDateAdapter expiryAdapter = null;
    private boolean isFromSmartExec;
    private Handler refreshHandler;
    private LinearLayout optionChainContainer;
    private LinearLayout graphContainer;
    private CustomTextView tvPcrOi, tvPcrVol, tvPcrVolOiChange, tvPcrOiChange;
    /**
     * For each expiry date, the untrimmed call strike records from the load task. bindLoadedData
     * trims copies of these, so this full list stays intact across expiry changes.
     */
    private LongSparseArray<ArrayList<RateRecord>> callRatesByExpiry;
    private LongSparseArray<ArrayList<RateRecord>> putRatesByExpiry;
    private BarChart barOpenInterest;
    private BarChart barOiChange;
    /**
     * Set by chartToggleListener. While true, updateQuotes stops writing into row quotes and the
     * graph container replaces the list.
     */
    private boolean isGraphMode;
    private ImageView imgEditChange;
    /**
     * Forces setOptionModelList to rebuild the rows and updateQuotes to scroll to the at-the-money
     * row once. It is reset to true on every new underlying or when the fragment becomes visible.
     */
    private boolean isFirstLoad = false;
    private ListPopupWindow expiryPopup;
    /**
     * Chooses between absolute change text and percent change text in the full-chain and
     * smart-exec rows. The change dialog behind imgEditChange toggles it.
     */
    private boolean showAbsoluteChange = true;
    /**
     * The expiryDate argument. A value above zero makes onCreateView pick the futures contract for
     * that date, and makes onDataLoaded select that expiry once before setting this field to 0.
     */
    private long initialExpiryDate = -1;

    /**
     * Registered with ActivityOptionChain in setupGraphViews and onSmartExecClosed. The result
     * switches graph mode, hides the call and put headers while the charts show and hides the edit
     * icon, and then updateGraphView loads the charts or restores the list.
     */
    BooleanResultListener chartToggleListener = new BooleanResultListener() {
        @Override
        public void onBooleanResult(boolean result) {
            isGraphMode = result;

            txtPut.setVisibility(isGraphMode ? View.GONE : View.VISIBLE);
            txtCall.setVisibility(isGraphMode ? View.GONE : View.VISIBLE);

            imgEditChange.setVisibility(!isGraphMode ? View.VISIBLE : View.GONE);
            updateGraphView();
        }
    };

    private CustomSwipeRefresh graphRefresh;

    /**
     * Creates the expiry adapter on the first call and reuses it after that. It is called once
     * with an empty list from initExpiryPopup and again from onDataLoaded once dates exist. With
     * more than nine dates the popup height is fixed to half the display height; otherwise it
     * wraps its content.
     */
    private void setupExpiryPopup() {
        // The first call happens before any dates are loaded, so an empty list is created to give
        // the adapter a non-null list.
        if (expiryDates == null) {
            expiryDates = new ArrayList<>();
        }
        if (expiryAdapter == null) {
            expiryAdapter = new ExpiryDateAdapter(getActivity(), expiryDates, expiryPopup, this);
        }
        expiryPopup.setAdapter(expiryAdapter);
        expiryPopup.setAnchorView(txtDate);
        expiryPopup.setModal(true);
        if (expiryDates.size() > 0) {
            // expiryIndex is -1 before any expiry is chosen, and Math.max keeps the selection on
            // the first row in that case.
            expiryPopup.setSelection(Math.max(expiryIndex, 0));
        }
        expiryPopup.setWidth((int) getResources().getDimension(R.dimen.list_popup_window_width));
        if (expiryDates != null && expiryDates.size() > 9) {
            int height = AppHelper2.getInstance().getDisplayHeight(getActivity()) / 2;
            expiryPopup.setHeight(height);
        } else {
            expiryPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Adds one picked leg in smart-exec mode. It stores or updates the TradeQuote for the chosen
     * side's token, with mode 1 for buy and 2 for sell, then reports the new count to the parent
     * SmartExecOptionChainFragment. The cast holds only when that fragment is the parent, and the
     * buy and sell buttons that call this exist only in smart-exec rows.
     */
    private void selectStrike(QuoteBundle bundle, boolean isValCall, boolean isBuy) {
        selectedCount++;
        int token = isValCall ? bundle.call.token : bundle.put.token;
        float ltp = isValCall ? bundle.call.ltp : bundle.put.ltp;
        TradeQuote quote = selectedStrikes.get(token);
        if (quote == null) {
            // A new entry records the side's ltp at the moment it is picked. The else branch
            // changes only the mode and leaves the stored price.
            quote = new TradeQuote((byte) (isBuy ? 1 : 2), ltp);
            selectedStrikes.put(token, quote);
        } else {
            quote.mode = (byte) (isBuy ? 1 : 2);

        }

        SmartExecOptionChainFragment fragment = (SmartExecOptionChainFragment) getParentFragment();
        fragment.updateContinueButton(selectedCount);

    }

    /**
     * Fetches the live quote of futureScrip alone and copies the ltp of the matching feed row into
     * futureLtp. refreshRunnable runs it on each tick and onDataLoaded runs it after each load.
     * With no futures contract it does nothing, and futureLtp keeps its last value, which is 0 at
     * first.
     */
    private void requestDalriDex() {

        if (futureScrip != null) {
            // The feed bit value becomes a digit string. Its length and its value parsed as binary
            // form the first two path segments of the feed URL.
            String binaryVal = String.valueOf(FeedBit.getBitValue(FeedBit.SCRIPSEARCH_EQUITY_FEED));
            int binaryIntVal = binaryVal.length();
            long longVal = ByteConverter.parseBinary(binaryVal);
            // The last segment is the futures exchange value written directly before its scrip
            // code, with no separator.
            String url = ServiceUrls.getLiveFeedUrl() + longVal + "/" + binaryIntVal + "/" + futureScrip.getExchange().getValue() + futureScrip.getScripCode();
            AsyncRequestTask task = new AsyncRequestTask(1, getActivity());
            task.setCallback(new AsyncRequestTask.TaskCallback() {
                @Override
                public void onOrdersReceived(ArrayList<MarketData> marketDatas) {
                    for (MarketData marketData : marketDatas) {
                        // The row is matched on futureScrip.getQuantity(), the same accessor
                        // updateQuotes compares with feed tokens for the underlying.
                        if (futureScrip != null && futureScrip.getQuantity() == marketData.getToken()) {
                            futureLtp = marketData.getLtp();
                        }
                    }
                }

                @Override
                public void onStringResponse(String data) {

                }

                @Override
                public void onContractInfoReceived(TradeRecord record) {

                }

                @Override
                public void onQuoteDataReceived(Context context, ArrayList<HoldingValue> values, ArrayList<HoldingValueAlt> values1, long quoteTime, long orderBookTime, long tradeBookTime) {

                }

                @Override
                public void onError2(String message) {

                }
            });
            task.execute(url);
        }
    }

    /**
     * In graph mode, shows a progress indicator and starts OptionChainGraphTask on the thread pool
     * for the selected expiry, or the first expiry when expiryIndex is -1. The containers are
     * swapped at once, before the task returns. Both callbacks hide the progress indicator, but
     * they touch views only if the fragment is still added and still in graph mode, because either
     * can change while the task runs.
     */
    private void updateGraphView() {
        if (isGraphMode) {
            AppConfig.getInstance().showProgress(getActivity(), true, null);
            OptionChainGraphTask thread = new OptionChainGraphTask(getActivity(), baseScrip.getSymbol(), baseScrip.getExchange().getValue(), expiryDates.get(expiryIndex == -1 ? 0 : expiryIndex), new OptionChainGraphTask.OptionChainCallback() {
                @Override
                public void onChainLoaded(HoldingsResponse mDatas) {
                    AppConfig.getInstance().hideProgress();
                    if (isAdded() && isGraphMode) {
                        if (graphRefresh != null && graphRefresh.isRefreshing())
                            graphRefresh.setRefreshing(false);
                        tvPcrVol.setText(ViewUtils2.formatFloat(mDatas.totalPnl, 2));
                        tvPcrOi.setText(ViewUtils2.formatFloat(mDatas.totalValue, 2));
                        tvPcrVolOiChange.setText(ViewUtils2.formatFloat(mDatas.totalPnl, 2));
                        tvPcrOiChange.setText(ViewUtils2.formatFloat(mDatas.totalValue, 2));
                        // The at-the-money price passed to both charts is the rate of nearStrikes
                        // element 1, or -1 when fewer than three near strikes exist.
                        float atmScripPrice = nearStrikes != null && nearStrikes.size() > 2 ? nearStrikes.get(1).rate : -1;
                        // The boolean flag chooses the chart: false draws open interest and true
                        // draws OI change, the same flag openChart passes to the full-screen
                        // chart.
                        OptionChartHelper.getInstance().showOptionChart(getActivity(), barOpenInterest, false, mDatas.items, atmScripPrice);
                        OptionChartHelper.getInstance().showOptionChart(getActivity(), barOiChange, true, mDatas.items, atmScripPrice);
                    }
                }

                @Override
                public void onError() {
                    AppConfig.getInstance().hideProgress();
                    if (isAdded() && isGraphMode && graphRefresh != null && graphRefresh.isRefreshing()) {
                        graphRefresh.setRefreshing(false);
                    }
                }
            });
            thread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        if (isGraphMode) {
            optionChainContainer.setVisibility(View.GONE);
            graphContainer.setVisibility(View.VISIBLE);
        } else {
            optionChainContainer.setVisibility(View.VISIBLE);
            graphContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the index, shows the date as dd-MMM-yyyy, syncs and closes the popup, and then after
     * 100 ms refreshes expiryTime and rebuilds the rows. previousExpiryIndex is updated only after
     * bindLoadedData, so setOptionModelList still sees the index as changed and builds rows for
     * the new expiry instead of keeping the old ones.
     */
    private void onExpirySelected(int index, long currentDate) {
        expiryIndex = index;
        String formattedDate = AppHelper2.getInstance().formatDate(currentDate, "dd-MMM-yyyy");
        txtDate.setText(formattedDate);
        expiryPopup.setSelection(expiryIndex);
        expiryPopup.dismiss();
        // The Handler is created on the calling thread's looper. Callers here are UI listeners and
        // onPostExecute, so the delayed work runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateExpiryTime();
                bindLoadedData();
                previousExpiryIndex = expiryIndex;
            }
        }, 100);
    }

    /**
     * Picks the futures contract for an expiry. An argument of -2 takes the first listed contract.
     * Any other date takes the first contract expiring on or after it, which depends on the
     * repository's list order. With no match, futureScrip stays null and requestDalriDex does
     * nothing.
     */
    private void findFutureScrip(long expiryDate) {
        futureScrip = null;
        // The futures list comes from the F&O exchange mapped from the underlying's exchange, for
        // the underlying's symbol.
        ArrayList<IScrip> scripArrayList = ScripRepository.getInstance().getFutureScrips(getContext(), Exchanges.getFNOExchangeValue(baseScrip.getExchange()).getValue(), baseScrip.getSymbol());
        if (scripArrayList != null) {
            if (expiryDate != -2) {
                // first contract that does not expire before the given date
                for (IScrip model : scripArrayList) {
                    DerivativesScripInfo tempModel = (DerivativesScripInfo) model;
                    if (expiryDate <= tempModel.expiryTime) {
                        futureScrip = model;
                        return;
                    }
                }
            } else {
                if (scripArrayList.size() > 0) {
                    futureScrip = scripArrayList.get(0);
                }
            }

        }
    }

    /**
     * Searches optionRows outwards from the middle for the row whose strike text parses to exactly
     * price, checking the upper index before the lower at each step. If nothing matches or an
     * exception is thrown, it returns the middle index. Example: seven rows with strikes 100 to
     * 700 in steps of 100 and price 200 give middle 3; the loop checks rows 3 and 2, then 4 and 1,
     * and returns 1. The loop covers every index for both odd and even list sizes.
     */
    private int findStrikeIndex(float price) {
        int middle = 0;
        try {
            middle = optionRows.size() / 2;
            int lower = middle - 1;
            int upper = middle;
            // search outwards from the middle of the list
            while (upper < optionRows.size()) {
                if (upper < optionRows.size() && Float.valueOf(optionRows.get(upper).strikePrice).equals(price)) {
                    return upper;
                }
                if (lower >= 0 && Float.valueOf(optionRows.get(lower).strikePrice).equals(price)) {
                    return lower;
                }
                upper++;
                lower--;
            }
            return middle;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return middle;
    }

    /**
     * Looks up the call contract for the selected expiry and stores its expiry time. Together with
     * the expiry date, that time goes to every implied volatility calculation. Nothing happens
     * while expiryIndex is -1. A failed lookup, including a null result, is logged and leaves the
     * previous value in place.
     */
    private void updateExpiryTime() {
        try {
            if (expiryIndex != -1) {
                DerivativesScripInfo expiryScrip = (DerivativesScripInfo) ScripRepository.getInstance().findDerivativeScrip(getActivity(), Exchanges.getFNOExchangeValue(baseScrip.getExchange()).getValue(), baseScrip.getSymbol(),
                        expiryDates.get(expiryIndex), (short) OptionType.CE.getValue());
                expiryTime = expiryScrip.getExpiryTime();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Runs only when the host is ActivityOptionChain. It registers the chart toggle listener,
     * paints the four legend dots with one ShapeBuilder whose fill colour is changed before each
     * apply, and wires the two expand icons to openChart.
     */
    private void setupGraphViews() {
        if (getActivity() instanceof ActivityOptionChain) {
            ((ActivityOptionChain) getActivity()).setChartToggleListener(chartToggleListener);
            ShapeBuilder builder = new ShapeBuilder(getActivity());
            builder.setShape(1);
            builder.setFillColorRes(R.color.option_chain_graph_call).apply(rootView.findViewById(R.id.dotCallOi));
            builder.setFillColorRes(R.color.option_chain_graph_put).apply(rootView.findViewById(R.id.dotPutOi));
            builder.setFillColorRes(R.color.option_chain_graph_call).apply(rootView.findViewById(R.id.dotCallOiChange));
            builder.setFillColorRes(R.color.option_chain_graph_put).apply(rootView.findViewById(R.id.dotPutOiChange));
            rootView.findViewById(R.id.ivExpandOiChange).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChart(true);
                }
            });
            rootView.findViewById(R.id.ivExpandOpenInterest).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChart(false);
                }
            });
        }
    }

    /**
     * Finds views and attaches every listener. refreshNow calls it as well, so each pull refresh
     * re-finds the views, re-attaches the listeners and creates a new expiry popup.
     */
    private void initViews() {
        txtDynamicColumnPut = rootView.findViewById(R.id.txtDynamicColumnPut);
        txtDynamicColumnCall = rootView.findViewById(R.id.txtDynamicColumnCall);
        txtChangeLabelPut = rootView.findViewById(R.id.txtChangeLabelPut);
        txtCallChangeLabel = rootView.findViewById(R.id.txtCallChangeLabel);
        optionChainContainer = rootView.findViewById(R.id.optionChainContainer);
        graphContainer = rootView.findViewById(R.id.graphContainer);
        tvPcrVol = rootView.findViewById(R.id.tvPcrVol);
        tvPcrOi = rootView.findViewById(R.id.tvPcrOi);
        tvPcrVolOiChange = rootView.findViewById(R.id.tvPcrVolOiChange);
        tvPcrOiChange = rootView.findViewById(R.id.tvPcrOiChange);
        barOpenInterest = rootView.findViewById(R.id.barOpenInterest);
        barOiChange = rootView.findViewById(R.id.barOiChange);
        txtPut = rootView.findViewById(R.id.txtPut);
        txtCall = rootView.findViewById(R.id.txtCall);
        imgEditChange = rootView.findViewById(R.id.imgEdtChange);
        ImageView prevExpiryDate = rootView.findViewById(R.id.expiryLeftBtn);
        ImageView nextExpiryDate = rootView.findViewById(R.id.expiryRightBtn);
        txtDate = rootView.findViewById(R.id.txtDate);
        txtDataUnavailable = rootView.findViewById(R.id.dataUnavailableTxtView);
        pullToRefreshLayout = rootView.findViewById(R.id.pull_to_refresh_layout);
        optionListView = rootView.findViewById(R.id.optionListview);
        // While the list moves, isScrolling makes refreshRunnable skip its requests. When
        // scrolling stops in manual refresh mode, one refresh is started so the newly visible rows
        // get quotes.
        optionListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    isScrolling = false;
                    if (UserSession.autoRefreshMode == TimeInterval.MANUAL.getValue()) {
                        isRefreshPaused = false;
                        startAutoRefresh();
                    }
                } else {
                    isScrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The popup must exist before onCreateView calls initExpiryPopup, which sets its adapter
        // and anchor.
        expiryPopup = new ListPopupWindow(getActivity());
        pullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshNow();
            }
        });
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (expiryPopup != null) {
                        expiryPopup.show();
                        FeedbackUiState.getInstance().setListPopup(expiryPopup);
                    }
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        });
        txtDataUnavailable.setVisibility(View.GONE);
        optionListView.setVisibility(View.VISIBLE);
        // Steps back one expiry and wraps around. For example, with four dates and index 0 the
        // index becomes 3. bindLoadedData runs at once, and again after 100 ms through
        // onExpirySelected, while findFutureScrip picks the futures contract for the new date.
        prevExpiryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((expiryDates != null) && (expiryDates.size() > 0)) {
                    expiryIndex--;
                    if (expiryIndex < 0) {
                        expiryIndex = expiryDates.size() - 1;
                    }
                    expiryAdapter.setSelectedPosition(expiryIndex);
                    expiryPopup.setSelection(expiryIndex);
                    bindLoadedData();
                    long date = expiryDates.get(expiryIndex);
                    onExpirySelected(expiryIndex, date);
                    findFutureScrip(date);
                    if (isGraphMode)
                        updateGraphView();
                }
            }
        });
        // Steps forward one expiry and wraps from the last date to index 0. It then runs the same
        // rebind, futures lookup and graph refresh as the back button.
        nextExpiryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((expiryDates != null) && (expiryDates.size() > 0)) {
                    expiryIndex++;
                    if (expiryIndex > (expiryDates.size() - 1)) {
                        expiryIndex = 0;
                    }
                    expiryAdapter.setSelectedPosition(expiryIndex);
                    expiryPopup.setSelection(expiryIndex);
                    bindLoadedData();
                    long date = expiryDates.get(expiryIndex);
                    onExpirySelected(expiryIndex, date);
                    findFutureScrip(date);
                    if (isGraphMode)
                        updateGraphView();
                }
            }
        });

        // The full option chain and smart-exec screens show the change-mode icon and a short
        // label. The embedded detail-quote variant hides the dynamic columns and labels the change
        // column for the combined value and percent text that getView writes in that case.
        if (isFromOptionChain || isFromSmartExec) {
            txtCallChangeLabel.setText("\u20B9 Change");
            txtChangeLabelPut.setText("\u20B9 Change");
            imgEditChange.setVisibility(View.VISIBLE);
        } else {
            imgEditChange.setVisibility(View.GONE);
            txtDynamicColumnPut.setVisibility(View.GONE);
            txtDynamicColumnCall.setVisibility(View.GONE);
            txtCallChangeLabel.setText("\u20B9 Chng(% Chng)");
            txtChangeLabelPut.setText("\u20B9 Chng(% Chng)");
        }
        // Opens an untitled dialog positioned at the icon's window location, raised by half the
        // icon's height. It is 100 dp wide in smart-exec mode and 150 dp otherwise. The active
        // mode's text is coloured orange. Choosing a mode sets showAbsoluteChange and the header
        // labels, and rows show the new mode when they are next drawn.
        imgEditChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int location[] = new int[2];
                v.getLocationInWindow(location);
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.opt_chain_change_dialog);
                // A ColorDrawable of 0 makes the dialog window transparent. The dim flag is
                // cleared further down so the screen behind does not darken.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                FeedbackUiState.getInstance().setDialog(dialog);
                dialog.show();
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                wlp.x = location[0];
                wlp.y = location[1] - v.getHeight() / 2;
                wlp.width = ViewUtils2.dpToPx(getResources(), isFromSmartExec ? 100 : 150);
                wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(wlp);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                LinearLayout llSmartExec = dialog.findViewById(R.id.llVallaTia);
                TextView txtRs = dialog.findViewById(R.id.txtRsChange);
                TextView txtPercentage = dialog.findViewById(R.id.txtPercentChange);
                TextView txtSmartExec = dialog.findViewById(R.id.txtVallaTia);
                // In smart-exec mode, the row whose text opens smart exec through openVallaTia is
                // hidden.
                if (isFromSmartExec) {
                    llSmartExec.setVisibility(View.GONE);
                }
                if (showAbsoluteChange) {
                    txtRs.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
                } else {
                    txtPercentage.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
                }
                txtRs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showAbsoluteChange = true;
                        txtCallChangeLabel.setText("\u20B9 Change");
                        txtChangeLabelPut.setText("\u20B9 Change");
                    }
                });
                txtPercentage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showAbsoluteChange = false;
                        txtCallChangeLabel.setText("% Change");
                        txtChangeLabelPut.setText("% Change");
                    }
                });
                txtSmartExec.setOnClickListener(v12 -> {
                    dialog.dismiss();
                    openVallaTia("SE_ADV_OPT_More");
                });
            }
        });
        // A pull on the graph view reloads the charts only in graph mode. In list mode, the list's
        // own refresh layout handles pulls.
        graphRefresh = (CustomSwipeRefresh) rootView.findViewById(R.id.graphRefresh);
        graphRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isGraphMode)
                    updateGraphView();
            }
        });


    }

    /**
     * Close listener of the smart-exec sheet. When hosted by ActivityOptionChain, it restarts the
     * refresh loop that openVallaTia stopped, and registers this fragment's adapter and chart
     * listener with the activity again.
     */
    private void onSmartExecClosed() {
        if (getActivity() instanceof ActivityOptionChain) {
            startAutoRefresh();
            if (adapter != null) {
                adapter.attachToActivity();
            }
            ((ActivityOptionChain) getActivity()).setChartToggleListener(chartToggleListener);
        }
    }

    /**
     * Runs only for a live ActivityOptionChain host. When the F&O segment is enabled, it opens
     * SmartExecOptionChainFragment as a dialog with the underlying and the current expiryIndex,
     * logs eventName and stops the refresh loop until onSmartExecClosed. Otherwise it shows the
     * segment activation dialog for the matching segment.
     */
    private void openVallaTia(final String eventName) {
        if (getActivity() == null || getActivity().isFinishing() || (!(getActivity() instanceof ActivityOptionChain))) {
            return;
        }

        Exchanges exchanges = Exchanges.getFNOExchangeValue(baseScrip.getExchange());
        if (AppHelper2.getInstance().isSegmentEnabled(exchanges.getValue())) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            SmartExecOptionChainFragment fragment = new SmartExecOptionChainFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("Iscrip", baseScrip);
            bundle.putInt("mExpiryDateIndex", expiryIndex);
            fragment.setArguments(bundle);
            fragment.setCloseListener(() -> onSmartExecClosed());
            fragment.show(fragmentTransaction, "SmartExecOptionChain");
            SmartExecHelper.trackEvent(getActivity(), eventName);
            stopAutoRefresh();
        } else {
            ExchangeSegment segment = null;
            // NF and BF map to FNO, RN and RM map to CURRENCY, and MX maps to COMMODITY. Any other
            // exchange leaves the segment null, and no dialog appears.
            switch (exchanges) {
                case NF:
                case BF:
                    segment = ExchangeSegment.FNO;
                    break;
                case RN:
                case RM:
                    segment = ExchangeSegment.CURRENCY;
                    break;
                case MX:
                    segment = ExchangeSegment.COMMODITY;
                    break;
                default:
                    break;
            }
            if (segment != null) {
                new TradeDialogs(getActivity()).showSegmentActivationDialog(getActivity(), segment);
            }
        }
    }

    /**
     * Shows the trade action list, titled with the symbol with its first space turned into a line
     * break. Positions -1 and -2 send order events 1 and 2 through OrderTicket.callback. Any other
     * position is matched by the label text of the chosen item against the string resources for
     * chart, new watchlist, watchlist, detail quote and smart execution.
     */
    private void showScripActions(final IScrip model) {
        TradeDialogs dialog = new TradeDialogs(getActivity());
        dialog.showTradeActionList(new ArrayList<>(), model.getSymbol().replaceFirst(Pattern.quote(" "), "\n"), model, (byte) -1, (byte) -2, true, true);
        dialog.setItemSelectListener(new TradeDialogs.ItemSelectListener() {
            @Override
            public void onItemSelected(ArrayList<StreamSettings> mDatas, int pos) {
                // The byte cast keeps the two negative action codes, -1 and -2, unchanged.
                int position = (byte) pos;
                if (mDatas != null && mDatas.size() > 0 && getActivity() != null && isAdded()) {
                    if (position == -1) {
                        if (OrderTicket.callback != null) {
                            OrderTicket ticket = new OrderTicket();
                            ticket.scrip = model;
                            OrderTicket.callback.onOrderEvent((short) 1, ticket);
                        }
                    } else if (position == -2) {
                        if (OrderTicket.callback != null) {
                            OrderTicket ticket = new OrderTicket();
                            ticket.scrip = model;
                            OrderTicket.callback.onOrderEvent((short) 2, ticket);
                        }
                    } else {
                        if (mDatas.get(position).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_chart))) {
                            AppHelper2.getInstance().openChartFullScreen(getActivity(), Exchanges.fromInteger(model.getExchange().getValue()).toString(), String.valueOf(model.getScripCode()), model.getSymbol());
                        } else if (mDatas.get(position).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_new_market_watch))) {

                            WatchlistAdder addPopUpHelper = new WatchlistAdder(getActivity());
                            addPopUpHelper.addScripToNewWatchlist(model.getQuantity(), model.getExchange().getValue());
                            addPopUpHelper.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                @Override
                                public void onScripAdded(int qty, String price, String strikePrice, int count) {
                                    if (OrderTicket.callback != null) {
                                        // When the host is ActivityOptionChain it is finished
                                        // first, and then event 3 carries the added quantity and
                                        // price through the shared callback.
                                        if (getActivity() instanceof ActivityOptionChain) {
                                            getActivity().finish();
                                        }
                                        OrderTicket orderTicket = new OrderTicket();
                                        orderTicket.quantity = qty;
                                        orderTicket.limitPrice = price;
                                        OrderTicket.callback.onOrderEvent((short) 3, orderTicket);
                                    }
                                }
                            });

                        } else if (mDatas.get(position).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_market_watch))) {
                            WatchlistAdder addPopUpHelper = new WatchlistAdder(getActivity());
                            addPopUpHelper.showWatchlistPicker(model.getQuantity(), model.getExchange().getValue());
                            addPopUpHelper.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                @Override
                                public void onScripAdded(int qty, String price, String strikePrice, int count) {
                                    if (OrderTicket.callback != null) {
                                        if (getActivity() instanceof ActivityOptionChain) {
                                            getActivity().finish();
                                        }
                                        OrderTicket orderTicket = new OrderTicket();
                                        orderTicket.quantity = qty;
                                        orderTicket.limitPrice = price;
                                        OrderTicket.callback.onOrderEvent((short) 3, orderTicket);
                                    }
                                }
                            });
                        } else if (mDatas.get(position).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_detail_quote))) {
                            // Inside ActivityOptionChain, the activity is finished and event 5
                            // hands the scrip to the callback. Elsewhere, a DetailQuoteFragment is
                            // added on frame_container with a back-stack entry, committed without
                            // throwing even if state was already saved.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if (getActivity() instanceof ActivityOptionChain) {
                                    getActivity().finish();
                                    OrderTicket ticket = new OrderTicket();
                                    ticket.scrip = model;
                                    if (OrderTicket.callback != null) {
                                        OrderTicket.callback.onOrderEvent((short) 5, ticket);
                                    }
                                } else {
                                    Fragment mFragment = new DetailQuoteFragment();
                                    Bundle fragmentBundle = new Bundle();
                                    fragmentBundle.putParcelable("ISCRIP_OBJECT", model);
                                    mFragment.setArguments(fragmentBundle);
                                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    transaction.add(R.id.frame_container, mFragment, DetailQuoteFragment.class.getName());
                                    transaction.addToBackStack(DetailQuoteFragment.class.getName());
                                    transaction.commitAllowingStateLoss();
                                }
                            }
                        } else if (mDatas.get(position).getLabel().equalsIgnoreCase(getString(R.string.dialog_list_add_to_smart_execution))) {
                            openVallaTia("SE_ADV_OPT_CTA");
                        }
                    }

                }
            }
        });
    }

    /**
     * Starts the full-screen chart with the chart type flag, the PCR texts exactly as currently
     * displayed, the underlying and expiryIndex. The PCR values are therefore whatever the graph
     * view last showed.
     */
    private void openChart(boolean isOiChange) {
        Intent intent = new Intent(getActivity(), OptionChainChartActivity.class);
        intent.putExtra("isOiChange", isOiChange);
        intent.putExtra("pcrOi", tvPcrOi.getText().toString());
        intent.putExtra("pcrVol", tvPcrVol.getText().toString());
        intent.putExtra("iScripObject", baseScrip);
        intent.putExtra("expiryIndex", expiryIndex);
        startActivity(intent);
    }

    /**
     * Reverses selectStrike: it decreases the count, removes the side's token and reports the new
     * count to the parent. The toggle methods call it only for a side whose mode is currently 1 or
     * 2, which keeps the count equal to the map size.
     */
    private void unselectStrike(QuoteBundle bundle, boolean isValCall) {
        selectedCount--;
        int token = isValCall ? bundle.call.token : bundle.put.token;
        selectedStrikes.remove(token);
        SmartExecOptionChainFragment fragment = (SmartExecOptionChainFragment) getParentFragment();
        fragment.updateContinueButton(selectedCount);
    }

    /**
     * Reads expiry dates, and for each date its call and put strike records, off the main thread.
     * onPostExecute publishes them to the fragment fields and then always calls onDataLoaded.
     */
    private class OptionDataLoadTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<Long> loadedDates;
        private LongSparseArray<ArrayList<RateRecord>> loadedCalls;
        private LongSparseArray<ArrayList<RateRecord>> loadedPuts;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Dates are read for call (CE) contracts. Those same dates key both the call map
                // and the put map.
                loadedDates = (ArrayList<Long>) ScripRepository.getInstance().getExpiryDates(getActivity(), Exchanges.getFNOExchangeValue(baseScrip.getExchange()).getValue(), baseScrip.getSymbol(), OptionType.CE.getValue(), 0);
                loadedCalls = new LongSparseArray<>();
                loadedPuts = new LongSparseArray<>();
                // Two repository queries run per expiry date, one for CE strikes and one for PE
                // strikes.
                for (int q = 0; q < loadedDates.size(); q++) {
                    loadedCalls.put(loadedDates.get(q), (ArrayList<RateRecord>) ScripRepository.getInstance().getChainByExpiry(getActivity(), Exchanges.getFNOExchangeValue(baseScrip.getExchange()).getValue(), baseScrip.getSymbol(), OptionType.CE.getValue(), loadedDates.get(q)));
                    loadedPuts.put(loadedDates.get(q), (ArrayList<RateRecord>) ScripRepository.getInstance().getChainByExpiry(getActivity(), Exchanges.getFNOExchangeValue(baseScrip.getExchange()).getValue(), baseScrip.getSymbol(), OptionType.PE.getValue(), loadedDates.get(q)));
                }

            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }


            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            // The fields are replaced on the main thread, where every reader runs. If reading the
            // dates failed, the previous data stays in place.
            if (loadedDates != null) {
                expiryDates = loadedDates;
                callRatesByExpiry = loadedCalls;
                putRatesByExpiry = loadedPuts;
            }
            onDataLoaded();

        }
    }

    /**
     * LTP of the underlying, taken from ActivityOptionChain, from the SmartExec parent or from
     * DetailQuoteFragment.lastLtp. While it is null, onDataLoaded picks no expiry and no
     * at-the-money strikes are computed.
     */
    private Float spotPrice;
    /**
     * Number of entries in selectedStrikes. The toggles compare it with AppHelper2's themeIndex
     * before allowing another pick.
     */
    private int selectedCount;
    float futureLtp = 0;
    /**
     * Implied volatility of the at-the-money call and put, computed from their own feed rows. Each
     * is divided by 100 when passed to OptionGreeksCalculator for every strike on its side.
     */
    private double atmCallIv = 0, atmPutIv = 0;
    /**
     * One QuoteBundle per paired strike for the selected expiry. The adapter holds this same list,
     * so updates written by updateQuotes appear on the next notify.
     */
    private ArrayList<QuoteBundle> optionRows;
    /**
     * When true, refreshRunnable sends nothing and checks again every 100 ms. requestLiveFeed sets
     * it after subscribing rows, and the response or error clears it, so a new request waits for
     * the previous answer.
     */
    private boolean isRefreshPaused;
    /**
     * Quotes of the at-the-money call and put contracts, created while rows are built.
     * updateQuotes matches their tokens to compute atmCallIv and atmPutIv.
     */
    private LiveQuote atmCallQuote;
    private CachedQuote atmPutQuote;
    /**
     * Token-to-row map for the rows subscribed in the last feed request. The call and put tokens
     * of a row point to the same bundle, and updateQuotes writes feed values only into rows found
     * here.
     */
    private SparseArray<QuoteBundle> visibleRows;
    /**
     * -1 means no expiry is chosen yet. Any other value indexes expiryDates.
     */
    private int expiryIndex = -1;
    /**
     * Starts at -2 so it differs from the initial expiryIndex of -1. setOptionModelList therefore
     * rebuilds rows on the first bind.
     */
    private int previousExpiryIndex = -2;
    private long expiryTime = 0;
    private boolean isScrolling;

    /**
     * Detaches any earlier root view from its parent, inflates a new one, reads the arguments,
     * builds the views, picks a futures contract and starts the data load. In smart-exec mode,
     * expiryIndex is overwritten with the passed index after the load starts. The load task's
     * onPostExecute runs later on the main thread, so it sees that index. Any exception is logged
     * and the root is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogHelper.logInfo(logTag, "Visible: onCreateView");

        // check if the root is already created
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            rootView = inflater.inflate(R.layout.fragment_dq_option, container, false);
            isPullRefresh = false;
            isFromOptionChain = getArguments().getBoolean("IS_FROM_ACTIVITY_OPTION_CHAIN");
            isFromSmartExec = getArguments().getBoolean("IS_FROM_SMART_EXEC_OPTION_CHAIN", false);
            // A fresh map on each view creation discards legs picked before.
            selectedStrikes = new LinkedHashMap<>();
            initViews();
            initializeProgressBar();
            initExpiryPopup();
            refreshHandler = new Handler();
            adapter = null;
            isRefreshPaused = false;
            Parcelable[] scrips = getArguments().getParcelableArray(
                    "ISCRIP_OBJECT_ARRAY");
            initialExpiryDate = getArguments().getLong("expiryDate");
            // The argument array must hold at least one scrip. Otherwise the exception is caught
            // and logged, and the data load is skipped.
            this.baseScrip = (IScrip) scrips[0];
            if (scrips.length == 2) {
                this.pairScrip = (IScrip) scrips[1];
            } else {
                this.pairScrip = null;
            }
            if (baseScrip != null) {
                ArrayList<IScrip> scripArrayList = ScripRepository.getInstance().getFutureScrips(getContext(), Exchanges.getFNOExchangeValue(baseScrip.getExchange()).getValue(), baseScrip.getSymbol());
                if (scripArrayList != null && scripArrayList.size() > 0) {
                    // With an initial expiry, the futures contract expiring on or after it is
                    // chosen; otherwise the first listed futures contract is used.
                    if (initialExpiryDate > 0) {
                        findFutureScrip(initialExpiryDate);
                    } else {
                        this.futureScrip = scripArrayList.get(0);
                    }
                }
            }
            expiryIndex = -1;
            previousExpiryIndex = -2;
            isFirstLoad = true;
            loadOptionData();


            setupGraphViews();
            // scaleLocked is set on the shared OptionChartHelper instance, so every chart drawn
            // through it is affected.
            OptionChartHelper.getInstance().scaleLocked = true;
            if (isFromSmartExec) {
                expiryIndex = getArguments().getInt("mExpiryDateIndex");
                this.txtDynamicColumnCall.setText("");
                this.txtDynamicColumnPut.setText("");
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

        LogHelper.logInfo(logTag, "onCreateView");

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogHelper.logInfo(logTag, "Robin hidden " + hidden);
    }

    private void initExpiryPopup() {
        setupExpiryPopup();
    }

    /**
     * Builds optionRows for one expiry by pairing each call with the first put whose strike text
     * parses to the same float. Row order follows the call list, and calls with no matching put
     * are dropped. For example, calls 100, 200 and 300 with puts 200 and 300 give rows 200 and
     * 300. Quotes are built from each record's getPrecision() value, the same value used as the
     * key into selectedStrikes.
     */
    private void setOptionModelList(Long expiryDate, LongSparseArray<ArrayList<RateRecord>> callRateMap, LongSparseArray<ArrayList<RateRecord>> putRateMap) {
        try {
            ArrayList<RateRecord> callRates = callRateMap.get(expiryDate);
            ArrayList<RateRecord> putRates = putRateMap.get(expiryDate);

            // Rows are rebuilt only when none exist, when the expiry changed or on first load.
            // Otherwise the existing bundles, with their live values, are kept.
            if (optionRows == null || previousExpiryIndex != expiryIndex || isFirstLoad) {
                optionRows = new ArrayList<>();
                if (callRates != null && putRates != null) {
                    // pair each call with the put of the same strike
                    for (int t = 0; t < callRates.size(); t++) {
                        for (int u = 0; u < putRates.size(); u++) {
                            if (Float.valueOf(callRates.get(t).getRateText())
                                    .equals(Float.valueOf(putRates.get(u).getRateText()))) {
                                LiveQuote lQuote = new LiveQuote(
                                        callRates.get(t).getPrecision(),
                                        Exchanges
                                                .getFNOExchangeValue(baseScrip
                                                        .getExchange()).getValue());
                                CachedQuote cQuote = new CachedQuote(
                                        putRates.get(u).getPrecision(),
                                        Exchanges
                                                .getFNOExchangeValue(baseScrip
                                                        .getExchange()).getValue());
                                // In smart-exec mode, legs picked before a rebuild keep their buy
                                // or sell mode on the new quote objects.
                                if (isFromSmartExec) {
                                    TradeQuote quote = selectedStrikes.get(callRates.get(t).getPrecision());
                                    if (quote != null) {
                                        lQuote.mode = quote.mode;
                                    }
                                    quote = selectedStrikes.get(putRates.get(u).getPrecision());
                                    if (quote != null) {
                                        cQuote.mode = quote.mode;
                                    }
                                }

                                optionRows.add(new QuoteBundle(callRates.get(t)
                                        .getRateText(), lQuote, cQuote));
                                break;
                            } else if (callRates.get(t).rate == nearStrikes.get(1).rate) {
                                atmCallQuote = new LiveQuote(callRates.get(t).getPrecision(), Exchanges.getFNOExchangeValue(baseScrip.getExchange()).getValue());
                                float strike = callRates.get(t).rate;
                                for (int v = 0; v < putRates.size(); v++) {
                                    if (putRates.get(v).rate == strike) {
                                        atmPutQuote = new CachedQuote(putRates.get(v).getPrecision(), Exchanges.getFNOExchangeValue(baseScrip.getExchange()).getValue());
                                        break;
                                    }
                                }
                            }

                        }
                    }
                }
            }

        } catch (Exception ex) {
            // The failure is logged and reported, and the rows built before it remain in
            // optionRows.
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logHandledError("setOptionModelList()", "Error", ex.getMessage(), "FragmentDetailQuoteOptions");

        }
    }

    /**
     * When the repository has F&O scrips for the underlying, the list is shown and the background
     * load starts. Otherwise the date field is hidden, the popup and progress dialog are dismissed
     * and the data-unavailable text is shown in place of the list.
     */
    private void loadOptionData() {
        try {
            txtDate.setVisibility(View.VISIBLE);
            if (ScripRepository.getInstance().hasFnoScrips(getActivity(), Exchanges.getFNOExchangeValue(baseScrip.getExchange()).getValue(), baseScrip.getSymbol())) {
                if (txtDataUnavailable != null)
                    txtDataUnavailable.setVisibility(View.GONE);
                if (optionListView != null)
                    optionListView.setVisibility(View.VISIBLE);
                new OptionDataLoadTask().execute();
            } else {
                txtDate.setText("         Expiry         ");
                txtDate.setVisibility(View.INVISIBLE);
                if (expiryPopup != null) expiryPopup.dismiss();
                if (this.progressDialog != null)
                    this.progressDialog.dismiss();
                if (txtDataUnavailable != null)
                    txtDataUnavailable.setVisibility(View.VISIBLE);
                if (optionListView != null)
                    optionListView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Entry point for pull-to-refresh and restored network. It restarts the refresh loop, marks a
     * pull refresh, finds views again and reloads the data only when the user-visible hint is set.
     */
    public void refreshNow() {
        isRefreshPaused = false;
        startAutoRefresh();
        isPullRefresh = true;
        initViews();
        if (refreshHandler == null)
            refreshHandler = new Handler();
        if (this.getUserVisibleHint()) {
            isRefreshPaused = false;
            loadOptionData();
        }
    }

    /**
     * The underlying's exchange with the picked legs (token to buy/sell choice), in the order they
     * were picked.
     */
    public Pair<Exchanges, LinkedHashMap<Integer, TradeQuote>> getSelectedLegs() {
        return new Pair<>(baseScrip.getExchange(), selectedStrikes);
    }

    /**
     * Ends the pull-to-refresh state. It runs on feed responses, on errors and when no network is
     * found.
     */
    private void stopRefreshing() {
        isPullRefresh = false;
        if (pullToRefreshLayout != null)
            pullToRefreshLayout.setRefreshing(false);
    }

    /**
     * Row adapter with two layouts chosen by isFromSmartExec. Detail rows show LTP, change and a
     * column chosen by viewMode; smart-exec rows show buy and sell toggles for each side. As a
     * StringResultListener registered through attachToActivity, it receives the activity's column
     * choice in onStringResult.
     */
    private class OptionChainAdapter extends BaseAdapter implements StringResultListener {
        private Context context;
        private ArrayList<QuoteBundle> rows;
        private ArrayList<QuoteBundle> previousRows;
        /**
         * Column mode for detail rows: Greeks, IV, Volume, OI or OI Analysis. Any other value
         * leaves the columns as they were last set.
         */
        private String viewMode = "OI";


        OptionChainAdapter(Context context, ArrayList<QuoteBundle> data) {
            this.context = context;
            this.rows = data;
            this.previousRows = data;

        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            OptionRowHolder holder;
            SmartOptionRowHolder sHolder;
            try {
                // View type 0 fills an OptionRowHolder and continues to the shared binding below.
                // Type 1 binds the smart-exec row and returns early.
                if (getItemViewType(position) == 0) {
                    if (convertView == null) {
                        LayoutInflater inflater;
                        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(R.layout.modified_option_row_layout_new, null);
                        holder = new OptionRowHolder();
                        holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.main_layout);
                        holder.callLayout = (LinearLayout) convertView.findViewById(R.id.callLayout);
                        holder.putLayout = (LinearLayout) convertView.findViewById(R.id.putLayout);
                        holder.strikePriceTxt = (TextView) convertView.findViewById(R.id.strikePriceTxtView);
                        holder.callLtpTxt = (TextView) convertView.findViewById(R.id.callLtpTxtView);
                        holder.putLtpTxt = (TextView) convertView.findViewById(R.id.putLtpTxtView);
                        holder.callChangeTxt = (TextView) convertView.findViewById(R.id.callChangeTxtView);
                        holder.putChangeTxt = (TextView) convertView.findViewById(R.id.putChangeTxtView);
                        holder.callOiTxt = (TextView) convertView.findViewById(R.id.callOITxtView);
                        holder.callOiPercentTxt = (TextView) convertView.findViewById(R.id.callOIPer);
                        holder.callOiLayout = (LinearLayout) convertView.findViewById(R.id.llCallOI);
                        holder.putOiTxt = (TextView) convertView.findViewById(R.id.putOITxtView);
                        holder.putOiPercentTxt = (TextView) convertView.findViewById(R.id.putOIPer);
                        holder.putOiLayout = (LinearLayout) convertView.findViewById(R.id.llPutOI);
                        holder.callGreeksLayout = (LinearLayout) convertView.findViewById(R.id.layoutCallGreeks);
                        holder.putGreeksLayout = (LinearLayout) convertView.findViewById(R.id.layoutPutGreeks);
                        holder.callDelta = (TextView) convertView.findViewById(R.id.callDelta);
                        holder.callTheta = (TextView) convertView.findViewById(R.id.callTheta);
                        holder.callRho = (TextView) convertView.findViewById(R.id.callRho);
                        holder.callGamma = (TextView) convertView.findViewById(R.id.callGamma);
                        holder.callVega = (TextView) convertView.findViewById(R.id.callVega);
                        holder.putDelta = (TextView) convertView.findViewById(R.id.putDelta);
                        holder.putTheta = (TextView) convertView.findViewById(R.id.putTheta);
                        holder.putRho = (TextView) convertView.findViewById(R.id.putRho);
                        holder.putGamma = (TextView) convertView.findViewById(R.id.putGamma);
                        holder.putVega = (TextView) convertView.findViewById(R.id.putVega);
                        holder.callGreekLtp = (TextView) convertView.findViewById(R.id.callGreekLtp);
                        holder.putGreekLtp = (TextView) convertView.findViewById(R.id.putGreekLtp);
                        holder.callOiFragmentTxt = (TextView) convertView.findViewById(R.id.callOIFragmentTxtView);
                        holder.putOiFragmentTxt = (TextView) convertView.findViewById(R.id.putOIFragmentTxtView);
                        convertView.setTag(holder);
                    } else
                        holder = (OptionRowHolder) convertView.getTag();

                } else {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_option_chain_smart_exec, parent, false);
                        sHolder = new SmartOptionRowHolder();
                        sHolder.mainLayout = convertView.findViewById(R.id.main_layout);
                        sHolder.strikePriceTxt = convertView.findViewById(R.id.strikePriceTxtView);
                        sHolder.callLtpTxt = convertView.findViewById(R.id.callLtpTxtView);
                        sHolder.putLtpTxt = convertView.findViewById(R.id.putLtpTxtView);
                        sHolder.callChangeTxt = convertView.findViewById(R.id.callChangeTxtView);
                        sHolder.putChangeTxt = convertView.findViewById(R.id.putChangeTxtView);
                        sHolder.callBuyBtn = convertView.findViewById(R.id.tvCallBuy);
                        sHolder.callSellBtn = convertView.findViewById(R.id.tvCallSell);
                        sHolder.putBuyBtn = convertView.findViewById(R.id.tvPutBuy);
                        sHolder.putSellBtn = convertView.findViewById(R.id.tvPutSell);
                        // Each smart-exec holder gets three circular 35 dp drawables: an outlined
                        // neutral one, a green buy fill and a red sell fill. They are made once
                        // per recycled view and swapped by styleBuyButton and styleSellButton.
                        sHolder.neutralBackground = new ShapeBuilder(context).setShape(1).setSize(AppHelper2.getInstance().dpToPx(context, 35)).setStrokeWidth(3).setStrokeColorRes(R.color.gray1).apply(null);
                        sHolder.buyBackground = new ShapeBuilder(context).setShape(1).setSize(AppHelper2.getInstance().dpToPx(context, 35)).setFillColorRes(R.color.mountain_meadow).apply(null);
                        sHolder.sellBackground = new ShapeBuilder(context).setShape(1).setSize(AppHelper2.getInstance().dpToPx(context, 35)).setFillColorRes(R.color.red).apply(null);
                        convertView.setTag(sHolder);
                        sHolder.selectedTextColor = ContextCompat.getColor(context, R.color.whiteColor);
                        sHolder.defaultTextColor = AppConfig.getInstance().getThemeColor(context, R.attr.appTextStyle);
                    } else {
                        sHolder = (SmartOptionRowHolder) convertView.getTag();
                    }
                    if (rows.size() > 0) {
                        bindSmartRow(position, sHolder);
                    }
                    return convertView;
                }

                if (rows.size() > 0) {
                    final QuoteBundle quotesBundle = rows.get(position);
                    highlightAtmRow(holder.mainLayout, holder.strikePriceTxt, quotesBundle);
                    holder.callLtpTxt.setText(quotesBundle.call.getLtpText());
                    try {

                        holder.putLtpTxt.setText(quotesBundle.put.getLtpText());
                        // In the full chain, the change cell shows either absolute or percent
                        // change. Elsewhere it shows both, as change(percent), with a plus sign
                        // before the percent when the change parses above zero. For example,
                        // change 2.50 and percent 1.20 give 2.50(+1.20).
                        if (isFromOptionChain) {
                            String putVal = showAbsoluteChange ? quotesBundle.put.getChangeText() : quotesBundle.put.getPercentChangeText();
                            holder.putChangeTxt.setText(putVal);
                            String call = showAbsoluteChange ? quotesBundle.call.getChangeText() : quotesBundle.call.getPercentChangeText();
                            holder.callChangeTxt.setText(call);
                        } else {
                            String call = quotesBundle.call.getChangeText();
                            String put = quotesBundle.call.getPercentChangeText();
                            // Change text that does not parse throws here. The inner catch logs it
                            // and skips only the rest of the change binding.
                            if (Float.parseFloat(call) > 0) {
                                put = "+" + put;
                            }
                            holder.callChangeTxt.setText(call + "(" + put + ")");
                            put = quotesBundle.put.getChangeText();
                            String put1 = quotesBundle.put.getPercentChangeText();
                            if (Float.parseFloat(put) > 0) {
                                put1 = "+" + put1;
                            }
                            holder.putChangeTxt.setText(put + "(" + put1 + ")");
                        }

                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                    }


                    // The OI text set here is the default. bindModeColumns overwrites it for the
                    // IV, Volume, OI and OI Analysis modes.
                    String call = "OI: " + quotesBundle.call.getOiText();
                    String put = "OI: " + quotesBundle.put.getOiText();
                    holder.callOiTxt.setText(call);
                    holder.putOiTxt.setText(put);

                    // Theme 0 gets blackRussian LTP text, and any other theme gets whiteColor.
                    if (ThemeManager.currentTheme == 0) {
                        holder.callLtpTxt.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blackRussian, null));
                        holder.putLtpTxt.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blackRussian, null));
                    } else {
                        holder.callLtpTxt.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                        holder.putLtpTxt.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                    }
                    // Change colour comes from ltp minus prevClose, not from the change text
                    // shown.
                    colorByChange(holder.callChangeTxt, quotesBundle.call.ltp - quotesBundle.call.prevClose);
                    colorByChange(holder.putChangeTxt, quotesBundle.put.ltp - quotesBundle.put.prevClose);

                    // Each Greek is compared with 0: a negative value turns red, a positive one
                    // green and zero grey.
                    colorByComparison(holder.callDelta, 0, quotesBundle.call.delta);
                    colorByComparison(holder.callTheta, 0, quotesBundle.call.theta);
                    colorByComparison(holder.callGamma, 0, quotesBundle.call.gamma);
                    colorByComparison(holder.callVega, 0, quotesBundle.call.vega);
                    colorByComparison(holder.callRho, 0, quotesBundle.call.rho);
                    colorByComparison(holder.putDelta, 0, quotesBundle.put.delta);
                    colorByComparison(holder.putTheta, 0, quotesBundle.put.theta);
                    colorByComparison(holder.putGamma, 0, quotesBundle.put.gamma);
                    colorByComparison(holder.putVega, 0, quotesBundle.put.vega);
                    colorByComparison(holder.putRho, 0, quotesBundle.put.rho);
                    bindModeColumns(holder, quotesBundle);

                    // Outside smart-exec mode, a tap on the call side looks up the scrip by
                    // exchange and token, sets its strike price from the row text and opens the
                    // trade action list.
                    holder.callLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (!isFromSmartExec) {
                                    LiveQuote liveQuote = quotesBundle.call;
                                    IScrip scrip = ScripRepository.getInstance().getScripInfo2(getActivity(), liveQuote.exchange, liveQuote.token);
                                    ((DerivativesScripInfo) scrip).strikePrice = Float.valueOf(quotesBundle.strikePrice);
                                    showScripActions(scrip);
                                }
                            } catch (Exception ex) {
                                ExceptionLogger.logException(ex);
                            }
                        }
                    });
                    holder.putLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (!isFromSmartExec) {
                                    CachedQuote putQuote = quotesBundle.put;
                                    IScrip scrip = ScripRepository.getInstance().getScripInfo2(getActivity(), putQuote.exchange, putQuote.token);
                                    ((DerivativesScripInfo) scrip).strikePrice = Float.valueOf(quotesBundle.strikePrice);
                                    showScripActions(scrip);
                                }
                            } catch (Exception ex) {
                                ExceptionLogger.logException(ex);
                            }
                        }
                    });
                    // A tap on either OI cell forwards to a click on its side's layout, so both
                    // areas behave the same.
                    holder.callOiLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.callLayout.performClick();
                        }
                    });
                    holder.putOiLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.putLayout.performClick();
                        }
                    });
                    // A long press on any side opens smart exec with the long-press event name and
                    // consumes the press.
                    holder.callLayout.setOnLongClickListener(v -> onCallLayoutLongPress(v));
                    holder.callOiLayout.setOnLongClickListener(v -> onCallOiLongPress(v));
                    holder.putLayout.setOnLongClickListener(v -> onPutLayoutLongPress(v));
                    holder.putOiLayout.setOnLongClickListener(v -> onPutOiLongPress(v));
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }

            return convertView;
        }

        private boolean onCallLayoutLongPress(View v) {
            openVallaTia("SE_ADV_OPT_Long_Press");
            return true;
        }

        private boolean onCallOiLongPress(View v) {
            openVallaTia("SE_ADV_OPT_Long_Press");
            return true;
        }

        private boolean onPutLayoutLongPress(View v) {
            openVallaTia("SE_ADV_OPT_Long_Press");
            return true;
        }

        private boolean onPutOiLongPress(View v) {
            openVallaTia("SE_ADV_OPT_Long_Press");
            return true;
        }

        /**
         * Binds prices, change text in the chosen mode and each button's style from its side's
         * mode. The listeners capture this row's bundle, so a recycled view's buttons always act
         * on the row it now shows.
         */
        private void bindSmartRow(int position, SmartOptionRowHolder sHolder) {
            QuoteBundle quotesBundle = rows.get(position);
            highlightAtmRow(sHolder.mainLayout, sHolder.strikePriceTxt, quotesBundle);
            try {

                sHolder.callLtpTxt.setText(quotesBundle.call.getLtpText());
                sHolder.putLtpTxt.setText(quotesBundle.put.getLtpText());
                String call = showAbsoluteChange ? quotesBundle.call.getChangeText() : quotesBundle.call.getPercentChangeText();
                sHolder.callChangeTxt.setText(call);

                String put = showAbsoluteChange ? quotesBundle.put.getChangeText() : quotesBundle.put.getPercentChangeText();
                sHolder.putChangeTxt.setText(put);
                styleBuyButton(quotesBundle.call.mode, sHolder.callBuyBtn, sHolder);

                sHolder.callBuyBtn.setOnClickListener(view -> toggleCallBuy(quotesBundle, sHolder, view));

                styleSellButton(quotesBundle.call.mode, sHolder.callSellBtn, sHolder);
                sHolder.callSellBtn.setOnClickListener(view -> toggleCallSell(quotesBundle, sHolder, view));

                styleBuyButton(quotesBundle.put.mode, sHolder.putBuyBtn, sHolder);
                sHolder.putBuyBtn.setOnClickListener(view -> togglePutBuy(quotesBundle, sHolder, view));

                styleSellButton(quotesBundle.put.mode, sHolder.putSellBtn, sHolder);
                sHolder.putSellBtn.setOnClickListener(view -> togglePutSell(quotesBundle, sHolder, view));

                if (ThemeManager.currentTheme == 0) {
                    sHolder.callLtpTxt.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blackRussian, null));
                    sHolder.putLtpTxt.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blackRussian, null));
                } else {
                    sHolder.callLtpTxt.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                    sHolder.putLtpTxt.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                }
                colorByChange(sHolder.callChangeTxt, quotesBundle.call.ltp - quotesBundle.call.prevClose);
                colorByChange(sHolder.putChangeTxt, quotesBundle.put.ltp - quotesBundle.put.prevClose);
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
        }

        /**
         * Each side holds one of three modes: 0 none, 1 buy, 2 sell. Buy from 1 clears the pick.
         * Buy from 0 picks unless selectedCount already equals AppHelper2's themeIndex, in which
         * case a limit toast appears. Buy from 2 unselects and then selects again, so a call
         * marked sell becomes buy with the count unchanged, and the sell button is restyled.
         */
        private void toggleCallBuy(final QuoteBundle quotesBundle, SmartOptionRowHolder sHolder, View view) {
            if (quotesBundle.call.mode == 1) {
                quotesBundle.call.mode = 0;
                unselectStrike(quotesBundle, true);
            } else if (quotesBundle.call.mode == 0) {
                if (selectedCount == AppHelper2.getInstance().themeIndex) {
                    new SmartExecHelper().showOrderLimitToast(getActivity());
                } else {
                    quotesBundle.call.mode = 1;
                    selectStrike(quotesBundle, true, true);
                }
            } else {
                unselectStrike(quotesBundle, true);
                quotesBundle.call.mode = 1;
                styleSellButton(quotesBundle.call.mode, sHolder.callSellBtn, sHolder);
                selectStrike(quotesBundle, true, true);
            }
            styleBuyButton(quotesBundle.call.mode, sHolder.callBuyBtn, sHolder);

        }

        /**
         * Mirror of toggleCallBuy for the call's sell button. Mode 2 clears, mode 0 picks sell
         * subject to the same limit, and mode 1 switches buy to sell and restyles the buy button.
         */
        private void toggleCallSell(final QuoteBundle quotesBundle, SmartOptionRowHolder sHolder, View view) {
            if (quotesBundle.call.mode == 2) {
                quotesBundle.call.mode = 0;
                unselectStrike(quotesBundle, true);
            } else if (quotesBundle.call.mode == 0) {
                if (selectedCount == AppHelper2.getInstance().themeIndex) {
                    new SmartExecHelper().showOrderLimitToast(getActivity());
                } else {
                    quotesBundle.call.mode = 2;
                    selectStrike(quotesBundle, true, false);
                }
            } else {
                unselectStrike(quotesBundle, true);
                quotesBundle.call.mode = 2;
                styleBuyButton(quotesBundle.call.mode, sHolder.callBuyBtn, sHolder);
                selectStrike(quotesBundle, true, false);
            }
            styleSellButton(quotesBundle.call.mode, sHolder.callSellBtn, sHolder);
        }

        /**
         * Same three-state rule as toggleCallBuy, applied to the put side and its buy button.
         */
        private void togglePutBuy(final QuoteBundle quotesBundle, SmartOptionRowHolder sHolder, View view) {
            if (quotesBundle.put.mode == 1) {
                quotesBundle.put.mode = 0;
                unselectStrike(quotesBundle, false);
            } else if (quotesBundle.put.mode == 0) {
                if (selectedCount == AppHelper2.getInstance().themeIndex) {
                    new SmartExecHelper().showOrderLimitToast(getActivity());
                } else {
                    quotesBundle.put.mode = 1;
                    selectStrike(quotesBundle, false, true);
                }
            } else {
                unselectStrike(quotesBundle, false);
                quotesBundle.put.mode = 1;
                styleSellButton(quotesBundle.put.mode, sHolder.putSellBtn, sHolder);
                selectStrike(quotesBundle, false, true);
            }
            styleBuyButton(quotesBundle.put.mode, sHolder.putBuyBtn, sHolder);
        }

        /**
         * Same three-state rule as toggleCallSell, applied to the put side and its sell button.
         */
        private void togglePutSell(final QuoteBundle quotesBundle, SmartOptionRowHolder sHolder, View view) {
            if (quotesBundle.put.mode == 2) {
                quotesBundle.put.mode = 0;
                unselectStrike(quotesBundle, false);
            } else if (quotesBundle.put.mode == 0) {
                if (selectedCount == AppHelper2.getInstance().themeIndex) {
                    new SmartExecHelper().showOrderLimitToast(getActivity());
                } else {
                    quotesBundle.put.mode = 2;
                    selectStrike(quotesBundle, false, false);
                }
            } else {
                unselectStrike(quotesBundle, false);
                quotesBundle.put.mode = 2;
                styleBuyButton(quotesBundle.put.mode, sHolder.putBuyBtn, sHolder);
                selectStrike(quotesBundle, false, false);

            }
            styleSellButton(quotesBundle.put.mode, sHolder.putSellBtn, sHolder);
        }

        /**
         * Only mode 1 gets the buy fill and selected text colour, so a sell or unpicked side shows
         * the neutral outline on its buy button.
         */
        private void styleBuyButton(byte mode, TextView textView, SmartOptionRowHolder sHolder) {
            if (mode == 1) {
                textView.setBackground(sHolder.buyBackground);
                textView.setTextColor(sHolder.selectedTextColor);
            } else {
                textView.setBackground(sHolder.neutralBackground);
                textView.setTextColor(sHolder.defaultTextColor);
            }
        }

        /**
         * Only mode 2 gets the sell fill. Any other mode shows the neutral outline and the default
         * text colour.
         */
        private void styleSellButton(byte mode, TextView textView, SmartOptionRowHolder sHolder) {
            if (mode == 2) {
                textView.setBackground(sHolder.sellBackground);
                textView.setTextColor(sHolder.selectedTextColor);
            } else {
                textView.setBackground(sHolder.neutralBackground);
                textView.setTextColor(sHolder.defaultTextColor);
            }
        }

        /**
         * Hides the OI-percent and fragment texts first, so a recycled view keeps nothing from the
         * previous row's mode, and then fills the column for viewMode. Greeks are shown with four
         * decimals, and IV and Volume replace the OI text. OI shows OI with its percent change in
         * the full chain, but elsewhere uses separate OI texts and hides the OI layouts.
         */
        private void bindModeColumns(OptionRowHolder holder, QuoteBundle quote) {
            holder.callOiFragmentTxt.setVisibility(View.GONE);
            holder.putOiFragmentTxt.setVisibility(View.GONE);
            holder.callOiPercentTxt.setVisibility(View.GONE);
            holder.putOiPercentTxt.setVisibility(View.GONE);
            boolean isPutChangePositive;
            boolean isPutOiChangePositive;
            switch (viewMode) {
                case "Greeks":
                    setGreeksVisibility(holder, true);
                    holder.putGreekLtp.setText(quote.put.getLtpText());
                    holder.callGreekLtp.setText(quote.call.getLtpText());
                    holder.callDelta.setText(ViewUtils2.formatDouble(quote.call.delta, 4));
                    holder.callTheta.setText(ViewUtils2.formatDouble(quote.call.theta, 4));
                    holder.callRho.setText(ViewUtils2.formatDouble(quote.call.rho, 4));
                    holder.callGamma.setText(ViewUtils2.formatDouble(quote.call.gamma, 4));
                    holder.callVega.setText(ViewUtils2.formatDouble(quote.call.vega, 4));

                    holder.putDelta.setText(ViewUtils2.formatDouble(quote.put.delta, 4));
                    holder.putTheta.setText(ViewUtils2.formatDouble(quote.put.theta, 4));
                    holder.putRho.setText(ViewUtils2.formatDouble(quote.put.rho, 4));
                    holder.putGamma.setText(ViewUtils2.formatDouble(quote.put.gamma, 4));
                    holder.putVega.setText(ViewUtils2.formatDouble(quote.put.vega, 4));
                    break;
                case "IV":
                    setGreeksVisibility(holder, false);
                    holder.callOiTxt.setText(quote.call.getIvText());
                    holder.putOiTxt.setText(quote.put.getIvText());
                    break;
                case "Volume":
                    setGreeksVisibility(holder, false);
                    holder.callOiTxt.setText(String.valueOf(quote.call.volume));
                    holder.putOiTxt.setText(String.valueOf(quote.put.volume));
                    break;
                case "OI":
                    setGreeksVisibility(holder, false);
                    if (isFromOptionChain) {
                        holder.callOiTxt.setText(quote.call.getOiText());
                        holder.putOiTxt.setText(quote.put.getOiText());
                        holder.callOiPercentTxt.setVisibility(View.VISIBLE);
                        holder.putOiPercentTxt.setVisibility(View.VISIBLE);
                        // An empty percent change shows N/A in the neutral colour. Otherwise the
                        // text is parsed and coloured by sign, so text that is not numeric throws
                        // into getView's outer catch.
                        if (TextUtils.isEmpty(quote.call.oiChangePercent)) {
                            holder.callOiPercentTxt.setText("N/A");
                            colorByChange(holder.callOiPercentTxt, 0);
                        } else {
                            holder.callOiPercentTxt.setText(quote.call.oiChangePercent + "%");
                            colorByChange(holder.callOiPercentTxt, Double.parseDouble(quote.call.oiChangePercent));
                        }
                        if (TextUtils.isEmpty(quote.put.oiChangePercent)) {
                            holder.putOiPercentTxt.setText("N/A");
                            colorByChange(holder.putOiPercentTxt, 0);
                        } else {
                            holder.putOiPercentTxt.setText(quote.put.oiChangePercent + "%");
                            colorByChange(holder.putOiPercentTxt, Double.parseDouble(quote.put.oiChangePercent));
                        }

                    } else {
                        holder.callOiFragmentTxt.setVisibility(View.VISIBLE);
                        holder.putOiFragmentTxt.setVisibility(View.VISIBLE);
                        holder.callOiLayout.setVisibility(View.GONE);
                        holder.putOiLayout.setVisibility(View.GONE);
                        holder.callOiFragmentTxt.setText("OI: " + quote.call.getOiText());
                        holder.putOiFragmentTxt.setText("OI: " + quote.put.getOiText());
                    }
                    break;
                // Price is treated as up when the change text parses to zero or more, and OI as up
                // when oiChange is zero or more. For example, a call change of -3.5 with oiChange
                // 1200 shows Short Build Up.
                case "OI Analysis":
                    setGreeksVisibility(holder, false);
                    boolean isChangePositive = Float.parseFloat(quote.call.getChangeText()) >= 0;
                    boolean isCallOiChangePositive = quote.call.oiChange >= 0;
                    holder.callOiTxt.setText(buildOiAnalysisLabel(isChangePositive, isCallOiChangePositive));

                    isPutChangePositive = (Float.parseFloat(quote.put.getChangeText()) >= 0);
                    isPutOiChangePositive = (quote.put.oiChange >= 0);
                    holder.putOiTxt.setText(buildOiAnalysisLabel(isPutChangePositive, isPutOiChangePositive));
                    break;
                default:
                    break;
            }
        }

        /**
         * Greek layouts take the place of the OI, change and LTP cells, so exactly one of the two
         * groups is visible for each side.
         */
        private void setGreeksVisibility(OptionRowHolder holder, boolean isGreek) {
            holder.callGreeksLayout.setVisibility(isGreek ? View.VISIBLE : View.GONE);
            holder.putGreeksLayout.setVisibility(isGreek ? View.VISIBLE : View.GONE);
            holder.callOiLayout.setVisibility(isGreek ? View.GONE : View.VISIBLE);
            holder.putOiLayout.setVisibility(isGreek ? View.GONE : View.VISIBLE);
            holder.callChangeTxt.setVisibility(isGreek ? View.GONE : View.VISIBLE);
            holder.putChangeTxt.setVisibility(isGreek ? View.GONE : View.VISIBLE);
            holder.callLtpTxt.setVisibility(isGreek ? View.GONE : View.VISIBLE);
            holder.putLtpTxt.setVisibility(isGreek ? View.GONE : View.VISIBLE);
        }


        /**
         * Marks the at-the-money row by comparing the row strike with the rate text of nearStrikes
         * element 1 as floats. That row is bold on a tinted background, and the others are normal.
         * Theme 0 and the other themes use different colour sets, and the strike text is set even
         * when there are no near strikes.
         */
        private void highlightAtmRow(LinearLayout layout, TextView textView, QuoteBundle quote) {

            if (nearStrikes != null && nearStrikes.size() > 1) {
                if (ThemeManager.currentTheme == 0) {
                    if (Float.valueOf(quote.strikePrice).equals(Float.valueOf(nearStrikes.get(1).getRateText()))) {
                        layout.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.offWhite, null));
                        textView.setTypeface(null, Typeface.BOLD);
                    } else {
                        layout.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                        textView.setTypeface(null, Typeface.NORMAL);
                    }
                    textView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.option_chain_stk_white, null));
                } else {
                    if (Float.valueOf(quote.strikePrice).equals(Float.valueOf(nearStrikes.get(1).getRateText()))) {
                        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                        layout.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.ebonyClay, null));
                        textView.setTypeface(null, Typeface.BOLD);
                    } else {
                        textView.setTypeface(null, Typeface.NORMAL);
                        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whiteTextColor, null));
                        layout.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black3, null));
                    }
                    textView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.tuna, null));
                }
            }
            textView.setText(quote.strikePrice);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Every row gets the same type, chosen by the screen mode. Two types are declared so the
         * ListView keeps separate recycle pools for the two layouts.
         */
        @Override
        public int getItemViewType(int position) {
            return isFromSmartExec ? 1 : 0;
        }

        /**
         * Swaps in the new list, applies the theme again when a context is given and notifies the
         * list. The fragment's adapter field is this same instance.
         */
        public void updateRows(Context context, ArrayList<QuoteBundle> data) {
            this.context = context;
            if (context != null) {
                ThemeManager.applyTheme(getActivity());
            }
            this.previousRows = rows;
            this.rows = data;
            adapter.notifyDataSetChanged();
        }

        @Override
        public QuoteBundle getItem(int position) {
            return rows.get(position);
        }

        /**
         * Registers this adapter with ActivityOptionChain as the receiver for column choices. It
         * is called on creation and again when smart exec closes.
         */
        public void attachToActivity() {
            if (getActivity() instanceof ActivityOptionChain) {
                ((ActivityOptionChain) getActivity()).tabListener = this;
            }
        }

        /**
         * Stores the new mode and sets the column headers. The edit icon and change labels are
         * made visible first, so leaving Greeks restores them. Rows pick up the mode when next
         * drawn, and the ATM scroll is queued without restarting refresh.
         */
        @Override
        public void onStringResult(String data) {
            viewMode = data;
            imgEditChange.setVisibility(View.VISIBLE);
            txtCallChangeLabel.setVisibility(View.VISIBLE);
            txtChangeLabelPut.setVisibility(View.VISIBLE);
            switch (data) {
                case "Greeks":
                    imgEditChange.setVisibility(View.GONE);
                    txtDynamicColumnCall.setText("Greeks");
                    txtDynamicColumnPut.setText("Greeks");
                    txtCallChangeLabel.setVisibility(View.GONE);
                    txtChangeLabelPut.setVisibility(View.GONE);
                    break;
                case "IV":
                    txtDynamicColumnCall.setText("   IV");
                    txtDynamicColumnPut.setText("IV   ");
                    break;
                case "Volume":
                    txtDynamicColumnCall.setText("VOL");
                    txtDynamicColumnPut.setText("VOL");
                    break;
                case "OI":
                    txtDynamicColumnCall.setText("  OI  \n  (% Chng.)");
                    txtDynamicColumnPut.setText("OI   \n(% Chng.)   ");
                    break;
                case "OI Analysis":
                    txtDynamicColumnCall.setText(" OI\nAnalysis");
                    txtDynamicColumnPut.setText(" OI\nAnalysis");
                    break;
                default:
                    break;
            }
            scrollToAtm(false);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Colours red when value1 is greater, green when smaller and theme-dependent grey when
         * equal. A NaN fails all three tests and leaves the colour unchanged.
         */
        private void colorByComparison(TextView tv, double value1, double value2) {

            if (value1 > value2) {
                tv.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else if (value1 < value2) {
                tv.setTextColor(ContextCompat.getColor(context, R.color.bnp_green));
            } else if (value1 == value2) {
                if (ThemeManager.currentTheme == 0) {
                    tv.setTextColor(ContextCompat.getColor(context, R.color.darkGray));
                } else {
                    tv.setTextColor(ContextCompat.getColor(context, R.color.gray3));
                }
            }
        }

        /**
         * Combines the price direction and the OI direction into one of four labels, each
         * containing a line break.
         */
        private String buildOiAnalysisLabel(boolean isPriceUp, boolean isOiUp) {
            if (isPriceUp && isOiUp) return "Long\nBuild Up";
            if (isPriceUp && !isOiUp) return "Short\nCovering";
            if (!isPriceUp && isOiUp) return "Short\nBuild Up";
            if (!isPriceUp && !isOiUp) return "Long\nUnwinding";
            return "";
        }

        /**
         * Positive values use the theme's feed green, negative values red, and zero uses
         * blackRussian on theme 0 or whiteColor otherwise.
         */
        private void colorByChange(TextView tv, double value) {
            if (value > 0) {
                tv.setTextColor(AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.feedGreenStyle));
            } else if (value < 0) {
                tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
            } else if (value == 0) {
                if (ThemeManager.currentTheme == 0) {
                    tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blackRussian, null));
                } else {
                    tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                }
            }
        }

        private class OptionRowHolder {
            LinearLayout mainLayout, callLayout, callOiLayout, putLayout, putOiLayout, callGreeksLayout, putGreeksLayout;
            TextView strikePriceTxt, callLtpTxt, putLtpTxt, callChangeTxt, putChangeTxt, callOiTxt, callOiPercentTxt, putOiTxt, putOiPercentTxt;
            TextView callDelta, callTheta, callRho, callGamma, callVega, putDelta, putTheta, putRho, putGamma, putVega, putGreekLtp, callGreekLtp, callOiFragmentTxt, putOiFragmentTxt;
        }

        private class SmartOptionRowHolder {
            LinearLayout mainLayout;
            TextView strikePriceTxt, callLtpTxt, putLtpTxt, callChangeTxt, putChangeTxt, callBuyBtn, callSellBtn, putBuyBtn, putSellBtn;
            Drawable neutralBackground, buyBackground, sellBackground;
            int selectedTextColor, defaultTextColor;
        }

    }

    /**
     * Returns the same pair as getSelectedLegs. The map is the live field itself, so later picks
     * are visible through an earlier returned pair.
     */
    public Pair<Exchanges, LinkedHashMap<Integer, TradeQuote>> getSelectedStrikes() {
        return new Pair<>(baseScrip.getExchange(), selectedStrikes);
    }

    /**
     * Callback for the option feed request sent by requestLiveFeed. It closes the progress dialog
     * and pull spinner, clears the pause so the next tick can send again, and applies non-empty
     * data.
     */
    @Override
    public void onOrdersReceived(ArrayList<MarketData> mDatas) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        stopRefreshing();
        isRefreshPaused = false;
        if (mDatas != null && mDatas.size() > 0) {
            updateQuotes(mDatas);
        }
    }

    /**
     * Runs through each feed row. Underlying or pair rows refresh spotPrice, choose an expiry if
     * none is set, recompute the near strikes and scroll to ATM on first load; in the full chain,
     * at-the-money contract rows update atmCallIv or atmPutIv. Outside graph mode, rows found in
     * visibleRows receive prices, OI change and volume, plus IV, OI and Greeks in the full chain.
     * The adapter is refreshed once at the end.
     */
    private void updateQuotes(final ArrayList<MarketData> mDatas) {
        for (int m = 0; m < mDatas.size(); m++) {
            // getToken() is compared against scrip codes and option tokens throughout this
            // method, so it is the value that identifies the instrument of each feed row.
            if (mDatas.get(m).getToken() == baseScrip.getQuantity() || ((pairScrip != null) && mDatas.get(m).getToken() == pairScrip.getQuantity())) {
                ArrayList<MarketData> tempData = new ArrayList<>();
                tempData.add(mDatas.get(m));
                // Each cast assumes the host that matches the mode. In detail-quote mode the
                // parent also receives this row to update its own quote before its lastLtp is
                // read.
                if (isFromOptionChain) {
                    spotPrice = ((ActivityOptionChain) getActivity()).getLtp();
                } else if (isFromSmartExec) {
                    spotPrice = ((SmartExecOptionChainFragment) getParentFragment()).getLtp();
                } else {
                    ((DetailQuoteFragment) getParentFragment()).updateQuotes(tempData);
                    spotPrice = ((DetailQuoteFragment) getParentFragment()).lastLtp;
                }

                if (spotPrice != null) {
                    // If the underlying's price data is not ExchangeSegment.CASH, it is read as a
                    // derivative and its own expiry's position is used; a position of -1 means
                    // that expiry is not listed. Any other underlying starts at index 0.
                    if (expiryIndex == -1 && expiryDates != null) {
                        if (baseScrip != null && baseScrip.getPriceData() != ExchangeSegment.CASH && expiryIndex == -1) {
                            expiryIndex = expiryDates.indexOf(((DerivativesScripInfo) baseScrip).getExpiryTime());
                            expiryAdapter.notifyDataSetChanged();
                        } else {
                            expiryIndex = 0;
                        }
                    }
                    if (expiryDates != null && expiryDates.size() > 0 && expiryIndex >= 0) {
                        nearStrikes = (ArrayList<RateRecord>) ScripRepository.getInstance().getAtTheMoney2(getActivity(), Exchanges.getFNOExchangeValue(baseScrip.getExchange()).getValue(), baseScrip.getSymbol(), OptionType.CE.getValue(), expiryDates.get(expiryIndex), spotPrice);
                    }
                }
                try {
                    if (isFirstLoad) {
                        isFirstLoad = false;
                        // The row is centred on the at-the-money strike after 100 ms. For example,
                        // ATM row 40 with ten visible rows gives scrollPosition 35, and a negative
                        // result is clamped to 0.
                        if (nearStrikes != null && nearStrikes.size() > 1) {
                            float price = nearStrikes.get(1).getRate();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (optionListView != null && optionListView.getFirstVisiblePosition() >= 0
                                            && optionListView.getLastVisiblePosition() >= 0) {
                                        int size = optionListView
                                                .getLastVisiblePosition()
                                                - optionListView.getFirstVisiblePosition();
                                        scrollPosition = findStrikeIndex(price) - (size / 2);
                                        if (scrollPosition < 0) {
                                            scrollPosition = 0;
                                        }
                                        optionListView.setSelection(scrollPosition);
                                        isScrolledToAtm = true;
                                    }
                                }
                            }, 100);

                        }
                    }
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }

            } else if (isFromOptionChain && atmCallQuote != null && atmCallQuote.token == mDatas.get(m).getToken()) {
                // Uses the feed row's ltp with the spot price, futureLtp, the strike of
                // nearStrikes element 1, the expiry date and expiryTime. spotPrice must already be
                // set by an earlier underlying row.
                atmCallIv = new ImpliedVolatilityCalculator().impliedVolatility(mDatas.get(m).getLtp(), spotPrice.floatValue(), futureLtp, OptionType.CE
                        , atmCallQuote.exchange, Float.parseFloat(nearStrikes.get(1).rateText), expiryDates.get(expiryIndex), expiryTime);
            } else if (isFromOptionChain && atmPutQuote != null && atmPutQuote.token == mDatas.get(m).getToken()) {
                atmPutIv = new ImpliedVolatilityCalculator().impliedVolatility(mDatas.get(m).getLtp(), spotPrice.floatValue(), futureLtp, OptionType.PE
                        , atmPutQuote.exchange, Float.parseFloat(nearStrikes.get(1).rateText), expiryDates.get(expiryIndex), expiryTime);
            }

            // Graph mode leaves the row quotes untouched. Only the spot, ATM and IV state above is
            // updated.
            if (!isGraphMode) {
                QuoteBundle quotesBundle = visibleRows.get(mDatas.get(m).getToken());
                if (quotesBundle != null) {
                    if ((quotesBundle.call != null) && quotesBundle.call.token == mDatas.get(m).getToken()) {
                        quotesBundle.call.exchange = mDatas.get(m).getExchangeCode();
                        quotesBundle.call.ltp = mDatas.get(m).getLtp();
                        quotesBundle.call.lastTradeTime = mDatas.get(m).getLastTradeTime();
                        quotesBundle.call.prevClose = mDatas.get(m).getPrevClose();
                        quotesBundle.call.averagePrice = mDatas.get(m).getAveragePrice();
                        quotesBundle.call.oiChange = mDatas.get(m).getOiChange();
                        quotesBundle.call.volume = mDatas.get(m).getVolume();
                        if (isFromOptionChain) {
                            quotesBundle.call.setIv(new ImpliedVolatilityCalculator().impliedVolatility(quotesBundle.call.ltp, spotPrice != null ? spotPrice : 0, futureLtp, OptionType.CE
                                    , quotesBundle.call.exchange, Float.parseFloat(quotesBundle.strikePrice), expiryDates.get(expiryIndex), expiryTime));
                            quotesBundle.call.openInterest = mDatas.get(m).getOpenInterest();
                            quotesBundle.call.oiChangePercent = mDatas.get(m).getOiChangePercent();
                            // Greeks for every call row use the at-the-money call IV rather than
                            // the row's own IV. For example, an atmCallIv of 18 reaches the
                            // calculator as 0.18.
                            OptionGreeksCalculator greeksCalculator = new OptionGreeksCalculator(spotPrice != null ? spotPrice : 0, expiryDates.get(expiryIndex), Float.parseFloat(quotesBundle.strikePrice), atmCallIv / 100);
                            quotesBundle.call.delta = greeksCalculator.callDelta();
                            quotesBundle.call.theta = greeksCalculator.callTheta();
                            quotesBundle.call.rho = greeksCalculator.callRho();
                            quotesBundle.call.gamma = greeksCalculator.gamma();
                            quotesBundle.call.vega = greeksCalculator.vega();
                        }
                    } else if ((quotesBundle.put != null) && quotesBundle.put.token == mDatas.get(m).getToken()) {

                        quotesBundle.put.exchange = mDatas.get(m).getExchangeCode();
                        quotesBundle.put.ltp = mDatas.get(m).getLtp();
                        quotesBundle.put.lastTradeTime = mDatas.get(m).getLastTradeTime();
                        quotesBundle.put.prevClose = mDatas.get(m).getPrevClose();
                        quotesBundle.put.averagePrice = mDatas.get(m).getAveragePrice();
                        quotesBundle.put.oiChange = mDatas.get(m).getOiChange();
                        quotesBundle.put.volume = mDatas.get(m).getVolume();
                        if (isFromOptionChain) {
                            quotesBundle.put.setIv(new ImpliedVolatilityCalculator().impliedVolatility(quotesBundle.put.ltp, spotPrice != null ? spotPrice : 0, futureLtp, OptionType.PE
                                    , quotesBundle.put.exchange, Float.parseFloat(quotesBundle.strikePrice), expiryDates.get(expiryIndex), expiryTime));
                            quotesBundle.put.openInterest = mDatas.get(m).getOpenInterest();
                            quotesBundle.put.oiChangePercent = mDatas.get(m).getOiChangePercent();

                            // Put Greeks likewise use atmPutIv divided by 100, with put-specific
                            // delta, theta and rho.
                            OptionGreeksCalculator greeksCalculator = new OptionGreeksCalculator(spotPrice != null ? spotPrice : 0, expiryDates.get(expiryIndex), Float.parseFloat(quotesBundle.strikePrice), atmPutIv / 100);
                            quotesBundle.put.delta = greeksCalculator.putDelta();
                            quotesBundle.put.theta = greeksCalculator.putTheta();
                            quotesBundle.put.rho = greeksCalculator.putRho();
                            quotesBundle.put.gamma = greeksCalculator.gamma();
                            quotesBundle.put.vega = greeksCalculator.vega();
                        }
                    }
                }
            }

        }
        // One notify after all feed rows keeps the list from redrawing once per row.
        if (adapter != null)
            adapter.updateRows(getActivity(), optionRows);
    }

    /**
     * The dialog is cancelable and has a wrap-content window. setUserVisibleHint shows it, and
     * responses, errors and the no-data path dismiss it.
     */
    private void initializeProgressBar() {
        progressDialog = new ProgressDialog(getActivity(), AppHelper2.getInstance().getProgressBarStyle());
        progressDialog.setCancelable(true);
        this.progressDialog.setMessage(getResources().getString(R.string.please_wait));
        this.progressDialog.setIndeterminateDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.progressbar_background, null));
        this.progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Removes any pending tick and runs one at once. Since each tick posts at most one follow-up,
     * repeated calls replace the loop rather than stacking extra posts.
     */
    public void startAutoRefresh() {
        try {
            isRefreshPaused = false;
            if (refreshHandler != null)
                refreshHandler.removeCallbacks(refreshRunnable);

            refreshRunnable.run();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Drops records below low from the front of a copy and stops at the first record at or above
     * low, so the list is expected in ascending rate order. The copy is returned only if more than
     * five records remain; otherwise the untrimmed list comes back. For example, rates 100 to 1000
     * with low 350 keep seven records, while low 750 leaves three and the original is returned.
     */
    private ArrayList<RateRecord> trimBelow(float low, ArrayList<RateRecord> ratesRecord) {
        ArrayList<RateRecord> tempRecords;
        try {
            tempRecords = new ArrayList<>(ratesRecord);
            try {
                while (tempRecords.size() > 0
                        && tempRecords.get(0).getRate() < low) {
                    tempRecords.remove(0);
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
            if (tempRecords.size() > 5) {
                return tempRecords;
            } else {
                return ratesRecord;
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            return ratesRecord;
        }
    }

    /**
     * Mirror of trimBelow working from the end: records above high are removed until one at or
     * below high is found. For example, rates 100 to 1000 with high 650 keep six records, while
     * high 450 leaves four and the original list is returned.
     */
    private ArrayList<RateRecord> trimAbove(float high, ArrayList<RateRecord> ratesRecord) {
        ArrayList<RateRecord> tempRecords;
        try {
            tempRecords = new ArrayList<>(ratesRecord);
            try {
                int index = tempRecords.size() - 1;
                while (index >= 0 && tempRecords.get(index).getRate() > high) {
                    tempRecords.remove(index);
                    index--;
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
            if (tempRecords.size() > 5) {
                return tempRecords;
            } else {
                return ratesRecord;
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            return ratesRecord;
        }
    }

    /**
     * Takes a new underlying and optional pair from the host, resets the expiry state and
     * first-load flag, and picks the first listed futures contract. It restarts refresh and
     * reloads only when visible, and reloads the charts in graph mode.
     */
    @Override
    public void onParcelableArrayResult(Parcelable[] list) {
        isFirstLoad = true;
        expiryIndex = -1;
        previousExpiryIndex = -2;
        this.baseScrip = (IScrip) list[0];
        if (list.length == 2) {
            this.pairScrip = (IScrip) list[1];
        } else {
            this.pairScrip = null;
        }
        findFutureScrip(-2);
        if (this.getUserVisibleHint()) {
            startAutoRefresh();
            loadOptionData();
        }
        if (isGraphMode)
            updateGraphView();
    }

    /**
     * A boolean signal from the host restarts the refresh loop, but only while the fragment is
     * visible.
     */
    @Override
    public void onBooleanResult(boolean result) {
        try {
            if (this.getUserVisibleHint()) {
                startAutoRefresh();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * When it becomes visible with a view, refresh is unpaused, the scrip is read again from the
     * arguments if missing, the last scroll position is restored and data is reloaded. The
     * progress dialog shows unless a pull refresh is running or there is no network, and the loop
     * starts. When hidden, the loop is paused and stopped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogHelper.logError(logTag, "Visible: " + isVisibleToUser);
        if (isVisibleToUser) {
            if (rootView != null) {
                isRefreshPaused = false;
                if (this.baseScrip == null) {
                    Parcelable[] scrips = getArguments().getParcelableArray(
                            "ISCRIP_OBJECT_ARRAY");
                    this.baseScrip = (IScrip) scrips[0];
                    if (scrips.length == 2) {
                        this.pairScrip = (IScrip) scrips[1];
                    } else {
                        this.pairScrip = null;
                    }
                    expiryIndex = -1;
                    previousExpiryIndex = -2;
                }
                isFirstLoad = true;
                if (optionListView != null)
                    optionListView.setSelection(scrollPosition);
                loadOptionData();
            }
            try {
                if (progressDialog != null && !isPullRefresh && NetworkUtils.isNetworkConnected(getActivity())) {
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }

            startAutoRefresh();
        } else {
            isRefreshPaused = true;
            stopAutoRefresh();
        }
    }

    /**
     * Sets the pause flag and removes pending ticks. A tick already running finishes, but with the
     * flag set it sends nothing.
     */
    private void stopAutoRefresh() {
        try {
            isRefreshPaused = true;
            if (refreshHandler != null)
                refreshHandler.removeCallbacks(refreshRunnable);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Error counterpart of onOrdersReceived. It closes the progress dialog and spinner and clears
     * the pause so the next tick retries.
     */
    @Override
    public void onError2(String error) {
        if (this.progressDialog != null)
            this.progressDialog.dismiss();
        stopRefreshing();
        isRefreshPaused = false;
    }

    /**
     * One refresh tick. It stops the loop when a DetailQuoteFragment parent reports it is not
     * current. When not paused and not scrolling, it sends the option feed request and the futures
     * request, then ticks again after 1000 ms. When paused, it checks again after 100 ms. In
     * manual refresh mode no follow-up is posted, so later requests come only from explicit
     * restarts.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (refreshHandler == null) {
                refreshHandler = new Handler();
            }
            if ((getParentFragment() instanceof DetailQuoteFragment) && ((DetailQuoteFragment) getParentFragment()).isNotCurrentFragment()) {
                stopAutoRefresh();
                return;
            }

            if (!isRefreshPaused) {
                if (!isScrolling) {
                    requestLiveFeed();
                    requestDalriDex();
                }

                if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                    refreshHandler.postDelayed(refreshRunnable, 1000L);
                }
            } else {
                if (UserSession.autoRefreshMode != TimeInterval.MANUAL
                        .getValue()) {
                    refreshHandler.postDelayed(refreshRunnable, 100L);
                }
            }
        }
    };

    /**
     * After 100 ms, centres the at-the-money strike in the list's current visible span and enables
     * option subscriptions in requestLiveFeed. With scroll true it also restarts refresh, so the
     * rows now on screen are requested.
     */
    private void scrollToAtm(boolean scroll) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (optionListView != null && optionListView.getFirstVisiblePosition() >= 0 && optionListView.getLastVisiblePosition() >= 0 && nearStrikes != null && nearStrikes.size() > 1) {
                    int size = optionListView.getLastVisiblePosition() - optionListView.getFirstVisiblePosition();
                    int p = findStrikeIndex(nearStrikes.get(1).getRate());
                    scrollPosition = p - (size / 2);
                    if (scrollPosition < 0) {
                        scrollPosition = 0;
                    }
                    optionListView.setSelection(scrollPosition);
                    isScrolledToAtm = true;
                    if (scroll)
                        startAutoRefresh();
                }

            }
        }, 100);
    }

    /**
     * With a valid expiry and ATM strike, keeps strikes within 20 percent of the ATM strike, with
     * the lower bound clamped at 0. For example, ATM 20000 keeps strikes from 16000 to 24000.
     * Calls are trimmed on both ends and puts below only, and pairing then keeps strikes present
     * in both lists. It then creates or updates the adapter and scrolls to ATM.
     */
    public void bindLoadedData() {
        if (expiryIndex >= 0) {
            if (expiryDates != null && expiryDates.size() > 0 && expiryIndex <= expiryDates.size() - 1) {
                if (nearStrikes != null && nearStrikes.size() > 1) {
                    float atmStrike = nearStrikes.get(1).getRate();
                    float range = 0.2F * atmStrike;
                    float high = atmStrike + range;
                    float low = atmStrike - range;
                    if (low < 0.0F) {
                        low = 0.0F;
                    }
                    if (expiryDates != null && expiryDates.size() > 0) {
                        ArrayList<RateRecord> callRates = callRatesByExpiry.get(expiryDates.get(expiryIndex));
                        ArrayList<RateRecord> putRates = putRatesByExpiry.get(expiryDates.get(expiryIndex));
                        LongSparseArray<ArrayList<RateRecord>> trimmedCalls = new LongSparseArray<>();
                        LongSparseArray<ArrayList<RateRecord>> trimmedPuts = new LongSparseArray<>();
                        trimmedCalls.put(expiryDates.get(expiryIndex), trimAbove(high, trimBelow(low, callRates)));
                        trimmedPuts.put(expiryDates.get(expiryIndex), trimBelow(low, putRates));
                        setOptionModelList(expiryDates.get(expiryIndex), trimmedCalls, trimmedPuts);
                    }
                    // The adapter is created only when neither the field nor the list already has
                    // one. Otherwise the same adapter gets the rebuilt rows.
                    if (adapter == null && optionListView.getAdapter() == null) {
                        adapter = new OptionChainAdapter(getActivity(), optionRows);
                        adapter.attachToActivity();
                        optionListView.setAdapter(adapter);
                    } else {
                        adapter.updateRows(getActivity(), optionRows);
                    }
                    scrollToAtm(true);
                }
            }
        }
    }

    @Override
    public void onContractInfoReceived(TradeRecord record) {

    }

    @Override
    public void onStringResponse(String data) {

    }

    @Override
    public void onQuoteDataReceived(Context context, ArrayList<HoldingValue> values, ArrayList<HoldingValueAlt> values1, long quoteTime, long orderBookTime, long tradeBookTime) {

    }

    /**
     * After 100 ms, builds the feed URL: a prefix from the option feed bits, then for each visible
     * row, once the ATM scroll has happened, the exchange followed by the call token, a comma and
     * the exchange followed by the put token. For an exchange value of 2 and tokens 101 and 102
     * that adds 2101,2102, to the URL, and the underlying and optional pair scrip codes end it.
     * Without network, it stops the spinner and progress, alerts the user and stops the loop.
     */
    private void requestLiveFeed() {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        String binaryVal = String.valueOf(FeedBit.getBitValue(FeedBit.DQ_OPTION_CALL_PUT));
                        int binaryIntVal = binaryVal.length();
                        long longVal = ByteConverter.parseBinary(binaryVal);
                        String url = ServiceUrls.getLiveFeedUrl() + longVal + "/" + binaryIntVal + "/";

                        String exch = Exchanges.getFNOExchangeValue(baseScrip.getExchange()).getValue() + "";

                        if (optionListView != null) {
                            // visibleRows is rebuilt on every request, so feed rows for strikes
                            // that scrolled away are no longer applied.
                            visibleRows = new SparseArray<QuoteBundle>();
                            int lastRow = optionListView.getLastVisiblePosition();
                            if (lastRow >= 0) {
                                if (isScrolledToAtm) {
                                    // The last visible position is clamped to the final row index
                                    // so the loop never reads past optionRows.
                                    int maxEndRow = (optionListView
                                            .getLastVisiblePosition() >= optionRows.size()) ? (optionRows
                                            .size() - 1)
                                            : optionListView.getLastVisiblePosition();

                                    // subscribe to the call and put of every visible strike
                                    for (int g = optionListView
                                            .getFirstVisiblePosition(); g <= maxEndRow; g++) {
                                        QuoteBundle quotesBundle = optionRows.get(g);
                                        url += (exch + quotesBundle.call.token + ","
                                                + exch + quotesBundle.put.token);
                                        url += ",";

                                        visibleRows.put(quotesBundle.call.token, quotesBundle);
                                        visibleRows.put(quotesBundle.put.token, quotesBundle);
                                    }
                                    isRefreshPaused = true;


                                } else {
                                    // Before the ATM scroll, lastRow becomes -1. The request then
                                    // carries only the underlying, and the loop is not paused by
                                    // it.
                                    lastRow = -1;
                                }
                            }

                            url = url + baseScrip.getExchange().getValue() + baseScrip.getScripCode();
                            if (pairScrip != null) {
                                url += ("," + pairScrip.getExchange().getValue()
                                        + pairScrip.getScripCode());
                            }

                            AsyncRequestTask mAsyncRequestTask = new AsyncRequestTask(1, getActivity());
                            mAsyncRequestTask.setCallback(OptionChainFragment.this);
                            mAsyncRequestTask.execute(url);


                            // The loop pauses when rows were subscribed or the list is hidden, and
                            // waits for the response. In manual mode with no rows yet, it restarts
                            // at once.
                            if ((lastRow >= 0) || (optionListView.getVisibility() == View.GONE)) {
                                isRefreshPaused = true;
                            } else {
                                if (UserSession.autoRefreshMode == TimeInterval.MANUAL
                                        .getValue()) {
                                    isRefreshPaused = false;
                                    startAutoRefresh();
                                }
                            }
                        }
                    }
                }, 100);
            } else {
                stopRefreshing();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                TradeDialogs.showNoNetworkAlert(getActivity());
                stopAutoRefresh();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logHandledError("callAsyncTask", "Error", ex.getMessage(), "FragmentDetailQuoteOptions");
        }
    }

    /**
     * Applies an expiry chosen at position pos: it selects and rebinds that expiry, picks the
     * matching futures contract and reloads the charts in graph mode.
     */
    @Override
    public void onTickUpdate(long expiryDate, int pos) {
        onExpirySelected(pos, expiryDate);
        findFutureScrip(expiryDate);
        if (isGraphMode)
            updateGraphView();

    }

    /**
     * Runs after each data load. It reads the spot price from the host, requests the futures price
     * and, only with a spot price, picks an expiry if none is set and computes the near strikes.
     * It then either shows the date through onExpirySelected, which rebinds the rows, or shows
     * Data not available, and gives the dates to the popup.
     */
    public void onDataLoaded() {
        try {
            if (isFromOptionChain) {
                spotPrice = ((ActivityOptionChain) getActivity()).getLtp();
            } else if (isFromSmartExec) {
                spotPrice = ((SmartExecOptionChainFragment) getParentFragment()).getLtp();
            } else {
                spotPrice = ((DetailQuoteFragment) getParentFragment()).lastLtp;
            }
            requestDalriDex();
            if (spotPrice != null) {
                if (expiryIndex == -1) {
                    // The full chain looks for the initial expiry date. For example, dates d1, d2
                    // and d3 with initial date d2 select index 1, and the initial date is reset to
                    // 0 so later loads use the normal rules. With no match the index stays 0 and
                    // the initial date is kept.
                    if (isFromOptionChain && initialExpiryDate > 0) {
                        expiryIndex = 0;
                        for (int index = 0; index < expiryDates.size(); index++) {
                            if (expiryDates.get(index) == initialExpiryDate) {
                                expiryIndex = index;
                                initialExpiryDate = 0;
                                break;
                            }
                        }
                    } else if (baseScrip.getExchange() == Exchanges.MX) {
                        expiryIndex = 0;
                    } else if (baseScrip != null && baseScrip.getPriceData() != ExchangeSegment.CASH
                            && expiryIndex == -1) {
                        // A derivative underlying selects its own expiry. If that date is not
                        // listed, indexOf returns -1 and the Data not available branch below runs.
                        expiryIndex = expiryDates.indexOf(((DerivativesScripInfo) baseScrip).getExpiryTime());
                        expiryAdapter.notifyDataSetChanged();
                    } else {
                        expiryIndex = 0;
                    }
                }
                if ((expiryDates != null) && (expiryDates.size() > 0) && (expiryIndex >= 0)) {
                    nearStrikes = (ArrayList<RateRecord>) ScripRepository.getInstance().getAtTheMoney2(getActivity(), Exchanges.getFNOExchangeValue(baseScrip.getExchange()).getValue(), baseScrip.getSymbol(), OptionType.CE.getValue(), expiryDates.get(expiryIndex), spotPrice);
                }
                if (expiryAdapter != null) {
                    if (expiryDates != null && (expiryDates.size() > 0) && (expiryIndex >= 0)) {
                        txtDate.setVisibility(View.VISIBLE);
                        long date = expiryDates.get(expiryIndex);
                        onExpirySelected(expiryIndex, date);
                        expiryAdapter.setSelectedPosition(expiryIndex);
                        if (txtDataUnavailable != null)
                            txtDataUnavailable.setVisibility(View.GONE);
                    } else {
                        txtDate.setText("         Expiry         ");
                        txtDate.setVisibility(View.INVISIBLE);
                        if (txtDataUnavailable != null) {
                            txtDataUnavailable.setVisibility(View.VISIBLE);
                            txtDataUnavailable.setText("Data not available");
                        }
                    }
                    expiryAdapter.setExpiryDates(expiryDates);
                    setupExpiryPopup();
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * On the NETWORK_CONNECTION broadcast with isConnected true, the chain refreshes through
     * refreshNow. The receiver is registered in onResume and removed in onPause.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(
                    "NETWORK_CONNECTION")) {
                boolean isConnected = intent.getExtras().getBoolean("isConnected");
                if (isConnected) {
                    refreshNow();
                }
            }
        }
    };

    /**
     * Unregisters the network receiver and stops the refresh loop, so no requests are sent while
     * paused.
     */
    @Override
    public void onPause() {
        LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(networkReceiver);
        super.onPause();
        isRefreshPaused = true;
        stopAutoRefresh();
    }

    /**
     * Only registers the network receiver. The refresh loop restarts through setUserVisibleHint,
     * refreshNow or other explicit calls.
     */
    @Override
    public void onResume() {
        LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(networkReceiver, new IntentFilter("NETWORK_CONNECTION"));
        super.onResume();
    }
}
