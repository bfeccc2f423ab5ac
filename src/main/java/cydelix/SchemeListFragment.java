/*
 * Shows scheme search results either as a list, with a fixed name column beside horizontally
 * scrollable detail columns under a matching header row, or as cards, and lets the user sort,
 * filter, configure columns and pick a scheme. updateData is the entry point: it turns
 * SchemeDetailInfo items into SearchResultsModel rows in searchResults, joins their scheme ids
 * into searchKeys and starts SchemeSearchTask, whose onSuccess replaces the rows with filtered
 * feed results. Headers come from SharedPrefs or HeaderProvider through loadHeaders and
 * addHeaders. Sorting goes through handleSort and refreshAdapters, which save and reapply
 * sortHeaderId and sortOrder. Most preference keys differ depending on whether the host is
 * CydeLixActivity.
 */
package cydelix;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.SyncHorizontalScrollView;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;
import com.zenmera.instamflibrary.CardSettingHelper.CardSettingsActivity;
import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderActivity;
import com.zenmera.instamflibrary.MfScripSearch.Controller.CydeLixActivity;
import com.zenmera.instamflibrary.MfScripSearch.Model.SearchResultsModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.torraro.SwitchInFragment;
import app.master.SchemeMasterManager;
import app.util.ThemeManager;
import app.util.ViewUtils2;
import app.dialogs.DialogBoxes;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.codec.AppConfig;
import app.util.ErrorCode;
import com.zenmera.androidsharemobile.R;
import app.sort2.ListSorter;
import app.dialogs.LineDividerDecoration;
import appguide.AppGuideManager;
import app.tableheader.HeaderProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives SchemeSearchTask results, pull-to-refresh events from both refresh layouts and scroll
 * events from the two synced horizontal scroll views; the three adapters also receive this
 * fragment through setClickListener.
 */
public class SchemeListFragment extends Fragment implements SchemeSearchTask.SchemeSearchListener, SwipeRefreshLayout.OnRefreshListener, SyncHorizontalScrollView.OnHorizontalScrollListener {

    /**
     * When true, onSuccess keeps only rows whose category char is 'y' or 'Y'; set by updateData.
     */
    private boolean filterActiveOnly;
    /**
     * Comma-joined scheme ids of the current results, e.g. "11,12"; a null or empty value stops
     * both fetchFeed and onRefresh from starting a search.
     */
    private String searchKeys;
    /**
     * Column headers for the list view; after handleSort the sorted column's order is 0 or 1 and
     * every other column's order is 2. Rebuilt by loadHeaders and replaced by the settings screen
     * result.
     */
    public ArrayList<HeaderModel> headerList;
    private TextView schemeNameView;
    private CustomSwipeRefresh pullToRefreshLayout;
    private CustomSwipeRefresh pullToRefreshCardLayout;
    private SyncHorizontalScrollView headerScrollView, dataScrollView;
    public FloatingActionMenu fabMenu;
    private RelativeLayout headerSchemeLayout;
    private RecyclerView scriptNameRecycler, scriptDetailRecycler;
    private SchemeNameAdapter scriptNameAdapter;
    private SchemeResultAdapter detailAdapter;
    private LinearLayout listViewLayout, headerListLayout;
    private RelativeLayout cardViewLayout;
    private RelativeLayout mainLayout;
    private TextView noRecordText;
    private SchemeCardAdapter cardAdapter;
    /**
     * Set by the adapter count listeners when an adapter reports zero rows; while true,
     * updateEmptyState leaves the layout visibility alone.
     */
    private boolean emptyStateShown;
    private RecyclerView cardRecycler;
    /**
     * True while the second search-results guide is shown; the card layout manager reads it to
     * block vertical scrolling.
     */
    private boolean guideShowing;
    /**
     * Detail layout for rows and cards, loaded from SharedPrefs in onCreateView and changed by the
     * settings screen; DEFAULT_VIEW selects the rating headers in loadHeaders.
     */
    public ViewType detailViewType;
    /**
     * LISTVIEW or CARDVIEW; null until setupFabMenu loads it from SharedPrefs or setViewType or
     * updateData sets it.
     */
    private ViewType listCardViewType;

    /**
     * 1 after the name column was last dragged, 2 after the detail column, -1 before any drag.
     */
    private int activeScrollTarget = -1;
    public ArrayList<SearchResultsModel> searchResults = new ArrayList<>();
    /**
     * Comma-separated rating codes passed to updateData; empty means onSuccess applies no rating
     * filter.
     */
    private String searchFilterText = "";
    /**
     * Order the next header click sorts by: handleSort sets it to 0 after sorting with order 1 and
     * to 1 otherwise, so repeated clicks on a column alternate.
     */
    private int sortDirection = 0;
    /**
     * Sort order of the sorted column; 2 means unsorted.
     */
    public int sortOrder = 2;
    /**
     * Id of the sorted header column; 0 until a sort is applied.
     */
    public int sortHeaderId = 0;

    /**
     * Shared by all three recyclers: it hides the menu button during any scroll and, in list view,
     * mirrors vertical scrolling between the name and detail columns.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Records which list column the user started dragging; drags on the card recycler
            // leave it unchanged.
            if (scriptNameRecycler == recyclerView && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                activeScrollTarget = 1;
            } else if (scriptDetailRecycler == recyclerView && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                activeScrollTarget = 2;
            }
            // The menu returns only once scrolling has fully stopped, so after a fling settles as
            // well as after a drag.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                fabMenu.showMenuButton(true);
            } else {
                fabMenu.hideMenuButton(true);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // keep the name column and the detail columns scrolled together
            if (listCardViewType == ViewType.LISTVIEW) {
                // An event from the detail or card recycler scrolls the name column, and one from
                // the name column scrolls the detail column.
                if (scriptNameRecycler != recyclerView) {
                    scrollRecyclerBy(scriptNameRecycler, dx, dy);
                } else {
                    scrollRecyclerBy(scriptDetailRecycler, dx, dy);
                }
            }
        }
    };

    /**
     * Dismisses the guide and clears guideShowing so the card list can scroll again; the flag
     * stays set only if the dismiss throws.
     */
    private void closeAppGuide() {
        try {
            if (getActivity() != null) {
                AppGuideManager.getInstance().dismissGuide(getActivity());
            }
            guideShowing = false;
        } catch (IllegalStateException | NullPointerException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("closeAppGuide", "Error", e, "MFSchemeListFragment");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Binds the views, wires the listeners, then creates the three adapters over searchResults. It
     * runs from onCreateView before detailViewType is read from SharedPrefs, so the adapters
     * receive the loaded view mode later through refreshAdapters.
     */
    private void initViews(View view) {
        noRecordText = view.findViewById(R.id.tv_no_record_found);
        pullToRefreshLayout = view.findViewById(R.id.pull_to_refresh_layout);
        pullToRefreshCardLayout = view.findViewById(R.id.pull_to_refresh_card_layout);
        pullToRefreshLayout.setOnRefreshListener(this);
        pullToRefreshCardLayout.setOnRefreshListener(this);
        mainLayout = view.findViewById(R.id.rl_main);
        // Stays hidden until updateData, updateEmptyState or a count listener shows results or the
        // empty state.
        mainLayout.setVisibility(View.GONE);
        headerSchemeLayout = view.findViewById(R.id.rl_header_scheme);
        headerScrollView = view.findViewById(R.id.hsv_header);
        dataScrollView = view.findViewById(R.id.hsv_data);
        headerScrollView.setOnScrollHorizontalView(this);
        dataScrollView.setOnScrollHorizontalView(this);
        listViewLayout = view.findViewById(R.id.ll_listview);
        schemeNameView = view.findViewById(R.id.tv_scheme_name);
        schemeNameView.setAllCaps(true);
        schemeNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 100 is the header id that addHeaders and handleSort treat as the scheme name
                // column.
                onHeaderClick(100, schemeNameView);
            }
        });
        headerListLayout = view.findViewById(R.id.headerList);
        cardViewLayout = view.findViewById(R.id.rl_cardview);
        cardRecycler = view.findViewById(R.id.rv_cardView);
        cardRecycler.addOnScrollListener(scrollListener);
        fabMenu = view.findViewById(R.id.fab);
        fabMenu.setClosedOnTouchOutside(true);
        // While the menu is open, the host's search frame and filter/sort bar are dimmed to half
        // opacity; closing the menu restores them.
        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (getActivity() instanceof CydeLixActivity) {
                    if (opened) {
                        ((CydeLixActivity) getActivity()).searchFrame.setAlpha(0.5F);
                        ((CydeLixActivity) getActivity()).filterSortLayout.setAlpha(0.5F);
                    } else {
                        ((CydeLixActivity) getActivity()).searchFrame.setAlpha(1.0F);
                        ((CydeLixActivity) getActivity()).filterSortLayout.setAlpha(1.0F);
                    }
                }
            }
        });
        // Needs fabMenu bound above; on its first call it also loads listCardViewType from
        // SharedPrefs.
        setupFabMenu();

        scriptNameRecycler = view.findViewById(R.id.scriptNameRV);
        scriptDetailRecycler = view.findViewById(R.id.scriptDetailRV);
        // One listener instance serves both list columns, and onScrolled tells which one moved by
        // comparing references.
        scriptNameRecycler.addOnScrollListener(scrollListener);
        scriptDetailRecycler.addOnScrollListener(scrollListener);

        scriptNameAdapter = new SchemeNameAdapter(getActivity(), searchResults);
        scriptNameRecycler.setAdapter(scriptNameAdapter);
        scriptNameAdapter.setClickListener(this);
        LinearLayoutManager nameLayoutManager = new LinearLayoutManager(getActivity());
        nameLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        scriptNameRecycler.setLayoutManager(nameLayoutManager);
        scriptNameRecycler.addItemDecoration(new LineDividerDecoration(getActivity()));

        // headerList may still be null here; refreshAdapters later passes the current headers and
        // view mode to this adapter.
        detailAdapter = new SchemeResultAdapter(getActivity(), searchResults, detailViewType, headerList);
        scriptDetailRecycler.setAdapter(detailAdapter);
        detailAdapter.setClickListener(this);
        LinearLayoutManager detailLayoutManager = new LinearLayoutManager(getActivity());
        detailLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        scriptDetailRecycler.setLayoutManager(detailLayoutManager);
        scriptDetailRecycler.addItemDecoration(new LineDividerDecoration(getActivity()));

        cardAdapter = new SchemeCardAdapter(getActivity(), searchResults, detailViewType);
        cardRecycler.setAdapter(cardAdapter);
        cardAdapter.setClickListener(this);
        // the card list must not scroll while the app guide is shown
        LinearLayoutManager cardLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return !guideShowing;
            }
        };
        cardLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cardRecycler.setLayoutManager(cardLayoutManager);

        // Count listeners are attached only outside CydeLixActivity. A zero count shows the
        // no-record text and hides the menu. emptyStateShown then keeps updateEmptyState from
        // overriding that.
        if (!(getActivity() instanceof CydeLixActivity)) {
            scriptNameAdapter.setCountListener(new SchemeNameAdapter.OnCountChangedListener() {
                @Override
                public void onCountChanged(int count) {
                    if (count == 0) {
                        mainLayout.setVisibility(View.VISIBLE);
                        fabMenu.setVisibility(View.GONE);
                        noRecordText.setVisibility(View.VISIBLE);
                        emptyStateShown = true;
                    } else {
                        mainLayout.setVisibility(View.VISIBLE);
                        fabMenu.setVisibility(View.VISIBLE);
                        noRecordText.setVisibility(View.GONE);
                        emptyStateShown = false;
                    }
                }
            });
            detailAdapter.setCountListener(new SchemeResultAdapter.OnCountChangedListener() {
                @Override
                public void onCountChanged(int count) {
                    if (count == 0) {
                        emptyStateShown = true;
                        mainLayout.setVisibility(View.VISIBLE);
                        fabMenu.setVisibility(View.GONE);
                        noRecordText.setVisibility(View.VISIBLE);
                    } else {
                        emptyStateShown = false;
                        mainLayout.setVisibility(View.VISIBLE);
                        fabMenu.setVisibility(View.VISIBLE);
                        noRecordText.setVisibility(View.GONE);
                    }
                }
            });
            cardAdapter.setCountListener(new SchemeCardAdapter.OnCountChangedListener() {
                @Override
                public void onCountChanged(int count) {
                    if (count == 0) {
                        emptyStateShown = true;
                        mainLayout.setVisibility(View.VISIBLE);
                        fabMenu.setVisibility(View.GONE);
                        noRecordText.setVisibility(View.VISIBLE);
                    } else {
                        emptyStateShown = false;
                        mainLayout.setVisibility(View.VISIBLE);
                        fabMenu.setVisibility(View.VISIBLE);
                        noRecordText.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Reapplies the empty state and the current sort, then pushes the data and view settings to
     * the adapters. With no sort chosen (sortHeaderId 0), it picks header 101 in order 1 through
     * handleSort. handleSort calls back here, and because sortHeaderId is no longer 0 that nested
     * call takes the other branch, so the recursion stops after one level.
     */
    private void refreshAdapters() {
        updateEmptyState();
        // Zero or one row needs no sorting, and handleSort would refuse it with a toast.
        if (searchResults.size() > 1) {
            if (sortHeaderId == 0) {
                sortHeaderId = 101;
                sortOrder = 1;
                handleSort(101, 1);
                // After the nested sort, the rows are sorted once more by sortSearchResults with
                // the order just set to 1, and the field takes the returned list.
                searchResults = ListSorter.getInstance().sortSearchResults(searchResults, sortOrder);
            } else {
                // Sorts in place by the saved column and order, e.g. after a new feed result has
                // arrived.
                ListSorter.getInstance().sortSearchResultsByField(searchResults, sortHeaderId, sortOrder);
            }
        }
        if (scriptNameAdapter != null) {
            scriptNameAdapter.notifyDataSetChanged();
        }
        if (detailAdapter != null) {
            detailAdapter.setViewModeAndHeaders(detailViewType, headerList);
        }
        if (cardAdapter != null) {
            cardAdapter.setViewMode(detailViewType);
        }
    }

    /**
     * Anchors the guide on the first card currently laid out, so it does nothing while the card
     * list has no child views. The guide id matches the one updateData checks.
     * positionGuideTooltip runs once the guide view is ready.
     */
    private void openAppGuide() {
        try {
            if (getActivity() != null) {
                if (cardRecycler != null && cardRecycler.getChildCount() > 0) {
                    AppGuideManager.getInstance()
                            .showGuide(getActivity(), "searchResults2", cardRecycler.getChildAt(0),
                                    HighlightShape.ROUNDED_RECTANGLE, true,
                                    false, null, R.layout.appguide_view, new AppGuideManager.ViewReadyCallback() {
                                        @Override
                                        public void onViewReady(View guideView) {
                                            positionGuideTooltip(guideView);
                                        }
                                    });
                }
            }
        } catch (NullPointerException | IllegalStateException | Resources.NotFoundException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("openAppGuide", "Error", e, "MFSchemeListFragment");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Chooses the column headers and ends in addHeaders, which builds the header row and refreshes
     * the adapters. List view uses the saved headers and card view uses built-in ones from
     * HeaderProvider. The sort column is restored from the saved list in both modes.
     */
    private void loadHeaders() {
        ArrayList<HeaderModel> list;
        if (getActivity() instanceof CydeLixActivity) {
            list = SharedPrefs.getInstance(getActivity()).getHeaderList("HEADER_LIST");
            // In CydeLixActivity a saved list of exactly six headers is dropped, so the built-in
            // headers are used instead.
            if (list != null && list.size() == 6) {
                list = null;
            }
        } else {
            list = SharedPrefs.getInstance(getActivity()).getHeaderList("ORDER_SEARCH_HEADER_LIST");
        }
        // restore the column that was sorted last
        if (list != null) {
            for (HeaderModel model : list) {
                int order = model.order;
                // Only 0 and 1 are sort orders, and 2 marks an unsorted column. The first sorted
                // header wins, e.g. orders [2, 1, 0] restore the second header with order 1.
                if (order != 0 && order != 1) {
                    continue;
                }
                sortHeaderId = model.id;
                sortOrder = order;
                break;
            }
        }
        // Card view ignores the saved list and falls through to the built-in headers below.
        if (listCardViewType == ViewType.LISTVIEW) {
            headerList = list;
        } else {
            headerList = null;
        }
        if (headerList == null) {
            if (detailViewType == ViewType.DEFAULT_VIEW) {
                headerList = HeaderProvider.getInstance().buildRatingHeaders();
            } else {
                headerList = HeaderProvider.getInstance().buildFundListHeaders();
            }
        }
        addHeaders(headerList);
    }

    /**
     * Removes the shared listener for the duration of scrollBy. Otherwise onScrolled would fire on
     * the target, scroll the source by the same amount, and the two would keep triggering each
     * other.
     */
    private void scrollRecyclerBy(RecyclerView recyclerView, int dx, int dy) {
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.scrollBy(dx, dy);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Used after a sort or new data so all three lists start at their first row.
     */
    private void scrollToTop() {
        cardRecycler.scrollToPosition(0);
        scriptDetailRecycler.scrollToPosition(0);
        scriptNameRecycler.scrollToPosition(0);
    }

    /**
     * Places the guide tooltip just below the first card: its top margin is the card's window y
     * plus its height, e.g. a card at y 300 px that is 200 px tall puts it at 500 px. Side margins
     * are 20 dp, the arrow is 18 by 12 dp at 30 dp from the left, and the title sits below the
     * arrow in white.
     */
    private void positionGuideTooltip(View guideView) {
        try {
            RelativeLayout tooltipLayout = guideView.findViewById(R.id.rl_tooltip);
            RelativeLayout.LayoutParams tooltipParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int[] location = new int[2];
            cardRecycler.getChildAt(0).getLocationInWindow(location);
            tooltipParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tooltipParams.topMargin = location[1] + cardRecycler.getChildAt(0).getHeight();
            tooltipParams.rightMargin = ViewUtils2.dpToPx(getResources(), 20);
            tooltipParams.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
            tooltipLayout.setLayoutParams(tooltipParams);
            TextView arrowView = guideView.findViewById(R.id.tv_arrowUp);
            RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18),
                    ViewUtils2.dpToPx(getResources(), 12));
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            arrowParams.leftMargin = ViewUtils2.dpToPx(getResources(), 30);
            arrowView.setLayoutParams(arrowParams);
            TextView titleView = guideView.findViewById(R.id.fscv_title);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titleParams.addRule(RelativeLayout.BELOW, arrowView.getId());
            titleView.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
            titleView.setText(getString(R.string.search_results2_msg));
            titleView.setLayoutParams(titleParams);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Rebuilds the single settings menu button, and removeAllMenuButtons keeps repeated calls from
     * setViewType from adding duplicates. listCardViewType is read from SharedPrefs only while
     * null, so a type set by updateData or setViewType is kept.
     */
    private void setupFabMenu() {
        if (this.listCardViewType == null) {
            if (getActivity() instanceof CydeLixActivity) {
                // Each host activity keeps its own saved list/card choice under its own key.
                this.listCardViewType = SharedPrefs.getInstance(getActivity()).getViewTypeWithDefault("LIST_CARD_VIEWTYPE");
            } else {
                this.listCardViewType = SharedPrefs.getInstance(getActivity()).getViewTypeWithDefault("LIST_CARD_VIEWTYPE_ORDER_SEARCH");
            }
        }
        fabMenu.removeAllMenuButtons();
        FloatingActionButton settingsButton = new FloatingActionButton(getActivity());
        settingsButton.setButtonSize(1);
        settingsButton.setAlpha(0.8F);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(false);
                // Sends the current view types, sort column, sort order and headers to
                // CardSettingsActivity; onActivityResult handles request code 1.
                Intent intent = new Intent(getActivity(), CardSettingsActivity.class);
                intent.putExtra("LIST_CARD_VIEW_TYPE", listCardViewType);
                intent.putExtra("DETAIL_DEFAULT_VIEW_TYPE", detailViewType);
                intent.putExtra("HEADER_ID", sortHeaderId);
                intent.putExtra("HEADER_ORDER", sortOrder);
                intent.putParcelableArrayListExtra("HEADER_LIST", headerList);
                startActivityForResult(intent, 1);
            }
        });
        ViewType viewType = this.listCardViewType;
        // The icon and label follow the list or card mode; any other value leaves the button
        // without them.
        if (viewType == ViewType.CARDVIEW) {
            settingsButton.setImageResource(R.drawable.card_settings);
            settingsButton.setLabelText(getString(R.string.cardsettings));
        } else if (viewType == ViewType.LISTVIEW) {
            settingsButton.setImageResource(R.drawable.column_settings);
            settingsButton.setLabelText(getString(R.string.columnsettings));
        }
        fabMenu.addMenuButton(settingsButton);
    }

    /**
     * Shows the list and the menu when there are rows, otherwise the no-record text with the menu
     * hidden; mainLayout becomes visible in both cases.
     */
    private void updateEmptyState() {
        // Skipped while a count listener has flagged zero rows, so that state is not replaced
        // based on the size of searchResults.
        if (!emptyStateShown) {
            if (searchResults != null && searchResults.size() > 0) {
                mainLayout.setVisibility(View.VISIBLE);
                fabMenu.setVisibility(View.VISIBLE);
                noRecordText.setVisibility(View.GONE);
            } else {
                mainLayout.setVisibility(View.VISIBLE);
                fabMenu.setVisibility(View.GONE);
                noRecordText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the header row from list and sets the sort icons: icon 1 for order 0, icon 2 for
     * order 1 and icon 0 otherwise. Each sorted header it meets sets sortHeaderId and sortOrder,
     * so the last one in the list wins. Header id 100 gets no view of its own and updates the
     * fixed scheme name header instead. refreshAdapters runs after the try even when building the
     * row failed, e.g. on a null list.
     */
    private void addHeaders(ArrayList<HeaderModel> list) {
        try {
            schemeNameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 0)), null);
            schemeNameView.setAllCaps(false);
            if (ThemeManager.currentTheme == 1) {
                schemeNameView.setTextColor(ContextCompat.getColor(getActivity(), R.color.greyChateau));
            } else {
                schemeNameView.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
            }
            headerListLayout.removeAllViews();
            float density = getActivity().getResources().getDisplayMetrics().density;
            for (int index = 0; index < list.size(); index++) {
                if (list.get(index).id != 100) {
                    CustomTextView headerView = new CustomTextView(getActivity());
                    headerView.setAllCaps(false);
                    // The tag carries the header id to onHeaderClick and to the icon loop in
                    // handleSort, which parses it back to an int.
                    headerView.setTag(Integer.valueOf(list.get(index).id));
                    headerView.setText(list.get(index).name);
                    // A fixed 122 dp column width converted to pixels with rounding: at density
                    // 2.0 it is (int)(244.5) = 244 px.
                    headerView.setLayoutParams(new LinearLayout.LayoutParams((int) (122.0F * density + 0.5F), LinearLayout.LayoutParams.MATCH_PARENT));
                    headerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppConfig.getInstance().getSortIcon((byte) 0), 0);
                    // A 3 dp gap between the text and the sort icon, e.g. (int)(6.5) = 6 px at
                    // density 2.0.
                    headerView.setCompoundDrawablePadding((int) (3.0F * density + 0.5F));
                    headerView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    // setPadding takes pixels, so this is 3 px on every side at any density.
                    headerView.setPadding(3, 3, 3, 3);
                    // With one argument setTextSize uses sp units.
                    headerView.setTextSize(12.0F);
                    if (ThemeManager.currentTheme == 1) {
                        headerView.setTextColor(ContextCompat.getColor(getActivity(), R.color.greyChateau));
                    } else {
                        headerView.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
                    }
                    if (list.get(index).order == 0) {
                        headerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppConfig.getInstance().getSortIcon((byte) 1), 0);
                        sortHeaderId = list.get(index).id;
                        sortOrder = list.get(index).order;
                    } else if (list.get(index).order == 1) {
                        headerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppConfig.getInstance().getSortIcon((byte) 2), 0);
                        sortHeaderId = list.get(index).id;
                        sortOrder = list.get(index).order;
                    } else {
                        headerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppConfig.getInstance().getSortIcon((byte) 0), 0);
                    }
                    headerListLayout.addView(headerView);
                    headerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onHeaderClick((Integer) v.getTag(), headerView);
                        }
                    });
                } else if (list.get(index).order == 0) {
                    schemeNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppConfig.getInstance().getSortIcon((byte) 1), 0);
                    sortHeaderId = list.get(index).id;
                    sortOrder = list.get(index).order;
                } else if (list.get(index).order == 1) {
                    schemeNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppConfig.getInstance().getSortIcon((byte) 2), 0);
                    sortHeaderId = list.get(index).id;
                    sortOrder = list.get(index).order;
                } else {
                    schemeNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppConfig.getInstance().getSortIcon((byte) 0), 0);
                }
            }
        } catch (NullPointerException | InflateException | IndexOutOfBoundsException | Resources.NotFoundException | IllegalStateException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("addHeaders", "Error", e, "MFSchemeListFragment");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        refreshAdapters();
    }

    /**
     * Starts SchemeSearchTask on the thread pool for the ids in searchKeys, and its result comes
     * back through onSuccess or onError. Without a connection it shows an alert and fetches
     * nothing.
     */
    private void fetchFeed() {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                if (searchKeys != null && searchKeys.length() > 0) {
                    SchemeSearchTask task = new SchemeSearchTask(searchKeys, getActivity());
                    // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks
                    // rather than on the default serial executor.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    task.setListener(this);
                }
            } else {
                new DialogBoxes(getActivity())
                        .showSimpleAlert(getActivity(), "Alert", getActivity().getResources().getString(R.string.noNetworkMessage),
                                "OK", true, false);
            }
        } catch (Resources.NotFoundException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("callAsyncTaskFeed", "Error", e, "MFSchemeListFragment");
        }
    }

    /**
     * Passes the same text to each adapter's filter; each adapter filters on its own and may
     * report a zero count through its listener.
     */
    public void filter(String text) {
        if (cardAdapter != null) {
            cardAdapter.getFilter().filter(text);
        }
        if (scriptNameAdapter != null) {
            scriptNameAdapter.getFilter().filter(text);
        }
        if (detailAdapter != null) {
            detailAdapter.getFilter().filter(text);
        }
    }

    public ArrayList<SearchResultsModel> getSearchResults() {
        return searchResults;
    }

    /**
     * Sorts by a header id in order 0 or 1, records the choice in headerList and SharedPrefs,
     * updates the arrow icons and refreshes the adapters. With fewer than two rows it only shows a
     * toast, after the host's sort icon and the scroll position have already been updated.
     */
    public void handleSort(int headerId, int order) {
        try {
            if (getActivity() instanceof CydeLixActivity) {
                // Header 101 in order 1 is the sort that refreshAdapters applies by default, so
                // the host's sort icon is grey only for that sort and orange for any other.
                if (headerId == 101 && order == 1) {
                    getActivity().findViewById(R.id.tv_sort).setBackgroundResource(R.drawable.sort_gray_icon);
                } else {
                    getActivity().findViewById(R.id.tv_sort).setBackgroundResource(R.drawable.sort_orange_icon);
                }
            }
            scrollToTop();
            if (searchResults.size() > 1) {
                sortHeaderId = headerId;
                sortOrder = order;
                // The selected header id gets the new order and every other header gets 2, and
                // that state is what loadHeaders restores later.
                for (HeaderModel model : headerList) {
                    if (model.id == headerId) {
                        model.order = sortOrder;
                        continue;
                    }
                    model.order = 2;
                }
                if (getActivity() instanceof CydeLixActivity) {
                    SharedPrefs.getInstance(getActivity()).saveHeaderList(headerList, "HEADER_LIST");
                } else {
                    SharedPrefs.getInstance(getActivity()).saveHeaderList(headerList, "ORDER_SEARCH_HEADER_LIST");
                }
                // Updates each header view's icon. When a detail column is sorted, its view gets
                // icon 2 for order 1 or icon 1 otherwise and the name header is reset. When the
                // name header (100) is sorted, it gets the arrow and every other view is reset.
                int childCount = headerListLayout.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    TextView child = (TextView) headerListLayout.getChildAt(index);
                    if (Integer.parseInt(String.valueOf(child.getTag())) == headerId) {
                        if (order == 1) {
                            // sortDirection becomes the opposite of the applied order, ready for
                            // the next click on a header.
                            sortDirection = 0;
                            child.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 2)), null);
                        } else {
                            sortDirection = 1;
                            child.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 1)), null);
                        }
                        schemeNameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 0)), null);
                    } else if (headerId == 100) {
                        if (order == 1) {
                            sortDirection = 0;
                            schemeNameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 2)), null);
                        } else {
                            sortDirection = 1;
                            schemeNameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 1)), null);
                        }
                        child.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 0)), null);
                    } else {
                        child.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 0)), null);
                        schemeNameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 0)), null);
                    }
                }
                // Re-sorts the rows by the new column and order and notifies the adapters.
                refreshAdapters();
            } else {
                Toast.makeText(getActivity(), "More than 1 schemes are needed for sort", Toast.LENGTH_SHORT).show();
            }
        } catch (NullPointerException | IndexOutOfBoundsException | IllegalStateException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("handleSort", "Error", e, "MFSchemeListFragment");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Handles a chosen scheme in one of three ways. In a basket order flow it returns the id to
     * the caller. Under SwitchInFragment it forwards the id. Otherwise it opens the call-to-action
     * dialog for the row at position, which must index searchResults.
     */
    public void onSchemeSelected(int position, String schemeId) {
        closeAppGuide();
        if (getParentFragment() == null) {
            if (getActivity() instanceof CydeLixActivity && ((CydeLixActivity) getActivity()).isBasketOrder) {
                Intent intent = new Intent();
                intent.putExtra("schemeID", schemeId);
                // The basket order flow gets result code 1001 with the id in the extra schemeID.
                getActivity().setResult(1001, intent);
                // close the opened screens except the first one and the basket order screen
                for (int index = 1; index < BaseActivity.activities.size(); index++) {
                    if (!(BaseActivity.activities.get(index) instanceof MFBasketOrderActivity)) {
                        BaseActivity.activities.get(index).finish();
                    }
                }
                return;
            }
            DialogBoxes uiHelper = new DialogBoxes(getActivity());
            // Scheme details are looked up by the row's id through SchemeMasterManager, and
            // openedFromSearch is set before the dialog is shown.
            ISchemeDetails details = SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), searchResults.get(position).getSchemeId());
            AppConfig.getInstance().openedFromSearch = true;
            uiHelper.showCallToAction(getActivity(), details, searchResults.get(position).getCategory(), true, null, null, null);
        } else if (getParentFragment() instanceof SwitchInFragment) {
            ((SwitchInFragment) getParentFragment()).openSwitchInScheme(schemeId);
        }
    }

    /**
     * The view argument is not read; the order comes from sortDirection, which handleSort flips on
     * each sort.
     */
    public void onHeaderClick(int headerId, TextView view) {
        handleSort(headerId, sortDirection);
    }

    /**
     * Mirrors horizontal scrolling between the header row and the data columns so they stay
     * aligned.
     */
    @Override
    public void onHorizontalScroll(SyncHorizontalScrollView view, int x, int y, int oldX, int oldY) {
        if (view == headerScrollView) {
            dataScrollView.scrollTo(x, y);
        } else if (view == dataScrollView) {
            headerScrollView.scrollTo(x, y);
        }
    }

    /**
     * Switches between card and list view. loadHeaders and setupFabMenu run first because both
     * read listCardViewType, and then only the matching layouts are shown.
     */
    public void setViewType(ViewType viewType) {
        this.listCardViewType = viewType;
        loadHeaders();
        setupFabMenu();
        if (viewType == ViewType.CARDVIEW) {
            headerSchemeLayout.setVisibility(View.GONE);
            cardViewLayout.setVisibility(View.VISIBLE);
            pullToRefreshCardLayout.setVisibility(View.VISIBLE);
            listViewLayout.setVisibility(View.GONE);
        } else if (viewType == ViewType.LISTVIEW) {
            headerSchemeLayout.setVisibility(View.VISIBLE);
            cardViewLayout.setVisibility(View.GONE);
            pullToRefreshCardLayout.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.VISIBLE);
        }
        updateEmptyState();
    }

    /**
     * Loads new search results by building one row per scheme, recording the ids in searchKeys and
     * starting the feed fetch that refines the rows in onSuccess. With no schemes it clears the
     * rows and searchKeys and shows the no-record text. Errors are logged and reported, and the
     * screen stays as far as it got.
     */
    public void updateData(ViewType viewType, List<SchemeDetailInfo> schemes, String filterText, boolean activeOnly, boolean clearOnEmpty) {
        try {
            this.listCardViewType = viewType;
            searchFilterText = filterText;
            filterActiveOnly = activeOnly;
            StringBuilder builder = new StringBuilder();
            searchResults.clear();
            if (schemes != null && schemes.size() > 0) {
                ((BaseActivity) getActivity()).pageProperties.put(SchemeListFragment.class.getName(), "Search results");
                getActivity().setTitle("Search results");
                // setViewType already runs loadHeaders, which ends in addHeaders; the rows added
                // below are picked up by the second addHeaders call after the loop.
                setViewType(viewType);
                mainLayout.setVisibility(View.VISIBLE);
                fabMenu.setVisibility(View.VISIBLE);
                noRecordText.setVisibility(View.GONE);
                for (SchemeDetailInfo info : schemes) {
                    SearchResultsModel model = new SearchResultsModel();
                    model.setSchemeId(info.getScheme().getSchemeId());
                    model.setSchemeName(info.getScheme().getSchemeName());
                    model.setCode(info.getScheme().getSchemeName());
                    model.setName(info.getScheme().getCategory());
                    model.setRemark(info.getScheme().getSubCategory());
                    model.setAmcName(info.getScheme().getAmcName());
                    model.setAmfiCode(info.getScheme().getPlanOption());
                    model.setMinInvestment(info.getMinInvestment());
                    model.setMaxInvestment(info.getMinSipAmount());
                    searchResults.add(model);
                    builder.append(info.getScheme().getSchemeId());
                    builder.append(",");
                }
                try {
                    if (builder.length() != 0) {
                        // Drops the trailing comma: ids 11 and 12 give "11,12," and then "11,12".
                        searchKeys = builder.toString().substring(0, builder.length() - 1);
                    }
                } catch (IndexOutOfBoundsException e) {
                    ExceptionLogger.logException(e);
                }
                addHeaders(headerList);
                if (!TextUtils.isEmpty(searchKeys)) {
                    fetchFeed();
                }
                if (getActivity() != null) {
                    // show the second search guide once the first one has been seen
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // By the time this runs the card list needs a laid-out first child, or
                            // openAppGuide shows nothing.
                            if (getActivity() != null && getActivity().getSupportFragmentManager()
                                    .findFragmentById(R.id.frame_container) == null) {
                                // Guide searchResults2 is offered only after searchResults1 has
                                // been shown, and only until searchResults2 itself has been shown.
                                if (AppGuideManager.getInstance().isGuideShown(getActivity(), "searchResults1")
                                        && !AppGuideManager.getInstance().isGuideShown(getActivity(), "searchResults2")) {
                                    guideShowing = true;
                                    openAppGuide();
                                } else {
                                    guideShowing = false;
                                }
                            }
                        }
                    }, 500L);
                }
            } else {
                ((BaseActivity) getActivity()).pageProperties.put(SchemeListFragment.class.getName(), "Search");
                getActivity().setTitle("Search");
                if (clearOnEmpty) {
                    searchResults.clear();
                }
                noRecordText.setVisibility(View.VISIBLE);
                // An empty searchKeys stops onRefresh from fetching again.
                searchKeys = "";
                refreshAdapters();
            }
            scrollToTop();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("updateData", "Error", e, "MFSchemeListFragment");
        }
    }

    @Override
    public void onError(boolean showDialog) {
        LogHelper.logInfo("abc", "onError");
        if (showDialog) {
            new DialogBoxes(getActivity()).showSimpleAlert(getActivity(), "Alert",
                    ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), "OK", false, false);
        }
    }

    @Override
    public void onSuccess(ArrayList<SearchResultsModel> list) {
        if (list != null && list.size() > 0) {
            try {
                LogHelper.logInfo("abc", "Size : " + list.size() + " " + searchFilterText);
                // A snapshot of the old rows, taken before clearing, so their minimum amounts can
                // be copied onto the new rows below.
                ArrayList<SearchResultsModel> previousResults = new ArrayList<>();
                previousResults.addAll(searchResults);
                searchResults.clear();
                if (filterActiveOnly) {
                    // The held-only filter without rating codes keeps the feed order here;
                    // refreshAdapters reapplies the saved sort afterwards.
                    if (searchFilterText.isEmpty()) {
                        for (SearchResultsModel model : list) {
                            // When filterActiveOnly is set, only held schemes, flagged 'y' or 'Y' are
                            // kept.
                            if (model.getCategory() != 'y' && model.getCategory() != 'Y') {
                                continue;
                            }
                            searchResults.add(model);
                        }
                    } else {
                        // The filter text is a comma list of ratings, and spaces around the
                        // commas are dropped: "A , B" gives [A, B]. Matching is exact and
                        // case-sensitive.
                        List<String> filterCodes = Arrays.asList(searchFilterText.split("\\s*,\\s*"));
                        for (SearchResultsModel model : list) {
                            if (filterCodes.contains(model.getRatingText()) && (model.getCategory() == 'y' || model.getCategory() == 'Y')) {
                                searchResults.add(model);
                            }
                        }
                    }
                } else if (searchFilterText.isEmpty()) {
                    // All paths are re-sorted by the saved column in refreshAdapters whenever
                    // there are at least two rows.
                    searchResults.addAll(ListSorter.getInstance().sortSearchResults(list, sortOrder));
                } else {
                    List<String> filterCodes = Arrays.asList(searchFilterText.split("\\s*,\\s*"));
                    for (SearchResultsModel model : list) {
                        if (filterCodes.contains(model.getRatingText())) {
                            searchResults.add(model);
                        }
                    }
                }
                // carry the scheme master's minimum amounts of the previous results over to the new ones
                for (SearchResultsModel model : previousResults) {
                    for (SearchResultsModel result : searchResults) {
                        if (result.getSchemeId().equalsIgnoreCase(model.getSchemeId())) {
                            result.setMinInvestment(model.getMinInvestment());
                            result.setMaxInvestment(model.getMaxInvestment());
                        }
                    }
                }
                refreshAdapters();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(getActivity()).logException("onSuccess", "Error", e, "MFSchemeListFragment");
            }
        } else {
            refreshAdapters();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            headerList.clear();
            headerList = data.getParcelableArrayListExtra("dataHeaderList");
            ViewType viewType = (ViewType) data.getSerializableExtra("VIEW_TYPE");
            // The comparison must happen before detailViewType is reassigned to detect the change,
            // and detailViewType must be non-null here.
            if (!detailViewType.equals(viewType)) {
                sortHeaderId = 0;
                sortOrder = 2;
                if (getActivity() instanceof CydeLixActivity) {
                    getActivity().findViewById(R.id.tv_sort).setBackgroundResource(R.drawable.sort_gray_icon);
                }
            }
            detailViewType = viewType;
            // Headers are saved only in list view, matching loadHeaders, which reads saved headers
            // only in list view.
            if (listCardViewType == ViewType.LISTVIEW) {
                if (getActivity() instanceof CydeLixActivity) {
                    SharedPrefs.getInstance(getActivity()).saveHeaderList(headerList, "HEADER_LIST");
                } else {
                    SharedPrefs.getInstance(getActivity()).saveHeaderList(headerList, "ORDER_SEARCH_HEADER_LIST");
                }
            }
            // The detail view type is saved in both list and card mode.
            if (getActivity() instanceof CydeLixActivity) {
                SharedPrefs.getInstance(getActivity()).saveViewType(detailViewType, "DETAIL_DEFAULT_VIEWTYPE");
            } else {
                SharedPrefs.getInstance(getActivity()).saveViewType(detailViewType, "DETAIL_DEFAULT_VIEWTYPE_ORDER_SEARCH");
            }
            addHeaders(headerList);
            // Only the card list is scrolled back here; the list columns keep their position.
            if (cardRecycler != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) cardRecycler.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPosition(0);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mf_fragment_scheme_list, container, false);
        ((BaseActivity) getActivity()).pageProperties.put(SchemeListFragment.class.getName(), "Search");
        getActivity().setTitle("Search");
        initViews(view);
        if (getActivity() instanceof CydeLixActivity) {
            detailViewType = SharedPrefs.getInstance(getActivity()).getViewType("DETAIL_DEFAULT_VIEWTYPE");
        } else {
            detailViewType = SharedPrefs.getInstance(getActivity()).getViewType("DETAIL_DEFAULT_VIEWTYPE_ORDER_SEARCH");
        }
        return view;
    }

    @Override
    public void onRefresh() {
        if (pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshing(false);
        } else if (pullToRefreshCardLayout.isRefreshing()) {
            pullToRefreshCardLayout.setRefreshing(false);
        }
        if (!TextUtils.isEmpty(searchKeys)) {
            fetchFeed();
        }
    }
}
