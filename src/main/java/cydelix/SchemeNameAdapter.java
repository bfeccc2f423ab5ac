/*
 * Binds SearchResultsModel items to one-line rows in a RecyclerView that show the getCode value,
 * two flag-driven markers and alternating row backgrounds. Like the card adapter, it keeps the
 * full list in allSchemes and the shown rows in filteredSchemes, and ResultFilter rebuilds
 * filteredSchemes by a case-insensitive substring match on getCode. After each filter pass it
 * rebinds all rows and reports the new count to an optional OnCountChangedListener. Row taps go to
 * the SchemeListFragment set through setClickListener.
 */
package cydelix;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.instamflibrary.MfScripSearch.Model.SearchResultsModel;

import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.util.ThemeManager;

import java.util.ArrayList;

class SchemeNameAdapter extends RecyclerView.Adapter<SchemeNameAdapter.SchemeNameViewHolder> implements Filterable {

    private SchemeListFragment clickListener;
    private Context context;
    private ArrayList<SearchResultsModel> allSchemes;
    /**
     * The constructor replaces this with the same list object as allSchemes, so both fields point
     * at the caller's list until the first filter result.
     */
    private ArrayList<SearchResultsModel> filteredSchemes = new ArrayList<>();
    private ResultFilter filter = new ResultFilter();
    private OnCountChangedListener countListener;
    SchemeNameAdapter(Context context, ArrayList<SearchResultsModel> values) {
        this.context = context;
        this.allSchemes = values;
        this.filteredSchemes = values;
    }

    @Override
    public Filter getFilter(){
        return filter;
    }

    @Override
    public int getItemCount() {
        return filteredSchemes.size();
    }

    @Override
    public void onBindViewHolder(SchemeNameViewHolder holder, int position) {
        SearchResultsModel scheme = filteredSchemes.get(position);
        // Row colours alternate by position: when currentTheme is 0, even positions get offWhite2
        // and odd ones white; otherwise even get black and odd get black3. Position 4 is even and
        // takes the first colour. Because the colour depends on position, the notifyDataSetChanged
        // after filtering recolours rows so the stripes stay alternating.
        if(ThemeManager.currentTheme == 0){
            if (position % 2 == 0) {
                holder.mainLayout.setBackgroundColor(ContextCompat.getColor(context, ColorResources.offWhite2));
            } else {
                holder.mainLayout.setBackgroundColor(Color.WHITE);
            }
        }else{
            if (position % 2 == 0) {
                holder.mainLayout.setBackgroundColor(ContextCompat.getColor(context, ColorResources.black));
            } else {
                holder.mainLayout.setBackgroundColor(ContextCompat.getColor(context, ColorResources.black3));
            }
        }
        holder.nameText.setText(scheme.getCode());
        // Only the char 'Y' shows each marker; any other value removes it with GONE so it takes no
        // space.
        if (scheme.getCategory() == 'Y') {
            holder.holdingLayout.setVisibility(View.VISIBLE);
        } else {
            holder.holdingLayout.setVisibility(View.GONE);
        }
        if (scheme.getStatus() == 'Y') {
            holder.researchImage.setVisibility(View.VISIBLE);
        } else {
            holder.researchImage.setVisibility(View.GONE);
        }
        // The tag holds the fund house of the scheme last bound here; the click handler reads it
        // back together with the holder's current adapter position.
        holder.mainLayout.setTag(scheme.getFundHouse());
        // setting click events
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws if setClickListener was not called before the first tap, as clickListener
                // is used without a null check.
                clickListener.onSchemeSelected(holder.getAdapterPosition(), holder.mainLayout.getTag().toString());
            }
        });
    }

    @Override
    public SchemeNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates mf_row_scheme_name; viewType is not read.
        final View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_scheme_name, parent, false);
        return new SchemeNameViewHolder(v);
    }

    public void setClickListener(SchemeListFragment SchemeListFragment) {
        this.clickListener = SchemeListFragment;
    }

    public void setCountListener(OnCountChangedListener listener){
        this.countListener = listener;
    }

    public interface OnCountChangedListener{
        public void onCountChanged(int count);
    }

    /**
     * Finds the row's child views once at inflation so each bind only sets values.
     */
    class SchemeNameViewHolder extends RecyclerView.ViewHolder{
        //holds references to layout views
        public TextView nameText;
        public RelativeLayout mainLayout, holdingLayout;
        public ImageView researchImage;
        public SchemeNameViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(ResourceIds.scriptName);
            mainLayout = itemView.findViewById(ResourceIds.mainRL);
            holdingLayout = itemView.findViewById(ResourceIds.holdingRL);
            researchImage = itemView.findViewById(ResourceIds.iv_research);
        }
    }

    /**
     * performFiltering runs on a worker thread and publishResults on the main thread, so only
     * publishResults changes the list the adapter reads.
     */
    private class ResultFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The constraint is lowercased and tested against each lowercased code with contains:
            // "ab" keeps "ABC" and "xab". An empty constraint keeps every scheme.
            constraint=constraint.toString().toLowerCase();
            //contains all the names that match
            FilterResults result=new FilterResults();
            // Always scans the full list, so clearing the query restores every scheme.
            final ArrayList<SearchResultsModel> list=allSchemes;
            final int count=list.size();
            final ArrayList<SearchResultsModel> nList=new ArrayList<>();
            SearchResultsModel filterableString ;
            for (int i=0;i<count;i++){
                filterableString=list.get(i);

                if(filterableString.getCode().toLowerCase().contains(constraint)){
                    nList.add(filterableString);
                }
            }
            result.values=nList;
            result.count=nList.size();

            return result;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps in the new list, rebinds all rows, then reports how many rows are now shown.
            filteredSchemes=(ArrayList<SearchResultsModel>) results.values;
            notifyDataSetChanged();
            if (countListener != null)
                countListener.onCountChanged(filteredSchemes.size());
        }
    }
}
