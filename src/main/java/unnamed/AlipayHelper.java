/*
 * Runs an Alipay payment off the main thread and returns the result on it. Pay hands the blocking
 * PayTask call to the shared background pool and reads the status and memo from the returned map.
 * It then posts to a main-looper handler, where status 9000 counts as success and anything else,
 * including a null map, counts as an error.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays a signed order with the Alipay SDK and reports the outcome on the main thread.
 */
public final class AlipayHelper {
    private static final String STATUS_SUCCESS = "9000";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AlipayHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface PayCallback {
        void onSuccess();

        void onError(String errorText);
    }

    private AlipayHelper() {
    }

    public static AlipayHelper getInstance() {
        if (instance == null) {
            synchronized (AlipayHelper.class) {
                if (instance == null) {
                    instance = new AlipayHelper();
                }
            }
        }
        return instance;
    }

    /**
     * @param orderInfo the order string signed by the backend
     */
    public void pay(final Activity activity, final String orderInfo, final PayCallback callback) {
        BackgroundExecutor.getInstance().execute(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            String status = result == null ? null : result.get("resultStatus");
            String memo = result == null ? null : result.get("memo");
            handler.post(() -> {
                // With no callback, the payment still runs and only the report is dropped.
                if (callback == null) {
                    return;
                }
                if (STATUS_SUCCESS.equals(status)) {
                    callback.onSuccess();
                } else {
                    // Falls back to a fixed failure text when the SDK returned no memo.
                    callback.onError(TextUtils.isEmpty(memo) ? "支付失败" : memo);
                }
            });
        });
    }
}
