/*
 * Maps an image name sent from React to a drawable in the app's own package, through one shared
 * instance. Names are normalised first, and their resource ids are cached, so each distinct name
 * reaches Resources.getIdentifier only once.
 */
package com.xg.navigation.react;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * {@link ResourceDrawableIdHelper} 在 react 端导入的是 image url 信息，这里需要做一次映射关系
 */
public class ResourceDrawableIdHelper {

    public static final ResourceDrawableIdHelper instance = new ResourceDrawableIdHelper();

    private Map<String, Integer> mResourceDrawableIdMap;

    private ResourceDrawableIdHelper() {
        mResourceDrawableIdMap = new HashMap<>();
    }

    private int getResourceDrawableId(Context context, @Nullable String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        // Normalising before both the lookup and the caching makes "Tab-Home" and "tab_home" share
        // the key "tab_home".
        name = name.toLowerCase().replace("-", "_");
        if (mResourceDrawableIdMap.containsKey(name)) {
            return mResourceDrawableIdMap.get(name);
        }
        int id = context.getResources().getIdentifier(
                name,
                "drawable",
                context.getPackageName());
        // A zero id, meaning no such drawable, is cached as well, and getResourceDrawable then
        // returns null.
        mResourceDrawableIdMap.put(name, id);
        return id;
    }

    @Nullable
    public Drawable getResourceDrawable(Context context, @Nullable String name) {
        int resId = getResourceDrawableId(context, name);
        return resId > 0 ? context.getResources().getDrawable(resId) : null;
    }
}
