/*
 * A layout that hands every touch event it receives to an optional callback and always consumes
 * it, so the callback sees the whole gesture from down through move to up.
 */
package dallavan.com.lidow.custom.view.flares;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptTouchRLayout extends RelativeLayout {

	public interface TouchEventCallback {
		void handleTouchEvent(MotionEvent event);
	}

	private TouchEventCallback touchEventCall;

	public TouchEventCallback getTouchEventCall() {
		return touchEventCall;
	}

	public void setTouchEventCall(TouchEventCallback touchEventCall) {
		this.touchEventCall = touchEventCall;
	}

	public InterceptTouchRLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchEventCall != null) {
			touchEventCall.handleTouchEvent(event);
		}
		// Returning true even when no callback is set stops the event from reaching views behind
		// this layout.
		return true;
	}
}
