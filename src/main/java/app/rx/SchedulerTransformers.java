/*
 * Supplies an RxJava transformer for compose: the upstream subscribes on the io scheduler and its
 * items are delivered on Android's main thread.
 */
package app.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import io.reactivex.annotations.NonNull;

public class SchedulerTransformers {

    /**
     * Add a io thread to main thread transformer
     */
    public static <T> ObservableTransformer<T, T> ioToMainTransformer() {
        // Each call returns a new transformer, which lets the generic method serve any element
        // type.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(@NonNull Observable<T> upstream) {
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }

}
