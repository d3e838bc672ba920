/*
 * Holds one cell's state: a fixed media and gallery index plus a mutable selection number, where
 * -1, or any value below 1, means unselected.
 */
package com.lorrito.shortvideo.capture.model;

import com.lorrito.shortvideo.selectmedia.bean.MediaData;

/** A gallery cell; selected items are numbered from 1. */
public class GalleryItemData {
    public final MediaData mediaData;
    public int selectedIndex = -1;
    private final int indexAtGallery;

    public GalleryItemData(int indexAtGallery, MediaData mediaData) {
        this.indexAtGallery = indexAtGallery;
        this.mediaData = mediaData;
    }

    public int getIndexAtGallery() {
        return indexAtGallery;
    }

    public boolean isSelected() {
        return selectedIndex > 0;
    }

    public GalleryItemData copy() {
        // Shares the MediaData reference, so loadThumbnail's tag check still matches the copy.
        GalleryItemData copy = new GalleryItemData(indexAtGallery, mediaData);
        copy.selectedIndex = selectedIndex;
        return copy;
    }
}
