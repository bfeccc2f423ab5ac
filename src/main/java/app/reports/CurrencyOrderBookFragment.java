/*
 * Shows the currency order book returned by ReportTask either as ExpandableListView groups
 * (OrderGroupAdapter) or as RecyclerView cards (OrderCardAdapter), chosen by
 * ReportMainFragment.viewType. onList keeps the full result in allOrders and sorts it, and
 * reloadAfterFilter narrows it by statusFilter into displayedOrders. Both adapters, the selection
 * code and the sort code read displayedOrders by position. Websocket broadcasts trigger silent
 * refetches, throttled through reportRefreshPending, reportRefreshQueued and the 200 ms
 * refreshTask. Cancel-all validates the session, checks market status for each exchange, asks for
 * confirmation, then sends one cancel request per checked order, each started from the previous
 * onOrderAction callback.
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

import app.callbacks.ActionListener;
import app.callbacks.ToggleListener;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.codec.TripleHolder;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.enums.ExchangeSegment;
import app.feed.MarketWatchUpdateListener;
import app.feed2.FeedFetchTask;
import app.feed2.ReportTask;
import app.model.OrderBook;
import app.model.OrderRecord;
import app.order2.OrderAction;
import app.order2.OrderCallback;
import app.order2.OrderFactory;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderUtils;
import app.order2.ProductType;
import app.order2.Validity;
import app.orderconfirm.OrderConfirmationFragment;
import app.process.OrderModelUpdater;
import app.service.AppHelper2;
import app.sort.ListSorter;
import app.sort.SortListener;
import app.trading.ServiceUrls;
import app.trading.WatchlistAdder;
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
import feedback.FeedbackUiState;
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
import java.util.Set;

/**
 * Currency order book shown either as an expandable list or as cards. It has two separate
 * multi-select modes. The fragment's own ActionMode (selectionMode, currentActionMode, isNew
 * flags, selectedKeys) picks scrips to add to a watchlist. The cancel-all ActionMode started in
 * onCancelAllClicked (inActionMode, actionMode, isAmo flags, selectedCount) cancels open orders
 * one request at a time. Live prices are polled once a second, and only while the card view is
 * showing.
 */
public class CurrencyOrderBookFragment extends Fragment implements ReportTask.ReportCallback<OrderBook>,
        AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.MultiChoiceModeListener,
        FeedFetchTask.FeedListener, ActionListener, ExchangeDataTask.Callback, SortListener, OrderCallback {

    private ImageView scripIconView;
    private ImageView statusIconView;
    private ImageView buySellIconView;
    private ImageView qtyIconView;
    private LinearLayout listLayout;
    private LinearLayout cardLayout;
    private LinearLayout reportLayout;
    private ScrollView noRecordLayout;
    private TextView noRecordText;
    private RecyclerView recyclerView;
    private LinearLayout headerQtyLayout;
    private LinearLayout headerPriceLayout;
    private LinearLayout headerBuySellLayout;
    private LinearLayout headerStatusLayout;
    private ToggleListener parentCallback;
    private LinearLayout headerScripLayout;
    private LinearLayout headerLayout;
    /**
     * Scratch list for the order action dialog. buildPendingOrderMenu and buildCompletedOrderMenu
     * clear and refill it just before showTradeActionList shows it, so it holds the entries for
     * the most recently tapped order. The labels put here must match the strings that
     * OrderMenuListener switches on.
     */
    private final ArrayList<StreamSettings> menuItems = new ArrayList<>();
    private Dialog progressDialog;
    /**
     * Checked rows gathered by collectSelectedExchanges, in display order. cancelNextOrder indexes
     * it with processedCount, so its order decides the order in which the cancel requests go out.
     */
    private ArrayList<OrderBook> selectedOrders;
    /**
     * Full, unfiltered result of the last onList, sorted by column 10 in order 1 there.
     * reloadAfterFilter and onSortError reset displayedOrders to this list before filtering again.
     */
    private ArrayList<OrderBook> allOrders;
    /**
     * Rows currently shown; every adapter position and selection index refers to this list. When
     * statusFilter is "All", filterOrders assigns allOrders itself, so an in-place sort here
     * reorders allOrders too.
     */
    private ArrayList<OrderBook> displayedOrders;
    /**
     * Column configuration loaded or built in setupFab. Each model's position (0 to 4) picks a
     * header and row cell, its selected flag decides whether that column is shown, and the list
     * order decides where it appears.
     */
    private ArrayList<MarketWatchHeaderModel> headerModels;
    private CustomSwipeRefresh swipeRefresh;
    private ExpandableListView expandableListView;
    private TextView selectAllView, cancelAllButton, progressMessageView;
    private boolean selectionMode;
    /**
     * True once a saved column list exists or the user changes columns. getGroupView then
     * rearranges row cells through addGroupHeaderViews, but only when it inflates a new row view.
     */
    private boolean headersCustomized;
    private OrderGroupAdapter groupAdapter = null;
    /**
     * Scrips picked for adding to a watchlist. The key and the value are the same string: the
     * exchange value followed by scrip.getQuantity(), for example exchange 3 and 500 give "3500".
     * A second order for the same scrip therefore maps to the same key.
     */
    private final Map<String, String> selectedKeys = new HashMap<>();
    /**
     * actionMode belongs to the cancel-all mode started in onCancelAllClicked(). currentActionMode
     * belongs to the add-to-watchlist mode, whose callbacks are this fragment's own ActionMode
     * methods.
     */
    private ActionMode actionMode, currentActionMode;
    private FloatingActionMenu fabMenu;
    private ReviewCallback reportListener;
    /**
     * mainHandler runs the one-second feed loop periodicRefreshTask; refreshHandler runs the 200
     * ms report throttle refreshTask. Keeping two handlers lets each be cancelled without
     * affecting the other.
     */
    private Handler mainHandler, refreshHandler;
    private OrderCardAdapter cardAdapter;
    /**
     * -1 means no column sort has been chosen; 0 to 3 are the scrip, status, buy/sell and quantity
     * headers. reloadAfterFilter only re-sorts when this is not -1.
     */
    private int sortColumn = -1;
    /**
     * Current direction, 1 or 0. A header tap flips it in applySortIcon unless forceReload or
     * filterChanged is set, in which case it is kept as it is.
     */
    private int sortOrder = 1;
    /**
     * Number of open orders after countSelectableOrders narrows the rows; Select All copies it
     * into selectedCount.
     */
    private int selectableCount;
    /**
     * Rows currently checked in cancel-all mode (isAmo true). It is the target count for the
     * progress bar, for cancelNextOrder and for onOrderAction's completion test.
     */
    private int selectedCount;
    /**
     * Cancel replies received so far in the current bulk run; reset to 0 by startCancelAll.
     */
    private int processedCount;
    /**
     * Exchange whose market status is being checked; saveExchangeStatus files the returned code
     * under this value.
     */
    private int exchangeValue;
    private ProgressBar progressBar;
    /**
     * Status label chosen in the filter screen. "All", compared case-insensitively, disables
     * filtering; any other value is matched exactly against the display label from
     * OrderUtils.getStatusDisplay.
     */
    private String statusFilter = "All";
    /**
     * Re-entry guard for the Cancel button. Every path that ends the flow without starting cancels
     * resets it, and so does onDestroyActionMode.
     */
    private boolean cancelInProgress;
    /**
     * Cleared by any failed cancel reply; picks the summary text shown once all replies are in.
     */
    private boolean allCancelsSucceeded = true;
    /**
     * Set by a filter or sort-screen choice so the next applySortIcon keeps sortOrder instead of
     * flipping it; applySortIcon clears it.
     */
    private boolean filterChanged;
    /**
     * Set before a reload (swipe, broadcast, result dialog) so reloadAfterFilter re-sorts by
     * sortColumn and applySortIcon keeps the direction; applySortIcon clears it.
     */
    private boolean forceReload;
    /**
     * True while the first of two exchanges is awaiting its market status. It tells
     * onResult(short) to go on and check the second exchange instead of confirming straight away.
     */
    private boolean exchangeCheckPending = false;
    private boolean inActionMode;
    /**
     * Set by onDestroy just before it finishes the cancel-all mode, so onDestroyActionMode skips
     * restoring the list and parent for a fragment that is going away.
     */
    private boolean actionModeClosing;
    /**
     * Comma-joined scrip keys of the visible rows, built by updateSelectedScripKeys and appended
     * to the feed URL in subscribeScrips. An empty value stops periodicRefreshTask from sending
     * requests.
     */
    private String scripKeyList = "";
    /**
     * First and last visible card positions; onCreateView seeds it with (0, 10) until the
     * RecyclerView reports real values.
     */
    private Pair<Integer, Integer> visibleRange;
    /**
     * reportRefreshPending is true from a broadcast-driven fetch until refreshTask next runs. A
     * broadcast that arrives meanwhile sets reportRefreshQueued instead of fetching again.
     */
    boolean reportRefreshPending;
    boolean reportRefreshQueued;
    /**
     * Lets onScrolled take the visible range once, on the first layout pass, before any idle
     * scroll state arrives.
     */
    boolean firstScrollPending = true;

    /** Logs a switch between list and card view. */
    private void trackViewToggle(String type) {
        // Analytics failures are logged and swallowed, so a view switch is not interrupted by
        // them.
        try {
            FirebaseTracker.getInstance(getActivity()).logScreenEvent(
                    new FirebaseTracker.Event("CURRENCY", "order_book", type));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Closes with animation and clears the app-wide fabMenuOpen flag, mirroring the toggle
     * listener in setupFab; it does nothing when the menu is already closed.
     */
    private void closeFabMenu() {
        if (fabMenu.isOpened()) {
            fabMenu.close(true);
            MyApplication.getInstance().fabMenuOpen = false;
        }
    }
    /**
     * An order counts as cancellable exactly when OrderModelUpdater reports it as open; the same
     * test decides whether cancel-all mode may start at all.
     */
    private static boolean isCancellable(OrderModelUpdater mgr, OrderBook order) {
        return mgr.isOpenOrder(order);
    }
    /**
     * Narrows {@link #displayedOrders} to the cancellable orders and stores their count
     * in {@link #selectableCount}. Called when the cancel-all mode starts.
     */
    private void countSelectableOrders() {
        selectableCount = 0;

        OrderModelUpdater manager = new OrderModelUpdater();
        // Replaces displayedOrders with a filtered list, so while cancel-all mode is on only open
        // orders are shown. For example, 10 rows with 4 open leave 4 rows and a selectableCount of
        // 4. onDestroyActionMode brings the full list back through reloadAfterFilter.
        displayedOrders = AppHelper2.getInstance().filter(
                displayedOrders,
                new AppConfig.FilterPredicate<OrderBook>() {
                    @Override
                    public boolean apply(OrderBook item) {
                        return isCancellable(manager, item);
                    }
                });

        selectableCount = displayedOrders.size();
    }
    /**
     * Requests the currency order report.
     *
     * @param refreshType 0 shows the progress overlay while loading; 1 refreshes silently.
     */
    private void fetchOrderReport(int refreshType) {
        try {
            // Without a connection no request is built; the user gets the no-network alert
            // instead.
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                OrderRecord record = new OrderRecord();
                record.symbol = UserSession.getInstance().loginId;

                // A customer id of "N/A" leaves sequence unset. Any other value goes through
                // Long.parseLong, and a non-numeric one throws NumberFormatException; the outer
                // catch logs it and no request is sent.
                if (!UserSession.getInstance().customerId.equals("N/A")) {
                    record.sequence = Long.parseLong(UserSession.getInstance().customerId);
                }
                record.flags = (short) Exchanges.RN.getValue();
                record.segment = 903;
                record.tradingSymbol = "CURRENCY";

                // The report's bit string from FeedBit is sent twice: the value
                // ByteConverter.parseBinary returns for it goes into timestamp, and its character
                // count goes into status, so a 12-character string gives status 12.
                String bitPacked = FeedBit.getBitValue(FeedBit.CU_ORDER_REPORT);
                long parsedBits = ByteConverter.parseBinary(bitPacked);
                int bitLength = bitPacked.length();
                record.timestamp = parsedBits;
                record.status = bitLength;

                ReportTask task = new ReportTask(getActivity(), record);
                task.setCallback(this);
                // Mode 0 hides any overlay already showing before showing a new one, so only one
                // is up at a time. Mode 1, used by broadcasts and refreshTask, reloads without an
                // overlay.
                if (refreshType == 0) {
                    if (AppHelper2.getInstance().isProgressShowing())
                        AppHelper2.getInstance().hideProgress();
                    AppHelper2.getInstance().showProgress(getActivity(),true);
                }
                // The reply arrives through the callback set with setCallback(this). onList
                // receives the rows and hides the overlay shown above.
                task.start3("https://mobile.example/service/report/appReport");

            } else {
                TradeDialogs.showNoNetworkAlert(getActivity());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private ArrayList<Exchanges> selectedExchanges;

    private void collectSelectedExchanges() {
        // Both lists are rebuilt on each call, so a cancelled prompt leaves nothing from an
        // earlier attempt.
        selectedExchanges = new ArrayList<>();
        Set<Exchanges> seenSegments = new HashSet<>();
        selectedOrders = new ArrayList<>();

        for (OrderBook order : displayedOrders) {
            if (!order.isAmo) continue;   // only checked items

            // A HashSet keeps one entry per exchange, so two checked orders on the same exchange
            // cause a single market-status check. Rows without a scrip are still cancelled but add
            // no exchange.
            if (order.scrip != null) seenSegments.add(order.scrip.getExchange());
            selectedOrders.add(order);
        }
        // The set's iteration order decides which exchange showCancelAllPrompt checks first.
        for (Exchanges seg : seenSegments) {
            selectedExchanges.add(seg);
        }
    }

    final void handleOrderCancel(OrderBook order) {
        try {
            // Builds a CANCEL request from the row. An order type, remarks value or status that
            // Validity.valueOf or the constructor rejects throws; the catch logs and reports it
            // and nothing opens.
            OrderDetail oldOrderObj = new OrderDetail(order.scrip4,
                    order.orderType3,
                    OrderAction.CANCEL,
                    order.transactionType,
                    ProductType.NORMAL,
                    Validity.valueOf(order.remarks3),
                    order.status);
            oldOrderObj.orderState = OrderStatus.None;
            oldOrderObj.orderSubState = OrderStatus.None;
            oldOrderObj.orderType = OrderUtils.parseActionType(order.transactionType.toString());
            oldOrderObj.averagePrice = order.price3;
            oldOrderObj.triggerPrice = order.avgPrice;
            oldOrderObj.stopPrice = order.triggerPrice;
            oldOrderObj.filledQuantity= order.quantity3;

            // Any status whose name contains "PART" (case-insensitive) sends only the unfilled
            // part. For example, quantity3 100 with triggerQty 40 sets filledQuantity to 60;
            // otherwise the full 100 is sent unless the detail's productType is Pending.
            if (order.status.toString().toUpperCase(Locale.US).contains("PART")) {
                oldOrderObj.filledQuantity = order.quantity3 - order.triggerQty;
            }else if (oldOrderObj.productType == OrderStatus.Pending) {
                oldOrderObj.filledQuantity = order.quantity3-order.triggerQty;
            }

            oldOrderObj.pendingQuantity = order.triggerQty;
            oldOrderObj.disclosedQuantity = order.lastQty;
            oldOrderObj.symbol = order.orderId3;
            oldOrderObj.priceType = Validity.valueOf(order.remarks3);
            oldOrderObj.quantity = order.orderTime;


            oldOrderObj.priceText = order.clientId;
            oldOrderObj.exchange = OrderAction.CANCEL;

            // OrderFactory turns the detail into the IEquityOrder that the confirmation screen
            // receives as the "OrderObj" parcelable.
            IEquityOrder orderObj = OrderFactory.getInstance().createOrderFromDetail(getActivity(), oldOrderObj);

            // An inactive account gets the dormant-KYC dialog instead of the confirmation screen;
            // the dialog is skipped when the fragment is detached.
            if(AppConfig.getInstance().isAccountActive()){
                Bundle args = new Bundle();
                Fragment fragment = new OrderConfirmationFragment();
                args.putParcelable("OrderObj", orderObj);
                fragment.setArguments(args);
                replaceFragment(fragment);

            }else{
                if(getActivity()!=null)
                    new DialogBoxes(getActivity()).showDormantKyc(getActivity());
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("handleOrderCancel", "Error", e, "CurrencyOrderReportFragment");
        }
    }

    /**
     * Opens the order detail screen, or the dormant-account dialog when the account is inactive.
     */
    final void openOrderDetails(OrderBook order) {
        // A remarks value that is not a Validity name, or a scrip that is not a
        // DerivativesScripInfo, throws; the error is logged and nothing opens.
        try {
            // Every field here comes straight from the row. Unlike the modify and cancel paths,
            // productType receives the raw status and filledQuantity is not reduced for partly
            // executed orders.
            OrderDetail newOrder = new OrderDetail(order.scrip4, order.orderType3,
                    OrderAction.None, order.transactionType, ProductType.NORMAL,
                    Validity.valueOf(order.remarks3),
                    order.status);
            newOrder.orderState = OrderStatus.None;
            newOrder.orderSubState = OrderStatus.None;
            newOrder.remarks = order.tradeDate;
            newOrder.orderTimestamp = order.disclosedQty;
            newOrder.disclosedQuantity = order.lastQty;
            newOrder.averagePrice = order.price3;
            newOrder.filledQuantity = order.quantity3;
            newOrder.triggerPrice = order.avgPrice;
            newOrder.stopPrice = order.triggerPrice;
            newOrder.orderPrice = ((DerivativesScripInfo) order.scrip4).getPremium();
            newOrder.pendingQuantity = order.triggerQty;
            newOrder.priceType = Validity.valueOf(order.remarks3);
            newOrder.quantity = order.orderTime;
            newOrder.symbol = order.orderId3;
            newOrder.statusMessage = order.exchangeOrderId;
            newOrder.priceText = order.clientId;
            newOrder.productType = order.status;

            if (AppConfig.getInstance().isAccountActive()) {
                Bundle args = new Bundle();
                // replaceFragment adds the detail screen above this one and puts it on the back
                // stack, so Back returns to the order book with its state intact.
                Fragment fragment = new OrderDetailFragment();
                args.putParcelable("OrderDetail", newOrder);
                fragment.setArguments(args);
                replaceFragment(fragment);

            } else {

                if (getActivity() != null)
                    new DialogBoxes(getActivity()).showDormantKyc(getActivity());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Opens the order modify screen ({@link com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity}).
     */
    final void handleOrderModify(OrderBook order) {
        try {

            // The direction is rebuilt from the transaction type's name through
            // OrderUtils.parseActionType rather than passed as is.
            OrderDetail oldOrderObj = new OrderDetail(order.scrip4,
                    order.orderType3,
                    OrderAction.MODIFY,
                    OrderUtils.parseActionType(order.transactionType.toString()),
                    ProductType.NORMAL,
                    Validity.valueOf(order.remarks3),
                    order.status);
            oldOrderObj.orderState = OrderStatus.None;
            oldOrderObj.orderSubState = OrderStatus.None;
            oldOrderObj.averagePrice = order.price3;
            oldOrderObj.triggerPrice = order.avgPrice;
            oldOrderObj.stopPrice = order.triggerPrice;
            oldOrderObj.filledQuantity = order.quantity3;
            // Same filled-quantity rule as cancel.
            if (order.status.toString().toUpperCase(Locale.US).contains("PART")) {
                oldOrderObj.filledQuantity = order.quantity3 - order.triggerQty;
            }

            oldOrderObj.disclosedQuantity = order.lastQty;
            oldOrderObj.symbol = order.orderId3;
            oldOrderObj.series= String.valueOf(order.platform);
            oldOrderObj.pendingQuantity = order.triggerQty;
            // The scrip is cast to DerivativesScripInfo for expiry and premium; any other scrip
            // type throws, and the catch logs and reports it, so the modify screen does not open.
            oldOrderObj.clientOrderId = String.valueOf(((DerivativesScripInfo) order.scrip4).getExpiryTime());
            oldOrderObj.orderPrice = ((DerivativesScripInfo) order.scrip4).getPremium();
            oldOrderObj.priceText = order.clientId;

            if(AppConfig.getInstance().isAccountActive()) {
                // Modify runs in OrderMainActivity, which receives the whole detail as the
                // "OrderDetail" extra.
                Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                intent.putExtra("OrderDetail", oldOrderObj);
                startActivity(intent);

            }else{
                if (getActivity() != null)
                    new DialogBoxes(getActivity()).showDormantKyc(getActivity());
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("handleOrderModifyNew", "Error", e, "CurrencyOrderReportFragment");
        }
    }

    /**
     * Opens a new order prefilled from the given one, when repeat orders are enabled.
     */
    final void repeatOrder(OrderBook order) {
        // With repeat orders disabled nothing happens, and buildPendingOrderMenu and
        // buildCompletedOrderMenu leave the "Repeat Order" entry out as well.
        if (!AppConfig.repeatOrderEnabled) {
            return;
        }

        // A fresh NEW order with validity fixed to GFD. Only price, quantity and trigger price are
        // copied; this method has no try/catch, so a failure here is not caught locally.
        OrderDetail oldOrderObj = new OrderDetail(order.scrip4, order.orderType3, OrderAction.NEW,
                order.transactionType, ProductType.NORMAL, Validity.GFD, OrderStatus.NewOrder);
        oldOrderObj.orderState = OrderStatus.None;
        oldOrderObj.orderSubState = OrderStatus.None;
        oldOrderObj.averagePrice = order.price3;
        // Math.abs makes the prefilled quantity positive even when the stored quantity is
        // negative.
        oldOrderObj.filledQuantity = Math.abs(order.quantity3);
        oldOrderObj.triggerPrice = order.avgPrice;

        Intent intent = new Intent(getActivity(), OrderMainActivity.class);
        intent.putExtra("OrderDetail", oldOrderObj);
        intent.putExtra("isRepeatOrder", true);
        startActivity(intent);
    }

    private void applySortIcon(int colId, int imgId) {
        try {
            // An empty list only resets the icons, but the flags are still cleared and the refresh
            // steps below still run.
            if (displayedOrders == null || displayedOrders.size() <= 0) {
                resetSortIcons();
            } else {
                ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(R.drawable.circle_filter_sort_count);
                // A plain header tap flips direction: with sortOrder 1 the sort switches to 0 and
                // shows icon 1, and the next tap switches back to 1 and shows icon 2. With
                // forceReload or filterChanged set, sortOrder is kept and only the icon is set to
                // match it.
                if (sortOrder == 1) {
                    if (forceReload || filterChanged) {
                        ((ImageView) getActivity().findViewById(imgId)).setImageResource(AppConfig.getInstance().getSortIcon((byte) 2));
                    } else {
                        sortOrder = 0;
                        ((ImageView) getActivity().findViewById(imgId)).setImageResource(AppConfig.getInstance().getSortIcon((byte) 1));
                    }
                } else {
                    if (forceReload || filterChanged) {
                        ((ImageView) getActivity().findViewById(imgId)).setImageResource(AppConfig.getInstance().getSortIcon((byte) 1));
                    } else {
                        sortOrder = 1;
                        ((ImageView) getActivity().findViewById(imgId)).setImageResource(AppConfig.getInstance().getSortIcon((byte) 2));
                    }
                }
                // Sorts in place. When the filter is "All" this list is the same object as
                // allOrders, so the full list is reordered too.
                ListSorter.sortOrders(displayedOrders, colId, sortOrder);
            }
            // Both flags are one-shot: after this call the next header tap flips direction again.
            forceReload = false;
            filterChanged = false;
            refreshList();
            // Row positions have changed, so the visible scrip keys and the feed loop are rebuilt
            // for the new order.
            updateSelectedScripKeys();
            scheduleRefresh();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }
    private void setupFab(View rootView) {
        fabMenu = (FloatingActionMenu) rootView.findViewById(R.id.fab);
        fabMenu.setIconAnimated(false);
        fabMenu.removeAllMenuButtons();
        // Opening the menu turns the main button mountain-meadow green and closing it restores
        // greenFab; both keep MyApplication's fabMenuOpen flag in step.
        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (getActivity() == null) return;
                if (opened) {
                    fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), R.color.mountain_meadow));
                    MyApplication.getInstance().fabMenuOpen = true;
                } else {
                    MyApplication.getInstance().fabMenuOpen = false;
                    fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), R.color.greenFab));
                }
            }
        });
        // While the menu is open any touch on it closes it and is consumed; when it is closed,
        // touches pass through.
        fabMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fabMenu.isOpened()) {
                    fabMenu.close(true);
                    MyApplication.getInstance().fabMenuOpen = false;
                    return true;
                } else {
                    return false;
                }
            }
        });

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Column settings is the only menu button; it opens ReportColumnSettingActivity with the
        // current headerModels and with column hiding turned off.
        FloatingActionButton colorFab = new FloatingActionButton(getActivity());
        colorFab.setLayoutParams(lp);
        colorFab.setLabelText(getActivity().getString(R.string.columnsettings));
        colorFab.setImageResource(R.drawable.settings_fab);
        colorFab.setButtonSize(FloatingActionButton.SIZE_MINI);
        colorFab.setColorNormal(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.orange5));
        colorFab.setAlpha(0.8f);
        fabMenu.addMenuButton(colorFab);

        colorFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                MyApplication.getInstance().fabMenuOpen = false;
                Intent intent = new Intent(getActivity(), ReportColumnSettingActivity.class);
                intent.putExtra("title", "CURRENCY ORDER BOOK");
                intent.putExtra("isColumnHide", false);
                intent.putExtra("columnList", headerModels);
                startActivity(intent);
            }
        });
        ReportColumnSettingActivity reportColumnSettingActivity = new ReportColumnSettingActivity();
        // When this listener reports a new column list, saveHeaderModels stores it and rebuilds
        // the header and the list adapter.
        reportColumnSettingActivity.setListener(new MarketWatchUpdateListener() {
            @Override
            public void onListUpdated(ArrayList<MarketWatchHeaderModel> headerModels, boolean columnUpdated, boolean isColumnHide) {
                saveHeaderModels(headerModels);
            }
        });

        // Columns are stored under "CurrencyOrderHeader". A non-empty saved list marks the layout
        // as customized. Otherwise a default is built from columnOrderBookHeaders, with every
        // column selected, positions 0 to n-1, and every entry but the last expanded; it is saved,
        // so the next launch loads it as customized.
        headerModels = SharedPrefs.getInstance(getContext()).getHeaderList("CurrencyOrderHeader");
        if (headerModels != null && headerModels.size() != 0) {
            headersCustomized = true;
        } else {
            List<String> fullList = Arrays.asList(getActivity().getResources().getStringArray(R.array.columnOrderBookHeaders));
            ArrayList<MarketWatchHeaderModel> accountsHeaders = new ArrayList<>();
            for (int i = 0; i < fullList.size(); i++) {
                MarketWatchHeaderModel model = new MarketWatchHeaderModel();
                model.setLabel(fullList.get(i));
                model.setPosition(i);
                model.setSelected(true);
                if (i != fullList.size() - 1) {
                    model.setExpanded(true);
                }
                accountsHeaders.add(model);
            }
            headerModels = accountsHeaders;
            headersCustomized = false;
            SharedPrefs.getInstance(getContext()).saveHeaderList("CurrencyOrderHeader", headerModels);
        }
        rebuildHeaderViews();
    }

    /**
     * One-time setup of views, listeners, and RecyclerView card adapter.
     */
    private void setupViews(View v) {
        noRecordLayout = (ScrollView) v.findViewById(R.id.noRecordFoundLayout);

        noRecordText = (TextView) v.findViewById(R.id.tvNoRecordFound);

        TextView btnMarketWatch = (TextView) v.findViewById(R.id.btnMarketWatch);
        btnMarketWatch.setOnClickListener(this);

        listLayout = (LinearLayout) v.findViewById(R.id.llListView);
        cardLayout = (LinearLayout) v.findViewById(R.id.llCardView);
        reportLayout = (LinearLayout) v.findViewById(R.id.reportLayout);
        headerLayout = (LinearLayout) v.findViewById(R.id.headerLayout);
        headerScripLayout = (LinearLayout) v.findViewById(R.id.txtScriptName);
        headerBuySellLayout = (LinearLayout) v.findViewById(R.id.textViewHeadBuySell);
        headerStatusLayout = (LinearLayout) v.findViewById(R.id.textViewStatus);
        headerQtyLayout = (LinearLayout) v.findViewById(R.id.textViewHeadQty);
        headerPriceLayout = (LinearLayout) v.findViewById(R.id.txtheadPrice);
        TextView ordId = (TextView) v.findViewById(R.id.txtheaderOrderId);
        // The order-id header is always made visible in this report.
        ordId.setVisibility(View.VISIBLE);

        scripIconView = (ImageView) v.findViewById(R.id.imgScripName);
        statusIconView = (ImageView) v.findViewById(R.id.imgStatus);
        buySellIconView = (ImageView) v.findViewById(R.id.imgBuySell);
        qtyIconView = (ImageView) v.findViewById(R.id.imgOrdQnt);

        recyclerView = (RecyclerView) v.findViewById(R.id.rvCardView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tracks the visible rows so the live feed covers only those scrips.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                // First layout pass: take the initial visible range.
                if (firstScrollPending) {
                    int firstVisible = mLayoutManager.findFirstVisibleItemPosition();
                    int lastVisible = mLayoutManager.findLastVisibleItemPosition();
                    visibleRange = new Pair<>(firstVisible, lastVisible);
                    firstScrollPending = false;
                    updateSelectedScripKeys();
                    scheduleRefresh();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The range is recomputed only when scrolling stops, which avoids rebuilding
                // scripKeyList and restarting the poll on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisible = mLayoutManager.findFirstVisibleItemPosition();
                    int lastVisible = mLayoutManager.findLastVisibleItemPosition();

                    visibleRange = new Pair<Integer, Integer>(firstVisible, lastVisible);
                    updateSelectedScripKeys();
                    scheduleRefresh();
                }
            }
        });
        // Four headers are routed to onClick for sorting; the price header gets no click listener.
        headerScripLayout.setOnClickListener(this);

        headerBuySellLayout.setOnClickListener(this);
        headerStatusLayout.setOnClickListener(this);
        headerQtyLayout.setOnClickListener(this);

        swipeRefresh = (CustomSwipeRefresh) v.findViewById(R.id.pull_to_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once because the overlay from fetchOrderReport(0)
                // shows the progress instead. forceReload keeps the sort column and direction
                // across the reload.
                swipeRefresh.setRefreshing(false);
                forceReload = true;
                // The reload waits for session validation; on failure nothing is fetched.
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE,2,0,true,new AppHelper2.SessionCallback() {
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

        // Column-settings menu.
        setupFab(v);

        // Card view hides the list container, the report header and the FAB; list view shows them
        // and hides the cards.
        if (ViewType.CARDVIEW == ReportMainFragment.viewType) {
            cardLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            reportLayout.setVisibility(View.GONE);
            fabMenu.setVisibility(View.GONE);
        } else {
            cardLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            fabMenu.setVisibility(View.VISIBLE);
            reportLayout.setVisibility(View.VISIBLE);
        }
        resetSortIcons();
        cancelAllButton = (TextView) v.findViewById(R.id.tvCancelAllBtn);
        cancelAllButton.setOnClickListener(view -> onCancelAllClicked(view));

    }
    private void onCancelAllClicked(View view) {
        // cancelInProgress blocks repeated taps until the prompt, the confirmation or the
        // cancel-all mode ends. With nothing checked the guard is released immediately and nothing
        // happens.
        if (cancelInProgress) {
            return;
        }
        cancelInProgress = true;
        if (selectedCount == 0) {
            cancelInProgress = false;
            return;
        }
        showCancelAllPrompt();

    }

    private Runnable periodicRefreshTask = new Runnable() {
        @Override
        public void run() {
            // A new request is sent only after the previous one has finished and there are visible
            // scrip keys; the flag is cleared first so the next tick does not send a second
            // request.
            if (FeedFetchTask.finished) {
                if (!TextUtils.isEmpty(scripKeyList)) {
                    FeedFetchTask.finished = false;
                    if (getActivity() != null) {
                        // While add-to-watchlist selection is on, no feed request is sent.
                        if (!selectionMode)
                            subscribeScrips();
                    } else {
                        // Without an activity the flag is restored, so the next tick can try
                        // again.
                        FeedFetchTask.finished = true;
                    }
                }
            }
            // The task posts itself again every 1000 ms. onDestroy sets the field to null, which
            // ends the loop at the next run.
            if (periodicRefreshTask != null)
                mainHandler.postDelayed(periodicRefreshTask, 1000);
        }
    };

    private BroadcastReceiver reportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                BaseActivity activity = (BaseActivity) getActivity();
                ArrayList<Activity> activityStack = com.zenmera.genericmodule.Global.BaseActivity.activities;
                // Only acts when MainActivity is on top, its main frame holds ReportTabsFragment,
                // and that holds ReportMainFragment in reportFrame; other broadcasts are ignored.
                if (activityStack.get(activityStack.size() - 1) instanceof MainActivity) {
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
                    if (fragment instanceof ReportTabsFragment) {
                        Fragment childFragment = fragment.getChildFragmentManager().findFragmentById(R.id.reportFrame);
                        if (childFragment instanceof ReportMainFragment) {
                            // While a refresh is pending, only queue another one.
                            reportRefreshQueued = reportRefreshPending;
                            // Example: three broadcasts 50 ms apart cause one immediate silent
                            // fetch. The second and third only set reportRefreshQueued, and
                            // refreshTask sends one more fetch when its 200 ms delay runs out.
                            if (!reportRefreshQueued) {
                                LogHelper.logError("websocketReport", "report refreshed - BroadcastReceiver");
                                reportRefreshPending = true;
                                forceReload = true;
                                fetchOrderReport(1);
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

    private void replaceFragment(Fragment fragment) {
        // add is used rather than replace, so this fragment keeps its view under the new screen.
        // The back-stack entry is named after the new fragment's class.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName()).commit();
    }

    private void toggleOrderSelection(OrderBook order) {
        // isAmo is the cancel-all checkbox state of the row, and selectedCount follows every flip.
        // Example: with 3 rows shown, checking the third makes 3 equal 3 and the menu label
        // becomes "Clear All".
        boolean newSelected = !order.isAmo;
        order.isAmo = newSelected;

        if (newSelected) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        updateCancelButton();
        if (selectedCount == displayedOrders.size()) {
            selectAllView.setText("Clear All");
        } else {
            selectAllView.setText("Select All");
        }
        refreshList();
    }

    private void confirmCancelAll() {
        // The plural suffix is "" for one order and "s" for more, and it is passed with the count
        // into cancel_all_msg.
        String itemLabel = selectedCount > 1 ? "s" : "";
        String message = getString(R.string.cancel_all_msg, selectedCount, itemLabel);

        TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
        tradeDialogs.showTwoButtonAlert(getActivity(), "", message,
                getString(R.string.btn_no), getString(R.string.btn_yes), false);
        tradeDialogs.setBankListener(new TradeDialogs.BankListener() {
            @Override
            public void onNo(Dialog dialog) {
                // "No" only releases the guard; the selection and the cancel-all mode stay as they
                // are.
                dialog.dismiss();
                cancelInProgress = false;
            }

            @Override
            public void onYes(Dialog dialog) {
                // "Yes" validates the session again before startCancelAll. Every failure path
                // releases cancelInProgress, and the dialog is dismissed in all cases.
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

    private void showOverlayFragment(Fragment fragment) {
        ((ReportMainFragment) getParentFragment()).frame_filter.setBackgroundColor(Color.parseColor("#bb000000"));
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.from_right, R.anim.to_left, R.anim.from_left, R.anim.to_right);
        fragmentTransaction.add(R.id.frame_container, fragment);
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.commit();
    }

    private void showCancelAllPrompt() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            // Session validation comes first; the checked rows and exchanges are collected only
            // after it succeeds.
            AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                @Override
                public void onSuccess2() {
                    collectSelectedExchanges();

                    // Nothing checked: the guard is released and the user is told there is nothing
                    // to cancel.
                    if (selectedOrders == null || selectedOrders.size() <= 0) {
                        cancelInProgress = false;
                        AppHelper2.getInstance().showToast(getContext(), "There are no pending orders to cancel.", Toast.LENGTH_SHORT);
                        return;
                    } else {
                        // With two exchanges both markets must be open; a pending check
                        // continues in onResult(short).
                        if (selectedExchanges.size() > 1) {
                            exchangeCheckPending = true;
                            exchangeValue = selectedExchanges.get(0).getValue();
                            // fetchMarketStatus returns a pair whose first value lets the flow go
                            // on at once. When it is false for the first exchange,
                            // exchangeCheckPending stays true so onResult(short) goes on to the
                            // second exchange.
                            if (OrderUtils.fetchMarketStatus(getActivity(), selectedExchanges.get(0), CurrencyOrderBookFragment.this).first) {
                                exchangeCheckPending = false;
                                exchangeValue = selectedExchanges.get(1).getValue();
                                if (OrderUtils.fetchMarketStatus(getActivity(), selectedExchanges.get(1), CurrencyOrderBookFragment.this).first) {
                                    confirmCancelAll();
                                }
                            }
                        } else {
                            // With a single exchange the flag is cleared, so a later
                            // onResult(short) confirms directly instead of checking a second
                            // exchange.
                            exchangeCheckPending = false;
                            exchangeValue = selectedExchanges.get(0).getValue();
                            if (OrderUtils.fetchMarketStatus(getActivity(), selectedExchanges.get(0), CurrencyOrderBookFragment.this).first) {
                                confirmCancelAll();
                            }

                        }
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



    private void cancelNextOrder() {
        // Cancel requests are sent one-by-one; processedCount advances on each callback.
        if (processedCount < selectedCount) {
            // The dialog gets this fragment as its OrderCallback, so onOrderAction runs once per
            // order and starts the next request. Sending one request at a time keeps
            // processedCount and the progress bar in step with the replies.
            new OrderModelUpdater().openOrderDialog(getActivity(), selectedOrders.get(processedCount), CurrencyOrderBookFragment.this);
        } else {
            dismissProgressDialog();
        }
    }

    private void startCancelAll() {
        // Counter and success flag are reset before the first request, so results from an earlier
        // run are not carried over.
        processedCount = 0;
        allCancelsSucceeded = true;
        if (selectedCount > 0) {
            // The progress dialog reads selectedCount for its maximum and must exist before the
            // first reply calls updateProgress.
            showProgressDialog();
            cancelNextOrder();
        } else {
            Toast.makeText(getActivity(), "No Order Available.", Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
        }
    }
    private void addGroupHeaderViews(OrderGroupAdapter.OrderGroupViewHolder viewHolder) {
        // Cells are re-added in headerModels order and unselected ones are left out. For example,
        // models at positions 2 and 0, both selected, give buy/sell then scrip. Positions above 4
        // add nothing.
        viewHolder.mainLayout.removeAllViews();
        for (int i = 0; i < headerModels.size(); i++) {
            if (headerModels.get(i).selected) {
                switch (headerModels.get(i).position) {
                    case 0:
                        viewHolder.mainLayout.addView(viewHolder.scripNameLayout);
                        break;
                    case 1:
                        viewHolder.mainLayout.addView(viewHolder.statusLayout);
                        break;
                    case 2:
                        viewHolder.mainLayout.addView(viewHolder.buySellLayout);
                        break;
                    case 3:
                        viewHolder.mainLayout.addView(viewHolder.ordQtyLayout);
                        break;
                    case 4:
                        viewHolder.mainLayout.addView(viewHolder.ordPriceLayout);
                        break;
                }
            }
        }
        viewHolder.mainLayout.invalidate();
    }

    private void rebuildHeaderViews() {
        // Uses the same position-to-view mapping as addGroupHeaderViews, which keeps header
        // columns lined up with row cells.
        headerLayout.removeAllViews();
        for (int i = 0; i < headerModels.size(); i++) {
            if (headerModels.get(i).selected) {
                switch (headerModels.get(i).position) {
                    case 0:
                        headerLayout.addView(headerScripLayout);
                        break;
                    case 1:
                        headerLayout.addView(headerStatusLayout);
                        break;
                    case 2:
                        headerLayout.addView(headerBuySellLayout);
                        break;
                    case 3:
                        headerLayout.addView(headerQtyLayout);
                        break;
                    case 4:
                        headerLayout.addView(headerPriceLayout);
                        break;
                }
            }
        }
        headerLayout.invalidate();
    }
    private void applySelectionFromFilter(ArrayList<String> selectedKeys) {
        // Uncheck the rows whose keys came back from the dialog.
        for (int i = 0; i < displayedOrders.size(); i++) {
            // Keys are built the same way as in toggleSelection and onItemCheckedStateChanged, so
            // each returned key matches the row it came from.
            String key = "" + displayedOrders.get(i).scrip.getExchange().getValue() +
                    displayedOrders.get(i).scrip.getQuantity();
            if (selectedKeys.contains(key)) {
                // With modal multi-choice, setItemChecked also calls onItemCheckedStateChanged,
                // which drops the key and the isNew flag. The card view has no list choice mode,
                // so toggleSelection drops them there.
                if (ViewType.CARDVIEW == ReportMainFragment.viewType) {
                    if (displayedOrders.get(i).isNew) {
                        toggleSelection(i);
                    }
                } else {
                    expandableListView.setItemChecked(i, false);
                }
            }
        }

        // Update title with current total selection count
        if (this.selectedKeys.size() > 0) {
            // The title is updated only while something is still selected; once the last key goes,
            // the selection mode has already been finished by the unchecking above.
            SpannableString spanString = new SpannableString(this.selectedKeys.size() + " ITEMS SELECTED");
            spanString.setSpan(new RelativeSizeSpan(0.8f), 0, spanString.length(), 0);
            currentActionMode.setTitle(spanString);
        }

        refreshList();
    }
    private void dismissProgressDialog() {
        // The final count is written before the dialog closes. Finishing the cancel-all mode runs
        // onDestroyActionMode, which clears the checkboxes and reloads the full list.
        updateProgress();
        hideProgressDialog();
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    private void resetSortIcons() {
        // Icon 0 is set on the four sortable headers; applySortIcon then sets the icon of the
        // active one.
        scripIconView.setImageResource(AppConfig.getInstance().getSortIcon((byte) 0));
        statusIconView.setImageResource(AppConfig.getInstance().getSortIcon((byte) 0));
        buySellIconView.setImageResource(AppConfig.getInstance().getSortIcon((byte) 0));
        qtyIconView.setImageResource(AppConfig.getInstance().getSortIcon((byte) 0));
    }

    private void toggleSelection(int position) {
        // Card-view counterpart of onItemCheckedStateChanged. A second tap removes the key, a
        // different order for an already chosen scrip gets a toast instead of a duplicate, and any
        // other tap adds the key and highlights the row.
        if (displayedOrders.get(position).isNew) {
            if (selectedKeys.size() > 0) {
                selectedKeys.remove("" + displayedOrders.get(position).scrip.getExchange().getValue() +
                        "" + displayedOrders.get(position).scrip.getQuantity());
                displayedOrders.get(position).isNew = false;
            }
        } else if (selectedKeys.containsKey("" + displayedOrders.get(position).scrip.getExchange().getValue() +
                "" + displayedOrders.get(position).scrip.getQuantity())) {
            AppHelper2.getInstance().showToast(getActivity(), getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
        } else {
            selectedKeys.put("" + displayedOrders.get(position).scrip.getExchange().getValue() +
                    "" + displayedOrders.get(position).scrip.getQuantity(), "" +
                    displayedOrders.get(position).scrip.getExchange().getValue() +
                    "" + displayedOrders.get(position).scrip.getQuantity());

            displayedOrders.get(position).isNew = true;
        }
        // Removing the last key ends the mode; otherwise the title shows the count, for example "2
        // ITEMS SELECTED" at 80% size.
        if (selectedKeys.size() == 0) {
            currentActionMode.finish();
        } else {
            SpannableString styledTitle = new SpannableString(selectedKeys.size() + " ITEMS SELECTED");
            styledTitle.setSpan(new RelativeSizeSpan(0.8f), 0, styledTitle.length(), 0);
            currentActionMode.setTitle(styledTitle);
            currentActionMode.setSubtitle("");
            updateCardAdapter();
        }


    }

    private void refreshList() {
        // Only the adapter of the visible view type is refreshed; the other one is brought up to
        // date when the user switches view.
        if (ViewType.CARDVIEW == ReportMainFragment.viewType) {
            updateCardAdapter();
        } else {
            updateGroupAdapter();
        }
    }

    private void updateCancelButton() {
        // For example 1 gives "CANCEL 1 ORDER" and 3 gives "CANCEL 3 ORDERS". A count of 0 reads
        // "CANCEL 0 ORDER" and uses the theme's muted colours instead of orange.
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

    private void updateCardAdapter() {
        // The adapter is created on first use. It reads displayedOrders directly, so later list
        // reassignments only need notifyDataSetChanged.
        if (cardAdapter == null) {
            cardAdapter = new OrderCardAdapter();
            recyclerView.setAdapter(cardAdapter);
        } else {
            cardAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // The watchlist-mode menu (mktwatch_add) handles only action_add; any other item is left
        // unhandled.
        if (item.getItemId() != R.id.action_add) {
            return false;
        }
        showAddToWatchlist();
        return true;
    }

    private void reloadAfterFilter() {
        // Restarts from the full list. With a reload flag and a chosen column, reapplySortOrder
        // filters and then re-sorts through the header click. Otherwise the list is filtered, the
        // feed keys and polling are rebuilt, and the view is refreshed in the current order.
        displayedOrders = allOrders;
        if (forceReload && sortColumn != -1) {
            reapplySortOrder();
        } else {
            filterOrders(displayedOrders);
            updateSelectedScripKeys();
            scheduleRefresh();
            refreshList();
        }
    }
    private void updateGroupAdapter() {
        // Created on first use; saveHeaderModels replaces it so that rows are inflated again with
        // a new column order.
        if (groupAdapter == null) {
            groupAdapter = new OrderGroupAdapter(getActivity());
            expandableListView.setAdapter(groupAdapter);

        } else {
            groupAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each sortable header records its column, clears all icons, then lets applySortIcon
            // flip the direction and sort.
            case R.id.txtScriptName:
                sortColumn = 0;
                resetSortIcons();
                applySortIcon(R.id.txtScriptName, R.id.imgScripName);
                break;
            case R.id.textViewStatus:
                sortColumn = 1;
                resetSortIcons();
                applySortIcon(R.id.textViewStatus, R.id.imgStatus);
                break;
            case R.id.textViewHeadBuySell:
                sortColumn = 2;
                resetSortIcons();
                applySortIcon(R.id.textViewHeadBuySell, R.id.imgBuySell);
                break;
            case R.id.textViewHeadQty:
                sortColumn = 3;
                resetSortIcons();
                applySortIcon(R.id.textViewHeadQty, R.id.imgOrdQnt);
                break;
            // The default case is listed before btnMarketWatch; a switch jumps to the matching
            // case, so this order has no effect.
            default:
                break;
            case R.id.btnMarketWatch:

                try {
                    // The stored value is split at ':' into a name before and a numeric index
                    // after, so "Main:2" selects index 2 named "Main". A value without ':' or with
                    // a non-numeric index throws, and the error is only logged.
                    String lastVisited = SharedPrefsGeneric.getInstance(getActivity()).getLastVisited("lastVisitedMW", true);
                    String[] parts = lastVisited.split(":");
                    ReportMainFragment.sendReportSelection(Integer.parseInt(parts[1]), parts[0]);
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
                break;
        }
    }

    private void subscribeScrips() {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                String bitPacked = FeedBit.getBitValue(FeedBit.ORDER_REPORT_LTP);
                long bits = ByteReader.parseBinary(bitPacked);
                int len = bitPacked.length();
                // The URL is the live feed base, then the parsed bit value and its length as path
                // segments, then the comma-joined scrip keys.
                String feedUrl = ServiceUrls.getLiveFeedUrl() + bits + "/" + len + "/";
                if (displayedOrders.size() > 0) {
                    feedUrl = feedUrl + scripKeyList;
                    FeedFetchTask task = new FeedFetchTask(getActivity());
                    task.setListener(this);
                    task.fetch(feedUrl);
                    LogHelper.logError("abc", "scripsList " + scripKeyList);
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


    private void showOrderMenuOptions(OrderBook order, TradeDialogs dialog, String title, IScrip scrip, byte buyIndex, byte sellIndex) {
        // Open states (partly executed, pending, after-hours, triggered) get Modify and Cancel;
        // finished states get only details and repeat. Any other status shows no dialog.
        switch (order.status) {
            case PartlyExecuted:
            case Pending:
            case AfterHour:
            case Triggered:

                buildPendingOrderMenu();
                dialog.showTradeActionList(menuItems, title, scrip, buyIndex, sellIndex, true, false);
                break;
            case FullyExecuted:
            case Rejected:
            case Cancelled:
            case Expired:
            case ORSPlaced:
                buildCompletedOrderMenu();
                dialog.showTradeActionList(menuItems, title, scrip, buyIndex, sellIndex, true, false);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the action list for a tapped order.
     */
    private void showOrderMenu(OrderBook order) {
        try {
            if (!isAdded()) {
                return;
            }
            // The scrip code is read by parsing scrip.getQuantity() as text; a value that does not
            // parse is logged and no menu opens.
            int scripCode = Integer.parseInt(String.valueOf(order.scrip.getQuantity()));
            int exchange = order.scrip.getExchange().getValue();
            TradeDialogs dialog = new TradeDialogs(getActivity());
            showOrderMenuOptions(order, dialog, order.scrip.getSymbol(), order.scrip, (byte) -1, (byte) -2);
            // The listener is attached after the list is shown; the chosen label reaches
            // OrderMenuListener together with this order.
            dialog.setActionItemListener(new OrderMenuListener(order, exchange, scripCode));
        } catch (NumberFormatException ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void onFeedLoaded(List<FeedOrder> orders) {
        try {
            // An empty feed reply changes nothing. Otherwise OrderModelUpdater writes the feed
            // values into the displayed rows, and only the card view is redrawn, since polling
            // runs only in card view.
            if (orders.size() == 0) {
                return;
            }
            OrderModelUpdater.instance.applyFeedColorsToCurrencies(getActivity(), orders, displayedOrders);
            if (cardAdapter != null)
                cardAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void onFeedFailed() {

    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCancelAllClicked() {
        if (getActivity() == null) return;
        // With no rows the Cancel button is hidden and a toast explains why; no mode starts.
        if (displayedOrders == null || displayedOrders.size() == 0) {
            setCancelButtonVisible(false);
            Toast.makeText(getActivity(), "No Order Available", Toast.LENGTH_LONG).show();
            return;
        }
        boolean hasOpenOrder = false;
        OrderModelUpdater manager = new OrderModelUpdater();

        // The mode starts only when at least one shown order is open, which the same isOpenOrder
        // test confirms.
        for (OrderBook item : displayedOrders) {
            if (manager.isOpenOrder(item)) {
                hasOpenOrder = true;
                break;
            }
        }
        if (!hasOpenOrder) {
            Toast.makeText(getActivity(), "No Pending Orders to Cancel", Toast.LENGTH_LONG).show();
            return;
        }

        getActivity().startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Entering the mode disables the parent's controls, swipe refresh and the FAB, and
                // shows the Cancel button with its current count.
                actionMode = mode;
                inActionMode = true;
                if (parentCallback != null) {
                    parentCallback.onEnabledChanged(false);
                }
                setCancelButtonVisible(true);
                updateCancelButton();
                swipeRefresh.setEnabled(false);
                fabMenu.setVisibility(View.GONE);
                SpannableString title = new SpannableString("CANCEL ALL");
                title.setSpan(new RelativeSizeSpan(0.8f), 0, title.length(), 0);
                actionMode.setTitle(title);

                menu.clear();
                mode.getMenuInflater().inflate(R.menu.cancel_all, menu);

                // The cancel_all menu's first item carries a custom view whose tvCancelAllMenu
                // text works as the Select All / Clear All toggle.
                View customView = menu.getItem(0).getActionView();
                selectAllView = (TextView) customView.findViewById(R.id.tvCancelAllMenu);
                selectAllView.setOnClickListener(v -> toggleSelectAll(v));

                // The rows are narrowed to open orders before the first redraw, so checkboxes
                // appear only on cancellable rows.
                countSelectableOrders();
                refreshList();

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
            public void onDestroyActionMode(ActionMode mode) {
                // Clears the mode state and the checkbox flags of the shown rows, and re-enables
                // swipe refresh; the FAB returns only in list view.
                mode.finish();
                actionMode = null;
                inActionMode = false;
                selectedCount = 0;
                cancelInProgress = false;
                swipeRefresh.setEnabled(true);
                // Clear all checkbox states
                for (OrderBook item : displayedOrders) {
                    item.isAmo = false;
                }
                if (ViewType.LISTVIEW == ReportMainFragment.viewType) {
                    fabMenu.setVisibility(View.VISIBLE);
                }
                // Skip restoring the list when the fragment itself is being destroyed.
                if (!actionModeClosing) {
                    setCancelButtonVisible(false);
                    if (parentCallback != null) {
                        parentCallback.onEnabledChanged(true);
                    }
                    reloadAfterFilter();
                }
                actionModeClosing = false;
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

            private void toggleSelectAll(View v) {
                // The menu text decides the action. Select All checks every shown row, all of them
                // open after countSelectableOrders, and sets the count to selectableCount; Clear
                // All unchecks them all and sets the count to 0.
                boolean selectAll = selectAllView.getText().toString().equalsIgnoreCase("Select All");
                if (selectAll) {
                    for (OrderBook item : displayedOrders) {
                        item.isAmo = true;
                    }
                    selectedCount = selectableCount;
                    selectAllView.setText("Clear All");
                } else {
                    for (OrderBook item : displayedOrders) {
                        item.isAmo = false;
                    }
                    selectedCount = 0;
                    selectAllView.setText("Select All");
                }
                updateCancelButton();
                refreshList();
            }
        });
    }

    @Override
    public void onReportDropdownOpened() {
        closeFabMenu();
    }

    // Opens the sort screen for the currency order book.
    @Override
    public void onSortClicked() {
        closeFabMenu();
        // The sort screen opens with the current column and direction; its choice comes back
        // through onSortSelected, and a cancel through onCancelSort.
        SortFragment fragment = new SortFragment();
        fragment.setSortListener(this);
        Bundle args = new Bundle();
        args.putInt("HEADER_ID", sortColumn);
        args.putInt("HEADER_ORDER", sortOrder);
        args.putString("MODULE", "CurrencyOrderBook");
        fragment.setArguments(args);
        showOverlayFragment(fragment);
    }

    @Override
    public void onViewTypeChanged() {
        // Card view starts the feed loop and list view stops it, so prices are polled only while
        // cards show.
        if (ViewType.CARDVIEW == ReportMainFragment.viewType) {
            // Switched to card view
            closeFabMenu();
            scheduleRefresh();
            listLayout.setVisibility(View.GONE);
            reportLayout.setVisibility(View.GONE);
            fabMenu.setVisibility(View.GONE);
            // Two empty states: no orders at all shows noRecordLayout, while orders hidden by the
            // filter show only noRecordText.
            if (displayedOrders == null || displayedOrders.size() == 0) {
                if (allOrders == null || allOrders.size() == 0) {
                    noRecordLayout.setVisibility(View.VISIBLE);
                    noRecordText.setVisibility(View.GONE);

                } else {
                    noRecordLayout.setVisibility(View.GONE);
                    noRecordText.setVisibility(View.VISIBLE);
                }
                cardLayout.setVisibility(View.GONE);

            } else {
                noRecordLayout.setVisibility(View.GONE);
                noRecordText.setVisibility(View.GONE);
                cardLayout.setVisibility(View.VISIBLE);
                updateCardAdapter();
            }
            trackViewToggle("lv_to_cv");
        } else {
            // Switched to list view
            stopPeriodicRefresh();

            cardLayout.setVisibility(View.GONE);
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
                listLayout.setVisibility(View.GONE);

            } else {
                noRecordLayout.setVisibility(View.GONE);
                noRecordText.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                updateGroupAdapter();
            }
            trackViewToggle("cv_to_lv");
        }
    }

    // Called per-order after each cancel API call completes.
    // Tracks the cumulative success flag; shows a summary dialog when all selectedCount orders are processed.
    @Override
    public void onOrderAction(String message, String bookRecord, String filters, String accountName, IEquityOrder equityOrder) {
        try {
            // Each reply counts, success or not. For example, with 3 orders where the second
            // fails, the flag drops to false and after the third reply the "Some of the orders..."
            // summary appears.
            processedCount++;
            // Success needs a non-empty account name and a message of TRUE or NO_ERROR, compared
            // without regard to case.
            boolean wasCancelled = !accountName.isEmpty() &&
                    (message.toUpperCase(Locale.US).equalsIgnoreCase("TRUE") ||
                            message.toUpperCase(Locale.US).equalsIgnoreCase("NO_ERROR"));

            if (!wasCancelled) {
                allCancelsSucceeded = false;
            }
            if (processedCount == selectedCount) {
                dismissProgressDialog();
                String result = allCancelsSucceeded
                        ? "All Pending orders has been cancelled successfully please check order status in order book"
                        : "Some of the orders were not cancelled successfully please check order status in order book";

                showCancelResult(result);
            } else {
                updateProgress();
                cancelNextOrder();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Shows the error reported by the report request.
     */
    @Override
    public void onResult(String msg) {
        // The overlay is hidden before the attachment check, so it does not stay on screen after a
        // detached reply.
        AppHelper2.getInstance().hideProgress();
        if (getActivity() == null || !isAdded()) return;
        // Both expiry codes lead to the same session-expired dialog. The no-record description
        // switches to the empty state, any other non-empty text shows as a toast, and an empty
        // message is ignored.
        if (msg.equals("session_expired")) {
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        } else if (msg.equals("aes_expired")) {
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        } else if (msg.equals(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription())) {
            showNoRecord();
        } else if (!TextUtils.isEmpty(msg)) {
            AppHelper2.getInstance().showToast(getActivity(),msg,Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onCancelSort() {
        if (isAdded()) {
            ((ReportMainFragment) getParentFragment()).frame_filter.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    // Applies the chosen sort column/order, or the default order when cleared.
    @Override
    public void onSortSelected(int id, int order, boolean clean) {
        sortColumn = id;
        // Clearing the sort restores the default column 10, order 1 on allOrders, and also on
        // displayedOrders when it is a separate filtered list, so the same list is not sorted
        // twice.
        if (clean) {
            filterChanged = false;
            sortOrder = 1;
            ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(R.drawable.circle_filter_sort_count_small);
            resetSortIcons();
            ListSorter.sortOrders(allOrders, 10, 1);
            if (displayedOrders != null && displayedOrders != allOrders) {
                ListSorter.sortOrders(displayedOrders, 10, 1);
            }
            refreshList();
        } else {
            // filterChanged makes applySortIcon keep the chosen direction. For example, column 2
            // with order 0 keeps sortOrder 0 and shows icon 1. Ids above 3 only change the badge.
            filterChanged = true;
            sortOrder = order;
            ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(R.drawable.circle_filter_sort_count);
            switch (id) {
                case 0:
                    resetSortIcons();
                    applySortIcon(R.id.txtScriptName, R.id.imgScripName);
                    break;
                case 1:
                    resetSortIcons();
                    applySortIcon(R.id.textViewStatus, R.id.imgStatus);
                    break;
                case 2:
                    resetSortIcons();
                    applySortIcon(R.id.textViewHeadBuySell, R.id.imgBuySell);
                    break;
                case 3:
                    resetSortIcons();
                    applySortIcon(R.id.textViewHeadQty, R.id.imgOrdQnt);
                    break;

            }
        }
        onCancelSort();
    }

    // Market status of the checked exchange; codes 1, 11 and 3 allow cancelling.
    @Override
    public void onResult(short statusCode) {
        // Pending means this is the first of two exchanges: its code is always stored, and an
        // allowed code moves exchangeValue to the second exchange and checks it. A closed market
        // shows an alert and releases the guard.
        if (exchangeCheckPending) {
            saveExchangeStatus(statusCode);
            exchangeCheckPending = false;
            if (statusCode == 1 || statusCode == 11 || statusCode == 3) {
                exchangeValue = selectedExchanges.get(1).getValue();
                if (OrderUtils.fetchMarketStatus(getActivity(), selectedExchanges.get(1), this).first) {
                    confirmCancelAll();
                }
            } else {
                TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Market is closed.");
                cancelInProgress = false;
            }
        } else {
            // Single exchange, or the second of two: the code is stored only when it allows
            // cancelling, and confirmation follows at once.
            if (statusCode == 1 || statusCode == 11 || statusCode == 3) {
                saveExchangeStatus(statusCode);
                confirmCancelAll();
            } else {
                TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Market is closed.");
                cancelInProgress = false;
            }
        }
    }
    private void updateSelectedScripKeys() {
        if (displayedOrders != null && displayedOrders.size() > 0) {
            try {
                Set<String> scripsKey = new HashSet<String>();
                // The end is clamped to the last index. For example, the range (0, 10) over 4 rows
                // covers positions 0 to 3. An empty list leaves the previous scripKeyList
                // unchanged.
                int end = visibleRange.second > displayedOrders.size() - 1 ?
                        displayedOrders.size() - 1 : visibleRange.second;
                for (int i = visibleRange.first; i <= end; i++) {
                        OrderBook order = displayedOrders.get(i);
                        // Keys use Exchanges.getExchangeNumber of the exchange's name plus the
                        // scrip quantity; the HashSet removes repeats when several orders share a
                        // scrip.
                        int exchangeCode = (int) Exchanges.getExchangeNumber(order.scrip.getExchange().toString());
                        String combined = exchangeCode + "" + order.scrip.getQuantity();
                        scripsKey.add(combined);
                }
                // Any failure, such as a start index beyond the list, is logged and the previous
                // key list is kept.
                scripKeyList = TextUtils.join(",", scripsKey);
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
        }
    }

    /**
     * Restarts the live price polling when the card view is shown.
     */
    private void scheduleRefresh() {
        // Stopping first prevents a second copy of the loop. In card view the flag is set to
        // finished and the task runs at once, then posts itself every second.
        stopPeriodicRefresh();
        if (ViewType.CARDVIEW == ReportMainFragment.viewType) {
            FeedFetchTask.finished = true;
            Runnable task = periodicRefreshTask;
            if (task != null) {
                task.run();
            }
        }
    }


    /**
     * Stops the periodic refresh.
     */
    private void stopPeriodicRefresh() {
        if (mainHandler != null && periodicRefreshTask != null) {
            mainHandler.removeCallbacks(periodicRefreshTask);
        }
        // Clearing the flag also stops a queued run from sending a request until scheduleRefresh
        // sets it again.
        FeedFetchTask.finished = false;

    }


    private void showNoRecord() {
        // Used both for an empty report and for the no-record error; it hides both result
        // containers.
        noRecordLayout.setVisibility(View.VISIBLE);
        cardLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
    }


    private void showCancelResult(String message) {
        TradeDialogs alertDialog = new TradeDialogs(getActivity());
        alertDialog.showAlertDialog(getActivity(), "Order Status", message, "Close", false);
        // Closing the result dialog reloads the report with the overlay through onRetryDismissed.
        alertDialog.setOkListener(dialog -> {
            onRetryDismissed(dialog);
        });
    }


    /**
     * Persists the chosen columns and rebuilds the list adapter with them.
     */
    private void saveHeaderModels(ArrayList<MarketWatchHeaderModel> headerModels) {
        this.headerModels = headerModels;
        // Save updated column selection and order to SharedPrefs
        SharedPrefs.getInstance(getContext()).saveHeaderList("CurrencyOrderHeader", this.headerModels);
        rebuildHeaderViews();
        headersCustomized = true;
        // A new adapter is needed because addGroupHeaderViews runs only when a row view is
        // inflated; reused row views would keep the old column order.
        groupAdapter = new OrderGroupAdapter(getActivity());

        expandableListView.setAdapter(groupAdapter);
    }


    private void saveExchangeStatus(short statusCode) {
        // The map is keyed by the exchange value as text and created when none exists yet; the
        // stored code overwrites any earlier one for that exchange.
        HashMap<String, String> exchangeStatusMap = AppConfig.getInstance().getExchangeStatusMap();
        if (exchangeStatusMap == null) {
            exchangeStatusMap = new HashMap<>();
        }
        exchangeStatusMap.put(String.valueOf(exchangeValue), String.valueOf(statusCode));
        AppConfig.getInstance().setExchangeStatusMap(exchangeStatusMap);
    }

    /**
     * Applies the current status filter and updates the list/card and empty-state views.
     *
     * @param list rows to filter
     */
    private void filterOrders(ArrayList<OrderBook> list) {
        AppConfig.FilterPredicate<OrderBook> statusPredicate = new AppConfig.FilterPredicate<OrderBook>() {
            @Override
            public boolean apply(OrderBook item) {
                // Rows are matched on the display label from OrderUtils.getStatusDisplay, the same
                // text the filter screen supplies, not on the enum name.
                String orderStatus = OrderUtils.getStatusDisplay(getActivity(), item.status.toString()).getSecond();
                return orderStatus.equals(statusFilter);
            }
        };

        // With "All", displayedOrders becomes the very same list that was passed in, not a copy.
        if (statusFilter.equalsIgnoreCase("All")) {
            displayedOrders = list;
        } else {
            displayedOrders = AppHelper2.getInstance().filter(list, statusPredicate);
        }
        // No rows after filtering hides both containers. noRecordText shows when the report has
        // data the filter excludes, and noRecordLayout shows when there is no data at all.
        if (displayedOrders == null || displayedOrders.size() == 0) {
            if (allOrders != null && allOrders.size() != 0) {
                noRecordLayout.setVisibility(View.GONE);
                noRecordText.setVisibility(View.VISIBLE);

            } else {
                noRecordLayout.setVisibility(View.VISIBLE);
                noRecordText.setVisibility(View.GONE);
            }
            cardLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);


        } else {
            noRecordLayout.setVisibility(View.GONE);
            noRecordText.setVisibility(View.GONE);

            if (ViewType.CARDVIEW == ReportMainFragment.viewType) {
                cardLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            } else {
                cardLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Updates progress bar and status text for in-flight bulk cancel.
     */
    private void updateProgress() {
        if (progressBar != null) {
            // Both views belong to the progress dialog and stay null until showProgressDialog has
            // run once.
            progressBar.setProgress(processedCount);
        }
        if (progressMessageView != null) {
            progressMessageView.setText(processedCount + " of " + selectedCount + " orders processed");
        }
    }

    /**
     * Re-applies the current sort column by clicking its header.
     */
    private void reapplySortOrder() {
        if (forceReload || filterChanged) {
            // Filtering runs only on a reload or filter change; otherwise the current rows are
            // kept and only re-sorted.
            filterOrders(displayedOrders);
        }
        // performClick goes through onClick and applySortIcon; because a reload or filter flag is
        // set, the direction is kept, not flipped. A column of -1 or above 3 leaves the order
        // unchanged.
        switch (sortColumn) {
            case 0:
                headerScripLayout.performClick();
                break;
            case 1:
                headerStatusLayout.performClick();
                break;
            case 2:
                headerBuySellLayout.performClick();
                break;
            case 3:
                headerQtyLayout.performClick();
                break;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Watchlist selection is started by a card long-press or by the list's modal multi-choice.
        // It tells the parent that selection is on, turns off swipe and FAB, and enables tab touch
        // on the tabs fragment.
        if (parentCallback != null) {
            parentCallback.onSelectedChanged(true);
        }
        swipeRefresh.setEnabled(false);
        fabMenu.setVisibility(View.GONE);
        try {
            ((ReportTabsFragment) getParentFragment().getParentFragment()).setTabTouchEnabled(true);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        selectionMode = true;
        currentActionMode = mode;
        menu.clear();
        if (selectionMode) {
            mode.getMenuInflater().inflate(R.menu.mktwatch_add, menu);
        }
        return true;
    }


    /**
     * Builds the views and starts loading the report.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The theme is applied before inflation so the layout picks up the current theme colours.
        ThemeManager.applyTheme(getActivity());
        View v = inflater.inflate(R.layout.fragment_report_order_book, container, false);

        ((ReportMainFragment) getParentFragment()).tvCurrentStatus.setText(getString(R.string.statusPlaceholder, "All"));
        allOrders = new ArrayList<OrderBook>();

        // Cleared on each new view so a previous destroy does not stop the cancel-all mode from
        // restoring the list.
        actionModeClosing = false;
        // Registered here and unregistered in onDestroyView.
        LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(reportReceiver, new IntentFilter("websocketUpdate"));

        // The handlers and the initial visible range must exist before setupViews, whose listeners
        // and view setup can start polling.
        visibleRange = new Pair<>(0, 10);
        mainHandler = new Handler();
        refreshHandler = new Handler();
        setupViews(v);


        expandableListView = (ExpandableListView) v.findViewById(R.id.exp_list);
        // Modal multi-choice on the list starts the watchlist ActionMode on a long press, and
        // setItemChecked then reports every change to onItemCheckedStateChanged.
        expandableListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        expandableListView.setMultiChoiceModeListener(this);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int position, long id) {
                // In selection mode a tap toggles the row's check and the click is consumed, so
                // groups do not expand; outside selection mode the click passes on.
                if (selectionMode) {
                    if (displayedOrders.get(position).isNew) {
                        parent.setItemChecked(position, false);
                    } else if (selectedKeys.containsKey("" + displayedOrders.get(position).scrip.getExchange().getValue()
                            + displayedOrders.get(position).scrip.getQuantity())) {
                        AppHelper2.getInstance().showToast(getActivity(), getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
                    } else {
                        parent.setItemChecked(position, true);
                    }
                }
                return selectionMode;
            }
        });
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The FAB hides while the list moves and returns when it stops.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    fabMenu.showMenuButton(true);
                } else {
                    fabMenu.hideMenuButton(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll handling is skipped in either selection mode and before the first row
                // exists.
                if (view.getChildAt(0) == null || selectionMode || inActionMode) return;
                ViewUtils2.updateSwipeRefresh(view, swipeRefresh);

                expandableListView.setSelectionFromTop(firstVisibleItem, view.getChildAt(0).getTop());
            }
        });
        // The first load shows the overlay; the reply reaches onList or onResult.
        fetchOrderReport(0);
        FirebaseTracker.getInstance(getActivity()).logEventWithParams("currency_order_book", null);

        return v;

    }


    private void showAddToWatchlist() {
        WatchlistAdder watchlistAdder = new WatchlistAdder(getActivity());
        // The dialog receives the current key map. Keys it sends back through onItemsSelected are
        // unchecked by applySelectionFromFilter.
        watchlistAdder.showAddToDialog(selectedKeys);

        watchlistAdder.setSelectionListener(new WatchlistAdder.SelectionListener() {
            @Override
            public void onItemsSelected(ArrayList<String> selectedKeys) {
                applySelectionFromFilter(selectedKeys);
            }
        });
        watchlistAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
            @Override
            public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
                // After a successful add the selection mode ends and the parent switches to the
                // chosen watchlist.
                if (currentActionMode != null) {
                    currentActionMode.finish();
                }
                ReportMainFragment.sendReportSelection(watchlistIndex, watchlistName);
            }
        });
    }

    private void stopRefreshReport() {
        if (refreshHandler != null && refreshHandler != null) {
            // Removes any pending run, so only one delayed refreshTask is queued at a time.
            refreshHandler.removeCallbacks(refreshTask);
        }
    }

    private void startRefreshReport() {
        stopRefreshReport();
        LogHelper.logError("websocketReport", "report refreshed - startRefreshReport handler called");
        if (refreshHandler != null) {
            // 200 ms is the throttle window in which further broadcasts only set
            // reportRefreshQueued.
            refreshHandler.postDelayed(refreshTask, 200);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Ends both selection modes, clears the throttle flags and stops both handlers. The
            // feed task is set to null so a run already posted does not post itself again.
            selectionMode = false;
            if (currentActionMode != null) {
                currentActionMode.finish();
            }
            reportRefreshQueued = false;
            reportRefreshPending = false;
            stopRefreshReport();
            stopPeriodicRefresh();
            periodicRefreshTask = null;
            if (actionMode != null) {
                // The drawer is unlocked last; a non-MainActivity host throws here and the error
                // is logged.
                actionModeClosing = true;  // set before finish() triggers onDestroyActionMode
                actionMode.finish();
            }
            ((MainActivity) getActivity()).setDrawerLocked(false);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    private void buildCompletedOrderMenu() {
        // Entries for finished orders: Order Details, plus Repeat Order when repeat orders are
        // enabled.
        if (menuItems.size() > 0) {
            menuItems.clear();
        }
        StreamSettings menuItem;

        menuItem = new StreamSettings();
        menuItem.setLabel("Order Details");
        menuItem.setStartIndex(R.drawable.default_icon_cuorder);
        menuItems.add(menuItem);
        if (AppConfig.repeatOrderEnabled) {
            menuItem = new StreamSettings();
            menuItem.setLabel("Repeat Order");
            menuItem.setStartIndex(R.drawable.ic_repeat_order);
            menuItems.add(menuItem);
        }
    }

    // Runs one queued refresh, if any, after the delay started by startRefreshReport().
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // A queued broadcast causes one more silent fetch and restarts the timer; both flags
            // are then cleared, so the next broadcast fetches at once. With nothing queued, only
            // the pending flag is cleared.
            if (reportRefreshQueued) {
                LogHelper.logError("websocketReport", "report refreshed - runnable");
                forceReload = true;
                fetchOrderReport(1);
                startRefreshReport();
                reportRefreshQueued = false;
                reportRefreshPending = false;
            } else {
                reportRefreshPending = false;
            }
        }
    };

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Clearing the keys and every isNew flag in allOrders removes the highlight from rows
        // hidden by the filter as well.
        if (selectedKeys.size() > 0) {
            selectedKeys.clear();
        }
        currentActionMode = actionMode;
        selectionMode = false;
        // The FAB returns only in list view, and tab touch is turned off again before the redraw.
        actionMode.finish();
        if (parentCallback != null)
            parentCallback.onSelectedChanged(false);
        swipeRefresh.setEnabled(true);
        if (ViewType.LISTVIEW == ReportMainFragment.viewType) {

            fabMenu.setVisibility(View.VISIBLE);
        }

        try {
            ((ReportTabsFragment) getParentFragment().getParentFragment()).setTabTouchEnabled(false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        for (OrderBook order : allOrders) {
            order.isNew = false;
        }
        refreshList();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onCreateView, so broadcasts stop once the view is gone.
        LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(reportReceiver);
        ((MainActivity) getActivity()).resumeVisibleFragments();
        selectionMode = false;
        if (parentCallback != null)
            parentCallback.onSelectedChanged(false);
    }



    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // List-view selection callback. Unchecking removes the key and the highlight; checking
        // adds both. The mode ends when no key is left.
        if (!checked) {
            if (selectedKeys.size() > 0) {
                // The key is built the same way as in toggleSelection, so both views share one
                // map.
                selectedKeys.remove("" + displayedOrders.get(position).scrip.getExchange().getValue() + displayedOrders.get(position).scrip.getQuantity());
                displayedOrders.get(position).isNew = false;
            }
        } else {
            displayedOrders.get(position).isNew = true;
            selectedKeys.put("" + displayedOrders.get(position).scrip.getExchange().getValue() +
                    displayedOrders.get(position).scrip.getQuantity(), "" +
                    displayedOrders.get(position).scrip.getExchange().getValue() +
                    displayedOrders.get(position).scrip.getQuantity());
        }
        if (selectedKeys.size() == 0) {
            mode.finish();
        } else {
            SpannableString spanString = new SpannableString(selectedKeys.size() + " ITEMS SELECTED");
            spanString.setSpan(new RelativeSizeSpan(0.8f), 0, spanString.length(), 0);
            mode.setTitle(spanString);
            mode.setSubtitle("");
        }
        // Only the group adapter is refreshed here, since this callback comes from the
        // ExpandableListView.
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pausing ends watchlist selection and tells the parent; a running cancel-all mode is
            // left as it is.
            selectionMode = false;
            if (currentActionMode != null) {
                currentActionMode.finish();
            }
            if (parentCallback != null)
                parentCallback.onSelectedChanged(false);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    private void buildPendingOrderMenu() {
        // Clears and rebuilds the pending-order menu.
        if (menuItems.size() > 0) {
            menuItems.clear();
        }
        StreamSettings menuItem;

        // Entries for open orders, in this order: Modify, Cancel, Order Details, then Repeat Order
        // when enabled.
        menuItem = new StreamSettings();
        menuItem.setLabel("Modify");
        menuItem.setStartIndex(R.drawable.ic_modify);
        menuItems.add(menuItem);

        menuItem = new StreamSettings();
        menuItem.setLabel("Cancel");
        menuItem.setStartIndex(R.drawable.ic_cancel);
        menuItems.add(menuItem);

        menuItem = new StreamSettings();
        menuItem.setLabel("Order Details");
        menuItem.setStartIndex(R.drawable.default_icon_cuorder);
        menuItems.add(menuItem);
        if (AppConfig.repeatOrderEnabled) {
            menuItem = new StreamSettings();
            menuItem.setLabel("Repeat Order");
            menuItem.setStartIndex(R.drawable.ic_repeat_order);
            menuItems.add(menuItem);
        }
    }


    @Override
    public void onFailure() {
        // Hides the overlay and shows a generic retry toast, but only while attached.
        if (getActivity() != null) {
            AppHelper2.getInstance().hideProgress();
            Toast.makeText(getActivity(), "Oops, something went wrong!\nTry again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onList(ArrayList<OrderBook> orders) {
        try {
            AppHelper2.getInstance().hideProgress();
            // A new result invalidates the watchlist keys, so they are cleared before the rows are
            // replaced.
            selectedKeys.clear();
            noRecordText.setVisibility(View.GONE);
            if (orders == null || orders.size() == 0) {
                showNoRecord();
                return;
            }
            noRecordLayout.setVisibility(View.GONE);
            if (ViewType.CARDVIEW == ReportMainFragment.viewType) {
                cardLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            } else {
                cardLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            }
            allOrders = orders;
            // The default order is column 10, order 1, applied before filtering; a chosen column
            // is then applied again through reloadAfterFilter.
            ListSorter.sortOrders(orders, 10, 1);
            // While cancel-all is open the narrowed rows stay; onDestroyActionMode reloads them.
            if (!inActionMode) {
                reloadAfterFilter();
            }
            // After the default sort, a first row that is fully executed notifies the review
            // callback.
            if (reportListener != null && allOrders.get(0).status == OrderStatus.FullyExecuted) {
                reportListener.onComplete();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void onSortError(String status) {
        try {
            if (!TextUtils.isEmpty(status)) {
                selectedKeys.clear();
                // Choosing the current status again changes nothing. A new status sets
                // filterChanged so the sort direction is kept while reapplySortOrder filters and
                // re-sorts.
                if (statusFilter.equals(status)) {
                    return;
                }
                ((ReportMainFragment) getParentFragment()).tvCurrentStatus.setText(getString(R.string.statusPlaceholder, status));
                statusFilter = status;
                filterChanged = true;
                displayedOrders = allOrders;
                reapplySortOrder();
                refreshList();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // Opens the status filter for the currency segment.
    @Override
    public void onFilterClicked() {
        closeFabMenu();
        // The filter screen starts from the current status and the CURRENCY segment, and reports
        // its choice through onSortError.
        ReportFilterFragment fragment = new ReportFilterFragment();
        Bundle args = new Bundle();
        args.putString("Status", statusFilter);
        args.putString("segment", "CURRENCY");
        fragment.setArguments(args);
        fragment.setListener(this);
        showOverlayFragment(fragment);
    }

    public void setReportListener(ReviewCallback reportListener) {
        this.reportListener = reportListener;
    }

    public void setParentCallback(ToggleListener parentCallback) {
        this.parentCallback = parentCallback;
    }

    @Override
    public void onSquareOffClicked() {

    }

    @Override
    public void onObject(OrderBook order) {

    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework that the menu was not changed.
        return false;
    }

    private void showProgressDialog() {
        try {
            progressDialog = new Dialog(getActivity());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.dialog_split_order);
            // The dialog cannot be dismissed by the user; dismissProgressDialog closes it after
            // the last reply.
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The width is adjusted whenever the dialog's layout changes, through
            // AppHelper2.setDialogWidth.
            progressDialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                adjustDialogWindow();
            });

            TextView dialogTitle = (TextView) progressDialog.findViewById(R.id.titleTextView);
            progressBar = (ProgressBar) progressDialog.findViewById(R.id.simpleProgressBar);
            // Max equals the number of checked orders; each reply advances the bar by one through
            // updateProgress.
            progressBar.setMax(selectedCount);
            progressMessageView = (TextView) progressDialog.findViewById(R.id.msgTextView);
            TextView closeButton = (TextView) progressDialog.findViewById(R.id.okBtn);

            dialogTitle.setText("Cancel Order");
            progressMessageView.setText(processedCount + " of " + selectedCount + " orders processed");
            progressBar.setProgress(processedCount);
            closeButton.setVisibility(View.GONE);

            // The dialog is registered with FeedbackUiState before it is shown.
            FeedbackUiState.getInstance().setDialog(progressDialog);
            progressDialog.show();

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    private void adjustDialogWindow() {
        Window window = progressDialog.getWindow();
        AppHelper2.getInstance().setDialogWidth(320, 480, window, getActivity());
    }

    // Reloads the report once the cancel result dialog is closed.
    private void onRetryDismissed(Dialog dialog) {
        // forceReload keeps the sort column and direction while the report reloads after
        // cancelling.
        forceReload = true;
        fetchOrderReport(0);
    }

    /**
     * Handles the choice made in an order's action list.
     */
    private class OrderMenuListener implements TradeDialogs.ActionItemListener {
        private final OrderBook order;
        private final int exchange;
        private final int scripCode;

        OrderMenuListener(OrderBook order, int exchange, int scripCode) {
            this.order = order;
            this.exchange = exchange;
            this.scripCode = scripCode;
        }

        @Override
        public void onActionItemSelected(String label) {
            // The labels must match the strings used in buildPendingOrderMenu and
            // buildCompletedOrderMenu exactly; an unknown label does nothing.
            switch (label) {
                case "Modify":
                    handleOrderModify(order);
                    break;
                case "Cancel":
                    handleOrderCancel(order);
                    break;
                case "Order Details":
                    openOrderDetails(order);
                    break;
                case "Repeat Order":
                    repeatOrder(order);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Grouped rows inside the ExpandableListView.
     */
    public class OrderGroupAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements Comparable {
        private Context context;

        /**
         * Each order is a group with no children (getRealChildrenCount returns 0), so a row is
         * just its group view.
         */
        public OrderGroupAdapter(Context context) {
            this.context = context;
        }

        private void onGroupCheckClick(int position, View view) {
            toggleOrderSelection(displayedOrders.get(position));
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
        public View getRealChildView(int arg0, int arg1, boolean arg2, View arg3,
                                     ViewGroup arg4) {

            return null;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return displayedOrders.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            if (displayedOrders != null && displayedOrders.size() > 0) {
                return displayedOrders.size();
            } else {
                return 0;
            }
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions are used as ids; hasStableIds returning true relies on
            // notifyDataSetChanged after each list change.
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
            try {
                final OrderGroupViewHolder viewHolder;
                if (v == null) {
                    viewHolder = new OrderGroupViewHolder();
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = inflater.inflate(R.layout.expandlist_equity_order_report_parent_item,
                            parent, false);
                    viewHolder.orderIdText = (AutoScrollableTextView) v.findViewById(R.id.txtorderId);
                    viewHolder.scripNameText = (AutoScrollableTextView) v.findViewById(R.id.txtScriptName);
                    viewHolder.expiryText = (TextView) v.findViewById(R.id.txtExpiry);
                    viewHolder.buySellText = (TextView) v.findViewById(R.id.txtBuySell);
                    viewHolder.qtyText = (TextView) v.findViewById(R.id.txtOrdQty);
                    viewHolder.priceText = (TextView) v.findViewById(R.id.txtOrdPrice);
                    viewHolder.statusText = (TextView) v.findViewById(R.id.txtStatus);
                    viewHolder.exeQtyText = (TextView) v.findViewById(R.id.txtExeQty);
                    viewHolder.exePriceText = (TextView) v.findViewById(R.id.txtExePrice);
                    viewHolder.scripNameLayout = (LinearLayout) v.findViewById(R.id.linearLayoutScripName);
                    viewHolder.mainLayout = (LinearLayout) v.findViewById(R.id.mainLinearLayout);
                    viewHolder.statusLayout = (LinearLayout) v.findViewById(R.id.linearLayoutStatus);
                    viewHolder.buySellLayout = (LinearLayout) v.findViewById(R.id.linearLayoutBuySell);
                    viewHolder.ordQtyLayout = (LinearLayout) v.findViewById(R.id.linearLayoutOrdQty);
                    viewHolder.ordPriceLayout = (LinearLayout) v.findViewById(R.id.linearLayoutOrdPrice);
                    viewHolder.selectCheckBox = (CheckBox) v.findViewById(R.id.cancelAllCB);
                    // Custom column order is applied only on inflation; reused views keep theirs,
                    // which is why saveHeaderModels creates a new adapter.
                    if (headersCustomized)
                        addGroupHeaderViews(viewHolder);
                    v.setTag(viewHolder);

                } else {
                    viewHolder = (OrderGroupViewHolder) v.getTag();

                }
                if (displayedOrders != null) {
                    viewHolder.scripNameText.setText(displayedOrders.get(groupPosition).scrip.getScripCode());
                    viewHolder.qtyText.setText(String.valueOf(displayedOrders.get(groupPosition).quantity));
                    viewHolder.expiryText.setVisibility(View.VISIBLE);
                    OptionType optionType = ((DerivativesScripInfo) displayedOrders.get(groupPosition).scrip).getOptionType();
                    String expiryDate = AppHelper2.getInstance().formatDate(((DerivativesScripInfo) displayedOrders.get(groupPosition).scrip).getExpiryTime(),"dd-MMM-yyyy");
                    String expiry = "";
                    // Option type XX shows only the expiry date; any other type adds the type and
                    // the premium to four decimals.
                    if (optionType != OptionType.XX)
                        expiry = expiryDate + " " + optionType.toString() + " " + ViewUtils2.formatFloat(((DerivativesScripInfo) displayedOrders.get(groupPosition).scrip).getPremium(), 4);
                    else
                        expiry = expiryDate;
                    viewHolder.expiryText.setText(expiry);
                    float ordPrice = displayedOrders.get(groupPosition).price;
                    float exePrice = displayedOrders.get(groupPosition).triggerPrice;
                    float avgprice = displayedOrders.get(groupPosition).avgPrice;
                    // The average price is shown once it is positive; otherwise the order price is
                    // shown.
                    if (displayedOrders.get(groupPosition).avgPrice > 0) {
                       viewHolder.priceText.setText(ViewUtils2.formatFloat(avgprice,4));
                    } else {
                        viewHolder.priceText.setText(ViewUtils2.formatFloat(ordPrice,4));
                    }
                    // Theme 1 is the dark theme.
                    if (selectionMode && displayedOrders.get(groupPosition).isNew) {
                        if(ThemeManager.currentTheme==1)
                            v.setBackgroundColor(ContextCompat.getColor(context, R.color.blackCobra));
                        else
                        v.setBackgroundColor(Color.LTGRAY);
                    } else {

                        if(ThemeManager.currentTheme==1){
                            if (groupPosition % 2 == 0) {
                                v.setBackgroundColor(ResourcesCompat.getColor(getResources(), com.cynolin.uao.R.color.black, null));
                            } else {
                                v.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black3, null));
                            }
                        }else {
                            if (groupPosition % 2 == 0) {
                                v.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.offWhite2, null));
                            } else {
                                v.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                            }
                        }
                    }
                    viewHolder.buySellText.setText((CharSequence) OrderUtils.getActionLabels(
                            displayedOrders.get(groupPosition).transactionType,
                            ProductType.NORMAL).second);
                    OrderStatus mStatus=displayedOrders.get(groupPosition).status;
                    TripleHolder<OrderStatus, String, Integer> statusInfo = OrderUtils.getStatusDisplay(getActivity(), mStatus.toString());
                    viewHolder.statusText.setText(statusInfo.getSecond());
                    viewHolder.statusText.setTextColor(statusInfo.getThird().intValue());

                    viewHolder.exeQtyText.setText(String.valueOf(displayedOrders.get(groupPosition).triggerQty));
                    viewHolder.exePriceText.setText(ViewUtils2.formatFloat(exePrice, 4));
                    try {
                        String exchangeStr = Exchanges.getExchangeString(displayedOrders.get(groupPosition).scrip.getExchange().getValue(), false);
                        String orderInfo = exchangeStr + " | " + displayedOrders.get(groupPosition).clientId;
                        Spannable spannable = new SpannableString(orderInfo);
                        spannable.setSpan(new ForegroundColorSpan(AppHelper2.getInstance().getExchangeColor(displayedOrders.get(groupPosition).scrip.getExchange().getValue(), getContext())), 0, exchangeStr.length(), 512);
                        viewHolder.orderIdText.setText(spannable);
                    } catch (Exception ex) {

                        ExceptionLogger.logException(ex);
                    }
                    // The checkbox shows only in cancel-all mode; outside it, it is hidden and
                    // unchecked so a reused view carries no old state.
                    if (inActionMode) {
                        viewHolder.selectCheckBox.setVisibility(View.VISIBLE);
                        viewHolder.selectCheckBox.setChecked(displayedOrders.get(groupPosition).isAmo);
                    } else {
                        viewHolder.selectCheckBox.setVisibility(View.GONE);
                        viewHolder.selectCheckBox.setChecked(false);
                    }
                    // Listeners are set again on every bind so they capture the current
                    // groupPosition of a reused view.
                    viewHolder.selectCheckBox.setOnClickListener((View view) -> {
                        onGroupCheckClick(groupPosition, view);
                    });
                    viewHolder.scripNameLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Scrip-name tap priority: cancel-all toggles the checkbox, watchlist
                            // selection toggles the check, and otherwise the action menu opens.
                            if (inActionMode) {
                                toggleOrderSelection(displayedOrders.get(groupPosition));
                                return;
                            }
                            if (selectionMode) {
                                if (displayedOrders.get(groupPosition).isNew) {
                                    expandableListView.setItemChecked(groupPosition, false);
                                } else if (selectedKeys.containsKey("" + displayedOrders.get(groupPosition).scrip.getExchange().getValue() +
                                        displayedOrders.get(groupPosition).scrip.getQuantity())) {
                                    AppHelper2.getInstance().showToast(getActivity(), context.getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
                                } else {
                                    expandableListView.setItemChecked(groupPosition, true);
                                }
                            } else {
                                showOrderMenu((OrderBook) getGroup(groupPosition));
                            }
                        }
                    });
                    viewHolder.statusText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Status tap uses the same priority, but outside both modes it opens
                            // the order details directly.
                            if (inActionMode) {
                                toggleOrderSelection(displayedOrders.get(groupPosition));
                            } else {
                                if (selectionMode) {
                                    if (displayedOrders.get(groupPosition).isNew) {
                                        expandableListView.setItemChecked(groupPosition, false);
                                    } else if (selectedKeys.containsKey("" + displayedOrders.get(groupPosition).scrip.getExchange().getValue() +
                                            displayedOrders.get(groupPosition).scrip.getQuantity())) {
                                        AppHelper2.getInstance().showToast(getActivity(), context.getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
                                    } else {
                                        expandableListView.setItemChecked(groupPosition, true);
                                    }
                                } else {
                                    openOrderDetails((OrderBook) getGroup(groupPosition));
                                }
                            }
                        }
                    });
                    // A transaction type whose name starts with "B" is coloured with the theme's
                    // feed green; every other type is red.
                    if(displayedOrders.get(groupPosition).transactionType.toString().startsWith("B"))
                        viewHolder.buySellText.setTextColor(AppHelper2.getInstance().getThemeColor(getActivity(),R.attr.feedGreenStyle));
                    else
                        viewHolder.buySellText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
            return v;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return false;
        }

        @Override
        public int compareTo(Object o) {
            return 0;
        }


        private class OrderGroupViewHolder {

            LinearLayout scripNameLayout;
            LinearLayout mainLayout;
            LinearLayout statusLayout;
            LinearLayout buySellLayout;
            LinearLayout ordQtyLayout;
            LinearLayout ordPriceLayout;
            AutoScrollableTextView orderIdText;
            AutoScrollableTextView scripNameText;
            TextView expiryText;
            TextView buySellText;
            TextView statusText;
            TextView qtyText;
            TextView priceText;
            TextView exeQtyText;
            TextView exePriceText;
            CheckBox selectCheckBox;
        }

    }

    public class OrderCardAdapter extends RecyclerView.Adapter<OrderCardAdapter.OrderCardViewHolder> {

        private void onRowCheckClick(OrderBook order, View view) {
            toggleOrderSelection(order);
        }

        @Override
        public int getItemCount() {
            return (displayedOrders == null || displayedOrders.size() == 0) ? 0 : displayedOrders.size();

        }

        @Override
        public void onBindViewHolder(final OrderCardViewHolder holder, final int position) {
            try {
                final OrderBook row = displayedOrders.get(position);
                // The live price uses four decimals for the currency segment and two otherwise;
                // order and trigger prices below always use four.
                int decimal = row.scrip.getPriceData() == ExchangeSegment.CURRENCY ? 4 : 2;
                holder.scripNameText.setText(row.scrip.getScripCode());
                // Expiry and strike are in their own try, so a scrip that is not
                // DerivativesScripInfo leaves those fields unset but the rest of the card still
                // binds.
                try {
                    String exchangestr = Exchanges.getOrderString(row.scrip.getExchange().getValue());
                    OptionType optionType = ((DerivativesScripInfo) row.scrip).getOptionType();
                    String expiryDate = AppHelper2.getInstance().formatDate(((DerivativesScripInfo) row.scrip).getExpiryTime(),"dd-MMM-yyyy");
                    // Only CE and PE options show a strike, and then the exchange is prefixed with
                    // " | " to separate the two.
                    if (optionType == OptionType.CE || optionType == OptionType.PE) {
                        holder.strikeText.setText(optionType + " " + ViewUtils2.formatFloat(((DerivativesScripInfo) row.scrip).getPremium(), 4));
                        holder.exchangeText.setText(" | " + exchangestr);
                    } else {
                        holder.strikeText.setText("");
                        holder.exchangeText.setText(exchangestr);
                    }
                    holder.expiryText.setText(expiryDate);
                    holder.expiryText.setVisibility(View.VISIBLE);

                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
                holder.ltpText.setText(ViewUtils2.formatString(String.valueOf(row.currentPrice), decimal));
                AppHelper2.getInstance().setPriceChangeColor(holder.itemView.getContext(), row.currentPriceText, row.prevPrice, row.currentPrice,row.scrip.getExchange().getValue(),holder.ltpText,false);
                holder.ltpChangeText.setText(row.changeText);
                // A change colour of -1 leaves the text colour as it was.
                int textColor = row.changeColor;
                if (textColor != -1)
                    holder.ltpChangeText.setTextColor(textColor);

                holder.buySellText.setText((CharSequence) OrderUtils.getActionLabels(
                        row.transactionType,
                        ProductType.NORMAL).first);
                if(row.transactionType== OrderSide.BUY)
                holder.buySellText.setTextColor(AppHelper2.getInstance().getThemeColor(getActivity(),R.attr.feedGreenStyle));
                else
                holder.buySellText.setTextColor(ResourcesCompat.getColor(getResources(),R.color.red,null));

                String statusValue = "";

                // Three statuses get fixed labels and colours; every other one takes its label and
                // colour from OrderUtils.getStatusDisplay.
                if(row.status==OrderStatus.FullyExecuted) {
                    statusValue = "Fully Executed";
                    holder.statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.mountain_meadow));
                }
                else if(row.status==OrderStatus.PartlyExecuted) {
                    statusValue = "Partly Executed";
                    holder.statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.statuscolor));
                }
                else if(row.status==OrderStatus.InProcess) {
                    statusValue = "In Process";
                    holder.statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.statuscolor));
                }
                else{
                    TripleHolder<OrderStatus, String, Integer> statusInfo = OrderUtils.getStatusDisplay(getActivity(), row.status.toString());
                    statusValue = statusInfo.getSecond();
                    holder.statusText.setTextColor(statusInfo.getThird().intValue());
                }
                holder.statusText.setText(statusValue);
                // Shows quantity and triggerQty as "quantity / triggerQty", for example "100 /
                // 40".
                holder.qtyText.setText(row.quantity + " / " + row.triggerQty);
                if (row.avgPrice > 0) {
                    holder.priceText.setText(ViewUtils2.formatFloat(row.avgPrice, 4) + " / " + ViewUtils2.formatFloat(row.triggerPrice, 4));
                } else {
                    holder.priceText.setText(ViewUtils2.formatFloat(row.price, 4) + " / " + ViewUtils2.formatFloat(row.triggerPrice, 4));
                }
                if (selectionMode && row.isNew) {
                    if (ThemeManager.currentTheme == 1)
                        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blackCobra));
                    else
                        holder.cardView.setCardBackgroundColor(Color.LTGRAY);
                } else {
                    int cardColor = AppConfig.getInstance().getThemeColor(getActivity(), R.attr.cardStyle);
                    holder.cardView.setCardBackgroundColor(cardColor);
                }
                if (inActionMode) {
                    holder.selectCheckBox.setVisibility(View.VISIBLE);
                    holder.selectCheckBox.setChecked(row.isAmo);
                } else {
                    holder.selectCheckBox.setVisibility(View.GONE);
                }
                holder.selectCheckBox.setOnClickListener((View v) -> {
                    onRowCheckClick(row, v);
                });
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Card tap priority: watchlist selection, then cancel-all, then the action
                        // menu. Both modes are not on together, because the long-press below
                        // starts one only when neither is active.
                        if (selectionMode) {
                            toggleSelection(position);
                        } else if (inActionMode) {
                            toggleOrderSelection(row);
                        } else {
                            showOrderMenu(row);
                        }
                    }
                });
                // Long-press consumes the event and starts the watchlist mode, with this fragment
                // as the ActionMode callback.
                holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (!inActionMode && !selectionMode) {
                            ((AppCompatActivity) view.getContext()).startActionMode(CurrencyOrderBookFragment.this);
                        }
                        return true;
                    }
                });
                holder.statusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (inActionMode) {
                            toggleOrderSelection(row);
                        } else if (selectionMode) {
                            toggleSelection(position);
                        } else {
                            openOrderDetails(row);
                        }
                    }
                });
                // The expandable "more" section is hidden on every card.
                holder.moreLessLayout.setVisibility(View.GONE);
                holder.moreView.setVisibility(View.GONE);
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
        }

        @Override
        public OrderCardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.row_orderbook_cardview, viewGroup, false);
            return new OrderCardViewHolder(itemView);
        }

        class OrderCardViewHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            TextView strikeText;
            TextView expiryText;
            TextView scripNameText;
            TextView exchangeText;
            TextView ltpText;
            TextView ltpChangeText;
            TextView buySellText;
            TextView qtyText;
            TextView priceText;
            TextView statusText;
            CheckBox selectCheckBox;
            RelativeLayout moreView;
            LinearLayout moreLessLayout;

            public OrderCardViewHolder(View v) {
                super(v);
                // View lookups are wrapped so a layout missing one of these ids still yields a
                // holder; onBindViewHolder's catch handles the null fields.
                try {
                    cardView = (CardView) v.findViewById(R.id.card_view);
                    scripNameText = (TextView) v.findViewById(R.id.tvScripName);
                    expiryText = (TextView) v.findViewById(R.id.tvExpiryDate);
                    exchangeText = (TextView) v.findViewById(R.id.tvExchange);
                    qtyText = (TextView) v.findViewById(R.id.tvOrdQntExecQnt);
                    priceText = (TextView) v.findViewById(R.id.tvOrdPriceExePrice);
                    buySellText = (TextView) v.findViewById(R.id.tvBuySellValue);
                    strikeText = (TextView) v.findViewById(R.id.tvStrikePrice);
                    ltpText = (TextView) v.findViewById(R.id.tvLtp);
                    ltpChangeText = (TextView) v.findViewById(R.id.tvLtpChange);
                    statusText = (TextView) v.findViewById(R.id.tvStatusValue);
                    moreView = (RelativeLayout) v.findViewById(R.id.llMoreView);
                    moreLessLayout = (LinearLayout) v.findViewById(R.id.llMoreLess);
                    selectCheckBox = (CheckBox) v.findViewById(R.id.cancelAllCB);
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        }
    }
}
