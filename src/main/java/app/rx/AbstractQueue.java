package app.rx;

import io.reactivex.internal.fuseable.QueueDisposable;

/**
 * Same offer rejection as AtomicQueue, but without atomic state.
 */
public abstract class AbstractQueue<T> implements QueueDisposable<T> {

    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }

    @Override
    public final boolean offer(T v1, T v2) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
