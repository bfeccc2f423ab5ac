package app.rx;

import fusion.QueueDisposable;

/**
 * Same offer rejection as AtomicQueue, but without atomic state.
 */
public abstract class AbstractQueue<T> implements QueueDisposable<T> {

    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
