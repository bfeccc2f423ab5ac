/*
 * Renders each SearchResultsModel as a search card showing its code, name and remark, several
 * formatted figures, a star rating, a holdings marker and the minimum lumpsum and SIP amounts. The
 * view mode decides which views are visible and how width weight is split between the NAV/AUM
 * block and the return block; setViewMode stores it and rebinds every card. A tap on a card passes
 * that scheme to the OnSchemeSelectedListener, if one is set, and any failure while doing so is
 * logged instead of thrown.
 */
package research.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.instamflibrary.MfScripSearch.Model.SearchResultsModel;

import app.codec.TooltipCallback;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.ExceptionLogger;
import cydelix.ViewType;

import java.util.ArrayList;

public class SchemeSearchAdapter extends RecyclerView.Adapter<SchemeSearchAdapter.SchemeSearchViewHolder> {
    /**
     * The constructor replaces this initial empty list with its argument.
     */
    ArrayList<SearchResultsModel> schemes = new ArrayList<>();
    Context context;
    TooltipCallback settingsHelper;
    private OnSchemeSelectedListener listener;
    /**
     * This stays null until setViewMode is called. A null mode matches neither branch in
     * onBindViewHolder, so a card keeps whatever visibility and weights it already had.
     */
    private ViewType viewMode;

    public SchemeSearchAdapter(Context context, ArrayList<SearchResultsModel> schemes, TooltipCallback settingsHelper) {
        this.context=context;
        this.settingsHelper = settingsHelper;
        this.schemes = schemes;
    }
    @Override
    public void onBindViewHolder(SchemeSearchViewHolder holder, int position) {
        SearchResultsModel scheme = schemes.get(position);
        // Default view hides the AUM, five-year and benchmark views, and gives the return block
        // weight 1.5 against 1 for the NAV/AUM block.
        if(viewMode == ViewType.DEFAULT_VIEW){
            holder.aumContainer.setVisibility(LinearLayout.GONE);
            holder.fiveYearText.setVisibility(LinearLayout.GONE);
            holder.benchmarkContainer.setVisibility(LinearLayout.GONE);
            holder.fiveYearBenchmarkText.setVisibility(LinearLayout.GONE);
            holder.fiveYearLabel.setVisibility(LinearLayout.GONE);
            // New LayoutParams are built on every bind and replace the params set by the layout
            // file, margins included.
            holder.navAumContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,1f));
            holder.returnContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.5f));
        }else if(viewMode == ViewType.DETAIL_VIEW){
            holder.benchmarkContainer.setVisibility(LinearLayout.VISIBLE);
            holder.aumContainer.setVisibility(LinearLayout.VISIBLE);
            holder.fiveYearBenchmarkText.setVisibility(LinearLayout.VISIBLE);
            holder.fiveYearText.setVisibility(LinearLayout.VISIBLE);
            holder.fiveYearLabel.setVisibility(LinearLayout.VISIBLE);
            holder.navAumContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,1f));
            holder.returnContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));

        }
        holder.schemeNameText.setText(String.valueOf(scheme.getCode()));
        holder.categoryText.setText(String.valueOf(scheme.getName()));
        holder.subcategoryText.setText(String.valueOf(scheme.getRemark()));
        // The text "N/A" is shown as it is. Any other value gets the currency string resource in
        // front and " Cr" after, so "1,234" becomes that prefix followed by "1,234 Cr".
        if(scheme.getStdDevFormatted().equals("N/A")){
            holder.aumText.setText(scheme.getStdDevFormatted());
        }
        else{
            holder.aumText.setText(context.getString(ResourceIds2.Rs) + scheme.getStdDevFormatted() + " Cr");
        }
        holder.navText.setText(scheme.getRatioFormatted());
        holder.oneYearText.setText(scheme.formatPercent(scheme.getYieldValue()));
        holder.threeYearText.setText(scheme.formatPercent(scheme.getTrailingReturn()));
        holder.fiveYearText.setText(scheme.formatPercent(scheme.getReturnLong()));

        // Benchmark texts are filled on every bind whatever the mode; the mode only controls
        // whether they are visible.
        holder.oneYearBenchmarkText.setText(String.valueOf(scheme.getSharpe()));
        holder.threeYearBenchmarkText.setText(String.valueOf(scheme.getBetaFormatted()));
        holder.fiveYearBenchmarkText.setText(String.valueOf(scheme.getAlpha()));

        holder.dateText.setText(scheme.formattedDate);
        // Reset to visible first because the "-1" case below hides it, and a recycled card would
        // otherwise stay hidden.
        holder.ratingsImage.setVisibility(View.VISIBLE);
        // Ratings "1" to "5" map to star images, "-1" hides the image but keeps its space, and
        // anything else shows the not-available image.
        switch (scheme.getRatingText()) {
            case "1":
                holder.ratingsImage.setImageResource(DrawableIds.stars_ratings_one);
                break;
            case "2":
                holder.ratingsImage.setImageResource(DrawableIds.stars_ratings_two);
                break;
            case "3":
                holder.ratingsImage.setImageResource(DrawableIds.stars_ratings_three);
                break;
            case "4":
                holder.ratingsImage.setImageResource(DrawableIds.stars_ratings_four);
                break;
            case "5":
                holder.ratingsImage.setImageResource(DrawableIds.stars_ratings_five);
                break;
            case "-1":
                holder.ratingsImage.setVisibility(View.INVISIBLE);
                break;
            default:
                holder.ratingsImage.setImageResource(DrawableIds.stars_ratings_na);
                break;
        }

        // Only an uppercase 'Y' shows the holdings marker here; any other char, 'y' included,
        // hides it.
        if (scheme.getCategory()=='Y'){
            holder.holdingText.setVisibility(View.VISIBLE);
        }else{
            holder.holdingText.setVisibility(View.GONE);
        }

        holder.mainContainer.setTag(position);
        // position is captured at bind time, but schemes is read at tap time and may have been
        // replaced by setSchemes. The size check skips the call for an empty list, and any
        // exception, such as an index past a shorter list, is logged instead of crashing the tap.
        holder.mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listener != null && schemes.size() > 0) {
                        listener.onSchemeSelected(schemes.get(position));
                    }
                }catch (Exception e){
                    ExceptionLogger.logException(e);
                }

            }
        });
        // The labels are fixed text joined to the values by string concatenation, not string
        // resources.
        holder.minAmountText.setText("Min Lumpsum Amt - "+scheme.getMinInvestment());
        holder.sipMinAmountText.setText("Min SIP Amt - "+scheme.getMaxInvestment());
    }

    @Override
    public int getItemCount() {
        return schemes.size();
    }

    @Override
    public SchemeSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.mf_scheme_search_card, parent, false);
        return new SchemeSearchViewHolder(itemView);
    }

    /**
     * The list is swapped without notifying the adapter, so the caller must refresh the view
     * before the next bind.
     */
    public void setSchemes(ArrayList<SearchResultsModel> schemes) {
        this.schemes = schemes;
    }

    public void setViewMode(ViewType viewMode) {
        this.viewMode = viewMode;
        // The mode changes visibility and weights on every card, so all cards are rebound.
        notifyDataSetChanged();
    }

    public void setListener(OnSchemeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Holds each card view, looked up once. Both view-mode branches in onBindViewHolder change
     * these same references, so they must stay in step.
     */
    public class SchemeSearchViewHolder extends RecyclerView.ViewHolder {

        private TextView schemeNameText, categoryText, subcategoryText, aumText, navText;
        private ImageView ratingsImage, researchImage;
        private TextView oneYearText, threeYearText, fiveYearText, oneYearBenchmarkText ;
        private TextView threeYearBenchmarkText, fiveYearBenchmarkText;
        private TextView holdingText, dateText;
        private LinearLayout mainContainer;
        private LinearLayout benchmarkContainer;
        private LinearLayout aumContainer;
        private TextView fiveYearLabel;
        private LinearLayout returnContainer;
        private LinearLayout navAumContainer;
        private TextView minAmountText;
        private TextView sipMinAmountText;

        public SchemeSearchViewHolder(View itemView) {
            super(itemView);
            schemeNameText = (TextView) itemView.findViewById(ResourceIds.tv_scheme_name);
            categoryText = (TextView) itemView.findViewById(ResourceIds.tv_category);
            subcategoryText = (TextView) itemView.findViewById(ResourceIds.tv_subcategory);
            aumText = (TextView) itemView.findViewById(ResourceIds.tv_aum_val);
            navText = (TextView) itemView.findViewById(ResourceIds.tv_nav_val);
            ratingsImage = (ImageView) itemView.findViewById(ResourceIds.tv_ratings);
            oneYearText = (TextView) itemView.findViewById(ResourceIds.tv_sch_1yr_val);
            threeYearText = (TextView) itemView.findViewById(ResourceIds.tv_sch_3yr_val);
            fiveYearText = (TextView) itemView.findViewById(ResourceIds.tv_sch_5yr_val);
            oneYearBenchmarkText = (TextView) itemView.findViewById(ResourceIds.tv_bm_1yr_val);
            threeYearBenchmarkText = (TextView) itemView.findViewById(ResourceIds.tv_bm_3yr_val);
            fiveYearBenchmarkText = (TextView) itemView.findViewById(ResourceIds.tv_bm_5yr_val);
            holdingText = (TextView) itemView.findViewById(ResourceIds.tv_holding);
            researchImage = (ImageView)itemView.findViewById(ResourceIds.iv_research);
            dateText = (TextView) itemView.findViewById(ResourceIds.tv_date);
            mainContainer = (LinearLayout) itemView.findViewById(ResourceIds.ll_main);
            benchmarkContainer = (LinearLayout) itemView.findViewById(ResourceIds.ll_benchmark);
            aumContainer = (LinearLayout) itemView.findViewById(ResourceIds.ll_aum);
            fiveYearLabel = (TextView) itemView.findViewById(ResourceIds.tv_5yr_text);
            navAumContainer = (LinearLayout) itemView.findViewById(ResourceIds.llNavAumContainer);
            returnContainer = (LinearLayout) itemView.findViewById(ResourceIds.llReturnContainer);
            minAmountText = (TextView) itemView.findViewById(ResourceIds.tvMinAmount);
            sipMinAmountText = (TextView) itemView.findViewById(ResourceIds.tvSipMinAmount);
        }
    }

    /**
     * Called when a card is tapped, with the model found at the tapped position in the list
     * current at tap time.
     */
    public interface OnSchemeSelectedListener {
        void onSchemeSelected(SearchResultsModel scheme);
    }

}
