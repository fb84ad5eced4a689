/*
 * Groups integer constants that RateDialogFactory passes to AlertDialog.Builder as string resource
 * ids for the dialog's message, buttons and title.
 */
package app.rate;

public final class RateResources {

	public static final class RateStrings {

		public static final int rate_dialog_cancel = 2131296323;
		public static final int rate_dialog_message = 2131296324;
		public static final int rate_dialog_no = 2131296325;
		public static final int rate_dialog_ok = 2131296326;
		public static final int rate_dialog_ok_star = 2131296444;
		public static final int rate_dialog_title = 2131296327;
	}
}
