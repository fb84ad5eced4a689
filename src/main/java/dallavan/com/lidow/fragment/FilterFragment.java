/*
 * Previews one of 37 preset looks, indices 0 to 36, on the shared ImageHolder.bitmap and passes
 * the chosen result on to the library screen. A tap in the horizontal filter list starts a
 * FilterTask. Its background step, applyFilter, builds resultBitmap from sourceBitmap, and the UI
 * thread then shows it. Every look starts from sourceBitmap and never from the last result, so
 * looks replace each other and do not stack. Most looks render through one reused GPUImage
 * instance, while indices 19 to 29 go through BitmapFilter.changeStyle. Save copies resultBitmap,
 * stores it in ImageHolder.sharedBitmap and adds LibraryFragment tagged FILTER.
 */
package dallavan.com.lidow.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dallavan.com.lidow.adapter.FilterAdapter;
import dallavan.com.lidow.custom.view.indicators.AVLoadingIndicatorView;
import dallavan.com.lidow.filter.FilterTools.FilterAdjuster;
import dallavan.com.lidow.data.ImageHolder;
import dallavan.com.lidow.util.AppUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.picture.photoeditor.lidow.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;

import xc.bfilter.BitmapFilter;

/**
 * Listens both to its own exit and save buttons and to item taps reported by FilterAdapter.
 */
public class FilterFragment extends Fragment implements View.OnClickListener, FilterAdapter.OnFilterClickListener {
    private RecyclerView recyclerView;
    private ImageView previewImage;
    private ImageView exitButton, saveButton;
    private RelativeLayout contentLayout;
    /**
     * One instance serves every GPU look; each case sets the image and the filter again before it
     * reads the rendered bitmap.
     */
    private GPUImage gpuImage;
    private AdView adView;
    /**
     * sourceBitmap stays the untouched input, and resultBitmap holds the latest rendered look,
     * which starts out equal to sourceBitmap.
     */
    private Bitmap sourceBitmap, resultBitmap;
    /**
     * Recreated for each GPU look that needs tuning, wrapping the filter that was just set.
     */
    private FilterAdjuster filterTransform;
    /**
     * Holds the last GPU filter built, replaced on each tap.
     */
    private GPUImageFilter filter;
    private AVLoadingIndicatorView loadingIndicator;

    public static FilterFragment newInstance() {
        return new FilterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before setupFilterList, which hands AppUtils.filterItems to the adapter.
        AppUtils.loadFilterItems();
        initViews();
        loadAd();
        initPreview();
        setupFilterList();
    }

    private void initPreview() {
        sourceBitmap = ImageHolder.bitmap;
        previewImage.setImageBitmap(sourceBitmap);
        // Until a look is chosen, save copies the unfiltered picture.
        resultBitmap = sourceBitmap;
    }

    private void loadAd() {
        adView = (AdView) getView().findViewById(R.id.adView_filter);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void setupFilterList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The index the adapter reports to onItemClick is the one applyFilter switches on.
        FilterAdapter filterAdapter = new FilterAdapter(getActivity(), AppUtils.filterItems).setOnItemClickListener(this);
        recyclerView.setAdapter(filterAdapter);
    }


    private void initViews() {
        gpuImage = new GPUImage(getActivity());
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycle_filter);
        previewImage = (ImageView) getView().findViewById(R.id.img_filter);
        loadingIndicator = (AVLoadingIndicatorView) getView().findViewById(R.id.indicator);
        contentLayout = (RelativeLayout) getView().findViewById(R.id.content_main_filter);
        exitButton = (ImageView) getView().findViewById(R.id.btn_filter_exit);
        saveButton = (ImageView) getView().findViewById(R.id.btn_filter_save);
        exitButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(int index) {
        // Each tap runs a new task; the filter list stays enabled, so several taps queue several
        // tasks, and the last one to finish sets the preview.
        new FilterTask(index).execute();
    }

    /**
     * Runs on the background thread and writes filter, filterTransform and resultBitmap; an index
     * outside 0 to 36 leaves resultBitmap as it was.
     */
    private void applyFilter(int indexFilter) {
        switch (indexFilter) {
            case 0:
                // Grayscale uses the filter's defaults, and no adjuster is applied.
                filter = new GPUImageGrayscaleFilter();
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 1:
                filter = new GPUImageGammaFilter(2.0f);
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                // The adjuster wraps the same filter object that was just set, and its intensity,
                // 80 here, is applied before getBitmapWithFilterApplied renders; the intensities
                // used here range from 0 to 100.
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(80);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 2:
                filter = new GPUImageContrastFilter(2.0f);
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(70);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 3:
                filter = new GPUImageBilateralFilter();
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(0);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 4:
                // Cases 4 to 7 build the same hue filter at 90 and differ only in the intensity
                // given to the adjuster: 90, 60, 40 and 20.
                filter = new GPUImageHueFilter(90.0f);
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(90);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 5:
                filter = new GPUImageHueFilter(90.0f);
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(60);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 6:
                filter = new GPUImageHueFilter(90.0f);
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(40);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 7:
                filter = new GPUImageHueFilter(90.0f);
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(20);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 8:
                // Brightness starts at 1.5, then the adjuster is given 60.
                filter = new GPUImageBrightnessFilter(1.5f);
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(60);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 9:
                filter = new GPUImageSepiaFilter();
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(100);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 10:
                // Shadows 0 and highlights 1 as the starting values, then the adjuster is given
                // 100.
                filter = new GPUImageHighlightShadowFilter(0.0f, 1.0f);
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(100);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 11:
                // With all three channel factors at 1 the colours start unchanged, so only the
                // adjuster value of 5 changes the look.
                filter = new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(5);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 12:
                PointF point = new PointF();
                point.x = 0.5f;
                point.y = 0.5f;
                // Centre at the middle of the image in 0-to-1 coordinates, black vignette colour,
                // starting at 0.3 and ending at 0.75, then the adjuster is given 25.
                filter = new GPUImageVignetteFilter(point, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(25);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 13:
                filter = new GPUImagePosterizeFilter();
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(10);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 14:
                filter = new GPUImageSaturationFilter(1.0f);
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(100);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 15:
                filter = new GPUImageColorBalanceFilter();
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(100);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 16:
                // Intensity 1 with the RGBA tint {0.6, 0.45, 0.3, 1.0}.
                filter = new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(100);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 17:
                // Temperature 5000 and tint 0; cases 17 and 18 differ only in the adjuster value,
                // 100 against 5.
                filter = new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(100);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 18:
                filter = new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(5);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 19:
                // Cases 19 to 29 bypass GPUImage and pass style codes to BitmapFilter.changeStyle
                // as they stand, and filter and filterTransform are not touched.
                resultBitmap = BitmapFilter.changeStyle(sourceBitmap, 4);
                break;

            case 20:
                resultBitmap = BitmapFilter.changeStyle(sourceBitmap, 7);
                break;

            case 21:
                resultBitmap = BitmapFilter.changeStyle(sourceBitmap, 9);
                break;

            case 22:
                resultBitmap = BitmapFilter.changeStyle(sourceBitmap, 12);
                break;

            case 23:
                resultBitmap = BitmapFilter.changeStyle(sourceBitmap, 19);
                break;

            case 24:
                // Cases 24 to 29 all use style 20 and differ only in the three extra arguments.
                resultBitmap = BitmapFilter.changeStyle(sourceBitmap, 20, 5, 1, 10.0f);
                break;

            case 25:
                resultBitmap = BitmapFilter.changeStyle(sourceBitmap, 20, 9, 1, 5.5f);
                break;

            case 26:
                resultBitmap = BitmapFilter.changeStyle(sourceBitmap, 20, 10, 1, 5.5f);
                break;

            case 27:
                resultBitmap = BitmapFilter.changeStyle(sourceBitmap, 20, 12, 1, 50.0f);
                break;

            case 28:
                resultBitmap = BitmapFilter.changeStyle(sourceBitmap, 20, 14, 1, 5.5f);
                break;

            case 29:
                resultBitmap = BitmapFilter.changeStyle(sourceBitmap, 20, 15, 1, 1.0f);
                break;

            case 30:
                // Colour inversion uses the filter's defaults, and no adjuster is applied.
                filter = new GPUImageColorInvertFilter();
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 31:
                filter = new GPUImageSobelEdgeDetection();
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(30);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 32:
                // Sharpness is set straight on the filter to 2.0, and then the adjuster is also
                // given 100.
                filter = new GPUImageSharpenFilter();
                ((GPUImageSharpenFilter) filter).setSharpness(2.0f);
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(100);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 33:
                filter = new GPUImageEmbossFilter();
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(80);
                // Emboss and pixelation request a render after the adjuster and before the bitmap
                // is read.
                gpuImage.requestRender();
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 34:
                filter = new GPUImageGaussianBlurFilter();
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(100);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 35:
                filter = new GPUImagePixelationFilter();
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                filterTransform = new FilterAdjuster(filter);
                filterTransform.setIntensity(10);
                gpuImage.requestRender();
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;

            case 36:
                // Sketch uses the filter's defaults, and no adjuster is applied.
                filter = new GPUImageSketchFilter();
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(filter);
                resultBitmap = gpuImage.getBitmapWithFilterApplied();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_filter_exit:
                // Exit adds the library on top with a back stack entry instead of replacing, so
                // this fragment stays underneath and Back returns to it.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.container_main, LibraryFragment.newInstance(null))
                        .addToBackStack("LibraryFragment")
                        .commit();
                break;

            case R.id.btn_filter_save:
                // Drawing resultBitmap onto a new ARGB_8888 canvas gives a separate bitmap of the
                // same size, e.g. 1080x720 in and 1080x720 out, so the later resultBitmap
                // reassignments made by applyFilter do not change what was shared.
                Bitmap bitmap = Bitmap.createBitmap(resultBitmap.getWidth(), resultBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                canvas.drawBitmap(resultBitmap, 0f, 0f, paint);
                Bundle bundle = new Bundle();
                bundle.putString("fun_fragment", "FILTER");

                if (bitmap == resultBitmap) {
                    return;
                } else if (bitmap != null && !bitmap.isRecycled()) {
                    ImageHolder.sharedBitmap = bitmap;
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.container_main, LibraryFragment.newInstance(bundle))
                            .commit();
                }
                break;
        }
    }

    /**
     * The background pass runs applyFilter; the pre and post steps run on the UI thread and lock,
     * then unlock, the buttons around it.
     */
    private class FilterTask extends AsyncTask<Void, Void, Void> {
        /**
         * The constructor always overwrites the -1 start value with the tapped index.
         */
        int filterIndex = -1;

        public FilterTask(int indexFilter) {
            super();
            filterIndex = indexFilter;
        }

        @Override
        protected Void doInBackground(Void... params) {
            applyFilter(filterIndex);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingIndicator.setVisibility(View.VISIBLE);
            saveButton.setClickable(false);
            exitButton.setClickable(false);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingIndicator.setVisibility(View.GONE);
            saveButton.setClickable(true);
            exitButton.setClickable(true);
            previewImage.setImageBitmap(resultBitmap);
        }
    }
}
