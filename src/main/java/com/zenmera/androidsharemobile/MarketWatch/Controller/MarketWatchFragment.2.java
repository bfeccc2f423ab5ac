package com.zenmera.androidsharemobile.MarketWatch.Controller;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Global.AppWidget.model.WidgetModel;
import com.zenmera.androidsharemobile.Global.AppWidget.model.WidgetScripModel;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.util.UserSession;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.dialog.TradeDialogs;
import app.feed.MarketWatchUpdateListener;
import app.service.AppHelper2;
import sort.SortListener;
import app.sorting.OrderSortTask;
import app.trading.ServiceUrls;
import app.trading.WatchlistAdder;
import app.widget.WidgetUpdater;
import analytics.AnalyticsEvents;
import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;
import appguide.AppGuideManager;
import cydelix.ViewType;
import quote2.MarketData;
import quote2.QuoteHolder;
import quote2.ScripCode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Market watch screen with its scrip list, index panel, sortable headers, FAB menu and home-screen
 * widget sync. It is also the callback target for fetches, sorting, scrolling, adding and managing
 * scrips, and feed updates.
 */
public class MarketWatchFragment extends Fragment implements SyncHorizontalScrollView.ScrollListener,
        MarketWatchFetchTask.FetchListener, OrderSortTask.SortListener, MainActivity.BackHandler,
        View.OnClickListener, SortListener, WatchlistAdder.AddCompleteListener, ManageScrips.ScripsListener, MarketWatchUpdateListener {

    static LinearLayout headerContainer;
    private View rootView;
    ViewType viewType;
    AppCompatActivity activity;
    private ListPopupWindow listPopupWindow;
    private ListView fixedListView;
    private LinearLayout containerLayout;
    private LinearLayout bottomBar;

    private TextView emptyStateView;
    private TextView emptyTitleView;
    private TextView headerLabel7;
    private TextView columnHeaderView;
    // Index panel views
    private TextView titleView;
    private TextView niftyChangeText;
    private TextView niftyPerChangeText;
    private TextView sensexLtpText;
    private TextView sensexChangeText;
    private TextView sensexPerChangeText;
    private ImageView niftyChangeIcon;
    private ImageView headerIcon;
    private Drawable arrowDrawableActive;
    private Drawable arrowDrawableOther;
    private String exchangeCode;
    private String listName;

    private int currentPosition, downColor, flatColor, orangeColor,nseColor;
    public boolean isRefreshing;
    private ImageView refreshIcon;
    // Sort state
    private byte openCloseSortOrder, priceMode;
    private SyncHorizontalScrollView headerScrollView;
    private SyncHorizontalScrollView bodyScroll;
    private FloatingActionMenu fabMenu;
    public boolean dataLoaded;
    public ArrayList<MarketWatchHeaderModel> headerModels = new ArrayList<>();
    public ArrayList<QuoteHolder> scrips = new ArrayList<>();
    ArrayList<ScripCode> exchangeScrips = new ArrayList<>();

    public ScripListAdapter2 listAdapter2 = null;
    // Header column of the current sort
    private int sortColumn2 = -1;

    private int anchorIndex = -1;
    private int visibleCount = -1;

    int selectedIndex2= 0;

    /**
     * All-zero column flags. They feed truncateFlagString and parseBinary when the live feed URL
     * is built.
     */
    private StringBuilder columnBits =new StringBuilder("00000000000000000000000000000");
    private String feedBaseUrl  ="";
    private String sortKey ="";
    private short lastExchangeType = -1;

    /**
     * Stays -1 until a header toggle stores 0 or 1.
     */
    private byte pendingSort = -1;

    // Previous and current last prices of the two indices
    float dragOffsetX = 0f, scrollOffsetY = 0f, dragOffsetY = 0f, dragOffsetY2 = 0f;

    private BroadcastReceiver defaultViewReceiver;
    /**
     * Adds the date/time, indices and pin buttons in that order every time. Card view gets no
     * view-specific button. Grid view gets a switch to list view, and other views get column
     * settings. Manage-scrips and add-scrips buttons are added only when dataLoaded is true.
     * Returns without changes when the fragment has no activity.
     */
    private void buildFabMenu() {
        // Nothing to build until the fragment is attached to an activity.
        if (getActivity() == null) return;
        ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // --- DATE / TIME TOGGLE ---
        final FloatingActionButton dateTimeBtn = new FloatingActionButton(getActivity());
        dateTimeBtn.setLayoutParams(buttonParams);
        dateTimeBtn.setImageResource(R.drawable.ic_calender_normalview);
        dateTimeBtn.setButtonSize(FloatingActionButton.SIZE_MINI);
        dateTimeBtn.setColorNormal(orangeColor);
        dateTimeBtn.setAlpha(0.8f);
        dateTimeBtn.setTag(Boolean.valueOf(SharedPrefs.getInstance(getActivity()).isDateTimeVisible()));
        if (!SharedPrefs.getInstance(getActivity()).isDateTimeVisible()) {
            dateTimeBtn.setImageResource(R.drawable.ic_mw_extra_info_gray);
            dateTimeBtn.setLabelText("Show Date & Time");
        } else {
            dateTimeBtn.setImageResource(R.drawable.ic_calendar_timerview);
            dateTimeBtn.setLabelText("Hide Date & Time");
        }
        fabMenu.addMenuButton(dateTimeBtn);
        dateTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                // Reads the stored preference on each tap rather than the button tag, so the
                // toggle follows the preference even if it changed elsewhere.
                boolean currentlyVisible = SharedPrefs.getInstance(getActivity()).isDateTimeVisible();
                if (currentlyVisible) {
                    SharedPrefs.getInstance(getActivity()).setDateTimeVisible(false);
                    dateTimeBtn.setTag(Integer.valueOf(0));
                    dateTimeBtn.setImageResource(R.drawable.ic_mw_extra_info_gray);
                    // The icon changes at once, but the label changes 1000 ms later, after
                    // close(true) has been called on the menu.
                    new Handler().postDelayed(new Runnable() { @Override public void run() { dateTimeBtn.setLabelText("Show Date & Time"); } }, 1000L);
                } else {
                    SharedPrefs.getInstance(getActivity()).setDateTimeVisible(true);
                    dateTimeBtn.setTag(Integer.valueOf(1));
                    dateTimeBtn.setImageResource(R.drawable.ic_calendar_timerview);
                    new Handler().postDelayed(new Runnable() { @Override public void run() { dateTimeBtn.setLabelText("Hide Date & Time"); } }, 1000L);
                }
                // Redraws the rows so they pick up the new date/time setting.
                notifyAdaptersChanged(false, false);
            }
        });

        // --- INDICES TOGGLE ---
        ViewGroup.LayoutParams indicesParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final FloatingActionButton indicesBtn = new FloatingActionButton(getActivity());
        indicesBtn.setLayoutParams(indicesParams);
        indicesBtn.setImageResource(R.drawable.ic_calender_normalview);
        indicesBtn.setButtonSize(FloatingActionButton.SIZE_MINI);
        indicesBtn.setColorNormal(orangeColor);
        indicesBtn.setAlpha(0.8f);
        indicesBtn.setTag(SharedPrefs.getInstance(getActivity()).getIndicesState());
        // Indices are visible only for the stored value "1"; any other value hides them.
        // getIndicesState must not return null here or in the click handler.
        if (SharedPrefs.getInstance(getActivity()).getIndicesState().equals("1")) {
            bottomBar.setVisibility(View.VISIBLE);
            indicesBtn.setImageResource(R.drawable.ic_calender_normalview);
            indicesBtn.setLabelText("Hide Indices");
        } else {
            bottomBar.setVisibility(View.GONE);
            indicesBtn.setImageResource(R.drawable.ic_candle_chart_indices_view);
            indicesBtn.setLabelText("Show Indices");
        }
        fabMenu.addMenuButton(indicesBtn);
        indicesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                String state = SharedPrefs.getInstance(getActivity()).getIndicesState();
                if (state.equals("1")) {
                    hideSlidePanel();
                    indicesBtn.setTag(Integer.valueOf(0));
                    indicesBtn.setImageResource(R.drawable.ic_candle_chart_indices_view);
                    indicesBtn.setLabelText("Show Indices");
                } else {
                    showSlideInPanel();
                    indicesBtn.setTag(Integer.valueOf(1));
                    indicesBtn.setImageResource(R.drawable.ic_calender_normalview);
                    indicesBtn.setLabelText("Hide Indices");
                }
            }
        });

        // --- PIN / UNPIN DEFAULT SCREEN ---
        ViewGroup.LayoutParams pinParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FloatingActionButton columnSettingsBtn = null;
        final FloatingActionButton pinBtn = new FloatingActionButton(getActivity());
        pinBtn.setLayoutParams(pinParams);
        // Shows "unpin" only when DefaultView is exactly "1" and the selected scrip is valid. A
        // missing setting counts as unpinned.
        HashMap<String, String> settings = SharedPrefsGeneric.getInstance(activity).getSettingsInfo();
        if (settings.get("DefaultView") == null
                || !settings.get("DefaultView").equals("1")
                || !isSelectedScripValid()) {
            pinBtn.setLabelText(activity.getString(R.string.pin_default_screen_text));
            pinBtn.setImageResource(R.drawable.ic_pin_pinned);
            pinBtn.setImageResource(R.drawable.ic_pin_pinned);
        } else {
            pinBtn.setLabelText(activity.getString(R.string.unpin_default_screen_text));
            pinBtn.setImageResource(R.drawable.ic_pin_unpinned);
        }
        pinBtn.setButtonSize(FloatingActionButton.SIZE_MINI);
        pinBtn.setColorNormal(orangeColor);
        pinBtn.setAlpha(0.8f);
        fabMenu.addMenuButton(pinBtn);
        pinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDefaultView(pinBtn.getLabelText());
            }
        });

        // --- VIEW-SPECIFIC BUTTONS ---
        if (dataLoaded) {
            if (viewType != ViewType.CARDVIEW) {
                if (viewType == ViewType.GRIDVIEW) {
                    FloatingActionButton listViewBtn = new FloatingActionButton(getActivity());
                    listViewBtn.setLayoutParams(pinParams);
                    listViewBtn.setLabelText(activity.getString(R.string.listview));
                    listViewBtn.setImageResource(R.drawable.ic_gridview);
                    listViewBtn.setButtonSize(FloatingActionButton.SIZE_MINI);
                    listViewBtn.setColorNormal(orangeColor);
                    listViewBtn.setAlpha(0.8f);
                    fabMenu.addMenuButton(listViewBtn);
                    listViewBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fabMenu.close(true);
                            MyApplication.getInstance().refreshPending = false;
                            switchToListView();
                            if (bodyScroll != null) { bodyScroll.scrollTo(0, 0); }
                            if (headerScrollView != null) { headerScrollView.scrollTo(0, 0); }
                            isRefreshing = false;
                            refreshSortKey();
                            updateFeedKey();
                            // Clears the fetch flag so the next fetch is not blocked. Only a
                            // manual refresh interval triggers an immediate refresh here.
                            MarketWatchFetchTask.isFetching = false;
                            UserSession.reset();
                            if (UserSession.refreshInterval == TimeInterval.MANUAL.getValue()) {
                                requestRefresh();
                            }
                        }
                    });
                } else {
                    columnSettingsBtn = new FloatingActionButton(getActivity());
                    columnSettingsBtn.setLayoutParams(pinParams);
                    columnSettingsBtn.setLabelText(activity.getString(R.string.column_settings));
                    columnSettingsBtn.setImageResource(R.drawable.icon_column_settings);
                    columnSettingsBtn.setButtonSize(FloatingActionButton.SIZE_MINI);
                    columnSettingsBtn.setColorNormal(orangeColor);
                    columnSettingsBtn.setAlpha(0.8f);
                    fabMenu.addMenuButton(columnSettingsBtn);
                }
            }

            FloatingActionButton manageScripsBtn = new FloatingActionButton(getActivity());
            manageScripsBtn.setLayoutParams(pinParams);
            manageScripsBtn.setLabelText(activity.getString(R.string.manage_scrips));
            manageScripsBtn.setImageResource(R.drawable.ic_management);
            manageScripsBtn.setButtonSize(FloatingActionButton.SIZE_MINI);
            manageScripsBtn.setColorNormal(orangeColor);
            manageScripsBtn.setAlpha(0.8f);
            fabMenu.addMenuButton(manageScripsBtn);
            manageScripsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fabMenu.close(true);
                    MyApplication.getInstance().refreshPending = false;
                    // With no scrips it shows a message and stays on this screen. The refresh task
                    // is stopped only when the manage screen actually opens.
                    if (scrips.size() <= 0) {
                        AppHelper2.getInstance().showMessage(
                                getActivity(), getResources().getString(R.string.no_scrips_to_delete), 1);
                    } else {
                        openManageScrips();
                        stopRefreshTask();
                    }
                }
            });

            FloatingActionButton addScripsBtn = new FloatingActionButton(getActivity());
            addScripsBtn.setLayoutParams(pinParams);
            addScripsBtn.setLabelText(activity.getString(R.string.addScrips));
            addScripsBtn.setImageResource(R.drawable.ic_menu_add);
            addScripsBtn.setButtonSize(FloatingActionButton.SIZE_MINI);
            addScripsBtn.setColorNormal(nseColor);
            addScripsBtn.setAlpha(0.8f);
            fabMenu.addMenuButton(addScripsBtn);
            addScripsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { openScripSearch();}
            });

        } else {
            if (viewType != ViewType.CARDVIEW) {
                if (viewType == ViewType.GRIDVIEW) {
                    final FloatingActionButton listViewBtn = new FloatingActionButton(getActivity());
                    listViewBtn.setLayoutParams(pinParams);
                    listViewBtn.setLabelText(activity.getString(R.string.listview));
                    listViewBtn.setImageResource(R.drawable.ic_gridview);
                    listViewBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    listViewBtn.setButtonSize(FloatingActionButton.SIZE_MINI);
                    listViewBtn.setColorNormal(orangeColor);
                    listViewBtn.setAlpha(0.8f);
                    fabMenu.addMenuButton(listViewBtn);
                    listViewBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fabMenu.close(true);
                            MyApplication.getInstance().refreshPending = false;
                            // Unlike the loaded branch, this branch sets anchorIndex to 0 and does
                            // not call UserSession.reset().
                            anchorIndex = 0;
                            switchToListView();
                            if (bodyScroll != null) { bodyScroll.scrollTo(0, 0); }
                            if (headerScrollView != null) { headerScrollView.scrollTo(0, 0); }
                            isRefreshing = false;
                            refreshSortKey();
                            updateFeedKey();
                            MarketWatchFetchTask.isFetching = false;
                            if (UserSession.refreshInterval == TimeInterval.MANUAL.getValue()) {
                                requestRefresh();
                            }
                        }
                    });
                } else {
                    columnSettingsBtn = new FloatingActionButton(getActivity());
                    columnSettingsBtn.setLayoutParams(pinParams);
                    columnSettingsBtn.setLabelText(activity.getString(R.string.column_settings));
                    columnSettingsBtn.setImageResource(R.drawable.icon_column_settings);
                    columnSettingsBtn.setButtonSize(FloatingActionButton.SIZE_MINI);
                    columnSettingsBtn.setColorNormal(orangeColor);
                    columnSettingsBtn.setAlpha(0.8f);
                    fabMenu.addMenuButton(columnSettingsBtn);
                }
            }
        }

        // --- COLUMN SETTINGS LISTENER ---
        if (columnSettingsBtn != null) {
            columnSettingsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fabMenu.close(true);
                    MyApplication.getInstance().refreshPending = false;
                    Intent colSettingsIntent = new Intent(activity, EditColumnActivityNew.class);
                    String exchangeLabel = listName;
                    // For BIGTRADELIST the screen title depends on the exchange. exchangeCode is
                    // compared with the exchange number written as a decimal string. Other
                    // exchanges keep the list name.
                    if (listName.equals("BIGTRADELIST")) {
                        if (exchangeCode.equalsIgnoreCase(""+(int) Exchanges.getExchangeNumber("NC"))) {
                            exchangeLabel = "NSE CASH-BIGTRADE";
                        } else if (exchangeCode.equalsIgnoreCase(""+(int) Exchanges.getExchangeNumber("NF"))) {
                            exchangeLabel = "NSE FO-BIGTRADE";
                        }
                    }
                    colSettingsIntent.putExtra("mwName", exchangeLabel);
                    // An ArrayList extra travels as a Serializable, so every
                    // MarketWatchHeaderModel in it must be serializable.
                    colSettingsIntent.putExtra("marketWatchHeaderModel", headerModels);
                    // Sent as a byte, so the receiving screen has to read it with getByteExtra.
                    colSettingsIntent.putExtra("minCheckedCount", (byte) 2);
                    startActivity(colSettingsIntent);
                }
            });
        }
    }
    /**
     * Highlights the first visible row of the fixed list and shows the scrip tooltip once the
     * guide view is ready. No guide appears while the list has no child views. On a
     * 1080-pixel-wide screen the highlight is centred at x 540 and spans 1080 pixels, starting at
     * the row's top in window coordinates.
     */
    private void showScripShortcutGuide() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        View firstRow = fixedListView.getChildAt(0);
        int[] location = new int[2];

        if (firstRow != null) {
            firstRow.getLocationInWindow(location);

            AppGuideManager.getInstance().showShapedGuide(
                    getActivity(),
                    "scripShortcut",
                    firstRow,
                    screenWidth / 2,                          // center X
                    location[1],                              // top Y
                    screenWidth,                              // full width
                    firstRow.getHeight(),                     // row height
                    0,
                    com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape.ROUNDED_RECTANGLE,
                    true,
                    true,
                    null,
                    R.layout.appguide_view,
                    new AppGuideManager.ViewReadyCallback() {
                        @Override
                        public void onViewReady(View guideView) {
                            showScripTooltip(guideView);
                        }
                    }
            );
        }
    }
    /**
     * Saves the current scrips into this list's widget slot, then queues a widget update.
     */
    private void persistWidgetScrips() {
        int widgetIndex = SharedPrefs.getInstance(getContext()).getWidgetIndex(listName);
        ArrayList<WidgetScripModel> widgetScrips = buildWidgetScrips();
        SharedPrefs.getInstance(getContext()).saveWidgetScrips(widgetScrips, listName, widgetIndex, dataLoaded);
        Intent widgetIntent = new Intent();
        WidgetUpdater.getInstance().enqueueWidgetJob(getContext(), widgetIntent);
    }
    /**
     * Flips openCloseSortOrder between 0 and 1. From 0 it becomes 1 and saves "6^d". From 1 it
     * becomes 0 and saves "6^a". The saved preference names column 6, while sortColumn2 and
     * lastExchangeType are set to 11. The new order is copied to pendingSort before sortByHeader
     * runs.
     */
    private void toggleFirstColumnSort(View headerView) {
        updateSortArrows(false);
        if (openCloseSortOrder == 0) {
            openCloseSortOrder = 1;
            headerLabel7.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableOther, null);
            SharedPrefs.getInstance(getContext()).saveSortPreference("6^d");
        } else {
            openCloseSortOrder = 0;
            headerLabel7.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableActive, null);
            SharedPrefs.getInstance(getContext()).saveSortPreference("6^a");
        }
        pendingSort = openCloseSortOrder;
        lastExchangeType = 11;
        sortColumn2 = 11;
        sortByHeader(headerView);
    }
    /**
     * Points the widget with the highest stored id at this watchlist, then tells the user which
     * widget was replaced. With no widget ids it does nothing. Any exception, including one from a
     * null widget name, is logged and swallowed, and then no alert appears.
     */
    private void updateWidgetWithWatchlist(String watchlistName) {

        try {

            ArrayList<Integer> widgetIds = SharedPrefs.getInstance(activity).getWidgetIds();
            if (widgetIds.size() > 0) {

                // Sorted ascending so the last element is the largest id. For example, ids [7, 3,
                // 12] pick 12.
                Collections.sort(widgetIds);

                int lastWidgetId = widgetIds.get(widgetIds.size() - 1);
                WidgetModel widgetModel = SharedPrefs.getInstance(activity).getWidgetModel(lastWidgetId);

                String message;
                if (widgetModel != null && !widgetModel.name.isEmpty()) {
                    message = "Your last added widget '" + widgetModel.name + "' has been replaced by marketwatch '" + watchlistName + "'";
                } else {
                    message = getString(R.string.last_widget_update_msg);
                }

                ArrayList<WidgetScripModel> selectedScrips = buildWidgetScrips();
                // "Last Viewed" (any case) is always saved with the flag true. Other lists pass
                // dataLoaded.
                if(watchlistName.equalsIgnoreCase("Last Viewed")){
                    SharedPrefs.getInstance(getContext()).saveWidgetScrips(selectedScrips, watchlistName, lastWidgetId, true);
                }
                else
                {
                    SharedPrefs.getInstance(getContext()).saveWidgetScrips(selectedScrips, watchlistName, lastWidgetId, dataLoaded);

                }
                Intent intent = new Intent();
                // This widget job carries the "scroll" action. The one sent by persistWidgetScrips
                // carries no extras.
                intent.putExtra("action", "scroll");
                WidgetUpdater.getInstance().enqueueWidgetJob(getContext(), intent);

                TradeDialogs tradeDialogs = new TradeDialogs(activity);
                tradeDialogs.showAlertDialog(activity, "Alert", message, "OK", true);
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
    /**
     * Offline, this stops the refresh task, re-enables the lists and shows the no-network alert.
     * Online with an empty sortKey, no fetch starts, and isFetching is cleared so later refresh
     * attempts are not blocked. A started fetch reports back through this fragment as its
     * listener.
     */
    private void refreshData() {
        if (NetworkUtils.isNetworkConnected(activity)) {
            if (!TextUtils.isEmpty(sortKey)) {
                MarketWatchFetchTask task = new MarketWatchFetchTask(activity);
                task.setListener(this);
                task.fetch(feedBaseUrl);
            } else {
                MarketWatchFetchTask.isFetching = false;
            }
        } else {
            stopRefreshTask();
            enableListViews();
            TradeDialogs.showNoNetworkAlert(activity);
        }
    }
    /**
     * Analytics failures are logged and never reach the caller.
     */
    private void logWatchlistEvent() {
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("watchlist", null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
    private void logNamedEvent(String eventName) {
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams(eventName, null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
    /**
     * Flips priceMode between 0 and 1, saving "-2^d" for 1 and "-2^a" for 0. It sets sortColumn2
     * and lastExchangeType to -2 and copies the mode to pendingSort before sortByHeader runs.
     */
    private void toggleSecondColumnSort(View headerView) {
        updateSortArrows(false);
        if (priceMode == 0) {
            priceMode = 1;
            emptyStateView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableOther, null);
            SharedPrefs.getInstance(getContext()).saveSortPreference("-2^d");
        } else {
            priceMode = 0;
            emptyStateView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableActive, null);
            SharedPrefs.getInstance(getContext()).saveSortPreference("-2^a");
        }
        lastExchangeType = -2;
        sortColumn2 = -2;
        pendingSort = priceMode;
        sortByHeader(headerView);
        emptyTitleView.setBackgroundResource(R.drawable.mw_triangle_up_down);
    }

    /**
     * Acts only when the scrip at selectedIndex2 has exchange code 211. For any other scrip only
     * resetViewState runs. newIndex must be within exchangeScrips, because the stored series is
     * written to that entry.
     */
    private void applyScripChange(int newIndex) {
        resetViewState();
        if (exchangeScrips != null
                && exchangeScrips.size() > selectedIndex2
                && exchangeScrips.get(selectedIndex2) != null
                && exchangeScrips.get(selectedIndex2).getExchangeCode() == 211) {
            ScripCode scripCode = SharedPrefs.getInstance(getContext()).getScripLimit();
            exchangeScrips.get(newIndex).setSeries(scripCode.getSeries());
            String targetExchange = "0";
            loadExchange(targetExchange);
            applySortingIndicators();
            refreshScripDetails();
            if (SharedPrefs.getInstance(getContext()).isWidgetEnabled(listName)) {
                persistWidgetScrips();
            }
            if (UserSession.refreshInterval == TimeInterval.MANUAL.getValue()) {
                // With a manual refresh interval nothing polls, so this rebuilds the feed URL and
                // fetches once now. The URL has the shape <live feed
                // url><colDecimal>/<filterType>/<sortKey>.
                byte filterType = truncateFlagString(columnBits.toString());
                long colDecimal = ByteConverter.parseBinary(columnBits.toString());
                // sortKey must be built before refreshData, which skips the fetch and clears
                // isFetching when sortKey is empty.
                sortKey = buildScripParams(visibleCount, scrips, false);
                feedBaseUrl = ServiceUrls.getLiveFeedUrl() + colDecimal + "/" + (int) filterType + "/" + sortKey;
                refreshData();
            }
            updateEmptyState();
            dismissProgressDialog();
            notifyAdaptersChanged(true, false);
        }
    }
    private void toggleDefaultView(String buttonLabel) {
        // Track FAB action if exchange scrips are loaded
        if (exchangeScrips != null && exchangeScrips.size() > 0 && selectedIndex2 < exchangeScrips.size()) {
            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("FAB",buttonLabel, exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue()));
        }
        fabMenu.close(true);

        HashMap<String, String> settings = SharedPrefsGeneric.getInstance(activity).getSettingsInfo();
        // Same pinned test as the pin button's label in buildFabMenu. The two must stay in step,
        // or the label and the action will disagree.
        if (settings.get("DefaultView") != null
                && settings.get("DefaultView").equals("1")
                && isSelectedScripValid()) {
            // Currently pinned — unpin
            UserSession.defaultView = 0;
            Toast.makeText(activity, "Market Watch " + activity.getString(R.string.unpin_success_message), Toast.LENGTH_SHORT).show();
            SharedPrefs.getInstance(getContext()).saveDefaultView("", selectedIndex2);
            SharedPrefsGeneric.getInstance(activity).setDefaultView(0, "", 0);
        } else {
            // Not pinned — pin this view
            UserSession.defaultView = 1;
            SharedPrefs.getInstance(getContext()).saveDefaultView(listName, selectedIndex2);
            SharedPrefsGeneric.getInstance(activity).setDefaultView(0, listName, selectedIndex2);
            Toast.makeText(activity, "Market Watch " + activity.getString(R.string.pin_success_message), Toast.LENGTH_SHORT).show();
        }
        // The DefaultView setting is written back as "0" or "1". That is the form read by the
        // pinned test here and in buildFabMenu.
        settings.put("DefaultView", String.valueOf(UserSession.defaultView));
        SharedPrefsGeneric.getInstance(activity).saveSettingsInfo(getActivity(), settings);
        resetViewState();
    }
    /**
     * Skips the whole update unless the list is non-empty and its first entry has market code
     * 20000. The second entry is optional; when it is missing, only the first index's views
     * change.
     */
    private void updateIndexValues(List<MarketData> indices) {
        if (indices == null || indices.size() <= 0 || indices.get(0).getMarketCode() != 20000) {
            return;
        }
        MarketData firstIndex = indices.get(0);
        // Keep the last shown price before taking the new one, so the colour call below compares
        // old and new. If the old price was 100.5 and the feed gives 101, dragOffsetX becomes
        // 100.5 and scrollOffsetY becomes 101. On the first update the old price is the field's
        // initial 0f.
        dragOffsetX = scrollOffsetY;
        scrollOffsetY = firstIndex.getLastPrice();
        niftyChangeText.setText(String.valueOf(firstIndex.formatChange()));
        AppConfig.getInstance().applyPriceColor(niftyChangeText, firstIndex.getPreviousClose(), firstIndex.getLastPrice(), currentPosition, downColor, flatColor);
        niftyPerChangeText.setText(String.valueOf(firstIndex.formatChangePercent()));
        AppConfig.getInstance().applyPriceColor(niftyPerChangeText, firstIndex.getPreviousClose(), firstIndex.getLastPrice(), currentPosition, downColor, flatColor);
        titleView.setText(String.valueOf(firstIndex.formatLastPrice()));
        AppHelper2.getInstance().setPriceChangeColor(activity, firstIndex.formatLastPrice(), dragOffsetX, firstIndex.getLastPrice(), firstIndex.getPrecision(), titleView, false);
        Drawable downArrow = getResources().getDrawable(R.drawable.mw_orange_down_arrow);
        Drawable upArrow = getResources().getDrawable(R.drawable.mw_green_down_arrow);
        if (indices.size() > 1) {
            MarketData secondIndex = indices.get(1);
            // Same previous-then-current shift for the second index, using dragOffsetY and
            // dragOffsetY2.
            dragOffsetY = dragOffsetY2;
            dragOffsetY2 = secondIndex.getLastPrice();
            sensexChangeText.setText(String.valueOf(secondIndex.formatChange()));
            AppConfig.getInstance().applyPriceColor(sensexChangeText, secondIndex.getPreviousClose(), secondIndex.getLastPrice(), currentPosition, downColor, flatColor);
            sensexPerChangeText.setText(String.valueOf(secondIndex.formatChangePercent()));
            AppConfig.getInstance().applyPriceColor(sensexPerChangeText, secondIndex.getPreviousClose(), secondIndex.getLastPrice(), currentPosition, downColor, flatColor);
            sensexLtpText.setText(String.valueOf(secondIndex.formatLastPrice()));
            AppHelper2.getInstance().setPriceChangeColor(activity, secondIndex.formatLastPrice(), dragOffsetY, secondIndex.getLastPrice(), secondIndex.getPrecision(), sensexLtpText, false);
            // The arrow is set only when the change text is not "N/A" (any case). Otherwise the
            // icon keeps whatever it showed before. A higher previous close gets the down
            // drawable, a lower one gets the up drawable, and an equal one also gets the down
            // drawable.
            if (!sensexChangeText.getText().toString().equalsIgnoreCase("N/A")) {
                if (secondIndex.getPreviousClose() > secondIndex.getLastPrice()) {
                    headerIcon.setBackground(downArrow);
                } else if (secondIndex.getPreviousClose() < secondIndex.getLastPrice()) {
                    headerIcon.setBackground(upArrow);
                } else if (secondIndex.getPreviousClose() == secondIndex.getLastPrice()) {
                    headerIcon.setBackground(downArrow);
                }
            }
        }
        if (!niftyChangeText.getText().toString().equalsIgnoreCase("N/A")) {
            if (firstIndex.getPreviousClose() > firstIndex.getLastPrice()) {
                niftyChangeIcon.setBackground(downArrow);
            } else if (firstIndex.getPreviousClose() < firstIndex.getLastPrice()) {
                niftyChangeIcon.setBackground(upArrow);
            } else if (firstIndex.getPreviousClose() == firstIndex.getLastPrice()) {
                niftyChangeIcon.setBackground(downArrow);
            }
        }
    }
}
