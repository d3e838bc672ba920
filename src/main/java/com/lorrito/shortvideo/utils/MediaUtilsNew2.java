/*
 * Queries MediaStore for local images and videos, and reads a video's display size.
 * getMediasByType runs queryMedias on a new thread and calls the listener on that thread, so the
 * listener must switch to the main thread before it touches views.
 */
package com.lorrito.shortvideo.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.util.Size;

import androidx.core.util.Consumer;

import com.lorrito.shortvideo.selectmedia.bean.MediaData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaUtilsNew2 {
    /** Newest first, called back off the main thread; a mediaType other than image or video lists both. */
    public static void getMediasByType(Activity activity, int mediaType, Consumer<List<MediaData>> listener) {
        ContentResolver contentResolver = activity.getContentResolver();
        new Thread(() -> listener.accept(queryMedias(contentResolver, mediaType))).start();
    }

    private static List<MediaData> queryMedias(ContentResolver contentResolver, int mediaType) {
        // The IN clause always takes two arguments. A single type fills both, so 3 gives {3, 3},
        // while any other value gives {1, 3}, the image and video types.
        boolean oneType = mediaType == FileColumns.MEDIA_TYPE_IMAGE || mediaType == FileColumns.MEDIA_TYPE_VIDEO;
        String[] selectionArgs = {String.valueOf(oneType ? mediaType : FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(oneType ? mediaType : FileColumns.MEDIA_TYPE_VIDEO)};
        // Columns are read by position below, so this order must stay: 0 id, 1 path, 2 type, 3
        // duration.
        String[] projection = {FileColumns._ID, FileColumns.DATA, FileColumns.MEDIA_TYPE, MediaStore.Video.VideoColumns.DURATION};
        List<MediaData> mediaDataList = new ArrayList<>();
        try (Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), projection,
                FileColumns.MEDIA_TYPE + " IN (?,?)", selectionArgs, FileColumns.DATE_ADDED + " DESC")) {
            // A null cursor yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                boolean isVideo = cursor.getInt(2) == FileColumns.MEDIA_TYPE_VIDEO;
                Uri contentUri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                mediaDataList.add(new MediaData(cursor.getString(1), ContentUris.withAppendedId(contentUri, cursor.getLong(0)),
                        cursor.getLong(3), isVideo));
            }
        }
        return mediaDataList;
    }

    /** The video's display size: width and height are swapped when it is rotated by 90 or 270. */
    public static Size getVideoWidthAndHeight(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            // Width and height must both be present, because parseInt throws NumberFormatException
            // on a missing value.
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A 1920x1080 video tagged 90 returns 1080x1920; with no rotation tag the stored order
            // is kept.
            return "90".equals(rotation) || "270".equals(rotation) ? new Size(height, width) : new Size(width, height);
        } finally {
            try {
                // release declares IOException; ignoring it leaves the size, or the earlier
                // exception, as the outcome.
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }
}
