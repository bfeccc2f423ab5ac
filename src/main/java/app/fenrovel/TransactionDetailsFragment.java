/*
 * Shows the transactions of one portfolio folio, passed in as a parcelable under "model", either
 * as cards or as a table with a fixed date column beside horizontally scrolling value columns. On
 * creation it reads the saved view type and column list, binds views, builds the column headers
 * and requests the transactions from a service. The reply fills filteredTransactions and
 * allTransactions and is re-sorted by the stored column and direction. Sorting comes from tapping
 * a column header, the date header or the SortFragment drawer, and each sort saves the column
 * orders so the next visit restores them. The table's two lists and two horizontal scrollers are
 * kept in step by mirroring each scroll onto its partner.
 */
package app.fenrovel;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.SyncHorizontalScrollView;
import com.zenmera.genericmodule.Global.widget.FontTextView;
import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;
import com.zenmera.instamflibrary.FenroVel.Model.CategoryViewFolioModel;
import com.zenmera.instamflibrary.FenroVel.Model.FenroVelDashboardModel;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.mf.portfolio.DateAdapter;
import app.mf.portfolio.TransactionAdapter;
import app.mf.portfolio.TransactionTableAdapter;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.dialogs.DialogBoxes;
import app.dialogs.LineDividerDecoration;
import jm.FundItem;
import app.resources2.AnimRes;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds;
import app.sort2.ListSorter;
import app.sort2.SortFragment;
import app.sort2.SortListener;
import app.tableheader.HeaderProvider;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.NetworkUtils;
import app.util.UserSession;
import cydelix.ViewType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * MF Portfolio Transaction details fragment
 */

public class TransactionDetailsFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SortListener, SyncHorizontalScrollView.OnHorizontalScrollListener {
    private ImageView backArrow;
    /**
     * Starting mode only; loadPref replaces it from saved preferences before bindView applies it.
     */
    private ViewType viewType = ViewType.CARDVIEW;
    private TextView titleText;
    private TextView noDataText, viewTypeLabel, changeViewButton, sortButton;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private RecyclerView transactionsRecycler, contentRecycler, dateRecycler;
    private CategoryViewFolioModel folioModel;
    private TransactionAdapter cardAdapter;
    private DateAdapter dateAdapter;
    private TransactionTableAdapter listAdapter;
    private LinearLayout viewTypeLayout;
    private LinearLayout listContainer;
    /**
     * Both lists receive the same fetched items; filteredTransactions is the one sorted in place
     * and shared by every adapter, while allTransactions keeps the received order.
     */
    private List<FundItem> allTransactions = new ArrayList<>();
    private List<FundItem> filteredTransactions = new ArrayList<>();
    private LinearLayout headerList;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout dateHeaderLayout;
    private LinearLayout sortContainer;
    private FrameLayout frameSort;
    private TextView dateText;
    /**
     * Direction the next header or date tap will use: applySort sets it to the opposite of the
     * order it just applied, so 1 after ascending and 0 after descending.
     */
    private int sortToggle = 0;
    /**
     * Id of the sorted column; 100 is the date column.
     */
    private int sortHeaderId = 0;
    /**
     * Direction of sortHeaderId: 0 ascending, 1 descending; in header models 2 means unsorted.
     */
    private int sortOrder = 0;
    private LinearLayout mainLayout;
    private Drawable neutralIcon, ascendingIcon, descendingIcon;
    /**
     * Column definitions with their per-column sort order, loaded from and saved to preferences
     * under PORTFOLIO_TX_HEADER_lIST.
     */
    private ArrayList<HeaderModel> headers;
    private SyncHorizontalScrollView headerScroll, dataScroll;
    /**
     * 0 while the default date-ascending sort is in effect, otherwise a custom sort;
     * updateSortBackground highlights the sort button on any non-zero value.
     */
    private byte sortMode;
    /**
     * Original background of the sort button, kept so the highlight can be undone.
     */
    private Drawable sortButtonBackground;
    /**
     * Set to 1 or 2 when the date or content list starts being dragged.
     */
    private int lastScrolledView = -1;


    /**
     * The call order matters: icons must exist before headers are drawn, preferences must be
     * loaded before bindView applies the view type, and views must be bound before
     * getDetailsExtras writes the title and the request reads the folio model.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.mf_fragmrnt_portfolio_transaction_details, container, false);
        initIcons();
        loadPref();
        bindView(view);
        getDetailsExtras();
        setHeadersIntoLayout();
        loadTransactionsDetails(false);
        getActivity().setTitle("Transaction Details");
        ((BaseActivity) getActivity()).pageProperties.put(TransactionDetailsFragment.class.getName(), "Transaction Details");
        // When the shared AppConfig reports it is not ready, it is asked to open the module for
        // this activity.
        if (!AppConfig.getInstance().isReady) {
            AppConfig.getInstance().openModule(getActivity(), new Intent(), -3, false, false);
        }
        return view;
    }

    /**
     * Looks up all views, wires listeners and layout managers, and finishes by showing the saved
     * view type, which creates the first adapters.
     */
    private void bindView(View view) {
        transactionsRecycler = view.findViewById(ResourceIds.rv_folio_transactions);
        contentRecycler = view.findViewById(ResourceIds.rv_tx_content);
        dateRecycler = view.findViewById(ResourceIds.rv_tx_date);
        listContainer = view.findViewById(ResourceIds.layout_list_container);
        viewTypeLayout = view.findViewById(ResourceIds.layoutViewType);
        sortContainer = view.findViewById(ResourceIds.sort_container);
        titleText = view.findViewById(ResourceIds.tv_mf_title);
        headerList = view.findViewById(ResourceIds.headerList);
        dateHeaderLayout = view.findViewById(ResourceIds.ll_header_date);
        refreshLayout = view.findViewById(ResourceIds.mainRefreshLayout);
        frameSort = view.findViewById(ResourceIds.frame_sort);
        mainLayout = view.findViewById(ResourceIds.mainLl);
        headerScroll = view.findViewById(ResourceIds.hsv_header);
        dataScroll = view.findViewById(ResourceIds.hsv_data);
        // Both scrollers report to onHorizontalScroll, which copies each offset to the other so
        // the table headers stay over their columns.
        headerScroll.setOnScrollHorizontalView(this);
        dataScroll.setOnScrollHorizontalView(this);
        dateText = view.findViewById(ResourceIds.tv_date);
        noDataText = view.findViewById(ResourceIds.tv_no_data);
        viewTypeLabel = view.findViewById(ResourceIds.tv_viewType);
        changeViewButton = view.findViewById(ResourceIds.tv_changeView);
        sortButton = view.findViewById(ResourceIds.tv_sort);
        // Captured before any sort highlight is applied so updateSortBackground can restore it.
        sortButtonBackground = sortButton.getBackground();
        viewTypeLayout.setVisibility(View.VISIBLE);

        refreshLayout.setOnRefreshListener(this);
        dateText.setOnClickListener(this);
        sortContainer.setOnClickListener(this);
        dateHeaderLayout.setOnClickListener(this);
        viewTypeLayout.setOnClickListener(this);

        backArrow = view.findViewById(ResourceIds.imv_back_arrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        transactionsRecycler.setLayoutManager(llm);
        transactionsRecycler.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        dateRecycler.setLayoutManager(linearLayoutManager);
        dateRecycler.addItemDecoration(new LineDividerDecoration(getActivity()));
        LinearLayoutManager llmTotalScheme = new LinearLayoutManager(getActivity());
        contentRecycler.setLayoutManager(llmTotalScheme);
        contentRecycler.addItemDecoration(new LineDividerDecoration(getActivity()));
        // Must run after the layout managers are set, since it attaches adapters to these
        // recyclers.
        applyViewType(viewType);
        // The same listener on both lists mirrors vertical scrolling between the date column and
        // the value columns.
        dateRecycler.addOnScrollListener(scrollListener);
        contentRecycler.addOnScrollListener(scrollListener);
    }

    /**
     * Method to load the portfolio transaction details
     *
     * @param swipeRefresh Boolean value to check swipe refresh
     */
    private void loadTransactionsDetails(final boolean swipeRefresh) {
        // Without a connection no request is made; the else branch stops any spinner and shows an
        // alert instead.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            // A swipe refresh already shows its own spinner, so the blocking progress is shown
            // only for a normal load.
            if (!swipeRefresh) {
                AppConfig.getInstance().showProgress(getActivity(), true);
            }
            PerformanceRequestTask apiTask = new PerformanceRequestTask(2, getActivity());
            // The feed bit value is sent both as the number parsed from its digit string and as
            // the count of those digits.
            String feedBits = String.valueOf(FeedBit.getBitValue(FeedBit.MF_PORTFOLIO_TRANSACTIONS));
            Long encodedPB = ByteConverter.parseBinary(feedBits);
            int noOfbits = feedBits.length();
            // folioModel comes from the fragment arguments read in getDetailsExtras.
            apiTask.putSchemeParams(encodedPB, noOfbits, UserSession.getInstance().customerId, folioModel.getSchemeCode(), 0, folioModel.getFolioType());
            apiTask.execute("https://api.example/fund/service/portfolio/getTransactionDetails");
            apiTask.setCallback(new PerformanceRequestTask.Callback() {
                @Override
                public void onSuccess(FenroVelDashboardModel fenroVelDashModel, ArrayList<CategoryViewFolioModel> categoryViewFolioModelList, List<FundItem> portfoliofundItems, String message) {
                    // The reply can arrive after the fragment is detached; the UI is touched only
                    // while it is still added to an activity.
                    if (getActivity() != null && isAdded()) {
                        try {
                            AppConfig.getInstance().hideProgress();
                            refreshLayout.setRefreshing(false);
                            if (portfoliofundItems != null && portfoliofundItems.size() > 0) {
                                // Both lists are cleared before refilling so a refresh replaces
                                // rows rather than appending them.
                                filteredTransactions.clear();
                                allTransactions.clear();
                                filteredTransactions.addAll(portfoliofundItems);
                                allTransactions.addAll(portfoliofundItems);
                                // Only the adapters of the visible mode exist; the others were set
                                // to null when the view was switched.
                                if (viewType == ViewType.CARDVIEW) {
                                    cardAdapter.setTransactions(filteredTransactions);
                                } else {
                                    listAdapter.updateData(filteredTransactions, headers);
                                    dateAdapter.setTransactions(filteredTransactions);
                                }

                                // Re-applies the stored column and direction to the new rows,
                                // which also saves the headers and refreshes the adapters again.
                                applySort(sortHeaderId, sortOrder);
                                mainLayout.setVisibility(View.VISIBLE);
                                noDataText.setVisibility(View.GONE);
                            } else {
                                mainLayout.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                            ErrorReporter errorReporter = new ErrorReporter(getActivity());
                            errorReporter.logException("asyncComplete", "Error", e, "FenroVelTransactionDetailsFragment");
                        }
                    }
                }

                @Override
                public void onFailure(boolean hasSessionExpired) {
                    if (getActivity() != null && isAdded()) {
                        AppConfig.getInstance().hideProgress();
                        refreshLayout.setRefreshing(false);
                        // Only a session expiry gets a dialog; other failures just stop the
                        // spinners.
                        if (hasSessionExpired) {
                            DialogBoxes dialogs = new DialogBoxes(getActivity());
                            dialogs.showSessionExpired(getActivity());
                        }
                    }
                }
            });
        } else {
            try {
                AppConfig.getInstance().hideProgress();
                refreshLayout.setRefreshing(false);
                DialogBoxes dialogs = new DialogBoxes(getActivity());
                dialogs.showSimpleAlert(getActivity(), "Alert", getActivity().getResources().getString(ResourceIds2.noNetworkMessage), "OK", true, false);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                ErrorReporter errorReporter = new ErrorReporter(getActivity());
                errorReporter.logException("loadTransactionsDetails", "Error", e, "FenroVelTransactionDetailsFragment");
            }
        }
    }

    /**
     * Dims the sort frame with a translucent black and slides the given fragment in over
     * frame_container; it is added, not replaced, and put on the back stack under its class name
     * so Back removes it, while onDismiss clears the dim.
     */
    private void openFilterDrawer(Fragment fragment) {
        try {
            frameSort.setBackgroundColor(Color.parseColor("#bb000000"));
            fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(AnimRes.from_right, AnimRes.to_left, AnimRes.from_left, AnimRes.to_right);
            transaction.addToBackStack(fragment.getClass().getSimpleName());
            transaction.add(ResourceIds.frame_container, fragment);
            transaction.commit();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("openFilterDrawer", "Error", e, "FenroVelTransactionDetailsFragment");
        }
    }

    /**
     * Reads the folio model passed under "model" and shows its getInvestedAmount value in the
     * title; with no arguments the model stays null.
     */
    private void getDetailsExtras() {
        try {
            if (getArguments() != null) {
                folioModel = getArguments().getParcelable("model");
                titleText.setText(folioModel.getInvestedAmount());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("getDetailsExtras", "Error", e, "FenroVelTransactionDetailsFragment");
        }
    }
    /**
     * Sort icon codes 0, 1 and 2 give the neutral, ascending and descending drawables used by the
     * date header and every column header.
     */
    private void initIcons() {
        neutralIcon = ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 0));
        ascendingIcon = ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 1));
        descendingIcon = ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 2));
    }

    /**
     * Mirrors the horizontal offset onto the other scroller; a scroller other than these two is
     * ignored.
     */
    @Override
    public void onHorizontalScroll(SyncHorizontalScrollView scrollView, int l, int t, int oldl, int oldt) {
        if (scrollView == headerScroll) {
            dataScroll.scrollTo(l, t);
        } else if (scrollView == dataScroll) {
            headerScroll.scrollTo(l, t);
        }
    }

    /**
     * Called when the sort drawer closes; removes the dim set by openFilterDrawer, but only while
     * this fragment is attached.
     */
    @Override
    public void onDismiss() {
        try {
            if (isAdded()) {
                frameSort.setBackgroundColor(Color.parseColor("#00000000"));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("closeFilterDrawer", "Error", e, "FenroVelTransactionDetailsFragment");
        }
    }

    @Override
    public void onFilterChanged(String status, String category, String plan, boolean ownSchemesOnly, HashMap<String, ArrayList<String>> fullList) {
    }

    /**
     * The drawer's sortType becomes sortMode; with no rows the sort is not applied, so header
     * state and icons keep their previous values.
     */
    @Override
    public void onSortChanged(int headerId, int order, byte sortType) {
        sortMode = sortType;
        if (filteredTransactions != null && filteredTransactions.size() > 0) {
            applySort(headerId, order);
        }
    }

    /**
     * Decides the active sort from the header list and then draws the header row. With nothing
     * saved, default headers are built; a saved list lacking the Mode column (id 927) gets it
     * appended and saved back.
     */
    private void setHeadersIntoLayout() {
        if (headers == null) {
            headers = HeaderProvider.getInstance().buildHeaders(true);
            sortOrder = 0;
            sortHeaderId = 100;
        } else if (!hasModeHeader(headers)) {
            HeaderModel modeHeader = new HeaderModel();
            modeHeader.label = "Mode";
            modeHeader.label = "Mode";
            modeHeader.id = 927;
            headers.add(modeHeader);
            SharedPrefs.getInstance(getActivity()).saveHeaderList(headers, "PORTFOLIO_TX_HEADER_lIST");
        }
        // Derives sortHeaderId and sortOrder from the per-column orders, falling back to date
        // ascending, and the loop below writes that order back onto the chosen header.
        computeSortState();
        for (HeaderModel model : headers) {
            if (model.id == sortHeaderId) {
                model.order = sortOrder;
                break;
            }
        }
        // Example: date (100) ascending (0) gives sortMode 0 and the plain sort button; date
        // descending or any other column gives 1 and the highlighted one.
        if (sortHeaderId == 100 && sortOrder == 0) {
            sortMode = 0;
        } else {
            sortMode = 1;
        }
        updateSortBackground();
        populateHeaders(headers);
    }

    /**
     * Linear scan for the Mode column id 927.
     */
    private boolean hasModeHeader(ArrayList<HeaderModel> list) {
        for (HeaderModel model : list) {
            if (model.id == 927) {
                return true;
            }
        }
        return false;
    }

    /**
     * Method to set Headers into layout
     *
     * @param headerModels headers to show
     */
    private void populateHeaders(final ArrayList<HeaderModel> headerModels) {
        // The date header starts neutral and the row is emptied so repeated calls don't duplicate
        // column views.
        dateText.setCompoundDrawablesWithIntrinsicBounds(null, null, neutralIcon, null);
        dateText.setAllCaps(false);
        headerList.removeAllViews();

        // Screen density converts dp sizes to pixels below.
        float scale = getActivity().getResources().getDisplayMetrics().density;

        for (int i = 0; i < headerModels.size(); i++) {
            // header id 100 is the date column, shown in dateText
            if (headerModels.get(i).id != 100) {
                FontTextView textView = new FontTextView(getActivity());
                textView.setAllCaps(false);
                // The tag carries the header id; applySort and the click handler read it back to
                // know which column a view stands for.
                textView.setTag(headerModels.get(i).id);
                textView.setText(headerModels.get(i).label);
                // 110 dp rounded to the nearest pixel: at density 2.0, 110 × 2.0 + 0.5 = 220.5,
                // truncated to 220.
                int width = (int) ((110 * scale) + 0.5f);
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                textView.setLayoutParams(layoutParam);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, neutralIcon, null);
                // Same rounding for a 3 dp icon gap, e.g. 3 × 2.0 + 0.5 = 6.5, giving 6 px at
                // density 2.0.
                int pad = (int) ((3 * scale) + 0.5f);
                textView.setCompoundDrawablePadding(pad);
                textView.setGravity(Gravity.END | Gravity.CENTER);
                // These paddings are raw pixels, not dp.
                textView.setPadding(3, 3, 3, 3);
                textView.setTextSize(12);
                textView.setTextColor(Color.WHITE);

                // A header with order 0 or 1 also becomes the current sort; if several do, the
                // last one in the list wins.
                if (headerModels.get(i).order == 0) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ascendingIcon, null);
                    sortHeaderId = headerModels.get(i).id;
                    sortOrder = headerModels.get(i).order;
                } else if (headerModels.get(i).order == 1) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, descendingIcon, null);
                    sortHeaderId = headerModels.get(i).id;
                    sortOrder = headerModels.get(i).order;
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, neutralIcon, null);
                }
                headerList.addView(textView);
                // A tap sorts by this column in the direction held in sortToggle, which all
                // columns share, so it is the opposite of whatever the last sort applied rather
                // than a fixed starting direction.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignored when there are no rows.
                        if (filteredTransactions != null && filteredTransactions.size() > 0) {
                            sortMode = 1;
                            applySort((int) view.getTag(), sortToggle);
                        }
                    }
                });
            } else {
                // The date column has no view in headerList; its state is shown on dateText
                // instead.
                if (headerModels.get(i).order == 0) {
                    dateText.setCompoundDrawablesWithIntrinsicBounds(null, null, ascendingIcon, null);
                    sortHeaderId = headerModels.get(i).id;
                    sortOrder = headerModels.get(i).order;
                } else if (headerModels.get(i).order == 1) {
                    dateText.setCompoundDrawablesWithIntrinsicBounds(null, null, descendingIcon, null);
                    sortHeaderId = headerModels.get(i).id;
                    sortOrder = headerModels.get(i).order;
                } else {
                    dateText.setCompoundDrawablesWithIntrinsicBounds(null, null, neutralIcon, null);
                }
            }
        }
    }

    /**
     * Restores the saved view type and column list; setHeadersIntoLayout builds default headers
     * when headers is null.
     */
    private void loadPref() {
        viewType = SharedPrefs.getInstance(getActivity()).getViewTypeWithDefault("TX_LIST_CARD_VIEWTYPE");
        headers = SharedPrefs.getInstance(getActivity()).getHeaderList("PORTFOLIO_TX_HEADER_lIST");
    }

    /**
     * Switches the visible mode and sets the toggle button's icon and label for that mode.
     */
    private void applyViewType(ViewType viewType) {
        if (viewType == ViewType.CARDVIEW) {
            showCardView();
            changeViewButton.setBackgroundResource(DrawableIds.ic_to_cardview);
            viewTypeLabel.setText(getString(ResourceIds2.txtList));
        } else {
            showListView();
            changeViewButton.setBackgroundResource(DrawableIds.ic_to_newgridview);
            viewTypeLabel.setText(getString(ResourceIds2.txtCard));
        }
    }

    @Override
    public void onClick(View view) {
        // Opens the sort drawer seeded with the current column and direction; this fragment is its
        // listener and receives onSortChanged and onDismiss.
        if (view.getId() == ResourceIds.sort_container) {
            currentFragment = new SortFragment();
            SortFragment fragment = (SortFragment) currentFragment;
            fragment.setListener(this);
            Bundle sortBundle = new Bundle();
            sortBundle.putInt("HEADER_ID", sortHeaderId);
            sortBundle.putInt("HEADER_ORDER", sortOrder);
            sortBundle.putBoolean("PORTFOLIO_TRANSACTIONS", true);
            sortBundle.putString("MODULE", "Portfolio");
            sortBundle.putSerializable("VIEW_TYPE", ViewType.PORTFOLIO_DEFAULT_VIEW);
            currentFragment.setArguments(sortBundle);
            openFilterDrawer(currentFragment);
        } else if (view.getId() == ResourceIds.layoutViewType) {
            // Flips between card and list mode, saves the choice, then sets up the adapters for
            // the new mode.
            if (viewType == ViewType.CARDVIEW) {
                viewType = ViewType.LISTVIEW;
            } else {
                viewType = ViewType.CARDVIEW;
            }
            SharedPrefs.getInstance(getActivity()).saveCardViewType(viewType, "TX_LIST_CARD_VIEWTYPE");
            applyViewType(viewType);
        } else if (view.getId() == ResourceIds.tv_date) {
            if (filteredTransactions != null && filteredTransactions.size() > 0) {
                sortMode = 1;
                applySort(100, sortToggle);
            }
        }
    }

    /**
     * Shows the card list; the table adapters are set to null so later updates in applySort and
     * the network reply reach only the visible mode, and switching back creates fresh ones.
     */
    private void showCardView() {
        if (cardAdapter != null) {
            cardAdapter.setTransactions(filteredTransactions);
        } else {
            // Every adapter is given the same filteredTransactions list object.
            cardAdapter = new TransactionAdapter(getActivity(), filteredTransactions);
            transactionsRecycler.setAdapter(cardAdapter);
        }
        listContainer.setVisibility(View.GONE);
        transactionsRecycler.setVisibility(View.VISIBLE);
        dateAdapter = null;
        listAdapter = null;
    }

    /**
     * Shows the table: the value adapter lays out its columns from headers, and the date adapter
     * fills the fixed date column beside it.
     */
    private void showListView() {
        if (listAdapter != null) {
            listAdapter.updateData(filteredTransactions, headers);
        } else {
            listAdapter = new TransactionTableAdapter(getActivity(), filteredTransactions, headers);
            contentRecycler.setAdapter(listAdapter);
        }
        if (dateAdapter != null) {
            dateAdapter.setTransactions(filteredTransactions);
        } else {
            dateAdapter = new DateAdapter(getActivity(), filteredTransactions);
            dateRecycler.setAdapter(dateAdapter);
        }
        listContainer.setVisibility(View.VISIBLE);
        transactionsRecycler.setVisibility(View.GONE);
        cardAdapter = null;
    }

    /**
     * Shared by the date and content lists; dragging records which one the user moved, and every
     * scroll of one list is replayed on the other.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (dateRecycler == recyclerView) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    lastScrolledView = 1;
                }
            } else {
                if (contentRecycler == recyclerView) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        lastScrolledView = 2;
                    }

                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A scroll of the date list moves the content list, and a scroll of the content list
            // moves the date list.
            if (contentRecycler != recyclerView) {
                syncScroll(contentRecycler, dx, dy);
            } else {
                syncScroll(dateRecycler, dx, dy);
            }
        }
    };

    /**
     * The listener is removed during scrollBy so the target's own onScrolled doesn't replay the
     * movement back onto the source and loop; it is re-added right after.
     */
    private void syncScroll(RecyclerView target, int dx, int dy) {
        target.removeOnScrollListener(scrollListener);
        target.scrollBy(dx, dy);
        target.addOnScrollListener(scrollListener);
    }

    /**
     * Makes id the sorted column, saves the header list, updates the header icons and sortToggle,
     * sorts filteredTransactions in place and refreshes the visible adapters. Example:
     * applySort(100, 1) sets the date header to 1 and every other header to 2, shows the
     * descending icon on dateText and sets sortToggle to 0, so the next date tap sorts ascending.
     */
    private void applySort(int id, int order) {
        try {
            sortHeaderId = id;
            sortOrder = order;
            // Every other column is reset to 2 (unsorted), so only headers with this id keep a
            // direction.
            for (HeaderModel model : headers) {
                if (model.id == id) {

                    model.order = sortOrder;
                } else {
                    model.order = 2;
                }
            }
            SharedPrefs.getInstance(getActivity()).saveHeaderList(headers, "PORTFOLIO_TX_HEADER_lIST");
            // Icons and sortToggle are set by walking the drawn column views; with no column
            // views, neither changes.
            int count = headerList.getChildCount();
            for (int i = 0; i < count; i++) {
                TextView child = (TextView) headerList.getChildAt(i);
                // The tag is turned back into an int; a tag that isn't a number throws
                // NumberFormatException, which is caught below.
                if (Integer.parseInt(String.valueOf(child.getTag())) == id) {
                    if (order == 1) {
                        sortToggle = 0;
                        child.setCompoundDrawablesWithIntrinsicBounds(null, null, descendingIcon, null);
                    } else {
                        sortToggle = 1;
                        child.setCompoundDrawablesWithIntrinsicBounds(null, null, ascendingIcon, null);
                    }
                    dateText.setCompoundDrawablesWithIntrinsicBounds(null, null, neutralIcon, null);
                } else {
                    // The date column has no view here, so when it is the sorted one each column
                    // view goes neutral and dateText shows the direction.
                    if (id == 100) {
                        if (order == 1) {
                            sortToggle = 0;
                            dateText.setCompoundDrawablesWithIntrinsicBounds(null, null, descendingIcon, null);
                        } else {
                            sortToggle = 1;
                            dateText.setCompoundDrawablesWithIntrinsicBounds(null, null, ascendingIcon, null);
                        }
                        child.setCompoundDrawablesWithIntrinsicBounds(null, null, neutralIcon, null);
                    } else {
                        child.setCompoundDrawablesWithIntrinsicBounds(null, null, neutralIcon, null);
                        dateText.setCompoundDrawablesWithIntrinsicBounds(null, null, neutralIcon, null);
                    }
                }
            }
            // Sorts the shared list in place, so every adapter holding it sees the new order once
            // notified below.
            ListSorter.getInstance().sortFundItems(filteredTransactions, sortHeaderId, sortOrder);
            // Only the adapters of the visible mode are non-null.
            if (dateAdapter != null && listAdapter != null) {
                dateAdapter.setTransactions(filteredTransactions);
                listAdapter.updateData(filteredTransactions, headers);
            }
            if (cardAdapter != null) {
                cardAdapter.setTransactions(filteredTransactions);
            }
            updateSortBackground();
        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("handleSort", "Error", e, "FenroVelTransactionDetailsFragment");
        }
    }

    /**
     * A swipe reloads without the progress dialog; both callbacks stop the refresh spinner.
     */
    @Override
    public void onRefresh() {
        loadTransactionsDetails(true);
    }

    /**
     * Starts with 2 as a "nothing found" value, then takes the last header whose order is 0 or 1;
     * if none has one, the sort falls back to date (100) ascending (0). Example: orders [2, 1, 2]
     * pick the second header, descending.
     */
    private void computeSortState() {
        if (headers != null) {
            sortOrder = 2;
            for (HeaderModel model : headers) {
                if (model.order == 0 || model.order == 1) {
                    sortOrder = model.order;
                    sortHeaderId = model.id;
                }
            }

            if (sortOrder == 2) {
                sortOrder = 0;
                sortHeaderId = 100;
            }
        }
    }

    /**
     * The sort button gets the highlighted icon when a header list exists and a custom sort
     * (sortMode other than 0) is active; otherwise it keeps its original background.
     */
    private void updateSortBackground() {
        try {
            if (headers != null && sortMode != 0) {
                sortButton.setBackgroundResource(DrawableIds.sort_orange_icon);
            } else {
                // Restores the background captured in bindView.
                sortButton.setBackground(sortButtonBackground);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("changeSortBg", "Error", e, "FenroVelTransactionDetailsFragment");
        }
    }

}
