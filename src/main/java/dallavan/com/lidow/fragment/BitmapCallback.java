/*
 * Receives a bitmap once it is ready.
 */
package dallavan.com.lidow.fragment;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
