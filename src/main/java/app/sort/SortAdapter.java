/*
 * Binds a list of HeaderModel sort options to RecyclerView rows, showing each label with an icon
 * chosen from the option's order value. A tap on a row picks a direction from that order, swaps
 * the row's icon and reports the option id and direction through the SortListener set by
 * setSortListener. The items list is the caller's own reference, so the adapter sees changes to it
 * at the next bind or after setItems.
 */
package app.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;

import java.util.ArrayList;

import app.codec.AppConfig;

/**
 * Lists the sort options.
 */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortViewHolder> {

    /**
     * Used only to convert the 38 dp row height to pixels.
     */
    private Context context;
    private ArrayList<HeaderModel> items;
    /**
     * The direction last sent; a tap sets it from the tapped row's own order.
     */
    private int sortDirection = 1;

    public class SortViewHolder extends RecyclerView.ViewHolder {

        public TextView labelView;
        public ImageView iconView;
        private final View mainView;

        public SortViewHolder(View view) {
            super(view);

            labelView = (TextView) view.findViewById(R.id.tv_sortBy);
            iconView = (ImageView) view.findViewById(R.id.iv_sort);
            mainView = view.findViewById(R.id.rl_main);
        }
    }

    public SortAdapter(Context context, ArrayList<HeaderModel> items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list and rebinds every row.
     */
    public void setItems(ArrayList<HeaderModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final SortViewHolder holder, final int position) {

        final HeaderModel item = items.get(position);
        holder.labelView.setText(item.label);
        holder.labelView.setTag(item.id);

        // id 911 marks an entry that is kept hidden
        if(item.id == 911) {
            // Both branches set layout params because rows are recycled; without the else branch a
            // view reused from a hidden row would keep its zero size.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        } else {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppConfig.getInstance().dpToPx(context, 38)));
        }

        // Order 0 shows the descending icon and 1 the ascending one; any other value shows a
        // third, fixed drawable.
        if (item.order == 0) {
            holder.iconView.setImageResource(R.drawable.sort_descending);
        } else if (item.order == 1) {
            holder.iconView.setImageResource(R.drawable.sort_ascending);
        } else {
            holder.iconView.setImageResource(2131231934);
        }

        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The direction flips this row's own order; a row at 1 or unsorted gives 0.
                if (item.order != 0) {
                    sortDirection = 0;
                    holder.iconView.setImageResource(R.drawable.sort_descending);
                } else {
                    sortDirection = 1;
                    holder.iconView.setImageResource(R.drawable.sort_ascending);
                }

                // setSortListener must have been called before the first tap, as the listener is
                // used without a null check; the last argument is always false from this adapter.
                sortListener.onSortSelected(item.id, sortDirection, false);
            }
        });

    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mf_item_sort, parent, false);

        return new SortViewHolder(view);
    }

    private SortListener sortListener;
    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

}
