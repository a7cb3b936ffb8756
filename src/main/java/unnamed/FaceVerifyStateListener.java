/*
 * FaceVerifyStatus calls these as states and live-check steps start. It reads the result only of
 * startPreview, which advances to find-face, and of startFaceLight, which continues to the next
 * step.
 */
package unnamed;

/**
 * 人脸核身流程各阶段的回调
 */
public interface FaceVerifyStateListener {
    boolean startPreview();

    boolean startFindFace();

    boolean startPrepare();

    boolean startLiveCheck();

    boolean startSilentCheck();

    boolean startActDetect();

    boolean startBlinkAction();

    boolean startOpenMouthAction();

    boolean startShakeHeadAction();

    boolean startFaceLight();

    boolean startUpload();

    boolean onOutOfTime();

    boolean onRiskControlExceeded();

    boolean onFinished();
}
