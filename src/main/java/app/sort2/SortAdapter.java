/*
 * Shows one row per HeaderModel in a RecyclerView, with the header's label and an up, down or
 * unsorted icon taken from its order field. Tapping a row flips that row's icon at once and
 * reports the header id and new order to a SortListener. SortFragment, as that listener, rewrites
 * the orders in the shared list and calls updateHeaders, which redraws every row from the edited
 * models.
 */
package app.sort2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;

import java.util.ArrayList;

import app.codec.AppConfig;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.LayoutRes;

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortViewHolder> {
    Context context;
    private ArrayList<HeaderModel> headers;
    private SortListener listener;
    /**
     * Shared by all rows and written just before each report, so it only carries the value of the
     * last tap.
     */
    private int sortOrder = 1; // 0 shows the up icon, 1 the down icon

    public SortAdapter(Context context, ArrayList<HeaderModel> headers) {
        this.context = context;
        this.headers = headers;
    }

    @Override
    public int getItemCount() {
        return headers.size();
    }

    /**
     * Swaps in the list and redraws all rows; the fragment passes back the same list it edited in
     * place, so this call is what makes changed order values show.
     */
    public void updateHeaders(ArrayList<HeaderModel> newHeaders) {
        this.headers = newHeaders;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SortViewHolder holder, int position) {
        HeaderModel model = headers.get(position);

        holder.label.setText(model.label);
        holder.label.setTag(model.id);

        // Header 911 is hidden by giving it no size
        if(model.id == 911) {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }else{
            // Every other row gets a fixed 38dp height, which also restores a recycled view that
            // last held the hidden row.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppConfig.getInstance().dpToPx(context, 38)));
        }


        // Order 0 is up and 1 is down; any other value, such as 2, shows the unsorted icon.
        if (model.order == 0) {
            holder.sortIcon.setImageResource(DrawableIds.sortby_up);
        } else if (model.order == 1) {
            holder.sortIcon.setImageResource(DrawableIds.sortby_down);
        } else {
            holder.sortIcon.setImageResource(DrawableIds.sortby_unsort);
        }

        // The model is captured at bind time, so the tap reads the order this row was last drawn
        // with.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new order flips the order this row is shown with; a row shown down or
                // unsorted gives 0.
                if (model.order != 0) {
                    sortOrder = 0;
                    holder.sortIcon.setImageResource(DrawableIds.sortby_up);
                } else {
                    sortOrder = 1;
                    holder.sortIcon.setImageResource(DrawableIds.sortby_down);
                }
                // The third argument is always 1; setListener must have been called before any
                // tap, since listener is used here without a check.
                listener.onSortChanged(model.id, sortOrder, (byte) 1);
            }
        });

    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.mf_item_sort, parent, false);
        return new SortViewHolder(view);
    }

    public class SortViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView sortIcon;
        private final View container;

        /**
         * Looks up the label, the icon and the clickable container inside mf_item_sort.
         */
        public SortViewHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(ResourceIds.tv_sortBy);
            sortIcon = (ImageView) view.findViewById(ResourceIds.iv_sort);
            container = view.findViewById(ResourceIds.rl_main);
        }
    }

    public void setListener(SortListener listener) {
        this.listener = listener;
    }
}
