/*
 * Shows one clickable row per SearchResultsModel, with its code as the scheme name and a holdings
 * marker when the category char is 'Y' or 'y'. Rows alternate between two background colors picked
 * by the current theme: even rows get the first color of each pair. A tap on a row passes that
 * row's position to the LargeCapFragment listener's openSchemeAt.
 */
package research.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.genericmodule.Global.widget.FontTextView;
import com.zenmera.instamflibrary.MfResearch.Controller.researchfragment.LargeCapFragment;
import com.zenmera.instamflibrary.MfScripSearch.Model.SearchResultsModel;

import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.util.ThemeManager;

import java.util.ArrayList;

public class SchemeNameAdapter extends RecyclerView.Adapter<SchemeNameAdapter.SchemeNameViewHolder>  implements View.OnClickListener{
    Context context;
    ArrayList<SearchResultsModel> schemes;
    private LargeCapFragment listener;

    public SchemeNameAdapter(Context context, ArrayList<SearchResultsModel> schemes) {
        this.context = context;
        this.schemes = schemes;
    }
    @Override
    public void onBindViewHolder(SchemeNameViewHolder holder, int position) {
        // A final copy of the position for the click listener below to capture, so a tap opens the
        // position from this bind.
        final int positions = position;
        holder.schemeNameText.setText(schemes.get(position).getCode());

        // Both letter cases show the marker, and any other char hides it again, so a recycled row
        // never keeps an old marker.
        if (schemes.get(position).getCategory()=='Y' || schemes.get(position).getCategory()=='y'){
            holder.holdingContainer.setVisibility(View.VISIBLE);
        }else{
            holder.holdingContainer.setVisibility(View.GONE);
        }

        // theme 0 uses the light row colors
        if (ThemeManager.currentTheme == 0) {
            if (position % 2 == 0) {
                holder.schemeNameContainer.setBackgroundColor(ContextCompat.getColor(context, ColorResources.offWhite2));
            } else {
                holder.schemeNameContainer.setBackgroundColor(ContextCompat.getColor(context, ColorResources.whiteColor));
            }
        } else {
            if (position % 2 == 0) {
                holder.schemeNameContainer.setBackgroundColor(ContextCompat.getColor(context, ColorResources.black));
            } else {
                holder.schemeNameContainer.setBackgroundColor(ContextCompat.getColor(context, ColorResources.black3));
            }
        }

        // The adapter's own onClick reads this tag as an Integer position.
        holder.schemeNameContainer.setTag(position);
        holder.schemeNameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time without a null check, so setListener has to be
                // called before rows are tappable.
                listener.openSchemeAt(positions);
            }
        });
    }

    @Override
    public int getItemCount() {
        return schemes.size();
    }

    @Override
    public SchemeNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.mf_row_research_scheme_name_listview, parent, false);
        return new SchemeNameViewHolder(itemView);
    }


    /**
     * The list is swapped without notifying the adapter, so the caller must refresh the
     * RecyclerView before the next bind reads from the new list.
     */
    public void setSchemes(ArrayList<SearchResultsModel> schemes) {
        this.schemes = schemes;
    }

    public void setListener(LargeCapFragment listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Expects an Integer position tag, as set in onBindViewHolder.
        listener.openSchemeAt((Integer) v.getTag());
    }

    /**
     * Finds the row's views by id once, so binds can reuse them without looking them up again.
     */
    class SchemeNameViewHolder extends RecyclerView.ViewHolder {
        FontTextView schemeNameText;
        FontTextView holdingsText;
        RelativeLayout schemeNameContainer;
        RelativeLayout holdingContainer;

        public SchemeNameViewHolder(View itemView) {
            super(itemView);
            schemeNameText = (FontTextView) itemView.findViewById(ResourceIds.tv_SchemeName);
            holdingsText = (FontTextView) itemView.findViewById(ResourceIds.txt_holdings);
            schemeNameContainer = (RelativeLayout) itemView.findViewById(ResourceIds.rl_schemeName);
            holdingContainer = (RelativeLayout) itemView.findViewById(ResourceIds.holdingRL);
        }
    }
}
