/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): the camera options.
 */
package unnamed;

public class CameraOptions {
    public static final CameraOptions DEFAULT = new CameraOptions();
}
