/*
 * Shows scheme models in the success row layout, each with a name, fund manager text, a
 * rupee-formatted amount and a status line. The list comes from setSchemes and is used as given. A
 * single status colour applies to every row: the theme's feed green after setFeedGreen(true), and
 * red otherwise.
 */
package neo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.codec.AppConfig;
import app.codec.NumberFormatter;
import app.resources2.AttrResources2;
import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.NEO.Model.MFNEOSchemeModel;

import java.util.ArrayList;

public class SuccessSchemeAdapter extends RecyclerView.Adapter<SuccessSchemeAdapter.SuccessSchemeViewHolder> {

    Context context;
    /**
     * Null until setSchemes is called, and getItemCount reads its size, so setSchemes must come
     * before the adapter is attached.
     */
    ArrayList<MFNEOSchemeModel> goals;
    boolean feedGreen;

    public SuccessSchemeAdapter(Context context) {
        this.context = context;

    }

    @Override
    public void onBindViewHolder(SuccessSchemeViewHolder holder, int position) {
        MFNEOSchemeModel scheme = goals.get(position);
        holder.schemeName.setText(scheme.getSchemeName());
        holder.category.setText(scheme.getFundManager());
        // The amount shown is the model's isin value passed through NumberFormatter.formatRupee.
        holder.aumValue.setText(NumberFormatter.formatRupee(scheme.getIsin()));
        holder.status.setText(scheme.getAmcName());
        // feedGreen is read at bind time, so changing it only affects rows when they are bound
        // again.
        if (feedGreen) {
            holder.status.setTextColor(AppConfig.getInstance().getThemeColor(context, AttrResources2.feedGreenStyle));
        } else {
            holder.status.setTextColor(ContextCompat.getColor(context, ColorResources.red));
        }
    }

    @Override
    public SuccessSchemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.row_neo_success_adapter, parent, false);
        return new SuccessSchemeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return goals.size();
    }

    public void setFeedGreen(boolean feedGreen) {
        this.feedGreen = feedGreen;
    }

    public class SuccessSchemeViewHolder extends RecyclerView.ViewHolder {
        CustomTextView schemeName, category, aumValue, status;

        public SuccessSchemeViewHolder(View itemView) {
            super(itemView);
            schemeName = (CustomTextView) itemView.findViewById(ResourceIds.tv_neo_scheme_name);
            category = (CustomTextView) itemView.findViewById(ResourceIds.tv_neocategory);
            aumValue = (CustomTextView) itemView.findViewById(ResourceIds.tv_aum_val);
            status = (CustomTextView) itemView.findViewById(ResourceIds.tv_status);

        }
    }

    /**
     * Keeps the caller's list without copying it and does not notify the adapter, so the caller
     * must refresh after replacing the list.
     */
    public void setSchemes(ArrayList<MFNEOSchemeModel> schemeList) {
        goals = schemeList;
    }
}
