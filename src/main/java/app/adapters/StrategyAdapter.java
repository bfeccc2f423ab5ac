/*
 * Shows one card per StrategyModel in a RecyclerView, taking the title, timestamps and message
 * from the strategy's first leg and the status text from ResearchOrderHelper. Clicks are not
 * handled here: each bind attaches listeners that report the strategy's own position and an action
 * code to the OnStrategyActionListener given at construction. setStrategies swaps the whole list
 * and redraws every card.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.research.controller.ResearchOrderHelper;
import com.zenmera.androidsharemobile.research.models.ResearchModel;
import com.zenmera.androidsharemobile.research.models.StrategyModel;

import app.service.AppHelper2;
import app.codec.ShapeBuilder;
import app.enums.ExchangeSegment;

import java.util.List;

public class StrategyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read directly by getItemCount and onBindViewHolder; setStrategies is the path that also
     * triggers a redraw.
     */
    public List<StrategyModel> strategies;
    /**
     * One shape builder serves every card; each use sets fill colour and corner radii before
     * apply.
     */
    private ShapeBuilder imageHelper;
    private OnStrategyActionListener listener;

    public StrategyAdapter(Context context, List<StrategyModel> strategies, OnStrategyActionListener listener) {
        this.strategies = strategies;
        imageHelper = new ShapeBuilder(context);
        this.listener = listener;
    }

    public void setStrategies(List<StrategyModel> researchModels) {
        this.strategies = researchModels;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return strategies.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StrategyViewHolder vh = (StrategyViewHolder) holder;
        StrategyModel strategyModel = strategies.get(position);
        // The holder keeps the model's position field, not the adapter position; click callbacks
        // report this value.
        vh.position = strategyModel.position;
        // The first leg supplies the title, timestamps and message, so every strategy needs at
        // least one leg.
        ResearchModel researchModel = strategyModel.strategyLegs.get(0);

        // Title is the title-cased call name plus the leg count, e.g. a three-leg strategy reads
        // "Name (3 Leg)".
        String script = AppHelper2.getInstance().toTitleCase(researchModel.getCallname()) + " (" + strategyModel.strategyLegs.size() + " Leg)";
        // Cross-currency strategies in the currency segment are titled by product name instead of
        // call name.
        if (researchModel.iScrip.getPriceData() == ExchangeSegment.CURRENCY && "CrossCurrency".equalsIgnoreCase(researchModel.getProductname())) {
            script = AppHelper2.getInstance().toTitleCase(researchModel.getProductname()) + " (" + strategyModel.strategyLegs.size() + " Leg)";
        }

        vh.scripName.setText(script);
        vh.status.setText(ResearchOrderHelper.getInstance().getLegStatusSummary(strategyModel).first);

        // Timestamps are compared trimmed and ignoring case; equal means no update, so the
        // initiated time shows under "INT" with the dot hidden, otherwise the updated time under
        // "UDt" with the dot shown.
        if (researchModel.getUpdateddatetime().trim().equalsIgnoreCase(researchModel.getInitiateddatetime().trim())) {
            vh.updatedValue.setText(researchModel.intDnTToShow);
            vh.labelUpdated.setText("INT");
            vh.dot.setVisibility(View.GONE);
        } else {
            vh.updatedValue.setText(researchModel.updDnTToShow);
            vh.labelUpdated.setText("UDt");
            vh.dot.setVisibility(View.VISIBLE);
            imageHelper.setFillColorRes(R.color.research_indicator)
                    .setCornerRadii(new float[]{20, 20, 20, 20})
                    .apply(vh.dot);
        }

        // A literal "null" string counts as no message and hides the view.
        if (TextUtils.isEmpty(researchModel.getMessage()) || "null".equalsIgnoreCase(researchModel.getMessage())) {
            vh.message.setVisibility(View.GONE);
        } else {
            vh.message.setVisibility(View.VISIBLE);
            vh.message.setText(researchModel.getMessage());
        }

        // Listeners are reattached on every bind so a recycled holder reports its current
        // strategy; the card and the action container send code 2, the action button code 1.
        vh.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction(vh.position, 2);
            }
        });

        vh.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction(vh.position, 1);
            }
        });

        vh.actionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction(vh.position, 2);
            }
        });

        imageHelper.setFillColorRes(R.color.research_buy_color)
                .setCornerRadii(new float[]{10, 10, 10, 10})
                .apply(vh.actionButton);

        imageHelper.setFillColorRes(R.color.orange)
                .setCornerRadii(new float[]{20, 20, 20, 20})
                .apply(vh.orangeStrip);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_research_parent_strategy, parent, false);
        return new StrategyViewHolder(v);
    }

    /**
     * Receives the strategy's position field and an action code: 1 for the action button, 2 for
     * the card or its container.
     */
    public interface OnStrategyActionListener {
        void onAction(int position, int actionType);
    }

    public class StrategyViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private TextView scripName;
        private TextView status;
        private TextView labelUpdated;
        private TextView updatedValue;
        private TextView dot;
        private TextView message;
        private TextView actionButton;
        View orangeStrip;
        int position;
        RelativeLayout actionContainer;

        StrategyViewHolder(View v) {
            super(v);
            this.scripName = (TextView) v.findViewById(R.id.tvScripName);
            this.status = (TextView) v.findViewById(R.id.tvStatus);
            this.labelUpdated = (TextView) v.findViewById(R.id.tvLabelUpd);
            this.updatedValue = (TextView) v.findViewById(R.id.tvUpd);
            this.dot = (TextView) v.findViewById(R.id.tvDot);
            this.message = (TextView) v.findViewById(R.id.tvMessage);
            this.orangeStrip = v.findViewById(R.id.orangeStrip);
            this.cardView = (CardView) v.findViewById(R.id.cardView);
            this.actionButton = (TextView) v.findViewById(R.id.btnAction);
            this.actionContainer = (RelativeLayout) v.findViewById(R.id.rlActionContainer);
        }
    }
}
