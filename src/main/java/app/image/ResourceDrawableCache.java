/*
 * Resolves drawable resource names to drawables through one shared instance that remembers each
 * name's resource id, so getIdentifier is called once per normalized name.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class ResourceDrawableCache {

    public static final ResourceDrawableCache instance = new ResourceDrawableCache();
    private Map<String, Integer> resourceIdCache = new HashMap<>();

    private ResourceDrawableCache() {
    }

    private int getResourceId(Context context, @Nullable String resourceName) {
        int resourceId = 0;
        if (resourceName != null && !resourceName.isEmpty()) {
            // Names are normalized before the cache lookup, so "Ic-Back" and "ic_back" share the
            // key "ic_back".
            resourceName = resourceName.toLowerCase().replace("-", "_");
            if (resourceIdCache.containsKey(resourceName)) {
                resourceId = resourceIdCache.get(resourceName);
            } else {
                resourceId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
                // A miss, with id 0, is cached too, so an unknown name is not searched again.
                resourceIdCache.put(resourceName, resourceId);
            }
        }
        return resourceId;
    }

    @Nullable
    public Drawable getDrawable(Context context, @Nullable String resourceName) {
        int resourceId = getResourceId(context, resourceName);
        // An id of zero means no resource was found, and the method then returns null.
        if (resourceId > 0) {
            return context.getResources().getDrawable(resourceId);
        }
        return null;
    }

}
