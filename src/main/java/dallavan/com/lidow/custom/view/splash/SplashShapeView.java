/*
 * Colour splash: the photo keeps its colours inside a shape in the middle and is drawn in the
 * chosen style outside it (black and white, grey mosaic, or grey dots on white). The shape is
 * the white area of the asset splash/shape_<n>.png, scaled to 3/5 of the photo's short side.
 * Building and drawing the result are ShapeMaskView's.
 */
package dallavan.com.lidow.custom.view.splash;

import android.content.Context;
import android.graphics.Bitmap;

import dallavan.com.lidow.custom.view.ShapeMaskView;

public class SplashShapeView extends ShapeMaskView {

	public enum ShapeStyle {
		B_W, MOSAIC, POLKA_DOT
	}

	private int shape = 1;
	private ShapeStyle style = ShapeStyle.B_W;

	public SplashShapeView(Context context) {
		super(context);
	}

	public void setShape(int shape) {
		this.shape = shape;
		update();
	}

	public void setBitmap(Bitmap bitmap, float viewScale) {
		this.bitmap = bitmap;
		this.viewScale = viewScale;
		update();
	}

	public void setStyleMode(ShapeStyle style) {
		this.style = style;
		update();
	}

	private void update() {
		if (bitmap == null) {
			return;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] photo = new int[w * h];
		bitmap.getPixels(photo, 0, w, 0, 0, w, h);
		int[] pixels = styled(photo, w, h);
		build("splash/shape_" + shape + ".png", photo, pixels);
	}

	// the photo in the current style, without colour
	private int[] styled(int[] photo, int w, int h) {
		int[] out = new int[w * h];
		if (style == ShapeStyle.B_W) {
			for (int i = 0; i < out.length; i++) {
				out[i] = grey(luminance(photo[i]));
			}
			return out;
		}
		int cell = Math.max(4, Math.max(w, h) / 30);
		float radius = cell * 0.4f;
		for (int cy = 0; cy < h; cy += cell) {
			for (int cx = 0; cx < w; cx += cell) {
				int cw = Math.min(cell, w - cx);
				int ch = Math.min(cell, h - cy);
				long sum = 0;
				for (int y = cy; y < cy + ch; y++) {
					for (int x = cx; x < cx + cw; x++) {
						sum += luminance(photo[y * w + x]);
					}
				}
				int color = grey((int) (sum / (cw * ch)));
				for (int y = 0; y < ch; y++) {
					for (int x = 0; x < cw; x++) {
						float dx = x + 0.5f - cell / 2f;
						float dy = y + 0.5f - cell / 2f;
						boolean inDot = style == ShapeStyle.MOSAIC || dx * dx + dy * dy <= radius * radius;
						out[(cy + y) * w + cx + x] = inDot ? color : 0xffffffff;
					}
				}
			}
		}
		return out;
	}

	private static int luminance(int c) {
		return (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
	}

	private static int grey(int l) {
		return 0xff000000 | l << 16 | l << 8 | l;
	}
}
