/*
 * Displays each header's label as a row, with a drag handle in list mode, and reorders its backing
 * list in place when rows move. The list is the caller's own object, not a copy, and each move
 * hands the mutated list back through the HeaderListCallback. updateList replaces the whole list
 * and redraws.
 */
package com.zenmera.instamflibrary.CardSettingHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.tableheader.HeaderListCallback;
import app.tableheader.ItemTouchViewHolder;
import app.tableheader.SwipeMoveListener;
import app.tableheader.ViewHolderCallback;

import java.util.ArrayList;
import java.util.Collections;

import cydelix.ViewType;

class ColumnSettingAdapter extends RecyclerView.Adapter<ColumnSettingAdapter.ColumnViewHolder>
        implements SwipeMoveListener {

    /**
     * Shared by reference with the activity; onItemMoved changes this object directly.
     */
    private ArrayList<HeaderModel> headerList;
    private ViewHolderCallback dragListener;
    private HeaderListCallback changeListener;
    private ViewType viewType;

    public ColumnSettingAdapter(Context context,
                                ArrayList<HeaderModel> headerModelArrayList,
                                ViewType viewType,
                                ViewHolderCallback holderCallback,
                                HeaderListCallback listCallback)
    {
        headerList = headerModelArrayList;
        dragListener = holderCallback;
        changeListener = listCallback;
        this.viewType = viewType;
    }

    @Override
    public void onItemSwiped(int position) {}

    @Override
    public void onItemMoved(int from, int to) {
        // Collections.swap exchanges only the two entries, so a call moving 1 to 4 leaves rows 2
        // and 3 in place; each moved model's position field is rewritten to its new index.
        Collections.swap(headerList, from, to);
        headerList.get(from).position=from;
        headerList.get(to).position=to;
        // The listener is told before notifyItemMoved, so its state already holds the new order
        // when the view animates.
        changeListener.onHeadersReady(headerList);
        notifyItemMoved(from, to);
    }

    /**
     * The new list is not copied; notifyDataSetChanged rebinds every row.
     */
    public void updateList(ArrayList<HeaderModel> newList){
        this.headerList = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headerList.size();
    }

    @Override
    public void onBindViewHolder(ColumnViewHolder holder, int position) {

        // Headers with id 100 are not shown
        if(headerList.get(position).id==100){
            // GONE removes the row's space; for example a header with id 100 at index 0 still
            // counts in getItemCount but shows nothing.
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.labelView.setText(headerList.get(position).label);
            // INVISIBLE hides the handle while keeping its space, so labels line up the same in
            // both modes.
            if (viewType == ViewType.LISTVIEW) {
                holder.arrangeView.setVisibility(View.VISIBLE);
            } else {
                holder.arrangeView.setVisibility(View.INVISIBLE);
            }
            // The listener is set again on every bind, replacing the one from the row's previous
            // position, and it captures this holder.
            holder.arrangeView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (MotionEventCompat.getActionMasked(motionEvent) ==
                            MotionEvent.ACTION_DOWN) {
                        dragListener.onViewHolderAction(holder);
                    }
                    // Returning false leaves the touch unconsumed, so other handlers still receive
                    // it.
                    return false;
                }
            });
        }
    }

    @Override
    public ColumnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(LayoutRes.mf_item_column_setting, parent, false);
        return new ColumnViewHolder(itemView);
    }

    /**
     * Holds the label, the drag handle and the container hidden for id 100; the selection
     * callbacks below do nothing.
     */
    public class ColumnViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchViewHolder {

        TextView labelView;
        ImageView arrangeView;
        LinearLayout contentLayout;

        public ColumnViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(ResourceIds.tv_label);
            arrangeView = (ImageView) itemView.findViewById(ResourceIds.iv_arrange);
            contentLayout = (LinearLayout) itemView.findViewById(ResourceIds.content);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }
}
