/*
 * Turns a 0..100 intensity into the main setting of one GPUImage filter. A FilterAdjuster wraps a
 * single filter for its whole life. Each setIntensity call picks a branch by the filter's runtime
 * type and hands the percentage, with that filter's own range, to interpolate. It then writes the
 * result into the same filter object, so a later call overwrites the earlier value instead of
 * adding to it.
 */
package dallavan.com.lidow.filter;

import static dallavan.com.lidow.custom.view.FilterValueMapper.interpolate;

import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * Only a holder for FilterAdjuster; it has no state or methods of its own.
 */
public class FilterTools {

    /**
     * Sets the main setting of a filter from a 0..100 intensity.
     */
    public static class FilterAdjuster {
        /**
         * Final and set once, so an adjuster always drives the filter it was built with; adjusting
         * another filter needs a new adjuster.
         */
        private final GPUImageFilter filter;

        /**
         * The filter's type is checked only when setIntensity runs.
         */
        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * The first branch whose instanceof matches wins, so at most one branch runs per call. A
         * filter of no listed type matches none and is left unchanged. Most branches set one
         * value. Highlight/shadow sets both shadows and highlights from the same 0..1 range. RGB
         * changes only red, and vignette only its start. The posterize result is cast to int,
         * which truncates the level count. For colour balance, percentage / 2 and percentage / 3
         * are integer divisions, so 75 gives 37 and 25. The green and blue midtones therefore
         * always get a smaller input than red.
         */
        public void setIntensity(int percentage) {
            // Brightness and sharpen use ranges that start below zero (-1..1 and -4..4); white
            // balance maps onto a temperature range of 2000..8000.
            if (filter instanceof GPUImageGammaFilter) {
                ((GPUImageGammaFilter) filter).setGamma(interpolate(percentage, 0.0f, 3.0f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(interpolate(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageBilateralFilter) {
                ((GPUImageBilateralFilter) filter).setDistanceNormalizationFactor(interpolate(percentage, 0.0f, 15.0f));
            } else if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(interpolate(percentage, 0.0f, 360.0f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(interpolate(percentage, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageSepiaFilter) {
                ((GPUImageSepiaFilter) filter).setIntensity(interpolate(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageHighlightShadowFilter) {
                ((GPUImageHighlightShadowFilter) filter).setShadows(interpolate(percentage, 0.0f, 1.0f));
                ((GPUImageHighlightShadowFilter) filter).setHighlights(interpolate(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageRGBFilter) {
                ((GPUImageRGBFilter) filter).setRed(interpolate(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(interpolate(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImagePosterizeFilter) {
                ((GPUImagePosterizeFilter) filter).setColorLevels((int) interpolate(percentage, 1, 50));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(interpolate(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageColorBalanceFilter) {
                ((GPUImageColorBalanceFilter) filter).setMidtones(new float[]{
                        interpolate(percentage, 0.0f, 1.0f),
                        interpolate(percentage / 2, 0.0f, 1.0f),
                        interpolate(percentage / 3, 0.0f, 1.0f)});
            } else if (filter instanceof GPUImageMonochromeFilter) {
                ((GPUImageMonochromeFilter) filter).setIntensity(interpolate(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) filter).setTemperature(interpolate(percentage, 2000.0f, 8000.0f));
            } else if (filter instanceof GPUImageSobelEdgeDetection) {
                ((GPUImageSobelEdgeDetection) filter).setLineSize(interpolate(percentage, 0.0f, 5.0f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(interpolate(percentage, -4.0f, 4.0f));
            } else if (filter instanceof GPUImageEmbossFilter) {
                ((GPUImageEmbossFilter) filter).setIntensity(interpolate(percentage, 0.0f, 4.0f));
            } else if (filter instanceof GPUImageGaussianBlurFilter) {
                ((GPUImageGaussianBlurFilter) filter).setBlurSize(interpolate(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) filter).setPixel(interpolate(percentage, 1.0f, 100.0f));
            }
        }
    }
}
