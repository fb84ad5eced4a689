/*
 * Shape blur: the photo is blurred except inside a shape in the middle, which stays sharp. The
 * shape is the white area of the asset blur/shape_<n>.png, scaled to 3/5 of the photo's short
 * side; the intensity (0..100, default 70) sets the blur radius. Building and drawing the
 * result are ShapeMaskView's.
 */
package dallavan.com.lidow.custom.view.blur;

import android.content.Context;
import android.graphics.Bitmap;

import dallavan.com.lidow.bitmap.BitmapBlurer;
import dallavan.com.lidow.custom.view.ShapeMaskView;
import dallavan.com.lidow.util.BitmapUtil;

public class BlurShapeView extends ShapeMaskView {

	private Bitmap blurred;
	private int shapeIndex = 1;
	private int intensity = 70;

	public BlurShapeView(Context context) {
		super(context);
	}

	public void setShapeIndex(int shapeIndex) {
		this.shapeIndex = shapeIndex;
		update();
	}

	public void setBitmap(Bitmap bitmap, float viewScale) {
		release();
		this.bitmap = bitmap;
		this.viewScale = viewScale;
		blur();
		update();
	}

	public void setIntensity(int intensity, Context context) {
		this.intensity = intensity;
		blur();
		update();
	}

	@Override
	public void release() {
		if (blurred != bitmap) {
			BitmapUtil.recycle(blurred);
		}
		blurred = null;
		super.release();
	}

	// radius 0..25 px at the photo's size; 0 leaves the photo as it is
	private void blur() {
		if (blurred != bitmap) {
			BitmapUtil.recycle(blurred);
		}
		blurred = bitmap == null ? null : BitmapBlurer.blur(bitmap, 1f, (intensity + 3) / 4, false);
	}

	private void update() {
		if (bitmap == null) {
			invalidate();
			return;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] photo = new int[w * h];
		bitmap.getPixels(photo, 0, w, 0, 0, w, h);
		int[] pixels = new int[w * h];
		blurred.getPixels(pixels, 0, w, 0, 0, w, h);
		build("blur/shape_" + shapeIndex + ".png", photo, pixels);
	}
}
