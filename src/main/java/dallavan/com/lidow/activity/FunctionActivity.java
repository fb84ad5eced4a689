/*
 * Hosts the editing flow in one container, choosing the first screen from an int mode extra and
 * then swapping fragments as results and back presses arrive. In pick mode with no path, it asks
 * for storage permission if needed, opens the system picker and hands the chosen image to
 * LibraryFragment. A uCrop result opens EditFragment with the cropped file's path. onBackPressed
 * checks the main fragment and any sub-menu fragments in container_library and
 * container_menu_bottom to decide whether to close a menu, switch screens or leave for
 * MainActivity. Image paths reach fragments through argument bundles keyed "pick_image" and
 * "crop_image".
 */
package dallavan.com.lidow.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import dallavan.com.lidow.MainActivity;
import dallavan.com.lidow.fragment.EditFragment;
import dallavan.com.lidow.fragment.LibraryFragment;
import dallavan.com.lidow.fragment.PreviewFragment;
import dallavan.com.lidow.fragment.StickerFragment;
import dallavan.com.lidow.fragment.StudioFragment;
import dallavan.com.lidow.studio.sticker.EditorFragment;
import dallavan.com.lidow.studio.sticker.IconFragment;
import dallavan.com.lidow.studio.sticker.OpacityFragment;
import dallavan.com.lidow.fragment.text.StickerOptionsFragment;
import dallavan.com.lidow.utils.DisplayOptions;
import dallavan.com.lidow.util.ImageSaver;
import dallavan.com.lidow.util.Logger;

import com.google.android.gms.ads.AdView;
import com.picture.photoeditor.lidow.R;
import com.yalantis.ucrop.UCrop;

public class FunctionActivity extends BaseActivity {
    /**
     * Key for an image path that, in pick mode, skips the picker and opens that file directly.
     */
    public static final String EXTRA_IMG_FILE_PATH = "img_file_path";

    /**
     * Request code that ties the picker launched in pickImageFromLibrary to its result in
     * onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1888;

    /**
     * Intent extra key holding one of the MODE_ values, read by showInitialFragment.
     */
    public static final String EXTRA_ACTION = "0x00";

    public static final int MODE_PICK_IMAGE = 0x01;

    public static final int MODE_OPEN = 0x02;
    public static final int MODE_STUDIO = 0x03;

    private int selectedTab = 0;
    private AdView adView;
    private int pendingCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);
        // Added after setContentView, this hides the status bar for the whole editing flow.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Logger.log("initFragment");
        showInitialFragment();
    }

    private void showInitialFragment() {

        // A missing extra reads as 0x00, which matches no case, so no fragment is placed and a
        // back press falls through to the default behaviour.
        switch (getIntent().getIntExtra(EXTRA_ACTION, 0x00)) {
            case MODE_PICK_IMAGE:
                // In pick mode, a null path (the default here) selects the picker branch.
                String path = getIntent().getExtras().getString
                        (EXTRA_IMG_FILE_PATH, null);
                if (path == null) {
                    Logger.log("pickImageFromLibrary");
                    pickImageFromLibrary();
                    break;
                } else {
                    // Open the given image
                    Bundle data = new Bundle();
                    data.putString("pick_image", path);
                    // The direct-open path replaces without adding to the back stack, so this
                    // LibraryFragment becomes the base screen.
                    getSupportFragmentManager().beginTransaction().replace
                            (R.id.container_main, LibraryFragment.
                                            newInstance(data)).
                            commit();
                }
                break;
            case MODE_STUDIO:
                // Studio mode pushes StudioFragment onto the back stack under the name
                // "StudioFragment".
                getSupportFragmentManager().beginTransaction().replace
                        (R.id.container_main, new StudioFragment()).addToBackStack
                        ("StudioFragment").commit();

                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reaches the picker and crop handlers. A cancel either opens EditFragment
        // or finishes, and any other result code finishes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                handlePickedImage(data);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                Logger.log("EditFragment 444");
                Logger.log("REQUEST_CROP");
                // UCrop.getOutput reads the cropped image Uri from the result intent, and
                // ImageSaver.getFilePath turns it into the path EditFragment reads under
                // "crop_image".
                Uri resultUri = UCrop.getOutput(data);
                String path = null;
                Bundle arg = new Bundle();
                Logger.log("onActivityResult " + resultUri);
                path = ImageSaver.getFilePath(this, resultUri);
                arg.putString
                        ("crop_image", path);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_main,
                                EditFragment.newInstance(arg)).addToBackStack
                        ("EditFragment").commit();

            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // If a fragment is already in container_main, the cancel moves the user to an
            // EditFragment with no arguments. With an empty container, as when the first picker is
            // cancelled, there is nothing to return to, so the activity finishes.
            if (getSupportFragmentManager().findFragmentById(R.id
                    .container_main) != null) {
                Logger.log("EditFragment 333");
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_main,
                                EditFragment.newInstance
                                        (null)).addToBackStack("EditFragment").commit();
            } else {
                Logger.log("EditFragment 222");
                finish();
            }
        } else {
            Logger.log("EditFragment 111");
            finish();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked because a single permission is requested. On
        // grant the picker flow restarts and now passes the permission check; a denial leaves the
        // activity as it is.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImageFromLibrary();
        }
    }

    private void pickImageFromLibrary() {

        // READ_EXTERNAL_STORAGE exists only from Jelly Bean onward, so older devices go straight
        // to the picker.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission
                    (FunctionActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Without the permission, the picker is not opened. The request result comes back
                // through onRequestPermissionsResult, which calls this method again.
                requestPermissionWithRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        getString(R.string.permission_read_storage_rationale), REQUEST_PERMISSION);

            } else {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser
                                (intent, getString(R.string.select_picture)),
                        REQUEST_PICK_IMAGE);
            }
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent,
                    getString(R.string.select_picture)),
                    REQUEST_PICK_IMAGE);
        }

    }

    private void handlePickedImage(Intent data) {
        Bundle bundle = new Bundle();
        // ImageSaver.getRealPath turns the picked content Uri into the file path that
        // LibraryFragment reads from "pick_image".
        bundle.putString("pick_image", ImageSaver
                .getRealPath(this, data.getData()));
        getSupportFragmentManager().beginTransaction().replace
                (R.id.container_main, LibraryFragment.newInstance(bundle))
                .addToBackStack("LibraryFragment").commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log("onPause");
    }

    @Override
    public void onBackPressed() {
        boolean anySelected = false;
        // Back handling depends on the main screen and on two sub-menu slots: container_library,
        // which may hold an IconFragment, and container_menu_bottom, which holds the bottom menus.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_main);
        Fragment fragIconSticker = getSupportFragmentManager().findFragmentById(R.id.container_library);
        Logger.log("fragment1111 " + fragIconSticker + "__");
        if (fragment != null) {

            if (fragment instanceof StudioFragment) {
                // Back builds a fresh StudioFragment while any entry in DisplayOptions.images is
                // selected. With none selected, the app returns to MainActivity in a cleared task.
                for (int i = 0; i < DisplayOptions.images.size(); i++) {
                    if (DisplayOptions.images.get(i).isSelected())
                        anySelected = true;
                }
                Logger.log("StudioFragment " + anySelected);
                if (anySelected) {
                    getSupportFragmentManager().beginTransaction().replace
                            (R.id.container_main, new StudioFragment()).addToBackStack
                            ("StudioFragment").commit();
                } else {
                    // NEW_TASK with CLEAR_TASK drops this task and starts MainActivity as its only
                    // activity, and finish() ends this instance.
                    Intent intent = new Intent(FunctionActivity.
                            this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            } else if (fragment instanceof PreviewFragment) {
                // Back from the preview goes to a new StudioFragment rather than popping the back
                // stack.
                getSupportFragmentManager().beginTransaction().replace
                        (R.id.container_main, new StudioFragment()).addToBackStack
                        ("StudioFragment").commit();
            } else if (fragment instanceof LibraryFragment) {
                Logger.log("fragIconSticker " + fragIconSticker);
                Fragment bottomFragment = getSupportFragmentManager().findFragmentById(R.id
                        .container_menu_bottom);
                Logger.log("bottomFragment " + bottomFragment);
                // An open sub-screen in container_library takes priority. Only an IconFragment
                // there is closed, by popping the back stack; any other fragment there makes back
                // do nothing.
                if (fragIconSticker != null) {
                    if (fragIconSticker instanceof IconFragment) {
                        getSupportFragmentManager().popBackStack();
                    }
                } else {
                    // With no library sub-screen, the bottom menu decides. The sticker and
                    // sticker-option menus call flushCollage on the LibraryFragment and their own
                    // close method, then are removed. EditorFragment falls back to the sticker
                    // menu and OpacityFragment to the sticker edit menu.
                    if (bottomFragment != null) {
                        if (bottomFragment instanceof StickerFragment) {
                            Logger.log("StickerFragment 111 " + bottomFragment);
                            ((LibraryFragment) fragment).flushCollage();
                            ((StickerFragment) bottomFragment).hideBottomBar();
                            getSupportFragmentManager().beginTransaction().remove
                                    (bottomFragment).commit();
                        } else if (bottomFragment instanceof EditorFragment) {
                            ((LibraryFragment) fragment).showStickerMenu();
                        } else if (bottomFragment instanceof StickerOptionsFragment) {
                            Logger.log("StickerFragment  222 " + bottomFragment);
                            ((LibraryFragment) fragment).flushCollage();
                            ((StickerOptionsFragment) bottomFragment).closeOptions();
                            getSupportFragmentManager().beginTransaction().remove
                                    (bottomFragment).commit();
                        } else if (bottomFragment instanceof OpacityFragment) {
                            ((LibraryFragment) fragment).showStickerEditMenu();
                        }
                    } else {
                        Logger.log("menuCheck " + ((LibraryFragment) fragment).overlayShown);
                        // With no bottom menu, an open overlay menu is hidden and its flag reset.
                        // Only when nothing is open does back ask to exit, and Yes clears the task
                        // back to MainActivity.
                        if (((LibraryFragment) fragment).overlayShown) {

                            ((LibraryFragment) fragment).hideOverlayMenu();
                            ((LibraryFragment) fragment).overlayShown = false;
                        } else {
                            showDialog(getString(R.string.Confirm),
                                    getString(R.string.exit), (dialog, which) -> {
                                        Intent intent = new Intent(FunctionActivity.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                                                .FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }, getString(R.string.yes), (dialog, which) -> {
                                        dialog.dismiss();
                                    }, getString(R.string.no));
                        }
                    }
                }
            } else if (fragment instanceof EditFragment) {
                // EditFragment, and any screen not matched above, goes back to a LibraryFragment
                // created with null arguments.
                getSupportFragmentManager().beginTransaction().replace
                        (R.id.container_main, LibraryFragment.newInstance(null))
                        .addToBackStack("LibraryFragment").commit();

            } else {
                Logger.log("LibraryFragment1111111 ");
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.container_main,
                                LibraryFragment.
                                        newInstance(null)).
                        addToBackStack("LibraryFragment").commit();
            }
        } else {
            Logger.log("LibraryFragment1111111");
            // An empty container leaves back to the default activity behaviour.
            super.onBackPressed();
        }
    }
}
