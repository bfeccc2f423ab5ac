/*
 * Binds research calls to RecyclerView cards in one of two modes that the longTerm flag selects:
 * short-term calls from researchList or long-term calls from longTermList. Both the row layout and
 * the set of views a holder looks up follow that flag. On each bind, the feed price, change and
 * potential gain, the scrip name, the price fields, the date line and the buy or sell styling are
 * written into the card. Clicks are sent to one ResearchActionListener as a code byte together
 * with the model's own position field. updateData swaps in new lists, the mode and the segment,
 * then asks for a full rebind.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.research.controller.ResearchOrderHelper;
import com.zenmera.androidsharemobile.research.models.LongTermResearchModel;
import com.zenmera.androidsharemobile.research.models.ResearchModel;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;

import app.service.AppHelper2;

import app.codec.ShapeBuilder;
import app.util.ExceptionLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implemented as an adapter over the base ViewHolder type; onBindViewHolder casts each holder back
 * to ResearchViewHolder.
 */
public class ResearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<ResearchModel> researchList = new ArrayList<>();
    public List<LongTermResearchModel> longTermList;
    private Context context;
    private boolean longTerm = false;
    /**
     * An inner class, so the constructor reads the adapter's current longTerm flag. The
     * long-term-only views are looked up only when the holder is built while that flag is true.
     */
    public class ResearchViewHolder extends RecyclerView.ViewHolder {
        private TextView scripDerivativeDetails;
        private TextView bookProfit;
        private TextView labelBuyRange;
        private TextView buyRange;
        private TextView targetText;
        private TextView stopLoss;
        private TextView status;
        private TextView updatedText;
        private TextView labelUpdated;
        private TextView scripName;
        private TextView ltp;
        private TextView priceChange;
        private TextView potential;
        private TextView actionButton;
        private CardView cardView;
        private TextView dot;
        private RelativeLayout actionContainer;
        /**
         * Taken from the bound model's position field and not from the adapter index, and passed
         * to the listener on every click.
         */
        int position;
        private View orangeStrip;

        // long term only
        private TextView readText;
        ImageView downloadPdf;
        private RelativeLayout viewStrip;

        public ResearchViewHolder(View itemView) {
            super(itemView);

            scripName = itemView.findViewById(R.id.tvScripName);
            ltp = itemView.findViewById(R.id.tvLtp);
            priceChange = itemView.findViewById(R.id.tvPriceChange);
            bookProfit = itemView.findViewById(R.id.tvBookProfit);
            actionButton = itemView.findViewById(R.id.btnAction);
            dot = itemView.findViewById(R.id.tvDot);
            targetText = itemView.findViewById(R.id.tvT1n2);
            updatedText = itemView.findViewById(R.id.tvUpd);
            labelUpdated = itemView.findViewById(R.id.tvLabelUpd);
            buyRange = itemView.findViewById(R.id.tvBuyRange);
            status = itemView.findViewById(R.id.tvStatus);
            stopLoss = itemView.findViewById(R.id.tvStopLoss);
            cardView = itemView.findViewById(R.id.cardView);
            potential = itemView.findViewById(R.id.tvPotential);
            scripDerivativeDetails = itemView.findViewById(R.id.tvScripDerivativeDetails);
            orangeStrip = itemView.findViewById(R.id.orangeStrip);
            labelBuyRange = itemView.findViewById(R.id.tvLabelBuyRange);
            actionContainer = itemView.findViewById(R.id.rlActionContainer);
            if(longTerm) {
                readText = itemView.findViewById(R.id.tvRead);
                downloadPdf = itemView.findViewById(R.id.imgDownloadPdf);
                viewStrip = itemView.findViewById(R.id.viewStrip);
            }
        }
    }

    private ShapeBuilder shapeBuilder;
    private  int redColor;
    private  int greenColor;
    private  int grayColor;
    /**
     * Only its last decimal digit is used: a value ending in 3 gives four decimal places for the
     * long-term target.
     */
    private int segment;
    private ResearchActionListener actionListener;
    private SimpleDateFormat dateFormat;


    public ResearchAdapter(Context context, List<ResearchModel> callData, int segment, List<LongTermResearchModel> longTermList, boolean longTerm, ResearchActionListener actionListener) {
        this.researchList = callData;
        this.context = context;
        this.segment = segment;
        this.actionListener = actionListener;
        this.longTerm = longTerm;
        this.longTermList = longTermList;
        shapeBuilder = new ShapeBuilder(context);
        // The colours are resolved once here, so theme changes made after construction are not
        // picked up by this adapter.
        redColor = ContextCompat.getColor(context, R.color.red);

        greenColor = AppHelper2.getInstance().getThemeColor(context, R.attr.feedGreenStyle);
        grayColor = ContextCompat.getColor(context, R.color.gray1);
        // Expiry dates are shown as day, short month name and year, in a US locale and at a fixed
        // +5:30 offset, whatever the device settings.
        dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone( "GMT+5:30" ));
    }


    /**
     * Action codes sent by this adapter: 0 for a card tap, 1 for the action button, 2 for the
     * action container or the long-term view strip, 3 for the long-term read text and 4 for the
     * PDF download icon.
     */
    public interface ResearchActionListener {
        void onActionClick(int position, boolean isLongTerm, byte action);
    }

    @Override
    public int getItemViewType(int position) {
        // The returned type is never read back; onCreateViewHolder picks the layout from the
        // longTerm field.
        return longTerm ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Counts only the list for the current mode, so the other list may be null while unused.
        return longTerm ? longTermList.size() : researchList.size();
    }

    /**
     * Replaces all four inputs together and then rebinds every row through notifyDataSetChanged.
     */
    public void updateData(List<ResearchModel> callData, boolean longTerm, List<LongTermResearchModel> longTermList, int segment){
        this.researchList = callData;
        this.longTerm = longTerm;
        this.longTermList = longTermList;
        this.segment = segment;
        notifyDataSetChanged();
    }



    /**
     * Picks one of two date lines. When the source date and the compared date match after trimming
     * and ignoring case, intText is shown with the label "INT" and the dot is hidden. Otherwise
     * updText is shown with "UDt" and a rounded, filled dot. For example, "10:15 AM " and "10:15
     * am" count as equal. A null sourceText or compareWith throws NullPointerException.
     */
    private void bindDateField(TextView dateText, TextView labelText, TextView dot,
                               String sourceText, String compareWith,
                               String intText, String updText) {

        if (sourceText.trim().equalsIgnoreCase(compareWith.trim())) {
            dateText.setText(intText);
            labelText.setText("INT");
            dot.setVisibility(View.GONE);
        } else {
            dateText.setText(updText);
            labelText.setText("UDt");
            dot.setVisibility(View.VISIBLE);

            // Styles the dot as a rounded shape filled with the indicator colour each time it is
            // shown.
            shapeBuilder.setFillColorRes(R.color.research_indicator)
                    .setCornerRadii(new float[]{20f, 20f, 20f, 20f})
                    .apply(dot);
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = longTerm ? LayoutInflater.from(parent.getContext()).inflate(R.layout.row_longterm_eqresearch, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.row_eq_research, parent, false);
        return new ResearchViewHolder(itemView);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holderParam, int position) {
        ResearchViewHolder holder = (ResearchViewHolder) holderParam;
        // Listeners are set again on every bind. Each one reads holder.position only when clicked,
        // so it uses the latest bound model, and it does nothing while actionListener is null.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionClick(holder.position, longTerm, (byte) 1);
                }
            }
        });
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionClick(holder.position, longTerm, (byte) 0);
                }
            }
        });
        holder.actionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionClick(holder.position, longTerm, (byte) 2);
                }
            }
        });
        // The orange strip is styled with a rounded fill on every bind, in both modes.
        shapeBuilder.setFillColorRes(R.color.orange)
                .setCornerRadii(new float[]{20f, 20f, 20f, 20f})
                .apply(holder.orangeStrip);
        if(longTerm){
            // A tap on the view strip is passed on as a click on the action container, so it
            // reaches the listener as code 2.
            holder.viewStrip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.actionContainer.performClick();
                }
            });
            LongTermResearchModel longTermResearchModel = longTermList.get(position);
            holder.position = longTermResearchModel.position;
            // Without feed data, the price and change show "N/A", zero change and zero price are
            // passed to the colouring helper, and potential and stop loss are cleared.
            if(longTermResearchModel.feedInfo == null){
                holder.ltp.setText("N/A");
                AppHelper2.getInstance().applyChangeColor(holder.ltp, 0, 0, redColor, greenColor,grayColor);
                holder.priceChange.setText("N/A (N/A)");
                AppHelper2.getInstance().applyChangeColor(holder.priceChange, 0, 0, redColor, greenColor,grayColor);
                holder.potential.setText("N/A");
                holder.stopLoss.setText("");
            }
            else{
                try {
                    // In long-term mode the stop-loss view shows the percent change from the
                    // recommended price to the last traded price, with SELL calls flagged to the
                    // helper; a parse or other failure leaves it empty.
                    holder.stopLoss.setText(ResearchOrderHelper.getInstance().formatPercentChange(Float.parseFloat(longTermResearchModel.getRPrice()), longTermResearchModel.feedInfo.getLtp(), longTermResearchModel.getReco().equalsIgnoreCase("SELL")));
                }catch (Exception e){
                    holder.stopLoss.setText("");
                }
                holder.ltp.setText(longTermResearchModel.feedInfo.formatLastPrice());
                // The price text is set first and then passed with the range value and the current
                // and previous prices to the helper that updates the price view.
                AppHelper2.getInstance().updateLtpView(context, longTermResearchModel.feedInfo.formatLastPrice(), longTermResearchModel.feedInfo.rangeValue, longTermResearchModel.feedInfo.getLtp(), longTermResearchModel.feedInfo.getPreviousLtp(), holder.ltp,false);
                holder.priceChange.setText(longTermResearchModel.feedInfo.formatChange()+" ("+longTermResearchModel.feedInfo.formatChangePercent()+")");
                AppHelper2.getInstance().applyChangeColor(holder.priceChange, longTermResearchModel.feedInfo.getChangeValue(), longTermResearchModel.feedInfo.getLtp(), redColor, greenColor,grayColor);
                try {
                    // Potential is measured against the target price. SELL and closed status
                    // change how the gain is computed. A parse failure is logged and shows "N/A".
                    holder.potential.setText(ResearchOrderHelper.getInstance().formatPercentGain(Float.parseFloat(longTermResearchModel.getTPrice()), longTermResearchModel.feedInfo.getLtp(), longTermResearchModel.getReco().equalsIgnoreCase("SELL"), longTermResearchModel.getStatus().equalsIgnoreCase("close")));

                }catch (Exception e){
                    holder.potential.setText("N/A");
                    ExceptionLogger.logException(e);
                }
            }
            holder.readText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onActionClick(holder.position, longTerm, (byte) 3);
                    }
                }
            });
            holder.downloadPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onActionClick(holder.position, longTerm, (byte) 4);
                    }
                }
            });

            IScrip iScrip = longTermResearchModel.iScrip;
            // Derivative scrips show their code plus the expiry date and option label. Other
            // scrips show the code, or the model's scrip name when iScrip is null, and clear the
            // details line.
            if( iScrip instanceof DerivativesScripInfo) {
                holder.scripName.setText(iScrip.getScripCode());
                holder.scripDerivativeDetails.setText( AppHelper2.getInstance().formatDate(((DerivativesScripInfo) iScrip).getExpiryTime(), dateFormat) + " " + ((DerivativesScripInfo) iScrip).getOptionLabel());
            }
            else {
                holder.scripName.setText((iScrip == null ? longTermResearchModel.getScpName() : iScrip.getScripCode()));
                holder.scripDerivativeDetails.setText("");
            }

            holder.status.setText(longTermResearchModel.getStatus());

            // Long-term models compare the update date with the recommendation date; the display
            // strings are passed in the order int text, then update text.
            bindDateField(
                    holder.updatedText,
                    holder.labelUpdated,
                    holder.dot,
                    longTermResearchModel.getUpDate(),
                    longTermResearchModel.getRDate(),
                    longTermResearchModel.rDateToShow,
                    longTermResearchModel.upDateToShow
            );


            try {
                // The recommended price is shown with two decimals, for example "1234.5" becomes
                // "1234.50"; text that cannot be parsed is shown as it is.
                holder.buyRange.setText(String.format(Locale.US, "%.2f", Float.parseFloat(longTermResearchModel.getRPrice())));
            }catch (Exception e) {
                holder.buyRange.setText(longTermResearchModel.getRPrice());
            }
            try {
                // The format is chosen from the last digit of segment: 13 gives 13 % 10 = 3 and
                // "%.4f", while 11 gives "%.0f", so "1234.56" shows as "1235". Text that cannot be
                // parsed is shown as it is.
                String floatPointStr = segment % 10 == 3 ? "%.4f" : "%.0f";
                holder.targetText.setText(String.format(Locale.US,floatPointStr, Float.parseFloat(longTermResearchModel.getTPrice())));
            }catch (Exception e) {
                holder.targetText.setText(longTermResearchModel.getTPrice());
            }

            holder.actionButton.setText(longTermResearchModel.getReco());

            // Only a case-insensitive "SELL" gets the sell label and colour; every other
            // recommendation is styled as a buy.
            if (longTermResearchModel.getReco().equalsIgnoreCase("SELL")) {
                holder.labelBuyRange.setText("Sell Price");
                shapeBuilder.setFillColorRes(R.color.research_sell_color)
                        .setCornerRadii(new float[]{10f, 10f, 10f, 10f})
                        .apply(holder.actionButton);

            } else {
                holder.labelBuyRange.setText("Buy Price");
                shapeBuilder.setFillColorRes(R.color.research_buy_color)
                        .setCornerRadii(new float[]{10f, 10f, 10f, 10f})
                        .apply(holder.actionButton);
            }

        }else {
            ResearchModel callData = researchList.get(position);
            holder.position = callData.position;
            if(callData.feedInfo == null){
                holder.ltp.setText("N/A");
                AppHelper2.getInstance().applyChangeColor(holder.ltp, 0, 0, redColor, greenColor,grayColor);
                holder.priceChange.setText("N/A (N/A)");
                AppHelper2.getInstance().applyChangeColor(holder.priceChange, 0, 0, redColor, greenColor,grayColor);
                holder.potential.setText("N/A");
            }else {
                holder.ltp.setText(callData.feedInfo.formatLastPrice());
                AppHelper2.getInstance().updateLtpView(context, callData.feedInfo.formatLastPrice(), callData.feedInfo.rangeValue, callData.feedInfo.getLtp(), callData.feedInfo.getPreviousLtp(), holder.ltp,false);
                holder.priceChange.setText(callData.feedInfo.formatChange()+" ("+callData.feedInfo.formatChangePercent()+")");
                AppHelper2.getInstance().applyChangeColor(holder.priceChange, callData.feedInfo.getChangeValue(), callData.feedInfo.getLtp(), redColor, greenColor,grayColor);
                try {
                    // Target 2 is used unless it is empty or "0", in which case target 1 is used;
                    // for example, target2 "0" and target1 "250" give 250 for the potential.
                    String target = (!TextUtils.isEmpty(callData.getTarget2()) && !callData.getTarget2().equalsIgnoreCase("0") ) ? callData.getTarget2() : callData.getTarget1();
                    holder.potential.setText(ResearchOrderHelper.getInstance().formatPercentGain(Float.parseFloat(target), callData.feedInfo.getLtp(), callData.getRecommendation().equalsIgnoreCase("SELL"), callData.getCallstatus().equalsIgnoreCase("close")));
                }catch (Exception e){
                    ExceptionLogger.logException(e);
                }
            }
                IScrip iScrip = callData.iScrip;
                if( iScrip instanceof DerivativesScripInfo) {
                    holder.scripName.setText(iScrip.getScripCode());
                    holder.scripDerivativeDetails.setText( AppHelper2.getInstance().formatDate(((DerivativesScripInfo) iScrip).getExpiryTime(), dateFormat) + " " + ((DerivativesScripInfo) iScrip).getOptionLabel());
                }
                else {
                    holder.scripName.setText((iScrip == null ? callData.getScripname() : iScrip.getScripCode()));
                    holder.scripDerivativeDetails.setText("");
                }
            // In short-term mode the target, price range and stop loss texts are filled by the
            // helper straight from the model.
            ResearchOrderHelper.getInstance().setTargetText(callData, holder.targetText);
            ResearchOrderHelper.getInstance().setPriceRangeText(callData, holder.buyRange);
            ResearchOrderHelper.getInstance().setStopLossText(callData, holder.stopLoss);
            holder.status.setText(callData.getCallstatus());
            holder.actionButton.setText(callData.getRecommendation());
            try {
                // The message line is hidden when the message is empty or is the literal text
                // "null" in any case; otherwise it is shown with the message.
                if (TextUtils.isEmpty(callData.getMessage()) || "null".equalsIgnoreCase(callData.getMessage())){
                    holder.bookProfit.setVisibility(View.GONE);
                }else{
                    holder.bookProfit.setVisibility(View.VISIBLE);
                    holder.bookProfit.setText(callData.getMessage());
                }
            }catch (Exception e){
                holder.bookProfit.setText("");
            }
            // Short-term models compare the updated time with the initiated time to choose between
            // the initiated and updated display strings.
            bindDateField(
                    holder.updatedText,
                    holder.labelUpdated,
                    holder.dot,
                    callData.getUpdateddatetime(),
                    callData.getInitiateddatetime(),
                    callData.intDnTToShow,
                    callData.updDnTToShow
            );

            // A case-insensitive "SELL" gets the "Sell Range" label on a red button; any other
            // value gets "Buy Range" and the buy colour.
            if (callData.getRecommendation().equalsIgnoreCase("SELL")) {
                holder.labelBuyRange.setText("Sell Range");
                shapeBuilder.setFillColorRes(R.color.red)
                        .setCornerRadii(new float[]{10f, 10f, 10f, 10f})
                        .apply(holder.actionButton);

            } else {
                holder.labelBuyRange.setText("Buy Range");
                shapeBuilder.setFillColorRes(R.color.research_buy_color)
                        .setCornerRadii(new float[]{10f, 10f, 10f, 10f})
                        .apply(holder.actionButton);
            }
        }
    }
}
