/*
 * Lets a logged-in user change the password with an SMS code sent to the mobile number stored for
 * that user. The submit button becomes clickable, with its enabled fill color, only while all
 * three inputs are non-empty. Sending a code starts a 60-second resend cooldown held in a static
 * deadline measured with elapsedRealtime, so it outlives this activity instance; a Handler redraws
 * the send button once a second between onStart and onStop. After a successful change the screen
 * opens LogoutActivity.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.BCD;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.PhoneUtils;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    public TextView sendCodeButton;
    public EditText codeInput;
    public EditText newPwdInput;
    public EditText confirmPwdInput;
    public ImageView newPwdEye;
    public ImageView confirmPwdEye;
    public View submitBtn;
    public final Handler uiHandler = new Handler();
    /**
     * Static, so every instance of this screen shares one cooldown. The value 0 means no cooldown,
     * since elapsedRealtime is positive and the remaining time then comes out negative and clamps
     * to 0.
     */
    public static long resendDeadline = 0;
    /**
     * True between onStart and onStop; sendCode only starts the tick while visible, and onStart
     * picks up a running cooldown otherwise.
     */
    private boolean started;

    /**
     * Shared by all three inputs; every edit rechecks all three lengths, not just the field that
     * changed.
     */
    public final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing to do
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (codeInput.length() > 0 && newPwdInput.length() > 0 && confirmPwdInput.length() > 0) {
                Drawable background = submitBtn.getBackground();
                if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(Color.parseColor("#236DFF"));
                }
                // While the fields stay filled this is set again on each keystroke, with the same
                // listener each time.
                submitBtn.setOnClickListener(ModifyPwdActivity.this);

            } else {
                Drawable background = submitBtn.getBackground();
                if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(Color.parseColor("#AAC6FF"));
                }
                // Without a listener a tap on submit does nothing, so onClick's validation is
                // reached only when all three fields have text.
                submitBtn.setOnClickListener(null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // nothing to do
        }
    };

    /**
     * One fixed Runnable instance, so the removeCallbacks call in onStop can find and cancel the
     * pending tick.
     */
    public final Runnable countdownTask = () -> {
        updateCountdown();
    };

    /**
     * Integer division truncates toward zero: with 59,500 ms left remainSeconds is 59 and the
     * label shows 59s; with 800 ms left it is 0, so the button re-enables up to a second before
     * the deadline.
     */
    private void updateCountdown() {
        long now = SystemClock.elapsedRealtime();
        long remainMillis = resendDeadline - now;
        long remainSeconds = remainMillis / 1000;
        if (remainSeconds < 0) {
            remainSeconds = 0;
        }

        if (remainSeconds > 0) {
            sendCodeButton.setText(String.format("重新发送(%ss)", remainSeconds));
            sendCodeButton.setTextColor(Color.parseColor("#727C8E"));
            // Clearing the listener blocks another code request until the cooldown ends.
            sendCodeButton.setOnClickListener(null);
            // Reschedules only while time remains; the idle branch posts nothing, so the loop
            // stops by itself.
            uiHandler.postDelayed(countdownTask, 1000);

        } else {
            sendCodeButton.setText("获取验证码");
            sendCodeButton.setTextColor(Color.parseColor("#226DFF"));
            // Replaces the lambda set in initViews with the activity, so later taps go through
            // onClick's first branch.
            sendCodeButton.setOnClickListener(this);
        }
    }

    /**
     * Requests a code for the stored user's mobile number. Only a successful request starts the
     * cooldown; on failure the server's message from the error body is shown if there is one, else
     * errorMessage.
     */
    public final void sendCode() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.showLoading("");
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("mobile", UserManager.getInstance().getUser().getRealMobile());

        HttpClient.getInstance().request("https://backend.example/app/user/sendCode", params, new RequestCallback3<BCD<String>>(this) {
            @Override
            public void onSuccess(BCD<String> response) {
                dialog.hideLoading();

                // The deadline is 60,000 ms from now on the elapsedRealtime clock, which keeps
                // counting even if the wall-clock time is changed.
                resendDeadline = SystemClock.elapsedRealtime() + 60000L;
                // While stopped, nothing is posted here; onStart runs countdownTask and draws the
                // cooldown from the stored deadline.
                if (started) {
                    countdownTask.run();
                }
            }

            @Override
            public void onFailure(int httpStatusCode, int errorCode, String errorMessage, BCD<String> errResponse) {
                super.onFailure(httpStatusCode, errorCode, errorMessage, errResponse);
                dialog.hideLoading();
                showToastAsync(errResponse != null ? errResponse.getMessage() : errorMessage);
            }

        });
    }

    /**
     * Submit starts with the disabled fill and no click listener until inputWatcher sees all three
     * fields filled.
     */
    public final void initViews() {
        setHeaderTitle("修改密码");
        sendCodeButton = (TextView) findViewById(R.id.count);
        codeInput = (EditText) findViewById(R.id.pwd0);
        newPwdInput = (EditText) findViewById(R.id.pwd1);
        confirmPwdInput = (EditText) findViewById(R.id.pwd2);
        newPwdEye = (ImageView) findViewById(R.id.eye1);
        confirmPwdEye = (ImageView) findViewById(R.id.eye2);
        submitBtn = (View) findViewById(R.id.submit_btn);

        Drawable background = submitBtn.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(Color.parseColor("#AAC6FF"));
        }

        codeInput.addTextChangedListener(inputWatcher);
        newPwdInput.addTextChangedListener(inputWatcher);
        confirmPwdInput.addTextChangedListener(inputWatcher);

        // This lambda is the button's first listener; updateCountdown later swaps in the activity
        // itself.
        sendCodeButton.setOnClickListener(v -> {
            sendCode();
        });
    }

    /**
     * Serves both the send-code button (once a cooldown has ended) and submit. The checks run in
     * order and stop at the first failure: empty code, empty new password, empty confirmation,
     * confirmation format, then whether the two passwords match.
     */
    @Override
    public void onClick(View v) {
        if (v == sendCodeButton) {
            sendCode();

            return;
        }

        String code = codeInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();
        String confirmPwd = confirmPwdInput.getText().toString();

        hideSoftInput(v);

        if (TextUtils.isEmpty(code)) {
            showToastAsync("请输入验证码");

            return;
        }

        if (TextUtils.isEmpty(newPwd)) {
            showToastAsync("请输入新密码");

            return;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            showToastAsync("请输入确认密码");

            return;
        }

        // Format is checked before equality, so a mismatched pair whose confirmation is badly
        // formed gets the format message.
        if (!PhoneUtils.isValidPassword(confirmPwd)) {
            showToastAsync("密码格式不正确，请按要求设置");

            return;
        }

        if (!TextUtils.equals(newPwd, confirmPwd)) {
            showToastAsync("确认密码与新密码不一致");

            return;
        }

        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.showLoading("修改中...");

        // Both password fields carry the confirmation, which equals newPwd once the match check
        // has passed.
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("newPassword", confirmPwd);
        params.put("rePassword", confirmPwd);

        // Success opens LogoutActivity with has_tips set to false and shows a toast; this activity
        // is not finished here.
        HttpClient.getInstance().request("https://backend.example/app/userBase/modifyPassword", params, new RequestCallback3<BCD<Object>>(this) {
            @Override
            public void onSuccess(BCD<Object> refGoodsAreaList) {
                dialog.hideLoading();
                Intent intent = new Intent(ModifyPwdActivity.this, LogoutActivity.class);
                intent.putExtra("has_tips", false);
                startActivity(intent);
                showToastAsync("修改成功");
            }

            @Override
            public void onFailure(int httpStatusCode, int errorCode, String errorMessage, BCD<Object> errResponse) {
                super.onFailure(httpStatusCode, errorCode, errorMessage, errResponse);
                dialog.hideLoading();
                showToastAsync(errResponse != null ? errResponse.getMessage() : errorMessage);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        initViews();
    }

    /**
     * Any transformation other than the shared HideReturnsTransformationMethod instance counts as
     * masked, so the first tap reveals the text. The cursor is put back at the end of the text
     * after each switch.
     */
    public void onEye1(View view) {
        if (newPwdInput.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
            newPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            newPwdEye.setImageResource(R.mipmap.eye_open);

        } else {
            newPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPwdEye.setImageResource(R.mipmap.eye_close);
        }

        newPwdInput.setSelection(newPwdInput.length());
    }

    /**
     * Same toggle as onEye1, for the confirmation field and its eye icon.
     */
    public void onEye2(View view) {
        if (confirmPwdInput.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
            confirmPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            confirmPwdEye.setImageResource(R.mipmap.eye_open);

        } else {
            confirmPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPwdEye.setImageResource(R.mipmap.eye_close);
        }

        confirmPwdInput.setSelection(confirmPwdInput.length());
    }

    /**
     * Running the task once redraws the send button from resendDeadline: the countdown if one is
     * active, otherwise the idle label and listener.
     */
    @Override
    public void onStart() {
        super.onStart();
        started = true;
        countdownTask.run();
    }

    /**
     * Cancels the pending tick so nothing runs while hidden; the static deadline keeps its value
     * for the next onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        started = false;
        uiHandler.removeCallbacks(countdownTask);
    }
}
