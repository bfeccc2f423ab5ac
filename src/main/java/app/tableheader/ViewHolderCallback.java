/*
 * Single-method callback that receives a RecyclerView view holder for an action.
 */
package app.tableheader;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderCallback {
    void onViewHolderAction(RecyclerView.ViewHolder viewHolder);
}
