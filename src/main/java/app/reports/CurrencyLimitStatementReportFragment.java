/*
 * Shows a currency limit statement: building the view checks the network, fills an OrderRecord
 * request from the logged-in session and starts a ReportTask whose callbacks fill eight text
 * views. onObject writes each field of the returned OhlcQuote into its view, then calculateTotal
 * replaces the total view with a sum computed from those fields. onResult turns error strings into
 * dialogs or toasts. Both callbacks hide the progress indicator and stop the pull-to-refresh
 * spinner. Pull-to-refresh, and a resume after the shared isBannerShown flag has been set, both
 * reload the report. The transfer button sends an empty OrderTicket to the shared OrderTicket
 * callback.
 */
package app.reports;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.OhlcQuote;
import app.model.OrderRecord;

import com.zenmera.androidsharemobile.R;

import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.ErrorReporter;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.NetworkUtils;
import app.util.UserSession;
import app.util.ViewUtils2;

import analytics.FirebaseTracker;

import app.feed2.ReportTask;

import app.service.AppHelper2;

import app.dialog.TradeDialogs;

import app.trading.OrderTicket;

import app.codec.ByteConverter;

import java.util.ArrayList;

///////////////////////////////////////////////////////////////////
//Class Name      : CurrencyLimitStatementReportFragment
//Base Class      : Fragment
////////////////////////////////////////////////////////////////////

public class CurrencyLimitStatementReportFragment extends Fragment implements ReportTask.ReportCallback<OhlcQuote>, View.OnClickListener {

    private TextView totalText;
    private TextView ccbText;
    private TextView withdrawnText;
    private TextView nclText;
    private TextView marginForCommText;
    private TextView premiumForCommText;
    private TextView mmtmLossText;
    private TextView bplText;
    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Sums open, low, close, bidPrice and ltp, leaves high out, and adds askPrice only when it is
     * negative. For example, 100, 20, 30, 5 and 10 give 165.00, and an askPrice of -15 lowers that
     * to 150.00, while an askPrice of 15 is ignored. Each float goes through String.valueOf before
     * Double.parseDouble, so it is summed as the decimal it prints as: 0.1f adds 0.1, not
     * 0.10000000149. Any exception is logged and leaves the total text as it was.
     */
    private void calculateTotal(OhlcQuote record){

        try {

            double calculatedTotal = Double.parseDouble(String.valueOf(record.open)) + Double.parseDouble(String.valueOf(record.low)) +
                    Double.parseDouble(String.valueOf(record.close)) +
                    Double.parseDouble(String.valueOf(record.bidPrice)) +
                    Double.parseDouble(String.valueOf(record.ltp));

            if(record.askPrice < 0)  calculatedTotal += Double.parseDouble(String.valueOf(record.askPrice));

            totalText.setText(ViewUtils2.formatDouble(calculatedTotal,2));

        }

        catch (Exception ex)
        {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("calTotal", "Error", ex, "CurrencyLimitStatementReportFragment");

        }

    }

    /**
     * A show value of 0 displays the progress indicator before the request; any other value, such
     * as the 1 passed from onResume, loads without it. With no network, no request is sent and
     * only the alert and spinner reset happen.
     */
    private void loadLimitStmtReport(int show)
    {
        try
        {

            if (NetworkUtils.isNetworkConnected(getActivity())) {

                OrderRecord order = new OrderRecord();

                order.segment = 1010;
                // The login id travels in the symbol field of the request record.
                order.symbol = UserSession.getInstance().loginId;

                // A customer id of "N/A" leaves sequence at its default. Any other id must be
                // numeric, or Long.parseLong throws, the exception is logged below, and no request
                // is sent.
                if (!UserSession.getInstance().customerId.equals("N/A"))
                    order.sequence = Long.parseLong(UserSession.getInstance().customerId);

                String feedBit = FeedBit.getBitValue(FeedBit.CU_LIMIT_STMT);

                // The feed bit string is turned into a number by ByteConverter.parseBinary for
                // timestamp, and its character count goes into status.
                long limitValue = ByteConverter.parseBinary(feedBit);
                int exchange = feedBit.length();

                order.timestamp = limitValue;
                order.status = exchange;

                ReportTask reportTask = new ReportTask(getActivity(), order);
                // The callback is set before start so that the result reaches onResult or
                // onObject.
                reportTask.setCallback(this);

                if(show == 0)
                    AppHelper2.getInstance().showProgress(getActivity(), true);

                reportTask.start3("https://mobile.example/service/report/appLSReport");

            } else {

                TradeDialogs.showNoNetworkAlert(getActivity());
                stopRefreshing();
            }

        }
        catch (Exception ex)
        {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("getLimitStmtReport", "Error", ex, "CurrencyLimitStatementReportFragment");

        }
    }

    private void bindViews(View parent) {

        ccbText= parent.findViewById(R.id.textview_ccb);
        withdrawnText = parent.findViewById(R.id.textview_withdrawan);
        nclText = parent.findViewById(R.id.textview_ncl);
        marginForCommText = parent.findViewById(R.id.textview_marginforcomm);
        premiumForCommText = parent.findViewById(R.id.textview_premmiumforcumm);
        mmtmLossText = parent.findViewById(R.id.textview_mmtmloss);
        bplText = parent.findViewById(R.id.textview_bpl);
        totalText = parent.findViewById(R.id.textview_total);
        Button buttonDeposit = parent.findViewById(R.id.btnTransfer);
        buttonDeposit.setOnClickListener(this);

        swipeRefreshLayout = parent.findViewById(R.id.pull_to_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The spinner is stopped at once. The reload runs only after session validation
                // succeeds, and it shows the progress indicator because it passes 0. On failure
                // nothing is reloaded.
                stopRefreshing();

                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {

                    @Override
                    public void onSuccess2() {

                        loadLimitStmtReport(0);

                    }

                    @Override
                    public void onFailure() {

                    }
                });

            }
        });

    }

    /**
     * Does nothing when the layout is not yet bound or not refreshing. Errors here are only
     * logged.
     */
    private void stopRefreshing()
    {
        try {

            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        catch (Exception ex)
        {
            ExceptionLogger.logException(ex);

        }
    }

    /**
     * The progress indicator and spinner are cleared even when the fragment is detached. Dialogs
     * and toasts appear only while it is added and has an activity. "session_expired" and
     * "aes_expired" both open the session-expired dialog. The no-record description gives a long
     * "No Records" toast. Any other non-empty text is shown as a short toast, and empty text shows
     * nothing.
     */
    @Override
    public void onResult(String error) {

        AppHelper2.getInstance().hideProgress();

        stopRefreshing();

        FragmentActivity activity = getActivity();

        if(activity != null && isAdded())
        {
            if (error.equals("session_expired")) {

                new TradeDialogs(activity).showSessionExpired(activity);

            } else if (error.equals("aes_expired")) {

                new TradeDialogs(activity).showSessionExpired(activity);

            }
            else if (error.equals(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription()))
            {
                AppHelper2.getInstance().showToast(activity, "No Records",Toast.LENGTH_LONG);
            }
            else if(!TextUtils.isEmpty(error))
            {
                AppHelper2.getInstance().showToast(activity, error,Toast.LENGTH_SHORT);
            }

        }

    }

    /**
     * The report is handled as one object in onObject, so list results are ignored.
     */
    @Override
    public void onList(ArrayList<OhlcQuote> stmtArray) {

    }

    @Override
    public void onObject(OhlcQuote record) {

        try {

            AppHelper2.getInstance().hideProgress();

            stopRefreshing();

            if(isAdded()) {

                // A null record means the task found no data, and it gets the same "No Records"
                // toast as the matching error string.
                if (record == null) {

                    AppHelper2.getInstance().showToast(getActivity(), "No Records", Toast.LENGTH_LONG);
                }
                else
                {
                    ccbText.setText(ViewUtils2.formatFloat(record.open,2));
                    withdrawnText.setText(ViewUtils2.formatFloat(record.high,2));
                    nclText.setText(ViewUtils2.formatFloat(record.low,2));
                    marginForCommText.setText(ViewUtils2.formatFloat(record.close,2));
                    premiumForCommText.setText(ViewUtils2.formatFloat(record.bidPrice,2));
                    mmtmLossText.setText(ViewUtils2.formatFloat(record.askPrice,2));
                    bplText.setText(ViewUtils2.formatFloat(record.ltp,2));
                    // The averagePrice written here is replaced on the next step by
                    // calculateTotal's sum, unless that calculation throws.
                    totalText.setText(ViewUtils2.formatFloat(record.averagePrice,2));

                    calculateTotal(record);
                }

            }

        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("asyncCompleteReports", "Error", e, "CurrencyLimitStatementReportFragment");
        }

    }

    /**
     * Only the transfer button is registered with this listener. It sends event 10 with a new,
     * empty OrderTicket to the static OrderTicket.callback. A null callback throws, and the
     * exception is only logged.
     */
    @Override
    public void onClick(View v) {

        try
        {

            if(isAdded())
            {
                OrderTicket order = new OrderTicket();

                OrderTicket.callback.onOrderEvent((short) 10, order);

            }
        }
        catch (Exception ex)
        {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View parent = inflater.inflate(R.layout.fragment_report_currency_limit_statement, container, false);

        bindViews(parent);

        // The flag is cleared before the first load so that the onResume that follows does not
        // load a second time.
        AppHelper2.getInstance().isBannerShown = false;

        loadLimitStmtReport(0);

        FirebaseTracker.getInstance(getActivity()).logEventWithParams("currency_limit_statement", null);

        return parent;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is set outside this class. The reload passes 1, so no progress indicator is
        // shown. Clearing the flag afterwards makes each setting trigger only one reload.
        if(AppHelper2.getInstance().isBannerShown)
        {
            loadLimitStmtReport(1);
            AppHelper2.getInstance().isBannerShown = false;
        }

    }
}
