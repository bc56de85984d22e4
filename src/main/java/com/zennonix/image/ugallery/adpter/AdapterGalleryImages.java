/*
 * Grid adapter for one folder's images, with a single header cell at position 0 followed by the
 * folder's images. Image cells map adapter position to list index by subtracting headerCount. Each
 * image cell is bound with whether it is in selectedImages and its index there. The folder,
 * selection list and header state are plain setters that do not notify the RecyclerView, so
 * callers must refresh it themselves. release clears the shared cache and, when the hosting
 * ActivityGalleryImage asks for it, releases the ImageSelector singleton.
 */
package com.zennonix.image.ugallery.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennonix.image.ugallery.activity.ActivityGalleryImage;
import com.zennonix.image.ugallery.vholder.VHolderGalleryImage;
import com.zennonix.image.ugallery.vholder.VHoldrGalleryImageHead;

import model.ImageFolder;
import model.ImageItem;

import core.ImageLoader;
import core.ImageSelector;

import listener.ImageSelectListener;

import cache.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class AdapterGalleryImages extends RecyclerView.Adapter {
    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder to pick the
     * header or image layout.
     */
    private final int headerType = 0;
    private final int imageType = 1;
    List<ImageItem> selectedImages;
    private ImageFolder folder = null;
    private Context context;
    private ImageSelectListener listener;
    private CacheManager cacheManager;
    private ImageLoader imageLoader;
    /**
     * Must agree with the hard-coded +1 in getItemCount and the position offset in
     * onBindViewHolder.
     */
    private int headerCount = 1;
    private boolean headerChecked;
    private int headerState;


    public ImageFolder getCurrentFolder() {
        return folder;
    }


    public AdapterGalleryImages(Context context, ImageSelectListener listener) {
        // The header starts checked until setHeaderState passes other values.
        headerChecked = true;
        selectedImages = new ArrayList<>();
        this.context = context;
        this.listener = listener;
        cacheManager = CacheManager.getInstance(this.context);
        imageLoader = new ImageLoader(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == headerType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(VHolderGalleryImage.HEAD_LAYOUT_ID, parent, false);
            holder = new VHoldrGalleryImageHead(itemView);
        } else {
            View iv = LayoutInflater.from(parent.getContext())
                    .inflate(VHolderGalleryImage.LAYOUT_ID, parent, false);
            holder = new VHolderGalleryImage(iv);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHoldrGalleryImageHead) {
            VHoldrGalleryImageHead headHolder = (VHoldrGalleryImageHead) holder;
            headHolder.bind(headerChecked,headerState);
        } else if (holder instanceof VHolderGalleryImage) {
            // The header occupies position 0, so adapter position 1 maps to image 0 and position 5
            // to image 4.
            ImageItem img = (ImageItem) folder.getImages().get(position - headerCount);
            // Membership and index depend on ImageItem's equality, since the selection list may
            // hold items from another scan.
            boolean selected = selectedImages.contains(img);
            Log.e("select",img.getUri().toString());
            if (selected){
                Log.e("select",img.getUri().toString());
            }
            // indexOf yields -1 for an unselected image, otherwise the image's place in the
            // selection order, such as 0 for the first pick.
            int idx = selectedImages.indexOf(img);
            ((VHolderGalleryImage) holder).bind(img, selected, idx, listener,imageLoader);
        }

    }

    @Override
    public int getItemCount() {
        // With no folder set only the header cell is shown; with a folder of 12 images the count
        // is 13.
        return folder == null ? 1 : folder.getImages().size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Positions below headerCount are headers; a headerCount of 0 makes every position an
        // image cell.
        if (headerCount != 0) {
            if (position < headerCount) {
                type = headerType;
            } else {
                type = imageType;
            }
        } else {
            type = imageType;
        }
        return type;
    }

    /**
     * Only swaps the reference; the grid shows the new folder after the caller triggers a refresh.
     */
    public void setCurrentFolder(ImageFolder folder) {
        this.folder = folder;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show up at the next
     * bind.
     */
    public void setSelectedImages(List<ImageItem> selectedImages) {
        this.selectedImages = selectedImages;
    }

    /**
     * Clears the CacheManager singleton, and releases the ImageSelector only when the context is
     * an ActivityGalleryImage whose shouldReleaseSelector returns true.
     */
    public void release() {
        cacheManager.clear();
        if (context instanceof ActivityGalleryImage) {
            if (((ActivityGalleryImage) context).shouldReleaseSelector()) {
                ImageSelector.getInstance().release(true,true);
            }
        }
    }

    /**
     * Takes effect when the header cell is next bound.
     */
    public void setHeaderState(boolean headerChecked, int headerState) {
        this.headerChecked = headerChecked;
        this.headerState = headerState;
    }
}
