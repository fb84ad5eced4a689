package dallavan.com.lidow.custom.view.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import dallavan.com.lidow.data.ImageHolder;

/**
 * The editing surface of the library screen: draws the current photo with the text and sticker
 * items over it, so that drawing it onto a bitmap gives the picture to save.
 */
public class CollageView extends View {
	private final ItemList itemList = new ItemList();
	private final Paint photoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF photoRect = new RectF();
	private TextItem currentItem;
	private TextItem touchedItem;
	// false while the current item was selected by code (addItem, selectLast) and its listener not told yet
	private boolean announced;
	// Run when a touch makes another item the current one (the keyboard tab follows it)
	private Runnable onCurrentItemChanged;

	public CollageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Takes the size of the photo fitted into the space it is given
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Bitmap photo = ImageHolder.bitmap;
		if (photo == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		float scale = Math.min(1f * MeasureSpec.getSize(widthMeasureSpec) / photo.getWidth(),
				1f * MeasureSpec.getSize(heightMeasureSpec) / photo.getHeight());
		setMeasuredDimension(resolveSize(Math.round(photo.getWidth() * scale), widthMeasureSpec),
				resolveSize(Math.round(photo.getHeight() * scale), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap photo = ImageHolder.bitmap;
		if (photo != null) {
			float scale = Math.min(1f * getWidth() / photo.getWidth(), 1f * getHeight() / photo.getHeight());
			float left = (getWidth() - photo.getWidth() * scale) / 2f;
			float top = (getHeight() - photo.getHeight() * scale) / 2f;
			photoRect.set(left, top, left + photo.getWidth() * scale, top + photo.getHeight() * scale);
			canvas.drawBitmap(photo, null, photoRect, photoPaint);
		}
		itemList.drawAll(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			final TextItem previous = currentItem;
			touchedItem = null;
			if (previous != null && itemList.touchSelected(event)) {
				touchedItem = previous;
				if (!announced && currentItem == previous && previous.getListener() != null) {
					announced = true;
					post(new Runnable() {
						@Override
						public void run() {
							previous.getListener().onItemSelected(previous, true);
						}
					});
				}
			} else {
				if (previous != null && previous.getListener() != null)
					previous.getListener().onItemFocusLost(previous);
				if (itemList.dispatchTouch(event)) {
					currentItem = itemList.getSelected();
					announced = true;
					itemList.touchSelected(event);
					touchedItem = currentItem;
					if (currentItem != previous && onCurrentItemChanged != null)
						onCurrentItemChanged.run();
				} else {
					currentItem = null;
					if (previous != null && previous.getListener() != null)
						previous.getListener().onEditEnded(previous);
				}
			}
		} else if (touchedItem != null) {
			touchedItem.handleTouch(event);
		}
		invalidate();
		return true;
	}

	public void addItem(TextItem item) {
		itemList.add(item);
		selectLast();
	}

	void removeItem(TextItem item) {
		itemList.remove(item);
		if (item == currentItem)
			clearSelection();
		invalidate();
	}

	public TextItem getCurrentItem() {
		return currentItem;
	}

	public void setOnCurrentItemChanged(Runnable action) {
		onCurrentItemChanged = action;
	}

	public void selectLast() {
		itemList.setSelected(itemList.size() - 1);
		currentItem = itemList.getSelected();
		announced = false;
		invalidate();
	}

	// Hides the border and controls; the current item stays the one the panels change
	public void hideControls() {
		itemList.deselectAll();
		invalidate();
	}

	public void clearSelection() {
		itemList.deselectAll();
		currentItem = null;
		touchedItem = null;
		invalidate();
	}

	// Ends the editing: items are brought up to date and drawn without controls
	public void commit() {
		itemList.updateAll();
		clearSelection();
	}
}
