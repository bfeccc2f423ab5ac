/*
 * Shows the market indices of one exchange, chosen by the "Exchange" argument, as a list or a
 * three-column grid inside IndianIndicesActivity, whose tab, group and view state it reads.
 * onCreateView loads the items from ScripRepository and wires the views; onResume starts a
 * Handler-driven poll and onPause stops it. Each poll builds a feed URL from a comma-joined code
 * string, and FeedFetchTask calls back onFeedLoaded, which writes quote text into the items and,
 * in grid mode, colours and re-sorts them by percent change. Sorting by name is done locally,
 * while sorting by change sends the rows to OrderSortTask and reorders them in onSortResult. The
 * static FeedFetchTask.finished flag and the loading and scrolling fields decide when a new fetch
 * may start.
 */
package com.zenmera.androidsharemobile.Dashboard.Controller;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.Utils.Exchanges;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.dialog.TradeDialogs;
import app.feed2.FeedFetchTask;
import app.holdings.model.ScripHolding;
import app.master2.ScripRepository;
import app.model4.ExchangeVersion;
import app.sorting.OrderSortTask;
import app.trading.OrderListener;
import app.trading.OrderTicket;
import app.trading.ServiceUrls;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import cydelix.ViewType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public class IndicesListFragment extends Fragment implements FeedFetchTask.FeedListener, android.view.View.OnClickListener, OrderSortTask.SortListener {

    /**
     * allItems is the full list for this exchange; filteredItems and displayedItems hold the rows
     * left after group filtering. They share the same ScripHolding objects, so a quote written to
     * an item shows in both views. The grid adapter reads filteredItems and the list adapter reads
     * displayedItems, so sorting one list does not reorder the other view.
     */
    private ArrayList<ScripHolding> allItems, filteredItems, displayedItems;
    /**
     * -1 means no sort has been chosen, 0 is by name and 1 is by change; refresh and filterByGroup
     * use it to reapply the last sort.
     */
    public int sortMode = -1;

    public Exchanges exchange;

    private OrderSortTask sortTask;

    private RecyclerView gridRecycler, listRecycler;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager listLayoutManager;

    private SwipeRefreshLayout listRefreshLayout, gridRefreshLayout;

    private ListAdapter2 listAdapter;
    private GridAdapter gridAdapter;

    /**
     * 0 is ascending and 1 is descending; each header tap flips it unless keepSortOrder is set,
     * and the change sort sends it to OrderSortTask as a byte.
     */
    public int sortOrder = 1;
    /**
     * keepSortOrder makes the next sort keep the current direction and is cleared afterwards;
     * loading blocks sorts and polling while a sort or feed update runs and is cleared by
     * buildRequestUrl, onSortResult and onSortError; scrolling pauses polling while a recycler is
     * moving; scrollToTop is consumed by notifyAdapters.
     */
    private boolean keepSortOrder, loading, scrolling, scrollToTop;
    private ViewType viewMode;
    private Handler handler;

    private LinearLayout listViewLayout, gridViewLayout;

    private LinearLayout indicesNameLayout, changeLayout;
    private ImageView indicesNameIcon, changeIcon;
    private IndicesSortListener sortListener;

    /**
     * Told about the new mode when the user taps a column header; programmatic applySort calls do
     * not notify it.
     */
    public interface IndicesSortListener {
        void onSortModeChanged(int mode);
    }

    // visible portion
    private int visibleStart = -1, visibleCount = -1;
    // auto-refresh codes & url
    private String codes = "", requestUrl = "";

    // Polls the feed only while this exchange's tab is the one showing
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The runnable is posted on the handler and can run after the fragment has left its
            // activity, so it stops without rescheduling.
            if (getActivity() == null)
                return;

            // The casts here and below require the host to be IndianIndicesActivity.
            if (((IndianIndicesActivity) getActivity()).viewPager == null)
                return;

            int currentTab = ((IndianIndicesActivity) getActivity()).viewPager.getCurrentItem();

            // Tab 0 belongs to NC and tab 1 to BC. When this fragment's tab is not showing,
            // nothing is posted, so its polling stays stopped until scheduleRefresh is called
            // again.
            if ((currentTab == 0 && exchange == Exchanges.NC)
                    || (currentTab == 1 && exchange == Exchanges.BC)) {
                // A fetch starts only when no sort or update is running, the previous fetch is
                // marked finished, there are codes to request and no list is scrolling. Setting
                // finished to false marks a fetch in flight; the flag is static, so it is shared
                // by every user of FeedFetchTask.
                if (!loading && FeedFetchTask.finished && !codes.isEmpty() && !scrolling) {
                    FeedFetchTask.finished = false;
                    fetchIndices();
                    // postDelayed takes milliseconds, so a setting of 5000 runs the next poll
                    // after five seconds; the MANUAL value stops automatic polling.
                    if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                        handler.postDelayed(this, UserSession.autoRefreshMode);
                    }
                } else {
                    // While blocked it retries at a hundredth of the interval, for example every
                    // 50 ms for a 5000 ms setting, so polling resumes soon after the gate opens.
                    if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                        handler.postDelayed(this, UserSession.autoRefreshMode / 100);
                    }
                }
            }
        }
    };

    /**
     * Maps a percent change to one of eleven colour resources in one-percent bands and applies the
     * given alpha. For example 2.5 gives indiced3, exactly 4.0 gives indiced2, exactly 0 gives
     * indiced6, -0.5 and exactly -1.0 give indiced7, and -2.5 gives indiced9.
     */
    private int colorForChange(float chg, int alpha) {
        try {
            if (getContext() != null) {
                if (chg > 4.0F) {
                    return ColorUtils.setAlphaComponent(
                            ContextCompat.getColor(getContext(), R.color.indiced1), alpha);
                } else if (chg > 3.0F) {
                    return ColorUtils.setAlphaComponent(
                            ContextCompat.getColor(getContext(), R.color.indiced2), alpha);
                } else if (chg > 2.0F) {
                    return ColorUtils.setAlphaComponent(
                            ContextCompat.getColor(getContext(), R.color.indiced3), alpha);
                } else if (chg > 1.0F) {
                    return ColorUtils.setAlphaComponent(
                            ContextCompat.getColor(getContext(), R.color.indiced4), alpha);
                } else if (chg > 0.0F) {
                    return ColorUtils.setAlphaComponent(
                            ContextCompat.getColor(getContext(), R.color.indiced5), alpha);
                } else if (chg == 0.0F) {
                    return ColorUtils.setAlphaComponent(
                            ContextCompat.getColor(getContext(), R.color.indiced6), alpha);
                } else if (chg < -4.0F) {
                    return ColorUtils.setAlphaComponent(
                            ContextCompat.getColor(getContext(), R.color.indiced11), alpha);
                } else if (chg < -3.0F) {
                    return ColorUtils.setAlphaComponent(
                            ContextCompat.getColor(getContext(), R.color.indiced10), alpha);
                } else if (chg < -2.0F) {
                    return ColorUtils.setAlphaComponent(
                            ContextCompat.getColor(getContext(), R.color.indiced9), alpha);
                } else if (chg < -1.0F) {
                    return ColorUtils.setAlphaComponent(
                            ContextCompat.getColor(getContext(), R.color.indiced8), alpha);
                } else {
                    return ColorUtils.setAlphaComponent(
                            ContextCompat.getColor(getContext(), R.color.indiced7), alpha);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // Grey is returned when there is no context or a colour lookup throws.
        return Color.parseColor("#5d5d5d");
    }

    /**
     * Binds displayedItems into list rows, reading the quote text that onFeedLoaded stores in the
     * item fields.
     */
    private class ListAdapter2 extends RecyclerView.Adapter<ListAdapter2.ListViewHolder> {

        private class ListViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView, groupView, ltpView, changeView, percView;
            public RelativeLayout rowLayout;

            public ListViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.txtIndicesName);
                groupView = itemView.findViewById(R.id.tvGroupName);
                ltpView = itemView.findViewById(R.id.txtLTPValue);
                changeView = itemView.findViewById(R.id.txtChangeValue);
                percView = itemView.findViewById(R.id.txtPercChange);
                rowLayout = itemView.findViewById(R.id.mainLayout);
            }
        }

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.indian_indices_row, null, false);
            return new ListViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(ListViewHolder holder, int position) {
            // After a feed update, companyName carries the formatted last price, sectorName the
            // formatted change and isin the formatted change percent; before the first update they
            // hold whatever the repository put there.
            final ScripHolding item = displayedItems.get(position);
            holder.nameView.setText(item.scrip.getSymbol());
            holder.groupView.setText(item.category);
            holder.ltpView.setText(item.companyName);
            holder.changeView.setText(item.sectorName);

            String pct = "(" + item.isin + ")";
            holder.percView.setText(pct);

            // setChangeColor is given netChange and percentChange, which onFeedLoaded fills from
            // the previous close and last price, and the colour it returns is applied to the
            // change and percent texts.
            int color = ViewUtils2.setChangeColor(getActivity(),
                    holder.ltpView, item.netChange, item.percentChange);
            holder.changeView.setTextColor(color);
            holder.percView.setTextColor(color);

            holder.rowLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    openDetail(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            // An empty list and a null list both give zero rows.
            return (displayedItems == null || displayedItems.size() == 0)
                    ? 0 : displayedItems.size();
        }
    }

    /**
     * Binds filteredItems into grid cells, using the colour chosen in onFeedLoaded as each cell's
     * background.
     */
    private class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {

        private class GridViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView, ltpView, changeView, changePercView;
            public RelativeLayout rowLayout;

            public GridViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.txtIndicesName);
                ltpView = itemView.findViewById(R.id.txtLtp);
                changeView = itemView.findViewById(R.id.txtChange);
                changePercView = itemView.findViewById(R.id.txtChangePer);
                rowLayout = itemView.findViewById(R.id.mainLayout);
            }
        }

        @Override
        public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.indian_indices_grid_row, null, false);
            return new GridViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(GridViewHolder holder, int position) {
            final ScripHolding item = filteredItems.get(position);
            holder.nameView.setText(item.scrip.getSymbol());
            holder.ltpView.setText(item.companyName);
            holder.changeView.setText(item.sectorName);

            String pct = "(" + item.isin + ")";
            holder.changePercView.setText(pct);

            // textColor is only set when the feed gives a parseable percent, so a cell whose value
            // is "N/A" keeps whatever colour it held before.
            holder.rowLayout.setBackgroundColor(item.textColor);
            holder.rowLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    openDetail(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return (filteredItems == null || filteredItems.size() == 0)
                    ? 0 : filteredItems.size();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while the fragment is not in the foreground; onResume restarts it.
        cancelRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleRefresh();
    }

    @Override
    public void onDestroyView() {
        // Besides stopping polling, this closes the progress dialog of a change sort that is still
        // pending.
        super.onDestroyView();
        cancelRefresh();
        if (sortTask != null) {
            sortTask.dismissProgressDialog();
        }
    }

    /**
     * Removes pending polls and clears the static finished flag, so no poll from any instance
     * starts a fetch until something sets it true again.
     */
    public void cancelRefresh() {
        if (refreshTask != null && handler != null) {
            handler.removeCallbacks(refreshTask);
        }
        FeedFetchTask.finished = false;
    }

    /**
     * Restarts polling at once: it removes pending polls, forces finished to true even if an
     * earlier fetch is still running, and runs the task on the calling thread, which fetches
     * immediately if the other conditions allow.
     */
    public void scheduleRefresh() {
        try {
            cancelRefresh();
            FeedFetchTask.finished = true;
            if (refreshTask != null) {
                refreshTask.run();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater,
                             android.view.ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_indices_list_fragment,
                container, false);

        // The fragment must be created with arguments; the "Exchange" string is mapped to an
        // Exchanges value that picks the repository data and the tab used for polling.
        String exchangeCode = this.getArguments().getString("Exchange", "");
        exchange = Exchanges.fromShortString(exchangeCode);

        allItems = ScripRepository.getInstance().getIndianIndices2(getActivity(), exchange);

        // Both working lists start with every repository item in repository order.
        filteredItems = new ArrayList<ScripHolding>(0);
        displayedItems = new ArrayList<ScripHolding>(0);

        if (allItems != null && allItems.size() > 0) {
            for (ScripHolding item : allItems) {
                displayedItems.add(item);
                filteredItems.add(item);
            }
        }

        // The handler is created on the thread running onCreateView, so refreshTask later runs on
        // that thread.
        handler = new Handler();
        // The activity's current mode decides which recycler gets its layout manager and adapter
        // here.
        viewMode = ((IndianIndicesActivity) getActivity()).viewMode;

        setupViews(rootView);
        updateSortIcons();

        return rootView;
    }

    private void setupViews(View rootView) {
        listViewLayout = rootView.findViewById(R.id.llListView);
        gridViewLayout = rootView.findViewById(R.id.llGridView);

        listRefreshLayout = rootView.findViewById(R.id.pull_to_refresh_layout_listView);
        // A pull in list mode reloads the items and reapplies the last sort in its current
        // direction, or rebuilds the visible codes when no sort is set. finished is kept false
        // during the reload so a poll does not fetch at the same time.
        listRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FeedFetchTask.finished = false;
                loadIndices();
                keepSortOrder = true;
                if (sortMode != -1) {
                    // On this branch the spinner is not stopped here; stopRefreshing runs later in
                    // onFeedLoaded or onSortError.
                    applySort(sortMode);
                } else {
                    notifyAdapters();
                    refreshVisibleItems(visibleCount);
                    stopRefreshing();
                }
                FeedFetchTask.finished = true;
            }
        });

        gridRefreshLayout = rootView.findViewById(R.id.pull_to_refresh_layout_gridView);
        // A pull in grid mode reloads the items without reapplying a sort and rebuilds the codes
        // for every filtered item.
        gridRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FeedFetchTask.finished = false;
                loadIndices();
                notifyAdapters();
                buildAllCodes();
                stopRefreshing();
                FeedFetchTask.finished = true;
            }
        });

        listRecycler = (RecyclerView) rootView.findViewById(R.id.rvListView);
        gridRecycler = (RecyclerView) rootView.findViewById(R.id.rvGridView);

        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        listLayoutManager = new LinearLayoutManager(getActivity());

        // Only the recycler for the current mode gets a layout manager here; the other one gets it
        // in notifyAdapters when its adapter is first created.
        if (viewMode == ViewType.GRIDVIEW) {
            gridRecycler.setLayoutManager(gridLayoutManager);
        } else {
            listRecycler.setLayoutManager(listLayoutManager);
        }

        gridRecycler.setItemAnimator(new DefaultItemAnimator());
        gridRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The scrolling flag keeps the poll from fetching while the grid moves, and
                // reaching idle restarts polling at once.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolling = false;
                    scheduleRefresh();
                } else {
                    scrolling = true;
                }
            }
        });

        listRecycler.setItemAnimator(new DefaultItemAnimator());
        listRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolling = false;
                    scheduleRefresh();
                } else {
                    scrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // List mode polls only the rows on screen: the first visible position and child
                // count become the window whose codes are requested, and polling restarts with the
                // new URL.
                if (viewMode == ViewType.LISTVIEW) {
                    visibleStart = listLayoutManager.findFirstVisibleItemPosition();
                    visibleCount = listLayoutManager.getChildCount();
                    refreshVisibleItems(visibleCount);
                    scheduleRefresh();
                }
            }
        });

        if (viewMode == ViewType.GRIDVIEW) {
            gridAdapter = new GridAdapter();
            gridRecycler.setAdapter(gridAdapter);
            listViewLayout.setVisibility(android.view.View.GONE);
            gridViewLayout.setVisibility(android.view.View.VISIBLE);
            ((IndianIndicesActivity) getActivity())
                    .changeViewButton.setBackgroundResource(2131231528);
            // Grid mode requests quotes for every filtered item.
            buildAllCodes();
        } else {
            listAdapter = new ListAdapter2();
            listRecycler.setAdapter(listAdapter);
            listViewLayout.setVisibility(android.view.View.VISIBLE);
            gridViewLayout.setVisibility(android.view.View.GONE);
            ((IndianIndicesActivity) getActivity())
                    .changeViewButton.setBackgroundResource(2131231146);
            // visibleCount is still -1 here, so no codes are built and list-mode polling waits
            // until a scroll or setViewMode sets a window.
            refreshVisibleItems(visibleCount);
        }

        indicesNameLayout = rootView.findViewById(R.id.txtIndicesName);
        changeLayout = rootView.findViewById(R.id.txtChange);

        indicesNameIcon = rootView.findViewById(R.id.imgIndicesName);
        changeIcon = rootView.findViewById(R.id.imgChange);

        indicesNameLayout.setOnClickListener(this);
        changeLayout.setOnClickListener(this);
    }

    /**
     * Resets both header icons to the unsorted icon; the sort methods then set the icon of the
     * active column.
     */
    private void updateSortIcons() {
        if (getContext() == null)
            return;
        Drawable noSort = ResourcesCompat.getDrawable(
                getResources(), AppConfig.getInstance().getSortIcon((byte) 0), null);
        indicesNameIcon.setImageDrawable(noSort);
        changeIcon.setImageDrawable(noSort);
    }

    /**
     * Sorts the same way as a header tap, without telling the listener or logging analytics.
     * Nothing happens while loading, on an empty list or for a type other than 0 or 1.
     */
    public void applySort(int sortType) {
        if (loading)
            return;
        if (displayedItems == null || displayedItems.size() <= 0)
            return;

        if (sortType == 0) {
            loading = true;
            sortMode = 0;
            updateSortIcons();
            sortByName(indicesNameIcon);
        } else if (sortType == 1) {
            loading = true;
            sortMode = 1;
            updateSortIcons();
            requestSorting();
        }
    }

    private void openDetail(ScripHolding item) {
        // Brings MainActivity forward, marks a detail view as pending, then sends event code 5
        // with a ticket holding the tapped scrip to the static OrderTicket callback if one is
        // registered.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getActivity().startActivity(intent);
        AppConfig.getInstance().openDetailPending = true;
        MyApplication.getInstance().lastCheckedValue =
                DetailQuoteFragment.class.getSimpleName();
        OrderTicket ticket = new OrderTicket();
        ticket.scrip = item.scrip;
        OrderListener callback = OrderTicket.callback;
        if (callback != null) {
            callback.onOrderEvent((short) 5, ticket);
        }
    }

    @Override
    public void onClick(android.view.View v) {
        // Header taps are ignored while a sort or update is running or when there are no rows.
        if (loading)
            return;
        if (displayedItems == null || displayedItems.size() <= 0)
            return;

        switch (v.getId()) {
            case R.id.txtIndicesName:
                loading = true;
                sortMode = 0;
                updateSortIcons();
                sortByName(indicesNameIcon);
                if (sortListener != null) {
                    sortListener.onSortModeChanged(sortMode);
                }
                trackSortClick("Indices Name");
                break;
            case R.id.txtChange:
                loading = true;
                sortMode = 1;
                updateSortIcons();
                requestSorting();
                if (sortListener != null) {
                    sortListener.onSortModeChanged(sortMode);
                }
                trackSortClick("Current Chng%");
                break;
        }
    }

    /**
     * Logs a header tap with the name of the group selected for this exchange; an exception, such
     * as an index outside arrNames, is caught and logged.
     */
    private void trackSortClick(String sortLabel) {
        try {
            int selectedIdx;
            String exchName;
            if (exchange == Exchanges.BC) {
                selectedIdx = ((IndianIndicesActivity) getActivity()).selBseIndex;
                exchName = "BSE";
            } else {
                selectedIdx = ((IndianIndicesActivity) getActivity()).selNseIndex;
                exchName = "NSE";
            }
            String indexTitle = ((IndianIndicesActivity) getActivity())
                    .arrNames.get(selectedIdx);
            InhouseAnalytics.getInstance().trackIfEnabled(
                    getActivity(),
                    AnalyticsEvents.getInstance().getIndianIndicesData(
                            indexTitle, exchName, "List View", sortLabel));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Sorts displayedItems by symbol, so only the list order changes. Unless keepSortOrder is set,
     * the direction flips first: starting from the default 1, a first tap sets 0 for A to Z and a
     * second sets 1 for Z to A. With keepSortOrder set, the icon just shows the current direction
     * and the flag is cleared afterwards.
     */
    private void sortByName(ImageView icon) {
        try {
            Drawable ascIcon = ResourcesCompat.getDrawable(getResources(),
                    AppConfig.getInstance().getSortIcon((byte) 1), null);
            Drawable descIcon = ResourcesCompat.getDrawable(getResources(),
                    AppConfig.getInstance().getSortIcon((byte) 2), null);
            if (displayedItems != null && displayedItems.size() > 0) {
                if (keepSortOrder) {
                    if (sortOrder == 1) {
                        icon.setImageDrawable(descIcon);
                    } else {
                        icon.setImageDrawable(ascIcon);
                    }
                } else {
                    if (sortOrder == 1) {
                        sortOrder = 0;
                        icon.setImageDrawable(ascIcon);
                    } else {
                        sortOrder = 1;
                        icon.setImageDrawable(descIcon);
                    }
                }
                // The comparator reads the sortOrder field, so it must be set before the sort
                // runs.
                Collections.sort(displayedItems, new Comparator<ScripHolding>() {
                    @Override
                    public int compare(ScripHolding p1, ScripHolding p2) {
                        if (sortOrder == 0) {
                            return p1.scrip.getSymbol().compareTo(p2.scrip.getSymbol());
                        } else {
                            return p2.scrip.getSymbol().compareTo(p1.scrip.getSymbol());
                        }
                    }
                });
                // Rebuilding the codes also clears loading through buildRequestUrl, which ends the
                // sort gate set by the caller.
                refreshVisibleItems(visibleCount);
                notifyAdapters();
                keepSortOrder = false;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Asks the server to order the rows by change. The direction flips the same way as in
     * sortByName, and any earlier sort task's dialog is closed before a new task is made.
     */
    private void requestSorting() {
        try {
            if (getActivity() == null)
                return;
            if (sortTask != null) {
                sortTask.dismissProgressDialog();
            }

            Drawable ascIcon = ResourcesCompat.getDrawable(getResources(),
                    AppConfig.getInstance().getSortIcon((byte) 1), null);
            Drawable descIcon = ResourcesCompat.getDrawable(getResources(),
                    AppConfig.getInstance().getSortIcon((byte) 2), null);

            if (keepSortOrder) {
                if (sortOrder == 1) {
                    changeIcon.setImageDrawable(descIcon);
                } else {
                    changeIcon.setImageDrawable(ascIcon);
                }
            } else {
                if (sortOrder == 1) {
                    sortOrder = 0;
                    changeIcon.setImageDrawable(ascIcon);
                } else {
                    sortOrder = 1;
                    changeIcon.setImageDrawable(descIcon);
                }
            }

            sortTask = new OrderSortTask(getActivity(), (byte) sortOrder);
            sortTask.showProgressDialog();
            byte[] rawBody = null;

            // Each row is sent as one integer made from the digits of its exchange value followed
            // by its token; for example a value 1 and token 26000 give "126000", which is parsed
            // to 126000 and encoded.
            for (int i = 0; i < displayedItems.size(); i++) {
                rawBody = ArrayUtils.addAll(rawBody,
                        ByteConverter.encodeInt(
                                Integer.parseInt("" + displayedItems.get(i).scrip.getExchange().getValue()
                                        + displayedItems.get(i).scrip.getToken())));
            }

            // The row count is placed before the per-row values, so the body reads as a count
            // followed by one value for each row.
            byte[] header = ByteConverter.encodeShort((short) displayedItems.size());
            rawBody = ArrayUtils.addAll(header, rawBody);

            String sortBits = FeedBit.getBitValue(FeedBit.SORTING_MARKETWATCH);
            // The bit string is turned into a number and sent with its length, along with 255 and
            // the row count.
            long bitVal = ByteConverter.parseBinary(sortBits);

            sortTask.buildRequest(bitVal, sortBits.length(), (short) 255,
                    (short) displayedItems.size(), rawBody);
            sortTask.startSort("https://mobile.example/mobapi/service/feed/getSorting");
            sortTask.setListener(IndicesListFragment.this);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Rebuilds both working lists from allItems, keeping items whose category matches the group
     * ignoring case, or every item for "All Indian Indices". The codes follow the current mode,
     * the view jumps to the top, and either the last sort is reapplied in its current direction or
     * polling restarts.
     */
    public void filterByGroup(String groupName) {
        if (allItems == null || allItems.size() <= 0)
            return;

        displayedItems.clear();
        filteredItems.clear();

        for (ScripHolding item : allItems) {
            if (item.category.equalsIgnoreCase(groupName)
                    || groupName.equalsIgnoreCase("All Indian Indices")) {
                displayedItems.add(item);
                filteredItems.add(item);
            }
        }

        if (viewMode == ViewType.GRIDVIEW) {
            buildAllCodes();
            AppConfig.getInstance().setLayoutPref(getActivity(), true);
        } else {
            refreshVisibleItems(visibleCount);
        }

        scrollToTop = true;
        notifyAdapters();

        if (sortMode != -1) {
            keepSortOrder = true;
            applySort(sortMode);
        } else {
            // scheduleRefresh sets finished to true itself, so the flag ends true either way.
            FeedFetchTask.finished = false;
            scheduleRefresh();
            FeedFetchTask.finished = true;
        }
    }

    public void setSortListener(IndicesSortListener listener) {
        sortListener = listener;
    }

    /**
     * Switches the shown layout. List mode resets the window to the first ten rows so codes can be
     * built before any scroll, and polling restarts at once with the new codes.
     */
    public void setViewMode(ViewType mode) {
        try {
            viewMode = mode;
            scrollToTop = true;

            if (mode == ViewType.GRIDVIEW) {
                listViewLayout.setVisibility(android.view.View.GONE);
                gridViewLayout.setVisibility(android.view.View.VISIBLE);
                buildAllCodes();
                AppConfig.getInstance().setLayoutPref(getActivity(), true);
            } else {
                listViewLayout.setVisibility(android.view.View.VISIBLE);
                gridViewLayout.setVisibility(android.view.View.GONE);
                computeVisibleRange();
                refreshVisibleItems(visibleCount);
            }
            scheduleRefresh();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Joins the exchange value and token of every filtered item with commas; for example tokens
     * 26000 and 26009 with value 1 give "126000,126009". With no items codes stays empty and the
     * URL is not rebuilt, so the poll does not fetch.
     */
    private void buildAllCodes() {
        codes = "";
        if (filteredItems != null && filteredItems.size() > 0) {
            StringBuilder codeBuilder = new StringBuilder();
            for (int i = 0; i < filteredItems.size(); i++) {
                if (i > 0)
                    codeBuilder.append(",");
                codeBuilder.append(filteredItems.get(i).scrip.getExchange().getValue());
                codeBuilder.append("");
                codeBuilder.append(filteredItems.get(i).scrip.getToken());
            }
            codes = codeBuilder.toString();
            buildRequestUrl();
        }
    }

    /**
     * Sets the list window to the first ten rows, or to all rows when there are fewer; for example
     * seven rows give a count of seven.
     */
    private void computeVisibleRange() {
        if (displayedItems != null) {
            visibleStart = 0;
            if (displayedItems.size() > 10) {
                visibleCount = 10;
            } else {
                visibleCount = displayedItems.size();
            }
        }
    }

    /**
     * Builds codes for the window starting at visibleStart. When the window is larger than the
     * list, every row from position 0 is used instead. codes is cleared first, so an empty list or
     * a count of -1 leaves it empty and the poll does not fetch.
     */
    private void refreshVisibleItems(int visibleRows) {
        codes = "";
        try {
            if (displayedItems == null || displayedItems.size() <= 0)
                return;

            int itemCount = visibleRows;
            int startPos = visibleStart;

            if (visibleRows > displayedItems.size()) {
                itemCount = displayedItems.size();
                startPos = 0;
            }

            StringBuilder codeBuilder = new StringBuilder();
            for (int i = 0; i < itemCount; i++) {
                if (i > 0)
                    codeBuilder.append(",");
                int idx = startPos + i;
                // The index check stops a window that runs past the end of the list from reading
                // beyond the last row.
                if (idx < displayedItems.size()) {
                    codeBuilder.append(displayedItems.get(idx).scrip.getExchange().getValue());
                    codeBuilder.append("");
                    codeBuilder.append(displayedItems.get(idx).scrip.getToken());
                }
            }
            codes = codeBuilder.toString();
            buildRequestUrl();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * The URL is the live feed base followed by the bit value, the bit length and the codes.
     * Clearing loading here is what ends a name sort or filter and lets polling fetch again.
     */
    private void buildRequestUrl() {
        String sortBits = FeedBit.getBitValue(FeedBit.INDIAN_INDICES_BITS);
        long bitVal = ByteConverter.parseBinary(sortBits);
        int bitLen = sortBits.length();
        requestUrl = ServiceUrls.getLiveFeedUrl() + bitVal + "/" + bitLen + "/" + codes;
        LogHelper.logError("url ", requestUrl + " ex- " + exchange);
        loading = false;
    }

    /**
     * Reloads the repository items into new lists and reapplies the group selected in the activity
     * for this exchange; -1 means no group, so every item is kept. The adapters read the fields
     * when binding, so they show the new lists after the next notify.
     */
    private void loadIndices() {
        try {
            allItems = ScripRepository.getInstance().getIndianIndices2(getActivity(), exchange);
            filteredItems = new ArrayList<ScripHolding>(0);
            displayedItems = new ArrayList<ScripHolding>(0);

            int selectedIdx;
            if (exchange == Exchanges.BC) {
                selectedIdx = ((IndianIndicesActivity) getActivity()).selBseIndex;
            } else {
                selectedIdx = ((IndianIndicesActivity) getActivity()).selNseIndex;
            }

            if (selectedIdx == -1) {
                for (ScripHolding item : allItems) {
                    displayedItems.add(item);
                    filteredItems.add(item);
                }
            } else {
                String targetName = ((IndianIndicesActivity) getActivity()).arrNames.get(selectedIdx);
                for (ScripHolding item : allItems) {
                    if (item.category.equalsIgnoreCase(targetName)
                            || targetName.equalsIgnoreCase("All Indian Indices")) {
                        displayedItems.add(item);
                        filteredItems.add(item);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Runs only while the fragment is attached. The URL is built here from the current codes
     * rather than taken from requestUrl, and no request is made when there are no rows; without a
     * network an alert is shown and the spinners stop.
     */
    private void fetchIndices() {
        try {
            if (!isAdded())
                return;

            if (NetworkUtils.isNetworkConnected(getActivity())) {
                String sortBits = FeedBit.getBitValue(FeedBit.INDIAN_INDICES_BITS);
                long bitVal = ByteReader.parseBinary(sortBits);
                int bitLen = sortBits.length();
                String url = ServiceUrls.getLiveFeedUrl()
                        + bitVal + "/" + bitLen + "/";

                if (displayedItems.size() > 0) {
                    url += codes;
                    FeedFetchTask task = new FeedFetchTask(getActivity());
                    task.setListener(IndicesListFragment.this);
                    task.fetch(url);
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
     * Refreshes the adapter of the current mode and applies a pending jump to the top. When that
     * adapter was never created, it is created with its layout manager instead, and a pending jump
     * is left for the next call.
     */
    private void notifyAdapters() {
        if (viewMode == ViewType.GRIDVIEW) {
            if (gridAdapter != null) {
                gridAdapter.notifyDataSetChanged();
                if (scrollToTop) {
                    gridRecycler.scrollToPosition(0);
                    scrollToTop = false;
                }
            } else {
                gridAdapter = new GridAdapter();
                gridRecycler.setLayoutManager(gridLayoutManager);
                gridRecycler.setAdapter(gridAdapter);
            }
        } else {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
                if (scrollToTop) {
                    listRecycler.scrollToPosition(0);
                    scrollToTop = false;
                }
            } else {
                listAdapter = new ListAdapter2();
                listRecycler.setLayoutManager(listLayoutManager);
                listRecycler.setAdapter(listAdapter);
            }
        }
    }

    @Override
    public void onFeedLoaded(List<FeedOrder> updates) {
        stopRefreshing();
        loading = true;

        if (viewMode == ViewType.GRIDVIEW) {
            // Grid colours use alpha 175 for theme 1 and 225 otherwise.
            int colorAlpha = (ThemeManager.currentTheme == 1) ? 175 : 225;
            for (int i = 0; i < updates.size(); i++) {
                for (int j = 0; j < filteredItems.size(); j++) {
                    if (!String.valueOf(updates.get(i).getScripToken()).equals(filteredItems.get(j).scrip.getToken()))
                        continue;
                    filteredItems.get(j).netChange = updates.get(i).getPreviousClose();
                    filteredItems.get(j).percentChange = updates.get(i).getLastPrice();
                    filteredItems.get(j).companyName = updates.get(i).formatLastPrice();
                    filteredItems.get(j).sectorName = updates.get(i).formatChange();
                    String pctVal = updates.get(i).formatChangePercent();
                    filteredItems.get(j).isin = pctVal;
                    if (!pctVal.equalsIgnoreCase("N/A")) {
                        // The text before '%' is parsed, so "2.35%" gives 2.35, which becomes the
                        // sort weight and picks the indiced3 colour.
                        float pctFloat = Float.parseFloat(pctVal.split("%")[0]);
                        filteredItems.get(j).weight = pctFloat;
                        filteredItems.get(j).textColor = colorForChange(pctFloat, colorAlpha);
                    }
                    break;
                }
            }

            // Orders the grid by weight from highest to lowest, so 2.35 comes before -0.5; items
            // that never got a weight keep whatever value they held.
            Collections.sort(filteredItems, new Comparator<ScripHolding>() {
                @Override
                public int compare(ScripHolding p1, ScripHolding p2) {
                    return Float.valueOf(p2.weight).compareTo(p1.weight);
                }
            });

            AppConfig.getInstance().save();
        } else {
            // List mode updates the quote text in place and leaves the row order as the user
            // sorted it.
            for (int i = 0; i < updates.size(); i++) {
                for (int k = 0; k < displayedItems.size(); k++) {
                    if (!String.valueOf(updates.get(i).getScripToken()).equals(displayedItems.get(k).scrip.getToken()))
                        continue;
                    displayedItems.get(k).netChange = updates.get(i).getPreviousClose();
                    displayedItems.get(k).percentChange = updates.get(i).getLastPrice();
                    displayedItems.get(k).companyName = updates.get(i).formatLastPrice();
                    displayedItems.get(k).sectorName = updates.get(i).formatChange();
                    displayedItems.get(k).isin = updates.get(i).formatChangePercent();
                    break;
                }
            }
        }

        loading = false;
        notifyAdapters();
    }

    @Override
    public void onSortResult(ArrayList<ExchangeVersion> results, byte sortDir) {
        if (!isAdded())
            return;
        // A result that is empty or whose size differs from the list is ignored, since it can't be
        // mapped one-to-one onto the current rows.
        if (results == null || results.size() <= 0 || results.size() != displayedItems.size()) {
            loading = false;
            return;
        }

        // The old rows are copied first because displayedItems is cleared before it is refilled
        // from them.
        ArrayList<ScripHolding> cached = new ArrayList<ScripHolding>();
        for (ScripHolding item : displayedItems) {
            cached.add(item);
        }

        ((IndianIndicesActivity) getActivity())
                .sortButton.setBackgroundResource(2131231932);

        displayedItems.clear();
        int total = results.size();
        for (int i = 0; i < total; i++) {
            for (int j = 0; j < total; j++) {
                if (String.valueOf(results.get(i).getVersion()).equals(cached.get(j).scrip.getToken())) {
                    displayedItems.add(cached.get(j));
                    break;
                }
            }
        }

        // After reordering, the codes for the window are rebuilt, the sort flags cleared and
        // polling restarted at once.
        notifyAdapters();
        refreshVisibleItems(visibleCount);
        loading = false;
        keepSortOrder = false;
        scheduleRefresh();
    }

    @Override
    public void onFeedFailed() {

    }

    @Override
    public void onSortError(String errorType) {
        loading = false;
        stopRefreshing();
        if ((IndianIndicesActivity) getActivity() != null) {
            ((IndianIndicesActivity) getActivity())
                    .sortButton.setBackgroundResource(2131231931);
        }
        if (getActivity() != null && isAdded()) {
            if (errorType.equals("session_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (errorType.equals("aes_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            }
        }
    }

    /**
     * Each layout is null-checked because a fetch or sort can finish before setupViews has found
     * them.
     */
    private void stopRefreshing() {
        try {
            if (listRefreshLayout != null && listRefreshLayout.isRefreshing()) {
                listRefreshLayout.setRefreshing(false);
            }
            if (gridRefreshLayout != null && gridRefreshLayout.isRefreshing()) {
                gridRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
