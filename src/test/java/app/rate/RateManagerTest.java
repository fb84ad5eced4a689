/*
 * Drives RateManager through its eligibility rules in one ordered sequence: the launch count, days
 * since the first launch, days since install, forced showing, the maximum-launch variants and the
 * rating-enabled flag. Time is moved by writing the first-launch time into the rate preferences
 * and the install time into the shadow package manager instead of waiting. Each step changes one
 * value and checks the outcome, so later steps depend on the state earlier ones leave.
 */
package app.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The rules that decide whether the rate dialog shows. */
@RunWith(RobolectricTestRunner.class)
public class RateManagerTest {
	/**
	 * One day in milliseconds; the L keeps the product in long.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Test
	public void rulesDecideWhenTheDialogShows() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Thresholds for the run: at least 2 launches, 3 days since the first launch, 5 days since
		// install.
		RateManager rate = freshManager(app)
				.setMinLaunchCount(2).setFirstLaunchDays(3).setMinInstallDays(5);
		// 6 days passes the 5-day install rule until it is moved to 4 days further down.
		installedDaysAgo(app, 6);

		// minimum launches
		rate.countLaunch();
		firstLaunchDaysAgo(app, 4);
		// 4 days since the first launch and 6 since install pass, so only the launch count of 1
		// fails here.
		assertFalse(rate.isRateEligible());
		rate.countLaunch();
		assertEquals(2, RatePrefs.getLaunchCount(app));
		// 2 launches, 4 days and 6 days: every rule passes.
		assertTrue(rate.isRateEligible());

		// days since the first launch, then since the install
		firstLaunchDaysAgo(app, 2);
		assertFalse(rate.isRateEligible());
		// Exactly 3 days passes, so the first-launch limit is inclusive.
		firstLaunchDaysAgo(app, 3);
		assertTrue(rate.isRateEligible());
		// 4 days since install is under 5, so eligibility fails although every other rule passes.
		installedDaysAgo(app, 4);
		assertFalse(rate.isRateEligible());
		assertFalse(RateManager.showRateDialog(activity));
		assertEquals(0, ShadowDialog.getShownDialogs().size());

		// force show ignores the rules
		rate.setForceShow(true);
		// With force show the dialog appears although the install rule still fails.
		assertTrue(RateManager.showRateDialog(activity));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		rate.setForceShow(false);

		// maximum launch variant: shows once more checks were counted than the maximum
		rate.setMaxLaunchCount(2);
		// Install is still 4 days ago; each of these calls returns false and the test expects the
		// three calls to be counted as events.
		assertFalse(RateManager.showRateDialogOrCount(activity));
		assertFalse(RateManager.showRateDialogOrCount(activity));
		assertFalse(RateManager.showRateDialogOrCount(activity));
		assertEquals(3, RatePrefs.getEventCount(app));
		assertFalse(RateManager.showRateDialogStrict(activity));
		// Exactly 5 days meets the install minimum, after which both variants show the dialog,
		// making three dialogs counting the forced one.
		installedDaysAgo(app, 5);
		assertTrue(RateManager.showRateDialogStrict(activity));
		assertTrue(RateManager.showRateDialogOrCount(activity));
		assertEquals(3, ShadowDialog.getShownDialogs().size());

		// once rated the rules never pass again, until rating is enabled again
		RatePrefs.setRatingEnabled(app, false);
		assertFalse(RateManager.showRateDialog(activity));
		rate.enableRating();
		assertTrue(RateManager.showRateDialog(activity));
	}

	/** RateManager is a process-wide singleton; this test starts it in its own application. */
	private static RateManager freshManager(Context app) throws Exception {
		// Clears the static instance by reflection so getInstance builds a manager for this
		// application with default settings.
		Field instance = RateManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return RateManager.getInstance(app);
	}

	private static void installedDaysAgo(Context app, int days) {
		// Edits the first install time that the shadow package manager reports for this package.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
				System.currentTimeMillis() - days * DAY;
	}

	private static void firstLaunchDaysAgo(Context app, int days) {
		// Writes the first-launch time straight into app_rate_prefs; apply updates the in-memory
		// preferences at once.
		app.getSharedPreferences("app_rate_prefs", Context.MODE_PRIVATE).edit()
				.putLong("rate_first_launch_time", System.currentTimeMillis() - days * DAY).apply();
	}
}
