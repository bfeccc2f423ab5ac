/*
 * Shows a market-movers list for the scrip passed in the arguments. It uses two vertically linked
 * lists: a name column, and a data column that scrolls sideways under a linked header.
 * onCreateView binds the views and calls setupAdapters, whose loadMovers posts a MoversPostTask;
 * onRowsLoaded rebuilds rows, refreshAdapters derives scripKey from them, and restartPolling
 * starts pollRunnable. Each poll runs fetchScripData, whose MoversDataTask updates are merged into
 * the existing rows. Header clicks set sortType and sortOrder; applySorting then sorts by name
 * locally or sends row keys to a sort service, whose order onSortResult rebuilds. The static
 * MoversDataTask.loading flag gates polling against other in-flight work.
 */
package app.losers;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.androidsharemobile.Global.AutoScrollableTextView;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.genericmodule.Global.widget.FontTextView;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.SwipeListener;
import app.dialog.TradeDialogs;
import app.feed.FeedMerger;
import app.master2.ScripRepository;
import app.model4.ExchangeVersion;
import app.movers.MoversDataTask;
import app.movers.MoversPostTask;
import app.network.ParcelableResultListener;
import app.service.AppHelper2;
import app.sorting.OrderSortTask;
import app.trading.OrderTicket;
import app.trading.ServiceUrls;
import app.trading.WatchlistAdder;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import quote2.MarketData;
import quote2.QuoteHolder;
import settings.StreamSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;

/**
 * Each implemented interface is a callback entry point, so state such as rows, sortType,
 * userRefresh and resetPending is read and written from several of them and from pollRunnable in
 * turn.
 */
public class LosersFragment extends Fragment implements ParcelableResultListener, SyncHorizontalScrollView.OnScrollHorizontalListener, MoversDataTask.Listener, MoversPostTask.Callback, OrderSortTask.SortListener, View.OnClickListener {

    private final String logTag = LosersFragment.class.getSimpleName();
    /**
     * -1 means no column sort is chosen, which makes onRowsLoaded skip re-sorting; -2 selects the
     * local name sort, and other values are sent to the sort service unchanged.
     */
    short sortType = -1;
    /**
     * For the local name sort, 0 picks the ascending comparator and any other value descending; it
     * is copied from the clicked column's toggle state.
     */
    byte sortOrder = -1;
    /**
     * Backing list shared by both adapters, so index i in the name list and in the data list is
     * the same row; it is created in onCreateView and stays null until then.
     */
    private List<QuoteHolder> rows = null;
    private AppCompatActivity activity;
    private View rootView;

    private TextView scripHeader;
    private TextView ltpHeader;
    private TextView changeHeader;
    private TextView rsChangeHeader;
    private TextView emptyListView;
    private LinearLayout feedLayout;
    private SyncHorizontalScrollView contentScroller;
    private SyncHorizontalScrollView headerScroller;
    private Handler pollHandler;

    private IScrip scrip;
    private IScrip secondScrip;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Each column keeps its own toggle, flipped between 0 and 1 per click, so returning to a
     * column continues from its last direction rather than restarting.
     */
    private byte scripSortState;
    private byte ltpSortState;
    private byte changeSortState;
    private byte rsChgSortState;
    private ListView scripNameList, scripDataList;
    private ScripAdapter scripAdapter = null;
    private FeedAdapter feedAdapter = null;
    /**
     * Comma-separated list of exchange-and-quantity tokens built in refreshAdapters and appended
     * to the live feed path; while it is empty pollRunnable does not fetch.
     */
    private String scripKey = "";
    private String moversUrl = "";
    private int redColor;
    private int feedGreenColor;
    private int grayColor;
    private int orangeColor;
    private int whiteSmokeColor;
    /**
     * Set by a new scrip or a sort; it keeps refreshAdapters from scrolling to the top, makes
     * onRowsLoaded re-sort, and is cleared at the end of refreshAdapters.
     */
    private boolean resetPending = false;
    /**
     * The list that started the current gesture; events mirrored into the other list are
     * recognised by not matching it, which stops them being forwarded back.
     */
    private View touchSource;
    /**
     * True from pull-to-refresh until the next sort or plain load; while set the scroll position
     * is kept and onLoaded skips notifying the name column.
     */
    private boolean userRefresh = false;
    /**
     * Reset to the live feed base in onCreateView and rebuilt by every fetchScripData, so the
     * non-empty check in pollRunnable hinges on scripKey.
     */
    private String requestPath = "";
    /**
     * Self-rescheduling poll loop run on pollHandler; restartPolling runs it once directly, and it
     * then re-posts itself.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the loop without rescheduling when the parent DetailQuoteFragment is not the
            // current page; the cast assumes any parent is a DetailQuoteFragment.
            if (getParentFragment() != null && ((DetailQuoteFragment) getParentFragment()).isNotCurrentFragment()) {
                stopPolling();
                return;
            }
            // MoversDataTask.loading is a static flag shared by every user of the task. While it
            // is set, this runnable retries every 100 ms instead of starting a second request. It
            // is cleared at the end of a successful refreshAdapters, on a sort error, when offline,
            // or on pull-to-refresh.
            if (!MoversDataTask.loading) {
                MoversDataTask.loading = true;
                if (!requestPath.equals("") && !scripKey.equals("")) {
                    fetchScripData();
                    // In MANUAL mode only this one fetch happens; otherwise autoRefreshMode is
                    // used as the postDelayed delay in milliseconds, so a value of 5000 polls
                    // every 5 seconds.
                    if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue())
                        pollHandler.postDelayed(pollRunnable, UserSession.autoRefreshMode);
                } else {
                    // With no rows loaded yet there is nothing to poll, so only the
                    // pull-to-refresh spinner is stopped and the loop is not re-posted.
                    stopRefreshing();
                }
            } else {
                pollHandler.postDelayed(pollRunnable, 100);
            }
        }
    };

    /**
     * Builds the polled path as live feed base + decimal value of the feed bit string + "/" + that
     * string's character count + "/" + scripKey, then starts the request; with a bit string of 3
     * characters the path ends in "<value>/3/<scripKey>".
     */
    private void fetchScripData() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            // The bit value is turned into text so that its character count can be sent next to
            // its parsed value.
            String byteContent = String.valueOf(FeedBit.getBitValue(FeedBit.MARKET_MOVERS_CONTENT));
            long byteContentDec = ByteConverter.parseBinary(byteContent);
            int length = byteContent.length();
            requestPath = ServiceUrls.getLiveFeedUrl() + byteContentDec + "/" + length + "/";
            requestPath = requestPath + scripKey;
            MoversDataTask task = new MoversDataTask(getContext());
            task.setListener(this);
            task.startRequest(requestPath);
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
            // Clearing the flag when offline lets the next poll or refresh try again instead of
            // waiting on a request that never started.
            MoversDataTask.loading = false;
            stopRefreshing();
        }
    }

    /**
     * Holds polling by setting the shared loading flag and marks resetPending, then either sorts
     * rows in place by name or asks the sort service for a new order.
     */
    private void applySorting() {
        MoversDataTask.loading = true;
        resetPending = true;
        // A sortType of -2 means the name column is sorted locally. A sortOrder of 0 picks the
        // ascending comparator, and any other value picks descending. With fewer than two rows
        // nothing is sorted, but the adapters are still refreshed.
        if (sortType == -2) {
            OrderSortTask multiFeedSort = new OrderSortTask(activity, sortOrder);
            if (rows != null && rows.size() > 1) {
                if (sortOrder == 0) {
                    Collections.sort(rows, multiFeedSort.scripNameAscComparator);
                } else {
                    Collections.sort(rows, multiFeedSort.scripNameDescComparator);
                }
            }
            userRefresh = false;
            refreshAdapters();
        } else {
            // Server-side sort for the numeric columns; its result is delivered through the
            // SortListener callback, onSortResult.
            OrderSortTask task = new OrderSortTask(getActivity(), sortOrder);
            userRefresh = false;
            byte[] scripKeyArray = null;
            // Each row key is the decimal text of its exchange value followed by its quantity,
            // parsed back to an int and encoded; exchange value 1 with quantity 2885 gives
            // "12885", so 12885 is encoded.
            for (int i = 0; i < rows.size(); i++) {
                scripKeyArray = ArrayUtils.addAll(scripKeyArray, ByteConverter.encodeInt(Integer.parseInt("" + rows.get(i).scrip.getExchange().getValue() + rows.get(i).scrip.getQuantity())));
            }
            byte[] scripCountArray = ByteConverter.encodeShort((short) rows.size());
            // Payload is the row count as a short followed by one encoded int per row, in the
            // current list order.
            byte[] finalArray = ArrayUtils.addAll(scripCountArray, scripKeyArray);
            task.buildRequest(ByteConverter.parseBinary("11"), 2, sortType, (short) rows.size(), finalArray);
            task.startSort("https://mobile.broker.example/mobtiger/service/feed/getSorting");
            task.setListener(this);
        }
    }

    /**
     * Requests the full movers list for the current scrip from the equity endpoint for NC and BC
     * or the derivative endpoint for NF and BF; for any other exchange moversUrl keeps its
     * previous value.
     */
    private void loadMovers() {
        if (scrip.getExchange() == Exchanges.NC || scrip.getExchange() == Exchanges.BC) {
            moversUrl = "https://mobile.broker.example/mobtiger/service/marketmovers/equity/getDataNew/";
        } else if (scrip.getExchange() == Exchanges.NF || scrip.getExchange() == Exchanges.BF) {
            moversUrl = "https://mobile.broker.example/mobtiger/service/marketmovers/derivative/getDataNew/";
        }

        if (NetworkUtils.isNetworkConnected(getActivity())) {
            String byteContent = String.valueOf(FeedBit.getBitValue(FeedBit.MARKET_MOVERS_CONTENT));
            long byteContentDec = ByteConverter.parseBinary(byteContent);

            // Unlike fetchScripData, the length here is taken after trimming the bit string.
            int length = byteContent.trim().length();

            // The progress dialog appears only when rows exist but are empty, so later reloads of
            // a filled list update silently; onRowsLoaded hides it again.
            if (rows != null && rows.isEmpty())
                AppConfig.getInstance().showProgress(getActivity(), true);
            MoversPostTask task = new MoversPostTask(
                    (short) scrip.getExchange().getValue(),
                    (short) 0,
                    scrip.getQuantity(),
                    0,
                    (short) 2,
                    moversUrl,
                    byteContentDec, length, 256, getContext(), true);
            task.setListener(this);
            // Runs on the shared thread-pool executor, so this request can overlap with other
            // AsyncTasks.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
            stopRefreshing();
        }
    }

    /**
     * Rebuilds scripKey from the current rows, clears the loading flag, resets scroll unless
     * suppressed and redraws both lists. It is the common final step after a plain load and after
     * either kind of sort.
     */
    private void refreshAdapters() {
        StringBuilder scripKeyStringBuilder = new StringBuilder();
        try {
            for (int i = 0; i < rows.size(); i++) {
                // Every row token uses the main scrip's exchange value, not the row's own,
                // followed by the row's quantity and a comma.
                scripKeyStringBuilder.append(scrip.getExchange().getValue()).append("").append(rows.get(i).scrip.getQuantity()).append(",");
            }
            scripKey = scripKeyStringBuilder.toString();
            // The main scrip and the optional second scrip are appended after the rows using
            // getExchangeNumber; with exchange value v, rows of quantity 100 and 200, and main
            // scrip number n with quantity 300, the key is "v100,v200,n300".
            scripKey = scripKey + (int) Exchanges.getExchangeNumber(scrip.getExchange().toString()) + scrip.getQuantity();
            if (secondScrip != null)
                scripKey += "," + (int) Exchanges.getExchangeNumber(secondScrip.getExchange().toString()) + secondScrip.getQuantity();
            // Reached only when the key built without an exception; after an exception the flag
            // stays set and pollRunnable keeps waiting in 100 ms steps.
            MoversDataTask.loading = false;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getContext()).logException("getIScripInfo()", "Error", ex, "FragmentDetailQuoteLoser");
        }
        // Scroll back to the top unless this came from pull-to-refresh or a pending reset
        if (!userRefresh && headerScroller != null && contentScroller != null && !resetPending) {
            headerScroller.scrollTo(0, 0);
            contentScroller.scrollTo(0, 0);
        }

        if (!userRefresh && scripDataList != null && scripNameList != null && !resetPending) {
            scripDataList.smoothScrollToPosition(0);
            scripNameList.smoothScrollToPosition(0);
        }
        if (scripAdapter != null)
            scripAdapter.notifyDataSetChanged();
        if (feedAdapter != null)
            feedAdapter.notifyDataSetChanged();
        // Cleared after it has been checked above, so one reset request suppresses exactly one
        // scroll-to-top.
        resetPending = false;
    }

    /**
     * Links the two lists: touches on one are replayed on the other, a tap on either row opens the
     * same action dialog, and scrolling either list updates the pull-to-refresh state.
     */
    private void attachListeners(View v) {
        // Touch events are mirrored to the other list so both scroll together
        scripNameList.setOnTouchListener(new SwipeListener(activity) {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // The first list touched becomes the source; when its replayed event reaches the
                // other list, that list sees a different view, clears touchSource and does not
                // replay it back, so events cannot loop. The next event from the source sets it
                // again.
                if (touchSource == null) touchSource = v;
                if (v == touchSource) {
                    scripDataList.dispatchTouchEvent(ev);
                    if (ev.getAction() == MotionEvent.ACTION_UP)
                        touchSource = null;
                } else {
                    touchSource = null;
                }
                // Returning false lets each list still handle the event itself after it has been
                // mirrored.
                return false;
            }
        });

        scripNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                onRowClicked(position);
            }
        });
        scripNameList.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Skipped while the list has no child views, such as before the first rows are
                // bound.
                if (view != null && view.getChildAt(0) != null)
                    ViewUtils2.updateSwipeRefresh(view, swipeRefresh);
            }
        });
        scripDataList.setOnTouchListener(new SwipeListener(activity) {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (touchSource == null) touchSource = v;
                if (v == touchSource) {
                    scripNameList.dispatchTouchEvent(ev);
                    if (ev.getAction() == MotionEvent.ACTION_UP)
                        touchSource = null;
                } else {
                    touchSource = null;
                }
                return false;
            }
        });

        scripDataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                onRowClicked(position);
            }
        });
        scripDataList.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (view != null && view.getChildAt(0) != null)
                    ViewUtils2.updateSwipeRefresh(view, swipeRefresh);
            }
        });
    }

    /**
     * Must run after rootView is inflated; the colours are resolved once here and reused, with
     * gray and white-smoke later stored as row status colours in onRowsLoaded.
     */
    private void bindViews() {
        scripNameList = (ListView) rootView.findViewById(R.id.scripNameColumnListView);
        scripDataList = (ListView) rootView.findViewById(R.id.scripDataListView);
        headerScroller = (SyncHorizontalScrollView) rootView.findViewById(R.id.HHeaderScroller);
        contentScroller = (SyncHorizontalScrollView) rootView.findViewById(R.id.HContenetScroller);

        scripHeader = (TextView) rootView.findViewById(R.id.scrip_Header);
        ltpHeader = (TextView) rootView.findViewById(R.id.ltp_Header1);
        changeHeader = (TextView) rootView.findViewById(R.id.chg_Header0);
        rsChangeHeader = (TextView) rootView.findViewById(R.id.rs_chg_Header);
        emptyListView = (TextView) rootView.findViewById(R.id.emptyList);

        redColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.red);
        // The green comes from a theme attribute rather than a fixed colour resource, so it
        // follows the theme applied in onCreateView.
        feedGreenColor = AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.feedGreenStyle);
        grayColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.gray1);
        orangeColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.orange5);
        whiteSmokeColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.whiteSmoke);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
    }

    /**
     * Opens the trade action dialog for a tapped row; the row's code, quantity and exchange are
     * captured now, and the chosen action is handled in the select listener.
     */
    private void onRowClicked(int position) {
        try {
            // activity is set in onAttach, so taps arriving before attachment are ignored.
            if (activity == null) return;
            if (rows != null && position >= 0 && rows.size() >= position && rows.get(position).scrip != null) {

                final String scripCode = rows.get(position).scrip.getScripCode();
                final int qty = rows.get(position).scrip.getQuantity();
                final short exch = (short) rows.get(position).scrip.getExchange().getValue();

                ArrayList<StreamSettings> dataList = new ArrayList<StreamSettings>();
                TradeDialogs dialog = new TradeDialogs(activity);
                // Only the first space in the code becomes a line break for the dialog title, so
                // "ABC EQ" is shown as "ABC" over "EQ".
                dialog.showTradeActionList(dataList, scripCode.replaceFirst(Pattern.quote(" "), "\n"), rows.get(position).scrip, (byte) -1, (byte) -2, true, true);
                dialog.setItemSelectListener(new TradeDialogs.ItemSelectListener() {
                    @Override
                    public void onItemSelected(ArrayList<StreamSettings> dataList, int idx) {
                        if (dataList != null && dataList.size() > 0) {
                            if (getActivity() != null && isAdded()) {
                                // Negative indexes are not list positions: -2 sends order event 2
                                // and -1 sends order event 1, each with the row's scrip in a new
                                // OrderTicket.
                                if (idx == -2) {
                                    OrderTicket bSlot = new OrderTicket();
                                    // rows is read again when the action is chosen, so the scrip
                                    // taken is whatever row is at that position then, which can
                                    // differ after a poll or sort has rebuilt the list.
                                    bSlot.scrip = rows.get(position).scrip;
                                    OrderTicket.callback.onOrderEvent((short) 2, bSlot);
                                } else if (idx == -1) {
                                    OrderTicket sSlot = new OrderTicket();
                                    sSlot.scrip = rows.get(position).scrip;
                                    OrderTicket.callback.onOrderEvent((short) 1, sSlot);
                                }
                                if (idx >= 0) {
                                    // Non-negative indexes are matched by the chosen entry's label
                                    // against string resources, ignoring case, and each match
                                    // leads to a different action.
                                    if (dataList.get(idx).getLabel().equalsIgnoreCase(activity.getResources().getString(R.string.dialog_list_market_watch))) {

                                        WatchlistAdder watchlistAdder = new WatchlistAdder(activity);
                                        watchlistAdder.showWatchlistPicker(qty, exch);
                                        watchlistAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                            @Override
                                            public void onScripAdded(int qty, String symbol, String watchlistName, int destWatchlistIndex) {
                                                OrderTicket bSlot = new OrderTicket();
                                                bSlot.quantity = qty;
                                                bSlot.limitPrice = symbol;
                                                OrderTicket.callback.onOrderEvent((short) 3, bSlot);
                                            }
                                        });
                                    } else if (dataList.get(idx).getLabel().equalsIgnoreCase(activity.getResources().getString(R.string.dialog_list_detail_quote))) {
                                        // The detail page receives a scrip looked up again by
                                        // exchange and quantity, not the row's own object.
                                        IScrip iScrip = ScripRepository.getInstance().getScripInfo2(activity, exch, qty);
                                        Fragment fragment = new DetailQuoteFragment();
                                        Bundle args = new Bundle();
                                        args.putParcelable("ISCRIP_OBJECT", iScrip);
                                        fragment.setArguments(args);

                                        if (getActivity() != null) {
                                            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                                            // The detail page is added over frame_container and
                                            // put on the back stack, so back returns to this list.
                                            ft.add(R.id.frame_container, fragment, DetailQuoteFragment.class.getName());
                                            ft.addToBackStack(DetailQuoteFragment.class.getName());
                                            ft.commit();
                                        }
                                    } else if (dataList.get(idx).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_new_market_watch))) {
                                        WatchlistAdder addDialog = new WatchlistAdder(activity);
                                        addDialog.addScripToNewWatchlist(qty, exch);
                                        addDialog.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                            @Override
                                            public void onScripAdded(int qty, String symbol, String watchlistName, int destWatchlistIndex) {
                                                OrderTicket bSlot = new OrderTicket();
                                                bSlot.quantity = qty;
                                                bSlot.limitPrice = symbol;
                                                OrderTicket.callback.onOrderEvent((short) 3, bSlot);
                                            }
                                        });

                                    } else if (dataList.get(idx).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_chart))) {
                                        AppHelper2.getInstance().openChartFullScreen(activity, Exchanges.fromInteger(exch).toString(), String.valueOf(qty), scripCode);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Does nothing while the fragment is not visible to the user. Otherwise it starts a full
     * reload and installs fresh adapters on every call, so each return to visibility rebuilds both
     * adapters.
     */
    private void setupAdapters() {
        if (this.getUserVisibleHint()) {
            loadMovers();
            scripAdapter = new ScripAdapter();
            feedAdapter = new FeedAdapter();

            scripNameList.setAdapter(scripAdapter);
            scripDataList.setAdapter(feedAdapter);

            if (headerScroller != null && contentScroller != null) {
                headerScroller.scrollTo(0, 0);
                contentScroller.scrollTo(0, 0);
            }
        }
    }

    /**
     * Puts the getSortIcon(0) drawable on every header so that only the column set next by
     * updateHeaderArrow carries a direction icon.
     */
    private void resetHeaderArrows() {
        Drawable dra = ResourcesCompat.getDrawable(getResources(), AppConfig.getInstance().getSortIcon((byte) 0), null);
        scripHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, dra, null);
        ltpHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, dra, null);
        changeHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, dra, null);
        rsChangeHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, dra, null);
        scripHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, dra, null);
    }

    /**
     * State 0 shows the getSortIcon(1) drawable and any other state shows getSortIcon(2), after
     * all headers have been reset.
     */
    private void updateHeaderArrow(TextView header, byte state) {
        resetHeaderArrows();
        Drawable draUp = ResourcesCompat.getDrawable(getResources(), AppConfig.getInstance().getSortIcon((byte) 2), null);
        Drawable draDown = ResourcesCompat.getDrawable(getResources(), AppConfig.getInstance().getSortIcon((byte) 1), null);
        if (state == 0) {
            header.setCompoundDrawablesWithIntrinsicBounds(null, null, draDown, null);
        } else {
            header.setCompoundDrawablesWithIntrinsicBounds(null, null, draUp, null);
        }
    }

    /**
     * Requires rows to be non-null; with zero rows the empty-text view replaces both lists, so the
     * two lists are always shown or hidden together.
     */
    private void updateEmptyState() {
        if (rows.size() > 0) {
            if (emptyListView != null)
                emptyListView.setVisibility(View.GONE);
            if (scripNameList != null && scripDataList != null) {
                scripNameList.setVisibility(View.VISIBLE);
                scripDataList.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyListView != null)
                emptyListView.setVisibility(View.VISIBLE);
            if (scripNameList != null && scripDataList != null) {
                scripNameList.setVisibility(View.GONE);
                scripDataList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must follow bindViews, since it uses the header and scroller fields; both scrollers report
     * to onScrolled so each can move the other.
     */
    private void setupHeaders() {
        scripHeader.setOnClickListener(this);
        ltpHeader.setOnClickListener(this);
        changeHeader.setOnClickListener(this);
        rsChangeHeader.setOnClickListener(this);

        headerScroller.setOnScrollHorizontalView(this);
        contentScroller.setOnScrollHorizontalView(this);

        attachListeners(rootView);
    }

    /**
     * Only turns the spinner off when it is running, so it is harmless to call after non-refresh
     * loads.
     */
    private void stopRefreshing() {
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Receives a new scrip, plus an optional second one when exactly two are passed. Unless the
     * change column is the active sort, resetPending is set so the next list load is re-sorted and
     * keeps its scroll position. The reload runs only while the fragment is visible.
     */
    @Override
    public void onParcelableArrayResult(Parcelable[] parcelables) {
        if (sortType != 255)
            resetPending = true;
        scrip = (IScrip) parcelables[0];
        secondScrip = (parcelables.length == 2) ? (IScrip) parcelables[1] : null;
        if (this.getUserVisibleHint()) {
            LogHelper.logError(logTag, "changeScripObject::::::::");
            loadMovers();
            if (scripAdapter != null)
                scripAdapter.notifyDataSetChanged();
            if (feedAdapter != null)
                feedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces rows with the server's order: each returned version is looked up under the main
     * scrip's exchange and paired with a new MarketData, so price fields hold only what a new
     * MarketData has until later feed data is merged in.
     */
    @Override
    public void onSortResult(ArrayList<ExchangeVersion> ids, byte sortOrder) {
        // Moves both lists to the top before the rows are cleared, so neither list points past the
        // shortened data.
        scripNameList.setSelectionAfterHeaderView();
        scripDataList.setSelectionAfterHeaderView();
        rows.clear();

        for (int i = 0; i < ids.size(); i++) {
            IScrip iScrip = ScripRepository.getInstance().getScripInfo2(getContext(), scrip.getExchange().getValue(), ids.get(i).version);
            QuoteHolder quoteHolder = new QuoteHolder();
            quoteHolder.scrip = iScrip;
            MarketData marketData = new MarketData();
            marketData.setPrecision(iScrip.getExchange().getValue());
            marketData.setFormat(iScrip.getQuantity());
            quoteHolder.quote = marketData;
            rows.add(quoteHolder);
        }
        refreshAdapters();
    }

    /**
     * A true or false result is treated the same, as a signal to restart polling when visible.
     */
    @Override
    public void onBooleanResult(boolean bool) {
        try {
            if (this.getUserVisibleHint()) {
                restartPolling();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Rebuilds rows from a full list load. The parameter shadows the field, so this.rows is the
     * adapter data and rows is the incoming list. Each incoming item gets a theme-dependent status
     * colour and a scrip looked up by its precision and scrip id.
     */
    @Override
    public void onRowsLoaded(List<MarketData> rows) {
        // A result arriving after the fragment is detached is dropped, because the lookups below
        // need a context.
        if (getContext() == null || !isAdded())
            return;
        this.rows.clear();
        if (rows.size() > 0) {

            int size = rows.size();
            for (int i = 0; i < size; i++) {
                QuoteHolder mrow = new QuoteHolder();
                int exchane = rows.get(i).getPrecision();
                int qty = rows.get(i).getScripId();
                if (ThemeManager.currentTheme == 0)
                    rows.get(i).status = grayColor;
                else
                    rows.get(i).status = whiteSmokeColor;

                mrow.quote = rows.get(i);
                mrow.scrip = ScripRepository.getInstance().getScripInfo2(getContext(), rows.get(i).getPrecision(), rows.get(i).getScripId());
                this.rows.add(mrow);
            }
        }
        if (scripAdapter != null)
            scripAdapter.notifyDataSetChanged();
        if (feedAdapter != null)
            feedAdapter.notifyDataSetChanged();
        // After a pull-to-refresh or a pending reset, an active sort is applied again so the
        // reloaded list keeps the chosen order; with no sort, or on a plain load, the list is
        // redrawn as delivered.
        if (userRefresh || resetPending) {
            if (sortType != -1) {
                updateEmptyState();
                applySorting();
                restartPolling();
            } else {
                userRefresh = false;
                updateEmptyState();
                refreshAdapters();
                restartPolling();
            }
        } else {
            updateEmptyState();
            refreshAdapters();
            restartPolling();
        }
        // Pairs with the showProgress in loadMovers and is called on every path that reaches this
        // line.
        AppConfig.getInstance().hideProgress();
    }

    /**
     * Applies a polled update. The first item whose scrip id equals the main scrip's quantity is
     * passed alone to the parent's updateQuotes, then FeedMerger copies feed fields from the
     * update into the existing rows, which keeps their order.
     */
    @Override
    public void onLoaded(List<MarketData> rows) {
        try {
            if (isAdded()) {
                stopRefreshing();
                if (rows != null) {
                    try {
                        for (int j = 0; j < rows.size(); j++) {
                            // The search stops at the first match, so a duplicate id later in the
                            // update is not sent to the parent.
                            if ((rows.get(j).getScripId() == scrip.getQuantity())) {
                                ArrayList<MarketData> TopUp = new ArrayList<>();

                                TopUp.add(rows.get(j));
                                ((DetailQuoteFragment) getParentFragment()).updateQuotes(TopUp);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                        new ErrorReporter(getContext()).logException("asyncTaskCompleteMoversData()", "Error", ex, "FragmentDetailQuoteLoser");
                    }
                }

                if (rows != null && rows.size() > 0) {
                    FeedMerger feedMerger = new FeedMerger();
                    feedMerger.copyFeedFields(rows, this.rows);
                }
                // While a pull-to-refresh is pending, only the data column is redrawn here; the
                // name column waits for the full reload.
                if (!userRefresh) {
                    if (scripAdapter != null)
                        scripAdapter.notifyDataSetChanged();
                }
                if (feedAdapter != null)
                    feedAdapter.notifyDataSetChanged();
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getContext()).logException("asyncTaskCompleteMoversData()", "Error", ex, "FragmentDetailQuoteLoser");
        }
    }

    @Override
    public void onError() {
    }

    /**
     * Only the two expiry codes show a dialog. Every error clears the loading flag so polling
     * resumes.
     */
    @Override
    public void onSortError(String errMsg) {
        MoversDataTask.loading = false;
        if (getActivity() != null && isAdded()) {
            if (errMsg.equals("session_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (errMsg.equals("aes_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            }
        }
    }

    /**
     * Caches the host as an AppCompatActivity; a host of any other type makes the cast throw.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AppCompatActivity) activity;
    }

    /**
     * Handles header taps. Offline, it shows the alert and changes nothing, not even polling. With
     * fewer than two rows no sort state changes, but polling is still restarted.
     */
    @Override
    public void onClick(View view) {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            TradeDialogs.showNoNetworkAlert(getActivity());
            return;
        }
        if (rows.size() > 1) {
            switch (view.getId()) {
                case R.id.scrip_Header:   // scrip sort
                    // First tap with state 0 gives state 1, so sortOrder 1 picks the descending
                    // name comparator and the header shows the getSortIcon(2) drawable; the next
                    // tap returns to ascending.
                    if (scripSortState == 0) {
                        scripSortState = 1;
                    } else {
                        scripSortState = 0;
                    }
                    sortType = -2;
                    sortOrder = scripSortState;
                    updateHeaderArrow(scripHeader, scripSortState);
                    break;

                case R.id.ltp_Header1:
                    if (ltpSortState == 0) {
                        ltpSortState = 1;
                    } else {
                        ltpSortState = 0;
                    }
                    sortType = 3;
                    sortOrder = ltpSortState;
                    updateHeaderArrow(ltpHeader, ltpSortState);
                    break;

                case R.id.chg_Header0:
                    if (changeSortState == 0) {
                        changeSortState = 1;
                    } else {
                        changeSortState = 0;
                    }
                    sortOrder = changeSortState;
                    updateHeaderArrow(changeHeader, changeSortState);
                    sortType = 255;
                    break;

                case R.id.rs_chg_Header:
                    if (rsChgSortState == 0) {
                        rsChgSortState = 1;
                    } else {
                        rsChgSortState = 0;
                    }
                    sortOrder = rsChgSortState;
                    updateHeaderArrow(rsChangeHeader, rsChgSortState);
                    sortType = 16;
                    break;

                // An unknown view keeps the previous sortType and sortOrder, and applySorting
                // still runs with them.
                default:
                    break;
            }
            applySorting();
        }
        restartPolling();
    }

    /**
     * Builds the view fresh each time; a previous rootView is first detached from its parent, and
     * if inflation throws the field keeps the old view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeManager.applyTheme(getActivity());
        LogHelper.logInfo(logTag, "onCreateView");
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            rootView = inflater.inflate(R.layout.fragment_loser_modified, container, false);
        } catch (InflateException e) {
            ExceptionLogger.logException(e);
        }

        // The change column starts as the marked column with state 0, although sortType stays at
        // its earlier value until a header is tapped.
        changeSortState = 0;
        requestPath = ServiceUrls.getLiveFeedUrl();
        pollHandler = new Handler();
        // rows must exist before setupAdapters, because loadMovers and the adapters read its size.
        rows = new ArrayList<QuoteHolder>();

        // Arguments are required; without an array the main scrip is null, and the second scrip is
        // set only when the array holds exactly two items.
        Parcelable[] scripArray = getArguments()
                .getParcelableArray("ISCRIP_OBJECT_ARRAY");
        scrip = (scripArray != null) ? (IScrip) scripArray[0] : null;
        secondScrip = ((scripArray != null) ? scripArray.length : 0) == 2 ? (IScrip) scripArray[1] : null;

        bindViews();
        updateHeaderArrow(changeHeader, changeSortState);
        setupHeaders();

        setupAdapters();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                userRefresh = true; //Set userRefresh true if user pull down to refresh
                // Clearing the shared flag lets this manual reload and the polling it restarts
                // proceed even if an earlier request never cleared it.
                MoversDataTask.loading = false;
                loadMovers();
            }
        });
        return rootView;
    }

    /**
     * Queued runs are removed first so a restart does not leave an older scheduled run beside the
     * new one; the runnable then executes at once on the caller's thread.
     */
    private void restartPolling() {
        stopPolling();
        if (pollHandler != null) {
            pollRunnable.run();
        }
    }

    private void stopPolling() {
        try {
            if (pollHandler != null) {
                pollHandler.removeCallbacks(pollRunnable);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getContext()).logException("StopTask()", "Error", ex, "FragmentDetailQuoteLoser");
        }
    }

    /**
     * Polling stops while paused; onResume starts it again only if the fragment is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            stopPolling();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getContext()).logException("onPause()", "Error", ex, "FragmentDetailQuoteLoser");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.logInfo(logTag, "OnResume Visible: " + getUserVisibleHint());
        if (getUserVisibleHint()) {
            try {
                restartPolling();
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                new ErrorReporter(getContext()).logException("onResume()", "Error", ex, "FragmentDetailQuoteLoser");
            }
        }
    }

    /**
     * Becoming visible after the view exists resets the change-column arrow and rebuilds the
     * adapters, which also reloads the list; becoming hidden only stops polling.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogHelper.logInfo(logTag, "Visible: " + isVisibleToUser);
        if (isVisibleToUser) {
            try {
                if (rootView != null) {
                    changeSortState = 0;
                    updateHeaderArrow(changeHeader, changeSortState);
                    setupAdapters();
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                new ErrorReporter(getContext()).logException("setUserVisibleHint()", "Error", ex, "FragmentDetailQuoteLoser");
            }
        } else {
            stopPolling();
        }
    }

    /**
     * Common ScrollView for scroll synchronization
     */
    @Override
    public void onScrolled(com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView view, int x, int y, int oldx, int oldy) {
        //x and y values are the scrolled positions
        if (view == headerScroller)
            contentScroller.scrollTo(x, y);
        else if (view == contentScroller) {
            headerScroller.scrollTo(x, y);
        }
    }

    @Override
    public void onRawResponse(byte[] payload) {
    }

    /**
     * Name column adapter over the shared rows. Rows alternate offWhite2 and white backgrounds in
     * theme 0, and black and black3 otherwise, with even positions taking the first colour.
     */
    private class ScripAdapter extends BaseAdapter {

        Context ctx;
        private LayoutInflater inflater;

        public ScripAdapter() {

            ctx = getActivity();
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View layoutView = convertView;

            try {
                ScripHolder holder;
                // Views are found once per inflated row and cached in a ScripHolder through
                // setTag, so recycled views skip the lookups.
                if (convertView == null) {
                    layoutView = inflater.inflate(R.layout.single_row_scrip_movers, parent, false);
                    holder = new ScripHolder();
                    holder.scripSymbol = (AutoScrollableTextView) layoutView.findViewById(R.id.scripSymbol);
                    holder.lastTime = (TextView) layoutView.findViewById(R.id.lastTime);
                    holder.exchangeText = (TextView) layoutView.findViewById(R.id.Scripexchange);
                    layoutView.setTag(holder);
                } else {
                    holder = (ScripHolder) layoutView.getTag();
                }

                if (ThemeManager.currentTheme == 0) {
                    if (position % 2 == 0) {
                        layoutView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.offWhite2));
                    } else {
                        layoutView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.whiteColor));
                    }
                } else {
                    if (position % 2 == 0) {
                        layoutView.setBackgroundColor(ContextCompat.getColor(ctx, com.cynolin.uao.R.color.black));
                    } else {
                        layoutView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.black3));
                    }
                }
                // Positions outside rows or rows without a scrip keep the recycled view's old
                // text, with only the background updated.
                if (rows != null && position >= 0 && position < rows.size() && rows.get(position).scrip != null) {

                    holder.scripSymbol.setText(rows.get(position).scrip.getScripCode());
                    // The quote timestamp is shown as hours, minutes and seconds only.
                    holder.lastTime.setText(AppHelper2.getInstance().formatDate(rows.get(position).quote.getTimestamp(), "HH:mm:ss"));
                    holder.exchangeText.setText(Exchanges.getExchangeString(rows.get(position).scrip.getExchange().getValue(), false));
                    holder.exchangeText.setTextColor(AppHelper2.getInstance().getExchangeColor(rows.get(position).scrip.getExchange().getValue(), ctx));
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                new ErrorReporter(getContext()).logException("ListOfLosersScripAdapter()", "Error", ex, "FragmentDetailQuoteLoser");
            }
            return layoutView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public int getCount() {
            return rows.size();
        }
    }

    /**
     * Data column adapter over the same rows, using the same alternating backgrounds as the name
     * column so the two lists line up row by row.
     */
    private class FeedAdapter extends BaseAdapter {

        Context ctx;
        private LayoutInflater inflater;


        public FeedAdapter() {
            ctx = getActivity();
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View layoutView = convertView;

            try {
                FeedHolder holder;
                if (convertView == null) {
                    layoutView = inflater.inflate(R.layout.single_row_movers, parent, false);
                    holder = new FeedHolder();
                    // The shared feedLayout field is pointed at this row's layout and used at once
                    // by bindRow, so these lines must stay together.
                    feedLayout = (LinearLayout) layoutView.findViewById(R.id.feedLayout);
                    holder.changeText = (TextView) layoutView.findViewById(R.id.data_chg);
                    holder.ltpText = (FontTextView) layoutView.findViewById(R.id.data_ltp);
                    holder.rsChangeText = (TextView) layoutView.findViewById(R.id.data_rschg);
                    holder.emptyText = (TextView) layoutView.findViewById(R.id.data_empty);
                    bindRow(holder);
                    layoutView.setTag(holder);
                } else {
                    holder = (FeedHolder) layoutView.getTag();
                }

                if (ThemeManager.currentTheme == 0) {
                    if (position % 2 == 0) {
                        layoutView.setBackgroundColor(getResources().getColor(R.color.offWhite2));
                    } else {
                        layoutView.setBackgroundColor(getResources().getColor(R.color.whiteColor));
                    }
                } else {
                    if (position % 2 == 0) {
                        layoutView.setBackgroundColor(getResources().getColor(com.cynolin.uao.R.color.black));
                    } else {
                        layoutView.setBackgroundColor(getResources().getColor(R.color.black3));
                    }
                }

                if (position >= 0 && position < rows.size()) {

                    MarketData marketData = rows.get(position).quote;

                    //Last Price Feed
                    holder.ltpText.setText(marketData.formatLastPrice());
                    // Each colouring step has its own try block, so a failure leaves that field's
                    // text set and lets the other fields still be coloured.
                    try {
                        AppHelper2.getInstance().setPriceChangeColor(activity, marketData.formatLastPrice(), marketData.rangeValue,  marketData.lastPrice, marketData.getPrecision(), holder.ltpText, false);
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                        new ErrorReporter(getContext()).logException("ListOfLosersFeedAdapter getView()", "Error", ex, "FragmentDetailQuoteLoser");
                    }
                    //Change Percentage Feed
                    holder.changeText.setText(marketData.formatChangePercent());
                    try {
                        // Both change columns are coloured by comparing the quote's dayLow with
                        // its last price.
                        AppConfig.getInstance().applyChangeColor(activity, holder.changeText, rows.get(position).quote.dayLow, rows.get(position).quote.getLastPrice());
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                        new ErrorReporter(getContext()).logException("ListOfLosersFeedAdapter getView()", "Error", ex, "FragmentDetailQuoteLoser");
                    }

                    //Change  Feed
                    holder.rsChangeText.setText(marketData.formatChange());
                    try {
                        AppConfig.getInstance().applyChangeColor(activity, holder.rsChangeText, rows.get(position).quote.dayLow, rows.get(position).quote.getLastPrice());
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                        new ErrorReporter(getContext()).logException("ListOfLosersFeedAdapter getView()", "Error", ex, "FragmentDetailQuoteLoser");
                    }
                }

            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                new ErrorReporter(getContext()).logException("ListOfLosersFeedAdapter getView()", "Error", ex, "FragmentDetailQuoteLoser");
            }

            return layoutView;
        }

        /**
         * Clears the row's feed layout and adds the four holder views back in a fixed order: last
         * price, change percent, change, then the empty column.
         */
        private void bindRow(FeedHolder holder) {
            feedLayout.removeAllViews();
            feedLayout.addView(holder.ltpText);
            feedLayout.addView(holder.changeText);
            feedLayout.addView(holder.rsChangeText);
            feedLayout.addView(holder.emptyText);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public int getCount() {
            return rows.size();
        }
    }

    /**
     * Cached views for one data row, stored on the row view with setTag.
     */
    private class FeedHolder {

        FontTextView ltpText;
        TextView changeText;
        TextView rsChangeText;
        TextView emptyText;
    }

    /**
     * Cached views for one name row, stored on the row view with setTag.
     */
    private class ScripHolder {

        AutoScrollableTextView scripSymbol;
        TextView lastTime;
        TextView exchangeText;
    }
}
