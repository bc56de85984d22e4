package com.telladex.map.view;

/** A list item with its position in the list. */
public class PositionedItem<T> {
    /**
     * Both fields are fixed at construction; the item itself may still change.
     */
    public final T item;
    public final int position;

    public PositionedItem(T item, int position) {
        this.item = item;
        this.position = position;
    }
}
