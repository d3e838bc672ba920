/*
 * Lists device media in a four-column grid, lets the user select items with numbered checkboxes,
 * and passes the selection on. The whole grid lives in allItemsMutableLiveData. Each checkbox
 * toggle builds a new list, renumbers it and sets it back, and the observer hands that list to the
 * adapter. In pick mode the chosen files' real paths go back to the host activity as "file_paths".
 * Otherwise each image is downscaled into a cache file on a background pool and sent to
 * CropActivity, and tapping a video fills TimelineData and opens the video editor. Loading waits
 * until READ_EXTERNAL_STORAGE is granted, and onResume retries it.
 */
package com.lorrito.shortvideo.capture;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.accumulus.hwsvplugin.R;
import com.yalantis.ucrop.model.ExifInfo;
import com.yalantis.ucrop.util.BitmapLoadUtils;
import com.lorrito.crop.CropActivity;
import com.lorrito.shortvideo.base.BaseFragment;
import com.lorrito.shortvideo.capture.adapter.GalleryAdapter;
import com.lorrito.shortvideo.capture.model.GalleryItemData;
import com.lorrito.shortvideo.capture.preview.PreviewPopup;
import com.lorrito.shortvideo.dialogs.DialogHelper;
import com.lorrito.shortvideo.edit.YZHVideoEditActivity;
import com.lorrito.shortvideo.selectmedia.bean.MediaData;
import com.lorrito.shortvideo.utils.MediaUtils;
import com.lorrito.shortvideo.utils.MediaUtilsNew2;
import com.lorrito.shortvideo.utils.RatioPicker;
import com.lorrito.shortvideo.utils.ToastUtil;
import com.lorrito.shortvideo.utils.Util;
import com.lorrito.shortvideo.utils.YZHBitmapUtils;
import com.lorrito.shortvideo.utils.dataInfo.ClipInfo;
import com.lorrito.shortvideo.utils.dataInfo.TimelineData;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GalleryFragment extends BaseFragment {
    /**
     * Column count of the grid; one row shows this many items.
     */
    public static final int GRID_ITEM_COUNT = 4;
    /**
     * Bundle keys written by newInstance and read back in initArguments, so the settings survive
     * the fragment being recreated.
     */
    private static final String ARG_IS_PICK_MODE = "isPickMode";
    private static final String ARG_SELECTED_COUNT = "selectedCount";
    private static final String ARG_SELECTED_WIDTH = "width";
    private static final String ARG_SELECTED_HEIGHT = "height";
    private static final String ARG_MEDIA_TYPE = "mediaType";
    private static final String ARG_MAX_SELECT_COUNT = "maxSelectCount";

    private final String TAG = getClass().getName();

    private TextView tvTitle;
    private TextView btnNextStep;
    private TextView btnBack;
    private TextView btnPreview;
    private TextView btnPreviewConfirm;
    private GalleryAdapter galleryAdapter;
    private View progressBar;
    /**
     * Set when the storage permission is missing, so onResume loads the media once the user has
     * granted it; cleared once a load starts.
     */
    private boolean reloadAfterGrantedPermission = false;
    private  boolean isPickMode = false;
    /**
     * Count selected before this screen opened; it shifts new selection numbers and counts toward
     * maxSelectCount.
     */
    private  int alreadySelectedCount = 0;
    /**
     * Defaults to 9 only when a bundle exists without this key; with no arguments bundle it stays
     * 0.
     */
    private  int maxSelectCount;

    /**
     * Full gallery list where the item at position i has getIndexAtGallery() == i, as built in
     * showLocalMediaByMediaType; the checkbox handler relies on this to replace entries by index.
     */
    private MutableLiveData<List<GalleryItemData>> allItemsMutableLiveData = new MutableLiveData<>();
    private LinearLayout previewBottomLayout;
    private PreviewPopup previewPopup;
    private int selectedWidth;
    private int selectedHeight;
    private int mediaType;

    /**
     * Pixel bound used both for the decode sample size and for the final scale of cached images.
     */
    private static final int RAW_MAX_SIZE = 2048;
    /**
     * Static, so every instance shares one pool; because the queue is unbounded, extra work waits
     * in the queue instead of growing the pool past the processor count.
     */
    private static Executor bitmapExecutor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors()
            , Runtime.getRuntime().availableProcessors() * 2, 30, TimeUnit.SECONDS,
            new LinkedBlockingDeque<>());

    /**
     * Both codes are matched in onActivityResult, which forwards a successful result to the host
     * activity.
     */
    private static final int REQ_CODE_EDIT_VIDEO_FROM_GALLERY = 10011;
    private static final int REQ_CODE_EDIT_IMAGES_FROM_GALLERY = 10012;

    /**
     * Blocks a second video tap from starting another edit while one is being handled; cleared
     * when the duration check rejects or when any activity result arrives.
     */
    private boolean isHandlingVideoClick = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * @param isPickMode isPickMode == true, 独立的 gallery，返回读取到的文件列表，不需要裁剪
     *                   isPickMode == false 会进行裁剪操作
     * @param alreadySelectedCount 点进 gallery 时的已选中数量，计算当前可选的数量，最多允许选择max张
     */
    public static GalleryFragment newInstance(int maxSelectCount, boolean isPickMode, int mediaType, int alreadySelectedCount, int width, int height) {
        // Values go into the arguments Bundle instead of fields so that initArguments can restore
        // them after recreation.
        Log.d("GalleryFragment", "newInstance() called with: alreadySelectedCount = [" + alreadySelectedCount
                + "], width = [" + width + "], height = [" + height + "]");
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SELECTED_COUNT, alreadySelectedCount);
        args.putInt(ARG_MEDIA_TYPE, mediaType);
        args.putInt(ARG_SELECTED_WIDTH, width);
        args.putInt(ARG_SELECTED_HEIGHT, height);
        args.putBoolean(ARG_IS_PICK_MODE, isPickMode); //true 独立gallery，返回文件路径 ；false 选中图片后裁剪
        args.putInt(ARG_MAX_SELECT_COUNT, maxSelectCount);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int initRootView() {
        return R.layout.fragment_gallery_tab;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        if (arguments != null){
            isPickMode = arguments.getBoolean(ARG_IS_PICK_MODE, false);
            alreadySelectedCount = arguments.getInt(ARG_SELECTED_COUNT, 0);
            selectedWidth = arguments.getInt(ARG_SELECTED_WIDTH, 0);
            selectedHeight = arguments.getInt(ARG_SELECTED_HEIGHT, 0);
            mediaType = arguments.getInt(ARG_MEDIA_TYPE, 0);
            maxSelectCount = arguments.getInt(ARG_MAX_SELECT_COUNT, 9);
        }
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    protected void initView() {
        Context context = requireContext();
        RecyclerView recyclerView = mRootView.findViewById(R.id.galleryRecycleView);
        View topTitleBar = findViewById(R.id.titleBar);

        progressBar = findViewById(R.id.progressBar);
        tvTitle = findViewById(R.id.tvTitle);
        btnNextStep = findViewById(R.id.btnNextStep);
        btnBack = findViewById(R.id.btnBack);
        btnNextStep.setBackground(null);
        btnNextStep.setVisibility(View.VISIBLE);

        //非 pick 模式时点下一步直接获取选中文件的uris，并且进行裁剪操作
        if (isPickMode) {
            btnNextStep.setText("取消");
            btnNextStep.setTextColor(0xff999999);

            btnBack.setVisibility(View.GONE);
        }else {
            btnBack.setText("取消");
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setCompoundDrawables(null, null, null, null);
            btnBack.setOnClickListener(view -> {
                finishActivity();
            });
            btnNextStep.setText("下一步");
            btnNextStep.setTextColor(0xfffeb204);
        }

        tvTitle.setText("相册");
        tvTitle.setTextColor(Color.WHITE);
        topTitleBar.setBackgroundColor(Color.BLACK);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, GRID_ITEM_COUNT);
        // The adapter receives the same counts as this fragment so it can enforce and display the
        // selection limit itself.
        galleryAdapter = new GalleryAdapter(isPickMode, alreadySelectedCount, maxSelectCount);
        recyclerView.setAdapter(galleryAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(gridLayoutManager);

        //preview
        previewBottomLayout = findViewById(R.id.previewBottomLayout);
        //只有 pick 模式显示预览栏
        if (isPickMode) {
            previewBottomLayout.setVisibility(View.VISIBLE);
        }else {
            previewBottomLayout.setVisibility(View.GONE);
        }
        btnPreviewConfirm = findViewById(R.id.btnPreviewConfirm);
        // The bottom bar confirm and the preview popup confirm both end in onGalleryNext.
        btnPreviewConfirm.setOnClickListener(v -> {
            onGalleryNext();
        });
        btnPreview = previewBottomLayout.findViewById(R.id.btnPreview);
        btnPreview.setOnClickListener(v -> {
            showPreviewPopup();
        });
        // Stays disabled until onSelectCountChanged reports a non-zero count.
        btnPreview.setEnabled(false);
        // The popup shares the LiveData and the checkbox handler, so toggles made in preview
        // follow the same renumbering path as grid toggles.
        previewPopup = PreviewPopup.create(getContext(), this, allItemsMutableLiveData
                , this::onGalleryItemCheckboxClick
        );
        previewPopup.setOnConfirmClickListener(v -> {
            onGalleryNext();
        });

        showLocalMediaByMediaType();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the earlier load was skipped for lack of permission.
        if (reloadAfterGrantedPermission){
            showLocalMediaByMediaType();
        }
    }

    @Override
    protected void initListener() {
        galleryAdapter.setOnVideoItemClickListener(galleryItemData -> {
            // Ignores taps until the previous video click has finished or been rejected.
            if (isHandlingVideoClick){
                return;
            }
            isHandlingVideoClick = true;
            selectedForYzh(galleryItemData.mediaData);
        });
        galleryAdapter.setOnSelectCountListener(this::onSelectCountChanged);
        galleryAdapter.setOnItemCheckBoxClickListener(this::onGalleryItemCheckboxClick);
        //pick 模式下单击跳转预览界面
        galleryAdapter.setOnItemClickListener(isPickMode ? this::onGalleryItemClick : this::onGalleryItemCheckboxClick);
        btnNextStep.setOnClickListener(isPickMode ? v -> {
            finishActivity();
        } : v -> {
            onGalleryNext();
        });
        if (allItemsMutableLiveData != null) {
            // Every setValue or postValue on the list pushes the new list into the adapter while
            // the fragment is active.
            allItemsMutableLiveData.observe(this, galleryAdapter::submitList);
        }
    }

    /**
     * Videos longer than 300000 ms or larger than 30 MB are rejected before any state changes.
     * Deselecting clears the item's number and shifts later numbers down, so selected 1,2,3 with 2
     * removed gives 1,-1,2. Selecting numbers the item after everything already chosen; with 2
     * chosen before opening and 1 here, the new item gets 4. At the limit a toast is shown and the
     * item stays unselected.
     */
    private void onGalleryItemCheckboxClick(int position, GalleryItemData galleryItemData) {
        if (galleryItemData.mediaData.isVideo()) {
            if (galleryItemData.mediaData.getDuration() > 300 * 1000) {
                DialogHelper.showAlertDialog(requireContext(), "不能分享超过5分钟的视频");
                return;
            }
            double fileSizeAsMB = getFileSizeAsMB(galleryItemData);
            if (fileSizeAsMB > 30) {
                DialogHelper.showAlertDialog(requireContext(), "不能分享超过30Mb的视频");
                return;
            }
        }

        Log.d(TAG, "onGalleryItemCheckboxClick() called with: position = [" + position + "], data = [" + galleryItemData.getIndexAtGallery() + "]");
        // With no list yet, tempList stays empty and the count below becomes alreadySelectedCount
        // alone.
        List<GalleryItemData> currentList = allItemsMutableLiveData.getValue();
        List<GalleryItemData> tempList = new ArrayList<>();
        if (currentList != null) {
            tempList.addAll(currentList);
            List<GalleryItemData> selectedItems = new ArrayList<>();
            for (GalleryItemData itemData : currentList) {
                if (itemData.isSelected()) {
                    selectedItems.add(itemData);
                }
            }
            // Changes go to copy() results written into tempList by index, so currentList's slots
            // keep their old objects.
            GalleryItemData newClickData = galleryItemData.copy();
            if (newClickData.isSelected()) {
                int clickIndex = newClickData.selectedIndex;
                newClickData.selectedIndex = -1;
                for (GalleryItemData galleryItemOldData : selectedItems) {
                    if (galleryItemOldData.selectedIndex > clickIndex) {
                        GalleryItemData newData = galleryItemOldData.copy();
                        newData.selectedIndex = galleryItemOldData.selectedIndex - 1;
                        int oldDataIndex = galleryItemOldData.getIndexAtGallery();
                        // The gallery index is used as the list position, which matches the order
                        // set when the list was built.
                        tempList.set(oldDataIndex, newData);
                    }
                }
            } else {
                // Equality is enough because selection stops as soon as the total reaches
                // maxSelectCount.
                if (selectedItems.size() + alreadySelectedCount == maxSelectCount) {
                    //已达到最大可选数量
                    Toast.makeText(getContext(),
                            String.format(Locale.getDefault(),"最多选%d张哦～",  maxSelectCount), Toast.LENGTH_SHORT).show();
                } else {
                    newClickData.selectedIndex = selectedItems.size() + alreadySelectedCount + 1;
                }
            }
            tempList.set(position, newClickData);
        }
        List<GalleryItemData> selectedItems = getSelectedItems(tempList);
        // The adapter is told the new total before the list is published, so the two stay in step
        // when the list is redrawn.
        galleryAdapter.updateCurrentCount(alreadySelectedCount + selectedItems.size());
        allItemsMutableLiveData.setValue(tempList);
    }

    /**
     * Converts bytes to binary megabytes; 31457280 bytes gives exactly 30.0, which still passes
     * the "> 30" check. File.length() returns 0 for a missing file.
     */
    private double getFileSizeAsMB(GalleryItemData galleryItemData) {
        File file = new File(galleryItemData.mediaData.getPath());
        double bytes = file.length();
        return bytes / 1024 / 1024;
    }

    private void onSelectCountChanged(int selectCount) {
        if (btnPreviewConfirm != null) {
            // A count of 1 shows the plain label and 3 shows "确定(3)"; the button is enabled only
            // with at least one selection.
            String confirmText = selectCount > 1 ? String.format("确定(%d)", selectCount) : "确定";
            btnPreviewConfirm.setText(confirmText);
            btnPreviewConfirm.setEnabled(selectCount > 0);
        }
        if (previewPopup != null) previewPopup.updateConfirm(selectCount);
        if (btnPreview != null) btnPreview.setEnabled(selectCount != 0);
    }

    private void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) activity.finish();
    }

    /**
     * The selection is sorted by selection number on the UI thread before the background work
     * starts, so results keep the order the user picked.
     */
    private void onGalleryNext() {
        if (galleryAdapter == null || galleryAdapter.getItemCount() == 0) return;
        showProgressbar();
        List<GalleryItemData> selectedItems = getSelectedItems(galleryAdapter.getCurrentList());
        Log.d(TAG, "onGalleryNext: " + Arrays.toString(selectedItems.toArray()));
        Context context = requireContext();

        if (isPickMode) {
            //只要的是文件路径，所以不用进行裁剪操作
            bitmapExecutor.execute(()->{
                ArrayList<String> realPaths = new ArrayList<>();
                for (GalleryItemData selectedItem : selectedItems) {
                    String realPath = MediaUtils.getRealPath(context, selectedItem.mediaData);
                    if (realPath != null) realPaths.add(realPath);
                }
                Activity mActivity = this.mActivity;
                if (mActivity != null){
                    mActivity.runOnUiThread(()->{
                        Intent intent = new Intent();
                        Log.d(TAG, "onGalleryNext: PICK MODE : " + Arrays.toString(realPaths.toArray()));
                        intent.putStringArrayListExtra("file_paths", realPaths);
                        mActivity.setResult(Activity.RESULT_OK, intent);
                        mActivity.finish();
                    });
                }
            });
            return;
        }
        //先将裁剪的文件临存入 cache 中，后set 结果回ui线程
        bitmapExecutor.execute(()->{
            ArrayList<Uri> mediaUris = new ArrayList<>();
            for (GalleryItemData selectedItem : selectedItems) {
                Uri mediaUri = selectedItem.mediaData.getMediaUri();
                mediaUris.add(mediaUri);
            }
            ArrayList<Uri> cacheUris = new ArrayList<>();
            for (Uri mediaUri: mediaUris){
                Log.d(TAG, "onGalleryNext: uri " + mediaUri);
                Log.d(TAG, "onGalleryNext: uri getEncodedPath" + mediaUri.getEncodedPath());
                String encode = mediaUri.getEncodedPath();
                String name = !TextUtils.isEmpty(encode) ? encode.replaceAll("/", "_") : "";
                Uri cacheUri = processImageUri(mediaUri, context, name);
                // Failed conversions are skipped; if all fail, onSelectResult receives an empty
                // list and shows the minimum-selection toast.
                if (cacheUri != null) cacheUris.add(cacheUri);
            }
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    onSelectResult(cacheUris);
                });
            }
        });
    }

    private void showPreviewPopup() {
        if (previewPopup != null) {
            // The preview button opens the popup with false at index 0, while a grid tap in pick
            // mode passes true and the tapped position.
            previewPopup.setupPreviewList(false);
            previewPopup.setCurrentPreviewIndex(0);
            previewPopup.showAsDropDown(mRootView);
        }
    }

    private void onGalleryItemClick(int position, GalleryItemData galleryItemData) {
        if (previewPopup != null) {
            previewPopup.setupPreviewList(true);
            previewPopup.setCurrentPreviewIndex(position);
            previewPopup.showAsDropDown(mRootView);
        }
    }

    /**
     * Returns an existing cache file without decoding. Otherwise it reads the bounds first,
     * decodes at a power-of-two sample size for RAW_MAX_SIZE (a sample size of 2 turns 4000×3000
     * into 2000×1500), then scales with the EXIF data and saves under imageName. An IOException
     * gives null.
     */
    private Uri processImageUri(Uri uri, Context context, String imageName) {
        File cacheFile = YZHBitmapUtils.getFileIfExists(context, imageName);
        if (cacheFile != null) return Uri.fromFile(cacheFile);
        ContentResolver contentResolver = context.getContentResolver();
        // 1.open FD
        try (ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r")) {
            if (parcelFileDescriptor == null) throw new IllegalStateException(
                    String.format("%s ParcelFileDescriptor is null ", uri));

            // 2.file descriptor
            FileDescriptor fd = parcelFileDescriptor.getFileDescriptor();
            // 3.decode it.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            int inSampleSize = BitmapLoadUtils.calculateInSampleSize(options, RAW_MAX_SIZE, RAW_MAX_SIZE);
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
            // EXIF orientation is read from the URI and packed with its rotation and flip into
            // ExifInfo, so the scaling step receives it.
            int exifOrientation = BitmapLoadUtils.getExifOrientation(context, uri);
            int exifDegree = BitmapLoadUtils.exifToDegrees(exifOrientation);
            int exifTranslation = BitmapLoadUtils.exifToTranslation(exifOrientation);
            ExifInfo exifInfo = new ExifInfo(exifOrientation, exifDegree, exifTranslation);
            bitmap = YZHBitmapUtils.scaleToSize(bitmap, RAW_MAX_SIZE, exifInfo);
            File copyFile =  YZHBitmapUtils.saveBitmap(context, bitmap, imageName);
            return Uri.fromFile(copyFile);
        } catch (IOException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on the UI thread after caching and hides the progress bar in every case; the crop
     * screen gets the width and height passed to newInstance.
     */
    void onSelectResult(ArrayList<Uri> chosenImages) {
        hideProgressbar();
        if (chosenImages.isEmpty()) {
            Toast.makeText(mActivity, "至少要选择一张图片哦～", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = CropActivity.intentWithUris(requireContext(), chosenImages, selectedWidth, selectedHeight);
        startActivityForResult(intent, REQ_CODE_EDIT_IMAGES_FROM_GALLERY);
    }

    /**
     * Sorts by selectedIndex, so indices 3,1,2 come back as 1,2,3; returns Collections.emptyList()
     * when nothing is selected.
     */
    private List<GalleryItemData> getSelectedItems(List<GalleryItemData> currentList) {
        List<GalleryItemData> selectedItems = new ArrayList<>();
        for (GalleryItemData itemData : currentList) {
            if (itemData.isSelected()) selectedItems.add(itemData);
        }
        if (selectedItems.isEmpty()) return Collections.emptyList();
        Collections.sort(selectedItems, (o1, o2) -> o1.selectedIndex - o2.selectedIndex);
        Log.d(TAG, "onGalleryNext: sorted list : " + selectedItems + "#" + Thread.currentThread().getName());
        return selectedItems;
    }

    private void hideProgressbar() {
        progressBar.setVisibility(View.GONE);
    }

    private void showProgressbar() {
        progressBar.setVisibility(View.VISIBLE);
    }


    //handle yzh edit function
    private void selectedForYzh(MediaData mediaData) {
        // 20 × 60 × 1000 ms is a 20 minute limit; the click guard is reset here because no edit
        // screen will return a result.
        if (mediaData.getDuration() > 20 * 60 * 1000) {
            ToastUtil.showToast(mActivity, "最多只能选择20分钟的内容哦～");
            isHandlingVideoClick = false;
            return;
        }
        Size videoResolution = MediaUtilsNew2.getVideoWidthAndHeight(requireContext(), mediaData.getMediaUri());
        // Used only in the log lines below; a 1920×1080 video gives 1.777…, while RatioPicker
        // decides the ratio actually used.
        double aspectRatio = videoResolution.getWidth() * 1.0d / videoResolution.getHeight();
        Log.d(TAG, "selectedForYzh: ratio : " + aspectRatio);
        Log.d(TAG, "selectedForYzh: 16v9 : 1.7777777777777777");
        Log.d(TAG, "selectedForYzh: 4v3 : 1.3333333333333333");
        Log.d(TAG, "selectedForYzh: 3v4 : 0.75");
        Log.d(TAG, "selectedForYzh: 1v1 : 1.0");
        Log.d(TAG, "selectedForYzh: 9v16 : 0.5625");
        int selectRatio = RatioPicker.selectRatio(videoResolution.getWidth(), videoResolution.getHeight());
        Log.d(TAG, "selectedForYzh: selectRatio : " + selectRatio);
        selectCreateRatio(selectRatio, mediaData);
    }

    private void selectCreateRatio(int makeRatio, MediaData mediaData) {
        // The shared timeline is cleared first so clips from an earlier edit do not carry into
        // this one.
        TimelineData.instance().clear();
        ArrayList<ClipInfo> clips = getClipInfoList(mediaData);
        if (clips.isEmpty()) {
            DialogHelper.showAlertDialog(requireContext(), "PathList" + " is empty");
            return;
        }

        // Resolution, clips and ratio are stored on the TimelineData singleton before the editor
        // starts.
        TimelineData.instance().setVideoResolution(Util.getVideoEditResolution(makeRatio));
        TimelineData.instance().setClipInfoData(clips);
        //1:1 3:4 4:3 9:16 16:9
        TimelineData.instance().setMakeRatio(makeRatio);

        Intent intent = new Intent(getActivity(), YZHVideoEditActivity.class);
        startActivityForResult(intent, REQ_CODE_EDIT_VIDEO_FROM_GALLERY);
    }

    /**
     * Builds a one-clip list holding the video's real file path.
     */
    private ArrayList<ClipInfo> getClipInfoList(MediaData mediaData) {
        ArrayList<ClipInfo> clipVideoList = new ArrayList<>();
        ClipInfo videoClip = new ClipInfo();
        videoClip.setFilePath(MediaUtils.getRealPath(requireContext(), mediaData));
        clipVideoList.add(videoClip);
        return clipVideoList;
    }
    //end

    private void showLocalMediaByMediaType() {
        // Without the storage permission nothing loads, and the flag makes onResume retry.
        if (PermissionChecker.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            reloadAfterGrantedPermission = true;
            return;
        }
        reloadAfterGrantedPermission = false;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            MediaUtilsNew2.getMediasByType(activity, mediaType, mediaDataList -> {
                List<GalleryItemData> newDataList = new ArrayList<>();
                for (int i = 0; i < mediaDataList.size(); i++) {
                    MediaData mediaData = mediaDataList.get(i);
                    // The loop index becomes the item's gallery index, keeping it equal to its
                    // list position.
                    GalleryItemData galleryItemData = new GalleryItemData(i, mediaData);
                    newDataList.add(galleryItemData);
                }
                // postValue is used because it may be called from a thread other than the main
                // thread.
                allItemsMutableLiveData.postValue(newDataList);
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentActivity activity = getActivity();
        Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Only successful results carrying data from the crop or video editor are passed to the
        // host, which then closes.
        if (activity != null && (requestCode == REQ_CODE_EDIT_VIDEO_FROM_GALLERY || requestCode == REQ_CODE_EDIT_IMAGES_FROM_GALLERY)) {
            if (resultCode == Activity.RESULT_OK && data != null){
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        }
        // Reset for every result, including cancelled ones, so video taps work again after
        // returning.
        isHandlingVideoClick = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
