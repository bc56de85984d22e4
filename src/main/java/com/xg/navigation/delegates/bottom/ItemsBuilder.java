/*
 * Collects tab-to-fragment pairs in insertion order for BaseBottomDelegate.setItems. newBuilder is
 * package-private, and getItems returns the live map, not a copy.
 */
package com.xg.navigation.delegates.bottom;

import java.util.LinkedHashMap;

public final class ItemsBuilder {
    private final LinkedHashMap<TabBean, BottomItemDelegate> items = new LinkedHashMap<>();
    static ItemsBuilder newBuilder() {
        return new ItemsBuilder();
    }

    public final ItemsBuilder addItems(LinkedHashMap<TabBean, BottomItemDelegate> items) {
        this.items.putAll(items);
        return this;
    }

    public final LinkedHashMap<TabBean, BottomItemDelegate> getItems() {
        return items;
    }
}
