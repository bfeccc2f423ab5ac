/*
 * Binds a list of SearchResultsModel items to card rows in a RecyclerView and narrows the shown
 * rows with a text filter. The adapter keeps two lists: allSchemes, the full set given to the
 * constructor, and filteredSchemes, the rows on screen, which getItemCount and onBindViewHolder
 * read. ResultFilter builds a new filteredSchemes from allSchemes, rebinds every row and reports
 * the new count to an optional OnCountChangedListener. ViewType switches each card between a short
 * and a detailed set of visible fields. Row taps go to the SchemeListFragment given to
 * setClickListener, which must be set before any row is tapped.
 */
package cydelix;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.instamflibrary.MfScripSearch.Model.SearchResultsModel;

import java.util.ArrayList;

import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

public class SchemeCardAdapter extends RecyclerView.Adapter<SchemeCardAdapter.SchemeCardViewHolder> implements View.OnClickListener, Filterable {

    private final Activity activity;
    private SchemeListFragment clickListener;
    /**
     * Full list from the constructor. Every filter pass scans this list, so a new query narrows
     * from all schemes rather than from the previous result.
     */
    private ArrayList<SearchResultsModel> allSchemes;
    /**
     * Rows currently shown. The constructor replaces this initializer with the same list object as
     * allSchemes, so until the first filter result both fields point at the caller's list.
     */
    private ArrayList<SearchResultsModel> filteredSchemes = new ArrayList<>();
    private ResultFilter filter = new ResultFilter();
    private ViewType viewMode;
    /**
     * Optional; while it is null, filter results are applied but not reported.
     */
    private OnCountChangedListener countListener;
    SchemeCardAdapter(Activity activity, ArrayList<SearchResultsModel> values, ViewType viewMode) {
        this.allSchemes = values;
        this.filteredSchemes = values;
        this.activity = activity;
        this.viewMode = viewMode;
    }

    @Override
    public Filter getFilter(){
        return filter;
    }

    @Override
    public int getItemCount() {
        return filteredSchemes.size();
    }

    /**
     * Only records the mode. notifyDataSetChanged makes RecyclerView rebind every visible card, so
     * the new visibilities and weights apply at once.
     */
    public void setViewMode(ViewType viewMode){
        this.viewMode = viewMode;
        notifyDataSetChanged();
    }

    /**
     * Sets the holder's views for the scheme at this position in filteredSchemes. Holders are
     * recycled, so each view that can differ between schemes or modes is set on every bind;
     * nothing may be left from the previously bound scheme.
     */
    @Override
    public void onBindViewHolder(SchemeCardViewHolder holder, int position) {
        SearchResultsModel scheme = filteredSchemes.get(position);

        // DEFAULT_VIEW removes the benchmark, aum and five-year views with GONE so they take no
        // space, and weights the return container 1.5 against 1 for the nav/aum container. New
        // LayoutParams are set on each bind because a recycled holder may still carry the other
        // mode's weights. A viewMode that matches neither branch leaves the holder as it was last
        // bound.
        if(viewMode == ViewType.DEFAULT_VIEW){
            holder.benchmarkLayout.setVisibility(View.GONE);
            holder.aumLayout.setVisibility(View.GONE);
            holder.fiveYearBenchmarkText.setVisibility(View.GONE);
            holder.fiveYearText.setVisibility(View.GONE);
            holder.fiveYearLabelText.setVisibility(View.GONE);
            LinearLayout.LayoutParams navAumParams =new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            navAumParams.weight=1;
            holder.navAumContainer.setLayoutParams(navAumParams);
            LinearLayout.LayoutParams returnParams =new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            returnParams.weight=1.5f;
            holder.returnContainer.setLayoutParams(returnParams);
        }else if(viewMode == ViewType.DETAIL_VIEW){
            holder.benchmarkLayout.setVisibility(View.VISIBLE);
            holder.aumLayout.setVisibility(View.VISIBLE);
            holder.fiveYearBenchmarkText.setVisibility(View.VISIBLE);
            holder.fiveYearText.setVisibility(View.VISIBLE);
            holder.fiveYearLabelText.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams navAumParams =new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            navAumParams.weight=1;
            holder.navAumContainer.setLayoutParams(navAumParams);
            LinearLayout.LayoutParams returnParams =new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            returnParams.weight=1f;
            holder.returnContainer.setLayoutParams(returnParams);
        }

        // getCode fills the scheme-name view, getName the category view and getRemark the
        // subcategory view.
        holder.schemeNameText.setText(String.valueOf(scheme.getCode()));
        holder.categoryText.setText(String.valueOf(scheme.getName()));
        holder.subcategoryText.setText(String.valueOf(scheme.getRemark()));
        // The value "N/A" is shown as is; any other value gets the ResourceIds2.Rs string in front
        // and " Cr" after it, so "120.5" becomes that prefix followed by "120.5 Cr".
        if(scheme.getStdDevFormatted().equals("N/A"))
            holder.aumText.setText(scheme.getStdDevFormatted());
        else
            holder.aumText.setText(activity.getString(ResourceIds2.Rs) +scheme.getStdDevFormatted()+" Cr");
        holder.navText.setText(scheme.getRatioFormatted());
        // Return values go through the model's formatPercent; the benchmark values (getSharpe,
        // getBetaFormatted, getAlpha) are shown as plain text.
        holder.oneYearText.setText(scheme.formatPercent(scheme.getYieldValue()));
        holder.threeYearText.setText(scheme.formatPercent(scheme.getTrailingReturn()));
        holder.fiveYearText.setText(scheme.formatPercent(scheme.getReturnLong()));
        holder.oneYearBenchmarkText.setText(String.valueOf(scheme.getSharpe()));
        holder.threeYearBenchmarkText.setText(String.valueOf(scheme.getBetaFormatted()));
        holder.fiveYearBenchmarkText.setText(String.valueOf(scheme.getAlpha()));
        holder.dateText.setText(scheme.formattedDate);
        // Reset on each bind because the "-1" case below hides the image, which would otherwise
        // stay hidden when the holder is reused for a scheme with a rating.
        holder.ratingsImage.setVisibility(View.VISIBLE);

        // Ratings "5" down to "1" pick the matching star drawable. "-1" makes the image INVISIBLE,
        // so it keeps its space in the layout. Any other text, such as "0", shows the
        // stars_ratings_na drawable.
        switch(scheme.getRatingText()){
            case "5":
                holder.ratingsImage.setImageResource(DrawableIds.stars_ratings_five);
                break;
            case "4":
                holder.ratingsImage.setImageResource(DrawableIds.stars_ratings_four);
                break;
            case "3":
                holder.ratingsImage.setImageResource(DrawableIds.stars_ratings_three);
                break;
            case "2":
                holder.ratingsImage.setImageResource(DrawableIds.stars_ratings_two);
                break;
            case "1":
                holder.ratingsImage.setImageResource(DrawableIds.stars_ratings_one);
                break;
            case "-1":
                holder.ratingsImage.setVisibility(View.INVISIBLE);
                break;
            default:
                holder.ratingsImage.setImageResource(DrawableIds.stars_ratings_na);
                break;

        }

        // Only the char 'Y' shows these views; any other value removes them with GONE.
        if (scheme.getCategory() == 'Y') {
            holder.holdingText.setVisibility(View.VISIBLE);
        } else {
            holder.holdingText.setVisibility(View.GONE);
        }
        if (scheme.getStatus() == 'Y') {
            holder.researchImage.setVisibility(View.VISIBLE);
        } else {
            holder.researchImage.setVisibility(View.GONE);
        }
        // The fund house is kept as the row's tag and read back on tap, so a tap reports whichever
        // scheme was last bound to this holder.
        holder.mainLayout.setTag(scheme.getFundHouse());
        // setting click events
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read when the row is tapped, not when it is bound, so it
                // reflects the row's current place in the adapter.
                clickListener.onSchemeSelected(holder.getAdapterPosition(), holder.mainLayout.getTag().toString());
            }
        });

        // The SIP label is filled from getMaxInvestment.
        holder.minLumpsumText.setText("Min Lumpsum Amt - "+scheme.getMinInvestment());
        holder.minSipText.setText("Min SIP Amt - "+scheme.getMaxInvestment());


    }

    /**
     * Every row inflates the single mf_scheme_search_card layout and viewType is not read; the two
     * modes differ only through the visibility and weight changes made in onBindViewHolder.
     */
    @Override
    public SchemeCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v;
        v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_scheme_search_card, parent, false);
        return new SchemeCardViewHolder(v);
    }


    /**
     * Must be called before any row is tapped, because the row click handler calls clickListener
     * without a null check.
     */
    public void setClickListener(SchemeListFragment SchemeListFragment) {
        this.clickListener = SchemeListFragment;
    }
    public void setCountListener(OnCountChangedListener listener){
        this.countListener = listener;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Finds every child view once when the card is inflated, so binding only sets values.
     */
    public class SchemeCardViewHolder extends RecyclerView.ViewHolder {
        //holds references to layout views
        private TextView schemeNameText;
        private TextView categoryText;
        private TextView subcategoryText;
        private TextView aumText, navText;
        private ImageView ratingsImage;
        private TextView oneYearText, threeYearText, fiveYearText;
        private TextView oneYearBenchmarkText, threeYearBenchmarkText, fiveYearBenchmarkText;
        private TextView holdingText;
        private TextView dateText;
        private ImageView researchImage;
        private LinearLayout mainLayout, benchmarkLayout, aumLayout;
        private TextView fiveYearLabelText, minLumpsumText, minSipText;
        private LinearLayout navAumContainer, returnContainer;

        public SchemeCardViewHolder(View itemView) {
            super(itemView);
            schemeNameText = itemView.findViewById(ResourceIds.tv_scheme_name);
            categoryText = itemView.findViewById(ResourceIds.tv_category);
            subcategoryText = itemView.findViewById(ResourceIds.tv_subcategory);
            aumText = itemView.findViewById(ResourceIds.tv_aum_val);
            navText = itemView.findViewById(ResourceIds.tv_nav_val);
            ratingsImage = itemView.findViewById(ResourceIds.tv_ratings);
            oneYearText = itemView.findViewById(ResourceIds.tv_sch_1yr_val);
            threeYearText = itemView.findViewById(ResourceIds.tv_sch_3yr_val);
            fiveYearText = itemView.findViewById(ResourceIds.tv_sch_5yr_val);
            oneYearBenchmarkText = itemView.findViewById(ResourceIds.tv_bm_1yr_val);
            threeYearBenchmarkText = itemView.findViewById(ResourceIds.tv_bm_3yr_val);
            fiveYearBenchmarkText = itemView.findViewById(ResourceIds.tv_bm_5yr_val);
            holdingText = itemView.findViewById(ResourceIds.tv_holding);
            researchImage = itemView.findViewById(ResourceIds.iv_research);
            dateText = itemView.findViewById(ResourceIds.tv_date);
            mainLayout = itemView.findViewById(ResourceIds.ll_main);
            benchmarkLayout = itemView.findViewById(ResourceIds.ll_benchmark);
            aumLayout = itemView.findViewById(ResourceIds.ll_aum);
            fiveYearLabelText = itemView.findViewById(ResourceIds.tv_5yr_text);
            navAumContainer = itemView.findViewById(ResourceIds.llNavAumContainer);
            returnContainer = itemView.findViewById(ResourceIds.llReturnContainer);
            minLumpsumText = itemView.findViewById(ResourceIds.tvMinAmount);
            minSipText = itemView.findViewById(ResourceIds.tvSipMinAmount);
        }

    }


    /**
     * Called with the number of rows shown after each filter pass.
     */
    public interface OnCountChangedListener{
        public void onCountChanged(int count);
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread, so
     * only publishResults changes the list that RecyclerView reads.
     */
    private class ResultFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // A match is a case-insensitive substring of getCode: the constraint "Ab" becomes "ab"
            // and keeps codes "Xab" and "ABC" but not "A B". An empty constraint keeps every
            // scheme, because every string contains the empty string.
            constraint=constraint.toString().toLowerCase();
            //contains all the names that match
            FilterResults result=new FilterResults();
            final ArrayList<SearchResultsModel> list=allSchemes;
            final int count=list.size();
            // Matches go into a new list each pass, so filtering never changes allSchemes.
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
            // Swaps in the new list, rebinds all rows, then reports its size; 3 matches out of 10
            // schemes report 3.
            filteredSchemes=(ArrayList<SearchResultsModel>) results.values;
            notifyDataSetChanged();
            if (countListener != null)
                countListener.onCountChanged(filteredSchemes.size());
        }
    }
}
