/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): the frame listener of the preview.
 */
package unnamed;

public class FrameDispatcher {

    public static Object frameListener;

    public static void setFrameListener(Object listener) {
        frameListener = listener;
    }
}
