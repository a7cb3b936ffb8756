/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): the camera facing.
 */
package unnamed;

public enum CameraFacing {
    FRONT, BACK
}
