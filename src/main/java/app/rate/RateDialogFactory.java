/*
 * Builds the rate-app AlertDialog that RateManager.showDialog shows. The positive button opens the
 * app's store page, then turns rating off in RatePrefs and reports BUTTON_POSITIVE to the
 * listener. The neutral button, added only when showNeutral is true, records a cancel in RatePrefs
 * and reports BUTTON_NEUTRAL. Both buttons skip the listener when it is null.
 */
package app.rate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import app.rate.RateResources.RateStrings;

final class RateDialogFactory {
	
	private static final String PLAY_STORE_PACKAGE = "com.android.vending";
	private RateDialogFactory(){}
	
	static Dialog createRateDialog(final Context context, boolean showNeutral, boolean showTitle, final OnRateListener listener, View anchorView) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(RateStrings.rate_dialog_message);
		builder.setPositiveButton(RateStrings.rate_dialog_ok_star, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String packageName = context.getPackageName();
				Intent intent = new Intent(Intent.ACTION_VIEW, StoreUriHelper.getStoreUri(packageName));
				
				// Without the Play Store the ACTION_VIEW intent stays implicit, so any installed
				// app that handles the store URI may open it.
				if (StoreUriHelper.isPackageInstalled(context, PLAY_STORE_PACKAGE)) {
					intent.setPackage(PLAY_STORE_PACKAGE);
				}
					
				context.startActivity(intent);
				// Turns rating off in RatePrefs; RateManager.enableRating is the shown way to turn
				// it back on.
				RatePrefs.setRatingEnabled(context, false);
				
				if (listener != null)
					listener.onRateResult(DialogInterface.BUTTON_POSITIVE);
			}
		});
		
		if (showNeutral) {
			builder.setNeutralButton(RateStrings.rate_dialog_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					RatePrefs.markCancelled(context);
					
					if (listener != null)
						listener.onRateResult(DialogInterface.BUTTON_NEUTRAL);
				}
			});
		}
		
		AlertDialog dialog = builder.create();
		// A window feature must be requested before the dialog is shown, so it is set here, before
		// the caller calls show.
		if (!showTitle)
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		else
			dialog.setTitle(RateStrings.rate_dialog_title);
		
		return dialog;
	}
}
