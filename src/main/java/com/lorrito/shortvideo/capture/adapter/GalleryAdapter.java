/*
 * Grid adapter that shows each gallery item's thumbnail and selection number and dims unselected
 * cells once the selection limit is reached. Cell taps go to the item or video listener and badge
 * taps to the checkbox listener, all set by the host. bindSelectIndex and loadThumbnail are
 * static, so PreviewPopup draws its pages the same way.
 */
package com.lorrito.shortvideo.capture.adapter;

import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.accumulus.hwsvplugin.R;
import com.lorrito.shortvideo.capture.GalleryFragment;
import com.lorrito.shortvideo.capture.OnGalleryItemClickListener;
import com.lorrito.shortvideo.capture.model.GalleryItemData;
import com.lorrito.shortvideo.selectmedia.bean.MediaData;
import com.yalantis.ucrop.util.BitmapLoadUtils;

/** In crop mode a video cell has no badge, and a tap on it goes to the video listener. */
public class GalleryAdapter extends ListAdapter<GalleryItemData, RecyclerView.ViewHolder> {
    private final boolean isPickMode;
    private final int maxSelectCount;
    private int currentCount;
    private Consumer<GalleryItemData> onVideoItemClickListener;
    private Consumer<Integer> onSelectCountListener;
    private OnGalleryItemClickListener onItemCheckBoxClickListener;
    private OnGalleryItemClickListener onItemClickListener;

    public GalleryAdapter(boolean isPickMode, int alreadySelectedCount, int maxSelectCount) {
        super(new DiffUtil.ItemCallback<GalleryItemData>() {
            @Override
            public boolean areItemsTheSame(@NonNull GalleryItemData oldItem, @NonNull GalleryItemData newItem) {
                return oldItem.getIndexAtGallery() == newItem.getIndexAtGallery();
            }

            @Override
            public boolean areContentsTheSame(@NonNull GalleryItemData oldItem, @NonNull GalleryItemData newItem) {
                // Cells are matched by indexAtGallery and re-bound only when selectedIndex
                // differs. ListAdapter compares old objects with new ones, so a changed number
                // shows only when the submitted list holds another instance, such as one made by
                // GalleryItemData.copy.
                return oldItem.selectedIndex == newItem.selectedIndex;
            }
        });
        this.isPickMode = isPickMode;
        // Starts from the count already selected outside this grid, which counts toward
        // maxSelectCount.
        this.currentCount = alreadySelectedCount;
        this.maxSelectCount = maxSelectCount;
    }

    public void setOnVideoItemClickListener(Consumer<GalleryItemData> listener) {
        onVideoItemClickListener = listener;
    }

    public void setOnSelectCountListener(Consumer<Integer> listener) {
        onSelectCountListener = listener;
    }

    public void setOnItemCheckBoxClickListener(OnGalleryItemClickListener listener) {
        onItemCheckBoxClickListener = listener;
    }

    public void setOnItemClickListener(OnGalleryItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** The total selected count; at the limit the others are dimmed. */
    public void updateCurrentCount(int count) {
        // All cells re-bind only when the full state flips. With a max of 3, going from 2 to 3
        // dims the unselected cells and going from 3 to 2 restores them, while 1 to 2 changes
        // nothing. onSelectCountListener is called on every update, so it must be set first.
        boolean wasFull = currentCount >= maxSelectCount;
        currentCount = count;
        onSelectCountListener.accept(count);
        if (wasFull != currentCount >= maxSelectCount) notifyItemRangeChanged(0, getItemCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
        // The cell height is the screen width divided by the column count, which gives square
        // cells when the grid spans the screen; this height is also the thumbnail decode size.
        view.getLayoutParams().height = parent.getResources().getDisplayMetrics().widthPixels / GalleryFragment.GRID_ITEM_COUNT;
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(v -> {
            // The position is read at tap time rather than captured here, because holders are
            // recycled for other items.
            int position = holder.getBindingAdapterPosition();
            GalleryItemData item = getItem(position);
            // Outside pick mode a video goes to the video listener; everything else, including
            // videos in pick mode, goes to the item listener.
            if (!isPickMode && item.mediaData.isVideo()) onVideoItemClickListener.accept(item);
            else onItemClickListener.onClick(position, item);
        });
        view.findViewById(R.id.tvSelectIndex).setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            onItemCheckBoxClickListener.onClick(position, getItem(position));
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GalleryItemData item = getItem(position);
        View view = holder.itemView;
        TextView tvSelectIndex = view.findViewById(R.id.tvSelectIndex);
        // While the limit is reached, unselected cells drop to 0.4 alpha; selected cells stay
        // opaque.
        view.setAlpha(currentCount >= maxSelectCount && !item.isSelected() ? 0.4f : 1f);
        tvSelectIndex.setVisibility(isPickMode || !item.mediaData.isVideo() ? View.VISIBLE : View.GONE);
        bindSelectIndex(tvSelectIndex, item);
        loadThumbnail(view.findViewById(R.id.ivThumbnail), item.mediaData, view.getLayoutParams().height);
    }

    /** The number on the accent colour, or empty and dark. */
    public static void bindSelectIndex(TextView badge, GalleryItemData item) {
        badge.setText(item.isSelected() ? String.valueOf(item.selectedIndex) : "");
        badge.setBackgroundColor(item.isSelected() ? 0xfffeb204 : 0x66000000);
    }

    /** The picture (a video's frame), about size pixels a side; not decoded again for the same media. */
    public static void loadThumbnail(ImageView imageView, MediaData mediaData, int size) {
        // Compared by identity: a re-bound view that already shows this same MediaData object
        // skips decoding, while another instance with the same path is decoded again.
        if (imageView.getTag() == mediaData) return;
        imageView.setTag(mediaData);
        String path = mediaData.getPath();
        if (mediaData.isVideo()) {
            imageView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND));
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only pass reads the image size so that inSampleSize can shrink the real decode
        // toward size x size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options, size, size);
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
