/*
 * Base for RecyclerView adapters whose rows are data-binding layouts. A subclass picks a layout
 * and an object for each position, and it must still supply getItemCount. The layout id doubles as
 * the view type, so onCreateViewHolder inflates that layout and onBindViewHolder hands the object
 * to the holder.
 */
package com.cynolin.uao.mvvm;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cynolin.uao.BR;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<BaseRecyclerViewAdapter.MyViewHolder> {

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int layoutId) {
        // Not attached to the parent here; RecyclerView adds the row view itself.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), layoutId, viewGroup,
                false);
        return new MyViewHolder(binding);

    }

    /**
     * The view type is the layout resource id, which onCreateViewHolder receives as layoutId and
     * inflates; every id returned must be a data-binding layout.
     */
    @Override
    public int getItemViewType(int position) {
        return getLayoutIdForPosition(position);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        myViewHolder.bind(getObjForPosition(position));
    }

    protected abstract int getLayoutIdForPosition(int position);

    protected abstract Object getObjForPosition(int position);


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public final ViewDataBinding binding;

        public MyViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

        }

        public void bind(Object object) {
            // Each row layout needs a variable named item to receive the object.
            // executePendingBindings applies it at once, so the row shows its new data before it
            // is measured and drawn.
            binding.setVariable(BR.item, object);
            binding.executePendingBindings();
        }
    }
}
