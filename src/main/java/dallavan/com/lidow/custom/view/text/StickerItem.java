/*
 * Draws one bitmap sticker through an affine Matrix and applies the user's moves, zooms and
 * rotations to that matrix. setBitmap must come first: it resets the matrix, works out the
 * half-diagonal radius and the scale limits, loads the control icons and places the bitmap at a
 * size tied to the view area. zoom, rotate and translate then post-multiply onto the same
 * transform, and draw maps the four bitmap corners through it to outline the sticker and place the
 * icon rects. Opacity lives in the private paint used only for the bitmap.
 */
package dallavan.com.lidow.custom.view.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class StickerItem extends TextItem {
	private static final float ORIGIN_X = 100;
	private static final float ORIGIN_Y = 95;
	private static final String TAG = StickerItem.class.getSimpleName();
	private Paint paint;
	public static final float DEFAULT_SCALE = 1;
	private float scale = 1f;
	private float referenceWidth = 720f;
	private final long startTime = 0;

	public StickerItem(CollageView collageView) {
		super(collageView);
		initialize();
	}

	/**
	 * Recycles the content bitmap and all four icons; a recycled Bitmap can't be drawn again, so
	 * draw must not be reached with them afterwards.
	 */
	@Override
	public void recycleBitmaps() {
		Bitmap[] bms = { deleteIcon, flipIcon, topIcon, resizeIcon, bitmap };
		Bitmap bm = null;
		for (int i = 0; i < bms.length; i++) {
			bm = bms[i];
			if (bm != null) bm.recycle();
		}
	}
	
	@Override
	public float[] getPoints() {
		return null;
	}
	
	/**
	 * Reads the inherited context, so it can run only after the superclass constructor; the four
	 * corner rects start empty and are filled by draw.
	 */
	private void initialize() {
		type = Type.STICKER;
		maxScale = 1.2f;
		topRightRect = new Rect();
		bottomRightRect = new Rect();
		bottomLeftRect = new Rect();
		topLeftRect = new Rect();

		borderPaint = new Paint();
		borderPaint.setColor(Color.parseColor("#4ca67f"));
		borderPaint.setAntiAlias(true);
		borderPaint.setDither(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);

		paint = new Paint();
		displayMetrics = context.getResources().getDisplayMetrics();
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas == null || hidden)
			return;
		// Each bitmap corner (x, y) is mapped as x*src[0] + y*src[1] + src[2] and x*src[3] +
		// y*src[4] + src[5], the affine part of the matrix. For a pure 2x scale plus a (10, 10)
		// shift, the corner (w, 0) lands at (2w + 10, 10).
		if (bitmap != null) {
			float[] src = new float[9];
			transform.getValues(src);

			float x_t00 = 0 * src[0] + 0 * src[1] + src[2];
			float y_t00 = 0 * src[3] + 0 * src[4] + src[5];

			float x_t05 = bitmap.getWidth() * src[0] + 0 * src[1] + src[2];
			float y_t05 = bitmap.getWidth() * src[3] + 0 * src[4] + src[5];

			float x_t50 = 0 * src[0] + bitmap.getHeight() * src[1] + src[2];
			float y_t50 = 0 * src[3] + bitmap.getHeight() * src[4] + src[5];

			float x_t55 = bitmap.getWidth() * src[0] + bitmap.getHeight() * src[1] + src[2];
			float y_t55 = bitmap.getWidth() * src[3] + bitmap.getHeight() * src[4] + src[5];

			canvas.save();

			canvas.drawBitmap(bitmap, transform, paint);

			// The icon rects are centred on the mapped corners and refreshed on every draw,
			// whether or not the sticker is selected.
			topRightRect.left = (int) (x_t05 - deleteIconWidth / 2);
			topRightRect.right = (int) (x_t05 + deleteIconWidth / 2);
			topRightRect.top = (int) (y_t05 - deleteIconHeight / 2);
			topRightRect.bottom = (int) (y_t05 + deleteIconHeight / 2);

			bottomRightRect.left = (int) (x_t55 - resizeIconWidth / 2);
			bottomRightRect.right = (int) (x_t55 + resizeIconWidth / 2);
			bottomRightRect.top = (int) (y_t55 - resizeIconHeight / 2);
			bottomRightRect.bottom = (int) (y_t55 + resizeIconHeight / 2);

			topLeftRect.left = (int) (x_t00 - flipIconWidth / 2);
			topLeftRect.right = (int) (x_t00 + flipIconWidth / 2);
			topLeftRect.top = (int) (y_t00 - flipIconHeight / 2);
			topLeftRect.bottom = (int) (y_t00 + flipIconHeight / 2);

			bottomLeftRect.left = (int) (x_t50 - topIconWidth / 2);
			bottomLeftRect.right = (int) (x_t50 + topIconWidth / 2);
			bottomLeftRect.top = (int) (y_t50 - topIconHeight / 2);
			bottomLeftRect.bottom = (int) (y_t50 + topIconHeight / 2);

			if (selected) {
				canvas.drawLine(x_t00, y_t00, x_t05, y_t05, borderPaint);
				canvas.drawLine(x_t05, y_t05, x_t55, y_t55, borderPaint);
				canvas.drawLine(x_t50, y_t50, x_t55, y_t55, borderPaint);
				canvas.drawLine(x_t50, y_t50, x_t00, y_t00, borderPaint);

				canvas.drawBitmap(deleteIcon, null, topRightRect, null);
				canvas.drawBitmap(resizeIcon, null, bottomRightRect, null);
				canvas.drawBitmap(flipIcon, null, bottomLeftRect, null);

			}
			canvas.restore();
		}
	}

	public void setImageResource(int id) {
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), id);
		setBitmap(bmp);
	}

	public void onValueChanged(int id, float val) {
	}

	/**
	 * Scales by viewWidth / referenceWidth times scale about the bitmap centre, then
	 * post-concatenates a fixed shift by ORIGIN_X, ORIGIN_Y. A 1440-wide view, the default 720
	 * reference and scale 1 give a factor of 2. Needs a bitmap already set.
	 */
	public void fitToView() {
		float scaleWH = collageView.getWidth() / referenceWidth;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		transform.postScale(scaleWH * scale, scaleWH * scale, width / 2f, height / 2f);
		Matrix matrix = new Matrix();
		matrix.setTranslate(ORIGIN_X, ORIGIN_Y);
		transform.postConcat(matrix);
	}

	/**
	 * getDistance of the mapped bottom-right corner divided by radius stands for the current size.
	 * A shrink is dropped once that ratio is at or under minScale, and a growth once it is at or
	 * over maxScale; otherwise the matrix scales about midPoint.
	 */
	public void zoom(float scaleFactor) {
		updateMidPoint();
		float[] src = new float[9];
		transform.getValues(src);
		float x_t = bitmap.getWidth() * src[0] + bitmap.getHeight() * src[1] + src[2];
		float y_t = bitmap.getWidth() * src[3] + bitmap.getHeight() * src[4] + src[5];
		if ((getDistance(x_t, y_t) / radius <= minScale && scaleFactor < 1)
				|| (getDistance(x_t, y_t) / radius >= maxScale && scaleFactor > 1)) {

		} else
			transform.postScale(scaleFactor, scaleFactor, midPoint.x, midPoint.y);
	}
	
	public void setScale(float scale) {
		this.scale = scale;
	}

	public void rotate(float degrees) {
		updateMidPoint();
		transform.postRotate(degrees, midPoint.x, midPoint.y);
	}

	// direction 1 up, 2 down, 3 left, 4 right; dx and dy carry the signed step
	public void translate(int direction, float dx, float dy) {
		transform.postTranslate(dx, dy);
	}
	
	private void updateRadius() {
		radius = Math.hypot(bitmap.getWidth(), bitmap.getHeight()) / 2;
	}

	// Sets the min and max scale and loads the control icons with their drawn sizes
	private void updateBounds() {
		if (bitmap.getWidth() >= bitmap.getHeight()) {
			float maxWidth = collageView.getWidth()/ 8;
			if (bitmap.getWidth() < maxWidth) {
				minScale = 1;
			} else
				minScale = 1f * (maxWidth / bitmap.getWidth());

			if (bitmap.getWidth() > collageView.getWidth()) {
				maxScale = 1;
			} else
				maxScale = collageView.getWidth() * 1f / bitmap.getWidth();
		} else {
			float maxWidth = collageView.getWidth()/ 8;
			if (bitmap.getHeight() < maxWidth) {
				minScale = 1;
			} else
				minScale = 1f * (maxWidth / bitmap.getHeight());

			if (bitmap.getHeight() > collageView.getWidth()) {
				maxScale = 1;
			} else
				maxScale = collageView.getWidth() * 1f / bitmap.getHeight();
		}
		if (topIcon == null) topIcon = BitmapFactory.decodeResource(context.getResources(), com.picture.photoeditor.lidow.R.drawable.icontopenable);
		if (deleteIcon == null) deleteIcon = BitmapFactory.decodeResource(context.getResources(), com.picture.photoeditor.lidow.R.drawable.icondelete);
		if (flipIcon == null) flipIcon = BitmapFactory.decodeResource(context.getResources(), com.picture.photoeditor.lidow.R.drawable.iconflip);
		if (resizeIcon == null) resizeIcon = BitmapFactory.decodeResource(context.getResources(), com.picture.photoeditor.lidow.R.drawable.iconresize);
		deleteIconWidth = (int) (deleteIcon.getWidth() * 0.7f);
		deleteIconHeight = (int) (deleteIcon.getHeight() * 0.7f);
		
		resizeIconWidth = (int) (resizeIcon.getWidth() * 0.7f);
		resizeIconHeight = (int) (resizeIcon.getHeight() * 0.7f);
		
		flipIconWidth = (int) (flipIcon.getWidth() * 0.7f);
		flipIconHeight = (int) (flipIcon.getHeight() * 0.7f);
		
		topIconWidth = (int) (topIcon.getWidth() * 0.7f);
		topIconHeight = (int) (topIcon.getHeight() * 0.7f);
	}

	/**
	 * Call order matters: updateRadius and updateBounds read the new bitmap field before the
	 * placement below. scale = sqrt((W*H/25)/(w*h)) makes the sticker cover a 25th of the view
	 * area. For a 1000x1000 view and a 200x200 bitmap, scale is 1 and the shift is 1000/4 - 200/4
	 * = 200 across and 1000/2 - 200/2 = 400 down, both taken from the view width.
	 */
	public void setBitmap(Bitmap bmp) {
		transform.reset();
		bitmap = bmp;
		updateRadius();
		updateBounds();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		originalWidth = width;
		scale = (float)Math.sqrt((collageView.getWidth() * collageView.getHeight() / 25f) / (width * height));
		transform.postScale(scale, scale, width / 2f, height / 2f);
		transform.postTranslate(
				collageView.getWidth() / 4f - width / 4f,
				collageView.getWidth() / 2f - height / 2f);
	}

	public void calcCorners() {
		float[] src = new float[9];
		transform.getValues(src);
		float x_t00 = 0 * src[0] + 0 * src[1] + src[2];
		float y_t00 = 0 * src[3] + 0 * src[4] + src[5];

		float x_t05 = bitmap.getWidth() * src[0] + 0 * src[1] + src[2];
		float y_t05 = bitmap.getWidth() * src[3] + 0 * src[4] + src[5];

		float x_t50 = 0 * src[0] + bitmap.getHeight() * src[1] + src[2];
		float y_t50 = 0 * src[3] + bitmap.getHeight() * src[4] + src[5];

		float x_t55 = bitmap.getWidth() * src[0] + bitmap.getHeight() * src[1] + src[2];
		float y_t55 = bitmap.getWidth() * src[3] + bitmap.getHeight() * src[4] + src[5];
	}

	public void setReferenceWidth(float width) {
		this.referenceWidth = width;
		
	}
	/**
	 * Alpha affects only the bitmap, since the border uses borderPaint and the icons are drawn
	 * with no paint.
	 */
	public void setOpacity(int alpha) {
		paint.setAlpha(alpha);
	}
	public int getOpacity() {
		return paint.getAlpha();
	}

}
