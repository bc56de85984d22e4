/*
 * Registers the URL-resize module with React Native. Each createNativeModules call builds a fresh
 * TorreVioUrlModule for the given context.
 */
package com.torrevio.urlsize;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TorreVioUrlPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> result = new ArrayList<>();

        result.add(new TorreVioUrlModule(reactContext));

        return result;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Supplies no views; the package only contributes the native module.
        return Collections.emptyList();
    }
}
