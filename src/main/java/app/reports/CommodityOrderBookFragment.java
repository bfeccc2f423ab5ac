/*
 * Shows the user's commodity orders as an expandable list or as cards, chosen by
 * ReportMainFragment.viewType, with sorting, a status filter, per-order actions and bulk cancel. A
 * report fetch lands in onRecords, which stores allOrders in default order and derives
 * displayedOrders by filter and sort; both adapters read displayedOrders by index. In card view a
 * one-second poll asks for live prices of the visible rows, and websocket broadcasts trigger
 * throttled silent reloads. Two action modes share the rows: multi-select marks rows with isAmo
 * and collects scrip keys for a watchlist, while cancel-all marks rows with isCover and cancels
 * them one request at a time.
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
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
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
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Global.AutoScrollableTextView;
import com.zenmera.androidsharemobile.Global.widget.FontTextView;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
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
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.dialogs.DialogBoxes;
import analytics.FirebaseTracker;
import broadcast.LocalBroadcastHelper;
import app.callbacks.ActionListener;
import app.callbacks.ToggleListener;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.codec.TripleHolder;
import app.dialog.TradeDialogs;
import cydelix.ViewType;
import app.feed2.FeedFetchTask;
import app.feed2.OrderBookFetchTask;
import feedback.FeedbackUiState;
import market.data.ExchangeDataTask;
import app.model.OrderDetail2;
import app.model.OrderRecord;
import app.order2.OrderAction;
import app.order2.OrderCallback;
import app.order2.OrderFactory;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderUtils;
import app.order2.Validity;
import app.orderconfirm.OrderConfirmationFragment;
import app.process.OrderModelUpdater;
import review.ReviewCallback;
import app.enums.ExchangeSegment;
import app.service.AppHelper2;
import settings.StreamSettings;
import app.sort.OrderSorter;
import app.sort.SortListener;
import app.trading.ServiceUrls;
import app.trading.WatchlistAdder;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import app.feed.MarketWatchUpdateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommodityOrderBookFragment extends Fragment implements OrderBookFetchTask.OrderBookListener<OrderDetail2>, AdapterView.OnItemClickListener, View.OnClickListener, FeedFetchTask.FeedListener,
        AbsListView.MultiChoiceModeListener, ActionListener, SortListener, ExchangeDataTask.Callback, OrderCallback {

    /**
     * Every order from the latest report, put into default order by onRecords; filtering and
     * sorting start again from this list whenever a report arrives, the filter changes or
     * cancel-all closes.
     */
    private ArrayList<OrderDetail2> allOrders;
    /**
     * The rows both adapters render, by index. When the filter is "All" it is the same list object
     * as allOrders, so sorting it reorders allOrders too; in cancel-all it is narrowed to open
     * orders and rebuilt from allOrders when that mode ends.
     */
    private ArrayList<OrderDetail2> displayedOrders;
    /**
     * Set by the sort sheet and by a filter change; while set, applySortColumn keeps sortOrder as
     * it is instead of flipping it the way a plain header tap does. It is cleared after each sort.
     */
    private boolean sortRequested;
    /**
     * Told through onComplete from onRecords when the first order in default order is fully
     * executed.
     */
    private ReviewCallback orderRefreshListener;
    /**
     * Told when either action mode starts or ends: onSelectedChanged for multi-select and
     * onEnabledChanged for cancel-all.
     */
    private ToggleListener selectionListener;
    private CardAdapter cardAdapter = null;
    private ListAdapter2 listAdapter = null;
    private ExpandableListView listView;
    private LinearLayout headerLayout;
    private RecyclerView cardRecyclerView;
    private LinearLayout listViewLayout;
    private LinearLayout cardViewLayout;
    private LinearLayout scripNameHeader;
    private LinearLayout buySellHeader;
    private LinearLayout statusHeader;
    private LinearLayout qtyHeader;
    private LinearLayout priceHeader;
    private ScrollView noRecordLayout;
    private TextView noRecordText;
    private LinearLayout reportLayout;
    private ImageView scripNameSortIcon;
    private ImageView statusSortIcon;
    private ImageView buySellSortIcon;
    private ImageView qtySortIcon;
    /**
     * Reused for each row's action menu: buildOpenOrderMenu or buildExecutedOrderMenu clears and
     * refills it right before showTradeActionList is called.
     */
    private final ArrayList<StreamSettings> menuItems = new ArrayList<>();
    /**
     * Multi-select scrip keys, the exchange value followed by the scrip code, stored as both key
     * and value. One key per scrip means two orders on the same scrip cannot both be selected; the
     * map size is the count shown in the action mode title.
     */
    private final Map<String, String> selectedKeys = new HashMap<>();
    private SwipeRefreshLayout pullToRefresh;
    private TextView cancelAllButton;
    private FloatingActionMenu fabMenu;
    /**
     * Column order and visibility for the list view, saved in SharedPrefs under
     * "CommodityOrderHeader"; an entry's position picks which header or row block it is, and its
     * place in the list sets where that block goes.
     */
    private ArrayList<MarketWatchHeaderModel> columnHeaders;
    private TextView selectAllView;
    /**
     * True once a saved or edited column list exists; only then are new list rows rearranged by
     * populateRowColumns.
     */
    private boolean columnsCustomized;
    /**
     * The multi-select action mode, started by the list's modal choice mode or by a card
     * long-press; activeActionMode holds the cancel-all mode.
     */
    private ActionMode actionMode = null;
    /**
     * Direction passed to OrderSorter.sortByColumn, 1 by default; a plain header tap flips it
     * between 1 and 0 before sorting.
     */
    private int sortOrder = 1;
    /**
     * Stored sort column: 0 scrip name, 1 status, 2 buy/sell, 3 quantity, -1 none.
     * reapplySortClick uses it to sort again after a reload or a filter change.
     */
    private int sortFieldIndex = -1;
    /**
     * Status label a row must match to be shown, or "All" to show every row; it is compared with
     * the second value of OrderUtils.getStatusDisplay.
     */
    private String statusFilter = "All";
    /**
     * Set before a reload so that applyFilterAndRefresh re-sorts by sortFieldIndex and
     * applySortColumn keeps the current direction instead of flipping it.
     */
    private boolean forceReload;
    private ActionMode activeActionMode;
    /**
     * Cleared when any reply in a cancel batch is not a success; it picks which final message is
     * shown.
     */
    private boolean allCancelSuccessful = true;
    /**
     * Rows ticked for cancel; it is also the number of cancel requests a batch sends and the
     * progress bar maximum.
     */
    private int selectedCount;
    /**
     * Set in onDestroy so the cancel-all teardown skips hiding the button and rebuilding the list
     * of a fragment that is going away.
     */
    private boolean finishingActionMode;
    /**
     * True while the multi-select action mode is open; it pauses feed polling and changes what row
     * taps do.
     */
    private boolean multiSelectActive;
    /**
     * True while the cancel-all action mode is open; rows show checkboxes, taps tick rows and
     * websocket reloads are held back.
     */
    private boolean inSelectionMode;
    /**
     * True while the first of two exchanges' market status is awaited, so onResult knows to go on
     * to the second exchange.
     */
    private boolean exchangeSelectionPending = false;
    /**
     * Stops a second cancel-all run from starting while one is being checked, confirmed or sent.
     * The failure and refusal paths below clear it, and so does closing the cancel-all mode.
     */
    private boolean cancelInProgress;
    /**
     * Orders ticked for cancel, in displayed order; cancelNextOrder sends them by index
     * processedCount.
     */
    private ArrayList<OrderDetail2> pendingOrders;
    /**
     * Distinct exchanges of the ticked orders, whose market status is checked before the
     * confirmation is shown.
     */
    private ArrayList<Exchanges> selectedExchanges;
    /**
     * Number of open orders shown in cancel-all mode; Select All sets selectedCount to it.
     */
    private int totalPendingCount;
    /**
     * Cancel replies received so far in the running batch.
     */
    private int processedCount;
    /**
     * Exchange whose market segment saveExchangeSegment records; set before each market status
     * request.
     */
    private int currentExchangeValue;
    private Dialog progressDialog;
    private TextView msgTextView;
    private ProgressBar progressBar;

    /**
     * Comma-separated scrip keys of the visible card rows, appended to the live feed URL; while it
     * is empty the poll sends nothing.
     */
    private String scripKeys = "";
    /**
     * Lets the first onScrolled call, which RecyclerView also makes after its first layout, set
     * the visible range once so polling starts without a user scroll.
     */
    boolean firstScrollFlag = true;
    /**
     * UI-thread handler that reposts pollRunnable.
     */
    private Handler pollHandler;
    // Polls the live feed every second for the visible card rows.
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // FeedFetchTask.finished is a static gate: a request goes out only once the previous
            // one has finished, and clearing it here keeps the following ticks from overlapping
            // this one.
            if (FeedFetchTask.finished && !TextUtils.isEmpty(scripKeys)) {
                FeedFetchTask.finished = false;
                if (getActivity() != null) {
                    // No feed is asked for during multi-select or when offline; the gate is put
                    // back to true so a later tick can try again.
                    if (!multiSelectActive && NetworkUtils.isNetworkConnected(getActivity())) subscribeScrips();
                    else FeedFetchTask.finished = true;
                } else FeedFetchTask.finished = true;
            }
            // Reposts itself one second later for as long as pollRunnable is non-null; onDestroy
            // nulls it, which ends the chain at the next tick.
            if (pollRunnable != null) pollHandler.postDelayed(pollRunnable, 1000);
        }
    };

    private Handler reportRefreshHandler;

    // Reloads the report on a websocket update while this report is on screen.
    private BroadcastReceiver reportUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                BaseActivity activity = (BaseActivity) getActivity();
                ArrayList<Activity> activities = com.zenmera.genericmodule.Global.BaseActivity.activities;
                // Only reloads when MainActivity is the last entry of the shared activity list, so
                // updates that arrive while another screen is on top are ignored.
                if (activities.get(activities.size() - 1) instanceof MainActivity) {
                    // The report must also be on screen: frame_container holds ReportTabsFragment
                    // and its reportFrame holds ReportMainFragment.
                    Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
                    if (f instanceof ReportTabsFragment) {
                        Fragment userPortfolioFragment = f.getChildFragmentManager().findFragmentById(R.id.reportFrame);
                        if (userPortfolioFragment instanceof ReportMainFragment) {
                            // This throttles websocket bursts. The first broadcast fetches at once
                            // and sets reportRefreshPending. Any broadcast arriving while that
                            // flag is still set only leaves reportRefreshScheduled true, so the
                            // 200 ms runnable does one trailing fetch instead of one fetch per
                            // message. While the cancel-all selection is open, the fetch waits
                            // until it closes.
                            reportRefreshScheduled = reportRefreshPending || inSelectionMode;
                            if (!reportRefreshScheduled) {
                                LogHelper.logError("websocketReport", "report refreshed - BroadcastReceiver");
                                reportRefreshPending = true;
                                forceReload = true;
                                // Fetch mode 1 is silent, with no progress indicator; forceReload
                                // makes the new result keep the current sort.
                                fetchOrderReport(1);
                                scheduleReportRefresh();
                            } else if (!reportRefreshPending) {
                                reportRefreshPending = true;
                                scheduleReportRefresh();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
        }
    };
    /**
     * reportRefreshPending is true from a fetch until a 200 ms check passes with nothing queued;
     * reportRefreshScheduled is true when an update arrived in that window, or during cancel-all,
     * and still needs a fetch.
     */
    boolean reportRefreshPending, reportRefreshScheduled;
    /**
     * One shared instance, so removeCallbacks in cancelDeferredRefresh can find and drop the
     * queued run.
     */
    Runnable refreshRunnable = () -> runDeferredReportRefresh();
    /**
     * First and last visible card positions; starts as (0, 10) and is updated when card scrolling
     * stops.
     */
    private Pair<Integer, Integer> visibleRange;

    /**
     * FragmentManager needs a public no-argument constructor to recreate the fragment.
     */
    public CommodityOrderBookFragment() {
    }

    /**
     * Logs an analytics screen event under "COMMODITY" and "order_book" with the given action; any
     * failure is only logged.
     */
    private void trackCommodityEvent(String action) {
        try {
            FirebaseTracker.getInstance(getActivity())
                .logScreenEvent(
                    new FirebaseTracker.Event(
                        "COMMODITY",
                        "order_book",
                        action));
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Closing also clears the app-wide fabMenuOpen flag, which the toggle listener in setupFab
     * keeps in step with the menu.
     */
    private void closeFab() {
        if (fabMenu.isOpened()) {
            fabMenu.close(true);
            MyApplication.getInstance().fabMenuOpen = false;
        }
    }

    /**
     * Narrows displayedOrders to orders that OrderModelUpdater.isOpenOrder accepts, so cancel-all
     * shows only cancellable rows, and keeps their count for Select All. The full list comes back
     * from allOrders when applyFilterAndRefresh runs as the mode closes.
     */
    private void countPendingOrders() {
        totalPendingCount = 0;
        OrderModelUpdater updater = new OrderModelUpdater();

        displayedOrders = AppHelper2.getInstance().filter(displayedOrders, order -> isPendingOrder(updater, order));
        totalPendingCount = displayedOrders.size();
    }

    // Joins the exchange number and scrip code of each visible row for the live feed request.
    private void updateSelectedScripKeys() {
        if (displayedOrders != null && displayedOrders.size() > 0) {
            try {
                HashSet<String> scripList = new HashSet<>();
                // The last visible index is clamped to the list end: with range (0, 10) and 4
                // orders, rows 0 to 3 are read.
                int end = visibleRange.second > displayedOrders.size() - 1 ? displayedOrders.size() - 1 : visibleRange.second;
                for (int i = visibleRange.first; i <= end; i++) {
                    OrderDetail2 order = displayedOrders.get(i);
                    // The key is the exchange number as an int followed by the scrip code, so
                    // exchange 5 and code 1234 give "51234"; the HashSet merges orders on the same
                    // scrip into one key.
                    scripList.add("" + (int) Exchanges.getExchangeNumber(order.scrip3.getExchange().toString()) + order.scrip3.getScripCode());
                }
                // Keys are joined with commas in the set's iteration order.
                scripKeys = TextUtils.join(",", scripList);
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
        }
    }


    /**
     * Mode 0 shows the progress indicator and any other value fetches silently; offline, a
     * no-network alert is shown and nothing is fetched.
     */
    private void fetchOrderReport(int isSilentFetch) {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                // The request carries the login id, the customer id as a number unless it is
                // "N/A", the MX exchange value and segment 903.
                OrderRecord record = new OrderRecord();
                record.symbol = UserSession.getInstance().loginId;

                // A customer id that is neither "N/A" nor numeric throws in parseLong; the catch
                // logs it and no fetch is made.
                if (!UserSession.getInstance().customerId.equals("N/A")) {
                    record.sequence = Long.parseLong(UserSession.getInstance().customerId);
                }

                record.flags = (short) Exchanges.MX.getValue();
                record.segment = 903;

                // The commodity order report bit string goes into the record both as returned by
                // ByteConverter.parseBinary and as its length.
                String bits = FeedBit.getBitValue(FeedBit.COMM_ORDER_REPORT);
                record.timestamp = ByteConverter.parseBinary(bits);
                record.status = bits.length();

                // The result comes back through this fragment's callbacks: onRecords with the
                // rows, onError with a message.
                OrderBookFetchTask task = new OrderBookFetchTask(getActivity(), record);
                task.setListener(this);

                if (isSilentFetch == 0) {
                    // An indicator already showing is hidden first so only one is up.
                    if (AppHelper2.getInstance().isProgressShowing()) {
                        AppHelper2.getInstance().hideProgress();
                    }
                    AppHelper2.getInstance().showProgress(getActivity(), true);
                }

                task.fetch("https://reports.example/service/report/appReport");
            } else {
                TradeDialogs.showNoNetworkAlert(getActivity());
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Unused; row taps are handled by listeners set in the adapters.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Rebuilds pendingOrders from rows ticked with isCover, in displayed order, and
     * selectedExchanges from their distinct exchanges. A ticked order without a scrip is still
     * queued for cancel but adds no exchange, and the exchange order follows HashSet iteration.
     */
    private void collectSelectedExchanges() {
        selectedExchanges = new ArrayList<>();
        HashSet<Exchanges> exchangeSet = new HashSet<>();
        pendingOrders = new ArrayList<>();

        for (OrderDetail2 order : displayedOrders) {
            if (order.isCover) {
                IScrip scrip = order.scrip3;
                if (scrip != null) {
                    exchangeSet.add(scrip.getExchange());
                }
                pendingOrders.add(order);
            }
        }

        Iterator<Exchanges> iterator = exchangeSet.iterator();
        while (iterator.hasNext()) {
            selectedExchanges.add(iterator.next());
        }
    }

    /**
     * Builds a cancel OrderDetail from the row and opens OrderConfirmationFragment with the
     * resulting order under "OrderObj"; an inactive account gets the showDormantKyc dialog
     * instead.
     */
    final void openCancelOrder(OrderDetail2 selected) {
        try {
            // Validity.valueOf throws when remarks2 is not the name of a Validity constant; the
            // catch below logs it and nothing opens.
            OrderDetail detail = new OrderDetail(selected.scrip3, selected.orderType2, OrderAction.CANCEL, selected.transactionType, selected.productType, Validity.valueOf(selected.remarks2), selected.status);
            detail.orderSubState = detail.orderState = OrderStatus.None;
            detail.orderType = OrderUtils.parseActionType(selected.transactionType.toString());
            detail.averagePrice = selected.price2;
            detail.stopPrice = selected.avgPrice;
            detail.triggerPrice = selected.triggerPrice;
            detail.filledQuantity = selected.quantity2;

            // For a status whose name contains "PART", the quantity passed on is the ordered
            // quantity minus triggerQty: 100 ordered with triggerQty 40 gives 60.
            if (selected.status.toString().toUpperCase(Locale.US).contains("PART")) {
                detail.filledQuantity = selected.quantity2 - selected.triggerQty;
            }

            detail.pendingQuantity = selected.triggerQty;
            detail.disclosedQuantity = selected.lastQty;
            detail.priceText = selected.orderId2;
            detail.priceType = Validity.valueOf(selected.remarks2);
            detail.orderTimestamp = selected.orderTime;
            detail.symbol = selected.clientId;
            detail.exchange = OrderAction.CANCEL;

            // OrderFactory turns the detail into the parcelable order handed to the confirmation
            // screen.
            IEquityOrder order = OrderFactory.getInstance().createOrderFromDetail(getActivity(), detail);
            if (AppConfig.getInstance().isAccountActive()) {
                Bundle bundle = new Bundle();
                Fragment fragment = new OrderConfirmationFragment();
                bundle.putParcelable("OrderObj", order);
                fragment.setArguments(bundle);
                showFragment(fragment);
            } else {
                if (getActivity() != null) {
                    new DialogBoxes(getActivity()).showDormantKyc(getActivity());
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Opens OrderDetailFragment for a row with a scrip, passing the detail under "OrderDetail"; a
     * row without a scrip does nothing.
     */
    final void openOrderDetail(OrderDetail2 selected) {
        try {
            if (selected.scrip3 != null) {
                OrderDetail detail = new OrderDetail(selected.scrip3, selected.orderType2, OrderAction.None, selected.transactionType, selected.productType, Validity.valueOf(selected.remarks2), selected.status);
                detail.orderSubState = detail.orderState = OrderStatus.None;
                detail.remarks = selected.tradeDate;
                detail.disclosedQuantity = selected.disclosedQty;
                detail.disclosedQuantity = selected.lastQty;
                detail.averagePrice = selected.price2;
                detail.filledQuantity = selected.quantity2;
                detail.stopPrice = selected.avgPrice;
                detail.triggerPrice = selected.triggerPrice;
                // The scrip is cast to DerivativesScripInfo for its premium; a failed cast is
                // caught and logged and no screen opens.
                detail.marginRequired = ((DerivativesScripInfo) selected.scrip3).getPremium();
                detail.pendingQuantity = selected.triggerQty;
                detail.priceType = Validity.valueOf(selected.remarks2);
                detail.orderTimestamp = selected.orderTime;
                detail.priceText = selected.orderId2;
                detail.exchangeOrderId = selected.exchangeOrderId;
                detail.symbol = selected.clientId;
                // productType is given the order status here.
                detail.productType = selected.status;

                if (AppConfig.getInstance().isAccountActive()) {
                    Bundle bundle = new Bundle();
                    Fragment fragment = new OrderDetailFragment();
                    bundle.putParcelable("OrderDetail", detail);
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                } else {
                    if (getActivity() != null) {
                        new DialogBoxes(getActivity()).showDormantKyc(getActivity());
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Starts OrderMainActivity with a MODIFY detail; the same "PART" rule as cancel sets the
     * quantity, and the derivative scrip's expiry time and premium go into tag and marginRequired.
     */
    final void openModifyOrder(OrderDetail2 selected) {
        try {
            OrderDetail detail = new OrderDetail(selected.scrip3, selected.orderType2, OrderAction.MODIFY, OrderUtils.parseActionType(selected.transactionType.toString()), selected.productType, Validity.valueOf(selected.remarks2), selected.status);
            detail.orderSubState = detail.orderState = OrderStatus.None;
            detail.averagePrice = selected.price2;
            detail.stopPrice = selected.avgPrice;
            detail.triggerPrice = selected.triggerPrice;
            detail.filledQuantity = selected.quantity2;

            if (selected.status.toString().toUpperCase(Locale.US).contains("PART")) {
                detail.filledQuantity = selected.quantity2 - selected.triggerQty;
            }

            detail.disclosedQuantity = selected.lastQty;
            detail.priceText = selected.orderId2;
            detail.series = String.valueOf(selected.platform);
            detail.pendingQuantity = selected.triggerQty;
            detail.priceType = Validity.valueOf(selected.remarks2);
            detail.orderTimestamp = selected.orderTime;
            detail.tag = String.valueOf(((DerivativesScripInfo) selected.scrip3).getExpiryTime());
            detail.marginRequired = ((DerivativesScripInfo) selected.scrip3).getPremium();
            detail.symbol = selected.clientId;

            if (AppConfig.getInstance().isAccountActive()) {
                Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                intent.putExtra("OrderDetail", detail);
                startActivity(intent);
            } else {
                if (getActivity() != null) {
                    new DialogBoxes(getActivity()).showDormantKyc(getActivity());
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Does nothing unless AppConfig.repeatOrderEnabled; otherwise starts a new order on the same
     * scrip, side, type and prices with GFD validity, marked with the isRepeatOrder extra.
     */
    final void repeatOrder(OrderDetail2 selected) {
        if (!AppConfig.repeatOrderEnabled) return;

        OrderDetail detail = new OrderDetail(selected.scrip3, selected.orderType2, OrderAction.NEW,
                selected.transactionType, selected.productType, Validity.GFD, OrderStatus.NewOrder);
        detail.orderSubState = OrderStatus.None;
        detail.orderState = OrderStatus.None;
        detail.averagePrice = selected.price2;
        // A negative quantity is made positive, so -5 gives 5.
        detail.filledQuantity = Math.abs(selected.quantity2);
        detail.stopPrice = selected.avgPrice;

        Intent intent = new Intent(getActivity(), OrderMainActivity.class);
        intent.putExtra("OrderDetail", detail);
        intent.putExtra("isRepeatOrder", true);
        startActivity(intent);
    }

    /**
     * sortType is the header view id, which OrderSorter.sortByColumn takes as the column, and
     * imgType is the id of that header's arrow icon, looked up in the activity's views. Lists of
     * zero or one order are not sorted and every icon goes back to neutral.
     */
    private void applySortColumn(int sortType, int imgType) {
        try {
            if (displayedOrders != null && displayedOrders.size() > 1) {
                ReportMainFragment orderMainFragment = (ReportMainFragment) getParentFragment();
                if (orderMainFragment != null) {
                    // Sets the parent's sort button background while a column sort applies;
                    // onSortSelected sets a different one when the sort is cleared.
                    orderMainFragment.tvSort.setBackgroundResource(2131231932);
                }

                // A plain header tap flips the direction: from 1 it sorts with 0 and shows icon 1,
                // from 0 it sorts with 1 and shows icon 2. After a reload or a sort-sheet request
                // the stored direction stays and gets its matching icon, so a refresh does not
                // reverse the user's sort.
                if (sortOrder == 1) {
                    if (!forceReload && !sortRequested) {
                        sortOrder = 0;
                        ImageView sortImage2 = getActivity().findViewById(imgType);
                        sortImage2.setImageResource(AppHelper2.getInstance().getSortIcon((byte) 1));
                    } else {
                        ImageView sortImage1 = getActivity().findViewById(imgType);
                        sortImage1.setImageResource(AppHelper2.getInstance().getSortIcon((byte) 2));
                    }
                } else {
                    if (!forceReload && !sortRequested) {
                        sortOrder = 1;
                        ImageView sortImage0 = getActivity().findViewById(imgType);
                        sortImage0.setImageResource(AppHelper2.getInstance().getSortIcon((byte) 2));
                    } else {
                        ImageView sortImage = getActivity().findViewById(imgType);
                        sortImage.setImageResource(AppHelper2.getInstance().getSortIcon((byte) 1));
                    }
                }

                OrderSorter.sortByColumn(displayedOrders, sortType, sortOrder);
            } else {
                resetSortIcons();
            }

            // Both flags are cleared so the next plain tap flips again; the list is then redrawn
            // and polling restarts for the reordered visible rows.
            forceReload = false;
            sortRequested = false;
            refreshAdapter();
            updateSelectedScripKeys();
            startPolling();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Builds the floating menu with one mini button for column settings, then loads the saved
     * column layout or creates and saves the default one.
     */
    private void setupFab(View view) {
        fabMenu = (FloatingActionMenu) view.findViewById(R.id.fab);
        fabMenu.setIconAnimated(false);
        fabMenu.removeAllMenuButtons();
        // Opening or closing changes the button color and keeps the app-wide fabMenuOpen flag in
        // step.
        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                Activity activity = getActivity();
                if (activity == null) return;

                if (opened) {
                    fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), R.color.mountain_meadow));
                    MyApplication.getInstance().fabMenuOpen = true;
                } else {
                    MyApplication.getInstance().fabMenuOpen = false;
                    fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), R.color.greenFab));
                }
            }
        });

        // A touch on the open menu closes it and consumes the touch; when the menu is closed the
        // touch passes on.
        fabMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fabMenu.isOpened()) {
                    fabMenu.close(true);
                    MyApplication.getInstance().fabMenuOpen = false;
                    return true;
                }
                return false;
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FloatingActionButton settingsButton = new FloatingActionButton(getActivity());
        settingsButton.setLayoutParams(params);
        settingsButton.setLabelText(getActivity().getString(R.string.columnsettings));
        settingsButton.setImageResource(2131230951);
        settingsButton.setButtonSize(FloatingActionButton.SIZE_MINI);
        settingsButton.setColorNormal(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.orange5));
        settingsButton.setAlpha(0.8f);
        fabMenu.addMenuButton(settingsButton);

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                MyApplication.getInstance().fabMenuOpen = false;
                // The settings screen gets a title, isColumnHide false and the current column
                // list.
                Intent intent = new Intent(getActivity(), ReportColumnSettingActivity.class);
                intent.putExtra("title", "COMMODITY ORDER BOOK");
                intent.putExtra("isColumnHide", false);
                intent.putExtra("columnList", columnHeaders);
                startActivity(intent);
            }
        });

        // Column changes made on the settings screen come back through this listener to
        // onColumnsChanged.
        new ReportColumnSettingActivity().setListener(new MarketWatchUpdateListener() {
            @Override
            public void onListUpdated(ArrayList<MarketWatchHeaderModel> updatedList, boolean orderUpdated, boolean fullReset) {
                onColumnsChanged(updatedList);
            }
        });

        columnHeaders = SharedPrefs.getInstance(getActivity()).getHeaderList("CommodityOrderHeader");

        // No saved layout: one entry per title in R.array.columnOrderBookHeaders, each selected,
        // with position equal to its index and all but the last marked expanded. It is saved at
        // once, and rows keep the layout file's own column order.
        if (columnHeaders == null || columnHeaders.size() == 0) {
            String[] headerTitles = getActivity().getResources().getStringArray(R.array.columnOrderBookHeaders);
            List<String> titleList = Arrays.asList(headerTitles);
            ArrayList<MarketWatchHeaderModel> headerModels = new ArrayList<>();

            for (int i = 0; i < titleList.size(); i++) {
                MarketWatchHeaderModel headerModel = new MarketWatchHeaderModel();
                headerModel.setLabel(titleList.get(i));
                headerModel.setPosition(i);
                headerModel.setSelected(true);

                if (i != titleList.size() - 1) {
                    headerModel.setExpanded(true);
                }

                headerModels.add(headerModel);
            }

            columnHeaders = headerModels;
            columnsCustomized = false;
            SharedPrefs.getInstance(getActivity()).saveHeaderList("CommodityOrderHeader", columnHeaders);
        } else {
            // A saved layout exists, so rows will be rearranged to match it.
            columnsCustomized = true;
        }

        rebuildHeaderLayout();
    }

    /**
     * Looks up the views and wires header taps, card scrolling, pull-to-refresh and the cancel
     * button, then shows the list or card container for the current view type.
     */
    private void setupViews(View view) {
        listViewLayout = view.findViewById(R.id.llListView);
        cardViewLayout = view.findViewById(R.id.llCardView);
        reportLayout = view.findViewById(R.id.reportLayout);
        noRecordLayout = view.findViewById(R.id.noRecordFoundLayout);
        noRecordText = view.findViewById(R.id.tvNoRecordFound);

        TextView marketWatchButton = (TextView) view.findViewById(R.id.btnMarketWatch);
        marketWatchButton.setOnClickListener(this);

        headerLayout = (LinearLayout) view.findViewById(R.id.headerLayout);
        scripNameHeader = (LinearLayout) view.findViewById(R.id.txtScriptName);
        buySellHeader = (LinearLayout) view.findViewById(R.id.textViewHeadBuySell);
        statusHeader = (LinearLayout) view.findViewById(R.id.textViewStatus);
        qtyHeader = (LinearLayout) view.findViewById(R.id.textViewHeadQty);
        priceHeader = (LinearLayout) view.findViewById(R.id.txtheadPrice);
        TextView orderIdHeader = (TextView) view.findViewById(R.id.txtheaderOrderId);

        orderIdHeader.setVisibility(View.VISIBLE);

        scripNameSortIcon = (ImageView) view.findViewById(R.id.imgScripName);
        statusSortIcon = (ImageView) view.findViewById(R.id.imgStatus);
        buySellSortIcon = (ImageView) view.findViewById(R.id.imgBuySell);
        qtySortIcon = (ImageView) view.findViewById(R.id.imgOrdQnt);

        cardRecyclerView = view.findViewById(R.id.rvCardView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        cardRecyclerView.setLayoutManager(layoutManager);
        cardRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Feed keys are recomputed only when scrolling stops, not on every frame, and polling
        // restarts for the rows now visible.
        cardRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int visibleStartIndex = layoutManager.findFirstVisibleItemPosition();
                    int visibleEndIndex = layoutManager.findLastVisibleItemPosition();
                    visibleRange = new Pair<>(visibleStartIndex, visibleEndIndex);
                    updateSelectedScripKeys();
                    startPolling();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the first onScrolled call sets the visible range; later calls leave it to
                // the idle handler above.
                if (firstScrollFlag) {
                    int visibleStartIndex = layoutManager.findFirstVisibleItemPosition();
                    int visibleEndIndex = layoutManager.findLastVisibleItemPosition();
                    visibleRange = new Pair<>(visibleStartIndex, visibleEndIndex);
                    firstScrollFlag = false;
                    updateSelectedScripKeys();
                    startPolling();
                }
            }
        });

        // Only these four headers sort; the price header gets no click listener.
        scripNameHeader.setOnClickListener(this);
        buySellHeader.setOnClickListener(this);
        statusHeader.setOnClickListener(this);
        qtyHeader.setOnClickListener(this);

        pullToRefresh = view.findViewById(R.id.pull_to_refresh_layout);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once; the reload shows the app's own progress indicator
                // instead.
                pullToRefresh.setRefreshing(false);
                // Keeps the current sort when the fresh report arrives.
                forceReload = true;

                // The reload runs only after the session check succeeds; on failure nothing is
                // fetched.
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        fetchOrderReport(0);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        });

        setupFab(view);

        // Card view has no column header or column settings, so reportLayout and the FAB are
        // hidden there.
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            cardViewLayout.setVisibility(View.VISIBLE);
            listViewLayout.setVisibility(View.GONE);
            reportLayout.setVisibility(View.GONE);
            fabMenu.setVisibility(View.GONE);
        } else {
            cardViewLayout.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.VISIBLE);
            fabMenu.setVisibility(View.VISIBLE);
            reportLayout.setVisibility(View.VISIBLE);
        }

        resetSortIcons();
        cancelAllButton = view.findViewById(R.id.tvCancelAllBtn);
        cancelAllButton.setOnClickListener(v -> onCancelAllClicked(v));
    }

    /**
     * Predicate for countPendingOrders: an order counts as pending when
     * OrderModelUpdater.isOpenOrder accepts it.
     */
    private static boolean isPendingOrder(OrderModelUpdater updater, OrderDetail2 order) {
        return updater.isOpenOrder(order);
    }

    /**
     * Cancel button handler. The flag is set before the zero check so a double tap cannot start
     * two runs; with nothing ticked the flag is cleared and nothing happens.
     */
    private void onCancelAllClicked(View v) {
        if (cancelInProgress) return;

        cancelInProgress = true;
        if (selectedCount == 0) {
            cancelInProgress = false;
            return;
        }

        startCancelAll();
    }

    /**
     * The 200 ms follow-up to a reload. While cancel-all is open it reposts itself without
     * touching the flags. Otherwise a queued update gets one silent fetch and a further check is
     * posted; with none queued, the pending flag clears so the next broadcast fetches at once.
     * Example: broadcasts at 0, 50 and 120 ms give a fetch at 0, one more at 200 and a check at
     * 400 that finds nothing queued.
     */
    private void runDeferredReportRefresh() {
        if (inSelectionMode) {
            reportRefreshHandler.postDelayed(refreshRunnable, 200);
            return;
        }
        if (reportRefreshScheduled) {
            LogHelper.logError("websocketReport", "report refreshed - runnable");
            forceReload = true;
            fetchOrderReport(1);
            scheduleReportRefresh();
            reportRefreshScheduled = false;
            reportRefreshPending = false;
        } else {
            this.reportRefreshPending = false;
        }
    }

    /**
     * Request failure: hides progress and shows a short retry toast while still attached.
     */
    @Override
    public void onFailure() {
        if (getActivity() != null) {
            AppHelper2.getInstance().hideProgress();
            Toast.makeText(getActivity(), "Oops, something went wrong!\nTry again", Toast.LENGTH_SHORT).show();
        }
    }

    // clearSort resets to the default order; otherwise the chosen column is sorted.
    @Override
    public void onSortSelected(int sortType, int sortOrder, boolean clearSort) {
        // Sort types 0 to 3 map to the four sortable headers. Any other value is stored but sorts
        // nothing. Clearing restores the default order and sortOrder 1 in allOrders and the
        // displayed list, and the dimmed overlay is removed in every case.
        sortFieldIndex = sortType;

        if (clearSort) {
            ReportMainFragment orderMainFragment = (ReportMainFragment) getParentFragment();
            if (orderMainFragment != null) {
                orderMainFragment.tvSort.setBackgroundResource(2131231931);
            }
            resetSortIcons();
            sortRequested = false;
            this.sortOrder = 1;
            // Column 10 with direction 1 is the same call onRecords uses to put a new report into
            // default order.
            OrderSorter.sortByColumn(allOrders, 10, 1);
            if (displayedOrders != null && displayedOrders != allOrders) {
                OrderSorter.sortByColumn(displayedOrders, 10, 1);
            }
            refreshAdapter();
        } else {
            sortRequested = true;
            this.sortOrder = sortOrder;
            ReportMainFragment orderMainFragment = (ReportMainFragment) getParentFragment();
            if (orderMainFragment != null) {
                orderMainFragment.tvSort.setBackgroundResource(2131231932);
            }

            // Each case runs the header-tap path, but with sortRequested set applySortColumn keeps
            // the sortOrder picked in the sheet instead of flipping it.
            switch (sortType) {
                case 0:
                    resetSortIcons();
                    applySortColumn(R.id.txtScriptName, R.id.imgScripName);
                    break;
                case 1:
                    resetSortIcons();
                    applySortColumn(R.id.textViewStatus, R.id.imgStatus);
                    break;
                case 2:
                    resetSortIcons();
                    applySortColumn(R.id.textViewHeadBuySell, R.id.imgBuySell);
                    break;
                case 3:
                    resetSortIcons();
                    applySortColumn(R.id.textViewHeadQty, R.id.imgOrdQnt);
                    break;
            }
        }

        onCancelSort();
    }

    /**
     * Closing the cancel-all result dialog reloads the report with progress and keeps the sort, so
     * cancelled orders show their new status.
     */
    private void onOrderStatusDialogClosed(Dialog dialog) {
        forceReload = true;
        fetchOrderReport(0);
    }

    /**
     * Called on each global layout of the dialog window, passing 320, 480 and the window to
     * setDialogWidth.
     */
    private void positionProgressDialog() {
        Window window = progressDialog.getWindow();
        AppHelper2.getInstance().setDialogWidth(320, 480, window, getActivity());
    }

    /**
     * session_expired and aes_expired both show the session-expired dialog, the no-record
     * description shows the empty view, and any other non-empty message is toasted. Progress is
     * hidden even when the fragment is no longer attached.
     */
    @Override
    public void onError(String errorMessage) {
        AppHelper2.getInstance().hideProgress();
        if (getActivity() != null && isAdded()) {
            if (errorMessage.equals("session_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (errorMessage.equals("aes_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (errorMessage.equals(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription())) {
                showNoRecord();
            } else if (!TextUtils.isEmpty(errorMessage)) {
                AppHelper2.getInstance().showToast(getActivity(), errorMessage, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Opens the status-based action menu for a row with a scrip; ScripMenuSafeCallback gets the
     * fragment, the order, its exchange value and scrip code to act on the chosen item. A row
     * without a scrip gets the not-tradable alert.
     */
    private void onOrderClicked(OrderDetail2 selected) {
        try {
            if (selected.scrip3 != null) {
                if (!isAdded()) {
                    return;
                }

                // The scrip code is parsed as an int; a non-numeric code throws, is logged, and no
                // menu opens.
                int token = Integer.parseInt(String.valueOf(selected.scrip3.getScripCode()));
                int exchangeValue = selected.scrip3.getExchange().getValue();
                TradeDialogs dialogs = new TradeDialogs(getActivity());

                routeOrderAction(selected, dialogs, selected.scrip3.getSymbol(), selected.scrip3, (byte) -1, (byte) -2);
                dialogs.setItemSelectListener(new ScripMenuSafeCallback(this, selected, exchangeValue, token));
            } else {
                showNotTradableAlert();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Removes the dark overlay that pushFragment puts on the parent's filter frame.
     */
    @Override
    public void onCancelSort() {
        if (isAdded()) {
            ReportMainFragment orderMainFragment = (ReportMainFragment) getParentFragment();
            if (orderMainFragment != null) {
                orderMainFragment.frame_filter.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    /**
     * Adds the screen over frame_container, keeping this one beneath it and on the back stack;
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state.
     */
    private void showFragment(Fragment fragment) {
        try {
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment).addToBackStack(fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Cancel-all tick for one row: flips isCover, moves selectedCount by one and updates the
     * button. The menu label reads "Clear All" when every shown row is ticked, such as 3 of 3, and
     * "Select All" otherwise. selectAllView exists only once the cancel-all mode has been created.
     */
    private void toggleOrderSelection(OrderDetail2 order) {
        order.isCover = !order.isCover;
        if (order.isCover) {
            ++selectedCount;
        } else {
            --selectedCount;
        }
        updateCancelButton();
        if (selectedCount == displayedOrders.size()) {
            selectAllView.setText("Clear All");
        } else {
            selectAllView.setText("Select All");
        }
        refreshAdapter();
    }

    /**
     * List multi-select callback from the modal choice mode. Checking stores the row's scrip key
     * and sets isAmo; unchecking clears both. With no key left the mode is finished, else the
     * title shows the count at 0.8 size. A row without a scrip shows the not-tradable alert and
     * changes nothing.
     */
    @Override
    public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
        try {
            if (displayedOrders.get(position).scrip3 != null) {
                if (!checked) {
                    if (selectedKeys.size() > 0) {
                        selectedKeys.remove("" + displayedOrders.get(position).scrip3.getExchange().getValue() + displayedOrders.get(position).scrip3.getScripCode());
                    }
                    displayedOrders.get(position).isAmo = false;
                } else {
                    displayedOrders.get(position).isAmo = true;
                    selectedKeys.put("" + displayedOrders.get(position).scrip3.getExchange().getValue() + displayedOrders.get(position).scrip3.getScripCode(), "" + displayedOrders.get(position).scrip3.getExchange().getValue() + displayedOrders.get(position).scrip3.getScripCode());
                }

                if (selectedKeys.size() == 0) {
                    actionMode.finish();
                } else {
                    SpannableString s = new SpannableString(selectedKeys.size() + " ITEMS SELECTED");
                    s.setSpan(new RelativeSizeSpan(0.8f), 0, s.length(), 0);
                    actionMode.setTitle(s);
                    actionMode.setSubtitle("");
                }

                listAdapter.notifyDataSetChanged();
            } else {
                showNotTradableAlert();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Live feed reply: OrderModelUpdater writes prices and colors into displayedOrders and the
     * cards are redrawn; an empty reply changes nothing. Only the card adapter is refreshed, since
     * polling runs only in card view.
     */
    @Override
    public void onFeedLoaded(List<FeedOrder> feeds) {
        try {
            if (feeds.size() != 0) {
                OrderModelUpdater.instance.applyFeedColorsToCommodities(getActivity(), feeds, displayedOrders);
                if (cardAdapter != null) cardAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }
    @Override
    public void onFeedFailed() {
    }

    /**
     * The add action in multi-select opens the watchlist dialog with the selected keys.
     */
    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            showScripFilter();
            return true;
        }
        return false;
    }

    /**
     * Single records need no handling; the full list arrives in onRecords.
     */
    @Override
    public void onRecord(OrderDetail2 order) {
    }

    /**
     * Header taps store the column and sort through applySortColumn, which flips the direction on
     * each tap. The market watch button splits the stored last-visited value at ':' and passes the
     * second part as an int and the first as text, so "Main:2" gives 2 and "Main"; a value without
     * ':' throws and is logged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtScriptName:
                sortFieldIndex = 0;
                resetSortIcons();
                applySortColumn(R.id.txtScriptName, R.id.imgScripName);
                break;
            case R.id.textViewStatus:
                sortFieldIndex = 1;
                resetSortIcons();
                applySortColumn(R.id.textViewStatus, R.id.imgStatus);
                break;
            case R.id.textViewHeadBuySell:
                sortFieldIndex = 2;
                resetSortIcons();
                applySortColumn(R.id.textViewHeadBuySell, R.id.imgBuySell);
                break;
            case R.id.textViewHeadQty:
                sortFieldIndex = 3;
                resetSortIcons();
                applySortColumn(R.id.textViewHeadQty, R.id.imgOrdQnt);
                break;
            case R.id.btnMarketWatch:
                try {
                    SharedPrefsGeneric prefs = SharedPrefsGeneric.getInstance(getActivity());
                    String lastVisitKey = "lastVisitedMW";
                    String lastVisit = prefs.getLastVisited(lastVisitKey, true);
                    String[] parts = lastVisit.split(":");
                    ReportMainFragment.sendReportSelection(Integer.parseInt(parts[1]), parts[0]);
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
                break;
        }
    }

    /**
     * Asks to confirm cancelling selectedCount orders, adding "s" when more than one. No clears
     * cancelInProgress; Yes checks network and session before beginCancelAll, and each failure on
     * that path clears the flag. The dialog is dismissed right after the session check starts.
     */
    private void showCancelAllConfirm() {
        TradeDialogs dialogs = new TradeDialogs(getActivity());
        dialogs.showTwoButtonAlert(getActivity(), "", getString(R.string.cancel_all_msg, selectedCount, selectedCount > 1 ? "s" : ""), getString(R.string.btn_no), getString(R.string.btn_yes), false);
        dialogs.setBankListener(new TradeDialogs.BankListener() {
            @Override
            public void onNo(Dialog dialog) {
                dialog.dismiss();
                cancelInProgress = false;
            }

            @Override
            public void onYes(Dialog dialog) {
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                        @Override
                        public void onSuccess2() {
                            beginCancelAll();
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
     * Starts the cancel-all action mode when the shown list has at least one open order; an empty
     * list hides the cancel button and shows a toast, and a list with no open order shows a
     * different toast.
     */
    @Override
    public void onCancelAllClicked() {
        if (getActivity() != null) {
            if (displayedOrders == null || displayedOrders.size() == 0) {
                setCancelButtonVisible(false);
                Toast.makeText(getActivity(), "No Order Available", Toast.LENGTH_LONG).show();
            } else {
                boolean hasPending = false;
                OrderModelUpdater updater = new OrderModelUpdater();

                for (OrderDetail2 order : displayedOrders) {
                    if (updater.isOpenOrder(order)) {
                        hasPending = true;
                        break;
                    }
                }

                if (!hasPending) {
                    Toast.makeText(getActivity(), "No Pending Orders to Cancel", Toast.LENGTH_LONG).show();
                    return;
                }

                getActivity().startActionMode(new ActionMode.Callback() {

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        // Records the mode, reports onEnabledChanged(false), shows the cancel
                        // button, blocks pull-to-refresh and the FAB, narrows the list to open
                        // orders and locks the drawer.
                        activeActionMode = mode;
                        inSelectionMode = true;

                        if (selectionListener != null) {
                            selectionListener.onEnabledChanged(false);
                        }

                        setCancelButtonVisible(true);
                        updateCancelButton();
                        pullToRefresh.setEnabled(false);
                        fabMenu.setVisibility(View.GONE);

                        SpannableString s = new SpannableString("CANCEL ALL");
                        s.setSpan(new RelativeSizeSpan(0.8f), 0, s.length(), 0);
                        activeActionMode.setTitle(s);
                        menu.clear();
                        mode.getMenuInflater().inflate(R.menu.cancel_all, menu);

                        // The first menu item's action view carries the Select All / Clear All
                        // label.
                        View actionView = menu.getItem(0).getActionView();
                        selectAllView = (TextView) actionView.findViewById(R.id.tvCancelAllMenu);
                        selectAllView.setOnClickListener(v -> toggleSelectAll(v));

                        countPendingOrders();
                        refreshAdapter();

                        try {
                            ((MainActivity) getActivity()).setDrawerLocked(true);
                        } catch (Exception ex) {
                            ExceptionLogger.logException(ex);
                        }

                        return true;
                    }

                    // The label's current text decides: "Select All" ticks every shown row and
                    // sets selectedCount to totalPendingCount, which equals the row count after
                    // countPendingOrders; otherwise all ticks and the count are cleared.
                    private void toggleSelectAll(View view) {
                        if (selectAllView.getText().toString().equalsIgnoreCase("Select All")) {
                            for (OrderDetail2 order : displayedOrders) {
                                order.isCover = true;
                            }
                            selectedCount = totalPendingCount;
                            selectAllView.setText("Clear All");
                        } else {
                            for (OrderDetail2 order : displayedOrders) {
                                order.isCover = false;
                            }
                            selectedCount = 0;
                            selectAllView.setText("Select All");
                        }

                        updateCancelButton();
                        refreshAdapter();
                    }

                    // Nothing changes when the mode is prepared, so false is returned.
                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    // Runs when cancel-all closes by back, after a batch or from onDestroy. It
                    // clears ticks and counters and restores pull-to-refresh and the list-view
                    // FAB; unless finishingActionMode is set it also hides the cancel button,
                    // reports onEnabledChanged(true) and rebuilds displayedOrders from allOrders
                    // with the status filter.
                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        mode.finish();
                        activeActionMode = null;
                        inSelectionMode = false;
                        selectedCount = 0;
                        cancelInProgress = false;

                        pullToRefresh.setEnabled(true);

                        for (OrderDetail2 order : displayedOrders) {
                            order.isCover = false;
                        }

                        if (ReportMainFragment.viewType == ViewType.LISTVIEW) {
                            fabMenu.setVisibility(View.VISIBLE);
                        }

                        if (!finishingActionMode) {
                            setCancelButtonVisible(false);

                            if (selectionListener != null) {
                                selectionListener.onEnabledChanged(true);
                            }

                            applyFilterAndRefresh();
                        }

                        finishingActionMode = false;

                        try {
                            ((MainActivity) getActivity()).setDrawerLocked(false);
                        } catch (Exception ex) {
                            ExceptionLogger.logException(ex);
                        }
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Starts a batch: counters reset, and with at least one tick the progress dialog opens and the
     * first cancel is sent; with none a toast shows and the mode closes.
     */
    private void beginCancelAll() {
        processedCount = 0;
        allCancelSuccessful = true;

        if (selectedCount > 0) {
            showProgressDialog();
            cancelNextOrder();
        } else {
            Toast.makeText(getActivity(), "No Order Available.", Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
        }
    }

    /**
     * Sends the cancel for pendingOrders at index processedCount through
     * OrderModelUpdater.openOrderDialog; the reply reaches onOrderAction, which calls this again,
     * so one request is out at a time.
     */
    private void cancelNextOrder() {
        if (processedCount < selectedCount) {
            new OrderModelUpdater().openOrderDialog(getActivity(), pendingOrders.get(processedCount), this);
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Counts each reply and marks the batch failed when orderNo is empty or the status is neither
     * TRUE nor NO_ERROR in any case. After the last reply the dialog closes and the result shows;
     * before it the next cancel goes out. With 3 ticked and a FALSE second reply, the "Some of the
     * orders" message follows the third. A reply that throws is logged and no further order is
     * sent.
     */
    @Override
    public void onOrderAction(String status, String orderMsg, String broker, String orderNo, IEquityOrder orderObj) {
        try {
            ++processedCount;

            if (orderNo.isEmpty() ||
                (!status.toUpperCase(Locale.US).equalsIgnoreCase("TRUE") && !status.toUpperCase(Locale.US).equalsIgnoreCase("NO_ERROR"))) {
                allCancelSuccessful = false;
            }

            if (processedCount == selectedCount) {
                dismissProgressDialog();
                String message = !allCancelSuccessful ? "Some of the orders were not cancelled successfully please check order status in order book" : "All Pending orders has been cancelled successfully please check order status in order book";
                showCancelResult(message);
            } else {
                updateProgress();
                cancelNextOrder();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * The views are null until showProgressDialog has run, hence the checks.
     */
    private void updateProgress() {
        if (progressBar != null) {
            progressBar.setProgress(processedCount);
        }
        if (msgTextView != null) {
            msgTextView.setText(processedCount + " of " + selectedCount + " orders processed");
        }
    }

    /**
     * The dialog is not cancelable, so it cannot be dismissed while the batch runs. The bar's
     * maximum equals selectedCount, so progress reads processed out of selected. The window has
     * no title and a transparent background.
     */
    private void showProgressDialog() {
        try {
            progressDialog = new Dialog(getActivity());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.dialog_split_order);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Re-runs positionProgressDialog on each layout pass of the dialog window.
            progressDialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> positionProgressDialog());

            TextView titleView = (TextView) progressDialog.findViewById(R.id.titleTextView);
            progressBar = (ProgressBar) progressDialog.findViewById(R.id.simpleProgressBar);
            progressBar.setMax(selectedCount);
            msgTextView = (TextView) progressDialog.findViewById(R.id.msgTextView);
            TextView okButton = (TextView) progressDialog.findViewById(R.id.okBtn);

            titleView.setText("Cancel Order");
            msgTextView.setText(processedCount + " of " + selectedCount + " orders processed");
            progressBar.setProgress(processedCount);
            okButton.setVisibility(View.GONE);

            FeedbackUiState.getInstance().setDialog(progressDialog);
            progressDialog.show();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Public so the batch dialog can be closed from outside this fragment.
     */
    public void dismissCancelDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the final count, closes the dialog and ends the cancel-all mode, whose teardown
     * restores the full list.
     */
    private void dismissProgressDialog() {
        updateProgress();
        dismissCancelDialog();
        if (activeActionMode != null) {
            activeActionMode.finish();
        }
    }

    /**
     * The dialog's Close button reloads the report through onOrderStatusDialogClosed.
     */
    private void showCancelResult(String message) {
        TradeDialogs dialogs = new TradeDialogs(getActivity());
        dialogs.showAlertDialog(getActivity(), "Order Status", message, "Close", false);
        dialogs.setOkListener(dialog -> onOrderStatusDialogClosed(dialog));
    }

    /**
     * Multi-select start: tells selectionListener, blocks pull-to-refresh, stores the mode, calls
     * setTabTouchEnabled(true) on the grandparent ReportTabsFragment and shows the
     * add-to-watchlist menu. Returning true lets the mode start.
     */
    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        if (selectionListener != null) {
            selectionListener.onSelectedChanged(true);
        }

        pullToRefresh.setEnabled(false);
        multiSelectActive = true;
        this.actionMode = actionMode;
        menu.clear();

        try {
            ((ReportTabsFragment) getParentFragment().getParentFragment()).setTabTouchEnabled(true);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

        pullToRefresh.setEnabled(false);

        if (multiSelectActive) {
            actionMode.getMenuInflater().inflate(R.menu.mktwatch_add, menu);
        }

        return true;
    }

    /**
     * Neutral icon (0) on all four sortable headers.
     */
    private void resetSortIcons() {
        scripNameSortIcon.setImageResource(AppHelper2.getInstance().getSortIcon((byte) 0));
        statusSortIcon.setImageResource(AppHelper2.getInstance().getSortIcon((byte) 0));
        buySellSortIcon.setImageResource(AppHelper2.getInstance().getSortIcon((byte) 0));
        qtySortIcon.setImageResource(AppHelper2.getInstance().getSortIcon((byte) 0));
    }

    /**
     * Card multi-select toggle at a position. A selected row is unselected; an unselected row is
     * selected unless another row already holds its scrip key, which gives a toast instead. With
     * no key left the mode ends, else the title and cards update. A negative position skips the
     * toggle but still updates the title.
     */
    private void toggleItemSelection(int position) {
        try {
            if (position >= 0) {
                if (displayedOrders.get(position).scrip3 != null) {
                    if (displayedOrders.get(position).isAmo) {
                        if (selectedKeys.size() > 0) {
                            selectedKeys.remove("" + displayedOrders.get(position).scrip3.getExchange().getValue() + displayedOrders.get(position).scrip3.getScripCode());
                            displayedOrders.get(position).isAmo = false;
                        }
                    } else {
                        if (!selectedKeys.containsKey("" + displayedOrders.get(position).scrip3.getExchange().getValue() + displayedOrders.get(position).scrip3.getScripCode())) {
                            selectedKeys.put("" + displayedOrders.get(position).scrip3.getExchange().getValue() + displayedOrders.get(position).scrip3.getScripCode(), "" + displayedOrders.get(position).scrip3.getExchange().getValue() + displayedOrders.get(position).scrip3.getScripCode());
                            displayedOrders.get(position).isAmo = true;
                        } else {
                            AppHelper2.getInstance().showToast(getActivity(), getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    showNotTradableAlert();
                }
            }

            if (selectedKeys.size() == 0) {
                actionMode.finish();
            } else {
                SpannableString s = new SpannableString(selectedKeys.size() + " ITEMS SELECTED");
                s.setSpan(new RelativeSizeSpan(0.8f), 0, s.length(), 0);
                actionMode.setTitle(s);
                actionMode.setSubtitle("");
                notifyCardAdapter();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Only the adapter for the current view type is told to redraw.
     */
    private void refreshAdapter() {
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            notifyCardAdapter();
        } else {
            notifyListAdapter();
        }
    }

    /**
     * The label counts with a plural: 1 gives "CANCEL 1 ORDER", 3 gives "CANCEL 3 ORDERS". It is
     * orange with white text when something is ticked and in theme header colors otherwise.
     */
    private void updateCancelButton() {
        cancelAllButton.setText("CANCEL " + selectedCount + " ORDER" + ((selectedCount > 1) ? "S" : ""));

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
     * Applies the theme before inflating so the views pick it up, wires the list and its modes,
     * and starts the first fetch with progress.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeManager.applyTheme(getActivity());

        View view = inflater.inflate(R.layout.fragment_report_order_book, container, false);

        if (getParentFragment() != null) {
            ((ReportMainFragment) getParentFragment()).tvCurrentStatus.setText(getString(R.string.statusPlaceholder, "All"));
        }

        // Registered here and unregistered in onDestroyView.
        LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(reportUpdateReceiver, new IntentFilter("websocketUpdate"));
        // Empty until the first report, so checks made before it arrives see no orders.
        allOrders = new ArrayList<>();

        finishingActionMode = false;
        // Default visible range until the card list reports its own.
        visibleRange = new Pair<>(0, 10);
        // Both handlers are created on the UI thread, so posted runnables run there.
        pollHandler = new Handler();
        reportRefreshHandler = new Handler();

        setupViews(view);

        listView = (ExpandableListView) view.findViewById(R.id.exp_list);
        // Modal multiple choice: a long-press starts the multi-select action mode with this
        // fragment as its listener.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(this);
        // In multi-select a tap checks or unchecks the row, with the same one-per-scrip rule, and
        // the tap is consumed; otherwise false is returned so the list handles it normally.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int position, long id) {
                if (multiSelectActive) {
                    if (displayedOrders.get(position).isAmo) {
                        expandableListView.setItemChecked(position, false);
                    } else if (selectedKeys.containsKey("" + displayedOrders.get(position).scrip3.getExchange().getValue() + displayedOrders.get(position).scrip3.getScripCode())) {
                        AppHelper2.getInstance().showToast(getActivity(), getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
                    } else {
                        expandableListView.setItemChecked(position, true);
                    }
                }
                return multiSelectActive;
            }
        });

        // Shows a toast and grays the child view at that index for a group position; returning
        // true consumes the press.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (ExpandableListView.getPackedPositionType(position) == 0) {
                    AppHelper2.getInstance().showToast(getActivity(), "Long click", Toast.LENGTH_SHORT);
                    listView.getChildAt(position).setBackgroundColor(Color.GRAY);
                }
                return true;
            }
        });

        // The FAB hides while the list scrolls and comes back when it stops.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    fabMenu.showMenuButton(true);
                } else fabMenu.hideMenuButton(true);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Outside both action modes, ViewUtils2.updateSwipeRefresh gets the list and the
                // refresh layout on each scroll.
                if (absListView.getChildAt(0) != null && !multiSelectActive && !inSelectionMode) {
                    ViewUtils2.updateSwipeRefresh(absListView, pullToRefresh);
                    listView.setSelectionFromTop(firstVisibleItem, absListView.getChildAt(0).getTop());
                }
            }
        });

        // First load shows the progress indicator, then logs the screen's analytics event.
        fetchOrderReport(0);
        FirebaseTracker.getInstance(getActivity()).logEventWithParams("commodity_order_book", null);

        return view;
    }

    /**
     * Unregistering here matches the registration in onCreateView, so a recreated view holds one
     * receiver.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(reportUpdateReceiver);
    }

    /**
     * Ends both action modes, drops any queued report refresh and stops polling.
     * finishingActionMode makes the cancel-all teardown skip its UI work, and nulling pollRunnable
     * keeps a run already posted from posting again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            multiSelectActive = false;
            if (actionMode != null) actionMode.finish();
            if (activeActionMode != null) {
                finishingActionMode = true;
                activeActionMode.finish();
            }
            cancelDeferredRefresh();
            reportRefreshScheduled = false;
            reportRefreshPending = false;
            stopPolling();
            pollRunnable = null;
            ((MainActivity) getActivity()).setDrawerLocked(false);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Multi-select end: clears keys and isAmo on every order in allOrders, restores
     * pull-to-refresh, the list-view FAB and the grandparent's tab touch, and redraws.
     */
    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        if (selectedKeys.size() > 0) selectedKeys.clear();
        this.actionMode = actionMode;
        multiSelectActive = false;
        actionMode.finish();

        if (selectionListener != null) {
            selectionListener.onSelectedChanged(false);
        }

        pullToRefresh.setEnabled(true);

        if (ReportMainFragment.viewType == ViewType.LISTVIEW) {
            fabMenu.setVisibility(View.VISIBLE);
        }

        try {
            ((ReportTabsFragment) getParentFragment().getParentFragment()).setTabTouchEnabled(false);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

        for (OrderDetail2 order : allOrders) {
            order.isAmo = false;
        }

        refreshAdapter();
    }

    /**
     * Multi-select is ended when the fragment pauses; cancel-all stays open.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            multiSelectActive = false;
            if (actionMode != null) {
                actionMode.finish();
            }
            if (selectionListener != null) {
                selectionListener.onSelectedChanged(false);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // Market segment codes 1, 11 and 3 mean the market is open for the exchange.
    @Override
    public void onResult(short marketSegment) {
        // With two exchanges this answer is for the first: it is saved, and if its market is open
        // the second is checked; when that check's pair has first true, confirmation follows,
        // otherwise this callback runs again with the pending flag clear. The else branch handles
        // a single exchange or the second answer.
        if (exchangeSelectionPending) {
            saveExchangeSegment(marketSegment);
            exchangeSelectionPending = false;
            // A closed first market stops the run, though its segment has already been saved.
            if (marketSegment != 1 && marketSegment != 11 && marketSegment != 3) {
                TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Market is closed.");
                cancelInProgress = false;
            } else {
                currentExchangeValue = selectedExchanges.get(1).getValue();
                if (OrderUtils.fetchMarketStatus(getActivity(), selectedExchanges.get(1), this).first) {
                    showCancelAllConfirm();
                }
            }
        } else {
            if (marketSegment != 1 && marketSegment != 11 && marketSegment != 3) {
                TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Market is closed.");
                cancelInProgress = false;
            } else {
                // In this branch only open-market answers are saved.
                saveExchangeSegment(marketSegment);
                showCancelAllConfirm();
            }
        }
    }

    /**
     * Checks network and session, then gathers the ticked orders and exchanges. With two or more
     * exchanges the first, then the second, is checked, exchangeSelectionPending telling onResult
     * which answer arrives; a returned pair whose first value is true lets the code go on without
     * waiting. With one exchange it is checked alone, and with nothing ticked a toast shows.
     */
    private void startCancelAll() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                @Override
                public void onSuccess2() {
                    collectSelectedExchanges();
                    if (pendingOrders != null && pendingOrders.size() > 0) {
                        if (selectedExchanges.size() > 1) {
                            exchangeSelectionPending = true;
                            currentExchangeValue = selectedExchanges.get(0).getValue();
                            if (OrderUtils.fetchMarketStatus(getActivity(), selectedExchanges.get(0), CommodityOrderBookFragment.this).first) {
                                exchangeSelectionPending = false;
                                currentExchangeValue = selectedExchanges.get(1).getValue();
                                if (OrderUtils.fetchMarketStatus(getActivity(), selectedExchanges.get(1), CommodityOrderBookFragment.this).first) {
                                    showCancelAllConfirm();
                                }
                            }
                        } else {
                            exchangeSelectionPending = false;
                            currentExchangeValue = selectedExchanges.get(0).getValue();
                            if (OrderUtils.fetchMarketStatus(getActivity(), selectedExchanges.get(0), CommodityOrderBookFragment.this).first) {
                                showCancelAllConfirm();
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
     * Stores the segment under currentExchangeValue in AppConfig's exchange segment map, creating
     * the map when it is null; exchange 7 with segment 11 stores "7" mapped to "11".
     */
    private void saveExchangeSegment(short segment) {
        HashMap<String, String> exchangeSegments = AppConfig.getInstance().getExchangeSegments();
        if (exchangeSegments == null) {
            exchangeSegments = new HashMap<>();
        }
        exchangeSegments.put(String.valueOf(currentExchangeValue), String.valueOf(segment));
        AppConfig.getInstance().setExchangeSegments(exchangeSegments);
    }

    /**
     * The parent's report dropdown opening closes the FAB menu.
     */
    @Override
    public void onReportDropdownOpened() {
        closeFab();
    }

    /**
     * Opens SortFragment with the stored column, direction and module name; the choice comes back
     * to onSortSelected.
     */
    @Override
    public void onSortClicked() {
        closeFab();
        SortFragment sortFragment = new SortFragment();
        sortFragment.setSortListener(this);
        Bundle data = new Bundle();
        data.putInt("HEADER_ID", sortFieldIndex);
        data.putInt("HEADER_ORDER", sortOrder);
        data.putString("MODULE", "CommodityOrderBook");
        sortFragment.setArguments(data);
        pushFragment(sortFragment);
    }

    /**
     * Switches containers for the new view type: card view starts polling and list view stops it.
     * With no rows, noRecordLayout shows when the report itself is empty and noRecordText when the
     * filter removed every row.
     */
    @Override
    public void onViewTypeChanged() {
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            closeFab();
            startPolling();

            listViewLayout.setVisibility(View.GONE);
            reportLayout.setVisibility(View.GONE);
            fabMenu.setVisibility(View.GONE);

            if (displayedOrders == null || displayedOrders.size() == 0) {
                if (allOrders == null || allOrders.size() == 0) {
                    noRecordLayout.setVisibility(View.VISIBLE);
                    noRecordText.setVisibility(View.GONE);
                } else {
                    noRecordLayout.setVisibility(View.GONE);
                    noRecordText.setVisibility(View.VISIBLE);
                }
                cardViewLayout.setVisibility(View.GONE);
            } else {
                noRecordLayout.setVisibility(View.GONE);
                noRecordText.setVisibility(View.GONE);
                cardViewLayout.setVisibility(View.VISIBLE);
                notifyCardAdapter();
            }

            trackCommodityEvent("lv_to_cv");
        } else {
            stopPolling();
            cardViewLayout.setVisibility(View.GONE);
            reportLayout.setVisibility(View.VISIBLE);
            fabMenu.setVisibility(View.VISIBLE);

            if (displayedOrders == null || displayedOrders.size() == 0) {
                if (allOrders == null || allOrders.size() == 0) {
                    noRecordLayout.setVisibility(View.VISIBLE);
                    noRecordText.setVisibility(View.GONE);
                } else {
                    noRecordLayout.setVisibility(View.GONE);
                    noRecordText.setVisibility(View.VISIBLE);
                }
                listViewLayout.setVisibility(View.GONE);
            } else {
                noRecordLayout.setVisibility(View.GONE);
                noRecordText.setVisibility(View.GONE);
                listViewLayout.setVisibility(View.VISIBLE);
                notifyListAdapter();
            }

            trackCommodityEvent("cv_to_lv");
        }
    }

    /**
     * Opens ReportFilterFragment with the current status and the COMMODITY segment; the chosen
     * status comes back through onSortError.
     */
    @Override
    public void onFilterClicked() {
        closeFab();
        ReportFilterFragment reportFilterFragment = new ReportFilterFragment();
        Bundle statusData = new Bundle();
        statusData.putString("Status", statusFilter);
        statusData.putString("segment", "COMMODITY");
        reportFilterFragment.setArguments(statusData);
        reportFilterFragment.setListener(this);
        pushFragment(reportFilterFragment);
    }

    /**
     * This report offers no square-off.
     */
    @Override
    public void onSquareOffClicked() {
    }

    /**
     * Dims the parent's filter frame, which onCancelSort clears, and slides the screen in over
     * frame_container on the back stack named by its class.
     */
    private void pushFragment(Fragment fragment) {
        ReportMainFragment orderMainFragment = (ReportMainFragment) getParentFragment();
        if (orderMainFragment != null) {
            orderMainFragment.frame_filter.setBackgroundColor(Color.parseColor("#bb000000"));
        }

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.from_right, R.anim.to_left, R.anim.from_left, R.anim.to_right);
        transaction.add(R.id.frame_container, fragment);
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commitAllowingStateLoss();
    }

    /**
     * The string is used as the new status filter. The same label as now only clears the keys; a
     * new one updates the parent's status text, restarts from allOrders, filters and re-sorts by
     * the stored column, and redraws.
     */
    @Override
    public void onSortError(String error) {
        if (!TextUtils.isEmpty(error)) {
            selectedKeys.clear();
            if (statusFilter.equals(error)) {
                return;
            }

            ReportMainFragment orderMainFragment = (ReportMainFragment) getParentFragment();
            if (orderMainFragment != null) {
                orderMainFragment.tvCurrentStatus.setText(getString(R.string.statusPlaceholder, error));
            }

            statusFilter = error;
            sortRequested = true;
            displayedOrders = allOrders;
            reapplySortClick();
            refreshAdapter();
        }
    }

    /**
     * Records are put into the default order
     * before filtering, so the listener check below looks at the first order in that default
     * order.
     */
    @Override
    public void onRecords(ArrayList<OrderDetail2> records) {
        try {
            AppHelper2.getInstance().hideProgress();
            // Keys refer to rows about to be replaced, so they are dropped.
            selectedKeys.clear();
            noRecordText.setVisibility(View.GONE);

            if (records != null && records.size() != 0) {
                noRecordLayout.setVisibility(View.GONE);
                if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
                    cardViewLayout.setVisibility(View.VISIBLE);
                    listViewLayout.setVisibility(View.GONE);
                } else {
                    cardViewLayout.setVisibility(View.GONE);
                    listViewLayout.setVisibility(View.VISIBLE);
                }

                // The new list replaces allOrders before default sorting and filtering.
                allOrders = records;
                OrderSorter.sortByColumn(records, 10, 1);
                applyFilterAndRefresh();

                if (orderRefreshListener != null && allOrders.get(0).status == OrderStatus.FullyExecuted) {
                    orderRefreshListener.onComplete();
                }
            } else {
                // A null or empty report shows the no-record view.
                showNoRecord();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Listener told from onRecords; see orderRefreshListener.
     */
    public void setOrderRefreshListener(ReviewCallback listener) {
        orderRefreshListener = listener;
    }

    /**
     * Listener told when either action mode starts or ends.
     */
    public void setSelectionListener(ToggleListener listener) {
        selectionListener = listener;
    }

    /**
     * Drops any queued run first, so at most one 200 ms check is pending.
     */
    private void scheduleReportRefresh() {
        cancelDeferredRefresh();
        LogHelper.logError("websocketReport", "report refreshed - startRefreshReport handler called");
        if (reportRefreshHandler != null) {
            reportRefreshHandler.postDelayed(refreshRunnable, 200);
        }
    }

    private void cancelDeferredRefresh() {
        if (reportRefreshHandler != null && reportRefreshHandler != null) {
            reportRefreshHandler.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * Saves and applies an edited column list. A new ListAdapter2 is set so the list discards row
     * views laid out in the old column order.
     */
    private void onColumnsChanged(ArrayList<MarketWatchHeaderModel> updatedList) {
        columnHeaders = updatedList;
        SharedPrefs.getInstance(getActivity()).saveHeaderList("CommodityOrderHeader", columnHeaders);
        rebuildHeaderLayout();
        columnsCustomized = true;
        listAdapter = new ListAdapter2(getActivity());
        listView.setAdapter(listAdapter);
    }

    /**
     * Adds a header view for each selected entry in list order, position 0 to 4 picking scrip,
     * status, buy/sell, quantity or price; unselected entries are left out. Entries with positions
     * 3, 0 and 1 give quantity, scrip, status.
     */
    private void rebuildHeaderLayout() {
        headerLayout.removeAllViews();
        for (int i = 0; i < columnHeaders.size(); ++i) {
            if (columnHeaders.get(i).selected) {
                switch (columnHeaders.get(i).position) {
                    case 0:
                        headerLayout.addView(scripNameHeader);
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

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    /**
     * Opens the add-to-watchlist dialog on the selected keys. Keys unticked there come back
     * through unselectScrips; after a successful add the mode ends and the report switches to that
     * watchlist.
     */
    private void showScripFilter() {
        WatchlistAdder watchlistAdder = new WatchlistAdder(getActivity());
        watchlistAdder.showAddToDialog(selectedKeys);
        watchlistAdder.setSelectionListener(new WatchlistAdder.SelectionListener() {
            @Override
            public void onItemsSelected(ArrayList<String> keys) {
                unselectScrips(keys);
            }
        });
        watchlistAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
            @Override
            public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
                if (actionMode != null) {
                    actionMode.finish();
                }
                ReportMainFragment.sendReportSelection(watchlistIndex, watchlistName);
            }
        });
    }

    /**
     * Card view clears isAmo and the key directly; list view unchecks the row, and
     * onItemCheckedStateChanged then drops the key. The title shows the remaining count.
     */
    private void unselectScrips(ArrayList<String> keys) {
        for (int i = 0; i < displayedOrders.size(); ++i) {
            if (keys.contains("" + displayedOrders.get(i).scrip3.getExchange().getValue() + displayedOrders.get(i).scrip3.getScripCode())) {
                if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
                    displayedOrders.get(i).isAmo = false;
                    selectedKeys.remove("" + displayedOrders.get(i).scrip3.getExchange().getValue() + displayedOrders.get(i).scrip3.getScripCode());
                } else {
                    listView.setItemChecked(i, false);
                }
            }
        }

        if (selectedKeys.size() > 0) {
            SpannableString s = new SpannableString(selectedKeys.size() + " ITEMS SELECTED");
            s.setSpan(new RelativeSizeSpan(0.8f), 0, s.length(), 0);
            actionMode.setTitle(s);
        }

        refreshAdapter();
    }

    /**
     * Card view only: a queued run is removed, the gate opened and the runnable run at once, so
     * the first request is immediate and later ones follow each second.
     */
    private void startPolling() {
        stopPolling();
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            FeedFetchTask.finished = true;
            if (pollRunnable != null) {
                pollRunnable.run();
            }
        }
    }

    /**
     * Removes the queued run and closes the shared gate, so no tick fetches until startPolling
     * opens it.
     */
    private void stopPolling() {
        if (pollHandler != null && pollRunnable != null) {
            pollHandler.removeCallbacks(pollRunnable);
        }
        FeedFetchTask.finished = false;
    }

    /**
     * The URL is the live feed base followed by the value ByteReader.parseBinary gives for the LTP
     * bit string, '/', the bit string's length, '/', and the keys. The gate stays closed while a
     * request is out; with no rows it reopens so the next tick can try.
     */
    private void subscribeScrips() {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                String bits = FeedBit.getBitValue(FeedBit.ORDER_REPORT_LTP);
                long bitValue = ByteReader.parseBinary(bits);
                int bitSize = bits.length();
                String feedUrl = ServiceUrls.getLiveFeedUrl() + bitValue + "/" + bitSize + "/";

                if (displayedOrders.size() > 0) {
                    feedUrl += scripKeys;
                    FeedFetchTask task = new FeedFetchTask(getActivity());
                    task.setListener(this);
                    task.fetch(feedUrl);
                    LogHelper.logError("abc", "scripsList " + scripKeys);
                    FeedFetchTask.finished = false;
                } else {
                    FeedFetchTask.finished = true;
                }
            } else {
                TradeDialogs.showNoNetworkAlert(getActivity());
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Shows the empty-report view and hides both lists.
     */
    private void showNoRecord() {
        noRecordLayout.setVisibility(View.VISIBLE);
        cardViewLayout.setVisibility(View.GONE);
        listViewLayout.setVisibility(View.GONE);
    }

    /**
     * Used for rows whose scrip is missing.
     */
    private void showNotTradableAlert() {
        new TradeDialogs(getActivity()).showAlertDialog(getActivity(), "Alert", getString(R.string.bond_scrip_not_tradable), "Ok", false);
    }

    /**
     * Open statuses (Pending, PartlyExecuted, Triggered, AfterHour) get the open-order menu and
     * closed ones the executed-order menu; a status in neither group, such as InProcess, shows no
     * menu.
     */
    private void routeOrderAction(OrderDetail2 order, TradeDialogs dialogs, String title, IScrip scrip, byte buyIndex, byte sellIndex) {
        switch (order.status) {
            case Pending:
            case PartlyExecuted:
            case Triggered:
            case AfterHour:
                buildOpenOrderMenu();
                dialogs.showTradeActionList(menuItems, title, scrip, buyIndex, sellIndex, true, false);
                break;
            case Rejected:
            case Cancelled:
            case Expired:
            case ORSPlaced:
            case FullyExecuted:
                buildExecutedOrderMenu();
                dialogs.showTradeActionList(menuItems, title, scrip, buyIndex, sellIndex, true, false);
                break;
        }
    }

    /**
     * Order Details, plus Repeat Order when enabled; setStartIndex carries each item's icon.
     */
    private void buildExecutedOrderMenu() {
        if (menuItems.size() > 0) {
            menuItems.clear();
        }
        StreamSettings detailsItem = new StreamSettings();
        detailsItem.setLabel("Order Details");
        detailsItem.setStartIndex(2131231455);
        menuItems.add(detailsItem);
        if (AppConfig.repeatOrderEnabled) {
            StreamSettings repeatItem = new StreamSettings();
            repeatItem.setLabel("Repeat Order");
            repeatItem.setStartIndex(R.drawable.ic_repeat_order);
            menuItems.add(repeatItem);
        }
    }

    /**
     * Modify, Cancel and Order Details, plus Repeat Order when enabled, added in that order.
     */
    private void buildOpenOrderMenu() {
        if (menuItems.size() > 0) {
            menuItems.clear();
        }
        StreamSettings modifyItem = new StreamSettings();
        modifyItem.setLabel("Modify");
        modifyItem.setStartIndex(R.drawable.ic_modify);
        menuItems.add(modifyItem);
        StreamSettings cancelItem = new StreamSettings();
        cancelItem.setLabel("Cancel");
        cancelItem.setStartIndex(2131231214);
        menuItems.add(cancelItem);
        StreamSettings detailsItem = new StreamSettings();
        detailsItem.setLabel("Order Details");
        detailsItem.setStartIndex(2131231455);
        menuItems.add(detailsItem);
        if (AppConfig.repeatOrderEnabled) {
            StreamSettings repeatItem = new StreamSettings();
            repeatItem.setLabel("Repeat Order");
            repeatItem.setStartIndex(R.drawable.ic_repeat_order);
            menuItems.add(repeatItem);
        }
    }

    /**
     * Starts again from allOrders. After a reload with a stored column, reapplySortClick filters
     * and re-sorts, and the sort path refreshes keys, polling and the adapter; otherwise those
     * steps run here after filtering.
     */
    private void applyFilterAndRefresh() {
        displayedOrders = allOrders;
        if (forceReload && sortFieldIndex != -1) {
            reapplySortClick();
        } else {
            filterByStatus(displayedOrders);
            updateSelectedScripKeys();
            startPolling();
            refreshAdapter();
        }
    }

    /**
     * Keeps rows whose status display label equals statusFilter exactly; "All", in any case, keeps
     * the list as given. It also picks the visible container or empty view but does not redraw the
     * adapters.
     */
    private void filterByStatus(ArrayList<OrderDetail2> orders) {
        AppConfig.FilterPredicate<OrderDetail2> filterPredicate = new AppConfig.FilterPredicate<OrderDetail2>() {
            @Override
            public boolean apply(OrderDetail2 type) {
                String statusString = OrderUtils.getStatusDisplay(getActivity(), type.status.toString()).getSecond();
                return statusString.equals(statusFilter);
            }
        };

        if (statusFilter.equalsIgnoreCase("All")) {
            displayedOrders = orders;
        } else {
            displayedOrders = AppHelper2.getInstance().filter(orders, filterPredicate);
        }

        // noRecordLayout when the report itself is empty, noRecordText when the filter removed
        // every row.
        if (displayedOrders == null || displayedOrders.size() == 0) {
            if (allOrders == null || allOrders.size() == 0) {
                noRecordLayout.setVisibility(View.VISIBLE);
                noRecordText.setVisibility(View.GONE);
            } else {
                noRecordLayout.setVisibility(View.GONE);
                noRecordText.setVisibility(View.VISIBLE);
            }
            cardViewLayout.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.GONE);
            return;
        }

        noRecordLayout.setVisibility(View.GONE);
        noRecordText.setVisibility(View.GONE);
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            cardViewLayout.setVisibility(View.VISIBLE);
            listViewLayout.setVisibility(View.GONE);
        } else {
            cardViewLayout.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Filters when reloading or asked, then replays a tap on the stored column's header so the
     * sort runs through onClick and applySortColumn; because forceReload or sortRequested is set
     * on both call paths, the direction stays. With no stored column nothing is sorted.
     */
    private void reapplySortClick() {
        if (forceReload || sortRequested) {
            filterByStatus(displayedOrders);
        }
        switch (sortFieldIndex) {
            case 0:
                scripNameHeader.performClick();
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
     * Creates and sets the adapter on first use, otherwise just redraws.
     */
    private void notifyListAdapter() {
        if (listAdapter == null) {
            listAdapter = new ListAdapter2(getActivity());
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    private void notifyCardAdapter() {
        if (cardAdapter == null) {
            cardAdapter = new CardAdapter();
            cardRecyclerView.setAdapter(cardAdapter);
        } else {
            cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Expandable list adapter with one group per displayed order and no children; ids are
     * positions and are reported as stable.
     */
    public class ListAdapter2 extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements Comparable {
        private Context context;

        public ListAdapter2(Context context) {
            this.context = context;
        }

        /**
         * Every adapter compares as equal.
         */
        @Override
        public int compareTo(Object other) {
            return 0;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return displayedOrders.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return null;
        }

        /**
         * Groups never expand into rows, as there are no children.
         */
        @Override
        public int getRealChildrenCount(int groupPosition) {
            return 0;
        }

        @Override
        public int getGroupCount() {
            if (displayedOrders == null || displayedOrders.size() <= 0) return 0;
            return displayedOrders.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return displayedOrders.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Reuses row views through GroupViewHolder; columns are rearranged only when a view is
         * first inflated, which is why a column change sets a new adapter. Click listeners are set
         * again on each bind so they use the current position.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            try {
                GroupViewHolder holder;
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (convertView == null) {
                    holder = new GroupViewHolder();
                    convertView = inflater.inflate(R.layout.expandlist_equity_order_report_parent_item, parent, false);
                    holder.orderIdText = convertView.findViewById(R.id.txtorderId);
                    holder.scripNameText = convertView.findViewById(R.id.txtScriptName);
                    holder.expiryText = convertView.findViewById(R.id.txtExpiry);
                    holder.buySellText = convertView.findViewById(R.id.txtBuySell);
                    holder.qtyText = convertView.findViewById(R.id.txtOrdQty);
                    holder.priceText = convertView.findViewById(R.id.txtOrdPrice);
                    holder.statusText = convertView.findViewById(R.id.txtStatus);
                    holder.exeQtyText = convertView.findViewById(R.id.txtExeQty);
                    holder.exePriceText = convertView.findViewById(R.id.txtExePrice);
                    holder.scripNameLayout = convertView.findViewById(R.id.linearLayoutScripName);
                    holder.mainLayout = convertView.findViewById(R.id.mainLinearLayout);
                    holder.statusLayout = convertView.findViewById(R.id.linearLayoutStatus);
                    holder.buySellLayout = convertView.findViewById(R.id.linearLayoutBuySell);
                    holder.qtyLayout = convertView.findViewById(R.id.linearLayoutOrdQty);
                    holder.priceLayout = convertView.findViewById(R.id.linearLayoutOrdPrice);
                    holder.selectCheckBox = convertView.findViewById(R.id.cancelAllCB);

                    if (columnsCustomized) {
                        populateRowColumns(holder);
                    }
                    convertView.setTag(holder);
                } else {
                    holder = (GroupViewHolder) convertView.getTag();
                }

                if (displayedOrders.get(groupPosition).scrip3 != null) {
                    holder.scripNameText.setText(displayedOrders.get(groupPosition).scrip3.getSymbol());
                    OptionType optionType = ((DerivativesScripInfo) displayedOrders.get(groupPosition).scrip3).getOptionType();
                    String dateStr = AppHelper2.getInstance().formatDate(((DerivativesScripInfo) displayedOrders.get(groupPosition).scrip3).getExpiryTime(), "dd-MMM-yyyy");
                    // Options (type other than XX) show expiry date, type and premium to two
                    // places; other derivatives show only the date.
                    String expiryStr = optionType != OptionType.XX ? dateStr + " " + optionType.toString() + " " + ViewUtils2.formatFloat(((DerivativesScripInfo) displayedOrders.get(groupPosition).scrip3).getPremium(), 2) : dateStr;

                    holder.expiryText.setText(expiryStr);
                    String exchangeStr = Exchanges.getExchangeString(displayedOrders.get(groupPosition).scrip3.getExchange().getValue(), false);
                    // Exchange name in its exchange color, then " | " and the client id.
                    Spannable spannable = new SpannableString(exchangeStr + " | " + displayedOrders.get(groupPosition).clientId);
                    spannable.setSpan(new ForegroundColorSpan(AppHelper2.getInstance().getExchangeColor(displayedOrders.get(groupPosition).scrip3.getExchange().getValue(), getContext())), 0, exchangeStr.length(), 512);
                    holder.orderIdText.setText(spannable);
                }

                holder.qtyText.setText(String.valueOf(displayedOrders.get(groupPosition).quantity2));
                holder.expiryText.setVisibility(View.VISIBLE);
                float orderPrice = displayedOrders.get(groupPosition).price2;
                float exePrice = displayedOrders.get(groupPosition).triggerPrice;
                float avgPrice = displayedOrders.get(groupPosition).avgPrice;

                // Average price when above zero, order price otherwise.
                if (avgPrice > 0) {
                    holder.priceText.setText(ViewUtils2.formatFloat(avgPrice, 2));
                } else {
                    holder.priceText.setText(ViewUtils2.formatFloat(orderPrice, 2));
                }

                holder.buySellText.setText((CharSequence) OrderUtils.getActionLabels(displayedOrders.get(groupPosition).transactionType, displayedOrders.get(groupPosition).productType).second);
                String status = displayedOrders.get(groupPosition).status.toString();
                TripleHolder<OrderStatus, String, Integer> statusDisplay = OrderUtils.getStatusDisplay(getActivity(), status);

                holder.statusText.setText(statusDisplay.getSecond());
                holder.statusText.setTextColor(statusDisplay.getThird());
                holder.exeQtyText.setText(String.valueOf(displayedOrders.get(groupPosition).triggerQty));
                holder.exePriceText.setText(ViewUtils2.formatFloat(exePrice, 2));

                // Checkboxes show only in cancel-all, ticked from isCover; outside it they are
                // hidden and unchecked so recycled views carry no stale tick.
                if (inSelectionMode) {
                    holder.selectCheckBox.setVisibility(View.VISIBLE);
                    holder.selectCheckBox.setChecked(displayedOrders.get(groupPosition).isCover);
                } else {
                    holder.selectCheckBox.setVisibility(View.GONE);
                    holder.selectCheckBox.setChecked(false);
                }

                holder.selectCheckBox.setOnClickListener(view -> onCheckClicked(groupPosition, view));
                // Scrip area tap: ticks the row in cancel-all, checks or unchecks it in
                // multi-select with the one-per-scrip rule, and otherwise opens the action menu.
                holder.scripNameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (displayedOrders.get(groupPosition).scrip3 != null) {
                            if (inSelectionMode) {
                                toggleOrderSelection(displayedOrders.get(groupPosition));
                            } else if (multiSelectActive) {
                                if (displayedOrders.get(groupPosition).isAmo) {
                                    listView.setItemChecked(groupPosition, false);
                                } else if (!selectedKeys.containsKey("" + displayedOrders.get(groupPosition).scrip3.getExchange().getValue() + displayedOrders.get(groupPosition).scrip3.getScripCode())) {
                                    listView.setItemChecked(groupPosition, true);
                                } else {
                                    AppHelper2.getInstance().showToast(getActivity(), context.getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
                                }
                            } else {
                                onOrderClicked((OrderDetail2) getGroup(groupPosition));
                            }
                        }
                    }
                });

                // Status tap follows the same rules but opens order details outside the modes.
                holder.statusText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (displayedOrders.get(groupPosition).scrip3 != null) {
                            if (inSelectionMode) {
                                toggleOrderSelection(displayedOrders.get(groupPosition));
                            } else if (multiSelectActive) {
                                if (displayedOrders.get(groupPosition).isAmo) {
                                    listView.setItemChecked(groupPosition, false);
                                } else if (!selectedKeys.containsKey("" + displayedOrders.get(groupPosition).scrip3.getExchange().getValue() + displayedOrders.get(groupPosition).scrip3.getScripCode())) {
                                    listView.setItemChecked(groupPosition, true);
                                } else {
                                    AppHelper2.getInstance().showToast(getActivity(), context.getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
                                }
                            } else {
                                openOrderDetail((OrderDetail2) getGroup(groupPosition));
                            }
                        }
                    }
                });

                // Green when the transaction type name starts with "B", red otherwise.
                if (displayedOrders.get(groupPosition).transactionType.toString().startsWith("B")) {
                    holder.buySellText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.mountain_meadow, null));
                } else {
                    holder.buySellText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
                }

                // Rows selected in multi-select are highlighted; other rows alternate two shades,
                // darker ones under theme 1.
                if (multiSelectActive && displayedOrders.get(groupPosition).isAmo) {
                    if (ThemeManager.currentTheme == 1) {
                        convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.blackCobra));
                    } else {
                        convertView.setBackgroundColor(Color.LTGRAY);
                    }
                } else if (ThemeManager.currentTheme == 1) {
                    if (groupPosition % 2 == 0) {
                        convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), com.cynolin.uao.R.color.black, null));
                    } else {
                        convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black3, null));
                    }
                } else if (groupPosition % 2 == 0) {
                    convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.offWhite2, null));
                } else {
                    convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                }

            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
            return convertView;
        }

        private void onCheckClicked(int position, View clickedView) {
            toggleOrderSelection(displayedOrders.get(position));
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * View references looked up once per inflated row.
         */
        private class GroupViewHolder {
            AutoScrollableTextView orderIdText;
            AutoScrollableTextView scripNameText;
            TextView expiryText;
            TextView buySellText;
            TextView qtyText;
            TextView priceText;
            TextView statusText;
            FontTextView exeQtyText;
            FontTextView exePriceText;
            LinearLayout mainLayout;
            LinearLayout scripNameLayout;
            LinearLayout statusLayout;
            LinearLayout buySellLayout;
            LinearLayout qtyLayout;
            LinearLayout priceLayout;
            CheckBox selectCheckBox;
        }
    }

    /**
     * Re-adds a row's column blocks in the same order and selection that rebuildHeaderLayout uses
     * for the header, so columns line up with their titles.
     */
    private void populateRowColumns(ListAdapter2.GroupViewHolder holder) {
        holder.mainLayout.removeAllViews();
        for (int i = 0; i < columnHeaders.size(); ++i) {
            if (columnHeaders.get(i).selected) {
                switch (columnHeaders.get(i).position) {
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
                        holder.mainLayout.addView(holder.qtyLayout);
                        break;
                    case 4:
                        holder.mainLayout.addView(holder.priceLayout);
                        break;
                }
            }
        }
        holder.mainLayout.invalidate();
    }

    /**
     * Card adapter over displayedOrders; the live price fields are filled by the feed poll through
     * onFeedLoaded.
     */
    public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

        /**
         * View references looked up once per card; a lookup failure is logged.
         */
        public class CardViewHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            TextView scripNameText;
            TextView expiryText;
            TextView exchangeText;
            TextView ltpText;
            TextView ltpChangeText;
            TextView strikeText;
            TextView qtyText;
            TextView priceText;
            TextView buySellText;
            TextView statusText;
            RelativeLayout moreViewLayout;
            LinearLayout moreLessLayout;
            CheckBox selectCheckBox;

            public CardViewHolder(View view) {
                super(view);
                try {
                    cardView = view.findViewById(R.id.card_view);
                    scripNameText = view.findViewById(R.id.tvScripName);
                    expiryText = view.findViewById(R.id.tvExpiryDate);
                    exchangeText = view.findViewById(R.id.tvExchange);
                    qtyText = view.findViewById(R.id.tvOrdQntExecQnt);
                    priceText = view.findViewById(R.id.tvOrdPriceExePrice);
                    buySellText = view.findViewById(R.id.tvBuySellValue);
                    strikeText = view.findViewById(R.id.tvStrikePrice);
                    ltpText = view.findViewById(R.id.tvLtp);
                    ltpChangeText = view.findViewById(R.id.tvLtpChange);
                    statusText = view.findViewById(R.id.tvStatusValue);
                    moreViewLayout = view.findViewById(R.id.llMoreView);
                    moreLessLayout = view.findViewById(R.id.llMoreLess);
                    selectCheckBox = view.findViewById(R.id.cancelAllCB);
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        }

        private void onOrderCheckClicked(OrderDetail2 order, View clickedView) {
            toggleOrderSelection(order);
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_orderbook_cardview, parent, false);
            return new CardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CardViewHolder holder, int position) {
            try {
                OrderDetail2 order = displayedOrders.get(position);
                // Currency segment prices show 4 decimals, others 2.
                int decimalPlaces = order.scrip3 != null && order.scrip3.getPriceData() == ExchangeSegment.CURRENCY ? 4 : 2;

                if (order.scrip3 != null) {
                    holder.scripNameText.setText(order.scrip3.getSymbol());
                    String exchangeString = Exchanges.getOrderString(order.scrip3.getExchange().getValue());
                    OptionType optionType = ((DerivativesScripInfo) order.scrip3).getOptionType();
                    String dateStr = AppHelper2.getInstance().formatDate(((DerivativesScripInfo) order.scrip3).getExpiryTime(), "dd-MMM-yyyy");

                    // CE and PE options show type and premium as the strike and prefix the
                    // exchange with " | "; other scrips show the exchange alone.
                    if (optionType == OptionType.CE || optionType == OptionType.PE) {
                        holder.strikeText.setText(optionType + " " + ViewUtils2.formatFloat(((DerivativesScripInfo) order.scrip3).getPremium(), 2));
                        holder.exchangeText.setText(" | " + exchangeString);
                    } else {
                        holder.strikeText.setText("");
                        holder.exchangeText.setText(exchangeString);
                    }

                    holder.expiryText.setText(dateStr);
                    holder.expiryText.setVisibility(View.VISIBLE);
                    holder.ltpText.setText(ViewUtils2.formatString(String.valueOf(order.currentPrice), decimalPlaces));
                    // setPriceChangeColor gets the previous and current price to color the LTP
                    // text.
                    AppHelper2.getInstance().setPriceChangeColor(holder.itemView.getContext(), order.currentPriceText, order.prevPrice, order.currentPrice, order.scrip3.getExchange().getValue(), holder.ltpText, false);
                    holder.ltpChangeText.setText(order.changeText);

                    // A color of -1 leaves the change text's current color.
                    if (order.changeColor != -1) {
                        holder.ltpChangeText.setTextColor(order.changeColor);
                    }
                }

                holder.buySellText.setText((CharSequence) OrderUtils.getActionLabels(order.transactionType, order.productType).first);

                if (order.transactionType == OrderSide.BUY) {
                    holder.buySellText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.mountain_meadow, null));
                } else {
                    holder.buySellText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
                }

                String statusText;
                // Three statuses get fixed labels and colors; all others use
                // OrderUtils.getStatusDisplay.
                if (order.status == OrderStatus.FullyExecuted) {
                    statusText = "Fully Executed";
                    holder.statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.mountain_meadow));
                } else if (order.status == OrderStatus.PartlyExecuted) {
                    statusText = "Partly Executed";
                    holder.statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.statuscolor));
                } else if (order.status == OrderStatus.InProcess) {
                    statusText = "In Process";
                    holder.statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.statuscolor));
                } else {
                    TripleHolder<OrderStatus, String, Integer> statusDisplay = OrderUtils.getStatusDisplay(getActivity(), order.status.toString());
                    statusText = statusDisplay.getSecond();
                    holder.statusText.setTextColor(statusDisplay.getThird());
                }

                holder.statusText.setText(statusText);
                // Shown as ordered / triggerQty, such as "100 / 40".
                holder.qtyText.setText(order.quantity2 + " / " + order.triggerQty);

                // With an average price both values show 4 decimals; otherwise order price and
                // trigger price show 2.
                if (order.avgPrice > 0) {
                    holder.priceText.setText(ViewUtils2.formatFloat(order.avgPrice, 4) + " / " + ViewUtils2.formatFloat(order.triggerPrice, 4));
                } else {
                    holder.priceText.setText(ViewUtils2.formatFloat(order.price2, 2) + " / " + ViewUtils2.formatFloat(order.triggerPrice, 2));
                }

                // Highlight only for rows selected in multi-select; other cards use the theme card
                // color.
                if (!multiSelectActive || !order.isAmo) {
                    int themeColor = AppConfig.getInstance().getThemeColor(getActivity(), R.attr.cardStyle);
                    holder.cardView.setCardBackgroundColor(themeColor);
                } else {
                    if (ThemeManager.currentTheme == 1) {
                        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blackCobra));
                    } else {
                        holder.cardView.setCardBackgroundColor(Color.LTGRAY);
                    }
                }

                if (inSelectionMode) {
                    holder.selectCheckBox.setVisibility(View.VISIBLE);
                    holder.selectCheckBox.setChecked(order.isCover);
                } else {
                    holder.selectCheckBox.setVisibility(View.GONE);
                }

                holder.selectCheckBox.setOnClickListener(view -> onOrderCheckClicked(order, view));
                // Tap: multi-select toggles by position, cancel-all ticks the order, otherwise the
                // action menu opens.
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (multiSelectActive) {
                            toggleItemSelection(position);
                        } else if (inSelectionMode) {
                            toggleOrderSelection(order);
                        } else {
                            onOrderClicked(order);
                        }
                    }
                });

                // Long-press starts multi-select with the fragment as callback when no action mode
                // is open; the press is consumed either way.
                holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!inSelectionMode && !multiSelectActive) {
                            AppCompatActivity activity = (AppCompatActivity) v.getContext();
                            activity.startActionMode(CommodityOrderBookFragment.this);
                        }
                        return true;
                    }
                });

                // Status tap: cancel-all ticks, multi-select toggles, otherwise order details
                // open.
                holder.statusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (inSelectionMode) {
                            toggleOrderSelection(order);
                        } else if (multiSelectActive) {
                            toggleItemSelection(position);
                        } else {
                            openOrderDetail(order);
                        }
                    }
                });

                // The expandable extras are hidden on every bind.
                holder.moreLessLayout.setVisibility(View.GONE);
                holder.moreViewLayout.setVisibility(View.GONE);
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
        }

        @Override
        public int getItemCount() {
            if (displayedOrders == null || displayedOrders.size() == 0) return 0;
            return displayedOrders.size();
        }
    }

}
