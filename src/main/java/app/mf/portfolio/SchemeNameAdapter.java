/*
 * Lists schemes as striped RecyclerView rows, each with a colour swatch, a name, and an icon shown
 * only when the model's risk level is nonzero. The constructor loads a palette from a string-array
 * resource, and both the constructor and updateData write palette colours into the models through
 * setCount. onBindViewHolder reads each colour back with getCount, and row clicks go to an
 * optional SortCallback.
 */
package app.mf.portfolio;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.instamflibrary.FenroVel.Model.CategoryViewFolioModel;

import app.fenrovel.SortCallback;
import app.util.ThemeManager;

import app.resources2.AttrResources;
import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SchemeNameAdapter extends RecyclerView.Adapter<SchemeNameAdapter.SchemeNameViewHolder> {
    private List<CategoryViewFolioModel> folios;
    Context context;
    private SortCallback listener;
    /**
     * Parsed colour palette, filled once by loadColors and indexed by assignSchemeColors.
     */
    private List<Integer> colors;

    public SchemeNameAdapter(Context context, List<CategoryViewFolioModel> folios) {
        this.context = context;
        this.folios = folios;
        // Must follow loadColors, because assignSchemeColors reads colors, which is null until
        // loadColors runs.
        loadColors();
        assignSchemeColors();
    }

    /**
     * Parses each string of the array resource with Color.parseColor; a string it cannot parse
     * throws IllegalArgumentException out of the constructor.
     */
    private void loadColors() {
        int i;
        String[] colors = context.getResources().getStringArray(AttrResources.color);
        this.colors = new ArrayList<>();
        for (i = 0; i < colors.length; i++) {
            int color = Color.parseColor(colors[i]);
            this.colors.add(color);
        }
    }

    // Gives every distinct scheme, in sorted order, the next colour of the palette.
    private void assignSchemeColors() {
        // Keys are getCurrentValue strings: the set removes exact duplicates, and sorting makes
        // the colour order independent of list order.
        Set<String> schemeNames = new HashSet<>();
        for (CategoryViewFolioModel folio : folios) {
            schemeNames.add(folio.getCurrentValue());
        }
        List<String> schemeNamesList = new ArrayList<>(schemeNames);
        Collections.sort(schemeNamesList);
        int i = 0;
        for (String folioName : schemeNamesList) {
            for (CategoryViewFolioModel folio : folios) {
                // Matching ignores case while the set does not, so names differing only in case
                // are separate keys that match the same folios, and the later key's colour wins.
                // Example: "ABC" sorts before "abc", so both folios end up with colour index 1.
                // Schemes past the palette size keep whatever count they already had.
                if (folio.getCurrentValue().equalsIgnoreCase(folioName) && i < colors.size()) {
                    folio.setCount(colors.get(i));
                }
            }
            // Advances once per distinct name, not per matching folio, so every folio of one
            // scheme gets the same index.
            i++;
        }
    }

    @Override
    public int getItemCount () {
        return folios.size ();
    }

    @Override
    public void onBindViewHolder (SchemeNameViewHolder holder ,final int position){
        final CategoryViewFolioModel folio = folios.get(position);
        if (ThemeManager.currentTheme == 0) {
            if (position % 2 == 0) {
                holder.parentLayout.setBackgroundColor(ContextCompat.getColor(context, ColorResources.offWhite2));
            } else {
                holder.parentLayout.setBackgroundColor(Color.WHITE);
            }
        } else {
            if (position % 2 == 0) {
                holder.parentLayout.setBackgroundColor(ContextCompat.getColor(context, ColorResources.black));
            } else {
                holder.parentLayout.setBackgroundColor(ContextCompat.getColor(context, ColorResources.black3));
            }
        }
        // Reads the colour that assignSchemeColors stored in the model.
        holder.colorIndicator.setBackgroundColor(folios.get(position).getCount());
        holder.schemeName.setText(folio.getInvestedAmount());
        holder.parentLayout.setTag (position);
        // A zero risk level hides the icon; the else branch makes it visible again on a recycled
        // row that an earlier bind hid.
        if(folio.getRiskLevel()==0){
            holder.neoIcon.setVisibility(View.GONE);
        }
        else {
            holder.neoIcon.setVisibility(View.VISIBLE);
        }
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFilterApplied(folio, position);
                }
            }
        });
    }

    @Override
    public SchemeNameViewHolder onCreateViewHolder (ViewGroup parent,int viewType){
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.mf_portfolio_scheme_name , parent , false);
        return new SchemeNameViewHolder(itemView);
    }

    public void setListener(SortCallback callback) {
        this.listener = callback;
    }

    /**
     * Colours are reassigned before notifying so rebound rows read the new counts; the palette is
     * not reloaded.
     */
    public void updateData(List<CategoryViewFolioModel> data) {
        this.folios = data;
        assignSchemeColors();
        notifyDataSetChanged();
    }

    public class SchemeNameViewHolder extends RecyclerView.ViewHolder {
        public TextView schemeName;
        public RelativeLayout parentLayout;
        public ImageView neoIcon;
        public View colorIndicator;

        public SchemeNameViewHolder(View view) {
            super(view);
            schemeName = (TextView) view.findViewById(ResourceIds.scheme_name);
            parentLayout = (RelativeLayout) view.findViewById(ResourceIds.parentLayout);
            neoIcon = (ImageView) view.findViewById(ResourceIds.imv_neo_icon);
            colorIndicator = view.findViewById(ResourceIds.color_indicator);
        }
    }
}
