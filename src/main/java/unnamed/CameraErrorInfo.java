/*
 * Mutable holder of a camera error code and message; reset returns it to code 0 and a null
 * message.
 */
package unnamed;

/**
 * 人脸核身页面记录的相机状态(错误码、信息)
 */
public class CameraErrorInfo {
    public int code;
    public String message;

    public void reset() {
        code = 0;
        message = null;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
