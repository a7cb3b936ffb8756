/*
 * Exposes the face_verify_layout resource id as a constant.
 */
package unnamed;

import com.briterel.dldyr.R;

/**
 * 人脸核身页面的布局
 */
public class LayoutIds {
    public static final int faceVerifyLayout = R.layout.face_verify_layout;
}
