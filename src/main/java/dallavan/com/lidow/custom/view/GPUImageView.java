/*
 * Shows an image through GPUImage on this GL surface, with the filter swapped by setFilter and the
 * filtered result read back by getBitmap. A non-zero ratio (width over height) makes onMeasure fit
 * the largest box of that shape inside the parent's size.
 */
package dallavan.com.lidow.custom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GPUImageView extends GLSurfaceView {
	/**
	 * Bound to this surface at construction; every image and filter call goes through it.
	 */
	public GPUImage gpuImage;
	private GPUImageFilter filter;
	private int outputWidth;
	private int outputHeight;
	private float ratio = 0.0f;

	public GPUImageView(Context context) {
		super(context);
		initGpuImage();
	}

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGpuImage();
	}

	private void initGpuImage() {
		gpuImage = new GPUImage(getContext());
		gpuImage.setGLSurfaceView(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratio == 0)
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		else {
			int parentMaxWidth = MeasureSpec.getSize(widthMeasureSpec);
			int parentMaxHeight = MeasureSpec.getSize(heightMeasureSpec);

			int width = parentMaxWidth;
			int height = parentMaxHeight;
			// The limiting side decides: with 1080x1920 and ratio 1.0, 1080/1.0 is below 1920, so
			// height becomes 1080; otherwise width is scaled from height.
			if (width / ratio < height)
				height = Math.round(width / ratio);
			else width = Math.round(height * ratio);
			Log.d("onMeasure ", " " + width + "_" + height);
			super.onMeasure(
					MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		requestLayout();
		// The current image is deleted, so an image has to be set again after a ratio change.
		gpuImage.deleteImage();
	}

	public void setFilter(final GPUImageFilter filter) {
		if (this.filter != null) {
		}
		this.filter = filter;
		gpuImage.setFilter(this.filter);
		// Asks the surface to redraw with the new filter.
		requestRender();
	}

	public void setOutputSize(int w, int h) {
		outputWidth = w;
		outputHeight = h;
	}


	public void setFilterNotRecycle(final GPUImageFilter filter) {
		this.filter = filter;
		gpuImage.setFilter(this.filter);
		requestRender();
	}

	public GPUImageFilter getFilter() {
		return filter;
	}

	public void setImage(Bitmap bitmap) {
		gpuImage.setImage(bitmap);
	}

	public void setImage(Uri uri) {
		gpuImage.setImage(uri);
	}

	public void setImage(File file) {
		gpuImage.setImage(file);
	}

	public Bitmap getBitmap() {
		return gpuImage.getBitmapWithFilterApplied();
	}

}
