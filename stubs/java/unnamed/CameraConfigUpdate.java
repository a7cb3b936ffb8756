/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): an update of the camera configuration.
 */
package unnamed;

public class CameraConfigUpdate {

    public final CameraConfigOperator operator;

    public CameraConfigUpdate(CameraConfigOperator operator) {
        this.operator = operator;
    }

    public static class Builder {
        public CameraConfigOperator operator;

        public Builder configOperator(CameraConfigOperator operator) {
            this.operator = operator;
            return this;
        }

        public CameraConfigUpdate build() {
            return new CameraConfigUpdate(operator);
        }
    }
}
