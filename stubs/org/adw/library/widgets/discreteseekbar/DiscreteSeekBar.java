/*
 * Stand-in for DiscreteSeekBar of org.adw.library:discrete-seekbar (AnderWeb).
 * It is NOT that library: a small seek bar View written for this app, with a min, a max,
 * an integer progress, a drawn track and thumb, and a listener told of the user's drag
 * (start, each change, stop) and of changes made from code (fromUser false).
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A seek bar clamped to min..max: a drag or tap maps the touch x across the padded track to a
 * rounded value, and each real change, from touch or from code, calls the listener.
 */
public class DiscreteSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private int min = 0;
    private int max = 100;
    private int progress = 0;
    private OnProgressChangeListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float trackHeight;

    /**
     * Unlike the library, this stub passes the XML attributes only to View, so dsb_min, dsb_max
     * and the other attributes set nothing; bounds and value come only from the setters.
     */
    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        trackHeight = 2 * density;
        trackPaint.setColor(Color.GRAY);
        trackPaint.setStrokeWidth(trackHeight);
        progressPaint.setColor(0xFFFF4081);
        progressPaint.setStrokeWidth(trackHeight);
        thumbPaint.setColor(0xFFFF4081);
        setFocusable(true);
    }

    public void setMin(int min) {
        this.min = min;
        if (max < min) {
            max = min;
        }
        setProgress(progress, false);
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        if (min > max) {
            min = max;
        }
        setProgress(progress, false);
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    public int getProgress() {
        return progress;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    private void setProgress(int value, boolean fromUser) {
        value = Math.max(min, Math.min(max, value));
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float thumbX() {
        float left = trackLeft();
        float right = trackRight();
        if (max == min || right <= left) {
            return left;
        }
        return left + (right - left) * (progress - min) / (float) (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = (int) (thumbRadius * 12) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (int) (thumbRadius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    /**
     * Unlike the library, this stub draws no floating value bubble while dragging; a pressed thumb
     * only grows by half.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = trackLeft();
        float right = Math.max(left, trackRight());
        float x = thumbX();
        canvas.drawLine(left, cy, right, cy, trackPaint);
        canvas.drawLine(left, cy, x, cy, progressPaint);
        canvas.drawCircle(x, cy, isPressed() ? thumbRadius * 1.5f : thumbRadius, thumbPaint);
    }

    private void trackTo(float x) {
        float left = trackLeft();
        float right = trackRight();
        float fraction = right <= left ? 0f : (x - left) / (right - left);
        fraction = Math.max(0f, Math.min(1f, fraction));
        setProgress(min + Math.round(fraction * (max - min)), true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    trackTo(event.getX());
                }
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
