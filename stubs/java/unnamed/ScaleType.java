/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): how the preview fills its view.
 */
package unnamed;

public enum ScaleType {
    CROP_CENTER, FIT_CENTER
}
