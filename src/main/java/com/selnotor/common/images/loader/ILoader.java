/*
 * Contract for an image loading backend. It is set up through init with a context, maximum width,
 * Glide MemoryCategory and debug flag, and each load is driven by one SingleConfig passed to
 * request. It also covers pausing and resuming, clearing and trimming caches, and saving images to
 * the gallery.
 */
package com.selnotor.common.images.loader;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.MemoryCategory;
import com.selnotor.common.images.config.SingleConfig;
import com.selnotor.common.images.utils.DownLoadImageService;

public interface ILoader {
     /**
      * 清除内存缓存
      */
     void clearMomory();

     void resume();

     void pause();

     void init(Context context, int maxWidth, MemoryCategory memLevel, boolean debug);

     void clearDiskCache();

     void clearMomoryCache(View view);

     /**
      * 清除所有的内存缓存
      */
     void clearAllMemoryCaches();

     /**
      * 请求接口
      *
      * @param config
      */
     void request(SingleConfig config);

     /**
      * 保存图片到相册
      *
      * @param downLoadView
      */
     void saveImageIntoGallery(DownLoadImageService downLoadView);

     void trimMemory(int level);

     /**
      * Reports whether the image for the given URL is already cached.
      */
     boolean isCached(String url);
}
