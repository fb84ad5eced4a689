/*
 * Cuts the centre of a bitmap to the aspect ratio of width x height and scales it to that size,
 * for the blurred background of the square screen.
 */
package dallavan.com.lidow.custom.view.square;

import android.graphics.Bitmap;

public class BlurUtil {

	public static Bitmap crop(Bitmap source, int width, int height) {
		int cropWidth = source.getWidth();
		int cropHeight = source.getHeight();
		if (cropWidth * height > cropHeight * width) {
			cropWidth = Math.max(1, cropHeight * width / height);
		} else {
			cropHeight = Math.max(1, cropWidth * height / width);
		}
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
				(source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
		Bitmap result = Bitmap.createScaledBitmap(cropped, width, height, true);
		if (cropped != source && cropped != result) {
			cropped.recycle();
		}
		return result;
	}
}
