/*
 * Shows a list of ActionItem rows, each with a title and optional left and right icons, and
 * reports taps back to a listener by row position. onCreateViewHolder inflates the row layout, and
 * the holder looks up its views once. onBindViewHolder then fills those views from the item at the
 * given position. Every property it sets is set on every bind, because holders are recycled
 * between rows. The item list is read at each bind and count, so a position must be within its
 * current size.
 */
package app.dialogs;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.ActionItem;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

public class CallToActionAdapter extends RecyclerView.Adapter<CallToActionAdapter.ActionViewHolder> {

    /**
     * Read on every bind and every item count; the adapter itself never changes it.
     */
    private ArrayList<ActionItem> items;
    private Activity activity;
    private ActionClickListener clickListener;
    /**
     * A row tap gives only the position captured at bind time; a tap on the right icon also passes
     * that icon's view.
     */
    public interface ActionClickListener {
        void onItemClick(int position);

        void onRightIconClick(int position, ImageView rightIcon);
    }
    public CallToActionAdapter(Activity activity, ArrayList<ActionItem> items, ActionClickListener clickListener) {
        this.activity = activity;
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(ActionViewHolder holder, int p) {
        // Copied into a final local so the anonymous click listeners below can capture it; it
        // stays the bind-time position until the row is bound again.
        final int position = p;
        ActionItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // Both icons start hidden on every bind so a recycled holder never keeps an icon from an
        // earlier item; INVISIBLE rather than GONE keeps their space, so titles stay aligned
        // across rows.
        holder.leftIcon.setVisibility(View.INVISIBLE);
        holder.rightIcon.setVisibility(View.INVISIBLE);
        // -1 means no resource is set. The title then gets the default color from the row layout.
        if (item.getTextColor() != -1)
            holder.title.setTextColor(ContextCompat.getColor(activity, item.getTextColor()));
        else
            holder.title.setTextColor(holder.defaultTitleColors);
        // Uses the same -1 sentinel as the text color: -1 leaves the icon hidden, and any other
        // value is used as a drawable resource.
        if (item.getLeftIconRes() != -1) {
            holder.leftIcon.setImageResource(item.getLeftIconRes());
            holder.leftIcon.setVisibility(View.VISIBLE);
        } else {
            holder.leftIcon.setVisibility(View.INVISIBLE);
        }
        if (item.getRightIconRes() != -1) {
            holder.rightIcon.setImageResource(item.getRightIconRes());
            holder.rightIcon.setVisibility(View.VISIBLE);
        } else {
            holder.rightIcon.setVisibility(View.INVISIBLE);
        }
        // Listeners are replaced on each bind, so a recycled holder reports its current position
        // and not the one it held before.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(position);
            }
        });
        holder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onRightIconClick(position, holder.rightIcon);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.row_call_to_action_item, parent, false);
        return new ActionViewHolder(itemView);
    }
    class ActionViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        /**
         * Taken from the freshly inflated layout before any bind changes it, so a recycled row can
         * restore the layout color when an item has no color of its own.
         */
        ColorStateList defaultTitleColors;
        ImageView leftIcon, rightIcon;
        RelativeLayout container;

        public ActionViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(ResourceIds.textContent);
            defaultTitleColors = title.getTextColors();
            leftIcon = (ImageView) view.findViewById(ResourceIds.imageViewLeft);
            rightIcon = (ImageView) view.findViewById(ResourceIds.imageViewRight);
            container = (RelativeLayout) view.findViewById(ResourceIds.mainLayout);
        }
    }
}
