/*
 * Previews the bitmap in ImageHolder.bitmap through a GPUImageView and lets the user tune it with
 * seven adjustments that share one DiscreteSeekBar. Tapping a tool icon makes that tool
 * selectedTool, highlights its icon and moves the seek bar to the tool's saved position.
 * onProgressChanged then sends each value to the matching apply method, which updates or appends
 * one filter in a shared GPUImageFilterGroup and re-renders, and onStopTrackingTouch stores the
 * final position for that tool. Save runs the view's current filter over the original bitmap
 * through FilterRunner; once the result arrives, it goes into ImageHolder.sharedBitmap and a
 * LibraryFragment tagged "ADJUST" is added.
 */
package dallavan.com.lidow.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import dallavan.com.lidow.custom.view.FilterValueMapper;
import dallavan.com.lidow.custom.view.GPUImageView;
import dallavan.com.lidow.data.ImageHolder;
import dallavan.com.lidow.util.Logger;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.picture.photoeditor.lidow.R;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * The fragment is its own click listener for the icons and buttons and its own progress listener
 * for the seek bar, so all routing happens in onClick and onProgressChanged.
 */
public class AdjustFragment extends BaseFragment implements
    View.OnClickListener, DiscreteSeekBar.OnProgressChangeListener {

  private jp.co.cyberagent.android.gpuimage.GPUImage gpuImage;

  /**
   * Icons one to seven stand for TOOL_BRIGHTNESS through TOOL_SHARPEN in that order, and both
   * onClick and updateToolIcons rely on this pairing.
   */
  private ImageView adjustIcon1;

  private ImageView adjustIcon2;

  private ImageView adjustIcon3;

  private ImageView adjustIcon4;

  private ImageView adjustIcon5;

  private ImageView adjustIcon6;

  private ImageView adjustIcon7;

  /**
   * One seek bar serves all seven tools, and whichever tool is selected gives its 0 to 100
   * position a meaning.
   */
  private DiscreteSeekBar seekBar;

  private GPUImageView gpuImageView;

  private LinearLayout bottomBar;

  private RelativeLayout contentMain;

  private RelativeLayout container;

  private dallavan.com.lidow.filter.FilterTools.FilterAdjuster filterAdjuster;

  private Bitmap currentBitmap;

  private Bitmap defaultBitmap;

  private GPUImageFilter filter;

  /**
   * The only filter set on gpuImageView. It starts with a brightness filter and gains at most one
   * filter of each other kind, the first time that tool is moved, in the order the tools are first
   * used.
   */
  private GPUImageFilterGroup filterGroup;

  private float currentValue;

  /**
   * Same reference as ImageHolder.bitmap after loadImages; Save filters this bitmap, so the
   * preview and the saved result start from the same pixels.
   */
  private Bitmap originalBitmap;

  /**
   * Values for selectedTool. TOOL_NONE means no icon has been tapped yet; the seek bar then drives
   * brightness, which matches icon 1 being shown pressed from the start.
   */
  private static final int TOOL_NONE = 0;

  private static final int TOOL_BRIGHTNESS = 1;

  private static final int TOOL_SATURATION = 2;

  private static final int TOOL_CONTRAST = 3;

  private static final int TOOL_EXPOSURE = 4;

  private static final int TOOL_HIGHLIGHT_SHADOW = 5;

  private static final int TOOL_HUE = 6;

  private static final int TOOL_SHARPEN = 7;

  /**
   * The tool that seek bar callbacks apply to; onClick sets it before the seek bar is moved.
   */
  private int selectedTool = TOOL_NONE;

  private int previousTool;

  /**
   * Saved seek bar positions, one per tool in TOOL_ order, written in onStopTrackingTouch and
   * restored when the tool's icon is tapped. The first four start at 50, the middle of the 0 to
   * 100 range, and the last three start at 0; brightness's 50 matches the bar's starting position
   * in initViews.
   */
  private int toolProgress1 = 50;

  private int toolProgress2 = 50;

  private int toolProgress3 = 50;

  private int toolProgress4 = 50;

  private int toolProgress5 = 0;

  private int toolProgress6 = 0;

  private int toolProgress7 = 0;

  private boolean userInteracted = false;

  private int pendingTool = TOOL_NONE;

  private AdView adView;

  public static AdjustFragment newInstance(Bundle b) {
    AdjustFragment adjustFragment = new AdjustFragment();
    adjustFragment.setArguments(b);
    return adjustFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_adjust, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initViews must run first, because loadImages uses gpuImageView, which initViews looks up.
    initViews();
    initAds();
    loadImages();
  }

  private void initViews() {
    gpuImage = new jp.co.cyberagent.android.gpuimage.GPUImage(getActivity());
    adjustIcon1 = (ImageView) getView().findViewById(R.id.img_adjust_1);
    adjustIcon2 = (ImageView) getView().findViewById(R.id.img_adjust_2);
    adjustIcon3 = (ImageView) getView().findViewById(R.id.img_adjust_3);
    adjustIcon4 = (ImageView) getView().findViewById(R.id.img_adjust_4);
    adjustIcon5 = (ImageView) getView().findViewById(R.id.img_adjust_5);
    adjustIcon6 = (ImageView) getView().findViewById(R.id.img_adjust_6);
    adjustIcon7 = (ImageView) getView().findViewById(R.id.img_adjust_7);
    // Exit, Save and all seven icons route to onClick below.
    getView().findViewById(R.id.btn_adjust_exit).setOnClickListener(this);
    getView().findViewById(R.id.btn_adjust_save).setOnClickListener(this);
    adjustIcon1.setOnClickListener(this);
    adjustIcon2.setOnClickListener(this);
    adjustIcon3.setOnClickListener(this);
    adjustIcon4.setOnClickListener(this);
    adjustIcon5.setOnClickListener(this);
    adjustIcon6.setOnClickListener(this);
    adjustIcon7.setOnClickListener(this);
    // Brightness appears selected at start even though selectedTool is still TOOL_NONE, because
    // onProgressChanged and onStopTrackingTouch treat TOOL_NONE as brightness.
    adjustIcon1.setImageResource(R.drawable.ic_adjust_1_press);
    gpuImageView = (GPUImageView) getView().findViewById(R.id.img_adjust_gpu);
    bottomBar = (LinearLayout) getView().findViewById(R.id.adjust_bottombar);
    contentMain =
        (RelativeLayout) getView().findViewById(R.id.conten_main_adjust);
    container = (RelativeLayout) getView().findViewById(R.id.container_adjust);
    // Seeds the group with a brightness filter at 0.0, so applyBrightness finds one and updates it
    // in place instead of appending.
    List<GPUImageFilter> filters = new LinkedList<>();
    filters.add(new GPUImageBrightnessFilter(0.0f));
    filterGroup = new GPUImageFilterGroup(filters);
    gpuImageView.setFilter(filterGroup);
    seekBar = (DiscreteSeekBar) getView().findViewById(R.id.adjust_seekbar);
    // Range 0 to 100, starting at 50, which equals toolProgress1.
    seekBar.setMax(100);
    seekBar.setMin(0);
    seekBar.setProgress(50);
    // The listener is attached last, so the starting position set above cannot reach
    // onProgressChanged.
    seekBar.setOnProgressChangeListener(this);
  }

  private void initAds() {
    adView = (AdView) getView().findViewById(R.id.adView_adjust);
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);
  }

  private void loadImages() {
    // All three bitmap fields get the same reference from ImageHolder.bitmap; nothing here copies
    // it.
    originalBitmap = ImageHolder.bitmap;

    gpuImageView.setImage(originalBitmap);
    defaultBitmap = ImageHolder.bitmap;
    currentBitmap = originalBitmap;
  }

  @Override
  public void onClick(View view) {
    userInteracted = true;
    switch (view.getId()) {
      // Exit adds a LibraryFragment with no arguments on top of container_main and records it on
      // the back stack under "LibraryFragment", so Back returns here.
      case R.id.btn_adjust_exit:
        getActivity().getSupportFragmentManager()
            .beginTransaction()
            .add(R.id.container_main,
                LibraryFragment.newInstance(null))
            .addToBackStack("LibraryFragment")
            .commit();
        break;
      case R.id.btn_adjust_save:
        // Save renders the view's live filter group over originalBitmap, so the result carries
        // every adjustment currently in the preview.
        applyFilterAsync(originalBitmap, gpuImageView.getFilter(),
            new AdjustFragment.BitmapCallback() {
              @Override
              public void onBitmapReady(final Bitmap result) {
                Logger.log(
                    "asyncFilterForFilter "
                );
                // Only the tag "ADJUST" travels in the Bundle; the bitmap itself is handed over
                // through the static ImageHolder.sharedBitmap. This transaction is not added to
                // the back stack.
                Bundle b = new Bundle();
                b.putString("fun_fragment", "ADJUST");
                ImageHolder.sharedBitmap = result;
                getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container_main,
                        LibraryFragment
                            .newInstance(b))
                    .commit();
              }
            });
        break;
      // Each icon case follows one order: remember the previous tool, switch selectedTool,
      // highlight the icon, then move the seek bar. selectedTool changes before the bar moves, so
      // any progress callback raised by setSeekBarRange applies to the new tool. Example: with
      // saturation saved at 80, tapping icon 2 sets TOOL_SATURATION and puts the bar at 80.
      case R.id.img_adjust_1:
        previousTool = selectedTool;
        selectedTool = TOOL_BRIGHTNESS;
        updateToolIcons(TOOL_BRIGHTNESS);
        setSeekBarRange(100, 0, toolProgress1);
        break;
      case R.id.img_adjust_2:
        previousTool = selectedTool;
        selectedTool = TOOL_SATURATION;
        updateToolIcons(TOOL_SATURATION);
        setSeekBarRange(100, 0, toolProgress2);
        break;
      case R.id.img_adjust_3:
        previousTool = selectedTool;
        selectedTool = TOOL_CONTRAST;
        updateToolIcons(TOOL_CONTRAST);
        setSeekBarRange(100, 0, toolProgress3);
        break;
      case R.id.img_adjust_4:
        previousTool = selectedTool;
        selectedTool = TOOL_EXPOSURE;
        updateToolIcons(TOOL_EXPOSURE);
        setSeekBarRange(100, 0, toolProgress4);
        break;
      case R.id.img_adjust_5:
        previousTool = selectedTool;
        selectedTool = TOOL_HIGHLIGHT_SHADOW;
        updateToolIcons(TOOL_HIGHLIGHT_SHADOW);
        setSeekBarRange(100, 0, toolProgress5);
        break;
      case R.id.img_adjust_6:
        previousTool = selectedTool;
        selectedTool = TOOL_HUE;
        updateToolIcons(TOOL_HUE);
        setSeekBarRange(100, 0, toolProgress6);
        break;
      case R.id.img_adjust_7:
        previousTool = selectedTool;
        selectedTool = TOOL_SHARPEN;
        updateToolIcons(TOOL_SHARPEN);
        setSeekBarRange(100, 0, toolProgress7);
        break;
      default:
        break;
    }
  }

  /**
   * Shows exactly one icon in its pressed image and the other six normal; an id not listed here,
   * such as TOOL_NONE, leaves all icons as they were.
   */
  private void updateToolIcons(int selectedToolId) {
    switch (selectedToolId) {
      case TOOL_BRIGHTNESS:
        adjustIcon1.setImageResource(R.drawable.ic_adjust_1_press);
        adjustIcon2.setImageResource(R.drawable.ic_adjust_2_normal);
        adjustIcon3.setImageResource(R.drawable.ic_adjust_3_normal);
        adjustIcon4.setImageResource(R.drawable.ic_adjust_4_normal);
        adjustIcon5.setImageResource(R.drawable.ic_adjust_5_normal);
        adjustIcon6.setImageResource(R.drawable.ic_adjust_6_normal);
        adjustIcon7.setImageResource(R.drawable.ic_adjust_7_normal);
        break;
      case TOOL_SATURATION:
        adjustIcon1.setImageResource(R.drawable.ic_adjust_1_normal);
        adjustIcon2.setImageResource(R.drawable.ic_adjust_2_press);
        adjustIcon3.setImageResource(R.drawable.ic_adjust_3_normal);
        adjustIcon4.setImageResource(R.drawable.ic_adjust_4_normal);
        adjustIcon5.setImageResource(R.drawable.ic_adjust_5_normal);
        adjustIcon6.setImageResource(R.drawable.ic_adjust_6_normal);
        adjustIcon7.setImageResource(R.drawable.ic_adjust_7_normal);
        break;
      case TOOL_CONTRAST:
        adjustIcon1.setImageResource(R.drawable.ic_adjust_1_normal);
        adjustIcon2.setImageResource(R.drawable.ic_adjust_2_normal);
        adjustIcon3.setImageResource(R.drawable.ic_adjust_3_press);
        adjustIcon4.setImageResource(R.drawable.ic_adjust_4_normal);
        adjustIcon5.setImageResource(R.drawable.ic_adjust_5_normal);
        adjustIcon6.setImageResource(R.drawable.ic_adjust_6_normal);
        adjustIcon7.setImageResource(R.drawable.ic_adjust_7_normal);
        break;
      case TOOL_EXPOSURE:
        adjustIcon1.setImageResource(R.drawable.ic_adjust_1_normal);
        adjustIcon2.setImageResource(R.drawable.ic_adjust_2_normal);
        adjustIcon3.setImageResource(R.drawable.ic_adjust_3_normal);
        adjustIcon4.setImageResource(R.drawable.ic_adjust_4_press);
        adjustIcon5.setImageResource(R.drawable.ic_adjust_5_normal);
        adjustIcon6.setImageResource(R.drawable.ic_adjust_6_normal);
        adjustIcon7.setImageResource(R.drawable.ic_adjust_7_normal);
        break;
      case TOOL_HIGHLIGHT_SHADOW:
        adjustIcon1.setImageResource(R.drawable.ic_adjust_1_normal);
        adjustIcon2.setImageResource(R.drawable.ic_adjust_2_normal);
        adjustIcon3.setImageResource(R.drawable.ic_adjust_3_normal);
        adjustIcon4.setImageResource(R.drawable.ic_adjust_4_normal);
        adjustIcon5.setImageResource(R.drawable.ic_adjust_5_press);
        adjustIcon6.setImageResource(R.drawable.ic_adjust_6_normal);
        adjustIcon7.setImageResource(R.drawable.ic_adjust_7_normal);
        break;
      case TOOL_HUE:
        adjustIcon1.setImageResource(R.drawable.ic_adjust_1_normal);
        adjustIcon2.setImageResource(R.drawable.ic_adjust_2_normal);
        adjustIcon3.setImageResource(R.drawable.ic_adjust_3_normal);
        adjustIcon4.setImageResource(R.drawable.ic_adjust_4_normal);
        adjustIcon5.setImageResource(R.drawable.ic_adjust_5_normal);
        adjustIcon6.setImageResource(R.drawable.ic_adjust_6_press);
        adjustIcon7.setImageResource(R.drawable.ic_adjust_7_normal);
        break;
      case TOOL_SHARPEN:
        adjustIcon1.setImageResource(R.drawable.ic_adjust_1_normal);
        adjustIcon2.setImageResource(R.drawable.ic_adjust_2_normal);
        adjustIcon3.setImageResource(R.drawable.ic_adjust_3_normal);
        adjustIcon4.setImageResource(R.drawable.ic_adjust_4_normal);
        adjustIcon5.setImageResource(R.drawable.ic_adjust_5_normal);
        adjustIcon6.setImageResource(R.drawable.ic_adjust_6_normal);
        adjustIcon7.setImageResource(R.drawable.ic_adjust_7_press);
        break;
    }
  }

  /**
   * The range is set before the position so the new progress is taken against the new bounds;
   * every caller in this class passes 100 and 0.
   */
  private void setSeekBarRange(int max, int min, int progress) {
    seekBar.setMax(max);
    seekBar.setMin(min);
    seekBar.setProgress(progress);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onProgressChanged(DiscreteSeekBar seekBar, int value,
      boolean fromUser) {
    Logger.log("onProgressChanged: " + value);
    if (selectedTool == TOOL_NONE) {
      // Default to brightness if no tool selected
      applyBrightness(value);
    } else {
      switch (selectedTool) {
        case TOOL_BRIGHTNESS:
          applyBrightness(value);

          break;
        case TOOL_SATURATION:
          applySaturation(value);
          break;
        case TOOL_CONTRAST:
          applyContrast(value);
          break;
        case TOOL_EXPOSURE:
          applyExposure(value);
          break;
        case TOOL_HIGHLIGHT_SHADOW:
          applyHighlightShadow(value);
          break;
        case TOOL_HUE:
          applyHue(value);
          break;
        case TOOL_SHARPEN:
          applySharpen(value);
          break;
      }
    }
  }

  @Override
  public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    // Called when user starts dragging the seekbar
  }

  @Override
  public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    // Called when user stops dragging - save current tool's final value
    if (selectedTool == TOOL_NONE) {
      toolProgress1 = seekBar.getProgress(); // fallback to brightness
    } else {
      switch (selectedTool) {
        case TOOL_BRIGHTNESS:
          toolProgress1 = seekBar.getProgress();
          break;
        case TOOL_SATURATION:
          toolProgress2 = seekBar.getProgress();
          break;
        case TOOL_CONTRAST:
          toolProgress3 = seekBar.getProgress();
          break;
        case TOOL_EXPOSURE:
          toolProgress4 = seekBar.getProgress();
          break;
        case TOOL_HIGHLIGHT_SHADOW:
          toolProgress5 = seekBar.getProgress();
          break;
        case TOOL_HUE:
          toolProgress6 = seekBar.getProgress();
          break;
        case TOOL_SHARPEN:
          toolProgress7 = seekBar.getProgress();
          break;
      }
    }
  }

  /**
   * Maps the 0 to 100 position through FilterValueMapper and writes it into every brightness
   * filter in the view's group. If none is found, a new one is appended to filterGroup and the
   * group is set on the view again after its list changes; requestRender then redraws the preview.
   * The cast relies on the view's filter being a GPUImageFilterGroup, and this class only ever
   * sets filterGroup. The other apply methods follow the same pattern for their own filter type.
   */
  private void applyBrightness(int progress) {
    float value = FilterValueMapper.getBrightness(progress);
    Boolean isExist = false;
    for (GPUImageFilter filter : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters()) {
      if (filter instanceof GPUImageBrightnessFilter) {
        ((GPUImageBrightnessFilter) filter).setBrightness(value);
        isExist = true;
      }
    }
    if (!isExist) {
      filterGroup.addFilter(new GPUImageBrightnessFilter(value));
      gpuImageView.setFilter(filterGroup);
    }
    gpuImageView.requestRender();
  }

  /**
   * Example: the first saturation move finds no saturation filter, so it appends one after the
   * seeded brightness filter; later moves update that instance in place.
   */
  private void applySaturation(int progress) {
    float value = FilterValueMapper.getSaturation(progress);
    Boolean isExist = false;
    for (GPUImageFilter filter : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters()) {
      if (filter instanceof GPUImageSaturationFilter) {
        ((GPUImageSaturationFilter) filter).setSaturation(value);
        isExist = true;
      }
    }
    if (!isExist) {
      filterGroup.addFilter(new GPUImageSaturationFilter(value));
      gpuImageView.setFilter(filterGroup);
    }
    gpuImageView.requestRender();
  }

  private void applyContrast(int progress) {
    float value = FilterValueMapper.getContrast(progress);
    Boolean isExist = false;
    for (GPUImageFilter filter : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters()) {
      if (filter instanceof GPUImageContrastFilter) {
        ((GPUImageContrastFilter) filter).setContrast(value);
        isExist = true;
      }
    }
    if (!isExist) {
      filterGroup.addFilter(new GPUImageContrastFilter(value));
      gpuImageView.setFilter(filterGroup);
    }
    gpuImageView.requestRender();
  }

  private void applyExposure(int progress) {
    float value = FilterValueMapper.getExposure(progress);
    Boolean isExist = false;
    for (GPUImageFilter filter : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters()) {
      if (filter instanceof GPUImageExposureFilter) {
        ((GPUImageExposureFilter) filter).setExposure(value);
        isExist = true;
      }
    }
    if (!isExist) {
      filterGroup.addFilter(new GPUImageExposureFilter(value));
      gpuImageView.setFilter(filterGroup);
    }
    gpuImageView.requestRender();
  }

  /**
   * Only the shadows amount follows the seek bar. A newly added filter gets highlights fixed at
   * 1.0f, and later moves leave highlights untouched.
   */
  private void applyHighlightShadow(int progress) {
    float value = FilterValueMapper.getShadows(progress);
    Boolean isExist = false;
    for (GPUImageFilter filter : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters()) {
      if (filter instanceof GPUImageHighlightShadowFilter) {
        ((GPUImageHighlightShadowFilter) filter).setShadows(value);
        isExist = true;
      }
    }
    if (!isExist) {
      filterGroup.addFilter(new GPUImageHighlightShadowFilter(value, 1.0f));
      gpuImageView.setFilter(filterGroup);
    }
    gpuImageView.requestRender();
  }

  /**
   * Same update-or-append pattern, with the value taken from FilterValueMapper.getHue.
   */
  private void applyHue(int progress) {
    float value = FilterValueMapper.getHue(progress);
    Boolean isExist = false;
    for (GPUImageFilter filter : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters()) {
      if (filter instanceof GPUImageHueFilter) {
        ((GPUImageHueFilter) filter).setHue(value);
        isExist = true;
      }
    }
    if (!isExist) {
      filterGroup.addFilter(new GPUImageHueFilter(value));
      gpuImageView.setFilter(filterGroup);
    }

    gpuImageView.requestRender();
  }

  /**
   * Same update-or-append pattern, with the value taken from FilterValueMapper.getSharpness.
   */
  private void applySharpen(int progress) {
    float value = FilterValueMapper.getSharpness(progress);
    Boolean isExist = false;
    for (GPUImageFilter filter : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters()) {
      if (filter instanceof GPUImageSharpenFilter) {
        ((GPUImageSharpenFilter) filter).setSharpness(value);
        isExist = true;
      }
    }
    if (!isExist) {
      filterGroup.addFilter(new GPUImageSharpenFilter(value));
      gpuImageView.setFilter(filterGroup);
    }

    gpuImageView.requestRender();
  }

  /**
   * Wraps callback so that FilterRunner.startFilter delivers the filtered result for bitmap to it;
   * when the callback runs depends on FilterRunner.
   */
  private void applyFilterAsync(Bitmap bitmap, GPUImageFilter filter,
      BitmapCallback callback) {
    dallavan.com.lidow.custom.view.FilterRunner.startFilter(bitmap, filter,
        new FilterCallbackWrapper(filter, callback));
  }

  /**
   * Holds the filter next to the callback and passes the result bitmap through to callback
   * unchanged.
   */
  class FilterCallbackWrapper implements BitmapCallback {
    private final GPUImageFilter filter;

    private final BitmapCallback callback;

    FilterCallbackWrapper(GPUImageFilter filter, BitmapCallback callback) {
      this.filter = filter;
      this.callback = callback;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
      callback.onBitmapReady(bitmap);
    }
  }

  /**
   * Narrows the package-level BitmapCallback so the anonymous Save handler and the wrapper share
   * one type, and re-declares onBitmapReady taking the result bitmap.
   */
  public interface BitmapCallback extends dallavan.com.lidow.fragment.BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
  }
}
