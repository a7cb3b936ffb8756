/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): switching between the front and back camera.
 */
package unnamed;

public class CameraSwitcher {

    public interface SwitchCallback {
        void onSwitched();
    }

    public CameraFacing facing;
    public CameraController controller;

    public CameraSwitcher(CameraFacing facing, CameraController controller) {
        this.facing = facing;
        this.controller = controller;
    }

    public CameraFacing getCurrentFacing() {
        return facing;
    }

    public void switchCamera(CameraController next, SwitchCallback callback) {
        if (controller != null) {
            controller.stop();
            controller.release();
        }
        facing = facing == CameraFacing.FRONT ? CameraFacing.BACK : CameraFacing.FRONT;
        controller = next;
        next.start();
        callback.onSwitched();
    }
}
