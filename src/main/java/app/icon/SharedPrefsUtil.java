/*
 * Writes and reads key-value pairs in the private shared preferences file "xg_share_data".
 * putValue picks the typed editor setter that matches the value's runtime type and stores anything
 * else as its toString text. Each write goes through editPrefs, which opens one editor, runs the
 * action on it, and commits the change asynchronously with apply. getString reads a string back
 * and returns "" for an absent key.
 */
package app.icon;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPrefsUtil {

    private static SharedPreferences getPrefs (Context context) {
         return context.getSharedPreferences("xg_share_data", Context.MODE_PRIVATE);
    }

    private static void editPrefs(Context context, EditorAction<SharedPreferences.Editor> action) {
        SharedPreferences.Editor editor = getPrefs(context).edit();

        action.apply(editor);

        editor.apply();
    }

    public static <T> void putValue (Context context, final String key, final T value) {
        // A null value returns without writing, so passing null cannot clear a key.
        if (value == null) return;
        editPrefs(context, new EditorAction<SharedPreferences.Editor>() {
            @Override
            public void apply(SharedPreferences.Editor editor) {
                if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (int) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (boolean) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (float) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (long) value);
                } else if (value instanceof Set) {
                    editor.putStringSet(key, (Set<String>) value);
                } else {
                    // Unlisted types become text; a Double 1.5, for example, is stored as the
                    // string "1.5" and must be read back with getString.
                    editor.putString(key, value.toString());
                }
            }
        });
    }

    public static String getString (Context context, String key) {
        // A key that putValue stored as an Integer, Boolean or other non-string type makes
        // getString throw ClassCastException.
        String value = getPrefs(context).getString(key, "");
        return value;
    }

    public interface EditorAction<P> {
        void apply(P editorParam);
    }
}
