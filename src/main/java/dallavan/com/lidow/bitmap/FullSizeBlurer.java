/*
 * Blur of a whole bitmap at its own size (see BitmapBlurer). When the caller owns the input it may
 * be recycled once the blurred copy exists.
 */
package dallavan.com.lidow.bitmap;

import android.graphics.Bitmap;

public class FullSizeBlurer {

	public static Bitmap blur(Bitmap input, int radius, boolean canRecycleInput) {
		Bitmap output = BitmapBlurer.blur(input, 1f, radius, false);
		if (canRecycleInput && output != input) {
			input.recycle();
		}
		return output;
	}
}
