/*
 * Renders fund transactions as table rows whose columns are chosen and ordered by a list of header
 * models. Each bind clears the row container and then re-adds, in header order, the column layout
 * that belongs to each recognised header id, filling its text from the record. Rows stripe by
 * position with theme-dependent colours, the same way as the date list. updateData replaces the
 * records and the headers together and rebinds everything, so a header change re-lays out every
 * row.
 */
package app.mf.portfolio;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;

import app.util.ThemeManager;
import app.util.ViewUtils2;
import jm.FundItem;
import app.codec.AppConfig;
import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class TransactionTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //List of transactions to hold data for recycler view
    private List<FundItem> transactions = null;
    private final Activity activity;
    /**
     * Every position reports this single value as its view type, so all rows share one holder
     * type.
     */
    private byte viewType;
    /**
     * Decides which columns each row shows and in what order; when it is null, rows are cleared
     * and left with no columns.
     */
    private ArrayList<HeaderModel> headers;

    //Constructor for the adapter
    public TransactionTableAdapter(Activity activity, List<FundItem> transactions, ArrayList<HeaderModel> headers) {
        this.transactions = transactions;
        this.activity = activity;
        this.headers = headers;
    }

    public void updateData(List<FundItem> transactions, ArrayList<HeaderModel> headers) {
        this.transactions = transactions;
        this.headers = headers;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FundItem item = transactions.get(position);
        // onCreateViewHolder only ever creates TableRowHolder instances, so every holder passes
        // this check.
        if (holder instanceof TableRowHolder) {
            TableRowHolder rowHolder = (TableRowHolder) holder;
            // light theme
            if (ThemeManager.currentTheme == 0) {
                if (position % 2 == 0) {
                    rowHolder.rowLayout.setBackgroundColor(ContextCompat.getColor(activity,ColorResources.offWhite2));
                } else {
                    rowHolder.rowLayout.setBackgroundColor(Color.WHITE);
                }
            } else {
                if (position % 2 == 0) {
                    rowHolder.rowLayout.setBackgroundColor(ContextCompat.getColor(activity,ColorResources.black));
                } else {
                    rowHolder.rowLayout.setBackgroundColor(ContextCompat.getColor(activity,ColorResources.black3));
                }
            }
            rowHolder.rowLayout.setTag(position);
            // Clearing first is required because holders are recycled: a column layout still
            // attached from the previous bind would make addView throw IllegalStateException,
            // since a view can have only one parent.
            rowHolder.rowLayout.removeAllViews();
            if(headers != null) {
                // Columns follow header order, so headers with ids [920, 916] produce a units
                // column followed by an amount column.
                for (int i = 0; i < headers.size(); i++) {

                    // Headers with id 100 are skipped, and any other id that the switch does not
                    // match adds nothing. Each matched id must appear at most once in the list,
                    // because a second addView of the same column layout would throw.
                    if (headers.get(i).id != 100) {

                        switch (headers.get(i).id) {
                            // The amount column parses the string amount as a double and shows it
                            // with two decimals.
                            case 916:
                                rowHolder.rowLayout.addView(rowHolder.column1Layout);
                                rowHolder.column1Text.setText(AppConfig.getInstance().formatAmount(Double.parseDouble(item.getAmount()), true, 2));
                                break;
                            case 917:
                                rowHolder.rowLayout.addView(rowHolder.column4Layout);
                                // The description is shown unless it is null or empty, in which
                                // case the transaction type is shown, which is the same rule the
                                // card adapter uses.
                                if(TextUtils.isEmpty(item.getTransactionDescription()))
                                    rowHolder.column4Text.setText(item.getTransactionType());
                                else
                                    rowHolder.column4Text.setText(item.getTransactionDescription());

                                break;
                            // NAV is shown to four decimal places here, and units (case 920) to
                            // three, which matches the card layout.
                            case 919:
                                rowHolder.rowLayout.addView(rowHolder.column3Layout);
                                rowHolder.column3Text.setText(ViewUtils2.formatString(item.getNav(), 4));
                                break;
                            case 920:
                                rowHolder.rowLayout.addView(rowHolder.column2Layout);
                                rowHolder.column2Text.setText(ViewUtils2.formatString(item.getUnits(), 3));
                                break;
                            case 927:
                                rowHolder.rowLayout.addView(rowHolder.column6Layout);
                                rowHolder.column6Text.setText(item.getMode());
                                break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        //Inflate item layout and create holder
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_list_content_portfolio_tx, parent, false);
        RecyclerView.ViewHolder holder = new TableRowHolder(view);

            return holder;

    }


    /**
     * Holds the row container and the five column layouts found in the inflated row; binding
     * detaches and re-attaches these same instances instead of inflating new ones.
     */
    public class TableRowHolder extends RecyclerView.ViewHolder {

        LinearLayout rowLayout, column1Layout, column2Layout, column3Layout, column4Layout, column6Layout;
        public TextView column1Text;
        public TextView column2Text;
        public TextView column3Text;
        public TextView column4Text;
        public TextView column6Text;

        public TableRowHolder(View view) {
            super(view);
            // These lookups must run before any bind, because once removeAllViews detaches the
            // column layouts, findViewById on the row can no longer reach them or their text
            // views.
            rowLayout = (LinearLayout) view.findViewById(ResourceIds.mainTxContentLayout);

            column1Text = (TextView) view.findViewById(ResourceIds.tv_column1);
            column2Text = (TextView) view.findViewById(ResourceIds.tv_column2);
            column3Text = (TextView) view.findViewById(ResourceIds.tv_column3);
            column4Text = (TextView) view.findViewById(ResourceIds.tv_column4);
            column6Text = (TextView) view.findViewById(ResourceIds.tv_column6);
            column1Layout = (LinearLayout) view.findViewById(ResourceIds.column1);
            column2Layout = (LinearLayout) view.findViewById(ResourceIds.column2);
            column3Layout = (LinearLayout) view.findViewById(ResourceIds.column3);
            column4Layout = (LinearLayout) view.findViewById(ResourceIds.column4);
            column6Layout = (LinearLayout) view.findViewById(ResourceIds.column6);

        }
    }
    
}
