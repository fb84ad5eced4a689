/*
 * Drives the editor's five CPU tools through their screens under Robolectric with native graphics,
 * and checks pixels both on screen and in the bitmap each tool hands back. Each test opens the
 * editor on a generated photo and clicks a tool button. It then works list items, sliders and
 * touches and ends with saveToTheEditor, which clicks the tool's save button, runs the background
 * work and checks that the editor fragment is back showing ImageHolder.bitmap. drawn reads what a
 * view shows, rendering the two shape views at photo size through their drawTo so on-screen checks
 * compare with the saved output. The touch helpers build one- and two-pointer MotionEvents and
 * dispatch them straight to the view under test.
 */
package dallavan.com.lidow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.picture.photoeditor.lidow.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import dallavan.com.lidow.activity.FunctionActivity;
import dallavan.com.lidow.custom.view.blur.BlurShapeView;
import dallavan.com.lidow.custom.view.splash.SplashShapeView;
import dallavan.com.lidow.data.ImageHolder;
import dallavan.com.lidow.fragment.BlurFragment;
import dallavan.com.lidow.fragment.FlareFragment;
import dallavan.com.lidow.fragment.LibraryFragment;
import dallavan.com.lidow.fragment.MirrorFragment;
import dallavan.com.lidow.fragment.SplashFragment;
import dallavan.com.lidow.fragment.SquareFragment;
import dallavan.com.lidow.util.BitmapUtil;

/**
 * The CPU tools opened from the editor: Splash, Blur, Square, Mirror and Flare. The photo is
 * 200 x 100, red left half, blue right half. Splash and Blur put their shape in the 60 px square
 * at (70, 20); the third thumbnail is a heart, whose notch at the top takes in (100, 30).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CpuToolsTest {
	/**
	 * Zero-based position of the heart thumbnail in both the splash and the blur shape lists, so
	 * HEART picks the third item.
	 */
	private static final int HEART = 2;

	@Test
	public void splashKeepsTheColourInsideTheShapeAndTheStyleOutside() throws Exception {
		FunctionActivity activity = TestSupport.openEditor(TestSupport.photoFile("splash.png", 200, 100));
		TestSupport.click(activity, R.id.btn_Slash);
		assertTrue(TestSupport.shown(activity) instanceof SplashFragment);

		// The first shape comes up already selected: its pressed image is visible, its plain image
		// hidden, and the pressed image shows img_splash_selected. The pressed image is awaited
		// before its bitmap is compared.
		View first = item(activity, R.id.splash_rview, 0);
		ImageView pressed = (ImageView) first.findViewById(R.id.img_splash_press);
		TestSupport.waitForImage(pressed);
		assertEquals(View.VISIBLE, pressed.getVisibility());
		assertEquals(View.INVISIBLE, first.findViewById(R.id.img_splash).getVisibility());
		Bitmap pinned = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_splash_selected);
		assertTrue(TestSupport.shownBitmap(pressed).sameAs(pinned));

		// Clicking the heart's plain image moves the selection, so item 0 shows its plain image
		// again and the heart shows its pressed image.
		TestSupport.click(item(activity, R.id.splash_rview, HEART), R.id.img_splash);
		assertEquals(View.VISIBLE, item(activity, R.id.splash_rview, 0).findViewById(R.id.img_splash).getVisibility());
		assertEquals(View.VISIBLE, item(activity, R.id.splash_rview, HEART).findViewById(R.id.img_splash_press).getVisibility());
		// The shape view being edited is the first child of splash_container and is drawn through
		// drawTo below.
		SplashShapeView view = (SplashShapeView) ((ViewGroup) activity.findViewById(R.id.splash_container)).getChildAt(0);
		// Each click on the heart's style image moves on to the next style; after the third click
		// the style is black and white again, which the saved result checks.
		View style = item(activity, R.id.splash_rview, HEART).findViewById(R.id.img_stype);
		style.performClick();
		// mosaic: one grey per 6 px cell, here 4 red and 2 blue columns
		assertEquals(grey(60), drawn(view).getPixel(96, 2));
		// x 96 and x 101 fall in the same 6 px cell, which spans 96 to 101 and straddles the
		// colour boundary at x 100, so both pixels read the one averaged grey.
		assertEquals(grey(60), drawn(view).getPixel(101, 2));
		style.performClick();
		// polka dot: grey dots on white
		assertEquals(Color.WHITE, drawn(view).getPixel(96, 0));
		// (96, 0) lies on the white ground between dots and (99, 3) inside a dot.
		assertEquals(grey(60), drawn(view).getPixel(99, 3));
		style.performClick();

		// The result keeps the photo's 200 x 100. At y 60 the heart covers the colour boundary, so
		// x 99 and x 100 keep red and blue. (100, 30) lies in the notch, outside the heart, so it
		// is grey, as is (96, 2) near the top edge.
		Bitmap result = saveToTheEditor(activity, R.id.btn_splash_save);
		assertEquals(200, result.getWidth());
		assertEquals(100, result.getHeight());
		assertEquals(Color.RED, result.getPixel(99, 60));
		assertEquals(Color.BLUE, result.getPixel(100, 60));
		// black and white again outside the heart: red and blue by their luminance
		assertEquals(grey(29), result.getPixel(100, 30));
		assertEquals(grey(76), result.getPixel(96, 2));
	}

	@Test
	public void blurBlursOutsideTheShapeAsStrongAsTheReleasedSlider() throws Exception {
		FunctionActivity activity = TestSupport.openEditor(TestSupport.photoFile("blur.png", 200, 100));
		TestSupport.click(activity, R.id.btn_Blur);
		assertTrue(TestSupport.shown(activity) instanceof BlurFragment);
		// The blur shape view is the first child of blur_container, and drawn renders it through
		// drawTo.
		BlurShapeView view = (BlurShapeView) ((ViewGroup) activity.findViewById(R.id.blur_container)).getChildAt(0);
		// (90, 5) lies above the 60 px square at (70, 20), so it is outside the shape and blurred
		// from the start. Near the colour boundary the blur mixes red and blue.
		int atSeventy = drawn(view).getPixel(90, 5);
		assertTrue(Color.red(atSeventy) < 255 && Color.blue(atSeventy) > 0);

		item(activity, R.id.blur_recycler, HEART).findViewById(R.id.img_blur).performClick();
		DiscreteSeekBar intensity = (DiscreteSeekBar) activity.findViewById(R.id.blur_intencity);
		// A press on the slider alone leaves the picture unchanged; only the release at x 0
		// applies the lowest setting, which leaves (90, 5) pure red. A release at the full width
		// then gives a stronger blur than the starting one, so red drops further.
		TestSupport.touch(intensity, MotionEvent.ACTION_DOWN, 0, 0);
		assertEquals(atSeventy, drawn(view).getPixel(90, 5));
		TestSupport.touch(intensity, MotionEvent.ACTION_UP, 0, 0);
		assertEquals(Color.RED, drawn(view).getPixel(90, 5));
		release(intensity, intensity.getWidth());
		int atHundred = drawn(view).getPixel(90, 5);
		assertTrue(Color.red(atHundred) < Color.red(atSeventy));

		// The saved result keeps the photo size and original colours inside the heart at y 60. The
		// notch pixel (100, 30) is blurred and no longer pure blue, and (90, 5) equals the value
		// last seen on screen.
		Bitmap result = saveToTheEditor(activity, R.id.btn_blur_save);
		assertEquals(200, result.getWidth());
		assertEquals(Color.RED, result.getPixel(99, 60));
		assertEquals(Color.BLUE, result.getPixel(100, 60));
		assertNotEquals(Color.BLUE, result.getPixel(100, 30));
		assertEquals(atHundred, result.getPixel(90, 5));
	}

	@Test
	public void blurAndSplashGoBackToTheEditorWhenThePickedPhotoIsGone() throws Exception {
		// The picked file is deleted after the editor has opened. Both Blur and Splash then show
		// imgerror and leave LibraryFragment in place instead of opening.
		File picked = TestSupport.photoFile("gone.png", 200, 100);
		FunctionActivity activity = TestSupport.openEditor(picked);
		assertTrue(picked.delete());
		for (int tool : new int[] {R.id.btn_Blur, R.id.btn_Slash}) {
			TestSupport.click(activity, tool);
			assertEquals(activity.getString(R.string.imgerror), ShadowToast.getTextOfLatestToast());
			assertTrue(TestSupport.shown(activity) instanceof LibraryFragment);
		}
	}

	/** The square is 260 px; the photo fills its width from y 65 to 195, red up to x 130. */
	@Test
	public void squarePutsThePhotoOverABlurredCopy() throws Exception {
		FunctionActivity activity = TestSupport.openEditor(TestSupport.photoFile("square.png", 200, 100));
		TestSupport.click(activity, R.id.btn_Square);
		assertTrue(TestSupport.shown(activity) instanceof SquareFragment);
		View square = activity.findViewById(R.id.container_square);
		View photo = activity.findViewById(R.id.img_square);
		assertEquals(260, square.getWidth());
		assertEquals(260, square.getHeight());
		// (120, 20) lies above the photo's band from y 65 to 195, so it shows the blurred copy, a
		// mix of red and blue. (120, 130) lies inside the band and left of x 130, so it is plain
		// red.
		int blurred = drawn(square).getPixel(120, 20);
		assertTrue(Color.red(blurred) < 255 && Color.blue(blurred) > 0);
		assertEquals(Color.RED, drawn(square).getPixel(120, 130));

		DiscreteSeekBar blur = (DiscreteSeekBar) activity.findViewById(R.id.square_seekbar);
		// A release at x 0 leaves the background unblurred, so (120, 20) reads the copy's plain
		// red. A release at the full width blurs harder than at the start, so red drops below its
		// first value.
		release(blur, 0);
		assertEquals(Color.RED, drawn(square).getPixel(120, 20));
		release(blur, blur.getWidth());
		int strong = drawn(square).getPixel(120, 20);
		assertTrue(Color.red(strong) < Color.red(blurred));

		// The border button swaps the blurred background for white. The drag that follows moves
		// the photo 30 px right (100 to 130), so red now reaches x 160 and (150, 130), blue
		// before, turns red.
		activity.findViewById(R.id.btn_square_border).performClick();
		assertEquals(Color.WHITE, drawn(square).getPixel(120, 20));
		TestSupport.touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
		TestSupport.touch(photo, MotionEvent.ACTION_MOVE, 130, 100);
		TestSupport.touch(photo, MotionEvent.ACTION_UP, 130, 100);
		assertEquals(Color.RED, drawn(square).getPixel(150, 130));
		// The pinch doubles the scale and turns a quarter. A second border click restores scale 1
		// and rotation 0 and brings back the strongest blur. The saved pixels below, with blue
		// again at x 150, show that the 30 px drag is undone as well.
		pinch(photo);
		assertEquals(2f, photo.getScaleX(), 0.01f);
		assertEquals(90f, photo.getRotation(), 0.01f);
		activity.findViewById(R.id.btn_square_border).performClick();
		assertEquals(1f, photo.getScaleX(), 0f);
		assertEquals(0f, photo.getRotation(), 0f);
		assertEquals(strong, drawn(square).getPixel(120, 20));

		// The square's 260 x 260 is saved as is, with the strong blur above the photo and the
		// colour boundary back at x 130.
		Bitmap result = saveToTheEditor(activity, R.id.btn_square_save);
		assertEquals(260, result.getWidth());
		assertEquals(260, result.getHeight());
		assertEquals(strong, result.getPixel(120, 20));
		assertEquals(Color.RED, result.getPixel(120, 130));
		assertEquals(Color.BLUE, result.getPixel(150, 130));
	}

	/** The 3D frame mirror_3d_1 is a pink (ff8a8a) border; the 2:1 export is 470 x 234. */
	@Test
	public void mirrorSavesTheMirroredPhotoToImgMirrorForTheEditor() throws Exception {
		FunctionActivity activity = TestSupport.openEditor(TestSupport.photoFile("mirror.png", 200, 100));
		TestSupport.click(activity, R.id.btn_Mirror);
		assertTrue(TestSupport.shown(activity) instanceof MirrorFragment);
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.mirror_recycler);
		// The mirror list starts with 15 layouts. The view being edited is the last child of
		// mirror_photo.
		assertEquals(15, list.getAdapter().getItemCount());
		ViewGroup photo = (ViewGroup) activity.findViewById(R.id.mirror_photo);
		View view = photo.getChildAt(photo.getChildCount() - 1);
		// two halves, the right one mirrored: red, blue, blue, red
		assertEquals(Color.RED, drawn(view).getPixel(300, 235));
		// Layout 3 replaces the side-by-side halves, so (300, 235) turns from red to blue.
		TestSupport.click(item(activity, R.id.mirror_recycler, 3));
		// two bands, the lower one flipped: red, blue in both
		assertEquals(Color.BLUE, drawn(view).getPixel(300, 235));

		// The 3D button switches the list to 24 frames, and item 0 is picked. The ratio button
		// then switches it to 11 ratios, and item 1 gives the 470 x 234 export checked below.
		TestSupport.click(activity, R.id.btn_mirror_3d);
		assertEquals(24, list.getAdapter().getItemCount());
		TestSupport.click(item(activity, R.id.mirror_recycler, 0));
		TestSupport.click(activity, R.id.btn_mirror_rario);
		assertEquals(11, list.getAdapter().getItemCount());
		TestSupport.click(item(activity, R.id.mirror_recycler, 1));

		// The save writes img_mirror to the cache folder. The pink frame shows at the middle of
		// the left edge and of the top edge, and across the middle row the photo reads red, blue,
		// blue, red.
		Bitmap result = saveToTheEditor(activity, R.id.btn_mirror_save);
		assertTrue(new File(activity.getCacheDir(), "img_mirror").isFile());
		assertEquals(470, result.getWidth());
		assertEquals(234, result.getHeight());
		assertEquals(0xffff8a8a, result.getPixel(2, 117));
		assertEquals(0xffff8a8a, result.getPixel(235, 2));
		assertEquals(Color.RED, result.getPixel(80, 117));
		assertEquals(Color.BLUE, result.getPixel(160, 117));
		assertEquals(Color.BLUE, result.getPixel(300, 117));
		assertEquals(Color.RED, result.getPixel(390, 117));
	}

	/** Two stacked bands (layout 3) and the four-copy grid (layout 7) at 1:2 fit the screen. */
	@Test
	public void mirrorStackedLayoutsKeepTheRatioAndAnUnreadableResultClosesTheEditor() throws Exception {
		FunctionActivity activity = TestSupport.openEditor(TestSupport.photoFile("mirror.png", 200, 100));
		// Each pass reopens Mirror, picks the layout, opens the ratios and takes item 2. Each
		// saved result must be twice as tall as it is wide, within 2 px.
		for (int layout : new int[] {3, 7}) {
			TestSupport.click(activity, R.id.btn_Mirror);
			TestSupport.click(item(activity, R.id.mirror_recycler, layout));
			TestSupport.click(activity, R.id.btn_mirror_rario);
			TestSupport.click(item(activity, R.id.mirror_recycler, 2));
			// on the screen the copies stand side by side with empty margins, none of it cut off
			ViewGroup photo = (ViewGroup) activity.findViewById(R.id.mirror_photo);
			Bitmap shown = drawn(photo.getChildAt(photo.getChildCount() - 1));
			// A transparent pixel 2 px from the left edge, halfway down, shows the empty margin
			// beside the copies.
			assertEquals(0, Color.alpha(shown.getPixel(2, shown.getHeight() / 2)));
			Bitmap result = saveToTheEditor(activity, R.id.btn_mirror_save);
			assertEquals(2 * result.getWidth(), result.getHeight(), 2);
		}

		// Three bytes that decode to no image replace img_mirror. A LibraryFragment opened with
		// fun_fragment MIRROR then reads that file, shows imgerror and finishes the activity.
		try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "img_mirror"))) {
			out.write(new byte[] {1, 2, 3});
		}
		Bundle mirrored = new Bundle();
		mirrored.putString("fun_fragment", "MIRROR");
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.container_main, LibraryFragment.newInstance(mirrored)).commit();
		TestSupport.idle();
		assertEquals(activity.getString(R.string.imgerror), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		// the user leaves while the mirror is saved: it is still written
		ActivityController<FunctionActivity> leaving = TestSupport.openEditorToLeave(TestSupport.photoFile("left.png", 200, 100));
		TestSupport.click(leaving.get(), R.id.btn_Mirror);
		leaving.get().findViewById(R.id.btn_mirror_save).performClick();
		// The activity is destroyed before the background work runs. Since img_mirror last held
		// undecodable bytes, a decodable file afterwards proves this save still wrote it.
		leaving.pause().stop().destroy();
		TestSupport.runBackground();
		assertNotNull(BitmapFactory.decodeFile(new File(leaving.get().getCacheDir(), "img_mirror").getPath()));
	}

	/**
	 * The flare view covers the photo's 320 x 162 on screen. The third set is a line of magenta
	 * flares whose head (a glow) sits at the finger, first at (100, 100).
	 */
	@Test
	public void flareDrawsTheChosenSetOverThePhoto() throws Exception {
		FunctionActivity activity = TestSupport.openEditor(TestSupport.photoFile("flare.png", 200, 100));
		TestSupport.click(activity, R.id.btn_Flare);
		// The flare fragment is checked only after the main looper has run 100 ms of posted work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(TestSupport.shown(activity) instanceof FlareFragment);
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.flares_rview);
		// The list has 6 flare sets. The third set's thumbnail must equal its asset
		// flares/flares_3/icon.png once it has loaded.
		assertEquals(6, list.getAdapter().getItemCount());
		ImageView icon = (ImageView) item(activity, R.id.flares_rview, 2).findViewById(R.id.img_flares);
		TestSupport.waitForImage(icon);
		Bitmap asset = BitmapUtil.loadBitmap(activity.getResources(), "flares/flares_3/icon.png");
		assertTrue(TestSupport.shownBitmap(icon).sameAs(asset));

		View flares = activity.findViewById(R.id.flare_view);
		assertEquals(320, flares.getWidth());
		assertEquals(162, flares.getHeight());
		TestSupport.click(item(activity, R.id.flares_rview, 2));
		// (80, 100) lies 20 px left of the finger at (100, 100), on the glow. It is mostly opaque,
		// and its red and blue both exceed green.
		int glow = drawn(flares).getPixel(80, 100);
		assertTrue(Color.alpha(glow) > 150);
		assertTrue(Color.red(glow) > Color.green(glow) && Color.blue(glow) > Color.green(glow));

		DiscreteSeekBar alpha = (DiscreteSeekBar) activity.findViewById(R.id.flares_seekbar);
		// A release at half the slider's width halves the glow's alpha, within 2. A release at the
		// full width restores it for the drag checks.
		release(alpha, alpha.getWidth() / 2);
		assertEquals(Color.alpha(glow) / 2, Color.alpha(drawn(flares).getPixel(80, 100)), 2);
		release(alpha, alpha.getWidth());
		// A one-finger drag from (100, 100) to (250, 60) moves the whole set, so its old spot
		// turns fully transparent. The glow keeps its 20 px offset from the finger and is now at
		// (230, 60).
		TestSupport.touch(flares, MotionEvent.ACTION_DOWN, 100, 100);
		TestSupport.touch(flares, MotionEvent.ACTION_MOVE, 250, 60);
		TestSupport.touch(flares, MotionEvent.ACTION_UP, 250, 60);
		assertEquals(0, Color.alpha(drawn(flares).getPixel(80, 100)));
		assertEquals(Color.alpha(glow), Color.alpha(drawn(flares).getPixel(230, 60)));
		// two fingers drag the set 10 px right; a second two-finger drag elsewhere, 10 px back
		twoFingerDrag(flares, 200, 60, 210, 60);
		// After the 10 px drag the glow sits at 230 + 10 = 240.
		assertEquals(Color.alpha(glow), Color.alpha(drawn(flares).getPixel(240, 60)));
		twoFingerDrag(flares, 100, 100, 90, 100);
		// Dragging back 10 px from (100, 100), away from the set, still moves it, so the glow
		// returns to 230.
		assertEquals(Color.alpha(glow), Color.alpha(drawn(flares).getPixel(230, 60)));

		// The result keeps the photo's 200 x 100, and the corners far from the set keep their
		// plain colours.
		Bitmap result = saveToTheEditor(activity, R.id.btn_flares_save);
		assertEquals(200, result.getWidth());
		assertEquals(100, result.getHeight());
		// the glow, 250 / 320 and 60 / 162 of the way, lights the blue half
		int lit = result.getPixel(156, 37);
		assertTrue(Color.red(lit) > 200 && Color.green(lit) > 100);
		assertEquals(Color.RED, result.getPixel(5, 5));
		assertEquals(Color.BLUE, result.getPixel(195, 95));
	}

	/**
	 * An opaque grey with the same red, green and blue level.
	 */
	private static int grey(int level) {
		return Color.rgb(level, level, level);
	}

	/** The tool's save button: the editor is back and shows the result, which it holds. */
	private static Bitmap saveToTheEditor(FunctionActivity activity, int saveButton) {
		// Background work runs before the checks, so the tool's result has been produced and the
		// editor fragment is back.
		activity.findViewById(saveButton).performClick();
		TestSupport.runBackground();
		assertTrue(TestSupport.shown(activity) instanceof LibraryFragment);
		Bitmap result = ImageHolder.bitmap;
		// Identity, not equality: the editor shows the very bitmap held in ImageHolder.bitmap.
		assertSame(result, TestSupport.editorPhoto(activity));
		return result;
	}

	/**
	 * Looks up the list by id and hands it with the position to TestSupport.item.
	 */
	private static View item(FunctionActivity activity, int listId, int position) {
		return TestSupport.item((RecyclerView) activity.findViewById(listId), position);
	}

	/** What the view shows; SplashShapeView and BlurShapeView as their save draws them. */
	private static Bitmap drawn(View view) {
		if (view instanceof SplashShapeView || view instanceof BlurShapeView) {
			// 200 x 100 matches the photo every test here opens, so the shape view's output can be
			// compared with the saved result pixel for pixel.
			Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
			if (view instanceof SplashShapeView) {
				((SplashShapeView) view).drawTo(new Canvas(bitmap));
			} else {
				((BlurShapeView) view).drawTo(new Canvas(bitmap));
			}
			return bitmap;
		}
		// Any other view is read through TestSupport.drawn.
		return TestSupport.drawn(view);
	}

	/** Touches the slider at x and lets go. */
	private static void release(DiscreteSeekBar slider, float x) {
		// A press and a release at the same x with no move in between; y 0 is the slider's top
		// edge.
		TestSupport.touch(slider, MotionEvent.ACTION_DOWN, x, 0);
		TestSupport.touch(slider, MotionEvent.ACTION_UP, x, 0);
	}

	/** Two fingers 40 px apart move to 80 px apart, turned by a quarter. */
	private static void pinch(View view) {
		TestSupport.touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		// The second pointer's down and up carry index 1 in the action's pointer-index bits. The
		// fingers start 40 px apart side by side and end 80 px apart one above the other, which is
		// scale 2 and a 90 degree turn.
		twoFingers(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100);
		twoFingers(view, MotionEvent.ACTION_MOVE, 100, 100, 100, 180);
		twoFingers(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 100, 180);
		TestSupport.touch(view, MotionEvent.ACTION_UP, 100, 100);
	}

	/** The first finger, with a second one 60 px below it, moves from (x0, y0) to (x1, y1). */
	private static void twoFingerDrag(View view, float x0, float y0, float x1, float y1) {
		TestSupport.touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		// Both fingers first report their start points, so the two-finger gesture has a base
		// before the single move to the end points.
		twoFingers(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0, y0, x0, y0 + 60);
		twoFingers(view, MotionEvent.ACTION_MOVE, x0, y0, x0, y0 + 60);
		twoFingers(view, MotionEvent.ACTION_MOVE, x1, y1, x1, y1 + 60);
		twoFingers(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x1, y1, x1, y1 + 60);
		TestSupport.touch(view, MotionEvent.ACTION_UP, x1, y1);
	}

	/**
	 * Builds one two-pointer event with pointer ids 0 and 1 at the current uptime, with zero meta
	 * state, buttons, device, edge flags, source and flags. It dispatches the event to the view
	 * and then recycles it.
	 */
	private static void twoFingers(View view, int action, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
		}
		coords[0].x = x0;
		coords[0].y = y0;
		coords[1].x = x1;
		coords[1].y = y1;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
