/*
 * Binds each MarketWatchHeaderModel to a row with a label, checkbox, drag handle and icons for
 * moving to the top or bottom, and reports every reorder and check change to a
 * MarketWatchListener. The first lockedCount positions stay fixed: their checkbox is disabled,
 * their icons are hidden, taps and drags on them are ignored, and onItemMoved refuses any move
 * into them. Touching the handle passes the holder to the ViewHolderCallback, and onItemMoved,
 * from SwipeMoveListener, applies each move. The adapter keeps the list reference it was given, so
 * the swaps in onItemMoved change the caller's list itself.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.R;

import java.util.ArrayList;
import java.util.Collections;

import app.codec.AppConfig;

import app.feed.MarketWatchListener;
import app.tableheader.ItemTouchViewHolder;
import app.tableheader.SwipeMoveListener;
import app.tableheader.ViewHolderCallback;

/**
 * Adapter for reorderable column rows with a selection checkbox.
 *
 */
class MarketWatchListAdapter extends RecyclerView.Adapter<MarketWatchListAdapter.MarketWatchViewHolder> implements SwipeMoveListener {

    /**
     * Receives the reordered list after each move and the position and new state after each check
     * change.
     */
    private MarketWatchListener callback;
    private ArrayList<MarketWatchHeaderModel> items;
    private ViewHolderCallback dragListener;
    /**
     * Count of leading rows that cannot be moved, unchecked or used as a move target.
     */
    private int lockedCount;

    MarketWatchListAdapter(ArrayList<MarketWatchHeaderModel> list, ViewHolderCallback listener, MarketWatchListener callback, int lockedCount) {
        this.items = list;
        this.dragListener = listener;
        this.callback = callback;
        this.lockedCount = lockedCount;
    }

    @Override
    public void onItemSwiped(int position) {

    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Only the target is checked; for example, with lockedCount 2, a move to position 1 is
        // ignored and the list and view stay as they were.
        if (toPosition >= lockedCount) {
            Collections.swap(items, fromPosition, toPosition);
            // The drag path passes false here, while the top icon passes true.
            callback.notifyListReordered(items, false);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MarketWatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eq_column_item_row, parent, false);
        return new MarketWatchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MarketWatchViewHolder holder, final int position) {
        // The position is read from the holder, and every lookup in this binding uses it.
        final int adapterPosition = holder.getAdapterPosition();
        holder.label.setVisibility(View.VISIBLE);
        holder.label.setText(items.get(adapterPosition).getLabel());
        holder.checkBox.setChecked(items.get(adapterPosition).selected);
        // Unlocked rows get an enabled checkbox and visible icons. Locked rows keep their label at
        // full alpha but lose all move controls, so neither branch dims the text.
        if (adapterPosition >= lockedCount) {
            holder.checkBox.setEnabled(true);
            holder.label.setAlpha(1f);
            holder.icon.setVisibility(View.VISIBLE);
            holder.topIcon.setVisibility(View.VISIBLE);
            holder.bottomIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setEnabled(false);
            holder.label.setAlpha(1f);
            holder.icon.setVisibility(View.INVISIBLE);
            holder.topIcon.setVisibility(View.INVISIBLE);
            holder.bottomIcon.setVisibility(View.INVISIBLE);
        }

        holder.topIcon.setTag(adapterPosition);
        holder.topIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The top target is position 2 only when lockedCount is 2; any other lockedCount
                // sends the row to position 1. For example, with lockedCount 1, a row at 5 moves
                // to 1.
                if (lockedCount == 2) {
                    //move the item to position 2
                    AppConfig.getInstance().moveItem(holder.getAdapterPosition(), 2, items);
                    // The list is changed before RecyclerView is notified, so getAdapterPosition
                    // still returns the row's old position here and both calls use the same source
                    // index.
                    notifyItemMoved(holder.getAdapterPosition(), 2);
                } else {
                    //move the item to position 1
                    AppConfig.getInstance().moveItem(holder.getAdapterPosition(), 1, items);
                    notifyItemMoved(holder.getAdapterPosition(), 1);
                }
                callback.notifyListReordered(items, true);
            }
        });
        holder.bottomIcon.setTag(adapterPosition);
        holder.bottomIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bottom target is the last index; with 8 rows the row moves to position 7.
                AppConfig.getInstance().moveItem(holder.getAdapterPosition(), items.size() - 1, items);
                notifyItemMoved(holder.getAdapterPosition(), items.size() - 1);
                callback.notifyListReordered(items, false);
            }
        });

        holder.icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a press that starts on an unlocked row's handle begins a drag. Returning
                // false leaves the touch to other handlers.
                if (adapterPosition >= lockedCount && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragListener.onViewHolderAction(holder);
                }
                return false;
            }
        });
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reports the holder's current position, so the listener gets the row's position
                // at the time of the change.
                callback.onItemChecked(holder.getAdapterPosition(), isChecked);
            }
        });

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle follows the model's selected state, not the checkbox, and updates
                // both the view and the listener.
                if (holder.getAdapterPosition() >= lockedCount) {
                    if (items.get(holder.getAdapterPosition()).isSelected()) {
                        holder.checkBox.setChecked(false);
                        callback.onItemChecked(holder.getAdapterPosition(), false);
                    } else {
                        holder.checkBox.setChecked(true);
                        callback.onItemChecked(holder.getAdapterPosition(), true);
                    }
                }
            }
        });
    }

    /**
     * Looks up the row's views once per inflated row; binding then reuses them.
     */
    public class MarketWatchViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        private TextView label;
        private ImageView icon;
        private ImageView topIcon;
        private ImageView bottomIcon;
        private CheckBox checkBox;
        private RelativeLayout mainLayout;

        public MarketWatchViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.label);
            icon = (ImageView) itemView.findViewById(R.id.imageView);
            checkBox = (CheckBox) itemView.findViewById(R.id.check);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.mainLayout);
            topIcon = (ImageView) itemView.findViewById(R.id.ivTop);
            bottomIcon = (ImageView) itemView.findViewById(R.id.ivBottom);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }
}
