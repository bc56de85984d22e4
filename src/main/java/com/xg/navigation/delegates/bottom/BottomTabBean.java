/*
 * Immutable holder for one bottom tab: an icon, an unselected-state icon and a title, each stored
 * as given, null included.
 */
package com.xg.navigation.delegates.bottom;

import android.graphics.drawable.Drawable;

public class BottomTabBean {
  private final Drawable ICON;
  private final Drawable UN_SELECTED_ICON;
  private final CharSequence TITLE;

  public BottomTabBean(Drawable icon, Drawable unSelectedIcon ,CharSequence title) {
    this.ICON = icon;
    this.UN_SELECTED_ICON = unSelectedIcon;
    this.TITLE = title;
  }

  public Drawable getIcon() {
    return ICON;
  }

  public CharSequence getTitle() {
    return TITLE;
  }

  public Drawable getUnSelectedIcon() {
    return UN_SELECTED_ICON;
  }
}
