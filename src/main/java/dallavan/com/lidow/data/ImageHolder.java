package dallavan.com.lidow.data;

import android.graphics.Bitmap;

/**
 * Hands the photo over between the library screen and the tools it opens.
 */
public class ImageHolder {
    // the current photo, shown by LibraryFragment and opened by every tool
    public static Bitmap bitmap;
    // the result of a tool, read back by LibraryFragment
    public static Bitmap sharedBitmap;
}
