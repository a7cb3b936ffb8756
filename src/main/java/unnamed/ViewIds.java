/*
 * Groups the view ids used by the verification screens under short names. Each constant is the
 * matching R.id resource, so screen code can refer to a view through these names instead of naming
 * the resource each time.
 */
package unnamed;

import com.briterel.dldyr.R;

/**
 * 人脸核身页面的控件 id
 */
public class ViewIds {
    public static final int leftButton = R.id.face_left_button;
    public static final int titleText = R.id.face_title_text;
    public static final int switchCameraButton = R.id.face_switch_camera;
    public static final int previewFrame = R.id.face_preview_frame;
    public static final int headBorderView = R.id.face_head_border;
    public static final int previewMask = R.id.face_preview_mask;
    public static final int originTip = R.id.face_origin_tip;
    public static final int lightTip = R.id.face_light_tip;
    public static final int topTip = R.id.face_top_tip;
    public static final int bottomTip = R.id.face_bottom_tip;
    public static final int tipText = R.id.face_tip_text;
    public static final int hintIcon = R.id.face_hint_icon;
    public static final int customerTipLayout = R.id.face_customer_tip_layout;
    public static final int customerTipText = R.id.face_customer_tip_text;
}
