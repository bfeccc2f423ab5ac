/*
 * Binds SearchResultsModel rows into a RecyclerView whose columns are rebuilt on every bind from
 * an ordered list of HeaderModel codes, so that list decides which column views appear and in what
 * order. Rows alternate between two background colors picked by the current theme. A ViewType
 * switches between the default and detail layouts, which changes the visibility of
 * fiveYearContainer and aumText and whether the second benchmark lines are filled. setModels,
 * updateHeaders and setViewMode all change what a bind shows, but only setViewMode refreshes the
 * list itself. A tap on a row sends its position to the LargeCapFragment listener's openSchemeAt.
 */
package research.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Global.widget.FontTextView;
import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;
import com.zenmera.instamflibrary.MfResearch.Controller.researchfragment.LargeCapFragment;
import com.zenmera.instamflibrary.MfScripSearch.Model.SearchResultsModel;

import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.util.ThemeManager;
import cydelix.ViewType;

import java.util.ArrayList;

public class SchemeDetailAdapter extends RecyclerView.Adapter<SchemeDetailAdapter.SchemeDetailViewHolder> implements View.OnClickListener {
    ArrayList<View> views = new ArrayList<>();
    Context context;
    ArrayList<SearchResultsModel> models;
    /**
     * This stays null until updateHeaders or setViewMode is called. A null mode matches neither
     * DEFAULT_VIEW nor DETAIL_VIEW, so the two optional views are shown and the benchmark lines
     * are blanked.
     */
    private ViewType viewMode;
    /**
     * Ordered column codes handled by the switch in onBindViewHolder. When this is null the
     * rebuild is skipped, and the container keeps whatever children it already holds.
     */
    private ArrayList<HeaderModel> headers;
    /**
     * onClick calls this without a null check, so it must be set before any row can be tapped.
     */
    private LargeCapFragment listener;

    public SchemeDetailAdapter(Context context, ArrayList<SearchResultsModel> models, ArrayList<HeaderModel> headerModels) {
        this.context = context;
        this.models = models;
        this.headers = headerModels;
    }

    /**
     * Unlike setViewMode, this does not call notifyDataSetChanged. The caller has to refresh the
     * list for the new columns or mode to show.
     */
    public void updateHeaders(ArrayList<HeaderModel> headerModels, ViewType viewMode) {
        this.viewMode = viewMode;
        this.headers = headerModels;
    }

    @Override
    public void onBindViewHolder(SchemeDetailViewHolder holder, int position) {
        // theme 0 uses the light row colors
        if (ThemeManager.currentTheme == 0) {
            // Even positions get the first color of each pair. For example, in theme 0 rows 0 and
            // 2 get offWhite2 and rows 1 and 3 get whiteColor.
            if (position % 2 == 0) {
                holder.fundContainer.setBackgroundColor(ContextCompat.getColor(context, ColorResources.offWhite2));
            } else {
                holder.fundContainer.setBackgroundColor(ContextCompat.getColor(context, ColorResources.whiteColor));
            }
        } else {
            if (position % 2 == 0) {
                holder.fundContainer.setBackgroundColor(ContextCompat.getColor(context, ColorResources.black));
            } else {
                holder.fundContainer.setBackgroundColor(ContextCompat.getColor(context, ColorResources.black3));
            }
        }
        // Visibility is set before the rebuild, so these two views keep it when their header codes
        // (105 and 107) add them back into the row.
        if (viewMode == ViewType.DEFAULT_VIEW) {
            holder.fiveYearContainer.setVisibility(View.GONE);
            holder.aumText.setVisibility(View.GONE);
        } else {
            holder.fiveYearContainer.setVisibility(View.VISIBLE);
            holder.aumText.setVisibility(View.VISIBLE);
        }
        if (headers != null) {
            // The model list must have an entry at every position the RecyclerView binds, which
            // getItemCount ensures as long as the list is not swapped without a refresh.
            SearchResultsModel model = models.get(position);
            // Clearing first lets each header add its view again in header order. Android's
            // addView refuses a view that still has a parent, so rebinding without this removal
            // would fail for views added on an earlier bind. A code that appears twice in one
            // header list hits the same refusal.
            holder.fundContainer.removeAllViews();

            // The rating image is reset to visible once per bind, because the rating switch may
            // have hidden it on an earlier bind.
            holder.ratingsImage.setVisibility(View.VISIBLE);
            // each header code adds its column view to the row
            for (int i = 0; i < headers.size(); i++) {
                // Code 100 adds no column.
                if (headers.get(i).id != 100) {
                    switch (headers.get(i).id) {
                        case 101:
                            holder.fundContainer.addView(holder.ratingsContainer);
                            // Rating texts "1" to "5" pick the matching star image, and "-1" hides
                            // the image while keeping its space. Any other text, for example "0",
                            // shows the not-available image.
                            switch (model.getRatingText()) {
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
                            break;
                        case 102:
                            holder.fundContainer.addView(holder.categoryText);
                            // Name and remark share one text view on two lines.
                            holder.categoryText.setText(model.getName()+"\n"+model.getRemark());
                            break;
                        case 103:
                            holder.fundContainer.addView(holder.oneYearContainer);
                            // The first line always shows the yield. The second line shows the
                            // Sharpe value only in DETAIL_VIEW and is otherwise set blank so a
                            // recycled row does not keep old text.
                            holder.oneYearText.setText(model.formatPercent(model.getYieldValue()));
                            if (viewMode == ViewType.DETAIL_VIEW) {
                                holder.oneYearBenchmarkText.setText(String.valueOf(model.getSharpe()));
                            }
                            else{
                                holder.oneYearBenchmarkText.setText("");
                            }

                            break;
                        case 104:
                            holder.fundContainer.addView(holder.threeYearContainer);
                            // Same pattern as code 103, with the trailing return on the first line
                            // and beta on the second line in detail view.
                            holder.threeYearText.setText(model.formatPercent(model.getTrailingReturn()));
                            if (viewMode == ViewType.DETAIL_VIEW) {
                                holder.threeYearBenchmarkText.setText(String.valueOf(model.getBetaFormatted()));
                            }
                            else{
                                holder.threeYearBenchmarkText.setText("");
                            }
                            break;
                        case 105:
                            holder.fundContainer.addView(holder.fiveYearContainer);
                            // Same pattern again, with the long return on the first line and alpha
                            // on the second line.
                            holder.fiveYearText.setText(model.formatPercent(model.getReturnLong()));
                            if (viewMode == ViewType.DETAIL_VIEW) {
                                holder.fiveYearBenchmarkText.setText(String.valueOf(model.getAlpha()));
                            }
                            else{
                                holder.fiveYearBenchmarkText.setText("");
                            }
                            break;
                        case 106:
                            holder.fundContainer.addView(holder.navText);
                            holder.navText.setText(model.getRatioFormatted());
                            break;
                        case 107:
                            holder.fundContainer.addView(holder.aumText);
                            holder.aumText.setText(model.getStdDevFormatted());
                            break;
                        case 108:
                            holder.fundContainer.addView(holder.minAmountContainer);
                            // Concatenating with an empty string turns the investment values into
                            // text. The max investment value goes into the SIP text view.
                            holder.minAmountText.setText(""+model.getMinInvestment());
                            holder.sipMinAmountText.setText(""+model.getMaxInvestment());
                            break;

                    }
                }

            }
        }
        // The tag carries the position so the one shared onClick can tell which row was tapped. It
        // is rewritten on every bind because recycled containers move between positions.
        holder.fundContainer.setTag(position);
        holder.fundContainer.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public SchemeDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.row_adapter_rvschemedetail_layout, parent, false);
        return new SchemeDetailViewHolder(itemView);
    }

    /**
     * The list is swapped without a refresh, so the caller must notify the adapter before the next
     * bind reads positions from the new list.
     */
    public void setModels(ArrayList<SearchResultsModel> models) {
        this.models = models;
    }

    public void setViewMode(ViewType viewMode) {
        this.viewMode = viewMode;
        // Every bound row depends on the mode, so all rows are rebound.
        notifyDataSetChanged();
    }

    public void setListener(LargeCapFragment listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position from this row's last bind. The cast expects the Integer
        // stored in onBindViewHolder.
        listener.openSchemeAt((Integer) v.getTag());
    }

    /**
     * Looks up every column view once. onBindViewHolder then moves these same view instances in
     * and out of fundContainer instead of inflating new ones.
     */
    public class SchemeDetailViewHolder extends RecyclerView.ViewHolder {
        LinearLayout fundContainer;
        LinearLayout fiveYearContainer;
        private final LinearLayout oneYearContainer;
        private final LinearLayout threeYearContainer;

        FontTextView aumText;
        FontTextView oneYearText;
        FontTextView threeYearText;
        FontTextView fiveYearText;
        FontTextView oneYearBenchmarkText;
        FontTextView threeYearBenchmarkText;
        FontTextView fiveYearBenchmarkText;
        FontTextView categoryText;
        FontTextView navText;
        ImageView ratingsImage;
        RelativeLayout ratingsContainer;
        CustomTextView minAmountText;
        CustomTextView sipMinAmountText;
        RelativeLayout minAmountContainer;

        public SchemeDetailViewHolder(View itemView) {
            super(itemView);

            fundContainer = (LinearLayout) itemView.findViewById(ResourceIds.ll_fundwelikeSchemedetail);
            fiveYearContainer = (LinearLayout) itemView.findViewById(ResourceIds.ll_5yrretn);
            oneYearContainer = (LinearLayout) itemView.findViewById(ResourceIds.ll_1yr);
            threeYearContainer = (LinearLayout) itemView.findViewById(ResourceIds.ll_3yr);
            aumText = (FontTextView) itemView.findViewById(ResourceIds.tv_aumValue);
            oneYearText = (FontTextView) itemView.findViewById(ResourceIds.tv_1yr_ret_value1);
            threeYearText = (FontTextView) itemView.findViewById(ResourceIds.tv_3yr_ret_value1);
            fiveYearText = (FontTextView) itemView.findViewById(ResourceIds.tv_5yr_ret_value1);
            oneYearBenchmarkText = (FontTextView) itemView.findViewById(ResourceIds.tv_1yr_ret_value2);
            threeYearBenchmarkText = (FontTextView) itemView.findViewById(ResourceIds.tv_3yr_ret_value2);
            fiveYearBenchmarkText = (FontTextView) itemView.findViewById(ResourceIds.tv_5yr_ret_value2);
            categoryText = (FontTextView) itemView.findViewById(ResourceIds.tv_categoryValue);
            navText = (FontTextView) itemView.findViewById(ResourceIds.tv_navValue);
            ratingsImage = (ImageView) itemView.findViewById(ResourceIds.iv_ratings);
            ratingsContainer = (RelativeLayout) itemView.findViewById(ResourceIds.rl_ratings);
            minAmountText = (CustomTextView) itemView.findViewById(ResourceIds.txtMinAmount);
            sipMinAmountText = (CustomTextView) itemView.findViewById(ResourceIds.tvSipMinAmount);
            minAmountContainer = (RelativeLayout) itemView.findViewById(ResourceIds.rl_minAmount);
        }
    }
}
