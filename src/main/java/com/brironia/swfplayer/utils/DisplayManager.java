package com.brironia.swfplayer.utils;

import android.content.res.Resources;

/**
 * Manage the display.
 *
 */
public final class DisplayManager {
    private static float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    /**
     * Convert dip value to pixel value.
     * @param dip dip value
     * @return pixel value
     */
    public static int dipToPixel(int dip) {
        if (dip >= 0) {
            return (int) (dip * DENSITY + 0.5f);
        }
        return -((int) (-dip * DENSITY + 0.5f));
    }
}
