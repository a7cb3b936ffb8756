/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): an opened camera.
 */
package unnamed;

public interface CameraHandle {
}
