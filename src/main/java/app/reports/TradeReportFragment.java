/*
 * Fetches a trade report through OrderBookFetchTask and shows each returned ScripInfo as an
 * expandable row with one detail child. loadReport builds the request from session and feed-bit
 * values, and the answer arrives in onRecords or onError. Two pull-to-refresh layouts, one around
 * the list and one around the "no records" view, swap visibility. Both re-run loadReport after a
 * session and two-factor check. Expanding one row collapses all others. A scroll listener,
 * attached in onStart and removed in onStop, allows pulling to refresh only when the list is at
 * its top.
 */
package app.reports;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.dialog.TradeDialogs;
import app.feed2.OrderBookFetchTask;
import app.model.OrderRecord;
import app.model.ScripInfo;
import app.service.AppHelper2;
import app.trading.OrderAction;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import analytics.FirebaseTracker;

import com.zenmera.androidsharemobile.Global.widget.FontTextView;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.AnimatedExpandableListView;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import java.util.ArrayList;

public class TradeReportFragment extends Fragment implements OrderBookFetchTask.OrderBookListener<ScripInfo>, ExpandableListView.OnGroupExpandListener, ViewTreeObserver.OnScrollChangedListener {
    private ExpandableListView listView;
    private TradeReportAdapter adapter;
    /**
     * Only one of these two layouts is visible at a time. Each has its own refresh gesture, so a
     * reload is also possible from the empty view.
     */
    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout noRecordRefreshLayout;

  @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trade_report, container, false);
        listView = (ExpandableListView) rootView.findViewById(R.id.exp_list_Trade);
        listView.setOnGroupExpandListener(this);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once. loadReport(0) shows the app's progress
                // indicator instead while the fetch runs.
                hideRefreshing();
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        loadReport(0);
                    }

                    // A failed session check leaves the current list unchanged.
                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        noRecordRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_NoRecordFound);
        noRecordRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hideRefreshing();
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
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
        // Loads the report as soon as the view exists and logs a "commodity_trade_report"
        // analytics event.
        loadReport(0);
        FirebaseTracker.getInstance(getActivity()).logEventWithParams("commodity_trade_report", null);
        return rootView;
    }

    /**
     * Only i == 0 shows the progress indicator, and every caller here passes 0. Nothing happens
     * unless the fragment is attached.
     */
    private void loadReport(int i) {
        try {
            if (isAdded()) {
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    OrderRecord rd = new OrderRecord();
                    // With "N/A" the sequence keeps its default. Otherwise the customer id must
                    // parse as a long, and a NumberFormatException is caught below and logged, so
                    // no request is sent.
                    if (!UserSession.getInstance().customerId.equalsIgnoreCase("N/A")) {
                        rd.sequence = (Long.parseLong(UserSession.getInstance().customerId));
                    }
                    // The feed-bit string is sent twice: parsed into timestamp, and its character
                    // count stored in status.
                    String bitBlock = FeedBit.getBitValue(FeedBit.COMM_TRADE_REPORT);
                    rd.timestamp = ByteConverter.parseBinary(bitBlock);
                    rd.status = bitBlock.length();
                    rd.symbol = UserSession.getInstance().loginId;
                    rd.segment = 5011;
                    rd.flags = 30;
                    // Dropping the adapter makes onRecords build a new adapter and set it on the
                    // list, instead of updating the old one.
                    adapter = null;
                    OrderBookFetchTask task = new OrderBookFetchTask(getActivity(), rd);
                    task.setListener(TradeReportFragment.this);
                    if (i == 0)
                        AppConfig.getInstance().showProgress(getActivity(), true);
                    // Results come back asynchronously through onRecords or onError on this
                    // listener.
                    task.fetch("https://api.example/service/report/appReport");
                } else {
                    // When offline, a no-network alert is shown and any swipe spinner is stopped.
                    // The progress indicator was never shown, so it needs no hiding.
                    TradeDialogs.showNoNetworkAlert(getActivity());
                    hideRefreshing();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Shows the empty view's refresh layout and removes the list's layout from the layout pass
     * (GONE).
     */
    private void showNoRecord() {
        noRecordRefreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    private void hideRefreshing() {
        try {
            // Both layouts are null-checked because this can run before onCreateView has bound
            // them.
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
    public void onError(String errorMessage) {
        // The progress indicator and spinners are cleared before the attachment check, so they
        // stop even when the fragment is no longer added.
        AppConfig.getInstance().hideProgress();
        hideRefreshing();
        if (getActivity() != null && isAdded()) {
            // "session_expired" and "aes_expired" both show the session-expired dialog. The
            // no-record code switches to the empty view. Any other non-empty message becomes a
            // short toast, and an empty message is ignored.
            if (errorMessage.equals("session_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (errorMessage.equals("aes_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (errorMessage.equals(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription())) {
                showNoRecord();
            } else if (!TextUtils.isEmpty(errorMessage)) {
                AppConfig.getInstance().showToast(getActivity(), errorMessage, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onRecords(ArrayList<ScripInfo> scripInfos) {
        try {
            AppConfig.getInstance().hideProgress();
            hideRefreshing();
            if (isAdded()) {
                // An empty result shows the empty view. Any records swap the list layout back in.
                if (scripInfos.size() == 0) {
                    showNoRecord();
                } else {
                    noRecordRefreshLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    // After loadReport the adapter is always null, so this branch creates and sets
                    // a new one. setData only refreshes an existing adapter.
                    if (adapter == null) {
                        adapter = new TradeReportAdapter(getActivity(), scripInfos);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setData(scripInfos);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onRecord(ScripInfo record) {

    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // keep only the expanded group open
        int count = adapter != null ? adapter.getGroupCount() : 0;
        // Every other group is collapsed, so at most one is open. With no adapter the count is 0
        // and nothing changes.
        for (int i = 0; i < count; i++) {
            if (i != groupPosition) {
                listView.collapseGroup(i);
            }
        }
        // A transcript mode of 1 matches AbsListView.TRANSCRIPT_MODE_NORMAL: the list scrolls to
        // the bottom on new data only if it was already there.
        listView.setTranscriptMode(1);
        listView.setSelectedGroup(groupPosition);
        // With all other groups collapsed, no children come before this group, so its flat index
        // equals groupPosition. For example, group 3 sits at flat position 3.
        listView.smoothScrollToPosition(groupPosition);
    }

    @Override
    public void onScrollChanged() {
        // Pulling to refresh is allowed only when the first row is visible, so a downward drag in
        // the middle of the list scrolls it instead of starting a refresh.
        if (listView.getFirstVisiblePosition() == 0) {
            // check if scrolled to the top
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The scroll listener is tied to the started state. onStop removes the same instance.
        listView.getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the scroll listener added in onStart.
        listView.getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    /**
     * Shows one group per ScripInfo, each with exactly one detail child. Ids are the plain
     * positions, which hasStableIds reports as stable.
     */
    class TradeReportAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        private final Context context;
        private ArrayList<ScripInfo> data;

        private TradeReportAdapter(Context context, ArrayList<ScripInfo> data) {
            this.context = context;
            this.data = data;
        }

        /**
         * Replaces the list reference, then redraws through notifyDataSetChanged.
         */
        public void setData(ArrayList<ScripInfo> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Each group's single child shows the group's own record, so childPosition is not
            // used.
            return data.get(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return groupPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
            try {
                RowHolder holder;
                // View-holder pattern: the views are looked up once per inflated row and reused
                // through the tag.
                if (convertView == null) {
                    holder = new RowHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.listview_equity_trade_report_child, viewGroup, false);
                    holder.tradeIdValue = (FontTextView) convertView.findViewById(R.id.txtTradeIdValue);
                    holder.orderIdValue = (FontTextView) convertView.findViewById(R.id.txtOrderIdValue);
                    holder.excOrderIdValue = (FontTextView) convertView.findViewById(R.id.txtExcOrderIdValue);
                    holder.scriptValue = (FontTextView) convertView.findViewById(R.id.txtScriptValue);
                    holder.buySellValue = (FontTextView) convertView.findViewById(R.id.txtBuySellValue);
                    holder.exeQtyValue = (FontTextView) convertView.findViewById(R.id.txtExeQtyValue);
                    holder.exePriceValue = (FontTextView) convertView.findViewById(R.id.txtExePriceValue);
                    holder.tradeValValue = (FontTextView) convertView.findViewById(R.id.txtTradeValValue);
                    holder.tradeTimeValue = (FontTextView) convertView.findViewById(R.id.txtTradeTimeValue);
                    convertView.setTag(holder);
                } else {
                    holder = (RowHolder) convertView.getTag();
                }

                // The detail row reads the record by groupPosition, because each group has
                // exactly one child.
                if(data.size()>0){
                    // The detail views show, in order: symbol, series, underlying, describe(), the
                    // trade direction, expiry, strike and lotSize (both to two decimals), and
                    // optionType.
                    holder.tradeIdValue.setText(String.valueOf(data.get(groupPosition).symbol));
                    holder.orderIdValue.setText(data.get(groupPosition).series);
                    holder.excOrderIdValue.setText(data.get(groupPosition).underlying);
                    holder.scriptValue.setText(data.get(groupPosition).describe());
                    holder.buySellValue.setText(String.valueOf(OrderAction.fromLongString(data.get(groupPosition).companyName)));
                    // The companyName codes "BM" and "SM" replace the OrderAction text with the
                    // big-trade buy and sell strings.
                    if (data.get(groupPosition).companyName.equals("BM")){
                        holder.buySellValue.setText(R.string.order_type_buy_big_trade);
                    }else {
                        if (data.get(groupPosition).companyName.equals("SM")){
                            holder.buySellValue.setText(R.string.order_type_sell_big_trade);
                        }
                    }
                    holder.exeQtyValue.setText(String.valueOf(data.get(groupPosition).expiry));
                    holder.exePriceValue.setText(ViewUtils2.formatFloat(data.get(groupPosition).strike, 2));
                    holder.tradeValValue.setText(ViewUtils2.formatFloat(data.get(groupPosition).lotSize, 2));
                    holder.tradeTimeValue.setText(data.get(groupPosition).optionType);
                }

                // The background is set on every bind, so a recycled row never keeps the colour of
                // the previous theme.
                if (ThemeManager.currentTheme == 0) {
                    convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.whiteColor, null));
                } else {
                    convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.black3, null));
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            // Each group always has exactly one child, the detail row.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return data.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // A null or empty list gives zero groups.
            return (data != null && data.size() > 0) ? data.size() : 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
            try {
                RowHolder holder;
                if (convertView == null) {
                    holder = new RowHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.listview_equity_trade_report_parent, viewGroup, false);
                    holder.transactionView = (FontTextView) convertView.findViewById(R.id.txtTransaction);
                    holder.tradeValueView = (FontTextView) convertView.findViewById(R.id.txtTradeValue);
                    holder.expandView = (CustomTextView) convertView.findViewById(R.id.txtExpand);
                    holder.scriptNameView = (FontTextView) convertView.findViewById(R.id.txtScriptNameTrade);
                    convertView.setTag(holder);
                } else {
                    holder = (RowHolder) convertView.getTag();
                }
                if (getRealChildrenCount(groupPosition) == 0) {
                    holder.expandView.setText("");
                } else {
                    // The plus/minus icon follows the group's expanded state.
                    if (isExpanded) {
                        holder.expandView.setText(R.string.ic_minus);
                    } else {
                        holder.expandView.setText(R.string.ic_plus);
                    }
                }

                // The group row shows describe(), the raw companyName and lotSize to two decimals.
                holder.scriptNameView.setText(data.get(groupPosition).describe());
                holder.transactionView.setText(data.get(groupPosition).companyName);
                holder.tradeValueView.setText(ViewUtils2.formatFloat(data.get(groupPosition).lotSize, 2));
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * One holder type serves both the group and the child layouts. Each layout fills only its
         * own subset of these fields.
         */
        class RowHolder {
            FontTextView tradeIdValue, orderIdValue, excOrderIdValue, scriptValue, buySellValue, exeQtyValue, exePriceValue, tradeValValue, tradeTimeValue, transactionView, scriptNameView, tradeValueView;
            CustomTextView expandView;
        }
    }
}
