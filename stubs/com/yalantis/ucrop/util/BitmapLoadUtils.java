/* Stand-in for the uCrop library's BitmapLoadUtils, which no registry here serves: what GalleryFragment calls. */
package com.yalantis.ucrop.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

/**
 * Maps EXIF orientation codes to rotation degrees and mirroring, and picks power-of-two sample
 * sizes, as uCrop does; the one difference is orientation reading, where uCrop parses the image
 * header itself on any API level.
 */
public class BitmapLoadUtils {
    /** By EXIF orientation, 0 (undefined) to 8. */
    private static final int[] DEGREES = {0, 0, 0, 180, 180, 90, 90, 270, 270};
    private static final int[] TRANSLATIONS = {1, 1, -1, 1, -1, -1, 1, -1, 1};

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / inSampleSize > reqWidth || options.outHeight / inSampleSize > reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** Undefined when unreadable, or before API 24, where ExifInterface reads no stream. */
    public static int getExifOrientation(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return ExifInterface.ORIENTATION_UNDEFINED;
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            if (stream == null) return ExifInterface.ORIENTATION_UNDEFINED;
            return new ExifInterface(stream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException exception) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }

    public static int exifToDegrees(int exifOrientation) {
        return exifOrientation >= 0 && exifOrientation < DEGREES.length ? DEGREES[exifOrientation] : 0;
    }

    public static int exifToTranslation(int exifOrientation) {
        return exifOrientation >= 0 && exifOrientation < TRANSLATIONS.length ? TRANSLATIONS[exifOrientation] : 1;
    }
}
