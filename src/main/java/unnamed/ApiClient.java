/*
 * Adds to the face-verification HTTP client a getter for its inherited config and a helper that
 * runs code on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * 人脸核身SDK网络层的客户端(ApiRequest 用)：即 FaceHttp，设置由 getConfig() 给出
 */
public class ApiClient extends FaceHttp {

    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public HttpConfig getConfig() {
        return config;
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once; on any other thread it is queued on the
        // main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
