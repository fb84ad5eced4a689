/*
 * Reads sizes from the display metrics: screen width and height in dp, dp converted to px, and the
 * width in px.
 */
package dallavan.com.lidow.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes: getScreenWidth/Height in dp, toPixels from dp to px, getDisplayWidth in px.
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The cast truncates; 1080 px at density 2.625 is 411.43, which becomes 411 dp.
        return (int) (metrics.widthPixels / metrics.density);
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.heightPixels / metrics.density);
    }

    public static int toPixels(Context context, int dp) {
        // Rounds rather than truncates; 10 dp at density 1.5 gives 15 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
