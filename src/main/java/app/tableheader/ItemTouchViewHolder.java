package app.tableheader;

/**
 * A RecyclerView row that ItemTouchCallback can drag: it is told when a drag or swipe picks it
 * up and when it is let go, so it can show and then drop its highlight.
 */
public interface ItemTouchViewHolder {

    void onItemSelected();

    void onItemClear();
}
