/*
 * Schedules a single delayed statistics report on the main thread; start restarts the countdown
 * and stop cancels it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 人脸核身页面停留超时：超时后记一次统计事件
 */
public class IdleTimeoutGuard {

    public final long timeout;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable pending;

    public IdleTimeoutGuard(long timeout) {
        this.timeout = timeout;
    }

    public void start(final Context context) {
        // Cancelling first means repeated start calls never leave more than one report pending.
        stop();
        pending = new Runnable() {
            @Override
            public void run() {
                FaceStat.report(context, "facepage_idle_timeout", String.valueOf(timeout), null);
            }
        };
        // timeout is in milliseconds, as postDelayed expects, and the same number is sent as the
        // event value.
        handler.postDelayed(pending, timeout);
    }

    public void stop() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
