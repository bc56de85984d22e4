/*
 * Holds a RequestView reference; clear drops it and hasValue reports whether one is held.
 */
package app.presenter;

public class ViewHolder<T extends RequestView> {

    private T value;

    public void clear() {
        value = null;
    }

    public boolean hasValue() {
        return value != null;
    }

    public T get() {
        return value;
    }
}
