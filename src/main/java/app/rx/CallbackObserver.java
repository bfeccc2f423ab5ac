/*
 * Completable observer without callbacks that holds its upstream disposable in itself: onSubscribe
 * stores it once, dispose disposes it, and either terminal event marks it disposed.
 */
package app.rx;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.CompletableObserver;

import java.util.concurrent.atomic.AtomicReference;

public final class CallbackObserver extends AtomicReference<Disposable> implements CompletableObserver, Disposable {
    @Override
    public void onSubscribe(final Disposable d) {
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void onComplete() {
        lazySet(DisposableHelper.DISPOSED);
    }

    @Override
    public void onError(final Throwable e) {
        lazySet(DisposableHelper.DISPOSED);
        // With no error handler available, the error is wrapped in OnErrorNotImplementedException
        // and sent to the global RxJavaPlugins handler.
        RxJavaPlugins.onError(new OnErrorNotImplementedException(e));
    }
}
