// Stand-in for the face SDK's helper over the Youtu pose (action liveness) engine, native (JNI), not served. Plain Java: the
// model loads and a start succeeds; the actions seen come from the face tracker.
package unnamed;

public class PoseDetectHelper {

    public interface StartCallback {
        void onSuccess();

        void onFailed(int errorCode, String errorMsg, String errorDetail);
    }

    public static int initModel() {
        return 0;
    }

    public static void start(int rotateTag, StartCallback callback) {
        callback.onSuccess();
    }
}
