/*
 * Builds and shows a single-button alert on the fragment's activity, handing itself to an
 * AlertClickListener that reads finishOnClose when the button is pressed. If building or showing
 * the dialog throws, the activity is finished instead.
 */
package com.briterel.cordova;

import android.app.AlertDialog;

public class AlertRunnable implements Runnable {
    public final CordovaFragment fragment;
    public final String message;
    public final String title;
    public final String buttonText;
    public final boolean finishOnClose;

    public AlertRunnable(CordovaFragment fragment,
                  CordovaFragment context,
                  String message,
                  String title,
                  String buttonText,
                  boolean finishOnClose) {
        this.fragment = context;
        this.message = message;
        this.title = title;
        this.buttonText = buttonText;
        this.finishOnClose = finishOnClose;
    }

    @Override
    public void run() {
        try {
            AlertDialog.Builder dlg = new AlertDialog.Builder(fragment.getActivity());
            dlg.setMessage(message);
            dlg.setTitle(title);
            // The dialog cannot be dismissed by back or an outside tap, so closing always goes
            // through the button and its finishOnClose check.
            dlg.setCancelable(false);
            dlg.setPositiveButton(buttonText, new AlertClickListener(this));
            dlg.create();
            dlg.show();
        } catch (Exception e) {
            fragment.getActivity().finish();
        }
    }
}
