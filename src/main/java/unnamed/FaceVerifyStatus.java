/*
 * Holds the flow state shared with FaceDetector and calls the state listener on each change.
 * setCurrentStatus triggers the matching listener call. Live check then walks liveSequence through
 * goToNextStep, and an action step walks activeTypes through startActionCheck and onActionDone.
 * When both strings are used up, the flow moves to upload. Once finished (8), no other state is
 * accepted.
 */
package unnamed;

/**
 * 人脸核身流程的状态机：0 未开始，1 预览，2 找脸，3 准备，4 活体检测，5 上传，8 结束。
 * 活体检测按 liveSequence 逐项进行(1 静默，2 动作，3 光线)，做完进入上传
 */
public class FaceVerifyStatus {

    public final FaceVerifyStateListener stateListener;
    public final FaceTipListener tipListener;
    public final FaceBorderListener borderListener;
    public int currentStatus;
    public int lightState;
    public boolean actDetecting;
    public String activeTypes;
    public int actionIndex;
    public String liveSequence = "";
    public int sequenceIndex;

    public FaceVerifyStatus(FaceVerifyStateListener stateListener, FaceTipListener tipListener, FaceBorderListener borderListener) {
        this.stateListener = stateListener;
        this.tipListener = tipListener;
        this.borderListener = borderListener;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public synchronized void setCurrentStatus(int status) {
        // Status 8 is final: later non-8 values are ignored, while setting 8 again repeats
        // onFinished.
        if (currentStatus == 8 && status != 8) {
            return;
        }
        currentStatus = status;
        switch (status) {
            case 1:
                // The nested call works because the monitor is reentrant; a true result goes
                // straight on to find-face.
                if (stateListener.startPreview()) {
                    setCurrentStatus(2);
                }
                break;
            case 2:
                // Entering find-face restarts the live sequence from its first step and clears
                // action detection.
                sequenceIndex = 0;
                actDetecting = false;
                stateListener.startFindFace();
                break;
            case 3:
                stateListener.startPrepare();
                break;
            case 4:
                // Only the listener is told; the first sequence step starts when goToNextStep is
                // called.
                stateListener.startLiveCheck();
                break;
            case 5:
                stateListener.startUpload();
                break;
            case 8:
                stateListener.onFinished();
                break;
            default:
                break;
        }
    }

    public void setLightState(int lightState) {
        this.lightState = lightState;
    }

    public void setLiveSequence(String liveSequence) {
        this.liveSequence = liveSequence == null ? "" : liveSequence;
        this.sequenceIndex = 0;
    }

    /** 活体检测的下一项；都做完后进入上传 */
    public synchronized void goToNextStep() {
        if (currentStatus != 4) {
            return;
        }
        // Once every step is used, e.g. index 2 of "12", the flow moves to upload.
        if (sequenceIndex >= liveSequence.length()) {
            setCurrentStatus(5);
            return;
        }
        char step = liveSequence.charAt(sequenceIndex++);
        if (step == '1') {
            stateListener.startSilentCheck();
        } else if (step == '2') {
            stateListener.startActDetect();
        } else if (step == '3') {
            // A false result leaves the flow waiting on this step; true moves on at once. For
            // example, "31" starts the light step and then the silent check in the same call.
            if (!stateListener.startFaceLight()) {
                return;
            }
            goToNextStep();
        } else {
            // Step characters other than 1, 2 and 3 are skipped.
            goToNextStep();
        }
    }

    public boolean isActDetecting() {
        return actDetecting;
    }

    public void setActDetecting(boolean actDetecting) {
        this.actDetecting = actDetecting;
    }

    public void setActiveTypes(String activeTypes) {
        this.activeTypes = activeTypes == null ? "" : activeTypes;
        this.actionIndex = 0;
    }

    /** 逐个提示动作(1 眨眼，2 张嘴，3 摇头)；做完的动作由人脸检测报告 */
    public void startActionCheck() {
        // Example "12": after two onActionDone calls actionIndex is 2, so action detection ends
        // and the next live step runs.
        if (actionIndex >= activeTypes.length()) {
            actDetecting = false;
            goToNextStep();
            return;
        }
        // Characters other than 1, 2 and 3 start no prompt.
        char action = activeTypes.charAt(actionIndex);
        if (action == '1') {
            stateListener.startBlinkAction();
        } else if (action == '2') {
            stateListener.startOpenMouthAction();
        } else if (action == '3') {
            stateListener.startShakeHeadAction();
        }
    }

    /** 当前动作已完成 */
    public void onActionDone() {
        // FaceDetector calls this when the tracked action equals the digit at actionIndex.
        actionIndex++;
        startActionCheck();
    }
}
