package com.garvabex.parents.base.rx;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/** One-shot or repeating timer on the main thread; cancel() stops it. */
public class RxTimer {
    private Disposable mDisposable;

    public interface RxAction {
        void action(long number);
    }

    /** Runs action once after delayMs milliseconds. */
    public void timer(long delayMs, final RxAction action) {
        cancel();
        mDisposable = Observable.timer(delayMs, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(number -> {
                    if (action != null) action.action(number);
                });
    }

    /** Runs action every periodMs milliseconds, the first time after one period. */
    public void interval(long periodMs, final RxAction action) {
        cancel();
        mDisposable = Observable.interval(periodMs, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(number -> {
                    if (action != null) action.action(number);
                });
    }

    public boolean isStarted() {
        return mDisposable != null && !mDisposable.isDisposed();
    }

    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }
}
