/*
 * Shows one picture (read from ImageHolder.bitmap) in a custom view that tiles it as mirrored
 * copies, and lets the user pick a mirror layout, a 3D overlay or an aspect ratio from one
 * horizontal list. The user can drag to pan the sampled part of the image, and can save the result
 * as a PNG before returning to LibraryFragment. The tab buttons set `mode` and swap the list's
 * data. onSelectionChanged then dispatches by `mode` to applyMirrorMode, applyMirror3d or
 * applyRatio, which change the view's cell index, the shared ratio fields or the overlay bitmap.
 * MirrorView reads the fragment's ratio, offsets, bitmaps and flip matrices directly. Its
 * refreshLayout always rebuilds the matrices, then the rectangles, then the cells from them.
 */
package dallavan.com.lidow.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.picture.photoeditor.lidow.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import dallavan.com.lidow.adapter.MirrorAdapter;
import dallavan.com.lidow.util.AppUtils;
import dallavan.com.lidow.util.Logger;
import dallavan.com.lidow.bitmaps.ScreenUtil;
import dallavan.com.lidow.custom.view.task.BaseAsyncTask;
import dallavan.com.lidow.custom.view.dialog.ProgressDialogFactory;
import dallavan.com.lidow.custom.view.mirror.MirrorTransform;
import dallavan.com.lidow.data.BitmapLoader;
import dallavan.com.lidow.data.ImageHolder;

/**
 * Picture editing screen that owns the per-tab selection state. It acts as the click listener for
 * its buttons and as the selection listener for the list adapter.
 */
public class MirrorFragment extends Fragment implements View.OnClickListener, MirrorAdapter.OnMirrorSelectedListener {
    /**
     * Only SINGLE, PAIR and TRIPLE are ever stored in `mode`, and onSelectionChanged switches on
     * them.
     */
    public final static int MIRROR_MODE_NONE = 0;
    public final static int MIRROR_MODE_SINGLE = 1;
    public final static int MIRROR_MODE_PAIR = 2;
    public final static int MIRROR_MODE_TRIPLE = 3;
    public final static int MIRROR_MODE_QUARTER = 4;
    public final static int MIRROR_MODE_QUAD = 5;
    public final static int MIRROR_MODE_SEXTET = 6;
    public static final int MIRROR_MODE_HEX = 4;
    public static final int MIRROR_MODE_OCTAL = 7;
    static final int LIMIT_SIZE = 1348;
    AlertDialog alertDialog;
    int currentPosition;
    View[] tabViews;
    FrameLayout frameLayout;
    int currentTab;
    private MirrorView mirrorView;
    int screenHeight;
    int screenWidth;
    Activity hostActivity;
    FragmentActivity hostFragmentActivity;
    Context context;
    Button[] buttons;
    RelativeLayout rootLayout;
    private AdView adView;
    private RecyclerView mirrorRecycler;
    private RelativeLayout photoLayout;
    private MirrorAdapter adapter;
    private Bitmap sourceBitmap;
    private String imagePath;
    private DisplayMetrics displayMetrics;
    /**
     * Chooses which list is showing (1 mirror layouts, 2 3D overlays, 3 ratios), and so which
     * branch handles a list tap.
     */
    private int mode = MIRROR_MODE_SINGLE;
    /**
     * Last picked position per list, handed back to the adapter when a tab is reopened so the same
     * item is highlighted; -1 means nothing is selected yet.
     */
    private int mirror1Index = 1;
    private int mirror3dIndex = -1;
    private int ratioIndex = 0;
    /**
     * Pixel offsets set in onViewCreated before MirrorView is built. They bound the area the
     * unmirrored picture is fitted into, both on screen and on export.
     */
    private float topOffset;
    private float bottomOffset;
    /**
     * Shared with MirrorView. updateMatrices resets these same instances in place for the current
     * layout size instead of creating new ones.
     */
    Matrix flipHorizontalMatrix = new Matrix();
    Matrix flipVerticalMatrix = new Matrix();
    Matrix flipBothMatrix = new Matrix();
    Matrix identityMatrix = new Matrix();
    int topPadding = 0;
    /**
     * Indexed by 3D list position, 24 entries. Positions 0–15 pair up two per drawable because
     * even and odd positions differ only in the two-copy layout chosen; the last two drawables
     * each fill four positions.
     */
    private int[] mirror3dResources = new int[]{
            R.drawable.mirror_3d_1, R.drawable.mirror_3d_1,
            R.drawable.mirror_3d_2, R.drawable.mirror_3d_2, R.drawable.mirror_3d_3,
            R.drawable.mirror_3d_3, R.drawable.mirror_3d_4, R.drawable.mirror_3d_4,
            R.drawable.mirror_3d_5, R.drawable.mirror_3d_5, R.drawable.mirror_3d_6,
            R.drawable.mirror_3d_6, R.drawable.mirror_3d_7, R.drawable.mirror_3d_7,
            R.drawable.mirror_3d_8, R.drawable.mirror_3d_8,
            R.drawable.mirror_3d_9, R.drawable.mirror_3d_9,
            R.drawable.mirror_3d_9
            , R.drawable.mirror_3d_9,
            R.drawable.mirror_3d_10, R.drawable.mirror_3d_10,
            R.drawable.mirror_3d_10, R.drawable.mirror_3d_10
    };
    int mirror3dCount = 24;
    int mirrorCount = 16;
    int ratioCount = 11;
    int selectedPosition = -1;
    int columnCount = 5;
    /**
     * Width and height terms of the output aspect ratio. They start equal (a square) until
     * applyRatio changes them, and every MirrorView layout method reads them.
     */
    float ratioWidth = 16.0f, ratioHeight = 16.0f;
    /**
     * When non-null it is drawn instead of sourceBitmap, both in onDraw and in export.
     */
    Bitmap imageBitmap;

    /**
     * Creates the fragment with an empty argument bundle attached.
     */
    public static MirrorFragment newInstance(String param1, String param2) {
        MirrorFragment fragment = new MirrorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mirror, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The AppUtils lists must be filled before setupList below and the tab clicks hand them to
        // the adapter.
        AppUtils.initMirrorList();
        AppUtils.initMirror3dList();
        AppUtils.initRatioList();
        AppUtils.initExtraList();
        // bindViews and loadAd look views up through getView(), which already holds the inflated
        // layout when this callback runs.
        bindViews(view);
        loadAd();
        setupList(AppUtils.mirrorList,mirror1Index);

        // Screen size comes from DisplayMetrics first; the Display size read below is only a
        // fallback when the metrics report zero or less.
        DisplayMetrics metrics = new DisplayMetrics();
        (getActivity()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // Must be assigned before MirrorView is constructed, because that view's field initializer
        // reads this bitmap's width and height; a null here makes the construction throw
        // NullPointerException.
        sourceBitmap = ImageHolder.bitmap;
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width, height;
        // Display.getSize exists only from API 13; older devices use the deprecated getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth(); // deprecated
            height = display.getHeight(); // deprecated
        }
        Logger.log("metrics.density  " + metrics.density);
        // The dp values are converted to pixels; at density 2.0 they become 184 px at the top and
        // 280 px at the bottom.
        topOffset = 92.0f * metrics.density;
        bottomOffset = 140.0f * metrics.density;
        if (screenWidth <= 0)
            screenWidth = width;
        if (screenHeight <= 0)
            screenHeight = height;
        Logger.log("screenWidthPixels ", " " + screenWidth + "__" + screenHeight);
        // The view is built for the full screen size, so all its rectangles are in screen pixels
        // until an export changes them.
        mirrorView = new MirrorView(getActivity(), screenWidth, screenHeight);
        photoLayout.addView(mirrorView);
    }

    /**
     * Requests a banner for the ad view in this layout; it runs in onViewCreated, where getView()
     * is already set.
     */
    private void loadAd() {
        adView = (AdView) getView().findViewById(R.id.mirror_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * The list position is used directly as the cellTable index. The 3D overlay is hidden, and the
     * layout is rebuilt and redrawn.
     */
    private void applyMirrorMode(int currentIndex) {
        mirrorView.setModeIndex(currentIndex);
        mirrorView.overlayVisible = false;
        mirrorView.refreshLayout(screenWidth, screenHeight, true);
    }


    /**
     * In onViewCreated the `view` argument and getView() are the same inflated layout, so the
     * mixed lookups reach the same views.
     */
    private void bindViews(View view) {
        mirrorRecycler = (RecyclerView) getView().findViewById(R.id.mirror_recycler);
        photoLayout = (RelativeLayout) getView().findViewById(R.id.mirror_photo);
        view.findViewById(R.id.btn_mirror1).setOnClickListener(this);
        view.findViewById(R.id.btn_mirror_3d).setOnClickListener(this);
        view.findViewById(R.id.btn_mirror_rario).setOnClickListener(this);
        view.findViewById(R.id.btn_mirror_exit).setOnClickListener(this);
        view.findViewById(R.id.btn_mirror_save).setOnClickListener(this);
    }
    /**
     * A new adapter replaces the old one on every tab switch. `index` is the position shown as
     * selected, and -1 highlights none.
     */
    private void setupList(ArrayList<String> data, int index) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL, false);
        mirrorRecycler.setLayoutManager(linearLayoutManager);
        adapter = new MirrorAdapter(getActivity(), data, index).setOnItemClickListener(this);
        mirrorRecycler.setAdapter(adapter);
    }
    /**
     * The three tab buttons only change `mode` and the list contents; the picture changes only
     * once an item is tapped. Exit adds the library screen to the back stack, while save runs the
     * export task.
     */
    @Override
    public void onClick(View v) {
        Logger.log("MIRROR_INDEX onClick");
        switch (v.getId()) {
            case R.id.btn_mirror1:
                Logger.log("MIRROR_INDEX btn_mirror1");
                mode = MIRROR_MODE_SINGLE;
                setupList(AppUtils.mirrorList,mirror1Index);
                break;
            case R.id.btn_mirror_3d:
                Logger.log("MIRROR_INDEX");
                mode = MIRROR_MODE_PAIR;
                setupList(AppUtils.mirror3dList,mirror3dIndex);
                break;
            case R.id.btn_mirror_rario:
                mode = MIRROR_MODE_TRIPLE;
                setupList(AppUtils.ratioList,ratioIndex);
                break;
            case R.id.btn_mirror_exit:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_main, LibraryFragment.newInstance(null)).addToBackStack("LibraryFragment").commit();
                break;
            case R.id.btn_mirror_save:
                new MirrorSaveTask().execute();
                break;
        }
    }
    /**
     * Renders and stores the mirrored image off the main thread. The progress dialog is created
     * with the task, in the click handler, and is shown before the work starts.
     */
    private class MirrorSaveTask extends BaseAsyncTask<Void, Void, Void> {
        String title = null;
        ProgressDialog progressDialog = ProgressDialogFactory.create(getActivity(), getString(R.string.Please));

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // exportMirror rebuilds the view's rectangles at export size and restores them at
            // screen size before it returns.
            mirrorView.exportMirror(true, screenWidth, screenHeight);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // After saving, the library screen replaces this one without a back stack entry and is
            // told through "fun_fragment" which screen it came from.
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isAdded()) {
                return; // the user left the screen while the mirror was saved
            }
            Bundle bundle = new Bundle();
            bundle.putString("fun_fragment", "MIRROR");
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_main, LibraryFragment.newInstance(bundle)).commit();
        }
    }

    /**
     * Reads the stored "img_path" from default preferences and decodes it at most as wide as the
     * screen.
     */
    private Bitmap loadImage() {
        imagePath = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("img_path", null);
        Logger.log("PreferenceManager 11111" + imagePath);
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        BitmapLoader bitmapLoader = new BitmapLoader(getActivity());
        return bitmapLoader.load(imagePath, displayMetrics.widthPixels);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each tap goes to the handler for the current tab, and the position is kept so the tab can
     * re-highlight it. Redrawing only the old and new rows moves the selection mark.
     */
    @Override
    public void onSelectionChanged(int oldPosition, int newPosition) {
        Logger.log("onItemMirrorClickListener "+newPosition);
        switch (mode) {
            case MIRROR_MODE_SINGLE:
                // This refresh does not redraw; applyMirrorMode refreshes again and posts the
                // redraw.
                mirrorView.refreshLayout(screenWidth, screenHeight, false);
                applyMirrorMode(newPosition);
                mirror1Index = newPosition;
                break;
            case MIRROR_MODE_PAIR:
                applyMirror3d(newPosition);
                mirror3dIndex =newPosition;
                break;
            case MIRROR_MODE_TRIPLE:
                Logger.log("onItemMirrorClickListener radio");
                applyRatio(newPosition);
                ratioIndex =newPosition;
                break;


        }
        adapter.notifyItemChanged(oldPosition);
        adapter.notifyItemChanged(newPosition);
    }


    /**
     * Maps a ratio list position to width:height terms; for example position 9 gives 16:9 and
     * position 10 gives 9:16. Positions outside 0–10 keep the previous ratio.
     */
    private void applyRatio(int i) {
        if (i == 0) {
            Logger.log("setRatio " + i);
            ratioWidth = 1;
            ratioHeight = 1;
        } else if (i == 1) {
            ratioWidth = 2;
            ratioHeight = 1;
        } else if (i == 2) {
            ratioWidth = 1;
            ratioHeight = 2;
        } else if (i == 3) {
            ratioWidth = 3;
            ratioHeight = 2;
        } else if (i == 4) {
            ratioWidth = 2;
            ratioHeight = 3;
        } else if (i == 5) {
            ratioWidth = 4;
            ratioHeight = 3;
        } else if (i == 6) {
            ratioWidth = 3;
            ratioHeight = 4;
        } else if (i == 7) {
            ratioWidth = 4;
            ratioHeight = 5;
        } else if (i == 8) {
            ratioWidth = 5;
            ratioHeight = 7;
        } else if (i == 9) {
            ratioWidth = 16;
            ratioHeight = 9;

        } else if (i == 10) {
            ratioWidth = 9;
            ratioHeight = 16;
        }
        // Cell index 0 draws through fitMatrix and ignores the ratio, so it switches to index 1
        // (the same two-copy cell) to make the new ratio visible.
        if (mirrorView.cellIndex == 0) {
            mirrorView.setModeIndex(1);
        }
        mirrorView.refreshLayout(screenWidth, screenHeight, true);
    }



    /**
     * Maps a 3D list position to a cell index: even positions below 16 give 1 and odd ones give 2;
     * 16–19 keep their value; 20–23 subtract 4, so 21 gives 17. The position also indexes
     * mirror3dResources, so it must stay below 24.
     */
    private void applyMirror3d(int i) {
        mirrorView.overlayVisible = true;
        if (i > 15 && i < 20) {
            mirrorView.setModeIndex(i);
        } else if (i > 19) {
            mirrorView.setModeIndex(i - 4);
        } else if (i % 2 == 0) {
            mirrorView.setModeIndex(1);
        } else {
            mirrorView.setModeIndex(2);
        }
        mirrorView.refreshLayout(screenWidth, screenHeight, false);
        // Before API 11 bitmaps cannot be decoded into an existing one, so the old overlay is
        // recycled and a fresh one is decoded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (mirrorView.overlayBitmap != null
                    && !mirrorView.overlayBitmap.isRecycled()) {
                mirrorView.overlayBitmap.recycle();
            }
            mirrorView.overlayBitmap = BitmapFactory.decodeResource(
                    getResources(), mirror3dResources[i]);
        } else {
            Logger.log("d3resList " + mirror3dResources[0]);
            decodeMirror3dResource(mirror3dResources[i]);
        }
        mirrorView.postInvalidate();
    }


    /**
     * Reuses one overlay bitmap as the decode target through inBitmap. On first use, or after it
     * was recycled, a bounds-only decode reads the drawable size and an ARGB_8888 bitmap of that
     * size is made to decode into.
     */
    @SuppressLint("NewApi")
    private void decodeMirror3dResource(int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (mirrorView.overlayBitmap == null
                || mirrorView.overlayBitmap.isRecycled()) {
            opts.inJustDecodeBounds = true;
            opts.inMutable = true;
            BitmapFactory.decodeResource(getResources(), resId, opts);
            mirrorView.overlayBitmap = Bitmap.createBitmap(opts.outWidth,
                    opts.outHeight, Bitmap.Config.ARGB_8888);
        }
        opts.inJustDecodeBounds = false;
        // Reuse on older releases needs a sample size of 1 and matching dimensions.
        opts.inSampleSize = 1;
        opts.inBitmap = mirrorView.overlayBitmap;
        // If decoding into the reused bitmap throws, for example because the new drawable does not
        // fit it, the old bitmap is recycled and a new one is decoded normally.
        try {
            mirrorView.overlayBitmap = BitmapFactory.decodeResource(
                    getResources(), resId, opts);
        } catch (Exception e) {
            if (mirrorView.overlayBitmap != null
                    && !mirrorView.overlayBitmap.isRecycled()) {
                mirrorView.overlayBitmap.recycle();
            }
            mirrorView.overlayBitmap = BitmapFactory.decodeResource(
                    getResources(), resId);
        }
    }
    @Override
    public void onDestroy() {
        Logger.log("getResources 111");
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    /**
     * Full-screen view that draws one of 21 mirror cells. Each cell describes which part of the
     * image is sampled and where and how flipped its copies land. viewWidth and viewHeight hold the
     * size the layout was first built for.
     */
    class MirrorView extends View {
        Matrix contentMatrix = new Matrix();
        Paint paint = new Paint();
        boolean drawingReady = false;
        int lastSelected = -1;
        /**
         * Lettered cells are rebuilt by buildCells on every layout change; cellTable maps list
         * indices to them, and some cells sit at two indices.
         */
        MirrorTransform cellA, cellB, cellC, cellD, cellE, cellF, cellG,
                cellH, cellI, cellJ, cellK, cellL, cellM, cellN, cellO, cellP,
                cellQ, cellR, cellS, cellT;
        /**
         * Valid indices are 0–20, and cellIndex must stay in that range because draw, touch and
         * export all index this array with it.
         */
        MirrorTransform[] cellTable = new MirrorTransform[21];
        int mirrorIndex = 1;
        /**
         * 0 means the plain fitted picture drawn through fitMatrix; any other value draws
         * cellTable[cellIndex] as mirrored copies.
         */
        int cellIndex = 1;
        boolean resetPending = false;
        boolean overlayVisible = false;
        Bitmap borderBitmap;
        /**
         * The start point is updated on every move so each move applies only the step since the
         * last event; touchLeft and touchTop record which screen half the finger went down in.
         */
        float touchStartX, touchStartY;
        boolean touchLeft, touchTop;
        Paint borderPaint = new Paint();
        Matrix matrixA = new Matrix();
        Matrix matrixB = new Matrix();
        Matrix matrixC = new Matrix();
        RectF quarterRect1;
        RectF quarterRect2;
        RectF quarterRect3;
        RectF quarterRect4;
        float zoomFactor;
        Matrix fitMatrix;
        RectF borderRect = new RectF();
        Bitmap overlayBitmap;
        /**
         * Set by layoutQuadRects: 1 when the image was cropped in width to match the ratio, 0 when
         * it was cropped in height.
         */
        int orientation;
        /**
         * panModeA is 1 or 5 and panModeB is 0 or 6, depending on which image side the two-copy
         * layouts crop. They are passed to the cells they build.
         */
        int panModeA, panModeB;
        RectF sourceRectA, halfFitRect;
        RectF fitRect;
        RectF sourceRectB;
        RectF leftMidRect;
        RectF rightMidRect;
        RectF leftTopRect;
        RectF topBandRect;
        RectF bottomBandRect;
        RectF bottomLeftRect;
        RectF bottomRightRect;
        RectF spanRectA;
        RectF spanRectB;
        RectF spanRectC;
        RectF rightTopRect;
        /**
         * Initialized when the view is created, so the image size is fixed from then on;
         * sourceBitmap must not be null at that time.
         */
        int viewWidth, viewHeight, imageWidth = sourceBitmap.getWidth(), imageHeight = sourceBitmap.getHeight();

        /**
         * Builds every layout for the screen, then fitMatrix for index 0. It scales the image to
         * fit the width by (height − bottomOffset), centres it horizontally and shifts it down by
         * topOffset. For a 1080×1920 screen, 280 and 184 px offsets and a 2000×1000 image, the
         * scale is 0.54, dx is 0 and dy is (1640−540)/2+184 = 734.
         */
        public MirrorView(Context context, int screenWidth, int screenHeight) {
            super(context);
            this.viewWidth = screenWidth;
            this.viewHeight = screenHeight;
            updateMatrices(viewWidth, viewHeight);
            layoutMainRects(viewWidth, viewHeight);
            layoutPairRects(viewWidth, viewHeight);
            layoutQuadRects(viewWidth, viewHeight);
            buildCells();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            float width = viewWidth;
            float height = viewHeight - bottomOffset;

            float scale = Math.min(width / imageWidth, height / imageHeight);
            if (fitMatrix == null) fitMatrix = new Matrix();
            fitMatrix.reset();
            fitMatrix.postScale(scale, scale);

            float dx = (width - imageWidth * scale) / 2;
            float dy = topOffset;
            fitMatrix.postTranslate(
                    dx,
                    (height - imageHeight * scale) / 2 + dy
            );
        }

        /**
         * The order matters: flip matrices depend on the size, the rectangles are new objects, and
         * cells built before them would keep the old rectangles. Any pan applied to the previous
         * cells is replaced by freshly computed source areas.
         */
        private void refreshLayout(int screenWidth, int screenHeight,
                                   boolean update) {
            updateMatrices(screenWidth, screenHeight);
            layoutMainRects(screenWidth, screenHeight);
            layoutPairRects(screenWidth, screenHeight);
            layoutQuadRects(screenWidth, screenHeight);
            buildCells();
            if (update) {
                postInvalidate();
            }
        }

        /**
         * Renders the current cell into a new bitmap at higher resolution and optionally writes it
         * as a PNG, then restores the on-screen layout. Index 0 crops the fitted picture; other
         * indices re-lay the cells at a scaled-up size and crop to the cell area.
         */
        private void exportMirror(boolean asSharing, int targetWidth, int targetHeight) {
            int cropW, cropH;
            Bitmap resultBitmap;
            Canvas c;
            float realScale = 1.0f;
            Matrix exportM = new Matrix();

            // Recomputes the on-screen fit, then scales so the longer fitted side equals
            // ScreenUtil.getMaxImageSize(). If that returned 2160 for a 1080×540 fit, the scale is
            // 2 and the output 2160×1080. A zero computed size falls back to the fitted size.
            if (cellIndex == 0) {

                Logger.log("currentModeIndex ");
                float sourceW = imageWidth;
                float sourceH = imageHeight;

                int viewW = viewWidth;
                int viewH = (int) (viewHeight - bottomOffset);
                float fitScale = Math.min(viewW / sourceW, viewH / sourceH); // scale hiện tại
                float fitOffsetX = (viewW - sourceW * fitScale) / 2;
                float fitOffsetY = topOffset + (viewH - sourceH * fitScale) / 2;

                int fitW = (int) (sourceW * fitScale);
                int fitH = (int) (sourceH * fitScale);

                int maxDim = Math.max(fitH, fitW);
                float exportScale = (float) ScreenUtil.getMaxImageSize() / maxDim;

                int outW = (int) (fitW * exportScale);
                int outH = (int) (fitH * exportScale);

                resultBitmap = Bitmap.createBitmap(
                        outW > 0 ? outW : fitW,
                        outH > 0 ? outH : fitH,
                        Bitmap.Config.ARGB_8888);
                c = new Canvas(resultBitmap);
                exportM.reset();
                // Translating by the negative fit offset first moves the fitted picture's corner
                // to the bitmap origin, and only then is it scaled.
                exportM.postTranslate(-fitOffsetX, -fitOffsetY);
                exportM.postScale(exportScale, exportScale);
                c.setMatrix(exportM);
                MirrorTransform cell = cellTable[cellIndex];
                // In this branch imageBitmap, when present, is drawn first and sourceBitmap is
                // drawn over it.
                if (imageBitmap != null && !imageBitmap.isRecycled())
                    drawCell(c, imageBitmap, cell, exportM);
                drawCell(c, sourceBitmap, cell, exportM);

            } else {
                Logger.log("currentModeIndex 111");
                // The scale takes the shorter target side up to the maximum image size and is
                // never allowed below 1. With 1080×1920 targets and a 2160 maximum it is 2; for a
                // 9:16 ratio it is divided by the ratio 16/9, giving 1.125.
                int refW = Math.min(targetWidth, targetHeight);
                realScale = (float) ScreenUtil.getMaxImageSize() / refW;
                if (ratioHeight > ratioWidth) {
                    realScale = realScale * ratioWidth / ratioHeight;
                }
                if (realScale <= 1) realScale = 1;

                int exportWidth = Math.round(targetWidth * realScale);
                int exportHeight = Math.round(targetHeight * realScale);

                // The source area is read before refreshLayout replaces the cells; it is in image
                // coordinates, so it is still valid at the export size and is put back on the
                // rebuilt cell below to keep the user's pan.
                RectF exportCellRect = cellTable[cellIndex].getRect();

                refreshLayout(exportWidth, exportHeight, false);

                // mirrorView is this same view. Odd crop sizes drop one pixel to become even, so
                // 2159 becomes 2158.
                cropW = Math.round(mirrorView.getCurrentCell().clipRect.width());
                cropH = Math.round(mirrorView.getCurrentCell().clipRect.height());
                if (cropW % 2 == 1) cropW--;
                if (cropH % 2 == 1) cropH--;

                resultBitmap = Bitmap.createBitmap(cropW, cropH, Bitmap.Config.ARGB_8888);
                c = new Canvas(resultBitmap);
                exportM.reset();

                // The layouts centre the cell area in the view, so translating by half the spare
                // space moves the crop to the origin; for example a 2160×2160 crop of a 2160×3840
                // layout shifts up by 840.
                float cropOffsetX = (exportWidth  - cropW) / 2.0f;
                float cropOffsetY = (exportHeight - cropH) / 2.0f;

                exportM.postTranslate(-cropOffsetX, -cropOffsetY);

                MirrorTransform cell = cellTable[cellIndex];
                cell.setRect(exportCellRect);

                if (imageBitmap == null)
                    drawCell(c, sourceBitmap, cell, exportM);
                else
                    drawCell(c, imageBitmap, cell, exportM);

                // As on screen, the overlay is stretched over the whole cell clip area.
                if (overlayVisible && overlayBitmap != null && !overlayBitmap.isRecycled()) {
                    c.setMatrix(exportM);
                    c.drawBitmap(overlayBitmap, null, cell.clipRect, paint);
                }

                float baseOffsetX = (exportWidth  - cropW) / 2f;
                float baseOffsetY = (exportHeight - cropH) / 2f;
                float scaledOffsetX = baseOffsetX / realScale;
                float scaledOffsetY = baseOffsetY / realScale;
            }
            // For index 0 the border covers the image bounds mapped through fitMatrix, which are
            // screen coordinates, and exportM then applies the export crop and scale. Other
            // indices use the cell's clip area.
            if (borderBitmap != null && !borderBitmap.isRecycled()) {
                if (cellIndex == 0) {
                    RectF tempBorderRect = new RectF();
                    tempBorderRect.set(0, 0, imageWidth, imageHeight);
                    fitMatrix.mapRect(tempBorderRect);
                    c.setMatrix(exportM);
                    c.drawBitmap(borderBitmap, null, tempBorderRect, paint);
                } else {
                    RectF tempBorderRect = new RectF();
                    tempBorderRect.set(cellTable[cellIndex].clipRect);
                    c.setMatrix(exportM);
                    c.drawBitmap(borderBitmap, null, tempBorderRect, paint);
                }
            }

            FileOutputStream fos;
            // Only the sharing path writes anything: a PNG at full quality named "img_mirror" in
            // the app cache. Failures are printed, and the method still goes on to restore the
            // layout.
            if (asSharing) {
                File dir = getContext().getCacheDir();
                File file = new File(dir, "img_mirror");
                try {
                    fos = new FileOutputStream(file);
                    resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                resultBitmap.isRecycled();
            }
            // Rebuilds the rectangles and cells at the screen size, so the on-screen view matches
            // its state before the export.
            refreshLayout(
                    targetWidth,
                    targetHeight,
                    false);
            RectF modeRect = cellTable[cellIndex].getRect();
            cellTable[cellIndex].setRect(modeRect);
        }




        /**
         * Takes any value; callers keep it within 0–20 for cellTable.
         */
        private void setModeIndex(int i) {
            cellIndex = i;
        }

        public MirrorTransform getCurrentCell() {
            return cellTable[cellIndex];
        }


        /**
         * Cells built with 2 take one source area, two destination rectangles and one matrix;
         * those built with 4 take four rectangles and three matrices, matching the two or four
         * copies drawn by drawCell. Two-copy cells sample sourceRectA or sourceRectB, and
         * four-copy cells sample fitRect or halfFitRect.
         */
        private void buildCells() {
            cellA = new MirrorTransform(4,  fitRect,
                    leftTopRect, leftTopRect, bottomLeftRect, bottomLeftRect,
                    flipHorizontalMatrix, contentMatrix,
                    flipHorizontalMatrix, orientation, spanRectC);
            cellL = new MirrorTransform(4, fitRect,
                    leftTopRect, bottomRightRect, leftTopRect, bottomRightRect,
                    flipHorizontalMatrix, flipHorizontalMatrix, contentMatrix,
                    orientation, spanRectC);
            cellN = new MirrorTransform(4, fitRect,
                    bottomLeftRect, rightTopRect, bottomLeftRect, rightTopRect,
                    flipHorizontalMatrix, flipHorizontalMatrix,
                    contentMatrix, orientation,
                    spanRectC);
            cellS = new MirrorTransform(4, fitRect,
                    leftTopRect, leftTopRect, leftTopRect, leftTopRect,
                    flipHorizontalMatrix, flipVerticalMatrix,
                    flipBothMatrix, orientation,
                    spanRectC);
            // Derives the cell's last-but-one argument from orientation: cellT gets 0 when
            // orientation is 0 and 4 otherwise, and the next two blocks use their own pairs.
            int cellPanMode = orientation;
            if (cellPanMode == 0) cellPanMode = 0;
            else cellPanMode = 4;
            cellT = new MirrorTransform(4, fitRect,
                    rightTopRect, rightTopRect, rightTopRect, rightTopRect,
                    flipHorizontalMatrix, flipVerticalMatrix,
                    flipBothMatrix, cellPanMode, spanRectC);
            cellPanMode = orientation;
            if (cellPanMode == 1) cellPanMode = 1;
            else cellPanMode = 3;
            cellB = new MirrorTransform(4, fitRect,
                    bottomLeftRect, bottomLeftRect,
                    bottomLeftRect, bottomLeftRect,
                    flipHorizontalMatrix, flipVerticalMatrix,
                    flipBothMatrix, cellPanMode,
                    spanRectC);
            cellPanMode = orientation;
            if (cellPanMode == 0) cellPanMode = 3;
            else cellPanMode = 4;
            cellC = new MirrorTransform(4, fitRect,
                    bottomRightRect, bottomRightRect,
                    bottomRightRect, bottomRightRect,
                    flipHorizontalMatrix, flipVerticalMatrix,
                    flipBothMatrix, cellPanMode,
                    spanRectC);
            cellO = new MirrorTransform(2, sourceRectA,
                    leftMidRect, leftMidRect,
                    flipHorizontalMatrix, panModeA,
                    spanRectA);
            // panModeA is 0 (never in practice), 5 or anything else; cellP passes 5 through and
            // turns the layout's 1 into 4.
            cellPanMode = panModeA;
            if (cellPanMode == 0) cellPanMode = 0;
            else if (cellPanMode == 5) cellPanMode = 5;
            else cellPanMode = 4;
            cellP = new MirrorTransform(2, sourceRectA,
                    rightMidRect, rightMidRect,
                    flipHorizontalMatrix, cellPanMode,
                    spanRectA);
            cellQ = new MirrorTransform(2, sourceRectB,
                    topBandRect, topBandRect,
                    flipVerticalMatrix, panModeB,
                    spanRectB);
            cellPanMode = panModeB;
            if (cellPanMode == 1) cellPanMode = 1;
            else if (cellPanMode == 6) cellPanMode = 6;
            else cellPanMode = 3;
            cellR = new MirrorTransform(2, sourceRectB,
                    bottomBandRect, bottomBandRect,
                    flipVerticalMatrix, cellPanMode,
                    spanRectB);
            cellD = new MirrorTransform(2, sourceRectA,
                    leftMidRect, rightMidRect,
                    identityMatrix, panModeA,
                    spanRectA);
            cellE = new MirrorTransform(2, sourceRectB,
                    topBandRect, bottomBandRect,
                    identityMatrix, panModeB,
                    spanRectB);
            cellF = new MirrorTransform(2, sourceRectA,
                    leftMidRect, leftMidRect,
                    flipBothMatrix, panModeA,
                    spanRectA);
            cellG = new MirrorTransform(2, sourceRectB,
                    topBandRect, topBandRect,
                    flipBothMatrix, panModeB,
                    spanRectB);
            cellH = new MirrorTransform(4, halfFitRect,
                    quarterRect1, quarterRect2,
                    quarterRect3, quarterRect4,
                    flipHorizontalMatrix, flipHorizontalMatrix,
                    contentMatrix, panModeA,
                    spanRectA);
            cellI = new MirrorTransform(4, halfFitRect,
                    quarterRect1, quarterRect3,
                    quarterRect3, quarterRect1,
                    contentMatrix, flipHorizontalMatrix,
                    flipHorizontalMatrix, panModeA,
                    spanRectA);
            cellJ = new MirrorTransform(4, halfFitRect,
                    quarterRect2, quarterRect4,
                    quarterRect2, quarterRect4,
                    contentMatrix, flipHorizontalMatrix,
                    flipHorizontalMatrix, panModeA,
                    spanRectA);
            cellK = new MirrorTransform(4, halfFitRect,
                    quarterRect1, quarterRect2,
                    quarterRect2, quarterRect1,
                    contentMatrix, flipHorizontalMatrix,
                    flipHorizontalMatrix, panModeA,
                    spanRectA);
            cellM = new MirrorTransform(4, halfFitRect,
                    quarterRect4, quarterRect3,
                    quarterRect3, quarterRect4,
                    contentMatrix, flipHorizontalMatrix,
                    flipHorizontalMatrix, panModeA,
                    spanRectA);
            // Index 0 and 1 both hold cellO, but index 0 is drawn through fitMatrix in drawCell
            // rather than through the cell. cellR appears at both 4 and 16.
            cellTable[0] = cellO;
            cellTable[1] = cellO;
            cellTable[2] = cellP;
            cellTable[3] = cellQ;
            cellTable[4] = cellR;
            cellTable[5] = cellS;
            cellTable[6] = cellT;
            cellTable[7] = cellB;
            cellTable[8] = cellC;
            cellTable[9] = cellD;
            cellTable[10] = cellE;
            cellTable[11] = cellF;
            cellTable[12] = cellG;
            cellTable[13] = cellA;
            cellTable[14] = cellL;
            cellTable[15] = cellN;
            cellTable[16] = cellR;
            cellTable[17] = cellI;
            cellTable[18] = cellJ;
            cellTable[19] = cellK;
            cellTable[20] = cellM;
        }

        /**
         * Copies the drawing cache into a new bitmap, so the returned image stays valid after the
         * cache is turned off.
         */
        public Bitmap captureBitmap() {
            this.setDrawingCacheEnabled(true);
            this.buildDrawingCache();
            Bitmap newBitmap = Bitmap.createBitmap(this.getDrawingCache());
            this.setDrawingCacheEnabled(false);
            return newBitmap;
        }


        /**
         * Recycles the border bitmap and redraws; both branches on the argument do the same.
         */
        public void clearBorder(int i) {
            if (borderBitmap != null && !borderBitmap.isRecycled()) {
                borderBitmap.recycle();
                borderBitmap = null;
            }
            if (i == 0) {
                postInvalidate();
            } else {
                postInvalidate();
            }
        }

        /**
         * flipHorizontalMatrix maps x to width − x, so with width 1080 the point x = 100 lands at
         * 980. The vertical one mirrors y the same way, and the last does both. contentMatrix
         * returns to identity and is the canvas base matrix in onDraw.
         */
        private void updateMatrices(int width, int height) {
            contentMatrix.reset();
            flipHorizontalMatrix.reset();
            flipHorizontalMatrix.postScale(-1, 1);
            flipHorizontalMatrix.postTranslate(width, 0);
            flipVerticalMatrix.reset();
            flipVerticalMatrix.postScale(1, -1);
            flipVerticalMatrix.postTranslate(0, height);
            flipBothMatrix.reset();
            flipBothMatrix.postScale(-1, -1);
            flipBothMatrix.postTranslate(width, height);
        }

        /**
         * Lays out two side-by-side halves whose union has the chosen ratio. At 1080×1920 and 1:1
         * the area is 1080 tall at top 420, giving halves (0,420,540,1500) and
         * (540,420,1080,1500). An area taller than the screen is clamped to the screen height and
         * centred horizontally.
         */
        private void layoutMainRects(int screenWidth, int screenHeight) {
            float areaHeight = ratioHeight / ratioWidth * screenWidth;
            float cellWidth = screenWidth / 2.0f;
            float tmpPadding = topPadding;
            float left;
            if (areaHeight > screenHeight) {
                areaHeight = screenHeight;
                cellWidth = ratioWidth / ratioHeight * areaHeight / 2.0f;
                left = screenWidth / 2.0f - cellWidth;
            } else {
                left = 0;
            }
            float top = topPadding + (screenHeight - areaHeight) / 2;
            float dx1;
            float dx2 = imageWidth;
            float dy1;
            float dy2 = imageHeight;
            leftMidRect = new RectF(left, top, cellWidth + left, areaHeight + top);
            float middle = left + cellWidth;
            rightMidRect = new RectF(middle, top, cellWidth + middle, areaHeight + top);
            spanRectA = new RectF(left, top, middle + cellWidth, areaHeight + top);
            panModeA = 1;
            // Each half has aspect (ratioWidth/ratioHeight)/2. If the image is wider than that, a
            // centred width strip is sampled (panModeA 1), otherwise a centred height strip
            // (panModeA 5). For a 2000×1000 image at 1:1 the strip is 500 wide:
            // (750,0,1250,1000).
            if (ratioWidth * imageHeight <= ratioHeight * 2.0f * imageWidth) {
                dx1 = (imageWidth - ratioWidth / ratioHeight * imageHeight / 2.0f) / 2.0f;
                dx2 = ratioWidth / ratioHeight * imageHeight / 2.0f + dx1;
                dy1 = 0;
            } else {
                dy1 = (imageHeight - imageWidth * 2 * (ratioHeight / ratioWidth)) / 2.0f;
                dy2 = imageWidth * 2 * (ratioHeight / ratioWidth) + dy1;
                panModeA = 5;
                dx1 = 0;
            }
            sourceRectA = new RectF(dx1, dy1, dx2, dy2);
            // halfFitRect is the left half of the sampled strip; with the example above it is
            // (750,0,1000,1000).
            halfFitRect = new RectF(dx1, dy1, (dx2 - dx1) / 2.0f + dx1, dy2);
            // four equal columns across the two mirrored halves
            float quarterWidth = cellWidth / 2.0f;
            quarterRect1 = new RectF(left, top, quarterWidth + left, areaHeight + top);
            float quarterLeft2 = left + quarterWidth;
            quarterRect2 = new RectF(quarterLeft2, top, quarterWidth + quarterLeft2, areaHeight + top);
            float quarterLeft3 = quarterLeft2 + quarterWidth;
            quarterRect3 = new RectF(quarterLeft3, top, quarterWidth + quarterLeft3, areaHeight + top);
            float quarterLeft4 = quarterLeft3 + quarterWidth;
            quarterRect4 = new RectF(quarterLeft4, top, quarterWidth + quarterLeft4, areaHeight + top);
        }

        /**
         * Lays out two stacked bands, each half the area's height: topBandRect is the upper
         * band and bottomBandRect the lower. At 1080×1920 and 1:1 they are (0,420,1080,960) and
         * (0,960,1080,1500).
         */
        private void layoutPairRects(int screenWidth, int screenHeight) {
            float bandHeight = screenWidth * (ratioHeight / ratioWidth) / 2.0f;
            float cellWidth = screenWidth;
            float tmpPadding = topPadding;
            float left;
            if (2.0f * bandHeight > screenHeight) {
                bandHeight = screenHeight / 2.0f;
                cellWidth = ratioWidth / ratioHeight * bandHeight * 2.0f;
                left = (screenWidth - cellWidth) / 2.0f;
            } else {
                left = 0;
            }
            float top = topPadding + (screenHeight - 2.0f * bandHeight) / 2;
            topBandRect = new RectF(left, top, cellWidth + left, bandHeight + top);
            float bottom = top + bandHeight;
            bottomBandRect = new RectF(left, bottom, cellWidth + left, bandHeight + bottom);
            spanRectB = new RectF(left, top, cellWidth + left, bandHeight + bottom);
            float dx1;
            float dx2 = imageWidth;
            float dy1;
            float dy2 = imageHeight;
            panModeB = 0;
            // Each band has aspect 2·ratioWidth/ratioHeight. A taller image samples a centred
            // height strip (panModeB 0); otherwise a centred width strip (panModeB 6). A
            // 2000×1000 image at 1:1 hits the else branch and uses the whole image.
            if (ratioWidth * 2.0f * imageHeight > ratioHeight * imageWidth) {
                dy1 = (imageHeight - ratioHeight / ratioWidth * imageWidth / 2.0f) / 2.0f;
                dy2 = ratioHeight / ratioWidth * imageWidth / 2.0f + dy1;
                dx1 = 0;
            } else {
                dx1 = (imageWidth - imageHeight * 2 * (ratioWidth / ratioHeight)) / 2.0f;
                dx2 = imageHeight * 2 * (ratioWidth / ratioHeight) + dx1;
                panModeB = 6;
                dy1 = 0;
            }
            sourceRectB = new RectF(dx1, dy1, dx2, dy2);
        }

        /**
         * Lays out a 2×2 grid whose cells each have the chosen ratio. At 1080×1920 and 1:1 the
         * cells are 540 square starting at top 420. spanRectC covers all four.
         */
        private void layoutQuadRects(int screenWidth, int screenHeight) {
            float cellHeight = screenWidth * (ratioHeight / ratioWidth) / 2.0f;
            float cellWidth = screenWidth / 2.0f;
            float tmpPadding = topPadding;
            float left;
            if (2.0f * cellHeight > screenHeight) {
                cellHeight = screenHeight / 2.0f;
                cellWidth = ratioWidth / ratioHeight * cellHeight;
                left = screenWidth / 2.0f - cellWidth;
            } else {
                left = 0;
            }
            float top = topPadding + (screenHeight - 2.0f * cellHeight) / 2;
            float dx1;
            float dx2 = imageWidth;
            float dy1;
            float dy2 = imageHeight;
            this.leftTopRect = new RectF(left, top, cellWidth + left, cellHeight + top);
            float right = left + cellWidth;
            rightTopRect = new RectF(right, top, cellWidth + right, cellHeight + top);
            float bottom = top + cellHeight;
            bottomLeftRect = new RectF(left, bottom, cellWidth + left, cellHeight + bottom);
            bottomRightRect = new RectF(right, bottom, cellWidth + right, cellHeight + bottom);
            spanRectC = new RectF(left, top, cellWidth + right, cellHeight + bottom);
            // fitRect crops the image to the ratio itself. A 2000×1000 image at 1:1 gives
            // (500,0,1500,1000) with orientation 1; a taller image crops height and sets
            // orientation 0.
            if (ratioWidth * imageHeight <= ratioHeight * imageWidth) {
                dx1 = (imageWidth - ratioWidth / ratioHeight * imageHeight) / 2.0f;
                dx2 = ratioWidth / ratioHeight * imageHeight + dx1;
                orientation = 1;
                dy1 = 0;
            } else {
                dy1 = (imageHeight - imageWidth * (ratioHeight / ratioWidth)) / 2.0f;
                dy2 = imageWidth * (ratioHeight / ratioWidth) + dy1;
                orientation = 0;
                dx1 = 0;
            }
            fitRect = new RectF(dx1, dy1, dx2, dy2);
        }


        /**
         * Draws in a fixed order: the picture copies, then the 3D overlay stretched over the cell,
         * then the border, so later layers cover earlier ones. imageBitmap is used in preference
         * to sourceBitmap.
         */
        @Override
        public void onDraw(Canvas c) {
            if (imageBitmap == null) {
                Log.d("filterBitmap ", "xxxxxxxxxxxxxxx " + cellIndex);
                drawCell(c, sourceBitmap, cellTable[cellIndex], contentMatrix);
            } else {
                Log.d("filterBitmap ", "2");
                drawCell(c, imageBitmap, cellTable[cellIndex], contentMatrix);
            }
            if (overlayVisible && overlayBitmap != null && !overlayBitmap.isRecycled()) {
                Log.d("filterBitmap ", "3");
                c.setMatrix(contentMatrix);
                c.drawBitmap(overlayBitmap, null, cellTable[cellIndex].clipRect, paint);
            }
            if (borderBitmap != null && !borderBitmap.isRecycled()) {
                Log.d("filterBitmap ", "4");
                if (cellIndex == 0) {
                    Log.d("filterBitmap ", "6");
                    borderRect.set(0, 0, imageWidth, imageHeight);
                    fitMatrix.mapRect(borderRect);
                    c.setMatrix(contentMatrix);
                    c.drawBitmap(borderBitmap, null, borderRect, paint);
                } else {
                    Log.d("filterBitmap ", "6");
                    c.setMatrix(contentMatrix);
                    c.drawBitmap(borderBitmap, null, cellTable[cellIndex].clipRect, paint);
                }
            }
            super.onDraw(c);
        }

        /**
         * The branch follows the view's cellIndex, not the passed cell. The first copy is drawn
         * unflipped; each further copy applies the cell's own matrix before the base matrix, so a
         * copy drawn into the left half under a horizontal flip of 1080 appears mirrored in the
         * right half. All copies sample the same source rectangle.
         */
        private void drawCell(Canvas c, Bitmap src, MirrorTransform cell, Matrix baseMatrix) {
            Log.d("canvass ", " " + c + "__" + src + "__" + cell + "__" + baseMatrix);
            c.setMatrix(baseMatrix);
            if (cellIndex != 0) {
                Log.d("currentModeIndex ", "1");
                if (src != null && !src.isRecycled()) {
                    Log.d("currentModeIndex ", "xxxxxxxxxxxxxxx" + cell.getRoundedRect());
                    c.drawBitmap(src, cell.getRoundedRect(), cell.innerRect, paint);
                }
                matrixA.set(cell.matrix);
                matrixA.postConcat(baseMatrix);
                c.setMatrix(matrixA);
                if (src != null && !src.isRecycled())
                    c.drawBitmap(src, cell.getRoundedRect(), cell.outerRect, paint);
                if (cell.mode == 4) {
                    Log.d("currentModeIndex ", "4");
                    matrixB.set(cell.matrix2);
                    matrixB.postConcat(baseMatrix);
                    c.setMatrix(matrixB);
                    if (src != null && !src.isRecycled()) {
                        c.drawBitmap(src, cell.getRoundedRect(),
                                cell.innerRect2, paint);
                    }
                    matrixC.set(cell.matrix3);
                    matrixC.postConcat(baseMatrix);
                    c.setMatrix(matrixC);
                    if (src != null && !src.isRecycled()) {
                        c.drawBitmap(src, cell.getRoundedRect(),
                                cell.outerRect2, paint);
                    }
                }
            } else {
                if (src != null && !src.isRecycled()) {
                    Log.d("currentModeIndex ", "5");
                    c.drawBitmap(src, fitMatrix, paint);
                }
            }
        }

        /**
         * Down records the start point and the screen half it is in, measured against the
         * fragment's screen size. Move pans the current cell's source area by the finger step and
         * refreshes its rounded copy. Returning true keeps move events coming.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (x < screenWidth / 2) {
                        touchLeft = true;
                    } else {
                        touchLeft = false;
                    }
                    if (y < screenHeight / 2) {
                        touchTop = true;
                    } else {
                        touchTop = false;
                    }
                    touchStartX = x;
                    touchStartY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveCell(cellTable[cellIndex].getRect(), x - touchStartX, y - touchStartY);
                    cellTable[cellIndex].updateRoundedRect();
                    touchStartX = x;
                    touchStartY = y;
                    break;
            }
            postInvalidate();
            return true;
        }

        /**
         * Depending on the cell's pan mode, pans the source rectangle either horizontally or
         * vertically; other mode values leave it unchanged. The step is negated for modes 4 or 3,
         * and again when the touch began in the left or top half, except for modes 6 or 5. The
         * rectangle is then clamped inside the image.
         */
        void moveCell(RectF rect, float dx, float dy) {
            if (cellTable[cellIndex].panMode == 1
                    || cellTable[cellIndex].panMode == 4
                    || cellTable[cellIndex].panMode == 6) {
                if (cellTable[cellIndex].panMode == 4) {
                    dx = dx * -1;
                }
                if (touchLeft && cellTable[cellIndex].panMode != 6) {
                    dx = dx * -1;
                }
                // Clamping keeps the rectangle's size. With imageWidth 2000, a rect 750–1250 and
                // dx 900, the right edge would reach 2150, so dx becomes 750 and the rect ends at
                // 1500–2000.
                if (rect.left + dx < 0) {
                    dx = -rect.left;
                }
                if (rect.right + dx >= imageWidth) {
                    dx = imageWidth - rect.right;
                }
                rect.left = rect.left + dx;
                rect.right = rect.right + dx;
            } else if (cellTable[cellIndex].panMode == 0
                    || cellTable[cellIndex].panMode == 3
                    || cellTable[cellIndex].panMode == 5) {
                if (cellTable[cellIndex].panMode == 3) {
                    dy = dy * -1;
                }
                if (touchTop && cellTable[cellIndex].panMode != 5) {
                    dy = dy * -1;
                }
                if (rect.top + dy < 0) {
                    dy = -rect.top;
                }
                if (rect.bottom + dy >= imageHeight) {
                    dy = imageHeight - rect.bottom;
                }
                rect.top = rect.top + dy;
                rect.bottom = rect.bottom + dy;
            }
        }
    }
}
