/*
 * Decides when a pushed dialog may be shown. onReceive takes a PushDialog from the DIALOG_MESSAGE
 * broadcast and opens ShowPushDialogActivity at once. If the app is not in the foreground, or the
 * splash or guide screen is on top, the dialog is stored as JSON in the push_dialog_pool
 * preferences instead. As a ForegroundManager listener, the shared instance replays that pool
 * whenever the app returns to the foreground.
 */
package com.briterel.aa.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.briterel.aa.entry.PushDialog;
import com.briterel.aa.services.ForegroundManager;
import com.briterel.aa.ui.activities.GuideActivity;
import com.briterel.aa.ui.activities.SplashActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import unnamed.AppContextHolder;

/**
 *
 * 动态广播接收器，用于接收对话框广播事件
 */

public class PushDialogReceiver extends BroadcastReceiver implements ForegroundManager.ForegroundStateListener {

    /**
     * Lazily created shared instance; register and unregister both go through getInstance, so the
     * listener removed is the one that was added.
     */
    public static PushDialogReceiver instance;

    /**
     * 注册接收器
     */
    public static void register(Context context){
        // addListener keeps the listener only after ForegroundManager.init has run, so register
        // must come after init or later foreground changes will not trigger a replay.
        ForegroundManager.getInstance().addListener(context,getInstance());

        //通知当前状态
        getInstance().onForeground();
    }

    public static PushDialogReceiver getInstance(){
        if(instance==null){
            instance = new PushDialogReceiver();
        }
        return instance;
    }

    /**
     * 注销接收器
     */
    public static void unregister(Context context){
        ForegroundManager.getInstance().removeListener(context,getInstance());
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        showPendingDialogs(AppContextHolder.getInstance().getApplicationContext());
    }

    /**
     * Reads the class of the top activity of the most recent task through getRunningTasks(1); an
     * empty task list gives an empty string, which matches neither the splash nor the guide class.
     */
    public final String getTopActivityClassName(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list=am.getRunningTasks(1);
        if(!list.isEmpty()){
            return list.get(0).topActivity.getClassName();
        }
        return "";
    }

    /**
     * 判断app是否位于前台
     */
    public final boolean isAppInForeground(Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // From API 21 a process counts only with FOREGROUND importance, processState 2 read by
        // reflection, and a name equal to the package name, so the app's secondary processes never
        // make this true; if the reflective read throws, state stays null and the process is
        // skipped.
        if (Build.VERSION.SDK_INT >= 21) {
            Field processStateField = null;
            try {
                processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Integer state = null;
                    try {
                        state = processStateField.getInt(process);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // processState 2 表示进程处于栈顶
                    if (state != null && state == 2) {
                        if (context.getPackageName().equals(process.processName)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } else {
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
            if (!runningTaskInfos.isEmpty()) {
                ComponentName topActivity = runningTaskInfos.get(0).topActivity;
                if (topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
            return false;
        }
    }

    public final void saveDialog(Context context,PushDialog dialog){
        if(dialog==null){
            return;
        }

        // Entries are keyed by messageId, so a later dialog with the same id replaces the earlier
        // one; apply writes asynchronously.
        SharedPreferences sp = context.getSharedPreferences("push_dialog_pool",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(dialog.messageId,dialog.toJson());

        editor.apply();
    }

    public final void showOrSaveDialog(Context context,PushDialog dialog){

        if(dialog==null){
            return;
        }

        /**
         * app不位于前台，或者位于启动页、引导页则直接存储到本地，回到前台的时候再检测
         */
        if(!isAppInForeground(context)
                || SplashActivity.class.getName().equals(getTopActivityClassName(context))
                || GuideActivity.class.getName().equals(getTopActivityClassName(context))){
            this.saveDialog(context,dialog);
            return;
        }

        // delayed holds an expiry time in milliseconds, or -1 for no expiry; a dialog whose expiry
        // is past is neither shown nor saved, so it is dropped. Example: delayed = now + 1000 is
        // shown, delayed = now - 1 is discarded.
        if(dialog.delayed==-1){
            this.showDialog(context,dialog);
        }else{
            if(dialog.delayed>=System.currentTimeMillis()){
                this.showDialog(context,dialog);
            }
        }
    }

    public final void showDialog(Context context,PushDialog dialog){
        Intent intent = new Intent();
        intent.setAction("com.briterel.dldyr.pushMessage.receiver");
        intent.putExtra("title",dialog.title);
        intent.putExtra("content",dialog.content);
        intent.setClass(context, ShowPushDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final void showPendingDialogs(Context context){

        // The lock keeps two replays from sharing one read of the pool. Clearing before the loop
        // means each entry is handled once: shown, written back if the app is still hidden, or
        // dropped if expired.
        synchronized (this){

            SharedPreferences sp = context.getSharedPreferences("push_dialog_pool",Context.MODE_PRIVATE);
            Map<String,?> pendingDialogs  = sp.getAll();

            sp.edit().clear().apply();

            for(String key:pendingDialogs.keySet()){

                String dialogStr = (String) pendingDialogs.get(key);

                PushDialog dialogEntity = PushDialog.toPushDialog(dialogStr);

                this.showOrSaveDialog(context,dialogEntity);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.briterel.dldyr.push.DIALOG_MESSAGE".equals(intent.getAction())){

            if(!intent.hasExtra("entity_key")){
                return;
            }

            PushDialog dialog = intent.getParcelableExtra("entity_key");

            // This path shows the dialog without the expiry check used during replay; the top
            // activity is read once and reused for both screen checks.
            String topActivity = this.getTopActivityClassName(context);

            if(!isAppInForeground(context)||
                    SplashActivity.class.getName().equals(topActivity)
                    ||GuideActivity.class.getName().equals(topActivity)){
                saveDialog(context,dialog);

                return;
            }

            showDialog(context,dialog);
        }
    }
}
