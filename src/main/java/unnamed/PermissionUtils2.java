/*
 * Runs Android runtime permission requests from an Activity or either Fragment type and reports
 * the outcome to a PermissionCallback. request validates its arguments and stores the request
 * code, callback and permission array in fields. checkAndRequest then checks current states and
 * does one of three things: reports success, opens a system settings screen for a lone special
 * permission, or shows an optional rationale before asking the system. The host forwards
 * onRequestPermissionsResult and onActivityResult here, and both compare the request code with the
 * stored one. Denials go through handleRefusal, and permanent denials offer the app details
 * settings page, with dialog texts taken from PermissionTips.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.Arrays;

/**
 * 权限申请工具(动态权限)
 * 在需要权限的地方使用request方法发起权限申请.
 * 在onRequestPermissionsResult / onActivityResult 中转发回调结果.
 *
 * 提供了权限申请界面提示文本和权限被拒绝之后的提醒文本的自定义方法,默认了文本
 */
public class PermissionUtils2
{
    /**
     * 权限申请的结果回调
     * 如果权限被授予执行方法 onGranted.
     * 返回boolean的方法返回true表示使用自定义动作,返回false表示使用PermissionUtils内部的动作.
     */
    public interface PermissionCallback
    {
        //权限申请获得授权
        void onGranted(String[] permissions);

        /**
         * 用户拒绝授权并且选择了不再提醒, 需要到设置页面修改相关权限.
         * 返回true表示使用自定义动作,返回false将显示内置的对话框.
         *
         * @param permissions  申请的权限
         * @param grantResults 授权的结果
         * @param callback     回调用户的后续操作
         */
        boolean showTip(String[] permissions, int[] grantResults, PermissionUtils2.ActionCallback callback);

        /**
         * 权限被拒绝后的判断. 返回false时回调onGranted, 返回true时显示拒绝提示文本.
         *
         * @param permissions  申请的权限
         * @param grantResults 授权的结果
         */
        boolean isNoTipAgain(String[] permissions, int[] grantResults);

        /**
         * 需要向用户说明申请权限的理由.
         * Default:AlertDialog("你需要权限", "取消"-->notifyDenied, "去授权"-->requestPermission)
         * 返回true表示使用自定义动作,返回false将显示内置的对话框.
         *
         * @param permissions  申请的权限
         * @param grantResults 授权的结果
         */
        boolean showRationale(String[] permissions, int[] grantResults, PermissionUtils2.ActionCallback callback);
    }

    /**
     * 权限操作回调
     */
    public interface ActionCallback
    {
        /**
         * 用户取消授权
         */
        void onRetry();

        /**
         * 用户同意继续授权
         */
        void onGoToSettings();
    }

    /**
     * 存放申请回调对象
     */
    public PermissionCallback callback;

    /**
     * 存放各种提示
     */
    public PermissionTips tips = new PermissionTips();

    /**
     * 请求权限的请求码
     */
    public int requestCode;
    /**
     * 存放 权限
     */
    public String[] permissions;
    /**
     * 存放 授权结果
     */
    public int[] grantResults;

    public PermissionTips getTips() {
        return tips;
    }

    /**
     * 权限申请对话框回调 or 应用权限设置页面回调
     * 校验用户是否开启了权限,若都开启了就执行onGranted(),反之执行handleRefusal()
     */
    public void onActivityResult(Object ctx, int requestCode, int resultCode, Intent data) {

        // Runs only for the last stored request; it handles a return from the app details page
        // opened by openAppSettings as well as a return from a special permission screen.
        if (requestCode == this.requestCode && permissions != null) {

            // getContext throws IllegalArgumentException for anything other than an Activity or
            // Fragment; for a Fragment it returns its Activity.
            Context context = getContext(ctx);

            //权限申请回调,校验权限
            if (!isSingleSpecial(permissions)) {
                // After the app details page, all permissions are rechecked rather than trusting
                // earlier results; one still denied sends the whole set to handleRefusal.
                this.grantResults = checkPermissionStates(ctx, permissions);
                if (areAllGranted(permissions, grantResults))
                    callback.onGranted(permissions);
                else
                    handleRefusal(ctx, permissions, grantResults);

            } else {

                //特殊权限,从设置页面返回后校验
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (permissions.length != 0) {

                        String permission = permissions[0];
                        if (isWriteSettingsPermission(permission)) {
                            // The stored results are refreshed so handleRefusal sees the current
                            // state, while the decision itself uses the dedicated settings check
                            // for that permission.
                            this.grantResults = checkPermissionStates(ctx, permissions);
                            if (canWriteSettings(context))
                                callback.onGranted(permissions);
                            else
                                handleRefusal(ctx, permissions, grantResults);

                        } else if (isOverlayPermission(permission)) {
                            this.grantResults = checkPermissionStates(ctx, permissions);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (canDrawOverlays(context))
                                    callback.onGranted(permissions);
                                else
                                    handleRefusal(ctx, permissions, grantResults);
                            }

                        } else if (isInstallPackagesPermission(permission)) {
                            this.grantResults = checkPermissionStates(ctx, permissions);
                            // Below Android 8.0 canRequestInstall returns true, so returning from
                            // this screen there reports success.
                            if (canRequestInstall(context))
                                callback.onGranted(permissions);
                            else
                                handleRefusal(ctx, permissions, grantResults);
                        } else {
                            Log.w("PermissionUtils","unknown permission request:"+permission);
                        }
                    } else {
                        Log.e("PermissionUtils", "permissions.length is illegal");
                    }
                }
            }
        }
    }

    /**
     * 申请权限的主要入口方法,根据参数自动调用校验,检查,申请流程.
     *
     * @param ctx         需要享有该权限的环境上下文，务必为Fragment 或者Activity
     * @param requestCode 权限请求码
     * @param callback    结果回调
     * @param permissions 需要申请的权限
     */
    @SuppressLint("NewApi")
    public void request(Object ctx, int requestCode, PermissionUtils2.PermissionCallback callback, String... permissions) {

        Log.d("PermissionUtils", "请求权限:"+TextUtils.join(",", permissions));

        // Throws IllegalArgumentException before any field changes, so an invalid call leaves the
        // previous request's state in place.
        validateArgs(ctx, callback, permissions);  //校验参数

        // These fields hold the one request in progress; a later request overwrites them, and
        // results carrying an older request code are then ignored.
        this.requestCode = requestCode;
        this.callback = callback;
        this.permissions = permissions;

        //检查/校验/申请权限流程
        checkAndRequest(ctx, callback);
    }


    /**
     * Results come back through the host's onRequestPermissionsResult, which has to pass them to
     * this object's method with the same request code.
     */
    public final void requestPermissions2(Object ctx, int requestCode, String... permissions) {

        if (ctx instanceof Activity) {

            ((Activity) ctx).requestPermissions(permissions, requestCode);
        } else if (ctx instanceof Fragment) {

            ((Fragment) ctx).requestPermissions(permissions, requestCode);
        } else if (ctx instanceof android.app.Fragment) {

            ((android.app.Fragment) ctx).requestPermissions(permissions, requestCode);
        } else {
            throw new IllegalArgumentException("ctx must be Activity or Fragment.");
        }
    }

    public final void checkAndRequest(Object ctx, final PermissionUtils2.PermissionCallback callback) {

        //权限调用
        grantResults = checkPermissionStates(ctx, permissions);
        // Below Android 6.0 checkPermissionStates reports everything as granted, so onGranted is
        // called at once there.
        if (areAllGranted(permissions, grantResults)) { //校验权限-全部通过

            callback.onGranted(permissions);
        } else { //校验权限-不通过

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The fresh state array is passed along and later handed to the callback's
                // rationale and denial hooks.
                dispatchRequest(ctx, permissions, grantResults);
            }
        }
    }

    /**
     * 校验方法参数
     *
     * @param ctx         上下文
     * @param callback    回调
     * @param permissions 权限
     */
    public final void validateArgs(Object ctx, PermissionUtils2.PermissionCallback callback, String[] permissions) {
        if (ctx == null) throw new IllegalArgumentException("ctx cannot be null");

        // Both the androidx Fragment and the platform android.app.Fragment are accepted.
        if (!(ctx instanceof Activity || ctx instanceof Fragment
                || ctx instanceof android.app.Fragment))
            throw new IllegalArgumentException("ctx must be Fragment or Activity");

        if (callback == null) throw new IllegalArgumentException("callback cannot be null.");

        if (permissions == null || permissions.length == 0)
            throw new IllegalArgumentException("you must apply one permission at least");

        // 多个权限一起申请时不能包含特殊权限
        if (permissions.length > 1) {

            // Special permissions are launched through a settings screen rather than the system
            // dialog, so mixing one into a batch is rejected; a batch of just one special
            // permission passes.
            for (String permission : permissions) {

                if (isSpecialPermission(permission))
                    throw new IllegalArgumentException("特殊权限只能单独申请(如悬浮窗,修改系统设置等)");
            }
        }
    }

    /**
     * 调度 当前申请属于普通权限还是特殊权限
     *
     * @param ctx          上下文
     * @param permissions  权限
     * @param grantResults 权限校验结果
     */
    public final void dispatchRequest(Object ctx, String[] permissions, int[] grantResults) {
        // A lone special permission goes to its settings screen; every other set, including a
        // single ordinary permission, goes through the rationale step.
        if (this.isSingleSpecial(permissions)) {
            requestSpecialPermission(ctx, permissions[0]);
        } else {
            showRationaleOrRequest(ctx, permissions, grantResults);
        }
    }

    /**
     * android 8.0 及以上判断是否允许安装APK
     *
     * @see #requestSpecialPermission(Object, String)
     */
    public final boolean canRequestInstall(Context context) {
        // Defaults to true below Android 8.0, where PackageManager.canRequestPackageInstalls does
        // not exist.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            result = context.getPackageManager().canRequestPackageInstalls();
        }
        return result;
    }

    /**
     * 申请特殊权限
     *
     * @return true 表示已经拥有该权限
     */
    public boolean requestSpecialPermission(Object ctx, String permission) {
        // Each settings screen is started for result with the stored request code, so its return
        // arrives at onActivityResult for rechecking.
        Context context = getContext(ctx);
        Intent intent = null;
        if (isWriteSettingsPermission(permission)) {

            if (!canWriteSettings(context)) {

                intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The package URI points the write-settings screen at this app.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                startIntentForResult(ctx, intent, this.requestCode);
                return false;
            } else
                return true;

        } else if (isOverlayPermission(permission)) {

            if (!canDrawOverlays(context)) {

                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startIntentForResult(ctx, intent, this.requestCode);
                return false;
            } else
                return true;
        } else if (isInstallPackagesPermission(permission)) {

            // Below Android 8.0 this branch does nothing and falls through to return true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                if (!canRequestInstall(context)) {

                    Uri packageUri = Uri.parse("package:" + context.getPackageName());
                    intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    startIntentForResult(ctx, intent, this.requestCode);
                    return false;
                } else
                    return true;
            }
        } else {
            // Only the three special permissions are handled; dispatchRequest calls this only
            // after isSingleSpecial matched one of them.
            throw new IllegalArgumentException("unsupported special permission.");
        }
        return true;
    }

    public final boolean canDrawOverlays(Context context) {
        // Settings.canDrawOverlays exists from Android 6.0; every caller reaches it inside an API
        // 23 check.
        return Settings.canDrawOverlays(context);
    }

    public final boolean isOverlayPermission(String permission) {
        return Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission);
    }

    public final boolean isWriteSettingsPermission(String permission) {
        return Manifest.permission.WRITE_SETTINGS.equals(permission);
    }

    public final boolean canWriteSettings(Context context) {
        // Like canDrawOverlays, this API 23 call is reached only from version-checked paths.
        return Settings.System.canWrite(context);
    }

    /**
     * 是否应该显示获取权限的理由
     */
    public final boolean shouldShowRationale(Object ctx, String permission) {

        // The system returns false both for permissions never asked and for those denied with
        // "don't ask again", which is why getNoTipAgainFlags pairs it with a denied result.
        if (ctx instanceof Activity) {

            return ((Activity) ctx).shouldShowRequestPermissionRationale(permission);
        } else if (ctx instanceof Fragment) {

            return ((Fragment) ctx).shouldShowRequestPermissionRationale(permission);
        } else if (ctx instanceof android.app.Fragment) {

            return ((android.app.Fragment) ctx).shouldShowRequestPermissionRationale(permission);
        } else
            throw new IllegalArgumentException("ctx must be Activity or Fragment.");
    }


    /**
     * 检查权限
     */
    public int[] checkPermissionStates(Object ctx, String[] permissions) {
        // Returns one code per permission in the same order, 0 for granted and -1 for denied,
        // matching PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
        if (permissions == null || permissions.length == 0) throw new IllegalArgumentException("请至少申请一个权限");
        int length = permissions.length;
        int[] result = new int[length];
        /**
         * 低于sdk23的版本认为全部通过
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Context context = getContext(ctx);
            int i = 0;
            for (String permission : permissions) {
                // Special permissions have no runtime grant state, so each is mapped from its
                // settings check; for example [WRITE_SETTINGS] with the toggle off gives [-1].
                if (isWriteSettingsPermission(permission)) {
                    result[i] = canWriteSettings(context) ? 0 : -1;
                } else if (isOverlayPermission(permission)) {
                    result[i] = canDrawOverlays(context) ? 0 : -1;
                } else if (isInstallPackagesPermission(permission)) {
                    result[i] = canRequestInstall(context) ? 0 : -1;
                } else {
                    // Example: [CAMERA, RECORD_AUDIO] with only the camera granted gives [0, -1].
                    result[i] = checkRuntimePermission(context, permission);
                }
                i++;
            }
        } else {
            // Below Android 6.0 permissions are granted at install time, so every entry is
            // PERMISSION_GRANTED.
            for (int i = 0; i < length; i++) {
                result[i] = PackageManager.PERMISSION_GRANTED;
            }
        }

        return result;
    }

    public final int checkRuntimePermission(Context ctx, String permission) {
        // Checks against this process's own pid and uid, so the answer reflects this app's grants.
        return ctx.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    /**
     * 根据参数context返回一个Context
     *
     * @param ctx Activity或Fragment之一,否则就是使用了非法参数.
     * @return 返回一个后续开发可以使用的Context
     */
    public final Context getContext(Object ctx) {
        // For either Fragment type the hosting Activity is returned, so dialogs, toasts and
        // package lookups all use the Activity.
        if (ctx instanceof Activity) {

            return (Activity) ctx;
        } else if (ctx instanceof Fragment) {

            return ((Fragment) ctx).getActivity();
        } else if (ctx instanceof android.app.Fragment) {

            return ((android.app.Fragment) ctx).getActivity();
        } else
            throw new IllegalArgumentException("ctx must be Activity or Fragment.");
    }

    @TargetApi(23)
    public final void showRationaleOrRequest(final Object ctx, final String[] permissions,
                                        final int[] grantResults) {
        // If even one permission needs a rationale, the explanation covers the whole set, and
        // proceeding requests all of them again.
        boolean rationale = anyShouldShowRationale(ctx, permissions);
        if (rationale) {
            Log.d("PermissionUtils", "need show permission tip");
            // The callback gets the first chance; here onRetry ends in handleRefusal, while
            // onGoToSettings shows the system permission dialog again rather than opening
            // settings.
            boolean custom = callback.showRationale(permissions, grantResults, new ActionCallback() {
                public void onRetry() {
                    Log.i("PermissionUtils", "cancel: 用户不同意去授1权");
                    notifyDenied(PermissionUtils2.this, ctx, permissions, grantResults);
                }

                public void onGoToSettings() {
                    Log.i("PermissionUtils", "proceed:用户同意去授权");
                    callRequest(PermissionUtils2.this, ctx, getRequestCode(PermissionUtils2.this), permissions);
                }
            });
            // The built-in dialog shows requestTip; its positive button re-requests, while the
            // negative button and cancelling both go to handleRefusal with the results from this
            // check.
            if (!custom) {
                new AlertDialog.Builder(getContext(ctx)).setTitle(PermissionTips.getRequestTip
                        (getTips()))
                        .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callRequest(PermissionUtils2.this, ctx, getRequestCode(PermissionUtils2.this), permissions);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i("PermissionUtils", "cancel: 用户不同意去授权");
                                notifyDenied(PermissionUtils2.this, ctx, permissions, grantResults);
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {
                        Log.i("PermissionUtils", "cancel: 用户不同意去授权");
                        notifyDenied(PermissionUtils2.this, ctx, permissions, grantResults);
                    }
                }).create().show();
            }
        } else {
            Log.d("PermissionUtils", "don't need show permission tip");
            // No explanation is due, for example on a first request, so the system dialog is shown
            // directly.
            requestPermissions2(ctx, requestCode, permissions);
        }
    }

    /**
     * These static helpers give the anonymous callbacks a plain call into the instance; they only
     * read fields or forward to instance methods.
     */
    public static int[] getGrantResults(PermissionUtils2 permUtil) {
        return permUtil.grantResults;
    }

    public static int getRequestCode(PermissionUtils2 permUtil) {
        return permUtil.requestCode;
    }

    public static void callRequest(PermissionUtils2 permUtil, Object o, int requestCode,
                                    String[] perms) {
        permUtil.requestPermissions2(o, requestCode, perms);
    }

    /**
     * 用户拒绝授权后的处理
     *
     * @param perms 权限
     */
    public static void notifyDenied(PermissionUtils2 permUtil, Object o, String[] perms,
                                     int[] grantResults) {
        // Uses the results array passed in, so callers can supply either fresh or stored results.
        permUtil.handleRefusal(o, perms, grantResults);
    }

    /**
     * {@link #notifyDenied(PermissionUtils2, Object, String[], int[])}
     */
    public final void handleRefusal(Object ctx,final String[] permissions, int[] grantResults) {
        // Returning false from isNoTipAgain routes a denial to onGranted with the full permission
        // array, so that method can receive permissions that were not granted.
        if (!callback.isNoTipAgain(permissions, grantResults)) {

            callback.onGranted(permissions);
        } else {

            // deniedTip has no default, so no toast appears unless setDeniedTip was given
            // non-blank text.
            String deniedTip = PermissionTips.getDeniedTip(getTips());
            if (!TextUtils.isEmpty(deniedTip)) {
                Toast.makeText(getContext(ctx), deniedTip, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 组件内部使用的批量的回调方式
     *
     * @param ctx          上下文
     * @param requestCode  权限申请码
     * @param permissions  权限
     * @param grantResults 授权结果
     */
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(final Object ctx, final int requestCode, final String[]
            permissions, final int[] grantResults) {

        Log.d("PermissionUtils", "onRequestPermissionsResult:"+TextUtils
                .join(",", permissions)
                + ",result=" + Arrays.toString(grantResults));

        // Results for another request code are left for other code in the host.
        if (requestCode != this.requestCode) {
            return;
        }

        // An empty array ends handling without calling any callback method.
        if (permissions == null || permissions.length == 0) {
            Log.d("PermissionUtils", "permission list is empty");
            return;
        }

        // Decides from the system-reported results, not from a fresh state check.
        boolean granted = allGranted(grantResults);

        if (granted) {
            Log.d("PermissionUtils", "all permission granted:" + TextUtils.join(",",
                    permissions));
            callback.onGranted(permissions);
        } else {

            // Example: CAMERA denied with "don't ask again" and RECORD_AUDIO denied normally give
            // flags [true, false] and state -2.
            boolean[] userTellNotips = getNoTipAgainFlags(ctx, permissions, grantResults);
            // A state of 0 means every denied permission can still be asked again, which leads
            // straight to handleRefusal.
            int state = evaluateNoTipState(userTellNotips);
            Log.d("PermissionUtils", "user tell no tip again");
            //用户当前选择某些值不再提醒(此时,grantResults数组中存在-1)
            if (state < 0) {

                // Any permanent denial, full or partial, lands here because a new system request
                // would not show a dialog; onGoToSettings opens the app details page with the
                // original request code so onActivityResult rechecks on return.
                boolean canCloseResource = callback.showTip(permissions, grantResults, new
                        ActionCallback() {
                            @Override
                            public void onRetry() {
                                notifyDenied(PermissionUtils2.this, ctx, permissions, grantResults);
                            }

                            @Override
                            public void onGoToSettings() {
                                openAppSettings(ctx, requestCode);
                            }
                        });
                // The built-in dialog shows settingsTip; its dismissal paths pass the stored
                // grantResults field, last set by checkPermissionStates, instead of this call's
                // results.
                if (!canCloseResource) {
                    new AlertDialog.Builder(getContext(ctx)).setTitle(PermissionTips
                            .getSettingsTip
                                    (getTips()))
                            .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    openAppSettings(ctx, requestCode);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.i("PermissionUtils", "cancel: 用户不同意去授权");
                                    notifyDenied(PermissionUtils2.this, ctx, permissions, getGrantResults(PermissionUtils2.this));
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                        public void onCancel(DialogInterface dialog) {
                            Log.i("PermissionUtils", "cancel: 用户不同意去授权");
                            notifyDenied(PermissionUtils2.this, ctx, permissions, getGrantResults(PermissionUtils2.this));
                        }
                    }).create().show();
                }

            } else {

                //用户默认情况,满足申请权限的条件,校验未通过
                handleRefusal(ctx, permissions, grantResults);
            }
        }
    }

    /**
     * Same dispatch as requestPermissions2, throwing for any other context type.
     */
    public final void startIntentForResult(Object ctx, Intent intent, int requestCode) {
        if (ctx instanceof Activity) {

            ((Activity) ctx).startActivityForResult(intent, requestCode);
        } else if (ctx instanceof Fragment) {

            ((Fragment) ctx).startActivityForResult(intent, requestCode);
        } else if (ctx instanceof android.app.Fragment) {

            ((android.app.Fragment) ctx).startActivityForResult(intent, requestCode);
        } else {
            throw new IllegalArgumentException("ctx must be Activity or Fragment.");
        }
    }

    /**
     * 多个权限的结果,根据某些权限的申请结果来确定是否下次申请该权限的时候不再提醒
     * 返回-1表示全部选择了不再提醒,返回-2表示部分选择了不再提醒
     *
     * @param userTellNotips [false, false, true, false]
     */
    public final int evaluateNoTipState(boolean[] userTellNotips) {
        // Example traces: [false, true] sets both markers and gives -2, [true, true] gives -1, and
        // [false, false], null or an empty array give 0.
        if (userTellNotips != null && userTellNotips.length != 0) {

            int result = 0;
            boolean hasAllow = false, hasNotip = false;
            for (int j = 0; j < userTellNotips.length; j++) {

                boolean userTellNotip = userTellNotips[j];
                if (userTellNotip) {

                    hasNotip = true;
                } else {

                    hasAllow = true;
                }
            }
            if (hasNotip && hasAllow) {

                result = -2;

            } else if (hasNotip && !hasAllow) {

                result = -1;
            }
            return result;
        } else
            return 0;
    }

    /**
     * Returns null for a null or empty list, which evaluateNoTipState treats as state 0.
     */
    public final boolean[] getNoTipAgainFlags(Object ctx, String[] permissions, int[] grantResults) {

        if (permissions == null || permissions.length == 0) return null;

        boolean[] result = new boolean[permissions.length];
        for (int j = 0; j < permissions.length; j++) {

            boolean contain = shouldShowRationale(ctx, permissions[j]);
            //不再提醒: 不需要显示理由并且被拒绝
            boolean noTipAgain = (!contain) && (grantResults == null || grantResults[j] == -1);
            if (noTipAgain) {

                Log.d("PermissionUtils", "this permission is set no tip again:"
                        + permissions[j]);
                result[j] = true;
            } else {

                result[j] = false;
            }
        }
        return result;
    }

    /**
     * Opens this app's details page in system settings for result, so returning from it triggers
     * the recheck in onActivityResult.
     */
    public void openAppSettings(Object ctx, int requestCode) {
        Uri packageURI = Uri.fromParts("package", getContext(ctx).getPackageName(), null);
        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        if (ctx instanceof Activity) {
            ((Activity) ctx).startActivityForResult(localIntent, requestCode);
        } else if (ctx instanceof android.app.Fragment) {
            ((android.app.Fragment) ctx).startActivityForResult(localIntent, requestCode);
        } else if (ctx instanceof Fragment) {
            ((Fragment) ctx).startActivityForResult(localIntent, requestCode);
        } else {
            throw new IllegalArgumentException("ctx must be Activity or Fragment.");
        }
    }

    /**
     * 自定义权限申请提示文本和权限被拒绝之后的提醒文本
     * 该类可以设置申请权限时的弹窗提示信息和用户禁用该权限之后的提示信息
     */
    public static class PermissionTips {
        /**
         * 权限被拒绝后 - 提示文本
         */
        public String deniedTip;
        /**
         * 权限申请 - 提示文本
         */
        public String requestTip;
        /**
         * 权限被拒绝并且同意不再提醒之后,提示文本(需要转到设置界面手动修改授权结果)
         */
        public String settingsTip;

        /**
         * deniedTip stays null, while the other two texts get defaults.
         */
        public PermissionTips() {
            this.requestTip = "您需要申请权限以继续";
            this.settingsTip = "需要打开设置页面去申请授权";
        }

        public static String getRequestTip(PermissionUtils2.PermissionTips tips) {
            return tips.requestTip;
        }

        public static String getDeniedTip(PermissionUtils2.PermissionTips tips) {
            return tips.deniedTip;
        }

        public static String getSettingsTip(PermissionUtils2.PermissionTips tips) {
            return tips.settingsTip;
        }

        /**
         * 设置权限申请提示文本,空文本将被忽略
         */
        public PermissionUtils2.PermissionTips setRequestTip(String tip) {
            // Null, empty or whitespace-only text is ignored and the previous value kept, so
            // setRequestTip("  ") leaves the default; returns this for chaining.
            if (null != tip && !tip.trim().equals("")) {

                this.requestTip = tip;
            }
            return this;
        }

        /**
         * @see #setRequestTip(String)
         */
        public PermissionUtils2.PermissionTips setDeniedTip(String tip) {
            if (null != tip && !tip.trim().equals("")) {

                this.deniedTip = tip;
            }
            return this;
        }

        /**
         * {@link #setRequestTip(String)}
         */
        public PermissionUtils2.PermissionTips setSettingsTip(String tip) {
            if (null != tip && !tip.trim().equals("")) {

                this.settingsTip = tip;
            }
            return this;
        }
    }

    public final boolean isInstallPackagesPermission(String permission) {
        return Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission);
    }

    /**
     * These three are the only permissions this class treats as special.
     */
    public final boolean isSpecialPermission(String permission) {
        return isOverlayPermission(permission) || isWriteSettingsPermission(permission) ||
                isInstallPackagesPermission(permission);
    }

    /**
     * 判断授权结果是否全部通过
     *
     * @return 为true表示完全通过
     */
    public boolean allGranted(int... grantResults) {

        // A null or empty array counts as not granted, so an empty result never reports success
        // here.
        if (grantResults != null && grantResults.length != 0) {

            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                    return false;
                }
            }

            return true;
        } else {

            return false;
        }
    }

    /**
     * 判断当前是否申请的是单独的一个特殊权限
     */
    public final boolean isSingleSpecial(String[] permissions) {
        // True only for exactly one permission that is special; a two-element array with one
        // special entry gives false.
        return permissions.length == 1 && isSpecialPermission(permissions[0]);
    }

    /**
     * 校验是否所有的权限都得到了授权.
     *
     * @param permissions  权限
     * @param grantResults 授权结果码
     * @return true:全部授权 false:部分未授权
     */
    public final boolean areAllGranted(String[] permissions, int[] grantResults) {
        // Only grantResults is read, and an empty results array returns true, unlike allGranted.
        boolean result = false;

        for (int i = 0; i < grantResults.length; i++) {

            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return result;
            }
        }
        result = true;

        return result;
    }

    /**
     * Stops at the first permission needing a rationale; a null or empty array gives false.
     */
    public final boolean anyShouldShowRationale(Object ctx, String[] permissions) {
        if (permissions != null && permissions.length != 0) {
            for (int j = 0; j < permissions.length; j++) {
                if (shouldShowRationale(ctx, permissions[j])) return true;
            }
        }
        return false;
    }
}
