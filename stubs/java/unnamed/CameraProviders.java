/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): the camera provider choice.
 */
package unnamed;

public class CameraProviders {

    public static final Object LEGACY = "legacy";

    public static Object legacy() {
        return LEGACY;
    }
}
