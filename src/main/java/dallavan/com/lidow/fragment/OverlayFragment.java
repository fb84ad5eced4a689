/*
 * Shows the shared picture blended with a texture or noise image picked from a horizontal list,
 * with a seek bar setting how strongly that image shows through. onViewCreated must bind views
 * before loading the picture and building the overlay, because both use gpuImage and imageView.
 * Every change of selection or seek bar rebuilds the blend filter from overlayBitmap and alpha. It
 * then renders baseBitmap through GPUImage into resultBitmap and shows that. Save copies the
 * result into ImageHolder.sharedBitmap and hands control to LibraryFragment with "fun_fragment"
 * set to "OVERLAY".
 */
package dallavan.com.lidow.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dallavan.com.lidow.adapter.OverlayAdapter;
import dallavan.com.lidow.data.ImageHolder;
import dallavan.com.lidow.util.AppUtils;
import dallavan.com.lidow.util.BitmapUtil;
import dallavan.com.lidow.util.Logger;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.picture.photoeditor.lidow.R;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class OverlayFragment extends BaseFragment implements View.OnClickListener,
        OverlayAdapter.OnOverlaySelectedListener,
        DiscreteSeekBar.OnProgressChangeListener {

    private RecyclerView recyclerView;
    private OverlayAdapter overlayAdapter;

    public static OverlayFragment newInstance(Bundle bundle) {
        OverlayFragment fragment = new OverlayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private GPUImage gpuImage;
    private ImageView imageView;
    private RelativeLayout container;

    /**
     * baseBitmap is the unmodified input from ImageHolder, overlayBitmap is the selected texture
     * or noise image at full opacity, and resultBitmap is the latest blended render that is shown
     * and saved.
     */
    private Bitmap baseBitmap;
    private Bitmap overlayBitmap;
    private Bitmap resultBitmap;

    private GPUImageFilter filter;
    private String overlayType;

    private DiscreteSeekBar seekBar;
    /**
     * Starts at 150 to match the seek bar's maximum and initial progress; it is passed to
     * Paint.setAlpha, whose range is 0 to 255, so at most about 150/255 = 59% of the overlay's
     * opacity is kept.
     */
    private int alpha = 150;

    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_overlay, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The asset name lists must be filled before applyOverlay hands one of them to the
        // adapter.
        AppUtils.loadNoiseList();
        AppUtils.loadTextureList();

        initViews();
        loadBaseBitmap();
        initAds();
        applyOverlay();
    }

    private void initAds() {
        adView = getView().findViewById(R.id.overlay_adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void applyOverlay() {

        // The "overlay" argument selects the mode; with any value other than "TEXTURE" or "NOISE",
        // overlayBitmap stays null and no list is attached.
        overlayType = getArguments().getString("overlay", null);

        if ("TEXTURE".equals(overlayType)) {
            // Each mode starts on its first asset, which matches list position 0 in
            // onSelectionChanged.
            overlayBitmap = BitmapUtil.loadBitmap(getResources(), "overlay/texture/vintage_1.jpg");
            setupOverlayList(AppUtils.textureList);
        } else if ("NOISE".equals(overlayType)) {
            overlayBitmap = BitmapUtil.loadBitmap(getResources(), "overlay/noise/overlay_1.jpg");
            setupOverlayList(AppUtils.noiseList);
        }

        filter = createFilter(GPUImageOverlayBlendFilter.class, alpha);

        gpuImage.setImage(baseBitmap);
        gpuImage.setFilter(filter);
        // GPUImage renders offscreen and returns a new bitmap, so baseBitmap stays unblended and
        // every later render starts from the original.
        resultBitmap = gpuImage.getBitmapWithFilterApplied();

        imageView.setImageBitmap(resultBitmap);
        gpuImage.requestRender();
    }

    /**
     * Builds a new horizontal adapter over the given asset names and registers this fragment as
     * its selection listener.
     */
    private void setupOverlayList(ArrayList<String> asset) {

        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);

        overlayAdapter = new OverlayAdapter(getActivity(), asset).setOnItemClickListener(this);

        recyclerView.setAdapter(overlayAdapter);
    }

    private void initViews() {
        gpuImage = new GPUImage(getActivity());

        recyclerView = getView().findViewById(R.id.overlay_recycler);
        seekBar = getView().findViewById(R.id.overlay_seekbar);
        imageView = getView().findViewById(R.id.img_overlay_gpu);
        container = getView().findViewById(R.id.container_overlay);

        getView().findViewById(R.id.btn_overlay_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_overlay_save).setOnClickListener(this);

        seekBar.setMax(150);
        seekBar.setProgress(150);

        seekBar.setOnProgressChangeListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadBaseBitmap() {
        baseBitmap = ImageHolder.bitmap;
        imageView.setImageBitmap(baseBitmap);
        gpuImage.requestRender();
    }

    @Override
    public void onSelectionChanged(int oldPosition, int newPosition) {

        // List positions start at 0 while the asset files are numbered from 1; for example,
        // position 2 loads vintage_3.jpg or overlay_3.jpg, so list order must follow file
        // numbering.
        int i = newPosition + 1;

        if ("TEXTURE".equals(overlayType)) {

            Logger.log("position " + AppUtils.textureList.get(newPosition));
            overlayBitmap = BitmapUtil.loadBitmap(getResources(), "overlay/texture/vintage_" + i + ".jpg");

        } else if ("NOISE".equals(overlayType)) {
            Logger.log("position 111111111 " + newPosition);
            overlayBitmap = BitmapUtil.loadBitmap(getResources(), "overlay/noise/overlay_" + i + ".jpg");

            Logger.log("bitmapppp " + overlayBitmap);
        }

        // The filter is rebuilt rather than updated because the faded overlay bitmap is baked in
        // when it is created.
        filter = createFilter(GPUImageOverlayBlendFilter.class, alpha);

        gpuImage.setImage(baseBitmap);
        gpuImage.setFilter(filter);
        resultBitmap = gpuImage.getBitmapWithFilterApplied();

        imageView.setImageBitmap(resultBitmap);

        gpuImage.requestRender();

        // Both rows are refreshed so the selection mark moves from the old item to the new one.
        overlayAdapter.notifyItemChanged(newPosition);
        overlayAdapter.notifyItemChanged(oldPosition);
    }

    /**
     * Instantiates the given two-input filter through its no-argument constructor and sets an
     * alpha-faded copy of overlayBitmap as its second input; any exception, such as a null
     * overlayBitmap, is printed and null is returned.
     */
    private GPUImageFilter createFilter(Class<? extends GPUImageTwoInputFilter> filterClass, int alpha) {

        GPUImageTwoInputFilter blendFilter = null;

        try {
            blendFilter = filterClass.newInstance();

            Logger.log("mCurAlpha " + alpha);
            blendFilter.setBitmap(applyAlpha(overlayBitmap, alpha));
        } catch (Exception e) {
            e.printStackTrace();
            blendFilter = null;
        }

        return blendFilter;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

        // value ranges from 0 to 150 because of setMax in initViews; the current overlay image is
        // kept and only its fade changes.
        this.alpha = value;

        filter = createFilter(GPUImageOverlayBlendFilter.class, alpha);

        gpuImage.setImage(baseBitmap);
        gpuImage.setFilter(filter);
        resultBitmap = gpuImage.getBitmapWithFilterApplied();

        imageView.setImageBitmap(resultBitmap);
        gpuImage.requestRender();

    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    }

    /**
     * Draws source onto a new ARGB_8888 bitmap of the same size through a paint with the given
     * alpha, multiplying each pixel's alpha by alpha/255; an opaque pixel at alpha 150 comes out
     * with alpha 150, and source itself is left unchanged.
     */
    private Bitmap applyAlpha(Bitmap source, int alpha) {

        Bitmap b = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        Paint paint = new Paint();
        paint.setAlpha(alpha);
        c.drawBitmap(source, 0, 0, paint);

        return b;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_overlay_exit:

                // Exit pushes LibraryFragment without arguments and adds it to the back stack,
                // whereas save at the end of this method replaces without adding to the back
                // stack.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_main,
                        LibraryFragment.newInstance(null)).addToBackStack("LibraryFragment").commit();

                break;

            case R.id.btn_overlay_save:

                // The copy is sized from baseBitmap, and resultBitmap is drawn at the top-left
                // corner, with baseBitmap used instead when no render exists yet.
                Bitmap bitmap = Bitmap.createBitmap(
                        baseBitmap.getWidth(),
                        baseBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);

                Canvas c = new Canvas(bitmap);

                if (resultBitmap != null) {
                    c.drawBitmap(resultBitmap, 0, 0, new Paint());
                } else {
                    c.drawBitmap(baseBitmap, 0, 0, new Paint());
                }

                Bundle bundle = new Bundle();
                bundle.putString("fun_fragment", "OVERLAY");

                // A separate copy is published rather than baseBitmap itself, so the next screen
                // receives its own bitmap.
                if (bitmap != null && bitmap != baseBitmap && !bitmap.isRecycled()) {
                    ImageHolder.sharedBitmap = bitmap;
                    getFragmentManager().beginTransaction().replace(R.id.container_main,
                            LibraryFragment.newInstance(bundle)).commit();
                }

                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
