/*
 * Builds a ProgressDialog that shows the given message and returns it unshown, so the caller must
 * call show() and later dismiss it.
 */
package dallavan.com.lidow.custom.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogFactory {

    public static ProgressDialog create(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }
}
