/*
 * Names the string resource ids shown on the face verification pages: the failure title and
 * messages, the exit-confirmation dialog, the per-action prompts and the upload tip.
 */
package unnamed;

import com.briterel.dldyr.R;

/**
 * 人脸核身页面的文字
 */
public class StringIds {
    /**
     * Failure title, followed by the messages for server, network, camera and photo errors.
     */
    public static final int failTitle = R.string.face_fail_title;
    public static final int serverFailMsg = R.string.face_server_fail_msg;
    public static final int networkFailMsg = R.string.face_network_fail_msg;
    public static final int cameraErrorMsg = R.string.face_camera_error_msg;
    public static final int photoErrorMsg = R.string.face_photo_error_msg;
    public static final int exitDialogTitle = R.string.face_exit_dialog_title;
    public static final int exitDialogContent = R.string.face_exit_dialog_content;
    public static final int exitDialogConfirm = R.string.face_exit_dialog_confirm;
    public static final int exitDialogCancel = R.string.face_exit_dialog_cancel;
    /**
     * Prompt texts shown while the user is asked to act.
     */
    public static final int prepareTip = R.string.face_prepare_tip;
    public static final int blinkTip = R.string.face_blink_tip;
    public static final int openMouthTip = R.string.face_open_mouth_tip;
    public static final int shakeHeadTip = R.string.face_shake_head_tip;
    public static final int faceLightTip = R.string.face_light_tip;
    public static final int uploadingTip = R.string.face_uploading_tip;
}
