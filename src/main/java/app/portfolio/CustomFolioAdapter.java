/*
 * Binds custom-portfolio holdings to RecyclerView rows inflated from the row_card_portfolio_equity
 * layout, one CustomFolioScripDetailModel per row. Each bind fills the row's text views from the
 * model. Missing text fields become blanks, and missing money fields become "0.00". Signed amounts
 * are colored through setColorByComparison, and current value plus today's profit share one partly
 * colored span. Expansion is stored as a flag on the model objects themselves: tapping "View More"
 * collapses every other row, toggles the tapped one and redraws the whole list. Taps are reported
 * to an optional QuantityListener.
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

import com.zenmera.androidsharemobile.Portfolio.Model.CustomFolioScripDetailModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.master2.ScripRepository;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.ThemeManager;
import app.util.ViewUtils2;
import model.QuantityListener;

import java.util.ArrayList;
import java.util.Locale;

public class CustomFolioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context    context;
    /**
     * Held by reference, not copied, so the click handler's flag changes land on the caller's
     * model objects, and the caller's own edits appear after the next notify. Must be non-null,
     * because getItemCount calls size() on it.
     */
    private ArrayList<CustomFolioScripDetailModel> items;
    /**
     * Optional; every use checks it for null, so rows still bind and expand without a listener.
     */
    private QuantityListener     itemListener;

    public CustomFolioAdapter(Context context, ArrayList<CustomFolioScripDetailModel> data) {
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
     * Colors textView by comparing newPrx with oldPrx: lower gives red, higher gives the theme's
     * feedGreenStyle color, and equal gives dark gray under theme 0 or the white text color
     * otherwise. Callers pass 0 as oldPrx to color by sign, e.g. newPrx -12.5 gives red. If either
     * value is NaN, no branch matches and the text keeps its previous color.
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
     * Swaps in the caller's list and redraws every row, so expansion state comes from the flags on
     * the new models.
     */
    public void setItems(ArrayList<CustomFolioScripDetailModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates CustomScripViewHolder.
        CustomScripViewHolder viewHolder = (CustomScripViewHolder) holder;

        final CustomFolioScripDetailModel model = items.get(position);
        if(model.stockName!= null) {
            viewHolder.scripName.setText(model.stockName);
        }else {
            viewHolder.scripName.setText("");
        }
        // The company line is filled only when scripLongName is present. The repository is queried
        // by stockName, and a non-empty display name wins over scripLongName. Uppercasing with
        // Locale.US keeps the text the same whatever the device locale is.
        if(model.scripLongName!= null) {

            IScrip scrip = ScripRepository.getInstance().resolveCashScrip(context,model.stockName);
            if(scrip!=null && !TextUtils.isEmpty(scrip.getDisplayName(context))) {
                viewHolder.companyName.setText(scrip.getDisplayName(context).toUpperCase(Locale.US));
            }else {
                viewHolder.companyName.setText(model.scripLongName);
            }
        } else {
            viewHolder.companyName.setText("");
        }
        // Quantity and average price are written when non-null, and cleared otherwise.
        if(model.quantity != null) {
            viewHolder.qty.setText(AppHelper2.getInstance().formatAmount(model.quantity, false, 2));
        } else {
            viewHolder.qty.setText("");
        }
        if(model.avgBuyPrice != null) {
            // The price is converted through its string form, so any numeric type works, but a
            // non-numeric string would throw NumberFormatException during the bind.
            viewHolder.avgBuySellPrice.setText(String.valueOf(ViewUtils2.formatFloat(
                    Float.parseFloat(model.avgBuyPrice.toString()), 2)));
        } else {
            viewHolder.avgBuySellPrice.setText("");
        }
        // The last price text comes from the placeholder_current_value resource.
        // setPriceChangeColor then colors it using model.value, the current price and the NC
        // exchange value. A failure in that call is logged, and the text already set stays in
        // place.
        if(model.currentMarketPrice != null) {
            String ltp = context.getString(R.string.placeholder_current_value, ViewUtils2.formatFloat(
                    Float.parseFloat(model.currentMarketPrice.toString()), 2));
            viewHolder.ltp.setText(ltp);
            try {
                AppHelper2.getInstance().setPriceChangeColor(context,
                        ltp, model.value, model.currentMarketPrice, Exchanges.NC.getValue(), viewHolder.ltp, true);
            }catch (Exception e){
                ExceptionLogger.logException(e);
            }
        } else {
            viewHolder.ltp.setText("");
           }

        // Unlike quantity and prices, missing money fields fall back to "0.00" rather than a
        // blank.
        if(model.holdingCost != null) {
            viewHolder.holdingValue.setText(AppHelper2.getInstance().formatAmount(model.holdingCost, true, 2));
        } else {
            viewHolder.holdingValue.setText("0.00");
        }

        if(model.getCurrentValue() != null){
            // A profit equal to zero, -0.0 included, is routed through ViewUtils2.abs, and
            // non-zero values pass unchanged. The sign tests below then add no color for it.
            float todaysProfit = (model.getTodaysProfit() == 0 ? ViewUtils2.abs(model.getTodaysProfit()) : model.getTodaysProfit());
            // Current value and today's profit share one TextView in the form "value / profit".
            SpannableString spannableString = new SpannableString(
                    AppHelper2.getInstance().formatAmount(model.getCurrentValue(), true, 2) +
                            " / " +
                            AppHelper2.getInstance().formatAmount(todaysProfit, true, 2));
            // The span starts one character past the first "/" and runs to the end. Only the space
            // and the profit part take green or red, and the current value keeps the view's own
            // color.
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
        }else {
            viewHolder.marketValue.setText("0.00");
        }
        if (model.realizedGainLoss != null) {
            viewHolder.realizedGain.setText(AppHelper2.getInstance().formatAmount(model.realizedGainLoss, true, 2));
        } else {
            viewHolder.realizedGain.setText("0.00");
        }
        if (model.getUnrealizedGainLoss()!=null){
            viewHolder.unrealizedGl.setText(AppHelper2.getInstance().formatAmount(model.getUnrealizedGainLoss(), true, 2));

               // With 0 as the reference, a loss shows red, a gain shows green and zero shows the
               // neutral theme color.
               setColorByComparison(viewHolder.unrealizedGl, 0, model.getUnrealizedGainLoss());

        } else {
            viewHolder.unrealizedGl.setText("0.00");
        }
        // Percent return is shown with two decimals inside "(x%)", or as "(0.00%)" when it is
        // absent.
        if(model.getPercentReturn()!=null) {
            viewHolder.percentUnrealizedGl.setText("(" +
                    ViewUtils2.formatFloat(Float.parseFloat(model.getPercentReturn().toString()), 2) + "%)");
            setColorByComparison(viewHolder.percentUnrealizedGl, 0, model.getPercentReturn());
        }else {
            viewHolder.percentUnrealizedGl.setText("(0.00%)");
        }
		
        // The formatted change is followed by the percentage change in parentheses.
        // percentageChange is parsed whenever priceChange is non-null, so the model is expected to
        // carry both together.
        if(model.priceChange!=null) {
            viewHolder.priceChange.setText(context.getString(R.string.placeholder_current_value, ViewUtils2.formatFloat(
                    Float.parseFloat(model.priceChange.toString()), 2)) +
                    " (" + ViewUtils2.formatFloat(Float.parseFloat(model.percentageChange.toString()), 2) + "%" + ")");
            setColorByComparison(viewHolder.priceChange, 0,
                    model.priceChange);
        } else {
            viewHolder.priceChange.setText("");
        }

        // Expansion is read from the model on every bind, so a recycled holder always shows the
        // state of its current row. Each branch sets the hidden layout, the label and the icon
        // together.
        if (model.getEnabled()) {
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
                // Accordion behaviour: every other row is collapsed and the tapped row is toggled,
                // so after a tap at most one row is expanded. position is the value captured when
                // this row was bound.
                for (int i = 0; i < items.size(); i++) {
                    if (i != position) {
                        items.get(i).setEnabled(false);
                    } else {
                        items.get(i).setEnabled(!items.get(i).getEnabled());
                    }
                }
                // A full redraw is needed because the loop can change rows other than the tapped
                // one.
                notifyDataSetChanged();
                if (itemListener != null) {
                    itemListener.onBalanceChanged(position);
                }
            }
        });
        // Tapping the row body changes no state; it only reports the position to the listener.
        viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onTotalChanged(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_card_portfolio_equity, parent, false);
        return new CustomScripViewHolder(itemView);
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat
     * findViewById calls.
     */
    public class CustomScripViewHolder extends RecyclerView.ViewHolder  {
        public TextView  scripName,companyName,ltp,priceChange,marketValue,holdingValue,
                unrealizedGl,percentUnrealizedGl,qty,canEdit,avgBuySellPrice,realizedGain,viewMoreText;
        public ImageView moreIcon;
        public LinearLayout hiddenLayout,contentLayout,mainLayout,viewMoreLayout;
        public CustomScripViewHolder(View itemView) {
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
            mainLayout= itemView.findViewById(R.id.main_layout);
            viewMoreLayout = itemView.findViewById(R.id.ll_view_more);
        }
    }
}
