/*
 * RecyclerView adapter that shows one row per ImageFolder, inflating VHolderGalleryFolder's layout
 * and handing each holder its folder, the current select listener and one ImageLoader built in the
 * constructor. Rows exist only after other code fills the package-visible folders list, which
 * starts empty.
 */
package com.zennonix.image.ugallery.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennonix.image.ugallery.vholder.VHolderGalleryFolder;

import listener.FolderSelectListener;

import core.ImageLoader;

import model.ImageFolder;

import java.util.ArrayList;
import java.util.List;

public class AdapterGalleryFolder extends RecyclerView.Adapter {
    private Context context;
    /**
     * Package-visible and never replaced here, so callers fill it directly; the item count follows
     * its size.
     */
    List<ImageFolder> folders = new ArrayList<>();
    private FolderSelectListener listener;
    private ImageLoader imageLoader;

    public AdapterGalleryFolder(Context context) {
        this.context = context;
        imageLoader = new ImageLoader(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(VHolderGalleryFolder.LAYOUT_ID, parent, false);
        return new VHolderGalleryFolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VHolderGalleryFolder) holder).bind(folders.get(position),listener,imageLoader);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public void setListener(FolderSelectListener listener) {
        this.listener = listener;
    }
}
