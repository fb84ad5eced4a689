/*
 * Shows the photo whose path is stored under "img_path" in the default SharedPreferences inside a
 * BlurShapeView, and lets the user pick a blur shape from a horizontal list and set its intensity.
 * onViewCreated loads AppUtils.blurItems before initShapeList hands them to the adapter, and runs
 * applyBlur last because it needs the container found by initViews. Save draws the view into a
 * bitmap, passes it on through ImageHolder.sharedBitmap and replaces the screen with a
 * LibraryFragment tagged "BLUR". onDestroyView releases the view and recycles the source bitmap.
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

import dallavan.com.lidow.adapter.BlurAdapter;
import dallavan.com.lidow.custom.view.blur.BlurShapeView;
import dallavan.com.lidow.data.BitmapLoader;
import dallavan.com.lidow.data.ImageHolder;
import dallavan.com.lidow.util.AppUtils;
import dallavan.com.lidow.util.DisplayUtils;
import dallavan.com.lidow.util.Logger;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.picture.photoeditor.lidow.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class BlurFragment extends Fragment
    implements View.OnClickListener, BlurAdapter.OnBlurClickListener,
    DiscreteSeekBar.OnProgressChangeListener {

  /**
   * Upper end of the intensity seek bar; intensity starts at 70 on this scale.
   */
  public static final int MAX_INTENSITY = 100;

  private RecyclerView shapeList;

  private FrameLayout blurContainer;

  private DiscreteSeekBar intensitySeekBar;

  private BlurShapeView blurView;

  private BlurAdapter thumbAdapter;

  /**
   * Shape index sent to blurView, set to the tapped list position plus one.
   */
  private int selectedIndex = 0;

  private int intensity = 70;

  private Bitmap sourceBitmap;

  private Bitmap blurredBitmap;

  private DisplayMetrics metrics;

  private int screenWidth;

  private int screenHeight;

  /**
   * Size in pixels of the area the preview may fill, computed in applyBlur from the screen size.
   */
  private int imageWidth;

  private int imageHeight;

  private AdView adView;

  private String imagePath;

  public static BlurFragment newInstance() {
    return new BlurFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {

    return inflater.inflate(R.layout.fragment_blur, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    AppUtils.loadBlurItems();
    Logger.log("onViewCreated ");
    // The blur view is created before the other setup steps but is attached to blurContainer only
    // at the end of applyBlur.
    blurView = new BlurShapeView(getActivity());
    initViews();
    initAds();
    initShapeList();
    applyBlur();
  }

  private void initAds() {
    adView = (AdView) getView().findViewById(R.id.blur_adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);
  }

  private void initViews() {
    shapeList = (RecyclerView) getView().findViewById(R.id.blur_recycler);
    blurContainer = (FrameLayout) getView().findViewById(R.id.blur_container);
    intensitySeekBar = (DiscreteSeekBar) getView().findViewById(R.id.blur_intencity);
    getView().findViewById(R.id.btn_blur_exit).setOnClickListener(this);
    getView().findViewById(R.id.btn_blur_save).setOnClickListener(this);
    intensitySeekBar.setMax(MAX_INTENSITY);
    intensitySeekBar.setProgress(intensity);
    intensitySeekBar.setOnProgressChangeListener(this);
  }

  private void initShapeList() {
    LinearLayoutManager listLayoutManager =
        new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
            false);
    shapeList.setLayoutManager(listLayoutManager);
    thumbAdapter =
        new BlurAdapter(getActivity(), AppUtils.blurItems).setOnItemClickListener(this);
    shapeList.setAdapter(thumbAdapter);
  }

  @Nullable
  private Bitmap loadSourceBitmap() {
    SharedPreferences prefs =
        PreferenceManager.getDefaultSharedPreferences(getActivity());
    imagePath = prefs.getString("img_path", null);
    Logger.log("mImageBlur " + imagePath);

    metrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

    BitmapLoader imageLoader =
        new BitmapLoader(getActivity().getApplicationContext());
    return imageLoader.load(imagePath, metrics.widthPixels);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  private void applyBlur() {

    sourceBitmap = loadSourceBitmap();
    if (sourceBitmap == null) {
      // the picked photo can no longer be read: say so and go back to the editor
      Toast.makeText(getActivity(), R.string.imgerror, Toast.LENGTH_SHORT).show();
      onClick(getView().findViewById(R.id.btn_blur_exit));
      // Returning here keeps the null bitmap away from the sizing steps below.
      return;
    }
    int w = sourceBitmap.getWidth();
    int h = sourceBitmap.getHeight();

    screenWidth = DisplayUtils.getScreenWidth(getActivity());
    screenHeight = DisplayUtils.getScreenHeight(getActivity());

    imageWidth = DisplayUtils.toPixels(getActivity(), screenWidth);
    imageHeight =
        DisplayUtils.toPixels(getActivity(), (screenHeight - 50 - 160));

    // Example: with a 1000 by 1500 area (ratio about 0.67), an 800 by 600 bitmap (ratio 1.33) is
    // wider, so scaled is 1000 / 800 = 1.25 and the view becomes 1000 by 750. A 600 by 1200 bitmap
    // (ratio 0.5) is taller, so scaled is 1500 / 1200 = 1.25 and the view becomes 750 by 1500.
    float containerRatio = (float) imageWidth / imageHeight;
    int viewWidth = imageWidth;
    int viewHeight = imageHeight;
    float scaled;

    // Fit the bitmap inside the available area, keeping its aspect ratio
    if ((float) w / h <= containerRatio) {

      scaled = (float) imageHeight / h;
      viewWidth = (int) (w * scaled);

    } else {
      scaled = (float) imageWidth / w;
      viewHeight = (int) (h * scaled);
    }

    // Starts on shape 1, the shape that list position 0 selects in onItemClick.
    blurView.setShapeIndex(1);
    long time = System.currentTimeMillis();
    blurView.setBitmap(sourceBitmap, scaled);
    Logger.log("time blur " + (System.currentTimeMillis() - time));
    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(viewWidth, viewHeight);
    layoutParams.gravity = Gravity.CENTER;
    blurContainer.addView(blurView, layoutParams);
  }

  @Override
  public void onItemClick(int position) {
    // Example: tapping position 2 selects shape 3. notifyItemChanged rebinds only the tapped row.
    selectedIndex = position + 1;
    blurView.setShapeIndex(selectedIndex);
    thumbAdapter.notifyItemChanged(position);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // Exit replaces the screen with a LibraryFragment and records the change on the back stack
      // under "LibraryFragment".
      case R.id.btn_blur_exit:
        getActivity().getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container_main,
                LibraryFragment.newInstance(null))
            .addToBackStack("LibraryFragment")
            .commit();

        break;
      case R.id.btn_blur_save:
        // We need save all blur to Bitmap
        Logger.log("onDestroy ", "btn_splash_save");
        // The output has the source bitmap's size, not the on-screen view size, so the saved image
        // keeps the decoded resolution; drawTo fills it through a Canvas.
        final Bitmap output = Bitmap.createBitmap(
            sourceBitmap.getWidth(), sourceBitmap.getHeight(),
            Bitmap.Config.ARGB_8888);
        blurView.drawTo(new Canvas(output));
        // Only the tag "BLUR" goes in the Bundle, while the bitmap travels through the static
        // ImageHolder.sharedBitmap; this replace is not put on the back stack.
        Bundle b = new Bundle();
        b.putString("fun_fragment", "BLUR");

        if (output != sourceBitmap &&
            output != null &&
            !output.isRecycled()) {
          ImageHolder.sharedBitmap = output;
          getFragmentManager().beginTransaction()
              .replace(R.id.container_main,
                  LibraryFragment.newInstance(b))
              .commit();

        }

        break;
    }
  }

  /**
   * The blur is not redrawn here; onStopTrackingTouch applies the value once the drag ends.
   */
  @Override
  public void onProgressChanged(DiscreteSeekBar seekBar, int value,
      boolean fromUser) {
    intensity = value; // track the live value
  }

  @Override
  public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    // no-op
  }

  @Override
  public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    switch (seekBar.getId()) {
      case R.id.blur_intencity:
        blurView.setIntensity(intensity, getActivity());
        break;
    }
  }

  @Override
  public void onDestroy() {
    Logger.log("onDestroy ");
    super.onDestroy();
    Logger.log("onDestroy ");
  }

  @Override
  public void onDestroyView() {
    // The view drops its bitmap and is released before the source bitmap is recycled, so it no
    // longer refers to it. sourceBitmap is then set to null.
    if (blurView != null) {
      blurView.setBitmap(null, 0.0f);
      blurView.release();
    }

    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
      sourceBitmap.recycle();
    }
    sourceBitmap = null;
    super.onDestroyView();
  }
}
