/*
 * Binds SearchResultsModel items to table rows whose columns are chosen and ordered by a list of
 * HeaderModel ids. Each bind empties the row's column container and adds back one prepared child
 * view per recognised header id, filling it from the scheme. The view mode sets the item view
 * type, which picks between a default and a detailed row layout, and in DETAIL_VIEW the return
 * columns also get benchmark values. A text filter rebuilds the shown list from the full list by a
 * case-insensitive match on getCode, rebinds and reports the count to an optional listener. Row
 * taps go to the SchemeListFragment set through setClickListener.
 */
package cydelix;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Global.widget.FontTextView;
import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;
import com.zenmera.instamflibrary.MfScripSearch.Model.SearchResultsModel;

import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.util.ThemeManager;

import java.util.ArrayList;

class SchemeResultAdapter extends RecyclerView.Adapter<SchemeResultAdapter.SchemeDetailViewHolder> implements Filterable {

    private final Activity activity;
    private SchemeListFragment clickListener;
    private ArrayList<SearchResultsModel> allSchemes;
    /**
     * The constructor replaces this with the same list object as allSchemes, so both fields point
     * at the caller's list until the first filter result.
     */
    private ArrayList<SearchResultsModel> filteredSchemes = new ArrayList<>();
    private ResultFilter filter = new ResultFilter();
    private ViewType viewMode;
    /**
     * Ordered column ids for every row; may be null, in which case rows get no columns but stay
     * tappable.
     */
    private ArrayList<HeaderModel> headers;
    private OnCountChangedListener countListener;
    SchemeResultAdapter(Activity a, ArrayList<SearchResultsModel> values, ViewType viewMode, ArrayList<HeaderModel> headers) {
        this.allSchemes = values;
        this.filteredSchemes = values;
        activity = a;
        this.viewMode = viewMode;
        this.headers = headers;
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
     * Every row has the same type: 0 for DEFAULT_VIEW and 1 for any other mode, including a null
     * viewMode. onCreateViewHolder uses this value to pick the layout.
     */
    @Override
    public int getItemViewType(int position) {
        return viewMode == ViewType.DEFAULT_VIEW ? 0 : 1;
    }

    /**
     * Changing the mode changes getItemViewType, so after notifyDataSetChanged RecyclerView
     * creates holders from the other layout instead of reusing holders of the old type, and new
     * headers take effect on every rebind.
     */
    public void setViewModeAndHeaders(ViewType mode, ArrayList<HeaderModel> heads)
    {
        viewMode = mode;
        headers = heads;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(SchemeDetailViewHolder holder, int position) {

        // When currentTheme is 0, even positions get offWhite2 and odd ones white; otherwise even
        // get black and odd get black3. Position 3 is odd and takes the second colour.
        if (ThemeManager.currentTheme == 0) {
            if (position % 2 == 0) {
                holder.rowLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.offWhite2));
            } else {
                holder.rowLayout.setBackgroundColor(Color.WHITE);
            }
        }else{
            if (position % 2 == 0) {
                holder.rowLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black));
            } else {
                holder.rowLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black3));
            }
        }
        // Clears the columns added by the previous bind of this holder; any prepared view not
        // added again below stays detached and is not shown.
        holder.mainContainer.removeAllViews();
        // With no headers the row gets no columns.
        if(headers  != null) {
            SearchResultsModel scheme = filteredSchemes.get(position);
            // Column order follows the order of headers. Id 100 adds nothing, and any id not
            // listed below adds nothing either.
            // This is reset once per bind because a "-1" rating hides the image. Without
            // the reset, a recycled holder would keep the image hidden for the next
            // scheme.
            holder.ratingsImage.setVisibility(View.VISIBLE);
            // Example: ids 104, 100, 101 add the three-year layout and then the ratings layout. An
            // id repeated in headers would add the same view twice, and addView throws because
            // that view already has a parent.
            for (int i = 0; i < headers.size(); i++) {
                if (headers.get(i).id != 100) {
                    switch (headers.get(i).id) {
                        case 101:
                            holder.mainContainer.addView(holder.ratingsLayout);
                            // "5" down to "1" pick the matching star drawable, "-1" makes the
                            // image INVISIBLE so it keeps its space, and any other text, such as
                            // "0", shows stars_ratings_na.
                            switch (scheme.getRatingText()) {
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
                            break;
                        case 102:
                            holder.mainContainer.addView(holder.categoryLayout);
                            holder.categoryText.setText(scheme.getName());
                            holder.subcategoryText.setText(scheme.getRemark());
                            break;
                        case 103:
                            holder.mainContainer.addView(holder.oneYearLayout);
                            holder.oneYearReturnText.setText(scheme.formatPercent(scheme.getYieldValue()));
                            // Only DETAIL_VIEW fills the benchmark text; in the default mode this
                            // view is left as it was.
                            if (viewMode == ViewType.DETAIL_VIEW) {
                                holder.oneYearBenchmarkText.setText(String.valueOf(scheme.getSharpe()));
                            }
                            break;
                        case 104:
                            holder.mainContainer.addView(holder.threeYearLayout);
                            holder.threeYearReturnText.setText(scheme.formatPercent(scheme.getTrailingReturn()));
                            if (viewMode == ViewType.DETAIL_VIEW) {
                                holder.threeYearBenchmarkText.setText(String.valueOf(scheme.getBetaFormatted()));
                            }
                            break;
                        case 105:
                            holder.mainContainer.addView(holder.fiveYearLayout);
                            holder.fiveYearReturnText.setText(scheme.formatPercent(scheme.getReturnLong()));
                            if (viewMode == ViewType.DETAIL_VIEW) {
                                holder.fiveYearBenchmarkText.setText(String.valueOf(scheme.getAlpha()));
                            }
                            break;
                        case 106:
                            holder.mainContainer.addView(holder.navText);
                            holder.navText.setText(scheme.getRatioFormatted());
                            break;
                        case 107:
                            holder.mainContainer.addView(holder.aumText);
                            // Shown without the prefix and " Cr" suffix the card adapter adds.
                            holder.aumText.setText(scheme.getStdDevFormatted());
                            break;
                        case 108:
                            holder.mainContainer.addView(holder.minAmountLayout);
                            // Concatenating with "" turns the value into a String before it is
                            // passed to setText.
                            holder.minAmountText.setText("" + scheme.getMinInvestment());
                            holder.sipMinAmountText.setText("" + scheme.getMaxInvestment());
                            break;
                    }
                }
            }

            // The fund house is stored as the tag whether or not headers exist, so a tap always
            // has a value to report.
            holder.rowLayout.setTag(scheme.getFundHouse());
        } else {
            holder.rowLayout.setTag(filteredSchemes.get(position).getFundHouse());
        }


        // setting click events
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's adapter position at tap time and the tag of the scheme last
                // bound here; clickListener must have been set before any tap.
                clickListener.onSchemeSelected(holder.getAdapterPosition(), holder.rowLayout.getTag().toString());
            }
        });

    }

    @Override
    public SchemeDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v;
        // View type 1 inflates mf_row_scheme_detail and any other value
        // mf_row_scheme_default_view; both must contain every id looked up in
        // SchemeDetailViewHolder.
        if (viewType == 1)
            v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_scheme_detail, parent, false);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_scheme_default_view, parent, false);
        return new SchemeDetailViewHolder(v);
    }


    public void setClickListener(SchemeListFragment SchemeListFragment) {
        this.clickListener = SchemeListFragment;
    }

    public void setCountListener(OnCountChangedListener listener){
        this.countListener = listener;
    }

    /**
     * Finds every column view once at inflation; these views are then moved in and out of
     * mainContainer by each bind rather than inflated again.
     */
    public class SchemeDetailViewHolder extends RecyclerView.ViewHolder {
        //holds references to layout views
        private RelativeLayout rowLayout, ratingsLayout, oneYearLayout, threeYearLayout, fiveYearLayout, minAmountLayout;
        private final RelativeLayout categoryLayout;
        private ImageView ratingsImage;
        private FontTextView categoryText, oneYearReturnText, threeYearReturnText, aumText, navText;
        private CustomTextView minAmountText, sipMinAmountText;
        private FontTextView oneYearBenchmarkText, threeYearBenchmarkText, fiveYearReturnText, fiveYearBenchmarkText;
        private FontTextView subcategoryText;
        private LinearLayout mainContainer;

        public SchemeDetailViewHolder(View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(ResourceIds.rl_main);
            mainContainer = itemView.findViewById(ResourceIds.llMain);
            ratingsLayout = itemView.findViewById(ResourceIds.rl_ratings);
            categoryLayout = itemView.findViewById(ResourceIds.rl_category);
            oneYearLayout = itemView.findViewById(ResourceIds.rl_1yr);
            threeYearLayout = itemView.findViewById(ResourceIds.rl_3yr);
            fiveYearLayout = itemView.findViewById(ResourceIds.rl_5yr);
            ratingsImage = itemView.findViewById(ResourceIds.iv_ratings);
            categoryText = itemView.findViewById(ResourceIds.tv_category);
            subcategoryText = itemView.findViewById(ResourceIds.tv_subcategory);
            oneYearReturnText = itemView.findViewById(ResourceIds.tv_1yr_ret);
            oneYearBenchmarkText = itemView.findViewById(ResourceIds.tv_1yr_bm);
            threeYearReturnText = itemView.findViewById(ResourceIds.tv_3yr_ret);
            threeYearBenchmarkText = itemView.findViewById(ResourceIds.tv_3yr_bm);
            fiveYearReturnText = itemView.findViewById(ResourceIds.tv_5yr_ret);
            fiveYearBenchmarkText = itemView.findViewById(ResourceIds.tv_5yr_bm);
            aumText = itemView.findViewById(ResourceIds.tv_aum);
            navText = itemView.findViewById(ResourceIds.tv_nav);
            minAmountLayout = itemView.findViewById(ResourceIds.rl_minAmount);
            minAmountText = itemView.findViewById(ResourceIds.txtMinAmount);
            sipMinAmountText = itemView.findViewById(ResourceIds.tvSipMinAmount);

        }

    }


    public interface OnCountChangedListener{
        public void onCountChanged(int count);
    }
    /**
     * performFiltering runs on a worker thread and publishResults on the main thread, so only
     * publishResults changes the list the adapter reads.
     */
    private class ResultFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The lowercased constraint is tested with contains against each lowercased code: "eq"
            // keeps "EQ1" and "Teq". An empty constraint keeps every scheme.
            constraint=constraint.toString().toLowerCase();
            //contains all the names that match
            FilterResults result=new FilterResults();
            final ArrayList<SearchResultsModel> list=allSchemes;
            final int count=list.size();
            // Matches go into a new list, so the full list is never changed and clearing the query
            // brings back every scheme.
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
            // Swaps in the filtered list, rebinds every row with its new column set and stripe
            // colour, then reports the number of rows shown.
            filteredSchemes=(ArrayList<SearchResultsModel>) results.values;
            notifyDataSetChanged();
            if (countListener != null)
                countListener.onCountChanged(filteredSchemes.size());
        }
    }
}
