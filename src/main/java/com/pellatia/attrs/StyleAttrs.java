/*
 * Pairs attribute id arrays with index constants: each index constant names its array by its
 * prefix and gives a position inside it, so a lookup reads Array[Index]. The indexes must stay
 * below their array's length.
 */
package com.pellatia.attrs;

/**
 * Helper class defined for accessing integer array
 * defined in R.java.
 * 
 * This class defines the indexes to be used with int arrays of r.java
 */
public final class StyleAttrs 
{
    /**
     * Eight entries, so the ProgressBar_* indexes range over 0 to 7; for example
     * ProgressBar_android_max = 2 selects the third entry.
     */
    public static final int[] ProgressBar = new int[] {
        0x0101011f,
        0x01010120,
        0x01010136,
        0x01010137,
        0x01010138,
        0x0101013c,
        0x0101013f,
        0x01010140
    };

    public static final int[] SeekBar = new int[] {
        0x01010142,
        0x01010143
    };

    public static final int[] Theme = new int[] {
        0x01010033
    };

    /**
     * Five entries, matched by the TouchListView_* indexes 0 to 4.
     */
    public static final int[] TouchListView = new int[] {
        0x7f010006,
        0x7f010007,
        0x7f010008,
        0x7f010009,
        0x7f01000a
    };

    public static final int ProgressBar_android_max = 2;

    public static final int ProgressBar_android_maxHeight = 1;

    public static final int ProgressBar_android_maxWidth = 0;

    public static final int ProgressBar_android_minHeight = 7;

    public static final int ProgressBar_android_minWidth = 6;

    public static final int ProgressBar_android_progress = 3;

    public static final int ProgressBar_android_progressDrawable = 5;

    public static final int ProgressBar_android_secondaryProgress = 4;

    public static final int SeekBar_android_thumb = 0;

    public static final int SeekBar_android_thumbOffset = 1;

    public static final int Theme_android_disabledAlpha = 0;

    public static final int TouchListView_dragndrop_background = 3;

    public static final int TouchListView_expanded_height = 1;

    public static final int TouchListView_grabber = 2;

    public static final int TouchListView_normal_height = 0;

    public static final int TouchListView_remove_mode = 4;

};
