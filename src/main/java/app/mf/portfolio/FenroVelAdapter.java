/*
 * Shows portfolio models in a RecyclerView as category cards or scheme cards, with sticky headers
 * grouping rows. The constructor and updateItems do the same preparation: they parse a colour list
 * from a string-array resource, give each model a colour for its category (setSelectedTab) and for
 * its current-value group (setCount), and build itemIdMap so rows with the same current value and
 * risk level share one header id. onCreateViewHolder picks the card layout from viewType, and
 * onBindViewHolder fills the card from the model at that position. Taps on "view more" toggle
 * which row is expanded, and taps on the card report to the SortCallback.
 */
package app.mf.portfolio;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.instamflibrary.FenroVel.Model.CategoryViewFolioModel;
import com.zenmera.instamflibrary.FenroVel.Model.FenroVelPerformanceModel;

import app.util.ExceptionLogger;

import app.util.ViewUtils2;

import app.fenrovel.SortCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.codec.AppConfig;

import app.resources2.AttrResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

/**
 * Lists portfolio rows as either category cards or scheme cards. All rows use the single view type
 * set through setViewType. Rows also get a category colour and a shared id per group, which getHeaderId,
 * onCreateHeaderViewHolder and onBindHeaderViewHolder use for the header views.
 */
public class FenroVelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter {

    /**
     * Stored as given, not copied: the adapter changes these models in place (colours, selected
     * flag), so the caller's list sees those changes.
     */
    private List<CategoryViewFolioModel> items;
    /**
     * Colour ints parsed from the string-array resource, indexed by a group's position in the
     * sorted list of distinct names.
     */
    private List<Integer> colors;
    private Context context;
    /**
     * Null until setOnFolioClickListener is called; every click handler checks for null, so taps
     * before then do nothing.
     */
    private SortCallback listener;
    /**
     * When true, category cards show a dot in the setSelectedTab colour and hide the icon; when
     * false, the icon shows for non-zero risk levels.
     */
    private boolean showColorBar = false;
    /**
     * Returned for every position; 0 builds category cards and any other value builds scheme
     * cards. A byte field starts at 0, so category cards are the default until setViewType is
     * called.
     */
    private byte viewType;
    /**
     * Only affects headers for risk level 0, where it adds a suffix to the label.
     */
    private boolean showSelfLabel = true;
    /**
     * Key is the current value followed by the risk level as an int, and the value is a digit
     * string that getHeaderId parses. Later indices overwrite earlier ones with the same key, so
     * each group gets the id built from its last index. Example: 3 items where indices 0 and 2
     * have key "A0" store "2"+"3"+"0" = "230".
     */
    private HashMap<String, String> itemIdMap = new HashMap<>();

    public FenroVelAdapter(Context context, List<CategoryViewFolioModel> items, boolean showColorBar, boolean showSelfLabel) {
        this.items = items;
        this.context = context;
        this.showColorBar = showColorBar;
        this.showSelfLabel = showSelfLabel;
        // loadColors must run first because both assign passes read colors. With an empty colour
        // array, the fallback colors.get(0) in assignSubcategoryColors throws
        // IndexOutOfBoundsException. The two passes write different model fields and do not depend
        // on each other.
        loadColors();
        assignSubcategoryColors();
        assignCategoryColors();
        for (int i = 0; i < items.size(); i++) {
            // Example: in a list of 12, an item at index 4 with current value "B" and risk level 1
            // gets key "B1" and id string "4"+"12"+"1" = "4121".
            itemIdMap.put(items.get(i).getCurrentValue() + ((int) items.get(i).getRiskLevel()), String.valueOf(i) + String.valueOf(items.size()) + ((int) items.get(i).getRiskLevel()));
        }
    }

    /**
     * Each entry must be in a form Color.parseColor accepts, such as "#RRGGBB". Any other entry
     * throws IllegalArgumentException and aborts construction.
     */
    private void loadColors() {
        String[] colorStrs = context.getResources().getStringArray(AttrResources.color);
        colors = new ArrayList<>();
        for (int i = 0; i < colorStrs.length; i++) {
            int colorCode = Color.parseColor(colorStrs[i]);
            colors.add(colorCode);
        }
    }

    /**
     * Groups models by getCurrentValue. It sorts the distinct values and writes the colour at each
     * value's sorted index through setCount, which onBindHeaderViewHolder uses as the header
     * background.
     */
    private void assignCategoryColors() {
        Set<String> categorySet = new HashSet<>();
        for (CategoryViewFolioModel model : items) {
            categorySet.add(model.getCurrentValue());
        }
        List<String> categoryList = new ArrayList<>(categorySet);
        // Sorting gives each group a fixed index, so the same set of values gets the same colours
        // whatever the HashSet iteration order.
        Collections.sort(categoryList);
        int i = 0;
        for (String currentValue : categoryList) {
            for (CategoryViewFolioModel item : items) {
                // The set keeps values that differ only by case apart, but this match ignores
                // case. Example: "Equity" and "EQUITY" sort as ["EQUITY", "Equity"], both items
                // match at index 0 and again at index 1, and both end with colour 1.
                if (item.getCurrentValue().equalsIgnoreCase(currentValue)) {
                    // Groups at or past colors.size() are skipped, not wrapped, so those models
                    // keep whatever setCount held before.
                    if (i < colors.size()) {
                        item.setCount(colors.get(i));
                    }
                }
            }
            i++;
        }
    }

    /**
     * Same grouping by getCategory, but the colour is written through setSelectedTab, which the
     * category card's dot uses when showColorBar is set. Unlike the current-value pass, groups
     * beyond the colour list get a colour instead of being skipped.
     */
    private void assignSubcategoryColors() {
        Set<String> subcategorySet = new HashSet<>();
        for (CategoryViewFolioModel model : items) {
            subcategorySet.add(model.getCategory());
        }
        List<String> categoryList = new ArrayList<>(subcategorySet);
        Collections.sort(categoryList);
        int i = 0;
        // i advances once per distinct sorted name, not once per item. Example: with 3 colours,
        // the 4th name goes to the fallback branch.
        for (String category : categoryList) {
            for (CategoryViewFolioModel item : items) {
                if (item.getCategory().equalsIgnoreCase(category)) {
                    if (i < colors.size()) {
                        int countColor = colors.get(i);
                        item.setSelectedTab(countColor);
                    } else {
                        // more subcategories than colors: fall back to the first color
                        int countColor = colors.get(0);
                        item.setSelectedTab(countColor);
                    }
                }
            }
            i++;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // attachToRoot is false because the header library adds the view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_portfolio_header, parent, false);
        return new HeaderViewHolder(view);
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView typeLabel;
        public RelativeLayout mainLayout;

        HeaderViewHolder(View itemView) {
            super(itemView);
            typeLabel = itemView.findViewById(ResourceIds.tv_mf_type);
            mainLayout = itemView.findViewById(ResourceIds.mainLayout);
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
        // Only holders made by onCreateHeaderViewHolder are filled; any other holder is left
        // untouched.
        if (viewholder instanceof HeaderViewHolder) {
            HeaderViewHolder holder = (HeaderViewHolder) viewholder;
            // Uses the group colour from assignCategoryColors. A group that got no colour there
            // shows whatever setCount held before.
            holder.mainLayout.setBackgroundColor(items.get(position).getCount());
            // Risk level 0 shows a plain or suffixed label depending on showSelfLabel; any other
            // risk level always gets the goal suffix, whatever showSelfLabel is.
            if (items.get(position).getRiskLevel() == 0) {
                if (showSelfLabel) {
                    holder.typeLabel.setText(items.get(position).getCurrentValue() + " - Self Investments");
                } else {
                    holder.typeLabel.setText(items.get(position).getCurrentValue());
                }
            } else {
                holder.typeLabel.setText(items.get(position).getCurrentValue() + " - Neo Goal Investments");
            }
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Builds the same key as the constructor and updateItems, so every row in a group returns
        // one id and the library draws one header for it. Example: stored "4121" becomes 4121L. A
        // model whose key is missing from itemIdMap gives null, and Long.parseLong(null) throws
        // NumberFormatException.
        return Long.parseLong(itemIdMap.get(items.get(position).getCurrentValue() + ((int) items.get(position).getRiskLevel())));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the same type for every position, so one list never mixes card kinds.
        return viewType;
    }

    public void setOnFolioClickListener(SortCallback listener) {
        this.listener = listener;
    }

    /**
     * Only holders created after this call use the new type. onBindViewHolder picks its branch
     * from the holder's class, not from this field.
     */
    public void setViewType(byte viewType) {
        this.viewType = viewType;
    }

    /**
     * Replaces the list reference and clears itemIdMap first, so keys from the old list do not
     * linger. It then rebuilds the ids, recolours the new models and rebinds every row. colors is
     * not reloaded; the list parsed in the constructor is reused.
     */
    public void updateItems(List<CategoryViewFolioModel> folioModels) {
        itemIdMap.clear();
        this.items = folioModels;
        for (int i = 0; i < folioModels.size(); i++) {
            itemIdMap.put(folioModels.get(i).getCurrentValue() + ((int) folioModels.get(i).getRiskLevel()), String.valueOf(i) + String.valueOf(folioModels.size()) + ((int) folioModels.get(i).getRiskLevel()));
        }
        assignSubcategoryColors();
        assignCategoryColors();
        notifyDataSetChanged();
    }

    /**
     * Looks up the category card's views once per holder; onBindViewHolder refills them each time
     * the holder is bound to a position.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView folioNoText;
        public TextView unrealizedGlValue;
        public TextView percentUnrealizedGl;
        public TextView currentValue;
        public TextView purchaseValue;
        public TextView unitsText;
        public TextView currentNav;
        public TextView headerCurrentNav;
        public TextView dividendText;
        public LinearLayout dividendPayoutLayout;
        public TextView dividendReinvestmentText;
        public LinearLayout dividendReinvestmentLayout;
        public TextView absoluteReturn;
        public TextView annualizedReturn;
        public TextView viewMoreText;
        public ImageView moreIcon;
        public TextView mfTitle;
        public LinearLayout hiddenLayout;
        public LinearLayout folioNoLayout;
        public LinearLayout contentLayout;
        public ImageView neoIcon;
        public LinearLayout mainLayout;
        public LinearLayout viewMoreLayout;
        public TextView headerMfType;
        public TextView dotText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            folioNoText = itemView.findViewById(ResourceIds.tv_mf_folio_no);
            unrealizedGlValue = itemView.findViewById(ResourceIds.tv_unrealized_gl);
            percentUnrealizedGl = itemView.findViewById(ResourceIds.tv_percent_unrealized_gl);
            currentValue = itemView.findViewById(ResourceIds.tv_current_value);
            purchaseValue = itemView.findViewById(ResourceIds.tv_purchase_value);
            unitsText = itemView.findViewById(ResourceIds.tv_units);
            currentNav = itemView.findViewById(ResourceIds.tv_current_nav);
            headerCurrentNav = itemView.findViewById(ResourceIds.header_current_nav);
            dividendText = itemView.findViewById(ResourceIds.tv_divident);
            dividendPayoutLayout = itemView.findViewById(ResourceIds.ll_dividend_payout);
            dividendReinvestmentText = itemView.findViewById(ResourceIds.tv_dividend_reinvestment);
            dividendReinvestmentLayout = itemView.findViewById(ResourceIds.ll_dividend_reinvestment);
            absoluteReturn = itemView.findViewById(ResourceIds.tv_absolute_return);
            annualizedReturn = itemView.findViewById(ResourceIds.tv_annualized_return);
            viewMoreText = itemView.findViewById(ResourceIds.tv_view_more);
            moreIcon = itemView.findViewById(ResourceIds.imv_more);
            mfTitle = itemView.findViewById(ResourceIds.tv_mf_title);
            hiddenLayout = itemView.findViewById(ResourceIds.layout_hidden);
            folioNoLayout = itemView.findViewById(ResourceIds.layout_folio_no);
            contentLayout = itemView.findViewById(ResourceIds.layoutContent);
            neoIcon = itemView.findViewById(ResourceIds.imv_neo_icon);
            mainLayout = itemView.findViewById(ResourceIds.main_layout);
            viewMoreLayout = itemView.findViewById(ResourceIds.ll_view_more);
            headerMfType = itemView.findViewById(ResourceIds.header_mf_type);
            dotText = itemView.findViewById(ResourceIds.tv_dot);
        }
    }

    /**
     * Scheme card holder. The constructor sets the parts that onBindViewHolder never sets per row:
     * empty subcategory text, hidden AUM, holding and ratings views, and a fixed research icon
     * image.
     */
    public class SchemeViewHolder extends RecyclerView.ViewHolder {
        public TextView navValue;
        public TextView dateText;
        public TextView schemeName;
        public TextView sch1yrValue;
        public TextView sch3yrValue;
        public TextView sch5yrValue;
        public TextView bmOneYrValue;
        public TextView bmThreeYrValue;
        public TextView bmFiveYrValue;
        public TextView categoryText;
        public TextView holdingText;
        public TextView subcategoryText;
        public LinearLayout mainLayout;
        public ImageView researchIcon;
        public ImageView ratingsIcon;
        public LinearLayout aumLayout;

        public SchemeViewHolder(View itemView) {
            super(itemView);
            navValue = itemView.findViewById(ResourceIds.tv_nav_val);
            schemeName = itemView.findViewById(ResourceIds.tv_scheme_name);
            dateText = itemView.findViewById(ResourceIds.tv_date);
            sch1yrValue = itemView.findViewById(ResourceIds.tv_sch_1yr_val);
            sch3yrValue = itemView.findViewById(ResourceIds.tv_sch_3yr_val);
            sch5yrValue = itemView.findViewById(ResourceIds.tv_sch_5yr_val);
            bmOneYrValue = itemView.findViewById(ResourceIds.tv_bm_1yr_val);
            bmThreeYrValue = itemView.findViewById(ResourceIds.tv_bm_3yr_val);
            bmFiveYrValue = itemView.findViewById(ResourceIds.tv_bm_5yr_val);
            categoryText = itemView.findViewById(ResourceIds.tv_category);
            holdingText = itemView.findViewById(ResourceIds.tv_holding);
            subcategoryText = itemView.findViewById(ResourceIds.tv_subcategory);
            mainLayout = itemView.findViewById(ResourceIds.ll_main);
            aumLayout = itemView.findViewById(ResourceIds.ll_aum);
            researchIcon = itemView.findViewById(ResourceIds.iv_research);
            ratingsIcon = itemView.findViewById(ResourceIds.tv_ratings);
            subcategoryText.setText("");
            aumLayout.setVisibility(View.GONE);
            holdingText.setVisibility(View.GONE);
            ratingsIcon.setVisibility(View.GONE);
            researchIcon.setImageResource(DrawableIds.neo);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
        // model and position are captured for the click listeners below, so a tap reports the
        // model and index as they were at bind time.
        final CategoryViewFolioModel model = items.get(position);
        // The branch follows the holder's class, which was fixed by viewType when
        // onCreateViewHolder made it.
        if (viewholder instanceof CategoryViewHolder) {
            CategoryViewHolder holder = (CategoryViewHolder) viewholder;
            // These fields must be numeric strings. Double.parseDouble throws on anything else,
            // and nothing catches it here. Only the units field and the two dividend fields below
            // fall back to zero.
            holder.currentValue.setText(AppConfig.getInstance().formatAmount(Double.parseDouble(model.getProfitLoss()), true, 2));
            holder.folioNoText.setText(context.getString(ResourceIds2.placeholder_folio_no, model.getFolioType()));
            holder.unrealizedGlValue.setText(AppConfig.getInstance().formatAmount(Double.parseDouble(model.getAbsoluteReturn()), true, 2));
            // Shows the change percent string as given, for example "(4.5%)".
            holder.percentUnrealizedGl.setText("(" + model.getChangePercent() + "%" + ")");
            holder.purchaseValue.setText(AppConfig.getInstance().formatAmount(Double.parseDouble(model.getMarketValue()), true, 2));
            double units = 0;
            try {
                units = Double.parseDouble(model.getExtra4());
            } catch (NumberFormatException e) {
                ExceptionLogger.logException(e);
            }
            // Units are formatted to 3 decimals, the money fields to 2.
            holder.unitsText.setText(AppConfig.getInstance().formatAmount(units, true, 3));
            // ViewUtils2.formatString formats the market value string to 4 places.
            holder.currentNav.setText(ViewUtils2.formatString(model.getMarketValue(), 4));
            holder.absoluteReturn.setText(model.getUnrealizedGain() + "%");
            holder.annualizedReturn.setText(model.getChangePercent() + "%");
            holder.mfTitle.setText(model.getInvestedAmount());
            holder.headerMfType.setText(model.getCurrentValue() + "-" + model.getCategory());
            float dividendAmt = 0;
            try {
                // Parsed as a float. If parsing fails, the value stays 0 and the text below
                // becomes the literal "0.00".
                dividendAmt = Float.parseFloat(model.getExtra4());
            } catch (NumberFormatException e) {
                ExceptionLogger.logException(e);
            }
            // A zero value is written as the literal "0.00" instead of going through formatAmount.
            if (dividendAmt == 0) {
                holder.dividendReinvestmentText.setText("0.00");
            } else {
                holder.dividendReinvestmentText.setText(AppConfig.getInstance().formatAmount(dividendAmt, true, 2));
            }

            double dividend = 0;
            try {
                dividend = Double.parseDouble(model.getReturnPercentage());
            } catch (NumberFormatException e) {
                ExceptionLogger.logException(e);
            }
            if (dividend == 0) {
                holder.dividendText.setText("0.00");
            } else {
                holder.dividendText.setText(AppConfig.getInstance().formatAmount(dividend, true, 2));
            }
            // If the name contains "growth" in any case, both dividend rows are hidden; their
            // texts are still set above. A null name throws NullPointerException here.
            if (model.getInvestedAmount().toLowerCase().contains("growth")) {
                holder.dividendPayoutLayout.setVisibility(View.GONE);
                holder.dividendReinvestmentLayout.setVisibility(View.GONE);
            } else {
                holder.dividendPayoutLayout.setVisibility(View.VISIBLE);
                holder.dividendReinvestmentLayout.setVisibility(View.VISIBLE);
            }
            // setColoredValue gets "0" as the value to compare against, along with the model's
            // value string.
            AppConfig.getInstance().setColoredValue(context, holder.unrealizedGlValue, "0", model.getAbsoluteReturn());

            AppConfig.getInstance().setColoredValue(context, holder.percentUnrealizedGl, "0", model.getChangePercent());

            // The date pattern here leaves single-digit days unpadded, while the scheme card pads
            // the day to two digits.
            holder.headerCurrentNav.setText(context.getString(ResourceIds2.placeholder_nav_on_date, AppConfig.getInstance().formatDate(model.getLastUpdated(), "d-MMM-yyyy")));
            if (showColorBar) {
                holder.dotText.setVisibility(View.VISIBLE);
                holder.neoIcon.setVisibility(View.GONE);
                // The cast requires the dot view's background to be a GradientDrawable, as a shape
                // drawable is; any other background throws ClassCastException.
                GradientDrawable dotDrawable = (GradientDrawable) holder.dotText.getBackground();
                int dotColor = model.getSelectedTab();
                dotDrawable.setColor(dotColor);
            } else {
                holder.dotText.setVisibility(View.GONE);
                if (model.getRiskLevel() == 0) {
                    holder.neoIcon.setVisibility(View.GONE);
                } else {
                    holder.neoIcon.setVisibility(View.VISIBLE);
                }
            }
            // The expanded state lives on the model, not the holder, so it survives holder
            // recycling and every rebind.
            if (model.isSelected()) {
                holder.hiddenLayout.setVisibility(View.VISIBLE);
                holder.folioNoLayout.setVisibility(View.VISIBLE);
                holder.viewMoreText.setText("View Less");
                holder.moreIcon.setImageResource(DrawableIds.ic_up_arrow);
            } else {
                holder.hiddenLayout.setVisibility(View.GONE);
                holder.folioNoLayout.setVisibility(View.GONE);
                holder.viewMoreText.setText("View More");
                holder.moreIcon.setImageResource(DrawableIds.ic_down_arrow);
            }
            // Fades the content in over 200 ms on every bind, including the full rebind after an
            // expand toggle.
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(200);
            holder.contentLayout.setAnimation(anim);
            holder.contentLayout.animate();
            holder.viewMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // expand the tapped row and collapse all others
                    for (int i = 0; i < items.size(); i++) {
                        if (i != position) {
                            items.get(i).setSelected(false);
                        } else {
                            // Toggling the tapped row lets a second tap collapse it.
                            items.get(i).setSelected(!items.get(i).isSelected());
                        }
                    }
                    // A full refresh is used because up to two rows change: the one that was
                    // expanded and the one tapped.
                    notifyDataSetChanged();
                    // listener is read at tap time, so a listener set after binding still gets the
                    // event.
                    if (listener != null) {
                        listener.onSelected(position);
                    }
                }
            });
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFilterApplied(model, position);
                    }
                }
            });
        } else {
            // Any holder that is not a CategoryViewHolder is cast here; onCreateViewHolder makes
            // these for any non-zero view type.
            SchemeViewHolder holder = (SchemeViewHolder) viewholder;
            // Each performance cell shows "0" when no matching entry sets it.
            String sch1Year = "0", sch3Year = "0", sch5Year = "0", bm1Year = "0", bm3Year = "0", bm5Year = "0";
            holder.navValue.setText(ViewUtils2.formatString(model.getMarketValue(), 4));
            holder.dateText.setText("(" + AppConfig.getInstance().formatDate(model.getLastUpdated(), "dd-MMM-yyyy") + ")");
            holder.schemeName.setText(model.getInvestedAmount());
            holder.categoryText.setText(model.getCurrentValue() + "-" + model.getCategory());
            if (model.getRiskLevel() == 0) {
                holder.researchIcon.setVisibility(View.GONE);
            } else {
                holder.researchIcon.setVisibility(View.VISIBLE);
            }
            // Only type 2 entries count. Among them, a "Benchmark" scheme type (any case) fills
            // the benchmark columns and anything else fills the scheme columns, and a later match
            // overwrites an earlier one. Example: [type 1 Benchmark, type 2 Benchmark, type 2
            // other] takes the benchmark values from the second entry and the scheme values from
            // the third.
            for (int i = 0; i < model.getPerformances().size(); i++) {
                FenroVelPerformanceModel mfPerformanceModel = model.getPerformances().get(i);
                if (mfPerformanceModel.getType() == 2) {
                    if (mfPerformanceModel.getSchemeType().equalsIgnoreCase("Benchmark")) {
                        bm1Year = mfPerformanceModel.getOneYearValue();
                        bm3Year = mfPerformanceModel.getThreeYearValue();
                        bm5Year = mfPerformanceModel.getFiveYearValue();
                    } else {
                        sch1Year = mfPerformanceModel.getOneYearValue();
                        sch3Year = mfPerformanceModel.getThreeYearValue();
                        sch5Year = mfPerformanceModel.getFiveYearValue();
                    }
                }
            }
            holder.sch1yrValue.setText(sch1Year);
            holder.sch3yrValue.setText(sch3Year);
            holder.sch5yrValue.setText(sch5Year);
            holder.bmOneYrValue.setText(bm1Year);
            holder.bmThreeYrValue.setText(bm3Year);
            holder.bmFiveYrValue.setText(bm5Year);

            // Reports the same model and index as the category card's tap.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFilterApplied(model, position);
                    }
                }
            });

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View view;
        // 0 inflates the category card; any other value inflates the scheme search card.
        if (viewtype == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_card_portfolio_categoty_view, parent, false);
            return new CategoryViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_scheme_search_card, parent, false);
            return new SchemeViewHolder(view);
        }
    }

}
