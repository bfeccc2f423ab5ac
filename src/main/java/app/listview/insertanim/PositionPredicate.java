/*
 * Tests whether the item with a given id and position is accepted.
 */
package app.listview.insertanim;

public interface PositionPredicate {
    public boolean accept(long id, int position);

}
