/*
 * Runs the password login screen: it validates the account, password and image captcha, posts them
 * with the captcha answer, and sends the user onward based on the stored user's flags. initViews
 * wires every view and starts the first captcha load. A single shared TextWatcher enables the
 * login button only when all three fields are non-empty. The captchaRequest field holds whichever
 * captcha or login request was started last, and each new request cancels it first. A first login
 * goes to a password-change screen, and onActivityResult finishes the flow when that screen
 * returns.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.LoginCheck;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.util.update.CheckUpdate;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityActionLauncher;
import unnamed.AppContextHolder;
import unnamed.Cancelable;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.LoadingDialog;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public EditText accountInput;
    public EditText passwordInput;
    public EditText verifyInput;
    public ImageView captchaImage;
    public View triggerView;
    public View loginButton;
    public ImageView eyeIcon;

    public View kefuButton;

    public View registerButton;
    public View checkBox;
    public TextView policyText;

    /**
     * Filled by loadServerTel when its request succeeds; the customer-service click falls back to
     * the string resource while this is still empty.
     */
    public String serverTel;

    /**
     * Handle to the most recent captcha or login request. loadCaptcha and attemptLogin both cancel
     * it before storing their own request here.
     */
    public Cancelable captchaRequest;

    /**
     * A non-Activity context has no task to join, so NEW_TASK is added only in that case; an
     * Activity caller starts the screen in its own task.
     */
    public static void startLoginActivity(Context context) {
        Log.i("toLogin", "toLogin: " + context.getClass().getName());
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        // initViews has already run and fired a captcha request by this point. With a stored user
        // the screen reports RESULT_OK and closes, skipping the update check and the phone lookup.
        if (UserManager.getInstance().hasUser(this)) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        CheckUpdate.checkUpdate(this);
        loadServerTel();
    }

    public final void initViews() {
        setHeaderTitle("登录");
        loginButton = findViewById(R.id.login_btn);
        accountInput = (EditText) findViewById(R.id.account);
        passwordInput = (EditText) findViewById(R.id.password);
        verifyInput = (EditText) findViewById(R.id.verify);
        captchaImage = (ImageView) findViewById(R.id.captcha_image);
        captchaImage.setOnClickListener(this);

        // All three fields share one watcher. No click listener is set on loginButton here, so it
        // ignores taps until the watcher sees all three fields filled.
        accountInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);
        verifyInput.addTextChangedListener(inputWatcher);

        triggerView = findViewById(R.id.trigger);
        triggerView.setOnClickListener(this);
        eyeIcon = (ImageView) findViewById(R.id.eye);
        kefuButton = findViewById(R.id.kefu);

        registerButton = findViewById(R.id.register);

        kefuButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        loadCaptcha();

        checkBox = findViewById(R.id.check_box);
        policyText = (TextView) findViewById(R.id.policy);
        // Agreement consent is kept only as the checkbox view's selected flag, which attemptLogin
        // checks before sending anything.
        checkBox.setOnClickListener(view -> toggleAgreement(view));
        Spanned policyTextSpanned = Html.fromHtml(
                getResources().getString(R.string.login_policy,
                        "https://portal.example/apps/public/agreement.html",
                        "https://portal.example/apps/public/app/privacy.html"));
        // The cast assumes Html.fromHtml returned a SpannableStringBuilder, so spans can be
        // swapped in place on the same object that is shown below.
        SpannableStringBuilder policyTextBuilder = (SpannableStringBuilder) policyTextSpanned;
        // Each plain URLSpan is replaced by a UrlClickSpan over the same start and end, so taps go
        // through ActivityActionLauncher.openUrl and the links are drawn with the custom style.
        for (URLSpan span : policyTextSpanned.getSpans(0, policyTextSpanned.length(),
                URLSpan.class)) {
            policyTextBuilder.setSpan(new UrlClickSpan(span.getURL()),
                    policyTextSpanned.getSpanStart(span), policyTextSpanned.getSpanEnd(span),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            policyTextBuilder.removeSpan(span);
        }
        // Without LinkMovementMethod the TextView would not pass taps to the clickable spans.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        policyText.setText(policyTextSpanned);

        findViewById(R.id.onboarding).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("url", "https://portal.example/apps/signRegister");
                LoginActivity.this.startActivity(intent);
            }
        });
    }

    private void toggleAgreement(View view) {
        checkBox.setSelected(!checkBox.isSelected());
    }


    /**
     * Checks identity against the shared HideReturns instance, so any other method, including the
     * initial password masking, counts as hidden and the first call reveals the text. The caret is
     * moved back to the end after the switch.
     */
    public void onEye(View source) {
        if (passwordInput.getTransformationMethod() != HideReturnsTransformationMethod
                .getInstance()) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeIcon.setImageResource(R.mipmap.eye_open);
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeIcon.setImageResource(R.mipmap.eye_close);
        }
        passwordInput.setSelection(passwordInput.length());
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            attemptLogin();
        } else if (v == registerButton) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", "https://portal.example/apps/signRegister");
            startActivity(intent);
        } else if (v == kefuButton) {
            // Uses the server-supplied number, or the resource number if none has arrived.
            // ACTION_DIAL only fills in the dialer. Any exception, such as no app to handle the
            // intent, is printed and told to the user.
            try {
                if (TextUtils.isEmpty(serverTel)) {
                    serverTel = getResources().getString(R.string.kefu);
                }
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + serverTel));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("无法打开拨号程序");
            }
        } else if (v == triggerView) {
            // Switches to SMS login, carrying this intent's extras across. It finishes this screen
            // with no transition animation so the swap looks like one screen.
            Intent intent = new Intent(getApplicationContext(), LoginSmsActivity.class);
            ActivityActionLauncher.getInstance().transferExtras(getIntent(), intent);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        } else if (v == captchaImage) {
            loadCaptcha();
        }
    }

    /**
     * Checks run in order account, password, captcha, agreement, and each stops at the first
     * failure with a toast. Values are trimmed, so input of only spaces counts as empty.
     */
    public final void attemptLogin() {
        String account = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast("请输入账号/手机号");
            return;
        }
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        String verifyCode = verifyInput.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            showToast("请输入图形验证码");
            return;
        }
        if (!checkBox.isSelected()) {
            showToast("请勾选以上协议");
            return;
        }
        // The dialog is dismissed in both onSuccess and onFailure, so every finished request
        // closes it.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show("");

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("verifyCode", verifyCode);
        // Cancels any captcha load still running, then stores the login request in the same field.
        if (captchaRequest != null) {
            captchaRequest.cancel();
        }
        HttpClient.getInstance().post("https://portal.example/app/user/login", params,
                captchaRequest = new RequestCallback<String>(this) {
                    @Override
                    public void onSuccess(String json) {
                        dialog.dismiss();
                        // LoginCheck.login interprets the response and returns whether login
                        // succeeded. On false a new captcha is loaded so the user can try again.
                        if (LoginCheck.login(LoginActivity.this, json)) {

                            User2 user = UserManager.getInstance().getUser();
                            // A firstLogin value of "1" sends the user to change the password
                            // under request code 257. The rest of the flow continues in
                            // onActivityResult.
                            if (user != null && TextUtils.equals("1", user.getFirstLogin())) {
                                Intent intent =
                                        new Intent(LoginActivity.this.getApplicationContext(),
                                                ModifyPwdActivity2.class);
                                ActivityActionLauncher.getInstance()
                                        .transferExtras(LoginActivity.this.getIntent(), intent);
                                LoginActivity.this.startActivityForResult(intent, 257);
                            } else {
                                // Otherwise all LoginActivity instances are closed, the caller
                                // gets RESULT_OK, and MainActivity opens. When the qualification
                                // flag is "0", CertificationActivity is started after it, so it
                                // appears on top.
                                AppContextHolder.getInstance()
                                        .finishActivities(LoginActivity.class);
                                LoginActivity.this.setResult(RESULT_OK);
                                LoginActivity.this.finish();

                                LoginActivity.this.startActivity(new Intent(
                                        LoginActivity.this.getApplicationContext(),
                                        MainActivity.class));
                                if (user != null
                                        && TextUtils.equals("0", user.getQualificationFlag())) {
                                    LoginActivity.this.startActivity(new Intent(
                                            LoginActivity.this.getApplicationContext(),
                                            CertificationActivity.class));
                                }
                            }
                        } else {
                            refreshCaptcha(LoginActivity.this);
                        }
                    }

                    // Shows the server's description and fetches a fresh captcha image.
                    @Override
                    public void onFailure(int statusCode, int errorCode, String desc,
                            String json) {
                        super.onFailure(statusCode, errorCode, desc, json);
                        dialog.dismiss();
                        showErrorMessage(LoginActivity.this, desc);
                        refreshCaptcha(LoginActivity.this);
                    }
                });
    }

    /**
     * Cancels the previous request, then asks for a captcha of type "math". The response map's
     * "img" entry is turned into a string and loaded into captchaImage, with a transparent
     * placeholder while it loads. Tapping the image calls this again.
     */
    public final void loadCaptcha() {
        if (captchaRequest != null) {
            captchaRequest.cancel();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("captchaType", "math");
        HttpClient.getInstance().post("https://portal.example/app/user/captchaImage",
                params, captchaRequest = new RequestCallback<Map<String, Object>>(this) {
                    @Override
                    public void onSuccess(Map<String, Object> data) {
                        ImageLoader.load(LoginActivity.this, data.get("img") + "", captchaImage,
                                R.color.transparent);
                    }

                    @Override
                    public void onFailure(int statusCode, int errorCode, String desc,
                            String json) {
                        super.onFailure(statusCode, errorCode, desc, json);
                        showErrorMessage(LoginActivity.this, desc);
                    }
                });
    }

    /**
     * Fire-and-forget request: no cancel handle is kept, and a failure leaves serverTel unchanged.
     */
    public final void loadServerTel() {
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.getInstance().get("https://portal.example/app/content/slient",
                params, new RequestCallback<Map>(this) {
                    @Override
                    public void onSuccess(Map data) {
                        if (data.get("serverTel") != null) {
                            serverTel = data.get("serverTel") + "";
                        }
                    }
                });
    }

    public final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles the return from the password-change screen started with 257. On RESULT_OK it clears
     * login screens and opens MainActivity with the original extras. This screen finishes for any
     * result code, so backing out of the change also leaves login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 257) {
            if (resultCode == RESULT_OK) {
                AppContextHolder.getInstance().finishActivities(LoginActivity.class);
                setResult(RESULT_OK);

                Intent intent = new Intent(this, MainActivity.class);
                ActivityActionLauncher.getInstance().transferExtras(getIntent(), intent);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Static helpers give the anonymous watcher and callbacks access to the activity's members.
     */
    public static void showErrorMessage(LoginActivity activity, String message) {
        activity.showToast(message);
    }

    public static void refreshCaptcha(LoginActivity activity) {
        activity.loadCaptcha();
    }

    public static EditText getAccountInput(LoginActivity activity) {
        return activity.accountInput;
    }

    public static EditText getPasswordInput(LoginActivity activity) {
        return activity.passwordInput;
    }

    public static EditText getVerifyInput(LoginActivity activity) {
        return activity.verifyInput;
    }

    public static View getLoginButton(LoginActivity activity) {
        return activity.loginButton;
    }

    public static ImageView getCaptchaImage(LoginActivity activity) {
        return activity.captchaImage;
    }


    /**
     * Returns the value it was given, not the previous one.
     */
    public static String setServerTel(LoginActivity activity, String serverTel) {
        activity.serverTel = serverTel;

        return serverTel;
    }

    /**
     * Runs on every edit of any of the three fields. All three non-empty gives the active colour
     * and attaches the click listener. Otherwise it sets the inactive colour and removes the
     * listener, so taps do nothing. The colour change is skipped if the background is not a
     * GradientDrawable.
     */
    public final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (getPasswordInput(LoginActivity.this).length() > 0
                    && getAccountInput(LoginActivity.this).length() > 0
                    && getVerifyInput(LoginActivity.this).length() > 0) { // 输入框满足条件的情况

                Drawable background = getLoginButton(LoginActivity.this).getBackground();
                if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(Color.parseColor("#236DFF"));
                }
                getLoginButton(LoginActivity.this).setOnClickListener(LoginActivity.this);
            } else {

                Drawable background = getLoginButton(LoginActivity.this).getBackground();
                if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(Color.parseColor("#AAC6FF"));
                }
                getLoginButton(LoginActivity.this).setOnClickListener(null);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

    };

    /**
     * Opens its URL through ActivityActionLauncher rather than a plain view intent, and draws
     * without underline in a fixed colour.
     */
    public static class UrlClickSpan extends URLSpan {
        public UrlClickSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            ActivityActionLauncher.getInstance().openUrl(widget.getContext(), getURL());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#236dff"));
        }
    }
}
