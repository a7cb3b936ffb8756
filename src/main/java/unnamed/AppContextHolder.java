/*
 * Tracks the app's live activities through lifecycle callbacks. onActivityCreated appends an
 * activity to activities, onActivityResumed records it as topActivity, and onActivityDestroyed
 * removes it from both. Lookups and the finish methods read this shared state under the instance's
 * lock. openActivity starts activities from whatever getCurrentActivity returns, falling back to
 * the application context.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.briterel.aa.WtsApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的 Activity 栈。WtsApp 把它注册为 ActivityLifecycleCallbacks：创建时入栈，resume 时成为当前
 * Activity，销毁时出栈。
 */
public final class AppContextHolder implements Application.ActivityLifecycleCallbacks {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    public static volatile AppContextHolder instance;

    /**
     * 按打开顺序，最后一个在最上面
     */
    public final List<Activity> activities = new ArrayList<>();

    public Activity topActivity;

    public static AppContextHolder getInstance() {
        if (instance == null) {
            synchronized (AppContextHolder.class) {
                if (instance == null) {
                    instance = new AppContextHolder();
                }
            }
        }
        return instance;
    }

    public static AppContextHolder getActivityStack() {
        return getInstance();
    }

    public Context getApplicationContext() {
        return WtsApp.getAppContext();
    }

    /**
     * 最近 resume 的 Activity；没有时取栈顶
     */
    public synchronized Activity getCurrentActivity() {
        // A finishing activity is skipped even if it was the last resumed. For example, with stack
        // [A, B] and B finishing, the loop below returns A.
        if (topActivity != null && !topActivity.isFinishing()) {
            return topActivity;
        }
        // Scans from the newest end, so the first activity that is not finishing wins. Returns
        // null when none is tracked or every tracked activity is finishing.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public synchronized void setTopActivity(Activity activity) {
        topActivity = activity;
    }

    public synchronized void addActivity(Activity activity) {
        // The contains check keeps the same activity from being listed twice if its creation is
        // reported again.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
        // Clears the resumed pointer when that activity goes, so getCurrentActivity falls back to
        // the list.
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    /**
     * 关闭该类最上面的一个
     */
    public synchronized void finishActivity(Class<?> cls) {
        // Matches the exact class only, not subclasses, and returns after the newest match,
        // leaving older instances open.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().equals(cls)) {
                activity.finish();
                return;
            }
        }
    }

    /**
     * 关闭该类的全部
     */
    public synchronized void finishActivities(Class<?> cls) {
        // Loops over a copy so the list can change during the loop without a
        // ConcurrentModificationException. Finish only requests closing; removal comes later
        // through onActivityDestroyed.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭除该类以外的全部
     */
    public synchronized void finishAllExcept(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    /**
     * 打开该类；栈里已有时把它移到最上面
     */
    public void openActivity(Class<?> cls) {
        Activity current = getCurrentActivity();
        Context context = current != null ? current : getApplicationContext();
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (current == null) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an activity, as with the application context here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 退出应用：关闭全部 Activity
     */
    public synchronized void exitApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setTopActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }
}
