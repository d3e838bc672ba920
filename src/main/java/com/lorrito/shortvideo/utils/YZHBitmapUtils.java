/*
 * Writes bitmaps to files in the app cache dir, finds them again there, and scales bitmaps with
 * their EXIF orientation applied.
 */
package com.lorrito.shortvideo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.yalantis.ucrop.model.ExifInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class YZHBitmapUtils {

    public static File getFileIfExists(Context context, String name) {
        File file = new File(context.getCacheDir(), name);
        return file.exists() ? file : null;
    }

    public static File saveBitmap(Context context, Bitmap bitmap, String name) throws IOException {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream output = new FileOutputStream(file)) {
            // Saves as JPEG at quality 90, overwriting any file with that name; the stream closes
            // even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
        }
        return file;
    }

    /** Rotated by the EXIF degrees, mirrored when the translation is -1, the longer side at most maxSize. */
    public static Bitmap scaleToSize(Bitmap bitmap, int maxSize, ExifInfo exifInfo) {
        // Never enlarges: 4000x3000 with a maxSize of 1000 gives scale 0.25, so 1000x750, which a
        // 90-degree rotation turns into 750x1000.
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postRotate(exifInfo.getExifDegrees());
        // Scaling after the rotation with a negative x factor mirrors the result horizontally.
        matrix.postScale(exifInfo.getExifTranslation() * scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
