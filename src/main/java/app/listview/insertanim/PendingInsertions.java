/*
 * Tracks item positions whose insertion is still being animated, plus a queue of items that wait
 * until all those animations finish. Positions are held as mutable AtomicIntegers so an insertion
 * before them can shift them in place.
 */
package app.listview.insertanim;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PendingInsertions<T> {

    private final Insertable<T> adapter;
    private final Collection<AtomicInteger> pendingPositions = new HashSet<>();
    private final List<Pair<Integer, T>> queuedItems = new ArrayList<>();

    public PendingInsertions(Insertable<T> adapter) {
        this.adapter = adapter;
    }


    private void flushQueuedItems() {
        for (Pair<Integer, T> queuedItem : queuedItems) {
            for (AtomicInteger pos : pendingPositions) {
                // Positions at or after the insert point move down by one: with pending {2, 5} and
                // an item inserted at 3, they become {2, 6}, and then 3 is added.
                if (pos.intValue() >= queuedItem.first) {
                    pos.incrementAndGet();
                }
            }
            pendingPositions.add(new AtomicInteger(queuedItem.first));
            adapter.add(queuedItem.first, queuedItem.second);
        }
        queuedItems.clear();
    }

    /**
     * Returns a copy, so callers cannot change the tracked positions.
     */
    public Collection<Integer> getAdjustedPositions() {
        Collection<Integer> positions = new HashSet<Integer>();
        for (AtomicInteger pos : pendingPositions) {
            positions.add(pos.get());
        }
        return positions;
    }

    public void consumePosition(int position) {
        boolean done = false;
        Iterator<AtomicInteger> iterator = pendingPositions.iterator();
        while (iterator.hasNext() && !done) {
            if (iterator.next().get() == position) {
                iterator.remove();
                done = true;
            }
        }
        // Queued items are flushed only once no insertion is pending.
        if (pendingPositions.isEmpty()) {
            flushQueuedItems();
        }
    }
}
