/*
 * Box blur on the pixels of a bitmap. The bitmap is first scaled by the given factor; fast runs
 * one horizontal and one vertical pass, otherwise three of each, which comes close to a gaussian
 * blur. The input is left as it is and a radius of 0 returns it unblurred.
 */
package dallavan.com.lidow.bitmap;

import android.graphics.Bitmap;

public class BitmapBlurer {

	public static Bitmap blur(Bitmap input, float scale, int radius, boolean fast) {
		if (radius <= 0) {
			return input;
		}
		int w = Math.max(1, Math.round(input.getWidth() * scale));
		int h = Math.max(1, Math.round(input.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(input, w, h, true);
		int[] pixels = new int[w * h];
		scaled.getPixels(pixels, 0, w, 0, 0, w, h);
		if (scaled != input) {
			scaled.recycle();
		}
		int passes = fast ? 1 : 3;
		for (int i = 0; i < passes; i++) {
			blurLines(pixels, w, h, radius, true);
			blurLines(pixels, w, h, radius, false);
		}
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		output.setPixels(pixels, 0, w, 0, 0, w, h);
		return output;
	}

	// One box pass along every row (horizontal) or every column; past the edges the border
	// pixel repeats. A running sum per channel keeps it linear in the radius.
	private static void blurLines(int[] pixels, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		int window = 2 * radius + 1;
		int[] line = new int[length];
		for (int l = 0; l < lines; l++) {
			int start = horizontal ? l * w : l;
			for (int k = 0; k < length; k++) {
				line[k] = pixels[start + k * step];
			}
			int a = 0, r = 0, g = 0, b = 0;
			for (int k = -radius; k <= radius; k++) {
				int c = line[clamp(k, length)];
				a += c >>> 24;
				r += (c >> 16) & 0xff;
				g += (c >> 8) & 0xff;
				b += c & 0xff;
			}
			for (int k = 0; k < length; k++) {
				pixels[start + k * step] = ((a + radius) / window) << 24
						| ((r + radius) / window) << 16
						| ((g + radius) / window) << 8
						| ((b + radius) / window);
				int in = line[clamp(k + radius + 1, length)];
				int out = line[clamp(k - radius, length)];
				a += (in >>> 24) - (out >>> 24);
				r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int index, int length) {
		return index < 0 ? 0 : (index >= length ? length - 1 : index);
	}
}
