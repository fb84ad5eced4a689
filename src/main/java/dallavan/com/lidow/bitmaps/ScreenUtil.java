package dallavan.com.lidow.bitmaps;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /**
     * Longest side, in pixels, of an exported picture: the longest side of the screen.
     */
    public static int getMaxImageSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
