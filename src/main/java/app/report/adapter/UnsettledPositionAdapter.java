/*
 * Feeds a list of OrderDetail3 records into an animated expandable list, where each record is one
 * group and also that group's single child. getGroupView inflates the header layout and shows
 * exchange, series and order number with a plus or minus indicator; getRealChildView inflates the
 * detail layout and shows eleven further fields of the same record. Both cache their views in one
 * shared holder via setTag and read the record by group position only. Errors while building a
 * header are logged and reported, but errors in the detail row are not caught.
 */
package app.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.OrderDetail3;
import app.service.AppHelper2;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.ViewUtils2;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.AnimatedExpandableListView;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.ArrayList;

public class UnsettledPositionAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private ArrayList<OrderDetail3> positions;
    private final Context context;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it are what the adapter
     * reads; a null list fails at the first getGroupCount.
     */
    public UnsettledPositionAdapter(Context context, ArrayList<OrderDetail3> positons) {
        this.context = context;
        this.positions = positons;
    }

    /**
     * Shared by both row kinds: a header fills only the first four views and a detail row only the
     * rest, leaving the others null.
     */
    public class UnsettledViewHolder {
        TextView scriptName, exchange, settleNo, expand,//parent
        settleDate, totalBuyQty, totalBuyValue, totalBuySellValue, totalSellValue, bookedProfitLoss, netPositionQty, netValue, margin, limitOnPosition, netLimit;    //child
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
        UnsettledViewHolder holder;
        // A null convertView means there is no row to recycle: inflate, look up each view once and
        // store the holder as the tag; otherwise reuse the stored holder.
        if (convertView == null) {
            holder = new UnsettledViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_equity_unsettled_position_child, parent, false);

            holder.settleDate = convertView.findViewById(R.id.txtSettlDateValue);
            holder.totalBuyQty = convertView.findViewById(R.id.txtTotalBuyQtyValue);
            holder.totalBuyValue = convertView.findViewById(R.id.txtTotalBuyValue_Value);
            holder.totalBuySellValue = convertView.findViewById(R.id.txtTotalBuySellValue);
            holder.totalSellValue = convertView.findViewById(R.id.txtTotalSellValue_Value);
            holder.bookedProfitLoss = convertView.findViewById(R.id.txtBPLValue);
            holder.netPositionQty = convertView.findViewById(R.id.txtNetPosQtyValue);
            holder.netValue = convertView.findViewById(R.id.txtNetValue);
            holder.margin = convertView.findViewById(R.id.txtMarginValue);
            holder.limitOnPosition = convertView.findViewById(R.id.txtLimitOnPosValue);
            holder.netLimit = convertView.findViewById(R.id.txtNetLimitValue);
            convertView.setTag(holder);
        } else {
            holder = (UnsettledViewHolder) convertView.getTag();
        }

        holder.settleDate.setText(positions.get(groupPosition).symbol);
        holder.totalBuyQty.setText(String.valueOf(positions.get(groupPosition).quantity));
        holder.totalBuyValue.setText(ViewUtils2.formatDouble(positions.get(groupPosition).price, 2));
        // tradeNo is formatted to two decimals, parsed back as a float and cast to long, which
        // drops the fraction; a formatted "45.00" is shown as 45.
        holder.totalBuySellValue.setText(String.valueOf((long) Float.parseFloat(ViewUtils2.formatString(String.valueOf(positions.get(groupPosition).tradeNo), 2))));
        holder.totalSellValue.setText(ViewUtils2.formatDouble(positions.get(groupPosition).tradePrice, 2));
        holder.bookedProfitLoss.setText(ViewUtils2.formatDouble(positions.get(groupPosition).tradeValue, 2));
        holder.netPositionQty.setText(String.valueOf(positions.get(groupPosition).orderTime));
        // stopLoss, target, trailing and trigger are unboxed via floatValue(), so each must be
        // non-null or this throws NullPointerException, which this method does not catch.
        holder.netValue.setText(ViewUtils2.formatFloat(positions.get(groupPosition).stopLoss.floatValue(), 2));
        holder.margin.setText(ViewUtils2.formatFloat(positions.get(groupPosition).target.floatValue(), 2));
        holder.limitOnPosition.setText(ViewUtils2.formatFloat(positions.get(groupPosition).trailing.floatValue(), 2));
        holder.netLimit.setText(ViewUtils2.formatFloat(positions.get(groupPosition).trigger.floatValue(), 2));
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Always one child per group, showing the same record as its header.
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored; the only child is the group's own record.
        return positions.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return positions.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return positions.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        try {
            UnsettledViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new UnsettledViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listview_equity_unsettled_position_parent, parent, false);

                viewHolder.scriptName = convertView.findViewById(R.id.txtScriptName);
                viewHolder.exchange = convertView.findViewById(R.id.txtExchange);
                viewHolder.settleNo = convertView.findViewById(R.id.txtSettleNo);
                viewHolder.expand = convertView.findViewById(R.id.txtExpand);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (UnsettledViewHolder) convertView.getTag();
            }

            viewHolder.scriptName.setText(positions.get(groupPosition).exchange);
            viewHolder.exchange.setText(positions.get(groupPosition).series);
            // The series text is mapped to an Exchanges value whose number picks the colour
            // through AppHelper2.
            viewHolder.exchange.setTextColor(AppHelper2.getInstance().getExchangeColor(Exchanges.fromReportString(positions.get(groupPosition).series).getValue(), context));
            viewHolder.settleNo.setText(String.valueOf(positions.get(groupPosition).orderNo));

            // Blank only when a group has no children; otherwise minus when expanded and plus when
            // collapsed. With one child per group, the indicator is always plus or minus.
            if (getRealChildrenCount(groupPosition) == 0)
                viewHolder.expand.setText("");
            else {
                if (isExpanded)
                    viewHolder.expand.setText(R.string.ic_minus);
                else
                    viewHolder.expand.setText(R.string.ic_plus);
            }

        } catch (Exception exception) {
            // Logged and also reported through ErrorReporter, then the view is still returned,
            // partly bound; if inflation itself failed on a fresh row, null is returned.
            ExceptionLogger.logException(exception);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("getGroupView", "Error", exception, "UnsettledPositionReportExpandListAdapter");
        }
        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when the list changes, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows accept selection, so the list treats detail rows as clickable.
        return true;
    }
}
