/*
 * One-shot disposable and queue that delivers at most one value, then completion, to a downstream
 * observer; its AtomicInteger state chooses between pushing the value through onNext and, after
 * async fusion, storing it for poll.
 */
package app.rx;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Observer;

// State bits: 2 terminated, 4 disposed, 8 fusion requested, 16 value ready, 32 value consumed.
public class ScalarSubscription<T> extends AtomicQueue<T> {

    protected final Observer<? super T> downstream;

    protected T value;

    public ScalarSubscription(Observer<? super T> downstream) {
        this.downstream = downstream;
    }

    public final void complete() {
        if ((get() & 0x36) != 0) {
            return;
        }
        lazySet(2);
        downstream.onComplete();
    }

    @Override
    public final void clear() {
        lazySet(32);
        value = null;
    }

    public final void emit(T v) {
        int s = get();
        // Any of the terminated, disposed, ready or consumed bits (0x36) makes emit a no-op, so
        // only the first emit counts.
        if ((s & 0x36) != 0) {
            return;
        }
        Observer<? super T> actual = this.downstream;
        // Fused example: requestFusion(2) sets 8, emit("a") stores "a", sets 16 and signals with
        // onNext(null); poll then returns "a" and sets 32.
        if (s == 8) {
            value = v;
            lazySet(16);
            actual.onNext(null);
        } else {
            lazySet(2);
            actual.onNext(v);
        }

        // Skips onComplete if downstream disposed this during onNext.
        if (get() != 4) {
            actual.onComplete();
        }
    }

    @Override
    public void dispose() {
        set(4);
        value = null;
    }

    public final void error(Throwable ex) {
        if ((get() & 0x36) != 0) {
            RxJavaPlugins.onError(ex);
            return;
        }
        lazySet(2);
        downstream.onError(ex);
    }

    @Override
    public final boolean isDisposed() {
        return get() == 4;
    }

    @Override
    public final boolean isEmpty() {
        return get() != 16;
    }

    @Override
    public final T poll() throws Exception {
        if (get() == 16) {
            T t = value;
            value = null;
            lazySet(32);
            return t;
        }
        return null;
    }

    @Override
    public final int requestFusion(int mode) {
        // Only async fusion (bit 2) is granted; other requests get 0 and the value is pushed
        // instead.
        if ((mode & 2) != 0) {
            lazySet(8);
            return 2;
        }
        return 0;
    }
}
