package dallavan.com.lidow.util;

import android.content.Context;

/**
 * Keeps a pixel size (from the dimen resources) for sizing text and stickers.
 */
public class DimensionUtil {
    private static int size;

    public static void setSize(Context context, int px) {
        size = px;
    }
}
