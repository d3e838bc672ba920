/*
 * Callback receiving a tapped gallery item and its adapter position.
 */
package com.lorrito.shortvideo.capture;

import com.lorrito.shortvideo.capture.model.GalleryItemData;

public interface OnGalleryItemClickListener {
    void onClick(int position, GalleryItemData galleryItemData);
}
