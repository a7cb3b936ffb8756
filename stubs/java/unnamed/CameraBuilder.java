/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): the camera configuration builder.
 */
package unnamed;

import android.content.Context;

import com.webank.mbank.wecamera.view.WeCameraView;

public class CameraBuilder {

    public final Context context;
    public CameraFacing facing = CameraFacing.FRONT;
    public WeCameraView view;
    public CameraErrorCallback errorCallback;
    public PreviewFrameCallback previewCallback;
    public CameraConfigOperator configOperator;

    public CameraBuilder(Context context) {
        this.context = context;
    }

    public CameraBuilder facing(CameraFacing facing) {
        this.facing = facing;
        return this;
    }

    public CameraBuilder displayView(WeCameraView view) {
        this.view = view;
        return this;
    }

    public CameraBuilder cameraProvider(Object provider) {
        return this;
    }

    public CameraBuilder cameraOptions(CameraOptions options) {
        return this;
    }

    public CameraBuilder errorCallback(CameraErrorCallback callback) {
        this.errorCallback = callback;
        return this;
    }

    /**
     * The provider, options, scale type and the three selectors are ignored. The controller always
     * reports a 640x480 preview, however they are set.
     */
    public CameraBuilder scaleType(ScaleType scaleType) {
        return this;
    }

    public CameraBuilder previewSizeSelector(Selectors.Selector selector) {
        return this;
    }

    public CameraBuilder pictureSizeSelector(Selectors.Selector selector) {
        return this;
    }

    public CameraBuilder orientationSelector(Selectors.Selector selector) {
        return this;
    }

    public CameraBuilder previewCallback(PreviewFrameCallback callback) {
        this.previewCallback = callback;
        return this;
    }

    public CameraBuilder configOperator(CameraConfigOperator operator) {
        this.configOperator = operator;
        return this;
    }

    public CameraController build() {
        return new CameraController(this);
    }
}
