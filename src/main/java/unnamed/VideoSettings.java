/*
 * Holds recording settings in one lazily created, process-wide instance.
 */
package unnamed;

/**
 * 人脸核身录像设置
 */
public class VideoSettings {

    public static volatile VideoSettings instance;

    public boolean highPixel;
    /**
     * Defaults to true, so video is uploaded unless turned off.
     */
    public boolean uploadVideo = true;

    public static VideoSettings getInstance() {
        // Double-checked creation: the volatile field plus the class lock make concurrent first
        // calls share one instance.
        if (instance == null) {
            synchronized (VideoSettings.class) {
                if (instance == null) {
                    instance = new VideoSettings();
                }
            }
        }
        return instance;
    }

    public void useHighPixel() {
        // Only ever turns the flag on; nothing here turns it back off.
        this.highPixel = true;
    }

    public void setUploadVideo(boolean uploadVideo) {
        this.uploadVideo = uploadVideo;
    }
}
