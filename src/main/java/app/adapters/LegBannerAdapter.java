/*
 * Binds each research model to one banner row showing the leg number, buy or sell styling, price
 * range, quantity and scrip symbol. The activity supplies the drawables and colors, and the shared
 * ResearchOrderHelper writes the price range into the row. The list is held by reference in a
 * public field, so changes to it show only after the adapter is notified.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.research.controller.ResearchOrderHelper;
import com.zenmera.androidsharemobile.research.models.ResearchModel;

import java.util.ArrayList;

public class LegBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<ResearchModel> models;
    private final Activity activity;

    public LegBannerAdapter(Activity activity, ArrayList<ResearchModel> models) {
        this.activity = activity;
        this.models = models;

    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder ,int position) {
        LegBannerViewHolder viewHolder = (LegBannerViewHolder) holder;
        ResearchModel model = models.get(position);
        // The holder keeps the model's own position value, which is separate from the adapter
        // position used for the leg label.
        viewHolder.position = model.position;
        // Labels are one-based: adapter position 0 shows "Leg 1".
        viewHolder.legCount.setText("Leg " + (position + 1));

        // Only a recommendation equal to "buy" in any case gets the green buy styling. Every other
        // value, including an empty one, falls to the red sell branch, and a null recommendation
        // throws here.
        if(model.getRecommendation().equalsIgnoreCase("Buy")){
            viewHolder.rangeHeader.setText("BUY RANGE");
            viewHolder.buySellButton.setText("BUY");
            viewHolder.buySellButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.background_with_opacity_green));
            viewHolder.buySellButton.setTextColor(ContextCompat.getColor(activity, R.color.research_buy_color));
        } else {
            viewHolder.rangeHeader.setText("SELL RANGE");
            viewHolder.buySellButton.setText("SELL");
            viewHolder.buySellButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.background_with_opacity_red));
            viewHolder.buySellButton.setTextColor(ContextCompat.getColor(activity, R.color.red));
        }

        // The helper writes the formatted range straight into the price view.
        ResearchOrderHelper.getInstance().setPriceRangeText(model, viewHolder.priceText);

        viewHolder.quantityText.setText(model.getQuantity());

        viewHolder.scripName.setText(model.iScrip.getSymbol());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_research_strategy_banner, parent, false);
        return new LegBannerViewHolder(v);
    }

    /**
     * Caches the row's text views once per inflated row, so binding does not search the layout
     * again.
     */
    public class LegBannerViewHolder extends RecyclerView.ViewHolder{
        int position;
        TextView legCount,scripName,buySellButton,rangeHeader,priceText,quantityText;

        LegBannerViewHolder(View view) {
            super(view);
            legCount = view.findViewById(R.id.tvLegCount);
            scripName = view.findViewById(R.id.tvScripFullName);
            buySellButton = view.findViewById(R.id.btnBuySell);
            rangeHeader = view.findViewById(R.id.tvBuySellRangeHeader);
            priceText = view.findViewById(R.id.tvBuySellPrice);
            quantityText = view.findViewById(R.id.tvQuantity);

        }
    }
}
