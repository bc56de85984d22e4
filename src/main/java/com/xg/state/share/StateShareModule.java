/*
 * Exposes two JavaScript-callable methods: one merges a map of state into the shared StateStore
 * singleton, and the other posts an EventStateShare carrying an event name on the default
 * EventBus.
 */
package com.xg.state.share;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.greenrobot.eventbus.EventBus;


public class StateShareModule extends ReactContextBaseJavaModule {

  public StateShareModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "StateShareEmitter";
  }

  @ReactMethod
  public void synchronousStateToNative(ReadableMap data) {
    if (data != null) {
      // A null map is ignored; otherwise each entry overwrites any stored value with the same key.
      StateStore.getInstance().mergeStates(data.toHashMap());
    }
  }

  @ReactMethod
  public void emitterMessageToNative(ReadableMap data) {
    String eventName = data.getString("eventName");
    EventBus.getDefault().post(new EventStateShare(eventName));
  }

}
