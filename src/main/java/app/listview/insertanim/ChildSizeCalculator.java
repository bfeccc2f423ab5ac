/*
 * Callback that fills a location array for a parent ViewGroup.
 */
package app.listview.insertanim;

import android.view.ViewGroup;

public interface ChildSizeCalculator {


    void computeLocation(ViewGroup parent, int[] location);
}
