package app.rate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

final class StoreUriHelper {

	private static final String STORE_DETAILS_URL = "https://play.google.com/store/apps/details?id=";

	private StoreUriHelper(){}

	/**
	 * Web address of the app's store page: the Play Store opens it when installed, a browser otherwise.
	 */
	static Uri getStoreUri(String packageName) {
		return Uri.parse(STORE_DETAILS_URL + packageName);
	}

	static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
