/*
 * Moves the touched view with one finger and scales and turns it with two, through the view's
 * translation, scale and rotation. Finger positions are taken in the parent's coordinates (the
 * event's view coordinates mapped through the view's own matrix), so they do not shift while the
 * view itself moves.
 */
package dallavan.com.lidow.custom.view.square;

import android.view.MotionEvent;
import android.view.View;

public class ImageTouchListener implements View.OnTouchListener {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private int mode = NONE;
	private float lastX, lastY;
	private float startDistance, startAngle, startScale, startRotation;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float[] points = parentPoints(view, event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mode = DRAG;
				lastX = points[0];
				lastY = points[1];
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (event.getPointerCount() == 2) {
					mode = ZOOM;
					startDistance = distance(points);
					startAngle = angle(points);
					startScale = view.getScaleX();
					startRotation = view.getRotation();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					view.setTranslationX(view.getTranslationX() + points[0] - lastX);
					view.setTranslationY(view.getTranslationY() + points[1] - lastY);
					lastX = points[0];
					lastY = points[1];
				} else if (mode == ZOOM && event.getPointerCount() >= 2 && startDistance > 0) {
					float scale = startScale * distance(points) / startDistance;
					view.setScaleX(scale);
					view.setScaleY(scale);
					view.setRotation(startRotation + angle(points) - startAngle);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mode = NONE;
				break;
		}
		return true;
	}

	// x0, y0 (and x1, y1 with a second finger) in the coordinates of the view's parent
	private float[] parentPoints(View view, MotionEvent event) {
		float[] points = new float[4];
		points[0] = event.getX(0);
		points[1] = event.getY(0);
		if (event.getPointerCount() > 1) {
			points[2] = event.getX(1);
			points[3] = event.getY(1);
		}
		view.getMatrix().mapPoints(points);
		return points;
	}

	private float distance(float[] points) {
		return (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
	}

	private float angle(float[] points) {
		return (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
	}
}
