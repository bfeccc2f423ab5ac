/*
 * Adapts any AbsListView to ListViewWrapper by forwarding each call to the wrapped view, so the
 * insert-animation code can work with lists and grids alike.
 */
package app.listview.insertanim;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AbsListViewWrapper implements ListViewWrapper {

    private final AbsListView listView;

    public AbsListViewWrapper(AbsListView listView) {
        this.listView = listView;
    }

    @Override
    public android.view.View getChildAt(int index) {
        return listView.getChildAt(index);
    }

    @Override
    public int getChildCount() {
        return listView.getChildCount();
    }

    @Override
    public ListAdapter getAdapter() {
        return listView.getAdapter();
    }

    @Override
    public int getHeaderViewsCount2() {
        // Only a ListView has header views; any other AbsListView, such as a grid, reports 0,
        // which makes header adjustments a no-op.
        return (listView instanceof ListView) ? ((ListView) listView).getHeaderViewsCount() : 0;
    }

    @Override
    public int getPositionForView(android.view.View child) {
        return listView.getPositionForView(child);
    }

    @Override
    public void smoothScrollBy(int distance, int duration) {
        listView.smoothScrollBy(distance, duration);
    }

    @Override
    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }

    @Override
    public int getCount() {
        return listView.getCount();
    }

    @Override
    public int getLastVisiblePosition() {
        return listView.getLastVisiblePosition();
    }

    /**
     * Returns the same view passed to the constructor.
     */
    @Override
    public AbsListView getListView() {
        return listView;
    }
}
