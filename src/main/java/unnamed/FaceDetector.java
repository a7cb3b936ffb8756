/*
 * Moves the face verification flow forward one camera frame at a time. detectFrame uses the first
 * face the tracker reports and drops frames whose face lies outside the page border. It then acts
 * on the shared FaceVerifyStatus: find-face moves to prepare; prepare saves the frame as the live
 * image after three steady frames and moves to live check; live check reports a matched action.
 * Frames with no face reset the steady count and, from prepare onward, call the no-face listener.
 * Nothing happens until a status is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;

import com.tencent.youtu.YTFaceTracker;
import com.tencent.youtu.ytagreflectlivecheck.jni.model.YTImageInfo;

/**
 * 人脸核身SDK的人脸检测：每帧交给人脸追踪器，找脸 -> 准备 -> 活体检测；人脸在框内稳定时保存最佳照片，
 * 动作检测时由姿态检测报告完成的动作；画面中没有人脸时通知页面
 */
public class FaceDetector {

    /**
     * Number of consecutive in-border face frames needed in prepare (status 3) before the frame is
     * saved and live check starts.
     */
    public static final int STABLE_FRAMES = 3;

    public final Context context;
    public final YTFaceTracker tracker;
    public final NoFaceListener noFaceListener;
    public FaceVerifyStatus status;
    public FaceDetectListener detectListener;
    public int previewWidth;
    public int previewHeight;
    public boolean stopped;
    /**
     * Counts in-border face frames seen in status 3; any frame with no face, or with the face
     * outside the border, resets it to 0.
     */
    public int stableFrames;

    public FaceDetector(Context context, YTFaceTracker tracker, NoFaceListener noFaceListener) {
        this.context = context;
        this.tracker = tracker;
        this.noFaceListener = noFaceListener;
    }

    public void setFaceVerifyStatus(FaceVerifyStatus status) {
        this.status = status;
    }

    public void setDetectListener(FaceDetectListener detectListener) {
        this.detectListener = detectListener;
    }

    public void setPreviewSize(int width, int height) {
        this.previewWidth = width;
        this.previewHeight = height;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * Only sets stopped, so a later setStopped(false) makes detectFrame act again.
     */
    public void release() {
        stopped = true;
    }

    public void detectFrame(byte[] data, int width, int height) {
        if (stopped || status == null) {
            return;
        }
        // A null tracker is handled like a frame with no face.
        YTFaceTracker.TrackedFace[] faces = tracker == null ? null : tracker.track(data, width, height);
        if (faces == null || faces.length == 0) {
            stableFrames = 0;
            // Statuses 0 to 2 stay quiet; 3, 4, 5 and 8 call the no-face listener.
            if (status.getCurrentStatus() > 2) {
                noFaceListener.onNoFace();
            }
            return;
        }
        YTFaceTracker.TrackedFace face = faces[0];
        if (detectListener != null) {
            RectF border = detectListener.getFaceBorderRect();
            RectF mapped = detectListener.convertToBorderRect(new Rect(face.x, face.y, face.x + face.width, face.y + face.height));
            // Example: border (100,100,300,300) and mapped face (400,400,500,500) do not overlap,
            // so the frame is dropped; a null rectangle or a zero-width border skips this test.
            if (border != null && mapped != null && border.width() > 0 && !RectF.intersects(border, mapped)) {
                stableFrames = 0;
                return;
            }
        }
        int current = status.getCurrentStatus();
        if (current == 2) {
            status.setCurrentStatus(3);
        } else if (current == 3) {
            // On the third consecutive in-border frame in prepare, this frame's raw bytes are
            // stored Base64-encoded with no line breaks, and the flow moves to live check.
            if (++stableFrames >= STABLE_FRAMES) {
                YTImageInfo best = new YTImageInfo();
                best.image = Base64.encodeToString(data, Base64.NO_WRAP);
                best.width = width;
                best.height = height;
                WbFaceVerifySdk.getInstance().setLiveImageInfo(best);
                status.setCurrentStatus(4);
            }
        } else if (current == 4 && status.isActDetecting() && face.action != 0
                && status.actionIndex < status.activeTypes.length()
                && status.activeTypes.charAt(status.actionIndex) - '0' == face.action) {
            // The tracked action must equal the digit at actionIndex; for example, with
            // activeTypes "13" and index 0, only action 1 matches.
            status.onActionDone();
        }
    }
}
