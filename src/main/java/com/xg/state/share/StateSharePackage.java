/*
 * Registers the state-sharing native module with React Native and contributes no view managers.
 */
package com.xg.state.share;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StateSharePackage implements ReactPackage {


  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // A fresh module is built for each React context passed in; the module keeps no state of its
    // own, since state lives in StateStore.
    List<NativeModule> modules = new ArrayList<>();

    modules.add(new StateShareModule(reactContext));
    // 原生模块
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

}
