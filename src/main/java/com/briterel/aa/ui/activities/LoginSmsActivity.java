/*
 * SMS-code login, reached from LoginActivity's "验证码登录" switch (the caller's extras are carried
 * over). The user enters the phone number, asks for a code (60-second countdown) and logs in with
 * phone + code; a successful login is stored through LoginCheck and goes on like the password
 * login: login screens close, the caller gets RESULT_OK and MainActivity opens. "密码登录" switches
 * back to LoginActivity.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briterel.aa.entry.LoginCheck;
import com.briterel.aa.entry.User2;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import unnamed.ActivityActionLauncher;
import unnamed.AppContextHolder;
import unnamed.Cancelable;
import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.PhoneUtils;

public class LoginSmsActivity extends BaseActivity implements View.OnClickListener {

    public EditText phoneInput;
    public EditText codeInput;
    public TextView countText;
    public View countButton;
    public View loginButton;
    /**
     * The "密码登录" switch. countButton and loginButton get click listeners only while active, from
     * updateCountdown and inputWatcher respectively.
     */
    public View triggerView;

    /**
     * The login request in flight, kept so that a newer login attempt can cancel it.
     */
    public Cancelable request;
    public final Handler handler = new Handler();
    /** Re-send deadline in SystemClock.elapsedRealtime milliseconds; 0 = no countdown. */
    public static long countdownEnd;
    /**
     * True between onStart and onStop; the countdown only ticks while the page is visible.
     */
    private boolean started;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sms);
        setHeaderTitle("验证码登录");

        phoneInput = findViewById(R.id.phone);
        codeInput = findViewById(R.id.code);
        countText = findViewById(R.id.count);
        countButton = findViewById(R.id.count_btn);
        loginButton = findViewById(R.id.login_btn);
        triggerView = findViewById(R.id.trigger);

        phoneInput.addTextChangedListener(inputWatcher);
        codeInput.addTextChangedListener(inputWatcher);
        // countButton and loginButton get no listener here: the first runs of updateCountdown and
        // inputWatcher enable them.
        triggerView.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // countdownEnd is static, so a page opened again within the 60 seconds, such as after
        // switching to password login and back, resumes the same countdown; this run also gives
        // countButton its listener.
        countdownTask.run();
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
        // Stops the ticking while hidden; because the deadline is absolute, onStart shows the
        // correct remaining time later.
        handler.removeCallbacks(countdownTask);
    }

    @Override
    public void onClick(View v) {
        if (v == countButton) {
            sendCode();
        } else if (v == loginButton) {
            login();
        } else if (v == triggerView) {
            // Carries the caller's extras across and finishes this page, so the two login screens
            // replace each other instead of stacking.
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            ActivityActionLauncher.getInstance().transferExtras(getIntent(), intent);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    public final void sendCode() {
        String phone = phoneInput.getText().toString().trim();
        if (!PhoneUtils.isValidPhone(phone)) {
            showToastAsync("请输入正确的手机号");
            return;
        }
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show("");
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("mobile", phone);
        HttpClient.getInstance().post("https://portal.example/app/user/sendCode", params,
                new RequestCallback<Object>(this) {
                    @Override
                    public void onSuccess(Object data) {
                        dialog.dismiss();
                        // elapsedRealtime ignores changes to the device clock, so setting the time
                        // does not shorten or lengthen the countdown. A stopped page starts
                        // ticking in onStart instead.
                        countdownEnd = SystemClock.elapsedRealtime() + 60 * 1000;
                        if (started) {
                            countdownTask.run();
                        }
                    }

                    @Override
                    public void onFailure(int code, int errCode, String wrongMsg, String msg) {
                        super.onFailure(code, errCode, wrongMsg, msg);
                        dialog.dismiss();
                        showToastAsync(wrongMsg);
                    }
                });
    }

    public final void login() {
        String phone = phoneInput.getText().toString().trim();
        if (!PhoneUtils.isValidPhone(phone)) {
            showToastAsync("请输入正确的手机号");
            return;
        }
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToastAsync("请输入验证码");
            return;
        }
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show("");
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("mobile", phone);
        params.put("code", code);
        // Cancels a still-running earlier login, so only the latest request's answer is handled.
        if (request != null) {
            request.cancel();
        }
        HttpClient.getInstance().post("https://portal.example/app/user/loginByCode", params,
                request = new RequestCallback<String>(this) {
                    @Override
                    public void onSuccess(String json) {
                        dialog.dismiss();
                        // LoginCheck.login stores the login; on false the page stays open and
                        // nothing below runs.
                        if (!LoginCheck.login(LoginSmsActivity.this, json)) {
                            return;
                        }
                        // Read after LoginCheck has stored the login, so it reflects the new user.
                        User2 user = UserManager.getInstance().getUser();
                        // Closes any open password login screen, then sets RESULT_OK for whoever
                        // started this page before finishing it.
                        AppContextHolder.getInstance().finishActivities(LoginActivity.class);
                        setResult(RESULT_OK);
                        finish();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        ActivityActionLauncher.getInstance().transferExtras(getIntent(), intent);
                        startActivity(intent);
                        // A qualification flag of "0" also opens the certification screen, started
                        // after MainActivity so it lands on top of it.
                        if (user != null && TextUtils.equals("0", user.getQualificationFlag())) {
                            startActivity(new Intent(getApplicationContext(),
                                    CertificationActivity.class));
                        }
                    }

                    @Override
                    public void onFailure(int code, int errCode, String wrongMsg, String msg) {
                        super.onFailure(code, errCode, wrongMsg, msg);
                        dialog.dismiss();
                        showToastAsync(wrongMsg);
                    }
                });
    }

    public final Runnable countdownTask = () -> updateCountdown();

    private void updateCountdown() {
        // Integer division truncates: 59,400 ms left shows 59, and anything under one second
        // already counts as 0 and re-enables sending.
        long count = (countdownEnd - SystemClock.elapsedRealtime()) / 1000;
        if (count > 0) {
            countText.setText(String.format("重新发送(%ss)", count));
            countText.setTextColor(Color.parseColor("#727C8E"));
            // Removing the listener is what blocks a second send during the countdown.
            countButton.setOnClickListener(null);
            // Re-posts itself each second while time remains; the else branch ends the loop.
            handler.postDelayed(countdownTask, 1000);
        } else {
            countText.setText("获取验证码");
            countText.setTextColor(Color.parseColor("#226DFF"));
            countButton.setOnClickListener(this);
        }
    }

    /** The login button takes clicks only while both fields hold text. */
    public final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Checks both fields on every change to either, since the two fields share this
            // watcher.
            boolean filled = phoneInput.length() > 0 && codeInput.length() > 0;
            Drawable background = loginButton.getBackground();
            // Only a GradientDrawable background is recoloured; any other background keeps its
            // look while the click listener still toggles.
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(Color.parseColor(filled ? "#236DFF" : "#AAC6FF"));
            }
            loginButton.setOnClickListener(filled ? LoginSmsActivity.this : null);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
