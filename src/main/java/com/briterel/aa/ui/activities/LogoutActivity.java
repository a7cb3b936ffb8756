/*
 * Logs the current user out by posting to the logout endpoint, either after a confirmation dialog
 * or straight away, depending on the "has_tips" extra. When logout goes through, it clears the
 * stored session and user, sets RESULT_OK, opens LoginProxyActivity with no animation, and 100 ms
 * later asks the activity stack to finish LoginProxyActivity. The shared handler runs that delayed
 * step, and the progress dialog field is created in the confirm handler and dismissed in the
 * network callbacks.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.BCD;
import com.briterel.aa.entry.RequestLife;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.dldyr.R;

import androidx.core.app.ActivityOptionsCompat;
import unnamed.AppContextHolder;
import unnamed.ConfirmDialog;
import unnamed.FontScaleHelper;
import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.SessionHelper;

public class LogoutActivity extends Activity {

    public ConfirmDialog confirmDialog;
    /**
     * Created when the activity is constructed on the main thread, so runnables given to
     * postDelayed run on the main looper.
     */
    public final Handler handler = new Handler();
    public LoadingDialog progressDialog;
    /**
     * Defaults to true when the launching intent has no "has_tips" extra, so the confirmation
     * dialog is the default path.
     */
    public boolean hasTips;

    public final void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations removes the exit transition for every finish in this
        // class, including cancel, the back key and a failed logout.
        overridePendingTransition(0, 0);
    }

    @Override
    public Resources getResources() {
        final Resources resources = super.getResources();
        // Each lookup passes the resources through FontScaleHelper.apply before returning them, so
        // the color read for the confirm button comes from the adjusted resources.
        FontScaleHelper.apply(resources);
        return resources;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        hasTips = intent.getBooleanExtra("has_tips", true);
        if (hasTips) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
            builder.setMessage("确定退出当前用户?");
            // Because the dialog is not cancelable, it closes only through the confirm or cancel
            // callbacks or the back-key listener set below.
            builder.setCancelable(false);
            builder.setConfirmTextColor(getResources().getColor(R.color.commonColor));
            builder.setCallback(new ConfirmDialog.Callback() {
                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    // The dialog is created only after confirmation, so both callbacks check it
                    // for null before dismissing.
                    progressDialog = new LoadingDialog(LogoutActivity.this);
                    progressDialog.setMessage("退出中...");
                    String url = "https://server.example/app/user/logout";
                    HttpClient.getInstance().post(url, null, new RequestCallback3<BCD<String>>(new RequestLife(LogoutActivity.this)) {
                        @Override
                        public void onFailure(int code, int subcode, String msg, BCD<String> data) {
                            super.onFailure(code, subcode, msg, data);
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            Toast.makeText(LogoutActivity.this, msg, Toast.LENGTH_SHORT).show();
                            // On the confirmed path a failure keeps the session and user and only
                            // closes this screen.
                            LogoutActivity.this.finish();
                        }

                        @Override
                        public void onSuccess(BCD<String> data) {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            Toast.makeText(LogoutActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
                            // The session and user are cleared before LoginProxyActivity starts,
                            // so the next screen sees no logged-in user.
                            SessionHelper.clearSession(LogoutActivity.this);
                            UserManager.getInstance().clearUser();
                            setResult(Activity.RESULT_OK);
                            Intent intent = new Intent(LogoutActivity.this, LoginProxyActivity.class);
                            // Zero enter and exit animations make the switch to the login screen
                            // instant.
                            Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(LogoutActivity.this, 0, 0).toBundle();
                            startActivity(intent, bundle);
                            // After 100 ms on the main handler, this asks the shared activity
                            // stack to finish LoginProxyActivity by class.
                            postDelayed(() -> AppContextHolder.getActivityStack().finishActivity(LoginProxyActivity.class), 100);
                        }
                    });
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
            confirmDialog = builder.create();
            confirmDialog.show();
            // The listener is attached after show; the back key finishes the screen without
            // logging out and returns true to consume the event.
            confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                        return true;
                    }
                    // Keys other than back fall through to the dialog's default handling.
                    return false;
                }
            });
        } else {
            // Without the dialog, the logout request is sent as soon as the screen is created.
            String url = "https://server.example/app/user/logout";
            HttpClient.getInstance().post(url, null, new RequestCallback3<BCD<String>>(new RequestLife(LogoutActivity.this)) {

                @Override
                public void onFailure(int code, int subcode, String msg, BCD<String> data) {
                    super.onFailure(code, subcode, msg, data);
                    // On this path a failed request still clears local state exactly as success
                    // does, so the user is logged out locally whatever the server answers.
                    SessionHelper.clearSession(LogoutActivity.this);
                    UserManager.getInstance().clearUser();
                    setResult(Activity.RESULT_OK);
                    Intent intent = new Intent(LogoutActivity.this, LoginProxyActivity.class);
                    Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(LogoutActivity.this, 0, 0).toBundle();
                    startActivity(intent, bundle);
                    postDelayed(() -> AppContextHolder.getActivityStack().finishActivity(LoginProxyActivity.class), 100);
                }

                @Override
                public void onSuccess(BCD<String> data) {
                    SessionHelper.clearSession(LogoutActivity.this);
                    UserManager.getInstance().clearUser();
                    setResult(Activity.RESULT_OK);
                    Intent intent = new Intent(LogoutActivity.this, LoginProxyActivity.class);
                    Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(LogoutActivity.this, 0, 0).toBundle();
                    startActivity(intent, bundle);
                    postDelayed(() -> AppContextHolder.getActivityStack().finishActivity(LoginProxyActivity.class), 100);
                }
            });
        }
    }
}
