/*
 * Holds a view's text items in drawing order and routes drawing, updates and touch selection to
 * them. Items are drawn from index 0 upward, so later items paint over earlier ones, and
 * dispatchTouch searches from the end so the topmost hit wins. selectedIndex is the shared state:
 * dispatchTouch and setSelected write it, getSelected and touchSelected read it. Null entries are
 * skipped by every method.
 */
package dallavan.com.lidow.custom.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;

import dallavan.com.lidow.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps track of all {@link TextItem} collection: draw, check for touch, etc.
 * 
 */
public class ItemList extends ArrayList<TextItem> {
	private Context context;
	/**
	 * -1 means nothing is selected; getSelected checks it against size() because removing items
	 * does not reset it.
	 */
	private int selectedIndex = -1;

	public void drawAll(Canvas canvas) {
		TextItem item;
		for (int i = 0; i < this.size(); ++i) {
			item = this.get(i);
			if (item != null)
				item.draw(canvas);
		}
	}
	
	@Override
	public boolean remove(Object o) {
		return super.remove(o);
	}

	public TextItem getSelected() {
		if (selectedIndex >= 0 && selectedIndex < this.size())
			return this.get(selectedIndex);

		return null;
	}

	/**
	 * Marks only the item at index as selected and clears all others; an out-of-range index
	 * changes nothing and leaves the old selection in place.
	 */
	public void setSelected(int index) {
		if (index >= 0 && index < this.size()) {
			this.selectedIndex = index;
			TextItem item;
			for (int i = 0; i < this.size(); i++) {
				item = this.get(i);
				if (i != index && item != null)
					item.setSelected(false);
				else if (i == index && item != null)
					item.setSelected(true);
			}
		}
	}

	public boolean isAnyEditing() {
		TextItem item;
		for (Iterator<TextItem> it = this.iterator(); it.hasNext();) {
			item = it.next();
			if (item != null && item.isEditing()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scanning from the last index, the first item whose isTouched is true becomes selected and
	 * every other item is cleared, including ones below it. With three items and a hit only on
	 * index 1, index 2 is cleared, 1 is selected and 0 is cleared. The listener call is posted to
	 * a Handler on the current thread's looper, so it runs after this pass returns.
	 */
	public boolean dispatchTouch(MotionEvent event) {
		int i = size() - 1;
		boolean shouldUpdateSelect = false;
		while (i >= 0) {
			final TextItem item = get(i);

			Logger.log("met", "item " + i + "_" + item);

			if (item != null && item.isTouched(event) && !shouldUpdateSelect) {
				selectedIndex = i;
				item.setSelected(true);
				// Select
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if (item.getListener() != null) item.getListener().onItemSelected(item, true);
					}
				});
				shouldUpdateSelect = true;
			}
			else if(item != null) 
				item.setSelected(false);
			i--;
		}

		// With no hit the index is cleared, so getSelected then returns null.
		if(!shouldUpdateSelect) 
			selectedIndex = -1;
		return shouldUpdateSelect;
	}
	public boolean touchSelected(MotionEvent event) {
		TextItem item = getSelected();
		return item != null && item.handleTouch(event);
	}

	public boolean noneEditing() {
		TextItem item;
		for (Iterator<TextItem> it = this.iterator(); it.hasNext();) {
			item = it.next();
			if (item != null && item.isEditing()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True for an empty list, since only a non-null unfinished item returns false.
	 */
	public boolean allFinished() {
		TextItem item;
		for (Iterator<TextItem> it = this.iterator(); it.hasNext();) {
			item = it.next();
			if (item != null && !item.isFinished()) {
				return false;
			}
		}
		return true;
	}

	public void deselectAll() {
		TextItem item;
		for (Iterator<TextItem> it = this.iterator(); it.hasNext();) {
			item = it.next();
			if (item != null) {
				item.setSelected(false);
			}
		}
	}

	public void updateAll() {
		TextItem item;
		for (Iterator<TextItem> it = this.iterator(); it.hasNext();) {
			item = it.next();
			if (item != null) {
				item.update();
			}
		}
	}

}
