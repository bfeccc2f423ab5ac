/*
 * Runs a six-tab footer bar: it highlights the chosen tab's icon and label, sends taps to
 * MainActivity to switch screens, and opens a dialog for the last tab. Each tab container carries
 * its index 0–5 as its view tag. onClick reads that tag to choose an action, and selectTab uses
 * the same indices to choose what to tint. Other code steers the bar through local broadcasts with
 * the action footer_action. The receiver is built in onCreate, registered in onCreateView and
 * unregistered in onDestroy. After the view is created, a guide pointing at the last tab may be
 * shown once.
 */
package com.zenmera.androidsharemobile.Footer.Controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFragment;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.GuideScreenUtils;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;

import app.codec.AppConfig;
import app.dashboard.HomeFragment;
import app.portfolio.PortfolioFragment;
import app.reports.ReportLandingFragment;
import app.service.AppHelper2;
import app.watchlist.WatchListDetailFragment;
import analytics.InhouseAnalytics;
import appguide.AppGuideManager;
import broadcast.LocalBroadcastHelper;
import app.util.ExceptionLogger;
import app.util.ViewUtils2;
import feedback.FeedbackUiState;
import feedback.FeelItSayItFragment;
import footer.FooterDialogFragment;

public class MainFooterFragment extends Fragment implements View.OnClickListener {
    private ImageView overviewIcon;
    private TextView overviewLabel;
    private TextView watchlistLabel;
    private ImageView watchlistIcon;
    private TextView investNavLabel;
    private ImageView investNavIcon;
    private TextView reportsLabel;
    private ImageView reportsIcon;
    private LinearLayout watchlistFooter;
    private TextView portfolioLabel;
    private ImageView portfolioIcon;
    private TextView moreLabel;
    private LinearLayout moreFooter;
    private ImageView moreIcon;
    LocalBroadcastHelper broadcastManager;
    private BroadcastReceiver receiver;
    /**
     * Reloaded from the gray color on each selectTab call, before resetTabColors reads it.
     */
    private int unselectedColor;
    /**
     * Index of the last tab highlighted with changeColorOnly true. Tab 5 never sets it, so after
     * the last tab is highlighted footerDialogItem still uses the previous tab's index.
     */
    private int selectedIndex;

    /**
     * Built by selectTab from a segment prefix and tab index, for example "eq2" or "mf0", or set
     * to "eq99" when a tab is drawn unselected. It can also be overwritten by the
     * setFooterDialogItem broadcast.
     */
    public String footerDialogItem = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_footer, container, false);
        initViews(view);
        // onCreate runs before onCreateView, so the receiver is normally already built here.
        if (receiver != null) {
            broadcastManager.registerReceiver(receiver, new IntentFilter("footer_action"));
        }
        return view;
    }

    private void dismissGuide() {
        // Failures while dismissing the guide are logged and swallowed, so a tap still goes on to
        // navigate.
        try {
            if (getActivity() != null) {
                AppGuideManager.getInstance().dismissGuide(getActivity());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void initViews(View view) {
        overviewLabel = view.findViewById(R.id.tvOverview);
        overviewIcon = view.findViewById(R.id.ivOverview);

        watchlistLabel = view.findViewById(R.id.tvWatchlist);
        watchlistIcon = view.findViewById(R.id.ivWatchlist);

        investNavLabel = view.findViewById(R.id.tvInvestNav);
        investNavIcon = view.findViewById(R.id.ivInvetNav);

        reportsLabel = view.findViewById(R.id.tvReport);
        reportsIcon = view.findViewById(R.id.ivReport);

        portfolioLabel = view.findViewById(R.id.tvPortfolio);
        portfolioIcon = view.findViewById(R.id.ivPortfolio);

        moreLabel = view.findViewById(R.id.tvMore);
        moreIcon = view.findViewById(R.id.ivMore);

        LinearLayout overviewFooter = view.findViewById(R.id.footer_overview);
        watchlistFooter = view.findViewById(R.id.footer_watchlist);
        LinearLayout investNavFooter = view.findViewById(R.id.footer_invest_nav);
        LinearLayout reportsFooter = view.findViewById(R.id.footer_reports);
        LinearLayout portfolioFooter = view.findViewById(R.id.footer_portfolio);
        moreFooter = view.findViewById(R.id.footer_more);

        // These tags are the tab indices that onClick and selectTab switch on; changing one
        // changes which case runs for that tab.
        overviewFooter.setTag(0);
        watchlistFooter.setTag(1);
        investNavFooter.setTag(2);
        reportsFooter.setTag(3);
        portfolioFooter.setTag(4);
        moreFooter.setTag(5);

        overviewFooter.setOnClickListener(this);
        watchlistFooter.setOnClickListener(this);
        investNavFooter.setOnClickListener(this);
        reportsFooter.setOnClickListener(this);
        portfolioFooter.setOnClickListener(this);
        moreFooter.setOnClickListener(this);

        // Starts with the first tab highlighted, which also fills unselectedColor before any
        // broadcast can call resetTabColors.
        selectTab(0, true);
    }

    /**
     * With changeColorOnly true, the tab at position gets the orange label and its highlighted
     * icon, and its index is recorded. With false, that tab gets an alternate icon and a gray
     * label instead. Each call first clears every tab, so at most one tab stays highlighted.
     */
    public void selectTab(int position, boolean changeColorOnly) {
        ((MainActivity) getActivity()).refreshVisibleFragment();
        int selectedColor = ContextCompat.getColor(getActivity(), R.color.orange);
        unselectedColor = ContextCompat.getColor(getActivity(), R.color.gray1);
        // Clearing all tabs first means the switch only has to style the one chosen tab.
        resetTabColors();
        try {
            switch (position) {
                case 0:
                    if (changeColorOnly) {
                        selectedIndex = 0;
                        overviewIcon.setImageResource(2131231114);
                        overviewLabel.setTextColor(selectedColor);
                    } else {
                        overviewIcon.setImageResource(2131231097);
                        overviewLabel.setTextColor(unselectedColor);
                    }
                    break;
                case 1:
                    if (changeColorOnly) {
                        selectedIndex = 1;
                        watchlistIcon.setImageResource(2131231121);
                        watchlistLabel.setTextColor(selectedColor);
                    } else {
                        watchlistIcon.setImageResource(2131231108);
                        watchlistLabel.setTextColor(unselectedColor);
                    }
                    break;
                case 2:
                    if (changeColorOnly) {
                        selectedIndex = 2;
                        investNavIcon.setImageResource(2131231118);
                        investNavLabel.setTextColor(selectedColor);
                    } else {
                        investNavIcon.setImageResource(2131231101);
                        investNavLabel.setTextColor(unselectedColor);
                    }
                    break;
                case 3:
                    if (changeColorOnly) {
                        selectedIndex = 3;
                        reportsLabel.setTextColor(selectedColor);
                        reportsIcon.setImageResource(2131231116);
                    } else {
                        reportsIcon.setImageResource(2131231099);
                        reportsLabel.setTextColor(unselectedColor);
                    }
                    break;
                case 4:
                    if (changeColorOnly) {
                        selectedIndex = 4;
                        portfolioIcon.setImageResource(2131231115);
                        portfolioLabel.setTextColor(selectedColor);
                    } else {
                        portfolioIcon.setImageResource(2131231098);
                        portfolioLabel.setTextColor(unselectedColor);
                    }
                    break;
                case 5:
                    if (changeColorOnly) {
                        moreIcon.setImageResource(2131231107);
                        moreLabel.setTextColor(selectedColor);
                    } else {
                        moreIcon.setImageResource(2131231105);
                        moreLabel.setTextColor(unselectedColor);
                    }
                    break;
            }

            if (changeColorOnly) {
                // Maps the segment name to an id. An unrecognised name leaves -1, and then
                // footerDialogItem keeps its old value.
                int segmentId = -1;
                String selectedSegment = AppConfig.getInstance().getSelectedSegment();
                // Returns early on null because a switch on a null String throws; footerDialogItem
                // is left as it was.
                if (selectedSegment == null) return;
                switch (selectedSegment) {
                    case "EQUITY":
                        segmentId = 0;
                        break;
                    case "DERIVATIVES":
                        segmentId = 1;
                        break;
                    case "CURRENCY":
                        segmentId = 2;
                        break;
                    case "COMMODITY":
                        segmentId = 3;
                        break;
                    case "MUTUAL FUNDS":
                        segmentId = 4;
                        break;
                }

                // The four non-fund segments share the "eq" prefix. For example, DERIVATIVES with
                // selectedIndex 2 gives "eq2", and MUTUAL FUNDS with 3 gives "mf3".
                if (segmentId == 0 || segmentId == 1 || segmentId == 2 || segmentId == 3) {
                    footerDialogItem = "eq" + selectedIndex;
                } else if (segmentId == 4) {
                    footerDialogItem = "mf" + selectedIndex;
                }
            } else {
                footerDialogItem = "eq99";
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Time of the last accepted tap on the last tab, used to drop fast repeat taps.
     */
    private long lastClickTime;

    @Override
    public void onClick(View view) {

        if (((MainActivity) getActivity()).isFragmentPageOpen()) {
            //If user has opened a fragment page and click on footer tab
            ((MainActivity) getActivity()).refreshVisibleFragment();
        }

        // These analytics and session flags are set on every footer tap, before the tab is
        // resolved.
        InhouseAnalytics.getInstance().eventPrefix = "footer";
        InhouseAnalytics.getInstance().eventSuffix = "Footer";
        InhouseAnalytics.getInstance().sendOnResume = true;
        InhouseAnalytics.getInstance().offlineMode = true;
        AppHelper2.getInstance().isSessionActive = false;

        // The tag was stored as an Integer; going through String.valueOf and Integer.valueOf gives
        // back the same int.
        int position = Integer.valueOf(String.valueOf(view.getTag()));
        // Skip the tab broadcast when the tapped section is already showing
        Fragment frag =    getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // isMore is true when the tapped tab's screen is already in frame_container: portfolio for
        // tab 4, report landing for tab 3, and market watch or watchlist detail for tab 1. It
        // stops the showFooterTab call at the end.
        boolean isMore = false;
        if(frag != null){
            String fragmentClassName = frag.getClass().getName();
            if(fragmentClassName.equalsIgnoreCase(PortfolioFragment.class.getName()) && position == 4){
                isMore = true;
            }else if(fragmentClassName.equalsIgnoreCase(ReportLandingFragment.class.getName()) && position == 3){
                isMore = true;
            }else if(fragmentClassName.equalsIgnoreCase(MarketWatchFragment.class.getName()) ||
                    fragmentClassName.equalsIgnoreCase(WatchListDetailFragment.class.getName())){
                if(position == 1){
                    isMore = true;
                }
            }else if(fragmentClassName.equals(FeelItSayItFragment.class.getName()) && position <= 4){
                // If the feedback screen is showing, a tap on any tab 0–4 first goes back out of
                // it.
                getActivity().onBackPressed();
            }
        }

        // Only tab 0 replaces frame_container here, with a new HomeFragment. Tabs 0–2 also run
        // MainActivity's backHandler when it is set. Tabs 3 and 4 go straight on to showFooterTab,
        // and tab 5 opens its dialog and returns.
        switch (position) {
            case 0:
                AppConfig.getInstance().showFragment(getActivity(), HomeFragment.class.getName(),
                        new HomeFragment(),
                        R.id.frame_container);
                ((MainActivity) getActivity()).refreshVisibleFragment();
                try {
                    // backHandler may be null, and any exception from it is logged so the footer
                    // still switches tabs.
                    if (((MainActivity) getActivity()).backHandler != null) {
                        ((MainActivity) getActivity()).backHandler.handleBack();
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                break;
            case 1:
                ((MainActivity) getActivity()).refreshVisibleFragment();
                try {
                    if (((MainActivity) getActivity()).backHandler != null) {
                        ((MainActivity) getActivity()).backHandler.handleBack();
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                break;
            case 2:
                ((MainActivity) getActivity()).refreshVisibleFragment();
                try {
                    if (((MainActivity) getActivity()).backHandler != null) {
                        ((MainActivity) getActivity()).backHandler.handleBack();
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                // Ignore repeated taps within 200 ms
                if (System.currentTimeMillis() - lastClickTime <= 200) {
                    return;
                }
                // Only accepted taps move the timestamp. For example, taps at 0, 150 and 300 ms
                // open the dialog at 0 and at 300, because 150 − 0 ≤ 200 but 300 − 0 > 200.
                lastClickTime = System.currentTimeMillis();
                dismissGuide();
                try {
                    DialogFragment dialog = new FooterDialogFragment();
                    dialog.show(getChildFragmentManager(), "abc");
                    // The shown dialog is handed to FeedbackUiState. Tab 5 returns right after, so
                    // showFooterTab is never called for it.
                    FeedbackUiState.getInstance().setFragment(dialog);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                return;
            default:
                // A tag outside 0–5 does nothing.
                return;
        }

        dismissGuide();

        // Asks MainActivity to show the tapped tab unless that screen is already visible.
        if (!isMore) {
            ((MainActivity) getActivity()).showFooterTab((Integer) view.getTag());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained here so it exists before onCreateView registers the receiver and onDestroy
        // unregisters it.
        broadcastManager = LocalBroadcastHelper.getInstance(getActivity());
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Extras are checked in this order and only the first one present acts. For
                // example, an intent carrying both change_color and setSegmentMF only selects a
                // tab.
                if (intent.hasExtra("unselec_all")) {
                    resetTabColors();
                } else if (intent.hasExtra("change_color")) {
                    // change_color is the tab index, defaulting to 0. changeColorOnly defaults to
                    // false, which draws that tab unselected.
                    selectTab(intent.getIntExtra("change_color", 0),
                            intent.getBooleanExtra("changeColorOnly", false));
                } else if (intent.hasExtra("setSegmentMF")) {
                    // A value of 1 labels the third tab Invest/NAV; any other value, including the
                    // default 0, labels it Trade/Quote.
                    if (intent.getIntExtra("setSegmentMF", 0) == 1) {
                        investNavLabel.setText("Invest/NAV");
                    } else {
                        investNavLabel.setText("Trade/Quote");
                    }
                } else if (intent.hasExtra("setFooterDialogItem")) {
                    footerDialogItem = intent.getStringExtra("setFooterDialogItem");

                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreateView.
        if (receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    /**
     * Points a circular highlight at the last tab. x is the horizontal centre of moreFooter in
     * window coordinates, and y is its top edge plus the fullscreen adjustment. For example, a
     * container at window x 900 with width 180 gives x = 990.
     */
    private void showMoreGuide() {
        if (getActivity() != null) {
            final LinearLayout moreFooterView = moreFooter;

            int adjustmentY = 0;
            // The status bar and navigation bar heights are added only when the flags include
            // FLAG_FULLSCREEN. Other flags set alongside it do not affect this.
            if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
                adjustmentY = adjustmentY + GuideScreenUtils.getStatusBarHeight(getActivity());
                // The navigation bar height is added on top of the status bar height only when a
                // navigation bar exists.
                if (GuideScreenUtils.hasNavigationBar(getResources())) {
                    adjustmentY = adjustmentY + GuideScreenUtils.getNavigationBarHeight(getActivity());
                }
            }

            int x;
            int y;
            int[] xy = new int[2];
            moreFooterView.getLocationInWindow(xy);
            x = xy[0] + (moreFooterView.getWidth() / 2);
            y = adjustmentY + xy[1] + 0;

            // The radius passed is half the container height. footerMore1 is the key onViewCreated
            // checks, and configureMoreGuide lays out the tooltip once the guide view is ready.
            AppGuideManager.getInstance().showShapedGuide(getActivity(), "footerMore1", moreFooterView,
                    x, y, moreFooterView.getWidth(), moreFooterView.getHeight(), (moreFooterView.getHeight() / 2),
                    HighlightShape.CIRCLE, true, false, null, R.layout.appguide_view, new AppGuideManager.ViewReadyCallback() {
                        @Override
                        public void onViewReady(final View view) {
                            configureMoreGuide(view);
                        }
                    });

        }
    }

    /**
     * Anchors the tooltip to the bottom-right of the guide view. Its bottom margin is the footer
     * height plus a converted 20, which lifts it above the footer bar. It also hides the up arrow
     * and places a down arrow under the title.
     */
    private void configureMoreGuide(View view) {
        try {
            final RelativeLayout rl_tool = (RelativeLayout) view.findViewById(R.id.rl_tooltip);
            final RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            int[] xy = new int[2];
            moreFooter.getLocationInWindow(xy);

            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            param.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
            param.rightMargin = ViewUtils2.dpToPx(getResources(), 10);
            param.bottomMargin = (moreFooter.getHeight() + ViewUtils2.dpToPx(getResources(), 20));

            rl_tool.setLayoutParams(param);


            TextView tv_arrowUp = (TextView) view.findViewById(R.id.tv_arrowUp);
            tv_arrowUp.setVisibility(View.GONE);

            TextView title = (TextView) view.findViewById(R.id.fscv_title);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            title.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
            title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            title.setText(getString(R.string.appguide_footer_more));
            title.setLayoutParams(titleParams);

            TextView tv_arrowDown = (TextView) view.findViewById(R.id.tv_arrowDown);
            tv_arrowDown.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
                    ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The down arrow is right-aligned below the title and pulled inward by a right margin,
            // so it points down toward the last tab.
            arrowParams.addRule(RelativeLayout.BELOW, title.getId());
            arrowParams.rightMargin = ViewUtils2.dpToPx(getResources(), 14);
            tv_arrowDown.setLayoutParams(arrowParams);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Gives every tab its unselected icon and the gray text color from the latest selectTab. It is
     * called by selectTab before highlighting and by the unselec_all broadcast.
     */
    public void resetTabColors() {
        try {
            overviewIcon.setImageResource(2131231150);
            overviewLabel.setTextColor(unselectedColor);

            watchlistIcon.setImageResource(2131231108);
            watchlistLabel.setTextColor(unselectedColor);

            investNavIcon.setImageResource(2131231122);
            investNavLabel.setTextColor(unselectedColor);

            reportsIcon.setImageResource(2131231832);
            reportsLabel.setTextColor(unselectedColor);

            portfolioIcon.setImageResource(2131231106);
            portfolioLabel.setTextColor(unselectedColor);

            moreIcon.setImageResource(2131231105);
            moreLabel.setTextColor(unselectedColor);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        try {
            if (getActivity() != null) {

                // The last-tab guide waits until the marketStatus guide has been shown, and is
                // skipped once footerMore1 has been shown.
                if (AppGuideManager.getInstance().isGuideShown(getActivity(), "marketStatus") &&
                        !AppGuideManager.getInstance().isGuideShown(getActivity(), "footerMore1")) {

                    // Waits 500 ms so that showMoreGuide reads moreFooter's window position and
                    // size after the view has been laid out.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showMoreGuide();
                        }
                    }, 500);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
