/*
 * A flare drawn centered on a point the group gives it, rather than placed by its rect. Its own
 * scale matrix sizes the bitmap, which is then shifted so its middle lands on center and turned
 * about that point. Alpha is used as is, not scaled by the group matrix, and center must be set
 * before drawing.
 */
package dallavan.com.lidow.custom.view.flares;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

public class HeadFlare extends Flare {
	private PointF center;

	public HeadFlare(RectF rect, float rotation, int alpha) {
		super(rect, rotation, alpha);
	}

	public PointF getCenter() {
		return center;
	}

	public void setCenter(PointF center) {
		this.center = center;
	}

	@Override
	protected void drawFlare(Canvas canvas, Matrix m) {
		if (m == null || bitmap == null || bitmap.isRecycled()) {
			return;
		}
		paint.setAlpha(alpha);
		paint.setAntiAlias(true);
		Matrix drawMatrix = new Matrix(matrix);
		// Mapping the bitmap's size through the scale-only matrix gives its drawn size: 100 by 50
		// at scale 2 gives 200 by 100, and the shift is half of each.
		float[] v = new float[] { bitmap.getWidth(), bitmap.getHeight() };
		drawMatrix.mapPoints(v);
		drawMatrix.postTranslate(center.x - v[0] / 2, center.y - v[1] / 2);
		drawMatrix.postRotate(rotation, center.x, center.y);
		canvas.drawBitmap(bitmap, drawMatrix, paint);
	}
}
