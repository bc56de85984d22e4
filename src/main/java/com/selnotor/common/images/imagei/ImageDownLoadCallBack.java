/*
 * Callback for an image download that receives the Bitmap on success and has no arguments on
 * failure.
 */
package com.selnotor.common.images.imagei;

import android.graphics.Bitmap;

public interface ImageDownLoadCallBack {
    void onDownLoadSuccess(Bitmap resource);
    void onDownLoadFailed();
}
