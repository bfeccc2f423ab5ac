/*
 * Binds a list of MfWatchModel entries into rows that show a scheme name. Each row's background is
 * striped by row parity and the current theme. Two single-character flags show or hide a holding
 * marker and a research icon. Row taps are forwarded to a WatchListDetailFragment. The list is
 * held by reference and replaced wholesale through updateData, which redraws every row.
 * setListener has to be called before the first tap, because the click handler calls the fragment
 * directly.
 */
package app.watchlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.instamflibrary.MfMarketWatch.Model.MfWatchModel;

import java.util.ArrayList;
import java.util.List;

import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.util.ThemeManager;

public class MfDetailSchemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and read directly by getItemCount and onBindViewHolder, so changes made to
     * it elsewhere appear only after a notify call.
     */
    private List<MfWatchModel> items;
    private Context context;
    private WatchListDetailFragment listener;

    public MfDetailSchemeAdapter(Context context, List<MfWatchModel> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row is rebound
     * rather than just the changed ones.
     */
    public void updateData(ArrayList<MfWatchModel> data) {
        items = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(WatchListDetailFragment listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MfWatchModel model = items.get(position);
        DetailSchemeHolder holder = (DetailSchemeHolder) viewHolder;

        // theme 0 uses the light row colours, any other theme the dark ones
        if (ThemeManager.currentTheme == 0) {
            // Even positions get the first colour and odd positions the second, so rows 0, 2 and 4
            // share one shade and rows 1 and 3 the other.
            if (position%2 == 0) {
                holder.mainLayout.setBackgroundColor(ContextCompat.getColor(context, ColorResources.offWhite2));
            }else {
                holder.mainLayout.setBackgroundColor(ContextCompat.getColor(context, ColorResources.whiteColor));
            }
        }else {
            if (position%2 == 0) {
                holder.mainLayout.setBackgroundColor(ContextCompat.getColor(context, ColorResources.black));
            }else {
                holder.mainLayout.setBackgroundColor(ContextCompat.getColor(context, ColorResources.black3));
            }
        }

        // Only the exact character 'Y' shows the holding layout; any other value, lowercase 'y'
        // included, hides it with GONE so it takes no space.
        if (model.searchResult.getCategory() == 'Y') {
            holder.holdingLayout.setVisibility(View.VISIBLE);
        }else {
            holder.holdingLayout.setVisibility(View.GONE);
        }

        if (model.searchResult.getStatus() == 'Y') {
            holder.researchIcon.setVisibility(View.VISIBLE);
        }else {
            holder.researchIcon.setVisibility(View.GONE);
        }

        holder.schemeName.setText(model.searchResult.getSchemeName());
        // The handler captures the position passed to this bind and hands that index to
        // showSchemeDetails.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showSchemeDetails(position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_watch_detail_list_scheme, parent, false);
        return new DetailSchemeHolder(view);
    }

    /**
     * Finds the row's four views once per inflated row, so binding does no view lookups.
     */
    private class DetailSchemeHolder extends RecyclerView.ViewHolder {

        public TextView schemeName;
        public RelativeLayout mainLayout, holdingLayout;
        public ImageView researchIcon;

        public DetailSchemeHolder(View itemView) {
            super(itemView);

            schemeName = itemView.findViewById(ResourceIds.txtSchemeName);
            mainLayout = itemView.findViewById(ResourceIds.mainRL);
            holdingLayout = itemView.findViewById(ResourceIds.holdingRL);
            researchIcon = itemView.findViewById(ResourceIds.iv_research);
        }
    }
}
