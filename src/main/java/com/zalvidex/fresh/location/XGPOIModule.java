/*
 * Bridges JavaScript's XGPOISearcher.searchPOI to PoiSearcher. It takes the "keywords" string from
 * the argument map and passes the context and promise along. A new PoiSearcher for each call keeps
 * each promise tied to its own search.
 */
package com.zalvidex.fresh.location;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.Promise;

public class XGPOIModule extends ReactContextBaseJavaModule {
    private Context mContext;

    public XGPOIModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return "XGPOISearcher";
    }

    @ReactMethod
    public void searchPOI(ReadableMap map, Promise callback) {
        if (map != null) {
            String keywords = map.getString("keywords");
            new PoiSearcher().search(mContext,keywords, callback);
        } else {
            if (callback != null) {
                // Only a null map rejects; a map without "keywords" goes on to getString instead.
                callback.reject(new Exception("key is null"));
            }
        }
    }
}
