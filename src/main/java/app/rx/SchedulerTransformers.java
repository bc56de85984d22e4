package app.rx;

import go.l_2;
import go.q_2;
import go.r_2;

import io.reactivex.annotations.NonNull;

public class SchedulerTransformers {

    /**
     * Add a io thread to main thread transformer
     */
    public static <T> r_2<T, T> ioToMainTransformer() {
        return new r_2<T, T>() {
            @Override
            public q_2<T> a(@NonNull l_2<T> upstream) {
                return upstream.subscribeOn(hk.a_2.b())
                        .observeOn(gq.a_2.a());
            }
        };
    }

}
