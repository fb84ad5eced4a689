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
	public GPUImage renderer;
	private GPUImageFilter filter;
	private int outputWidth;
	private int outputHeight;
	private float ratio = 0.0f;

	public GPUImageView(Context context) {
		super(context);
		initRenderer();
	}

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRenderer();
	}

	private void initRenderer() {
		renderer = new GPUImage(getContext());
		renderer.setGLSurfaceView(this);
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
		renderer.deleteImage();
	}

	public void setFilter(final GPUImageFilter filter) {
		if (this.filter != null) {
		}
		this.filter = filter;
		renderer.setFilter(this.filter);
		requestRender();
	}

	public void setOutputSize(int w, int h) {
		outputWidth = w;
		outputHeight = h;
	}


	public void setFilterNotRecycle(final GPUImageFilter filter) {
		this.filter = filter;
		renderer.setFilter(this.filter);
		requestRender();
	}

	public GPUImageFilter getFilter() {
		return filter;
	}

	public void setImage(Bitmap bitmap) {
		renderer.setImage(bitmap);
	}

	public void setImage(Uri uri) {
		renderer.setImage(uri);
	}

	public void setImage(File file) {
		renderer.setImage(file);
	}

	public Bitmap getBitmap() {
		return renderer.getBitmapWithFilterApplied();
	}

}
