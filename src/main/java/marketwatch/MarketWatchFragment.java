/*
 * Shows a list of scrips in two linked ListViews, a name column and a data column, and polls a
 * live feed for the rows on screen. The rows come from ScripRepository, looked up by the exchange
 * and code of the primary scrip in the fragment arguments. A Handler-driven refreshTask builds
 * each request from the column mask, its length and the comma-separated keys of the visible
 * window. A fetched feed is filtered, its first entry goes to the parent when that parent is a
 * DetailQuoteFragment, and both adapters redraw. Header taps sort the rows, by name locally or
 * otherwise through an OrderSortTask whose result rebuilds them. The scrips list, the
 * fetchInProgress and pollingActive flags and the static OrderSortTask.debugEnabled flag are
 * shared by these paths, and onAttach must run before onCreateView, which binds the headers before
 * the first reloadScrips.
 */
package marketwatch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.zenmera.androidsharemobile.Global.widget.FontTextView;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFetchTask;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;

import app.trading.OrderTicket;
import app.trading.ServiceUrls;
import app.trading.WatchlistAdder;

import app.sorting.OrderSortTask;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.SwipeListener;

import app.master2.ScripRepository;
import app.model4.ExchangeVersion;
import app.dialog.TradeDialogs;
import app.quote2.QuoteItem;
import app.quote2.QuoteSnapshot;
import app.feed.FeedMerger;
import app.network.ParcelableResultListener;
import app.service.AppHelper2;
import quote2.MarketData;
import quote2.QuoteHolder;
import settings.StreamSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;

/**
 * Receives a new primary scrip set through onParcelableArrayResult, live feeds through
 * onListFetched and onFetchFailed, and sort outcomes through onSortResult and onSortError. As the
 * OnClickListener of the five column headers it starts sorts, and as the horizontal scroll
 * listener it keeps the header row and the content aligned.
 */
public class MarketWatchFragment extends Fragment implements ParcelableResultListener,
        SyncHorizontalScrollView.OnScrollHorizontalListener, MarketWatchFetchTask.FetchListener, View.OnClickListener,
        OrderSortTask.SortListener
{
    /**
     * The two lists show the same rows side by side and are kept aligned: a touch on one is also
     * dispatched to the other, and a scroll of the active one moves the other to the same first
     * item and pixel offset.
     */
    private ListView nameList, dataList;
    private Context appContext;
    private AppCompatActivity activity;
    private CustomSwipeRefresh swipeRefresh;
    private View rootView;
    /**
     * Rows shared by both adapters, which read this field directly. Every path that changes it
     * clears and refills this same list, so a redraw through notifyAdapters shows the new rows.
     */
    private ArrayList<QuoteItem> scrips = new ArrayList<>();
    /**
     * primaryScrip is dereferenced by requestQuotes, reloadScrips and handleQuotes, so it must be
     * set before any of them runs. secondaryScrip is null unless the incoming array has exactly
     * two entries.
     */
    private IScrip primaryScrip, secondaryScrip;
    /**
     * Comma-separated keys for the visible window, each formed by appending the scrip quantity to
     * the exchange value. For example, exchange value 1 and quantity 500 give "1500". An empty
     * value makes requestQuotes send nothing.
     */
    private String scripKeys = "";
    private ScripDataAdapter dataAdapter = null;
    private ScripNameAdapter nameAdapter = null;
    private SyncHorizontalScrollView headerScroller, contentScroller;
    /**
     * firstIndex and visibleCount describe the visible window and start at -1 until a scroll,
     * initData or reloadScrips sets them. prevVisibleCount and lastFirstIndex hold the window the
     * keys were last built for. The colors are read from resources in bindHeaders.
     */
    private int firstIndex = -1, visibleCount = -1, prevVisibleCount = -1, greenColor, redColor, grayColor, blackColor;
    private boolean isScrolling = false, initialized;
    /**
     * One character per feed column, '1' for requested. resetColumnMask sets the characters and
     * trimColumnMask shortens the mask after its last '1', so the string sent is only as long as
     * the highest requested column.
     */
    private StringBuilder columnMask = new StringBuilder("00000000000000000000000000");
    /**
     * The list whose scroll and item-click events are honoured. Events that arrive at the other
     * list only because they were mirrored into it are ignored.
     */
    private View activeListView;
    private TextView scripHeader, ltpHeader, volumeHeader, changePercentHeader, changeInRsHeader, noDataView;
    /**
     * refreshTask sends a request only while this is non-empty. onCreateView seeds it with the
     * base feed URL so polling can begin before the first full request exists, and requestQuotes
     * then replaces it with each full URL.
     */
    private String lastRequestUrl = "";
    private int lastFirstIndex = -1;
    private int headerOffset = 0;
    /**
     * The list on which the current touch event started. The mirrored copy of an event reaches the
     * other list's touch listener, which sees a different view, does not forward it back and
     * clears this field, so each event is dispatched only once.
     */
    private View touchedView;
    /**
     * Set by trimColumnMask to the trimmed mask length and sent as the second path segment of the
     * feed request.
     */
    private byte columnCount = 0;
    private final String tag = MarketWatchFragment.class.getSimpleName();
    /**
     * pollingActive is true between startPolling and stopPolling, and loadScrips redraws only
     * while it is set. fetchInProgress marks a request as outstanding so refreshTask does not send
     * another.
     */
    private boolean pollingActive = false, fetchInProgress;
    /**
     * Each column's state is 0 or 1. A header tap flips it, and 1 shows the down arrow.
     */
    private byte percentSortState, changeSortState, ltpSortState, volumeSortState, scripSortState;
    /**
     * -2 selects the local sort by scrip name; the other column taps store 3, 4, 16 or 255, which
     * are sent to the sorting service.
     */
    private short sortKey = -1;
    /**
     * pendingSortOrder keeps the order of the last header tap so that applySortState can reapply
     * it after the list is reloaded.
     */
    private byte sortOrder = -1, pendingSortOrder;
    /**
     * Created in onCreateView; startPolling does nothing while it is still null.
     */
    private Handler refreshHandler;
    /**
     * Index 0 to 4 of the last tapped header, in the order name, LTP, change percent, change and
     * volume, read by applySortState.
     */
    private int sortColumn = 0;

    /**
     * Polling loop on refreshHandler. A run that finds no fetch in flight marks one, sends a
     * request unless the list is scrolling, and reschedules itself after autoRefreshMode. A run
     * that finds a fetch still in flight retries after a tenth of that, e.g. 500 for 5000. The
     * MANUAL mode never reschedules. fetchInProgress is cleared when a fetch ends or sends
     * nothing, by a scroll coming to rest, by a swipe refresh and by onParcelableArrayResult.
     */
    private Runnable refreshTask = new Runnable()
    {
        // The cast below assumes that any parent fragment is a DetailQuoteFragment.
        @Override
        public void run()
        {
            // Once the parent reports that it is not the current fragment, polling ends here and
            // nothing is rescheduled.
            if (getParentFragment()!= null && ((DetailQuoteFragment)getParentFragment()).isNotCurrentFragment()) {
                    stopPolling();
                    return;
            }


            if (!fetchInProgress)
            {
                fetchInProgress = true;
                // While the list is scrolling the flag is set but no request goes out, so later
                // runs keep taking the short retry path until a scroll coming to rest clears the
                // flag.
                if (!lastRequestUrl.equals("") && !isScrolling)
                    requestQuotes();
                if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue())
                    refreshHandler.postDelayed(refreshTask, UserSession.autoRefreshMode);
            }
            else
            {
                if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue())
                    refreshHandler.postDelayed(refreshTask, UserSession.autoRefreshMode/10);
            }
        }
    };

    /**
     * Builds the feed URL as base URL + numeric column mask + "/" + column count + "/" + keys,
     * with the primary key and the optional secondary key added after the visible keys. For
     * example, visible keys "1500,1600" and a primary scrip with exchange number 1 and quantity 22
     * give the key list "1500,1600,122". A fresh MarketWatchFetchTask is started for each request
     * and reports back through onListFetched or onFetchFailed.
     */
    private void requestQuotes()
    {


        if (NetworkUtils.isNetworkConnected(activity))
        {
            // With no visible keys there is nothing to ask for, so the flag and the spinner are
            // released and the next polling run can try again.
            if(!TextUtils.isEmpty(scripKeys)) {
                byte version = columnCount;
                long columns = ByteConverter.parseBinary(columnMask.toString());
                String primKey = "" + Exchanges.getExchangeNumber(primaryScrip.getExchange().toString()) + primaryScrip.getQuantity();
                String secKey = (secondaryScrip != null ? ("," + Exchanges.getExchangeNumber(secondaryScrip.getExchange().toString()) + secondaryScrip.getQuantity()) : "");
                String keysSorted = scripKeys + "," + primKey + secKey;
                lastRequestUrl = ServiceUrls.getLiveFeedUrl() + columns + "/" + version + "/" + keysSorted;
                MarketWatchFetchTask task = new MarketWatchFetchTask(activity);
                task.setListener(this);
                task.fetch(lastRequestUrl);
            }
            else {
                fetchInProgress = false;
                stopRefreshSpinner();
            }
        }
        else
        {
            // With no network the request is dropped after the alert, and the flag is cleared so a
            // later run can retry.
            TradeDialogs.showNoNetworkAlert(activity);
            fetchInProgress = false;
            stopRefreshSpinner();
        }
    }

    /**
     * Only clears the outstanding-request flag so the next polling run sends again; the swipe
     * spinner is left as it is.
     */
    @Override
    public void onFetchFailed()
    {
        fetchInProgress = false;
    }

    /**
     * Rebuilds every row for the given exchange number and search text. The exchange string is
     * parsed as an int, so a non-numeric value throws; the catch then only logs, after the list
     * has already been cleared. Rows start with empty snapshots and get their exchange and lot
     * data from syncRowsFromScrips. The window keys are computed only on the first load after
     * initialized is reset.
     */
    private void loadScrips(String exchange, String query)
    {
        try
        {
            if (scrips != null)
                scrips.clear();

            for (IScrip scrip : (ArrayList<IScrip>) ScripRepository.getInstance().getMarketWatchList(activity, Integer.parseInt(exchange), query))
            {
                QuoteItem item = new QuoteItem();
                item.scrip = scrip;
                item.quote = new QuoteSnapshot();
                scrips.add(item);
            }

            // The column mask is rebuilt here so it is ready before any request encodes it.
            resetAndSort(exchange);
            syncRowsFromScrips();

            if (pollingActive)
                notifyAdapters();

            // onParcelableArrayResult and setUserVisibleHint reset initialized, so the window and
            // keys are recomputed for each newly loaded list.
            if (!initialized)
            {
                initialLoad();
                initialized = true;
            }

            // The no-data label shows only when the list ends up empty, including after a failed
            // load that cleared it.
            if (scrips != null && scrips.size() > 0)
                noDataView.setVisibility(View.GONE);
            else
                noDataView.setVisibility(View.VISIBLE);
        }
        catch (Exception ex)
        {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Sorts the rows by the column chosen in onClick. Name sorting runs locally with the
     * comparators of an OrderSortTask and restarts polling at once. Every other column sends the
     * row keys to the sorting service and waits for onSortResult or onSortError.
     */
    private void sortScrips()
    {
        OrderSortTask sorter = new OrderSortTask(activity, sortOrder);

        // The rows are rebuilt with fresh snapshots in the new order, so any previously shown
        // quotes are dropped until the next feed arrives.
        if (sortKey == -2)
        {
            ArrayList<QuoteHolder> clients = new ArrayList<>();

            for (QuoteItem item : scrips)
            {
                QuoteHolder holder = new QuoteHolder();
                holder.scrip = item.scrip;
                clients.add(holder);
            }

            if (sortOrder == 0)
                Collections.sort(clients, sorter.scripNameAscComparator);
            else
                Collections.sort(clients, sorter.scripNameDescComparator);

            scrips.clear();

            for (QuoteHolder client : clients)
            {
                QuoteItem item = new QuoteItem();
                item.scrip = client.scrip;
                QuoteSnapshot snapshot = new QuoteSnapshot();
                snapshot.setPrecision(client.scrip.getExchange().getValue());
                snapshot.setLotSize(client.scrip.getQuantity());
                item.quote = snapshot;
                scrips.add(item);
            }

            // Both lists return to the top so that firstIndex 0 matches what is on screen before
            // the keys are rebuilt.
            nameList.setSelectionAfterHeaderView();
            dataList.setSelectionAfterHeaderView();
            firstIndex = 0;

            StringBuilder sortedKeys = new StringBuilder();

            // Keys cover the first visibleCount rows, or every row when the list is shorter.
            for (int i = 0; i < Math.min(visibleCount, scrips.size()); i++)
            {
                if (i > 0) sortedKeys.append(",");
                sortedKeys.append(scrips.get(i).scrip.getExchange().getValue()).append("").append(scrips.get(i).scrip.getQuantity());
            }

            scripKeys = sortedKeys.toString();
            // Clearing this flag lets onClick accept the next header tap.
            OrderSortTask.debugEnabled = false;
            startPolling();
        }
        else
        {
            // Each row key, exchange value followed by quantity, is parsed as an int and encoded.
            // A key too large for an int throws NumberFormatException, which reaches the catch in
            // onClick. ArrayUtils.addAll treats a null first array as empty, so the null start
            // value works.
            byte[] scripCodes = null;

            for (int i = 0; i < scrips.size(); i++)
            {
                scripCodes = ArrayUtils.addAll(scripCodes, ByteConverter.encodeInt(Integer.parseInt("" + scrips.get(i).scrip.getExchange().getValue() + scrips.get(i).scrip.getQuantity())));
            }

            // The request body starts with the row count as a short, followed by the encoded keys.
            // For three rows that is the short 3 and then three encoded ints.
            byte[] header = ArrayUtils.addAll(ByteConverter.encodeShort((short) scrips.size()), scripCodes);
            String binary = String.valueOf(FeedBit.getBitValue(FeedBit.SORTING_MARKETWATCH));
            sorter.buildRequest(ByteConverter.parseBinary(binary), binary.length(), sortKey, (short) scrips.size(), header);
            sorter.startSort("https://mobile.example/service/feed/getSorting");
            // The listener is attached after the request is started; results arrive in
            // onSortResult or onSortError.
            sorter.setListener(this);
        }
    }

    /**
     * Fills the mask with 26 zeros and marks columns 0 to 4 and 11, giving "111110000001" followed
     * by fourteen zeros.
     */
    private void resetColumnMask() {

        columnMask.setLength(0);
        columnMask.append("00000000000000000000000000");

        byte[] columns = new byte[6];
        columns[0] = 0;
        columns[1] = 1;
        columns[2] = 2;
        columns[3] = 3;
        columns[4] = 11;
        columns[5] = 4;

        for (byte column : columns) {
            columnMask.setCharAt(column, '1');
        }
    }

    /**
     * The column count becomes the index of the last '1' plus one, and the field mask is cut to
     * that length. After resetColumnMask this gives 12 and "111110000001". A mask without any '1'
     * gives 0 and an empty string. The byte loop counter is enough for masks of up to 127
     * characters.
     */
    private byte trimColumnMask(String mask) {
        columnCount = 0;

        for (byte i = 0; i < mask.length(); i++) {
            if (mask.charAt(i) == '1') columnCount = (byte) (i + 1);
        }

        mask = columnMask.toString().substring(0, columnCount);
        columnMask.setLength(0);
        columnMask.append(mask);
        return columnCount;
    }

    /**
     * Reads rows firstIndex through firstIndex + visibleCount - 1, so callers must keep that range
     * inside the list or get an IndexOutOfBoundsException. For example, firstIndex 5 and
     * visibleCount 3 give the keys of rows 5, 6 and 7. A visibleCount of zero or less yields an
     * empty string.
     */
    private String buildScripKeys()
    {
        StringBuilder keyBuilder = new StringBuilder();

        for (int i = 0; i < visibleCount; i++)
        {
            if (i > 0) keyBuilder.append(",");
            keyBuilder.append(scrips.get(firstIndex + i).scrip.getExchange().getValue()).append("").append(scrips.get(firstIndex + i).scrip.getQuantity());
        }

        return keyBuilder.toString();
    }

    /**
     * Links the two lists. Touches are mirrored, clicks open the scrip menu only from the active
     * list, and a scroll coming to rest restarts polling with keys for the new window.
     */
    private void setupListeners()
    {
        nameList.setOnTouchListener(new SwipeListener(activity)
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {

                if (touchedView == null)
                    touchedView = view;

                if (view == touchedView)
                {
                    // The copy sent to dataList keeps both lists moving together during a drag.
                    // Returning false leaves the event to nameList's own handling as well.
                    dataList.dispatchTouchEvent(motionEvent);

                    if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    {
                        activeListView = view;
                        touchedView = null;
                    }
                }
                else
                {
                    touchedView = null;
                }

                return false;
            }
        });

        nameList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l)
            {

                // A tap reaches both lists through the mirroring, and this check lets only one of
                // them open the menu.
                if (adapterView == activeListView)
                    showScripMenu(position);
            }
        });

        nameList.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState)
            {
                // startPolling runs refreshTask at once while isScrolling is still true, so that
                // run sends nothing. The keys for the new window are built and isScrolling cleared
                // only after it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    fetchInProgress = false;
                    startPolling();
                    refreshKeysIfScrolled();
                    isScrolling = false;
                }
                else
                    isScrolling = true;
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Only the active list drives the other, which stops the mirrored scroll from
                // feeding back. The window fields change only while a first child exists, so an
                // empty list leaves them as they were.
                if (absListView == activeListView)
                {
                    if (absListView.getChildAt(0) != null)
                    {
                        ViewUtils2.updateSwipeRefresh(absListView, swipeRefresh);
                        // Moves the other list to the same first item with the same top offset of
                        // the first child, plus headerOffset.
                        dataList.setSelectionFromTop(firstVisibleItem, absListView.getChildAt(0).getTop() + headerOffset);
                        firstIndex = firstVisibleItem;
                        visibleCount = visibleItemCount;
                    }
                }
            }
        });

        dataList.setOnTouchListener(new SwipeListener(getActivity())
        {

            @Override
            public boolean onTouch(View view, MotionEvent event)
            {

                // Unlike the name list, the data list becomes the active list as soon as a touch
                // on it begins.
                if (touchedView == null)
                {
                    touchedView = view;
                    activeListView = view;
                }

                if (view == touchedView)
                {
                    nameList.dispatchTouchEvent(event);

                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        activeListView = view;
                        touchedView = null;
                    }
                }
                else
                {
                    touchedView = null;
                }

                return false;
            }
        });

        dataList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l)
            {

                if (adapterView == activeListView)
                    showScripMenu(position);
            }
        });

        dataList.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState)
            {
                // This listener ignores state changes of the data list while the name list is
                // active.
                if (absListView == activeListView)
                {

                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                    {
                        fetchInProgress = false;
                        startPolling();
                        refreshKeysIfScrolled();
                        isScrolling = false;
                    }
                    else
                        isScrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                if (absListView == activeListView)
                {
                    if (absListView.getChildAt(0) != null)
                    {
                        ViewUtils2.updateSwipeRefresh(absListView, swipeRefresh);
                        nameList.setSelectionFromTop(firstVisibleItem, absListView.getChildAt(0).getTop() + headerOffset);
                        firstIndex = firstVisibleItem;
                        visibleCount = visibleItemCount;
                    }
                }
            }
        });
    }

    /**
     * Binds the five sortable headers and the no-data label and makes this fragment their click
     * handler. It must run before updateSortArrows or applySortState, which use these views.
     */
    private void bindHeaders(View rootView)
    {
        scripHeader = rootView.findViewById(R.id.scrip_Header);
        ltpHeader = rootView.findViewById(R.id.ltp_Header);
        changePercentHeader = rootView.findViewById(R.id.change_percent_Header);
        changeInRsHeader = rootView.findViewById(R.id.change_in_rs_Header);
        volumeHeader = rootView.findViewById(R.id.volume_Header);
        noDataView = rootView.findViewById(R.id.tv_no_data);
        scripHeader.setOnClickListener(this);
        ltpHeader.setOnClickListener(this);
        changePercentHeader.setOnClickListener(this);
        changeInRsHeader.setOnClickListener(this);
        volumeHeader.setOnClickListener(this);
        redColor = ContextCompat.getColor(getActivity(), R.color.red);
        greenColor = AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.feedGreenStyle);
        blackColor = ContextCompat.getColor(getActivity(), R.color.blackRussian);
        grayColor = ContextCompat.getColor(getActivity(), R.color.gray1);
    }

    /**
     * Opens the action list for a row. Quantity and precision are read from the row's snapshot
     * when the menu opens, and precision holds the scrip's exchange value, as set in
     * syncRowsFromScrips and sortScrips. The callbacks read scrips.get(position) again when an
     * item is chosen, so they get whatever row is at that index then.
     */
    private void showScripMenu(final int position)
    {
        String currentRow = scrips.get(position).scrip.getSymbol();
        final int quantity = scrips.get(position).quote.getLotSize();
        final short precision = (short) scrips.get(position).quote.getPrecision();
        ArrayList<StreamSettings> items = new ArrayList<>();
        TradeDialogs dialogs = new TradeDialogs(getActivity());
        // The title is the symbol with its first space turned into a line break.
        dialogs.showTradeActionList(items, currentRow.replaceFirst(Pattern.quote(" "), "\n"), scrips.get(position).scrip, (byte) -1, (byte) -2, true, true);
        dialogs.setItemSelectListener(new TradeDialogs.ItemSelectListener()
        {
            @Override
            public void onItemSelected(ArrayList<StreamSettings> chosenItems, int witch)
            {
                // witch -2 and -1 send order events 2 and 1 carrying the row's scrip. A value of
                // zero or more is an index into chosenItems, whose label decides the action.
                if (chosenItems != null && chosenItems.size() > 0)
                {
                    if (getActivity() == null)
                        return;

                    if (!isAdded()) return;

                    OrderTicket ticket = null;
                    switch (witch) {
                        case -2:
                            ticket = new OrderTicket();
                            ticket.scrip = scrips.get(position).scrip;
                            OrderTicket.callback.onOrderEvent((short) 2, ticket);
                            break;
                        case -1:
                            ticket = new OrderTicket();
                            ticket.scrip = scrips.get(position).scrip;
                            OrderTicket.callback.onOrderEvent((short) 1, ticket);
                            break;
                        default:
                            break;
                    }
                    if (witch >= 0)
                    {
                        // Labels are compared case-insensitively with string resources, so the
                        // matching depends on the labels the dialog supplies.
                        if (chosenItems.get(witch).getLabel().equalsIgnoreCase(activity.getResources().getString(R.string.dialog_list_market_watch)))
                        {
                            WatchlistAdder adder = new WatchlistAdder(getActivity());
                            adder.showWatchlistPicker(quantity, precision);
                            adder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener()
                            {
                                @Override
                                public void onScripAdded(int resultCode, String message, String token, int inconsistentType)
                                {

                                    // The add result code and message are passed on as order event
                                    // 3.
                                    OrderTicket ticket = new OrderTicket();
                                    ticket.quantity = resultCode;
                                    ticket.limitPrice = message;
                                    OrderTicket.callback.onOrderEvent((short) 3, ticket);
                                }
                            });
                        }
                        else if (chosenItems.get(witch).getLabel().equalsIgnoreCase(activity.getResources().getString(R.string.dialog_list_detail_quote)))
                        {
                            // The scrip code is the part of the symbol before its first space;
                            // "ABC EQ" gives "ABC".
                            String scripCode = currentRow;
                            DetailQuoteFragment detailsFragment = new DetailQuoteFragment();
                            Bundle args = new Bundle();
                            if (scripCode.contains(" "))
                                scripCode = scripCode.substring(0, scripCode.indexOf(" "));
                            // The precision value is used as the exchange number here because it
                            // holds the row's exchange value.
                            IScrip detailScrip =  ScripRepository.getInstance().getScripInfo2(getActivity(), precision,quantity);
                            detailScrip.setExchange(Exchanges.fromInteger(precision));
                            detailScrip.setScripCode(scripCode);
                            detailScrip.setQuantity(quantity);
                            args.putParcelable("ISCRIP_OBJECT", detailScrip);
                            detailsFragment.setArguments(args);

                            // The detail screen is added over frame_container with a back stack
                            // entry, so Back returns to this list.
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.add(R.id.frame_container, detailsFragment, DetailQuoteFragment.class.getName());
                            fragmentTransaction.addToBackStack(DetailQuoteFragment.class.getName());
                            fragmentTransaction.commit();

                        }
                        else if (chosenItems.get(witch).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_new_market_watch))) {
                            WatchlistAdder adder = new WatchlistAdder(getActivity());
                            adder.addScripToNewWatchlist(quantity, precision);
                            adder.setAddCompleteListener((new WatchlistAdder.AddCompleteListener() {
                                @Override
                                public void onScripAdded(int resultCode, String message, String token, int inconsistentType) {

                                    OrderTicket ticket = new OrderTicket();
                                    ticket.quantity = resultCode;
                                    ticket.limitPrice = message;
                                    OrderTicket.callback.onOrderEvent((short) 3, ticket);
                                }
                            }));
                        }
                        else if (chosenItems.get(witch).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_chart)))
                        {
                            AppHelper2.getInstance().openChartFullScreen(getActivity(), String.valueOf(Exchanges.fromInteger(precision)), String.valueOf(quantity), currentRow);
                        }
                    }

                }
            }
        });
    }

    /**
     * Both adapters draw from the same rows, so both must be told whenever the rows or their
     * quotes change.
     */
    private void notifyAdapters() {
        if (dataAdapter != null)
            dataAdapter.notifyDataSetChanged();

        if (nameAdapter != null)
            nameAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the rows for the primary scrip, marks the name header with the up arrow and resets
     * the other headers. It then sets a ten-row window and scrolls both lists to the top. The
     * window is set after loadScrips, so it replaces whatever initData computed during the load.
     */
    private void reloadScrips()
    {
        String exchange = String.valueOf(Exchanges.getExchangeNumber(primaryScrip.getExchange().toString()));
        String semiSymbol = primaryScrip.getScripCode();
        loadScrips(exchange, semiSymbol);
        updateSortArrows(true);
        prevVisibleCount = 10;
        visibleCount = 10;

        if (nameList != null)
            nameList.setSelection(0);

        if (dataList != null)
            dataList.setSelection(0);
    }

    /**
     * Rebuilds scripKeys only when the first row or the row count changed since the last build.
     * For example, scrolling from row 0 to row 4 with 10 rows visible rebuilds the keys from rows
     * 4 to 13.
     */
    private void refreshKeysIfScrolled()
    {
        boolean areChannelsChanged = false;

        if (firstIndex != lastFirstIndex)
        {
            lastFirstIndex = firstIndex;
            areChannelsChanged = true;
        }

        if (visibleCount != prevVisibleCount)
        {
            prevVisibleCount = visibleCount;
            areChannelsChanged = true;
        }

        if (areChannelsChanged)
            scripKeys = buildScripKeys();

        isScrolling = false;
    }

    private void bindDataAdapter()
    {
        //scrip data adapter
        dataList.setAdapter(dataAdapter);
    }

    /**
     * Rebuilds the keys for a window that starts at row 0, first capping visibleCount at the row
     * count. An empty or null list returns early and leaves scripKeys as it was. A negative
     * visibleCount produces empty keys.
     */
    private void resetVisibleKeys()
    {
        try
        {
            StringBuilder keyBuilder = new StringBuilder();
            firstIndex = 0;

            if (scrips != null && scrips.size() < visibleCount)
                visibleCount = scrips.size();

            if (scrips == null || scrips.size() == 0)
                return;

            for (int i = 0; i < visibleCount; i++)
            {
                if (i > 0) keyBuilder.append(",");
                keyBuilder.append(scrips.get(firstIndex + i).scrip.getExchange().getValue()).append("").append(scrips.get(firstIndex + i).scrip.getQuantity());
            }

            scripKeys = keyBuilder.toString();
        }
        catch (Exception ex)
        {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(appContext);
            errorReporter.logHandledError("resetScrips", "Error", ex.getMessage(), "MarketWatchFragment");
        }

    }

    /**
     * Icon 0 goes on every header, except that isRefresh puts icon 1, the one onClick uses as the
     * up arrow, on the name header.
     */
    private void updateSortArrows(boolean isRefresh)
    {
        Drawable arrowDefault = ResourcesCompat.getDrawable(getResources(), AppConfig.getInstance().getSortIcon((byte) 0), null);

        if (isRefresh)
        {
            scripHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(getResources(), AppConfig.getInstance().getSortIcon((byte) 1), null), null);
        }
        else
        {
            scripHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDefault, null);
        }

        ltpHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDefault, null);
        changePercentHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDefault, null);
        changeInRsHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDefault, null);
        volumeHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDefault, null);
    }

    /**
     * Reapplies the last sort after a reload. Each case sets the column state to the opposite of
     * pendingSortOrder, and performClick then runs onClick, which flips it back. For example, a
     * pending order of 1 on LTP sets ltpSortState to 0 and the click restores 1. The click sorts
     * only if the network is connected and no sort is in flight.
     */
    private void applySortState()
    {
        switch (sortColumn)
        {
            case 0:
                if (pendingSortOrder == 0)
                    scripSortState = 1;
                else
                    scripSortState = 0;
                scripHeader.performClick();
                break;
            case 1:
                if (pendingSortOrder == 0)
                    ltpSortState = 1;
                else
                    ltpSortState = 0;
                ltpHeader.performClick();
                break;
            case 2:
                if (pendingSortOrder == 0)
                    percentSortState = 1;
                else
                    percentSortState = 0;
                changePercentHeader.performClick();
                break;
            case 3:
                if (pendingSortOrder == 0)
                    changeSortState = 1;
                else
                    changeSortState = 0;
                changeInRsHeader.performClick();
                break;
            case 4:
                if (pendingSortOrder == 0)
                    volumeSortState = 1;
                else
                    volumeSortState = 0;
                volumeHeader.performClick();
                break;
        }

    }

    /**
     * Used by swipe-to-refresh; restarting polling sends a request at once because the swipe
     * handler has already cleared fetchInProgress.
     */
    private void refreshAll()
    {
        try
        {
            startPolling();
        }
        catch (Exception ex)
        {
            ExceptionLogger.logException(ex);
        }
    }

    private void stopRefreshSpinner()
    {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Clears the outstanding flag, then does nothing further once the fragment is detached.
     * FeedMerger filters the feed against the rows, the primary quantity and the secondary scrip.
     * Only the first filtered entry is handed to the parent. The adapters redraw whether or not
     * anything matched.
     */
    private void handleQuotes(List<MarketData> channels)
    {

        fetchInProgress = false;

        if (getActivity() == null)
            return;

        if (!isAdded()) return;

        FeedMerger feedMerger = new FeedMerger();
        List<MarketData> sorted = feedMerger.filterFeedByScrip(channels, scrips, primaryScrip.getQuantity(), secondaryScrip);
        if (sorted == null || sorted.size() <= 0) {
        } else {
            ArrayList<MarketData> quotesToSet = new ArrayList<>();
            quotesToSet.add(sorted.get(0));
            if (getParentFragment() != null & getParentFragment() instanceof DetailQuoteFragment)
                ((DetailQuoteFragment) getParentFragment()).updateQuotes(quotesToSet);
        }
        notifyAdapters();
    }

    /**
     * Sets the first window from the rows the data list shows. Before the list has laid out any
     * rows the position difference is not positive, so 10 is used. For example, positions 0 to 9
     * give 9. The window is then capped at the row count, so 4 rows give 4, before the keys are
     * built.
     */
    private void initData()
    {
        try {
            Thread.sleep(1);
            scripKeys = "";
            lastFirstIndex = 0;
            prevVisibleCount = dataList.getLastVisiblePosition() - dataList.getFirstVisiblePosition();
            firstIndex = 0;
            visibleCount = dataList.getLastVisiblePosition() - dataList.getFirstVisiblePosition();

            if (visibleCount <= 0)
            {
                prevVisibleCount = 10;
                visibleCount = 10;
                firstIndex = 0;
            }

            if (scrips.size() < prevVisibleCount)
            {
                prevVisibleCount = scrips.size();
                visibleCount = scrips.size();
            }

            scripKeys = buildScripKeys();
            // resetVisibleKeys builds the keys again from row 0, after capping the window at the
            // row count.
            resetVisibleKeys();
        } catch (InterruptedException e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(appContext);
            errorReporter.logHandledError("initData", "Error", e.getMessage(), "MarketWatchFragment");
        }
    }

    // Gives every row a fresh quote snapshot keyed by its scrip.
    private void syncRowsFromScrips()
    {
        // The precision field receives the exchange value and the lot size the quantity. The
        // adapters and showScripMenu read these two back as exchange and quantity.
        for (int i = 0, length = scrips.size(); i < length; i++)
        {
            QuoteSnapshot snapshot = new QuoteSnapshot();
            snapshot.setPrecision(scrips.get(i).scrip.getExchange().getValue());
            snapshot.setLotSize(scrips.get(i).scrip.getQuantity());
            scrips.get(i).quote = snapshot;
        }
    }

    /**
     * The columns argument is not read. The call rebuilds the column mask, stores its trimmed
     * length in columnCount and rebinds the data adapter.
     */
    private void resetAndSort(String columns)
    {
        resetColumnMask();
        columnCount = trimColumnMask(columnMask.toString());
        bindDataAdapter();
    }

    /**
     * Drops any queued run first, so only one refreshTask chain is pending on the handler. It then
     * runs the task at once on the caller's thread instead of waiting a full interval.
     */
    private void startPolling()
    {
        if (refreshHandler == null)
            return;

        stopPolling();
        pollingActive = true;
        refreshTask.run();
    }

    private void initialLoad()
    {
        initData();
    }

    /**
     * Removing callbacks cancels only queued runs; a run already executing finishes, but it
     * reschedules only when polling is not stopped from within it.
     */
    private void stopPolling()
    {
        try
        {
            pollingActive = false;

            if (refreshHandler != null)
                refreshHandler.removeCallbacks(refreshTask);
        }
        catch (Exception ex)
        {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(appContext);
            errorReporter.logHandledError("StopTask", "Error", ex.getMessage(), "MarketWatchFragment");
        }
    }

    /**
     * Takes a new primary scrip and an optional secondary one from the array, and does the rest
     * only while the fragment is visible. Polling starts before the reload, so its immediate run
     * can still use the previous keys. The rows are then reloaded, the last sort is reapplied, and
     * the flag is cleared so the next run sends with the new keys.
     */
    @Override
    public void onParcelableArrayResult(Parcelable[] result)
    {
        primaryScrip = (IScrip) result[0];
        secondaryScrip = result.length == 2 ? (IScrip) result[1] : null;

        if (getUserVisibleHint())
        {
            initialized = false;
            startPolling();
            reloadScrips();
            applySortState();
            fetchInProgress = false;
        }
    }

    /**
     * Applies a server sort only when it returns as many entries as there are rows. Each entry is
     * matched to an existing scrip by quantity equal to its version. Unmatched entries get a new
     * CashScripInfo filled from the entry. Every path ends by clearing the static sort flag and
     * restarting polling, even after a mismatch or an exception.
     */
    @Override
    public void onSortResult(ArrayList<ExchangeVersion> result, byte sortColumn)
    {
        try
        {

            if (result.size() > 0 && isAdded()) {
                if (result.size() == scrips.size()) {

                    nameList.setSelectionAfterHeaderView();
                    dataList.setSelectionAfterHeaderView();
                    ArrayList<QuoteItem> prevData = new ArrayList<>();

                    if (scrips != null) {
                        for (QuoteItem item : scrips) {
                            prevData.add(item);
                        }
                        scrips.clear();
                    }

                    for (int i = 0; i < result.size(); i++) {
                        boolean isPresent = false;
                        IScrip scrip = new CashScripInfo();

                        try {
                            for (int k = 0; k < prevData.size(); k++) {

                                // The match is a linear search through the old rows, so 50 rows
                                // take up to 2,500 comparisons.
                                if (result.get(i).getVersion() == prevData.get(k).scrip.getQuantity()) {
                                    scrip = prevData.get(k).scrip;
                                    isPresent = true;
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            ExceptionLogger.logException(ex);
                        }

                        short exchange = result.get(i).exchange;

                        if (!isPresent) {
                            scrip.setQuantity(result.get(i).getVersion());
                            scrip.setExchange(Exchanges.fromInteger(exchange));
                        }

                        String scripCode = scrip.getScripCode();

                        // A scrip without a display name gets a token. For exchanges RN and RM the
                        // token is the scrip code. For the others it is the name looked up through
                        // the semi symbol.
                        if (scrip.getDisplayName(appContext).isEmpty()) {
                            if (result.get(i).exchange == Exchanges.getExchangeNumber("RN") || result.get(i).exchange == Exchanges.getExchangeNumber("RM")) {
                                scrip.setToken(scripCode);
                            } else {
                                String semiSymbol = AppHelper2.getInstance().getSemiSymbol(scripCode);
                                String scripName = ScripRepository.getInstance().getScripName(appContext, semiSymbol);
                                scrip.setToken(scripName);
                            }
                        }

                        QuoteItem item = new QuoteItem();
                        QuoteSnapshot snapshot = new QuoteSnapshot();
                        snapshot.setPrecision(scrip.getExchange().getValue());
                        snapshot.setLotSize(scrip.getQuantity());
                        item.quote = snapshot;
                        item.scrip = scrip;
                        scrips.add(item);
                    }

                    firstIndex = 0;
                    StringBuilder keys = new StringBuilder();


                    // These keys come from the sort result in its order. A visibleCount larger
                    // than the result throws, and the outer catch logs it with scripKeys left at
                    // its previous value.
                    for (int i = 0; i < visibleCount; i++) {
                        if (i > 0) keys.append(",");
                        keys.append(result.get(i).exchange).append("").append(result.get(i).version);
                    }

                    scripKeys = keys.toString();
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

        OrderSortTask.debugEnabled = false;
        startPolling();
    }

    /**
     * The cached flag is not read; a visible fragment simply restarts polling.
     */
    @Override
    public void onBooleanResult(boolean isCached)
    {
        try
        {
            if (getUserVisibleHint())
                startPolling();
        }
        catch (Exception ex)
        {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Always clears the static sort flag and the spinner so headers can be tapped again. Only
     * "session_expired" and "aes_expired" show a dialog, both the session-expired one, and other
     * errors are silent. Polling is not restarted here.
     */
    @Override
    public void onSortError(String exception)
    {
        OrderSortTask.debugEnabled = false;
        stopRefreshSpinner();
        if (getActivity() == null)
            return;

        if (!isAdded()) return;

        if (exception.equals("session_expired"))
        {
            TradeDialogs dialog = new TradeDialogs(getActivity());
            dialog.showSessionExpired(getActivity());
        }
        else if (exception.equals("aes_expired"))
        {
            TradeDialogs dialog = new TradeDialogs(getActivity());
            dialog.showSessionExpired(getActivity());
        }
    }

    /**
     * The context must be an AppCompatActivity. It is stored before onCreateView, which uses it
     * for the adapters, network checks and dialogs.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }


    /**
     * Starts a sort for the tapped header only when the network is connected and no sort is in
     * flight, as marked by the static OrderSortTask.debugEnabled flag. The flag is cleared again
     * by the sort result, by onSortError and by the local name sort. Each tap flips that column's
     * state: 1 shows the down arrow and 0 the up arrow. The first tap on LTP, for example, gives
     * state 1, a down arrow and sortOrder 1.
     */
    @Override
    public void onClick(View v)
    {
        try
        {
            if (NetworkUtils.isNetworkConnected(activity))
            {
                if (!OrderSortTask.debugEnabled)
                {
                    OrderSortTask.debugEnabled = true;

                    Drawable arrowUp = ResourcesCompat.getDrawable(getResources(), AppConfig.getInstance().getSortIcon((byte) 1), null);
                    Drawable arrowDown = ResourcesCompat.getDrawable(getResources(), AppConfig.getInstance().getSortIcon((byte) 2), null);

                    switch (v.getId())
                    {
                        case R.id.scrip_Header:
                            // Every header is reset to the neutral icon first, so only the tapped
                            // column shows a direction.
                            updateSortArrows(false);

                            if (scripSortState == 0)
                            {
                                scripSortState = 1;
                                scripHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                            }
                            else
                            {
                                scripSortState = 0;
                                scripHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
                            }

                            // -2 sends sortScrips down the local name-sort path instead of the
                            // sorting service.
                            sortKey = -2;
                            sortOrder = scripSortState;
                            sortColumn = 0;
                            pendingSortOrder = sortOrder;
                            break;
                        case R.id.ltp_Header:
                            updateSortArrows(false);

                            if (ltpSortState == 0)
                            {
                                ltpSortState = 1;
                                ltpHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                            }
                            else
                            {
                                ltpSortState = 0;
                                ltpHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
                            }

                            sortKey = 3;
                            sortOrder = ltpSortState;
                            sortColumn = 1;
                            pendingSortOrder = sortOrder;
                            break;
                        case R.id.change_percent_Header:
                            updateSortArrows(false);

                            if (percentSortState == 0)
                            {
                                percentSortState = 1;
                                changePercentHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                            }
                            else
                            {
                                percentSortState = 0;
                                changePercentHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
                            }

                            sortKey = 255;
                            sortOrder = percentSortState;
                            sortColumn = 2;
                            pendingSortOrder = sortOrder;
                            break;
                        case R.id.change_in_rs_Header:
                            updateSortArrows(false);

                            if (changeSortState == 0)
                            {
                                changeSortState = 1;
                                changeInRsHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                            }
                            else
                            {
                                changeSortState = 0;
                                changeInRsHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
                            }

                            sortKey = 16;
                            sortOrder = changeSortState;
                            sortColumn = 3;
                            pendingSortOrder = sortOrder;
                            break;
                        case R.id.volume_Header:

                            updateSortArrows(false);

                            if (volumeSortState == 0)
                            {
                                volumeSortState = 1;
                                volumeHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                            }
                            else
                            {
                                volumeSortState = 0;
                                volumeHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
                            }

                            sortKey = 4;
                            sortOrder = volumeSortState;
                            sortColumn = 4;
                            pendingSortOrder = sortOrder;
                            break;
                    }
                    sortScrips();
                }
            }
            else
            {
                TradeDialogs.showNoNetworkAlert(getActivity());
            }
        }
        catch (Exception ex)
        {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(appContext);
            errorReporter.logHandledError("Sorting onClick", "Error", ex.getMessage(), "MarketWatchFragment");
        }
    }

    /**
     * Draws the quote columns of each row: last price, change, change in value, turnover and time.
     * It reads the shared rows directly and must be created after onAttach, because the
     * constructor takes its context from activity.
     */
    public class ScripDataAdapter extends BaseAdapter
    {
        Context context;
        private LayoutInflater inflater;

        public ScripDataAdapter()
        {
            ThemeManager.applyTheme(getActivity());
            context = activity;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return scrips.size();
        }

        @Override
        public Object getItem(int position)
        {
            return scrips.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Reuses row views through DataRowHolder. Each bind sets the stripe color and then the
         * texts and colors from the row's current snapshot.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final QuoteItem client = (QuoteItem) getItem(position);
            DataRowHolder holder;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.scrip_content_dq_stocks, parent, false);
                holder = new DataRowHolder();
                holder.ltpText = (FontTextView) convertView.findViewById(R.id.textLTP);
                holder.changeText = (TextView) convertView.findViewById(R.id.textChange);
                holder.changeInRsText = (TextView) convertView.findViewById(R.id.textChangeInRs);
                holder.volumeText = (TextView) convertView.findViewById(R.id.textVolume);
                holder.lastTimeText = (TextView) convertView.findViewById(R.id.lastTime);
                convertView.setTag(holder);
            }
            else
            {
                holder = (DataRowHolder) convertView.getTag();
            }
            // Theme 0 alternates two light colors, even rows offWhite2 and odd rows white. Other
            // themes alternate two dark colors.
            if (ThemeManager.currentTheme == 0)
            {
                if (position % 2 == 0)
                {
                    convertView.setBackgroundColor(ContextCompat.getColor(activity, R.color.offWhite2));
                }
                else
                {
                    convertView.setBackgroundColor(ContextCompat.getColor(activity, R.color.whiteColor));
                }
            }
            else
            {
                if (position % 2 == 0)
                {
                    convertView.setBackgroundColor(ContextCompat.getColor(activity, com.cynolin.uao.R.color.black));
                }
                else
                {
                    convertView.setBackgroundColor(ContextCompat.getColor(activity, R.color.black3));
                }
            }
            // The time shown is the snapshot's getVolume value formatted as a date.
            holder.lastTimeText.setText(AppHelper2.getInstance().formatDate(client.quote.getVolume(), "dd MMM HH:mm:ss"));
            holder.ltpText.setText(client.quote.formatLastPrice());
            // Gray is the default, set before setPriceChangeColor, which gets the same view and
            // can recolor it.
            holder.ltpText.setTextColor(grayColor);
            holder.volumeText.setTextColor(grayColor);
            holder.changeText.setText(client.quote.formatChangePercent());
            holder.changeInRsText.setText(client.quote.formatChange());
            holder.volumeText.setText(client.quote.formatTurnover());
            AppHelper2.getInstance().setPriceChangeColor(activity, client.quote.formatLastPrice(), client.quote.lowPrice, client.quote.getLastPrice(), client.quote.getPrecision(), holder.ltpText, false);
            // Both change cells are colored by comparing the previous close with the last price.
            AppConfig.getInstance().applyChangeColor(activity, holder.changeText, client.quote.getPreviousClose(), client.quote.getLastPrice());
            AppConfig.getInstance().applyChangeColor(activity, holder.changeInRsText, client.quote.getPreviousClose(), client.quote.getLastPrice());


            return convertView;
        }

        class DataRowHolder
        {
            FontTextView ltpText;
            TextView changeText, changeInRsText, volumeText;
            TextView lastTimeText;
        }
    }

    /**
     * Draws the left column with symbol, time and exchange label. It shares the rows with
     * ScripDataAdapter, so the two lists always have the same row count.
     */
    public class ScripNameAdapter extends BaseAdapter
    {
        private Context context;
        private LayoutInflater inflater;

        public ScripNameAdapter()
        {
            ThemeManager.applyTheme(getActivity());
            context = activity;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return scrips.size();
        }

        @Override
        public Object getItem(int position)
        {
            return scrips.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            NameRowHolder holder;

            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.row_stocks_scrip_name, parent, false);
                holder = new NameRowHolder();
                holder.symbolText = (AutoScrollableTextView) convertView.findViewById(R.id.symbol);
                holder.lastTimeText = convertView.findViewById(R.id.lastTime);
                holder.exchangeText = (TextView) convertView.findViewById(R.id.Scripexchange);
                convertView.setTag(holder);
            }
            else
            {
                holder = (NameRowHolder) convertView.getTag();
            }
            // Views for an empty list are returned without binding any data.
            if (scrips.size() > 0)
            {
                final QuoteItem client = (QuoteItem) getItem(position);
                if (ThemeManager.currentTheme == 0)
                {
                    if (position % 2 == 0)
                    {
                        convertView.setBackgroundColor(ContextCompat.getColor(activity, R.color.offWhite2));
                    }
                    else
                    {
                        convertView.setBackgroundColor(ContextCompat.getColor(activity, R.color.whiteColor));
                    }
                }
                else
                {
                    if (position % 2 == 0)
                    {
                        convertView.setBackgroundColor(ContextCompat.getColor(activity, com.cynolin.uao.R.color.black));
                    }
                    else
                    {
                        convertView.setBackgroundColor(ContextCompat.getColor(activity, R.color.black3));
                    }
                }
                holder.symbolText.setText(scrips.get(position).scrip.getSymbol());


                holder.lastTimeText.setText(AppHelper2.getInstance().formatDate(client.quote.getVolume(), "HH:mm:ss"));


                // The snapshot's precision holds the exchange value, so it selects both the
                // exchange label and its color.
                holder.exchangeText.setText(Exchanges.getExchangeString(client.quote.getPrecision(), false));
                holder.exchangeText.setTextColor(AppHelper2.getInstance().getExchangeColor(client.quote.getPrecision(), context));

            }
            return convertView;
        }

        class NameRowHolder
        {
            AutoScrollableTextView symbolText;
            TextView lastTimeText;
            TextView exchangeText;
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Polling must not run while paused; onResume starts it again, but only when the fragment is
     * visible.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        stopPolling();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        LogHelper.logInfo(tag, "OnResume Visible: " + getUserVisibleHint());

        if (getUserVisibleHint()) {
            startPolling();
        }
    }

    /**
     * Detaches a previous root from its parent, then inflates a new one, binds the headers, lists,
     * adapters and listeners, and loads the first rows. The arguments must hold the
     * ISCRIP_OBJECT_ARRAY with the primary scrip first. The catch only logs, so the steps after it
     * still depend on rootView having been inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ThemeManager.applyTheme(getActivity());

        if (rootView != null)
        {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        try
        {
            // A Handler built without a looper uses the calling thread's looper, so refreshTask
            // runs on the main thread alongside the list callbacks.
            refreshHandler = new Handler();
            appContext = activity;
            Parcelable[] scripArray = getArguments().getParcelableArray("ISCRIP_OBJECT_ARRAY");
            primaryScrip = (IScrip) scripArray[0];
            secondaryScrip = scripArray.length == 2 ? (IScrip) scripArray[1] : null;
            rootView = inflater.inflate(R.layout.fragment_stocks_modified, container, false);
        }
        catch (Exception ex)
        {
            ExceptionLogger.logException(ex);
        }

        LogHelper.logInfo(tag, "onCreateView");
        bindHeaders(rootView);
        scripHeader.setOnClickListener(this);
        // Seeds lastRequestUrl so refreshTask's non-empty check passes before the first full
        // request is built.
        lastRequestUrl = ServiceUrls.getLiveFeedUrl();

        swipeRefresh = (CustomSwipeRefresh) rootView.findViewById(R.id.pull_to_refresh_layout);
        nameList = (ListView) rootView.findViewById(R.id.scripNameColumnListView);
        nameAdapter = new ScripNameAdapter();
        nameList.setAdapter(nameAdapter);
        dataList = (ListView) rootView.findViewById(R.id.scripDataListView);
        dataAdapter = new ScripDataAdapter();
        dataList.setAdapter(dataAdapter);
        // The listeners refer to both lists, so they are set up only after nameList and dataList
        // are assigned.
        setupListeners();

        headerScroller = (SyncHorizontalScrollView) rootView.findViewById(R.id.HHeaderScroller);
        headerScroller.setOnScrollHorizontalView(this);

        contentScroller = (SyncHorizontalScrollView) rootView.findViewById(R.id.HContenetScroller);
        contentScroller.setOnScrollHorizontalView(this);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Clearing the flag first makes the run started by refreshAll send a request
                // instead of taking the retry path.
                fetchInProgress = false;
                refreshAll();
            }
        });

        reloadScrips();


        if (nameList != null)
        {
            // Posted so the jump to the top happens after the lists have been laid out with their
            // new rows.
            nameList.post(new Runnable()
            {
                @Override
                public void run()
                {
                    nameList.setSelection(0);
                }
            });
        }

        if (dataList != null)
        {
            dataList.post(new Runnable()
            {
                @Override
                public void run()
                {
                    dataList.setSelection(0);
                }
            });
        }

        return rootView;
    }

    /**
     * Releases the spinner and the flag for both empty and non-empty feeds; only a non-empty feed
     * is merged and shown.
     */
    @Override
    public void onListFetched(List<MarketData> quotes)
    {
        stopRefreshSpinner();
        fetchInProgress = false;

        if (quotes != null && quotes.size() > 0)
            handleQuotes(quotes);
    }


    /**
     * This can be called before the view exists, which is why it checks rootView. Becoming visible
     * reloads the rows with initialized reset, so the window is recomputed. It then restarts
     * polling and scrolls both lists to the top. Becoming hidden stops polling.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        LogHelper.logInfo(tag, "Visible: " + isVisibleToUser);

        if (rootView != null)
        {
            if (isVisibleToUser)
            {
                initialized = false;
                reloadScrips();
                startPolling();

                try
                {
                    nameList.setSelectionAfterHeaderView();
                    dataList.setSelectionAfterHeaderView();
                }
                catch (Exception ex)
                {
                    ExceptionLogger.logException(ex);
                }
            }
            else
            {
                stopPolling();
            }
        }
    }

    /**
     * Copies the scroll position of whichever horizontal scroller moved to the other, so the
     * header columns stay above the matching data columns.
     */
    @Override
    public void onScrolled(SyncHorizontalScrollView scrollView, int x, int y, int oldx, int oldy)
    {
        if (scrollView == headerScroller)
        {
            contentScroller.scrollTo(x, y);
        }
        else if (scrollView == contentScroller)
        {
            headerScroller.scrollTo(x, y);
        }
    }
    }
