/*
 * React Native module whose two bridge methods set the process-wide UrlResizeConfig flag on or
 * off. It keeps no state of its own, so the last call from JavaScript wins.
 */
package com.torrevio.urlsize;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class TorreVioUrlModule extends ReactContextBaseJavaModule {

    public TorreVioUrlModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds the module by this exact string, so changing it breaks existing
        // callers.
        return "TorreVioURLResizeConfig";
    }
    
    @ReactMethod
    public void enableImageURLResize() {
        // Only flips the shared static flag; image URLs read it through UrlResizeConfig.isEnabled.
        UrlResizeConfig.setEnabled(true);
    }

    @ReactMethod
    public void disableImageURLResize() {
        UrlResizeConfig.setEnabled(false);
    }
    
}
