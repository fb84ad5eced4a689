/*
 * Runs a GPUImage filter over a bitmap offscreen and hands the result back. startFilter builds a
 * runner, stores the bitmap, filter and callback, then starts a worker thread that calls
 * applyFilter and posts the result through the handler to the callback. applyFilter prepares
 * two-input filters, renders the source into a PixelBuffer of the same size and reads it back. It
 * then frees the renderer image, the buffer and, when asked, the filter, falling back to the
 * source bitmap or null when a step fails.
 */
package dallavan.com.lidow.custom.view;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.List;

import dallavan.com.lidow.fragment.BitmapCallback;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.Rotation;

public class FilterRunner {
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the runner; the
	 * callback runs on that thread, which must have a Looper.
	 */
	private final Handler handler = new Handler();

	private Bitmap bitmap;

	private GPUImageFilter filter;
	private BitmapCallback callback;

	public static void startFilter(Bitmap bitmap,
								   GPUImageFilter filter,
			BitmapCallback callback){
		FilterRunner fr = new FilterRunner();
		fr.configure(bitmap, filter,callback);
		fr.runInBackground();
	}
	public void configure(Bitmap bitmap,
						  GPUImageFilter filter,
			BitmapCallback callback) {
		this.bitmap = bitmap;
		this.filter = filter;
		this.callback = callback;
	}

	public void runInBackground() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The two-argument form passes destroyFilter as true, so on the normal path the
				// filter is destroyed after this run.
				Bitmap dstBitmap = applyFilter(bitmap,filter);
				handler.post(new ResultDelivery(dstBitmap));
			}

			class ResultDelivery implements Runnable {
				private final Bitmap result;

				ResultDelivery(Bitmap result) {
					this.result = result;
				}

				@Override
				public void run() {
					if (callback != null) {
						FilterRunner.this.bitmap = null;
						callback.onBitmapReady(result);
					}
				}
			}
		}).start();
	}

	public static Bitmap applyFilter(Bitmap bitmap,  GPUImageFilter filter) {
		// A null filter or a null or recycled bitmap comes back unchanged, with no rendering.
		return filter != null && bitmap != null && !bitmap.isRecycled() ? applyFilter(bitmap,filter, true) : bitmap;
	}

	public static Bitmap applyFilter(Bitmap src, GPUImageFilter filter, boolean destroyFilter) {
		if (filter != null && src != null && !src.isRecycled()) {
			GPUImageRenderer renderer;
			try {
				prepareFilter(filter);
				// The members of a group are prepared one by one, because preparing the group
				// itself only affects a two-input filter.
				if (filter instanceof GPUImageFilterGroup) {
					List<GPUImageFilter> filters = ((GPUImageFilterGroup) filter).getFilters();
					for (int i = 0; i < filters.size(); ++i) {
						prepareFilter(filters.get(i));
					}
				}

				renderer = new GPUImageRenderer(filter);
			} catch (Throwable e) {
				// Setup failed before any image or buffer existed, so there is nothing to free and
				// the caller gets null.
				return null;
			}

			PixelBuffer buffer;
			try {
				renderer.setImageBitmap(src, false);
				// The buffer matches the source size, so the output keeps the source dimensions.
				buffer = new PixelBuffer(src.getWidth(), src.getHeight());
			} catch (Throwable e) {
				if (destroyFilter) {
					try {
						filter.destroy();
					} catch (Throwable destroyError) {
						return src;
					}
				}
				try {
					renderer.deleteImage();
				} catch (Throwable cleanupError) {
					return null;
				}
				// an exception keeps the source bitmap, an error drops it
				return e instanceof Exception ? src : null;
			}

			Bitmap result = null;
			try {
				// The renderer has to be attached before getBitmap, which draws through it and
				// reads the pixels back.
				buffer.setRenderer(renderer);
				result = buffer.getBitmap();
				renderer.deleteImage();
				buffer.destroy();
				if (destroyFilter) {
					filter.destroy();
				}
				return result;
			} catch (Throwable e) {
				try {
					if (destroyFilter) {
						filter.destroy();
					}
					renderer.deleteImage();
					buffer.destroy();
				} catch (Throwable cleanupError) {
					// a failed cleanup keeps what was read, as a clean one does
				}
				// fall back to the source bitmap when no result was read
				return result != null ? result : src;
			}
		} else {
			return src;
		}
	}

	public static void prepareFilter(GPUImageFilter filter) {
		// Only two-input filters change: the second texture gets normal rotation with the
		// vertical-flip flag set.
		if (filter instanceof GPUImageTwoInputFilter) {
			((GPUImageTwoInputFilter) filter).setRotation(Rotation.NORMAL, false, true);
		}

	}
}
