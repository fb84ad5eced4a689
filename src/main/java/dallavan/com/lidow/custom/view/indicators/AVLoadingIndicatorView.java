/*
 * Draws a white, round-capped arc of 270 degrees whose start angle follows the uptime clock at one
 * full turn per second. After each draw it requests another frame while the view is visible, so
 * the arc keeps turning without an animator. The view measures itself to 48 dp unless the parent's
 * measure spec sets another size.
 */
package dallavan.com.lidow.custom.view.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Busy indicator: an arc that turns round while the view is shown.
 */
public class AVLoadingIndicatorView extends View {
	private static final int DEFAULT_SIZE_DP = 48;
	private static final long TURN_DURATION = 1000L;
	private static final float SWEEP_ANGLE = 270.0f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcBounds = new RectF();

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Converts 48 dp to pixels, for example 144 px at density 3. resolveSize keeps this value
		// only as far as each measure spec allows.
		int defaultSize = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// The arc fits the largest centred square inside the padding. The stroke is a tenth of
		// that square's side.
		float size = Math.min(contentWidth, contentHeight);
		float strokeWidth = size / 10.0f;
		paint.setStrokeWidth(strokeWidth);

		// The bounds are inset by half the stroke so the outer edge of the stroke touches the
		// square. For example, a size of 100 gives a stroke of 10 and bounds 90 wide, starting 5
		// px in.
		float left = getPaddingLeft() + (contentWidth - size) / 2.0f + strokeWidth / 2.0f;
		float top = getPaddingTop() + (contentHeight - size) / 2.0f + strokeWidth / 2.0f;
		arcBounds.set(left, top, left + size - strokeWidth, top + size - strokeWidth);

		// The position within the current second sets the angle. For example, an uptime of 12250
		// ms leaves 250 of 1000, which gives a start angle of 90 degrees.
		float startAngle = 360.0f * (SystemClock.uptimeMillis() % TURN_DURATION) / TURN_DURATION;
		canvas.drawArc(arcBounds, startAngle, SWEEP_ANGLE, false, paint);

		// The next frame is requested only while the view is VISIBLE, so the loop stops after a
		// draw in any other state.
		if (getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
