package dallavan.com.lidow.listener;

import android.support.annotation.ColorInt;

/**
 * Choice of a colour (ColorAdapter) or of a pattern asset (PatternAdapter) in the text settings.
 */
public interface ColorSelectListener {
	void onColorSelected(@ColorInt int color);

	void onPatternSelected(String path);
}
