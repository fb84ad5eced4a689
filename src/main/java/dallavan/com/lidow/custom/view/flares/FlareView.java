/*
 * Hosts one flare group loaded from an asset folder: it draws the group, feeds it every touch
 * event and can export it to a bitmap. A new group comes from FlareLoader after the old group's
 * bitmaps are dropped. The group is sized lazily on the next draw, because only then is the view
 * size known. Touches change the group's state and then trigger a redraw.
 */
package dallavan.com.lidow.custom.view.flares;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FlareView extends View {

	public interface OnSizeChangedListener {
		public void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	private FlareLoader flareLoader = new FlareLoader();
	private FlareGroup flareGroup;
	private OnSizeChangedListener sizeChangedListener;
	/**
	 * True once the current group has been given the view size; reset for every newly loaded
	 * group.
	 */
	private boolean sized;

	public FlareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlareGroup("flares/flares_1/");
	}

	@Override
	public void onDraw(Canvas canvas) {

		// Sizing here rather than in onSizeChanged gives the group the real view size. moveTo(100,
		// 100) sets the starting touch point, and with it the initial angle and scale.
		if (!sized && flareGroup != null) {
			flareGroup.setSize(getWidth(), getHeight());
			flareGroup.moveTo(100, 100);
			sized = true;
		}
		if (flareGroup != null) {
			flareGroup.draw(canvas);
		}
	}

	/**
	 * Change group flare
	 */
	public void setFlareGroup(String path) {
		recycle();
		// load returns null when the asset can't be read or its type is unknown, which is why
		// every use below checks for null.
		flareGroup = flareLoader.load(getContext(), path);
		sized = false;
		invalidate();
	}
	
	/**
	 * Set alpha for current flare, as a percentage
	 */
	public void setGroupAlpha(int alpha) {
		if (flareGroup != null) {
			// alpha is a percentage of each flare's alpha from the asset, so 50 turns an initial
			// 200 into 100.
			flareGroup.setAlpha(alpha);
		}
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (flareGroup != null) {
			flareGroup.handleTouch(event);
		}
		invalidate();
		// Returning true claims the whole gesture, so the view keeps receiving move and pointer
		// events.
		return true;
	}
	
	/**
	 * Draws the current flares into a new bitmap.
	 * <p>
	 * bitmap return has only effect
	 */
	public Bitmap toBitmap() {
		// Needs a laid-out view, because Bitmap.createBitmap throws on a zero width or height.
		// Only the flares are drawn, onto a transparent bitmap.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_4444);
		if (bitmap != null && !bitmap.isRecycled()) {
			Canvas canvas = new Canvas(bitmap);
			if (flareGroup != null) {
				flareGroup.draw(canvas);
			}
		}
		return bitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (sizeChangedListener != null) {
			sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	public OnSizeChangedListener getSizeChangedListener() {
		return sizeChangedListener;
	}

	public void setSizeChangedListener(OnSizeChangedListener sizeChangedListener) {
		this.sizeChangedListener = sizeChangedListener;
	}
	
	public void recycle() {
		if (flareGroup != null) {
			flareGroup.recycle();
		}
	}
}
