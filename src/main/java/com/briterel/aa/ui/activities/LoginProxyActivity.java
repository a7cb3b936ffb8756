/*
 * Relays a login for callers that need its outcome: on first creation it opens the login screen
 * for a result, passing on the caller's extras. When control returns, through onActivityResult or
 * onRestart, it finishes with RESULT_OK if UserManager holds a user and RESULT_CANCELED otherwise,
 * whatever result code the login screen sent.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.briterel.aa.data.UserManager;

import unnamed.ActivityActionLauncher;

/**
 * 登录入口：打开登录页并留在栈里，用户登录后以 RESULT_OK 结束，用户没登录就返回时以 RESULT_CANCELED 结束。
 * 登录页可能换成短信登录页（它不向这里返回结果），所以回到这里时按是否已有用户判断结果。
 */
public class LoginProxyActivity extends Activity {

    public static final int REQ_CODE_LOGIN = 0x1101;
    public static final String LOGIN_ACTIVITY = "com.briterel.aa.ui.activities.LoginActivity";

    /**
     * Saved in onSaveInstanceState, so a recreated proxy does not open a second login screen.
     */
    public boolean loginStarted;

    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginProxyActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            loginStarted = savedInstanceState.getBoolean("loginStarted");
        }
        if (!loginStarted) {
            loginStarted = true;
            // The login screen is addressed by its class name string rather than by a class
            // reference.
            Intent intent = new Intent().setClassName(this, LOGIN_ACTIVITY);
            ActivityActionLauncher.getInstance().transferExtras(getIntent(), intent);
            startActivityForResult(intent, REQ_CODE_LOGIN);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_LOGIN) {
            finishWithLoginState();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // 登录流程的页面都已关闭，又回到了这里
        finishWithLoginState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("loginStarted", loginStarted);
    }

    public final void finishWithLoginState() {
        // onActivityResult and onRestart can both call this on the same return; the finishing
        // check turns the second call into a no-op.
        if (isFinishing()) {
            return;
        }
        setResult(UserManager.getInstance().hasUser(this) ? RESULT_OK : RESULT_CANCELED);
        finish();
        overridePendingTransition(0, 0);
    }
}
