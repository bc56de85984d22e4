/*
 * Native callback that NavigationUtil registers and later applies to a ReadableMap of parameters.
 */
package com.xg.navigation;

import com.facebook.react.bridge.ReadableMap;

public interface JSCallBack {
  public void apply(ReadableMap params);
}
