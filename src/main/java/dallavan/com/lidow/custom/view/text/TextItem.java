/*
 * Base for the items on CollageView. It holds the item bitmap, the matrix that maps bitmap pixels
 * to view pixels, and the control rectangles that subclasses place while drawing. handleTouch
 * picks a mode on ACTION_DOWN (delete, flip, resize, drag, or miss) and applies the following move
 * events in that mode until any other action resets it. Resizing scales around the bitmap's mapped
 * centre within the minScale..maxScale range relative to radius. It also turns the item by the
 * change in the finger's angle around that centre. Subclasses supply the bitmap, icons, radius and
 * corner points.
 */
package dallavan.com.lidow.custom.view.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

/**
 * One movable item on the {@link CollageView}: a bitmap placed by the {@link #transform} matrix,
 * with a selection border and corner controls (delete top-right, resize and turn bottom-right,
 * flip bottom-left).
 */
public abstract class TextItem {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int RESIZE = 2;

	protected Type type;
	protected CollageView collageView;
	protected Context context;
	protected DisplayMetrics displayMetrics;
	protected Bitmap bitmap;
	protected Bitmap deleteIcon, flipIcon, topIcon, resizeIcon;
	protected int deleteIconWidth, deleteIconHeight;
	protected int resizeIconWidth, resizeIconHeight;
	protected int flipIconWidth, flipIconHeight;
	protected int topIconWidth, topIconHeight;
	/**
	 * These control rectangles are in view coordinates and are set by the subclass's draw.
	 * handleTouch tests them only while the item is selected.
	 */
	protected Rect topRightRect, bottomRightRect, bottomLeftRect, topLeftRect;
	/**
	 * Maps bitmap pixels to view pixels. Moves, scales and turns are post-concatenated, so each
	 * acts in view coordinates.
	 */
	protected Matrix transform;
	protected Paint borderPaint;
	/**
	 * Scale bounds. The current scale is measured as the distance from the centre to the mapped
	 * bottom-right corner, divided by radius.
	 */
	protected float minScale;
	protected float maxScale;
	/**
	 * The distance from the centre to a corner at scale 1, set by the subclass. It is the
	 * reference for the current scale.
	 */
	protected double radius;
	protected PointF midPoint;
	protected int originalWidth;
	protected boolean hidden;
	protected boolean selected;
	protected boolean flipped;
	private TextItemListener listener;
	/**
	 * Set on each ACTION_DOWN and read by the following move events.
	 */
	private int mode = NONE;
	private float lastX, lastY;

	public TextItem(CollageView collageView) {
		this.collageView = collageView;
		this.context = collageView.getContext();
		displayMetrics = context.getResources().getDisplayMetrics();
		transform = new Matrix();
		midPoint = new PointF();
		minScale = 0.5f;
		maxScale = 3f;
		topRightRect = new Rect();
		bottomRightRect = new Rect();
		bottomLeftRect = new Rect();
		topLeftRect = new Rect();
		borderPaint = new Paint();
		borderPaint.setColor(Color.WHITE);
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);
	}

	public abstract void draw(Canvas canvas);

	public abstract void recycleBitmaps();

	public abstract float[] getPoints();

	public void update() {
	}

	public Type getType() {
		return type;
	}

	public TextItemListener getListener() {
		return listener;
	}

	public void setListener(TextItemListener listener) {
		this.listener = listener;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isEditing() {
		return mode != NONE;
	}

	public boolean isFinished() {
		return mode == NONE;
	}

	// true when the touch falls on the item's bitmap
	public boolean isTouched(MotionEvent event) {
		if (hidden || bitmap == null)
			return false;
		float[] point = { event.getX(), event.getY() };
		// The touch is mapped back into bitmap space, so a turned or scaled item is hit only on
		// its real area.
		Matrix inverse = new Matrix();
		transform.invert(inverse);
		inverse.mapPoints(point);
		return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
	}

	// A touch on the controls of the selected item or a drag of the item
	public boolean handleTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Resetting the mode on every down keeps an earlier gesture from carrying on.
				mode = NONE;
				if (selected && topRightRect.contains(x, y)) {
					// The item is taken off the view first, then its bitmaps are recycled, and
					// only then is the listener told.
					collageView.removeItem(this);
					recycleBitmaps();
					if (listener != null) listener.onEditCancelled(this);
					return true;
				}
				if (selected && bottomLeftRect.contains(x, y)) {
					flip();
					return true;
				}
				// The resize corner wins over a drag where the two overlap. An unselected item
				// ignores its controls and can only be dragged.
				if (selected && bottomRightRect.contains(x, y))
					mode = RESIZE;
				else if (isTouched(event))
					mode = DRAG;
				else
					return false;
				// The start point is stored so that move events work on the change from the
				// previous event.
				lastX = event.getX();
				lastY = event.getY();
				if (listener != null) listener.onItemTouched(this);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG)
					transform.postTranslate(event.getX() - lastX, event.getY() - lastY);
				else if (mode == RESIZE)
					resizeTo(event.getX(), event.getY());
				else
					return false;
				lastX = event.getX();
				lastY = event.getY();
				return true;
			// Any other action (up, cancel, pointer down or up) ends the gesture. The return value
			// reports whether a gesture was under way.
			default:
				boolean handled = mode != NONE;
				mode = NONE;
				return handled;
		}
	}

	// The resize control scales the item by the change of its distance to the centre and turns it with it
	private void resizeTo(float x, float y) {
		// The centre is recomputed first, because getDistance measures from midPoint.
		updateMidPoint();
		float[] corner = { bitmap.getWidth(), bitmap.getHeight() };
		transform.mapPoints(corner);
		// For example, a radius of 100 with the corner at 150 from the centre gives a current
		// scale of 1.5.
		double scale = getDistance(corner[0], corner[1]) / radius;
		// The scale factor is the ratio of the finger's new and old distances from the centre. For
		// example, moving from 100 to 120 gives 1.2.
		float factor = getDistance(x, y) / getDistance(lastX, lastY);
		// Scaling is skipped only when it would go below minScale while shrinking or above
		// maxScale while growing. For example, at scale 2.8 a factor of 1.2 (giving 3.36) is
		// blocked, but a factor of 0.9 is allowed.
		if (!((scale * factor <= minScale && factor < 1) || (scale * factor >= maxScale && factor > 1)))
			transform.postScale(factor, factor, midPoint.x, midPoint.y);
		// The turn is the change in the finger's angle around the centre, in degrees. It is
		// applied even when the scaling was blocked.
		double degrees = Math.toDegrees(Math.atan2(y - midPoint.y, x - midPoint.x)
				- Math.atan2(lastY - midPoint.y, lastX - midPoint.x));
		transform.postRotate((float) degrees, midPoint.x, midPoint.y);
	}

	// Mirrors the bitmap left to right; the controls stay at their corners
	protected void flip() {
		flipped = !flipped;
		Matrix mirror = new Matrix();
		mirror.setScale(-1, 1);
		// The mirror goes into a new bitmap of the same size. The matrix is unchanged, so the item
		// stays where it was.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirror, true);
	}

	protected void updateMidPoint() {
		// The bitmap's own centre, mapped into view coordinates.
		float[] center = { bitmap.getWidth() / 2f, bitmap.getHeight() / 2f };
		transform.mapPoints(center);
		midPoint.set(center[0], center[1]);
	}

	protected float getDistance(float x, float y) {
		return (float) Math.hypot(x - midPoint.x, y - midPoint.y);
	}

	public enum Type {
		TEXT, STICKER
	}

	/**
	 * Callbacks to the editing screen. CollageView reports selection, focus loss and the end of
	 * editing, while handleTouch reports touches and deletion.
	 */
	public interface TextItemListener {
		void onItemSelected(TextItem item, boolean selected);

		void onItemFocusLost(TextItem item);

		void onItemTouched(TextItem item);

		void onEditEnded(TextItem item);

		void onEditCancelled(TextItem item);
	}
}
