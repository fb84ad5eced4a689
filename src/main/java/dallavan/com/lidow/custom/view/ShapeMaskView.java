/*
 * What SplashShapeView and BlurShapeView share: the photo shows inside a shape in the middle
 * and a changed copy of it outside. The shape is the white area of a shape asset, scaled to
 * 3/5 of the photo's short side. The result is built at the photo's own size; the view shows
 * it scaled by viewScale and drawTo draws it unscaled.
 */
package dallavan.com.lidow.custom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import dallavan.com.lidow.util.BitmapUtil;

public abstract class ShapeMaskView extends View {

	protected Bitmap bitmap;
	protected float viewScale;
	private Bitmap result;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public ShapeMaskView(Context context) {
		super(context);
	}

	public void drawTo(Canvas canvas) {
		if (result != null) {
			canvas.drawBitmap(result, 0, 0, paint);
		}
	}

	public void release() {
		BitmapUtil.recycle(result);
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

	// photo inside the shape of the asset shapePath, pixels (the changed photo) outside it;
	// both arrays are at the size of bitmap, and pixels is overwritten
	protected void build(String shapePath, int[] photo, int[] pixels) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int size = Math.max(1, Math.min(w, h) * 3 / 5);
		Bitmap shapeBitmap = BitmapUtil.loadBitmap(getResources(), shapePath);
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
