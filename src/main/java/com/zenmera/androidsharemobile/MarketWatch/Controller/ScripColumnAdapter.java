/*
 * Shows each scrip's display name next to a drag handle. Pressing the handle hands the row to
 * DragStartListener to start a drag. The drag helper then reports moves through onItemMoved, which
 * swaps the entries in the caller's list, passes that list to ScripsUpdateCallback and animates
 * the row. Swipes and pick-up or drop highlighting do nothing.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.MarketWatch.Model.ScripInfoModified;
import com.zenmera.androidsharemobile.R;
import com.zenmera.instamflibrary.CardSettingHelper.DragStartListener;

import java.util.ArrayList;
import java.util.Collections;

import app.tableheader.ItemTouchViewHolder;
import app.tableheader.SwipeMoveListener;

/**
 * The scrips of a market watch, reordered by dragging a row's handle. It changes the list it was
 * given in place and reports the new order after each move.
 */
public class ScripColumnAdapter extends RecyclerView.Adapter<ScripColumnAdapter.ScripHolder> implements SwipeMoveListener {

    private final Context context;
    /**
     * The caller's list itself, not a copy, so every swap here is seen by whoever passed it in.
     */
    private final ArrayList<ScripInfoModified> scrips;
    private final ScripsUpdateCallback updateCallback;
    private final DragStartListener dragStartListener;

    public ScripColumnAdapter(Context context, ArrayList<ScripInfoModified> scrips, ScripsUpdateCallback updateCallback, DragStartListener dragStartListener) {
        this.context = context;
        this.scrips = scrips;
        this.updateCallback = updateCallback;
        this.dragStartListener = dragStartListener;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Negative positions such as RecyclerView.NO_POSITION (-1) are ignored, so
        // Collections.swap cannot throw for them.
        if (fromPosition < 0 || toPosition < 0) return;
        // A swap matches a move only between adjacent rows. A,B,C with 0→1 gives B,A,C, but 0→2
        // would give C,B,A rather than B,C,A.
        Collections.swap(scrips, fromPosition, toPosition);
        // Called after the swap, with the same list object every time, so the receiver sees the
        // order current at that moment.
        updateCallback.onScripsUpdated(scrips);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemSwiped(int position) {
    }

    @Override
    public ScripHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScripHolder(LayoutInflater.from(context).inflate(R.layout.item_edit_scrip_market, parent, false));
    }

    @Override
    public void onBindViewHolder(final ScripHolder holder, int position) {
        holder.label.setText(scrips.get(position).scrip.getDisplayName(context));
        // Set again on every bind because holders are recycled, which keeps the captured holder
        // the one now showing this row.
        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Only the press starts the drag. Later move and up events are not handled
                    // here.
                    dragStartListener.startDrag(holder);
                }
                // Returning false does not consume the touch, so other handlers on the view still
                // get it.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, but onItemMoved and onBindViewHolder would throw on one.
        return scrips == null ? 0 : scrips.size();
    }

    /**
     * The ItemTouchViewHolder callbacks are empty, so a row looks the same while it is being
     * dragged.
     */
    static class ScripHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        final TextView label;
        final ImageView dragHandle;

        ScripHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_label);
            dragHandle = itemView.findViewById(R.id.iv_arrange);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }
}
