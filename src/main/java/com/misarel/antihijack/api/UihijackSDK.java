/*
 * Public entry point of the overlay-hijack protection. initailise loads the texts through
 * SDKResource, starts ProtectionStarter and HijackMonitor, stores the callback and registers two
 * broadcast receivers through the BroadcastListener singleton. register applies WindowFlags to an
 * Activity or Dialog window. On API 23 and above, requestPermission and showPermissionDialog send
 * the user to the system overlay-permission screen. ignoreHome, ignoreScreenOff and mCallback are
 * shared static state that each initailise call resets. destroy undoes the receiver registration.
 */
package com.misarel.antihijack.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.misarel.antihijack.others.util.HookInstaller;
import com.misarel.antihijack.others.protect.HijackMonitor;
import com.misarel.antihijack.others.protect.ProtectionStarter;
import com.misarel.antihijack.others.protect.WindowFlags;
import com.misarel.antihijack.others.window.BroadcastListener;

import java.util.Locale;

public class UihijackSDK {
    /**
     * Application级别覆盖检测
     *
     * @param application
     * @param applicationOpen 是否开启应用级别显示覆盖检测
     */
    public static void initailise(Application application, boolean applicationOpen) {
        // Uses no callback. The next overload adds simplified Chinese as the locale.
        initailise(application, applicationOpen, (UiHiJackCallback) null);
    }

    public static void initailise(Application application, boolean applicationOpen, UiHiJackCallback uiHiJackCallback) {
        initailise(application, applicationOpen, Locale.SIMPLIFIED_CHINESE, uiHiJackCallback);
    }

    /**
     * 支持多语言环境：简体中文、繁体中文，其他则是英文
     *
     * @param application
     * @param applicationOpen
     * @param locale
     * @param uiHiJackCallback
     */
    public static void initailise(Application application, boolean applicationOpen, Locale locale, UiHiJackCallback uiHiJackCallback) {
        //SDK资源初始化
        SDKResource.init(application, locale);

        ProtectionStarter.start(application, applicationOpen);
        HijackMonitor.start();

        mCallback = uiHiJackCallback;

        // Both flags are cleared on every call before the receivers are registered again.
        ignoreHome = false;
        ignoreScreenOff = false;

        ignoreHomeEvent(application);
        ignoreScreenOffEvent(application);
    }

    /**
     * @param context
     * @return
     */
    public static int attachBase(Context context) {
        return HookInstaller.attach(context);
    }

    /**
     * 注册Activity级别
     */
    public static void register(Activity activity) {
        // Passes true to WindowFlags.apply for the activity's window, the same as the Dialog
        // overload.
        WindowFlags.apply(activity.getWindow(), true);
    }

    /**
     * 注册Dialog级别
     */
    public static void register(Dialog dialog) {
        WindowFlags.apply(dialog.getWindow(), true);
    }

    /**
     * 申请权限
     */
    public static void requestPermission(final Context context) {
        // Below API 23 the overlay permission needs no runtime grant and Settings.canDrawOverlays
        // is not available, so there is nothing to request.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }

        if (Settings.canDrawOverlays(context)) {
            return;
        }

        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a non-Activity context, such as the Application, start the settings
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 弹出申请权限对话框
     */
    public static void showPermissionDialog(final Activity activity) {
        // Only the no-more-reminder button sets this flag, and once it is true every later call
        // returns here.
        final SharedPreferences prefs = activity.getSharedPreferences("antihijack_config", Context.MODE_PRIVATE);
        final boolean open = prefs.getBoolean("request_permission_dialog", false);

        if (open) {
            return;
        }

        if (Build.VERSION.SDK_INT < 23) {
            return;
        }

        if (Settings.canDrawOverlays(activity)) {
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        dialog.setTitle(SDKResource.perm_dialog_title);

        final String msg = SDKResource.perm_dialog_msg;
        SpannableStringBuilder msgSpannableString = new SpannableStringBuilder(SDKResource.perm_dialog_msg);

        // The whole message is drawn at 75% of the default text size.
        msgSpannableString.setSpan(new RelativeSizeSpan(0.75f), 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setMessage(msgSpannableString);

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Buttons map unusually. Negative carries the ok label and requests permission,
                // and neutral is cancel. Positive is no-more-reminder and stores the flag with a
                // synchronous commit.
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE://确定
                        requestPermission(activity);
                        break;

                    case DialogInterface.BUTTON_NEUTRAL://取消
                        break;

                    case DialogInterface.BUTTON_POSITIVE://不再提醒
                        prefs.edit().putBoolean("request_permission_dialog", true).commit();
                        break;
                }
                // Every button closes the dialog after its action.
                dialog.dismiss();
            }
        };

        dialog.setNegativeButton(SDKResource.perm_dialog_ok, onClickListener);
        dialog.setNeutralButton(SDKResource.perm_dialog_cancel, onClickListener);
        dialog.setPositiveButton(SDKResource.perm_dialog_no_more_reminder, onClickListener);
        // Back presses and outside taps cannot close the dialog, so the user must pick one of the
        // three buttons.
        dialog.setCancelable(false);
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * 注册监听Home键
     *
     * @param context
     */
    private static void ignoreHomeEvent(Context context) {
        BroadcastListener.getInstance().registerDialogReceiver(context);
    }

    /*** 注册监听屏幕开关 ***/
    private static void ignoreScreenOffEvent(Context context) {
        BroadcastListener.getInstance().registerScreenReceiver(context);
    }

    /**
     * 取消监听首页
     *
     * @param context
     */
    public static void closeHomeEvent(Context context) {
        BroadcastListener.getInstance().unregisterDialogReceiver(context);
    }

    /*** 取消监听屏幕开关事件 ***/
    public static void closeScreenOffEvent(Context context) {
        BroadcastListener.getInstance().unregisterScreenReceiver(context);
    }

    /**
     * Unregisters both receivers that initailise registered, then resets the listener singleton.
     * closeHomeEvent and closeScreenOffEvent each do one of the first two steps.
     */
    public static void destroy(Context context) {
        BroadcastListener.getInstance().unregisterDialogReceiver(context);
        BroadcastListener.getInstance().unregisterScreenReceiver(context);
        BroadcastListener.getInstance().reset();
    }

    public static boolean ignoreHome = false;
    public static boolean ignoreScreenOff = false;
    /**
     * Set by initailise, and null when an overload without a callback is used.
     */
    public static UiHiJackCallback mCallback = null;

    /**
     * Callback that receives a JSON string. This class only stores it.
     */
    public interface UiHiJackCallback {
        void onResult(String json);
    }
}
