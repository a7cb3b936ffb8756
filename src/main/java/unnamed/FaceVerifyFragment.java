/*
 * Runs the camera screen of a face verification flow. It loads the face tracking, pose and, when
 * needed, reflection models, opens the camera, passes preview frames to face detection and to a
 * background video encoder, and drives a FaceVerifyStatus object that is built with this fragment
 * as its listeners. The @Override start* and on* methods react to the steps of that flow, from
 * preparing and finding a face through action, silent or light checks to upload. Results leave by
 * one of two routes: simple mode encrypts the collected data and hands it straight to the SDK
 * result listener, while the other mode posts it to a compare endpoint and decodes the server's
 * verdict. The fields faceCode, faceMsg, sign, lightState and the timers are shared state written
 * from camera, network and UI callbacks. Status 8 is set by every failure path and by onStop, and
 * onStart and onResume check it so a finished flow is not restarted.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.turingcam.TuringCallback;
import com.tencent.turingcam.TuringFaceDefender;
import com.tencent.youtu.YTFaceTracker;
import com.tencent.youtu.ytagreflectlivecheck.YTAGReflectLiveCheckInterface;
import com.tencent.youtu.ytagreflectlivecheck.jni.YTAGReflectLiveCheckJNIInterface;
import com.tencent.youtu.ytagreflectlivecheck.jni.cppDefine.FullPack;
import com.tencent.youtu.ytagreflectlivecheck.jni.model.ReflectColorData;
import com.tencent.youtu.ytagreflectlivecheck.jni.model.YTImageInfo;
import com.tencent.youtu.ytposedetect.jni.YTPoseDetectJNIInterface;
import com.webank.facelight.net.GetFaceActiveCompareType;
import com.webank.facelight.net.GetGradeFaceCompareResult;
import com.webank.facelight.net.SendTuringPackage;
import com.webank.facelight.net.model.Param;
import com.webank.facelight.net.model.request.SimpleIdentifyData;
import com.webank.facelight.net.model.request.actlight.FlashReq;
import com.webank.facelight.net.model.request.actlight.LiveStyleReq;
import com.webank.facelight.net.model.request.actlight.SelectData;
import com.webank.facelight.net.model.result.CompareResult;
import com.webank.facelight.net.model.result.GetActResult;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.widget.GuideWatcher;
import com.webank.facelight.ui.widget.HeadBorderView;
import com.webank.facelight.ui.widget.PreviewFrameLayout;
import com.webank.facelight.ui.widget.PreviewMask;
import com.webank.facelight.ui.widget.UploadProgressBar;
import com.webank.mbank.wecamera.view.WeCameraView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceVerifyFragment extends BaseFaceFragment implements FaceVerifyStateListener, FaceTipListener,
        FaceBorderListener, FacePathListener, FaceDetectListener {
    /**
     * Every log call in this class uses this tag, including those inside anonymous callbacks,
     * which reach it through getLogTag().
     */
    public static final String logTag = FaceVerifyFragment.class.getSimpleName();

    public static String getLogTag() {
        return logTag;
    }

    public HeadBorderView borderView;
    public PreviewFrameLayout previewFrame;
    public WeCameraView cameraView;
    public View originView;
    public View lightView;
    public TextView titleText;
    public TextView mainTipView;
    public TextView subTipView;
    public TextView tipText;
    public RelativeLayout hintLayout;
    public TextView hintText;
    public ImageView iconView;
    public ImageView actionButton;
    public PreviewMask previewMask;
    public GuideWatcher guideView;

    public WbFaceVerifySdk sdkManager;
    public FaceVerifyStatus flowController;
    public CountDownTask blinkTimer;
    public CountDownTask shakeTimer;
    public CountDownTask mouthTimer;
    public CountDownTask silentCheckTimer;
    public CountDownTask recordTimer;
    /**
     * Constructed with 120000, started in onResume with the application context and stopped in
     * onPause.
     */
    public IdleTimeoutGuard idleTimeoutGuard = new IdleTimeoutGuard(120000);

    /**
     * Copied from the SDK in onCreate and tested only for the characters "2" and "3": "2" brings
     * in activeType handling and, when the value is exactly "2", the camera switch button; "3"
     * brings in the reflection (light) stage, the preview mask, select data and color data.
     */
    public String liveSequence;
    /**
     * Result or error code shared by all failure and success paths; callers set it, together with
     * faceMsg, before calling showFailResult or showSuccessResult, which copy both into the
     * VerifyFailure, the result bundle or the listener result.
     */
    public String faceCode = null;
    public String faceMsg = null;

    /**
     * User-facing failure text; showFailResult uses it as the error description only for the
     * WBFaceErrorDomainNativeProcess domain, and uses faceMsg for the other domains.
     */
    public String faceShowMsg = null;
    public String sign = null;
    public String similarity;
    /**
     * Starts as "1". Camera errors, video size errors and a missing best image set it to "0", and
     * a non-null retry value in the compare response overrides it.
     */
    public String isRetry = "1";
    public String liveRate;
    /**
     * Read from the "isTryAgain" argument in onCreate. When true, initLiveDetection always
     * refetches resources and startPreview hides the light mask and resets lightState to 0.
     */
    public boolean tryAgain;
    public Bundle resultBundle = new Bundle();
    /**
     * One-shot guard for onFrame, so the blurred last frame is rendered once per fragment
     * instance; nothing in this class sets it back to false.
     */
    public boolean blurShown;
    public TipDialog exitDialog;

    /**
     * Reflection stage as traced through updateLightState: 0 after a no-face reset or a retry, 1
     * when startFaceLight begins, 2 when startReflect starts, 3 on the delay-calc notice and 4
     * when reflection succeeds or fails. onFrame stops face detection from 3 on, and the no-face
     * reset is ignored above 2.
     */
    public int lightState;
    /**
     * The fragment's camera, assigned by configCamera when the camera opens and handed to the
     * reflection SDK in startReflect. The camera listener declares a separate field with the same
     * name.
     */
    public Camera camera;
    /**
     * Becomes true once handleCameraError sees a code other than -1, -2 or -10, such as the 0
     * reported when preview starts. After that, later -1 and -2 errors are reported as restart
     * errors.
     */
    public boolean cameraPreviewed = false;
    public CameraErrorInfo errorInfo = new CameraErrorInfo();

    /**
     * Set either by the first successful Turing result or by the timeout task, whichever comes
     * first, so the Turing package is posted at most once.
     */
    public boolean turingResultReceived;
    public String turingResult;
    /**
     * Filled asynchronously by fetchLiveCheckType and sent in the flash resource request and in
     * both upload payloads.
     */
    public SelectData selectData;
    public ReflectColorData reflectColorData;
    public TipDialog waitingDialog;

    /**
     * Rebuilt by every initCamera call, including the one made by the switch-camera button, and
     * released in onStop.
     */
    public CameraController cameraManager;
    public int cameraId = 0;
    public CameraListenerAdapter cameraListener;
    /**
     * Built in setupFaceVerify with the starting facing and the first cameraManager. The switch
     * button reads its current facing and asks it to switch to the newly built cameraManager.
     */
    public CameraSwitcher uploader;

    public SoundPool soundPool;
    /**
     * Holds the id returned by SoundPool.load, not the id of a playing stream; releaseSoundPool
     * only releases the pool while this id is above zero.
     */
    public int soundStreamId;
    /**
     * Counts how often each main tip string was shown, keyed by the string itself. It is attached
     * to the detect-enter reports and to the find-face timeout report.
     */
    public Properties eventProperties = new Properties();

    public FaceDetector faceDetector;
    /**
     * Result of initModels in onCreate; initFragmentView builds the camera and detector only when
     * it is true.
     */
    public boolean trackerReady;
    /**
     * A single worker thread, so frames are encoded in the order the camera delivered them and
     * outside the preview callback. It is shut down and set to null in onDestroy.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Facing and sensor orientation come from Camera.CameraInfo in onCameraOpened; the preview
     * size comes from the opened camera configuration.
     */
    public int cameraFacing;
    public int cameraOrientation;
    public int previewHeight;
    public int previewWidth;
    public String videoPath;
    public YTFaceTracker faceTracker = null;

    /**
     * Counts failed encryption attempts in simple mode; handleEncryptError retries on the first
     * failure and gives up from the second.
     */
    public int encryptRetryCount = 0;

    @Override
    public void initFragmentView() {
        FaceLog.debug(logTag, "setFragmentView");
        setContentLayout(LayoutIds.faceVerifyLayout);
        initBaseView();
        registerClick(ViewIds.leftButton);
        // When the models failed to load, onCreate has already called finishFaceVerify, so only
        // the layout is built here and no camera or detector is created.
        if (trackerReady) {
            FaceLog.debug(logTag, "init yt success,go to next!");
            setupFaceVerify();
        } else {
            FaceLog.error(logTag, "init yt failed! finish!");
        }
    }

    /**
     * The order is required: initView sets cameraView, which initCamera passes to the camera
     * builder, and initFaceDetect creates faceDetector, which the camera-open callback configures.
     * The flow always starts with the front camera.
     */
    public final void setupFaceVerify() {
        initView();
        initFaceDetect();
        CameraFacing initCameraType = CameraFacing.FRONT;
        initCamera(initCameraType);
        uploader = new CameraSwitcher(initCameraType, cameraManager);
    }

    public final void initView() {
        FaceLog.debug(logTag, "initView");

        borderView = (HeadBorderView) findView(ViewIds.headBorderView);
        if (!sdkManager.getColorMode().equals("black")) {
            borderView.setLineColor(getColorValue(ColorIds.blackThemeTip));
        }
        if (FaceDebugConfig.getInstance().isShowBorderDebug()) {
            borderView.enableDebugLines(true);
        }
        if (sdkManager.getColorMode().equals("custom")) {
            borderView.setBorderInitColor(getColorValue(ColorIds.customBorderNormal));
        } else {
            borderView.setBorderInitColor(getColorValue(ColorIds.borderNormal));
        }
        borderView.setWbCloudFacePathListener(this);

        previewFrame = (PreviewFrameLayout) findView(ViewIds.previewFrame);
        // A ratio of 4.0 / 3, about 1.333, for the preview frame.
        previewFrame.setAspectRatio(4.0 / 3);
        originView = (View) findView(ViewIds.originTip);
        lightView = (View) findView(ViewIds.lightTip);
        titleText = (TextView) findView(ViewIds.titleText);
        tipText = (TextView) findView(ViewIds.tipText);

        hintLayout = (RelativeLayout) findView(ViewIds.customerTipLayout);
        hintText = (TextView) findView(ViewIds.customerTipText);
        String hintString = sdkManager.getCustomerTipText();
        // An empty or null customer tip hides both the layout and its text, so later code that
        // recolors the hint first checks whether the layout is visible.
        if (TextUtils.isEmpty(hintString)) {
            hintLayout.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
        } else {
            hintLayout.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(hintString);
        }

        // Mode 1 puts the main tip in the bottom view and the sub tip in the top view, and mode 0
        // does the reverse. Only these two modes assign the views, and both views are dereferenced
        // right after, so getTipLayoutMode must return 0 or 1.
        if (sdkManager.getTipLayoutMode() == 1) {
            subTipView = (TextView) findView(ViewIds.topTip);
            mainTipView = (TextView) findView(ViewIds.bottomTip);
        } else if (sdkManager.getTipLayoutMode() == 0) {
            mainTipView = (TextView) findView(ViewIds.topTip);
            subTipView = (TextView) findView(ViewIds.bottomTip);
        }
        mainTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        subTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        iconView = (ImageView) findView(ViewIds.hintIcon);
        // The black theme keeps the hint icon as it is; every other theme tints a mutated copy of
        // the icon, so the shared drawable resource is left untouched.
        if (sdkManager.getColorMode().equals("black")) {
            mainTipView.setTextColor(getColorValue(ColorIds.blackThemeTip));
            subTipView.setTextColor(getColorValue(ColorIds.blackThemeSubTip));
        } else {
            Drawable drawable = ResourceCompatUtil.getDrawable(getActivity(), IconIds.hintIcon);
            Drawable wrapDrawable = DrawableTintUtil.wrap(drawable).mutate();
            DrawableTintUtil.setTint(wrapDrawable, ColorIds.iconTint);
            iconView.setImageDrawable(wrapDrawable);
            if (sdkManager.getColorMode().equals("white")) {
                mainTipView.setTextColor(getColorValue(ColorIds.whiteThemeTip));
                subTipView.setTextColor(getColorValue(ColorIds.whiteThemeSubTip));
            } else if (sdkManager.getColorMode().equals("custom")) {
                mainTipView.setTextColor(getColorValue(ColorIds.customThemeTip));
                subTipView.setTextColor(getColorValue(ColorIds.customThemeSubTip));
            }
        }

        // Only a sequence equal to "2" gets the switch button. Otherwise, a sequence containing
        // "3" looks up previewMask, which is not assigned anywhere else, so previewMask stays null
        // for sequences without "3".
        if (liveSequence.equals("2")) {
            actionButton = (ImageView) findView(ViewIds.switchCameraButton);
            if (sdkManager.isSwitchCameraEnabled()) {
                if (!sdkManager.getColorMode().equals("black")) {
                    Drawable drawable = ResourceCompatUtil.getDrawable(getActivity(), IconIds.switchCameraIcon);
                    Drawable wrapDrawable = DrawableTintUtil.wrap(drawable).mutate();
                    DrawableTintUtil.setTint(wrapDrawable, ColorIds.iconTint);
                    actionButton.setImageDrawable(wrapDrawable);
                }
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button stays disabled until the switch callback re-enables it, so
                        // repeated taps cannot start switches that overlap. Timers, sound and any
                        // partial recording are cleared, the flow returns to status 2, and a new
                        // cameraManager is built for the facing the switcher reports before the
                        // switch is made.
                        actionButton.setEnabled(false);
                        ActionState.reset();
                        clearState();
                        flowController.setCurrentStatus(2);
                        CameraFacing cameraType = uploader.getCurrentFacing();
                        initCamera(cameraType);
                        uploader.switchCamera(cameraManager, new CameraSwitcher.SwitchCallback() {
                            @Override
                            public void onSwitched() {
                                actionButton.setEnabled(true);
                            }
                        });
                    }
                });
            } else {
                actionButton.setVisibility(View.GONE);
            }
        } else if (liveSequence.contains("3")) {
            previewMask = (PreviewMask) findView(ViewIds.previewMask);
        }
        VideoRecorder.getInstance().init(getActivity().getApplicationContext());
        cameraView = previewFrame.getCameraView();
        // The shared camera error object is cleared each time the view is built, so a stale code
        // does not carry over.
        errorInfo.reset();
    }

    public final void initGuideView() {
        // Built with the application context; its watch starts in onResume and stops in onPause.
        guideView = new GuideWatcher(getActivity().getApplicationContext());
        guideView.setListener(new GuideWatchListener(sdkManager, getActivity(), flowController));
    }

    public final void initLiveDetection() {
        // The reflection callbacks and the live-check-type request start only for sequences
        // containing "3"; the request's reply fills selectData asynchronously.
        if (liveSequence.contains("3")) {
            FaceLog.debug(logTag, "light live init");
            initFaceLive();
            fetchLiveCheckType();
        }

        if (liveSequence.contains("2") || liveSequence.contains("3")) {
            // In full compare mode on a first attempt, the server may already have delivered the
            // resources, and the fetch can then be skipped.
            if (!sdkManager.getCompareMode().equals("none")
                    && !sdkManager.isSimpleMode()
                    && !tryAgain) {
                // Returns early only when every stage named in the sequence already has its
                // resource: activeType for "2" and colorData for "3". For example, "23" with
                // activeType set and colorData null fails the second test and fetches again.
                // Compare mode "none", simple mode or a retry always fetch.
                if ((!liveSequence.contains("2") || sdkManager.getActiveType() != null)
                        && (!liveSequence.contains("3") || sdkManager.getColorData() != null)) {
                    FaceLog.debug(logTag, "Already Has flash Resource!");
                    return;
                }
                FaceLog.debug(logTag, "Oops! Login didnt get flash Resource!Try again!");
            }
            fetchFlashResource();
        }
    }

    public final boolean initModels(String noticeCode) {
        // Each later model loads only if the earlier ones succeeded, because result is combined
        // with && before each call. The reflection model is loaded only for sequences containing
        // "3", and only that init receives noticeCode.
        boolean result = initYoutuTracker();
        result = result && initYoutuActionLiveness();
        if (liveSequence.contains("3")) {
            result = result && initYoutuReflectLiveness(noticeCode);
        }
        return result;
    }

    public final boolean initYoutuTracker() {
        FaceLog.debug(logTag, "initYoutuTracker");
        // A non-null model location loads the tracker from that directory; null loads it from the
        // bundled assets. Either way, any exception is reported and returns false, which makes
        // onCreate end the flow with code 41012.
        String initPath = sdkManager.getModelLocation();
        try {
            if (initPath != null) {
                FaceLog.debug(logTag, "init from filesystem,YTModelLoc=" + initPath);
                faceTracker = new YTFaceTracker(initPath, "yt_model_config.ini");
            } else {
                FaceLog.debug(logTag, "init from asset");
                faceTracker = new YTFaceTracker(getActivity().getApplicationContext().getAssets(), "models/face-tracker-v001", "yt_model_config.ini");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FaceLog.error(logTag, "initYoutu exception:" + e.getMessage());
            FaceStat.report(getActivity(), "facepage_model_init", "initYoutu TRACKER failed", null);
            return false;
        }
        YTFaceTracker.getVersion();
        FaceLog.info(logTag, "YT Detect version:" + YTFaceTracker.getVersion());
        return true;
    }

    public final boolean initYoutuActionLiveness() {
        FaceLog.debug(logTag, "initYoutuActionLiveness");

        // Any nonzero code from initModel counts as failure. On success, native pose logging is
        // switched on or off by the SDK setting, routed into FaceLog at level "3", and the
        // listener is cleared again in onDestroy.
        int code = PoseDetectHelper.initModel();

        if (code != 0) {
            FaceLog.error(logTag, "initYoutu ACTION exception:" + code);
            FaceStat.report(getActivity(), "facepage_model_init", "initYoutu ACTION exception:" + code, null);
            return false;
        }

        YTPoseDetectJNIInterface.configNativeLog(WbFaceVerifySdk.getInstance().isNativeLogEnabled());
        YTPoseDetectJNIInterface.updateParam("log_level", "3");
        YTPoseDetectJNIInterface.setLoggerListener(new YTPoseDetectJNIInterface.IYtLoggerListener() {
            @Override
            public void log(String loggerLevel, String message) {
                FaceLog.debug(loggerLevel, message);
            }
        });

        String poseVersion = YTPoseDetectJNIInterface.getVersion();
        FaceLog.info(logTag, "YTPose Version: " + poseVersion);

        return true;
    }

    public final boolean initYoutuReflectLiveness(String noticeCode) {
        FaceLog.debug(logTag, "initYoutuReflectLiveness");

        // A nonzero code means the reflection model failed, and initModels then returns false.
        int code = YTAGReflectLiveCheckInterface.initModel(noticeCode);
        if (code != 0) {
            FaceLog.error(logTag, "failed to init reflect sdk " + code);
            FaceStat.report(getActivity(), "facepage_model_init", "initYoutuReflectLiveness exception:" + code, null);
            return false;
        }
        return true;
    }


    public final void initFaceDetect() {
        FaceLog.debug(logTag, "init FaceDetect!");

        // Called by FaceDetector when the face is lost. It decides whether the flow has to start
        // over.
        NoFaceListener faceListener = new NoFaceListener() {
            @Override
            public void onNoFace() {
                // Status 5 is skipped, and with a "3" sequence any lightState above 2 is skipped
                // as well, so losing the face after reflection has started does not reset the
                // flow.
                if (flowController != null && flowController.getCurrentStatus() == 5) {
                    FaceLog.debug(getLogTag(), "already in upload,no need reset");
                    return;
                }
                if (liveSequence.contains("3") && lightState > 2) {
                    FaceLog.debug(getLogTag(), "mState=" + lightState + ",no need reset");
                    return;
                }
                // Runs on the UI thread because it touches views. It cancels timers, sound and any
                // partial recording, resets and hides the light mask with lightState 0, restores
                // the normal hint colors in the black theme, and returns the flow to status 2.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FaceLog.debug(getLogTag(), "onDetectNoFaceInFaceLive");
                        FaceStat.report(getActivity(), "facepage_detect_intermediate", null, null);
                        clearState();
                        if (liveSequence.contains("3")) {
                            previewMask.reset();
                            previewMask.setVisibility(View.GONE);
                            updateLightState(0);
                            if (sdkManager.getColorMode().equals("black") && hintLayout.getVisibility() == View.VISIBLE) {
                                hintLayout.setBackgroundResource(BackgroundIds.customerTipBgNormal);
                                hintText.setTextColor(getColorValue(ColorIds.customerTipNormal));
                            }
                        }
                        flowController.setCurrentStatus(2);
                    }
                });
            }
        };
        // faceTracker must already be built by initModels, since the detector receives it here.
        faceDetector = new FaceDetector(getActivity().getApplicationContext(), faceTracker, faceListener);
        faceDetector.setFaceVerifyStatus(flowController);
        faceDetector.setDetectListener(this);
    }

    public final void initCamera(CameraFacing cameraType) {
        FaceLog.debug(logTag, "initCamera：" + cameraType);

        // Each frame is drawn to the debug view if enabled, then handled synchronously by onFrame.
        // It is then queued to the single-thread executor for video encoding, so encoding does not
        // run inside the camera callback.
        PreviewFrameCallback frameCallback = new PreviewFrameCallback() {
            @Override
            public void onFrame(final PreviewFrame frame) {
                if (FaceDebugConfig.getInstance().isShowFrameDebug()) {
                    previewFrame.getFrameDebugView().drawFrame(frame.getData(), frame.getSize().width, frame.getSize().height);
                }
                FaceVerifyFragment.this.onFrame(frame);
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        VideoRecorder.getInstance().encodeFrame(frame.getData(), frame.getSize().width, frame.getSize().height);
                    }
                });

            }
        };

        FaceLog.debug(logTag, "初始化相机错误回调");
        // Error type 1, 11 or 21 is reported as code -1 and type 3 as code -2; handleCameraError
        // turns both into failure 41003. Any other type is only printed, and the flow goes on.
        CameraErrorCallback cameraErrorListener = new CameraErrorCallback() {
            @Override
            public void onError(CameraException cameraError) {
                int type = cameraError.getType();
                if (type != 1) {
                    if (type == 3) {
                        reportCameraError(-2, cameraError.getDetail());
                        return;
                    }
                    if (type != 11 && type != 21) {
                        cameraError.printStackTrace();
                        return;
                    }
                    reportCameraError(-1, cameraError.getDetail());
                    return;
                }
                reportCameraError(-1, cameraError.getDetail());
            }
        };

        FaceLog.debug(logTag, "初始化相机配置");
        CameraBuilder cameraConfigBuilder = new CameraBuilder(getActivity().getApplicationContext());
        cameraConfigBuilder.facing(cameraType);
        cameraConfigBuilder.displayView(cameraView);
        cameraConfigBuilder.cameraProvider(CameraProviders.legacy());
        cameraConfigBuilder.cameraOptions(CameraOptions.DEFAULT);
        cameraConfigBuilder.errorCallback(cameraErrorListener);
        cameraConfigBuilder.scaleType(ScaleType.CROP_CENTER);
        // Each selector pair tries the primary selector first and uses the backup when the first
        // finds nothing.
        cameraConfigBuilder.previewSizeSelector(Selectors.firstAvailable(new PreviewSizeSelector(), new BackupPreviewSizeSelector()));
        cameraConfigBuilder.pictureSizeSelector(Selectors.firstAvailable(new PictureSizeSelector(), new BackupPictureSizeSelector()));
        cameraConfigBuilder.orientationSelector(Selectors.firstAvailable(new DisplayOrientationSelector(getActivity()), DefaultSelectors.fallback()));
        cameraConfigBuilder.previewCallback(frameCallback);
        cameraConfigBuilder.configOperator(new CameraConfigOperator() {
            @Override
            public void configure(Camera.Parameters params, LegacyCameraHandle size) {
                // Every camera built here uses preview format 17, the same format yuvToBitmap
                // passes to YuvImage, so the frame buffers match what the decoding code expects.
                params.setPreviewFormat(17);
            }
        });
        cameraManager = cameraConfigBuilder.build();

        FaceLog.debug(logTag, "初始化并注册相机适配器");
        cameraListener = new CameraListenerAdapter() {
            // This field shadows the fragment's camera inside the adapter. onCameraOpened assigns
            // it and onPreviewStarted hands it to TuringFaceDefender, so it is null unless the
            // camera was opened first. The fragment's own camera is set separately by
            // configCamera.
            public Camera camera;

            @Override
            public void onPreviewStarted(CameraDevice camera2) {
                super.onPreviewStarted(camera2);
                FaceLog.debug(getLogTag(), "cam already start preview");
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainTipView.setVisibility(View.VISIBLE);
                        subTipView.setVisibility(View.VISIBLE);
                    }
                });
                // Code 0 takes the branch of handleCameraError that only sets cameraPreviewed, so
                // later -1 or -2 errors are reported as restart errors.
                errorInfo.setCode(0);
                errorInfo.setMessage("success");
                handleCameraError(errorInfo);
                FaceLog.debug(getLogTag(), "start TuringFaceDefender");
                // Captured so the success report can include how long the Turing result took.
                final long startTime = System.currentTimeMillis();
                FaceStat.report(getActivity(), "turing_sdk_start", null, null);
                TuringFaceDefender.start(this.camera, new TuringCallback() {
                    @Override
                    public void onPreviewAvailable() {
                    }

                    @Override
                    public void onFinish(long retCode, byte[] payload) {
                        if (retCode != 0) {
                            // retCode packs the failing stage and the error code
                            int stage = (int) (retCode / -100000);
                            // For example, a retCode of -200123 gives stage 2 by integer division,
                            // and Java's remainder keeps the sign of the dividend, giving errCode
                            // -123.
                            int errorCode = (int) (retCode % -100000);
                            FaceLog.error(getLogTag(), "retCode=" + retCode + ",Stage=" + stage + ",errCode=" + errorCode);
                            FaceStat.report(getActivity(), "turing_sdk_failed", "retCode=" + retCode + ",Stage=" + stage + ",errCode=" + errorCode, null);
                            return;
                        }
                        long time = System.currentTimeMillis() - startTime;
                        FaceLog.debug(getLogTag(), "get turingResult:" + time);
                        FaceStat.report(getActivity(), "turing_sdk_success", String.valueOf(time), null);

                        // Flag 2 is passed to the Base64 encoder. The result is stored on every
                        // success, so a result that arrives after the timeout still reaches the
                        // upload payloads through turingResult, but it is posted only if no
                        // earlier success or timeout set the flag.
                        turingResult = Base64.encodeToString(payload, 2);
                        if (!turingResultReceived) {
                            turingResultReceived = true;
                            sendTuringPackage(turingResult);
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        throwable.printStackTrace();
                        FaceLog.error(getLogTag(), throwable.getMessage());
                        FaceStat.report(getActivity(), "turing_sdk_exception", throwable.getMessage(), null);
                    }

                    @Override
                    public void onPreviewDestroyed() {
                    }
                });
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Turing timeout string must parse as a long, or parseLong throws; the
                        // task receives the value and half of it, so "2000" gives 2000 and 1000.
                        // If no result has arrived when it finishes, it sets the flag so a late
                        // result is not posted.
                        long time = Long.parseLong(sdkManager.getTuringTimeout());
                        FaceLog.debug(getLogTag(), "start count down get turingSdk Result time:" + time);
                        new CountDownTask(time, time / 2) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                FaceLog.debug(getLogTag(), "count down get turingSdk Result onTick.");
                            }

                            @Override
                            public void onFinish() {
                                FaceLog.debug(getLogTag(), "count down get turingSdk Result onFinish.");
                                if (!turingResultReceived) {
                                    FaceLog.warn(getLogTag(), "get turingSdk Result > 1s, time out!");
                                    FaceStat.report(getActivity(), "turing_sdk_out_of_time", null, null);
                                    turingResultReceived = true;
                                }
                            }
                        }.start();
                    }
                });
            }

            @Override
            public void onCameraOpened(CameraDevice camera2, CameraHandle size, CameraConfig fpsScale) {
                super.onCameraOpened(camera2, size, fpsScale);
                FaceLog.debug(getLogTag(), "cameraOpened ,previewSize=" + fpsScale.getPreviewSize().toString());
                // The opened preview size, for example 640×480, is kept for frame decoding,
                // detector setup, recording and layout.
                previewHeight = fpsScale.getPreviewSize().getHeight();
                previewWidth = fpsScale.getPreviewSize().getWidth();

                camera = ((LegacyCameraHandle) size).getCamera();

                // The id is needed both for Camera.getCameraInfo and for RotateUtil and the video
                // codec.
                cameraId = ((LegacyCameraHandle) size).getCameraId();

                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);

                cameraFacing = cameraInfo.facing;
                cameraOrientation = cameraInfo.orientation;
                FaceLog.debug(getLogTag(), "cameraInfo.orientation =" + cameraInfo.orientation);

                // Assigns the fragment's camera field for startReflect, and on one special-cased
                // device model also sets the display orientation.
                configCamera(((LegacyCameraHandle) size).getCamera(), cameraOrientation);

                // The rotation tag must be refreshed for this camera before getRotateTag is read,
                // because the tag drives pose detection, the detector size and the blurred
                // snapshot.
                RotateUtil.updateRotate(getActivity().getApplicationContext(), cameraId, cameraInfo.facing);

                int rotate = RotateUtil.getRotateTag();
                FaceLog.debug(getLogTag(), "cameraOpened ,rotate=" + rotate);
                startActionLiveness(rotate);
                // Tags 5 and above give the detector width then height, and lower tags give height
                // then width. With a 640×480 preview and tag 1, the detector is told 480 then 640.
                if (rotate >= 5) {
                    faceDetector.setPreviewSize(previewWidth, previewHeight);
                } else {
                    faceDetector.setPreviewSize(previewHeight, previewWidth);
                }
                // Only tag 7 records 90 in Param; every other tag records 270. This value later
                // travels as the rotate field of the simple-mode payload and as the returned video
                // rotation.
                if (rotate == 7) {
                    FaceLog.debug(getLogTag(), "ROTATE 90");
                    Param.setRolateInfo(String.valueOf(90));
                } else {
                    FaceLog.debug(getLogTag(), "ROTATE 270");
                    Param.setRolateInfo(String.valueOf(270));
                }

                applyPreviewSize();
                // With recording enabled, the path of the recorder's file is kept, so clearState
                // can delete it and checkRecordFile can upload it.
                if (FaceDebugConfig.getInstance().isRecordEnabled()) {
                    videoPath = VideoRecorder.getInstance().getVideoPath();
                }
            }

            @Override
            public void onCameraClosed() {
                super.onCameraClosed();
                FaceLog.debug(getLogTag(), "camera closed!");
            }
        };
        FaceLog.debug(logTag, " mWeCamera.registerCameraListener");
        cameraManager.registerListener(cameraListener);
    }

    /**
     * Called from the camera-open callback, so the layout change is posted to the UI thread. The
     * frame receives height first, then width. The rotation is applied only with frame debugging
     * on, and it is skipped when computeCameraRotation returns -1.
     */
    public void applyPreviewSize() {
        FaceLog.error(logTag, "setPreviewSize" + Thread.currentThread().getName());

        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previewFrame.setPreviewSize(previewHeight, previewWidth);
                if (FaceDebugConfig.getInstance().isShowFrameDebug()) {
                    int rotate = computeCameraRotation();
                    if (rotate == -1) {
                        FaceLog.error(getLogTag(), "getCameraOrientation error!");
                    } else {
                        previewFrame.setCameraRotation(rotate, isFrontCamera());
                        previewFrame.updateLayout();
                    }
                }
            }
        });
    }

    /**
     * Converts display rotation 0 to 3 into degrees and combines it with the sensor orientation. A
     * front camera adds the two; any other camera subtracts and adds 360, so the modulo stays in 0
     * to 359. Example: orientation 270 with display rotation 1 gives (270+90)%360 = 0 for the
     * front camera and (270-90+360)%360 = 180 otherwise. Returns -1 when the fragment is detached.
     */
    public final int computeCameraRotation() {
        if (getActivity() == null) {
            return -1;
        }
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        if (rotation != 0) {
            if (rotation == 1) {
                degrees = 90;
            } else if (rotation == 2) {
                degrees = 180;
            } else if (rotation == 3) {
                degrees = 270;
            }
        }
        FaceLog.debug(logTag, "degrees: " + degrees + ", orientation: " + cameraOrientation + ", mCameraFacing: " + cameraFacing);
        return (this.cameraFacing == 1 ? cameraOrientation + degrees : cameraOrientation - degrees + 360) % 360;
    }


    /**
     * Recording needs both the debug record flag and an attached activity, and the codec is
     * created with height before width. If codec creation fails, nothing records and only an error
     * is logged.
     */
    public final void startRecording() {
        if (FaceDebugConfig.getInstance().isRecordEnabled() && getActivity() != null) {
            if (VideoRecorder.getInstance().createMediaCodec(getActivity().getApplicationContext(), cameraId, getPreviewHeight(), getPreviewWidth())) {
                VideoRecorder.getInstance().startRecord();
                // The record time string must parse as a long. When the task finishes it stops
                // recording with true. cancelTimers, turnToRptFinishState and onFinished can
                // cancel the task earlier.
                long time = Long.parseLong(sdkManager.getRecordTime());
                CountDownTask recordTimeTask = new CountDownTask(time, time / 2) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        FaceLog.info(getLogTag(), "record finish");
                        VideoRecorder.getInstance().stopRecord(true);
                    }
                };
                recordTimeTask.start();
                recordTimer = recordTimeTask;
                return;
            }
            FaceLog.error(logTag, "createMediaCodec failed, not record");
        }
    }

    public final int getPreviewWidth() {
        return previewWidth;
    }

    public final int getPreviewHeight() {
        return previewHeight;
    }

    /**
     * Also true after configCamera forces cameraFacing to 1 on the device model it special-cases.
     */
    public final boolean isFrontCamera() {
        return this.cameraFacing == 1;
    }

    /**
     * Decodes a preview buffer by compressing its full width×height to JPEG at quality 90 through
     * YuvImage, then decoding that JPEG. The buffer must be in format 17 and sized for the current
     * preview dimensions. The result is whatever BitmapFactory returns, which may be null.
     */
    public final Bitmap yuvToBitmap(byte[] data) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.reset();
        Rect rect = new Rect(0, 0, getPreviewWidth(), getPreviewHeight());
        new YuvImage(data, 17, getPreviewWidth(), getPreviewHeight(), null).compressToJpeg(rect, 90, stream);
        Bitmap bm = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
        try {
            stream.reset();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    public final String getVideoPath() {
        return videoPath;
    }


    public final void fetchLiveCheckType() {
        // The reply arrives asynchronously. Success stores selectData; failure only logs, and
        // selectData stays null, so fetchFlashResource sends its default instead.
        YTAGReflectLiveCheckInterface.getLiveCheckType(getActivity(), new YTAGReflectLiveCheckInterface.a() {
            @Override
            public void a(LiveStyleReq liveStyleReq) {
                FaceLog.debug(getLogTag(), "YTAGReflectLiveCheckInterface.getLiveCheckType onSuccess");
                selectData = liveStyleReq.select_data;
            }

            @Override
            public void a(int errorCode, String errorMsg, String response) {
                FaceLog.debug(getLogTag(), "YTAGReflectLiveCheckInterface.getLiveCheckType onFailed:" + errorCode + "," + errorMsg + "," + response);
            }
        });
    }

    public final void fetchFlashResource() {
        String strGetFlashResUrl = "api/grade/getflashresourceEn?version=" + Param.getVersion() + "&csrfToken=" + Param.getCsrfToken();
        final String mode_type = sdkManager.getCompareMode();
        // Compare mode "none" and simple mode both use the live-only resource path; all other
        // cases use the grade path. Both URLs carry the version and the CSRF token from Param.
        if (mode_type.equals("none") || sdkManager.isSimpleMode()) {
            strGetFlashResUrl = "api/gradelive/getflashresourceEn?version=" + Param.getVersion() + "&csrfToken=" + Param.getCsrfToken();
        }

        // If getLiveCheckType has not replied yet, or has failed, a default SelectData built with
        // 35.0F is sent instead of null.
        SelectData newSelectData = selectData;
        if (newSelectData == null) {
            newSelectData = new SelectData(35.0F);
        }

        GetFaceActiveCompareType.requestExec(sdkManager.getHttpClient(), strGetFlashResUrl, Param.getGradeCompareType(), newSelectData, new SimpleHttpCallback<GetFaceActiveCompareType.GetFaceCompareTypeResponse>() {
            @Override
            public void onSuccess(HttpRequest request, GetFaceActiveCompareType.GetFaceCompareTypeResponse response) {
                // A null response or an empty enMsg leaves everything unchanged and shows no
                // dialog.
                if (response != null) {
                    String enMsg = response.enMsg;
                    if (!TextUtils.isEmpty(enMsg)) {
                        FaceLog.debug(getLogTag(), "start decry response");
                        try {
                            // The decrypted code "0" stores activeType only for sequences with "2"
                            // and colorData only for sequences with "3", and only when the value
                            // is non-empty. Any other code ends the flow with the server's code; a
                            // missing code uses 31200 and a decryption exception uses 11002, each
                            // through the failure dialog.
                            GetActResult getActResult = FaceCrypto.getInstance().decrypt(enMsg, GetActResult.class);
                            if (!TextUtils.isEmpty(getActResult.code)) {
                                if (getActResult.code.equals("0")) {
                                    if (liveSequence.contains("2") && !TextUtils.isEmpty(getActResult.activeType)) {
                                        FaceLog.debug(getLogTag(), "getFlashRes result.activeType=" + getActResult.activeType);
                                        sdkManager.setActiveType(getActResult.activeType);
                                    }
                                    if (liveSequence.contains("3") && !TextUtils.isEmpty(getActResult.colorData)) {
                                        FaceLog.debug(getLogTag(), "getFlashRes set result.colordata");
                                        sdkManager.setColorData(getActResult.colorData);
                                    }
                                } else {
                                    FaceLog.warn(getLogTag(), "code:" + getActResult.code + "; Msg: " + getActResult.msg);
                                    finishFaceVerifyAsync(getStringValue(StringIds.failTitle),
                                            getStringValue(StringIds.serverFailMsg), "WBFaceErrorDomainGetInfoServer", getActResult.code, getActResult.msg);
                                }
                            } else {
                                FaceLog.warn(getLogTag(), "code is null!");
                                finishFaceVerifyAsync(getStringValue(StringIds.failTitle), getStringValue(StringIds.serverFailMsg), "WBFaceErrorDomainGetInfoServer", "31200", "code is null!" + getActResult.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FaceLog.warn(getLogTag(), "result decry failed!" + e.getMessage());
                            FaceStat.report(getActivity(), "faceservice_data_serialize_fail", "decry GetFaceActiveCompareType failed!" + e.getMessage(), null);
                            finishFaceVerifyAsync(getStringValue(StringIds.failTitle),
                                    getStringValue(StringIds.serverFailMsg), "WBFaceErrorDomainGetInfoServer", "11002", "result decry failed!");
                        }
                    }
                }
            }

            @Override
            public void onFailed(HttpRequest request, HttpRequest.ErrorType requestState, int code, String s, IOException e) {
                FaceLog.warn(getLogTag(), "fail：" + s);
                finishFaceVerifyAsync(getStringValue(StringIds.failTitle),
                        getStringValue(StringIds.networkFailMsg), "WBFaceErrorDomainGetInfoNetwork", "31100", "code=" + code + "msg=" + s);
            }
        });
    }


    public final void sendTuringPackage(String turingResult) {
        // The Turing package is posted as is, and both outcomes are only logged; nothing in the
        // flow waits for this request.
        FaceLog.debug(logTag, "sendTuringPackage:" + turingResult);
        String commandString = "/api/server/turingpackageEn?app_id=" + Param.getAppId();
        SendTuringPackage.requestExec(sdkManager.getHttpClient(), commandString, turingResult, new HttpRequest.Callback<SendTuringPackage.GetFaceCompareTypeResponse>() {
            @Override
            public void onStart(HttpRequest faceIdRequest) {
            }

            @Override
            public void onFailed(HttpRequest faceIdRequest, HttpRequest.ErrorType requestState, int code, String s, IOException e) {
                FaceLog.debug(getLogTag(), "sendTuringPackage onFailed:" + requestState + ",code=" + code + ",s=" + s);
            }

            @Override
            public void onSuccess(HttpRequest faceIdRequest, SendTuringPackage.GetFaceCompareTypeResponse faceIdResponse) {
                FaceLog.debug(getLogTag(), "sendTuringPackage onSuccess");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public final void startActionLiveness(int rotateType) {
        // The rotation tag computed in onCameraOpened is used, so this must run after RotateUtil
        // has been updated for the current camera.
        PoseDetectHelper.start(rotateType, new PoseDetectHelper.StartCallback() {
            @Override
            public void onSuccess() {
                FaceLog.debug(getLogTag(), "start success!");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, String errorDetail) {
            }
        });
    }

    /**
     * Registers the reflection callbacks before startReflect can run. The delay-calc notice moves
     * lightState to 3, which stops detection and triggers the blurred snapshot in onFrame. The
     * color callback applies each color filter and brightness on the UI thread, and the brightness
     * query reads the window's current value.
     */
    public final void initFaceLive() {
        FaceLog.debug(logTag, "initFaceLive");
        YTAGReflectLiveCheckInterface.setReflectNotice(new ReflectNoticeListener() {
            @Override
            public void onDelayCalc() {
                FaceLog.debug(getLogTag(), "onDelayCalc");
                updateLightState(3);
            }
        });
        YTAGReflectLiveCheckInterface.setReflectListener(new YTAGReflectLiveCheckInterface.b() {
            @Override
            public void a(final ColorMatrixColorFilter colorFilter, final float brightness) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (previewMask != null) {
                            previewMask.setmColorMatrixColorFilter(colorFilter);
                        }
                        setScreenBrightness(brightness);
                    }
                });
            }

            @Override
            public float a() {
                return getScreenBrightness();
            }

            @Override
            public void a(long delay) {
                FaceLog.debug(getLogTag(), "on reflection start " + delay);
            }
        });

        // Unlike the pose SDK, whose native log follows the SDK setting, reflection native logging
        // is always on here; it goes to FaceLog at level "3".
        YTAGReflectLiveCheckJNIInterface.configNativeLog(true);
        YTAGReflectLiveCheckJNIInterface.updateParam("log_level", "3");
        YTAGReflectLiveCheckJNIInterface.setLoggerListener(new YTAGReflectLiveCheckJNIInterface.IYtLoggerListener() {
            @Override
            public void log(String logType, String logValue) {
                FaceLog.debug(logType, logValue);
            }
        });
    }


    public final void startReflect() {
        FaceLog.debug(logTag, "startReflect:" + Thread.currentThread().getName());
        // Any earlier reflection run is cancelled first, so a retry or a repeated light stage does
        // not leave two runs active.
        YTAGReflectLiveCheckInterface.cancel();
        YTFaceTracker.Param param = faceTracker.getParam();
        // Sets detInterval to -1 in the tracker's parameters before reflection starts;
        // startReflect is the only method here that changes these parameters.
        param.detInterval = -1;
        faceTracker.setParam(param);
        updateLightState(2);
        String colorData = WbFaceVerifySdk.getInstance().getColorData();

        // Passes the fragment camera assigned by configCamera and the color data fetched by
        // fetchFlashResource. Without that color data, this call receives null.
        YTAGReflectLiveCheckInterface.start(getActivity(), this.camera, RotateUtil.getRotateTag(), colorData, new YTAGReflectLiveCheckInterface.c() {
            @Override
            public void a(FullPack fullPack) {
                FaceLog.info(getLogTag(), "on start succeed!!!!!");

                // On success the packed result becomes reflectColorData, which both upload
                // payloads read. lightState moves to 4, recording is cancelled, the mask is hidden
                // and the flow advances to its next step.
                reflectColorData = ReflectDataParser.parse(fullPack.AGin);
                updateLightState(4);
                turnToRptFinishState();
                FaceLog.debug(getLogTag(), "onUpload end go to upload");
                flowController.goToNextStep();
                hideFaceMaskNow();
            }

            @Override
            public void a(int errorCode, String errorMsg, String errorDetail) {
                // On failure lightState also moves to 4, faceCode becomes 41009 and the SDK code
                // and message are appended to faceMsg. The native-process failure is shown after
                // the progress bar finishes with 50.
                updateLightState(4);
                faceCode = "41009";
                faceMsg = faceMsg + "," + errorCode + "," + errorMsg;
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        previewFrame.getUploadProgressBar().finishProgress(50, new UploadProgressBar.OnProgressEndListener() {
                            @Override
                            public void onProgressEnd() {
                                showFailResult("WBFaceErrorDomainNativeProcess");
                            }
                        });
                    }
                });
                hideFaceMaskNow();
            }
        });
    }

    /**
     * Hides the light mask and restores the normal border on the UI thread. It also cancels the
     * record timer, so that timer no longer stops the recording after the light stage ends.
     */
    public final void turnToRptFinishState() {
        FaceLog.debug(logTag, "turnToRptFinishState");
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FaceLog.debug(getLogTag(), "RPT_FINISH! mask gone!");
                previewMask.setVisibility(View.GONE);
                borderView.setBorderColor(getColorValue(ColorIds.borderNormal));
            }
        });

        FaceLog.debug(logTag, "RPT_FINISH! cancel recordCdt.");
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
    }


    public final void hideFaceMaskNow() {
        hideFaceMask();
    }

    /**
     * Keeps the fragment's copy and the flow controller's copy equal. flowController is
     * null-checked because this can be reached before onCreate builds it.
     */
    public final void updateLightState(int action) {
        FaceLog.debug(logTag, "updataLightState:" + action);
        this.lightState = action;
        if (flowController != null) {
            flowController.setLightState(action);
        }
    }

    /**
     * Does nothing while detached. The reflection callback calls this on the UI thread with each
     * brightness it wants.
     */
    public final void setScreenBrightness(float brightness) {
        if (getActivity() != null) {
            Window window = getActivity().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = brightness;
            window.setAttributes(lp);
        }
    }

    /**
     * Returns 0.0f while detached; otherwise it returns the window's current screenBrightness.
     */
    public final float getScreenBrightness() {
        if (getActivity() != null) {
            return getActivity().getWindow().getAttributes().screenBrightness;
        }
        return 0.0f;
    }

    public final void hideFaceMask() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (previewMask != null) {
                    previewMask.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Once the flow is at status 8, upload is refused. Simple mode builds an encrypted result
     * locally; every other mode posts to the server. hasNoVideo true means the video is left out.
     */
    public final void startFaceUpload(final boolean hasNoVideo) {
        if (flowController.getCurrentStatus() == 8) {
            FaceLog.debug(logTag, "On finish Step,No more works!");
            return;
        }
        FaceLog.debug(logTag, "startFaceUpload!");
        FaceStat.report(getActivity(), "uploadpage_enter", null, null);
        if (sdkManager.isSimpleMode()) {
            FaceLog.debug(logTag, "simple sdk mode wrap");
            startEncryInfoAndReturn(hasNoVideo);
        } else {
            startNetworkUpload(hasNoVideo);
        }
    }


    /**
     * Builds the simple-mode result locally instead of uploading it. The images, device info,
     * Turing package, action and light data and, when present, the video are put into JSON and
     * encrypted with a fresh AES key, then Base64-encoded. The AES key with ",1" appended is
     * RSA-encrypted, and both go to the SDK result listener once the progress bar finishes.
     */
    public final void startEncryInfoAndReturn(boolean hasNoVideo) {
        if (getActivity() == null) {
            FaceLog.error(logTag, "Activity is null");
            return;
        }
        if (getActivity().isFinishing()) {
            FaceLog.error(logTag, "Activity is finishing!");
            return;
        }
        FaceLog.debug(logTag, "startEncryInfoAndReturn");
        String deviceInfos = Param.getDeviceInfo();
        final String imageString = sdkManager.getLiveImage().image;

        String base64videoStr = null;
        // If reading or encoding the video fails, base64videoStr stays null and the payload
        // carries no video, but the method continues.
        if (!hasNoVideo) {
            String resultString;
            String filePath = sdkManager.getVideoPath();
            try {
                byte[] userVideoBytes = FaceDataUtil.readFileBytes(filePath);
                base64videoStr = Base64.encodeToString(userVideoBytes, Base64.DEFAULT);
                resultString = "after base64, userVideo len=" + base64videoStr.length();
                FaceLog.debug(logTag, resultString);
            } catch (Exception e) {
                e.printStackTrace();
                FaceLog.error(logTag, "返回base64 string exception：" + e.getMessage());
                FaceStat.report(getActivity(), "facepage_encrypt_error", "视频编码失败,返回base64 string exception：" + e.getMessage(), null);
            }
        }

        FlashReq flashReq = new FlashReq();
        flashReq.liveImage = WbFaceVerifySdk.getInstance().getLiveImage();
        flashReq.eyeImage = WbFaceVerifySdk.getInstance().getEyeImage();
        flashReq.mouthImage = WbFaceVerifySdk.getInstance().getMouthImage();

        String luxJudge = null;
        // luxJudge and the three light fields are filled only for sequences containing "3" and
        // stay null otherwise.
        if (liveSequence.contains("3")) {
            luxJudge = sdkManager.getLuxJudge();
            flashReq.colorData = WbFaceVerifySdk.getInstance().getColorData();
            flashReq.liveSelectData = selectData;
            flashReq.reflectData = reflectColorData;
        }

        AesCipher aesTool = new AesCipher();
        String AESKey = AesCipher.generateKey();

        SimpleIdentifyData simpleIdentifyData = new SimpleIdentifyData();
        simpleIdentifyData.deviceInfo = deviceInfos;
        simpleIdentifyData.turingPackage = this.turingResult;
        simpleIdentifyData.modeType = Param.getGradeCompareType();
        simpleIdentifyData.activeType = sdkManager.getActiveType();
        simpleIdentifyData.luxJudge = luxJudge;
        simpleIdentifyData.flashReqDTO = flashReq;
        if (!hasNoVideo) {
            simpleIdentifyData.userVideoStr = base64videoStr;
            simpleIdentifyData.rotate = Param.getRolateInfo();
        }

        JsonConverter jsonTool = new JsonConverter();
        String origin = jsonTool.toJson(simpleIdentifyData);
        FaceLog.debug(logTag, "origin=" + origin);

        String identifyStr;
        try {
            // Encryption uses the UTF-8 bytes of both the JSON and the key. Any exception counts
            // as an encoding failure and goes to handleEncryptError with the next retry count.
            identifyStr = Base64.encodeToString(aesTool.encrypt(origin.getBytes("utf8"), AESKey.getBytes("utf8")), Base64.DEFAULT);
            FaceLog.debug(logTag, "identityStr=" + identifyStr);
        } catch (Exception e) {
            e.printStackTrace();
            FaceLog.error(logTag, "加密identityStr失败：" + e.getMessage());
            FaceStat.report(getActivity(), "facepage_encrypt_error", "identity 编码转换异常" + e.getMessage(), null);
            handleEncryptError(++encryptRetryCount, "41014", "编码转换异常", e.getMessage());
            return;
        }

        // An encrypted string under 5000 characters also counts as a failure. For example, 4800
        // characters on the first attempt retries without video, and on the second attempt ends
        // the flow with 41014.
        if (identifyStr.length() < 5000) {
            String resultString2 = "identifyStr.length() too short, length=" + identifyStr.length();
            FaceLog.error(logTag, resultString2);
            FaceStat.report(getActivity(), "facepage_encrypt_error", resultString2, null);
            handleEncryptError(++encryptRetryCount, "41014", "编码转换异常", resultString2);
            return;
        }

        // The ",1" suffix is part of the plaintext that is RSA-encrypted, so the receiver sees the
        // key and the suffix together.
        String AESKey1 = AESKey + ",1";

        String enAESKey;
        try {
            byte[] AESKEYBytes = AESKey1.getBytes("utf8");
            enAESKey = FaceDataUtil.rsaEncrypt(AESKEYBytes);
            String resultString3 = "enAESKey=" + enAESKey;
            FaceLog.debug(logTag, resultString3);
        } catch (Exception e2) {
            e2.printStackTrace();
            FaceLog.error(logTag, "enAESKey encrypt error" + e2.getMessage());
            FaceStat.report(getActivity(), "facepage_encrypt_error", "加密编码失败：" + e2.getMessage(), null);
            handleEncryptError(++encryptRetryCount, "41014", "加密编码失败", e2.getMessage());
            return;
        }

        final VerifyResult result = new VerifyResult();
        result.setSuccess(true);

        SimpleModeResult wbSDKReturnInfo = new SimpleModeResult();
        wbSDKReturnInfo.setEncryptedAesKey(enAESKey);
        wbSDKReturnInfo.setIdentityStr(identifyStr);
        wbSDKReturnInfo.setUserImage(imageString);
        // The video is returned only if one was recorded and the SDK asks for it. An empty video
        // key returns the plain Base64 video; otherwise a second generated key, encrypted with the
        // SDK key, protects the video, and a read failure leaves the video unset. The rotation is
        // attached in both cases.
        if (!hasNoVideo && sdkManager.isReturnVideo()) {
            FaceLog.info(logTag, "sdk need return video");
            String key = sdkManager.getVideoEncryptKey();
            if (TextUtils.isEmpty(key)) {
                wbSDKReturnInfo.setUserVideo(base64videoStr);
            } else {
                FaceLog.info(logTag, "sdk need encrypt video");

                String pbk = sdkManager.getVideoCipherKey();
                AesCipher pbkcServerTool = new AesCipher(pbk);
                String pbkckey1 = AesCipher.generateKey();
                wbSDKReturnInfo.setEncryptedVideoKey(FaceDataUtil.encryptKey(getActivity(), pbkckey1, key));
                String filePath = sdkManager.getVideoPath();
                try {
                    byte[] userVideoBytes = FaceDataUtil.readFileBytes(filePath);
                    wbSDKReturnInfo.setUserVideo(FaceDataUtil.encryptVideo(getActivity(), pbkcServerTool, pbkckey1, userVideoBytes));
                } catch (Exception e) {
                    e.printStackTrace();
                    FaceLog.error(logTag, "fileToByte error:" + e.getMessage());
                    FaceStat.report(getActivity(), "facepage_encrypt_error", "userVideo fileToByte error:" + e.getMessage(), null);
                }
            }
            wbSDKReturnInfo.setVideoRotate(Param.getRolateInfo());
        }

        result.setSimpleModeResult(wbSDKReturnInfo);

        // Delivery waits until the progress bar finishes with 50. Only then is the verify marked
        // finished, the listener called and the activity closed.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previewFrame.getUploadProgressBar().finishProgress(50, new UploadProgressBar.OnProgressEndListener() {
                    @Override
                    public void onProgressEnd() {
                        sdkManager.setVerifyFinished(true);
                        if (sdkManager.getResultListener() != null) {
                            if (getActivity() != null) {
                                FaceStat.report(getActivity(), "facepage_returnresult", "0", null);
                            }
                            sdkManager.getResultListener().onFinish(result);
                        }
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            }
        });
    }


    /**
     * retryCount is the pre-incremented encryptRetryCount. A value of 1 retries once with
     * hasNoVideo true, and 2 or more stores the codes and shows the native-process failure. The
     * counter is a field, so it accumulates across retries.
     */
    public final void handleEncryptError(int retryCount, String faceCode, String faceShowMsg, String faceMsg) {
        if (retryCount > 1) {
            FaceLog.error(logTag, "encry Exception count=" + retryCount + ",too many times，need alert");
            this.faceCode = faceCode;
            this.faceShowMsg = faceShowMsg;
            this.faceMsg = faceMsg;
            showFailResult("WBFaceErrorDomainNativeProcess");
            return;
        }
        FaceLog.debug(logTag, "encry Exception count=" + retryCount + ",try again");
        startEncryInfoAndReturn(true);
    }

    public final void startNetworkUpload(boolean hasNoVideo) {
        FaceLog.debug(logTag, "startNetworkUpload");
        String mode_type = sdkManager.getCompareMode();
        String activeType = sdkManager.getActiveType();
        String luxJudge = sdkManager.getLuxJudge();

        // When a video is attached it is first processed, and the SDK's video path is replaced
        // with the output. filePath2 therefore points at the processed file, or with hasNoVideo at
        // whatever path the SDK already holds.
        if (!hasNoVideo) {
            String filePath = sdkManager.getVideoPath();
            String proguard = VideoFileUtil.processVideo(getActivity(), new File(filePath));
            String str = "proguard=" + proguard;
            FaceLog.debug(logTag, str);
            sdkManager.setVideoPath(proguard);
        }
        String filePath2 = sdkManager.getVideoPath();
        String commandString = "api/grade/facecompareEn";
        // Compare mode "none" posts to the live-only upload endpoint; every other mode posts to
        // the face compare endpoint.
        if (mode_type.equals("none")) {
            commandString = "api/gradelive/appuploadEn";
        }
        FlashReq flashReq = new FlashReq();
        flashReq.colorData = WbFaceVerifySdk.getInstance().getColorData();
        flashReq.liveSelectData = selectData;
        flashReq.reflectData = reflectColorData;
        flashReq.liveImage = WbFaceVerifySdk.getInstance().getLiveImage();
        flashReq.eyeImage = WbFaceVerifySdk.getInstance().getEyeImage();
        flashReq.mouthImage = WbFaceVerifySdk.getInstance().getMouthImage();
        GetGradeFaceCompareResult.requestExec(sdkManager.getHttpClient(), commandString, hasNoVideo, filePath2, activeType, luxJudge, turingResult, flashReq, new HttpRequest.Callback<GetGradeFaceCompareResult.GetResultReflectModeResponse>() {
            @Override
            public void onStart(HttpRequest faceIdRequest) {
            }

            // Any transport failure dismisses the exit dialog and, once the progress bar finishes,
            // fails with code 51100 in the compare-network domain.
            @Override
            public void onFailed(HttpRequest faceIdRequest, HttpRequest.ErrorType requestState, int code, String s, IOException e) {
                FaceLog.error(getLogTag(), "upload onFailed！" + s);
                FaceStat.report(getActivity(), "facepage_upload_response", code + "+" + s, null);
                if (exitDialog != null) {
                    exitDialog.dismiss();
                    exitDialog = null;
                }
                final String str = s;
                final int i = code;
                previewFrame.getUploadProgressBar().finishProgress(50, new UploadProgressBar.OnProgressEndListener() {
                    @Override
                    public void onProgressEnd() {
                        faceCode = "51100";
                        faceMsg = "code=" + i + "msg=" + str;
                        showFailResult("WBFaceErrorDomainCompareNetwork");
                    }
                });
            }


            // Runs after both success and failure. Outside simple mode it deletes the recorder's
            // original file at videoPath; the processed copy is not touched here.
            @Override
            public void onFinish() {
                FaceLog.debug(getLogTag(), "upload onFinish!");
                if (!sdkManager.isSimpleMode()) {
                    FaceLog.debug(getLogTag(), "standard mode,need delete origin video.");
                    VideoFileUtil.deleteFile(getVideoPath());
                }
            }

            @Override
            public void onSuccess(HttpRequest faceIdRequest, GetGradeFaceCompareResult.GetResultReflectModeResponse faceIdResponse) {
                FaceLog.debug(getLogTag(), "upload onSuccess");
                if (exitDialog != null) {
                    exitDialog.dismiss();
                    exitDialog = null;
                }
                final GetGradeFaceCompareResult.GetResultReflectModeResponse getResultReflectModeResponse = faceIdResponse;
                previewFrame.getUploadProgressBar().finishProgress(50, new UploadProgressBar.OnProgressEndListener() {
                    @Override
                    public void onProgressEnd() {
                        // A null reply or an empty enMsg fails with 51200, and a decryption error
                        // fails with 11002. Both fall through to the common failure call below
                        // with sign cleared.
                        if (getResultReflectModeResponse == null || TextUtils.isEmpty(getResultReflectModeResponse.enMsg)) {
                            FaceLog.info(getLogTag(), "Reflect Mode upload failed! baseResponse or enMsg is null！");
                            faceCode = "51200";
                            faceMsg = "Reflect Mode upload failed! baseResponse or enMsg is null！";
                        } else {
                            String enMsg = getResultReflectModeResponse.enMsg;
                            try {
                                CompareResult compareResult = FaceCrypto.getInstance().decrypt(enMsg, CompareResult.class);
                                faceCode = String.valueOf(compareResult.code);
                                faceMsg = compareResult.msg;
                                FaceStat.report(getActivity(), "facepage_upload_response", faceCode + "+" + faceMsg, null);
                                FaceLog.info(getLogTag(), "Reflect Mode upload success! faceCode:" + faceCode + "; faceMsg:" + faceMsg + "; retry=" + compareResult.retry);

                                // retry overrides isRetry only when present. Missing liveRate or
                                // similarity is replaced by placeholder text before any result is
                                // built.
                                String tempIsRetry = compareResult.retry;
                                if (tempIsRetry != null) {
                                    isRetry = tempIsRetry;
                                }
                                sign = compareResult.sign;
                                liveRate = compareResult.liveRate;
                                similarity = compareResult.similarity;

                                if (liveRate == null) {
                                    liveRate = "分数为空";
                                }

                                if (similarity == null) {
                                    similarity = "分数为空";
                                }

                                if (faceCode != null) {
                                    // Only the decrypted code "0" counts as success. Any other
                                    // code keeps the server's code and message and fails in the
                                    // compare-server domain.
                                    if (faceCode.equals("0")) {
                                        FaceLog.info(getLogTag(), "Reflect Mode verify success! sign=" + sign);
                                        showSuccessResult();
                                        return;
                                    }
                                    FaceLog.info(getLogTag(), "Reflect Mode verify failed!");
                                } else {
                                    FaceLog.error(getLogTag(), "Reflect Mode upload failed! faceCode is null!");
                                    faceCode = "51200";
                                    faceMsg = "Reflect Mode upload failed! faceCode is null!";
                                }
                                showFailResult("WBFaceErrorDomainCompareServer");
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                FaceLog.info(getLogTag(), "Compare Result decry failed！" + e.getMessage());
                                faceCode = "11002";
                                faceMsg = "Compare Result decry failed！ " + e.getMessage();
                            }
                        }
                        // Reached only after a null or empty reply or a decryption error, so no
                        // sign from a failed response is reported.
                        sign = null;
                        showFailResult("WBFaceErrorDomainCompareServer");
                    }
                });
            }
        });
    }

    /**
     * Does nothing if the activity is gone or finishing. Otherwise it marks status 8 and reports
     * faceCode. Simple mode sends the listener a result with only the error; a configured fail
     * page receives the result bundle; any other setup sends the listener the order number, sign,
     * scores and error, then closes the activity.
     */
    public final void showFailResult(String errorDomain) {
        if (getActivity() == null) {
            FaceLog.debug(logTag, "failToResultPage Activity is null");
            return;
        }
        if (getActivity().isFinishing()) {
            FaceLog.debug(logTag, "failToResultPage Activity is finishing!");
            return;
        }
        FaceLog.debug(logTag, "failToResultPage goToResultPage");
        flowController.setCurrentStatus(8);
        VerifyFailure faceVerifyError = new VerifyFailure();
        faceVerifyError.setDomain(errorDomain);
        faceVerifyError.setCode(faceCode);
        // The native-process domain shows the user-facing faceShowMsg; other domains describe
        // themselves with faceMsg. Both keep faceMsg as the reason.
        faceVerifyError.setDesc(errorDomain.equals("WBFaceErrorDomainNativeProcess") ? faceShowMsg : faceMsg);
        faceVerifyError.setReason(faceMsg);
        Properties properties = new Properties();
        properties.setProperty("errorDesc", faceVerifyError.toString());
        FaceStat.report(getActivity(), "facepage_returnresult", faceCode, properties);
        if (sdkManager.isSimpleMode()) {
            sdkManager.setVerifyFinished(true);
            if (sdkManager.getResultListener() != null) {
                VerifyResult wbFaceVerifyResult = new VerifyResult();
                wbFaceVerifyResult.setSuccess(false);
                wbFaceVerifyResult.setError(faceVerifyError);
                sdkManager.getResultListener().onFinish(wbFaceVerifyResult);
            }
            if (getActivity() == null) {
                return;
            }
            getActivity().finish();
        } else if (sdkManager.isShowFailPage()) {
            resultBundle.putBoolean("FACE_UPLOAD_VERIFY_SUCCESS", false);
            // Only native-process failures are flagged as local errors and carry faceShowMsg to
            // the result page.
            if (errorDomain.equals("WBFaceErrorDomainNativeProcess")) {
                resultBundle.putBoolean("faceLocalError", true);
                resultBundle.putString("faceShowMsg", this.faceShowMsg);
            } else {
                resultBundle.putBoolean("faceLocalError", false);
            }
            resultBundle.putString("faceCode", this.faceCode);
            resultBundle.putString("faceMsg", this.faceMsg);
            resultBundle.putString("sign", this.sign);
            resultBundle.putString("liveRate", this.liveRate);
            resultBundle.putString("similiraty", this.similarity);
            resultBundle.putString("isRetry", this.isRetry);
            ((FaceVerifyActivity) getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceResultFragment, resultBundle);
        } else {
            sdkManager.setVerifyFinished(true);
            if (sdkManager.getResultListener() != null) {
                VerifyResult wbFaceVerifyResult2 = new VerifyResult();
                wbFaceVerifyResult2.setSuccess(false);
                wbFaceVerifyResult2.setOrderNo(sdkManager.getOrderNo());
                wbFaceVerifyResult2.setSign(this.sign);
                wbFaceVerifyResult2.setLiveRate(this.liveRate);
                wbFaceVerifyResult2.setSimilarity(this.similarity);
                wbFaceVerifyResult2.setError(faceVerifyError);
                sdkManager.getResultListener().onFinish(wbFaceVerifyResult2);
            }
            if (getActivity() == null) {
                return;
            }
            getActivity().finish();
        }
    }

    /**
     * Does nothing if the activity is gone or finishing. A configured success page receives the
     * bundle with the codes, sign and scores. Otherwise the listener gets a success result with
     * the order number, sign, scores and live image, and the activity closes.
     */
    public final void showSuccessResult() {
        if (getActivity() == null) {
            FaceLog.debug(logTag, "successToResultPage Activity is null");
        } else if (getActivity().isFinishing()) {
            FaceLog.debug(logTag, "successToResultPage Activity is finishing!");
        } else {
            FaceLog.debug(logTag, "successToResultPage");
            FaceStat.report(getActivity(), "facepage_returnresult", "0", null);
            if (sdkManager.isShowSuccessPage()) {
                resultBundle.putBoolean("FACE_UPLOAD_VERIFY_SUCCESS", true);
                resultBundle.putBoolean("faceLocalError", false);
                resultBundle.putString("faceCode", this.faceCode);
                resultBundle.putString("faceMsg", this.faceMsg);
                resultBundle.putString("sign", this.sign);
                resultBundle.putString("isRetry", this.isRetry);
                resultBundle.putString("liveRate", this.liveRate);
                resultBundle.putString("similiraty", this.similarity);
                ((FaceVerifyActivity) getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceResultFragment, resultBundle);
                return;
            }
            sdkManager.setVerifyFinished(true);
            if (sdkManager.getResultListener() != null) {
                VerifyResult wbFaceVerifyResult = new VerifyResult();
                wbFaceVerifyResult.setSuccess(true);
                wbFaceVerifyResult.setOrderNo(sdkManager.getOrderNo());
                wbFaceVerifyResult.setSign(this.sign);
                wbFaceVerifyResult.setLiveRate(this.liveRate);
                wbFaceVerifyResult.setSimilarity(this.similarity);
                wbFaceVerifyResult.setUserImage(WbFaceVerifySdk.getInstance().getLiveImage().image);
                wbFaceVerifyResult.setError(null);
                sdkManager.getResultListener().onFinish(wbFaceVerifyResult);
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Ends the flow at once: status 8, the finished flag, a failure result with a null sign for
     * the listener, both dialogs dismissed and the activity closed. Model load failure, user
     * cancel, timeouts, the risk limit and the failure dialog all end here.
     */
    public final void finishFaceVerify(String errorDomain, String errorCode, String errorDesc, String errorReason) {
        flowController.setCurrentStatus(8);
        sdkManager.setVerifyFinished(true);
        if (sdkManager.getResultListener() != null) {
            VerifyResult verifyResult = new VerifyResult();
            verifyResult.setSuccess(false);
            verifyResult.setOrderNo(sdkManager.getOrderNo());
            verifyResult.setSign(null);
            VerifyFailure verifyError = new VerifyFailure();
            verifyError.setDomain(errorDomain);
            verifyError.setCode(errorCode);
            verifyError.setDesc(errorDesc);
            verifyError.setReason(errorReason);
            verifyResult.setError(verifyError);
            Properties properties = new Properties();
            properties.setProperty("errorDesc", verifyError.toString());
            FaceStat.report(getActivity(), "facepage_returnresult", errorCode, properties);
            sdkManager.getResultListener().onFinish(verifyResult);
        }
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Sets status 8 right away, so frame detection stops and onStart will not restart the camera.
     * The dialog is shown later on the UI thread, and either button ends the flow with the dialog
     * message as description. If the activity is already gone, no dialog appears and
     * finishFaceVerify is not called from here.
     */
    public final void finishFaceVerifyAsync(final String title, final String message, final String errorDomain,
                                            final String errorCode, final String errorReason) {
        flowController.setCurrentStatus(8);
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                waitingDialog = new TipDialog(getActivity(), WbFaceVerifySdk.getInstance().getDialogStyle());
                waitingDialog.setTitleText(title);
                waitingDialog.setContentText(message);
                waitingDialog.setDialogListener(new TipDialog.DialogListener() {
                    @Override
                    public void onConfirm() {
                        finishFaceVerify(errorDomain, errorCode, message, errorReason);
                    }

                    @Override
                    public void onCancel() {
                        finishFaceVerify(errorDomain, errorCode, message, errorReason);
                    }
                });
                waitingDialog.show();
            }
        });
    }

    /**
     * Cancels and clears the three action timers and the record timer. silentCheckTimer is left
     * alone here; onFinished cancels it separately.
     */
    public final void cancelTimers() {
        if (blinkTimer != null) {
            blinkTimer.cancel();
            blinkTimer = null;
        }

        if (shakeTimer != null) {
            shakeTimer.cancel();
            shakeTimer = null;
        }

        if (mouthTimer != null) {
            mouthTimer.cancel();
            mouthTimer = null;
        }

        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
    }

    public final void postFailResult(final String errorDomain) {
        // Sets status 8 before moving to the UI thread, so frames arriving in between skip face
        // detection.
        flowController.setCurrentStatus(8);
        FaceLog.debug(logTag, "camera fail, need trans thread");
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFailResult(errorDomain);
            }
        });
    }


    /**
     * Synchronized on the fragment because timer ticks, stage changes and lifecycle callbacks all
     * call it. It releases only when a pool exists and the stored load id is above zero, then
     * drops the pool so playVoice builds a new one.
     */
    public final void releaseSoundPool() {
        synchronized (this) {
            if (soundPool != null && soundStreamId > 0) {
                soundPool.stop(soundStreamId);
                soundPool.release();
                soundPool.setOnLoadCompleteListener(null);
                soundPool = null;
            }
        }
    }

    /**
     * Resets the per-attempt state: timers, sound and, with recording enabled, the recording,
     * which is stopped with false. Any existing video file is deleted; if the file is already
     * missing, the method simply returns.
     */
    public final void clearState() {
        FaceLog.debug(logTag, "clearState");
        cancelTimers();
        releaseSoundPool();
        if (FaceDebugConfig.getInstance().isRecordEnabled()) {
            VideoRecorder.getInstance().stopRecord(false);
            FaceLog.info(logTag, "=================no face end record======================");
            String path = getVideoPath();
            if (path != null) {
                File videoFile = new File(path);
                if (!videoFile.exists()) {
                    return;
                }
                FaceLog.debug(logTag, "old video exist!");
                if (!videoFile.delete()) {
                    FaceLog.error(logTag, "old video  detele failed!");
                } else {
                    FaceLog.debug(logTag, "old video detele!");
                }
            }
        }
    }

    /**
     * Does nothing while detached. Code -1 or -2 fails with 41003, worded as an open or preview
     * failure before the first successful preview and as a restart error after it. Code -10 fails
     * with 41006 for video size. Any other code, such as 0, only marks the preview as started.
     * Each failure sets isRetry to "0" and goes through postFailResult.
     */
    public void handleCameraError(CameraErrorInfo errorListener) {
        if (getActivity() == null) {
            return;
        }
        int code = errorListener.getCode();
        if (code != -10) {
            if (code != -2 && code != -1) {
                cameraPreviewed = true;
                return;
            }

            if (!cameraPreviewed) {
                FaceStat.report(getActivity(), "camera_init_failed", errorListener.getMessage(), null);
                faceCode = "41003";
                faceMsg = "open/preview failed," + errorListener.getMessage();
                faceShowMsg = getStringValue(StringIds.cameraErrorMsg);
                isRetry = "0";
                FaceLog.error(logTag, faceShowMsg + ": " + errorListener.getMessage());
            } else {
                FaceLog.warn(logTag, "restart camera error");
                FaceStat.report(getActivity(), "camera_restart_error", errorListener.getMessage(), null);
                faceCode = "41003";
                faceMsg = "restart camera error," + errorListener.getMessage();
                faceShowMsg = getStringValue(StringIds.cameraErrorMsg);
                isRetry = "0";
                FaceLog.error(logTag, faceShowMsg + ": " + errorListener.getMessage());
            }
        } else {
            FaceStat.report(getActivity(), "camera_file_size_error", "视频大小不满足要求：" + errorListener.getMessage(), null);
            faceCode = "41006";
            faceMsg = "FILE_SIZE_ERROR," + errorListener.getMessage();
            faceShowMsg = "视频大小不满足要求，请清理内存或重启手机后重试。";
            isRetry = "0";
            FaceLog.error(logTag, faceShowMsg + ": " + errorListener.getMessage());
        }
        postFailResult("WBFaceErrorDomainNativeProcess");
    }

    public final void setupBackKey() {
        // The root view must be focusable and focused to receive key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled, and it is consumed, so the
                // activity's own back handling does not run and the exit confirmation appears
                // instead.
                if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                showExitConfirm("手机返回键：用户验证中取消");
                return true;
            }
        });
    }

    public final void reportCameraError(int code, String msg) {
        // Reuses the shared errorInfo instance rather than creating a new one for each error.
        errorInfo.setCode(code);
        errorInfo.setMessage(msg);
        FaceLog.error(logTag, msg);
        handleCameraError(errorInfo);
    }

    /**
     * Does nothing while detached or when the SDK disables voice. Any previous pool is released
     * first, so at most one pool exists at a time. Playback starts from the load-complete
     * listener, because load is asynchronous. Exceptions are only logged.
     */
    public void playVoice(int id) {
        if (getActivity() == null) {
            return;
        }
        if (sdkManager.isPlayVoice()) {
            FaceLog.debug(logTag, "PlayVoice IN");
            try {
                releaseSoundPool();
                soundPool = new SoundPool(1, 1, 1);
                soundStreamId = soundPool.load(getActivity().getApplicationContext(), id, 1);
                soundPool.setOnLoadCompleteListener(new SoundLoadCompleteListener(soundStreamId));
            } catch (Exception e) {
                e.printStackTrace();
                FaceLog.error(logTag, "playVoice exception:" + e.getLocalizedMessage());
            }
        } else {
            FaceLog.debug(logTag, "DONT PlayVoice");
        }
    }

    /**
     * Posted to the UI thread, because onFrame calls this from the camera callback.
     */
    public void showBlurBitmap(final Bitmap blur) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previewFrame.setBlurImageView(blur);
                previewFrame.showBlurImage();
            }
        });
    }

    /**
     * The dialog is built once and then reused, with each empty custom text replaced by its string
     * resource. The listener is replaced on every call, so confirm reports the latest reason
     * string.
     */
    public final void showExitConfirm(final String str) {
        if (getActivity() == null) {
            return;
        }
        if (exitDialog == null) {
            String titleStr = sdkManager.getDialogTitle();
            String contentStr = sdkManager.getDialogContent();
            String confirmStr = sdkManager.getDialogConfirm();
            String cancelStr = sdkManager.getDialogCancel();
            if (TextUtils.isEmpty(titleStr)) {
                titleStr = getString(StringIds.exitDialogTitle);
            }
            if (TextUtils.isEmpty(contentStr)) {
                contentStr = getString(StringIds.exitDialogContent);
            }
            if (TextUtils.isEmpty(confirmStr)) {
                confirmStr = getString(StringIds.exitDialogConfirm);
            }
            if (TextUtils.isEmpty(cancelStr)) {
                cancelStr = getString(StringIds.exitDialogCancel);
            }
            exitDialog = new TipDialog(getActivity(), WbFaceVerifySdk.getInstance().getDialogStyle());
            exitDialog.setTitleText(titleStr);
            exitDialog.setContentText(contentStr);
            exitDialog.setConfirmText(confirmStr);
            exitDialog.setCancelText(cancelStr);
            exitDialog.getWindow().setBackgroundDrawableResource(ColorIds.dialogBackground);
        }
        exitDialog.setDialogListener(new TipDialog.DialogListener() {
            @Override
            public void onConfirm() {
                if (liveSequence.contains("3")) {
                    previewMask.reset();
                }
                // The exit is reported as an upload-page exit when the flow is at status 5, and as
                // a face-page exit otherwise. In both cases the flow then ends with 41000.
                if (flowController.getCurrentStatus() == 5) {
                    FaceStat.report(getActivity(), "uploadpage_exit_self", str, null);
                } else {
                    FaceStat.report(getActivity(), "facepage_exit_self", str, null);
                }
                finishFaceVerify("WBFaceErrorDomainNativeProcess", "41000", "用户取消", str);
            }

            @Override
            public void onCancel() {
                FaceStat.report(getActivity(), "facepage_exit_comfirm_cancel", null, null);
                // Cancel only dismisses the dialog; the dialog object is kept for the next call.
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
            }
        });
        if (getActivity() != null && !getActivity().isFinishing()) {
            exitDialog.show();
            FaceStat.report(getActivity(), "facepage_exit_comfirm_show", null, null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FaceLog.info(logTag, "onConfigurationChanged");
        // A camera that has already started is stopped and started again, so it reopens under the
        // new configuration.
        if (cameraManager.isCameraStarted()) {
            cameraManager.stop();
            cameraManager.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FaceLog.debug(logTag, "onCreate");
        // Order matters: the SDK instance, the flow controller and liveSequence must exist before
        // initModels and initLiveDetection read them.
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.tryAgain = getArguments().getBoolean("isTryAgain");
            FaceLog.debug(logTag, "isTryAgain =" + this.tryAgain);
        }
        FaceStat.report(getActivity(), "facepage_enter", null, null);

        sdkManager = WbFaceVerifySdk.getInstance();
        flowController = new FaceVerifyStatus(this, this, this);
        liveSequence = sdkManager.getLiveSequence();

        initGuideView();
        // The fixed notice code is passed only to the reflection model init. A failed load ends
        // the flow with 41012 before any view or camera exists.
        trackerReady = initModels("youtu_ios_0823");
        if (trackerReady) {
            FaceStat.report(getActivity(), "facepage_model_init", "initYoutu model success", null);
            initLiveDetection();
        } else {
            finishFaceVerify("WBFaceErrorDomainNativeProcess", "41012",
                    "初始化模型失败，请重试", "初始化模型失败");
        }
    }

    @Override
    public void onDestroy() {
        // Releases sound, detaches both native log listeners, stops the encoder thread and the
        // face detector, and hides the mask for light sequences. Any frame still queued to the
        // executor after shutdown is still processed.
        super.onDestroy();
        FaceLog.info(logTag, "onDestroy");
        releaseSoundPool();
        YTPoseDetectJNIInterface.setLoggerListener(null);
        YTAGReflectLiveCheckJNIInterface.setLoggerListener(null);

        if (executor != null) {
            executor.shutdown();
            executor = null;
        }

        if (liveSequence.contains("3")) {
            hideFaceMaskNow();
        }

        if (faceDetector != null) {
            FaceLog.debug(logTag, "onDestroy release FaceDetect.");
            faceDetector.release();
        }
    }

    @Override
    public void onPause() {
        FaceLog.debug(logTag, "onPause");
        super.onPause();
        releaseSoundPool();
        if (guideView != null) {
            guideView.stopWatch();
        }
        idleTimeoutGuard.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        FaceLog.debug(logTag, "onResume");
        setupBackKey();
        if (guideView != null) {
            guideView.startWatch();
        }
        idleTimeoutGuard.start(getActivity().getApplicationContext());
        int currentState = flowController.getCurrentStatus();
        if (currentState == 0 || currentState != 8) {
            flowController.setCurrentStatus(1);
        } else {
            FaceLog.error(logTag, "already finished!");
        }
    }

    @Override
    public void onStart() {
        FaceLog.debug(logTag, "onStart");
        super.onStart();
        int state = flowController.getCurrentStatus();
        if (state == 0 || state != 8) {
            if (cameraManager != null) {
                cameraManager.start();
            }
        } else {
            FaceLog.error(logTag, "already finished!");
        }
    }

    @Override
    public void onStop() {
        String str = logTag;
        FaceLog.info(str, "onStop");
        super.onStop();
        if (cameraManager != null) {
            LegacyCameraManager.setCamera(null);
            FrameDispatcher.setFrameListener(null);
            cameraManager.stop();
            cameraManager.unregisterListener(cameraListener);
            cameraManager.release();
        }
        TuringFaceDefender.stop();
        flowController.setCurrentStatus(8);

        if (faceDetector != null) {
            faceDetector.setStopped(true);
            faceDetector.setDetectListener(null);
        }
        cancelTimers();
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        releaseSoundPool();
    }

    /**
     * Always stores the camera. Only on the one device model it tests does it set the display
     * orientation itself and force cameraFacing to 1. Example: camTurn 270 with display rotation 0
     * gives (360 - 270) % 360 = 90, and with rotation 1 gives (360 - 360 % 360) % 360 = 0.
     */
    public final void configCamera(Camera camera2, int camTurn) {
        camera = camera2;
        if (Build.MODEL.equals("M5")) {
            int rotation = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            int rotate = 0;
            if (rotation != 0) {
                if (rotation == 1) {
                    rotate = 90;
                } else if (rotation == 2) {
                    rotate = 180;
                } else if (rotation == 3) {
                    rotate = 270;
                }
            }
            cameraFacing = 1;
            camera2.setDisplayOrientation((360 - (camTurn + rotate) % 360) % 360);
        }
    }


    /**
     * Plays the id given at construction once, because the loop count is 0, at full volume on both
     * channels, priority 1 and normal rate. The id and status passed to the callback are ignored.
     */
    public static final class SoundLoadCompleteListener implements SoundPool.OnLoadCompleteListener {
        public int soundId;

        public SoundLoadCompleteListener(int soundId2) {
            this.soundId = soundId2;
        }

        @Override
        public void onLoadComplete(SoundPool soundPool, int i, int i2) {
            FaceLog.debug(getLogTag(), "PlayVoice BEGIN");
            soundPool.play(this.soundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }

    @Override
    public void showTipRes(final int tipRes) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainTipView.setText(tipRes);
                String eventKey = getStringValue(tipRes);
                if (eventProperties.containsKey(eventKey)) {
                    int time = (Integer) eventProperties.get(eventKey);
                    eventProperties.put(eventKey, time + 1);
                } else {
                    eventProperties.put(eventKey, 1);
                }
            }
        });

    }

    @Override
    public void setTipText(final String text) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipText.setText(text);
            }
        });
    }

    @Override
    public void setTitleText(String titleStr) {
        titleText.setText(titleStr);
    }

    @Override
    public void updateBorderRect(RectF rectF) {
        borderView.setFaceRect(rectF);
    }

    @Override
    public void setBorderColor(final int borderColor) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                borderView.setBorderColor(borderColor);
            }
        });
    }

    @Override
    public void setMainTipColor(final int color) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainTipView.setTextColor(color);
            }
        });
    }

    @Override
    public RectF convertToBorderRect(Rect rect) {
        return previewFrame.mapToPreview(rect);
    }

    @Override
    public RectF getFaceBorderRect() {
        return borderView.getBorderRect();
    }

    @Override
    public boolean startPreview() {
        FaceLog.info(logTag, "=================start preview======================");
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            this.waitingDialog = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        mainTipView.setText(StringIds.prepareTip);
        if (sdkManager.getColorMode().equals("black")) {
            mainTipView.setTextColor(getColorValue(ColorIds.blackThemeTip));
        } else if (sdkManager.getColorMode().equals("white")) {
            mainTipView.setTextColor(getColorValue(ColorIds.whiteThemeTip));
        } else if (sdkManager.getColorMode().equals("custom")) {
            mainTipView.setTextColor(getColorValue(ColorIds.customThemeTip));
        }
        subTipView.setText(sdkManager.getPreviewSubTip());
        playVoice(SoundIds.keepFaceVoice);

        if (tryAgain) {
            if (liveSequence != null && liveSequence.contains("3")) {
                previewMask.setVisibility(View.GONE);
                updateLightState(0);
            } else {
                FaceLog.error(logTag, "tryAgain,liveSequence is null!");
            }
        }
        if (FaceDebugConfig.getInstance().isRecordEnabled()) {
            VideoRecorder.getInstance().stopRecord(false);
        }
        return true;
    }

    @Override
    public boolean startOpenMouthAction() {
        if (blinkTimer != null) {
            blinkTimer.cancel();
            blinkTimer = null;
        }

        if (shakeTimer != null) {
            shakeTimer.cancel();
            shakeTimer = null;
        }

        FaceLog.info(logTag, "openMouth");
        mainTipView.setText(StringIds.openMouthTip);
        mouthTimer = new CountDownTask(15000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
                playVoice(SoundIds.openMouthVoice);
                FaceStat.report(getActivity(), "facepage_action_tips", "openMouth", null);
            }

            @Override
            public void onFinish() {
            }
        }.start();
        return false;
    }

    @Override
    public boolean startShakeHeadAction() {
        if (blinkTimer != null) {
            blinkTimer.cancel();
            blinkTimer = null;
        }

        if (mouthTimer != null) {
            mouthTimer.cancel();
            mouthTimer = null;
        }

        FaceLog.info(logTag, "shakeHead");
        mainTipView.setText(StringIds.shakeHeadTip);
        shakeTimer = new CountDownTask(15000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
                playVoice(SoundIds.shakeHeadVoice);
                FaceStat.report(getActivity(), "facepage_action_tips", "shakeHead", null);
            }

            @Override
            public void onFinish() {
            }
        }.start();
        return false;
    }

    @Override
    public boolean startBlinkAction() {
        if (shakeTimer != null) {
            shakeTimer.cancel();
            shakeTimer = null;
        }

        if (mouthTimer != null) {
            mouthTimer.cancel();
            mouthTimer = null;
        }

        FaceLog.info(logTag, "wbcf_blinking");
        mainTipView.setText(StringIds.blinkTip);
        blinkTimer = new CountDownTask(15000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
                playVoice(SoundIds.blinkVoice);
                FaceStat.report(getActivity(), "facepage_action_tips", "blink", null);
            }

            @Override
            public void onFinish() {
            }
        }.start();
        return false;
    }

    @Override
    public boolean startSilentCheck() {
        FaceLog.info(logTag, "=================start silentCheck======================");
        FaceStat.report(getActivity(), "facepage_detect_enter", null, eventProperties);
        releaseSoundPool();

        if (sdkManager.getColorMode().equals("custom")) {
            borderView.setBorderColor(getColorValue(ColorIds.customBorderActive));
        } else {
            borderView.setBorderColor(getColorValue(ColorIds.borderActive));
        }

        long time = Long.parseLong(sdkManager.getRecordTime());
        silentCheckTimer = new CountDownTask(time, time / 2) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                FaceLog.info(getLogTag(), "=================end silentCheck======================");
                flowController.goToNextStep();
            }
        }.start();
        return false;
    }

    @Override
    public boolean startActDetect() {
        FaceLog.info(logTag, "=================start actDetect======================");
        FaceStat.report(getActivity(), "facepage_detect_enter", null, eventProperties);
        flowController.setActDetecting(true);
        releaseSoundPool();

        if (sdkManager.getColorMode().equals("custom")) {
            borderView.setBorderColor(getColorValue(ColorIds.customBorderActive));
        } else {
            borderView.setBorderColor(getColorValue(ColorIds.borderActive));
        }
        flowController.setActiveTypes(sdkManager.getActiveType());
        flowController.startActionCheck();
        return false;
    }

    @Override
    public boolean startLiveCheck() {
        FaceLog.info(logTag, "=================start liveCheck======================");
        startRecording();
        releaseSoundPool();

        if (sdkManager.getColorMode().equals("custom")) {
            borderView.setBorderColor(getColorValue(ColorIds.customBorderActive));
        } else {
            borderView.setBorderColor(getColorValue(ColorIds.borderActive));
        }
        flowController.setLiveSequence(liveSequence);
        flowController.goToNextStep();
        return false;
    }

    @Override
    public boolean startFaceLight() {
        FaceLog.info(logTag, "=================start faceLight" + Thread.currentThread().getName() + "======================");
        cancelTimers();
        if (sdkManager.isSkipFaceLight()) {
            return false;
        }
        FaceStat.report(getActivity(), "facepage_detect_enter", null, eventProperties);
        releaseSoundPool();
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainTipView.setText(StringIds.faceLightTip);
                mainTipView.setTextColor(getColorValue(ColorIds.blackThemeTip));
                if (Build.VERSION.SDK_INT >= 16 && sdkManager.getColorMode().equals("black")
                        && hintLayout.getVisibility() == View.VISIBLE) {
                    hintLayout.setBackgroundResource(BackgroundIds.customerTipBgLight);
                    hintText.setTextColor(getColorValue(ColorIds.customerTipLight));
                }
                previewMask.setVisibility(View.VISIBLE);
                if (sdkManager.getColorMode().equals("custom")) {
                    previewMask.getHeadBorderView().setBorderColor(getColorValue(ColorIds.customBorderActive));
                } else {
                    previewMask.getHeadBorderView().setBorderColor(getColorValue(ColorIds.borderActive));
                }
            }
        });
        updateLightState(1);
        startReflect();
        return false;
    }

    @Override
    public boolean onOutOfTime() {
        FaceLog.debug(logTag, "outOfTime:" + eventProperties.toString());
        String result;
        String result2;
        String result3;
        if (flowController.isActDetecting()) {
            FaceLog.debug(logTag, "ActiveDetect outOfTime");
            FaceStat.report(getActivity(), "facepage_act_detect_timeout", null, null);
            result = "41008";
            result2 = "动作检测检测超时";
            result3 = "动作检测超时";
        } else {
            FaceLog.debug(logTag, "FindFace outOfTime");
            FaceStat.report(getActivity(), "facepage_exit_timeout", null, eventProperties);
            result = "41007";
            result2 = "人脸在框检测超时";
            result3 = "预检测人脸超时";
        }
        finishFaceVerify("WBFaceErrorDomainNativeProcess", result, result2, result3);
        return false;
    }

    @Override
    public boolean onRiskControlExceeded() {
        finishFaceVerify("WBFaceErrorDomainNativeProcess", "41010", "风险控制超出次数", "风险控制超出次数");
        return false;
    }

    @Override
    public boolean onFinished() {
        FaceLog.info(logTag, "finished!");
        cancelTimers();

        if (silentCheckTimer != null) {
            silentCheckTimer.cancel();
            silentCheckTimer = null;
        }

        if (recordTimer != null) {
            this.recordTimer.cancel();
            recordTimer = null;
        }
        this.faceDetector.setStopped(true);
        releaseSoundPool();
        if (FaceDebugConfig.getInstance().isRecordEnabled()) {
            VideoRecorder.getInstance().release();
        }
        return false;
    }

    @Override
    public boolean startPrepare() {
        FaceLog.info(logTag, "====================Prepare start==========================");
        FaceStat.report(getActivity(), "facepage_face_prepare", null, null);
        showTipRes(StringIds.prepareTip);
        return false;
    }

    @Override
    public boolean startFindFace() {
        FaceLog.info(logTag, "findFace");
        FaceStat.report(getActivity(), "facepage_predetect_enter", null, null);
        sdkManager.setFaceDetectFlag(false);
        return false;
    }

    @Override
    public boolean startUpload() {
        releaseSoundPool();
        FaceLog.info(logTag, "=================upload=================");
        cancelTimers();
        if (FaceDebugConfig.getInstance().isRecordEnabled()) {
            VideoRecorder.getInstance().stopRecord(true);
        }
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && previewMask != null) {
                    previewMask.setVisibility(View.GONE);
                }
                mainTipView.setText(StringIds.uploadingTip);
                subTipView.setText(sdkManager.getUploadSubTip());

                if (sdkManager.getColorMode().equals("black")) {
                    borderView.setBorderColor(getColorValue(ColorIds.borderNormal));
                    mainTipView.setTextColor(getColorValue(ColorIds.blackThemeTip));
                    if (Build.VERSION.SDK_INT >= 16 && hintLayout.getVisibility() == View.VISIBLE) {
                        hintLayout.setBackgroundResource(BackgroundIds.customerTipBgNormal);
                        hintText.setTextColor(getColorValue(ColorIds.customerTipNormal));
                    }
                } else if (sdkManager.getColorMode().equals("white")) {
                    borderView.setBorderColor(getColorValue(ColorIds.borderNormal));
                    mainTipView.setTextColor(getColorValue(ColorIds.whiteThemeTip));
                } else if (sdkManager.getColorMode().equals("custom")) {
                    borderView.setBorderInitColor(getColorValue(ColorIds.customBorderNormal));
                    mainTipView.setTextColor(getColorValue(ColorIds.customThemeTip));
                }
                previewFrame.getUploadProgressBar().setVisibility(View.VISIBLE);
                // The progress bar grows from the space below the border to the border's height.
                // Example: frame bottom 1600, border bottom 1200 and border height 800 give an
                // initial height of 400 and an end height of 800.
                float top = previewFrame.getTop();
                float border_top = borderView.getBorderRect().bottom;
                float height = borderView.getBorderRect().height();
                float init_height = previewFrame.getBottom() - border_top;
                FaceLog.debug(getLogTag(), "top=" + top + ";bottom=" + border_top + ";height=" + height + ";init=" + init_height + ";end =" + height);
                previewFrame.getUploadProgressBar().setInitHeight(init_height);
                previewFrame.getUploadProgressBar().setEndHeight(height);
                previewFrame.getUploadProgressBar().startProgress(1000, (float) 0.6);
            }
        });

        // Runs right after posting the UI work, not after it completes; checkRecordFile decides
        // whether a video goes with the upload.
        checkRecordFile();
        return false;
    }


    /**
     * Without a best live image, the flow fails with 41005 and isRetry "0". Without video
     * recording, the upload goes ahead without video. Otherwise the video file size decides
     * whether the video is attached, the upload goes without it, or the flow fails.
     */
    public final void checkRecordFile() {
        FaceLog.debug(logTag, "checkRecordFile");

        YTImageInfo imageInfo = sdkManager.getLiveImage();

        if (imageInfo == null || TextUtils.isEmpty(imageInfo.image)) {
            FaceLog.error(logTag, "best image is null!");

            faceCode = "41005";
            faceMsg = "PIC_FILE_IO_FAILED,best image is null!";
            faceShowMsg = getStringValue(StringIds.photoErrorMsg);

            isRetry = "0";
            postFailResult("WBFaceErrorDomainNativeProcess");
            return;
        } else {
            FaceLog.debug(logTag, "has liveImage");
        }

        if (sdkManager.isRecordVideo()) {
            String videoPath = getVideoPath();
            if (videoPath != null) {
                sdkManager.setVideoPath(videoPath);
                File outFile = new File(videoPath);
                FaceLog.debug(logTag, "checkRecordFile VideoSize=" + outFile.length() / 1024);
                // Files under 55000 bytes or over 3000000 bytes are rejected. For example, a
                // 40000-byte file fails with 41006 through code -10 when the SDK checks video
                // size, and is uploaded without video otherwise. A file in range is uploaded with
                // video.
                if (outFile.length() < 55000) {
                    FaceLog.error(logTag, "REFLECTION MODE:The Record File Size is too small! outFile length=" + outFile.length());
                    if (sdkManager.isCheckVideoSize()) {
                        reportCameraError(-10, "MID MODE:The Record File Size is too small! outFile length=" + outFile.length());
                    } else {
                        startFaceUpload(true);
                    }
                    return;
                } else if (outFile.length() > 3000000) {
                    FaceLog.error(logTag, "REFLECTION MODE:The Record File Size is too big! outFile length=" + outFile.length());
                    if (sdkManager.isCheckVideoSize()) {
                        reportCameraError(-10, "MID MODE:The Record File Size is too big! outFile length=" + outFile.length());
                    } else {
                        startFaceUpload(true);
                    }
                    return;
                } else {
                    startFaceUpload(false);
                    return;
                }
            } else {
                FaceLog.error(logTag, "mCamera.getMediaFile is null!");
                // A missing path fails only when the size check is on; otherwise the upload goes
                // ahead without video.
                if (sdkManager.isCheckVideoSize()) {
                    reportCameraError(-10, "The Record File Path is null!");
                    return;
                }
                FaceLog.error(logTag, "ignore mCamera.getMediaFile is null, upload a null file");
            }
        } else {
            FaceLog.debug(logTag, "no need to upload video");
        }
        startFaceUpload(true);
    }


    @Override
    public void onFinishPath() {
        FaceLog.debug(logTag, "onFinishPath");
        CameraConfigOperator listener = new CameraConfigOperator() {
            @Override
            public void configure(Camera.Parameters parameters, LegacyCameraHandle chooseSize) {
                parameters.setPreviewFormat(17);
                if (parameters.getMaxNumFocusAreas() > 0) {
                    FaceLog.debug(getLogTag(), "camera support set FocusAreas");
                    List<Camera.Area> focusAreaList = new ArrayList<>();
                    Rect focusRect = new Rect((int) borderView.getBorderRect().left, (int) borderView.getBorderRect().top, (int) borderView.getBorderRect().right, (int) borderView.getBorderRect().bottom);
                    focusAreaList.add(new Camera.Area(focusRect, 900));
                    parameters.setFocusAreas(focusAreaList);
                }
            }
        };

        CameraConfigUpdate.Builder updateBuilder = new CameraConfigUpdate.Builder();
        updateBuilder.configOperator(listener);
        cameraManager.updateConfig(updateBuilder.build());
        FaceLog.debug(logTag, "确定提示位置");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) originView.getLayoutParams();
        int originTop = (int) borderView.getBorderRect().top;
        FaceLog.debug(logTag, "origin top=" + originTop);
        params.setMargins(originView.getLeft(), originTop, originView.getRight(), originView.getBottom());
        originView.setLayoutParams(params);

        RelativeLayout.LayoutParams lightRl = (RelativeLayout.LayoutParams) lightView.getLayoutParams();
        int lightTop = (int) borderView.getBorderRect().bottom;
        FaceLog.debug(logTag, "light top=" + lightTop);
        lightRl.setMargins(lightView.getLeft(), lightTop, lightView.getRight(), lightView.getBottom());
        lightView.setLayoutParams(lightRl);
    }

    @Override
    public void onClick(View v) {
        // Only the top-left button is handled; it opens the same exit confirmation as the back
        // key, with its own reason string.
        if (v.getId() == ViewIds.leftButton) {
            FaceLog.debug(logTag, "onLeftClick() ");
            showExitConfirm("左上角返回键：用户验证中取消");
        }
    }

    /**
     * Frames are ignored at status 0. Face detection runs only at status 2, 3 or 4 while
     * lightState is below 3. Once lightState reaches 3 or the status is 5, a blurred copy of the
     * frame is shown once, on API level 17 and above, and the one-shot flag is set even when
     * blurring is not possible.
     */
    public final void onFrame(PreviewFrame frame) {
        if (flowController.getCurrentStatus() == 0) {
            FaceLog.error(logTag, "faceVerifyStatus current ");
            return;
        }
        if ((flowController.getCurrentStatus() == 2 || flowController.getCurrentStatus() == 3 || flowController.getCurrentStatus() == 4) && lightState < 3) {
            faceDetector.detectFrame(frame.getData(), getPreviewHeight(), getPreviewWidth());
        }
        if ((lightState == 3 || flowController.getCurrentStatus() == 5) && !blurShown) {
            if (Build.VERSION.SDK_INT >= 17) {
                showLastPic(frame.getData());
            } else {
                FaceLog.error(logTag, "android version is below 17! CANT BLUR!");
            }
            blurShown = true;
        }
    }

    /**
     * Blurs the current frame into the preview background. The rotated cases turn the buffer
     * before decoding it, and the mirrored cases also flip it horizontally with a -1 x-scale. An
     * unknown tag returns silently, and a bitmap that failed to decode falls through to the error
     * log at the end.
     */
    public final void showLastPic(byte[] data) {
        Bitmap blur;
        FaceLog.debug(logTag, "showLastPic");
        int rotate = RotateUtil.getRotateTag();
        // rotate tags: 1 = 0 degrees, 6 = 90, 5 = 90 mirrored, 7 = 270 mirrored
        switch (rotate) {
            case 1:
                FaceLog.debug(logTag, "showLastPic ROTATE_CLOCKWISE_0");
                Bitmap originBitmap0 = yuvToBitmap(data);
                if (originBitmap0 != null) {
                    blur = BlurUtil.blur(getActivity(), originBitmap0);
                    if (blur != null) {
                        showBlurBitmap(blur);
                        return;
                    } else {
                        FaceLog.error(logTag, "showLastPic blur is null");
                        return;
                    }
                }
                break;
            case 6:
                FaceLog.debug(logTag, "showLastPic ROTATE_CLOCKWISE_90");
                Bitmap originBitmap = yuvToBitmap(YuvRotateUtil.rotate90(data, previewHeight, previewWidth));
                if (originBitmap != null) {
                    blur = BlurUtil.blur(getActivity(), originBitmap);
                    if (blur != null) {
                        showBlurBitmap(blur);
                        return;
                    } else {
                        FaceLog.error(logTag, "showLastPic blur is null");
                        return;
                    }
                }
                break;
            case 5:
                FaceLog.debug(logTag, "showLastPic ROTATE_CLOCKWISE_90_MIRROR");
                Bitmap originBitmap90Mirror = yuvToBitmap(YuvRotateUtil.rotate90(data, previewHeight, previewWidth));
                if (originBitmap90Mirror != null) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(-1.0f, 1.0f);
                    Bitmap resizedBitmap = Bitmap.createBitmap(originBitmap90Mirror, 0, 0, originBitmap90Mirror.getWidth(), originBitmap90Mirror
                            .getHeight(), matrix, true);
                    blur = BlurUtil.blur(getActivity(), resizedBitmap);
                    if (blur != null) {
                        showBlurBitmap(blur);
                        return;
                    } else {
                        FaceLog.error(logTag, "showLastPic blur is null");
                        return;
                    }
                }
                break;
            case 7:
                FaceLog.debug(logTag, "showLastPic ROTATE_CLOCKWISE_270_MIRROR");
                Bitmap originBitmap270Mirror = yuvToBitmap(FaceDataUtil.rotateYuv270(data, previewHeight, previewWidth));
                if (originBitmap270Mirror != null) {
                    Matrix matrix2 = new Matrix();
                    matrix2.postScale(-1.0f, 1.0f);
                    Bitmap resizedBitmap2 = Bitmap.createBitmap(originBitmap270Mirror, 0, 0, originBitmap270Mirror.getWidth(), originBitmap270Mirror
                            .getHeight(), matrix2, true);
                    blur = BlurUtil.blur(getActivity(), resizedBitmap2);
                    if (blur != null) {
                        showBlurBitmap(blur);
                        return;
                    } else {
                        FaceLog.error(logTag, "showLastPic blur is null");
                        return;
                    }
                }
                break;
            default:
                return;
        }
        FaceLog.error(logTag, "onPreviewFrame bitmap is null");
    }

}
