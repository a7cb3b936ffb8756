/*
 * Trampoline activity: it records itself as the top activity, hands the intent's Action string to
 * ActivityActionLauncher with FLAG_ACTIVITY_NEW_TASK, then finishes within the same onCreate.
 */
package com.briterel.aa.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.ActivityActionLauncher;
import unnamed.AppContextHolder;

public class ActionProxyActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 更新activity上下文
          */
        AppContextHolder.getInstance().setTopActivity(this);

        Intent intent = getIntent();

        String value = intent.getStringExtra("Action");



        // value is null when the intent carries no Action extra, and it is passed on unchanged.
        ActivityActionLauncher.getInstance().launch(this, value, Intent.FLAG_ACTIVITY_NEW_TASK);

        finish();
    }
}
