/*
 * Full-screen popup that pages horizontally, one item per swipe, through gallery items held in a
 * LiveData list. Every LiveData change and every setupPreviewList call rebuilds the pages from the
 * current value, either all items or only the selected ones. A badge tap hands the item and its
 * gallery index to the select listener. The confirm button dismisses the popup before it calls the
 * host's listener.
 */
package com.lorrito.shortvideo.capture.preview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.accumulus.hwsvplugin.R;
import com.lorrito.shortvideo.capture.OnGalleryItemClickListener;
import com.lorrito.shortvideo.capture.adapter.GalleryAdapter;
import com.lorrito.shortvideo.capture.model.GalleryItemData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Full-screen pages of the gallery's items, each with its selection badge. */
public class PreviewPopup extends PopupWindow {
    private final LiveData<List<GalleryItemData>> itemsLiveData;
    private final OnGalleryItemClickListener onSelectClickListener;
    private final RecyclerView recyclerView;
    private final TextView btnConfirm;
    private final List<GalleryItemData> pages = new ArrayList<>();
    private boolean showAll = true;

    private PreviewPopup(Context context, LifecycleOwner lifecycleOwner,
                         LiveData<List<GalleryItemData>> itemsLiveData, OnGalleryItemClickListener onSelectClickListener) {
        // The final true makes the window focusable, so it receives key events while shown.
        super(LayoutInflater.from(context).inflate(R.layout.popup_preview, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.itemsLiveData = itemsLiveData;
        this.onSelectClickListener = onSelectClickListener;
        setBackgroundDrawable(new ColorDrawable(0xee000000));
        recyclerView = getContentView().findViewById(R.id.previewRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new PageAdapter());
        // Snapping settles each swipe on one full-width page.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        btnConfirm = getContentView().findViewById(R.id.btnPopupConfirm);
        // Observed for the owner's lifetime, so selection changes posted while the popup is open
        // repaint its pages.
        itemsLiveData.observe(lifecycleOwner, items -> refresh());
    }

    public static PreviewPopup create(Context context, LifecycleOwner lifecycleOwner,
                                      LiveData<List<GalleryItemData>> itemsLiveData, OnGalleryItemClickListener onSelectClickListener) {
        return new PreviewPopup(context, lifecycleOwner, itemsLiveData, onSelectClickListener);
    }

    /** true: every item is a page; false: the selected items, in selection order. */
    public void setupPreviewList(boolean showAll) {
        this.showAll = showAll;
        refresh();
    }

    /**
     * This is an index into the current pages, which matches the gallery index only in show-all
     * mode.
     */
    public void setCurrentPreviewIndex(int index) {
        recyclerView.scrollToPosition(index);
    }

    public void updateConfirm(int selectCount) {
        // The count appears only above one: 0 shows the plain label disabled, 1 shows it enabled,
        // and 2 shows the label with (2).
        btnConfirm.setText(selectCount > 1 ? String.format("确定(%d)", selectCount) : "确定");
        btnConfirm.setEnabled(selectCount > 0);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        btnConfirm.setOnClickListener(v -> {
            // The popup is dismissed before the listener runs, so the listener sees it closed.
            dismiss();
            listener.onClick(v);
        });
    }

    private void refresh() {
        pages.clear();
        // The LiveData must already hold a list, because setupPreviewList calls this directly.
        for (GalleryItemData item : itemsLiveData.getValue()) {
            if (showAll || item.isSelected()) pages.add(item);
        }
        // Selected-only pages follow selection order: numbers 2, -1, 1 give item 2 first, then
        // item 0.
        if (!showAll) Collections.sort(pages, (o1, o2) -> o1.selectedIndex - o2.selectedIndex);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View page = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
            // Replaces the layout's params so that each page fills the whole list.
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((ImageView) page.findViewById(R.id.ivThumbnail)).setScaleType(ImageView.ScaleType.FIT_CENTER);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(page) {
            };
            page.findViewById(R.id.tvSelectIndex).setOnClickListener(v -> {
                GalleryItemData item = pages.get(holder.getBindingAdapterPosition());
                // Reports indexAtGallery rather than the page position, so the grid item is
                // addressed even when only selected pages are shown.
                onSelectClickListener.onClick(item.getIndexAtGallery(), item);
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View page = holder.itemView;
            GalleryAdapter.bindSelectIndex(page.findViewById(R.id.tvSelectIndex), pages.get(position));
            // Decoded at screen width, larger than grid thumbnails; the tag check still skips
            // views that already show the same MediaData.
            GalleryAdapter.loadThumbnail(page.findViewById(R.id.ivThumbnail), pages.get(position).mediaData,
                    page.getResources().getDisplayMetrics().widthPixels);
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }
    }
}
