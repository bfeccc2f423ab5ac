/*
 * Base adapter over a list that inserts items by position and notifies its own observers and, when
 * one is set, a parent adapter. A null list passed to the constructor is replaced by a new empty
 * ArrayList.
 */
package app.listview.insertanim;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class InsertableBaseAdapter<T> extends BaseAdapter implements Insertable<T> {

    private final List<T> items;
    private BaseAdapter parentAdapter;

    protected InsertableBaseAdapter() {
        this(null);
    }

    protected InsertableBaseAdapter(List<T> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<T>();
        }
    }


    @Override
    public void add(int position, T item) {
        // The position must lie between 0 and the list size, or List.add throws.
        items.add(position, item);
        notifyDataSetChanged();
    }




    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (parentAdapter != null) {
            parentAdapter.notifyDataSetChanged();
        }
    }



}
