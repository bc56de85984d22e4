/*
 * Keeps one process-wide map from string ids to text, which callers fill with putAll and read with
 * getString.
 */
package app.config2;

import android.text.TextUtils;

import java.util.HashMap;

public class StringTable {
    private static HashMap<String, String> strings = new HashMap<>();

    /**
     * Returns an empty string for a null or empty id or a key that is not present.
     */
    public static String getString(String id) {
        String str = "";
        if (!TextUtils.isEmpty(id) && strings != null) {
            if (strings.containsKey(id)) {
                str = strings.get(id);
            }
        }
        return str;
    }

    /**
     * Merges into the existing entries, overwriting duplicate keys; null or empty input changes
     * nothing and returns false.
     */
    public static boolean putAll(HashMap<String, String> newStrings) {
        boolean full = false;
        if (newStrings != null && !newStrings.isEmpty() && strings != null) {
            strings.putAll(newStrings);
            full = true;
        }
        return full;
    }
}
