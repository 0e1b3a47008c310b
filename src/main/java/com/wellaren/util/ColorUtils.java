/*
 * Picks black or white to show on a background colour.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * The colour that reads best on the given background: black on a light one, white on a dark
     * one, by its perceived brightness.
     */
    public static int getContrastColor(int color) {
        // Weighted sum of the channels, from 0 to 255, with alpha ignored. Pure red gives about
        // 76, below 127.5, so white; mid grey 128 gives 128, so black.
        double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return brightness > 127.5 ? Color.BLACK : Color.WHITE;
    }
}
