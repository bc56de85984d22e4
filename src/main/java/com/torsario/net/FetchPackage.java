/*
 * Registers FetchModule with React Native. The package creates a FetchModule for the
 * ReactApplicationContext it is given and supplies no view managers.
 */
package com.torsario.net;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 注册module
 */

public class FetchPackage implements ReactPackage {
    /**
     * Builds a new FetchModule with the given context each time React Native asks for the modules.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new FetchModule(reactContext));
        return modules;
    }

    /**
     * Returns an immutable empty list, since the package adds no native views.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
