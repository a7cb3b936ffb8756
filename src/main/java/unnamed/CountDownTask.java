/*
 * Wraps a CountDownTimer and forwards its tick and finish events to this class's abstract methods;
 * start returns the task so that construction and start can be chained, and cancel stops further
 * callbacks.
 */
package unnamed;

import android.os.CountDownTimer;

/**
 * 人脸核身SDK的倒计时(CountDownTimer)，start() 返回自身
 */
public abstract class CountDownTask {

    public final CountDownTimer timer;

    public CountDownTask(long millisInFuture, long countDownInterval) {
        // The timer is built here, so construct the task on a thread with a Looper, which then
        // delivers the callbacks.
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountDownTask.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                CountDownTask.this.onFinish();
            }
        };
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final CountDownTask start() {
        timer.start();
        return this;
    }

    public final void cancel() {
        timer.cancel();
    }
}
