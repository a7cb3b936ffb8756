/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): the preview frame callback.
 */
package unnamed;

public interface PreviewFrameCallback {
    void onFrame(PreviewFrame frame);
}
