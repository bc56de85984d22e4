/*
 * Holds a process-wide key/value map. JavaScript merges into it through StateShareModule, and
 * native code reads or writes it; writes made through setItem are also pushed back to JavaScript
 * as an event.
 */
package com.xg.state.share;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;

public class StateStore {

  /**
   * The holder class defers creating the singleton until getInstance first runs, relying on class
   * initialization to produce a single instance.
   */
  private static class InstanceHolder {
    private static final StateStore instance = new StateStore();
  }

  public static StateStore getInstance() {
    return InstanceHolder.instance;
  }

  /**
   * Static, so every caller shares this one map; being a HashMap, it accepts null keys and values.
   */
  private static final HashMap<String, Object> states = new HashMap<>();

  private StateStore() {

  }

  public void mergeStates(HashMap<String, Object> newStates) {
    // Incoming values overwrite existing keys, and keys absent from newStates are kept.
    states.putAll(newStates);
  }

  public Object getItem(String key) {
    return states.get(key);
  }

  /**
   * Stores the value and sends {key: value} to JavaScript as "synchronousStateToJS", the way
   * UtilsBusiness.synchronousStateToJS emits; without a React context only the store changes.
   */
  public void setItem(ReactContext reactContext, String key, Object value) {
    states.put(key, value);
    if (reactContext != null) {
      WritableMap params = Arguments.createMap();
      if (value instanceof String) {
        params.putString(key, (String) value);
      } else if (value instanceof Integer) {
        params.putInt(key, (Integer) value);
      } else if (value instanceof Number) {
        params.putDouble(key, ((Number) value).doubleValue());
      } else if (value instanceof Boolean) {
        params.putBoolean(key, (Boolean) value);
      } else {
        params.putNull(key);
      }
      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("synchronousStateToJS", params);
    }
  }
}
