/*
 * Shows a reorderable list of market-watch column headers. Each row has a label, a checkbox,
 * buttons that jump the row to the top or bottom, and a handle that starts a drag. All reorders
 * and check changes edit the shared headers list in place and are then reported to the
 * MarketWatchListener. Drag gestures come back through onItemMoved from the SwipeMoveListener
 * contract, and a touch-down on the handle passes the holder to the ViewHolderCallback. The
 * LinearLayoutManager is used only to scroll back to the top after a move-to-top.
 */
package com.zenmera.androidsharemobile.EditTabs.Controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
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

public class EditTabsAdapter extends RecyclerView.Adapter<EditTabsAdapter.HeaderViewHolder> implements SwipeMoveListener {
    private Context context;
    /**
     * This is the caller's list, reordered in place, and getHeaders returns this same reference,
     * so the caller sees every move and flag change.
     */
    private ArrayList<MarketWatchHeaderModel> headers;
    private ViewHolderCallback dragStarter;
    private MarketWatchListener callback;
    private LinearLayoutManager layoutManager;

    EditTabsAdapter(Context context, ArrayList<MarketWatchHeaderModel> headers, ViewHolderCallback dragStarter, MarketWatchListener callback, LinearLayoutManager layoutManager) {
        this.context = context;
        this.headers = headers;
        this.dragStarter = dragStarter;
        this.callback = callback;
        this.layoutManager = layoutManager;
    }

    @NonNull
    @Override
    public HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.eq_column_item_row, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderViewHolder holder, int position) {
        // Adapter positions index headers directly, so the list order is the on-screen order.
        MarketWatchHeaderModel header = headers.get(position);

        holder.labelView.setText(header.getLabel());

        holder.checkBox.setChecked(header.selected);

        // A header flagged visible is drawn dimmed and locked whatever its selected flag is, so it
        // can't be toggled here.
        if (header.visible) {
            holder.checkBox.setEnabled(false);
            holder.labelView.setEnabled(false);
            holder.labelView.setAlpha(0.3f);
            holder.checkBox.setAlpha(0.7f);
        } else {
            // Alpha and enabled state are reset in every bind because RecyclerView reuses holders,
            // and a row last bound as visible would otherwise stay dimmed and locked.
            holder.labelView.setAlpha(1.0f);
            holder.checkBox.setAlpha(1.0f);

            // The overview tab can never be toggled
            if (header.getLabel().equalsIgnoreCase(context.getString(R.string.tab_overview))) {
                holder.checkBox.setEnabled(false);
                holder.labelView.setEnabled(false);
            } else {
                holder.checkBox.setEnabled(true);
                holder.labelView.setEnabled(true);
            }
        }

        holder.moveUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses getAdapterPosition at click time rather than the bound position, because
                // drags and earlier moves shift rows after binding.
                AppConfig.getInstance().moveItem(holder.getAdapterPosition(), 0, headers);

                notifyItemMoved(holder.getAdapterPosition(), 0);
                callback.notifyListReordered(headers, false);
                // Scrolls to index 0 with a 10-pixel offset so the row moved to the top comes into
                // view.
                layoutManager.scrollToPositionWithOffset(0, 10);

            }
        });

        holder.moveDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The last index is size() - 1, so with 8 headers the row goes to index 7; unlike
                // move-to-top, no scroll follows.
                AppConfig.getInstance().moveItem(holder.getAdapterPosition(), headers.size() - 1, headers);
                notifyItemMoved(holder.getAdapterPosition(), headers.size() - 1);
                callback.notifyListReordered(headers, false);

            }
        });

        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Only the first touch hands the holder over to start a drag. Returning false
                // leaves the event unconsumed.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragStarter.onViewHolderAction(holder);
                }

                return false;
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A CheckBox has already toggled itself when onClick runs, so isChecked is the new
                // value, which is copied into the model and reported with the row's position.
                if (holder.checkBox.isChecked()) {
                    headers.get(holder.getAdapterPosition()).setSelectedFlag(true);
                    callback.onItemChecked(holder.getAdapterPosition(), true);
                } else {
                    headers.get(holder.getAdapterPosition()).setSelectedFlag(false);
                    callback.onItemChecked(holder.getAdapterPosition(), false);
                }
            }
        });

        holder.labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the label flips the model's selected flag, sets the box to match, and
                // reports the change the same way a box tap does.
                if (headers.get(holder.getAdapterPosition()).isSelected()) {
                    holder.checkBox.setChecked(false);
                    headers.get(holder.getAdapterPosition()).setSelectedFlag(false);
                    callback.onItemChecked(holder.getAdapterPosition(), false);
                } else {
                    holder.checkBox.setChecked(true);
                    headers.get(holder.getAdapterPosition()).setSelectedFlag(true);
                    callback.onItemChecked(holder.getAdapterPosition(), true);
                }
            }
        });
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Swaps only the two given entries, reports the new order, then animates the row from
        // fromPosition to toPosition.
        Collections.swap(headers, fromPosition, toPosition);

        callback.notifyListReordered(headers, false);

        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemSwiped(int position) {

    }

    @Override
    public int getItemCount() {
        return headers.size();
    }

    public ArrayList<MarketWatchHeaderModel> getHeaders() {
        return headers;
    }


    /**
     * Swapping the reference means later moves and checks edit the new list; notifyDataSetChanged
     * rebinds every row.
     */
    public void setHeaders(ArrayList<MarketWatchHeaderModel> headers) {
        this.headers = headers;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row views once, when the holder is created, from the eq_column_item_row layout.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        private TextView labelView;
        private ImageView dragHandle;
        private ImageView moveUpButton;
        private ImageView moveDownButton;
        private CheckBox checkBox;

        public HeaderViewHolder(View view) {
            super(view);
            labelView = view.findViewById(R.id.label);
            dragHandle = view.findViewById(R.id.imageView);
            checkBox = view.findViewById(R.id.check);
            moveUpButton = view.findViewById(R.id.ivTop);
            moveDownButton = view.findViewById(R.id.ivBottom);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }
}
