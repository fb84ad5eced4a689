/*
 * Shows one picture for crop, rotate and mirror edits, then hands the result on to the library
 * screen. The picture comes from the file path in the "crop_image" argument, decoded against the
 * screen width, or, with no arguments, from ImageHolder.bitmap. Each rotate or mirror builds a
 * fresh matrix, redraws editBitmap through it, shows the result and resets the matrix, so
 * transformMatrix is the identity between clicks. Crop and save still pass editBitmap through that
 * matrix first. Crop writes a JPEG to the app's files directory and opens UCrop, and save puts the
 * bitmap in ImageHolder.sharedBitmap and replaces the container with LibraryFragment.
 */
package dallavan.com.lidow.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.picture.photoeditor.lidow.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import dallavan.com.lidow.data.BitmapLoader;
import dallavan.com.lidow.data.ImageHolder;
import dallavan.com.lidow.util.Logger;

public class EditFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Fixed name, so every crop writes its output to the same cache file and overwrites the one
     * before.
     */
    private static final String CROPPED_IMAGE_NAME = "SampleCropImage";
    private ImageView mainImage;
    private ImageView cropIcon, rotateRightIcon, rotateLeftIcon, flipRightIcon, flipTopIcon;
    private String imagePath, sourcePath, filePath;
    private int stateFlag;
    /**
     * Current working picture; each transform replaces it with a newly drawn bitmap rather than
     * changing its pixels.
     */
    private Bitmap editBitmap;
    /**
     * Held as identity between operations because each rotate and mirror resets it after drawing;
     * crop and save rely on this so no turn is applied twice.
     */
    private Matrix transformMatrix = new Matrix();
    private DisplayMetrics displayMetrics;
    private AdView adView;
    /**
     * Posts the 100 ms runnables that put each tool icon back to its normal drawable.
     */
    private Handler handler = new Handler();

    /**
     * A null bundle is allowed; loadImage then falls back to ImageHolder.bitmap instead of
     * decoding a file.
     */
    public static EditFragment newInstance(Bundle bundle) {
        EditFragment fragment = new EditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit, container, false);
    }

    /**
     * Order matters: getView() is first available here, and initViews must bind mainImage and the
     * icons before loadImage sets the picture into mainImage.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        loadAd();
        loadImage();
    }

    private void loadAd() {
        adView = (AdView) getView().findViewById(R.id.edit_adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Icons and buttons are separate views: the buttons take the clicks, while the icons only swap
     * drawables in highlightButton.
     */
    private void initViews() {
        mainImage = (ImageView) getView().findViewById(R.id.img_edit);
        cropIcon = (ImageView) getView().findViewById(R.id.img_edit_crop);
        rotateLeftIcon = (ImageView) getView().findViewById(R.id.img_edit_rotateL);
        rotateRightIcon = (ImageView) getView().findViewById(R.id.img_edit_rotateR);
        flipRightIcon = (ImageView) getView().findViewById(R.id.img_edit_flipR);
        flipTopIcon = (ImageView) getView().findViewById(R.id.img_edit_flipT);

        getView().findViewById(R.id.btn_crop).setOnClickListener(this);
        getView().findViewById(R.id.btn_rotate_left).setOnClickListener(this);
        getView().findViewById(R.id.btn_rotate_right).setOnClickListener(this);
        getView().findViewById(R.id.btn_flip_left).setOnClickListener(this);
        getView().findViewById(R.id.btn_flip_top).setOnClickListener(this);
        getView().findViewById(R.id.btn_edit_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_edit_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_crop:
                // Indexes 1 to 5 in highlightButton match crop, rotate left, rotate right, mirror
                // and flip in this order.
                highlightButton(1);
                // With the identity matrix left by the last transform, this redraw keeps the
                // picture as shown, e.g. a 400x300 picture stays 400x300.
                editBitmap = Bitmap.createBitmap(editBitmap, 0, 0, editBitmap.getWidth(), editBitmap.getHeight(), transformMatrix, true);
                // A null Uri means writing the JPEG failed; then only a toast is shown and UCrop
                // is not started.
                Uri uri = saveBitmapToFile(getActivity(), editBitmap);
                if (uri != null) {
                    startCrop(uri);
                } else {
                    Toast.makeText(getActivity(), R.string.save_image_failed, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_rotate_left:
                highlightButton(2);
                rotateLeft();
                break;

            case R.id.btn_rotate_right:
                highlightButton(3);
                rotateRight();
                break;

            case R.id.btn_flip_left:
                highlightButton(4);
                flipHorizontal();
                break;

            case R.id.btn_flip_top:
                highlightButton(5);
                flipVertical();
                break;

            case R.id.btn_edit_exit:
                // Exit uses replace plus the back stack, so Back brings this screen back; save
                // below commits without a back stack entry.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_main, LibraryFragment.newInstance(null))
                        .addToBackStack("LibraryFragment")
                        .commit();
                break;

            case R.id.btn_edit_save:
                editBitmap = Bitmap.createBitmap(editBitmap, 0, 0, editBitmap.getWidth(), editBitmap.getHeight(), transformMatrix, true);
                // The edited bitmap goes through a static holder instead of the bundle, and the
                // bundle only tags the hand-off with fun_fragment = EDIT.
                ImageHolder.sharedBitmap = editBitmap;
                Bundle bundle = new Bundle();
                bundle.putString("fun_fragment", "EDIT");
                getFragmentManager().beginTransaction()
                        .replace(R.id.container_main, LibraryFragment.newInstance(bundle))
                        .commit();
        }
    }

    private void rotateRight() {
        transformMatrix = new Matrix();
        // Positive degrees turn clockwise on screen. createBitmap sizes the output to the turned
        // bounds and moves them to the origin, so a 400x300 picture becomes 300x400 and the
        // integer-halved pivot never crops it.
        transformMatrix.postRotate(90, editBitmap.getWidth() / 2, editBitmap.getHeight() / 2);
        editBitmap = Bitmap.createBitmap(editBitmap, 0, 0, editBitmap.getWidth(), editBitmap.getHeight(), transformMatrix, true);
        mainImage.setImageBitmap(editBitmap);
        // Back to identity so the extra createBitmap in crop or save does not turn the picture a
        // second time.
        transformMatrix.reset();
    }

    private void rotateLeft() {
        transformMatrix = new Matrix();
        // Minus 90 degrees turns it counter-clockwise; width and height swap just as in
        // rotateRight.
        transformMatrix.postRotate(-90, editBitmap.getWidth() / 2, editBitmap.getHeight() / 2);
        editBitmap = Bitmap.createBitmap(editBitmap, 0, 0, editBitmap.getWidth(), editBitmap.getHeight(), transformMatrix, true);
        mainImage.setImageBitmap(editBitmap);
        transformMatrix.reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("onDestroy");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Shows the pressed drawable for the tool at once and posts the normal drawable back 100 ms
     * later; an index outside 1 to 5 changes nothing.
     */
    private void highlightButton(int index) {
        switch (index) {
            case 1:
                cropIcon.setImageResource(R.drawable.ic_edit_crop_press);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropIcon.setImageResource(R.drawable.ic_edit_crop);
                    }
                }, 100);
                break;
            case 2:
                rotateLeftIcon.setImageResource(R.drawable.ic_edit_rotate1_press);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rotateLeftIcon.setImageResource(R.drawable.ic_edit_rotate1);
                    }
                }, 100);
                break;
            case 3:
                rotateRightIcon.setImageResource(R.drawable.ic_edit_rotate2_press);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rotateRightIcon.setImageResource(R.drawable.ic_edit_rotate2);
                    }
                }, 100);
                break;
            case 4:
                flipRightIcon.setImageResource(R.drawable.ic_edit_flip1_press);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipRightIcon.setImageResource(R.drawable.ic_edit_flip1);
                    }
                }, 100);
                break;
            case 5:
                flipTopIcon.setImageResource(R.drawable.ic_edit_flip2_press);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipTopIcon.setImageResource(R.drawable.ic_edit_flip2);
                    }
                }, 100);
                break;
        }
    }

    private void loadImage() {
        if (getArguments() != null) {
            // If the arguments lack "crop_image", null is what gets passed to BitmapLoader.
            imagePath = getArguments().getString("crop_image", null);
            Logger.log("setImageView ", " " + imagePath);
            displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The screen width in pixels is the size value given to BitmapLoader.load, e.g. 1080
            // on a 1080-pixel-wide display.
            editBitmap = new BitmapLoader(getActivity()).load(imagePath, displayMetrics.widthPixels);
            Logger.log("mBitmapEdit " + editBitmap);
        } else {
            Logger.log("mBitmapEdit ", "11111   " + editBitmap);
            // Uses the shared bitmap itself; rotate and mirror draw into new bitmaps, so they do
            // not alter ImageHolder.bitmap.
            editBitmap = ImageHolder.bitmap;
        }
        mainImage.setImageBitmap(editBitmap);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void startCrop(@NonNull Uri sourceUri) {
        String currentPhotoName = CROPPED_IMAGE_NAME + ".jpg";
        File file = new File(getActivity().getCacheDir(), currentPhotoName);
        Uri resultUri = Uri.fromFile(file);
        // UCrop.start with the Activity sends the crop result to the hosting activity, not to this
        // fragment.
        applyCropOptions(UCrop.of(sourceUri, resultUri)).start(getActivity());
    }

    public Uri saveBitmapToFile(Context context, Bitmap bitmap) {
        Uri uri = null;

        try {
            // The name carries a random int that may be negative, e.g. "Image-17.jpeg", and is
            // resolved inside getFilesDir.
            File outputFile = new File(getActivity().getFilesDir(), "Image" + new Random().nextInt() + ".jpeg");
            // openFileOutput takes only the bare name and writes into the same files directory, so
            // outputFile's path points at the bytes written here.
            FileOutputStream fileOutputStream = context.openFileOutput(outputFile.getName(), Context.MODE_PRIVATE);

            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            String absolutePath = outputFile.getAbsolutePath();
            uri = Uri.fromFile(new File(absolutePath));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uri;
    }

    private UCrop applyCropOptions(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setHideBottomControls(false);
        // Free-style cropping lets the user drag the frame to any aspect ratio, and the bottom
        // controls stay visible.
        options.setFreeStyleCropEnabled(true);
        return uCrop.withOptions(options);
    }

    // Vertical mirror followed by a 180° turn gives a horizontal mirror
    private void flipHorizontal() {
        transformMatrix = new Matrix();
        int w = editBitmap.getWidth();
        int h = editBitmap.getHeight();
        // A point at (x, y) goes first to (x, h - y) by the scale and then to (w - x, y) by the
        // half turn, which flips left to right.
        transformMatrix.postScale(1, -1, w / 2, h / 2);
        transformMatrix.postRotate(180, w / 2, h / 2);
        // A mirror plus a half turn maps the rectangle onto itself, so the size is unchanged, e.g.
        // 400x300 stays 400x300.
        editBitmap = Bitmap.createBitmap(editBitmap, 0, 0, w, h, transformMatrix, true);
        mainImage.setImageBitmap(editBitmap);
        transformMatrix.reset();
    }

    // Horizontal mirror followed by a 180° turn gives a vertical mirror
    private void flipVertical() {
        transformMatrix = new Matrix();
        int w = editBitmap.getWidth();
        int h = editBitmap.getHeight();
        // A point at (x, y) goes first to (w - x, y) by the scale and then to (x, h - y) by the
        // half turn, which flips top to bottom.
        transformMatrix.postScale(-1, 1, w / 2, h / 2);
        transformMatrix.postRotate(180, w / 2, h / 2);
        editBitmap = Bitmap.createBitmap(editBitmap, 0, 0, w, h, transformMatrix, true);
        mainImage.setImageBitmap(editBitmap);
        // Identity again, for the same reason as after the rotations.
        transformMatrix.reset();
    }
}
