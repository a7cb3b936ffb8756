/*
 * Closes the alert, and finishes the host activity when the alert's finishOnClose flag is set.
 */
package com.briterel.cordova;

import android.content.DialogInterface;

public class AlertClickListener implements DialogInterface.OnClickListener{
    public final AlertRunnable alertRunnable;

    public AlertClickListener(AlertRunnable alertRunnable) {
        this.alertRunnable = alertRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (alertRunnable.finishOnClose) {
            alertRunnable.fragment.getActivity().finish();
        }
    }
}
