/*
 * Shared state and gesture handling for a set of flares drawn through one matrix. setSize must run
 * before drawing or handling touches, because it sets the view center and the starting distance
 * that updateRotation needs. A one-finger drag steers the group toward the touch point: it turns
 * by the change in heading and scales by the change in distance from the center. With a second
 * finger down, moving the first finger shifts the whole group by an offset instead. Subclasses
 * decide how rotation, scale and offset reach the canvas.
 */
package dallavan.com.lidow.custom.view.flares;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class FlareGroup {
	/**
	 * Flare rects and scale ratios are given in this many units across the view.
	 */
	public static final float BASE_SIZE = 800f;

	protected PointF touchPoint = new PointF();
	/**
	 * The last distance from center to touch; each new distance divided by it gives the
	 * incremental scale.
	 */
	protected double distance = -1;
	protected double angle;
	protected Matrix matrix = new Matrix();
	protected List<Flare> flares = new ArrayList<Flare>();
	protected boolean multiTouch;
	protected PointF offset = new PointF();
	protected PointF lastTouch;
	protected PointF center;
	protected float width, height;

	public void draw(Canvas canvas) {
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		drawFlares(canvas);
	}

	public void setSize(int width, int height) {
		center = new PointF();
		this.width = width;
		this.height = height;
		this.center.x = this.width / 2;
		this.center.y = this.height / 2;
		// Half the diagonal: an 800 by 600 view gives center (400, 300) and a distance of 500.
		this.distance = Math.sqrt(this.center.x * this.center.x + this.center.y
				* this.center.y);
		for (Flare flare : flares) {
			flare.setWidth(width);
			flare.setHeight(height);
		}
	}

	public void handleTouch(MotionEvent event) {
		try {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				multiTouch = true;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Until a second pointer goes down, moves steer the flare; after that they drag
				// it.
				if (!multiTouch) {
					touchPoint.set(event.getX(), event.getY());
					updateRotation(touchPoint.x, touchPoint.y);
				} else {
					// The first move after the second finger lands only records a reference point,
					// so the group doesn't jump.
					if (lastTouch == null) {
						lastTouch = new PointF(event.getX(0), event.getY(0));
					} else {
						// offset and touchPoint move by the same delta, so the touch point stays
						// fixed relative to the shifted group.
						offset.x += event.getX(0) - lastTouch.x;
						offset.y += event.getY(0) - lastTouch.y;

						touchPoint.x += event.getX(0) - lastTouch.x;
						touchPoint.y += event.getY(0) - lastTouch.y;

						lastTouch.set(event.getX(0), event.getY(0));
					}
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				multiTouch = false;
				lastTouch = null;
				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void moveTo(float x, float y) {
		touchPoint.set(x, y);
		updateRotation(touchPoint.x, touchPoint.y);
	}

	private void updateRotation(float x, float y) {
		// The offset is subtracted so the heading is measured from the group's shifted center.
		double dx = x - offset.x - center.x;
		double dy = y - offset.y - center.y;

		// atan gives -90..90 degrees, and adding or subtracting 90 by the sign of dx turns that
		// into a heading in -180..180. From center (400, 300) to (100, 100): dx is -300, dy is
		// -200, atan gives about 33.7 and theta about -56.3, so the group turns by 56.3 from an
		// angle of 0.
		double angleTan = Math.toDegrees(Math.atan(dy / dx));

		double theta;
		if (dx > 0) {
			theta = angleTan + 90;
		} else {
			theta = angleTan - 90;
		}

		// Rotation and scale are applied as deltas, so the stored angle and distance must be
		// updated after each call.
		rotate((float) (angle - theta), width / 2, height / 2);
		angle = theta;

		double px = width / BASE_SIZE * dx;
		// Simplifies to width / BASE_SIZE * dy when height isn't zero, the same factor as px. In
		// the example above both factors are 1 on an 800-wide view, dist is about 360.6 and the
		// scale applied is about 0.72.
		double py = height / (height * BASE_SIZE / width) * dy;

		double dist = Math.sqrt(px * px + py * py);
		double scaleFactor = dist / distance;
		scale((float) scaleFactor, (float) scaleFactor, width / 2, height / 2);
		distance = dist;
	}

	public void setAlpha(int alpha) {
		for (Flare flare : flares) {
			// Integer percent with float math: 33 applied to 255 gives 84.
			flare.setAlpha((int) (flare.getInitialAlpha() * alpha / 100f));
		}
	}

	public void addFlare(Flare flare) {
		// Null flares are ignored.
		if (flares != null && flare != null) {
			flares.add(flare);
		}
	}

	public void rotate(float degrees) {
		matrix.postRotate(degrees);
	}

	public void rotate(float degrees, float px, float py) {
		matrix.postRotate(degrees, px, py);
	}

	public void scale(float sx, float sy) {
		matrix.postScale(sx, sy);
	}

	public void scale(float sx, float sy, float px, float py) {
		matrix.postScale(sx, sy, px, py);
	}

	protected abstract void drawFlares(Canvas canvas);

	public PointF getOffset() {
		return offset;
	}

	public void setOffset(PointF offset) {
		this.offset = offset;
	}
	
	/**
	 * Releases the bitmaps held by the flares of this group
	 */
	public void recycle() {
		for (Flare flare : flares) {
			flare.recycle();
		}
	}
}
