/*
 * Copies a Bundle's top-level entries into a new HashMap, skipping empty keys and null values. A
 * null Bundle gives an empty map, and nested Bundles are stored as they are.
 */
package app.bundle2;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class BundleToMapConverter {

    public static Map<String, Object> toMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();

        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            if (!TextUtils.isEmpty(key)) {
                Object value = bundle.get(key);
                if (value != null) {
                    map.put(key, value);
                }
            }
        }

        return map;
    }

}
