/*
 * Second-step login screen, opened with "phone", "account" and "password" extras. It sends an SMS
 * code to that phone and then submits the code with the same credentials. Sending starts a
 * 60-second countdown stored in a static deadline. A Handler re-runs updateCountdown every second
 * while the screen is started, and the send button is disabled until the deadline passes. The
 * login button is enabled by a text watcher only when the code field is non-empty. Successful
 * verification returns RESULT_OK to the caller.
 */
package com.briterel.aa.ui.activities;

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

import com.briterel.aa.entry.BCD;
import com.briterel.aa.entry.LoginCheck;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import unnamed.Cancelable;
import unnamed.HttpClient;
import unnamed.LoadingDialog;

/**
 * 二次验证登录提交验证码界面
 */
public class LoginCheckActivity extends BaseActivity implements View.OnClickListener {
    public View loginButton;
    public View countButton;
    public EditText codeInput;
    public TextView countText;

    public TextView phoneText;

    /**
     * Holds the last submit request; submitCode cancels it before sending a new one.
     */
    public Cancelable codeRequest;

    /**
     * Created with the activity on the main thread, so the countdown callbacks update views on
     * that thread.
     */
    public final Handler handler = new Handler();

    /**
     * True between onStart and onStop.
     */
    private boolean started;

    /**
     * Deadline in SystemClock.elapsedRealtime milliseconds. Being static, it outlives this
     * instance, so reopening the screen continues a running countdown. At 0 the countdown counts
     * as finished.
     */
    public static long countdownEnd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three extras are required because every request reuses them; any empty one closes
        // the screen at once.
        if (TextUtils.isEmpty(getIntent().getStringExtra("phone"))
                || TextUtils.isEmpty(getIntent().getStringExtra("account"))
                || TextUtils.isEmpty(getIntent().getStringExtra("password"))) {
            showToastAsync("参数异常");
            finish();
            return;
        }
        setContentView(R.layout.activity_login_check);
        setHeaderTitle("安全验证");
        initViews();
    }

    public final void initViews() {
        this.codeInput = (EditText) findViewById(R.id.code);
        countText = (TextView) findViewById(R.id.count);
        this.phoneText = (TextView) findViewById(R.id.phone);
        loginButton = findViewById(R.id.login_btn);
        // Starts in the inactive colour with no click listener; inputWatcher enables the button
        // later.
        Drawable background = loginButton.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(Color.parseColor("#AAC6FF"));
        }

        this.codeInput.addTextChangedListener(inputWatcher);

        // This button gets its listener only from updateCountdown, first run in onStart.
        countButton = findViewById(R.id.count_btn);
        phoneText.setText(String.format("登录⼿机号：%s", getIntent().getStringExtra("phone")));
    }

    public final void sendVerifyCode() {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show("");
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("account", getIntent().getStringExtra("account"));
        params.put("password", getIntent().getStringExtra("password"));
        params.put("mobile", getIntent().getStringExtra("phone"));
        HttpClient.getInstance().postJson(
                "https://portal.example/app/user/sendVerifyCode", params,
                new RequestCallback3<BCD<String>>(this) {
                    @Override
                    public void onSuccess(BCD<String> data) {
                        dialog.dismiss();
                        // With elapsedRealtime at 100000, the deadline becomes 160000. Running the
                        // task immediately disables the button and shows the first count.
                        long endMillis = SystemClock.elapsedRealtime() + 60 * 1000;
                        countdownEnd = endMillis;
                        if (started) {
                            countdownTask.run();
                        }
                    }

                    @Override
                    public void onFailure(int i, int i1, String s, BCD<String> data) {
                        super.onFailure(i, i1, s, data);
                        dialog.dismiss();
                        // Prefers the message inside the parsed body, if there is one, over the
                        // transport description.
                        showToastAsync(data != null ? data.getMessage() : s);
                    }
                });
    }

    public final void submitCode() {
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToastAsync("请输入验证码");
            return;
        }
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show("");
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("mobileVerifyCode", code);
        params.put("account", getIntent().getStringExtra("account"));
        params.put("password", getIntent().getStringExtra("password"));
        params.put("mobile", getIntent().getStringExtra("phone"));
        // The flag is sent as false, so this request is always made with bindMobile off.
        params.put("bindMobile", false);

        if (codeRequest != null) {
            codeRequest.cancel();
        }
        HttpClient.getInstance()
                .post("https://portal.example/app/user/loginByTwoFactor", params, codeRequest =
                        new RequestCallback<String>(this) {
                            @Override
                            public void onFailure(int statusCode, int errorCode, String desc,
                                    String json) {
                                super.onFailure(statusCode, errorCode, desc, json);
                                dialog.dismiss();
                                showToastAsync(desc);
                            }

                            @Override
                            public void onSuccess(String json) {
                                dialog.dismiss();
                                // Finishes with RESULT_OK only when LoginCheck.login accepts the
                                // response; otherwise the screen stays open with the dialog
                                // closed.
                                if (LoginCheck.login(LoginCheckActivity.this, json)) {
                                    LoginCheckActivity.this.setResult(RESULT_OK);
                                    LoginCheckActivity.this.finish();
                                }
                            }
                        });
    }

    @Override
    public void onClick(View v) {
        if (v == countButton) {
            sendVerifyCode();
        } else if (v == loginButton) {
            submitCode();
        }
    }

    public final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Same gating as the login screen: the button takes clicks only while the code field
            // has text.
            if (getCodeInput(LoginCheckActivity.this).length() > 0) {
                Drawable background = getLoginButton(LoginCheckActivity.this).getBackground();
                if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(Color.parseColor("#236DFF"));
                }
                getLoginButton(LoginCheckActivity.this).setOnClickListener(LoginCheckActivity.this);
            } else {
                Drawable background = getLoginButton(LoginCheckActivity.this).getBackground();
                if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(Color.parseColor("#AAC6FF"));
                }
                getLoginButton(LoginCheckActivity.this).setOnClickListener(null);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Resuming the countdown here also sets the initial button state. onStop removes pending ticks
     * so no updates run while the screen is hidden.
     */
    @Override
    public void onStart() {
        super.onStart();
        started = true;
        countdownTask.run();
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
        handler.removeCallbacks(countdownTask);
    }

    public final Runnable countdownTask = () -> updateCountdown();

    /**
     * Seconds left use integer division. For example, 44500 ms remaining shows 44, and 800 ms
     * shows 0, which re-enables the button early. A negative remainder is clamped to 0. Each tick
     * that still has time left posts the next one 1000 ms later.
     */
    private void updateCountdown() {
        long count = (countdownEnd - SystemClock.elapsedRealtime()) / 1000;
        if (count < 0) {
            count = 0;
        }
        if (count > 0) {
            countText.setText(String.format("重新发送(%ss)", count));
            countText.setTextColor(Color.parseColor("#727C8E"));
            countButton.setOnClickListener(null);
            handler.postDelayed(countdownTask, 1000);
        } else {
            countText.setText("获取验证码");
            countText.setTextColor(Color.parseColor("#226DFF"));
            countButton.setOnClickListener(this);
        }
    }


    public static View getLoginButton(LoginCheckActivity loginCheckActivity) {
        return loginCheckActivity.loginButton;
    }

    public static EditText getCodeInput(LoginCheckActivity loginCheckActivity) {
        return loginCheckActivity.codeInput;
    }

    public static Runnable getCountdownTask(LoginCheckActivity loginCheckActivity) {
        return loginCheckActivity.countdownTask;
    }

    /**
     * Returns the value it was given.
     */
    public static long setCountdownEnd(long countdownEnd) {
        LoginCheckActivity.countdownEnd = countdownEnd;

        return countdownEnd;
    }


}
