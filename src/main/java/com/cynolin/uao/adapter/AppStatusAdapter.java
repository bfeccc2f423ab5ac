/*
 * Shows each ApplicationTimeline as an item_uao_status row and hides the viewStatus view on the
 * final entry only.
 */
package com.cynolin.uao.adapter;

import android.view.View;

import com.cynolin.uao.R;
import com.cynolin.uao.databinding.ItemUaoStatusBinding;
import com.cynolin.uao.model.ApplicationTimeline;
import com.cynolin.uao.mvvm.BaseRecyclerViewAdapter;

import java.util.List;

public class AppStatusAdapter extends BaseRecyclerViewAdapter {
    private List<ApplicationTimeline> timelines;

    public AppStatusAdapter(List<ApplicationTimeline> timelines) {
        this.timelines = timelines;
    }

    @Override
    public int getItemCount() {
        return timelines.size();
    }

    @Override
    protected int getLayoutIdForPosition(int position) {
        return R.layout.item_uao_status;
    }

    @Override
    protected Object getObjForPosition(int position) {
        return timelines.get(position);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        try {
            //applicationTimelines visibility
            ApplicationTimeline applicationTimeline = timelines.get(position);
            ItemUaoStatusBinding binding = (ItemUaoStatusBinding) holder.binding;
            // Keeps the status icon drawn above viewStatus where the two overlap.
            binding.imageviewStatus.bringToFront();
            // With 4 entries, position 3 gives 4 == 4 and counts as last; positions 0 to 2 do not.
            boolean isLast = timelines.size() == (position + 1);
            if (isLast) {
                // INVISIBLE keeps the view's space so the last row lines up with the others; the
                // else branch restores visibility because a recycled holder may have been the last
                // row before.
                binding.viewStatus.setVisibility(View.INVISIBLE);
            } else {
                binding.viewStatus.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }
}
