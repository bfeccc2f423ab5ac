/*
 * Shows a list of Brokerage entries through the base recycler adapter, one row each, using the
 * same row layout for every position. The list is held by reference, so its size and entries at
 * bind time decide what rows appear.
 */
package com.cynolin.uao.adapter;

import android.content.Context;

import com.cynolin.uao.R;
import com.cynolin.uao.databinding.LayoutPlanDetailItemBinding;
import com.cynolin.uao.model.Brokerage;
import com.cynolin.uao.mvvm.BaseRecyclerViewAdapter;

import java.util.List;

public class ProductPlanAdapter extends BaseRecyclerViewAdapter {
    private Context context;
    private List<Brokerage> items;

    public ProductPlanAdapter(Context context, List<Brokerage> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    protected Object getObjForPosition(int position) {
        // Returns the Brokerage at this position; the position must be below items.size().
        return items.get(position);
    }

    @Override
    protected int getLayoutIdForPosition(int position) {
        return R.layout.layout_plan_detail_item;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            Brokerage brokerage = items.get(position);
            final LayoutPlanDetailItemBinding binding = (LayoutPlanDetailItemBinding) holder.binding;

        } catch (Exception e) {
        }

    }
}
