/*
 * Loads the derivative trade report over the network and shows it in an expandable list, with one
 * swipe-to-refresh container around the list and another around an empty-state view. onCreateView
 * wires the views and starts the first load. loadTradeReport builds an OrderRecord request and
 * starts a ReportTask with this fragment as its callback. Results come back through onResult for
 * errors and onList for rows; both hide progress, stop the spinners and choose which container is
 * visible. A pull on either container revalidates the session before reloading, and expanding a
 * group collapses every other group.
 */
package app.reports;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.codec.ByteConverter;
import app.dialog.TradeDialogs;
import app.feed2.ReportTask;
import app.model.OrderRecord;
import app.model.PositionSummary;
import app.report.adapter.DerivativeTradeReportAdapter;
import app.service.AppHelper2;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.ErrorReporter;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.NetworkUtils;
import app.util.UserSession;

import analytics.FirebaseTracker;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.ArrayList;

/**
 * Shows the derivative trade report.
 */
public class DerivativeTradeReportFragment extends Fragment implements ReportTask.ReportCallback<PositionSummary>,
        AdapterView.OnItemClickListener, ExpandableListView.OnGroupExpandListener {

    /**
     * Assigned in onCreateView; the list is only shown once onList receives a non-empty result.
     */
    private ExpandableListView tradeListView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Wraps the empty-state view so a user can still pull to refresh when there are no rows.
     */
    private SwipeRefreshLayout noRecordRefreshLayout;
    /**
     * Null until the first non-empty result arrives; onGroupExpand checks for null so it does
     * nothing before then.
     */
    private DerivativeTradeReportAdapter reportAdapter = null;

    /**
     * Only a loadingMode of 0 shows the blocking progress dialog, and every call here passes 0.
     * Any exception, including a parse failure, is logged through ErrorReporter and nothing is
     * shown to the user.
     */
    private void loadTradeReport(int loadingMode) {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                OrderRecord orderRecord = new OrderRecord();
                orderRecord.symbol = UserSession.getInstance().loginId;
                // The "N/A" value means no customer id is set, so sequence keeps its default. A
                // non-numeric id throws NumberFormatException, which the outer catch logs.
                if (!UserSession.getInstance().customerId.equals("N/A")) {
                    orderRecord.sequence = Long.parseLong(UserSession.getInstance().customerId);
                }
                orderRecord.segment = 5011;
                orderRecord.flags = (short) Exchanges.NF.getValue();
                // Clearing the adapter makes the next onList build a fresh adapter and set it on
                // the list instead of updating the old one.
                reportAdapter = null;

                final String binaryData = FeedBit.getBitValue(FeedBit.DE_CU_TRADE_REPORT);
                // The feed bit string is sent twice: once parsed into timestamp and once as its
                // character length in status.
                orderRecord.timestamp = ByteConverter.parseBinary(binaryData);
                orderRecord.status = binaryData.length();

                ReportTask reportTask = new ReportTask(getActivity(), orderRecord);
                reportTask.setCallback(DerivativeTradeReportFragment.this);

                if (loadingMode == 0) {
                    AppHelper2.getInstance().showProgress(getActivity(), true);
                }
                reportTask.start3("https://mobile.example/mobile/service/report/appLSReport");
            } else {
                TradeDialogs.showNoNetworkAlert(getActivity());
                // This can run from onCreateView before either refresh layout is assigned, which
                // is why stopRefreshing null-checks both.
                stopRefreshing();
            }
        } catch (Exception exception) {
            new ErrorReporter(getActivity()).logException("getTradeReport", "Error", exception, "DerivativeTradeReportFragment");
        }
    }

    private void showEmptyState() {
        noRecordRefreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * Both layouts are checked because the user may have pulled either one, and only one of them
     * is visible at a time.
     */
    private void stopRefreshing() {
        try {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (noRecordRefreshLayout != null && noRecordRefreshLayout.isRefreshing()) {
                noRecordRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onResult(String errorMessage) {
        AppHelper2.getInstance().hideProgress();
        stopRefreshing();
        if (getActivity() == null || !this.isAdded()) return;

        if (errorMessage.equals("session_expired")) {
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        } else if (errorMessage.equals("aes_expired")) {
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        } else if (errorMessage.equals(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription())) {
            showEmptyState();
        } else if (!TextUtils.isEmpty(errorMessage)) {
            AppHelper2.getInstance().showToast(getActivity(), errorMessage, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onList(ArrayList<PositionSummary> list) {
        try {
            AppHelper2.getInstance().hideProgress();
            stopRefreshing();
            if (!this.isAdded()) return;

            // An empty list shows the same empty-state view as the "no record" error.
            if (list.size() == 0) {
                showEmptyState();
            } else {
                noRecordRefreshLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);

                if (reportAdapter == null) {
                    reportAdapter = new DerivativeTradeReportAdapter(getActivity(), list);
                    tradeListView.setAdapter(reportAdapter);
                } else {
                    reportAdapter.updateData(list);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("asyncCompleteReports", "Error", e, "DerivativeTradeReportFragment");
        }
    }

    @Override
    public void onObject(PositionSummary positionSummary) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_report, container, false);

        tradeListView = (ExpandableListView) view.findViewById(R.id.exp_list_Trade);
        tradeListView.setOnGroupExpandListener(this);
        // The load starts before the refresh layouts below are looked up, so stopRefreshing may
        // see them as null.
        loadTradeReport(0);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once. The reload then passes mode 0, so the progress
                // dialog replaces it while the request runs.
                stopRefreshing();
                // The report reloads only after session validation succeeds. On failure nothing
                // happens and the old rows stay.
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE,2, 0, true,
                        new AppHelper2.SessionCallback() {
                            @Override
                            public void onSuccess2() {
                                loadTradeReport(0);
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
            }
        });

        noRecordRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh_NoRecordFound);
        noRecordRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                stopRefreshing();
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE,2, 0, true,
                        new AppHelper2.SessionCallback() {
                            @Override
                            public void onSuccess2() {
                                loadTradeReport(0);
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
            }
        });

        // Logs an analytics event each time the view is created.
        FirebaseTracker.getInstance(getActivity()).logEventWithParams("derivative_trade_report", null);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapsing every other group keeps at most one group open. For example, with 4 groups
        // and group 2 expanded, groups 0, 1 and 3 are collapsed.
        if (reportAdapter != null) {
            int groupCount = reportAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                if (i != groupPosition) {
                    tradeListView.collapseGroup(i);
                }
            }
        }

        // Selecting and scrolling to the group brings the newly expanded group into view.
        tradeListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        tradeListView.setSelectedGroup(groupPosition);
        tradeListView.smoothScrollToPosition(groupPosition);
    }
}
