/*
 * Verifies the user's identity before account deletion, either by an SMS code (type 1) or by the
 * login password (type 2). launch picks the starting type from whether the current user has a
 * mobile number, and onCreate and onNewIntent validate the "type" and "change_type" extras before
 * bindViews adapts one shared layout to that mode. The next button posts the input to the check
 * endpoint and, on success, opens DeleteAccountSubmitActivity with the same extras. A broadcast
 * receiver closes this screen when the flow is cancelled, and a Handler-driven countdown limits
 * how often a code can be resent.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.BCD;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.Map;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.HttpClient;
import unnamed.LoadingDialog;

public class DeleteAccountCheckActivity extends BaseActivity {

    /**
     * Listens for the broadcast that DeleteAccountSubmitActivity sends from its cancel button, so
     * every open instance of this screen finishes when the user abandons the deletion.
     */
    public final BroadcastReceiver deleteAccountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.briterel.dldyr.ACTION_DELETE_ACCOUNT".equals(intent.getAction())) {
                finish();
            }
        }
    };
    /**
     * 1 means SMS code verification and 2 means password verification; any other value makes the
     * screen finish as soon as it is created or re-delivered.
     */
    public int accountCheckType;
    /**
     * When true, the link to switch to the other verification mode is shown and clickable; when
     * false it is hidden, which launch chooses when there is no mobile number and password is the
     * only option.
     */
    public boolean changeType;
    public TextView hintTitleView;
    public TextView hintView;
    public TextView inputView;
    public TextView getCodeView;
    public TextView nextView;
    public TextView changeTypeView;
    /**
     * Created on the main thread, so countdownTask runs there and can update views directly.
     */
    public final Handler countdownHandler = new Handler();
    /**
     * Reset to 60 on every successful code send and decremented once per tick by countdownTask.
     */
    public long countdownSeconds = 60;
    /**
     * Example: starting at 60, the first run shows 59 seconds; after 59 more one-second ticks the
     * value reaches 0, the button is re-enabled and the task stops reposting itself.
     */
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (--countdownSeconds <= 0) {
                getCodeView.setEnabled(true);
                getCodeView.setText("重新发送");
                getCodeView.setTextColor(Color.parseColor("#236DFF"));

            } else {
                getCodeView.setText(String.format("重新发送(%ss)", countdownSeconds));
                getCodeView.setTextColor(Color.parseColor("#666666"));

                // keep ticking only while the countdown is running
                countdownHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * A non-empty mobile number starts in SMS mode with switching allowed; otherwise the screen is
     * forced into password mode with no switch link.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, DeleteAccountCheckActivity.class);

        if (!TextUtils.isEmpty(UserManager.getInstance().getUser().getMobile())) {
            intent.putExtra("type", 1);
            intent.putExtra("change_type", true);
        } else {
            intent.putExtra("type", 2);
            intent.putExtra("change_type", false);
        }

        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account_check);
        setHeaderTitle("验证身份");

        // 0 is the default when the extra is missing, so a missing type is rejected the same way
        // as an unknown one.
        accountCheckType = getIntent().getIntExtra("type", 0);
        if (accountCheckType != 1 && accountCheckType != 2) {
            showToastAsync("参数不正确");
            finish();
            return;
        }

        // Checked separately because getBooleanExtra cannot tell a missing flag from an explicit
        // false.
        if (!getIntent().hasExtra("change_type")) {
            showToastAsync("参数不正确");
            finish();
            return;
        }

        changeType = getIntent().getBooleanExtra("change_type", false);
        bindViews();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.briterel.dldyr.ACTION_DELETE_ACCOUNT");
        // Registered only after both checks pass, so a rejected launch never listens for the
        // broadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(deleteAccountReceiver, intentFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes any pending tick so the countdown stops touching the views of a destroyed
        // activity.
        countdownHandler.removeCallbacks(countdownTask);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteAccountReceiver);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Without setIntent, getIntent would keep returning the intent that first created the
        // activity, and the new extras would be ignored.
        setIntent(intent);
        accountCheckType = getIntent().getIntExtra("type", 0);
        if (accountCheckType != 1 && accountCheckType != 2) {
            showToastAsync("参数不正确");
            finish();
            return;
        }

        if (!getIntent().hasExtra("change_type")) {
            showToastAsync("参数不正确");
            finish();
            return;
        }
        changeType = getIntent().getBooleanExtra("change_type", false);
        bindViews();
    }

    /**
     * Opens this screen in the opposite mode: type 2 becomes 1, and anything else becomes 2.
     * change_type is always true here, so the switch link stays available after switching.
     */
    private void onChangeTypeClicked(View v) {

        Intent intent = new Intent(this, DeleteAccountCheckActivity.class);
        intent.putExtra("change_type", true);
        if (accountCheckType == 2) {
            intent.putExtra("type", 1);
        } else {
            intent.putExtra("type", 2);
        }
        startActivity(intent);
    }

    private void onGetCodeClicked(View view) {
        sendLogoutCode();
    }

    /**
     * Type 1 sends the trimmed input under "code" and type 2 under "password"; empty input only
     * shows a prompt and makes no request.
     */
    private void onNextClicked(View view) {
        String constent = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(constent)) {
            showToastAsync(accountCheckType == 1 ? "请输入验证码" : "请输入密码");
            return;
        }

        Map<String, Object> params = new HashMap<>(1);
        if (accountCheckType == 1) {
            params.put("code", constent);
        } else {
            params.put("password", constent);
        }

        checkAccount(params);
    }

    /**
     * On success both current extras are passed on, so the submit screen can send them back here
     * if deletion later needs re-verification. On failure the server's message is preferred over
     * the transport message.
     */
    public final void checkAccount(Map<String, Object> params) {

        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));

        HttpClient.getInstance().post("https://agency.backend.example/app/user/checkAccount", params, new RequestCallback3<BCD<Object>>(this) {
            @Override
            public void onFailure(int requestCode, int statusCode, String msg, BCD<Object> apiResponse) {
                super.onFailure(requestCode, statusCode, msg, apiResponse);

                loadingDialog.dismiss();
                showToastAsync(apiResponse != null ? apiResponse.getMessage() : msg);
            }

            @Override
            public void onSuccess(BCD<Object> apiResponse) {
                loadingDialog.dismiss();

                Intent intent = new Intent(getApplicationContext(), DeleteAccountSubmitActivity.class);
                intent.putExtra("change_type", changeType);
                intent.putExtra("type", accountCheckType);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends an empty parameter map. Only a successful send disables the button and starts a fresh
     * 60-second countdown; after a failure the button stays usable for another try.
     */
    public final void sendLogoutCode() {

        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("获取中...");

        Map<String, Object> params = new HashMap<>(1);

        HttpClient.getInstance().get("https://agency.backend.example/app/user/Logout/sendCode", params, new RequestCallback3<BCD<String>>(this) {

            @Override
            public void onFailure(int requestCode, int statusCode, String msg, BCD<String> apiResponse) {
                super.onFailure(requestCode, statusCode, msg, apiResponse);

                showToastAsync(apiResponse != null ? apiResponse.getMessage() : msg);

                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(BCD<String> apiResponse) {
                loadingDialog.dismiss();

                getCodeView.setEnabled(false);
                countdownSeconds = 60;
                countdownHandler.post(countdownTask);
            }
        });
    }

    /**
     * Called from both onCreate and onNewIntent, so it rebinds the listeners and clears the input
     * whenever the mode changes. Password mode hides the code button; SMS mode shows it again.
     */
    public final void bindViews() {

        hintTitleView = findViewById(R.id.hint_title);
        hintView = findViewById(R.id.hint);
        inputView = findViewById(R.id.input);
        inputView.setText("");
        getCodeView = findViewById(R.id.get_code);
        nextView = findViewById(R.id.next);
        changeTypeView = findViewById(R.id.change_type);

        if (changeType) {
            changeTypeView.setOnClickListener(v -> onChangeTypeClicked(v));
        } else {
            changeTypeView.setVisibility(View.GONE);
        }

        if (accountCheckType == 2) {
            hintTitleView.setText("登录密码验证");
            hintView.setText("请输入登录密码");
            inputView.setHint("请输入登录密码");
            inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            changeTypeView.setText("使用手机号验证身份");
            getCodeView.setVisibility(View.GONE);
        } else {
            changeTypeView.setText("使用账号密码验证身份");
            getCodeView.setVisibility(View.VISIBLE);


            hintTitleView.setText("手机验证码验证");
            // Shows the stored number so the user knows which phone will receive the code.
            hintView.setText("登录手机号：" + UserManager.getInstance().getUser().getMobile());
            inputView.setHint("请输入验证码");

            changeTypeView.setText("使用账号密码验证身份");
            getCodeView.setOnClickListener(v -> onGetCodeClicked(v));
        }

        nextView.setOnClickListener(v -> onNextClicked(v));
    }
}
