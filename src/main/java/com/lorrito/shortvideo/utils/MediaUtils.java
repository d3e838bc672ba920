/*
 * Resolves a media item to a readable file path, copying it into the cache dir when its own path
 * can't be read.
 */
package com.lorrito.shortvideo.utils;

import android.content.Context;
import android.util.Log;

import com.lorrito.shortvideo.selectmedia.bean.MediaData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaUtils {
    private static final String TAG = "MediaUtils";

    /** The media's own path when readable, else that of a copy in the cache dir, else null. */
    public static String getRealPath(Context context, MediaData mediaData) {
        String path = mediaData.getPath();
        if (path != null && new File(path).canRead()) return path;
        // The cache name comes from the uri's encoded path with slashes turned into underscores:
        // /external/images/media/6 becomes real_external_images_media_6, so the same media reuses
        // and overwrites one file.
        File copyFile = new File(context.getCacheDir(), "real" + mediaData.getMediaUri().getEncodedPath().replaceAll("/", "_"));
        try (InputStream input = context.getContentResolver().openInputStream(mediaData.getMediaUri());
             OutputStream output = new FileOutputStream(copyFile)) {
            // Returns null when no stream opens for the uri; any copy failure is logged and also
            // returns null.
            if (input == null) return null;
            byte[] buffer = new byte[8192];
            for (int count; (count = input.read(buffer)) != -1; ) {
                output.write(buffer, 0, count);
            }
            return copyFile.getPath();
        } catch (IOException exception) {
            Log.d(TAG, "getRealPath: can't copy " + mediaData.getMediaUri(), exception);
            return null;
        }
    }
}
