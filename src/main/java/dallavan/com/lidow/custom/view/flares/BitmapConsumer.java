/*
 * A callback that receives a finished Bitmap.
 */
package dallavan.com.lidow.custom.view.flares;

import android.graphics.Bitmap;

public interface BitmapConsumer {
	public void consumeBitmap(Bitmap b);
}
