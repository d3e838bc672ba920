/*
 * Robolectric tests that drive GalleryActivity end to end against a content provider registered
 * under the media authority. Each test adds files and rows with addMedia, starts the activity, and
 * taps cells and badges. await idles the main looper so that the background query and selection
 * updates can land. Results from CropActivity and YZHVideoEditActivity are fed back with
 * receiveResult to check what the gallery returns.
 */
package com.lorrito.shortvideo.capture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.*;
import android.util.Size;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.accumulus.hwsvplugin.R;
import com.lorrito.crop.CropActivity;
import com.lorrito.shortvideo.capture.adapter.GalleryAdapter;
import com.lorrito.shortvideo.capture.model.GalleryItemData;
import com.lorrito.shortvideo.edit.YZHVideoEditActivity;
import com.lorrito.shortvideo.utils.RatioPicker;
import com.lorrito.shortvideo.utils.dataInfo.TimelineData;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.util.*;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * Static so that the provider, which Robolectric creates, can see the rows. Each row holds id,
     * path, media type (1 image, 3 video) and duration in ms, in the column order queryMedias
     * reads.
     */
    static final List<Object[]> rows = new ArrayList<>();
    Application application = RuntimeEnvironment.getApplication();
    ActivityController<GalleryActivity> controller;
    GalleryActivity activity;

    /** MediaStore's stand-in; it needs only query and openFile of its base. */
    public static class MediaProvider extends SearchRecentSuggestionsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The uri, selection text and sort order are ignored, so rows come back in insertion
            // order. A row is kept when its type is among the arguments, so {3, 3} keeps only
            // videos.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                if (Arrays.asList(selectionArgs).contains(String.valueOf(row[2]))) cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getFilesDir(), uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }
    }

    @Before
    public void setUpMediaStore() {
        rows.clear();
        // Registered under the media authority so that MediaStore uris resolve to MediaProvider.
        // Storage is granted by default, and a test denies it when needed.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A 400x300 JPEG when bytes is 0, else a video of that length and size. */
    String addMedia(long id, long durationMs, long bytes) throws IOException {
        // Every file starts as a 400x300 JPEG. For a video, setLength then cuts or extends it to
        // exactly bytes, e.g. 10, or 30 MiB plus one in the limit test.
        File file = new File(application.getFilesDir(), String.valueOf(id));
        try (RandomAccessFile output = new RandomAccessFile(file, "rw")) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(output.getFD()));
            if (bytes > 0) output.setLength(bytes);
        }
        rows.add(new Object[]{id, file.getPath(), bytes == 0 ? 1 : 3, durationMs});
        return file.getPath();
    }

    void start(String... extras) {
        Intent intent = new Intent(application, GalleryActivity.class);
        // Extras come in name-value pairs. isPickMode is always put as true and its value ignored;
        // every other value is parsed as an int.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i].equals("isPickMode")) intent.putExtra(extras[i], true);
            else intent.putExtra(extras[i], Integer.parseInt(extras[i + 1]));
        }
        controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup().visible();
        activity = controller.get();
    }

    /** Runs the main looper until the value is the expected one. */
    static <T> void await(T expected, Supplier<T> actual) throws InterruptedException {
        // Polls up to 300 rounds of 10 ms, about 3 seconds, because the media query runs on a
        // background thread and its results reach the views through the main looper.
        for (int i = 0; i < 300 && !expected.equals(actual.get()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(expected, actual.get());
    }

    RecyclerView grid() {
        return activity.findViewById(R.id.galleryRecycleView);
    }

    /** Waits for the grid's selection, as "1,-1,2", so that the next tap sees it. */
    void awaitSelection(String expected) throws InterruptedException {
        await(expected, () -> {
            StringBuilder builder = new StringBuilder();
            for (GalleryItemData item : ((GalleryAdapter) grid().getAdapter()).getCurrentList()) {
                builder.append(builder.length() > 0 ? "," : "").append(item.selectedIndex);
            }
            return builder.toString();
        });
    }

    static View cell(RecyclerView list, int position) throws InterruptedException {
        // Cells exist only after layout, so this waits for the holder before returning its view.
        await(true, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    void tap(int position) throws InterruptedException {
        cell(grid(), position).performClick();
    }

    void tapBadge(int position) throws InterruptedException {
        tap(cell(grid(), position), R.id.tvSelectIndex);
    }

    void tapButton(int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    static void tap(View view, int id) {
        view.findViewById(id).performClick();
    }

    String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void gridListsMediaStoreOnceStorageIsGranted() throws Exception {
        addMedia(1, 0, 0);
        String video = addMedia(2, 1000, 10);
        // Denied before start, so the grid stays empty until the permission is granted and the
        // activity resumed.
        shadowOf(application).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        start();
        assertEquals("相册", text(activity.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        awaitSelection("");
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        controller.pause().resume();
        // Rows arrive in insertion order, so the video added second is cell 1.
        awaitSelection("-1,-1");
        assertEquals(video, ((GalleryAdapter) grid().getAdapter()).getCurrentList().get(1).mediaData.getPath());
    }

    @Test
    public void selectionNumbersTapsUpToTheLimitAndRefusesLongOrLargeVideos() throws Exception {
        addMedia(1, 0, 0);
        addMedia(2, 0, 0);
        addMedia(3, 0, 0);
        // 300001 ms is one ms past five minutes, and 30 MiB plus one byte is one byte past 30 MiB.
        addMedia(4, 300001, 10);
        addMedia(5, 1000, 30 * 1024 * 1024 + 1);
        // One item is already selected elsewhere and the limit is 3, so only two more fit.
        start("isPickMode", "", "maxSelectCount", "3", "selectedCount", "1");
        tapBadge(3);
        assertEquals("不能分享超过5分钟的视频", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        tapBadge(4);
        assertEquals("不能分享超过30Mb的视频", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(activity.findViewById(R.id.btnPreview).isEnabled());
        tapBadge(2);
        // Cell 2 gets number 2, because number 1 belongs to the earlier selection.
        awaitSelection("-1,-1,2,-1,-1");
        assertEquals("确定(2)", text(activity.getWindow().getDecorView(), R.id.btnPreviewConfirm));
        assertTrue(activity.findViewById(R.id.btnPreview).isEnabled());
        tapBadge(0);
        awaitSelection("3,-1,2,-1,-1");
        // Cell 0 took number 3 and reached the limit, so another badge tap is refused with a
        // toast.
        tapBadge(1);
        assertEquals("最多选3张哦～", ShadowToast.getTextOfLatestToast());
        tapBadge(2);
        // Unselecting cell 2 renumbers cell 0 from 3 to 2.
        awaitSelection("2,-1,-1,-1,-1");
    }

    @Test
    public void pickModePreviewsAndReturnsRealPathsInTapOrder() throws Exception {
        addMedia(1, 0, 0);
        String second = addMedia(2, 0, 0);
        String third = addMedia(3, 0, 0);
        start("isPickMode", "");
        tapBadge(2);
        tapBadge(0);
        awaitSelection("2,-1,1");
        // Tapping cell 1 itself opens the preview; no holder exists for page 0, which shows the
        // popup opened on page 1.
        tap(1);
        PopupWindow popup = shadowOf(application).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView pages = popup.getContentView().findViewById(R.id.previewRecyclerView);
        tap(cell(pages, 1), R.id.tvSelectIndex);
        assertNull(pages.findViewHolderForAdapterPosition(0));
        awaitSelection("2,3,1");
        popup.dismiss();
        // The preview button shows only selected items, in selection order: cell 2, then cell 0,
        // then cell 1. So page 1 is cell 0, and unselecting it renumbers cell 1 from 3 to 2.
        tapButton(R.id.btnPreview);
        pages.scrollToPosition(1);
        tap(cell(pages, 1), R.id.tvSelectIndex);
        awaitSelection("-1,2,1");
        tap(popup.getContentView(), R.id.btnPopupConfirm);
        await(true, activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Paths come back in selection order and are the files' own paths, since those are
        // readable.
        assertEquals(Arrays.asList(third, second), shadowOf(activity).getResultIntent().getStringArrayListExtra("file_paths"));
    }

    @Test
    public void pickModeCancelFinishesWithoutResult() {
        start("isPickMode", "");
        tapButton(R.id.btnNextStep);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void nextCropsCacheCopiesAndForwardsTheResult() throws Exception {
        addMedia(5, 0, 0);
        addMedia(6, 0, 0);
        start("width", "300", "height", "200");
        awaitSelection("-1,-1");
        tapButton(R.id.btnNextStep);
        // With nothing selected there is only a toast, and no activity is started.
        await("至少要选择一张图片哦～", ShadowToast::getTextOfLatestToast);
        ShadowActivity shadowActivity = shadowOf(activity);
        assertNull(shadowActivity.getNextStartedActivity());
        tap(1);
        tap(0);
        awaitSelection("2,1");
        tapButton(R.id.btnNextStep);
        await(true, () -> shadowActivity.peekNextStartedActivityForResult() != null);
        Intent crop = shadowActivity.getNextStartedActivity();
        // Cache copies are named after the content uri path with slashes as underscores and listed
        // in selection order; cell 1, id 6, was picked first.
        String cache = "file://" + application.getCacheDir() + "/_external_images_media_";
        assertEquals(Arrays.asList(Uri.parse(cache + 6), Uri.parse(cache + 5)), crop.getParcelableArrayListExtra("uris"));
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        cropActivity.findViewById(R.id.btnCropDone).performClick();
        Intent result = shadowOf(cropActivity).getResultIntent();
        Bitmap cropped = BitmapFactory.decodeFile(result.getStringArrayListExtra("file_paths").get(1));
        // Result 1 is id 5's 400x300 image, cropped to 400x266 at y = 17 and scaled to 300x200.
        assertEquals(new Size(300, 200), new Size(cropped.getWidth(), cropped.getHeight()));
        // Feeding the crop result back finishes the gallery with that same intent.
        shadowActivity.receiveResult(crop, shadowOf(cropActivity).getResultCode(), result);
        assertTrue(activity.isFinishing());
        assertEquals(result, shadowActivity.getResultIntent());
    }

    @Test
    public void tappedVideoFillsTimelineWithTheNearestRatioAndStartsEditor() throws Exception {
        addMedia(9, 0, 0);
        // 20 minutes plus 1 ms, just over the limit.
        addMedia(7, 20 * 60 * 1000 + 1, 10);
        String path = addMedia(8, 1000, 10);
        // The metadata is keyed on the exact uri queryMedias builds for id 8; with no rotation
        // tag, the size stays 1920x1080.
        DataSource video = DataSource.toDataSource(application, Uri.parse("content://media/external/video/media/8"));
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        // mediaType 3 lists videos only, so image 9 is filtered out and cell 0 is id 7.
        start("mediaType", "3");
        ShadowActivity shadowActivity = shadowOf(activity);
        tap(0);
        assertEquals("最多只能选择20分钟的内容哦～", ShadowToast.getTextOfLatestToast());
        assertNull(shadowActivity.getNextStartedActivity());
        tap(1);
        TimelineData timelineData = TimelineData.instance();
        assertEquals(path, timelineData.getClipInfoData().get(0).getFilePath());
        // 1920x1080 is exactly 16:9, a distance of |ln 1| = 0. The edit size keeps 720 on the
        // short side: 720*16/9 = 1280, by 720.
        assertEquals(RatioPicker.RATIO_16_9, timelineData.getMakeRatio());
        assertEquals(new Size(1280, 720), timelineData.getVideoResolution());
        Intent editor = shadowActivity.getNextStartedActivity();
        assertEquals(YZHVideoEditActivity.class.getName(), editor.getComponent().getClassName());
        Intent result = new Intent();
        shadowActivity.receiveResult(editor, Activity.RESULT_OK, result);
        assertEquals(result, shadowActivity.getResultIntent());
        tap(1);
        assertEquals(editor.getComponent(), shadowActivity.getNextStartedActivity().getComponent());
        // The nearest ratio for other sizes.
        assertEquals(RatioPicker.RATIO_9_16, RatioPicker.selectRatio(1080, 1920));
        // |ln(500/520)| is about 0.04 for 1:1, against about 0.25 for 3:4, since 500*4/(520*3) is
        // about 1.28.
        assertEquals(RatioPicker.RATIO_1_1, RatioPicker.selectRatio(500, 520));
        assertEquals(RatioPicker.RATIO_4_3, RatioPicker.selectRatio(1024, 768));
    }
}
