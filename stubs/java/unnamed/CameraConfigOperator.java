/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): a change to the camera parameters.
 */
package unnamed;

import android.hardware.Camera;

public interface CameraConfigOperator {
    void configure(Camera.Parameters params, LegacyCameraHandle handle);
}
