/*
 * Serves as the process-wide entry point of a face verification flow. One shared instance holds
 * every setting, threshold and captured image that the verification screens read back through its
 * getters. initSdk reads the caller's Bundle, applies defaults, builds the HTTP client and
 * validates the InputData parameters. It then issues a remote configuration request and a login
 * request, and their callbacks fill in more fields. Each failure reaches resultCallback.onError as
 * a VerifyFailure with a domain and code, and a complete login ends in onReady; startFaceVerify
 * then opens the guide or verify screen according to needAuth.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.bugly.webank.crashreport.CrashReport;
import com.tencent.turingcam.TuringFaceDefender;
import com.tencent.youtu.ytagreflectlivecheck.jni.model.YTImageInfo;
import com.tencent.ytcommon.util.YTCommonInterface;
import com.webank.facelight.net.GetCdnGradeInfo;
import com.webank.facelight.net.LoginRequest;
import com.webank.facelight.net.model.Param;
import com.webank.facelight.net.model.result.LoginResult;
import com.webank.facelight.ui.FaceGuideActivity;
import com.webank.facelight.ui.FaceVerifyActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * @Description    这是我们提供的人脸核身的sdk的入口，
 */
public class WbFaceVerifySdk {

    /**
     * Shared instance created lazily by getInstance. It is volatile so that a thread seeing a
     * non-null reference also sees a fully constructed object, which the double-checked locking in
     * getInstance relies on.
     */
    public static volatile WbFaceVerifySdk instance;

    static {
        // Runs once, when the class is first initialized. If any library is missing,
        // System.loadLibrary throws UnsatisfiedLinkError, the class fails to initialize and even
        // getInstance cannot be reached.
        System.loadLibrary("c++_shared");
        System.loadLibrary("opencv_tinyworld");
        System.loadLibrary("YTCommon");
        System.loadLibrary("YTFaceTracker");
        System.loadLibrary("YTPoseDetect");
        System.loadLibrary("YTAGReflectLiveCheck");
    }

    /**
     * Listener handed in by startFaceVerify and read back through getStartCallback and
     * getResultListener. It is separate from resultCallback, which only receives the
     * initialization and login outcome.
     */
    public FaceVerifyResultListener startCallback;
    /**
     * Set by initSdk. It receives onError for every parameter, login-server and login-network
     * failure, and onReady once login completes. Every report method checks it for null first, so
     * with no callback those outcomes are dropped.
     */
    public FaceVerifyCallback resultCallback;
    /**
     * Images are stored through the setters near the end of the class. getMouthImage returns
     * referenceImageInfo, getEyeImage returns bestImageInfo and getLiveImage returns
     * liveImageInfo.
     */
    public YTImageInfo referenceImageInfo;
    public YTImageInfo liveImageInfo;
    public YTImageInfo bestImageInfo;

    /**
     * Selects the test or production statistics endpoint in checkInputParams. Nothing in this
     * class assigns it, so it stays false unless it is set from outside.
     */
    public boolean isTestEnv;
    /**
     * Read from the Bundle before the HTTP client is built, so createHttpClient can pick the IPv6
     * host. The login network-failure handler clears it when it falls back to the IPv4 host.
     */
    public boolean isIpv6;
    public String compareType;
    public String actType;
    /**
     * Set to true at the start of validateAppPermission and never reset here. It shows only that a
     * login was attempted, not that it succeeded.
     */
    public boolean isLoginStarted;
    /**
     * Filled from the login result only when optimalGradeType contains the digit 3. Otherwise it
     * keeps whatever value it already had.
     */
    public String colorData;
    public boolean isCameraSwitch;
    public boolean isEnableCloseEyes;
    public String faceToken = "";
    public String userPublicKey;

    public boolean isShowSuccessPage;
    public boolean isShowFailPage;
    public String colorMode;
    public boolean isVideoCheck;
    public boolean isVideoUpload;
    public boolean isPlayVoice;
    public boolean isSimpleMode;
    public boolean isReturnVideo;

    /**
     * Starts at 1 from the constructor and is then replaced by the Bundle's blinkSafety value,
     * which also defaults to 1.
     */
    public int blinkSafetyLevel;
    /**
     * startFaceVerify compares this with the string "1" to switch statistics on; any other value,
     * including this default of "0", switches them off. A successful login may overwrite it.
     */
    public String needLogReport = "0";
    /**
     * Has no initializer, so it is null until initDefaults sets "0". startFaceVerify calls equals
     * on it, which makes initSdk a precondition for starting verification.
     */
    public String needAuth ;
    /**
     * Both fields get "1" and "2" from initDefaults; the remote configuration or a matching
     * special app-id set may replace them with non-empty values.
     */
    public String authType;
    public String dialogType;

    /**
     * Replaced every time createHttpClient runs. The login request reads this field directly
     * rather than going through getOrCreateHttpClient.
     */
    public FaceHttp httpClient;
    public String customerTipsInLive;              //自定义活体检测页面的底部提示
    public String customerTipsInUpload;            //自定义水波纹上传页面的底部提示
    public String customerLongTip;

    /**
     * Both start empty and are overwritten only when the login result carries a non-null value.
     */
    public String protocolCorpName  = "";                    //协议主体名称
    public String authProtocolVersion = "";                  //授权协议版本号
    /**
     * Read from the Bundle entry inputData in checkInputParams. buildLoginUrl and getAgreementNo
     * dereference it, so they depend on that step having found one.
     */
    public InputData inputData;                         //外部传入参数
    public int uiType;                             //页面UI风格
    public String ytModelLocation = "";           //youtu模型路径
    public boolean isFaceDetectEnabled;
    public boolean isLogEnabled;
    public boolean needVerify;

    /**
     * Reset to 0 by initDefaults; otherwise it changes only through setSequenceIndex.
     */
    public int sequenceIndex;
    /**
     * Quality thresholds kept as strings. initDefaults fills them all, the remote configuration
     * replaces any it sends as non-empty, and getLightProperties reports them.
     */
    public String lightDiffScore;
    public String lightFaceAreaMin;
    public String lightFaceAreaMax;
    public String lightFaceYawMin;
    public String lightFaceYawMax;
    public String lightFacePitchMin;
    public String lightFacePitchMax;
    public String lightFaceRollMin;
    public String lightFaceRollMax;
    public String lightPointsPercent;
    public String lightPointsVis;

    /**
     * These durations are held as decimal strings. initDefaults gives them 30000, 5000 and 1000,
     * and the remote configuration or a matching special set may replace them.
     */
    public String outOfTime; //ms 默认30秒
    /**
     * Highest Android SDK level that still records at high resolution when the remote
     * configuration asks for it. It defaults to 21, and only values above 13 are accepted from the
     * configuration.
     */
    public int highPixelThreshold;
    public String turingTime; // ms 默认5s
    public String recordTime; // ms 默认1s
    /**
     * Mandatory in the login result. getLiveSequence returns the same value.
     */
    public String optimalGradeType;
    /**
     * Incremented by increaseRetryCount; initDefaults resets it to 0 on every initSdk call.
     */
    public int retryCount = 0;
    public String dialogTitle;               //底部弹窗提示Title
    public String dialogText;                //底部弹窗提示内容
    public String dialogYes;                 //底部弹窗YES按钮内容
    public String dialogNo;                  //底部弹窗NO按钮内容

    /**
     * Read from the Bundle key userAESIv and returned by both getUserAesIv and getVideoCipherKey.
     */
    public String userAesIv;
    /**
     * Empty unless the login result supplies one. getH5FaceId returns an empty string while it
     * stays empty.
     */
    public String testMsg = "";

    /**
     * Only the blink safety level gets a value here. The other settings wait for initDefaults and
     * checkInputParams, which initSdk runs in that order.
     */
    public WbFaceVerifySdk() {
        FaceConfig.Level defaultMode = FaceConfig.Level.GRADE;
        blinkSafetyLevel = 1;
    }

    /**
     * 获取单例
     * @return WbFaceVerifySdk实例
     */
    public static WbFaceVerifySdk getInstance() {
        // Double-checked locking. The outer null test skips the lock once an instance exists. The
        // inner test, run while holding the lock, stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (WbFaceVerifySdk.class) {
                if (instance == null) {
                    instance = new WbFaceVerifySdk();
                }
            }
        }
        return instance;
    }

    /**
     * Same value that getVideoEncryptKey returns; it is null unless the Bundle carried
     * userPublicKey.
     */
    public String getUserPublicKey() {
        return this.userPublicKey;
    }

    public void setFaceToken(final String faceToken) {
        this.faceToken = faceToken;
    }
    public String getFaceToken() {
        return this.faceToken;
    }
    public void startFaceVerify(final Context context, final FaceVerifyResultListener callback) {
        // The statistics switch follows needLogReport, which the last successful login may have
        // changed. Only "1" enables statistics, and any other value disables them.
        if(needLogReport.equals("1")) {
            FaceLog.info("WbCloudFaceVerifySdk", "enable startStatService");
            StatSwitch.setEnabled(true);
        }else {
            FaceLog.info("WbCloudFaceVerifySdk", "disable startStatService");
            StatSwitch.setEnabled(false);
        }
        FaceStat.report(context, "faceservice_startwb", Param.getCompareMode(),null);
        // Stored before the activity starts, so the opened screen can fetch it through
        // getStartCallback or getResultListener.
        this.startCallback = callback;
        Intent intent = null;
        // A needAuth of exactly "1" sends the user to the guide screen first; any other value
        // opens the verification screen directly.
        if (needAuth.equals("1")) {
            intent = new Intent();
            intent.setClass(context, FaceGuideActivity.class);
        }else {
            intent = new Intent();
            intent.setClass(context, FaceVerifyActivity.class);
        }

        // The cast on the next line requires the Context to be an Activity. Any other Context type
        // throws ClassCastException after the activity has already been started. Passing 0 for
        // both arguments suppresses the enter and exit transition animations.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);

    }

    public FaceVerifyResultListener getStartCallback() {
        return startCallback;
    }

    /**
     * Lazily creates the client on first use; later calls return the same object until
     * createHttpClient runs again.
     */
    public FaceHttp getOrCreateHttpClient() {
        if(this.httpClient != null) {
            return httpClient;
        }else {
            return createHttpClient();
        }
    }
    /**
     * Returns the raw value, which may be null or empty, unlike getModelLocation, which turns an
     * empty value into null.
     */
    public String getYtModelLocation() {
        return this.ytModelLocation;
    }

    /**
     * Snapshot of the caller's display and capture flags, attached to statistics events; booleans
     * and the int become their text form, so true becomes "true". Properties rejects null values,
     * so colorMode must be set. initDefaults and the Bundle default of black both ensure that.
     */
    public final Properties getBaseProperties(){
        Properties properties = new Properties();
        properties.setProperty("isShowSuccessPage", String.valueOf(isShowSuccessPage));
        properties.setProperty("isShowFailPage", String.valueOf(isShowFailPage));
        properties.setProperty("colorMode", colorMode);
        properties.setProperty("isCheckVideo", String.valueOf(isVideoCheck));
        properties.setProperty("isUploadVideo", String.valueOf(isVideoUpload));
        properties.setProperty("isPlayVoice", String.valueOf(isPlayVoice));
        properties.setProperty("isEnableCloseEyes", String.valueOf(isEnableCloseEyes));
        properties.setProperty("isIpv6", String.valueOf(isIpv6));
        properties.setProperty("camSwitch", String.valueOf(isCameraSwitch));
        properties.setProperty("blinkSafetyLevel", String.valueOf(blinkSafetyLevel));
        return properties;
    }

    /**
     * Every value passed here must be non-null because Properties rejects nulls. initDefaults
     * fills all of them, and later updates only ever replace them with non-empty strings, so
     * calling this before initDefaults would throw NullPointerException.
     */
    public final Properties getLightProperties(){
        Properties properties = new Properties();
        properties.setProperty("lightDiffScore", lightDiffScore);
        properties.setProperty("lightFaceAreaMin ",lightFaceAreaMin);
        properties.setProperty("lightFaceAreaMax",lightFaceAreaMax);
        properties.setProperty("lightFaceYawMin",lightFaceYawMin);
        properties.setProperty("lightFaceYawMax",lightFaceYawMax);
        properties.setProperty("lightFacePitchMin",lightFacePitchMin);
        properties.setProperty("lightFacePitchMax",lightFacePitchMax);
        properties.setProperty("lightFaceRollMin",lightFaceRollMin);
        properties.setProperty("lightFaceRollMax",lightFaceRollMax);
        properties.setProperty("lightPointsPercent",lightPointsPercent);
        properties.setProperty("lightPointsVis",lightPointsVis);
        properties.setProperty("outoftime",outOfTime);
        properties.setProperty("turingTime",turingTime);
        properties.setProperty("thresgold",String.valueOf(highPixelThreshold));
        return properties;
    }

    /**
     * Builds a semicolon-separated key=value string in Param. On a device reporting SDK level 30,
     * the dv part reads dv=30, and dm carries Build.MODEL unchanged. The same device id is also
     * stored as Param's IMEI field.
     */
    public final void initDeviceInfo(final Context context) {
        String deviceId = FaceUtils.getDeviceId(context);
        Param.setImei(deviceId);
        String deviceVer = String.valueOf(Build.VERSION.SDK_INT);
        String deviceModel = Build.MODEL;
        FaceLog.debug("WbCloudFaceVerifySdk", "deviceModel=" + deviceModel);
        Param.setDeviceInfo("di=" + deviceId + ";dt=" + "Android" + ";dv=" + deviceVer + ";dm=" + deviceModel +
                ";st=" + FaceUtils.getDeviceState(context)+";wv="+"v4.0.6"+";tsv="+ TuringFaceDefender.getSDKVersion());

        FaceLog.debug("WbCloudFaceVerifySdk","deviceInfo:" + Param.getDeviceInfo());
    }

    /**
     * Returns a relative path with a query string, or null when nonce or sign is null or empty.
     * Before returning null it reports an 11000 parameter error. The nonce is checked first, so if
     * both are missing only the nonce error is reported.
     */
    public final String buildLoginUrl(final Context context) {
        FaceLog.debug("WbCloudFaceVerifySdk", "initLoginRequest");
        // The user id comes from Param, where checkInputParams stored it, and is not checked again
        // here.
        String userId = Param.getUserId();
        String nonce = null;
        String sign = null;
        String failMsg = null;

        if (inputData.openApiNonce != null && inputData.openApiNonce.length() != 0) {
            nonce = inputData.openApiNonce;
            FaceLog.debug("WbCloudFaceVerifySdk", "nonce ok");
        }
        else {
            failMsg = "传入openApiNonce为空";
            FaceLog.error("WbCloudFaceVerifySdk", "openApiNonce is null!");
            FaceStat.report(context, "faceservice_params_invalid", "openApiNonce", null);

            reportParamsError("11000", "传入参数为空", failMsg);
            return null;
        }

        if (inputData.openApiSign != null && inputData.openApiSign.length() != 0) {
            sign = inputData.openApiSign;
            FaceLog.debug("WbCloudFaceVerifySdk", "sign ok");
        }
        else {
            failMsg = "传入openApiSign为空";
            FaceLog.error("WbCloudFaceVerifySdk", "openApiSign is null!");
            FaceStat.report(context, "faceservice_params_invalid", "openApiSign", null);

            reportParamsError("11000", "传入参数为空", failMsg);
            return null;
        }

        FaceLog.debug("WbCloudFaceVerifySdk", "return url");
        // Parameters are appended in a fixed order (app_id, version, nonce, user_id, sign), each
        // taken as-is from Param or InputData.
        String url = "api/idap/v2/ssoLoginEn?" +

                "app_id="+ Param.getAppId()+
                "&version="+Param.getVersion()+
                "&nonce="+nonce+
                "&user_id="+userId+
                "&sign="+sign;
        return url;
    }

    /**
     * Sends the login request and handles its answer in callbacks. A success is decrypted with the
     * key that initEncryption installed and checked field by field; it ends either in
     * notifyCanStartFaceVerify or in a login-server error. A network failure retries once over
     * IPv4 when IPv6 was in use.
     */
    public final void validateAppPermission(final Context context) {
        FaceLog.debug("WbCloudFaceVerifySdk", "validateAppPermission");
        //标记开始启动登陆请求
        isLoginStarted = true;

        // A null URL means buildLoginUrl has already reported the error, so returning without a
        // second report is enough.
        String url = buildLoginUrl(context);
        if (url == null) {
            return;
        }

        FaceLog.debug("WbCloudFaceVerifySdk", "start login request");
       FaceStat.report(context, "faceservice_login_start", null ,null);
        // Uses the httpClient field directly, so initComponents must already have created it. The
        // onStart and onFinish callbacks do nothing.
        LoginRequest.requestExec(httpClient, url, new HttpRequest.Callback<LoginRequest.LoginResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final HttpRequest request, final LoginRequest.LoginResponse response) {
                FaceLog.debug("WbCloudFaceVerifySdk", "login onSuccess");

                // The request itself completed, so a null response or an empty encrypted payload
                // counts as server error 21200 rather than a network error.
                if (response == null || TextUtils.isEmpty(response.enMsg)) {
                    String msg = "baseResponse or enMsg is null!";
                    FaceLog.warn("WbCloudFaceVerifySdk", msg);
                    FaceStat.report(context, "faceservice_login_fail", msg, getBaseProperties());
                    reportLoginServerError("21200", msg);
                } else {
                    String loginMsg = response.enMsg;
                    FaceLog.debug("WbCloudFaceVerifySdk", "start decry response");
                    try {
                        // Decryption uses the random key that initEncryption stored in FaceCrypto.
                        // Any exception thrown from here down, including one caused by a malformed
                        // payload, is caught below and reported as 11002.
                        LoginResult loginResult = FaceCrypto.getInstance().decrypt(loginMsg, LoginResult.class);
                        if (!TextUtils.isEmpty(loginResult.code)) {
                            // Only the exact code "0" counts as success. Any other non-empty code
                            // is passed to the caller unchanged, together with the server's
                            // message.
                            if (loginResult.code.equals("0")) {

                                // The optional fields from here on overwrite local state only when
                                // present. A login without needLogReport keeps the previous value,
                                // "0" by default.
                                String needLogReport = loginResult.needLogReport;
                                if (needLogReport != null) {
                                    WbFaceVerifySdk.this.needLogReport = needLogReport;
                                    FaceLog.debug("WbCloudFaceVerifySdk", "needLogReport=" + WbFaceVerifySdk.this.needLogReport);
                                }

                                String needAuth = loginResult.needAuth;
                                if (needAuth != null) {
                                    WbFaceVerifySdk.this.needAuth = needAuth;
                                    FaceLog.debug("WbCloudFaceVerifySdk", "needAuth=" + WbFaceVerifySdk.this.needAuth);
                                }

                                String protocolCorpName = loginResult.protocolCorpName;
                                if (protocolCorpName != null) {
                                    WbFaceVerifySdk.this.protocolCorpName = protocolCorpName;
                                    FaceLog.debug("WbCloudFaceVerifySdk", "protocolCorpName=" +getProtocolCorpName());
                                }

                                String authProtocolVersion = loginResult.authProtocolVersion;
                                if (authProtocolVersion != null) {
                                    WbFaceVerifySdk.this.authProtocolVersion = authProtocolVersion;
                                    FaceLog.debug("WbCloudFaceVerifySdk", "protocolNo=" +getAuthProtocolVersion());
                                }


                                String h5Msg = loginResult.testMsg;
                                if (h5Msg != null) {
                                    testMsg = h5Msg;
                                    FaceLog.debug("WbCloudFaceVerifySdk", "testMsg=" + testMsg);
                                }

                                // Unlike the optional fields above, activeType is always written,
                                // so a missing value clears any earlier one to null.
                                if (loginResult.activeType != null ) {
                                    FaceLog.info("WbCloudFaceVerifySdk", "loginRequest activeType ="+loginResult.activeType );
                                    setActiveType(loginResult.activeType);
                                }else{
                                    setActiveType(null);
                                }


                                // gradeCompareType is mandatory. Without it the login fails with
                                // 21200, and no later field is read or stored.
                                String gradeCompareType = loginResult.gradeCompareType;

                                if (gradeCompareType == null ) {
                                    String msg = "gradeCompareType is null!";
                                    FaceLog.warn("WbCloudFaceVerifySdk", msg);
                                    FaceStat.report(context, "faceservice_login_fail", msg, getBaseProperties());
                                    reportLoginServerError("21200", msg);
                                    return;
                                }else {
                                    Param.setGradeCompareType(gradeCompareType);
                                    StatSwitch.setGradeCompareType(loginResult.gradeCompareType);
                                }

                                // optimalGradeType is also mandatory. When present it decides
                                // whether colorData must be present too.
                                String optimalGradeType = loginResult.optimalGradeType;
                                if (optimalGradeType == null) {
                                    String msg = "optimalGradeType is null!";
                                    FaceLog.warn("WbCloudFaceVerifySdk", msg);
                                    FaceStat.report(context, "faceservice_login_fail", msg, getBaseProperties());
                                    reportLoginServerError("21200", msg);
                                    return;
                                }else {
                                    WbFaceVerifySdk.this.optimalGradeType = optimalGradeType;
                                    FaceLog.debug("WbCloudFaceVerifySdk", "liveSequences =" + getOptimalGradeType());
                                    //只有包含彩光模式3时才需要colorData
                                    if (getOptimalGradeType().contains("3")) {
                                        setColorData(loginResult.colorData);
                                        // For example, a sequence containing 3 with an empty
                                        // colorData aborts the login with 21200, while a sequence
                                        // without 3 skips this check.
                                        if (TextUtils.isEmpty(getColorData())) {
                                            String msg = "colorData is null!";
                                            FaceLog.warn("WbCloudFaceVerifySdk", msg);
                                            FaceStat.report(context, "faceservice_login_fail", msg, getBaseProperties());
                                            reportLoginServerError("21200", msg);
                                            return;
                                        }
                                    }
                                }

                                // csrfToken is the last required field. Storing it and calling
                                // notifyCanStartFaceVerify is the only path in this callback that
                                // reports success.
                                String csrfToken = loginResult.csrfToken;
                                if (csrfToken != null) {
                                    Param.setCsrfToken(csrfToken);
                                    FaceLog.debug("WbCloudFaceVerifySdk", "isLoginOk true");
                                    notifyCanStartFaceVerify(context);
                                } else {
                                    String msg = "csrfToken is null!";
                                    FaceLog.warn("WbCloudFaceVerifySdk", msg);
                                    FaceStat.report(context, "faceservice_login_fail", msg, getBaseProperties());
                                    reportLoginServerError("21200", msg);
                                }
                            } else {
                                String msg = "code:" + loginResult.code + "; Msg: " + loginResult.msg;
                                FaceLog.warn("WbCloudFaceVerifySdk", msg);
                                // The statistics detail joins the server code and message with a
                                // plus sign. The callback receives the code and message
                                // separately.
                                FaceStat.report(context, "faceservice_login_fail", "" + loginResult.code + "+" + loginResult.msg, getBaseProperties());
                                reportLoginServerError(loginResult.code, loginResult.msg);
                            }
                        } else {
                            String msg = "code is null!";
                            FaceLog.warn("WbCloudFaceVerifySdk", msg);

                            FaceStat.report(context, "faceservice_login_fail", String.valueOf(msg), getBaseProperties());
                            reportLoginServerError("21200", msg);
                        }
                    } catch (Exception e1) {
                        // Catches any exception raised while decrypting or reading the result. A
                        // NullPointerException from a null decrypted object therefore also ends
                        // here as 11002.
                        e1.printStackTrace();
                        String ms = "decry LoginResult failed!";
                        FaceLog.error("WbCloudFaceVerifySdk", ms + e1.getMessage());
                        FaceStat.report(context, "faceservice_login_fail", ms + e1.getMessage(), getBaseProperties());
                        reportLoginServerError("11002", ms + e1.getMessage());
                    }
                }
            }

            @Override
            public void onFailed(final HttpRequest request, final HttpRequest.ErrorType type, final int code, final String msg, final IOException e) {
                FaceLog.error("WbCloudFaceVerifySdk", "LoginRequest failed! type=" + type + ",code=" + code + ",msg=" + msg);
                FaceStat.report(context, "faceservice_login_network_fail", code + "+" + msg, getBaseProperties());
                // The fallback happens at most once. isIpv6 is cleared before the retry, so a
                // second network failure takes the else branch and reports 21100. The retry reuses
                // the same client, with only its base URL switched.
                if (isIpv6) {
                    FaceLog.warn("WbCloudFaceVerifySdk", "try again using api.facesdk.example");
                    isIpv6 = false;
                    httpClient.config().setBaseUrl("https://api.facesdk.example/");
                    validateAppPermission(context);
                } else {
                    // Network failures use their own domain and code 21100, separate from the
                    // server domain that reportLoginServerError uses for content errors.
                    if (resultCallback != null) {
                        VerifyFailure ret = new VerifyFailure();
                        ret.setDomain("WBFaceErrorDomainLoginNetwork");
                        ret.setCode("21100");
                        ret.setDesc("网络异常");
                        ret.setReason("登陆时网络异常，onFail! code=" + code + "; msg=" + msg);
                        resultCallback.onError(ret);
                    }
                }
            }

            @Override
            public void onFinish(final HttpRequest request) {
            }
        });
    }

    /**
     * Wraps any login content or server error in a VerifyFailure under the login-server domain.
     * The caller's code is passed through unchanged, so it may be 21200, 11002 or a code from the
     * server, while the description text stays the same for all of them.
     */
    public final void reportLoginServerError(String errorCode, String errorMsg) {
        String defMsg = "LoginFailed!" + errorMsg;
        FaceLog.warn("WbCloudFaceVerifySdk", defMsg);
        if (resultCallback != null) {
            VerifyFailure ret = new VerifyFailure();
            ret.setDomain("WBFaceErrorDomainLoginServer");
            ret.setCode(errorCode);
            ret.setDesc("网络异常");
            ret.setReason(errorMsg);
            resultCallback.onError(ret);
        }
    }
    /**
     * Order matters. The logging and IPv6 flags are read first because initComponents builds the
     * logger and HTTP client from them. initDefaults runs before checkInputParams, so Bundle,
     * remote configuration and login values overwrite the defaults rather than the reverse. A null
     * Bundle skips the flag reads and is later reported as missing InputData.
     */
    public void initSdk(final Context context, final Bundle inputBundle, final FaceVerifyCallback callback) {
        FaceLog.debug("WbCloudFaceVerifySdk", "initSdk");
        this.resultCallback = callback;
        if (inputBundle != null) {
            isLogEnabled = inputBundle.getBoolean("isEnableLog", false);
            isIpv6 = inputBundle.getBoolean("isIpv6", false);
        }
        initTuring(context);
        setupCrashReport(context.getApplicationContext());
        initComponents();
        initDefaults();
        checkInputParams(context.getApplicationContext(), inputBundle);
    }

    /**
     * Static and independent of instance state, apart from the Context. It registers the crash
     * reporter with a fixed channel, package name and version string.
     */
    public static void setupCrashReport(final Context context) {
        Context applicationContext = context.getApplicationContext();
        CrashReport.setSdkExtraData(applicationContext, "YOUR_CRASH_REPORT_APP_ID", "v4.0.6");

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(applicationContext);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                Map<String, String> map = new HashMap<>();

                try {
                    PackageManager packageManager = applicationContext.getPackageManager();
                    String packageName = applicationContext.getPackageName();
                    Bundle bundle = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
                    if (bundle == null) {
                        return map;
                    }
                    for (String key : bundle.keySet()) {
                        if(key != null && key.startsWith("wb_version_")) {
                            map.put(key, bundle.getString(key));
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return map;
            }
        });
        strategy.setAppChannel("pro");
        strategy.setAppPackageName(context.getApplicationContext().getPackageName());
        strategy.setAppVersion("v4.0.6");

        CrashReport.putUserData(applicationContext, "webank", "pro");

        // Called last, so the strategy is complete when the reporter starts, including the crash
        // callback, channel, package and version.
        CrashReport.initCrashReport(applicationContext, "YOUR_CRASH_REPORT_APP_ID", false, strategy);
    }

    /**
     * Must run after isLogEnabled and isIpv6 are known, because initLogger and createHttpClient
     * each read them once.
     */
    public final void initComponents() {
        initLogger();

        createHttpClient();

    }

    public String getAuthType() {
        return this.authType;
    }
    public boolean isNeedVerify() { return this.needVerify; }
    public int getBlinkSafetyLevel() {
        return this.blinkSafetyLevel;
    }
    public boolean isEnableCloseEyes() {
        return this.isEnableCloseEyes;
    }
    public boolean isCameraSwitch() {
        return this.isCameraSwitch;
    }
    public String getColorMode() {
        return this.colorMode;
    }

    public boolean isShowSuccessPage() {
        return this.isShowSuccessPage;
    }

    public boolean isShowFailPage() {
        return this.isShowFailPage;
    }

    public boolean isVideoCheck() {
        return this.isVideoCheck;
    }

    public boolean isVideoUpload() {
        return this.isVideoUpload;
    }

    public boolean isPlayVoice() {
        return this.isPlayVoice;
    }

    public boolean isSimpleMode() {
        return this.isSimpleMode;
    }
    public boolean isReturnVideo() {
        return this.isReturnVideo;
    }

    public String getDialogTitle() {
        return this.dialogTitle;
    }

    public String getDialogText() {
        return this.dialogText;
    }

    public String getDialogYes() {
        return this.dialogYes;
    }

    public String getDialogNo() {
        return this.dialogNo;
    }

    public String getCustomerTipsInLive() {
        return this.customerTipsInLive;
    }

    public String getCustomerTipsInUpload() {
        return this.customerTipsInUpload;
    }

    public String getCustomerLongTip() {
        return this.customerLongTip;
    }

    public boolean isIpv6() {
        return this.isIpv6;
    }

    public boolean isLogEnabled() {
        return this.isLogEnabled;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    /**
     * No upper bound is enforced here; initDefaults resets the count to 0 on each initSdk call.
     */
    public void increaseRetryCount() {
        this.retryCount++;
    }

    /**
     * With logging on, each initialization starts a new log file whose name ends with the current
     * time in milliseconds. With logging off, no file name is set.
     */
    public final void initLogger() {
        FaceLog.setEnable(isLogEnabled, "cloud face");
        if (isLogEnabled) {
            FaceLog.setLogFileName("WeCloudFaceLog_" + System.currentTimeMillis());
        }
    }

    /**
     * Called first in initSdk, before crash reporting, defaults and parameter checks.
     */
    public final void initTuring(final Context context) {
        TuringFaceDefender.init(context.getApplicationContext());

    }
    public int getUiType() {
        return this.uiType;
    }

    public String getCompareType() {
        return this.compareType;
    }

    public boolean isFaceDetectEnabled() {
        return this.isFaceDetectEnabled;
    }
    public YTImageInfo getReferenceImageInfo() {
        return this.referenceImageInfo;
    }

    public YTImageInfo getLiveImageInfo() {
        return this.liveImageInfo;
    }

    public YTImageInfo getBestImageInfo() {
        return this.bestImageInfo;
    }
    public boolean isLoginStarted() {
        return this.isLoginStarted;
    }
    public String getProtocolCorpName() {
        return this.protocolCorpName;
    }
    public String getAuthProtocolVersion() {
        return this.authProtocolVersion;
    }

    /**
     * Validates in a fixed order and stops at the first failure, which reportParamsError reports:
     * InputData, app id, agreement number, user id, app version, licence key, then faceId when a
     * comparison is needed. Statistics, encryption and the configuration request start once the
     * agreement number passes, before the user id is checked. Success ends with device info and
     * the login request.
     */
    public final void checkInputParams(final Context context, final Bundle inputBundle) {
        FaceLog.debug("WbCloudFaceVerifySdk", "checkParams");
        String failMsg = null;
        String failName = null;
        if (inputBundle != null) {
            FaceLog.debug("WbCloudFaceVerifySdk", "start read setting");
            // getSerializable returns null both when the key is absent and when the stored value
            // is null; either case leads to the 11000 error below. An object of another type
            // throws ClassCastException at this cast.
            inputData = (InputData) inputBundle.getSerializable("inputData");
            if (inputData == null) {
                failName = "InputData";
                failMsg = "传入InputData对象为空";
                FaceLog.error("WbCloudFaceVerifySdk", failName + " is null!");
                FaceStat.report(context, "faceservice_params_invalid", failName, null);
                reportParamsError("11000", "传入参数为空", failMsg);
                return;
            } else {

                FaceLog.debug("WbCloudFaceVerifySdk", "start read param");

                if (!TextUtils.isEmpty(inputData.openApiAppId)) {
                    Param.setAppId(inputData.openApiAppId);
                    FaceLog.debug("WbCloudFaceVerifySdk", "Param.setAppId");
                } else {
                    failName = "openApiAppId";
                    failMsg = "传入openApiAppId为空";
                    FaceLog.error("WbCloudFaceVerifySdk", failName + " is null!");
                    FaceStat.report(context, "faceservice_params_invalid", failName, null);
                    reportParamsError("11000", "传入参数为空", failMsg);
                    return;
                }
                if (!TextUtils.isEmpty(inputData.agreementNo)) {
                    Param.setOrderNo(inputData.agreementNo);
                    FaceLog.debug("WbCloudFaceVerifySdk", " Param.setOrderNo");
                }else {
                    failName = "agreementNo";
                    failMsg = "传入agreementNo为空";
                    FaceLog.error("WbCloudFaceVerifySdk", failName+" is null!");
                    FaceStat.report(context, "faceservice_params_invalid", failName, null);
                    reportParamsError("11000", "传入参数为空", failMsg);
                    return;

                }

                String statReportUrl = isTestEnv ? "https://stat-test.facesdk.example/rcrm-codcs/mob-data-collect"
                        : "https://stat.facesdk.example/rcrm-codcs/mob-data-collect";
                // The session id is the app id and the agreement number joined with no separator;
                // app id A1 and order O9 give A1O9.
                String sessionId = Param.getAppId() + Param.getOrderNo();

                StatConfig.Builder builder = new StatConfig.Builder("YOUR_STAT_APP_KEY", sessionId, statReportUrl);
                builder.setChannel("standard");
                builder.setUserId(inputData.openApiUserId);
                builder.setVersion("v4.0.6");
                builder.setReportEnabled(true);
                builder.setLogEnabled(isLogEnabled);

                // Initialized only here, once app id and agreement number are in Param, because
                // the session id above depends on both.
                FaceStat.init(context, builder.build());
                FaceStat.report(context, "faceservice_sdk_init", null, null);

                //初始化加解密
                initEncryption(context);

                //获取cdn上的灰度设置
                fetchCdnGradeInfo(context);

                // By this point the key used to decrypt the login answer exists and the
                // configuration request has been issued. A missing user id still aborts with 11000
                // before any login is attempted.
                if (inputData.openApiUserId == null || inputData.openApiUserId.length() == 0) {
                    failName = "openApiUserId";
                    failMsg = "传入openApiUserId为空";
                    FaceLog.error("WbCloudFaceVerifySdk", failName + " is null!");
                    FaceStat.report(context, "faceservice_params_invalid", failName, null);
                    reportParamsError("11000", "传入参数为空", failMsg);
                    return;
                } else {
                    Param.setUserId(inputData.openApiUserId);
                    FaceLog.error("WbCloudFaceVerifySdk", "Param.setUserId");
                }

                if (!TextUtils.isEmpty(inputData.openApiAppVersion)) {
                    Param.setVersion(inputData.openApiAppVersion);
                    FaceLog.debug("WbCloudFaceVerifySdk", " Param.setVersion");
                } else {
                    failName = "openApiAppVersion";
                    failMsg = "传入openApiAppVersion为空";
                    FaceLog.error("WbCloudFaceVerifySdk", failName + " is null!");
                    FaceStat.report(context, "faceservice_params_invalid", failName, null);
                    reportParamsError("11000", "传入参数为空", failMsg);
                    return;
                }

                //验证license
                if (!TextUtils.isEmpty(inputData.keyLicence)) {
                    // initAuth returns 0 for a valid licence. Any other value is reported as 11001
                    // with that value in parentheses in the reason, so a result of 5 appears as
                    // (5).
                    int keyValid = YTCommonInterface.initAuth(context, inputData.keyLicence,1);
                    if (keyValid != 0) {  // keyValid = 0验证通过
                        failMsg = "传入keyLicence不可用(" + keyValid + ")";
                        FaceLog.error("WbCloudFaceVerifySdk", "keyLicence is not valid!" + "keyValid=" + keyValid);
                        FaceStat.report(context, "faceservice_keylicence_invalid", "keyValid=" + keyValid, null);

                        reportParamsError("11001", "传入keyLicence不可用", failMsg);
                        return;
                    } else {
                        FaceLog.debug("WbCloudFaceVerifySdk", " Param valid keyLicence");
                   }
                } else {
                    failName = "keyLicence";
                    failMsg = "传入keyLicence为空";
                    FaceLog.error("WbCloudFaceVerifySdk", failName + " is null!");
                    FaceStat.report(context, "faceservice_params_invalid", failName, null);
                    reportParamsError("11000", "传入参数为空", failMsg);
                    return;
                }

                // Display and capture options come straight from the Bundle with the defaults
                // shown. They are read only after every required parameter has passed.
                this.isShowSuccessPage = inputBundle.getBoolean("showSuccessPage", false);
                this.isShowFailPage = inputBundle.getBoolean("showFailPage", false);
                this.colorMode = inputBundle.getString("colorMode", "black");
                this.isVideoCheck = inputBundle.getBoolean("videoCheck", false);
                this.isVideoUpload = inputBundle.getBoolean("videoUpload", true);
                this.isPlayVoice = inputBundle.getBoolean("playVoice", true);
                this.isEnableCloseEyes = inputBundle.getBoolean("enableCloseEyes", false);
                // This key has no default, so a missing value makes the field null.
                // getModelLocation maps both null and empty to null.
                this.ytModelLocation = inputBundle.getString("ytModelLoc");
                this.isCameraSwitch = inputBundle.getBoolean("cameraSwitch", false);
                this.blinkSafetyLevel = inputBundle.getInt("blinkSafety", 1);
                this.uiType = inputBundle.getInt("uiType", 0);

                this.customerTipsInLive = inputBundle.getString("customerTipsInLive");      //自定义活体检测页面的底部提示
                this.customerTipsInUpload = inputBundle.getString("customerTipsInUpload");    //自定义水波纹上传页面的底部提示
                this.customerLongTip = inputBundle.getString("customerLongTip");
                // Long tips are cut, not rejected. A 20-character live tip keeps its first 17
                // characters, and the long tip keeps at most 70.
                if(!TextUtils.isEmpty(customerTipsInLive)) {
                    if(customerTipsInLive.length()>17) customerTipsInLive = customerTipsInLive.substring(0, 17);
                }

                if(!TextUtils.isEmpty(customerTipsInUpload)) {
                    if(customerTipsInUpload.length()>17) customerTipsInUpload = customerTipsInUpload.substring(0, 17);
                }
                if(!TextUtils.isEmpty(customerLongTip)) {
                    if(customerLongTip.length()>70) customerLongTip = customerLongTip.substring(0, 70);
                }
                this.dialogTitle = inputBundle.getString("dialogTitle");
                this.dialogText = inputBundle.getString("dialogText");
                this.dialogYes = inputBundle.getString("dialogYes");
                this.dialogNo = inputBundle.getString("dialogNo");

                // The dialog texts are limited to 8, 15, 5 and 5 characters respectively; a
                // 10-character title keeps its first 8. Null or empty values stay as read.
                if (!TextUtils.isEmpty(dialogTitle)) {
                    this.dialogTitle = dialogTitle.length() > 8 ? dialogTitle.substring(0, 8) : dialogTitle;
                }
                if (!TextUtils.isEmpty(dialogText)) {
                    this.dialogText = dialogText.length() > 15 ? dialogText.substring(0, 15) : dialogText;
                }
                if (!TextUtils.isEmpty(dialogYes)) {
                    this.dialogYes = dialogYes.length() > 5 ? dialogYes.substring(0, 5) : dialogYes;
                }
                if (!TextUtils.isEmpty(dialogNo)) {
                    this.dialogNo = dialogNo.length() > 5 ? dialogNo.substring(0, 5) : dialogNo;
                }

                //录像上传处理
                FaceLog.debug("WbCloudFaceVerifySdk", "checkParams check isUploadVideo");
                // Video checking depends on uploading. When upload is off, the check flag is
                // forced off, so videoCheck true with videoUpload false ends as false.
                if (!this.isVideoUpload) {
                    this.isVideoCheck = false;
                }
                // The final upload flag, after the adjustment above, is also copied into the
                // shared VideoSettings instance.
                VideoSettings.getInstance().setUploadVideo(isVideoUpload);

                this.isSimpleMode = inputBundle.getBoolean("isSimpleMode", false);
                FaceLog.debug("WbCloudFaceVerifySdk", "isSimpleMode=" + isSimpleMode);

                //是否返回录像
                this.isReturnVideo = inputBundle.getBoolean("returnVideo", false);
                // Both values stay null when the Bundle lacks them. getVideoEncryptKey and
                // getVideoCipherKey return the same fields.
                this.userPublicKey = inputBundle.getString("userPublicKey");
                this.userAesIv = inputBundle.getString("userAESIv");

                FaceLog.debug("WbCloudFaceVerifySdk", "finish read setting");

                //none表示只采集视频不做比对
                this.compareType = inputBundle.getString("compareType", "idCard");

                // There are three outcomes. A compareType other than none, with simple mode off,
                // sets mode grade and requires a faceId. Simple mode sets grade without requiring
                // one. compareType none without simple mode sets gradelive. compareType none with
                // isSimpleMode true therefore still gives grade.
                if (!compareType .equals("none") && !isSimpleMode) {
                    Param.setCompareMode("grade");
                    if (TextUtils.isEmpty(inputData.faceId)) {
                        failName = "faceId";
                        failMsg = "传入faceId为空";
                        FaceLog.error("WbCloudFaceVerifySdk", failName + " is null!");
                        FaceStat.report(context, "faceservice_params_invalid", failName, null);
                        reportParamsError("11000", "传入参数为空", failMsg);
                        return;
                    } else {
                        Param.setFaceId(inputData.faceId);
                        FaceLog.debug("WbCloudFaceVerifySdk", "Param.setFaceId");
                    }
                } else {
                    if (isSimpleMode ==true) {
                        FaceLog.debug("WbCloudFaceVerifySdk", "SIMPLE");
                        Param.setCompareMode("grade");
                    } else {
                        FaceLog.debug("WbCloudFaceVerifySdk", "NONE");
                        Param.setCompareMode("gradelive");
                    }
                    // In these modes faceId is passed on without a check, so it may be null or
                    // empty.
                    Param.setFaceId(inputData.faceId);
                }

                 // Device info is recorded and the login started only after every check above has
                 // passed.
                 initDeviceInfo(context);
                validateAppPermission(context);
            }
        } else {
            // A null Bundle gives the same 11000 InputData error as a Bundle without an InputData
            // entry.
            failName = "InputData";
            failMsg = "传入InputData对象为空";
            FaceLog.error("WbCloudFaceVerifySdk", failName + " is null!");
            FaceStat.report(context, "faceservice_params_invalid", failName, null);
            reportParamsError("11000", "传入参数为空", failMsg);
            return;
        }
    }

    /**
     * Every parameter failure uses the params domain. The code separates empty inputs (11000) from
     * an invalid licence (11001).
     */
    public final void reportParamsError(final String errorCode, final String errorType, final String errorMsg) {
        if (this.resultCallback != null) {
            VerifyFailure ret = new VerifyFailure();
            ret.setDomain("WBFaceErrorDomainParams");
            ret.setCode(errorCode);
            ret.setDesc(errorType);
            ret.setReason(errorMsg);
            this.resultCallback.onError(ret);
        }
    }

    /**
     * When resultCallback is null, both the success statistic and onReady are skipped.
     */
    public final void notifyCanStartFaceVerify(final Context context) {
        FaceLog.debug("WbCloudFaceVerifySdk", "canStartFaceVerify");
        if (this.resultCallback != null) {
            FaceStat.report(context, "faceservice_login_success", null, getBaseProperties());
            this.resultCallback.onReady();
        }
    }

    /**
     * Creates a fresh random key on every initialization and installs it in FaceCrypto, which
     * later decrypts the login answer. An encrypted form of the same key goes to Param for the
     * request side. If encrypting it fails, the error is reported and Param receives null.
     */
    public final void initEncryption(final Context context) {
        FaceLog.debug("WbCloudFaceVerifySdk", "initEncry");
        String key = RandomKey.generate();
        FaceLog.debug("WbCloudFaceVerifySdk", "key generated");
        FaceCrypto.getInstance().setKey(key.getBytes());
        String enAESKey = null;
        try {
            enAESKey = FaceUtils.encryptAesKey(key.getBytes("utf8"));
            FaceLog.debug("WbCloudFaceVerifySdk", "get enAESKey:" + enAESKey);
        } catch (Exception e) {
            e.printStackTrace();
            FaceLog.error("WbCloudFaceVerifySdk", "encryptClientRandomKey failed:" + e.getLocalizedMessage());
            FaceStat.report(context, "faceservice_encry_fail", "encry AESKEY FAILED:" + e.getMessage(), null);
        }
        Param.setEnKey(enAESKey);
    }

    /**
     * Fetches the remote configuration and applies it inside the success callback. Each non-empty
     * value replaces the current one, and empty values are logged and ignored. A failure only
     * reports a statistic, so the values from initDefaults remain.
     */
    public final void fetchCdnGradeInfo(final Context context) {
        FaceLog.debug("WbCloudFaceVerifySdk", "getConfigInfo");
        FaceLog.debug("WbCloudFaceVerifySdk", "start getConfigInfo request");
        FaceStat.report(context, "faceservice_cdn_request", null, null);

        GetCdnGradeInfo.requestExec("https://cdn.facesdk.example/kyc/GradeInfo.json", new HttpRequest.Callback<GetCdnGradeInfo.GetGradeInfoResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final HttpRequest request, final GetCdnGradeInfo.GetGradeInfoResponse response) {
                FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取设置信息 onSuccess");
                //设置采集时间
                if (response != null) {
                    String newOutOfTime = response.outOfTime;
                    String newturingSdkTime = response.turingTime;
                    String newRecordTime = response.recordTime;

                    String newAuthType = response.authType;
                    String newDialogType = response.dialogType;

                    String newLightScore = response.androidLightScore;
                    String newFaceAreaMax = response.androidFaceAreaMax;
                    String newFaceAreaMin = response.androidFaceAreaMin;
                    String newFaceYawMax = response.androidFaceYawMax;
                    String newFaceYawMin = response.androidFaceYawMin;
                    String newFacePitchMax = response.androidFacePitchMax;
                    String newFacePitchMin = response.androidFacePitchMin;
                    String newFaceRollMax = response.androidFaceRollMax;
                    String newFaceRollMin = response.androidFaceRollMin;
                    String newFacePointsVis = response.androidFacePointsVis;
                    String newFacePointsPercent = response.androidFacePointsPercent;

                    if (TextUtils.isEmpty(newOutOfTime)) {
                        FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取的time为空！");
                    } else {
                        FaceLog.debug("WbCloudFaceVerifySdk", "cdn拉取到的time=" + newOutOfTime);
                        outOfTime = newOutOfTime;
                    }

                    if (TextUtils.isEmpty(newturingSdkTime)) {
                        FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取的turingSdkTime为空！");
                    } else {
                        FaceLog.debug("WbCloudFaceVerifySdk", "cdn拉取到的turingSdkTime=" + newturingSdkTime);
                        turingTime = newturingSdkTime;
                    }

                    if (TextUtils.isEmpty(newRecordTime)) {
                        FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取的recordTime为空！");
                    } else {
                        FaceLog.debug("WbCloudFaceVerifySdk", "cdn拉取到的recordTime=" + newRecordTime);
                        recordTime = newRecordTime;
                    }

                    if (TextUtils.isEmpty(newAuthType)) {
                        FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取的authType为空！");
                    } else {
                        FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取的authType=" + newAuthType);
                        authType = newAuthType;
                    }

                    if (TextUtils.isEmpty(newDialogType)) {
                        FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取的dialogType为空！");
                    } else {
                        FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取的dialogType=" + newDialogType);
                        dialogType = newDialogType;
                    }

                    //设置质量检测的阈值
                    if (TextUtils.isEmpty(newLightScore)) {
                        FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取的lightScore为空！");
                    } else {
                        FaceLog.debug("WbCloudFaceVerifySdk", "cdn拉取到的lightScore=" + newLightScore);
                        lightDiffScore = newLightScore;
                    }

                    if (TextUtils.isEmpty(newFaceAreaMax)) {
                        FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取的faceAreaMax为空！");
                    } else {
                        FaceLog.debug("WbCloudFaceVerifySdk", "cdn拉取到的faceAreaMax=" + newFaceAreaMax);
                        lightFaceAreaMax = newFaceAreaMax;
                    }

                    if (TextUtils.isEmpty(newFaceAreaMin)) {
                        FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取的faceAreaMin为空！");
                    } else {
                        FaceLog.debug("WbCloudFaceVerifySdk", "cdn拉取到的faceAreaMin=" + newFaceAreaMin);
                        lightFaceAreaMin = newFaceAreaMin;
                    }

                    if (TextUtils.isEmpty(newFaceYawMax)) {
                        FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取的faceYawMax为空！");
                    } else {
                        FaceLog.debug("WbCloudFaceVerifySdk", "cdn拉取到的faceYawMax=" + newFaceYawMax);
                        lightFaceYawMax = newFaceYawMax;
                    }

                    if (TextUtils.isEmpty(newFaceYawMin)) {
                        FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取的faceYawMin为空！");
                    } else {
                        FaceLog.debug("WbCloudFaceVerifySdk", "cdn拉取到的faceYawMin=" + newFaceYawMin);
                        lightFaceYawMin = newFaceYawMin;
                    }

                    if (TextUtils.isEmpty(newFacePitchMax)) {
                        FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取的facePitchMax为空！");
                    } else {
                        FaceLog.debug("WbCloudFaceVerifySdk", "cdn拉取到的facePitchMax=" + newFacePitchMax);
                        lightFacePitchMax = newFacePitchMax;
                    }

                    if (TextUtils.isEmpty(newFacePitchMin)) {
                        FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取的facePitchMin为空！");
                    } else {
                        FaceLog.debug("WbCloudFaceVerifySdk", "cdn拉取到的facePitchMin=" + newFacePitchMin);
                        lightFacePitchMin = newFacePitchMin;
                    }

                    if (TextUtils.isEmpty(newFaceRollMax)) {
                        FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取的faceRollMax为空！");
                    } else {
                        FaceLog.debug("WbCloudFaceVerifySdk", "cdn拉取到的faceRollMax=" + newFaceRollMax);
                        lightFaceRollMax = newFaceRollMax;
                    }

                    if (TextUtils.isEmpty(newFaceRollMin)) {
                        FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取的faceRollMin为空！");
                    } else {
                        FaceLog.debug("WbCloudFaceVerifySdk", "cdn拉取到的faceRollMin=" + newFaceRollMin);
                        lightFaceRollMin = newFaceRollMin;
                    }

                    if (TextUtils.isEmpty(newFacePointsVis)) {
                        FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取的facePointsVis为空！");
                    } else {
                        FaceLog.debug("WbCloudFaceVerifySdk", "cdn拉取到的facePointsVis=" + newFacePointsVis);
                        lightPointsVis = newFacePointsVis;
                    }

                    if (TextUtils.isEmpty(newFacePointsPercent)) {
                        FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取的facePointsPercent为空！");
                    } else {
                        FaceLog.debug("WbCloudFaceVerifySdk", "cdn拉取到的facePointsPercent=" + newFacePointsPercent);
                        lightPointsPercent = newFacePointsPercent;
                    }

                    //设置720P判定设置
                    int newVer = response.highPixelAndroidVersionThresgold;
                    // A threshold is accepted only when it is greater than 13, which already rules
                    // out 0. A value of 19 replaces the default 21, while 0 or 12 keeps the
                    // current value.
                    if (newVer != 0 && newVer > 13) {
                        FaceLog.debug("WbCloudFaceVerifySdk", "cdn拉取到的highPixelAndroidVersionThresgold=" + response.highPixelAndroidVersionThresgold);
                        highPixelThreshold = response.highPixelAndroidVersionThresgold;
                    } else {
                        FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取到的阈值异常:" + response.highPixelAndroidVersionThresgold + "使用默认值thresgold=" + highPixelThreshold);
                    }

                    //特权逻辑部分
                    if (response.specialAppIdSet == null || response.specialAppIdSet.length == 0) {

                    } else {
                        // Each special set applies only to the app ids it lists; when Param's app
                        // id matches, that set's non-empty fields override the general values.
                        // Sets are visited in order, so a later matching set wins over an earlier
                        // one. The light score and the two point thresholds are never overridden
                        // here.
                        FaceLog.debug("WbCloudFaceVerifySdk", "need special appId set!");
                        GetCdnGradeInfo.specialSet[] specialSets = response.specialAppIdSet;
                        //先遍历，配置特殊处理阙值设置判断
                        for (int i = 0; i < specialSets.length; i++) {
                            List<String> appIdSet = specialSets[i].appIdSet;
                            if (appIdSet == null || appIdSet.size() <= 0) {
                                FaceLog.error("WbCloudFaceVerifySdk", "no appId SET!");
                            } else {
                                for (int j = 0; j < appIdSet.size(); j++) {

                                    String appId = appIdSet.get(j);
                                    if (!TextUtils.isEmpty(appId) && appId.equals(Param.getAppId())) {
                                        FaceLog.debug("WbCloudFaceVerifySdk", "appId matched!");
                                        if (!TextUtils.isEmpty(specialSets[i].outOfTime)) {
                                            outOfTime = specialSets[i].outOfTime;
                                            FaceLog.debug("WbCloudFaceVerifySdk", "update outOfTime：" + getOutOfTime());
                                        }
                                        if (!TextUtils.isEmpty(specialSets[i].turingTime)) {
                                            turingTime = specialSets[i].turingTime;
                                            FaceLog.debug("WbCloudFaceVerifySdk", "update turingTime：" + getTuringTime());
                                        }
                                        if (!TextUtils.isEmpty(specialSets[i].recordTime)) {
                                            recordTime = specialSets[i].recordTime;
                                            FaceLog.debug("WbCloudFaceVerifySdk", "update recordTime：" + getRecordTime());
                                        }
                                        if (!TextUtils.isEmpty(specialSets[i].authType)) {
                                            authType = specialSets[i].authType;
                                            FaceLog.debug("WbCloudFaceVerifySdk", "update authType：" + getAuthType());
                                        }
                                        if (!TextUtils.isEmpty(specialSets[i].dialogType)) {
                                            dialogType = specialSets[i].dialogType;
                                            FaceLog.debug("WbCloudFaceVerifySdk", "update dialogType：" + getDialogType());
                                        }

                                        if (!TextUtils.isEmpty(specialSets[i].androidFaceAreaMax)) {
                                            lightFaceAreaMax = specialSets[i].androidFaceAreaMax;
                                            FaceLog.debug("WbCloudFaceVerifySdk", "update androidFaceAreaMax：" +getLightFaceAreaMax());
                                        }

                                        if (!TextUtils.isEmpty(specialSets[i].androidFaceAreaMin)) {
                                            lightFaceAreaMin = specialSets[i].androidFaceAreaMin;
                                            FaceLog.debug("WbCloudFaceVerifySdk", "update androidFaceAreaMin：" +getLightFaceAreaMin());
                                        }

                                        if (!TextUtils.isEmpty(specialSets[i].androidFaceYawMax)) {
                                            lightFaceYawMax = specialSets[i].androidFaceYawMax;
                                            FaceLog.debug("WbCloudFaceVerifySdk", "update androidFaceYawMax：" +getLightFaceYawMax());
                                        }

                                        if (!TextUtils.isEmpty(specialSets[i].androidFaceYawMin)) {
                                            lightFaceYawMin = specialSets[i].androidFaceYawMin;
                                            FaceLog.debug("WbCloudFaceVerifySdk", "update androidFaceYawMin：" +getLightFaceYawMin());
                                        }

                                        if (!TextUtils.isEmpty(specialSets[i].androidFacePitchMax)) {
                                            lightFacePitchMax = specialSets[i].androidFacePitchMax;
                                            FaceLog.debug("WbCloudFaceVerifySdk", "update androidFacePitchMax：" +getLightFacePitchMax());
                                        }
                                        if (!TextUtils.isEmpty(specialSets[i].androidFacePitchMin)) {
                                            lightFacePitchMin = specialSets[i].androidFacePitchMin;
                                            FaceLog.debug("WbCloudFaceVerifySdk", "update androidFacePitchMin：" +getLightFacePitchMin());
                                        }

                                        if (!TextUtils.isEmpty(specialSets[i].androidFaceRollMax)) {
                                            lightFaceRollMax = specialSets[i].androidFaceRollMax;
                                            FaceLog.debug("WbCloudFaceVerifySdk", "update androidFaceRollMax:" +getLightFaceRollMax());
                                        }

                                        if (!TextUtils.isEmpty(specialSets[i].androidFaceRollMin)) {
                                            lightFaceRollMin = specialSets[i].androidFaceRollMin;
                                            FaceLog.debug("WbCloudFaceVerifySdk", "update androidFaceRollMin：" +getLightFaceRollMin());
                                        }

                                        // Same rule as the general threshold: values of 13 or less
                                        // leave the current threshold in place.
                                        int thres = specialSets[i].highPixelAndroidVersionThresgold;
                                        if (thres != 0 && thres > 13 ) {
                                            highPixelThreshold = thres;
                                            FaceLog.debug("WbCloudFaceVerifySdk", "update thresgold：" + highPixelThreshold);
                                        } else {
                                            FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取到的specialSet阈值异常:" + thres + "使用thresgold=" + highPixelThreshold);
                                        }

                                    }
                                }
                            }
                        }
                    }

                    //判断是否使用720P采集视频
                    if (Boolean.valueOf(response.androidUseHighPixel)) {
                        FaceLog.debug("WbCloudFaceVerifySdk", "需要判断是否使用720P");
                        int sdkVersion = Build.VERSION.SDK_INT;
                        FaceLog.debug("WbCloudFaceVerifySdk", "本机androidVer =" + sdkVersion +";阈值thresgold =" + highPixelThreshold);

                        // The device records at high resolution when its SDK level is at most the
                        // threshold. With threshold 21, a level 21 device uses it and a level 22
                        // device does not. The threshold here already includes any change made
                        // above.
                        if(sdkVersion < highPixelThreshold || sdkVersion == highPixelThreshold){
                            FaceLog.debug("WbCloudFaceVerifySdk", "this devise use 720p");
                            VideoSettings.getInstance().useHighPixel();
                        }else{
                            FaceLog.debug("WbCloudFaceVerifySdk", "this devise dont use 720p");
                        }

                    } else {

                        FaceLog.debug("WbCloudFaceVerifySdk", "不需要使用720P");
                    }


                }
                // Reported after all updates, so the attached light properties show the values now
                // in effect.
                FaceStat.report(context, "faceservice_cdn_response", "onSuccess", getLightProperties());
            }

            @Override
            public void onFailed(final HttpRequest request, final HttpRequest.ErrorType type, final int code, final String msg, final IOException e) {
                FaceLog.error("WbCloudFaceVerifySdk", "cdn拉取设置信息失败，code=" + code + "; msg=" + msg);
                FaceStat.report(context, "faceservice_cdn_response", "onFailed:type=" + type + "code=" + code + ",msg=" + msg, null);

            }

            @Override
            public void onFinish(final HttpRequest request) {
            }
        });
    }
    /**
     * Resets the per-session counters and restores the built-in defaults. initSdk runs this before
     * parameters, configuration and login results are applied, so those always take precedence.
     * needAuth becomes "0", and startFaceVerify opens the verification screen directly unless a
     * login returns "1".
     */
    public final void initDefaults() {
        this.sequenceIndex = 0;
        this.retryCount = 0;

        this.colorMode = "black";

        this.lightDiffScore ="150";
        this.lightDiffScore = "150";
        this.lightFaceAreaMin = "0.2";
        this.lightFaceAreaMax = "0.5";
        this.lightFaceYawMin = "-15";
        this.lightFaceYawMax = "15";
        this.lightFacePitchMin = "-15";
        this.lightFacePitchMax = "15";
        this.lightFaceRollMin = "-10";
        this.lightFaceRollMax = "10";
        this.lightPointsPercent = "0.5";
        this.lightPointsVis = "0.5";

        // 21 stays in force unless the remote configuration sends a threshold above 13.
        this.highPixelThreshold = 21;

        this.outOfTime = "30000";
        this.turingTime = "5000";
        this.recordTime = "1000";

        this.dialogType = "2";
        this.authType = "1";
        this.needAuth = "0";
    }

    public String getDialogType() {
        return this.dialogType;
    }

    /**
     * Reads inputData directly, so it throws NullPointerException if checkInputParams never stored
     * an InputData.
     */
    public String getAgreementNo() {
        return this.inputData.agreementNo;
    }

    /**
     * Always builds a new client and replaces the stored one. A later call therefore drops the
     * earlier configuration, including a base URL switched by the IPv6 fallback. The host follows
     * isIpv6 at call time, and body-level HTTP logging is on only when isLogEnabled is true.
     */
    public final FaceHttp createHttpClient() {
        String baseUrl = null;

        if (isIpv6) {
            baseUrl = "https://api6.facesdk.example/";
        } else {
            baseUrl = "https://api.facesdk.example/";
        }

        this.httpClient = new FaceHttp();

        HttpLog.Builder logConfig = new HttpLog.Builder();
        logConfig.setLevel(isLogEnabled ? HttpLog.Level.BODY : HttpLog.Level.NONE);
        logConfig.setFormatted(true);
        logConfig.setWrapLines(true);
        logConfig.setLogger(new HttpLog.Logger() {
            @Override
            public void log(final String s) {
                FaceLog.debug("WeHttp", s);
            }
        });
        logConfig.setWithTag(true);

        HttpConfig httpConfigBuilder = this.httpClient.config();
        // The same value, 14, is used for all three timeouts.
        httpConfigBuilder.setTimeout(14L, 14L, 14L);
        httpConfigBuilder.setLogConfig(logConfig);
        httpConfigBuilder.applyDefaults();
        httpConfigBuilder.setBaseUrl(baseUrl);

        return httpClient;
    }
    public  String getLightDiffScore() {
        return  this.lightDiffScore;
    }
    public String getLightFaceAreaMax(){
        return this.lightFaceAreaMax;
    }
    public String getLightFaceAreaMin() {
        return this.lightFaceAreaMin;

    }

    public String getLightFaceYawMin() {
        return this.lightFaceYawMin;
    }

    public String getLightFaceYawMax() {
        return this.lightFaceYawMax;
    }

    public String getLightFacePitchMin() {
        return this.lightFacePitchMin;
    }

    public String getLightFacePitchMax(){
        return this.lightFacePitchMax;
    }

    public String getLightFaceRollMin(){
        return this.lightFaceRollMin;
    }
    public String getLightFaceRollMax() {
        return this.lightFaceRollMax;
    }

    public String getLightPointsVis() {
        return this.lightPointsVis;
    }

    public String getLightPointsPercent() {
        return this.lightPointsPercent;
    }

    public String getOutOfTime() {
        return this.outOfTime;
    }

    public  String getTuringTime() {
        return this.turingTime;
    }

    public String getRecordTime(){
        return this.recordTime;
    }

    public String getOptimalGradeType() {
        return this.optimalGradeType;
    }

    /**
     * Returns an empty string when the login supplied no testMsg; otherwise a fixed prefix
     * followed by testMsg.
     */
    public String getH5FaceId() {
        if (TextUtils.isEmpty(this.testMsg)) {
            return "";
        }
        return "androidios"+"appId"+"h5faceId"+this.testMsg ;
    }

    public String getColorData() {
        return this.colorData;
    }
    public void setColorData(String str) {
        this.colorData = str;
    }

    public void setActiveType(final String str) {
        this.actType = str;
    }
    public String getActiveType() {
        return this.actType;
    }

    // 核身页面(FaceVerifyFragment)读取的设置与结果
    public boolean verifyFinished;
    public String videoPath;

    /**
     * Alias of getOptimalGradeType; both return the sequence string from the login result.
     */
    public String getLiveSequence() {
        return this.optimalGradeType;
    }

    /**
     * Returns the Bundle's compareType, idCard by default, not the grade or gradelive mode that
     * checkInputParams stores in Param.
     */
    public String getCompareMode() {
        return this.compareType;
    }

    /**
     * Creates the client on demand through getOrCreateHttpClient, so it never returns null.
     */
    public FaceHttp getHttpClient() {
        return getOrCreateHttpClient();
    }

    public FaceVerifyResultListener getResultListener() {
        return this.startCallback;
    }

    /**
     * Read from Param, where checkInputParams stored the agreement number, so it matches
     * getAgreementNo after a successful check.
     */
    public String getOrderNo() {
        return Param.getOrderNo();
    }

    public YTImageInfo getLiveImage() {
        return this.liveImageInfo;
    }

    public YTImageInfo getEyeImage() {
        return this.bestImageInfo;
    }

    public YTImageInfo getMouthImage() {
        return this.referenceImageInfo;
    }

    /**
     * Collapses both null and empty to null, so callers need to test only for null.
     */
    public String getModelLocation() {
        return TextUtils.isEmpty(this.ytModelLocation) ? null : this.ytModelLocation;
    }

    public String getCustomerTipText() {
        return this.customerLongTip;
    }

    public String getPreviewSubTip() {
        return this.customerTipsInLive;
    }

    public String getUploadSubTip() {
        return this.customerTipsInUpload;
    }

    public String getDialogContent() {
        return this.dialogText;
    }

    public String getDialogConfirm() {
        return this.dialogYes;
    }

    public String getDialogCancel() {
        return this.dialogNo;
    }

    /**
     * Resource id of the dialog style; it is fixed and cannot be changed through the Bundle.
     */
    public int getDialogStyle() {
        return com.briterel.dldyr.R.style.FaceTipDialog;
    }

    /**
     * Only a uiType of exactly 1 selects layout 1. Every other value, including 0 and 2, selects
     * 0.
     */
    public int getTipLayoutMode() {
        return this.uiType == 1 ? 1 : 0;
    }

    /**
     * Returns turingTime, the same value that getTuringTime returns.
     */
    public String getTuringTimeout() {
        return this.turingTime;
    }

    /**
     * Returns lightDiffScore, the same value that getLightDiffScore returns.
     */
    public String getLuxJudge() {
        return this.lightDiffScore;
    }

    public String getVideoEncryptKey() {
        return this.userPublicKey;
    }

    public String getVideoCipherKey() {
        return this.userAesIv;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Reflects the adjusted flag, so it is false whenever upload was turned off.
     */
    public boolean isCheckVideoSize() {
        return this.isVideoCheck;
    }

    public boolean isRecordVideo() {
        return this.isVideoUpload;
    }

    public boolean isNativeLogEnabled() {
        return this.isLogEnabled;
    }

    /**
     * Always false; no setting changes it.
     */
    public boolean isSkipFaceLight() {
        return false;
    }

    public boolean isSwitchCameraEnabled() {
        return this.isCameraSwitch;
    }

    /**
     * Writes the same field as setFaceDetectEnabled.
     */
    public void setFaceDetectFlag(boolean flag) {
        this.isFaceDetectEnabled = flag;
    }

    public void setVerifyFinished(boolean verifyFinished) {
        this.verifyFinished = verifyFinished;
    }

    public void setLiveImageInfo(final YTImageInfo liveImageInfo) {
        this.liveImageInfo = liveImageInfo;
    }

    /**
     * Stores the image that getReferenceImageInfo and getMouthImage return.
     */
    public void setReferenceImageInfo(final YTImageInfo bmptoycObject1) { this.referenceImageInfo = bmptoycObject1;
    }
    public void setBestImageInfo(final YTImageInfo bestImageInfo) {
        this.bestImageInfo = bestImageInfo;
    }

    public int getSequenceIndex() {
        return this.sequenceIndex;
    }

    public void setSequenceIndex(int sequenceIndex) {
        this.sequenceIndex = sequenceIndex;
    }

    public void setFaceDetectEnabled(final boolean isFaceDetectEnabled) {
        this.isFaceDetectEnabled = isFaceDetectEnabled;
    }
    /**
     * Only this setter changes the flag; it starts false and no initialization step resets it.
     */
    public void setNeedVerify(final boolean needVerify) { this.needVerify = needVerify; }

    public String getUserAesIv() {
        return this.userAesIv;
    }

    /**
     * Holds the parameters passed inside the Bundle under the key inputData, so it must stay
     * Serializable. All fields except faceId are final and fixed at construction. checkInputParams
     * requires app id, agreement number, user id, app version and licence key. buildLoginUrl
     * checks nonce and sign later, and faceId is needed only when a comparison is requested.
     */
    public static class InputData implements Serializable {
        public String faceId = null;                    //人脸ID

        public final String agreementNo;                   //协议号
        public final String openApiAppId;                        //SDK应用 ID
        public final String openApiAppVersion;                   //SDK版本信息
        public final String openApiNonce;                        //随机串
        public final String openApiUserId;                       //用户唯一标识
        public final String openApiSign;                         //签名
        public final FaceConfig.Level verifyMode;                //校验模式
        public final String keyLicence;                          //SDK授权的licenseId

        public InputData(final String faceId,
                         final String agreementNo,
                         final String openApiAppId,
                         final String openApiAppVersion,
                         final String openApiNonce,
                         final String openApiUserId,
                         final String openApiSign,
                         final FaceConfig.Level verifyMode,
                         final String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }

        /**
         * Lists every field by name in declaration order. String values are quoted, and verifyMode
         * is printed without quotes.
         */
        @Override
        public String toString() {
            return "InputData{faceId='" + faceId + "', agreementNo='" + agreementNo + "', openApiAppId='" + openApiAppId
                    + "', openApiAppVersion='" + openApiAppVersion + "', openApiNonce='" + openApiNonce
                    + "', openApiUserId='" + openApiUserId + "', openApiSign='" + openApiSign + "', verifyMode="
                    + verifyMode + ", keyLicence='" + keyLicence + "'}";
        }
    }
}
