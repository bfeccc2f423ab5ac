/*
 * Base for an observer that sits between an upstream and a downstream while also serving as the
 * downstream's disposable and fusion queue. onSubscribe records the upstream, keeping it as the
 * queue when it is a QueueDisposable; subclasses negotiate fusion through establishFusion and
 * report failures through fail. The done flag makes termination one-shot.
 */
package app.rx;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.fuseable.QueueFuseable;
import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Observer;

public abstract class BaseObserver<T, R> implements Observer<T>, QueueDisposable<R> {

    protected final Observer<? super R> downstream;
    protected Disposable upstream;

    protected QueueDisposable<T> queue;

    protected boolean done;

    protected int sourceMode;

    public BaseObserver(Observer<? super R> downstream) {
        this.downstream = downstream;
    }

    protected boolean canStart() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onSubscribe(Disposable subscription) {
        // validate rejects a null or second subscription, so upstream is assigned at most once.
        if (DisposableHelper.validate(upstream, subscription)) {
            upstream = subscription;
            if (subscription instanceof QueueDisposable) {
                queue = (QueueDisposable<T>) subscription;
            }

            // canStart lets a subclass withhold the downstream onSubscribe; onStarted runs only
            // after downstream has received this object.
            if (canStart()) {
                downstream.onSubscribe(this);
                onStarted();
            }
        }
    }

    @Override
    public void clear() {
        // queue is null unless upstream was a QueueDisposable, so clear and isEmpty depend on that
        // case.
        queue.clear();
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    protected final void fail(Throwable t) {
        // Fatal errors are rethrown at once; others dispose upstream and then terminate through
        // onError.
        Exceptions.throwIfFatal(t);
        upstream.dispose();
        onError(t);
    }

    protected final int establishFusion(int mode) {
        QueueFuseable<T> qs = queue;
        // A request containing bit 4 is refused with 0; otherwise the upstream's granted mode is
        // returned and, when nonzero, kept in sourceMode.
        if (qs != null && (mode & 4) == 0) {
            int m = qs.requestFusion(mode);
            if (m != 0) {
                sourceMode = m;
            }
            return m;
        }
        return 0;
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public final boolean offer(R value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        // A second terminal error is not delivered downstream but sent to the global RxJavaPlugins
        // handler.
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }

    protected void onStarted() {

    }
}
