/*
 * Fills ListView rows from a list of IpoDetails using the view-holder pattern: each row is
 * inflated once, its views are cached in a ViewHolder kept in the row's tag, and reused rows are
 * only rebound. layoutMode picks which fields are filled and whether the pre-apply rows show. Rows
 * alternate background colours by position and theme, and in mode 0 a tap on a row reports its
 * position to the CardActionListener given by setListener.
 */
package com.zenmera.androidsharemobile.IPO.Controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFragment;
import com.zenmera.androidsharemobile.R;

import app.ipo.IpoDetails;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.ThemeManager;

import java.util.ArrayList;

class IpoDataAdapter extends BaseAdapter {
    private MarketWatchFragment.CardActionListener listener;
    private LayoutInflater inflater;
    private ArrayList<IpoDetails> items;
    private Context context;
    private int layoutMode;

    public IpoDataAdapter(Context context, ArrayList<IpoDetails> items, int layoutMode) {
        // A failure is logged and reported instead of thrown, leaving the adapter with whatever
        // fields were assigned before it.
        try {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
            this.context = context;
            this.layoutMode = layoutMode;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this.context).logHandledError("IpoDataAdapter", "Error", e.getMessage(), "IpoDataAdapter");
        }
    }

    public void setListener(MarketWatchFragment.CardActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only swaps the list; the ListView redraws after the caller calls notifyDataSetChanged.
     */
    public void setItems(ArrayList<IpoDetails> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // views are cached in the tag; otherwise the cached holder is read back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_single_item_ipo, parent, false);
            holder = new ViewHolder();
            holder.lotSize = convertView.findViewById(R.id.textViewLotSize);
            holder.issueSize = convertView.findViewById(R.id.textViewIssueSize);
            holder.openDate = convertView.findViewById(R.id.textViewOpenDate);
            holder.closeDate = convertView.findViewById(R.id.textViewCloseDate);
            holder.offerPrice = convertView.findViewById(R.id.textViewOfferPrice);
            holder.preApplyDate = convertView.findViewById(R.id.textViewPreApplyDate);
            holder.preApplyRemark = convertView.findViewById(R.id.textViewPreApplyRemark);
            holder.mainLayout = convertView.findViewById(R.id.llMain);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        IpoDetails item = items.get(position);

        // Mode 2 fills only the dates and the price, leaving the lot size and pre-apply views
        // untouched.
        switch (layoutMode) {
            case 0:
                holder.lotSize.setText(item.getMinimumLot());
                holder.openDate.setText(item.getIssueStartDate());
                holder.closeDate.setText(item.getIssueEndDate());
                holder.offerPrice.setText(item.getFormattedPriceBand());
                holder.preApplyDate.setVisibility(View.VISIBLE);
                holder.preApplyRemark.setVisibility(View.VISIBLE);

                // Cleared first so a reused row does not keep the previous item's date when this
                // item has none.
                holder.preApplyDate.setText("");
                if (!TextUtils.isEmpty(item.getPreOrderDateTime()))
                    holder.preApplyDate.setText(item.getPreOrderDateTime());

                // Also cleared first; remarks equal to "null" in any letter case stay blank.
                holder.preApplyRemark.setText("");
                if (!item.getPreOrderRemarks().equalsIgnoreCase("null"))
                    holder.preApplyRemark.setText(item.getPreOrderRemarks());
                break;

            case 1:
                holder.lotSize.setText(item.getMinimumLot());
                holder.openDate.setText(item.getIssueStartDate());
                holder.closeDate.setText(item.getIssueEndDate());
                holder.offerPrice.setText(item.getFormattedPriceBand());
                holder.preApplyDate.setVisibility(View.GONE);
                holder.preApplyRemark.setVisibility(View.GONE);
                break;

            case 2:
                holder.openDate.setText(item.getIssueStartDate());
                holder.closeDate.setText(item.getIssueEndDate());
                holder.offerPrice.setText(item.getFormattedPriceBand());
                break;
        }

        // Alternate row colours, with a separate palette for the dark theme
        if (ThemeManager.currentTheme == 0) {
            // For example, with theme 0, position 4 gets offWhite2 and position 5 gets whiteColor;
            // any other theme uses black for even rows and black3 for odd rows.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.offWhite2, null));
            } else {
                convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.whiteColor, null));
            }
        } else if (position % 2 == 0) {
            convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
        } else {
            convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.black3, null));
        }

        // The position is stored on the view and read back at click time, so a recycled row
        // reports the item it now shows rather than the one it was first built for.
        holder.mainLayout.setTag(Integer.valueOf(position));
        // Only mode 0 rows get a listener.
        if (layoutMode == 0) {
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set above is an Integer, so its string form parses back to the same
                    // position.
                    listener.onItemClicked(Integer.parseInt(v.getTag().toString()));
                }
            });
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    class ViewHolder {
        TextView lotSize;
        TextView issueSize;
        TextView openDate;
        TextView closeDate;
        TextView offerPrice;
        TextView preApplyDate;
        TextView preApplyRemark;
        LinearLayout mainLayout;
    }
}
