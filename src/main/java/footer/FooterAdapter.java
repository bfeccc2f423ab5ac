/*
 * Binds the footer's FooterItem list to grid cells of icon over label. Each cell's look follows
 * the item's selected flag, and its tag is set to the item on every bind. A tap hands the cell's
 * view to the listener, which can read the item back from the tag.
 */
package footer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.R;

import java.util.ArrayList;

/**
 * Grid cells of the footer's "More" dialog: the item's icon (orange when it is the selected one)
 * over its label. The cell's tag is its FooterItem, which the listener gets on a tap.
 */
public class FooterAdapter extends RecyclerView.Adapter<FooterAdapter.CellHolder> {

    public interface FooterAdapterListener {
        void onFooterItemClick(View view);
    }

    private final ArrayList<FooterItem> items;
    private final Context context;
    private FooterAdapterListener listener;

    public FooterAdapter(ArrayList<FooterItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setListener(FooterAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CellHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_dialog_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        FooterItem item = items.get(position);
        holder.label.setText(item.label);
        // A selected item takes its orange icon and any other item its gray one; an id of 0 or
        // less clears the drawable, so a recycled cell does not keep the previous item's icon.
        int icon = item.selected ? item.orangeIconRes : item.grayIconRes;
        if (icon > 0) {
            holder.icon.setImageResource(icon);
        } else {
            holder.icon.setImageDrawable(null);
        }
        // The label color follows the same selected flag as the icon.
        holder.label.setTextColor(ContextCompat.getColor(context, item.selected ? R.color.orange : R.color.gray1));
        // The tag is set again on every bind, because a recycled cell now shows a different item.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the tap happens, so a listener set after the cells are
                // bound still gets the taps.
                if (listener != null) {
                    listener.onFooterItemClick(view);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        return items == null ? 0 : items.size();
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        CellHolder(View view) {
            super(view);
            // These ids must exist in footer_dialog_item, which onCreateViewHolder inflates.
            icon = view.findViewById(R.id.footerItemIcon);
            label = view.findViewById(R.id.footerItemLabel);
        }
    }
}
