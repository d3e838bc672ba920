/*
 * Shared state for the video editor: one eagerly created instance holds the clip list, ratio and
 * resolution. Values are set through the setters and read by YZHVideoEditActivity.
 */
package com.lorrito.shortvideo.utils.dataInfo;

import android.util.Size;

import java.util.ArrayList;

/** The process-wide timeline that the video editor is started with. */
public class TimelineData {
    private static final TimelineData instance = new TimelineData();

    private Size videoResolution;
    private ArrayList<ClipInfo> clipInfoData = new ArrayList<>();
    private int makeRatio;

    public static TimelineData instance() {
        return instance;
    }

    public void clear() {
        videoResolution = null;
        // A fresh list is created, so a list obtained earlier from getClipInfoData keeps its
        // clips. makeRatio 0 equals RatioPicker.RATIO_16_9.
        clipInfoData = new ArrayList<>();
        makeRatio = 0;
    }

    public Size getVideoResolution() {
        return videoResolution;
    }

    public void setVideoResolution(Size videoResolution) {
        this.videoResolution = videoResolution;
    }

    public ArrayList<ClipInfo> getClipInfoData() {
        // Returns the live list, so changes made to it change the timeline.
        return clipInfoData;
    }

    public void setClipInfoData(ArrayList<ClipInfo> clipInfoData) {
        this.clipInfoData = clipInfoData;
    }

    public int getMakeRatio() {
        return makeRatio;
    }

    public void setMakeRatio(int makeRatio) {
        this.makeRatio = makeRatio;
    }
}
