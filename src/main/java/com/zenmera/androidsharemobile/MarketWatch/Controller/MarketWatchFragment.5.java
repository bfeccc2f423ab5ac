package com.zenmera.androidsharemobile.MarketWatch.Controller;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.MarketWatch.Model.ScripInfoModified;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;

import app.util.DebugLog;
import app.util.DropdownAdapter;
import app.util.ErrorLogger;
import app.util.NetworkUtils;
import app.dialog.AppState;
import app.trading.WatchlistAdder;
import app.trading.ServiceUrls;
import app.sorting.OrderSortTask;
import app.model4.ExchangeVersion;
import app.master2.ScripRepository;
import app.service.AppHelper2;
import cydelix.ViewType;
import app.sort2.SortSelectionListener;
import app.feed.FeedMerger;
import app.feed.MarketWatchUpdateListener;
import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import quote2.MarketData;
import quote2.QuoteHolder;
import quote2.ScripLimit;
import app.tableheader.HeaderProvider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

public class MarketWatchFragment extends Fragment implements SyncHorizontalScrollView.OnScrollHorizontalListener, MarketWatchFetchTask.FetchListener, OrderSortTask.SortListener, MainActivity.BackHandler, View.OnClickListener, SortSelectionListener, WatchlistAdder.AddCompleteListener, ManageScrips.ScripsListener, MarketWatchUpdateListener {
    static LinearLayout topLayout;
    private CustomTextView derivativeLabel;
    private String listName;
    private LinearLayout headerLayout;
    private String exchangeCode;
    private ArrayList<String> exchangeNames;
    private Drawable arrowDrawableNormal;
    public boolean dataLoaded;
    public boolean isFiltered;
    public boolean isBigTradeMode;
    private SyncHorizontalScrollView headerScrollView;
    private SyncHorizontalScrollView bodyScroll;
    private TextView emptyStateView;
    private ImageView refreshIcon;
    AppCompatActivity activity;
    private LinearLayout columnLayout10, columnLayout9;
    private ListPopupWindow popupWindow;
    private TextView emptyMessage;
    public HashMap<String, ArrayList<MarketWatchHeaderModel>> marketWatchHeaders = new HashMap<>();

    public ArrayList<MarketWatchHeaderModel> headerModels = new ArrayList<>();
    public boolean headersLoaded;
    private DropdownAdapter dataHelper;
    private LinearLayout bottomBar, addScripButtonLayout, bigTradePanel;
    private ImageView headerIcon;
    private TextView headerTitle;
    private TextView titleView;
    private FrameLayout filterDrawerFrame;
    public ArrayList<QuoteHolder> scrips = new ArrayList<>();
    ArrayList<ScripLimit> exchangeScrips = new ArrayList<>();
    private LinearLayout addScripLayout;
    private TextView emptyTitleView;
    private ListView feedDataListView;
    private ListView fixedListView;
    private GridView gridView;
    public RecyclerView recyclerView;
    ViewType viewType;
    private byte priceMode;
    private byte lastSortOrder;
    private byte changeSortFlag;
    private byte highLowSortOrder;
    private byte openCloseSortOrder;
    private byte sortColumn;
    private boolean isSorting;
    private int selectedIndex;
    private JSONObject headerJson;
    public boolean dataLoaded2;
    public ScripListAdapter listAdapter2 = null;
    public ScripCardAdapter cardAdapter = null;
    private int sortColumn2 = -1;
    private int anchorIndex = -1;
    private int visibleCount = -1;
    private int lastSortOrder2 = -1;
    int selectedIndex2 = 0;
    private String sortKey = "";
    private short selectedExchange = -1;
    private byte pendingSort = -1;
    public boolean pendingRefresh = false;
    float touchStartX = 0.0F;
    float touchStartY = 0.0F;


    /**
     * Sets up the tab at tabPosition in exchangeScrips, and mode flags come from its exchange
     * code. Code "0" sets dataLoaded, 211 sets isFiltered and 62 sets isBigTradeMode. Any other
     * code clears all three and loads a plain exchange list. At most one flag is true. If
     * tabPosition is out of range, only applySortingIndicators runs.
     */
    void loadTab(int tabPosition) {
        if (exchangeScrips.size() > tabPosition) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                showProgressDialog();
            }
            // The code is cast to int before concatenation, so the checks below compare decimal
            // text. Code 62, for example, becomes "62".
            String excCode = "" + (int) exchangeScrips.get(tabPosition).getExchangeCode();
            exchangeCode = excCode;
            listName = exchangeScrips.get(tabPosition).getSymbol().trim();
            // Both indices are saved. onTabSelected sets selectedIndex2 just before calling this
            // method.
            SharedPrefsGeneric.getInstance(getActivity()).saveLastVisited("lastVisitedMW", listName , selectedIndex2, this.selectedIndex);
            // loadHeaders reads listName and exchangeCode, so it must come after they are assigned
            // above.
            loadHeaders();
            if (excCode.equals("0")) {
                dataLoaded = true;
                isFiltered = false;
                isBigTradeMode = false;
                exchangeCode = "0";

            } else if (excCode.equalsIgnoreCase(String.valueOf(211))) {
                isFiltered = true;
                dataLoaded = false;
                isBigTradeMode = false;

            } else if (excCode.equalsIgnoreCase("62")) {
                isBigTradeMode = true;
                dataLoaded = false;
                isFiltered = false;
            } else {

                isFiltered = false;
                dataLoaded = false;
                isBigTradeMode = false;
            }
            if (dataLoaded) {
                addScripLayout.setVisibility(View.VISIBLE);
                bigTradePanel.setVisibility(View.GONE);
                derivativeLabel.setVisibility(View.GONE);
                emptyTitleView.setBackgroundResource(R.drawable.newtextborder);
            } else if (isBigTradeMode) {
                bigTradePanel.setVisibility(View.VISIBLE);
                derivativeLabel.setVisibility(View.VISIBLE);
                addScripLayout.setVisibility(View.GONE);
            } else {
                addScripLayout.setVisibility(View.GONE);
                bigTradePanel.setVisibility(View.GONE);
                derivativeLabel.setVisibility(View.GONE);
                emptyTitleView.setBackgroundResource(R.drawable.newtextborder_whiteback);

            }
            // Non-trading users get the delayed-feed toast unless the exchange is NC, BC or MX. On
            // the dataLoaded tab it shows only when the list count is above zero.
            if (!ServiceUrls.isTradingUser()) {
                boolean isExemptExchange = excCode.equals(String.valueOf(Exchanges.NC.getValue())) || excCode.equals(String.valueOf(Exchanges.BC.getValue())) || excCode.equals(String.valueOf(Exchanges.MX.getValue()));
                if (!isExemptExchange && getActivity() != null) {
                    if (dataLoaded) {
                        if (exchangeScrips.get(tabPosition).getCount() > 0)
                            Toast.makeText(getActivity(), getString(R.string.delayFeedmsg), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.delayFeedmsg), Toast.LENGTH_SHORT).show();
                    }
                }
            }
                pendingSort = -1;
                listAdapter2.setAtmHighlight(false, 0.0F);
                if (dataLoaded) {
                    AppState state = AppState.getInstance();
                    state.previousTabPosition = state.tabPosition;
                    state.tabPosition = 0;
                    // previousTabName changes only when the name changes, so reselecting the same
                    // list keeps the earlier name.
                    if (!state.tabName.equals(listName))
                        state.previousTabName = state.tabName;
                    state.tabName = listName;
                    state.tabIndex = tabPosition;
                    // The updated state is persisted at once so that a restart reopens this tab.
                    SharedPrefs.getInstance(getContext()).saveAppState(AppState.getInstance().toJson());

                    resetListState();
                    initWatchListView();
                    loadWatchList(getActivity(), listName, sortColumn2, exchangeScrips.get(tabPosition).getSeries(), true);
                } else if (isBigTradeMode) {
                    // A header JSON already held in the field builds the picker directly.
                    // Otherwise, if auto-refresh is off, it is switched on before the async fetch,
                    // and loadScripSettings runs in the callback. Because the flag is set first, a
                    // second call during the fetch takes the prefs branch and reloads the JSON
                    // from SharedPrefs.
                    if (headerJson != null && headerJson.length() != 0) {
                        setupSymbolPicker(tabPosition);
                    } else {
                        boolean isAutoRefreshEnable = OptionChainManager.getInstance().autoRefreshEnabled;
                        if (!isAutoRefreshEnable) {
                            OptionChainManager.getInstance().autoRefreshEnabled = true;
                            MarketWatchPostTask task = new MarketWatchPostTask(getActivity(), 2);
                            task.retrieveEzyOption(optionDetails -> loadScripSettings(tabPosition, optionDetails));
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        } else {
                            headerJson = SharedPrefs.getInstance(getActivity()).loadHeaderJson(getActivity());
                            setupSymbolPicker(tabPosition);
                        }
                    }
                } else if (isFiltered) {
                    loadMfTab(tabPosition);
                } else {
                    resetListState();
                    loadExchangeList(excCode, listName);
                }

            // visibleCount is the row count capped at 10, and an empty or null list also gives 10.
            // For example, 4 rows give 4 and 25 rows give 10. When called from onTabSelected,
            // scrips was cleared just before.
            if (scrips == null || scrips.size() == 0) {
                lastSortOrder2 = 10;
            } else if (scrips.size() < 10) {
                lastSortOrder2 = scrips.size();
            } else {
                lastSortOrder2 = 10;
            }
            visibleCount = lastSortOrder2;

            // Each reset to the first row is posted to the view's message queue, so it runs after
            // the pending adapter change. The list layout has two lists, fixed names and feed
            // data, and both are reset so their rows stay aligned.
            if (viewType == ViewType.CARDVIEW) {
                if (recyclerView != null) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.m1(0);
                        }
                    });
                }
            } else if (viewType == ViewType.GRIDVIEW) {
                if (gridView != null) {
                    gridView.post(new Runnable() {
                        @Override
                        public void run() {
                            gridView.setSelection(0);
                        }
                    });
                }
            } else {
                if (fixedListView != null) {
                    fixedListView.post(new Runnable() {
                        @Override
                        public void run() {
                            fixedListView.setSelection(0);
                        }
                    });
                }
                if (feedDataListView != null) {
                    feedDataListView.post(new Runnable() {
                        @Override
                        public void run() {
                            feedDataListView.setSelection(0);
                        }
                    });
                }
            }
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                byte sortResult;
                // A saved sort is reapplied only on plain exchange and filtered tabs. The
                // dataLoaded and big-trade tabs are treated as unsorted (-1), which resets the
                // sort arrows.
                if (dataLoaded || isBigTradeMode) {
                    sortResult = -1;
                } else {
                    sortResult = applySavedSort(false,false);
                }
                OrderSortTask.debugEnabled =false;
                if (sortResult == -1) {
                    updateSortArrows(true);
                    if (dataLoaded) {
                        if (getContext() != null && emptyStateView != null) {
                            emptyStateView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableNormal, null);
                        }
                    }
                }
            }

        }
            // This runs even when tabPosition was out of range.
            applySortingIndicators();
    }



    /**
     * Switches to tab tabIndex, and i is the spinner position. Rows are cleared and the refresh
     * task stopped before loadTab, so old rows never get fresh updates. Any exception is logged
     * and the switch stops where it failed.
     */
    public void onTabSelected(int tabIndex, int i) {
        if (!isAdded()) {
            return;
        }
        try {
            populateExchangeSpinner(i);
            selectedIndex = i;
            emptyMessage.setVisibility(View.GONE);
            addScripButtonLayout.setVisibility(View.GONE);
            if (scrips != null) {
                scrips.clear();
            }
            dataHelper.setSelectedPosition(tabIndex);
            stopRefreshTask();

            notifyAdaptersChanged(true, false);
            popupWindow.dismiss();
            // The bounds check guards exchangeNames, which may be shorter than the tab list.
            if (tabIndex < exchangeNames.size()) {
                headerTitle.setText(exchangeNames.get(tabIndex));
            }
            selectedIndex2 = tabIndex;
            loadTab(tabIndex);
            updateScripNameWidth(tabIndex);
            resetScrips();
            requestRefresh();
            headersLoaded = false;
            // These are reset only after loadTab has started the new load.
            MarketWatchFetchTask.isFetching = false;
            bodyScroll.scrollTo(0, 0);
            headerScrollView.scrollTo(0, 0);
            // An analytics failure, such as a bad index into exchangeScrips, is caught here so the
            // tab switch itself still completes.
            try {
                InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("Spinner", "", exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue()));
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }




    /**
     * The scrips parameter shadows the field, and this.scrips is the field. A delete that leaves
     * an empty list clears the rows directly. A null list, or a list with rows, is handed to
     * replaceWatchlistScrips.
     */
    @Override
    public void onScripsUpdated(boolean shouldDelete, ArrayList<ScripInfoModified> scrips, String tabName) {
        if (shouldDelete) {
            if (scrips != null && scrips.size() == 0) {
                this.scrips.clear();
                updateEmptyState();
                notifyAdaptersChanged(true, false);
                boolean hasPendingChanges = SharedPrefs.getInstance(getContext()).hasPendingChanges(listName);
                if (hasPendingChanges) {
                    syncScripOrder();
                }
            } else {
                replaceWatchlistScrips(scrips, tabName, true);
            }
            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("FAB", "Delete Scrips", exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue()));
        } else{
            // An edit stores the fixed edit state "-1^a" before the list is replaced.
            SharedPrefs.getInstance(getContext()).saveEditState("-1^a");
            replaceWatchlistScrips(scrips, tabName, false);
            updateSortArrows(false);
            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("FAB", "Edit Scrips", exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue()));
        }
    }

    @Override
    public void onListUpdated(ArrayList<MarketWatchHeaderModel> headerModels, boolean refreshData, boolean isWatchlist) {
        applyHeaderModels(headerModels , refreshData, isWatchlist);
    }

    /**
     * Rebuilds scrips in the order given by result. Each entry is matched to an existing row whose
     * scrip quantity equals the entry's version, so that row's live quote is kept. Entries with no
     * match are looked up in ScripRepository and get a fresh MarketData. The matching is a nested
     * scan, so the cost grows with the product of the two list sizes.
     */
    @Override
    public void onSortResult(ArrayList<ExchangeVersion> result, byte mode) {
        if (result.size() > 0 && isAdded()) {
            fixedListView.setSelectionAfterHeaderView();
            feedDataListView.setSelectionAfterHeaderView();

            // When the counts differ, FeedMerger merges result and scrips before the rows are
            // rebuilt.
            if (result.size() != scrips.size())
                new FeedMerger().mergeSortedKeys(scrips, result);

            ArrayList<QuoteHolder> sortedScrips = new ArrayList<>();
            // The old rows are copied aside before scrips is cleared, because the loop below looks
            // up matches in that copy.
            sortedScrips.addAll(scrips);
            scrips.clear();

            int arraySize = result.size();
            for (int i = 0; i < arraySize; i++) {

                boolean scripExist = false;
                QuoteHolder mdModel = new QuoteHolder();
                IScrip scrip = new CashScripInfo();
                MarketData md = new MarketData();

                try {
                    for (int j = 0; j < sortedScrips.size(); j++) {
                        if (result.get(i).getVersion() == sortedScrips.get(j).scrip.getQuantity()) {
                            scrip = sortedScrips.get(j).scrip;
                            mdModel.quote = sortedScrips.get(j).quote;
                            scripExist = true;
                            break;
                        }
                    }
                } catch (Exception ec) {
                    ErrorLogger.logException(ec);
                }
                String scripName = "";
                short scripExchange = result.get(i).exchange;
                scripName = scrip.getDisplayName(activity);
                if (!scripExist) {
                    scrip = ScripRepository.getInstance().getScripByExchange(activity, scripExchange, result.get(i).getVersion());
                    if (scrip.getDisplayName(activity).isEmpty()) {
                        // For exchanges RN and RM the scrip code itself becomes the name. Other
                        // exchanges resolve the name through the scrip code's token.
                        boolean isRN = result.get(i).exchange == Exchanges.getExchangeNumber("RN") || result.get(i).exchange == Exchanges.getExchangeNumber("RM");
                        if (isRN) {
                            scripName = scrip.getScripCode();
                        } else {
                            scripName = ScripRepository.getInstance().getScripName(activity, AppHelper2.getInstance().toToken(scrip.getScripCode()));
                        }
                    }
                    mdModel.quote = md;
                }
                scrip.setToken(scripName);
                md.setPrecision(scrip.getExchange().getValue());
                md.setFormat(scrip.getQuantity());
                mdModel.scrip = scrip;
                scrips.add(mdModel);
            }
            sortedScrips.clear();
            anchorIndex = 0;

            // The sort key joins the first visibleCount entries as exchange followed directly by
            // version, after a fixed two-item prefix. For example, entries (1, 500) and (2, 700)
            // give "1120000,21999901,1500,2700". With visibleCount 0 only the prefix is kept.
            StringBuilder sortKeySb = new StringBuilder();
            for (int i = 0; i < visibleCount; i++) {

                if (i > 0)
                    sortKeySb.append(",");

                sortKeySb.append(result.get(i).exchange).append("").append(result.get(i).version);
            }

            if (sortKeySb.length() == 0)
                sortKey = "1120000,21999901";
            else
                sortKey = "1120000,21999901," + sortKeySb.toString();

            // This second key is built only for the debug log below.
            sortKeySb = new StringBuilder();
            for (int i = 0; i < scrips.size(); i++) {
                if (i > 0)
                    sortKeySb.append(",");

                sortKeySb.append(scrips.get(i).scrip.getExchange().getValue()).append("").append(scrips.get(i).scrip.getQuantity());

            }


            DebugLog.logInfo("abc", "scrip after sorting " + sortKeySb);

            updateFeedKey();

            // Pending list changes are synced only after the new order is in place.
            if (SharedPrefs.getInstance(getContext()).hasPendingChanges(listName)) {
                syncScripOrder();
            }
        }

        // These flags are reset and a refresh is requested even when result is empty or the
        // fragment is not added.
        OrderSortTask.debugEnabled =false;
        MarketWatchFetchTask.isFetching = false;
        requestRefresh();
    }


    /**
     * Puts the dialog fragment into sortFragmentContainerMW with a slide animation. It is added to
     * the back stack under its class name so that Back removes it. The drawer is dimmed with
     * translucent black (alpha 0xbb). A failure such as a null activity is logged and nothing is
     * shown.
     */
    public void showSortFragment(Fragment dialogFragment) {
        try {
            FragmentTransaction ft = getActivity().getSupportFragmentManager()
                    .q();
            ft.setCustomAnimations(R.anim.from_right, R.anim.to_left);
            ft.b(R.id.sortFragmentContainerMW, dialogFragment);
            ft.addToBackStack(dialogFragment.getClass().getName());
            filterDrawerFrame.setBackgroundColor(Color.parseColor("#bb000000"));
            ft.i();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Applies a sort chosen in the sort screen. The order is flipped: selectedIndex 0 gives 1, and
     * any other value gives 0. The sort id maps to a header position: -2 gives 0, 3 gives 1, 255
     * gives 2, 12 or 13 give 6, 10 or 11 give 7, and 14 or 15 give 8. Card view sorts directly.
     * Other views sort only if that column is selected, and otherwise show a toast. Only the first
     * header with the position is checked.
     */
    @Override
    public void onSortChanged(final int savedSortPosition, final int selectedIndex, final byte order) {
        isSorting = true;
        emptyTitleView.setBackgroundResource(R.drawable.newtextborder_whiteback);
        int result = selectedIndex == 0 ? 1 : 0;

        switch (savedSortPosition) {
            case -2:

                if (viewType == ViewType.CARDVIEW) {

                    priceMode = (byte) result;
                    togglePriceMode(null);
                } else {
                    for (int i = 0; i < headerModels.size(); i++) {
                        if (headerModels.get(i).position == 0) {
                            if (headerModels.get(i).selected) {
                                priceMode = (byte) result;
                                togglePriceMode(null);
                            } else {
                                showColumnMissingToast();
                            }
                            break;
                        }
                    }
                }
                break;
            case 3:

                if (viewType == ViewType.CARDVIEW) {

                    lastSortOrder = (byte) result;
                    toggleSortOrder(null);
                } else {
                    for (int i = 0; i < headerModels.size(); i++) {
                        if (headerModels.get(i).position == 1) {
                            if (headerModels.get(i).selected) {
                                lastSortOrder = (byte) result;
                                toggleSortOrder(null);
                            } else {
                                showColumnMissingToast();
                            }
                            break;
                        }
                    }
                }
                break;
            case 255:

                if (viewType == ViewType.CARDVIEW) {

                    changeSortFlag = (byte) result;
                    toggleChangeSort(null);
                } else {
                    for (int i = 0; i < headerModels.size(); i++) {
                        if (headerModels.get(i).position == 2) {
                            if (headerModels.get(i).selected) {
                                changeSortFlag = (byte) result;
                                toggleChangeSort(null);
                            } else {
                                showColumnMissingToast();
                            }
                            break;
                        }
                    }
                }
                break;
            case 12:
            case 13:

                if (viewType == ViewType.CARDVIEW) {

                    highLowSortOrder = (byte) result;
                    toggleHighLowSort(null);
                } else {
                    for (int i = 0; i < headerModels.size(); i++) {
                        if (headerModels.get(i).position == 6) {
                            if (headerModels.get(i).selected) {
                                highLowSortOrder = (byte) result;
                                toggleHighLowSort(null);
                            } else {
                                showColumnMissingToast();
                            }
                            break;
                        }
                    }
                }
                break;
            case 10:
            case 11:

                if (viewType == ViewType.CARDVIEW) {

                    openCloseSortOrder = (byte) result;
                    toggleOpenCloseSort(null);
                } else {
                    for (int i = 0; i < headerModels.size(); i++) {
                        if (headerModels.get(i).position == 7) {
                            if (headerModels.get(i).selected) {
                                openCloseSortOrder = (byte) result;
                                toggleOpenCloseSort(null);
                            } else {
                                showColumnMissingToast();
                            }
                            break;
                        }
                    }
                }
                break;
            case 14:
            case 15:

                if (viewType == ViewType.CARDVIEW) {

                    sortColumn = (byte) result;
                    toggleWeek52Sort(null);
                } else {
                    for (int i = 0; i < headerModels.size(); i++) {
                        if (headerModels.get(i).position == 8) {
                            if (headerModels.get(i).selected) {
                                sortColumn = (byte) result;
                                toggleWeek52Sort(null);
                            } else {
                                showColumnMissingToast();
                            }
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }

        // This local list shadows the headerModels field. sortNamePos keeps the last matching
        // index, or 0 when none match, so analytics then reports the first title.
        ArrayList<HeaderModel> headerModels = HeaderProvider.getInstance().buildScripHeaders();
        int sortNamePos = 0;
        for (int i = 0; i < headerModels.size(); i++) {
            if (headerModels.get(i).sortId == savedSortPosition) {
                sortNamePos = i;
            }
        }
        InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("Sort", "Navigation|" + headerModels.get(sortNamePos).title, exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue()));

        // isSorting is true only while this method runs.
        isSorting = false;
    }



    /**
     * Builds a header list for key from labels. Each position equals its index, the first three
     * columns are selected and the rest are not. The input is copied, so a fixed-size list from
     * Arrays.asList is accepted.
     */
    public void createHeaders(String key, List<String> list) {
        List<String> list1 = new ArrayList<String>(list);
        ArrayList<MarketWatchHeaderModel> headerModels1 = new ArrayList<>();
        for (int i = 0; i < list1.size(); i++) {
            MarketWatchHeaderModel wh = new MarketWatchHeaderModel();
            wh.setLabel(list1.get(i));
            wh.setPosition(i);
            if (i > 2) {
                wh.setSelected(false);
            } else {
                wh.setSelected(true);
            }
            headerModels1.add(wh);
        }
        marketWatchHeaders.put(key, headerModels1);
    }

    /**
     * The cache key is listName, except that BIGTRADELIST maps to an NC- or NF-specific key. An
     * exact cached entry is migrated if needed. Without one, the "default" entry is used, and
     * without that the list is built from the resource array. dataLoaded2 is true only when the
     * list came from the cache.
     */
    public void loadHeaders() {
        //this to load bigtrade cash and fo heaader
        String mwCode = listName;
        if (listName.equalsIgnoreCase("BIGTRADELIST")) {
            if (exchangeCode.equalsIgnoreCase("" + (int) Exchanges.getExchangeNumber("NC"))) {
                mwCode = "NSE CASH-BIGTRADE";
            } else if (exchangeCode.equalsIgnoreCase("" + (int) Exchanges.getExchangeNumber("NF"))) {
                mwCode = "NSE FO-BIGTRADE";
            }
        }
        marketWatchHeaders = SharedPrefs.getInstance(getContext()).getHeaderCache();
        if (marketWatchHeaders != null && marketWatchHeaders.containsKey(mwCode)) {
            headerModels = marketWatchHeaders.get(mwCode);
            // A cached list of exactly 13 columns gets an unselected "Exchange" column at position
            // 13. It is written to the map but persisted only if the block below also runs.
            if (headerModels != null && headerModels.size() == 13) {

                MarketWatchHeaderModel wh = new MarketWatchHeaderModel();
                wh.selected = false; // set default selected or unselected
                wh.setLabel("Exchange");
                wh.position = 13;

                headerModels.add(wh);
                marketWatchHeaders.put(mwCode, headerModels);
            }

            // When the first label is not "scrip name" (case-insensitive), a Scrip Name column is
            // inserted at 0 and positions are remapped from label text. Only the bid label is
            // matched case-insensitively. A label that matches none keeps its old position.
            if (!"scrip name".equalsIgnoreCase((headerModels.get(0).getLabel()))) {

                // Add default scrip name column at the start of the list.
                MarketWatchHeaderModel wh = new MarketWatchHeaderModel();
                wh.setSelectedFlag(true);
                wh.setLabel("Scrip Name");
                wh.setPosition(0);
                headerModels.add(0, wh);

                for (int i = 1; i < headerModels.size(); i++) {

                    MarketWatchHeaderModel wh1 = headerModels.get(i);
                    if (wh1.getLabel().contains("LAST")) {
                        wh1.setPosition(1);
                    } else if (wh1.getLabel().contains("CHANGE(")) {
                        wh1.setPosition(2);
                    } else if (wh1.getLabel().toUpperCase(Locale.US).contains("BID PRICE(")) {
                        wh1.setPosition(3);
                    } else if (wh1.getLabel().contains("ASK PRICE(")) {
                        wh1.setPosition(4);
                    } else if (wh1.getLabel().contains("QTY/TURNOVER")) {
                        wh1.setPosition(5);
                    } else if (wh1.getLabel().contains("HIGH/LOW")) {
                        wh1.setPosition(6);
                    } else if (wh1.getLabel().contains("OPEN/CLOSE")) {
                        wh1.setPosition(7);
                    } else if (wh1.getLabel().contains("52W HIGH/52W LOW")) {
                        wh1.setPosition(8);
                    } else if (wh1.getLabel().contains("COMPANY NAME")) {
                        wh1.setPosition(12);
                    } else if (wh1.getLabel().contains("Exchange")) {
                        wh1.setPosition(13);
                    }
                    headerModels.set(i, wh1);
                }

                marketWatchHeaders.put(mwCode, headerModels); // Save in HashMap.
                // The migrated cache is persisted so that later loads skip this step.
                SharedPrefs.getInstance(getContext()).saveHeaderCache(marketWatchHeaders);
            }
            dataLoaded2 = true;
        } else if (marketWatchHeaders != null && !marketWatchHeaders.containsKey(mwCode) && marketWatchHeaders.containsKey("default")) {
            headerModels = marketWatchHeaders.get("default");
            // The same list object is stored under mwCode and "default", so a change to one shows
            // in both.
            marketWatchHeaders.put(mwCode, headerModels);
            dataLoaded2 = true;
        } else {
            dataLoaded2 = false;
            createHeaders(mwCode, Arrays.asList(activity.getResources().getStringArray(R.array.columnNewHeaders)));
            if (marketWatchHeaders != null) {
                headerModels = marketWatchHeaders.get(mwCode);
            }
        }
        arrangeHeaderViews(dataLoaded2);
    }


    /**
     * NC and BC tabs use the narrower scrip-name width. The header and the fixed list always get
     * the same width so their columns line up. It returns early if pos or selectedIndex2 is out of
     * range, or if the fragment is detached, since getResources needs an attached fragment.
     */
    void updateScripNameWidth(int pos) {

        if (exchangeScrips.size() <= pos) return;

        // Validate index
        if (exchangeScrips.size() <= selectedIndex2 || selectedIndex2 < 0) {
            return;
        }

        String ec = "" + (int) exchangeScrips.get(pos).getExchangeCode();

        if (!isAdded()) return;

        if (ec.equals(String.valueOf(Exchanges.NC.getValue())) || ec.equals(String.valueOf(Exchanges.BC.getValue()))) {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.small_scripname_mw_width);
            headerLayout.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams params = fixedListView.getLayoutParams();
            params.width = (int) getResources().getDimension(R.dimen.small_scripname_mw_width);
            fixedListView.setLayoutParams(params);
            fixedListView.requestLayout();

        } else {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.mw_scripname_width);
            headerLayout.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams params = fixedListView.getLayoutParams();
            params.width = (int) getResources().getDimension(R.dimen.mw_scripname_width);
            fixedListView.setLayoutParams(params);
            fixedListView.requestLayout();
        }
    }


}
