/*
 * Converts React Native bridge maps and arrays into Android Bundles, recursively. toBundle walks a
 * map's keys and arrayToBundle walks an array's indices, and each calls the other for nested maps
 * and arrays, so nesting of any depth becomes nested Bundles. Arrays become Bundles keyed by index
 * strings, not Java arrays. A null input gives an empty Bundle, never null.
 */
package app.bundle2;

import android.os.Bundle;

import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public class BundleConverter {

    public static Bundle toBundle(ReadableMap readableMap) {

        Bundle bundle = new Bundle();

        if (readableMap == null) {
            return bundle;
        }

        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {

            String key = iterator.nextKey();
            // A type that matches no case, such as Null, puts nothing, so that key is absent from
            // the result.
            switch (readableMap.getType(key)) {
                case Boolean: {
                    bundle.putBoolean(key, readableMap.getBoolean(key));
                }
                break;

                case Number: {
                    // Map numbers go through putNumber so that whole values can be kept as ints
                    // rather than doubles.
                    putNumber(bundle, readableMap, key);
                }
                break;

                case String: {
                    bundle.putString(key, readableMap.getString(key));
                }
                break;

                case Map: {
                    bundle.putBundle(key, toBundle(readableMap.getMap(key)));
                }
                break;

                case Array: {
                    Bundle arrayBundle = arrayToBundle(readableMap.getArray(key));
                    bundle.putBundle(key, arrayBundle);
                }
                break;
            }
        }

        return bundle;
    }

    private static void putNumber(Bundle bundle, ReadableMap readableMap, String key) {
        // getInt is tried first, and if it throws for any reason the same key is stored as a
        // double instead.
        try {
            bundle.putInt(key, readableMap.getInt(key));
        } catch (Exception e) {
            bundle.putDouble(key, readableMap.getDouble(key));
        }
    }

    public static Bundle arrayToBundle(ReadableArray readableArray) {
        Bundle bundle = new Bundle();

        if (readableArray == null) {
            return bundle;
        }

        for (int i = 0; i < readableArray.size(); i++) {
            // Index 0 becomes key "0", so a three-element array gives the keys "0", "1" and "2".
            String key = String.valueOf(i);
            switch (readableArray.getType(i)) {
                case Boolean: {
                    bundle.putBoolean(key, readableArray.getBoolean(i));
                }
                break;

                case Number: {
                    // Array numbers are always stored as doubles, unlike map numbers, which may
                    // become ints through putNumber.
                    bundle.putDouble(key, readableArray.getDouble(i));
                }
                break;

                case String: {
                    bundle.putString(key, readableArray.getString(i));
                }
                break;

                case Map: {
                    bundle.putBundle(key, toBundle(readableArray.getMap(i)));
                }
                break;

                case Array: {
                    bundle.putBundle(key, arrayToBundle(readableArray.getArray(i)));
                }
                break;
            }
        }

        return bundle;
    }
}
