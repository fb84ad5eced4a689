/*
 * Shows the photo whose path is stored under "img_path" in the default shared preferences inside a
 * SplashShapeView. The user picks a shape from a horizontal list, and on save the view is rendered
 * into a new bitmap that is handed to LibraryFragment. onViewCreated calls bindViews, loadAd,
 * setupStyleList and setupShapeView in that order, because the later steps use the recyclerView
 * and container that bindViews looks up. setupShapeView sizes the shape view to the bitmap's
 * aspect ratio inside the free area, and the adapter callbacks then forward shape and style
 * changes to it. The result travels through the static ImageHolder.sharedBitmap field, and
 * onDestroyView releases the view and recycles the source bitmap.
 */
package dallavan.com.lidow.fragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import dallavan.com.lidow.adapter.SplashAdapter;
import dallavan.com.lidow.data.BitmapLoader;
import dallavan.com.lidow.data.ImageHolder;
import dallavan.com.lidow.custom.view.splash.SplashShapeView;
import dallavan.com.lidow.util.AppUtils;
import dallavan.com.lidow.util.BitmapUtil;
import dallavan.com.lidow.util.DisplayUtils;
import dallavan.com.lidow.util.Logger;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.picture.photoeditor.lidow.R;

public class SplashFragment extends Fragment implements View.OnClickListener, SplashAdapter.SplashListener {
	private FrameLayout container;
	private DisplayMetrics metrics;
	private RecyclerView recyclerView;
	private SplashAdapter styleAdapter;
	private String imagePath;
	private SplashShapeView shapeView;
	private Bitmap sourceBitmap;
	/**
	 * Holds the 1-based shape index set by onItemSelected (adapter position + 1). It stays 0 until
	 * a row is selected, and it is otherwise only written to the log.
	 */
	private int currentShape;
	private AdView adView;
	private int screenHeight ;
	private int screenWidth;
	private int viewWidth;
	private int viewHeight;

	public static SplashFragment newInstance() {
		return new SplashFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills AppUtils.splashShapes, which setupStyleList later passes to the adapter; onCreate
		// runs before onViewCreated, so the list is ready in time.
		AppUtils.loadSplashShapes();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_splash, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews();
		loadAd();
		setupStyleList();
		setupShapeView();
	}

	private void loadAd() {

		adView = (AdView) getView().findViewById(R.id.splash_adView);

		AdRequest adRequest = new AdRequest.Builder()
				.build();

		adView.loadAd(adRequest);
	}

	private void setupStyleList() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);

		// Taps in the list come back through this fragment's SplashListener methods
		// onItemSelected, onItemClick and onStyleChanged.
		styleAdapter = new SplashAdapter(getActivity(), AppUtils.splashShapes).setListener(this);
		recyclerView.setAdapter(styleAdapter);


	}

	private void bindViews() {
		recyclerView = (RecyclerView) getView().findViewById(R.id.splash_rview);
		container = (FrameLayout) getView().findViewById(R.id.splash_container);

		getView().findViewById(R.id.btn_splash_exit).setOnClickListener(this);
		getView().findViewById(R.id.btn_splash_save).setOnClickListener(this);
	}

	private Bitmap loadSourceBitmap() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// When no path has been stored, this is null, and that null is passed straight on to the
		// loader.
		imagePath = preferences.getString("img_path", null);

		//bitmap processing
		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The screen width in pixels is the width argument given to the loader.
		return new BitmapLoader(getActivity().getApplicationContext()).load(imagePath, metrics.widthPixels);
	}

	private void setupShapeView() {
		sourceBitmap = loadSourceBitmap();
		// The view is created before the null check so that onDestroyView can call
		// shapeView.release() even when loading failed.
		shapeView = new SplashShapeView(getActivity());
		if (sourceBitmap == null) {
			// the picked photo can no longer be read: say so and go back to the editor
			Toast.makeText(getActivity(), R.string.imgerror, Toast.LENGTH_SHORT).show();
			// Reuses the exit branch of onClick, which replaces this fragment with
			// LibraryFragment.
			onClick(getView().findViewById(R.id.btn_splash_exit));
			return;
		}

		int splashBmpWidth = sourceBitmap.getWidth();
		int splashBmpHeight = sourceBitmap.getHeight();
		screenWidth = DisplayUtils.getScreenWidth(getActivity());
		screenHeight = DisplayUtils.getScreenHeight(getActivity());

		viewWidth = DisplayUtils.toPixels(getActivity(), screenWidth);
		// The available height is the screen height minus 210 (50 + 160), passed through
		// DisplayUtils.toPixels like the width.
		viewHeight = DisplayUtils.toPixels(getActivity(), screenHeight - 50 - 160);

		float ratioScreen = viewWidth / (float) viewHeight;
		float ratioBmp = splashBmpWidth / (float) splashBmpHeight;

		int newWidth = viewWidth;
		int newHeight = viewHeight;

		// For example, with a 1080x1500 area (ratio 0.72) and a 1000x2000 bitmap (ratio 0.5), the
		// fit-height branch gives ratioImage 0.75 and a 750x1500 view. A 2000x1000 bitmap (ratio
		// 2.0) takes the fit-width branch, giving 0.54 and a 1080x540 view.
		float ratioImage = 1F;

			//fit height
			if (ratioBmp <= ratioScreen) {
				ratioImage = viewHeight / (float) splashBmpHeight;
				newWidth = (int) (splashBmpWidth * ratioImage);
			} else {
				//fit width
				ratioImage = viewWidth / (float) splashBmpWidth;
				newHeight = (int) (splashBmpHeight * ratioImage);
			}

		Logger.log("mCurSplashShape " + currentShape);
		// The view starts on shape 1, which is what the first list row (position 0) maps to.
		shapeView.setShape(1);
		// The scale chosen above is handed over together with the bitmap.
		shapeView.setBitmap(sourceBitmap, ratioImage);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(newWidth, newHeight);
		lp.gravity = Gravity.CENTER;
		// The view is sized newWidth x newHeight so it keeps the bitmap's aspect ratio, and it is
		// centred in the container.
		container.addView(shapeView, lp);
	}

	@Override
	public void onResume() {
		super.onResume();


	}

	@Override
	public void onItemSelected(int previousPosition, int position) {

			// Adapter positions start at 0 and shapes at 1, so position 2 selects shape 3.
			currentShape = position + 1;
			Logger.log("mCurSplashShape  " , "11111"+ currentShape);
			shapeView.setShape(currentShape);
			// Both the new row and the old row are rebound so that each redraws its selection
			// state.
			styleAdapter.notifyItemChanged(position);
			styleAdapter.notifyItemChanged(previousPosition);

	}

	@Override
	public void onItemClick(int position) {
		Logger.log("onChangeClickListener " + currentShape);
			// Sets the shape from the position directly; unlike onItemSelected, this leaves
			// currentShape unchanged.
			shapeView.setShape(position + 1);
	}

	@Override
	public void onStyleChanged(SplashShapeView.ShapeStyle style) {
		Logger.log("StyleBtnMode " + style);
		shapeView.setStyleMode(style);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_splash_exit:
				// Exit pushes LibraryFragment with null arguments onto the back stack.
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.container_main, LibraryFragment
								.newInstance(null)).addToBackStack("LibraryFragment").commit();
				break;
			case R.id.btn_splash_save:
				// The output takes the source bitmap's pixel size rather than the on-screen size,
				// and drawTo paints the shape view into it.
				Bitmap splashBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas customCanvas = new Canvas(splashBitmap);
				shapeView.drawTo(customCanvas);

				Bundle bundle = new Bundle();
				bundle.putString("fun_fragment", "SPLASH");
				// Navigation happens only when the new bitmap is distinct and not recycled. Unlike
				// exit, this replace is not added to the back stack.
				if (splashBitmap != sourceBitmap &&
						splashBitmap!=null &&
						!splashBitmap.isRecycled()){
					ImageHolder.sharedBitmap = splashBitmap;
					getFragmentManager().beginTransaction()
							.replace(R.id.container_main, LibraryFragment
									.newInstance(bundle))
							.commit();
				}

				break;
		}
	}

	@Override
	public void onDestroyView() {
		// The shape view was given sourceBitmap, so the view is released first and the bitmap is
		// recycled afterwards.
		shapeView.release();
		BitmapUtil.recycle(sourceBitmap);
		Logger.log("onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Logger.log("onDestroyView 111");
		super.onDestroy();
	}
}
