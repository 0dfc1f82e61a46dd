/*
 * Maps a drawable base name to a resource id by appending a screen-size suffix and looking the
 * result up in R.drawable by reflection.
 */
package com.taldetor.android.letters.hd;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import zok.android.letters.R;

public final class DrawableUtils {

    private DrawableUtils() {
    }

    private static String getDrawableResolutionSuffix(Resources resources) {
        String suffix;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Uses the longer screen side, so portrait and landscape give the same suffix. 854 is
        // tested before ">= 800" so it gets its own suffix, while 960 gives "_1024x600", 800 gives
        // "_800x480" and 720 gives "_480x320".
        int windowHeight = Math.max(metrics.heightPixels, metrics.widthPixels);
        if (windowHeight >= 900) {
            suffix = "_1024x600";
        } else if (windowHeight == 854) {
            suffix = "_854x480";
        } else if (windowHeight >= 800) {
            suffix = "_800x480";
        } else {
            suffix = "_480x320";
        }
        return suffix;
    }

    public static int getDrawableResourceByResolution(Resources resources, String drawableName) {
        return getDrawableResource(drawableName + getDrawableResolutionSuffix(resources));
    }

    public static int getDrawableResource(String name) {
        try {
            return R.drawable.class.getField(name).getInt(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
