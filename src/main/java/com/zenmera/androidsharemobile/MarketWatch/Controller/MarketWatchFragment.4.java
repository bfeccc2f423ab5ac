package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Global.AppWidget.model.WidgetScripModel;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.MarketWatch.Model.ScripInfoModified;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.service.AppHelper2;
import app.codec.ByteConverter;
import app.codec.SwipeListener;
import app.dialog.TradeDialogs;
import app.enums.ExchangeSegment;
import app.feed.MarketWatchUpdateListener;
import app.sort2.SortTask;
import app.sorting.OrderSortListener;
import app.trading.ServiceUrls;
import app.trading.WatchlistAdder;
import app.util.DropdownAdapter;
import app.util.ExceptionLogger;
import app.util.UserSession;
import app.widget.WidgetUpdater;
import cydelix.ViewType;
import quote2.QuoteHolder;
import quote2.ScripLimit;
import settings.StreamSettings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Hosts one watch list as a frozen-column list plus a scrolling data list, a grid or cards. Feed,
 * sort, back-press, scrip-management and watchlist callbacks all arrive here.
 */
public class MarketWatchFragment extends Fragment implements SyncHorizontalScrollView.OnScrollHorizontalListener, MarketWatchFetchTask.FetchListener, SortTask.SortListener, MainActivity.BackHandler, View.OnClickListener, OrderSortListener, WatchlistAdder.AddCompleteListener, ManageScrips.ScripsListener, MarketWatchUpdateListener {

    static LinearLayout sharedLayout;

    private ListView feedDataListView;
    private ListView fixedListView;

    private TextView titleView;
    private TextView headerTitle;
    private TextView headerLabel6;
    private TextView headerLabel7;
    private TextView headerLabel8;
    private TextView statusText;
    private ImageView headerIcon;
    private ImageView actionIcon;
    private CustomTextView derivativeLabel;
    private ProgressDialog progressDialog;
    private CustomSwipeRefresh swipeRefresh;
    private LinearLayout headerLayout;
    private LinearLayout bottomBar;
    private View rootView2;
    private ListPopupWindow popupWindow;
    private DropdownAdapter dataHelper;
    private FloatingActionMenu fabMenu;
    private GridView gridView;
    private GridScripAdapter gridAdapter;
    private SyncHorizontalScrollView horizontalScrollView;
    private BroadcastReceiver broadcastReceiver;
    private Drawable arrowDrawableActive;
    private Drawable arrowDrawableOther;
    private JSONObject headerJson;
    private ArrayList<String> exchangeNames;

    public HashMap<String, ArrayList<MarketWatchHeaderModel>> marketWatchHeaders = new HashMap<>();

    //List of scrips in selected watch list
    public ArrayList<QuoteHolder> scrips = new ArrayList<>();
    //List of exchanges with name as displayed on toolbar dropdown spinner
    ArrayList<ScripLimit> exchangeScrips = new ArrayList<>();
    public ScripListAdapter listAdapter = null;
    public ScripListAdapter2 listAdapter2 = null;
    public MarketWatchCardAdapter cardAdapter = null;
    public RecyclerView recyclerView;

    /**
     * Sort code handed to loadWatchList. The header toggles set it to 12–15, and -1 means none has
     * been chosen.
     */
    private int sortColumn2 = -1;
    private int anchorIndex = -1;
    private int visibleCount = -1;
    /**
     * Picks the dropdown ordering in populateExchangeSpinner. Only 0 and 1 build a list.
     */
    private int selectedIndex;
    /**
     * Position of the chosen entry within exchangeScrips, used for both popup selection and
     * lookups.
     */
    int selectedIndex2 = 0;
    public boolean dataLoaded;
    public boolean isFiltered;
    private boolean adaptersAttached;
    private ViewType viewType;
    public boolean isRefreshing;
    public boolean headersLoaded;
    AppCompatActivity activity;
    private String listName;
    private String exchangeCode;
    /**
     * Twenty-nine '0' characters read as a binary number for the live-feed URL. While all are
     * zero, parseBinary yields 0.
     */
    private StringBuilder columnBits = new StringBuilder("00000000000000000000000000000");
    private String feedBaseUrl = "";
    private String sortKey = "";
    private String logTag = getClass().getSimpleName();
    private short lastExchangeType = -1;
    private byte pendingSort = -1;
    public boolean isCardLongPressed = false;

    private void updateEmptyState() {
        // Empty only when the list exists and has no items. Once data has loaded, the add-scrip
        // button replaces the empty message.
        if (scrips != null && scrips.size() == 0) {
            emptyMessage.setVisibility(View.VISIBLE);
            editBar.setVisibility(View.VISIBLE);
            if (dataLoaded) {
                addScripButtonLayout.setVisibility(View.VISIBLE);
                emptyMessage.setVisibility(View.GONE);
            } else {
                addScripButtonLayout.setVisibility(View.GONE);
            }
        } else {
            emptyMessage.setVisibility(View.GONE);
            editBar.setVisibility(View.GONE);
        }
    }

    private LinearLayout editBar, addScripButtonLayout;
    private TextView emptyMessage, emptyTitleView;

    /**
     * Position 0 lists EQ_DER, then COMM, then CUSTOM. Position 1 puts CUSTOM first. Any other
     * value keeps the previous exchangeScrips.
     */
    private void populateExchangeSpinner(int position) {
        switch (position) {
            case 0:
                exchangeScrips.clear();
                exchangeScrips = AppHelper2.getInstance().getScripsByType("EQ_DER", getActivity());
                exchangeScrips.addAll(AppHelper2.getInstance().getScripsByType("COMM", getActivity()));
                exchangeScrips.addAll(AppHelper2.getInstance().getScripsByType("CUSTOM", getActivity()));
                break;
            case 1:
                exchangeScrips.clear();
                exchangeScrips = AppHelper2.getInstance().getScripsByType("CUSTOM", getActivity());
                exchangeScrips.addAll(AppHelper2.getInstance().getScripsByType("EQ_DER", getActivity()));
                exchangeScrips.addAll(AppHelper2.getInstance().getScripsByType("COMM", getActivity()));
                break;
        }
        exchangeNames = new ArrayList<>(exchangeScrips.size());
        for (int i = 0; i < exchangeScrips.size(); i++) {
            String name = exchangeScrips.get(i).getSymbol();
            // BIGTRADELIST appears on more than one exchange, so it is labelled by exchange code.
            // Codes other than NC and NF keep the raw symbol.
            if (name.equals("BIGTRADELIST")) {
                if (exchangeScrips.get(i).getExchangeCode() == Exchanges.getExchangeNumber("NC")) {
                    name = "NSE CASH-BIGTRADE";
                } else if (exchangeScrips.get(i).getExchangeCode() == Exchanges.getExchangeNumber("NF")) {
                    name = "NSE FO-BIGTRADE";
                }
            }
            exchangeNames.add(name);
        }
        // Falls back to the application context while the fragment is detached.
        dataHelper = new DropdownAdapter(getActivity() == null ? MyApplication.getInstance().context : getActivity(), exchangeNames);
        dataHelper.setFilterText("EZYOPTION");
        if (popupWindow == null) {
            popupWindow = new ListPopupWindow(getActivity());
        }
        popupWindow.setAdapter(dataHelper);
        popupWindow.setAnchorView(headerTitle);
        popupWindow.setModal(true);
        popupWindow.setSelection(selectedIndex2);

        popupWindow.setWidth((int) getResources().getDimension(R.dimen.mw_scripname_width));
        // More than seven entries caps the popup at six rows. The 0.5f rounds to nearest, so a
        // 48.0px row gives 288.5, cast to 288.
        if (exchangeScrips.size() > 7) {
            popupWindow.setHeight((int) (0.5f + getResources().getDimension(R.dimen.marketwatch_spinner_item_height) * 6f));
        }

        dataHelper.setSelectedPosition(selectedIndex2);
    }

    private void openManageScrips() {
        if (getActivity() != null) {
            MarketWatchFetchTask.isFetching = true;
            Intent intent = new Intent(getActivity(), ManageScrips.class);
            intent.putExtra("mwName", listName);
            ArrayList<ScripInfoModified> scripInfos = new ArrayList<>();
            // Only the scrip object is carried into ScripInfoModified. Quotes are not passed to
            // ManageScrips.
            for (QuoteHolder quoteHolder : scrips) {
                ScripInfoModified model2 = new ScripInfoModified();
                model2.scrip = quoteHolder.scrip;
                scripInfos.add(model2);
            }
            intent.putParcelableArrayListExtra("scripInfos", scripInfos);
            getActivity().startActivity(intent);
        }
    }

    private ArrayList<WidgetScripModel> buildWidgetScrips() {
        // Scrips from this list are appended after the widget's default scrips.
        ArrayList<WidgetScripModel> scripModels = WidgetUpdater.getInstance().defaultScrips(getActivity());
        int lastItem = scrips.size();
        for (int i = 0; i < lastItem; i++) {
            QuoteHolder holder = scrips.get(i);
            if (holder.scrip.getPriceData() == ExchangeSegment.CASH) {
                scripModels.add(new WidgetScripModel(holder.scrip.getScripCode(), "", holder.quote.getLtp(), holder.quote.getChange(), holder.quote.getPercentChange(), holder.scrip.getQuantity(), holder.scrip.getExchange().getValue()));
            } else if (!dataLoaded && (holder.scrip.getExchange() == Exchanges.MX || holder.scrip.getExchange() == Exchanges.NX)) {
                String[] dataArr = holder.scrip.getScripCode().split(" ");
                scripModels.add(new WidgetScripModel(dataArr[0], dataArr.length > 1 ? dataArr[1] : "", holder.quote.getLtp(), holder.quote.getChange(), holder.quote.getPercentChange(), holder.scrip.getQuantity(), holder.scrip.getExchange().getValue()));

            } else {
                // Any scrip that is neither cash nor the MX/NX case above must be a
                // DerivativesScripInfo, or the cast throws ClassCastException. Its second field is
                // the expiry as dd-MMM-yyyy followed by the option label.
                scripModels.add(new WidgetScripModel(holder.scrip.getScripCode(), AppHelper2.getInstance().formatDate(((DerivativesScripInfo) holder.scrip).getExpiryTime(), "dd-MMM-yyyy") + " " + ((DerivativesScripInfo) holder.scrip).getOptionLabel(), holder.quote.getLtp(), holder.quote.getChange(), holder.quote.getPercentChange(), holder.scrip.getQuantity(), holder.scrip.getExchange().getValue()));
            }

        }
        return scripModels;
    }

    private void refreshSelectedScrip(int selected) {
        // Rebuilds the dropdown first so that `selected` is checked against the current list. An
        // out-of-range index does nothing.
        populateExchangeSpinner(selectedIndex);
        try {
            if (exchangeScrips.size() > selected) {
                if (dataLoaded) {
                    feedDataListView.setEnabled(false);
                    fixedListView.setEnabled(false);
                    isRefreshing = false;
                    adaptersAttached = true;
                    headersLoaded = false;
                    restoreSortingState();
                    loadWatchList(getActivity(), listName, sortColumn2, exchangeScrips.get(selected).getSeries(), false);
                } else {
                    if (isFiltered) {
                        if (exchangeScrips != null) {
                            ScripLimit scripLimit = SharedPrefs.getInstance(getContext()).getScripLimit();
                            // The filtered entry takes its series from the saved ScripLimit before
                            // the exchange reloads.
                            exchangeScrips.get(selected).setSeries(scripLimit.getSeries());
                            loadExchange("0");
                            applySortingIndicators();
                            refreshScripDetails();
                            if (UserSession.autoRefreshMode == TimeInterval.MANUAL.getValue()) {
                                byte flag = truncateFlagString(columnBits.toString());
                                long bit = ByteConverter.parseBinary(columnBits.toString());
                                sortKey = buildScripParams(visibleCount, scrips, false);
                                // Live-feed URL is base + bits + "/" + flag + "/" + scrip params.
                                // With all bits zero it reads base + "0/" + flag + "/" + params.
                                feedBaseUrl = ServiceUrls.getLiveFeedUrl() + bit + "/" + flag + "/" + sortKey;
                                refreshWidgets();
                            }
                            if (SharedPrefs.getInstance(getContext()).isMarketWatchSaved(listName)) {
                                updateWidgetPrefs();
                            }
                            updateEmptyState();
                            dismissProgressDialog();
                            notifyAdaptersChanged(false, false);
                        }
                    } else {
                        requestRefresh();
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

    }

    private void enableListViews() {
        feedDataListView.setEnabled(true);
        fixedListView.setEnabled(true);
        swipeRefresh.setRefreshing(false);
    }

    private long lastClickTime;

    private void pinWidget() {
        // Ignores taps within 1000 ms of the last accepted one. elapsedRealtime is monotonic, so
        // wall-clock changes do not affect this.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        closeAppGuide();
        String name = listName;
        if (name.equals("BIGTRADELIST")) {
            // exchangeCode holds the exchange number as decimal text, so the comparison is
            // string-based.
            if (exchangeCode.equalsIgnoreCase("" + (int) Exchanges.getExchangeNumber("NC"))) {
                name = "NSE CASH-BIGTRADE";
            } else if (exchangeCode.equalsIgnoreCase("" + (int) Exchanges.getExchangeNumber("NF"))) {
                name = "NSE FO-BIGTRADE";
            }
        }

        // The duplicate check uses the relabelled BIGTRADE name, the same name that is later
        // saved.
        if (SharedPrefs.getInstance(activity).isMarketWatchSaved(name)) {
            new TradeDialogs(activity).showAlertDialog(activity, "Alert", getString(R.string.duplicate_widget_msg), "OK", true);
        } else {
            AppHelper2.getInstance().setWidgetLoading(getActivity(), false);
            final String lastTitle = name;
            // No-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one. The widget is added one second after the loading indicator is
            // set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addWidgetForList(lastTitle);
                    AppHelper2.getInstance().clearWidgetLoading();
                }
            }, 1000);

        }
    }

    /**
     * Each tap flips the direction. The byte starts at 0, so the first tap sorts descending (code
     * 14); ascending is 15. The "7^d"/"7^a" state is saved for restoreSortingState.
     */
    private void toggleSortH(View view) {
        updateSortArrows(false);
        if (sortColumn == 0) {
            sortColumn = 1;
            headerLabel8.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableOther, null);
            SharedPrefs.getInstance(getContext()).saveToggleState("7^d");
        } else {
            sortColumn = 0;
            headerLabel8.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableActive, null);
            SharedPrefs.getInstance(getContext()).saveToggleState("7^a");
        }
        if (sortColumn == 0) {
            lastExchangeType = 15;
        } else if (sortColumn == 1) {
            lastExchangeType = 14;
        }
        sortColumn2 = lastExchangeType;
        // pendingSort carries the direction (0 ascending, 1 descending) into sortByHeader.
        pendingSort = sortColumn;
        sortByHeader(view);
    }

    private void hideSlidePanel() {
        SharedPrefs.getInstance(getActivity()).saveLastTab("0");
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.swipe_left);
        bottomBar.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Runs immediately, not when the slide-out animation ends.
        resetViewState();
    }

    /**
     * Same toggle as toggleSortH for the column under headerLabel6: 12 is descending, 13
     * ascending, saved as "5^d"/"5^a".
     */
    private void toggleSortD(View view) {
        updateSortArrows(false);
        if (highLowSortOrder == 0) {
            highLowSortOrder = 1;
            headerLabel6.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableOther, null);
            SharedPrefs.getInstance(getContext()).saveToggleState("5^d");
        } else {
            highLowSortOrder = 0;
            headerLabel6.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableActive, null);
            SharedPrefs.getInstance(getContext()).saveToggleState("5^a");
        }
        if (highLowSortOrder == 0) {
            lastExchangeType = 13;
        } else if (highLowSortOrder == 1) {
            lastExchangeType = 12;
        }
        sortColumn2 = lastExchangeType;
        pendingSort = highLowSortOrder;
        sortByHeader(view);
    }

    private byte highLowSortOrder;

    private byte sortColumn;

    private void setupAdapters() {
        listAdapter2 = new ScripListAdapter2();
        fixedListView.setAdapter(listAdapter2);
        listAdapter = new ScripListAdapter();
        feedDataListView.setAdapter(listAdapter);
        fixedListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // While the flag is set, further long presses are consumed but show nothing. It
                // stays set until cleared outside these listeners.
                if (!isCardLongPressed) {
                    isCardLongPressed = true;
                    showScripMenu(scrips.get(position));
                }
                // Returning true consumes the press, so no item click follows a long press.
                return true;
            }
        });
        feedDataListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isCardLongPressed) {
                    isCardLongPressed = true;
                    showScripMenu(scrips.get(position));
                }
                return true;
            }
        });

        gridAdapter = new GridScripAdapter();
        gridView.setAdapter(gridAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cardAdapter = new MarketWatchCardAdapter();
        // With no item animator, the frequent range-change notifications redraw cards in place
        // instead of cross-fading.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(cardAdapter);

        // Listeners are attached only after every adapter exists.
        setupListeners(rootView2);
    }

    float dragOffsetX = 0;

    private void showProgressDialog() {
        try {
            if (isAdded() && getActivity() != null) {
                // Shown only while MainActivity's title is "Market Watch". The cast requires
                // MainActivity as host, and any Throwable is logged.
                if (((MainActivity) getActivity()).title.equals("Market Watch")) {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(getActivity(), AppHelper2.getInstance().getProgressBarStyle());
                        progressDialog.setCancelable(true);
                        progressDialog.setMessage(activity.getString(R.string.please_wait));
                        progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.progressbar_background));
                        final Window window = progressDialog.getWindow();
                        if (window != null) {
                            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        }
                    }
                    // Checked again just before show(), because showing on a finishing activity
                    // raises a window-token error.
                    if (getActivity() != null && isAdded() && !getActivity().isFinishing()) {
                        progressDialog.show();
                    }
                }
            }
        } catch (Throwable ex) {
            ExceptionLogger.logThrowable(ex);
        }
    }

    private void setupSlideTouch() {
        bottomBar.setOnTouchListener(new SwipeListener(getActivity()) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                hideSlidePanel();
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                hideSlidePanel();
            }
        });
    }

    private void setupFab() {
        fabMenu = rootView2.findViewById(R.id.fab);
        fabMenu.setIconAnimated(false);
        fabMenu.removeAllMenuButtons();
        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean open) {
                if (getActivity() == null) {
                    return;
                }
                if (open) {
                    closeAppGuide();
                    fabMenu.setMenuButtonColorNormal(AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.feedGreenStyle));
                    MyApplication.getInstance().menuOpen = true;
                } else {
                    MyApplication.getInstance().menuOpen = false;
                    fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), R.color.greenFab));
                }
            }
        });
        fabMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch while the menu is open only closes it and consumes the event. When the
                // menu is closed, the touch passes through.
                if (fabMenu.isOpened()) {
                    fabMenu.close(true);
                    MyApplication.getInstance().menuOpen = false;
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private boolean isSelectedScripValid() {
        String selectedScrip = SharedPrefsGeneric.getInstance(activity).getMarketWatchState();
        // Saved state has the form "a||b||c". It is valid only with exactly three parts, a third
        // part other than "-1", and a second part equal to the symbol of entry selectedIndex2. For
        // example, "x||NIFTY||2" matches an entry named NIFTY.
        String[] selectedScripArr = selectedScrip.split("\\|\\|");
        if (selectedScripArr.length == 3) {
            if (selectedScripArr[2].equals("-1")) {
                return false;
            }
            if (exchangeScrips.size() > selectedIndex2 && selectedIndex2 >= 0 && exchangeScrips.get(selectedIndex2).getSymbol().equals(selectedScripArr[1])) {
                return true;
            }
        }
        return false;
    }

    private void loadScripSettings(int exchangeCode, String scripToken) {
        // scripToken is not used. Only the exchange code drives the symbol picker.
        headerJson = SharedPrefs.getInstance(getActivity()).getHeaderJson(getActivity());
        setupSymbolPicker(exchangeCode);
    }

    private void openScripActionMenu(int position) {
        closeAppGuide();
        if (position >= 0 && position < scrips.size()) {
            String scripName = scrips.get(position).scrip.getSymbol();
            int token = scrips.get(position).quote.getToken();
            short exchangeCode = (short) scrips.get(position).quote.getStatus();
            ArrayList<StreamSettings> streamSettings = new ArrayList<>();
            TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
            String oeType = "" + (int) exchangeScrips.get(selectedIndex2).getExchangeCode();
            // Flags whether the selected dropdown entry's exchange code is 0.
            MyApplication.getInstance().isZeroExchange = oeType.equals("0");
            // Only the first space becomes a line break, e.g. "NIFTY 25JAN 100" shows as
            // "NIFTY\n25JAN 100".
            tradeDialogs.showTradeActionList(streamSettings, scripName.replaceFirst(Pattern.quote(" "), "\n"), scrips.get(position).scrip, (byte) -1, (byte) -2, true, true);
            tradeDialogs.setItemSelectListener(new WatchlistItemClickListener(this, position, token, exchangeCode, scripName));
        }
    }

    private void resetToNifty() {
        listName = "NIFTY";
        exchangeCode = "11";
        headerTitle.setText("NIFTY");
        // Dropdown position 1 under ordering 0, which puts EQ_DER entries first.
        selectedIndex2 = 1;
        selectedIndex = 0;
    }

    /**
     * Cards refresh only the range from anchorIndex of length visibleCount; the grid refreshes
     * fully. In list mode the data list always refreshes, but the frozen-column list only does so
     * when notifyMain is true.
     */
    public void notifyAdaptersChanged(boolean notifyMain, boolean isCardRemoved) {
        if (viewType == ViewType.CARDVIEW) {
            if (cardAdapter != null) {
                if (isCardRemoved) {
                    cardAdapter.notifyItemRangeRemoved(anchorIndex, visibleCount);
                } else {
                    cardAdapter.notifyItemRangeChanged(anchorIndex, visibleCount);
                }
            }
        } else if (viewType == ViewType.GRIDVIEW) {
            if (gridAdapter != null) {
                gridAdapter.notifyDataSetChanged();
            }
        } else {
            if (listAdapter != null)
                listAdapter.notifyDataSetChanged();
            if (notifyMain) {
                if (listAdapter2 != null)
                    listAdapter2.notifyDataSetChanged();
            }
        }
    }

}
