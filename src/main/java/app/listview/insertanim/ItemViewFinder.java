/*
 * Maps visible child views to item positions that exclude header views, and finds the visible view
 * for an item position, returning null when it is off screen.
 */
package app.listview.insertanim;

import android.view.View;

public class ItemViewFinder {

    public static int positionOf(ListViewWrapper list, android.view.View view) {
        // With one header view, list position 3 maps to item 2.
        return list.getPositionForView(view) - list.getHeaderViewsCount2();
    }

    public static android.view.View findViewAtPosition(ListViewWrapper listViewWrapper, int position) {
        android.view.View foundView = null;
        int count = listViewWrapper.getChildCount();
        for (int i = 0; i < count && foundView == null; i++) {
            android.view.View view = listViewWrapper.getChildAt(i);
            if (view != null && positionOf(listViewWrapper, view) == position) {
                foundView = view;
            }
        }
        return foundView;
    }
}
