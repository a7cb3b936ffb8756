/*
 * Lazily built process-wide singleton; the volatile field with double-checked locking lets every
 * thread see one fully built instance.
 */
package unnamed;

/**
 * 人脸核身SDK的全局设置
 */
public class FaceSdkConfig {

    public static volatile FaceSdkConfig instance;

    public boolean logEnabled;

    public static FaceSdkConfig getInstance() {
        if (instance == null) {
            synchronized (FaceSdkConfig.class) {
                if (instance == null) {
                    instance = new FaceSdkConfig();
                }
            }
        }
        return instance;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        // Also turns FaceLog on or off, with "cloud face" as the tag prefix.
        FaceLog.setEnable(logEnabled, "cloud face");
    }
}
