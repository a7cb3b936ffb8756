/*
 * Holds the two drawable ids for the face-verification tip background, normal and light.
 */
package unnamed;

import com.briterel.dldyr.R;

/**
 * 人脸核身页面的背景
 */
public class BackgroundIds {
    public static final int customerTipBgNormal = R.drawable.face_customer_tip_bg_normal;
    public static final int customerTipBgLight = R.drawable.face_customer_tip_bg_light;
}
