/*
 * Drives the editor's collage view through real taps, drags, panel clicks and the back key, then
 * checks both the selected item and the drawn pixels. Item geometry is read by reflection from
 * each item's bitmap and transform matrix: at maps a fractional point of the picture onto the
 * collage, and width, height and angle come from two mapped corners. Handles are counted by
 * comparing the pixel under each handle corner with the centre colour of its icon. openEditor runs
 * before each test and opens a fresh editor on a 400 by 300 photo.
 */
package dallavan.com.lidow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.picture.photoeditor.lidow.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.lang.reflect.Field;

import dallavan.com.lidow.activity.FunctionActivity;
import dallavan.com.lidow.custom.view.text.CollageView;
import dallavan.com.lidow.custom.view.text.StickerItem;
import dallavan.com.lidow.custom.view.text.TextItem;
import dallavan.com.lidow.custom.view.text.TextItemView;
import dallavan.com.lidow.fragment.StickerFragment;
import dallavan.com.lidow.fragment.text.StickerOptionsFragment;
import dallavan.com.lidow.studio.sticker.EditorFragment;
import dallavan.com.lidow.studio.sticker.IconFragment;
import dallavan.com.lidow.studio.sticker.OpacityFragment;
import dallavan.com.lidow.util.AppUtils;

/** [collage]: stickers and text on the photo in the editor, changed by the bottom panels and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
	// EditorAdapter's buttons
	private static final int OPACITY = 0, TURN_RIGHT = 1, TURN_LEFT = 2, UP = 3, DOWN = 4, LEFT = 5, RIGHT = 6,
			ZOOM_IN = 7, ZOOM_OUT = 8;

	private FunctionActivity activity;
	private CollageView collage;

	@Before
	public void openEditor() throws IOException {
		// A new photo file and editor per test, so no item or panel carries over.
		activity = TestSupport.openEditor(TestSupport.photoFile("collage.png", 400, 300));
		collage = (CollageView) activity.findViewById(R.id.collageview_photo);
	}

	@Test
	public void stickerButtonPutsTheTappedStickerOnThePhoto() throws IOException {
		click(R.id.btn_sticker);
		assertTrue(bottomPanel() instanceof StickerFragment);
		RecyclerView categories = (RecyclerView) activity.findViewById(R.id.sticker_rview);
		// Twelve sticker categories are expected.
		assertEquals(12, categories.getAdapter().getItemCount());

		// Positions are zero-based and asset names one-based: category position 2 shows group_3,
		// and grid item 1 is sticker_2.png.
		clickItem(categories, 2, R.id.btn_icon_sticker);
		assertTrue(fragmentIn(R.id.container_library) instanceof IconFragment);
		GridView grid = (GridView) activity.findViewById(R.id.sticker_gridview);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("sticker/group_3/sticker_2.png", grid.getAdapter().getItem(1));

		TestSupport.click(grid.getChildAt(1), R.id.img_icon);
		// Picking a sticker closes the grid and adds the sticker as the selected item.
		assertNull(fragmentIn(R.id.container_library));
		TextItem sticker = collage.getCurrentItem();
		assertTrue(sticker instanceof StickerItem);
		Bitmap picture = TestSupport.drawn(collage);
		Bitmap asset = TestSupport.asset("sticker/group_3/sticker_2.png");
		assertEquals(asset.getPixel(32, 32), pixel(picture, at(sticker, 0.5f, 0.5f)));
		// A new sticker is drawn selected, with all three handles.
		assertEquals(3, handlesShown(picture, sticker));
	}

	@Test
	public void editorBarOpacityHandlesAndDragChangeTheSticker() {
		// The photo with no items, kept for the blend check and for the final delete.
		Bitmap photo = TestSupport.drawn(collage);
		TextItem sticker = addSticker(0, 0);
		PointF centre = at(sticker, 0.5f, 0.5f);
		int fullColour = pixel(TestSupport.drawn(collage), centre);
		tap(centre);
		assertTrue(bottomPanel() instanceof EditorFragment);
		RecyclerView bar = (RecyclerView) activity.findViewById(R.id.editer_rview);

		clickItem(bar, TURN_RIGHT, R.id.btn_editer_icon);
		// Each turn button rotates by 2 degrees; turning right gives a positive angle, and turning
		// left undoes it.
		assertEquals(2, angle(sticker), 0.01);
		clickItem(bar, TURN_LEFT, R.id.btn_editer_icon);
		assertEquals(0, angle(sticker), 0.01);
		clickItem(bar, UP, R.id.btn_editer_icon);
		// Each move button shifts the centre by 5 pixels; the four moves return it to the start.
		assertAt(centre.x, centre.y - 5, at(sticker, 0.5f, 0.5f));
		clickItem(bar, LEFT, R.id.btn_editer_icon);
		assertAt(centre.x - 5, centre.y - 5, at(sticker, 0.5f, 0.5f));
		clickItem(bar, DOWN, R.id.btn_editer_icon);
		assertAt(centre.x - 5, centre.y, at(sticker, 0.5f, 0.5f));
		clickItem(bar, RIGHT, R.id.btn_editer_icon);
		assertAt(centre.x, centre.y, at(sticker, 0.5f, 0.5f));
		float width = width(sticker);
		clickItem(bar, ZOOM_IN, R.id.btn_editer_icon);
		// Zoom in scales by 1.05 and zoom out by 0.95, so the pair leaves 0.9975 of the width
		// rather than the start: 100 px becomes 105, then 99.75.
		assertEquals(width * 1.05f, width(sticker), 0.01);
		clickItem(bar, ZOOM_OUT, R.id.btn_editer_icon);
		assertEquals(width * 1.05f * 0.95f, width(sticker), 0.01);

		clickItem(bar, OPACITY, R.id.btn_editer_icon);
		assertTrue(bottomPanel() instanceof OpacityFragment);
		DiscreteSeekBar opacity = (DiscreteSeekBar) activity.findViewById(R.id.seekbar_opacity);
		opacity.setProgress(100);
		int under = pixel(photo, centre);
		int drawn = pixel(TestSupport.drawn(collage), centre);
		// the slider's 100 is an alpha of 120 out of 255
		assertEquals(Color.red(fullColour) * 120 / 255f + Color.red(under) * 135 / 255f, Color.red(drawn), 2);
		assertEquals(Color.green(fullColour) * 120 / 255f + Color.green(under) * 135 / 255f, Color.green(drawn), 2);
		// the slider's end, 235, is full opacity again
		opacity.setProgress(235);
		assertEquals(fullColour, pixel(TestSupport.drawn(collage), centre));

		// The centre follows the drag by the full 20 by 10 offset.
		drag(centre, 20, 10);
		PointF moved = at(sticker, 0.5f, 0.5f);
		assertAt(centre.x + 20, centre.y + 10, moved);

		Bitmap before = bitmapOf(sticker);
		// The flip handle sits at the bottom-left corner; the item's bitmap must become its
		// left-right mirror while the centre stays put.
		PointF flipHandle = at(sticker, 0, 1);
		tap(flipHandle);
		assertTrue(mirrored(before, bitmapOf(sticker)));
		assertAt(moved.x, moved.y, at(sticker, 0.5f, 0.5f));

		PointF deleteHandle = at(sticker, 1, 0);
		// The delete handle at the top-right removes the item, closes the panel and leaves the
		// drawing equal to the bare photo.
		tap(deleteHandle);
		assertNull(collage.getCurrentItem());
		assertNull(bottomPanel());
		assertTrue(TestSupport.drawn(collage).sameAs(photo));
	}

	@Test
	public void textButtonAddsTextThatTheKeyboardFontsAndSettingsTabsChange() throws IOException {
		click(R.id.btn_text);
		assertTrue(bottomPanel() instanceof StickerOptionsFragment);
		// The text button adds a selected text item and opens a three-page panel: keyboard, fonts
		// and settings.
		TextItemView text = (TextItemView) collage.getCurrentItem();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_text);
		assertEquals(3, pager.getAdapter().getCount());

		((EditText) activity.findViewById(R.id.edit_text_item)).setText("Hello");
		// Typing in the keyboard field updates the item's text at once.
		assertEquals("Hello", text.getText());

		clickTab(1);
		RecyclerView fonts = (RecyclerView) activity.findViewById(R.id.font_list);
		int last = fonts.getAdapter().getItemCount() - 1;
		assertEquals("Default", fontName(fonts, 0));
		assertEquals("Alex_Brush_ROB", fontName(fonts, last));
		float plainWidth = width(text);
		clickItem(fonts, last, R.id.btn_font);
		// Another font must change the width by more than 1 pixel, and going back to Default must
		// restore it within 0.01.
		assertNotEquals(plainWidth, width(text), 1);
		clickItem(fonts, 0, R.id.btn_font);
		assertEquals(plainWidth, width(text), 0.01);

		clickTab(2);
		// The second colour of color_picker; colour row 1 is expected to draw text in it.
		int black = activity.getResources().getIntArray(R.array.color_picker)[1];
		clickItem((RecyclerView) activity.findViewById(R.id.recycle_view), 1, R.id.btn_color);
		assertTrue(count(TestSupport.drawn(collage), black) > 0);
		clickItem((RecyclerView) activity.findViewById(R.id.recycle_view_pattenr), 0, R.id.img_pattern_1);
		Bitmap picture = TestSupport.drawn(collage);
		// A pattern replaces the flat colour: no black pixel remains and the pattern's first pixel
		// colour appears.
		assertEquals(0, count(picture, black));
		assertTrue(count(picture, TestSupport.asset(AppUtils.LEFT_PATTERNS.get(0)).getPixel(0, 0)) > 0);

		float height = height(text);
		((DiscreteSeekBar) activity.findViewById(R.id.sb_size_text)).setProgress(10);
		assertEquals(24, text.getTextSize(), 0);
		// Progress 10 gives size 24; the expected height ratio of 24/22 means the size before was
		// 22, allowed 1.5 pixels of rounding.
		assertEquals(height * 24 / 22, height(text), 1.5);
		height = height(text);
		((DiscreteSeekBar) activity.findViewById(R.id.sb_padding_text)).setProgress(7);
		// Padding progress 7 adds 14 pixels to the height, 2 per step.
		assertEquals(height + 14, height(text), 0.01);

		// a second text; a tap on the first while the panel is open: the keyboard tab types into the first
		click(R.id.btn_text);
		TextItemView second = (TextItemView) collage.getCurrentItem();
		EditText keyboard = (EditText) activity.findViewById(R.id.edit_text_item);
		keyboard.setText("Moon");
		// Moves the second text 80 pixels down so the tap on the first text's centre hits only the
		// first.
		drag(at(second, 0.5f, 0.5f), 0, 80);
		tap(at(text, 0.5f, 0.5f));
		assertSame(text, collage.getCurrentItem());
		// Selecting the first text loads its text into the keyboard field, and further typing
		// edits it while the second keeps "Moon".
		assertEquals("Hello", keyboard.getText().toString());
		assertEquals("Hello", text.getText());
		keyboard.append("!");
		assertEquals("Hello!", text.getText());
		assertEquals("Moon", second.getText());
	}

	@Test
	public void tappingOutsideTheExitButtonAndTheBackKeyCloseThePanelAndClearTheSelection() {
		TextItem sticker = addSticker(0, 0);
		tap(at(sticker, 0.5f, 0.5f));
		assertTrue(bottomPanel() instanceof EditorFragment);
		// A tap near the collage's top-right corner, on the bare photo, closes the editor bar and
		// clears the selection.
		tap(collage.getWidth() - 5, 5);
		assertPanelClosedAndNothingSelected(sticker);

		click(R.id.btn_text);
		TextItem text = collage.getCurrentItem();
		// The panel's exit button does the same for a text item.
		click(R.id.btn_library_exit);
		assertPanelClosedAndNothingSelected(text);

		click(R.id.btn_text);
		text = collage.getCurrentItem();
		assertEquals(3, handlesShown(TestSupport.drawn(collage), text));
		// The back key is the third way to close the panel.
		TestSupport.pressBack(activity);
		assertPanelClosedAndNothingSelected(text);
	}

	@Test
	public void exitAndBackStepBackThroughTheStickerPanels() {
		click(R.id.btn_sticker);
		clickItem((RecyclerView) activity.findViewById(R.id.sticker_rview), 0, R.id.btn_icon_sticker);
		TestSupport.pressBack(activity);
		// Back from the icon grid returns to the category panel, not out of it.
		assertNull(fragmentIn(R.id.container_library));
		assertTrue(bottomPanel() instanceof StickerFragment);

		TextItem sticker = addSticker(0, 0);
		tap(at(sticker, 0.5f, 0.5f));
		clickItem((RecyclerView) activity.findViewById(R.id.editer_rview), OPACITY, R.id.btn_editer_icon);
		// Back from the opacity panel returns to the editor bar; exit from the editor bar returns
		// to the sticker panel with the sticker still selected; one more back closes everything.
		TestSupport.pressBack(activity);
		assertTrue(bottomPanel() instanceof EditorFragment);
		click(R.id.btn_library_exit);
		assertTrue(bottomPanel() instanceof StickerFragment);
		assertSame(sticker, collage.getCurrentItem());
		TestSupport.pressBack(activity);
		assertPanelClosedAndNothingSelected(sticker);
	}

	/** Where and how the photo is saved: EditorTest.saveWritesTheCollageAndOpensTheSavedPhoto. */
	@Test
	public void savedPictureShowsStickerAndTextWithoutHandles() {
		TestSupport.registerMediaStore();
		TextItem sticker = addSticker(0, 0);
		PointF stickerCentre = at(sticker, 0.5f, 0.5f);
		int stickerColour = pixel(TestSupport.drawn(collage), stickerCentre);
		click(R.id.btn_text);
		TextItem text = collage.getCurrentItem();
		((EditText) activity.findViewById(R.id.edit_text_item)).setText("Hi");
		int textColour = activity.getResources().getColor(R.color.colorAccent);

		click(R.id.btn_library_save);
		// The save runs as background work; it has to finish before the next started activity can
		// be read.
		TestSupport.runBackground();

		// The saved file's path arrives as the save_img_file_path extra of the activity the save
		// starts.
		String saved = shadowOf(activity).getNextStartedActivity().getStringExtra("save_img_file_path");
		Bitmap picture = BitmapFactory.decodeFile(saved);
		// Saved at the collage's width, so collage coordinates sample the saved picture directly.
		assertEquals(collage.getWidth(), picture.getWidth());
		assertEquals(stickerColour, pixel(picture, stickerCentre));
		PointF textCorner = at(text, 0, 0);
		// Crops the text item's box from its top-left corner; the item is unrotated, so width and
		// height give its bounds.
		Bitmap textArea = Bitmap.createBitmap(picture, (int) textCorner.x, (int) textCorner.y,
				(int) width(text), (int) height(text));
		assertTrue(count(textArea, textColour) > 0);
		// Every text-coloured pixel in the picture lies inside the text's box.
		assertEquals(count(picture, textColour), count(textArea, textColour));
		// Handles are drawn in the editor but must be absent from the saved picture.
		assertEquals(0, handlesShown(picture, sticker));
		assertEquals(0, handlesShown(picture, text));
	}

	@Test
	public void zoomButtonsAndResizeHandleKeepTheStickerBetweenAnEighthAndTheWholeWidth() {
		TextItem sticker = addSticker(0, 0);
		tap(at(sticker, 0.5f, 0.5f));
		RecyclerView bar = (RecyclerView) activity.findViewById(R.id.editer_rview);
		float widest = collage.getWidth();
		// 60 zoom-ins would scale by 1.05^60, about 18.7, so the width must stop at the collage
		// width, within 5%.
		for (int i = 0; i < 60; i++) {
			clickItem(bar, ZOOM_IN, R.id.btn_editer_icon);
		}
		assertEquals(widest, width(sticker), widest * 0.05f);
		// 80 zoom-outs would scale by 0.95^80, about 0.017, so the width must stop at an eighth of
		// the collage width.
		for (int i = 0; i < 80; i++) {
			clickItem(bar, ZOOM_OUT, R.id.btn_editer_icon);
		}
		assertEquals(widest / 8, width(sticker), widest / 8 * 0.05f);

		// Dragging the resize handle to 10 times its distance hits the same upper limit; the drag
		// runs straight along the diagonal, so the angle must stay 0.
		resize(sticker, 10f);
		assertEquals(widest, width(sticker), widest * 0.05f);
		assertEquals(0, angle(sticker), 0.01);
		// A factor of 0.01 shrinks down to the lower limit.
		resize(sticker, 0.01f);
		assertEquals(widest / 8, width(sticker), widest / 8 * 0.05f);
	}

	@Test
	public void aTapSelectsTheTopItemUnderItAndDeselectsTheOthers() {
		TextItem first = addSticker(0, 0);
		TextItem second = addSticker(1, 0);
		PointF spot = at(first, 0.5f, 0.5f);
		// Both stickers land with the same centre, so one tap at spot covers both.
		assertAt(spot.x, spot.y, at(second, 0.5f, 0.5f));
		// Deselects everything first so the next tap starts from no selection.
		tap(collage.getWidth() - 5, 5);
		assertNull(collage.getCurrentItem());

		tap(spot);
		// The tap selects the top item, the one added last.
		assertSame(second, collage.getCurrentItem());
		// Moves the second sticker 100 pixels right, so the next tap at spot finds only the first.
		drag(spot, 100, 0);
		assertEquals(3, handlesShown(TestSupport.drawn(collage), second));

		tap(spot);
		assertSame(first, collage.getCurrentItem());
		Bitmap picture = TestSupport.drawn(collage);
		assertEquals(3, handlesShown(picture, first));
		assertEquals(0, handlesShown(picture, second));
		assertTrue(bottomPanel() instanceof EditorFragment);

		// Adding a text selects it and hides the first sticker's handles.
		click(R.id.btn_text);
		picture = TestSupport.drawn(collage);
		assertEquals(3, handlesShown(picture, collage.getCurrentItem()));
		assertEquals(0, handlesShown(picture, first));
	}

	// --- the editor's views

	private void click(int id) {
		TestSupport.click(activity, id);
	}

	private void clickItem(RecyclerView list, int position, int id) {
		// Clicks the view with this id inside the list's row at position.
		TestSupport.click(TestSupport.item(list, position), id);
	}

	private void clickTab(int position) {
		View tabs = activity.findViewById(R.id.tabs_text);
		// The tabs view's first child holds the tab views; position picks one of them.
		TestSupport.click(((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(position));
	}

	private String fontName(RecyclerView fonts, int position) {
		View row = TestSupport.item(fonts, position);
		return ((TextView) row.findViewById(R.id.preview_font)).getText().toString();
	}

	/** No bottom panel, no item selected, and the item drawn without its handles. */
	private void assertPanelClosedAndNothingSelected(TextItem item) {
		assertNull(bottomPanel());
		assertNull(collage.getCurrentItem());
		assertEquals(0, handlesShown(TestSupport.drawn(collage), item));
	}

	private Fragment fragmentIn(int containerId) {
		return activity.getSupportFragmentManager().findFragmentById(containerId);
	}

	private Fragment bottomPanel() {
		return fragmentIn(R.id.container_menu_bottom);
	}

	/** The sticker button, a category, a sticker of its grid: the new sticker. */
	private TextItem addSticker(int category, int sticker) {
		TestSupport.addSticker(activity, category, sticker);
		return collage.getCurrentItem();
	}

	// --- touches on the collage

	private void touch(int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			TestSupport.drawn(collage); // as on the screen: the items place their handles where they are drawn
		}
		TestSupport.touch(collage, action, x, y);
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// Runs posted work so panels and selection settle before the next check.
		TestSupport.idle();
	}

	private void tap(PointF point) {
		tap(point.x, point.y);
	}

	private void drag(PointF from, float dx, float dy) {
		touch(MotionEvent.ACTION_DOWN, from.x, from.y);
		// A halfway move before the full one, so the view sees the motion in steps.
		touch(MotionEvent.ACTION_MOVE, from.x + dx / 2, from.y + dy / 2);
		touch(MotionEvent.ACTION_MOVE, from.x + dx, from.y + dy);
		touch(MotionEvent.ACTION_UP, from.x + dx, from.y + dy);
		TestSupport.idle();
	}

	/** Drags the resize handle out along the diagonal, in 100 even steps, to factor times its distance from the centre. */
	private void resize(TextItem item, float factor) {
		PointF centre = at(item, 0.5f, 0.5f);
		PointF handle = at(item, 1, 1);
		touch(MotionEvent.ACTION_DOWN, handle.x, handle.y);
		float f = 1;
		for (int step = 1; step <= 100; step++) {
			// Geometric steps, f = factor^(step/100): a factor of 10 grows about 1.023 times per
			// step and reaches exactly 10 at step 100.
			f = (float) Math.pow(factor, step / 100.0);
			touch(MotionEvent.ACTION_MOVE, centre.x + (handle.x - centre.x) * f, centre.y + (handle.y - centre.y) * f);
		}
		// Releases at the last point reached.
		touch(MotionEvent.ACTION_UP, centre.x + (handle.x - centre.x) * f, centre.y + (handle.y - centre.y) * f);
		TestSupport.idle();
	}

	// --- where an item stands: its picture placed by its matrix (TextItem's bitmap and transform)

	private static Object field(TextItem item, String name) {
		try {
			Field field = TextItem.class.getDeclaredField(name);
			field.setAccessible(true);
			// Reads private TextItem fields; a missing name fails the test with AssertionError.
			return field.get(item);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Bitmap bitmapOf(TextItem item) {
		return (Bitmap) field(item, "bitmap");
	}

	/** The point at (fx, fy) of the item's picture, as fractions of its width and height, on the collage. */
	private static PointF at(TextItem item, float fx, float fy) {
		Bitmap bitmap = bitmapOf(item);
		// Fractions of the bitmap's size, mapped through the transform: (0.5, 0.5) is the centre,
		// (1, 0) the top-right corner.
		float[] point = {fx * bitmap.getWidth(), fy * bitmap.getHeight()};
		((Matrix) field(item, "transform")).mapPoints(point);
		return new PointF(point[0], point[1]);
	}

	private static float width(TextItem item) {
		PointF left = at(item, 0, 0), right = at(item, 1, 0);
		// The distance between the mapped top corners, which holds under rotation and scaling.
		return (float) Math.hypot(right.x - left.x, right.y - left.y);
	}

	private static float height(TextItem item) {
		PointF top = at(item, 0, 0), bottom = at(item, 0, 1);
		return (float) Math.hypot(bottom.x - top.x, bottom.y - top.y);
	}

	private static float angle(TextItem item) {
		PointF left = at(item, 0, 0), right = at(item, 1, 0);
		// Angle of the mapped top edge in degrees; with y pointing down, a positive angle turns
		// clockwise on screen.
		return (float) Math.toDegrees(Math.atan2(right.y - left.y, right.x - left.x));
	}

	private static void assertAt(float x, float y, PointF point) {
		assertEquals(x, point.x, 0.01);
		assertEquals(y, point.y, 0.01);
	}

	// --- pixels

	private static int pixel(Bitmap bitmap, PointF point) {
		// Coordinates are truncated to whole pixels.
		return bitmap.getPixel((int) point.x, (int) point.y);
	}

	private static int count(Bitmap bitmap, int colour) {
		int count = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				// An exact ARGB match; blended or anti-aliased pixels are not counted.
				if (bitmap.getPixel(x, y) == colour) {
					count++;
				}
			}
		}
		return count;
	}

	private static boolean mirrored(Bitmap before, Bitmap after) {
		int width = before.getWidth();
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < before.getHeight(); y++) {
				// Column x of after must equal column width − 1 − x of before.
				if (after.getPixel(x, y) != before.getPixel(width - 1 - x, y)) {
					return false;
				}
			}
		}
		// Equal bitmaps are rejected, so a flip that changed nothing fails, as does a picture that
		// is already symmetric.
		return !before.sameAs(after);
	}

	private int iconColour(int drawable) {
		Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), drawable);
		// The colour at the icon's centre pixel, compared with the pixel under an item corner
		// where that handle is centred.
		return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
	}

	/** How many of the delete, resize and flip handles are drawn at the item's top-right, bottom-right and bottom-left corners. */
	private int handlesShown(Bitmap picture, TextItem item) {
		int shown = 0;
		// Each corner whose pixel matches its icon's centre colour exactly counts one.
		shown += pixel(picture, at(item, 1, 0)) == iconColour(R.drawable.icondelete) ? 1 : 0;
		shown += pixel(picture, at(item, 1, 1)) == iconColour(R.drawable.iconresize) ? 1 : 0;
		shown += pixel(picture, at(item, 0, 1)) == iconColour(R.drawable.iconflip) ? 1 : 0;
		return shown;
	}
}
