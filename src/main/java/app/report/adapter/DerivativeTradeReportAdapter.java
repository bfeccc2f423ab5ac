/*
 * Feeds an animated expandable list in which each PositionSummary is one group row with exactly
 * one detail child row. Group rows show the display name, the raw product-type text and a value
 * derived from the token field. The child row shows the other fields plus an action label decoded
 * from the product type. Both row kinds share one view-holder class kept in the view tag: it is
 * created on first inflation and reused on recycled rows. The child background follows the global
 * theme flag. Binding errors are logged to two sinks and the view is returned as far as binding
 * got, and updateData swaps the backing list and triggers a redraw.
 */
package app.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.model.PositionSummary;
import app.trading.OrderAction;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.ThemeManager;
import app.util.ViewUtils2;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.Locale;

public class DerivativeTradeReportAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private final Context context;
    /**
     * Held by reference and replaced only in updateData; a null list gives zero groups in
     * getGroupCount, but getGroup and getChild would throw if called with it.
     */
    private ArrayList<PositionSummary> trades;

    public DerivativeTradeReportAdapter(Context context, ArrayList<PositionSummary> trades) {
        this.context = context;
        this.trades = trades;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DerivativeTradeViewHolder holder;

        try {
            // The child views are looked up once per new row and cached in the tag, so recycled
            // rows skip the findViewById calls.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.listview_equity_trade_report_child, parent, false);

                holder = new DerivativeTradeViewHolder();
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
                holder = (DerivativeTradeViewHolder) convertView.getTag();
            }

            // Binding is skipped for an empty list, leaving whatever text a previous bind set; the
            // data comes from the group's item, and childPosition is not used because each group
            // has one child.
            if (trades.size() > 0) {
                String upper;
                // The product-type text is mapped through OrderAction and turned back into text;
                // for example, a result A_BIG becomes A_BIG+ and then A BIG+ after the two edits
                // below.
                upper = String.valueOf(OrderAction.fromLongString(trades.get(groupPosition).productType));
                if (upper.toUpperCase(Locale.US).contains("BIG")) upper = upper + "+";
                upper = upper.replaceAll("_", " ");

                // stored value is scaled by 10^2
                float tradeVal = ((float) trades.get(groupPosition).token) / (float) Math.pow(10, 2);
                // The nine detail labels receive, in view order, quantity, exchange code, scrip
                // code, display name, action text, expiry code, price, scaled token and segment.
                holder.tradeIdView.setText(String.valueOf(trades.get(groupPosition).quantity));
                holder.orderIdView.setText(String.valueOf(trades.get(groupPosition).exchangeCode));
                holder.exchangeOrderIdView.setText(String.valueOf(trades.get(groupPosition).scripCode));
                holder.scriptView.setText(trades.get(groupPosition).getDisplayName());
                holder.buySellView.setText(upper);
                holder.exeQtyView.setText(String.valueOf(trades.get(groupPosition).expiryCode));
                // Price is shown as stored with two decimals, without the divide-by-100 applied to
                // the token.
                holder.exePriceView.setText(ViewUtils2.formatFloat(trades.get(groupPosition).price, 2));
                // Example: a token of 12345 gives a tradeVal of 123.45.
                holder.tradeValueView.setText(ViewUtils2.formatFloat(tradeVal, 2));
                holder.tradeTimeView.setText(String.valueOf(trades.get(groupPosition).segment));
            }

            // Theme 0 paints the child white and any other theme paints it black3; group rows keep
            // their layout's own background.
            if (ThemeManager.currentTheme == 0)
                convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.whiteColor, null));
            else
                convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.black3, null));

        } catch (Exception e) {
            // If inflation itself failed, convertView is still null and null is returned after
            // logging.
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getRealChildView", "Error", e, "DerivateTradeReportExpandListAdapter");
        }

        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Group and child resolve to the same PositionSummary because every group has a single
        // child.
        return trades.get(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return trades.get(groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Both child and group ids are the group position, so an id follows the list index rather
        // than the item.
        return groupPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // A fixed single child per group holds the detail fields.
        return 1;
    }

    @Override
    public int getGroupCount() {
        // A null or empty list gives zero groups, and any unexpected exception is logged and also
        // yields zero.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DerivativeTradeViewHolder holder;

        try {
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.listview_equity_trade_report_parent, parent, false);

                holder = new DerivativeTradeViewHolder();
                holder.transactionView = convertView.findViewById(R.id.txtTransaction);
                holder.groupTradeValueView = convertView.findViewById(R.id.txtTradeValue);
                holder.expandView = convertView.findViewById(R.id.txtExpand);
                holder.scriptNameView = convertView.findViewById(R.id.txtScriptNameTrade);

                convertView.setTag(holder);
            } else {
                holder = (DerivativeTradeViewHolder) convertView.getTag();
            }
            // With one child per group, the indicator shows minus when expanded and plus when
            // collapsed; the blank text applies only to a childless group.
            if (getRealChildrenCount(groupPosition) == 0)
                holder.expandView.setText("");
            else {
                if (isExpanded)
                    holder.expandView.setText(R.string.ic_minus);
                else
                    holder.expandView.setText(R.string.ic_plus);
            }
            // Uses the same token-over-100 scaling as the child row, so the group and detail
            // amounts agree.
            float tradeVal = ((float) trades.get(groupPosition).token) / (float) Math.pow(10, 2);
            holder.scriptNameView.setText(trades.get(groupPosition).getDisplayName());
            holder.groupTradeValueView.setText(ViewUtils2.formatFloat(tradeVal, 2));
            holder.transactionView.setText(trades.get(groupPosition).productType);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getGroupView", "Error", e, "DerivateTradeReportExpandListAdapter");
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it show on the
     * next bind.
     */
    public void updateData(ArrayList<PositionSummary> tradeArrayList) {
        trades = tradeArrayList;
        notifyDataSetChanged();
    }

    /**
     * Holder type shared by both row kinds: a group row fills the last four views and a child row
     * fills the first nine, leaving the rest null.
     */
    public class DerivativeTradeViewHolder {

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
