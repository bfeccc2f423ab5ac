/*
 * Shows the report names for one market segment and sends a tapped name to an EDIS flow, to a
 * segment-activation prompt, or to ReportTabsFragment. setSegment puts the segment into the
 * arguments, and onCreateView reads it into the field. onItemClick switches on that field, saves
 * the tapped name into the matching AppConfig report-type field, and opens the tab index that
 * matches ReportTabsFragment's tab order (0 equity, 1 derivatives, 3 currency, 4 commodity). The
 * tabs open only after a session check succeeds.
 */
package app.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import app.enums.ExchangeSegment;
import app.process.OrderModelUpdater;
import app.report.adapter.ReportLandingAdapter;
import app.service.AppHelper2;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.UserSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportLandingFragment2 extends Fragment implements ReportLandingAdapter.ReportLandingListener {
    /**
     * Segment name taken from the "currentSegment" argument. It is null until onCreateView reads
     * it, and while it is null no list is built.
     */
    private String segment;

    /**
     * tabPosition and spinnerSelected are the argument keys ReportTabsFragment reads in
     * onCreateView. The fragment is added over frame_container with a back-stack entry, so Back
     * returns to this list. A failed session check opens nothing.
     */
    private void openReportTab(final int tabPosition, final String defaultSpinnerValue) {
        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
            @Override
            public void onSuccess2() {
                // The callback can arrive after this fragment is detached, when getActivity
                // returns null.
                if (getActivity() == null) return;
                Bundle bundle = new Bundle();
                bundle.putInt("tabPosition", tabPosition);
                bundle.putString("spinnerSelected", defaultSpinnerValue);
                Fragment targetFragment = new ReportTabsFragment();
                targetFragment.setArguments(bundle);

                final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.frame_container, targetFragment);
                transaction.addToBackStack(ReportTabsFragment.class.getName());
                // commitAllowingStateLoss lets the commit go through even after the activity has
                // saved its state, instead of throwing.
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * A null segment means no activation applies, so a short toast is shown instead of the
     * activation dialog. Nothing happens while the fragment is detached.
     */
    private void openSegmentDialog(final ExchangeSegment exchangeSegment) {
        if (getActivity() != null) {
            if (exchangeSegment == null) {
                AppHelper2.getInstance().showToast(getActivity(), getString(R.string.user_not_right), Toast.LENGTH_SHORT);
            } else {
                TradeDialogs dialogs = new TradeDialogs(getActivity());
                dialogs.showSegmentActivationDialog(getActivity(), exchangeSegment);
            }
        }
    }

    /**
     * Replaces the whole arguments bundle with one that holds only "currentSegment", so any
     * earlier arguments are lost.
     */
    public void setSegment(final String segment) {
        final Bundle bundle = new Bundle();
        bundle.putString("currentSegment", segment);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.report_landing_layout, container, false);

        List<String> report_list;
        if (getArguments() != null) segment = getArguments().getString("currentSegment");
        if (segment != null) {
            if (segment.equalsIgnoreCase("EQUITY")) {
                // Copied into an ArrayList because Arrays.asList is fixed-size, and the remove
                // below would throw UnsupportedOperationException on it.
                report_list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.Order_Equity_reports_landing)));
                if (!UserSession.getInstance().edisEnabled) {
                    // Whichever entry sits last in the equity array is the one hidden when
                    // edisEnabled is false.
                    report_list.remove(report_list.size() - 1);
                }
            } else {
                // Nothing is removed for these segments, so the fixed-size list is used as it is.
                report_list = Arrays.asList(getResources().getStringArray(R.array.Order_De_Cu_reports));
            }
            RecyclerView recycler_view = rootView.findViewById(R.id.recycler_view);
            recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
            ReportLandingAdapter adapter = new ReportLandingAdapter(report_list);
            adapter.setListener(this);
            recycler_view.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void onItemClick(String text) {
        LogHelper.logError("ITEM CLICKED --- " + segment, text);
        // Stays 0 for equity and for any segment string not matched below, so both open the first
        // tab.
        int tabIndex = 0;
        switch (segment) {
            case "EQUITY":
                // Equity needs either NC or BC enabled. With neither, passing null makes
                // openSegmentDialog show the toast instead of an activation dialog.
                if (!AppHelper2.getInstance().isSegmentEnabled(Exchanges.NC.getValue()) && !AppHelper2.getInstance().isSegmentEnabled(Exchanges.BC.getValue())) {
                    openSegmentDialog(null);
                    return;
                }
                // Below are the special cases for Equity EDIS sections

                if (text.equals("DP to Pledge")) {
                    // These three names start their own flows and return before openReportTab, so
                    // they never open the tabs. launchEdisPledge gets false for DP to Pledge and
                    // true for Pledge to DP.
                    if (getActivity() != null)
                        new OrderModelUpdater().launchEdisPledge(getActivity(), false);
                    return;
                } else if (text.equals("Pledge to DP")) {
                    if (getActivity() != null)
                        new OrderModelUpdater().launchEdisPledge(getActivity(), true);
                    return;
                } else if (text.equals("EDIS Bulk Authorization Report")) {
                    AppHelper2.getInstance().submitBulkAuthorization(getActivity());
                    return;
                } else {
                    // Saved so ReportTabsFragment can bring this report back when its equity tab
                    // is selected again.
                    AppConfig.equityReportType = text;
                }
                break;
            case "DERIVATIVES":
                if (AppHelper2.getInstance().isSegmentEnabled(Exchanges.NF.getValue())) {
                    // Index 2 is the mutual funds tab, which this list never targets.
                    tabIndex = 1;
                    AppConfig.derivativesReportType = text;
                } else {
                    openSegmentDialog(ExchangeSegment.FNO);
                    return;
                }
                break;
            case "CURRENCY":
                // Currency is available when either RM or RN is enabled.
                if (AppHelper2.getInstance().isSegmentEnabled(Exchanges.RM.getValue()) || AppHelper2.getInstance().isSegmentEnabled(Exchanges.RN.getValue())) {
                    AppConfig.currencyReportType = text;
                    tabIndex = 3;
                } else {
                    openSegmentDialog(ExchangeSegment.CURRENCY);
                    return;
                }
                break;
            case "COMMODITY":
                if (AppHelper2.getInstance().isSegmentEnabled(Exchanges.MX.getValue())) {
                    tabIndex = 4;
                    AppConfig.commodityReportType = text;
                } else {
                    openSegmentDialog(ExchangeSegment.COMMODITY);
                    return;
                }
                break;
        }
        openReportTab(tabIndex, text);
    }
}
