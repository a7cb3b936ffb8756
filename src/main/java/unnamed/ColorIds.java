/*
 * Color resource ids for the face verification pages; they are ids, not ARGB values, so resolve
 * them first, for example through getColorValue.
 */
package unnamed;

import com.briterel.dldyr.R;

/**
 * 人脸核身页面的颜色
 */
public class ColorIds {
    /**
     * Tip and sub-tip pairs for the black, white and custom themes.
     */
    public static final int blackThemeTip = R.color.face_black_theme_tip;
    public static final int blackThemeSubTip = R.color.face_black_theme_sub_tip;
    public static final int whiteThemeTip = R.color.face_white_theme_tip;
    public static final int whiteThemeSubTip = R.color.face_white_theme_sub_tip;
    public static final int customThemeTip = R.color.face_custom_theme_tip;
    public static final int customThemeSubTip = R.color.face_custom_theme_sub_tip;
    /**
     * Border ids for the normal and active states, default and custom.
     */
    public static final int borderNormal = R.color.face_border_normal;
    public static final int borderActive = R.color.face_border_active;
    public static final int customBorderNormal = R.color.face_custom_border_normal;
    public static final int customBorderActive = R.color.face_custom_border_active;
    /**
     * Customer tip ids in normal and light variants.
     */
    public static final int customerTipNormal = R.color.face_customer_tip_normal;
    public static final int customerTipLight = R.color.face_customer_tip_light;
    public static final int iconTint = R.color.face_icon_tint;
    public static final int dialogBackground = R.color.face_dialog_background;
}
