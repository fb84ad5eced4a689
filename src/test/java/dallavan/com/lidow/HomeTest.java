/*
 * Starts MainActivity under Robolectric and checks where the home buttons, side-menu entries,
 * settings preferences and the back-press rating dialog lead, mostly by reading the next intent
 * the activity started. home() holds background work before setup. The click helpers reach views
 * through whichever fragment is in frame_navi: the home, the menu or the settings screen in turn.
 * setUp saves MainActivity.photoPath and the default locale and clears the RateManager singleton
 * by reflection. restoreStatics puts both values back, since the settings test changes them.
 */
package dallavan.com.lidow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aes.aesadsnetwork.CrossAppsDialog;
import com.picture.photoeditor.lidow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import app.rate.RateManager;
import dallavan.com.lidow.activity.FunctionActivity;
import dallavan.com.lidow.fragment.HomeFragment;
import dallavan.com.lidow.fragment.NaviFragment;
import dallavan.com.lidow.fragment.SettingsFragment;
import dallavan.com.lidow.model.AppInfo;

/** Issue 4: the home screen, the side menu, the settings and the rate dialog, run from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private static final String STORE = "http://play.google.com/store/apps/details?id=";
	/**
	 * Milliseconds in a day, used to backdate the install time.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private String savedPhotoPath;
	private Locale savedLocale;

	@Before
	public void setUp() throws Exception {
		savedPhotoPath = MainActivity.photoPath;
		savedLocale = Locale.getDefault();
		// RateManager is a process-wide singleton; each test runs in a fresh application
		Field instance = RateManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// A static field is set through reflection by passing null as the target object.
		instance.set(null, null);
	}

	@After
	public void restoreStatics() {
		MainActivity.photoPath = savedPhotoPath;
		Locale.setDefault(savedLocale);
	}

	@Test
	public void libraryPicksAPhotoInTheEditor() {
		MainActivity activity = home().get();
		click(activity, R.id.btn_library);
		// Mode 1 is also the mode a camera photo opens with below; studio uses 3.
		assertFunctionActivityStarted(activity, 1);
	}

	@Test
	public void cameraPhotoOpensInTheEditor() {
		// Registered before the activity exists, so the scan that the camera button triggers is
		// recorded in mediaStore.
		TestSupport.MediaStoreRows mediaStore = TestSupport.registerMediaStore();
		MainActivity activity = home().get();
		click(activity, R.id.btn_camera);

		// Android hands a target-23 app's file:// output to the media store and gives the camera its uri
		ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		String photo = new File(android.os.Environment.getExternalStorageDirectory(), "temp.jpg").getPath();
		assertEquals(photo, mediaStore.scanned);
		// The capture intent carries the uri returned by the fake store, not the file path.
		assertEquals(TestSupport.MediaStoreRows.SCANNED, capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// The result comes back with null data, yet the path still reaches the editor as
		// img_file_path, so the activity must keep it itself.
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
		Intent started = assertFunctionActivityStarted(activity, 1);
		assertEquals(photo, started.getStringExtra("img_file_path"));
	}

	@Test
	public void studioOpensTheSavedPhotos() {
		MainActivity activity = home().get();
		click(activity, R.id.btn_studio);
		assertFunctionActivityStarted(activity, 3);
	}

	@Test
	public void rateOpensTheStorePage() {
		MainActivity activity = home().get();
		click(activity, R.id.btn_rate);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=com.picture.photoeditor.lidow", started.getDataString());
	}

	@Test
	public void crossPromotionAvatarOpensAStorePage() throws Exception {
		MainActivity activity = home().get();
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// Offline first, so the avatar falls back to a built-in package.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		click(activity, R.id.btn_av1);
		assertEquals(STORE + "com.picture.photocollage", shadowOf(activity).getNextStartedActivity().getDataString());

		// online, with the list the cross-promotion server would send
		shadowOf(connectivity).setActiveNetworkInfo(online);
		HomeFragment home = homeFragment(activity);
		AppInfo app = new AppInfo();
		app.setTitle("Other app");
		app.setId("com.example.other");
		app.setIconUrl("");
		// Filling the fragment's private list and then calling run() stands in for the server's
		// reply; run() relabels the avatar and repoints its link.
		appList(home).add(app);
		home.run();
		assertEquals("Other app", ((TextView) activity.findViewById(R.id.tv_av1)).getText().toString());
		click(activity, R.id.btn_av1);
		assertEquals(STORE + "com.example.other", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void sideMenuSharesLinksAndCloses() {
		MainActivity activity = home().get();
		click(activity, R.id.btn_navi);
		NaviFragment navi = (NaviFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_navi);
		View menu = navi.getView();
		ShadowActivity shadow = shadowOf(activity);

		TestSupport.click(menu, R.id.btn_share);
		// The share goes through a chooser, so the actual send intent is the chooser's
		// EXTRA_INTENT.
		Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Lidow Photo Editor", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Lidow Photo Editor "));
		TestSupport.click(menu, R.id.btn_face);
		assertTrue(shadow.getNextStartedActivity().getDataString().startsWith("https://www.facebook.com/sharer/"));
		TestSupport.click(menu, R.id.btn_tw);
		assertTrue(shadow.getNextStartedActivity().getDataString().startsWith("https://twitter.com/intent/tweet"));
		TestSupport.click(menu, R.id.btn_feed);
		Intent feedback = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
		assertEquals("mailto:feedback@example.com", feedback.getDataString());
		assertEquals("Lidow Photo Editor", feedback.getStringExtra(Intent.EXTRA_SUBJECT));

		TestSupport.click(menu, R.id.btn_more);
		DialogFragment more = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CrossAppsDialog");
		assertTrue(more instanceof CrossAppsDialog);
		assertTrue(more.getDialog().isShowing());
		// Dismissed and idled so the dialog fragment is gone before the menu is used again.
		more.dismiss();
		TestSupport.idle();

		TestSupport.click(menu, R.id.btn_navi_exit);
		// Exiting the menu puts the home fragment back into the same frame.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_navi) instanceof HomeFragment);
	}

	@Test
	public void settingsKeepTheSaveFolderAndTheLanguage() throws Exception {
		File photo = TestSupport.photoFile("picked.png", 40, 20);
		// Opening a photo in the editor stores its path under img_path; the check after the folder
		// pick shows that choosing a folder leaves it alone.
		TestSupport.openEditor(photo);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		assertEquals(photo.getAbsolutePath(), prefs.getString("img_path", null));

		ActivityController<MainActivity> controller = home();
		MainActivity activity = controller.get();
		SettingsFragment settings = openSettings(activity);
		Preference folder = settings.findPreference("key_pref_store");
		// Before any choice, the summary shows the photo folder MainActivity started with.
		assertEquals(savedPhotoPath, folder.getSummary());

		// the folder: a document tree picked in the system picker
		clickPreference(settings, "key_pref_store");
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
		Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Pictures/Mine");
		Intent picked = new Intent().setData(tree)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// Pausing before the result and resuming after it follows the lifecycle an activity goes
		// through when a picker returns.
		controller.pause();
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		controller.resume();
		TestSupport.idle();
		// The tree's primary:Pictures/Mine becomes that path under external storage, with
		// SnapLidow/ added as a subfolder.
		String chosen = android.os.Environment.getExternalStorageDirectory() + "/Pictures/Mine/SnapLidow/";
		assertEquals(chosen, folder.getSummary());
		assertEquals(chosen, prefs.getString("key_pref_store", null));
		assertEquals(tree.toString(), prefs.getString("com.dallavan.keys.URI", null));
		assertEquals(chosen, MainActivity.photoPath);
		assertEquals(photo.getAbsolutePath(), prefs.getString("img_path", null));

		// the language: listed by name, the chosen one applied and the activity restarted
		ListPreference language = (ListPreference) settings.findPreference("dallavan_language");
		assertEquals("English", language.getSummary());
		clickPreference(settings, "dallavan_language");
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// 11 languages are listed by name; index 1 is French, whose stored value is fr.
		assertEquals(11, choices.getCount());
		assertEquals("English", choices.getItemAtPosition(0).toString());
		assertEquals("French", choices.getItemAtPosition(1).toString());
		// Clicking row 1 of the dialog's list is what picks the entry; the view argument may be
		// null here.
		choices.performItemClick(null, 1, 1);
		TestSupport.idle();
		assertEquals("fr", prefs.getString("dallavan_language", null));
		assertEquals("fr", prefs.getString("com.dallavan.keys.LANG", null));
		assertEquals("fr", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
		// Applying the language finishes this activity and starts MainActivity again.
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnTheHomeAsksForARatingOrExits() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Backdates the install by 100 days so the install age does not keep the dialog away.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
				System.currentTimeMillis() - 100 * DAY;

		// later: the launch count starts over and the app exits
		MainActivity first = home().get();
		first.onBackPressed();
		AlertDialog dialog = shownRateDialog(1);
		// One setup gives a launch count of 1; the neutral button resets it to 0 and the app still
		// exits.
		assertEquals(1, launchCount(app));
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(0, launchCount(app));
		assertTrue(first.isFinishing());

		// rate: the store page opens, rating is turned off and the app exits
		MainActivity second = home().get();
		second.onBackPressed();
		// Shown dialogs pile up across the activities in this test, so the second one is the
		// newest.
		click(shownRateDialog(2), AlertDialog.BUTTON_POSITIVE);
		assertEquals("https://play.google.com/store/apps/details?id=com.picture.photoeditor.lidow",
				shadowOf(second).getNextStartedActivity().getDataString());
		assertTrue(second.isFinishing());

		// no dialog once rated: the app exits at once
		MainActivity third = home().get();
		third.onBackPressed();
		// Still two dialogs in total, so the third back press showed none.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertTrue(third.isFinishing());
	}

	private static ActivityController<MainActivity> home() {
		TestSupport.holdBackground();
		// Background work is held before setup, so nothing queued in the background runs while the
		// activity starts.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	private static HomeFragment homeFragment(MainActivity activity) {
		return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_navi);
	}

	private static void click(MainActivity activity, int id) {
		TestSupport.click(homeFragment(activity).getView(), id);
	}

	/** FunctionActivity was started in that mode (its "0x00" extra). */
	private static Intent assertFunctionActivityStarted(MainActivity activity, int mode) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(FunctionActivity.class.getName(), started.getComponent().getClassName());
		// The default of 0 makes a missing extra fail against modes 1 and 3.
		assertEquals(mode, started.getIntExtra("0x00", 0));
		return started;
	}

	private static void click(AlertDialog dialog, int button) {
		TestSupport.click(dialog.getButton(button));
	}

	@SuppressWarnings("unchecked")
	private static List<AppInfo> appList(HomeFragment home) throws Exception {
		Field apps = HomeFragment.class.getDeclaredField("apps");
		apps.setAccessible(true);
		// Returns the live private field, not a copy, so adding to it changes what run() reads.
		return (List<AppInfo>) apps.get(home);
	}

	private static SettingsFragment openSettings(MainActivity activity) {
		click(activity, R.id.btn_navi);
		NaviFragment navi = (NaviFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_navi);
		TestSupport.click(navi.getView(), R.id.btn_settings);
		// SettingsFragment is looked up through getFragmentManager rather than the support
		// manager, though it sits in the same frame.
		return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.frame_navi);
	}

	/** Taps the preference's row in the settings list. */
	private static void clickPreference(SettingsFragment settings, String key) {
		ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
		Preference preference = settings.findPreference(key);
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are matched to the preference object by identity, so a key with no row clicks
			// nothing.
			if (list.getItemAtPosition(i) == preference) {
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
			}
		}
		TestSupport.idle();
	}

	private static AlertDialog shownRateDialog(int shown) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		assertEquals(shown, dialogs.size());
		// Checks the newest of the expected number of dialogs; its title shows it is the rate
		// dialog.
		AlertDialog dialog = (AlertDialog) dialogs.get(shown - 1);
		assertTrue(dialog.isShowing());
		assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	private static int launchCount(Context app) {
		// Reads the count straight from the rate library's own preferences file.
		return app.getSharedPreferences("app_rate_prefs", Context.MODE_PRIVATE).getInt("rate_launch_count", 0);
	}
}
