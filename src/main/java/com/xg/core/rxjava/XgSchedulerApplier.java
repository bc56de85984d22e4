/*
 * Delegates each call straight to SchedulerTransformers; apply the result with compose on an
 * Observable.
 */
package com.xg.core.rxjava;

import app.rx.SchedulerTransformers;
import io.reactivex.ObservableTransformer;

/**
 * The older name of SchedulerTransformers.ioToMainTransformer.
 */
public class XgSchedulerApplier {
    public static <T> ObservableTransformer<T, T> DefaultSchedulers() {
        return SchedulerTransformers.ioToMainTransformer();
    }
}
