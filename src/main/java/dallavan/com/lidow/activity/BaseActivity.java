/*
 * Gives subclasses a shared two-button dialog and a permission request that explains itself first.
 * requestPermissionWithRationale goes through showDialog when a rationale is due, and showDialog
 * keeps the dialog it shows so that onStop can dismiss it.
 */
package dallavan.com.lidow.activity;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.picture.photoeditor.lidow.R;

public class BaseActivity extends AppCompatActivity{
    protected static final int REQUEST_PERMISSION = 101;
    /**
     * Holds only the latest dialog from showDialog, so onStop dismisses that one.
     */
    private AlertDialog dialog;
    @Override
    protected void onStop() {
        super.onStop();
        // Closing the dialog here keeps it from lingering once the activity is stopped.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void requestPermissionWithRationale(final String permission, String rationale,
                                                  final int requestCode) {
        // This is true after the user has denied the permission once. The request then runs only
        // when OK is pressed, and Cancel has no listener, so it just closes the dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showDialog(getString(R.string.permission_title_rationale), rationale, (dialog, which) -> {
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{permission},
                        requestCode);
            }, getString(R.string.label_ok), null, getString(R.string.label_cancel));
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    protected void showDialog(final @Nullable String title, final @Nullable String message,
                              final @Nullable DialogInterface.OnClickListener onPositiveButtonClickListener,
                              final @NonNull String positiveText, final @Nullable DialogInterface.OnClickListener onNegativeButtonClickListener,
                              final @NonNull String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener);
        // show() builds and displays the dialog in one call, and the result is kept for onStop.
        dialog = builder.show();
    }
}
