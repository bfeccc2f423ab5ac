/*
 * Receives swipe and move events as adapter positions.
 */
package app.tableheader;

public interface SwipeMoveListener {
    void onItemSwiped(int position);

    void onItemMoved(int fromPosition, int toPosition);
}
