/*
 * Changes or binds the account's mobile number, with "type" from the Intent choosing the title: 1,
 * the default, means change and any other value means bind. The code button first queries the
 * number and only on success asks for a code. A successful send starts an RxJava countdown that
 * keeps the button disabled for about 60 seconds. Submitting posts the current phone text and the
 * code to the bind endpoint. On success the local user's mobile fields are updated and saved
 * before the loading dialog closes and the activity finishes.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.BCD;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.HttpClient;
import unnamed.LoadingDialog;

/**
 * 修改手机号码
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    public int type;

    private Disposable countdownDisposable;

    public TextView phoneInput, codeInput, codeButton;

    public static void triggerSendCode(ChangePhoneActivity changePhoneActivity, java.lang.String str) {
        changePhoneActivity.sendCode(str);
    }

    public static TextView getCodeInput(ChangePhoneActivity changePhoneActivity) {
        return changePhoneActivity.codeInput;
    }

    public static void onBindSucceeded(ChangePhoneActivity changePhoneActivity, LoadingDialog loadingDialog) {
        changePhoneActivity.onBindFinished(loadingDialog);
    }

    public static TextView getCodeButton(ChangePhoneActivity changePhoneActivity) {
        return changePhoneActivity.codeButton;
    }

    /**
     * Checks only for emptiness and an exact length of 11 characters; for example, a 10-character
     * entry is rejected.
     */
    public final void checkPhoneAndSend() {

        final String phone = phoneInput.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            showToastAsync("请输入手机号");
            return;
        }

        if (phone.length() != 11) {
            showToastAsync("请输入正确的手机号");
            return;
        }

        final LoadingDialog loading = new LoadingDialog(this);
        loading.show("验证中...");

        Map<String, Object> args = new HashMap<>(1);
        args.put("mobile", phone);
        HttpClient.getInstance().get("https://api.service.example/app/user/query/mobile", args, new RequestCallback3<BCD<String>>(this) {
            @Override
            public void onFailure(int httpCode, int retCode, String retMsg, BCD<String> data) {
                super.onFailure(httpCode, retCode, retMsg, data);
                loading.dismiss();
                showToastAsync(data == null ? retMsg : data.getMessage());
            }

            @Override
            public void onSuccess(BCD<String> data) {
                loading.dismiss();
                // A code is requested only when the query succeeds; a failing query shows its
                // message and sends nothing.
                triggerSendCode(ChangePhoneActivity.this, phone);
            }
        });
    }

    public final void bindNewPhone() {

        final String code = codeInput.getText().toString().trim();

        if (TextUtils.isEmpty(code)) {
            showToastAsync("请输入验证码");
            return;
        }

        final LoadingDialog loading = new LoadingDialog(this);
        loading.show("提交中...");
        // The phone is read again at submit time, so it is whatever the field holds now.
        String phone1 = phoneInput.getText().toString().trim();
        ArrayMap<String, Object> args = new ArrayMap<>();
        args.put("newMobile", phone1);
        args.put("code", code);

        HttpClient.getInstance().post("https://api.service.example/app/user/bind/mobile", args, new RequestCallback3<BCD<Object>>(this) {
            @Override
            public void onFailure(int httpCode, int retCode, String retMsg, BCD<Object> data) {
                super.onFailure(httpCode, retCode, retMsg, data);
                loading.dismiss();
                showToastAsync(data == null ? retMsg : data.getMessage());
            }

            @Override
            public void onSuccess(BCD<Object> data) {
                // The same number is stored as both mobile and real mobile before the screen
                // closes.
                User2 user = UserManager.getInstance().getUser();
                user.setMobile(phone1);
                user.setRealMobile(phone1);
                UserManager.getInstance().saveUser(user);
                // The loading dialog is dismissed inside onBindFinished, not in this callback.
                onBindSucceeded(ChangePhoneActivity.this, loading);
            }
        });
    }

    public final void sendCode(String phone) {

        final LoadingDialog loading = new LoadingDialog(this);
        loading.show("发送中...");

        Map<String, Object> args = new HashMap<>(1);
        args.put("mobile", phone);

        HttpClient.getInstance().post("https://api.service.example/app/user/sendCode", args, new RequestCallback3<BCD<String>>(this) {
            @Override
            public void onFailure(int httpCode, int retCode, String retMsg, BCD<String> data) {
                super.onFailure(httpCode, retCode, retMsg, data);

                loading.dismiss();
                showToastAsync(data == null ? retMsg : data.getMessage());
            }

            @Override
            public void onSuccess(BCD<String> data) {

                loading.dismiss();
                getCodeInput(ChangePhoneActivity.this).requestFocus();

                startCountdown();
            }
        });
    }

    /**
     * interval emits 0, 1, 2… once a second with no initial delay, and take(61) with the map turns
     * them into 60 down to 0, so the last tick comes after 60 seconds. Ticks are observed on the
     * main thread so the button can be updated. doOnSubscribe disables the button before the first
     * tick.
     */
    public void startCountdown() {
        // 倒计时
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .map(aLong -> 60 - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> disableCodeButton(disposable))
                .subscribe(new Observer<Long>() {

                    // Keeps the subscription so onDestroy can dispose it and stop ticks reaching a
                    // destroyed activity.
                    @Override
                    public void onSubscribe(Disposable d) {
                        countdownDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {

                        // The final 0 tick is skipped; onComplete then restores the label and
                        // re-enables the button.
                        if (aLong != 0) {

                            getCodeButton(ChangePhoneActivity.this).setText(String.format("剩余%s秒", aLong));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e.toString());
                    }

                    @Override
                    public void onComplete() {

                        getCodeButton(ChangePhoneActivity.this).setEnabled(true);
                        getCodeButton(ChangePhoneActivity.this).setText("获取验证码");
                    }
                });
    }

    private void disableCodeButton(Disposable disposable) throws Exception {

        codeButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {

        if (v == codeButton) {
            checkPhoneAndSend();
        } else {
            // Other views act only when type is 0, where a code is sent directly without the
            // mobile query.
            if (type == 0) {

                final String phone = phoneInput.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    showToastAsync("请输入手机号");
                    return;
                }
                sendCode(phone);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_phone);

        phoneInput = findViewById(R.id.phone);

        codeInput = findViewById(R.id.code);

        codeButton = findViewById(R.id.code_btn);
        codeButton.setOnClickListener(this);

        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {

            setHeaderTitle("修改手机号");
        } else {
            setHeaderTitle("绑定手机号");
        }
    }

    public final void onBindFinished(LoadingDialog loading) {
        loading.dismiss();
        finish();
    }

    @Override
    public void onDestroy() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        super.onDestroy();
    }

    public void onSubmit(View v) {

        // Types 0 and 1 both bind the new number; any other type does nothing.
        if (type == 1) {
            bindNewPhone();
        } else if (type == 0) {

            bindNewPhone();
        }
    }
}
