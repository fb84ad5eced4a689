/*
 * One flare bitmap, placed by a rect in an 800-unit space (FlareGroup.BASE_SIZE) and drawn through
 * a matrix handed in by its group. On the first draw the flare builds its own scale matrix from
 * the canvas size. Each draw then maps its rect through the group matrix, moves the scaled bitmap
 * to the mapped corner and turns it about the mapped center. The group must set width and height
 * before drawing, since positions are scaled by them.
 */
package dallavan.com.lidow.custom.view.flares;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class Flare {
	protected float rotation;
	protected Bitmap bitmap;
	/**
	 * The alpha read from the asset; a group's setAlpha scales from this value, not from the
	 * current alpha.
	 */
	protected int initialAlpha = 255;
	protected int alpha = 255;
	protected RectF rect;
	protected Paint paint = new Paint();
	protected Matrix matrix = new Matrix();
	/**
	 * Set after the first draw and never cleared, so the scale matrix is not rebuilt for later
	 * canvas sizes.
	 */
	protected boolean sized;

	protected int width, height;

	public Flare(RectF rect, float rotation, int alpha) {
		paint.setAntiAlias(true);
		init(rect, rotation, alpha);
	}

	public void draw(Canvas canvas, Matrix matrix) {
		if (!sized) {
			resize(canvas.getWidth(), canvas.getHeight());
			sized = true;
		}
		drawFlare(canvas, matrix);
	}

	protected void drawFlare(Canvas canvas, Matrix m) {
		if (m != null && bitmap != null && !bitmap.isRecycled()) {
			// alpha follows the group's scale, capped at 255
			int scaledAlpha = (int) m.mapRadius(alpha);
			if (scaledAlpha > 255) {
				scaledAlpha = 255;
			}
			paint.setAlpha(scaledAlpha);

			Matrix drawMatrix = new Matrix(matrix);

			// Converts the 800-unit rect into view pixels, so a rect.left of 200 on a
			// 400-pixel-wide view gives 100.
			float left = rect.left * width / FlareGroup.BASE_SIZE;
			float top = rect.top * height / FlareGroup.BASE_SIZE;
			float w = rect.width() * width / FlareGroup.BASE_SIZE;
			float h = rect.height() * height / FlareGroup.BASE_SIZE;

			float[] sourcePts = new float[] { left, top, left + w, top,
					left + w, top + h, left, top + h };

			float[] mapPts = new float[8];
			m.mapPoints(mapPts, sourcePts);

			drawMatrix.postTranslate(mapPts[0], mapPts[1]);

			float flareWidth = mapPts[2] - mapPts[0];
			float flareHeight = mapPts[5] - mapPts[1];

			// The center comes from the top-left, top-right and bottom-right mapped corners, and
			// the rotation below turns the bitmap about that point.
			float centerX = mapPts[0] + flareWidth / 2;
			float centerY = mapPts[1] + flareHeight / 2;

			drawMatrix.postRotate(rotation, centerX, centerY);
			canvas.drawBitmap(bitmap, drawMatrix, paint);
		}
	}

	protected void resize(int width, int height) {
		if (bitmap != null && !bitmap.isRecycled()) {
			float s = height * rect.height() / FlareGroup.BASE_SIZE;

			// Reduces to width / BASE_SIZE whenever rect.width() is not zero, and both axes use
			// this width ratio. For example, a 200-unit rect with a 100-pixel bitmap on an
			// 800-pixel canvas gives a horizontal scale of 2.
			float ratio = width * rect.width() / FlareGroup.BASE_SIZE
					/ rect.width();

			float sw = (rect.width() / bitmap.getWidth()) * ratio;
			float sh = (rect.height() / bitmap.getHeight()) * ratio;

			matrix.setScale(sw, sh);
		}
	}
	
	/**
	 * Drops the reference to the bitmap used in this flare
	 */
	public void recycle() {
		// Only drops the reference; the bitmap may still be shared with other flares through the
		// loader's cache.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.isRecycled();
			bitmap = null;
		}
	}

	private void init(RectF rect, float rotation, int alpha) {
		this.rect = rect;
		this.alpha = alpha;
		this.initialAlpha = alpha;
		this.rotation = rotation;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getInitialAlpha() {
		return initialAlpha;
	}
}
