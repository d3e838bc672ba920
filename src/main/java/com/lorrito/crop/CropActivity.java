/*
 * Centre-crops a batch of images to a requested size and returns the saved JPEG paths.
 * intentWithUris writes the three extras that onCreate reads back. The done button passes each uri
 * through crop and then YZHBitmapUtils.saveBitmap in order, so the result paths follow the uri
 * order. If any image fails to decode or save, the batch stops with a toast, no result is set and
 * the activity stays open.
 */
package com.lorrito.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.accumulus.hwsvplugin.R;
import com.lorrito.shortvideo.utils.ToastUtil;
import com.lorrito.shortvideo.utils.YZHBitmapUtils;

import java.io.IOException;
import java.util.ArrayList;

/** Crops each image around its centre to width x height (whole when either is 0), returns "file_paths". */
public class CropActivity extends Activity {
    public static Intent intentWithUris(Context context, ArrayList<Uri> uris, int width, int height) {
        return new Intent(context, CropActivity.class).putParcelableArrayListExtra("uris", uris)
                .putExtra("width", width).putExtra("height", height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra("uris");
        int width = getIntent().getIntExtra("width", 0);
        int height = getIntent().getIntExtra("height", 0);
        ((ImageView) findViewById(R.id.ivCropImage)).setImageBitmap(BitmapFactory.decodeFile(uris.get(0).getPath()));
        findViewById(R.id.btnCropDone).setOnClickListener(v -> {
            ArrayList<String> filePaths = new ArrayList<>();
            // One timestamp per tap plus the index names each cache file, e.g. crop_<millis>_1.jpg
            // for the second uri.
            String prefix = "crop_" + System.currentTimeMillis() + "_";
            try {
                for (int i = 0; i < uris.size(); i++) {
                    Bitmap cropped = crop(BitmapFactory.decodeFile(uris.get(i).getPath()), width, height);
                    filePaths.add(YZHBitmapUtils.saveBitmap(this, cropped, prefix + i + ".jpg").getPath());
                }
            } catch (IOException exception) {
                ToastUtil.showToast(this, "裁剪失败");
                return;
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("file_paths", filePaths));
            finish();
        });
    }

    private static Bitmap crop(Bitmap bitmap, int width, int height) throws IOException {
        if (bitmap == null) throw new IOException("can't decode the image");
        if (width <= 0 || height <= 0) return bitmap;
        int cropWidth = bitmap.getWidth();
        // The crop starts from the full width, and the height for the target aspect is computed in
        // long so the product can't overflow int. For example, a 400x300 image cropped to 300x200
        // gives 400*200/300 = 266, which fits, so the crop is 400x266 at y = 17.
        int cropHeight = (int) ((long) cropWidth * height / width);
        // When the derived height is taller than the image, the full height is used instead. For
        // example, 400x300 cropped to 200x300 gives 600 > 300, so the crop becomes 200x300 at x =
        // 100.
        if (cropHeight > bitmap.getHeight()) {
            cropHeight = bitmap.getHeight();
            cropWidth = (int) ((long) cropHeight * width / height);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2,
                (bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }
}
