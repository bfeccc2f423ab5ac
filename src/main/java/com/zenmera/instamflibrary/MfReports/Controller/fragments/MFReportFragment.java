/*
 * Shows the mutual fund reports menu as a list of tappable rows and routes each tap to a report.
 * In embedded mode a tap goes to the host's ReportSelectListener as a report name and is stored in
 * AppConfig.selectedReport, but only after the user's mfStatus is checked. Outside embedded mode
 * the fragment itself adds an MFReportListFragment over frame_container. Swipe to refresh
 * re-fetches the hamburger menu master when its counts differ, then shows or hides the Capital
 * Gain row depending on whether that menu has such an entry. Outside embedded mode, a one-time app
 * guide tooltip also points at the Order Report row after the screen resumes.
 */
package com.zenmera.instamflibrary.MfReports.Controller.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Utils.Masters;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;

import app.mf.form.OrderNomineeHelper;

import app.util.ExceptionLogger;
import app.util.ErrorReporter;
import app.util.UserSession;
import app.util.ViewUtils2;

import java.util.Iterator;
import java.util.List;

import app.master2.HamburgerMenuTask;
import app.master2.ScripRepository;
import app.master2.SectionListener;

import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import app.codec.AppConfig;

import market.StatusRecord;

import appguide.AppGuideManager;

public class MFReportFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept as a field so the refresh callbacks can stop the spinner after the network request
     * finishes.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by the host and read only in embedded mode, where a null value makes authorized users'
     * row taps do nothing.
     */
    private ReportSelectListener reportSelectListener;
    /**
     * Anchor for the landing tooltip, used both for the highlight and for the tooltip's vertical
     * position.
     */
    private RelativeLayout orderReportLayout;
    /**
     * A field because its visibility is changed again after each successful refresh.
     */
    private RelativeLayout capitalGainLayout;

    public interface ReportSelectListener {
        /**
         * Receives the display name of the chosen report, such as "Order Report" or "Capital
         * Gain"; the nominee row never reaches it.
         */
        void onReportSelected(String reportType);
    }

    /**
     * Dismisses the app guide on the activity and is called only before the Order Report opens, so
     * the landing tooltip does not stay over it; it does nothing once the fragment is detached.
     */
    private void showOrderHelp() {
        if (getActivity() != null) {
            AppGuideManager.getInstance().dismissGuide(getActivity());
        }
    }

    /**
     * Adds, rather than replaces, a report list fragment over this one in frame_container and puts
     * it on the back stack, so Back returns to this menu. commitAllowingStateLoss lets the commit
     * go through even after the activity has saved its state. A detached fragment (null activity)
     * or an illegal fragment state is caught and also sent to ErrorReporter; any other exception
     * is only logged.
     */
    private void openReportList(String reportTitle) {
        MFReportListFragment reportListFragment = new MFReportListFragment();
        reportListFragment.setSipExpiryArguments(reportTitle, false);
        try {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(ResourceIds.frame_container, reportListFragment, MFReportListFragment.class.getName());
            transaction.addToBackStack(MFReportListFragment.class.getName());
            transaction.commitAllowingStateLoss();
        } catch (NullPointerException | IllegalStateException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("loadReportListFragment", "Error", e, "MFReportFragment");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void setReportSelectListener(ReportSelectListener reportSelectListener) {
        this.reportSelectListener = reportSelectListener;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(LayoutRes.mf_fragment_report, viewGroup, false);
        this.orderReportLayout = (RelativeLayout) rootView.findViewById(ResourceIds.rl_orderReport);
        RelativeLayout sipSummaryLayout = (RelativeLayout) rootView.findViewById(ResourceIds.rl_sip_summery);
        ((RelativeLayout) rootView.findViewById(ResourceIds.rl_sip_summery_without_mandate)).setOnClickListener(this);
        RelativeLayout flexiInvestLayout = (RelativeLayout) rootView.findViewById(ResourceIds.rl_flexi_invest_summery);
        RelativeLayout dividendReportLayout = (RelativeLayout) rootView.findViewById(ResourceIds.rl_dividend_report);
        RelativeLayout accountStatementLayout = (RelativeLayout) rootView.findViewById(ResourceIds.rl_accounts_stmt_report);
        this.capitalGainLayout = (RelativeLayout) rootView.findViewById(ResourceIds.rl_capital_gain_report);
        RelativeLayout autoPayMandateLayout = (RelativeLayout) rootView.findViewById(ResourceIds.rl_autoPayMandate);
        RelativeLayout nomineeDetailLayout = (RelativeLayout) rootView.findViewById(ResourceIds.rl_nomineeDetail);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(ResourceIds.swipeRefreshLayout);
        this.swipeRefreshLayout = swipeRefreshLayout;
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MFReportFragment.this.refreshReportStatus();
            }
        });
        // Embedded mode shows Account Statement and lets the hamburger menu decide Capital Gain,
        // leaving Auto-Invest Mandate as the layout sets it; otherwise all three rows are hidden.
        if (AppConfig.getInstance().isEmbedded) {
            accountStatementLayout.setVisibility(View.VISIBLE);
            updateCapitalGainVisibility();
        } else {
            accountStatementLayout.setVisibility(View.GONE);
            this.capitalGainLayout.setVisibility(View.GONE);
            autoPayMandateLayout.setVisibility(View.GONE);
        }
        this.orderReportLayout.setOnClickListener(this);
        sipSummaryLayout.setOnClickListener(this);
        flexiInvestLayout.setOnClickListener(this);
        dividendReportLayout.setOnClickListener(this);
        accountStatementLayout.setOnClickListener(this);
        this.capitalGainLayout.setOnClickListener(this);
        autoPayMandateLayout.setOnClickListener(this);
        nomineeDetailLayout.setOnClickListener(this);
        ViewUtils2.hideKeyboard(getActivity());
        // The cast below requires the host activity to be a BaseActivity; the page title is
        // recorded under this class name.
        getActivity().setTitle("Reports");
        ((BaseActivity) getActivity()).pageProperties.put(MFReportFragment.class.getName(), "Reports");
        // The openOrderReport argument opens a report list at once: 0 gives Order Report, 1 SIP
        // Summary and 3 Flexi - Invest Summary. A missing key reads as -1 and, like any other
        // value, opens nothing.
        if (getArguments() != null) {
            int openReport = getArguments().getInt("openOrderReport", -1);
            if (openReport != 0) {
                if (openReport == 1) {
                    openReportList("SIP Summary");
                } else if (openReport == 3) {
                    openReportList("Flexi - Invest Summary");
                }
            } else {
                openReportList("Order Report");
            }
        }
        // A pending "Folio-Wise Nominee Details" request is served by simulating a tap on the
        // nominee row. That tap goes through onClick, so it opens the report only in embedded mode
        // for an authorized user with a listener set. The request is then cleared so it fires
        // once.
        if (AppConfig.getInstance().pendingReport.equalsIgnoreCase("Folio-Wise Nominee Details")) {
            nomineeDetailLayout.performClick();
            AppConfig.getInstance().pendingReport = "";
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tooltip waits 500 ms and then appears only if the fragment is still attached and
        // visible, the "reportsLanding1" guide was never shown, and the fragment that
        // frame_container currently resolves to is an MFReportFragment.
        if (!AppConfig.getInstance().isEmbedded) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MFReportFragment.this.getActivity() != null && MFReportFragment.this.isVisible() && !AppGuideManager.getInstance().isGuideShown(MFReportFragment.this.getActivity(), "reportsLanding1")) {
                        Fragment fragment = MFReportFragment.this.getActivity().getSupportFragmentManager().findFragmentById(ResourceIds.frame_container);
                        if (fragment != null && (fragment instanceof MFReportFragment)) {
                            MFReportFragment.this.showLandingTooltip();
                        }
                    }
                }
            }, 500L);
        }
    }

    /**
     * Runs on swipe. It looks for the first status record of the hamburger menu master, matched
     * through getMaxCount against Masters.HAMMBURGERMANU, and posts a request with that record's
     * min count. The spinner stops on success, on failure, or at once when no record qualifies.
     * Exceptions are only logged.
     */
    private void refreshReportStatus() {
        try {
            List<StatusRecord> statusList = ScripRepository.getInstance().getVersionMasters(getContext(), false);
            boolean found = false;
            int minCount = 0;
            // Only the hamburger menu master whose counts differ needs to be refreshed
            if (statusList != null && !statusList.isEmpty()) {
                Iterator<StatusRecord> it = statusList.iterator();
                while (true) {
                    if (it.hasNext()) {
                        StatusRecord next = it.next();
                        // Example: a record with current count 5 and min count 3 qualifies and 3
                        // is sent; a record whose two counts are equal is skipped.
                        if (next.getMaxCount() == Masters.HAMMBURGERMANU.getValue() && next.getCurrentCount() != next.getMinCount()) {
                            minCount = next.getMinCount();
                            found = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            if (found) {
                ScripRepository.getInstance().postRequest(getActivity(), minCount, new HamburgerMenuTask.HamburgerMenuListener() {
                    @Override
                    public void onFailure(boolean isSessionExpired) {
                        MFReportFragment.this.swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess() {
                        // The refreshed menu may have gained or lost its Capital Gain entry, so
                        // the row is evaluated again.
                        MFReportFragment.this.swipeRefreshLayout.setRefreshing(false);
                        MFReportFragment.this.updateCapitalGainVisibility();
                    }
                });
            } else {
                this.swipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e2) {
            ExceptionLogger.logException(e2);
        }
    }

    // Places the guide tooltip and its arrow below the order report row
    private void positionTooltip(View view) {
        RelativeLayout tooltipLayout = (RelativeLayout) view.findViewById(ResourceIds.rl_tooltip);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        this.orderReportLayout.getLocationInWindow(location);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // topMargin is the row's window y plus its height: a row at y 300 px that is 120 px high
        // puts the tooltip's top at 420 px, just under the row.
        layoutParams.topMargin = location[1] + this.orderReportLayout.getHeight();
        layoutParams.rightMargin = ViewUtils2.dpToPx(getResources(), 20);
        layoutParams.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
        tooltipLayout.setLayoutParams(layoutParams);
        TextView arrowView = (TextView) view.findViewById(ResourceIds.tv_arrowUp);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        arrowParams.leftMargin = ViewUtils2.dpToPx(getResources(), 30);
        arrowView.setLayoutParams(arrowParams);
        TextView titleView = (TextView) view.findViewById(ResourceIds.fscv_title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The title text sits under the arrow.
        titleParams.addRule(RelativeLayout.BELOW, arrowView.getId());
        titleView.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteColor));
        titleView.setText(getString(ResourceIds2.report_landing1_msg));
        titleView.setLayoutParams(titleParams);
    }

    /**
     * Shows the Capital Gain row only when some child returned by getHamburgerChildren(activity,
     * 0) is titled "Capital Gain", ignoring case. A missing entry, or any exception while reading
     * the menu, hides the row.
     */
    private void updateCapitalGainVisibility() {
        try {
            boolean hasCapitalGain = false;
            Iterator<SectionListener> it = ScripRepository.getInstance().getHamburgerChildren(getActivity(), 0).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (it.next().getTitle().equalsIgnoreCase("Capital Gain")) {
                    hasCapitalGain = true;
                    break;
                }
            }
            if (hasCapitalGain) {
                this.capitalGainLayout.setVisibility(View.VISIBLE);
            } else {
                this.capitalGainLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            this.capitalGainLayout.setVisibility(View.GONE);
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (AppConfig.getInstance().isEmbedded) {
            if (UserSession.getInstance().mfStatus.equals("1")) {
                ReportSelectListener listener = this.reportSelectListener;
                if (listener != null) {
                    if (id == ResourceIds.rl_orderReport) {
                        showOrderHelp();
                        this.reportSelectListener.onReportSelected("Order Report");
                        AppConfig.selectedReport = "Order Report";
                    } else if (id == ResourceIds.rl_sip_summery) {
                        listener.onReportSelected("SIP Summary");
                        AppConfig.selectedReport = "SIP Summary";
                    } else if (id == ResourceIds.rl_sip_summery_without_mandate) {
                        listener.onReportSelected("SIP Without Active Mandate");
                        AppConfig.selectedReport = "SIP Without Active Mandate";
                    } else if (id == ResourceIds.rl_flexi_invest_summery) {
                        listener.onReportSelected("Flexi - Invest Summary");
                        AppConfig.selectedReport = "Flexi - Invest Summary";
                    } else if (id == ResourceIds.rl_dividend_report) {
                        listener.onReportSelected("Dividend Report");
                        AppConfig.selectedReport = "Dividend Report";
                    } else if (id == ResourceIds.rl_accounts_stmt_report) {
                        listener.onReportSelected("Account Statement");
                        AppConfig.selectedReport = "Account Statement";
                    } else if (id == ResourceIds.rl_capital_gain_report) {
                        listener.onReportSelected("Capital Gain");
                        AppConfig.selectedReport = "Capital Gain";
                    } else if (id == ResourceIds.rl_autoPayMandate) {
                        listener.onReportSelected("Auto-Invest Mandate");
                        AppConfig.selectedReport = "Auto-Invest Mandate";
                    } else if (id == ResourceIds.rl_nomineeDetail) {
                        new OrderNomineeHelper().openNomineeReport(getActivity());
                    }
                }
            } else {
                showUnauthorizedMessage();
            }
        } else if (id == ResourceIds.rl_orderReport) {
            showOrderHelp();
            openReportList("Order Report");
        } else if (id == ResourceIds.rl_sip_summery) {
            openReportList("SIP Summary");
        } else if (id == ResourceIds.rl_flexi_invest_summery) {
            openReportList("Flexi - Invest Summary");
        } else if (id == ResourceIds.rl_dividend_report) {
            openReportList("Dividend Report");
        }
    }

    /**
     * Skipped when the fragment is detached, since the message needs the activity.
     */
    private void showUnauthorizedMessage() {
        if (getActivity() != null) {
            AppConfig.getInstance().showToast(getActivity(), getString(ResourceIds2.user_not_right), 0);
        }
    }

    /**
     * Highlights the order row under the guide key "reportsLanding1", the same key onResume
     * checks. Once the guide view is ready, the tooltip is positioned against the row's measured
     * location.
     */
    public void showLandingTooltip() {
        AppGuideManager.getInstance().showGuide(getActivity(), "reportsLanding1", this.orderReportLayout, HighlightShape.ROUNDED_RECTANGLE, true, false, null, LayoutRes.appguide_view, new AppGuideManager.ViewReadyCallback() {
            @Override
            public void onViewReady(View view) {
                MFReportFragment.this.positionTooltip(view);
            }
        });
    }
}
