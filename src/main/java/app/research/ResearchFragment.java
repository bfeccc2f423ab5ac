/*
 * Shows the mutual-fund research screen: two three-column grids of "we like" categories and a
 * single fund-of-the-month card, with one-time guide overlays on top. onViewCreated must fill both
 * lists from the scheme master's research map before bindViews builds the adapters. After that it
 * requests the fund of the month. Both outcomes of that request post a delayed check that shows
 * the fund guide ("research1") and then, on its dismissal, the SIP guide ("research2"), placing
 * each tooltip relative to the first tile of its grid. Tile clicks and openCategory start the
 * category detail activity with the chosen list and its size. Pull-to-refresh reloads only the
 * fund of the month.
 */
package app.research;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.GuideScreenUtils;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.GuideListener;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;
import com.zenmera.instamflibrary.FundDetails.Controller.FundDetailsHomeActivity;
import com.zenmera.instamflibrary.MfResearch.Controller.researchfragment.MFResearchCategoryDetailActivity;
import com.zenmera.instamflibrary.MfResearch.Model.MFFundWeLikeModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;

import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ViewUtils2;
import app.codec.AppConfig;
import app.master.SchemeMasterManager;
import app.net.RequestTask;
import app.dialogs.DialogBoxes;
import appguide.AppGuideManager;
import mf.dashboard.MfDashboardFragment;
import common.BundleKeys;
import research.listener.FundWeLikeListener;
import research.ui.FundWeLikeAdapter;
import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

public class ResearchFragment extends Fragment implements View.OnClickListener, FundWeLikeListener, SwipeRefreshLayout.OnRefreshListener {

    // -----------------------------
    // UI Elements
    // -----------------------------
    private RelativeLayout fundOfMonthLayout;
    /**
     * Set to the scheme name when the fund-of-the-month response yields a scheme.
     */
    TextView fundsOfMonthTitle;

    /**
     * Grids for the two lists. The guide code reads their children and window positions, so the
     * guides can only be placed after the grids are laid out.
     */
    private RecyclerView fundsRecycler;
    private RecyclerView sipRecycler;

    /**
     * Created only when the matching list is non-empty. openCategory reads their funds lists and
     * needs them non-null.
     */
    FundWeLikeAdapter fundAdapter, sipAdapter;
    /**
     * Each container is hidden when its data is empty or, for the fund of the month, when no
     * scheme is found.
     */
    LinearLayout fundWeLikeContainer, sipWeLikeContainer, fundOfMonthContainer;

    /**
     * Scrolled to the bottom before the SIP guide when the fund grid has more than one row.
     */
    private ScrollView scrollView;
    private CustomSwipeRefresh refreshLayout;

    // -----------------------------
    // Data Models
    // -----------------------------
    ISchemeDetails schemeDetails;

    /**
     * Filled by loadWeLikeData and passed by reference to the adapters. createCategoryIntent also
     * reads their sizes for the COUNT extra.
     */
    private ArrayList<MFFundWeLikeModel> fundsWeLike = new ArrayList<>();
    private ArrayList<MFFundWeLikeModel> sipWeLike = new ArrayList<>();

    // -----------------------------
    // App Guide Tooltip Positioning
    // -----------------------------
    private void positionFundTooltip(View view) {
        // Puts the fund tooltip below the first fund tile, 20dp from each side, with the up arrow
        // 30dp in and the white title text below it.
        RelativeLayout tooltip = view.findViewById(ResourceIds.rl_tooltip);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        int[] pos = new int[2];
        fundsRecycler.getLocationInWindow(pos);

        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The top margin is the grid's window y plus the first tile's height plus the status bar
        // height. For example, 400 + 300 + 60 = 760px. getChildAt(0) needs at least one laid-out
        // child, which showFundAppGuide checks before the guide is shown.
        params.topMargin = pos[1] + fundsRecycler.getChildAt(0).getHeight()
                + GuideScreenUtils.getStatusBarHeight(getActivity());

        params.rightMargin = ViewUtils2.dpToPx(getResources(), 20);
        params.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
        tooltip.setLayoutParams(params);

        TextView arrowUp = view.findViewById(ResourceIds.tv_arrowUp);
        RelativeLayout.LayoutParams arrowParams =
                new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        arrowParams.leftMargin = ViewUtils2.dpToPx(getResources(), 30);
        arrowUp.setLayoutParams(arrowParams);

        TextView title = view.findViewById(ResourceIds.fscv_title);
        RelativeLayout.LayoutParams titleParams =
                new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleParams.addRule(RelativeLayout.BELOW, arrowUp.getId());

        title.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteColor));
        title.setText(getString(ResourceIds2.research1_msg));
        title.setLayoutParams(titleParams);
    }

    /**
     * Places the SIP tooltip. With reverse set, it sits one grid height above the SIP grid with a
     * down arrow under the text; otherwise it sits below the grid with an up arrow above the text.
     */
    private void positionSipTooltip(View view, boolean reverse) {
        RelativeLayout tooltip = view.findViewById(ResourceIds.rl_tooltip);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        int[] pos = new int[2];
        sipRecycler.getLocationInWindow(pos);

        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // With the grid at y=900, height 500 and a 60px status bar, reverse gives 900 − 500 + 60 =
        // 460px, while the normal case gives 1460px.
        if (reverse) {
            params.topMargin = pos[1] - sipRecycler.getHeight()
                    + GuideScreenUtils.getStatusBarHeight(getActivity());
        } else {
            params.topMargin = pos[1] + sipRecycler.getHeight()
                    + GuideScreenUtils.getStatusBarHeight(getActivity());
        }

        params.rightMargin = ViewUtils2.dpToPx(getResources(), 20);
        params.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
        tooltip.setLayoutParams(params);

        TextView arrowUp = view.findViewById(ResourceIds.tv_arrowUp);
        TextView arrowDown = view.findViewById(ResourceIds.tv_arrowDown);
        TextView title = view.findViewById(ResourceIds.fscv_title);

        // Only one arrow is visible at a time. The rule that places the arrow or the title
        // relative to the other flips with the direction, so the arrow always points at the grid.
        if (reverse) {
            arrowUp.setVisibility(View.GONE);
            arrowDown.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams titleParams =
                    new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            title.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteColor));
            title.setText(getString(ResourceIds2.research2_msg));
            title.setLayoutParams(titleParams);

            RelativeLayout.LayoutParams arrowParams =
                    new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // The down arrow sits under the title, so it is the lower edge of the tooltip and
            // points toward the grid below.
            arrowParams.addRule(RelativeLayout.BELOW, title.getId());
            arrowParams.leftMargin = ViewUtils2.dpToPx(getResources(), 30);
            arrowDown.setLayoutParams(arrowParams);

        } else {
            arrowUp.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams arrowParams =
                    new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            arrowParams.leftMargin = ViewUtils2.dpToPx(getResources(), 30);
            arrowUp.setLayoutParams(arrowParams);

            arrowDown.setVisibility(View.GONE);

            RelativeLayout.LayoutParams titleParams =
                    new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titleParams.addRule(RelativeLayout.BELOW, arrowUp.getId());

            title.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteColor));
            title.setText(getString(ResourceIds2.research2_msg));
            title.setLayoutParams(titleParams);
        }
    }

    // -----------------------------
    // Listeners & Refresh
    // -----------------------------
    private void setListeners() {
        // Needs the views found by bindViews to be non-null, so it must run after the findViewById
        // calls.
        fundOfMonthLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    private void stopRefreshing() {
        // Safe to call before the layout is bound, and it does nothing when no refresh is running.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void trackEvent(String event) {
        try {
            // Only IllegalStateException is caught, so any other exception from the tracker
            // reaches the caller.
            FirebaseTracker.getInstance(getActivity()).logEventWithParams(event, null);
        } catch (IllegalStateException e) {
            ExceptionLogger.logException(e);
        }
    }

    private void launchIntent(Intent intent, FragmentTransaction transaction) {
        startActivity(intent);
    }

    // -----------------------------
    // SETUP UI
    // -----------------------------
    private void bindViews(View view) {
        // Every view looked up here must exist in the layout inflated in onCreateView. Later code
        // reads them without null checks, except the recyclers in the guide paths.
        fundOfMonthLayout = view.findViewById(ResourceIds.rl_FundOfMonth);

        fundsRecycler = view.findViewById(ResourceIds.recycler_researchFundCategory);
        sipRecycler = view.findViewById(ResourceIds.recycler_researchSIPCategory);

        fundsOfMonthTitle = view.findViewById(ResourceIds.txtFundsOfMonth);

        sipWeLikeContainer = view.findViewById(ResourceIds.llSipWeLikeContainer);
        fundWeLikeContainer = view.findViewById(ResourceIds.llFundWeLikeContainer);
        fundOfMonthContainer = view.findViewById(ResourceIds.llFundOfMonthContainer);

        refreshLayout = view.findViewById(ResourceIds.pull_to_refresh_layout);
        scrollView = view.findViewById(ResourceIds.scroll_mf_research);

        setListeners();
        // Builds the adapters from the lists right away, so loadWeLikeData has to run before
        // bindViews, as onViewCreated does.
        setupAdapters();
    }

    // -----------------------------
    // APP GUIDE HANDLING
    // -----------------------------
    private void showFundAppGuide() {

        // If no funds visible
        if (fundsRecycler == null || fundsRecycler.getChildCount() <= 0) {
            // With no fund tiles, the fund guide is marked as shown so it is not retried. The SIP
            // guide is then offered with its tooltip below the SIP grid.
            AppGuideManager.getInstance().saveGuideState(getActivity(), "research1", true);
            showSipAppGuide(false);
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        View firstItem = fundsRecycler.getChildAt(0);

        int[] pos = new int[2];
        firstItem.getLocationInWindow(pos);

        // Takes the first tile's window y plus a quarter of its height. For example, a tile at
        // y=500 that is 240px tall gives 560.
        int verticalCenter = pos[1] + fundsRecycler.getChildAt(0).getHeight() / 4;

        // Passes half the screen width, verticalCenter, the full screen width and the first tile's
        // height, with a rounded-rectangle highlight under the key "research1".
        AppGuideManager.getInstance().showShapedGuide(
                getActivity(),
                "research1",
                firstItem,
                screenWidth / 2,
                verticalCenter,
                screenWidth,
                firstItem.getHeight(),
                0,
                HighlightShape.ROUNDED_RECTANGLE,
                false,
                true,
                new GuideListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                        // Clears the manager's current showcase reference so a later guide can be
                        // shown.
                        AppGuideManager.getInstance().showCase = null;

                        // After fund guide dismissed, show sip guide if necessary
                        if (getActivity() != null &&
                                (getActivity().getSupportFragmentManager().findFragmentById(ResourceIds.frame_container)
                                        instanceof MfDashboardFragment
                                        || (AppConfig.getInstance().isLoggedIn() &&
                                        AppConfig.getInstance().getSelectedSegment().equals("MUTUAL FUNDS")))) {

                            // The SIP guide follows only while the activity exists and either the
                            // dashboard fragment fills the frame container or the user is logged
                            // in with the "MUTUAL FUNDS" segment. Its tooltip is placed above the
                            // SIP grid.
                            showSipAppGuide(true);
                        }
                    }
                },
                LayoutRes.appguide_view,
                new AppGuideManager.ViewReadyCallback() {
                    @Override
                    public void onViewReady(View tooltipView) {
                        // Tooltip views are positioned only once the guide reports its view is
                        // ready, because positioning needs the inflated tooltip children.
                        positionFundTooltip(tooltipView);
                    }
                });
    }

    private void showSipAppGuide(boolean reversePosition) {

        // Skips the guide and records it as shown when there is no activity, no SIP grid, no SIP
        // tiles, or the guide was already shown. Each of these cases also stops the method before
        // any tile is read.
        if (getActivity() == null ||
                sipRecycler == null ||
                sipRecycler.getChildCount() <= 0 ||
                AppGuideManager.getInstance().isGuideShown(getActivity(), "research2")) {

            AppGuideManager.getInstance().saveGuideState(getActivity(), "research2", true);
            return;
        }

        // The grids have three columns, so more than three fund tiles means more than one row. The
        // view then scrolls to the bottom, which brings the SIP grid into view before its position
        // is read.
        if (fundsRecycler.getChildCount() > 3) {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        View firstItem = sipRecycler.getChildAt(0);

        int[] pos = new int[2];
        firstItem.getLocationInWindow(pos);

        int verticalCenter = pos[1] + sipRecycler.getChildAt(0).getHeight() / 4;

        AppGuideManager.getInstance().showShapedGuide(
                getActivity(),
                "research2",
                firstItem,
                screenWidth / 2,
                verticalCenter,
                screenWidth,
                firstItem.getHeight(),
                0,
                HighlightShape.ROUNDED_RECTANGLE,
                false,
                true,
                new GuideListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                        AppGuideManager.getInstance().showCase = null;
                    }
                },
                LayoutRes.appguide_view,
                new AppGuideManager.ViewReadyCallback() {
                    @Override
                    public void onViewReady(View tooltipView) {
                        // reversePosition is captured from the call, so it decides where the
                        // tooltip goes even though the tooltip is placed later.
                        positionSipTooltip(tooltipView, reversePosition);
                    }
                });
    }

    // -----------------------------
    // RESEARCH MAP DATA
    // -----------------------------
    private void loadWeLikeData() {
        // Both lists are cleared first, so calling this again does not duplicate tiles.
        fundsWeLike.clear();
        sipWeLike.clear();

        try {
            // The outer map is keyed by section name. Each inner map goes from a category name to
            // its list of strings, and each entry becomes one tile.
            HashMap<String, HashMap<String, ArrayList<String>>> categoryMap =
                    SchemeMasterManager.getInstance().getResearchCategoryMap(getActivity());

            // FUNDS WE LIKE
            HashMap<String, ArrayList<String>> funds = categoryMap.get("fundswelike");
            // A missing "fundswelike" key makes funds null, and the fund list is then left empty
            // while the SIP list is still filled. HashMap key order is
            // unspecified, so tile order can vary.
            if (funds != null) {
                for (String key : funds.keySet()) {
                    ArrayList<String> list = funds.get(key);
                    fundsWeLike.add(new MFFundWeLikeModel(key, list));
                }
            }

            // SIP WE LIKE
            HashMap<String, ArrayList<String>> sips = categoryMap.get("sipwelike");
            // The SIP map has no null check. A missing "sipwelike" key throws
            // NullPointerException, which the first catch logs, and any fund tiles already added
            // are kept.
            for (String key : sips.keySet()) {
                ArrayList<String> list = sips.get(key);
                sipWeLike.add(new MFFundWeLikeModel(key, list));
            }

        } catch (NullPointerException | IndexOutOfBoundsException
                | IllegalStateException | IllegalArgumentException e) {
            // The listed runtime exceptions are both logged and sent to ErrorReporter. Any other
            // exception is only logged.
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onCreate", "Error", e, "MfFundWeLikeDetailMainFragment");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    // -----------------------------
    // ADAPTERS SETUP
    // -----------------------------
    private void setupAdapters() {
        // Each section is hidden when its list is empty. In that case no adapter or layout manager
        // is set on its grid, and its adapter field stays as it was.
        if (fundsWeLike.size() == 0) {
            fundWeLikeContainer.setVisibility(View.GONE);
        } else {
            fundWeLikeContainer.setVisibility(View.VISIBLE);
            GridLayoutManager defaultLayoutManager = new GridLayoutManager(getActivity(), 3);
            fundsRecycler.setLayoutManager(defaultLayoutManager);
            fundAdapter = new FundWeLikeAdapter(getActivity(), fundsWeLike);
            fundAdapter.setListener(this);
            // The fund adapter is given 0 and the SIP adapter 1 as the selected position.
            fundAdapter.setSelectedPosition(0);
            fundsRecycler.setAdapter(fundAdapter);
        }

        if (sipWeLike.size() == 0) {
            sipWeLikeContainer.setVisibility(View.GONE);
        } else {
            sipWeLikeContainer.setVisibility(View.VISIBLE);
            GridLayoutManager defaultLayoutManager = new GridLayoutManager(getActivity(), 3);
            sipRecycler.setLayoutManager(defaultLayoutManager);
            sipAdapter = new FundWeLikeAdapter(getActivity(), sipWeLike);
            sipAdapter.setListener(this);
            sipAdapter.setSelectedPosition(1);
            sipRecycler.setAdapter(sipAdapter);
        }
    }

    // -----------------------------
    // CLICK HANDLERS
    // -----------------------------
    @Override
    public void onFundWeLikeClick(ArrayList<MFFundWeLikeModel> list, int selectedPosition, int type) {

        // Sets the analytics prefix and debug mode on the shared instance before navigating. These
        // values stay in place for any later events.
        InhouseAnalytics.getInstance().eventPrefix = "navigation tile";
        InhouseAnalytics.getInstance().debugMode = true;

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // The list and type come from the adapter's callback, and the intent is built the same way
        // openCategory builds it.
        Intent intent = createCategoryIntent(type, selectedPosition, list);
        launchIntent(intent, transaction);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == ResourceIds.rl_FundOfMonth) {

            InhouseAnalytics.getInstance().eventPrefix = "navigation tile";

            // A scheme is present only after a fund-of-the-month response that parsed into a
            // scheme. Until then a tap shows the toast, and the event is still tracked.
            if (schemeDetails != null && schemeDetails.getScheme() != null) {
                Intent intent = new Intent(getActivity(), FundDetailsHomeActivity.class);
                intent.putExtra("schemeid", String.valueOf(schemeDetails.getScheme().getSchemeId()));
                getActivity().startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "No funds available", Toast.LENGTH_SHORT).show();
            }

            trackEvent("mf_fundofthemonth");
        }
    }

    // -----------------------------
    // FRAGMENT LIFECYCLE
    // -----------------------------
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Updates the host's footer tab and "more" menu selection each time the view is created.
        AppConfig.getInstance().selectFooterTab(getActivity(), 0, false, true);
        AppConfig.getInstance().selectMoreItem(getActivity(),
                6, true, false, true);

        // Inflating with a null parent means any layout parameters on the layout's root are not
        // applied.
        return inflater.inflate(LayoutRes.mf_fragment_research, null);
    }

    @Override
    public void onRefresh() {
        // The pull spinner is stopped at once. The progress shown by loadFundsOfMonth is what
        // marks the reload.
        stopRefreshing();
        // Only the fund of the month is requested again. The "we like" lists stay as they were
        // built in onViewCreated.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            loadFundsOfMonth();
        } else {
            new DialogBoxes(getActivity()).showSimpleAlert(getActivity(),
                    "Alert",
                    getActivity().getResources().getString(ResourceIds2.noNetworkMessage),
                    "OK",
                    true,
                    false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Data first, then views and adapters, then the network load whose callbacks use the bound
        // views.
        loadWeLikeData();
        bindViews(view);      // setup UI
        loadFundsOfMonth();   // after data load

        trackEvent("mf_research");
    }

    // -----------------------------
    // LOAD FUNDS OF MONTH
    // -----------------------------
    public void loadFundsOfMonth() {

        try {
            // Nothing is requested once the fragment is detached from its activity.
            if (null != getActivity()) {

                // The progress is hidden in both onSuccess and onError.
                AppConfig.getInstance().showProgress(getActivity(), true);

                new RequestTask().execute("https://mobile.broker.example/mutualfund/service/funddetails/getfundsofmonth",
                        new RequestTask.Callback() {

                            @Override
                            public void onSuccess(String result) {

                                AppConfig.getInstance().hideProgress();

                                // The returned text is turned into scheme details by the scheme
                                // master. A null result or one with no scheme hides the card.
                                schemeDetails = SchemeMasterManager
                                        .getInstance()
                                        .getSchemeInfo2(getActivity(), result);

                                if (schemeDetails != null && schemeDetails.getScheme() != null) {
                                    fundOfMonthContainer.setVisibility(View.VISIBLE);
                                    fundsOfMonthTitle.setText(schemeDetails.getScheme().getSchemeName());
                                } else {
                                    fundOfMonthContainer.setVisibility(View.GONE);
                                }

                                try {
                                    // new Handler() binds to the looper of the thread running this
                                    // callback. The guide check runs 500 ms later, when it reads
                                    // the tiles' child counts and window positions.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {

                                            if (getActivity() != null &&
                                                    AppConfig.getInstance().isLoggedIn()) {

                                                // The first time, the fund guide runs and chains to
                                                // the SIP guide on dismissal. Once it has been
                                                // shown, the SIP guide is offered directly: above
                                                // its grid when fund tiles exist, and below it
                                                // otherwise.
                                                if (!AppGuideManager.getInstance()
                                                        .isGuideShown(getActivity(), "research1")) {

                                                    showFundAppGuide();
                                                } else {
                                                    if (fundsRecycler != null && fundsRecycler.getChildCount() > 0) {
                                                        showSipAppGuide(true);
                                                    } else {
                                                        showSipAppGuide(false);
                                                    }
                                                }
                                            }
                                        }
                                    }, 500);

                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                    new ErrorReporter(getActivity()).logException("callAsycntask", "Error", e, "MfResearchFragment");
                                }
                            }

                            @Override
                            public void onError(String error) {

                                AppConfig.getInstance().hideProgress();

                                // The card is hidden only when the error text is empty. A
                                // non-empty error leaves its current visibility.
                                if (TextUtils.isEmpty(error)) {
                                    fundOfMonthContainer.setVisibility(View.GONE);
                                }

                                try {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {

                                            // This repeats the success path's guide check, so the
                                            // guides still appear after a failed request.
                                            if (getActivity() != null &&
                                                    AppConfig.getInstance().isLoggedIn()) {

                                                if (!AppGuideManager.getInstance()
                                                        .isGuideShown(getActivity(), "research1")) {

                                                    showFundAppGuide();
                                                } else {
                                                    if (fundsRecycler != null && fundsRecycler.getChildCount() > 0) {
                                                        showSipAppGuide(true);
                                                    } else {
                                                        showSipAppGuide(false);
                                                    }
                                                }
                                            }
                                        }
                                    }, 500);

                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                    new ErrorReporter(getActivity()).logException("callAsycntask", "Error", e, "MfResearchFragment");
                                }
                            }
                        });
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("callAsycntask", "Error", e, "MfResearchFragment");
        }
    }


    public void openCategory(int issip, int selected) {
        // issip 0 selects the fund adapter's list and any other value selects the SIP list. The
        // chosen adapter must exist, which requires that its list was non-empty when setupAdapters
        // ran.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        LogHelper.logInfo("abc", "issip " +issip+ " sele " + selected + " adate "+(fundsRecycler == null));
        if (issip == 0) {
            Intent intent = createCategoryIntent(issip, selected, fundAdapter.funds);
            launchIntent(intent, transaction);
        } else {
            Intent intent = createCategoryIntent(issip, selected, sipAdapter.funds);
            launchIntent(intent, transaction);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public Intent createCategoryIntent(int isSip, int selectedPos, ArrayList<MFFundWeLikeModel> funds) {
        // COUNT comes from this fragment's own list for the type, not from the funds argument,
        // while CATEGORY_LIST carries the argument itself.
        Intent intent = new Intent(getActivity(), MFResearchCategoryDetailActivity.class);
        intent.putExtra(BundleKeys.CATEGORY_POSITION, selectedPos);
        if (isSip == 0) {
            intent.putExtra(BundleKeys.COUNT, fundsWeLike.size());
        } else {
            intent.putExtra(BundleKeys.COUNT, sipWeLike.size());
        }
        // The type is passed through unchanged, so the detail screen gets the same 0 or nonzero
        // value used to pick COUNT.
        intent.putExtra(BundleKeys.WE_LIKE_TYPE, isSip);
        intent.putExtra(BundleKeys.CATEGORY_LIST, funds);
        return intent;
    }
}
