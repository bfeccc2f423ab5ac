/*
 * Shows a list of Product plans, each row with up to two brokerage columns, a price and a check
 * mark. Selection is kept in each Product's selected flag, not in the views: tapping an unselected
 * plan clears every flag, selects that plan, records its position and rebinds all rows from the
 * flags. The list is held by reference, so whoever passed it sees the same flags. Learn more opens
 * the plan's detail screen.
 */
package com.cynolin.uao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cynolin.uao.R;
import com.cynolin.uao.UAOPlanDetailActivity;
import com.cynolin.uao.databinding.LayoutPlanItemBinding;
import com.cynolin.uao.model.Product;
import com.cynolin.uao.mvvm.BaseRecyclerViewAdapter;
import com.google.gson.Gson;

import java.util.List;

public class ProductAdapter extends BaseRecyclerViewAdapter {
    Context context;
    /**
     * Position of the last row selected by a tap, or -1 before any such tap; deselecting a row
     * does not reset it.
     */
    public int itemPosition = -1;
    private List<Product> items;

    public ProductAdapter(List<Product> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    protected Object getObjForPosition(int position) {
        return items.get(position);
    }

    @Override
    protected int getLayoutIdForPosition(int position) {
        return R.layout.layout_plan_item;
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
            final LayoutPlanItemBinding binding = (LayoutPlanItemBinding) holder.binding;
            // Removing the listener first keeps setChecked from calling a listener that an earlier
            // row left on this recycled view.
            binding.productCheck.setOnCheckedChangeListener(null);
            binding.productCheck.setChecked(product.isSelected());

            // Index 0 and 1 of the brokerages fill the first and second columns; a column with
            // no brokerage is left blank.
            int brokerageCount = product.getProductBrokerages().size();
            binding.firstDeliveryAmt.setText(brokerageCount > 0 ? String.valueOf(product.getProductBrokerages().get(0).getDeliveryAmt()) : "");
            binding.secoundDeliveryAmount.setText(brokerageCount > 1 ? String.valueOf(product.getProductBrokerages().get(1).getDeliveryAmt()) : "");
            binding.firstOption.setText(brokerageCount > 0 ? String.valueOf(product.getProductBrokerages().get(0).getOptionPerLotAmt()) : "");
            binding.secoundOption.setText(brokerageCount > 1 ? String.valueOf(product.getProductBrokerages().get(1).getOptionPerLotAmt()) : "");
            binding.segmentFirst.setText(brokerageCount > 0 ? product.getProductBrokerages().get(0).getSegment() : "");
            binding.segmentSec.setText(brokerageCount > 1 ? product.getProductBrokerages().get(1).getSegment() : "");

            // A null or zero amount shows "Free" and hides the per-month label with INVISIBLE,
            // which keeps its space; an amount of 499 shows the lang_rupee string, a space and
            // 499.
            if (product.getAmount() != null && product.getAmount() != 0) {
                binding.permonthText.setVisibility(View.VISIBLE);
                binding.segmentAmount.setText(context.getResources().getString(R.string.lang_rupee) + " " + product.getAmount());
            } else {
                binding.segmentAmount.setText("Free");
                binding.permonthText.setVisibility(View.INVISIBLE);
            }
            if (product.isSelected()) {
                binding.productCheck.setButtonDrawable(R.drawable.ic_green_check);
                binding.headerLayout.setBackground(context.getDrawable(R.drawable.tooltip_bg));
            } else {
                binding.headerLayout.setBackground(context.getDrawable(R.drawable.product_unselected_bg));
                binding.productCheck.setButtonDrawable(R.drawable.ic_gray_check);
            }
            // The listener keeps this bind's product and position; after notifyDataSetChanged
            // every row is rebound, so each listener is replaced with current values.
            binding.productLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!product.isSelected()) {
                        // With rows 0 to 2 unselected and itemPosition -1, tapping row 1 clears
                        // all flags, sets itemPosition to 1 and rebinds; tapping row 2 next moves
                        // the selection and itemPosition to 2.
                        if (itemPosition == position) return;
                        clearSelection();
                        itemPosition = position;
                        product.setSelected(true);
                        binding.productCheck.setButtonDrawable(R.drawable.ic_green_check);
                        binding.headerLayout.setBackground(context.getDrawable(R.drawable.tooltip_bg));
                        notifyDataSetChanged();
                    } else {
                        // Tapping the row at itemPosition keeps it selected; a selected row
                        // elsewhere, such as one flagged in the data before any tap, is deselected
                        // and restyled alone, without a rebind.
                        if (itemPosition == position) return;
                        product.setSelected(false);
                        binding.headerLayout.setBackground(context.getDrawable(R.drawable.product_unselected_bg));
                        binding.productCheck.setButtonDrawable(R.drawable.ic_gray_check);
                    }
                }
            });
            // The JSON string is a copy, so changes made on the detail screen do not reach this
            // list's Product.
            binding.learnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Gson gson = new Gson();
                    Intent intent = new Intent(context, UAOPlanDetailActivity.class);
                    intent.putExtra(UAOPlanDetailActivity.PRODUCT_JSON, gson.toJson(product));
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Resets flags only; the caller rebinds afterwards, as the tap handler does.
     */
    private void clearSelection() {
        if (items != null)
            for (final Product product : items) {
                product.setSelected(false);
            }
    }
}
