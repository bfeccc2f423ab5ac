/*
 * Shows a limit statement: a request built from the session ids and a feed bit string goes out
 * through ReportTask, and the single QuoteSnapshot that comes back is spread over eighteen text
 * views, its price-named fields being reused as statement amounts. Text replies such as session
 * expiry arrive in onResult. FlagListener's onChecked switches the report segment, hides or shows
 * the sell-rule link and reloads. Loads also run on creation, on pull to refresh after session
 * validation, and in onResume when the shared banner flag is set.
 */
package app.reports;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.codec.ByteConverter;
import app.dialog.TradeDialogs;
import app.model.OrderRecord;
import app.model.QuoteSnapshot;
import app.process.OrderModelUpdater;
import app.service.AppHelper2;
import app.feed2.ReportTask;
import app.callbacks.FlagListener;
import app.trading.OrderTicket;
import app.util.ExceptionLogger;
import app.util.ErrorReporter;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import analytics.FirebaseTracker;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import java.util.ArrayList;

public class LimitStatementFragment extends Fragment implements ReportTask.ReportCallback<QuoteSnapshot>, View.OnClickListener, FlagListener {

    /**
     * Each view shows one QuoteSnapshot field; onObject holds the field-to-view mapping, and
     * tradeAmountText gets the sum from updateTotal.
     */
    private TextView cashBalText, pendingWithdrawalText, nonCashText, cashBplText, cashMtmText, againstShareText,
            prevCashText, inMarginText, fnoMtmText, fnoPremiumText, fnoBplText, inMarginFnoText, hFundsText,
            tradeAmountText, intradayEmfText, emfMtmText, emfBplText, emfAvailLimitText;
    /**
     * Rows holding the EMF values; bindViews makes all three visible.
     */
    private LinearLayout intradayEmfLayout, emfMtmBplLayout, emfAvailLimitLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Most shown fields are added as they are, but upperCircuit, bidQuantity and changePercent
     * count only when negative, so a positive value there does not raise the total. Example: open
     * 100, the other always-added fields 0, upperCircuit -20, bidQuantity 15, changePercent -5
     * gives 100 - 20 - 5 = 75.
     */
    private void updateTotal(QuoteSnapshot limitStatementReportBean) {
        try {
            float total = limitStatementReportBean.open + limitStatementReportBean.high + limitStatementReportBean.low +
                    limitStatementReportBean.change + limitStatementReportBean.lastPrice + limitStatementReportBean.bidPrice
                    + limitStatementReportBean.askPrice + limitStatementReportBean.askQuantity + limitStatementReportBean.volume
                    + limitStatementReportBean.openInterest + limitStatementReportBean.turnover + limitStatementReportBean.lowerCircuit
                    + limitStatementReportBean.averagePrice + limitStatementReportBean.previousClose;
            if (limitStatementReportBean.upperCircuit < 0)             total = total + limitStatementReportBean.upperCircuit;
            if (limitStatementReportBean.bidQuantity < 0)
                total = total + limitStatementReportBean.bidQuantity;
            if (limitStatementReportBean.changePercent < 0)
                total = total + limitStatementReportBean.changePercent;

            tradeAmountText.setText(ViewUtils2.formatFloat(total, 2));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * type 0 shows the blocking progress dialog; any other value loads without it, as onResume
     * does with 1.
     */
    private void loadLimitStatement(int type) {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                OrderRecord limitStatementReportEntity = new OrderRecord();
                // The login id travels in symbol and the numeric customer id in sequence. A
                // customer id of "N/A" leaves sequence at its default, and any other non-numeric
                // id makes parseLong throw, which the catch below logs and reports.
                limitStatementReportEntity.symbol = UserSession.getInstance().loginId;
                if (!UserSession.getInstance().customerId.equals("N/A"))
                    limitStatementReportEntity.sequence = Long.parseLong(UserSession.getInstance().customerId);

                // The same bit string fills two fields: its parsed value goes in timestamp and its
                // character count in status.
                String reportBit = FeedBit.getBitValue(FeedBit.EQ_LIMIT_STMT_REPORT);
                // isToggled selects the segment: 9079 while it is false (the default before any
                // toggle), and 9078 once onChecked passes true.
                if (!isToggled)
                   limitStatementReportEntity.segment = 9079;
                else
                    limitStatementReportEntity.segment = 9078;
                limitStatementReportEntity.timestamp = ByteConverter.parseBinary(reportBit);
                limitStatementReportEntity.status =reportBit.length();

                // This fragment is the callback, so replies come back through onResult or
                // onObject.
                ReportTask task = new ReportTask(getActivity(), limitStatementReportEntity);
                task.setCallback(this);
                if(type == 0)
                    AppHelper2.getInstance().showProgress(getActivity(), true);
                task.start3("https://dftmobile.broker.example/skmobtiger/service/report/appLSReport");
            } else {
                // No request goes out without a network, so the spinner is stopped here instead of
                // in a callback.
                TradeDialogs.showNoNetworkAlert(getActivity());
                this.stopRefresh();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // Besides the local log, the failure is reported with the operation name and a fixed
            // screen label.
            ErrorReporter error = new ErrorReporter(getActivity());
            error.logException("getLimitStmtReport", "Error", e, "EqDeLimitStatementReportFragment");
        }
    }

    /**
     * Must run before any load, because onObject writes straight into the fields bound here.
     */
    private void bindViews(View rootView) {
        cashBalText = (TextView) rootView.findViewById(R.id.report_Limit_CashBal);
        pendingWithdrawalText = (TextView) rootView.findViewById(R.id.report_Limit_PendingWithdwl);
        nonCashText = (TextView) rootView.findViewById(R.id.report_Limit_NonCash);
        cashBplText = (TextView) rootView.findViewById(R.id.report_Limit_CashBPL);
        cashMtmText = (TextView) rootView.findViewById(R.id.report_Limit_CashMTM);
        againstShareText = (TextView) rootView.findViewById(R.id.report_Limit_AgainstShare);
        prevCashText = (TextView) rootView.findViewById(R.id.report_Limit_PrevCash);
        inMarginText = (TextView) rootView.findViewById(R.id.report_Limit_InMargin);
        fnoMtmText = (TextView) rootView.findViewById(R.id.report_Limit_FNOMTM);
        fnoPremiumText = (TextView) rootView.findViewById(R.id.report_Limit_FNOPremium);
        fnoBplText = (TextView) rootView.findViewById(R.id.report_Limit_FNOBPL);
        inMarginFnoText = (TextView) rootView.findViewById(R.id.report_Limit_InMarginFNO);
        hFundsText = (TextView) rootView.findViewById(R.id.report_Limit_HFunds);
        tradeAmountText = (TextView) rootView.findViewById(R.id.report_Limit_TAmount);
        intradayEmfText = (TextView) rootView.findViewById(R.id.report_Limit_Intraday_EMF);
        emfMtmText = (TextView) rootView.findViewById(R.id.report_Limit_EMFMTM);
        emfBplText = (TextView) rootView.findViewById(R.id.report_Limit_EMFBPL);
        emfAvailLimitText = (TextView) rootView.findViewById(R.id.report_emf_avail_limit);
        intradayEmfLayout = (LinearLayout) rootView.findViewById(R.id.llIntradayLimitEmfLayout);
        emfMtmBplLayout = (LinearLayout) rootView.findViewById(R.id.llEmfMTMBPLLayout);
        emfAvailLimitLayout = (LinearLayout) rootView.findViewById(R.id.llEmfAvailLimitLayout);
        intradayEmfLayout.setVisibility(View.VISIBLE);
        emfMtmBplLayout.setVisibility(View.VISIBLE);
        emfAvailLimitLayout.setVisibility(View.VISIBLE);
        CustomTextView btnTransfer = (CustomTextView) rootView.findViewById(R.id.btnTransfer);
        btnTransfer.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once. After successful session validation the reload uses
                // type 0, so the progress dialog shows in its place; if validation fails, nothing
                // reloads.
                stopRefresh();
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        loadLimitStatement(0);
                    }
                    @Override
                    public void onFailure() {

                    }
                });

            }
        });

        TextView textViewNote = (TextView) rootView.findViewById(R.id.textViewNote);
        //In order to add underline to the text.
        SpannableString content = new SpannableString(textViewNote.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, textViewNote.getText().toString().length(), 0);
        textViewNote.setText(content);

        textViewNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeDialogs.showLimitStatementNote(getActivity());
            }
        });

         sellOrderRuleText = (TextView) rootView.findViewById(R.id.sellOrderRuleTV);

        // Index 0 is a marker drawn red, bold and twice the size; index 1 is a space left
        // unstyled; from index 2 to the end the text is blue and underlined.
        String textA = ". New rule for sell credit";

        SpannableString spanText = new SpannableString(textA);
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new RelativeSizeSpan(2f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blueRibbon)), 2, textA.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new UnderlineSpan(), 2, textA.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sellOrderRuleText.setText(spanText);

        // Hidden while toggled; onChecked keeps this in step afterwards.
        if(isToggled)
            sellOrderRuleText.setVisibility(View.GONE);
        else
            sellOrderRuleText.setVisibility(View.VISIBLE);


        sellOrderRuleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                tradeDialogs.showEarlyPayinDialog(getActivity(),"Dp to Pledge", "Close", false, false);
                // onNo launches the pledge flow before dismissing the dialog; onYes only dismisses
                // it.
                tradeDialogs.setBankListener(new TradeDialogs.BankListener() {

                    @Override
                    public void onNo(Dialog dialog) {
                        OrderModelUpdater model = new OrderModelUpdater();
                        model.launchEdisPledge(getActivity(), false);
                        dialog.dismiss();
                    }

                    @Override
                    public void onYes(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * onChecked checks this for null because it stays null until bindViews runs.
     */
    TextView  sellOrderRuleText;
    /**
     * Does nothing when the layout is not bound or is not refreshing.
     */
    private void stopRefresh() {
        try {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Progress and spinner are cleared before the attach check, so they stop even for a detached
     * fragment. Both expiry codes open the same session-expired dialog, an empty message is
     * ignored, and any other text goes to isTradeLocked with mode 0.
     */
    @Override
    public void onResult(String responseMessage) {
        AppHelper2.getInstance().hideProgress();
        stopRefresh();
        if (getActivity() != null && isAdded()) {
            if (responseMessage.equals("session_expired")) {
                TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                tradeDialogs.showSessionExpired(getActivity());
            } else if (responseMessage.equals("aes_expired")) {
                TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                tradeDialogs.showSessionExpired(getActivity());
            } else {
                if (!TextUtils.isEmpty(responseMessage)) {
                    AppHelper2.getInstance().isTradeLocked(getActivity(), responseMessage, 0);
                }
            }
        }
    }

    /**
     * List replies are not used by this report.
     */
    @Override
    public void onList(ArrayList<QuoteSnapshot> s) {

    }

    @Override
    public void onObject(QuoteSnapshot bean) {
        try {
            AppHelper2.getInstance().hideProgress();
            stopRefresh();
            if (isAdded()) {
                // A null snapshot is reported as "No Records" through isTradeLocked with mode 1,
                // and the views keep their old values.
                if (bean == null) {
                    AppHelper2.getInstance().isTradeLocked(getActivity(), "No Records", 1);
                } else {
                    cashBalText.setText(ViewUtils2.formatFloat(bean.open, 2));
                    pendingWithdrawalText.setText(ViewUtils2.formatFloat(bean.high, 2));
                    nonCashText.setText(ViewUtils2.formatFloat(bean.low, 2));
                    cashBplText.setText(ViewUtils2.formatFloat(bean.change, 2));
                    cashMtmText.setText(ViewUtils2.formatFloat(bean.changePercent, 2));
                    againstShareText.setText(ViewUtils2.formatFloat(bean.lastPrice, 2));
                    prevCashText.setText(ViewUtils2.formatFloat(bean.bidPrice, 2));
                    inMarginText.setText(ViewUtils2.formatFloat(bean.askPrice, 2));
                    fnoMtmText.setText(ViewUtils2.formatFloat(bean.bidQuantity, 2));
                    fnoPremiumText.setText(ViewUtils2.formatFloat(bean.askQuantity, 2));
                    fnoBplText.setText(ViewUtils2.formatFloat(bean.volume, 2));
                    inMarginFnoText.setText(ViewUtils2.formatFloat(bean.openInterest, 2));
                    hFundsText.setText(ViewUtils2.formatFloat(bean.turnover, 2));
                    emfBplText.setText(ViewUtils2.formatFloat(bean.lowerCircuit, 2));
                    // EMF MTM shows only a loss: a zero or positive upperCircuit is shown as zero.
                    // This matches updateTotal, which adds upperCircuit only when it is negative.
                    if (bean.upperCircuit < 0.0) {
                        emfMtmText.setText(ViewUtils2.formatFloat(bean.upperCircuit, 2));
                    } else {
                        emfMtmText.setText(ViewUtils2.formatFloat(0.0f, 2));
                    }
                    intradayEmfText.setText(ViewUtils2.formatFloat(bean.averagePrice, 2));
                    emfAvailLimitText.setText(ViewUtils2.formatFloat(bean.previousClose, 2));

                    updateTotal(bean);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Only the transfer button registers this listener. It sends event 10 with a new, empty ticket
     * through the static OrderTicket callback; if that callback is null, the call throws and the
     * exception is logged.
     */
    @Override
    public void onClick(View v) {
        try {
            OrderTicket orderTicket = new OrderTicket();
            OrderTicket.callback.onOrderEvent((short) 10, orderTicket);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeManager.applyTheme(getActivity());

        String title = getString(R.string.report_title);
        getActivity().setTitle(title);

        View rootView = inflater.inflate(R.layout.fragment_report_limit_statement, container, false);
        // Clearing the shared flag here keeps onResume from starting a second load right after the
        // first.
        AppHelper2.getInstance().isBannerShown = false;
        bindViews(rootView);
        loadLimitStatement(0);

        FirebaseTracker tracker = FirebaseTracker.getInstance(getActivity());
        // limitStatementType 1 logs the derivative event name; any other value logs the equity
        // one.
        tracker.logEventWithParams((MyApplication.getInstance().limitStatementType == 1) ? "derivative_" : "equity_limit_statement", null);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the shared flag has been set since creation, the statement reloads without the
        // progress dialog and the flag is cleared so it reloads only once.
        if(AppHelper2.getInstance().isBannerShown) {
            loadLimitStatement(1);
            AppHelper2.getInstance().isBannerShown = false;
        }
    }

    /**
     * false until the first onChecked call, so the first load uses segment 9079.
     */
    boolean isToggled;
    @Override
    public void onChecked(boolean isChecked) {
        // Every call reloads with the progress dialog, even when the value is the same as before.
        isToggled = isChecked;
        LogHelper.logError("toggle", " - "+isToggled );
        if (sellOrderRuleText != null)
            sellOrderRuleText.setVisibility(isToggled ? View.GONE : View.VISIBLE);
        loadLimitStatement(0);
    }

}
