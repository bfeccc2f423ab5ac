/*
 * Shows basket order rows in a RecyclerView and uses each model's allUnits flag as the row's
 * expanded state: an expanded row shows its details and underline on a highlighted background.
 * Taps on the row body go through selectItem. Taps on the amount area expand that row alone and
 * report it to BasketActionListener. Taps on the delete icon go to DeleteClickListener, which may
 * ask for confirmation and report a removal through ConfirmDialogListener. The adapter keeps its
 * own list but shares the model objects with the caller, so the caller's models see expansion
 * changes. setListener must be called before an amount tap or a confirmed removal.
 */
package app.garnevel.ui;

import android.app.Activity;
import android.view.Gravity;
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
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderModel;

import app.codec.AppConfig;
import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.ThemeManager;

import java.util.ArrayList;

public class BasketOrderAdapter extends RecyclerView.Adapter<BasketOrderAdapter.BasketViewHolder> {
    Activity activity;
    /**
     * A private list; the constructor and setItems copy references into it, so later edits to the
     * caller's list do not change the rows.
     */
    ArrayList<MFBasketOrderModel> items = new ArrayList<>();
    BasketActionListener listener;

    public BasketOrderAdapter(Activity homeMFActivity, ArrayList<MFBasketOrderModel> items) {
        this.activity = homeMFActivity;
        this.items.addAll(items);
    }

    @Override
    public BasketOrderAdapter.BasketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_single_sip_click, parent, false);
        return new BasketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BasketViewHolder holder, int position) {
        MFBasketOrderModel mfOrderModel = items.get(position);
        holder.schemeName.setText(mfOrderModel.getSchemeName());
        // All three values fall back to "N/A" when the formatted amount is "N/A", even if units or
        // current value would format; otherwise each value is shown through the
        // placeholder_percentage2 string.
        String fiveYrState = !mfOrderModel.formatNumber(mfOrderModel.getAmount()).equalsIgnoreCase("N/A") ?
                activity.getString(ResourceIds2.placeholder_percentage2, mfOrderModel.formatNumber(mfOrderModel.getAmount())) : "N/A";
        String threeYrState = !mfOrderModel.formatNumber(mfOrderModel.getAmount()).equalsIgnoreCase("N/A") ?
                activity.getString(ResourceIds2.placeholder_percentage2, mfOrderModel.formatNumber(mfOrderModel.getUnits())) : "N/A";
        String oneYrState = !mfOrderModel.formatNumber(mfOrderModel.getAmount()).equalsIgnoreCase("N/A") ?
                activity.getString(ResourceIds2.placeholder_percentage2, mfOrderModel.formatNumber(mfOrderModel.getCurrentValue())) : "N/A";
        // The first value view gets the amount, the middle one the units and the last one the
        // current value.
        holder.oneYearValue.setText(fiveYrState);
        holder.threeYearValue.setText(threeYrState);
        holder.fiveYearValue.setText(oneYrState);
        // The amount view shows the order id, and the amount tap reports that text to the
        // listener.
        holder.amountText.setText(String.valueOf(mfOrderModel.orderId));
        // An expanded row gets the cancel icon only when the basket has more than one item; a lone
        // expanded row gets the up arrow, which matches DeleteClickListener just collapsing it.
        if (mfOrderModel.isAllUnits()) {
            holder.detailsLayout.setVisibility(View.VISIBLE);
            holder.underline.setVisibility(View.VISIBLE);
            if (items.size() > 1)
                holder.deleteIcon.setImageDrawable(ContextCompat.getDrawable(activity, DrawableIds.cancel));
            else
                holder.deleteIcon.setImageDrawable(ContextCompat.getDrawable(activity, DrawableIds.drop_up_arrow));
            // Theme 0 uses the light background colours and any other theme the dark ones;
            // collapsed rows below follow the same split.
            if (ThemeManager.currentTheme == 0)
                holder.parentLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.whiteSmoke2));
            else
                holder.parentLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.eclipse2));
        } else {
            holder.detailsLayout.setVisibility(View.GONE);
            holder.underline.setVisibility(View.GONE);
            holder.deleteIcon.setImageDrawable(ContextCompat.getDrawable(activity, DrawableIds.drop_down_arrow));
            if (ThemeManager.currentTheme == 0)
                holder.parentLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.whiteColor));
            else
                holder.parentLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black));
        }




        // Order type text "1" to "5" picks a star image, "-1" or empty text hides the image while
        // keeping its space, and any other text shows the not-available image.
        if (!mfOrderModel.getOrderTypeText().isEmpty()) {
            holder.ratingImage.setVisibility(View.VISIBLE);
            switch (mfOrderModel.getOrderTypeText()) {

                case "1":
                    holder.ratingImage.setImageResource(DrawableIds.stars_ratings_one);
                    break;
                case "2":
                    holder.ratingImage.setImageResource(DrawableIds.stars_ratings_two);
                    break;
                case "3":
                    holder.ratingImage.setImageResource(DrawableIds.stars_ratings_three);

                    break;
                case "4":
                    holder.ratingImage.setImageResource(DrawableIds.stars_ratings_four);

                    break;
                case "5":
                    holder.ratingImage.setImageResource(DrawableIds.stars_ratings_five);

                    break;
                case "-1":
                    holder.ratingImage.setVisibility(View.INVISIBLE);

                    break;
                default:
                    holder.ratingImage.setImageResource(DrawableIds.stars_ratings_na);
                    break;

            }

        } else {
            holder.ratingImage.setVisibility(View.INVISIBLE);
        }



        // The error icon appears only for SIP-enabled models, and tapping it shows the order date
        // as a tooltip anchored to the icon.
        if (mfOrderModel.isSipEnabled()) {
            holder.errorIcon.setVisibility(View.VISIBLE);
        } else {
            holder.errorIcon.setVisibility(View.GONE);
        }

        holder.errorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.getInstance().showTooltip(activity, holder.errorIcon, mfOrderModel.getOrderDate(), Gravity.START, 2, 700, null);
            }
        });

        // Listeners capture the position at bind time; this works because every state change calls
        // notifyDataSetChanged, which rebinds all rows with fresh positions.
        holder.deleteIcon.setOnClickListener(new DeleteClickListener(this, mfOrderModel, position));
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(position);
            }
        });

        holder.amountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An already expanded row is left as it is; otherwise this row is expanded and
                // every other row collapsed, so a tap at position 1 of three leaves only position
                // 1 expanded. The listener is called in both cases.
                if (!mfOrderModel.isAllUnits()) {
                    for (int i = 0; i < items.size(); i++) {
                        if (i == position)
                            items.get(i).setAllUnits(true);
                        else
                            items.get(i).setAllUnits(false);
                    }
                    notifyDataSetChanged();
                }
                listener.onItemSelected(position, mfOrderModel.getSchemeCode(), holder.amountText.getText().toString(), items);
            }
        });
    }

    // Toggles the row at position and collapses every other row.
    final void selectItem(int position) {
        // Only the tapped row flips, so tapping the expanded row collapses it and leaves none
        // expanded; for example [expanded, collapsed] with position 1 becomes [collapsed,
        // expanded].
        for (int i = 0; i < items.size(); i++) {
            if (i != position)
                items.get(i).setAllUnits(false);
            else
                items.get(i).setAllUnits(!items.get(i).isAllUnits());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row views, looked up once for each row inflated from mf_row_single_sip_click.
     */
    class BasketViewHolder extends RecyclerView.ViewHolder {

        TextView schemeName;
        RelativeLayout mainLayout,parentLayout;
        LinearLayout detailsLayout;
        ImageView deleteIcon;
        private TextView amountText;
        CustomTextView oneYearValue, threeYearValue, fiveYearValue;
        ImageView ratingImage, errorIcon;
        View underline;
        RelativeLayout amountLayout;

        BasketViewHolder(View itemView) {
            super(itemView);
            schemeName = itemView.findViewById(ResourceIds.tv_SchemeName);
            mainLayout = itemView.findViewById(ResourceIds.mainlayout);
            parentLayout = itemView.findViewById(ResourceIds.parentLayout);
            detailsLayout = itemView.findViewById(ResourceIds.detaailslayout);
            deleteIcon = itemView.findViewById(ResourceIds.ivDeleteScheme);
            amountText = itemView.findViewById(ResourceIds.amountFTV);
            oneYearValue = itemView.findViewById(ResourceIds.tv_sch_1yr_val);
            threeYearValue = itemView.findViewById(ResourceIds.tv_sch_3yr_val);
            fiveYearValue = itemView.findViewById(ResourceIds.tv_sch_5yr_val);
            ratingImage = itemView.findViewById(ResourceIds.iv_ratings);
            errorIcon = itemView.findViewById(ResourceIds.ivError);
            underline = itemView.findViewById(ResourceIds.viewUnderline);
            amountLayout = itemView.findViewById(ResourceIds.amountRL);

        }
    }

    public void setListener(BasketActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents of the adapter's own list and rebinds every row.
     */
    public void setItems(ArrayList<MFBasketOrderModel> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public interface BasketActionListener {
        void onItemSelected(int position, String schemeCode, String amount, ArrayList<MFBasketOrderModel> items);

        /**
         * Called only after the user confirms; the adapter does not remove the row itself, and the
         * list passed still contains it.
         */
        void onItemRemoved(int position, String schemeCode, ArrayList<MFBasketOrderModel> items);

    }
}
