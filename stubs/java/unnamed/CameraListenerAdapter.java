/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): the camera event listener.
 */
package unnamed;

public class CameraListenerAdapter {

    public void onCameraOpened(CameraDevice device, CameraHandle handle, CameraConfig config) {
    }

    public void onPreviewStarted(CameraDevice device) {
    }

    public void onCameraClosed() {
    }
}
