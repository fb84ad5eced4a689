/*
 * Stand-in for BitmapFilter of an outside image-filter library (package xc.bfilter, not
 * available to this build). It is NOT that library: small CPU filters written for this app
 * from the styles FilterFragment passes. Each reads the pixels of the given bitmap (which it
 * leaves untouched) and returns a new ARGB_8888 bitmap; alpha is kept.
 *
 *   changeStyle(bmp, 4)   oil painting: each pixel takes the mean colour of the most common
 *                         brightness band in its 7x7 neighbourhood
 *   changeStyle(bmp, 7)   TV: dark horizontal scan lines over a slightly desaturated picture
 *   changeStyle(bmp, 9)   block: mosaic of square blocks (about 1/40 of the short side),
 *                         each filled with its mean colour
 *   changeStyle(bmp, 12)  light: a soft glow added from the centre, fading out at the edges
 *   changeStyle(bmp, 19)  a warm, high-contrast tone
 *
 *   changeStyle(bmp, 20, a, b, c)  cartoon. FilterFragment passes (5,1,10) (9,1,5.5)
 *                         (10,1,5.5) (12,1,50) (14,1,5.5) (15,1,1): the first value varies
 *                         over small counts, the second is always 1, the third is a strength
 *                         from 1 to 50. Read here as: a = colour levels per channel
 *                         (posterize), b = outline width in pixels, c = outline strength
 *                         (edge gain: a pixel is darkened by min(1, c * edge / 255), edge
 *                         being the Sobel magnitude of the brightness scaled to 0..255).
 *                         This reading is our own; the original meaning is not known.
 */
package xc.bfilter;

import android.graphics.Bitmap;

public class BitmapFilter {

    public static Bitmap changeStyle(Bitmap bitmap, int style) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] src = new int[width * height];
        bitmap.getPixels(src, 0, width, 0, 0, width, height);
        int[] dst;
        switch (style) {
            case 4:
                dst = oil(src, width, height);
                break;
            case 7:
                dst = tv(src, width, height);
                break;
            case 9:
                dst = block(src, width, height);
                break;
            case 12:
                dst = light(src, width, height);
                break;
            case 19:
                dst = warmContrast(src);
                break;
            default:
                dst = src.clone();
                break;
        }
        return toBitmap(dst, width, height);
    }

    public static Bitmap changeStyle(Bitmap bitmap, int style, int a, int b, float c) {
        if (style != 20) {
            return changeStyle(bitmap, style);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] src = new int[width * height];
        bitmap.getPixels(src, 0, width, 0, 0, width, height);
        return toBitmap(cartoon(src, width, height, a, b, c), width, height);
    }

    private static Bitmap toBitmap(int[] pixels, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    private static int luma(int color) {
        return (((color >> 16) & 0xFF) * 299 + ((color >> 8) & 0xFF) * 587 + (color & 0xFF) * 114) / 1000;
    }

    private static int argb(int alpha, int r, int g, int b) {
        return (alpha << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int[] oil(int[] src, int width, int height) {
        final int radius = 3;
        final int bands = 20;
        int[] dst = new int[src.length];
        int[] count = new int[bands];
        int[] sumR = new int[bands];
        int[] sumG = new int[bands];
        int[] sumB = new int[bands];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                for (int k = 0; k < bands; k++) {
                    count[k] = 0;
                    sumR[k] = 0;
                    sumG[k] = 0;
                    sumB[k] = 0;
                }
                for (int dy = -radius; dy <= radius; dy++) {
                    int yy = Math.max(0, Math.min(height - 1, y + dy));
                    for (int dx = -radius; dx <= radius; dx++) {
                        int xx = Math.max(0, Math.min(width - 1, x + dx));
                        int color = src[yy * width + xx];
                        int band = luma(color) * (bands - 1) / 255;
                        count[band]++;
                        sumR[band] += (color >> 16) & 0xFF;
                        sumG[band] += (color >> 8) & 0xFF;
                        sumB[band] += color & 0xFF;
                    }
                }
                int best = 0;
                for (int k = 1; k < bands; k++) {
                    if (count[k] > count[best]) {
                        best = k;
                    }
                }
                int alpha = src[y * width + x] >>> 24;
                dst[y * width + x] = argb(alpha, sumR[best] / count[best], sumG[best] / count[best], sumB[best] / count[best]);
            }
        }
        return dst;
    }

    private static int[] tv(int[] src, int width, int height) {
        int[] dst = new int[src.length];
        for (int y = 0; y < height; y++) {
            // every third row is a dark scan line
            float scan = y % 3 == 2 ? 0.45f : 1.05f;
            for (int x = 0; x < width; x++) {
                int color = src[y * width + x];
                int r = (color >> 16) & 0xFF;
                int g = (color >> 8) & 0xFF;
                int b = color & 0xFF;
                int gray = luma(color);
                r = (int) ((r * 0.7f + gray * 0.3f) * scan);
                g = (int) ((g * 0.7f + gray * 0.3f) * scan);
                b = (int) ((b * 0.7f + gray * 0.3f) * scan);
                dst[y * width + x] = argb(color >>> 24, r, g, b);
            }
        }
        return dst;
    }

    private static int[] block(int[] src, int width, int height) {
        int size = Math.max(2, Math.min(width, height) / 40);
        int[] dst = new int[src.length];
        for (int by = 0; by < height; by += size) {
            for (int bx = 0; bx < width; bx += size) {
                int yEnd = Math.min(height, by + size);
                int xEnd = Math.min(width, bx + size);
                long a = 0, r = 0, g = 0, b = 0;
                int n = 0;
                for (int y = by; y < yEnd; y++) {
                    for (int x = bx; x < xEnd; x++) {
                        int color = src[y * width + x];
                        a += color >>> 24;
                        r += (color >> 16) & 0xFF;
                        g += (color >> 8) & 0xFF;
                        b += color & 0xFF;
                        n++;
                    }
                }
                int mean = argb((int) (a / n), (int) (r / n), (int) (g / n), (int) (b / n));
                for (int y = by; y < yEnd; y++) {
                    for (int x = bx; x < xEnd; x++) {
                        dst[y * width + x] = mean;
                    }
                }
            }
        }
        return dst;
    }

    private static int[] light(int[] src, int width, int height) {
        int[] dst = new int[src.length];
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = Math.max(1f, Math.min(width, height) / 2f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = src[y * width + x];
                float dist = (float) Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
                int glow = dist < radius ? (int) (150 * (1f - dist / radius)) : 0;
                dst[y * width + x] = argb(color >>> 24, ((color >> 16) & 0xFF) + glow,
                        ((color >> 8) & 0xFF) + glow, (color & 0xFF) + glow);
            }
        }
        return dst;
    }

    private static int[] warmContrast(int[] src) {
        int[] dst = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            int color = src[i];
            int r = (int) ((((color >> 16) & 0xFF) - 128) * 1.4f + 128) + 25;
            int g = (int) ((((color >> 8) & 0xFF) - 128) * 1.4f + 128) + 8;
            int b = (int) (((color & 0xFF) - 128) * 1.4f + 128) - 25;
            dst[i] = argb(color >>> 24, r, g, b);
        }
        return dst;
    }

    private static int[] cartoon(int[] src, int width, int height, int levels, int lineWidth, float strength) {
        int[] gray = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            gray[i] = luma(src[i]);
        }
        // Sobel edge magnitude of the brightness, 0..255
        int[] edge = new int[src.length];
        for (int y = 0; y < height; y++) {
            int y0 = Math.max(0, y - 1);
            int y1 = Math.min(height - 1, y + 1);
            for (int x = 0; x < width; x++) {
                int x0 = Math.max(0, x - 1);
                int x1 = Math.min(width - 1, x + 1);
                int gx = gray[y0 * width + x1] + 2 * gray[y * width + x1] + gray[y1 * width + x1]
                        - gray[y0 * width + x0] - 2 * gray[y * width + x0] - gray[y1 * width + x0];
                int gy = gray[y1 * width + x0] + 2 * gray[y1 * width + x] + gray[y1 * width + x1]
                        - gray[y0 * width + x0] - 2 * gray[y0 * width + x] - gray[y0 * width + x1];
                edge[y * width + x] = Math.min(255, (Math.abs(gx) + Math.abs(gy)) / 8);
            }
        }
        // widen the outlines to lineWidth pixels
        int spread = Math.max(0, lineWidth - 1);
        if (spread > 0) {
            int[] wide = new int[src.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int m = 0;
                    for (int yy = Math.max(0, y - spread); yy <= Math.min(height - 1, y + spread); yy++) {
                        for (int xx = Math.max(0, x - spread); xx <= Math.min(width - 1, x + spread); xx++) {
                            m = Math.max(m, edge[yy * width + xx]);
                        }
                    }
                    wide[y * width + x] = m;
                }
            }
            edge = wide;
        }
        float step = 255f / Math.max(1, levels - 1);
        int[] dst = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            int color = src[i];
            float keep = 1f - Math.min(1f, strength * edge[i] / 255f);
            int r = (int) (Math.round(((color >> 16) & 0xFF) / step) * step * keep);
            int g = (int) (Math.round(((color >> 8) & 0xFF) / step) * step * keep);
            int b = (int) (Math.round((color & 0xFF) / step) * step * keep);
            dst[i] = argb(color >>> 24, r, g, b);
        }
        return dst;
    }
}
