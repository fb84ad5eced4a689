/*
 * A text item. It renders the text into the item bitmap and rebuilds that bitmap whenever a style
 * setter, update or flip runs, shifting the matrix so the new bitmap keeps the old one's centre.
 * It loads the delete, flip and resize icons, which are drawn at 70% size on three corners while
 * the item is selected. The first bitmap is placed centred on the collage view.
 */
package dallavan.com.lidow.custom.view.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

/**
 * A text item: the text is drawn into the item's bitmap with its colour or pattern, opacity,
 * shadow, font, size (sp) and padding (dp).
 */
public class TextItemView extends TextItem {
	private static final String DEFAULT_TEXT = "Text";
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text = DEFAULT_TEXT;
	private int textColor = Color.WHITE;
	private Shader shader;
	private int alpha = 255;
	private int shadow;
	private Typeface typeface = Typeface.DEFAULT;
	/**
	 * Text size in sp.
	 */
	private float textSize = 22;
	/**
	 * Padding in dp, added on every side.
	 */
	private float padding;

	public TextItemView(CollageView collageView) {
		super(collageView);
		type = Type.TEXT;
		deleteIcon = BitmapFactory.decodeResource(context.getResources(), com.picture.photoeditor.lidow.R.drawable.icondelete);
		flipIcon = BitmapFactory.decodeResource(context.getResources(), com.picture.photoeditor.lidow.R.drawable.iconflip);
		resizeIcon = BitmapFactory.decodeResource(context.getResources(), com.picture.photoeditor.lidow.R.drawable.iconresize);
		// Each control rectangle is 70% of its icon's pixel size.
		deleteIconWidth = (int) (deleteIcon.getWidth() * 0.7f);
		deleteIconHeight = (int) (deleteIcon.getHeight() * 0.7f);
		resizeIconWidth = (int) (resizeIcon.getWidth() * 0.7f);
		resizeIconHeight = (int) (resizeIcon.getHeight() * 0.7f);
		flipIconWidth = (int) (flipIcon.getWidth() * 0.7f);
		flipIconHeight = (int) (flipIcon.getHeight() * 0.7f);
		// bitmap is still null at this point, so updateBitmap does no recentring. The translate
		// below then centres the first bitmap, using the collage view's size at the moment of
		// construction.
		updateBitmap();
		transform.postTranslate((collageView.getWidth() - bitmap.getWidth()) / 2f,
				(collageView.getHeight() - bitmap.getHeight()) / 2f);
	}

	// Draws the text into a new bitmap; the item keeps its centre, scale and angle
	private void updateBitmap() {
		// Converts sp to px. For example, 22 sp at a scaled density of 3 gives 66 px.
		textPaint.setTextSize(textSize * displayMetrics.scaledDensity);
		textPaint.setTypeface(typeface);
		textPaint.setColor(textColor);
		textPaint.setShader(shader);
		// setAlpha runs after setColor because setColor also replaces the alpha.
		textPaint.setAlpha(alpha);
		// The shadow is black, has no offset, and its blur radius equals shadow. The margin below
		// includes it so the blur fits inside the bitmap.
		if (shadow > 0)
			textPaint.setShadowLayer(shadow, 0, 0, Color.BLACK);
		else
			textPaint.clearShadowLayer();

		// A limit of -1 keeps trailing empty lines, so "a\n" gives two lines and the bitmap is
		// tall enough for both.
		String[] lines = text.split("\n", -1);
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// ascent is negative, so this is the full height of one line.
		float lineHeight = metrics.descent - metrics.ascent;
		// For example, padding 4 dp at density 2 with shadow 5 gives a margin of 13 px.
		float margin = padding * displayMetrics.density + shadow;
		float textWidth = 0;
		for (String line : lines)
			textWidth = Math.max(textWidth, textPaint.measureText(line));
		// For example, a text width of 100.4 with a margin of 13 gives ceil(126.4) = 127. The
		// minimum of 1 keeps empty text valid.
		int width = Math.max(1, (int) Math.ceil(textWidth + 2 * margin));
		int height = Math.max(1, (int) Math.ceil(lines.length * lineHeight + 2 * margin));

		Bitmap textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(textBitmap);
		// When flipped, the drawing is mirrored about the bitmap's centre, so later re-renders
		// stay flipped.
		if (flipped)
			canvas.scale(-1, 1, width / 2f, height / 2f);
		for (int i = 0; i < lines.length; i++)
			canvas.drawText(lines[i], margin, margin - metrics.ascent + i * lineHeight, textPaint);

		// Shifting by half the size change in bitmap space keeps the centre in place. For example,
		// going from 200 wide to 160 wide shifts by 20, so the new centre 80 + 20 lands on the old
		// centre at 100.
		if (bitmap != null)
			transform.preTranslate((bitmap.getWidth() - width) / 2f, (bitmap.getHeight() - height) / 2f);
		bitmap = textBitmap;
		// Half the diagonal of the unscaled bitmap, used as the reference for resize limits.
		radius = Math.hypot(width, height) / 2;
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas == null || hidden)
			return;
		canvas.drawBitmap(bitmap, transform, null);
		float[] points = getPoints();
		// The rectangles follow the corners on every draw, so they stay under the controls as the
		// item moves.
		placeRect(topRightRect, points[2], points[3], deleteIconWidth, deleteIconHeight);
		placeRect(bottomRightRect, points[4], points[5], resizeIconWidth, resizeIconHeight);
		placeRect(bottomLeftRect, points[6], points[7], flipIconWidth, flipIconHeight);
		if (selected) {
			// Joins the corners in order; the % 8 wraps the last line from bottom-left back to
			// top-left.
			for (int i = 0; i < 8; i += 2)
				canvas.drawLine(points[i], points[i + 1], points[(i + 2) % 8], points[(i + 3) % 8], borderPaint);
			canvas.drawBitmap(deleteIcon, null, topRightRect, null);
			canvas.drawBitmap(resizeIcon, null, bottomRightRect, null);
			canvas.drawBitmap(flipIcon, null, bottomLeftRect, null);
		}
	}

	private void placeRect(Rect rect, float x, float y, int width, int height) {
		// Centres the rectangle on (x, y) with integer halves. For example, a width of 35 spans x
		// - 17 to x + 17.
		rect.set((int) (x - width / 2), (int) (y - height / 2), (int) (x + width / 2), (int) (y + height / 2));
	}

	// The corners top-left, top-right, bottom-right, bottom-left on the view
	@Override
	public float[] getPoints() {
		// The corner order is top-left, top-right, bottom-right, bottom-left, and each corner is
		// mapped to view coordinates.
		float[] points = { 0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight() };
		transform.mapPoints(points);
		return points;
	}

	@Override
	public void recycleBitmaps() {
		// Recycles the three icons and the text bitmap, after which the item can no longer be
		// drawn.
		Bitmap[] bms = { deleteIcon, flipIcon, resizeIcon, bitmap };
		for (Bitmap bm : bms) {
			if (bm != null) bm.recycle();
		}
	}

	@Override
	protected void flip() {
		// Instead of mirroring pixels as the base class does, this re-renders with the flag, so
		// later style changes keep the flip.
		flipped = !flipped;
		updateBitmap();
	}

	@Override
	public void update() {
		updateBitmap();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		updateBitmap();
	}

	public void setTextColor(int color) {
		textColor = color;
		updateBitmap();
	}

	public void setShader(Shader shader) {
		this.shader = shader;
		updateBitmap();
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
		updateBitmap();
	}

	public void setShadow(int shadow) {
		this.shadow = shadow;
		updateBitmap();
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
		updateBitmap();
	}

	public float getTextSize() {
		return textSize;
	}

	/**
	 * Stored as a float in sp and applied at once by re-rendering.
	 */
	public void setTextSize(int size) {
		textSize = size;
		updateBitmap();
	}

	public float getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		// Stored in dp and applied at once by re-rendering.
		this.padding = padding;
		updateBitmap();
	}
}
