/*
 * Receives a chosen sort column and direction, a cancel, or an error.
 */
package app.sort;

public interface SortListener {

    void onSortSelected(int column, int direction, boolean isShowOptionDialog);
    void onCancelSort();
    void onSortError(String msg);

}
