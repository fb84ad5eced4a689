/*
 * Base for fragments that turns on an options menu in onCreate and offers a helper to show a
 * two-button AlertDialog, which onStop dismisses if it is still showing.
 */
package dallavan.com.lidow.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.picture.photoeditor.lidow.R;

public abstract class BaseFragment extends Fragment {
  /**
   * Only the latest dialog from showAlertDialog is kept, so onStop can dismiss only that one.
   */
  private AlertDialog alertDialog;

  @Override
  public void onStop() {
    super.onStop();
    if (alertDialog != null && alertDialog.isShowing()) {
      alertDialog.dismiss();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  protected void showAlertDialog(@Nullable String title, @Nullable String msg,
      @Nullable DialogInterface.OnClickListener positiveClickListener,
      @NonNull String positiveText,
      @Nullable DialogInterface.OnClickListener negativeClickListener,
      @NonNull String negativeText) {

    // Title and message may be null, and a null button listener gives a button that just closes
    // the dialog.
    AlertDialog.Builder alertDialogBuilder =
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

    alertDialogBuilder.setTitle(title);
    alertDialogBuilder.setMessage(msg);
    alertDialogBuilder.setPositiveButton(positiveText, positiveClickListener);
    alertDialogBuilder.setNegativeButton(negativeText, negativeClickListener);

    alertDialog = alertDialogBuilder.show();
  }
}
