/*
 * Sets a new password without a verification code, then marks the stored user as no longer on
 * first login once the server accepts it. Back presses are ignored on this screen. The submit
 * button is clickable only while both fields are non-empty. When launched with launch_from set to
 * 1, it also calls the silent-auth endpoint on create and, after a successful change, starts
 * MainActivity with the launch intent passed through ActivityActionLauncher.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.SilentAuth;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityActionLauncher;
import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.PhoneUtils;

public class ModifyPwdActivity2 extends BaseActivity implements View.OnClickListener {
    public EditText newPwdInput;
    public EditText confirmPwdInput;
    public View submitBtn;

    /**
     * Empty override: the system back press does nothing here.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Same enable rule as a two-field form: both inputs must be non-empty, and otherwise the
     * button gets the disabled fill and no listener.
     */
    public final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing to do
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (newPwdInput.length() > 0 && confirmPwdInput.length() > 0) {
                Drawable background = submitBtn.getBackground();
                if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(Color.parseColor("#236DFF"));
                }
                submitBtn.setOnClickListener(ModifyPwdActivity2.this);

            } else {
                Drawable background = submitBtn.getBackground();
                if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(Color.parseColor("#AAC6FF"));
                }
                submitBtn.setOnClickListener(null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // nothing to do
        }
    };

    /**
     * The response body is not used; success only hides the dialog, and failure shows errorMessage
     * as a toast.
     */
    public final void loadSilentAuth() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.showLoading("");

        HttpClient.getInstance().request("https://backend.example/app/content/slient", null, new RequestCallback<SilentAuth>(this) {
            @Override
            public void onSuccess(SilentAuth  auth) {
                dialog.hideLoading();
            }

            @Override
            public void onFailure(int httpStatusCode, int errorCode, String errorMessage, String errorDetail) {
                super.onFailure(httpStatusCode, errorCode, errorMessage, errorDetail);
                dialog.hideLoading();
                showToastAsync(errorMessage);
            }
        });
    }


    /**
     * Submit starts with the disabled fill and no click listener, so onClick is reached only after
     * both fields hold text.
     */
    public final void initViews() {
        setHeaderCaption("修改密码");
        newPwdInput = findViewById(R.id.pwd0);
        confirmPwdInput = findViewById(R.id.pwd1);
        submitBtn = findViewById(R.id.submie_btn);

        Drawable background = submitBtn.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(Color.parseColor("#AAC6FF"));
        }

        newPwdInput.addTextChangedListener(inputWatcher);
        confirmPwdInput.addTextChangedListener(inputWatcher);
    }

    /**
     * Checks stop at the first failure: empty new password, empty confirmation, mismatch, then the
     * format of newPwd.
     */
    @Override
    public void onClick(View v) {
        if (v == submitBtn) {
            String newPwd = newPwdInput.getText().toString();
            String confirmPwd = confirmPwdInput.getText().toString();
            hideSoftInput(v);

            if (TextUtils.isEmpty(newPwd)) {
                showToastAsync("请输入新密码");

                return;
            }

            if (TextUtils.isEmpty(confirmPwd)) {
                showToastAsync("请输入确认密码");

                return;
            }

            if (!TextUtils.equals(confirmPwd, newPwd)) {
                showToastAsync("确认密码与新密码不一致");

                return;
            }

            if (!PhoneUtils.isValidPassword(newPwd)) {
                showToastAsync("密码格式不正确，请按要求设置");

                return;
            }

            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.showLoading("修改中...");

            Map<String, Object> params = new HashMap<>();
            // Only the confirmation is sent, as password; it equals newPwd after the match check.
            params.put("password", confirmPwd);

            HttpClient.getInstance().request("https://backend.example/app/userBase/modifyPassword", params, new RequestCallback<String>(this) {
                @Override
                public void onSuccess(String result) {
                    dialog.hideLoading();
                    // The user is cloned, given firstLogin "0" and saved; RESULT_OK is set only
                    // when saveUser returns true, otherwise the result stays at its default.
                    User2 user = UserManager.getInstance().getUser().clone();
                    user.setFirstLogin("0");

                    if (UserManager.getInstance().saveUser(user)) {
                        setResult(RESULT_OK);
                    }

                    // For launch_from 1 MainActivity is started next;
                    // ActivityActionLauncher.forward receives both the launch intent and the new
                    // one before the start.
                    if (getIntent().getIntExtra("launch_from", 0) == 1) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        ActivityActionLauncher.getInstance().forward(getIntent(), intent);
                        startActivity(intent);
                    }

                    // finish runs in every success case, so a caller receives whatever result was
                    // set above.
                    finish();
                }

                @Override
                public void onFailure(int httpStatusCode, int errorCode, String errorMessage, String errorDetail) {
                    super.onFailure(httpStatusCode, errorCode, errorMessage, errorDetail);
                    dialog.hideLoading();
                    showToastAsync(errorMessage);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd2);
        initViews();

        // The default of 0 skips the silent-auth request; only launch_from 1 makes it.
        if (getIntent().getIntExtra("launch_from", 0) == 1) {
            loadSilentAuth();
        }
    }
}
