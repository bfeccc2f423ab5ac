/*
 * Generic adapter that shows every record of a list in one data-binding layout. The layout id is
 * returned as the view type, so onCreateViewHolder receives it and inflates that layout. Each
 * holder binds its record to the layout variable item. A click on the row's root view is sent, if
 * a listener is set, with the view, the position and the record.
 */
package com.cynolin.uao.mvvm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cynolin.uao.BR;

import java.util.List;

public class BasicRecyclerViewAdapter<T> extends RecyclerView.Adapter<BasicRecyclerViewAdapter.BasicViewHolder> {
    private int layoutID;

    /**
     * Kept as the list that was passed in, so the caller must notify the adapter after changing
     * it.
     */
    private List<T> records;
    private ItemClickListener mClickListener;

    public BasicRecyclerViewAdapter(int id, List<T> t) {
        this.layoutID = id;
        this.records = t;

    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same type, so all holders are made from one layout and can be
        // reused for any row.
        return layoutID;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(BasicViewHolder basicViewHolder, int position) {
        basicViewHolder.bind(records.get(position));

    }

    @Override
    public BasicViewHolder onCreateViewHolder(ViewGroup viewGroup, int layoutId) {

        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), layoutId, viewGroup,
                false);
        return new BasicViewHolder<T>(binding);
    }

    public interface ItemClickListener<T> {
        void onItemClick(View view, int position, T obj);
    }

    public class BasicViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ViewDataBinding binding;

        public BasicViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The whole row is the click target; one listener serves the holder for each record it
            // is rebound to.
            this.binding.getRoot().setOnClickListener(this);
        }

        public void bind(T object) {
            binding.setVariable(BR.item, object);
            binding.executePendingBindings();
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped while the row has no adapter position, for example after it was
            // removed but before layout runs, so records.get never sees NO_POSITION.
            if (mClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mClickListener.onItemClick(v, getAdapterPosition(), records.get(getAdapterPosition()));
            }

        }
    }
}
