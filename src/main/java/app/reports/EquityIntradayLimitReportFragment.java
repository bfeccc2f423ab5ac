/*
 * Shows the equity intraday limit report as a list with pull-to-refresh. onCreateView binds the
 * views and calls loadReport. loadReport builds an OrderRecord request from the logged-in session
 * and a feed bit string, then starts a ReportTask with this fragment as its callback. The task
 * answers through one of two callbacks. onList shows a fresh adapter or the no-record view.
 * onResult maps an error string to a dialog, the no-record view or the trade-lock check. Both
 * callbacks hide the progress dialog and stop the refresh spinner first. A pull refresh validates
 * the session before reloading.
 */
package app.reports;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.codec.ByteConverter;
import app.dialog.TradeDialogs;
import app.feed2.ReportTask;
import app.model.EquityIntradayLimitReportModel;
import app.model.OrderRecord;
import app.report.adapter.IntradayReportAdapter;
import app.service.AppHelper2;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;

import analytics.FirebaseTracker;

import com.zenmera.androidsharemobile.R;

import java.util.ArrayList;

public class EquityIntradayLimitReportFragment extends Fragment implements ReportTask.ReportCallback<EquityIntradayLimitReportModel> {

    private ListView listView;
    private TextView noRecordView;
    private SwipeRefreshLayout swipeRefresh;
    private IntradayReportAdapter adapter;

    /**
     * retry only controls the progress dialog: 0 shows it and any other value loads silently.
     * Every caller shown passes 0.
     */
    private void loadReport(int retry) {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                OrderRecord record = new OrderRecord();
                record.symbol = UserSession.getInstance().loginId;
                // customerId may be the text "N/A", in which case sequence keeps its default and
                // parseLong is not called. Any other non-numeric value throws and lands in the
                // catch below.
                if (!UserSession.getInstance().customerId.equals("N/A")) {
                    record.sequence = Long.parseLong(UserSession.getInstance().customerId);
                }
                record.segment = 908;
                // One bit string feeds two fields: timestamp gets its parsed binary value and
                // status its character count. For example, a bit string of length 8 gives a status
                // of 8.
                String bit = FeedBit.getBitValue(FeedBit.EQ_INTRADAY_LIMIT);
                record.timestamp = ByteConverter.parseBinary(bit);
                record.status = bit.length();
                ReportTask task = new ReportTask(getActivity(), record);
                task.setCallback(this);
                if (retry == 0) {
                    AppHelper2.getInstance().showProgress(getActivity(), true);
                }
                task.start3("https://api.example/service/report/appReport");
            } else {
                // When offline, no request is sent: the spinner is cleared and a no-network alert
                // is shown.
                stopRefreshing();
                TradeDialogs.showNoNetworkAlert(getActivity());
            }
        } catch (Exception err) {
            // Failures while building or starting the request are logged and reported, not
            // rethrown.
            ExceptionLogger.logException(err);
            new ErrorReporter(getActivity()).logException("getIntradayLimitReport", "Error", err, "EquityIntradayLimitReportFragment");
        }
    }

    private void showNoRecord() {
        noRecordView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onResult(String error) {
        AppHelper2.getInstance().hideProgress();
        stopRefreshing();
        // Dialogs need a live activity, so a result that arrives after the fragment is detached
        // only hides the progress dialog and the spinner.
        if (getActivity() != null && isAdded()) {
            // Both expiry codes lead to the same session-expired dialog. error must not be null,
            // since equals is called on it. An empty string matches no branch and shows nothing.
            if (error.equals("session_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (error.equals("aes_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (error.equals(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription())) {
                showNoRecord();
            } else if (!TextUtils.isEmpty(error)) {
                // Any other non-empty error text is passed on to the trade-lock check.
                AppHelper2.getInstance().isTradeLocked(getActivity(), error, 0);
            }
        }
    }

    @Override
    public void onList(ArrayList<EquityIntradayLimitReportModel> records) {
        try {
            AppHelper2.getInstance().hideProgress();
            stopRefreshing();
            if (isAdded()) {
                if (records.size() == 0) {
                    showNoRecord();
                } else {
                    noRecordView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // A new adapter is built for each result, so the list is replaced rather than
                    // merged with earlier rows.
                    adapter = new IntradayReportAdapter(getActivity(), records);
                    listView.setAdapter(adapter);
                }
            }
        } catch (Exception err) {
            ExceptionLogger.logException(err);
            new ErrorReporter(getActivity()).logException("OnAsyncTaskCompleteIntradayReport", "Error", err, "EquityIntradayLimitReportFragment");
        }
    }

    @Override
    public void onObject(EquityIntradayLimitReportModel record) {
        // no-op
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeManager.applyTheme(getActivity());
        View root = inflater.inflate(R.layout.fragment_equity_intraday_report, container, false);
        listView = root.findViewById(R.id.listview);
        noRecordView = root.findViewById(R.id.tvNoRecordFound);
        // loadReport runs before swipeRefresh is assigned; stopRefreshing checks for a null field,
        // so this order does not throw.
        loadReport(0);
        swipeRefresh = root.findViewById(R.id.pull_to_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once. The reload after session validation passes 0, so
                // it shows the progress dialog instead.
                stopRefreshing();
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        loadReport(0);
                    }

                    @Override
                    public void onFailure() {
                        // no-op
                    }
                });
            }
        });
        FirebaseTracker.getInstance(getActivity()).logEventWithParams("equity_intraday_limit", null);
        return root;
    }

    /**
     * Called from every result path and from the offline path. It does nothing when the refresh
     * layout is unset or not refreshing, and it logs view errors instead of throwing them.
     */
    private void stopRefreshing() {
        try {
            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        } catch (Exception err) {
            ExceptionLogger.logException(err);
        }
    }
}
