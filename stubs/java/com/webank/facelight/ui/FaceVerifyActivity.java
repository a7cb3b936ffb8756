/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): its liveness screen, which hosts the
 * SDK's own liveness page (unnamed.FaceVerifyFragment, in the app's tree); the result page it switches to hands the
 * result in its bundle back to the caller, as the result page's confirm does.
 */
package com.webank.facelight.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import unnamed.FaceVerifyFragment;
import unnamed.FaceVerifyResultListener;
import unnamed.VerifyFailure;
import unnamed.VerifyResult;
import unnamed.WbFaceVerifySdk;

/**
 * 人脸核身页面：承载活体检测页(FaceVerifyFragment)
 */
public class FaceVerifyActivity extends FragmentActivity {

    public enum FragmentType {
        FaceLiveFragment, FaceResultFragment
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            switchFragment(FragmentType.FaceLiveFragment, getIntent().getExtras());
        }
    }

    public void switchFragment(FragmentType type, Bundle bundle) {
        if (type == FragmentType.FaceLiveFragment) {
            FaceVerifyFragment fragment = new FaceVerifyFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
            return;
        }
        // 结果页：用户确认后把结果交回调用方
        WbFaceVerifySdk sdk = WbFaceVerifySdk.getInstance();
        VerifyResult result = new VerifyResult();
        result.setSuccess(bundle.getBoolean("FACE_UPLOAD_VERIFY_SUCCESS"));
        result.setOrderNo(sdk.getOrderNo());
        result.setSign(bundle.getString("sign"));
        result.setLiveRate(bundle.getString("liveRate"));
        result.setSimilarity(bundle.getString("similiraty"));
        if (!result.isSuccess()) {
            VerifyFailure failure = new VerifyFailure();
            failure.setCode(bundle.getString("faceCode"));
            failure.setDesc(bundle.getBoolean("faceLocalError") ? bundle.getString("faceShowMsg") : bundle.getString("faceMsg"));
            failure.setReason(bundle.getString("faceMsg"));
            result.setError(failure);
        }
        sdk.setVerifyFinished(true);
        FaceVerifyResultListener listener = sdk.getResultListener();
        finish();
        if (listener != null) {
            listener.onFinish(result);
        }
    }
}
