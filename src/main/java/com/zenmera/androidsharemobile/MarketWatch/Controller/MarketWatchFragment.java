package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.codec.AppConfig;
import app.util.DropdownAdapter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.dialog.TradeDialogs;
import app.feed.MarketWatchUpdateListener;
import app.master2.ScripRepository;
import app.service.AppHelper2;
import app.sort2.SortFragment;
import sort.SortListener;
import app.sorting.OrderSortTask;
import app.trading.WatchlistAdder;
import appguide.AppGuideManager;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;
import cydelix.ViewType;
import quote2.MarketData;
import quote2.QuoteHolder;
import quote2.ScripLimit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MarketWatchFragment extends Fragment
        implements SyncHorizontalScrollView.OnScrollHorizontalListener,
        MarketWatchFetchTask.FetchListener,
        OrderSortTask.SortListener,
        MainActivity.BackHandler,
        View.OnClickListener,
        SortListener,
        WatchlistAdder.AddCompleteListener,
        ManageScrips.ScripsListener,
        MarketWatchUpdateListener {

    static LinearLayout headerContainer;
    private View rootView;
    private BroadcastReceiver lastViewReceiver;
    private View footerView;
    private LocalBroadcastManager localBroadcastManager;
    private Handler handler;
    private TextView titleView;
    private byte sortColumn;
    private long lastClickTime;
    private LinearLayout bidPriceColumnLayout;
    private LinearLayout columnLayout1;
    private LinearLayout askPriceColumnLayout;
    private LinearLayout columnLayout2;
    private LinearLayout addToWidgetLayout;
    private LinearLayout columnLayout3;
    private LinearLayout addScripButtonLayout;
    private byte highLowSortOrder;
    private LinearLayout columnLayout4;
    private LinearLayout changeViewLayout;
    private byte openCloseSortOrder;
    private LinearLayout columnLayout5;
    ViewType viewType;
    private LinearLayout columnLayout6;
    private TextView emptyStateView;
    private byte lastSortOrder;
    private LinearLayout columnLayout7;
    private FrameLayout filterDrawerFrame;
    private byte changeSortFlag;
    private LinearLayout columnLayout8;
    private TextView emptyTitleView;
    private byte priceMode;
    private LinearLayout columnLayout9;
    private byte volumeSortOrder;
    private LinearLayout columnLayout10;
    private TextView emptyMessage;
    private ListView scrollableListView;
    private LinearLayout columnLayout11;
    private View overlayView;
    private ListView fixedListView;
    private LinearLayout columnLayout12;
    private TextView viewToggleLabel;
    private LinearLayout bottomLayout;
    private LinearLayout columnLayout13;
    private boolean isFabRotated;
    private GridView gridView;
    private OrderSortTask sortTask;
    private GridScripAdapter gridAdapter;
    private int selectedIndex;
    private TextView niftyLtpText;
    private TextView headerLabel1;
    private TextView niftyChangeText;
    private TextView headerLabel2;
    private TextView niftyPerChangeText;
    private TextView headerLabel3;
    private TextView sensexLtpText;
    private TextView headerLabel4;
    private TextView sensexChangeText;
    private TextView headerLabel5;
    private TextView sensexPerChangeText;
    private TextView headerLabel6;
    private ImageView niftyChangeIcon;
    private ListPopupWindow popupWindow;
    private TextView headerLabel7;
    private ImageView sensexChangeIcon;
    private DropdownAdapter dataHelper;
    private TextView headerLabel8;
    private LinearLayout editBar;
    private TextView headerLabel9;
    private LinearLayout bottomBar;
    private TextView headerLabel10;
    private LinearLayout footerLayout;
    private TextView headerLabel11;
    private ImageView refreshIcon;
    private TextView headerLabel12;
    private ArrayList<String> exchangeNames;
    private TextView headerLabel13;
    private TextView headerLabel14;
    private JSONObject headerJson;
    private LinearLayout headerLayout;
    private CustomTextView derivativeLabel;
    private CustomSwipeRefresh swipeRefresh;
    private ListPopupWindow optionPopupWindow;
    public boolean dataLoaded;
    private Drawable arrowDrawableNormal;
    public boolean isFiltered;
    private Drawable arrowDrawableActive;
    public boolean isBigTradeMode;
    private Drawable arrowDrawableOther;
    private boolean adaptersAttached;
    AppCompatActivity activity;
    private FloatingActionMenu fabMenu;
    private ProgressDialog progressDialog;
    public RecyclerView recyclerView;
    private int nseColor;
    public LinearLayout columnContainer;
    private String sortKey;
    private int orangeColor;
    private String exchangeName;
    private int downColor;
    public boolean isCardLongPressed;
    private int flatColor;
    public boolean isHidden;
    private SyncHorizontalScrollView headerScrollView;
    private int highlightColor;
    public boolean headersLoaded;
    private SyncHorizontalScrollView bodyScroll;
    private BroadcastReceiver defaultViewReceiver;
    public HashMap<String, ArrayList<MarketWatchHeaderModel>> marketWatchHeaders = new HashMap<>();
    public ArrayList<MarketWatchHeaderModel> headerModels = new ArrayList<>();
    public ArrayList<QuoteHolder> scrips = new ArrayList<>();
    ArrayList<ScripLimit> exchangeScrips = new ArrayList<>();
    public ScripListAdapter listAdapter = null;
    public ScripListAdapter2 listAdapter2 = null;
    public MarketWatchCardAdapter cardAdapter = null;
    private int sortColumn2 = -1;
    private int feedIndex = -1;
    private int anchorIndex = -1;
    private int visibleCount = -1;
    private int lastSortOrder2 = -1;
    private int lastSortField = -1;
    int clickedId = 0;
    private StringBuilder columnBits = new StringBuilder("00000000000000000000000000000");
    private String watchlistName = "";
    private String selectedExchange = "";
    private byte feedLength = 0;
    private String logTag = getClass().getSimpleName();
    private short lastExchangeType = -1;
    private byte pendingSort = -1;
    public boolean isRefreshing = false;
    private final HashMap<String, String> exchangeNameMap = new HashMap<>();

    // Polls for fresh data while the Market Watch screen is in front; retries sooner while a request is running or the screen is hidden
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // When a fetch is still running, this tick does not start another. It retries after a
            // tenth of the interval (5000 ms gives 500 ms), unless refresh is manual.
            if (!MarketWatchFetchTask.isRequestRunning) {
                if (!watchlistName.equals("")) {
                    if (!isHidden && activity != null) {
                        // The fetch only runs while Market Watch is the current title. Any other
                        // screen falls through to the short retry below, so polling resumes soon
                        // after the user returns.
                        if (((MainActivity) activity).currentTitle.equals("Market Watch")) {
                            // The flag is set before the fetch starts, so a tick that fires while
                            // this request is running takes the retry branch instead of
                            // overlapping it.
                            MarketWatchFetchTask.isRequestRunning = true;
                            fetchMarketWatchData();
                            // With a manual interval nothing is rescheduled, and polling stops
                            // after this one fetch.
                            if (AppConfig.refreshInterval != TimeInterval.MANUAL.getValue()) {
                                handler.postDelayed(refreshRunnable, AppConfig.refreshInterval);
                            }
                            return;
                        }
                        if (AppConfig.refreshInterval != TimeInterval.MANUAL.getValue()) {
                            // A hundredth of the interval (5000 ms gives 50 ms) keeps the wait
                            // short before checking again whether Market Watch is in front.
                            handler.postDelayed(refreshRunnable, AppConfig.refreshInterval / 100);
                        }
                        return;
                    }
                }
                // With no watchlist name, or no activity while visible, nothing is rescheduled
                // here and polling stops. Only the hidden case keeps retrying.
                if (isHidden && AppConfig.refreshInterval != TimeInterval.MANUAL.getValue()) {
                    handler.postDelayed(refreshRunnable, AppConfig.refreshInterval / 100);
                }
            } else if (AppConfig.refreshInterval != TimeInterval.MANUAL.getValue()) {
                handler.postDelayed(refreshRunnable, AppConfig.refreshInterval / 10);
            }
        }
    };
    float downX = 0.0F;
    float downY = 0.0F;
    float upX = 0.0F;
    float upY = 0.0F;

    /**
     * Binds the index symbol dropdown and then loads the option chain for the current header JSON.
     * JSON, parse and empty list failures all end in the outer catch, so nothing is reloaded in
     * that case.
     */
    private void setupSymbolPicker(int module) {
        try {
            // The popup, its adapter and both listeners are built only once. Later calls skip
            // straight to reading the header JSON.
            if (optionPopupWindow == null) {
                optionPopupWindow = new ListPopupWindow(getActivity());

                List<String> dataList = OptionChainManager.getInstance().getIndexSymbols();
                DropdownAdapter adapter = new DropdownAdapter(getActivity(), dataList);
                // The first index symbol is the default label. With an empty symbol list this
                // throws, and the outer catch skips the whole setup.
                derivativeLabel.setText(dataList.get(0));
                derivativeLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionPopupWindow.setAdapter(adapter);
                        optionPopupWindow.setAnchorView(derivativeLabel);
                        optionPopupWindow.setContentWidth(300);

                        // The row that matches the label text is both marked and scrolled to, so
                        // reopening the popup shows the current symbol.
                        int pos = adapter.positionOf(derivativeLabel.getText().toString());
                        adapter.setSelectedPosition(pos);
                        optionPopupWindow.setSelection(pos);

                        optionPopupWindow.setModal(true);
                        optionPopupWindow.show();
                    }
                });

                optionPopupWindow.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                        try {
                            // Picking the symbol that is already selected only closes the popup. A
                            // new one rebuilds the header JSON, resets the chain and reloads the
                            // tab.
                            if (adapter.getSelectedPosition() != position) {
                                String selected = (String) parent.getItemAtPosition(position);
                                derivativeLabel.setText(selected);
                                adapter.setSelectedPosition(position);
                                String instrumentName = OptionChainManager.getInstance().buildOptionChainJson(getActivity(), selected);
                                headerJson = new JSONObject(instrumentName);
                                resetOptionChain();
                                loadTab(module);

                            }

                            optionPopupWindow.dismiss();
                        } catch (Exception ex) {
                            ExceptionLogger.logException(ex);
                        }
                    }
                });
            }
            // Expiry is adjusted before any key is read. "IsAutoRefresh", "Symbol", "StrikePrice"
            // and "Expiry" must all be present, or the read throws.
            headerJson = OptionChainManager.getInstance().fixExpiryDate(getActivity(), headerJson);
            boolean isStrikePriceAvailable = headerJson.getBoolean("IsAutoRefresh");
            String symbolName = headerJson.getString("Symbol");
            derivativeLabel.setText(symbolName);
            // The stored strike is highlighted at once. If the lookup below returns a strike, the
            // highlight moves to it.
            listAdapter2.setAtmHighlight(true, Float.parseFloat(headerJson.getString("StrikePrice")));
            if (isStrikePriceAvailable) {
                LogHelper.logInfo("abc", "is auto refresh true");
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    // The Expiry string is parsed with the "dd-MMM-yyyy" pattern before it is
                    // handed to the ATM lookup.
                    long strikePrice = AppHelper2.getInstance().parseDate(headerJson.getString("Expiry"), "dd-MMM-yyyy");

                    OptionChainManager.getInstance().findAtmStrike(getActivity(), strikePrice, symbolName, new OptionChainManager.AtmListener() {
                        @Override
                        public void onAtmResult(String atmStrike) {
                            try {
                                LogHelper.logInfo("abc", "onspot value " + atmStrike);
                                // An empty result keeps the stored strike, but the scrips are
                                // still reloaded.
                                if (!TextUtils.isEmpty(atmStrike)) {
                                    headerJson.put("StrikePrice", atmStrike);
                                    listAdapter2.setAtmHighlight(true, Float.parseFloat(atmStrike));
                                }
                                reloadScrips();

                            } catch (Exception ex) {
                                ExceptionLogger.logException(ex);
                            }
                        }
                    });
                } else {
                    // Without a network only the alert is shown, and the scrip list is not
                    // reloaded.
                    TradeDialogs.showNoNetworkAlert(getActivity());

                }
            } else {
                reloadScrips();
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    private void reloadScrips() {

        // The list is rebuilt from scratch on every load, and a null result from the repository
        // leaves it empty.
        scrips.clear();
        ArrayList<IScrip> scripsList = ScripRepository.getInstance().loadScrips(getActivity(), headerJson);
        if (scripsList != null) {
            for (IScrip s : scripsList) {
                QuoteHolder h = new QuoteHolder();
                h.scrip = s;
                // Each scrip starts with an empty MarketData, so rows can be drawn before any feed
                // values arrive.
                h.quote = new MarketData();
                scrips.add(h);
            }
        }
        // The empty state is updated after the list is refilled, so it reflects the new count.
        updateEmptyState();
        loadExchange("ezy");
        refreshScripDetails();
        resetScrips();
        updateSortArrows(false);

        // Adapters are only notified once they are attached to their views.
        if (adaptersAttached) {
            notifyAdaptersChanged(true, false);
        }

        // Header data is loaded only on the first reload. Later reloads reuse it.
        if (!headersLoaded) {
            reloadData();
            headersLoaded = true;
        }
        // A refresh is requested before the progress dialog closes, so fresh quotes follow the
        // placeholder rows.
        requestRefresh();
        dismissProgressDialog();
    }

    private void openEditWatchlist() {
        if (getActivity() != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("tabToOpen", 0);
            bundle.putBoolean("isEditClicked", true);
            bundle.putInt("clickedId", clickedId);
            // The edit screen opens on tab 1 when data is loaded, otherwise on tab 0.
            if (dataLoaded) {
                bundle.putInt("selectedTab", 1);
            } else {
                bundle.putInt("selectedTab", 0);
            }
            intent.putExtra("fromMarkwtWatchDetail", bundle);
            intent.setAction("footer_item_click");
            // Sent through the local broadcast manager, so only receivers in this process get the
            // click. Without an activity nothing is sent.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    private void toggleSortOrder(View view) {
        // All arrows are cleared first, so only this column shows a direction afterward.
        updateSortArrows(false);

        // Order flips between 0 and 1. The saved key pairs order 1 with "0^d" and order 0 with
        // "0^a", and the matching arrow drawable is set.
        if (lastSortOrder == 0) {
            lastSortOrder = 1;
            headerLabel1.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableOther, null);
            SharedPrefs.getInstance(getContext()).setSortKey("0^d");

        } else {
            lastSortOrder = 0;
            headerLabel1.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableActive, null);
            SharedPrefs.getInstance(getContext()).setSortKey("0^a");
        }
        lastExchangeType = 3;
        sortColumn2 = 3;
        // The new order is copied to pendingSort so the sort dialog opens with this column and
        // direction.
        pendingSort = lastSortOrder;
        sortByHeader(view);
    }

    private void showSortOptions() {
        // An empty list only shows a toast, and the sort dialog is never opened.
        if (scrips.size() > 0) {
            SortFragment sortDialog = new SortFragment();
            sortDialog.setListener(this);
            Bundle bundle = new Bundle();
            // With default sort on, the header id is -2 when neither loaded nor filtered, and 256
            // otherwise. In both cases the order is reset to 0.
            if (SortFragment.defaultSort) {
                if (!dataLoaded && !isFiltered) {
                    lastExchangeType = -2;
                    pendingSort = 0;
                } else {
                    lastExchangeType = 256;
                    pendingSort = 0;
                }
            } else if ((!dataLoaded || !isFiltered) && pendingSort == -1) {
                lastExchangeType = -2;
                pendingSort = 0;
            }

            bundle.putInt("HEADER_ID", lastExchangeType);
            bundle.putInt("HEADER_ORDER", pendingSort);
            bundle.putString("MODULE", "MARKET_WATCH");
            bundle.putSerializable("VIEW_TYPE", viewType);
            // MW_TYPE is put only when true. When both flags are false the key is absent.
            if (dataLoaded) bundle.putBoolean("MW_TYPE", dataLoaded);
            else if (isFiltered) bundle.putBoolean("MW_TYPE", isFiltered);
            sortDialog.setArguments(bundle);
            showSortFragment(sortDialog);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_sort_data), Toast.LENGTH_SHORT).show();
        }
    }


    private void showAddScripGuide() {
        AppGuideManager.getInstance().showGuide(
                getActivity(),
                "addScripMW",
                fabMenu.getMenuIconView(),
                HighlightShape.CIRCLE,
                true,
                true,
                null,
                R.layout.appguide_view,
                new AppGuideManager.ViewReadyCallback() {
                    @Override
                    public void onViewReady(View tooltipView) {
                        // The callback can arrive after the fragment is detached, so the tooltip
                        // is shown only while it is still added.
                        if (isAdded()) {
                            showAddScripTooltip(tooltipView);
                        }
                    }
                }
        );
    }

    private void showScripGuide() {
        // The guide anchors to the first visible row. With no rows it returns null and no guide is
        // shown.
        View anchor = fixedListView.getChildAt(0);
        if (anchor != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The highlight is centred horizontally and spans the full screen width. For example,
            // a 1080 px wide display gives x = 540 and width = 1080.
            int x = displayMetrics.widthPixels / 2;
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // Only the vertical window position of the row is used, and the horizontal one comes
            // from the screen width.
            int sourceY = location[1];
            int targetHeight = anchor.getHeight();
            int targetWidth = displayMetrics.widthPixels;
            int cornerRadius = 0;
            HighlightShape highlightShape = HighlightShape.ROUNDED_RECTANGLE;
            AppGuideManager.getInstance().showShapedGuide(
                    getActivity(),
                    "actionScripMW",
                    anchor,
                    x,
                    sourceY,
                    targetWidth,
                    targetHeight,
                    cornerRadius,
                    highlightShape,
                    true,
                    true,
                    null,
                    R.layout.appguide_view,
                    new AppGuideManager.ViewReadyCallback() {
                        @Override
                        public void onViewReady(View tooltipView) {
                            showShortcutTooltip(tooltipView);

                        }
                    }
            );
        }
    }
}
