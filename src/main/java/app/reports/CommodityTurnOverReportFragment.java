/*
 * Shows a commodity turnover report in one of two layouts and lets the user sort it, select rows
 * for a watchlist, open single orders and square off many positions at once. The list layout is a
 * frozen scrip-name column beside a horizontally scrolling data grid; the card layout is a
 * RecyclerView. loadReport sends a request through OrderBookFetchTask, and onRecords stores the
 * rows in allPositions and positions, restores the saved sort and calls sortAndRefresh, which
 * orders the rows, rebuilds scripKeys and rebinds the adapters. A Handler-driven periodicRefresh
 * checks every second whether to poll a feed URL built from scripKeys, and onFeedLoaded merges
 * that feed into the rows and recomputes the totals. The static FeedFetchTask.finished flag gates
 * each poll, and AppConfig.squareOffAllMode switches row taps from the action menu to checkbox
 * toggling.
 */
package app.reports;

import app.sort.OrderSorter;
import app.sort.SortListener;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.OrderRecord;
import app.model.ScripDetails;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.Global.widget.FontTextView;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.AbstractOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.NormalOrder;
import com.zenmera.androidsharemobile.NewReports.Controller.ReportColumnSettingActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;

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

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.codec.SwipeListener;

import app.callbacks.ActionListener;
import app.callbacks.ToggleListener;

import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.feed2.FeedFetchTask;
import app.feed2.OrderBookFetchTask;
import app.feed.MarketWatchUpdateListener;
import app.enums.ExchangeSegment;
import feedback.FeedbackUiState;
import app.order2.OrderAction;
import app.order2.OrderFactory;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.OrderUtils;
import app.order2.ProductType;
import app.order2.Validity;
import app.process.OrderModelUpdater;
import app.service.AppHelper2;
import app.trading.ServiceUrls;
import app.trading.WatchlistAdder;
import analytics.FirebaseTracker;
import broadcast.LocalBroadcastHelper;
import market.data.ExchangeDataTask;
import cydelix.ViewType;
import settings.StreamSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommodityTurnOverReportFragment extends Fragment implements FeedFetchTask.FeedListener, SyncHorizontalScrollView.OnScrollHorizontalListener, OrderBookFetchTask.OrderBookListener<ScripDetails>, View.OnClickListener, AbsListView.MultiChoiceModeListener, ActionListener, SortListener, ExchangeDataTask.Callback  {
    /**
     * Rows currently bound to every adapter. onRecords makes it the same list object as
     * allPositions; while square-off-all mode is on, filterPositions replaces it with the list
     * AppConfig.filter returns, and leaving that mode points it back at allPositions.
     */
    ArrayList<ScripDetails> positions;

    /**
     * Sortable header labels. Each click goes through onClick, which maps it to a sortColumn value
     * from 0 to 5; netRateView, declared below, is column 2.
     */
    private TextView exchProdTypeView, netQtyView, todayMtmView, settledMtmView, todayBplView;
    /**
     * Card-layout total bar, written by updateTotals only when the card view type is active.
     */
    private TextView totalTodayMtmValue, totalSettledMtmValue, totalMtmValue, totalTodayBplValue, totalBplValue, totalBuySellValue;
    /**
     * List-layout footer totals, written by updateTotals only when the list view type is active;
     * totalTodayBplView carries two sums on separate lines.
     */
    private TextView totalTodayMtmView, totalSettledMtmView, totalMtmView, totalTodayBplView, totalBuyValueView, totalSellValueView;
    /**
     * moreValuesButton shows or hides moreValuesLayout through toggleMoreValues, which also
     * changes the height the total-bar animation uses.
     */
    private TextView moreValuesButton, netRateView;
    private LinearLayout moreValuesLayout;
    private ImageView moreValuesIcon;

    private LinearLayout listLayout, totalLayout;
    private CheckBox selectAllCheckBox;
    private ScrollView emptyListLayout, emptyCardLayout;
    private TextView totalLabel, squareOffAllLabel;
    /**
     * Header and footer rows are emptied and refilled by applyHeaderVisibility in columnHeaders
     * order, so only selected columns appear and always in the same order in both rows.
     */
    private LinearLayout headerContainer;
    private LinearLayout netQtyHeader, netRateHeader, todayMtmHeader, buyQtyHeader, prevCloseHeader,
            settledMtmHeader, todayBplHeader, buyRateHeader, buyValueHeader, intradayQtyHeader, squareOffHeader;
    private LinearLayout footerContainer;
    private LinearLayout netQtyFooter, netRateFooter, todayMtmFooter, buyQtyFooter, prevCloseFooter,
            settledMtmFooter, todayBplFooter, buyRateFooter, buyValueFooter, intradayQtyFooter, squareOffFooter;

    private ImageView totalToggleIcon;

    /**
     * Keys of rows picked in multi-select mode. Key and value are both the exchange value
     * concatenated with the scrip's quantity, so a second row producing the same string is refused
     * as already selected.
     */
    private final Map<String, String> selectedItems = new HashMap<>();
    /**
     * Keys returned by the watchlist dialog; refreshSelection removes them from selectedItems and
     * unchecks the matching rows in both list views.
     */
    private ArrayList<String> pendingRemovals = new ArrayList<>();
    private RelativeLayout showHideTotalLayout;
    private CustomSwipeRefresh swipeRefresh, cardSwipeRefresh;
    /**
     * multiSelectMode is the modal list selection started by a long press, stored in
     * onCreateActionMode; squareOffMode is the separate square-off-all mode started in
     * onSquareOffClicked and reset to null when that mode is destroyed.
     */
    private ActionMode multiSelectMode = null, squareOffMode = null;
    private FloatingActionMenu actionMenu;
    /**
     * Created in onCreateView; periodicRefresh schedules itself on it, so polling cannot start
     * before onCreateView has run.
     */
    private Handler handler;
    /**
     * Comma-joined feed keys for the rows in positions, rebuilt by buildScripKeys. While it is
     * empty no feed request is made.
     */
    private String scripKeys = "";
    private final String logTag = this.getClass().getSimpleName();
    private RelativeLayout totalBarFooter, listFooterLayout;
    private View.OnClickListener totalToggleListener;
    /**
     * Set by both setParentListener and setToggleListener, so whichever runs last wins. It is told
     * when multi-select starts or ends and when square-off mode hides or shows the parent's
     * controls.
     */
    private ToggleListener parentListener;

    private ArrayList<MarketWatchHeaderModel> columnHeaders;
    /**
     * True while the multi-select action mode is active. It blocks polling and row menus, greys
     * rows that are selected, and stops the lists from updating the swipe-refresh state while
     * scrolling.
     */
    private boolean isAddMode;
    /**
     * selectedCount counts rows whose isFuture flag marks them for square-off; totalCount is the
     * size of the filtered list. Select-all shows as checked only when the two are equal, for
     * example 4 of 4.
     */
    private int selectedCount, totalCount, defaultTextColor, profitColor, lossColor;
    /**
     * Record which of the two list views started the current gesture, so each forwards a touch to
     * the other only once and only the leading list's onScroll moves its partner.
     */
    private View pendingTouchView, scrollSourceView;
    /**
     * Poll loop that runs on the handler once a second from the first resumePolling call until
     * stopPolling removes it.
     */
    private final Runnable periodicRefresh = new Runnable() {
        @Override
        public void run() {
            // A poll runs only when no sort is in progress, there are keys to ask for, and the
            // previous feed request has finished. The flag is cleared before the request so the
            // next tick cannot start a second one.
            if (sortState == 0 && !scripKeys.isEmpty() && FeedFetchTask.finished) {
                FeedFetchTask.finished = false;
                // Polling is limited to the Reports screen; elsewhere the flag is set back so a
                // later tick can try again. If add mode or a scroll blocks the fetch, the flag
                // stays false and ticks skip fetching until resumePolling sets it again, which
                // scroll-idle and action-mode teardown both call.
                if (getActivity() != null && ((BaseActivity) getActivity()).title.equalsIgnoreCase("Reports")) {
                    if (!isAddMode && !scrolling) {
                        fetchReport();
                    }
                } else {
                    FeedFetchTask.finished = true;
                }
            }
            // Reschedules the same Runnable one second later, which keeps the loop going;
            // stopPolling ends it by removing this pending callback.
            if (periodicRefresh != null) {
                handler.postDelayed(periodicRefresh, 1000L);
            }
        }
    };
    /**
     * totalViewHeight is the total bar's height, measured once after layout and used as the target
     * of the show/hide animation. moreValuesHeight is added while the extra values row is open.
     */
    private int totalViewHeight;
    private int moreValuesHeight;
    /**
     * Guards the card-layout measurement in onViewTypeChanged so the height is read and the toggle
     * listener attached only once.
     */
    private boolean totalHeightMeasured;
    /**
     * Full report as last received; positions may be a filtered view of it during square-off-all
     * mode.
     */
    private ArrayList<ScripDetails> allPositions;
    private boolean totalExpanded = true; // default expanded
    /**
     * sortState is 1 while a sort is being applied, and header clicks and polls are ignored until
     * buildScripKeys or an empty list resets it to 0. sortColumn -1 means no column has been
     * saved. needsReload 1 makes the next sort keep sortOrder instead of flipping it. sortOrder 1
     * pairs with the down arrow and 0 with the up arrow.
     */
    private byte sortState = 0, sortColumn = -1, needsReload = 0, sortOrder = 1;
    /**
     * sortLocked is set when an order is picked on the sort screen, so applySort keeps that order
     * instead of flipping it. scrolling is true while either list view is moving, which pauses
     * polling.
     */
    private boolean sortLocked, scrolling = false;
    /**
     * Registered in onViewCreated and removed in onDestroyView.
     */
    FragmentManager.OnBackStackChangedListener backStackListener = this::onBackStackChanged2;
    /**
     * customHeader is true when a saved or edited column layout exists, and newly inflated list
     * rows are then re-laid by applyColumnVisibility. A default layout leaves rows as inflated.
     */
    private boolean customHeader, squareOffFinishing;

    /**
     * Any local "Refresh_Report" broadcast forces a full reload that keeps the current sort
     * direction (needsReload 1) and shows the progress indicator (task id 0). It is registered in
     * onCreateView.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            needsReload = 1;
            loadReport(0);
        }
    };

    /**
     * In list mode the footer bar is hidden rather than the list views, which simply have no rows.
     */
    private void showEmptyState() {
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            emptyCardLayout.setVisibility(View.VISIBLE);
            cardRecyclerView.setVisibility(View.GONE);
        } else {
            emptyListLayout.setVisibility(View.VISIBLE);
            listFooterLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Hands the prepared orders and selectedCount to SquareOffConfirmDialog under the shared
     * "Dialog" tag. Any fragment already shown under that tag is removed in the same transaction,
     * so at most one such dialog is open. When it is dismissed, scheduleDialog shows the success
     * dialog 300 ms later.
     */
    private void showOrderDialog(ArrayList<IEquityOrder> iOrderList) {
        try {
            SquareOffConfirmDialog fragment = new SquareOffConfirmDialog();
            fragment.setOnDismissListener(dialog -> scheduleDialog(dialog));
            Bundle args = new Bundle();
            args.putParcelableArrayList("iOrderList", iOrderList);
            args.putInt("selectedPositions", selectedCount);
            args.putBoolean("isNSEBSE", false);
            fragment.setArguments(args);
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            Fragment prev = manager.findFragmentByTag("Dialog");
            if (prev != null) {
                ft.remove(prev);
            }

            fragment.show(ft, "Dialog");
            // Registers the shown dialog with FeedbackUiState, the same as every other dialog
            // helper here.
            FeedbackUiState.getInstance().setFragment(fragment);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }
    /**
     * Shown by onSquareOffClicked when no row passes isSquareOffEligible. It uses the same tag
     * replacement as the other dialog helpers, so it closes any square-off dialog still open.
     */
    private void showSettingsDialog() {
        try {
            DialogFragment fragment = new SquareToastDialog();
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();

            Fragment prev = manager.findFragmentByTag("Dialog");
            if (prev != null) {
                ft.remove(prev);
            }

            fragment.show(ft, "Dialog");
            FeedbackUiState.getInstance().setFragment(fragment);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }
    /**
     * The first callback ends square-off-all mode and asks a ReportMainFragment parent to select
     * its first report; the second reloads the report keeping the sort direction and closes any
     * square-off action mode.
     */
    private void showConfirmDialog() {
        new TradeDialogs(getActivity()).showSqOffSuccessDialog(true, dialog -> onConfirmDialogClosed(dialog), dialog -> reloadAfterDialog(dialog));
    }
    /**
     * Replays a click on the header for the saved sortColumn, so onClick and applySort run as if
     * the user had tapped it. A value of -1, or anything above 5, matches no case and does
     * nothing. Because onClick returns early while sortState is 1, the replay only takes effect
     * when no sort is in progress.
     */
    private void performSortClick() {
        switch (sortColumn) {
            case 0:
                exchProdTypeView.performClick();
                break;
            case 1:
                netQtyView.performClick();
                break;
            case 2:
                netRateView.performClick();
                break;
            case 3:
                todayMtmView.performClick();
                break;
            case 4:
                todayBplView.performClick();
                break;
            case 5:
                settledMtmView.performClick();
                break;
        }
    }
    /**
     * Cancels any pending tick, marks the feed ready only when the activity's frame_container
     * holds a ReportTabsFragment, and runs one tick at once, which also reschedules the loop.
     * Outside that screen the flag stays false, so ticks keep running but do not fetch.
     */
    private void resumePolling() {
        stopPolling();
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass().getSimpleName().equals(ReportTabsFragment.class.getSimpleName())) {
            FeedFetchTask.finished = true;
        }
        if (periodicRefresh != null) {
            periodicRefresh.run();
        }
    }
    /**
     * Clears the spinner on both swipe layouts, whichever view type is showing; exceptions are
     * only logged.
     */
    private void stopRefreshing() {
        try {
            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            if (cardSwipeRefresh != null && cardSwipeRefresh.isRefreshing()) {
                cardSwipeRefresh.setRefreshing(false);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Clearing FeedFetchTask.finished as well as the callback means a restarted loop does not
     * fetch until resumePolling sets the flag again.
     */
    private void stopPolling() {
        if (handler != null && periodicRefresh != null) {
            handler.removeCallbacks(periodicRefresh);
        }
        FeedFetchTask.finished = false;
    }
    /**
     * Counterpart of registerRefreshReceiver, called from onDestroyView.
     */
    private void unregisterRefreshReceiver() {
        LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }
    /**
     * Passes selectedItems to the WatchlistAdder dialog. Keys it reports back are dropped from the
     * selection through refreshSelection. After a successful add the multi-select mode is ended
     * and the watchlist id and name go to ReportMainFragment.sendReportSelection.
     */
    private void openAddScripDialog() {
        WatchlistAdder watchlistAdder = new WatchlistAdder(getActivity());
        watchlistAdder.showAddToDialog(selectedItems);
        watchlistAdder.setSelectionListener(new WatchlistAdder.SelectionListener() {
            @Override
            public void onItemsSelected(ArrayList<String> pendingRemovals) {
                CommodityTurnOverReportFragment.this.pendingRemovals = pendingRemovals;
                refreshSelection();
            }
        });
        watchlistAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
            @Override
            public void onScripAdded(int watchlistId, String watchlistName, String message, int count) {
                if (multiSelectMode != null) {
                    multiSelectMode.finish();
                }
                ReportMainFragment.sendReportSelection(watchlistId, watchlistName);
            }
        });
    }
    /**
     * After a reload that follows a saved sort, the saved column is replayed through
     * performSortClick, which rebuilds the keys and adapters itself. Otherwise the rows go to
     * OrderSorter.toKeyedMap with the scrip-name view id and order 0, and the keys and adapters
     * are rebuilt here.
     */
    private void sortAndRefresh() {
        if (needsReload == 1 && sortColumn != -1) {
            performSortClick();
        } else {
            OrderSorter.toKeyedMap(positions, R.id.txtScriptname, (byte) 0);
            buildScripKeys(positions);
            refreshAdapters();
        }
    }
    /**
     * Persists the edited column layout, recounts visible columns and re-lays the header and
     * footer. Nulling both list adapters makes refreshAdapters create new ones, so list rows are
     * inflated again and, with customHeader now true, reordered by applyColumnVisibility. In card
     * view only the card adapter is refreshed.
     */
    private void saveColumnHeaders(ArrayList<MarketWatchHeaderModel> headers) {
        columnHeaders = headers;
        SharedPrefs.getInstance(this.getActivity()).saveHeaderList("CommodityNetPositionHeader", columnHeaders);
        countVisibleColumns();
        applyHeaderVisibility();
        customHeader = true;
        listAdapter = null;
        columnAdapter = null;
        refreshAdapters();
    }
    /**
     * Merges any feed rows into positions through OrderModelUpdater, rebinds the adapters for the
     * active view type, then writes seven sums over all rows into that view type's total bar. An
     * empty or null feed list skips the merge but still recomputes and redraws.
     */
    private void updateTotals(List<FeedOrder> positionFeeds) {
        try {
            if (positionFeeds != null && positionFeeds.size() > 0) {
                new OrderModelUpdater().updateTurnOverFromFeeds(positions, positionFeeds);
            }
            // Each accumulator takes one field: todayMtm sums openQty, settledMtm netValue,
            // totalMtm closeQty, todayBpl buyValue, totalBpl pnl, buySell pnlPercent and settled
            // sellValue. For example, two rows with openQty 10.5 and -4 give todayMtm 6.5.
            float todayMtm = 0, settledMtm = 0, totalMtm = 0, todayBpl = 0, totalBpl = 0, buySell = 0, settled = 0;
            for (int i = 0; i < positions.size(); i++) {
                todayMtm = todayMtm + positions.get(i).openQty;
                settledMtm = settledMtm + positions.get(i).netValue;
                totalMtm = totalMtm + positions.get(i).closeQty;
                todayBpl = todayBpl + positions.get(i).buyValue;
                totalBpl = totalBpl + positions.get(i).pnl;
                buySell = buySell + positions.get(i).pnlPercent;
                settled = settled + positions.get(i).sellValue;
            }
            if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
                refreshCardAdapter();
                totalTodayMtmValue.setText(ViewUtils2.formatFloat(todayMtm, 2));
                totalSettledMtmValue.setText(ViewUtils2.formatFloat(settledMtm, 2));
                totalMtmValue.setText(ViewUtils2.formatFloat(totalMtm, 2));
                totalTodayBplValue.setText(ViewUtils2.formatFloat(todayBpl, 2));
                // In card view the Bpl total shows the sellValue sum, and the buy/sell line joins
                // the pnl and pnlPercent sums with " / ", each formatted by
                // AppConfig.formatAmount.
                totalBplValue.setText(ViewUtils2.formatFloat(settled, 2));
                totalBuySellValue.setText(AppConfig.getInstance().formatAmount(totalBpl) + " / " + AppConfig.getInstance().formatAmount(buySell));
                // A positive sum uses profitColor, a negative one lossColor, and exactly zero the
                // theme's portfolio_values color. Only these three card totals are coloured; the
                // list footer keeps its layout colours.
                if (settledMtm > 0) totalSettledMtmValue.setTextColor(profitColor);
                else if (settledMtm < 0) totalSettledMtmValue.setTextColor(lossColor);
                else totalSettledMtmValue.setTextColor(AppConfig.getInstance().getThemeColor(getActivity(), R.attr.portfolio_values));
                if (totalMtm > 0) totalMtmValue.setTextColor(profitColor);
                else if (totalMtm < 0) totalMtmValue.setTextColor(lossColor);
                else totalMtmValue.setTextColor(AppConfig.getInstance().getThemeColor(getActivity(), R.attr.portfolio_values));
                if (todayMtm > 0) totalTodayMtmValue.setTextColor(profitColor);
                else if (todayMtm < 0) totalTodayMtmValue.setTextColor(lossColor);
                else totalTodayMtmValue.setTextColor(AppConfig.getInstance().getThemeColor(getActivity(), R.attr.portfolio_values));
            } else {
                refreshListAdapters();
                totalTodayMtmView.setText(ViewUtils2.formatFloat(todayMtm, 2));
                totalSettledMtmView.setText(ViewUtils2.formatFloat(settledMtm, 2));
                totalMtmView.setText(ViewUtils2.formatFloat(totalMtm, 2));
                // The list footer puts the buyValue and sellValue sums on two lines of one cell,
                // and splits the pnl and pnlPercent sums across the buy and sell cells.
                totalTodayBplView.setText(ViewUtils2.formatFloat(todayBpl, 2) + "\n" + ViewUtils2.formatFloat(settled, 2));
                totalBuyValueView.setText(AppHelper2.getInstance().formatAmount(totalBpl));
                totalSellValueView.setText(AppHelper2.getInstance().formatAmount(buySell));

            }
        } catch (NumberFormatException ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Builds an order ticket that adds to a row's position. A negative buyTime makes it a SELL and
     * zero or positive a BUY, always for the absolute value. For example, buyTime -3 gives SELL 3,
     * and buyTime 0 gives BUY 0.
     */
    final void openNewOrder(ScripDetails scripDetails) {
        OrderDetail orderDetail = new OrderDetail(scripDetails.scrip, OrderType.Normal,
                OrderAction.NEW, OrderSide.BUY, ProductType.NORMAL, Validity.GFD, OrderStatus.NewOrder);
        if (scripDetails.buyTime < 0) {
            orderDetail.orderType = OrderSide.SELL;
        } else {
            orderDetail.orderType = OrderSide.BUY;
        }
        orderDetail.filledQuantity = Math.abs(scripDetails.buyTime);

        // A label containing "BIG" or "MAR", in any case, sets the ticket's validity field to
        // ProductType.BIGTRADE. Locale.US keeps the upper-casing independent of the device locale.
        if (scripDetails.label.toUpperCase(Locale.US).contains("BIG") ||
                scripDetails.label.toUpperCase(Locale.US).contains("MAR")) {
            orderDetail.validity = ProductType.BIGTRADE;
        }
        // Only an active account opens OrderMainActivity with the ticket; otherwise the
        // showDormantKyc dialog appears, provided the fragment is still attached.
        AppConfig config = AppConfig.getInstance();
        if (config.isAccountActive()) {
            Intent intent = new Intent(getActivity(), OrderMainActivity.class);
            intent.putExtra("OrderDetail", orderDetail);
            startActivity(intent);
        }else {
            if(getActivity() != null) {
                DialogBoxes dialogs = new DialogBoxes(getActivity());
                dialogs.showDormantKyc(getActivity());
            }

        }
    }

    /**
     * Builds the feed URL from the base URL, the value ByteReader.parseBinary returns for the feed
     * bit string, "/", that string's length, "/", and finally scripKeys. FeedFetchTask then
     * reports back to onFeedLoaded or onFeedFailed on this fragment.
     */
    private void fetchReport() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            String url = ServiceUrls.getFeedUrl();
            String portfolio = FeedBit.getBitValue(FeedBit.POSITION_REPORT_LTP);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(url);
            stringBuilder.append(ByteReader.parseBinary(portfolio));
            stringBuilder.append("/");
            stringBuilder.append(portfolio.length());
            stringBuilder.append("/");
            url = stringBuilder.toString();

            // With no rows no request is sent. Offline, the user sees the no-network alert and
            // both spinners stop.
            if (positions != null && positions.size() > 0) {
                url = url + scripKeys;
                FeedFetchTask feedTask = new FeedFetchTask(getActivity());
                feedTask.setListener(this);
                feedTask.fetch(url);
                LogHelper.logError(logTag, "url " + url);
            }
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
            stopRefreshing();
        }
    }

    /**
     * Logs a screen event under the "COMMODITY" and "turn_over" categories. Failures are only
     * logged, so tracking never interrupts a view-type switch.
     */
    private void trackEvent(String event) {
        try {
            FirebaseTracker.getInstance(getActivity()).logScreenEvent(new FirebaseTracker.Event("COMMODITY", "turn_over", event));
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }
    /**
     * Opens an order ticket that closes one row, on the side opposite to openNewOrder. A positive
     * buyTime sells, a negative one buys, always for the absolute value: buyTime 5 gives SELL 5.
     * An index out of range is ignored, and buyTime 0 only shows the cannot_squareff toast.
     */
    final void squareOffPosition(int position) {
        if (positions != null && positions.size() > 0 && positions.size()>position) {
            ScripDetails scripDetails = positions.get(position);
            if (scripDetails.buyTime == 0) {
                AppHelper2.getInstance().showToast(getActivity(), getResources().getString(R.string.cannot_squareff), Toast.LENGTH_SHORT);
                return;
            }

            if (scripDetails.scrip != null) {
                OrderDetail orderDetail = new OrderDetail(positions.get(position).scrip, OrderType.Normal,
                        OrderAction.NEW, OrderSide.BUY, ProductType.NORMAL, Validity.GFD, OrderStatus.NewOrder);

                if (scripDetails.buyTime > 0) {
                    orderDetail.orderType = OrderSide.SELL;
                    orderDetail.filledQuantity = Math.abs(scripDetails.buyTime);
                } else {
                    orderDetail.orderType = OrderSide.BUY;
                    orderDetail.filledQuantity = Math.abs(scripDetails.buyTime);
                }

                // Same BIGTRADE rule as openNewOrder: "BIG" or "MAR" anywhere in the upper-cased
                // label.
                if (scripDetails.label.toUpperCase(Locale.US).contains("BIG") || scripDetails.label.toUpperCase(Locale.US).contains("MAR")) {
                    orderDetail.validity = ProductType.BIGTRADE;
                }
                AppConfig config = AppConfig.getInstance();
                if (config.isAccountActive()) {
                    Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                    intent.putExtra("OrderDetail", orderDetail);
                    startActivity(intent);
                }else {
                    if(getActivity() != null) {
                        DialogBoxes dialogs = new DialogBoxes(getActivity());
                        dialogs.showDormantKyc(getActivity());
                    }

                }
            }
        }
    }

    /**
     * Reads the two bytes applySort saved under "coPos", order first and column second.
     * needsReload is set so sortAndRefresh replays that column without flipping its direction.
     * With nothing saved, the in-memory sort fields stay as they are.
     */
    private void restoreSortState() {
        SharedPrefs prefs = SharedPrefs.getInstance(getActivity());
        byte[] sortState = prefs.getByteFlags("coPos");
        if (sortState != null) {
            needsReload = 1;
            sortOrder = sortState[0];
            sortColumn = sortState[1];
        }
    }

    /**
     * Counts every selected header, the first (name) column included, even though the layout loops
     * start at index 1. The count picks the width rule: 2 means one data column at full width, 3
     * means two weighted columns, and anything else fixed widths.
     */
    private void countVisibleColumns() {
        visibleColumnCount = 0;
        if (columnHeaders != null && columnHeaders.size() > 0) {
            for (MarketWatchHeaderModel model : columnHeaders) {
                if (model.selected) {
                    visibleColumnCount++;
                }
            }
        }
    }
    /**
     * Closes the floating menu with animation and clears the app-wide fabMenuOpen flag; it does
     * nothing if the menu is already closed.
     */
    private void closeFabMenu() {
        if (actionMenu.isOpened()) {
            actionMenu.close(true);
            MyApplication.getInstance().fabMenuOpen = false;
        }
    }

    /**
     * Builds one Normal order for every row that is checked (isFuture) and not disabled
     * (isOption). Each order takes the side opposite to the row's signed buyTime, its absolute
     * value as quantity, a product parsed from the row label for the commodity segment, and
     * afterMarketOrder set. All the orders are then shown together in the confirm dialog.
     */
    private void squareOffSelected() {
        ArrayList<IEquityOrder> orderList = new ArrayList<>(0);
        for (ScripDetails scripDetails : positions) {
            if (!scripDetails.isOption && (scripDetails.isFuture)) {
                AbstractOrder order = OrderFactory.getInstance().createOrder(getActivity(), null, OrderType.Normal);
                OrderDetail orderDetail = OrderFactory.getInstance().createDetail(scripDetails.scrip, OrderType.Normal,
                        OrderAction.NEW, OrderSide.SELL, ProductType.fromString(ExchangeSegment.COMMODITY, scripDetails.label),
                        Validity.GFD);
                // buyTime -2 gives BUY 2 and buyTime 4 gives SELL 4; a zero buyTime cannot reach
                // here because filterPositions drops such rows.
                if (scripDetails.buyTime < 0) {
                    orderDetail.orderType = OrderSide.BUY;
                } else {
                    orderDetail.orderType = OrderSide.SELL;
                }
                orderDetail.filledQuantity = Math.abs(scripDetails.buyTime);
                // loadDetail receives the quantity with zero prices and ids, so the order carries
                // only side, quantity and product. The cast relies on createOrder returning a
                // NormalOrder for OrderType.Normal.
                orderDetail.afterMarketOrder = true;
                ((NormalOrder) order).loadDetail((orderDetail.filledQuantity), 0L, 0.0, 0.0,
                        0L, null, orderDetail);
                orderList.add(order);
            }
        }
        showOrderDialog(orderList);
    }

    /**
     * Keeps only the rows isSquareOffEligible accepts and stores their count in totalCount, which
     * select-all and the checked count are compared against.
     */
    private void filterPositions(){
        AppConfig appConfig = AppConfig.getInstance();
        AppConfig.FilterPredicate<ScripDetails> predicate = position -> isSquareOffEligible(position);
        positions = appConfig.filter(allPositions, predicate);
        totalCount = positions.size();
    }

    /**
     * A row qualifies when buyTime is non-zero, its label is not exactly "BIGTRADE+", and its
     * scrip's option type is neither CE nor PE. For example, buyTime 2 with a FUT scrip and any
     * other label is kept. The cast requires every row's scrip to be a DerivativesScripInfo;
     * anything else throws ClassCastException to the caller.
     */
    private static boolean isSquareOffEligible(ScripDetails position) {
        DerivativesScripInfo info = (DerivativesScripInfo) position.scrip;
        OptionType optionType = info.getOptionType();

        return position.buyTime != 0 &&
                !position.label.equals("BIGTRADE+") &&
                optionType != OptionType.CE &&
                optionType != OptionType.PE;
    }

    /**
     * Joins one key per row with commas and stores the result in scripKeys. It also zeroes the
     * four fields the feed fills (openQty, closeQty, buyValue, sellValue) and sets displayStatus
     * to "N/A" until fresh data arrives. Resetting sortState to 0 at the end re-enables header
     * clicks and polling after every sort.
     */
    private void buildScripKeys(ArrayList<ScripDetails> positions) {
        try {
            StringBuffer keys = new StringBuffer();
            if (scripKeys != null) {
                scripKeys = null;
                keys.setLength(0);
            }
            for (int i = 0; positions != null && i < positions.size(); i++) {
                if (i > 0) {
                    keys.append(",");
                }
                // Each key is the code Exchanges.getExchange returns for the exchange, followed
                // directly by the scrip's quantity with no separator. Rows A and B therefore give
                // keyA + "," + keyB.
                keys.append(Exchanges.getExchange(positions.get(i).scrip.getExchange().toString()));
                keys.append("");
                keys.append(positions.get(i).scrip.getQuantity());
                positions.get(i).openQty = 0;
                positions.get(i).closeQty = 0;
                positions.get(i).buyValue = 0;
                positions.get(i).sellValue = 0;
                positions.get(i).displayStatus = "N/A";
            }

            scripKeys = keys.toString();
            sortState = 0;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Requests the full report through OrderBookFetchTask; rows arrive in onRecords, and problems
     * in onError or onFailure. Task id 0, the only value used in this class, also shows the
     * progress indicator. Nothing happens while the fragment is detached.
     */
    private void loadReport(int taskId) {
        try {
            if (this.isAdded()) {
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    OrderRecord reportRequest = new OrderRecord();
                    // A customerId of "N/A", in any case, leaves sequence at its default. Any
                    // other value must parse as a long, or the exception is logged and no request
                    // is sent.
                    if (!UserSession.getInstance().customerId.equalsIgnoreCase("N/A")) {
                        reportRequest.sequence = Long.parseLong(UserSession.getInstance().customerId);
                    }
                    reportRequest.symbol = UserSession.getInstance().loginId;
                    reportRequest.segment = 9043;
                    // The report bit string goes out both parsed by ByteConverter.parseBinary and
                    // as its length, the same pair fetchReport puts into the feed URL.
                    String data = FeedBit.getBitValue(FeedBit.COMM_TURN_OVER);
                    reportRequest.timestamp = ByteConverter.parseBinary(data);
                    reportRequest.status = data.length();

                    OrderBookFetchTask fetchTask = new OrderBookFetchTask(getActivity(), reportRequest);
                    fetchTask.setListener(this);
                    if (taskId == 0)
                        AppConfig.getInstance().showProgress(getActivity(), true);
                    fetchTask.fetch("https://mobile.example/api/service/report/appReport");
                } else {
                    TradeDialogs.showNoNetworkAlert(getActivity());
                    stopRefreshing();
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * On a plain header tap (needsReload 0 and not locked) sortOrder flips; when a saved or picked
     * sort is replayed, it is kept. The arrow is set to match, the rows are sorted by that column
     * id, and the keys and adapters are rebuilt. Order and column are then saved under "coPos".
     * For example, sortOrder 1 on a plain tap becomes 0 with the up arrow.
     */
    private void applySort(int columnId, TextView textView) {
        try {
            Drawable upArrow = ResourcesCompat.getDrawable(getResources(), AppHelper2.getInstance().getSortIcon((byte) 1), null);
            Drawable downArrow = ResourcesCompat.getDrawable(getResources(), AppHelper2.getInstance().getSortIcon((byte) 2), null);

            // The parent's sort button is tinted to show a sort is active; the cast requires a
            // ReportMainFragment parent. With no rows, only sortState is reset, so clicks and
            // polling work again.
            if (positions.size() > 0) {
                ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(R.drawable.app_darkgreen_background_light);
                if (sortOrder == 1) {
                    if (needsReload == 0 && !sortLocked) {
                        sortOrder = 0;
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, upArrow, null);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, downArrow, null);
                    }
                } else {
                    if (needsReload == 0 && !sortLocked) {
                        sortOrder = 1;
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, downArrow, null);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, upArrow, null);
                    }
                }
                OrderSorter.toKeyedMap(positions, columnId, sortOrder);
                buildScripKeys(positions);
                refreshAdapters();
                SharedPrefs.getInstance(getActivity()).saveByteFlags("coPos", sortOrder, sortColumn);
                // Clearing both flags after one sort means the next plain tap flips the direction
                // again.
                needsReload = 0;
                sortLocked = false;
            } else {
                sortState = 0;
            }
        } catch (Resources.NotFoundException ex) {
            ExceptionLogger.logException(ex);
        }
    }
    /**
     * Rebuilds the floating menu with a single column-settings button, then loads the column
     * layout, seeding a default from the columnDeCuNetPos array the first time, and lays out the
     * header and footer.
     */
    private void setupFab(View rootView) {
        actionMenu = (FloatingActionMenu) rootView.findViewById(R.id.fab);
        actionMenu.setIconAnimated(false);
        actionMenu.removeAllMenuButtons();
        // Opening the menu changes the button colour and sets the app-wide fabMenuOpen flag, which
        // closeFabMenu and the touch handler clear again.
        actionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (getActivity() == null) return;
                if (opened) {
                    actionMenu.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), R.color.mountain_meadow));
                    MyApplication.getInstance().fabMenuOpen = true;
                } else {
                    MyApplication.getInstance().fabMenuOpen = false;
                    actionMenu.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), R.color.greenFab));
                }
            }
        });
        // A touch while the menu is open closes it and consumes the touch; otherwise the touch
        // passes through.
        actionMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (actionMenu.isOpened()) {
                    actionMenu.close(true);
                    MyApplication.getInstance().fabMenuOpen = false;
                    return true;
                }
                return false;
            }
        });

        ViewGroup.LayoutParams fabParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        FloatingActionButton btnMap = new FloatingActionButton(getActivity());
        btnMap.setLayoutParams(fabParams);
        btnMap.setLabelText(getActivity().getString(R.string.columnsettings));
        btnMap.setImageResource(R.drawable.settings);
        btnMap.setButtonSize(FloatingActionButton.SIZE_MINI);
        btnMap.setColorNormal(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.orange5));
        btnMap.setAlpha(0.8f);
        actionMenu.addMenuButton(btnMap);

        // Opens ReportColumnSettingActivity with the current columnHeaders and column hiding
        // allowed; the menu closes first.
        btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenu.close(true);
                MyApplication.getInstance().fabMenuOpen = false;
                Intent intent = new Intent(getActivity(), ReportColumnSettingActivity.class);
                intent.putExtra("title", "Commodity Net Position");
                intent.putExtra("isColumnHide", true);
                intent.putExtra("columnList", columnHeaders);
                startActivity(intent);
            }
        });

        ReportColumnSettingActivity reportColumnSettingActivity = new ReportColumnSettingActivity();
        // Edited headers from the column-settings screen are passed to saveColumnHeaders through
        // this listener.
        reportColumnSettingActivity.setListener(new MarketWatchUpdateListener() {
            @Override
            public void onListUpdated(ArrayList<MarketWatchHeaderModel> headers, boolean refresh, boolean fetchQuote) {
                saveColumnHeaders(headers);
            }
        });

        columnHeaders = SharedPrefs.getInstance(getActivity()).getHeaderList("CommodityNetPositionHeader");
        // The default layout marks every column selected, uses each label's index as its position
        // and expands the first six. customHeader stays false, so list rows keep their inflated
        // cell order.
        if (columnHeaders == null || columnHeaders.size() == 0) {
            List<String> headerFields = Arrays.asList(getActivity().getResources().getStringArray(R.array.columnDeCuNetPos));
            ArrayList<MarketWatchHeaderModel> headerModels = new ArrayList<MarketWatchHeaderModel>();
            for (int i = 0; i < headerFields.size(); i++) {
                MarketWatchHeaderModel headerModel = new MarketWatchHeaderModel();
                headerModel.setLabel(headerFields.get(i));
                headerModel.setPosition(i);
                headerModel.setSelected(true);
                if (i < 6) {
                    headerModel.setExpanded(true);
                }
                headerModels.add(headerModel);
            }
            columnHeaders = headerModels;
            customHeader = false;
            SharedPrefs.getInstance(getActivity()).saveHeaderList("CommodityNetPositionHeader", columnHeaders);
        } else {
            customHeader = true;
        }

        // The count must come first because applyHeaderVisibility picks its width rule from
        // visibleColumnCount.
        countVisibleColumns();
        applyHeaderVisibility();

    }

    /**
     * Finds all views, wires the empty-state buttons, the total toggle, both swipe-refresh layouts
     * and the header sort clicks, then shows the layout for the current view type. setupFab has to
     * run before updateSortIcons, which reads columnHeaders.
     */
    private void bindViews(View rootView) {
        listLayout = (LinearLayout) rootView.findViewById(R.id.llListView);
        totalLayout = (LinearLayout) rootView.findViewById(R.id.llTotalView);
        totalToggleIcon = rootView.findViewById(R.id.iv_show_total);
        totalLabel = rootView.findViewById(R.id.tv_total);
        emptyCardLayout = rootView.findViewById(R.id.noRecordFoundCardViewLayout);
        emptyListLayout = rootView.findViewById(R.id.noRecordFoundListViewLayout);
        try {
            // Both empty-state buttons read the last visited market watch as "name:id", split it
            // on ":" and send the id and name to the parent. For example, "Watch:12" sends 12 and
            // "Watch". A missing or malformed value is only logged.
            TextView getStarted = (TextView) emptyListLayout.findViewById(R.id.btnMarketWatch);
            getStarted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String marketWatchDetails = SharedPrefsGeneric.getInstance(getActivity()).getLastVisited("lastVisitedMW", true);
                        String array[] = marketWatchDetails.split(":");
                        ReportMainFragment.sendReportSelection(Integer.parseInt(array[1]), array[0]);
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                    }
                }
            });
            TextView getStartedCard = (TextView) emptyCardLayout.findViewById(R.id.btnMarketWatch);
            getStartedCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String marketWatchDetails = SharedPrefsGeneric.getInstance(getActivity()).getLastVisited("lastVisitedMW", true);
                        String array[] = marketWatchDetails.split(":");
                        ReportMainFragment.sendReportSelection(Integer.parseInt(array[1]), array[0]);
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                    }
                }
            });

            ((ImageView) emptyListLayout.findViewById(R.id.imageview)).setBackgroundResource(R.drawable.net_position_icon);
            ((ImageView) emptyCardLayout.findViewById(R.id.imageview)).setBackgroundResource(R.drawable.net_position_icon);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        showHideTotalLayout = (RelativeLayout) rootView.findViewById(R.id.rl_show_hide_total);
        // Runs only while ViewUtils2.animating is true. The target height is the measured total
        // bar plus the extra values row when that row is open; for example, 120 px plus 60 px
        // animates over 180 px. totalExpanded flips after each animation starts, and the label and
        // icon switch to offer the opposite action.
        totalToggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.ui.ViewUtils2.animating) {
                    int measuredHeight = totalViewHeight;
                    if (moreValuesLayout.getVisibility() == View.VISIBLE) {
                        measuredHeight = measuredHeight + moreValuesHeight;
                    }
                    if (totalExpanded) {
                        app.ui.ViewUtils2.animateHeight(totalLayout, false, measuredHeight);
                        totalLabel.setText(getString(R.string.report_show_total));
                        totalToggleIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hide_total));
                    } else {
                        app.ui.ViewUtils2.animateHeight(totalLayout, true, measuredHeight);
                        totalLabel.setText(getString(R.string.report_hide_total));
                        totalToggleIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.show_total));
                    }
                    totalExpanded = !totalExpanded;
                }
            }
        };
        dataListView = (ListView) rootView.findViewById(R.id.moversData);
        columnListView = (ListView) rootView.findViewById(R.id.moversColumn);

        // The card list uses a vertical LinearLayoutManager with default item animations;
        // CardPositionAdapter is attached later by refreshCardAdapter.
        cardRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvCardView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        cardRecyclerView.setLayoutManager(mLayoutManager);
        cardRecyclerView.setItemAnimator(new DefaultItemAnimator());

        exchProdTypeView = (TextView) rootView.findViewById(R.id.txtExchProdType);
        netQtyView = (TextView) rootView.findViewById(R.id.txtNetQty);
        todayMtmView = (TextView) rootView.findViewById(R.id.txtTodayMtm);
        settledMtmView = (TextView) rootView.findViewById(R.id.textSettledMtm);
        todayBplView = (TextView) rootView.findViewById(R.id.txtTodayBpl);
        totalTodayMtmValue = (TextView) rootView.findViewById(R.id.tvTotalTodayMtm);
        totalSettledMtmValue = (TextView) rootView.findViewById(R.id.tvTotalSettledMtm);
        totalMtmValue = (TextView) rootView.findViewById(R.id.tvTotalMtm);
        totalTodayBplValue = (TextView) rootView.findViewById(R.id.tvTotalTodayBpl);
        totalBplValue = (TextView) rootView.findViewById(R.id.tvTotalBpl);
        totalBuySellValue = (TextView) rootView.findViewById(R.id.tvTotalBuySellValue);
        totalTodayMtmView = (TextView) rootView.findViewById(R.id.txtTotalTodayMtm);
        totalSettledMtmView = (TextView) rootView.findViewById(R.id.txtViewTotalSettelMtm);
        totalMtmView = (TextView) rootView.findViewById(R.id.txtViewTotalMtm);
        totalTodayBplView = (TextView) rootView.findViewById(R.id.txtViewTotalTodayBpl);
        totalBuyValueView = (TextView) rootView.findViewById(R.id.txtViewTotalBuyValue);
        totalSellValueView = (TextView) rootView.findViewById(R.id.txtViewTotalSellValue);
        moreValuesButton = (TextView) rootView.findViewById(R.id.tvMoreValues);
        moreValuesLayout = (LinearLayout) rootView.findViewById(R.id.llMoreValues);
        moreValuesIcon = (ImageView) rootView.findViewById(R.id.ivMoreValues);
        netRateView = rootView.findViewById(R.id.txtNetRate);
        dataListView = (ListView) rootView.findViewById(R.id.moversData);
        totalBarFooter = rootView.findViewById(R.id.rlfooter);
        listFooterLayout = rootView.findViewById(R.id.rlListView);
        headerContainer = rootView.findViewById(R.id.mainHeaderLayout);
        netQtyHeader = rootView.findViewById(R.id.llHeaderNetQty);
        netRateHeader = rootView.findViewById(R.id.llHeaderNetRate);
        todayMtmHeader = rootView.findViewById(R.id.llHeaderTodayMtm);
        buyQtyHeader = rootView.findViewById(R.id.llHeaderBuyQty);
        prevCloseHeader = rootView.findViewById(R.id.llHeaderPrevClose);
        settledMtmHeader = rootView.findViewById(R.id.llHeaderSettledMtm);
        todayBplHeader = rootView.findViewById(R.id.llHeaderTodayBpl);
        buyRateHeader = rootView.findViewById(R.id.llHeaderBuyRate);
        buyValueHeader = rootView.findViewById(R.id.llHeaderBuyValue);
        intradayQtyHeader = rootView.findViewById(R.id.llHeaderIntradayQty);
        squareOffHeader = rootView.findViewById(R.id.llHeaderSquareOff);
        footerContainer = rootView.findViewById(R.id.mainFooterLayout);
        netQtyFooter = rootView.findViewById(R.id.llFooterNetQty);
        netRateFooter = rootView.findViewById(R.id.llFooterNetRate);
        todayMtmFooter = rootView.findViewById(R.id.llFooterTodayMtm);
        buyQtyFooter = rootView.findViewById(R.id.llFooterBuyQty);
        prevCloseFooter = rootView.findViewById(R.id.llFooterPrevClose);
        settledMtmFooter = rootView.findViewById(R.id.llFooterSettledMtm);
        todayBplFooter = rootView.findViewById(R.id.llFooterTodayBpl);
        buyRateFooter = rootView.findViewById(R.id.llFooterBuyRate);
        buyValueFooter = rootView.findViewById(R.id.llFooterBuyValue);
        intradayQtyFooter = rootView.findViewById(R.id.llFooterIntradayQty);
        squareOffFooter = rootView.findViewById(R.id.llFooterSquareOff);

        setupFab(rootView);

        exchProdTypeView.setOnClickListener(this);
        netQtyView.setOnClickListener(this);
        todayMtmView.setOnClickListener(this);
        settledMtmView.setOnClickListener(this);
        todayBplView.setOnClickListener(this);
        netRateView.setOnClickListener(this);
        // Pull-to-refresh clears the spinner at once and reloads only after AppHelper2's session
        // validation succeeds; a failure does nothing. needsReload 1 keeps the sort direction, and
        // any square-off mode is closed before reloading.
        swipeRefresh = (CustomSwipeRefresh) rootView.findViewById(R.id.pull_to_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                stopRefreshing();
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode
                        .NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        needsReload = 1;
                        if (squareOffMode != null) {
                            squareOffMode.finish();
                        }
                        loadReport(0);
                    }
                    @Override
                    public void onFailure() {
                    }
                });
            }
        });
        cardSwipeRefresh = (CustomSwipeRefresh) rootView.findViewById(R.id.pullToRefreshCardView);
        // Same as the list version, except needsReload is set before validation, so it stays 1
        // even when validation fails.
        cardSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                stopRefreshing();
                needsReload = 1;
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode
                        .NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        if (squareOffMode != null) {
                            squareOffMode.finish();
                        }
                        loadReport(0);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        });

        // Header icons are reset before the layout for the current view type is chosen. Card view
        // hides the list and the floating menu.
        updateSortIcons();
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            cardSwipeRefresh.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            actionMenu.setVisibility(View.GONE);
        } else {
            cardSwipeRefresh.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            actionMenu.setVisibility(View.VISIBLE);
        }

        moreValuesButton.setOnClickListener(view -> toggleMoreValues(view));

    }

    private void measureMoreValues() {
        moreValuesHeight = moreValuesLayout.getHeight();
    }
    /**
     * Resetting totalLayout to MATCH_PARENT by WRAP_CONTENT lets the bar grow or shrink with the
     * extra row instead of keeping a fixed height. The row's height is read in a posted task
     * because it is only known after layout. Hiding the row sets its height to 0, so the toggle
     * then animates over totalViewHeight alone.
     */
    private void toggleMoreValues(View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        totalLayout.setLayoutParams(layoutParams);
        if (moreValuesLayout.getVisibility() == View.GONE) {
            moreValuesLayout.setVisibility(View.VISIBLE);
            moreValuesButton.setText("View Less");
            moreValuesIcon.setImageResource(R.drawable.drop_up_arrow);
            moreValuesLayout.post(() -> {
                measureMoreValues();
            });
        } else {
            moreValuesLayout.setVisibility(View.GONE);
            moreValuesButton.setText("View More");
            moreValuesIcon.setImageResource(R.drawable.drop_down_arrow);
            moreValuesHeight = 0;
        }

    }

    /**
     * Walks frame_container, then reportFrame, then innerReportFragment, and resumes polling only
     * when that inner fragment carries the same "timeAdded" argument as this fragment. Any missing
     * link or argument leaves polling as it is.
     */
    private void onBackStackChanged2() {
        LogHelper.logError("abc", "onBackStackChanged() - CommTurnReport");
        try {
            if (getActivity() != null) {
                Fragment innerTab = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
                if (innerTab != null) {
                    Fragment parentFragment = innerTab.getChildFragmentManager().findFragmentById(R.id.reportFrame);
                    if (parentFragment != null) {
                        Fragment reportTabsFragment = parentFragment.getChildFragmentManager().findFragmentById(R.id.innerReportFragment);
                        if (reportTabsFragment != null && reportTabsFragment.getArguments() != null && reportTabsFragment.getArguments().containsKey("timeAdded")) {
                            if (getArguments() != null && getArguments().containsKey("timeAdded")) {
                                if (getArguments().getLong("timeAdded") == reportTabsFragment.getArguments().getLong("timeAdded")) {
                                    resumePolling();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
    /**
     * With nothing checked only a toast appears; otherwise squareOffAllSelected checks the network
     * and market status first.
     */
    private void onSquareOffAllClick(View view) {

        if (selectedCount == 0) {
            Toast.makeText(getActivity(), getString(R.string.select_sqoff_position), Toast.LENGTH_LONG).show();
        } else {
            squareOffAllSelected();
        }


    }
    private void showPostLoginDialog() {
        showConfirmDialog();
    }
    /**
     * Shows the success dialog 300 ms after the confirm dialog is dismissed, on a Handler bound to
     * the current thread's looper.
     */
    private void scheduleDialog(DialogInterface dialog) {
        new Handler().postDelayed(() -> showPostLoginDialog(), 300L);
    }
    /**
     * Leaving the success dialog this way ends square-off-all mode and, under a ReportMainFragment
     * parent, returns to its first report.
     */
    private void onConfirmDialogClosed(Dialog dialog) {
        AppConfig.squareOffAllMode = false;
        if (getParentFragment() instanceof ReportMainFragment) {
            ((ReportMainFragment) getParentFragment()).selectFirstReport();
        }
    }
    /**
     * The other exit from the success dialog reloads the report with the sort direction kept and
     * closes any square-off mode.
     */
    private void reloadAfterDialog(DialogInterface dialog) {
        needsReload = 1;
        if (squareOffMode != null) {
            squareOffMode.finish();
        }
        loadReport(0);
    }
    /**
     * Offers "SquareOff" and "Add to Position" for a row. The menu is skipped in add mode, for an
     * index out of range, or for a row without a scrip. The chosen label, compared
     * case-insensitively, goes to squareOffPosition or openNewOrder with the same position.
     */
    private void showRowMenu(int position) {
        if (positions.size() > position && positions.get(position).scrip != null && !isAddMode) {
            short exType = Exchanges.getExchangeNumber(positions.get(position).scrip.getExchange().toString());

            ArrayList<StreamSettings> tradeActionList = new ArrayList<>();
            StreamSettings squareOff = new StreamSettings();
            squareOff.setLabel("SquareOff");
            squareOff.setStartIndex(R.drawable.sq_off);
            tradeActionList.add(squareOff);

            StreamSettings addScrip = new StreamSettings();
            addScrip.setStartIndex(R.drawable.plus_cricle_green);
            addScrip.setLabel("Add to Position");
            tradeActionList.add(addScrip);

            TradeDialogs mDialogs = new TradeDialogs(getActivity());
            mDialogs.showTradeActionList(tradeActionList, positions.get(position).scrip.getSymbol(),
                    positions.get(position).scrip, (byte) -1, (byte) -2,
                    true, false);
            mDialogs.setItemSelectListener(new TradeDialogs.ItemSelectListener() {
                @Override
                public void onItemSelected(ArrayList<StreamSettings> items, int index) {
                    StreamSettings item = items.get(index);
                    if (item != null) {
                        if (item.getLabel().equalsIgnoreCase("SquareOff")) {
                            squareOffPosition(position);
                        } else if (item.getLabel().equalsIgnoreCase("Add to Position")) {
                            openNewOrder(positions.get(position));
                        }
                    }
                }
            });
        }
    }
    /**
     * Shows SquareOffInfoDialog, reached from the info item of the square-off action mode; it uses
     * the same tag replacement as the other dialog helpers.
     */
    private void showSquareOffInfo() {
        try {
            SquareOffInfoDialog fragment = new SquareOffInfoDialog();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();

            Fragment prev = manager.findFragmentByTag("Dialog");
            if (prev != null) {
                ft.remove(prev);
            }

            fragment.show(ft, "Dialog");
            FeedbackUiState.getInstance().setFragment(fragment);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Dims the parent's filter frame with translucent black, which onCancelSort clears again. The
     * fragment is added over frame_container on the activity's back stack with slide animations.
     * commitAllowingStateLoss lets the commit go through even after the activity state has been
     * saved.
     */
    private void pushFragment(Fragment fragment) {
        try {
            ((ReportMainFragment) getParentFragment()).frame_filter.setBackgroundColor(Color.parseColor("#bb000000"));
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.from_right, R.anim.to_left,
                    R.anim.from_left, R.anim.to_right);
            ft.add(R.id.frame_container, fragment);
            ft.addToBackStack(fragment.getClass().getName());
            ft.commitAllowingStateLoss();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * If OrderUtils.fetchMarketStatus reports the exchange open immediately, through the first
     * value of its pair, the orders are built now. This fragment is also passed as the callback,
     * so onResult can build them when a status arrives.
     */
    private void squareOffAllSelected() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            if (OrderUtils.fetchMarketStatus(getActivity(), Exchanges.MX, this).first) {
                squareOffSelected();
            }

        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
    }

    /**
     * Removes a row's cells and re-adds them in columnHeaders order from index 1, so index 0, the
     * name column, is never placed here. Positions 1 to 11 map to the eleven cells; other
     * positions are skipped.
     */
    private void applyColumnVisibility(ListPositionAdapter.ListRowHolder marketHolder) {
        marketHolder.rowHeaderLayout.removeAllViews();
        for (int i = 1; i < columnHeaders.size(); i++) {
            if (columnHeaders.get(i).selected) {
                switch (columnHeaders.get(i).position) {
                    case 1:
                        marketHolder.rowHeaderLayout.addView(marketHolder.netQtyCell);
                        break;
                    case 2:
                        marketHolder.rowHeaderLayout.addView(marketHolder.netRateCell);
                        break;
                    case 3:
                        marketHolder.rowHeaderLayout.addView(marketHolder.todayMtmCell);
                        break;
                    case 4:
                        marketHolder.rowHeaderLayout.addView(marketHolder.todayBplCell);
                        break;
                    case 5:
                        marketHolder.rowHeaderLayout.addView(marketHolder.settledMtmCell);
                        break;
                    case 6:
                        marketHolder.rowHeaderLayout.addView(marketHolder.prevCloseCell);
                        break;
                    case 7:
                        marketHolder.rowHeaderLayout.addView(marketHolder.buyQtyCell);
                        break;
                    case 8:
                        marketHolder.rowHeaderLayout.addView(marketHolder.buyRateCell);
                        break;
                    case 9:
                        marketHolder.rowHeaderLayout.addView(marketHolder.buyValueCell);
                        break;
                    case 10:
                        marketHolder.rowHeaderLayout.addView(marketHolder.intradayQtyCell);
                        break;
                    case 11:
                        marketHolder.rowHeaderLayout.addView(marketHolder.squareOffCell);
                        break;
                }
            }
        }
        // Two visible columns means one data cell at full width. Three means two data cells with
        // weight 1 each in a weight sum of 2. Any other count uses fixed dp widths.
        if (visibleColumnCount == 2) {
            marketHolder.netQtyCell.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            marketHolder.netRateCell.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            marketHolder.todayMtmCell.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            marketHolder.todayBplCell.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            marketHolder.settledMtmCell.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            marketHolder.prevCloseCell.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            marketHolder.buyQtyCell.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            marketHolder.buyRateCell.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            marketHolder.buyValueCell.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            marketHolder.intradayQtyCell.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            marketHolder.squareOffCell.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        } else if (visibleColumnCount == 3) {
            marketHolder.rowHeaderLayout.setWeightSum(2.0f);
            marketHolder.netQtyCell.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
            marketHolder.netRateCell.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
            marketHolder.todayMtmCell.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
            marketHolder.todayBplCell.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
            marketHolder.settledMtmCell.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
            marketHolder.prevCloseCell.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
            marketHolder.buyQtyCell.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
            marketHolder.buyRateCell.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
            marketHolder.buyValueCell.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
            marketHolder.intradayQtyCell.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
            marketHolder.squareOffCell.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
        } else {
            // These widths match the fixed widths applyHeaderVisibility gives the header and
            // footer cells, so rows line up with their headers in the shared horizontal scroll.
            marketHolder.netQtyCell.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 75), LayoutParams.MATCH_PARENT));
            marketHolder.netRateCell.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 100), LayoutParams.MATCH_PARENT));
            marketHolder.todayMtmCell.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), LayoutParams.MATCH_PARENT));
            marketHolder.todayBplCell.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), LayoutParams.MATCH_PARENT));
            marketHolder.settledMtmCell.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), LayoutParams.MATCH_PARENT));
            marketHolder.prevCloseCell.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), LayoutParams.MATCH_PARENT));
            marketHolder.buyQtyCell.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), LayoutParams.MATCH_PARENT));
            marketHolder.buyRateCell.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), LayoutParams.MATCH_PARENT));
            marketHolder.buyValueCell.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), LayoutParams.MATCH_PARENT));
            marketHolder.intradayQtyCell.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), LayoutParams.MATCH_PARENT));
            marketHolder.squareOffCell.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), LayoutParams.MATCH_PARENT));
        }
        marketHolder.rowHeaderLayout.invalidate();
    }

    /**
     * Refills the header and footer rows in columnHeaders order from index 1 and sizes them with
     * the same three width rules that applyColumnVisibility uses for data rows.
     */
    private void applyHeaderVisibility() {
        headerContainer.removeAllViews();
        footerContainer.removeAllViews();
        for (int i = 1; i < columnHeaders.size(); i++) {
            if (columnHeaders.get(i).selected) {
                switch (columnHeaders.get(i).position) {
                    case 1: headerContainer.addView(netQtyHeader); footerContainer.addView(netQtyFooter); break;
                    case 2: headerContainer.addView(netRateHeader); footerContainer.addView(netRateFooter); break;
                    case 3: headerContainer.addView(todayMtmHeader); footerContainer.addView(todayMtmFooter); break;
                    case 4: headerContainer.addView(todayBplHeader); footerContainer.addView(todayBplFooter); break;
                    case 5: headerContainer.addView(settledMtmHeader); footerContainer.addView(settledMtmFooter); break;
                    case 6: headerContainer.addView(prevCloseHeader); footerContainer.addView(prevCloseFooter); break;
                    case 7: headerContainer.addView(buyQtyHeader); footerContainer.addView(buyQtyFooter); break;
                    case 8: headerContainer.addView(buyRateHeader); footerContainer.addView(buyRateFooter); break;
                    case 9: headerContainer.addView(buyValueHeader); footerContainer.addView(buyValueFooter); break;
                    case 10: headerContainer.addView(intradayQtyHeader); footerContainer.addView(intradayQtyFooter); break;
                    case 11: headerContainer.addView(squareOffHeader); footerContainer.addView(squareOffFooter); break;
                }
            }
        }
        if (visibleColumnCount == 2) {
            netQtyHeader.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            netRateHeader.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            todayMtmHeader.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            todayBplHeader.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            settledMtmHeader.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            prevCloseHeader.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            buyQtyHeader.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            buyRateHeader.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            buyValueHeader.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            intradayQtyHeader.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            squareOffHeader.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            netQtyFooter.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            netRateFooter.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            todayMtmFooter.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            todayBplFooter.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            settledMtmFooter.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            prevCloseFooter.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            buyQtyFooter.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            buyRateFooter.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            buyValueFooter.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            intradayQtyFooter.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            squareOffFooter.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        } else if (visibleColumnCount == 3) {
            headerContainer.setWeightSum(2.0f);
            footerContainer.setWeightSum(2.0f);
            // In the three-column case one LayoutParams object is given to every cell, so all
            // header and footer cells share the same weight-1, right-centred parameters.
            LinearLayout.LayoutParams individualParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
            individualParams.gravity = Gravity.CENTER | Gravity.RIGHT;
            netQtyHeader.setLayoutParams(individualParams);
            netRateHeader.setLayoutParams(individualParams);
            todayMtmHeader.setLayoutParams(individualParams);
            todayBplHeader.setLayoutParams(individualParams);
            settledMtmHeader.setLayoutParams(individualParams);
            prevCloseHeader.setLayoutParams(individualParams);
            buyQtyHeader.setLayoutParams(individualParams);
            buyRateHeader.setLayoutParams(individualParams);
            buyValueHeader.setLayoutParams(individualParams);
            intradayQtyHeader.setLayoutParams(individualParams);
            squareOffHeader.setLayoutParams(individualParams);
            netQtyFooter.setLayoutParams(individualParams);
            netRateFooter.setLayoutParams(individualParams);
            todayMtmFooter.setLayoutParams(individualParams);
            todayBplFooter.setLayoutParams(individualParams);
            settledMtmFooter.setLayoutParams(individualParams);
            prevCloseFooter.setLayoutParams(individualParams);
            buyQtyFooter.setLayoutParams(individualParams);
            buyRateFooter.setLayoutParams(individualParams);
            buyValueFooter.setLayoutParams(individualParams);
            intradayQtyFooter.setLayoutParams(individualParams);
            squareOffFooter.setLayoutParams(individualParams);
        } else {
            netQtyHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 75), LayoutParams.MATCH_PARENT));
            netRateHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 100), LayoutParams.MATCH_PARENT));
            todayMtmHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), LayoutParams.MATCH_PARENT));
            todayBplHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), LayoutParams.MATCH_PARENT));
            settledMtmHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), LayoutParams.MATCH_PARENT));
            prevCloseHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), LayoutParams.MATCH_PARENT));
            buyQtyHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), LayoutParams.MATCH_PARENT));
            buyRateHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), LayoutParams.MATCH_PARENT));
            buyValueHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), LayoutParams.MATCH_PARENT));
            intradayQtyHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), LayoutParams.MATCH_PARENT));
            squareOffHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), LayoutParams.MATCH_PARENT));
            netQtyFooter.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 75), LayoutParams.MATCH_PARENT));
            netRateFooter.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 100), LayoutParams.MATCH_PARENT));
            todayMtmFooter.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), LayoutParams.MATCH_PARENT));
            todayBplFooter.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), LayoutParams.MATCH_PARENT));
            settledMtmFooter.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), LayoutParams.MATCH_PARENT));
            prevCloseFooter.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), LayoutParams.MATCH_PARENT));
            buyQtyFooter.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), LayoutParams.MATCH_PARENT));
            buyRateFooter.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), LayoutParams.MATCH_PARENT));
            buyValueFooter.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), LayoutParams.MATCH_PARENT));
            intradayQtyFooter.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), LayoutParams.MATCH_PARENT));
            squareOffFooter.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), LayoutParams.MATCH_PARENT));
        }
        headerContainer.invalidate();
        footerContainer.invalidate();
    }
    /**
     * Listens for local "Refresh_Report" broadcasts until onDestroyView unregisters the receiver.
     */
    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter("Refresh_Report");
        LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(refreshReceiver, intentFilter);
    }
    /**
     * Drops the keys the watchlist dialog reported from selectedItems and unchecks matching rows
     * in both list views by rebuilding the same exchange-plus-quantity key. The mode title is
     * updated only while something is still selected. multiSelectMode must be active when this
     * runs.
     */
    private void refreshSelection() {
        for (int i = 0; i < pendingRemovals.size(); i++) {
            selectedItems.remove(pendingRemovals.get(i));
        }
        for (int i = 0; i < positions.size(); i++) {
            if (pendingRemovals.contains("" + positions.get(i).scrip.getExchange().getValue() + positions.get(i).scrip.getQuantity())) {
                dataListView.setItemChecked(i, false);
                columnListView.setItemChecked(i, false);
            }
        }
        if (selectedItems.size() > 0) {
            SpannableString multiMode = new SpannableString(selectedItems.size() + " ITEMS SELECTED");
            multiSelectMode.setTitle(multiMode);
        }
        refreshAdapters();
    }
    /**
     * Puts the neutral sort icon on the name header and on every selected sortable header, so
     * applySort can then mark only the active one. Only positions 1 to 5 have sortable headers.
     * Returns early when the fragment has no context.
     */
    private void updateSortIcons() {
        if (getContext() == null) return;
        Drawable downArrow = ResourcesCompat.getDrawable(getResources(), AppHelper2.getInstance().getSortIcon((byte) 0), null);
        exchProdTypeView.setCompoundDrawablesWithIntrinsicBounds(null, null, downArrow, null);
        for (int i = 1; i < columnHeaders.size(); i++) {
            switch (columnHeaders.get(i).position) {
                case 1:
                    if(columnHeaders.get(i).selected) {
                        netQtyView.setCompoundDrawablesWithIntrinsicBounds(null, null, downArrow, null);
                    }
                    break;
                case 2: if(columnHeaders.get(i).selected) netRateView.setCompoundDrawablesWithIntrinsicBounds(null, null, downArrow, null); break;
                case 3: if(columnHeaders.get(i).selected) todayMtmView.setCompoundDrawablesWithIntrinsicBounds(null, null, downArrow, null); break;
                case 4: if(columnHeaders.get(i).selected) todayBplView.setCompoundDrawablesWithIntrinsicBounds(null, null, downArrow, null); break;
                case 5: if(columnHeaders.get(i).selected) settledMtmView.setCompoundDrawablesWithIntrinsicBounds(null, null, downArrow, null); break;
            }
        }
    }
    /**
     * Card-layout counterpart of onItemCheckedStateChanged. It flips the row's isSelected flag,
     * adds or removes its key, and refuses a second row with a key that is already selected.
     */
    private void toggleSelection(int position) {
        if (positions.get(position).isSelected) {
            if (selectedItems.size() > 0) {
                selectedItems.remove("" + positions.get(position).scrip.getExchange().getValue() + positions.get(position).scrip.getQuantity());
                positions.get(position).isSelected = false;
            }
        } else {
            if (selectedItems.containsKey("" + positions.get(position).scrip.getExchange().getValue() + positions.get(position).scrip.getQuantity())) {
                AppHelper2.getInstance().showToast(getActivity(), getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
            } else {
                selectedItems.put("" + positions.get(position).scrip.getExchange().getValue() +
                        positions.get(position).scrip.getQuantity(), "" + positions.get(position).scrip.getExchange().getValue() + positions.get(position).scrip.getQuantity());
                positions.get(position).isSelected = true;
            }
        }
        // An empty selection ends the mode, and onDestroyActionMode then clears add mode and every
        // row flag; otherwise the title shows the count at 80% size.
        if (selectedItems.size() == 0) {
            multiSelectMode.finish();
        } else {
            SpannableString multiMode = new SpannableString(selectedItems.size() + " ITEMS SELECTED");
            multiMode.setSpan(new RelativeSizeSpan(0.8f), 0, multiMode.length(), 0);
            multiSelectMode.setTitle(multiMode);
            multiSelectMode.setSubtitle("");
            refreshCardAdapter();
        }
    }
    private void refreshAdapters() {
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            refreshCardAdapter();
        } else {
            refreshListAdapters();
        }
    }
    /**
     * The card adapter is created on the first call only; saveColumnHeaders resets just the list
     * adapters, so cards are always rebound through notifyDataSetChanged.
     */
    private void refreshCardAdapter() {
        if (cardAdapter == null) {
            cardAdapter = new CardPositionAdapter();
            cardRecyclerView.setAdapter(cardAdapter);
        } else {
            cardAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Each list adapter is created and attached on first use, or after saveColumnHeaders nulls it;
     * otherwise it is only notified.
     */
    private void refreshListAdapters() {
        if (columnAdapter == null) {
            columnAdapter = new ScripNameAdapter(getActivity());
            columnListView.setAdapter(columnAdapter);
        } else {
            columnAdapter.notifyDataSetChanged();
        }
        if (listAdapter == null) {
            listAdapter = new ListPositionAdapter(getActivity());
            dataListView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }
    /**
     * With nothing checked the label shows the zero-position text; otherwise the placeholder
     * string receives selectedCount.
     */
    private void updateSquareOffLabel() {
        if (selectedCount == 0) {
            squareOffAllLabel.setText(getString(R.string.sqOffAllZeroPos));
        } else {
            squareOffAllLabel.setText(getString(R.string.sqOffAllPosPlaceHolder, selectedCount));
        }
    }


    /**
     * Frozen name column of the list layout. It reads the fragment's positions directly, so its
     * row count follows whichever list positions currently points at.
     */
    public class ScripNameAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private Context context;

        public ScripNameAdapter(Context context) {
            try {
                this.context = context;
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
        }

        @Override
        public int getCount() {
            return positions == null ? 0 : positions.size();
        }

        @Override
        public Object getItem(int position) {
            return positions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ScripNameHolder {
            FontTextView scripNameText;
            FontTextView scripCodeText;
            FontTextView scripOptionText;
            CheckBox squareOffCheck;
        }
        /**
         * Disabled rows (isOption) ignore checkbox taps.
         */
        private void onScripCheckClick(int position, View view) {
            if (!positions.get(position).isOption) toggleScripCheck(position);
        }
        /**
         * Flips the row's square-off check, moves selectedCount up or down, and checks select-all
         * only when every eligible row is checked. For example, with 3 eligible rows and 2
         * checked, checking the third makes 3 equal totalCount. Only this adapter is notified,
         * because only the name column shows the checkbox.
         */
        private void toggleScripCheck(int position) {
            positions.get(position).isFuture = !positions.get(position).isFuture;
            if (positions.get(position).isFuture) selectedCount++;
            else selectedCount--;
            updateSquareOffLabel();
            selectAllCheckBox.setChecked(selectedCount == totalCount);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScripNameHolder nameHolder;
            try {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.order_report_scriptname_listitem, parent, false);
                    nameHolder = new ScripNameHolder();
                    nameHolder.scripNameText = convertView.findViewById(R.id.txtScriptName);
                    nameHolder.scripCodeText = convertView.findViewById(R.id.txtScriptCode);
                    nameHolder.scripOptionText = convertView.findViewById(R.id.txtScriptOPT);
                    nameHolder.squareOffCheck = convertView.findViewById(R.id.scripSqAllCB);
                    convertView.setTag(nameHolder);
                } else {
                    nameHolder = (ScripNameHolder) convertView.getTag();
                }

                try {
                    ScripDetails scripDetails = positions.get(position);
                    // Shows "exchange | label", with only the exchange part coloured by
                    // AppHelper2.getExchangeColor; an error here is logged and the rest of the row
                    // is still bound.
                    String exchangeName = Exchanges.getOrderString(scripDetails.scrip.getExchange().getValue());
                    Spannable span = new SpannableString(exchangeName + " | " + scripDetails.label);
                    span.setSpan(new ForegroundColorSpan(AppHelper2.getInstance().getExchangeColor(scripDetails.scrip.getExchange().getValue(), context)),
                            0, exchangeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nameHolder.scripCodeText.setText(span);
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }

                ScripDetails scripDetails = positions.get(position);
                String text;
                // Rows whose exchangeCode is XX or FUT show only the date from exchangeTime;
                // others append exchangeCode and sellAvg to two decimals.
                if (scripDetails.exchangeCode.equals(OptionType.XX.toString())
                        || scripDetails.exchangeCode.equals(OptionType.FUT.toString())) {
                    text = AppConfig.getInstance().formatDate(scripDetails.exchangeTime, "dd-MMM-yyyy");
                } else {
                    text = AppConfig.getInstance().formatDate(scripDetails.exchangeTime, "dd-MMM-yyyy") + " "
                            + scripDetails.exchangeCode + " " + ViewUtils2.formatFloat(scripDetails.sellAvg, 2);
                }
                nameHolder.scripOptionText.setText(text);
                nameHolder.scripNameText.setText(scripDetails.scrip.getScripCode());
                nameHolder.squareOffCheck.setChecked(scripDetails.isFuture);
                // The checkbox is hidden outside square-off-all mode. Inside it, disabled rows
                // make it invisible, so it still takes up space and the columns stay aligned.
                nameHolder.squareOffCheck.setVisibility(AppConfig.squareOffAllMode ? (scripDetails.isOption ? View.INVISIBLE : View.VISIBLE) : View.GONE );
                // The listener is set again on every bind, so a recycled view acts on its current
                // position.
                nameHolder.squareOffCheck.setOnClickListener(view -> onScripCheckClick(position, view));

                // Disabled rows and rows selected in add mode are greyed. Others alternate by row
                // parity, with theme 1 using dark colours.
                if (scripDetails.isOption || (isAddMode && scripDetails.isSelected)) {
                    if (ThemeManager.currentTheme == 1) {
                        convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.blackCobra));
                    } else {
                        convertView.setBackgroundColor(Color.LTGRAY);
                    }
                } else {
                    if (ThemeManager.currentTheme == 1) {
                        if ((position % 2) == 0) {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), com.cynolin.uao.R.color.black, null));
                        } else {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black3, null));
                        }
                    } else {
                        if ((position % 2) == 0) {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.offWhite2, null));
                        } else {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor,null));
                        }
                    }
                }

            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
            return convertView;
        }
    }

    /**
     * Scrolling data grid of the list layout, kept in step with ScripNameAdapter row for row.
     */
    public class ListPositionAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private final Context context;

        public ListPositionAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return positions == null ? 0 : positions.size();
        }

        @Override
        public Object getItem(int position) {
            return positions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the value views and the cell containers applyColumnVisibility reorders inside
         * rowHeaderLayout.
         */
        public class ListRowHolder {
            TextView netQtyText, mktPriceText, settledMtmText, todayBplText, prevCloseText, buyQtyText,
                    sellQtyText, intradayQtyText, squareOffQtyText, buyRateText, netRateText, todayMtmText,
                    totalMtmText, totalBplText, prevOpenQtyText, buyValueText, sellRateText, intradayRateText,
            sellValueText;
            LinearLayout rowHeaderLayout, netQtyCell, netRateCell, todayMtmCell, buyQtyCell, prevCloseCell,
            settledMtmCell, todayBplCell, buyRateCell, buyValueCell, intradayQtyCell, squareOffCell;

        }



        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListRowHolder marketHolder;
            // applyColumnVisibility runs only when a row is inflated, so a column change reaches
            // recycled rows only through the new adapters that saveColumnHeaders forces.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_derivative_turnover, parent, false);
                marketHolder = new ListRowHolder();
                marketHolder.mktPriceText = convertView.findViewById(R.id.txtMKTPrice);
                marketHolder.netQtyText = convertView.findViewById(R.id.txtNetQty);
                marketHolder.settledMtmText = convertView.findViewById(R.id.txtSettledMTM);
                marketHolder.todayBplText = convertView.findViewById(R.id.txtTodaysBPL);
                marketHolder.prevCloseText = convertView.findViewById(R.id.txtPrevClose);
                marketHolder.buyQtyText = convertView.findViewById(R.id.txtBuyQty);
                marketHolder.sellQtyText = convertView.findViewById(R.id.txtSellQty);
                marketHolder.intradayQtyText = convertView.findViewById(R.id.txtIntradayQty);
                marketHolder.squareOffQtyText = convertView.findViewById(R.id.txtSqaureOffQty);
                marketHolder.buyRateText = convertView.findViewById(R.id.txtBuyRate);
                marketHolder.netRateText = convertView.findViewById(R.id.txtNetRate);
                marketHolder.todayMtmText = convertView.findViewById(R.id.txtTodaysMTM);
                marketHolder.totalMtmText = convertView.findViewById(R.id.txtTotalMTM);
                marketHolder.totalBplText = convertView.findViewById(R.id.txtTotalBPL);
                marketHolder.prevOpenQtyText = convertView.findViewById(R.id.txtPrevOpenQty);
                marketHolder.buyValueText = convertView.findViewById(R.id.txtBuyValue);
                marketHolder.sellRateText = convertView.findViewById(R.id.txtSellRate);
                marketHolder.intradayRateText = convertView.findViewById(R.id.txtIntradayRate);
                marketHolder.sellValueText = convertView.findViewById(R.id.txtSellValue);
                marketHolder.rowHeaderLayout = convertView.findViewById(R.id.rowHeaderLayout);
                marketHolder.netQtyCell = convertView.findViewById(R.id.llHeaderNetQty);
                marketHolder.netRateCell = convertView.findViewById(R.id.llHeaderNetRate);
                marketHolder.todayMtmCell = convertView.findViewById(R.id.llHeaderTodayMtm);
                marketHolder.buyQtyCell = convertView.findViewById(R.id.llHeaderBuyQty);
                marketHolder.prevCloseCell = convertView.findViewById(R.id.llHeaderPrevClose);
                marketHolder.settledMtmCell = convertView.findViewById(R.id.llHeaderSettledMtm);
                marketHolder.todayBplCell = convertView.findViewById(R.id.llHeaderTodayBpl);
                marketHolder.buyRateCell = convertView.findViewById(R.id.llHeaderBuyRate);
                marketHolder.buyValueCell = convertView.findViewById(R.id.llHeaderBuyValue);
                marketHolder.intradayQtyCell = convertView.findViewById(R.id.llHeaderIntradayQty);
                marketHolder.squareOffCell = convertView.findViewById(R.id.llHeaderSquareOff);

                if (customHeader) {
                    applyColumnVisibility(marketHolder);
                }

                convertView.setTag(marketHolder);

            } else {
                marketHolder = (ListRowHolder) convertView.getTag();
            }
            try {
                if (positions.get(position).isOption || (isAddMode && positions.get(position).isSelected)) {
                    if (ThemeManager.currentTheme == 1) {
                        convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.blackCobra));
                    } else {
                        convertView.setBackgroundColor(Color.LTGRAY);
                    }
                } else {
                    if (ThemeManager.currentTheme == 1) {
                        if ((position % 2) == 0) {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), com.cynolin.uao.R.color.black, null));
                        } else {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black3, null));
                        }
                    } else {
                        if ((position % 2) == 0) {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.offWhite2, null));
                        } else {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor,null));
                        }
                    }
                }

                // Each cell shows one ScripDetails field as stored. Integer fields are written
                // with String.valueOf and the others to two decimals. displayStatus reads "N/A"
                // until the feed fills it.
                ScripDetails scripDetails = positions.get(position);
                marketHolder.mktPriceText.setText(scripDetails.displayStatus);
                marketHolder.netQtyText.setText(String.valueOf(scripDetails.buyTime));
                marketHolder.sellQtyText.setText(String.valueOf(scripDetails.sellTime));
                marketHolder.sellRateText.setText(ViewUtils2.formatFloat(scripDetails.ltp, 2));
                marketHolder.prevOpenQtyText.setText(String.valueOf(scripDetails.orderNumber));
                marketHolder.buyValueText.setText(ViewUtils2.formatFloat(scripDetails.pnl, 2));
                marketHolder.sellValueText.setText(ViewUtils2.formatFloat(scripDetails.pnlPercent, 2));
                marketHolder.prevCloseText.setText(ViewUtils2.formatFloat(scripDetails.buyAvg, 2));
                marketHolder.buyQtyText.setText(String.valueOf(scripDetails.time));
                marketHolder.intradayQtyText.setText(String.valueOf(scripDetails.buyQty));
                marketHolder.squareOffQtyText.setText(String.valueOf(scripDetails.sellQty));
                marketHolder.buyRateText.setText(ViewUtils2.formatFloat(scripDetails.sellPrice, 2));
                marketHolder.netRateText.setText(ViewUtils2.formatFloat(scripDetails.high, 2));
                marketHolder.intradayRateText.setText(ViewUtils2.formatFloat(scripDetails.low, 2));
                marketHolder.settledMtmText.setText(ViewUtils2.formatFloat(scripDetails.netValue, 2));
                marketHolder.todayMtmText.setText(ViewUtils2.formatFloat(scripDetails.openQty, 2));
                marketHolder.todayBplText.setText(ViewUtils2.formatFloat(scripDetails.buyValue, 2));
                marketHolder.totalMtmText.setText(ViewUtils2.formatFloat(scripDetails.closeQty, 2));
                marketHolder.totalBplText.setText(ViewUtils2.formatFloat(scripDetails.sellValue, 2));
                // Positive closeQty and sellValue use profitColor, negative ones lossColor, and
                // zero the theme text colour.
                if (scripDetails.closeQty > 0) {
                    marketHolder.totalMtmText.setTextColor(profitColor);
                } else if (scripDetails.closeQty < 0) {
                    marketHolder.totalMtmText.setTextColor(lossColor);
                }
                else{
                    marketHolder.totalMtmText.setTextColor(defaultTextColor);
                }
                if (scripDetails.sellValue > 0) {
                    marketHolder.totalBplText.setTextColor(profitColor);
                } else if (scripDetails.sellValue < 0) {
                    marketHolder.totalBplText.setTextColor(lossColor);
                }
                else{
                    marketHolder.totalBplText.setTextColor(defaultTextColor);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return convertView;
        }
    }

    /**
     * Card layout: one card per row, with the same fields as the list grid, paired values joined
     * by " / ", and an expandable section.
     */
    public class CardPositionAdapter extends RecyclerView.Adapter<CardPositionAdapter.CardRowHolder> {
        @Override
        public int getItemCount() {
            return positions == null ? 0 : positions.size();
        }
        /**
         * Card checkbox taps are ignored for disabled rows.
         */
        private void onCardCheckClick(ScripDetails scripDetails, int position, View view){
            if (!scripDetails.isOption) toggleCardCheck(position);
        }
        /**
         * Same counting rule as toggleScripCheck in the name-column adapter, applied to the card
         * list.
         */
        private void toggleCardCheck(int position) {
            positions.get(position).isFuture = !positions.get(position).isFuture;
            if (positions.get(position).isFuture) selectedCount++;
            else selectedCount--;
            updateSquareOffLabel();
            selectAllCheckBox.setChecked(selectedCount == totalCount);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(CardRowHolder marketHolder, int position) {
            try {
                ScripDetails scripDetails = positions.get(position);
                Exchanges.getOrderString(scripDetails.scrip.getExchange().getValue());
                marketHolder.exchangeText.setTextColor(AppHelper2.getInstance().getExchangeColor(scripDetails.scrip.getExchange().getValue(), getActivity()));
                marketHolder.exchangeText.setText(scripDetails.label);
                String optionDetails;
                String secondString;
                if (scripDetails.exchangeCode.equals(OptionType.XX.toString())
                        || scripDetails.exchangeCode.equals(OptionType.FUT.toString())) {
                    optionDetails = scripDetails.scrip.getScripCode();
                    secondString = AppHelper2.getInstance().formatDate(scripDetails.exchangeTime, "dd-MMM-yyyy");
                } else {
                    optionDetails = scripDetails.scrip.getScripCode();
                    secondString = AppHelper2.getInstance().formatDate(scripDetails.exchangeTime, "dd-MMM-yyyy") + " "
                            + scripDetails.exchangeCode + " " + scripDetails.sellAvg;
                }

                marketHolder.scripNameText.setText(optionDetails);
                marketHolder.scripOptionText.setText(secondString);
                marketHolder.mktPriceText.setText(scripDetails.displayStatus);
                // The market-price text colour is chosen by AppConfig.applyChangeColor from the
                // row's charges and margin.
                AppConfig.getInstance().applyChangeColor(getContext(), marketHolder.mktPriceText, scripDetails.charges, scripDetails.margin);
                marketHolder.netQtyText.setText(String.valueOf(scripDetails.buyTime));
                marketHolder.netRateText.setText(ViewUtils2.formatFloat(scripDetails.high, 2));
                marketHolder.todaysMtmText.setText(ViewUtils2.formatFloat(scripDetails.openQty, 2));
                marketHolder.todaysBplText.setText(ViewUtils2.formatFloat(scripDetails.buyValue, 2));
                marketHolder.totalBplText.setText(ViewUtils2.formatFloat(scripDetails.sellValue, 2));
                marketHolder.prevCloseOpenQtyText.setText(ViewUtils2.formatFloat(scripDetails.buyAvg, 2) + " / " + scripDetails.orderNumber);
                marketHolder.settledMtmText.setText(ViewUtils2.formatFloat(scripDetails.netValue, 2));
                marketHolder.totalMtmText.setText(ViewUtils2.formatFloat(scripDetails.closeQty, 2));
                marketHolder.buyQtySellQtyText.setText(scripDetails.time + " / " + scripDetails.sellTime);
                marketHolder.buyRateSellRateText.setText(ViewUtils2.formatFloat(scripDetails.sellPrice, 2) + " / " + ViewUtils2.formatFloat(scripDetails.ltp, 2));
                marketHolder.buyValueSellValueText.setText(ViewUtils2.formatFloat(scripDetails.pnl, 2) + " / " + ViewUtils2.formatFloat(scripDetails.pnlPercent, 2));
                marketHolder.intradayQtyRateText.setText(scripDetails.buyQty + " / " + ViewUtils2.formatFloat(scripDetails.low, 2));
                marketHolder.squareOffQtyText.setText(String.valueOf(scripDetails.sellQty));
                if (scripDetails.closeQty > 0) {
                    marketHolder.totalMtmText.setTextColor(profitColor);
                } else if (scripDetails.closeQty < 0) {
                    marketHolder.totalMtmText.setTextColor(lossColor);
                } else {
                    marketHolder.totalMtmText.setTextColor(defaultTextColor);
                }
                if (scripDetails.sellValue > 0) {
                    marketHolder.totalBplText.setTextColor(profitColor);
                } else if (scripDetails.sellValue < 0) {
                    marketHolder.totalBplText.setTextColor(lossColor);
                }
                else{
                    marketHolder.totalBplText.setTextColor(defaultTextColor);
                }


                // The expanded section shows "View Less" with an up arrow; collapsed cards show
                // "View More".
                boolean showMore = scripDetails.isExpanded;
                if (showMore) {
                    marketHolder.moreViewLayout.setVisibility(View.VISIBLE);
                    marketHolder.changeViewText.setText("View Less");
                    marketHolder.changeViewIcon.setImageResource(R.drawable.drop_up_arrow);
                } else {
                    marketHolder.moreViewLayout.setVisibility(View.GONE);
                    marketHolder.changeViewText.setText("View More");
                    marketHolder.changeViewIcon.setImageResource(R.drawable.drop_down_arrow);
                }
                marketHolder.moreLessLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening a card collapses the first other card found expanded, so
                        // normally at most one is open. The list is then rebound and scrolled to
                        // the tapped position.
                        if (!scripDetails.isExpanded) {
                            int size = positions.size();
                            for (int i = 0; i < size; i++) {
                                if (positions.get(i).isExpanded) {
                                    positions.get(i).isExpanded = false;
                                    break;
                                }
                            }
                            scripDetails.isExpanded = true;
                        } else {
                            scripDetails.isExpanded = false;
                        }
                        notifyDataSetChanged();
                        cardRecyclerView.scrollToPosition(position);
                    }
                });

                // Disabled rows and rows selected in add mode get a grey card; others use the
                // theme's cardStyle colour.
                if(scripDetails.isOption || (isAddMode && scripDetails.isSelected)){

                    if (ThemeManager.currentTheme == 1) {
                        marketHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blackCobra));
                    }
                    else {
                        marketHolder.cardView.setCardBackgroundColor(Color.LTGRAY);
                    }

                }
                else{
                    int cardColor = ((AppConfig.getInstance().getThemeColor(getActivity(), R.attr.cardStyle)));
                    marketHolder.cardView.setCardBackgroundColor(cardColor);
                }

                // In square-off-all mode a tap toggles an enabled card's check; in add mode it
                // toggles selection; otherwise it opens the row menu.
                marketHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppConfig.squareOffAllMode) {
                            if (!scripDetails.isOption) toggleCardCheck(position);
                        } else {
                            if (isAddMode) toggleSelection(position);
                            else {
                                showRowMenu(position);
                            }
                        }
                    }

                });

                // Outside square-off-all mode a long press starts multi-select, once, through the
                // activity with this fragment as the callback, then selects the card. Inside that
                // mode it returns false so the press is not consumed.
                marketHolder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!AppConfig.squareOffAllMode) {
                            if (!isAddMode) {
                                ((AppCompatActivity) v.getContext()).startActionMode(CommodityTurnOverReportFragment.this);
                            }
                            toggleSelection(position);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // The checkbox shows only in square-off-all mode for enabled rows; its state
                // mirrors isFuture, and its listener is set again on every bind.
                marketHolder.checkBox.setVisibility(AppConfig.squareOffAllMode && !scripDetails.isOption ? View.VISIBLE : View.GONE);
                marketHolder.checkBox.setChecked(scripDetails.isFuture);
                marketHolder.checkBox.setOnClickListener(view -> onCardCheckClick(scripDetails, position, view));
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        @Override
        public CardRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_de_cu_turnover_cardview, parent, false);
            return new CardRowHolder(itemView);
        }

        /**
         * Caches every view of row_de_cu_turnover_cardview once per inflated card.
         */
        public class CardRowHolder extends RecyclerView.ViewHolder {
            TextView scripNameText, scripOptionText, exchangeText, mktPriceText, netQtyText, netRateText,
            todaysMtmText, todaysBplText, settledMtmText, totalBplText, totalMtmText, prevCloseOpenQtyText, buyQtySellQtyText,
            buyRateSellRateText, buyValueSellValueText, intradayQtyRateText, squareOffQtyText;

            LinearLayout moreViewLayout, moreLessLayout, mainView;
            TextView changeViewText;
            CardView cardView;
            ImageView changeViewIcon;
            CheckBox checkBox;

            public CardRowHolder(View view) {
                super(view);
                mainView = (LinearLayout) view.findViewById(R.id.mainView);
                cardView = (CardView) view.findViewById(R.id.card_view);
                scripNameText = (TextView) view.findViewById(R.id.tvScripName);
                scripOptionText = (TextView) view.findViewById(R.id.tvScripOption);
                exchangeText = (TextView) view.findViewById(R.id.tvExchange);
                mktPriceText = (TextView) view.findViewById(R.id.tvMktPrice);
                netQtyText = (TextView) view.findViewById(R.id.tvNetQty);
                netRateText = (TextView) view.findViewById(R.id.tvNetRate);
                todaysMtmText = (TextView) view.findViewById(R.id.tvTodaysMtm);
                todaysBplText = (TextView) view.findViewById(R.id.tvTodaysBpl);
                settledMtmText = (TextView) view.findViewById(R.id.tvSettledMtm);
                totalBplText = (TextView) view.findViewById(R.id.tvTotalBpl);
                totalMtmText = (TextView) view.findViewById(R.id.tvTotalMtm);
                prevCloseOpenQtyText = (TextView) view.findViewById(R.id.tvPrevClosePrevOpenQty);
                buyQtySellQtyText = (TextView) view.findViewById(R.id.tvBuyQtySellQty);
                buyRateSellRateText = (TextView) view.findViewById(R.id.tvBuyRateSellRate);
                buyValueSellValueText = (TextView) view.findViewById(R.id.tvBuyValueSellValue);
                intradayQtyRateText = (TextView) view.findViewById(R.id.tvIntradayQtyRate);
                squareOffQtyText = (TextView) view.findViewById(R.id.tvSquareOffQty);
                moreViewLayout = (LinearLayout) view.findViewById(R.id.llMoreView);
                moreLessLayout = (LinearLayout) view.findViewById(R.id.llMoreLess);
                changeViewText = (TextView) view.findViewById(R.id.tvChangeView);
                changeViewIcon = (ImageView) view.findViewById(R.id.ivChangeView);
                checkBox = (CheckBox) view.findViewById(R.id.scripSqAllCB);

            }
        }
    }

    /**
     * Feed results for a detached fragment are dropped.
     */
    @Override
    public void onFeedLoaded(List<FeedOrder> feeds) {
        try {
            if (isAdded()) {
                stopRefreshing();
                updateTotals(feeds);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void onReportDropdownOpened() {
        closeFabMenu();
    }

    /**
     * Both lists start empty, so the adapters report zero rows until the first response. bindViews
     * runs before the colours are read, and the handler and receiver are set up before the first
     * load, which returns asynchronously.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.fragment_turn_over_reports, container, false);
            allPositions = new ArrayList<>(0);
            positions = new ArrayList<>(0);

            squareOffFinishing = false;
            bindViews(rootView);
            defaultTextColor = AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.appTextStyle);
            profitColor = AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.feedGreenStyle);
            lossColor = ContextCompat.getColor(getActivity(), R.color.red);
            handler = new Handler();
            registerRefreshReceiver();
            loadReport(0);

            headerScroller = (SyncHorizontalScrollView) rootView.findViewById(R.id.HHeaderScroller);
            contentScroller = (SyncHorizontalScrollView) rootView.findViewById(R.id.HContenetScroller);
            footerScroller = (SyncHorizontalScrollView) rootView.findViewById(R.id.footerScroller);

            // All three horizontal scroll views report to onScrolled, which mirrors the offset to
            // the other two.
            headerScroller.setOnScrollHorizontalView(this);
            contentScroller.setOnScrollHorizontalView(this);
            footerScroller.setOnScrollHorizontalView(this);


            // Modal multiple choice lets a long press on either list start the action mode, with
            // this fragment as the MultiChoiceModeListener.
            columnListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            columnListView.setMultiChoiceModeListener(this);

            dataListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            dataListView.setMultiChoiceModeListener(this);

            // A touch on one list is replayed on the other so that both scroll together.
            // pendingTouchView stops the replayed event from bouncing back, and scrollSourceView
            // records which list leads. Returning false lets the list still handle the touch
            // itself.
            columnListView.setOnTouchListener(new SwipeListener(getActivity()) {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (pendingTouchView == null) {
                        pendingTouchView = v;
                        scrollSourceView = v;
                    }
                    if (v == pendingTouchView) {
                        dataListView.dispatchTouchEvent(event);
                        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
                            scrollSourceView = v;
                            pendingTouchView = null;
                        }
                    } else {
                        pendingTouchView = null;
                    }
                    return false;
                }
            });

            dataListView.setOnTouchListener(new SwipeListener(getActivity()) {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (pendingTouchView == null) {
                        pendingTouchView = v;
                        scrollSourceView = v;
                    }
                    if (v == pendingTouchView) {
                        columnListView.dispatchTouchEvent(event);
                        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
                            scrollSourceView = v;
                            pendingTouchView = null;
                        }
                    } else {
                        pendingTouchView = null;
                    }
                    return false;
                }
            });

            // In square-off-all mode a tap toggles an enabled row's check through the name
            // adapter; otherwise it opens the row menu.
            columnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    if (AppConfig.squareOffAllMode) {
                        if (!positions.get(position).isOption)
                            if(columnAdapter!=null) columnAdapter.toggleScripCheck(position);
                    }
                    else {
                            showRowMenu(position);
                    }

                }
            });

            dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (AppConfig.squareOffAllMode) {
                        if (!positions.get(position).isOption)
                            if(columnAdapter!=null) columnAdapter.toggleScripCheck(position);
                    }
                    else {
                        showRowMenu(position);
                    }
                }
            });

            // While the name list moves, polling is paused through the scrolling flag and the
            // floating button is hidden. When the list is idle, polling restarts through
            // resumePolling and the button returns.
            columnListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        scrolling = false;
                        resumePolling();
                        actionMenu.showMenuButton(true);
                    } else {
                        scrolling = true;
                        actionMenu.hideMenuButton(true);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                    // Only the list that started the gesture copies its first visible row and that
                    // row's top offset to its partner, which keeps the rows aligned without a
                    // feedback loop.
                    if (view != scrollSourceView) {
                        return;
                    }
                    if(view.getChildAt(0)!=null) {
                        if (!isAddMode) ViewUtils2.updateSwipeRefresh(view, swipeRefresh);
                        if (dataListView != null) dataListView.setSelectionFromTop(firstVisibleItem, view.getChildAt(0).getTop());
                    }

                }
            });


            // Mirror of the name-list scroll listener for the data grid, except the floating
            // button is left alone.
            dataListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        scrolling = false;
                        resumePolling();
                    } else {
                        scrolling = true;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                    if (view != scrollSourceView) {
                        return;
                    }
                    if(view.getChildAt(0)!=null) {
                        if (!isAddMode) ViewUtils2.updateSwipeRefresh(view, swipeRefresh);
                        if (columnListView != null) columnListView.setSelectionFromTop(firstVisibleItem, view.getChildAt(0).getTop());
                    }

                }
            });
             selectAllCheckBox = (CheckBox)rootView.findViewById(R.id.headerSqAllCB);
             // Sets every enabled row's check to the box state and selectedCount to totalCount or
             // 0; disabled rows keep their flag. For example, checking it with 5 eligible rows
             // gives selectedCount 5.
             selectAllCheckBox.setOnClickListener(view -> {
                for (ScripDetails p : positions) if (!p.isOption) p.isFuture = ((CheckBox) view).isChecked();
                selectedCount = ((CheckBox) view).isChecked() ? totalCount : 0;
                updateSquareOffLabel();
                refreshAdapters();
            });
            squareOffAllLabel = (TextView) rootView.findViewById(R.id.tvSqofAllBtn);
            squareOffAllLabel.setOnClickListener(view -> onSquareOffAllClick(view));
            // Outside square-off-all mode the select-all box and the square-off button are hidden;
            // inside it they stay for onRecords to re-enter the mode.
            if (!AppConfig.squareOffAllMode) {
                setSelectionMode(false);
            }
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("commodity_net_position_turnover", null);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            // Any setup failure is logged and reported, and the possibly partial root view is
            // still returned.
            new ErrorReporter(getActivity()).logException("onCreateView", "Error", ex, "CommodityTurnOverReportFragment");
        }
        return rootView;
    }

    /**
     * squareOffFinishing is set before the mode is finished, so its destroy callback skips
     * restoring the list. The receiver and back-stack listener added in onCreateView and
     * onViewCreated are removed in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Returns shared state to rest: add mode off, polling stopped, FeedFetchTask.finished
            // and AppConfig.squareOffActive cleared. Any open selection mode is ended.
            isAddMode = false;
            stopPolling();
            if (multiSelectMode != null) multiSelectMode.finish();
            if (squareOffMode != null) {
                squareOffFinishing = true;
                squareOffMode.finish();
            }
            FeedFetchTask.finished = false;
            AppConfig.squareOffActive = false;

            // The drawer is unlocked again; the cast requires the host to be MainActivity.
            if (getActivity() != null) {
                ((MainActivity) getActivity()).setDrawerLocked(false);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Status values 1, 11 and 3 let square-off go ahead; any other value hides the progress
     * indicator and reports "Market is closed."
     */
    @Override
    public void onResult(short signalStatus) {
        if (signalStatus != 1 && signalStatus != 11 && signalStatus != 3) {
            AppHelper2.getInstance().hideProgress();
            TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Market is closed.");
        } else {
            squareOffSelected();
        }
    }

    /**
     * Removes the dim that pushFragment put on the parent's filter frame, only while the fragment
     * is attached.
     */
    @Override
    public void onCancelSort() {
        if (isAdded()) ((ReportMainFragment) getParentFragment()).frame_filter.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * allPositions and positions become the same list object, so changes made to one appear in the
     * other until filterPositions replaces positions.
     */
    @Override
    public void onRecords(ArrayList<ScripDetails> reports) {
        try {
            AppConfig.getInstance().hideProgress();

            if (this.isAdded()) {
                allPositions = reports;
                positions = reports;

                // A null or empty response shows the empty placeholder, skips sorting and leaves
                // the total bar as it was.
                if (positions == null || reports.size() == 0) {
                    showEmptyState();
                } else {
                    if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
                        emptyCardLayout.setVisibility(View.GONE);
                        cardRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        emptyListLayout.setVisibility(View.GONE);
                        listFooterLayout.setVisibility(View.VISIBLE);
                    }
                    totalBarFooter.setVisibility(View.VISIBLE);
                    // The saved sort is restored before square-off mode is re-entered and before
                    // sortAndRefresh, which then replays it on the current positions.
                    restoreSortState();
                    // If square-off-all mode was already on, it is entered again, so the fresh
                    // rows are filtered and the action mode restarted.
                    if (AppConfig.squareOffAllMode) onSquareOffClicked();
                    sortAndRefresh();
                }
                stopRefreshing();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("asyncCompleteReports", "Error", ex, "CommodityTurnOverReportFragment");
        }
    }

    @Override
    public void onFeedFailed() {

    }

    /**
     * Hides the progress indicator and shows a generic retry toast, only while attached to an
     * activity.
     */
    @Override
    public void onFailure() {
        if (getActivity() != null) {
            AppHelper2.getInstance().hideProgress();
            Toast.makeText(getActivity(), "Oops, something went wrong!\nTry again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * "session_expired" and "aes_expired" both show the session-expired dialog, the no-record code
     * shows the empty placeholder, and any other non-empty message appears as a toast.
     */
    @Override
    public void onError(String errorMsg) {
        AppConfig.getInstance().hideProgress();
        stopRefreshing();

        if (getActivity() != null && isAdded()) {
            if (errorMsg.equals("session_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (errorMsg.equals("aes_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (errorMsg.equals(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription())) {
                showEmptyState();
            } else if (!TextUtils.isEmpty(errorMsg)) {
                AppConfig.getInstance().showToast(getActivity(), errorMsg, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Only the add item is handled; it opens the watchlist dialog with the current selection.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() != R.id.action_add) {
            return false;
        }
        openAddScripDialog();
        return true;
    }

    /**
     * Ignored while sortState is 1. Each header sets its column number, marks the sort as running,
     * resets the icons and calls applySort, which flips sortOrder on a plain tap.
     */
    @Override
    public void onClick(View view) {
        if (sortState == 0) {
            switch (view.getId()) {
                case R.id.txtExchProdType:
                    sortColumn = 0;
                    sortState = 1;
                    updateSortIcons();
                    applySort(R.id.txtExchProdType, exchProdTypeView);
                    break;
                case R.id.txtNetQty:
                    sortColumn = 1;
                    sortState = 1;
                    updateSortIcons();
                    applySort(R.id.txtNetQty, netQtyView);
                    break;
                case R.id.txtNetRate:
                    sortColumn = 2;
                    sortState = 1;
                    updateSortIcons();
                    applySort(R.id.txtNetRate, netRateView);
                    break;
                case R.id.txtTodayMtm:
                    sortColumn = 3;
                    sortState = 1;
                    updateSortIcons();
                    applySort(R.id.txtTodayMtm, todayMtmView);
                    break;
                case R.id.txtTodayBpl:
                    sortColumn = 4;
                    sortState = 1;
                    updateSortIcons();
                    applySort(R.id.txtTodayBpl, todayBplView);
                    break;
                case R.id.textSettledMtm:
                    sortColumn = 5;
                    sortState = 1;
                    updateSortIcons();
                    applySort(R.id.textSettledMtm, settledMtmView);
                    break;

            }
        }
    }

    /**
     * Entering multi-select disables both pull-to-refresh layouts, hides the floating menu, tells
     * the parent, enables tab touch on the grandparent ReportTabsFragment and locks the drawer. It
     * returns true, so the mode starts even if part of this setup throws.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        try {
            if (parentListener != null) parentListener.onSelectedChanged(true);
            swipeRefresh.setEnabled(false);
            cardSwipeRefresh.setEnabled(false);
            actionMenu.setVisibility(View.GONE);
            // The casts require a ReportTabsFragment grandparent and a MainActivity host; a
            // failure is logged without ending the mode.
            try {
                ((ReportTabsFragment) getParentFragment().getParentFragment()).setTabTouchEnabled(true);
                ((MainActivity) getActivity()).setDrawerLocked(true);
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
            MenuInflater inflater = mode.getMenuInflater();
            isAddMode = true;
            multiSelectMode = mode;
            inflater.inflate(R.menu.mktwatch_add, menu);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return true;
    }

    /**
     * Clears the selection and add mode, unlocks the drawer, resumes polling, and re-enables both
     * pull-to-refresh layouts. The floating menu returns only in list view. Every row's isSelected
     * flag is then cleared and the adapters are rebound.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {

        if (selectedItems.size() > 0) selectedItems.clear();
        multiSelectMode = mode;
        isAddMode = false;
        if (getActivity() != null) ((MainActivity) getActivity()).setDrawerLocked(false);
        mode.finish();
        resumePolling();
        if (parentListener != null) parentListener.onSelectedChanged(false);
        swipeRefresh.setEnabled(true);
        cardSwipeRefresh.setEnabled(true);
        if (ReportMainFragment.viewType == ViewType.LISTVIEW) actionMenu.setVisibility(View.VISIBLE);

        try {
            ((ReportTabsFragment) getParentFragment().getParentFragment()).setTabTouchEnabled(false);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

        for (ScripDetails p : positions) p.isSelected = false;
        refreshAdapters();
    }

    /**
     * Returning false reports that the menu needed no update.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * The row's own isSelected flag decides the direction, not the checked argument. A second row
     * whose exchange-plus-quantity key is already selected is refused with a toast. The mode ends
     * when nothing remains selected.
     */
    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        if (positions.get(position).scrip != null) {
            if (positions.get(position).isSelected) {
                if (selectedItems.size() > 0)
                    selectedItems.remove("" + positions.get(position).scrip.getExchange().getValue() + positions.get(position).scrip.getQuantity());
                positions.get(position).isSelected = false;
            } else {
                if (selectedItems.containsKey("" + positions.get(position).scrip.getExchange().getValue() + positions.get(position).scrip.getQuantity())) {
                    AppConfig.getInstance().showToast(getActivity(), getString(R.string.scrip_already_selected),Toast.LENGTH_SHORT);
                } else {
                    positions.get(position).isSelected = true;
                    selectedItems.put("" + positions.get(position).scrip.getExchange().getValue() + positions.get(position).scrip.getQuantity(), "" + positions.get(position).scrip.getExchange().getValue() + positions.get(position).scrip.getQuantity());
                }
            }
        }

        if (selectedItems.size() == 0) {
            multiSelectMode.finish();
        } else {
            SpannableString multiMode = new SpannableString(selectedItems.size() + " ITEMS SELECTED");
            multiMode.setSpan(new RelativeSizeSpan(0.8f), 0, multiMode.length(), 0);
            mode.setTitle(multiMode);
            mode.setSubtitle("");
        }
        refreshAdapters();

    }

    /**
     * Undoes onCreateView and onViewCreated registrations and ends add mode so the parent is no
     * longer told a selection is active.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isAddMode = false;
        if (parentListener != null) {
            parentListener.onSelectedChanged(false);
        }
        stopPolling();
        if (getActivity() != null) getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        unregisterRefreshReceiver();
    }

    /**
     * Called from the sort screen. Clear resets the order to 1 and the icons but leaves the rows
     * in their current order. Otherwise sortLocked makes applySort keep the chosen order for
     * columns 0 to 5. sortColumn is stored in both cases.
     */
    @Override
    public void onSortSelected(int sortField, int sortOrder, boolean clear) {
        onCancelSort();
        sortColumn = (byte) sortField;
        if (clear) {
            sortLocked = false;
            this.sortOrder = 1;
            updateSortIcons();
            ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(R.drawable.app_darkgreen_background);
        } else {
            sortLocked = true;
            this.sortOrder = (byte) sortOrder;
            ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(R.drawable.app_darkgreen_background_light);
            switch (sortField) {
                case 0:
                    sortState = 1;
                    updateSortIcons();
                    applySort(R.id.txtExchProdType, exchProdTypeView);
                    break;
                case 1:
                    sortState = 1;
                    updateSortIcons();
                    applySort(R.id.txtNetQty, netQtyView);
                    break;
                case 2:
                    sortState = 1;
                    updateSortIcons();
                    applySort(R.id.txtNetRate, netRateView);
                    break;
                case 3:
                    sortState = 1;
                    updateSortIcons();
                    applySort(R.id.txtTodayMtm, todayMtmView);
                    break;
                case 4:
                    sortState = 1;
                    updateSortIcons();
                    applySort(R.id.txtTodayBpl, todayBplView);
                    break;
                case 5:
                    sortState = 1;
                    updateSortIcons();
                    applySort(R.id.textSettledMtm, settledMtmView);
                    break;

            }
        }
    }
    /**
     * Stores a ReportMainFragment as the ToggleListener; setToggleListener writes the same field.
     */
    public void setParentListener(ReportMainFragment parentListener) {
        this.parentListener = parentListener;
    }
    /**
     * Pausing stops polling and ends multi-select, but a square-off action mode is left running.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopPolling();
        try {
            isAddMode = false;
            if (multiSelectMode != null) {
                multiSelectMode.finish();
            }
            if (parentListener != null) parentListener.onSelectedChanged(false);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Resumes polling only when this fragment's "timeAdded" matches the innermost report
     * fragment's, the same check onBackStackChanged2 makes; it requires an attached activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        Fragment innerTab = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (innerTab != null) {
            Fragment parentFragment = innerTab.getChildFragmentManager().findFragmentById(R.id.reportFrame);
            if (parentFragment != null) {
                Fragment reportTabsFragment = parentFragment.getChildFragmentManager().findFragmentById(R.id.innerReportFragment);
                if (reportTabsFragment != null && reportTabsFragment.getArguments() != null && reportTabsFragment.getArguments().containsKey("timeAdded")) {
                    if (getArguments() != null && getArguments().containsKey("timeAdded")) {
                        if (getArguments().getLong("timeAdded") == reportTabsFragment.getArguments().getLong("timeAdded")) {
                            resumePolling();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One second after layout, card view measures the total bar and attaches the show/hide
        // listener; list view only logs the height. The listener is attached here or in
        // onViewTypeChanged.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
                    totalViewHeight = totalLayout.getHeight();
                    totalHeightMeasured = true;
                    if (showHideTotalLayout != null) {
                        showHideTotalLayout.setOnClickListener(null); // Remove old listener
                        showHideTotalLayout.setOnClickListener(totalToggleListener);
                    }
                }
                LogHelper.logError("totalHeight", "initializeView " + totalViewHeight);
            }
        }, 1000L);
        // Back-stack changes can resume polling once a covering fragment such as the sort screen
        // is popped.
        if (getActivity() != null) getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    /**
     * Blocked in square-off-all mode. The sort screen opens with the current column and order and
     * reports back through onSortSelected or onCancelSort.
     */
    @Override
    public void onSortClicked() {
        if (!AppConfig.squareOffAllMode) {
            closeFabMenu();
            SortFragment fragment = new SortFragment();
            fragment.setSortListener(this);
            Bundle args = new Bundle();
            args.putInt("HEADER_ID", sortColumn);
            args.putInt("HEADER_ORDER", sortOrder);
            args.putString("MODULE", "CommodityTurnOver");
            fragment.setArguments(args);
            pushFragment(fragment);
        }
    }
    /**
     * Switching to cards shows the card list or its placeholder and measures the total bar once if
     * that has not happened yet. Switching to the list brings the floating menu back unless
     * square-off-all mode is on. Each switch logs an event.
     */
    @Override
    public void onViewTypeChanged() {
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            closeFabMenu();
            cardSwipeRefresh.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            actionMenu.setVisibility(View.GONE);
            refreshCardAdapter();
            if (positions == null || positions.size() == 0) {
                emptyCardLayout.setVisibility(View.VISIBLE);
                cardRecyclerView.setVisibility(View.GONE);
            } else {
                emptyCardLayout.setVisibility(View.GONE);
                cardRecyclerView.setVisibility(View.VISIBLE);
            }
            totalLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!totalHeightMeasured) {
                        totalViewHeight = totalLayout.getHeight();
                        totalHeightMeasured = true;
                        if (showHideTotalLayout != null) {
                            showHideTotalLayout.setOnClickListener(null); // Remove old listener
                            showHideTotalLayout.setOnClickListener(totalToggleListener);
                        }
                    }
                }
            });
            trackEvent("lv_to_cv");
        } else {
            cardSwipeRefresh.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            if (!AppConfig.squareOffAllMode) actionMenu.setVisibility(View.VISIBLE);

            refreshListAdapters();
            if (positions == null || positions.size() == 0) {
                emptyListLayout.setVisibility(View.VISIBLE);
                listFooterLayout.setVisibility(View.GONE);
            } else {
                emptyListLayout.setVisibility(View.GONE);
                listFooterLayout.setVisibility(View.VISIBLE);
            }

            trackEvent("cv_to_lv");
        }
    }
    @Override
    public void onCancelAllClicked() {

    }
    @Override
    public void onFilterClicked() {

    }
    /**
     * Enters square-off-all mode: filters the rows to eligible ones, shows checkboxes and starts a
     * dedicated action mode. Leaving it restores the full list unless squareOffFinishing is set.
     */
    @Override
    public void onSquareOffClicked() {

        // With no rows at all the mode is switched off and a toast shown.
        if (allPositions.size() == 0) {
            setSelectionMode(false);
            Toast.makeText(getActivity(), "No Position available", Toast.LENGTH_LONG).show();
            return;
        }

        // When nothing qualifies the full list is restored, the saved sort replayed, and an
        // explanatory dialog shown instead.
        filterPositions();
        if (totalCount < 1) {
            setSelectionMode(false);
            positions = allPositions;
            needsReload = 1;
            sortAndRefresh();
            showSettingsDialog();
            return;
        }

        if (parentListener != null) {
            parentListener.onVisibilityChanged(false);
        }

        // The mode flag is set before the adapters rebind so checkboxes appear. buildScripKeys
        // points polling at the filtered rows and clears their feed fields.
        setSelectionMode(true);
        AppConfig.squareOffActive = true;
        selectedCount = 0;
        refreshAdapters();
        buildScripKeys(positions);
        actionMenu.setVisibility(View.GONE);
        updateSquareOffLabel();

        if (getActivity() != null) {
            getActivity().startActionMode(new ActionMode.Callback() {

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    if (item.getItemId() == R.id.sqOffAllInfo) {
                        showSquareOffInfo();
                        return true;
                    }

                    return false;
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Both lists switch to CHOICE_MODE_NONE, so a long press cannot start
                    // multi-select while square-off is active; the drawer is locked.
                    squareOffMode = mode;
                    AppConfig.restoreSquareOffMode = false;
                    SpannableString title = new SpannableString("MULTIPLE SQ-OFF AT MKT");
                    title.setSpan(new RelativeSizeSpan(0.8f), 0, title.length(), 0); // Set the relative size for the title
                    squareOffMode.setTitle(title);
                    menu.clear();
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.menu_sq_off_all, menu);
                    ((MainActivity) getActivity()).setDrawerLocked(true);
                    columnListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                    dataListView.setChoiceMode(ListView.CHOICE_MODE_NONE);

                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    ((MainActivity) getActivity()).setDrawerLocked(false);
                    // squareOffMode and selectedCount are always reset. Unless squareOffFinishing
                    // is set, the full list returns with every row's isOption and isFuture
                    // cleared, and the saved sort is replayed.
                    squareOffMode = null;
                    selectedCount = 0;

                    if (!squareOffFinishing) {
                        setSelectionMode(false);

                        if (parentListener != null) {
                            parentListener.onVisibilityChanged(true);
                        }

                        for (ScripDetails scripDetails : allPositions) {
                            scripDetails.isOption = false;
                            scripDetails.isFuture = false;
                        }

                        positions = allPositions;
                        needsReload = 1;
                        sortAndRefresh();

                    }
                    squareOffFinishing = false;
                    // When AppConfig.restoreSquareOffMode is set, square-off-all mode is switched
                    // back on after setSelectionMode(false) turned it off.
                    if (AppConfig.restoreSquareOffMode) {
                        AppConfig.squareOffAllMode = true;
                        AppConfig.restoreSquareOffMode = false;
                    }

                    // Modal multiple choice is restored on both lists, and the floating menu
                    // returns in list view.
                    columnListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                    dataListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                    if (ReportMainFragment.viewType == ViewType.LISTVIEW) actionMenu.setVisibility(View.VISIBLE);

                }
            });
        }


    }

    /**
     * Sets the global square-off-all flag and shows or hides the select-all box and square-off
     * button to match; the box is unchecked either way.
     */
    public void setSelectionMode(boolean enabled) {
        try {
            AppConfig.squareOffAllMode = enabled;
            if (enabled) {
                selectAllCheckBox.setVisibility(View.VISIBLE);
                squareOffAllLabel.setVisibility(View.VISIBLE);
            } else {
                selectAllCheckBox.setVisibility(View.GONE);
                squareOffAllLabel.setVisibility(View.GONE);
            }
            selectAllCheckBox.setChecked(false);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void onSortError(String error) {
    }
    @Override
    public void onRecord(ScripDetails scripDetails) {
    }

    /**
     * Copies the offset of whichever horizontal scroll view moved to the other two, so header,
     * grid and footer columns stay aligned; the last x offset is kept in scrollX.
     */
    @Override
    public void onScrolled(SyncHorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
        if (contentScroller == scrollView) {
            headerScroller.scrollTo(x, y);
            footerScroller.scrollTo(x, y);
        } else if (headerScroller == scrollView) {
            contentScroller.scrollTo(x, y);
            footerScroller.scrollTo(x, y);
        } else if (footerScroller == scrollView) {
            contentScroller.scrollTo(x, y);
            headerScroller.scrollTo(x, y);
        }
        scrollX = x;
    }

    /**
     * Views and adapters declared here are assigned in bindViews and onCreateView and used
     * throughout the class; the three adapters stay null until refreshAdapters first creates them.
     */
    private int visibleColumnCount, scrollX;
    private SyncHorizontalScrollView headerScroller, contentScroller, footerScroller;
    private ListView dataListView, columnListView;
    private RecyclerView cardRecyclerView;
    private CardPositionAdapter cardAdapter;
    private ScripNameAdapter columnAdapter;
    private ListPositionAdapter listAdapter;





    /**
     * Same field as setParentListener, for any ToggleListener.
     */
    public void setToggleListener(ToggleListener listener) {
        this.parentListener = listener;
    }
}
