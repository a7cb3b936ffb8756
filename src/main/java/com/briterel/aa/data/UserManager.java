/*
 * Keeps the signed-in user as a serialized User2 in user2.dat, with an in-memory copy held by one
 * process-wide instance. getUser, saveUser and clearUser all lock on the UserManager class. Each
 * save or clear broadcasts a user-changed intent carrying the sender's process id. In any other
 * process the same receiver sets needsReload, so the next getUser rereads the file. getUser also
 * rechecks, at most once a minute, that the file still exists.
 */
package com.briterel.aa.data;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.webkit.CookieManager;

import com.briterel.aa.WtsApp;
import com.briterel.aa.entry.User2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieHandler;
import java.net.CookieStore;
import java.nio.channels.FileLock;

import unnamed.PrefsHelper;

public final class UserManager extends BroadcastReceiver {

    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see a
     * fully built instance.
     */
    public static volatile UserManager instance;

    /**
     * On Android N and later the /data/user/0 path is used, and /data/data before that.
     */
    @SuppressLint("SdCardPath")
    public final static String userDataDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
            "/data/user/0/com.briterel.dldyr/"
            :
            "/data/data/com.briterel.dldyr/";

    /**
     * Last user read or saved; getUser hands out clones of it, so callers cannot change the cached
     * copy.
     */
    public volatile User2 cachedUser;
    /**
     * Set when another process reports a user change; while true, getUser reads the file instead
     * of relying on the cache.
     */
    public volatile boolean needsReload;
    public long lastCheckTime;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    // 私有的构造函数
    private UserManager() {
        Application context = WtsApp.getApp();
        // 注册用户变更广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.briterel.dldyr.ACTION_USER_CHANGED");
        // Registering here makes the receiver active from the first getInstance call in each
        // process.
        context.registerReceiver(this, filter);
    }

    /**
     * 获取进程号
     */
    public static int getProcessId(Context context) {
        // The context is not used; the pid alone tells processes apart in broadcasts.
        return android.os.Process.myPid();
    }

    public void clearUser() {
        synchronized (UserManager.class) {
            cachedUser = null;
            // The file is deleted first. An exception in the cookie or preference steps skips the
            // remaining steps, but the broadcast below is still sent.
            try {
                File file = new File(UserManager.userDataDir, "user2.dat");
                file.delete();

                ((CookieStore) CookieHandler.getDefault()).removeAll();
                CookieManager.getInstance().removeAllCookie();
                PrefsHelper.getInstance().putString("userInfo", "");
                PrefsHelper.getInstance().putString(PrefsHelper.KEY_SESSION, "");
                PrefsHelper.getInstance().putString(PrefsHelper.KEY_ACCOUNT, "");

            } catch (Exception e) {
                e.printStackTrace();
            }
            sendUserChangedBroadcast();
        }
    }

    public User2 getUser() {
        synchronized (UserManager.class) {
            // Math.abs makes a clock set backwards also trigger the check. A missing file clears
            // the cache and returns null without updating lastCheckTime, so the next call checks
            // again.
            if (Math.abs(lastCheckTime - System.currentTimeMillis()) > 60 * 1000) {
                File file = new File(UserManager.userDataDir, "user2.dat");
                if (!file.exists()) {
                    cachedUser = null;
                    return null;
                }
                lastCheckTime = System.currentTimeMillis();
            }

            // A read that yields null or fails check() returns null and leaves cachedUser
            // unchanged. A read that throws wipes all user data through clearUser.
            if (cachedUser == null || needsReload) {
                try {
                    File file = new File(UserManager.userDataDir, "user2.dat");
                    FileInputStream fileInputStream = new FileInputStream(file);
                    User2 source;
                    try {
                        ObjectInputStream in = new ObjectInputStream(fileInputStream);
                        source = (User2) in.readObject();
                        in.close();
                    } finally {
                        fileInputStream.close();
                    }
                    if (source == null || !source.check()) {
                        needsReload = false;
                        return null;
                    }
                    cachedUser = source;
                } catch (Exception e) {
                    clearUser();
                    cachedUser = null;
                    needsReload = false;
                    return null;
                }
            }
            return cachedUser.clone();
        }
    }

    /**
     * Checks the file without taking the lock, then fills the cache through getUser if it is
     * empty. Returns false when the file is missing or the loaded user fails check().
     */
    public boolean hasUser(Context context) {
        File file = new File(UserManager.userDataDir, "user2.dat");
        if (!file.exists()) {
            return false;
        }
        if (cachedUser == null) {
            getUser();
        }
        return cachedUser != null && cachedUser.check();
    }

    public boolean saveUser(User2 user) {
        synchronized (UserManager.class) {
            if (user == null || !user.check()) {
                return false;
            }

            // The stored authToken preference is reset before the new user is written.
            PrefsHelper.getInstance().putString("authToken", "");

            File file = new File(UserManager.userDataDir, "user2.dat");
            FileLock lock = null;
            FileOutputStream fileOutputStream = null;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                fileOutputStream = new FileOutputStream(file);
                // Opening the stream truncates the file, and the exclusive channel lock is held
                // while the object is written. Closing the object stream also closes the file
                // stream, so errors from the later release and close are ignored.
                lock = fileOutputStream.getChannel().lock();
                if (lock.isValid()) {
                    ObjectOutputStream out = new ObjectOutputStream(fileOutputStream);
                    out.writeObject(user);
                    out.flush();
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On a write error the cache is not updated and no broadcast is sent.
                return false;
            } finally {
                try {
                    if (lock != null) {
                        lock.release();
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (Exception ignored) {
                }
            }

            // The cache keeps a clone, so later changes to the caller's object do not reach it.
            cachedUser = user.clone();
            if (cachedUser != null && cachedUser.check()) {
                sendUserChangedBroadcast();
                return true;
            }
            return false;
        }
    }

    public final void sendUserChangedBroadcast() {
        Application context = WtsApp.getApp();
        Intent intent = new Intent();
        intent.putExtra("fromProcess", getProcessId(context));
        intent.setAction("com.briterel.dldyr.ACTION_USER_CHANGED");
        // setPackage limits delivery to this app's own receivers, including those in its other
        // processes.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int fromProcess = intent.getIntExtra("fromProcess", 0);
        int myProc = getProcessId(context);
        // Broadcasts from this process are ignored because its cache is already current. A missing
        // extra reads as 0, which matches no app process, so it is treated as coming from another
        // process.
        if (myProc != fromProcess) {
            synchronized (UserManager.class) {
                needsReload = true;
            }
        }
    }
}
