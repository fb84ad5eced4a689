/*
 * Drives the photo editor's Filter, Adjust, Overlay and Edit screens under Robolectric, checks
 * what each tool hands back to the editor on save or exit, and checks the crop round trip through
 * uCrop. Each test opens the editor on a small generated photo through TestSupport and opens a
 * tool from the editor's buttons. It acts through the private helpers (click, slide, press) and
 * then reads the editor's fun_fragment argument and ImageHolder.bitmap. GpuFrame shadows
 * PixelBuffer and keeps two statics, the last filter drawn and the frame it returned. reportGpu
 * clears both before each test, so a draw from an earlier test cannot satisfy a later assertSame.
 */
package dallavan.com.lidow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.picture.photoeditor.lidow.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import dallavan.com.lidow.activity.FunctionActivity;
import dallavan.com.lidow.custom.view.GPUImageView;
import dallavan.com.lidow.data.ImageHolder;
import dallavan.com.lidow.fragment.EditFragment;
import dallavan.com.lidow.fragment.LibraryFragment;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;

/**
 * The editor's Filter, Adjust, Overlay and Edit tools. This host has no GPU: the off-screen
 * renderer (gpuimage's PixelBuffer) is replaced by {@link GpuFrame}, which notes the filter it
 * was asked to draw and hands back a plain green frame, so what the GPU would draw is never
 * asserted, only which filter it is given and where its frame goes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GpuToolsTest.GpuFrame.class)
public class GpuToolsTest {

	@Before
	public void reportGpu() {
		TestSupport.reportOpenGlEs2();
		// The shadow's statics outlive a test, so they are cleared here; a later cast or
		// assertSame can then only see a draw made in this test.
		GpuFrame.filter = null;
		GpuFrame.frame = null;
	}

	@Test
	public void filterShowsTheChosenStyleAndSavesItToTheEditor() throws IOException {
		// A 40 by 20 photo, wider than tall, so its width is what the later size checks compare
		// against.
		FunctionActivity activity = TestSupport.openEditor(TestSupport.photoFile("filter.png", 40, 20));
		Bitmap photo = ImageHolder.bitmap;
		Fragment filter = open(activity, R.id.btn_Filter);
		RecyclerView list = view(filter, R.id.recycle_filter);
		// The item at index 36 carries F37, so labels run one ahead of the index: F5 below is
		// index 4 and F21 is index 20.
		assertEquals(37, list.getAdapter().getItemCount());
		assertEquals("F37", ((TextView) TestSupport.item(list, 36).findViewById(R.id.tv_filter)).getText().toString());

		// F5, a GPU filter: a hue filter that its adjuster set to 90% of 360 degrees
		TestSupport.item(list, 4).findViewById(R.id.item_img_filter).performClick();
		TestSupport.runBackground();
		// The shadow read the renderer's filter inside getBitmap, so this is the hue the screen
		// handed the GPU; the image view must then hold that very frame object.
		assertEquals(324f, (float) ReflectionHelpers.getField((GPUImageHueFilter) GpuFrame.filter, "mHue"), 0.01f);
		assertSame(GpuFrame.frame, TestSupport.shownBitmap(view(filter, R.id.img_filter)));

		// F21, a CPU style: the busy indicator shows while it works
		TestSupport.item(list, 20).findViewById(R.id.item_img_filter).performClick();
		// Checked before runBackground, while the style work is still queued; once it has run, the
		// indicator is gone.
		assertEquals(View.VISIBLE, view(filter, R.id.indicator).getVisibility());
		TestSupport.runBackground();
		assertEquals(View.GONE, view(filter, R.id.indicator).getVisibility());
		Bitmap styled = TestSupport.shownBitmap(view(filter, R.id.img_filter));
		// Same width as the 40-pixel photo but different pixels, so the style changed the photo
		// without resizing it.
		assertEquals(photo.getWidth(), styled.getWidth());
		assertFalse(styled.sameAs(photo));

		// Saving returns to the editor, which records the tool that produced the photo under
		// fun_fragment and takes the styled bitmap as ImageHolder.bitmap.
		click(filter, R.id.btn_filter_save);
		assertEquals("FILTER", editor(activity).getArguments().getString("fun_fragment"));
		assertTrue(ImageHolder.bitmap.sameAs(styled));
	}

	@Test
	public void adjustToolsEachSlideOneFilterOfTheirKindAndSaveToTheEditor() throws Exception {
		FunctionActivity activity = TestSupport.openEditor(TestSupport.photoFile("adjust.png", 40, 20));
		Fragment adjust = open(activity, R.id.btn_Adjust);
		DiscreteSeekBar slider = view(adjust, R.id.adjust_seekbar);
		// The Adjust screen's GPUImageView holds one filter group, and every tool edits a filter
		// inside it; that is why setting() searches the group by class.
		GPUImageFilterGroup group = (GPUImageFilterGroup) ((GPUImageView) view(adjust, R.id.img_adjust_gpu)).getFilter();

		int[] tools = {R.id.img_adjust_1, R.id.img_adjust_2, R.id.img_adjust_3, R.id.img_adjust_4,
				R.id.img_adjust_5, R.id.img_adjust_6, R.id.img_adjust_7};
		int[] pressed = {R.drawable.ic_adjust_1_press, R.drawable.ic_adjust_2_press, R.drawable.ic_adjust_3_press,
				R.drawable.ic_adjust_4_press, R.drawable.ic_adjust_5_press, R.drawable.ic_adjust_6_press,
				R.drawable.ic_adjust_7_press};
		int[] normal = {R.drawable.ic_adjust_1_normal, R.drawable.ic_adjust_2_normal, R.drawable.ic_adjust_3_normal,
				R.drawable.ic_adjust_4_normal, R.drawable.ic_adjust_5_normal, R.drawable.ic_adjust_6_normal,
				R.drawable.ic_adjust_7_normal};
		// The slider's starting value for each tool, in tool order: the first four start centred
		// at 50 and the last three at 0.
		int[] start = {50, 50, 50, 50, 0, 0, 0};
		Class<?>[] kinds = {GPUImageBrightnessFilter.class, GPUImageSaturationFilter.class,
				GPUImageContrastFilter.class, GPUImageExposureFilter.class, GPUImageHighlightShadowFilter.class,
				GPUImageHueFilter.class, GPUImageSharpenFilter.class};
		String[] settings = {"mBrightness", "mSaturation", "mContrast", "mExposure", "mShadows", "mHue", "mSharpness"};
		// what the slider at 75 and at 25 gives each filter, in the filter's own unit (hue in degrees)
		float[] at75 = {0.1f, 1.5f, 1.2f, 1.5f, 0.75f, 270f, 1.5f};
		// For brightness the two points sit symmetric around 50, giving +0.1 at 75 and -0.1 at 25;
		// hue at 75 is 0.75 × 360 = 270 degrees.
		float[] at25 = {-0.1f, 0.5f, 0.9f, 0.5f, 0.25f, 90f, 0.5f};

		for (int i = 0; i < tools.length; i++) {
			click(adjust, tools[i]);
			assertEquals(pressed[i], iconOf(view(adjust, tools[i])));
			// (i + 6) % 7 is the tool before i, wrapping round. For i = 0 it checks tool 7, which
			// has not been pressed yet and so shows its normal icon.
			assertEquals(normal[(i + 6) % 7], iconOf(view(adjust, tools[(i + 6) % 7])));
			// Each tool shows its own start value, so the 25 left by the previous tool does not
			// carry over.
			assertEquals(start[i], slider.getProgress());
			slide(slider, 75, 100);
			// The slide writes into the group's existing filter of that kind; setting() fails if
			// two filters of that kind are present.
			assertEquals(at75[i], setting(group, kinds[i], settings[i]), 0.001f);
			slide(slider, 25, 100);
			assertEquals(at25[i], setting(group, kinds[i], settings[i]), 0.001f);
		}
		// After every tool has been used, the group still holds exactly seven filters, one per
		// tool.
		assertEquals(7, group.getFilters().size());
		click(adjust, R.id.img_adjust_1);
		// Back on brightness, the slider shows the 25 left there in the loop, not its start of 50,
		// so each tool keeps its last value.
		assertEquals(25, slider.getProgress());

		click(adjust, R.id.btn_adjust_save);
		// FilterRunner draws on its own thread and posts the result back
		TestSupport.waitUntil(() -> TestSupport.shown(activity) instanceof LibraryFragment);
		assertEquals("ADJUST", editor(activity).getArguments().getString("fun_fragment"));
		// The save drew the whole group rather than a single filter, and the frame that came back
		// became the editor's photo.
		assertSame(group, GpuFrame.filter);
		assertSame(GpuFrame.frame, ImageHolder.bitmap);
	}

	@Test
	public void overlayBlendsTheChosenTextureAndSavesItToTheEditor() throws IOException {
		FunctionActivity activity = TestSupport.openEditor(TestSupport.photoFile("overlay.png", 40, 20));
		// Overlay first opens a sub-menu in the editor; its texture or noise entry then opens the
		// overlay screen.
		click(TestSupport.editor(activity), R.id.btn_Overlay);
		assertEquals(View.VISIBLE, view(TestSupport.editor(activity), R.id.overlay_menu).getVisibility());
		Fragment overlay = open(activity, R.id.overlay_texture);
		// Before any choice, the screen is already blending the first vintage texture at alpha
		// 150.
		assertBlend("overlay/texture/vintage_1.jpg", 150);
		assertSame(GpuFrame.frame, TestSupport.shownBitmap(view(overlay, R.id.img_overlay_gpu)));

		RecyclerView list = view(overlay, R.id.overlay_recycler);
		assertEquals(5, list.getAdapter().getItemCount());
		// Position 2 is the third texture, which is vintage_3.
		TestSupport.item(list, 2).performClick();
		assertBlend("overlay/texture/vintage_3.jpg", 150);
		// This slider's maximum is 150, the same as the starting alpha; dragging to 60 changes the
		// alpha and keeps the chosen texture.
		slide((DiscreteSeekBar) view(overlay, R.id.overlay_seekbar), 60, 150);
		assertBlend("overlay/texture/vintage_3.jpg", 60);
		assertSame(GpuFrame.frame, TestSupport.shownBitmap(view(overlay, R.id.img_overlay_gpu)));

		click(overlay, R.id.btn_overlay_save);
		assertEquals("OVERLAY", editor(activity).getArguments().getString("fun_fragment"));
		// sameAs compares pixels, so this holds whether or not the editor keeps the frame object
		// itself.
		assertTrue(ImageHolder.bitmap.sameAs(GpuFrame.frame));
	}

	@Test
	public void editTurnsAndMirrorsThePhotoAndSavesItToTheEditor() throws IOException {
		FunctionActivity activity = TestSupport.openEditor(TestSupport.photoFile("edit.png", 40, 20));
		Fragment edit = openEdit(activity);
		assertEquals("left", redSide(TestSupport.shownBitmap(view(edit, R.id.img_edit))));

		// Each button acts on the current image, so the red side moves in a chain: a right turn
		// takes left to top, the vertical flip takes top to bottom, a left turn takes bottom to
		// right, the horizontal flip takes right back to left, and another right turn gives top.
		assertEquals("top", press(edit, R.id.btn_rotate_right, R.id.img_edit_rotateR,
				R.drawable.ic_edit_rotate2_press, R.drawable.ic_edit_rotate2));
		assertEquals("bottom", press(edit, R.id.btn_flip_top, R.id.img_edit_flipT,
				R.drawable.ic_edit_flip2_press, R.drawable.ic_edit_flip2));
		assertEquals("right", press(edit, R.id.btn_rotate_left, R.id.img_edit_rotateL,
				R.drawable.ic_edit_rotate1_press, R.drawable.ic_edit_rotate1));
		assertEquals("left", press(edit, R.id.btn_flip_left, R.id.img_edit_flipR,
				R.drawable.ic_edit_flip1_press, R.drawable.ic_edit_flip1));
		assertEquals("top", press(edit, R.id.btn_rotate_right, R.id.img_edit_rotateR,
				R.drawable.ic_edit_rotate2_press, R.drawable.ic_edit_rotate2));

		click(edit, R.id.btn_edit_save);
		assertEquals("EDIT", editor(activity).getArguments().getString("fun_fragment"));
		// turned, not scaled by the screen's fit
		assertEquals(20, ImageHolder.bitmap.getWidth());
		assertEquals(40, ImageHolder.bitmap.getHeight());
		assertEquals("top", redSide(ImageHolder.bitmap));
	}

	@Test
	public void eachToolsExitReturnsToTheEditorWithThePhotoAsItWas() throws Exception {
		FunctionActivity activity = TestSupport.openEditor(TestSupport.photoFile("exit.png", 40, 20));
		// Every exit is compared with this object by identity, so leaving a tool must not swap in
		// a changed or copied photo.
		Bitmap photo = ImageHolder.bitmap;

		Fragment filter = open(activity, R.id.btn_Filter);
		RecyclerView styles = view(filter, R.id.recycle_filter);
		TestSupport.item(styles, 20).findViewById(R.id.item_img_filter).performClick();
		TestSupport.runBackground();
		// The F21 style has already finished on the filter screen, so a styled result exists and
		// exit must drop it.
		click(filter, R.id.btn_filter_exit);
		assertSame(photo, TestSupport.editorPhoto(activity));

		Fragment adjust = open(activity, R.id.btn_Adjust);
		slide((DiscreteSeekBar) view(adjust, R.id.adjust_seekbar), 90, 100);
		click(adjust, R.id.btn_adjust_exit);
		assertSame(photo, TestSupport.editorPhoto(activity));

		click(TestSupport.editor(activity), R.id.btn_Overlay);
		Fragment overlay = open(activity, R.id.overlay_noise);
		// The noise entry starts on the first noise image, also at alpha 150.
		assertBlend("overlay/noise/overlay_1.jpg", 150);
		click(overlay, R.id.btn_overlay_exit);
		assertSame(photo, TestSupport.editorPhoto(activity));

		Fragment edit = openEdit(activity);
		click(edit, R.id.btn_rotate_left);
		click(edit, R.id.btn_edit_exit);
		assertSame(photo, TestSupport.editorPhoto(activity));
		// Besides the photo the editor shows, the shared holder also still has the original.
		assertSame(photo, ImageHolder.bitmap);
	}

	@Test
	public void cropGoesThroughUCropAndBackToTheEditScreen() throws IOException {
		FunctionActivity activity = TestSupport.openEditor(TestSupport.photoFile("crop.png", 40, 20));
		click(openEdit(activity), R.id.btn_crop);
		// Crop starts uCrop for a result instead of cropping on the edit screen.
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
		Uri input = crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
		// The input uri names a file holding the full 40-pixel-wide photo, written out for uCrop
		// to read.
		assertEquals(40, BitmapFactory.decodeFile(input.getPath()).getWidth());

		// uCrop writes the cropped photo where it was told to
		Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
		Bitmap cropped = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivers RESULT_OK with the output uri, as uCrop does on success; idle lets the edit
		// screen be rebuilt afterwards.
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
		TestSupport.idle();
		EditFragment edit = (EditFragment) TestSupport.shown(activity);
		// The edit screen comes back carrying the cropped file's path as crop_image and shows that
		// 12 × 8 red image; (6, 4) is its centre pixel.
		assertEquals(output.getPath(), edit.getArguments().getString("crop_image"));
		Bitmap shownCrop = TestSupport.shownBitmap(view(edit, R.id.img_edit));
		assertEquals(12, shownCrop.getWidth());
		assertEquals(Color.RED, shownCrop.getPixel(6, 4));

		// a cancelled crop brings the edit screen back on the photo
		click(edit, R.id.btn_crop);
		crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The cancel arrives with null data, which the result handling must accept without a crop
		// path.
		shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null);
		TestSupport.idle();
		assertTrue(TestSupport.shown(activity) instanceof EditFragment);
		assertSame(ImageHolder.bitmap, TestSupport.shownBitmap(view(TestSupport.shown(activity), R.id.img_edit)));

		// a photo that cannot be written for uCrop starts no crop and says so
		File files = activity.getFilesDir();
		// File.delete only removes an empty directory, so its files go first; a plain file then
		// takes the directory's name so writing the crop input fails.
		for (File file : files.listFiles()) {
			file.delete();
		}
		files.delete();
		files.createNewFile();
		click(TestSupport.shown(activity), R.id.btn_crop);
		// No activity was started and the save-failed toast was shown instead.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(activity.getString(R.string.save_image_failed), ShadowToast.getTextOfLatestToast());
	}

	/** Stands for the GPU's off-screen surface: notes the filter to draw and returns a green frame. */
	@Implements(PixelBuffer.class)
	public static class GpuFrame {
		/**
		 * The renderer's filter, captured at the last draw; the tests and assertBlend read it.
		 */
		static GPUImageFilter filter;
		/**
		 * The bitmap returned by the last draw, compared by identity with what the screens show or
		 * save.
		 */
		static Bitmap frame;
		private int width;
		private int height;
		private GLSurfaceView.Renderer renderer;

		@Implementation
		protected void __constructor__(int width, int height) {
			// The requested size is kept so that the returned frame matches the renderer's output
			// size.
			this.width = width;
			this.height = height;
		}

		@Implementation
		protected void setRenderer(GLSurfaceView.Renderer renderer) {
			this.renderer = renderer;
		}

		@Implementation
		protected Bitmap getBitmap() {
			// mFilter is read at draw time rather than in setRenderer, so a filter changed after
			// the renderer was set is still what gets recorded.
			filter = ReflectionHelpers.getField(renderer, "mFilter");
			// A new bitmap is made on each call, so an assertSame on frame pins the latest draw.
			frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			frame.eraseColor(Color.GREEN);
			return frame;
		}

		@Implementation
		protected void destroy() {
		}
	}

	private static LibraryFragment editor(FunctionActivity activity) {
		// Idles first so the fragment transaction started by a save or exit has run before the
		// editor is looked up.
		TestSupport.idle();
		return TestSupport.editor(activity);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T view(Fragment fragment, int id) {
		// An unchecked cast to whatever type the caller assigns; a wrong view type throws
		// ClassCastException at that assignment.
		return (T) fragment.getView().findViewById(id);
	}

	private static void click(Fragment fragment, int id) {
		TestSupport.click(fragment.getView(), id);
	}

	/** A button of the editor, then the tool screen it opens. */
	private static Fragment open(FunctionActivity activity, int button) {
		click(TestSupport.editor(activity), button);
		return TestSupport.shown(activity);
	}

	/** The editor's Edit button opens its screen after a short delay. */
	private static Fragment openEdit(FunctionActivity activity) {
		click(TestSupport.editor(activity), R.id.btn_Edit);
		// 300 ms of main-looper time lets the delay pass; without it, shown() would still return
		// the editor.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		return TestSupport.shown(activity);
	}

	private static int iconOf(ImageView image) {
		// Icons are compared by the resource id their drawable was created from, not by pixels.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** Drags the slider's thumb to that progress. */
	private static void slide(DiscreteSeekBar slider, int progress, int max) {
		// 8 dp is taken as the thumb's inset at each end, and x maps progress linearly over the
		// rest. Example: a 200-pixel slider at density 1 gives a thumb of 8, and 75 of 100 lands
		// at 8 + 184 × 0.75 = 146.
		float thumb = 8 * slider.getResources().getDisplayMetrics().density;
		float x = thumb + (slider.getWidth() - 2 * thumb) * progress / max;
		// A down and an up at the same x act as a tap; the closing assert catches any rounding
		// that missed the wanted step.
		TestSupport.touch(slider, MotionEvent.ACTION_DOWN, x, 10);
		TestSupport.touch(slider, MotionEvent.ACTION_UP, x, 10);
		assertEquals(progress, slider.getProgress());
	}

	/** The setting of the one filter of that kind in the group. */
	private static float setting(GPUImageFilterGroup group, Class<?> kind, String setting) {
		GPUImageFilter found = null;
		for (GPUImageFilter filter : group.getFilters()) {
			if (kind.isInstance(filter)) {
				// found stays null until the first match, so a second filter of the same kind
				// fails here.
				assertEquals(null, found);
				found = filter;
			}
		}
		return ReflectionHelpers.getField(found, setting);
	}

	/** The GPU was asked for the overlay blend of that asset at that alpha. */
	private static void assertBlend(String asset, int alpha) throws IOException {
		// Checks the texture bitmap the overlay filter was given against the asset. It samples one
		// pixel at half width and a third of the height. The alpha must equal the slider value,
		// and each colour channel must be within 3 of the asset's.
		Bitmap blend = ((GPUImageOverlayBlendFilter) GpuFrame.filter).getBitmap();
		Bitmap expected = TestSupport.asset(asset);
		assertEquals(expected.getWidth(), blend.getWidth());
		int x = blend.getWidth() / 2;
		int y = blend.getHeight() / 3;
		assertEquals(alpha, Color.alpha(blend.getPixel(x, y)));
		assertEquals(Color.red(expected.getPixel(x, y)), Color.red(blend.getPixel(x, y)), 3);
		assertEquals(Color.green(expected.getPixel(x, y)), Color.green(blend.getPixel(x, y)), 3);
		assertEquals(Color.blue(expected.getPixel(x, y)), Color.blue(blend.getPixel(x, y)), 3);
	}

	/** Clicks an Edit button: its icon shows pressed for a moment; returns where the red half now is. */
	private static String press(Fragment edit, int button, int icon, int pressedIcon, int normalIcon) {
		click(edit, button);
		assertEquals(pressedIcon, iconOf(view(edit, icon)));
		// 100 ms lets the posted reset run, after which the icon is back to normal.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(normalIcon, iconOf(view(edit, icon)));
		return redSide(TestSupport.shownBitmap(view(edit, R.id.img_edit)));
	}

	/** Which side of the photo the red half is on (the other half blue). */
	private static String redSide(Bitmap photo) {
		int w = photo.getWidth();
		int h = photo.getHeight();
		// Each sample is one pixel in from an edge, on the middle row or column, and must match a
		// colour exactly.
		int left = photo.getPixel(1, h / 2);
		int right = photo.getPixel(w - 2, h / 2);
		int top = photo.getPixel(w / 2, 1);
		int bottom = photo.getPixel(w / 2, h - 2);
		if (left == Color.RED && right == Color.BLUE) {
			return "left";
		} else if (right == Color.RED && left == Color.BLUE) {
			return "right";
		} else if (top == Color.RED && bottom == Color.BLUE) {
			return "top";
		} else if (bottom == Color.RED && top == Color.BLUE) {
			return "bottom";
		}
		// Any other pattern returns mixed, which fails the caller's assertEquals.
		return "mixed";
	}
}
