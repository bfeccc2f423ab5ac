/*
 * Turns a caller-owned list of StreamSettings into rows of plain TextViews built in code, with no
 * layout file. Each bind sets a row's text and start icon and attaches a click handler that passes
 * the row's position to the optional AdapterItemListener.
 */
package app.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import settings.StreamSettings;

/**
 * The list of a pick-a-watchlist dialog: one row a choice, showing its label, with the icon whose
 * drawable id the choice keeps as its end index (none for 0 or the unset -1). A tap reports the row's position.
 */
public class WatchlistAdapter extends RecyclerView.Adapter<WatchlistAdapter.ItemHolder> {

    public interface AdapterItemListener {
        void onItemClick(int index);
    }

    private final Context context;
    private final List<StreamSettings> items;
    private final AdapterItemListener listener;

    /**
     * The list is stored by reference, so changes the caller makes later show up only after the
     * adapter is notified.
     */
    public WatchlistAdapter(Context context, List<StreamSettings> items, AdapterItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView label = new TextView(context);
        // Converts 14dp to pixels for the current screen density, so a density of 2.0 gives 28px.
        // The same value sets the inner padding and the gap between icon and text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        label.setPadding(padding, padding, padding, padding);
        label.setCompoundDrawablePadding(padding);
        label.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(label);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        StreamSettings item = items.get(position);
        holder.label.setText(item.getLabel());
        // Math.max maps any negative end index to 0, which clears the left drawable.
        holder.label.setCompoundDrawablesWithIntrinsicBounds(Math.max(item.getEndIndex(), 0), 0, 0, 0);
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing.
                if (listener != null) {
                    // The position is read at tap time, not captured from binding, so it follows
                    // later moves. It can be NO_POSITION (-1) while a removal is pending.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView label;

        ItemHolder(TextView label) {
            super(label);
            this.label = label;
        }
    }
}
