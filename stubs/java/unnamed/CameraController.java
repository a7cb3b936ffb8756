/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): the camera: start opens android.hardware.Camera of the facing asked, reports it opened and previewing, and hands on preview frames (640x480 NV21) every 66 ms until stopped; with no such camera it reports an open error (type 1).
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraController {

    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;
    public static final long FRAME_INTERVAL = 66;

    public final CameraBuilder builder;
    public final List<CameraListenerAdapter> listeners = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Camera camera;
    public boolean started;

    /**
     * Runs on the main thread every 66 ms while started. Each run hands on a new buffer filled
     * with one constant value, not a picture from the opened camera, which never has a preview
     * started on it.
     */
    public final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (builder.previewCallback != null) {
                byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
                Arrays.fill(frame, (byte) 128);
                builder.previewCallback.onFrame(new PreviewFrame(frame, new CameraSize(WIDTH, HEIGHT)));
            }
            handler.postDelayed(this, FRAME_INTERVAL);
        }
    };

    public CameraController(CameraBuilder builder) {
        this.builder = builder;
    }

    public void registerListener(CameraListenerAdapter listener) {
        listeners.add(listener);
    }

    public void unregisterListener(CameraListenerAdapter listener) {
        listeners.remove(listener);
    }

    public boolean isCameraStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        int wanted = builder.facing == CameraFacing.FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int cameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            if (builder.errorCallback != null) {
                builder.errorCallback.onError(new CameraException(1, "no camera facing " + builder.facing));
            }
            return;
        }
        camera = Camera.open(cameraId);
        LegacyCameraManager.setCamera(camera);
        LegacyCameraHandle handle = new LegacyCameraHandle(camera, cameraId);
        if (builder.configOperator != null) {
            Camera.Parameters params = camera.getParameters();
            builder.configOperator.configure(params, handle);
            camera.setParameters(params);
        }
        started = true;
        CameraDevice device = new CameraDevice();
        CameraConfig config = new CameraConfig(new CameraSize(WIDTH, HEIGHT));
        for (CameraListenerAdapter listener : new ArrayList<>(listeners)) {
            listener.onCameraOpened(device, handle, config);
        }
        for (CameraListenerAdapter listener : new ArrayList<>(listeners)) {
            listener.onPreviewStarted(device);
        }
        handler.postDelayed(frameTask, FRAME_INTERVAL);
    }

    public void updateConfig(CameraConfigUpdate update) {
        if (camera != null && update.operator != null) {
            Camera.Parameters params = camera.getParameters();
            update.operator.configure(params, null);
            camera.setParameters(params);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(frameTask);
    }

    public void release() {
        stop();
        if (camera != null) {
            camera.release();
            camera = null;
            for (CameraListenerAdapter listener : new ArrayList<>(listeners)) {
                listener.onCameraClosed();
            }
        }
    }
}
