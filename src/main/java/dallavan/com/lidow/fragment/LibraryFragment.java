/*
 * Hosts the main photo editing screen: it shows the picked or tool-processed photo, lets the user
 * layer stickers and text items on a CollageView, and captures that view into a PNG. The image
 * arrives in one of three ways chosen in loadArguments: a cached mirror file, the shared bitmap in
 * ImageHolder, or a background load from a picked path, and every path ends in showImage or
 * adjustCollageLayout to size the collage. Tool buttons swap other fragments into the main
 * container with a back-stack entry, while sticker and text menus live in the bottom menu
 * container without one, so the exit, save and edit callbacks here must remove them by hand. The
 * bitmap field, ImageHolder.bitmap and the "img_path" preference are shared state that reset and
 * the other tools read back.
 */
package dallavan.com.lidow.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import dallavan.com.lidow.MainActivity;
import dallavan.com.lidow.activity.FunctionActivity;
import dallavan.com.lidow.activity.SaveActivity;
import dallavan.com.lidow.adapter.editor.EditorAdapter;
import dallavan.com.lidow.adapter.editor.IconAdapter;
import dallavan.com.lidow.adapter2.FontAdapter;
import dallavan.com.lidow.custom.view.dialog.ProgressDialogFactory;
import dallavan.com.lidow.custom.view.text.CollageView;
import dallavan.com.lidow.custom.view.text.StickerItem;
import dallavan.com.lidow.custom.view.text.TextItem;
import dallavan.com.lidow.custom.view.text.TextItemView;
import dallavan.com.lidow.data.BitmapLoader;
import dallavan.com.lidow.data.FileUtil;
import dallavan.com.lidow.data.ImageHolder;
import dallavan.com.lidow.studio.sticker.EditorFragment;
import dallavan.com.lidow.studio.sticker.IconFragment;
import dallavan.com.lidow.studio.sticker.OpacityFragment;
import dallavan.com.lidow.fragment.text.DefaultTextFragment;
import dallavan.com.lidow.fragment.text.StickerOptionsFragment;
import dallavan.com.lidow.util.AppUtils;
import dallavan.com.lidow.util.BitmapUtil;
import dallavan.com.lidow.util.DimensionUtil;
import dallavan.com.lidow.utils.DisplayOptions;
import dallavan.com.lidow.util.ImageSaver;
import dallavan.com.lidow.util.Logger;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.picture.photoeditor.lidow.R;

import java.io.File;
import java.util.Date;

/**
 * Acts as the listener for the sticker, icon, font, opacity and text menus and for the collage
 * items, so those menus call back into this fragment to change whichever item the CollageView
 * holds as current.
 */
public class LibraryFragment extends BaseFragment implements View.OnClickListener,
        EditorAdapter.EditorListener, IconAdapter.OnIconClickListener, FontAdapter.OnFontSelectedListener,
        OpacityFragment.OpacityListener, DefaultTextFragment.TextOptionsListener, TextItem.TextItemListener {

    private ImageView photoView;

    /**
     * Shared with LoadImageTask, which creates it; onPause dismisses it and sets it to null, which
     * is why onPostExecute checks for null first.
     */
    private ProgressDialog progressDialog;
    private String imagePath;
    private Bitmap bitmap;
    /**
     * Set to true only by the overlay button, which reveals the noise and texture submenu; every
     * other tool button sets it back to false.
     */
    public boolean overlayShown;
    /**
     * The "fun_fragment" argument naming the tool that produced the incoming image; loadArguments
     * picks where to read the bitmap from by this value.
     */
    private String funType;
    private AdView adView;
    private LinearLayout unusedLayout;
    private int unusedCounter;
    private HorizontalScrollView scrollView;
    private LinearLayout overlayMenu;
    private FrameLayout photoContainer;
    private RelativeLayout topBar;
    private CollageView collageView;
    private RelativeLayout libraryContainer;
    private DisplayMetrics metrics;
    /**
     * Written by saveImage on the background thread, then read by the gallery step in
     * doInBackground and by onPostExecute, so it always holds the path of the latest save.
     */
    private String savedPath;
    private FunctionActivity activity;
    /**
     * Height of the horizontal tool strip, measured in adjustCollageLayout once layout has run; it
     * stays 0 if the text button is pressed before that measurement.
     */
    private int scrollHeight = 0;

    /**
     * Arguments carry "fun_fragment" and, for a fresh pick, "pick_image"; a null bundle makes
     * loadArguments reuse ImageHolder.bitmap.
     */
    public static LibraryFragment newInstance(Bundle bundle) {
        LibraryFragment fragment = new LibraryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library, container, false);
    }

    /**
     * Order matters: getView is only non-null after onCreateView returns, which initAdView relies
     * on, and bindViews must run before loadArguments because loading the image writes into
     * photoView and sizes collageView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity = (FunctionActivity) getActivity();
        initAdView();
        bindViews(view);
        loadArguments();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Logger.log("onViewCreated");
    }

    private void initAdView() {
        adView = (AdView) getView().findViewById(R.id.lib_adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Every button is routed to onClick in this class, and the layout containers are kept so
     * adjustCollageLayout can subtract their heights from the space left for the collage.
     */
    private void bindViews(View view) {
        photoView = (ImageView) view.findViewById(R.id.img_photo);

        view.findViewById(R.id.btn_Slash).setOnClickListener(this);
        view.findViewById(R.id.btn_Blur).setOnClickListener(this);
        view.findViewById(R.id.btn_Mirror).setOnClickListener(this);
        view.findViewById(R.id.btn_Square).setOnClickListener(this);
        view.findViewById(R.id.btn_Overlay).setOnClickListener(this);
        view.findViewById(R.id.btn_Filter).setOnClickListener(this);
        view.findViewById(R.id.btn_Adjust).setOnClickListener(this);
        view.findViewById(R.id.btn_Edit).setOnClickListener(this);
        view.findViewById(R.id.overlay_texture).setOnClickListener(this);
        view.findViewById(R.id.overlay_noise).setOnClickListener(this);
        view.findViewById(R.id.btn_Flare).setOnClickListener(this);
        view.findViewById(R.id.btn_sticker).setOnClickListener(this);
        view.findViewById(R.id.btn_text).setOnClickListener(this);
        view.findViewById(R.id.btn_library_exit).setOnClickListener(this);
        view.findViewById(R.id.btn_library_reset).setOnClickListener(this);
        view.findViewById(R.id.btn_library_save).setOnClickListener(this);

        scrollView = (HorizontalScrollView) view.findViewById(R.id.hscrollView);
        overlayMenu = (LinearLayout) view.findViewById(R.id.overlay_menu);

        photoContainer = (FrameLayout) view.findViewById(R.id.container_photo);
        topBar = (RelativeLayout) view.findViewById(R.id.topBar);
        collageView = (CollageView) view.findViewById(R.id.collageview_photo);
        libraryContainer = (RelativeLayout) view.findViewById(R.id.container_library);
        DimensionUtil.setSize(getActivity(), (int) getActivity().getResources().getDimension(R.dimen.huge));
        DimensionUtil.setSize(getActivity(), (int) getActivity().getResources().getDimension(R.dimen.small));
    }

    /**
     * Publishes the displayed bitmap to ImageHolder.bitmap so the tool fragments and a later
     * argument-less restart of this fragment read the same image.
     */
    private void showImage() {
        Logger.log("setImageView  " + bitmap);
        photoView.setImageBitmap(bitmap);

        ImageHolder.bitmap = bitmap;
        adjustCollageLayout();
    }

    /**
     * Work is posted to the container so it runs after layout; heights read during onViewCreated
     * would still be 0. The overlay menu's height is counted even while it is INVISIBLE, since an
     * invisible view still takes its layout space.
     */
    private void adjustCollageLayout() {
        libraryContainer.post(new Runnable() {
            @Override
            public void run() {
                // Saved for the text button, which stores it in preferences as "txt_height".
                scrollHeight = scrollView.getHeight();
                Logger.log("mAdView " + adView.getHeight() + "__" + topBar.getHeight());
                int deltaY = topBar.getHeight() + adView.getHeight();
                int offsetY = scrollHeight + overlayMenu.getHeight() + deltaY;

                // Space left for the collage between the top bar, the ad and the bottom menus
                int collageViewHeight = libraryContainer.getHeight() - offsetY;

                // Example: a 1920 px container with a 150 px top bar, 150 px ad, 200 px strip and
                // 120 px overlay menu leaves 1300 px; a 1500 px tall bitmap caps the collage at
                // 1300 px, while a 1000 px bitmap lets the collage wrap its content.
                if (bitmap.getHeight() > collageViewHeight) {
                    Logger.log("bbbbbbbbb ", "111111");
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, collageViewHeight);
                    collageView.setLayoutParams(layoutParams);
                } else {
                    Logger.log("bbbbbbbbb ", "22222");
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    collageView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("setNotTouchAll");
    }

    /**
     * Three sources: "MIRROR" decodes the cached "img_mirror" file, the listed tool names take
     * ImageHolder.sharedBitmap, and any other value, including a missing one, loads the
     * "pick_image" path in the background.
     */
    public void loadArguments() {
        if (getArguments() != null) {
            funType = getArguments().getString("fun_fragment", null);
            Logger.log("stttt  " + funType);

            if ("MIRROR".equals(funType)) {
                Logger.log("getBitmapFromPath");
                File cacheDir = getActivity().getCacheDir();
                File mirrorFile = new File(cacheDir, "img_mirror");
                // A missing or undecodable cache file yields null here; the screen then shows an
                // error toast and closes the activity instead of showing an empty image.
                bitmap = BitmapFactory.decodeFile(mirrorFile.getAbsolutePath());

                if (bitmap == null) {
                    Toast.makeText(getActivity(), R.string.imgerror, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    return;
                }
                Logger.log("getBitmapFromPath " + imagePath + "__" + bitmap);
                showImage();
            } else if ("SPLASH".equals(funType) || "BLUR".equals(funType) || "SQUARE".equals(funType)
                    || "FLARE".equals(funType) || "OVERLAY".equals(funType) || "EDIT".equals(funType)
                    || "FILTER".equals(funType) || "ADJUST".equals(funType)) {
                Logger.log("getBitmapFromPath 1");
                bitmap = ImageHolder.sharedBitmap;
                showImage();
            } else {
                imagePath = this.getArguments().getString("pick_image", null);
                Logger.log("PreferenceManager 2" + imagePath);
                // The picked path is kept in preferences so the reset button can reload the
                // original image later, after the arguments have been replaced.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("img_path", imagePath).apply();
                metrics = new DisplayMetrics();
                // The screen width is used as the target width when decoding the picked file.
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                new LoadImageTask(getActivity()).execute();
            }
        } else {
            // With no arguments the last image published by showImage is shown again, and the
            // layout is sized as in showImage without writing ImageHolder.
            bitmap = ImageHolder.bitmap;
            photoView.setImageBitmap(bitmap);

            adjustCollageLayout();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the edit button uses this handler, to open its fragment after a delay.
        Handler handler = new Handler();
        switch (view.getId()) {
            // Exit steps back one level of the bottom menu when one is open (opacity to editor,
            // editor to sticker list, sticker list or text options removed after committing the
            // collage); only with no bottom menu and this fragment in the main container does it
            // ask to leave.
            case R.id.btn_library_exit:
                overlayMenu.setVisibility(View.INVISIBLE);

                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_main);
                Fragment curFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_menu_bottom);
                Logger.log("EditerFragment " + fragment);
                if (fragment != null) {
                    if (curFragment != null) {
                        if (curFragment instanceof OpacityFragment) {
                            showStickerEditMenu();
                        } else if (curFragment instanceof EditorFragment) {
                            showStickerMenu();
                        } else if (curFragment instanceof StickerFragment) {
                            flushCollage();
                            ((StickerFragment) curFragment).hideBottomBar();
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .remove(curFragment)
                                    .commit();
                        } else if (curFragment instanceof StickerOptionsFragment) {
                            ((LibraryFragment) fragment).flushCollage();
                            ((StickerOptionsFragment) curFragment).release();
                            collageView.clearSelection();
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .remove(curFragment)
                                    .commit();
                        }
                    } else if (fragment instanceof LibraryFragment) {
                        showAlertDialog(getString(R.string.Confirm), getString(R.string.exit),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getActivity(),
                                                MainActivity.class);
                                        // NEW_TASK together with CLEAR_TASK drops every activity
                                        // in the task, so the start screen becomes the only one
                                        // left.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        getActivity().finish();
                                    }
                                }, getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, getString(R.string.no));
                    }
                }
                break;
            case R.id.btn_library_reset:
                // Reads the path stored by loadArguments; the metrics are taken before the dialog
                // so the confirm listener can use the screen width.
                imagePath = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("img_path", null);
                metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                showAlertDialog(getString(R.string.Confirm),
                        getString(R.string.Reset),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Decodes on the main thread, then updates both ImageHolder.bitmap
                                // and the local bitmap so later tools and the layout pass see the
                                // reset image.
                                ImageHolder.bitmap = new BitmapLoader(getActivity().getApplicationContext()).load(imagePath, metrics.widthPixels);
                                photoView.setImageBitmap(ImageHolder.bitmap);
                                collageView.invalidate();
                                bitmap = ImageHolder.bitmap;
                                adjustCollageLayout();
                            }
                        }, getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.no));
                break;
            // The collage is committed and any open bottom menu hidden or removed before capture;
            // for text options the selection is also cleared first, so the capture is taken
            // without a selected item.
            case R.id.btn_library_save:
                Fragment menuFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_menu_bottom);
                collageView.commit();

                if (menuFragment != null) {
                    if (menuFragment instanceof StickerFragment) {
                        ((StickerFragment) menuFragment).hideBottomBar();
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .remove(menuFragment).commit();
                    } else if (menuFragment instanceof EditorFragment) {
                        ((EditorFragment) menuFragment).hideBottomBar();
                    } else if (menuFragment instanceof OpacityFragment) {
                        ((OpacityFragment) menuFragment).hideBottomBar();
                    } else if (menuFragment instanceof StickerOptionsFragment) {
                        ((StickerOptionsFragment) menuFragment).release();
                        getActivity().getSupportFragmentManager().beginTransaction().remove(menuFragment).commit();
                        collageView.clearSelection();
                    }
                }
                Bitmap bmp = captureCollage();
                SaveImageTask saveImageTask = new SaveImageTask(bmp);
                // Runs on the thread pool instead of the serial default executor, so it does not
                // queue behind other AsyncTasks in the app.
                saveImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.overlay_noise:
                Log.d("overlay_texture 2222", " ");
                Bundle noiseBundle = new Bundle();
                // The "overlay" argument tells OverlayFragment which overlay set to offer; the
                // texture button below does the same with "TEXTURE".
                noiseBundle.putString("overlay", "NOISE");
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_main, OverlayFragment.newInstance(noiseBundle))
                        .addToBackStack("OverlayFragment")
                        .commit();
                break;
            case R.id.overlay_texture:
                Log.d("overlay_texture 11111", " ");
                Bundle textureBundle = new Bundle();
                textureBundle.putString("overlay", "TEXTURE");
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_main, OverlayFragment.newInstance(textureBundle))
                        .addToBackStack("OverlayFragment")
                        .commit();
                break;
            case R.id.btn_Slash:
                overlayShown = false;
                overlayMenu.setVisibility(View.INVISIBLE);

                // Tool buttons replace the main container and add a back-stack entry, so pressing
                // back returns to this screen.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_main, SplashFragment.newInstance())
                        .addToBackStack("SplashFragment")
                        .commit();
                break;
            case R.id.btn_Blur:
                overlayShown = false;
                overlayMenu.setVisibility(View.INVISIBLE);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_main, BlurFragment.newInstance())
                        .addToBackStack("BlurFragment")
                        .commit();
                break;
            case R.id.btn_Mirror:
                overlayShown = false;
                overlayMenu.setVisibility(View.INVISIBLE);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_main, new MirrorFragment())
                        .addToBackStack("MirrorFragment")
                        .commit();
                break;
            case R.id.btn_Square:
                overlayShown = false;
                overlayMenu.setVisibility(View.INVISIBLE);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_main, SquareFragment.newInstance())
                        .addToBackStack("SquareFragment")
                        .commit();
                break;
            case R.id.btn_Flare:
                overlayShown = false;
                overlayMenu.setVisibility(View.INVISIBLE);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_main, new FlareFragment())
                        .addToBackStack("FlaresFragment")
                        .commit();
                break;
            case R.id.btn_Overlay:
                // Only shows the submenu; the noise and texture buttons inside it make the
                // fragment transaction.
                overlayShown = true;
                overlayMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_Filter:
                overlayMenu.setVisibility(View.INVISIBLE);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_main, FilterFragment.newInstance())
                        .addToBackStack("SquareFragment")
                        .commit();
                break;
            case R.id.btn_Adjust:
                overlayMenu.setVisibility(View.INVISIBLE);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_main, new AdjustFragment())
                        .addToBackStack("AdjustFragment")
                        .commit();
                break;
            case R.id.btn_Edit:
                // The replacement is posted 300 ms later on the main thread, and the overlay flag
                // and submenu are only changed when it runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        overlayShown = false;
                        overlayMenu.setVisibility(View.INVISIBLE);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container_main, new EditFragment())
                                .addToBackStack("EditFragment")
                                .commit();
                    }
                }, 300L);
                break;
            case R.id.btn_sticker:
                overlayShown = false;
                overlayMenu.setVisibility(View.INVISIBLE);
                // Goes into the bottom menu container without a back-stack entry, so the exit and
                // save buttons remove it themselves; this fragment is passed in as the listener.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_menu_bottom, StickerFragment.newInstance(null, LibraryFragment.this))
                        .commit();
                break;
            case R.id.btn_text:
                overlayShown = false;
                overlayMenu.setVisibility(View.INVISIBLE);
                Logger.log("btn_text 111111");

                // Controls are hidden before the text options menu opens, and the new text item is
                // added after the transaction is queued, so it becomes the selected item while the
                // menu appears.
                collageView.hideControls();
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("txt_height", String.valueOf(scrollHeight)).apply();

                getActivity().getSupportFragmentManager()
                        .beginTransaction().replace(R.id.container_menu_bottom, StickerOptionsFragment.newInstance())
                        .commit();


                addTextItem();
                break;
        }
    }

    public void hideOverlayMenu() {
        overlayMenu.setVisibility(View.INVISIBLE);
    }

    /**
     * Pops the icon picker only when it sits in the library container, then places the chosen icon
     * as a new sticker.
     */
    @Override
    public void onIconClick(String iconName) {
        Fragment iconFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_library);
        Logger.log("mIconFragment " + iconFragment);
        if (iconFragment != null && iconFragment instanceof IconFragment) {
            getActivity().getSupportFragmentManager().popBackStack();
        }


        addStickerItem(iconName);
    }


    /**
     * The sticker's starting opacity is stored in AppUtils.lastStickerOpacity, the same value
     * onItemSelected and onOpacityChanged keep up to date.
     */
    private void addStickerItem(String iconName) {
        StickerItem sticker = new StickerItem(collageView);
        sticker.setListener(this);
        sticker.setBitmap(BitmapUtil.loadBitmap(getResources(), iconName));
        collageView.addItem(sticker);
        AppUtils.lastStickerOpacity = sticker.getOpacity();
        collageView.invalidate();
    }


    @Override
    public void onItemFocusLost(TextItem item) {
        // Only text items lead to a cleared selection here; stickers losing focus change nothing.
        if (item instanceof TextItemView) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_menu_bottom);
            Logger.log("dismissKeyboard " + fragment);

            collageView.clearSelection();
            if (fragment != null) {
                if (fragment instanceof StickerOptionsFragment) {
                    if (((StickerOptionsFragment) fragment).getTabIndex() == 0) {
                        ((StickerOptionsFragment) fragment).setTabIndex(0);
                        Logger.log("dismissKeyboard 1");
                    }
                }
            }
        }
    }


    @Override
    public void onItemTouched(TextItem item) {

    }

    /**
     * Closing the text options menu releases it and clears the selection; sticker, editor and
     * opacity menus instead hide their bottom bar, and the menu fragment is then removed.
     */
    @Override
    public void onEditEnded(TextItem item) {
        Fragment menuFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_menu_bottom);
        Logger.log("fragment1 " + menuFragment);

        if (menuFragment != null) {
            if (menuFragment instanceof StickerOptionsFragment) {
                Logger.log("btn_text 2222");
                releaseTextOptions(menuFragment);
                collageView.clearSelection();
                getActivity().getSupportFragmentManager().beginTransaction().remove(menuFragment).commit();
            }
        }


        if (menuFragment != null) {
            if (menuFragment instanceof StickerFragment) {
                ((StickerFragment) menuFragment).hideBottomBar();
            } else if (menuFragment instanceof EditorFragment) {
                ((EditorFragment) menuFragment).hideBottomBar();
            } else if (menuFragment instanceof OpacityFragment) {
                ((OpacityFragment) menuFragment).hideBottomBar();
            }
            getActivity().getSupportFragmentManager().beginTransaction().remove(menuFragment).commit();
        }
    }

    /**
     * A selected sticker swaps in the sticker editor menu and caches its opacity; a selected text
     * item opens the text options menu unless it is already open.
     */
    @Override
    public void onItemSelected(TextItem item, boolean selected) {
        Fragment curFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_menu_bottom);

        if (item instanceof StickerItem) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_menu_bottom, EditorFragment.newInstance(null, LibraryFragment.this))
                    .commit();
            // The catch covers the case where the collage has no current item, in which
            // getCurrentItem returns null.
            try {
                if (collageView.getCurrentItem().getType() == TextItem.Type.STICKER) {
                    AppUtils.lastStickerOpacity = ((StickerItem) collageView.getCurrentItem()).getOpacity();
                }
            } catch (NullPointerException e) {

            }
        } else if (item instanceof TextItemView) {
            Logger.log("curFragment " + curFragment);
            Log.d("curFragment", "1111111111111");
            if (!(curFragment instanceof StickerOptionsFragment)) {
                overlayMenu.setVisibility(View.INVISIBLE);

                TextItemView textItem = (TextItemView) item;
                Fragment fragment = new StickerOptionsFragment();
                Bundle bundle = new Bundle();
                // EXPAND_KEY is the inverse of the selected flag, and the item's text size and
                // padding are passed so the options panel starts from the item's current values.
                bundle.putBoolean("EXPAND_KEY", !selected);
                bundle.putFloat("TEXT_SIZE", textItem.getTextSize());
                bundle.putFloat("PADDING_TEXT", textItem.getPadding());
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_menu_bottom, fragment)
                        .commit();
                collageView.hideControls();
            }
        }
    }

    private void stopEditing() {
        collageView.clearSelection();
    }

    /**
     * Same cleanup as onEditEnded, except that releaseTextOptions is called before the type checks
     * and does nothing for menus other than text options.
     */
    @Override
    public void onEditCancelled(TextItem item) {
        Fragment menuFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_menu_bottom);
        releaseTextOptions(menuFragment);

        if (menuFragment != null) {
            if (menuFragment instanceof StickerFragment) {
                ((StickerFragment) menuFragment).hideBottomBar();
            } else if (menuFragment instanceof EditorFragment) {
                ((EditorFragment) menuFragment).hideBottomBar();
            } else if (menuFragment instanceof OpacityFragment) {
                ((OpacityFragment) menuFragment).hideBottomBar();
            }
            getActivity().getSupportFragmentManager().beginTransaction().remove(menuFragment).commit();
        }
    }

    /**
     * Null and non-text-option fragments are ignored, so callers can pass whatever the bottom
     * container holds.
     */
    private void releaseTextOptions(Fragment fragment) {
        Logger.log("fragment1 " + fragment);

        if (fragment != null) {
            if (fragment instanceof StickerOptionsFragment) {
                ((StickerOptionsFragment) fragment).release();
                collageView.clearSelection();
            }
        }
    }


    /**
     * Replaces the editor menu with the opacity menu in the same container; the exit button maps
     * the opacity menu back to the editor menu.
     */
    @Override
    public void onOpacityClick() {
        Logger.log("onItemOpacityClickListener");
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_menu_bottom, OpacityFragment.newInstance(null, LibraryFragment.this))
                .commit();
    }

    /**
     * These sticker callbacks come from the editor menu and cast the current item to StickerItem,
     * so they expect a sticker to be selected, as it is when onItemSelected opened that menu. Each
     * press rotates by 2 degrees.
     */
    @Override
    public void onForwardClick() {
        ((StickerItem) collageView.getCurrentItem()).rotate(2.0f);
        collageView.invalidate();
    }

    @Override
    public void onReplayClick() {
        ((StickerItem) collageView.getCurrentItem()).rotate(-2.0f);
        collageView.invalidate();
    }

    /**
     * The first argument is a direction code (1 up, 2 down, 3 left, 4 right) and the others are
     * the offset, 5 px per press.
     */
    @Override
    public void onMoveUpClick() {
        ((StickerItem) collageView.getCurrentItem()).translate(1, 0.0f, -5.0f);
        collageView.invalidate();
    }

    @Override
    public void onMoveDownClick() {
        ((StickerItem) collageView.getCurrentItem()).translate(2, 0.0f, 5.0f);
        collageView.invalidate();
    }

    @Override
    public void onMoveLeftClick() {
        ((StickerItem) collageView.getCurrentItem()).translate(3, -5.0f, 0.0f);
        collageView.invalidate();
    }

    @Override
    public void onMoveRightClick() {
        ((StickerItem) collageView.getCurrentItem()).translate(4, 5.0f, 0.0f);
        collageView.invalidate();
    }

    /**
     * Each press scales by 5 percent; five presses give about 1.05^5, roughly 1.28 times the size.
     */
    @Override
    public void onZoomInClick() {
        ((StickerItem) collageView.getCurrentItem()).zoom(1.05f);
        collageView.invalidate();
    }

    @Override
    public void onZoomOutClick() {
        ((StickerItem) collageView.getCurrentItem()).zoom(0.95f);
        collageView.invalidate();
    }

    /**
     * The stored value is the slider value plus 20, for example 50 becomes 70, and is applied to
     * the current sticker and remembered for the next sticker selection.
     */
    @Override
    public void onOpacityChanged(int opacity) {
        StickerItem currentItem = (StickerItem) collageView.getCurrentItem();
        AppUtils.lastStickerOpacity = opacity+20 ;
        currentItem.setOpacity(AppUtils.lastStickerOpacity);
        collageView.invalidate();
    }

    /**
     * The new item is given this fragment as listener so its edit and focus events reach the
     * callbacks above; selectLast then makes it the current item for the text menus.
     */
    private void addTextItem() {
        Logger.log("setTextClick " + collageView.getWidth());
        TextItemView textItem = new TextItemView(collageView);
        textItem.setListener(this);
        textItem.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        collageView.addItem(textItem);
        collageView.hideControls();
        collageView.invalidate();

        collageView.selectLast();
    }


    /**
     * The texture bitmap is tiled in both directions as a shader on the current text, so it fills
     * glyphs of any size; the current item is cast to a text item without a type check.
     */
    @Override
    public void onTextureSelected(final String texture) {
        Bitmap b = BitmapUtil.loadBitmap(getResources(), texture);
        BitmapShader shader = new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        if (collageView.getCurrentItem() != null) {
            ((TextItemView) collageView.getCurrentItem()).setShader(shader);
            collageView.invalidate();
        }
    }


    /**
     * Clearing the shader first matters: while a texture shader is set the plain color would not
     * show. The catch covers the case of no current item.
     */
    @Override
    public void onColorSelected(@ColorInt final int color) {
        Logger.log("onColorClickListener " + color);
        try {
            if (collageView.getCurrentItem().getType() == TextItem.Type.TEXT) {
                TextItemView itemView = (TextItemView) collageView.getCurrentItem();
                itemView.setShader(null);
                itemView.setTextColor(color);
                collageView.invalidate();
            }
        } catch (NullPointerException ex) {

        }
    }

    /**
     * The opacity value is passed unchanged to the text item's alpha; nothing happens unless the
     * current item is text.
     */
    @Override
    public void onTextOpacityChanged(int opacity) {
        try {
            if (collageView.getCurrentItem().getType() == TextItem.Type.TEXT) {
                ((TextItemView) collageView.getCurrentItem()).setAlpha(opacity);
                collageView.invalidate();
            }
        } catch (NullPointerException ex) {

        }
    }

    @Override
    public void onShadowChanged(int shadow) {
        try {
            if (collageView.getCurrentItem().getType() == TextItem.Type.TEXT) {
                ((TextItemView) collageView.getCurrentItem()).setShadow(shadow);
                collageView.invalidate();
            }
        } catch (NullPointerException ex) {

        }
    }

    /**
     * Font, size and padding changes check for a current item and its type explicitly, so they do
     * nothing when no text item is selected.
     */
    @Override
    public void onFontSelected(Typeface typeface) {
        if (collageView.getCurrentItem() != null && collageView.getCurrentItem().getType() == TextItem.Type.TEXT) {
            ((TextItemView) collageView.getCurrentItem()).setTypeface(typeface);
            collageView.invalidate();
        }
    }

    @Override
    public void setTextSize(int size) {
        if (collageView.getCurrentItem() != null && collageView.getCurrentItem().getType() == TextItem.Type.TEXT) {
            ((TextItemView) collageView.getCurrentItem()).setTextSize(size);
            collageView.invalidate();
        }
    }

    @Override
    public void setPadding(int padding) {
        if (collageView.getCurrentItem() != null && collageView.getCurrentItem().getType() == TextItem.Type.TEXT) {
            ((TextItemView) collageView.getCurrentItem()).setPadding(padding);
            collageView.invalidate();
        }
    }

    /**
     * Used by the exit button to step back from the opacity menu to the sticker editor.
     */
    public void showStickerEditMenu() {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_menu_bottom, EditorFragment.newInstance(null, LibraryFragment.this))
                .commit();
    }

    public void showStickerMenu() {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_menu_bottom, StickerFragment.newInstance(null, LibraryFragment.this))
                .commit();
    }

    /**
     * Commits pending item changes on the collage; a NullPointerException is printed and swallowed
     * so the exit button can still close the menu.
     */
    public void flushCollage() {
        try {
            collageView.commit();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the selection and dismissing the loading dialog here avoids leaving a dialog window
     * attached to a paused activity; the field is nulled so LoadImageTask skips its own dismiss.
     */
    @Override
    public void onPause() {
        super.onPause();

        collageView.clearSelection();

        Logger.log("onDestroy 111 ");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        Logger.log("onDestroy ");
        super.onDestroy();
    }

    /**
     * Creates the shared loading dialog in its constructor, decodes the picked file off the main
     * thread into the fragment's bitmap field, then shows it or closes the activity on failure.
     */
    public class LoadImageTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public LoadImageTask(Context context) {
            this.context = context;
            progressDialog = ProgressDialogFactory.create(context, context.getString(R.string.Please));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // With no path the bitmap keeps its previous value, which for a new fragment is null
            // and leads to the error toast in onPostExecute.
            if (imagePath != null) {
                BitmapLoader loader = new BitmapLoader(context);
                bitmap = loader.load(imagePath, metrics.widthPixels);
            }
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

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (bitmap == null) {
                Toast.makeText(context, R.string.imgerror, Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else {
                showImage();
            }
        }
    }

    /**
     * Draws the collage view, including its items, into a new ARGB_8888 bitmap of the view's
     * current size; it must run on the main thread before the save task starts.
     */
    private Bitmap captureCollage() {
        Logger.log("mCollageView " + collageView.getWidth() + "__" + collageView.getHeight());

        Bitmap bmp = Bitmap.createBitmap(collageView.getWidth(), collageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        collageView.draw(canvas);

        return bmp;
    }

    /**
     * Its bitmap field is the captured collage and hides the fragment's displayed bitmap, so the
     * recycle in onPostExecute frees only the capture. Field initializers run at construction on
     * the main thread, while the fragment is still attached.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap = null;
        boolean saved = false;
        // the save goes on after the user leaves the screen, with the application's context
        Context context = getActivity().getApplicationContext();
        ProgressDialog progress = ProgressDialogFactory.create(getActivity(),
                getResources().getString(R.string.Please));

        public SaveImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (bitmap != null) {
                saved = saveImage(bitmap, context);
            }
            Logger.log("handleSaveImage  " + saved);

            // The gallery entry is added only after a successful write, using the path saveImage
            // has just set.
            if (saved) {
                DisplayOptions.addToGallery(
                        context.getContentResolver(),
                        context,
                        savedPath);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }

            if (bitmap != null) {
                BitmapUtil.recycle(bitmap);
            }

            // The result screen opens only while the fragment is still attached; a failure toast
            // uses the application context, so it shows even after the user has left.
            if (saved && isAdded()) {
                Logger.log("onPostExecute");
                Intent intent = new Intent(getActivity(), SaveActivity.class);
                intent.putExtra("save_img_file_path", savedPath);
                startActivity(intent);
            } else if (!saved) {
                Toast.makeText(context, context.getString(R.string.save_image_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The file name is "lidow_" plus the current time down to seconds and ".png", so two saves
     * within the same second get the same name. After a successful write the file is scanned so
     * the media store lists it.
     */
    private boolean saveImage(Bitmap bitmap, Context context) {
        DateFormat dateFormat = new DateFormat();
        File file = new File(MainActivity.photoPath,
                "lidow_" + dateFormat.format("yyyy-MM-dd_HH-mm-ss", new Date()) + ".png");

        savedPath = file.getAbsolutePath();
        Logger.log("stringFilePath " + file.getAbsolutePath() + "__" + bitmap);

        boolean saved = ImageSaver.save(bitmap, file.getAbsolutePath());
        if (saved) {
            FileUtil.scanFile(context, savedPath);
        }

        Logger.log("handleSaveImage " + saved);
        return saved;
    }


}
