/*
 * Shows a basket of orders as rows, one per model, each with a scheme name and an amount. The
 * first row also shows a header, and the last row shows a footer with the summed total and a label
 * chosen by the mode flag. The adapter keeps the list it is given rather than a copy, so later
 * changes by the caller appear once the RecyclerView is notified.
 */
package app.mf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderModel;

import java.util.ArrayList;

public class BasketOrderAdapter extends RecyclerView.Adapter<BasketOrderAdapter.BasketOrderViewHolder> {

    Context context;
    /**
     * The empty list is always replaced by the constructor argument; a null argument makes
     * getItemCount throw.
     */
    ArrayList<MFBasketOrderModel>orderModels = new ArrayList<>();
    private boolean totalInvestmentMode = false;
    /**
     * mode true picks the "Total Investment" footer label and false picks "Goal Investment".
     */
    public BasketOrderAdapter(Context context, ArrayList<MFBasketOrderModel> orderModels, boolean mode){
        this.context = context;
        this.orderModels = orderModels;
        this.totalInvestmentMode = mode;
    }

    public class BasketOrderViewHolder extends RecyclerView.ViewHolder {
        CustomTextView schemeNameView, schemeAmountView, totalAmountView, totalTextView;
        LinearLayout headerRow;
        RelativeLayout footerRow;
        public BasketOrderViewHolder(View itemView) {
            super(itemView);
            headerRow = itemView.findViewById(ResourceIds.ll_herder_row);
            schemeNameView = itemView.findViewById(ResourceIds.spinnerLargeScheme);
            schemeAmountView = itemView.findViewById(ResourceIds.tv_schemeLargeAmount);
            totalAmountView = itemView.findViewById(ResourceIds.totalAmountTV);
            footerRow = itemView.findViewById(ResourceIds.ll_footer_row);
            totalTextView = itemView.findViewById(ResourceIds.tvTotalText);
        }
    }

    @Override
    public void onBindViewHolder(BasketOrderViewHolder holder, int position) {
        // Header and footer visibility are set on both branches because holders are recycled;
        // without the else branches a reused row could keep a stale header or footer.
        if(position == 0){
            holder.headerRow.setVisibility(View.VISIBLE);
        }else{
            holder.headerRow.setVisibility(View.GONE);
        }
        MFBasketOrderModel currentModel = orderModels.get(position);
        holder.schemeNameView.setText(currentModel.getSchemeName());
        // The amount column shows getOrderId(), the same value that getTotalAmount sums, so the
        // footer equals the sum of the column.
        holder.schemeAmountView.setText(currentModel.getOrderId()+"");
        // With one item, position 0 is both first and last, so that row shows both header and
        // footer.
        if(position == orderModels.size()-1){
            holder.footerRow.setVisibility(View.VISIBLE);
            // The total is recomputed over the whole list on every bind of the last row.
            holder.totalAmountView.setText(getTotalAmount()+"");
        }else{
            holder.footerRow.setVisibility(View.GONE);
        }
        holder.totalTextView.setText(totalInvestmentMode ? "Your Total Investment Amount" : "Your Goal Investment Amount");
    }

    @Override
    public BasketOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.cell_mfbasket_order_confirmation, parent,false);
        return new BasketOrderViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return orderModels.size();
    }

    /**
     * Adds getOrderId() of every model into a long; for example, 500, 1000 and 2500 give 4000, and
     * an empty list gives 0.
     */
    public long getTotalAmount(){
        long amount = 0;
        if(orderModels.size()>0){
            for(MFBasketOrderModel model : orderModels){
                amount += model.getOrderId();
            }
        }
        return amount;
    }
}
