/*
 * A flare group that keeps its rotation as an angle applied to the whole canvas, scales only
 * vertically, and adds a head flare drawn at the touch point. updateRotation passes the change in
 * heading and rotate subtracts it, so rotation ends up equal to the latest heading, for example
 * -56.3 degrees after the first moveTo in FlareGroup's example.
 */
package dallavan.com.lidow.custom.view.flares;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

public class LineFlareGroup extends FlareGroup {

	private float rotation;
	private HeadFlare headFlare;

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		if (headFlare != null) {
			headFlare.setWidth(width);
			headFlare.setHeight(height);
		}
	}

	@Override
	public void drawFlares(Canvas canvas) {
		// The layer confines the canvas rotation to the shape flares; restoring it means the
		// canvas rotation doesn't turn the head flare.
		int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(),
				canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
		canvas.rotate(rotation, canvas.getWidth() / 2 + offset.x, canvas.getHeight() / 2 + offset.y );
		for (Flare flare : flares) {
			Matrix m = new Matrix(matrix);
			m.postTranslate(offset.x, offset.y);
			flare.draw(canvas,m);
		}
		canvas.restoreToCount(saveCount);
		if (headFlare != null) {
			if (multiTouch) {
				headFlare.setCenter(new PointF(touchPoint.x + offset.x,
						touchPoint.y + offset.y));
			}
			// The head flare is drawn with the unshifted group matrix, so the drag offset reaches
			// it only through touchPoint.
			headFlare.setCenter(touchPoint);
			headFlare.draw(canvas, matrix);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		if (headFlare != null) {
			headFlare.setAlpha((int) (headFlare.getInitialAlpha() * alpha / 100f));
		}
	}

	@Override
	public void handleTouch(MotionEvent event) {
		super.handleTouch(event);
	}

	@Override
	public void rotate(float degrees, float px, float py) {
		rotation -= degrees;
	}

	@Override
	public void scale(float sx, float sy) {
		matrix.postScale(sx, sy);
	}

	@Override
	public void scale(float sx, float sy, float px, float py) {
		// sx is ignored, so the flares stretch along one axis as the touch moves away from the
		// center while their width stays fixed.
		matrix.postScale(1, sy, px, py);
	}

	public HeadFlare getHeadFlare() {
		return headFlare;
	}

	public void setHeadFlare(HeadFlare headFlare) {
		this.headFlare = headFlare;
	}
	
	@Override
	public void recycle() {
		for (Flare f : flares) {
			f.recycle();
		}
		headFlare.recycle();
	}
}
