/*
 * Carries the result of a simple-mode identity check as six public string fields, each also
 * settable through a one-line setter. Nothing is validated or derived, and any field left unset
 * stays null.
 */
package unnamed;

/**
 * 简单模式的核身结果：加密的身份数据、密钥、照片、视频
 */
public class SimpleModeResult {
    public String encryptedAesKey;
    public String identityStr;
    public String userImage;
    public String userVideo;
    public String encryptedVideoKey;
    public String videoRotate;

    public void setEncryptedAesKey(String value) {
        encryptedAesKey = value;
    }

    public void setIdentityStr(String value) {
        identityStr = value;
    }

    public void setUserImage(String value) {
        userImage = value;
    }

    public void setUserVideo(String value) {
        userVideo = value;
    }

    public void setEncryptedVideoKey(String value) {
        encryptedVideoKey = value;
    }

    public void setVideoRotate(String value) {
        videoRotate = value;
    }
}
