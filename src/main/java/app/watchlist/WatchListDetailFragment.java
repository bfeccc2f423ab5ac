/*
 * Shows one saved watch list of funds, either as a table or as a card list, and lets the user
 * switch lists, sort, pin the list, and open the settings, manage and add screens. The table is a
 * fixed scheme-name column beside a horizontally scrolling data grid. onCreateView loads the saved
 * view types and sort icons, wires the views in initViews, then calls fetchWatchList. That starts
 * a background task whose callback, onMfWatchModelsLoaded, fills watchModels and keeps a copy of
 * the server order in originalModels. refreshAdapters sorts watchModels or restores it, then
 * pushes it to the name, detail and card adapters. Sort state is held in headerId, headerOrder and
 * each HeaderModel's order; results of launched screens return through onActivityResult, keyed by
 * the request-code fields.
 */
package app.watchlist;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.SyncHorizontalScrollView;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.instamflibrary.CardSettingHelper.CardSettingsActivity;
import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;
import com.zenmera.instamflibrary.MfMarketWatch.Controller.ManageSchemeActivity;
import com.zenmera.instamflibrary.MfMarketWatch.Model.MfWatchModel;
import com.zenmera.instamflibrary.MfScripSearch.Controller.CydeLixActivity;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.codec.AppConfig;
import app.master.SchemeMasterManager;
import app.util.DropdownAdapter;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.resources2.AnimRes;
import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.tableheader.HeaderProvider;
import app.sort2.ListSorter;
import app.sort2.SortFragment;
import app.sort2.SortListener;
import app.dialogs.LineDividerDecoration;
import app.dialogs.DialogBoxes;
import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import broadcast.LocalBroadcastHelper;
import feedback.FeedbackUiState;
import cydelix.ViewType;
import model2.SchemeRecord;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registered as the click listener for the toolbar views, as the SortFragment listener, as the
 * listener of the list task and the three adapters, as the refresh listener for both
 * pull-to-refresh layouts, and as the scroll listener for both horizontal scroll views.
 */
public class WatchListDetailFragment extends Fragment implements View.OnClickListener, SortListener, MfWatchListCallbacks,
        SwipeRefreshLayout.OnRefreshListener, SyncHorizontalScrollView.OnHorizontalScrollListener {
    TextView watchListNameText;
    FloatingActionMenu floatingMenu;
    private FragmentManager.OnBackStackChangedListener backStackListener;
    private MfDetailSchemeAdapter schemeAdapter;
    private MfWatchListAdapter detailAdapter;
    private MfSchemeCardAdapter cardAdapter;
    private TextView addScripButton;
    private LinearLayout changeViewLayout, addScripLayout;
    private RecyclerView scriptNameList, scriptDetailList;
    /**
     * Request codes matched in onActivityResult: 200 card/column settings, 201 manage, 202 sort,
     * 203 add. The values 200, 201 and 203 are also passed to startActivityForResult in this
     * class.
     */
    private int cardSettingsRequest = 200;
    private int manageRequest = 201;
    private int sortRequest = 202;
    private int addSchemeRequest = 203;
    private FrameLayout filterFrame;
    /**
     * Settings map reloaded on every setupFloatingMenu call; the pin button reads and rewrites its
     * "DefaultView" entry.
     */
    private HashMap<String, String> defaultViewMap;
    private TextView sortIcon;
    /**
     * Id of the column currently sorted on; 100 is the scheme-name column. It is set back to 0
     * when a result returns a different view type.
     */
    private int headerId=0;;
    /**
     * Set to 1 when the user starts dragging the scheme-name list and to 2 when dragging the
     * detail list.
     */
    private int scrollSource = -1;
    /**
     * 0 ascending, 1 descending, 2 unsorted, matching the three sort drawables. It starts at 2, so
     * the server order is shown until a sort is chosen.
     */
    private int headerOrder = 2;

    /**
     * Index into watchListNames of the list on screen; it also decides the pin state and is stored
     * as the last visited position.
     */
    private int watchListPosition=0;
    private String watchListName;
    /**
     * Copy of the last list in server (or manage-screen) order; refreshAdapters refills
     * watchModels from it when the sort is turned off.
     */
    private ArrayList<MfWatchModel> originalModels = new ArrayList<MfWatchModel>();
    private ListPopupWindow watchListPopup;
    private LocalBroadcastHelper localBroadcastManager;
    /**
     * Closes the floating menu when a "FABACTIONMENU" local broadcast arrives; it is registered in
     * onResume and unregistered in onDestroyView.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            floatingMenu.close(true);
        }
    };
    private TextView changeViewText, noRecordText, schemeNameText;
    private LinearLayout headerLayout, listDataLayout, noDataLayout;
    private Fragment currentFragment;

    private CustomSwipeRefresh cardRefreshLayout, listRefreshLayout;
    private RelativeLayout cardViewLayout;
    private FragmentManager fragmentManager;
    private RecyclerView cardRecyclerView;

    /**
     * The list all three adapters display. refreshAdapters sorts it in place or refills it, and
     * onActivityResult may swap in a returned list object.
     */
    private ArrayList<MfWatchModel> watchModels=new ArrayList<MfWatchModel>();
    /**
     * detailViewType picks the default header set and the columns of the detail and card adapters;
     * listCardViewType picks the table layout or the card layout.
     */
    private ViewType detailViewType, listCardViewType;
    /**
     * Upper-cased names in the same order as the saved market watch list, so a popup position is
     * also a list position.
     */
    final ArrayList<String> watchListNames = new ArrayList<>();
    private ImageView editIcon, gridListIcon;

    private Drawable sortNoneDrawable, sortAscDrawable, sortDescDrawable;
    private LinearLayout sortLayout;
    private DropdownAdapter watchListAdapter;
    /**
     * Order that the next header tap applies; applySortHeader flips it after each ascending or
     * descending sort.
     */
    private int sortOrder=0;
    private ArrayList<HeaderModel> headerList;
    /**
     * True while onSortChanged runs, so applySortHeader logs no header-tap analytics event for a
     * sort chosen on the sort screen.
     */
    private boolean sortInProgress;
    private SyncHorizontalScrollView headerScrollView, dataScrollView;

    /**
     * Rebuilds the scrollable header row from headerList and restores sort state from the saved
     * orders. The scheme-name column (id 100) keeps its own fixed view and only gets its icon set.
     * headerId and headerOrder change only for an entry whose order is 0 or 1; if several have
     * that, the last one in the list wins.
     */
    private void buildHeaderViews(ArrayList<HeaderModel> headerList, boolean updateAdapter) {
        schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null,null,sortNoneDrawable,null);
        schemeNameText.setAllCaps(false);
        if(ThemeManager.currentTheme == 1){
            schemeNameText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.greyChateau));
        } else {
            schemeNameText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteColor));
        }
        headerLayout.removeAllViews();
        // Pixel density used to convert dp sizes below; the + 0.5f before the int cast rounds to
        // the nearest pixel.
        float scale = getActivity().getResources().getDisplayMetrics().density;

        for (int i = 0; i < headerList.size(); i++) {
            // id 100 is the scheme name column, which sits outside the scrollable header row
            if(headerList.get(i).id!=100) {
                final CustomTextView headerView = new CustomTextView(getActivity());
                headerView.setAllCaps(false);
                // The column id is stored as the tag, so the click handler and applySortHeader can
                // find the column again.
                headerView.setTag(headerList.get(i).id);
                headerView.setText(headerList.get(i).label);
                // 122 dp fixed column width; at density 2.0 this is (int)(244 + 0.5) = 244 px.
                int width = (int) (122 * scale + 0.5f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                headerView.setLayoutParams(params);
                headerView.setCompoundDrawablesWithIntrinsicBounds(null, null, sortNoneDrawable, null);
                // 3 dp gap between label and icon; at density 2.0 this is (int)(6.5) = 6 px.
                headerView.setCompoundDrawablePadding((int) (3 * scale + 0.5f));
                headerView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                headerView.setPadding(3, 3, 3, 3);
                headerView.setTextSize(12);
                if (ThemeManager.currentTheme == 1) {
                    headerView.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.greyChateau));
                } else {
                    headerView.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteColor));
                }

                // A saved order of 0 shows the ascending icon, 1 the descending icon, and any
                // other value (2) the neutral icon.
                if (headerList.get(i).order == 0) {
                    headerView.setCompoundDrawablesWithIntrinsicBounds(null, null, sortAscDrawable, null);
                    this.headerId = headerList.get(i).id;
                    this.headerOrder = headerList.get(i).order;
                } else if (headerList.get(i).order == 1) {
                    headerView.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDescDrawable, null);
                    this.headerId = headerList.get(i).id;
                    this.headerOrder = headerList.get(i).order;
                } else {
                    headerView.setCompoundDrawablesWithIntrinsicBounds(null, null, sortNoneDrawable, null);
                }
                headerLayout.addView(headerView);
                // The tap passes only the column id; the direction comes from sortOrder, not from
                // this column's saved order.
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sortByHeader((int) v.getTag(), headerView);
                    }
                });
            } else {
                if (headerList.get(i).order == 0) {
                    schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortAscDrawable, null);
                    this.headerId = headerList.get(i).id;
                    this.headerOrder = headerList.get(i).order;
                } else if (headerList.get(i).order == 1) {
                    schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDescDrawable, null);
                    this.headerId = headerList.get(i).id;
                    this.headerOrder = headerList.get(i).order;
                } else {
                    schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortNoneDrawable, null);
                }
            }
        }
        // updateAdapter is true when the list has just been loaded or reconfigured, so an unsorted
        // list keeps its current order instead of being reset from originalModels.
        refreshAdapters(updateAdapter);
    }

    /**
     * Shows the orange sort icon if any saved header has order 0 or 1, stopping at the first
     * match. A missing list shows gray. An empty list leaves the icon as it was.
     */
    private void updateSortIcon() {
        SharedPrefs prefs=SharedPrefs.getInstance(getActivity());
        ArrayList<HeaderModel> list = prefs.getHeaderList("WATCH_HEADER_LIST");
        if(list!=null) {
            for (HeaderModel model : list) {
                if(model.order == 0 || model.order == 1) {
                    sortIcon.setBackgroundResource(DrawableIds.sort_orange_icon);
                    break;
                } else {
                    sortIcon.setBackgroundResource(DrawableIds.sort_gray_icon);
                }
            }
        } else {
            sortIcon.setBackgroundResource(DrawableIds.sort_gray_icon);
        }
    }

    /**
     * Records the list as last visited before checking the network, so an offline attempt is still
     * recorded. When online, a task with module id 102 runs on the thread pool and reports back
     * through onMfWatchModelsLoaded or onRequestError.
     */
    private void fetchWatchList(String watchListName) {

        SharedPrefsGeneric.getInstance(getActivity()).saveLastVisited
                ("lastVisited_MF_MW",watchListName, watchListPosition, 1);

        try {
            if(NetworkUtils.isNetworkConnected(getActivity())){
                WatchListTask task = new WatchListTask(getActivity(), 102, false, true);
                task.buildGetParams(watchListName);
                task.setListener(this);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                DialogBoxes dialog = new DialogBoxes(getActivity());
                dialog.showSimpleAlert(getActivity(), "Alert", getActivity().getResources().getString(ResourceIds2.noNetworkMessage), "OK", true, false);
                // Dismissing the offline alert stops any pull-to-refresh spinner that onRefresh
                // started, since no load will end it.
                dialog.setCancelListener(new DialogBoxes.CancelListener() {
                    @Override
                    public void onDismissed(Dialog dialog) {
                        if(listRefreshLayout!=null && listRefreshLayout.isRefreshing()){
                            listRefreshLayout.setRefreshing(false);
                        }
                        if(cardRefreshLayout!=null && cardRefreshLayout.isRefreshing()){
                            cardRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            // Any exception is logged and dropped; the screen keeps its current data.
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("fetvhWatchList", "Error", ex, "MFWatchDetailListFragment");
        }
    }

    /**
     * Icons indexed 0, 1 and 2 are kept as the neutral, ascending and descending sort drawables
     * used by every header view.
     */
    private void loadSortDrawables(){

        sortNoneDrawable = ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 0));
        sortAscDrawable = ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 1));
        sortDescDrawable = ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 2));

    }

    /**
     * Allows adding only while the list holds fewer than 50 schemes; at 50 or more, only a toast
     * is shown. The static SchemeRecord fields carry the list name and position into the add flow,
     * and onActivityResult clears the label.
     */
    private void openAddScrip(){
        if (watchModels.size() < 50) {
            SchemeRecord.label = watchListName;
            SchemeRecord.count = watchListPosition;
            AppConfig.getInstance().selectedSegment = "MUTUAL FUNDS";
            // In integrated mode the add flow is started by an "openAccount" local broadcast, so
            // no result comes back here; otherwise the search screen is started for result with
            // code 203.
            if(AppConfig.getInstance().isIntegrated){
                Intent i = new Intent();
                i.setAction("openAccount");
                i.putExtra("keysOpenAccount","openSearch");
                i.putExtra("navigateToMF",1);
                i.putExtra("watchListName", watchListName);
                i.putExtra("position", watchListPosition);
                localBroadcastManager.sendBroadcast(i);
            } else {
                Intent addScripIntent = new Intent(getActivity(), CydeLixActivity.class);
                addScripIntent.putExtra("watchListName", watchListName);
                addScripIntent.putExtra("position", watchListPosition);
                startActivityForResult(addScripIntent, addSchemeRequest);
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(ResourceIds2.more_scheme_watchlist_size), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds and wires every view, builds the three adapters over the shared watchModels list,
     * fills the watch-list popup, then builds the menu and headers. Any exception is logged, and
     * the rest of the setup is skipped.
     */
    private void initViews(View view) {
        // The saved market watch lists provide the popup names; a popup position indexes both this
        // list and watchListNames.
        ArrayList<SchemeRecord> list = SharedPrefs.getInstance(getActivity()).getMarketWatchList();
        try {
            filterFrame = (FrameLayout) view.findViewById(ResourceIds.frame_filter);
            listDataLayout = (LinearLayout) view.findViewById(ResourceIds.llListData);
            // sortable column headers
            headerLayout = (LinearLayout) view.findViewById(ResourceIds.headerList);
            // Change list card view
            changeViewLayout = (LinearLayout) view.findViewById(ResourceIds.ll_change_view);
            addScripLayout = (LinearLayout) view.findViewById(ResourceIds.ll_add_scrip);
            addScripLayout.setOnClickListener(this);
            changeViewLayout.setOnClickListener(this);
            // Initial tag; onCreateView sets the real tag from the saved list/card view type after
            // this method returns.
            changeViewLayout.setTag(getString(ResourceIds2.str_viewTag_list));
            gridListIcon = (ImageView) view.findViewById(ResourceIds.imv_grid_list);
            changeViewText = (TextView) view.findViewById(ResourceIds.txt_grid_list);
            listRefreshLayout = (CustomSwipeRefresh) view.findViewById(ResourceIds.pull_to_refresh_layout);
            cardRefreshLayout = (CustomSwipeRefresh) view.findViewById(ResourceIds.pull_to_refresh_card_layout);
            listRefreshLayout.setOnRefreshListener(this);
            cardRefreshLayout.setOnRefreshListener(this);
            headerScrollView=(SyncHorizontalScrollView) view.findViewById(ResourceIds.hsv_header);
            dataScrollView=(SyncHorizontalScrollView) view.findViewById(ResourceIds.hsv_data);
            headerScrollView.setOnScrollHorizontalView(this);
            dataScrollView.setOnScrollHorizontalView(this);
            noRecordText = (TextView) view.findViewById(ResourceIds.txt_no_record_found);
            noDataLayout = (LinearLayout) view.findViewById(ResourceIds.llNoDataFound);
            addScripButton = (TextView)view.findViewById(ResourceIds.btnAddScrip);
            addScripButton.setOnClickListener(this);
            // card view init
            cardViewLayout = (RelativeLayout) view.findViewById(ResourceIds.rl_cardview);
            cardRecyclerView = (RecyclerView) view.findViewById(ResourceIds.rv_cardView);

            // action menu
            floatingMenu = (FloatingActionMenu) view.findViewById(ResourceIds.fab);
            floatingMenu.setClosedOnTouchOutside(true);
            floatingMenu.setIconAnimated(false);
            // A touch on the menu while it is open closes it and consumes the event; otherwise the
            // touch passes on.
            floatingMenu.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (floatingMenu.isOpened()){
                        floatingMenu.close(true);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            editIcon = (ImageView) view.findViewById(ResourceIds.ivEdit);
            if(AppConfig.getInstance().isIntegrated){
                editIcon.setVisibility(View.VISIBLE);
            } else {
                editIcon.setVisibility(View.GONE);
            }
            editIcon.setOnClickListener(this);

            // Rebuilding the buttons on each close makes the pin label reflect the latest saved
            // pin state the next time it opens.
            floatingMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
                @Override
                public void onMenuToggle(boolean opened) {
                    if (opened) {
                        LogHelper.logInfo("actionMenu", String.valueOf(floatingMenu.isOpened()));

                    } else {
                        setupFloatingMenu(floatingMenu);
                    }
                }
            });

            // scheme & table data init

            schemeNameText = (TextView) view.findViewById(ResourceIds.tv_scheme_name);
            schemeNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The scheme-name header sorts with the reserved id 100, which
                    // buildHeaderViews keeps out of the scrollable row.
                    sortByHeader(100, schemeNameText);
                }
            });
            scriptNameList = (RecyclerView) view.findViewById(ResourceIds.scriptNameRV);
            scriptDetailList = (RecyclerView) view.findViewById(ResourceIds.scriptDetailRV);

            // One listener on both lists keeps their vertical positions in step.
            scriptNameList.addOnScrollListener(scrollListener);
            scriptDetailList.addOnScrollListener(scrollListener);

            schemeAdapter = new MfDetailSchemeAdapter(getActivity(), watchModels);
            schemeAdapter.setListener(this);
            scriptNameList.setAdapter(schemeAdapter);
            LinearLayoutManager schemeManager=new LinearLayoutManager(getActivity());
            schemeManager.setOrientation(RecyclerView.VERTICAL);
            scriptNameList.addItemDecoration(new LineDividerDecoration(getActivity()));
            scriptNameList.setLayoutManager(schemeManager);
            // On first creation headerList is still null here; the detail adapter receives the
            // loaded list through refreshAdapters when loadHeaders runs at the end of this method.
            detailAdapter=new MfWatchListAdapter(getActivity(), watchModels, detailViewType, headerList);
            detailAdapter.setListener(this);
            scriptDetailList.setAdapter(detailAdapter);
            LinearLayoutManager detailManager=new LinearLayoutManager(getActivity());
            detailManager.setOrientation(RecyclerView.VERTICAL);
            scriptDetailList.setLayoutManager(detailManager);
            scriptDetailList.addItemDecoration(new LineDividerDecoration(getActivity()));
            // card layout
            cardAdapter = new MfSchemeCardAdapter(getActivity(), watchModels, detailViewType);
            cardAdapter.setListener(this);
            cardRecyclerView.setAdapter(cardAdapter);
            LinearLayoutManager cardLayoutManager = new LinearLayoutManager(getActivity());
            cardLayoutManager.setOrientation(RecyclerView.VERTICAL);
            cardRecyclerView.setLayoutManager(cardLayoutManager);

            watchListNameText = (TextView)view.findViewById(ResourceIds.spWatchList);
            watchListPopup = new ListPopupWindow(getActivity());
            for (SchemeRecord record : list) {
                watchListNames.add(record.getName().toUpperCase());
            }
            watchListAdapter = new DropdownAdapter(getActivity(),watchListNames);
            watchListPopup.setAdapter(watchListAdapter);
            watchListPopup.setAnchorView(watchListNameText);
            watchListPopup.setModal(true);
            // The popup spans the full screen width and opens with the current position
            // highlighted.
            int windowWidth = AppConfig.getInstance().getScreenWidth(getActivity());
            watchListPopup.setWidth(windowWidth);
            watchListPopup.setSelection(watchListPosition);
            watchListAdapter.setSelectedPosition(watchListPosition);
            // The title and watchListName are set only when the position is inside the name list;
            // otherwise watchListName keeps its earlier value, which may be null.
            if (watchListNames.size() > 0 &&  watchListNames.size() > watchListPosition) {
                if (watchListNames.get(watchListPosition) != null) {
                    watchListNameText.setText(watchListNames.get(watchListPosition));
                    watchListName = watchListNames.get(watchListPosition);
                }
            }
            setupFloatingMenu(floatingMenu);

            watchListNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FeedbackUiState.getInstance().setListPopup(watchListPopup);
                    watchListPopup.show();
                }
            });
            watchListPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectWatchList(position);
                }
            });
            sortIcon = (TextView) view.findViewById(ResourceIds.tv_sort);
            sortLayout = (LinearLayout)view.findViewById(ResourceIds.linear_sort);
            // The sort button is shown only in card view; in table view, sorting is done by
            // tapping headers.
            if(listCardViewType == ViewType.CARDVIEW){
                sortLayout.setVisibility(View.VISIBLE);
            } else {
                sortLayout.setVisibility(View.GONE);
            }
            sortLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no schemes, a toast is shown instead of the sort screen. Otherwise the
                    // sort screen receives the current column, order and view type, and reports
                    // back through onSortChanged and onDismiss.
                    if(watchModels.size() > 0) {
                        currentFragment = new SortFragment();
                        ((SortFragment) currentFragment).setListener(WatchListDetailFragment.this);
                        Bundle args = new Bundle();
                        args.putInt("HEADER_ID", headerId);
                        args.putInt("HEADER_ORDER", headerOrder);
                        args.putSerializable("VIEW_TYPE", detailViewType);
                        args.putString("MODULE", "WatchList");
                        currentFragment.setArguments(args);
                        showFragment(currentFragment);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(ResourceIds2.no_sort_data), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The menu is built again now that the listeners are set; removeAllMenuButtons inside
            // keeps buttons from piling up.
            setupFloatingMenu(floatingMenu);
            // Headers are built with withServerData false before any data has arrived, then the
            // sort icon is set from the saved header list.
            loadHeaders(false);
            updateSortIcon();
        } catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Keeps the scheme-name list and the detail list scrolled together vertically.
     */
    private RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the start of a user drag records which list is being scrolled.
            if(scriptNameList==recyclerView && newState==recyclerView.SCROLL_STATE_DRAGGING) {
                scrollSource = 1;
            } else if(scriptDetailList==recyclerView && newState==recyclerView.SCROLL_STATE_DRAGGING) {
                scrollSource=2;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Each scroll delta is copied onto the other list, through scrollRecyclerBy.
            if(scriptNameList!=recyclerView) {
                scrollRecyclerBy(scriptNameList, dx, dy);
            } else {
                scrollRecyclerBy(scriptDetailList, dx, dy);
            }
        }
    };

    /**
     * Reads the saved market watch state, splits it on "||", and reports whether the third token
     * equals this list's position. Example: "a||b||3" with watchListPosition 3 gives true. "-1" as
     * the third token, or a count other than three tokens, gives false.
     */
    private boolean isDefaultViewPinned() {
        String lastDefaultView = SharedPrefsGeneric.getInstance(getContext()).getMarketWatchState();
        String[] tokens = lastDefaultView.split("\\|\\|");
        boolean isDefaultViewPin = false;
        if (tokens.length == 3) {
            if (tokens[2].equals("-1")) {
                isDefaultViewPin = false;
            } else {
                // A non-numeric third token makes parseInt throw NumberFormatException to the
                // caller.
                int pinnedListPosition = Integer.parseInt(tokens[2]);
                isDefaultViewPin = pinnedListPosition == watchListPosition;
            }
        }
        return isDefaultViewPin;
    }

    /**
     * When the list has more than one scheme and headerOrder is 2, it either keeps the current
     * order (withServerData true) or restores the server order from originalModels (false).
     * Otherwise it sorts in place by headerId and headerOrder. Example: three schemes, order 2,
     * false means the list is refilled from originalModels; order 0 means it is sorted ascending
     * on headerId.
     */
    private void refreshAdapters(boolean withServerData){
        if(watchModels.size()>1 && headerOrder == 2){
            if(!withServerData){
                watchModels.clear();
                watchModels.addAll(originalModels);
            }
        } else {
            // A list of zero or one scheme goes through the sorter even when headerOrder is 2.
            ListSorter.getInstance().sortWatchList(watchModels, headerId, headerOrder);
        }
        if(schemeAdapter!=null){
            // The current watchModels reference is passed every time, which matters after
            // onActivityResult swaps in a returned list object.
            schemeAdapter.updateData(watchModels);
        }
        if(detailAdapter!=null){
            detailAdapter.updateData(detailViewType, watchModels, headerList);
        }
        if(cardAdapter!=null){
            cardAdapter.updateData(detailViewType, watchModels);
        }
    }
    /**
     * Uses the saved header list when there is one; otherwise it builds defaults: rating headers
     * for DEFAULT_VIEW, and fund-list headers for any other detail view type.
     */
    private void loadHeaders(boolean withServerData) {
        SharedPrefs prefs=SharedPrefs.getInstance(getActivity());
        headerList = prefs.getHeaderList("WATCH_HEADER_LIST");
        if (headerList == null) {
            // Create defaults
            if (detailViewType == ViewType.DEFAULT_VIEW) {
                headerList = HeaderProvider.getInstance().buildRatingHeaders();
            } else {
                headerList = HeaderProvider.getInstance().buildFundListHeaders();
            }
        }
        buildHeaderViews(headerList, withServerData);
    }

    /**
     * Rebuilds the floating menu from scratch whenever it is called; it does nothing while the
     * fragment is not attached. In integrated mode it holds a pin button, then either a settings
     * button alone for "Last Viewed", or settings, manage and add buttons for other lists.
     */
    private void setupFloatingMenu(final FloatingActionMenu fam){
        if(getActivity()!=null) {
            int colorNormal = ContextCompat.getColor(getActivity().getApplicationContext(), ColorResources.orange);
            int buttonColorBlack = ContextCompat.getColor(getActivity().getApplicationContext(), ColorResources.blk_ex_nse_color);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            try {
                fam.removeAllMenuButtons();
                FloatingActionButton pinButton = new FloatingActionButton(getActivity());
                pinButton.setLayoutParams(params);
                pinButton.setLabelText(getActivity().getString(ResourceIds2.pin_default_screen_text));
                pinButton.setImageResource(DrawableIds.ic_default_view);
                pinButton.setButtonSize(FloatingActionButton.SIZE_MINI);
                pinButton.setColorNormal(colorNormal);
                pinButton.setAlpha((float) 0.80);
                // The pin button is created and wired in every mode but added to the menu only in
                // integrated mode.
                if (AppConfig.getInstance().isIntegrated)
                    fam.addMenuButton(pinButton);
                defaultViewMap = SharedPrefsGeneric.getInstance(getContext()).getSettingsInfo();
                if(defaultViewMap!=null) {
                    // The unpin label shows when DefaultView parses to 1000 and this list is the
                    // pinned one. A non-numeric value throws, and the catch below logs it.
                    if (defaultViewMap.get("DefaultView")!=null &&
                            Short.parseShort(defaultViewMap.get("DefaultView"))
                                    == 1000 && isDefaultViewPinned()) {
                        pinButton.setLabelText(getActivity().getString(ResourceIds2.unpin_default_screen_text));
                        pinButton.setImageResource(DrawableIds.ic_default_view_unpin);
                    } else {
                        pinButton.setLabelText(getActivity().getString(ResourceIds2.pin_default_screen_text));
                        pinButton.setImageResource(DrawableIds.ic_default_view);
                    }
                }
                // The tap toggles the pin. If DefaultView is 1000 and this list is pinned,
                // serverPort becomes 0 and the state is saved with an empty name. Otherwise
                // serverPort becomes 1000 and the state is saved with this list's name.
                // DefaultView is then rewritten from serverPort; if it was missing, no pin state
                // is saved, but the map still gets the current serverPort.
                pinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view_) {
                        if(defaultViewMap!=null) {
                            String value = defaultViewMap.get("DefaultView");
                            if (value != null) {
                                if(Short.parseShort(value) == 1000 && isDefaultViewPinned()) {
                                    UserSession.serverPort = 0;
                                    SharedPrefsGeneric.getInstance(getContext()).saveMarketWatch(1, "", watchListPosition);
                                    Toast.makeText(getActivity(), "Market Watch " + getActivity().getString(ResourceIds2.unpin_success_message), Toast.LENGTH_SHORT).show();
                                } else {
                                    UserSession.serverPort = 1000;
                                    SharedPrefsGeneric.getInstance(getContext()).saveMarketWatch(1, watchListName, watchListPosition);
                                    Toast.makeText(getActivity(), "Market Watch " + getActivity().getString(ResourceIds2.pin_success_message), Toast.LENGTH_SHORT).show();
                                }
                            }
                            defaultViewMap.put("DefaultView", String.valueOf(UserSession.serverPort));
                            SharedPrefsGeneric.getInstance(getContext()).saveSettingsInfo(getActivity(), defaultViewMap);
                            fam.close(true);
                        }
                    }
                });
                // A null watchListName throws here; the catch logs it, and the menu keeps only the
                // pin button.
                if (watchListName.equalsIgnoreCase("Last Viewed")) {
                    FloatingActionButton fab = new FloatingActionButton(getActivity());
                    fab.setLayoutParams(params);
                    // Label and icon follow the list/card view type, which is why onClick rebuilds
                    // the menu after a view change.
                    if (listCardViewType == ViewType.LISTVIEW) {
                        fab.setLabelText(getString(ResourceIds2.columnsettings));
                        fab.setImageResource(DrawableIds.column_settings);
                    } else {
                        fab.setLabelText(getString(ResourceIds2.cardsettings));
                        fab.setImageResource(DrawableIds.card_settings);
                    }
                    fab.setButtonSize(FloatingActionButton.SIZE_MINI);
                    fab.setColorNormal(colorNormal);
                    fab.setAlpha((float) 0.80);
                    fam.addMenuButton(fab);
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The settings screen receives the view types, headers and current
                            // sort; its result (code 200) replaces headerList and detailViewType.
                            fam.close(false);
                            Intent cardSettingsIntent = new Intent(getActivity(), CardSettingsActivity.class);
                            cardSettingsIntent.putExtra("LIST_CARD_VIEW_TYPE", listCardViewType);
                            cardSettingsIntent.putExtra("DETAIL_DEFAULT_VIEW_TYPE", detailViewType);
                            cardSettingsIntent.putParcelableArrayListExtra("HEADER_LIST", headerList);
                            cardSettingsIntent.putExtra("HEADER_ID", headerId);
                            cardSettingsIntent.putExtra("HEADER_ORDER", headerOrder);
                            startActivityForResult(cardSettingsIntent, cardSettingsRequest);
                        }
                    });
                } else {
                    FloatingActionButton fabColSettings = new FloatingActionButton(getActivity());
                    fabColSettings.setLayoutParams(params);
                    if (listCardViewType == ViewType.LISTVIEW) {
                        fabColSettings.setLabelText(getString(ResourceIds2.columnsettings));
                        fabColSettings.setImageResource(DrawableIds.column_settings);
                    } else {
                        fabColSettings.setLabelText(getString(ResourceIds2.cardsettings));
                        fabColSettings.setImageResource(DrawableIds.card_settings);
                    }
                    fabColSettings.setButtonSize(FloatingActionButton.SIZE_MINI);
                    fabColSettings.setColorNormal(colorNormal);
                    fabColSettings.setAlpha((float) 0.80);
                    fam.addMenuButton(fabColSettings);

                    FloatingActionButton fabManageScrips = new FloatingActionButton(getActivity());
                    fabManageScrips.setLayoutParams(params);
                    fabManageScrips.setLabelText("Manage Scheme");
                    fabManageScrips.setImageResource(DrawableIds.ic_manage_scrips);
                    fabManageScrips.setButtonSize(FloatingActionButton.SIZE_MINI);
                    fabManageScrips.setColorNormal(colorNormal);
                    fabManageScrips.setAlpha((float) 0.80);
                    fam.addMenuButton(fabManageScrips);

                    FloatingActionButton fabAddScrips = new FloatingActionButton(getActivity());
                    fabAddScrips.setLayoutParams(params);
                    fabAddScrips.setLabelText("Add Scheme");
                    fabAddScrips.setImageResource(DrawableIds.add_scrips_white);
                    fabAddScrips.setButtonSize(FloatingActionButton.SIZE_MINI);
                    // The add button uses the dark colour for its normal, pressed and ripple
                    // states, unlike the orange of the other buttons.
                    fabAddScrips.setColorNormal(buttonColorBlack);
                    fabAddScrips.setColorPressed(buttonColorBlack);
                    fabAddScrips.setColorRipple(buttonColorBlack);
                    fabAddScrips.setAlpha((float) 0.80);
                    fam.addMenuButton(fabAddScrips);

                    fabColSettings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fam.close(false);
                            Intent cardSettingsIntent = new Intent(getActivity(), CardSettingsActivity.class);
                            cardSettingsIntent.putExtra("LIST_CARD_VIEW_TYPE", listCardViewType);
                            cardSettingsIntent.putExtra("DETAIL_DEFAULT_VIEW_TYPE", detailViewType);
                            cardSettingsIntent.putParcelableArrayListExtra("HEADER_LIST", headerList);
                            cardSettingsIntent.putExtra("HEADER_ID", headerId);
                            cardSettingsIntent.putExtra("HEADER_ORDER", headerOrder);
                            startActivityForResult(cardSettingsIntent, cardSettingsRequest);
                        }
                    });

                    fabAddScrips.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fam.close(false);
                            openAddScrip();
                        }

                    });

                    fabManageScrips.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fam.close(false);
                            // The manage screen receives the schemes in their current order; its
                            // result (code 201) becomes the new list and the new original order.
                            if (watchModels.size() > 0) {
                                Intent manageSchemeIntent = new Intent(getActivity(), ManageSchemeActivity.class);
                                manageSchemeIntent.putParcelableArrayListExtra("Data", watchModels);
                                manageSchemeIntent.putExtra("mktWatchName", watchListName);
                                startActivityForResult(manageSchemeIntent, manageRequest);
                            } else {
                                Toast.makeText(getActivity(), "No schemes to Edit/Delete", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    // The listener is detached while mirroring the scroll so the two lists don't keep re-triggering each other.
    private void scrollRecyclerBy(RecyclerView recyclerView, int dx, int dy){
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.scrollBy(dx,dy);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Called with the loaded schemes. It stops both spinners, replaces both watchModels and
     * originalModels with the result, and switches between the data layouts and the no-data
     * layout. refreshAdapters(true) keeps server order when unsorted and re-sorts when a sort is
     * active.
     */
    @Override
    public void onMfWatchModelsLoaded(ArrayList<MfWatchModel> models) {
        try {
            listRefreshLayout.setRefreshing(false);
            cardRefreshLayout.setRefreshing(false);
            watchModels.clear();
            originalModels.clear();
            if (models.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
                listDataLayout.setVisibility(View.VISIBLE);
                cardViewLayout.setVisibility(View.VISIBLE);
                watchModels.addAll(models);
                originalModels.addAll(models);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                listDataLayout.setVisibility(View.GONE);
                cardViewLayout.setVisibility(View.GONE);
            }
            refreshAdapters(true);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onWatchDetailListFetch", "Error", e, "MFWatchDetailListFragment");
        }
    }

    /**
     * Copies the absolute horizontal position between the header row and the data grid in either
     * direction, so columns stay aligned with their labels.
     */
    @Override
    public void onHorizontalScroll(SyncHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
        if(scrollView==headerScrollView){
            dataScrollView.scrollTo(x, y);
        } else if(scrollView==dataScrollView){
            headerScrollView.scrollTo(x, y);
        }
    }


    /**
     * Applies a sort chosen on the sort screen. applySortHeader runs first so that refreshAdapters
     * sorts, or restores the order, with the new column and order. The loop that follows re-marks
     * the headers and picks up the chosen column's name for the analytics label.
     */
    @Override
    public void onSortChanged(int headerId, int headerOrder, byte module) {
        sortInProgress=true;
        applySortHeader(null, headerId, headerOrder);
        refreshAdapters(false);
        this.headerId=headerId;
        this.headerOrder=headerOrder;


        String headerName = "";
        for (HeaderModel model : headerList) {
            if (model.id==headerId) {
                model.order=headerOrder;
                headerName=model.name;
            } else {
                model.order = 2;
            }
        }

        SharedPrefs prefs = SharedPrefs.getInstance(getActivity());
        prefs.saveHeaderList(headerList, "WATCH_HEADER_LIST");
        InhouseAnalytics.getInstance().trackIfEnabled(getActivity(),
                AnalyticsEvents.getInstance().getMarketWatchDetailsData("Sort", "Navigation|" + headerName, watchListName, listCardViewType));
        sortInProgress=false;
    }

    /**
     * Sets the sort icon, stores headerId and headerOrder, marks only the chosen HeaderModel with
     * the order (all others get 2), saves the list, and updates the header drawables. For
     * headerOrderLoc 0, the column shows ascending and sortOrder becomes 1; for 1, it shows
     * descending and sortOrder becomes 0; for 2, it shows neutral and sortOrder is unchanged.
     */
    public void applySortHeader(TextView headerView, int headerId, int headerOrderLoc){
        if (sortIcon != null) {
            if (headerOrderLoc == 0 || headerOrderLoc == 1) {
                sortIcon.setBackgroundResource(DrawableIds.sort_orange_icon);
            } else {
                sortIcon.setBackgroundResource(DrawableIds.sort_gray_icon);
            }
        }
        this.headerId = headerId;
        this.headerOrder = headerOrderLoc;

        for (HeaderModel model : headerList) {
            if(model.id==headerId){
                model.order = this.headerOrder;
            } else {
                model.order = 2;
            }
        }
        SharedPrefs prefs=SharedPrefs.getInstance(getActivity());
        prefs.saveHeaderList(headerList, "WATCH_HEADER_LIST");

        // Each header view is matched by its id tag. The scheme-name icon is set inside this loop,
        // so it changes only when the row has at least one scrollable header.
        int childCount = headerLayout.getChildCount();
        for(int i=0; i<childCount; i++) {
            TextView tv = (TextView) headerLayout.getChildAt(i);
            if(Integer.parseInt(String.valueOf(tv.getTag()))==headerId) {
                if (headerOrderLoc == 1) {
                    sortOrder=0;
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDescDrawable, null);
                } else if (headerOrderLoc==0) {
                    sortOrder=1;
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, sortAscDrawable, null);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, sortNoneDrawable, null);
                }
                schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null,null,sortNoneDrawable,null);
            } else if(headerId==100){
                if (headerOrderLoc == 1) {
                    sortOrder=0;
                    schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDescDrawable, null);
                } else if (headerOrderLoc==0) {
                    sortOrder=1;
                    schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortAscDrawable, null);
                } else {
                    schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, sortNoneDrawable, null);
                }
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, sortNoneDrawable, null);
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, sortNoneDrawable, null);
                schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null,null,sortNoneDrawable,null);
            }
        }
        // Only a real header tap is logged; calls from onSortChanged or onActivityResult pass a
        // null view or set sortInProgress.
        if(!sortInProgress && headerView != null){
            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(),
                    AnalyticsEvents.getInstance().getMarketWatchDetailsData("Sort", "Header|" + headerView.getText().toString(), watchListName, listCardViewType));
        }
    }

    /**
     * Sorts on a tapped column using sortOrder, which alternates. Starting from 0: the first tap
     * sorts ascending and sets sortOrder to 1; the next tap sorts descending and sets it back to
     * 0. Because sortOrder is shared, a tap on a different column continues from the last
     * direction.
     */
    public void sortByHeader(int headerId, TextView headerView){
        this.headerId=headerId;
        applySortHeader(headerView, headerId, sortOrder);
        refreshAdapters(false);
        for (HeaderModel model : headerList) {
            if (model.id==headerId) {
                model.order=headerOrder;
            } else {
                model.order = 2;
            }
        }
    }

    /**
     * Switches to the list at position. It reloads the names from storage, empties the displayed
     * list at once, and, when the position is in range, updates the title, add button and popup,
     * fetches the list and rebuilds the menu. An out-of-range position leaves the lists empty.
     */
    public void selectWatchList(int position) {
        if(watchListNames != null) {
            watchListNames.clear();
        }
        SharedPrefs sharedPrefs = SharedPrefs.getInstance(getActivity());
        ArrayList<SchemeRecord> list = sharedPrefs.getMarketWatchList();
        for (SchemeRecord schemeRecord : list) {
            watchListNames.add(schemeRecord.getName().toUpperCase());
        }
        watchModels.clear();
        refreshAdapters(false);
        if(position < watchListNames.size()) {
            watchListNameText.setText(watchListNames.get(position));
            watchListName = watchListNames.get(position);
            // "Last Viewed" takes no manual additions, so the add row is hidden for it.
            if(watchListName.equalsIgnoreCase("LAST VIEWED")){
                addScripLayout.setVisibility(View.GONE);
            } else {
                addScripLayout.setVisibility(View.VISIBLE);
            }
            this.watchListPosition=position;
            watchListAdapter.setSelectedPosition(watchListPosition);
            watchListPopup.dismiss();
            fetchWatchList(watchListNames.get(position));
            setupFloatingMenu(floatingMenu);
        }
    }

    /**
     * Dims the filter frame behind the overlay, then adds the fragment on top of frame_container
     * with slide animations. Adding it to the back stack lets back remove it, and the back-stack
     * listener then closes the floating menu.
     */
    public void showFragment(Fragment fragment) {
        filterFrame.setBackgroundColor(Color.parseColor("#bb000000"));
        fragmentManager=getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(AnimRes.from_right, AnimRes.to_left, AnimRes.from_left, AnimRes.to_right);
        transaction.add(ResourceIds.frame_container, fragment);
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }

    /**
     * Clears the dim overlay when the sort screen closes, but only while this fragment is still
     * attached.
     */
    @Override
    public void onDismiss() {
        if (isAdded()) {
            filterFrame.setBackgroundColor(Color.parseColor("#00000000"));
        }

    }

    /**
     * These four callbacks have empty bodies, so list creation, rename/delete, filter and
     * list-fetch events change nothing on this screen.
     */
    @Override
    public void onWatchListCreate(String watchListName) {

    }

    @Override
    public void onWatchListRenameOrDelete(String previousName, int position, short operationPerformed) {

    }

    @Override
    public void onFilterChanged(String filterString, String chipKey, String chipValue, boolean hasChanged, HashMap<String, ArrayList<String>> filters) {
    }

    @Override
    public void onWatchListFetch(ArrayList<SchemeRecord> schemeRecords) {

    }

    /**
     * Looks up the full scheme details by the scheme code at position and shows them in a
     * call-to-action dialog. A position outside watchModels is logged and nothing is shown.
     */
    public void showSchemeDetails(int position) {
        ISchemeDetails schemeInfo2;
        try {
            schemeInfo2 = SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), watchModels.get(position).searchResult.getSchemeCode());
            new DialogBoxes(getActivity()).showCallToAction(getActivity(), schemeInfo2,watchModels.get(position).searchResult.getCategory(), true, null, null, null);
        } catch (IndexOutOfBoundsException ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Handles the returned screens. A null data intent returns early, so a result without an
     * intent changes nothing. If the returned VIEW_TYPE differs from detailViewType, including
     * when it is missing, the sort is reset to none with a gray icon.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        SchemeRecord.label = "";
        ViewType viewType = (ViewType) data.getSerializableExtra("VIEW_TYPE");
        if(!detailViewType.equals(viewType)){
            this.headerId=0;
            this.headerOrder = 2;
            getActivity().findViewById(ResourceIds.tv_sort).setBackgroundResource(DrawableIds.sort_gray_icon);
        }
        // Card/column settings return a new header list and detail view type; the headers are
        // rebuilt with true so that an unsorted list keeps its order.
        if (requestCode == cardSettingsRequest) {
            headerList = data.getParcelableArrayListExtra("dataHeaderList");
            detailViewType = (ViewType) data.getSerializableExtra("VIEW_TYPE");
            buildHeaderViews(headerList, true);
        } else if (requestCode == manageRequest) {
            headerOrder = 2;
            watchModels.clear();
            // The returned list replaces watchModels and also becomes the order kept in
            // originalModels. With order 2 and withServerData true, refreshAdapters keeps
            // the returned order.
            watchModels = data.getParcelableArrayListExtra("dataSchemeList");
            originalModels.clear();
            originalModels.addAll(watchModels);
            // With headerOrder 2, this clears every header's saved order and icon.
            applySortHeader(null, headerId, headerOrder);
            refreshAdapters(true);
        } else if (requestCode==sortRequest) {
            headerOrder = 2;
            watchModels.clear();
            watchModels = data.getParcelableArrayListExtra("dataSchemeList");
            refreshAdapters(true);
        } else if (requestCode == addSchemeRequest) {
            watchListName = data.getStringExtra("watchListName");
            int watchListLoc = data.getIntExtra("selectedWatchList", 0);
            this.watchListPosition = watchListLoc;
            watchListPopup.setSelection(watchListLoc);
            if(watchListName != null){
                fetchWatchList(watchListName);
            }
        }
        // The header list is saved only in list view; the detail view type is saved for every
        // result that reaches here.
        if(listCardViewType == ViewType.LISTVIEW){
            SharedPrefs prefs = SharedPrefs.getInstance(getActivity());
            prefs.saveHeaderList(headerList, "WATCH_HEADER_LIST");
        }
        SharedPrefs prefs = SharedPrefs.getInstance(getActivity());
        prefs.saveViewType(detailViewType, "WATCH_DETAIL_DEFAULT_VIEWTYPE");
        if (watchModels.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.ll_change_view) {
            // The tag is compared with the literal "list". Each branch sets the other tag, so taps
            // alternate between list view and card view.
            if (view.getTag().equals("list")) {
                listCardViewType = ViewType.LISTVIEW;
                changeViewLayout.setTag(getString(ResourceIds2.str_viewTag_card));
                changeViewText.setText(getString(ResourceIds2.cardview));
                listDataLayout.setVisibility(View.VISIBLE);
                cardViewLayout.setVisibility(View.GONE);
                cardRefreshLayout.setVisibility(View.GONE);
                if(sortLayout != null) {
                    sortLayout.setVisibility(View.GONE);
                }
                gridListIcon.setBackgroundResource(DrawableIds.ic_to_newgridview);
                InhouseAnalytics.getInstance().trackIfEnabled(getActivity(),
                        AnalyticsEvents.getInstance().getMarketWatchDetailsData("ViewChange", "Card View@List View", watchListName, listCardViewType));

            } else {
                listCardViewType = ViewType.CARDVIEW;
                changeViewLayout.setTag(getString(ResourceIds2.str_viewTag_list));
                changeViewText.setText(getString(ResourceIds2.txtList));
                listDataLayout.setVisibility(View.GONE);
                cardViewLayout.setVisibility(View.VISIBLE);
                cardRefreshLayout.setVisibility(View.VISIBLE);
                sortLayout.setVisibility(View.VISIBLE);
                gridListIcon.setBackgroundResource(DrawableIds.ic_to_cardview);
                InhouseAnalytics.getInstance().trackIfEnabled(getActivity(),
                        AnalyticsEvents.getInstance().getMarketWatchDetailsData("ViewChange", "List View@Card View", watchListName, listCardViewType));

            }
            // After a switch, the view type is saved and the headers are reloaded with true so
            // that the current order is kept; the menu is rebuilt because its settings label
            // depends on the view type.
            SharedPrefs prefs = SharedPrefs.getInstance(getActivity());
            prefs.saveCardViewType(listCardViewType, "WATCH_LIST_CARD_VIEWTYPE");
            loadHeaders(true);
            setupFloatingMenu(floatingMenu);
        } else if (view.getId() == ResourceIds.ll_add_scrip) {
            openAddScrip();
        } else if(view.getId() == ResourceIds.ivEdit){
            if(getActivity() != null) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("tabToOpen", 1);
                bundle.putBoolean("isEditClicked", true);
                intent.putExtra("fromMarkwtWatchDetail", bundle);
                intent.setAction("footer_item_click");
                LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
            }
        } else if (view.getId() == ResourceIds.btnAddScrip) {
            openAddScrip();
        }
    }

    /**
     * Order matters: the position and both view types are read, and the sort drawables loaded,
     * before initViews, because the popup, the header defaults and the header icons use them.
     * Arguments must be present; a missing "selectedWatchList" gives position 0.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutRes.mf_watchlist_fragment, container, false);
        localBroadcastManager = LocalBroadcastHelper.getInstance(getActivity());
        watchListPosition = getArguments().getInt("selectedWatchList");
        SharedPrefs prefs = SharedPrefs.getInstance(getActivity());
        detailViewType = prefs.getViewType("WATCH_DETAIL_DEFAULT_VIEWTYPE");
        listCardViewType = prefs.getViewTypeWithDefault("WATCH_LIST_CARD_VIEWTYPE");
        loadSortDrawables();
        initViews(view);

        // The add row is hidden for "LAST VIEWED"; here watchListName comes from the popup
        // position set in initViews.
        if(watchListName != null && watchListName.equalsIgnoreCase("LAST VIEWED")){
            addScripLayout.setVisibility(View.GONE);
        } else {
            addScripLayout.setVisibility(View.VISIBLE);
        }
        // The tag set here is the opposite of the current view, so the next tap on the view toggle
        // switches to the other view.
        if (listCardViewType == ViewType.LISTVIEW) {
            changeViewLayout.setTag(getString(ResourceIds2.str_viewTag_card));
            changeViewText.setText(getString(ResourceIds2.cardview));
            listDataLayout.setVisibility(View.VISIBLE);
            cardViewLayout.setVisibility(View.GONE);
            gridListIcon.setBackgroundResource(DrawableIds.ic_to_newgridview);
            cardRefreshLayout.setVisibility(View.GONE);
        } else {
            changeViewLayout.setTag(getString(ResourceIds2.str_viewTag_list));
            changeViewText.setText(getString(ResourceIds2.txtList));
            listDataLayout.setVisibility(View.GONE);
            cardViewLayout.setVisibility(View.VISIBLE);
            gridListIcon.setBackgroundResource(DrawableIds.ic_to_cardview);
        }
        // The first load uses the "watchName" argument rather than the name picked from the popup.
        fetchWatchList(getArguments().getString("watchName"));

        // Any back-stack change, such as the sort overlay being added or popped, closes the
        // floating menu.
        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                try {
                    floatingMenu.close(true);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        };
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);

        // The title and page property differ between integrated and standalone mode.
        if(AppConfig.getInstance().isIntegrated){
            getActivity().setTitle("market watch");
            ((BaseActivity) getActivity()).pageProperties.put(WatchListDetailFragment.class.getName(), "market watch");

        } else {
            getActivity().setTitle("WatchList");
            ((BaseActivity) getActivity()).pageProperties.put(WatchListDetailFragment.class.getName(), "WatchList");
            // In standalone mode, an "openListDirectly" argument asks AppConfig to open module 1
            // straight away.
            if(getArguments().containsKey("openListDirectly")){
                Intent intent = new Intent();
                AppConfig.getInstance().openModule(getActivity(), intent, 1, true, true);
            }
        }
        // Logs the screen opening with the current list name and view type.
        InhouseAnalytics.getInstance().trackIfEnabled(getActivity(),AnalyticsEvents.getInstance().getMarketWatchDetailsData("","",watchListName,listCardViewType));
        return view;
    }

    /**
     * Removes the back-stack listener and unregisters the broadcast receiver, so neither touches
     * this view after it is gone, and closes the menu.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (backStackListener != null && getActivity() != null)
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        floatingMenu.close(true);
        if (refreshReceiver != null) {
            localBroadcastManager.unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * Both pull-to-refresh layouts reload the list currently shown.
     */
    @Override
    public void onRefresh() {
        fetchWatchList(watchListName);
    }

    /**
     * The receiver is registered on each resume, and resumePending is cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("FABACTIONMENU");
        localBroadcastManager.registerReceiver(refreshReceiver, filter);
        AppConfig.getInstance().resumePending = false;
    }

    @Override
    public void onRequestError(int moduleType, boolean isSessionExpired, String additionalInfo) {

        // Any pull-to-refresh spinner is stopped. Only session expiry shows a dialog; other
        // errors show nothing here.
        if(listRefreshLayout!=null && listRefreshLayout.isRefreshing()){
            listRefreshLayout.setRefreshing(false);
        }
        if(cardRefreshLayout!=null && cardRefreshLayout.isRefreshing()){
            cardRefreshLayout.setRefreshing(false);
        }
        // Only session expiry gets a dialog; other errors leave the existing list on screen.
        if(isSessionExpired){
            new DialogBoxes(getActivity()).showSessionExpired(getActivity());
        }
    }
}
