/*
 * Shows a commodity limit statement. On creation it binds ten text views, then loadReport builds
 * an OrderRecord request and hands it to an OrderBookFetchTask, with this fragment as the
 * listener. The task answers through onRecord or onError. onRecord formats nine fields of the
 * returned OrderCharges to two decimals, and updateTotal derives the total row from them. A
 * pull-to-refresh first revalidates the session through AppHelper2 and reloads only if that
 * succeeds. The shared AppHelper2 isBannerShown flag is cleared on creation, and when it is true
 * again on a later resume it triggers a quiet reload.
 */
package app.reports;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.dialog.TradeDialogs;
import app.feed2.OrderBookFetchTask;
import app.model.OrderCharges;
import app.model.OrderRecord;
import app.service.AppHelper2;
import app.trading.OrderTicket;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.NetworkUtils;
import app.util.UserSession;
import app.util.ViewUtils2;

import analytics.FirebaseTracker;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomButton;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import java.util.ArrayList;

public class CommodityLimitStatementFragment extends Fragment  implements OrderBookFetchTask.OrderBookListener<OrderCharges>,View.OnClickListener {
    /**
     * Each view is filled in onRecord from one OrderCharges field, except totalText, which
     * updateTotal fills; which value goes to which view is fixed by onRecord, not by the view
     * names.
     */
    private CustomTextView ccbText,withdrawnText,nclText,lasText,marginForCommText,premiumForCommText,mmtmLossText,bplText,holdFundText,totalText;
    private SwipeRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commodity_limit_statement, container, false);
        ccbText = view.findViewById(R.id.textview_ccb);
        withdrawnText = view.findViewById(R.id.textview_withdrawan);
        nclText = view.findViewById(R.id.textview_ncl);
        lasText = view.findViewById(R.id.textview_LAS);
        marginForCommText = view.findViewById(R.id.textview_marginforcomm);
        premiumForCommText = view.findViewById(R.id.textview_premmiumforcumm);
        mmtmLossText = view.findViewById(R.id.textview_mmtmloss);
        bplText = view.findViewById(R.id.textview_bpl);
        holdFundText = view.findViewById(R.id.textview_holdfund);
        totalText = view.findViewById(R.id.textview_total);

        CustomButton btnTransfer = view.findViewById(R.id.btnTransfer);
        btnTransfer.setOnClickListener(this);
        // Cleared here so that onResume does not reload right after the first load below; only a
        // later true value causes the reload there.
        AppHelper2.getInstance().isBannerShown = false;

        refreshLayout = view.findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; loadReport(0) then shows the full progress
                // indicator instead.
                hideRefresh();
                // The reload runs only after the session check reports success; on failure nothing
                // is reloaded and the spinner is already gone.
                AppHelper2.getInstance().validateSessionWithTwoFa(
                        LoadingMode.NONE, 2, 0, true,
                        new AppHelper2.SessionCallback() {
                            @Override
                            public void onSuccess2() {
                                loadReport(0);
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
            }
        });
        // Type 0 shows the progress indicator while this first request runs.
        loadReport(0);
        FirebaseTracker.getInstance(getActivity()).logEventWithParams("commodity_limit_statement",null);
        return view;
    }

    @Override
    public void onRecord(OrderCharges record) {
        try{
            // The reply can arrive after the fragment has been removed, when its views are stale,
            // so the result is dropped.
            if(!isAdded())
                return;

            AppConfig.getInstance().hideProgress();
            hideRefresh();
            // A null record only raises a toast, and the previously shown values stay in place.
            if(record == null)
                Toast.makeText(getActivity(), "No Records", Toast.LENGTH_LONG).show();
            else{
                // Each value is rounded to two decimals for display; updateTotal reuses the same
                // rounding so the total matches the shown figures.
                ccbText.setText(ViewUtils2.formatFloat(record.brokerage, 2));
                withdrawnText.setText(ViewUtils2.formatFloat(record.stt, 2));
                nclText.setText(ViewUtils2.formatFloat(record.exchangeFee, 2));
                lasText.setText(ViewUtils2.formatFloat(record.netCharge, 2));
                marginForCommText.setText(ViewUtils2.formatFloat(record.stampDuty, 2));
                premiumForCommText.setText(ViewUtils2.formatFloat(record.gst, 2));
                mmtmLossText.setText(ViewUtils2.formatFloat(record.sebiFee, 2));
                bplText.setText(ViewUtils2.formatFloat(record.ipft, 2));
                holdFundText.setText(ViewUtils2.formatFloat(record.dpCharge, 2));
                updateTotal(record);
            }
        }
        catch(Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * List replies are not used by this screen; only the single-record onRecord updates the views.
     */
    @Override
    public void onRecords(ArrayList<OrderCharges> record) {

    }

    /**
     * Each value is formatted to two decimals and parsed back, so the sum uses the displayed
     * figures: 1.234 and 2.001 add as 1.23 + 2.00 = 3.23. The stt and dpCharge fields are not
     * added at all. If a formatted value cannot be parsed, the exception is logged and totalText
     * keeps its previous text.
     */
    private void updateTotal( OrderCharges record) {
        try{
            float total = 0;
            total =
                    Float.valueOf(ViewUtils2.formatFloat(record.brokerage, 2)) +
                            Float.valueOf(ViewUtils2.formatFloat(record.exchangeFee, 2))+
                            Float.valueOf(ViewUtils2.formatFloat(record.netCharge, 2))+
                            Float.valueOf(ViewUtils2.formatFloat(record.stampDuty, 2))+
                            Float.valueOf(ViewUtils2.formatFloat(record.gst, 2)) +
                            Float.valueOf(ViewUtils2.formatFloat(record.ipft, 2));

            // only a negative MTM loss counts toward the total
            if(Float.valueOf(ViewUtils2.formatFloat(record.sebiFee, 2))<0)
                total = total+ Float.valueOf(ViewUtils2.formatFloat(record.sebiFee, 2));
            totalText.setText(ViewUtils2.formatFloat(total,2));
        }catch(Exception e){
            ExceptionLogger.logException(e);
        }

    }

    @Override
    public void onError(String error) {
        AppConfig.getInstance().hideProgress();
        hideRefresh();
        // Progress and spinner are hidden before this check, so they stop even when the fragment
        // is already gone.
        if(getActivity() == null || !isAdded())
            return;

        // Both expiry codes open the same session-expired dialog; any other non-empty message
        // becomes a short toast, and an empty one is ignored.
        if(error.equals("session_expired")) {
            TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
            tradeDialogs.showSessionExpired(getActivity());
        }else if(error.equals("aes_expired")) {
            TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
            tradeDialogs.showSessionExpired(getActivity());
        }
        else if(!TextUtils.isEmpty(error))
            AppConfig.getInstance().showToast(getActivity(), error, Toast.LENGTH_SHORT);

    }

    @Override
    public void onClick(View view) {
        try{
            // Sends event code 10 with a new OrderTicket to the shared static callback; any
            // exception thrown on the way is only logged.
            OrderTicket ot = new OrderTicket();
            OrderTicket.callback.onOrderEvent((short) 10, ot);
        }
        catch(Exception e){
            ExceptionLogger.logException(e);
        }

    }

    /**
     * A type of 0 shows the blocking progress indicator, and any other value reloads without it.
     * The method returns early when the fragment is detached or offline; when offline it also
     * shows an alert and stops the refresh spinner.
     */
    private void loadReport(int type) {
        OrderRecord record = new OrderRecord();
        try {
            if (!isAdded())
                return;

            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                TradeDialogs.showNoNetworkAlert(getActivity());
                hideRefresh();
                return;
            }

            record.segment = 9073;
            // sequence is set only when the customer id is not "N/A". A non-numeric id makes
            // parseLong throw, which lands in the catch below, so no request is sent.
            if(!UserSession.getInstance().customerId.equalsIgnoreCase("N/A"))
                record.sequence = Long.parseLong(UserSession.getInstance().customerId);

            record.symbol = UserSession.getInstance().loginId;

            // The feed bit string is sent twice: parsed as a binary number into timestamp, and as
            // its length into status.
            String reqFeedBit = FeedBit.getBitValue(FeedBit.COMM_LIMIT_STATEMENT);
            record.timestamp = ByteConverter.parseBinary(reqFeedBit);
            record.status = reqFeedBit.length();

            OrderBookFetchTask fetchTask = new OrderBookFetchTask(getActivity(), record);
            // The listener is set before fetch so that the reply reaches onRecord or onError.
            fetchTask.setListener(this);

            if(type==0)
                AppConfig.getInstance().showProgress(getActivity(), true);
            String url = "https://mobile.example/service/report/appLSReport";
            fetchTask.fetch(url);
        }
        catch(Exception e){
            // A failure is both logged locally and reported under this report's name and tag.
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("getLimitStatementReport", "Error", e, "CommodityLimitStatementReportFragment");
        }
    }

    private void hideRefresh(){
        try{
            // The layout is touched only while a refresh is running; the null check covers calls
            // made before the layout is bound.
            if (refreshLayout!=null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
        catch(Exception e){
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads with type 1, which shows no progress indicator, then clears the flag so that
        // each time it is set causes exactly one reload.
        if (AppHelper2.getInstance().isBannerShown) {
            loadReport(1);
            AppHelper2.getInstance().isBannerShown = false;
        }

    }
}
