/*
 * Debug helper that logs each key of a bundle with its value and the value's class name under the
 * tag "spy", then logs an end marker; a null bundle logs nothing.
 */
package com.xg.navigation.util;

import android.os.Bundle;
import android.util.Log;

import java.util.Set;

public class BundleUtil {
  public static void printBundleInfo(Bundle params) {
    if (params != null) {
      Set<String> keys = params.keySet();
      for (String key : keys) {
        Object value = params.get(key);
        Log.d("spy", "key: " + key + ", value: " + value + ", type: " + (value == null ? null : value.getClass().getCanonicalName()));
      }
      Log.d("spy", "END============================================");
      Log.d("spy", "");
    }
  }
}
