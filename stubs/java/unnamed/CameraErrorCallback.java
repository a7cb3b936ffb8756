/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): the camera error callback.
 */
package unnamed;

public interface CameraErrorCallback {
    void onError(CameraException e);
}
