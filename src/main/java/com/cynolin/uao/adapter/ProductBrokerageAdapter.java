/*
 * Shows a list of Product plans as brokerage plan cards with a price, a check mark and a header
 * and body that change drawables when selected. Selection is kept in each Product's selected flag:
 * tapping an unselected card clears all flags, selects it, records its position in itemPosition
 * and rebinds every row. The body's original background is saved in the view's tag on its first
 * bind, so an unselected card can get it back. Learn more sends the product as JSON to
 * UAOPlanDetailActivity.
 */
package com.cynolin.uao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cynolin.uao.R;
import com.cynolin.uao.UAOPlanDetailActivity;
import com.cynolin.uao.databinding.LayoutBrokeragePlanItemBinding;
import com.cynolin.uao.model.Product;
import com.cynolin.uao.mvvm.BaseRecyclerViewAdapter;
import com.google.gson.Gson;

import java.util.List;

public class ProductBrokerageAdapter extends BaseRecyclerViewAdapter {
    Context context;
    /**
     * Position of the last card selected by a tap, or -1 before any tap; deselecting does not
     * reset it.
     */
    public int itemPosition = -1;
    private List<Product> items;

    public ProductBrokerageAdapter(List<Product> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    protected Object getObjForPosition(int position) {
        return items.get(position);
    }

    @Override
    protected int getLayoutIdForPosition(int position) {
        return R.layout.layout_brokerage_plan_item;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            final Product product = items.get(position);
            final LayoutBrokeragePlanItemBinding binding = (LayoutBrokeragePlanItemBinding) holder.binding;
            binding.productCheck.setOnCheckedChangeListener(null);
            // Keeps the body's layout background so an unselected row can show it again.
            if (binding.bodyLayout.getTag() == null)
                binding.bodyLayout.setTag(new Drawable[]{binding.bodyLayout.getBackground()});

            // A null or zero amount shows "Free" and hides the per-month label with INVISIBLE,
            // which keeps its space.
            if (product.getAmount() != null && product.getAmount() != 0) {
                binding.permonthText.setVisibility(View.VISIBLE);
                binding.segmentAmount.setText(context.getResources().getString(R.string.lang_rupee) + " " + product.getAmount());
            } else {
                binding.segmentAmount.setText("Free");
                binding.permonthText.setVisibility(View.INVISIBLE);
            }
            // The tag must be filled before this point; if a view's first bind were styled first,
            // a selected product would leave the selected body drawable in the tag.
            if (product.isSelected()) {
                binding.productCheck.setButtonDrawable(R.drawable.ic_green_check);
                binding.headerLayout.setBackground(context.getDrawable(R.drawable.brokerage_selection));
                binding.bodyLayout.setBackground(context.getDrawable(R.drawable.brokerage_selection_body));
            } else {
                binding.productCheck.setButtonDrawable(R.drawable.ic_gray_check);
                binding.headerLayout.setBackground(context.getDrawable(R.drawable.product_unselected_bg));
                // Restores the saved background drawable, reusing the same object rather than a
                // new one.
                binding.bodyLayout.setBackground(((Drawable[]) binding.bodyLayout.getTag())[0]);
            }
            // The listener keeps this bind's product and position; the rebind after a selection
            // replaces every listener.
            binding.productLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!product.isSelected()) {
                        // An unselected card whose position already equals itemPosition returns
                        // without changes; any other unselected card becomes the only selected
                        // one.
                        if (itemPosition == position) return;
                        clearSelection();
                        itemPosition = position;
                        product.setSelected(true);
                        binding.productCheck.setButtonDrawable(R.drawable.ic_green_check);
                        binding.headerLayout.setBackground(context.getDrawable(R.drawable.brokerage_selection));
                        binding.bodyLayout.setBackground(context.getDrawable(R.drawable.brokerage_selection_body));
                        notifyDataSetChanged();
                    } else {
                        // The card at itemPosition stays selected when tapped again; a selected
                        // card elsewhere is deselected and restyled alone, without a rebind.
                        if (itemPosition == position) return;
                        product.setSelected(false);
                        binding.headerLayout.setBackground(context.getDrawable(R.drawable.product_unselected_bg));
                        binding.bodyLayout.setBackground(((Drawable[]) binding.bodyLayout.getTag())[0]);
                        binding.productCheck.setButtonDrawable(R.drawable.ic_gray_check);
                    }
                }
            });
            binding.learnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Gson gson = new Gson();
                    Intent intent = new Intent(context, UAOPlanDetailActivity.class);
                    // Gson turns the product into JSON under the PRODUCT_JSON key for the detail
                    // screen.
                    intent.putExtra(UAOPlanDetailActivity.PRODUCT_JSON, gson.toJson(product));
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Resets flags only, skipping a null list; the tap handler rebinds afterwards.
     */
    private void clearSelection() {
        if (items != null)
            for (final Product product : items) {
                product.setSelected(false);
            }
    }
}
