/*
 * Holds the texts for the overlay-permission dialog and the background warning in public static
 * fields that init fills. The two-argument init looks up six string resources by name in the app's
 * own package and passes their ids to the eight-argument init. A failed lookup leaves its id at 0,
 * and failures of the second init are logged together with the API level. For each text, the
 * eight-argument init uses the app resource when its id is positive. Otherwise it uses a built-in
 * default in traditional Chinese, simplified Chinese or English, chosen by an exact Locale match.
 * The fields stay null until init runs, which is why UihijackSDK.initailise calls it first.
 */
package com.misarel.antihijack.api;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.misarel.antihijack.others.util.AppNameProvider;

import java.util.Locale;

/**
 * 资源类
 */
public class SDKResource {
    private static final String TAG = "SDKResource";

    /**
     * Set only by init. UihijackSDK.showPermissionDialog reads this field and the next four for
     * the dialog title, message and button labels.
     */
    public static String perm_dialog_title;
    public static String perm_dialog_msg;
    public static String perm_dialog_ok;
    public static String perm_dialog_cancel;
    public static String perm_dialog_no_more_reminder;
    /**
     * Background warning text. When no resource overrides it, the text contains the app name.
     */
    public static String risk_warning_msg;

    /**
     * 设置资源文本
     *
     * @param context
     * @param locale
     */
    public static void init(Context context, Locale locale) {
        // An id stays 0 when the lookup throws. getIdentifier also returns 0 for a missing name,
        // which the other init treats as a request for the default.
        int dialog_title_id = 0;
        int dialog_msg_id = 0;
        int dialog_ok_id = 0;
        int dialog_cancel_id = 0;
        int dialog_nomore_id = 0;
        int dialog_warning_id = 0;

        try {
            Resources resources = context.getResources();
            dialog_title_id = resources.getIdentifier(dialog_title_res_name, "string", context.getPackageName());
            dialog_msg_id = resources.getIdentifier(dialog_msg_res_name, "string", context.getPackageName());
            dialog_ok_id = resources.getIdentifier(dialog_ok_res_name, "string", context.getPackageName());
            dialog_cancel_id = resources.getIdentifier(dialog_cancel_res_name, "string", context.getPackageName());

            dialog_nomore_id = resources.getIdentifier(dialog_nomore_res_name, "string", context.getPackageName());
            dialog_warning_id = resources.getIdentifier(dialog_warning_res_name, "string", context.getPackageName());

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // Ids that were resolved before a failure are still passed on, and the remaining ones
            // stay 0.
            init(context, locale, dialog_title_id, dialog_msg_id, dialog_ok_id,
                    dialog_cancel_id, dialog_nomore_id, dialog_warning_id);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(SDKResource.TAG, "SDKResource.init( Android-Api-Level[" +
                    android.os.Build.VERSION.SDK_INT + "] ) => Error", e);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(SDKResource.TAG, "SDKResource.init( Android-Api-Level[" +
                    android.os.Build.VERSION.SDK_INT + "] ) => Throwable", e);
        }
    }

    /**
     * 设置资源文本出参说明
     *
     * @param context
     * @param locale
     * @param dialog_title_id
     * @param dialog_msg_id
     * @param dialog_ok_id
     * @param dialog_cancel_id
     * @param dialog_nomore_id
     * @param dialog_warning_id
     */
    public static void init(Context context, Locale locale, int dialog_title_id, int dialog_msg_id,
                            int dialog_ok_id, int dialog_cancel_id, int dialog_nomore_id, int dialog_warning_id) {

        // When name is empty, the title falls back to a fixed word. The warning default adds name
        // to its text as it is.
        CharSequence name = AppNameProvider.getAppName(context);
        // Locale.equals requires both language and country to match. TRADITIONAL_CHINESE is zh_TW
        // and SIMPLIFIED_CHINESE is zh_CN, so zh_HK or plain zh gets the English defaults.
        if (Locale.TRADITIONAL_CHINESE.equals(locale)) {//台湾
            perm_dialog_title = (dialog_title_id > 0 ? context.getString(dialog_title_id) : (TextUtils.isEmpty(name) ? "提醒" : "" + name)) + "";
            perm_dialog_msg = dialog_msg_id > 0 ? context.getString(dialog_msg_id) : "當前應用需要在所有視窗上顯示消息，以防止被惡意程式劫持後，用戶無法及時得到提示消息！\n請確認操作：\n1、點擊【確認】後將進入開啟許可權的介面；\n2、點擊【取消】可在下次啟動時再開啟許可權；\n3、點擊【不再提醒】將忽略該風險";
            perm_dialog_ok = dialog_ok_id > 0 ? context.getString(dialog_ok_id) : "確定";
            perm_dialog_cancel = dialog_cancel_id > 0 ? context.getString(dialog_cancel_id) : "取消";
            perm_dialog_no_more_reminder = dialog_nomore_id > 0 ? context.getString(dialog_nomore_id) : "不再提醒";
            risk_warning_msg = dialog_warning_id > 0 ? context.getString(dialog_warning_id) : "溫馨提示：" + name + "已切換到後臺運行！";
        } else if (Locale.SIMPLIFIED_CHINESE.equals(locale)) {//大陆
            perm_dialog_title = (dialog_title_id > 0 ? context.getString(dialog_title_id) : (TextUtils.isEmpty(name) ? "提醒" : "" + name)) + "";
            perm_dialog_msg = dialog_msg_id > 0 ? context.getString(dialog_msg_id) : "当前应用需要在所有窗口上显示消息，以防止被恶意程序劫持后，用户无法及时得到提示消息！\n请确认操作：\n1、点击【确认】后将进入开启权限的界面；\n2、点击【取消】可在下次启动时再开启权限；\n3、点击【不再提醒】将忽略该风险";
            perm_dialog_ok = dialog_ok_id > 0 ? context.getString(dialog_ok_id) : "确定";
            perm_dialog_cancel = dialog_cancel_id > 0 ? context.getString(dialog_cancel_id) : "取消";
            perm_dialog_no_more_reminder = dialog_nomore_id > 0 ? context.getString(dialog_nomore_id) : "不再提醒";
            risk_warning_msg = dialog_warning_id > 0 ? context.getString(dialog_warning_id) : "温馨提示：" + name + "已切换到后台运行！";
        } else {//Other:英文
            // Same per-text rule as the two branches above. A positive resource id wins over the
            // built-in English text.
            perm_dialog_title = (dialog_title_id > 0 ? context.getString(dialog_title_id) : (TextUtils.isEmpty(name) ? "Note" : "" + name)) + "";
            perm_dialog_msg = dialog_msg_id > 0 ? context.getString(dialog_msg_id) : "Screen Overlay Detection SDK need to prompt a message on all apps to prevent the current apps being hijack by malicious program and user not being inform and alert！\nPlease select: \n1. Click “Confirm” to enter to change permission page;\n2. Click “Cancel” to enable the permission on next start up;\n3. Click “Ignore” to ignore this risk";
            perm_dialog_ok = dialog_ok_id > 0 ? context.getString(dialog_ok_id) : "Confirm";
            perm_dialog_cancel = dialog_cancel_id > 0 ? context.getString(dialog_cancel_id) : "Cancel";
            perm_dialog_no_more_reminder = dialog_nomore_id > 0 ? context.getString(dialog_nomore_id) : "Ignore";
            risk_warning_msg = dialog_warning_id > 0 ? context.getString(dialog_warning_id) : "NOTE: " + name + " has been switch and run in the background!";
        }
    }

    /**
     * Resource names looked up in the host app. Defining a string with one of these names replaces
     * the matching default for every locale, because ids are checked before the locale text is
     * used.
     */
    private static final String dialog_title_res_name = "misarel_uihijack_dialog_title";
    private static final String dialog_msg_res_name = "misarel_uihijack_dialog_msg";
    private static final String dialog_ok_res_name = "misarel_uihijack_dialog_confirm";
    private static final String dialog_cancel_res_name = "misarel_uihijack_dialog_cancel";
    private static final String dialog_nomore_res_name = "misarel_uihijack_dialog_no_more";
    private static final String dialog_warning_res_name = "misarel_uihijack_dialog_warning";
}
