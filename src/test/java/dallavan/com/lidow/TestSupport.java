package dallavan.com.lidow;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.picture.photoeditor.lidow.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import dallavan.com.lidow.activity.FunctionActivity;
import dallavan.com.lidow.fragment.LibraryFragment;

/** What the job tests share: a photo on storage, the editor opened on it, the background work. */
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
		holdBackground();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class);
		intent.putExtra(FunctionActivity.EXTRA_ACTION, FunctionActivity.MODE_PICK_IMAGE);
		intent.putExtra(FunctionActivity.EXTRA_IMG_FILE_PATH, photo.getAbsolutePath());
		FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
		runBackground();
		return activity;
	}

	public static LibraryFragment editor(FunctionActivity activity) {
		return (LibraryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_main);
	}
}
