/*
 * Shows a holdings report as either two side-by-side ListViews (a fixed scrip-name column beside a
 * horizontally scrolling data column) or a RecyclerView of cards, chosen by
 * ReportMainFragment.viewType. loadReport sends a request through ReportTask, which answers with
 * onList (rows) or onResult (a message); onList stores scripItems, restores any saved sort,
 * refreshes the adapters and fills the footer totals. Saved MarketWatchHeaderModel entries decide
 * which header, footer and row cells are attached and how wide they are. Header taps and
 * SortFragment choices sort scripItems in place through applySortArrow. Long presses start a
 * multi-select action mode whose selectedKeys feed the add-to-watchlist dialog. All three adapters
 * read the one shared scripItems list, so a change to it shows only after refreshAdapter or
 * notifyDataSetChanged.
 */
package app.reports;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import app.model.EquityEmfHoldingsModel;
import app.model.OrderRecord;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.Global.widget.FontTextView;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewReports.Controller.ReportColumnSettingActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;

import analytics.FirebaseTracker;

import app.callbacks.ActionListener;
import app.callbacks.ToggleListener;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.SwipeListener;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.feed.MarketWatchUpdateListener;
import app.feed2.FeedFetchTask;
import app.feed2.ReportTask;
import app.listview.insertanim.InsertableBaseAdapter;
import app.order2.OrderAction;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.ProductType;
import app.order2.Validity;
import app.service.AppHelper2;
import app.sort.ListSorter;
import app.sort.SortListener;
import app.trading.OrderTicket;
import app.trading.WatchlistAdder;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;

import broadcast.LocalBroadcastHelper;

import cydelix.ViewType;

import settings.StreamSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance plays several roles. It keeps the three horizontal scrollers in step, handles
 * header taps for sorting, receives the report rows, drives the list action mode, and answers
 * toolbar and sort-screen callbacks from the parent report fragment.
 */
public class EquityEmfHoldingsFragment extends Fragment implements SyncHorizontalScrollView.OnScrollHorizontalListener,
        View.OnClickListener, ReportTask.ReportCallback<EquityEmfHoldingsModel>,
        AbsListView.MultiChoiceModeListener, ActionListener, SortListener {
    private LinearLayout totalHoldValueLayout;
    private LinearLayout totalMarginBlockedLayout;
    private LinearLayout listViewContainer;
    private TextView profitLossText;

    private LinearLayout totalViewLayout;
    /**
     * Holds the list that last had an ACTION_UP or ACTION_MOVE touch. Only that list reacts to
     * clicks and pushes its scroll position to the other list, so the mirrored copy does not act a
     * second time.
     */
    private View activeListView;
    private TextView prevCloseText;
    /**
     * Set to the list where a touch began and cleared once the event has been mirrored. The
     * receiving list sees a different origin and does not forward the event back.
     */
    private View touchOriginView;
    private TextView holdPriceText;
    private CustomSwipeRefresh listSwipeRefresh;
    private CustomSwipeRefresh cardSwipeRefresh;
    private TextView marginBlockedText;
    private TextView totalProfitLossText, totalHoldValueText, totalMarginBlockedText,
            totalProfitLossTv, totalHoldValueTv, totalMarginBlockedTv;
    private SyncHorizontalScrollView headerScroller;
    private SyncHorizontalScrollView contentScroller;
    private SyncHorizontalScrollView totalScroller;
    private RelativeLayout footerLayout;
    private RelativeLayout listViewLayout;
    /**
     * Set while a header sort is being applied. onClick ignores further header taps until
     * applySortArrow clears it.
     */
    private boolean sortInProgress;
    /**
     * When true, applySortArrow keeps the current sortOrder instead of flipping it, so a reload
     * re-sorts in the same direction. It is set by swipe refresh, by the refresh broadcast and by
     * loadSavedSort, and applySortArrow clears it.
     */
    private boolean refreshRequested;
    /**
     * Set when SortFragment supplies an explicit order. It works like refreshRequested, so
     * applySortArrow applies that order as given instead of toggling it.
     */
    private boolean sortPending;
    private LinearLayout headerContainer;
    /**
     * True between onCreateActionMode and the end of selection. Adapters use it to highlight
     * selected rows, and row taps use it to toggle selection instead of opening the action dialog.
     */
    private boolean actionModeActive;
    private boolean listScrolling;
    /**
     * Shared by all three adapters and by the totals. onList replaces the reference with the list
     * it receives, and sorting reorders that list in place.
     */
    private ArrayList<EquityEmfHoldingsModel> scripItems;
    private FloatingActionMenu fabMenu;
    private LinearLayout emfQtyLayout;
    /**
     * False only when the default header list was just built. When true, each newly inflated list
     * row rebuilds its cells through layoutRowColumns to match the saved column order.
     */
    private boolean headerCustomized;

    private LinearLayout emfCorporateQtyLayout;
    /**
     * Tracks whether the totals panel is expanded. The show/hide handler flips it right after
     * starting the matching animation.
     */
    private boolean totalVisible = true;
    private LinearLayout avgRateLayout;
    /**
     * Guards totalHeight so the expanded height of the totals panel is measured once, after a
     * layout pass in card mode, and is not overwritten by a collapsed height later.
     */
    private boolean totalHeightMeasured;
    private ListView columnListView;
    private ImageView showTotalIcon;
    private ListView dataListView;
    private TextView showTotalText;
    private RecyclerView cardRecyclerView;
    /**
     * Expanded height in pixels of totalViewLayout. It is read by the show/hide animation and
     * stays 0 until the posted measurement runs in card mode.
     */
    private int totalHeight;
    private int horizontalScrollX;
    private ArrayList<MarketWatchHeaderModel> headerModels;
    /**
     * Number of selected header models, including the script column at index 0. It chooses the
     * width rule in layoutHeaderColumns and layoutRowColumns.
     */
    private int columnCount;
    /**
     * Receives onSelectedChanged(true) when the action mode starts, and false when it ends, when
     * the fragment pauses or when its view is destroyed.
     */
    private ToggleListener selectionController;
    private TextView noRecordCardText;
    private LinearLayout prevCloseLayout;
    private LinearLayout profitLossLayout;
    private TextView noRecordListText;
    private LinearLayout holdPriceLayout;
    private LinearLayout marginBlockedLayout;
    private LinearLayout footerContainer;
    private TextView scriptText;
    private LinearLayout totalEmfQtyLayout;

    private LinearLayout totalEmfCorporateQtyLayout;
    private TextView emfQtyText;

    private LinearLayout totalAvgRateLayout;
    private TextView emfCorporateQtyText;
    private LinearLayout totalProfitLossLayout;
    private TextView avgRateText;
    private LinearLayout totalPrevCloseLayout;

    private HoldingsListAdapter listAdapter = null;
    private ScripNameListAdapter listHeaderAdapter = null;
    private HoldingsCardAdapter cardAdapter = null;

    /**
     * 1 pairs with the descending arrow and 0 with the ascending one. The value is passed to
     * ListSorter.sortHoldings and saved under "emfHolding".
     */
    private byte sortOrder = 1;
    /**
     * -1 means no column is sorted. The ids 0, 1, 3 and 5 match the script, EMF qty, avg rate and
     * P&L headers, as used in onClick, onSortSelected and restoreSortSelection.
     */
    private byte selectedHeaderId = -1;
    private ActionMode actionMode = null;

    // Keys are the scrip's exchange value followed by its scrip number
    private final Map<String, String> selectedKeys = new HashMap<>();

    /**
     * Passes the current header id and order to SortFragment under HEADER_ID and HEADER_ORDER, so
     * it can preselect them. The choice comes back through onSortSelected or onCancelSort.
     */
    @Override
    public void onSortClicked() {
        closeFabMenu();
        SortFragment sortFragment = new SortFragment();
        sortFragment.setSortListener(this);
        Bundle headerOrder = new Bundle();
        headerOrder.putInt("HEADER_ID", selectedHeaderId);
        headerOrder.putInt("HEADER_ORDER", sortOrder);
        headerOrder.putString("MODULE", "EquityEmfHoldingsReport");

        sortFragment.setArguments(headerOrder);

        pushFragment(sortFragment);
    }

    /**
     * Closes the menu with animation and keeps the MyApplication.fabMenuOpen flag in step with the
     * menu. It does nothing if the menu is missing or already closed.
     */
    private void closeFabMenu() {
        if (this.fabMenu != null) {
            if (this.fabMenu.isOpened()) {
                this.fabMenu.close(true);
                MyApplication.getInstance().fabMenuOpen = false;
            }
        }
    }

    @Override
    public void onReportDropdownOpened() {
        closeFabMenu();
    }


    /**
     * Steps run in order: apply the theme, inflate the layout, bind views (which also loads the
     * column headers), start the first load, register the refresh receiver, then wire the two
     * lists. If any step throws, the error is logged and whatever view exists is returned; that is
     * null if inflation failed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            ThemeManager.applyTheme(getActivity());
            view = inflater.inflate(R.layout.fragment_equity_emf_holdings_report, container, false);

            // Starts with an empty list so the adapters and count methods have a non-null list
            // until onList replaces it.
            this.scripItems = new ArrayList<>();

            this.bindViews(view);
            // Source 0 shows the progress indicator. The indicator is hidden again in onList or
            // onResult when ReportTask answers.
            this.loadReport(0);

            this.registerRefreshReceiver();

            // Both lists use modal multiple choice with this fragment as callback. A long press on
            // either list starts the action mode handled by onCreateActionMode and
            // onItemCheckedStateChanged.
            columnListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            columnListView.setMultiChoiceModeListener(this);
            dataListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            dataListView.setMultiChoiceModeListener(this);
            columnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Touches are mirrored to both lists, so a tap may also register on the other
                    // list. Only the list recorded as activeListView opens the row action dialog.
                    if (parent == activeListView) {
                        EquityEmfHoldingsModel scrip = scripItems.get(position);
                        showRowActions(scrip);
                    }
                }
            });
            dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    if (parent == activeListView) {
                        EquityEmfHoldingsModel scrip = scripItems.get(position);
                        showRowActions(scrip);
                    }
                }
            });
            // Mirror touches to the other list so both lists scroll together
            columnListView.setOnTouchListener(new SwipeListener(getActivity()) {
                public boolean onTouch(View view, MotionEvent event) {
                    // Trace for a touch on columnListView. It becomes touchOriginView and the
                    // event goes to dataListView. That list's listener sees a different origin,
                    // resets touchOriginView and does not forward the event back, so each event
                    // crosses once. Returning false lets both lists process the event normally.
                    if (touchOriginView == null) {
                        touchOriginView = view;
                    }
                    if (view == touchOriginView) {
                        dataListView.dispatchTouchEvent(event);
                        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
                            activeListView = view;
                            touchOriginView = null;
                        }
                    } else {
                        touchOriginView = null;
                    }
                    return false;
                }
            });
            dataListView.setOnTouchListener(new SwipeListener(getActivity()) {
                public boolean onTouch(View view, MotionEvent event) {
                    if (touchOriginView == null) {
                        touchOriginView = view;
                    }
                    if (view == touchOriginView) {
                        columnListView.dispatchTouchEvent(event);
                        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
                            activeListView = view;
                            touchOriginView = null;
                        }
                    } else {
                        touchOriginView = null;
                    }
                    return false;
                }
            });

            // Scrolling is driven only by the active list. It copies the first visible position
            // and the pixel top of its first child to the other list, keeping rows aligned. The
            // check stops the follower's own onScroll from pushing positions back.
            dataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                // Here we set the new selection and the top of list view
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // getChildAt(0) is null while the list has no visible rows, which leaves no
                    // offset to copy. The swipe-refresh update is skipped during selection because
                    // swipe refresh is disabled then.
                    if (view == activeListView) {
                        if (view.getChildAt(0) != null) {
                            if (!actionModeActive) {
                                ViewUtils2.updateSwipeRefresh(view, listSwipeRefresh);
                            }
                            if (columnListView != null) {
                                columnListView.setSelectionFromTop(firstVisibleItem,
                                        view.getChildAt(0).getTop());
                            }
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // 0 is SCROLL_STATE_IDLE. The floating menu button is hidden while the data
                    // list moves and shown again when it stops. The name list's listener only
                    // records listScrolling.
                    if (scrollState == 0) {
                        listScrolling = false;
                        fabMenu.showMenuButton(true);
                    } else {
                        listScrolling = true;
                        fabMenu.hideMenuButton(true);
                    }
                }
            });

            columnListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    if (view == activeListView) {
                        if (view.getChildAt(0) != null) {
                            if (!actionModeActive) {
                                ViewUtils2.updateSwipeRefresh(view, listSwipeRefresh);
                            }
                            if (dataListView != null) {
                                dataListView.setSelectionFromTop(firstVisibleItem,
                                        view.getChildAt(0).getTop());
                            }
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    listScrolling = scrollState != SCROLL_STATE_IDLE;
                }
            });

            // Logs an analytics event with no parameters each time the view is created.
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("equity_emf_holdings", null);

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("onCreateView", "Error", ex,
                    "EquityEmfHoldingsReportFragment");
        }
        return view;
    }

    /**
     * Ends selection mode. The refresh receiver registered in onCreateView is unregistered in
     * onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Clears the flag before finishing the mode so adapters drawn during teardown no
            // longer show selection highlights.
            this.actionModeActive = false;
            if (this.actionMode != null) {
                this.actionMode.finish();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Ends any selection when the fragment pauses. It also tells selectionController that
     * selection is off, so the host is not left in selection state while this report is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            this.actionModeActive = false;
            if (actionMode != null) {
                actionMode.finish();
            }
            if (selectionController != null) {
                selectionController.onSelectedChanged(false);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Called by the hosting code. It may stay unset, and every call site checks for null.
     */
    public void setSelectionController(ToggleListener selectionController) {
        this.selectionController = selectionController;
    }

    /**
     * Switches the visible view between card and list. It refreshes the adapter for the mode now
     * shown and shows the empty-state text when scripItems is null or empty. In card mode the
     * floating menu is closed and hidden, because its column settings apply only to the list
     * layout.
     */
    @Override
    public void onViewTypeChanged() {
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            closeFabMenu();
            cardSwipeRefresh.setVisibility(View.VISIBLE);
            listViewContainer.setVisibility(View.GONE);
            fabMenu.setVisibility(View.GONE);

            this.refreshCardAdapter();
            if (scripItems != null && scripItems.size() != 0) {
                noRecordCardText.setVisibility(View.GONE);
                cardRecyclerView.setVisibility(View.VISIBLE);
            } else {
                noRecordCardText.setVisibility(View.VISIBLE);
                cardRecyclerView.setVisibility(View.GONE);
            }
            // Posted so the height is read after layout. Before layout getHeight returns 0. The
            // guard keeps the first measured expanded height.
            this.totalViewLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!totalHeightMeasured) {
                        totalHeight = totalViewLayout.getHeight();
                        totalHeightMeasured = true;

                    }
                }
            });
        } else {
            cardSwipeRefresh.setVisibility(View.GONE);
            listViewContainer.setVisibility(View.VISIBLE);

            if (fabMenu != null) {
                fabMenu.setVisibility(View.VISIBLE);
            }

            this.refreshListAdapters();
            if (scripItems != null && scripItems.size() != 0) {
                noRecordListText.setVisibility(View.GONE);
                listViewLayout.setVisibility(View.VISIBLE);
            } else {
                noRecordListText.setVisibility(View.VISIBLE);
                listViewLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Filter, cancel-all and square-off requests from the parent toolbar are ignored by this
     * report.
     */
    @Override
    public void onFilterClicked() {
    }

    @Override
    public void onCancelAllClicked() {

    }

    @Override
    public void onSquareOffClicked() {

    }

    /**
     * Order matters here. setupFab loads headerModels before updateSortIcons walks that list, and
     * it must come after fabMenu is found, because the final visibility switch uses fabMenu.
     */
    private void bindViews(View view) {

        this.listViewContainer = view.findViewById(R.id.llListView);
        this.totalViewLayout = view.findViewById(R.id.llTotalView);
        // Runs after the first layout pass so getHeight is real. It measures only when the report
        // opens in card mode; otherwise onViewTypeChanged measures later.
        this.totalViewLayout.post(new Runnable() {
            @Override
            public void run() {
                if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
                    totalHeight = totalViewLayout.getHeight();
                    totalHeightMeasured = true;
                }
            }
        });

        this.showTotalIcon = view.findViewById(R.id.iv_show_total);
        this.showTotalText = view.findViewById(R.id.tv_total);
        RelativeLayout showHideTotal = view.findViewById(R.id.rl_show_hide_total);
        showHideTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while app.ui.ViewUtils2.animating is false. totalVisible flips only
                // when an animation starts, so the label, icon and state stay paired. totalHeight
                // is the expanded height to animate to or from.
                if (app.ui.ViewUtils2.animating) {
                    if (totalVisible) {
                        app.ui.ViewUtils2.animateHeight(totalViewLayout, false, totalHeight);
                        showTotalText.setText(getString(R.string.report_show_total));
                        showTotalIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                                R.drawable.resizing_img_increase_button));
                    } else {
                        app.ui.ViewUtils2.animateHeight(totalViewLayout, true, totalHeight);
                        showTotalText.setText(getString(R.string.report_hide_total));
                        showTotalIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                                R.drawable.resizing_img_decrease_button));
                    }
                    totalVisible = !totalVisible;
                }
            }
        });

        this.listSwipeRefresh = view.findViewById(R.id.pull_to_refresh_layout);
        this.listSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                listSwipeRefresh.setRefreshing(false);

                // Setting refreshRequested makes the reloaded rows re-sort in the current
                // direction instead of reversing it. The spinner is stopped at once because
                // loadReport(0) shows its own progress indicator. If session validation fails,
                // nothing is reloaded.
                refreshRequested = true;
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        loadReport(0);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });

        this.cardSwipeRefresh = view.findViewById(R.id.pullToRefreshCardView);
        this.cardSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same flow as the list pull-to-refresh: stop the spinner, mark the reload as a
                // refresh and reload only after the session check succeeds.
                cardSwipeRefresh.setRefreshing(false);
                refreshRequested = true;
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        loadReport(0);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        this.columnListView = view.findViewById(R.id.moversColumn);
        this.dataListView = view.findViewById(R.id.moversData);

        this.cardRecyclerView = view.findViewById(R.id.rvCardView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.cardRecyclerView.setLayoutManager(layoutManager);
        this.cardRecyclerView.setItemAnimator(new DefaultItemAnimator());

        headerContainer = view.findViewById(R.id.mainHeaderLayout);

        emfQtyLayout = view.findViewById(R.id.llEmfQty);
        emfCorporateQtyLayout = view.findViewById(R.id.llEmfCorporateQty);
        avgRateLayout = view.findViewById(R.id.llAvgRate);
        prevCloseLayout = view.findViewById(R.id.llPrevClose);
        profitLossLayout = view.findViewById(R.id.llProfitLoss);
        holdPriceLayout = view.findViewById(R.id.llHoldPrice);
        marginBlockedLayout = view.findViewById(R.id.llMarginBlocked);

        footerContainer = view.findViewById(R.id.mainFooterLayout);

        totalEmfQtyLayout = view.findViewById(R.id.llTotalEmfQty);
        totalEmfCorporateQtyLayout = view.findViewById(R.id.llTotalEmfCorporateQty);
        totalAvgRateLayout = view.findViewById(R.id.llTotalAvgRate);
        totalPrevCloseLayout = view.findViewById(R.id.llTotalPrevClose);
        totalProfitLossLayout = view.findViewById(R.id.llTotalProfitLoss);
        totalHoldValueLayout = view.findViewById(R.id.llTotalHoldValue);
        totalMarginBlockedLayout = view.findViewById(R.id.llTotalMarginBlocked);

        noRecordCardText = view.findViewById(R.id.tvNoRecordFoundCardView);
        noRecordListText = view.findViewById(R.id.tvNoRecordFoundListView);

        scriptText = view.findViewById(R.id.txtScript);
        emfQtyText = view.findViewById(R.id.txtEmfQty);
        emfCorporateQtyText = view.findViewById(R.id.txtEmfCorporateQty);
        avgRateText = view.findViewById(R.id.txtAvgRate);
        prevCloseText = view.findViewById(R.id.txtPrevClose);
        profitLossText = view.findViewById(R.id.txtProfitLoss);
        holdPriceText = view.findViewById(R.id.txtHoldPrice);
        marginBlockedText = view.findViewById(R.id.txtMarginBlocked);

        totalProfitLossText = view.findViewById(R.id.txtTotalProfitLoss);
        totalHoldValueText = view.findViewById(R.id.txtTotalHoldValue);
        totalMarginBlockedText = view.findViewById(R.id.txtTotalMarginBlocked);

        totalProfitLossTv = view.findViewById(R.id.tvTotalProfitLoss);
        totalHoldValueTv = view.findViewById(R.id.tvTotalHoldValue);
        totalMarginBlockedTv = view.findViewById(R.id.tvTotalMarginBlocked);

        this.headerScroller = view.findViewById(R.id.HHeaderScroller);
        this.contentScroller = view.findViewById(R.id.HContenetScroller);
        this.totalScroller = view.findViewById(R.id.totalScroll);

        this.footerLayout = view.findViewById(R.id.rlfooter);
        this.listViewLayout = view.findViewById(R.id.rlListView);

        // All three scrollers report to onScrolled, so the header, body and totals rows always
        // move sideways together.
        this.headerScroller.setOnScrollHorizontalView(this);
        this.contentScroller.setOnScrollHorizontalView(this);
        this.totalScroller.setOnScrollHorizontalView(this);

        // Only these four headers are tappable for sorting. Their ids map to selectedHeaderId 0,
        // 1, 3 and 5 in onClick.
        this.scriptText.setOnClickListener(this);
        this.emfQtyText.setOnClickListener(this);
        this.avgRateText.setOnClickListener(this);
        this.profitLossText.setOnClickListener(this);

        this.setupFab(view);
        this.updateSortIcons();

        // Sets the starting visibility from the current view type. onViewTypeChanged handles later
        // switches.
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            this.cardSwipeRefresh.setVisibility(View.VISIBLE);
            this.listViewContainer.setVisibility(View.GONE);
            this.fabMenu.setVisibility(View.GONE);
        } else {
            this.cardSwipeRefresh.setVisibility(View.GONE);
            this.listViewContainer.setVisibility(View.VISIBLE);
            this.fabMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the floating menu with a single column-settings button. It then loads the saved
     * column headers, or builds defaults, and lays out the header and footer cells from them.
     */
    private void setupFab(View view) {
        this.fabMenu = view.findViewById(R.id.fab);
        this.fabMenu.setIconAnimated(false);
        // Removes any buttons defined in the layout so the column-settings button added below is
        // the only entry.
        this.fabMenu.removeAllMenuButtons();

        // Set a menu listener
        this.fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (getActivity() == null) {
                    return;
                }
                // The button color and the global fabMenuOpen flag follow the menu state. The
                // early return avoids resolving colors when the fragment is detached.
                if (opened) {
                    fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(getActivity
                            (), R.color.mountain_meadow));
                    MyApplication.getInstance().fabMenuOpen = true;
                } else {
                    MyApplication.getInstance().fabMenuOpen = false;
                    fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(getActivity
                            (), R.color.greenFab));
                }
            }

        });

        // A touch on the open menu closes it and consumes the event. When the menu is closed the
        // touch passes through.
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
        // Fab Button
        FloatingActionButton menuSettings = new FloatingActionButton(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        menuSettings.setLayoutParams(params);
        menuSettings.setLabelText(getActivity().getString(R.string.columnsettings));
        menuSettings.setImageResource(R.drawable.ic_changecolumn_settings);
        menuSettings.setButtonSize(FloatingActionButton.SIZE_MINI);
        menuSettings.setColorNormal(ContextCompat.getColor(getActivity().getApplicationContext(),
                R.color.orange5));
        menuSettings.setAlpha(0.8f);
        this.fabMenu.addMenuButton(menuSettings);
        // Closes the menu first, then opens the column settings screen. It passes the current
        // header list with the column-hide option turned on.
        menuSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                MyApplication.getInstance().fabMenuOpen = false;
                Intent intent = new Intent(getActivity(), ReportColumnSettingActivity.class);
                intent.putExtra("title", "MTF HOLDINGS");
                intent.putExtra("isColumnHide", true);
                intent.putExtra("columnList", headerModels);
                startActivity(intent);
            }
        });

        // When this listener's onListUpdated fires, the edited header list is applied through
        // applyHeaderModels. That reflows the header, footer and rows and saves the list.
        ReportColumnSettingActivity columnSettingActivity = new ReportColumnSettingActivity();
        columnSettingActivity.setListener(new MarketWatchUpdateListener() {
            @Override
            public void onListUpdated(ArrayList<MarketWatchHeaderModel> variationHeaderList, boolean isSubHeaderUpdated, boolean
                    isOrderChanged) {
                applyHeaderModels(variationHeaderList);
            }
        });
            this.headerModels = SharedPrefs.getInstance(getContext()).getHeaderList("EquityEmfHoldingsHeader");
            // Headers saved with the old "EMF Qty" label are discarded and rebuilt
            for (MarketWatchHeaderModel selectedHeaderModel : headerModels) {
                if (selectedHeaderModel.label.equalsIgnoreCase("EMF Qty")) {
                    headerModels.clear();
                    break;
                }
            }
            // Example defaults for the string array: each entry becomes a selected model whose
            // position equals its index. Only indexes 0, 1, 3 and 5 are marked expanded, the same
            // ids used as sortable headers. The new list is saved at once, so later opens take the
            // customized branch.
            if (headerModels == null || headerModels.size() == 0) {
                List<String> headerNamesList = Arrays.asList(getActivity().getResources().getStringArray(R.array.columnEmfHoldingsHeaders));
                ArrayList<MarketWatchHeaderModel> headers = new ArrayList<>();
                for (int i = 0; i < headerNamesList.size(); i++) {
                    MarketWatchHeaderModel marketWatchHeaderModel = new MarketWatchHeaderModel();
                    marketWatchHeaderModel.setLabel(headerNamesList.get(i));
                    marketWatchHeaderModel.setPosition(i);
                    marketWatchHeaderModel.setSelected(true);
                    if (i < 2 || i == 3 || i == 5)
                        marketWatchHeaderModel.setExpanded(true);
                    headers.add(marketWatchHeaderModel);
                }
                this.headerModels = headers;
                // False keeps list rows in the layout's built-in cell order. Saved lists set true,
                // so rows are rebuilt to match the saved order and selection.
                this.headerCustomized = false;
                SharedPrefs.getInstance(getContext()).saveHeaderList("EquityEmfHoldingsHeader", headerModels);
            } else {
                this.headerCustomized = true;
            }
        // The count must be ready before layoutHeaderColumns, which picks widths from columnCount.
        this.countSelectedColumns();
        this.layoutHeaderColumns();
    }

    /**
     * Recounts and lays out the header and footer, saves the list, then drops both list adapters.
     * layoutRowColumns runs only when a row is first inflated, so recycled rows would keep the old
     * columns; new adapters force fresh rows. The card adapter is kept.
     */
    private void applyHeaderModels(ArrayList<MarketWatchHeaderModel> headers) {
        headerModels = headers;
        countSelectedColumns();

        layoutHeaderColumns();
        this.headerCustomized = true;
        SharedPrefs.getInstance(getContext()).saveHeaderList("EquityEmfHoldingsHeader", headerModels);
        this.listHeaderAdapter = null;
        this.listAdapter = null;
        this.refreshAdapter();
    }

    /**
     * Counts every selected model, including the script column at index 0. For example, script
     * plus two data columns gives 3, which layoutHeaderColumns treats as two equal halves.
     */
    private void countSelectedColumns() {
        this.columnCount = 0;
        if (this.headerModels != null && this.headerModels.size() > 0) {
            for (MarketWatchHeaderModel headerModel : this.headerModels) {
                if (headerModel.selected) {
                    columnCount++;
                }
            }
        }
    }

    /**
     * Header and footer rows show the same selected columns.
     */
    private void layoutHeaderColumns() {
        // The cell views are detached and re-added, because a view that still has a parent cannot
        // be added again. Cells follow the order of headerModels, not their position numbers.
        // Index 0 is skipped because the script column lives outside headerContainer. Positions
        // outside 1 to 7 add nothing.
        headerContainer.removeAllViews();
        footerContainer.removeAllViews();
        for (int i = 1; i < headerModels.size(); i++) {
            if (headerModels.get(i).selected) {
                switch (headerModels.get(i).position) {
                    case 1:
                        headerContainer.addView(emfQtyLayout);
                        footerContainer.addView(totalEmfQtyLayout);
                        break;

                    case 2:
                        headerContainer.addView(emfCorporateQtyLayout);
                        footerContainer.addView(totalEmfCorporateQtyLayout);
                        break;

                    case 3:
                        headerContainer.addView(avgRateLayout);
                        footerContainer.addView(totalAvgRateLayout);
                        break;

                    case 4:
                        headerContainer.addView(prevCloseLayout);
                        footerContainer.addView(totalPrevCloseLayout);
                        break;

                    case 5:
                        headerContainer.addView(profitLossLayout);
                        footerContainer.addView(totalProfitLossLayout);
                        break;

                    case 6:
                        headerContainer.addView(holdPriceLayout);
                        footerContainer.addView(totalHoldValueLayout);
                        break;

                    case 7:
                        headerContainer.addView(marginBlockedLayout);
                        footerContainer.addView(totalMarginBlockedLayout);
                        break;
                }
            }
        }

        // With columnCount 2 (script plus one data column), the single data cell fills the row
        // width. Existing params are changed in place.
        if (columnCount == 2) {
            emfQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            emfCorporateQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            avgRateLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            prevCloseLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            profitLossLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holdPriceLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            marginBlockedLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            totalEmfQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            totalEmfCorporateQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            totalAvgRateLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            totalPrevCloseLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            totalProfitLossLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            totalHoldValueLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            totalMarginBlockedLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (columnCount == 3) {
            headerContainer.setWeightSum(2.0f);
            footerContainer.setWeightSum(2.0f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            emfQtyLayout.setLayoutParams(params);
            emfCorporateQtyLayout.setLayoutParams(params);
            avgRateLayout.setLayoutParams(params);
            prevCloseLayout.setLayoutParams(params);
            profitLossLayout.setLayoutParams(params);
            holdPriceLayout.setLayoutParams(params);
            marginBlockedLayout.setLayoutParams(params);
            totalEmfQtyLayout.setLayoutParams(params);
            totalEmfCorporateQtyLayout.setLayoutParams(params);
            totalAvgRateLayout.setLayoutParams(params);
            totalPrevCloseLayout.setLayoutParams(params);
            totalProfitLossLayout.setLayoutParams(params);
            totalHoldValueLayout.setLayoutParams(params);
            totalMarginBlockedLayout.setLayoutParams(params);
        } else {
            emfQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            emfCorporateQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            avgRateLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            prevCloseLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            profitLossLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewUtils2.dpToPx(getActivity().getResources(), 115), ViewGroup.LayoutParams.MATCH_PARENT));
            holdPriceLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            marginBlockedLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            totalEmfQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            totalEmfCorporateQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            totalAvgRateLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            totalPrevCloseLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            totalProfitLossLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewUtils2.dpToPx(getActivity().getResources(), 115), ViewGroup.LayoutParams.MATCH_PARENT));
            totalHoldValueLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            totalMarginBlockedLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        headerContainer.invalidate();
        footerContainer.invalidate();
    }

    /**
     * Changes the parent's filter frame background before adding the target. onCancelSort resets
     * it. The target is added over frame_container with slide animations and a back-stack entry
     * named after its class, so Back removes it.
     */
    private void pushFragment(Fragment target) {
        ((ReportMainFragment) getParentFragment()).frame_filter.setBackgroundColor(Color.parseColor("#bb000000"));
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.from_right, R.anim.to_left, R.anim.from_left, R.anim.to_right);
        fragmentTransaction.add(R.id.frame_container, target);
        fragmentTransaction.addToBackStack(target.getClass().getName());
        fragmentTransaction.commit();
    }

    /**
     * Flow: pick the arrow and sortOrder, sort scripItems in place by the tapped view's id,
     * refresh the current adapter, save the order and header id, then clear all three sort flags.
     * With no rows, only the refresh, save and flag reset happen, and no arrow is set.
     */
    private void applySortArrow(int ViewId, TextView targetView) {
        try {
            Drawable sortAsc = ResourcesCompat.getDrawable(getResources(),
                    AppConfig.getInstance().getSortIcon((byte) 1), null);
            Drawable sortDesc = ResourcesCompat.getDrawable(getResources(),
                    AppConfig.getInstance().getSortIcon((byte) 2), null);
            if (this.scripItems != null && this.scripItems.size() > 0) {
                ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(R.drawable.ic_download_money);
                // Worked example for a plain tap with sortOrder 1: it becomes 0 and gets the
                // ascending arrow, and the next plain tap sets it back to 1 with the descending
                // arrow. After a refresh or a SortFragment choice, sortOrder is kept and only its
                // matching arrow is shown.
                if (sortOrder == 1) {
                    if (!refreshRequested && !sortPending) {
                        sortOrder = 0;
                        targetView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                sortAsc, null);
                    } else {
                        targetView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                sortDesc, null);
                    }
                } else {
                    if (!refreshRequested && !sortPending) {
                        sortOrder = 1;
                        targetView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                sortDesc, null);
                    } else {
                        targetView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                sortAsc, null);
                    }
                }
                // Sorts the shared list in place, so the list, name and card adapters all see the
                // new order after the refresh below.
                ListSorter.sortHoldings(this.scripItems, ViewId, sortOrder);
            }
            this.refreshAdapter();
            // loadSavedSort reads this pair back on the next report load, as byte 0 (order) and
            // byte 1 (header id).
            SharedPrefs.getInstance(getActivity()).saveByteFlags("emfHolding", sortOrder, selectedHeaderId);
            sortInProgress = false;
            refreshRequested = false;
            sortPending = false;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * The failure path. Progress and spinners stop even if the fragment has been detached. Both
     * expiry codes show the session-expired dialog, the no-record code shows the empty state, and
     * any other non-empty message appears as a short toast.
     */
    @Override
    public void onResult(String msg) {
        AppHelper2.getInstance().hideProgress();
        this.stopRefreshing();
        if (getActivity() != null && isAdded()) {
            if (msg.equals("session_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (msg.equals("aes_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (msg.equals(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription())) {
                this.showNoRecords();
            } else {
                if (!TextUtils.isEmpty(msg))
                    AppHelper2.getInstance().showToast(getActivity(), msg, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Called when the sort screen closes without a choice, and also from onSortSelected. The
     * attachment check guards the getParentFragment cast.
     */
    @Override
    public void onCancelSort() {
        if (this.isAdded()) {
            ((ReportMainFragment) getParentFragment()).frame_filter.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Single-object results are not used by this report; only onList carries rows.
     */
    @Override
    public void onObject(EquityEmfHoldingsModel obj) {
    }

    /**
     * Success path. It replaces scripItems with the received list. An empty result shows only the
     * empty state, and the footer and adapters stay as they were. Otherwise it shows the current
     * view and footer, restores the saved sort or just refreshes, and recomputes the totals.
     */
    @Override
    public void onList(ArrayList<EquityEmfHoldingsModel> portfolioList) {
        try {
            if (this.isAdded()) {
                this.scripItems = portfolioList;

                if (this.scripItems.size() == 0) {
                    this.showNoRecords();
                } else {
                    if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
                        noRecordCardText.setVisibility(View.GONE);
                        cardRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        noRecordListText.setVisibility(View.GONE);
                        listViewLayout.setVisibility(View.VISIBLE);
                    }
                    footerLayout.setVisibility(View.VISIBLE);

                    // Worked example with saved bytes {0, 3}. sortOrder becomes 0,
                    // selectedHeaderId 3 and refreshRequested true. restoreSortSelection then taps
                    // avgRateText, and applySortArrow keeps order 0 and sorts ascending by avg
                    // rate.
                    loadSavedSort();
                    // Without a saved or chosen column, rows keep the order received and are only
                    // redrawn.
                    if (refreshRequested && selectedHeaderId != -1) {
                        this.restoreSortSelection();
                    } else {
                        this.refreshAdapter();
                    }
                    this.updateTotals();
                }
            }

            AppHelper2.getInstance().hideProgress();
            this.stopRefreshing();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("asyncCompleteReports",
                    "Error", ex, "EquityEmfHoldingsReportFragment");
        }
    }

    /**
     * Records the chosen column even for the default choice. The cast to byte keeps the small ids
     * 0 to 7 unchanged.
     */
    @Override
    public void onSortSelected(int sortOn, int sortOrder, boolean isdefault) {
        selectedHeaderId = (byte) sortOn;
        this.onCancelSort();
        // The default choice resets the order to 1 and puts neutral icons on every sortable
        // header. It does not re-sort, so rows stay in their current order until the next sort.
        if (isdefault) {
            sortPending = false;
            this.sortOrder = 1;
            updateSortIcons();
            ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(R.drawable.ic_upload_arrow);
        } else {
            // sortPending makes applySortArrow use sortOrder as given. Only the four sortable ids
            // trigger a sort here; other ids just store the values.
            sortPending = true;
            this.sortOrder = (byte) sortOrder;
            ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(R.drawable.ic_download_money);
            switch (sortOn) {
                case 0:
                    sortInProgress = true;
                    updateSortIcons();
                    applySortArrow(R.id.txtScript, scriptText);
                    break;
                case 1:
                    sortInProgress = true;
                    updateSortIcons();
                    applySortArrow(R.id.txtEmfQty, emfQtyText);
                    break;
                case 3:
                    sortInProgress = true;
                    updateSortIcons();
                    applySortArrow(R.id.txtAvgRate, avgRateText);
                    break;
                case 5:
                    sortInProgress = true;
                    updateSortIcons();
                    applySortArrow(R.id.txtProfitLoss, profitLossText);
                    break;
            }
        }
    }

    @Override
    public void onSortError(String errMsg) {

    }

    /**
     * The scroller that moved is found by reference, and the other two are scrolled to the same
     * offsets, keeping header, body and totals aligned.
     */
    @Override
    public void onScrolled(SyncHorizontalScrollView horizontalScrollView, int scrollPosX, int scrollPosY, int oldScrollPosX, int oldScrollPosY) {
        if (this.contentScroller == horizontalScrollView) {
            this.headerScroller.scrollTo(scrollPosX, scrollPosY);
            this.totalScroller.scrollTo(scrollPosX, scrollPosY);
        } else if (this.headerScroller == horizontalScrollView) {
            this.contentScroller.scrollTo(scrollPosX, scrollPosY);
            this.totalScroller.scrollTo(scrollPosX, scrollPosY);
        } else if (this.totalScroller == horizontalScrollView) {
            this.contentScroller.scrollTo(scrollPosX, scrollPosY);
            headerScroller.scrollTo(scrollPosX, scrollPosY);
        }
        this.horizontalScrollX = scrollPosX;
    }

    /**
     * @param v a view to process click event
     */
    @Override
    public void onClick(View v) {
        // Taps are dropped while a sort runs. Each case records its header id, resets every
        // sortable header to the neutral icon, and then lets applySortArrow set the arrow on the
        // tapped header.
        if (this.sortInProgress) {
            return;
        }
        switch (v.getId()) {
            case R.id.txtScript:
                sortInProgress = true;
                selectedHeaderId = 0;
                updateSortIcons();
                applySortArrow(R.id.txtScript, scriptText);

                break;
            case R.id.txtEmfQty:
                sortInProgress = true;
                selectedHeaderId = 1;
                updateSortIcons();
                applySortArrow(R.id.txtEmfQty, emfQtyText);
                break;
            case R.id.txtAvgRate:
                sortInProgress = true;
                selectedHeaderId = 3;
                updateSortIcons();
                applySortArrow(R.id.txtAvgRate, avgRateText);
                break;
            case R.id.txtProfitLoss:
                sortInProgress = true;
                selectedHeaderId = 5;
                updateSortIcons();
                applySortArrow(R.id.txtProfitLoss, profitLossText);
                break;
        }
    }

    /**
     * Unregisters the refresh receiver added in onCreateView, then clears selection state and
     * notifies selectionController before the view goes away.
     */
    @Override
    public void onDestroyView() {
        try {
            this.unregisterRefreshReceiver();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        this.actionModeActive = false;
        if (this.selectionController != null) {
            this.selectionController.onSelectedChanged(false);
        }
        super.onDestroyView();
    }


    /**
     * Toggles one list row in the selection. The list's checked argument is not read; the row's
     * isBlocked field decides between adding and removing. For example, exchange value 2 and
     * getQuantity 500 give the key "2500". A second row with a key already present is refused with
     * a toast.
     */
    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        try {
            if (this.scripItems.get(position).scrip != null) {
                if (this.scripItems.get(position).isBlocked) {
                    if (selectedKeys.size() > 0) {
                        selectedKeys.remove("" + (scripItems.get(position).scrip.getExchange().getValue()) +
                                (scripItems.get(position).scrip.getQuantity()));
                        this.scripItems.get(position).isBlocked = false;
                    }
                } else {
                    if (this.selectedKeys.containsKey("" + (scripItems.get(position).scrip.getExchange().getValue()) +
                            (scripItems.get(position).scrip.getQuantity()))) {
                        AppHelper2.getInstance().showToast(getActivity(), this.getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
                    } else {
                        this.scripItems.get(position).isBlocked = true;
                        selectedKeys.put("" + (scripItems.get(position).scrip.getExchange().getValue()) +
                                (scripItems.get(position).scrip.getQuantity()), "" + (scripItems.get(position).scrip.getExchange()
                                .getValue()) + (scripItems.get(position).scrip.getQuantity()));
                    }
                }
                // Removing the last key ends the mode, which clears the remaining state in
                // onDestroyActionMode. Otherwise the title shows the count at 80% text size.
                if (selectedKeys.size() == 0) {
                    mode.finish();
                } else {
                    SpannableString itemName = new SpannableString(selectedKeys.size() + " ITEMS SELECTED");
                    itemName.setSpan(new RelativeSizeSpan(0.8f), 0, itemName.length(), 0);
                    mode.setTitle(itemName);
                    mode.setSubtitle("");
                }
                this.refreshAdapter();
            } else {
                this.onMissingScrip();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Entering selection turns off both pull-to-refresh views so a swipe cannot reload rows
     * mid-selection. It hides the floating menu and tells the grandparent tabs fragment about
     * selection; if that cast fails, the error is only logged. Returning true lets the mode start
     * with the add menu.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        try {
            if (selectionController != null) {
                selectionController.onSelectedChanged(true);
            }
            this.listSwipeRefresh.setEnabled(false);
            this.cardSwipeRefresh.setEnabled(false);
            this.fabMenu.setVisibility(View.GONE);
            try {
                ((ReportTabsFragment) getParentFragment().getParentFragment()).setTabTouchEnabled(true);
            } catch (Exception error) {
                ExceptionLogger.logException(error);
            }
            this.actionModeActive = true;
            this.actionMode = mode;
            menu.clear();
            if (this.actionModeActive) {
                mode.getMenuInflater().inflate(R.menu.mktwatch_add, menu);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return true;
    }

    /**
     * Returns false because the menu built in onCreateActionMode never changes.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * Undoes everything onCreateActionMode set up. It clears the keys and the isBlocked flag on
     * every row, restores pull-to-refresh and tab touches, and shows the floating menu only in
     * list view. It then redraws so the highlights disappear.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (selectedKeys.size() > 0) {
            selectedKeys.clear();
        }
        this.actionMode = mode;
        this.actionModeActive = false;
        mode.finish();
        if (this.selectionController != null) {
            this.selectionController.onSelectedChanged(false);
        }
        this.listSwipeRefresh.setEnabled(true);
        this.cardSwipeRefresh.setEnabled(true);
        if (ReportMainFragment.viewType == ViewType.LISTVIEW) {
            fabMenu.setVisibility(View.VISIBLE);
        }
        try {
            ((ReportTabsFragment) getParentFragment().getParentFragment()).setTabTouchEnabled(false);
        } catch (Exception error) {
            ExceptionLogger.logException(error);
        }
        for (EquityEmfHoldingsModel scrip : this.scripItems) {
            scrip.isBlocked = false;
        }
        this.refreshAdapter();
    }

    /**
     * Only the add item is handled. It opens the add-to-watchlist dialog for the selected keys.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            showSelectionMenu();
            return true;
        }
        return false;
    }

    /**
     * Creates and attaches the card adapter on first use and only notifies it after that. The
     * adapter reads scripItems directly, so no data is passed in.
     */
    private void refreshCardAdapter() {
        if (this.cardAdapter == null) {
            this.cardAdapter = new HoldingsCardAdapter();
            cardRecyclerView.setAdapter(cardAdapter);
        } else {
            this.cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the name and data list adapters when they are null, which applyHeaderModels forces
     * after a column change. Otherwise it just notifies both adapters so they redraw from
     * scripItems.
     */
    private void refreshListAdapters() {
        if (listHeaderAdapter == null) {
            this.listHeaderAdapter = new ScripNameListAdapter();
            columnListView.setAdapter(listHeaderAdapter);
        } else {
            this.listHeaderAdapter.notifyDataSetChanged();
        }
        if (this.listAdapter == null) {
            this.listAdapter = new HoldingsListAdapter();
            dataListView.setAdapter(listAdapter);
        } else {
            this.listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the request from session and feed values, attaches this fragment as callback and
     * starts ReportTask. Without a network it shows an alert and stops the spinners. Errors are
     * logged, and no result callback follows.
     */
    private void loadReport(int source) {
        try {
            FeedFetchTask.finished = true;
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                // The separator field is left unset when the customer id is the literal "N/A".
                OrderRecord request = new OrderRecord();
                if (!UserSession.getInstance().s2kCustId.equals("N/A"))
                    request.separator = UserSession.getInstance().s2kCustId;
                request.segment = 1102;

                // The same bit string supplies both the parsed timestamp value and, through its
                // length, the status field.
                String bitBlock = FeedBit.getBitValue(FeedBit.EQ_EMF_HOLDING_REPORTS);
                request.timestamp = ByteConverter.parseBinary(bitBlock);
                request.status = bitBlock.length();
                ReportTask task = new ReportTask(getActivity(), request);
                task.setCallback(this);
                // Every call shown passes 0, so the progress indicator is shown each time.
                if (source == 0) {
                    AppHelper2.getInstance().showProgress(getActivity(), true);
                }
                task.start3("https://mobile.example/skmobtiger/service/report/getEmfReports");
            } else {
                TradeDialogs.showNoNetworkAlert(getActivity());
                this.stopRefreshing();
            }
        }
           catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Returns early when detached, because getResources needs a context. It puts the neutral icon
     * on the script header and on each selected sortable column at positions 1, 3 and 5.
     * Unselected columns keep whatever drawable they had. headerModels must already be loaded.
     */
    private void updateSortIcons() {
        if (this.getContext() == null) {
            return;
        }
        Drawable sortBothDrawable = ResourcesCompat.getDrawable(getResources(),
                AppConfig.getInstance().getSortIcon((byte) 0), null);
        this.scriptText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                sortBothDrawable, null);

        // Index 0 is skipped because the script header is set above.
        for (int i = 1; i < this.headerModels.size(); i++) {
            if (headerModels.get(i).selected) {
                switch (headerModels.get(i).position) {
                    case 1:
                        emfQtyText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortBothDrawable, null);
                        break;

                    case 3:
                        avgRateText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortBothDrawable, null);
                        break;

                    case 5:
                        profitLossText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortBothDrawable, null);
                        break;
                }
            }
        }
    }

    /**
     * Adapter for the scrolling data column. Rows appear in scripItems order, and each row's item
     * id is its position.
     */
    public class HoldingsListAdapter extends InsertableBaseAdapter {
        final Context context;
        private LayoutInflater inflater = null;

        @Override
        public int getCount() {
            if (scripItems != null && scripItems.size() > 0) {
                return scripItems.size();
            }
            return 0;
        }

        /**
         * Takes the activity at construction, so the adapter must be created while the fragment is
         * attached.
         */
        HoldingsListAdapter() {
            context = getActivity();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object getItem(int position) {
            return scripItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row, or reuses a recycled one, then binds its values. When headerCustomized
         * is true, cells are arranged only at inflation, so recycled rows keep their first
         * arrangement. The background is set after the try block so a binding error still leaves
         * the correct stripe or highlight.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListRowHolder holder = null;
            try {
                if (convertView == null) {
                    holder = new ListRowHolder();
                    convertView = inflater.inflate(R.layout.listview_equity_emf_holdings, parent, false);
                    holder.emfQty = (TextView) convertView.findViewById(R.id.txtEmfQty);
                    holder.emfCorporateQty = (TextView) convertView.findViewById(R.id.txtEmfCorporateQty);
                    holder.avgRate = (TextView) convertView.findViewById(R.id.txtAvgRate);
                    holder.prevClose = (TextView) convertView.findViewById(R.id.txtPrevClose);
                    holder.holdValue = (TextView) convertView.findViewById(R.id.txtHoldValue);
                    holder.profitLoss = (TextView) convertView.findViewById(R.id.txtProfitLoss);
                    holder.marginBlocked = (TextView) convertView.findViewById(R.id.txtMarginBlocked);

                    holder.rowHeaderLayout = convertView.findViewById(R.id.rowHeaderLayout);
                    holder.emfQtyLayout = convertView.findViewById(R.id.llEmfQty);
                    holder.emfCorporateQtyLayout = convertView.findViewById(R.id.llEmfCorporateQty);
                    holder.avgRateLayout = convertView.findViewById(R.id.llAvgRate);
                    holder.prevCloseLayout = convertView.findViewById(R.id.llPrevClose);
                    holder.profitLossLayout = convertView.findViewById(R.id.llProfitLoss);
                    holder.holdValueLayout = convertView.findViewById(R.id.llHoldValue);
                    holder.marginBlockedLayout = convertView.findViewById(R.id.llMarginBlocked);

                    // Matches the row's cells to the header order and widths chosen in
                    // layoutHeaderColumns.
                    if (headerCustomized) {
                        layoutRowColumns(holder);
                    }
                    convertView.setTag(holder);
                } else {
                    holder = (ListRowHolder) convertView.getTag();
                }

                // Field-to-column mapping: prev close shows currentValue, P&L shows marketValue,
                // hold value shows ltp, and margin blocked shows investedValue. updateTotals sums
                // the same last three fields.
                EquityEmfHoldingsModel scrEl = scripItems.get(position);
                if (scrEl != null) {
                    holder.emfQty.setText(String.valueOf(scrEl.quantity));
                    holder.emfCorporateQty.setText(String.valueOf(scrEl.dpQty));
                    holder.avgRate.setText(ViewUtils2.formatFloat(scrEl.avgPrice, 2));
                    holder.prevClose.setText(ViewUtils2.formatFloat(scrEl.currentValue, 2));
                    holder.profitLoss.setText(ViewUtils2.formatFloat(scrEl.marketValue, 2));
                    holder.holdValue.setText(ViewUtils2.formatFloat(scrEl.ltp, 2));
                    holder.marginBlocked.setText(ViewUtils2.formatFloat(scrEl.investedValue, 2));
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                new ErrorReporter(getActivity()).logException("getView", "Error", ex, "EquityEmfHoldingsReportFragment");
            }
            // A selected row in selection mode gets a highlight. Otherwise rows alternate by
            // parity, for example position 4 gets offWhite2 and position 5 whiteColor in the light
            // theme. ScripNameListAdapter uses the same parity, so both columns stripe alike.
            if (convertView != null) {
                if (actionModeActive && scripItems.get(position).isBlocked) {
                    if (ThemeManager.currentTheme == 1) {
                        convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.blackCobra));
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
                        } else
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                    }
                }
            }
            return convertView;
        }

        /**
         * Per-row version of layoutHeaderColumns. It uses the same order, the same skip of index 0
         * and the same width rule for columnCount, so each cell sits under its header. Cells are
         * detached and re-added so they can be reordered.
         */
        private void layoutRowColumns(ListRowHolder holder) {
            holder.rowHeaderLayout.removeAllViews();
            for (int i = 1; i < headerModels.size(); i++) {
                if (headerModels.get(i).selected) {
                    switch (headerModels.get(i).position) {
                        case 1:
                            holder.rowHeaderLayout.addView(holder.emfQtyLayout);
                            break;

                        case 2:
                            holder.rowHeaderLayout.addView(holder.emfCorporateQtyLayout);
                            break;

                        case 3:
                            holder.rowHeaderLayout.addView(holder.avgRateLayout);
                            break;

                        case 4:
                            holder.rowHeaderLayout.addView(holder.prevCloseLayout);
                            break;

                        case 5:
                            holder.rowHeaderLayout.addView(holder.profitLossLayout);
                            break;

                        case 6:
                            holder.rowHeaderLayout.addView(holder.holdValueLayout);
                            break;

                        case 7:
                            holder.rowHeaderLayout.addView(holder.marginBlockedLayout);
                            break;
                    }
                }
            }

            // For 2 and for other counts, only the width of the existing params changes. For 3,
            // fresh weighted params are created for each cell.
            if (columnCount == 2) {
                holder.emfQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.emfCorporateQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.avgRateLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.prevCloseLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.profitLossLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.holdValueLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.marginBlockedLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (columnCount == 3) {
                holder.rowHeaderLayout.setWeightSum(2.0f);
                holder.emfQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                holder.emfCorporateQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                holder.avgRateLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                holder.prevCloseLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                holder.profitLossLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                holder.holdValueLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                holder.marginBlockedLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            } else {
                holder.emfQtyLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);
                holder.emfCorporateQtyLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);
                holder.avgRateLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);
                holder.prevCloseLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);
                holder.profitLossLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 115);
                holder.holdValueLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);
                holder.marginBlockedLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);
            }
            holder.rowHeaderLayout.invalidate();
        }

        /**
         * Caches the row's cell views so a recycled row does not look them up again.
         */
        class ListRowHolder {
            TextView emfQty, emfCorporateQty, avgRate, prevClose, holdValue,
                    profitLoss, marginBlocked;
            LinearLayout rowHeaderLayout, emfQtyLayout, emfCorporateQtyLayout, avgRateLayout,
                    prevCloseLayout, profitLossLayout, holdValueLayout, marginBlockedLayout;
        }
    }

    /**
     * Adapter for the fixed left column of scrip names. It has the same count and positions as
     * HoldingsListAdapter, so rows pair by index with the data column.
     */
    public class ScripNameListAdapter extends InsertableBaseAdapter {
        final Context context;
        private LayoutInflater inflater = null;

        @Override
        public int getCount() {
            if (scripItems != null && scripItems.size() > 0) {
                return scripItems.size();
            }
            return 0;
        }

        ScripNameListAdapter() {
            context = getActivity();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object getItem(int position) {
            return scripItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * @param position    the current position to show record from
         * @param convertView if recycled view available otherwise its null
         * @param parent      parent view to show record in
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScripNameHolder holder = null;
            try {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.layout_report_scripname, parent, false);
                    holder = new ScripNameHolder();
                    holder.scriptNameText = (FontTextView) convertView.findViewById(R.id.txtScriptName);
                    convertView.setTag(holder);
                } else {
                    holder = (ScripNameHolder) convertView.getTag();
                }
                // The name column shows the row's isin value.
                holder.scriptNameText.setText(scripItems.get(position).isin);
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                new ErrorReporter(getActivity()).logException("getView", "Error", ex, "EquityEmfHoldingsReportFragment");
            }
            // Uses the same highlight and stripe rules as the data rows, tested with theme 0
            // first, so a selected row is highlighted across both columns.
            if (convertView != null) {
                if (actionModeActive && scripItems.get(position).isBlocked) {
                    if (ThemeManager.currentTheme == 0) {
                        convertView.setBackgroundColor(Color.LTGRAY);
                    } else {
                        convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.blackCobra));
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

        class ScripNameHolder {
            FontTextView scriptNameText;
        }
    }

    /**
     * Sums three float fields over every row and writes each total to two text views, formatted to
     * two decimals. For example, marketValue 10.5 and -3.25 give a P&L total of 7.25 before
     * formatting.
     */
    private void updateTotals() {
        float totalProfitLoss = 0.0f;
        float totalHoldValue = 0.0f;
        float totalMarginBlocked = 0.0f;
        for (int i = 0; i < this.scripItems.size(); i++) {
            totalProfitLoss += this.scripItems.get(i).marketValue;
            totalHoldValue += this.scripItems.get(i).ltp;
            totalMarginBlocked += this.scripItems.get(i).investedValue;
        }
        this.totalProfitLossTv.setText(ViewUtils2.formatFloat(totalProfitLoss, 2));
        this.totalHoldValueTv.setText(ViewUtils2.formatFloat(totalHoldValue, 2));
        this.totalMarginBlockedTv.setText(ViewUtils2.formatFloat(totalMarginBlocked, 2));

        totalProfitLossText.setText(ViewUtils2.formatFloat(totalProfitLoss, 2));
        totalHoldValueText.setText(ViewUtils2.formatFloat(totalHoldValue, 2));
        totalMarginBlockedText.setText(ViewUtils2.formatFloat(totalMarginBlocked, 2));
    }

    /**
     * Adapter for card mode. Each card shows all fields of one row, can expand a detail section,
     * and supports the same selection as the lists.
     */
    public class HoldingsCardAdapter extends RecyclerView.Adapter<HoldingsCardAdapter.CardViewHolder> {

        @Override
        public HoldingsCardAdapter.CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.row_emf_holdings_cardview, parent, false);
            return new CardViewHolder(view);
        }

        /**
         * Binds one card. isPledged works as the card's expanded flag here. If binding throws, the
         * error is logged and the expand, highlight and click setup still run.
         */
        @Override
        public void onBindViewHolder(HoldingsCardAdapter.CardViewHolder holder, int position) {
            EquityEmfHoldingsModel scripItem = scripItems.get(position);
            try {
                holder.scripName.setText(scripItem.isin);
                holder.emfQty.setText(String.valueOf(scripItem.quantity));
                holder.corporateQty.setText(String.valueOf(scripItem.dpQty));
                holder.avgRate.setText(ViewUtils2.formatFloat(scripItem.avgPrice, 2));
                holder.prevClose.setText(ViewUtils2.formatFloat(scripItem.currentValue, 2));
                holder.profitLoss.setText(ViewUtils2.formatFloat(scripItem.marketValue, 2));
                holder.holdValue.setText(ViewUtils2.formatFloat(scripItem.ltp, 2));
                holder.marginBlocked.setText(ViewUtils2.formatFloat(scripItem.investedValue, 2));
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }

            // Expanded cards show the detail section with a "View Less" label. Collapsed cards
            // hide it and show "View More".
            if (scripItem.isPledged) {
                holder.moreView.setVisibility(View.VISIBLE);
                holder.changeViewText.setText("View Less");
                holder.changeViewIcon.setImageResource(R.drawable.drop_up_arrow);
            } else {
                holder.moreView.setVisibility(View.GONE);
                holder.changeViewText.setText("View More");
                holder.changeViewIcon.setImageResource(R.drawable.drop_down_arrow);
            }

            // Only one card is expanded at a time
            holder.moreLessLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Expanding a collapsed card first clears the first other card marked
                    // expanded. A full rebind then redraws both, and the list scrolls back to this
                    // card.
                    if (!scripItem.isPledged) {
                        int size = scripItems.size();
                        for (int i = 0; i < size; i++) {
                            if (scripItems.get(i).isPledged) {
                                scripItems.get(i).isPledged = false;
                                break;
                            }
                        }
                        scripItem.isPledged = true;
                    } else {
                        scripItem.isPledged = false;
                    }
                    notifyDataSetChanged();
                    cardRecyclerView.scrollToPosition(position);
                }
            });

            // A selected card gets the highlight color during selection. Otherwise it uses the
            // theme's cardStyle color.
            if (actionModeActive && scripItem.isBlocked) {
                if (ThemeManager.currentTheme == 1) {
                    holder.cardView.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blackCobra));
                } else {
                    holder.cardView.setCardBackgroundColor(Color.LTGRAY);
                }
            } else {
                int color = AppConfig.getInstance().getThemeColor(getActivity(), R.attr.cardStyle);
                holder.cardView.setCardBackgroundColor(color);
            }

            // A tap toggles selection while the mode is active and opens the row action dialog
            // otherwise.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionModeActive) {
                        toggleSelection(position);
                    } else {
                        showRowActions(scripItem);
                    }
                }
            });

            // A long press starts the action mode on the hosting activity when it is not active
            // and the row has a scrip. onCreateActionMode stores the mode before toggleSelection
            // needs it for its title. The event is always consumed.
            holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!actionModeActive && scripItems.get(position).scrip != null) {
                        ((AppCompatActivity) view.getContext()).startActionMode(EquityEmfHoldingsFragment.this);
                    }
                    toggleSelection(position);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            if (scripItems != null && scripItems.size() > 0) {
                return scripItems.size();
            }
            return 0;
        }

        /**
         * Provide a reference to the views for each data item
         * Complex data items may need more than one view per item, and
         * provide access to all the views for a data item in a view holder
         */
        public class CardViewHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            TextView scripName, emfQty, corporateQty, avgRate, prevClose,
                    profitLoss, holdValue, marginBlocked;
            LinearLayout moreView;
            LinearLayout moreLessLayout;
            TextView changeViewText;
            ImageView changeViewIcon;

            public CardViewHolder(View view) {
                super(view);
                cardView = (CardView) view.findViewById(R.id.card_view);
                scripName = (TextView) view.findViewById(R.id.tvScripName);
                emfQty = (TextView) view.findViewById(R.id.tvCardViewEmfQty);
                corporateQty = (TextView) view.findViewById(R.id.tvCardViewEmfCorporateQty);
                avgRate = (TextView) view.findViewById(R.id.tvCardViewAvgRate);
                prevClose = (TextView) view.findViewById(R.id.tvCardViewPrevClose);
                holdValue = (TextView) view.findViewById(R.id.tvCardViewHoldValue);
                profitLoss = (TextView) view.findViewById(R.id.tvCardViewProfitLoss);
                marginBlocked = (TextView) view.findViewById(R.id.tvCardViewMarginBlocked);
                moreView = (LinearLayout) view.findViewById(R.id.llMoreView);
                moreLessLayout = (LinearLayout) view.findViewById(R.id.llMoreLess);
                changeViewText = (TextView) view.findViewById(R.id.tvChangeView);
                changeViewIcon = (ImageView) view.findViewById(R.id.ivChangeView);
            }
        }
    }

    /**
     * Shows the empty-state text for the current view type only. The footer and the other mode's
     * views are left unchanged.
     */
    private void showNoRecords() {
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            noRecordCardText.setVisibility(View.VISIBLE);
            cardRecyclerView.setVisibility(View.GONE);
        } else {
            noRecordListText.setVisibility(View.VISIBLE);
            listViewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fields are null-checked because a result can arrive before the views are bound. Only a view
     * that is actually refreshing is stopped.
     */
    private void stopRefreshing() {
        try {
            if (this.listSwipeRefresh != null && this.listSwipeRefresh.isRefreshing()) {
                this.listSwipeRefresh.setRefreshing(false);
            }
            if (this.cardSwipeRefresh != null && this.cardSwipeRefresh.isRefreshing()) {
                this.cardSwipeRefresh.setRefreshing(false);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Registered in onCreateView and unregistered in onDestroyView. A "Refresh_Report" broadcast
     * reloads with refreshRequested set, so the current sort is kept.
     */
    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter("Refresh_Report");
        LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(this.refreshReceiver, intentFilter);
    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(this.refreshReceiver);
    }

    /**
     * Unlike the swipe handlers, this reload skips the session check and calls loadReport
     * directly.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshRequested = true;
            loadReport(0);
        }
    };

    /**
     * Called with the keys the add dialog reports as deselected. It drops them from selectedKeys,
     * unchecks the rows whose rebuilt key matches in both lists, updates the title while keys
     * remain, and redraws.
     */
    private void deselectKeys(ArrayList<String> keys) {
        for (int i = 0; i < keys.size(); i++) {
            selectedKeys.remove(keys.get(i));
        }

        // Rows without a scrip are skipped because their key cannot be built.
        for (int i = 0; i < this.scripItems.size(); i++) {
            if (this.scripItems.get(i).scrip != null &&
                    keys.contains("" + this.scripItems.get(i).scrip.getExchange().getValue() + (this.scripItems.get(i).scrip.getQuantity()))) {
                this.columnListView.setItemChecked(i, false);
                this.dataListView.setItemChecked(i, false);
            }
        }
        if (selectedKeys.size() > 0) {
            SpannableString itemName = new SpannableString(selectedKeys.size() + " ITEMS SELECTED");
            itemName.setSpan(new RelativeSizeSpan(0.8f), 0, itemName.length(), 0);
            this.actionMode.setTitle(itemName);
        }
        this.refreshAdapter();
    }

    /**
     * Opens the action dialog only outside selection mode and only for rows with a scrip. The list
     * holds a single entry built from emf_to_dp, and the dialog's own buy and sell choices arrive
     * as negative positions.
     */
    private void showRowActions(EquityEmfHoldingsModel scrip) {
        if (scrip.scrip != null && !this.actionModeActive) {
            EquityEmfHoldingsModel row = scrip;
            String exchToken = row.scrip.getScripCode();
            int scripQty = row.scrip.getQuantity();
            int exchange = row.scrip.getExchange().getValue();
            ArrayList<StreamSettings> listActions = new ArrayList<StreamSettings>();
            StreamSettings moveToDpItem = new StreamSettings();
            moveToDpItem.setLabel(this.getResources().getString(R.string.emf_to_dp));
            moveToDpItem.setStartIndex(R.drawable.ic_move_to_dp);
            listActions.add(moveToDpItem);
            TradeDialogs tradeDialogs = new TradeDialogs(this.getActivity());
            if (row.scrip != null) {
                tradeDialogs.showTradeActionList(listActions, exchToken, row.scrip,
                        (byte) -1, (byte) -2, true, true);
                tradeDialogs.setItemSelectListener(new TradeDialogs.ItemSelectListener() {
                    @Override
                    public void onItemSelected(java.util.ArrayList<StreamSettings> items, int position) {
                        if (!isAdded()) {
                            return;
                        }
                        // Position -1 opens a buy order and -2 a sell order. Both use the EMF
                        // product with GFD validity, and the quantity is prefilled as the absolute
                        // holding, so quantity -40 gives 40. Inactive accounts get the dormant KYC
                        // dialog instead.
                        if (position == -1) {
                            OrderDetail orderDetail = new OrderDetail(row.scrip, OrderType.Normal,
                                    OrderAction.NEW, OrderSide.BUY, ProductType.EMF, Validity.GFD, OrderStatus.NewOrder);
                            orderDetail.orderState = orderDetail.orderSubState = OrderStatus.None;
                            orderDetail.scrip = row.scrip;
                            orderDetail.filledQuantity = Math.abs(row.quantity);
                            if (AppConfig.getInstance().isAccountActive()) {
                                Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                                intent.putExtra("OrderDetail", orderDetail);
                                intent.putExtra("isShowAllExchTab", true);
                                startActivity(intent);
                            } else {
                                if (getActivity() != null) {
                                    DialogBoxes dialogs = new DialogBoxes(getActivity());
                                    dialogs.showDormantKyc(getActivity());
                                }
                            }
                        } else if (position == -2) {
                            OrderDetail orderDetail = new OrderDetail(row.scrip, OrderType.Normal,
                                    OrderAction.NEW, OrderSide.SELL, ProductType.EMF, Validity.GFD, OrderStatus.NewOrder);
                            orderDetail.orderState = orderDetail.orderSubState = OrderStatus.None;
                            orderDetail.scrip = row.scrip;
                            orderDetail.filledQuantity = Math.abs(row.quantity);
                            if (AppConfig.getInstance().isAccountActive()) {
                                Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                                intent.putExtra("OrderDetail", orderDetail);
                                intent.putExtra("isShowAllExchTab", true);
                                startActivity(intent);
                            } else {
                                if (getActivity() != null) {
                                    DialogBoxes dialogs = new DialogBoxes(getActivity());
                                    dialogs.showDormantKyc(getActivity());
                                }
                            }
                        }

                        // A non-negative position indexes items, and actions are picked by
                        // label. "Detail Quote" and "MTF to DP" are compared with literal text and
                        // the rest with string resources, so changing a label's text breaks its
                        // match.
                        if (position >= 0) {
                            if (items.get(position).getLabel().equalsIgnoreCase("Detail Quote")) {
                                Fragment targetFragment = new com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment();
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("ISCRIP_OBJECT", row.scrip);
                                targetFragment.setArguments(bundle);
                                FragmentManager manager = getActivity().getSupportFragmentManager();
                                FragmentTransaction ft = manager.beginTransaction();
                                ft.add(R.id.frame_container,
                                        targetFragment, com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment.class.getName
                                                ());
                                ft.addToBackStack(com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment.class.getName
                                        ());
                                ft.commitAllowingStateLoss();
                            }
                            if (items.get(position).getLabel().equalsIgnoreCase(getResources().getString(R.string
                                    .dialog_list_market_watch))) {
                                WatchlistAdder watchlistAdder = new WatchlistAdder(getActivity());
                                watchlistAdder.showWatchlistPicker(scripQty, exchange);
                                watchlistAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                    @Override
                                    public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
                                        // The watchlist index and name are passed in the ticket's
                                        // quantity and limitPrice fields with event code 3 to the
                                        // shared OrderTicket callback.
                                        OrderTicket ticket = new OrderTicket();
                                        ticket.quantity = watchlistIndex;
                                        ticket.limitPrice = watchlistName;
                                        OrderTicket.callback.onOrderEvent((short) 3, ticket);
                                    }
                                });
                            } else if (items.get(position).getLabel().equalsIgnoreCase(getResources().getString
                                    (R.string.dialog_list_new_market_watch))) {
                                WatchlistAdder watchlistAdder = new WatchlistAdder(getActivity());
                                watchlistAdder.addScripToNewWatchlist(row.scrip.getQuantity(), row.scrip.getExchange().getValue());
                                watchlistAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                    @Override
                                    public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
                                        OrderTicket ticket = new OrderTicket();
                                        ticket.quantity = watchlistIndex;
                                        ticket.limitPrice = watchlistName;
                                        OrderTicket.callback.onOrderEvent((short) 3, ticket);
                                    }
                                });
                            } else if (items.get(position).getLabel().equalsIgnoreCase(
                                    getResources().getString(R.string.dialog_list_chart))) {
                                AppHelper2.getInstance().openChartFullScreen(getActivity(), row.scrip.getExchange().toString(),
                                        String.valueOf(scripQty), exchToken);
                            } else if (items.get(position).getLabel().equalsIgnoreCase("MTF to DP")) {
                                showEmfToDpAlert();
                            }
                        }
                    }
                });
            }

        } else if (scrip.scrip == null) {
            this.onMissingScrip();
        }
    }

    /**
     * Rows whose scrip is null end here, so tapping or selecting them has no effect.
     */
    private void onMissingScrip() {
    }

    /**
     * Shows a single-button alert titled "Alert" with the emf_to_dp_msg text.
     */
    private void showEmfToDpAlert() {
        TradeDialogs dialogs = new TradeDialogs(this.getActivity());
        dialogs.showAlertDialog(this.getActivity(), "Alert", this.getString(R.string.emf_to_dp_msg), "OK", false);
    }

    /**
     * Restores the pair saved by applySortArrow: byte 0 is the order and byte 1 the header id.
     * Setting refreshRequested makes the restore keep that direction. When nothing was saved, all
     * fields stay unchanged.
     */
    private void loadSavedSort() {
        byte[] prefSort = SharedPrefs.getInstance(getActivity()).getByteFlags("emfHolding");
        if (prefSort != null) {
            refreshRequested = true;
            sortOrder = prefSort[0];
            selectedHeaderId = prefSort[1];
        }
    }

    /**
     * Redraws only the adapters of the current view type. The other mode is brought up to date by
     * onViewTypeChanged when the user switches.
     */
    private void refreshAdapter() {

        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            this.refreshCardAdapter();
        } else {
            this.refreshListAdapters();
        }
    }

    /**
     * Hands the selected keys to the add dialog. Keys it deselects come back to deselectKeys. A
     * completed add ends the action mode, which clears the selection, and forwards the watchlist
     * index and name through ReportMainFragment.
     */
    private void showSelectionMenu() {
        WatchlistAdder watchlistAdder = new WatchlistAdder(getActivity());
        watchlistAdder.showAddToDialog(selectedKeys);
        watchlistAdder.setSelectionListener(new WatchlistAdder.SelectionListener() {
            @Override
            public void onItemsSelected(ArrayList<String> selKeys) {
                deselectKeys(selKeys);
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
     * @param position of item
     */
    private void toggleSelection(int position) {
        if (this.scripItems.get(position).scrip != null) {
            if (this.scripItems.get(position).isBlocked) {
                if (selectedKeys.size() > 0) {
                    selectedKeys.remove("" + (scripItems.get(position).scrip.getExchange().getValue()) +
                            (scripItems.get(position).scrip.getQuantity()));
                    this.scripItems.get(position).isBlocked = false;
                }
            } else {
                if (this.selectedKeys.containsKey("" + (scripItems.get(position).scrip.getExchange().getValue()) +
                        (scripItems.get(position).scrip.getQuantity()))) {
                    AppHelper2.getInstance().showToast(getActivity(), this.getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
                } else {
                    selectedKeys.put("" + (scripItems.get(position).scrip.getExchange().getValue()) +
                            (scripItems.get(position).scrip.getQuantity()), "" + (scripItems.get(position).scrip.getExchange()
                            .getValue()) + (scripItems.get(position).scrip.getQuantity()));
                    this.scripItems.get(position).isBlocked = true;
                }
            }
            // When the last key is removed the mode is finished, and onDestroyActionMode redraws.
            // Otherwise only the card adapter is redrawn with the new highlight.
            if (selectedKeys.size() == 0) {
                this.actionMode.finish();
            } else {
                SpannableString itemName = new SpannableString(selectedKeys.size() + " ITEMS SELECTED");
                itemName.setSpan(new RelativeSizeSpan(0.8f), 0, itemName.length(), 0);
                this.actionMode.setTitle(itemName);
                this.actionMode.setSubtitle("");
                this.refreshCardAdapter();
            }
        } else {
            this.onMissingScrip();
        }
    }

    /**
     * Re-applies the saved column by simulating a header tap, which runs onClick and then
     * applySortArrow with the direction kept. Ids without a case, such as 2 or -1, do nothing.
     */
    private void restoreSortSelection() {
        switch (selectedHeaderId) {
            case 0:
                scriptText.performClick();
                break;
            case 1:
                emfQtyText.performClick();
                break;
            case 3:
                avgRateText.performClick();
                break;
            case 5:
                profitLossText.performClick();
                break;
        }
    }
}
