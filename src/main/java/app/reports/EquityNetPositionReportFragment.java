/*
 * Shows the equity net-position report either as a two-part table, with a fixed name column beside
 * horizontally scrolling data columns, or as a list of cards, and adds totals, sorting, column
 * choice, multi-select to a watchlist and multi-position square-off. Rows arrive through onList,
 * which stores them in allPositions and netPositions, recomputes totals, restores the saved sort
 * and renders. Scrip keys built from netPositions drive a one-second poll that requests live
 * prices through FeedFetchTask, and onFeedLoaded merges those prices back and redraws. Every
 * adapter reads netPositions; square-off mode swaps in a filtered subset of allPositions and puts
 * the full list back on exit. The poll only fires while loadState is 0, FeedFetchTask.finished is
 * set and neither an action mode nor a scroll is active; resumeRefresh restarts it, and onPause
 * and onDestroy cancel it.
 */
package app.reports;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.InflateException;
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

import androidx.annotation.NonNull;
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

import analytics.FirebaseTracker;
import app.service.AppHelper2;
import app.callbacks.ActionListener;
import app.callbacks.MessageListener;
import app.callbacks.ToggleListener;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.codec.SwipeListener;
import app.feed.MarketWatchUpdateListener;
import app.trading.ServiceUrls;
import app.trading.WatchlistAdder;
import app.dialog.TradeDialogs;
import app.enums.ExchangeSegment;
import app.feed2.FeedFetchTask;
import app.feed2.ReportTask;
import app.listview.insertanim.InsertableBaseAdapter;
import settings.StreamSettings;
import app.model.EquityNetPositionReportModel;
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
import app.sort.NetPositionSorter;
import app.sort.SortListener;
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

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.AbstractOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.NormalOrder;
import com.zenmera.androidsharemobile.NewReports.Controller.ReportColumnSettingActivity;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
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
 * The fragment itself is the callback for report loading, live-feed results, synchronized
 * horizontal scrolling, the list views' multi-choice selection, header clicks, sort choices and
 * the market-status check, so most behaviour enters through the overridden methods below and then
 * works on the shared fields.
 */
public class EquityNetPositionReportFragment extends Fragment implements ReportTask.ReportCallback<EquityNetPositionReportModel>
    , FeedFetchTask.FeedListener,
        SyncHorizontalScrollView.OnScrollHorizontalListener, AbsListView.MultiChoiceModeListener, View.OnClickListener, ActionListener, SortListener,MessageListener, ExchangeDataTask.Callback {


    /**
     * exchProdTypeView, netPositionView, mtmPlView and bplView are the sortable header labels;
     * their clicks go to onClick, and performSortClick replays them to re-apply a saved sort. The
     * remaining views show totals written by updateTotals and updateNetTotal.
     */
    private TextView exchProdTypeView, netPositionView, mtmPlView, mtmPlTotalView, bplTotalLabel, bplView, buyValueTotalView, totalText;
    private TextView sellValueTotalView, mtmTotalView, sqOffAllButton;
    private TextView bplTotalView, buySellTotalView;
    /**
     * footerLayout is hidden until data arrives, listViewContainer is swapped with
     * listNoRecordLayout, and a click on totalContainer slides the card-view total strip.
     */
    private RelativeLayout footerLayout, listViewContainer, totalContainer;
    /**
     * Header cells for the data columns. layoutHeaderViews detaches all of them from
     * mainHeaderLayout and re-adds the visible ones in the order given by headerModels.
     */
    private LinearLayout mainHeaderLayout, headerNetPositionLayout, headerAvgRateLayout,
            headerBuyValueLayout, headerBuyQtyLayout, headerBktQtyLayout,
            headerAvgBuyRateLayout, headerMtmPlLayout, headerBplLayout, listViewLayout;
    private ScrollView listNoRecordLayout, cardNoRecordLayout;


    /**
     * Footer cells mirror the header cells one for one, so that each total stays under its own
     * column whatever order or width layoutHeaderViews gives them.
     */
    private LinearLayout mainFooterLayout, footerNetPositionLayout, footerAvgRateLayout,
            footerBuyValueLayout, footerBuyQtyLayout, footerBktQtyLayout,
            footerAvgBuyRateLayout, footerMtmPlLayout, footerBplLayout, totalLayout;

    /**
     * pullRefresh belongs to the list view and pullRefreshCard to the card view; both are disabled
     * while the watchlist selection action mode is open.
     */
    private CustomSwipeRefresh pullRefresh, pullRefreshCard;
    /**
     * columnListView is the fixed name column and dataListView holds the data columns. Both must
     * show the same rows at the same offset, which the touch and scroll listeners set up in
     * onCreateView keep true.
     */
    private ListView columnListView, dataListView;
    private RecyclerView recyclerView;
    /**
     * The header, content and total horizontal scrollers are kept at the same x offset by
     * onScrolled.
     */
    private SyncHorizontalScrollView headerScroll, contentScroll, totalScroll;
    /**
     * touchedView is the list the user is actually dragging; touchSourceView is the list that took
     * the current touch event, used so that a forwarded event is not forwarded back.
     */
    private View touchedView, touchSourceView;
    private FloatingActionMenu fabMenu;
    private ImageView totalIcon;
    /**
     * visibleColumnCount comes from countSelected and picks the column width mode in
     * layoutHeaderViews. In square-off mode selectedCount counts the checked rows and totalCount
     * is the size of the filtered list; the select-all box is checked exactly when they are equal.
     */
    private int totalHeight, visibleColumnCount, selectedCount, textColor, positiveColor, negativeColor, totalCount;
    private ArrayList<MarketWatchHeaderModel> headerModels;
    private View.OnClickListener totalClickListener;
    private CheckBox selectAllCheck;
    private Handler handler;

    /**
     * allPositions is the full server list and netPositions is what the adapters show. After
     * onList both point to the same list object, so flags set through one are visible through the
     * other until filterPositions gives netPositions a new list.
     */
    private ArrayList<EquityNetPositionReportModel> allPositions, netPositions;
    private ScriptNameAdapter scriptNameAdapter = null;
    private NetPositionAdapter netPositionAdapter = null;
    private CardViewAdapter cardAdapter = null;
    /**
     * isFilterActive marks a sort chosen in the sort dialog, which applySortOrder must apply
     * without flipping the order. inActionMode is true while watchlist selection is open and
     * pauses both polling and row menus. isClosingSelection tells the square-off mode's destroy
     * callback that the fragment itself is going away. headerSaved says whether rows must
     * rearrange their header cells to the saved layout.
     */
    private boolean isFilterActive, inActionMode, isScrolling, isClosingSelection, headerSaved, totalShown = true, totalHeightMeasured;
    /**
     * needsRefresh is 1 after a reload, meaning the saved sort must be re-applied without toggling
     * its direction. loadState is 1 while a sort is running, which blocks further header clicks
     * and the live-feed poll until applySortOrder sets it back to 0.
     */
    private byte needsRefresh = 0, loadState = 0;
    private ToggleListener listener;
    /**
     * Comma-joined scrip keys appended to the live-feed URL; while it is empty the poll sends no
     * request.
     */
    private String scripKeyList = "";
    public float totalBuyValue = 0, totalSellValue = 0, totalMtm = 0, totalBpl = 0;
    /**
     * selectionMode is the watchlist selection action mode and sqOffMode the square-off action
     * mode; each is null when its mode is closed.
     */
    private ActionMode selectionMode = null, sqOffMode = null;
    /**
     * Keys are exchange value followed by scrip code, stored as both key and value. A second row
     * for the same scrip produces the same key, which is how duplicate selection is detected.
     */
    private final Map<String, String> selectedKeys = new HashMap<>();
    /**
     * sortHeaderId -1 means no sort yet; 0, 1, 3 and 4 map to the product, net-position, MTM and
     * booked P/L headers. sortOrder alternates between 1 and 0 on each plain header click.
     */
    private byte sortHeaderId = -1, sortOrder = 1;


    // Polls the live feed every second while the report is visible
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // All three conditions are needed: no sort running, at least one scrip key to ask for,
            // and no earlier feed request still marked as in flight.
            if (loadState == 0 && !scripKeyList.isEmpty() && FeedFetchTask.finished) {
                // Cleared before the request so the next tick cannot start an overlapping one. If
                // selection mode or scrolling blocks the request, the flag stays false and polling
                // stays idle until resumeRefresh sets it true again.
                FeedFetchTask.finished = false;
                // Requests are only sent while the host activity's title is "Reports", compared
                // without regard to case.
                if (getActivity() != null && ((BaseActivity) getActivity()).title.equalsIgnoreCase("Reports")) {
                    if (!inActionMode && !isScrolling)
                        requestReportUrl();
                } else {
                    // Restored so that polling picks up again once the report screen is showing.
                    FeedFetchTask.finished = true;
                }
            } else {
                stopRefreshing();
            }
            // The tick reschedules itself every 1000 ms for as long as pollRunnable is non-null;
            // onDestroy sets it to null to end the chain.
            if (pollRunnable != null)
                handler.postDelayed(pollRunnable, 1000);
        }
    };

    /**
     * Reacts to local "Refresh_Report" broadcasts, registered in onCreateView and unregistered in
     * onDestroyView. needsRefresh is set so that the reload re-applies the saved sort instead of
     * toggling it.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            needsRefresh = 1;
            fetchPositions(true);
        }
    };

    FragmentManager.OnBackStackChangedListener backStackListener;

    public EquityNetPositionReportFragment() {
        // Created once in the constructor so that the same listener instance can be removed and
        // added again in onViewCreated and removed in onDestroy.
        backStackListener = () -> onBackStackChanged();
    }

    @Override
    public void onResult(String message) {
        // Progress and pull-to-refresh spinners are cleared before the fragment checks that it is
        // still attached, so they stop even if the message is then dropped.
        AppHelper2.getInstance().hideProgress();
        stopRefreshing();
        if (getActivity() != null && isAdded()) {

            // Both session-expiry strings lead to the same expired-session dialog; the no-record
            // error code shows the empty layout; any other non-empty message becomes a short
            // toast, and an empty one is ignored.
            if (message.equals("session_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (message.equals("aes_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (message.equals(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription())) {
                showNoRecord();
            } else {
                if (!TextUtils.isEmpty(message))
                    AppHelper2.getInstance().showToast(getActivity(), message, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onCancelSort() {
        // Clears the dark overlay that showFragment put on the parent's filter frame when the sort
        // screen opened. onSortSelected also calls this, so the overlay is removed whichever way
        // the sort screen closes.
        if (isAdded())
            ((ReportMainFragment) getParentFragment()).frame_filter.setBackgroundColor(Color.parseColor("#00000000"));
    }

    @Override
    public void onSortError(String error) {

    }

    @Override
    public void onObject(EquityNetPositionReportModel object) {

    }

    @Override
    public void onFilterClicked() {

    }

    @Override
    public void onFeedFailed() {

    }

    @Override
    public void onCancelAllClicked() {

    }

    @Override
    public void onList(ArrayList<EquityNetPositionReportModel> list) {
        try {
            stopRefreshing();
            // Both fields are set to the same list object, which the later square-off code relies
            // on to reach every row through allPositions.
            allPositions = list;
            netPositions = list;
            if (isAdded()) {
                // An empty result only switches to the no-record layout; totals and sort state
                // keep their earlier values.
                if (list.size() == 0) {
                    showNoRecord();
                } else {
                    if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
                        cardNoRecordLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        listNoRecordLayout.setVisibility(View.GONE);
                        listViewContainer.setVisibility(View.VISIBLE);
                    }
                    footerLayout.setVisibility(View.VISIBLE);
                    // Totals are recomputed before loadSortPrefs runs, and loadSortPrefs runs
                    // before refreshView, so that refreshView sees the restored needsRefresh and
                    // sortHeaderId and replays the saved sort.
                    updateTotals();
                    loadSortPrefs();
                    // If square-off mode was still switched on globally when the data arrived, for
                    // example after a pull-to-refresh, the mode is entered again on the new rows.
                    if (AppConfig.squareOffEnabled) {
                        onSquareOffClicked();
                    }
                    refreshView();
                }
                // The progress dialog is hidden 300 ms later, on the UI thread, so it stays up
                // while the lists draw.
                new Handler().postDelayed(() -> hideProgressOnUiThread(), 300);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("asyncCompleteReports", "Error", e, "EquityNetPositionReportFragment");
        }
    }

    @Override
    public void onMessage(String message) {
        // Shows the message in an alert and, once it is confirmed, reloads the report with
        // progress shown.
        TradeDialogs dialog = new TradeDialogs(getActivity());
        dialog.showAlertDialog(getActivity(), "BigTrade to Invest", message, "OK", false);
        dialog.setOkListener(new TradeDialogs.OkListener() {
            @Override
            public void onOk(Dialog dialog1) {
                dialog1.dismiss();
                fetchPositions(true);
            }
        });
    }

    /**
     * After a reload with a remembered sort, the sort is re-applied. MTM (header 3) is only
     * re-sorted in handleOrders, after live prices have updated the MTM values, so here the rows
     * are just drawn and the keys rebuilt. Other headers replay their header click, and
     * applySortOrder then rebuilds the keys and redraws.
     */
    private void refreshView() {
        if (needsRefresh == 1 && sortHeaderId != -1) {
            if (sortHeaderId == 3) {
                refreshList();
                buildScripKeys(netPositions);
            } else {
                performSortClick();
            }
        } else {
            refreshList();
            buildScripKeys(netPositions);
        }
    }

    private void refreshList() {
        if (ReportMainFragment.viewType == ViewType.CARDVIEW)
            refreshCardList();
        else
            refreshNetList();
    }

    /**
     * Header ids map to the clickable header views; id 2 and -1 have no view and do nothing. The
     * replayed click only sorts if onClick finds loadState at 0.
     */
    private void performSortClick() {
        switch (sortHeaderId) {
            case 0:
                exchProdTypeView.performClick();
                break;
            case 1:
                netPositionView.performClick();
                break;
            case 3:
                mtmPlView.performClick();
                break;
            case 4:
                bplView.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * A null list leaves the keys untouched; an empty list clears them, which stops the poll from
     * sending requests.
     */
    private void buildScripKeys(ArrayList<EquityNetPositionReportModel> list) {
        if (list != null) {
            scripKeyList = "";
            if (list.size() > 0) {
                try {
                    // The set removes duplicates, so two rows for the same scrip under different
                    // products send one key. A key is the exchange number followed by the scrip
                    // code, for example exchange 1 and scrip 500325 give "1500325". Set order is
                    // unspecified, so key order in the URL can vary.
                    HashSet<String> scripKeys = new HashSet<>();
                    for (EquityNetPositionReportModel instrument : list) {
                        int exchangeCode = (int) Exchanges.getExchangeNumber(instrument.instrument.getExchange().toString());
                        scripKeys.add(exchangeCode + "" + instrument.instrument.getScripCode());
                    }
                    scripKeyList = TextUtils.join(",", scripKeys);
                    // Setting loadState to 0 here lets the poll run again after a sort, since
                    // applySortOrder calls this method before it clears loadState itself.
                    loadState = 0;
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        }
    }

    /**
     * Records an analytics screen event with category "EQUITY", action "turn_over" and the given
     * label; any failure is logged and ignored.
     */
    private void logTurnover(String eventName) {
        try {
            FirebaseTracker firebaseTracker = FirebaseTracker.getInstance(getActivity());
            FirebaseTracker.Event customEvent = new FirebaseTracker.Event("EQUITY", "turn_over", eventName);
            firebaseTracker.logScreenEvent(customEvent);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Also clears the app-wide fabMenuOpen flag so that other screens reading it see the menu as
     * closed.
     */
    private void closeFab() {
        if (fabMenu.isOpened()) {
            fabMenu.close(true);
            MyApplication.getInstance().fabMenuOpen = false;
        }
    }

    /**
     * The adapter is created on first use and only notified afterwards. Because it reads
     * netPositions on every bind, assigning a new list to that field needs nothing more than a
     * notify.
     */
    private void refreshCardList() {
        if (cardAdapter == null) {
            cardAdapter = new CardViewAdapter();
            recyclerView.setAdapter(cardAdapter);
        } else {
            cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both list adapters follow the same create-or-notify rule. saveHeaderModels sets them back to
     * null so that new adapters inflate rows with the new column layout.
     */
    private void refreshNetList() {
        if (scriptNameAdapter == null) {
            scriptNameAdapter = new ScriptNameAdapter();
            columnListView.setAdapter(scriptNameAdapter);
        } else {
            scriptNameAdapter.notifyDataSetChanged();
        }

        if (netPositionAdapter == null) {
            netPositionAdapter = new NetPositionAdapter();
            dataListView.setAdapter(netPositionAdapter);
        } else {
            netPositionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sums each row's strike field, the value shown in the MTM column, into totalMtm. For example,
     * strikes 120.5 and -20.5 give 100.0, which card view colours positive; list view only writes
     * the text.
     */
    private void updateNetTotal() {
        totalMtm = 0;
        int total = netPositions.size();
        for (int i = 0; i < total; i++) {
            totalMtm += netPositions.get(i).strike;
        }
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            if (totalMtm == 0) {
                mtmTotalView.setTextColor(textColor);
            } else if (totalMtm > 0) {
                mtmTotalView.setTextColor(positiveColor);
            } else {
                mtmTotalView.setTextColor(negativeColor);
            }
            mtmTotalView.setText(AppHelper2.getInstance().formatAmount(totalMtm));
        } else {
            mtmPlTotalView.setText(AppHelper2.getInstance().formatAmount(totalMtm));
        }
    }

    /**
     * calculateTotals runs first, then every total view is written. The combined view shows the
     * buy total and the sell total on two lines, and only the booked P/L total is coloured by its
     * sign.
     */
    private void updateTotals() {
        try {
            calculateTotals();
            bplTotalView.setText(AppHelper2.getInstance().formatAmount(totalBpl));
            if (totalBpl == 0) {
                bplTotalView.setTextColor(textColor);
            } else if (totalBpl > 0) {
                bplTotalView.setTextColor(positiveColor);
            } else {
                bplTotalView.setTextColor(negativeColor);
            }
            buyValueTotalView.setText(AppHelper2.getInstance().formatAmount(totalBuyValue));
            sellValueTotalView.setText(AppHelper2.getInstance().formatAmount(totalSellValue));
            buySellTotalView.setText(AppHelper2.getInstance().formatAmount(totalBuyValue) + "\n"
                    + AppHelper2.getInstance().formatAmount(totalSellValue));
            bplTotalLabel.setText(AppHelper2.getInstance().formatAmount(totalBpl));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * The totals are reset before summing so that repeated calls never add onto earlier results.
     * Each total sums the model field that the adapters show in the matching column: buyAvg for
     * buy value, sellValue for sell value and mtm for booked P/L.
     */
    private void calculateTotals() {
        try {
            totalSellValue = 0;
            totalBuyValue = 0;
            totalBpl = 0;
            int total = netPositions.size();
            for (int i = 0; i < total; i++) {
                totalBuyValue += netPositions.get(i).buyAvg;
                totalSellValue += netPositions.get(i).sellValue;
                totalBpl += netPositions.get(i).mtm;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onFeedLoaded(List<FeedOrder> list) {
        try {
            // Feed results that arrive after the fragment has been detached are dropped.
            if (isAdded()) {
                stopRefreshing();
                handleOrders(list);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void handleOrders(List<FeedOrder> list) {
        try {
            if (list != null && list.size() > 0) {
                // The updater writes live values into the matching netPositions rows in place; an
                // empty or null feed skips that step but still redraws.
                new OrderModelUpdater().updateNetPositionsFromFeeds(netPositions, list);
            }
            // Only the MTM total is recomputed, since that is the value live prices change here;
            // the other totals keep what updateTotals last set.
            updateNetTotal();
            // This is where a saved MTM sort, which refreshView skipped after a reload, is finally
            // re-applied using the fresh values.
            if (needsRefresh == 1 && sortHeaderId == 3)
                performSortClick();
            else
                refreshList();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onReportDropdownOpened() {
        // Closes the floating menu when the report drop-down opens so the two do not overlap.
        closeFab();
    }

    private void showSqOffInfo() {
        try {
            DialogFragment dialogFragment = new SquareOffInfoDialog();
            Bundle bundle = new Bundle();
            dialogFragment.setArguments(bundle);
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // Any dialog already shown under the "Dialog" tag in the child fragment manager is
            // removed in the same transaction, so only one such dialog is ever on screen.
            Fragment prev = manager.findFragmentByTag("Dialog");
            if (prev != null)
                transaction.remove(prev);
            dialogFragment.show(transaction, "Dialog");
            FeedbackUiState.getInstance().setFragment(dialogFragment);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onSortClicked() {
        // Sorting is not offered during square-off mode. The current header and order are passed
        // so the sort screen can show what is active, and this fragment receives the choice
        // through onSortSelected.
        if (!AppConfig.squareOffEnabled) {
            closeFab();
            SortFragment sortFragment = new SortFragment();
            sortFragment.setSortListener(this);
            Bundle bundle = new Bundle();
            bundle.putInt("HEADER_ID", sortHeaderId);
            bundle.putInt("HEADER_ORDER", sortOrder);
            bundle.putString("MODULE", "EquityNetPosition");
            sortFragment.setArguments(bundle);
            showFragment(sortFragment);
        }

    }

    /**
     * The listener is told when square-off mode changes the report's controls
     * (onVisibilityChanged) and when selection mode opens or closes (onSelectedChanged).
     */
    public void setToggleListener(ToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewTypeChanged() {
        // Switching to cards closes and hides the floating menu and refreshes the card adapter.
        // The empty layout is chosen by whether netPositions has rows, not by the last server
        // message.
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            closeFab();
            pullRefreshCard.setVisibility(View.VISIBLE);
            listViewLayout.setVisibility(View.GONE);
            fabMenu.setVisibility(View.GONE);
            refreshCardList();
            if (netPositions != null && netPositions.size() != 0) {
                cardNoRecordLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                cardNoRecordLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            // The total strip's height can only be read after layout, so it is measured in a
            // posted runnable, once only. The click listener is attached after measuring so that
            // the slide uses a real height.
            totalLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!totalHeightMeasured) {
                        totalHeight = totalLayout.getHeight();
                        totalHeightMeasured = true;
                        if (totalContainer != null) {
                            totalContainer.setOnClickListener(null);
                            totalContainer.setOnClickListener(totalClickListener);
                        }
                    }
                    LogHelper.logError("totalHeight", "changeView " + totalHeight);
                }
            });
            logTurnover("lv_to_cv");
        } else {
            pullRefreshCard.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.VISIBLE);
            // In list view the floating menu comes back unless square-off mode is active.
            if (!AppConfig.squareOffEnabled)
                fabMenu.setVisibility(View.VISIBLE);
            refreshNetList();
            if (netPositions != null && netPositions.size() != 0) {
                listNoRecordLayout.setVisibility(View.GONE);
                listViewContainer.setVisibility(View.VISIBLE);
            } else {
                listNoRecordLayout.setVisibility(View.VISIBLE);
                listViewContainer.setVisibility(View.GONE);
            }
            logTurnover("cv_to_lv");
        }
    }

    public void setSqOffVisible(boolean visible) {
        try {
            // Writes the global AppConfig.squareOffEnabled flag, which the adapters, row click
            // handlers and onSortClicked all read, so this one call changes how taps behave across
            // the whole report. The select-all box is unchecked every time.
            AppConfig.squareOffEnabled = visible;
            if (visible) {
                selectAllCheck.setVisibility(View.VISIBLE);
                sqOffAllButton.setVisibility(View.VISIBLE);
            } else {
                selectAllCheck.setVisibility(View.GONE);
                sqOffAllButton.setVisibility(View.GONE);
            }
            selectAllCheck.setChecked(false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onSquareOffClicked() {
        // With no rows at all, the mode is switched off and a toast is shown.
        if (allPositions.size() == 0) {
            setSqOffVisible(false);
            Toast.makeText(getActivity(), "No Position available", Toast.LENGTH_LONG).show();
        } else {
            // Narrows netPositions to rows that can be squared off and sets totalCount to how many
            // there are.
            filterPositions();

            // If no row qualifies, the full list is restored and re-sorted and an info dialog
            // explains why the mode did not open.
            if (totalCount < 1) {
                setSqOffVisible(false);
                netPositions = allPositions;
                needsRefresh = 1;
                refreshView();
                showInfoDialog();
            } else {
                if (listener != null)
                    listener.onVisibilityChanged(false);
                setSqOffVisible(true);
                AppConfig.actionModeActive = true;
                // Entering the mode: the selection count starts at 0, the checkboxes appear, and
                // the scrip keys are rebuilt so that the poll only asks for prices of the filtered
                // rows.
                selectedCount = 0;
                refreshList();
                buildScripKeys(netPositions);
                fabMenu.setVisibility(View.GONE);
                updateSqOffText();
                if (getActivity() != null) {
                    getActivity().startActionMode(new android.view.ActionMode.Callback() {
                        public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                            // The mode is stored so that pull-to-refresh and onReSyncDismiss can
                            // finish it later.
                            sqOffMode = mode;
                            // Cleared when the mode opens; if something sets it before the mode
                            // closes, onDestroyActionMode turns square-off back on.
                            AppConfig.closeAfterSqOff = false;
                            SpannableString spanString = new SpannableString("MULTIPLE SQ-OFF AT MKT");
                            spanString.setSpan(new RelativeSizeSpan(0.8f), 0, spanString.length(), 0);
                            sqOffMode.setTitle(spanString);
                            menu.clear();
                            mode.getMenuInflater().inflate(R.menu.menu_sq_off_all, menu);
                            ((MainActivity) getActivity()).setDrawerLocked(true);
                            // Modal multi-choice is switched off on both lists so that a
                            // long-press cannot start watchlist selection on top of square-off.
                            columnListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                            dataListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                            return true;
                        }

                        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                            return false;
                        }

                        public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                            if (item.getItemId() == R.id.sqOffAllInfo) {
                                showSqOffInfo();
                                return true;
                            } else {
                                return false;
                            }

                        }

                        public void onDestroyActionMode(android.view.ActionMode mode) {
                            ((MainActivity) getActivity()).setDrawerLocked(false);
                            sqOffMode = null;
                            selectedCount = 0;
                            // When the fragment is being destroyed, isClosingSelection is set and
                            // the view is not rebuilt. Otherwise checkboxes are hidden, every
                            // row's square-off flags are cleared, the full list is restored, and
                            // the sort is re-applied.
                            if (!isClosingSelection) {
                                setSqOffVisible(false);
                                if (listener != null)
                                    listener.onVisibilityChanged(true);
                                for (EquityNetPositionReportModel eq : allPositions) {
                                    eq.isClosedPos = false;
                                    eq.isOpenPos = false;
                                }
                                netPositions = allPositions;
                                needsRefresh = 1;
                                refreshView();
                            }
                            isClosingSelection = false;
                            // setSqOffVisible(false) above cleared the global flag; if
                            // closeAfterSqOff was set while the mode was open, the flag is turned
                            // back on so that the next onList re-enters square-off mode.
                            if (AppConfig.closeAfterSqOff) {
                                AppConfig.squareOffEnabled = true;
                                AppConfig.closeAfterSqOff = false;
                            }
                            // Modal multi-choice returns so a long-press can start watchlist
                            // selection again.
                            columnListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                            dataListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                            if (ReportMainFragment.viewType == ViewType.LISTVIEW)
                                fabMenu.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    }

    private void checkAndSquareOffAll() {
        // Needs a network connection. The market status check is given this fragment as its
        // callback; a true first value opens the orders at once, and onResult(short) below handles
        // a status delivered through the callback.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            if (OrderUtils.fetchMarketStatus(getActivity(), Exchanges.NC, this).first)
                openSquareOffOrders();
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
    }

    @Override
    public void onResult(short status) {
        // Statuses 1, 3 and 11 go on to the order dialog; any other status hides progress and
        // shows a market-closed alert.
        switch (status) {
            case 1:
            case 3:
            case 11: {
                openSquareOffOrders();
                break;
            }
            default: {
                AppHelper2.getInstance().hideProgress();
                TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Market is closed.");
            }
        }
    }

    /**
     * Adds up netQty from every row with the same scrip code whose symbol is "INVESTMENT", adds
     * buyQty, and returns the absolute sellQty if it fits within that total, or the total
     * otherwise. For example, an INVESTMENT row with netQty 10 plus buyQty 5 gives 15: a sellQty
     * of -8 returns 8, while -20 returns 15. If an exception occurs, the partial total reached so
     * far is returned.
     */
    final long calcSquareOffQty(IScrip instrument, long buyQty, long sellQty) {
        long qty = 0;
        try {
            int total = netPositions.size();
            for (int i = 0; i < total; i++) {
                if ((netPositions.get(i).instrument.getScripCode() == instrument.getScripCode()
                        && netPositions.get(i).symbol.equalsIgnoreCase("INVESTMENT"))) {
                    qty += netPositions.get(i).netQty;
                }
            }
            qty += buyQty;
            if (Math.abs(sellQty) <= qty) {
                return Math.abs(sellQty);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return qty;
    }

    private void filterPositions() {
        // AppHelper2.filter returns a new list, so from here on netPositions and allPositions are
        // different objects, but they still share the row objects.
        AppConfig.FilterPredicate<EquityNetPositionReportModel> predicate = report -> hasOpenQty(report);
        netPositions = AppHelper2.getInstance().filter(allPositions, predicate);
        totalCount = netPositions.size();
    }

    private static boolean hasOpenQty(EquityNetPositionReportModel report) {
        // A row qualifies when its net quantity is non-zero and its symbol is not exactly
        // "BIGTRADE+"; this comparison is case-sensitive.
        return report.netQty != 0 && !report.symbol.equals("BIGTRADE+");
    }

    private void openSquareOffOrders() {
        AbstractOrder order;
        ArrayList<IEquityOrder> orderList = new ArrayList<>(0);
        for (EquityNetPositionReportModel report : netPositions) {
            // Only rows that are checked (isOpenPos) and not already closed become orders.
            if (!report.isClosedPos && report.isOpenPos) {
                order = OrderFactory.getInstance().createOrder(getActivity(), null,
                        OrderType.Normal);
                OrderDetail detail = OrderFactory.getInstance()
                        .createDetail(report.instrument, OrderType.Normal,
                                OrderAction.NEW, OrderSide.SELL, ProductType.fromString(ExchangeSegment.CASH, report.symbol), Validity.GFD);
                // The order side is the opposite of the position and the quantity is its absolute
                // value; for example, netQty -25 gives a BUY of 25 and netQty 40 a SELL of 40. The
                // product is worked out from the row's symbol in the cash segment.
                if (report.netQty < 0)
                    detail.orderType = OrderSide.BUY;
                else
                    detail.orderType = OrderSide.SELL;

                long netQy = Math.abs(report.netQty);

                detail.filledQuantity = netQy;
                detail.afterMarketOrder = true;

                ((NormalOrder) order).loadDetail(netQy, 0, 0.0, 0.0, 0, null, detail);
                orderList.add(order);
            }
        }
        // The confirmation dialog opens even when no row produced an order.
        showOrderDialog(orderList);
    }

    private void showOrderDialog(ArrayList<IEquityOrder> orders) {
        try {
            SquareOffConfirmDialog orderDialog = new SquareOffConfirmDialog();
            // Dismissing the confirmation leads to the re-sync dialog, whose buttons either turn
            // square-off off or reload the report.
            orderDialog.setOnDismissListener(this::onOrderDialogDismiss);

            Bundle args = new Bundle();
            args.putParcelableArrayList("iOrderList", orders);
            // The dialog receives the user's selected count alongside the orders, so the count
            // comes from the checkbox tally rather than from the list size.
            args.putInt("selectedPositions", selectedCount);
            args.putBoolean("isNSEBSE", true);
            orderDialog.setArguments(args);
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            Fragment prev = manager.findFragmentByTag("Dialog");
            if (prev != null)
                fragmentTransaction.remove(prev);
            orderDialog.show(fragmentTransaction, "Dialog");
            FeedbackUiState.getInstance().setFragment(orderDialog);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * Supplies the fixed name column of the list view. Its rows follow netPositions one for one,
     * so row i here always sits beside row i of NetPositionAdapter.
     */
    public class ScriptNameAdapter extends InsertableBaseAdapter {
        private LayoutInflater inflater = null;
        /**
         * The activity is captured when the adapter is built; if it was null then, the inflater
         * stays null.
         */
        final Context context = getActivity();

        public ScriptNameAdapter() {

            if (context != null) {

                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
        }

        @Override
        public int getCount() {
            return (netPositions == null) ? 0 : netPositions.size();
        }

        @Override
        public Object getItem(int position) {
            return netPositions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            ScriptNameHolder scriptNameHolder;
            if (view == null) {
                scriptNameHolder = new ScriptNameHolder();
                view = inflater.inflate(R.layout.net_position_report_scriptname_listitem, viewGroup, false);
                scriptNameHolder.headerLayout = (LinearLayout) view.findViewById(R.id.scrip_Header_Investment);
                scriptNameHolder.scriptNameText = (TextView) view.findViewById(R.id.txtScriptNameI);
                scriptNameHolder.exchProdText = (TextView) view.findViewById(R.id.txtExchProdType);
                scriptNameHolder.checkBox = (CheckBox) view.findViewById(R.id.scripSqAllCB);
                view.setTag(scriptNameHolder);
            } else {
                scriptNameHolder = (ScriptNameHolder) view.getTag();
            }

            // A blank symbol is replaced in the model itself with "INVESTMENT", so
            // calcSquareOffQty and showPositionMenu, which match on that string, treat such rows
            // as investment rows.
            if (netPositions.get(position).symbol == null || netPositions.get(position).symbol.isEmpty())
                netPositions.get(position).symbol = "INVESTMENT";
            scriptNameHolder.headerLayout.setVisibility(View.VISIBLE);

            try {
                scriptNameHolder.exchProdText.setText(netPositions.get(position).symbol);
                scriptNameHolder.scriptNameText.setText(netPositions.get(position).scripCode);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }


            // Ordinary rows alternate colours by row parity, with one pair of colours for theme 1
            // and another pair otherwise. Closed rows, and rows picked for a watchlist while
            // selection mode is open, get a flat highlight colour instead.
            if (!(netPositions.get(position).isClosedPos) && !(inActionMode && netPositions.get(position).isSquared)) {
                if (ThemeManager.currentTheme == 1) {
                    if (position % 2 == 0) {
                        view.setBackgroundColor(ResourcesCompat.getColor(getResources(), com.cynolin.uao.R.color.black, null));
                    } else {
                        view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black3, null));
                    }
                } else {
                    if (position % 2 == 0) {
                        view.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.offWhite2,null));
                    } else {
                        view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor,null));
                    }
                }
            } else {
                if (ThemeManager.currentTheme == 1)
                    view.setBackgroundColor(ContextCompat.getColor(context, R.color.blackCobra));
                else
                    view.setBackgroundColor(Color.LTGRAY);
            }
            // The checkbox shows isOpenPos. It is only displayed in square-off mode, and for
            // closed rows it is INVISIBLE rather than GONE so that the row keeps its layout. The
            // listener is rebound on every bind because recycled views carry another row's
            // position.
            scriptNameHolder.checkBox.setChecked(netPositions.get(position).isOpenPos);
            scriptNameHolder.checkBox.setVisibility(AppConfig.squareOffEnabled ? (netPositions.get(position).isClosedPos ? View.INVISIBLE : View.VISIBLE) : View.GONE);
            scriptNameHolder.checkBox.setOnClickListener(view1 -> onCheckClick(position, view1));
            return view;
        }

        private void onCheckClick(int position, View view) {
            if (!netPositions.get(position).isClosedPos)
                toggleItem(position);
        }

        /**
         * Flips the row's selection and adjusts the count; for example, reaching 3 checked out of
         * a totalCount of 3 ticks select-all. The list item-click handlers in onCreateView also
         * call this.
         */
        private void toggleItem(int position) {
            netPositions.get(position).isOpenPos = !netPositions.get(position).isOpenPos;
            if (netPositions.get(position).isOpenPos)
                selectedCount++;
            else
                selectedCount--;
            updateSqOffText();
            selectAllCheck.setChecked(selectedCount == totalCount);
            notifyDataSetChanged();
        }

        class ScriptNameHolder {
            TextView scriptNameText;
            TextView exchProdText;
            LinearLayout headerLayout;
            CheckBox checkBox;
        }
    }

    /**
     * Zero selected rows get a fixed label; otherwise the count is put into the placeholder
     * string.
     */
    private void updateSqOffText() {
        if (selectedCount == 0)
            sqOffAllButton.setText(getString(R.string.sqOffAllZeroPos));
        else
            sqOffAllButton.setText(getString(R.string.sqOffAllPosPlaceHolder,selectedCount));
    }

    /**
     * Supplies the scrolling data columns of the list view, row for row with ScriptNameAdapter.
     */
    public class NetPositionAdapter extends InsertableBaseAdapter {
        private LayoutInflater inflater = null;
        final Context context = getActivity();

        public NetPositionAdapter() {
            if (context != null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
        }

        @Override
        public int getCount() {
            return (netPositions == null) ? 0 : netPositions.size();
        }

        @Override
        public Object getItem(int position) {
            return netPositions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            try {
                NetPositionHolder netPositionHolder;
                if (view == null) {
                    netPositionHolder = new NetPositionHolder();
                    view = inflater.inflate(R.layout.listview_equity_net_position, viewGroup, false);
                    netPositionHolder.netPositionText = (TextView) view.findViewById(R.id.txtNetposition);
                    netPositionHolder.marketRateText = (TextView) view.findViewById(R.id.txtMarktRate);
                    netPositionHolder.buyQtyText = (TextView) view.findViewById(R.id.txtBuyQty);
                    netPositionHolder.avgBuyRateText = (TextView) view.findViewById(R.id.txtAvgBuyRate);
                    netPositionHolder.sellQtyText = (TextView) view.findViewById(R.id.txtSellQty);
                    netPositionHolder.bktQtyText = (TextView) view.findViewById(R.id.txtBktQty);
                    netPositionHolder.avgRateText = (TextView) view.findViewById(R.id.txtAvgRate);
                    netPositionHolder.mtmText = (TextView) view.findViewById(R.id.txtMTM);
                    netPositionHolder.bookedPlText = (TextView) view.findViewById(R.id.txtBookedPL);
                    netPositionHolder.buyValueText = (TextView) view.findViewById(R.id.txtBuyValue);
                    netPositionHolder.avgSellValueText = (TextView) view.findViewById(R.id.txtAvgSellValue);
                    netPositionHolder.sellValueText = (TextView) view.findViewById(R.id.txtSellValue);
                    netPositionHolder.dpQtyText = (TextView) view.findViewById(R.id.txtDPQty);

                    netPositionHolder.rowHeaderLayout = (LinearLayout) view.findViewById(R.id.rowHeaderLayout);
                    netPositionHolder.netPosHeader = (LinearLayout) view.findViewById(R.id.llHeaderNetPosition);
                    netPositionHolder.avgRateHeader = (LinearLayout) view.findViewById(R.id.llHeaderAvgRate);
                    netPositionHolder.mtmPlHeader = (LinearLayout) view.findViewById(R.id.llHeaderMtmPl);
                    netPositionHolder.bplHeader = (LinearLayout) view.findViewById(R.id.llHeaderBpl);
                    netPositionHolder.buyQtyHeader = (LinearLayout) view.findViewById(R.id.llHeaderBuyQty);
                    netPositionHolder.avgBuyRateHeader = (LinearLayout) view.findViewById(R.id.llHeaderAvgBuyRt);
                    netPositionHolder.buyValueHeader = (LinearLayout) view.findViewById(R.id.llHeaderBuyValue);
                    netPositionHolder.bktQtyHeader = (LinearLayout) view.findViewById(R.id.llHeaderBktQty);
                    // Only newly inflated rows rearrange their header cells to the saved column
                    // layout; recycled rows keep theirs, which is why saveHeaderModels throws the
                    // adapters away.
                    if (headerSaved)
                        layoutNetHeaders(netPositionHolder);
                    view.setTag(netPositionHolder);
                } else {
                    netPositionHolder = (NetPositionHolder) view.getTag();
                }
                if (!(netPositions.get(position).isClosedPos) && !(inActionMode && netPositions.get(position).isSquared)) {
                    if (ThemeManager.currentTheme == 1) {
                        if (position % 2 == 0) {

                            view.setBackgroundColor(ResourcesCompat.getColor(getResources(), com.cynolin.uao.R.color.black, null));
                        } else {
                            view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black3, null));
                        }
                    } else {
                        if (position % 2 == 0) {
                            view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.offWhite2, null));
                        } else {
                            view.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                        }
                    }
                } else {
                    if (ThemeManager.currentTheme == 1)
                        view.setBackgroundColor(ContextCompat.getColor(context, R.color.blackCobra));
                    else
                        view.setBackgroundColor(Color.LTGRAY);
                }
                // Several cells are filled from model fields that do not share their name, for
                // example buy qty from lotSize, sell qty from buyQty and average buy rate from
                // sellAvg. The card adapter uses the same mapping, so both views show the same
                // values.
                netPositionHolder.netPositionText.setText(String.valueOf(netPositions.get(position).netQty));
                // The market rate is dayMtm rounded through two-decimal formatting, and its colour
                // comes from applyChangeColor using dayValue and dayMtm.
                netPositionHolder.marketRateText.setText(ViewUtils2.formatFloat(parseValue(position), 2));
                AppConfig.getInstance().applyChangeColor(context, netPositionHolder.marketRateText, netPositions.get(position).dayValue, netPositions.get(position).dayMtm);
                netPositionHolder.buyQtyText.setText(String.valueOf(netPositions.get(position).lotSize));
                netPositionHolder.avgBuyRateText.setText(ViewUtils2.formatFloat(netPositions.get(position).sellAvg, 2));
                netPositionHolder.sellQtyText.setText(String.valueOf(netPositions.get(position).buyQty));
                netPositionHolder.bktQtyText.setText(String.valueOf(netPositions.get(position).dayQty));
                netPositionHolder.avgRateText.setText(ViewUtils2.formatFloat(netPositions.get(position).realised, 2));
                netPositionHolder.bookedPlText.setText(ViewUtils2.formatFloat(netPositions.get(position).mtm, 2));
                netPositionHolder.buyValueText.setText(ViewUtils2.formatFloat(netPositions.get(position).buyAvg, 2));
                netPositionHolder.avgSellValueText.setText(ViewUtils2.formatFloat(netPositions.get(position).netValue, 2));
                netPositionHolder.sellValueText.setText(ViewUtils2.formatFloat(netPositions.get(position).sellValue, 2));
                netPositionHolder.dpQtyText.setText(String.valueOf(netPositions.get(position).expiryCount));
                netPositionHolder.mtmText.setText(ViewUtils2.formatFloat(netPositions.get(position).strike, 2));
                // MTM is coloured by the sign of strike and booked P/L by the sign of mtm, the
                // same fields the totals add up.
                if (netPositions.get(position).strike > 0) {
                    netPositionHolder.mtmText.setTextColor(positiveColor);
                } else if (netPositions.get(position).strike < 0) {
                    netPositionHolder.mtmText.setTextColor(negativeColor);
                } else {
                    netPositionHolder.mtmText.setTextColor(textColor);
                }
                if (netPositions.get(position).mtm > 0) {
                    netPositionHolder.bookedPlText.setTextColor(positiveColor);
                } else if (netPositions.get(position).mtm < 0) {
                    netPositionHolder.bookedPlText.setTextColor(negativeColor);
                } else {
                    netPositionHolder.bookedPlText.setTextColor(textColor);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return view;
        }

        class NetPositionHolder {
            TextView netPositionText;
            TextView marketRateText;
            TextView buyQtyText;
            TextView avgBuyRateText;
            TextView sellQtyText;
            TextView bktQtyText;
            TextView avgRateText, mtmText, bookedPlText, buyValueText, avgSellValueText, sellValueText, dpQtyText;

            LinearLayout rowHeaderLayout, netPosHeader,
                    buyQtyHeader, avgBuyRateHeader, buyValueHeader, bktQtyHeader,
                    avgRateHeader, mtmPlHeader, bplHeader;

        }

        /**
         * Formats dayMtm to two decimals and parses the text back, so the number shown matches the
         * two-decimal form used elsewhere; for example, 101.2 becomes "101.20" and then 101.2.
         */
        private float parseValue(int position) {
            return Float.parseFloat(ViewUtils2.formatFloat(netPositions.get(position).dayMtm, 2));
        }
    }

    /**
     * Shows one card per netPositions row, with the same fields as the list view paired as "first
     * / second" in the expandable part.
     */
    public class CardViewAdapter extends RecyclerView.Adapter<CardViewAdapter.CardViewHolder> {

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_net_position_cardview,
                    viewGroup, false);
            return new CardViewHolder(v);
        }

        @Override
        public void onBindViewHolder(CardViewHolder holder, final int position) {
            try {
                EquityNetPositionReportModel model = netPositions.get(position);
                holder.scriptName.setText(model.scripCode);
                // The same blank-symbol rule as the name column, so the card view also writes
                // "INVESTMENT" into the model.
                if (netPositions.get(position).symbol == null || netPositions.get(position).symbol.isEmpty())
                    netPositions.get(position).symbol = "INVESTMENT";
                holder.exchangeProduct.setText(netPositions.get(position).symbol);
                holder.marketRate.setText(getString(R.string.report_placeholder_amount,ViewUtils2.formatFloat(parseValue(position), 2)));
                AppConfig.getInstance().applyChangeColor(getActivity(), holder.marketRate, model.dayValue, model.dayMtm);
                holder.netPos.setText(String.valueOf(netPositions.get(position).netQty));
                holder.avgRate.setText(ViewUtils2.formatFloat(netPositions.get(position).realised, 2));
                holder.mtmPl.setText(ViewUtils2.formatFloat(netPositions.get(position).strike, 2));
                holder.bpl.setText(ViewUtils2.formatFloat(netPositions.get(position).mtm, 2));
                holder.buySellQty.setText(netPositions.get(position).lotSize + " / " + netPositions.get(position).buyQty);
                holder.avgBuySellRate.setText(ViewUtils2.formatFloat(netPositions.get(position).sellAvg, 2) + " / " + ViewUtils2.formatFloat(netPositions.get(position).netValue, 2));
                holder.buySellValue.setText(ViewUtils2.formatFloat(netPositions.get(position).buyAvg, 2) + " / " + ViewUtils2.formatFloat(netPositions.get(position).sellValue, 2));
                holder.bktQtyDpQty.setText(netPositions.get(position).dayQty + " / " + netPositions.get(position).expiryCount);

                if (netPositions.get(position).strike > 0) {
                    holder.mtmPl.setTextColor(positiveColor);
                } else if (netPositions.get(position).strike < 0) {
                    holder.mtmPl.setTextColor(negativeColor);
                } else {
                    holder.mtmPl.setTextColor(textColor);
                }
                if (netPositions.get(position).mtm > 0) {
                    holder.bpl.setTextColor(positiveColor);
                } else if (netPositions.get(position).mtm < 0) {
                    holder.bpl.setTextColor(negativeColor);
                } else {
                    holder.bpl.setTextColor(textColor);
                }

                // Expansion is stored on the model rather than the holder so that it survives view
                // recycling.
                if (model.isExpanded) {
                    holder.moreView.setVisibility(View.VISIBLE);
                    holder.changeViewText.setText("View Less");
                    holder.changeViewIcon.setImageResource(R.drawable.drop_up_arrow);
                } else {
                    holder.moreView.setVisibility(View.GONE);
                    holder.changeViewText.setText("View More");
                    holder.changeViewIcon.setImageResource(R.drawable.drop_down_arrow);
                }
                holder.moreLessLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only one card stays expanded at a time
                        if (!model.isExpanded) {
                            // Collapses the first card found expanded; only one can be, because of
                            // this rule. The full refresh is followed by a scroll so that the card
                            // just toggled stays in view.
                            int size = netPositions.size();
                            for (int i = 0; i < size; i++) {
                                if (netPositions.get(i).isExpanded) {
                                    netPositions.get(i).isExpanded = false;
                                    break;
                                }
                            }
                            model.isExpanded = true;
                        } else {
                            model.isExpanded = false;
                        }
                        notifyDataSetChanged();
                        recyclerView.scrollToPosition(position);
                    }
                });

                // Ordinary cards use the theme's card colour; closed cards, and cards picked for a
                // watchlist during selection mode, use the same flat highlight as the list rows.
                if (!(netPositions.get(position).isClosedPos) && !(inActionMode && model.isSquared)) {
                    int selectedColor = AppConfig.getInstance().getThemeColor(getActivity(), R.attr.cardStyle);
                    holder.cardView.setCardBackgroundColor(selectedColor);
                } else {
                    if (ThemeManager.currentTheme == 1)
                        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blackCobra));
                    else
                        holder.cardView.setCardBackgroundColor(Color.LTGRAY);
                }

                // Click handlers capture the position at bind time; every change goes through
                // notifyDataSetChanged, which rebinds them with current positions.
                holder.cardView.setOnClickListener(view -> onCardClick(position, model, view));

                holder.cardView.setOnLongClickListener(view -> onCardLongClick(position, view));

                // In card view a closed row's checkbox is GONE, whereas the list view uses
                // INVISIBLE.
                holder.checkBox.setVisibility(AppConfig.squareOffEnabled ? (netPositions.get(position).isClosedPos ? View.GONE : View.VISIBLE) : View.GONE);
                holder.checkBox.setChecked(netPositions.get(position).isOpenPos);
                holder.checkBox.setOnClickListener(view -> onCheckClick(position, view));
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        /**
         * Outside square-off mode, a long-press starts watchlist selection with this fragment as
         * the mode callback, unless it is already open, then toggles the card and consumes the
         * press. During square-off it returns false so the press is not consumed.
         */
        private boolean onCardLongClick(int position, View view) {
            if (!AppConfig.squareOffEnabled) {
                if (!inActionMode) {
                    AppCompatActivity activity = (AppCompatActivity) view.getContext();
                    activity.startActionMode(EquityNetPositionReportFragment.this);
                }
                selectItem(position);
                return true;
            }
            return false;
        }

        private void onCheckClick(int position, View view) {
            if (!netPositions.get(position).isClosedPos)
                toggleCheckedRow(position);
        }

        /**
         * In square-off mode a tap toggles the card's checkbox state, in selection mode it toggles
         * the card's selection, and otherwise it opens the position's action menu.
         */
        private void onCardClick(int position, EquityNetPositionReportModel model, View view) {
            if (AppConfig.squareOffEnabled) {
                if (!netPositions.get(position).isClosedPos) {
                    toggleCheckedRow(position);
                }
            } else {
                if (inActionMode) {
                    selectItem(position);
                } else {
                    showPositionMenu(model);
                }
            }
        }

        /**
         * The card-view counterpart of ScriptNameAdapter.toggleItem, with the same counting and
         * select-all rule.
         */
        private void toggleCheckedRow(int position) {
            netPositions.get(position).isOpenPos = !netPositions.get(position).isOpenPos;
            if (netPositions.get(position).isOpenPos)
                selectedCount++;
            else
                selectedCount--;
            updateSqOffText();
            selectAllCheck.setChecked(selectedCount == totalCount);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list shows no cards instead of throwing.
            return netPositions == null ? 0 : netPositions.size();
        }

        private float parseValue(int position) {
            return Float.parseFloat(ViewUtils2.formatFloat(netPositions.get(position).dayMtm, 2));
        }

        public class CardViewHolder extends RecyclerView.ViewHolder {
            TextView scriptName, exchangeProduct, marketRate, netPos, avgRate, mtmPl, bpl,
                    buySellQty, avgBuySellRate, buySellValue, bktQtyDpQty;
            ImageView changeViewIcon;
            CardView cardView;
            TextView changeViewText;
            LinearLayout moreView, moreLessLayout;
            CheckBox checkBox;

            public CardViewHolder(View itemView) {
                super(itemView);
                cardView = itemView.findViewById(R.id.card_view);
                scriptName = itemView.findViewById(R.id.tvScripName);
                exchangeProduct = itemView.findViewById(R.id.tvExchangeProduct);
                marketRate = itemView.findViewById(R.id.tvMktRate);
                netPos = itemView.findViewById(R.id.tvNetPos);
                avgRate = itemView.findViewById(R.id.tvAvgRate);
                mtmPl = itemView.findViewById(R.id.tvMtmPl);
                bpl = itemView.findViewById(R.id.tvBpl);
                buySellQty = itemView.findViewById(R.id.tvBuySellQty);
                avgBuySellRate = itemView.findViewById(R.id.tvAvgBuySellRate);
                buySellValue = itemView.findViewById(R.id.tvBuySellValue);
                bktQtyDpQty = itemView.findViewById(R.id.tvBktQtyDpQty);
                moreView = itemView.findViewById(R.id.llMoreView);
                moreLessLayout = itemView.findViewById(R.id.llMoreLess);
                changeViewText = itemView.findViewById(R.id.tvChangeView);
                changeViewIcon = itemView.findViewById(R.id.ivChangeView);
                checkBox = itemView.findViewById(R.id.scripSqAllCB);
            }
        }
    }

    private void showSelectionActions() {
        // Opens the add-to-watchlist dialog with the current keys. Keys the user drops in the
        // dialog come back through deselectKeys, and once scrips are added, selection mode ends
        // and the parent is told which watchlist to open.
        WatchlistAdder watchListAdder = new WatchlistAdder(getActivity());
        watchListAdder.showAddToDialog(selectedKeys);
        watchListAdder.setSelectionListener(new WatchlistAdder.SelectionListener() {
            @Override
            public void onItemsSelected(ArrayList<String> deselectKeys) {
                deselectKeys(deselectKeys);
            }
        });
        watchListAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
            @Override
            public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
                if (selectionMode != null)
                    selectionMode.finish();
                ReportMainFragment.sendReportSelection(watchlistIndex, watchlistName);
            }
        });
    }

    private void deselectKeys(ArrayList<String> selectedItems) {

        // Keys are removed first, then every list row whose exchange value plus scrip code matches
        // a dropped key is unchecked in both lists.
        for (int i = 0; i < selectedItems.size(); i++) {
            selectedKeys.remove(selectedItems.get(i));
        }
        for (int i = 0; i < netPositions.size(); i++) {
            if (selectedItems.contains("" + netPositions.get(i).instrument.getExchange().getValue() + netPositions.get(i).instrument.getScripCode())) {
                dataListView.setItemChecked(i, false);
                columnListView.setItemChecked(i, false);
            }
        }

        // The title is only rewritten while keys remain.
        if (selectedKeys.size() > 0) {
            SpannableString spanString = new SpannableString(selectedKeys.size() + " ITEMS SELECTED");
            spanString.setSpan(new RelativeSizeSpan(0.8f), 0, spanString.length(), 0);
            selectionMode.setTitle(spanString);
        }
        refreshList();
    }

    private void showNoRecord() {
        // Only the container of the current view type is switched; the other keeps its state until
        // onViewTypeChanged runs.
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            cardNoRecordLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            listNoRecordLayout.setVisibility(View.VISIBLE);
            listViewContainer.setVisibility(View.GONE);
        }
    }

    private void showFragment(Fragment fragment) {
        ((ReportMainFragment) getParentFragment()).frame_filter
                .setBackgroundColor(Color.parseColor("#bb000000"));
        // The fragment is added on top in the activity's frame_container with slide animations and
        // a back-stack entry named after its class. commitAllowingStateLoss lets this run even
        // after state has been saved, and onCancelSort removes the overlay later.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.from_right, R.anim.to_left,
                R.anim.from_left, R.anim.to_right);
        fragmentTransaction.add(R.id.frame_container, fragment);
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Polling resumes only if this fragment is the one now in the nested innerReportFragment slot.
     * That is decided by equal "timeAdded" arguments, so a report hidden behind another tab does
     * not start polling.
     */
    private void onBackStackChanged() {
        LogHelper.logError("abc", "onBackStackChanged() - netPosition");
        try {
            if (getActivity() != null) {
                Fragment baseFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
                if (baseFragment != null) {
                    Fragment tabsFragment = baseFragment.getChildFragmentManager().findFragmentById(R.id.reportFrame);
                    if (tabsFragment != null) {
                        Fragment innerFragment = tabsFragment.getChildFragmentManager().findFragmentById(R.id.innerReportFragment);
                        if (innerFragment != null && innerFragment.getArguments() != null
                                && innerFragment.getArguments().containsKey("timeAdded") && getArguments() != null
                                && getArguments().containsKey("timeAdded")
                                && getArguments().getLong("timeAdded") == innerFragment.getArguments().getLong("timeAdded")) {
                            resumeRefresh();
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Opening selection mode tells the listener, turns off pull-to-refresh in both views,
        // hides the floating menu, allows tab touches on the grandparent tabs fragment and locks
        // the drawer.
        if (listener != null) {
            listener.onSelectedChanged(true);
        }
        pullRefresh.setEnabled(false);
        pullRefreshCard.setEnabled(false);
        fabMenu.setVisibility(View.GONE);
        try {
            ((ReportTabsFragment) (getParentFragment().getParentFragment())).setTabTouchEnabled(true);
            ((MainActivity) getActivity()).setDrawerLocked(true);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // inActionMode pauses the poll and stops taps from opening the position menu until the
        // mode closes.
        inActionMode = true;
        selectionMode = mode;
        menu.clear();
        if (inActionMode) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.mktwatch_add, menu);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Only the add action is handled; it opens the watchlist dialog for the selected keys.
        if (item.getItemId() == R.id.action_add) {
            showSelectionActions();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Closing the mode clears the keys, unlocks the drawer, resumes polling, re-enables
        // refresh and, in list view, the floating menu.
        if (selectedKeys.size() > 0) {
            selectedKeys.clear();
        }
        selectionMode = mode;
        inActionMode = false;
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setDrawerLocked(false);
        }
        mode.finish();
        resumeRefresh();
        if (listener != null)
            listener.onSelectedChanged(false);
        pullRefresh.setEnabled(true);
        pullRefreshCard.setEnabled(true);
        if (ReportMainFragment.viewType == ViewType.LISTVIEW)
            fabMenu.setVisibility(View.VISIBLE);
        try {
            ((ReportTabsFragment) (getParentFragment().getParentFragment())).setTabTouchEnabled(false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // Every displayed row's selection flag is cleared so that no highlight remains after the
        // mode ends.
        for (EquityNetPositionReportModel b : netPositions) {
            b.isSquared = false;
        }
        refreshList();
    }

    /**
     * The list-view selection path, reached from either list. The row's own isSquared flag decides
     * whether to add or remove, not the checked argument, so a row toggles once for each call.
     */
    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        try {
            if (netPositions.get(position).instrument != null) {
                if (netPositions.get(position).isSquared) {
                    selectedKeys.remove("" + netPositions.get(position).instrument.getExchange().getValue() + netPositions.get(position).instrument.getScripCode());
                    netPositions.get(position).isSquared = false;
                } else {
                    // A key that is already present means another row for the same scrip is
                    // selected; the user sees a toast and this row stays unselected.
                    if (selectedKeys.containsKey("" + netPositions.get(position).instrument.getExchange().getValue() + netPositions.get(position).instrument.getScripCode())) {
                        AppHelper2.getInstance().showToast(getActivity(), getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
                    } else {
                        selectedKeys.put("" + netPositions.get(position).instrument.getExchange().getValue() + netPositions.get(position).instrument.getScripCode(), "" + netPositions.get(position).instrument.getExchange().getValue() + netPositions.get(position).instrument.getScripCode());
                        netPositions.get(position).isSquared = true;
                    }
                }
                // Removing the last key ends the mode; otherwise the title shows the count in
                // 0.8-scale text, for example "2 ITEMS SELECTED", and the subtitle is cleared.
                if (selectedKeys.size() == 0) {
                    mode.finish();
                } else {
                    SpannableString spanString = new SpannableString(selectedKeys.size() + " ITEMS SELECTED");
                    spanString.setSpan(new RelativeSizeSpan(0.8f), 0, spanString.length(), 0);
                    mode.setTitle(spanString);
                    mode.setSubtitle("");
                }
                netPositionAdapter.notifyDataSetChanged();
                scriptNameAdapter.notifyDataSetChanged();
            } else {
                // A row without an instrument cannot be chosen and shows the not-tradable alert.
                showNotTradableAlert();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public boolean onPrepareActionMode(android.view.ActionMode actionMode, Menu menu) {
        return false;
    }

    /**
     * The card-view selection path, with the same add, remove and duplicate rules as
     * onItemCheckedStateChanged. A negative position or a missing instrument shows the
     * not-tradable alert.
     */
    private void selectItem(int position) {
        try {
            if (position >= 0) {
                if (netPositions.get(position).instrument != null) {
                    if (netPositions.get(position).isSquared) {
                        if (selectedKeys.size() > 0) {
                            selectedKeys.remove("" + netPositions.get(position).instrument.getExchange().getValue() + netPositions.get(position).instrument.getScripCode());
                            netPositions.get(position).isSquared = false;
                        }
                    } else {
                        if (selectedKeys.containsKey("" + netPositions.get(position).instrument.getExchange().getValue() + netPositions.get(position).instrument.getScripCode())) {
                            AppHelper2.getInstance().showToast(getActivity(), getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
                        } else {
                            selectedKeys.put("" + netPositions.get(position).instrument.getExchange().getValue() + netPositions.get(position).instrument.getScripCode(), "" + netPositions.get(position).instrument.getExchange().getValue() + netPositions.get(position).instrument.getScripCode());
                            netPositions.get(position).isSquared = true;
                        }
                    }
                } else {
                    showNotTradableAlert();
                }
            } else {
                showNotTradableAlert();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("selectItem", "Error", ex, "EquityNetPositionReportFragment");
        }
        // Runs even after an exception: no keys ends the mode, otherwise the title is updated and
        // the cards redrawn to show the highlight.
        if (selectedKeys.size() == 0) {
            selectionMode.finish();
        } else {
            SpannableString spanString = new SpannableString(selectedKeys.size() + " ITEMS SELECTED");
            spanString.setSpan(new RelativeSizeSpan(0.8f), 0, spanString.length(), 0);
            selectionMode.setTitle(spanString);
            selectionMode.setSubtitle("");
            refreshCardList();
        }

    }

    /**
     * Builds a normal order that starts as SELL, priced at dayMtm and sized at the absolute
     * square-off quantity. A zero quantity only shows a toast. For "BIGTRADE" rows with a positive
     * quantity, the user must confirm before the product is switched and the order opens; EMF and
     * MTF rows get the EMF product.
     */
    final void squareOffPosition(EquityNetPositionReportModel report, IScrip instrument, long quantity,
                                 long squareOffQty) {
        OrderDetail detail = new OrderDetail(instrument, OrderType.Normal, OrderAction.NEW, OrderSide.SELL, ProductType.NORMAL, Validity.GFD, OrderStatus.NewOrder);
        detail.orderSubState = detail.orderState = OrderStatus.None;
        detail.averagePrice = report.dayMtm;
        detail.filledQuantity = Math.abs(squareOffQty);
        detail.exchange = OrderAction.NEW;

        if (squareOffQty == 0) {
            AppHelper2.getInstance().showToast(getActivity(), getResources().getString(R.string.cannot_squareff), Toast.LENGTH_SHORT);
        } else {
            if (report.symbol.equalsIgnoreCase("BIGTRADE")) {
                if (quantity > 0) {
                    TradeDialogs dialogs = new TradeDialogs(getActivity());
                    dialogs.showTwoButtonAlert(getActivity(), "", getResources().getString(R.string.net_position_alert_msg), getString(R.string.btn_no), getString(R.string.btn_yes), true);
                    dialogs.setTitle(R.string.title_alert);
                    dialogs.setBankListener(new TradeDialogs.BankListener() {
                        @Override
                        public void onNo(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onYes(Dialog dialog) {
                            detail.validity = ProductType.BIGTRADE;
                            submitOrder(detail, squareOffQty);
                            dialog.dismiss();
                        }
                    });
                } else {
                    detail.validity = ProductType.BIGTRADE;
                    submitOrder(detail, squareOffQty);
                }
            } else {
                if (report.symbol.equals("EMF") || report.symbol.equals("MTF")) {
                    detail.validity = ProductType.EMF;
                }
                submitOrder(detail, squareOffQty);
            }
        }
    }

    /**
     * The side follows the sign of the quantity: for example, 10 gives SELL and -10 gives BUY,
     * while 0 keeps the side already on the detail. The order screen only opens for an active
     * account; otherwise the open-account dialog is shown.
     */
    private void submitOrder(OrderDetail detail, long squareOffQty) {
        if (squareOffQty > 0)
            detail.orderType = OrderSide.SELL;
        if (squareOffQty < 0)
            detail.orderType = OrderSide.BUY;
        if (detail != null) {
            if (AppConfig.getInstance().isAccountActive()) {
                Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                intent.putExtra("OrderDetail", detail);
                intent.putExtra("isShowAllExchTab", true);
                startActivity(intent);
            } else {
                if (getActivity() != null)
                    app.dialogs.DialogBoxes.showOpenAccountDialog(getActivity());
            }
        }
    }

    /**
     * Like squareOffPosition but builds a TSL order. For symbols containing "BIG", ignoring case,
     * a positive exchangeQty asks for confirmation and then picks BIGTRADEPLUS for "BIGTRADE+" or
     * BIGTRADE for anything else; without that confirmation, only the exact symbols "BIGTRADE+"
     * and "BIGTRADE" open the order. Every other symbol uses the NORMAL product. In each path the
     * side follows the sign of positionQty.
     */
    final void squareOffBigTrade(EquityNetPositionReportModel report, long exchangeQty, long positionQty, String symbol) {
        OrderDetail detail = new OrderDetail(report.instrument, OrderType.TSL, OrderAction.NEW, OrderSide.SELL, ProductType.NORMAL, Validity.GFD, OrderStatus.NewOrder);
        detail.orderSubState = detail.orderState = OrderStatus.None;
        detail.averagePrice = report.dayMtm;
        detail.filledQuantity = Math.abs(positionQty);
        detail.exchange = OrderAction.NEW;
        if (positionQty == 0) {
            AppHelper2.getInstance().showToast(getActivity(), getResources().getString(R.string.cannot_squareff), Toast.LENGTH_SHORT);
        } else {
            if (symbol.toUpperCase(Locale.US).contains("BIG")) {
                if (exchangeQty > 0) {
                    TradeDialogs dialogs = new TradeDialogs(getActivity());
                    dialogs.showTwoButtonAlert(getActivity(), "", getResources().getString(R.string.net_position_alert_msg), getString(R.string.btn_no), getString(R.string.btn_yes), true);
                    dialogs.setTitle(R.string.title_alert);
                    dialogs.setBankListener(new TradeDialogs.BankListener() {
                        @Override
                        public void onNo(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onYes(Dialog dialog) {
                            dialog.dismiss();
                            detail.validity = symbol.equalsIgnoreCase("BIGTRADE+") ? ProductType.BIGTRADEPLUS : ProductType.BIGTRADE;
                            if (positionQty > 0)
                                detail.orderType = OrderSide.SELL;
                            if (positionQty < 0)
                                detail.orderType = OrderSide.BUY;
                            if (detail != null) {
                                if (AppConfig.getInstance().isAccountActive()) {
                                    Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                                    intent.putExtra("OrderDetail", detail);
                                    intent.putExtra("isShowAllExchTab", true);
                                    startActivity(intent);
                                } else {
                                    if (getActivity() != null)
                                        app.dialogs.DialogBoxes.showOpenAccountDialog(getActivity());
                                }
                            }
                        }
                    });
                } else if (symbol.equalsIgnoreCase("BIGTRADE+")) {
                    detail.validity = ProductType.BIGTRADEPLUS;
                    if (positionQty > 0)
                        detail.orderType = OrderSide.SELL;
                    if (positionQty < 0)
                        detail.orderType = OrderSide.BUY;
                    if (AppConfig.getInstance().isAccountActive()) {
                        Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                        intent.putExtra("OrderDetail", detail);
                        intent.putExtra("isShowAllExchTab", true);
                        startActivity(intent);
                    } else {
                        if (getActivity() != null)
                            app.dialogs.DialogBoxes.showOpenAccountDialog(getActivity());
                    }
                } else if (symbol.equalsIgnoreCase("BIGTRADE")) {
                    detail.validity = ProductType.BIGTRADE;
                    if (positionQty > 0)
                        detail.orderType = OrderSide.SELL;
                    if (positionQty < 0)
                        detail.orderType = OrderSide.BUY;
                    if (AppConfig.getInstance().isAccountActive()) {
                        Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                        intent.putExtra("OrderDetail", detail);
                        intent.putExtra("isShowAllExchTab", true);
                        startActivity(intent);
                    } else {
                        if (getActivity() != null)
                            app.dialogs.DialogBoxes.showOpenAccountDialog(getActivity());
                    }
                }
            } else {
                detail.validity = ProductType.NORMAL;
                if (positionQty > 0)
                    detail.orderType = OrderSide.SELL;
                if (positionQty < 0)
                    detail.orderType = OrderSide.BUY;
                if (AppConfig.getInstance().isAccountActive()) {
                    Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                    intent.putExtra("OrderDetail", detail);
                    intent.putExtra("isShowAllExchTab", true);
                    startActivity(intent);
                } else {
                    if (getActivity() != null)
                        app.dialogs.DialogBoxes.showOpenAccountDialog(getActivity());
                }
            }
        }
    }

    private void showNotTradableAlert() {
        // Shown for rows that have no instrument.
        TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
        tradeDialogs.showAlertDialog(getActivity(), "Alert", getString(R.string.bond_scrip_not_tradable), "OK", false);
    }

    private void registerRefreshReceiver() {
        // Listens on the local broadcast helper for the "Refresh_Report" action and unregisters it
        // in onDestroyView.
        IntentFilter refreshFilter = new IntentFilter("Refresh_Report");
        LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(refreshReceiver, refreshFilter);
    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }

    private void fetchPositions(boolean showProgress) {
        try {
            // Nothing happens once detached; offline, the user gets an alert and the spinners
            // stop, and no request is sent.
            if (isAdded()) {
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    updatePositions(showProgress);
                } else {
                    TradeDialogs.showNoNetworkAlert(getActivity());
                    stopRefreshing();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Builds the report request: login id, customer id parsed as a number unless it is "N/A",
     * segment 902, and the feed bit string turned into a number together with its length. A
     * non-numeric customer id throws NumberFormatException, which fetchPositions catches and logs,
     * so no request goes out. Results arrive in onList or onResult.
     */
    private void updatePositions(boolean showProgress) {
        OrderRecord record = new OrderRecord();
        record.symbol = UserSession.getInstance().loginId;
        if (!UserSession.getInstance().customerId.equals("N/A"))
            record.sequence = Long.parseLong(UserSession.getInstance().customerId);
        record.segment = 902;
        String value = FeedBit.getBitValue(FeedBit.EQ_NET_POSITION_REPORT);
        record.timestamp = ByteConverter.parseBinary(value);
        record.status = value.length();
        ReportTask customerReport = new ReportTask(getActivity(), record);
        customerReport.setCallback(this);
        if (showProgress)
            AppHelper2.getInstance().showProgress(getActivity(), true);
        customerReport.start3("https://mobile.example/service/report/appReport");
    }



    /**
     * The feed URL is the live-feed base followed by the bit value, "/", the bit string's length,
     * "/" and the scrip keys. With no rows, finished is set back to true so that a later tick can
     * try again.
     */
    private void requestReportUrl() {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                String feedBit = FeedBit.getBitValue(FeedBit.REPORT_LTP);
                long bitValue = ByteReader.parseBinary(feedBit);
                int bitLen = feedBit.length();
                String url = ServiceUrls.getLiveFeedUrl() + bitValue + "/" + bitLen + "/";
                if (netPositions.size() > 0) {
                    String APIUrl = url + scripKeyList;
                    FeedFetchTask feedTask = new FeedFetchTask(getActivity());
                    feedTask.setListener(this);
                    feedTask.fetch(APIUrl);
                    LogHelper.logError("abc", "url " + APIUrl);
                } else {
                    FeedFetchTask.finished = true;
                }

            } else {
                TradeDialogs.showNoNetworkAlert(getActivity());
                stopRefreshing();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Saves the chosen columns, recounts them, rebuilds the header and footer, and drops both list
     * adapters so that refreshList inflates rows that follow the new layout.
     */
    private void saveHeaderModels(final ArrayList<MarketWatchHeaderModel> models) {
        try {
            headerModels = models;
            SharedPrefs.getInstance(getContext()).saveHeaderList("EquityNetPositionHeader", headerModels);
            countSelected();
            layoutHeaderViews();
            headerSaved = true;
            scriptNameAdapter = null;
            netPositionAdapter = null;
            refreshList();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void showReSyncDialog() {
        TradeDialogs dialog = new TradeDialogs(getActivity());
        // The first callback turns square-off off when the user confirms; dismissing reloads the
        // report.
        dialog.showSqOffSuccessDialog(true, this::onConfirmSqOff, this::onReSyncDismiss);
    }

    /**
     * Index 0, the name column, is always skipped because it is fixed. Every selected model at
     * index 1 or above adds its header cell and footer cell, by the model's position 1 to 8, in
     * list order, so the header and footer always match.
     */
    private void layoutHeaderViews() {
        try {
            mainHeaderLayout.removeAllViews();
            mainFooterLayout.removeAllViews();
            for (int i = 1; i < headerModels.size(); i++) {
                if (headerModels.get(i).selected) {
                    switch (headerModels.get(i).position) {
                        case 1: {
                            mainHeaderLayout.addView(headerNetPositionLayout);
                            mainFooterLayout.addView(footerNetPositionLayout);
                            break;
                        }
                        case 2: {
                            mainHeaderLayout.addView(headerAvgRateLayout);
                            mainFooterLayout.addView(footerAvgRateLayout);
                            break;
                        }
                        case 3: {
                            mainHeaderLayout.addView(headerMtmPlLayout);
                            mainFooterLayout.addView(footerMtmPlLayout);
                            break;
                        }
                        case 4: {
                            mainHeaderLayout.addView(headerBplLayout);
                            mainFooterLayout.addView(footerBplLayout);
                            break;
                        }
                        case 5: {
                            mainHeaderLayout.addView(headerBuyQtyLayout);
                            mainFooterLayout.addView(footerBuyQtyLayout);
                            break;
                        }
                        case 6: {
                            mainHeaderLayout.addView(headerAvgBuyRateLayout);
                            mainFooterLayout.addView(footerAvgBuyRateLayout);
                            break;
                        }
                        case 7: {
                            mainHeaderLayout.addView(headerBuyValueLayout);
                            mainFooterLayout.addView(footerBuyValueLayout);
                            break;
                        }
                        case 8: {
                            mainHeaderLayout.addView(headerBktQtyLayout);
                            mainFooterLayout.addView(footerBktQtyLayout);
                            break;
                        }
                    }
                }
            }
            // visibleColumnCount includes the name column. So 2 means one data column, which fills
            // the width; 3 means two data columns sharing weight sum 2 at weight 1 each; anything
            // else gives fixed dp widths and relies on horizontal scrolling.
            if (visibleColumnCount == 2) {
                headerNetPositionLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                headerAvgRateLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                headerMtmPlLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                headerBplLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                headerBuyQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                headerAvgBuyRateLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                headerBuyValueLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                headerBktQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                footerNetPositionLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                footerAvgRateLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                footerMtmPlLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                footerBplLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                footerBuyQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                footerAvgBuyRateLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                footerBuyValueLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                footerBktQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (visibleColumnCount == 3) {
                mainHeaderLayout.setWeightSum(2.0f);
                mainFooterLayout.setWeightSum(2.0f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                headerNetPositionLayout.setLayoutParams(params);
                headerAvgRateLayout.setLayoutParams(params);
                headerMtmPlLayout.setLayoutParams(params);
                headerBplLayout.setLayoutParams(params);
                headerBuyQtyLayout.setLayoutParams(params);
                headerAvgBuyRateLayout.setLayoutParams(params);
                headerBuyValueLayout.setLayoutParams(params);
                headerBktQtyLayout.setLayoutParams(params);
                footerNetPositionLayout.setLayoutParams(params);
                footerAvgRateLayout.setLayoutParams(params);
                footerMtmPlLayout.setLayoutParams(params);
                footerBplLayout.setLayoutParams(params);
                footerBuyQtyLayout.setLayoutParams(params);
                footerAvgBuyRateLayout.setLayoutParams(params);
                footerBuyValueLayout.setLayoutParams(params);
                footerBktQtyLayout.setLayoutParams(params);
            } else {
                headerNetPositionLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 75), ViewGroup.LayoutParams.MATCH_PARENT));
                headerAvgRateLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
                headerMtmPlLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 90), ViewGroup.LayoutParams.MATCH_PARENT));
                headerBplLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 65), ViewGroup.LayoutParams.MATCH_PARENT));
                headerBuyQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
                headerAvgBuyRateLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
                headerBuyValueLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
                headerBktQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));

                footerNetPositionLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 75), ViewGroup.LayoutParams.MATCH_PARENT));
                footerAvgRateLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
                footerMtmPlLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 90), ViewGroup.LayoutParams.MATCH_PARENT));
                footerBplLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 65), ViewGroup.LayoutParams.MATCH_PARENT));
                footerBuyQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
                footerAvgBuyRateLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
                footerBuyValueLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
                footerBktQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mainHeaderLayout.invalidate();
            mainFooterLayout.invalidate();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Does for one row's header cells what layoutHeaderViews does for the table header and footer,
     * with the same index-0 skip, position mapping and width modes, so that row cells line up with
     * the header.
     */
    private void layoutNetHeaders(NetPositionAdapter.NetPositionHolder netPositionHolder) {
        try {
            netPositionHolder.rowHeaderLayout.removeAllViews();
            for (int i = 1; i < headerModels.size(); i++) {
                if (headerModels.get(i).selected) {
                    switch (headerModels.get(i).position) {
                        case 1: {
                            netPositionHolder.rowHeaderLayout.addView(netPositionHolder.netPosHeader);
                            break;
                        }
                        case 2: {
                            netPositionHolder.rowHeaderLayout.addView(netPositionHolder.avgRateHeader);
                            break;
                        }
                        case 3: {
                            netPositionHolder.rowHeaderLayout.addView(netPositionHolder.mtmPlHeader);
                            break;
                        }
                        case 4: {
                            netPositionHolder.rowHeaderLayout.addView(netPositionHolder.bplHeader);
                            break;
                        }
                        case 5: {
                            netPositionHolder.rowHeaderLayout.addView(netPositionHolder.buyQtyHeader);
                            break;
                        }
                        case 6: {
                            netPositionHolder.rowHeaderLayout.addView(netPositionHolder.avgBuyRateHeader);
                            break;
                        }
                        case 7: {
                            netPositionHolder.rowHeaderLayout.addView(netPositionHolder.buyValueHeader);
                            break;
                        }
                        case 8: {
                            netPositionHolder.rowHeaderLayout.addView(netPositionHolder.bktQtyHeader);
                            break;
                        }
                    }
                }
            }
            if (visibleColumnCount == 2) {
                netPositionHolder.netPosHeader.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                netPositionHolder.avgRateHeader.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                netPositionHolder.mtmPlHeader.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                netPositionHolder.bplHeader.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                netPositionHolder.buyQtyHeader.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                netPositionHolder.avgBuyRateHeader.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                netPositionHolder.buyValueHeader.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                netPositionHolder.bktQtyHeader.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (visibleColumnCount == 3) {
                netPositionHolder.rowHeaderLayout.setWeightSum(2.0f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                netPositionHolder.netPosHeader.setLayoutParams(params);
                netPositionHolder.avgRateHeader.setLayoutParams(params);
                netPositionHolder.mtmPlHeader.setLayoutParams(params);
                netPositionHolder.bplHeader.setLayoutParams(params);
                netPositionHolder.buyQtyHeader.setLayoutParams(params);
                netPositionHolder.avgBuyRateHeader.setLayoutParams(params);
                netPositionHolder.buyValueHeader.setLayoutParams(params);
                netPositionHolder.bktQtyHeader.setLayoutParams(params);
            } else {
                netPositionHolder.netPosHeader.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 75);
                netPositionHolder.avgRateHeader.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);
                netPositionHolder.mtmPlHeader.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 90);
                netPositionHolder.bplHeader.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 65);
                netPositionHolder.buyQtyHeader.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);
                netPositionHolder.avgBuyRateHeader.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);
                netPositionHolder.buyValueHeader.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);
                netPositionHolder.bktQtyHeader.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);
            }
            netPositionHolder.rowHeaderLayout.invalidate();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Card view only. The measured height is the distance app.ui.ViewUtils2 slides the total strip.
     */
    private void initTotalHeight() {
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            totalHeight = totalLayout.getHeight();
            totalHeightMeasured = true;
            // The old listener is cleared before the same one is set, matching onViewTypeChanged,
            // so the click always runs with the measured height.
            View container = totalContainer;
            if (container != null) {
                container.setOnClickListener(null);
                totalContainer.setOnClickListener(totalClickListener);
            }
        }
        LogHelper.logError("totalHeight", "initializeView " + totalHeight);
    }

    /**
     * Ignored unless app.ui.ViewUtils2.animating; totalShown flips after each slide.
     */
    private void onTotalClick(View view) {
        if (app.ui.ViewUtils2.animating) {
            if (totalShown) {
                // The strip slides by the measured totalHeight, and the label and icon switch
                // between show and hide.
                app.ui.ViewUtils2.animateHeight(totalLayout, false, totalHeight);
                totalText.setText(getString(R.string.report_show_total));
                totalIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), 2131230825));
            } else {
                app.ui.ViewUtils2.animateHeight(totalLayout, true, totalHeight);
                totalText.setText(getString(R.string.report_hide_total));
                totalIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), 2131230829));
            }
            totalShown ^= true;
        }
    }

    @Override
    public void onClick(View view) {
        // Header clicks only sort when no sort is running. Each one sets loadState to 1, records
        // the header id, resets every sort arrow and then sorts. Other registered views, such as
        // the script layout, reach the default case and do nothing.
        if (loadState == 0) {
            switch (view.getId()) {
                case R.id.txtExchProdType:
                    loadState = 1;
                    sortHeaderId = 0;
                    refreshSortIcons();
                    applySortOrder(R.id.txtExchProdType, exchProdTypeView);
                    break;
                case R.id.txtNetPosition:
                    loadState = 1;
                    sortHeaderId = 1;
                    refreshSortIcons();
                    applySortOrder(R.id.txtNetPosition, netPositionView);
                    break;
                case R.id.txtMtmPl:
                    loadState = 1;
                    sortHeaderId = 3;
                    refreshSortIcons();
                    applySortOrder(R.id.txtMtmPl, mtmPlView);
                    break;
                case R.id.txtBpl:
                    loadState = 1;
                    sortHeaderId = 4;
                    refreshSortIcons();
                    applySortOrder(R.id.txtBpl, bplView);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The direction flips only on a plain header click, when there is no pending reload and no
     * dialog choice. For example, sortOrder 1 becomes 0 with an up arrow, and the next click goes
     * back to 1 with a down arrow. A replay after a reload, or a dialog choice, keeps the current
     * order and just draws its arrow.
     */
    private void applySortOrder(int id, TextView sortView) {
        Drawable arrowUp = ResourcesCompat.getDrawable(getResources(),AppConfig.getInstance().getSortIcon((byte) 1),null);
        Drawable arrowDown = ResourcesCompat.getDrawable(getResources(),AppConfig.getInstance().getSortIcon((byte) 2),null);
        if (netPositions != null && netPositions.size() > 0) {
            ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(R.drawable.background_filter_selector_orange);
            if (sortOrder == 1) {
                if (needsRefresh == 0 && !isFilterActive) {
                    sortOrder = 0;
                    sortView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
                } else {
                    sortView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                }
            } else {
                if (needsRefresh == 0 && !isFilterActive) {
                    sortOrder = 1;
                    sortView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                } else {
                    sortView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
                }
            }
            // Sorts netPositions in place by the given header id and direction.
            NetPositionSorter.sort(netPositions, id, sortOrder);
        }
        // Keys and rows are rebuilt even when the list is empty, and the header and order are
        // always saved under "eqPos", order first, which is the layout loadSortPrefs reads back.
        buildScripKeys(netPositions);
        refreshList();

        SharedPrefs.getInstance(getActivity()).saveByteFlags("eqPos", sortOrder, sortHeaderId);
        // Clearing these three flags means the next header click toggles normally and that polling
        // and clicks are allowed again.
        needsRefresh = 0;
        isFilterActive = false;
        loadState = 0;
    }

    /**
     * Puts the neutral arrow on the product header and on any visible sortable data header,
     * positions 1, 3 and 4, before the active header draws its own arrow. It does nothing while
     * detached.
     */
    private void refreshSortIcons() {
        if (getContext() == null)
            return;
        Drawable arrowUp = ResourcesCompat.getDrawable(getResources(), AppConfig.getInstance().getSortIcon((byte) 0),null);
        exchProdTypeView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
        for (int i = 1; i < headerModels.size(); i++) {
            if (headerModels.get(i).selected) {
                switch (headerModels.get(i).position) {
                    case 1: {
                        netPositionView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
                        break;
                    }
                    case 3: {
                        mtmPlView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
                        break;
                    }
                    case 4: {
                        bplView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Counts every selected column, index 0 included, which is what gives the 2 and 3 thresholds
     * in layoutHeaderViews their meaning.
     */
    private void countSelected() {
        visibleColumnCount = 0;
        if (headerModels != null && headerModels.size() > 0) {
            for (MarketWatchHeaderModel model : headerModels) {
                if (model.selected)
                    visibleColumnCount++;
            }
        }
    }

    private void showInfoDialog() {
        try {
            // Shown when square-off finds no eligible rows, replacing any dialog under the
            // "Dialog" tag.
            DialogFragment dialogFragment = new SquareToastDialog();
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment prev = manager.findFragmentByTag("Dialog");
            if (prev != null)
                transaction.remove(prev);
            dialogFragment.show(transaction, "Dialog");
            FeedbackUiState.getInstance().setFragment(dialogFragment);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Removes any pending tick and clears finished, so polling stays idle until resumeRefresh sets
     * the flag true again.
     */
    private void cancelPollRunnable() {
        if (handler != null && pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
        }
        FeedFetchTask.finished = false;
    }



    /**
     * Builds a normal order at dayMtm for the row's product, with "BIGTRADE+" also switching to a
     * bracket order. A quantity of zero or more gives a BUY of that exact quantity, while a
     * negative one gives a SELL of its absolute value; for example, -15 becomes SELL 15.
     */
    final void openOrderForPosition(EquityNetPositionReportModel model, long quantity) {
        OrderDetail detail = new OrderDetail(model.instrument, OrderType.Normal, OrderAction.NEW, OrderSide.SELL, ProductType.NORMAL, Validity.GFD, OrderStatus.NewOrder);
        detail.orderSubState = detail.orderState = OrderStatus.None;
        detail.averagePrice = model.dayMtm;
        detail.filledQuantity = Math.abs(quantity);
        if (model.symbol.equalsIgnoreCase("BIGTRADE")) {
            detail.validity = ProductType.BIGTRADE;
        } else if (model.symbol.equalsIgnoreCase("BIGTRADE+")) {
            detail.validity = ProductType.BIGTRADEPLUS;
            detail.orderSide = OrderType.Bracket;
        } else if (model.symbol.equalsIgnoreCase("EMF") || model.symbol.equalsIgnoreCase("MTF")) {
            detail.validity = ProductType.EMF;
        }
        if (quantity >= 0)
            detail.orderType = OrderSide.BUY;
        if (quantity >= 0)
            detail.filledQuantity = quantity;
        if (quantity < 0)
            detail.orderType = OrderSide.SELL;
        if (AppConfig.getInstance().isAccountActive()) {
            Intent intent = new Intent(getActivity(), OrderMainActivity.class);
            intent.putExtra("OrderDetail", detail);
            intent.putExtra("isShowAllExchTab", true);
            startActivity(intent);
        } else {
            if (getActivity() != null)
                app.dialogs.DialogBoxes.showOpenAccountDialog(getActivity());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    @Override
    public void onSortSelected(int column, int dataType, boolean isProgramSort) {
        // The column is recorded in both branches.
        sortHeaderId = (byte) column;
        // A program sort goes back to the default order 1 and neutral arrows without sorting the
        // list now.
        if (isProgramSort) {
            isFilterActive = false;
            sortOrder = 1;
            refreshSortIcons();
            ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(R.drawable.forward_btn_bg);
        } else {
            // A user choice takes dataType as the direction and sets isFilterActive, so
            // applySortOrder applies that direction instead of flipping it. Columns other than 0,
            // 1, 3 and 4 are recorded but not sorted.
            isFilterActive = true;
            sortOrder = (byte) dataType;
            ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(R.drawable.background_filter_selector_orange);
            switch (column) {
                case 0: {
                    loadState = 1;
                    sortHeaderId = 0;
                    refreshSortIcons();
                    applySortOrder(R.id.txtExchProdType, exchProdTypeView);
                    break;
                }
                case 1: {
                    loadState = 1;
                    sortHeaderId = 1;
                    refreshSortIcons();
                    applySortOrder(R.id.txtNetPosition, netPositionView);
                    break;
                }
                case 3: {
                    loadState = 1;
                    sortHeaderId = 3;
                    refreshSortIcons();
                    applySortOrder(R.id.txtMtmPl, mtmPlView);
                    break;
                }
                case 4: {
                    loadState = 1;
                    sortHeaderId = 4;
                    refreshSortIcons();
                    applySortOrder(R.id.txtBpl, bplView);
                    break;
                }
            }
        }
        // The parent's overlay is cleared whichever branch ran.
        onCancelSort();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        try {
            ThemeManager.applyTheme(getActivity());
            rootView = inflater.inflate(R.layout.frgament_equity_net_position_report,
                    container, false);
            // The lists start empty before bindViews, because setSqOffVisible and the adapters
            // read them, and before fetchPositions, whose results replace them in onList.
            allPositions = new ArrayList<>(0);
            netPositions = new ArrayList<>(0);
            bindViews(rootView);
            // Colours are taken from the theme once here; all MTM and booked P/L colouring uses
            // these three values.
            textColor = AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.appTextStyle);
            positiveColor = AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.feedGreenStyle);
            negativeColor = ContextCompat.getColor(getActivity(), R.color.red);
            fetchPositions(true);
            registerRefreshReceiver();
        } catch (InflateException ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("onCreateView", "Error", ex, "EquityNetPositionReportFragment");
        }
        isClosingSelection = false;
        // The handler that runs the poll is created here, but polling itself only starts when
        // resumeRefresh runs the first tick.
        handler = new Handler();
        columnListView = (ListView) rootView.findViewById(R.id.moversColumn);
        dataListView = (ListView) rootView.findViewById(R.id.moversData);
        headerScroll = (SyncHorizontalScrollView) rootView.findViewById(R.id.HHeaderScroller);
        contentScroll = (SyncHorizontalScrollView) rootView.findViewById(R.id.HContenetScroller);
        totalScroll = (SyncHorizontalScrollView) rootView.findViewById(R.id.totalScroll);
        totalScroll.setOnScrollHorizontalView(this);
        headerScroll.setOnScrollHorizontalView(this);
        contentScroll.setOnScrollHorizontalView(this);
        // Both lists use modal multi-choice with this fragment as the listener, so a long-press on
        // either one opens watchlist selection.
        columnListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        columnListView.setMultiChoiceModeListener(this);
        dataListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        dataListView.setMultiChoiceModeListener(this);
        columnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // In square-off mode, tapping an open row toggles its checkbox through the
                // name-column adapter; otherwise the tap opens the position menu.
                if (AppConfig.squareOffEnabled) {
                    if (!netPositions.get(position).isClosedPos) {
                        if (scriptNameAdapter != null)
                            scriptNameAdapter.toggleItem(position);
                    }
                } else {
                    showPositionMenu(netPositions.get(position));
                }
            }
        });
        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AppConfig.squareOffEnabled) {
                    if (!netPositions.get(position).isClosedPos) {
                        if (scriptNameAdapter != null)
                            scriptNameAdapter.toggleItem(position);
                    }
                } else {
                    showPositionMenu(netPositions.get(position));
                }
            }
        });
        // Both list views mirror each other's touches so the name column scrolls with the data
        columnListView.setOnTouchListener(new SwipeListener(getActivity()) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first list to see an event becomes the source, and its events are forwarded
                // to the other list. Forwarding re-enters the other list's listener, which sees a
                // different view and clears touchSourceView, so each event picks its source
                // afresh. touchedView keeps track of the list the finger is really on, and
                // onScroll only mirrors scrolling from that list.
                if (touchSourceView == null) {
                    touchSourceView = v;
                    touchedView = v;
                }
                if (v == touchSourceView) {
                    dataListView.dispatchTouchEvent(event);
                    if ((event.getAction() == MotionEvent.ACTION_UP) ||
                            (event.getAction() == MotionEvent.ACTION_MOVE)) {
                        touchedView = v;
                        touchSourceView = null;
                    }
                } else {
                    touchSourceView = null;
                }
                // Returning false lets the list still handle the event itself.
                return false;
            }
        });
        dataListView.setOnTouchListener(new SwipeListener(getActivity()) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchSourceView == null) {
                    touchSourceView = v;
                    touchedView = v;
                }
                if (v == touchSourceView) {
                    columnListView.dispatchTouchEvent(event);
                    if ((event.getAction() == MotionEvent.ACTION_UP) ||
                            (event.getAction() == MotionEvent.ACTION_MOVE)) {
                        touchedView = v;
                        touchSourceView = null;
                    }
                } else {
                    touchSourceView = null;
                }
                return false;
            }
        });
        dataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scrolling pauses polling and hides the floating menu button; going idle restarts
                // polling and brings the button back.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                    resumeRefresh();
                    fabMenu.showMenuButton(true);
                } else {
                    isScrolling = true;
                    fabMenu.hideMenuButton(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the list being dragged drives the other. It is aligned to the same first
                // item and pixel offset, and outside selection mode the pull-to-refresh state is
                // updated from this list's position.
                if (view == touchedView && view.getChildAt(0) != null) {
                    if (!inActionMode)
                        ViewUtils2.updateSwipeRefresh(view, pullRefresh);
                    if (columnListView != null) {
                        columnListView.setSelectionFromTop(firstVisibleItem, view.getChildAt(0).getTop());
                    }
                }
            }
        });
        columnListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                    resumeRefresh();
                } else {
                    isScrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view == touchedView && view.getChildAt(0) != null) {
                    if (!inActionMode)
                        ViewUtils2.updateSwipeRefresh(view, pullRefresh);
                    if (dataListView != null) {
                        dataListView.setSelectionFromTop(firstVisibleItem, view.getChildAt(0).getTop());
                    }
                }
            }
        });
        // Records one analytics event each time the view is created.
        FirebaseTracker.getInstance(getActivity()).logEventWithParams("equity_net_position_turnover", null);

        return rootView;
    }

    private void bindViews(View rootView) {
        listViewLayout = (LinearLayout) rootView.findViewById(R.id.llListView);
        totalLayout = (LinearLayout) rootView.findViewById(R.id.llTotalView);
        totalIcon = (ImageView) rootView.findViewById(R.id.iv_show_total);
        totalText = (TextView) rootView.findViewById(R.id.tv_total);
        totalContainer = (RelativeLayout) rootView.findViewById(R.id.rl_show_hide_total);
        // Kept as a field so that the same listener can be attached again once the total height
        // has been measured.
        totalClickListener = view -> onTotalClick(view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvCardView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        dataListView = (ListView) rootView.findViewById(R.id.moversData);
        columnListView = (ListView) rootView.findViewById(R.id.moversColumn);
        View scriptLayout = (LinearLayout) rootView.findViewById(R.id.layoutScript);
        cardNoRecordLayout = (ScrollView) rootView.findViewById(R.id.noRecordFoundCardViewLayout);
        // Both empty layouts get a button that opens the last visited market watch and the
        // net-position image.
        ScrollView listNoRecord = listNoRecordLayout = (ScrollView) rootView.findViewById(R.id.noRecordFoundListViewLayout);
        try {
            ((TextView) listNoRecord.findViewById(R.id.btnMarketWatch)).setOnClickListener(view -> onMarketWatchClick(view));
            ((TextView) cardNoRecordLayout.findViewById(R.id.btnMarketWatch)).setOnClickListener(view -> onCardMarketWatchClick(view));
            ((ImageView) listNoRecordLayout.findViewById(R.id.imageview)).setBackgroundResource(R.drawable.net_position_icon);
            ((ImageView) cardNoRecordLayout.findViewById(R.id.imageview)).setBackgroundResource(R.drawable.net_position_icon);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        netPositionView = (TextView) rootView.findViewById(R.id.txtNetPosition);
        mtmPlView = (TextView) rootView.findViewById(R.id.txtMtmPl);
        bplView = (TextView) rootView.findViewById(R.id.txtBpl);
        exchProdTypeView = (TextView) rootView.findViewById(R.id.txtExchProdType);
        buySellTotalView = (TextView) rootView.findViewById(R.id.txtBuySellValueTotal);
        mtmPlTotalView = (TextView) rootView.findViewById(R.id.txtMtmPlTotal);
        bplTotalLabel = (TextView) rootView.findViewById(R.id.txtBplTotal);
        mtmTotalView = (TextView) rootView.findViewById(R.id.tvTotalMtmPl);
        bplTotalView = (TextView) rootView.findViewById(R.id.tvTotalBpl);
        buyValueTotalView = (TextView) rootView.findViewById(R.id.tvTotalBuyValue);
        sellValueTotalView = (TextView) rootView.findViewById(R.id.tvTotalSellValue);

        mainHeaderLayout = (LinearLayout) rootView.findViewById(R.id.mainHeaderLayout);
        headerNetPositionLayout = (LinearLayout) rootView.findViewById(R.id.llHeaderNetPosition);
        headerAvgRateLayout = (LinearLayout) rootView.findViewById(R.id.llHeaderAvgRate);
        headerMtmPlLayout = (LinearLayout) rootView.findViewById(R.id.llHeaderMtmPl);
        headerBplLayout = (LinearLayout) rootView.findViewById(R.id.llHeaderBpl);
        headerBuyQtyLayout = (LinearLayout) rootView.findViewById(R.id.llHeaderBuyQty);
        headerAvgBuyRateLayout = (LinearLayout) rootView.findViewById(R.id.llHeaderAvgBuyRt);
        headerBuyValueLayout = (LinearLayout) rootView.findViewById(R.id.llHeaderBuyValue);
        headerBktQtyLayout = (LinearLayout) rootView.findViewById(R.id.llHeaderBktQty);

        mainFooterLayout = (LinearLayout) rootView.findViewById(R.id.mainFooterLayout);
        footerNetPositionLayout = (LinearLayout) rootView.findViewById(R.id.llFooterNetPosition);
        footerAvgRateLayout = (LinearLayout) rootView.findViewById(R.id.llFooterAvgRate);
        footerMtmPlLayout = (LinearLayout) rootView.findViewById(R.id.llFooterMtmPl);
        footerBplLayout = (LinearLayout) rootView.findViewById(R.id.llFooterBpl);
        footerBuyQtyLayout = (LinearLayout) rootView.findViewById(R.id.llFooterBuyQty);
        footerAvgBuyRateLayout = (LinearLayout) rootView.findViewById(R.id.llFooterAvgBuyRt);
        footerBuyValueLayout = (LinearLayout) rootView.findViewById(R.id.llFooterBuyValue);
        footerBktQtyLayout = (LinearLayout) rootView.findViewById(R.id.llFooterBktQty);

        footerLayout = (RelativeLayout) rootView.findViewById(R.id.rlfooter);
        listViewContainer = (RelativeLayout) rootView.findViewById(R.id.rlListView);
        // setupFab loads headerModels, which refreshSortIcons further down needs, so it must run
        // first.
        setupFab(rootView);
        (selectAllCheck = (CheckBox) rootView.findViewById(R.id.headerSqAllCB)).setOnClickListener(view -> onSelectAllClick(view));
        (sqOffAllButton = (TextView) rootView.findViewById(R.id.tvSqofAllBtn)).setOnClickListener(view -> onSqOffAllClick(view));
        // Square-off controls stay hidden unless the mode is already switched on globally.
        if (!AppConfig.squareOffEnabled) {
            setSqOffVisible(false);
        }

        exchProdTypeView.setOnClickListener(this);
        scriptLayout.setOnClickListener(this);
        netPositionView.setOnClickListener(this);
        mtmPlView.setOnClickListener(this);
        bplView.setOnClickListener(this);

        (pullRefresh = (CustomSwipeRefresh) rootView.findViewById(R.id.pull_to_refresh_layout))
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                stopRefreshing();
                // The session is checked first, with two-factor authentication if needed. On
                // success any square-off mode is ended so that the reload shows the full list, and
                // needsRefresh makes the reload re-apply the saved sort.
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        needsRefresh = 1;
                        if (sqOffMode != null) {
                            sqOffMode.finish();
                        }
                        fetchPositions(true);
                    }

                    @Override
                    public void onFailure() {}
                });
            }
        });
        (pullRefreshCard = (CustomSwipeRefresh) rootView.findViewById(R.id.pullToRefreshCardView))
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                stopRefreshing();
                needsRefresh = 1;
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        if (sqOffMode != null) {
                            sqOffMode.finish();
                        }
                        fetchPositions(true);
                    }

                    @Override
                    public void onFailure() {}
                });
            }
        });
        refreshSortIcons();
        // The start-up view type decides which container is visible and whether the floating menu
        // shows.
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            pullRefreshCard.setVisibility(View.VISIBLE);
            listViewLayout.setVisibility(View.GONE);
            fabMenu.setVisibility(View.GONE);
        } else {
            pullRefreshCard.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.VISIBLE);
            fabMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The floating menu holds a single mini button that opens column settings with the current
     * headerModels. Opening and closing recolour the menu and update the app-wide fabMenuOpen
     * flag.
     */
    private void setupFab(View view) {
        (fabMenu = (FloatingActionMenu) view.findViewById(R.id.fab)).setIconAnimated(false);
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
        fabMenu.setOnTouchListener((view1, event) -> onFabTouch(view1, event));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FloatingActionButton button = new FloatingActionButton(getActivity());
        button.setLayoutParams(params);
        button.setLabelText(getActivity().getString(R.string.columnsettings));
        button.setImageResource(2131230951);
        button.setButtonSize(FloatingActionButton.SIZE_MINI);
        button.setColorNormal(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.orange5));
        button.setAlpha(0.8f);
        fabMenu.addMenuButton(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabMenu.close(true);
                MyApplication.getInstance().fabMenuOpen = false;
                Intent intent = new Intent(getActivity(), ReportColumnSettingActivity.class);
                intent.putExtra("title", "EQUITY NET POSITION");
                intent.putExtra("isColumnHide", true);
                intent.putExtra("columnList", headerModels);
                startActivity(intent);
            }
        });
        new ReportColumnSettingActivity().setListener(new MarketWatchUpdateListener() {
            @Override
            public void onListUpdated(ArrayList<MarketWatchHeaderModel> list, boolean changed, boolean reset) {
                // Column changes made on the settings screen come back here and are applied
                // through saveHeaderModels.
                saveHeaderModels(list);
            }
        });
        ArrayList<MarketWatchHeaderModel> savedHeaders = SharedPrefs.getInstance(getContext()).getHeaderList("EquityNetPositionHeader");
        headerModels = savedHeaders;
        // A saved, non-empty column list means rows must rearrange their cells to it.
        if (savedHeaders != null && savedHeaders.size() != 0) {
            headerSaved = true;
        } else {
            // First launch: build default columns from resources
            List<String> columnNames = Arrays.asList(getActivity().getResources().getStringArray(R.array.columnEQNetPosition));
            ArrayList<MarketWatchHeaderModel> defaults = new ArrayList<>();
            // Default columns take their position from their index, and every one gets
            // setSelectedFlag(true). Only indexes 0, 1, 3 and 4 are marked selected, so with the
            // defaults visibleColumnCount is 4 and fixed column widths are used. The defaults are
            // saved, and headerSaved stays false so rows keep the layout they were inflated with.
            for (int i = 0; i < columnNames.size(); i++) {
                MarketWatchHeaderModel model = new MarketWatchHeaderModel();
                model.setLabel(columnNames.get(i));
                model.setPosition(i);
                model.setSelectedFlag(true);
                if (i != 2 && i < 5) {
                    model.setSelected(true);
                }
                defaults.add(model);
            }
            headerModels = defaults;
            headerSaved = false;
            SharedPrefs.getInstance(getContext()).saveHeaderList("EquityNetPositionHeader", headerModels);
        }
        countSelected();
        layoutHeaderViews();
    }

    private boolean onFabTouch(View view, MotionEvent event) {
        // While the menu is open, a touch closes it and is consumed; otherwise the touch passes
        // through.
        if (fabMenu.isOpened()) {
            fabMenu.close(true);
            MyApplication.getInstance().fabMenuOpen = false;
            return true;
        }
        return false;
    }

    private void onMarketWatchClick(View view) {
        try {
            // The stored value is split on ":" into a name and an index, with the index parsed as
            // an int. A missing part or a non-numeric index throws, and the exception is logged,
            // so nothing opens.
            String[] parts = SharedPrefsGeneric.getInstance(getActivity()).getLastVisited("lastVisitedMW", true).split(":");
            ReportMainFragment.sendReportSelection(Integer.parseInt(parts[1]), parts[0]);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void onCardMarketWatchClick(View view) {
        try {
            String[] parts = SharedPrefsGeneric.getInstance(getActivity()).getLastVisited("lastVisitedMW", true).split(":");
            ReportMainFragment.sendReportSelection(Integer.parseInt(parts[1]), parts[0]);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void onSelectAllClick(View view) {
        // Every row that is not closed takes the select-all box's state, and the count becomes
        // totalCount or 0, matching the rule that toggleItem keeps.
        for (EquityNetPositionReportModel report : netPositions) {
            if (!report.isClosedPos) {
                report.isOpenPos = ((CheckBox) view).isChecked();
            }
        }
        selectedCount = ((CheckBox) view).isChecked() ? totalCount : 0;
        updateSqOffText();
        refreshList();
    }

    private void onSqOffAllClick(View view) {
        // With nothing selected, the user is asked to choose positions first.
        if (selectedCount == 0) {
            Toast.makeText(getActivity(), getString(R.string.select_sqoff_position), Toast.LENGTH_LONG).show();
        } else {
            checkAndSquareOffAll();
        }
    }

    private void showPositionMenu(EquityNetPositionReportModel report) {
        IScrip scrip = report.instrument;
        // The menu only opens outside selection mode, and only for rows that have an instrument.
        if (scrip != null && !inActionMode) {
            String scripName = scrip.getSymbol();
            ArrayList<StreamSettings> options = new ArrayList<>();
            long netQty = report.netQty;
            long bktQty = report.dayQty;
            String product = report.symbol;
            TradeDialogs dialogs = new TradeDialogs(getActivity());
            // Open positions get extra entries. "BIGTRADE+" gets its own square-off entry and
            // turns the dialog's built-in square-off off, while other products keep the built-in
            // one. "INVESTMENT" and "BIGTRADE" add a trailing square-off entry, and "BIGTRADE" one
            // more entry. A row with netQty 0 only gets "Add to Position".
            if (netQty != 0) {
                if (report.symbol.equalsIgnoreCase("BIGTRADE+")) {
                    StreamSettings option = new StreamSettings();
                    option.setLabel(getResources().getString(R.string.squareoff));
                    option.setStartIndex(2131231510);
                    options.add(option);
                    dialogs.setShowSquareOff(false);
                } else {
                    dialogs.setShowSquareOff(true);
                }
                if (report.symbol.equalsIgnoreCase("INVESTMENT") || report.symbol.equalsIgnoreCase("BIGTRADE")) {
                    StreamSettings option = new StreamSettings();
                    option.setLabel("Trailing SquareOff");
                    option.setStartIndex(2131231532);
                    options.add(option);
                }
            }
            if (netQty != 0 && report.symbol.equalsIgnoreCase("BIGTRADE")) {
                StreamSettings option = new StreamSettings();
                option.setLabel("BigTrade to Invest");
                option.setStartIndex(2131231193);
                options.add(option);
            }
            StreamSettings option = new StreamSettings();
            option.setStartIndex(2131230810);
            option.setLabel("Add to Position");
            options.add(option);
            AppHelper2.isMenuShown = true;
            dialogs.showTradeActionList(options, scripName, scrip, (byte) -1, (byte) -2, true, false);
            // The chosen menu entry is handled by NetPositionMenuListener, which receives this
            // fragment, the row, the scrip, dayQty, netQty and the product string.
            dialogs.setItemSelectListener(new NetPositionMenuListener(this, report, scrip, scripName, bktQty, netQty, product));
        } else if (scrip == null) {
            showNotTradableAlert();
        }
    }

    @Override
    public void onScrolled(SyncHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Whichever scroller moved drives the other two, so the header, the rows and the totals
        // stay at one x offset.
        if (contentScroll == scrollView) {
            headerScroll.scrollTo(x, y);
            totalScroll.scrollTo(x, y);
        } else if (headerScroll == scrollView) {
            contentScroll.scrollTo(x, y);
            totalScroll.scrollTo(x, y);
        } else if (totalScroll == scrollView) {
            contentScroll.scrollTo(x, y);
            headerScroll.scrollTo(x, y);
        }
    }

    private void resumeRefresh() {
        // Cancels any pending tick, allows a new request only when the activity's frame_container
        // holds ReportTabsFragment (compared by simple class name), then runs a tick at once,
        // which reschedules itself.
        cancelPollRunnable();
        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (currentFragment.getClass().getSimpleName().equals(ReportTabsFragment.class.getSimpleName()))
            FeedFetchTask.finished = true;
        if (pollRunnable != null)
            pollRunnable.run();
    }

    private void loadSortPrefs() {
        // Reads back order in byte 0 and header id in byte 1, as applySortOrder saved them. When
        // saved values exist, needsRefresh is set so refreshView replays that sort instead of
        // toggling it.
        byte[] sort = SharedPrefs.getInstance(getActivity()).getByteFlags("eqPos");
        if (sort != null) {
            needsRefresh = 1;
            sortOrder = sort[0];
            sortHeaderId = sort[1];
        }
    }

    private static void hideProgress() {
        AppHelper2.getInstance().hideProgress();
    }

    private void hideProgressOnUiThread() {
        if (getActivity() != null) {
            // The progress dialog is hidden on the UI thread because the caller is a posted
            // callback.
            getActivity().runOnUiThread(() -> hideProgress());
        }
    }

    private void stopRefreshing() {
        try {
            if (pullRefresh != null && pullRefresh.isRefreshing())
                pullRefresh.setRefreshing(false);
            if (pullRefreshCard != null && pullRefreshCard.isRefreshing())
                pullRefreshCard.setRefreshing(false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void onOrderDialogDismiss(DialogInterface dialog) {
        // Once the order confirmation closes, the re-sync dialog opens.
        showReSyncDialog();
    }

    private void onConfirmSqOff(Dialog dialog) {
        // Turns square-off off globally and tells the parent that the report's selection state has
        // ended.
        AppConfig.squareOffEnabled = false;
        if (getParentFragment() instanceof ReportMainFragment) {
            ((ReportMainFragment) getParentFragment()).onSelectedChanged(false);
        }
    }

    private void onReSyncDismiss(DialogInterface dialog) {
        // Reloads with the saved sort and ends any square-off mode first, so the reload shows the
        // full list.
        needsRefresh = 1;
        if (sqOffMode != null) {
            sqOffMode.finish();
        }
        fetchPositions(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // inActionMode is cleared before the mode is finished, and polling stops while the
        // fragment is not in the foreground.
        inActionMode = false;
        if (selectionMode != null) {
            selectionMode.finish();
        }
        if (listener != null) {
            listener.onSelectedChanged(false);
        }
        cancelPollRunnable();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration made in onCreateView.
        unregisterRefreshReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            inActionMode = false;
            if (listener != null) {
                listener.onSelectedChanged(false);
            }
            if (selectionMode != null) {
                selectionMode.finish();
            }
            if (sqOffMode != null) {
                // isClosingSelection makes the square-off mode's destroy callback skip rebuilding
                // a view that is being torn down.
                isClosingSelection = true;
                sqOffMode.finish();
            }
            cancelPollRunnable();
            // Setting the runnable to null ends the poll's self-rescheduling, and also stops
            // resumeRefresh from running it.
            pollRunnable = null;
            FeedFetchTask.finished = false;
            // The global action-mode flag set on entering square-off mode is cleared here.
            AppConfig.actionModeActive = false;
            if (getActivity() != null) {
                // Removes the listener added in onViewCreated; the refresh receiver registered in
                // onCreateView is unregistered in onDestroyView.
                getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
                ((MainActivity) getActivity()).setDrawerLocked(false);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling resumes only when this fragment's "timeAdded" argument equals the one in the
        // nested innerReportFragment slot, the same test that onBackStackChanged uses.
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        Fragment baseFragment = supportFragmentManager.findFragmentById(R.id.frame_container);
        if (baseFragment != null) {
            Fragment tabsFragment = baseFragment.getChildFragmentManager().findFragmentById(R.id.reportFrame);
            if (tabsFragment != null) {
                Fragment innerFragment = tabsFragment.getChildFragmentManager().findFragmentById(R.id.innerReportFragment);
                if (innerFragment != null) {
                    if (innerFragment.getArguments() != null && innerFragment.getArguments().containsKey("timeAdded")) {
                        if (getArguments() != null && getArguments().containsKey("timeAdded")) {
                            long myTime = getArguments().getLong("timeAdded");
                            long otherTime = innerFragment.getArguments().getLong("timeAdded");
                            if (myTime == otherTime) {
                                resumeRefresh();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The total strip's height is read one second after the view is created, once layout has
        // had time to finish.
        view.postDelayed(() -> initTotalHeight(), 1000);

        if (getActivity() != null) {
            // The listener is removed before it is added, so a view that is created again never
            // registers it twice.
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
            getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        }
    }

    @Override
    public void onFailure() {
        // A failed request hides progress and shows a generic retry toast, but only while an
        // activity is present.
        if (getActivity() != null) {
            AppHelper2.getInstance().hideProgress();
            Toast.makeText(getActivity(), "Oops, something went wrong!\nTry again", Toast.LENGTH_SHORT).show();
        }
    }
}
