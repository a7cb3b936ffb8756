/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): a preview frame (NV21 data and its size).
 */
package unnamed;

public class PreviewFrame {

    public final byte[] data;
    public final CameraSize size;

    public PreviewFrame(byte[] data, CameraSize size) {
        this.data = data;
        this.size = size;
    }

    public byte[] getData() {
        return data;
    }

    public CameraSize getSize() {
        return size;
    }
}
