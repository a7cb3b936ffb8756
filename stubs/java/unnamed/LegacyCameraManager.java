/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): the current android.hardware.Camera.
 */
package unnamed;

import android.hardware.Camera;

public class LegacyCameraManager {

    public static Camera camera;

    public static void setCamera(Camera value) {
        camera = value;
    }
}
