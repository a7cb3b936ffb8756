/*
 * Stand-in for the face SDK's video recorder (MediaCodec encoding of the preview, a device codec): it records nothing and has no video file.
 */
package unnamed;

import android.content.Context;

public class VideoRecorder {

    public static final VideoRecorder instance = new VideoRecorder();

    public static VideoRecorder getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void encodeFrame(byte[] data, int width, int height) {
    }

    public String getVideoPath() {
        return null;
    }

    public boolean createMediaCodec(Context context, int cameraId, int width, int height) {
        return false;
    }

    public void startRecord() {
    }

    public void stopRecord(boolean keep) {
    }

    public void release() {
    }
}
