/*
 * Binds basket order results into rows showing scheme name, order number, a rupee-formatted status
 * value and a reference line. One flag colours the reference text, using a theme green for
 * successful orders and red for failed ones. updateData swaps the flag and the list together, so
 * one adapter can serve either result tab.
 */
package app.mf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderResultModel;

import java.util.ArrayList;

import app.codec.AppConfig;
import app.codec.NumberFormatter;
import app.resources2.AttrResources2;
import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

public class NeoOrderResultAdapter extends RecyclerView.Adapter<NeoOrderResultAdapter.NeoOrderViewHolder> {

    Context context;
    ArrayList<MFBasketOrderResultModel> models;
    boolean isSuccessful ;


    /**
     * The flag must match the list, true for successful orders and false for failed ones, since it
     * sets the colour of every row.
     */
    public NeoOrderResultAdapter(Context context, ArrayList<MFBasketOrderResultModel> models, boolean successful) {
        this.context = context;
        this.models = models;
        this.isSuccessful=successful;
    }

    @Override
    public void onBindViewHolder(@NonNull NeoOrderViewHolder holder, int position) {
        // Row text comes straight from the model, and getStatus is passed through
        // NumberFormatter.formatRupee as an amount.
        MFBasketOrderResultModel model = models.get(position);

        holder.schemeNameText.setText(model.getSchemeName());
        holder.categoryText.setText(model.getOrderNo());
        holder.aumText.setText(NumberFormatter.formatRupee(model.getStatus()));
        holder.statusText.setText(model.getReference());
        // Both branches set a colour, so a recycled row never keeps the other state's colour.
        if(isSuccessful) {
            holder.statusText.setTextColor(AppConfig.getInstance().getThemeColor(context, AttrResources2.feedGreenStyle));
        }else{
            holder.statusText.setTextColor(ContextCompat.getColor(context, ColorResources.red));
        }


    }


    @NonNull
    @Override
    public NeoOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.row_neo_success_adapter, parent, false);
        return new NeoOrderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Replaces the flag and list together and redraws every row, since the new list may differ
     * entirely in size and content.
     */
    public void updateData(boolean isSuccessful, ArrayList<MFBasketOrderResultModel> models) {
        this.isSuccessful=isSuccessful;
        this.models=models;
        notifyDataSetChanged();
    }

    public class NeoOrderViewHolder extends RecyclerView.ViewHolder {
        CustomTextView schemeNameText, categoryText, aumText, statusText;

        public NeoOrderViewHolder(@NonNull View itemView) {
            super(itemView);
            schemeNameText = itemView.findViewById(ResourceIds.tv_neo_scheme_name);
            categoryText = itemView.findViewById(ResourceIds.tv_neocategory);
            aumText = itemView.findViewById(ResourceIds.tv_aum_val);
            statusText = itemView.findViewById(ResourceIds.tv_status);
        }
    }
}
