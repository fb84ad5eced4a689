/*
 * Shape blur: the photo is blurred except inside a shape in the middle, which stays sharp. The
 * shape is the white area of the asset blur/shape_<n>.png, scaled to 3/5 of the photo's short
 * side; the intensity (0..100, default 70) sets the blur radius. The result is built at the
 * photo's own size; the view shows it scaled by viewScale and drawTo draws it unscaled.
 */
package dallavan.com.lidow.custom.view.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import dallavan.com.lidow.bitmap.BitmapBlurer;
import dallavan.com.lidow.util.BitmapUtil;

public class BlurShapeView extends View {

	private Bitmap bitmap;
	private Bitmap blurred;
	private Bitmap result;
	private float viewScale;
	private int shapeIndex = 1;
	private int intensity = 70;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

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

	public void drawTo(Canvas canvas) {
		if (result != null) {
			canvas.drawBitmap(result, 0, 0, paint);
		}
	}

	public void release() {
		if (blurred != bitmap) {
			BitmapUtil.recycle(blurred);
		}
		BitmapUtil.recycle(result);
		blurred = null;
		result = null;
		bitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (result == null) {
			return;
		}
		canvas.save();
		canvas.scale(viewScale, viewScale);
		canvas.drawBitmap(result, 0, 0, paint);
		canvas.restore();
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

		int size = Math.max(1, Math.min(w, h) * 3 / 5);
		Bitmap shapeBitmap = BitmapUtil.loadBitmap(getResources(), "blur/shape_" + shapeIndex + ".png");
		Bitmap mask = Bitmap.createScaledBitmap(shapeBitmap, size, size, true);
		int[] alpha = new int[size * size];
		mask.getPixels(alpha, 0, size, 0, 0, size, size);
		BitmapUtil.recycle(mask);
		BitmapUtil.recycle(shapeBitmap);
		int left = (w - size) / 2;
		int top = (h - size) / 2;
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int i = (top + y) * w + left + x;
				pixels[i] = mix(photo[i], pixels[i], alpha[y * size + x] >>> 24);
			}
		}

		BitmapUtil.recycle(result);
		result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		invalidate();
	}

	// inside weighted by a (0..255), outside by the rest, channel by channel
	private static int mix(int inside, int outside, int a) {
		int c = 0;
		for (int shift = 0; shift <= 24; shift += 8) {
			int v = (((inside >>> shift) & 0xff) * a + ((outside >>> shift) & 0xff) * (255 - a) + 127) / 255;
			c |= v << shift;
		}
		return c;
	}
}
