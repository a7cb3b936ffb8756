/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): an opened android.hardware.Camera and its id.
 */
package unnamed;

import android.hardware.Camera;

public class LegacyCameraHandle implements CameraHandle {

    public final Camera camera;
    public final int cameraId;

    public LegacyCameraHandle(Camera camera, int cameraId) {
        this.camera = camera;
        this.cameraId = cameraId;
    }

    public Camera getCamera() {
        return camera;
    }

    public int getCameraId() {
        return cameraId;
    }
}
