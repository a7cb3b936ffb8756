package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.briterel.aa.ui.activities.WebActivity;
import com.webank.facelight.net.model.Param;
import com.webank.facelight.ui.FaceVerifyActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import unnamed.WbFaceVerifySdk;

/**
 * The H5 page's faceAuthentication -> the face SDK -> the liveness page -> the result back to the page. The face
 * SDK's entry is run as Robolectric runs the platform's classes, where loading a native library is a no-op (the engines
 * it loads are plain Java stand-ins).
 */
@RunWith(RobolectricTestRunner.class)
public class FaceTest extends AppTest {

    /** What the page's callback receives. */
    private final List<PluginResult> results = new ArrayList<>();

    private WebActivity page;

    /** The H5 page (a WebActivity) calls the GeneralPlugin action faceAuthentication with its order's parameters. */
    private void faceAuthentication(String faceId) throws Exception {
        page = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", server.url() + "/h5/face.html")).setup().get();
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        CordovaWebView webView = (CordovaWebView) appView.get(page);
        CordovaPlugin plugin = webView.getPluginManager().getPlugin("GeneralPlugin");
        JSONObject args = new JSONObject().put("faceId", faceId).put("userId", "10001").put("requestNo", "ord-" + faceId)
                .put("appid", "IDA0001").put("apiVersion", "1.0.0").put("apiNonce", "n52kq0c9a1b2c3d4e5f6g7h8i9j0k1l2")
                .put("sign", "5f0c3e1d2b4a69788c7e6f5a4b3c2d1e0f9a8b7c").put("licence", "lic-from-the-page");
        plugin.execute("faceAuthentication", new JSONArray().put(args), new CallbackContext("GeneralPlugin1", webView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results.add(result);
            }
        });
    }

    @Test
    public void theLicenceCheckRefusesAndThePageIsTold() throws Exception {
        faceAuthentication("fc-20001");
        waitFor(() -> !results.isEmpty());
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
        assertEquals("传入keyLicence不可用: 传入keyLicence不可用(-1)", results.get(0).getStrMessage());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    /**
     * Behind the check, from the step right after it: the login, the liveness page with frames from the stand-in
     * front camera, the upload and compare, the token back to the page; a face order the service doesn't know fails.
     */
    @Test
    public void behindTheCheckTheLivenessPageVerifiesAndThePageGetsTheToken() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);

        PluginResult verified = verifyBehindTheCheck("fc-20001");
        assertEquals(verified.getStrMessage(), PluginResult.Status.OK.ordinal(), verified.getStatus());
        assertTrue(verified.getStrMessage().matches("[0-9a-f]{32}"));

        results.clear();
        PluginResult unknown = verifyBehindTheCheck("fc-29999");
        assertEquals(PluginResult.Status.ERROR.ordinal(), unknown.getStatus());
        assertEquals("faceId不存在: faceId不存在", unknown.getStrMessage());
    }

    /** The action as the page calls it; after the refusal, the SDK goes on as right after a passed check. */
    private PluginResult verifyBehindTheCheck(String faceId) throws Exception {
        faceAuthentication(faceId);
        waitFor(() -> !results.isEmpty());
        WbFaceVerifySdk sdk = WbFaceVerifySdk.getInstance();
        // what the lines right after the check read from the action's settings
        sdk.isShowSuccessPage = false;
        sdk.isShowFailPage = false;
        sdk.colorMode = "black";
        sdk.isVideoUpload = true;
        sdk.isPlayVoice = false;
        sdk.compareType = "idCard";
        Param.setCompareMode("grade");
        Param.setFaceId(faceId);
        sdk.initDeviceInfo(page);
        sdk.validateAppPermission(page);

        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null || results.size() > 1);
        Intent verify = shadowOf(page).getNextStartedActivity();
        assertNotNull(results.size() > 1 ? results.get(1).getStrMessage() : "no screen", verify);
        assertEquals(FaceVerifyActivity.class.getName(), verify.getComponent().getClassName());
        ActivityController<FaceVerifyActivity> screen = Robolectric.buildActivity(FaceVerifyActivity.class, verify).setup();
        assertNotNull(screen.get().findViewById(unnamed.ViewIds.previewFrame));
        // the camera's frames and the page's timers run on the app's own time
        for (int i = 0; i < 300 && results.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        waitFor(() -> results.size() > 1);
        return results.get(1);
    }
}
