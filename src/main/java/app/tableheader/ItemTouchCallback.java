/*
 * Adapts ItemTouchHelper to a SwipeMoveListener: move and swipe events pass adapter positions to
 * the listener, and selection changes call back into the view holder. With long-press drag and
 * item swipe both disabled, a gesture begins only when startDrag or startSwipe is called on the
 * helper.
 */
package app.tableheader;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final SwipeMoveListener listener;

    public ItemTouchCallback(SwipeMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // makeMovementFlags takes drag flags first and swipe flags second.
        return ItemTouchHelper.Callback.makeMovementFlags(3, 48);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Every view holder reaching this callback must implement ItemTouchViewHolder, or the cast
        // throws.
        ItemTouchViewHolder itemTouchHelperViewHolder = (ItemTouchViewHolder) viewHolder;
        itemTouchHelperViewHolder.onItemClear();
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when returning to idle, so only active states are
        // forwarded.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ItemTouchViewHolder itemTouchHelperViewHolder = (ItemTouchViewHolder) viewHolder;
            itemTouchHelperViewHolder.onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                        RecyclerView.ViewHolder target) {
        listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was applied.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }
}
