/*
 * Shows the derivatives order book: loadOrderReport requests it, onList stores and sorts it in
 * allOrders, filterOrders narrows it by status label into shownOrders, and either an expandable
 * list or a card list, chosen by ReportMainFragment.viewType, draws shownOrders. Tapping an order
 * opens a menu whose labels lead to modify, cancel, detail, square-off or repeat screens. A long
 * press starts a watchlist selection mode (inActionMode, isCover, selectedKeys). Cancel All starts
 * a separate mode (selectionModeActive, isBracket, selectedCount) that checks market status and
 * then cancels the ticked orders one at a time through onOrderAction. Card view polls live prices
 * for the visible rows every second, and websocket broadcasts trigger reloads that are throttled
 * by a three-second window.
 */
package app.reports;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.OrderHistory;
import app.model.OrderRecord;
import app.callbacks.ActionListener;
import app.callbacks.ToggleListener;
import app.dialog.TradeDialogs;
import app.enums.ExchangeSegment;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.codec.TripleHolder;
import app.feed.MarketWatchUpdateListener;
import app.feed2.FeedFetchTask;
import app.feed2.ReportTask;
import app.master2.ScripRepository;
import app.order2.OrderAction;
import app.order2.OrderCallback;
import app.order2.OrderFactory;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.OrderUtils;
import app.order2.ProductType;
import app.order2.Validity;
import app.orderconfirm.OrderConfirmationFragment;
import app.process.OrderModelUpdater;
import app.service.AppHelper2;
import app.sort.ListSorter;
import app.sort.SortListener;
import app.trading.OrderTicket;
import app.trading.ServiceUrls;
import app.trading.WatchlistAdder;
import ui.DialogTracker;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import analytics.FirebaseTracker;
import broadcast.LocalBroadcastHelper;
import market.data.ExchangeDataTask;
import cydelix.ViewType;
import review.ReviewCallback;
import settings.StreamSettings;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Global.AutoScrollableTextView;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;
import com.zenmera.androidsharemobile.NewReports.Controller.ReportColumnSettingActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Global.AnimatedExpandableListView;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Several callback roles meet here. Report results come back through onList and onResult(String),
 * live prices through onFeedLoaded, and each cancel response through onOrderAction. Market status
 * arrives through onResult(short), list selection through the MultiChoiceModeListener methods, and
 * toolbar requests such as sort, filter, view type and Cancel All through the remaining methods.
 */
public class DerivativeOrderReportFragment extends Fragment implements ReportTask.ReportCallback<OrderHistory>, AdapterView.OnItemClickListener, View.OnClickListener, OrderCallback, AbsListView.MultiChoiceModeListener, FeedFetchTask.FeedListener, ActionListener, SortListener, ExchangeDataTask.Callback {

    /**
     * The card and list click handlers share this value to drop a second tap that comes within 500
     * ms of the previous one. Each ignored tap also moves the time forward, so a steady stream of
     * fast taps keeps being ignored.
     */
    private long lastClickTime = 0;

    /**
     * Holds the full result of the last onList, sorted with ListSorter key 10 ascending. When the
     * status filter is All, filterOrders makes shownOrders this same list object, so sorting or
     * flagging shownOrders also changes allOrders.
     */
    private ArrayList<OrderHistory> allOrders;
    /**
     * These are the rows the adapters draw; every position in both adapters, in the selection code
     * and in buildSelectedKeys is an index into this list. During Cancel All, profitCheck replaces
     * it with the open orders only, and reloadOrders restores it from allOrders when that mode
     * ends.
     */
    private ArrayList<OrderHistory> shownOrders;
    /**
     * Built by collectCancellable from the orders ticked for cancelling, in shownOrders order.
     * cancelNextOrder reads it by processedCount, so it must not change while a cancel run is
     * underway.
     */
    private ArrayList<OrderHistory> pendingOrders;
    /**
     * Holds the order built last by handleCancel or handleSquareOff, which is handed to
     * OrderConfirmationFragment as OrderObj. The square-off Yes button reads it only when pressed,
     * so a newer build made before that press would replace it.
     */
    private IEquityOrder lastOrder;
    /**
     * A reused menu list: each of the three build methods clears it and then refills it, so it
     * holds only the menu built last. The labels set here must match the strings compared in
     * onOrderClick.
     */
    private final ArrayList<StreamSettings> menuItems = new ArrayList<>();
    private ScrollView noRecordLayout;
    private TextView noRecordText;

    /**
     * The Cancel All progress dialog and its widgets are created in showProgressDialog;
     * updateProgress tolerates them being null before the first run.
     */
    private Dialog progressDialog;
    private FloatingActionMenu fab;
    private ProgressBar progressBar;
    private TextView progressMessage, selectAllView;
    /**
     * totalCount is the number of open orders left after profitCheck, and Select All uses it.
     * selectedCount is the number of ticked orders and the progress bar's maximum. processedCount
     * counts cancel responses in the current run and also indexes pendingOrders.
     */
    int totalCount, processedCount, selectedCount;
    private TextView cancelAllButton;
    /**
     * allCancelled starts each run as true and turns false on any failed response.
     * cancelInProgress blocks a second Cancel All tap until some path resets it.
     * marketCheckPending tells onResult(short) that it is answering for the first of two
     * exchanges.
     */
    private boolean allCancelled = true, cancelInProgress, marketCheckPending = false;

    /**
     * The first and last visible card positions, both inclusive. It starts as (0, 10) in
     * onCreateView and is replaced by the card list's scroll listener; buildSelectedKeys clamps
     * the end to the list size.
     */
    private Pair<Integer, Integer> visibleRange;
    /**
     * The exchange-and-code keys of the visible rows, joined by commas and appended to the live
     * feed URL. While it is empty, refreshTask sends no request.
     */
    private String selectedScripList = "";
    /**
     * refreshHandler drives the one-second price polling loop and reportHandler drives the
     * three-second broadcast window. Both are created in onCreateView, and the stop methods check
     * them for null.
     */
    private Handler refreshHandler, reportHandler;
    /**
     * The ActionMode of the watchlist selection started by a long press. It is kept so that
     * toggleSelection, showAddDialog and the lifecycle methods can update or finish it.
     */
    private ActionMode multiChoiceMode = null;
    /**
     * Set before a reload so that reloadOrders reapplies the last sort. sortBy reads it to keep
     * the current direction instead of flipping it, and then clears it.
     */
    private boolean forceRefresh;
    /**
     * The exchange value whose market status is being asked for; saveSelectedExchange stores the
     * answer under this value.
     */
    private int exchangeValue;

    /**
     * sortColumn is -1 while no sort is chosen; otherwise it is 0 to 3 for scrip, status, buy/sell
     * and quantity, matching both reapplySort and onSortSelected. sortOrder is the direction
     * passed to ListSorter.
     */
    private int sortColumn = -1;
    private int sortOrder = 1;
    private CustomSwipeRefresh swipeRefresh;
    private RecyclerView cardRecycler;
    /**
     * onDestroy sets this just before it finishes the cancel ActionMode. That mode's
     * onDestroyActionMode then skips the reload and the button updates on a screen that is going
     * away.
     */
    private boolean pendingDestroy;
    private LinearLayout statusHeader, buySellHeader, qtyHeader, priceHeader, headerLayout, scripHeader, listContainer, cardContainer;
    private ImageView scripIcon, statusIcon, buySellIcon, qtyIcon;
    /**
     * The status label chosen for filtering. filterOrders compares it, ignoring case, with the
     * label OrderUtils.getStatusDisplay gives each order; the value All shows every order.
     */
    private String statusFilter = "All";
    /**
     * Set when a filter or sort choice arrives. Like forceRefresh, it makes reapplySort filter
     * again and makes sortBy keep the direction; sortBy clears it.
     */
    private boolean filterChanged;
    /**
     * The distinct exchanges of the ticked orders, taken from a HashSet, so their order is not
     * fixed. cancelAllPending checks market status for its first one or two entries.
     */
    private ArrayList<Exchanges> exchangeList;
    /**
     * Told when either selection mode starts or ends: through onSelectedChanged for the watchlist
     * mode and through onEnabledChanged for Cancel All.
     */
    private ToggleListener tabListener;
    /**
     * True while the watchlist selection ActionMode is open. It stops refreshTask from requesting
     * prices and turns row taps into selection toggles.
     */
    private boolean inActionMode;
    /**
     * An optional listener set by setReportListener; onList calls its onComplete when the first
     * order after sorting is fully executed.
     */
    private ReviewCallback reportListener;
    /**
     * Column order and visibility for the list view, loaded from and saved to SharedPrefs under
     * DerivativeOrderHeader. Each model's position picks a cell, and its selected flag decides
     * whether that cell is shown.
     */
    private ArrayList<MarketWatchHeaderModel> headerModels;
    /**
     * False when setupFab has just created the default columns; getGroupView then keeps the row
     * layout as inflated instead of reordering it.
     */
    private boolean hasHeaders;
    private LinearLayout reportContainer;
    /**
     * Both adapters are created on first refresh and read shownOrders directly, so later refreshes
     * only notify them.
     */
    private ListOrderAdapter listAdapter = null;
    private CardOrderAdapter cardAdapter = null;
    /**
     * The full scrip that onOrderClick resolves for the tapped order. handleSquareOff puts it into
     * the order, and Detail Quote passes it on.
     */
    private IScrip selectedScrip;
    private ExpandableListView expandableList;
    /**
     * The ActionMode of Cancel All. It is non-null only between that mode's create and destroy
     * callbacks, and dismissProgressDialog and onDestroy use it to finish the mode.
     */
    private ActionMode cancelActionMode;
    /**
     * selectionModeActive is true during Cancel All. socketRefreshed is true while a three-second
     * broadcast window is open, and socketPending records that another broadcast arrived inside
     * that window.
     */
    boolean selectionModeActive;
    boolean socketRefreshed;
    boolean socketPending;
    /**
     * Watchlist selection, where each key and its value are the exchange value followed by the
     * scrip code with no separator; for example, exchange value 2 and scrip code 1234 give the key
     * 21234. A second order on the same scrip maps to the same key, which is why selecting it
     * shows the already-selected toast.
     */
    private final Map<String, String> selectedKeys = new HashMap<>();

    /**
     * The polling loop. When the previous feed request has finished and there are visible keys, it
     * clears the shared FeedFetchTask.finished flag and asks for prices, unless watchlist
     * selection is open. If the activity is gone, it sets the flag back so a later tick can try
     * again.
     */
    private Runnable refreshTask = new Runnable() {
        public void run() {
            if (FeedFetchTask.finished && !TextUtils.isEmpty(selectedScripList)) {
                FeedFetchTask.finished = false;
                if (getActivity() != null) {
                    if (!inActionMode) {
                        requestLtpStream();
                    }
                } else {
                    FeedFetchTask.finished = true;
                }
            }
            // The task reschedules itself one second later for as long as the field is non-null.
            // onDestroy nulls the field to end the loop, and stopRefreshTask removes a queued
            // tick.
            if (DerivativeOrderReportFragment.this.refreshTask != null)
                refreshHandler.postDelayed(DerivativeOrderReportFragment.this.refreshTask, 1000);
        }
    };

    /**
     * The first call creates the list adapter and attaches it; later calls only notify it, because
     * the adapter reads shownOrders directly.
     */
    private void refreshListView() {
        if (listAdapter == null) {
            listAdapter = new DerivativeOrderReportFragment.ListOrderAdapter(getActivity());
            expandableList.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }

    }


    /**
     * The menu for orders that are closed or done: Order Details, plus Repeat Order only while
     * AppConfig.repeatOrderEnabled is set.
     */
    private void buildBasicActions() {
        if (menuItems.size() > 0)
            menuItems.clear();

        StreamSettings item = new StreamSettings();
        item.setLabel("Order Details");
        item.setStartIndex(R.drawable.ic_menu_details);
        menuItems.add(item);

        if (AppConfig.repeatOrderEnabled) {
            StreamSettings repeatItem = new StreamSettings();
            repeatItem.setLabel("Repeat Order");
            repeatItem.setStartIndex(R.drawable.ic_repeat_order);
            menuItems.add(repeatItem);
        }

    }

    /**
     * Handles the websocketUpdate broadcast registered in onCreateView. It reloads only when the
     * top activity is MainActivity, its frame_container shows ReportTabsFragment, and that
     * fragment's reportFrame shows ReportMainFragment. Updates that arrive while another screen is
     * on top are therefore not acted on.
     */
    private BroadcastReceiver reportReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                BaseActivity activity = (BaseActivity) getActivity();
                ArrayList<Activity> activities = com.zenmera.genericmodule.Global.BaseActivity.activities;
                if (activities.get(activities.size() - 1) instanceof MainActivity) {
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
                    if (fragment instanceof ReportTabsFragment) {
                        Fragment parent = fragment.getChildFragmentManager().findFragmentById(R.id.reportFrame);
                        if (parent instanceof ReportMainFragment) {
                            // Copies socketRefreshed into socketPending and tests the result.
                            // Outside a window the result is false, so the report reloads silently
                            // and a three-second window opens. Inside a window, socketPending
                            // becomes true and reportRunnable reloads once more when the window
                            // ends. For broadcasts at 0 s and 1 s, this gives a reload at 0 s,
                            // none at 1 s and another at 3 s.
                            if (!(socketPending = socketRefreshed)) {

                                LogHelper.logError("websocketReport", "report refreshed - BroadcastReceiver");
                                socketRefreshed = true;
                                forceRefresh = true;
                                loadOrderReport(1);
                                startRefreshReport();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }

        }
    };

    /**
     * Fills menuItems according to the order's status and order type, then shows the menu. An
     * order type other than Normal or Bracket, or a status not listed here, shows no menu at all.
     */
    private void showOrderMenu(TradeDialogs dialogs, IScrip scrip, String symbol, byte buyIndex, byte sellIndex, OrderHistory order) {
        switch (order.status) {
            case Pending:
            case InProcess:
            case PartlyExecuted:
            case AfterHour:
                // Working orders get Modify and Cancel, whether they are normal or bracket orders.
                switch (order.orderType4) {
                    case Normal:
                    case Bracket:
                        buildPendingActions();
                        dialogs.showTradeActionList(menuItems, symbol, scrip, buyIndex, sellIndex, true, false);
                        break;
                }
                break;

            case FullyExecuted:
                switch (order.orderType4) {
                    case Normal:
                        buildBasicActions();
                        dialogs.showTradeActionList(menuItems, symbol, scrip, buyIndex, sellIndex, true, false);
                        break;

                    case Bracket:
                        // A fully executed bracket entry whose summary statusSent is still working
                        // gets Square off at MKT instead of Cancel. Once that leg is done, only
                        // the basic menu remains.
                        switch (order.summary.statusSent) {
                            case Pending:
                            case InProcess:
                            case PartlyExecuted:
                            case Triggered:
                            case AfterHour:
                                buildSquareOffActions();
                                break;

                            default:
                                buildBasicActions();
                                break;
                        }
                        dialogs.showTradeActionList(menuItems, symbol, scrip, buyIndex, sellIndex, true, false);
                        break;
                }
                break;

            case Rejected:
            case Cancelled:
            case Expired:
            case NewOrder:
                switch (order.orderType4) {
                    case Normal:
                    case Bracket:
                        buildBasicActions();
                        dialogs.showTradeActionList(menuItems, symbol, scrip, buyIndex, sellIndex, true, false);
                        break;
                }
                break;
        }


    }


    /**
     * Opens the add-to-watchlist dialog for every key in selectedKeys. Scrips that the dialog
     * hands back through the selection listener are deselected. Once a scrip is added, the
     * selection mode ends and ReportMainFragment is told which watchlist was used.
     */
    private void showAddDialog() {
        WatchlistAdder adder = new WatchlistAdder(getActivity());
        adder.showAddToDialog(selectedKeys);

        adder.setSelectionListener(new WatchlistAdder.SelectionListener() {
            public void onItemsSelected(ArrayList<String> scrips) {
                unselectListedScrips(scrips);
            }
        });

        adder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
            public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
                if (multiChoiceMode != null)
                    multiChoiceMode.finish();
                ReportMainFragment.sendReportSelection(watchlistIndex, watchlistName);
            }
        });
    }


    /**
     * The empty state for a report with no rows: the no-record layout replaces both the list
     * container and the card container.
     */
    private void showNoRecordView() {
        noRecordLayout.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        cardContainer.setVisibility(View.GONE);
    }

    /**
     * The menu for working orders: Modify, Cancel, Order Details and, when enabled, Repeat Order,
     * in that order.
     */
    private void buildPendingActions() {
        if (menuItems.size() > 0)
            menuItems.clear();

        StreamSettings modifyItem = new StreamSettings();
        modifyItem.setLabel("Modify");
        modifyItem.setStartIndex(R.drawable.ic_modify);
        menuItems.add(modifyItem);

        StreamSettings cancelItem = new StreamSettings();
        cancelItem.setLabel("Cancel");
        cancelItem.setStartIndex(R.drawable.ic_cancel_order);
        menuItems.add(cancelItem);

        StreamSettings detailsItem = new StreamSettings();
        detailsItem.setLabel("Order Details");
        detailsItem.setStartIndex(R.drawable.ic_menu_details);
        menuItems.add(detailsItem);


        if (AppConfig.repeatOrderEnabled) {
            StreamSettings repeatItem = new StreamSettings();
            repeatItem.setLabel("Repeat Order");
            repeatItem.setStartIndex(R.drawable.ic_repeat_order);
            menuItems.add(repeatItem);
        }
    }

    /**
     * Shows the Cancel All summary. Pressing Close reloads the report through
     * onCancelDialogDismiss, so the new order states appear.
     */
    private void showCancelStatus(String message) {
        TradeDialogs dialogs = new TradeDialogs(getActivity());
        dialogs.showAlertDialog(getActivity(), "Order Status", message, "Close", false);
        dialogs.setOkListener(new TradeDialogs.OkListener() {
            public void onOk(Dialog dialog) {
                onCancelDialogDismiss(dialog);
            }
        });
    }

    /**
     * The menu for a fully executed bracket entry with a working exit leg. It has no Cancel entry,
     * and Square off at MKT is added last.
     */
    private void buildSquareOffActions() {
        if (menuItems.size() > 0)
            menuItems.clear();

        StreamSettings modifyItem = new StreamSettings();
        modifyItem.setLabel("Modify");
        modifyItem.setStartIndex(R.drawable.ic_modify);
        menuItems.add(modifyItem);

        StreamSettings detailsItem = new StreamSettings();
        detailsItem.setLabel("Order Details");
        detailsItem.setStartIndex(R.drawable.ic_menu_details);
        menuItems.add(detailsItem);

        if (AppConfig.repeatOrderEnabled) {
            StreamSettings repeatItem = new StreamSettings();
            repeatItem.setLabel("Repeat Order");
            repeatItem.setStartIndex(R.drawable.ic_repeat_order);
            menuItems.add(repeatItem);
        }

        StreamSettings squareOffItem = new StreamSettings();
        squareOffItem.setLabel("Square off at MKT");
        squareOffItem.setStartIndex(R.drawable.ic_square_off);
        menuItems.add(squareOffItem);
    }

    /**
     * A long press starts watchlist selection only when selection is not already open and the row
     * has a scrip, and then toggles that row. While selection is open, a long press just toggles
     * the row.
     */
    private void onItemLongPress(View view, int groupPosition) {
        if (!inActionMode && shownOrders.get(groupPosition).scrip != null)
            ((AppCompatActivity) view.getContext()).startActionMode(this);
        toggleSelection(groupPosition);

    }


    /**
     * Applies column changes: it saves them, reorders the header row and installs a fresh list
     * adapter. A new adapter is needed because group rows apply the column order only when they
     * are inflated, so recycled rows would keep the old order.
     */
    private void saveHeadersAndRefresh(ArrayList<MarketWatchHeaderModel> headers) {
        headerModels = headers;
        SharedPrefs.getInstance(getContext()).saveHeaderList("DerivativeOrderHeader", headerModels);
        rebuildHeaderRow();
        hasHeaders = true;
        listAdapter = new DerivativeOrderReportFragment.ListOrderAdapter(getActivity());
        expandableList.setAdapter(listAdapter);
    }

    /**
     * Removes any queued reportRunnable before posting a new one. At most one window timer is then
     * pending, and each call restarts the three-second window.
     */
    private void startRefreshReport() {
        stopRefreshHandler();
        LogHelper.logError("websocketReport", "report refreshed - startRefreshReport handler called");
        if (reportHandler != null) {
            reportHandler.postDelayed(reportRunnable, 3000);
        }
    }


    /**
     * Ends a broadcast window. If broadcasts came in during the window, it reloads once, opens a
     * new window and clears both flags. Otherwise it just closes the window, so the next broadcast
     * reloads at once.
     */
    Runnable reportRunnable = () -> {
        if (socketPending) {
            LogHelper.logError("websocketReport", "report refreshed - runnable");
            forceRefresh = true;
            loadOrderReport(1);
            startRefreshReport();
            socketPending = false;
            socketRefreshed = false;
        } else {
            socketRefreshed = false;
        }
    };


    /**
     * Sets shownOrders from the given list according to statusFilter, then picks what to show. For
     * All the given list itself is used; otherwise AppHelper2.filter keeps the orders whose
     * display label matches.
     */
    private void filterOrders(ArrayList<OrderHistory> filteredOrders) {
        AppConfig.FilterPredicate<OrderHistory> predicate = new AppConfig.FilterPredicate<OrderHistory>() {
            @Override
            public boolean apply(OrderHistory order) {
                return OrderUtils.getStatusDisplay(getActivity(), order.status.toString()).getSecond().equalsIgnoreCase(statusFilter);
            }
        };

        if (statusFilter.equalsIgnoreCase("All")) {
            shownOrders = filteredOrders;
        } else {
            shownOrders = AppHelper2.getInstance().filter(filteredOrders, predicate);
        }
        // With no rows to show there are two cases. If the report itself had orders, only the
        // short no-record text appears, because the filter matched nothing. If the report was
        // empty, the full no-record layout appears.
        if (shownOrders == null || shownOrders.size() == 0) {
            if (allOrders != null && allOrders.size() != 0) {
                noRecordLayout.setVisibility(View.GONE);
                noRecordText.setVisibility(View.VISIBLE);
            } else {
                noRecordLayout.setVisibility(View.VISIBLE);
                noRecordText.setVisibility(View.GONE);
            }
            cardContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.GONE);
        } else {
            noRecordLayout.setVisibility(View.GONE);
            noRecordText.setVisibility(View.GONE);
            if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
                cardContainer.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
            } else {
                cardContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stops any queued poll. In card view it marks the feed as finished and runs the task at once,
     * which requests prices now and reschedules itself. In list view the loop stays stopped.
     */
    private void restartRefreshTask() {
        stopRefreshTask();
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            FeedFetchTask.finished = true;
            if (refreshTask != null)
                refreshTask.run();
        }
    }

    /**
     * Reapplies the chosen sort after a reload or filter change by clicking the matching header,
     * so the work goes through onClick and sortBy. Callers first set shownOrders back to
     * allOrders, and the flags make sortBy keep the direction.
     */
    private void reapplySort() {
        if (forceRefresh || filterChanged)
            filterOrders(shownOrders);
        switch (sortColumn) {
            case 0:
                scripHeader.performClick();
                break;
            case 1:
                statusHeader.performClick();
                break;
            case 2:
                buySellHeader.performClick();
                break;
            case 3:
                qtyHeader.performClick();
                break;
        }
    }

    /**
     * Cancels a queued reportRunnable, ending the pending window timer without running it.
     */
    private void stopRefreshHandler() {
        if (reportHandler != null && reportHandler != null) {
            reportHandler.removeCallbacks(reportRunnable);
        }
    }

    /**
     * Also clears FeedFetchTask.finished, so no poll request starts until restartRefreshTask sets
     * the flag back to true. The flag is a static field of FeedFetchTask.
     */
    private void stopRefreshTask() {
        if (refreshHandler != null && refreshTask != null)
            refreshHandler.removeCallbacks(refreshTask);
        FeedFetchTask.finished = false;
    }

    /**
     * Builds the live feed URL from the feed base, the numeric value of the ORDER_REPORT_LTP bit
     * string, a slash, that string's length, another slash and the visible keys. For example, a
     * bit string of length 8 gives base + value + /8/ + keys. The task's listener is this
     * fragment, so results arrive in onFeedLoaded.
     */
    private void requestLtpStream() {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                String bit = FeedBit.getBitValue(FeedBit.ORDER_REPORT_LTP);
                long flag = ByteReader.parseBinary(bit);
                int bitLength = bit.length();

                String url = ServiceUrls.getLiveFeedUrl() + flag + "/" + bitLength + "/";
                if (shownOrders.size() > 0) {
                    url += selectedScripList;
                    FeedFetchTask task = new FeedFetchTask(getActivity());
                    task.setListener(this);
                    task.fetch(url);

                    LogHelper.logError("abc", "scripsList " + selectedScripList);
                    FeedFetchTask.finished = false;
                } else {
                    // There is nothing to poll, so the flag goes back to true and a later tick can
                    // try again once rows exist.
                    FeedFetchTask.finished = true;
                }

            } else {
                TradeDialogs.showNoNetworkAlert(getActivity());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Stores a market status answer in the shared exchange status map, keyed by exchangeValue as
     * text, and creates the map when none exists yet.
     */
    private void saveSelectedExchange(short segment) {
        HashMap<String, String> exchangeMap = AppConfig.getInstance().getExchangeStatusMap();
        if (exchangeMap == null)
            exchangeMap = new HashMap<String, String>();

        exchangeMap.put(String.valueOf(exchangeValue), String.valueOf(segment));

        AppConfig.getInstance().setExchangeStatusMap(exchangeMap);

    }


    /**
     * Logs a DERIVATIVES order_book event with the given type; it is used for the lv_to_cv and
     * cv_to_lv view switches. Logging errors are only recorded.
     */
    private void logReportEvent(String type) {
        try {
            FirebaseTracker tracker = FirebaseTracker.getInstance(getActivity());
            tracker.logScreenEvent(new FirebaseTracker.Event("DERIVATIVES", "order_book", type));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Shows the run's progress; for example, 2 of 5 orders processed, with the bar at 2 of a
     * maximum of 5.
     */
    private void updateProgress() {
        if (progressBar != null)
            progressBar.setProgress(processedCount);

        if (progressMessage != null)
            progressMessage.setText(processedCount + " of " + selectedCount + " orders processed");
    }

    /**
     * Dismiss order cancelling progress dialog
     */
    private void dismissProgressDialog() {
        updateProgress();
        dismissDialog();
        // Finishing cancelActionMode runs its onDestroyActionMode, which clears the ticks and
        // reloads the orders.
        if (cancelActionMode != null)
            cancelActionMode.finish();
    }

    /**
     * Closes the floating menu with animation and keeps MyApplication's fabMenuOpen flag in step.
     * A menu that is already closed is left alone.
     */
    private void closeFabMenu() {
        if (fab.isOpened()) {
            fab.close(true);
            MyApplication.getInstance().fabMenuOpen = false;
        }
    }

    /**
     * Only the list view has groups, so the card view is skipped.
     */
    private void collapseAllGroups() {
        try {
            if (ReportMainFragment.viewType == ViewType.LISTVIEW) {
                if (listAdapter != null) {
                    int count = listAdapter.getGroupCount();
                    for (int i = 0; i < count; i++)
                        expandableList.collapseGroup(i);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Expands a collapsed group and collapses an expanded one. Only bracket orders have a child to
     * show.
     */
    private void toggleGroup(int groupPosition) {
        if (expandableList.isGroupExpanded(groupPosition)) {
            expandableList.collapseGroup(groupPosition);
        } else {
            expandableList.expandGroup(groupPosition);
        }
    }

    private void profitCheck() { // keeps only cancellable orders and counts them
        totalCount = 0;
        OrderModelUpdater updater = new OrderModelUpdater();
        // The lambda wraps isCancellable, which asks OrderModelUpdater.isOpenOrder. The narrowed
        // list replaces shownOrders, so both adapters show only open orders until reloadOrders
        // restores allOrders.
        shownOrders = AppHelper2.getInstance().filter(shownOrders, (OrderHistory order) -> isCancellable(updater, order));

        totalCount = shownOrders.size();

    }

    /**
     * Collects keys for the visible rows only. The end of visibleRange is clamped to the last
     * index: with 5 rows and a range of (0, 10), it reads rows 0 to 4. A HashSet removes
     * duplicates, so two orders on one scrip ask for its price once.
     */
    private void buildSelectedKeys() {
        if (shownOrders != null && shownOrders.size() > 0) {
            try {
                HashSet<String> set = new HashSet<>();
                int endindex = visibleRange.second > (shownOrders.size() - 1) ? (shownOrders.size() - 1) : visibleRange.second;
                for (int i = visibleRange.first; i <= endindex; i++) {
                    OrderHistory parent = shownOrders.get(i);
                    // These keys are built from Exchanges.getExchangeNumber of the exchange name,
                    // cast to int, followed by the scrip code.
                    set.add("" + (int) Exchanges.getExchangeNumber(parent.scrip.getExchange().toString()) + parent.scrip.getScripCode());
                }
                selectedScripList = TextUtils.join(",", set);
            } catch (Exception e) {
                // An exception, for example from a row without a scrip, is logged and leaves the
                // previous list unchanged.
                ExceptionLogger.logException(e);
            }
        }
    }


    /**
     * Requests the derivatives order report. A position of 0 first and user refreshes use it; it
     * shows a blocking progress spinner, hiding any spinner already shown. Any other value, as
     * used by broadcast reloads, loads silently. Results come back through the ReportCallback
     * methods this fragment implements.
     */
    private void loadOrderReport(int position) {
        OrderRecord record;
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                record = new OrderRecord();
                record.symbol = UserSession.getInstance().loginId;
                // The customer id is sent as sequence only when it is not N/A. A value that is not
                // a number throws; the catch below logs it, and no request is sent.
                if (!UserSession.getInstance().customerId.equals("N/A"))
                    record.sequence = Long.parseLong(UserSession.getInstance().customerId);
                record.segment = 903;
                record.flags = (short) Exchanges.NF.getValue();
                record.tradingSymbol = "DERIVATIVES";
                // As with the live feed, the request carries the numeric value of a bit string in
                // timestamp and that string's length in status.
                String bit = FeedBit.getBitValue(FeedBit.DE_ORDER_REPORT);
                record.timestamp = ByteConverter.parseBinary(bit);
                record.status = bit.length();
                ReportTask task = new ReportTask(getActivity(), record);
                task.setCallback(this);

                if (position == 0) {
                    if (AppHelper2.getInstance().isProgressShowing()) {
                        AppHelper2.getInstance().hideProgress();
                    }
                    AppHelper2.getInstance().showProgress(getActivity(), true);

                }
                task.start3("https://mobile.example/service/report/appReport");
            } else {
                // When offline, an alert is shown instead of sending the request, but only while
                // the fragment is attached.
                if (getActivity() != null)
                    TradeDialogs.showNoNetworkAlert(getActivity());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Gathers the ticked orders, those with isBracket set, into pendingOrders, and their distinct
     * exchanges into exchangeList. A ticked order without a scrip is still queued but adds no
     * exchange.
     */
    private void collectCancellable() {
        exchangeList = new ArrayList<>();
        HashSet<Exchanges> sets = new HashSet<>();
        pendingOrders = new ArrayList<>();
        for (OrderHistory o : shownOrders) {
            if (o.isBracket) {
                if (o.scrip != null) {
                    sets.add(o.scrip.getExchange());
                }
                pendingOrders.add(o);
            }
        }
        for (Exchanges exchange : sets) {
            exchangeList.add(exchange);
        }

    }

    /**
     * The cancel flow. After session and two-factor validation, it copies the order into an
     * OrderDetail with action CANCEL and opens OrderConfirmationFragment, or the login screen when
     * the user is logged out. A failed validation does nothing.
     */
    private void handleCancel(OrderHistory order) {
        try {
            AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                        @Override
                        public void onSuccess2() {
                            OrderDetail detail = new OrderDetail(order.scrip, order.orderType4, OrderAction.CANCEL, order.transactionType, order.productType, Validity.valueOf(order.validity), order.status);
                            detail.priceText = order.scripCode;
                            detail.orderType = OrderUtils.parseActionType(order.transactionType.toString());
                            detail.averagePrice = order.price4;
                            detail.triggerPrice = order.lastPrice;

                            detail.stopPrice = order.avgPrice;
                            // The cancel quantity is what remains. When detail.productType is
                            // PartlyExecuted or Pending, a quantity4 of 100 with a filledQty of 40
                            // gives 60; any other value sends all of quantity4.
                            if (detail.productType == OrderStatus.PartlyExecuted)
                                detail.filledQuantity = order.quantity4 - order.filledQty;
                            else if (detail.productType == OrderStatus.Pending)
                                detail.filledQuantity = order.quantity4 - order.filledQty;
                            else
                                detail.filledQuantity = order.quantity4;
                            detail.tradeTime = order.tradeTime;
                            detail.symbol = order.symbol;
                            // marketQty travels as text in series, and lotSize travels in
                            // quantity.
                            detail.series = String.valueOf(order.marketQty);
                            detail.pendingQuantity = order.filledQty;
                            detail.exchange = OrderAction.CANCEL;
                            detail.priceType = Validity.valueOf(order.validity);
                            detail.quantity = order.lotSize;
                            detail.orderSubState = detail.orderState = OrderStatus.None;
                            if (order.summary != null) {

                                // For a fully executed bracket entry whose childOrderId is neither
                                // empty nor "0", that value becomes the order id and filledQty is
                                // reset to 0.
                                if (order.status == OrderStatus.FullyExecuted && !order.summary.childOrderId.equals("0") && !order.summary.childOrderId.isEmpty()) {
                                    detail.priceText = order.summary.childOrderId;
                                    detail.pendingQuantity = 0;
                                }
                                // The price fields depend on the first letter of the side. A buy
                                // takes the summary's openPrice; a sell takes closePrice once
                                // fully executed and openPrice before that. Both take limitPrice
                                // into dayLow, and any other side leaves these fields unset.
                                if (detail.orderType.toString().startsWith("B")) {
                                    detail.marketPrice = order.summary.openPrice;
                                    detail.dayLow = order.summary.limitPrice;
                                } else if (detail.orderType.toString().startsWith("S")) {
                                    if (order.status == OrderStatus.FullyExecuted)
                                        detail.marketPrice = order.summary.closePrice;
                                    else
                                        detail.marketPrice = order.summary.openPrice;
                                    detail.dayLow = order.summary.limitPrice;
                                }

                            } else {
                                detail.priceText = order.scripCode;
                            }
                            detail.exchange = OrderAction.CANCEL;

                            lastOrder = OrderFactory.getInstance().createOrderFromDetail(getActivity(), detail);
                            // The order is built before the login check. When the user is logged
                            // out, the built order stays in lastOrder but is not shown.
                            if (AppConfig.getInstance().isLoggedIn()) {
                                Bundle bn = new Bundle();

                                Fragment fragment = new OrderConfirmationFragment();
                                bn.putParcelable("OrderObj", lastOrder);

                                fragment.setArguments(bn);

                                openFragment(fragment);
                            } else {
                                if (getActivity() != null)
                                    AppConfig.getInstance().showLogin(getActivity());
                            }

                        }

                        @Override
                        public void onFailure() {

                        }
                    });
        } catch (Exception e) {
            ExceptionLogger.logException(e);

            new ErrorReporter(getActivity()).logException("handleOrderCancel", "Error", e, "DerivativeOrderReportFragment");
        }
    }

    /**
     * Opens OrderDetailFragment for the order without a session check. The detail carries the
     * order's own status in productType, and, when the order has a summary, the summary's states
     * and prices.
     */
    private void handleDetail(OrderHistory order) {
        try {

            OrderDetail detail = new OrderDetail(order.scrip, order.orderType4, OrderAction.None, order.transactionType, order.productType, Validity.valueOf(order.validity), order.status);

            detail.remarks = order.tradeDate;
            detail.disclosedQuantity = order.marketQty;
            detail.tradeTime = order.tradeTime;
            detail.averagePrice = order.price4;
            detail.triggerPrice = order.lastPrice;
            detail.stopPrice = order.avgPrice;
            detail.filledQuantity = order.quantity4;
            detail.pendingQuantity = order.filledQty;
            detail.priceType = Validity.valueOf(order.validity);
            detail.quantity = order.lotSize;
            detail.symbol = order.symbol;
            detail.clientOrderId = order.orderCode;
            detail.orderSubState = detail.orderState = OrderStatus.None;

            detail.productType = order.status;
            detail.orderType = OrderUtils.parseActionType(String.valueOf(order.transactionType));
            detail.priceText = order.scripCode;
            if (order.summary != null) {
                detail.orderState = order.summary.statusFinal;
                detail.orderSubState = order.summary.statusPending;

                // For a sell with product BIGTRADEPLUS, the market price follows execution:
                // closePrice once fully executed, openPrice before. Its lastPrice is openPrice.
                // Every other order shows openPrice as the market price and closePrice as the last
                // price.
                if (order.transactionType == OrderSide.SELL && order.productType == ProductType.BIGTRADEPLUS) {
                    if (order.status == OrderStatus.FullyExecuted)
                        detail.marketPrice = order.summary.closePrice;
                    else
                        detail.marketPrice = order.summary.openPrice;
                    detail.lastPrice = order.summary.openPrice;
                } else {
                    detail.marketPrice = order.summary.openPrice;
                    detail.lastPrice = order.summary.closePrice;
                }
                detail.dayLow = order.summary.limitPrice;
                detail.marginRequired = order.summary.netValue;
                detail.statusText = order.summary.displayPrice;
                detail.legStatusText = order.summary.childOrderId;

            }

            // Logged-out users see the login screen instead of the details.
            if (AppConfig.getInstance().isLoggedIn()) {
                Bundle bn = new Bundle();

                Fragment fragment = new OrderDetailFragment();
                bn.putParcelable("OrderDetail", detail);

                fragment.setArguments(bn);

                openFragment(fragment);
            } else {
                if (getActivity() != null)
                    AppConfig.getInstance().showLogin(getActivity());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);

            new ErrorReporter(getActivity()).logException("handleOrderDetail", "Error", e, "DerivativeOrderReportFragment");
        }
    }

    /**
     * The modify flow. After session and two-factor validation, it copies the order into an
     * OrderDetail with action MODIFY and starts OrderMainActivity with it as the OrderDetail
     * extra.
     */
    private void handleModify(OrderHistory order) {
        try {
            AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                        @Override
                        public void onSuccess2() {
                            OrderDetail detail = new OrderDetail(order.scrip, order.orderType4, OrderAction.MODIFY, order.transactionType, order.productType, Validity.valueOf(order.validity), order.status);
                            detail.priceText = order.scripCode;
                            detail.orderType = OrderUtils.parseActionType(order.transactionType.toString());
                            detail.averagePrice = order.price4;
                            detail.triggerPrice = order.lastPrice;
                            // The stop price and pending quantity are copied only for NORMAL
                            // product orders; other products leave them at the detail's defaults.
                            if (order.productType.equals(ProductType.NORMAL)) {
                                detail.stopPrice = order.avgPrice;
                                detail.pendingQuantity = order.filledQty;
                            }
                            detail.filledQuantity = order.quantity4;
                            detail.tradeTime = order.tradeTime;
                            detail.symbol = order.symbol;
                            detail.series = String.valueOf(order.marketQty);
                            detail.quantity = order.lotSize;
                            detail.orderSubState = detail.orderState = OrderStatus.None;
                            // As in handleCancel, a fully executed bracket entry with a child id
                            // other than empty or 0 is modified through that id, with
                            // pendingQuantity set to 0. The summary's final and pending states are
                            // copied as well.
                            if (order.summary != null) {
                                if (order.status == OrderStatus.FullyExecuted && !order.summary.childOrderId.equals("0") && !order.summary.childOrderId.isEmpty()) {
                                    detail.priceText = order.summary.childOrderId;
                                    detail.pendingQuantity = 0;
                                }
                                if (detail.orderType.toString().startsWith("B")) {
                                    detail.marketPrice = order.summary.openPrice;
                                    detail.dayLow = order.summary.limitPrice;
                                } else if (detail.orderType.toString().startsWith("S")) {
                                    if (order.status == OrderStatus.FullyExecuted)
                                        detail.marketPrice = order.summary.closePrice;
                                    else
                                        detail.marketPrice = order.summary.openPrice;
                                    detail.dayLow = order.summary.limitPrice;
                                }
                                detail.orderState = order.summary.statusFinal;
                                detail.orderSubState = order.summary.statusPending;
                            } else {
                                detail.priceText = order.scripCode;
                            }

                            if (AppConfig.getInstance().isLoggedIn()) {
                                Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                                intent.putExtra("OrderDetail", detail);

                                startActivity(intent);
                            } else {
                                if (getActivity() != null)
                                    AppConfig.getInstance().showLogin(getActivity());
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("handleOrderModify", "Error", e, "DerivativeOrderReportFragment");

        }
    }

    /**
     * Opens a new order screen prefilled from this order and marked isRepeatOrder. It does nothing
     * while repeat orders are disabled, and it does not validate the session.
     */
    private void handleRepeat(OrderHistory order) {
        if (!AppConfig.repeatOrderEnabled) return;

        // A repeat is a fresh order: action NEW, validity GFD and status NewOrder, whatever the
        // old order had. The quantity is made positive by Math.abs.
        OrderDetail detailedOrder = new OrderDetail(order.scrip, order.orderType4, OrderAction.NEW, order.transactionType, order.productType, Validity.GFD, OrderStatus.NewOrder);
        detailedOrder.orderSubState = detailedOrder.orderState = OrderStatus.None;
        detailedOrder.averagePrice = order.price4;
        detailedOrder.filledQuantity = Math.abs(order.quantity4);
        detailedOrder.triggerPrice = order.lastPrice;
        if (order.summary != null) {
            if (detailedOrder.orderType.toString().startsWith("B")) {
                detailedOrder.marketPrice = order.summary.openPrice;
                detailedOrder.dayLow = order.summary.limitPrice;
            } else if (detailedOrder.orderType.toString().startsWith("S")) {
                if (order.status == OrderStatus.FullyExecuted)
                    detailedOrder.marketPrice = order.summary.closePrice;
                else
                    detailedOrder.marketPrice = order.summary.openPrice;
                detailedOrder.dayLow = order.summary.limitPrice;
            }
        }
        Intent intent = new Intent(getActivity(), OrderMainActivity.class);
        intent.putExtra("OrderDetail", detailedOrder);
        intent.putExtra("isRepeatOrder", true);
        startActivity(intent);
    }

    /**
     * Sorts shownOrders by the header whose view id is headerText and shows the direction on the
     * image whose id is headerIcon. It first collapses the groups and marks the parent's sort
     * button. Afterwards it refreshes the adapter, the visible keys and the polling.
     */
    private void sortBy(int headerText, int headerIcon) {

        try {
            collapseAllGroups();
            if (shownOrders != null && shownOrders.size() > 0) {
                ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(R.drawable.sort_selected_drawable);
                // A plain header tap flips the direction, while a reload or filter change keeps
                // it. With sortOrder 1 or 0, the icon ends up matching the direction: 0 shows icon
                // 1 and 1 shows icon 2. For example, a tap when sortOrder is 1 sets it to 0 and
                // shows icon 1.
                if (sortOrder == 1) {
                    if (!forceRefresh && !filterChanged) {
                        sortOrder = 0;
                        ((ImageView) (getActivity().findViewById(headerIcon))).setImageResource(AppConfig.getInstance().getSortIcon((byte) 1));
                    } else
                        ((ImageView) (getActivity().findViewById(headerIcon))).setImageResource(AppConfig.getInstance().getSortIcon((byte) 2));
                } else {
                    if (!forceRefresh && !filterChanged) {
                        sortOrder = 1;
                        ((ImageView) (getActivity().findViewById(headerIcon))).setImageResource(AppConfig.getInstance().getSortIcon((byte) 2));
                    } else
                        ((ImageView) (getActivity().findViewById(headerIcon))).setImageResource(AppConfig.getInstance().getSortIcon((byte) 1));
                }


                ListSorter.sortTrades(shownOrders, headerText, sortOrder);
            } else {
                // There is nothing to sort, so the header icons go back to neutral.
                resetSortIcons();
            }
            // Both flags are cleared here, so the next plain header tap flips the direction again.
            forceRefresh = false;
            filterChanged = false;
            refreshAdapterView();
            buildSelectedKeys();
            restartRefreshTask();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("handleSorting", "Error", e, "DerivativeOrderReportFragment");
        }
    }

    /**
     * The square-off flow. After session and two-factor validation, it builds a MODIFY order for
     * the exit leg, using the scrip resolved in onOrderClick, and asks for confirmation. On Yes it
     * opens OrderConfirmationFragment with that order.
     */
    private void handleSquareOff(OrderHistory order) {
        try {
            AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                        @Override
                        public void onSuccess2() {
                            OrderDetail detail = new OrderDetail(order.scrip, order.orderType4, OrderAction.MODIFY, order.transactionType, order.productType, Validity.valueOf(order.validity), order.status);


                            detail.scrip = selectedScrip;
                            detail.averagePrice = order.price4;
                            detail.triggerPrice = order.lastPrice;
                            detail.filledQuantity = order.quantity4;
                            // A status whose name contains PART sends only the unfilled rest; a
                            // quantity4 of 50 with a filledQty of 20 gives 30.
                            if (order.status.toString().toUpperCase().contains("PART"))
                                detail.filledQuantity = order.quantity4 - order.filledQty;

                            detail.tradeTime = order.tradeTime;
                            detail.symbol = order.symbol;
                            detail.series = String.valueOf(order.marketQty);

                            if (order.transactionType.toString().startsWith("B")) {
                                detail.marketPrice = order.summary.openPrice;
                            } else if (detail.orderType.toString().startsWith("S")) {
                                detail.marketPrice = order.summary.closePrice;
                            }
                            // The limit price is sent as 0, and the order id comes from the
                            // bracket summary's childOrderId.
                            detail.dayLow = 0;
                            detail.priceText = order.summary.childOrderId;
                            lastOrder = OrderFactory.getInstance().createOrderFromDetail(getActivity(), detail);
                            TradeDialogs dialogs = new TradeDialogs(getActivity());
                            dialogs.showTwoButtonAlert(getActivity(), "", getString(R.string.sqoff_mkt_msg), getString(R.string.btn_no), getString(R.string.btn_yes), true);
                            dialogs.setTitle(R.string.title_alert);
                            dialogs.setBankListener(new TradeDialogs.BankListener() {
                                public void onNo(Dialog dialog) {
                                    dialog.dismiss();
                                }

                                // The Yes button reads lastOrder when pressed rather than
                                // capturing the order built above.
                                public void onYes(Dialog dialog) {
                                    Bundle bn = new Bundle();

                                    Fragment fragment = new OrderConfirmationFragment();
                                    bn.putParcelable("OrderObj", lastOrder);

                                    fragment.setArguments(bn);

                                    openFragment(fragment);
                                    dialog.dismiss();
                                }
                            });


                        }

                        @Override
                        public void onFailure() {

                        }
                    });


        } catch (Exception ex) {


            ExceptionLogger.logException(ex);

            new ErrorReporter(getActivity()).logException("handleSqOff", "Error", ex, "DerivativeOrderReportFragment");
        }
    }

    /**
     * Sets up the floating menu with one mini button that opens column settings. It then loads the
     * saved column layout or creates the default one, and finally lays out the header row.
     */
    private void setupFab(View view) {
        fab = view.findViewById(R.id.fab);
        fab.setIconAnimated(false);
        fab.removeAllMenuButtons();
        // The menu colour and MyApplication's fabMenuOpen flag follow the open state; once the
        // fragment is detached, nothing changes.
        fab.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (getActivity() == null)
                    return;

                if (opened) {
                    fab.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), R.color.mountain_meadow));
                    MyApplication.getInstance().fabMenuOpen = true;
                } else {
                    MyApplication.getInstance().fabMenuOpen = false;
                    fab.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), R.color.greenFab));
                }

            }
        });
        // Touching the button while the menu is open closes the menu and consumes the touch;
        // otherwise the touch goes on as usual.
        fab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fab.isOpened()) {
                    fab.close(true);
                    MyApplication.getInstance().fabMenuOpen = false;
                    return true;
                }
                return false;
            }
        });

        final ViewGroup.LayoutParams fabParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        FloatingActionButton fabFilter = new FloatingActionButton(getActivity());
        fabFilter.setLayoutParams(fabParams);
        fabFilter.setLabelText(getActivity().getString(R.string.columnsettings));
        fabFilter.setImageResource(R.drawable.icon_settings);
        fabFilter.setButtonSize(FloatingActionButton.SIZE_MINI);
        fabFilter.setColorNormal(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.orange5));
        fabFilter.setAlpha((float) 0.80);

        fab.addMenuButton(fabFilter);

        // Passes the current headerModels to the settings screen, with the column-hide option
        // turned off for this report.
        fabFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fab.close(true);
                MyApplication.getInstance().fabMenuOpen = false;
                Intent intent = new Intent(getActivity(), ReportColumnSettingActivity.class);
                intent.putExtra("title", "DERIVATIVE ORDER BOOK");
                intent.putExtra("isColumnHide", false);
                intent.putExtra("columnList", headerModels);
                startActivity(intent);
            }
        });


        ReportColumnSettingActivity settingActivity = new ReportColumnSettingActivity();
        // Column changes reported to this listener are saved and applied by saveHeadersAndRefresh.
        settingActivity.setListener(new MarketWatchUpdateListener() {
            @Override
            public void onListUpdated(ArrayList<MarketWatchHeaderModel> headerModels, boolean isPortfolioSetting, boolean titleRemove) {
                saveHeadersAndRefresh(headerModels);
            }
        });


        headerModels = SharedPrefs.getInstance(getContext()).getHeaderList("DerivativeOrderHeader");
        // When nothing is saved, it builds defaults from the columnOrderBookHeaders array. Column
        // i gets position i and is selected, and every column except the last is marked expanded.
        // Five labels give positions 0 to 4, with only position 4 not expanded. The defaults are
        // saved at once.
        if (headerModels == null || headerModels.size() == 0) {
            List<String> headers = Arrays.asList(getActivity().getResources().getStringArray(R.array.columnOrderBookHeaders));
            ArrayList<MarketWatchHeaderModel> tempHeaderList = new ArrayList<>();

            for (int i = 0; i < headers.size(); ++i) {
                MarketWatchHeaderModel headerModel = new MarketWatchHeaderModel();
                headerModel.setLabel(headers.get(i));
                headerModel.setPosition(i);
                headerModel.setSelected(true);
                if (i != headers.size() - 1)
                    headerModel.setExpanded(true);
                tempHeaderList.add(headerModel);
            }
            headerModels = tempHeaderList;
            // Default columns keep the inflated row layout, so hasHeaders stays false until the
            // user saves a layout.
            hasHeaders = false;
            SharedPrefs.getInstance(getContext()).saveHeaderList("DerivativeOrderHeader", headerModels);
        } else {
            hasHeaders = true;
        }

        // This must run after headerModels is set, because the header row is built from it.
        rebuildHeaderRow();
    }

    /**
     * Finds the views and wires the pull-to-refresh, the card scrolling, the header sort clicks
     * and the Cancel All button. It then sets up the floating menu and shows the container for the
     * current view type.
     */
    private void bindViews(View view) {
        noRecordLayout = view.findViewById(R.id.noRecordFoundLayout);
        noRecordText = view.findViewById(R.id.tvNoRecordFound);
        TextView btnMarket = view.findViewById(R.id.btnMarketWatch);
        btnMarket.setOnClickListener(this);
        listContainer = view.findViewById(R.id.llListView);
        cardContainer = view.findViewById(R.id.llCardView);

        reportContainer = view.findViewById(R.id.reportLayout);
        headerLayout = view.findViewById(R.id.headerLayout);
        scripHeader = view.findViewById(R.id.txtScriptName);
        buySellHeader = view.findViewById(R.id.textViewHeadBuySell);
        statusHeader = view.findViewById(R.id.textViewStatus);
        qtyHeader = view.findViewById(R.id.textViewHeadQty);
        priceHeader = view.findViewById(R.id.txtheadPrice);

        scripIcon = view.findViewById(R.id.imgScripName);
        statusIcon = view.findViewById(R.id.imgStatus);
        buySellIcon = view.findViewById(R.id.imgBuySell);
        qtyIcon = view.findViewById(R.id.imgOrdQnt);
        swipeRefresh = view.findViewById(R.id.pull_to_refresh_layout);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {


            @Override
            public void onRefresh() {
                // The pull spinner is hidden at once, and the report's own progress dialog shows
                // instead. forceRefresh keeps the current sort after the reload.
                swipeRefresh.setRefreshing(false);
                forceRefresh = true;
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                            @Override
                            public void onSuccess2() {
                                loadOrderReport(0);
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
            }
        });


        cardRecycler = view.findViewById(R.id.rvCardView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        cardRecycler.setLayoutManager(layoutManager);

        cardRecycler.setItemAnimator(new DefaultItemAnimator());
        // Card scrolling decides which rows get live prices. When scrolling settles (state 0), the
        // visible range is read again and polling restarts for it.
        cardRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == 0) {
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    visibleRange = new Pair<>(first, last);
                    buildSelectedKeys();
                    restartRefreshTask();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollFlag lets only the first onScrolled call do the same work, which gives the
                // range after the first layout, before any scroll has settled.
                if (scrollFlag) {
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    visibleRange = new Pair<>(first, last);
                    scrollFlag = false;
                    buildSelectedKeys();
                    restartRefreshTask();
                }
            }
        });

        // All four header taps go to onClick, which sorts by that column.
        scripHeader.setOnClickListener(this);
        buySellHeader.setOnClickListener(this);
        statusHeader.setOnClickListener(this);
        qtyHeader.setOnClickListener(this);
        setupFab(view);


        // The card view hides the header row and the floating menu, which belong to the list view.
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            cardContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
            reportContainer.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
        } else {
            cardContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);
            reportContainer.setVisibility(View.VISIBLE);
        }

        resetSortIcons();
        TextView cancelAll = view.findViewById(R.id.tvCancelAllBtn);
        cancelAllButton = cancelAll;
        // cancelInProgress ignores taps while a Cancel All is already being set up or run. With no
        // ticked orders, the tap is dropped and the flag is reset.
        cancelAll.setOnClickListener(view1 -> {
            if (cancelInProgress)
                return;

            cancelInProgress = true;
            if (selectedCount == 0) {
                cancelInProgress = false;
                return;
            }
            cancelAllPending();
        });
    }

    /**
     * An order can be cancelled exactly when OrderModelUpdater reports it as open.
     */
    private static boolean isCancellable(OrderModelUpdater updater, OrderHistory order) {
        return updater.isOpenOrder(order);
    }

    /**
     * Opens the action menu for a tapped order. An order without a scrip, or a detached fragment,
     * shows nothing. The scrip is resolved by exchange value and scrip code and kept in
     * selectedScrip.
     */
    private void onOrderClick(OrderHistory order) {
        try {
            if (!isAdded())
                return;

            if (order.scrip == null)
                return;
            int exchange = order.scrip.getExchange().getValue();
            TradeDialogs dialogs = new TradeDialogs(getActivity());
            selectedScrip = ScripRepository.getInstance().resolveScrip(getActivity(), exchange, order.scrip.getScripCode());
            showOrderMenu(dialogs, selectedScrip, selectedScrip.getSymbol(), (byte) -1, (byte) -2, order);
            // Choices are dispatched by label rather than by index, so the same listener serves
            // every menu shape.
            dialogs.setItemSelectListener(new TradeDialogs.ItemSelectListener() {
                @Override
                public void onItemSelected(ArrayList<StreamSettings> listItems, int position) {

                    if (!isAdded())
                        return;
                    // Items are matched by title, ignoring case, so these strings must stay
                    // identical to the titles set by the three menu builders. Repeat Order is
                    // honoured only while AppConfig.repeatOrderEnabled is set.
                    if (position >= 0) {
                        // Detail Quote stacks DetailQuoteFragment over frame_container, with the
                        // resolved scrip as ISCRIP_OBJECT, and adds it to the back stack.
                        if (listItems.get(position).getLabel().equalsIgnoreCase("Detail Quote")) {
                            try {
                                Fragment detailQuoteFragment = new DetailQuoteFragment();
                                Bundle bn = new Bundle();
                                bn.putParcelable("ISCRIP_OBJECT", selectedScrip);
                                detailQuoteFragment.setArguments(bn);
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.add(R.id.frame_container, detailQuoteFragment, DetailQuoteFragment.class.getName());
                                transaction.addToBackStack(DetailQuoteFragment.class.getName());
                                transaction.commit();
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        } else if (listItems.get(position).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_chart))) {
                            // The chart opens with the exchange name for the order's exchange
                            // value, its scrip code as text and its symbol.
                            AppHelper2.getInstance()
                            .openChartFullScreen(getActivity(), Exchanges.fromInteger(exchange).toString(), String.valueOf(order.scrip.getScripCode()), order.scrip.getSymbol());
                        } else if (listItems.get(position).getLabel().equalsIgnoreCase(getActivity().getResources().getString(R.string.dialog_list_market_watch))) {
                            // Adds the scrip to a chosen watchlist; parseInt requires the scrip
                            // code to be numeric. Once the scrip is added, the watchlist index and
                            // name go to OrderTicket.callback as event 3, carried in the ticket's
                            // quantity and limitPrice fields.
                            WatchlistAdder adder = new WatchlistAdder(getActivity());
                            adder.showWatchlistPicker(Integer.parseInt(order.scrip.getScripCode()), exchange);
                            adder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
                                    OrderTicket ticket = new OrderTicket();
                                    ticket.quantity = watchlistIndex;
                                    ticket.limitPrice = watchlistName;
                                    OrderTicket.callback.onOrderEvent((short) 3, ticket);
                                }
                            });
                        } else if (listItems.get(position).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_new_market_watch))) {
                            // Works the same as the branch above, but the scrip goes into a new
                            // watchlist.
                            WatchlistAdder adder = new WatchlistAdder(getActivity());
                            adder.addScripToNewWatchlist(Integer.parseInt(order.scrip.getScripCode()), exchange);
                            adder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
                                    OrderTicket ticket = new OrderTicket();
                                    ticket.quantity = watchlistIndex;
                                    ticket.limitPrice = watchlistName;
                                    OrderTicket.callback.onOrderEvent((short) 3, ticket);
                                }
                            });
                        } else if (listItems.get(position).getLabel().equalsIgnoreCase("Modify")) {
                            handleModify(order);
                        } else if (listItems.get(position).getLabel().equalsIgnoreCase("Cancel")) {
                            handleCancel(order);
                        } else if (listItems.get(position).getLabel().equalsIgnoreCase("Order Details")) {
                            handleDetail(order);
                        } else if (listItems.get(position).getLabel().equalsIgnoreCase("Square off at MKT")) {
                            handleSquareOff(order);
                        } else if (AppConfig.repeatOrderEnabled && listItems.get(position).getLabel().equalsIgnoreCase("Repeat Order")) {
                            handleRepeat(order);
                        }
                    }

                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Opens a screen over the report. onPause is called first, so watchlist selection ends and the
     * tab listener is told. The fragment is added to frame_container on the back stack with
     * commitAllowingStateLoss, so the commit does not throw after state has been saved.
     */
    private void openFragment(Fragment fragment) {
        onPause();
        FragmentTransaction transaction;
        try {
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_container, fragment).addToBackStack(fragment.getClass().getName()).commitAllowingStateLoss();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("loadOrderConfirmationFragment", "Error", e, "DerivativeOrderReportFragment");
        }

    }

    /**
     * Ticks or unticks an order for Cancel All and keeps selectedCount in step. The menu label
     * becomes Clear All once every shown order is ticked: with 3 shown, ticking the third makes
     * selectedCount 3 and the label Clear All.
     */
    private void toggleOrderSelection(OrderHistory order) {
        order.isBracket = !order.isBracket;
        if (order.isBracket) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        updateCancelButton();
        if (selectedCount == shownOrders.size()) {
            selectAllView.setText("Clear All");
        } else {
            selectAllView.setText("Select All");
        }
        refreshAdapterView();
    }

    /**
     * ****************************************
     * OnClickListener
     * *****************************************
     */
    @Override
    public void onClick(View v) {



        // Clicks that arrive after the fragment has been detached are ignored.
        if (!isAdded())
            return;

        int id = v.getId();
        switch (id) {
            case R.id.txtScriptName:
                sortColumn = 0;
                // Each header sets its column number and clears all icons before calling sortBy,
                // so only the tapped column shows a direction.
                resetSortIcons();
                sortBy(R.id.txtScriptName, R.id.imgScripName);

                break;


            case R.id.textViewStatus:
                sortColumn = 1;
                resetSortIcons();
                sortBy(R.id.textViewStatus, R.id.imgStatus);

                break;

            case R.id.textViewHeadBuySell:
                sortColumn = 2;
                resetSortIcons();
                sortBy(R.id.textViewHeadBuySell, R.id.imgBuySell);

                break;
            case R.id.textViewHeadQty:
                sortColumn = 3;
                resetSortIcons();
                sortBy(R.id.textViewHeadQty, R.id.imgOrdQnt);

                break;

            case R.id.btnMarketWatch:
                try {
                    // The last visited watchlist is stored as name:index. The index part goes
                    // through parseInt, and an absent or bad value is logged and ignored.
                    String[] market = SharedPrefsGeneric.getInstance(getActivity()).getLastVisited("lastVisitedMW", true).split(":");
                    ReportMainFragment.sendReportSelection(Integer.parseInt(market[1]), market[0]);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }

                break;
            default:
                break;
        }
    }

    /************************************************
     * AbsListView.MultiChoiceModeListener
     * **********************************************
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Entering watchlist selection: the tab listener is told, pull-to-refresh and the floating
        // menu are disabled, the grandparent ReportTabsFragment gets setTabTouchEnabled(true), and
        // the add-to-watchlist menu is shown.
        if (tabListener != null)
            tabListener.onSelectedChanged(true);

        swipeRefresh.setEnabled(false);

        fab.setVisibility(View.GONE);

        try {
            ((ReportTabsFragment) getParentFragment().getParentFragment()).setTabTouchEnabled(true);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        inActionMode = true;
        multiChoiceMode = mode;
        menu.clear();
        if (inActionMode) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.mktwatch_add, menu);

        }
        return true;
    }

    /**
     * Leaving watchlist selection clears every key and the isCover mark on every order in
     * allOrders, not only the shown rows. It then restores the tab listener, pull-to-refresh, the
     * floating menu in list view and setTabTouchEnabled(false) on the grandparent.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (selectedKeys.size() > 0) {
            selectedKeys.clear();
        }
        multiChoiceMode = mode;
        inActionMode = false;
        mode.finish();

        if (tabListener != null)
            tabListener.onSelectedChanged(false);
        swipeRefresh.setEnabled(true);

        if (ReportMainFragment.viewType == ViewType.LISTVIEW)
            fab.setVisibility(View.VISIBLE);

        try {
            ((ReportTabsFragment) getParentFragment().getParentFragment()).setTabTouchEnabled(false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        for (OrderHistory p : allOrders) {
            p.isCover = false;
        }
        refreshAdapterView();
    }

    /**
     * Nothing changes when the mode is prepared, so this returns false.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * The list's callback for a row whose checked state changes. A position past the end of
     * shownOrders ends the mode. Checking adds the row's key and marks the row; unchecking removes
     * both.
     */
    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        try {

            if (shownOrders == null || position >= shownOrders.size()) {
                mode.finish();
                return;
            }

            if (!checked) {
                if (selectedKeys.size() > 0) {
                    selectedKeys.remove("" + shownOrders.get(position).scrip.getExchange().getValue() + shownOrders.get(position).scrip.getScripCode());
                    shownOrders.get(position).isCover = false;
                }
            } else {
                shownOrders.get(position).isCover = true;
                selectedKeys.put("" + shownOrders.get(position).scrip.getExchange().getValue() + shownOrders.get(position).scrip.getScripCode(), "" + shownOrders.get(position).scrip.getExchange().getValue() + shownOrders.get(position).scrip.getScripCode());
            }

            // The mode ends when nothing is selected. Otherwise the title shows the count at 80%
            // size, for example 3 ITEMS SELECTED.
            if (selectedKeys.size() == 0)
                mode.finish();
            else {
		SpannableString s = new SpannableString(selectedKeys.size() + " ITEMS SELECTED");
		s.setSpan(new RelativeSizeSpan(0.8f), 0, s.length(), 0);
		mode.setTitle(s);
                mode.setSubtitle("");
            }

            // Redraws the list so selected rows take the highlight colour.
            listAdapter.notifyDataSetChanged();
            collapseAllGroups();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Only action_add is handled, and it opens the add-to-watchlist dialog.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add) {// Add dialog
            showAddDialog();
            return true;
        }

        return false;
    }


    /**
     * ****************************************
     * Lifecycle callback
     * *****************************************
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the screen. It sets the parent's status text to All, registers the websocket
        // receiver, creates both handlers and binds the views. It then starts the first report
        // load with the progress spinner before the expandable list is wired.
        View view = inflater.inflate(R.layout.fragment_report_order_book, container, false);

        ((ReportMainFragment) getParentFragment()).tvCurrentStatus.setText(getString(R.string.statusPlaceholder, "All"));
        allOrders = new ArrayList<>();
        pendingDestroy = false;
        // Unregistered in onDestroyView.
        LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(reportReceiver, new IntentFilter("websocketUpdate"));
        // Until the card list reports its real range, the first eleven rows, 0 to 10, are treated
        // as visible.
        visibleRange = new Pair<>(0, 10);
        refreshHandler = new Handler();
        reportHandler = new Handler();
        bindViews(view);

        loadOrderReport(0);

        expandableList = view.findViewById(R.id.exp_list);
        // In watchlist mode, a group tap checks or unchecks the row with setItemChecked but
        // refuses a second order on a scrip that is already selected. Returning inActionMode
        // consumes the tap in that mode; otherwise the group is left to expand or collapse.
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (inActionMode) {
                    if (shownOrders.get(groupPosition).isCover) {
                        parent.setItemChecked(groupPosition, false);
                    } else {
                        if (shownOrders.get(groupPosition).scrip != null) {
                            if (selectedKeys.containsKey("" + shownOrders.get(groupPosition).scrip.getExchange().getValue() + shownOrders.get(groupPosition).scrip.getScripCode())) {
                                AppHelper2.getInstance().showToast(getActivity(), getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
                            } else
                                parent.setItemChecked(groupPosition, true);
                        }

                    }
                }

                return inActionMode;
            }
        });

        expandableList.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Outside both selection modes, scrolling updates the pull-to-refresh state and
                // pins the list with setSelectionFromTop, using the first child's offset. An empty
                // list is skipped.
                if (!(view.getChildAt(0) == null || inActionMode || selectionModeActive)) {
                    ViewUtils2.updateSwipeRefresh(view, swipeRefresh);
                    expandableList.setSelectionFromTop(firstVisibleItem,
                            view.getChildAt(0).getTop());
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The floating button hides while the list moves and comes back when it stops.
                if (scrollState == SCROLL_STATE_IDLE)
                    fab.showMenuButton(true);
                else
                    fab.hideMenuButton(true);
            }
        });


        // Logs one screen event each time the view is created.
        FirebaseTracker.getInstance(getActivity()).logEventWithParams("derivative_order_book", null);


        return view;
    }

    /**
     * Nothing is saved here, so a recreated fragment starts again from onCreateView and reloads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    /**
     * Ends both selection modes, with pendingDestroy set so the cancel mode skips its reload. It
     * stops both handlers and nulls refreshTask so the polling loop cannot reschedule, then
     * unlocks the drawer.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        try {
            inActionMode = false;
            if (multiChoiceMode != null) {
                multiChoiceMode.finish();
            }

            if (cancelActionMode != null) {
                pendingDestroy = true;
                cancelActionMode.finish();
            }
            socketPending = false;
            socketRefreshed = false;
            stopRefreshHandler();
            stopRefreshTask();
            refreshTask = null;
            ((MainActivity) getActivity()).setDrawerLocked(false);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * Ends watchlist selection whenever the fragment pauses, including when openFragment calls
     * this before showing another screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            inActionMode = false;
            if (multiChoiceMode != null) {
                multiChoiceMode.finish();
            }
            if (tabListener != null)
                tabListener.onSelectedChanged(false);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Pairs with onCreateView: it unregisters the websocket receiver and asks MainActivity to
     * resume its visible fragments.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        inActionMode = false;
        LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(reportReceiver);
        ((MainActivity) getActivity()).resumeVisibleFragments();
        if (tabListener != null)
            tabListener.onSelectedChanged(false);
    }


    /**
     * ****************************************
     * Feed fetch callback
     * *****************************************
     */
    @Override
    public void onFeedLoaded(List<FeedOrder> orders) {
        // Copies feed prices into the matching shownOrders rows through OrderModelUpdater and
        // redraws the cards. The list adapter is not notified, because polling is started only in
        // card view. An empty answer changes nothing.
        try {
            if (orders.size() != 0) {

                OrderModelUpdater.instance.applyFeedColorsToDpsr(getActivity(), orders, shownOrders);
                if (cardAdapter != null) {
                    cardAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onFeedFailed() {

    }


    /**
     * Starts Cancel All mode, but only when shownOrders holds at least one open order; otherwise a
     * toast explains why and nothing starts.
     */
    @Override
    public void onCancelAllClicked() {
        if (getActivity() == null)
            return;

        if (shownOrders == null || shownOrders.size() == 0) {
            setCancelButtonVisible(false);
            Toast.makeText(getActivity(), "No Order Available", Toast.LENGTH_LONG).show();
            return;
        }

        boolean hasCancellable = false;

        OrderModelUpdater updater = new OrderModelUpdater();
        for (OrderHistory order : shownOrders) {
            if (updater.isOpenOrder(order)) {
                hasCancellable = true;
                break;
            }
        }
        if (!hasCancellable) {
            Toast.makeText(getActivity(), "No Pending Orders to Cancel", Toast.LENGTH_LONG).show();
            return;
        }

        getActivity().startActionMode(new ActionMode.Callback() {
            // Toggles between ticking every shown order and ticking none, based on the menu label.
            // Ticking all sets selectedCount to totalCount, which equals the shown count because
            // profitCheck has already narrowed shownOrders to open orders.
            private void selectAll(View view) {
                if (selectAllView.getText().toString().equalsIgnoreCase("Select All")) {
                    for (OrderHistory order : shownOrders) {
                        order.isBracket = true;
                    }
                    selectedCount = totalCount;
                    selectAllView.setText("Clear All");

                } else {
                    for (OrderHistory order : shownOrders) {
                        order.isBracket = false;
                    }
                    selectedCount = 0;
                    selectAllView.setText("Select All");

                }
                updateCancelButton();
                refreshAdapterView();

            }

            // Sets up Cancel All. It disables the tabs, shows the cancel button and takes the
            // Select All view from the first menu item's action view. It then narrows shownOrders
            // to open orders with profitCheck, redraws with checkboxes and locks the drawer.
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                cancelActionMode = mode;
                selectionModeActive = true;

                if (tabListener != null)
                    tabListener.onEnabledChanged(false);


                setCancelButtonVisible(true);

                updateCancelButton();

                swipeRefresh.setEnabled(false);

                fab.setVisibility(View.GONE);
                SpannableString s = new SpannableString("CANCEL ALL");
                s.setSpan(new RelativeSizeSpan(0.8f), 0, s.length(), 0);
                cancelActionMode.setTitle(s);

                menu.clear();
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.cancel_all, menu);
                View item = menu.getItem(0).getActionView();
                selectAllView = item.findViewById(R.id.tvCancelAllMenu);
                selectAllView.setOnClickListener(view -> selectAll(view));
                profitCheck();
                refreshAdapterView();
                try {
                    ((MainActivity) getActivity()).setDrawerLocked(true);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            // Leaving Cancel All clears the ticks and counters and re-enables refresh. Unless the
            // fragment is being destroyed, it also hides the cancel button, re-enables the tabs
            // and rebuilds shownOrders from allOrders, which undoes profitCheck.
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                mode.finish();
                cancelActionMode = null;

                selectionModeActive = false;
                selectedCount = 0;
                cancelInProgress = false;
                swipeRefresh.setEnabled(true);

                for (OrderHistory parent : shownOrders) {
                    parent.isBracket = false;
                }
                if (ReportMainFragment.viewType == ViewType.LISTVIEW)
                    fab.setVisibility(View.VISIBLE);

                if (!pendingDestroy) {
                    setCancelButtonVisible(false);

                    if (tabListener != null)
                        tabListener.onEnabledChanged(true);
                    reloadOrders();
                }
                pendingDestroy = false;

                try {
                    ((MainActivity) getActivity()).setDrawerLocked(false);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        });
    }

    /**
     * Opening the report dropdown closes the floating menu.
     */
    @Override
    public void onReportDropdownOpened() {
        closeFabMenu();
    }


    /**
     * Opens SortFragment over the screen with the current column, the current direction and the
     * DerivativeOrderBook module; the choice comes back through onSortSelected.
     */
    @Override
    public void onSortClicked() {
        closeFabMenu();
        SortFragment fragment = new SortFragment();
        fragment.setSortListener(this);
        Bundle bn = new Bundle();
        bn.putInt("HEADER_ID", sortColumn);
        bn.putInt("HEADER_ORDER", sortOrder);
        bn.putString("MODULE", "DerivativeOrderBook");
        fragment.setArguments(bn);
        openOverlayFragment(fragment);
    }

    /**
     * Switches between card and list view. Card view starts price polling and list view stops it.
     * Each branch then shows the no-record text, the full no-record layout or the container, using
     * the same rule as filterOrders, and logs the switch.
     */
    @Override
    public void onViewTypeChanged() {
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            closeFabMenu();
            restartRefreshTask();
            listContainer.setVisibility(View.GONE);
            reportContainer.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
            if (shownOrders == null || shownOrders.size() == 0) {
                if (allOrders != null && allOrders.size() != 0) {
                    noRecordLayout.setVisibility(View.GONE);
                    noRecordText.setVisibility(View.VISIBLE);
                } else {
                    noRecordLayout.setVisibility(View.VISIBLE);
                    noRecordText.setVisibility(View.GONE);
                }
                cardContainer.setVisibility(View.GONE);
            } else {
                noRecordLayout.setVisibility(View.GONE);
                noRecordText.setVisibility(View.GONE);
                cardContainer.setVisibility(View.VISIBLE);
                refreshCardAdapter();
            }
            logReportEvent("lv_to_cv");
        } else {
            stopRefreshTask();
            cardContainer.setVisibility(View.GONE);
            reportContainer.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);

            if (shownOrders == null || shownOrders.size() == 0) {
                if (allOrders != null && allOrders.size() != 0) {
                    noRecordLayout.setVisibility(View.GONE);
                    noRecordText.setVisibility(View.VISIBLE);
                } else {
                    noRecordLayout.setVisibility(View.VISIBLE);
                    noRecordText.setVisibility(View.GONE);
                }
                listContainer.setVisibility(View.GONE);
            } else {
                noRecordLayout.setVisibility(View.GONE);
                noRecordText.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                refreshListView();
            }
            logReportEvent("cv_to_lv");
        }
    }


    /**
     * ****************************************
     * Order callback
     * *****************************************
     */
    @Override
    public void onOrderAction(String success, String orderId, String status, String message, IEquityOrder order) {
        // Called once per cancel response. A response with an empty message, or with a success
        // value other than TRUE or NO_ERROR (ignoring case), marks the run as not all cancelled.
        // With selectedCount 3, the first two responses each start the next cancel and the third
        // shows the summary.
        try {

            processedCount++;
            if (message.isEmpty()) {
                allCancelled = false;
            } else if (!(success.toUpperCase(Locale.US).equalsIgnoreCase("TRUE") || success.toUpperCase(Locale.US).equalsIgnoreCase("NO_ERROR")))
                allCancelled = false;

            if (processedCount == selectedCount) {
                dismissProgressDialog();
                showCancelStatus(!allCancelled ? "Some of the orders were not cancelled successfully please check order status in order book" : "All Pending orders has been cancelled successfully please check order status in order book");

            } else {
                updateProgress();
                cancelNextOrder();
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * Closes the Cancel All progress dialog if one was shown.
     */
    public void dismissDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Handles a report outcome text, hiding the spinner first. session_expired and aes_expired
     * show the session-expired dialog, the no-record description shows the empty view, and any
     * other non-empty text appears as a toast. Results that arrive after detach are dropped.
     */
    @Override
    public void onResult(String type) {
        AppHelper2.getInstance().hideProgress();

        if (getActivity() == null || !isAdded())
            return;

        if (type.equals("session_expired")) {
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        } else if (type.equals("aes_expired")) {
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        } else if (type.equals(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription())) {
            showNoRecordView();
        } else if (!TextUtils.isEmpty(type))
            AppHelper2.getInstance().showToast(getActivity(), type, Toast.LENGTH_SHORT);
    }

    /**
     * Undoes the dimmed overlay that openOverlayFragment set on the parent, if the fragment is
     * still attached.
     */
    @Override
    public void onCancelSort() {
        if (isAdded()) {
            ((ReportMainFragment) getParentFragment()).frame_filter.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    @Override
    public void onSortSelected(int position, int value, boolean reset) {

        sortColumn = position;
        // A reset restores the default order on allOrders and the shown list and clears the sort
        // icons. Otherwise filterChanged makes sortBy use value as the direction instead of
        // flipping.
        if (reset) {
            filterChanged = false;
            sortOrder = 1;
            ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(R.drawable.sort_drawable);
            resetSortIcons();
            // Key 10 ascending is the same default order that onList applies to a fresh report.
            ListSorter.sortTrades(allOrders, 10, 1);
            if (shownOrders != null && shownOrders != allOrders) {
                ListSorter.sortTrades(shownOrders, 10, 1);
            }
            refreshAdapterView();
        } else {
            filterChanged = true;
            sortOrder = value;
            ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(R.drawable.sort_selected_drawable);

            switch (position) {
                case 0: //scrip name
                    resetSortIcons();
                    sortBy(R.id.txtScriptName, R.id.imgScripName);
                    break;
                case 1: // status
                    resetSortIcons();
                    sortBy(R.id.textViewStatus, R.id.imgStatus);
                    break;
                case 2: // buy / sell
                    resetSortIcons();
                    sortBy(R.id.textViewHeadBuySell, R.id.imgBuySell);
                    break;
                case 3: // order qty
                    resetSortIcons();
                    sortBy(R.id.textViewHeadQty, R.id.imgOrdQnt);
                    break;
            }
        }

        // onCancelSort runs on both the reset path and the new-sort path, so the dim overlay
        // clears either way.
        onCancelSort();
    }

    /**
     * Receives a status label and treats it as the new filter. A repeated label stops after
     * clearing selectedKeys. A new label updates the parent's status text, rebuilds shownOrders
     * from allOrders, filters it, reapplies the last sort through reapplySort and redraws.
     */
    @Override
    public void onSortError(String message) {
        try {
            if (!TextUtils.isEmpty(message)) {
                selectedKeys.clear();
                if (statusFilter.equals(message))
                    return;
                ((ReportMainFragment) getParentFragment()).tvCurrentStatus.setText(getString(R.string.statusPlaceholder, message));
                statusFilter = message;
                filterChanged = true;
                shownOrders = allOrders;
                reapplySort();
                refreshAdapterView();

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Opens ReportFilterFragment over the screen with the current status and the DERIVATIVES
     * segment, with this fragment as its listener.
     */
    @Override
    public void onFilterClicked() {
        closeFabMenu();
        ReportFilterFragment fragment = new ReportFilterFragment();
        Bundle bn = new Bundle();
        bn.putString("Status", statusFilter);
        bn.putString("segment", "DERIVATIVES");
        fragment.setArguments(bn);
        fragment.setListener(this);
        openOverlayFragment(fragment);
    }

    @Override
    public void onSquareOffClicked() {

    }

    /**
     * Handles a report result. It clears the watchlist keys and shows the empty view for a null or
     * empty list. Otherwise it stores the list in allOrders, sorted by key 10 ascending, and
     * rebuilds shownOrders unless Cancel All is active. During Cancel All, the narrowed list and
     * the ticks stay until that mode ends.
     */
    @Override
    public void onList(ArrayList<OrderHistory> records) {
        try {
            AppHelper2.getInstance().hideProgress();
            selectedKeys.clear();
            noRecordText.setVisibility(View.GONE);
            if (records == null || records.size() == 0) {
                showNoRecordView();
                return;
            }

            noRecordLayout.setVisibility(View.GONE);



            if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
                cardContainer.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
            } else {
                cardContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
            }

            allOrders = records;
            ListSorter.sortTrades(records, 10, 1);
            if (!selectionModeActive)
                reloadOrders();

            if (reportListener != null && allOrders.get(0).status == OrderStatus.FullyExecuted)
                reportListener.onComplete();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onObject(OrderHistory obj) {

    }

    /**
     * True until the card list's first onScrolled call.
     */
    private boolean scrollFlag = true;


    /**
     * Rebuilds a group row's cells in headerModels order, skipping columns that are not selected
     * and ignoring positions outside 0 to 4. Models with positions 2, 0 and 4, all selected, give
     * buy/sell, then scrip, then price.
     */
    private void addHeaderViews(ListOrderAdapter.GroupViewHolder holder) {

        holder.mainLayout.removeAllViews();
        for (int i = 0; i < headerModels.size(); i++) {
            if (headerModels.get(i).selected) {
                switch (headerModels.get(i).position) {
                    case 0:
                        holder.mainLayout.addView(holder.scripNameLayout);
                        break;
                    case 1:
                        holder.mainLayout.addView(holder.statusLayout);
                        break;
                    case 2:
                        holder.mainLayout.addView(holder.buySellLayout);
                        break;
                    case 3:
                        holder.mainLayout.addView(holder.orderQtyLayout);
                        break;
                    case 4:
                        holder.mainLayout.addView(holder.orderPriceLayout);
                        break;

                }
            }
        }
        holder.mainLayout.invalidate();
    }

    /**
     * Rebuilds the header row by the same rule as addHeaderViews, so the header cells line up with
     * the row cells.
     */
    private void rebuildHeaderRow() {
        headerLayout.removeAllViews();
        for (int i = 0; i < headerModels.size(); i++) {
            if (headerModels.get(i).selected) {
                switch (headerModels.get(i).position) {
                    case 0:
                        headerLayout.addView(scripHeader);
                        break;
                    case 1:
                        headerLayout.addView(statusHeader);
                        break;
                    case 2:
                        headerLayout.addView(buySellHeader);
                        break;
                    case 3:
                        headerLayout.addView(qtyHeader);
                        break;
                    case 4:
                        headerLayout.addView(priceHeader);
                        break;

                }
            }
        }
        headerLayout.invalidate();
    }

    /**
     * Deselects every shown order whose key is in the given list. It then updates the selection
     * title while keys remain and redraws.
     */
    private void unselectListedScrips(ArrayList<String> scrips) {
        for (int i = 0; i < shownOrders.size(); i++) {
            if (shownOrders.get(i).scrip != null && scrips.contains("" + shownOrders.get(i).scrip.getExchange().getValue() + shownOrders.get(i).scrip.getScripCode())) {
                // The card view has no list choice mode, so toggleSelection drops the key there.
                if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
                    if (shownOrders.get(i).isCover)
                        toggleSelection(i);
                } else
                    expandableList.setItemChecked(i, false);
            }
        }

        if (selectedKeys.size() > 0) {
	   SpannableString s = new SpannableString(selectedKeys.size() + " ITEMS SELECTED");
	   s.setSpan(new RelativeSizeSpan(0.8f), 0, s.length(), 0);
	   multiChoiceMode.setTitle(s);
	}
        refreshAdapterView();
    }

    /**
     * Resets the four sortable header icons to the neutral icon 0; the price header has no icon.
     */
    private void resetSortIcons() {
        scripIcon.setImageResource(AppConfig.getInstance().getSortIcon((byte) 0));
        statusIcon.setImageResource(AppConfig.getInstance().getSortIcon((byte) 0));
        buySellIcon.setImageResource(AppConfig.getInstance().getSortIcon((byte) 0));
        qtyIcon.setImageResource(AppConfig.getInstance().getSortIcon((byte) 0));
    }

    /**
     * Builds the Cancel All progress dialog from the dialog_split_order layout, with its OK button
     * hidden. The user cannot dismiss it, so it stays open until the run ends. The bar's maximum
     * is selectedCount.
     */
    private void showProgressDialog() {
        try {
            progressDialog = new Dialog(getActivity());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.dialog_split_order);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window width is recomputed on each layout pass.
            progressDialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustDialogWindow());

            TextView title = progressDialog.findViewById(R.id.titleTextView);
            progressBar = progressDialog.findViewById(R.id.simpleProgressBar);
            progressBar.setMax(selectedCount);
            progressMessage = progressDialog.findViewById(R.id.msgTextView);
            TextView okSplitOrder = progressDialog.findViewById(R.id.okBtn);

            title.setText("Cancel Order");
            progressMessage.setText(processedCount + " of " + selectedCount + " orders processed");
            progressBar.setProgress(processedCount);
            okSplitOrder.setVisibility(View.GONE);
            DialogTracker.getInstance().track(progressDialog);
            progressDialog.show();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void adjustDialogWindow() {
        Window dialogWindow = progressDialog.getWindow();
        AppHelper2.getInstance().setDialogWidth(320, 480, dialogWindow, getActivity());
    }

    /**
     * Adds or removes one row from watchlist selection without going through the list's checked
     * state. Long presses, card taps and row cell taps use it. A negative position or a row
     * without a scrip is skipped, and a second order on a scrip that is already selected only
     * shows a toast.
     */
    private void toggleSelection(int groupPosition) {
        try {
            if (groupPosition >= 0 && shownOrders.get(groupPosition).scrip != null) {

                if (shownOrders.get(groupPosition).isCover) {
                    if (selectedKeys.size() > 0) {
                        selectedKeys.remove("" + shownOrders.get(groupPosition).scrip.getExchange().getValue() + shownOrders.get(groupPosition).scrip.getScripCode());
                        shownOrders.get(groupPosition).isCover = false;
                    }
                } else {
                    if (selectedKeys.containsKey("" + shownOrders.get(groupPosition).scrip.getExchange().getValue() + shownOrders.get(groupPosition).scrip.getScripCode())) {
                        AppHelper2.getInstance().showToast(getActivity(), getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
                    } else {
                        selectedKeys.put("" + shownOrders.get(groupPosition).scrip.getExchange().getValue() + shownOrders.get(groupPosition).scrip.getScripCode(), "" + shownOrders.get(groupPosition).scrip.getExchange().getValue() + shownOrders.get(groupPosition).scrip.getScripCode());
                        shownOrders.get(groupPosition).isCover = true;
                    }

                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("selectItem", "Error", e, "Derivative-Order-Report");
        }

        // While the mode is open, it ends once nothing is selected. Otherwise the title shows the
        // new count, the rows are redrawn and the groups are collapsed.
        if (multiChoiceMode != null) {
            if (selectedKeys.size() == 0)
                multiChoiceMode.finish();
            else {
		SpannableString s = new SpannableString(selectedKeys.size() + " ITEMS SELECTED");
		s.setSpan(new RelativeSizeSpan(0.8f), 0, s.length(), 0);
		multiChoiceMode.setTitle(s);
                multiChoiceMode.setSubtitle("");
                refreshAdapterView();
                collapseAllGroups();
            }
        }
    }

    /**
     * Redraws whichever adapter the current view type uses.
     */
    private void refreshAdapterView() {
        if (ReportMainFragment.viewType == ViewType.CARDVIEW)
            refreshCardAdapter();
        else
            refreshListView();
    }

    /**
     * The label and colour follow the count: 1 gives CANCEL 1 ORDER and 3 gives CANCEL 3 ORDERS,
     * both on orange. 0 gives CANCEL 0 ORDER in theme colours.
     */
    private void updateCancelButton() {
        cancelAllButton.setText("CANCEL " + selectedCount + " ORDER" + (selectedCount > 1 ? "S" : ""));

        if (selectedCount > 0) {
            cancelAllButton.setBackgroundResource(R.color.orange);
	    cancelAllButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));

        } else {
            cancelAllButton.setBackgroundColor(AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.listViewHeaderBg));
            cancelAllButton.setTextColor(AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.fortyPercentStyle));
        }
    }

    private void setCancelButtonVisible(boolean visible) {
        cancelAllButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates and attaches the card adapter on first use; later calls notify it.
     */
    private void refreshCardAdapter() {
        if (cardAdapter == null) {
            cardAdapter = new DerivativeOrderReportFragment.CardOrderAdapter();
            cardRecycler.setAdapter(cardAdapter);
        } else
            cardAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds shownOrders from allOrders. After a forced reload with a chosen column, reapplySort
     * filters, sorts, redraws and restarts polling through sortBy. Otherwise the same steps run
     * here without sorting, and forceRefresh is cleared.
     */
    private void reloadOrders() {
        shownOrders = allOrders;
        collapseAllGroups();
        if (forceRefresh && sortColumn != -1) {
            reapplySort();
        } else {
            forceRefresh = false;
            filterOrders(shownOrders);
            buildSelectedKeys();
            restartRefreshTask();
            refreshAdapterView();
        }

    }

    /**
     * Sets the listener that onList tells when the first sorted order is fully executed.
     */
    public void setReportListener(ReviewCallback listener) {
        reportListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Handles a market status answer. Results 1, 11 and 3 count as open and lead on; any other
     * result shows Market is closed and releases cancelInProgress. In the first branch the answer
     * is for the first of two exchanges, so the second exchange is checked next.
     */
    @Override
    public void onResult(short result) {
        if (marketCheckPending) {
            saveSelectedExchange(result);
            marketCheckPending = false;
            if (result == 1 || result == 11 || result == 3) {
                exchangeValue = exchangeList.get(1).getValue();
                // When the first value from fetchMarketStatus is true, the confirmation shows at
                // once; otherwise the code goes on only if this method is called again.
                if ((boolean) OrderUtils.fetchMarketStatus(getActivity(), exchangeList.get(1), DerivativeOrderReportFragment.this).first) {
                    confirmCancelAll();
                }
            } else {
                TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Market is closed.");
                cancelInProgress = false;
            }

        } else {
            if (result == 1 || result == 11 || result == 3) {
                saveSelectedExchange(result);
                confirmCancelAll();
            } else {
                TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Market is closed.");
                cancelInProgress = false;
            }
        }

    }


    /**
     * Handles a failed report request: it hides the spinner and shows a retry toast, but only
     * while the fragment is attached.
     */
    @Override
    public void onFailure() {
        if (getActivity() != null) {
            AppHelper2.getInstance().hideProgress();
            Toast.makeText(getActivity(), "Oops, something went wrong!\nTry again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the user to confirm cancelling selectedCount orders, adding s for more than one. Yes
     * needs a network connection and a passed session check before startCancelAll runs. No, or any
     * failure, releases cancelInProgress. The dialog closes after Yes either way.
     */
    private void confirmCancelAll() {
        TradeDialogs dialogs = new TradeDialogs(getActivity());
        dialogs.showTwoButtonAlert(getActivity(), "", getString(R.string.cancel_all_msg, selectedCount, (selectedCount > 1 ? "s" : "")), getString(R.string.btn_no), getString(R.string.btn_yes), false);
        dialogs.setBankListener(new TradeDialogs.BankListener() {
            public void onNo(Dialog dialog) {
                dialog.dismiss();
                cancelInProgress = false;
            }

            public void onYes(Dialog dialog) {

                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                                @Override
                                public void onSuccess2() {
                                    startCancelAll();
                                }

                                @Override
                                public void onFailure() {

                                    cancelInProgress = false;
                                }
                            });

                } else {
                    TradeDialogs.showNoNetworkAlert(getActivity());
                    cancelInProgress = false;
                }

                dialog.dismiss();
            }
        });
    }

    /**
     * Start cancel all orders
     */
    private void cancelAllPending() {
        // Runs after the Cancel All button is tapped. It validates the session, collects the
        // ticked orders and their exchanges, and checks market status before asking for
        // confirmation. With two or more exchanges, only the first two are checked; when no order
        // is queued, a toast says so.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                        @Override
                        public void onSuccess2() {
                            collectCancellable();
                            if (pendingOrders != null && pendingOrders.size() > 0) {
                                // The second exchange is checked here only when the first
                                // exchange's status is known at once. Otherwise marketCheckPending
                                // sends the later answer into the first branch of onResult(short).
                                if (exchangeList.size() > 1) {
                                    marketCheckPending = true;
                                    exchangeValue = exchangeList.get(0).getValue();
                                    if ((boolean) OrderUtils.fetchMarketStatus(getActivity(), exchangeList.get(0), DerivativeOrderReportFragment.this).first) {
                                        marketCheckPending = false;
                                        exchangeValue = exchangeList.get(1).getValue();
                                        if ((boolean) OrderUtils.fetchMarketStatus(getActivity(), exchangeList.get(1), DerivativeOrderReportFragment.this).first) {
                                            confirmCancelAll();
                                        }
                                    }
                                } else {
                                    // With a single exchange, its status either lets the
                                    // confirmation show at once or arrives later in the second
                                    // branch of onResult(short).
                                    marketCheckPending = false;
                                    exchangeValue = exchangeList.get(0).getValue();
                                    if ((boolean) OrderUtils.fetchMarketStatus(getActivity(), exchangeList.get(0), DerivativeOrderReportFragment.this).first) {
                                        confirmCancelAll();
                                    }
                                }


                            } else {
                                cancelInProgress = false;
                                AppHelper2.getInstance().showToast(getContext(), "There are no pending orders to cancel.", Toast.LENGTH_SHORT);
                            }


                        }

                        @Override
                        public void onFailure() {
                            cancelInProgress = false;

                        }
                    });

        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
            cancelInProgress = false;
        }
    }

    /**
     * Shows an overlay fragment, such as sort or filter, over frame_container. It slides in from
     * the right, goes on the back stack and is committed allowing state loss.
     */
    private void openOverlayFragment(Fragment fragment) {
        // The alpha byte bb (187 of 255, about 73% opaque) dims the parent's overlay;
        // onCancelSort sets it back to fully transparent.
        try {
            ((ReportMainFragment) getParentFragment()).frame_filter.setBackgroundColor(Color.parseColor("#bb000000"));
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.from_right, R.anim.to_left, R.anim.from_left, R.anim.to_right);
            transaction.add(R.id.frame_container, fragment);
            transaction.addToBackStack(fragment.getClass().getName());
            transaction.commitAllowingStateLoss();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Sends the cancel for pendingOrders at index processedCount, so after two responses the third
     * order goes; OrderModelUpdater reports back to onOrderAction. When the count is reached, the
     * dialog closes.
     */
    private void cancelNextOrder() {
        if (processedCount < selectedCount) {
            new OrderModelUpdater().openOrderDialog(getActivity(), pendingOrders.get(processedCount), this);
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Starts a run from zero with allCancelled set to true. With nothing selected, it shows a
     * toast and closes the mode through dismissProgressDialog.
     */
    private void startCancelAll() {
        processedCount = 0;
        allCancelled = true;
        if (selectedCount > 0) {
            showProgressDialog();
            cancelNextOrder();
        } else {
            Toast.makeText(getActivity(), "No Order Available.", Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
        }
    }

    /**
     * Reloads after the summary closes, showing progress, with forceRefresh set so the current
     * sort is kept.
     */
    private void onCancelDialogDismiss(Dialog dialog) {
        forceRefresh = true;
        loadOrderReport(0);

    }

    /**
     * The card adapter over shownOrders. Positions are indices into that list, and the bind code
     * reads the fragment's selection flags for highlight and checkbox state.
     */
    public class CardOrderAdapter extends RecyclerView.Adapter<CardOrderAdapter.CardOrderViewHolder> {

        /**
         * Holds a card's views; a failure while finding them is logged rather than thrown.
         */
        public class CardOrderViewHolder extends RecyclerView.ViewHolder {
            TextView qtyExecBracketText, priceExecBracketText, buySellValueText, strikePriceText, ltpChangeText, priceExecText, qtyExecText, scripNameText, ltpText, statusText;
            TextView expiryText;
            TextView exchangeText;
            TextView bfOrderStatusText, qtyExecBpText, priceExecBpText, bracketOrderTypeText, slOrderStatusText;
            TextView changeViewText;
            ImageView changeViewIcon;
            CardView cardView;
            RelativeLayout moreViewLayout;
            LinearLayout moreLessLayout;
            CheckBox cancelCheckBox;

            public CardOrderViewHolder(View view) {
                super(view);
                try {
                    cardView = view.findViewById(R.id.card_view);
                    scripNameText = view.findViewById(R.id.tvScripName);
                    expiryText = view.findViewById(R.id.tvExpiryDate);
                    exchangeText = view.findViewById(R.id.tvExchange);
                    qtyExecText = view.findViewById(R.id.tvOrdQntExecQnt);
                    priceExecText = view.findViewById(R.id.tvOrdPriceExePrice);
                    buySellValueText = view.findViewById(R.id.tvBuySellValue);
                    strikePriceText = view.findViewById(R.id.tvStrikePrice);
                    ltpText = view.findViewById(R.id.tvLtp);
                    ltpChangeText = view.findViewById(R.id.tvLtpChange);
                    statusText = view.findViewById(R.id.tvStatusValue);
                    moreViewLayout = view.findViewById(R.id.llMoreView);
                    moreLessLayout = view.findViewById(R.id.llMoreLess);
                    changeViewText = view.findViewById(R.id.tvChangeView);
                    changeViewIcon = view.findViewById(R.id.ivChangeView);
                    bracketOrderTypeText = view.findViewById(R.id.txtBrktOrdType);
                    slOrderStatusText = view.findViewById(R.id.txtOrdStatusSL);
                    bfOrderStatusText = view.findViewById(R.id.txtOrdStatusBF);
                    qtyExecBracketText = view.findViewById(R.id.txtOrdQtyExcQty);
                    qtyExecBpText = view.findViewById(R.id.txtOrdQtyExcQtyBP);
                    priceExecBracketText = view.findViewById(R.id.txtOrdPriceExcPrice);
                    priceExecBpText = view.findViewById(R.id.txtOrdPriceExcPriceBP);
                    cancelCheckBox = view.findViewById(R.id.cancelAllCB);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        }

        /**
         * The card checkbox ticks the order for Cancel All.
         */
        private void onCardSelectClick(OrderHistory order, View view) {
            toggleOrderSelection(order);
        }


        @Override
        public CardOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_orderbook_cardview, parent, false);
            return new CardOrderViewHolder(itemView);
        }


        /**
         * Binds one card. The derivative fields need the scrip to be a DerivativesScripInfo; a
         * failure there is logged inside its own try, so the rest of the card is still bound.
         */
        @Override
        public void onBindViewHolder(CardOrderViewHolder holder, int position) {
            try {
                OrderHistory order = shownOrders.get(position);
                // Currency scrips show the price with 4 decimals, and all other scrips with 2.
                int decimalPoint = order.scrip.getPriceData() == ExchangeSegment.CURRENCY ? 4 : 2;

                holder.scripNameText.setText(order.scrip.getSymbol());
                try {
                    String exchange = Exchanges.getOrderString(order.scrip.getExchange().getValue());
                    OptionType optionType = ((DerivativesScripInfo) order.scrip).getOptionType();
                    String expDate = AppHelper2.getInstance().formatDate(((DerivativesScripInfo) order.scrip).getExpiryTime(), "dd-MMM-yyyy");
                    // Options, CE or PE, show the option type and strike, with the exchange after
                    // a bar; other contracts show only the exchange.
                    if (optionType == OptionType.CE || optionType == OptionType.PE) {
                        holder.strikePriceText.setText(optionType + " " + ViewUtils2.formatFloat(((DerivativesScripInfo) order.scrip).strikePrice, 2));
                        holder.exchangeText.setText(" | " + exchange);
                    } else {
                        holder.strikePriceText.setText("");
                        holder.exchangeText.setText(exchange);
                    }
                    holder.expiryText.setText(expDate);
                    holder.expiryText.setVisibility(View.VISIBLE);

                } catch (Exception exception) {
                    ExceptionLogger.logException(exception);
                }

                holder.ltpText.setText(ViewUtils2.formatString(String.valueOf(order.currentPrice), decimalPoint));

                AppHelper2.getInstance().setPriceChangeColor(holder.itemView.getContext(), order.currentPriceText, order.prevPrice, order.currentPrice, order.scrip.getExchange().getValue(), holder.ltpText, false);
                holder.ltpChangeText.setText(order.changeText);

                // A changeColor of -1 leaves the text colour as it was.
                if (order.changeColor != -1)
                    holder.ltpChangeText.setTextColor(order.changeColor);


                // The quantity shows as ordered / filled, for example 100 / 40.
                holder.qtyExecText.setText(order.quantity4 + " / " + order.filledQty);
                holder.buySellValueText.setText(OrderUtils.getActionLabels(order.transactionType, order.productType).first);
                if (order.transactionType == OrderSide.BUY) {
                    holder.buySellValueText.setTextColor(AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.feedGreenStyle));
                } else holder.buySellValueText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));

                // Three statuses use fixed labels and colours; any other status takes its label
                // and colour from OrderUtils.getStatusDisplay.
                String status;
                if (order.status == OrderStatus.FullyExecuted) {
                    status = "Fully Executed";
                    holder.statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.mountain_meadow));
                } else if (order.status == OrderStatus.PartlyExecuted) {
                    status = "Partly Executed";
                    holder.statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.statuscolor));
                } else if (order.status == OrderStatus.InProcess) {
                    status = "In Process";
                    holder.statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.statuscolor));
                } else {
                    TripleHolder<OrderStatus, String, Integer> statusDisplay = OrderUtils.getStatusDisplay(getActivity(), order.status.toString());
                    status = statusDisplay.getSecond();
                    holder.statusText.setTextColor(statusDisplay.getThird());
                }
                holder.statusText.setText(status);


               // The order price shows lastPrice when it is positive, otherwise price4, followed
               // by the average price.
               if(order.lastPrice > 0)
                   holder.priceExecText.setText(ViewUtils2.formatFloat(order.lastPrice, 2) + " / "+ViewUtils2.formatFloat(order.avgPrice, 2));
               else
                   holder.priceExecText.setText(ViewUtils2.formatFloat(order.price4, 2) + " / "+ ViewUtils2.formatFloat(order.avgPrice, 2));


                // A card selected in watchlist mode is highlighted, dark in theme 1 and light grey
                // otherwise; other cards use the theme's card colour.
                if (inActionMode && order.isCover) {
                    if (ThemeManager.currentTheme == 1)
                        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blackCobra));
                    else
                        holder.cardView.setCardBackgroundColor(Color.LTGRAY);
                } else {
                    int cardStyle = AppConfig.getInstance().getThemeColor(getActivity(), R.attr.cardStyle);
                    holder.cardView.setCardBackgroundColor(cardStyle);
                }

                if (selectionModeActive) {
                    holder.cancelCheckBox.setVisibility(View.VISIBLE);
                    holder.cancelCheckBox.setChecked(order.isBracket);
                } else {

                    holder.cancelCheckBox.setVisibility(View.GONE);
                }
                // The checkbox is visible only in Cancel All mode, but its click listener is set
                // in every mode.
                holder.cancelCheckBox.setOnClickListener(view -> onCardSelectClick(order, view));

                // More/less toggles the bracket leg panel and stores the state in isTrailing, so
                // the card keeps it when rebound; the list then scrolls to this card.
                holder.moreLessLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.moreViewLayout.getVisibility() == View.GONE) {
                            holder.moreViewLayout.setVisibility(View.VISIBLE);
                            holder.moreLessLayout.setVisibility(View.VISIBLE);
                            holder.changeViewText.setText("View Less");
                            holder.changeViewIcon.setImageResource(R.drawable.drop_up_arrow);
                            order.isTrailing = true;
                        } else {
                            holder.moreViewLayout.setVisibility(View.GONE);
                            holder.moreLessLayout.setVisibility(View.VISIBLE);
                            holder.changeViewText.setText("View More");
                            holder.changeViewIcon.setImageResource(R.drawable.drop_down_arrow);
                            order.isTrailing = false;
                        }
                        if (position > -1)
                            cardRecycler.scrollToPosition(position);
                    }
                });

                // Tap priority: in watchlist mode a tap toggles selection, in Cancel All mode it
                // toggles the tick, and otherwise the order menu opens behind the 500 ms
                // double-tap guard.
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (inActionMode) {
                            toggleSelection(position);
                        } else if (selectionModeActive) {
                            toggleOrderSelection(order);
                        } else {
                            if ((System.currentTimeMillis() - lastClickTime) < 500) {
                                lastClickTime = System.currentTimeMillis();
                                return;
                            } else {
                                lastClickTime = System.currentTimeMillis();

                                onOrderClick(order);
                            }
                        }
                    }
                });

                // A long press starts watchlist selection unless Cancel All is on, and the press
                // is consumed in either case.
                holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        if (!(selectionModeActive)) {
                            onItemLongPress(v, position);
                        }

                        return true;
                    }
                });
                // Tapping the status ticks or selects in the two modes, and otherwise opens the
                // order details.
                holder.statusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectionModeActive)
                            toggleOrderSelection(order);
                        else if (inActionMode) {
                            toggleSelection(position);
                        } else
                            handleDetail(order);

                    }
                });

                // Bracket cards show the exit leg: a buy order's exit is labelled SELL plus the
                // order string, a sell's is labelled BUY, along with the summary's pending and
                // final states, prices and quantities. Other cards hide the panel and its toggle.
                if (order.orderType4 == OrderType.Bracket) {
                    if (order.isTrailing) {
                        holder.moreViewLayout.setVisibility(View.VISIBLE);
                        holder.moreLessLayout.setVisibility(View.VISIBLE);
                        holder.changeViewText.setText("View Less");
                        holder.changeViewIcon.setImageResource(R.drawable.drop_up_arrow);
                    } else {
                        holder.moreViewLayout.setVisibility(View.GONE);
                        holder.moreLessLayout.setVisibility(View.VISIBLE);
                        holder.changeViewText.setText("View More");
                        holder.changeViewIcon.setImageResource(R.drawable.drop_down_arrow);
                    }
                    String exitType = order.transactionType.toString().startsWith("B") ?
                            OrderSide.SELL.toString().toUpperCase(Locale.US) + " " + getActivity().getResources().getString(R.string.order) : OrderSide.BUY.toString().toUpperCase(Locale.US) + " " + getActivity().getResources().getString(R.string.order);
                    holder.bracketOrderTypeText.setText(exitType);
                    holder.slOrderStatusText.setText(OrderUtils.getStatusDisplay(getActivity(), order.summary.statusPending.toString()).getSecond());
                    holder.bfOrderStatusText.setText(OrderUtils.getStatusDisplay(getActivity(), order.summary.statusFinal.toString()).getSecond());
                    holder.priceExecBpText.setText(String.valueOf(order.summary.displaySell));
                    holder.priceExecBracketText.setText(String.valueOf(order.summary.displayBuy));
                    holder.qtyExecBpText.setText(String.valueOf(order.summary.displayQtyTotal));
                    holder.qtyExecBracketText.setText(String.valueOf(order.summary.displayQty));
                } else {
                    holder.moreLessLayout.setVisibility(View.GONE);
                    holder.moreViewLayout.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }

        }

        /**
         * Returns zero when shownOrders is null or empty.
         */
        @Override
        public int getItemCount() {
            if (shownOrders == null || shownOrders.size() == 0) {
                return 0;
            }
            return shownOrders.size();
        }

    }

    /**
     * Sets the listener that is told about selection mode changes.
     */
    public void setTabListener(ToggleListener tabListener) {
        this.tabListener = tabListener;
    }


    /**
     * The expandable list adapter over shownOrders: one group per order, plus, for bracket orders
     * only, one child holding the summary.
     */
    public class ListOrderAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements Comparable {

        private Context context;


        public ListOrderAdapter(Context context) {
            this.context = context;
        }

        /**
         * A row checkbox ticks the order for Cancel All.
         */
        private void onRowCheckClick(int groupPosition, View view) {
            toggleOrderSelection(shownOrders.get(groupPosition));
        }

        /**
         * Cell taps select the row in watchlist mode and otherwise expand or collapse the group.
         */
        private void onGroupRowClick(int groupPosition, View view) {
            if (inActionMode) {
                toggleSelection(groupPosition);
            } else {
                toggleGroup(groupPosition);
            }
        }

        /**
         * Draws the bracket exit leg under an order, reusing the holder kept in the view's tag.
         * Errors are logged, and the view is still given its striped background.
         */
        @Override
        public View getRealChildView(final int listPosition, int expandedListPosition, boolean isLastChild, View view, ViewGroup parent) {
            try {
                final DerivativeOrderReportFragment.ListOrderAdapter.ChildViewHolder holder;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.expandlist_equity_order_report_child_item, parent, false);

                    holder = new DerivativeOrderReportFragment.ListOrderAdapter.ChildViewHolder();
                    holder.typeText = view.findViewById(R.id.txtBrktOrdType);
                    holder.statusText = view.findViewById(R.id.txtOrdStatusSL);
                    holder.bpStatusText = view.findViewById(R.id.txtOrdStatusBF);
                    holder.qtyText = view.findViewById(R.id.txtOrdQtyExcQty);
                    holder.qtyBpText = view.findViewById(R.id.txtOrdQtyExcQtyBP);
                    holder.priceText = view.findViewById(R.id.txtOrdPriceExcPrice);
                    holder.priceBpText = view.findViewById(R.id.txtOrdPriceExcPriceBP);
                    view.setTag(holder);
                } else {
                    holder = (DerivativeOrderReportFragment.ListOrderAdapter.ChildViewHolder) view.getTag();
                }

                String exitType = shownOrders.get(listPosition).transactionType.toString().startsWith("B") ? OrderSide.SELL.toString().toUpperCase(Locale.US) + " " + getResources().getString(R.string.order) : OrderSide.BUY.toString().toUpperCase(Locale.US) + " " + getResources().getString(R.string.order);
                holder.typeText.setText(exitType);
                holder.bpStatusText.setText(OrderUtils.getStatusDisplay(getActivity(), shownOrders.get(listPosition).summary.statusFinal.toString()).getSecond());
                holder.statusText.setText(OrderUtils.getStatusDisplay(getActivity(), shownOrders.get(listPosition).summary.statusPending.toString()).getSecond());
                holder.priceText.setText(shownOrders.get(listPosition).summary.displayBuy);
                holder.priceBpText.setText(shownOrders.get(listPosition).summary.displaySell);
                holder.qtyBpText.setText(shownOrders.get(listPosition).summary.displayQtyTotal);
                holder.qtyText.setText(shownOrders.get(listPosition).summary.displayQty);

            } catch (Exception e) {
                ExceptionLogger.logException(e);

                new ErrorReporter(getActivity()).logException("getRealChild", "Error", e, "DerivativeOrderReportFragment");
            }

            // In themes 0 and 1, the child's stripe matches its parent row's stripe, because both
            // follow the parent position.
            if (view != null) {
                if (ThemeManager.currentTheme == 0) {
                    if (listPosition % 2 == 0) {
                        view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.offWhite2, null));
                    } else {
                        view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                    }
                } else {
                    if (listPosition % 2 == 0) {
                        view.setBackgroundColor(ResourcesCompat.getColor(getResources(), com.cynolin.uao.R.color.black, null));
                    } else {
                        view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black3, null));
                    }

                }
            }

            return view;
        }


        /**
         * The view references of a child row.
         */
        class ChildViewHolder {
            TextView typeText;
            TextView statusText, bpStatusText, qtyText, priceText, qtyBpText, priceBpText;

        }


        /**
         * Each group has at most one child, so the summary is returned whatever child index is
         * asked for.
         */
        @Override
        public Object getChild(int listPosition, int expandedListPosition) {
            return shownOrders.get(listPosition).summary;
        }

        @Override
        public long getChildId(int listPosition, int expandedListPosition) {
            return expandedListPosition;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return false;
        }

        /**
         * Group ids are positions and child ids are child indices, and both are reported as
         * stable.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Draws one order row. The column order is applied only when a row is inflated and
         * hasHeaders is set; recycled rows keep the order they already have.
         */
        @Override
        public View getGroupView(int listPosition, boolean isExpanded, View view, ViewGroup parent) {

            try {

                DerivativeOrderReportFragment.ListOrderAdapter.GroupViewHolder holder;
                if (view == null) {

                    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.expandlist_equity_order_report_parent_item, parent, false);
                    holder = new DerivativeOrderReportFragment.ListOrderAdapter.GroupViewHolder();

                    holder.orderIdText = view.findViewById(R.id.txtorderId);
                    holder.scripNameText = view.findViewById(R.id.txtScriptName);
                    holder.expiryText = view.findViewById(R.id.txtExpiry);
                    holder.buySellText = view.findViewById(R.id.txtBuySell);
                    holder.orderQtyText = view.findViewById(R.id.txtOrdQty);
                    holder.orderPriceText = view.findViewById(R.id.txtOrdPrice);
                    holder.statusText = view.findViewById(R.id.txtStatus);
                    holder.execQtyText = view.findViewById(R.id.txtExeQty);
                    holder.execPriceText = view.findViewById(R.id.txtExePrice);
                    holder.bracketIndicator = view.findViewById(R.id.imageViewDown);
                    holder.scripNameLayout = view.findViewById(R.id.linearLayoutScripName);
                    holder.mainLayout = view.findViewById(R.id.mainLinearLayout);
                    holder.statusLayout = view.findViewById(R.id.linearLayoutStatus);
                    holder.buySellLayout = view.findViewById(R.id.linearLayoutBuySell);
                    holder.orderQtyLayout = view.findViewById(R.id.linearLayoutOrdQty);
                    holder.orderPriceLayout = view.findViewById(R.id.linearLayoutOrdPrice);
                    holder.reportRowLayout = view.findViewById(R.id.reportLayoutExp);
                    holder.cancelCheckBox = view.findViewById(R.id.cancelAllCB);

                    if (hasHeaders)
                        addHeaderViews(holder);

                    view.setTag(holder);

                } else {

                    holder = (DerivativeOrderReportFragment.ListOrderAdapter.GroupViewHolder) view.getTag();
                }


                // The order price column uses lastPrice when it is positive, otherwise price4; the
                // executed price column shows avgPrice.
                if (shownOrders != null) {
                    float tradePrice = shownOrders.get(listPosition).price4;
                    float avgPrice = shownOrders.get(listPosition).avgPrice;
                    float lastPrice = shownOrders.get(listPosition).lastPrice;


                    holder.expiryText.setVisibility(View.VISIBLE);
                    holder.orderQtyText.setText(String.valueOf(shownOrders.get(listPosition).quantity4));
                    holder.buySellText.setText(OrderUtils.getActionLabels(shownOrders.get(listPosition).transactionType, shownOrders.get(listPosition).productType).second);

                    TripleHolder<OrderStatus, String, Integer> statusDisplay = OrderUtils.getStatusDisplay(getActivity(), shownOrders.get(listPosition).status.toString());

                    holder.statusText.setText(statusDisplay.getSecond());
                    holder.statusText.setTextColor(statusDisplay.getThird());
                    holder.execQtyText.setText(String.valueOf(shownOrders.get(listPosition).filledQty));
                    holder.execPriceText.setText(ViewUtils2.formatFloat(avgPrice, 2));

                    if (lastPrice > 0)
                       holder.orderPriceText.setText(ViewUtils2.formatFloat(lastPrice, 2));
                    else
                       holder.orderPriceText.setText(ViewUtils2.formatFloat(tradePrice, 2));

                    try {

                        holder.scripNameText.setText(shownOrders.get(listPosition).scrip.getSymbol());
                        OptionType optionType = ((DerivativesScripInfo) shownOrders.get(listPosition).scrip).getOptionType();
                        String expDate = AppHelper2.getInstance().formatDate(((DerivativesScripInfo) shownOrders.get(listPosition).scrip).getExpiryTime(), "dd-MMM-yyyy");
                        // Options add the option type and strike to the expiry date, which is
                        // formatted dd-MMM-yyyy; XX and FUT show the date alone.
                        if (optionType != OptionType.XX && optionType != OptionType.FUT) {
                            expDate = expDate + " " + optionType.toString() + " " + ViewUtils2.formatFloat(((DerivativesScripInfo) shownOrders.get(listPosition).scrip).strikePrice, 2);
                        }

                        holder.expiryText.setText(expDate);


                        // The order id line is the exchange string in the exchange colour, a bar,
                        // and then scripCode. A null exchange string colours nothing.
                        String exchangeNameSymbol = Exchanges.getOrderString(shownOrders.get(listPosition).scrip.getExchange().getValue());
                        Spannable wordtoSpan = new SpannableString(exchangeNameSymbol + " | " + shownOrders.get(listPosition).scripCode);
                        wordtoSpan.setSpan(new ForegroundColorSpan(AppHelper2.getInstance().getExchangeColor(shownOrders.get(listPosition).scrip.getExchange().getValue(), context)), 0, exchangeNameSymbol != null ? exchangeNameSymbol.length() : 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.orderIdText.setText(wordtoSpan);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }

                    // Rows selected in watchlist mode are highlighted; other rows get striped
                    // colours by position and theme.
                    if (inActionMode && (shownOrders.get(listPosition).isCover)) {
                        if (ThemeManager.currentTheme == 1)
                            view.setBackgroundColor(ContextCompat.getColor(context, R.color.blackCobra));
                        else
                            view.setBackgroundColor(Color.LTGRAY);
                    } else {
                        if (ThemeManager.currentTheme == 1) {
                            if (listPosition % 2 == 0) {
                                view.setBackgroundColor(ResourcesCompat.getColor(getResources(), com.cynolin.uao.R.color.black, null));
                            } else {
                                view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black3, null));
                            }

                        } else {
                            if (listPosition % 2 == 0) {
                                view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.offWhite2, null));
                            } else {
                                view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                            }
                        }
                    }

                    // For Bracket Order
                    if (shownOrders.get(listPosition).orderType4 == OrderType.Bracket) {
                        holder.bracketIndicator.setVisibility(View.VISIBLE);
                    } else holder.bracketIndicator.setVisibility(View.INVISIBLE);

                    // Outside Cancel All the checkbox is hidden and unchecked, so recycled rows
                    // show no stale tick.
                    if (selectionModeActive) {
                        holder.cancelCheckBox.setVisibility(View.VISIBLE);
                        holder.cancelCheckBox.setChecked(shownOrders.get(listPosition).isBracket);
                    } else {
                        holder.cancelCheckBox.setVisibility(View.GONE);
                        holder.cancelCheckBox.setChecked(false);
                    }
                    holder.cancelCheckBox.setOnClickListener(view1 -> onRowCheckClick(listPosition, view1));

                    if (shownOrders.get(listPosition).transactionType.toString().startsWith("B")) {
                        holder.buySellText.setTextColor(AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.feedGreenStyle));
                    } else {
                        holder.buySellText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
                    }

                    // Scrip name taps follow the same priority as the card: selection in watchlist
                    // mode, a tick in Cancel All, and otherwise the order menu behind the 500 ms
                    // guard.
                    holder.scripNameLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (inActionMode) {
                                toggleSelection(listPosition);
                            } else if (selectionModeActive) {
                                toggleOrderSelection(shownOrders.get(listPosition));
                            } else {
                                if ((System.currentTimeMillis() - lastClickTime) < 500) {
                                    lastClickTime = System.currentTimeMillis();
                                    return;
                                } else {
                                    lastClickTime = System.currentTimeMillis();
                                    onOrderClick(shownOrders.get(listPosition));
                                }
                            }
                        }
                    });

                    // Long presses on the row and on the buy/sell, quantity and price cells all go
                    // to onItemLongPress unless Cancel All is on, and each press is consumed.
                    holder.reportRowLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (!selectionModeActive) {
                                onItemLongPress(v, listPosition);
                            }
                            return true;
                        }
                    });
                    holder.buySellLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (!selectionModeActive) {
                                onItemLongPress(v, listPosition);
                            }
                            return true;
                        }
                    });
                    holder.orderQtyLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (!selectionModeActive) {
                                onItemLongPress(v, listPosition);
                            }
                            return true;
                        }
                    });
                    holder.orderPriceLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (!selectionModeActive) {
                                onItemLongPress(v, listPosition);
                            }
                            return true;
                        }
                    });
                    // A status tap ticks the order in Cancel All, selects it in watchlist mode,
                    // and otherwise opens the order details.
                    holder.statusText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (selectionModeActive)
                                toggleOrderSelection(shownOrders.get(listPosition));
                            else if (inActionMode) {
                                toggleSelection(listPosition);
                            } else {
                                handleDetail(shownOrders.get(listPosition));
                            }
                        }
                    });

                    // The three cells share one listener that selects or expands.
                    View.OnClickListener listener = view1 -> onGroupRowClick(listPosition, view1);
                    holder.buySellLayout.setOnClickListener(listener);
                    holder.orderQtyLayout.setOnClickListener(listener);
                    holder.orderPriceLayout.setOnClickListener(listener);

                }

            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(getActivity()).logException("getGroupView", "Error", e, "DerivativeOrderReportFragment");
            }

            return view;
        }

        /**
         * The view references of a group row, including the cell layouts that addHeaderViews
         * reorders.
         */
        private class GroupViewHolder {
            AutoScrollableTextView orderIdText, scripNameText;
            TextView expiryText, buySellText, orderQtyText, orderPriceText, statusText, execQtyText, execPriceText;
            View bracketIndicator;
            LinearLayout mainLayout, scripNameLayout, statusLayout, buySellLayout, orderQtyLayout, orderPriceLayout, reportRowLayout;
            CheckBox cancelCheckBox;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return shownOrders.get(groupPosition);
        }

        /**
         * Returns zero when shownOrders is null or empty; an exception is logged and also gives
         * zero.
         */
        @Override
        public int getGroupCount() {
            try {
                if (shownOrders != null && shownOrders.size() > 0)
                    return shownOrders.size();
                else
                    return 0;
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                return 0;
            }
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Bracket orders have one child and all other orders have none; a position beyond the end
         * of the list also gives none.
         */
        @Override
        public int getRealChildrenCount(int groupPosition) {
            if (shownOrders.size() > groupPosition) {

                if (shownOrders.get(groupPosition).orderType4 == OrderType.Bracket)
                    return 1;
            }

            return 0;

        }

        /**
         * Every adapter compares equal to any other object.
         */
        @Override
        public int compareTo(Object another) {
            return 0;
        }
    }

}
