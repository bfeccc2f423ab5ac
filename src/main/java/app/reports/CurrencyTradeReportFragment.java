/*
 * Fetches a currency trade report from the server and shows each returned record as a collapsible
 * row with one detail child. onCreateView wires the list and both pull-to-refresh layouts, then
 * calls loadReport, which builds an OrderRecord request from the user session and a feed bit and
 * starts a ReportTask with this fragment as its callback. Results come back through onList or
 * onResult, which hide progress, stop any refresh spinner and switch between the list layout and
 * the empty-state layout. The adapter field is shared state: each load clears it, so the next
 * non-empty result builds a fresh adapter. Expanding one group collapses all the others.
 */
package app.reports;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.FirebaseTracker;
import app.service.AppHelper2;
import app.codec.ByteConverter;
import app.dialog.TradeDialogs;
import app.feed2.ReportTask;
import app.model.OrderRecord;
import app.model.PositionSummary;
import app.trading.OrderAction;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.AnimatedExpandableListView;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.ArrayList;

public class CurrencyTradeReportFragment extends Fragment implements ReportTask.ReportCallback<PositionSummary>, ExpandableListView.OnGroupExpandListener {

    private ExpandableListView listView;
    /**
     * Stays null until a non-empty list arrives, and is reset to null by every loadReport call.
     */
    private TradeReportAdapter adapter=null;
    /**
     * The first layout wraps the list and the second is shown when there are no records; each
     * result path leaves exactly one of them visible.
     */
    private SwipeRefreshLayout refreshLayout,noRecordRefreshLayout;

    /**
     * Mode 0 shows a blocking progress indicator before the request starts; every call in this
     * class passes 0.
     */
    private void loadReport(int mode) {
        try {
            // When offline, only an alert is shown, and neither the adapter nor the view state is
            // touched.
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                // Clearing the adapter makes onList build a new adapter and attach it, instead of
                // updating the old one.
                adapter=null;
                OrderRecord orderRecord = new OrderRecord();
                orderRecord.symbol = UserSession.getInstance().loginId;
                // When the session holds "N/A", sequence is not set and keeps OrderRecord's
                // initial value; any other non-numeric id throws and lands in the catch below.
                if (!UserSession.getInstance().customerId.equals("N/A")) {
                    orderRecord.sequence = Long.parseLong(UserSession.getInstance().customerId);
                }
                orderRecord.segment = 5011;
                orderRecord.flags = (short) Exchanges.RN.getValue();
                // The same feed-bit string is used twice: ByteConverter.parseBinary turns it into
                // the timestamp, and its character count goes into status.
                String deCuTradeReport = FeedBit.getBitValue(FeedBit.DE_CU_TRADE_REPORT);
                long recordAppID = ByteConverter.parseBinary(deCuTradeReport);
                int lookLength = deCuTradeReport.length();
                orderRecord.timestamp = recordAppID;
                orderRecord.status = lookLength;
                ReportTask reportTask = new ReportTask(getActivity(), orderRecord);
                // The callback must be set before start3, or results would reach no listener.
                reportTask.setCallback(this);
                if (mode == 0) {
                    AppHelper2.getInstance().showProgress(getActivity(), true);
                }
                reportTask.start3("https://api.broker.example/mobile/service/report/appLSReport");

            } else {
                TradeDialogs.showNoNetworkAlert(getActivity());
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("getTradeReport", "Error", e,"CurrencyTradeReportFragment");
        }
    }

    private void showEmptyState() {
        noRecordRefreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * Both layouts are null-checked, so this can run at any point in the view's lifecycle;
     * exceptions are only logged.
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

    /**
     * Single-object results are ignored; this screen renders only the list callback.
     */
    @Override
    public void onObject(PositionSummary item) {

    }

    @Override
    public void onList(ArrayList<PositionSummary> list) {
        try {
            // Progress and spinners are cleared before the isAdded check, so they stop even when
            // the fragment is no longer attached.
            AppHelper2.getInstance().hideProgress();
            stopRefreshing();
            if (!isAdded()) return;

            if (list.size() == 0) {
                showEmptyState();
            } else {
                noRecordRefreshLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);

                // Because loadReport nulls the adapter, updateItems runs only when onList fires
                // again without a new load in between.
                if (adapter == null) {
                    adapter = new TradeReportAdapter(getActivity(), list);
                    listView.setAdapter(adapter);
                } else {
                    adapter.updateItems(list);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("asyncCompleteReports", "Error", e,"CurrencyTradeReportFragment");
        }
    }

    @Override
    public void onResult(String err) {
        // Cleanup happens before the attachment check, as in onList.
        AppHelper2.getInstance().hideProgress();
        stopRefreshing();
        if (getActivity() == null || !isAdded()) return;

        // Both expiry codes lead to the same session-expired dialog.
        if (err.equals("session_expired")) {
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        } else if (err.equals("aes_expired")) {
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        } else if (err.equals(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription())) {
            showEmptyState();
        } else if (!TextUtils.isEmpty(err)) {
            AppHelper2.getInstance().showToast(getActivity(), err, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_report,  container, false);
        listView = (ExpandableListView) view.findViewById(R.id.exp_list_Trade);
        listView.setOnGroupExpandListener(this);
        // The first load runs while the view is still being built, with mode 0, so the progress
        // indicator shows.
        loadReport(0);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh_layout);
        // The spinner is stopped at once, and the reload happens only after the session passes
        // two-factor validation; a failed validation leaves the screen unchanged.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                stopRefreshing();
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        loadReport(0);
                    }

                    @Override
                    public void onFailure() { }
                });
            }
        });

        // pull-to-refresh shown when there are no records
        noRecordRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh_NoRecordFound);
        // Same refresh flow as the list layout, so the user can retry from the empty state.
        noRecordRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                stopRefreshing();
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        loadReport(0);
                    }
                    @Override
                    public void onFailure() { }
                });
            }
        });

        //trackScreen
        FirebaseTracker tracker = FirebaseTracker.getInstance(getActivity());
        // Records a screen event with no extra parameters.
        tracker.logEventWithParams("currency_trade_report", null);
        return view;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // With no adapter the count is 0 and nothing is collapsed, so at most one group stays
        // open.
        int len = adapter != null ? adapter.getGroupCount() : 0;
        for (int i = 0; i < len; i++) {
            if (i != groupPosition) {
                listView.collapseGroup(i);
            }
        }
        // A value of 1 matches AbsListView.TRANSCRIPT_MODE_NORMAL; the expanded group is then
        // selected and scrolled into view.
        listView.setTranscriptMode(1);
        listView.setSelectedGroup(groupPosition);
        listView.smoothScrollToPosition(groupPosition);
    }

    /**
     * Each PositionSummary is one group with exactly one child, and that child shows more fields
     * of the same item.
     */
    public class TradeReportAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        private ArrayList<PositionSummary> items;
        private final Context context;

        public TradeReportAdapter(Context context, ArrayList<PositionSummary> data) {
            this.context = context;
            this.items = data;
        }

        @Override
        public boolean hasStableIds()  {
            // IDs are positions, so a refreshed list with the same size keeps expansion state by
            // position, not by record.
            return true;
        }

        @Override
        public long getChildId(int groupPos, int childPos) {
            // Equal to the group position, because each group has only one child.
            return groupPos;
        }

        @Override
        public long getGroupId(int groupPos)  {
            return groupPos;
        }

        @Override
        public Object getChild(int groupPos, int childPos)     {
            // The child object is the same record as its group.
            return items.get(groupPos);
        }

        @Override
        public int getRealChildrenCount(int groupPos)  {
            // Always one, so the empty-icon branch in getGroupView is never reached with this
            // adapter.
            return 1;
        }

        @Override
        public Object getGroup(int groupPos)  {
            return items.get(groupPos);
        }

        @Override
        public int getGroupCount()   {
            // A null or empty list gives 0 groups, so the list renders nothing.
            if (items != null && items.size() > 0) {
                return items.size();
            } else {
                return 0;
            }
        }

        @Override
        public View getRealChildView(int groupPos, int childPos, boolean isLastChild, View view, ViewGroup parent)  {
            try {
                ViewHolder holder;
                if (view == null) {
                    LayoutInflater infalInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = infalInflater.inflate(R.layout.listview_equity_trade_report_child,
                            parent, false);
                    holder = new ViewHolder();
                    holder.tradeId = view.findViewById(R.id.txtTradeIdValue);
                    holder.orderId = view.findViewById(R.id.txtOrderIdValue);
                    holder.excOrderId = view.findViewById(R.id.txtExcOrderIdValue);
                    holder.script = view.findViewById(R.id.txtScriptValue);
                    holder.buySell = view.findViewById(R.id.txtBuySellValue);
                    holder.exeQty = view.findViewById(R.id.txtExeQtyValue);
                    holder.exePrice = view.findViewById(R.id.txtExePriceValue);
                    holder.tradeVal = view.findViewById(R.id.txtTradeValValue);
                    holder.tradeTime = view.findViewById(R.id.txtTradeTimeValue);
                    view.setTag(holder);
                }  else {
                    holder = (ViewHolder) view.getTag();
                }

                // Stored integers are scaled down by 100, e.g. price 12345 becomes 123.45 and is
                // formatted with 4 decimals, while token is formatted with 2.
                float p = items.get(groupPos).price / (float) Math.pow(10, 2);
                float tVal = (float) items.get(groupPos).token / (float) Math.pow(10, 2);
                if (items.size()>0){
                    holder.tradeId.setText(String.valueOf(items.get(groupPos).quantity));
                    holder.orderId.setText(String.valueOf(items.get(groupPos).exchangeCode));
                    holder.excOrderId.setText(items.get(groupPos).scripCode);
                    holder.script.setText(items.get(groupPos).getDisplayName());
                    // productType is passed through OrderAction.fromLongString for display, while
                    // the group row shows it as stored.
                    holder.buySell.setText(String.valueOf(OrderAction.fromLongString(items.get(groupPos).productType)));
                    holder.exeQty.setText(String.valueOf(items.get(groupPos).expiryCode));
                    holder.exePrice.setText(ViewUtils2.formatFloat(p,4));
                    holder.tradeVal.setText(ViewUtils2.formatFloat(tVal,2));
                    holder.tradeTime.setText(String.valueOf(items.get(groupPos).segment));
                }

                // Theme 0 gets the white background and any other theme gets black3; the
                // background is set on every bind because the view may be reused.
                if (ThemeManager.currentTheme == 0) {
                    view.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.whiteColor, null));
                } else {
                    view.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.black3, null));
                }

            }  catch (Exception e) {
                // On failure, whatever view was reached is still returned, so a partially bound
                // row may appear.
                ExceptionLogger.logException(e);
                new ErrorReporter(getActivity()).logException("getRealChildView", "Error", e,"CurrencyTradeReportFragment");
            }
            return view;
        }

        @Override
        public View getGroupView(int groupPos, boolean isExpanded, View view, ViewGroup parent) {
            try {
                ViewHolder holder;
                if (view == null) {
                    LayoutInflater infalInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = infalInflater.inflate(
                            R.layout.listview_equity_trade_report_parent, parent, false);
                    holder = new ViewHolder();
                    holder.transaction = view.findViewById(R.id.txtTransaction);
                    holder.groupTradeValue = view.findViewById(R.id.txtTradeValue);
                    holder.expandIcon = view.findViewById(R.id.txtExpand);
                    holder.scriptName =  view.findViewById(R.id.txtScriptNameTrade);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                // The icon reflects expansion: minus when open, plus when closed.
                int count = getRealChildrenCount(groupPos);
                if (count == 0) {
                    holder.expandIcon.setText("");
                } else {
                    if (isExpanded){
                        holder.expandIcon.setText(R.string.ic_minus);
                    }else
                    {
                        holder.expandIcon.setText(R.string.ic_plus);
                    }
                }

                // Uses the same divide-by-100 scaling as the child row, so the summary value
                // matches the trade value shown in the detail.
                float tVal= (float) items.get(groupPos).token/ (float) Math.pow(10, 2);
                holder.scriptName.setText(items.get(groupPos).getDisplayName());
                holder.groupTradeValue.setText(ViewUtils2.formatFloat(tVal,2));
                holder.transaction.setText(items.get(groupPos).productType);

            }  catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(getActivity()).logException("getGroupView", "Error", e,"CurrencyTradeReportFragment");
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPos, int childPos)     {
            // Children are selectable, so taps on the detail row reach the list.
            return true;
        }

        /**
         * This stores the caller's list reference, does not copy it, and redraws the list.
         */
        public void updateItems(ArrayList<PositionSummary> newItems) {
            items = newItems;
            notifyDataSetChanged();
        }

      /**
       * Shared by group and child rows; each inflates a different layout and fills only its own
       * subset of fields, leaving the rest null.
       */
      public class ViewHolder {
            TextView tradeId, orderId, excOrderId, script, buySell, exeQty,
                    exePrice, tradeVal, tradeTime;
            TextView transaction, scriptName, groupTradeValue, expandIcon;
        }
    }
}
