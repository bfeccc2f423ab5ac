/*
 * Renders MfWatchModel entries as scheme search cards in one of two modes, default or detail,
 * chosen by a single ViewType shared by all cards. onBindViewHolder first sets visibility and
 * width weights for the mode. It then fills each card from the model's searchResult: names,
 * formatted returns, benchmark figures, a star-rating image, flag-driven holding and research
 * markers, and minimum investment amounts. The adapter itself is the click listener for every
 * card. The row position is stored as the view tag while binding and read back in onClick, which
 * passes it to the WatchListDetailFragment set through setListener.
 */
package app.watchlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.instamflibrary.MfMarketWatch.Model.MfWatchModel;

import java.util.ArrayList;

import cydelix.ViewType;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.ViewUtils2;

public class MfSchemeCardAdapter extends RecyclerView.Adapter<MfSchemeCardAdapter.SchemeCardHolder> implements View.OnClickListener {

    private ArrayList<MfWatchModel> models;
    private final Activity activity;
    /**
     * Applies to every card at once and is changed only through updateData.
     */
    private ViewType viewType;
    private WatchListDetailFragment listener;

    public MfSchemeCardAdapter(Activity activity, ArrayList<MfWatchModel> models, ViewType viewType) {
        this.models = models;
        this.activity = activity;
        this.viewType = viewType;
    }

    /**
     * Mode and list are replaced together before notifyDataSetChanged, so no card is ever bound
     * with the new list under the old mode, or the reverse.
     */
    public void updateData(ViewType type, ArrayList<MfWatchModel> models) {
        viewType = type;
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SchemeCardHolder holder, int position) {
        MfWatchModel model = models.get(position);

        // Holders are recycled, so each mode sets every view it touches explicitly. A ViewType
        // other than these two leaves the visibility and weights from the card's previous bind.
        if (viewType == ViewType.DEFAULT_VIEW) {

            holder.benchmarkLayout.setVisibility(View.GONE);
            holder.aumLayout.setVisibility(View.GONE);
            holder.benchmark5yrValue.setVisibility(View.GONE);
            holder.fiveYearValue.setVisibility(View.GONE);
            holder.fiveYearText.setVisibility(View.GONE);

            // Width 0 with weights 1 and 1.5 lets the weights decide the split. Under a shared
            // horizontal LinearLayout parent, the NAV/AUM container gets 2 of every 5 spare pixels
            // and the return container gets 3.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            holder.navAumContainer.setLayoutParams(params);

            LinearLayout.LayoutParams returnParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            returnParams.weight = 1.5f;
            holder.returnContainer.setLayoutParams(returnParams);

        } else if (viewType == ViewType.DETAIL_VIEW) {

            holder.benchmarkLayout.setVisibility(View.VISIBLE);
            holder.aumLayout.setVisibility(View.VISIBLE);
            holder.benchmark5yrValue.setVisibility(View.VISIBLE);
            holder.fiveYearValue.setVisibility(View.VISIBLE);
            holder.fiveYearText.setVisibility(View.VISIBLE);

            // In detail mode the width is MATCH_PARENT and both weights are 1, so the two
            // containers start from full width instead of the 2:3 split used in default mode.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            holder.navAumContainer.setLayoutParams(params);

            LinearLayout.LayoutParams returnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            returnParams.weight = 1.0f;
            holder.returnContainer.setLayoutParams(returnParams);
        }

        // String.valueOf turns a null name into the text "null" instead of throwing.
        holder.schemeName.setText(String.valueOf(model.searchResult.getSchemeName()));
        holder.category.setText(String.valueOf(model.searchResult.getName()));
        holder.subcategory.setText(String.valueOf(model.searchResult.getRemark()));
        // The AUM line is built from the Rs string resource, then the getStdDevFormatted text,
        // then " Cr".
        holder.aumValue.setText(activity.getString(ResourceIds2.Rs) + model.searchResult.getStdDevFormatted() + " Cr");
        holder.navValue.setText(model.searchResult.getRatioFormatted());

        // Scheme returns go through formatFloat with two decimals; the benchmark values below go
        // through formatString with the same precision.
        holder.oneYearValue.setText(ViewUtils2.formatFloat(model.searchResult.getYieldValue(), 2));
        holder.threeYearValue.setText(ViewUtils2.formatFloat(model.searchResult.getTrailingReturn(), 2));
        holder.fiveYearValue.setText(ViewUtils2.formatFloat(model.searchResult.getReturnLong(), 2));

        holder.benchmark1yrValue.setText(ViewUtils2.formatString(model.searchResult.getSharpe(), 2));
        holder.benchmark3yrValue.setText(ViewUtils2.formatString(model.searchResult.getBetaFormatted(), 2));
        holder.benchmark5yrValue.setText(ViewUtils2.formatString(model.searchResult.getAlpha(), 2));

        holder.dateView.setText(model.searchResult.formattedDate);

        // Only the strings "1" to "5" select a star image; any other text, such as "6" or "4.5",
        // shows the not-available image. getRatingText must not return null, because a switch on a
        // null String throws NullPointerException.
        switch (model.searchResult.getRatingText()) {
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
            default:
                holder.ratingsImage.setImageResource(DrawableIds.stars_ratings_na);
                break;
        }

        // Both flags are compared against the character 'Y' only; any other value removes the view
        // with GONE.
        if (model.searchResult.getCategory() == 'Y') {
            holder.holdingView.setVisibility(View.VISIBLE);
        } else {
            holder.holdingView.setVisibility(View.GONE);
        }

        if (model.searchResult.getStatus() == 'Y') {
            holder.researchIcon.setVisibility(View.VISIBLE);
        } else {
            holder.researchIcon.setVisibility(View.GONE);
        }

        // The tag carries this bind's position to the shared onClick. It is rewritten on every
        // bind, so a recycled card never reports the index of the row it showed before.
        holder.mainLayout.setTag(position);
        holder.mainLayout.setOnClickListener(this);

        // The lumpsum line shows getMinInvestment and the SIP line shows getMaxInvestment, each
        // after a fixed English label.
        holder.minAmountView.setText("Min Lumpsum Amt - " + model.searchResult.getMinInvestment());
        holder.sipMinAmountView.setText("Min SIP Amt - " + model.searchResult.getMaxInvestment());
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public SchemeCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_scheme_search_card, parent, false);
        return new SchemeCardHolder(view);
    }

    /**
     * Caches the card's views, found by id in the inflated mf_scheme_search_card layout, so
     * binding never calls findViewById.
     */
    public class SchemeCardHolder extends RecyclerView.ViewHolder {
        private TextView schemeName;
        private TextView category;
        private TextView subcategory;
        private TextView aumValue;
        private TextView navValue;
        private TextView oneYearValue;
        private TextView threeYearValue;
        private TextView fiveYearValue;
        private TextView benchmark1yrValue;
        private TextView benchmark3yrValue;
        private TextView benchmark5yrValue;
        private TextView holdingView;
        private TextView dateView;
        private ImageView ratingsImage;
        private LinearLayout mainLayout;
        private LinearLayout benchmarkLayout;
        private LinearLayout aumLayout;
        private TextView fiveYearText;
        private ImageView researchIcon;
        private LinearLayout navAumContainer;
        private LinearLayout returnContainer;

        private TextView minAmountView;
        private TextView sipMinAmountView;

        public SchemeCardHolder(View v) {

            super(v);

            schemeName = v.findViewById(ResourceIds.tv_scheme_name);
            category = v.findViewById(ResourceIds.tv_category);
            subcategory = v.findViewById(ResourceIds.tv_subcategory);
            aumValue = v.findViewById(ResourceIds.tv_aum_val);
            navValue = v.findViewById(ResourceIds.tv_nav_val);
            ratingsImage = v.findViewById(ResourceIds.tv_ratings);
            oneYearValue = v.findViewById(ResourceIds.tv_sch_1yr_val);
            threeYearValue = v.findViewById(ResourceIds.tv_sch_3yr_val);
            fiveYearValue = v.findViewById(ResourceIds.tv_sch_5yr_val);
            benchmark1yrValue = v.findViewById(ResourceIds.tv_bm_1yr_val);
            benchmark3yrValue = v.findViewById(ResourceIds.tv_bm_3yr_val);
            benchmark5yrValue = v.findViewById(ResourceIds.tv_bm_5yr_val);
            holdingView = v.findViewById(ResourceIds.tv_holding);
            researchIcon = v.findViewById(ResourceIds.iv_research);
            dateView = v.findViewById(ResourceIds.tv_date);
            mainLayout = v.findViewById(ResourceIds.ll_main);
            benchmarkLayout = v.findViewById(ResourceIds.ll_benchmark);
            aumLayout = v.findViewById(ResourceIds.ll_aum);
            fiveYearText = v.findViewById(ResourceIds.tv_5yr_text);
            navAumContainer = v.findViewById(ResourceIds.llNavAumContainer);
            returnContainer = v.findViewById(ResourceIds.llReturnContainer);
            minAmountView = v.findViewById(ResourceIds.tvMinAmount);
            sipMinAmountView = v.findViewById(ResourceIds.tvSipMinAmount);
        }
    }

    /**
     * Must be called before any card can be tapped, since onClick calls the fragment without
     * checking for null.
     */
    public void setListener(WatchListDetailFragment activity) {
        listener = activity;
    }

    @Override
    public void onClick(View v) {
        // The cast unboxes the Integer stored as tag in onBindViewHolder; a view without that tag
        // would fail here.
        listener.showSchemeDetails((int) v.getTag());
    }

}
