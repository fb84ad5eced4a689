package dallavan.com.lidow.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a photo file no wider than the screen.
 */
public class BitmapLoader {
    private Context context;

    public BitmapLoader(Context context) {
        this.context = context;
    }

    /**
     * Decodes the image file at filePath scaled down to at most maxWidth pixels wide (the aspect
     * ratio kept); null when the file cannot be read as an image.
     */
    public Bitmap load(String filePath, int maxWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }

        // sample down by powers of two while the result stays at least maxWidth wide
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxWidth) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null || bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }

        // then scale the rest of the way to maxWidth
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) maxWidth / bitmap.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
