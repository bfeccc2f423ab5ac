/*
 * Shows one goal's portfolio holdings as a pie chart with a legend list and a list of investments.
 * The holdings come first from the fragment arguments and later from the "CLIENT" local broadcast,
 * which reloads the saved portfolio. Both paths filter holdings by the selected model's goal
 * monthly SIP into neoFolios. buildAllocations then turns neoFolios into per-category legend items
 * that the chart and legend list both read. The views, adapters and colour list must exist before
 * any holdings are loaded. Tapping an investment opens an action dialog, and closing that dialog
 * opens the transaction details screen.
 */
package app.fenrovel;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.ActionItem;
import broadcast.LocalBroadcastHelper;
import com.zenmera.genericmodule.MfChartEngine.PieChart;
import com.zenmera.instamflibrary.FenroVel.Model.CategoryViewFolioModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;
import app.dialogs.DialogBoxes;
import legend.LegendItem;
import app.master.SchemeMasterManager;
import app.mf.portfolio.FenroVelAdapter;
import app.resources2.AttrResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.ui.ViewUtils2;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FenroVelNeoInvestmentFragment extends Fragment {

    /**
     * Colours parsed from the string array resource, used in the same order as the sorted
     * categories.
     */
    private List<Integer> pieColors;
    /**
     * Shared with legendsAdapter as the same list object, so refilling it and notifying the
     * adapter redraws the legend rows.
     */
    private List<LegendItem> pieItems = new ArrayList<>();
    private PieLegendsAdapter legendsAdapter;
    private RecyclerView legendsRecycler;
    private PieChart pieChart;
    /**
     * Holdings for the selected goal; the same list is handed to investmentsAdapter and is cleared
     * and refilled in place.
     */
    private ArrayList<CategoryViewFolioModel> neoFolios = new ArrayList<>();
    /**
     * The model passed in as "neo_model"; its goal monthly SIP is the key both load paths use to
     * filter holdings.
     */
    private CategoryViewFolioModel folioModel;
    private LocalBroadcastHelper localBroadcaster;
    private BroadcastReceiver fundsReceiver;
    private SharedPrefs sharedPrefs;
    private RecyclerView investmentsRecycler;
    private FenroVelAdapter investmentsAdapter;
    private LinearLayout cardContainer;
    private LinearLayout contentLayout;
    /**
     * Full height of cardContainer, read after the first layout and used as the target height of
     * the show/hide animation; zero until then.
     */
    private int cardHeight = 0;
    private RelativeLayout allocationToggle;
    private TextView toggleText;
    private ImageView arrowIcon;
    /**
     * Starts true because the card is laid out expanded; the toggle flips it after each animation
     * it starts.
     */
    private boolean allocationsExpanded = true;
    private SwipeRefreshLayout refreshLayout;
    private TextView noDataText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the calls below matters: readFolioExtras needs the colours from
        // loadPieColors and the views and adapters from setupViews. The receiver is only built
        // here and is registered in onResume.
        View rootview = inflater.inflate(LayoutRes.mf_fragment_portfolio_neo_investments, container, false);
        localBroadcaster = LocalBroadcastHelper.getInstance(getActivity());
        loadPieColors();
        setupViews(rootview);
        readFolioExtras();
        initializeReceiver();
        return  rootview;
    }

    /**
     * Copies the legend items into parallel colour, percent and label lists for the chart, parsing
     * each percent string back into a float. With no items the chart is set to its empty state
     * instead.
     */
    private void updatePieChart() {
        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<Float> percents = new ArrayList<>();
        ArrayList<String> legends = new ArrayList<>();
        for (int i = 0; i < pieItems.size(); i++) {
            percents.add(Float.parseFloat(pieItems.get(i).getPercent()));
            legends.add(pieItems.get(i).getLabel());
            colors.add(pieItems.get(i).getColor());
        }
        if (percents.size() > 0)
            pieChart.setPieChartData(colors, percents, legends);
        else
            pieChart.setEmpty();
    }

    /**
     * Parses each entry of the colour string array with Color.parseColor, keeping array order, so
     * colour i goes to the i-th sorted category.
     */
    private void loadPieColors() {
        String[] colorString = getResources().getStringArray(AttrResources.color);
        pieColors = new ArrayList<>();
        for (String c : colorString) {
            int color = Color.parseColor(c);
            pieColors.add(color);
        }
    }

    /**
     * Loads the initial holdings from the arguments "neo_model" and "neo_list". Only list entries
     * whose goal monthly SIP equals the model's are kept. Without a model, nothing changes and the
     * layout's default visibility stays. With a model but no matching entries, the content is
     * hidden and the no-data text is shown. Any exception is logged and reported rather than
     * thrown.
     */
    private void readFolioExtras() {
        try {
            if (getArguments() != null) {
                folioModel = getArguments().getParcelable("neo_model");
                List<CategoryViewFolioModel> folios = getArguments().getParcelableArrayList("neo_list");
                if (folioModel != null) {
                    if (folios != null && folios.size() > 0) {
                        neoFolios.clear();
                        for(CategoryViewFolioModel f : folios){
                            // equals is called on the model's value, so entries are compared by
                            // the selected goal's SIP string.
                            if(folioModel.getGoalMonthlySip().equals(f.getGoalMonthlySip())){
                                neoFolios.add(f);
                            }
                        }
                    }
                    // This branch rebuilds the chart and legends before the list is updated, and
                    // it swaps the content and no-data views.
                    if(neoFolios != null && neoFolios.size() > 0) {
                        buildAllocations();
                        investmentsAdapter.updateItems(neoFolios);
                        contentLayout.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                    }
                    else{
                        contentLayout.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                    }
                }

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("getDetailsExtras", "Error", e, "FenroVelNeoInvestmentFragment");
        }
    }

    private void initializeReceiver() {
        try {
            // Runs on each "CLIENT" broadcast while the fragment is resumed. It first stops the
            // swipe-refresh spinner, which the pull-to-refresh listener started.
            fundsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts that arrive after the fragment is detached are ignored, so no
                    // views or resources are touched.
                    if(getActivity() == null || !isAdded())
                        return;
                    refreshLayout.setRefreshing(false);
                    if (intent != null && intent.getExtras() != null) {
                        // A reload happens only when the "error" extra is present and false; with
                        // the extra missing, the default of true means no reload.
                        if (intent.hasExtra("error") && !intent.getBooleanExtra("error", true)) {
                            ArrayList<CategoryViewFolioModel> folios = new ArrayList<>();
                            // Reads the saved portfolio and keeps the entries with risk level 1,
                            // then applies the same goal monthly SIP match as readFolioExtras.
                            List<CategoryViewFolioModel> modelArrayList = sharedPrefs.getPortfolioList();
                            if (modelArrayList != null && modelArrayList.size() > 0) {
                                for (CategoryViewFolioModel f : modelArrayList) {
                                    if (f.getRiskLevel() == 1) {
                                        folios.add(f);
                                    }
                                }
                            }
                            // When no risk-level-1 entries exist, neoFolios is left as it was, so
                            // the previous holdings stay on screen.
                            if(folios.size() > 0){
                                neoFolios.clear();
                                for(CategoryViewFolioModel m : folios){
                                    if(folioModel.getGoalMonthlySip().equals(m.getGoalMonthlySip())){
                                        neoFolios.add(m);
                                    }
                                }
                            }
                        }
                        // Runs for every broadcast with extras, even when no reload happened, and
                        // redraws from the current neoFolios.
                        if (neoFolios != null && neoFolios.size() > 0) {
                            buildAllocations();
                            investmentsAdapter.updateItems(neoFolios);
                            contentLayout.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);
                        }
                        else{
                            contentLayout.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("initializeReceiver", "Error", e, "FenroVelNeoInvestmentFragment");
        }
    }

    private void setupViews(View rootview) {
        sharedPrefs = new SharedPrefs(getActivity());
        legendsRecycler = rootview.findViewById(ResourceIds.pie_legends_list);
        pieChart = rootview.findViewById(ResourceIds.pie_chart);
        investmentsRecycler = rootview.findViewById(ResourceIds.rv_investment);
        cardContainer = rootview.findViewById(ResourceIds.card_container);
        contentLayout = rootview.findViewById(ResourceIds.llMain);
        refreshLayout = rootview.findViewById(ResourceIds.refreshLayout);
        allocationToggle = rootview.findViewById(ResourceIds.rl_show_hide_allocations);
        arrowIcon = rootview.findViewById(ResourceIds.imv_show_allocations);
        toggleText = rootview.findViewById(ResourceIds.tv_categoryAllocation);
        noDataText = rootview.findViewById(ResourceIds.tv_no_data);

        // The toggle acts only while ViewUtils2.animating is true. It collapses the card to zero
        // or grows it back to cardHeight, and it swaps the label and arrow to match the new state.
        allocationToggle.setOnClickListener(v -> {
            if (ViewUtils2.animating) {
                if (allocationsExpanded) {
                    ViewUtils2.animateHeight(cardContainer, false, cardHeight);
                    toggleText.setText(getString(ResourceIds2.pf_show_allocations));
                    arrowIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.arrow_down));
                } else {
                    ViewUtils2.animateHeight(cardContainer, true, cardHeight);
                    toggleText.setText(getString(ResourceIds2.pf_hide_allocations));
                    arrowIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.arrow_up));
                }
                allocationsExpanded = !allocationsExpanded;
            }
        });

        // Asks the shared PortfolioFragment to reload. The new data and the end of the spinner
        // come back through the "CLIENT" broadcast handled in fundsReceiver.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (PortfolioFragment.getInstance() != null)
                    PortfolioFragment.getInstance().loadPortfolio(true);
            }
        });

        // Remember the expanded height of the card for the show/hide animation
        pieChart.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers the read until after layout; reading the height earlier would
                // return zero.
                cardHeight = cardContainer.getHeight();
            }
        });

        // Chart animation is turned off, so each data update redraws the chart directly.
        pieChart.setAnimationEnabled(false);

        LinearLayoutManager investmentsRecyclerLayoutManager = new LinearLayoutManager(getActivity());
        investmentsRecycler.setLayoutManager(investmentsRecyclerLayoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        investmentsRecycler.setItemAnimator(itemAnimator);
        // The adapter is given neoFolios, the same list that the load paths clear and refill.
        investmentsAdapter = new FenroVelAdapter(getActivity(), neoFolios, true, false);
        investmentsRecycler.setAdapter(investmentsAdapter);

        LinearLayoutManager legendsRecyclerLayoutManager = new LinearLayoutManager(getActivity());
        legendsRecycler.setLayoutManager(legendsRecyclerLayoutManager);
        DefaultItemAnimator legendsItemAnimator = new DefaultItemAnimator();
        legendsRecycler.setItemAnimator(legendsItemAnimator);
        legendsAdapter = new PieLegendsAdapter(pieItems);
        legendsRecycler.setAdapter(legendsAdapter);

        // A row selection scrolls the list to that position, and the second callback opens the
        // action dialog for the tapped holding.
        investmentsAdapter.setOnFolioClickListener(new SortCallback() {
            @Override
            public void onSelected(int position) {
                investmentsRecycler.scrollToPosition(position);
            }
            @Override
            public void onFilterApplied(CategoryViewFolioModel model, int position) {
                openTransactions(model);
            }
        });
    }

    /**
     * Adds the fragment over frame_container instead of replacing it, and puts the transaction on
     * the back stack under the fragment's class name so the back button returns here. Failures,
     * such as a detached activity, are logged and reported.
     */
    private void loadFragment(Fragment fragment) {
        try {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(ResourceIds.frame_container, fragment);
            transaction.addToBackStack(fragment.getClass().getName());
            transaction.commit();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter =
                    new ErrorReporter(getActivity());
            errorReporter.logException("loadFragment", "Error", e, "FenroVelNeoInvestmentFragment");
        }
    }

    /**
     * Shows the scheme's call-to-action dialog with one extra "Transaction Details" action of type
     * 8. The labels in toHide are passed along with it. When the dialog is dismissed,
     * TransactionDetailsFragment opens with the tapped holding under the "model" key.
     */
    private void openTransactions(CategoryViewFolioModel model) {
        try {
            DialogBoxes dialogs = new DialogBoxes(getActivity());
            // Scheme details are looked up by the holding's scheme code so the dialog shows that
            // scheme.
            ISchemeDetails schemeDetails = SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), model.getSchemeCode());
            ArrayList<ActionItem> actionItems = new ArrayList<>();
            ActionItem transactions = new ActionItem();
            transactions.setTitle("Transaction Details");
            transactions.setType(8);
            transactions.setIconRes(DrawableIds.transaction_details);
            actionItems.add(transactions);
            List<String> toHide = new ArrayList<>();
            toHide.add("Flexi Invest");
            toHide.add("SIP_LUMPSUM");
            toHide.add("Add to Watchlist");
            dialogs.showCallToAction(getActivity(), schemeDetails, 'N', true, actionItems, toHide, null);
            dialogs.setCancelListener(new DialogBoxes.CancelListener() {
                @Override
                public void onDismissed(Dialog dialog) {
                    Fragment fragment = new TransactionDetailsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("model", model);
                    fragment.setArguments(bundle);
                    loadFragment(fragment);
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("openTransactions", "Error", e, "FenroVelNeoInvestmentFragment");
        }
    }

    /**
     * Rebuilds the legend items from neoFolios: one item per distinct category, in sorted order.
     * Each item's percent is that category's profit/loss as a share of the total profit/loss of
     * all holdings. For example, category A at 30 and category B at 70 give a total of 100, so the
     * items show 30 and 70 percent. A total of zero gives 0 for every category.
     */
    private void buildAllocations() {
        // Sorting neoFolios here also reorders the list that investmentsAdapter shows, because
        // both use the same list.
        sortByName(neoFolios);
        pieItems.clear();
        float profitLoss = 0.0f;
        Set<String> combinedSet = new HashSet<>();
        for (int i = 0; i < neoFolios.size(); i++) {
            combinedSet.add(neoFolios.get(i).getCategory());
            // Profit/loss arrives as a string and is parsed for each holding; the sum is the
            // denominator for every category's share.
            profitLoss += Float.parseFloat(neoFolios.get(i).getProfitLoss());
        }
        List<String> categories = new ArrayList<>(combinedSet);
        // Sorting the set's contents fixes the category order, so the same data always gets the
        // same colours.
        Collections.sort(categories);
        int colorIndex = 0;
        for (String s : categories) {
            float categoryProfitLoss = 0.0f;
            for (int i = 0; i < neoFolios.size(); i++) {
                CategoryViewFolioModel model = neoFolios.get(i);
                // Holdings are matched to a category ignoring case, while the set of categories
                // above is built from exact strings.
                if (model.getCategory().equalsIgnoreCase(s)) {
                    categoryProfitLoss += Float.parseFloat(model.getProfitLoss());
                }
            }
            LegendItem item = new LegendItem();
            // Share of this category in the total, in percent
            float profitLossPercent = profitLoss != 0.0f ? categoryProfitLoss / profitLoss * 100.0f : 0.0f;
            // The percent is stored as text through formatFloat with 2 as its second argument;
            // updatePieChart parses the text back into a float.
            item.setPercent(app.util.ViewUtils2.formatFloat(profitLossPercent, 2));
            item.setLabel(s);
            // Colours follow category order; once the categories outnumber the colours, every
            // further category reuses the first colour.
            if (colorIndex < pieColors.size())
                item.setColor(pieColors.get(colorIndex));
            else item.setColor(pieColors.get(0));
            pieItems.add(item);
            colorIndex++;
        }
        // The legend list is notified before the chart is redrawn, and both read the refilled
        // pieItems.
        legendsAdapter.notifyDataSetChanged();
        updatePieChart();
    }

    /**
     * Sorts the list in place by its category string, using String's case-sensitive natural order.
     */
    private void sortByName(List<CategoryViewFolioModel> list) {
        Collections.sort(list, new Comparator<CategoryViewFolioModel>() {
            public int compare(CategoryViewFolioModel s1, CategoryViewFolioModel s2) {
                return s1.getCategory().compareTo(s2.getCategory());
            }
        });
    }

    /**
     * Shows one row per legend item, with a coloured dot, the label and the percent followed by
     * "%". It reads the list it was given directly, so changes to pieItems show after a notify
     * call.
     */
    public class PieLegendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<LegendItem> items;

        public PieLegendsAdapter(List<LegendItem> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.mf_row_pie_legends, parent, false);
            return new LegendViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LegendViewHolder legendViewHolder = (LegendViewHolder) holder;
            LegendItem model = items.get(position);
            if (items.size() > 0) {
                legendViewHolder.percentView.setText(model.getPercent() + "%");
                legendViewHolder.legendView.setText(model.getLabel());
                // The dot's background must be a GradientDrawable; its fill colour is set to the
                // category colour.
                GradientDrawable gradientDrawable = (GradientDrawable) legendViewHolder.dotView.getBackground();
                gradientDrawable.setColor(model.getColor());
            }
        }

        public class LegendViewHolder extends RecyclerView.ViewHolder {
            TextView dotView, legendView, percentView;

            public LegendViewHolder(View itemView) {
                super(itemView);
                dotView = itemView.findViewById(ResourceIds.tv_dot);
                legendView = itemView.findViewById(ResourceIds.tv_legend);
                percentView = itemView.findViewById(ResourceIds.tv_percent);
            }
        }
    }

    /**
     * Unregisters the broadcast receiver so no broadcast reaches this fragment while it is paused;
     * errors are logged and reported.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            localBroadcaster.unregisterReceiver(fundsReceiver);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("onPause", "Error", e, "FenroVelNeoInvestmentFragment");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registers for the "CLIENT" action each time the fragment resumes, matching the
            // unregister in onPause.
            localBroadcaster.registerReceiver(fundsReceiver, new IntentFilter("CLIENT"));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("onResume", "Error", e, "FenroVelNeoInvestmentFragment");
        }
    }
}
