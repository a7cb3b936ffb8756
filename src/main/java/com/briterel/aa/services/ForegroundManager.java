/*
 * Tracks whether the app is in the foreground across its processes and tells registered listeners.
 * In the main process, named by the first entry of targetPackages, lifecycleCallbacks count
 * resumed activities. A resume from zero reports foreground, and each pause decrements the count
 * 600 ms later, reporting background if it reaches zero. Other processes forward their lifecycle
 * events to the main process through HandlerReceiver, and every state change is broadcast through
 * PerformReceiver so listeners in other processes hear it too. init must run first, since it fixes
 * the process name and application used by later calls.
 */
package com.briterel.aa.services;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 前后台管理类
 */

public final class ForegroundManager implements Application.ActivityLifecycleCallbacks{

    public static ForegroundManager instance;

    /**
     * 前后台监听器
     */
    public interface ForegroundStateListener{

        /**
         * 应用已经变到后台
         */
        void onBackground();

        /**
         * 应用已经变到前台
         */
        void onForeground();
    }

    /**
     * 用于进程间传递前后台状态的广播接收器
     */
    public static class PerformReceiver extends BroadcastReceiver{

        /**
         * 注册一个用于traceLifecycle的Action
         */
        private static final String ACTION_PERFORM_ACTION = "com.briterel.dldyr.foreground.manager.PERFORM_ACTION";

        /**
         * Registered on the application context with the FOREGROUND_MANAGER permission, so only
         * holders of that permission can deliver to it; the receiver is returned so the caller can
         * unregister it later.
         */
        public static PerformReceiver register(Context context){
            IntentFilter filter = new IntentFilter();
            filter.addAction(PerformReceiver.ACTION_PERFORM_ACTION);

            PerformReceiver receiver = new PerformReceiver();
            context.getApplicationContext().registerReceiver(receiver,filter,"com.briterel.dldyr.permission.FOREGROUND_MANAGER",null);

            return receiver;
        }

        /**
         * 用于发送是否是前台运行
         */
        public static  void sendForegroundState(Context context,boolean foreground){
            // Uses the process name cached by init as the sender tag; no package is set, and
            // receivers must hold the same permission.
            Intent intent = new Intent(ACTION_PERFORM_ACTION);
            intent.putExtra("from",ForegroundManager.getProcessName(getInstance()));
            intent.putExtra("isForeground",foreground);

            context.sendBroadcast(intent,"com.briterel.dldyr.permission.FOREGROUND_MANAGER");
        }

        public static void unregister(Context context,PerformReceiver receiver){
            Context contextApp = context.getApplicationContext();
            contextApp.unregisterReceiver(receiver);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if(!ACTION_PERFORM_ACTION.equals(intent.getAction())){
                return;
            }

            // The sending process already notified its listeners directly in notifyForeground or
            // notifyBackground, so its own echo is dropped.
            String processName = intent.getStringExtra("from");

            // 忽略来自自身的请求
            if(TextUtils.equals(ForegroundManager.getProcessName(getInstance()), processName)){
                return;
            }

            List<ForegroundStateListener> listeners = new ArrayList<>(ForegroundManager.getListeners(getInstance()));

            //列表通知是否前台
            if(intent.getBooleanExtra("isForeground",true)){
                for(ForegroundStateListener foregroundStateListener : listeners){
                    ForegroundManager.getHandler(getInstance()).post(foregroundStateListener::onForeground);
                }
            }else{
                for(ForegroundStateListener foregroundStateListener : listeners){
                    ForegroundManager.getHandler(getInstance()).post(foregroundStateListener::onBackground);
                }
            }
        }
    }

    /**
     * 根据广播来通知lifecycle事件的发生
     * 用于其它进程与主进程共享同一个ForegroundManager的功能，相当于是远程Activity回调
     */
    public static class HandlerReceiver extends BroadcastReceiver{

        /**
         * 注册一个用于traceLifecycle的Action
         */
        private static final String ACTION_EVENT = "com.briterel.dldyr.foreground.manager.ACTION_EVENT";

        /**
         * The receiver is not kept, so this registration lasts as long as the application context.
         */
        public static void register(Context context){
            IntentFilter filter = new IntentFilter();
            filter.addAction(HandlerReceiver.ACTION_EVENT);

            HandlerReceiver receiver = new HandlerReceiver();
            context.getApplicationContext().registerReceiver(receiver,filter,"com.briterel.dldyr.permission.FOREGROUND_MANAGER",null);
        }

        /**
         * 转发 onActivityOnPaused事件
         */
        public static void sendPausedEvent(Context context){
            // Event codes are shared with onReceive: 2 started, 3 resumed, 4 paused, 5 stopped.
            // setPackage keeps the broadcast inside the package, and the sender name is looked up
            // fresh rather than taken from the cache.
            Intent intent = new Intent(ACTION_EVENT);
            intent.setPackage("com.briterel.dldyr");
            intent.putExtra("from",getCurrentProcessName(context));
            intent.putExtra("event",4);

            context.sendBroadcast(intent,"com.briterel.dldyr.permission.FOREGROUND_MANAGER");
        }

        /**
         * 转发 onActivityOnResumed事件
         */
        public  static void sendResumedEvent(Context context){
            Intent intent = new Intent(ACTION_EVENT);
            intent.setPackage("com.briterel.dldyr");
            intent.putExtra("from",getCurrentProcessName(context));
            intent.putExtra("event",3);

            context.sendBroadcast(intent,"com.briterel.dldyr.permission.FOREGROUND_MANAGER");
        }

        /**
         * 转发 onActivityOnStarted事件
         */
        public  static void sendStartedEvent(Context context){
            Intent intent = new Intent(ACTION_EVENT);
            intent.setPackage("com.briterel.dldyr");
            intent.putExtra("from",getCurrentProcessName(context));
            intent.putExtra("event",2);

            context.sendBroadcast(intent,"com.briterel.dldyr.permission.FOREGROUND_MANAGER");
        }

        /**
         * 转发 onActivityOnStopped事件
         */
        public  static void sendStoppedEvent(Context context){
            Intent intent = new Intent(ACTION_EVENT);
            intent.setPackage("com.briterel.dldyr");
            intent.putExtra("from",getCurrentProcessName(context));
            intent.putExtra("event",5);

            context.sendBroadcast(intent,"com.briterel.dldyr.permission.FOREGROUND_MANAGER");
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if(!ACTION_EVENT.equals(intent.getAction())){
                return;
            }

            String processName = intent.getStringExtra("from");

            // 忽略来自自身的投递
            if(TextUtils.equals(ForegroundManager.getProcessName(getInstance()), processName)){
                return;
            }

            // Events are replayed on this process's lifecycleCallbacks with a null activity, which
            // is fine because those callbacks never read it; code 0 from a missing extra, and any
            // unknown code, do nothing.
            int eventType = intent.getIntExtra("event",0);

            switch (eventType){
                case 2:ForegroundManager.getLifecycleCallbacks(getInstance()).onActivityStarted(null);break;
                case 3:ForegroundManager.getLifecycleCallbacks(getInstance()).onActivityResumed(null);break;
                case 4:ForegroundManager.getLifecycleCallbacks(getInstance()).onActivityPaused(null);break;
                case 5:ForegroundManager.getLifecycleCallbacks(getInstance()).onActivityStopped(null);break;
            }
        }
    }

    // 监听器
    public final List<ForegroundStateListener> listeners = Collections.synchronizedList(new ArrayList<>());
    // 主线程handler
    public final Handler handler = new Handler();

    public String currentProcessName;

    /**
     * 应用已经初始化
     */
    public boolean initialized;

    /**
     * localActivityCount
     */
    public int activityCount;

    /**
     * 接收广播
     */
    public PerformReceiver performReceiver;

    public Application application;

    /**
     * Activity被paused后经过600ms仍无任何Activity resume，则认为应用已经在后台。
     */
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks =new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        /**
         * 通知应用已经进入前台
         */
        @Override
        public void onActivityResumed(Activity activity) {
            // Example: with the count at 0 the first resume notifies foreground and sets the count
            // to 1; a second activity resuming during a transition raises it to 2 without
            // notifying.
            if(activityCount==0){
                notifyForeground();
            }
            activityCount++;
        }

        /**
         * onActivityResumed 与 onActivityPaused在应用运行时总是成对出现
         * 所以在经过一段时间后如果无Activity被Resume过，则认为应用已经退到后台
         */
        @Override
        public void onActivityPaused(Activity activity) {
            // The decrement is delayed so that a switch between activities, where the next resume
            // arrives within 600 ms, never lets the count reach zero: 1 becomes 2 on resume, then
            // 1 when the delayed task runs. Only a pause with no resume for 600 ms drives it to 0
            // and reports background.
            handler.postDelayed(()->{
                activityCount--;
                if(activityCount==0){
                    notifyBackground();
                }
            },600);
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * The Handler field binds to the Looper of the thread that constructs the instance, so the
     * first getInstance call must happen on a looper thread.
     */
    public static ForegroundManager getInstance(){
        if(instance==null){
            instance = new ForegroundManager();
        }
        return instance;
    }

    public static String getCurrentProcessName(Context context){
        return findMyProcessName(context);
    }

    /**
     * These static accessors let the nested receivers reach the shared instance's fields.
     */
    public static String getProcessName(ForegroundManager manager){
        return manager.currentProcessName;
    }

    public static Application.ActivityLifecycleCallbacks getLifecycleCallbacks(ForegroundManager manager){
        return manager.lifecycleCallbacks;
    }

    public static List<ForegroundStateListener> getListeners(ForegroundManager manager){
        return manager.listeners;
    }

    public static Handler getHandler(ForegroundManager manager){
        return manager.handler;
    }

    public static int getActivityCount(ForegroundManager manager){
        return manager.activityCount;
    }

    /**
     * 返回自增前的值
     */
    public static int incrementActivityCount(ForegroundManager manager){
        return manager.activityCount++;
    }

    /**
     * 返回自减前的值
     */
    public static int decrementActivityCount(ForegroundManager manager){
        return manager.activityCount--;
    }

    /**
     * Matches this process's pid against the running process list; returns null when the list is
     * null or nothing matches, and a null name makes init treat the process as neither main nor
     * listed.
     */
    public static String findMyProcessName(Context context){
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
        if(infos==null){
            return null;
        }

        for(ActivityManager.RunningAppProcessInfo info:infos){
            if(info.pid==pid){
                return info.processName;
            }
        }
        return null;
    }

    /**
     * 注册一个监听器
     */
    public void addListener(Context context,ForegroundStateListener foregroundStateListener){
        // Before init the listener is silently ignored. The first accepted listener also registers
        // PerformReceiver, so this process starts hearing state changes from other processes.
        if(this.initialized){
            synchronized (this){
                this.listeners.add(foregroundStateListener);
            }
            if(this.performReceiver==null){
                this.performReceiver =PerformReceiver.register(context);
            }
        }
    }

    public void init(Application application){

        // The name and application are refreshed on every call, but receiver and callback
        // registration happen only on the first.
        this.currentProcessName = findMyProcessName(application);

        this.application = application;

        if(!initialized){

            //仅获取主进程的消息流
            if(ForegroundManager.targetPackages[0].equals(currentProcessName)){
                //接收从其它进程转发过来的消息

                HandlerReceiver.register(application);
            }

            /**
             * 队列中包含本进程名时，会监听本地生命周期事件
             */
            if(Arrays.asList(targetPackages).contains(currentProcessName)){
                // With targetPackages holding a single name, this check equals the main-process
                // check above, so only the main process registers for lifecycle events.
                application.registerActivityLifecycleCallbacks(this);
            }

            this.initialized = true;
        }
    }

    /**
     * 通知所有的观察者，应用已经置入到后台
     */
    public void notifyBackground(){
        // Local listeners are called synchronously on the caller's thread before the state is
        // broadcast; application must already be set by init.
        for(ForegroundStateListener foregroundStateListener : new ArrayList<>(listeners)){
            foregroundStateListener.onBackground();
        }
        PerformReceiver.sendForegroundState(application,false);
    }

    /**
     * 通知所有的观察者，应用已经置入到前台
     */
    public void notifyForeground(){
        for(ForegroundStateListener foregroundStateListener : new ArrayList<>(listeners)){
            foregroundStateListener.onForeground();
        }
        PerformReceiver.sendForegroundState(application,true);
    }

    public void removeListener(Context context,ForegroundStateListener foregroundStateListener){
        synchronized (this){
            this.listeners.remove(foregroundStateListener);
        }
        // The cross-process receiver is unregistered once the last listener leaves, and the next
        // addListener registers it again.
        if(this.listeners.size()==0){
            if(this.performReceiver!=null){
                PerformReceiver.unregister(context,this.performReceiver);
                this.performReceiver = null;
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // In the main process the event goes straight to the counting callbacks, and any other
        // process forwards it by broadcast. The forwarding branch runs only in a process
        // registered in init, which requires targetPackages to list more than one name.
        if(targetPackages[0].equals(this.currentProcessName)){
            this.lifecycleCallbacks.onActivityStarted(activity);
        }else{
            //将此Activity的Started事件转发to主页消息流
            HandlerReceiver.sendStartedEvent(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(targetPackages[0].equals(this.currentProcessName)){
            this.lifecycleCallbacks.onActivityResumed(activity);
        }else{
            //将此Activity的Resumed事件转发to主页消息流
            HandlerReceiver.sendResumedEvent(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if(targetPackages[0].equals(this.currentProcessName)){
            this.lifecycleCallbacks.onActivityPaused(activity);
        }else{
            //将此Activity的Paused事件转发to主页消息流
            HandlerReceiver.sendPausedEvent(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if(targetPackages[0].equals(this.currentProcessName)){
            this.lifecycleCallbacks.onActivityStopped(activity);
        }else{
            //将此Activity的Stopped事件转发to主页消息流
            HandlerReceiver.sendStoppedEvent(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Activity销毁前移除调事件侦听器
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing a destroyed listener activity keeps the list from holding it; if it was the
        // last listener, PerformReceiver is unregistered too.
        if(activity instanceof ForegroundStateListener){
            this.removeListener(activity,(ForegroundManager.ForegroundStateListener)activity);
        }
    }

    /**
     * Index 0 is taken as the main process name; every main-process check compares against it.
     */
    public static final String[] targetPackages = new String[]{"com.briterel.dldyr"};
}
