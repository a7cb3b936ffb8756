/*
 * One eagerly created, shared instance. Its public flags can be set directly and start false, and
 * the getters only read them.
 */
package unnamed;

/**
 * 人脸核身SDK的调试开关(边框、帧调试视图、录制视频)，默认都关闭
 */
public class FaceDebugConfig {

    public static final FaceDebugConfig instance = new FaceDebugConfig();

    public boolean showBorderDebug;
    public boolean showFrameDebug;
    public boolean recordEnabled;

    public static FaceDebugConfig getInstance() {
        return instance;
    }

    public boolean isShowBorderDebug() {
        return showBorderDebug;
    }

    public boolean isShowFrameDebug() {
        return showFrameDebug;
    }

    public boolean isRecordEnabled() {
        return recordEnabled;
    }
}
