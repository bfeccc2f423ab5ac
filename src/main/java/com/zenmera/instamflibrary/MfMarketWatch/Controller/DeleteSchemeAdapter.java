/*
 * Binds a list of watch-list schemes to rows that each show the scheme name, a selection checkbox
 * and a drag handle. Checkbox changes and row taps report a selection flag and the row's current
 * position to a DeleteSchemeCheckListener. A press on the drag handle asks the ViewHolderCallback
 * to start a drag. Each move swaps two entries in the shared list, hands the whole list to an
 * MfWatchDataListener, and only then tells the view about the move.
 */
package com.zenmera.instamflibrary.MfMarketWatch.Controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

class DeleteSchemeAdapter extends RecyclerView.Adapter<DeleteSchemeAdapter.DeleteSchemeHolder> implements SwipeMoveListener {

    /**
     * The caller's list itself, not a copy, so swaps and selection reads act on the objects the
     * caller holds.
     */
    private ArrayList<MfWatchModel> schemes;
    private MfWatchDataListener schemeListener;
    private ViewHolderCallback dragStartListener;
    private DeleteSchemeCheckListener checkListener;
    private Context context;

    public DeleteSchemeAdapter(Context context, ArrayList<MfWatchModel> schemes, ViewHolderCallback dragStartListener,
                               MfWatchDataListener schemeListener, DeleteSchemeCheckListener checkListener) {
        this.context = context;
        this.schemes = schemes;
        this.dragStartListener = dragStartListener;
        this.schemeListener = schemeListener;
        this.checkListener = checkListener;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        Collections.swap(schemes, fromPosition, toPosition);
        schemeListener.onDataLoaded(schemes,false);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public DeleteSchemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mf_item_delete_scheme, parent, false);
        return new DeleteSchemeHolder(view);
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so schemes must be non-null from construction on.
        return schemes.size();
    }

    @Override
    public void onBindViewHolder(final DeleteSchemeHolder holder, final int position) {

        // This index is used to bind the row. The listeners read the holder's current position
        // when they fire.
        final int adapterPosition=holder.getAdapterPosition();

        holder.label.setVisibility(View.VISIBLE);
        holder.label.setText(schemes.get(adapterPosition).searchResult.getSchemeName());
        // Detaching the listener before setChecked keeps a recycled holder's old listener from
        // reporting this bind's state as a user change.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(schemes.get(adapterPosition).isSelected());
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

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // NO_POSITION means the holder is no longer bound to an item, so the change is
                // dropped instead of reporting index -1.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    checkListener.onCheckChanged(isChecked,currentPosition);
                }
            }
        });

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                if(schemes.get(currentPosition).isSelected()){
                    holder.checkBox.setChecked(false);
                    checkListener.onCheckChanged(false,currentPosition);
                }else{
                    holder.checkBox.setChecked(true);
                    checkListener.onCheckChanged(true,currentPosition);
                }
            }
        });


    }

    @Override
    public void onItemSwiped(int position) {

    }

    /**
     * The row views are looked up once here and reused across binds.
     */
    public class DeleteSchemeHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        TextView label;
        ImageView dragHandle;
        CheckBox checkBox;
        LinearLayout row;

        public DeleteSchemeHolder(View itemView) {
            super(itemView);
            row = (LinearLayout) itemView.findViewById(ResourceIds.content);
            label = (TextView) itemView.findViewById(ResourceIds.tv_label);
            dragHandle = (ImageView) itemView.findViewById(ResourceIds.iv_arrange);
            checkBox = (CheckBox) itemView.findViewById(ResourceIds.check);

        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }

    /**
     * Implemented by the screen that owns the selection state; position is the holder's adapter
     * position at the moment of the change.
     */
    public interface DeleteSchemeCheckListener {
        void onCheckChanged(boolean value,int position);
    }


}
