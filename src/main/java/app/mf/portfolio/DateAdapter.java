/*
 * Binds a list of fund transaction records to a RecyclerView, one row per record, showing only
 * each record's transaction date formatted as "dd MMM yyyy". Rows alternate background colours by
 * position, using one pair of colours when ThemeManager.currentTheme is 0 and a darker pair
 * otherwise. The adapter keeps the caller's list by reference, and setTransactions swaps it for
 * another list and triggers a full rebind.
 */
package app.mf.portfolio;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ThemeManager;
import jm.FundItem;
import app.codec.AppConfig;
import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import java.util.List;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateHolder> {

    //List of transactions to hold data for recycler view
    private List<FundItem> transactions = null;
    /**
     * Used only to resolve colour resources while binding rows.
     */
    Context context;

    //Constructor for the datadapter
    public DateAdapter(Context context, List<FundItem> transactions) {
        this.context = context;
        this.transactions = transactions;
    }

    @Override
    public void onBindViewHolder(DateHolder holder, int position) {
        FundItem item = transactions.get(position);
        // light theme
        if(ThemeManager.currentTheme == 0) {
            // Even positions (0, 2, 4…) get the off-white shade and odd positions get plain white,
            // so neighbouring rows stripe; for example, position 3 is white.
            if (position % 2 == 0) {
                holder.parentLayout.setBackgroundColor(ContextCompat.getColor(context,ColorResources.offWhite2));
            } else {
                holder.parentLayout.setBackgroundColor(Color.WHITE);
            }
        }
        else
        {
            // In the non-light branch the same even/odd rule picks between the two dark shades
            // instead.
            if (position % 2 == 0) {
                holder.parentLayout.setBackgroundColor(ContextCompat.getColor(context,ColorResources.black));
            } else {
                holder.parentLayout.setBackgroundColor(ContextCompat.getColor(context,ColorResources.black3));
            }
        }
        holder.dateText.setText(AppConfig.getInstance().formatDate(item.getTransactionDate(),"dd MMM yyyy"));
        // Records the adapter position as the row layout's tag, and it is rewritten on every bind
        // because holders are recycled across positions.
        holder.parentLayout.setTag(position);
    }

    @Override
    public DateHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Inflate item layout and create holder
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_list_date_portfolio_tx, parent, false);
        DateHolder holder = new DateHolder(view);

        return holder;

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the held list, so the list must be non-null before the
        // RecyclerView first queries the adapter.
        return transactions.size();
    }

    public void setTransactions(List<FundItem> transactions) {
        this.transactions = transactions;
        // A whole-data notification redraws every visible row rather than only the changed items.
        notifyDataSetChanged();
    }

    /**
     * Looks up the date text view and the row container once per inflated row, so binding only has
     * to set text and colour.
     */
    public class DateHolder extends RecyclerView.ViewHolder {

        //Views for date item layout
        public TextView dateText;
        public RelativeLayout parentLayout;


        public DateHolder(View itemView) {
            super(itemView);
            //Load views from the layout file
            dateText = (TextView) itemView.findViewById(ResourceIds.date);
            parentLayout = (RelativeLayout) itemView.findViewById(ResourceIds.parentLayout);

        }

    }
}
