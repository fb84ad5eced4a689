/*
 * Covers the editor activity's photo picking, its hub actions (reset, exit, back, save),
 * SaveActivity, the My Studio list and the Preview pager under Robolectric with native graphics.
 * setUp clears the shared ImageHolder.bitmap and registers MediaStoreRows, whose paths the tests
 * read after saves and deletes. Dialog steps take the latest showing AlertDialog and click one of
 * its buttons. Studio tests empty the folder in MainActivity.photoPath and refill it with noise
 * PNGs, setting last-modified times to fix the list order. TestSupport's holdBackground and
 * runBackground let a test observe the screen between starting an operation and its background
 * work finishing.
 */
package dallavan.com.lidow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.picture.photoeditor.lidow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import dallavan.com.lidow.activity.FunctionActivity;
import dallavan.com.lidow.activity.SaveActivity;
import dallavan.com.lidow.data.ImageHolder;
import dallavan.com.lidow.fragment.LibraryFragment;
import dallavan.com.lidow.fragment.PreviewFragment;
import dallavan.com.lidow.fragment.StickerFragment;
import dallavan.com.lidow.fragment.StudioFragment;

/** Issue 5: picking a photo, the editor hub, saving, the saved-photo screen, My Studio and Preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
	/**
	 * Recreated before each test, so its paths hold only what that test's saves and deletes
	 * recorded.
	 */
	private TestSupport.MediaStoreRows mediaStore;

	@Before
	public void setUp() {
		// ImageHolder.bitmap is static, so it is cleared to stop a bitmap from an earlier test
		// from satisfying this test's checks.
		ImageHolder.bitmap = null;
		mediaStore = TestSupport.registerMediaStore();
	}

	// Job 1: no permission yet → asked; granted → chooser; the picked content:// photo opens, screen wide
	@Test
	public void pickingAPhotoAsksForStorageThenOpensTheChosenPhoto() throws IOException {
		File photo = TestSupport.photoFile("picked.png", 640, 400);
		// Background work is held before the activity is built, so the progress dialog can be seen
		// while the picked photo is still loading.
		TestSupport.holdBackground();
		FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class, pickIntent()).setup().get();

		// The first request is for READ_EXTERNAL_STORAGE. What was started for a result is the
		// permission request, not the chooser, and nothing else starts until the answer comes
		// back.
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
		Intent permissionDialog = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertNotEquals(Intent.ACTION_CHOOSER, permissionDialog.getAction());
		assertNull("no chooser before the answer", shadowOf(activity).getNextStartedActivityForResult());

		// The permission is granted and then the result is delivered, which starts the chooser for
		// image content.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED});
		Intent chooser = assertChooserStarted(activity);

		Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
		// The content URI resolves to the generated file's bytes, so the activity can read the
		// picked photo through the resolver.
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new FileInputStream(photo));
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		TestSupport.idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		TestSupport.runBackground();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(TestSupport.editor(activity));
		// The 640 x 400 photo comes out as 320 x 200: the width fits the screen and the height
		// keeps the ratio, 400 * 320 / 640 = 200.
		assertEquals(320, ImageHolder.bitmap.getWidth());
		assertEquals(200, ImageHolder.bitmap.getHeight());
		assertRedBlue(ImageHolder.bitmap);
	}

	// Job 1's branches: the rationale first when Android asks for one; granted already → chooser at once;
	// a picked file:// photo opens; a file that is no image shows imgerror and closes the screen
	@Test
	public void pickingBranches() throws IOException {
		// With a rationale requested, no permission request happens at first; the rationale dialog
		// comes up, and its positive button makes the request.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
		FunctionActivity asking = Robolectric.buildActivity(FunctionActivity.class, pickIntent()).setup().get();
		assertNull(shadowOf(asking).getLastRequestedPermission());
		AlertDialog rationale = dialog();
		assertEquals(asking.getString(R.string.permission_read_storage_rationale), message(rationale));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
				shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		File photo = TestSupport.photoFile("picked.png", 100, 60);
		TestSupport.holdBackground();
		FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class, pickIntent()).setup().get();
		Intent chooser = assertChooserStarted(activity);
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		TestSupport.idle();
		TestSupport.runBackground();
		assertEquals(100, ImageHolder.bitmap.getWidth());
		assertRedBlue(ImageHolder.bitmap);

		// photoFile writes an image, which is then overwritten with text, so the editor opened on
		// it shows imgerror and finishes.
		File notAnImage = TestSupport.photoFile("broken.png", 10, 10);
		try (FileOutputStream out = new FileOutputStream(notAnImage)) {
			out.write("no image".getBytes());
		}
		FunctionActivity broken = TestSupport.openEditor(notAnImage);
		assertEquals(broken.getString(R.string.imgerror), ShadowToast.getTextOfLatestToast());
		assertTrue(broken.isFinishing());
	}

	// Job 2: the camera's photo opens in the editor, which draws it
	@Test
	public void theCamerasPhotoOpensInTheEditor() throws IOException {
		File photo = TestSupport.photoFile("camera.png", 200, 100);
		FunctionActivity activity = TestSupport.openEditor(photo);

		assertNotNull(TestSupport.editor(activity));
		assertEquals(200, ImageHolder.bitmap.getWidth());
		// The collage as drawn has red on the left and blue on the right.
		assertRedBlue(TestSupport.drawn(collage(activity)));
	}

	// Job 3: reset asks; yes reloads the picked photo into the collage at its own size, no keeps the edit
	@Test
	public void resetReloadsThePickedPhotoWhenConfirmed() throws IOException {
		FunctionActivity activity = TestSupport.openEditor(TestSupport.photoFile("reset.png", 200, 100));
		// A 100 x 200 green bitmap comes back as a tool's result and replaces the collage.
		Bitmap edited = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888); // as turned
		edited.eraseColor(Color.GREEN);
		returnFromTool(activity, edited);
		assertEquals(Color.GREEN, TestSupport.drawn(collage(activity)).getPixel(10, 10));

		TestSupport.click(activity, R.id.btn_library_reset);
		assertEquals(activity.getString(R.string.Reset), message(dialog()));
		// No keeps the edited bitmap itself in ImageHolder.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertSame(edited, ImageHolder.bitmap);

		TestSupport.click(activity, R.id.btn_library_reset);
		// The invalidation flag is cleared first, so the check after yes sees only the redraw
		// caused by the reset.
		shadowOf(collage(activity)).clearWasInvalidated();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertRedBlue(ImageHolder.bitmap);
		assertTrue(shadowOf(collage(activity)).wasInvalidated());
		Bitmap shown = TestSupport.drawn(collage(activity));
		// Red near the top-left and blue near the bottom-right corner show that the reloaded photo
		// fills the collage.
		assertEquals(Color.RED, shown.getPixel(2, 2));
		assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() - 3, shown.getHeight() - 3));
	}

	// Job 4: the exit dialog: no stays, yes goes home on a fresh task
	@Test
	public void exitAsksThenReturnsHome() throws IOException {
		FunctionActivity activity = TestSupport.openEditor(TestSupport.photoFile("exit.png", 200, 100));

		TestSupport.click(activity, R.id.btn_library_exit);
		assertEquals(activity.getString(R.string.exit), message(dialog()));
		// No leaves the activity running and starts nothing.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The back key opens the same exit dialog as the exit button; yes starts home and finishes
		// the activity.
		activity.onBackPressed();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertHomeOnNewTask(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	// Job 4's rule: an open overlay menu or bottom panel is closed first, by back and by exit
	@Test
	public void backAndExitCloseAnOpenPanelFirst() throws IOException {
		FunctionActivity activity = TestSupport.openEditor(TestSupport.photoFile("panel.png", 200, 100));
		View overlayMenu = activity.findViewById(R.id.overlay_menu);

		// While the overlay menu is open, back only hides it and asks nothing.
		TestSupport.click(activity, R.id.btn_Overlay);
		assertEquals(View.VISIBLE, overlayMenu.getVisibility());
		TestSupport.pressBack(activity);
		assertEquals(View.INVISIBLE, overlayMenu.getVisibility());
		assertNoQuestion();

		// An open sticker panel in the bottom container is removed by back, and also by the exit
		// button, in both cases without a dialog and without finishing.
		TestSupport.click(activity, R.id.btn_sticker);
		assertTrue(bottomPanel(activity) instanceof StickerFragment);
		TestSupport.pressBack(activity);
		assertNull(bottomPanel(activity));
		assertNoQuestion();

		TestSupport.click(activity, R.id.btn_sticker);
		TestSupport.click(activity, R.id.btn_library_exit);
		assertNull(bottomPanel(activity));
		assertNoQuestion();
		assertFalse(activity.isFinishing());
	}

	// Job 5: the collage is saved as lidow_<date>.png, scanned, and SaveActivity opens with it
	// (the stickers and text on it: CollageTest.savedPictureShowsStickerAndTextWithoutHandles)
	@Test
	public void saveWritesTheCollageAndOpensTheSavedPhoto() throws IOException {
		FunctionActivity activity = TestSupport.openEditor(TestSupport.photoFile("save.png", 200, 100));
		View collage = collage(activity);

		TestSupport.click(activity, R.id.btn_library_save);
		TestSupport.runBackground();

		// The saved file's path reaches SaveActivity as the save_img_file_path extra. The file
		// sits in MainActivity.photoPath, and its name has the date and time with dashes and an
		// underscore.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SaveActivity.class.getName(), started.getComponent().getClassName());
		File saved = new File(started.getStringExtra("save_img_file_path"));
		assertEquals(new File(MainActivity.photoPath), saved.getParentFile());
		assertTrue(saved.getName().matches("lidow_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.png"));
		Bitmap png = BitmapFactory.decodeFile(saved.getPath());
		// The PNG has the collage view's size, with red at the top-left and blue at the top-right.
		assertEquals(collage.getWidth(), png.getWidth());
		assertEquals(collage.getHeight(), png.getHeight());
		assertEquals(Color.RED, png.getPixel(2, 2));
		assertEquals(Color.BLUE, png.getPixel(png.getWidth() - 3, 2));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
		assertTrue(mediaStore.paths.contains(saved.getPath()));

		// the user leaves the screen while the photo is written: it is still saved and scanned
		ActivityController<FunctionActivity> leaving = TestSupport.openEditorToLeave(saved);
		TestSupport.click(leaving.get(), R.id.btn_library_save);
		leaving.pause().stop().destroy();
		TestSupport.runBackground();
		// The activity is destroyed before its background work runs. The second save is still
		// recorded, making two paths, and no SaveActivity is started.
		assertEquals(2, mediaStore.paths.size());
		assertNull(shadowOf(leaving.get()).getNextStartedActivity());
	}

	// Job 5's error path: a write that fails shows save_image_failed and opens nothing
	@Test
	public void aFailedSaveShowsTheError() throws IOException {
		FunctionActivity activity = TestSupport.openEditor(TestSupport.photoFile("fail.png", 200, 100));
		String folder = MainActivity.photoPath;
		// MainActivity.photoPath is static, so it is pointed at a plain file to make the write
		// fail and restored in finally, even when the save throws.
		MainActivity.photoPath = TestSupport.photoFile("not_a_folder.png", 2, 2).getPath();
		try {
			TestSupport.click(activity, R.id.btn_library_save);
			TestSupport.runBackground();
		} finally {
			MainActivity.photoPath = folder;
		}
		assertEquals(activity.getString(R.string.save_image_failed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	// Job 6: SaveActivity shows the photo; share, gallery, home and exit; delete asks then removes it
	@Test
	public void saveActivityActsOnTheSavedPhoto() throws IOException, InterruptedException {
		emptyStudioFolder();
		// The photo's path is added to the media store first, so its removal on delete can be
		// checked.
		File photo = studioPhoto("lidow_2024-03-05_10-20-30.png", 0);
		mediaStore.paths.add(photo.getPath());
		SaveActivity activity = saveActivity(photo);
		ImageView shown = activity.findViewById(R.id.iv_photo_save);
		TestSupport.waitForImage(shown);
		assertNotNull(shown.getDrawable());

		TestSupport.click(activity, R.id.ib_share);
		// Share starts a chooser around an ACTION_SEND intent whose stream is the photo's file
		// URI.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(photo), share.getParcelableExtra(Intent.EXTRA_STREAM));

		TestSupport.click(activity, R.id.btn_save_gallry);
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.fromFile(photo), viewer.getData());

		// No keeps the file. Yes deletes the file and its media row, shows delete_photo_success
		// and finishes.
		TestSupport.click(activity, R.id.ib_del);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(photo.exists());
		TestSupport.click(activity, R.id.ib_del);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(photo.exists());
		assertFalse(mediaStore.paths.contains(photo.getPath()));
		assertEquals(activity.getString(R.string.delete_photo_success), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		// Home starts MainActivity on a fresh task and finishes; exit only finishes.
		SaveActivity home = saveActivity(studioPhoto("lidow_2024-03-05_10-20-31.png", 1));
		TestSupport.click(home, R.id.btn_save_home);
		assertHomeOnNewTask(shadowOf(home).getNextStartedActivity());
		assertTrue(home.isFinishing());

		SaveActivity exit = saveActivity(studioPhoto("lidow_2024-03-05_10-20-32.png", 2));
		TestSupport.click(exit, R.id.btn_save_exit);
		assertTrue(exit.isFinishing());
	}

	// Job 7: My Studio lists, selects, shares and deletes the saved photos
	@Test
	public void myStudioListsSelectsSharesAndDeletes() throws IOException {
		emptyStudioFolder();
		File older = studioPhoto("lidow_2024-01-02_09-00-00.png", 1);
		File newer = studioPhoto("lidow_2024-05-06_10-00-00.png", 2);
		// A last-modified time at the very start of the epoch puts the older photo after the newer
		// one, which was just written.
		older.setLastModified(1000000L);
		FunctionActivity activity = studio();
		TextView title = activity.findViewById(R.id.tv_studio);
		assertEquals(activity.getString(R.string.my_studio), title.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_create_new).getVisibility());

		View first = row(activity, 0);
		assertEquals(newer.getName(), text(first, R.id.tv_name));
		// The size column is the byte length integer-divided by 1024. The noise keeps each file at
		// 1 KB or more, so the column never reads 0 KB.
		assertEquals(newer.length() / 1024 + " KB", text(first, R.id.tv_size));
		assertTrue(newer.length() >= 1024);
		// Each date column matches the date in the file name, not the epoch-start time set on the
		// older file.
		assertEquals("2024-05-06", text(first, R.id.tv_date));
		assertEquals("2024-01-02", text(row(activity, 1), R.id.tv_date));

		// A long click starts selection with one item, which the title shows, and reveals share,
		// delete and select all.
		first.findViewById(R.id.btn_item_studio).performLongClick();
		assertEquals(activity.getString(R.string.title_items, 1), title.getText().toString());
		for (int id : new int[]{R.id.btn_studio_share, R.id.btn_studio_delete, R.id.btn_studio_select_all}) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		// Select all takes both photos into the title and into a multiple-send share. A second
		// click clears the selection, restoring the plain title and hiding delete.
		TestSupport.click(activity, R.id.btn_studio_select_all);
		assertEquals(activity.getString(R.string.title_items, 2), title.getText().toString());
		TestSupport.click(activity, R.id.btn_studio_share);
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, uris.size());
		TestSupport.click(activity, R.id.btn_studio_select_all);
		assertEquals(activity.getString(R.string.my_studio), title.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_studio_delete).getVisibility());

		// Row 1 is the older photo. Deleting it after a yes leaves only the newer file and a
		// one-row list.
		row(activity, 1).findViewById(R.id.btn_item_studio).performLongClick();
		TestSupport.click(activity, R.id.btn_studio_delete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(older.exists());
		assertTrue(newer.exists());
		assertEquals(1, list(activity).getAdapter().getItemCount());
		assertEquals(activity.getString(R.string.delete_photo_success), ShadowToast.getTextOfLatestToast());
	}

	// Job 7's rules: with no photos "create new" opens the picker; exit with a selection returns to the
	// plain list, without one closes the screen
	@Test
	public void myStudioCreateNewAndExit() throws IOException {
		emptyStudioFolder();
		FunctionActivity empty = studio();
		// With no photos, create new is shown and opens FunctionActivity in pick mode.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.btn_create_new).getVisibility());
		TestSupport.click(empty, R.id.btn_create_new);
		Intent picker = shadowOf(empty).getNextStartedActivity();
		assertEquals(FunctionActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals(FunctionActivity.MODE_PICK_IMAGE, picker.getIntExtra(FunctionActivity.EXTRA_ACTION, 0));

		studioPhoto("lidow_2024-01-02_09-00-00.png", 1);
		FunctionActivity activity = studio();
		row(activity, 0).findViewById(R.id.btn_item_studio).performLongClick();
		StudioFragment selecting = (StudioFragment) TestSupport.shown(activity);
		// Exit during a selection replaces the fragment with a fresh StudioFragment with the plain
		// title. A second exit, with nothing selected, finishes the activity.
		TestSupport.click(activity, R.id.btn_studio_exit);
		assertTrue(TestSupport.shown(activity) instanceof StudioFragment);
		assertTrue(TestSupport.shown(activity) != selecting);
		assertEquals(activity.getString(R.string.my_studio),
				((TextView) activity.findViewById(R.id.tv_studio)).getText().toString());
		assertFalse(activity.isFinishing());

		TestSupport.click(activity, R.id.btn_studio_exit);
		assertTrue(activity.isFinishing());
	}

	// Job 8: a tapped photo opens in the pager; swipe, gallery, share; delete removes the current photo
	@Test
	public void previewShowsDeletesAndReturnsToTheStudio() throws IOException {
		emptyStudioFolder();
		File a = studioPhoto("lidow_2024-01-01_01-00-00.png", 1);
		File b = studioPhoto("lidow_2024-01-02_01-00-00.png", 2);
		File c = studioPhoto("lidow_2024-01-03_01-00-00.png", 3);
		// Decreasing last-modified times order the list a, b, c, so row 1 is b and opens the pager
		// at page 1.
		a.setLastModified(3000000L);
		b.setLastModified(2000000L);
		c.setLastModified(1000000L);
		FunctionActivity activity = studio();

		TestSupport.click(row(activity, 1), R.id.btn_item_studio);
		assertTrue(TestSupport.shown(activity) instanceof PreviewFragment);
		ViewPager pager = activity.findViewById(R.id.view_pager);
		assertEquals(1, pager.getCurrentItem());

		TestSupport.click(activity, R.id.btn_preview_gallery);
		assertEquals(Uri.fromFile(b), shadowOf(activity).getNextStartedActivity().getData());
		// The pager moves to page 2, which is c, so share sends c.
		pager.setCurrentItem(2);
		TestSupport.idle();
		TestSupport.click(activity, R.id.btn_preview_share);
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(c), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// Deleting the current page removes only c and returns to the studio with two rows.
		TestSupport.click(activity, R.id.btn_preview_delete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(c.exists());
		assertTrue(a.exists() && b.exists());
		assertTrue(TestSupport.shown(activity) instanceof StudioFragment);
		assertEquals(2, list(activity).getAdapter().getItemCount());

		TestSupport.click(row(activity, 0), R.id.btn_item_studio);
		// Exit from the preview returns to the studio.
		TestSupport.click(activity, R.id.btn_preview_exit);
		assertTrue(TestSupport.shown(activity) instanceof StudioFragment);
	}

	private static Intent pickIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
				.putExtra(FunctionActivity.EXTRA_ACTION, FunctionActivity.MODE_PICK_IMAGE);
	}

	private static Intent assertChooserStarted(FunctionActivity activity) {
		// Returns the chooser intent itself, which receiveResult needs in order to deliver the
		// picked photo to the matching request.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
		Intent target = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
		assertEquals("image/*", target.getType());
		return started.intent;
	}

	private static void assertHomeOnNewTask(Intent intent) {
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// Only the two task flags are masked, so other flags on the intent do not fail the check.
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		assertEquals(flags, intent.getFlags() & flags);
	}

	/** What a tool does when its result is applied (FilterFragment's save): the editor on sharedBitmap. */
	private static void returnFromTool(FunctionActivity activity, Bitmap result) {
		// The result goes into sharedBitmap before LibraryFragment opens with fun_fragment FILTER;
		// the idle lets the commit run.
		ImageHolder.sharedBitmap = result;
		android.os.Bundle args = new android.os.Bundle();
		args.putString("fun_fragment", "FILTER");
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.container_main, LibraryFragment.newInstance(args)).commit();
		TestSupport.idle();
	}

	private static AlertDialog dialog() {
		// Fails unless the latest dialog is showing, and the cast fails when it is not an
		// AlertDialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return (AlertDialog) dialog;
	}

	private static void assertNoQuestion() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Passes when there is no dialog at all, or when the latest one is not a showing
		// AlertDialog.
		assertFalse(dialog instanceof AlertDialog && dialog.isShowing());
	}

	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private static void answer(int which) {
		// Clicks the given button of the latest showing AlertDialog.
		TestSupport.click(dialog().getButton(which));
	}

	private static View collage(FunctionActivity activity) {
		return activity.findViewById(R.id.collageview_photo);
	}

	private static android.support.v4.app.Fragment bottomPanel(FunctionActivity activity) {
		// Null when nothing is in container_menu_bottom.
		return activity.getSupportFragmentManager().findFragmentById(R.id.container_menu_bottom);
	}

	private static void assertRedBlue(Bitmap bitmap) {
		// Reads the middle row 2 px from the left edge and 3 px from the right edge.
		assertEquals(Color.RED, bitmap.getPixel(2, bitmap.getHeight() / 2));
		assertEquals(Color.BLUE, bitmap.getPixel(bitmap.getWidth() - 3, bitmap.getHeight() / 2));
	}

	/** A saved photo in the studio folder (noise, so that its size is some KB). */
	private static File studioPhoto(String name, int seed) throws IOException {
		File folder = new File(MainActivity.photoPath);
		folder.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// A fixed seed makes the same photo on every run, and each pixel is opaque because the
		// random value stays below 0xffffff.
		Random random = new Random(seed);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 40; y++) {
				bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
			}
		}
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The studio folder (a static, set once) without the photos earlier tests saved. */
	private static void emptyStudioFolder() {
		File[] files = new File(MainActivity.photoPath).listFiles();
		// listFiles gives null when the folder does not exist yet, and then there is nothing to
		// delete.
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private static FunctionActivity studio() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
				.putExtra(FunctionActivity.EXTRA_ACTION, FunctionActivity.MODE_STUDIO);
		FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
		// The idle after setup lets the studio list fill before the test reads rows.
		TestSupport.idle();
		return activity;
	}

	private static SaveActivity saveActivity(File photo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class)
				.putExtra("save_img_file_path", photo.getPath());
		return Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
	}

	private static RecyclerView list(FunctionActivity activity) {
		return activity.findViewById(R.id.rc_studio);
	}

	private static View row(FunctionActivity activity, int position) {
		return TestSupport.item(list(activity), position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
