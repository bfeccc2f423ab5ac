/*
 * Shows portfolio folios in one of two layouts and lets the user sort them, switch layout, change
 * columns and pin this screen as the default. One layout is a card list grouped by category and
 * risk level; the other is a table with a fixed scheme-name column beside value columns that
 * scroll sideways. Folios arrive through the local "CLIENT" broadcast, whose receiver copies the
 * stored risk-level-0 folios into allFolios, filteredFolios and cardFolios and then calls
 * handleSort to order them. Sort state lives in headerId and headerOrder, which header taps,
 * SortFragment callbacks, the settings activity result and the saved header list all read and
 * write; handleSort and addHeaders keep the header icons in step with it. onCreateView must load
 * the sort drawables and stored view types and find the floating buttons before bindViews, because
 * bindViews calls changeListCardView, which builds headers and sets button labels.
 */
package app.fenrovel;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.genericmodule.Global.SyncHorizontalScrollView;
import com.zenmera.genericmodule.Global.widget.FontTextView;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.instamflibrary.CardSettingHelper.CardSettingsActivity;
import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.WebViewDialogFragment;
import com.zenmera.instamflibrary.FenroVel.Model.CategoryViewFolioModel;
import com.zenmera.instamflibrary.FenroVel.Model.FenroVelDashboardModel;
import com.zenmera.instamflibrary.FenroVel.Model.FenroVelSummaryModel;
import com.zenmera.instamflibrary.MfScripSearch.Controller.CydeLixActivity;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.model.ActionItem;
import analytics.FirebaseTracker;
import broadcast.LocalBroadcastHelper;
import app.codec.AppConfig;
import app.codec.TooltipCallback;
import app.dashboard.StickyHeaderDecoration;
import app.dialogs.DialogBoxes;
import app.dialogs.LineDividerDecoration;
import feedback.FeedbackUiState;
import app.master.SchemeMasterManager;
import cydelix.ViewType;
import app.mf.portfolio.FenroVelAdapter;
import app.mf.portfolio.PortfolioListAdapter;
import app.mf.portfolio.SchemeNameAdapter;
import app.resources2.AnimRes;
import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.sort2.ListSorter;
import app.sort2.SortFragment;
import app.sort2.SortListener;
import app.tableheader.HeaderProvider;
import app.ui.ViewUtils2;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves as its own click handler for headers and buttons and as the SortListener that
 * SortFragment reports to. It also keeps the header and data rows aligned through the
 * horizontal-scroll callback and starts a reload through the pull-to-refresh callback.
 */
public class FenroVelCategoryViewFragment extends Fragment implements View.OnClickListener, SortListener, SyncHorizontalScrollView.OnHorizontalScrollListener, SwipeRefreshLayout.OnRefreshListener {

    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabColumnSettings;
    private FloatingActionButton fabDefaultView;
    private RecyclerView folioRecyclerView;
    private RecyclerView scriptNameRecyclerView;
    private RecyclerView scriptDetailRecyclerView;
    private SchemeNameAdapter listAdapter;
    private PortfolioListAdapter listContentAdapter;
    private FenroVelAdapter cardAdapter;
    private StickyHeaderDecoration cardWrapperAdapter;
    /**
     * Set to 1 when the scheme-name list starts a drag and to 2 when the detail list does; it
     * stays at -1 until either list is dragged.
     */
    private int lastScrolledList = -1;
    private TextView schemeNameText;
    private TextView currentValueText;
    private TextView todaysPlText;
    private TextView gainLossText;
    private TextView investmentValueText;
    private TextView percentTodaysPlText;
    private TextView percentGainLossText;
    /**
     * cardViewType chooses between the card list and the table, and defaultViewType chooses
     * between the default and the comparison column set; readDataFromSharedPrefs overwrites both
     * with stored values.
     */
    private ViewType cardViewType = ViewType.CARDVIEW;
    private ViewType defaultViewType = ViewType.PORTFOLIO_DEFAULT_VIEW;
    /**
     * All three lists are cleared and refilled with the same folios by the data receiver.
     * filteredFolios is then sorted in place for the table, and cardFolios is regrouped in place
     * for the cards.
     */
    private List<CategoryViewFolioModel> allFolios = new ArrayList<>();
    private List<CategoryViewFolioModel> filteredFolios = new ArrayList<>();
    private ArrayList<CategoryViewFolioModel> cardFolios = new ArrayList<>();
    private LinearLayout layoutViewType;
    private RelativeLayout filterLayout;
    private RelativeLayout startSipLayout;
    private RelativeLayout mainLayout;
    private TextView viewTypeText;
    private TextView filterHeaderText;
    private TextView changeViewText;
    private TextView sortText;
    private TextView startSipButton;
    private View dummyHeader;
    private LinearLayout sortContainer;
    private LinearLayout schemeHeaderLayout;
    /**
     * The order the next header tap asks for. handleSort sets it to the opposite of the order just
     * applied, so tapping the same column again reverses the sort.
     */
    private int sortOrder = 0;
    /**
     * Column definitions for the current layout; each HeaderModel carries an id and an order,
     * where 0 shows the ascending icon, 1 the descending icon and any other value the neutral
     * icon.
     */
    private ArrayList<HeaderModel> headerList;
    /**
     * Id of the column the folios are sorted by; 100 is the scheme-name column, which has no view
     * in headerContainer and uses schemeNameText for its icon.
     */
    private int headerId = 0;
    /**
     * Order of the sorted column; 2 means no column is sorted yet, and loadSavedSort turns that
     * into scheme name ascending.
     */
    private int headerOrder = 2;
    private View rootView;
    private SharedPrefs sharedPrefs;
    private LocalBroadcastHelper localBroadcastManager;
    private Fragment currentFragment;
    /**
     * Links the startActivityForResult call for the settings screen to the matching branch in
     * onActivityResult.
     */
    private int settingsRequestCode = 110;
    private LinearLayout listContainer;
    private LinearLayout headerContainer;
    private FragmentManager fragmentManager;
    private ImageView showSummaryImage;
    private RelativeLayout showHideSummaryLayout;
    /**
     * Tracks whether the summary panel is expanded; only the rl_show_hide_summary branch of
     * onClick flips it, together with the label and arrow.
     */
    private boolean summaryExpanded = true;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Full height of the summary panel, captured once after the first layout pass and passed to
     * animateHeight as the size to expand to or collapse from.
     */
    private int summaryHeight;
    private LinearLayout summaryLayout;
    private TextView summaryText;
    private TooltipCallback infoListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.mf_fragment_portfolio_category_view, container, false);
        localBroadcastManager = LocalBroadcastHelper.getInstance(getActivity());
        // Order matters here: the drawables and stored view types must be ready before
        // initFloatingButtons and bindViews, since bindViews ends in changeListCardView, which
        // uses the sort icons, cardViewType and fabColumnSettings.
        loadSortDrawables();
        readDataFromSharedPrefs();
        initFloatingButtons(rootView);
        bindViews(rootView);
        initReceivers();
        return rootView;
    }

    private SyncHorizontalScrollView headerScrollView;
    private SyncHorizontalScrollView dataScrollView;
    /**
     * 0 when the folios are sorted by scheme name ascending, which is the default sort, and 1 for
     * any other sort; SortFragment can also set it through onSortChanged.
     */
    private byte sortMode;
    private LinearLayout headerGainLoss;
    private ImageView qsnMarkImage;
    /**
     * Settings map read by updateDefaultViewButton only when the default-view feature is enabled;
     * while it stays null, the pin branch of onClick does nothing.
     */
    HashMap<String, String> defaultViewMap;

    /**
     * Fetches the three sort icons from AppConfig by index: 0 for the neutral state, 1 for
     * ascending and 2 for descending.
     */
    private void loadSortDrawables() {
        drawableNeutral = ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 0));
        drawableAsc = ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 1));
        drawableDesc = ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 2));
    }

    private Drawable drawableNeutral;
    private Drawable drawableAsc;
    private Drawable drawableDesc;

    @Override
    public void onFilterChanged(String category, String categoryName, String type, boolean status, HashMap<String,
            ArrayList<String>> filterMap) {

    }

    /**
     * A stored DEFAULT_VIEW is mapped to PORTFOLIO_DEFAULT_VIEW, and any other stored type is used
     * as it is. If reading fails, the exception is logged and both view-type fields keep their
     * previous values.
     */
    private void readDataFromSharedPrefs() {
        try {
            cardViewType = SharedPrefs.getInstance(getActivity()).getViewTypeWithDefault("PORTFOLIO_LIST_CARD_VIEWTYPE");
            if (ViewType.DEFAULT_VIEW ==
                    SharedPrefs.getInstance(getActivity()).getViewType("PORTFOLIO_SUMMARY_DETAIL_DEFAULT_VIEWTYPE")) {
                defaultViewType = ViewType.PORTFOLIO_DEFAULT_VIEW;
            } else {
                defaultViewType = SharedPrefs.getInstance(getActivity()).getViewType(
                        "PORTFOLIO_SUMMARY_DETAIL_DEFAULT_VIEWTYPE");
            }
        } catch (Exception exc) {
            ExceptionLogger.logException(exc);
            new ErrorReporter(getActivity())
                    .logException("readDataFromSharedPrefs", "Error", exc, "FenroVelCategoryViewFragment");

        }
    }

    /**
     * Looks up every view, wires click and refresh listeners, gives the three RecyclerViews their
     * layout managers, and builds the headers and adapter for the stored layout. The lists are
     * still empty at this point; they fill on the first "CLIENT" broadcast.
     */
    private void bindViews(View view) {
        sharedPrefs = new SharedPrefs(getActivity());
        folioRecyclerView = (RecyclerView) view.findViewById(ResourceIds.rv_mf_folio);
        scriptNameRecyclerView = (RecyclerView) view.findViewById(ResourceIds.scriptNameRV);
        scriptDetailRecyclerView = (RecyclerView) view.findViewById(ResourceIds.scriptDetailRV);
        listContainer = (LinearLayout) view.findViewById(ResourceIds.layout_list_container);
        headerContainer = (LinearLayout) view.findViewById(ResourceIds.headerList);
        schemeHeaderLayout = (LinearLayout) view.findViewById(ResourceIds.ll_header_scheme);
        refreshLayout = view.findViewById(ResourceIds.mainRefreshLayout);
        investmentValueText = view.findViewById(ResourceIds.tv_investment_value);
        headerGainLoss = view.findViewById(ResourceIds.header_gain_loss);
        headerScrollView = (SyncHorizontalScrollView) view.findViewById(ResourceIds.hsv_header);
        dataScrollView = (SyncHorizontalScrollView) view.findViewById(ResourceIds.hsv_data);
        // Both scroll views report to onHorizontalScroll, which copies the offset to the other
        // one, so the column headers stay over their data columns.
        headerScrollView.setOnScrollHorizontalView(this);
        dataScrollView.setOnScrollHorizontalView(this);
        schemeNameText = (TextView) view.findViewById(ResourceIds.tv_scheme_name);
        currentValueText = (TextView) view.findViewById(ResourceIds.tv_current_value);
        todaysPlText = (TextView) view.findViewById(ResourceIds.tv_todays_pl);
        percentTodaysPlText = (TextView) view.findViewById(ResourceIds.tv_percent_todays_pl);
        percentGainLossText = (TextView) view.findViewById(ResourceIds.tv_percent_gl);
        gainLossText = (TextView) view.findViewById(ResourceIds.tv_gain_loss);
        layoutViewType = (LinearLayout) view.findViewById(ResourceIds.layoutViewType);
        sortContainer = (LinearLayout) view.findViewById(ResourceIds.sort_container);
        viewTypeText = (TextView) view.findViewById(ResourceIds.tv_viewType);
        filterHeaderText = (TextView) view.findViewById(ResourceIds.tv_filter_header);
        changeViewText = (TextView) view.findViewById(ResourceIds.tv_changeView);
        sortText = (TextView) view.findViewById(ResourceIds.tv_sort);
        startSipButton = (TextView) view.findViewById(ResourceIds.btnStartSip);
        qsnMarkImage = (ImageView) view.findViewById(ResourceIds.imv_qsn_mark);
        showSummaryImage = (ImageView) view.findViewById(ResourceIds.imv_show_summary);
        filterLayout = (RelativeLayout) view.findViewById(ResourceIds.layout_filter);
        showHideSummaryLayout = (RelativeLayout) view.findViewById(ResourceIds.rl_show_hide_summary);
        startSipLayout = (RelativeLayout) view.findViewById(ResourceIds.layoutStartSip);
        mainLayout = (RelativeLayout) view.findViewById(ResourceIds.layoutMainLayout);
        summaryLayout = (LinearLayout) view.findViewById(ResourceIds.layout_summary);
        summaryText = (TextView) view.findViewById(ResourceIds.tv_summary);
        dummyHeader = view.findViewById(ResourceIds.dummyHeader);

        // getHeight is read in a posted runnable because it returns 0 until the view has been laid
        // out.
        summaryLayout.post(new Runnable() {
            @Override
            public void run() {
                summaryHeight = summaryLayout.getHeight();
            }
        });

        // The filter header is hidden and the card/list switch is shown in every case.
        filterHeaderText.setVisibility(View.GONE);
        layoutViewType.setVisibility(View.VISIBLE);

        refreshLayout.setOnRefreshListener(this);
        showHideSummaryLayout.setOnClickListener(this);
        sortContainer.setOnClickListener(this);
        schemeHeaderLayout.setOnClickListener(this);
        layoutViewType.setOnClickListener(this);
        headerGainLoss.setOnClickListener(this);

        LinearLayoutManager linearFolioLayoutManager = new LinearLayoutManager(getActivity());

        folioRecyclerView.setLayoutManager(linearFolioLayoutManager);
        folioRecyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        scriptNameRecyclerView.setLayoutManager(linearLayoutManager);
        scriptNameRecyclerView.addItemDecoration(new LineDividerDecoration(getActivity()));

        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(getActivity());
        scriptDetailRecyclerView.setLayoutManager(categoryLayoutManager);
        scriptDetailRecyclerView.addItemDecoration(new LineDividerDecoration(getActivity()));

        // Builds the header row and attaches the adapter that matches cardViewType, which
        // readDataFromSharedPrefs has already set.
        changeListCardView(cardViewType);

        // One listener instance serves both table lists; its onScrolled copies each list's scroll
        // to the other, so names and values stay on the same rows.
        scriptNameRecyclerView.addOnScrollListener(scrollListener);
        scriptDetailRecyclerView.addOnScrollListener(scrollListener);
        // The card list hides the floating menu button while it moves and shows it again once
        // scrolling is idle.
        folioRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fabMenu.showMenuButton(true);
                } else {
                    fabMenu.hideMenuButton(true);
                }
            }
        });

        startSipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });

        ImageView ivDisclaimer = view.findViewById(ResourceIds.ivDisclaimer);
        ivDisclaimer.setVisibility(View.VISIBLE);
        ivDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The disclaimer dialog loads a web page, so without a connection a no-network
                // alert is shown instead.
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    showDisclaimer(getChildFragmentManager());
                } else {
                    DialogBoxes.showNoNetworkAlert(getActivity());
                }
            }
        });

    }

    private void openSearch() {
        startActivity(new Intent(getActivity(), CydeLixActivity.class));
    }

    /**
     * Only logs an analytics event when the fragment becomes visible; a failure is logged and
     * ignored.
     */
    private void refreshSelfInvestment() {
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("mf_selfinvestment_portfolio", null);
        } catch (Exception exc) {
            ExceptionLogger.logException(exc);
        }
    }

    /**
     * Rebuilds the header row from the list. Id 100 (scheme name) is not added as a view; its icon
     * goes on schemeNameText. Every other id gets a FontTextView tagged with its id, which
     * handleSort reads back. Any header with order 0 or 1 also sets headerId and headerOrder, so
     * the last such header in the list wins.
     */
    private void addHeaders(ArrayList<HeaderModel> list) {
        try {
            schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    drawableNeutral, null);
            schemeNameText.setAllCaps(false);
            headerContainer.removeAllViews();
            Resources r = getActivity().getResources();
            float density = r.getDisplayMetrics().density;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id != 100) {
                    FontTextView textView = new FontTextView(getActivity());
                    textView.setAllCaps(false);
                    textView.setTag(list.get(i).id);
                    textView.setText(list.get(i).label);
                    // 110 dp converted to pixels and rounded by adding 0.5 before the int cast; at
                    // density 2.0 that is 220.5, which becomes 220 px, and at 1.5 it is 165.5,
                    // which becomes 165 px.
                    textView.setLayoutParams(new LinearLayout.LayoutParams(
                            (int) (110 * density + 0.5f),
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            drawableNeutral, null);
                    textView.setCompoundDrawablePadding((int) (3 * density + 0.5f));
                    textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    // Unlike the drawable padding above, setPadding takes raw pixels, so this 3 px
                    // padding does not scale with density.
                    textView.setPadding(3, 3, 3, 3);
                    textView.setTextSize(12);
                    if (ThemeManager.currentTheme == 1) {
                        textView.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.greyChateau));
                    } else {
                        textView.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteColor));
                    }
                    // Column 911 gets no sort icon and no click listener, so it can't be used to
                    // sort.
                    if (list.get(i).id == 911) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        if (list.get(i).order == 0) {
                            textView.setCompoundDrawablesWithIntrinsicBounds(null,
                                    null, drawableAsc, null);
                            headerId = list.get(i).id;
                            headerOrder = list.get(i).order;
                        } else if (list.get(i).order == 1) {
                            textView.setCompoundDrawablesWithIntrinsicBounds(null,
                                    null, drawableDesc, null);
                            headerId = list.get(i).id;
                            headerOrder = list.get(i).order;
                        } else {
                            textView.setCompoundDrawablesWithIntrinsicBounds(null,
                                    null, drawableNeutral, null);
                        }
                        // Sorts by this column's tag in the order held by sortOrder; taps are
                        // ignored while there are no folios.
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (filteredFolios != null && filteredFolios.size() > 0) {
                                    sortMode = 1;
                                    handleSort((Integer) v.getTag(), sortOrder);
                                }
                            }
                        });
                    }
                    headerContainer.addView(textView);
                } else {
                    // This branch handles the scheme-name column (id 100), which shows its sort
                    // state on the fixed schemeNameText header.
                    if (list.get(i).order == 0) {
                        schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null,
                                null, drawableAsc, null);
                        headerId = list.get(i).id;
                        headerOrder = list.get(i).order;
                    } else if (list.get(i).order == 1) {
                        schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null,
                                null, drawableDesc, null);
                        headerId = list.get(i).id;
                        headerOrder = list.get(i).order;
                    } else {
                        schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null,
                                null, drawableNeutral, null);
                    }
                }
            }
        } catch (Exception exc) {
            ExceptionLogger.logException(exc);
            new ErrorReporter(getActivity())
                    .logException("addHeaders", "Error", exc, "FenroVelCategoryViewFragment");
        }
    }

    /**
     * Returns true if any header has id 928, the id given to the Dividend Reinvested column below;
     * an empty list gives false.
     */
    private boolean hasDividendHeader(ArrayList<HeaderModel> headers) {
        boolean hasDivid = false;
        for (HeaderModel model : headers) {
            if (model.id == 928) {
                hasDivid = true;
                break;
            }
        }
        return hasDivid;
    }

    /**
     * List view starts from the saved header list, while card view always starts from built
     * defaults because headerList is set to null. A saved list without id 928 gets the dividend
     * column appended and saved in the default view, but is replaced by unsaved comparison headers
     * in the comparison view. The saved sort is then restored and marked on its header before the
     * row is drawn.
     */
    private void prepareHeaders() {
        if (cardViewType == ViewType.LISTVIEW) {
            headerList = SharedPrefs.getInstance(getActivity()).getHeaderList("PORTFOLIO_SUMMARY_HEADER_lIST");
        } else {
            headerList = null;
        }
        if (headerList == null) {
            if (defaultViewType == ViewType.PORTFOLIO_DEFAULT_VIEW) {
                headerList = HeaderProvider.getInstance().buildHeaders(false);
            } else {
                headerList = HeaderProvider.getInstance().buildComparisonHeaders();
            }
        } else {
            if (!hasDividendHeader(headerList)) {
                if (defaultViewType == ViewType.PORTFOLIO_DEFAULT_VIEW) {
                    HeaderModel dividModel = new HeaderModel();
                    dividModel.label = "Dividend\nReinvested (\u20b9)";
                    dividModel.name = "Dividend Reinvested";
                    dividModel.id = 928;
                    headerList.add(dividModel);

                    SharedPrefs.getInstance(getActivity()).saveHeaderList(headerList, "PORTFOLIO_SUMMARY_HEADER_lIST");
                } else {
                    headerList = HeaderProvider.getInstance().buildComparisonHeaders();
                }
            }
        }

        // The saved header list is read even in card view, so a sort chosen in one layout carries
        // over to the other.
        loadSavedSort();

        // Only the first header with a matching id gets the restored order; the others keep
        // whatever order they came with.
        for (HeaderModel model : headerList) {
            if (model.id == headerId) {
                model.order = headerOrder;
                break;
            }
        }

        // sortMode is 0 only for the default sort, scheme name ascending.
        if (headerId == 100 && headerOrder == 0) {
            sortMode = 0;
        } else {
            sortMode = 1;
        }

        updateSortBackground();
        addHeaders(headerList);
    }

    /**
     * Takes the last header whose order is 0 or 1 as the active sort, using the saved list or else
     * the current headerList. For example, orders [2, 1, 2] give that second header's id with
     * order 1. If no header is sorted it falls back to id 100 ascending, and if both lists are
     * null headerId and headerOrder are left unchanged.
     */
    private void loadSavedSort() {
        ArrayList<HeaderModel> tempList = SharedPrefs.getInstance(getActivity()).getHeaderList("PORTFOLIO_SUMMARY_HEADER_lIST");
        if (tempList == null) {
            tempList = headerList;
        }

        if (tempList != null) {
            headerOrder = 2;
            for (HeaderModel model : tempList) {
                if (model.order != 0 && model.order != 1) {
                    continue;
                }
                headerOrder = model.order;
                headerId = model.id;
            }
            if (headerOrder == 2) {
                headerOrder = 0;
                headerId = 100;
            }
        }
    }

    /**
     * Sets the orange sort icon whenever a header list exists; it does not depend on sortMode or
     * on which column is sorted.
     */
    private void updateSortBackground() {
        try {
            if (headerList != null) {
                sortText.setBackgroundResource(DrawableIds.sort_orange_icon);
            }
        } catch (Exception exc) {
            ExceptionLogger.logException(exc);
            new ErrorReporter(getActivity()).logException("changeSortBg", "Error", exc, "FenroVelCategoryViewFragment");
        }
    }

    /**
     * Rebuilds the headers and then switches layout. viewTypeText shows the layout the user can
     * switch to, so card view shows the list label, and the column-settings button is relabelled
     * for the current layout.
     */
    private void changeListCardView(ViewType currentViewType) {
        try {
            prepareHeaders();
            if (currentViewType == ViewType.CARDVIEW) {
                setCardAdapter(defaultViewType);
                changeViewText.setBackgroundResource(DrawableIds.ic_to_cardview);
                viewTypeText.setText(getString(ResourceIds2.txtList));
                fabColumnSettings.setLabelText(getString(ResourceIds2.card_settings));
                fabColumnSettings.setImageResource(DrawableIds.card_settings);
            } else {
                setListContentAdapter(defaultViewType);
                changeViewText.setBackgroundResource(DrawableIds.ic_to_newgridview);
                viewTypeText.setText(getString(ResourceIds2.txtCard));
                fabColumnSettings.setLabelText(getString(ResourceIds2.column_settings));
                fabColumnSettings.setImageResource(DrawableIds.column_settings);
            }
        } catch (Exception exc) {
            ExceptionLogger.logException(exc);
            new ErrorReporter(getActivity()).logException("changeListCardView", "Error", exc, "FenroVelCategoryViewFragment");
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == ResourceIds.fab_column_settings) {
                // The settings screen gets the current sort, header list and both view types; it
                // answers with VIEW_TYPE and dataHeaderList, which onActivityResult reads under
                // request code 110.
                Intent intent = new Intent(getActivity(), CardSettingsActivity.class);
                intent.putExtra("DETAIL_DEFAULT_VIEW_TYPE", defaultViewType);
                intent.putExtra("HEADER_ID", headerId);
                intent.putExtra("HEADER_ORDER", headerOrder);
                intent.putParcelableArrayListExtra("HEADER_LIST", headerList);
                if (cardViewType == ViewType.CARDVIEW) {
                    intent.putExtra("LIST_CARD_VIEW_TYPE", ViewType.CARDVIEW);
                } else {
                    intent.putExtra("LIST_CARD_VIEW_TYPE", ViewType.LISTVIEW);
                }
                intent.putExtra("DETAIL_DEFAULT_VIEW_TYPE", defaultViewType);
                startActivityForResult(intent, settingsRequestCode);
            } else if (view.getId() == ResourceIds.sort_container) {
                // SortFragment opens as an overlay seeded with the current sort; the user's choice
                // comes back through onSortChanged, and closing it calls onDismiss.
                currentFragment = new SortFragment();
                SortFragment sortFragment = (SortFragment) currentFragment;
                sortFragment.setListener(this);
                Bundle bundle = new Bundle();
                bundle.putInt("HEADER_ID", headerId);
                bundle.putInt("HEADER_ORDER", headerOrder);
                bundle.putSerializable("VIEW_TYPE", defaultViewType);
                bundle.putString("MODULE", "Portfolio");
                currentFragment.setArguments(bundle);
                openFilterDrawer(currentFragment);
            } else if (view.getId() == ResourceIds.layoutViewType) {
                // Flips between card and list, saves the choice so readDataFromSharedPrefs
                // restores it later, then rebuilds headers and adapter.
                if (cardViewType == ViewType.CARDVIEW) {
                    cardViewType = ViewType.LISTVIEW;
                } else {
                    cardViewType = ViewType.CARDVIEW;
                }
                SharedPrefs.getInstance(getActivity()).saveCardViewType(cardViewType, "PORTFOLIO_LIST_CARD_VIEWTYPE");
                changeListCardView(cardViewType);
            } else if (view.getId() == ResourceIds.ll_header_scheme) {
                if (filteredFolios != null && filteredFolios.size() > 0) {
                    sortMode = 1;
                    // The scheme-name header sorts by id 100 in the direction held by sortOrder.
                    handleSort(100, sortOrder);
                }
            } else if (view.getId() == ResourceIds.header_gain_loss) {
                ViewUtils2.showTooltip(getActivity(), qsnMarkImage, getString(ResourceIds2.gl_tooltip), Gravity.END, infoListener);
            } else if (view.getId() == ResourceIds.rl_show_hide_summary) {
                // The toggle runs only while ViewUtils2.animating is true. summaryExpanded flips
                // together with the label and the arrow, so all three stay in step.
                if (ViewUtils2.animating) {
                    if (summaryExpanded) {
                        ViewUtils2.animateHeight(summaryLayout, false, summaryHeight);
                        summaryText.setText(getString(ResourceIds2.pf_show_summary));
                        showSummaryImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.arrow_down));
                    } else {
                        ViewUtils2.animateHeight(summaryLayout, true, summaryHeight);
                        summaryText.setText(getString(ResourceIds2.pf_hide_summary));
                        showSummaryImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.arrow_up));
                    }
                    summaryExpanded = !summaryExpanded;
                }
            } else if (view.getId() == ResourceIds.fab_default_view && defaultViewMap != null) {
                // The pinned state is stored as 800 in UserSession.serverPort, and 0 means
                // unpinned. Each tap flips it, relabels the button, saves the value as a string
                // under "DefaultView" and broadcasts it, so every registered defaultViewReceiver,
                // this fragment's included, refreshes its button.
                if (UserSession.serverPort != 800) {
                    UserSession.serverPort = 800;
                    setDefaultViewLabel(false);
                    Toast.makeText(getActivity(), "Portfolio has been pinned as Default Screen", Toast.LENGTH_SHORT).show();
                } else {
                    UserSession.serverPort = 0;
                    setDefaultViewLabel(true);
                    Toast.makeText(getActivity(), "Portfolio has been unpinned as Default Screen", Toast.LENGTH_SHORT).show();
                }
                defaultViewMap.put("DefaultView", String.valueOf(UserSession.serverPort));
                SharedPrefsGeneric.getInstance(getContext()).saveSettingsInfo(getActivity(), defaultViewMap);
                broadcastDefaultView(UserSession.serverPort);
            }
            closeFabMenu();
        } catch (Exception exc) {
            ExceptionLogger.logException(exc);
            new ErrorReporter(getActivity()).logException("onClick", "Error", exc, "FenroVelCategoryViewFragment");
        }
    }

    /**
     * Sends the state as a short extra under the "DEFAULT_VIEW_RECEIVER" action that
     * defaultViewReceiver listens for.
     */
    private void broadcastDefaultView(short state) {
        Intent Intent = new Intent();
        Intent.setAction("DEFAULT_VIEW_RECEIVER");
        Intent.putExtra("DefaultView", state);
        LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(Intent);
    }

    /**
     * Dims the parent PortfolioFragment when it exists, then adds the fragment over
     * frame_container in the activity's fragment manager with slide animations. It is placed on
     * the back stack so Back removes it and reverses the animation.
     */
    private void openFilterDrawer(Fragment currentFragment) {
        try {
            if (PortfolioFragment.getInstance() != null) {
                PortfolioFragment.getInstance().setDimmed(true);
            }
            fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(AnimRes.from_right, AnimRes.to_left, AnimRes.from_left, AnimRes.to_right);
            transaction.addToBackStack(currentFragment.getClass().getSimpleName());
            transaction.add(ResourceIds.frame_container, currentFragment);
            transaction.commit();
        } catch (Exception exc) {
            ExceptionLogger.logException(exc);
            new ErrorReporter(getActivity()).logException("openFilterDrawer", "Error", exc, "FenroVelCategoryViewFragment");

        }
    }

    /**
     * Called when SortFragment closes; the dimming is removed only while this fragment is still
     * attached.
     */
    @Override
    public void onDismiss() {
        try {
            if (isAdded() && PortfolioFragment.getInstance() != null) {
                PortfolioFragment.getInstance().setDimmed(false);
            }
        } catch (Exception exc) {
            ExceptionLogger.logException(exc);
            new ErrorReporter(getActivity()).logException("closeFilterDrawer", "Error", exc, "FenroVelCategoryViewFragment");
        }
    }

    private BroadcastReceiver dataReceiver;
    private BroadcastReceiver defaultViewReceiver;

    /**
     * Only creates the receivers; onResume registers them and onPause removes them, so broadcasts
     * sent while paused are not seen.
     */
    private void initReceivers() {
        try {
            dataReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The broadcast can arrive after the fragment has left its activity, when
                    // views and resources can no longer be used.
                    if (getActivity() == null || !isAdded()) return;
                    refreshLayout.setRefreshing(false);
                    if (intent != null && intent.getExtras() != null) {
                        List<CategoryViewFolioModel> folios = new ArrayList<>();
                        // Stored folios and the summary are loaded only when an "error" extra is
                        // present and false; in any other case folios stays empty.
                        if ((intent.hasExtra("error") && !intent.getBooleanExtra("error", true))) {
                            List<CategoryViewFolioModel> storedFolios = sharedPrefs.getPortfolioList();
                            if (storedFolios != null && storedFolios.size() > 0) {
                                for (CategoryViewFolioModel folio : storedFolios) {
                                    // Only risk-level-0 folios are shown, so the level-1 pass in
                                    // sortCardViewWithHeader finds none of these.
                                    if (folio.getRiskLevel() == 0) {
                                        folios.add(folio);
                                    }
                                }
                            }
                            FenroVelDashboardModel dashboardModel = sharedPrefs.getPortfolioModel();
                            if (dashboardModel != null)
                                setSummary(dashboardModel);
                        }
                        // The layout changes only when "isInternetConnected" is present and true;
                        // otherwise the receiver just stops the refresh spinner and, where loaded,
                        // updates the summary.
                        if (intent.hasExtra("isInternetConnected") && (intent.getBooleanExtra("isInternetConnected", true))) {
                            if (folios.size() > 0) {
                                startSipLayout.setVisibility(View.GONE);
                                mainLayout.setVisibility(View.VISIBLE);
                                filterLayout.setVisibility(View.VISIBLE);
                                showHideSummaryLayout.setVisibility(View.VISIBLE);
                                // The three lists are refilled from the same folios so both
                                // layouts start from identical content before handleSort reorders
                                // them.
                                filteredFolios.clear();
                                allFolios.clear();
                                cardFolios.clear();
                                filteredFolios.addAll(folios);
                                cardFolios.addAll(folios);
                                allFolios.addAll(folios);
                                // Reapplies the current sort, which also updates the header icons
                                // and the active adapter for the new data.
                                handleSort(headerId, headerOrder);
                            } else {
                                filterLayout.setVisibility(View.GONE);
                                startSipLayout.setVisibility(View.VISIBLE);
                                mainLayout.setVisibility(View.GONE);
                                // An empty portfolio shows the summary expanded. performClick goes
                                // through onClick, which toggles only while ViewUtils2.animating is
                                // true.
                                if (!summaryExpanded) {
                                    showHideSummaryLayout.performClick();
                                }
                            }
                        }
                    }
                }
            };

            // Refreshes the pin button whenever any pin toggle broadcasts a change to the default
            // screen.
            defaultViewReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    updateDefaultViewButton();
                }
            };
        } catch (Exception exc) {
            ExceptionLogger.logException(exc);
            new ErrorReporter(getActivity()).logException("initializeReceiver", "Error", exc, "FenroVelCategoryViewFragment");
        }
    }

    /**
     * When the feature is enabled, a missing "DefaultView" entry or any value other than 800 shows
     * the pin option, and 800 shows unpin. When it is disabled, the button is hidden and
     * defaultViewMap stays null.
     */
    private void updateDefaultViewButton() {
        if (AppConfig.getInstance().defaultViewEnabled) {
            defaultViewMap = SharedPrefsGeneric.getInstance(getContext()).getSettingsInfo();
            if (null == defaultViewMap.get("DefaultView") || Short.parseShort(defaultViewMap.get("DefaultView")) != 800) {
                setDefaultViewLabel(true);
            } else {
                setDefaultViewLabel(false);
            }
        } else {
            fabDefaultView.setVisibility(View.GONE);
        }
    }

    /**
     * The button labels set here match cardViewType as read from prefs; changeListCardView sets
     * them again each time the layout changes.
     */
    private void initFloatingButtons(View view) {
        fabMenu = (FloatingActionMenu) view.findViewById(ResourceIds.fab);
        fabColumnSettings = (FloatingActionButton) view.findViewById(ResourceIds.fab_column_settings);
        fabDefaultView = (FloatingActionButton) view.findViewById(ResourceIds.fab_default_view);
        fabMenu.setClosedOnTouchOutside(true);
        if (cardViewType == ViewType.CARDVIEW) {
            fabColumnSettings.setLabelText(getString(ResourceIds2.card_settings));
            fabColumnSettings.setImageResource(DrawableIds.card_settings);
        } else {
            fabColumnSettings.setLabelText(getString(ResourceIds2.column_settings));
            fabColumnSettings.setImageResource(DrawableIds.column_settings);
        }

        updateDefaultViewButton();

        fabColumnSettings.setOnClickListener(this);
        fabDefaultView.setOnClickListener(this);
    }

    /**
     * Closes the floating menu when a "FABACTIONMENU" broadcast arrives; it is registered in
     * onResume and removed in onDestroyView.
     */
    BroadcastReceiver fabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            closeFabMenu();
        }
    };

    /**
     * true offers pinning, with the pin label and icon, and false offers unpinning.
     */
    private void setDefaultViewLabel(boolean state) {
        if (state) {
            fabDefaultView.setLabelText("Pin as Default Screen");
            fabDefaultView.setImageResource(DrawableIds.ic_default_view);
        } else {
            fabDefaultView.setLabelText("Unpin this Default Screen");
            fabDefaultView.setImageResource(DrawableIds.ic_default_view_unpin);
        }
    }

    /**
     * Does nothing before initFloatingButtons has run or when the menu is already closed.
     */
    private void closeFabMenu() {
        if (fabMenu != null) {
            if (fabMenu.isOpened()) {
                fabMenu.close(true);
            }
        }
    }

    @Override
    public void onHorizontalScroll(SyncHorizontalScrollView view, int l, int t, int oldl, int oldt) {
        // Mirrors the offset to the other view. The echoed callback asks for the position that
        // view already has, and scrollTo does nothing when the position is unchanged, so the two
        // views don't keep calling each other.
        if (view == headerScrollView) {
            dataScrollView.scrollTo(l, t);
        } else if (view == dataScrollView) {
            headerScrollView.scrollTo(l, t);
        }
    }

    /**
     * Maps the default view to adapter type 0 and any other to 1, and regroups cardFolios with the
     * current sort. It reuses the card adapter when present; otherwise it creates one and swaps in
     * a new sticky-header decoration. It then shows the card list and nulls both table adapters,
     * so handleSort updates only the card path.
     */
    private void setCardAdapter(ViewType selectedView) {
        try {
            byte viewType = 1;
            if (selectedView == ViewType.PORTFOLIO_DEFAULT_VIEW) {
                viewType = 0; //Default view
            }

            sortCardViewWithHeader(headerId, headerOrder);
            if (cardAdapter != null) {
                cardAdapter.setViewType(viewType);
                cardAdapter.updateItems(cardFolios);
                cardWrapperAdapter.invalidateHeaders();
            } else {
                cardAdapter = new FenroVelAdapter(getActivity(), cardFolios, false, false);
                cardAdapter.setViewType(viewType);
                if (cardWrapperAdapter != null) {
                    folioRecyclerView.removeItemDecoration(cardWrapperAdapter);
                }
                cardWrapperAdapter = new StickyHeaderDecoration(cardAdapter, null);
                folioRecyclerView.addItemDecoration(cardWrapperAdapter);
                folioRecyclerView.setAdapter(cardAdapter);
            }
            listContainer.setVisibility(View.GONE);
            folioRecyclerView.setVisibility(View.VISIBLE);
            dummyHeader.setVisibility(View.VISIBLE);

            // A tap on a card's header scrolls to that position, and a tap on a folio opens its
            // transaction actions.
            cardAdapter.setOnFolioClickListener(new SortCallback() {
                @Override
                public void onSelected(int position) {
                    folioRecyclerView.scrollToPosition(position);
                }

                @Override
                public void onFilterApplied(CategoryViewFolioModel model, int position) {
                    openTransactions(model);
                }
            });

            listContentAdapter = null;
            listAdapter = null;
        } catch (Exception exc) {
            ExceptionLogger.logException(exc);
            new ErrorReporter(getActivity()).logException("setCardAdapterWithViewType", "Error", exc, "FenroVelCategoryViewFragment");
        }
    }

    /**
     * Sorts filteredFolios in place and hands that same list to both table adapters, creating them
     * on first use, then shows the table and nulls cardAdapter so handleSort updates only the
     * table path.
     */
    private void setListContentAdapter(ViewType selectedView) {
        try {
            byte viewType = 1;
            if (selectedView == ViewType.PORTFOLIO_DEFAULT_VIEW) {
                viewType = 0; //Default view
            }
            ListSorter.getInstance().sortCategoryFolios(filteredFolios, headerId, headerOrder);
            if (listContentAdapter != null) {
                listContentAdapter.setViewType(viewType);
                listContentAdapter.updateData(filteredFolios, headerList);
            } else {
                listContentAdapter = new PortfolioListAdapter(getActivity(), filteredFolios, headerList);
                listContentAdapter.setViewType(viewType);
                scriptDetailRecyclerView.setAdapter(listContentAdapter);
            }
            if (listAdapter != null) {
                listAdapter.updateData(filteredFolios);
            } else {
                listAdapter = new SchemeNameAdapter(getActivity(), filteredFolios);
                scriptNameRecyclerView.setAdapter(listAdapter);
            }
            listContainer.setVisibility(View.VISIBLE);
            folioRecyclerView.setVisibility(View.GONE);
            dummyHeader.setVisibility(View.GONE);

            // In the table, only opening a folio does anything; selecting a position is ignored in
            // both lists.
            listAdapter.setListener(new SortCallback() {
                @Override
                public void onSelected(int position) {
                }

                @Override
                public void onFilterApplied(CategoryViewFolioModel model, int position) {
                    openTransactions(model);
                }
            });
            listContentAdapter.setListener(new SortCallback() {
                @Override
                public void onSelected(int position) {
                }

                @Override
                public void onFilterApplied(CategoryViewFolioModel model, int position) {
                    openTransactions(model);
                }
            });

            cardAdapter = null;
        } catch (Exception exc) {
            ExceptionLogger.logException(exc);
            new ErrorReporter(getActivity()).logException("setListContentAdapterWithViewType", "Error", exc, "FenroVelCategoryViewFragment");
        }
    }

    /**
     * Remembers which table list was dragged last, hides the floating menu while either list
     * moves, and copies each vertical scroll to the other list.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (scriptNameRecyclerView == recyclerView && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                lastScrolledList = 1;
            } else if (scriptDetailRecyclerView == recyclerView && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                lastScrolledList = 2;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                fabMenu.showMenuButton(true);
            } else {
                fabMenu.hideMenuButton(true);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Keep the scheme name list and the detail list scrolled together
            if (scriptNameRecyclerView != recyclerView) {
                scrollRecyclerBy(scriptNameRecyclerView, dx, dy);
            } else {
                scrollRecyclerBy(scriptDetailRecyclerView, dx, dy);
            }
        }
    };

    /**
     * The listener is detached while the other list scrolls. Otherwise that list's onScrolled
     * would send the same distance back to the first list, and the two would keep scrolling each
     * other.
     */
    private void scrollRecyclerBy(RecyclerView recyclerView, int dx, int dy) {
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.scrollBy(dx, dy);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Each receiver is tied to one action: "CLIENT" for data, "FABACTIONMENU" for closing
            // the menu, and "DEFAULT_VIEW_RECEIVER" for pin changes.
            localBroadcastManager.registerReceiver(dataReceiver, new IntentFilter("CLIENT"));
            localBroadcastManager.registerReceiver(fabReceiver, new IntentFilter("FABACTIONMENU"));
            localBroadcastManager.registerReceiver(defaultViewReceiver, new IntentFilter("DEFAULT_VIEW_RECEIVER"));
        } catch (Exception exc) {
            ExceptionLogger.logException(exc);
            new ErrorReporter(getActivity()).logException("onResume", "Error", exc, "FenroVelCategoryViewFragment");
        }
    }

    /**
     * Stops if the activity is gone or finishing. Otherwise it looks up the scheme by code and
     * shows an action dialog with one "Transaction Details" action of type 8. When the dialog
     * reports dismissal, it opens TransactionDetailsFragment with the folio as the "model"
     * argument.
     */
    private void openTransactions(CategoryViewFolioModel folio) {
        try {
            if ((getActivity() == null) || (getActivity() != null && getActivity().isFinishing())) {
                return;
            }
            DialogBoxes dialogs = new DialogBoxes(getActivity());
            ISchemeDetails schemeDetail = SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), folio.getSchemeCode());
            ArrayList<ActionItem> actions = new ArrayList<>();
            ActionItem item = new ActionItem();
            item.setTitle("Transaction Details");
            item.setType(8);
            item.setIconResId(DrawableIds.transaction_details);
            actions.add(item);
            dialogs.showCallToAction(getActivity(), schemeDetail, 'Y', true, actions, null, null);
            dialogs.setCancelListener(new DialogBoxes.CancelListener() {
                @Override
                public void onDismissed(Dialog dialog) {
                    Fragment fragment = new TransactionDetailsFragment();
                    Bundle transactNewOrderBundle = new Bundle();
                    transactNewOrderBundle.putParcelable("model", folio);
                    fragment.setArguments(transactNewOrderBundle);
                    loadFragment(fragment);
                }
            });
        } catch (Exception exc) {
            ExceptionLogger.logException(exc);
            new ErrorReporter(getActivity()).logException("openTransactions", "Error", exc, "FenroVelCategoryViewFragment");
        }
    }

    // Groups the card folios by category, then by risk level (1 before 0), sorting each group
    private void sortCardViewWithHeader(final int headerId, final int headerOrder) {
        try {
            // A HashSet gives one entry per distinct category string before sorting.
            Set<String> categorys = new HashSet<>();
            for (CategoryViewFolioModel folioModel : cardFolios) {
                categorys.add(folioModel.getCategory());
            }
            List<String> changedString = new ArrayList<>(categorys);
            Collections.sort(changedString, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    // Only column 910 with order other than 0 reverses the category order; for
                    // example, categories A and B come out B then A for (910, 1), and A then B for
                    // every other sort.
                    if (headerId == 910) {
                        if (headerOrder == 0) {
                            return lhs.compareTo(rhs);
                        } else {
                            return rhs.compareTo(lhs);
                        }
                    }
                    return lhs.compareTo(rhs);
                }
            });
            // Within each category the risk-level groups come in this order, 1 then 0. A folio with
            // any other level matches neither pass and drops out of cardFolios.
            ArrayList<Integer> changedList = new ArrayList<>();
            changedList.add(1);
            changedList.add(0);
            ArrayList<CategoryViewFolioModel> finalFolios = new ArrayList<>();
            for (final String s : changedString) {
                ArrayList<CategoryViewFolioModel> riskFolios = AppConfig.getInstance()
                        .filter(cardFolios, new AppConfig.FilterPredicate<CategoryViewFolioModel>() {
                            @Override
                            public boolean apply(CategoryViewFolioModel item) {
                                return item.getCategory().equalsIgnoreCase(s);
                            }
                        });
                for (final int n : changedList) {
                    ArrayList<CategoryViewFolioModel> categoryFolios = AppConfig.getInstance()
                            .filter(riskFolios, new AppConfig.FilterPredicate<CategoryViewFolioModel>() {
                                @Override
                                public boolean apply(CategoryViewFolioModel item) {
                                    return item.getRiskLevel() == n;
                                }
                            });
                    // Each category and risk-level block is sorted on its own, so the column sort
                    // orders folios only within a block and never moves one across blocks.
                    ListSorter.getInstance().sortCategoryFolios(categoryFolios, headerId, headerOrder);
                    finalFolios.addAll(categoryFolios);
                }
            }
            // cardFolios is refilled in place; if an exception occurs before this point, the list
            // keeps its old order.
            cardFolios.clear();
            cardFolios.addAll(finalFolios);
        } catch (Exception exc) {
            ExceptionLogger.logException(exc);
            new ErrorReporter(getActivity()).logException("sortCardViewWithHeader", "Error", exc, "FenroVelCategoryViewFragment");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // fabReceiver is not removed here, so it stays registered until onDestroyView.
            localBroadcastManager.unregisterReceiver(dataReceiver);
            localBroadcastManager.unregisterReceiver(defaultViewReceiver);
        } catch (Exception exc) {
            ExceptionLogger.logException(exc);
            new ErrorReporter(getActivity()).logException("onPause", "Error", exc, "FenroVelCategoryViewFragment");
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (rootView != null) {
            if (visible) {
                readDataFromSharedPrefs();
                changeListCardView(cardViewType);
                refreshSelfInvestment();
            } else {
                closeFabMenu();
            }
        }
    }

    /**
     * Adds the fragment over frame_container on the back stack under its full class name, so Back
     * returns here; it does nothing once the activity is finishing or this fragment is detached.
     */
    private void loadFragment(Fragment fragment) {
        try {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.add(ResourceIds.frame_container, fragment);
            ft.addToBackStack(fragment.getClass().getName());
            ft.commit();
        } catch (Exception exc) {
            ExceptionLogger.logException(exc);
            new ErrorReporter(getActivity()).logException("loadFragment", "Error", exc, "FenroVelCategoryViewFragment");
        }
    }

    /**
     * Asks the parent PortfolioFragment to reload; new data comes back through the "CLIENT"
     * broadcast, whose receiver stops the refresh spinner.
     */
    @Override
    public void onRefresh() {
        if (PortfolioFragment.getInstance() != null) {
            PortfolioFragment.getInstance().loadPortfolio(true);
        }
    }

    @Override
    public void onSortChanged(int id, int order, byte mode) {
        sortMode = mode;
        if (filteredFolios != null && filteredFolios.size() > 0) {
            handleSort(id, order);
        }
    }

    /**
     * Stores the sort, marks only the matching header with the order and sets every other header
     * to 2, and saves the list while the fragment is visible. It then updates the icons and
     * re-sorts whichever adapter set exists. For example, handleSort(id, 0) shows ascending on
     * that column and sets sortOrder to 1, so the next tap sorts descending.
     */
    private void handleSort(int id, int order) {
        try {
            headerId = id;
            headerOrder = order;
            for (HeaderModel model : headerList) {
                if (model.id == headerId) {
                    model.order = headerOrder;
                } else {
                    model.order = 2;
                }
            }
            if (getUserVisibleHint()) {
                SharedPrefs.getInstance(getActivity()).saveHeaderList(headerList, "PORTFOLIO_SUMMARY_HEADER_lIST");
            }
            //Update sort icon on headers
            int childCount = headerContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                TextView textView = (TextView) headerContainer.getChildAt(i);
                // Every header view carries its column id as its tag from addHeaders, so it can be
                // compared with the requested id.
                int sortColumn = Integer.parseInt(String.valueOf(textView.getTag()));
                if (sortColumn == id) {
                    if (order == 1) {
                        sortOrder = 0; //for new click sort order ASC
                        textView.setCompoundDrawablesWithIntrinsicBounds(null,
                                null, drawableDesc, null);
                    } else {
                        sortOrder = 1; //for new click sort order DESC
                        textView.setCompoundDrawablesWithIntrinsicBounds(null,
                                null, drawableAsc, null);
                    }
                    schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, drawableNeutral, null);
                } else if (id == 100) {
                    if (order == 1) {
                        sortOrder = 0; //for new click sort order ASC
                        schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null,
                                null, drawableDesc, null);
                    } else {
                        sortOrder = 1; //for new click sort order DESC
                        schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null,
                                null, drawableAsc, null);
                    }
                    // The column labelled "Folio No" is matched by its text and never shows a sort
                    // icon.
                    if (textView.getText().toString().equals("Folio No")) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(null,
                                null, drawableNeutral, null);
                    }
                } else {
                    if (textView.getText().toString().equals("Folio No")) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(null,
                                null, drawableNeutral, null);
                    }
                    schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, drawableNeutral, null);
                }
            }
            // Only one set of adapters is non-null at a time, because each adapter setter nulls
            // the other set, so only the visible layout is re-sorted.
            if (listAdapter != null && listContentAdapter != null) {
                ListSorter.getInstance().sortCategoryFolios(filteredFolios, headerId, headerOrder);
                listAdapter.updateData(filteredFolios);
                listContentAdapter.updateData(filteredFolios, headerList);
            }
            if (cardAdapter != null) {
                sortCardViewWithHeader(headerId, headerOrder);
                cardAdapter.updateItems(cardFolios);
                cardWrapperAdapter.invalidateHeaders();
            }
            updateSortBackground();
        } catch (NumberFormatException exc) {
            ExceptionLogger.logException(exc);
            new ErrorReporter(getActivity()).logException("handleSort", "Error", exc, "FenroVelCategoryViewFragment");
        }
    }

    /**
     * Only summaries with risk level 1 are shown; if several match, the last one's values remain.
     * The strings are parsed with Double.parseDouble, so a non-numeric value throws and is logged,
     * leaving any texts already set. applyChangeColor compares each value with "0" to pick the
     * text color.
     */
    private void setSummary(FenroVelDashboardModel data) {
        try {
            for (FenroVelSummaryModel model : data.getSummaries()) {
                if (model.getRiskLevel() == 1) {
                    double currentValue = Double.parseDouble(model.getInvestedValue());
                    double percChange = Double.parseDouble(model.getReturnRate());
                    double change = Double.parseDouble(model.getCurrentAmount());
                    double previousValue = Double.parseDouble(model.getDayChange());
                    // Each of the four amounts is formatted to two decimals and placed into the
                    // placeholder_current_value string.
                    currentValueText.setText(getString(ResourceIds2.placeholder_current_value, AppConfig.getInstance().formatAmount(currentValue,true,2)));
                    todaysPlText.setText(getString(ResourceIds2.placeholder_current_value, AppConfig.getInstance().formatAmount(percChange,true,2)));
                    gainLossText.setText(getString(ResourceIds2.placeholder_current_value, AppConfig.getInstance().formatAmount(change,true,2)));
                    investmentValueText.setText(getString(ResourceIds2.placeholder_current_value, AppConfig.getInstance().formatAmount(previousValue,true,2)));
                    percentTodaysPlText.setText(getString(ResourceIds2.placeholder_percentage, app.util.ViewUtils2.formatString(model.getOneYearReturn(), 2)));
                    percentGainLossText.setText(getString(ResourceIds2.placeholder_percentage, app.util.ViewUtils2.formatString(model.getThreeYearReturn(), 2)));
                    AppConfig.getInstance().applyChangeColor(getActivity(), todaysPlText, "0", model.getReturnRate());
                    AppConfig.getInstance().applyChangeColor(getActivity(), percentTodaysPlText, "0", model.getReturnRate());
                    AppConfig.getInstance().applyChangeColor(getActivity(), percentGainLossText, "0", model.getCurrentAmount());
                    AppConfig.getInstance().applyChangeColor(getActivity(), gainLossText, "0", model.getCurrentAmount());
                }
            }
        } catch (Exception exc) {
            ExceptionLogger.logException(exc);
            new ErrorReporter(getActivity()).logException("setSummary", "Error", exc, "FenroVelCategoryViewFragment");
        }
    }

    /**
     * Callback passed to the gain/loss tooltip; it is null until a caller sets it.
     */
    public void setInfoListener(TooltipCallback infoListener) {
        this.infoListener = infoListener;
    }

    /**
     * Shows the disclaimer web page in a dialog with its three feature flags off and registers the
     * dialog with FeedbackUiState. Null-pointer, illegal-state and any other exception is logged
     * and ignored.
     */
    public void showDisclaimer(FragmentManager fragmentManager) {
        try {
            WebViewDialogFragment dialogFragment = new WebViewDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("webUrl", "https://www.broker.example/MediaGalary/MutualFund/MF-PF-disclaimer.html");
            bundle.putBoolean("isForBigtrade", false);
            bundle.putBoolean("isUserConcern", false);
            bundle.putBoolean("isButtonAvailable", false);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(fragmentManager, "");
            FeedbackUiState.getInstance().setFragment(dialogFragment);
        } catch (NullPointerException | IllegalStateException ie) {
            ExceptionLogger.logException(ie);
        } catch (Exception exc) {
            ExceptionLogger.logException(exc);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent, as from a cancelled settings screen, leaves everything unchanged.
        if (data != null) {
            try {
                if (requestCode == settingsRequestCode) {
                    defaultViewType = (ViewType) data.getSerializableExtra("VIEW_TYPE");
                    // The returned header list is saved only in list view, because card view
                    // always starts from built headers in prepareHeaders.
                    headerList = data.getParcelableArrayListExtra("dataHeaderList");
                    if (cardViewType == ViewType.LISTVIEW) {
                        SharedPrefs.getInstance(getActivity()).saveHeaderList(headerList, "PORTFOLIO_SUMMARY_HEADER_lIST");
                    }
                    SharedPrefs.getInstance(getActivity()).saveViewType(defaultViewType, "PORTFOLIO_SUMMARY_DETAIL_DEFAULT_VIEWTYPE");
                    // Derives the sort the same way loadSavedSort does: the last header with order
                    // 0 or 1 wins, and with none it falls back to scheme name ascending.
                    headerOrder = 2;
                    for (HeaderModel model : headerList) {
                        if (model.order != 0 && model.order != 1) {
                            continue;
                        }
                        headerOrder = model.order;
                        headerId = model.id;
                    }
                    if (headerOrder == 2) {
                        headerOrder = 0;
                        headerId = 100;
                        // Marks the scheme-name header as ascending so addHeaders shows the
                        // fallback sort on it.
                        for (HeaderModel model : headerList) {
                            if (model.id == headerId) {
                                model.id = headerId;
                                model.order = headerOrder;
                                break;
                            }
                        }
                    }
                    if (headerId == 100 && headerOrder == 0) {
                        sortMode = 0;
                    } else {
                        sortMode = 1;
                    }
                    updateSortBackground();
                    // Rebuilds headers and the adapter directly from the returned list, without
                    // prepareHeaders, so the returned columns are used as they are.
                    addHeaders(headerList);
                    if (cardViewType == ViewType.CARDVIEW) {
                        setCardAdapter(defaultViewType);
                    } else {
                        setListContentAdapter(defaultViewType);
                    }
                }
            } catch (Exception exc) {
                ExceptionLogger.logException(exc);
                new ErrorReporter(getActivity()).logException("OnActivityResult", "Error", exc, "FenroVelCategoryViewFragment");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Removes any open tooltip and the menu receiver, which onPause leaves registered.
            ViewUtils2.dismissTooltip();
            if (fabReceiver != null)
                localBroadcastManager.unregisterReceiver(fabReceiver);
        } catch (Exception exc) {
            ExceptionLogger.logException(exc);
        }
    }
}
