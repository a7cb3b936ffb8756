/*
 * Binds a phone number to the account passed in through the Intent extras "account" and
 * "password", as a second login step. The count button posts a verify-code request and, on
 * success, sets the static deadline 60 seconds ahead. While the activity is started, the countdown
 * runnable re-posts itself through the handler once a second, and the count button has no click
 * listener until the time runs out. The submit button becomes clickable only once both fields have
 * text. Submitting posts the code, credentials and phone, hands the response to LoginCheck.login,
 * and returns RESULT_OK when that succeeds.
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
import unnamed.PhoneUtils;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    public EditText phoneInput, codeInput;
    public TextView countText;
    public View countButton, submitButton;

    /**
     * Called once from onCreate after setContentView. The submit button starts pale with no click
     * listener, and the count button gets its listener only later, from updateCountdown.
     */
    public final void bindViews() {

        phoneInput = findViewById(R.id.phone); // 手机号
        codeInput = findViewById(R.id.code); // 验证码
        countText = findViewById(R.id.count);
        submitButton = findViewById(R.id.submit_btn);

        Drawable d = submitButton.getBackground();
        // The pale colour is the same one the text watcher restores when either field is empty.
        // Backgrounds that are not a GradientDrawable keep their own look.
        if (d instanceof GradientDrawable) GradientDrawable.class.cast(d).setColor(Color.parseColor("#AAC6FF"));

        phoneInput.addTextChangedListener(textWatcher);
        codeInput.addTextChangedListener(textWatcher);
        countButton = findViewById(R.id.count_btn);
    }

    /**
     * Checks the phone first, then the code, so a bad phone is reported before an empty code. Each
     * failure shows a toast and sends nothing.
     */
    public final void submitBind() {

        final String code = codeInput.getText().toString().trim();
        final String phone = phoneInput.getText().toString().trim();

        if (!PhoneUtils.isValidPhone(phone)) {
            showToastAsync("请输入正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            showToastAsync("请输入验证码");
            return;
        }

        final LoadingDialog loading = new LoadingDialog(this);
        loading.show("");

        ArrayMap<String, Object> args = new ArrayMap<>();
        args.put("mobileVerifyCode", code);
        // The credentials come from the launching Intent, so a missing extra is sent as null.
        args.put("account", getIntent().getStringExtra("account"));
        args.put("password", getIntent().getStringExtra("password"));
        args.put("mobile", phone);
        args.put("bindMobile", true);

        // Cancels a still-pending submit before starting another, so a second tap cannot deliver
        // two login results.
        if (request != null) request.cancel();
        // the callback itself is kept so a pending request can be cancelled
        HttpClient.getInstance().post("https://api.service.example/app/user/loginByTwoFactor", args, request = new RequestCallback<String>(this) {
            @Override
            public void onFailure(int httpCode, int retCode, String retMsg, String data) {
                super.onFailure(httpCode, retCode, retMsg, data);
                loading.dismiss();
                showToastAsync(retMsg);
            }

            @Override
            public void onSuccess(String data) {
                loading.dismiss();
                // Only a true result from LoginCheck.login ends the screen with RESULT_OK; a false
                // one keeps the user here with a toast.
                if (LoginCheck.login(BindPhoneActivity.this, data)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToastAsync("登录失败");
                }
            }
        });
    }

    public static EditText getPhoneInput(BindPhoneActivity bindPhoneActivity) {
        return bindPhoneActivity.phoneInput;
    }

    public static EditText getCodeInput(BindPhoneActivity bindPhoneActivity) {
        return bindPhoneActivity.codeInput;
    }

    public static View getSubmitButton(BindPhoneActivity bindPhoneActivity) {
        return bindPhoneActivity.submitButton;
    }

    public static long setDeadline(long args) {
        return deadline = args;
    }

    public static java.lang.Runnable getCountdownRunnable(BindPhoneActivity bindPhoneActivity) {
        return bindPhoneActivity.countdownRunnable;
    }

    public static java.lang.String setSentPhone(BindPhoneActivity bindPhoneActivity, java.lang.String args) {
        return bindPhoneActivity.sentPhone = args;
    }

    public final void sendVerifyCode() {

        final String phone = phoneInput.getText().toString().trim();

        // Unlike submitBind, an empty phone gets its own prompt before the format check.
        if (TextUtils.isEmpty(phone)) {
            showToastAsync("请输手机号");
            return;
        }
        if (!PhoneUtils.isValidPhone(phone)) {
            showToastAsync("请输入正确的手机号");
            return;
        }

        final LoadingDialog loading = new LoadingDialog(BindPhoneActivity.this);
        loading.show("");

        ArrayMap<String, Object> args = new ArrayMap<>();
        args.put("account", getIntent().getStringExtra("account"));
        args.put("password", getIntent().getStringExtra("password"));
        args.put("mobile", phone);

        HttpClient.getInstance().postMap("https://api.service.example/app/user/sendVerifyCode", args, new RequestCallback3<BCD<String>>(this) {
            @Override
            public void onFailure(int httpCode, int retCode, String retMsg, BCD<String> data) {
                super.onFailure(httpCode, retCode, retMsg, data);
                loading.dismiss();
                showToastAsync(data == null ? retMsg : data.getMessage());
            }

            @Override
            public void onSuccess(BCD<String> data) {
                loading.dismiss();
                // The deadline is 60,000 ms after the elapsed-realtime clock, which does not
                // follow wall-clock changes.
                setDeadline(SystemClock.elapsedRealtime() + 60 * 1000);
                // While the activity is stopped no tick runs here; onStart runs the countdown
                // later and picks up the new deadline.
                if (started) {
                    getCountdownRunnable(BindPhoneActivity.this).run();
                }
                setSentPhone(BindPhoneActivity.this, phone);
            }
        });
    }

    @Override
    public void onStart() {

        super.onStart();

        // One run here resumes the ticking and, when no deadline is pending, attaches the count
        // button's click listener.
        started = true;
        countdownRunnable.run();
    }

    @Override
    public void onStop() {

        super.onStop();

        started = false;
        // Removes any queued tick so nothing updates the views while the activity is stopped.
        handler.removeCallbacks(countdownRunnable);
    }

    public final Handler handler = new Handler();

    /**
     * Static, so one value is shared by every instance of this activity in the process. It starts
     * at 0, which reads as already expired.
     */
    public static long deadline;

    private boolean started;

    public final Runnable countdownRunnable = () -> updateCountdown();

    private void updateCountdown() {

        // Integer division truncates: 59,400 ms left gives 59. A passed deadline gives a negative
        // number, which is clamped to 0 below.
        long second = (deadline - SystemClock.elapsedRealtime()) / 1000;

        if (second < 0) second = 0;

        if (second > 0) {

            countText.setText(String.format("重新发送(%ss)", second));
            countText.setTextColor(Color.parseColor("#727C8E"));
            // Clearing the listener makes the count button ignore taps while the countdown shows.
            countButton.setOnClickListener(null);
            // Schedules the next tick one second later; the chain stops by itself once the
            // remaining time reaches 0.
            handler.postDelayed(countdownRunnable, 1000);
        } else {
            countText.setText("获取验证码");
            countText.setTextColor(Color.parseColor("#226DFF"));
            countButton.setOnClickListener(this);
        }
    }

    public Cancelable request;
    public String sentPhone;

    @Override
    public void onClick(View v) {

        if (v == countButton) sendVerifyCode();
        else if (v == submitButton) submitBind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_phone);
        setHeaderTitle("安全验证");

        bindViews();
    }

    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Both fields must be non-empty. For example, phone "138" with an empty code keeps the
            // button pale and unclickable; the phone format is checked only on submit.
            if (getPhoneInput(BindPhoneActivity.this).length() > 0 && getCodeInput(BindPhoneActivity.this).length() > 0) {

                Drawable d = getSubmitButton(BindPhoneActivity.this).getBackground();
                if (d instanceof GradientDrawable) ((GradientDrawable) d).setColor(Color.parseColor("#236DFF"));
                getSubmitButton(BindPhoneActivity.this).setOnClickListener(BindPhoneActivity.this);
            } else {

                Drawable d = getSubmitButton(BindPhoneActivity.this).getBackground();
                if (d instanceof GradientDrawable) ((GradientDrawable) d).setColor(Color.parseColor("#AAC6FF"));
                getSubmitButton(BindPhoneActivity.this).setOnClickListener(null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
