package app.movers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Global.AutoScrollableTextView;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.genericmodule.Global.widget.FontTextView;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.UserSession;
import app.util.DropdownAdapter;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.ViewUtils2;
import app.trading.OrderListener;
import app.trading.OrderTicket;
import app.trading.ServiceUrls;
import app.trading.SpinnerItemAdapter;
import app.trading.WatchlistAdder;
import app.sorting.OrderSortTask;
import app.model4.ExchangeVersion;
import app.master2.ScripRepository;
import app.dialog.TradeDialogs;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.codec.SwipeListener;
import app.quote3.QuoteData;
import app.quote3.SelectableItem;
import app.feed.FeedMerger;
import app.enums.ExchangeSegment;
import app.enums.MoversCondition;
import app.service.AppHelper2;
import broadcast.LocalBroadcastHelper;
import feedback.FeedbackUiState;
import review.AppReviewUtility;
import market.TradeRecord;
import settings.StreamSettings;
import analytics.AnalyticsEvents;
import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;
import quote2.MarketData;
import quote2.QuoteHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import org.apache.commons.lang.ArrayUtils;

public class DetailedMarketMoversFragment extends Fragment implements SyncHorizontalScrollView.OnScrollHorizontalListener, AbsListView.OnScrollListener, MoversDataTask.Listener, View.OnClickListener, OrderSortTask.SortListener, MoversPostTask.Callback, FragmentManager.OnBackStackChangedListener, NavigationListener, MainActivity.BackHandler {
    ImageView optionsSelectionImage;
    private LinearLayout headerList;
    private LinearLayout scripHeaderLayout;
    private LinearLayout feedLayout;
    private FrameLayout sortFragmentContainer;
    private TextView decreaseFromHighHeader;
    private TextView decreasePerHighHeader;
    private TextView emptyView;
    private TextView emptyListView;
    private TextView scripHeader;
    private TextView highLowHeader;
    private TextView changeHeader;
    private TextView ltpHeader;
    private TextView rsChgHeader;
    private TextView volumeHeader;
    private TextView openHeader;
    private TextView turnoverHeader;
    private TextView oiCurrentHeader;
    private TextView oiChangeHeader;
    private TextView oiQtyHeader;
    private TextView gapUpHeader;
    private TextView gapDownHeader;
    private TextView highHeader;
    private TextView lowHeader;
    private TextView prevCloseHeader;
    private TextView prevLowHeader;
    private TextView todayHighHeader;
    private FloatingActionButton pinFab;
    private FloatingActionMenu fabMenu;
    private ListPopupWindow exchangePopup;
    private ListPopupWindow indicesPopup;
    private ListPopupWindow optionTypePopup;
    private ListPopupWindow groupPopup;
    private CustomTextView exchangesText;
    private CustomTextView indicesText;
    private CustomTextView cpTypeText;
    private CustomTextView groupText;
    private CustomTextView mcxText;
    private CustomTextView filterAppliedText;
    private View touchSourceView;
    private View activeListView;
    private SwipeRefreshLayout pullToRefreshLayout;
    private SyncHorizontalScrollView headerScroller;
    private SyncHorizontalScrollView contentScroller;
    private ListView moversData;
    private ListView moversColumn;
    /**
     * Per-column sort toggles. onClick flips each one between 0 and 1 and copies the result into
     * sortOrder, so because byte fields start at 0, a column's first tap gives order 1.
     * rebuildHeaders presets some of them to match the arrow it draws for the condition's default
     * order, so the next tap on that column reverses it.
     */
    private byte scripSortState;
    private byte ltpSortState;
    private byte rsChgSortState;
    private byte chgSortState;
    private byte hlSortState;
    private byte oiChgSortState;
    private byte oiQtySortState;
    private byte oiCurSortState;
    private byte openSortState;
    private byte highSortState;
    private byte lowSortState;
    private byte prevCloseSortState;
    private byte todayHighSortState;
    private byte prevLowSortState;
    private byte decFromHighSortState;
    private byte decPerHighSortState;
    private byte turnoverSortState;
    private byte vlmSortState;
    private byte gapUpSortState;
    private byte gapDownSortState;
    private byte defaultState = 1;
    private SpinnerItemAdapter indicesAdapter;
    private DropdownAdapter exchangeAdapter;
    private DropdownAdapter optionTypeAdapter;
    private DropdownAdapter groupAdapter;
    /**
     * Created in onCreateView. refreshRunnable posts to it without a null check, while stopRefresh
     * checks for null, so polling must not start before the view is built.
     */
    private Handler refreshHandler;
    private ArrayList<TradeRecord> indicesList;
    /**
     * Set until the first reply after a condition change has been drawn. While it is set,
     * onRawResponse and buildScripInfo redraw headers and column widths, and refreshAdapters
     * builds new adapters. onRawResponse clears it and onApply sets it again.
     */
    private boolean freshLoad = true;
    /**
     * Raised by sortAndRefresh, and by fetchMovers when a sort field is active, and cleared at the
     * end of buildScripInfo or in onSortError. While it is set, onClick ignores header taps,
     * scrollToTop keeps the current position, and onRawResponse re-sorts the new rows.
     */
    private boolean sortInProgress = false;
    /**
     * Set by the list scroll listeners while either list moves; refreshRunnable then retries after
     * a short delay instead of requesting, so rows are not replaced under the finger.
     */
    private boolean scrolling;
    /**
     * Chooses the header set, the row columns and the symbol column width. Only the EQUITY segment
     * sets it to true in readArgumentsAndSetup.
     */
    private boolean equityMode = true;
    /**
     * Set for the F&O exchanges (NF, BF) so the exchange popup maps its positions 0 and 1 to NF
     * and BF rather than NC and BC.
     */
    private boolean fo = false;
    /**
     * Marks a reload started by pull-to-refresh: fetchMovers then keeps the scroll position,
     * onLoaded skips its redraw, and onRawResponse clears the flag after handling the reply.
     */
    private boolean pullRefresh = false;
    private boolean sortPopupShown = false;
    /**
     * Guards the local broadcast receiver so it is registered at most once between
     * registerFeedReceiver and onDestroyView.
     */
    private boolean receiverRegistered = false;
    /**
     * Raised while the condition panel is shown, so refreshRunnable keeps waiting instead of
     * requesting; onPanelClosed and pull-to-refresh clear it.
     */
    private boolean refreshPaused;
    /**
     * Column code for the current sort: -1 means none (fetchMovers then sends 256), -2 means scrip
     * name, and other values come from onClick and pick the local or server branch in
     * sortAndRefresh.
     */
    private short sortField = -1;
    /**
     * Sent with each stats request. It stays None until setupOptionTypeSpinner or the option type
     * popup sets it, and the commodity segment sets it to 6.
     */
    private short optionType = (short) OptionType.None.getValue();
    private byte sortOrder = -1;
    /**
     * Selects the reply parser, the feed bit, the header row, the row cells and what onLoaded
     * copies back. It starts at 1 and can be restored from the saved filter or replaced by
     * onApply.
     */
    private int conditionCode = 1;
    private int exchangeCode = 0;
    private int indicesCode = 0;
    private int groupIndex = 0;
    /**
     * Position in the index list (equity) or group list (derivatives). Position 0 of the index
     * list is the synthetic "All" entry, so the default 1 selects the first real index.
     */
    private int indicesPosition = 1;
    private int optionTypePosition = 0;
    /**
     * Label of the chosen condition; an empty value is shown, tracked and saved as "Top Gainers".
     */
    private String optionFilterName = "";
    private String segment;
    /**
     * Comma-terminated list of feed keys built by buildScripInfo; while it is empty
     * refreshRunnable does not poll.
     */
    private String scripKeys = "";
    private String marketStatsUrl = "";
    /**
     * Full live-feed request path rebuilt by computeSessionKey; refreshRunnable waits while it is
     * empty.
     */
    private String sessionKey = "";

    /**
     * Parsed rows from the last reply. movers and scrips describe the same scrips in the same
     * order, so index i in one matches index i in the other; onLoaded, both adapters and
     * onSortResult read them by shared index, and each reorder changes both lists.
     */
    private ArrayList<QuoteData> movers = null;
    private List<QuoteHolder> scrips = null;
    /**
     * Condition labels allowed for this segment's exchange, loaded from a resource array. They
     * feed the condition panel, and isSegmentAllowed matches the activity title against them.
     */
    private ArrayList<String> allowedSegments = new ArrayList<>();
    View rootView = null;
    public MoversNavigationFragment sortFragment;
    private IScrip scripInfo;
    private String[] exchangeNames;
    private String[] groupArrays;
    private String[] cpTypeValues;

    private BroadcastReceiver feedReceiver;
    private LocalBroadcastHelper broadcastHelper;
    private HashMap<String, String> preferenceMap = new HashMap<>();
    /**
     * Saved filters keyed by segment; each inner map holds Exchange, Condition, strOption,
     * IndicesPosition and GroupPosition, written by saveFilterState and read back in
     * readArgumentsAndSetup.
     */
    private HashMap<String, HashMap<String, String>> savedFilterMap = new HashMap<>();
    private MoversAdapter moversAdapter = null;
    private StatsAdapter statsAdapter = null;
    private AppCompatActivity activity;
    private String logTag = getClass().getSimpleName();
    private boolean indicesLoaded;
    private int orangeColor;

    /**
     * Parses the record layout for conditions 14 and 15 (BuildUp Long/Short in the log line): each
     * record is a short that is read and dropped, an int scrip index, five readPrefixedString
     * values and a long. The second string goes to setName and is later parsed as the last price
     * in onRawResponse. movers is cleared first, so if the reader throws part way, movers keeps
     * only the records finished before the failure, and onRawResponse treats those as the whole
     * reply.
     */
    private void parseScripRecords(ByteReader reader, int recordCount) {
        try {
            LogHelper.logError(logTag, " record Count BuildUp Long/Short::" + recordCount);
            movers.clear();
            for (int i = 0; i < recordCount; i++) {
                QuoteData data = new QuoteData();
                reader.readShort();

                data.setIndex(reader.readInt());
                data.setExchange(reader.readPrefixedString());
                data.setName(reader.readPrefixedString());
                data.setNote(reader.readPrefixedString());
                data.setOpen(reader.readPrefixedString());
                data.setPrice(reader.readPrefixedString());
                data.setTimestamp(reader.readLong());

                movers.add(data);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Starts one live-feed poll for the scrips in sessionKey; its reply reaches this class through
     * the listener set here and is merged in onLoaded. Without a network it shows the alert,
     * clears the shared loading flag so a later pass may try again, and stops both the polling
     * loop and the pull spinner.
     */
    private void requestMarketStats() {
        if (NetworkUtils.isNetworkConnected(activity)) {
            MoversDataTask statsTask = new MoversDataTask(getContext());
            statsTask.setListener(this);
            statsTask.startRequest(sessionKey);
        } else {
            TradeDialogs.showNoNetworkAlert(activity);
            MoversDataTask.loading = false;
            stopRefresh();
            stopRefreshSpinner();
        }
    }

    /**
     * Removes any pending post of refreshRunnable, which ends the polling loop until startRefresh
     * runs again. Because startRefresh calls this first and each run posts at most one follow-up,
     * at most one post is pending after startRefresh.
     */
    public void stopRefresh() {
        try {
            if (refreshHandler != null)
                refreshHandler.removeCallbacks(refreshRunnable);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getContext()).logException("StopTask()", "Error", e, "DetailedFragmentMktMovers");
        }
    }

    /**
     * Runs the polling step at once on the calling thread instead of after a delay; that step
     * schedules the next one itself.
     */
    private void startRefresh() {
        stopRefresh();
        if (refreshRunnable != null) {
            refreshRunnable.run();
        }
    }

    // Polls the live feed; retries sooner while a request is running, the sort panel is open or the list scrolls
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Retry delays are fractions of UserSession.autoRefreshMode. With a mode of 5000 ms
            // the loop retries after 500 ms while a request is running, the activity title is not
            // an allowed condition or there are no keys yet, waits 5000 ms after starting a
            // request, and retries after 50 ms while a list scrolls. In manual mode nothing is
            // posted, so the loop ends after this pass.
            if (MoversDataTask.loading || !isSegmentAllowed() || sessionKey.equals("") || scripKeys.equals("")) {
                if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                    refreshHandler.postDelayed(refreshRunnable, UserSession.autoRefreshMode / 10);
                }
            } else {
                if (!refreshPaused) {
                    if (!scrolling) {
                        // The shared loading flag is raised before the request, so passes that run
                        // before it is cleared take the short-delay branch above instead of
                        // starting a second request.
                        MoversDataTask.loading = true;
                        requestMarketStats();

                        if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                            refreshHandler.postDelayed(refreshRunnable, UserSession.autoRefreshMode);
                        }
                    } else {
                        if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                            refreshHandler.postDelayed(refreshRunnable, UserSession.autoRefreshMode / 100);
                        }
                    }
                } else {
                    if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                        refreshHandler.postDelayed(refreshRunnable, UserSession.autoRefreshMode / 10);
                    }
                }
            }
        }
    };

    /**
     * Touches the layout only when its spinner is showing, so it can be called after any load,
     * failed request or sort error whatever started it.
     */
    private void stopRefreshSpinner() {
        if (pullToRefreshLayout != null && pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds the live-feed path from three parts after the feed base: the value
     * ByteConverter.parseBinary returns for the market-movers content bit string, that bit
     * string's character count, and scripKeys. For a four-character bit string and keys "12,34,"
     * the tail reads "<value>/4/12,34,". It must run after scripKeys is rebuilt, which is why
     * buildScripInfo calls it right after its loop.
     */
    private void computeSessionKey() {
        String bitString = String.valueOf(FeedBit.getBitValue(FeedBit.MARKET_MOVERS_CONTENT));
        long bitValue = ByteConverter.parseBinary(bitString);

        sessionKey = ServiceUrls.getLiveFeedUrl() + bitValue + "/" + bitString.length() + "/" + scripKeys;
    }

    /**
     * OrderSortTask of the latest sort. sortAndRefresh replaces it each time and onSortResult
     * dismisses its progress dialog, so it has to be the instance that showed that dialog.
     */
    OrderSortTask feedRequest;

    /**
     * Applies the current sortField and sortOrder. It first stops polling and raises the loading
     * flag so no live-feed merge changes the lists during the reorder. The local branches end in
     * buildScripInfo, which clears sortInProgress and restarts polling, while the server branch
     * leaves both set until onSortResult or onSortError. Lists with fewer than two scrips are not
     * reordered.
     */
    private void sortAndRefresh() {
        try {
            sortInProgress = true;
            MoversDataTask.loading = true;
            stopRefresh();

            feedRequest = new OrderSortTask(activity, sortOrder);

            // Sort fields -2, 30, 33, 34, 37, 38, 39 and 42 are sorted locally on the values
            // already held, and every other field goes to the server. For the scrip name and the
            // turnover (30), scrips is sorted and movers follows it. For the fields that sort
            // movers, scrips follows movers.
            if (sortField == -2) { //Scrip Name
                if (scrips != null && scrips.size() > 1) {
                    // For the scrip name, sortOrder 0 picks the ascending comparator. For the
                    // numeric columns below, 0 picks the ascending one too.
                    if (sortOrder == 0) {
                        Collections.sort(scrips, feedRequest.scripNameAscComparator);
                    } else {
                        Collections.sort(scrips, feedRequest.scripNameDescComparator);
                    }
                    // The sort broke the index alignment between the lists, so movers is reordered
                    // to follow scrips. buildScripInfo then rekeys the feed in the new row order
                    // before the adapters redraw.
                    reorderMoversByScrips();
                    buildScripInfo();
                    refreshAdapters();
                }
            } else if (sortField == 30) {
                if (scrips != null && scrips.size() > 1) {
                    if (sortOrder == 0) {
                        Collections.sort(scrips, feedRequest.valueAscComparator);
                    } else {
                        Collections.sort(scrips, feedRequest.valueDescComparator);
                    }
                    reorderMoversByScrips();
                    buildScripInfo();
                    refreshAdapters();
                }
            } else if (sortField == 42) { //gapUp & gapDown
                if (scrips != null && scrips.size() > 1) {
                    if (sortOrder == 0) {
                        Collections.sort(movers, feedRequest.priceAscComparator);
                    } else {
                        Collections.sort(movers, feedRequest.priceDescComparator);
                    }
                    // Here movers leads, so scrips is reordered to follow it. Gap up and gap down
                    // both arrive as field 42 and are told apart only by sortOrder.
                    reorderScripsByMovers();
                    buildScripInfo();
                    refreshAdapters();
                }
            } else if (sortField == 33) { //prev low
                if (scrips != null && scrips.size() > 1) {
                    if (sortOrder == 0) {
                        Collections.sort(movers, feedRequest.altPriceAscComparator);
                    } else {
                        Collections.sort(movers, feedRequest.altPriceDescComparator);
                    }
                    reorderScripsByMovers();
                    buildScripInfo();
                    refreshAdapters();
                }

            } else if (sortField == 34) {//open
                if (scrips != null && scrips.size() > 1) {
                    if (sortOrder == 0) {
                        Collections.sort(movers, feedRequest.rateAscComparator);
                    } else {
                        Collections.sort(movers, feedRequest.rateDescComparator);
                    }
                    reorderScripsByMovers();
                    buildScripInfo();
                    refreshAdapters();
                }
            } else if (sortField == 37) {//prev close
                if (scrips != null && scrips.size() > 1) {
                    if (sortOrder == 0) {
                        Collections.sort(movers, feedRequest.quantityAscComparator);
                    } else {
                        Collections.sort(movers, feedRequest.quantityDescComparator);
                    }

                    reorderScripsByMovers();
                    buildScripInfo();
                    refreshAdapters();
                }
            } else if (sortField == 38) {//decreaseFromHigh
                if (scrips != null && scrips.size() > 1) {
                    if (sortOrder == 0) {
                        Collections.sort(movers, feedRequest.spreadAscComparator);
                    } else {
                        Collections.sort(movers, feedRequest.spreadDescComparator);
                    }
                    reorderScripsByMovers();
                    buildScripInfo();
                    refreshAdapters();
                }
            } else if (sortField == 39) {//decreasePerHigh
                if (scrips != null && scrips.size() > 1) {
                    if (sortOrder == 0) {
                        Collections.sort(movers, feedRequest.changePercentAscComparator);
                    } else {
                        Collections.sort(movers, feedRequest.changePercentDescComparator);
                    }
                    reorderScripsByMovers();
                    buildScripInfo();
                    refreshAdapters();
                }
            } else {
                // other columns are sorted on the server
                if (scrips != null && scrips.size() > 1) {
                    feedRequest.showProgressDialog();
                    byte[] scripsBytes = null;
                    for (int i = 0; i < scrips.size(); i++) {
                        if (scrips.get(i) != null) {
                            // Each scrip is sent as one int made by writing exchangeCode and the
                            // scrip's getQuantity() value side by side as decimal text and parsing
                            // the result, so exchangeCode 1 with 2885 gives 12885. Text larger
                            // than an int makes parseInt throw, and the catch at the end of the
                            // method only logs it.
                            byte[] scripCodeBytes = ByteConverter.encodeInt(Integer.parseInt("" + exchangeCode + scrips.get(i).scrip.getQuantity()));
                            // ArrayUtils.addAll treats a null first array as empty, so the byte
                            // run can start from scripsBytes being null on the first pass.
                            scripsBytes = ArrayUtils.addAll(scripsBytes, scripCodeBytes);
                        }
                    }
                    byte[] countBytes = ByteConverter.encodeShort((short) scrips.size());
                    // The request payload is the short count of scrips followed by the packed
                    // scrip ints, in the current row order.
                    byte[] scripCodes = ArrayUtils.addAll(countBytes, scripsBytes);

                    long segment = ByteConverter.parseBinary("11");
                    // buildRequest gets the parsed "11" value, 2, the column code, the scrip count
                    // and the payload; the sorted order comes back through onSortResult, and
                    // failures through onSortError.
                    feedRequest.buildRequest(segment, 2, sortField, (short) scrips.size(), scripCodes);
                    feedRequest.startSort("https://feed.example/skmobtiger/service/feed/getSorting");
                    feedRequest.setListener(this);
                }
            }
        } catch (Exception e) {
            new ErrorReporter(getContext()).logException("doSorting()", "Error", e, "DetailedFragmentMktMovers");
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Upper-cases the activity title with Locale.US, so the match does not depend on the device
     * language, and looks it up in allowedSegments as stored in the resource arrays.
     * refreshRunnable polls only while it matches. The cast requires the host to be a
     * BaseActivity.
     */
    private boolean isSegmentAllowed() {
        String title = ((BaseActivity) activity).title.toUpperCase(Locale.US);
        return allowedSegments.contains(title);
    }

    /**
     * Re-reads the settings map on each call, replacing preferenceMap, and reports whether its
     * DefaultView entry is the code togglePinDefaultView writes for this segment: "103" for
     * EQUITY, "104" for DERIVATIVES, "106" for COMMODITY. A missing entry gives false.
     */
    private boolean isDefaultView() {
        preferenceMap = SharedPrefsGeneric.getInstance(getContext()).getSettingsInfo();
        return preferenceMap.get("DefaultView") != null && preferenceMap.size() > 0
                && (preferenceMap.get("DefaultView").equals(String.valueOf(103)) && segment.equals("EQUITY")
                || preferenceMap.get("DefaultView").equals(String.valueOf(104)) && segment.equals("DERIVATIVES")
                || preferenceMap.get("DefaultView").equals(String.valueOf(106)) && segment.equals("COMMODITY"));
    }

    /**
     * Sends an analytics event whose label is segment, condition title, first filter and second
     * filter joined by "|". For example "EQUITY|Top Gainers|<exchange>|All" for equity, the option
     * type and group for derivatives, and the commodity text with an empty last part otherwise. A
     * title-cased label with " Oi" is shown as " OI". A failure, such as an adapter not yet built,
     * is only logged.
     */
    private void trackPinOrFilter(String source, boolean pinned) {
        try {
            String value = TextUtils.isEmpty(optionFilterName) ? "Top Gainers" : optionFilterName;
            String titleCase = AppHelper2.getInstance().toTitleCase(value).replace(" Oi", " OI");
            String item;
            String subItem;
            if (segment.equalsIgnoreCase("EQUITY")) {
                item = (String) exchangeAdapter.getItem(exchangeAdapter.selectedPosition);
                subItem = indicesAdapter.getItem(indicesAdapter.selectedPosition).getTradeSymbol();
            } else if (segment.equalsIgnoreCase("DERIVATIVES")) {
                item = (String) optionTypeAdapter.getItem(optionTypeAdapter.selectedPosition);
                subItem = (String) groupAdapter.getItem(groupAdapter.selectedPosition);
            } else {
                item = mcxText.getText().toString();
                subItem = "";
            }
            String label = segment + "|" + titleCase + "|" + item + "|" + subItem;
            InhouseAnalytics.getInstance().track(getActivity(), AnalyticsEvents.getInstance().getMarketStatsData(source, pinned, label));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Logs a screen event named "market_stats_" plus the lower-cased filter path: exchange and
     * index symbol for equity, exchange, option type and group for derivatives, and the commodity
     * text otherwise. Lower-casing uses Locale.US so event names do not vary with the device
     * language.
     */
    private void trackStatsView() {
        try {
            String screen;
            if (segment.equalsIgnoreCase("EQUITY")) {
                String exchange = String.valueOf(exchangeAdapter.getItem(exchangeAdapter.selectedPosition));
                screen = exchange + "_" + indicesAdapter.getItem(indicesAdapter.selectedPosition).getTradeSymbol();
            } else if (segment.equalsIgnoreCase("DERIVATIVES")) {
                String exchange = String.valueOf(exchangeAdapter.getItem(exchangeAdapter.selectedPosition));
                String optionTypeName = String.valueOf(optionTypeAdapter.getItem(optionTypeAdapter.selectedPosition));
                screen = exchange + "_" + optionTypeName + "_" + groupAdapter.getItem(groupAdapter.selectedPosition);
            } else {
                screen = mcxText.getText().toString();
            }
            FirebaseTracker.getInstance(getActivity()).logEvent("market_stats_" + screen.toLowerCase(Locale.US));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Starts a full reload for the current filters, in an order that matters. Polling stops and
     * the loading flag is raised first so no live-feed merge lands while the lists are replaced.
     * The list scrolls to the top except on pull-to-refresh, and with an active sort field
     * sortInProgress is raised so onRawResponse re-sorts the new rows. The filter state is saved
     * right after the request starts, so it reflects the request just sent even if that request
     * fails.
     */
    private void fetchMovers() {
        MoversDataTask.loading = true;
        stopRefresh();
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            if (!pullRefresh) {
                scrollToTop();
            }
            if (sortField != -1) {
                sortInProgress = true;
            }
            ((BaseActivity) getActivity()).pageProperties.put(DetailedMarketMoversFragment.class.getName(), TextUtils.isEmpty(optionFilterName) ? "Top Gainers" : optionFilterName);

            LogHelper.logError(logTag, "Fetching Movers Data...........");
            AppHelper2.getInstance().showProgress(getActivity(), true);
            // The feed bit string for the condition goes in twice: as the value parseBinary gives
            // for it and as its trimmed character count.
            String bitString = getConditionBit();
            long bitValue = ByteConverter.parseBinary(bitString);
            int bitStringLength = bitString.trim().length();

            // With no column chosen, 256 is sent in place of -1.
            short requestSortField = sortField == -1 ? (short) 256 : sortField;

            MoversPostTask moversPostRequest = new MoversPostTask((short) exchangeCode,
                    optionType, indicesCode, groupIndex, (short)
                    conditionCode, marketStatsUrl, bitValue,
                    bitStringLength, requestSortField, getContext(), false);
            // The post task carries every filter, and its raw reply reaches this class through the
            // callback set here. It runs on the thread pool so it can overlap other tasks.
            moversPostRequest.setListener(this);
            moversPostRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            saveFilterState();
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
            stopRefreshSpinner();
        }
    }

    /**
     * Parses the layout for conditions 1 and 2 (Top Gainers/Losers): a dropped short, an int
     * index, eight readPrefixedString values and a long. The second string (setName) becomes the
     * last price and the third (setPrevClose) the previous close, both parsed as floats in
     * onRawResponse.
     */
    private void parseTopMoversRecords(ByteReader reader, int recordCount) {
        try {
            LogHelper.logError(logTag, " record Count TOP Gainers/Losers::" + recordCount);
            movers.clear();
            for (int i = 0; i < recordCount; i++) {
                QuoteData data = new QuoteData();
                reader.readShort();

                data.setIndex(reader.readInt());
                data.setExchange(reader.readPrefixedString());
                data.setName(reader.readPrefixedString());
                data.setPrevClose(reader.readPrefixedString());
                data.setSector(reader.readPrefixedString());
                data.setUrl(reader.readPrefixedString());
                data.setImage(reader.readPrefixedString());
                data.setHint(reader.readPrefixedString());
                data.setId(reader.readPrefixedString());
                data.setTimestamp(reader.readLong());

                movers.add(data);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Parses the layout for conditions 12 and 13 (Gap Up/Down): a dropped short, an int index,
     * seven strings and a long. The third and seventh strings pass through ViewUtils2.formatString
     * with 2 before being stored, and the fifth (setName) becomes the last price. onLoaded later
     * replaces price and unit with live change and the day's low or high.
     */
    private void parseGapRecords(ByteReader reader, int recordCount) {
        try {
            LogHelper.logError(logTag, " record Count GAP Up/Down::" + recordCount);
            movers.clear();
            for (int i = 0; i < recordCount; i++) {
                QuoteData data = new QuoteData();
                reader.readShort();

                data.setIndex(reader.readInt());
                data.setExchange(reader.readPrefixedString());
                data.setCompany(reader.readPrefixedString());
                data.setSource(ViewUtils2.formatString(reader.readPrefixedString(), 2));
                data.setTitle(reader.readPrefixedString());
                data.setName(reader.readPrefixedString());
                data.setPrice(reader.readPrefixedString());
                data.setUnit(ViewUtils2.formatString(reader.readPrefixedString(), 2));
                data.setTimestamp(reader.readLong());

                movers.add(data);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Maps each condition to the feed bit string sent with the stats request: 1 and 2 use the top
     * gainers/losers bit, 3, 6 and 9 the traded bit, 4 and 5 the 52-week bit, 7 and 8 the OI bit,
     * 10 and 11 the open-high bit, and 12 and 13 the gap bit. Any other code, including 14 and 15,
     * gives an empty string, so fetchMovers sends a length of 0.
     */
    private String getConditionBit() {
        switch (conditionCode) {
            case 1:
            case 2:
                return String.valueOf(FeedBit.getBitValue(FeedBit.MARKET_STATS_TOP_GAINERS_LOSERS));
            case 3:
            case 6:
            case 9:
                return String.valueOf(FeedBit.getBitValue(FeedBit.Market_STATS_COMMONBIT_TRADED));
            case 4:
                return String.valueOf(FeedBit.getBitValue(FeedBit.MARKET_STATS_52W_HIGH_LOW));
            case 5:
                return String.valueOf(FeedBit.getBitValue(FeedBit.MARKET_STATS_52W_HIGH_LOW));
            case 7:
                return String.valueOf(FeedBit.getBitValue(FeedBit.MARKET_STATS_INC_DEC_OI));
            case 8:
                return String.valueOf(FeedBit.getBitValue(FeedBit.MARKET_STATS_INC_DEC_OI));
            case 10:
            case 11:
                return String.valueOf(FeedBit.getBitValue(FeedBit.MARKET_STATS_OPEN_HIGH));
            case 12:
            case 13:
                return String.valueOf(FeedBit.getBitValue(FeedBit.MARKET_STATS_GAP_UP_DOWN));
            default:
                return "";
        }
    }

    /**
     * Rebuilds scripKeys from movers in row order, each key being exchangeCode written before the
     * scrip index and followed by a comma. With exchangeCode 1, the indexes 2885 and 500 give
     * "12885,1500,". It then rebuilds sessionKey, clears the loading flag and restarts polling, so
     * loads, pulls and both kinds of sort end up polling the new rows. Null entries are skipped.
     */
    private void buildScripInfo() {
        LogHelper.logError(logTag, "-------getIScripInfo()---------");
        StringBuilder scripKeysString = new StringBuilder();
        try {
            for (int i = 0; i < movers.size(); i++) {
                if (movers.get(i) != null) {
                    scripKeysString.append(exchangeCode + "").append(movers.get(i).getIndex()).append(",");
                }
            }
            scripKeys = scripKeysString.toString();
            computeSessionKey();
            MoversDataTask.loading = false;
            startRefresh();
        } catch (Exception e) {
            new ErrorReporter(getContext()).logException("getIScripInfo()", "Error", e, "DetailedFragmentMktMovers");
            ExceptionLogger.logException(e);
        }

        // Headers and widths depend on conditionCode, so they are redrawn only for the first reply
        // after a condition change.
        if (freshLoad) {
            rebuildHeaders();
            applyColumnWidths();
        }

        // Cleared after the try, so a failure while keying the feed does not leave a sort marked
        // as running.
        sortInProgress = false;
    }

    /**
     * Wires the symbol list and the stats list so they move as one: each forwards its touch events
     * to the other, taps are honoured only on the list the finger was on, and both report scroll
     * state to the polling loop and the floating menu.
     */
    private void setupListListeners(View rootView) {
        moversColumn.setOnTouchListener(new SwipeListener(activity) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // touchSourceView marks the list a gesture started on. The list that gets the real
                // touch forwards it to the other, and when the forwarded event reaches the other
                // list's listener, v differs from touchSourceView, so it is not sent back and the
                // two lists do not loop.
                if (touchSourceView == null) {
                    touchSourceView = v;
                }
                if (v == touchSourceView) {
                    moversData.dispatchTouchEvent(event); //trigger swipe for adjacent ListView passing current MotionEvent

                    // On finger up or cancel the gesture ends: this list becomes activeListView
                    // and touchSourceView is cleared, so the next gesture may start on either
                    // list.
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        activeListView = v;
                        touchSourceView = null; // enable events
                    }
                }
                // Returning false lets the ListView handle the touch as well, so its own scrolling
                // and item clicks still happen.
                return false;
            }
        });
        moversColumn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A forwarded gesture also produces a click on the other list; checking
                // activeListView lets one tap open one action menu.
                if (parent == activeListView) {
                    openScripActions(position);
                }
            }
        });

        // AbsListView keeps one scroll listener, so these replace the ones onCreateView set
        // earlier. They set the scrolling flag that refreshRunnable reads and hide the floating
        // menu while the list moves.
        moversColumn.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    scrolling = false;
                    fabMenu.showMenuButton(true);
                } else {
                    scrolling = true;
                    fabMenu.hideMenuButton(true);
                }
            }

            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem,
                                       final int visibleItemCount, int totalItemCount) {
                if (view != null && view == activeListView && view.getChildAt(0) != null) {
                    // Only the list the user drives updates the pull-to-refresh state, and only
                    // once it has a first child, so scroll events on the mirrored list are ignored
                    // here.
                    ViewUtils2.updateSwipeRefresh(view, pullToRefreshLayout);
                }
            }
        });

        moversData.setOnTouchListener(new SwipeListener(activity) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchSourceView == null) {
                    touchSourceView = v;
                    // Unlike the symbol column, this list becomes activeListView as soon as a
                    // gesture starts on it, not only when it ends.
                    activeListView = v;
                }
                if (v == touchSourceView) {
                    moversColumn.dispatchTouchEvent(event); //trigger swipe for adjacent ListView passing current MotionEvent

                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        activeListView = v;
                        touchSourceView = null; // enable events
                    }
                }
                return false;
            }

        });
        moversData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent == activeListView) {
                    openScripActions(position);
                }
            }
        });
        moversData.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    scrolling = false;
                    fabMenu.showMenuButton(true);
                } else {
                    scrolling = true;
                    fabMenu.hideMenuButton(true);
                }
            }

            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem,
                                       final int visibleItemCount, int totalItemCount) {
                if (view != null && view == activeListView && view.getChildAt(0) != null) {
                    ViewUtils2.updateSwipeRefresh(view, pullToRefreshLayout);
                }
            }
        });
    }

    /**
     * Parses the layout for conditions 4 and 5 (52Week High/Low): a dropped short, an int index,
     * seven strings and a long. The second string goes through Integer.parseInt, so a non-numeric
     * value throws and ends parsing with the records read so far. The fourth (setName) becomes the
     * last price, and the seventh (setOwner) is parsed as the average trade price in onRawResponse
     * before onLoaded overwrites it with the live change value.
     */
    private void parse52WeekRecords(ByteReader reader, int recordCount) {
        try {
            LogHelper.logError(logTag, " record Count 52Week High/Low::" + recordCount);
            movers.clear();
            for (int i = 0; i < recordCount; i++) {
                QuoteData hlData = new QuoteData();
                reader.readShort();
                hlData.setIndex(reader.readInt());
                hlData.setExchange(reader.readPrefixedString());
                hlData.setCount(Integer.parseInt(reader.readPrefixedString()));
                hlData.setKey(reader.readPrefixedString());
                hlData.setName(reader.readPrefixedString());
                hlData.setLabel(reader.readPrefixedString());
                hlData.setMessage(reader.readPrefixedString());
                hlData.setOwner(reader.readPrefixedString());
                hlData.setTimestamp(reader.readLong());
                movers.add(hlData);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * A fling stops polling and marks a load as running; any other state clears the flag and
     * restarts polling at once.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            MoversDataTask.loading = true;
            stopRefresh();
        } else {
            MoversDataTask.loading = false;
            startRefresh();
        }
    }

    /**
     * Polling runs only for a page that is both shown and resumed; any other combination stops it.
     * onResume makes the same check when the page comes back.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            startRefresh();
        } else {
            stopRefresh();
        }
    }

    /**
     * Mirrors horizontal scrolling between the header row and the data block. Android's scrollTo
     * does nothing when the view is already at that position, so the echo from the mirrored view
     * stops after one step.
     */
    @Override
    public void onScrolled(SyncHorizontalScrollView view, int x, int y, int oldx, int oldy) {
        if (view == headerScroller) {
            contentScroller.scrollTo(x, y);
        } else if (view == contentScroller) {
            headerScroller.scrollTo(x, y);
        }
    }

    /**
     * Listens for the local "startOrStopMarketMoversFeed" broadcast. A true "startOrStopFeed"
     * extra clears the loading flag and restarts polling, and a missing or false value stops it,
     * since Bundle.getBoolean defaults to false. An intent with no extras is ignored.
     * onDestroyView unregisters the receiver and clears receiverRegistered.
     */
    private void registerFeedReceiver() {
        broadcastHelper = LocalBroadcastHelper.getInstance(activity);

        feedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle data = intent.getExtras();
                if (data != null) {
                    boolean startFeed = data.getBoolean("startOrStopFeed");
                    if (startFeed) {
                        MoversDataTask.loading = false;
                        startRefresh();
                    } else {
                        stopRefresh();
                    }
                }
            }
        };

        if (!receiverRegistered) {
            broadcastHelper.registerReceiver(feedReceiver, new IntentFilter("startOrStopMarketMoversFeed"));
            receiverRegistered = true;
        }
    }

    /**
     * Rebuilds the menu's pin button from scratch. removeAllMenuButtons runs first, so calling it
     * again after a toggle, as the click handler does, replaces the button instead of adding a
     * second one. Label and icon follow isDefaultView at the time of the call.
     */
    private void setupPinFab() {
        fabMenu.removeAllMenuButtons();

        pinFab = new FloatingActionButton(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pinFab.setLayoutParams(params);
        pinFab.setButtonSize(1);
        pinFab.setColorNormal(orangeColor);

        if (isDefaultView()) {
            pinFab.setLabelText("Unpin this Default Screen");
            pinFab.setImageResource(2131231243);
        } else {
            pinFab.setLabelText("Pin as Default Screen");
            pinFab.setImageResource(2131231242);
        }

        pinFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fabMenu != null && pinFab != null) {
                    fabMenu.close(true);
                }
                // The setting is written first, then setupPinFab reads it back to redraw the
                // label. isDefaultView is read again after both steps, and its negation is what
                // gets tracked.
                togglePinDefaultView();
                setupPinFab();
                boolean newState = !isDefaultView();
                trackPinOrFilter("FAB", newState);
            }
        });
        fabMenu.addMenuButton(pinFab);
    }

    /**
     * position indexes scrips, which lines up with the rows of both adapters. Nothing happens once
     * the fragment is detached, and an out-of-range position or null entry throws and is only
     * logged.
     */
    private void openScripActions(int position) {
        try {
            if (!isAdded()) {
                return;
            }
            IScrip scripInfo = scrips.get(position).scrip;
            if (scripInfo != null) {
                showScripMenu(scripInfo);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Turns condition labels into panel items whose position is the label's MoversCondition value,
     * which onApply later stores as conditionCode. An item is marked when its value equals
     * conditionCode. Code 6, which onApply stores for the non-equity "Top Traded Volume" choice,
     * also marks the VOLUME label.
     */
    private List<SelectableItem> buildConditionItems(List<String> conditionList) {
        List<SelectableItem> optionList = new ArrayList<>();

        for (int i = 0; i < conditionList.size(); i++) {
            SelectableItem item = new SelectableItem();
            item.setLabel(conditionList.get(i));
            if (conditionCode == 6 && conditionList.get(i).equalsIgnoreCase(MoversCondition.getStringFromMoversCondition(MoversCondition.VOLUME))) {
                item.setSelected(true);
            } else if (MoversCondition.fromString(conditionList.get(i)).getValue() == conditionCode) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            item.setPosition(MoversCondition.fromString(conditionList.get(i)).getValue());
            optionList.add(item);
        }
        return optionList;
    }

    /**
     * Opens the trade action list for one scrip and routes the choice. Positions -1 and -2 raise
     * order events 1 and 2 through the static OrderTicket.callback when one is set. Other
     * positions look up the entry's label in chartList and compare it, ignoring case, with the
     * chart, new-watchlist, watchlist and detail-quote strings. A label that matches none does
     * nothing, and a choice arriving after the fragment is detached is ignored.
     */
    private void showScripMenu(final IScrip scrip) {
        TradeDialogs tradeDialog = new TradeDialogs(getActivity());
        tradeDialog.showTradeActionList(new ArrayList<>(), scrip.getSymbol(), scrip, (byte) -1, (byte) -2, true, true);
        tradeDialog.setItemSelectListener(new TradeDialogs.ItemSelectListener() {
            @Override
            public void onItemSelected(ArrayList<StreamSettings> chartList, int selectedPosition) {
                if (!isAdded()) {
                    return;
                }
                // The byte cast keeps -1 and -2 as they are, so they can be compared with byte
                // literals.
                byte selected = (byte) selectedPosition;
                if (selected == -1) {
                    if (OrderTicket.callback != null) {
                        OrderTicket ticket = new OrderTicket();
                        ticket.scrip = scrip;
                        OrderTicket.callback.onOrderEvent((short) 1, ticket);
                    }
                } else if (selected == -2) {
                    OrderListener orderListener = OrderTicket.callback;
                    if (orderListener != null && orderListener != null) {
                        OrderTicket ticket = new OrderTicket();
                        ticket.scrip = scrip;
                        OrderTicket.callback.onOrderEvent((short) 2, ticket);
                    }
                } else if (chartList.get(selected).getLabel().equalsIgnoreCase(getActivity().getResources()
                        .getString(R.string.dialog_list_chart))) {
                    AppHelper2.getInstance().openChartFullScreen(getActivity(), Exchanges.fromInteger(scrip.getExchange().getValue()).toString(), String.valueOf
                            (scrip.getQuantity()), scrip.getSymbol());
                } else if (chartList.get(selected).getLabel().equalsIgnoreCase(getActivity().getResources()
                        .getString(R.string.dialog_list_new_market_watch))) {
                    WatchlistAdder watchlistHelper = new WatchlistAdder(getActivity());
                    watchlistHelper.addScripToNewWatchlist(scrip.getQuantity(), scrip.getExchange().getValue());
                    // Once the scrip is in the watchlist, event 3 carries the scrip code in the
                    // ticket's quantity field and the company in its limitPrice field.
                    watchlistHelper.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                        @Override
                        public void onScripAdded(int scripCode, String company, String exchange, int selectedWatchlistIndex) {
                            if (OrderTicket.callback != null) {
                                OrderTicket ticket = new OrderTicket();
                                ticket.quantity = scripCode;
                                ticket.limitPrice = company;
                                OrderTicket.callback.onOrderEvent((short) 3, ticket);
                            }
                        }
                    });
                } else if (chartList.get(selected).getLabel().equalsIgnoreCase(getActivity().getResources()
                        .getString(R.string.dialog_list_market_watch))) {
                    WatchlistAdder watchlistHelper = new WatchlistAdder(getActivity());
                    watchlistHelper.showWatchlistPicker(scrip.getQuantity(), scrip.getExchange().getValue());
                    watchlistHelper.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                        @Override
                        public void onScripAdded(int scripCode, String company, String exchange, int selectedWatchlistIndex) {
                            if (OrderTicket.callback != null) {
                                OrderTicket ticket = new OrderTicket();
                                ticket.quantity = scripCode;
                                ticket.limitPrice = company;
                                OrderTicket.callback.onOrderEvent((short) 3, ticket);
                            }
                        }
                    });
                } else if (chartList.get(selected).getLabel().equalsIgnoreCase(getActivity().getResources()
                        .getString(R.string.dialog_list_detail_quote))) {
                    // The detail screen gets the scrip as the "ISCRIP_OBJECT" parcelable. It is
                    // added over this screen with a back-stack entry, so back returns here, and
                    // commitAllowingStateLoss lets the commit go through even after the activity
                    // has saved its state.
                    Fragment detailFragment = new DetailQuoteFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ISCRIP_OBJECT", scrip);
                    detailFragment.setArguments(bundle);

                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.frame_container, detailFragment, DetailQuoteFragment.class.getName());
                    transaction.addToBackStack(DetailQuoteFragment.class.getName());
                    transaction.commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Parses the layout for conditions 10 and 11 (OPEN High/Low): a dropped short, an int index,
     * seven strings and a long. The second to fourth strings pass through ViewUtils2.formatString
     * with 2, and the fifth (setName) becomes the last price. highLow is later replaced in
     * onLoaded by the live high (10) or low (11) and parsed as a float in getView.
     */
    private void parseOpenHighLowRecords(ByteReader reader, int recordCount) {
        try {
            LogHelper.logError(logTag, " record Count OPEN High/Low::" + recordCount);
            movers.clear();
            for (int i = 0; i < recordCount; i++) {
                QuoteData data = new QuoteData();
                reader.readShort();

                data.setIndex(reader.readInt());
                data.setExchange(reader.readPrefixedString());
                data.setPrevClose(ViewUtils2.formatString(reader.readPrefixedString(), 2));
                data.setRate(ViewUtils2.formatString(reader.readPrefixedString(), 2));
                data.setHighLow(ViewUtils2.formatString(reader.readPrefixedString(), 2));
                data.setName(reader.readPrefixedString());
                data.setExtra(reader.readPrefixedString());
                data.setRemark(reader.readPrefixedString());
                data.setTimestamp(reader.readLong());

                movers.add(data);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Returns both horizontal scrollers and both lists to the start, except while a sort runs, so
     * a reload caused by a sort keeps the user's place.
     */
    private void scrollToTop() {
        if (headerScroller != null && contentScroller != null && !sortInProgress) {
            headerScroller.scrollTo(0, 0);
            contentScroller.scrollTo(0, 0);
        }
        if (moversData != null && moversColumn != null && !sortInProgress) {
            moversData.smoothScrollToPosition(0);
            moversColumn.smoothScrollToPosition(0);
        }
    }

    /**
     * Holds every stats cell of one row; addStatsColumns decides which of them are attached for
     * the current condition.
     */
    private class StatsViewHolder {
        LinearLayout ltpColumn;
        FontTextView ltpText;
        TextView lttText;
        TextView changeText;
        TextView rsChangeText;
        TextView qtyText;
        TextView turnText;
        TextView openText;
        TextView highText;
        TextView prevCloseText;
        TextView prevHighText;
        TextView todayHighText;
        TextView prevLowText;
        TextView gapText;
        TextView oiPercText;
        TextView oiDiffText;
        TextView oiQtyText;
        TextView decFromHighText;
        TextView decPerHighText;
        TextView emptyText;
    }

    private class MoversViewHolder {
        AutoScrollableTextView symbolText;
        TextView lastTimeText;
        TextView exchangeText;
        TextView optionText;
    }

    /**
     * Backs the scrolling stats block. The row count comes from movers while prices come from
     * scrips at the same position, so the two lists must have the same length; a mismatch throws
     * inside getView, is logged, and the row is returned with its old text.
     */
    private class StatsAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater inflater;

        public StatsAdapter() {
            context = getActivity();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return movers.size();
        }

        @Override
        public Object getItem(int position) {
            return movers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent) {
            try {
                StatsViewHolder holder;
                if (rowView == null) {
                    rowView = inflater.inflate(R.layout.single_row_stats, parent, false);
                    holder = new StatsViewHolder();
                    // feedLayout is a fragment field that is overwritten for each newly inflated
                    // row, and addStatsColumns works on that field, so it must be assigned just
                    // before that call.
                    feedLayout = (LinearLayout) rowView.findViewById(R.id.feedLayout);
                    holder.ltpColumn = (LinearLayout) rowView.findViewById(R.id.ltpColumn);

                    holder.changeText = (TextView) rowView.findViewById(R.id.data_chg);
                    holder.ltpText = (FontTextView) rowView.findViewById(R.id.data_ltp);
                    holder.lttText = (TextView) rowView.findViewById(R.id.data_ltt);
                    holder.rsChangeText = (TextView) rowView.findViewById(R.id.data_rschg);
                    holder.qtyText = (TextView) rowView.findViewById(R.id.data_qty);
                    holder.highText = (TextView) rowView.findViewById(R.id.data_high);
                    holder.openText = (TextView) rowView.findViewById(R.id.data_open);
                    holder.gapText = (TextView) rowView.findViewById(R.id.data_gapUpDown);
                    holder.prevCloseText = (TextView) rowView.findViewById(R.id.data_prevClose);
                    holder.todayHighText = (TextView) rowView.findViewById(R.id.data_todayHigh);
                    holder.prevHighText = (TextView) rowView.findViewById(R.id.data_prevHigh);
                    holder.prevLowText = (TextView) rowView.findViewById(R.id.data_prevLow);
                    holder.turnText = (TextView) rowView.findViewById(R.id.data_turn);
                    holder.oiPercText = (TextView) rowView.findViewById(R.id.data_oi_perc);
                    holder.oiDiffText = (TextView) rowView.findViewById(R.id.data_oi_diff);
                    holder.oiQtyText = (TextView) rowView.findViewById(R.id.data_oi_qty);
                    holder.decFromHighText = (TextView) rowView.findViewById(R.id.data_decreaseFromHigh);
                    holder.decPerHighText = (TextView) rowView.findViewById(R.id.data_decreasePerHigh);
                    holder.emptyText = (TextView) rowView.findViewById(R.id.data_empty);

                    // Cells are attached once per inflated row, using conditionCode at that
                    // moment. refreshAdapters sets a new adapter on freshLoad, and a new adapter
                    // makes the ListView inflate its rows again, so rows laid out for an older
                    // condition are not reused.
                    addStatsColumns(holder);
                    rowView.setTag(holder);
                } else {
                    holder = (StatsViewHolder) rowView.getTag();
                }

                // Rows alternate two background colours by even and odd position, with a different
                // pair for theme 0 and for any other theme.
                if (ThemeManager.currentTheme == 0) {
                    if (position % 2 == 0) {
                        rowView.setBackgroundColor(ContextCompat.getColor(activity, R.color.offWhite2));
                    } else {
                        rowView.setBackgroundColor(ContextCompat.getColor(activity, R.color.whiteColor));
                    }
                } else {
                    if (position % 2 == 0) {
                        rowView.setBackgroundColor(ContextCompat.getColor(activity, com.cynolin.uao.R.color.black));
                    } else {
                        rowView.setBackgroundColor(ContextCompat.getColor(activity, R.color.black3));
                    }
                }

                MarketData data = scrips.get(position).quote;
                QuoteData moversData = movers.get(position);
                holder.ltpText.setText(data.formatLastPrice());
                // A last-trade time of 0 is shown as an empty cell rather than as a formatted
                // zero.
                if (data.getLastTradeTime() == 0L) {
                    holder.lttText.setText("");
                } else {
                    holder.lttText.setText(AppHelper2.getInstance().formatDate(data.getLastTradeTime(), "dd MMM HH:mm:ss"));
                }

                // Price colouring has its own try, so a failure there still lets the condition
                // cells below be filled.
                try {
                    AppHelper2.getInstance().setPriceChangeColor(context, data.getLastPrice(), data.rangeValue, data.lastPrice, data.getPrecision(), holder.ltpText, false);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }

                // Fills the cells for the current condition; which of them are visible and in what
                // order is set by addStatsColumns.
                switch (conditionCode) {
                    case 1:
                    case 2:
                        holder.rsChangeText.setText(data.formatChange());
                        holder.changeText.setText(data.formatChange());
                        holder.qtyText.setText(data.formatVolumeTraded());
                        break;
                    case 3:
                    case 6:
                    case 9:
                        holder.qtyText.setText(data.formatVolumeTraded());
                        holder.turnText.setText(moversData.getQuantity());
                        holder.rsChangeText.setText(data.formatChange());
                        holder.changeText.setText(data.formatChange());
                        break;
                    case 4:
                    case 5:
                        String high;
                        // Condition 4 compares against the quote's average price and 5 against its
                        // lower limit. When that value is empty or "N/A", the record's key string
                        // is used instead.
                        if (conditionCode == 4) {
                            if (!TextUtils.isEmpty(data.formatAveragePrice()) && !data.formatAveragePrice().equalsIgnoreCase("N/A")) {
                                holder.highText.setText(data.formatAveragePrice());
                                high = data.formatAveragePrice();
                            } else {
                                holder.highText.setText(ViewUtils2.formatString(moversData.getKey(), 2));
                                high = moversData.getKey();
                            }
                        } else {
                            if (!TextUtils.isEmpty(data.formatLowerLimit()) && !data.formatLowerLimit().equalsIgnoreCase("N/A")) {
                                holder.highText.setText(data.formatLowerLimit());
                                high = data.formatLowerLimit();
                            } else {
                                holder.highText.setText(ViewUtils2.formatString(moversData.getKey(), 2));
                                high = moversData.getKey();
                            }
                        }
                        if (!TextUtils.isEmpty(high)) {
                            // With a last price of 95 and a reference of 100, highDiff is -5, the
                            // change cell shows -5 / 100 × 100 = -5.00 and the absolute cell
                            // -5.00. A reference of 0 does not throw, because float division by
                            // zero gives an infinite or NaN value.
                            float highFloat = Float.parseFloat(high);
                            float highDiff = data.lastPrice - highFloat;
                            holder.changeText.setText(ViewUtils2.formatFloat(highDiff / highFloat * 100.0F, 2));
                            holder.rsChangeText.setText(ViewUtils2.formatFloat(highDiff, 2));
                            holder.qtyText.setText(data.formatVolumeTraded());
                        }

                        break;
                    case 7:
                    case 8:
                        if (!TextUtils.isEmpty(moversData.getVolume())) {
                            // The volume string is parsed as a float and formatted with
                            // formatTradedValue, so a non-numeric value throws to the outer catch.
                            // The close and open strings, which onLoaded refreshes from the live
                            // change, fill the two change cells.
                            holder.oiDiffText.setText(AppConfig.getInstance().formatTradedValue(Float.parseFloat(moversData.getVolume())));
                            holder.oiPercText.setText(ViewUtils2.formatString(moversData.getChange(), 2));
                            holder.oiQtyText.setText(moversData.getValue());

                            holder.changeText.setText(moversData.getClose());
                            holder.rsChangeText.setText(moversData.getOpen());
                            holder.qtyText.setText(data.formatVolumeTraded());
                        }
                        break;
                    case 10:
                    case 11:
                        if (!TextUtils.isEmpty(moversData.getHighLow())) {
                            holder.prevCloseText.setText(moversData.getPrevClose());
                            holder.openText.setText(moversData.getRate());
                            holder.highText.setText(moversData.getHighLow());
                            holder.changeText.setText(data.formatChange());

                            // For condition 10, a last price of 98 and highLow of 100 give 98 −
                            // 100 = −2.00 and −2 / 100 × 100 = −2.00. For 11, onLoaded puts the
                            // live low in highLow, so a low of 90 and a price of 99 show 9.00 and
                            // 10.00.
                            float decreaseFromHigh = data.lastPrice - Float.parseFloat(moversData.getHighLow());
                            holder.decFromHighText.setText(ViewUtils2.formatFloat(decreaseFromHigh, 2));
                            float decreasePerHigh = decreaseFromHigh / Float.parseFloat(moversData.getHighLow()) * 100.0F;
                            holder.decPerHighText.setText(ViewUtils2.formatFloat(decreasePerHigh, 2));
                        }
                        break;
                    case 12:
                    case 13:
                        // Gap rows read their cells from movers only; onLoaded keeps price and
                        // unit current from the live quotes.
                        holder.gapText.setText(ViewUtils2.formatString(moversData.getTitle(), 2));
                        holder.changeText.setText(moversData.getPrice());
                        holder.todayHighText.setText(moversData.getUnit());
                        holder.prevLowText.setText(moversData.getSource());
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return rowView;
        }

        /**
         * Attaches the cells for the current condition in the same order rebuildHeaders uses for
         * the header row, so each cell sits under its header. For example, equity condition 9
         * gives price, volume, turnover, change, absolute change and the spacer. Equity handles
         * 1–5 and 9–13 and the other segments 1–3 and 6–8; a code with no case leaves only the
         * price column.
         */
        private void addStatsColumns(StatsViewHolder holder) {
            feedLayout.removeAllViews();
            if (equityMode) {
                feedLayout.addView(holder.ltpColumn);
                switch (conditionCode) {
                    case 1:
                    case 2:
                        feedLayout.addView(holder.changeText);
                        feedLayout.addView(holder.rsChangeText);
                        feedLayout.addView(holder.qtyText);
                        feedLayout.addView(holder.emptyText);
                        break;
                    case 3:
                        feedLayout.addView(holder.turnText);
                        feedLayout.addView(holder.qtyText);
                        feedLayout.addView(holder.changeText);
                        feedLayout.addView(holder.rsChangeText);
                        feedLayout.addView(holder.emptyText);
                        break;
                    case 4:
                    case 5:
                        feedLayout.addView(holder.highText);
                        feedLayout.addView(holder.changeText);
                        feedLayout.addView(holder.rsChangeText);
                        feedLayout.addView(holder.qtyText);
                        feedLayout.addView(holder.emptyText);
                        break;
                    case 9:
                        feedLayout.addView(holder.qtyText);
                        feedLayout.addView(holder.turnText);
                        feedLayout.addView(holder.changeText);
                        feedLayout.addView(holder.rsChangeText);
                        feedLayout.addView(holder.emptyText);
                        break;
                    case 10:
                    case 11:
                        feedLayout.addView(holder.openText);
                        feedLayout.addView(holder.highText);
                        feedLayout.addView(holder.prevCloseText);
                        feedLayout.addView(holder.changeText);
                        feedLayout.addView(holder.decFromHighText);
                        feedLayout.addView(holder.decPerHighText);
                        feedLayout.addView(holder.emptyText);
                        break;
                    case 12:
                    case 13:
                        feedLayout.addView(holder.gapText);
                        feedLayout.addView(holder.changeText);
                        feedLayout.addView(holder.prevLowText);
                        feedLayout.addView(holder.todayHighText);
                        feedLayout.addView(holder.emptyText);
                        break;
                    default:
                        break;
                }
            } else {
                feedLayout.addView(holder.ltpColumn);
                switch (conditionCode) {
                    case 1:
                    case 2:
                        feedLayout.addView(holder.changeText);
                        feedLayout.addView(holder.rsChangeText);
                        feedLayout.addView(holder.qtyText);
                        feedLayout.addView(holder.emptyText);
                        break;
                    case 3:
                        feedLayout.addView(holder.turnText);
                        feedLayout.addView(holder.qtyText);
                        feedLayout.addView(holder.changeText);
                        feedLayout.addView(holder.rsChangeText);
                        feedLayout.addView(holder.emptyText);
                        break;
                    case 6:
                        feedLayout.addView(holder.qtyText);
                        feedLayout.addView(holder.turnText);
                        feedLayout.addView(holder.changeText);
                        feedLayout.addView(holder.rsChangeText);
                        feedLayout.addView(holder.emptyText);
                        break;
                    case 7:
                    case 8:
                        feedLayout.addView(holder.oiPercText);
                        feedLayout.addView(holder.oiDiffText);
                        feedLayout.addView(holder.changeText);
                        feedLayout.addView(holder.rsChangeText);
                        feedLayout.addView(holder.qtyText);
                        feedLayout.addView(holder.emptyText);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Backs the fixed symbol column. Its count comes from movers like StatsAdapter, but text comes
     * from scrips, and the bounds check leaves a row's old text in place when scrips is shorter.
     */
    private class MoversAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater inflater;

        public MoversAdapter() {
            context = getActivity();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return movers.size();
        }

        @Override
        public Object getItem(int position) {
            return movers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent) {
            MoversViewHolder holder;
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.single_row_scrip_movers, parent, false);
                holder = new MoversViewHolder();
                holder.symbolText = (AutoScrollableTextView) rowView.findViewById(R.id.scripSymbol);
                holder.lastTimeText = (TextView) rowView.findViewById(R.id.lastTime);
                holder.exchangeText = (TextView) rowView.findViewById(R.id.Scripexchange);
                holder.optionText = (TextView) rowView.findViewById(R.id.optTypewithStrikePrice);
                rowView.setTag(holder);
            } else {
                holder = (MoversViewHolder) rowView.getTag();
            }

            if (ThemeManager.currentTheme == 0) {
                if (position % 2 == 0) {
                    rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.offWhite2));
                } else {
                    rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.whiteColor));
                }
            } else {
                if (position % 2 == 0) {
                    rowView.setBackgroundColor(ContextCompat.getColor(context, com.cynolin.uao.R.color.black));
                } else {
                    rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.black3));
                }
            }

            try {
                if (scrips != null && !(position < 0 || position >= scrips.size()) && scrips.get(position) != null) {
                    QuoteHolder scrip = scrips.get(position);
                    holder.symbolText.setText(scrip.scrip.getScripCode());

                    // Cash scrips get no expiry line. Anything else is cast to
                    // DerivativesScripInfo for its expiry date and option label, and an object of
                    // another type throws here and is logged.
                    if (scrip.scrip.getPriceData() == ExchangeSegment.CASH) {
                        holder.optionText.setText("");
                    } else {
                        holder.optionText.setText(AppConfig.getInstance().formatDate(((DerivativesScripInfo) scrip.scrip).getExpiryTime(), "dd-MMM-yyyy") + " " + ((DerivativesScripInfo) scrip.scrip).getOptionLabel());
                    }
                    holder.exchangeText.setText(Exchanges.getExchangeString(scrip.scrip.getExchange().getValue(), false));

                    holder.exchangeText.setTextColor(AppHelper2.getInstance().getExchangeColor(scrip.scrip.getExchange().getValue(), context));
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return rowView;
        }
    }

    private void readArgumentsAndSetup() {
        try {
            if (getArguments() != null) {
                // segment picks the default exchange, and the exchange then picks which condition
                // list applies. When the arguments lack a segment, it is null here, and the catch
                // below logs the failure and skips the rest of the setup.
                if (segment.equalsIgnoreCase("EQUITY")) {
                    exchangeCode = Exchanges.NC.getValue();
                } else if (segment.equalsIgnoreCase("DERIVATIVES")) {
                    exchangeCode = Exchanges.NF.getValue();
                } else if (segment.equalsIgnoreCase("COMMODITY")) {
                    exchangeCode = Exchanges.MX.getValue();
                }
                if (exchangeCode == Exchanges.NC.getValue() || exchangeCode == Exchanges.BC.getValue()) {
                    allowedSegments = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.eqOptions)));
                } else if (exchangeCode == Exchanges.NF.getValue() || exchangeCode == Exchanges.BF.getValue()) {
                    fo = true;
                    allowedSegments = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.foOptions)));
                } else {
                    allowedSegments = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.commOptions)));
                }

                // restore the last filter used for this segment
                savedFilterMap = SharedPrefs.getInstance(getContext()).getLastVisitedMm();
                if (savedFilterMap.size() > 0) {
                    if (savedFilterMap.containsKey(segment)) {
                        // A saved filter overrides the defaults. Every value but strOption is
                        // parsed as an int, so a missing or malformed entry throws and lands in
                        // the catch below, skipping the setup that follows.
                        exchangeCode = Integer.parseInt(savedFilterMap.get(segment).get("Exchange"));
                        conditionCode = Integer.parseInt(savedFilterMap.get(segment).get("Condition"));
                        optionFilterName = savedFilterMap.get(segment).get("strOption");
                        indicesPosition = Integer.parseInt(savedFilterMap.get(segment).get("IndicesPosition"));
                        optionTypePosition = Integer.parseInt(savedFilterMap.get(segment).get("GroupPosition"));
                    }
                }

                // Each segment shows only its own filter controls. Equity and derivatives start
                // their first load at the end of the spinner chain (exchange spinner, then index
                // list, or option type and group), while commodity has no spinners and loads at
                // once with option type 6. For derivatives, both setupExchangeSpinner and
                // setupGroupSpinner end in fetchMovers, so two requests are started during setup.
                if (segment.equals("EQUITY")) {
                    equityMode = true;
                    exchangesText.setVisibility(View.VISIBLE);
                    groupText.setVisibility(View.GONE);
                    indicesText.setVisibility(View.VISIBLE);
                    cpTypeText.setVisibility(View.GONE);
                    mcxText.setVisibility(View.GONE);
                    marketStatsUrl = "https://feed.example/skmobtiger/service/marketStats/getMktStats/";
                    setupExchangeSpinner();
                } else if (segment.equals("DERIVATIVES")) {
                    equityMode = false;
                    exchangesText.setVisibility(View.VISIBLE);
                    cpTypeText.setVisibility(View.VISIBLE);
                    groupText.setVisibility(View.VISIBLE);
                    indicesText.setVisibility(View.GONE);
                    mcxText.setVisibility(View.GONE);
                    marketStatsUrl = "https://feed.example/skmobtiger/service/marketStats/getMktStats/";
                    setupExchangeSpinner();
                    setupOptionTypeSpinner();
                } else {
                    equityMode = false;
                    exchangesText.setVisibility(View.GONE);
                    groupText.setVisibility(View.GONE);
                    indicesText.setVisibility(View.GONE);
                    cpTypeText.setVisibility(View.GONE);
                    mcxText.setVisibility(View.VISIBLE);
                    marketStatsUrl = "https://feed.example/skmobtiger/service/marketStats/getMktStats/";
                    optionType = 6; //commodity set
                    fetchMovers();
                }

                // Headers are drawn now so the screen has them before the first reply;
                // onRawResponse draws them again on freshLoad.
                rebuildHeaders();
                applyColumnWidths();

                if (isAdded()) {
                    // The banner uses the same title-casing as the analytics label, so an empty
                    // name reads "Top Gainers Filter Applied".
                    String value = TextUtils.isEmpty(optionFilterName) ? "Top Gainers" : optionFilterName;
                    String titleCase = AppHelper2.getInstance().toTitleCase(value);
                    titleCase = titleCase.replace(" Oi", " OI");
                    filterAppliedText.setText(titleCase + " Filter Applied");
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getContext()).logException("getAndSetDataFromBundles()", "Error", e, "DetailedFragmentMktMovers");
        }
    }

    /**
     * Gives the symbol header and the symbol list the same width, small_scripname_mw_width for
     * equity and mw_scripname_width otherwise, so the fixed column lines up with its header.
     */
    private void applyColumnWidths() {
        ViewGroup.LayoutParams paramsHeader = scripHeaderLayout.getLayoutParams();
        ViewGroup.LayoutParams paramsSymbol = moversColumn.getLayoutParams();

        if (equityMode) {
            paramsHeader.width = (int) getActivity().getResources().getDimension(R.dimen.small_scripname_mw_width);
            paramsSymbol.width = (int) getResources().getDimension(R.dimen.small_scripname_mw_width);
            scripHeaderLayout.setLayoutParams(paramsHeader);
            scripHeaderLayout.requestLayout();

            moversColumn.setLayoutParams(paramsSymbol);
            moversColumn.requestLayout();
        } else {
            paramsHeader.width = (int) getActivity().getResources().getDimension(R.dimen.mw_scripname_width);
            paramsSymbol.width = (int) getResources().getDimension(R.dimen.mw_scripname_width);
            scripHeaderLayout.setLayoutParams(paramsHeader);
            scripHeaderLayout.requestLayout();

            moversColumn.setLayoutParams(paramsSymbol);
            moversColumn.requestLayout();
        }
    }

    /**
     * Rebuilds the header row for conditionCode and draws the default sort arrow, presetting that
     * column's toggle to match it. Cases 10–13 also set sortOrder. Cases 10 and 11 relabel the two
     * decrease headers, and 12 and 13 relabel the shared prevLowHeader and todayHighHeader, so
     * these views carry different text per condition. A code with no case leaves the row empty.
     */
    private void rebuildHeaders() {
        headerList.removeAllViews();
        if (equityMode) {
            switch (conditionCode) {
                case 1:
                    headerList.addView(ltpHeader);
                    headerList.addView(changeHeader);
                    headerList.addView(rsChgHeader);
                    headerList.addView(volumeHeader);
                    headerList.addView(emptyView);
                    chgSortState = 1;
                    setHeaderArrow(changeHeader, (byte) 1);
                    break;
                case 2:
                    headerList.addView(ltpHeader);
                    headerList.addView(changeHeader);
                    headerList.addView(rsChgHeader);
                    headerList.addView(volumeHeader);
                    headerList.addView(emptyView);
                    chgSortState = 0;
                    setHeaderArrow(changeHeader, (byte) 0);
                    break;
                case 3:
                    headerList.addView(ltpHeader);
                    headerList.addView(turnoverHeader);
                    headerList.addView(volumeHeader);
                    headerList.addView(changeHeader);
                    headerList.addView(rsChgHeader);
                    headerList.addView(emptyView);
                    turnoverSortState = 1;
                    setHeaderArrow(turnoverHeader, (byte) 1);
                    break;
                case 4:
                    headerList.addView(ltpHeader);
                    // One header view serves both 52-week conditions; only its text differs
                    // between 4 and 5.
                    highLowHeader.setText("52 Week\nHigh");
                    headerList.addView(highLowHeader);
                    headerList.addView(changeHeader);
                    headerList.addView(rsChgHeader);
                    headerList.addView(volumeHeader);
                    headerList.addView(emptyView);
                    chgSortState = 1;
                    setHeaderArrow(changeHeader, (byte) 1);
                    break;
                case 5:
                    headerList.addView(ltpHeader);
                    highLowHeader.setText("52 Week\nLow");
                    headerList.addView(highLowHeader);
                    headerList.addView(changeHeader);
                    headerList.addView(rsChgHeader);
                    headerList.addView(volumeHeader);
                    headerList.addView(emptyView);
                    chgSortState = 0;
                    setHeaderArrow(changeHeader, (byte) 0);
                    break;
                case 9:
                    headerList.addView(ltpHeader);
                    headerList.addView(volumeHeader);
                    headerList.addView(turnoverHeader);
                    headerList.addView(changeHeader);
                    headerList.addView(rsChgHeader);
                    headerList.addView(emptyView);
                    vlmSortState = 1;
                    setHeaderArrow(volumeHeader, (byte) 1);
                    break;
                case 10:
                    headerList.addView(ltpHeader);
                    headerList.addView(openHeader);
                    headerList.addView(highHeader);
                    headerList.addView(prevCloseHeader);
                    headerList.addView(changeHeader);

                    decreaseFromHighHeader.setText(getString(R.string.decrease_from_high));
                    decreasePerHighHeader.setText(getString(R.string.decrease_per_high));

                    headerList.addView(decreaseFromHighHeader);
                    headerList.addView(decreasePerHighHeader);
                    chgSortState = 0;
                    sortOrder = 0;
                    setHeaderArrow(decreasePerHighHeader, (byte) 0);
                    break;
                case 11:
                    headerList.addView(ltpHeader);
                    headerList.addView(openHeader);
                    headerList.addView(lowHeader);
                    headerList.addView(prevCloseHeader);
                    headerList.addView(changeHeader);

                    decreaseFromHighHeader.setText(getString(R.string.increase_from_low));
                    decreasePerHighHeader.setText(getString(R.string.increase_per_low));

                    headerList.addView(decreaseFromHighHeader);
                    headerList.addView(decreasePerHighHeader);
                    chgSortState = 1;
                    sortOrder = 1;
                    setHeaderArrow(decreasePerHighHeader, (byte) 1);
                    break;
                case 12:
                    headerList.addView(ltpHeader);
                    headerList.addView(gapUpHeader);
                    headerList.addView(changeHeader);
                    // Condition 12 gives the shared headers prevDayHigh and todayLow text. onClick
                    // reads todayHighHeader's text to choose field 12 (todayHigh text) or 13
                    // (anything else).
                    prevLowHeader.setText(getString(R.string.prevDayHigh));
                    headerList.addView(prevLowHeader);
                    todayHighHeader.setText(getString(R.string.todayLow));
                    headerList.addView(todayHighHeader);
                    gapUpSortState = 1;
                    sortOrder = 1;
                    setHeaderArrow(gapUpHeader, (byte) 1);
                    break;
                case 13:
                    headerList.addView(ltpHeader);
                    headerList.addView(gapDownHeader);
                    headerList.addView(changeHeader);
                    prevLowHeader.setText(getString(R.string.prevLow));
                    headerList.addView(prevLowHeader);
                    todayHighHeader.setText(getString(R.string.todayHigh));
                    headerList.addView(todayHighHeader);
                    gapDownSortState = 0;
                    sortOrder = 0;
                    setHeaderArrow(gapDownHeader, (byte) 0);
                    break;
                default:
                    break;
            }
        } else {
            switch (conditionCode) {
                case 1:
                    headerList.addView(ltpHeader);
                    headerList.addView(changeHeader);
                    headerList.addView(rsChgHeader);
                    headerList.addView(volumeHeader);
                    headerList.addView(emptyView);
                    chgSortState = 1;
                    setHeaderArrow(changeHeader, (byte) 1);
                    break;
                case 2:
                    headerList.addView(ltpHeader);
                    headerList.addView(changeHeader);
                    headerList.addView(rsChgHeader);
                    headerList.addView(volumeHeader);
                    headerList.addView(emptyView);
                    chgSortState = 0;
                    setHeaderArrow(changeHeader, (byte) 0);
                    break;
                case 3:
                    headerList.addView(ltpHeader);
                    headerList.addView(turnoverHeader);
                    headerList.addView(volumeHeader);
                    headerList.addView(changeHeader);
                    headerList.addView(rsChgHeader);
                    headerList.addView(emptyView);
                    turnoverSortState = 1;
                    setHeaderArrow(turnoverHeader, (byte) 1);
                    break;
                case 6:
                    headerList.addView(ltpHeader);
                    headerList.addView(volumeHeader);
                    headerList.addView(turnoverHeader);
                    headerList.addView(changeHeader);
                    headerList.addView(rsChgHeader);
                    headerList.addView(emptyView);
                    vlmSortState = 1;
                    setHeaderArrow(volumeHeader, (byte) 1);
                    break;
                case 7:
                    headerList.addView(ltpHeader);
                    headerList.addView(oiChangeHeader);
                    headerList.addView(oiQtyHeader);
                    headerList.addView(changeHeader);
                    headerList.addView(rsChgHeader);
                    headerList.addView(volumeHeader);
                    headerList.addView(emptyView);
                    oiCurSortState = 1;
                    setHeaderArrow(oiChangeHeader, (byte) 1);
                    break;
                case 8:
                    headerList.addView(ltpHeader);
                    headerList.addView(oiChangeHeader);
                    headerList.addView(oiQtyHeader);
                    headerList.addView(changeHeader);
                    headerList.addView(rsChgHeader);
                    headerList.addView(volumeHeader);
                    headerList.addView(emptyView);
                    oiCurSortState = 0;
                    setHeaderArrow(oiChangeHeader, (byte) 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears every header's icon first, so only one header shows a direction. State 0 gets the
     * drawable held as upArrow (getSortIcon with 1), and any other state the one held as dnArrow
     * (getSortIcon with 2).
     */
    private void setHeaderArrow(TextView view, byte sortState) {
        resetHeaderIcons();
        Drawable dnArrow = ContextCompat.getDrawable(getContext(), AppConfig.getInstance().getSortIcon((byte) 2));
        Drawable upArrow = ContextCompat.getDrawable(getContext(), AppConfig.getInstance().getSortIcon((byte) 1));
        if (sortState == 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, upArrow, null);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, dnArrow, null);
        }
    }

    /**
     * Puts the neutral icon on each header, including those not in the current row, since
     * rebuildHeaders attaches different subsets per condition.
     */
    private void resetHeaderIcons() {
        Drawable defaultIcon = ContextCompat.getDrawable(getContext(), AppConfig.getInstance().getSortIcon((byte) 0));
        scripHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
        ltpHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
        changeHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
        rsChgHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
        highLowHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
        volumeHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
        oiQtyHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
        oiCurrentHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
        oiChangeHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
        scripHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
        turnoverHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
        todayHighHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
        gapUpHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
        gapDownHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
        openHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
        lowHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
        prevCloseHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
        prevLowHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
        highHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
        decreasePerHighHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
        decreaseFromHighHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultIcon, null);
    }

    /**
     * Pins or unpins this segment as the default screen. Pinning writes the segment's code (103,
     * 104 or 106) both to UserSession.serverPort and to the DefaultView setting, and unpinning
     * writes 0 to both. The toast names the segment through the prefix chosen above, and any
     * failure is only logged.
     */
    private void togglePinDefaultView() {
        try {
            String prepend = "";
            if (segment.equalsIgnoreCase("EQUITY")) {
                prepend = "Equity - ";
            } else if (segment.equalsIgnoreCase("DERIVATIVES")) {
                prepend = "Derivatives - ";
            } else if (segment.equalsIgnoreCase("COMMODITY")) {
                prepend = "Commodity - ";
            }
            preferenceMap = SharedPrefsGeneric.getInstance(getContext()).getSettingsInfo();
            if (!isDefaultView()) {

                if (segment.equalsIgnoreCase("EQUITY")) {
                    UserSession.serverPort = 103;
                } else if (segment.equalsIgnoreCase("DERIVATIVES")) {
                    UserSession.serverPort = 104;
                } else if (segment.equalsIgnoreCase("COMMODITY")) {
                    UserSession.serverPort = 106;
                }
                preferenceMap.put("DefaultView", String.valueOf(UserSession.serverPort));
                SharedPrefsGeneric.getInstance(getContext()).saveSettingsInfo(getActivity(), preferenceMap);
                AppHelper2.getInstance().showToast(getActivity(), (prepend + "Market Stats has been pinned as Default Screen"), 0);
            } else {
                UserSession.serverPort = 0;
                preferenceMap.put("DefaultView", String.valueOf(0));
                SharedPrefsGeneric.getInstance(getContext()).saveSettingsInfo(getActivity(), preferenceMap);
                AppHelper2.getInstance().showToast(getActivity(), (prepend + "Market Stats has been unpinned as Default Screen"), 0);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Fills the exchange popup from the exchange_equity array and selects entry 0 or 1. In F&O
     * mode, 1 is chosen only for BF; otherwise 0 is chosen only for NC. The popup is a quarter of
     * the screen wide. It then continues the setup chain: equity builds its index list and other
     * segments fetch at once.
     */
    private void setupExchangeSpinner() {
        exchangeNames = getActivity().getResources().getStringArray(R.array.exchange_equity);
        List<String> exchanges = Arrays.asList(exchangeNames);
        exchangeAdapter = new DropdownAdapter(getActivity(), exchanges);
        exchangePopup.setAdapter(exchangeAdapter);
        exchangePopup.setAnchorView(exchangesText);
        exchangePopup.setModal(true);

        if (fo) {
            if (exchangeCode == Exchanges.BF.getValue()) {
                exchangePopup.setSelection(1);
                exchangesText.setText(exchanges.get(1));
                exchangeAdapter.setSelectedPosition(1);
            } else {
                exchangePopup.setSelection(0);
                exchangesText.setText(exchanges.get(0));
                exchangeAdapter.setSelectedPosition(0);
            }
        } else {
            if (exchangeCode == Exchanges.NC.getValue()) {
                exchangePopup.setSelection(0);
                exchangesText.setText(exchanges.get(0));
                exchangeAdapter.setSelectedPosition(0);
            } else {
                exchangePopup.setSelection(1);
                exchangesText.setText(exchanges.get(1));
                exchangeAdapter.setSelectedPosition(1);
            }
        }

        exchangePopup.setWidth(AppHelper2.getInstance().getScreenWidth(getActivity()) / 4);
        if (equityMode) {
            setupScripFilter();
        } else {
            fetchMovers();
        }
    }

    /**
     * Restores the option type from optionTypePosition: 0 futures, 1 call, 2 put. Other positions
     * keep the previous optionType, and a position outside the array makes optionTypes.get throw.
     * It ends by building the group spinner, which starts the load.
     */
    private void setupOptionTypeSpinner() {
        cpTypeValues = getActivity().getResources().getStringArray(R.array.fo_cp_type);
        List<String> optionTypes = Arrays.asList(cpTypeValues);
        optionTypeAdapter = new DropdownAdapter(getContext(), optionTypes);
        optionTypePopup.setAdapter(optionTypeAdapter);
        optionTypePopup.setWidth(AppHelper2.getInstance().getScreenWidth(getActivity()) / 2);
        optionTypePopup.setAnchorView(cpTypeText);
        optionTypePopup.setModal(true);
        optionTypePopup.setSelection(optionTypePosition);
        optionTypeAdapter.setSelectedPosition(optionTypePosition);
        cpTypeText.setText(optionTypes.get(optionTypePosition));

        if (optionTypePosition == 0) {
            optionType = (short) OptionType.FUT.getValue();
        } else if (optionTypePosition == 1) {
            optionType = (short) OptionType.CE.getValue();
        } else if (optionTypePosition == 2) {
            optionType = (short) OptionType.PE.getValue();
        }
        setupGroupSpinner();
    }

    /**
     * Chooses the group list by exchange. For the F&O list, the group index and index code both
     * take indicesPosition, which also selects the popup entry, so that position must lie inside
     * the chosen array or groups.get throws.
     */
    private void setupGroupSpinner() {
        if (exchangeCode == Exchanges.NC.getValue()) {
            groupArrays = getActivity().getResources().getStringArray(R.array.NC_group_arrays);
        } else if (exchangeCode == Exchanges.BC.getValue()) {
            groupArrays = getActivity().getResources().getStringArray(R.array.BC_group_arrays);
        } else { //F & O Set
            groupArrays = getActivity().getResources().getStringArray(R.array.fo_indices_array);
            groupIndex = indicesCode = indicesPosition;
        }
        final List<String> groups = Arrays.asList(groupArrays);
        groupAdapter = new DropdownAdapter(getContext(), groups);
        groupPopup.setAdapter(groupAdapter);
        groupPopup.setAnchorView(groupText);
        groupPopup.setWidth(AppHelper2.getInstance().getScreenWidth(getActivity()) / 2);
        groupPopup.setModal(true);
        groupPopup.setSelection(indicesPosition);
        groupAdapter.setSelectedPosition(indicesPosition);
        groupText.setText(groups.get(indicesPosition));
        fetchMovers();
    }

    /**
     * Builds the equity index list for the current exchange with a synthetic "All" entry of size 0
     * at position 0; an entry's getSize value is the index code sent, so "All" sends 0. A null
     * list from the repository leaves the previous adapter and code in place. The saved position
     * is applied inside a try, so a position too large for the new exchange's list is only logged.
     * It ends in fetchMovers.
     */
    private void setupScripFilter() {
        TradeRecord indice = new TradeRecord();
        indice.setSize(0);
        indice.setTradeSymbol("All");
        indicesList = ScripRepository.getInstance().getIndicesForMovers(getContext(), exchangeCode);

        if (indicesList != null) {
            indicesList.add(0, indice);

            indicesAdapter = new SpinnerItemAdapter(getContext(), indicesList);
            indicesPopup.setHeight(AppHelper2.getInstance().getDisplayHeight(activity) / 2);
            indicesPopup.setWidth(AppHelper2.getInstance().getScreenWidth(activity) / 2);
            indicesPopup.setAnchorView(indicesText);
            indicesPopup.setModal(true);
            indicesAdapter.setSelectedPosition(indicesPosition);
            indicesPopup.setAdapter(indicesAdapter);

            try {
                indicesText.setText(indicesList.get(indicesPosition).getTradeSymbol());
                indicesCode = indicesList.get(indicesPosition).getSize();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        if (!indicesLoaded) {
            indicesLoaded = true;
        }

        fetchMovers();
    }

    /**
     * Shows the empty message and hides both lists when scrips is empty, and the reverse
     * otherwise. Both lists are switched together so the two columns stay paired.
     */
    private void updateEmptyView() {
        if (scrips.size() > 0) {
            if (emptyListView != null) {
                emptyListView.setVisibility(View.GONE);
            }
            if (moversColumn != null && moversData != null) {
                moversColumn.setVisibility(View.VISIBLE);
                moversData.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyListView != null) {
                emptyListView.setVisibility(View.VISIBLE);
            }
            if (moversColumn != null && moversData != null) {
                moversColumn.setVisibility(View.GONE);
                moversData.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses the layout for conditions 7 and 8 (OI Increase/Decrease): a dropped short, an int
     * index, then eight strings. The second (setName) becomes the last price, close and open are
     * replaced in onLoaded by the live change, and volume, change and value fill the OI cells in
     * getView.
     */
    private void parseOiChangeRecords(ByteReader reader, int recordCount) {
        try {
            LogHelper.logError(logTag, " record Count OI Increase/Decrease::" + recordCount);
            movers.clear();
            for (int i = 0; i < recordCount; i++) {
                QuoteData data = new QuoteData();
                reader.readShort();

                data.setIndex(reader.readInt());
                data.setExchange(reader.readPrefixedString());
                data.setName(reader.readPrefixedString());
                data.setRate(reader.readPrefixedString());
                data.setOpen(reader.readPrefixedString());
                data.setClose(reader.readPrefixedString());
                data.setChange(reader.readPrefixedString());
                data.setVolume(reader.readPrefixedString());
                data.setValue(reader.readPrefixedString());
                data.setSymbol(reader.readPrefixedString());
                movers.add(data);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Puts scrips into the order of movers by matching each mover's index with a scrip's
     * getQuantity(), taking the first match. The work is quadratic, so 50 rows cost up to 2,500
     * comparisons. A mover with no matching scrip adds nothing, so scrips can end up shorter than
     * movers.
     */
    private void reorderScripsByMovers() {
        List<QuoteHolder> reorderedScrips = new ArrayList<>();
        reorderedScrips.addAll(scrips);
        scrips.clear();

        for (QuoteData data : movers) {
            int scripCode = data.getIndex();
            for (QuoteHolder orderGroup : reorderedScrips) {
                if (orderGroup.scrip.getQuantity() == scripCode) {
                    scrips.add(orderGroup);
                    break;
                }
            }
        }
    }

    /**
     * Mirror of reorderScripsByMovers: movers follows the order of scrips, matched by index
     * against getQuantity(), and unmatched movers are dropped.
     */
    private void reorderMoversByScrips() {
        ArrayList<QuoteData> reorderedOrders = new ArrayList<>();
        reorderedOrders.addAll(movers);
        movers.clear();

        for (QuoteHolder orderGroup : scrips) {
            int id = orderGroup.scrip.getQuantity();
            for (QuoteData order : reorderedOrders) {
                if (order.getIndex() == id) {
                    movers.add(order);
                    break;
                }
            }
        }
    }

    /**
     * Parses the layout for conditions 3, 6 and 9 (Traded T/O & Volume), whose order differs from
     * the others: after the short and int index, the name string comes first and exchange last.
     * The second string is parsed as a float and passed through formatAmount into setQuantity, the
     * turnover cell. It is read before parsing, so a bad number is logged by the inner catch
     * without shifting the reader. The price string passes through ViewUtils2.formatString with 2
     * and gets a "%" suffix.
     */
    private void parseTradedValueRecords(ByteReader reader, int recordCount) {
        try {
            LogHelper.logError(logTag, " record Traded T/O & Volume::" + recordCount);
            movers.clear();
            for (int i = 0; i < recordCount; i++) {
                QuoteData data = new QuoteData();
                reader.readShort();
                data.setIndex(reader.readInt());
                data.setName(reader.readPrefixedString());
                try {
                    data.setQuantity(AppHelper2.getInstance().formatAmount(Float.parseFloat(reader.readPrefixedString())));
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                data.setTimestamp(reader.readLong());
                data.setPrice(ViewUtils2.formatString(reader.readPrefixedString(), 2) + "%");

                data.setExchange(reader.readPrefixedString());
                movers.add(data);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Stores the current filters under this segment and persists the whole map. GroupPosition
     * holds optionTypePosition, and readArgumentsAndSetup reads the same five keys back.
     */
    private void saveFilterState() {
        preferenceMap.put("Exchange", String.valueOf(exchangeCode));
        preferenceMap.put("Condition", String.valueOf(conditionCode));
        preferenceMap.put("strOption", TextUtils.isEmpty(optionFilterName) ? "Top Gainers" : optionFilterName);
        preferenceMap.put("IndicesPosition", String.valueOf(indicesPosition));
        preferenceMap.put("GroupPosition", String.valueOf(optionTypePosition));
        savedFilterMap.put(segment, preferenceMap);
        SharedPrefs.getInstance(getContext()).saveLastVisitedMm(savedFilterMap);
    }

    /**
     * Rebuilds both lists in the server's order. For each returned version, the matching mover is
     * found by index, and its scrip and quote are taken from position j of the old scrips list,
     * which relies on the two lists being aligned. A code not among the current movers gets scrip
     * info from the repository, an empty quote and no mover. It ends in buildScripInfo, which
     * resumes polling and clears sortInProgress, and then dismisses the progress dialog.
     */
    @Override
    public void onSortResult(ArrayList<ExchangeVersion> result, byte order) {
        if (!isAdded()) {
            return;
        }
        // Both lists jump to their first row so they stay level with each other after the reorder.
        moversColumn.setSelectionAfterHeaderView();
        moversData.setSelectionAfterHeaderView();
        ArrayList<QuoteHolder> copiedScrips = new ArrayList<>();
        copiedScrips.addAll(scrips);
        scrips.clear();

        ArrayList<QuoteData> copiedMovers = new ArrayList<>();
        copiedMovers.addAll(movers);
        movers.clear();

        for (int i = 0; i < result.size(); i++) {
            QuoteHolder scrip = new QuoteHolder();
            MarketData feedData = new MarketData();
            int scripCode = result.get(i).version;
            boolean addScrip = false;
            for (int j = 0; j < copiedMovers.size(); j++) {
                if (scripCode == copiedMovers.get(j).getIndex()) {
                    addScrip = true;
                    movers.add(copiedMovers.get(j));
                    scrip.scrip = copiedScrips.get(j).scrip;
                    scrip.quote = copiedScrips.get(j).quote;
                    break;
                }
            }
            if (!addScrip) {
                scripInfo = ScripRepository.getInstance().getScripInfo2(getContext(), exchangeCode, scripCode);
                scrip.scrip = scripInfo;
                scrip.quote = feedData;
            }
            feedData.setExchangeCode(scrip.scrip.getExchange().getValue());
            feedData.setScripCode(scrip.scrip.getQuantity());
            scrips.add(scrip);
        }

        buildScripInfo();
        pullRefresh = false;
        feedRequest.dismissProgressDialog();
    }

    @Override
    public void onRowsLoaded(List<MarketData> dataSet) {

    }

    /**
     * Merges a live-feed reply into the quotes held in scrips, then copies the fields each
     * condition shows from the quote back into movers at the same index, where the cells and the
     * local comparators read them. The loops run over scrips and index movers, so movers must be
     * at least as long. During a pull-to-refresh the adapters are not redrawn here; onRawResponse
     * redraws once the new rows arrive.
     */
    @Override
    public void onLoaded(List<MarketData> dataList) {
        try {
            if (isAdded()) {
                stopRefreshSpinner();
                FeedMerger feedMerger = new FeedMerger();
                feedMerger.copyFeedFields(dataList, scrips);
                switch (conditionCode) {
                    case 3:
                    case 6:
                    case 9:
                        for (int i = 0; i < scrips.size(); i++) {
                            MarketData data = scrips.get(i).quote;
                            // For traded conditions, price holds the live change text and quantity
                            // the live traded value, so the cells and the turnover sort see
                            // current numbers.
                            movers.get(i).setPrice(data.formatChange());
                            movers.get(i).setQuantity(data.formatTradeValue());
                        }
                        break;
                    case 4:
                    case 5:
                        for (int i = 0; i < scrips.size(); i++) {
                            movers.get(i).setOwner(scrips.get(i).quote.getChangeValue());
                        }
                        break;
                    case 7:
                    case 8:
                        for (int i = 0; i < scrips.size(); i++) {
                            MarketData data = scrips.get(i).quote;
                            movers.get(i).setClose(data.formatChange());
                            movers.get(i).setOpen(data.getChangeValue());
                        }
                        break;
                    case 10:
                        for (int i = 0; i < scrips.size(); i++) {
                            // Condition 10 stores the live high and 11 the live low; getView reads
                            // either one from highLow.
                            movers.get(i).setHighLow(scrips.get(i).quote.getHighPrice());
                        }
                        break;
                    case 11:
                        for (int i = 0; i < scrips.size(); i++) {
                            movers.get(i).setHighLow(scrips.get(i).quote.getLowPrice());
                        }
                        break;
                    case 12:
                        for (int i = 0; i < scrips.size(); i++) {
                            movers.get(i).setPrice(scrips.get(i).quote.formatChange());
                            movers.get(i).setUnit(scrips.get(i).quote.getLowPrice());
                        }
                        break;
                    case 13:
                        for (int i = 0; i < scrips.size(); i++) {
                            movers.get(i).setPrice(scrips.get(i).quote.formatChange());
                            movers.get(i).setUnit(scrips.get(i).quote.getHighPrice());
                        }
                        break;
                    default:
                        break;
                }
                if (!pullRefresh) {
                    refreshAdapters();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getContext()).logException("asyncTaskCompleteMoversData() selected condition: " + conditionCode, "Error", e, "DetailedFragmentMktMovers");
        }
    }


    @Override
    public void onError() {
        // Only an empty list is turned into the empty state; rows already on screen stay when a
        // later request fails.
        if (scrips.size() == 0) {
            if (emptyListView != null) {
                emptyListView.setVisibility(View.VISIBLE);
            }
            if (moversColumn != null && moversData != null) {
                moversColumn.setVisibility(View.GONE);
                moversData.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picking the condition already in use only sets the analytics sampled flag. Otherwise the new
     * condition is adopted, with a non-equity "Top Traded Volume" choice stored as 6. The title
     * and banner change, freshLoad makes the reply rebuild headers and adapters, and sortField
     * returns to -1 so the request carries 256.
     */
    @Override
    public void onApply(SelectableItem selectableItem) {
        InhouseAnalytics.getInstance().sampled = true;
        if (conditionCode == selectableItem.getPosition()) {
            return;
        }
        conditionCode = selectableItem.getPosition();
        optionFilterName = selectableItem.getLabel();

        if (!equityMode && optionFilterName.equalsIgnoreCase("Top Traded Volume")) {
            conditionCode = 6;
        }

        activity.setTitle(selectableItem.getLabel());
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).pageProperties.put(DetailedMarketMoversFragment.class.getName(), selectableItem.getLabel());
        }

        freshLoad = true;

        String value = optionFilterName;
        value = AppHelper2.getInstance().toTitleCase(value);
        value = value.replace(" Oi", " OI");

        filterAppliedText.setText(value + " Filter Applied");
        sortField = -1;
        fetchMovers();
        trackPinOrFilter("Filter", false);

    }

    /**
     * Adds the condition panel inside sortFragmentContainer with a back-stack entry, so a back
     * press or onPanelClosed removes it. The container is tinted while it shows, and polling stops
     * and stays paused through refreshPaused until the panel closes.
     */
    public void showSortFragment(Fragment fragmentName) {
        try {
            if (getActivity() == null) {
                return;
            }
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.from_right, R.anim.to_left);
            fragmentTransaction.add(R.id.sortFragmentContainer, fragmentName);
            fragmentTransaction.addToBackStack(fragmentName.getClass().getName());
            sortFragmentContainer.setBackgroundColor(Color.parseColor("#bb000000"));
            fragmentTransaction.commit();
            stopRefresh();
            refreshPaused = true;
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }
    }

    @Override
    public void onSortError(String errorMessage) {
        stopRefreshSpinner();
        // The flags sortAndRefresh set are cleared and the polling it stopped starts again.
        sortInProgress = false;
        MoversDataTask.loading = false;
        if (isAdded()) {
            AppHelper2.getInstance().hideProgress();
            updateEmptyView();
            startRefresh();
        }
        if (getActivity() != null && isAdded()) {
            // Only the two session-related messages get a dialog. Other errors end with the
            // loader hidden, the empty state updated and polling restarted.
            if (errorMessage.equals("session_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (errorMessage.equals("aes_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            }
        }
    }

    /**
     * Closes the floating menu and records in the application object that it is closed; nothing
     * happens before the menu view exists.
     */
    @Override
    public void closeFabMenu() {
        if (fabMenu != null) {
            fabMenu.close(true);
            MyApplication.getInstance().fabMenuOpen = false;
        }
    }

    /**
     * On freshLoad, or before any adapter exists, both lists get new adapters so rows are inflated
     * with the current condition's columns; otherwise the existing adapters are told the data
     * changed. It reads freshLoad but does not clear it.
     */
    public void refreshAdapters() {
        if (freshLoad || moversAdapter == null) {
            moversAdapter = new MoversAdapter();
            moversColumn.setAdapter(moversAdapter);
        }
        moversAdapter.notifyDataSetChanged();
        if (freshLoad || statsAdapter == null) {
            statsAdapter = new StatsAdapter();
            moversData.setAdapter(statsAdapter);
        }
        statsAdapter.notifyDataSetChanged();
    }

    /**
     * Handles a full stats reply: an int record count, then records in the layout for
     * conditionCode. Each parser clears movers first, while a code outside 1–15 has no parser and
     * leaves movers as it was. scrips is then rebuilt from movers in the same order.
     */
    @Override
    public void onRawResponse(byte[] bytes) {
        LogHelper.logError(logTag, "onMoversDetailsDataReceived");
        try {
            ByteReader reader = new ByteReader(bytes);
            int count = reader.readInt();

            switch (conditionCode) {
                case 1:
                case 2:
                    parseTopMoversRecords(reader, count);
                    break;
                case 3:
                case 6:
                case 9:
                    parseTradedValueRecords(reader, count);
                    break;
                case 4:
                case 5:
                    parse52WeekRecords(reader, count);
                    break;
                case 7:
                case 8:
                    parseOiChangeRecords(reader, count);
                    break;
                case 10:
                case 11:
                    parseOpenHighLowRecords(reader, count);
                    break;
                case 12:
                case 13:
                    parseGapRecords(reader, count);
                    break;
                case 14:
                case 15:
                    parseScripRecords(reader, count);
                    break;
                default:
                    break;
            }
            scrips.clear();
            // drop records whose scrip is not in the local scrip master
            ListIterator<QuoteData> itr = movers.listIterator();
            while (itr.hasNext()) {
                QuoteData data = itr.next();
                scripInfo = ScripRepository.getInstance().getScripInfo2(getContext(), exchangeCode, data.getIndex());
                // Removing through the iterator keeps movers and the rebuilt scrips the same
                // length and order.
                if (scripInfo == null) {
                    itr.remove();
                    continue;
                }
                QuoteHolder holder = new QuoteHolder();
                holder.scrip = scripInfo;
                MarketData feedData = new MarketData();
                feedData.setExchangeCode(scripInfo.getExchange().getValue());
                feedData.setScripCode(scripInfo.getQuantity());

                // Seeds each quote with what the record carries, so cells have values before the
                // first live-feed merge. Previous close and average price are parsed as floats,
                // and a non-numeric value throws to the outer catch, which skips the rest of this
                // reply, including hiding the progress indicator.
                switch (conditionCode) {
                    case 1:
                    case 2:
                        feedData.setPreviousClose(Float.parseFloat(data.getPrevClose()));
                        feedData.setVolumeTraded(data.getTradedVolume());
                        break;
                    case 3:
                    case 6:
                    case 9:
                        feedData.setVolumeTraded(data.getTradedVolume());
                        break;
                    case 4:
                    case 5:
                        feedData.setAvgTradePrice(Float.parseFloat(data.getOwner()));
                        feedData.setVolumeTraded(data.getTradedVolume());
                        break;
                    case 7:
                    case 8:
                        feedData.setVolumeTraded(data.getTradedVolume());
                        break;
                    case 10:
                    case 11:
                        feedData.setPreviousClose(Float.parseFloat(data.getPrevClose()));
                        feedData.setVolumeTraded(data.getTradedVolume());
                        break;
                    default:
                        break;
                }
                // Each layout's setName string is read as the last price; for conditions 12–15 it
                // is the only value seeded.
                feedData.lastPrice = Float.parseFloat(data.getName());
                holder.quote = feedData;
                scrips.add(holder);
            }

            updateEmptyView();
            stopRefreshSpinner();
            // Four outcomes. The first reply after a condition change redraws headers, widths and
            // adapters and clears freshLoad. A plain reload rekeys and redraws, and a
            // pull-to-refresh does the same and clears its flag. A reload with a sort running
            // re-sorts through sortAndRefresh when there are at least two rows.
            if (freshLoad) {
                rebuildHeaders();
                applyColumnWidths();
                buildScripInfo();
                refreshAdapters();
                freshLoad = false;
            } else if (!pullRefresh && !sortInProgress) {
                buildScripInfo();
                refreshAdapters();
            } else if (pullRefresh && !sortInProgress) {
                pullRefresh = false;
                buildScripInfo();
                refreshAdapters();
            } else {
                pullRefresh = false;
                if (scrips.size() > 1) {
                    buildScripInfo();
                    sortAndRefresh();
                } else {
                    buildScripInfo();
                }
            }
            AppHelper2.getInstance().hideProgress();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Called by the condition panel when it closes. It clears the pause, panel and loading flags,
     * removes the tint and pops the panel through the activity's back handling; if that fails, the
     * flags and tint are still reset.
     */
    @Override
    public void onPanelClosed() {
        try {
            refreshPaused = false;
            sortPopupShown = false;
            MoversDataTask.loading = false;
            sortFragmentContainer.setBackgroundColor(Color.parseColor("#00000000"));
            getActivity().onBackPressed();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            refreshPaused = false;
            MoversDataTask.loading = false;
            sortFragmentContainer.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Keeps the host as an AppCompatActivity for the many calls that use this field instead of
     * getActivity(); the cast requires the host to be one.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onBackStackChanged() {
        isAdded();
    }

    /**
     * Header taps set the sort. They are ignored with fewer than two rows or while a sort runs,
     * and without a network an alert is shown instead. Each column flips its own 0/1 state, copies
     * it to sortOrder, moves the arrow and sets the field code that sortAndRefresh dispatches on.
     */
    @Override
    public void onClick(View view) {
        if (NetworkUtils.isNetworkConnected(getContext())) {
            if (scrips.size() > 1 && !sortInProgress) {
                // The preset 1 survives only for ids without a case, which re-run sortAndRefresh
                // with the old field in order 1.
                sortOrder = (byte) 1;
                switch (view.getId()) {
                    case R.id.chg_Header0:
                        chgSortState = (chgSortState == 0) ? (byte) 1 : (byte) 0;
                        sortOrder = chgSortState;
                        setHeaderArrow(changeHeader, sortOrder);
                        // Change is sorted on the server as field 255.
                        sortField = 255;
                        break;
                    case R.id.decreaseFrmHighHeader:
                        decFromHighSortState = (decFromHighSortState == 0) ? (byte) 1 : (byte) 0;
                        sortField = 38;
                        sortOrder = decFromHighSortState;
                        setHeaderArrow(decreaseFromHighHeader, sortOrder);
                        break;
                    case R.id.decreasePerHighHeader:
                        decPerHighSortState = (decPerHighSortState == 0) ? (byte) 1 : (byte) 0;
                        sortField = 39;
                        sortOrder = decPerHighSortState;
                        setHeaderArrow(decreasePerHighHeader, sortOrder);
                        break;
                    case R.id.gapDownHeader:
                        gapDownSortState = (gapDownSortState == 0) ? (byte) 1 : (byte) 0;
                        sortField = 42;
                        sortOrder = gapDownSortState;
                        setHeaderArrow(gapDownHeader, sortOrder);
                        break;
                    case R.id.gapUpHeader:
                        gapUpSortState = (gapUpSortState == 0) ? (byte) 1 : (byte) 0;
                        // Gap up and gap down share field 42 and differ only in which toggle and
                        // arrow they change.
                        sortField = 42;
                        sortOrder = gapUpSortState;
                        setHeaderArrow(gapUpHeader, sortOrder);
                        break;
                    case R.id.h_lHeader:
                        hlSortState = (hlSortState == 0) ? (byte) 1 : (byte) 0;
                        // The toggled state is 0 or 1, so state 0 sorts on field 13 and state 1 on
                        // field 12.
                        sortField = (hlSortState == 0) ? 13 : (hlSortState == 1) ? 12 : sortField;
                        sortOrder = hlSortState;
                        setHeaderArrow(highLowHeader, sortOrder);
                        break;
                    case R.id.highHeader:
                        highSortState = (highSortState == 0) ? (byte) 1 : (byte) 0;
                        sortField = 12;
                        sortOrder = highSortState;
                        setHeaderArrow(highHeader, sortOrder);
                        break;
                    case R.id.lowHeader:
                        lowSortState = (lowSortState == 0) ? (byte) 1 : (byte) 0;
                        sortField = 13;
                        sortOrder = lowSortState;
                        setHeaderArrow(lowHeader, sortOrder);
                        break;
                    case R.id.ltp_Header1:
                        ltpSortState = (ltpSortState == 0) ? (byte) 1 : (byte) 0;
                        sortField = 3;
                        sortOrder = ltpSortState;
                        setHeaderArrow(ltpHeader, sortOrder);
                        break;
                    case R.id.oi_Chg_Header:
                        oiChgSortState = (oiChgSortState == 0) ? (byte) 1 : (byte) 0;
                        sortField = 17;
                        sortOrder = oiChgSortState;
                        setHeaderArrow(oiChangeHeader, sortOrder);
                        break;
                    case R.id.oi_cur_Header:
                        oiCurSortState = (oiCurSortState == 0) ? (byte) 1 : (byte) 0;
                        sortField = 19;
                        sortOrder = oiCurSortState;
                        setHeaderArrow(oiCurrentHeader, sortOrder);
                        break;
                    case R.id.oi_qty_Header:
                        oiQtySortState = (oiQtySortState == 0) ? (byte) 1 : (byte) 0;
                        sortField = (byte) 18;
                        sortOrder = oiQtySortState;
                        setHeaderArrow(oiQtyHeader, sortOrder);
                        break;
                    case R.id.openHeader:
                        openSortState = (openSortState == 0) ? (byte) 1 : (byte) 0;
                        sortField = 34;
                        sortOrder = openSortState;
                        setHeaderArrow(openHeader, sortOrder);
                        break;
                    case R.id.prevCloseHeader:
                        prevCloseSortState = (prevCloseSortState == 0) ? (byte) 1 : (byte) 0;
                        sortField = 37;
                        sortOrder = prevCloseSortState;
                        setHeaderArrow(prevCloseHeader, sortOrder);
                        break;
                    case R.id.prevLowHeader:
                        prevLowSortState = (prevLowSortState == 0) ? (byte) 1 : (byte) 0;
                        sortField = 33;
                        sortOrder = prevLowSortState;
                        setHeaderArrow(prevLowHeader, sortOrder);
                        break;
                    case R.id.rs_chg_Header:
                        rsChgSortState = (rsChgSortState == 0) ? (byte) 1 : (byte) 0;
                        sortField = 16;
                        sortOrder = rsChgSortState;
                        setHeaderArrow(rsChgHeader, sortOrder);
                        break;
                    case R.id.scrip_Header:
                        scripSortState = (scripSortState == 0) ? (byte) 1 : (byte) 0;
                        sortField = (byte) -2;
                        sortOrder = scripSortState;
                        setHeaderArrow(scripHeader, sortOrder);
                        break;
                    case R.id.todayHighHeader:
                        todayHighSortState = (todayHighSortState == 0) ? (byte) 1 : (byte) 0;
                        sortOrder = todayHighSortState;
                        setHeaderArrow(todayHighHeader, sortOrder);
                        // The field follows the header's current text: todayHigh text (condition
                        // 13) gives 12, and the todayLow text that condition 12 sets gives 13.
                        sortField = (todayHighHeader.getText().toString().equalsIgnoreCase(getString(R.string.todayHigh))) ? (byte) 12 : (byte) 13;
                        break;
                    case R.id.turnover:
                        turnoverSortState = (turnoverSortState == 0) ? (byte) 1 : (byte) 0;
                        sortField = (byte) 30;
                        sortOrder = turnoverSortState;
                        setHeaderArrow(turnoverHeader, sortOrder);
                        break;
                    case R.id.vlm_Header:
                        vlmSortState = (vlmSortState == 0) ? (byte) 1 : (byte) 0;
                        sortField = 4;
                        sortOrder = vlmSortState;
                        setHeaderArrow(volumeHeader, sortOrder);
                        break;
                    default:
                        break;
                }

                sortAndRefresh();
            }
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle arguments = getArguments();
        // segment is taken only when the arguments carry it; otherwise it stays null for the setup
        // in onCreateView.
        if (arguments != null && arguments.containsKey("segment")) {
            segment = arguments.getString("segment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeManager.applyTheme(getActivity());
        ((MainActivity) getActivity()).isHomeOverviewShown = true;

        // A view kept from an earlier call is detached from its old parent before a new one is
        // inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            rootView = inflater.inflate(R.layout.fragment_detailed_fragment_mkt_movers, container, false);
        } catch (InflateException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getContext()).logException("onCreateView()", "Error", e, "DetailedFragmentMktMovers");

        }

        // Popups, handler, adapters and empty lists are created before readArgumentsAndSetup,
        // because that call ends in fetchMovers and the adapters read movers and scrips.
        exchangePopup = new ListPopupWindow(getActivity());
        indicesPopup = new ListPopupWindow(getActivity());
        optionTypePopup = new ListPopupWindow(getActivity());
        groupPopup = new ListPopupWindow(getActivity());
        refreshHandler = new Handler();
        // scripKeys stays empty until buildScripInfo runs, so polling waits for the first reply
        // even though sessionKey already has the feed base.
        sessionKey = ServiceUrls.getLiveFeedUrl();
        indicesList = new ArrayList<>();
        moversAdapter = new MoversAdapter();
        statsAdapter = new StatsAdapter();
        scrips = new ArrayList<>();
        movers = new ArrayList<>();
        indicesLoaded = false;

        indicesText = (CustomTextView) rootView.findViewById(R.id.indices);
        groupText = (CustomTextView) rootView.findViewById(R.id.group);
        exchangesText = (CustomTextView) rootView.findViewById(R.id.exchanges);
        cpTypeText = (CustomTextView) rootView.findViewById(R.id.cpType);
        mcxText = (CustomTextView) rootView.findViewById(R.id.mcx);
        filterAppliedText = (CustomTextView) rootView.findViewById(R.id.txtHighlighted);
        emptyListView = (TextView) rootView.findViewById(R.id.emptyList);
        emptyListView.setVisibility(View.GONE);
        optionsSelectionImage = (ImageView) rootView.findViewById(R.id.optionsSelection);
        moversColumn = (ListView) rootView.findViewById(R.id.moversColumn);
        moversData = (ListView) rootView.findViewById(R.id.moversData);
        headerScroller = (SyncHorizontalScrollView) rootView.findViewById(R.id.HHeaderScroller);
        contentScroller = (SyncHorizontalScrollView) rootView.findViewById(R.id.HContenetScroller);
        sortFragmentContainer = (FrameLayout) rootView.findViewById(R.id.sortFragmentContainer);
        fabMenu = (FloatingActionMenu) rootView.findViewById(R.id.setDefaultView);

        scripHeader = (TextView) rootView.findViewById(R.id.scrip_Header);
        ltpHeader = (TextView) rootView.findViewById(R.id.ltp_Header1);
        changeHeader = (TextView) rootView.findViewById(R.id.chg_Header0);
        rsChgHeader = (TextView) rootView.findViewById(R.id.rs_chg_Header);
        volumeHeader = (TextView) rootView.findViewById(R.id.vlm_Header);
        highLowHeader = (TextView) rootView.findViewById(R.id.h_lHeader);
        oiChangeHeader = (TextView) rootView.findViewById(R.id.oi_Chg_Header);
        oiQtyHeader = (TextView) rootView.findViewById(R.id.oi_qty_Header);
        oiCurrentHeader = (TextView) rootView.findViewById(R.id.oi_cur_Header);
        turnoverHeader = (TextView) rootView.findViewById(R.id.turnover);
        highHeader = (TextView) rootView.findViewById(R.id.highHeader);
        lowHeader = (TextView) rootView.findViewById(R.id.lowHeader);
        openHeader = (TextView) rootView.findViewById(R.id.openHeader);
        gapUpHeader = (TextView) rootView.findViewById(R.id.gapUpHeader);
        gapDownHeader = (TextView) rootView.findViewById(R.id.gapDownHeader);

        prevCloseHeader = (TextView) rootView.findViewById(R.id.prevCloseHeader);
        prevLowHeader = (TextView) rootView.findViewById(R.id.prevLowHeader);
        todayHighHeader = (TextView) rootView.findViewById(R.id.todayHighHeader);
        decreaseFromHighHeader = (TextView) rootView.findViewById(R.id.decreaseFrmHighHeader);
        decreasePerHighHeader = (TextView) rootView.findViewById(R.id.decreasePerHighHeader);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        headerList = (LinearLayout) rootView.findViewById(R.id.headerList);
        scripHeaderLayout = (LinearLayout) rootView.findViewById(R.id.scrip_Header_Layout);
        orangeColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.orange5);

        // Every sortable header sends its tap to onClick, which tells them apart by view id.
        scripHeader.setOnClickListener(this);
        ltpHeader.setOnClickListener(this);
        changeHeader.setOnClickListener(this);
        rsChgHeader.setOnClickListener(this);
        volumeHeader.setOnClickListener(this);
        highLowHeader.setOnClickListener(this);
        oiChangeHeader.setOnClickListener(this);
        oiQtyHeader.setOnClickListener(this);
        oiCurrentHeader.setOnClickListener(this);
        turnoverHeader.setOnClickListener(this);
        gapDownHeader.setOnClickListener(this);
        gapUpHeader.setOnClickListener(this);
        todayHighHeader.setOnClickListener(this);
        prevLowHeader.setOnClickListener(this);
        openHeader.setOnClickListener(this);
        highHeader.setOnClickListener(this);
        lowHeader.setOnClickListener(this);
        prevCloseHeader.setOnClickListener(this);
        decreaseFromHighHeader.setOnClickListener(this);
        decreasePerHighHeader.setOnClickListener(this);

        headerScroller.setOnScrollHorizontalView(this);
        contentScroller.setOnScrollHorizontalView(this);

        // These fragment-level scroll listeners are replaced by the ones setupListListeners
        // installs further down.
        moversColumn.setOnScrollListener(this);
        moversData.setOnScrollListener(this);

        moversColumn.setAdapter(moversAdapter);
        moversData.setAdapter(statsAdapter);

        // readArgumentsAndSetup needs the views looked up above, and setupPinFab runs after it to
        // read the pin setting for this segment.
        readArgumentsAndSetup();
        setupPinFab();

        exchangesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangePopup.show();
                FeedbackUiState.getInstance().setListPopup(exchangePopup);
                // Opening the exchange list resets indicesPosition to 1, so a following exchange
                // change makes setupScripFilter select entry 1, the first one after "All".
                indicesPosition = 1;
            }
        });

        indicesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indicesPopup.show();
                FeedbackUiState.getInstance().setListPopup(indicesPopup);
                indicesPopup.setSelection(indicesPosition);
            }
        });

        cpTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionTypePopup.show();
                FeedbackUiState.getInstance().setListPopup(optionTypePopup);
            }
        });

        groupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupPopup.show();
                FeedbackUiState.getInstance().setListPopup(groupPopup);
            }
        });

        exchangePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Picking the exchange already shown only closes the list. Otherwise the text is
                // updated; runOnUiThread runs at once here because item clicks arrive on the UI
                // thread.
                if (exchangesText.getText().toString().equalsIgnoreCase(exchangeNames[position])) {
                    exchangePopup.dismiss();
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            exchangesText.setText(exchangeNames[position]);
                            exchangeAdapter.setSelectedPosition(position);
                            exchangePopup.dismiss();
                        }
                    });
                    // The same two positions mean NF/BF in F&O mode and NC/BC otherwise.
                    if (fo) {
                        if (position == 0) {
                            exchangeCode = Exchanges.NF.getValue();
                        } else {
                            exchangeCode = Exchanges.BF.getValue();
                        }
                    } else {
                        if (position == 0) {
                            exchangeCode = Exchanges.NC.getValue();
                        } else {
                            exchangeCode = Exchanges.BC.getValue();
                        }
                    }

                    if (equityMode) {
                        setupScripFilter();
                    } else {
                        fetchMovers();
                    }

                    // Cleared after setupScripFilter has set it, so the flag reads false once an
                    // exchange change has rebuilt the list.
                    indicesLoaded = false;
                    trackPinOrFilter("", false);
                    trackStatsView();
                }
            }
        });

        indicesPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Indexes are compared by their code (getSize), so choosing the entry already in
                // use only closes the list.
                if (indicesCode == indicesList.get(position).getSize()) {
                    indicesPopup.dismiss();
                } else {
                    indicesCode = indicesList.get(position).getSize();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            indicesAdapter.setSelectedPosition(position);
                            indicesPosition = position;
                            indicesText.setText(indicesList.get(position).getTradeSymbol());
                            indicesPopup.dismiss();
                        }
                    });
                    fetchMovers();
                    trackPinOrFilter("", false);
                    trackStatsView();
                }
            }
        });

        optionTypePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (cpTypeText.getText().toString().equalsIgnoreCase(cpTypeValues[position])) {
                    optionTypePopup.dismiss();
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cpTypeText.setText(cpTypeValues[position]);
                            optionTypeAdapter.setSelectedPosition(position);
                            optionTypePosition = position;
                            optionTypePopup.dismiss();
                        }
                    });
                    try {
                        // Option types are matched by label text: "Futures" and "Call" by name,
                        // and any other label counts as put.
                        switch (cpTypeValues[position]) {
                            case "Futures":
                                optionType = (short) OptionType.FUT.getValue();
                                break;
                            case "Call":
                                optionType = (short) OptionType.CE.getValue();
                                break;
                            default:
                                optionType = (short) OptionType.PE.getValue();
                                break;
                        }
                        fetchMovers();
                        trackPinOrFilter("", false);
                        trackStatsView();
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(getContext()).logException("setCpType()", "Error", e, "DetailedFragmentMktMovers");
                    }
                }
            }
        });

        groupPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // groupIndex holds the last chosen position, so choosing it again only closes the
                // list. For non-equity segments the position also becomes the index code and index
                // position that are sent and saved.
                if (groupIndex == i) {
                    groupPopup.dismiss();
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            groupPopup.dismiss();
                        }
                    });
                    groupIndex = i;
                    if (!equityMode) {
                        indicesCode = i;
                        indicesPosition = i;
                    }
                    groupText.setText(groupArrays[i]);
                    groupAdapter.setSelectedPosition(i);
                    fetchMovers();
                    trackPinOrFilter("", false);
                    trackStatsView();
                }
            }
        });

        setupListListeners(rootView);
        pullToRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
        pullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh also lifts a pause and clears the loading flag so fetchMovers
                // starts even if a poll or the panel was holding the loop.
                pullRefresh = true;
                refreshPaused = false;
                MoversDataTask.loading = false;
                fetchMovers();
            }
        });

        optionsSelectionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sortPopupShown keeps repeated taps from stacking several condition panels;
                // onPanelClosed clears it.
                if (!sortPopupShown) {
                    List<SelectableItem> moversSelectionList = new ArrayList<>();

                    moversSelectionList = buildConditionItems(allowedSegments);
                    sortFragment = new MoversNavigationFragment(moversSelectionList);
                    sortFragment.setListener(DetailedMarketMoversFragment.this);
                    showSortFragment(sortFragment);
                    sortPopupShown = true;
                }
            }
        });

        fabMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the menu is open, a touch on its overlay closes it and is consumed so it
                // does not reach the list below.
                if (fabMenu.isOpened()) {
                    fabMenu.close(true);
                    MyApplication.getInstance().fabMenuOpen = false;
                    return true;
                } else {
                    return false;
                }
            }
        });

        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (getActivity() == null) {
                    return;
                }
                MyApplication.getInstance().fabMenuOpen = opened;
            }
        });

        // The feed receiver is registered once the views exist, and MainActivity routes back
        // presses here through setBackHandler.
        registerFeedReceiver();
        ((MainActivity) getActivity()).setBackHandler(this);
        trackPinOrFilter("", false);
        trackStatsView();
        AppReviewUtility.getInstance().showReviewIfEligible(getActivity(), 2);
        return rootView;
    }

    /**
     * Unregisters the feed receiver only when registered, so a repeat call does nothing. It then
     * asks MainActivity to resume its visible fragments and clears the overview flag set in
     * onCreateView. Polling was already stopped in onPause, which runs earlier in the lifecycle.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiverRegistered) {
            broadcastHelper.unregisterReceiver(feedReceiver);
            receiverRegistered = false;
        }
        ((MainActivity) getActivity()).resumeVisibleFragments();
        ((MainActivity) getActivity()).isHomeOverviewShown = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops while the fragment is not in the foreground; onResume restarts it while shown.
        stopRefresh();

        // An open floating menu is closed so it is not left open when the screen returns.
        if (fabMenu != null && fabMenu.isOpened()) {
            fabMenu.close(true);
        }
    }

    @Override
    public void onResume() {
        // Counts the resume in the shared app state and restarts polling only for the page the
        // user sees; setUserVisibleHint handles the page becoming visible later.
        super.onResume();
        MyApplication.appState.resumeCount++;
        if (getUserVisibleHint()) startRefresh();
    }
}
