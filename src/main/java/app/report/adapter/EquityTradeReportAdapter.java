/*
 * Feeds an animated expandable list in which each EquityTradeReportModel is one group row with
 * exactly one detail child. The child parses the series text as a cash-segment code into an order
 * side and product type through OrderUtils and shows the resulting action label with the trade's
 * other fields. In the child, price is divided by 100 and value by 10,000. Group rows show the
 * ISIN, the raw series and the same scaled value. Both row kinds share one view holder kept in the
 * view tag. Binding errors are logged to two sinks, and the child row still receives its theme
 * background afterwards.
 */
package app.report.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.enums.ExchangeSegment;
import app.model.EquityTradeReportModel;
import app.order2.OrderSide;
import app.order2.OrderUtils;
import app.order2.ProductType;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.ThemeManager;
import app.util.ViewUtils2;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.AnimatedExpandableListView;

import java.util.ArrayList;

public class EquityTradeReportAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private final Context context;
    /**
     * Held by reference with no setter, so updates must be made to this same list and followed by
     * a notify call on the adapter.
     */
    private ArrayList<EquityTradeReportModel> trades;

    public EquityTradeReportAdapter(Context context, ArrayList<EquityTradeReportModel> trades) {
        this.context = context;
        this.trades = trades;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        EquityTradeViewHolder holder;
        try {
            // A new holder and view lookups happen only when no recycled row is supplied;
            // otherwise the holder comes back from the tag.
            if (convertView == null) {
                holder = new EquityTradeViewHolder();
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.listview_equity_trade_report_child, parent, false);
                holder.tradeIdView = convertView.findViewById(R.id.txtTradeIdValue);
                holder.orderIdView = convertView.findViewById(R.id.txtOrderIdValue);
                holder.exchangeOrderIdView = convertView.findViewById(R.id.txtExcOrderIdValue);
                holder.scriptView = convertView.findViewById(R.id.txtScriptValue);
                holder.buySellView = convertView.findViewById(R.id.txtBuySellValue);
                holder.exeQtyView = convertView.findViewById(R.id.txtExeQtyValue);
                holder.exePriceView = convertView.findViewById(R.id.txtExePriceValue);
                holder.tradeValueView = convertView.findViewById(R.id.txtTradeValValue);
                holder.tradeTimeView = convertView.findViewById(R.id.txtTradeTimeValue);

                convertView.setTag(holder);
            } else {
                holder = (EquityTradeViewHolder) convertView.getTag();
            }

            // Skipped for an empty list; the child reads its group's item, since every group has
            // exactly one child.
            if (trades.size() > 0) {
                // The series text is decoded for the cash segment into side and product type, and
                // getActionLabels turns these into two strings, of which only the first is
                // displayed.
                Pair<OrderSide, ProductType> result = OrderUtils.
                        parseActionAndProduct(ExchangeSegment.CASH, trades.get(groupPosition).series);
                Pair<String, String> actionLabels = OrderUtils.
                        getActionLabels(result.first, result.second);
                // In view order, the labels receive trade id, symbol, trade time, ISIN, action
                // label and quantity, followed by price, value and side below.
                holder.tradeIdView.setText(String.valueOf(trades.get(groupPosition).tradeId));
                holder.orderIdView.setText(trades.get(groupPosition).symbol);
                holder.exchangeOrderIdView.setText(trades.get(groupPosition).tradeTime);
                holder.scriptView.setText(trades.get(groupPosition).isin);
                holder.buySellView.setText(actionLabels.first);
                holder.exeQtyView.setText(String.valueOf(trades.get(groupPosition).quantity));
                // price is scaled by 10^2, trade value by 10^4
                float execPrice = trades.get(groupPosition).price.floatValue() / (float) Math.pow(10, 2);
                // Example: a stored price of 25050 becomes 250.50.
                holder.exePriceView.setText(ViewUtils2.formatFloat(execPrice, 2));
                // Example: a stored value of 12345600 divided by 10,000 gives 1234.56.
                float tradeVal = trades.get(groupPosition).value.floatValue() / (float) Math.pow(10, 4);
                holder.tradeValueView.setText(ViewUtils2.formatFloat(tradeVal, 2));
                holder.tradeTimeView.setText(trades.get(groupPosition).side);
            }
        } catch (Exception e) {
            // The view is still returned after logging, possibly only partly bound.
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getRealChild", "Error", e, "EquityTradeReportExpandListAdapter");
        }

        // The background is set outside the try block so it still applies after a binding failure;
        // the null check covers a failed inflation.
        if (convertView != null) {
            if (ThemeManager.currentTheme == 0)
                convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.whiteColor, null));
            else
                convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.black3, null));
        }

        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Group and child map to the same model because each group has one child.
        return trades.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the group position, so they follow the list index rather than the trade.
        return groupPosition;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return trades.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null or empty list yields zero groups, and any exception is logged and also yields
        // zero.
        try {
            int count = 0;
            if (trades != null && trades.size() > 0) {
                count = trades.size();
            }
            return count;
        } catch (Exception err) {
            ExceptionLogger.logException(err);
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        EquityTradeViewHolder holder;

        try {
            if (convertView == null) {
                holder = new EquityTradeViewHolder();
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.listview_equity_trade_report_parent, parent, false);
                holder.scriptNameView = convertView.findViewById(R.id.txtScriptNameTrade);
                holder.transactionView = convertView.findViewById(R.id.txtTransaction);
                holder.groupTradeValueView = convertView.findViewById(R.id.txtTradeValue);
                holder.expandView = convertView.findViewById(R.id.txtExpand);

                convertView.setTag(holder);

            } else {
                holder = (EquityTradeViewHolder) convertView.getTag();
            }
            // With one child per group, this shows minus when expanded and plus when collapsed.
            if (getRealChildrenCount(groupPosition) == 0)
                holder.expandView.setText("");
            else {
                if (isExpanded)
                    holder.expandView.setText(R.string.ic_minus);
                else
                    holder.expandView.setText(R.string.ic_plus);
            }
            // The group row shows the ISIN as its title and the raw series as its transaction
            // text, while the child shows the decoded label.
            holder.scriptNameView.setText(trades.get(groupPosition).isin);
            // Uses the same divide-by-10,000 scaling as the child, so both totals agree.
            float tradeVal = trades.get(groupPosition).value.floatValue() / (float) Math.pow(10, 4);
            holder.groupTradeValueView.setText(ViewUtils2.formatFloat(tradeVal, 2));
            holder.transactionView.setText(trades.get(groupPosition).series);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getGroupView", "Error", e, "EquityTradeReportExpandListAdapter");
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Shared by both row kinds: group rows fill the last four views and child rows fill the first
     * nine.
     */
    public class EquityTradeViewHolder {

        TextView tradeIdView;
        TextView orderIdView;
        TextView exchangeOrderIdView;
        TextView scriptView;
        TextView buySellView;
        TextView exeQtyView;
        TextView exePriceView;
        TextView tradeValueView;
        TextView tradeTimeView;
        TextView transactionView;
        TextView scriptNameView;
        TextView groupTradeValueView;
        TextView expandView;
    }
}
