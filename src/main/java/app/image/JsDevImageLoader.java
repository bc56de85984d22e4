/*
 * Loads a drawable from a URL on the calling thread, for use when the app runs with dev support.
 * The StrictMode thread policy is swapped for one that permits network during the fetch and is
 * restored afterwards. Any failure is logged and yields an empty BitmapDrawable rather than null.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.util.Log;

import com.xg.navigation.NavigationApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class JsDevImageLoader {

    public static Drawable loadDrawable(String uri) {
        Drawable drawable;
        try {
            StrictMode.ThreadPolicy originalPolicy = StrictMode.getThreadPolicy();
            StrictMode.setThreadPolicy(
                    new StrictMode.ThreadPolicy.Builder().permitNetwork().build());
            try {
                drawable = loadDrawableFromUrl(uri);
            } finally {
                // This runs in finally so that a failed fetch still puts back the caller's
                // original policy on this thread.
                StrictMode.setThreadPolicy(originalPolicy);
            }
        } catch (Exception ex) {
            Log.e("JsDevImageLoader", "Unable to load icon: " + uri);
            drawable = new BitmapDrawable();
        }
        return drawable;
    }

    @NonNull
    private static Drawable loadDrawableFromUrl(String url) throws IOException {
        Bitmap bitmap;
        // Try-with-resources closes the stream even when decoding throws.
        try (InputStream in = new URL(url).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        return new BitmapDrawable( NavigationApplication.instance.getResources(), bitmap);
    }
}
