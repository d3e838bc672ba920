/*
 * Immutable description of one media item: its file path, content uri, duration and whether it is
 * a video. The path may be unreadable, in which case MediaUtils.getRealPath falls back to the
 * content uri. isVideo picks the thumbnail kind and the tap routing in GalleryAdapter.
 */
package com.lorrito.shortvideo.selectmedia.bean;

import android.net.Uri;

/** One local image or video from MediaStore. */
public class MediaData {
    private final String path;
    private final Uri mediaUri;
    private final long duration;
    private final boolean isVideo;

    public MediaData(String path, Uri mediaUri, long duration, boolean isVideo) {
        this.path = path;
        this.mediaUri = mediaUri;
        this.duration = duration;
        this.isVideo = isVideo;
    }

    public String getPath() {
        return path;
    }

    public Uri getMediaUri() {
        return mediaUri;
    }

    /** In milliseconds, 0 for an image. */
    public long getDuration() {
        return duration;
    }

    public boolean isVideo() {
        return isVideo;
    }
}
