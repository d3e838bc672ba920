package com.lorrito.shortvideo.utils;

/** The aspect ratios a video is edited in, and the nearest of them to a video's size. */
public class RatioPicker {
    public static final int RATIO_16_9 = 0;
    public static final int RATIO_4_3 = 1;
    public static final int RATIO_1_1 = 2;
    public static final int RATIO_3_4 = 3;
    public static final int RATIO_9_16 = 4;
    /** Indexed by the constants. */
    static final int[][] ASPECTS = {{16, 9}, {4, 3}, {1, 1}, {3, 4}, {9, 16}};

    public static int selectRatio(int width, int height) {
        int nearest = RATIO_16_9;
        double nearestDistance = Double.MAX_VALUE;
        for (int ratio = 0; ratio < ASPECTS.length; ratio++) {
            // On a log scale, so that portrait and landscape sizes weigh alike.
            double distance = Math.abs(Math.log((double) width * ASPECTS[ratio][1] / (height * ASPECTS[ratio][0])));
            if (distance < nearestDistance) {
                nearest = ratio;
                nearestDistance = distance;
            }
        }
        return nearest;
    }
}
