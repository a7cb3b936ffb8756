/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): its guide screen: it goes straight on to FaceVerifyActivity.
 */
package com.webank.facelight.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 人脸核身的授权引导页：之后进入核身页面
 */
public class FaceGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, FaceVerifyActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }
}
