/*
 * Shows one mutual fund scheme's details screen and starts SIP, lump-sum or switch-in orders from
 * it. onCreate wires the views and the tab pager, then handleIntent resolves the scheme and starts
 * FundDetailsTask, which calls back into onSuccess or onFailure. onSuccess reads the binary reply
 * into overview, performance, holdings and other-details data and hands it to populateOverview.
 * populateOverview fills the header and then sendDataToChildFragments pushes the matching data set
 * to the visible tab. Whether an NFO extra marks the scheme as a current NFO decides if the pager
 * has two tabs or four, which tab shows which data, and which header views and buttons are
 * visible.
 */
package com.zenmera.instamflibrary.FundDetails.Controller;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.smarttablayout.SmartTabLayout;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.FancyShowCaseView;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.GuideCallback;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.FundDetails.MelbeVia.Model.OverviewModel;
import com.zenmera.instamflibrary.FundDetails.OtherDetails.Model.OtherDetailsModel;
import com.zenmera.instamflibrary.MfOrders.Controller.MFAdditionalOrderActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.MFOrderActivity;
import com.zenmera.instamflibrary.MfOrders.Model.MFFolioOrderModel;
import com.zenmera.instamflibrary.NFO.Model.NfoExtraModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;

import app.risk.ResultCallback;

import app.mf.form.FormField;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;

import app.util.ExceptionLogger;
import app.util.ErrorReporter;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.codec.TripleHolder;

import app.resources2.AttrResources2;
import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;

import app.dialogs.DialogBoxes;
import app.master.SchemeMasterManager;
import app.melbevia.MelbeViaFragment;
import app.otherdetails.OtherDetailsFragment;
import appguide.AppGuideManager;
import feedback.SensorHelper;
import returns.ReturnsFragment;

import app.holdings.view.FundHoldingsFragment;
import app.holdings.items.HoldingItem;
import model.PerformanceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the FundDetailsTask callback, so a response arrives through onSuccess or onFailure. Acts
 * as the pull-to-refresh listener, so onRefresh reruns the same load that onCreate starts.
 */
public class FundDetailsHomeActivity extends BaseActivity implements FundDetailsTask.FundDetailsCallback, SwipeRefreshLayout.OnRefreshListener {

    private TextView schemeNameView;

    private Button sipButton, lumpSumButton;
    private ImageView starRatingView;
    private TextView navValueView, faceValueView;
    private LinearLayout buttonLayout, navLayout, faceValueLayout, ratingsLayout;
    private SmartTabLayout tabLayout;
    private FundDetailsPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * The 1M, 3M, 1Y, 3Y and 5Y rows built from reply sub-message 1. Each refresh that carries
     * that sub-message replaces it; otherwise the previous list is kept.
     */
    private List<PerformanceItem> performanceList;
    /**
     * The 1Y, 3Y and 5Y SIP rows built from reply sub-message 2.
     */
    private List<PerformanceItem> sipPerformanceList;
    /**
     * The 1Y, 3Y and 5Y rows from reply sub-message 3, including invested amounts. It stays null
     * until a reply contains that sub-message.
     */
    private List<PerformanceItem> performanceForMonthList = null;
    private List<HoldingItem> companyHoldingsList = null;
    private List<HoldingItem> sectorHoldingsList = null;
    /**
     * Replaced with a fresh instance on every onSuccess. It is filled only when reply sub-message
     * 6 is present and non-empty.
     */
    private OtherDetailsModel otherDetailsModel = null;
    /**
     * Replaced with a fresh instance at the start of every onSuccess, so populateOverview never
     * sees it null after a reply has arrived.
     */
    private OverviewModel overviewModel = null;

    /**
     * Keyed "Performance", "SIPPerformance" and "PerformanceForMonth" by populateOverview. The
     * whole map is handed to the returns tab, not the single lists.
     */
    private final HashMap<String, List<PerformanceItem>> performanceMap = new HashMap<>();
    /**
     * Keyed "COMPANY_HOLDINGS" and "SECTOR_HOLDINGS" by populateOverview. It is sent as one object
     * to the holdings tab.
     */
    private final HashMap<String, List<HoldingItem>> holdingsMap = new HashMap<>();
    public CustomSwipeRefresh swipeRefreshLayout;
    private final String TAG = FundDetailsHomeActivity.class.getSimpleName();
    /**
     * Looked up from the scheme master by schemeId in handleIntent. It stays null if the lookup
     * throws, and the order buttons and NFO visibility rules check for that.
     */
    private ISchemeDetails schemeDetails;
    private String schemeId, schemeName;
    /**
     * Read from the intent both in onCreate, before the pager is built, and again in handleIntent.
     * A description containing "Current NFO" selects the two-tab layout and the NFO header.
     */
    private NfoExtraModel nfoExtraModel;

    /**
     * True when the screen was opened with the "fromSwitchIn" extra. The SIP button then acts as
     * Back, and lump sum returns to the calling order screen instead of opening a new order.
     */
    private boolean fromSwitchIn = false;
    /**
     * Set when the reply's first sub-message is non-empty and never cleared afterwards.
     * populateOverview uses it to show the "not available" star image for a rank of 0.
     */
    private boolean hasCurrentNfoData = false;
    /**
     * Written by the pager adapter each time it creates a page fragment. It holds the last
     * fragment built, not necessarily the one on screen.
     */
    private Fragment currentFragment = null;

    private void hideAppGuide() {
        AppGuideManager.getInstance().dismissGuide(this);
    }

    /**
     * Builds the parameters for FundDetailsTask. Seven groups each get a Request, Digit and Type
     * entry; LinkedHashMap keeps the insertion order. The Type tags run 1 to 7 in the same order
     * onSuccess reads sub-messages 0 to 6 (overview, performance, SIP performance, SIP for month,
     * company holdings, sector holdings, other details). The type tags are boxed from short
     * literals, so they go in as Short objects while Count and the Digit values go in as Integer.
     */
    private LinkedHashMap<String, Object> buildRequestMap() {
        int count = 7;
        Object shortOne = (short) 1;
        Object shortTwo = (short) 2;
        Object shortThree = (short) 3;
        Object shortFour = (short) 4;
        Object shortFive = (short) 5;
        Object shortSix = (short) 6;
        Object shortSeven = (short) 7;
        LinkedHashMap<String, Object> requestMap = new LinkedHashMap<>();

        requestMap.put("Count", count);
        requestMap.put("Cmp_Type", shortOne);
        requestMap.put("SchemeID", schemeId);

        // Each group takes its FeedBit value as a string: parseBinary turns it into the long
        // Request value, and the Digit entry is the length of the trimmed string. For example, a
        // string "  101" gives a Digit of 3.
        String overviewBitValue = String.valueOf(FeedBit.getBitValue(FeedBit.FD_OVERVIEW));
        long overviewRequest = ByteConverter.parseBinary(overviewBitValue);
        int overviewDigit = overviewBitValue.trim().length();
        requestMap.put("OverViewRequest", overviewRequest);
        requestMap.put("OverViewDigit", overviewDigit);
        requestMap.put("OverViewType", shortOne);

        String performanceValue = String.valueOf(FeedBit.getBitValue(FeedBit.FD_PERFORMANCE));
        long performanceRequest = ByteConverter.parseBinary(performanceValue);
        int performanceDigit = performanceValue.trim().length();
        requestMap.put("PerformanceRequest", performanceRequest);
        requestMap.put("PerformanceDigit", performanceDigit);
        requestMap.put("PerformanceType", shortTwo);

        String sipPerformanceValue = String.valueOf(FeedBit.getBitValue(FeedBit.FD_SIP_PERFORMANCE));
        long sipPerformanceRequest = ByteConverter.parseBinary(sipPerformanceValue);
        int sipPerformanceDigit = sipPerformanceValue.trim().length();
        requestMap.put("SIPPerfRequest", sipPerformanceRequest);
        requestMap.put("SIPPerfDigit", sipPerformanceDigit);
        requestMap.put("SIPPerfType", shortThree);

        String sipPerformanceFundValue = String.valueOf(FeedBit.getBitValue(FeedBit.FD_SIP_FOR_MONTH));
        long sipPerformanceFundRequest = ByteConverter.parseBinary(sipPerformanceFundValue);
        int sipPerformanceFundDigit = sipPerformanceFundValue.trim().length();
        requestMap.put("SIPPerfFundRequest", sipPerformanceFundRequest);
        requestMap.put("SIPPerfFundDigit", sipPerformanceFundDigit);
        requestMap.put("SIPPerfFundType", shortFour);

        String companyHoldingsValue = String.valueOf(FeedBit.getBitValue(FeedBit.FD_COMPANY_HOLDINGS));
        long companyHoldingsRequest = ByteConverter.parseBinary(companyHoldingsValue);
        int companyHoldingsDigit = companyHoldingsValue.trim().length();
        requestMap.put("CMPHoldRequest", companyHoldingsRequest);
        requestMap.put("CMPHoldDigit", companyHoldingsDigit);
        requestMap.put("CMPHoldType", shortFive);

        String sectorHoldingsValue = String.valueOf(FeedBit.getBitValue(FeedBit.FD_SECTOR_HOLDINGS));
        long sectorHoldingsRequest = ByteConverter.parseBinary(sectorHoldingsValue);
        int sectorHoldingsDigit = sectorHoldingsValue.trim().length();
        requestMap.put("SecHoldRequest", sectorHoldingsRequest);
        requestMap.put("SecHoldDigit", sectorHoldingsDigit);
        requestMap.put("SecHoldType", shortSix);

        String otherDetailsValue = String.valueOf(FeedBit.getBitValue(FeedBit.FD_OTHERDETAILS));
        long otherDetailsRequest = ByteConverter.parseBinary(otherDetailsValue);
        int otherDetailsDigit = otherDetailsValue.trim().length();
        requestMap.put("otherDetailsRequest", otherDetailsRequest);
        requestMap.put("otherDetailsDigit", otherDetailsDigit);
        requestMap.put("otherDetailsType", shortSeven);

        return requestMap;
    }

    /**
     * Reads the scheme identifiers and mode flags from the intent, resolves the scheme for the
     * header, and starts the network load. It runs both from onCreate and from onRefresh. The
     * order buttons must already be bound by initializeViews, because the switch-in branch
     * relabels them.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            // The "FundOfTheMonth..." extras are read first; a non-null "schemeid" extra then
            // overrides the scheme id. The scheme name from the intent is kept only as a fallback
            // title.
            schemeId = intent.getStringExtra("FundOfTheMonthScehemeID");
            schemeName = intent.getStringExtra("FundOfTheMonthScehemeName");
            nfoExtraModel = intent.getParcelableExtra("nfoExtraModel");
            if (intent.getStringExtra("schemeid") != null) {
                schemeId = intent.getStringExtra("schemeid");
            }

            // In switch-in mode the lump-sum button becomes "Switch In" and the SIP button becomes
            // a themed "Back" button. The else branch clears the flag, but it does not restore the
            // labels already set.
            if (intent.getBooleanExtra("fromSwitchIn", false)) {
                fromSwitchIn = intent.getBooleanExtra("fromSwitchIn", false);
                lumpSumButton.setText("Switch In");
                sipButton.setText("Back");
                int color = AppConfig.getInstance().getThemeColor(this, AttrResources2.sixtyPercentStyle);
                sipButton.setBackgroundColor(color);
            } else {
                fromSwitchIn = false;
            }

            // If the master lookup returns null, getScheme() throws here; the error is logged and
            // the header keeps its previous text. The display name falls back to the intent's
            // scheme name when the master has an empty name or no scheme object.
            try {
                schemeDetails = SchemeMasterManager.getInstance().getSchemeInfo2(getApplicationContext(), schemeId);
                String schemeDisplayName = (schemeDetails.getScheme() != null) ? schemeDetails.getScheme().getSchemeName() : "";
                if (TextUtils.isEmpty(schemeDisplayName))
                    schemeDisplayName = schemeName;
                schemeNameView.setText(schemeDisplayName);
            } catch (Exception e) {
                new ErrorReporter(this).logException("getFundDetails()", "Error", e, "FundDetailsHomeActivity");
            }
        }

        // The load runs only when a connection is reported. Otherwise the progress indicator is
        // hidden, a no-network alert is shown, and a pull-to-refresh spinner is stopped so it does
        // not spin forever.
        if (NetworkUtils.isNetworkConnected(this)) {
            FundDetailsTask fundDetailsTask = new FundDetailsTask(buildRequestMap(), getApplicationContext());
            fundDetailsTask.setCallback(this);
            AppConfig.getInstance().showProgress(this, true);
            // Each load builds its own executor: 15 core and 20 maximum threads, a queue of
            // capacity 20, and a 10 second keep-alive. allowCoreThreadTimeOut lets even core
            // threads end once idle, so an unused pool winds down by itself.
            int maximumPoolSize = 20;
            int corePoolSize = 15;
            BlockingQueue<Runnable> runnableBlockingQueue = new LinkedBlockingQueue<>(maximumPoolSize);
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 10, TimeUnit.SECONDS, runnableBlockingQueue);
            threadPoolExecutor.allowCoreThreadTimeOut(true);
            fundDetailsTask.executeOnExecutor(threadPoolExecutor);
        } else {
            AppConfig.getInstance().hideProgress();
            new DialogBoxes(this).showSimpleAlert(this, "Alert", getResources().getString(ResourceIds2.noNetworkMessage), "Ok", true, false);
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Adjusts the header and order buttons to the NFO state. It must run after handleIntent,
     * because the open-ended branch reads schemeDetails. Without an NFO extra, or with a
     * description matching neither phrase, nothing is changed and the layout's own visibility
     * stays.
     */
    private void updateNfoVisibility() {
        if (nfoExtraModel != null) {
            // A current NFO hides the SIP button, shows face value in place of NAV, and hides the
            // rating. "Current NFO" is checked first, so a description containing both phrases is
            // treated as current.
            if (!TextUtils.isEmpty(nfoExtraModel.description) && nfoExtraModel.description.toLowerCase().contains("Current NFO".toLowerCase())) {
                buttonLayout.setVisibility(View.VISIBLE);
                sipButton.setVisibility(View.GONE);

                navLayout.setVisibility(View.GONE);
                faceValueLayout.setVisibility(View.VISIBLE);
                ratingsLayout.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(nfoExtraModel.description) && nfoExtraModel.description.toLowerCase().contains("Previous NFO".toLowerCase())) {
                navLayout.setVisibility(View.VISIBLE);
                faceValueLayout.setVisibility(View.GONE);
                ratingsLayout.setVisibility(View.VISIBLE);
                if (nfoExtraModel.code.equalsIgnoreCase("Closed Ended")) {
                    buttonLayout.setVisibility(View.GONE);
                } else if (nfoExtraModel.code.equalsIgnoreCase("Open Ended")) {
                    if (schemeDetails == null || schemeDetails.getScheme() == null) {
                        buttonLayout.setVisibility(View.GONE);
                    } else {
                        buttonLayout.setVisibility(View.VISIBLE);
                        // SIP stays visible when the customer's demat account is active and the
                        // scheme allows demat SIP, or when the UCC account is active and the
                        // scheme allows UCC SIP. For example, an active demat account on a scheme
                        // that permits only UCC SIP, with no active UCC account, hides the button.
                        if ((MFProfile.getInstance().hasDematActive && schemeDetails.isDematSipAllowed()) || (MFProfile.getInstance().hasUccActive && schemeDetails.isUccSipAllowed())) {
                            sipButton.setVisibility(View.VISIBLE);
                        } else {
                            sipButton.setVisibility(View.GONE);
                        }
                    }
                }
            }

        }
    }

    /**
     * Starts the one-time guide under the key "fundDetails1". It highlights the tab view at index
     * 1 of the tab strip with a rounded rectangle. Dismissing the guide re-enables
     * pull-to-refresh, which initializeViews turned off while the guide was pending. It is called
     * from onSuccess, after the tabs exist.
     */
    private void showAppGuide() {
        AppGuideManager.getInstance().showGuide(this, "fundDetails1", ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1),
                HighlightShape.ROUNDED_RECTANGLE, true, false, new GuideCallback() {
                    @Override
                    public void onGuideShown() {
                    }

                    @Override
                    public void onGuideDismissed() {
                        swipeRefreshLayout.setEnabled(true);
                    }
                }, LayoutRes.appguide_view, new AppGuideManager.ViewReadyCallback() {
                    @Override
                    public void onViewReady(View appGuideView) {
                        // The guide's own view exists only at this point, so the tooltip can be
                        // placed relative to the highlighted tab.
                        positionAppGuideTooltip(appGuideView);
                    }
                });

    }

    /**
     * Pushes data only to the fragment of the current page. Which object goes to which position
     * depends on the page count and must match createFragment. Two pages get overview then other
     * details; four pages get the performance map, overview, holdings map, then other details. A
     * page whose fragment is not in the adapter cache is skipped. A fragment that does not
     * implement ResultCallback throws a ClassCastException, which is caught and logged.
     */
    private void sendDataToChildFragments() {
        try {
            int currentItem = viewPager.getCurrentItem();
            if (pagerAdapter.getFragmentAt(currentItem) != null) {
                switch (currentItem) {
                    case 0:
                        if (pagerAdapter.getCount() == 2) {
                            ((ResultCallback) pagerAdapter.getFragmentAt(currentItem)).onResult(overviewModel);
                        } else {
                            ((ResultCallback) pagerAdapter.getFragmentAt(currentItem)).onResult(performanceMap);
                        }
                        break;
                    case 1:
                        if (pagerAdapter.getCount() == 2) {
                            ((ResultCallback) pagerAdapter.getFragmentAt(currentItem)).onResult(otherDetailsModel);
                        } else {
                            ((ResultCallback) pagerAdapter.getFragmentAt(currentItem)).onResult(overviewModel);
                        }
                        break;
                    case 2:
                        ((ResultCallback) pagerAdapter.getFragmentAt(currentItem)).onResult(holdingsMap);
                        break;
                    case 3:
                        ((ResultCallback) pagerAdapter.getFragmentAt(currentItem)).onResult(otherDetailsModel);
                        break;
                    default:
                        break;
                }

            }
        } catch (Exception e) {
            new ErrorReporter(this).logException("sendDataToChildFragments()", "Error", e, "FundDetailsHomeActivity");
        }
    }

    /**
     * Publishes the parsed lists into the shared maps, updates the header from the overview, and
     * then feeds the visible tab. The maps are refilled on every reply, so null lists from a reply
     * missing those sub-messages are stored as null values.
     */
    private void populateOverview() {

        performanceMap.put("Performance", performanceList);
        performanceMap.put("SIPPerformance", sipPerformanceList);
        performanceMap.put("PerformanceForMonth", performanceForMonthList);

        holdingsMap.put("COMPANY_HOLDINGS", companyHoldingsList);
        holdingsMap.put("SECTOR_HOLDINGS", sectorHoldingsList);

        // A rank of 1 to 5 selects the matching star image. A rank of 0 shows the "not available"
        // image only once overview data has arrived at least once. Any other value leaves whatever
        // image was set before.
        short starRating = overviewModel.getRank();


        if (starRating == 0 && hasCurrentNfoData) {
            starRatingView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), DrawableIds.stars_ratings_na));
        }

        if (starRating == 1)
            starRatingView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), DrawableIds.stars_ratings_one));
        else if (starRating == 2)
            starRatingView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), DrawableIds.stars_ratings_two));
        else if (starRating == 3)
            starRatingView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), DrawableIds.stars_ratings_three));
        else if (starRating == 4)
            starRatingView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), DrawableIds.stars_ratings_four));
        else if (starRating == 5)
            starRatingView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), DrawableIds.stars_ratings_five));

        // NAV is shown as already rounded in onSuccess, and face value is formatted to 2 decimals.
        // The fund name from the reply replaces the header only when the header is blank or "N/A",
        // so the scheme master name takes precedence.
        navValueView.setText(overviewModel.getNav());
        faceValueView.setText(ViewUtils2.formatString(overviewModel.getFaceValue(), 2));
        if (schemeNameView.getText().toString().trim().equalsIgnoreCase("N/A") || schemeNameView.getText().toString().trim().equalsIgnoreCase("")) {
            schemeNameView.setText(overviewModel.getFundName());
        }
        sendDataToChildFragments();
    }

    /**
     * Places the guide's tooltip box, arrow and title under the highlighted tab, using its
     * position in the window. For example, a tab at x=100, y=300 that is 200 wide and 48 high, at
     * a density where 30dp is 30px, gets a top margin of 300+48=348 and an arrow left margin of
     * 100+100-30=170.
     */
    private void positionAppGuideTooltip(View appGuideView) {

        RelativeLayout tooltipLayout = (RelativeLayout) appGuideView.findViewById(ResourceIds.rl_tooltip);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        View fundOverviewTab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1);
        fundOverviewTab.getLocationInWindow(location);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.topMargin = location[1] + fundOverviewTab.getHeight();
        layoutParams.rightMargin = ViewUtils2.dpToPx(getResources(), 20);
        layoutParams.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
        tooltipLayout.setLayoutParams(layoutParams);

        TextView image_arrowUp = (TextView) appGuideView.findViewById(ResourceIds.tv_arrowUp);
        RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
        arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        arrowLayoutParams.leftMargin = location[0] + (fundOverviewTab.getWidth() / 2) - ViewUtils2.dpToPx(getResources(), 30);
        image_arrowUp.setLayoutParams(arrowLayoutParams);

        TextView fscvTitle = (TextView) appGuideView.findViewById(ResourceIds.fscv_title);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The title is laid out below the arrow. Both are aligned to the parent's left edge, so
        // only their margins set the horizontal position.
        titleLayoutParams.addRule(RelativeLayout.BELOW, image_arrowUp.getId());
        fscvTitle.setTextColor(ContextCompat.getColor(FundDetailsHomeActivity.this, ColorResources.whiteColor));
        fscvTitle.setText(getString(ResourceIds2.fund_details1_msg));
        fscvTitle.setLayoutParams(titleLayoutParams);
    }

    /**
     * On every tab change the guide is dismissed if position 1 is selected, the selected tab is
     * restyled, and that page's data is pushed again. The push is needed because
     * sendDataToChildFragments only feeds the page that is current at the moment of the call.
     */
    private void setupPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    hideAppGuide();
                }
                AppConfig.getInstance().highlightSelectedTab(FundDetailsHomeActivity.this, position, tabLayout);
                sendDataToChildFragments();
                // Re-enables pull-to-refresh, which initializeViews disables while the first-run
                // guide is pending. A page change therefore also ends that lock.
                swipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Creates the adapter with two pages for a current NFO and four otherwise. It therefore
     * depends on nfoExtraModel having been read in onCreate before this call. The offscreen limit
     * of 1 keeps one neighbour on each side alive. Any failure is logged and leaves the pager
     * without an adapter.
     */
    private void setupViewPager() {
        try {

            if (nfoExtraModel != null && !TextUtils.isEmpty(nfoExtraModel.description) && nfoExtraModel.description.toLowerCase().contains("Current NFO".toLowerCase())) {
                pagerAdapter = new FundDetailsPagerAdapter(getSupportFragmentManager(), 2);
            } else {
                pagerAdapter = new FundDetailsPagerAdapter(getSupportFragmentManager(), 4);
            }

            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(1);
            tabLayout.setViewPager(viewPager);
            // At this point no reply has been parsed, so the first page receives null or the
            // still-empty maps. The real data follows from populateOverview.
            sendDataToChildFragments();
            AppConfig.getInstance().highlightSelectedTab(this, 0, tabLayout);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Binds every view the other methods use, so it must run before setupViewPager, handleIntent
     * and updateNfoVisibility. It also sets up the first-run guide lock.
     */
    private void initializeViews() {

        schemeNameView = (TextView) findViewById(ResourceIds.scheme_Name);
        starRatingView = (ImageView) findViewById(ResourceIds.starRating);
        viewPager = (ViewPager) findViewById(ResourceIds.pager_fund_details);
        tabLayout = (SmartTabLayout) findViewById(ResourceIds.tab_layout_fund_details);

        sipButton = (Button) findViewById(ResourceIds.btnSIP);
        lumpSumButton = (Button) findViewById(ResourceIds.btnLumpSum);

        navValueView = (TextView) findViewById(ResourceIds.navValue);

        buttonLayout = (LinearLayout) findViewById(ResourceIds.btn_layout);
        navLayout = (LinearLayout) findViewById(ResourceIds.layoutNav);
        faceValueLayout = (LinearLayout) findViewById(ResourceIds.layoutFaceValue);
        faceValueView = (TextView) findViewById(ResourceIds.tvFaceValue);
        ratingsLayout = (LinearLayout) findViewById(ResourceIds.ratingsLayout);

        swipeRefreshLayout = (CustomSwipeRefresh) findViewById(ResourceIds.pull_to_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        tabLayout.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"), Typeface.NORMAL);


        // When the "fundDetails1" guide has not been shown yet, the shared showing flag is raised
        // and pull-to-refresh is disabled. The tab strip's touch listener returns that flag, so
        // touches on the tabs are consumed until the guide clears it.
        final boolean alreadyTriggered = AppGuideManager.getInstance().isGuideShown(this, "fundDetails1");


        if (!alreadyTriggered) {
            AppGuideManager.getInstance().showing = true;
            swipeRefreshLayout.setEnabled(false);
            tabLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return AppGuideManager.getInstance().showing;
                }
            });
        } else {
            AppGuideManager.getInstance().showing = false;
            swipeRefreshLayout.setEnabled(true);

        }

    }

    @Override
    public void onFailure(boolean isExpired) {
        try {
            AppConfig.getInstance().hideProgress();
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (isExpired)
                new DialogBoxes(this).showSessionExpired(this);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onSuccess(byte[] feedData) {
        LogHelper.logError(TAG, "onFundDetailsDataReceived");
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        AppConfig.getInstance().hideProgress();

        // The guide is requested only after the progress indicator is gone and the tabs exist,
        // because it is anchored to a tab view.
        showAppGuide();

        overviewModel = new OverviewModel();
        otherDetailsModel = new OtherDetailsModel();

        if (feedData != null) {
            ByteReader byteReader = new ByteReader(feedData);

            // Header fields that this screen does not use
            byteReader.readInt();
            byteReader.readShort();
            byteReader.readInt();
            byteReader.readPrefixedString();

            int count = byteReader.readInt();
            int subMsgLen = 0;
            // The sub-message index decides the meaning, matching the Type tags 1 to 7 in
            // buildRequestMap. A reply with fewer than seven sub-messages leaves the later lists
            // as they were from the previous load.
            for (int i = 0; i < count; i++) {
                subMsgLen = byteReader.readInt();
                if (i == 0 && subMsgLen > 0) {
                    hasCurrentNfoData = true;
                    // Each record starts with a short that is read and discarded. The fields after
                    // it must be read in exactly this sequence, including those never stored, such
                    // as the 1-year return. The 1-year return is stored unformatted.
                    byteReader.readShort();
                    String schemeName = byteReader.readPrefixedString();
                    short starRating = byteReader.readShort();
                    String fundGroup = byteReader.readPrefixedString();
                    long navDate = byteReader.readLong();
                    String riskLevel = byteReader.readPrefixedString();
                    String nav = byteReader.readPrefixedString();
                    String benchmark = byteReader.readPrefixedString();
                    String schemeType = byteReader.readPrefixedString();
                    long launchDate = byteReader.readLong();
                    String exitLoad = byteReader.readPrefixedString();
                    String totalExpense = byteReader.readPrefixedString();
                    String aum = byteReader.readPrefixedString();
                    String portfolioTurnOver = byteReader.readPrefixedString();
                    String returns1Yr = byteReader.readPrefixedString();
                    String returns3Yr = byteReader.readPrefixedString();
                    String returns5Yr = byteReader.readPrefixedString();
                    String returns10Yr = byteReader.readPrefixedString();
                    long fundRatingDate = byteReader.readLong();
                    long minInvestmentDays = byteReader.readLong();
                    long lastModTime = byteReader.readLong();
                    long lastSeqNo = byteReader.readLong();
                    String fundManager = byteReader.readPrefixedString();
                    String isinNo = byteReader.readPrefixedString();
                    String sipDuration = byteReader.readPrefixedString();
                    String plan = byteReader.readPrefixedString();
                    String fundType = byteReader.readPrefixedString();
                    String amcCode = byteReader.readPrefixedString();


                    overviewModel.setLastUpdated(lastModTime);
                    overviewModel.setLastSeqNo(lastSeqNo);
                    overviewModel.setFundManagerName(fundManager);
                    overviewModel.setSipDuration(sipDuration);
                    overviewModel.setFundType(fundType);
                    overviewModel.setAmcCode(amcCode);

                    // The ISIN and plan from this record are used only for a current NFO. In every
                    // other case sub-message 6 supplies them.
                    if (nfoExtraModel != null && !TextUtils.isEmpty(nfoExtraModel.description) && nfoExtraModel.description.toLowerCase().contains("Current NFO".toLowerCase())) {
                        overviewModel.setIsinNo(isinNo);
                        overviewModel.setPlan(plan);
                    }

                    overviewModel.setFundName(schemeName);
                    overviewModel.setRank(starRating);
                    overviewModel.setFundGroup(fundGroup);
                    overviewModel.setNavDate(navDate);
                    // Risk level, NAV and the 5- and 10-year returns are rounded to whole numbers,
                    // and the 3-year return to 2 decimals. Empty or "N/A" values pass through
                    // unchanged. For example, NAV "123.4" becomes "123" and a 3-year return "12.3"
                    // becomes "12.30". Any other text that is not a number makes Float.parseFloat
                    // throw a NumberFormatException, which is not caught in this method.
                    // String.format uses the default locale, so the decimal separator follows the
                    // device.
                    overviewModel.setRiskLevel(!(riskLevel.trim().equalsIgnoreCase("")) && !(riskLevel.trim().equalsIgnoreCase("N/A")) ? String.format("%.0f", Float.parseFloat(riskLevel)) : riskLevel);
                    overviewModel.setNav(!(nav.trim().equalsIgnoreCase("")) && !(nav.trim().equalsIgnoreCase("N/A")) ? String.format("%.0f", Float.parseFloat(nav)) : nav);
                    overviewModel.setBenchmark(benchmark);
                    overviewModel.setSchemeType(schemeType);
                    // The three long timestamps are rendered as dd-MMM-yyyy text through
                    // AppConfig.formatDate before they are stored.
                    overviewModel.setLaunchDate(AppConfig.getInstance().formatDate(launchDate, "dd-MMM-yyyy"));
                    overviewModel.setFundRatingDate(AppConfig.getInstance().formatDate(fundRatingDate, "dd-MMM-yyyy"));
                    overviewModel.setMinInvestmentDays(AppConfig.getInstance().formatDate(minInvestmentDays, "dd-MMM-yyyy"));
                    overviewModel.setExitLoad(exitLoad);
                    overviewModel.setExpenseRatio(totalExpense);
                    overviewModel.setAum(aum);
                    overviewModel.setTurnover(portfolioTurnOver);
                    overviewModel.setReturns1y(returns1Yr);
                    overviewModel.setReturns3y((!(returns3Yr.trim().equalsIgnoreCase("")) && !(returns3Yr.trim().equalsIgnoreCase("N/A")) ? String.format("%.2f", Float.parseFloat(returns3Yr)) : returns3Yr));
                    overviewModel.setReturns5y(!(returns5Yr.trim().equalsIgnoreCase("")) && !(returns5Yr.trim().equalsIgnoreCase("N/A")) ? String.format("%.0f", Float.parseFloat(returns5Yr)) : returns5Yr);
                    overviewModel.setReturns10y(!(returns10Yr.trim().equalsIgnoreCase("")) && !(returns10Yr.trim().equalsIgnoreCase("N/A")) ? String.format("%.0f", Float.parseFloat(returns10Yr)) : returns10Yr);
                }


                // Builds five period rows: 1M, 3M, 1Y, 3Y and 5Y. Each record names a series and
                // carries one value per period. A "Fund"/"Fund Value" series fills the fund column
                // and a "Benchmark"/"Benchmark Value" series fills the benchmark column. Records
                // with any other series name are still fully read, which keeps the cursor aligned,
                // but are ignored.
                if (i == 1) {
                    performanceList = new ArrayList<>();

                    final PerformanceItem performanceMonth1 = new PerformanceItem();
                    final PerformanceItem performanceMonth3 = new PerformanceItem();
                    final PerformanceItem performanceYear1 = new PerformanceItem();
                    final PerformanceItem performanceYear3 = new PerformanceItem();
                    final PerformanceItem performanceYear5 = new PerformanceItem();

                    performanceMonth1.setPeriod(this.getApplicationContext().getResources().getString(ResourceIds2.txtPeriod_1M));
                    performanceMonth3.setPeriod(this.getApplicationContext().getResources().getString(ResourceIds2.txtPeriod_3M));
                    performanceYear1.setPeriod(this.getApplicationContext().getResources().getString(ResourceIds2.txtPeriod_1Y));
                    performanceYear3.setPeriod(this.getApplicationContext().getResources().getString(ResourceIds2.txtPeriod_3Y));
                    performanceYear5.setPeriod(this.getApplicationContext().getResources().getString(ResourceIds2.txtPeriod_5Y));

                    for (int j = 0; j < subMsgLen; j++) {
                        byteReader.readShort();
                        String seriesType = byteReader.readPrefixedString();
                        String seriesValM1 = byteReader.readPrefixedString();
                        String seriesValM3 = byteReader.readPrefixedString();
                        String seriesValY1 = byteReader.readPrefixedString();
                        String seriesValY3 = byteReader.readPrefixedString();
                        String seriesValY5 = byteReader.readPrefixedString();

                        switch (seriesType) {
                            case "Fund Value":
                            case "Fund":
                                performanceMonth1.setFundValue(seriesValM1);
                                performanceMonth3.setFundValue(seriesValM3);
                                performanceYear1.setFundValue(seriesValY1);
                                performanceYear3.setFundValue(seriesValY3);
                                performanceYear5.setFundValue(seriesValY5);
                                break;
                            case "Benchmark":
                            case "Benchmark Value":
                                performanceMonth1.setBenchmark(seriesValM1);
                                performanceMonth3.setBenchmark(seriesValM3);
                                performanceYear1.setBenchmark(seriesValY1);
                                performanceYear3.setBenchmark(seriesValY3);
                                performanceYear5.setBenchmark(seriesValY5);
                                break;
                        }
                    }

                    // Rows are always added in period order, even when no record arrived. In that
                    // case the list has five rows with periods only.
                    performanceList.add(0, performanceMonth1);
                    performanceList.add(1, performanceMonth3);
                    performanceList.add(2, performanceYear1);
                    performanceList.add(3, performanceYear3);
                    performanceList.add(4, performanceYear5);

                }

                // Same scheme as the performance block, but with three SIP periods (1Y, 3Y, 5Y),
                // so each record carries three values instead of five.
                if (i == 2) {
                    sipPerformanceList = new ArrayList<>();

                    final PerformanceItem sipPerformanceYear1 = new PerformanceItem();
                    final PerformanceItem sipPerformanceYear3 = new PerformanceItem();
                    final PerformanceItem sipPerformanceYear5 = new PerformanceItem();

                    sipPerformanceYear1.setPeriod(this.getApplicationContext().getResources().getString(ResourceIds2.txtPeriod_1Y));
                    sipPerformanceYear3.setPeriod(this.getApplicationContext().getResources().getString(ResourceIds2.txtPeriod_3Y));
                    sipPerformanceYear5.setPeriod(this.getApplicationContext().getResources().getString(ResourceIds2.txtPeriod_5Y));

                    for (int j = 0; j < subMsgLen; j++) {
                        byteReader.readShort();
                        String seriesType = byteReader.readPrefixedString();
                        String seriesValY1 = byteReader.readPrefixedString();
                        String seriesValY3 = byteReader.readPrefixedString();
                        String seriesValY5 = byteReader.readPrefixedString();

                        switch (seriesType) {
                            case "Fund Value":
                            case "Fund":
                                sipPerformanceYear1.setFundValue(seriesValY1);
                                sipPerformanceYear3.setFundValue(seriesValY3);
                                sipPerformanceYear5.setFundValue(seriesValY5);
                                break;
                            case "Benchmark Value":
                            case "Benchmark":
                                sipPerformanceYear1.setBenchmark(seriesValY1);
                                sipPerformanceYear3.setBenchmark(seriesValY3);
                                sipPerformanceYear5.setBenchmark(seriesValY5);
                                break;
                        }
                    }

                    sipPerformanceList.add(0, sipPerformanceYear1);
                    sipPerformanceList.add(1, sipPerformanceYear3);
                    sipPerformanceList.add(2, sipPerformanceYear5);

                }

                // Like the SIP block, but every value is first formatted to 2 decimals through
                // ViewUtils2.formatString. A third series, "Amount"/"Amount Invested", fills the
                // invested amount of each period row.
                if (i == 3) {
                    performanceForMonthList = new ArrayList<>();

                    final PerformanceItem performanceMonthYear1 = new PerformanceItem();
                    final PerformanceItem performanceMonthYear3 = new PerformanceItem();
                    final PerformanceItem performanceMonthYear5 = new PerformanceItem();

                    performanceMonthYear1.setPeriod(this.getApplicationContext().getResources().getString(ResourceIds2.txtPeriod_1Y));
                    performanceMonthYear3.setPeriod(this.getApplicationContext().getResources().getString(ResourceIds2.txtPeriod_3Y));
                    performanceMonthYear5.setPeriod(this.getApplicationContext().getResources().getString(ResourceIds2.txtPeriod_5Y));

                    for (int j = 0; j < subMsgLen; j++) {
                        byteReader.readShort();
                        String seriesType = byteReader.readPrefixedString();
                        String seriesValY1 = byteReader.readPrefixedString();
                        String seriesValY3 = byteReader.readPrefixedString();
                        String seriesValY5 = byteReader.readPrefixedString();

                        seriesValY1 = ViewUtils2.formatString(seriesValY1, 2);
                        seriesValY3 = ViewUtils2.formatString(seriesValY3, 2);
                        seriesValY5 = ViewUtils2.formatString(seriesValY5, 2);


                        switch (seriesType) {
                            case "Fund Value":
                            case "Fund":
                                performanceMonthYear1.setFundValue(seriesValY1);
                                performanceMonthYear3.setFundValue(seriesValY3);
                                performanceMonthYear5.setFundValue(seriesValY5);
                                break;
                            case "Benchmark":
                            case "Benchmark Value":
                                performanceMonthYear1.setBenchmark(seriesValY1);
                                performanceMonthYear3.setBenchmark(seriesValY3);
                                performanceMonthYear5.setBenchmark(seriesValY5);
                                break;
                            case "Amount Invested":
                            case "Amount":
                                performanceMonthYear1.setInvestedAmount(seriesValY1);
                                performanceMonthYear3.setInvestedAmount(seriesValY3);
                                performanceMonthYear5.setInvestedAmount(seriesValY5);
                                break;
                        }
                    }

                    performanceForMonthList.add(0, performanceMonthYear1);
                    performanceForMonthList.add(1, performanceMonthYear3);
                    performanceForMonthList.add(2, performanceMonthYear5);

                }

                // One holding per record. The first string goes into the item's net asset field
                // and the second into its name. The list is rebuilt from scratch on each reply
                // that carries this sub-message.
                if (i == 4) {
                    companyHoldingsList = new ArrayList<>();
                    for (int j = 0; j < subMsgLen; j++) {
                        byteReader.readShort();

                        HoldingItem holdingItem = new HoldingItem();

                        String securityId = byteReader.readPrefixedString();
                        String securityName = byteReader.readPrefixedString();

                        holdingItem.setName(securityName);
                        holdingItem.setNetAsset(securityId);

                        companyHoldingsList.add(holdingItem);
                    }
                }

                // Same record layout as company holdings, but collected into the sector list.
                if (i == 5) {
                    sectorHoldingsList = new ArrayList<>();
                    for (int k = 0; k < subMsgLen; k++) {
                        byteReader.readShort();

                        HoldingItem holdingItem = new HoldingItem();

                        String securityId = byteReader.readPrefixedString();
                        String securityName = byteReader.readPrefixedString();

                        holdingItem.setName(securityName);
                        holdingItem.setNetAsset(securityId);

                        sectorHoldingsList.add(holdingItem);
                    }
                }

                // The other-details record. All twelve strings are read in sequence. The
                // overview's ISIN and plan take the asset type and AMC plan code strings when
                // there is no NFO extra or when it is a previous NFO; for a current NFO the values
                // from sub-message 0 are kept. The remaining fields fill the other-details tab
                // model.
                if (i == 6 && subMsgLen > 0) {
                    byteReader.readShort();
                    String AMCValue = byteReader.readPrefixedString();
                    String assetType = byteReader.readPrefixedString();
                    String ISINNo = byteReader.readPrefixedString();
                    String trustOrPotfolioVal = byteReader.readPrefixedString();
                    String schemeUCCCode = byteReader.readPrefixedString();
                    String exchange = byteReader.readPrefixedString();
                    String plan = byteReader.readPrefixedString();
                    String AMCCode = byteReader.readPrefixedString();
                    String trustValue = byteReader.readPrefixedString();
                    String registrar = byteReader.readPrefixedString();
                    String sipDuration = byteReader.readPrefixedString();
                    String amcPlanCode = byteReader.readPrefixedString();
                    if (nfoExtraModel != null) {
                        if (!TextUtils.isEmpty(nfoExtraModel.description) && nfoExtraModel.description.toLowerCase().contains("Previous NFO".toLowerCase())) {
                            overviewModel.setIsinNo(assetType);
                            overviewModel.setPlan(amcPlanCode);
                        }
                    } else {
                        overviewModel.setIsinNo(assetType);
                        overviewModel.setPlan(amcPlanCode);
                    }

                    otherDetailsModel.setFundHouse(AMCValue);
                    otherDetailsModel.setIsin(ISINNo);
                    otherDetailsModel.setSchemeUccCode(schemeUCCCode);
                    otherDetailsModel.setPortfolioValue(trustOrPotfolioVal);
                    otherDetailsModel.setExchangeCode(exchange);
                    otherDetailsModel.setPlan(plan);
                    otherDetailsModel.setTrustValue(trustValue);
                    otherDetailsModel.setAmcCode(AMCCode);
                    otherDetailsModel.setRegistrar(registrar);
                    otherDetailsModel.setSipDuration(sipDuration);
                }

            }
        }
        // Runs even when the payload is null, so the header and visible tab are always refreshed
        // after a successful callback.
        populateOverview();
    }

    @Override
    public void onBackPressed() {
        setTitle("Fund Details");
        // Dismiss the app guide first if it is showing
        if (AppGuideManager.getInstance().showCase != null && FancyShowCaseView.isVisible(this)) {
            AppGuideManager.getInstance().dismissGuide(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        ThemeManager.applyTheme(this);
        setContentView(LayoutRes.fragment_fund_details_home);
        try {

            final Intent intent = getIntent();

            nfoExtraModel = intent.getParcelableExtra("nfoExtraModel");

            initializeViews();
            setupToolbar2(ResourceIds.app_bar);
            setTitle("Fund Details");


            setupViewPager();

            setupPageChangeListener();

            handleIntent(intent);

            updateNfoVisibility();

            // Each touch on the pager asks its parent not to intercept the gesture, so horizontal
            // swipes are not taken over by an enclosing view. Returning false leaves normal pager
            // handling in place.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    viewPager.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            sipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only trading users can order; everyone else gets the open-account dialog. In
                    // switch-in mode this button is labelled "Back" and simply closes the screen.
                    if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                        if (!fromSwitchIn) {

                            DialogBoxes dialogs = new DialogBoxes(FundDetailsHomeActivity.this);

                            InhouseAnalytics.getInstance().eventPrefix = "navigation button";

                            // The eligibility check returns a triple. When the first value is true
                            // the order may go ahead, and a completed KYC opens the SIP order
                            // screen with the scheme and order type. When it is false, the second
                            // value, if non-empty, is shown in an alert titled with the master
                            // scheme name or else the intent's scheme name. A false result with an
                            // empty message does nothing.
                            TripleHolder<Boolean, String, FormField> orderErrorMessage = dialogs.checkOrderEligibility("SIP", schemeDetails);
                            DialogBoxes dialog = new DialogBoxes(FundDetailsHomeActivity.this);
                            if (orderErrorMessage.getFirst()) {

                                if (AppConfig.getInstance().isKycCompleted()) {
                                    InhouseAnalytics.getInstance().eventPrefix = "navigation button";

                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("iSchemeObject", schemeDetails);
                                    bundle.putInt("orderType", TransactionType.SIP.getValue());
                                    Intent mfIntent = new Intent(FundDetailsHomeActivity.this, MFOrderActivity.class);
                                    mfIntent.putExtras(bundle);
                                    startActivity(mfIntent);
                                } else
                                    new DialogBoxes(FundDetailsHomeActivity.this).showDormantKyc(FundDetailsHomeActivity.this);
                            } else if (!TextUtils.isEmpty(orderErrorMessage.getSecond())) {
                                if (schemeDetails != null && schemeDetails.getScheme() != null)
                                    dialog.showSimpleAlert(FundDetailsHomeActivity.this, schemeDetails.getScheme().getSchemeName(), orderErrorMessage.getSecond(),
                                            "Ok", false, false);
                                else
                                    dialog.showSimpleAlert(FundDetailsHomeActivity.this, schemeName, orderErrorMessage.getSecond(),
                                            "Ok", false, false);
                            }

                        } else {
                            FundDetailsHomeActivity.this.finish();
                        }
                    } else {
                        DialogBoxes.showOpenAccountDialog(FundDetailsHomeActivity.this);
                    }
                }
            });

            // Lump sum also requires a trading user. Whether the customer already holds the scheme
            // decides the holding flag: 'Y' or 'N'. For example, an existing folio for schemeId
            // gives 'Y' and leads to the folio selection dialog instead of a new order screen.
            lumpSumButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InhouseAnalytics.getInstance().eventPrefix = "navigation button";

                    if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                        DialogBoxes dialogs = new DialogBoxes(FundDetailsHomeActivity.this);
                        boolean isHolding = MFFolioOrderModel.containsScheme(getApplicationContext(), schemeId);
                        char Status;
                        if (isHolding)
                            Status = 'Y';
                        else
                            Status = 'N';

                        // After a passing eligibility check, an existing holding opens folio
                        // selection for a fresh purchase. A switch-in without a holding marks
                        // every open MFAdditionalOrderActivity as initialized and finishes,
                        // returning the user there. Otherwise, with completed KYC, the
                        // fresh-purchase order screen opens, carrying the scheme, holding flag and
                        // order type.
                        TripleHolder<Boolean, String, FormField> orderErrorMessage = dialogs.checkOrderEligibility("Lumpsum", schemeDetails);
                        DialogBoxes dialog = new DialogBoxes(FundDetailsHomeActivity.this);
                        if (orderErrorMessage.getFirst()) {
                            if (isHolding) {
                                OrderNomineeHelper mfUtils = new OrderNomineeHelper();
                                mfUtils.showFolioSelectionDialog(FundDetailsHomeActivity.this, schemeDetails, null, null, TransactionType.FRESH_PURCHASE, Status, false);
                            } else {
                                Bundle bundle = new Bundle();
                                if (fromSwitchIn) {
                                    for (Activity activity : BaseActivity.activities) {
                                        if (activity instanceof MFAdditionalOrderActivity) {
                                            ((MFAdditionalOrderActivity) activity).initialized = true;
                                        }
                                    }
                                    FundDetailsHomeActivity.this.finish();
                                } else {
                                    InhouseAnalytics.getInstance().eventPrefix = "navigation button";

                                    bundle.putParcelable("iSchemeObject", schemeDetails);
                                    bundle.putChar("isHolding", Status);
                                    bundle.putInt("orderType", TransactionType.FRESH_PURCHASE.getValue());
                                    if (AppConfig.getInstance().isKycCompleted()) {
                                        Intent lumpSumIntent = new Intent(FundDetailsHomeActivity.this, MFOrderActivity.class);
                                        lumpSumIntent.putExtras(bundle);
                                        startActivity(lumpSumIntent);
                                    } else
                                        new DialogBoxes(FundDetailsHomeActivity.this).showDormantKyc(FundDetailsHomeActivity.this);

                                }
                            }

                        } else if (!TextUtils.isEmpty(orderErrorMessage.getSecond())) {
                            if (schemeDetails != null && schemeDetails.getScheme() != null)
                                dialog.showSimpleAlert(FundDetailsHomeActivity.this, schemeDetails.getScheme().getSchemeName(), orderErrorMessage.getSecond(),
                                        "Ok", false, false);
                            else
                                dialog.showSimpleAlert(FundDetailsHomeActivity.this, schemeName, orderErrorMessage.getSecond(),
                                        "Ok", false, false);
                        }
                    } else {
                        DialogBoxes.showOpenAccountDialog(FundDetailsHomeActivity.this);
                    }
                }
            });

        } catch (Exception e) {
            new ErrorReporter(this).logException("btnLumpSum.setOnClickListener()", "Error", e, "FundDetailsHomeActivity");
        }
        FirebaseTracker.getInstance(FundDetailsHomeActivity.this).logEventWithParams("mf_fund_details", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (marketStatusHelper != null && marketStatusHelper.dialog != null && marketStatusHelper.dialog.isShowing())
            marketStatusHelper.stopRefresh();
        try {
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onRefresh() {
        handleIntent(getIntent());
        updateNfoVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (marketStatusHelper != null && marketStatusHelper.dialog != null && marketStatusHelper.dialog.isShowing()){
                marketStatusHelper.refresh();
            }
            SensorHelper.getInstance().register(this, getSupportFragmentManager(), false, "");
        } catch (Exception e) {
            new ErrorReporter(this).logException("onResume()", "Error", e, "FundDetailsHomeActivity");
        }
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }

    /**
     * Supplies two or four tab fragments and remembers the ones it creates, so the activity can
     * push data into the visible page. The cache is filled in getItem and emptied in destroyItem.
     * A fragment the base class restores without calling getItem is therefore not in the cache,
     * and getFragmentAt returns null for it.
     */
    private class FundDetailsPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        private final SparseArray<Fragment> fragmentCache = new SparseArray<>();
        final int pageCount;

        public FundDetailsPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        /**
         * The mapping must stay in step with getPageTitle and sendDataToChildFragments. It also
         * sets the activity's currentFragment to the most recently created fragment, which need
         * not be the visible one.
         */
        private Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    if (pageCount == 2) {
                        currentFragment = new MelbeViaFragment();
                        Bundle args = new Bundle();
                        args.putParcelable("nfoExtraModel", nfoExtraModel);
                        currentFragment.setArguments(args);
                    } else
                        currentFragment = new ReturnsFragment();
                    break;
                case 1:
                    if (pageCount == 2) {
                        currentFragment = new OtherDetailsFragment();
                    } else {
                        currentFragment = new MelbeViaFragment();
                    }
                    break;
                case 2:
                    currentFragment = new FundHoldingsFragment();
                    break;
                case 3:
                    currentFragment = new OtherDetailsFragment();
                    break;
                default:
                    break;
            }
            return currentFragment;
        }

        /**
         * Returns null for any position without a live fragment from getItem. Callers must check
         * for that, as sendDataToChildFragments does.
         */
        public Fragment getFragmentAt(int position) {
            return fragmentCache.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Removing the entry keeps the cache from handing out a fragment that the base class
            // has already torn down.
            fragmentCache.remove(position);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // The new fragment is cached before sendDataToChildFragments runs. This way, if this
            // is the current position, it can receive the data already loaded.
            Fragment fragment = createFragment(position);
            fragmentCache.put(position, fragment);

            sendDataToChildFragments();
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    if (pageCount == 2) {
                        return "Fund Overview";
                    }
                    return "Returns";
                case 1:
                    if (pageCount == 2) {
                        return "Other Details";
                    }
                    return "Fund Overview";
                case 2:
                    return "Fund Holdings";
                case 3:
                    return "Other Details";
                default:
                    return "";
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // finishUpdate is called before the base class marks the primary item, so a pending
            // fragment transaction is committed first.
            finishUpdate(null);
            super.setPrimaryItem(container, position, object);
        }
    }
}
