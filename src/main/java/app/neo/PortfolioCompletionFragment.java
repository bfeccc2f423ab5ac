/*
 * Shows a goal's recommended mutual fund portfolio as a lumpsum card and a SIP card, each with a
 * pie chart, a percentage legend and a list of schemes grouped by scheme code. onViewCreated reads
 * the portfolio response and goal model from the arguments, then initViews uses the goal's
 * description, remarks, target date and rank to choose which cards to bind and whether to show
 * tabs. Each bind copies the portfolio's schemes into the shared schemes list, then builds its
 * chart from the Adjusted amounts and its grouped scheme list with a running total. Scheme choices
 * made in either adapter come back through SchemeSelectionListener and go to the
 * PortfolioSchemeController together with the other card's latest choice.
 */
package app.neo;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.MfChartEngine.PieChart;
import com.zenmera.instamflibrary.NEO.Model.MFNEOSchemeModel;
import com.zenmera.instamflibrary.NEO.Model.MFNeoPortfolioResponse;
import com.zenmera.instamflibrary.NEO.Model.MFNeoPortfoliomodel;
import com.zenmera.instamflibrary.NEO.Model.MfNeoMainModel;
import com.zenmera.instamflibrary.NEO.Model.NeoGoalInfoModel;
import com.zenmera.instamflibrary.NEO.Model.PortfolioWrapper;

import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.UserSession;
import app.util.ViewUtils2;

import app.codec.NumberFormatter;
import app.mf.form.TransactionType;
import app.neo.listener.PortfolioSchemeController;
import app.neo.listener.SchemeSelectionListener;
import legend.LegendItem;
import neo.PortfolioAdapter;
import app.resources2.AttrResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the SchemeSelectionListener for both PortfolioAdapters, so each card's selection
 * callback lands here and is merged with the other card's last reported map.
 */
public class PortfolioCompletionFragment extends Fragment implements SchemeSelectionListener {
    /**
     * Read from the "NEO_GOAL_MODEL" argument; initViews dereferences it without a null check, so
     * the argument must be supplied.
     */
    private NeoGoalInfoModel goalInfo;
    /**
     * Read from the "NEO_PORTFOLIO_DATA" argument; when null, both bind methods do nothing and the
     * cards stay empty.
     */
    MFNeoPortfolioResponse portfolioResponse;


    private RecyclerView lumpsumPortfolioList;
    private RecyclerView sipPortfolioList;

    /**
     * Adapter of the SIP scheme list, rebuilt on every setupSipSchemes call; the lumpsum
     * counterpart is the adapter field at the end of the class.
     */
    PortfolioAdapter sipAdapter;

    private CustomTextView lumpsumTotalText, sipTotalText;
    /**
     * Shared by bindLumpsum and bindSip; each bind clears it before appending, so each scheme setup
     * groups only the entries of the latest bind.
     */
    private ArrayList<MFNeoPortfoliomodel.PortfolioScheme> schemes = new ArrayList<>();

    /**
     * The six amounts of each card; setupLumpsumSchemes and setupSipSchemes read these fields, so
     * the bind methods assign them before building the scheme lists.
     */
    MFNeoPortfoliomodel.Adjusted  lumpsumAdjusted, sipAdjusted;
    LinearLayout  lumpsumCardContainer, sipCardContainer;
    private PieChart lumpsumPieChart, sipPieChart;
    private RecyclerView lumpsumLegendList, sipLegendList;
    /**
     * Backing lists of the legend adapters; each chart setup clears and refills its list before
     * handing it to a new SchemeAdapter.
     */
    private List<LegendItem> lumpsumLegendItems = new ArrayList<>();
    private List<LegendItem> sipLegendItems = new ArrayList<>();
    SchemeAdapter lumpsumLegendAdapter;
    SchemeAdapter sipLegendAdapter;
    /**
     * Parsed from the colour string array; index i colours both legend row i and pie slice i, so
     * it must hold at least six entries.
     */
    private ArrayList<Integer> legendColors;

    private LinearLayout  tabContainer;
    private TabLayout tabLayout;
    /**
     * Latest scheme selection reported by each card's adapter; either may still be null when the
     * other card reports first.
     */
    private LinkedHashMap<Integer, MFNEOSchemeModel> lumpsumSchemes, sipSchemes;

    /**
     * Sums of the per-group amounts shown in each card's total text; each setup resets its own
     * total to zero before summing.
     */
    private double lumpsumTotal = 0;
    private double sipTotal;

    private NestedScrollView   scrollView;

    /**
     * Receives the combined lumpsum and SIP selection; when null, selections are stored but not
     * forwarded.
     */
    private PortfolioSchemeController schemeListener;

    /**
     * Must be called before the user changes a selection for the change to be forwarded; a later
     * call only affects later changes.
     */
    public void setSchemeController(PortfolioSchemeController schemeListener){
        this.schemeListener = schemeListener;
    }

    /**
     * Finds the views, then decides the layout: tabs appear only when both description and remarks
     * are non-empty and not "0", and a non-empty target date overrides that with a single card
     * chosen by rank. loadLegendColors runs before any bind because the chart setups index
     * legendColors.
     */
    private void initViews(View view) {

        lumpsumCardContainer = view.findViewById(ResourceIds.card_containerLumpsum);
        sipCardContainer = view.findViewById(ResourceIds.card_containerSIP);

        lumpsumTotalText = view.findViewById(ResourceIds.tv_totalamount);
        sipTotalText = view.findViewById(ResourceIds.tv_totalamountSip);
        lumpsumLegendList =  view.findViewById(ResourceIds.pie_legends_listLumpsum);
        lumpsumPieChart = view.findViewById(ResourceIds.pie_chartLumpsum);

        lumpsumPortfolioList = view.findViewById(ResourceIds.recycler_portfoliocompleteLumpsum);
        sipPortfolioList = view.findViewById(ResourceIds.recycler_portfoliocompleteSIP);
        sipLegendList =  view.findViewById(ResourceIds.pie_legends_listSIP);
        sipPieChart = view.findViewById(ResourceIds.pie_chartSIP);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        lumpsumLegendList.setLayoutManager(layoutManager);
        lumpsumLegendList.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager layoutManagerSip = new LinearLayoutManager(getActivity());
        sipLegendList.setLayoutManager(layoutManagerSip);
        sipLegendList.setItemAnimator(new DefaultItemAnimator());

        // Lets the outer NestedScrollView scroll these lists as part of the page instead of each
        // list scrolling on its own.
        sipPortfolioList.setNestedScrollingEnabled(false);
        lumpsumPortfolioList.setNestedScrollingEnabled(false);

        scrollView = view.findViewById(ResourceIds.childScroll);
        tabContainer = view.findViewById(ResourceIds.ll_tab);
        tabLayout = view.findViewById(ResourceIds.tabLayoutInvest);
        scrollView = view.findViewById(ResourceIds.childScroll);
        LinearLayout lumpsumSchemes = view.findViewById(ResourceIds.layout_lumpsum_mf_schemes);
        LinearLayout sipSchemes = view.findViewById(ResourceIds.layout_sip_mf_schemes);


        // The scheme sections inside both cards are shown only for trading-user logins; charts and
        // totals are shown either way.
        if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
            lumpsumSchemes.setVisibility(View.VISIBLE);
            sipSchemes.setVisibility(View.VISIBLE);
        } else {
            lumpsumSchemes.setVisibility(View.GONE);
            sipSchemes.setVisibility(View.GONE);

        }

        // keep the parent from intercepting this view's scroll gestures
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the scroll view still scrolls
                // normally after the parent is told not to intercept.
                return false;
            }
        });

        // Colours must be loaded here, before any bindLumpsum or bindSip call below reaches the
        // chart setup.
        loadLegendColors();

        // Empty and "0" both count as "no value" for description and remarks; when description has
        // none, the tabs are hidden and each card is bound only if its own value is set.
        if (goalInfo.getDescription().isEmpty() || goalInfo.getDescription().equalsIgnoreCase("0")) {

            tabContainer.setVisibility(View.GONE);

            if (!(goalInfo.getDescription().isEmpty()) &&
                    (!(goalInfo.getDescription().equalsIgnoreCase("0")))) {

                lumpsumCardContainer.setVisibility(View.VISIBLE);
                lumpsumPieChart.setAnimationEnabled(false);
                bindLumpsum();
            }

            if (!(goalInfo.getRemarks().isEmpty()) &&
                    (!(goalInfo.getRemarks().equalsIgnoreCase("0")))) {
                sipCardContainer.setVisibility(View.VISIBLE);
                sipPieChart.setAnimationEnabled(false);
                bindSip();
            }

        }else {
            // Description is set here, so the tabs are hidden only when remarks has no value; both
            // set leads to the tabbed layout below.
            if (goalInfo.getRemarks().isEmpty() || goalInfo.getRemarks().equalsIgnoreCase("0")) {
                tabContainer.setVisibility(View.GONE);
                if (!(goalInfo.getDescription().isEmpty()) &&
                        (!(goalInfo.getDescription().equalsIgnoreCase("0")))) {

                    lumpsumCardContainer.setVisibility(View.VISIBLE);
                    lumpsumPieChart.setAnimationEnabled(false);
                    bindLumpsum();
                }

                if (!(goalInfo.getRemarks().isEmpty()) &&
                        (!(goalInfo.getRemarks().equalsIgnoreCase("0")))) {
                    sipCardContainer.setVisibility(View.VISIBLE);
                    sipPieChart.setAnimationEnabled(false);
                    bindSip();
                }
            }else {
                // Both tabs are added and both cards bound, so switching tabs only toggles
                // visibility and never rebinds.
                tabLayout.addTab(tabLayout.newTab().setText("Lumpsum"));
                tabLayout.addTab(tabLayout.newTab().setText("SIP"));

                tabContainer.setVisibility(View.VISIBLE);
                // Visibility is set directly because the tab listener is attached only after this
                // block, so selecting the first tab here does not run it.
                lumpsumCardContainer.setVisibility(View.VISIBLE);
                sipCardContainer.setVisibility(View.GONE);
                lumpsumPieChart.setAnimationEnabled(false);
                bindLumpsum();
                sipPieChart.setAnimationEnabled(false);
                bindSip();
                tabLayout.getTabAt(0).select();
            }
        }

        // Position 0 shows the lumpsum card and any other position shows the SIP card; both cards
        // were already bound when the tabs were created.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    lumpsumCardContainer.setVisibility(View.VISIBLE);
                    sipCardContainer.setVisibility(View.GONE);
                } else {
                    lumpsumCardContainer.setVisibility(View.GONE);
                    sipCardContainer.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });


        // A target date other than empty or "0" overrides the earlier choice: the tabs are hidden
        // and only one card is bound, which may rebuild a card bound above.
        if(!(goalInfo.getTargetDate().isEmpty()) &&
                (!(goalInfo.getTargetDate().equalsIgnoreCase("0")))) {
            LogHelper.logInfo("Dft", "Target amt "+goalInfo.getTargetDate());

            tabContainer.setVisibility(View.GONE);

            // Rank 1 binds the lumpsum card; any other rank hides it and binds the SIP card
            // instead.
            if (goalInfo.getRank() == 1) {
                LogHelper.logInfo("Dft", "isLumpsum 1 "+goalInfo.getRank());

                lumpsumCardContainer.setVisibility(View.VISIBLE);
                lumpsumPieChart.setAnimationEnabled(false);
                bindLumpsum();
            } else {
                LogHelper.logInfo("Dft", "isLumpsum  "+goalInfo.getRank());

                lumpsumCardContainer.setVisibility(View.GONE);

                sipCardContainer.setVisibility(View.VISIBLE);
                sipPieChart.setAnimationEnabled(false);
                bindSip();
            }
        }
    }


    /**
     * Walks response, main model, portfolio and investment, stopping quietly at any null; charts
     * the lumpsum Adjusted amounts, then copies all portfolio schemes into the shared list and
     * groups them.
     */
    private void bindLumpsum(){
        if (portfolioResponse != null) {
            MfNeoMainModel main = portfolioResponse.mainModel;
            if (main != null && main.getPortfolio() != null) {
                MFNeoPortfoliomodel portfolio = main.getPortfolio();

                if (portfolio.getInvestment()!= null){
                    MFNeoPortfoliomodel.PortfolioInvestment investment = portfolio.getInvestment();
                    if (investment.getLumpsum()!= null){
                       MFNeoPortfoliomodel.Lumpsum lumpsum = investment.getLumpsum();
                        if (lumpsum.getAdjusted()!= null){
                            // Assigned before setupLumpsumSchemes runs because that method formats
                            // these amounts; without an Adjusted object the field keeps its
                            // earlier value, and an exception raised while grouping is caught and
                            // logged there.
                            lumpsumAdjusted = lumpsum.getAdjusted();
                            setupLumpsumChart(lumpsumAdjusted);
                        }

                    }
                }
                // Grouping is skipped for a null or empty scheme list, so the scheme list and
                // total text keep whatever they showed before.
                if (portfolio.getSchemes()!= null && portfolio.getSchemes().size()>0){
                    schemes.clear();
                    for(MFNeoPortfoliomodel.PortfolioScheme schemeModel: portfolio.getSchemes()){
                        LogHelper.logInfo("Dft", "mSchemes  size"+schemes.size());
                        schemes.add(schemeModel);

                    }
                    setupLumpsumSchemes();
                }
            }
        }
    }

    /**
     * Same walk as bindLumpsum but with the SIP Adjusted amounts and setupSipSchemes; both copy
     * the same portfolio scheme list, so the two cards group identical schemes with different
     * amounts.
     */
    private void bindSip(){
        if (portfolioResponse != null) {
            MfNeoMainModel main = portfolioResponse.mainModel;
            if (main != null && main.getPortfolio() != null) {
                MFNeoPortfoliomodel portfolio = main.getPortfolio();

                if (portfolio.getInvestment()!= null){
                    //sip
                    MFNeoPortfoliomodel.PortfolioInvestment investment = portfolio.getInvestment();
                    if (investment.getSip()!= null){
                        MFNeoPortfoliomodel.Sip sip = investment.getSip();
                        if (sip.getAdjusted()!= null) {
                            sipAdjusted = sip.getAdjusted();
                            setupSipChart(sipAdjusted);
                        }
                    }
                }
                if (portfolio.getSchemes()!= null && portfolio.getSchemes().size()>0) {
                    // Clearing first keeps schemes from a previous lumpsum or SIP bind out of this
                    // grouping.
                    schemes.clear();
                    for(MFNeoPortfoliomodel.PortfolioScheme schemeModel: portfolio.getSchemes()){
                        schemes.add(schemeModel);

                    }
                    setupSipSchemes();
                }
            }
        }
    }

    /**
     * Each string must be a format Color.parseColor accepts; getActivity must be non-null, so this
     * runs only while attached.
     */
    private void loadLegendColors() {
        legendColors = new ArrayList<>();
        for (String color : getActivity().getResources().getStringArray(AttrResources.color))
            legendColors.add(Color.parseColor(color));
    }

    /**
     * Builds the lumpsum legend from each Adjusted amount as a percentage of the six-amount sum,
     * and feeds the pie chart the raw amounts with the same names and colours.
     */
    private void setupLumpsumChart(MFNeoPortfoliomodel.Adjusted adjusted) {

        ArrayList<Float> values = new ArrayList<>();
        lumpsumLegendItems.clear();

        // All six amounts form the denominator, so the legend percentages add up to 100.
        double sum = adjusted.getLowRatio() + adjusted.getHighRatio() + adjusted.getMidRatio()
                + adjusted.getSpread() + adjusted.getRiskScore() + adjusted.getTotal();

        // Example: amounts 200, 100, 100, 0, 0, 100 give a sum of 500 and legend values 40, 20,
        // 20, 0, 0, 20.
        double lowRatio = (adjusted.getLowRatio()/sum)*100;
        double highRatio = (adjusted.getHighRatio()/sum)*100;
        double midRatio = (adjusted.getMidRatio()/sum)*100;
        double spread = (adjusted.getSpread()/sum)*100;
        double riskScore = (adjusted.getRiskScore()/sum)*100;
        double total = (adjusted.getTotal()/sum)*100;
        values.add((float) lowRatio);
        values.add((float) highRatio);
        values.add((float) midRatio);
        values.add((float) spread);
        values.add((float) riskScore);
        values.add((float) total);

        // Name order must match the value order above: lowRatio is large cap, highRatio mid cap,
        // midRatio gold, spread gilt, riskScore corporate bond, total money market.
        ArrayList<String> names = new ArrayList<>();
        names.add(getString(ResourceIds2.tvLargecap));
        names.add(getString(ResourceIds2.tvMidcap));
        names.add(getString(ResourceIds2.tv_gold));
        names.add(getString(ResourceIds2.tvGilt));
        names.add(getString(ResourceIds2.tv_corpbond));
        names.add(getString(ResourceIds2.tvMoneyMarket));

        for (int i = 0; i < values.size(); i++) {

            LegendItem legendItem = new LegendItem();
            // Indexes legendColors by position, so fewer than six loaded colours throws here.
            legendItem.setColor(legendColors.get(i));
            legendItem.setName(names.get(i));
            legendItem.setValue(String.valueOf(values.get(i)));
            lumpsumLegendItems.add(legendItem);
        }

        // A new adapter wraps the refilled list on every call; the legend shows the percentage
        // strings stored above.
        lumpsumLegendAdapter = new SchemeAdapter(lumpsumLegendItems);
        lumpsumLegendList.setAdapter(lumpsumLegendAdapter);
        lumpsumLegendAdapter.notifyDataSetChanged();

        ArrayList<Integer> colorsForYou =new ArrayList<>();
        values =new ArrayList<>();
        ArrayList<String> laybel =new ArrayList<>();

        // The pie receives raw amounts, not percentages; slice sizes come out the same because the
        // chart is given all six.
        values.add((float) adjusted.getLowRatio());
        values.add((float) adjusted.getHighRatio());
        values.add((float) adjusted.getMidRatio());
        values.add((float) adjusted.getSpread());
        values.add((float) adjusted.getRiskScore());
        values.add((float) adjusted.getTotal());

        for (int i=0; i< lumpsumLegendItems.size();i++){
            laybel.add(lumpsumLegendItems.get(i).getName());
            colorsForYou.add(legendColors.get(i));
        }

        lumpsumPieChart.setPieChartData(colorsForYou, values,laybel);
        // Rotation and touch are turned off so the chart is display-only.
        lumpsumPieChart.setRotationEnabled(false);
        lumpsumPieChart.setEnabled(false);
        lumpsumPieChart.setTouchEnabled(false);
    }

    /**
     * Same computation as setupLumpsumChart, applied to the SIP amounts and the SIP legend, list
     * and chart.
     */
    private void setupSipChart(MFNeoPortfoliomodel.Adjusted adjusted) {
        ArrayList<Float> values = new ArrayList<>();
        sipLegendItems.clear();

        double sum = adjusted.getLowRatio() + adjusted.getHighRatio() + adjusted.getMidRatio()
                + adjusted.getSpread() + adjusted.getRiskScore() + adjusted.getTotal();

        double lowRatio = (adjusted.getLowRatio()/sum)*100;
        double highRatio = (adjusted.getHighRatio()/sum)*100;
        double midRatio = (adjusted.getMidRatio()/sum)*100;
        double spread = (adjusted.getSpread()/sum)*100;
        double riskScore = (adjusted.getRiskScore()/sum)*100;
        double total = (adjusted.getTotal()/sum)*100;
        values.add((float) lowRatio);
        values.add((float) highRatio);
        values.add((float) midRatio);
        values.add((float) spread);
        values.add((float) riskScore);
        values.add((float) total);

        ArrayList<String> names = new ArrayList<>();
        names.add(getString(ResourceIds2.tvLargecap));
        names.add(getString(ResourceIds2.tvMidcap));
        names.add(getString(ResourceIds2.tv_gold));
        names.add(getString(ResourceIds2.tvGilt));
        names.add(getString(ResourceIds2.tv_corpbond));
        names.add(getString(ResourceIds2.tvMoneyMarket));
        for (int i = 0; i < values.size(); i++) {

            LegendItem legendItem = new LegendItem();
            legendItem.setColor(legendColors.get(i));
            legendItem.setName(names.get(i));
            legendItem.setValue(String.valueOf(values.get(i)));
            sipLegendItems.add(legendItem);
        }

        sipLegendAdapter = new SchemeAdapter(sipLegendItems);
        sipLegendList.setAdapter(sipLegendAdapter);
        sipLegendAdapter.notifyDataSetChanged();

        ArrayList<Integer> colorsForYou =new ArrayList<>();
        values =new ArrayList<>();
        ArrayList<String> laybel =new ArrayList<>();

        values.add((float) adjusted.getLowRatio());
        values.add((float) adjusted.getHighRatio());
        values.add((float) adjusted.getMidRatio());
        values.add((float) adjusted.getSpread());
        values.add((float) adjusted.getRiskScore());
        values.add((float) adjusted.getTotal());

        for (int i=0; i< sipLegendItems.size();i++){
            laybel.add(sipLegendItems.get(i).getName());
            colorsForYou.add(legendColors.get(i));
        }

        sipPieChart.setPieChartData(colorsForYou, values,laybel);
        sipPieChart.setRotationEnabled(false);
        sipPieChart.setEnabled(false);
        sipPieChart.setTouchEnabled(false);
    }

    /**
     * Groups the shared schemes by scheme code into PortfolioWrappers, gives each group the
     * formatted lumpsum amount matching its code, seeds each group's selection with its first
     * scheme, then sums the group amounts into the total text; any exception is logged and ends
     * the setup.
     */
    private void setupLumpsumSchemes() {
        try {
            // Reset so rebinding does not add to an earlier total.
            lumpsumTotal = 0;
            ArrayList<String> values = new ArrayList<>();
            // Index order here is what the switch below relies on: 0 large cap, 1 mid and small
            // cap, 2 gold, 3 gilt, 4 corporate bond, 5 money market.
            values.add(NumberFormatter.formatTwoDecimals(lumpsumAdjusted.getLowRatio()));
            values.add(NumberFormatter.formatTwoDecimals(lumpsumAdjusted.getHighRatio()));
            values.add(NumberFormatter.formatTwoDecimals(lumpsumAdjusted.getMidRatio()));
            values.add(NumberFormatter.formatTwoDecimals(lumpsumAdjusted.getSpread()));
            values.add(NumberFormatter.formatTwoDecimals(lumpsumAdjusted.getRiskScore()));
            values.add(NumberFormatter.formatTwoDecimals(lumpsumAdjusted.getTotal()));


            // Holds the scheme list of the group being built; after the loop it is the last new
            // group's list, added as the final wrapper.
            ArrayList<MFNeoPortfoliomodel.PortfolioScheme> i = new ArrayList<>();
            ArrayList<PortfolioWrapper> portfolioWrappers = new ArrayList<>();
            // Maps each scheme code to its group's list; a code seen again, even after other
            // codes, joins its first group, so groups follow first appearance order.
            HashMap<String, ArrayList<MFNeoPortfoliomodel.PortfolioScheme>> map = new HashMap<String, ArrayList<MFNeoPortfoliomodel.PortfolioScheme>>();

            PortfolioWrapper wrapper = new PortfolioWrapper();

            // Iterate through array elements
            for (MFNeoPortfoliomodel.PortfolioScheme schemeModel : schemes) {
                String schemeName = schemeModel.getSchemeCode();
                // If the element is present in the map
                if (map.containsKey(schemeName)) {
                    // The list in the map is the same object already set on that group's wrapper,
                    // so appending here updates the wrapper too.
                    ArrayList<MFNeoPortfoliomodel.PortfolioScheme> schemesArray = map.get(schemeName);
                    schemesArray.add(schemeModel);
                    map.put(schemeName, schemesArray);
                } else {
                    // Add the element to the map
                    if (wrapper.getSchemes() != null) {
                        // A new code closes the previous group: its wrapper is added only if it
                        // has a scheme list set.
                        portfolioWrappers.add(wrapper);
                    }
                    // Example: codes LargeCap, LargeCap, Gold Fund yield a large cap wrapper
                    // holding two schemes, added here when Gold Fund appears, and a gold wrapper
                    // holding one, added after the loop.
                    i = new ArrayList<>();
                    wrapper = new PortfolioWrapper();
                    // Spaces are removed and the code lowercased with Locale.US, so "Mid & Small
                    // Cap" becomes "mid&smallcap" and "Large Cap" becomes "largecap".
                    switch (schemeName.replace(" ","").toLowerCase(Locale.US)) {
                        case "largecap":
                            wrapper.setSchemeName(values.get(0));

                            break;
                        case "mid&smallcap":
                        case "midandsmallcap":
                            wrapper.setSchemeName(values.get(1));
                            break;
                        case "goldfund":
                            wrapper.setSchemeName(values.get(2));
                            break;
                        case "giltfund":
                            wrapper.setSchemeName(values.get(3));
                            break;
                        case "corporatebond":
                            wrapper.setSchemeName(values.get(4));
                            break;
                        case "moneymarket":
                            wrapper.setSchemeName(values.get(5));
                            break;
                        default:
                            // Codes outside the six cases get "0", which adds nothing to the
                            // total.
                            wrapper.setSchemeName("0");
                            break;
                    }

                    i.add(schemeModel);
                    map.put(schemeName, i);
                    wrapper.setSchemes(i);
                }
            }
            // Adds the last group, which no later new code closes; with no schemes i stays empty
            // and nothing is added.
            if(i.size()>0) {
                wrapper.setSchemes(i);
                portfolioWrappers.add(wrapper);
            }

            // The lumpsum adapter is built with the fresh-purchase transaction type; the SIP setup
            // uses the SIP type.
            adapter = new PortfolioAdapter(getActivity(), portfolioWrappers, TransactionType.FRESH_PURCHASE.getValue());


            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            lumpsumPortfolioList.setLayoutManager(mLayoutManager);
            lumpsumPortfolioList.setItemAnimator(new DefaultItemAnimator());

            adapter.setListener(this);
            lumpsumPortfolioList.setAdapter(adapter);

            // Seeds each row with its group's first scheme, that scheme's category and the group
            // amount; every group has at least one scheme, so get(0) is in range.
            for (int index = 0; index < portfolioWrappers.size(); index++) {
                adapter.putSelectedScheme(index, portfolioWrappers.get(index).getSchemes().get(0).getCategory(),
                        portfolioWrappers.get(index).getSchemeName(),portfolioWrappers.get(index).getSchemes().get(0));
            }
            // Called once after every row is seeded.
            adapter.submitSelection();
            for (int j=0;j< portfolioWrappers.size();j++){
                PortfolioWrapper schemeModel = portfolioWrappers.get(j);
                // The wrapper's scheme-name field holds the formatted amount here; commas are
                // stripped because Double.parseDouble rejects them, so "1,250.00" is read as
                // 1250.0.
                double amoumt = Double.parseDouble(schemeModel.getSchemeName().replaceAll(",",""));
                lumpsumTotal+=amoumt;
            }
            lumpsumTotalText.setText(NumberFormatter.formatTwoDecimals(lumpsumTotal));
        } catch (Exception e) {
            // Logging only: the scheme list and total keep whatever state they reached before the
            // exception.
            ExceptionLogger.logException(e);
        }
    }

    /**
     * SIP counterpart of setupLumpsumSchemes: same grouping, switch and totalling, but with
     * sipAdjusted, the SIP list and the SIP transaction type, and errors are also sent to
     * ErrorReporter.
     */
    private void setupSipSchemes() {
        try {
            // Reset so a rebind does not add to the previous SIP total.
            sipTotal = 0;
            ArrayList<String> values = new ArrayList<>();
            values.add(NumberFormatter.formatTwoDecimals(sipAdjusted.getLowRatio()));
            values.add(NumberFormatter.formatTwoDecimals(sipAdjusted.getHighRatio()));
            values.add(NumberFormatter.formatTwoDecimals(sipAdjusted.getMidRatio()));
            values.add(NumberFormatter.formatTwoDecimals(sipAdjusted.getSpread()));
            values.add(NumberFormatter.formatTwoDecimals(sipAdjusted.getRiskScore()));
            values.add(NumberFormatter.formatTwoDecimals(sipAdjusted.getTotal()));


            ArrayList<MFNeoPortfoliomodel.PortfolioScheme> i = new ArrayList<>();
            ArrayList<PortfolioWrapper> portfolioWrappers = new ArrayList<>();
            HashMap<String, ArrayList<MFNeoPortfoliomodel.PortfolioScheme>> map = new HashMap<String, ArrayList<MFNeoPortfoliomodel.PortfolioScheme>>();

            PortfolioWrapper wrapper = new PortfolioWrapper();

            // Iterate through array elements
            for (MFNeoPortfoliomodel.PortfolioScheme schemeModel : schemes) {
                String schemeName = schemeModel.getSchemeCode();
                // If the element is present in the map
                if (map.containsKey(schemeName)) {
                    ArrayList<MFNeoPortfoliomodel.PortfolioScheme> schemesArray = map.get(schemeName);
                    schemesArray.add(schemeModel);
                    map.put(schemeName, schemesArray);
                } else {
                    // Add the element to the map
                    if (wrapper.getSchemes() != null) {
                        portfolioWrappers.add(wrapper);
                    }
                    i = new ArrayList<>();
                    wrapper = new PortfolioWrapper();
                    switch (schemeName.replace(" ","").toLowerCase(Locale.US)) {
                        case "largecap":
                            wrapper.setSchemeName(values.get(0));

                            break;
                        case "mid&smallcap":
                        case "midandsmallcap":
                            wrapper.setSchemeName(values.get(1));
                            break;
                        case "goldfund":
                            wrapper.setSchemeName(values.get(2));
                            break;
                        case "giltfund":
                            wrapper.setSchemeName(values.get(3));
                            break;
                        case "corporatebond":
                            wrapper.setSchemeName(values.get(4));
                            break;
                        case "moneymarket":
                            wrapper.setSchemeName(values.get(5));
                            break;
                        default:
                            wrapper.setSchemeName("0");
                            break;
                    }

                    i.add(schemeModel);
                    map.put(schemeName, i);
                    wrapper.setSchemes(i);
                }
            }
            if(i.size()>0) {
                wrapper.setSchemes(i);
                portfolioWrappers.add(wrapper);
            }

            // Built with the SIP transaction type; this fragment stays its listener and receives
            // onSipSchemesChanged.
            sipAdapter = new PortfolioAdapter(getActivity(), portfolioWrappers, TransactionType.SIP.getValue());

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            sipPortfolioList.setLayoutManager(mLayoutManager);
            sipPortfolioList.setItemAnimator(new DefaultItemAnimator());

            sipAdapter.setListener(this);
            sipPortfolioList.setAdapter(sipAdapter);

            for (int index = 0; index < portfolioWrappers.size(); index++) {
                sipAdapter.putSelectedScheme(index, portfolioWrappers.get(index).getSchemes().get(0).getCategory(),
                        portfolioWrappers.get(index).getSchemeName(),portfolioWrappers.get(index).getSchemes().get(0));
            }
            sipAdapter.submitSelection();
            for (int j=0;j< portfolioWrappers.size();j++){
                PortfolioWrapper schemeModel = portfolioWrappers.get(j);
                // Same parsing as the lumpsum total: commas removed, then each group amount added
                // once regardless of how many schemes the group holds.
                double amoumt = Double.parseDouble(schemeModel.getSchemeName().replaceAll(",",""));
                sipTotal+=amoumt;
            }
            sipTotalText.setText(NumberFormatter.formatTwoDecimals(sipTotal));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // Reported in addition to ExceptionLogger, with this method's name as the tag.
            new ErrorReporter(getActivity()).logException("setSchemeAdapterSIP", "Error",e,"NEOPortFolCompletionFragment");

        }
    }

    /**
     * Scrolls to the top, stores the lumpsum map, then forwards it with the last SIP map, which is
     * null if the SIP adapter has not reported yet.
     */
    @Override
    public void onLumpsumSchemesChanged(LinkedHashMap<Integer, MFNEOSchemeModel> schemes) {
        scrollView.scrollTo(0,0);
        lumpsumSchemes = schemes;

        if (schemeListener != null){
            schemeListener.onSchemeSelectionChanged(schemes,sipSchemes);
        }
    }

    /**
     * Mirror of onLumpsumSchemesChanged: stores the SIP map and forwards it with the last lumpsum
     * map, which may still be null.
     */
    @Override
    public void onSipSchemesChanged(LinkedHashMap<Integer, MFNEOSchemeModel> schemes) {
        scrollView.scrollTo(0,0);
        sipSchemes = schemes;

        if (schemeListener != null){
            schemeListener.onSchemeSelectionChanged(lumpsumSchemes,schemes);
        }
    }

    /**
     * Inflates without attaching to the container; all view lookups and binding happen in
     * onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_neo_pf_comp, container, false);
    }

    /**
     * Arguments are read before initViews because the binding depends on goalInfo and
     * portfolioResponse.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments both fields stay null, and initViews then fails on goalInfo.
        Bundle bundle = getArguments();
        if (bundle != null) {
            portfolioResponse = bundle.getParcelable("NEO_PORTFOLIO_DATA");
            goalInfo = bundle.getParcelable("NEO_GOAL_MODEL");
        }

        initViews(view);
    }

    /**
     * Legend adapter: one row per LegendItem with a coloured dot, the name and the value to two
     * decimals; it keeps the list it is given rather than a copy.
     */
    private class SchemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<LegendItem> legendItemList;

        @Override
        public int getItemCount() {
            return legendItemList.size();
        }

        /**
         * Looks up the dot, name and percentage views once per row.
         */
        class LegendViewHolder extends RecyclerView.ViewHolder {
            public TextView dotView, legendView, percentView;

            public LegendViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                dotView = (TextView) itemLayoutView.findViewById(ResourceIds.tv_dot);
                legendView = (TextView) itemLayoutView.findViewById(ResourceIds.tv_legend);
                percentView = (TextView) itemLayoutView.findViewById(ResourceIds.tv_percent);
            }
        }

        /**
         * The list is used as passed, so the chart setup's clear and refill shows up here.
         */
        SchemeAdapter(List<LegendItem> legendItemList) {
            this.legendItemList = legendItemList;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Only LegendViewHolder is ever created by onCreateViewHolder, so this cast holds.
            LegendViewHolder viewHolder = (LegendViewHolder) holder;
            LegendItem legendItem = legendItemList.get(position);
            // The dot's background must be a GradientDrawable, since it is cast before its colour
            // is set.
            if (legendItemList.size() > 0) {

                ((GradientDrawable) viewHolder.dotView.getBackground()).setColor(legendItem.getColor());
                if (legendItem.getValue() != null) {
                    // The value is the String.valueOf of a float, so parseFloat reads it back
                    // before formatting to two decimals.
                    viewHolder.percentView.setText((ViewUtils2.formatFloat(Float.parseFloat(legendItem.getValue()), 2)));
                }
                viewHolder.legendView.setText(legendItem.getName());

            }
        }


        /**
         * Every row uses the legend row layout; the view type is not used.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_pie_legends, parent, false);
            return new LegendViewHolder(itemLayoutView);
        }
    }

    /**
     * Adapter of the lumpsum scheme list, assigned in setupLumpsumSchemes; this fragment is its
     * listener.
     */
    PortfolioAdapter adapter;


}
