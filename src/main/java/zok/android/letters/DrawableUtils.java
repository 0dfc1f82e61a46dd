/*
 * Finds a drawable resource id from a base name plus a suffix chosen by the screen's longest side,
 * looked up by reflection on R.drawable.
 */
package zok.android.letters;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public final class DrawableUtils {
    private static final int HVGA_WIDTH = 480;
    private static final int FWVGA_HEIGHT = 569;

    private DrawableUtils() {}

    private static String getDrawableResolutionSuffix(Resources res) {
        String resolutionSuffix = null;

        final DisplayMetrics displayMetrics = res.getDisplayMetrics();
        final int screenLargestSize = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);

        // Only an exact match of 569 selects the _854x480 suffix. Any other size above 480, such
        // as 800, gets _800x480, and 480 or less gets _480x320.
        if (screenLargestSize == FWVGA_HEIGHT) {
            resolutionSuffix = "_854x480";
        } else if (screenLargestSize > HVGA_WIDTH) {
            resolutionSuffix = "_800x480";
        } else {
            resolutionSuffix = "_480x320";
        }

        return resolutionSuffix;
    }

    public static int getDrawableResourceByResolution(Resources res, String resourceName) {
        return getDrawableResource(resourceName + getDrawableResolutionSuffix(res));
    }

    public static int getDrawableResource(String resourceName) {
        int res = 0;
        try {
            // A name with no matching drawable field fails here and surfaces as an unchecked
            // RuntimeException rather than a zero id.
            final Field field = R.drawable.class.getField(resourceName);
            res = field.getInt(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return res;
    }
}
