/*
 * Bundles the geometry that one mirror mode needs: a main rect with its integer-rounded copy, one
 * or two inner/outer rect pairs, up to three matrices, a clip rect and a pan mode. Both
 * constructors keep the given rect and matrix references as they are, and derive roundedRect from
 * rect straight away.
 */
package dallavan.com.lidow.custom.view.mirror;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Holds the rects and matrices of a mirror transform.
 */
public class MirrorTransform {
	private static final String MODE_TAG = "MirrorMode";
	public static final int MODE_0 = 0;
	public static final int MODE_1 = 1;
	public static final int MODE_3 = 3;
	public static final int MODE_4 = 4;
	public static final int MODE_5 = 5;
	public static final int MODE_6 = 6;

	public int mode;

	public RectF rect;
	/**
	 * Stays in step with rect only through setRect or updateRoundedRect; if rect is written
	 * directly, this copy is stale until updateRoundedRect is called.
	 */
	public Rect roundedRect;

	public RectF innerRect;
	public RectF outerRect;

	public RectF innerRect2;
	public RectF outerRect2;

	public Matrix matrix;
	public Matrix matrix2;
	public Matrix matrix3;
	public RectF clipRect;

	public int panMode;

	public MirrorTransform(int mode, RectF rect, RectF innerRect,
			RectF outerRect, Matrix matrix, int panMode, RectF clipRect) {
		super();
		this.mode = mode;
		this.rect = rect;
		this.roundedRect = new Rect();
		// Rounding works on each edge separately, so a left of 10.4 becomes 10 and a right of 20.6
		// becomes 21.
		this.rect.round(roundedRect);
		this.innerRect = innerRect;
		this.outerRect = outerRect;
		this.matrix = matrix;
		this.panMode = panMode;
		this.clipRect = clipRect;
	}

	public void setRect(RectF rect) {
		// Copies into the existing rect instead of replacing it, so anyone holding the rect
		// reference sees the new values.
		this.rect.set(rect);
		updateRoundedRect();
	}

	public RectF getRect() {
		return rect;
	}
	
	public Rect getRoundedRect() {
		return roundedRect;
	}
	
	public void updateRoundedRect() {
		rect.round(roundedRect);
	}

	/**
	 * innerRect2, outerRect2, matrix2 and matrix3 are set only here; after the shorter constructor
	 * they stay null.
	 */
	public MirrorTransform(int mode, RectF rect, RectF innerRect,
			RectF outerRect, RectF innerRect2, RectF outerRect2, Matrix matrix,
			Matrix matrix2, Matrix matrix3, int panMode, RectF clipRect) {
		super();
		this.mode = mode;
		this.rect = rect;
		this.roundedRect = new Rect();
		this.rect.round(roundedRect);
		this.innerRect = innerRect;
		this.outerRect = outerRect;
		this.innerRect2 = innerRect2;
		this.outerRect2 = outerRect2;
		this.matrix = matrix;
		this.matrix2 = matrix2;
		this.matrix3 = matrix3;
		this.panMode = panMode;
		this.clipRect = clipRect;
	}
}
