/*
 * Turns an icon string into a Drawable. With dev support on, the string is fetched as a URL
 * through JsDevImageLoader. Otherwise a file: URI is decoded from disk, and anything else is
 * looked up as a drawable resource name in ResourceDrawableCache. An empty or null name returns
 * null.
 */
package app.icon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.xg.navigation.NavigationApplication;

import app.image.JsDevImageLoader;
import app.image.ResourceDrawableCache;

public class IconResolver {

    public static Drawable loadDrawable(String iconName) {
       if(TextUtils.isEmpty(iconName))return null;
        Drawable icon;
        if (NavigationApplication.instance.usesDevSupport()) {
            icon = JsDevImageLoader.loadDrawable(iconName);
        } else {
            Uri uri = Uri.parse(iconName);
            // Only the scheme decides the branch, so a bare name like "ic_back" parses with no
            // scheme and goes to the resource lookup.
            if (isFileUri(uri)) {
                icon = loadFileDrawable(uri);
            } else {
                icon = loadResourceDrawable(iconName);
            }
        }
        return icon;
    }

    private static boolean isFileUri(Uri uri) {
        return "file".equals(uri.getScheme());
    }

    private static Drawable loadFileDrawable(Uri uri) {
        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
        return new BitmapDrawable( NavigationApplication.instance.getResources(), bitmap);
    }

    private static Drawable loadResourceDrawable(String icon) {
        return ResourceDrawableCache.instance.getDrawable(NavigationApplication.instance, icon);
    }

}
