package app.rate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.Date;

public class RateManager {

	private static RateManager instance;

	private Context appContext;
	private int firstLaunchDays = 10;
	private int minLaunchCount = 10;
	private int minInstallDays = 1;
	private int maxLaunchCount = -1;

	private boolean showTitle = true;
	private boolean showNeutral = true;
	private boolean forceShow = false;

	private View anchorView;
	private OnRateListener listener;

	private RateManager(Context context) {
		this.appContext = context.getApplicationContext();
	}

	public static RateManager getInstance(Context context) {
		if (instance == null) {
			synchronized (RateManager.class) {
				if (instance == null) {
					instance = new RateManager(context);
				}
			}

		}
		return instance;
	}

	/**
	 * Set the minimum launch count to trigger the rate dialog.
	 * @param minLaunchCount the minimum launch count
	 */
	public RateManager setMinLaunchCount(int minLaunchCount) {
		this.minLaunchCount = minLaunchCount;
		return this;
	}

	/**
	 * Set how many days should pass after the first launch of the app for triggering rate dialog.
	 * @param firstLaunchDays days number
	 */
	public RateManager setFirstLaunchDays(int firstLaunchDays) {
		this.firstLaunchDays = firstLaunchDays;
		return this;
	}

	/**
	 * Set how many days should pass after the stored install time for triggering rate dialog.
	 * @param minInstallDays days number
	 */
	public RateManager setMinInstallDays(int minInstallDays) {
		this.minInstallDays = minInstallDays;
		return this;
	}

	/**
	 * Whether to show the Cancel button on the dialog.
	 * @param showNeutral true to show the neutral cancel button.
	 */
	public RateManager setShowNeutral(boolean showNeutral) {
		this.showNeutral = showNeutral;
		return this;
	}

	/**
	 * Set the maximum launch count to trigger the rate dialog.
	 * @param maxLaunchCount the maximum launch count to show the dialog.
	 */
	public RateManager setMaxLaunchCount(int maxLaunchCount) {
		this.maxLaunchCount = maxLaunchCount;
		return this;
	}

	/**
	 * Whether the dialog title should be shown.
	 * @param showTitle true to show the dialog title.
	 */
	public RateManager setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
		return this;
	}

	/**
	 * Allow the dialog to be triggered again.
	 */
	public RateManager enableRating() {
		RatePrefs.setRatingEnabled(appContext, true);
		return this;
	}

	/**
	 * Ignore the validation rules.
	 * @param forceShow true to show the dialog regardless of the rules.
	 */
	public RateManager setForceShow(boolean forceShow) {
		this.forceShow = forceShow;
		return this;
	}

	/**
	 * Set the view handed to the dialog factory.
	 * @param rootView the view passed along with the dialog settings.
	 */
	public RateManager setAnchorView(View rootView) {
		this.anchorView = rootView;
		return this;
	}

	/**
	 * Set the given click listener to receive the OK/Cancel events.
	 * @param listener a call back interface for the rate dialog result.
	 */
	public RateManager setListener(OnRateListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Counts an app launch.
	 */
	public void countLaunch() {
		if (RatePrefs.isFirstLaunch(appContext)) {
			RatePrefs.saveFirstLaunchTime(appContext);
		}
		RatePrefs.setLaunchCount(appContext, RatePrefs.getLaunchCount(appContext) + 1);
	}

	/**
	 * Check eligibility of the app for showing the rate dialog. If the app is eligible, the dialog will show.
	 * @param activity Current Activity
	 * @return true if the dialog was shown.
	 */
	public static boolean showRateDialog(Activity activity) {
		boolean result = instance.forceShow || instance.isRateEligible();
		if (result) instance.showDialog(activity);
		return result;
	}

	/**
	 * Shows the dialog once the counted checks exceed the maximum launch count.
	 * Otherwise this check is counted.
	 * @param activity Current Activity
	 * @return true if the dialog was shown.
	 */
	public static boolean showRateDialogOrCount(Activity activity) {
		boolean result = instance.forceShow || instance.isMaxLaunchReached();
		if (result) {
			instance.showDialog(activity);
		} else {
			Context appContext = activity.getApplicationContext();
			RatePrefs.setEventCount(appContext, RatePrefs.getEventCount(appContext) + 1);
		}
		return result;
	}

	/**
	 * Shows the dialog when the maximum launch count is exceeded and the app is eligible.
	 * Otherwise this check is counted.
	 * @param activity Current Activity
	 * @return true if the dialog was shown.
	 */
	public static boolean showRateDialogStrict(Activity activity) {
		boolean result = instance.forceShow
				|| (instance.isMaxLaunchReached() && instance.isRateEligible());
		if (result) {
			instance.showDialog(activity);
		} else {
			Context appContext = activity.getApplicationContext();
			RatePrefs.setEventCount(appContext, RatePrefs.getEventCount(appContext) + 1);
		}
		return result;
	}

	/**
	 * Shows the rate App Dialog. The rules should be checked before calling the dialog.
	 */
	public void showDialog(Activity activity) {
		if (!activity.isFinishing()) {
			Dialog dialog = RateDialogFactory.createRateDialog(activity, showNeutral, showTitle, listener, anchorView);
			dialog.show();
		}
	}

	/**
	 * Whether the counted checks exceed the maximum launch count; -1 disables this rule.
	 */
	public boolean isMaxLaunchReached() {
		return maxLaunchCount != -1
				&& RatePrefs.getEventCount(appContext) > maxLaunchCount;
	}

	/**
	 * Check eligibility of the app for showing the rate dialog.
	 * @return true if the app is eligible
	 */
	public boolean isRateEligible() {
		return RatePrefs.isRatingEnabled(appContext) && hasMinLaunches()
				&& isFirstLaunchDue() && isInstallPeriodDue();
	}

	/**
	 * Check the minimum launch count is reached.
	 */
	private boolean hasMinLaunches() {
		return RatePrefs.getLaunchCount(appContext) >= minLaunchCount;
	}

	/**
	 * Check the first launch is due.
	 */
	private boolean isFirstLaunchDue() {
		return isDaysElapsed(RatePrefs.getFirstLaunchTime(appContext), firstLaunchDays);
	}

	/**
	 * Check the installation period is due.
	 */
	private boolean isInstallPeriodDue() {
		return isDaysElapsed(RatePrefs.getInstallTime(appContext), minInstallDays);
	}

	private boolean isDaysElapsed(long startTime, int daysCount) {
		long msDiff = new Date().getTime() - startTime;
		long msRequired = (long) daysCount * 24 * 60 * 60 * 1000; // milliseconds - days condition
		return msDiff >= msRequired;
	}
}
