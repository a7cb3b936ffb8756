/*
 * Opens a WeChat mini program when the "#" extra equals "xcx", using the userName, path and type
 * extras; whatever the extras, the activity finishes inside onCreate.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import unnamed.WeChatShare;

public class OpenProxyActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String appName = getIntent().getStringExtra("#");
        if ("xcx".equals(appName)) {
            // All three extras must be present; if any is missing, a toast is shown and nothing is
            // launched. A present type is read with 0 as its fallback.
            if (!intent.hasExtra("userName") || !intent.hasExtra("path") || !intent.hasExtra("type")) {
                Toast.makeText(this, "参数异常", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            WeChatShare.launchMiniProgram(this, intent.getStringExtra("userName"), intent.getStringExtra("path"), intent.getIntExtra("type", 0), null);
        }
        finish();
    }
}
