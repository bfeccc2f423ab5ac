/*
 * Shows the user's equity trade report in an expandable list. onCreateView wires up the list and
 * both pull-to-refresh layouts, then starts the first load. loadTradeReport builds an OrderRecord
 * from the session and sends it through a ReportTask, with this fragment as the callback. The task
 * answers through onList, which sorts the rows and fills the adapter, or through onResult, which
 * maps error text to a dialog, the empty view or a toast. One refresh layout wraps the list and
 * the other wraps the empty state, and they swap visibility.
 */
package app.reports;

import app.dialog.TradeDialogs;
import app.feed2.ReportTask;
import app.model.EquityTradeReportModel;
import app.model.OrderRecord;
import app.report.adapter.EquityTradeReportAdapter;
import app.service.AppHelper2;
import app.sort.ListSorter;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.codec.ByteConverter;
import analytics.FirebaseTracker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.androidsharemobile.R;

import java.util.ArrayList;

public class EquityTradeReportFragment extends Fragment implements ReportTask.ReportCallback<EquityTradeReportModel>, AdapterView.OnItemClickListener, ExpandableListView.OnGroupExpandListener {
    private ExpandableListView tradeList;
    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout noRecordRefreshLayout;
    /**
     * Built on the first non-empty onList after each request. loadTradeReport clears it, and
     * onGroupExpand reads its group count.
     */
    private EquityTradeReportAdapter adapter = null;


    /**
     * Every call passes fetchType 0, which shows a blocking progress dialog. With no network it
     * shows an alert and stops the spinners without sending anything. Any exception, including a
     * non-numeric customer id, is logged and reported and does not reach the caller.
     */
    private void loadTradeReport(int fetchType) {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                // Clearing the adapter makes the next onList build a fresh adapter around the
                // returned list instead of notifying the old one.
                adapter = null;
                OrderRecord tObj = new OrderRecord();

                tObj.symbol = UserSession.getInstance().loginId;
                // With "N/A", sequence keeps its default. Any other non-numeric id throws in
                // parseLong, and the outer catch logs it without sending the request.
                if (!UserSession.getInstance().customerId.equals("N/A")) {
                    tObj.sequence = Long.parseLong(UserSession.getInstance().customerId);
                }
                tObj.segment = 201;
                // The equity trade report bit string feeds two fields: its parsed value goes to
                // timestamp and its character count to status.
                String bitBlock = FeedBit.getBitValue(FeedBit.EQ_TRADE_REPORT);
                tObj.timestamp = ByteConverter.parseBinary(bitBlock);
                tObj.status = bitBlock.length();

                ReportTask reportTask = new ReportTask(getActivity(), tObj);
                reportTask.setCallback(this);

                if (fetchType == 0)
                    AppHelper2.getInstance().showProgress(getActivity(), true);

                reportTask.start3("https://api.broker.example/mobile/service/report/appReport");
            } else {
                TradeDialogs.showNoNetworkAlert(getActivity());
                stopRefreshing();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("getTradeReport", "Error", ex, "EquityTradeReportFragment");
        }
    }

    /**
     * Swaps the list layout for the empty-state layout, which has its own pull-to-refresh so the
     * user can retry.
     */
    private void showNoRecordView() {
        noRecordRefreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * The null checks matter because onCreateView calls loadTradeReport before either layout is
     * looked up, and the no-network branch calls this method.
     */
    private void stopRefreshing() {
        try {
            if (refreshLayout != null && refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);

            if (noRecordRefreshLayout != null && noRecordRefreshLayout.isRefreshing())
                noRecordRefreshLayout.setRefreshing(false);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Progress and spinners are cleared before the attached check, so they stop even if the
     * fragment is gone. Both expiry codes show the same session-expired dialog. The no-record
     * description switches to the empty view, any other non-empty text is toasted, and an empty
     * string shows nothing.
     */
    @Override
    public void onResult(String errMsg) {
        AppHelper2.getInstance().hideProgress();
        stopRefreshing();
        if (getActivity() != null && isAdded()) {
            if (errMsg.equals("session_expired")) {
                TradeDialogs dialogs = new TradeDialogs(getActivity());
                dialogs.showSessionExpired(getActivity());
            } else if (errMsg.equals("aes_expired")) {
                TradeDialogs dialogs = new TradeDialogs(getActivity());
                dialogs.showSessionExpired(getActivity());
            } else if (errMsg.equals(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription())) {
                showNoRecordView();
            } else if (!TextUtils.isEmpty(errMsg)) {
                AppHelper2.getInstance().showToast(getActivity(), errMsg, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * An empty list shows the empty view. Otherwise the list layout is made visible, the rows are
     * sorted in place by time, and an adapter is created on first use or notified if one exists.
     */
    @Override
    public void onList(ArrayList<EquityTradeReportModel> list) {
        try {
            AppHelper2.getInstance().hideProgress();
            stopRefreshing();
            if (isAdded()) {
                if (list.size() == 0) {
                    showNoRecordView();
                } else {
                    noRecordRefreshLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    ListSorter.sortByTime(list, 1);

                    if (adapter == null) {
                        adapter = new EquityTradeReportAdapter(getActivity(), list);
                        tradeList.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void onObject(EquityTradeReportModel item) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeManager.applyTheme(getActivity());
        View view = inflater.inflate(R.layout.fragment_trade_report, container, false);
        tradeList = view.findViewById(R.id.exp_list_Trade);
        tradeList.setOnGroupExpandListener(this);
        // Runs before the refresh layouts are found, so the no-network path reaches stopRefreshing
        // while they are still null.
        loadTradeReport(0);
        refreshLayout = view.findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner stops at once. The reload then shows the progress dialog, but
                // only after validateSessionWithTwoFa reports success. A failed check leaves the
                // report as it is.
                stopRefreshing();
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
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
        noRecordRefreshLayout = view.findViewById(R.id.pull_to_refresh_NoRecordFound);
        noRecordRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same flow as the list's refresh, so pulling on the empty view also retries after
                // a session check.
                stopRefreshing();
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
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

        FirebaseTracker tracker = FirebaseTracker.getInstance(getActivity());
        tracker.logEventWithParams("equity_trade_report", null);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Example: with groups 0 to 3 and group 2 expanded, groups 0, 1 and 3 are collapsed. With no
     * adapter the count stays 0, so nothing collapses, but the list still moves to the group.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        try {
            int count = 0;
            if (adapter != null) {
                count = adapter.getGroupCount();
            }
            // Keep only the expanded group open
            for (int i = 0; i < count; i++) {
                if (i != groupPosition) {
                    tradeList.collapseGroup(i);
                }
            }
            // Normal transcript mode scrolls to new content only when the list is already at the
            // bottom. Selecting the group and smooth-scrolling to it then bring the expanded group
            // into view.
            tradeList.setTranscriptMode(ExpandableListView.TRANSCRIPT_MODE_NORMAL);
            tradeList.setSelectedGroup(groupPosition);
            tradeList.smoothScrollToPosition(groupPosition);

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }
}
