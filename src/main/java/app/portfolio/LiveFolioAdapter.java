/*
 * Binds live-portfolio holdings to RecyclerView rows inflated from the row_card_portfolio_equity
 * layout, one LiveFolioScripDetailModel per row. Most fields follow the same rules as the custom
 * adapter: blank or "0.00" fallbacks, sign coloring through setColorByComparison, and a "value /
 * profit" span. Quantity, average price, percent gain and price change here are formatted without
 * fallbacks, and a null quantity shows as 0. Rows also show the can-edit marker from model.canEdit
 * and a text built from createdAt and updatedAt. Expansion lives on the models and works as an
 * accordion: tapping one row collapses all others and redraws the list. Taps are reported to an
 * optional QuantityListener.
 */
package app.portfolio;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.Portfolio.Model.LiveFolioScripDetailModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.master2.ScripRepository;
import app.service.AppHelper2;
import app.util.ThemeManager;
import app.util.ViewUtils2;
import model.QuantityListener;

import java.util.ArrayList;
import java.util.Locale;

public class LiveFolioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context    context;
    /**
     * Kept by reference, not copied: the expand handler writes its flags into these same models.
     * Must be non-null for getItemCount.
     */
    private ArrayList<LiveFolioScripDetailModel> items;
    /**
     * Optional; each callback site checks it for null before use.
     */
    private QuantityListener     itemListener;

    public LiveFolioAdapter(Context context, ArrayList<LiveFolioScripDetailModel> data) {
        this.items = data;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemListener(QuantityListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Colors by comparing newPrx with oldPrx: lower gives red, higher gives theme green, and equal
     * gives dark gray under theme 0 or white otherwise. Callers pass 0 as oldPrx to color by sign,
     * e.g. 3.2 gives green. NaN matches no branch and leaves the color unchanged.
     */
    void setColorByComparison(TextView textView, double oldPrx, double newPrx) {
        if (oldPrx > newPrx) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else if (oldPrx < newPrx) {
            textView.setTextColor(AppHelper2.getInstance().getThemeColor(context, R.attr.feedGreenStyle/*feedGreenStyle*/));
        } else if (newPrx == oldPrx) {
            if (ThemeManager.currentTheme == 0) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.darkGray));
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.whiteTextColor));
            }
        }
    }

    /**
     * Takes the caller's list as is and redraws every row.
     */
    public void setItems(ArrayList<LiveFolioScripDetailModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates LiveScripViewHolder.
        LiveScripViewHolder viewHolder = (LiveScripViewHolder) holder;

        LiveFolioScripDetailModel model = items.get(position);

        if (model.stockName != null) {
            viewHolder.scripName.setText(model.stockName);
        } else {
            viewHolder.scripName.setText("");
        }
        // Whether the company line is filled depends on scripCode, but the repository lookup uses
        // stockName. scripCode is shown when no non-empty display name is found. The display name
        // is uppercased with Locale.US so the text does not depend on the device locale.
        if (model.scripCode != null) {

            IScrip scrip = ScripRepository.getInstance().resolveCashScrip(context, model.stockName);
            if (scrip != null && !TextUtils.isEmpty(scrip.getDisplayName(context))) {
                viewHolder.companyName.setText(scrip.getDisplayName(context).toUpperCase(Locale.US));
            } else {
                viewHolder.companyName.setText(model.scripCode);
            }
        } else {
            viewHolder.companyName.setText("");
        }
        // A null quantity is formatted as 0 instead of being left blank.
        viewHolder.qty.setText(AppHelper2.getInstance().formatAmount((model.quantity != null ? model.quantity : 0), false, 2));
        viewHolder.avgBuySellPrice.setText(ViewUtils2.formatFloat(model.avgBuyPrice, 2));

        if (model.currentPrice != null) {
            // The last price is parsed from its string form and wrapped in the
            // placeholder_current_value resource. It is then colored by setPriceChangeColor using
            // model.weight and the current price. An exception from this call is not caught here
            // and leaves onBindViewHolder.
            String ltp = context.getString(R.string.placeholder_current_value, ViewUtils2.formatFloat(Float.parseFloat(model.currentPrice.toString()), 2));
            viewHolder.ltp.setText(ltp);
            AppHelper2.getInstance().setPriceChangeColor(context,
                    ltp, model.weight, model.currentPrice, Exchanges.NC.getValue(), viewHolder.ltp, true);
        } else {
            viewHolder.ltp.setText("");
        }

        if (model.holdingCost != null) {
            viewHolder.holdingValue.setText(AppHelper2.getInstance().formatAmount(model.holdingCost, true, 2));
        } else {
            viewHolder.holdingValue.setText("0.00");
        }

        if (model.getCurrentValue() != null) {
            // A zero profit, -0.0 included, goes through ViewUtils2.abs, and non-zero values pass
            // unchanged. Zero therefore gets no color span below.
            float todaysProfit = (model.calculateTodaysProfit() == 0 ? ViewUtils2.abs(model.calculateTodaysProfit()) : model.calculateTodaysProfit());
            SpannableString spannableString = new SpannableString(
                    AppHelper2.getInstance().formatAmount(model.getCurrentValue(), true, 2) +
                            " / " +
                            AppHelper2.getInstance().formatAmount(todaysProfit, true, 2));
            // Only the text after the first "/" is colored, so the profit turns green or red while
            // the current value keeps the default color.
            if (todaysProfit > 0) {
                spannableString.setSpan(new ForegroundColorSpan(AppHelper2.getInstance().getThemeColor(context,
                                R.attr.feedGreenStyle)),
                        spannableString.toString().indexOf("/") + 1,
                        spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (todaysProfit < 0) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red)),
                        spannableString.toString().indexOf("/") + 1,
                        spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.marketValue.setText(spannableString);
        } else {
            viewHolder.marketValue.setText("0.00");
        }
        if (model.realizedGainLoss != null) {
            viewHolder.realizedGain.setText(AppHelper2.getInstance().formatAmount(model.realizedGainLoss, true, 2));
        } else {
            viewHolder.realizedGain.setText("0.00");
        }
        if (model.getUnrealizedGainLoss() != null) {
            viewHolder.unrealizedGl.setText(AppHelper2.getInstance().formatAmount(model.getUnrealizedGainLoss(), true, 2));

            // With 0 as the reference, the unrealized amount shows red for a loss, green for a
            // gain and neutral at zero.
            setColorByComparison(viewHolder.unrealizedGl, 0, model.getUnrealizedGainLoss());
        } else {
            viewHolder.unrealizedGl.setText("0.00");
        }
        // Percent gain is always shown and colored, even when it is zero.
        viewHolder.percentUnrealizedGl.setText("(" + ViewUtils2.formatFloat(model.getPercentGainLoss(), 2) + "%)");
        setColorByComparison(viewHolder.percentUnrealizedGl, 0, model.getPercentGainLoss());

        // The percentage is appended straight after the price text, with no separating space.
        viewHolder.priceChange.setText(context.getString(R.string.placeholder_current_value, ViewUtils2.formatFloat(model.priceChange, 2)) +
                "(" + ViewUtils2.formatFloat(model.percentageChange, 2) + "%)");
        setColorByComparison(viewHolder.priceChange, 0, model.priceChange);

        // The edit marker is shown or removed on every bind, so recycled rows never keep a stale
        // state.
        if (model.canEdit) {
            viewHolder.canEdit.setVisibility(View.VISIBLE);
        } else {
            viewHolder.canEdit.setVisibility(View.GONE);
        }

        // The expanded flag on the model decides the hidden layout, the label and the icon on
        // every bind.
        if (model.isExpanded()) {
            viewHolder.hiddenLayout.setVisibility(View.VISIBLE);
            viewHolder.viewMoreText.setText("View Less");
            viewHolder.moreIcon.setImageResource(2131231538);
        } else {
            viewHolder.hiddenLayout.setVisibility(View.GONE);
            viewHolder.viewMoreText.setText("View More");
            viewHolder.moreIcon.setImageResource(2131231260);
        }
        viewHolder.viewMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accordion: all other rows collapse and the tapped row toggles, using the
                // position captured at bind time. After a tap at most one row is open.
                for (int i = 0; i < items.size(); i++) {
                    if (i != position) {
                        items.get(i).setExpanded(false);
                    } else {
                        items.get(i).setExpanded(!items.get(i).isExpanded());
                    }
                }
                // A full redraw covers every row the loop may have collapsed.
                notifyDataSetChanged();
                if (itemListener != null) {
                    itemListener.onBalanceChanged(position);
                }
            }
        });
        // Tapping the row body only reports the position and changes nothing.
        viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onTotalChanged(position);
                }
            }
        });

        // The difference is clamped at zero, then shown next to updatedAt as
        // "difference/updatedAt". For example, createdAt 5000 and updatedAt 2000 give "3000/2000",
        // while createdAt 1000 and updatedAt 2000 give "0/2000".
        long pendingMilliSeconds = model.createdAt - model.updatedAt;
        if (pendingMilliSeconds < 0) pendingMilliSeconds = 0;
        String tigerQtyText = String.valueOf(pendingMilliSeconds) + "/" + String.valueOf(model.updatedAt);
        viewHolder.tigerQty.setText(tigerQtyText);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_card_portfolio_equity, parent, false);
        return new LiveScripViewHolder(itemView);
    }

    /**
     * Caches the row's child views once per inflated row; tigerQty is the one view this holder
     * adds to the shared card layout.
     */
    public class LiveScripViewHolder extends RecyclerView.ViewHolder {
        public TextView  scripName, companyName, ltp, priceChange, marketValue, holdingValue, unrealizedGl,
                percentUnrealizedGl, qty, canEdit, avgBuySellPrice, realizedGain, viewMoreText, tigerQty;
        public ImageView moreIcon;
        public LinearLayout hiddenLayout, contentLayout, mainLayout, viewMoreLayout;

        public LiveScripViewHolder(View itemView) {
            super(itemView);

            scripName = itemView.findViewById(R.id.tv_scrip_name);
            companyName = itemView.findViewById(R.id.tv_company_name);
            ltp = itemView.findViewById(R.id.tvLtp);
            priceChange = itemView.findViewById(R.id.tvtPriceChange);
            marketValue = itemView.findViewById(R.id.tv_market_value);
            holdingValue = itemView.findViewById(R.id.tv_holding_value);
            unrealizedGl = itemView.findViewById(R.id.tv_unrealized_gl);
            percentUnrealizedGl = itemView.findViewById(R.id.tv_percent_unrealized_gl);
            qty = itemView.findViewById(R.id.tv_qty);
            canEdit = itemView.findViewById(R.id.text_can_edit);
            avgBuySellPrice = itemView.findViewById(R.id.tv_avg_buy_sell_price);
            realizedGain = itemView.findViewById(R.id.tv_realized_gain);
            viewMoreText = itemView.findViewById(R.id.tv_view_more);
            moreIcon = itemView.findViewById(R.id.imv_more);
            hiddenLayout = itemView.findViewById(R.id.layout_hidden);
            contentLayout = itemView.findViewById(R.id.layoutContent);
            mainLayout = itemView.findViewById(R.id.main_layout);
            viewMoreLayout = itemView.findViewById(R.id.ll_view_more);
            tigerQty = itemView.findViewById(R.id.tv_skQtyInvstTigerQty);
        }
    }
}
