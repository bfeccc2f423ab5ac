/*
 * Binds fund transaction records to card rows that show the date, amount, units, NAV, mode and a
 * transaction type label. Each field is formatted on its own: the amount is parsed from its string
 * and shown with two decimals, units with three decimals and NAV with four through
 * ViewUtils2.formatString. The adapter keeps the caller's list by reference, and setTransactions
 * replaces it and rebinds all rows.
 */
package app.mf.portfolio;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewUtils2;
import jm.FundItem;
import app.codec.AppConfig;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionHolder> {

    //List of transactions to hold data for recycler view
    private List<FundItem> transactions = null;
    private Context context;

    //Constructor for the adapter
    public TransactionAdapter(Context context, List<FundItem> transactions ) {
        this.transactions = transactions;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(TransactionHolder holder, int position) {
        FundItem item = transactions.get(position);
        holder.date.setText(AppConfig.getInstance().formatDate(item.getTransactionDate(),"dd MMM yyyy")); //date will be followed by year
        // getAmount yields a string, so it is parsed to a double before formatting; a value that
        // is not numeric throws NumberFormatException out of binding.
        holder.amount.setText(AppConfig.getInstance().formatAmount(Double.parseDouble(item.getAmount()),true,2));
        holder.units.setText(ViewUtils2.formatString(item.getUnits(), 3));
        holder.nav.setText(ViewUtils2.formatString(item.getNav(), 4));
        holder.mode.setText(item.getMode());

        // The description wins when present, and the raw transaction type is shown only when the
        // description is null or empty, because TextUtils.isEmpty treats both alike.
        if (!(TextUtils.isEmpty(item.getTransactionDescription())))
            holder.txType.setText(item.getTransactionDescription());
        else
            holder.txType.setText(item.getTransactionType());
    }

    @Override
    public TransactionHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Inflate item layout and create holder
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_card_portfolio_transactions, parent, false);
        TransactionHolder holder = new TransactionHolder(view);

        return holder;
    }

    @Override
    public int getItemCount() {
        // The count is the list size, so the list given to the constructor or setter must not be
        // null.
        return transactions.size();
    }

    public void setTransactions(List<FundItem> transactions) {
        this.transactions = transactions;
        // Every visible card is rebound, because no per-item change is reported.
        notifyDataSetChanged();
    }
    /**
     * Caches the six text views found once per inflated card, so binding only assigns text.
     */
    public class TransactionHolder extends RecyclerView.ViewHolder{

        //Views for transaction item layout
        public TextView date, amount, units, txType, nav, mode;

        public TransactionHolder(View itemView) {
            super(itemView);
            //Load views from the layout file
            date = (TextView) itemView.findViewById(ResourceIds.tv_date);
            txType = (TextView) itemView.findViewById(ResourceIds.tv_tx_type);
            mode = (TextView) itemView.findViewById(ResourceIds.tv_mode);
            amount = (TextView) itemView.findViewById(ResourceIds.tv_amount);
            units = (TextView) itemView.findViewById(ResourceIds.tv_units);
            nav = (TextView) itemView.findViewById(ResourceIds.tv_nav);
        }

    }
}
