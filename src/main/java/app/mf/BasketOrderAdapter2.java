/*
 * Binds basket order rows for a RecyclerView. Each row gets a background that alternates by
 * position and theme, the order id in a tappable amount field, a star-rating image chosen from the
 * order type text, and four numbers formatted by the model. The row's root view carries the scheme
 * code as its tag, so a tap on the amount field can pass the position, scheme code and shown text
 * to the fragment set through setListener.
 */
package app.mf;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.genericmodule.Global.widget.FontTextView;
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderModel;

import app.util.ThemeManager;
import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import java.util.ArrayList;

public class BasketOrderAdapter2 extends RecyclerView.Adapter<BasketOrderAdapter2.BasketOrderViewHolder> {

    private final Activity activity;
    private ArrayList<MFBasketOrderModel> models;
    /**
     * Null until setListener is called, and the amount click handler dereferences it, so it must
     * be set before any row can be tapped.
     */
    private MfBasketOrderFragment listener;

    BasketOrderAdapter2(Activity activity, ArrayList<MFBasketOrderModel> models) {
        this.models = models;
        this.activity = activity;
    }

    @NonNull
    @Override
    public BasketOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.cell_mf_basket_order, parent, false);
        return new BasketOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BasketOrderViewHolder holder, final int position) {
        // Theme 0 uses offWhite2 on even positions and plain white on odd ones, and any other
        // theme value alternates black and black3. For example, position 0 under theme 0 is
        // offWhite2 and position 3 is white. Every branch sets a colour, so a recycled holder
        // never keeps the previous row's background.
        if (ThemeManager.currentTheme == 0) {
            if (position % 2 == 0) {
                holder.rootLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.offWhite2));
            } else {
                holder.rootLayout.setBackgroundColor(Color.WHITE);
            }
        } else {
            if (position % 2 == 0) {
                holder.rootLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black));
            } else {
                holder.rootLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black3));
            }
        }
        MFBasketOrderModel model = models.get(position);
        // The amount field shows the order id, and its text is what the click handler later passes
        // on as the amount value.
        holder.amountText.setText(String.valueOf(model.getOrderId()));
        // An empty value clears and hides the image. "-1" hides it but keeps its space
        // (INVISIBLE), and any value not listed shows the not-available image.
        if (!model.getOrderTypeText().isEmpty()) {
            holder.ratingsImage.setVisibility(View.VISIBLE);
            switch (model.getOrderTypeText()) {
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
        } else {
            // Clearing the drawable matters because holders are recycled. The "-1" case only hides
            // the view and leaves the earlier image set on it.
            holder.ratingsImage.setImageDrawable(null);
            holder.ratingsImage.setVisibility(View.INVISIBLE);
        }
        // Despite their return-period names, these views show NAV, amount, units and current
        // value, each passed through the model's own formatNumber.
        holder.navText.setText(model.formatNumber(model.getNav()));
        holder.oneYearReturnText.setText(model.formatNumber(model.getAmount()));
        holder.threeYearReturnText.setText(model.formatNumber(model.getUnits()));
        holder.fiveYearReturnText.setText(model.formatNumber(model.getCurrentValue()));
        // The scheme code is kept as the root view's tag so the click handler reads it from the
        // view at click time.
        holder.rootLayout.setTag(model.getSchemeCode());
        // A new listener is set on every bind. It captures the bound position and reads the tag
        // and text only when clicked.
        holder.amountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.editAmount(position, holder.rootLayout.getTag().toString(), holder.amountText.getText().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public void setListener(MfBasketOrderFragment listener) {
        this.listener = listener;
    }

    /**
     * Looks up the cell views once per inflated row. Binding uses the root, the rating image and
     * the four text fields.
     */
    public class BasketOrderViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout, ratingsLayout;
        private LinearLayout mainLayout;
        private ImageView ratingsImage;
        private FontTextView oneYearReturnText, threeYearReturnText, navText, amountText;
        private final FontTextView fiveYearReturnText;

        public BasketOrderViewHolder(@NonNull View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(ResourceIds.rl_main);
            mainLayout = itemView.findViewById(ResourceIds.llMain);
            ratingsLayout = itemView.findViewById(ResourceIds.rl_ratings);
            ratingsImage = itemView.findViewById(ResourceIds.iv_ratings);
            oneYearReturnText = itemView.findViewById(ResourceIds.tv_1yr_ret);
            threeYearReturnText = itemView.findViewById(ResourceIds.tv_3yr_ret);
            fiveYearReturnText = itemView.findViewById(ResourceIds.tv_5yr_ret);
            navText = itemView.findViewById(ResourceIds.tv_nav);
            amountText = itemView.findViewById(ResourceIds.amountFTV);
        }
    }
}
