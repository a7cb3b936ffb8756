/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): the configuration chosen for an opened camera.
 */
package unnamed;

public class CameraConfig {

    public final CameraSize previewSize;

    public CameraConfig(CameraSize previewSize) {
        this.previewSize = previewSize;
    }

    public CameraSize getPreviewSize() {
        return previewSize;
    }
}
