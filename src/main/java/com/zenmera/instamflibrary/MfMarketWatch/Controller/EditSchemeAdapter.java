/*
 * Binds watch-list schemes to reorder-only rows that show the scheme name and a drag handle.
 * Pressing the handle asks the ViewHolderCallback to start a drag. Each reported move swaps the
 * two entries in the shared list, hands the list to an MfWatchDataListener with moveTop false,
 * then notifies the view.
 */
package com.zenmera.instamflibrary.MfMarketWatch.Controller;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.instamflibrary.MfMarketWatch.Model.MfWatchModel;

import java.util.ArrayList;
import java.util.Collections;

import app.watchlist.MfWatchDataListener;

import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import app.tableheader.ItemTouchViewHolder;
import app.tableheader.SwipeMoveListener;
import app.tableheader.ViewHolderCallback;

class EditSchemeAdapter  extends RecyclerView.Adapter<EditSchemeAdapter.EditSchemeHolder> implements SwipeMoveListener {

    private MfWatchDataListener schemeListener;
    private ViewHolderCallback dragStartListener;
    private ArrayList<MfWatchModel> schemes;

    public EditSchemeAdapter(ArrayList<MfWatchModel> schemes,ViewHolderCallback dragStartListener,MfWatchDataListener schemeListener) {
        this.schemes=schemes;
        this.dragStartListener=dragStartListener;
        this.schemeListener=schemeListener;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        Collections.swap(schemes, fromPosition, toPosition);
        schemeListener.onDataLoaded(schemes,false);
        notifyItemMoved(fromPosition,toPosition);
    }

    @Override
    public EditSchemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_item_edit_scheme,parent,false);
        return new EditSchemeHolder(v);
    }

    @Override
    public void onBindViewHolder(final EditSchemeHolder holder, final int position) {
        // The bind position is used only to read the name; the touch listener captures the holder,
        // not the index, so nothing it sends depends on the bind position.
        holder.label.setVisibility(View.VISIBLE);
        holder.label.setText(schemes.get(position).searchResult.getSchemeName());
        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragStartListener.onViewHolderAction(holder);
                    return false;
                }
                      return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of throwing.
        if(schemes!=null)
            return schemes.size();
        else
            return 0;
    }

    @Override
    public void onItemSwiped(int position) {

    }

    /**
     * Label and handle are looked up once per holder and reused on every bind.
     */
    public class EditSchemeHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        TextView label;
        ImageView dragHandle;

        public EditSchemeHolder(View itemView) {
            super(itemView);
            label=(TextView)itemView.findViewById(ResourceIds.tv_label);
            dragHandle=(ImageView)itemView.findViewById(ResourceIds.iv_arrange);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }
}
