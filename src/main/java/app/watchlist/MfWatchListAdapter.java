/*
 * Draws each watch-list row as a set of cells whose presence and order come from a list of
 * HeaderModel column headers. On every bind, the row background is striped by theme and parity and
 * the cell container is emptied. Then, for each header id from 101 to 108, the matching cell view
 * from the holder is appended and filled from the model's searchResult. The shared ViewType picks
 * one of two row layouts through getItemViewType and decides whether benchmark figures are
 * written. Taps go through the adapter's own onClick, which reads the row position from the view
 * tag and passes it to the WatchListDetailFragment given to setListener.
 */
package app.watchlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;
import com.zenmera.instamflibrary.MfMarketWatch.Model.MfWatchModel;

import java.util.ArrayList;

import cydelix.ViewType;
import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.util.ViewUtils2;
import app.util.ThemeManager;

public class MfWatchListAdapter extends RecyclerView.Adapter<MfWatchListAdapter.WatchListHolder> implements View.OnClickListener {

    private ArrayList<MfWatchModel> models;
    private final Activity activity;
    private ViewType viewType;
    private WatchListDetailFragment listener;
    /**
     * Column definitions. Their order sets the left-to-right order of cells, and null means rows
     * get no cells at all.
     */
    private ArrayList<HeaderModel> headers;

    public MfWatchListAdapter(Activity activity, ArrayList<MfWatchModel> models, ViewType viewType, ArrayList<HeaderModel> headers) {
        this.models = models;
        this.activity = activity;
        this.viewType = viewType;
        this.headers = headers;
    }

    /**
     * Mode, rows and headers are replaced together. Because getItemViewType depends on the mode, a
     * mode change makes RecyclerView inflate rows from the other layout instead of reusing old
     * holders.
     */
    public void updateData(ViewType type, ArrayList<MfWatchModel> models, ArrayList<HeaderModel> headers) {
        viewType = type;
        this.models = models;
        this.headers = headers;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(WatchListHolder holder, int position) {
        // theme 0 uses the light row colours, any other theme the dark ones
        if (ThemeManager.currentTheme == 0) {
            if (position%2 == 0) {
                holder.mainLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.offWhite2));
            }else {
                holder.mainLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.whiteColor));
            }
        }else {
            if (position%2 == 0) {
                holder.mainLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black));
            }else {
                holder.mainLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black3));
            }
        }
        // Cells are detached on every bind and re-added below, so a recycled row never keeps the
        // columns or order from its previous data.
        holder.mainContainer.removeAllViews();

        if (headers != null) {

            // Fetched only when headers exist; with no headers, the model is not read at all.
            MfWatchModel model = models.get(position);

            // Cells are appended in header order; for example, ids 106, 101, 103 give NAV, then
            // rating, then 1-year return. Each id maps to a single holder view, so each id can
            // usefully appear only once. Ids outside 101 to 108 add nothing.
            for (int i = 0; i < headers.size(); i++) {
                // header id 100 gets no cell in this row
                if (headers.get(i).id != 100) {
                    switch (headers.get(i).id) {

                        case 101: // ratings

                            holder.mainContainer.addView(holder.ratingsLayout);

                            // Same mapping as on the search cards: "1" to "5" pick star images and
                            // any other text shows the not-available image. A null rating text
                            // would throw in this switch.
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
                            break;

                        case 102: // category

                            holder.mainContainer.addView(holder.categoryLayout);
                            holder.categoryView.setText(model.searchResult.getName());
                            holder.subcategoryView.setText(model.searchResult.getRemark());
                            break;

                        case 103: // 1 year return
                            holder.mainContainer.addView(holder.oneYearLayout);
                            holder.oneYearReturn.setText(ViewUtils2.formatFloat(model.searchResult.getYieldValue(), 2));
                            // Benchmark cells are written only in detail mode; in default mode
                            // they keep whatever the inflated layout holds.
                            if (viewType==ViewType.DETAIL_VIEW) {
                                holder.oneYearBenchmark.setText(ViewUtils2.formatString(model.searchResult.getSharpe(), 2));
                            }
                            break;

                        case 104: // 3 year return
                            holder.mainContainer.addView(holder.threeYearLayout);
                            holder.threeYearReturn.setText(ViewUtils2.formatFloat(model.searchResult.getTrailingReturn(), 2));
                            if (viewType==ViewType.DETAIL_VIEW) {
                                holder.threeYearBenchmark.setText(ViewUtils2.formatString(model.searchResult.getBetaFormatted(), 2));
                            }
                            break;

                        case 105: // 5 year return
                            holder.mainContainer.addView(holder.fiveYearLayout);
                            holder.fiveYearReturn.setText(ViewUtils2.formatFloat(model.searchResult.getReturnLong(), 2));
                            if (viewType==ViewType.DETAIL_VIEW) {
                                // Unlike the 1- and 3-year benchmarks, this value is shown through
                                // String.valueOf without two-decimal formatting, so a null becomes
                                // the text "null".
                                holder.fiveYearBenchmark.setText(String.valueOf(model.searchResult.getAlpha()));
                            }
                            break;

                        case 106: // NAV
                            holder.mainContainer.addView(holder.navView);
                            holder.navView.setText(model.searchResult.getRatioFormatted());
                            break;

                        case 107: // AUM
                            holder.mainContainer.addView(holder.aumView);
                            // The AUM cell shows the getStdDevFormatted text as is, without the Rs
                            // prefix or " Cr" suffix used on the search cards.
                            holder.aumView.setText(model.searchResult.getStdDevFormatted());
                            break;

                        case 108: // minimum amounts
                            holder.mainContainer.addView(holder.minAmountLayout);
                            // Appending "" converts each amount to text, whatever its type.
                            holder.minAmountText.setText(model.searchResult.getMinInvestment() + "");
                            holder.sipMinAmountText.setText(model.searchResult.getMaxInvestment() + "");
                            break;
                    }
                }
            }
        }

        // Tag and listener are set even when headers is null, so rows without cells still open
        // details.
        holder.mainLayout.setTag(position);
        holder.mainLayout.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one type: 0 for DEFAULT_VIEW, and 1 for anything else, including
        // DETAIL_VIEW.
        return viewType == ViewType.DEFAULT_VIEW ? 0 : 1;
    }

    @Override
    public WatchListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 1 inflates the detail row layout; 0 or any other value inflates the default one.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_watch_list_detail, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_watch_list_default, parent, false);
        }
        return new WatchListHolder(view);
    }

    /**
     * Holds the row's cell views, found once at inflation. These are the same views that are
     * re-added to mainContainer on every bind.
     */
    public class WatchListHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mainLayout, ratingsLayout;
        private final RelativeLayout categoryLayout, oneYearLayout, threeYearLayout, fiveYearLayout;
        private TextView categoryView;
        private final TextView subcategoryView;
        private TextView aumView;
        private TextView navView;
        private TextView oneYearReturn;
        private TextView threeYearReturn;
        private final TextView fiveYearReturn;
        private final TextView oneYearBenchmark;
        private final TextView threeYearBenchmark;
        private final TextView fiveYearBenchmark;
        private ImageView ratingsImage;

        private RelativeLayout minAmountLayout;
        private CustomTextView minAmountText;
        private CustomTextView sipMinAmountText;
        private LinearLayout mainContainer;

        public WatchListHolder(View v) {
            super(v);
            mainLayout = v.findViewById(ResourceIds.rl_main);
            mainContainer = v.findViewById(ResourceIds.llMain);
            ratingsLayout = v.findViewById(ResourceIds.rl_ratings);
            categoryLayout = v.findViewById(ResourceIds.rl_category);
            oneYearLayout = v.findViewById(ResourceIds.rl_1yr);
            threeYearLayout = v.findViewById(ResourceIds.rl_3yr);
            fiveYearLayout = v.findViewById(ResourceIds.rl_5yr);

            ratingsLayout = v.findViewById(ResourceIds.rl_ratings);
            ratingsImage = v.findViewById(ResourceIds.iv_ratings);
            categoryView = v.findViewById(ResourceIds.tv_category);
            subcategoryView = v.findViewById(ResourceIds.tv_subcategory);
            oneYearReturn = v.findViewById(ResourceIds.tv_1yr_ret);
            oneYearBenchmark = v.findViewById(ResourceIds.tv_1yr_bm);
            threeYearReturn = v.findViewById(ResourceIds.tv_3yr_ret);
            threeYearBenchmark = v.findViewById(ResourceIds.tv_3yr_bm);
            fiveYearReturn = v.findViewById(ResourceIds.tv_5yr_ret);
            fiveYearBenchmark = v.findViewById(ResourceIds.tv_5yr_bm);
            aumView = v.findViewById(ResourceIds.tv_aum);
            navView = v.findViewById(ResourceIds.tv_nav);

            minAmountLayout = v.findViewById(ResourceIds.rl_minAmount);
            minAmountText = v.findViewById(ResourceIds.txtMinAmount);
            sipMinAmountText = v.findViewById(ResourceIds.tvSipMinAmount);
        }
    }

    /**
     * Must be set before the first tap, since onClick calls it without a check.
     */
    public void setListener(WatchListDetailFragment activity) {
        listener = activity;
    }

    @Override
    public void onClick(View v) {
        // Reads back the Integer position stored as tag during bind.
        listener.showSchemeDetails((int) v.getTag());
    }

}
