/*
 * Names the raw audio resource ids played as voice prompts during face verification, one per
 * prompt.
 */
package unnamed;

import com.briterel.dldyr.R;

/**
 * 人脸核身页面的语音提示
 */
public class SoundIds {
    public static final int keepFaceVoice = R.raw.face_keep_face;
    public static final int blinkVoice = R.raw.face_blink;
    public static final int openMouthVoice = R.raw.face_open_mouth;
    public static final int shakeHeadVoice = R.raw.face_shake_head;
}
