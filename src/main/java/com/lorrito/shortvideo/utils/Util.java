package com.lorrito.shortvideo.utils;

import android.util.Size;

public class Util {
    private static final int EDIT_SHORT_SIDE = 720;

    /** The size to edit in for a RatioPicker ratio, 720 on its short side. */
    public static Size getVideoEditResolution(int ratio) {
        int[] aspect = RatioPicker.ASPECTS[ratio];
        int shortSide = Math.min(aspect[0], aspect[1]);
        return new Size(EDIT_SHORT_SIDE * aspect[0] / shortSide, EDIT_SHORT_SIDE * aspect[1] / shortSide);
    }
}
