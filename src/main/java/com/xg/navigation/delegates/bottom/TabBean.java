/*
 * Holds one tab's selected icon, unselected icon and title in final fields. Either icon may be
 * null, in which case the bar leaves the current drawable in place. Equality is by identity.
 */
package com.xg.navigation.delegates.bottom;

import android.graphics.drawable.Drawable;

public class TabBean {
    private final Drawable selectedIcon;
    private final Drawable unselectedIcon;
    private final CharSequence title;

    public TabBean(Drawable selectedIcon, Drawable unselectedIcon, CharSequence title) {
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
        this.title = title;
    }

    public Drawable getSelectedIcon() {
        return selectedIcon;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Drawable getUnselectedIcon() {
        return unselectedIcon;
    }
}
