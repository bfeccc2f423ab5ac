/*
 * Abstracts the list view calls the insert-animation code needs, so AbsListViewWrapper can adapt
 * any AbsListView.
 */
package app.listview.insertanim;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface ListViewWrapper {

    android.view.View getChildAt(int index);

    int getChildCount();

    ListAdapter getAdapter();

    /**
     * Number of header rows that come before the adapter's items.
     */
    int getHeaderViewsCount2();

    int getPositionForView(android.view.View child);

     void smoothScrollBy(int distance, int duration);

    int getFirstVisiblePosition();

    int getCount();

    ViewGroup getListView();

    int getLastVisiblePosition();
}
