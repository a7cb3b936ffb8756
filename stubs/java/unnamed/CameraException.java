/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): a camera error (type, detail).
 */
package unnamed;

public class CameraException extends RuntimeException {

    public final int type;

    public CameraException(int type, String detail) {
        super(detail);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getDetail() {
        return getMessage();
    }
}
