/*
 * Inserts an item at a given position in the backing data.
 */
package app.listview.insertanim;

public interface Insertable<T> {
    void add(int position, T item);
}
