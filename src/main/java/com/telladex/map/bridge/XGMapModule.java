/*
 * Registers a React Native bridge module that JavaScript reaches under the name XGMapModule; it
 * keeps the given context and declares no methods.
 */
package com.telladex.map.bridge;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class XGMapModule extends ReactContextBaseJavaModule {

    public XGMapModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "XGMapModule";
    }
}
