/*
 * Lists the futures of one scrip in two side-by-side ListViews, a fixed name column and a
 * horizontally scrollable data column, and keeps them filled from a polled live feed. onCreateView
 * binds views, creates the adapters, reads the one or two scrips from the arguments and calls
 * reloadScrips, which builds the rows, drops the current scrip, rebuilds the feed keys and starts
 * refreshTask. refreshTask posts itself on a Handler, and each MoversDataTask reply reaches
 * onLoaded, which passes the quotes of the argument scrips to the parent DetailQuoteFragment and
 * merges the rest into the rows. Header clicks sort by name locally or ask OrderSortTask for a
 * server order, which comes back in onSortResult. The static MoversDataTask.loading flag is shared
 * by polling and sorting as a busy marker, so every path that sets it relies on another path to
 * clear it.
 */
package app.dalridex;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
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
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.SwipeListener;
import app.dialog.TradeDialogs;
import app.feed.FeedMerger;
import app.master2.ScripRepository;
import app.model4.ExchangeVersion;
import app.movers.MoversDataTask;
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

public class DalriDexFragment extends Fragment implements ParcelableResultListener, OrderSortTask.SortListener, View.OnClickListener, SyncHorizontalScrollView.OnScrollHorizontalListener, MoversDataTask.Listener {

    private final String TAG = DalriDexFragment.class.getSimpleName();
    /**
     * Reassigned each time FutureFeedAdapter inflates a new row, so it only ever points at the
     * layout of the last inflated row, which fillRowViews fills right after.
     */
    private LinearLayout feedLayout;
    /**
     * The two scrollers mirror each other through onScrolled so the header columns stay aligned
     * with the data columns.
     */
    private SyncHorizontalScrollView headerScroller, contentScroller;
    private ListView scripNameListView;
    private ListView scripDataListView;
    private TextView scripHeader, ltpHeader, chgHeader, rsChgHeader;
    private TextView noDataView;
    private View rootView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * One toggle per header, 0 or 1, flipped on each click of that header; bytes start at 0, and
     * clicking another header leaves the others' states as they were.
     */
    private byte scripSortState, ltpSortState, chgSortState, rsChgSortState;
    private int redColor, greenColor, grayColor, orangeColor;

    /**
     * Set in onAttach and used for dialogs, the name sort task, watchlist adds and fragment
     * transactions.
     */
    private AppCompatActivity activity;

    private ScripNameAdapter scripNameAdapter = null;
    private FutureFeedAdapter scripDataAdapter = null;

    /**
     * scrip is element 0 of the argument array; secondScrip is element 1 only when the array holds
     * exactly two items, otherwise null.
     */
    private IScrip scrip, secondScrip;
    /**
     * Shared by both adapters and every feed and sort path; created in createAdapters, so it is
     * null until onCreateView has run that far.
     */
    private List<QuoteHolder> scripList = null;

    /**
     * Comma-separated keys appended to the feed URL; while empty, refreshTask sends no request and
     * polling ends.
     */
    private String subscriptionKeys = "";
    /**
     * -1 means no sort, -2 a local name sort, any other value is passed as is to
     * OrderSortTask.buildRequest.
     */
    private short sortType = -1;
    /**
     * Copied from the clicked header's state; for the name sort 0 picks the ascending comparator
     * and anything else the descending one.
     */
    private byte sortDirection = -1;
    /**
     * Last price of secondScrip when there is one, else of scrip, taken in onLoaded and subtracted
     * from each row's last price for the premium column.
     */
    private float referenceValue = 0;

    /**
     * Holds the live feed base from onCreateView so refreshTask's empty check passes before the
     * first load; loadFeedData then rebuilds it in full.
     */
    private String requestUrl = "";
    /**
     * Created in onCreateView with the no-argument constructor, so it runs refreshTask on the
     * thread that created it.
     */
    private Handler refreshHandler;

    /**
     * The list that started the current touch gesture, or null between gestures; used to forward
     * events one way only.
     */
    private View touchSource;

    /**
     * Polling loop: each run either sends one request and, in auto mode, schedules the next run,
     * or waits briefly because another request or sort holds the flag.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // stop data feed as soon as the view is invisible.
            if (getParentFragment() != null && ((DetailQuoteFragment) getParentFragment()).isNotCurrentFragment()) {
                stopUpdates();
                return;
            }

            // The flag is static and shared with sorting, so a pending sort also holds polling
            // back here until its reply or error clears it.
            if (!MoversDataTask.loading) {
                // With nothing to request only the spinner is stopped and nothing is reposted, so
                // polling stays stopped until restartUpdates runs again with keys.
                if (requestUrl.equals("") || subscriptionKeys.equals("")) {
                    stopRefreshing();
                } else {
                    // Set before the request starts. This fragment clears it in
                    // rebuildSubscriptionKeys, on pull-to-refresh, when it becomes visible, in
                    // onCreateView, when offline, when a sort reply is ignored and on a sort error.
                    MoversDataTask.loading = true;
                    loadFeedData();
                    // autoRefreshMode is used as the postDelayed delay in milliseconds, e.g. 5000
                    // schedules the next run five seconds later; in manual mode each
                    // pull-to-refresh or restart sends exactly one request.
                    if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                        refreshHandler.postDelayed(refreshTask, UserSession.autoRefreshMode);
                    }
                }
            } else {
                // a request is still running, try again shortly
                refreshHandler.postDelayed(refreshTask, 100);
            }

        }
    };

    /**
     * Builds the request as base URL, the feed id parsed from the movers bit string, that string's
     * character count and the subscription keys, e.g. a six-character bit string puts 6 in the
     * length segment.
     */
    private void loadFeedData() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            String fid = String.valueOf(FeedBit.getBitValue(FeedBit.MARKET_MOVERS_CONTENT));
            long feedId = ByteConverter.parseBinary(fid);
            final int len = fid.length();

            // Starting again from the base each call keeps keys from earlier calls from piling up
            // on the URL.
            requestUrl = ServiceUrls.getLiveFeedUrl() + feedId + "/" + len + "/";
            requestUrl += subscriptionKeys;

            // A fresh task per request; its reply arrives through this fragment's listener
            // methods, onLoaded on success and onError on failure.
            MoversDataTask task = new MoversDataTask(getContext());
            task.setListener(this);
            task.startRequest(requestUrl);

        } else {
            // Offline, the flag set by refreshTask is cleared here so the next scheduled run can
            // try again instead of falling into the 100 ms retry.
            TradeDialogs.showNoNetworkAlert(getActivity());
            MoversDataTask.loading = false;
            stopRefreshing();
        }
    }


    // Request quotes in sorted range
    private void sendSortRequest() {
        // Marks the fragment busy so polling holds off while the order changes; the name sort
        // clears it right away through rebuildSubscriptionKeys, the server sort in onSortResult or
        // onSortError.
        MoversDataTask.loading = true;
        if (sortType == -2) {
            OrderSortTask task = new OrderSortTask(activity, sortDirection);
            if (sortDirection == 0) {
                Collections.sort(scripList, task.scripNameAscComparator);
            } else {
                Collections.sort(scripList, task.scripNameDescComparator);
            }
            // Keys follow the new row order; this also clears the busy flag and notifies both
            // adapters.
            rebuildSubscriptionKeys();
            if (scripNameListView != null && scripNameAdapter != null)
                scripNameAdapter.notifyDataSetChanged();
            if (scripDataListView != null && scripDataAdapter != null)
                scripDataAdapter.notifyDataSetChanged();
        } else {
            // Server sort payload: a short row count followed by one encoded int per row, each
            // parsed from the concatenation of the FNO exchange value and the row's getQuantity
            // value, e.g. 2 and 45678 give 245678; the concatenation must fit in an int or
            // parseInt throws.
            OrderSortTask task = new OrderSortTask(getActivity(), sortDirection);
            // Starts null because ArrayUtils.addAll treats a null array as empty, so the first
            // append just copies the first row's bytes.
            byte[] addedBytes = null;
            for (int i = 0; i < scripList.size(); i++) {
                byte[] b = ByteConverter.encodeInt(Integer.parseInt(Exchanges.getFNOExchangeValue(scrip.getExchange()).getValue() + "" + scripList.get(i).scrip.getQuantity()));
                addedBytes = ArrayUtils.addAll(addedBytes, b);
            }
            byte[] addedLength = ArrayUtils.addAll(ByteConverter.encodeShort((short) scripList.size()), addedBytes);
            // The header's sortType and the row count go into the request beside the payload; the
            // result comes back through onSortResult or onSortError.
            task.buildRequest(ByteConverter.parseBinary("11"), 2, sortType, (short) scripList.size(), addedLength);
            task.startSort("https://feed.example/service/feed/getSorting");
            task.setListener(this);
        }
    }

    /**
     * Expects an array with at least one element; a second element is used only when the array has
     * exactly two.
     */
    private void readScripArguments() {
        Parcelable[] args = getArguments().getParcelableArray("ISCRIP_OBJECT_ARRAY");
        scrip = args != null ? (IScrip) args[0] : null;
        secondScrip = (args != null ? args.length : 0) == 2 ? (IScrip) args[1] : null;
    }

    /**
     * Builds the comma-separated feed keys: one per non-null row from the FNO exchange value and
     * getQuantity value, then the main scrip's key from its exchange number and getQuantity value,
     * then the second scrip's key. Rows 245678 and 245679 with a main scrip of exchange number 1
     * and value 500 give "245678,245679,1500".
     */
    private void rebuildSubscriptionKeys() {
        StringBuilder scripkeys = new StringBuilder();
        try {
            int i;
            for (i = 0; i < scripList.size(); i++) {
                if (scripList.get(i) != null) {
                    // A separator goes before every row after index 0.
                    if (i > 0) {
                        scripkeys.append(",");
                    }
                    scripkeys.append(Exchanges.getFNOExchangeValue(scrip.getExchange()).getValue() + "" + scripList.get(i).scrip.getQuantity());
                    // Recomputed on every pass, so after the last row it holds all rows followed
                    // by the main scrip keys; the cast to int makes the exchange number print as
                    // digits.
                    subscriptionKeys = scripkeys.toString();
                    subscriptionKeys = subscriptionKeys + "," + (int) Exchanges.getExchangeNumber(scrip.getExchange().toString()) + scrip.getQuantity();
                    if (secondScrip != null) {
                        subscriptionKeys = subscriptionKeys + "," + (int) Exchanges.getExchangeNumber(secondScrip.getExchange().toString()) + secondScrip.getQuantity();
                    }
                }
            }

            // With no futures only the argument scrips are subscribed, so the parent still
            // receives its reference quotes.
            if (scripList.size() == 0) {
                subscriptionKeys = "" + (int) Exchanges.getExchangeNumber(scrip.getExchange().toString()) + scrip.getQuantity();
                if (secondScrip != null) {
                    subscriptionKeys = subscriptionKeys + "," + (int) Exchanges.getExchangeNumber(secondScrip.getExchange().toString()) + secondScrip.getQuantity();
                }
            }

            // Ends the busy period begun by a sort, so polling may resume.
            MoversDataTask.loading = false;
            if (scripNameListView != null && scripNameAdapter != null)
                scripNameAdapter.notifyDataSetChanged();
            if (scripDataListView != null && scripDataAdapter != null)
                scripDataAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            new ErrorReporter(getContext()).logException("getScripInfo()", "Error", e, "FragmentDetailQuoteFuture");
            ExceptionLogger.logException(e);
        }
    }

    // "attachListeners" works as a setup function that initializes all the scrollable listview objects and makes sure they
    // function in synchronization with one another.
    private void attachListeners(View view) {
        // The list first touched becomes the source and its events are replayed on the other list
        // so both scroll together; ACTION_UP ends the gesture.
        scripNameListView.setOnTouchListener(new SwipeListener(activity) {
            public boolean onTouch(View v, MotionEvent event) {
                if (touchSource == null) {
                    touchSource = v;
                }

                if (v == touchSource) {
                    scripDataListView.dispatchTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        touchSource = null;
                    }
                } else {
                    touchSource = null;
                }
                return super.onTouch(v, event);
            }
        });

        // Only the name column reacts to taps, opening the action dialog for that row.
        scripNameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onScripItemClick(position);
            }
        });

        scripNameListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skips empty lists; otherwise lets ViewUtils2 adjust the refresh layout from this
                // list's scroll position.
                if (view == null || view.getChildAt(0) == null) return;
                ViewUtils2.updateSwipeRefresh(view, refreshLayout);
            }
        });

        // Mirror of the name column's listener, replaying this list's events on the name column.
        scripDataListView.setOnTouchListener(new SwipeListener(activity) {
            public boolean onTouch(View v, MotionEvent event) {
                if (touchSource == null) {
                    touchSource = v;
                }
                if (v == touchSource) {
                    scripNameListView.dispatchTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        touchSource = null;
                    }
                } else {
                    touchSource = null;
                }
                return super.onTouch(v, event);
            }
        });

        // Taps on the data column are ignored.
        scripDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        scripDataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same guard as on the name column, so whichever list scrolls updates the refresh
                // layout.
                if (view == null || view.getChildAt(0) == null) return;
                ViewUtils2.updateSwipeRefresh(view, refreshLayout);
            }
        });

    }

    /**
     * The adapters read scripList only when asked for rows, and they are not attached until
     * attachAdapters, so creating the list after them is fine.
     */
    private void createAdapters() {
        scripNameAdapter = new ScripNameAdapter();
        scripDataAdapter = new FutureFeedAdapter();
        scripList = new ArrayList<>();
    }

    /**
     * Needs rootView inflated; onCreateView calls it straight after inflation and before anything
     * reads these views.
     */
    private void bindViews() {

        // get reference to listviews.
        scripNameListView = (ListView) rootView.findViewById(R.id.scripNameColumnListView);
        scripDataListView = (ListView) rootView.findViewById(R.id.scripDataListView);
        headerScroller = (SyncHorizontalScrollView) rootView.findViewById(R.id.HHeaderScroller);
        contentScroller = (SyncHorizontalScrollView) rootView.findViewById(R.id.HContenetScroller);

        noDataView = (TextView) rootView.findViewById(R.id.dataUnavailableTxtView);
        // Hidden until updateEmptyState decides from the row count.
        noDataView.setVisibility(View.GONE);

        scripHeader = (TextView) rootView.findViewById(R.id.scrip_Header);
        ltpHeader = (TextView) rootView.findViewById(R.id.ltp_Header1);
        chgHeader = (TextView) rootView.findViewById(R.id.chg_Header0);
        rsChgHeader = (TextView) rootView.findViewById(R.id.rs_chg_Header);

        redColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.red);
        greenColor = AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.feedGreenStyle);
        grayColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.gray1);
        orangeColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.orange5);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
    }

    /**
     * Looks up the full scrip for the tapped row from its exchange value and getQuantity value; a
     * bad position or lookup error is only logged.
     */
    private void onScripItemClick(int position) {
        try {
            if (!isAdded()) return;
            IScrip scripItem = ScripRepository.getInstance().getScripInfo2(getActivity(), scripList.get(position).scrip.getExchange().getValue(), scripList.get(position).scrip.getQuantity());
            showScripActions(scripItem);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * The title is the symbol with its first space turned into a line break, e.g. "ABC XYZ FUT"
     * becomes "ABC\nXYZ FUT"; Pattern.quote is needed because replaceFirst takes a regular
     * expression.
     */
    private void showScripActions(final IScrip scrip) {
        if (activity == null) return;
        TradeDialogs dialogHelper = new TradeDialogs(activity);
        dialogHelper.showTradeActionList(new ArrayList<StreamSettings>(), scrip.getSymbol().replaceFirst(Pattern.quote(" "), "\n"), scrip, (byte) -1, (byte) -2, true, true);
        dialogHelper.setItemSelectListener(new TradeDialogs.ItemSelectListener() {
            @Override
            public void onItemSelected(ArrayList<StreamSettings> items, int selected) {
                // Indexes -1 and -2 are handled before any list lookup, so items.get only ever
                // sees the other values.
                byte selectedIndex = (byte) selected;
                try {
                    // A null or empty items list ignores every selection, including -1 and -2.
                    if (items != null && items.size() > 0 && getActivity() != null) {
                        if (!isAdded()) return;
                        if (selectedIndex == -1) {
                            // A null reply lets the order go ahead, "FALSE" refuses silently, and
                            // any other text is shown as a toast.
                            String symbol = AppHelper2.getInstance().checkTradeAllowed(activity, scrip.getExchange().getValue(), scrip.getScripCode());
                            if (symbol == null) {
                                if (OrderTicket.callback != null) {
                                    OrderTicket ticket = new OrderTicket();
                                    ticket.scrip = scrip;
                                    // Order event 1 carries the selected scrip to whatever
                                    // callback is registered on OrderTicket.
                                    OrderTicket.callback.onOrderEvent((short) 1, ticket);
                                }
                            } else if (!symbol.equals("FALSE")) {
                                AppHelper2.getInstance().showToast(getActivity(), symbol, 0);
                            }
                        } else if (selectedIndex == -2) {
                            // Same rule as -1 but with event 2, and the callback is checked before
                            // the trade check here.
                            if (OrderTicket.callback != null) {
                                String symbol = AppHelper2.getInstance().checkTradeAllowed(getActivity(), scrip.getExchange().getValue(), scrip.getScripCode());
                                if (symbol == null) {
                                    if (OrderTicket.callback != null) {
                                        OrderTicket ticket = new OrderTicket();
                                        ticket.scrip = scrip;
                                        OrderTicket.callback.onOrderEvent((short) 2, ticket);
                                    }
                                } else if (!symbol.equals("FALSE")) {
                                    AppHelper2.getInstance().showToast(getActivity(), symbol, 0);
                                }
                            }
                        } else if (items.get(selectedIndex).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_chart))) {
                            AppHelper2.getInstance().openChartFullScreen(getActivity(), Exchanges.fromInteger(scrip.getExchange().getValue()).toString(), String.valueOf(scrip.getQuantity()), scrip.getSymbol());
                        } else if (items.get(selectedIndex).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_new_market_watch))) {
                            // On a successful add, event 3 is sent with the scrip code in the
                            // quantity field and the exchange in the limitPrice field.
                            WatchlistAdder adder = new WatchlistAdder(activity);
                            adder.addScripToNewWatchlist(scrip.getQuantity(), scrip.getExchange().getValue());
                            adder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                @Override
                                public void onScripAdded(int scripCode, String exchange, String segment, int totalAdded) {
                                    if (OrderTicket.callback != null) {
                                        OrderTicket ticket = new OrderTicket();
                                        ticket.quantity = scripCode;
                                        ticket.limitPrice = exchange;
                                        OrderTicket.callback.onOrderEvent((short) 3, ticket);
                                    }
                                }
                            });
                        } else if (items.get(selectedIndex).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_market_watch))) {
                            // Same completion event as the new-watchlist path, after the user
                            // picks an existing watchlist.
                            WatchlistAdder adder = new WatchlistAdder(activity);
                            adder.showWatchlistPicker(scrip.getQuantity(), scrip.getExchange().getValue());
                            adder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                @Override
                                public void onScripAdded(int scripCode, String exchange, String segment, int totalAdded) {
                                    if (OrderTicket.callback != null) {
                                        OrderTicket ticket = new OrderTicket();
                                        ticket.quantity = scripCode;
                                        ticket.limitPrice = exchange;
                                        OrderTicket.callback.onOrderEvent((short) 3, ticket);
                                    }
                                }
                            });
                        } else if (items.get(selectedIndex).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_detail_quote))) {
                            // The detail quote is added over frame_container and put on the back
                            // stack so Back returns here; commitAllowingStateLoss lets it commit
                            // even after the activity saved its state.
                            IScrip scripItem = ScripRepository.getInstance().getScripInfo2(activity, scrip.getExchange().getValue(), scrip.getQuantity());
                            Fragment detailFragment = new DetailQuoteFragment();
                            Bundle b = new Bundle();
                            b.putParcelable("ISCRIP_OBJECT", scripItem);
                            detailFragment.setArguments(b);
                            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                            ft.add(R.id.frame_container, detailFragment, DetailQuoteFragment.class.getName());
                            ft.addToBackStack(DetailQuoteFragment.class.getName());
                            ft.commitAllowingStateLoss();
                        }
                    }
                } catch (Resources.NotFoundException e) {
                    ExceptionLogger.logException(e);
                }
            }
        });
    }

    /**
     * Drops the first row whose getQuantity value equals the argument scrip's so the scrip isn't
     * listed among its own futures, e.g. rows with values 100 and 200 and a scrip of 200 leave
     * only 100.
     */
    private void removeCurrentScrip() {
        int i = 0;
        while (i < scripList.size()) {
            if (scripList.get(i).scrip.getQuantity() == scrip.getQuantity()) {
                scripList.remove(i);
                break;
            }
            i++;
        }
    }

    /**
     * Each list is attached only when both it and its adapter exist.
     */
    private void attachAdapters() {
        if (scripNameListView != null && scripNameAdapter != null)
            scripNameListView.setAdapter(scripNameAdapter);
        if (scripDataListView != null && scripDataAdapter != null)
            scripDataListView.setAdapter(scripDataAdapter);
    }

    // Resets all the drawables on the header bar. It is used when user sorts the feed according to a property.
    private void resetHeaderIcons() {
        try {
            Drawable imgDrawable = ResourcesCompat
                    .getDrawable(getResources(), AppConfig.getInstance().getSortIcon((byte) 0), null);

            // All headers get the icon for state 0 so only the header set afterwards shows a
            // direction.
            scripHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, imgDrawable, null);
            ltpHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, imgDrawable, null);
            chgHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, imgDrawable, null);
            rsChgHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, imgDrawable, null);
            scripHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, imgDrawable, null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    // Sets the appropriate arrow to the header bar.
    private void setHeaderArrow(TextView view, byte currentState) {
        // State 0 shows getSortIcon(1) and any other state getSortIcon(2); failures, such as
        // unbound headers, are only logged.
        try {
            resetHeaderIcons();
            Drawable grayArrowdown = ResourcesCompat.getDrawable(getResources(),
                    AppConfig.getInstance().getSortIcon((byte) 2), null);
            Drawable grayArrowUp = ResourcesCompat.getDrawable(getResources(),
                    AppConfig.getInstance().getSortIcon((byte) 1), null);
            if (currentState == 0) {
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, grayArrowUp, null);
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, grayArrowdown, null);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * A null or empty list shows the no-data text and hides both lists; the lists are toggled
     * together so their rows stay paired.
     */
    private void updateEmptyState() {
        if (scripList != null) {
            if (scripList.size() > 0) {
                if (noDataView != null) noDataView.setVisibility(View.GONE);
                if (scripNameListView != null && scripDataListView != null) {
                    scripNameListView.setVisibility(View.VISIBLE);
                    scripDataListView.setVisibility(View.VISIBLE);
                }
            } else {
                if (noDataView != null) noDataView.setVisibility(View.VISIBLE);
                if (scripNameListView != null && scripDataListView != null) {
                    scripNameListView.setVisibility(View.GONE);
                    scripDataListView.setVisibility(View.GONE);
                }
            }
        } else {
            if (noDataView != null) noDataView.setVisibility(View.VISIBLE);
            if (scripNameListView != null && scripDataListView != null) {
                scripNameListView.setVisibility(View.GONE);
                scripDataListView.setVisibility(View.GONE);
            }
        }
    }

    // Attach all the event handlers to relevant views.
    private void registerListeners() {
        scripHeader.setOnClickListener(this);
        ltpHeader.setOnClickListener(this);
        chgHeader.setOnClickListener(this);
        rsChgHeader.setOnClickListener(this);
        headerScroller.setOnScrollHorizontalView(this);
        contentScroller.setOnScrollHorizontalView(this);
        // Touch syncing and row clicks need both lists bound, so this runs after bindViews.
        attachListeners(rootView);
    }

    /**
     * Blank or "N/A" is grey without parsing; otherwise zero is grey, below zero red and above
     * zero the theme's green, e.g. "-1.25" turns red. Other non-numeric text throws
     * NumberFormatException to the caller.
     */
    private void setChangeColor(TextView view, String value) {
        if (value.equalsIgnoreCase("") || value.equalsIgnoreCase("N/A")) {
            view.setTextColor(ContextCompat.getColor(getContext(), R.color.gray1));
            return;
        }
        float v = Float.parseFloat(value);
        if (v == 0f) {
            view.setTextColor(ContextCompat.getColor(getContext(), (R.color.gray1)));
        } else if (0f > v) {
            view.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        } else {
            view.setTextColor(AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.feedGreenStyle));
        }
    }

    /**
     * Only clears the pull-to-refresh spinner; refreshLayout must already be bound.
     */
    private void stopRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Runs only while the fragment is marked visible: rebuilds the rows from the repository's
     * futures for the scrip's FNO exchange and scrip code, each wrapped with a fresh MarketData
     * set up from its exchange and getQuantity value.
     */
    private void reloadScrips() {
        if (getUserVisibleHint()) {
            if (scripList != null) {
                scripList.clear();
            }
            if (ScripRepository.getInstance().isFutureAvailable2(getContext(), Exchanges.getFNOExchangeValue(scrip.getExchange()).getValue(), scrip.getScripCode())) {
                ArrayList<IScrip> scripsList = (ArrayList<IScrip>) ScripRepository.getInstance().getFutures(getContext(), Exchanges.getFNOExchangeValue(scrip.getExchange()).getValue(), scrip.getScripCode());
                for (IScrip iScrip : scripsList) {
                    QuoteHolder scripItem = new QuoteHolder();
                    scripItem.scrip = iScrip;
                    MarketData quote = new MarketData();
                    quote.setPrecision(iScrip.getExchange().getValue());
                    quote.setFormat(iScrip.getQuantity());
                    scripItem.quote = quote;
                    scripList.add(scripItem);
                }
            }
            // Counts rows before the current scrip is removed, so a list holding only that scrip
            // still shows the lists.
            updateEmptyState();
            if (scripList != null) {
                removeCurrentScrip();
                // An active header sort is reapplied; a server sort's new order arrives later
                // through onSortResult.
                if (sortType != -1) {
                    sendSortRequest();
                }
                // This also clears the busy flag, even while a server sort reply is still pending.
                rebuildSubscriptionKeys();
                attachAdapters();
                // Runs refreshTask at once with the new keys.
                restartUpdates();
            }
        }
    }

    /**
     * Pending runs are removed before running the task directly; each run posts at most one
     * follow-up, so only one chain of posted runs exists.
     */
    private void restartUpdates() {
        stopUpdates();
        if (refreshTask != null) refreshTask.run();
    }

    /**
     * Removes only posted runs; a request already sent still completes and reaches onLoaded or
     * onError.
     */
    private void stopUpdates() {
        try {
            if (refreshHandler != null)
                refreshHandler.removeCallbacks(refreshTask);
        } catch (Exception e) {
            new ErrorReporter(getContext()).logException("StopTask()", "Error", e, "FragmentDetailQuoteFuture");
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onParcelableArrayResult(Parcelable[] parcelables) {
        scrip = (IScrip) parcelables[0];
        secondScrip = parcelables.length == 2 ? (IScrip) parcelables[1] : null;

        if (scripList != null) {
            scripList.clear();
        }
        reloadScrips();
    }

    @Override
    public void onSortResult(ArrayList<ExchangeVersion> exchangeVersionList, byte dir) {
        try {
            if (getActivity() == null) return;
            if (!isAdded()) return;
            scripNameListView.setSelectionAfterHeaderView();
            scripDataListView.setSelectionAfterHeaderView();
            if (exchangeVersionList.size() == scripList.size()) {
                scripList.clear();
                for (int i = 0; i < exchangeVersionList.size(); i++) {
                    // Each reply item's getVersion value is used as the scrip code to look up the
                    // future on the scrip's FNO exchange.
                    IScrip scripItem = ScripRepository.getInstance().getScripInfo2(getContext(), Exchanges.getFNOExchangeValue(scrip.getExchange()).getValue(), exchangeVersionList.get(i).getVersion());
                    QuoteHolder scripQuote = new QuoteHolder();
                    scripQuote.scrip = scripItem;
                    // Rebuilt rows start with empty quotes until the next onLoaded merges fresh
                    // values.
                    MarketData quote = new MarketData();
                    quote.setPrecision(scripItem.getExchange().getValue());
                    quote.setFormat(scripItem.getQuantity());
                    scripQuote.quote = quote;
                    scripList.add(scripQuote);
                }
                rebuildSubscriptionKeys();
            } else {
                MoversDataTask.loading = false;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onSortError(String message) {
        MoversDataTask.loading = false;
    }

    @Override
    public void onBooleanResult(boolean b) {
        try {
            if (getUserVisibleHint()) {
                restartUpdates();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public synchronized void onLoaded(List<MarketData> quotes) {
        try {
            stopRefreshing();
            if (quotes != null && quotes.size() > 0) {
                try {
                    ArrayList<MarketData> reference = new ArrayList<>();
                    for (int i = 0; i < quotes.size(); i++) {
                        MarketData quoteReceived = quotes.get(i);
                        if (quoteReceived.getToken() == scrip.getQuantity() || (secondScrip != null && quoteReceived.getToken() == secondScrip.getQuantity())) {
                            reference.add(quoteReceived);
                            if ((secondScrip != null && quoteReceived.getToken() == secondScrip.getQuantity()) || (secondScrip == null && quoteReceived.getToken() == scrip.getQuantity())) {
                                referenceValue = quoteReceived.getLastPrice();
                            }
                        }
                    }
                    // The parent is cast to DetailQuoteFragment and gets the reference quotes only
                    // while this fragment is attached.
                    if (getActivity() != null && getParentFragment() != null && isAdded()) {
                        ((DetailQuoteFragment) getParentFragment()).updateQuotes(reference);
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    new ErrorReporter(getContext()).logException("asyncTaskCompleteMoversData()", "Error", e, "FragmentDetailQuoteFuture");
                }
            }

            // copy the received feed into the listed futures
            try {
                if (quotes != null && quotes.size() > 0) {
                    // All quotes, including the reference ones, are given to FeedMerger together
                    // with the rows.
                    FeedMerger merger = new FeedMerger();
                    merger.copyFeedFields(quotes, scripList);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }

            // Both columns are notified so the name and data rows redraw together.
            if (scripNameListView != null && scripNameAdapter != null)
                scripNameAdapter.notifyDataSetChanged();
            if (scripDataListView != null && scripDataAdapter != null)
                scripDataAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getContext()).logException("asyncTaskCompleteMoversData()", "Error", e, "FragmentDetailQuoteFuture");
        }
    }

    @Override
    public void onError() {
        // Only the spinner is stopped here.
        stopRefreshing();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AppCompatActivity or this cast throws ClassCastException.
        this.activity = (AppCompatActivity) activity;
    }

    @Override
    public void onClick(View view) {
        // Offline, only an alert is shown; online, a sort is sent only when there are at least two
        // rows, and polling restarts after every click.
        if (NetworkUtils.isNetworkConnected(getContext())) {
            if (scripList.size() > 1) {
                int id = view.getId();

                switch (id) {
                    case R.id.scrip_Header:
                        // Starting from 0, the first click gives 1: the descending name comparator
                        // and the icon for any non-zero state.
                        if (scripSortState == 0) {
                            scripSortState = 1;
                        } else {
                            scripSortState = 0;
                        }

                        sortType = -2;
                        sortDirection = scripSortState;
                        setHeaderArrow(scripHeader, scripSortState);

                        break;

                    // Each header flips its own state, e.g. LTP goes from 0 to 1 on the first
                    // click and back to 0 on the second.
                    case R.id.ltp_Header1:
                        if (ltpSortState == 0) {
                            ltpSortState = 1;
                        } else {
                            ltpSortState = 0;
                        }
                        sortType = 3;
                        sortDirection = ltpSortState;
                        setHeaderArrow(ltpHeader, sortDirection);
                        break;

                    case R.id.chg_Header0:
                        if (chgSortState == 0) {
                            chgSortState = 1;
                        } else {
                            chgSortState = 0;
                        }
                        sortDirection = chgSortState;
                        setHeaderArrow(chgHeader, sortDirection);
                        // sortType is set after the arrow here, but it is still set before
                        // sendSortRequest reads it.
                        sortType = (short) 255;
                        break;

                    case R.id.rs_chg_Header:
                        if (rsChgSortState == 0) {
                            rsChgSortState = 1;
                        } else {
                            rsChgSortState = 0;
                        }
                        sortDirection = rsChgSortState;
                        setHeaderArrow(rsChgHeader, sortDirection);
                        sortType = 16;
                        break;
                }

                // Uses the sortType and sortDirection just chosen.
                sendSortRequest();
            }
            // If a server sort is pending, the restarted task waits on the flag, retrying every
            // 100 ms.
            restartUpdates();
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.logInfo(TAG, "onCreateView");
        // An older root view is detached from its parent before a new one is inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            rootView = inflater.inflate(R.layout.fragment_future_modified, container, false);
            // Clears a flag possibly left set by an earlier instance of this screen, since the
            // flag is static.
            MoversDataTask.loading = false;
            refreshHandler = new Handler();
            // Gives refreshTask a non-empty URL before keys exist; loadFeedData rebuilds it on the
            // first request.
            requestUrl = ServiceUrls.getLiveFeedUrl();
            bindViews();
            createAdapters();
            // Arguments must be read before reloadScrips, which needs scrip.
            readScripArguments();
            reloadScrips();
            registerListeners();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // Pull-to-refresh clears the busy flag first so a flag left set can't block the manual
        // request.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MoversDataTask.loading = false;
                restartUpdates();
            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Stops posted runs so nothing polls while paused.
            stopUpdates();
        } catch (Exception e) {
            new ErrorReporter(getContext()).logException("onPause()", "Error", e, "FragmentDetailQuoteFuture");
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.logInfo(TAG, "OnResume Visible: "+getUserVisibleHint());
        // Polling restarts only when the fragment is marked visible, matching setUserVisibleHint.
        if (getUserVisibleHint()) {
            try {
                restartUpdates();
            } catch (Exception e) {
                new ErrorReporter(getContext()).logException("onResume()", "Error", e, "FragmentDetailQuoteFuture");
                ExceptionLogger.logException(e);
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogHelper.logInfo(TAG, "Visible: "+isVisibleToUser);
        if (isVisibleToUser) {
            MoversDataTask.loading = false;
            try {
                if (scrip == null) {
                    Parcelable[] args = getArguments().getParcelableArray("ISCRIP_OBJECT_ARRAY");
                    scrip = args != null ? (IScrip) args[0] : null;
                    secondScrip = (args != null?args.length:0) == 2 ? (IScrip) args[1] : null;
                }

                if (headerScroller != null && contentScroller != null) {
                    headerScroller.scrollTo(0, 0);
                    contentScroller.scrollTo(0, 0);
                }
                // With no sort set, reloadScrips sends no sort request; only the name header's
                // state is reset, the others keep theirs.
                sortType = -1;
                scripSortState = 0;
                setHeaderArrow(scripHeader, (byte) 0);

                reloadScrips();
                // Runs again after reloadScrips' own restart; removing pending posts first keeps a
                // single polling chain.
                restartUpdates();
                scripNameListView.setAdapter(scripNameAdapter);
                scripDataListView.setAdapter(scripDataAdapter);
            } catch (Exception e) {
                new ErrorReporter(getContext()).logException("setUserVisibleHint()", "Error", e, "FragmentDetailQuoteFuture");
                ExceptionLogger.logException(e);
            }
        } else {
            try {
                stopUpdates();
            } catch (Exception e) {
                new ErrorReporter(getContext()).logException("setUserVisibleHint()", "Error", e, "FragmentDetailQuoteFuture");
                ExceptionLogger.logException(e);
            }
        }
    }

    @Override
    public void onScrolled(SyncHorizontalScrollView view, int l, int t, int oldl, int oldt) {
        // Whichever scroller moved drives the other to the same offset, so headers and data
        // columns stay aligned.
        if (view == headerScroller) {
            contentScroller.scrollTo(l, t);
        } else if (view == contentScroller) {
            headerScroller.scrollTo(l, t);
        }
    }

    /**
     * Fills the fixed name column; context is taken from getActivity when the adapter is built, so
     * it must be created while attached.
     */
    private class ScripNameAdapter extends BaseAdapter {
        Context context = getActivity();
        private LayoutInflater inflater;

        public ScripNameAdapter() {
            ThemeManager.applyTheme(getActivity());
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reads scripList directly, so every change to it must be followed by
            // notifyDataSetChanged.
            return scripList.size();
        }

        @Override
        public Object getItem(int position) {
            return scripList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;
            ScripNameHolder scripNameHolder;
            // Reuses recycled rows through a holder stored in the view tag.
            if (convertView == null) {
                rowView = inflater.inflate(R.layout.single_row_scrip_movers, parent, false);
                scripNameHolder = new ScripNameHolder();
                scripNameHolder.symbolView = (AutoScrollableTextView) rowView.findViewById(R.id.scripSymbol);
                scripNameHolder.timeView = (TextView) rowView.findViewById(R.id.lastTime);
                scripNameHolder.exchangeView = (TextView) rowView.findViewById(R.id.Scripexchange);
                rowView.setTag(scripNameHolder);
            } else {
                rowView = convertView;
                scripNameHolder = (ScripNameHolder) rowView.getTag();
            }
            int currTheme = ThemeManager.currentTheme;
            // Theme 0 stripes rows offWhite2 and white, other themes black and black3, with even
            // rows taking the first colour.
            if (currTheme == 0) {
                if (position % 2 == 0) {
                    rowView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.offWhite2));
                } else {
                    rowView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.whiteColor));
                }
            } else {
                if (position % 2 == 0) {
                    rowView.setBackgroundColor(ContextCompat.getColor(getContext(), com.cynolin.uao.R.color.black));// Black
                } else {
                    rowView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black3));
                }
            }
            try {
                // Bounds check guards against the list shrinking between the count and the draw.
                if (position >= 0 && position < scripList.size()) {
                    // Rows must hold DerivativesScripInfo; any other scrip type throws
                    // ClassCastException, which is logged and leaves the recycled row's old text.
                    scripNameHolder.symbolView.setText(((DerivativesScripInfo) scripList.get(position).scrip).buildFullName());
                    // Shows the quote's timestamp as hours, minutes and seconds.
                    scripNameHolder.timeView.setText(AppHelper2.getInstance().formatDate(scripList.get(position).quote.getTimestamp(), "HH:mm:ss"));
                    scripNameHolder.exchangeView.setText(Exchanges.getExchangeString(scripList.get(position).scrip.getExchange().getValue(), false));
                    scripNameHolder.exchangeView.setTextColor(AppHelper2.getInstance().getExchangeColor(scripList.get(position).scrip.getExchange().getValue(), context));
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return rowView;
        }
    }

    /**
     * Fills the scrollable data column: last price, percent change, change, premium over the
     * reference price and a spacer.
     */
    private class FutureFeedAdapter extends BaseAdapter {

        Context context = getActivity();
        private LayoutInflater inflater;

        public FutureFeedAdapter() {
            ThemeManager.applyTheme(getActivity());
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Puts the holder's views into feedLayout in a fixed order; removeAllViews first so no
         * view is added twice.
         */
        private void fillRowViews(FeedRowHolder holder) {
            feedLayout.removeAllViews();
            feedLayout.addView(holder.ltpView);
            feedLayout.addView(holder.chgView);
            feedLayout.addView(holder.rsChgView);
            feedLayout.addView(holder.premiumView);
            feedLayout.addView(holder.emptyView);
        }

        @Override
        public int getCount() {
            return scripList.size();
        }

        @Override
        public Object getItem(int position) {
            return scripList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = null;
            FeedRowHolder holder;
            try {
                if (convertView == null) {
                    rowView = inflater.inflate(R.layout.single_row_movers, parent, false);
                    holder = new FeedRowHolder();
                    // Points the shared field at this row so fillRowViews fills the right layout.
                    feedLayout = (LinearLayout) rowView.findViewById(R.id.feedLayout);
                    holder.chgView = (TextView) rowView.findViewById(R.id.data_chg);
                    holder.ltpView = (FontTextView) rowView.findViewById(R.id.data_ltp);
                    holder.rsChgView = (TextView) rowView.findViewById(R.id.data_rschg);
                    holder.premiumView = (TextView) rowView.findViewById(R.id.premium1);
                    holder.emptyView = (TextView) rowView.findViewById(R.id.data_empty);
                    fillRowViews(holder);
                    rowView.setTag(holder);
                } else {
                    rowView = convertView;
                    holder = (FeedRowHolder) rowView.getTag();
                }

                int currTheme = ThemeManager.currentTheme;
                // Same striping as the name column so paired rows match.
                if (currTheme == 0) {
                    if (position % 2 == 0) {
                        rowView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.offWhite2));
                    } else {
                        rowView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.whiteColor));
                    }
                } else {
                    if (position % 2 == 0) {
                        rowView.setBackgroundColor(ContextCompat.getColor(getContext(), com.cynolin.uao.R.color.black));// Black
                    } else {
                        rowView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black3));
                    }
                }

                if (position >= 0 && position < scripList.size()) {
                    final MarketData quote = scripList.get(position).quote;
                    holder.ltpView.setText(quote.formatLastPrice());
                    try {
                        // Colours the last price from its formatted value, range value, last price
                        // and precision.
                        AppHelper2.getInstance().setPriceChangeColor(activity, quote.formatLastPrice(), quote.rangeValue, quote.lastPrice, quote.getPrecision(), holder.ltpView, false);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(getContext()).logException("ListOfFutureFeedAdapter getView()", "Error", e, "FragmentDetailQuoteFuture");
                    }
                    holder.chgView.setText(quote.formatChangePercent());
                    try {
                        // Colours the percent change from the day's low and the last price.
                        AppConfig.getInstance().applyChangeColor(activity,
                                holder.chgView, scripList.get(position).quote.dayLow,
                                scripList.get(position).quote.getLastPrice());
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        new ErrorReporter(getContext()).logException("ListOfFutureFeedAdapter getView()", "Error", e, "FragmentDetailQuoteFuture");
                    }

                    holder.rsChgView.setText(quote.formatChange());
                    // The change text and its colour come from the same formatted value through
                    // setChangeColor.
                    setChangeColor(holder.rsChgView, quote.formatChange());
                    // premium of this future over the reference scrip's last price
                    if (quote.getLastPrice() > 0) {
                        // e.g. a last price of 105.5 against a reference of 100 passes 5.5 to
                        // formatFloat with two decimals.
                        holder.premiumView.setText(ViewUtils2.formatFloat(quote.getLastPrice() - referenceValue, 2));
                    } else {
                        // Without a positive price, the formatted last price is shown as the
                        // premium.
                        holder.premiumView.setText(quote.formatLastPrice());
                    }

                    // "N/A" is drawn in aluminium, any other value in gray1.
                    if (quote.formatLastPrice().equals("N/A")) {
                        holder.premiumView.setTextColor(ContextCompat.getColor(getContext(), R.color.aluminium));
                    } else {
                        holder.premiumView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray1));
                    }

                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(getContext()).logException("ListOfFutureFeedAdapter getView()", "Error", e, "FragmentDetailQuoteFuture");
            }
            return rowView;
        }
    }

    /**
     * Cached in a name row's tag so getView skips the findViewById lookups.
     */
    private class ScripNameHolder {
        AutoScrollableTextView symbolView;
        TextView timeView, exchangeView;
    }

    /**
     * Cached in a data row's tag; its views were also placed in the row's layout by fillRowViews.
     */
    private class FeedRowHolder {
        FontTextView ltpView;
        TextView chgView, rsChgView, premiumView, emptyView;
    }
}
