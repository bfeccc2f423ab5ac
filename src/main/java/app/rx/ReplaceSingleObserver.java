/*
 * Passes a Single's success or error straight to a downstream observer, storing the upstream
 * disposable in a shared reference instead of handing it downstream.
 */
package app.rx;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.SingleObserver;

import java.util.concurrent.atomic.AtomicReference;

public final class ReplaceSingleObserver<T> implements SingleObserver<T> {

    final SingleObserver<? super T> downstream;
    final AtomicReference<Disposable> target;

    public ReplaceSingleObserver(AtomicReference<Disposable> target, SingleObserver<? super T> downstream) {
        this.target = target;
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Disposable subscription) {
        // replace swaps in the new disposable without disposing the previous one; if the target
        // already holds the disposed marker, the new one is disposed instead.
        DisposableHelper.replace(target, subscription);
    }

    @Override
    public void onError(Throwable t) {
        downstream.onError(t);
    }

    @Override
    public void onSuccess(T item) {
        downstream.onSuccess(item);
    }
}
