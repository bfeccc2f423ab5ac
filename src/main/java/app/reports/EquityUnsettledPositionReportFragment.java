/*
 * Fetches equity unsettled positions and shows them as an expandable list, with a separate
 * no-record view. Two SwipeRefreshLayouts, one around the list and one around the no-record view,
 * each validate the session and then call loadPositions, so a refresh works whichever one is
 * showing. The ReportTask answers in onList, which builds a new UnsettledPositionAdapter for every
 * non-empty result, or in onResult, which routes error codes. onGroupExpand keeps at most one
 * group open.
 */
package app.reports;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.OrderDetail3;
import app.model.OrderRecord;

import com.zenmera.androidsharemobile.R;

import app.util.ExceptionLogger;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.NetworkUtils;
import app.util.UserSession;
import app.codec.ByteConverter;
import app.dialog.TradeDialogs;
import app.service.AppHelper2;
import analytics.FirebaseTracker;
import app.feed2.ReportTask;
import app.report.adapter.UnsettledPositionAdapter;

import java.util.ArrayList;

public class EquityUnsettledPositionReportFragment extends Fragment
        implements ReportTask.ReportCallback<OrderDetail3>, AdapterView.OnItemClickListener, ExpandableListView.OnGroupExpandListener {

    private ExpandableListView expandableList;
    private UnsettledPositionAdapter adapter = null;
    /**
     * showNoRecordView and onList always set these two layouts to opposite visibilities, and each
     * carries its own spinner.
     */
    private SwipeRefreshLayout swipeRefresh, noRecordRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_equity_unsettled_position_report, container, false);
        expandableList = (ExpandableListView) view.findViewById(R.id.exp_list_Unsettled);
        // Registered before any adapter exists. A group can only expand after onList has set an
        // adapter, and onGroupExpand relies on that.
        expandableList.setOnGroupExpandListener(this);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                hideRefresh();
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        loadPositions(0);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        noRecordRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh_NoRecordFound);
        noRecordRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Same flow as the list's refresh: the spinner is cleared at once, and the reload
                // runs only if session validation succeeds.
                hideRefresh();
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        loadPositions(0);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        // The first load starts only after both refresh layouts are assigned, so hideRefresh can
        // clear either of them on the no-network path.
        loadPositions(0);
        FirebaseTracker.getInstance(getActivity()).logEventWithParams("equity_unsettled_position", null);
        return view;
    }


    /**
     * Sends one request when online; otherwise it shows a no-network alert and clears both
     * spinners. Only segment, the user ids and the feed fields are set, so flags and tradingSymbol
     * keep their defaults. A non-numeric customerId makes Long.parseLong throw, which is logged
     * and reported, and nothing is sent.
     */
    private void loadPositions(int loadingMode) {

        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {

                OrderRecord record = new OrderRecord();

                record.segment = 906;
                record.symbol = UserSession.getInstance().loginId;
                if (!UserSession.getInstance().customerId.equals("N/A")) {
                    record.sequence = Long.parseLong(UserSession.getInstance().customerId);
                }
                // The feed bit string is converted into timestamp, and its character count goes
                // into status.
                String feedStr = FeedBit.getBitValue(FeedBit.EQ_UNSETTLED_POSITION);
                record.timestamp = ByteConverter.parseBinary(feedStr);
                record.status = feedStr.length();

                ReportTask task = new ReportTask(getActivity(), record);
                task.setCallback(this);
                if (loadingMode == 0)
                    AppHelper2.getInstance().showProgress(getActivity(), true);
                task.start3("https://mobile.example/service/report/appReport");

            } else {
                TradeDialogs.showNoNetworkAlert(getActivity());
                hideRefresh();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("getUnsettledPositionReport", "Error", e, "EquityUnsettledPositionReportFragment");
        }
    }

    private void showNoRecordView() {
        noRecordRefresh.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.GONE);
    }

    /**
     * Clears whichever spinner is running, since the refresh may have been pulled from either
     * layout.
     */
    private void hideRefresh() {
        try {
            if (swipeRefresh != null && swipeRefresh.isRefreshing())
                swipeRefresh.setRefreshing(false);
            if (noRecordRefresh != null && noRecordRefresh.isRefreshing())
                noRecordRefresh.setRefreshing(false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Both expiry codes show the session-expired dialog, and the no-record description switches to
     * the no-record layout. Other non-empty codes go to isTradeLocked.
     */
    @Override
    public void onResult(String errCode) {
        AppHelper2.getInstance().hideProgress();
        hideRefresh();
        if (getActivity() != null && isAdded()) {
            if (errCode.equals("session_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (errCode.equals("aes_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (errCode.equals(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription())) {
                showNoRecordView();
            } else {
                if (!TextUtils.isEmpty(errCode)){
                    AppHelper2.getInstance().isTradeLocked(getActivity(), errCode, 0);
                }
            }
        }
    }

    @Override
    public void onObject(OrderDetail3 mOrderInfo) {
    }

    @Override
    public void onList(ArrayList<OrderDetail3> arrayList) {

        try {
            AppHelper2.getInstance().hideProgress();
            hideRefresh();
            if (isAdded()) {
                // An empty list keeps the old adapter but hides it behind the no-record layout. A
                // non-empty list replaces the adapter outright instead of updating it, so any
                // expanded group state is reset.
                if (arrayList.size() == 0) {
                    showNoRecordView();
                } else {
                    noRecordRefresh.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                    adapter = new UnsettledPositionAdapter(getActivity(), arrayList);
                    expandableList.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("asyncCompleteReports", "Error", e, "EquityUnsettledPositionReportFragment");
        }
    }

    /**
     * Collapses every group except the one just expanded. For example, with 4 groups and group 2
     * expanded, groups 0, 1 and 3 are collapsed.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        int len = adapter.getGroupCount();
        for (int i = 0; i < len; i++) {
            if (i != groupPosition) {
                expandableList.collapseGroup(i);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
