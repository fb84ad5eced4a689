/*
 * An image view that skips drawing when its bitmap has been recycled, instead of letting Canvas
 * throw (the square screen recycles its blurred background while it is still shown).
 */
package dallavan.com.lidow.custom.view.square;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class IgnoreRecycleImageView extends ImageView {

	public IgnoreRecycleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap == null || bitmap.isRecycled()) {
				return;
			}
		}
		super.onDraw(canvas);
	}
}
