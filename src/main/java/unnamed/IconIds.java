/*
 * Constants naming the drawable resources for the face page's hint icon and camera-switch icon.
 */
package unnamed;

import com.briterel.dldyr.R;

/**
 * 人脸核身页面的图标
 */
public class IconIds {
    public static final int hintIcon = R.drawable.face_hint_icon;
    public static final int switchCameraIcon = R.drawable.face_switch_camera_icon;
}
