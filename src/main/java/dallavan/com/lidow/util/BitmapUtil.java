/*
 * Decodes bitmaps from the app's assets. The stream is always closed, and failures come back as
 * null. Recycles bitmaps only when there is something left to free.
 */
package dallavan.com.lidow.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmaps of the app's assets (paths relative to src/main/assets).
 */
public class BitmapUtil {

    public static Bitmap loadBitmap(Resources resources, String assetPath) {
        // Null options decodes at full size with default settings.
        return loadBitmap(resources, assetPath, null);
    }

    public static Bitmap loadBitmap(Resources resources, String assetPath, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = resources.getAssets().open(assetPath);
            // decodeStream also returns null when the data is not an image.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing in finally frees the stream after both a successful decode and a failed one.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void recycle(Bitmap bitmap) {
        // Skips null and already recycled bitmaps, so calling it twice does no harm.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
