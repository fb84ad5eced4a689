/*
 * An image view that tracks where its drawable's bounds land on screen and won't draw a recycled
 * bitmap. The on-screen rect is recomputed on every invalidate call, so getDrawImageRect reflects
 * the image matrix as of the last invalidation.
 */
package dallavan.com.lidow.custom.view.flares;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TagImageView extends ImageView {
	/**
	 * Image bounds on screen, with the padding added
	 */
	private RectF drawImageRect;

	public TagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		drawImageRect = new RectF();
	}

	private void updateDrawImageRect() {
		// A fresh rect is built each time, so a rect returned earlier keeps its old values. With
		// no drawable, the result is an empty rect at all zeros.
		RectF dstRect = new RectF();
		Matrix imageMatrix = getImageMatrix();
		float[] values = new float[9];
		imageMatrix.getValues(values);
		if (getDrawable() != null) {
			Rect bounds = getDrawable().getBounds();
			float[] relatedSrcPt = new float[] { bounds.left, bounds.top,
					bounds.right + 1, bounds.bottom + 1 };
			imageMatrix.mapPoints(relatedSrcPt);
			dstRect.set(relatedSrcPt[0], relatedSrcPt[1], relatedSrcPt[2], relatedSrcPt[3]);
			// The image matrix places the image inside the padding, so the whole rect moves by the
			// left and top paddings.
			dstRect.left += getPaddingLeft();
			dstRect.right += getPaddingLeft();
			dstRect.top += getPaddingTop();
			dstRect.bottom += getPaddingTop();
		}
		drawImageRect = dstRect;
	}

	public RectF getDrawImageRect() {
		return drawImageRect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			// Assumes the drawable is a BitmapDrawable; any other kind throws ClassCastException
			// here.
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap == null || bitmap.isRecycled()) {
				// Skipping super.onDraw avoids drawing a recycled bitmap, which Canvas rejects
				// with an exception.
				return;
			}
			super.onDraw(canvas);
		}
	}

	@Override
	public void invalidate() {
		super.invalidate();
		updateDrawImageRect();
	}

	
}
