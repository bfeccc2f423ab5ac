/*
 * Shows a two-column list of market movers for the exchange of the scrip passed in its arguments,
 * keeps their prices live and lets the user sort the rows and act on each one. loadMoversData
 * posts for the row list, onRowsLoaded turns the reply into QuoteHolder items, and refreshAdapters
 * builds scripKeys from them and clears MoversDataTask.loading; that lets refreshTask poll
 * fetchGainersData on the handler. onLoaded merges each poll into items and passes the open
 * scrip's quote up to the parent DetailQuoteFragment. Header taps go through requestSortedData,
 * which sorts names locally or asks OrderSortTask, whose onSortResult rebuilds items in the
 * returned order. The two list views mirror each other's touches and the two horizontal scrollers
 * mirror each other's offsets, while sortInProgress, forceReload and the static
 * MoversDataTask.loading decide when polling may run and whether a refresh keeps the scroll
 * position.
 */
package gainers;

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

import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;

import app.codec.ByteConverter;
import app.codec.AppConfig;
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
import quote2.MarketData;
import quote2.QuoteHolder;
import settings.StreamSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;

/**
 * Besides the fragment lifecycle, it receives the parent's scrip changes through
 * onParcelableArrayResult, sort replies through the SortListener methods, row lists through
 * onRowsLoaded and poll results through onLoaded.
 */
public class GainersFragment extends Fragment implements ParcelableResultListener, OrderSortTask.SortListener,View.OnClickListener, SyncHorizontalScrollView.OnScrollHorizontalListener, MoversDataTask.Listener, MoversPostTask.Callback {

    private final String TAG = GainersFragment.class.getSimpleName();
    /**
     * One list is shared by both adapters and by every network callback; onRowsLoaded and
     * onSortResult clear and refill this same object, so the adapters never need a new reference.
     */
    private List<QuoteHolder> items = null;
    private SyncHorizontalScrollView headerScroller;
    private SyncHorizontalScrollView contentScroller;
    private TextView scripHeader, ltpHeader, chgHeader,rsChgHeader, emptyListView;
    /**
     * scrip picks the movers endpoint and supplies the key appended to every poll; secondScrip is
     * set only when the argument array has exactly two entries.
     */
    private IScrip scrip, secondScrip;
    private ScripAdapter scripAdapter = null;
    private GainersFeedAdapter gainersAdapter = null;
    private LinearLayout feedLayout;
    private AppCompatActivity activity;

    private View touchedView;
    private ListView scripDataListView;
    private ListView scripNameListView;

    /**
     * scripKeys holds the comma-joined keys of the shown rows plus the open scrip or scrips, and
     * refreshAdapters builds it; refreshTask polls only while it is non-empty. moversUrl stays
     * empty until loadMoversData sees one of the four exchanges it handles.
     */
    private String scripKeys = "",moversUrl="";

    /**
     * Toggle state of each header: 0 draws the down arrow and any other value the up arrow, and a
     * tap turns 0 into 1 and anything else into 0.
     */
    private byte scripSortState, ltpSortState, chgSortState, rsChgSortState;
    /**
     * Stays -1 until a header is tapped. -2 selects the local name sort, and every other value is
     * sent to OrderSortTask as its sort type.
     */
    short sortType = -1;
    byte sortOrder = -1;
    /**
     * sortInProgress blocks further header sorts and stops refreshAdapters from jumping to the top
     * until refreshAdapters or onSortError clears it. forceReload marks a pull-to-refresh so that
     * onRowsLoaded re-applies the chosen sort and keeps the scroll position.
     */
    private boolean sortInProgress = false,forceReload=false;
    private View rootView;
    private String requestUrl = "";
    /**
     * Created in onCreateView without a Looper argument, so it runs refreshTask on the thread that
     * built the view. It is null before then, which restartPolling and stopPolling both check.
     */
    private Handler handler;
    private SwipeRefreshLayout refreshLayout;

    private int redColor,greenColor,grayColor;

    private int orangeColor,whiteSmokeColor;

    /**
     * The polling loop. Each run either starts one poll and reschedules itself by the user's
     * refresh interval, or waits 100 ms while another request holds the loading flag.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {

            // Polling stops once the parent DetailQuoteFragment reports that this tab is not
            // current. The parent must be a DetailQuoteFragment, or the cast throws
            // ClassCastException.
            if (getParentFragment() != null && ((
                    DetailQuoteFragment) getParentFragment()).isNotCurrentFragment()) {
                stopPolling();
                return;
            }

            // The static loading flag is set by loads, sorts and polls alike, so a run never
            // overlaps a pending request; it retries after 100 ms instead.
            if (!MoversDataTask.loading) {
                MoversDataTask.loading = true;
                // scripKeys stays empty until refreshAdapters has run once, so no poll starts
                // before the first row list has arrived.
                if (!requestUrl.equals("") && !scripKeys.equals("")) {
                    fetchGainersData();
                    // auto refresh every preset time interval
                    if(UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue())
                        //if auto refresh option is manual then no polling of data
                        handler.postDelayed(refreshTask, UserSession.autoRefreshMode);
                } else {
                    // With nothing to poll, this only hides the refresh spinner and does not
                    // reschedule.
                    stopRefreshing();
                }
            } else {
                handler.postDelayed(refreshTask, 100);
            }
        }
    };

    public GainersFragment() {
    }

    //region========================OVERRIDE METHODS================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ThemeManager.applyTheme(getActivity());
        LogHelper.logInfo(TAG, "onCreateView");


        // Inflate the layout for this fragment
        if (rootView != null) {
            // A view kept from an earlier creation is detached from its old parent before the new
            // one is inflated in its place.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            rootView = inflater.inflate(R.layout.fragment_gainer_modified, container, false);
        } catch (InflateException e) {
            // An inflation failure is only logged and is not rethrown.
            ExceptionLogger.logException(e);
        }
        // by default sort by chg desc
        chgSortState = 1;
        // requestUrl starts as the bare live feed URL; fetchGainersData rebuilds it with the bit
        // value, the length and the keys on every poll.
        requestUrl = ServiceUrls.getLiveFeedUrl();
        handler = new Handler();

        items = new ArrayList<>();
        // Arguments must hold ISCRIP_OBJECT_ARRAY. The first entry becomes scrip, and the second
        // is used only when the array has exactly two, so a three-entry array gives no
        // secondScrip.
        Parcelable[] scripArray =
                getArguments().getParcelableArray("ISCRIP_OBJECT_ARRAY");

        scrip = scripArray != null ? (IScrip) scripArray[0] : null;
        secondScrip = (scripArray != null ? scripArray.length : 0) == 2 ?
                (IScrip) scripArray[1] : null;
        // findViews must run before the header arrow, the listeners and the adapters are set up,
        // because all of them use the views and colors it reads.
        findViews();
        setHeaderArrow(chgHeader, chgSortState);
        setupHeaderListeners();
        initAdapters();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // forceReload makes onRowsLoaded re-apply the last header sort and keeps
                // refreshAdapters from scrolling to the top. Loading is set before the request so
                // that refreshTask waits for this reload.
                forceReload = true;
                MoversDataTask.loading = true;
                loadMoversData();
            }
        });
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible resets the change header to the default descending arrow and reloads
        // through initAdapters. Only chgSortState is reset; the other headers keep their toggle
        // values.
        super.setUserVisibleHint(isVisibleToUser);
        LogHelper.logInfo(TAG, "Visible: " + isVisibleToUser);

        if (isVisibleToUser) {

            try {

                // rootView is null when visibility is set before onCreateView; the reload is then
                // left to onCreateView's own call to initAdapters.
                if (rootView != null) {
                    // by default sort by chg desc
                    chgSortState = 1;

                    setHeaderArrow(chgHeader, (byte) 1);
                    initAdapters();
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);

                ErrorReporter mErr = new ErrorReporter(getContext());
                mErr.logException("setUserVisibleHint()", "Error", e, "FragmentDetailQuoteGainer");
            }

        } else {
            // A hidden tab stops polling so that it makes no requests in the background.
            stopPolling();
        }
    }

    /**
     * The movement of each scroller is copied to the other, so the header row and the data columns
     * stay aligned. The null checks cover callbacks that arrive before findViews.
     */
    @Override public void onScrolled(SyncHorizontalScrollView scroller, int l, int t, int oldl, int oldt) {

        if (scroller == headerScroller && contentScroller != null) {
            contentScroller.scrollTo(l, t);
        } else if (scroller == contentScroller && headerScroller != null) {
            headerScroller.scrollTo(l, t);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AppCompatActivity, or this cast throws. The field is later used for
        // dialogs, swipe listeners and fragment transactions.
        this.activity = (AppCompatActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        LogHelper.logInfo(TAG, "OnResume Visible: " + getUserVisibleHint());

        // Polling restarts on resume only for the visible tab, while onPause always stops it.
        if (getUserVisibleHint()) {
            try {
                restartPolling();
            } catch (Exception e) {
                ExceptionLogger.logException(e);

                ErrorReporter mErr = new ErrorReporter(getContext());
                mErr.logException("onResume()", "Error", e, "FragmentDetailQuoteGainer");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            stopPolling();

        } catch (Exception e) {
            ExceptionLogger.logException(e);

            ErrorReporter mErr = new ErrorReporter(getContext());
            mErr.logException("onPause()", "Error", e, "FragmentDetailQuoteGainer");
        }
    }

    @Override
    public void onClick(View clicked) {

        // Offline, only the alert is shown. A sort needs at least two rows and no sort already in
        // flight, but polling is restarted after any tap made while online.
        if (NetworkUtils.isNetworkConnected(getContext())) {
            if (items.size() > 1) {

                if (!sortInProgress) {

                    switch (clicked.getId()) {

                        // The scrip header toggles the name order, which requestSortedData sorts
                        // locally because of sortType -2.
                        case R.id.scrip_Header:

                            if (scripSortState == 0)
                                scripSortState = 1;
                            else scripSortState = 0;
                            sortType = -2;
                            sortOrder = scripSortState;
                            setHeaderArrow(scripHeader, scripSortState);
                            break;
                        // The LTP header toggles its state and sends sort type 3 to OrderSortTask.
                        case R.id.ltp_Header1:
                            if (ltpSortState == 0)
                                ltpSortState = 1;
                            else ltpSortState = 0;
                            sortType = 3;
                            sortOrder = ltpSortState;
                            setHeaderArrow(ltpHeader, ltpSortState);
                            break;
                        // The change header toggles its state and sends sort type 255.
                        // onParcelableArrayResult treats this type apart from the others.
                        case R.id.chg_Header0:
                            if (chgSortState == 0)
                                chgSortState = 1;
                            else chgSortState = 0;
                            sortOrder = chgSortState;
                            setHeaderArrow(chgHeader, chgSortState);
                            sortType = 255;
                            break;
                        // The rupee-change header toggles its state and sends sort type 16.
                        case R.id.rs_chg_Header:

                            if (rsChgSortState == 0)
                                rsChgSortState = 1;
                            else rsChgSortState = 0;
                            sortOrder = rsChgSortState;
                            setHeaderArrow(rsChgHeader, rsChgSortState);
                            sortType = 16;
                            break;


                    }
                    requestSortedData();
                }
            }
            // restartPolling runs refreshTask at once. While a server sort holds the loading flag,
            // that run only reschedules itself every 100 ms until the sort clears the flag.
            restartPolling();
        } else TradeDialogs.showNoNetworkAlert(getActivity());
    }

    /**
     * Opens the trade action dialog for the tapped row and handles the choice in its listener. It
     * returns early without an attached activity or when there are no rows.
     */
    private void showItemMenu(final int position) {

        try {

            if (activity == null) return;

            if (items == null || items.size() <= 0) return;

            // The scrip's getQuantity value serves as the token for watchlists, detail lookup and
            // charts, and its exchange value serves as the feed type.
            final String scripCode = items.get(position).scrip.getScripCode();
            final int token = items.get(position).scrip.getQuantity();
            final short feedType =
                    (short) items.get(position).scrip.getExchange().getValue();

            final ArrayList<StreamSettings> actions = new ArrayList<>();

            TradeDialogs mDialogHelper = new TradeDialogs(activity);
            // Only the first space of the title becomes a line break, so "ABC EQ X" shows "ABC"
            // above "EQ X".
            mDialogHelper.showTradeActionList(actions, scripCode.replaceFirst(Pattern.quote(" "), "\n"), items.get(position).scrip, (byte)-1, (byte)-2,true,true);
            mDialogHelper.setItemSelectListener(new TradeDialogs.ItemSelectListener() {
                @Override
                public void onItemSelected(final ArrayList<StreamSettings> actions, int selectedIndex) {
                    try {
                        if (actions !=null && actions.size() > 0) {

                            // The dialog can answer after the fragment has left its activity;
                            // selections made then are ignored.
                            if (getActivity() == null || !isAdded()) return;

                            // -1 and -2 send actions 1 and 2 for the tapped scrip. Non-negative
                            // indexes pick an entry of actions and act on its label.
                            if (selectedIndex == -1) {
                                OrderTicket ticket = new OrderTicket();
                                ticket.scrip = GainersFragment.this.items.get(position).scrip;
                                OrderTicket.callback.onOrderEvent((short) 1, ticket);
                            } else if (selectedIndex == -2) {
                                OrderTicket ticket = new OrderTicket();
                                ticket.scrip = GainersFragment.this.items.get(position).scrip;
                                OrderTicket.callback.onOrderEvent((short) 2, ticket);
                            }

                            if (selectedIndex >= 0) {

                                // Labels are compared, ignoring case, with string resources, and
                                // the first match wins. A label that matches none of them does
                                // nothing.
                                if (actions.get(selectedIndex).getLabel().equalsIgnoreCase(activity.getResources()
                                        .getString(R.string.dialog_list_market_watch))) {
                                    WatchlistAdder watchlistAdder = new WatchlistAdder(activity);
                                    watchlistAdder.showWatchlistPicker(token, feedType);
                                    // When an add completes, event 3 is sent with the add's action
                                    // in quantity and its exchange string in limitPrice.
                                    watchlistAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                        @Override
                                        public void onScripAdded(int action, String exchange, String symbol, int token) {
                                            OrderTicket ticket = new OrderTicket();
                                            ticket.quantity = action;
                                            ticket.limitPrice = exchange;
                                            OrderTicket.callback.onOrderEvent((short) 3, ticket);
                                        }
                                    });
                                } else if (actions.get(selectedIndex).getLabel().equalsIgnoreCase(activity.getResources().
                                        getString(R.string.dialog_list_detail_quote))) {


                                    // The scrip is looked up again by feed type and token, so the
                                    // detail screen gets the repository's entry and not the row's
                                    // object.
                                    IScrip iScripDetail = ScripRepository.getInstance()
                                            .getScripInfo2(activity, feedType, token);


                                    Fragment fragment = new DetailQuoteFragment();
                                    //make bundle to hold data.
                                    Bundle bundle = new Bundle();

                                    bundle.putParcelable("ISCRIP_OBJECT", iScripDetail);

                                    fragment.setArguments(bundle);
                                    if (getActivity() != null && isAdded()) {
                                        FragmentTransaction fragmentTransaction = activity
                                                .getSupportFragmentManager().beginTransaction();

                                        // The detail screen is added over the current one in
                                        // frame_container and put on the back stack, so Back
                                        // returns to this list.
                                        fragmentTransaction.add(R.id.frame_container, fragment, DetailQuoteFragment.class.getName());
                                        fragmentTransaction.addToBackStack(DetailQuoteFragment.class.getName());
                                        fragmentTransaction.commit();
                                    }
                                } else if (actions.get(selectedIndex).getLabel().equalsIgnoreCase(getResources().
                                        getString(R.string.dialog_list_new_market_watch))) {

                                    WatchlistAdder watchlistAdder = new WatchlistAdder(activity);
                                    watchlistAdder.addScripToNewWatchlist(token, feedType);
                                    watchlistAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                        @Override
                                        public void onScripAdded(int action, String exchange, String symbol, int token) {
                                            OrderTicket ticket = new OrderTicket();
                                            ticket.quantity = action;
                                            ticket.limitPrice = exchange;
                                            OrderTicket.callback.onOrderEvent((short) 3, ticket);
                                        }
                                    });

                                } else if (actions.get(selectedIndex).getLabel().equalsIgnoreCase(getResources().
                                        getString(R.string.dialog_list_chart))) {
                                    // The chart receives the exchange name, the token as text and
                                    // the scrip code.
                                    AppHelper2.getInstance().openChartFullScreen(getActivity(), Exchanges.fromInteger(feedType).toString(),
                                            String.valueOf(token), scripCode);
                                }
                            }
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            });
        }
        catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    //endregion

    //region==================================CLASS METHODS=======================================

    private void findViews() {

        // Must run after inflation. The colors are read here once and reused later, for example by
        // onRowsLoaded for the row status.
        scripNameListView = (ListView) rootView.findViewById(R.id.scripNameColumnListView);
        scripDataListView = (ListView) rootView.findViewById(R.id.scripDataListView);

        headerScroller = (SyncHorizontalScrollView) rootView.findViewById(R.id.HHeaderScroller);
        contentScroller = (SyncHorizontalScrollView) rootView.findViewById(R.id.HContenetScroller);

        scripHeader = (TextView) rootView.findViewById(R.id.scrip_Header);
        ltpHeader = (TextView) rootView.findViewById(R.id.ltp_Header1);
        chgHeader = (TextView) rootView.findViewById(R.id.chg_Header0);
        rsChgHeader = (TextView) rootView.findViewById(R.id.rs_chg_Header);
        emptyListView = (TextView) rootView.findViewById(R.id.emptyList);

        redColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.red);
        greenColor = AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.feedGreenStyle);
        grayColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.gray1);
        orangeColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.orange5);
        whiteSmokeColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.whiteSmoke);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);

    }
    /**
     * Only the visible tab loads. It starts the movers request, gives both list views fresh
     * adapters over the same items list and puts both scrollers back at the left edge.
     */
    private void initAdapters() {

        if (getUserVisibleHint()) {
            loadMoversData();
            scripAdapter = new ScripAdapter(items);
            gainersAdapter = new GainersFeedAdapter();

            scripNameListView.setAdapter(scripAdapter);
            scripDataListView.setAdapter(gainersAdapter);

            if (headerScroller != null && contentScroller != null) {

                headerScroller.scrollTo(0, 0);
                contentScroller.scrollTo(0, 0);
            }
        }
    }

    /**
     * All four headers share this fragment's onClick, and both scrollers report to onScrolled.
     */
    private void setupHeaderListeners() {

        scripHeader.setOnClickListener(this);
        ltpHeader.setOnClickListener(this);
        chgHeader.setOnClickListener(this);
        rsChgHeader.setOnClickListener(this);

        headerScroller.setOnScrollHorizontalView(this);
        contentScroller.setOnScrollHorizontalView(this);

        setListeners(rootView);
    }

    private void setListeners(View rootView){

        scripNameListView.setOnTouchListener(new SwipeListener(activity) {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The list that gets the first event of a gesture owns it and mirrors every event
                // to the other list, so both columns scroll together. The mirrored event runs the
                // other list's listener, which sees a view that is not touchedView and clears it
                // instead of forwarding back, so events never bounce between the lists. The next
                // event from this list claims ownership again. MotionEvent.ACTION_UP
                // ends the gesture. Returning false lets this list handle the event as well.
                if (touchedView == null) {
                    touchedView = view;
                }
                if (view == touchedView) {
                    scripDataListView.dispatchTouchEvent(motionEvent);
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        touchedView = null;
                    }
                } else {
                    touchedView = null;
                }
                return false;
            }
        });

        // A tap in either column opens the same row menu, because both lists show rows in the same
        // index order.
        scripNameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                showItemMenu(position);
            }
        });

        scripNameListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list and refreshLayout are passed to ViewUtils2.updateSwipeRefresh on each
                // scroll; the call is skipped while the list has no child views.
                if (view != null && view.getChildAt(0) != null)
                    ViewUtils2.updateSwipeRefresh(view, refreshLayout);
            }
        });

        // This mirrors the name list's touch listener with the two lists swapped; the same
        // ownership rule for touchedView applies.
        scripDataListView.setOnTouchListener(new SwipeListener(activity){
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                if (touchedView == null) {
                    touchedView = view;
                }
                if (view == touchedView) {
                    scripNameListView.dispatchTouchEvent(motionEvent);
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        touchedView = null;
                    }
                } else {
                    touchedView = null;
                }
                return false;
            }
        });

        scripDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Same menu as a tap in the name column, for the same position.
                showItemMenu(position);
            }
        });

        scripDataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (view != null && view.getChildAt(0) != null)
                    ViewUtils2.updateSwipeRefresh(view, refreshLayout);
            }
        });
    }

    //region =============================API CALLS ===================================
    private void fetchGainersData(){
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            //Bit Value
            String feedBitDerivatives = String.valueOf(FeedBit.getBitValue(FeedBit.MARKET_MOVERS_CONTENT));
            long bitDerivatives = ByteConverter.parseBinary(feedBitDerivatives);
            int detailDepthLength = feedBitDerivatives.length();

            // The URL is built as the live feed base, the parsed value, a slash, the length, a
            // slash, and then scripKeys with its commas, for example ending in "122,2500,17".
            requestUrl = ServiceUrls.getLiveFeedUrl() + bitDerivatives + "/" + detailDepthLength + "/";
            requestUrl = requestUrl + scripKeys;

            // A new task is made for each poll, and its result returns through onLoaded.
            MoversDataTask moversDataTask = new MoversDataTask(getContext());
            moversDataTask.setListener(this);
            moversDataTask.startRequest(requestUrl);
        } else {
            // Offline, the loading flag is cleared so that the next scheduled run can try again,
            // and the spinner is hidden.
            TradeDialogs.showNoNetworkAlert(getActivity());
            MoversDataTask.loading = false;
            stopRefreshing();
        }
    }

    private void loadMoversData(){


        // The equity exchanges NC and BC and the derivative exchanges NF and BF use different
        // endpoints. Any other exchange keeps the previous moversUrl, which is empty on first use.
        if(scrip.getExchange()==Exchanges.NC || scrip.getExchange() == Exchanges.BC) {
            moversUrl = "https://api.broker.example/mobile/service/marketmovers/equity/getDataNew/";
        }
        else if (scrip.getExchange() ==Exchanges.NF || scrip.getExchange() ==Exchanges.BF)
        {
            moversUrl = "https://api.broker.example/mobile/service/marketmovers/derivative/getDataNew/";
        }

        if (NetworkUtils.isNetworkConnected(getActivity())) {

            String bitString =  String.valueOf(FeedBit.getBitValue(FeedBit.MARKET_MOVERS_CONTENT));
            long bitLong = ByteConverter.parseBinary(bitString);
            // Here the length is taken after trimming the bit string, while fetchGainersData uses
            // the untrimmed length.
            int detailDepthLength = bitString.trim().length();
            // The progress indicator appears only when no rows are shown yet; onRowsLoaded hides
            // it.
            if(items !=null && items.isEmpty()){
                AppConfig.getInstance().showProgress(getActivity(),true);
            }

            // Set before the request so that refreshTask waits until refreshAdapters, reached from
            // onRowsLoaded, clears the flag.
            MoversDataTask.loading = true;

            // The task is given the exchange value, the scrip's getQuantity, the movers URL, and
            // the bit value and length. It runs on the AsyncTask thread pool, so it does not queue
            // behind other AsyncTasks on the serial executor.
            MoversPostTask moversPostTask = new MoversPostTask((short) scrip.getExchange().getValue(), (short) 0, scrip.getQuantity(),
                    0, (short) 1, moversUrl, bitLong, detailDepthLength, 256, getContext(), true);
            moversPostTask.setListener(this);
            moversPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
            stopRefreshing();
        }
    }

    private void requestSortedData() {

        try {
            // Both flags are set before either branch runs. The local branch clears them through
            // refreshAdapters; the server branch clears them through refreshAdapters in
            // onSortResult, or through onSortError.
            sortInProgress = true;
            MoversDataTask.loading = true;

            if (sortType == -2) {

                OrderSortTask task = new OrderSortTask(activity, sortOrder);
                if (items != null && items.size() > 1) { // trigger only if items list is not empty

                    // sortOrder 0 sorts names ascending and 1 descending, matching the arrow drawn
                    // by setHeaderArrow.
                    if (sortOrder == 0)
                        Collections.sort(items, task.scripNameAscComparator);
                    else Collections.sort(items, task.scripNameDescComparator);
                }
                // Refreshed even with fewer than two rows, so the flags set above are cleared.
                forceReload = false;
                refreshAdapters();
            } else {
                // Server sort: the current rows are sent and the reply gives their new order.
                OrderSortTask task = new OrderSortTask(getActivity(), sortOrder);
                byte[] data = null;
                // Each row becomes an int formed by writing its exchange value and getQuantity
                // side by side in decimal, so exchange 1 with 2885 gives 12885. A result beyond
                // int range throws NumberFormatException, which the catch below logs.
                for (int i = 0; i < items.size(); i++) {
                    data = ArrayUtils.addAll(data, ByteConverter.encodeInt(Integer.parseInt(items.get(i).scrip.getExchange().getValue() +"" + items.get(i).scrip.getQuantity())));
                }
                // The payload is the row count as a short followed by those ints, in the current
                // display order.
                byte[] sortData = ArrayUtils.addAll(ByteConverter.encodeShort((short)items.size()), data);
                // parseBinary("11") and 2 are passed as fixed values, together with the chosen
                // sortType and the row count.
                task.buildRequest( ByteConverter.parseBinary("11"),
                        2, sortType,
                        (short) items.size(), sortData);
                // The reply arrives in onSortResult, or in onSortError if the sort fails.
                task.startSort("https://api.broker.example/mobile/service/feed/getSorting");
                task.setListener(this);
            }
        }
        catch (NumberFormatException e)
        {
            ExceptionLogger.logException(e);
        }
    }
    @Override
    public void onParcelableArrayResult(Parcelable[] parcelableArray) {
        // For any sort type except 255, sortInProgress is set so that onRowsLoaded sends the new
        // rows through the current sort. It also blocks header sorts until that completes.
        if (sortType != 255)
            sortInProgress = true;
        scrip = (IScrip) parcelableArray[0];
        // Expects at least one entry. The second entry becomes secondScrip only when there are
        // exactly two.
        secondScrip = (parcelableArray.length == 2) ? (IScrip) parcelableArray[1] : null;

        if (getUserVisibleHint()) {
            LogHelper.logError(TAG,"changeScripObject::::::::");
            loadMoversData();
            // The adapters are rebound to the current rows now; onRowsLoaded replaces them when
            // the new list arrives.
            scripAdapter.setItems(items);
            gainersAdapter.notifyDataSetChanged();
        }
    }

    //endregion

    //region============================api callbacks=======================================

    @Override
    public void onLoaded(List<MarketData> messages) {
        try {
            // The pull-to-refresh spinner ends with any poll result, including a null one.
            stopRefreshing();

            if (messages !=null) {
                try {
                    // update currently opened quote in detail fragment
                    for (int i = 0; i < messages.size(); i++) {
                        // Only the first message whose token equals the scrip's getQuantity is
                        // forwarded, and the parent gets a one-item list.
                        if (messages.get(i).getToken() == scrip.getQuantity()) { // scrip token matches
                            // update detail fragment quote
                            MarketData m = messages.get(i);
                            final ArrayList<MarketData> matchedQuotes = new ArrayList<>();
                            matchedQuotes.add(m);
                            if (getParentFragment() != null) {
                                ((DetailQuoteFragment) getParentFragment()).updateQuotes(matchedQuotes);
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    ErrorReporter mErr = new ErrorReporter(getContext());
                    mErr.logException("asyncTaskCompleteMoversData()", "Error", e, "FragmentDetailQuoteGainer");
                }
            }

            // New values are merged into the existing rows. A null or empty poll leaves the rows
            // unchanged but still rebinds both adapters.
            if (messages !=null && messages.size() > 0) {
                FeedMerger mFeedMerger = new FeedMerger();
                mFeedMerger.copyFeedFields(messages,items);
            }


            if (scripAdapter != null)
                scripAdapter.setItems(items);
            if (gainersAdapter != null)
                gainersAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter mErr = new ErrorReporter(getContext());
            mErr.logException("asyncTaskCompleteMoversData()", "Error", e, "FragmentDetailQuoteGainer");
        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void onRawResponse(byte[] responseData) {

    }

    @Override
    public void onSortResult(ArrayList<ExchangeVersion> scrip_ids, byte sortOrder) {
        try {

            // Both lists jump to their first row so that the new order starts at the top.
            scripNameListView.setSelectionAfterHeaderView();
            scripDataListView.setSelectionAfterHeaderView();
            items.clear();

            for (int i = 0; i < scrip_ids.size(); i++) {

                // Each id is resolved with the current scrip's exchange and its version field. Ids
                // the repository cannot find are dropped, so the list can shrink.
                IScrip iScrip = ScripRepository.getInstance().getScripInfo2(getContext(), scrip.getExchange().getValue(), scrip_ids.get(i).version);
                if (iScrip != null) {

                    QuoteHolder eachHolder = new QuoteHolder();
                    eachHolder.scrip = iScrip;
                    // Each row starts with a new MarketData that carries only the scrip's
                    // getQuantity and exchange values. The scripKeys rebuilt by refreshAdapters
                    // make later polls refer to these rows.
                    MarketData q = new MarketData();
                    q.setFormat(iScrip.getQuantity());
                    q.setPrecision(iScrip.getExchange().getValue());
                    eachHolder.quote = q;
                    items.add(eachHolder);
                }
            }
            // forceReload is cleared, and sortInProgress is still set, so refreshAdapters keeps
            // the position that setSelectionAfterHeaderView set above and then clears
            // sortInProgress.
            forceReload = false;
            refreshAdapters();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter mErr = new ErrorReporter(getContext());
            mErr.logException("asyncTaskSortingCompleted()", "Error", e, "FragmentDetailQuoteGainer");
        }
    }

    @Override
    public void onSortError(String error) {
        // Every error clears the flags requestSortedData set, so polling and header taps resume.
        // Only the session and key expiry codes show a dialog.
        sortInProgress = false;
        MoversDataTask.loading = false;
        if (getActivity() != null && isAdded()) {
            if (error.equals("session_expired")) {

                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (error.equals("aes_expired")) {

                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            }
        }
    }
    @Override
    public void onRowsLoaded(List<MarketData> messages) {

        // A reply that arrives after the fragment has detached is dropped before the list is
        // touched.
        if (getContext() == null || !isAdded()) return;
        items.clear();
        if (messages.size() > 0) {

            for (int i = 0; i < messages.size(); i++) {

                QuoteHolder eachHolder = new QuoteHolder();
                messages.get(i).getPrecision();
                messages.get(i).getToken();

                // The status color is gray on theme 0 and white smoke otherwise. It is set on the
                // message before the message becomes the row's quote.
                if (ThemeManager.currentTheme == 0) {
                    messages.get(i).status = grayColor;
                } else messages.get(i).status = whiteSmokeColor;

                eachHolder.quote = messages.get(i);
                // The exchange used for the lookup comes from getPrecision, the same field that
                // onSortResult fills with the exchange value.
                eachHolder.scrip = ScripRepository.getInstance().getScripInfo2(getContext(), messages.get(i).getPrecision(), messages.get(i).getToken());

                items.add(eachHolder);
            }
        }

        if (scripAdapter != null)
            scripAdapter.setItems(items);
        if (gainersAdapter != null)
            gainersAdapter.notifyDataSetChanged();

        // After a pull-to-refresh or a scrip change, a chosen sort (sortType other than -1) sends
        // the new rows back through requestSortedData so the user's order survives. Otherwise the
        // rows are shown as received. Every path updates the empty state and restarts polling.
        if (forceReload || sortInProgress) {

            if (sortType == -1) {
                // forceReload is cleared first, so refreshAdapters scrolls to the top unless
                // sortInProgress is still set.
                forceReload = false;

                updateEmptyState();
                refreshAdapters();
                restartPolling();
            } else {
                updateEmptyState();
                // forceReload stays set here. refreshAdapters on the local branch, or onSortResult
                // on the server branch, clears it once the sorted rows are in.
                requestSortedData();
                restartPolling();
            }
        } else {
            updateEmptyState();
            refreshAdapters();
            restartPolling();
        }

        // Hides the progress indicator that loadMoversData showed for the first load.
        AppConfig.getInstance().hideProgress();

    }

    @Override
    public void onBooleanResult(boolean success) {
        try {
            // Success and failure both restart polling while the tab is visible.
            if (getUserVisibleHint())
                restartPolling();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    //endregion

    //endregion

    //region=========================CLASS METHODS=======================================

    private void setHeaderArrow(TextView textView, byte state) {

        // All headers are first reset to the neutral icon, so only the given header shows a
        // direction.
        resetHeaderIcons();

        // Icon 2 is drawn for any non-zero state and icon 1 for state 0.
        Drawable upArrow = ResourcesCompat.getDrawable(getResources(),AppConfig.getInstance().getSortIcon((byte)2), null);
        Drawable downArrow = ResourcesCompat.getDrawable(getResources(), AppConfig.getInstance().getSortIcon((byte)1), null);

        if (state == 0)
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, downArrow, null);
        else textView.setCompoundDrawablesWithIntrinsicBounds(null, null, upArrow, null);

    }

    private void resetHeaderIcons() {

        Drawable bothArrow = ResourcesCompat.getDrawable(getResources(), AppConfig.getInstance().getSortIcon((byte)0), null);

        scripHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, bothArrow, null);
        ltpHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, bothArrow, null);
        chgHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, bothArrow, null);
        rsChgHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, bothArrow, null);

        scripHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, bothArrow, null);
    }

    /**
     * When items has no rows, both columns are hidden together and the empty label is shown;
     * otherwise the reverse.
     */
    private void updateEmptyState() {

        if (items.size() > 0) {

            if (emptyListView != null)
                emptyListView.setVisibility(View.GONE);
            if (scripNameListView != null && scripDataListView != null) {

                scripNameListView.setVisibility(View.VISIBLE);
                scripDataListView.setVisibility(View.VISIBLE);
            }
        } else {

            if (emptyListView != null)
                emptyListView.setVisibility(View.VISIBLE);
            if (scripNameListView != null && scripDataListView != null) {

                scripNameListView.setVisibility(View.GONE);
                scripDataListView.setVisibility(View.GONE);
            }
        }
    }

    private void refreshAdapters() {
        StringBuilder keys = new StringBuilder();
        try {
            for (int i = 0; i < items.size(); i++) {

                if (items.get(i).scrip !=null && items.get(i).scrip.getExchange()!=null ) {
                    // Each row's key is its exchange value and getQuantity joined together,
                    // followed by a comma, so rows (1, 22) and (2, 500) give "122,2500,". Rows
                    // without a scrip or an exchange are left out.
                    keys.append(items.get(i).scrip.getExchange().getValue()).append("").append( items.get(i).scrip.getQuantity()).append(",");
                }
            }

            scripKeys = keys.toString();
            // The open scrip's key is appended last without a trailing comma, using
            // Exchanges.getExchangeNumber on the exchange name; with secondScrip, a comma and its
            // key follow. Polls therefore include the open quote that onLoaded forwards to the
            // parent, even when there are no rows.
            scripKeys = scripKeys + (int) Exchanges.getExchangeNumber(scrip.getExchange().toString()) +
                    scrip.getQuantity();

            if (secondScrip != null) {
                scripKeys = scripKeys + "," + (int) Exchanges.getExchangeNumber(secondScrip.getExchange().toString()) +
                        secondScrip.getQuantity();
            }
            // Clearing the flag here is what allows refreshTask to start polling after a load or a
            // sort.
            MoversDataTask.loading = false;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter mErr = new ErrorReporter(getContext());
            mErr.logException("getIScripInfo()", "Error", e, "FragmentDetailQuoteGainer");
        }

        // The view returns to the top-left only after an ordinary refresh; a pull-to-refresh or a
        // sort keeps the user's position.
        if (!forceReload && headerScroller != null && contentScroller != null) {
            if(!sortInProgress) {
                headerScroller.scrollTo(0, 0);
                contentScroller.scrollTo(0, 0);
            }
        }

        if (!forceReload && scripDataListView != null && scripNameListView != null){

            if(!sortInProgress) {
                scripDataListView.smoothScrollToPosition(0);
                scripNameListView.smoothScrollToPosition(0);
            }
        }

        if (scripAdapter != null) {
            scripAdapter.setItems(items);
        }

        if (gainersAdapter != null) {
            gainersAdapter.notifyDataSetChanged();
        }
        // Cleared last so that the scroll checks above still see the flag.
        sortInProgress = false;

    }

    private void restartPolling() {
        // Any pending run is removed first, so restarting never leaves two poll chains queued.
        stopPolling();
        if (handler != null) {
            // The task runs at once on the caller's thread and reschedules itself. Nothing happens
            // before onCreateView has created the handler.
            refreshTask.run();
        }
    }

    private void stopPolling() {
        try {
            if (handler != null) {
                // Only queued runs are removed; a request that has already started still calls
                // back.
                handler.removeCallbacks(refreshTask);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter mErrorReporter = new ErrorReporter(getContext());
            mErrorReporter.logException("StopTask()", "Error", e, "FragmentDetailQuoteGainer");
        }
    }

    private void stopRefreshing() {

        // Hides the pull-to-refresh spinner only if it is showing.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
    //endregion

    //region=================NESTED CLASSES==================================

    private class GainersFeedAdapter extends BaseAdapter {
        /**
         * This data-column adapter reads the fragment's items directly, so notifyDataSetChanged is
         * enough after that list changes.
         */
        private LayoutInflater inflater;
        Context context;

        public GainersFeedAdapter() {
            // Takes its context from getActivity, so it must be built while the fragment is
            // attached.
            context = getActivity();
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int gainersPosition) {
            return items.get(gainersPosition);
        }

        @Override
        public long getItemId(int gainersPosition) {

            return gainersPosition;
        }

        @Override
        public View getView(final int gainersPosition, View gainersView, final ViewGroup gainersParent) {

            FeedViewHolder feedHolder = null;

            try {
                // New rows are inflated and their holder is cached in the view tag; recycled rows
                // reuse that holder.
                if (gainersView == null) {
                    gainersView = inflater.inflate(
                            R.layout.single_row_movers, gainersParent,
                            false);

                    feedHolder = new FeedViewHolder();
                    // feedLayout is a fragment field that each newly inflated row overwrites.
                    // bindFeedViews uses it at once, for that same row.
                    feedLayout = (LinearLayout)gainersView.findViewById(R.id.feedLayout);


                    feedHolder.chgView = (TextView) gainersView.findViewById(R.id.data_chg);
                    feedHolder.ltpView = (FontTextView) gainersView.findViewById(R.id.data_ltp);
                    feedHolder.rsChgView = (TextView) gainersView.findViewById(R.id.data_rschg);
                    feedHolder.emptyView = (TextView) gainersView.findViewById(R.id.data_empty);
                    bindFeedViews(feedHolder);

                    gainersView.setTag(feedHolder);

                } else {

                    feedHolder = (FeedViewHolder) gainersView.getTag();
                }

                //region ===========================================apply theme=================================================

                if (ThemeManager.currentTheme == 0) {

                    // The background alternates with position parity: light colors on theme 0 and
                    // dark colors otherwise, matching the name column.
                    if (gainersPosition % 2 == 0) {
                        gainersView.setBackgroundColor(getResources().getColor(R.color.offWhite2));

                    } else {
                        gainersView.setBackgroundColor(getResources().getColor(R.color.whiteColor));
                    }
                } else {
                    if (gainersPosition % 2 == 0) {
                        gainersView.setBackgroundColor(getResources().getColor(com.cynolin.uao.R.color.black));

                    } else {
                        gainersView.setBackgroundColor(getResources().getColor(R.color.black3));
                    }

                }

                //endregion

                if (gainersPosition >= 0 && gainersPosition < items.size()) {
                    // Binding happens only for positions inside items; the LTP text is set before
                    // its color is applied.
                    MarketData data = items.get(gainersPosition).quote;

                    feedHolder.ltpView.setText(data.formatLastPrice());

                    // Each coloring step has its own catch, so a failure in one still lets the
                    // other columns bind.
                    try {

                        AppHelper2.getInstance().setPriceChangeColor(activity,
                                data.formatLastPrice(), data.rangeValue, data.lastPrice, data.getPrecision(), feedHolder.ltpView, false);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        ErrorReporter mErr = new ErrorReporter(getContext());
                        mErr.logException("ListOfGainersFeedAdapter getView()", "Error", e, "FragmentDetailQuoteGainer");
                    }

                    feedHolder.chgView.setText(data.formatChangePercent());

                    try {
                        // The percent change and the absolute change below are both colored by
                        // comparing dayLow with the last price.
                        AppConfig.getInstance().applyChangeColor(activity, feedHolder.chgView, items.get(gainersPosition).quote.dayLow, items.get(gainersPosition).quote.getLastPrice());
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        ErrorReporter mErr = new ErrorReporter(getContext());
                        mErr.logException("ListOfGainersFeedAdapter getView()", "Error", e, "FragmentDetailQuoteGainer");
                    }

                    feedHolder.rsChgView.setText(data.formatChange());

                    try {
                        AppConfig.getInstance().applyChangeColor(activity, feedHolder.rsChgView, items.get(gainersPosition).quote.dayLow, items.get(gainersPosition).quote.getLastPrice());
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        ErrorReporter mErr = new ErrorReporter(getContext());
                        mErr.logException("ListOfGainersFeedAdapter getView()", "Error", e, "FragmentDetailQuoteGainer");
                    }

                }
            } catch (Exception e) {

                ExceptionLogger.logException(e);
                ErrorReporter mErr = new ErrorReporter(getContext());
                mErr.logException("ListOfGainersFeedAdapter getView()", "Error", e, "FragmentDetailQuoteGainer");
            }

            return gainersView;
        }

        private void bindFeedViews(FeedViewHolder feedHolder) {
            // Clears the row's feedLayout and adds the four views back in the order LTP, percent
            // change, change, empty.
            feedLayout.removeAllViews();
            feedLayout.addView(feedHolder.ltpView);
            feedLayout.addView(feedHolder.chgView);
            feedLayout.addView(feedHolder.rsChgView);
            feedLayout.addView(feedHolder.emptyView);
        }


    }

    /**
     * The name-column adapter keeps its own list reference, which setItems replaces.
     */
    private class ScripAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        Context context;

        private List<QuoteHolder> items = null;

        ScripAdapter(List<QuoteHolder> items) {

            context = getActivity();
            this.items = items;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        void setItems(List<QuoteHolder> items) {

            // Callers pass the fragment's items, so both adapters show the same list; the notify
            // refreshes this column.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int scripPosition) {
            return items.get(scripPosition);
        }

        @Override
        public long getItemId(int scripPosition) {

            return scripPosition;
        }

        @Override
        public View getView(int scripPosition, View scripView, ViewGroup scripParent) {

            ScripViewHolder scripHolder = null;

            if (scripView == null) {
                scripView = inflater.inflate(
                        R.layout.single_row_scrip_movers, scripParent,
                        false);

                scripHolder = new ScripViewHolder();
                scripHolder.scripSymbolView = (AutoScrollableTextView) scripView.findViewById(R.id.scripSymbol);
                scripHolder.lastTimeView = (TextView) scripView.findViewById(R.id.lastTime);
                scripHolder.exchangeView = (TextView) scripView.findViewById(R.id.Scripexchange);

                scripView.setTag(scripHolder);

            } else {

                scripHolder = (ScripViewHolder) scripView.getTag();
            }
            // Uses the same alternating colors as the data column, so the two halves of a row
            // match.
            if (ThemeManager.currentTheme == 0) {

                if (scripPosition % 2 == 0) {
                    scripView.setBackgroundColor(getResources().getColor(R.color.offWhite2));

                } else {
                    scripView.setBackgroundColor(getResources().getColor(R.color.whiteColor));
                }
            } else {
                if (scripPosition % 2 == 0) {
                    scripView.setBackgroundColor(getResources().getColor(com.cynolin.uao.R.color.black));

                } else {
                    scripView.setBackgroundColor(getResources().getColor(R.color.black3));
                }

            }

            try {

                // Also skips rows whose scrip lookup returned null.
                if (items != null && scripPosition >= 0 && scripPosition < items.size() && items.get(scripPosition).scrip != null) {


                    scripHolder.scripSymbolView.setText(items.get(scripPosition).scrip.getScripCode());

                    // The quote's timestamp is shown as hours, minutes and seconds.
                    scripHolder.lastTimeView.setText(AppHelper2.getInstance().formatDate(items.get(scripPosition).quote.getTimestamp(), "HH:mm:ss"));

                    scripHolder.exchangeView.setText(Exchanges.getExchangeString(items.get(scripPosition).scrip.getExchange().getValue(), false));

                    // Both the exchange label and its color come from the exchange value.
                    int colorId = AppHelper2.getInstance().getExchangeColor(items.get(scripPosition).scrip.getExchange().getValue(), context);
                    scripHolder.exchangeView.setTextColor(colorId);
                }

            } catch (Exception e) {

                ExceptionLogger.logException(e);
                ErrorReporter mErr = new ErrorReporter(getContext());
                mErr.logException("ListOfGainersScripAdapter()", "Error", e, "FragmentDetailQuoteGainer");
            }
            return scripView;
        }
    }

    /**
     * Cached in each name row's tag so that recycled rows skip findViewById.
     */
    private class ScripViewHolder {
        AutoScrollableTextView scripSymbolView;
        TextView lastTimeView;
        TextView exchangeView;
    }

    /**
     * Cached in each data row's tag; bindFeedViews fixes the order of its four views.
     */
    private class FeedViewHolder {
        FontTextView ltpView;
        TextView chgView;
        TextView rsChgView;
        TextView emptyView;
    }

    //endregion

}
