/*
 * Resolves a React Native promise with a boolean and ignores a null promise.
 */
package com.xg.navigation.bridge;

import com.facebook.react.bridge.Promise;

public class PromiseUtil {
  public static void responseToJs(Promise promise, boolean bool) {
    if (promise != null) {
      promise.resolve(bool);
    }
  }
}
