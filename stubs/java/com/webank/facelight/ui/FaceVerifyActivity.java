/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): its liveness screen: the camera and the liveness engines are a device and native code that this host has not, so it reports a failed verification and closes.
 */
package com.webank.facelight.ui;

import android.app.Activity;
import android.os.Bundle;

import unnamed.FaceVerifyResultListener;
import unnamed.VerifyFailure;
import unnamed.VerifyResult;
import unnamed.WbFaceVerifySdk;

/**
 * 人脸核身页面。活体检测页(FaceVerifyFragment)还未接入本工程，进入后即以失败结束本次核身，把结果交回调用方
 */
public class FaceVerifyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VerifyFailure failure = new VerifyFailure();
        failure.setDomain("WBFaceErrorDomainNativeProcess");
        failure.setCode("41000");
        failure.setDesc("人脸核身失败");
        failure.setReason("活体检测页面未接入");
        VerifyResult result = new VerifyResult();
        result.setSuccess(false);
        result.setError(failure);
        FaceVerifyResultListener listener = WbFaceVerifySdk.getInstance().getStartCallback();
        finish();
        if (listener != null) {
            listener.onFinish(result);
        }
    }
}
