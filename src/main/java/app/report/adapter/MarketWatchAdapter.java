/*
 * Drives a RecyclerView of header items that the user can reorder and, in selection mode, tick.
 * The first row is pinned: it is dimmed, its checkbox is disabled, its handle and move buttons are
 * hidden, drops onto index 0 are refused, and taps and handle touches on it are ignored. Items are
 * reordered by dragging through onItemMoved or by the move-to-top and move-to-bottom buttons. Each
 * of these edits the shared items list in place, reports it through MarketWatchListener with
 * saveRequired false, and then tells RecyclerView about the move. Checkbox changes and row taps
 * report the position and the new checked state through the same listener.
 */
package app.report.adapter;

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

import app.codec.AppConfig;
import app.tableheader.ItemTouchViewHolder;
import app.tableheader.SwipeMoveListener;
import app.tableheader.ViewHolderCallback;

import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.R;

import java.util.ArrayList;
import java.util.Collections;

import app.feed.MarketWatchListener;

public class MarketWatchAdapter extends RecyclerView.Adapter<MarketWatchAdapter.MarketWatchViewHolder> implements SwipeMoveListener {
    /**
     * Read only at bind time; see setSelectionMode for when changes take effect.
     */
    private boolean selectionMode;
    private MarketWatchListener callback;
    /**
     * The same list object is changed in place and handed back to the listener on every reorder.
     */
    private ArrayList<MarketWatchHeaderModel> items;
    private ViewHolderCallback dragListener;

    public MarketWatchAdapter(ArrayList<MarketWatchHeaderModel> items, ViewHolderCallback dragListener,
                              MarketWatchListener callback) {
        this.items = items;
        this.dragListener = dragListener;
        this.callback = callback;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // the first row is fixed and cannot be a drop target
        if (toPosition > 0) {
            // The data is swapped before notifyItemMoved so the animation matches the list, and
            // the listener sees the new order first.
            Collections.swap(items, fromPosition, toPosition);
            callback.notifyListReordered(items, false);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onItemSwiped(int position) {
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(final MarketWatchViewHolder holder, final int position) {

        holder.titleView.setVisibility(View.VISIBLE);
        holder.titleView.setText(this.items.get(position).getLabel());

        // Outside selection mode the checkbox is GONE, so it takes no layout space.
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(this.items.get(position).selected);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Both branches set every property so that a holder recycled from the pinned row drops its
        // dimmed, disabled styling.
        if (position == 0) {
            holder.checkBox.setEnabled(false);
            holder.titleView.setAlpha(.35f);
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.topImageView.setVisibility(View.GONE);
            holder.bottomImageView.setVisibility(View.GONE);
        } else {
            holder.checkBox.setEnabled(true);
            holder.titleView.setAlpha(1.0f);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.topImageView.setVisibility(View.VISIBLE);
            holder.bottomImageView.setVisibility(View.VISIBLE);
        }

        holder.topImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Target index 1 is the first slot below the pinned row.
                AppConfig.getInstance().moveItem(holder.getAdapterPosition(), 1, items);
                callback.notifyListReordered(items, false);
                // getAdapterPosition still returns the old index here, because RecyclerView has
                // not yet been told about the move.
                notifyItemMoved(holder.getAdapterPosition(), 1);
            }
        });

        holder.bottomImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is the last index; for example, with 5 items the item moves to index
                // 4.
                AppConfig.getInstance().moveItem(holder.getAdapterPosition(),
                        items.size() - 1, items);
                callback.notifyListReordered(items, false);
                notifyItemMoved(holder.getAdapterPosition(), items.size() - 1);
            }
        });

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reports the holder's current adapter position, so the index stays correct after
                // earlier moves.
                callback.onItemChecked(holder.getAdapterPosition(), b);
            }
        });

        holder.imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Uses the bind-time position; returning true consumes touches on the pinned row,
                // so no drag can start.
                if (position == 0)
                    return true;

                // Only the initial press asks the ViewHolderCallback to begin a drag, and
                // returning false lets the view go on handling the event.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragListener.onViewHolderAction(holder);
                }
                return false;
            }
        });

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int currentPosition = holder.getAdapterPosition();

                // Ignores the pinned row and a position of -1, which RecyclerView reports when the
                // holder has no position.
                if (currentPosition <= 0)
                    return;

                // Flips the state read from the model's isSelected, updates the box and reports
                // the new value; changing the model is left to the listener.
                if (selectionMode) {
                    if (items.get(currentPosition).isSelected()) {
                        holder.checkBox.setChecked(false);
                        callback.onItemChecked(currentPosition, false);
                    } else {
                        holder.checkBox.setChecked(true);
                        callback.onItemChecked(currentPosition, true);
                    }
                }
            }
        });
    }

    @Override
    public MarketWatchViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.eq_column_item_row,
                viewGroup, false);
        return new MarketWatchViewHolder(view);
    }

    /**
     * Only stores the flag: rows already on screen keep their checkbox visibility until they are
     * bound again.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public class MarketWatchViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        private TextView titleView;
        private ImageView imageView;
        private ImageView topImageView;
        private ImageView bottomImageView;
        private CheckBox checkBox;
        private RelativeLayout mainLayout;

        public MarketWatchViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.label);
            imageView = view.findViewById(R.id.imageView);
            topImageView = view.findViewById(R.id.ivTop);
            bottomImageView = view.findViewById(R.id.ivBottom);
            checkBox = view.findViewById(R.id.check);
            mainLayout = view.findViewById(R.id.mainLayout);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }
}
