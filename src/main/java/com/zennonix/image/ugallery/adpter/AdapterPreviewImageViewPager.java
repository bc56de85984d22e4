/*
 * ViewPager adapter that makes one gesture image view per page, loading it from the matching
 * ImageItem's URI. The returned view is itself the page key, so isViewFromObject compares identity
 * and destroyItem removes that same view from the container. A page click is forwarded to
 * onImageClick on the context, which must therefore be an ActivityPreviewImage.
 */
package com.zennonix.image.ugallery.adpter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zennonix.image.imageview.toolbox.GestureBaseImageView;
import com.zennonix.image.ugallery.activity.ActivityPreviewImage;

import model.ImageItem;

import java.util.List;

public class AdapterPreviewImageViewPager extends PagerAdapter {
    private Context context;
    private List<ImageItem> images;

    public AdapterPreviewImageViewPager(Context context, List<ImageItem> images) {
        this.images = images;
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GestureBaseImageView myImageView = new GestureBaseImageView(context);
        // Only an in-range position gets its image loaded, is added to the container and gets its
        // click handler.
        if (images != null&&position < images.size()) {
            myImageView.setImageUri(images.get(position).getUri().toString());
            container.addView(myImageView);
            // Each page's view id equals its position, so a page's view can be looked up by index.
            myImageView.setId(position);
            myImageView.setRotateEnabled(false);
            // The cast assumes the adapter was built with an ActivityPreviewImage as its context.
            myImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActivityPreviewImage)context).onImageClick();
                }
            });
        }
        return myImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null image list yields zero pages.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
