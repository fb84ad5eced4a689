/*
 * Puts the bitmap from ImageHolder.bitmap inside a square frame over a blurred copy of itself. The
 * user can move the image by touch, set the blur strength with a seek bar, or switch to a border
 * mode that hides the blur. On save, the frame is drawn into a new bitmap that is passed to
 * LibraryFragment through ImageHolder.sharedBitmap. bindViews sizes the square container before
 * setupImages loads the bitmap and applies the starting blur of 30 on a 0–200 scale. applyBlur
 * owns blurBitmap and recycles the previous one before making the next, while sourceBitmap is
 * recycled after a save.
 */
package dallavan.com.lidow.fragment;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dallavan.com.lidow.bitmap.BitmapBlurer;
import dallavan.com.lidow.bitmap.FullSizeBlurer;
import dallavan.com.lidow.data.ImageHolder;
import dallavan.com.lidow.custom.view.dialog.ProgressDialogFactory;
import dallavan.com.lidow.custom.view.square.BlurUtil;
import dallavan.com.lidow.custom.view.square.IgnoreRecycleImageView;
import dallavan.com.lidow.custom.view.square.ImageTouchListener;
import dallavan.com.lidow.util.DisplayUtils;
import dallavan.com.lidow.util.Logger;

import com.picture.photoeditor.lidow.R;

import java.util.HashMap;
import java.util.Map;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class SquareFragment extends BaseFragment implements View.OnClickListener, DiscreteSeekBar.OnProgressChangeListener {

    private IgnoreRecycleImageView blurBackground;
    private ImageView squareImage;

    private DiscreteSeekBar blurSeekBar;
    private ImageView blurImage;
    private ImageView borderImage;

    private Bitmap sourceBitmap;
    private FrameLayout squareContainer;
    private RelativeLayout backgroundLayout;
    /**
     * Captured right after the bitmap is set, and restored when the user leaves border mode.
     */
    private Matrix initialMatrix;

    private Bitmap blurBitmap;
    /**
     * True while the blur background and seek bar are hidden. The border button toggles it, and
     * the blur button resets it.
     */
    private boolean borderMode = false;
    private Bitmap resultBitmap;
    private int squareSize, maxSize;
    /**
     * The seek bar value on a 0..MAX_PROGRESS scale; it is divided by 100 for applyBlur, so 30
     * becomes 0.3 and 200 becomes 2.0.
     */
    private int progress = 30;
    public static final int MAX_PROGRESS = 200;
    private boolean blurEnabled = true;
    /**
     * Runs the delayed scale changes posted in setupImages and in the border toggle.
     */
    private Handler handler = new Handler();
    private DisplayMetrics metrics;

    public static SquareFragment newInstance() {
        return new SquareFragment();
    }

    public SquareFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_square, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        setupImages();
    }

    private void bindViews() {
        blurBackground = (IgnoreRecycleImageView) getView().findViewById(R.id.img_bg);
        squareImage = (ImageView) getView().findViewById(R.id.img_square);
        squareContainer = (FrameLayout) getView().findViewById(R.id.container_square);

        blurSeekBar = (DiscreteSeekBar) getView().findViewById(R.id.square_seekbar);
        blurImage = (ImageView) getView().findViewById(R.id.img_square_blur);
        borderImage = (ImageView) getView().findViewById(R.id.img_square_border);
        backgroundLayout = (RelativeLayout) getView().findViewById(R.id.bg_square);

        getView().findViewById(R.id.btn_square_blur).setOnClickListener(this);
        getView().findViewById(R.id.btn_square_border).setOnClickListener(this);
        getView().findViewById(R.id.btn_square_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_square_save).setOnClickListener(this);

        blurImage.setImageResource(R.drawable.square_1_press);
        blurSeekBar.setMax(MAX_PROGRESS);
        blurSeekBar.setOnProgressChangeListener(this);

        // The square side is the screen height minus 210 (minus 160 below Gingerbread), passed
        // through toPixels and then capped at the display width. For example, a computed 1400 with
        // a 1080 display gives a 1080x1080 container.
        squareSize = DisplayUtils.toPixels(getActivity(), DisplayUtils.getScreenHeight(getActivity())-210);
        if (!isApi9OrAbove()){
            squareSize = DisplayUtils.toPixels(getActivity(), DisplayUtils.getScreenHeight(getActivity())-160);
        }
        maxSize = DisplayUtils.getDisplayWidth(getActivity());
        if(squareSize>maxSize){
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) squareContainer.getLayoutParams();
            layoutParams.width = maxSize;
            layoutParams.height = maxSize;
        }else{
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) squareContainer.getLayoutParams();
            layoutParams.width = squareSize;
            layoutParams.height = squareSize;
        }
    }

    private void setupImages() {
        // ImageHolder.bitmap must be set before this fragment is shown, because its width and
        // height are read just below.
        sourceBitmap = ImageHolder.bitmap;
        squareImage.setImageBitmap(sourceBitmap);

        initialMatrix = squareImage.getImageMatrix();
        Logger.log("mIgSquare "+ squareImage.getImageMatrix());
        // Touch handling for the square image is delegated to ImageTouchListener.
        squareImage.setOnTouchListener( new ImageTouchListener());
        Logger.log("mIgBackground 2222 "+ squareImage.getMatrix() );

        // An image whose width and height differ by less than 10 px is shrunk to 90% after 300 ms,
        // leaving some blurred background visible around it. For example, 1000x995 is shrunk but
        // 1000x990 is not.
        if (Math.abs(sourceBitmap.getWidth() - sourceBitmap.getHeight()) < 10) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    squareImage.setScaleX(0.9f);
                    squareImage.setScaleY(0.9f);
                }
            }, 300);

        }

        blurSeekBar.setProgress(progress);
        // The starting progress of 30 gives a percentage of 0.3, so the blur radius is (int) (55 *
        // 0.3) = 16.
        applyBlur(progress / 100f);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private boolean isApi9OrAbove() {
        // GINGERBREAD is API level 9.
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Rebuilds the blurred background in these steps: crop the source to 400x400 with
     * BlurUtil.crop, falling back to 200x200, then blur it with radius (int) (55 * percentage),
     * then show the result or nothing.
     */
    private void applyBlur(float percentage) {
        // clear the previous blurred background
        blurBackground.setImageBitmap(null);

		// Recycles the old blurred bitmap unless it is the source itself, which must stay usable.
		if (sourceBitmap != blurBitmap
				&&  blurBitmap!= null
				&& !blurBitmap.isRecycled()) {
			blurBitmap.recycle();
			blurBitmap = null;
		}
		// After a save, sourceBitmap is null, so later calls stop here with the background already
		// cleared.
		if (sourceBitmap== null || sourceBitmap.isRecycled()) return;

		backgroundLayout.post(new Runnable() {
			@Override
			public void run() {
			}
		});

		blurBitmap = BlurUtil.crop(sourceBitmap, 400,400);
			if (blurBitmap == null || blurBitmap.isRecycled()) {
				Map<String, String> parameters = new HashMap<>();
				parameters.put("Square_Blur_Crop_mBitmapBackground_IsNull", String.valueOf(sourceBitmap.getWidth())+"_"+String.valueOf(sourceBitmap.getHeight()));
				try {
					// Retries with a smaller 200x200 crop when the 400x400 crop gives no usable
					// bitmap; any exception from the retry is swallowed.
					blurBitmap = BlurUtil.crop(sourceBitmap, 200,200);
					if (blurBitmap == null || blurBitmap.isRecycled()) {
							Map<String, String> retryParameters = new HashMap<>();
							retryParameters.put("Square_Blur_Crop_mBitmapBackground_IsNull", String.valueOf(sourceBitmap.getWidth())+"_"+String.valueOf(sourceBitmap.getHeight()));

					}
				} catch (Exception e) {
				}
			}
			// A percentage of 0 skips blurring, so the plain crop is shown. The highest seek bar
			// value (2.0) gives a radius of 110.
			if (percentage != 0 && blurBitmap != null && !blurBitmap.isRecycled()) {
					// The last argument to FullSizeBlurer.blur is true when the crop is a separate
					// bitmap and false when it is the source itself.
					if(sourceBitmap != blurBitmap){
						Logger.log("mBitmapSquare  1");
                        blurBitmap = FullSizeBlurer.blur(blurBitmap, (int) (55 * percentage), true);

						Logger.log("mBitmapSquare  2");
					}else{
						blurBitmap = FullSizeBlurer.blur(blurBitmap, (int) (55 * percentage), false);


					}
		}else if (blurBitmap == null || blurBitmap.isRecycled()) {
				blurBackground.setImageBitmap(null);
				blurBitmap = null;
		}
		// Only a live bitmap is attached; anything else leaves the background empty and blurBitmap
		// null.
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			blurBackground.setImageBitmap(blurBitmap);
		} else {

				blurBackground.setImageBitmap(null);
				blurBitmap = null;

		}
    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_square_exit:
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.container_main, LibraryFragment
								.newInstance(null)).addToBackStack("LibraryFragment").commit();
                break;

            case R.id.btn_square_save:

                // The output takes the blur background view's pixel size, and the square container
                // with all its children is drawn into it.
                resultBitmap = Bitmap.createBitmap(blurBackground.getWidth(), blurBackground.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(resultBitmap);
                squareContainer.draw(canvas);

                Bundle bundle = new Bundle();
                bundle.putString("fun_fragment", "SQUARE");
                // The result goes to LibraryFragment only if it is a distinct, live bitmap; this
                // replace is not added to the back stack.
                if (resultBitmap != sourceBitmap &&
                    resultBitmap !=null &&
                    !resultBitmap.isRecycled()){
                    ImageHolder.sharedBitmap = resultBitmap;
					getFragmentManager().beginTransaction()
							.replace(R.id.container_main, LibraryFragment
									.newInstance(bundle))
							.commit();
                }
                // The source is recycled once the result has been made, unless the two are the
                // same object. The field is then nulled, so applyBlur returns early from then on.
                if (resultBitmap != sourceBitmap &&
                        sourceBitmap != null && !sourceBitmap.isRecycled()){
                    sourceBitmap.recycle();
                }
                sourceBitmap = null;

                break;

            // The blur button shows the blur background and seek bar again and leaves border mode.
            case R.id.btn_square_blur:
                blurImage.setImageResource(R.drawable.square_1_press);
                borderImage.setImageResource(R.drawable.square_2_normal);
                blurBackground.setVisibility(View.VISIBLE);
                blurSeekBar.setVisibility(View.VISIBLE);
                borderMode = false;
                break;

            case R.id.btn_square_border:
                blurImage.setImageResource(R.drawable.square_1_normal);
                // A second press of the border button leaves border mode. It restores the captured
                // matrix, zero rotation, the 90% or 100% scale under the same near-square rule as
                // setupImages, a 1 px translation, and the blur views. A first press only hides
                // the blur background and seek bar.
                if(borderMode){
                    borderMode = !borderMode;
                    borderImage.setImageResource(R.drawable.square_2_normal);
                    blurBackground.setVisibility(View.VISIBLE);
                    squareImage.setImageMatrix(initialMatrix);
                    squareImage.setRotation(0);
                    if (Math.abs(sourceBitmap.getWidth() - sourceBitmap.getHeight())<10){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                squareImage.setScaleX(0.9f);
                                squareImage.setScaleY(0.9f);
                            }
                        }, 100);

                    }else{
                        squareImage.setScaleX(1f);
                        squareImage.setScaleY(1f);
                    }

                    squareImage.setTranslationX(1);
                    squareImage.setTranslationY(1);
                    blurSeekBar.setVisibility(View.VISIBLE);
                }else {
                    borderMode = !borderMode;
                    borderImage.setImageResource(R.drawable.square_2_press);
                    blurBackground.setVisibility(View.GONE);
                    blurSeekBar.setVisibility(View.GONE);

                }
                break;
        }
    }


    @Override
    public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
        // Reads the value from the seek bar rather than from the value parameter. Only a value of
        // 0 is applied live, which clears the blur at once; other values wait for
        // onStopTrackingTouch.
        float p = blurSeekBar.getProgress() / 100f;
        if (p == 0){
            applyBlur(p);
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
        // Stores the final value and blurs once, when the user lets go of the thumb.
        progress = blurSeekBar.getProgress();
        applyBlur(blurSeekBar.getProgress()/100f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs BitmapBlurer.blur on a background thread while a progress dialog is shown, and writes
     * the result straight into blurBitmap. scale * 55 gives the radius, as in applyBlur. The
     * dialog is created with the task, shown in onPreExecute and dismissed in onPostExecute.
     */
    private class BlurTask extends AsyncTask<Void,Void,Void> {
        ProgressDialog progressDialog = ProgressDialogFactory.create(getActivity(), null);
        private Bitmap source;
        private float scale;
        private boolean fastMode;

        public BlurTask(Bitmap source, float scale, boolean fastMode) {
            this.source = source;
            this.scale = scale;
            this.fastMode = fastMode;
        }

        @Override
        protected Void doInBackground(Void... params) {
            blurBitmap = BitmapBlurer.blur(source, 1f, (int) (55 * scale), fastMode);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
        }
    }
}
