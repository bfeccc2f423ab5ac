/*
 * Shows a depository holdings report either as a two-pane list (a fixed scrip-name column beside a
 * horizontally scrolling grid with a totals footer) or as a card list, and keeps its prices live.
 * onCreateView builds the views and starts the report and holding fetches; ReportTask answers
 * through onList or onResult, and onList stores reportModels, builds scripKeys and refreshes the
 * adapters. pollRunnable then asks FeedFetchTask for prices about once a second, gated by the
 * static FeedFetchTask.finished flag, and onFeedLoaded merges the prices, recomputes totals and
 * re-sorts when needed. Header taps, the sort screen and saved byte flags all lead to
 * applySortToggle, while headerModels decides which columns the header, footer and rows show. Long
 * presses start an action mode whose selection lives in selectedKeys.
 */
package app.reports;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.Global.widget.FontTextView;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewReports.Controller.ReportColumnSettingActivity;
import com.zenmera.androidsharemobile.NewReports.Model.EquityDpsrReportModel;
import com.zenmera.androidsharemobile.NewReports.Model.InvestTigerHoldingModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.codec.SwipeListener;
import app.callbacks.ActionListener;
import app.callbacks.ToggleListener;
import app.feed.MarketWatchUpdateListener;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.feed2.FeedFetchTask;
import app.feed2.ReportTask;
import app.listview.insertanim.InsertableBaseAdapter;
import app.model.OrderRecord;
import app.order2.OrderAction;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.ProductType;
import app.order2.Validity;
import app.process.OrderModelUpdater;
import app.service.AppHelper2;
import app.sort.ListSorter;
import app.sort.SortListener;
import app.trading.OrderTicket;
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
import cydelix.ViewType;
import settings.StreamSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own listener for most wiring: it is the scroll listener of all three
 * horizontal scrollers, the click listener of the sortable header labels, the report and feed
 * callback, the modal multi-choice listener of both list views and the sort screen's listener. The
 * ActionListener methods (sort, view type, dropdown and the two empty ones) are entry points for
 * whoever holds this fragment.
 */
public class EquityDpsrReportFragment extends Fragment implements SyncHorizontalScrollView.OnScrollHorizontalListener, View.OnClickListener, ReportTask.ReportCallback<EquityDpsrReportModel>, AbsListView.MultiChoiceModeListener, FeedFetchTask.FeedListener, ActionListener, SortListener {
    private CustomTextView messageText;
    /**
     * Sort direction, saved with sortColumn under the "eqDpsr" key. A plain header tap in
     * applySortToggle flips it between 1 and 0, and the reset path in onSortSelected sets it to 2.
     */
    private byte sortOrder = (byte) 1;
    private SyncHorizontalScrollView headerScroller;
    private SyncHorizontalScrollView contentScroller;
    private SyncHorizontalScrollView totalScroller;
    private ListView columnListView;
    private ListView dataListView;
    private ScrollView noRecordListLayout;
    /**
     * Set in onCreateActionMode and cleared by onDestroyActionMode, onPause and onDestroy. While
     * it is true, row taps toggle selection instead of opening trade actions, the poll tick skips
     * requests and pull refresh stays off.
     */
    private ActionMode actionMode = null;
    private boolean actionModeActive;
    private TextView scriptText;
    private TextView dpQtyText;
    private TextView profitText;
    private TextView changeText;
    private TextView bseLtpText;
    private TextView avlQtyEmfText;
    private TextView unpaidQtyText;
    private TextView todaysProfitLossText;
    private TextView emfSrText;
    private TextView emfCollQtyValueText;
    private TextView emfRateText;
    private TextView profitTotalText;
    private TextView todaysProfitTotalText;
    private TextView holdValueTotalText;
    private TextView mktValueTotalText;
    private TextView dpMarginValueTotalText;
    private TextView collinValueTotalText;
    private TextView emfMarginValueTotalText;
    private FloatingActionMenu fabMenu;
    private ImageView fabInfoIcon;
    private CustomSwipeRefresh refreshLayout, cardRefreshLayout;
    /**
     * Sort code of the active column, or -1 until one is chosen or restored. The codes follow
     * onClick and performSortClick, so for the later columns they differ from header positions:
     * header position 11 (unpaid) is sort code 10, and positions 12 to 14 are codes 11 to 13.
     */
    private byte sortColumn = -1;
    /**
     * Set by onSortSelected so that the next applySortToggle applies the order chosen on the sort
     * screen instead of flipping it. applySortToggle clears it again.
     */
    private boolean headerSelected;
    private ToggleListener parentCallback;
    /**
     * Rows shared by all three adapters. Positions in both list views and in the card list index
     * straight into this list. onList replaces it wholesale, and feed merges update it in place.
     */
    private ArrayList<EquityDpsrReportModel> reportModels;
    /**
     * Both list adapters are created lazily by notifyListAdapters. applyHeaders sets them to null
     * to force freshly inflated rows.
     */
    private ScriptNameAdapter columnAdapter = null;
    private InsertableBaseAdapter listAdapter = null;
    /**
     * True while either list view is not idle. The poll tick makes no request during a scroll.
     */
    private boolean scrolling;
    /**
     * Marks a data reload: a pull refresh, a broadcast, or a saved sort state found by onList. The
     * next sort then keeps the saved order instead of flipping it, and onFeedOrders re-sorts the
     * price columns. applySortToggle clears it.
     */
    private boolean refreshRequested;
    /**
     * Created in onCreateView, so it posts to the main thread. It carries every poll tick.
     */
    private Handler handler;
    /**
     * Comma-joined unique feed keys built by buildScripKeys. An empty string keeps pollRunnable
     * from sending any request.
     */
    private String scripKeys = "";
    private LinearLayout dpQtyReceivableLayout;
    private LinearLayout avlQtyEmfLayout;
    private LinearLayout unpaidQtyLayout;
    private LinearLayout listViewLayout;
    private View.OnClickListener showHideTotalListener;
    /**
     * Set just before a header sort starts and cleared at the end of buildScripKeys. While it is
     * set, onClick ignores header taps and the poll tick keeps waiting.
     */
    private boolean clickBusy;
    /**
     * Number of selected entries in headerModels, including entry 0, which the layout loops skip.
     * The values 2 and 3 choose the stretched layouts.
     */
    private int selectedHeaderCount;
    private LinearLayout totalViewLayout;
    private RelativeLayout showHideTotalLayout;
    private LinearLayout totalDpQtyReceivableLayout, totalAvlQtyEmfLayout;
    private LinearLayout totalUnpaidQtyLayout;
    private RelativeLayout listContainer;
    private RelativeLayout footerContainer;
    private ImageView showTotalIcon;
    private TextView totalLabel;
    /**
     * The full height of the card view's totals panel is read once after layout. totalHeight is
     * the expand target of the show/hide animation.
     */
    private boolean totalHeightMeasured;
    private int totalHeight;
    /**
     * Last holding model from fetchInvestTigerHolding, handed to the info sheet. It is null until
     * the first answer arrives.
     */
    private InvestTigerHoldingModel investTigerHolding;
    private RelativeLayout noInvestTigerLayout;
    private LinearLayout investTigerLayout;
    private TextView investTigerHoldValueText;
    private TextView investTigerMarketValueText;
    private ImageView investTigerCancelIcon;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private LinearLayout totalProfitLossLayout;
    private LinearLayout todaysProfitLossLayout;
    private LinearLayout changeLayout;
    private LinearLayout bseLtpLayout;
    private LinearLayout totalTodaysProfitLossLayout;
    private LinearLayout holdPriceLayout;
    private LinearLayout mktPriceLayout;
    private LinearLayout dpMarginQtyLayout;
    private LinearLayout collQtyLayout;
    private LinearLayout emfMarginValueLayout;
    /**
     * touchOwner is the list that saw a touch first and forwards it to its twin, so the twin does
     * not forward it back. activeListView is the list the user last touched, and only its clicks
     * and scroll events are acted on.
     */
    private View touchOwner;
    private View activeListView;
    private LinearLayout totalEmfSrLayout, totalEmfCollQtyValueLayout, totalEmfRateLayout,
            totalChangeLayout, totalBseLtpLayout, totalHoldValueLayout, totalMktValueLayout,
            totalDpMarginQtyLayout, totalCollQtyLayout, totalEmfMarginValueLayout;
    private LinearLayout emfSrLayout, emfCollQtyValueLayout, emfRateLayout;
    /**
     * Set once reportModels has more than 100 rows. The poll tick then uses startLtpRefresh, which
     * passes the keys through setRequest instead of the path. Nothing in this class sets it back
     * to false.
     */
    private boolean largeList;

    private RecyclerView cardRecyclerView;
    private ScrollView noRecordCardLayout;
    private CardAdapter cardAdapter = null;
    private TextView investmentValueText;
    private TextView marketValueText;
    private TextView totalPlValueText;
    private TextView todaysPlValueText;
    private Animation fabShowAnimation, fabHideAnimation;
    /**
     * True when headerModels came from saved or edited settings rather than defaults. Only then do
     * newly inflated list rows rebuild their cells through layoutRowColumns.
     */
    private boolean headerCustomized;

    // polls live prices while the report is visible
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // A tick needs three things: no sort in progress, the previous feed round marked
            // finished, and some keys. It claims the shared flag before requesting, and hands it
            // straight back when the host activity's title is not "Reports" so that later ticks
            // are not held up. A requesting tick reposts after 1000 ms and a waiting tick after
            // 100 ms. A tick skipped for action mode or scrolling leaves the flag false, so the
            // following ticks wait until resumeRefresh or fetchReports sets it again.
            if (!clickBusy && FeedFetchTask.finished && !scripKeys.isEmpty()) {
                FeedFetchTask.finished = false;

                if (getActivity() != null && ((BaseActivity) getActivity()).title.equalsIgnoreCase("Reports")) {
                    if (!actionModeActive && !scrolling) {
                        if (!largeList) {
                            startLtpRequest();
                        } else {
                            startLtpRefresh();
                        }
                    }
                } else {
                    FeedFetchTask.finished = true;
                }

                if (pollRunnable != null)
                    handler.postDelayed(pollRunnable, 1000);
            } else {
                if (pollRunnable != null)
                    handler.postDelayed(pollRunnable, 100);
            }
        }
    };

    /**
     * Restarts polling when the back stack changes and the fragment in innerReportFragment (inside
     * reportFrame, inside frame_container) carries the same "timeAdded" argument as this one,
     * meaning this report is on screen again. A missing fragment or argument skips the restart.
     * Registered in onViewCreated and removed in onDestroyView.
     */
    FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            LogHelper.logError("abc", "onBackStackChanged() - DpsrReport");
            try {
                if (getActivity() != null) {
                    Fragment reportTabStack = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);

                    if (reportTabStack != null) {
                        Fragment reportStack = reportTabStack.getChildFragmentManager().findFragmentById(R.id.reportFrame);

                        if (reportStack != null) {
                            Fragment entityFrag = reportStack.getChildFragmentManager().findFragmentById(R.id.innerReportFragment);

                            if (entityFrag != null && (entityFrag.getArguments() != null) && entityFrag.getArguments().containsKey("timeAdded")
                                    && (getArguments() != null && getArguments().containsKey("timeAdded"))
                                    && (getArguments().getLong("timeAdded") == entityFrag.getArguments().getLong("timeAdded"))) {
                                resumeRefresh();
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
     * Reads the stored promotion JSON and returns a pair of show flag and message. Only the first
     * array element counts: it must have both bannerMessage and isDisplayMessage, and
     * isDisplayMessage must equal Y in any letter case. An empty string, an empty array
     * (getJSONObject(0) throws and is caught) or malformed JSON all return false with an empty
     * message.
     */
    private Pair<Boolean, String> getBannerMessage() {
        String apiResponse = SharedPrefsGeneric.getInstance(getActivity()).getInvestPromo();
        if (apiResponse.isEmpty()) {
            return new Pair<>(Boolean.FALSE, "");
        }

        try {
            JSONArray list = new JSONArray(apiResponse);
            JSONObject model = list.getJSONObject(0);
            if(model.has("bannerMessage") && model.has("isDisplayMessage")){
                if (model.getString("isDisplayMessage").equalsIgnoreCase("Y")) {
                    return new Pair<>(Boolean.TRUE, model.getString("bannerMessage"));
                }else {
                    return new Pair<>(Boolean.FALSE, "");
                }

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return new Pair<>(Boolean.FALSE, "");
    }
    
    /**
     * Loads the order (index 0) and column (index 1) written by applySortToggle and
     * onSortSelected. Finding any saved state also sets refreshRequested, so the next
     * applySortToggle keeps the restored order rather than flipping it.
     */
    private void restoreSortState() {
        byte[] state = SharedPrefs.getInstance(getActivity()).getByteFlags("eqDpsr");
        if (state != null) {
            this.refreshRequested = true;
            this.sortOrder = state[0];
            this.sortColumn = state[1];
        }
    }

    /**
     * Counts entry 0 too, so the layout code compares against 2 and 3 to mean one and two data
     * columns.
     */
    private void countSelectedHeaders() {
        this.selectedHeaderCount = 0;
        if (this.headerModels != null && this.headerModels.size() > 0) {
            for (MarketWatchHeaderModel headerModel : this.headerModels) {
                if (headerModel.selected) {
                    this.selectedHeaderCount++;
                }
            }
        }
    }

    /**
     * Also clears the app-wide fabMenuOpen flag that the toggle listener sets, so the flag and the
     * menu stay in step.
     */
    private void closeFabMenu() {
        if (this.fabMenu.isOpened()) {
            this.fabMenu.close(true);
            MyApplication.getInstance().fabMenuOpen = false;
        }
    }

    /**
     * Shows the promotion layout with its text when getBannerMessage allows it, and hides it
     * otherwise. messageText must already be found.
     */
    private void updateBannerVisibility() {
        Pair<Boolean, String> model = getBannerMessage();
        if (model.first) {
            this.noInvestTigerLayout.setVisibility(View.VISIBLE);
            messageText.setText(model.second);
        } else {
            this.noInvestTigerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the comma-separated key list for the live feed from each row's scrip and, when the
     * BSE LTP column is visible, from its scripInfo too. A key is the exchange number followed
     * directly by getQuantity(); for example, exchange number 1 and 500 give "1500". The HashSet
     * drops duplicates, so the joined order is not the row order. An empty list leaves scripKeys
     * empty, which halts polling.
     */
    private void buildScripKeys(ArrayList<EquityDpsrReportModel> reportModels) {
        try {
            this.scripKeys = "";

            if (reportModels.size() > 0) {
                int count = reportModels.size();
                if (count > 100) // too many keys for the request url
                    this.largeList = true;

                Set<String> uniqueKeys = new HashSet<>();
                String key;

                for (int a = 0; a < count; a++) {
                    IScrip model = reportModels.get(a).scrip;
                    if (model != null) {
                        key = "" + Exchanges.getExchangeNumber(model.getExchange().toString()) + model.getQuantity();
                        uniqueKeys.add(key);
                    }

                    // bseLtpVisible must be current before this runs. It is set by
                    // layoutHeaderColumns or onViewTypeChanged, and a change reaches the keys only
                    // at the next rebuild.
                    if (bseLtpVisible) {
                        IScrip bseModel = reportModels.get(a).scripInfo;
                        if (bseModel != null) {
                            key = "" + Exchanges.getExchangeNumber(bseModel.getExchange().toString()) + bseModel.getQuantity();
                            uniqueKeys.add(key);
                        }
                    }
                }

                this.scripKeys = TextUtils.join(",", uniqueKeys);

                LogHelper.logError("abc", this.scripKeys);
            }
            // applySortToggle calls this method last, so this is the point where a header sort
            // lets onClick accept taps again.
            this.clickBusy = false; // to stop click busy flag
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("getCmp", "Error", e, "EquityDpsrReportFragment");
        }
    }

    /**
     * Requests the report; the answer arrives in onList or onResult. Setting
     * FeedFetchTask.finished first lets the poll loop send again once keys exist. The customer id
     * is parsed only when it is not "N/A". A type of 0 shows the blocking progress indicator,
     * which onList and onResult hide, and every caller here passes 0.
     */
    private void fetchReports(int type) {
        try {
            FeedFetchTask.finished = true;
            
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                OrderRecord model = new OrderRecord();
                model.symbol = UserSession.getInstance().loginId;

                if (!UserSession.getInstance().customerId.equals("N/A"))
                    model.sequence = Long.parseLong(UserSession.getInstance().customerId);

                model.segment = 905; // dp holding report
                // The feed bit string is sent both as its parsed value and as its length, the same
                // pair the price requests use.
                String values = FeedBit.getBitValue(FeedBit.EQ_DPSR_REPORT);

                model.timestamp = ByteConverter.parseBinary(values);
                model.status = values.length();

                ReportTask task = new ReportTask(getActivity(), model);
                task.setCallback(this);

                if (type == 0)
                    AppHelper2.getInstance().showProgress(getActivity(), true);

                task.start3("https://dftmobile.example/mobtiger/service/report/appReport");

            } else {
                // Without a network, the alert is shown and any pull-refresh spinner is stopped,
                // and nothing is fetched.
                TradeDialogs.showNoNetworkAlert(getActivity());
                stopRefreshing();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Requests the holding card only when required margin is enabled and the device is online;
     * otherwise the card keeps its current state. The inline callback shows the values when
     * netWorth is non-zero. When it is zero, or the request fails, the callback hides the values
     * and falls back to the promotion banner.
     */
    private void fetchInvestTigerHolding() {
        try {
            if (UserSession.getInstance().requiredMarginEnabled && NetworkUtils.isNetworkConnected(getActivity())) {
                OrderRecord model = new OrderRecord();
                if (!UserSession.getInstance().customerId.equals("N/A"))
                    model.sequence = Long.parseLong(UserSession.getInstance().customerId);

                model.segment = 10001; // invest tiger holding
                model.timestamp = ByteConverter.parseBinary("1");
                model.status = 1;

                ReportTask task = new ReportTask(getActivity(), model);
                task.setCallback(new ReportTask.ReportCallback<InvestTigerHoldingModel>() {
                    @Override
                    public void onList(ArrayList list) {
                        // unused
                    }

                    @Override
                    public void onObject(InvestTigerHoldingModel model) {
                        investTigerHolding = model;

                        // Zero netWorth shows the close icon and lets updateBannerVisibility
                        // decide whether the promotion banner takes the place of the values.
                        if (model != null && model.netWorth == 0.0){
                            investTigerCancelIcon.setVisibility(View.VISIBLE);
                            updateBannerVisibility();
                            investTigerLayout.setVisibility(View.GONE);
                        }else {
                            investTigerCancelIcon.setVisibility(View.INVISIBLE);
                            noInvestTigerLayout.setVisibility(View.GONE);
                            investTigerLayout.setVisibility(View.VISIBLE);
                            // Both numbers are narrowed to float and formatted to 2 decimals:
                            // netWorth fills the hold value and changePercent fills the market
                            // value.
                            investTigerHoldValueText.setText(AppHelper2.getInstance().formatAmount((float) model.netWorth, true, 2));
                            investTigerMarketValueText.setText(AppHelper2.getInstance().formatAmount((float) model.changePercent, true, 2));
                        }

                    }

                    @Override
                    public void onResult(String msg) {
                        // A failure message also shows the close icon and applies the banner
                        // choice, but leaves investTigerLayout's visibility as it was.
                        investTigerCancelIcon.setVisibility(View.VISIBLE);
                        updateBannerVisibility();
                    }
                });

                task.start3("https://dftmobile.example/mobtiger/service/report/getInvestTigerHolding");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Opens the order screen for a new GFD normal order on the given scrip and side, prefilled
     * with the absolute totalValue as quantity; for example, -25 gives 25. Callers pass scripInfo
     * for one pair of sheet buttons and scrip for the other. An inactive account gets the dormant
     * KYC dialog instead.
     */
    private void openOrderFromReport(EquityDpsrReportModel model, IScrip scrip, OrderSide buySell){
        OrderDetail od = new OrderDetail(scrip, OrderType.Normal, OrderAction.NEW, buySell, ProductType.NORMAL, Validity.GFD, OrderStatus.NewOrder);

        od.orderState = od.orderSubState = OrderStatus.None;
        long quantityEmf;

        quantityEmf = Math.abs(model.totalValue);
        od.filledQuantity = quantityEmf;

        if (AppConfig.getInstance().isAccountActive()) {
            Intent intent = new Intent(getActivity(), OrderMainActivity.class);
            intent.putExtra("OrderDetail", od);
            intent.putExtra("isShowAllExchTab", true);
            startActivity(intent);
        } else {
            if(getActivity() != null){
                new DialogBoxes(getActivity()).showDormantKyc(getActivity());
            }
        }
    }

    /**
     * Sorts reportModels by the header id and sets that header's arrow. When refreshRequested or
     * headerSelected is set, the stored sortOrder is kept: 1 shows the getSortIcon(2) arrow and
     * any other value the getSortIcon(1) arrow. A plain tap flips it instead: 1 becomes 0 with the
     * getSortIcon(1) arrow, and 0 or 2 becomes 1 with the getSortIcon(2) arrow. Afterwards the
     * pair is saved under "eqDpsr" and both flags are cleared.
     */
    private void applySortToggle(int id, TextView textView) {
        try {
            Drawable ldtIcon = ResourcesCompat.getDrawable(getResources(), AppConfig.getInstance().getSortIcon((byte) 1), null);
            Drawable zaIcon = ResourcesCompat.getDrawable(getResources(), AppConfig.getInstance().getSortIcon((byte) 2), null);

            if (reportModels != null && reportModels.size() > 0) {
                // The parent's sort button turns active only when there are rows. This cast
                // requires the parent to be a ReportMainFragment.
                ReportMainFragment fParent = ((ReportMainFragment) getParentFragment());
                fParent.tvSort.setBackgroundResource(R.drawable.sort_active_bg);

                if (this.sortOrder == 1) {
                    if (refreshRequested || headerSelected) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, zaIcon, null);
                    } else {
                        this.sortOrder = 0;
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ldtIcon, null);
                    }
                } else {
                    if (refreshRequested || headerSelected) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ldtIcon, null);
                    } else {
                        this.sortOrder = 1;
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, zaIcon, null);
                    }
                }

                ListSorter.sortDpsrReports(reportModels, id, sortOrder);
            }

            // Keys are rebuilt even when there was nothing to sort. This is also where clickBusy
            // is cleared.
            buildScripKeys(reportModels);
            notifyAdapters();

            SharedPrefs.getInstance(getActivity()).saveByteFlags("eqDpsr", this.sortOrder, sortColumn);
            refreshRequested = false;
            headerSelected = false;

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Column list in display order. Entry 0 is the scrip name column, and each entry's position
     * selects which cell layout it controls in the header, footer and row switches.
     */
    private ArrayList<MarketWatchHeaderModel> headerModels;

    /**
     * Builds the floating menu with one column-settings button and registers the column-settings
     * callback, then loads the column list. Saved columns are used only if the saved string exists
     * and contains the "Pledge Qty (Equity)" label; otherwise defaults are rebuilt and saved.
     * Counting and header layout must come after the load, since both read headerModels.
     */
    private void setupFab(View view) {
        // animation
        setupFabAnimations(view);

        fabMenu = view.findViewById(R.id.fab);
        fabMenu.setIconAnimated(false);
        fabMenu.removeAllMenuButtons();
        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (getActivity() == null)
                    return;

                if (opened) {
                    fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), R.color.mountain_meadow));
                    MyApplication.getInstance().fabMenuOpen = true;
                } else {
                    MyApplication.getInstance().fabMenuOpen = false;
                    fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), R.color.greenFab));
                }
            }
        });

        // action close menu if click outside menu button / anywhere in screen
        this.fabMenu.setOnTouchListener(new View.OnTouchListener() {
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

        // Create an icon
        ViewGroup.LayoutParams iconParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        FloatingActionButton fab = new FloatingActionButton(getActivity());
        fab.setLayoutParams(iconParams);
        fab.setLabelText(getActivity().getString(R.string.columnsettings));
        fab.setImageResource(R.drawable.ic_settings_theme);
        fab.setButtonSize(FloatingActionButton.SIZE_MINI);
        fab.setColorNormal(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.orange5));
        fab.setAlpha(0.8f);
        fabMenu.addMenuButton(fab);

        // open column settings
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                MyApplication.getInstance().fabMenuOpen = false;
                Intent intent = new Intent(getActivity(), ReportColumnSettingActivity.class);

                // The settings screen receives the current column list, and its edits come back
                // through the listener registered below.
                intent.putExtra("title", "DP HOLDING(DPSR)");
                intent.putExtra("isColumnHide", true);
                intent.putExtra("columnList", headerModels);
                startActivity(intent);
            }
        });

        // Edited columns come back through applyHeaders, which saves them and rebuilds the
        // adapters. The reset and hide flags are not used.
        new ReportColumnSettingActivity().setListener(new MarketWatchUpdateListener() {
            @Override
            public void onListUpdated(ArrayList<MarketWatchHeaderModel> values, boolean isColumnReset, boolean isColumnHide) {
                applyHeaders(values);
            }
        });

        String savedHeaders = SharedPrefs.getInstance(getContext()).getString("EquityDpsrHeader");
        if (!savedHeaders.isEmpty() && savedHeaders.contains("Pledge Qty (Equity)")) {
            headerModels = SharedPrefs.getInstance(getContext()).getHeaderList("EquityDpsrHeader");
            headerCustomized = true;
        } else {
            resetHeaderDefaults();
        }

        countSelectedHeaders();

        layoutHeaderColumns();
    }

    /**
     * Loads the scale-up and scale-down animations that play on the info icon while the data list
     * scrolls. Visibility changes only when an animation ends, so the icon stays visible while the
     * hide animation runs. A start time of -1 makes each animation begin on the first frame after
     * startAnimation.
     */
    private void setupFabAnimations(View v) {
        this.fabInfoIcon = v.findViewById(R.id.fabInfo);
        fabInfoIcon.setOnClickListener(view -> openInfoDialog(view));

        fabShowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_scale_up);
        fabShowAnimation.setStartTime(-1);

        fabShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fabInfoIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        fabHideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_scale_down);
        fabHideAnimation.setStartTime(-1);

        fabHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fabInfoIcon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Wires the holding card. The close icon hides the whole card and turns the stored promotion
     * off, the details link and the know-more text both switch the footer to tab 4, and the banner
     * is shown or hidden from the stored promotion.
     */
    private void setupInvestTigerCard (View v) {
        noInvestTigerLayout = v.findViewById(R.id.rlNoInvestTiger);
        investTigerLayout = v.findViewById(R.id.llInvestTigerHolding);
        investTigerHoldValueText = v.findViewById(R.id.tvITTotalHoldValue);
        investTigerMarketValueText = v.findViewById(R.id.tvITTotalMarketValue);

        investTigerCancelIcon = v.findViewById(R.id.ivCancel);
        investTigerCancelIcon.setOnClickListener(view -> dismissBanner(v,view));

        LinearLayout llItDetails = v.findViewById(R.id.llViewDetails);
        llItDetails.setOnClickListener(view -> onInvestTigerDetailsClick(view));

        TextView tvKnowMore = v.findViewById(R.id.tvKnowMore);
        tvKnowMore.setOnClickListener(view -> onKnowMoreClick(view));

        updateBannerVisibility();
    }

    /**
     * Looks up every view and wires pull refresh, the empty-state buttons, scroll sync and header
     * clicks, then builds the columns through setupFab. The order matters: setupFab must run
     * before applySortDrawables because both read headerModels, and messageText must be found
     * before setupInvestTigerCard calls updateBannerVisibility.
     */
    private void initViews(View view) {
        // parent header
        listViewLayout = view.findViewById(R.id.llListView);
        // show total layout : imageview changes and increase total layout height
        totalViewLayout = view.findViewById(R.id.llTotalView);
        showTotalIcon = view.findViewById(R.id.iv_show_total);
        totalLabel = view.findViewById(R.id.tv_total);
        showHideTotalLayout = view.findViewById(R.id.rl_show_hide_total);
        // Toggles the total panel between collapsed and totalHeight, which is measured once the
        // panel has been laid out, and swaps the label and arrow to match. It acts only while
        // app.ui.ViewUtils2.animating is set.
        showHideTotalListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.ui.ViewUtils2.animating) {
                    // totalVisibleFlag starts true, so the first tap collapses the panel and
                    // switches to the show-total label and down arrow.
                    if (totalVisibleFlag) {
                        app.ui.ViewUtils2.animateHeight(totalViewLayout, false, totalHeight);
                        totalLabel.setText(getString(R.string.report_show_total));
                        showTotalIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.drop_down_arrow));
                    } else {
                        app.ui.ViewUtils2.animateHeight(totalViewLayout, true, totalHeight);
                        totalLabel.setText(getString(R.string.report_hide_total));
                        showTotalIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.drop_up_arrow));
                    }
                    totalVisibleFlag = !totalVisibleFlag;
                }
            }
        };

        // pullrefresh, 2nd for card view
        refreshLayout = view.findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is dropped at once, and the report request shows its own
                // progress. The session is checked before fetching, and a failed check does
                // nothing.
                refreshLayout.setRefreshing(false);
                // Keeps the current sort order through the reload instead of letting the next sort
                // flip it.
                refreshRequested = true;
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        fetchReports(0);
                        fetchInvestTigerHolding();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });

        cardRefreshLayout = view.findViewById(R.id.pullToRefreshCardView);
        // The card view's refresh layout follows the same flow as the list view's.
        cardRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                cardRefreshLayout.setRefreshing(false);
                refreshRequested = true;
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        fetchReports(0);
                        fetchInvestTigerHolding();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });

        // listview/card view
        columnListView = view.findViewById(R.id.moversColumn);
        dataListView = view.findViewById(R.id.moversData);
        noRecordCardLayout = view.findViewById(R.id.noRecordFoundCardViewLayout);
        noRecordListLayout = view.findViewById(R.id.noRecordFoundListViewLayout);

        try {
            ImageView imgNoRecord = noRecordListLayout.findViewById(R.id.imageview);
            TextView txtNoRecord = noRecordListLayout.findViewById(R.id.tvNoRecordFound);

            txtNoRecord.setText(getString(R.string.noRecordFound_dpsr));

            // market watch btn
            TextView mwBtn = noRecordListLayout.findViewById(R.id.btnMarketWatch);
            mwBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The last visited watchlist is stored as a name and an index joined by a
                        // colon; for example, "Main:2" selects index 2 named Main. A missing part
                        // or a bad number throws and is only logged.
                        String[] MarketWatchPref = SharedPrefsGeneric.getInstance(getActivity())
                                .getLastVisited("lastVisitedMW", true).split(":");
                        ReportMainFragment.sendReportSelection(Integer.parseInt(MarketWatchPref[1]), MarketWatchPref[0]);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            });

            // card view reports
            TextView txtNoRecord2 = noRecordCardLayout.findViewById(R.id.tvNoRecordFound);
            txtNoRecord2.setText(getString(R.string.noRecordFound_dpsr));
            TextView mwBtn2 = noRecordCardLayout.findViewById(R.id.btnMarketWatch);
            mwBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        String[] MarketWatchPref = SharedPrefsGeneric.getInstance(getActivity())
                                .getLastVisited("lastVisitedMW", true).split(":");
                        ReportMainFragment.sendReportSelection(Integer.parseInt(MarketWatchPref[1]), MarketWatchPref[0]);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            });

            imgNoRecord.setBackgroundResource(R.drawable.order_book_icon);
            ImageView imgNoRecord2 = noRecordCardLayout.findViewById(R.id.imageview);
            imgNoRecord2.setBackgroundResource(R.drawable.order_book_icon);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        //card view
        cardRecyclerView = view.findViewById(R.id.rvCardView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        cardRecyclerView.setLayoutManager(layoutManager);
        cardRecyclerView.setItemAnimator(new DefaultItemAnimator());

        footerContainer = view.findViewById(R.id.rlfooter);
        listContainer = view.findViewById(R.id.rlListView);

        // horizontal Scroll for all 3 layouts
        headerScroller = view.findViewById(R.id.HHeaderScroller);
        contentScroller = view.findViewById(R.id.HContenetScroller);
        totalScroller = view.findViewById(R.id.totalScroll);
        // header
        headerLayout = view.findViewById(R.id.mainHeaderLayout);
        dpQtyReceivableLayout = view.findViewById(R.id.llDPQtyReceivable);
        emfSrLayout = view.findViewById(R.id.llEMF_EMFSR);
        emfCollQtyValueLayout = view.findViewById(R.id.llEMFCollQty_Value);
        avlQtyEmfLayout = view.findViewById(R.id.llAvlQtyEmfAvlQty);
        unpaidQtyLayout = view.findViewById(R.id.llUnpaidQtyInvstQty);
        emfRateLayout = view.findViewById(R.id.llEmfRate);
        profitLossLayout = view.findViewById(R.id.llProfitLoss);
        todaysProfitLossLayout = view.findViewById(R.id.llTodaysProfitLoss);
        changeLayout = view.findViewById(R.id.llChange);
        holdPriceLayout = view.findViewById(R.id.llHoldPrice);
        mktPriceLayout = view.findViewById(R.id.llMKTPrice);
        dpMarginQtyLayout = view.findViewById(R.id.llDPMarginQty);
        collQtyLayout = view.findViewById(R.id.llCollQty);
        emfMarginValueLayout = view.findViewById(R.id.llEmfMarginValue);
        bseLtpLayout = view.findViewById(R.id.llBseLtp);
        // footer
        footerLayout = view.findViewById(R.id.mainFooterLayout);
        totalDpQtyReceivableLayout = view.findViewById(R.id.llTotalDpQtyReceivable);
        totalEmfSrLayout = view.findViewById(R.id.llTotalEMFSR);
        totalEmfCollQtyValueLayout = view.findViewById(R.id.llTotalEMFCollQty_Value);
        totalAvlQtyEmfLayout = view.findViewById(R.id.llTotalAvlQtyEmfAvlQty);
        totalUnpaidQtyLayout = view.findViewById(R.id.llTotalUnpaidQtyInvstQty);
        totalEmfRateLayout = view.findViewById(R.id.llTotalEmfRate);
        totalProfitLossLayout = view.findViewById(R.id.llTotalProfitLoss);
        totalTodaysProfitLossLayout = view.findViewById(R.id.llTotalTodaysProfitLoss);
        totalChangeLayout = view.findViewById(R.id.llTotalChange);
        totalHoldValueLayout = view.findViewById(R.id.llTotalHoldValue);
        totalMktValueLayout = view.findViewById(R.id.llTotalMktValue);
        totalDpMarginQtyLayout = view.findViewById(R.id.llTotalDpMarginQty);
        totalCollQtyLayout = view.findViewById(R.id.llTotalCollQty);
        totalEmfMarginValueLayout = view.findViewById(R.id.llTotalEmfMarginValue);
        totalBseLtpLayout = view.findViewById(R.id.llTotalBseLtp);

        scriptText = view.findViewById(R.id.txtScript);
        profitText = view.findViewById(R.id.txtProfit);
        dpQtyText = view.findViewById(R.id.txtDPQty);
        changeText = view.findViewById(R.id.txtChange);
        bseLtpText = view.findViewById(R.id.txtBseLtp);

        avlQtyEmfText = view.findViewById(R.id.txtAvlQtyEmfAvlQty);
        unpaidQtyText = view.findViewById(R.id.txtUnpaidQtyInvstQty);
        todaysProfitLossText = view.findViewById(R.id.txtTodaysProfitLoss);
        emfSrText = view.findViewById(R.id.txtEMF_EMFSR);
        emfCollQtyValueText = view.findViewById(R.id.txtEMFCollQty_Value);
        emfRateText = view.findViewById(R.id.txtEmfRate);
        // total layout value
        profitTotalText = view.findViewById(R.id.txtProfitTotal);
        todaysProfitTotalText = view.findViewById(R.id.txtTodaysProfitTotal);
        holdValueTotalText = view.findViewById(R.id.txtHoldValueTotal);
        mktValueTotalText = view.findViewById(R.id.txtMKTValueTotal);
        dpMarginValueTotalText = view.findViewById(R.id.txtDPMarginValueTotal);
        collinValueTotalText = view.findViewById(R.id.txtCollinValueTotal);
        emfMarginValueTotalText = view.findViewById(R.id.txtEmfMarginValueTotal);

        investmentValueText = view.findViewById(R.id.tvInvestmentValue);
        marketValueText = view.findViewById(R.id.tvMarketValue);
        totalPlValueText = view.findViewById(R.id.tvTotalPLValue);
        todaysPlValueText = view.findViewById(R.id.tvTodaysPLValue);

        //set scroll view as listener
        headerScroller.setOnScrollHorizontalView(this);
        contentScroller.setOnScrollHorizontalView(this);
        totalScroller.setOnScrollHorizontalView(this);

        //set on click listener to all textview on views
        scriptText.setOnClickListener(this);
        avlQtyEmfText.setOnClickListener(this);
        profitText.setOnClickListener(this);
        dpQtyText.setOnClickListener(this);
        changeText.setOnClickListener(this);
        bseLtpText.setOnClickListener(this);

        emfSrText.setOnClickListener(this);
        emfCollQtyValueText.setOnClickListener(this);
        emfRateText.setOnClickListener(this);
        unpaidQtyText.setOnClickListener(this);
        todaysProfitLossText.setOnClickListener(this);
        // fab
        setupFab(view);
        // Needs headerModels, which setupFab has just loaded.
        applySortDrawables();

        // load layouts based on viewType flag
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            cardRefreshLayout.setVisibility(View.VISIBLE);
            listViewLayout.setVisibility(View.GONE);
            fabMenu.setVisibility(View.GONE);
            fabInfoIcon.setVisibility(View.GONE);
        } else {
            cardRefreshLayout.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.VISIBLE);
            fabMenu.setVisibility(View.VISIBLE);
            fabInfoIcon.setVisibility(getBannerMessage().first ? View.VISIBLE : View.GONE);

        }

        // Must be found before setupInvestTigerCard, whose banner update writes into it.
        messageText = view.findViewById(R.id.tvMsg);

        setupInvestTigerCard(view);
    }

    /**
     * Shows the holding details sheet with the last holding model, which is null until
     * fetchInvestTigerHolding has answered.
     */
    private void openInfoDialog(View view) {
        InvestTigerBottomSheet tradeDialog = new InvestTigerBottomSheet();
        Bundle args = new Bundle();
        args.putParcelable("model", investTigerHolding);
        tradeDialog.setArguments(args);

        tradeDialog.show(getActivity().getSupportFragmentManager(), tradeDialog.getTag());
    }

    /**
     * Hides the card, then rewrites the stored promotion JSON with isDisplayMessage set to N on
     * every entry that has both keys, so getBannerMessage returns false from then on. An empty
     * string stops right after hiding, and malformed JSON is logged.
     */
    private void dismissBanner (View v, View view) {
        try {
            v.findViewById(R.id.invst_tiger_cardview).setVisibility(View.GONE);

            String apiResponse = SharedPrefsGeneric.getInstance(getActivity()).getInvestPromo();
            if (apiResponse.isEmpty()){
                return;
            }
            JSONArray list = new JSONArray(apiResponse);
            for (int i = 0; i < list.length(); i++) {
                JSONObject model = list.getJSONObject(i);
                if(model.has("bannerMessage") && model.has("isDisplayMessage")){
                    model.put("isDisplayMessage", "N");
                }
            }
            SharedPrefsGeneric.getInstance(getActivity()).setInvestPromo(list.toString());

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Both holding links select footer tab 4 through AppHelper2, with the same flags.
     */
    private void onInvestTigerDetailsClick(View view) {
        AppHelper2.getInstance().selectFooterTab(getActivity(), 4, true, false);
    }

    private void onKnowMoreClick(View view){
        AppHelper2.getInstance().selectFooterTab(getActivity(), 4, true, false);
    }

    /**
     * Opens the trade action sheet for a row. Rows without a scrip get the not-tradable alert, and
     * taps during action mode are ignored. The sheet always lists Trailing SquareOff, with Sell
     * from MTF placed first when netAmount is positive. Negative indices are the sheet's buy and
     * sell buttons: -1 and -2 trade scripInfo, -3 and -4 trade scrip. Non-negative indices are
     * matched by the chosen item's label.
     */
    private void onReportItemClick(EquityDpsrReportModel model) {
        if (model.scrip == null || actionModeActive){
            if(model.scrip == null){
                showNotTradable();
            }
            return;
        }

        String scripCode = model.scrip.getScripCode();
        int scripQuantity = model.scrip.getQuantity();
        int exchange = model.scrip.getExchange().getValue();
        ArrayList<StreamSettings> dataList = new ArrayList<>();

        if(model.netAmount > 0){
            StreamSettings sellFromMtfItem = new StreamSettings();
            sellFromMtfItem.setLabel("Sell from MTF");
            dataList.add(sellFromMtfItem);
        }

        StreamSettings trailingSquareOffItem = new StreamSettings();
        trailingSquareOffItem.setLabel("Trailing SquareOff");
        trailingSquareOffItem.setStartIndex(R.drawable.ic_tsl);
        dataList.add(trailingSquareOffItem);

        TradeDialogs tradeDialog = new TradeDialogs(getActivity());
        if (model.scrip != null) {
            tradeDialog.setShowNseButtons(true);
            AppHelper2.isScripNotAvail = true;
            tradeDialog.showTradeActionList(dataList, scripCode, model.scrip, (byte) -1, (byte) -2, true, true);
            tradeDialog.setItemSelectListener(new TradeDialogs.ItemSelectListener() {
                @Override
                public void onItemSelected(ArrayList<StreamSettings> mvOptionList, int selectedIndex) {
                    // abort if Fragment is detached from its parent Activity.
                    if (!isAdded()) {
                        return;
                    }
                    if (selectedIndex == -1) { // buy
                        openOrderFromReport(model, model.scripInfo, OrderSide.BUY);
                    } else if (selectedIndex == -2) { // sell
                        openOrderFromReport(model, model.scripInfo, OrderSide.SELL);
                    } else if (selectedIndex == -3) { // buy
                        openOrderFromReport(model, model.scrip, OrderSide.BUY);
                    } else if (selectedIndex == -4) { // sell
                        openOrderFromReport(model, model.scrip, OrderSide.SELL);
                    }

                    // The Detail Quote check stands apart from the chain below. The other labels
                    // are compared one by one against resource strings or literals.
                    if (selectedIndex >= 0) {
                        if (mvOptionList.get(selectedIndex).getLabel().equalsIgnoreCase("Detail Quote")) {
                            // The detail quote is added over frame_container with a back stack
                            // entry, so going back fires this fragment's back stack listener.
                            Fragment dqFragment = new DetailQuoteFragment();
                            Bundle args = new Bundle();

                            args.putParcelable("ISCRIP_OBJECT", model.scrip);
                            dqFragment.setArguments(args);
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.add(R.id.frame_container, dqFragment, DetailQuoteFragment.class.getName());
                            transaction.addToBackStack(DetailQuoteFragment.class.getName());
                            transaction.commitAllowingStateLoss();
                        }

                        if (mvOptionList.get(selectedIndex).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_market_watch))) {
                            WatchlistAdder watchlistAdder = new WatchlistAdder(getActivity());
                            watchlistAdder.showWatchlistPicker(scripQuantity, exchange);
                            watchlistAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                @Override
                                public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
                                    // On a successful add, the watchlist index and name travel in
                                    // an OrderTicket's quantity and limitPrice fields to the
                                    // shared OrderTicket callback with event code 3.
                                    OrderTicket data = new OrderTicket();
                                    data.quantity = watchlistIndex;
                                    data.limitPrice = watchlistName;
                                    OrderTicket.callback.onOrderEvent((short) 3, data);
                                }
                            });
                        } else if (mvOptionList.get(selectedIndex).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_new_market_watch))) {
                            WatchlistAdder watchlistAdder = new WatchlistAdder(getActivity());
                            watchlistAdder.addScripToNewWatchlist(model.scrip.getQuantity(), model.scrip.getExchange().getValue());
                            watchlistAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                @Override
                                public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
                                    OrderTicket data = new OrderTicket();
                                    data.quantity = watchlistIndex;
                                    data.limitPrice = watchlistName;
                                    OrderTicket.callback.onOrderEvent((short) 3, data);
                                }
                            });
                        } else if (mvOptionList.get(selectedIndex).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_chart))) {
                            AppHelper2.getInstance().openChartFullScreen(getActivity(), model.scrip.getExchange().toString(), String.valueOf(scripQuantity), scripCode);
                        } else if(mvOptionList.get(selectedIndex).getLabel().equalsIgnoreCase("Trailing SquareOff")) {
                            // A zero or negative available quantity cannot be trailed and gets a
                            // toast. A positive one needs a fresh session check before the TSL
                            // sell opens with that quantity; for example, 40 gives a sell of 40.
                            long totalValue = model.totalValue;
                            if(totalValue <= 0){
                                AppHelper2.getInstance().showToast(getActivity(), getResources().getString(R.string.cannot_squareff_tsl), Toast.LENGTH_SHORT);
                            }else if(totalValue > 0) {
                                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                                    @Override
                                    public void onSuccess2() {
                                        OrderDetail od = new OrderDetail(model.scrip, OrderType.TSL, OrderAction.NEW, OrderSide.SELL, ProductType.NORMAL, Validity.GFD, OrderStatus.NewOrder);
                                        od.orderState = od.orderSubState = OrderStatus.None;

                                        od.scrip = model.scrip;
                                        od.filledQuantity = Math.abs(model.totalValue);

                                        if (AppConfig.getInstance().isAccountActive()) {
                                            Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                                            intent.putExtra("OrderDetail", od);
                                            intent.putExtra("isShowAllExchTab", true);
                                            startActivity(intent);
                                        } else {
                                            if (getActivity() != null) {
                                                new DialogBoxes(getActivity()).showDormantKyc(getActivity());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure() {

                                    }
                                });
                            }
                        } else if (mvOptionList.get(selectedIndex).getLabel().equalsIgnoreCase("Sell from MTF")) {
                            // Opens an EMF-product sell for the absolute netAmount. This item is
                            // offered only when netAmount is positive.
                            OrderDetail od = new OrderDetail(model.scrip, OrderType.Normal, OrderAction.NEW, OrderSide.SELL, ProductType.EMF, Validity.GFD, OrderStatus.NewOrder);
                            od.orderState = od.orderSubState = OrderStatus.None;
                            long quantityEmf;

                            quantityEmf = Math.abs(model.netAmount);
                            od.scrip = model.scrip;
                            od.filledQuantity = quantityEmf;

                            if (AppConfig.getInstance().isAccountActive()) {
                                Intent orderIntent = new Intent(getActivity(), OrderMainActivity.class);
                                orderIntent.putExtra("OrderDetail", od);
                                orderIntent.putExtra("isShowAllExchTab",true);
                                startActivity(orderIntent);
                            } else {
                                if(getActivity() != null){
                                    new DialogBoxes(getActivity()).showDormantKyc(getActivity());
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Dims the parent's filter frame with translucent black and slides the fragment in over
     * frame_container with a back stack entry; onCancelSort clears the dim. The commit that allows
     * state loss still goes through after the activity has saved its state.
     */
    private void showFragment(Fragment fragment) {
        ReportMainFragment fragmentParent = ((ReportMainFragment) getParentFragment());
        fragmentParent.frame_filter.setBackgroundColor(Color.parseColor("#bb000000"));
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        //  slide animation
        fragmentTransaction.setCustomAnimations(R.anim.from_right, R.anim.to_left, R.anim.from_left, R.anim.to_right);
        fragmentTransaction.add(R.id.frame_container, fragment);
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    private LinearLayout profitLossLayout;

    /**
     * Rebuilds one row's data cells in the order and selection of headerModels, skipping entry 0,
     * which the separate name list draws. The width rules mirror layoutHeaderColumns so that cells
     * line up under their headers: one data column fills the row, two share it by weight, and more
     * use fixed dp widths.
     */
    private void layoutRowColumns(ListRowAdapter.RowViewHolder holder) {
        holder.rowLayout.removeAllViews();
        for (int i = 1; i < headerModels.size(); i++) {
            if (headerModels.get(i).selected) {
                switch (headerModels.get(i).position) {
                    case 1:
                        holder.rowLayout.addView(holder.dpQtyReceivableLayout);
                        break;
                    case 2:
                        holder.rowLayout.addView(holder.avlQtyEmfLayout); // avlLQty(emf/avl)
                        break;
                    case 3:
                        holder.rowLayout.addView(holder.profitLossLayout); // pnl
                        break;
                    case 4:
                        holder.rowLayout.addView(holder.todaysProfitLossLayout); // today pnl
                        break;
                    case 5:
                        holder.rowLayout.addView(holder.changeLayout); // change
                        break;
                    case 6:
                        holder.rowLayout.addView(holder.holdPriceLayout); // hold price
                        break;
                    case 7:
                        holder.rowLayout.addView(holder.mktPriceLayout); // mkt price
                        break;
                    case 8:
                        holder.rowLayout.addView(holder.bseLtpLayout); // bse ltp
                        break;
                    case 9:
                        holder.rowLayout.addView(holder.dpMarginQtyLayout); // dp margin
                        break;
                    case 10:
                        holder.rowLayout.addView(holder.collQtyLayout); // collateral
                        break;
                    case 11:
                        holder.rowLayout.addView(holder.unpaidQtyLayout); // unpaid
                        break;
                    case 12:
                        holder.rowLayout.addView(holder.emfSrLayout); // emf sr
                        break;
                    case 13:
                        holder.rowLayout.addView(holder.emfRateLayout); // emf rate
                        break;
                    case 14:
                        holder.rowLayout.addView(holder.emfCollQtyValueLayout); // emf coll. val
                        break;
                    case 15:
                        holder.rowLayout.addView(holder.emfMarginValueLayout); // emf margin
                        break;
                }
            }
        }

        // Two selected entries leave a single data column, which gets MATCH_PARENT.
        if (selectedHeaderCount == 2) {
            holder.dpQtyReceivableLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.avlQtyEmfLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.unpaidQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.profitLossLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.todaysProfitLossLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.changeLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.holdPriceLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.mktPriceLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.bseLtpLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.emfSrLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.emfRateLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.dpMarginQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.collQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.emfCollQtyValueLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.emfMarginValueLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (selectedHeaderCount == 3) {
            // Two data columns share the row equally: weight 1 each against a weight sum of 2,
            // width MATCH_PARENT and height WRAP_CONTENT.
            holder.rowLayout.setWeightSum(2);
            holder.dpQtyReceivableLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            holder.avlQtyEmfLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            holder.unpaidQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            holder.profitLossLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            holder.todaysProfitLossLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            holder.changeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            holder.holdPriceLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            holder.mktPriceLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            holder.bseLtpLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            holder.emfSrLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            holder.emfRateLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            holder.dpMarginQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            holder.collQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            holder.emfCollQtyValueLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            holder.emfMarginValueLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        } else {
            holder.dpQtyReceivableLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 85);
            holder.avlQtyEmfLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 90);
            holder.unpaidQtyLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 90);
            holder.profitLossLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 115);
            holder.todaysProfitLossLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 115);
            holder.changeLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);
            holder.holdPriceLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);
            holder.mktPriceLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);
            holder.bseLtpLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);
            holder.emfSrLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 75);
            holder.emfRateLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 90);
            holder.dpMarginQtyLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);
            holder.collQtyLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);
            holder.emfCollQtyValueLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 115);
            holder.emfMarginValueLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);
        }

        holder.rowLayout.invalidate();
    }

    /**
     * Refills the header and the totals footer together so that each header cell has its total
     * under it, then sizes them by selectedHeaderCount, which must already be current. Choosing
     * position 8 sets bseLtpVisible so that buildScripKeys includes second-exchange keys; this
     * method only ever sets it to true.
     */
    private void layoutHeaderColumns() {
        headerLayout.removeAllViews();
        footerLayout.removeAllViews();

        for (int i = 1; i < headerModels.size(); i++) {
            if (headerModels.get(i).selected) {
                switch (headerModels.get(i).position) {
                    case 1:
                        headerLayout.addView(dpQtyReceivableLayout);
                        footerLayout.addView(totalDpQtyReceivableLayout);
                        break;
                    case 2:
                        headerLayout.addView(avlQtyEmfLayout); // avlLQty(emf/avl)
                        footerLayout.addView(totalAvlQtyEmfLayout);
                        break;
                    case 3:
                        headerLayout.addView(profitLossLayout); // pnl
                        footerLayout.addView(totalProfitLossLayout);
                        break;
                    case 4:
                        headerLayout.addView(todaysProfitLossLayout); // today pnl
                        footerLayout.addView(totalTodaysProfitLossLayout);
                        break;
                    case 5:
                        headerLayout.addView(changeLayout); // change
                        footerLayout.addView(totalChangeLayout);
                        break;
                    case 6:
                        headerLayout.addView(holdPriceLayout); // hold price
                        footerLayout.addView(totalHoldValueLayout);
                        break;
                    case 7:
                        headerLayout.addView(mktPriceLayout); // mkt price
                        footerLayout.addView(totalMktValueLayout);
                        break;
                    case 8:
                        bseLtpVisible = true;
                        headerLayout.addView(bseLtpLayout); // bse ltp
                        footerLayout.addView(totalBseLtpLayout);
                        break;
                    case 9:
                        headerLayout.addView(dpMarginQtyLayout); // dp margin
                        footerLayout.addView(totalDpMarginQtyLayout);
                        break;
                    case 10:
                        headerLayout.addView(collQtyLayout); //collateral
                        footerLayout.addView(totalCollQtyLayout);
                        break;
                    case 11:
                        headerLayout.addView(unpaidQtyLayout); // unpaid
                        footerLayout.addView(totalUnpaidQtyLayout);
                        break;
                    case 12:
                        headerLayout.addView(emfSrLayout); // emf sr
                        footerLayout.addView(totalEmfSrLayout);
                        break;
                    case 13:
                        headerLayout.addView(emfRateLayout); // emf rate
                        footerLayout.addView(totalEmfRateLayout);
                        break;
                    case 14:
                        headerLayout.addView(emfCollQtyValueLayout); // emf coll. val
                        footerLayout.addView(totalEmfCollQtyValueLayout);
                        break;
                    case 15:
                        headerLayout.addView(emfMarginValueLayout); // emf margin
                        footerLayout.addView(totalEmfMarginValueLayout);
                        break;
                }
            }
        }

        if (selectedHeaderCount == 2) {
            this.dpQtyReceivableLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.avlQtyEmfLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.unpaidQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.profitLossLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.todaysProfitLossLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.changeLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.bseLtpLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.holdPriceLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.mktPriceLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.emfSrLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.emfRateLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.dpMarginQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.collQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.emfCollQtyValueLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.emfMarginValueLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.totalDpQtyReceivableLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.totalAvlQtyEmfLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.totalUnpaidQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.totalProfitLossLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.totalTodaysProfitLossLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.totalChangeLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.totalBseLtpLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.totalHoldValueLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.totalMktValueLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.totalEmfSrLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.totalEmfRateLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.totalDpMarginQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.totalCollQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.totalEmfCollQtyValueLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.totalEmfMarginValueLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (selectedHeaderCount == 3) {
            headerLayout.setWeightSum(2);
            footerLayout.setWeightSum(2);
            // One LayoutParams object is shared by all thirty cells. A weight of 1 each against a
            // sum of 2 splits the width in half, with content aligned right.
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            childParams.gravity = (Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            this.dpQtyReceivableLayout.setLayoutParams(childParams);
            this.avlQtyEmfLayout.setLayoutParams(childParams);
            this.unpaidQtyLayout.setLayoutParams(childParams);
            this.profitLossLayout.setLayoutParams(childParams);
            this.todaysProfitLossLayout.setLayoutParams(childParams);
            this.changeLayout.setLayoutParams(childParams);
            this.holdPriceLayout.setLayoutParams(childParams);
            this.mktPriceLayout.setLayoutParams(childParams);
            this.bseLtpLayout.setLayoutParams(childParams);
            this.emfSrLayout.setLayoutParams(childParams);
            this.emfRateLayout.setLayoutParams(childParams);
            this.dpMarginQtyLayout.setLayoutParams(childParams);
            this.collQtyLayout.setLayoutParams(childParams);
            this.emfCollQtyValueLayout.setLayoutParams(childParams);
            this.emfMarginValueLayout.setLayoutParams(childParams);
            this.totalDpQtyReceivableLayout.setLayoutParams(childParams);
            this.totalAvlQtyEmfLayout.setLayoutParams(childParams);
            this.totalUnpaidQtyLayout.setLayoutParams(childParams);
            this.totalProfitLossLayout.setLayoutParams(childParams);
            this.totalTodaysProfitLossLayout.setLayoutParams(childParams);
            this.totalChangeLayout.setLayoutParams(childParams);
            this.totalHoldValueLayout.setLayoutParams(childParams);
            this.totalMktValueLayout.setLayoutParams(childParams);
            this.totalBseLtpLayout.setLayoutParams(childParams);
            this.totalEmfSrLayout.setLayoutParams(childParams);
            this.totalEmfRateLayout.setLayoutParams(childParams);
            this.totalDpMarginQtyLayout.setLayoutParams(childParams);
            this.totalCollQtyLayout.setLayoutParams(childParams);
            this.totalEmfCollQtyValueLayout.setLayoutParams(childParams);
            this.totalEmfMarginValueLayout.setLayoutParams(childParams);
        } else if (getActivity() != null) {
            this.dpQtyReceivableLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 85), ViewGroup.LayoutParams.MATCH_PARENT));
            this.avlQtyEmfLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 90), ViewGroup.LayoutParams.MATCH_PARENT));
            this.unpaidQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 90), ViewGroup.LayoutParams.MATCH_PARENT));
            this.profitLossLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), ViewGroup.LayoutParams.MATCH_PARENT));
            this.todaysProfitLossLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), ViewGroup.LayoutParams.MATCH_PARENT));
            this.changeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            this.holdPriceLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            this.mktPriceLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            this.bseLtpLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            this.emfSrLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 75), ViewGroup.LayoutParams.MATCH_PARENT));
            this.emfRateLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 90), ViewGroup.LayoutParams.MATCH_PARENT));
            this.dpMarginQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            this.collQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            this.emfCollQtyValueLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), ViewGroup.LayoutParams.MATCH_PARENT));
            this.emfMarginValueLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            this.totalDpQtyReceivableLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 85), ViewGroup.LayoutParams.MATCH_PARENT));
            this.totalAvlQtyEmfLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 90), ViewGroup.LayoutParams.MATCH_PARENT));
            this.totalUnpaidQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 90), ViewGroup.LayoutParams.MATCH_PARENT));
            this.totalProfitLossLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), ViewGroup.LayoutParams.MATCH_PARENT));
            this.totalTodaysProfitLossLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), ViewGroup.LayoutParams.MATCH_PARENT));
            this.totalChangeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            this.totalHoldValueLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            this.totalMktValueLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            this.totalBseLtpLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            this.totalEmfSrLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 75), ViewGroup.LayoutParams.MATCH_PARENT));
            this.totalEmfRateLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 90), ViewGroup.LayoutParams.MATCH_PARENT));
            this.totalDpMarginQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            this.totalCollQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            this.totalEmfCollQtyValueLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 115), ViewGroup.LayoutParams.MATCH_PARENT));
            this.totalEmfMarginValueLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.headerLayout.invalidate();
        this.footerLayout.invalidate();
    }

    /**
     * Any local "Refresh_Report" broadcast refetches the report and the holding. Unregistered in
     * onDestroyView.
     */
    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter("Refresh_Report");
        LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(refreshBroadcast, filter);
    }

    // refresh response from different module and fragment
    BroadcastReceiver refreshBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Keeps the current sort order through the reload instead of flipping it.
            refreshRequested = true;
            fetchReports(0);
            fetchInvestTigerHolding();
        }
    };

    /**
     * Called when the add-to dialog reports keys the user removed. It drops them from
     * selectedKeys, unchecks in both list views every row whose key (exchange value followed by
     * quantity) matches, and updates the action mode title while anything is still selected.
     */
    private void deselectKeys(ArrayList<String> selectionKeys) {
        for (int a = 0; a < selectionKeys.size(); a++) {
            selectedKeys.remove(selectionKeys.get(a));
        }

        for (int a = 0; a < reportModels.size(); a++) {
            if (reportModels.get(a).scrip != null) {
                String key = "" + reportModels.get(a).scrip.getExchange().getValue() + reportModels.get(a).scrip.getQuantity();
                if (selectionKeys.contains(key)) {
                    columnListView.setItemChecked(a, false);
                    dataListView.setItemChecked(a, false);
                }
            }
        }

        if (selectedKeys.size() > 0) {
            // Initialize a new SpannableString and apply style
            SpannableString ss = new SpannableString(selectedKeys.size() + " ITEMS SELECTED");
            RelativeSizeSpan ssSpan = new RelativeSizeSpan(0.8f);
            ss.setSpan(ssSpan, 0, ss.length(), 0);
            actionMode.setTitle(ss);
        }

        notifyAdapters();
    }

    /**
     * Resets the name header and every selected sortable header to the neutral getSortIcon(0)
     * arrow; applySortToggle then sets the active arrow. Positions 6, 7, 9, 10 and 15 have no
     * sortable label and are skipped. It returns early when detached, because getResources throws
     * on a detached fragment.
     */
    private void applySortDrawables() {
        if(getContext() == null){
            return;
        }
        Drawable sortIcon = ResourcesCompat.getDrawable(getResources(), AppConfig.getInstance().getSortIcon((byte) 0), null);
        this.scriptText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);

        for (int i = 1; i < headerModels.size(); i++) {
            if (headerModels.get(i).selected) {
                switch (headerModels.get(i).position) {
                    case 1:
                        this.dpQtyText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                        break;
                    case 2:
                        this.avlQtyEmfText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                        break;
                    case 3:
                        this.profitText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                        break;
                    case 4:
                        this.todaysProfitLossText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                        break;
                    case 5:
                        this.changeText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                        break;
                    case 8:
                        this.bseLtpText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                        break;
                    case 11:
                        this.unpaidQtyText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                        break;
                    case 12:
                        this.emfSrText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                        break;
                    case 13:
                        this.emfRateText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                        break;
                    case 14:
                        this.emfCollQtyValueText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                }
            }
        }
    }

    // builds the default column list and saves it
    private void resetHeaderDefaults() {
        // Each label's array index becomes its position, which is what the layout switches match
        // on, so the resource order must stay aligned with cases 1 to 15. Every column starts
        // selected, and indices 0 to 4, 7, 11 and 12 also start expanded.
        List<String> headers = Arrays.asList(getActivity().getResources().getStringArray(R.array.columnDPSRHeaders));
        ArrayList<MarketWatchHeaderModel> newDataModel = new ArrayList<>();
        MarketWatchHeaderModel model = null;

        for (int i = 0; i < headers.size(); i++) {
            model = new MarketWatchHeaderModel();
            model.setLabel(headers.get(i));
            model.setPosition(i);
            model.setSelected(true);

            if ((i < 5) || (i == 7) || (i == 11) || i == 12) {
                model.setExpanded(true);
            }
            newDataModel.add(model);
        }

        headerModels = newDataModel;
        headerCustomized = false;
        SharedPrefs.getInstance(getContext()).saveHeaderList("EquityDpsrHeader", headerModels);
    }

    /**
     * Whether the card totals panel is expanded; it starts true.
     */
    private boolean totalVisibleFlag = true;

    /**
     * Whether the BSE LTP column is shown, which decides whether buildScripKeys also subscribes
     * each row's scripInfo. Card view sets it to true, and list view derives it from headerModels.
     */
    private boolean bseLtpVisible;

    /**
     * Card-view counterpart of onItemCheckedStateChanged. isPledged doubles as the row's selection
     * mark, and selectedKeys holds exchange-value-plus-quantity keys. A selected row is removed;
     * an unselected one is added unless another row already holds the same key, in which case a
     * toast is shown. An empty selection finishes action mode; otherwise the title shows the count
     * and the card list is refreshed. Rows with no scrip only get the alert.
     */
    private void toggleSelection(int position) {
        if (reportModels.get(position).scrip != null) {
            if (reportModels.get(position).isPledged) {
                if (selectedKeys.size() > 0) {
                    selectedKeys.remove("" + reportModels.get(position).scrip.getExchange().getValue() + reportModels.get(position).scrip.getQuantity());
                    reportModels.get(position).isPledged = false;
                }
            } else {
                if (selectedKeys.containsKey("" + reportModels.get(position).scrip.getExchange().getValue() + reportModels.get(position).scrip.getQuantity())) {
                    AppHelper2.getInstance().showToast(getActivity(), getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
                } else {
                    selectedKeys.put("" + reportModels.get(position).scrip.getExchange().getValue() + reportModels.get(position).scrip.getQuantity(),
                            "" + reportModels.get(position).scrip.getExchange().getValue() + reportModels.get(position).scrip.getQuantity());
                    reportModels.get(position).isPledged = true;
                }
            }

            if (selectedKeys.size() == 0) {
                actionMode.finish();
            } else {
                // Initialize a new SpannableString and apply style
                SpannableString ss = new SpannableString(selectedKeys.size() + " ITEMS SELECTED");
                RelativeSizeSpan ssSpan = new RelativeSizeSpan(0.8f);
                ss.setSpan(ssSpan, 0, ss.length(), 0);
                actionMode.setTitle(ss);
                actionMode.setSubtitle("");

                notifyCardAdapter();
            }
        } else {
            // scrip not tradeable
            showNotTradable();
        }
    }

    /**
     * Refreshes only the adapter of the visible layout. The other catches up in onViewTypeChanged.
     */
    private void notifyAdapters() {
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            notifyCardAdapter();
        } else {
            notifyListAdapters();
        }
    }

    /**
     * The first call creates and attaches the adapter, and later calls only notify it.
     */
    private void notifyCardAdapter() {
        if (this.cardAdapter == null) {
            this.cardAdapter = new CardAdapter();
            this.cardRecyclerView.setAdapter(cardAdapter);
        } else {
            this.cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both list views get parallel adapters over the same reportModels, so their row positions
     * match one to one.
     */
    private void notifyListAdapters() {
        if (this.columnAdapter == null) {
            this.columnAdapter = new ScriptNameAdapter();
            this.columnListView.setAdapter(columnAdapter);
        } else {
            this.columnAdapter.notifyDataSetChanged();
        }

        if (this.listAdapter == null) {
            this.listAdapter = new ListRowAdapter();
            this.dataListView.setAdapter(listAdapter);
        } else {
            this.listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sums seven row fields over all rows. Card view shows investment, market value and two P/L
     * figures with percentages: total P/L over holding and today's P/L over market value, times
     * 100. For example, 500 over 10000 gives 5.00%, and a zero denominator leaves the percentage
     * at 0. Colours are red below zero, theme green above and neutral at zero. List view writes
     * the seven sums, with 2 decimals, into the footer.
     */
    private void updateTotals() {
        float totalProfit = 0f, totalChange = 0f, totalHolding = 0f, totalMarket = 0f;
        float totalDpMargin = 0f, totalCollateral = 0f, totalEmfCollateral = 0f;

        for (int a = 0; a < reportModels.size(); a++) {
            totalProfit = totalProfit + reportModels.get(a).totalMargin;
            totalChange = totalChange + reportModels.get(a).exposure;
            totalHolding = totalHolding + reportModels.get(a).marginRequired;
            totalMarket = totalMarket + reportModels.get(a).marketValue;
            totalDpMargin = totalDpMargin + reportModels.get(a).ltp;
            totalCollateral = totalCollateral + reportModels.get(a).avgPrice;
            totalEmfCollateral = totalEmfCollateral + reportModels.get(a).marginCoverage;
        }

        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {

            float totalPlPer = 0, totalChangePer = 0;
            if (totalHolding != 0.0f) {
                totalPlPer = totalProfit / totalHolding * 100;
            }

            if (totalMarket != 0.0f) {
                totalChangePer = totalChange / totalMarket * 100;
            }

            investmentValueText.setText("₹ " + AppHelper2.getInstance().formatAmount(totalHolding, 1000000f));
            marketValueText.setText("₹ " + AppHelper2.getInstance().formatAmount(totalMarket, 1000000f));
            totalPlValueText.setText("₹ " + AppHelper2.getInstance().formatAmount(totalProfit, 1000000f) + " (" + ViewUtils2.formatFloat(totalPlPer, 2) + "%)");
            todaysPlValueText.setText("₹ " + AppHelper2.getInstance().formatAmount(totalChange, 1000000f) + " (" + ViewUtils2.formatFloat(totalChangePer, 2) + "%)");

            if (totalProfit < 0) {
                totalPlValueText.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            } else if (totalProfit > 0) {
                totalPlValueText.setTextColor(AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.feedGreenStyle));
            } else {
                // neutral
                totalPlValueText.setTextColor(ContextCompat.getColor(getActivity(), ThemeManager.currentTheme == 0
                        ? R.color.blackRussian : R.color.whiteSmoke));
            }

            if (totalChange < 0) {
                todaysPlValueText.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            } else if (totalChange > 0) {
                todaysPlValueText.setTextColor(AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.feedGreenStyle));
            } else {
                // neutral
                todaysPlValueText.setTextColor(ContextCompat.getColor(getActivity(), ThemeManager.currentTheme == 0
                        ? R.color.blackRussian : R.color.whiteSmoke));
            }
        } else {
            profitTotalText.setText(AppHelper2.getInstance().formatAmount(totalProfit, true, 2));
            todaysProfitTotalText.setText(AppHelper2.getInstance().formatAmount(totalChange, true, 2));
            holdValueTotalText.setText(AppHelper2.getInstance().formatAmount(totalHolding, true, 2));
            mktValueTotalText.setText(AppHelper2.getInstance().formatAmount(totalMarket, true, 2));
            dpMarginValueTotalText.setText(AppHelper2.getInstance().formatAmount(totalDpMargin, true, 2));
            collinValueTotalText.setText(AppHelper2.getInstance().formatAmount(totalCollateral, true, 2));
            emfMarginValueTotalText.setText(AppHelper2.getInstance().formatAmount(totalEmfCollateral, true, 2));
        }
    }

    private void showNotTradable() {
        TradeDialogs tradeDialog = new TradeDialogs(getActivity());
        tradeDialog.showAlertDialog(getActivity(), "Alert", getString(R.string.bond_scrip_not_tradable), "Ok", false);
    }

    /**
     * Hides only the list or card container of the current mode and shows its empty state. The
     * totals footer keeps its visibility.
     */
    private void showNoRecords() {
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            noRecordCardLayout.setVisibility(View.VISIBLE);
            cardRecyclerView.setVisibility(View.GONE);
        } else {
            noRecordListLayout.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
    }

    // re-applies the saved sort column
    private void performSortClick() {
        // Replays a header tap through performClick so that onClick runs the full sort path,
        // including the clickBusy guard. With refreshRequested set, the replayed tap keeps the
        // saved order. Codes 6, 7, 9 and -1 have no case and do nothing.
        switch (sortColumn) {
            case 0:
                scriptText.performClick();
                break;
            case 1:
                dpQtyText.performClick();
                break;
            case 2:
                avlQtyEmfText.performClick();
                break;
            case 3:
                profitText.performClick();
                break;
            case 4:
                todaysProfitLossText.performClick();
                break;
            case 5:
                changeText.performClick();
                break;
            case 8:
                bseLtpText.performClick();
                break;
            case 10:
                unpaidQtyText.performClick();
                break;
            case 11:
                emfSrText.performClick();
                break;
            case 12:
                emfRateText.performClick();
                break;
            case 13:
                emfCollQtyValueText.performClick();
                break;
        }
    }

    /**
     * Restarts polling at once. It removes any queued tick, releases the shared finished flag only
     * when frame_container holds a ReportTabsFragment, and runs one tick on the calling thread,
     * which then reschedules itself. When the flag is not released, ticks keep waiting on the 100
     * ms path. A missing container fragment throws and is logged.
     */
    private void resumeRefresh(){
        try {
            cancelPoll();

            if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass().getSimpleName()
                    .equals(ReportTabsFragment.class.getSimpleName())) {
                FeedFetchTask.finished = true;
            }

            if(this.pollRunnable != null){
                this.pollRunnable.run();
            }
        } catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }
    
    /**
     * Stops whichever swipe spinner is running. Both fields are null-checked, so calls before
     * initViews do nothing.
     */
    private void stopRefreshing(){
        try {

            if(refreshLayout != null && refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }

            if(cardRefreshLayout != null && cardRefreshLayout.isRefreshing()){
                cardRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Removes the queued tick and claims FeedFetchTask.finished, so any tick that still runs waits
     * until resumeRefresh or fetchReports releases the flag.
     */
    private void cancelPoll() {
        if(pollRunnable != null){
            if(handler != null) {
                handler.removeCallbacks(pollRunnable);
            }
        }

        FeedFetchTask.finished = false;
    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(refreshBroadcast);
    }

    /**
     * Shows the add-to-watchlist dialog for the selected keys. Keys removed in the dialog come
     * back through deselectKeys, and a completed add ends action mode and switches the parent to
     * the chosen watchlist.
     */
    private void showSelectionMenu(){
        WatchlistAdder watchlistAdder = new WatchlistAdder(getActivity());
        watchlistAdder.showAddToDialog(selectedKeys);
        watchlistAdder.setSelectionListener(new WatchlistAdder.SelectionListener() {
            @Override
            public void onItemsSelected(ArrayList<String> removedKeys) {
                deselectKeys(removedKeys);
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

    @Override
    public void onSortError(String message) {
    }


    /**
     * Adopts an edited column list: it recounts, rebuilds the header and footer, marks the columns
     * customized and saves them. It then drops both list adapters so that every row is inflated
     * again and runs layoutRowColumns, since recycled rows would keep the old cells.
     */
    private void applyHeaders(ArrayList<MarketWatchHeaderModel> mainHeaderList) {
        headerModels = mainHeaderList;
        countSelectedHeaders();
        layoutHeaderColumns();
        headerCustomized = true;
        SharedPrefs.getInstance(getContext()).saveHeaderList("EquityDpsrHeader", headerModels);

        // reset adapters so the rows pick up the new columns
        listAdapter = null;
        columnAdapter = null;
        notifyAdapters();
    }

    /**
     * Merges live prices into reportModels, recomputes the totals, then refreshes. After a reload,
     * sort columns 3, 4, 5 and 8, which onList leaves unsorted, are sorted now through
     * performSortClick. That path notifies the adapters itself, hence the early return.
     */
    private void onFeedOrders(List<FeedOrder> feedOrderList){
        if (feedOrderList != null && feedOrderList.size() > 0) {
            new OrderModelUpdater().updateDpsrFromFeeds(reportModels, feedOrderList);
        }

        updateTotals();

        if (refreshRequested) {
            if (sortColumn == 3 || sortColumn == 4 || sortColumn == 5 || sortColumn == 8) {
                performSortClick();
                return;
            }
        }

        notifyAdapters();
    }

    /**
     * Price request used for up to 100 rows. The feed bit value and its length become path
     * segments, and the keys are appended after them: base, value, "/", length, "/", then for
     * example "1500,12885". Nothing is sent when there are no rows, and offline shows the network
     * alert.
     */
    private void startLtpRequest() {
        try {
            if(isAdded()){
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    String fBits = FeedBit.getBitValue(FeedBit.DPSR_REPORT_LTP);
                    long binary = ByteReader.parseBinary(fBits);
                    int status = fBits.length();

                    String request = ServiceUrls.getLiveFeedUrl() + binary + "/" + status + "/";

                    if (reportModels.size() > 0) {
                        request = request + scripKeys;

                        FeedFetchTask task = new FeedFetchTask(getActivity());
                        task.setListener(this);
                        task.fetch(request);
                        LogHelper.logError("abc", "url " + request);
                    }
                } else {
                    // no net
                    TradeDialogs.showNoNetworkAlert(getActivity());
                    stopRefreshing();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Screen events are logged under the EQUITY section with the given action, such as a switch
     * between list and card view.
     */
    private void logReportEvent(String action) {
        try {
            FirebaseTracker.getInstance(getActivity()).logScreenEvent(new FirebaseTracker.Event("EQUITY", "dpsr_report", action));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Variant used when largeList is set: the same value, length and keys go through setRequest,
     * and only the base feed URL is fetched.
     */
    private void startLtpRefresh() {
        try {
            if(isAdded()){
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    String fBits = FeedBit.getBitValue(FeedBit.DPSR_REPORT_LTP);
                    long binary = ByteReader.parseBinary(fBits);
                    int status = fBits.length();

                    String request = ServiceUrls.getLiveFeedUrl();

                    if (reportModels.size() > 0) {
                        FeedFetchTask task = new FeedFetchTask(getActivity());
                        task.setRequest(binary, status, scripKeys, true);
                        task.setListener(this);
                        task.fetch(request);

                        LogHelper.logError("abc", "url " + request);
                    }

                } else {
                    // no net
                    TradeDialogs.showNoNetworkAlert(getActivity());
                    stopRefreshing();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Spinners stop even if the fragment has left, but the merge runs only while it is attached.
     */
    @Override
    public void onFeedLoaded(List<FeedOrder> feedOrderList) {
        try{
            stopRefreshing();
            if(isAdded()){
                onFeedOrders(feedOrderList);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("asyncTaskCompleteltp", "Error", e, "EquityDpsrReportFragment");
        }
    }

    @Override
    public void onFeedFailed() {
    }

    @Override
    public void onFilterClicked() {
    }

    @Override
    public void onReportDropdownOpened() {

        closeFabMenu();
    }

    /**
     * Opens the sort screen with the current column and order. Its choice comes back through
     * onSortSelected or onCancelSort.
     */
    @Override
    public void onSortClicked() {
        closeFabMenu();
        SortFragment sortFragment = new SortFragment();
        sortFragment.setSortListener(this);

        Bundle args = new Bundle();
        args.putInt("HEADER_ID", this.sortColumn);
        args.putInt("HEADER_ORDER", this.sortOrder);
        args.putString("MODULE", "EquityDpsrReport");
        sortFragment.setArguments(args);
        showFragment(sortFragment);
    }

    /**
     * Switches between card and list mode after ReportMainFragment.viewType has changed. Card mode
     * sets bseLtpVisible and measures the totals panel once, after layout, to size the show/hide
     * animation; list mode recomputes bseLtpVisible from headerModels. Each branch refreshes its
     * own adapter and chooses between data and the empty state. scripKeys is not rebuilt here, so
     * the BSE change reaches the feed at the next buildScripKeys.
     */
    @Override
    public void onViewTypeChanged() {
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            closeFabMenu();
            cardRefreshLayout.setVisibility(View.VISIBLE);
            listViewLayout.setVisibility(View.GONE);
            fabMenu.setVisibility(View.GONE);
            fabInfoIcon.setVisibility(View.GONE);
            bseLtpVisible = true;

            notifyCardAdapter();
            if (reportModels != null && reportModels.size() != 0) {
                noRecordCardLayout.setVisibility(View.GONE);
                cardRecyclerView.setVisibility(View.VISIBLE);
            } else {
                noRecordCardLayout.setVisibility(View.VISIBLE);
                cardRecyclerView.setVisibility(View.GONE);
            }

            // measure the total view height once
            totalViewLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!totalHeightMeasured) {
                        totalHeight = totalViewLayout.getHeight();
                        totalHeightMeasured = true;

                        if (showHideTotalLayout != null) {
                            // avoid stacking click listeners
                            showHideTotalLayout.setOnClickListener(null);
                            showHideTotalLayout.setOnClickListener(showHideTotalListener);
                        }

                        LogHelper.logError("totalHeight", "changeView " + totalHeight);
                    }
                }
            });

            logReportEvent("lv_to_cv");
        } else {
            cardRefreshLayout.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.VISIBLE);
            fabMenu.setVisibility(View.VISIBLE);
            fabInfoIcon.setVisibility(getBannerMessage().first ? View.VISIBLE : View.GONE);
            bseLtpVisible = false;
            for (MarketWatchHeaderModel headerModel : headerModels) {
                if (headerModel.position == 8 && headerModel.selected) {
                    bseLtpVisible = true;
                }
            }

            notifyListAdapters();
            if (reportModels != null && reportModels.size() != 0) {
                noRecordListLayout.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
            } else {
                noRecordListLayout.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
            }

            logReportEvent("cv_to_lv");
        }
    }

    /**
     * Handles a fresh report. An empty list replaces the rows and shows the empty state. Otherwise
     * the data view is shown and the saved sort restored; when a sort is active, copyOldDpsrValues
     * receives the new list and a copy of the previous rows. Columns 3, 4, 5 and 8 wait for the
     * first feed merge to sort, while other columns sort at once through performSortClick.
     * Progress and spinners stop in every case, even when detached.
     */
    @Override
    public void onList(ArrayList<EquityDpsrReportModel> list) {
        try {

            if (isAdded()) {
                if (list.size() == 0) {
                    this.reportModels = list;
                    showNoRecords();
                } else {
                    if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
                        this.noRecordCardLayout.setVisibility(View.GONE);
                        this.cardRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        this.noRecordListLayout.setVisibility(View.GONE);
                        this.listContainer.setVisibility(View.VISIBLE);
                    }

                    this.footerContainer.setVisibility(View.VISIBLE);
                    restoreSortState();

                    if (this.refreshRequested && this.sortColumn != -1) {
                        // The copy is needed because reportModels is about to be replaced by the
                        // new list.
                        ArrayList<EquityDpsrReportModel> reportsClone = new ArrayList<>();
                        reportsClone.addAll(this.reportModels);

                        this.reportModels = list;
                        new OrderModelUpdater().copyOldDpsrValues(this.reportModels, reportsClone);

                        if (this.sortColumn == 3 || this.sortColumn == 4 || this.sortColumn == 5 || this.sortColumn == 8) {
                            buildScripKeys(this.reportModels);
                            notifyAdapters();
                        } else {
                            performSortClick();
                        }
                    } else {
                        // Without a saved sort, the rows are used in the order delivered.
                        this.reportModels = list;
                        buildScripKeys(this.reportModels);
                        notifyAdapters();
                    }
                }
            }

            AppHelper2.getInstance().hideProgress();
            stopRefreshing();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("asyncCompleteReports", "Error", e, "EquityDpsrReportFragment");
        }
    }

    @Override
    public void onObject(EquityDpsrReportModel data) {
        // not used
    }

    /**
     * Handles a report failure. Progress and spinners stop first, even when detached. Both
     * session-expiry codes show the same expired-session dialog, the no-record code shows the
     * empty state, and any other non-empty message is shown as a toast.
     */
    @Override
    public void onResult(String errorMsg) {
        AppHelper2.getInstance().hideProgress();
        stopRefreshing();

        if (getActivity() != null && isAdded()) {
            if (errorMsg.equals("session_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (errorMsg.equals("aes_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else {
                if (errorMsg.equals(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription())) {
                    // no records
                    showNoRecords();
                } else if (!TextUtils.isEmpty(errorMsg)) {
                    AppHelper2.getInstance().showToast(getActivity(), errorMsg, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Clears the dim that showFragment put on the parent's filter frame. onSortSelected also calls
     * it.
     */
    @Override
    public void onCancelSort() {
        if (isAdded()) {
            ReportMainFragment fParent = ((ReportMainFragment) getParentFragment());
            fParent.frame_filter.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Starts multi-select. It tells the parent, turns off both pull refreshes, hides the floating
     * buttons, enables tab touch on the grandparent ReportTabsFragment and inflates the add menu.
     * It returns true so the mode starts even if one of these steps throws.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        try {
            if (this.parentCallback != null) {
                this.parentCallback.onSelectedChanged(true);
            }
            this.refreshLayout.setEnabled(false);
            this.cardRefreshLayout.setEnabled(false);
            this.fabMenu.setVisibility(View.GONE);
            this.fabInfoIcon.setVisibility(View.GONE);

            try {
                ((ReportTabsFragment) getParentFragment().getParentFragment()).setTabTouchEnabled(true);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }

            this.actionModeActive = true;
            this.actionMode = mode;
            menu.clear();
            if (this.actionModeActive) {
                mode.getMenuInflater().inflate(R.menu.mktwatch_add, menu);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false means nothing in the menu changes after creation.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // The only action opens the watchlist dialog for the current selection.
        switch (item.getItemId()) {
            case R.id.action_add: {
                showSelectionMenu();
                return true;
            }
        }
        return false;
    }

    /**
     * Header tap: records the column's sort code, resets all arrows, then sorts through
     * applySortToggle, which flips the order unless a refresh or the sort screen has fixed it.
     */
    @Override
    public void onClick(View view) {
        if (!clickBusy) { // ignore header clicks until the current sort finishes
            switch (view.getId()) {
                case R.id.txtAvlQtyEmfAvlQty: {
                    clickBusy = true;
                    sortColumn = 2;
                    applySortDrawables();
                    applySortToggle(R.id.txtAvlQtyEmfAvlQty, this.avlQtyEmfText);
                }
                break;
                case R.id.txtBseLtp: {
                    clickBusy = true;
                    sortColumn = 8;
                    applySortDrawables();
                    applySortToggle(R.id.txtBseLtp, this.bseLtpText);
                }
                break;
                case R.id.txtChange: {
                    clickBusy = true;
                    sortColumn = 5;
                    applySortDrawables();
                    applySortToggle(R.id.txtChange, this.changeText);
                }
                break;
                case R.id.txtDPQty: {
                    clickBusy = true;
                    sortColumn = 1;
                    applySortDrawables();
                    applySortToggle(R.id.txtDPQty, this.dpQtyText);
                }
                break;
                case R.id.txtEMFCollQty_Value: {
                    clickBusy = true;
                    sortColumn = 13;
                    applySortDrawables();
                    applySortToggle(R.id.txtEMFCollQty_Value, this.emfCollQtyValueText);
                }
                break;
                case R.id.txtEMF_EMFSR: {
                    clickBusy = true;
                    sortColumn = 11;
                    applySortDrawables();
                    applySortToggle(R.id.txtEMF_EMFSR, this.emfSrText);
                }
                break;
                case R.id.txtEmfRate: {
                    clickBusy = true;
                    sortColumn = 12;
                    applySortDrawables();
                    applySortToggle(R.id.txtEmfRate, this.emfRateText);
                }
                break;
                case R.id.txtProfit: {
                    clickBusy = true;
                    sortColumn = 3;
                    applySortDrawables();
                    applySortToggle(R.id.txtProfit, this.profitText);
                }
                break;
                case R.id.txtScript: {
                    clickBusy = true;
                    sortColumn = 0;
                    applySortDrawables();
                    applySortToggle(R.id.txtScript, this.scriptText);
                }
                break;
                case R.id.txtTodaysProfitLoss: {
                    clickBusy = true;
                    sortColumn = 4;
                    applySortDrawables();
                    applySortToggle(R.id.txtTodaysProfitLoss, this.todaysProfitLossText);
                }
                break;
                case R.id.txtUnpaidQtyInvstQty: {
                    clickBusy = true;
                    sortColumn = 10;
                    applySortDrawables();
                    applySortToggle(R.id.txtUnpaidQtyInvstQty, this.unpaidQtyText);
                }
                break;
            }
        }
    }

    /**
     * Inflates the layout and finds the views, then starts the report and holding fetches and the
     * refresh receiver. reportModels and bseLtpVisible must be reset before initViews, since
     * setupFab lays out headers and may set the flag. The handler must exist before any tick, and
     * the first tick comes from resumeRefresh. Both list views use modal multi-choice with this
     * fragment as listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        try {
            ThemeManager.applyTheme(getActivity());
            view = inflater.inflate(R.layout.fragment_equity_dpsr_report, container, false);
            this.reportModels = new ArrayList<>();
            this.bseLtpVisible = false;

            // views init
            initViews(view);

            this.handler = new Handler();

            fetchReports(0);
            fetchInvestTigerHolding();
            registerRefreshReceiver();

            columnListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            columnListView.setMultiChoiceModeListener(this);
            dataListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            dataListView.setMultiChoiceModeListener(this);
            columnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the list the user last touched reacts, so the mirrored twin does not
                    // fire a second click.
                    if(parent == activeListView) {
                        onReportItemClick(reportModels.get(position));
                    }
                }
            });

            dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(parent == activeListView) {
                        onReportItemClick(reportModels.get(position));
                    }
                }
            });

            columnListView.setOnTouchListener(new SwipeListener(getActivity()) {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The first list to see an event owns it and forwards it to the twin. The
                    // twin's listener sees a foreign owner and only resets, so the event does not
                    // bounce back. UP or MOVE ends ownership and marks this list as active.
                    if (touchOwner == null) {
                        touchOwner = view;
                    }

                    if (view == touchOwner) {
                        dataListView.dispatchTouchEvent(motionEvent);

                        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                            activeListView = view;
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
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Mirror of the name list's handler, with the roles of the two lists swapped.
                    if (touchOwner == null) {
                        touchOwner = view;
                    }

                    if (view == touchOwner) {
                        columnListView.dispatchTouchEvent(motionEvent);

                        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                            activeListView = view;
                            touchOwner = null;
                        }
                    } else {
                        touchOwner = null;
                    }
                    return false;
                }
            });

            dataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Only the active list drives its twin, aligning it to the same first row and
                    // pixel offset. Pull refresh follows the top position only outside action
                    // mode.
                    if (view == activeListView && view.getChildAt(0) != null) {
                        if (!actionModeActive) {
                            ViewUtils2.updateSwipeRefresh(view, refreshLayout);
                        }

                        if (columnListView != null) {
                            columnListView.setSelectionFromTop(firstVisibleItem, view.getChildAt(0).getTop());
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Idle restarts polling and brings back the floating buttons. Any other state
                    // pauses requests and hides the buttons, and the info icon animates only while
                    // a banner is active.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        scrolling = false;
                        resumeRefresh();
                        fabMenu.showMenuButton(true);
                        if (getBannerMessage().first) {
                            fabInfoIcon.startAnimation(fabShowAnimation);
                        }
                    } else {
                        scrolling = true;
                        fabMenu.hideMenuButton(true);
                        if (getBannerMessage().first) {
                            fabInfoIcon.startAnimation(fabHideAnimation);
                        }
                    }
                }

            });

            columnListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (view == activeListView && view.getChildAt(0) != null) {
                        if (!actionModeActive) {
                            ViewUtils2.updateSwipeRefresh(view, refreshLayout);
                        }

                        if (dataListView != null) {
                            dataListView.setSelectionFromTop(firstVisibleItem, view.getChildAt(0).getTop());
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // The name list only toggles polling; the floating buttons follow the data
                    // list.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        scrolling = false;
                        resumeRefresh();
                    } else {
                        scrolling = true;
                    }
                }

            });

            FirebaseTracker.getInstance(getActivity()).logEventWithParams("equity_dp_holding_dpsr", null);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onCreateView", "Error", e, "EquityDpsrReportFragment");
        }

        return view;
    }

    /**
     * pollRunnable is nulled so a tick already queued does not post again. The back stack listener
     * and the refresh receiver are removed in onDestroyView, not here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try{
            this.actionModeActive = false;

            if (this.actionMode != null) {
                this.actionMode.finish();
            }

            this.pollRunnable = null;
        } catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Ends multi-select. It clears selectedKeys and every row's isPledged mark, restarts polling,
     * tells the parent, re-enables pull refresh, restores the floating buttons only in list view
     * and turns tab touch off on the grandparent.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (selectedKeys.size() > 0)
            selectedKeys.clear();

        actionMode = mode;
        actionModeActive = false;

        actionMode.finish();
        resumeRefresh();

        if(parentCallback != null)
            parentCallback.onSelectedChanged(false);

        refreshLayout.setEnabled(true);
        cardRefreshLayout.setEnabled(true);
        if (ReportMainFragment.viewType == ViewType.LISTVIEW) {
            fabMenu.setVisibility(View.VISIBLE);
            fabInfoIcon.setVisibility(getBannerMessage().first ? View.VISIBLE : View.GONE);
        }

        try {
            ((ReportTabsFragment) getParentFragment().getParentFragment()).setTabTouchEnabled(false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        for (EquityDpsrReportModel model : this.reportModels) {
            model.isPledged = false;
        }

        notifyAdapters();
    }

    /**
     * Stops polling and removes the back stack listener and the refresh receiver, which were added
     * in onViewCreated and onCreateView, before the view hierarchy goes.
     */
    @Override
    public void onDestroyView() {
        actionModeActive = false;
        if(parentCallback != null) {parentCallback.onSelectedChanged(false);}
        cancelPoll();
        try {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
            }

            unregisterRefreshReceiver();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        super.onDestroyView();
    }

    /**
     * List-view selection handler. It toggles by the row's isPledged mark and does not use the
     * checked argument, with the same duplicate-key toast and empty-selection finish as
     * toggleSelection. Unlike toggleSelection, it refreshes whichever adapter is visible.
     */
    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        try {
            if (reportModels.get(position).scrip != null) {
                if (reportModels.get(position).isPledged) {
                    if (selectedKeys.size() > 0) {
                        selectedKeys.remove("" + reportModels.get(position).scrip.getExchange().getValue() + reportModels.get(position).scrip.getQuantity());
                        reportModels.get(position).isPledged = false;
                    }
                } else {
                    if (selectedKeys.containsKey("" + reportModels.get(position).scrip.getExchange().getValue() + reportModels.get(position).scrip.getQuantity())) {
                        AppHelper2.getInstance().showToast(getActivity(), getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
                    } else {
                        reportModels.get(position).isPledged = true;
                        selectedKeys.put("" + reportModels.get(position).scrip.getExchange().getValue() + reportModels.get(position).scrip.getQuantity(),
                                "" + reportModels.get(position).scrip.getExchange().getValue() + reportModels.get(position).scrip.getQuantity());
                    }
                }

                if (selectedKeys.size() == 0) {
                    mode.finish();
                } else {
                    // Initialize a new SpannableString and apply style
                    SpannableString ss = new SpannableString(selectedKeys.size() + " ITEMS SELECTED");
                    RelativeSizeSpan ssSpan = new RelativeSizeSpan(0.8f);
                    ss.setSpan(ssSpan, 0, ss.length(), 0);
                    mode.setTitle(ss);
                    mode.setSubtitle("");
                }

                notifyAdapters();
            } else {
                // scrip not tradable
                showNotTradable();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Stops polling and closes any action mode. onResume restarts polling only if this report is
     * still the inner report fragment.
     */
    @Override
    public void onPause() {
        super.onPause();

        cancelPoll();

        try{
            this.actionModeActive = false;
            if (this.actionMode != null){
                this.actionMode.finish();
            }

            if(this.parentCallback != null) { parentCallback.onSelectedChanged(false); }
        } catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Restarts polling when the inner report fragment carries the same timeAdded argument as this
     * one, the same test the back stack listener uses. A missing container or argument skips the
     * restart.
     */
    @Override
    public void onResume() {
        super.onResume();
        Fragment tabContainer = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (tabContainer != null) {
            Fragment reportStack = tabContainer.getChildFragmentManager().findFragmentById(R.id.reportFrame);

            if (reportStack != null) {
                Fragment entityFrag = reportStack.getChildFragmentManager().findFragmentById(R.id.innerReportFragment);

                if (entityFrag != null && (entityFrag.getArguments() != null) && entityFrag.getArguments().containsKey("timeAdded")
                        && (getArguments() != null && getArguments().containsKey("timeAdded")) && (getArguments().getLong("timeAdded") == entityFrag.getArguments().getLong("timeAdded"))) {
                    resumeRefresh();
                }
            }
        }
    }

    /**
     * Registers the back stack listener; it is removed in onDestroyView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A second after creation, in card mode, reads the totals panel height for the show/hide
        // animation; list mode only logs. Reading after the delay gives a laid-out height instead
        // of the zero reported before layout.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
                    totalHeight = totalViewLayout.getHeight();
                    totalHeightMeasured = true;

                    if (showHideTotalLayout != null) {
                        // avoid stacking click listeners
                        showHideTotalLayout.setOnClickListener(null);
                        showHideTotalLayout.setOnClickListener(showHideTotalListener);
                    }
                }

                LogHelper.logError("totalHeight", "initializeView " + totalHeight);
            }
        }, 1000);

        if(getActivity() != null){
            getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        }
    }

    // keeps the header, content and total scrollers in sync
    @Override
    public void onScrolled(SyncHorizontalScrollView view, int l, int t, int oldl, int oldt) {
        // Whichever scroller moved is the source, and the other two take its offset.
        if (this.contentScroller == view) {
            this.headerScroller.scrollTo(l, t);
            this.totalScroller.scrollTo(l, t);
        } else if (this.headerScroller == view) {
            this.contentScroller.scrollTo(l, t);
            this.totalScroller.scrollTo(l, t);
        } else if (this.totalScroller == view) {
            this.contentScroller.scrollTo(l, t);
            this.headerScroller.scrollTo(l, t);
        }
    }

    /**
     * Result of the sort screen. A true flag resets: the order becomes 2 and is saved, the arrows
     * go neutral and the sort button inactive, but the rows are not re-sorted. Otherwise
     * headerSelected makes applySortToggle keep the chosen order, and the matching label's sort
     * runs. Codes 6, 7 and 9 have no case.
     */
    @Override
    public void onSortSelected(int headerID, int headerOrder, boolean flag) {
        this.sortColumn = (byte) headerID;
        onCancelSort();

        if (flag) {
            headerSelected = false;
            this.sortOrder = (byte) 2;
            SharedPrefs.getInstance(getActivity()).saveByteFlags("eqDpsr", sortOrder, this.sortColumn);
            applySortDrawables();

            ReportMainFragment fParent = ((ReportMainFragment) getParentFragment());
            fParent.tvSort.setBackgroundResource(R.drawable.sort_inactive_bg);
        } else {
            headerSelected = true;
            this.sortOrder = (byte) headerOrder;

            ReportMainFragment fParent = ((ReportMainFragment) getParentFragment());
            fParent.tvSort.setBackgroundResource(R.drawable.sort_active_bg);

            switch (headerID) {
                case 0: {
                    clickBusy = true;
                    applySortDrawables();
                    applySortToggle(R.id.txtScript, scriptText);
                }
                break;
                case 1: {
                    clickBusy = true;
                    applySortDrawables();
                    applySortToggle(R.id.txtDPQty, dpQtyText);
                }
                break;
                case 2: {
                    clickBusy = true;
                    applySortDrawables();
                    applySortToggle(R.id.txtAvlQtyEmfAvlQty, avlQtyEmfText);
                }
                break;
                case 3: {
                    clickBusy = true;
                    applySortDrawables();
                    applySortToggle(R.id.txtProfit, profitText);
                }
                break;
                case 4: {
                    clickBusy = true;
                    applySortDrawables();
                    applySortToggle(R.id.txtTodaysProfitLoss, todaysProfitLossText);
                }
                break;
                case 5: {
                    clickBusy = true;
                    applySortDrawables();
                    applySortToggle(R.id.txtChange, changeText);
                }
                break;
                case 8: {
                    clickBusy = true;
                    applySortDrawables();
                    applySortToggle(R.id.txtBseLtp, bseLtpText);
                }
                break;
                case 10: {
                    clickBusy = true;
                    applySortDrawables();
                    applySortToggle(R.id.txtUnpaidQtyInvstQty, unpaidQtyText);
                }
                break;
                case 11: {
                    clickBusy = true;
                    applySortDrawables();
                    applySortToggle(R.id.txtEMF_EMFSR, emfSrText);
                }
                break;
                case 12: {
                    clickBusy = true;
                    applySortDrawables();
                    applySortToggle(R.id.txtEmfRate, emfRateText);
                }
                break;
                case 13: {
                    clickBusy = true;
                    applySortDrawables();
                    applySortToggle(R.id.txtEMFCollQty_Value, emfCollQtyValueText);
                }
            }
        }
    }

    @Override
    public void onCancelAllClicked() {

    }

    @Override
    public void onSquareOffClicked() {

    }

    /**
     * Receives selection on/off notices from action mode, onPause and onDestroyView; it may stay
     * null.
     */
    public void setParentCallback(ToggleListener parentCallback) {
        this.parentCallback = parentCallback;
    }
    
    /**
     * Binds one card per row of reportModels with summary values, a View More section and
     * selection colouring. Adapter positions map directly onto reportModels.
     */
    public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
        @Override
        public CardAdapter.CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_dpsr_cardview_new, parent, false);

            return new CardAdapter.CardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CardAdapter.CardViewHolder holder, final int position) {
            try {
                // Model fields are shown as they stand, for example ltpText shows profitLoss and
                // holdPriceText shows avgPrice. ListRowAdapter binds most of the same fields, so a
                // change to one mapping usually belongs in both.
                final EquityDpsrReportModel model = reportModels.get(position);

                holder.exchangeText.setVisibility(View.GONE);
                holder.scriptNameText.setText(model.symbolName);
                holder.ltpText.setText(getString(R.string.report_placeholder_amount, ViewUtils2.formatFloat(model.profitLoss, 2)));
                holder.marketValueText.setText(ViewUtils2.formatFloat(model.marketValue, 2));

                holder.dpQtyReceivableText.setText(model.holdingQty + " / " + model.pledgedQty); // dp qty / receivable qty
                holder.holdPriceText.setText("" + model.avgPrice);
                holder.holdValueText.setText(ViewUtils2.formatFloat(model.marginRequired, 2));

                holder.collateralQtyText.setText(model.freeQty + "/" + model.ltp);
                holder.commodityQtyText.setText(model.blockedQty + "/" + model.avgPrice);
                holder.emfDpsrQtyText.setText(model.availableQty + " / " + model.sellQty);
                holder.emfRateText.setText(ViewUtils2.formatFloat(model.marginPercent, 2));

                holder.emfMarginValText.setText(ViewUtils2.formatFloat(model.marginCoverage, 2));
                holder.todayEmfQtyText.setText("" + model.collateralAmount);
                holder.profitLossText.setText(ViewUtils2.formatFloat(model.totalMargin, 2) + " (" + ViewUtils2.formatFloat(model.dayChange, 2) + "%)");
                holder.todaysProfitLossText.setText(ViewUtils2.formatFloat(model.exposure, 2) + " (" + ViewUtils2.formatFloat(model.totalCharges, 2) + "%)");
                holder.emfCollateralQtyText.setText("" + model.borrowedAmount);

                holder.emfAvlQtyText.setText(String.valueOf(model.netAmount));
                holder.unpaidQtyText.setText(model.buyQty + " / " + model.pendingQty);
                holder.changePercentText.setText(ViewUtils2.formatFloat(model.ltpChange, 2) + " (" + ViewUtils2.formatFloat(model.unrealised, 2) + "%)");

                // Each of the three coloured values is neutral at zero, theme green above it and
                // red below it.
                if (model.totalMargin == 0) {
                    holder.profitLossText.setTextColor(AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.appTextStyle));
                } else if (model.totalMargin > 0) {
                    holder.profitLossText.setTextColor(AppConfig.getInstance().getThemeColor(getActivity(), R.attr.feedGreenStyle));
                } else {
                    holder.profitLossText.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                }

                if (model.exposure == 0) {
                    holder.todaysProfitLossText.setTextColor(AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.appTextStyle));
                } else if (model.exposure > 0) {
                    holder.todaysProfitLossText.setTextColor(AppConfig.getInstance().getThemeColor(getActivity(), R.attr.feedGreenStyle));
                } else {
                    holder.todaysProfitLossText.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                }

                if (model.ltpChange == 0) {
                    holder.changePercentText.setTextColor(AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.appTextStyle));
                } else if (model.ltpChange > 0) {
                    holder.changePercentText.setTextColor(AppConfig.getInstance().getThemeColor(getActivity(), R.attr.feedGreenStyle));
                } else {
                    holder.changePercentText.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                }

                // A positive pledgedQty shows both figures under the Avl/Receivable label; for
                // example, totalValue 40 and pledgedQty 10 show "40 / 10". Otherwise only
                // totalValue is shown.
                if(model.pledgedQty > 0){
                    holder.availableQtyLabel.setText("Avl/Receivable Qty");
                    holder.avlQtyText.setText(model.totalValue + " / " + model.pledgedQty);
                }else {
                    holder.availableQtyLabel.setText("Available Qty");
                    holder.avlQtyText.setText("" + model.totalValue);
                }

                // Rows without scripInfo show a dash in place of the BSE price.
                if (model.scripInfo != null){
                    holder.bseLtpText.setText(ViewUtils2.formatFloat(model.adjustedValue, 2));
                }else {
                    holder.bseLtpText.setText("-");
                }

                // accordian
                if (model.isBlocked) {
                    // isBlocked marks the expanded card.
                    holder.moreViewLayout.setVisibility(View.VISIBLE);
                    holder.changeViewText.setText("View Less");
                    holder.changeViewIcon.setImageResource(R.drawable.drop_up_arrow);
                } else {
                    holder.moreViewLayout.setVisibility(View.GONE);
                    holder.changeViewText.setText("View More");
                    holder.changeViewIcon.setImageResource(R.drawable.drop_down_arrow);
                }

                // accordian
                holder.moreLessLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only one card stays expanded: opening a card closes the first other open
                        // card found, then the list redraws and scrolls back to this card.
                        if (model.isBlocked) {
                            model.isBlocked = false;
                        } else {
                            // close old one
                            int listSize = reportModels.size();
                            for (int i=0; i< listSize; i++) {
                                if (reportModels.get(i).isBlocked) {
                                    reportModels.get(i).isBlocked = false;
                                    break;
                                }
                            }

                            // open new one
                            model.isBlocked = true;
                        }

                        notifyDataSetChanged();
                        cardRecyclerView.scrollToPosition(position);
                    }
                });

                // multiselect
                if (actionModeActive && model.isPledged) {
                    // Selected cards use a dark fill in theme 1 and light grey otherwise;
                    // unselected cards use the theme's card colour.
                    if (ThemeManager.currentTheme == 1) {
                        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blackCobra));
                    } else {
                        holder.cardView.setCardBackgroundColor(Color.LTGRAY);
                    }
                } else {
                    int themedColor = AppConfig.getInstance().getThemeColor(getActivity(), R.attr.cardStyle);
                    holder.cardView.setCardBackgroundColor(themedColor);
                }

                // onitemclick
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionModeActive) {
                            toggleSelection(position);
                        } else {
                            // show trade actions
                            onReportItemClick(model);
                        }
                    }
                });

                // onlongclick
                holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press starts action mode only for tradable rows and then toggles
                        // this row. For a row with no scrip, that toggle shows the not-tradable
                        // alert.
                        if (!actionModeActive && reportModels.get(position).scrip != null) {
                            AppCompatActivity activity = (AppCompatActivity) v.getContext();
                            activity.startActionMode(EquityDpsrReportFragment.this);
                        }

                        toggleSelection(position);
                        return true;
                    }
                });
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        @Override
        public int getItemCount() {
            if (reportModels != null && reportModels.size() > 0)
                return reportModels.size();
            else
                return 0;
        }

        public class CardViewHolder extends RecyclerView.ViewHolder {
            TextView scriptNameText, exchangeText, ltpText, holdPriceText, changePercentText;
            ImageView changeViewIcon;
            LinearLayout moreViewLayout, moreLessLayout;
            TextView marketValueText, profitLossText, todaysProfitLossText;
            TextView emfRateText, emfAvlQtyText, changeViewText, bseLtpText, holdValueText, unpaidQtyText, availableQtyLabel;
            TextView dpQtyReceivableText, collateralQtyText, commodityQtyText, emfDpsrQtyText, todayEmfQtyText,
                    emfCollateralQtyText, emfMarginValText, avlQtyText;

            CardView cardView;

            public CardViewHolder(View view) {
                super(view);

                cardView = view.findViewById(R.id.card_view);
                scriptNameText = view.findViewById(R.id.tvScripName);
                exchangeText = view.findViewById(R.id.tvExchange);
                ltpText = view.findViewById(R.id.tvScripLtp);
                changePercentText = view.findViewById(R.id.tvChngAndPercent);
                bseLtpText = view.findViewById(R.id.tvBseLtp);
                avlQtyText = view.findViewById(R.id.tvAvlReceiveQty);
                availableQtyLabel = view.findViewById(R.id.tvAvailableReceivableQty);

                holdPriceText = view.findViewById(R.id.tvHoldPrice);
                marketValueText = view.findViewById(R.id.tvMarketValue);
                emfRateText = view.findViewById(R.id.tvEmfRate);
                profitLossText = view.findViewById(R.id.tvProfitLoss);

                emfAvlQtyText = view.findViewById(R.id.tvEmfAvlQty);
                dpQtyReceivableText = view.findViewById(R.id.tvDpQtyReceivableQty);
                holdValueText = view.findViewById(R.id.tvHoldValue);

                // addon details
                collateralQtyText = view.findViewById(R.id.tvCollateralQtyVal);
                commodityQtyText = view.findViewById(R.id.tvCommodityQtyVal);
                emfDpsrQtyText = view.findViewById(R.id.tvEmfDPSRQty);
                todayEmfQtyText = view.findViewById(R.id.tvTodayEMFQty);
                emfCollateralQtyText = view.findViewById(R.id.tvEmfCollateralQty);
                emfMarginValText = view.findViewById(R.id.tvEmfMarginVal);
                todaysProfitLossText = view.findViewById(R.id.tvTodaysProfitLoss);
                unpaidQtyText = view.findViewById(R.id.tvUnpaidQtyInvstQty);

                moreViewLayout = view.findViewById(R.id.llMoreView);

                // change view
                moreLessLayout = view.findViewById(R.id.llMoreLess);
                changeViewText = view.findViewById(R.id.tvChangeView);
                changeViewIcon = view.findViewById(R.id.ivChangeView);
            }
        }
    }

    /**
     * Feeds the fixed scrip-name column, whose rows match the data grid position by position.
     */
    public class ScriptNameAdapter extends InsertableBaseAdapter {
        private LayoutInflater inflater = null;
        final Context context = getActivity();

        ScriptNameAdapter() {
            if (this.context != null) {
                this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
        }

        @Override
        public int getCount() {
            if (reportModels != null && reportModels.size() > 0)
                return reportModels.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            return reportModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ScriptNameViewHolder holder;

            try {
                if (convertView == null) {
                    convertView = this.inflater.inflate(R.layout.order_report_scriptname_listitem, parent, false);
                    holder = new ScriptNameViewHolder();
                    holder.scriptNameText = convertView.findViewById(R.id.txtScriptName);
                    holder.scriptCodeText = convertView.findViewById(R.id.txtScriptCode);
                    holder.scriptOptText = convertView.findViewById(R.id.txtScriptOPT);
                    convertView.setTag(holder);
                } else {
                    holder = (ScriptNameViewHolder) convertView.getTag();
                }

                holder.scriptNameText.setText(reportModels.get(position).symbolName);
                // The code and OPT texts are not used by this report.
                holder.scriptCodeText.setVisibility(View.GONE);
                holder.scriptOptText.setVisibility(View.GONE);

            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(getActivity()).logException("getView", "Error", e, "EquityDpsrReportFragment");
            }

            // selection and alternating row colours
            if (convertView != null) {
                // Selected rows get grey in theme 0 and a dark fill otherwise. Unselected rows
                // alternate two shades by even and odd position, matching ListRowAdapter so that
                // both halves of a row share a colour.
                if (actionModeActive && reportModels.get(position).isPledged) {
                    if (ThemeManager.currentTheme == 0) {
                        convertView.setBackgroundColor(Color.LTGRAY);
                    } else {
                        convertView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.blackCobra));
                    }
                } else {
                    if (ThemeManager.currentTheme == 0) {
                        if (position % 2 == 0) {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.offWhite2, null));
                        } else {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                        }
                    } else {
                        if (position % 2 == 0) {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), com.cynolin.uao.R.color.black, null));
                        } else {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black3, null));
                        }
                    }
                }
            }

            return convertView;
        }

        class ScriptNameViewHolder {
            FontTextView scriptNameText;
            FontTextView scriptOptText;
            FontTextView scriptCodeText;
        }
    }

    /**
     * Feeds the horizontally scrolling data grid beside the name column.
     */
    public class ListRowAdapter extends InsertableBaseAdapter {
        private LayoutInflater inflater = null;
        final Context context = getActivity();

        ListRowAdapter() {
            if (this.context != null) {
                this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
        }

        @Override
        public int getCount() {
            if (reportModels != null && reportModels.size() > 0)
                return reportModels.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            return reportModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            RowViewHolder holder;

            try {
                if (convertView == null) {
                    holder = new RowViewHolder();
                    convertView = inflater.inflate(R.layout.listview_equity_dpsr, parent, false);
                    holder.receivableText = convertView.findViewById(R.id.txtRecivable);
                    holder.emfText = convertView.findViewById(R.id.txtEMF);
                    holder.emfSrText = convertView.findViewById(R.id.txtEMFSR);
                    holder.emfCollQtyText = convertView.findViewById(R.id.txtEMFCollQty);
                    holder.emfCollValueText = convertView.findViewById(R.id.txtEMFCollValue);
                    holder.holdValueText = convertView.findViewById(R.id.txtHoldValue);
                    holder.mktValueText = convertView.findViewById(R.id.txtMKTValue);
                    holder.dpMarginValueText = convertView.findViewById(R.id.txtDPMArginVal);
                    holder.collinValueText = convertView.findViewById(R.id.txtCollinVal);
                    holder.dpQtyText = convertView.findViewById(R.id.txtDPQty);
                    holder.avlQtyText = convertView.findViewById(R.id.txtAvlQty);
                    holder.emfRateText = convertView.findViewById(R.id.txtEmfRate);
                    holder.emfAvlQtyText = convertView.findViewById(R.id.txtEmfAvlQty);
                    holder.holdPriceText = convertView.findViewById(R.id.txtHoldPrice);
                    holder.mktPriceText = convertView.findViewById(R.id.txtMKTPrice);
                    holder.profitLossText = convertView.findViewById(R.id.txtProfitLoss);
                    holder.changeText = convertView.findViewById(R.id.txtChange);
                    holder.dpMarginQtyText = convertView.findViewById(R.id.txtDPMarginQty);
                    holder.collinQtyText = convertView.findViewById(R.id.txtCollinQty);
                    holder.emfMarginValueText = convertView.findViewById(R.id.txtEmfMarginValue);
                    holder.bseLtpText = convertView.findViewById(R.id.txtBseLtp);
                    holder.unpaidQtyText = convertView.findViewById(R.id.txtUnpaidQty);
                    holder.investmentQtyText = convertView.findViewById(R.id.txtInvestmentQty);
                    holder.todaysProfitLossText = convertView.findViewById(R.id.txtTodaysProfitLoss);

                    // layout
                    holder.rowLayout = convertView.findViewById(R.id.rowHeaderLayout);
                    holder.dpQtyReceivableLayout = convertView.findViewById(R.id.llDPQtyReceivable);
                    holder.emfSrLayout = convertView.findViewById(R.id.llEMF_EMFSR);
                    holder.emfCollQtyValueLayout = convertView.findViewById(R.id.llEMFCollQty_Value);
                    holder.avlQtyEmfLayout = convertView.findViewById(R.id.llAvlQtyEmfAvlQty);
                    holder.emfRateLayout = convertView.findViewById(R.id.llEmfRate);
                    holder.profitLossLayout = convertView.findViewById(R.id.llProfitLoss);
                    holder.changeLayout = convertView.findViewById(R.id.llChange);
                    holder.holdPriceLayout = convertView.findViewById(R.id.llHoldPrice);
                    holder.mktPriceLayout = convertView.findViewById(R.id.llMKTPrice);
                    holder.dpMarginQtyLayout = convertView.findViewById(R.id.llDPMarginQty);
                    holder.collQtyLayout = convertView.findViewById(R.id.llCollinQty); // collateral
                    holder.emfMarginValueLayout = convertView.findViewById(R.id.llEmfMarginValue);
                    holder.bseLtpLayout = convertView.findViewById(R.id.llBseLtp);
                    holder.unpaidQtyLayout = convertView.findViewById(R.id.llUnpaidQtyInvstQty); // unpaid qty
                    holder.todaysProfitLossLayout = convertView.findViewById(R.id.llTodaysProfitLoss);

                    // Cells are rebuilt only at inflation, which is why applyHeaders drops the
                    // adapters to force fresh rows. With the default columns, the row keeps the
                    // cells as the XML inflates them.
                    if (headerCustomized) {
                        layoutRowColumns(holder);
                    }

                    convertView.setTag(holder);
                } else {
                    holder = (RowViewHolder) convertView.getTag();
                }

                final EquityDpsrReportModel model = reportModels.get(position);

                if (model != null) {
                    // Receivable shows the absolute pledgedQty; for example, -10 shows 10.
                    holder.receivableText.setText(String.valueOf(Math.abs(model.pledgedQty)));
                    holder.emfText.setText(String.valueOf(model.availableQty));
                    holder.emfSrText.setText(String.valueOf(model.sellQty));
                    holder.emfCollQtyText.setText(String.valueOf(model.borrowedAmount));
                    holder.emfCollValueText.setText(String.valueOf(model.collateralAmount));
                    holder.emfMarginValueText.setText(ViewUtils2.formatFloat(model.marginCoverage, 2));
                    holder.emfRateText.setText(String.valueOf(model.marginPercent));
                    holder.emfAvlQtyText.setText(String.valueOf(model.netAmount));
                    holder.dpMarginValueText.setText(ViewUtils2.formatFloat(model.ltp, 2));
                    holder.collinValueText.setText(ViewUtils2.formatFloat(model.avgPrice, 2));
                    holder.dpQtyText.setText(String.valueOf(model.holdingQty));
                    holder.avlQtyText.setText(String.valueOf(model.totalValue));
                    holder.unpaidQtyText.setText(String.valueOf(model.buyQty));
                    holder.investmentQtyText.setText(String.valueOf(model.pendingQty));
                    holder.holdPriceText.setText(String.valueOf(model.avgPrice));
                    holder.dpMarginQtyText.setText(String.valueOf(model.freeQty));
                    holder.collinQtyText.setText(String.valueOf(model.blockedQty));
                    holder.mktPriceText.setText(ViewUtils2.formatFloat(model.profitLoss, 2));
                    holder.holdValueText.setText(ViewUtils2.formatFloat(model.marginRequired, 2));
                    holder.mktValueText.setText(ViewUtils2.formatFloat(model.marketValue, 2));
                    holder.profitLossText.setText(ViewUtils2.formatFloat(model.totalMargin, 2));
                    holder.todaysProfitLossText.setText(ViewUtils2.formatFloat(model.exposure, 2));
                    String txt = ViewUtils2.formatFloat(model.dayChange, 2) + "%";
                    holder.changeText.setText(txt);
                    // The market price text's colour comes from returnPercent and profitLoss
                    // through AppConfig.
                    AppConfig.getInstance().applyChangeColor(this.context, holder.mktPriceText, model.returnPercent, model.profitLoss);
                    if (model.scripInfo != null) {
                        holder.bseLtpText.setText(ViewUtils2.formatFloat(model.adjustedValue, 2));
                    } else {
                        holder.bseLtpText.setText("-");
                    }
                }

            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(getActivity()).logException("getView", "Error", e, "EquityDpsrReportFragment");
            }

            // selection and alternating row colours
            if (convertView != null) {
                // The theme tests are ordered the other way round from ScriptNameAdapter but give
                // the same colours for themes 0 and 1.
                if (actionModeActive && reportModels.get(position).isPledged) {
                    if (ThemeManager.currentTheme == 1) {
                        convertView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.blackCobra));
                    } else {
                        convertView.setBackgroundColor(Color.LTGRAY);
                    }
                } else {
                    if (ThemeManager.currentTheme == 1) {
                        if (position % 2 == 0) {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), com.cynolin.uao.R.color.black, null));
                        } else {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black3, null));
                        }
                    } else {
                        if (position % 2 == 0) {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.offWhite2, null));
                        } else {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                        }
                    }
                }
            }

            return convertView;
        }

        class RowViewHolder {
            TextView receivableText, emfText, emfSrText, emfCollQtyText, holdValueText, emfCollValueText, mktValueText, dpMarginValueText,
                    collinValueText, dpQtyText, emfRateText, avlQtyText, emfAvlQtyText, unpaidQtyText, investmentQtyText, holdPriceText,
                    mktPriceText, profitLossText, todaysProfitLossText, changeText, dpMarginQtyText, emfMarginValueText, bseLtpText, collinQtyText;
            LinearLayout rowLayout, dpQtyReceivableLayout, emfSrLayout, emfCollQtyValueLayout, emfRateLayout, avlQtyEmfLayout, unpaidQtyLayout,
                    profitLossLayout, todaysProfitLossLayout, changeLayout, holdPriceLayout, mktPriceLayout, dpMarginQtyLayout, collQtyLayout,
                    emfMarginValueLayout, bseLtpLayout;
        }
    }

    /**
     * Selected rows, keyed by exchange value followed by quantity, with each key mapped to itself.
     * The selection handlers, action mode teardown and the add-to dialog all share it.
     */
    private final Map<String, String> selectedKeys = new HashMap<>();

}
