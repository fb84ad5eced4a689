/*
 * Turns 0..100 slider progress into filter parameters by linear interpolation between fixed bounds
 * for each setting. Nothing is clamped, so values outside 0..100 extrapolate past the bounds.
 */
package dallavan.com.lidow.custom.view;

public class FilterValueMapper {
	// maps a 0..100 progress value linearly onto start..end
	public static float interpolate(int value, float start, float end) {
		return start + (end - start) * value / 100.0f;
	}

	public static float getBrightness(final int value) {
		return interpolate(value, -0.2f, 0.2f);
	}

	public static float getContrast(final int value) {
		// Below 50 a narrower range is used, and both sides meet near 1.0: 49 gives 0.996 and 50
		// gives 1.0.
		return value < 50 ? interpolate(value, 0.8f, 1.2f) : interpolate(
				value, 0.6f, 1.4f);
	}

	public static float getHue(final int value) {
		return interpolate(value, 0, 360);
	}

	public static float getSaturation(final int value) {
		return interpolate(value, 0f, 2f);
	}

	public static float getTemperature(final int value) {
		// Same split as contrast: 49 gives 4980 and 50 gives 5000, so the midpoint jump is small.
		return value < 50 ? interpolate(value, 4000, 6000) : interpolate(value,
				2000, 8000);
	}

	public static float getShadows(final int value) {
		return interpolate(value, 0, 1);
	}

	public static float getTint(final int value) {
		return interpolate(value, -0.5f, 0.5f);
	}

	public static float getGamma(final int value) {
		// The bounds run downward: 0 gives 1.2 and 100 gives 0.8.
		return interpolate(value, 1.2f, 0.8f);
	}

	public static float getRotation(final int value) {
		return interpolate(value, 0, 360);
	}

	public static float getVignette(final int value) {
		return interpolate(value, 0, 1);
	}

	public static float getFade(final int value) {
		// Reversed: 0 gives 1 and 100 gives 0.
		return interpolate(value, 1f, 0f);
	}

	public static float getSharpness(final int value) {
		return interpolate(value, 0f, 2f);
	}

	public static float getExposure(final int value) {
		return interpolate(value, 0f, 2f);
	}

	public static float getClarity(final int value) {
		return interpolate(value, 0f, 2f);
	}

	public static float getHighlights(final int value) {
		// Also decreasing: 0 gives 0.75 and 100 gives 0.3.
		return interpolate(value, 0.75f, 0.3f);
	}
}
