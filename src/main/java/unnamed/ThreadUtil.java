/*
 * Runs a task on the main thread: directly and synchronously when the caller is already on it,
 * otherwise later through a shared main-looper Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * 人脸核身SDK：切到主线程执行
 */
public class ThreadUtil {

    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // The runnable runs later on the main thread, so this call returns before it runs.
            MAIN.post(runnable);
        }
    }
}
