/*
 * updateRotate stores its result in a static field that getRotateTag reads, so it must run before
 * the tag is used; until then the tag is 7.
 */
package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 由相机朝向和屏幕方向得出画面旋转标记(1 不转，6 转 90，5 转 90 镜像，7 转 270 镜像)
 */
public class RotateUtil {

    public static int rotateTag = 7;

    public static void updateRotate(Context context, int cameraId, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        boolean front = facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Back camera with sensor 90 and display at 0 gives 90, tag 6. Front camera with sensor
        // 270 and display at 90 gives 360 % 360 = 0, tag 1.
        int result = front ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
        if (result == 0) {
            rotateTag = 1;
        } else if (front) {
            rotateTag = result == 90 ? 5 : 7;
        } else {
            // Every non-zero back-camera result, 90, 180 or 270, gives 6.
            rotateTag = 6;
        }
    }

    public static int getRotateTag() {
        return rotateTag;
    }
}
