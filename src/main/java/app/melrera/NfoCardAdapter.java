/*
 * Shows a list of NfoItem records as cards in a RecyclerView and reports a tapped card's item to
 * an optional ItemClickListener. The constructor keeps the list it is given, and updateItems swaps
 * in a new list and redraws every card. onCreateViewHolder inflates the card layout, the view
 * holder looks up its five text views and the card once, and onBindViewHolder fills them from the
 * item at that position.
 */
package app.melrera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.melrera.model.NfoItem;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class NfoCardAdapter extends RecyclerView.Adapter<NfoCardAdapter.NfoCardViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and binding read it directly, so changes made to
     * it elsewhere only show after a notify call such as the one in updateItems.
     */
    private List<NfoItem> items;
    /**
     * May stay null, in which case taps on a card do nothing.
     */
    private ItemClickListener listener;

    NfoCardAdapter(List<NfoItem> data) {
        this.items = data;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(NfoCardViewHolder holder, final int position) {
        final NfoItem item = items.get(position);
        holder.schemeName.setText(item.getSchemeName());
        holder.schemeType.setText(item.getSchemeType());
        holder.category.setText(item.getCategory());
        holder.openDate.setText(item.getOpenDate());
        holder.closeDate.setText(item.getCloseDate());

        // Set again on every bind because a recycled holder may now show a different item; the
        // listener field is read at click time, so one set after binding still receives the tap.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onSchemeSelected(items.get(position));
                }
            }
        });

    }

    @Override
    public NfoCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = inflater.inflate(LayoutRes.mf_nfo_card, parent, false);
        return new NfoCardViewHolder(view);
    }

    void setListener(ItemClickListener listener){
        this.listener = listener;
    }

    public void updateItems(ArrayList<NfoItem> dataSet) {
        items = dataSet;
        // Redraws every card, with no per-item change animations.
        notifyDataSetChanged();
    }

    public class NfoCardViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        CustomTextView schemeName;
        CustomTextView schemeType;
        CustomTextView category;
        CustomTextView openDate;
        CustomTextView closeDate;

        public NfoCardViewHolder(View itemView) {
            super(itemView);
            // Each id must exist in the mf_nfo_card layout; findViewById returns null for a
            // missing one, and binding would then throw on setText.
            cardView = itemView.findViewById(ResourceIds.card_view);
            schemeName = itemView.findViewById(ResourceIds.tv_scheme_name);
            schemeType = itemView.findViewById(ResourceIds.tv_schemeType);
            category = itemView.findViewById(ResourceIds.tv_category);
            openDate = itemView.findViewById(ResourceIds.tv_open_date);
            closeDate = itemView.findViewById(ResourceIds.tv_close);
        }
    }

    /**
     * Receives the NfoItem of the tapped card, on the main thread.
     */
    interface ItemClickListener {

        void onSchemeSelected(NfoItem item);

    }
}
