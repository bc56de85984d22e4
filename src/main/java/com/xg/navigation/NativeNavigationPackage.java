/*
 * Adding an instance to the host's package list is what makes the module reachable from JS under
 * the name NativeNavigationEmitter. Each call to createNativeModules builds a new module bound to
 * the given React context.
 */
package com.xg.navigation;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers NativeNavigationEmitter with React Native and supplies no view managers.
 */
public class NativeNavigationPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // singletonList returns an immutable one-element list.
    return Collections.<NativeModule>singletonList(new NativeNavigationEmitter(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
