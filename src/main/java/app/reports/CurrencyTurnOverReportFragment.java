/*
 * Shows a currency turnover and net position report in one of two forms: two side-by-side lists (a
 * fixed scrip-name column beside a horizontally scrolling data area with a matching header and
 * footer), or a list of cards. A report request fills allScrips and scrips through onList.
 * refreshScrips then sorts the rows, filterScrips turns them into the feed query, and a Handler
 * loop calls loadReport once a second so that onFeedLoaded can merge live values and recompute the
 * totals. Header taps, the sort screen and a saved preference all drive one sort state held in
 * sortColumn, sortOrder, reloadFlag and reportState. A long press starts a watchlist multi-select.
 * Square-off mode narrows scrips to eligible rows, lets the user tick them and turns the ticks
 * into market orders, and it shares static flags in AppConfig and FeedFetchTask with other
 * screens, so the order in which those flags are set matters.
 */
package app.reports;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;

import analytics.FirebaseTracker;
import app.service.AppHelper2;
import app.callbacks.ActionListener;
import app.callbacks.ToggleListener;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.codec.SwipeListener;
import app.dialog.TradeDialogs;
import app.enums.ExchangeSegment;
import app.feed.MarketWatchUpdateListener;
import app.feed2.FeedFetchTask;
import app.feed2.ReportTask;
import app.listview.insertanim.InsertableBaseAdapter;
import app.master2.ScripRepository;
import settings.StreamSettings;
import app.model.DerivativeTrade;
import app.model.OrderRecord;
import app.order2.OrderAction;
import app.order2.OrderFactory;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.OrderUtils;
import app.order2.ProductType;
import app.order2.Validity;
import app.process.OrderModelUpdater;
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
import broadcast.LocalBroadcastHelper;
import feedback.FeedbackUiState;
import market.data.ExchangeDataTask;
import cydelix.ViewType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CurrencyTurnOverReportFragment extends Fragment implements FeedFetchTask.FeedListener, AbsListView.MultiChoiceModeListener, SyncHorizontalScrollView.OnScrollHorizontalListener, ReportTask.ReportCallback<DerivativeTrade>, View.OnClickListener, ActionListener, SortListener, ExchangeDataTask.Callback {


    /**
     * Two lists share the same scrips list. columnListView carries ScripListAdapter with names and
     * tick boxes, and dataListView carries TurnOverListAdapter with the numeric columns.
     * onCreateView mirrors their touches and scroll offsets so each row stays level with its name.
     */
    private ListView columnListView, dataListView;

    /**
     * Header, footer and content scrollers. onScrolled copies whichever one moved onto the other
     * two, so column titles, totals and data keep one horizontal offset.
     */
    private SyncHorizontalScrollView headerScroll;

    private SyncHorizontalScrollView footerScroll;

    private SyncHorizontalScrollView contentScroll;


    /**
     * Keys of rows picked in the watchlist multi-select. Each key is the exchange value followed
     * directly by the scrip code, and it is stored as both key and value. The map's size drives
     * the action mode title, and reaching zero ends the mode.
     */
    private final Map<String, String> selectedKeys = new HashMap<String, String>();

    /**
     * Listener supplied by the parent through setSortController. It is told when multi-select
     * starts or ends and when square-off mode hides or restores the parent's controls. Every use
     * checks it for null first.
     */
    private ToggleListener parentCallback;

    private TurnOverListAdapter turnOverAdapter = null;

    private ScripListAdapter scripAdapter = null;

    /**
     * Rows currently shown and sorted. After onList this is the same object as allScrips. In
     * square-off mode it is replaced by the filtered list of eligible rows, and it is pointed back
     * at allScrips when that mode ends. Adapters, the feed query and order building all read it.
     */
    ArrayList<DerivativeTrade> scrips;

    /**
     * Keys returned by the watchlist dialog after an add. refreshSelectionState removes them from
     * selectedKeys and unchecks their rows.
     */
    private ArrayList<String> selectedKeyList = new ArrayList<String>();

    /**
     * Sortable header titles. Each is a click target handled by onClick, and performSortClick
     * replays a saved sort by clicking one of them.
     */
    private TextView netQtyText, exchProdTypeText, todayMtmText, netRateText, todayBplText, settledMtmText;

    private ImageView moreValuesIcon;

    /**
     * Full list from the last report response. filterSquareOffScrips reads from it, and leaving
     * square-off mode points scrips back at it.
     */
    private ArrayList<DerivativeTrade> allScrips;

    /**
     * Extra totals panel, toggled by moreValuesText through toggleMoreValues. Its measured height
     * is added to the slide distance of the totals panel.
     */
    private TextView moreValuesText;
    private LinearLayout moreValuesLayout;
    private RelativeLayout footerRelativeLayout;
    private RelativeLayout listViewRelativeLayout;

    /**
     * Pull-to-refresh containers for the list view and the card view. Both are disabled while the
     * watchlist multi-select is open, and stopRefreshing clears their spinners after responses,
     * errors and offline checks.
     */
    private CustomSwipeRefresh listRefresh, cardRefresh;

    /**
     * Created in onCreateView and used only to post refreshTask. cancelRefreshTask checks it for
     * null before removing callbacks.
     */
    private Handler handler;

    /**
     * Multi-select action mode for adding rows to a watchlist, set in onCreateActionMode.
     * toggleSelection and onItemCheckedStateChanged finish it when the last key is removed, and
     * refreshSelectionState retitles it.
     */
    private ActionMode selectionMode = null;

    /**
     * Square-off action mode started by onSquareOffClicked. A non-null value means that mode is on
     * screen, so pull-to-refresh and the result dialog finish it before refetching.
     */
    private ActionMode sqOffMode = null;

    /**
     * Direction passed to ListSorter. Header taps flip it between 1 and 0 in updateSortIcon, and
     * the sort screen can set it directly. It is saved with sortColumn under the cuPos preference
     * and read back by restoreSortState.
     */
    private byte sortOrder = 1;

    /**
     * Comma-separated feed request built by filterScrips. While it is empty, refreshTask makes no
     * feed call.
     */
    private String orderQuery = "";

    private ScrollView noRecordListScroll, noRecordCardScroll;

    private RecyclerView cardRecyclerView;

    private LinearLayout totalViewLayout;

    private ImageView totalToggleIcon;

    private View.OnClickListener totalToggleListener;

    private RelativeLayout showHideTotalLayout;

    private TextView totalToggleText;

    /**
     * Builder reused for orderQuery; filterScrips empties it before each rebuild.
     */
    private final StringBuffer queryBuffer = new StringBuffer();

    private TurnOverCardAdapter cardAdapter = null;

    /**
     * True while the watchlist multi-select action mode is open. During that time polling skips
     * its fetch, pull-to-refresh syncing stops, and adapters grey out rows marked isSquaredOff.
     */
    private boolean actionModeActive = false;

    /**
     * Column settings, one model per column. The layout loops skip entry 0 and place entries from
     * 1 onward by their position value (1 to 11). Header, footer and row layouts therefore rely on
     * the same mapping from position to cell.
     */
    private ArrayList<MarketWatchHeaderModel> headerModels;

    private TextView cardTotalTodayMtmText, cardTotalSettledMtmText, cardTotalMtmText, cardTotalTodayBplText, cardTotalBplText;
    private TextView cardTotalBuySellText;

    private CheckBox selectAllCheckBox;

    private TextView sqOffAllButton;

    /**
     * Whether the card-view totals panel is open; totalToggleListener flips it after each slide.
     */
    private boolean totalExpanded = true;

    /**
     * Count of selected column models, including entry 0. A count of 2 stretches the single data
     * column to full width, 3 splits two columns by weight, and any other count uses fixed dp
     * widths.
     */
    private int visibleHeaderCount;

    private LinearLayout headerLayout;
    private LinearLayout headerNetQtyLayout;
    private LinearLayout headerNetRateLayout;
    private LinearLayout headerTodayMtmLayout;
    private LinearLayout headerTodayBplLayout;
    private LinearLayout headerBuyQtyLayout;
    private LinearLayout headerPrevCloseLayout;

    private LinearLayout headerSettledMtmLayout;

    private LinearLayout footerLayout;
    private LinearLayout footerNetQtyLayout;
    private LinearLayout footerNetRateLayout;
    private LinearLayout footerTodayMtmLayout;
    private LinearLayout footerBuyQtyLayout;

    private LinearLayout footerPrevCloseLayout;

    private LinearLayout footerSettledMtmLayout;
    private LinearLayout footerTodayBplLayout;

    private LinearLayout headerIntradayQtyLayout;
    private LinearLayout headerSquareOffLayout;
    private LinearLayout footerIntradayQtyLayout;
    private LinearLayout footerSquareOffLayout;

    /**
     * True when the column settings came from preferences or from a settings change. Only then
     * does TurnOverListAdapter rearrange each newly inflated row to match the selected columns;
     * otherwise rows keep their inflated layout.
     */
    private boolean hasCustomHeaders;

    /**
     * Set once the card totals height has been measured, so that onViewTypeChanged measures it at
     * most once.
     */
    private boolean totalHeightInitialized;

    private LinearLayout headerBuyValueLayout;
    private LinearLayout footerBuyValueLayout;
    private LinearLayout headerBuyRateLayout;
    private LinearLayout footerBuyRateLayout;
    private TextView totalBuyValueText;

    private TextView totalSellValueText;

    private LinearLayout listViewLayout;

    private FloatingActionMenu fabMenu;

    private int defaultTextColor;
    private int profitColor;
    private int lossColor;

    private TextView totalTodayMtmText;
    private TextView totalSettledMtmText;
    private TextView totalMtmText;
    private TextView totalTodayBplText;

    /**
     * Exchange number of the last row whose action menu showScripMenu opened.
     */
    int exchangeNumber;

    /**
     * True while either list is being scrolled; refreshTask skips its feed call meanwhile.
     */
    private boolean isScrolling;
    /**
     * totalCount is the number of rows that passed the square-off filter, and selectedCount is how
     * many of them are ticked. The select-all box is checked when the two match, for example 3 of
     * 3.
     */
    private int totalCount;
    private int selectedCount;

    /**
     * This is 0 when idle and is set to 1 when a header sort starts. filterScrips sets it back to
     * 0, and refreshScrips clears it before replaying a saved sort. While it is 1, header taps are
     * ignored and polling pauses. An empty list leaves
     * it at 1, because updateSortIcon does nothing when there are no rows.
     */
    private byte reportState = 0;
    /**
     * Sorted column: -1 for none, or 0 to 5 for the header titles, in the order used by onClick,
     * performSortClick and the sort screen.
     */
    private byte sortColumn = -1;

    /**
     * Set when the sort screen applies a sort. It tells updateSortIcon to use sortOrder as given
     * rather than flip it, and updateSortIcon clears it afterwards.
     */
    private boolean sortSelectedExternally;
    /**
     * Set to 1 after a refresh, a broadcast or a restored preference. refreshScrips then replays
     * the saved sort instead of sorting by name, and updateSortIcon keeps the current direction;
     * updateSortIcon sets it back to 0 after sorting.
     */
    private byte reloadFlag = 0;

    /**
     * Raised in onDestroy before the square-off action mode is finished, so that mode's teardown
     * skips resetting rows and refetching for a fragment that is going away. The teardown clears
     * it again.
     */
    private boolean actionModeFinishing;

    /**
     * Measured heights of the card totals panel and the extra values panel; their sum is the slide
     * distance when the extra panel is showing.
     */
    private int totalHeight;
    private int moreHeight;
    /**
     * touchOwner is the list currently forwarding a touch to its twin. lastTouchView is the list
     * the user touched last, and only its onScroll moves the other list.
     */
    private View touchOwner, lastTouchView;

    /**
     * Last horizontal offset reported by any of the three scrollers.
     */
    private int scrollPosition;

    public CurrencyTurnOverReportFragment() {
        // Created once here so the same object can be added in onViewCreated and removed in
        // onDestroyView. A separate lambda at each of those sites would be a different instance
        // and would not be found for removal.
        backStackListener = () -> onBackStackChangedHandler();
    }


    // Polls live prices every second while the report is visible and idle
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // A tick fetches only when no sort is running, a query exists and the shared static
            // FeedFetchTask.finished flag is raised. The flag is lowered at once, so another tick
            // cannot start a second fetch while this one is being handled.
            if (reportState == 0 && !orderQuery.isEmpty() && FeedFetchTask.finished) {
                FeedFetchTask.finished = false;
                // When the host activity's title is not Reports, the flag is raised again so a
                // later tick can retry. When the report is shown but action mode or scrolling
                // blocks the call, the flag stays lowered, and later ticks do nothing until it is
                // raised again, as reloadOnResume can do.
                if (getActivity() != null
                        && ((BaseActivity) getActivity()).title.equalsIgnoreCase("Reports")) {
                    if (!actionModeActive && !isScrolling) {
                        loadReport();
                    }
                } else {
                    FeedFetchTask.finished = true;
                }
            }
            // The loop posts itself again every 1000 ms until onDestroy sets refreshTask to null.
            // cancelRefreshTask removes one pending post without ending the loop for good.
            if (refreshTask != null) {
                handler.postDelayed(refreshTask, 1000L);
            }
        }
    };
    /**
     * Back stack listener built in the constructor; on each back stack change it runs
     * onBackStackChangedHandler.
     */
    FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * Shows the zero-selection text, or fills the placeholder with the count. For example, 2
     * ticked rows give the label formatted with 2.
     */
    private void updateSquareOffLabel() {
        if (selectedCount == 0) {
            sqOffAllButton.setText(getString(R.string.sqOffAllZeroPos));
        } else {
            sqOffAllButton.setText(getString(R.string.sqOffAllPosPlaceHolder, selectedCount));
        }
    }

    /**
     * Only the panes of the current view type are switched. onViewTypeChanged re-evaluates the
     * other view's panes from scrips when the user switches.
     */
    private void showEmptyState() {
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            noRecordCardScroll.setVisibility(View.VISIBLE);
            cardRecyclerView.setVisibility(View.GONE);
        } else {
            noRecordListScroll.setVisibility(View.VISIBLE);
            listViewRelativeLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Any Refresh_Report local broadcast sets reloadFlag so the saved sort is replayed, then
     * refetches the report with the progress indicator.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadFlag = 1;
            fetchTurnOverReport(0);
        }
    };

    /**
     * Opens the square-off confirmation with the built orders and the ticked count. Any fragment
     * already under the Dialog tag is removed in the same transaction, so only one such dialog is
     * shown. When this dialog is dismissed, onDialogDismissed follows up with the result dialog
     * after a short delay.
     */
    private void showOrderDialog(ArrayList<IEquityOrder> arrayList) {
        try {
            SquareOffConfirmDialog squareOffDialog = new SquareOffConfirmDialog();
            squareOffDialog.setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("iOrderList", arrayList);
            bundle.putInt("selectedPositions", selectedCount);
            bundle.putBoolean("isNSEBSE", false);
            squareOffDialog.setArguments(bundle);

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment previous = fragmentManager.findFragmentByTag("Dialog");
            if (previous != null) {
                fragmentTransaction.remove(previous);
            }

            squareOffDialog.show(fragmentTransaction, "Dialog");
            FeedbackUiState.getInstance().setFragment(squareOffDialog);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Shown by onSquareOffClicked when no row passes the square-off filter; it replaces any dialog
     * under the same tag in the child fragment manager.
     */
    private void showColumnDialog() {
        try {
            DialogFragment newFragment = new SquareToastDialog();
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment previous = fragmentManager.findFragmentByTag("Dialog");
            if (previous != null) {
                fragmentTransaction.remove(previous);
            }
            newFragment.show(fragmentTransaction, "Dialog");
            FeedbackUiState.getInstance().setFragment(newFragment);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Shows the result dialog once the confirmation closes. onSessionDialogDone turns square-off
     * mode off and tells the parent report. onTurnOverDialogDismissed ends the square-off action
     * mode and refetches.
     */
    private void showSessionDialog() {
        new TradeDialogs(getActivity()).showSqOffSuccessDialog(true,
                dialog -> onSessionDialogDone(dialog),
                dialog -> onTurnOverDialogDismissed(dialog));
    }

    /**
     * Re-runs a sort by clicking the header that matches sortColumn. The click reaches onClick, so
     * reportState must be 0 first. For example, sortColumn 3 clicks todayMtmText and sorts by
     * R.id.txtTodayMtm. Values outside 0 to 5, including -1, do nothing.
     */
    private void performSortClick() {
        switch (sortColumn) {
            case 0:
                exchProdTypeText.performClick();
                break;
            case 1:
                netQtyText.performClick();
                break;
            case 2:
                netRateText.performClick();
                break;
            case 3:
                todayMtmText.performClick();
                break;
            case 4:
                todayBplText.performClick();
                break;
            case 5:
                settledMtmText.performClick();
                break;
        }
    }

    /**
     * Restarts polling from a clean state. The pending tick is removed and the shared flag is
     * lowered. The flag is raised again only when the activity's frame_container holds a
     * ReportTabsFragment, matched by simple class name. One tick then runs at once. This needs an
     * attached activity and a fragment in frame_container.
     */
    private void reloadOnResume() {
        cancelRefreshTask();

        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass().getSimpleName()
                .equals(ReportTabsFragment.class.getSimpleName())) {
            FeedFetchTask.finished = true;
        }

        if (refreshTask != null) {
            refreshTask.run();
        }
    }

    /**
     * Clears the pull-to-refresh spinners of both views; any error is only logged.
     */
    private void stopRefreshing() {
        try {
            if (listRefresh != null) {
                if (listRefresh.isRefreshing()) {
                    listRefresh.setRefreshing(false);
                }
            }
            if (cardRefresh != null) {
                if (cardRefresh.isRefreshing()) {
                    cardRefresh.setRefreshing(false);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Besides removing the pending tick, this lowers the static FeedFetchTask.finished flag, which
     * refreshTask and any other code sharing that flag reads before fetching.
     */
    private void cancelRefreshTask() {
        if (handler != null && refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
        FeedFetchTask.finished = false;
    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }

    /**
     * Offers the multi-selected keys to the watchlist dialog. Once scrips are added, the returned
     * keys are unchecked through refreshSelectionState. When the add completes, the action mode
     * ends and the parent report is told which watchlist, by index and name, received them.
     */
    private void showWatchlistAdder() {
        WatchlistAdder watchlistAdder = new WatchlistAdder(getActivity());
        watchlistAdder.showAddToDialog(selectedKeys);
        watchlistAdder.setSelectionListener(new WatchlistAdder.SelectionListener() {
            @Override
            public void onItemsSelected(ArrayList<String> addedKeys) {
                selectedKeyList = addedKeys;
                refreshSelectionState();
            }
        });
        watchlistAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
            @Override
            public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
                if (selectionMode != null) {
                    selectionMode.finish();
                }

                ReportMainFragment.sendReportSelection(watchlistIndex, watchlistName);

            }
        });

    }

    /**
     * When a sort was restored or chosen before, it is re-run by clicking the matching header,
     * which goes through onClick and updateSortIcon. Otherwise the rows are sorted by scrip name
     * ascending. Either path rebuilds the price query. reportState is cleared first so the
     * replayed header click is not ignored.
     */
    private void refreshScrips() {
        if (reloadFlag == 1 && sortColumn != -1) {
            reportState = 0;
            performSortClick();
        } else {
            ListSorter.sortPositions(scrips, R.id.txtScriptname, 0);
            filterScrips(scrips);

            refreshAdapters();
        }
    }

    /**
     * Applies new column settings from the settings screen: it saves them, recounts the visible
     * columns, lays out the header and footer, and drops both list adapters. Rows are rearranged
     * only when first inflated, so new adapters are needed for the rows to follow the new columns.
     */
    private void saveHeaderModels(ArrayList<MarketWatchHeaderModel> marketWatchHeaderModels) {
        headerModels = marketWatchHeaderModels;
        SharedPrefs.getInstance(getContext()).saveHeaderList("CurrencyNetPositionHeader", headerModels);
        countVisibleHeaders();
        applyHeaderLayout();
        hasCustomHeaders = true;
        turnOverAdapter = null;
        scripAdapter = null;
        refreshAdapters();
    }

    /**
     * Merges a feed response into the rows, then totals seven row fields and writes them to the
     * current view's totals panel. The fields match what the adapters show: buyRate is today's
     * MTM, openRate settled MTM, sellRate total MTM, lastRate today's BPL, closeRate total BPL,
     * netValue buy value and grossValue sell value. A null or empty feed skips the merge but still
     * recomputes the totals.
     */
    private void populateTotals(List<FeedOrder> orders) {
        if (orders != null && orders.size() > 0) {
            new OrderModelUpdater().updateTurnOverRowsFromFeeds(scrips, orders);
        }

        float totalTodayMtm = 0.0F;
        float totalSettledMtm = 0.0F;
        float totalMtm = 0.0F;
        float totalTodayBpl = 0.0F;
        float totalBpl = 0.0F;
        float totalBuyValue = 0.0F;
        float totalSellValue = 0.0F;

        // Example: rows with buyRate 150.5 and -50.25 give a today's MTM total of 100.25, which
        // the card panel then shows in the profit colour.
        for (int i = 0; i < scrips.size(); i++) {
            totalTodayMtm += scrips.get(i).buyRate;
            totalSettledMtm += scrips.get(i).openRate;
            totalMtm += scrips.get(i).sellRate;
            totalTodayBpl += scrips.get(i).lastRate;
            totalBpl += scrips.get(i).closeRate;
            totalBuyValue += scrips.get(i).netValue;
            totalSellValue += scrips.get(i).grossValue;
        }
        // Row adapters are refreshed before the totals are written, so rows show the merged feed
        // values together with the new totals.
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            ensureCardAdapter();
            cardTotalTodayMtmText.setText(ViewUtils2.formatFloat(totalTodayMtm, 2));
            cardTotalSettledMtmText.setText(ViewUtils2.formatFloat(totalSettledMtm, 2));
            cardTotalMtmText.setText(ViewUtils2.formatFloat(totalMtm, 2));
            cardTotalTodayBplText.setText(ViewUtils2.formatFloat(totalTodayBpl, 2));
            cardTotalBplText.setText(ViewUtils2.formatFloat(totalBpl, 2));
            cardTotalBuySellText.setText(AppHelper2.getInstance().formatAmount(totalBuyValue) + " / " + AppHelper2.getInstance().formatAmount(totalSellValue));

            // Only the card panel colours its totals by sign: positive uses profitColor, negative
            // uses lossColor, and zero falls back to the theme's portfolio_values colour.
            if (totalSettledMtm > 0) {
                cardTotalSettledMtmText.setTextColor(profitColor);
            } else if (totalSettledMtm < 0) {
                cardTotalSettledMtmText.setTextColor(lossColor);
            } else {
                cardTotalSettledMtmText.setTextColor(AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.portfolio_values));
            }

            if (totalMtm > 0) {
                cardTotalMtmText.setTextColor(profitColor);
            } else if (totalMtm < 0) {
                cardTotalMtmText.setTextColor(lossColor);
            } else {
                cardTotalMtmText.setTextColor(AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.portfolio_values));
            }

            if (totalTodayMtm > 0) {
                cardTotalTodayMtmText.setTextColor(profitColor);
            } else if (totalTodayMtm < 0) {
                cardTotalTodayMtmText.setTextColor(lossColor);
            } else {
                cardTotalTodayMtmText.setTextColor(AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.portfolio_values));
            }
        } else {
            ensureListAdapters();
            totalTodayMtmText.setText(ViewUtils2.formatFloat(totalTodayMtm, 2));
            totalSettledMtmText.setText(ViewUtils2.formatFloat(totalSettledMtm, 2));
            totalMtmText.setText(ViewUtils2.formatFloat(totalMtm, 2));
            // The list footer puts today's BPL and total BPL in one text view on two lines, and
            // shows buy and sell values in separate views.
            totalTodayBplText.setText(ViewUtils2.formatFloat(totalTodayBpl, 2) + "\n" + ViewUtils2.formatFloat(totalBpl, 2));
            totalBuyValueText.setText(AppHelper2.getInstance().formatAmount(totalBuyValue));
            totalSellValueText.setText(AppHelper2.getInstance().formatAmount(totalSellValue));
        }
    }

    /**
     * Builds the feed URL from the feed base, the position-report bit mask read as a number, the
     * mask's character length and orderQuery. It then starts a fetch that reports back to
     * onFeedLoaded. No request is made when there are no rows. When offline, an alert is shown and
     * the spinners are cleared.
     */
    private void loadReport() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            String bitValue = FeedBit.getBitValue(FeedBit.POSITION_REPORT_LTP);
            long bits = ByteReader.toLong(bitValue);
            int length = bitValue.length();
            String baseUrl = ServiceUrls.getFeedUrl() + bits + "/" + length + "/";
            if (scrips.size() > 0) {
                String url = baseUrl + orderQuery;
                FeedFetchTask feedFetchTask = new FeedFetchTask(getActivity());
                feedFetchTask.setListener(this);
                feedFetchTask.fetch(url);
                LogHelper.logInfo("abc", "url " + url);
            }
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
            stopRefreshing();
        }
    }

    /**
     * Records a view switch as an analytics event with the given action; any failure is only
     * logged.
     */
    private void logTurnOverEvent(String action) {
        try {
            FirebaseTracker.getInstance(getActivity()).logScreenEvent(new FirebaseTracker.Event("CURRENCY", "turn_over", action));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Counts selected models from index 0, unlike the layout loops, which start at 1. For example,
     * with entries 0 and 4 selected the count is 2, so the single data column is stretched to full
     * width.
     */
    private void countVisibleHeaders() {
        visibleHeaderCount = 0;
        if (headerModels != null && headerModels.size() > 0) {
            for (MarketWatchHeaderModel model : headerModels) {
                if (model.selected) {
                    visibleHeaderCount++;
                }
            }
        }
    }

    /**
     * Only when the floating menu is open does this close it with animation and clear the app-wide
     * open flag.
     */
    private void closeFabMenu() {
        if (fabMenu.isOpened()) {
            fabMenu.close(true);
            MyApplication.getInstance().fabMenuOpen = false;
        }
    }

    // Builds a market square-off order for every checked position
    private void placeSelectedOrders() {
        // Ticked rows are those with isOpen set and isExpired clear. Each order takes the side
        // opposite to the net position: lotQty -3 gives a BUY of 3 and lotQty 5 gives a SELL of 5.
        // The product type comes from the row's series, validity is GFD, and afterMarketOrder is
        // set.
        ArrayList<IEquityOrder> orders = new ArrayList<>(0);
        for (DerivativeTrade trade : scrips) {
            if (!trade.isExpired && trade.isOpen) {
                AbstractOrder order = OrderFactory.getInstance().createOrder(getActivity(), null, OrderType.Normal);
                OrderDetail orderDetail = OrderFactory.getInstance().createDetail(trade.scrip, OrderType.Normal, OrderAction.NEW,
                        OrderSide.SELL, ProductType.fromString(ExchangeSegment.CURRENCY, trade.series), Validity.GFD);
                long netQuantity = trade.lotQty;
                if (netQuantity < 0) {
                    orderDetail.orderType = OrderSide.BUY;
                } else {
                    orderDetail.orderType = OrderSide.SELL;
                }
                // loadDetail receives the absolute quantity, with zeros and null for its remaining
                // inputs. The order list goes to the confirmation dialog even if it is empty.
                long quantity = orderDetail.filledQuantity = Math.abs(netQuantity);
                orderDetail.afterMarketOrder = true;
                ((NormalOrder) order).loadDetail(quantity, 0L, 0.0, 0.0, 0L, null, orderDetail);
                orders.add(order);
            }
        }
        showOrderDialog(orders);
    }


    /**
     * Feed callback. It is ignored once the fragment is detached, and any error while merging is
     * logged to both loggers rather than thrown.
     */
    @Override
    public void onFeedLoaded(List<FeedOrder> orders) {
        try {
            if (isAdded()) {
                populateTotals(orders);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("asyncTaskCompleteltp", "Error", e, "CurrencyTurnOverReportFragment");
        }
    }

    /**
     * Closes the floating menu when the parent's report dropdown opens.
     */
    @Override
    public void onReportDropdownOpened() {
        closeFabMenu();
    }

    @Override
    public void onCancelAllClicked() {

    }

    /**
     * Opens the sort screen over frame_container with the current column, the current direction
     * and this module's key, unless square-off mode is on. That screen answers through
     * onSortSelected and onCancelSort.
     */
    @Override
    public void onSortClicked() {
        if (!AppConfig.sqOffAllMode) {
            closeFabMenu();
            SortFragment newFragment = new SortFragment();
            newFragment.setSortListener(this);
            Bundle args = new Bundle();
            args.putInt("HEADER_ID", sortColumn);
            args.putInt("HEADER_ORDER", sortOrder);
            args.putString("MODULE", "CurrencyTurnOver");
            newFragment.setArguments(args);
            openChildFragment(newFragment);
        }
    }

    /**
     * Shows the panes for the new view type and hides the other view's panes, creating or
     * refreshing its adapter and choosing between the record pane and the empty pane from scrips.
     * The floating menu is hidden in card view; in list view it is shown only outside square-off
     * mode.
     */
    @Override
    public void onViewTypeChanged() {
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            closeFabMenu();
            cardRefresh.setVisibility(View.VISIBLE);
            listViewLayout.setVisibility(View.GONE);
            fabMenu.setVisibility(View.GONE);
            ensureCardAdapter();
            if (scrips == null || scrips.size() == 0) {
                noRecordCardScroll.setVisibility(View.VISIBLE);
                cardRecyclerView.setVisibility(View.GONE);
            } else {
                noRecordCardScroll.setVisibility(View.GONE);
                cardRecyclerView.setVisibility(View.VISIBLE);
            }
            // The totals height is read after layout, on the first switch only, and the toggle
            // listener is attached at that point so slides use a measured height.
            totalViewLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!totalHeightInitialized) {
                        totalHeight = totalViewLayout.getHeight();
                        totalHeightInitialized = true;
                        if (showHideTotalLayout != null) {
                            showHideTotalLayout.setOnClickListener(null);
                            showHideTotalLayout.setOnClickListener(totalToggleListener);
                        }
                    }
                }
            });
            logTurnOverEvent("lv_to_cv");

        } else {
            cardRefresh.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.VISIBLE);
            if (!AppConfig.sqOffAllMode) {
                fabMenu.setVisibility(View.VISIBLE);
            }
            ensureListAdapters();
            if (scrips == null || scrips.size() == 0) {
                noRecordListScroll.setVisibility(View.VISIBLE);
                listViewRelativeLayout.setVisibility(View.GONE);
            } else {
                noRecordListScroll.setVisibility(View.GONE);
                listViewRelativeLayout.setVisibility(View.VISIBLE);
            }
            logTurnOverEvent("cv_to_lv");
        }
    }

    /**
     * Enters square-off mode. With no rows at all, it shows a toast. If rows exist but none is
     * eligible, it restores the full list, replays the sort and shows the notice dialog. Otherwise
     * scrips becomes the eligible subset, ticks are reset, the feed query is rebuilt from that
     * subset and a second action mode starts. onList calls this again after a refetch while the
     * static mode flag is still set.
     */
    @Override
    public void onSquareOffClicked() {
        if (allScrips.size() == 0) {
            setSelectionMode(false);
            Toast.makeText(getActivity(), "No Position available", Toast.LENGTH_LONG).show();
            return;
        }

        filterSquareOffScrips();

        if (totalCount < 1) {
            setSelectionMode(false);
            scrips = allScrips;
            reloadFlag = 1;
            refreshScrips();
            showColumnDialog();
            return;
        }

        if (parentCallback != null) {
            parentCallback.onVisibilityChanged(false);
        }
        setSelectionMode(true);
        AppConfig.sqOffStarted = true;
        selectedCount = 0;
        refreshAdapters();
        filterScrips(scrips);
        fabMenu.setVisibility(View.GONE);
        updateSquareOffLabel();

        if (getActivity() != null) {
            getActivity().startActionMode(new ActionMode.Callback() {
                // Marks the square-off mode as live, titles it at 80% text size and locks the
                // drawer. It also turns off the lists' multi-choice, so row taps tick boxes
                // instead of starting the watchlist selection.
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    sqOffMode = mode;
                    AppConfig.restoreSqOffMode = false;
                    SpannableString spanString = new SpannableString("MULTIPLE SQ-OFF AT MKT");
                    spanString.setSpan(new RelativeSizeSpan(0.8f), 0, spanString.length(), 0);
                    sqOffMode.setTitle(spanString);

                    menu.clear();
                    MenuInflater itemInflater = mode.getMenuInflater();
                    itemInflater.inflate(R.menu.menu_sq_off_all, menu);
                    ((MainActivity) getActivity()).setDrawerLocked(true);
                    columnListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                    dataListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    if (item.getItemId() == R.id.sqOffAllInfo) {
                        showSqOffInfo();
                        return true;
                    } else {
                        return false;
                    }
                }

                // Unless the fragment is being destroyed, leaving the mode hides the tick controls
                // and restores the parent's controls. It also clears isExpired and isOpen on every
                // row of allScrips, points scrips back at it and replays the saved sort. A pending
                // restoreSqOffMode request turns the static mode flag back on, and multi-choice is
                // restored in every case.
                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    ((MainActivity) getActivity()).setDrawerLocked(false);
                    sqOffMode = null;
                    selectedCount = 0;
                    if (!actionModeFinishing) {
                        setSelectionMode(false);
                        if (parentCallback != null) {
                            parentCallback.onVisibilityChanged(true);
                        }

                        for (DerivativeTrade trade : allScrips) {
                            trade.isExpired = false;
                            trade.isOpen = false;
                        }
                        scrips = allScrips;
                        reloadFlag = 1;
                        refreshScrips();
                    }
                    actionModeFinishing = false;
                    if (AppConfig.restoreSqOffMode) {
                        AppConfig.sqOffAllMode = true;
                        AppConfig.restoreSqOffMode = false;
                    }
                    columnListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
                    dataListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
                    if (ReportMainFragment.viewType == ViewType.LISTVIEW) {
                        fabMenu.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Keeps the rows of allScrips that pass isSquareOffEligible. The result becomes scrips, and
     * its size becomes totalCount.
     */
    private void filterSquareOffScrips() {
        AppConfig.FilterPredicate<DerivativeTrade> predicate = trade -> isSquareOffEligible(trade);
        totalCount = (scrips = AppHelper2.getInstance().filter(allScrips, predicate)).size();
    }

    /**
     * A row is eligible when its net quantity is not zero, its series is not BIGTRADE+, and its
     * option type is neither CE nor PE. Every row's scrip must be a DerivativesScripInfo for the
     * cast to succeed. Example: a CE row with lotQty 2 is left out.
     */
    private static boolean isSquareOffEligible(DerivativeTrade trade) {
        OptionType optionType = ((DerivativesScripInfo) trade.scrip).getOptionType();
        return trade.lotQty != 0
                && !trade.series.equals("BIGTRADE+")
                && optionType != OptionType.CE && optionType != OptionType.PE;
    }

    /**
     * Sort screen callback. When clicked is true, the direction is reset to 1 and the header icons
     * are cleared without sorting. Otherwise the given column and direction are applied at once,
     * and sortSelectedExternally stops updateSortIcon from flipping the direction. For example,
     * column 2 with order 0 sorts by R.id.txtNetRate using 0 and shows the ascending icon. Both
     * branches set the parent's tvSort background to one of two resources.
     */
    @Override
    public void onSortSelected(int columnId, int sortOrder, boolean clicked) {
        onCancelSort();
        sortColumn = (byte) columnId;
        if (clicked) {
            sortSelectedExternally = false;
            this.sortOrder = 1;
            updateSortDrawables();
            ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(2131231931);
        } else {
            sortSelectedExternally = true;
            this.sortOrder = (byte) sortOrder;
            ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(2131231932);
            switch (columnId) {
                case 0:
                    reportState = 1;
                    updateSortDrawables();
                    updateSortIcon(R.id.txtExchProdType, exchProdTypeText);
                    break;

                case 1:
                    reportState = 1;
                    updateSortDrawables();
                    updateSortIcon(R.id.txtNetQty, netQtyText);
                    break;

                case 2:
                    reportState = 1;
                    updateSortDrawables();
                    updateSortIcon(R.id.txtNetRate, netRateText);
                    break;

                case 3:
                    reportState = 1;
                    updateSortDrawables();
                    updateSortIcon(R.id.txtTodayMtm, todayMtmText);
                    break;

                case 4:
                    reportState = 1;
                    updateSortDrawables();
                    updateSortIcon(R.id.txtTodayBpl, todayBplText);
                    break;

                case 5:
                    reportState = 1;
                    updateSortDrawables();
                    updateSortIcon(R.id.textSettledMtm, settledMtmText);
                    break;
            }
        }
    }

    /**
     * While attached, resets the parent's filter frame, tinted by openChildFragment, to fully
     * transparent.
     */
    @Override
    public void onCancelSort() {
        if (isAdded()) {
            ((ReportMainFragment) getParentFragment()).frame_filter.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Information dialog opened from the square-off action mode's menu; it replaces any dialog
     * under the same tag.
     */
    private void showSqOffInfo() {
        try {
            SquareOffInfoDialog squareOffInfoDialog = new SquareOffInfoDialog();
            squareOffInfoDialog.setArguments(new Bundle());

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment previous = fragmentManager.findFragmentByTag("Dialog");
            if (previous != null) {
                fragmentTransaction.remove(previous);
            }

            squareOffInfoDialog.show(fragmentTransaction, "Dialog");
            FeedbackUiState.getInstance().setFragment(squareOffInfoDialog);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Adds the child screen to the activity's frame_container with slide animations and a back
     * stack entry, and tints the parent's filter frame. Popping that entry fires
     * backStackListener, which resumes polling if this report is still the one shown.
     */
    private void openChildFragment(Fragment newFragment) {
        ((ReportMainFragment) getParentFragment()).frame_filter.setBackgroundColor(Color.parseColor("#bb000000"));
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.from_right, R.anim.to_left, R.anim.from_left, R.anim.to_right);

        fragmentTransaction.add(R.id.frame_container, newFragment);
        fragmentTransaction.addToBackStack(newFragment.getClass().getName());
        fragmentTransaction.commit();
    }

    /**
     * Opens order entry for the row with its net size. The side follows the position rather than
     * reversing it: lotQty -4 gives a SELL of 4 and lotQty 4 gives a BUY of 4. Without an active
     * account, the open-account dialog appears instead.
     */
    final void openBuyOrder(int position) {
        DerivativeTrade record = scrips.get(position);
        OrderDetail orderDetail = new OrderDetail(record.scrip, OrderType.Normal, OrderAction.NEW, OrderSide.BUY,
                ProductType.NORMAL, Validity.GFD, OrderStatus.NewOrder);

        orderDetail.orderType = (record.lotQty < 0 ? OrderSide.SELL : OrderSide.BUY);

        orderDetail.filledQuantity = Math.abs(record.lotQty);

        if (AppConfig.getInstance().isAccountActive()) {
            Intent intent = new Intent(getActivity(), OrderMainActivity.class);
            intent.putExtra("OrderDetail", orderDetail);
            startActivity(intent);
        } else if (getActivity() != null) {
            app.dialog.TradeDialogs.showOpenAccountDialog(getActivity());
        }
    }

    /**
     * Square-off for a single row. A net quantity of zero shows a toast. Order entry opens only
     * for series containing INVST or INVESTMENT, compared in upper case, with the side reversed:
     * net 6 gives a SELL of 6 and net -6 gives a BUY of 6. For any other series the call shows
     * nothing.
     */
    final void squareOffScrip(int position) {
        long netQuantity = scrips.get(position).lotQty;
        if (netQuantity == 0) {
            AppHelper2.getInstance().showToast(getActivity(), getResources().getString(R.string.cannot_squareff), Toast.LENGTH_SHORT);
        } else {
            if (scrips.get(position).series.toUpperCase(Locale.US).contains("INVST") ||
                    scrips.get(position).series.toUpperCase(Locale.US).contains("INVESTMENT")) {
                OrderDetail orderDetail = new OrderDetail(scrips.get(position).scrip, OrderType.Normal, OrderAction.NEW, OrderSide.BUY,
                        ProductType.NORMAL, Validity.GFD, OrderStatus.NewOrder);
                if (netQuantity > 0) {
                    orderDetail.orderType = OrderSide.SELL;
                    orderDetail.filledQuantity = Math.abs(netQuantity);
                } else if (netQuantity < 0) {
                    orderDetail.orderType = OrderSide.BUY;
                    orderDetail.filledQuantity = Math.abs(netQuantity);
                }
                if (AppConfig.getInstance().isAccountActive()) {
                    Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                    intent.putExtra("OrderDetail", orderDetail);
                    startActivity(intent);
                } else if (getActivity() != null) {
                    app.dialog.TradeDialogs.showOpenAccountDialog(getActivity());
                }
            }
        }
    }

    /**
     * Rebuilds one row's data cells in the order of the selected column models and sizes them by
     * the same rules as applyHeaderLayout, so each cell sits under its header. For example, with 3
     * visible headers the row gets weightSum 2 and each of its two cells weight 1, half the width
     * each. The two methods must change together.
     */
    private void applyRowColumnLayout(TurnOverListAdapter.RowHolder holder) {
        holder.rowLayout.removeAllViews();
        for (int i = 1; i < headerModels.size(); i++) {
            if (headerModels.get(i).selected) {
                switch (headerModels.get(i).position) {
                    case 1:
                        holder.rowLayout.addView(holder.netQtyLayout);
                        break;
                    case 2:
                        holder.rowLayout.addView(holder.netRateLayout);
                        break;
                    case 3:
                        holder.rowLayout.addView(holder.todayMtmLayout);
                        break;
                    case 4:
                        holder.rowLayout.addView(holder.todayBplLayout);
                        break;
                    case 5:
                        holder.rowLayout.addView(holder.settledMtmLayout);
                        break;
                    case 6:
                        holder.rowLayout.addView(holder.prevCloseLayout);
                        break;
                    case 7:
                        holder.rowLayout.addView(holder.buyQtyLayout);
                        break;
                    case 8:
                        holder.rowLayout.addView(holder.buyRateLayout);
                        break;
                    case 9:
                        holder.rowLayout.addView(holder.buyValueLayout);
                        break;
                    case 10:
                        holder.rowLayout.addView(holder.intradayQtyLayout);
                        break;
                    case 11:
                        holder.rowLayout.addView(holder.squareOffLayout);
                        break;
                }
            }
        }

        // With two visible headers only one data cell is attached, so every cell's width is set to
        // fill the row.
        if (visibleHeaderCount == 2) {
            holder.netQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.netRateLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.todayMtmLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.todayBplLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.settledMtmLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.prevCloseLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.buyQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.buyRateLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.buyValueLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.intradayQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.squareOffLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (visibleHeaderCount == 3) {
            holder.rowLayout.setWeightSum(2f);
            holder.netQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            holder.netRateLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            holder.todayMtmLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            holder.todayBplLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            holder.settledMtmLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            holder.prevCloseLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            holder.buyQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            holder.buyRateLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            holder.buyValueLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            holder.intradayQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            holder.squareOffLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        } else {
            holder.netQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 75), ViewGroup.LayoutParams.MATCH_PARENT));
            holder.netRateLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 100), ViewGroup.LayoutParams.MATCH_PARENT));
            holder.todayMtmLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            holder.todayBplLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), ViewGroup.LayoutParams.MATCH_PARENT));
            holder.settledMtmLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), ViewGroup.LayoutParams.MATCH_PARENT));
            holder.prevCloseLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), ViewGroup.LayoutParams.MATCH_PARENT));
            holder.buyQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            holder.buyRateLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            holder.buyValueLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            holder.intradayQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            holder.squareOffLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        holder.rowLayout.invalidate();
    }

    /**
     * Fills the header and footer in column order and sizes every cell. One data column gets full
     * width, two get equal weights, and otherwise fixed dp widths apply: 75 for net quantity, 100
     * for net rate, and 95 or 115 for the rest, matching the rows.
     */
    private void applyHeaderLayout() {
        headerLayout.removeAllViews();
        footerLayout.removeAllViews();
        for (int i = 1; i < headerModels.size(); i++) {
            if (headerModels.get(i).selected) {
                switch (headerModels.get(i).position) {
                    case 1:
                        headerLayout.addView(headerNetQtyLayout);
                        footerLayout.addView(footerNetQtyLayout);
                        break;
                    case 2:
                        headerLayout.addView(headerNetRateLayout);
                        footerLayout.addView(footerNetRateLayout);
                        break;
                    case 3:
                        headerLayout.addView(headerTodayMtmLayout);
                        footerLayout.addView(footerTodayMtmLayout);
                        break;
                    case 4:
                        headerLayout.addView(headerTodayBplLayout);
                        footerLayout.addView(footerTodayBplLayout);
                        break;
                    case 5:
                        headerLayout.addView(headerSettledMtmLayout);
                        footerLayout.addView(footerSettledMtmLayout);
                        break;
                    case 6:
                        headerLayout.addView(headerPrevCloseLayout);
                        footerLayout.addView(footerPrevCloseLayout);
                        break;
                    case 7:
                        headerLayout.addView(headerBuyQtyLayout);
                        footerLayout.addView(footerBuyQtyLayout);
                        break;
                    case 8:
                        headerLayout.addView(headerBuyRateLayout);
                        footerLayout.addView(footerBuyRateLayout);
                        break;
                    case 9:
                        headerLayout.addView(headerBuyValueLayout);
                        footerLayout.addView(footerBuyValueLayout);
                        break;
                    case 10:
                        headerLayout.addView(headerIntradayQtyLayout);
                        footerLayout.addView(footerIntradayQtyLayout);
                        break;
                    case 11:
                        headerLayout.addView(headerSquareOffLayout);
                        footerLayout.addView(footerSquareOffLayout);
                        break;
                }
            }
        }

        if (visibleHeaderCount == 2) {
            headerNetQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerNetRateLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerTodayMtmLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerTodayBplLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerSettledMtmLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerPrevCloseLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerBuyQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerBuyRateLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerBuyValueLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerIntradayQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerSquareOffLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

            footerNetQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            footerNetRateLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            footerTodayMtmLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            footerTodayBplLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            footerSettledMtmLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            footerPrevCloseLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            footerBuyQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            footerBuyRateLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            footerBuyValueLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            footerIntradayQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            footerSquareOffLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (visibleHeaderCount == 3) {
            headerLayout.setWeightSum(2f);
            footerLayout.setWeightSum(2f);
            // In the two-column case, all header and footer cells share one params object,
            // right-aligned and vertically centred.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

            headerNetQtyLayout.setLayoutParams(params);
            headerNetRateLayout.setLayoutParams(params);
            headerTodayMtmLayout.setLayoutParams(params);
            headerTodayBplLayout.setLayoutParams(params);
            headerSettledMtmLayout.setLayoutParams(params);
            headerPrevCloseLayout.setLayoutParams(params);
            headerBuyQtyLayout.setLayoutParams(params);
            headerBuyRateLayout.setLayoutParams(params);
            headerBuyValueLayout.setLayoutParams(params);
            headerIntradayQtyLayout.setLayoutParams(params);
            headerSquareOffLayout.setLayoutParams(params);

            footerNetQtyLayout.setLayoutParams(params);
            footerNetRateLayout.setLayoutParams(params);
            footerTodayMtmLayout.setLayoutParams(params);
            footerTodayBplLayout.setLayoutParams(params);
            footerSettledMtmLayout.setLayoutParams(params);
            footerPrevCloseLayout.setLayoutParams(params);
            footerBuyQtyLayout.setLayoutParams(params);
            footerBuyRateLayout.setLayoutParams(params);
            footerBuyValueLayout.setLayoutParams(params);
            footerIntradayQtyLayout.setLayoutParams(params);
            footerSquareOffLayout.setLayoutParams(params);
        } else {
            headerNetQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 75), ViewGroup.LayoutParams.MATCH_PARENT));
            headerNetRateLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 100), ViewGroup.LayoutParams.MATCH_PARENT));
            headerTodayMtmLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            headerTodayBplLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), ViewGroup.LayoutParams.MATCH_PARENT));
            headerSettledMtmLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), ViewGroup.LayoutParams.MATCH_PARENT));
            headerPrevCloseLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), ViewGroup.LayoutParams.MATCH_PARENT));
            headerBuyQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            headerBuyRateLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            headerBuyValueLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            headerIntradayQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            headerSquareOffLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));

            footerNetQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 75), ViewGroup.LayoutParams.MATCH_PARENT));
            footerNetRateLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 100), ViewGroup.LayoutParams.MATCH_PARENT));
            footerTodayMtmLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            footerTodayBplLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), ViewGroup.LayoutParams.MATCH_PARENT));
            footerSettledMtmLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), ViewGroup.LayoutParams.MATCH_PARENT));
            footerPrevCloseLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), ViewGroup.LayoutParams.MATCH_PARENT));
            footerBuyQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            footerBuyRateLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            footerBuyValueLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            footerIntradayQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            footerSquareOffLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
        }

        headerLayout.invalidate();
        footerLayout.invalidate();
    }

    /**
     * Listens for Refresh_Report local broadcasts. It is registered in onCreateView and removed in
     * onDestroyView.
     */
    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter("Refresh_Report");
        LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(refreshReceiver, filter);
    }

    /**
     * Runs after a watchlist add. It removes the added keys from the selection, unchecks the
     * matching rows in both lists, retitles the action mode when keys remain, and refreshes the
     * rows. Keys are compared in the same exchange-value-plus-scrip-code form used elsewhere.
     * selectionMode must still be set for the retitle.
     */
    private void refreshSelectionState() {
        for (int i = 0; i < selectedKeyList.size(); i++) {
            selectedKeys.remove(selectedKeyList.get(i));
        }

        for (int i = 0; i < scrips.size(); i++) {
            if (selectedKeyList.contains("" + scrips.get(i).scrip.getExchange().getValue() + scrips.get(i).scrip.getScripCode())) {
                dataListView.setItemChecked(i, false);
                columnListView.setItemChecked(i, false);
            }
        }
        if (selectedKeys.size() > 0) {
            SpannableString spanString = new SpannableString(selectedKeys.size() + " ITEMS SELECTED");
            spanString.setSpan(new RelativeSizeSpan(0.8f), 0, spanString.length(), 0);
            selectionMode.setTitle(spanString);
        }

        refreshAdapters();
    }

    /**
     * Resets the name header, and each visible header at positions 1 to 5, to the neutral sort
     * icon before one of them gets a direction. It is skipped while the fragment has no context.
     */
    private void updateSortDrawables() {
        if (getContext() == null) {
            return;
        }
        Drawable defaultSortDrawable = ResourcesCompat.getDrawable(getResources(), AppConfig.getInstance().getSortIcon((byte) 0), null);

        exchProdTypeText.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultSortDrawable, null);

        for (int i = 1; i < headerModels.size(); i++) {
            if (headerModels.get(i).selected) {
                switch (headerModels.get(i).position) {
                    case 1:
                        netQtyText.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultSortDrawable, null);
                        break;
                    case 2:
                        netRateText.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultSortDrawable, null);
                        break;
                    case 3:
                        todayMtmText.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultSortDrawable, null);
                        break;
                    case 4:
                        todayBplText.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultSortDrawable, null);
                        break;
                    case 5:
                        settledMtmText.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultSortDrawable, null);
                        break;
                }
            }
        }
    }

    /**
     * Sorts scrips by the given column and sets that header's arrow. A user tap flips the
     * direction: sortOrder 1 becomes 0 with the ascending icon, and 0 becomes 1 with the
     * descending icon. After a reload or a sort-screen choice, the stored direction is kept and
     * only the icon is set.
     */
    private void updateSortIcon(int viewId, TextView sortView) {
        Drawable sortDrawableAscending = ResourcesCompat.getDrawable(getResources(), AppConfig.getInstance().getSortIcon((byte) 1), null);
        Drawable sortDrawableDescending = ResourcesCompat.getDrawable(getResources(), AppConfig.getInstance().getSortIcon((byte) 2), null);
        if (scrips.size() > 0) {
            ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(2131231932);
            if (sortOrder == 1) {
                if (reloadFlag == 0 && !sortSelectedExternally) {
                    sortOrder = 0;
                    sortView.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDrawableAscending, null);
                } else {
                    sortView.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDrawableDescending, null);
                }
            } else {
                if (reloadFlag == 0 && !sortSelectedExternally) {
                    sortOrder = 1;
                    sortView.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDrawableDescending, null);
                } else {
                    sortView.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDrawableAscending, null);
                }
            }

            // filterScrips runs after sorting so that orderQuery follows row order and reportState
            // is reset. The column and direction are then saved under cuPos.
            ListSorter.sortPositions(scrips, viewId, sortOrder);
            filterScrips(scrips);
            refreshAdapters();
            SharedPrefs.getInstance(getActivity()).saveByteFlags("cuPos", sortOrder, sortColumn);
            reloadFlag = 0;
            sortSelectedExternally = false;
        }
    }

    /**
     * Builds the floating menu with one settings button, which opens the column settings screen
     * with headerModels. Changes come back through the listener registered with
     * ReportColumnSettingActivity and are applied by saveHeaderModels. The column settings are
     * then loaded from preferences, or built from defaults, counted and laid out.
     */
    private void setupFabMenu(View view) {
        fabMenu = (FloatingActionMenu) view.findViewById(R.id.fab);
        fabMenu.setIconAnimated(false);
        fabMenu.removeAllMenuButtons();
        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {

            @Override
            public void onMenuToggle(boolean opened) {
                if (getActivity() == null) {
                    return;
                }
                if (opened) {
                    fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), R.color.mountain_meadow));
                    MyApplication.getInstance().fabMenuOpen = true;

                } else {
                    MyApplication.getInstance().fabMenuOpen = false;
                    fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), R.color.greenFab));
                }
            }
        });

        // A touch on the open menu closes it and consumes the touch; otherwise the touch passes
        // through.
        fabMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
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
        settingsButton.setImageResource(R.drawable.ic_settings_white_24dp);
        settingsButton.setButtonSize(FloatingActionButton.SIZE_MINI);
        settingsButton.setColorNormal(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.orange5));
        settingsButton.setAlpha(0.8f);
        fabMenu.addMenuButton(settingsButton);

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                MyApplication.getInstance().fabMenuOpen = false;
                Intent intent = new Intent(getActivity(), ReportColumnSettingActivity.class);
                intent.putExtra("title", "CURRENCY NET POSITION");
                intent.putExtra("isColumnHide", true);
                intent.putExtra("columnList", headerModels);
                startActivity(intent);
            }
        });
        new ReportColumnSettingActivity().setListener(new MarketWatchUpdateListener() {
            @Override
            public void onListUpdated(ArrayList<MarketWatchHeaderModel> list, boolean isOnlyRearranged, boolean isOptions) {
                saveHeaderModels(list);
            }
        });

        ArrayList<MarketWatchHeaderModel> savedHeaders = SharedPrefs.getInstance(getContext()).getHeaderList("CurrencyNetPositionHeader");
        headerModels = savedHeaders;
        if (savedHeaders != null && savedHeaders.size() != 0) {
            hasCustomHeaders = true;
        } else {
            // With no saved headers, defaults are built from the resource array. Each column id
            // equals its position, every column is selected (shown, as the column settings tick
            // them), and the result is saved at once.
            List<String> headerList = Arrays.asList(getActivity().getResources().getStringArray(R.array.columnDeCuNetPos));
            ArrayList<MarketWatchHeaderModel> marketWatchHeaderModelArrayList = new ArrayList<>();
            for (int i = 0; i < headerList.size(); i++) {
                MarketWatchHeaderModel headerModel = new MarketWatchHeaderModel();
                headerModel.setLabel(headerList.get(i));
                headerModel.setPosition(i);
                headerModel.setSelectedFlag(true);
                // Only the first six defaults also get the visible flag; the layout code here
                // reads the selected flag, not the visible one.
                if (i < 6) {
                    headerModel.setVisible(true);
                }
                marketWatchHeaderModelArrayList.add(headerModel);
            }
            headerModels = marketWatchHeaderModelArrayList;
            hasCustomHeaders = false;
            SharedPrefs.getInstance(getContext()).saveHeaderList("CurrencyNetPositionHeader", headerModels);
        }
        countVisibleHeaders();
        applyHeaderLayout();
    }

    /**
     * Binds every view and sets up the listeners. setupFabMenu runs after the header and footer
     * layouts are bound because it lays them out. updateSortDrawables runs after setupFabMenu
     * because it needs headerModels. The visibility of the list and card panes follows the current
     * view type.
     */
    private void bindViews(View view) {
        listViewLayout = (LinearLayout) view.findViewById(R.id.llListView);
        totalViewLayout = (LinearLayout) view.findViewById(R.id.llTotalView);
        totalToggleIcon = (ImageView) view.findViewById(R.id.iv_show_total);
        totalToggleText = (TextView) view.findViewById(R.id.tv_total);
        showHideTotalLayout = (RelativeLayout) view.findViewById(R.id.rl_show_hide_total);

        // The slide distance includes the extra values panel when it is open. For example, a 200
        // px total plus a 120 px panel slides 320 px. Nothing happens while app.ui.ViewUtils2 is
        // disabled.
        totalToggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (app.ui.ViewUtils2.animating) {
                    int slideHeight = totalHeight;
                    if (moreValuesLayout.getVisibility() == View.VISIBLE) {
                        slideHeight += moreHeight;
                    }
                    if (totalExpanded) {
                        app.ui.ViewUtils2.animateHeight(totalViewLayout, false, slideHeight);
                        totalToggleText.setText(getString(R.string.report_show_total));
                        totalToggleIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.show_total));
                    } else {
                        app.ui.ViewUtils2.animateHeight(totalViewLayout, true, slideHeight);
                        totalToggleText.setText(getString(R.string.report_hide_total));
                        totalToggleIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hide_total));
                    }
                    totalExpanded = !totalExpanded;
                }
            }

        };


        noRecordCardScroll = (ScrollView) view.findViewById(R.id.noRecordFoundCardViewLayout);
        noRecordListScroll = (ScrollView) view.findViewById(R.id.noRecordFoundListViewLayout);
        try {
            // Both empty-state buttons jump to the last visited watchlist, stored as name:index;
            // for example, Main:2 selects index 2 named Main. A missing or malformed value is
            // logged and nothing else happens.
            TextView marketWatchTextListView = (TextView) noRecordListScroll.findViewById(R.id.btnMarketWatch);
            marketWatchTextListView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String[] name = SharedPrefsGeneric.getInstance(getActivity()).getLastVisited("lastVisitedMW", true).split(":");
                        ReportMainFragment.sendReportSelection(Integer.parseInt(name[1]), name[0]);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            });
            TextView marketWatchCardText = (TextView) noRecordCardScroll.findViewById(R.id.btnMarketWatch);
            marketWatchCardText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String[] name = SharedPrefsGeneric.getInstance(getActivity()).getLastVisited("lastVisitedMW", true).split(":");
                        ReportMainFragment.sendReportSelection(Integer.parseInt(name[1]), name[0]);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            });

            ImageView noRecordImage = (ImageView) noRecordListScroll.findViewById(R.id.imageview);
            noRecordImage.setBackgroundResource(R.drawable.net_position_icon);

            ImageView noRecordCardImage = (ImageView) noRecordCardScroll.findViewById(R.id.imageview);
            noRecordCardImage.setBackgroundResource(R.drawable.net_position_icon);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        dataListView = (ListView) view.findViewById(R.id.moversData);
        columnListView = (ListView) view.findViewById(R.id.moversColumn);
        cardRecyclerView = (RecyclerView) view.findViewById(R.id.rvCardView);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        cardRecyclerView.setLayoutManager(llm);
        cardRecyclerView.setItemAnimator(new DefaultItemAnimator());
        cardTotalTodayMtmText = (TextView) view.findViewById(R.id.tvTotalTodayMtm);
        cardTotalSettledMtmText = (TextView) view.findViewById(R.id.tvTotalSettledMtm);
        cardTotalMtmText = (TextView) view.findViewById(R.id.tvTotalMtm);
        cardTotalTodayBplText = (TextView) view.findViewById(R.id.tvTotalTodayBpl);
        cardTotalBplText = (TextView) view.findViewById(R.id.tvTotalBpl);
        cardTotalBuySellText = (TextView) view.findViewById(R.id.tvTotalBuySellValue);

        moreValuesText = (TextView) view.findViewById(R.id.tvMoreValues);
        moreValuesLayout = (LinearLayout) view.findViewById(R.id.llMoreValues);
        moreValuesIcon = (ImageView) view.findViewById(R.id.ivMoreValues);
        exchProdTypeText = (TextView) view.findViewById(R.id.txtExchProdType);
        netQtyText = (TextView) view.findViewById(R.id.txtNetQty);
        todayMtmText = (TextView) view.findViewById(R.id.txtTodayMtm);
        settledMtmText = (TextView) view.findViewById(R.id.textSettledMtm);
        todayBplText = (TextView) view.findViewById(R.id.txtTodayBpl);
        netRateText = (TextView) view.findViewById(R.id.txtNetRate);

        totalTodayMtmText = (TextView) view.findViewById(R.id.txtTotalTodayMtm);
        totalSettledMtmText = (TextView) view.findViewById(R.id.txtViewTotalSettelMtm);
        totalMtmText = (TextView) view.findViewById(R.id.txtViewTotalMtm);
        totalTodayBplText = (TextView) view.findViewById(R.id.txtViewTotalTodayBpl);
        totalBuyValueText = (TextView) view.findViewById(R.id.txtViewTotalBuyValue);
        totalSellValueText = (TextView) view.findViewById(R.id.txtViewTotalSellValue);

        footerRelativeLayout = (RelativeLayout) view.findViewById(R.id.rlfooter);
        listViewRelativeLayout = (RelativeLayout) view.findViewById(R.id.rlListView);

        headerLayout = (LinearLayout) view.findViewById(R.id.mainHeaderLayout);
        headerNetQtyLayout = (LinearLayout) view.findViewById(R.id.llHeaderNetQty);
        headerNetRateLayout = (LinearLayout) view.findViewById(R.id.llHeaderNetRate);
        headerTodayMtmLayout = (LinearLayout) view.findViewById(R.id.llHeaderTodayMtm);
        headerBuyQtyLayout = (LinearLayout) view.findViewById(R.id.llHeaderBuyQty);
        headerPrevCloseLayout = (LinearLayout) view.findViewById(R.id.llHeaderPrevClose);
        headerSettledMtmLayout = (LinearLayout) view.findViewById(R.id.llHeaderSettledMtm);
        headerTodayBplLayout = (LinearLayout) view.findViewById(R.id.llHeaderTodayBpl);
        headerBuyRateLayout = (LinearLayout) view.findViewById(R.id.llHeaderBuyRate);
        headerBuyValueLayout = (LinearLayout) view.findViewById(R.id.llHeaderBuyValue);
        headerIntradayQtyLayout = (LinearLayout) view.findViewById(R.id.llHeaderIntradayQty);
        headerSquareOffLayout = (LinearLayout) view.findViewById(R.id.llHeaderSquareOff);

        footerLayout = (LinearLayout) view.findViewById(R.id.mainFooterLayout);
        footerNetQtyLayout = (LinearLayout) view.findViewById(R.id.llFooterNetQty);
        footerNetRateLayout = (LinearLayout) view.findViewById(R.id.llFooterNetRate);
        footerTodayMtmLayout = (LinearLayout) view.findViewById(R.id.llFooterTodayMtm);
        footerBuyQtyLayout = (LinearLayout) view.findViewById(R.id.llFooterBuyQty);
        footerPrevCloseLayout = (LinearLayout) view.findViewById(R.id.llFooterPrevClose);
        footerSettledMtmLayout = (LinearLayout) view.findViewById(R.id.llFooterSettledMtm);
        footerTodayBplLayout = (LinearLayout) view.findViewById(R.id.llFooterTodayBpl);
        footerBuyRateLayout = (LinearLayout) view.findViewById(R.id.llFooterBuyRate);
        footerBuyValueLayout = (LinearLayout) view.findViewById(R.id.llFooterBuyValue);
        footerIntradayQtyLayout = (LinearLayout) view.findViewById(R.id.llFooterIntradayQty);
        footerSquareOffLayout = (LinearLayout) view.findViewById(R.id.llFooterSquareOff);

        setupFabMenu(view);
        exchProdTypeText.setOnClickListener(this);
        netQtyText.setOnClickListener(this);
        todayMtmText.setOnClickListener(this);
        settledMtmText.setOnClickListener(this);
        todayBplText.setOnClickListener(this);
        netRateText.setOnClickListener(this);

        listRefresh = (CustomSwipeRefresh) view.findViewById(R.id.pull_to_refresh_layout);
        // Pull to refresh stops its own spinner at once, then validates the session. On success it
        // sets reloadFlag, finishes square-off mode if it is open, and refetches. A failed
        // validation does nothing.
        listRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                stopRefreshing();
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        reloadFlag = 1;
                        if (sqOffMode != null) {
                            sqOffMode.finish();
                        }
                        fetchTurnOverReport(0);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        cardRefresh = (CustomSwipeRefresh) view.findViewById(R.id.pullToRefreshCardView);
        // Card-view variant. Here reloadFlag is set before validation, so it stays raised even if
        // validation fails.
        cardRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                stopRefreshing();
                reloadFlag = 1;
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        if (sqOffMode != null) {
                            sqOffMode.finish();
                        }
                        fetchTurnOverReport(0);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        updateSortDrawables();
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            cardRefresh.setVisibility(View.VISIBLE);
            listViewLayout.setVisibility(View.GONE);
            fabMenu.setVisibility(View.GONE);
        } else {
            cardRefresh.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.VISIBLE);
            fabMenu.setVisibility(View.VISIBLE);
        }

        // Toggles the extra totals panel.
        moreValuesText.setOnClickListener((View view2) -> {
            toggleMoreValues(view2);
        });
    }

    /**
     * Reads the panel height after layout; toggleMoreValues posts this once the panel is visible.
     */
    private void measureMoreHeight() {
        moreHeight = moreValuesLayout.getHeight();
    }

    /**
     * Resets the totals layout to wrap its content, then shows or hides the extra panel with the
     * matching label and arrow. Hiding sets moreHeight to 0, so the next slide covers only the
     * main totals.
     */
    private void toggleMoreValues(View view) {
        totalViewLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (moreValuesLayout.getVisibility() == View.GONE) {
            moreValuesLayout.setVisibility(View.VISIBLE);
            moreValuesText.setText("View Less");
            moreValuesIcon.setImageResource(R.drawable.drop_up_arrow);
            // the height is only known after the next layout pass
            moreValuesLayout.post(() -> measureMoreHeight());
        } else {
            moreValuesLayout.setVisibility(View.GONE);
            moreValuesText.setText("View More");
            moreValuesIcon.setImageResource(R.drawable.drop_down_arrow);
            moreHeight = 0;
        }
    }

    /**
     * Walks frame_container, then reportFrame, then innerReportFragment. Polling resumes only when
     * that inner fragment's timeAdded argument equals this fragment's, which tells this instance
     * apart from other report instances in the same frames. Errors are logged.
     */
    private void onBackStackChangedHandler() {
        LogHelper.logInfo("abc", "onBackStackChanged() - CurrTurnReport");
        try {
            if (getActivity() != null) {
                Fragment frag = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
                if (frag != null) {
                    Fragment reportFragment = frag.getChildFragmentManager().findFragmentById(R.id.reportFrame);
                    if (reportFragment != null) {
                        Fragment reportInnerFragment = reportFragment.getChildFragmentManager().findFragmentById(R.id.innerReportFragment);

                        if (reportInnerFragment != null) {
                            if (reportInnerFragment.getArguments() != null && reportInnerFragment.getArguments().containsKey("timeAdded")) {
                                if (getArguments() != null && getArguments().containsKey("timeAdded")) {
                                    if (getArguments().getLong("timeAdded") == reportInnerFragment.getArguments().getLong("timeAdded")) {
                                        reloadOnResume();
                                    }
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
     * Creates the views, starts the first report request and wires both lists. The lists start
     * empty so adapters built before the response see zero rows. The handler is created after the
     * request starts; the response path does not use it. Failures are logged, and the view is
     * still returned, or null if inflation failed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.fragment_turn_over_reports, container, false);
            actionModeFinishing = false;
            allScrips = new ArrayList<DerivativeTrade>(0);
            scrips = new ArrayList<DerivativeTrade>(0);

            bindViews(rootView);

            registerRefreshReceiver();

            defaultTextColor = AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.appTextStyle);
            profitColor = AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.feedGreenStyle);
            lossColor = ContextCompat.getColor(getActivity(), R.color.red);

            fetchTurnOverReport(0);

            handler = new Handler();

            columnListView = (ListView) rootView.findViewById(R.id.moversColumn);
            dataListView = (ListView) rootView.findViewById(R.id.moversData);

            headerScroll = (SyncHorizontalScrollView) rootView.findViewById(R.id.HHeaderScroller);
            footerScroll = (SyncHorizontalScrollView) rootView.findViewById(R.id.footerScroller);
            contentScroll = (SyncHorizontalScrollView) rootView.findViewById(R.id.HContenetScroller);

            headerScroll.setOnScrollHorizontalView(this);
            footerScroll.setOnScrollHorizontalView(this);
            contentScroll.setOnScrollHorizontalView(this);


            // Both lists use modal multi-choice with this fragment as listener, so a long press
            // opens the watchlist action mode. Square-off mode turns this off and back on.
            columnListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            columnListView.setMultiChoiceModeListener(this);

            dataListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            dataListView.setMultiChoiceModeListener(this);

            // both lists forward their touches to each other so they scroll together
            columnListView.setOnTouchListener(new SwipeListener(getActivity()) {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The first list to see a touch becomes the owner and forwards the event to
                    // its twin. The twin's listener finds a different owner and only clears it, so
                    // the event is not sent back. On move or up, the owner is cleared and
                    // lastTouchView remembers the sender.
                    if (touchOwner == null) {
                        touchOwner = v;
                        lastTouchView = v;
                    }
                    if (v == touchOwner) {
                        dataListView.dispatchTouchEvent(event);
                        if (event.getAction() == MotionEvent.ACTION_UP ||
                                event.getAction() == MotionEvent.ACTION_MOVE) {
                            lastTouchView = v;
                            touchOwner = null;
                        }
                    } else {
                        touchOwner = null;
                    }
                    return false;
                }
            });

            dataListView.setOnTouchListener(new SwipeListener(getActivity()) {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (touchOwner == null) {
                        touchOwner = v;
                        lastTouchView = v;
                    }
                    if (v == touchOwner) {
                        columnListView.dispatchTouchEvent(event);
                        if (event.getAction() == MotionEvent.ACTION_UP ||
                                event.getAction() == MotionEvent.ACTION_MOVE) {
                            lastTouchView = v;
                            touchOwner = null;
                        }
                    } else {
                        touchOwner = null;
                    }
                    return false;
                }
            });

            columnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                    // In square-off mode a tap ticks the row unless it is expired; otherwise it
                    // opens the row's action menu. Taps on either list behave the same way.
                    if (AppConfig.sqOffAllMode) {
                        if (!scrips.get(position).isExpired && scripAdapter != null) {
                            scripAdapter.toggleChecked(position);
                        }
                    } else {
                        showScripMenu(position);
                    }
                }
            });

            dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                    if (AppConfig.sqOffAllMode) {
                        if (!scrips.get(position).isExpired && scripAdapter != null) {
                            scripAdapter.toggleChecked(position);
                        }
                    } else {
                        showScripMenu(position);
                    }
                }
            });
            columnListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Only the list the user touched last moves the other one to the same first
                    // row and pixel offset, which keeps the mirrored scroll from feeding back.
                    // Pull-to-refresh syncing is skipped during multi-select.
                    if (view == lastTouchView && view.getChildAt(0) != null) {
                        if (!actionModeActive) {
                            ViewUtils2.updateSwipeRefresh(view, listRefresh);
                        }
                        if (dataListView != null) {
                            dataListView.setSelectionFromTop(firstVisibleItem, view.getChildAt(0).getTop());
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(final AbsListView view, int scrollState) {
                    // Scrolling pauses polling and hides the floating button; going idle restarts
                    // polling through reloadOnResume. Only this list shows and hides the button.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        isScrolling = false;
                        reloadOnResume();
                        fabMenu.showMenuButton(true);
                    } else {
                        isScrolling = true;
                        fabMenu.hideMenuButton(true);
                    }
                }
            });

            dataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (view == lastTouchView && view.getChildAt(0) != null) {
                        if (!actionModeActive) {
                            ViewUtils2.updateSwipeRefresh(view, listRefresh);
                        }
                        if (columnListView != null) {
                            columnListView.setSelectionFromTop(firstVisibleItem, view.getChildAt(0).getTop());
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(final AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        isScrolling = false;
                        reloadOnResume();
                    } else {
                        isScrolling = true;
                    }
                }
            });

            selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.headerSqAllCB);
            // Select-all ticks or clears every non-expired row of scrips, and sets the count to
            // totalCount or 0. For example, with 4 eligible rows, ticking it gives a label built
            // with 4.
            selectAllCheckBox.setOnClickListener((view) -> {
                for (DerivativeTrade trade : scrips) {
                    if (!trade.isExpired) {
                        trade.isOpen = ((CheckBox) view).isChecked();
                    }
                }
                selectedCount = ((CheckBox) view).isChecked() ? totalCount : 0;
                updateSquareOffLabel();
                refreshAdapters();
            });
            sqOffAllButton = (TextView) rootView.findViewById(R.id.tvSqofAllBtn);
            sqOffAllButton.setOnClickListener((view) -> onSquareOffAllClick(view));

            // Outside square-off mode, the tick controls start hidden.
            if (!AppConfig.sqOffAllMode) {
                setSelectionMode(false);
            }

            FirebaseTracker.getInstance(getActivity()).logEventWithParams("currency_net_position_turnover", null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("GetURL", "Error", e, "CurrencyTurnOverReportFragment");
        }
        return rootView;
    }

    /**
     * Orders are placed only when at least one row is ticked; otherwise a toast asks for a
     * selection.
     */
    private void onSquareOffAllClick(View view) {
        if (selectedCount == 0) {
            Toast.makeText(getActivity(), getString(R.string.select_sqoff_position), Toast.LENGTH_LONG).show();
        } else {
            checkMarketAndPlaceOrders();
        }
    }

    private void onDismissDelayElapsed() {
        showSessionDialog();
    }

    /**
     * Waits 300 ms after the confirmation closes before showing the result dialog.
     */
    private void onDialogDismissed(DialogInterface dialogInterface) {
        new Handler().postDelayed(() -> onDismissDelayElapsed(), 300L);
    }

    /**
     * Clears the static square-off flag and, when the parent is a ReportMainFragment, tells it
     * that selection has ended.
     */
    private void onSessionDialogDone(Dialog dialog) {
        AppConfig.sqOffAllMode = false;
        if (getParentFragment() instanceof ReportMainFragment) {
            ((ReportMainFragment) getParentFragment()).onSelectedChanged(false);
        }
    }

    /**
     * Refetches after the result dialog closes, finishing square-off mode first and keeping the
     * saved sort through reloadFlag.
     */
    private void onTurnOverDialogDismissed(DialogInterface dialogInterface) {
        reloadFlag = 1;
        if (sqOffMode != null) {
            sqOffMode.finish();
        }
        fetchTurnOverReport(0);
    }

    /**
     * Checks the market status for the exchange before ordering. If the status call returns true
     * in its first value, orders are built immediately; otherwise the result comes back to
     * onResult(short). When offline, an alert is shown.
     */
    private void checkMarketAndPlaceOrders() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            if (OrderUtils.fetchMarketStatus(getActivity(), Exchanges.RN, this).first) {
                placeSelectedOrders();
            }
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
    }

    /**
     * Starts the watchlist multi-select. The parent is told, refresh and the floating menu are
     * disabled, the tab touch flag is set and the drawer is locked, and actionModeActive pauses
     * polling. It returns true even after an error, so the mode still opens.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        try {
            if (parentCallback != null) {
                parentCallback.onSelectedChanged(true);
            }
            listRefresh.setEnabled(false);
            cardRefresh.setEnabled(false);
            fabMenu.setVisibility(View.GONE);

            try {
                ((ReportTabsFragment) getParentFragment().getParentFragment()).setTabTouchEnabled(true);
                ((MainActivity) getActivity()).setDrawerLocked(true);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }

            MenuInflater inflater = mode.getMenuInflater();
            actionModeActive = true;
            selectionMode = mode;
            inflater.inflate(R.menu.mktwatch_add, menu);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return true;
    }

    // Builds the comma separated exchange/scrip query used by the live price feed
    private void filterScrips(ArrayList<DerivativeTrade> scrips) {
        if (orderQuery != null) {
            queryBuffer.setLength(0);
        }

        // Exchange number and scrip code are joined with no separator, and rows are joined with
        // commas. For example, exchange number 5 with codes 101 and 202 gives 5101,5202. An empty
        // list gives an empty query, which stops polling.
        for (int i = 0; i < scrips.size(); i++) {
            if (i > 0) {
                queryBuffer.append(",");
            }
            queryBuffer.append(Exchanges.getExchangeNumber(scrips.get(i).scrip.getExchange().toString())).append("")
                    .append(scrips.get(i).scrip.getScripCode());
        }
        orderQuery = queryBuffer.toString();
        // This method ends a sort, which re-enables header taps and polling.
        reportState = 0;
    }

    /**
     * Requests the report for the logged-in user. The customer id is parsed only when it is not
     * N/A; a non-numeric id throws, is logged, and no request is sent. The record carries the bit
     * mask and its length. Progress is shown when urlRead is 0, which every caller in this class
     * passes. Results arrive through onList or onResult(String).
     */
    private void fetchTurnOverReport(int urlRead) {
        try {
            OrderRecord record = new OrderRecord();
            record.symbol = UserSession.getInstance().loginId;
            if (!UserSession.getInstance().customerId.equals("N/A")) {
                record.sequence = Long.parseLong(UserSession.getInstance().customerId);
            }
            record.segment = 9044;

            String bitValue = FeedBit.getBitValue(FeedBit.DE_CU_TURN_OVER);
            record.timestamp = ByteConverter.parseBinary(bitValue);
            record.status = bitValue.length();

            ReportTask task = new ReportTask(getActivity(), record);
            task.setCallback(this);
            if (urlRead == 0) {
                AppHelper2.getInstance().showProgress(getActivity(), true);
            }
            task.start3("https://mobile.example/service/report/appReport");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("getTurnOverReport", "Error", e, "CurrencyTurnOverReportFragment");
        }
    }

    @Override
    public void onObject(DerivativeTrade object) {

    }

    /**
     * Report response. Both row lists now point at the same new list. A null or empty result shows
     * the empty pane without touching the adapters. Otherwise the panes are shown, the saved sort
     * is restored, square-off mode is re-entered if its static flag is still on, and refreshScrips
     * sorts the rows, rebuilds the feed query and redraws. The spinners stop whenever nothing
     * throws.
     */
    @Override
    public void onList(ArrayList<DerivativeTrade> trades) {
        try {
            AppHelper2.getInstance().hideProgress();
            if (isAdded()) {
                this.allScrips = trades;
                this.scrips = trades;

                if (trades == null || trades.size() == 0) {
                    showEmptyState();
                } else {

                    if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
                        noRecordCardScroll.setVisibility(View.GONE);
                        cardRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        noRecordListScroll.setVisibility(View.GONE);
                        listViewRelativeLayout.setVisibility(View.VISIBLE);
                    }

                    footerRelativeLayout.setVisibility(View.VISIBLE);
                    restoreSortState();

                    if (AppConfig.sqOffAllMode) {
                        onSquareOffClicked();
                    }
                    refreshScrips();
                }
            }
            stopRefreshing();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("asyncCompleteReports", "Error", e, "CurrencyTurnOverReportFragment");
        }
    }

    /**
     * Restores the direction from byte 0 and the column from byte 1, the order in which
     * updateSortIcon saves them. It also raises reloadFlag so refreshScrips replays the sort.
     */
    private void restoreSortState() {
        byte[] sort = SharedPrefs.getInstance(getActivity()).getByteFlags("cuPos");
        if (sort != null) {
            reloadFlag = 1;
            sortOrder = sort[0];
            sortColumn = sort[1];
        }

    }


    /**
     * Parent hook that receives selection and visibility notices.
     */
    public void setSortController(ToggleListener parentCallback) {
        this.parentCallback = parentCallback;
    }

    /**
     * Only the add item is handled; it opens the watchlist dialog with the current keys.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() != R.id.action_add) {
            return false;
        }
        showWatchlistAdder();
        return true;
    }

    /**
     * Sets the static AppConfig.sqOffAllMode, which adapters and tap handlers read, shows or hides
     * the tick controls, and unchecks select-all in both cases.
     */
    public void setSelectionMode(boolean enabled) {
        try {
            AppConfig.sqOffAllMode = enabled;
            if (enabled) {
                selectAllCheckBox.setVisibility(View.VISIBLE);
                sqOffAllButton.setVisibility(View.VISIBLE);
            } else {
                selectAllCheckBox.setVisibility(View.GONE);
                sqOffAllButton.setVisibility(View.GONE);
            }
            selectAllCheckBox.setChecked(false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Header taps sort by the tapped column and are ignored while a sort is in progress
     * (reportState 1). The column numbers set here are the same ones performSortClick replays and
     * the sort screen receives.
     */
    @Override
    public void onClick(View view) {
        if (reportState == 0) {
            switch (view.getId()) {
                case R.id.txtExchProdType:
                    sortColumn = 0;
                    reportState = 1;
                    updateSortDrawables();
                    updateSortIcon(R.id.txtExchProdType, exchProdTypeText);
                    break;
                case R.id.txtNetQty:
                    sortColumn = 1;
                    reportState = 1;
                    updateSortDrawables();
                    updateSortIcon(R.id.txtNetQty, netQtyText);
                    break;
                case R.id.txtNetRate:
                    sortColumn = 2;
                    reportState = 1;
                    updateSortDrawables();
                    updateSortIcon(R.id.txtNetRate, netRateText);
                    break;
                case R.id.txtTodayMtm:
                    sortColumn = 3;
                    reportState = 1;
                    updateSortDrawables();
                    updateSortIcon(R.id.txtTodayMtm, todayMtmText);
                    break;
                case R.id.txtTodayBpl:
                    sortColumn = 4;
                    reportState = 1;
                    updateSortDrawables();
                    updateSortIcon(R.id.txtTodayBpl, todayBplText);
                    break;
                case R.id.textSettledMtm:
                    sortColumn = 5;
                    reportState = 1;
                    updateSortDrawables();
                    updateSortIcon(R.id.textSettledMtm, settledMtmText);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ends the watchlist multi-select. It clears the keys and the isSquaredOff marks, unlocks the
     * drawer, restarts polling, tells the parent, re-enables refresh and, in list view, shows the
     * floating menu.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (selectedKeys.size() > 0)
            selectedKeys.clear();
        selectionMode = mode;
        actionModeActive = false;
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setDrawerLocked(false);
        }
        mode.finish();
        reloadOnResume();
        if (parentCallback != null) {
            parentCallback.onSelectedChanged(false);
        }
        listRefresh.setEnabled(true);
        cardRefresh.setEnabled(true);
        if (ReportMainFragment.viewType == ViewType.LISTVIEW) {
            fabMenu.setVisibility(View.VISIBLE);
        }

        try {
            ((ReportTabsFragment) getParentFragment().getParentFragment()).setTabTouchEnabled(false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        Iterator<DerivativeTrade> iterator = scrips.iterator();
        while (iterator.hasNext()) {
            iterator.next().isSquaredOff = false;
        }
        refreshAdapters();
    }

    /**
     * isSquaredOff marks a row as picked for the watchlist. Picking a row whose key is already in
     * the map, such as another row with the same exchange and scrip code, only shows a toast.
     * Removing the last key ends the mode; otherwise the title shows the count, for example 2
     * ITEMS SELECTED.
     */
    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        if (scrips.get(position).isSquaredOff) {
            if (selectedKeys.size() > 0)
                selectedKeys.remove("" + scrips.get(position).scrip.getExchange().getValue() + scrips.get(position).scrip.getScripCode());
            scrips.get(position).isSquaredOff = false;
        } else {
            if (selectedKeys.containsKey("" + scrips.get(position).scrip.getExchange().getValue() + scrips.get(position).scrip.getScripCode())) {
                AppHelper2.getInstance().showToast(getActivity(), getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
            } else {
                scrips.get(position).isSquaredOff = true;
                selectedKeys.put("" + scrips.get(position).scrip.getExchange().getValue() + scrips.get(position).scrip.getScripCode(),
                        "" + scrips.get(position).scrip.getExchange().getValue() + scrips.get(position).scrip.getScripCode());
            }
        }

        if (selectedKeys.size() == 0) {
            selectionMode.finish();
        } else {
            SpannableString spanString = new SpannableString(selectedKeys.size() + " ITEMS SELECTED");
            spanString.setSpan(new RelativeSizeSpan(0.8f), 0, spanString.length(), 0);
            mode.setTitle(spanString);
            mode.setSubtitle("");
        }
        refreshAdapters();
    }

    /**
     * Only the adapter of the current view type is refreshed; the other one catches up in
     * onViewTypeChanged.
     */
    private void refreshAdapters() {
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            ensureCardAdapter();
        } else {
            ensureListAdapters();
        }
    }

    /**
     * The first call creates and attaches the adapter; later calls redraw it.
     */
    private void ensureCardAdapter() {
        if (cardAdapter == null) {
            cardAdapter = new TurnOverCardAdapter();
            cardRecyclerView.setAdapter(cardAdapter);
        } else {
            cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies the same create-or-redraw rule to both lists. saveHeaderModels clears both fields to
     * force new adapters.
     */
    private void ensureListAdapters() {
        if (scripAdapter == null) {
            scripAdapter = new ScripListAdapter(getActivity());
            columnListView.setAdapter(scripAdapter);
        } else {
            scripAdapter.notifyDataSetChanged();
        }

        if (turnOverAdapter == null) {
            turnOverAdapter = new TurnOverListAdapter(getActivity());
            dataListView.setAdapter(turnOverAdapter);
        } else {
            turnOverAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Card-view counterpart of onItemCheckedStateChanged. A picked row is unmarked only while the
     * map still has keys, and the card adapter is redrawn only while keys remain; ending the mode
     * redraws through onDestroyActionMode instead.
     */
    private void toggleSelection(int position) {
        if (scrips.get(position).isSquaredOff) {
            if (selectedKeys.size() > 0) {
                selectedKeys.remove("" + scrips.get(position).scrip.getExchange().getValue() + scrips.get(position).scrip.getScripCode());
                scrips.get(position).isSquaredOff = false;
            }
        } else {
            if (selectedKeys.containsKey("" + scrips.get(position).scrip.getExchange().getValue() + scrips.get(position).scrip.getScripCode())) {
                AppHelper2.getInstance().showToast(getActivity(), getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
            } else {
                selectedKeys.put("" + scrips.get(position).scrip.getExchange().getValue() + scrips.get(position).scrip.getScripCode(),
                        "" + scrips.get(position).scrip.getExchange().getValue() + scrips.get(position).scrip.getScripCode());
                scrips.get(position).isSquaredOff = true;
            }
        }
        if (selectedKeys.size() == 0) {
            selectionMode.finish();
        } else {
            SpannableString spanString = new SpannableString(selectedKeys.size() + " ITEMS SELECTED");
            spanString.setSpan(new RelativeSizeSpan(0.8f), 0, spanString.length(), 0);
            selectionMode.setTitle(spanString);
            selectionMode.setSubtitle("");
            ensureCardAdapter();
        }
    }

    /**
     * Opens the action list for a row when no multi-select is open. The title takes the
     * description up to its first space, so the description must contain one. It then adds the
     * expiry and, for rows whose symbol is neither XX nor FUT, the symbol and strike. Square-off
     * is offered only for a non-zero net quantity, while add to position is always offered.
     * BulkPositionActionListener handles the choice along with the row position.
     */
    private void showScripMenu(final int position) {
        try {
            if (!actionModeActive) {
                ArrayList<StreamSettings> strList = new ArrayList<StreamSettings>();
                exchangeNumber = Exchanges.getExchangeNumber(scrips.get(position).scrip.getExchange().toString());
                String scripName = scrips.get(position).description.substring(0, scrips.get(position).description.indexOf(" "));
                String scripNameText;

                if (!scrips.get(position).symbol.equals(OptionType.XX.toString()) && !scrips.get(position).symbol.equals(OptionType.FUT.toString())) {
                    scripNameText = scripName + "\n" + AppHelper2.getInstance().formatDate(scrips.get(position).strikeKey, "dd-MMM-yyyy") + " " +
                            scrips.get(position).symbol + " " + ViewUtils2.formatFloat(((DerivativesScripInfo) scrips.get(position).scrip).strikePrice, 4);
                } else {
                    scripNameText = scripName + "\n" + AppHelper2.getInstance().formatDate(scrips.get(position).strikeKey, "dd-MMM-yyyy");
                }

                if (scrips.get(position).lotQty != 0) {
                    StreamSettings squareOff = new StreamSettings();
                    squareOff.setLabel(getResources().getString(R.string.squareoff));
                    squareOff.setStartIndex(R.drawable.right_red);
                    strList.add(squareOff);
                }

                StreamSettings add = new StreamSettings();
                add.setStartIndex(R.drawable.watchlist_add);
                add.setLabel("Add to Position");
                strList.add(add);

                final TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                IScrip scrip = ScripRepository.getInstance().resolveScrip(getActivity(),
                        Exchanges.getExchangeNumber(scrips.get(position).scrip.getExchange().toString()), scrips.get(position).scrip.getScripCode());
                tradeDialogs.showTradeActionList(strList, scripNameText, scrip, (byte) -1, (byte) -2, true, false);
                tradeDialogs.setItemSelectListener(new BulkPositionActionListener(CurrencyTurnOverReportFragment.this, scrip, position, scripNameText));
            }
        } catch (Resources.NotFoundException e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * Stops polling and closes the watchlist multi-select when the screen pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelRefreshTask();

        try {
            actionModeActive = false;
            if (selectionMode != null) {
                selectionMode.finish();
            }
            if (parentCallback != null) {
                parentCallback.onSelectedChanged(false);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Resumes polling only when this instance is the inner report currently shown, matched by
     * timeAdded as in onBackStackChangedHandler.
     */
    @Override
    public void onResume() {
        super.onResume();
        Fragment frag = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (frag != null) {
            Fragment reportFragment = frag.getChildFragmentManager().findFragmentById(R.id.reportFrame);
            if (reportFragment != null) {
                Fragment reportInnerFragment = reportFragment.getChildFragmentManager().findFragmentById(R.id.innerReportFragment);

                if (reportInnerFragment != null) {
                    if (reportInnerFragment.getArguments() != null && reportInnerFragment.getArguments().containsKey("timeAdded")) {
                        if (getArguments() != null && getArguments().containsKey("timeAdded")) {
                            if (getArguments().getLong("timeAdded") == reportInnerFragment.getArguments().getLong("timeAdded")) {
                                reloadOnResume();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes what onCreateView and onViewCreated registered: the back stack listener, polling and
     * the broadcast receiver.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
        actionModeActive = false;
        if (parentCallback != null) {
            parentCallback.onSelectedChanged(false);
        }
        cancelRefreshTask();
        unregisterRefreshReceiver();
    }


    /**
     * Final teardown. actionModeFinishing is raised before square-off mode is finished, so that
     * mode's callback skips refetching. refreshTask is cleared, so a tick that is already running
     * does not post itself again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            actionModeActive = false;
            cancelRefreshTask();
            if (selectionMode != null) {
                selectionMode.finish();
            }
            if (sqOffMode != null) {
                actionModeFinishing = true;
                sqOffMode.finish();
            }
            FeedFetchTask.finished = false;
            refreshTask = null;
            AppConfig.sqOffStarted = false;
            if (getActivity() != null) {
                ((MainActivity) getActivity()).setDrawerLocked(false);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Registers the back stack listener. After one second, and in card view only, it also reads
     * the totals height and attaches the toggle listener; list view only logs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get height of total layout once it has been laid out
        view.postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                 if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
                                     totalHeight = totalViewLayout.getHeight();
                                     totalHeightInitialized = true;
                                     if (showHideTotalLayout != null) {
                                         showHideTotalLayout.setOnClickListener(null);
                                         showHideTotalLayout.setOnClickListener(totalToggleListener);
                                     }

                                 }

                                 LogHelper.logInfo("totalHeight", "initializeView " + totalHeight);
                             }
                         }
                , 1000);


        // The listener is removed again in onDestroyView.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        }
    }

    /**
     * Copies the offset of whichever scroller moved onto the other two, and stores x.
     */
    @Override
    public void onScrolled(SyncHorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
        if (contentScroll == scrollView) {
            headerScroll.scrollTo(x, y);
            footerScroll.scrollTo(x, y);
        } else if (headerScroll == scrollView) {
            contentScroll.scrollTo(x, y);
            footerScroll.scrollTo(x, y);
        } else if (footerScroll == scrollView) {
            contentScroll.scrollTo(x, y);
            headerScroll.scrollTo(x, y);
        }
        scrollPosition = x;
    }

    /**
     * Market status result: codes 1, 11 and 3 let the orders be built, and any other code shows a
     * market-closed alert.
     */
    @Override
    public void onResult(short result) {
        if (result != 1 && result != 11 && result != 3) {
            AppHelper2.getInstance().hideProgress();
            TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Market is closed.");
        } else {
            placeSelectedOrders();
        }
    }

    /**
     * Failure callback: while attached, it hides progress and shows a retry toast.
     */
    @Override
    public void onFailure() {
        if (getActivity() != null) {
            AppHelper2.getInstance().hideProgress();
            Toast.makeText(getActivity(), "Oops, something went wrong!\nTry again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Error result. Either session expiry message shows the session-expired dialog, and the
     * no-record description shows the empty pane. Any other non-empty message appears as a toast.
     * The result is ignored once the fragment is detached.
     */
    @Override
    public void onResult(String errorMessage) {
        AppHelper2.getInstance().hideProgress();
        stopRefreshing();
        if (getActivity() != null && isAdded()) {
            if (errorMessage.equals("session_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (errorMessage.equals("aes_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (errorMessage.equals(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription())) {
                showEmptyState();
            } else if (!TextUtils.isEmpty(errorMessage)) {
                AppHelper2.getInstance().showToast(getActivity(), errorMessage, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onFeedFailed() {

    }

    @Override
    public void onSortError(String error) {

    }

    @Override
    public void onFilterClicked() {

    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * Fixed name column for the list view, with a tick box per row in square-off mode.
     */
    public class ScripListAdapter extends InsertableBaseAdapter {
        private LayoutInflater inflater = null;
        private final Context context;

        private void onCheckClicked(int position, View view) {
            if (!scrips.get(position).isExpired) {
                toggleChecked(position);
            }
        }

        /**
         * Flips a row's tick and keeps selectedCount, the button label and select-all in step. For
         * example, with totalCount 3 and 2 rows ticked, ticking a third gives 3, so select-all
         * becomes checked.
         */
        private void toggleChecked(int position) {
            DerivativeTrade trade = scrips.get(position);
            trade.isOpen = !scrips.get(position).isOpen;
            if (scrips.get(position).isOpen) {
                selectedCount++;
            } else {
                selectedCount--;
            }
            updateSquareOffLabel();
            selectAllCheckBox.setChecked(selectedCount == totalCount);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return scrips == null ? 0 : scrips.size();
        }

        @Override
        public Object getItem(int position) {
            return scrips.get(position);
        }

        /**
         * Builds the exchange-and-series line with the exchange part coloured, then the name and
         * expiry lines, then the tick box. The tick box is gone outside square-off mode and
         * invisible but still taking space for expired rows. Rows are striped by parity for the
         * theme and greyed when expired or picked during multi-select. The tick listener is set
         * again on each bind so it uses the current position.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            RowHolder holder = new RowHolder();
            int checkBoxVisibility = View.VISIBLE;
            if (view == null) {
                view = inflater.inflate(R.layout.order_report_scriptname_listitem, parent, false);
                holder.nameText = (FontTextView) view.findViewById(R.id.txtScriptName);
                holder.codeText = (FontTextView) view.findViewById(R.id.txtScriptCode);
                holder.optionText = (FontTextView) view.findViewById(R.id.txtScriptOPT);
                holder.checkBox = (CheckBox) view.findViewById(R.id.scripSqAllCB);
                view.setTag(holder);
            } else {
                holder = (RowHolder) view.getTag();
            }
            DerivativeTrade trade = scrips.get(position);
            String exchangeString = Exchanges.getExchangeString(trade.scrip.getExchange().getValue(), false);
            String segmentText = trade.series.toUpperCase(Locale.US).contains("INVST")
                    ? exchangeString + " | INVESTMENT" : exchangeString + " | " + trade.series;
            Spannable spannable = new SpannableString(segmentText);
            spannable.setSpan(new ForegroundColorSpan(AppHelper2.getInstance()
                            .getExchangeColor(trade.scrip.getExchange().getValue(), getContext())), 0,
                    exchangeString.length(), 33);
            holder.codeText.setText(spannable);
            String scripNameText;
            String scripOptionText;
            if (!trade.symbol.equals(OptionType.XX.toString()) && !trade.symbol.equals(OptionType.FUT.toString())) {
                scripNameText = trade.scrip.getSymbol();
                scripOptionText = AppHelper2.getInstance().formatDate(trade.strikeKey, "dd-MMM-yyyy") + " "
                        + trade.symbol + " "
                        + ViewUtils2.formatFloat(((DerivativesScripInfo) trade.scrip).strikePrice, 4);
            } else {
                scripNameText = trade.scrip.getSymbol();
                scripOptionText = AppHelper2.getInstance().formatDate(trade.strikeKey, "dd-MMM-yyyy");
            }
            holder.nameText.setText(scripNameText);
            holder.optionText.setText(scripOptionText);
            holder.checkBox.setChecked(trade.isOpen);
            if (AppConfig.sqOffAllMode) {
                if (trade.isExpired) {
                    checkBoxVisibility = View.INVISIBLE;
                }
            } else {
                checkBoxVisibility = View.GONE;
            }
            holder.checkBox.setVisibility(checkBoxVisibility);
            holder.checkBox.setOnClickListener(view1 -> onCheckClicked(position, view1));
            if (!trade.isExpired && (!actionModeActive || !trade.isSquaredOff)) {
                if (ThemeManager.currentTheme == 1) {
                    if (position % 2 == 0) {
                        view.setBackgroundColor(ResourcesCompat.getColor(getResources(),
                                com.cynolin.uao.R.color.black, null));
                    } else {
                        view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black3, null));
                    }
                } else if (position % 2 == 0) {
                    view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.offWhite2, null));
                } else {
                    view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                }
            } else if (ThemeManager.currentTheme == 1) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.blackCobra));
            } else {
                view.setBackgroundColor(Color.LTGRAY);
            }
            return view;
        }

        private ScripListAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class RowHolder {
            FontTextView nameText;
            FontTextView codeText;
            FontTextView optionText;
            CheckBox checkBox;
        }
    }

    /**
     * Scrolling data cells for the list view; rows take their column arrangement when first
     * inflated.
     */
    public class TurnOverListAdapter extends InsertableBaseAdapter {
        private LayoutInflater inflater = null;
        Context context;

        @Override
        public int getCount() {
            return scrips == null ? 0 : scrips.size();
        }

        @Override
        public Object getItem(int position) {
            return scrips.get(position);
        }

        /**
         * A new row is rearranged to the chosen columns only when the column settings are custom.
         * Recycled rows keep their existing arrangement, which is why saveHeaderModels replaces
         * the adapter.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            RowHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.listview_derivative_turnover, parent, false);
                holder = new RowHolder();
                holder.mktPriceText = (TextView) view.findViewById(R.id.txtMKTPrice);
                holder.netQtyText = (TextView) view.findViewById(R.id.txtNetQty);
                holder.settledMtmText = (TextView) view.findViewById(R.id.txtSettledMTM);
                holder.todaysBplText = (TextView) view.findViewById(R.id.txtTodaysBPL);
                holder.prevCloseText = (TextView) view.findViewById(R.id.txtPrevClose);
                holder.buyQtyText = (TextView) view.findViewById(R.id.txtBuyQty);
                holder.sellQtyText = (TextView) view.findViewById(R.id.txtSellQty);
                holder.intradayQtyText = (TextView) view.findViewById(R.id.txtIntradayQty);
                holder.squareOffQtyText = (TextView) view.findViewById(R.id.txtSqaureOffQty);
                holder.buyRateText = (TextView) view.findViewById(R.id.txtBuyRate);
                holder.netRateText = (TextView) view.findViewById(R.id.txtNetRate);
                holder.todaysMtmText = (TextView) view.findViewById(R.id.txtTodaysMTM);
                holder.totalMtmText = (TextView) view.findViewById(R.id.txtTotalMTM);
                holder.totalBplText = (TextView) view.findViewById(R.id.txtTotalBPL);
                holder.prevOpenQtyText = (TextView) view.findViewById(R.id.txtPrevOpenQty);
                holder.buyValueText = (TextView) view.findViewById(R.id.txtBuyValue);
                holder.sellRateText = (TextView) view.findViewById(R.id.txtSellRate);
                holder.intradayRateText = (TextView) view.findViewById(R.id.txtIntradayRate);
                holder.sellValueText = (TextView) view.findViewById(R.id.txtSellValue);
                holder.rowLayout = (LinearLayout) view.findViewById(R.id.rowHeaderLayout);
                holder.netQtyLayout = (LinearLayout) view.findViewById(R.id.llHeaderNetQty);
                holder.netRateLayout = (LinearLayout) view.findViewById(R.id.llHeaderNetRate);
                holder.todayMtmLayout = (LinearLayout) view.findViewById(R.id.llHeaderTodayMtm);
                holder.buyQtyLayout = (LinearLayout) view.findViewById(R.id.llHeaderBuyQty);
                holder.prevCloseLayout = (LinearLayout) view.findViewById(R.id.llHeaderPrevClose);
                holder.settledMtmLayout = (LinearLayout) view.findViewById(R.id.llHeaderSettledMtm);
                holder.todayBplLayout = (LinearLayout) view.findViewById(R.id.llHeaderTodayBpl);
                holder.buyRateLayout = (LinearLayout) view.findViewById(R.id.llHeaderBuyRate);
                holder.buyValueLayout = (LinearLayout) view.findViewById(R.id.llHeaderBuyValue);
                holder.intradayQtyLayout = (LinearLayout) view.findViewById(R.id.llHeaderIntradayQty);
                holder.squareOffLayout = (LinearLayout) view.findViewById(R.id.llHeaderSquareOff);
                if (hasCustomHeaders) {
                    applyRowColumnLayout(holder);
                }
                view.setTag(holder);
            } else {
                holder = (RowHolder) view.getTag();
            }
            try {
                DerivativeTrade trade = scrips.get(position);
                if (!trade.isExpired && (!actionModeActive || !trade.isSquaredOff)) {
                    if (ThemeManager.currentTheme == 1) {
                        if (position % 2 == 0) {
                            view.setBackgroundColor(ResourcesCompat.getColor(getResources(),
                                    com.cynolin.uao.R.color.black, null));
                        } else {
                            view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black3, null));
                        }
                    } else if (position % 2 == 0) {
                        view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.offWhite2, null));
                    } else {
                        view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                    }
                } else if (ThemeManager.currentTheme == 1) {
                    view.setBackgroundColor(ContextCompat.getColor(context, R.color.blackCobra));
                } else {
                    view.setBackgroundColor(Color.LTGRAY);
                }
                // Values held in hundredths (pnl, highPrice, lowPrice and margin) are divided by
                // 100 and formatted with four decimals, so pnl 7425 shows as 74.25 in the net rate
                // column. MTM and BPL values are shown as stored with two decimals, and total MTM
                // and total BPL are coloured by sign.
                holder.netQtyText.setText(String.valueOf(trade.lotQty));
                holder.mktPriceText.setText(trade.remarks);
                AppHelper2.getInstance().applyChangeColor(getContext(), holder.mktPriceText, trade.hasLoss, trade.taxAmount);
                holder.sellQtyText.setText(String.valueOf(trade.qty));
                holder.sellRateText.setText(ViewUtils2.formatFloat(trade.lowPrice / (float) Math.pow(10.0, 2.0), 4));
                holder.prevOpenQtyText.setText(String.valueOf(trade.orderId));
                holder.buyValueText.setText(ViewUtils2.formatFloat(trade.netValue, 4));
                holder.sellValueText.setText(ViewUtils2.formatFloat(trade.grossValue, 4));
                holder.prevCloseText.setText(ViewUtils2.formatFloat(trade.brokerage, 4));
                holder.buyQtyText.setText(String.valueOf(trade.tradeId));
                holder.intradayQtyText.setText(String.valueOf(trade.buyQty));
                holder.squareOffQtyText.setText(String.valueOf(trade.sellQty));
                holder.buyRateText.setText(ViewUtils2.formatFloat(trade.highPrice / (float) Math.pow(10.0, 2.0), 4));
                holder.netRateText.setText(ViewUtils2.formatFloat(trade.pnl / (float) Math.pow(10.0, 2.0), 4));
                holder.todaysMtmText.setText(ViewUtils2.formatFloat(trade.buyRate, 2));
                holder.totalMtmText.setText(ViewUtils2.formatFloat(trade.sellRate, 2));
                holder.todaysBplText.setText(ViewUtils2.formatFloat(trade.lastRate, 2));
                holder.totalBplText.setText(ViewUtils2.formatFloat(trade.closeRate, 2));
                holder.intradayRateText.setText(ViewUtils2.formatFloat(trade.margin / (float) Math.pow(10.0, 2.0), 4));
                holder.settledMtmText.setText(ViewUtils2.formatFloat(trade.openRate, 2));
                if (trade.sellRate > 0.0F) {
                    holder.totalMtmText.setTextColor(profitColor);
                } else if (trade.sellRate < 0.0F) {
                    holder.totalMtmText.setTextColor(lossColor);
                } else {
                    holder.totalMtmText.setTextColor(defaultTextColor);
                }
                if (trade.closeRate > 0.0F) {
                    holder.totalBplText.setTextColor(profitColor);
                } else if (trade.closeRate < 0.0F) {
                    holder.totalBplText.setTextColor(lossColor);
                } else {
                    holder.totalBplText.setTextColor(defaultTextColor);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return view;
        }

        private TurnOverListAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The cell layouts reuse the header ids, and applyRowColumnLayout arranges them in step
         * with applyHeaderLayout.
         */
        public class RowHolder {
            LinearLayout todayBplLayout;
            LinearLayout buyRateLayout;
            LinearLayout buyValueLayout;
            LinearLayout intradayQtyLayout;
            LinearLayout squareOffLayout;
            TextView netQtyText;
            TextView mktPriceText;
            TextView settledMtmText;
            TextView todaysBplText;
            TextView prevCloseText;
            TextView buyQtyText;
            TextView sellQtyText;
            TextView intradayQtyText;
            TextView squareOffQtyText;
            TextView buyRateText;
            TextView netRateText;
            TextView todaysMtmText;
            TextView totalMtmText;
            TextView totalBplText;
            TextView prevOpenQtyText;
            TextView buyValueText;
            TextView sellRateText;
            TextView intradayRateText;
            TextView sellValueText;
            LinearLayout rowLayout;
            LinearLayout netQtyLayout;
            LinearLayout netRateLayout;
            LinearLayout todayMtmLayout;
            LinearLayout buyQtyLayout;
            LinearLayout prevCloseLayout;
            LinearLayout settledMtmLayout;
        }
    }

    /**
     * Card-view rows: one card per row with an expandable detail area, following the same tick,
     * multi-select and menu rules as the lists.
     */
    public class TurnOverCardAdapter extends RecyclerView.Adapter<TurnOverCardAdapter.TurnOverCardHolder> {

        private void onCheckClicked(DerivativeTrade trade, int position, View view) {
            if (!trade.isExpired) {
                toggleChecked(position);
            }
        }

        /**
         * Same tick rule as the list adapter, sharing selectedCount and totalCount with it.
         */
        private void toggleChecked(int position) {
            DerivativeTrade trade = scrips.get(position);
            trade.isOpen = !scrips.get(position).isOpen;
            if (scrips.get(position).isOpen) {
                selectedCount++;
            } else {
                selectedCount--;
            }
            updateSquareOffLabel();
            selectAllCheckBox.setChecked(selectedCount == totalCount);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return scrips == null ? 0 : scrips.size();
        }

        /**
         * Binds one card. Paired values share a line, such as buy and sell quantity, and rates
         * held in hundredths are divided by 100. At most one card stays expanded: opening a card
         * closes the first other expanded card found, then redraws and scrolls to the opened card.
         */
        @Override
        public void onBindViewHolder(final TurnOverCardHolder holder, final int position) {

            final DerivativeTrade trade = scrips.get(position);
            Exchanges.getOrderString(trade.scrip.getExchange().getValue());
            String segmentName = trade.series.toUpperCase(Locale.US).contains("INVST") ? "INVESTMENT" : trade.series;
            holder.exchangeText.setTextColor(AppHelper2.getInstance().getExchangeColor(trade.scrip.getExchange().getValue(), getActivity()));
            holder.exchangeText.setText(segmentName);
            String scripNameText;
            String scripOptionText;

            if (!trade.symbol.equals(OptionType.XX.toString()) && !trade.symbol.equals(OptionType.FUT.toString())) {
                scripNameText = trade.scrip.getSymbol();
                scripOptionText = AppHelper2.getInstance().formatDate(trade.strikeKey, "dd-MMM-yyyy") + " " + trade.symbol + " " + ViewUtils2.formatFloat(((DerivativesScripInfo) trade.scrip).strikePrice, 4);
            } else {
                scripNameText = trade.scrip.getSymbol();
                scripOptionText = AppHelper2.getInstance().formatDate(trade.strikeKey, "dd-MMM-yyyy");
            }

            holder.scripNameText.setText(scripNameText);
            holder.scripOptionText.setText(scripOptionText);
            holder.mktPriceText.setText(trade.remarks);
            AppConfig.getInstance().applyChangeColor(getContext(), holder.mktPriceText, trade.hasLoss, trade.taxAmount);
            holder.netQtyText.setText(String.valueOf(trade.lotQty));

            holder.netRateText.setText(ViewUtils2.formatFloat(trade.pnl / (float) Math.pow(10, 2), 4));
            holder.todaysMtmText.setText(ViewUtils2.formatFloat(trade.buyRate, 2));
            holder.todaysBplText.setText(ViewUtils2.formatFloat(trade.lastRate, 2));
            holder.totalBplText.setText(ViewUtils2.formatFloat(trade.closeRate, 2));
            holder.prevCloseOpenQtyText.setText(ViewUtils2.formatFloat(trade.brokerage, 4) + " / " + trade.orderId);
            holder.settledMtmText.setText(ViewUtils2.formatFloat(trade.openRate, 2));
            holder.totalMtmText.setText(ViewUtils2.formatFloat(trade.sellRate, 2));

            holder.buyQtySellQtyText.setText(trade.tradeId + " / " + trade.qty);
            holder.buyRateSellRateText.setText(ViewUtils2.formatFloat(trade.highPrice / (float) Math.pow(10, 2), 4) + " / "
                    + ViewUtils2.formatFloat(trade.lowPrice / (float) Math.pow(10, 2), 4));
            holder.buyValueSellValueText.setText(ViewUtils2.formatFloat(trade.netValue, 4) + " / " + ViewUtils2.formatFloat(trade.grossValue, 4));
            holder.intradayQtyRateText.setText(trade.buyQty + " / " + ViewUtils2.formatFloat(trade.margin / (float) Math.pow(10, 2), 4));
            holder.squareOffQtyText.setText(String.valueOf(trade.sellQty));

            if (trade.sellRate > 0) {
                holder.totalMtmText.setTextColor(profitColor);
            } else if (trade.sellRate < 0) {
                holder.totalMtmText.setTextColor(lossColor);
            } else {
                holder.totalMtmText.setTextColor(defaultTextColor);
            }

            if (trade.closeRate > 0) {
                holder.totalBplText.setTextColor(profitColor);
            } else if (trade.closeRate < 0) {
                holder.totalBplText.setTextColor(lossColor);
            } else {
                holder.totalBplText.setTextColor(defaultTextColor);
            }

            // The expanded state is stored on the row itself, so it survives rebinding.
            if (trade.expanded) {
                holder.moreViewLayout.setVisibility(View.VISIBLE);
                holder.changeViewText.setText("View Less");
                holder.changeViewIcon.setImageResource(R.drawable.drop_up_arrow);
            } else {
                holder.moreViewLayout.setVisibility(View.GONE);
                holder.changeViewText.setText("View More");
                holder.changeViewIcon.setImageResource(R.drawable.drop_down_arrow);
            }

            holder.moreLessLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // collapse the previously expanded card
                    if (!trade.expanded) {
                        for (int i = 0, size = scrips.size(); i < size; i++) {
                            if (scrips.get(i).expanded) {
                                scrips.get(i).expanded = false;
                                break;
                            }
                        }
                        trade.expanded = true;
                    } else {
                        trade.expanded = false;
                    }

                    notifyDataSetChanged();
                    cardRecyclerView.scrollToPosition(position);
                }
            });

            // Card colour is the theme card colour for normal rows, and a dark or light grey when
            // a row is expired or picked during multi-select.
            if (!trade.isExpired && (!actionModeActive || !trade.isSquaredOff)) {
                int colorPrimary = AppConfig.getInstance().getThemeColor(getActivity(), R.attr.cardStyle);
                holder.cardView.setCardBackgroundColor(colorPrimary);
            } else if (ThemeManager.currentTheme == 1) {
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blackCobra));
            } else {
                holder.cardView.setCardBackgroundColor(Color.LTGRAY);
            }

            // In square-off mode a tap ticks the card unless it is expired; during multi-select it
            // toggles selection; otherwise it opens the action menu.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppConfig.sqOffAllMode) {
                        if (!trade.isExpired) {
                            toggleChecked(position);
                        }
                    } else {
                        if (actionModeActive) {
                            toggleSelection(position);
                        } else {
                            showScripMenu(position);
                        }
                    }
                }
            });

            // A long press outside square-off mode starts multi-select with this fragment as
            // callback, if it is not already open, and picks the card; the host context must be an
            // AppCompatActivity. In square-off mode the press is not consumed.
            holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!AppConfig.sqOffAllMode) {
                        if (!actionModeActive) {
                            ((AppCompatActivity) view.getContext()).startActionMode(CurrencyTurnOverReportFragment.this);
                        }
                        toggleSelection(position);
                        return true;
                    }
                    return false;
                }
            });
            holder.squareOffQtyText.setText(String.valueOf(trade.sellQty));
            // The tick box is gone outside square-off mode and for expired rows, and reflects
            // isOpen.
            holder.scripCheckBox.setVisibility(!AppConfig.sqOffAllMode || trade.isExpired ? View.GONE : View.VISIBLE);
            holder.scripCheckBox.setChecked(trade.isOpen);
            holder.scripCheckBox.setOnClickListener((view) -> onCheckClicked(trade, position, view));
        }

        /**
         * Inflates a new card row.
         */
        @Override
        public TurnOverCardHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_de_cu_turnover_cardview, viewGroup, false);
            return new TurnOverCardHolder(view);
        }

        /**
         * View references for one card, looked up once when the holder is created.
         */
        public class TurnOverCardHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            TextView scripNameText;
            TextView scripOptionText;
            TextView exchangeText;
            TextView mktPriceText;
            TextView netQtyText;
            TextView netRateText;
            TextView todaysMtmText;
            TextView todaysBplText;
            TextView settledMtmText;
            TextView totalBplText;
            TextView totalMtmText;
            TextView prevCloseOpenQtyText;
            TextView buyQtySellQtyText;
            TextView buyRateSellRateText;
            TextView buyValueSellValueText;
            TextView intradayQtyRateText;
            TextView squareOffQtyText;
            LinearLayout moreViewLayout;
            LinearLayout moreLessLayout;
            TextView changeViewText;
            ImageView changeViewIcon;
            CheckBox scripCheckBox;

            public TurnOverCardHolder(View itemView) {
                super(itemView);
                cardView = (CardView) itemView.findViewById(R.id.card_view);
                scripNameText = (TextView) itemView.findViewById(R.id.tvScripName);
                scripOptionText = (TextView) itemView.findViewById(R.id.tvScripOption);
                exchangeText = (TextView) itemView.findViewById(R.id.tvExchange);
                mktPriceText = (TextView) itemView.findViewById(R.id.tvMktPrice);
                netQtyText = (TextView) itemView.findViewById(R.id.tvNetQty);
                netRateText = (TextView) itemView.findViewById(R.id.tvNetRate);
                todaysMtmText = (TextView) itemView.findViewById(R.id.tvTodaysMtm);
                todaysBplText = (TextView) itemView.findViewById(R.id.tvTodaysBpl);
                settledMtmText = (TextView) itemView.findViewById(R.id.tvSettledMtm);
                totalBplText = (TextView) itemView.findViewById(R.id.tvTotalBpl);
                totalMtmText = (TextView) itemView.findViewById(R.id.tvTotalMtm);
                prevCloseOpenQtyText = (TextView) itemView.findViewById(R.id.tvPrevClosePrevOpenQty);
                buyQtySellQtyText = (TextView) itemView.findViewById(R.id.tvBuyQtySellQty);
                buyRateSellRateText = (TextView) itemView.findViewById(R.id.tvBuyRateSellRate);
                buyValueSellValueText = (TextView) itemView.findViewById(R.id.tvBuyValueSellValue);
                intradayQtyRateText = (TextView) itemView.findViewById(R.id.tvIntradayQtyRate);
                squareOffQtyText = (TextView) itemView.findViewById(R.id.tvSquareOffQty);
                moreViewLayout = (LinearLayout) itemView.findViewById(R.id.llMoreView);
                moreLessLayout = (LinearLayout) itemView.findViewById(R.id.llMoreLess);
                changeViewText = (TextView) itemView.findViewById(R.id.tvChangeView);
                changeViewIcon = (ImageView) itemView.findViewById(R.id.ivChangeView);
                scripCheckBox = (CheckBox) itemView.findViewById(R.id.scripSqAllCB);
            }
        }
    }
}
