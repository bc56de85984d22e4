/*
 * Broadcasts event objects app-wide through one serialized PublishSubject held by a lazily loaded
 * singleton; send emits an object, and observe returns only emissions of the requested type that
 * arrive after subscription.
 */
package app.icon;

import android.support.annotation.NonNull;

import io.reactivex.Observable;

public class EventBus {

    private final io.reactivex.subjects.Subject<Object> subject;

    private EventBus () {
        subject = io.reactivex.subjects.PublishSubject.create().toSerialized();
    }

    private static class SingletonHolder {
        private static final EventBus instance = new EventBus();
    }

    public static EventBus getInstance() {
        return SingletonHolder.instance;
    }

    public void send(@NonNull Object object) {
        subject.onNext(object);
    }

    public <T> Observable<T> observe(Class<T> eventType) {
        return subject.ofType(eventType);
    }
}
