/*
 * Binds the market watch's schemes to rows with a name label, a selection checkbox, move-to-top
 * and move-to-bottom buttons, and a drag handle. Selection changes go to a
 * ManageSchemeCheckListener together with the row's current adapter position. Reorders change the
 * shared list in place and pass it to an MfWatchDataListener, whose moveTop flag says which end to
 * scroll to. Drag presses go to a ViewHolderCallback, and moves reported through SwipeMoveListener
 * land in onItemMoved.
 */
package com.zenmera.instamflibrary.MfMarketWatch.Controller;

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

import app.codec.AppConfig;

import app.watchlist.MfWatchDataListener;

import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import app.tableheader.ItemTouchViewHolder;
import app.tableheader.SwipeMoveListener;
import app.tableheader.ViewHolderCallback;

class ManageSchemeAdapter extends RecyclerView.Adapter<ManageSchemeAdapter.ManageSchemeHolder> implements SwipeMoveListener {

    /**
     * The same list object the activity holds, so every reorder here is what the activity later
     * sends.
     */
    private ArrayList<MfWatchModel> schemes;
    private MfWatchDataListener schemeListener;
    private ViewHolderCallback dragStartListener;
    private ManageSchemeCheckListener checkListener;

    public ManageSchemeAdapter(ArrayList<MfWatchModel> schemes, ViewHolderCallback dragStartListener, MfWatchDataListener schemeListener, ManageSchemeCheckListener checkListener) {
        this.schemes = schemes;
        this.dragStartListener = dragStartListener;
        this.schemeListener = schemeListener;
        this.checkListener = checkListener;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        Collections.swap(schemes, fromPosition, toPosition);
        schemeListener.onDataLoaded(schemes, false);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public ManageSchemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.manage_scheme_row, parent, false);
        return new ManageSchemeHolder(v);
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list given to the constructor must not be null.
        return schemes.size();
    }

    @Override
    public void onBindViewHolder(final ManageSchemeHolder holder, final int position) {
        holder.label.setVisibility(View.VISIBLE);
        holder.label.setText(schemes.get(position).searchResult.getSchemeName());
        // Detaching the old listener first keeps setChecked from reporting the bound state as a
        // user change on a recycled holder.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(schemes.get(position).isSelected());

        // Reports the holder's current position at change time, so it still refers to this
        // scheme after a move that does not rebind the row.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // NO_POSITION (-1) is passed through unchanged;
                // ManageSchemeActivity.onCheckChanged catches and logs the resulting index error.
                checkListener.onCheckChanged(isChecked,holder.getAdapterPosition());
            }
        });

        holder.moveUpButton.setTag(position);
        holder.moveUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // AppConfig.moveItem is given the holder's current position, target 0 and the
                // list; the listener is then called with moveTop true, which in
                // ManageSchemeActivity scrolls to the first row.
                AppConfig.getInstance().moveItem(holder.getAdapterPosition(), 0, schemes);

                schemeListener.onDataLoaded(schemes, true);
                notifyItemMoved(holder.getAdapterPosition(), 0);
            }
        });
        holder.moveDownButton.setTag(position);
        holder.moveDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as move-up but with the last index, size - 1, as the target (4 in a list of
                // 5) and moveTop false, so the activity scrolls to the bottom.
                AppConfig.getInstance().moveItem(holder.getAdapterPosition(), schemes.size() - 1, schemes);

                schemeListener.onDataLoaded(schemes, false);
                notifyItemMoved(holder.getAdapterPosition(), schemes.size() - 1);
            }
        });

        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN on the handle asks the activity to start a drag; false is returned,
                // so the event is not consumed.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragStartListener.onViewHolderAction(holder);
                    return false;
                }
                return false;
            }
        });

        // Tapping the label flips the selection based on the model's state at the current position.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = holder.getAdapterPosition();
                // Reads the model rather than the checkbox; setChecked also fires the checkbox
                // listener when the state changes, so the activity is told by both paths.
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
     * All six views are looked up once per holder and reused across binds.
     */
    public class ManageSchemeHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        TextView label;
        ImageView dragHandle;
        CheckBox checkBox;
        LinearLayout row;
        ImageView moveUpButton;
        ImageView moveDownButton;

        public ManageSchemeHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(ResourceIds.tvLabel);
            dragHandle = (ImageView) itemView.findViewById(ResourceIds.iv_arrange);
            checkBox = (CheckBox) itemView.findViewById(ResourceIds.check);
            row = (LinearLayout) itemView.findViewById(ResourceIds.content);
            moveUpButton = (ImageView) itemView.findViewById(ResourceIds.ivTop);
            moveDownButton = (ImageView) itemView.findViewById(ResourceIds.ivBottom);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }

    /**
     * Implemented by ManageSchemeActivity, which writes the flag into the model at that position.
     */
    public interface ManageSchemeCheckListener {
        void onCheckChanged(boolean value, int position);
    }

}
