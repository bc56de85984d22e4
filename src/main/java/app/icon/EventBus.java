package app.icon;

import android.support.annotation.NonNull;

import go.l_2;

/**
 * App-wide event bus: send delivers to all subscribers, and observe filters events by class.
 */
public class EventBus {

    private final hl.c_2<Object> subject;

    private EventBus () {
        subject = hl.a_2.a().b();
    }

    /**
     * The holder idiom creates the instance lazily and thread-safely the first time getInstance
     * runs.
     */
    private static class SingletonHolder {
        private static final EventBus instance = new EventBus();
    }

    public static EventBus getInstance() {
        return SingletonHolder.instance;
    }

    public void send(@NonNull Object object) {
        subject.onNext(object);
    }

    public <T> l_2<T> observe(Class<T> eventType) {
        return subject.ofType(eventType);
    }
}
