/*
 * Stand-in for CrossAppsDialog of the private "aesadsnetwork" ads SDK (no public release).
 * It is NOT that library: a plain support DialogFragment titled "More apps" with a close
 * button; it lists no apps, because the ad network that would supply them is absent.
 */
package com.aes.aesadsnetwork;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class CrossAppsDialog extends DialogFragment {

    public CrossAppsDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("More apps")
                .setMessage("No other apps to show.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
