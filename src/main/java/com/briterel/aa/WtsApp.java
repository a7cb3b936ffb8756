/*
 * Sets up process-wide state when the app process starts and exposes the Application through
 * static getters. onCreate stores the instance first, then starts the foreground tracker, the
 * downloader, the activity-stack holder, the default cookie handler and the network receiver. Push
 * and hijack detection start only in onPrivacyAccepted, which onCreate calls itself when the
 * stored privacy flag is already true.
 */
package com.briterel.aa;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.briterel.aa.services.ForegroundManager;
import com.briterel.aa.util.NetworkReceiver;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.database.NoDatabaseImpl;
import com.misarel.antihijack.api.UihijackSDK;

import java.net.CookieHandler;

import unnamed.AppContextHolder;
import unnamed.AppCookieManager;
import unnamed.PrefsHelper;

/**
 * 应用入口。启动时开启前后台监听与 Activity 栈；用户同意隐私政策后（SplashActivity 存下
 * "showPrivacyPolicyDialog"=true）才开启推送与防界面劫持，之后每次启动都直接开启。
 */
public class WtsApp extends Application {

    /**
     * Set in onCreate and null until then, so getInstance and getApp return null and the two
     * context getters throw NullPointerException if called earlier.
     */
    public static WtsApp instance;

    public static WtsApp getInstance() {
        return instance;
    }

    public static Application getApp() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the setup calls below, so anything they reach through the static getters
        // already finds the instance.
        instance = this;

        ForegroundManager.getInstance().init(this);
        // 下载器（UpdateActivity 下载安装包；PDFViewActivity 读它的保存目录）：任务记录只存内存，不用数据库
        FileDownloader.setupOnApplicationOnCreate(this).database(NoDatabaseImpl.createMaker()).commit();
        registerActivityLifecycleCallbacks(AppContextHolder.getInstance());
        // Installs a process-wide java.net cookie handler, which HttpURLConnection-based requests
        // consult when sending and storing cookies.
        CookieHandler.setDefault(new AppCookieManager());
        // 网络变化转发（com.network.*）
        registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The flag defaults to false, so on a first launch nothing here starts push or hijack
        // detection until onPrivacyAccepted is called from elsewhere.
        if (PrefsHelper.getInstance().getBoolean("showPrivacyPolicyDialog", false)) {
            onPrivacyAccepted();
        }
    }

    /**
     * 同意隐私政策后开启的服务
     */
    public void onPrivacyAccepted() {
        // 推送：消息经清单里的 PushMsgReceiver 到达
        PushServiceFactory.init(this);
        // The registration result is only logged; a failure neither retries nor stops the hijack
        // detection setup below.
        PushServiceFactory.getCloudPushService().register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("WtsApp", "push register success: " + response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e("WtsApp", "push register failed: " + errorCode + " " + errorMessage);
            }
        });

        // 防界面劫持：应用级检测
        UihijackSDK.initailise(this, true);
    }
}
