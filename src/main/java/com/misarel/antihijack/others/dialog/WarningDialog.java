/*
 * Shows a risk message in one of two ways. If the app may not draw over other apps, it uses a
 * toast; otherwise it uses a full-width overlay pinned to the top of the screen. The overlay view
 * is inflated once and reused, and mShowing records whether it is currently added to the window
 * manager. dismiss removes the overlay and cancels a toast kept in mToast.
 */
package com.misarel.antihijack.others.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.briterel.dldyr.R;
import com.misarel.antihijack.others.log.Logger;

/**
 * 风险提示：应用被切到后台/被覆盖时，在所有窗口之上显示提示条（需“显示在其他应用上层”权限）；
 * 未获该权限时以Toast提示。
 */
public class WarningDialog {
    private static final String TAG = "WarningDialog";

    private final Context mContext;
    private final WindowManager mWindowManager;
    private View mView;
    private TextView mMsgView;
    private boolean mShowing;
    private Toast mToast;

    public WarningDialog(Context context) {
        // The application context keeps the overlay from holding on to whichever activity created
        // the dialog.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show(String msg) {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(mContext)) {
            Logger.debug(TAG, "show()=> no overlay permission, toast: " + msg);
            // An earlier toast is cancelled so repeated warnings replace it instead of queueing
            // behind it.
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
            mToast.show();
            return;
        }
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.misarel_uihijack_warning, null);
            mMsgView = (TextView) mView.findViewById(R.id.misarel_uihijack_warning_msg);
            mView.findViewById(R.id.misarel_uihijack_warning_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // The text is updated even while the overlay is up, so a second call only changes the
        // message.
        mMsgView.setText(msg);
        if (mShowing) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // On API 26 and later, apps must use TYPE_APPLICATION_OVERLAY for such windows; older
        // releases use TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // The overlay takes neither focus nor touches outside its own area, so the screen beneath
        // stays usable while it is shown.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;
        try {
            mWindowManager.addView(mView, params);
            mShowing = true;
        } catch (Exception e) {
            Logger.error(TAG, "show()=> addView failed", e);
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        }
    }

    public void dismiss() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        if (mShowing && mView != null) {
            try {
                mWindowManager.removeView(mView);
            } catch (Exception e) {
                Logger.error(TAG, "dismiss()=> removeView failed", e);
            }
            // Reset even when removal failed, so a later show adds the view afresh.
            mShowing = false;
        }
    }
}
