/*
 * Keeps the rating prompt's state in a private SharedPreferences file: when counting started, how
 * many launches and events were counted, and whether rating stays enabled. Every getter falls back
 * to a default when its key is absent, which is 0 for times and counts and true for the enabled
 * flag. Every setter writes with apply, so the value is saved in the background.
 */
package app.rate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.Date;

final class RatePrefs {

	/**
	 * All keys below live in this one file, so markCancelled can reset several of them through a
	 * single editor.
	 */
	private static final String PREF_FILE_NAME = "app_rate_prefs";
	private static final String KEY_FIRST_LAUNCH_TIME = "rate_first_launch_time";
	private static final String KEY_LAUNCH_COUNT = "rate_launch_count";
	private static final String KEY_EVENT_COUNT = "rate_event_count";
	private static final String KEY_RATING_ENABLED = "rate_rating_enabled";

	private RatePrefs(){}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * First launch is detected by the absence of a stored time. Both saveFirstLaunchTime and
	 * markCancelled store the current time, so the result is false after either has run.
	 */
	static boolean isFirstLaunch(Context context) {
		return getFirstLaunchTime(context) == 0;
	}

	static void saveFirstLaunchTime(Context context) {
		// Stores the time in milliseconds since the epoch.
		getPrefs(context).edit().putLong(KEY_FIRST_LAUNCH_TIME, new Date().getTime()).apply();
	}

	static long getFirstLaunchTime(Context context) {
		return getPrefs(context).getLong(KEY_FIRST_LAUNCH_TIME, 0);
	}

	/**
	 * The install time comes from the package manager, not from the preferences. It returns 0 if
	 * the app's own package is not found, which is the same value as an unset first launch time.
	 */
	static long getInstallTime(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	static int getLaunchCount(Context context) {
		return getPrefs(context).getInt(KEY_LAUNCH_COUNT, 0);
	}

	static void setLaunchCount(Context context, int launchCount) {
		getPrefs(context).edit().putInt(KEY_LAUNCH_COUNT, launchCount).apply();
	}

	static int getEventCount(Context context) {
		return getPrefs(context).getInt(KEY_EVENT_COUNT, 0);
	}

	static void setEventCount(Context context, int eventCount) {
		getPrefs(context).edit().putInt(KEY_EVENT_COUNT, eventCount).apply();
	}

	static boolean isRatingEnabled(Context context) {
		// The default of true means rating is enabled until setRatingEnabled(false) is called.
		return getPrefs(context).getBoolean(KEY_RATING_ENABLED, true);
	}

	static void setRatingEnabled(Context context, boolean enabled) {
		getPrefs(context).edit().putBoolean(KEY_RATING_ENABLED, enabled).apply();
	}

	/**
	 * "Later" was pressed: the rules start over from now (first launch time, launch and event counts).
	 */
	static void markCancelled(Context context) {
		// The three values are written through one editor, so they are applied together.
		getPrefs(context).edit()
				.putLong(KEY_FIRST_LAUNCH_TIME, new Date().getTime())
				.putInt(KEY_LAUNCH_COUNT, 0)
				.putInt(KEY_EVENT_COUNT, 0)
				.apply();
	}
}
