package com.zennonix.image.ugallery.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import model.ImageFolder;
import model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {
    /**
     * Matching images would be appended to selectedImages, the caller's list, and none are removed
     * from it.
     */
    public static List<ImageFolder> loadImageFolders(Context context, List<ImageItem> selectedImages) {
        List<ImageFolder> allFolder = new ArrayList<>();
        Cursor mCursor = null;
        // Only the bucket, _ID and DATA columns are read below.
        final String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.ImageColumns.ORIENTATION,
                MediaStore.Images.Media.DATA};
        List<ImageFolder> folderList = new ArrayList<>();
        // Maps bucket id to its folder, so each bucket gets one folder while folderList keeps
        // their display order.
        Map<Integer, ImageFolder> folderMap = new HashMap<>();
        //####################全部文件夹##############
        ImageFolder totalFolder = new ImageFolder();
        totalFolder.setId(0);
        totalFolder.setName(context.getResources().getString(gallery.R.string.all_photo));
        totalFolder.setImages(new ArrayList<ImageItem>());
        folderList.add(0, totalFolder);
        List<String> selectedPaths = new ArrayList<>();
        List<String> sdExclusion = new ArrayList<>();
        try {
            // The two placeholders take the two MIME types, and the newest-first order lets the
            // first image seen in each folder become its cover.
            mCursor = MediaStore.Images.Media.query(context.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (mCursor != null) {
                int folderNameIndex = mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int folderIdIndex = mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                // Each row adds to the all-photos folder and to its bucket's folder.
                while (mCursor.moveToNext()) {
                    int folderId = mCursor.getInt(folderIdIndex);
                    String folderName = mCursor.getString(folderNameIndex);
                    int columnIndex = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int columnIdIndex = mCursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int id = mCursor.getInt(columnIdIndex);
                    String path = mCursor.getString(columnIndex);

                    // sdExclusion is a local empty list here, so no path is skipped.
                    if (sdExclusion != null) {
                        if (sdExclusion.contains(path)) {
                            continue;
                        }
                    }
                    // A null path makes new File throw, and the catch below ends the scan early
                    // while keeping the folders built so far.
                    File f = new File(path);
                    // Skips rows for deleted or empty files, so neither folder counts them.
                    if (f.exists() && f.length() > 0) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.setUri(Uri.parse("file://" + path));
                        // The first kept row is the newest image, so it becomes the all-photos
                        // cover.
                        if (folderList.get(0).getCover() == null) {
                            folderList.get(0).setCover(imageItem);
                        }
                        //添加到 所有照片文件夹
                        folderList.get(0).getImages().add(imageItem);
                        ImageFolder folder = folderMap.get(folderId);
                        if (folder == null) {
                            folder = new ImageFolder();
                            folder.setImages(new ArrayList<ImageItem>());
                            folder.setId(folderId);
                            folder.setName(folderName);
                            // The first image seen for a bucket is its newest, so it becomes the
                            // bucket's cover.
                            folder.setCover(imageItem);
                            folderMap.put(folderId, folder);
                            folderList.add(folder);
                        }
                        // The same ImageItem instance sits in both the all-photos list and the
                        // bucket list.
                        folderMap.get(folderId).getImages().add(imageItem);
                        if (selectedPaths != null) {
                            if (selectedPaths != null && selectedPaths.size() > 0) {
                                if (selectedPaths.contains(path)) {
                                    selectedImages.add(imageItem);
                                }
                            }
                        }
                    } else {
                        //文件已经被删除
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            // Runs on success and on error, so the cursor is always closed once opened.
            if (mCursor != null) {
                mCursor.close();
            }
        }
        // The all-photos folder stays first, even when no image was found.
        allFolder.addAll(folderList);
        if (selectedPaths != null) {
            selectedPaths.clear();
        }
        return allFolder;
    }
}
