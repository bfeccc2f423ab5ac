/*
 * Lists the legs of one strategy as ResearchModel rows, each showing derivative details, price
 * ranges, quantities and live price figures. ResearchOrderHelper formats ranges, targets and
 * percentages and AppHelper2 handles colouring, while exit price and open/closed quantity are
 * formatted here. Tapping a row's action button places an order through ResearchOrderHelper and,
 * on success, calls back the OnLegActionListener. setLegs swaps the list and redraws all rows.
 */
package app.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.research.controller.ResearchOrderHelper;
import com.zenmera.androidsharemobile.research.models.ResearchModel;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;

import app.service.AppHelper2;
import app.codec.ShapeBuilder;
import app.enums.ExchangeSegment;
import app.util.ExceptionLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class StrategyLegsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<ResearchModel> legs;
    private final Activity activity;
    private SimpleDateFormat dateFormat;
    private ShapeBuilder imageHelper;
    private int redColor;
    private int buyColor;
    private int grayColor;
    /**
     * Gets onActionClick after an order from any row succeeds.
     */
    private OnLegActionListener parentAdapter;

    public StrategyLegsAdapter(Activity activity, ArrayList<ResearchModel> legs, OnLegActionListener parentAdapter) {
        this.activity = activity;
        this.legs = legs;
        // Expiry dates show as day, abbreviated English month and year in a fixed GMT+5:30 zone,
        // so the shown date does not depend on the device's locale or time zone.
        this.dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
        this.imageHelper = new ShapeBuilder(this.activity);
        // Colours are resolved once here and reused by every bind for price colouring.
        this.redColor = ContextCompat.getColor(this.activity, R.color.red);
        this.buyColor = ContextCompat.getColor(this.activity, R.color.research_buy_color);
        this.grayColor = ContextCompat.getColor(this.activity, R.color.gray1);
        this.parentAdapter = parentAdapter;
    }

    @Override
    public int getItemCount() {
        return legs.size();
    }

    public void setLegs(ArrayList<ResearchModel> legs) {
        this.legs = legs;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LegViewHolder ldHolder = (LegViewHolder) holder;
        ResearchModel leg = legs.get(position);
        ldHolder.position = leg.position;
        // The last row has no divider and every other row has one; both cases are set because
        // holders are recycled.
        if (position == legs.size() - 1) {
            ldHolder.divider.setVisibility(View.GONE);
        } else {
            ldHolder.divider.setVisibility(View.VISIBLE);
        }

        // The divider is drawn on each bind as a 1-unit dashed stroke, 8 on and 8 off, in the
        // theme's fortyPercentStyle colour.
        imageHelper.setStrokeColor(AppHelper2.getInstance().getThemeColor(activity, R.attr.fortyPercentStyle))
                .setStrokeWidth(1)
                .applyDashed(ldHolder.divider, 8, 8);

        // Numbering uses the adapter position, so the first row reads "Leg 1 /Status : " followed
        // by the call status.
        ldHolder.legName.setText("Leg " + (position + 1) + " /Status : " + leg.getCallstatus());
        ldHolder.scripName.setText(leg.iScrip.getScripCode());
        // Every leg's scrip must be a DerivativesScripInfo; the expiry and option label come from
        // that cast.
        ldHolder.derivativeDetails.setText(AppHelper2.getInstance().formatDate(((DerivativesScripInfo) leg.iScrip).getExpiryTime(), dateFormat)
                + " " + ((DerivativesScripInfo) leg.iScrip).getOptionLabel());
        ldHolder.actionButton.setText(leg.getRecommendation());
        // Only "SELL", ignoring case, gets the red button and "Sell Range"; any other
        // recommendation is styled as a buy.
        if (leg.getRecommendation().equalsIgnoreCase("SELL")) {
            ldHolder.buyRangeLabel.setText("Sell Range");
            imageHelper.setFillColorRes(R.color.red)
                    .setCornerRadii(new float[]{10, 10, 10, 10})
                    .apply(ldHolder.actionButton);
        } else {
            ldHolder.buyRangeLabel.setText("Buy Range");
            imageHelper.setFillColorRes(R.color.research_buy_color)
                    .setCornerRadii(new float[]{10, 10, 10, 10})
                    .apply(ldHolder.actionButton);
        }

        ldHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order uses the leg's scrip, side, quantity and call status with the
                // "bottomsheet" source tag; only a successful order notifies the listener.
                ResearchOrderHelper.getInstance().placeOrder(activity, leg.iScrip, leg.getRecommendation(), leg.getQuantity(), leg.getCallstatus(), "bottomsheet", new ResearchOrderHelper.SuccessListener() {
                    @Override
                    public void onSuccess() {
                        parentAdapter.onActionClick();
                    }
                });
            }
        });

        ResearchOrderHelper.getInstance().setPriceRangeText(leg, ldHolder.buyRange);
        ResearchOrderHelper.getInstance().setStopLossText(leg, ldHolder.stopLoss);
        ResearchOrderHelper.getInstance().setTargetText(leg, ldHolder.targetPercentLabel);
        ldHolder.quantity.setText(leg.getQuantity());

        // Currency legs show four decimals and others two, but whole values drop decimals, e.g.
        // currency 82.5 shows "82.5000" and 100 shows "100". An unparsable or missing price is
        // logged and shown as received.
        try {
            float exitPrice = Float.parseFloat(leg.getExitprice());
            if (leg.iScrip.getPriceData() == ExchangeSegment.CURRENCY) {
                String format;
                if (exitPrice % 1 != 0) {
                    format = "%.4f";
                } else {
                    format = "%.0f";
                }
                ldHolder.exitPrice.setText(String.format(Locale.US, format, exitPrice));
            } else {
                String format;
                if (exitPrice % 1 != 0) {
                    format = "%.2f";
                } else {
                    format = "%.0f";
                }
                ldHolder.exitPrice.setText(String.format(Locale.US, format, exitPrice));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ldHolder.exitPrice.setText(leg.getExitprice());
        }

        try {
            // Closed legs show "0/" plus bppqty; open legs show quantity minus bppqty, then
            // bppqty, e.g. quantity 50 and bppqty 20 give "30/20". Non-numeric quantities leave
            // the text empty.
            if (leg.getCallstatus().equalsIgnoreCase("close")) {
                ldHolder.openClosedQty.setText("0/" + leg.getBppqty());
            } else {
                int order = Integer.parseInt(leg.getBppqty());
                int qty = Integer.parseInt(leg.getQuantity());
                ldHolder.openClosedQty.setText((qty - order) + "/" + order);
            }
        } catch (NumberFormatException e) {
            ldHolder.openClosedQty.setText("");
        }

        // Without a price feed every live figure shows "N/A" and the price colours are computed
        // from zero values.
        if (leg.feedInfo == null) {
            ldHolder.ltp.setText("N/A");
            ldHolder.priceChange.setText("N/A(N/A)");
            AppHelper2.getInstance().applyChangeColor(ldHolder.ltp, 0.0, 0.0, redColor, buyColor, grayColor);
            AppHelper2.getInstance().applyChangeColor(ldHolder.priceChange, 0.0, 0, redColor, buyColor, grayColor);
            ldHolder.potentialPercent.setText("N/A");
            ldHolder.pnlPercent.setText("N/A");
        } else {
            ldHolder.ltp.setText(leg.feedInfo.formatLastPrice());
            ldHolder.priceChange.setText(leg.feedInfo.getChangeValue() + " (" + leg.feedInfo.getChangePercent() + ")");
            // updateLtpView compares the current and previous LTP to style the last price; the
            // change text is coloured against the previous close.
            AppHelper2.getInstance().updateLtpView(activity, leg.feedInfo.formatLastPrice(), leg.feedInfo.rangeValue, leg.feedInfo.getLtpValue(), leg.feedInfo.getPreviousLtp(), ldHolder.ltp, false);
            AppHelper2.getInstance().applyChangeColor(ldHolder.priceChange, leg.feedInfo.getPreviousClose(), leg.feedInfo.getLtpValue(), redColor, buyColor, grayColor);
            try {
                // Potential gain uses target 2, falling back to target 1 when target 2 is empty or
                // "0", measured against the LTP with the sell and closed flags passed along.
                String t2 = leg.getTarget2();
                if (TextUtils.isEmpty(t2) || t2.equalsIgnoreCase("0")) {
                    t2 = leg.getTarget1();
                }
                ldHolder.potentialPercent.setText(ResearchOrderHelper.getInstance().formatPercentGain(Float.parseFloat(t2), leg.feedInfo.getLtpValue(), leg.getRecommendation().equalsIgnoreCase("SELL"), leg.getCallstatus().equalsIgnoreCase("close")));
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                ldHolder.potentialPercent.setText("N/A");
            }

            // P&L percent runs from the leg's minimum price to the LTP; a parse failure shows
            // "N/A" rather than breaking the bind.
            try {
                boolean isBuy = leg.getRecommendation().equalsIgnoreCase("BUY");
                String lowerPrice = leg.getMinprice();
                ldHolder.pnlPercent.setText(ResearchOrderHelper.getInstance().formatPercentChange(Float.parseFloat(lowerPrice), leg.feedInfo.getLtpValue(), leg.getRecommendation().equalsIgnoreCase("SELL")));
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                ldHolder.pnlPercent.setText("N/A");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_research_bottomsheet_strategy_legs, parent, false);
        return new LegViewHolder(v);
    }

    /**
     * Called once for each order placed from a row that succeeds.
     */
    public interface OnLegActionListener {
        void onActionClick();
    }

    public class LegViewHolder extends RecyclerView.ViewHolder {
        TextView legName;
        int position;
        TextView scripName;
        TextView derivativeDetails;
        TextView buyRangeLabel;
        TextView buyRange;
        TextView stopLoss;
        TextView quantity;
        TextView exitPrice;
        TextView targetPercentLabel;
        TextView actionButton;
        TextView openClosedQty;
        TextView ltp;
        TextView priceChange;
        TextView potentialPercent;
        TextView pnlPercent;
        RelativeLayout legContainer;
        View divider;

        LegViewHolder(View v) {
            super(v);
            this.legName = (TextView) v.findViewById(R.id.lblLegName);
            this.scripName = (TextView) v.findViewById(R.id.tvScripNameLeg);
            this.derivativeDetails = (TextView) v.findViewById(R.id.tvScripDerivativeDetailsLeg);
            this.buyRangeLabel = (TextView) v.findViewById(R.id.tvLabelBuyRangeLeg);
            this.buyRange = (TextView) v.findViewById(R.id.tvBuyRangeLeg);
            this.stopLoss = (TextView) v.findViewById(R.id.tvStopLossLeg);
            this.quantity = (TextView) v.findViewById(R.id.tvQtyLeg);
            this.exitPrice = (TextView) v.findViewById(R.id.tvExitPrice);
            this.targetPercentLabel = (TextView) v.findViewById(R.id.tvT1n2Leg);
            this.actionButton = (TextView) v.findViewById(R.id.btnActionLeg);
            this.openClosedQty = (TextView) v.findViewById(R.id.tvOpenClosedQtyLeg);
            this.ltp = (TextView) v.findViewById(R.id.tvLtpLeg);
            this.priceChange = (TextView) v.findViewById(R.id.tvPriceChangeLeg);
            this.potentialPercent = (TextView) v.findViewById(R.id.tvPotentialPercent);
            this.pnlPercent = (TextView) v.findViewById(R.id.tvPnLPercent);
            this.legContainer = (RelativeLayout) v.findViewById(R.id.legContainer);
            this.divider = v.findViewById(R.id.viewDivider);
        }
    }
}
