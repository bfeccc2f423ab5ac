/*
 * Shows basket orders as RecyclerView rows: each row inflated in onCreateViewHolder gets its
 * scheme name and a background colour in onBindViewHolder, and its modify button reports that row
 * back to the fragment given through setListener. The list passed to the constructor is kept by
 * reference, so changes the caller makes to it appear once the adapter is told to rebind. Colours
 * depend on ThemeManager.currentTheme as read at bind time, so a theme switch shows only on rows
 * bound afterwards.
 */
package com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.mf.MfBasketOrderFragment;
import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.util.ThemeManager;

import java.util.ArrayList;

public class BasketOrderAdapter extends RecyclerView.Adapter<BasketOrderAdapter.ItemViewHolder> {
    private Activity activity;
    private MfBasketOrderFragment listener;
    private ArrayList<MFBasketOrderModel> items;

    /**
     * Holds the three views each row needs, found once per inflated row so binding does not search
     * the layout again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView schemeNameView;
        RelativeLayout modifyButton;
        RelativeLayout rowLayout;

        public ItemViewHolder(View view) {
            super(view);
            this.schemeNameView = (TextView) view.findViewById(ResourceIds.tv_SchemeName);
            this.rowLayout = (RelativeLayout) view.findViewById(ResourceIds.rl_schemeName);
            this.modifyButton = (RelativeLayout) view.findViewById(ResourceIds.iv_modify);
        }
    }

    public BasketOrderAdapter(Activity activity, ArrayList<MFBasketOrderModel> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        final MFBasketOrderModel model = this.items.get(position);
        holder.schemeNameView.setText(model.getSchemeName());
        int themeValue = ThemeManager.currentTheme;
        // Alternate row colours, with a separate palette for theme 0
        if (themeValue == 0) {
            // For example, with theme 0 rows 0 and 1 get offWhite2 and whiteColor; with any other
            // theme rows 2 and 3 get black and black3.
            if (position % 2 == 0) {
                holder.rowLayout.setBackgroundColor(ContextCompat.getColor(this.activity, ColorResources.offWhite2));
            } else {
                holder.rowLayout.setBackgroundColor(ContextCompat.getColor(this.activity, ColorResources.whiteColor));
            }
        } else if (position % 2 == 0) {
            holder.rowLayout.setBackgroundColor(ContextCompat.getColor(this.activity, ColorResources.black));
        } else {
            holder.rowLayout.setBackgroundColor(ContextCompat.getColor(this.activity, ColorResources.black3));
        }
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (model instanceof MFBasketOrderModel) {
                }
            }
        });
        holder.modifyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // position is the index fixed at bind time, so rows shifted by a removal must be
                // rebound before their taps report the right index; listener is read without a
                // null check, so setListener has to run before any tap.
                BasketOrderAdapter.this.listener.removeScheme(position, model.getSchemeCode());
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_row_basket_scheme_name, parent, false));
    }

    public void setListener(MfBasketOrderFragment listener) {
        this.listener = listener;
    }
}
