package dallavan.com.lidow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.picture.photoeditor.lidow.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import dallavan.com.lidow.activity.FunctionActivity;
import dallavan.com.lidow.fragment.LibraryFragment;

/**
 * What the job tests share: a photo on storage, the editor opened on it, the background work, the
 * media store, and the clicks, touches, waits and pixels the tests go through.
 */
public final class TestSupport {
	private static PausedExecutorService background;

	private TestSupport() {
	}

	/** Holds every AsyncTask started from now on until {@link #runBackground()}. */
	public static void holdBackground() {
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** Runs the held background work, then what it posted to the main thread. */
	public static void runBackground() {
		idle();
		while (background.runAll() > 0) {
			idle();
		}
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A PNG on external storage: red left half, blue right half. */
	public static File photoFile(String name, int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				bitmap.setPixel(x, y, x < width / 2 ? Color.RED : Color.BLUE);
			}
		}
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Lets gpuimage's GPUImage(context) start: the device reports OpenGL ES 2.0. */
	public static void reportOpenGlEs2() {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = 0x20000;
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setDeviceConfigurationInfo(info);
	}

	/** FunctionActivity as HomeFragment's camera result starts it: the editor on that photo. */
	public static FunctionActivity openEditor(File photo) {
		return openEditorToLeave(photo).get();
	}

	/** The same, with the controller that destroys the activity when the user leaves it. */
	public static ActivityController<FunctionActivity> openEditorToLeave(File photo) {
		holdBackground();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class);
		intent.putExtra(FunctionActivity.EXTRA_ACTION, FunctionActivity.MODE_PICK_IMAGE);
		intent.putExtra(FunctionActivity.EXTRA_IMG_FILE_PATH, photo.getAbsolutePath());
		ActivityController<FunctionActivity> controller = Robolectric.buildActivity(FunctionActivity.class, intent).setup();
		runBackground();
		return controller;
	}

	public static LibraryFragment editor(FunctionActivity activity) {
		return (LibraryFragment) shown(activity);
	}

	/** The photo the editor shows. */
	public static Bitmap editorPhoto(FunctionActivity activity) {
		return shownBitmap((ImageView) editor(activity).getView().findViewById(R.id.img_photo));
	}

	/** What FunctionActivity shows in its main container: the editor, a tool, My Studio or a preview. */
	public static Fragment shown(FunctionActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container_main);
	}

	/** Clicks the view with that id, then runs what the click posted to the main thread. */
	public static void click(Activity activity, int id) {
		click(activity.getWindow().getDecorView(), id);
	}

	public static void click(View root, int id) {
		click(root.findViewById(id));
	}

	public static void click(View view) {
		view.performClick();
		idle();
	}

	public static void pressBack(Activity activity) {
		activity.onBackPressed();
		idle();
	}

	/** The editor's sticker button, a group of the sticker panel, a sticker of its grid: on the photo. */
	public static void addSticker(FunctionActivity activity, int group, int sticker) {
		click(activity, R.id.btn_sticker);
		click(item((RecyclerView) activity.findViewById(R.id.sticker_rview), group), R.id.btn_icon_sticker);
		GridView grid = (GridView) activity.findViewById(R.id.sticker_gridview);
		click(grid.getChildAt(sticker), R.id.img_icon);
	}

	/** The list's row at that position, scrolled into view. */
	public static View item(RecyclerView list, int position) {
		list.scrollToPosition(position);
		idle();
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** One finger's touch event on the view. */
	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The view drawn into a bitmap of its size. */
	public static Bitmap drawn(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The bitmap an image view shows. */
	public static Bitmap shownBitmap(ImageView image) {
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	public static Bitmap asset(String path) throws IOException {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	/** Waits (at most 5 s) for work on other threads that posts to the main thread, until it is done. */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
	}

	/** Universal Image Loader decodes on its own threads and posts the image to the main thread. */
	public static void waitForImage(ImageView view) throws InterruptedException {
		waitUntil(() -> view.getDrawable() != null);
	}

	/** Puts a fresh {@link MediaStoreRows} in place of the device's media store. */
	public static MediaStoreRows registerMediaStore() {
		return Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
	}

	/**
	 * The media store as Android keeps it for this app (target 23), which Robolectric's own fake (scoped
	 * storage only) is not: rows are added and removed by their _data path, and a file:// camera output
	 * is scanned (MediaStore.scanFile, as Intent hands it to the camera) into {@link #SCANNED}.
	 */
	public static class MediaStoreRows extends ContentProvider {
		public static final Uri SCANNED = Uri.parse("content://media/external/images/media/1");
		/** The _data paths of the rows. */
		public final List<String> paths = new ArrayList<>();
		/** The last file scanned. */
		public String scanned;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, SCANNED);
			return out;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString(MediaStore.Images.Media.DATA));
			return ContentUris.withAppendedId(uri, paths.size());
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			assertEquals(MediaStore.Images.Media.DATA + "=?", selection);
			return paths.remove(selectionArgs[0]) ? 1 : 0;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
