/*
 * Drives the account screens under Robolectric against the per-test BackendServer that AppTest
 * starts. Each test builds an activity, types into its EditTexts through enter, taps its buttons,
 * and uses waitFor to run the main looper until the backend's answer has reached the UI. Codes and
 * captchas are not guessed: they are read back from the server through smsCode and captchaAnswer,
 * so the tests rely on the server recording what it issued. Toast checks go through toastAfter,
 * which clears earlier toasts before the action. The resend deadlines are zeroed after AppTest's
 * fresh-launch setup.
 */
package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.ui.activities.BindPhoneActivity;
import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.aa.ui.activities.LoginCheckActivity;
import com.briterel.aa.ui.activities.LoginSmsActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.ModifyPwdActivity2;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.dldyr.R;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login and account security: sign-up page, SMS login, customer service, two-factor, phone binding, first password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    @Before
    public void noCountdownRunning() {
        // the code screens keep their re-send deadline in statics, which a fresh launch starts without
        LoginSmsActivity.countdownEnd = 0;
        LoginCheckActivity.countdownEnd = 0;
        BindPhoneActivity.deadline = 0;
    }

    @Test
    public void registerAndOnboardingOpenTheSignUpPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        login.findViewById(R.id.onboarding).performClick();
        // Both buttons are clicked before any intent is read. The loop then takes the two started
        // intents in order and expects each to open WebActivity with the same sign-up url extra.
        for (int i = 0; i < 2; i++) {
            Intent web = shadowOf(login).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("https://portal.example/apps/signRegister", web.getStringExtra("url"));
        }
    }

    @Test
    public void smsLoginSignsInWithTheCodeSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.trigger).performClick();
        // The trigger starts the SMS screen and closes the login screen. Building LoginSmsActivity
        // from the captured intent gives it whatever extras the login screen set.
        Intent toSms = shadowOf(login).getNextStartedActivity();
        assertTrue(login.isFinishing());
        LoginSmsActivity sms = Robolectric.buildActivity(LoginSmsActivity.class, toSms).setup().get();

        enter(sms, R.id.phone, "13800000001");
        sms.findViewById(R.id.count_btn).performClick();
        // The code is known only once the server has recorded it, so the test waits for that
        // before typing it.
        waitFor(() -> server.smsCode("13800000001") != null);
        // Also waits for the countdown label to show its resend text, so the send answer has
        // reached the UI thread before the login is tapped.
        waitFor(() -> ((TextView) sms.findViewById(R.id.count)).getText().toString().startsWith("重新发送"));
        enter(sms, R.id.code, server.smsCode("13800000001"));
        sms.findViewById(R.id.login_btn).performClick();

        // peek leaves the intent queued, so the next line can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(sms).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(sms).getNextStartedActivity().getComponent().getClassName());
        // A successful SMS login returns RESULT_OK to its caller and also stores the user in
        // UserManager.
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        assertEquals("张伟", UserManager.getInstance().getUser().getRealName());
    }

    @Test
    public void smsLoginRefusesABadPhoneAWrongCodeAndAnUnknownNumber() {
        LoginSmsActivity sms = Robolectric.buildActivity(LoginSmsActivity.class).setup().get();
        // A number shorter than eleven digits is refused with a toast when a code is asked for.
        enter(sms, R.id.phone, "1380000");
        assertEquals("请输入正确的手机号", toastAfter(() -> sms.findViewById(R.id.count_btn).performClick()));

        enter(sms, R.id.phone, "13800000001");
        sms.findViewById(R.id.count_btn).performClick();
        waitFor(() -> server.smsCode("13800000001") != null);
        // wrongCode returns a six-digit code that always differs from the one just sent.
        enter(sms, R.id.code, wrongCode("13800000001"));
        assertEquals("验证码错误或已失效", toastAfter(() -> sms.findViewById(R.id.login_btn).performClick()));

        // The phone changes but no code is sent for it; login still gets the unregistered-number
        // toast, and no user is stored.
        enter(sms, R.id.phone, "13600000009");
        assertEquals("该手机号未注册", toastAfter(() -> sms.findViewById(R.id.login_btn).performClick()));
        assertFalse(UserManager.getInstance().hasUser(sms));
    }

    @Test
    public void customerServiceDialsTheServicePhoneElseTheAppsOwn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // serverTel is set by the launch's request to the backend, so the test waits for it before
        // tapping.
        waitFor(() -> login.serverTel != null);
        login.findViewById(R.id.kefu).performClick();
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-6688", dial.getDataString());

        // Binding port 0 takes a free loopback port, and closing it at once leaves a port nothing
        // listens on, so the next launch's requests cannot connect.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        // Only the second launch reads this address; freshLaunch sets the property again for the
        // next test.
        System.setProperty("dldyr.backend", "http://127.0.0.1:" + closed.getLocalPort());
        LoginActivity offline = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The failed request shows the network-error toast, and the dial then falls back to the
        // number in the app's kefu string resource.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(offline.getString(R.string.request_network_error), ShadowToast.getTextOfLatestToast());
        offline.findViewById(R.id.kefu).performClick();
        assertEquals("tel:" + offline.getString(R.string.kefu), shadowOf(offline).getNextStartedActivity().getDataString());
    }

    @Test
    public void twoFactorLoginSignsInWithTheCodeSentToTheAccountsPhone() {
        LoginCheckActivity check = twoFactor("zhangwei", "Abc12345", "13800000001");
        assertEquals("登录⼿机号：13800000001", ((TextView) check.findViewById(R.id.phone)).getText().toString());
        check.findViewById(R.id.count_btn).performClick();
        waitFor(() -> server.smsCode("13800000001") != null);
        enter(check, R.id.code, server.smsCode("13800000001"));
        check.findViewById(R.id.login_btn).performClick();

        // On success the check screen finishes itself rather than starting the main screen, so the
        // test waits on isFinishing.
        waitFor(check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertEquals("张伟", UserManager.getInstance().getUser().getRealName());
    }

    @Test
    public void twoFactorLoginNeedsItsAccountTheRightPasswordAndCode() {
        // without its extras it closes in onCreate, so the host starts it no further
        assertTrue(Robolectric.buildActivity(LoginCheckActivity.class).create().get().isFinishing());
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast());

        LoginCheckActivity wrongPassword = twoFactor("zhangwei", "Abc99999", "13800000001");
        // A wrong password is refused when a code is requested, and assertNull shows that no code
        // was ever recorded for that phone.
        assertEquals("账号或密码错误", toastAfter(() -> wrongPassword.findViewById(R.id.count_btn).performClick()));
        assertNull(server.smsCode("13800000001"));

        // A new check screen with the right password, so the code is sent and only the code itself
        // is wrong.
        LoginCheckActivity check = twoFactor("zhangwei", "Abc12345", "13800000001");
        check.findViewById(R.id.count_btn).performClick();
        waitFor(() -> server.smsCode("13800000001") != null);
        enter(check, R.id.code, wrongCode("13800000001"));
        assertEquals("验证码错误或已失效", toastAfter(() -> check.findViewById(R.id.login_btn).performClick()));
        assertFalse(UserManager.getInstance().hasUser(check));
    }

    @Test
    public void bindingAPhoneSignsInItsUser() {
        // by the intent WebActivity starts it with (no extras) for a stored user without userId, a user that
        // UserManager never keeps (User2.check), so the test starts it as the host would
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, new Intent()).setup().get();
        // With the phone field empty, the send button only shows the enter-phone prompt.
        assertEquals("请输手机号", toastAfter(() -> bind.findViewById(R.id.count_btn).performClick()));

        enter(bind, R.id.phone, "13600000009");
        bind.findViewById(R.id.count_btn).performClick();
        waitFor(() -> server.smsCode("13600000009") != null);
        enter(bind, R.id.code, server.smsCode("13600000009"));
        // The code matches the one sent, but the number has no account, so submit is refused.
        assertEquals("该手机号未注册", toastAfter(() -> bind.findViewById(R.id.submit_btn).performClick()));

        // Moves the main looper's fake clock 61 s on, past the resend wait started by the first
        // send, so the button accepts a second send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        enter(bind, R.id.phone, "13900000002");
        bind.findViewById(R.id.count_btn).performClick();
        waitFor(() -> server.smsCode("13900000002") != null);
        enter(bind, R.id.code, server.smsCode("13900000002"));
        bind.findViewById(R.id.submit_btn).performClick();

        // Success closes the screen with RESULT_OK and signs in the user bound to the second
        // number.
        waitFor(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("李娜", UserManager.getInstance().getUser().getRealName());
    }

    @Test
    public void aFirstLoginsNewPasswordIsStoredAndSignsInAfterwards() {
        // This account's first login needs a new password, so the login screen starts
        // ModifyPwdActivity2 for a result instead of the main screen.
        LoginActivity login = logIn("wangfang", "Init0003", true);
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent toModify = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(ModifyPwdActivity2.class.getName(), toModify.getComponent().getClassName());
        ModifyPwdActivity2 modify = Robolectric.buildActivity(ModifyPwdActivity2.class, toModify).setup().get();

        enter(modify, R.id.pwd0, "Fang2026x");
        enter(modify, R.id.pwd1, "Fang2026y");
        // The two fields differ in their last character, so the confirmation check refuses the
        // change with a toast.
        assertEquals("确认密码与新密码不一致", toastAfter(() -> modify.findViewById(R.id.submie_btn).performClick()));

        enter(modify, R.id.pwd1, "Fang2026x");
        modify.findViewById(R.id.submie_btn).performClick();
        waitFor(modify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        // After the change, the stored user's firstLogin flag reads "0".
        assertEquals("0", UserManager.getInstance().getUser().getFirstLogin());
        // The two activities were built separately, so the test passes RESULT_OK back to the login
        // screen by hand, and that is what makes it go on to MainActivity.
        shadowOf(login).receiveResult(toModify, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // With the user cleared, a new login screen refuses the old password and then accepts the
        // new one.
        UserManager.getInstance().clearUser();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("账号或密码错误", toastAfter(() -> fillInAndLogIn(again, "wangfang", "Init0003")));
        fillInAndLogIn(again, "wangfang", "Fang2026x");
        // signed in and gone on home: only a login that needs no password change closes the login screen
        waitFor(again::isFinishing);
        assertEquals("0", UserManager.getInstance().getUser().getFirstLogin());
    }

    /** Fills in the login screen with the captcha it shows now (a refused login shows a new one) and logs in. */
    private void fillInAndLogIn(LoginActivity login, String account, String password) {
        // Waits until the server has issued a captcha; captchaAnswer then gives the one the screen
        // shows now.
        waitFor(() -> server.captchaAnswer() != null);
        enter(login, R.id.account, account);
        enter(login, R.id.password, password);
        enter(login, R.id.verify, server.captchaAnswer());
        // The box is clicked only while unselected: on a second call for the same screen, a click
        // would toggle the agreement back off.
        if (!login.findViewById(R.id.check_box).isSelected()) {
            login.findViewById(R.id.check_box).performClick();
        }
        login.findViewById(R.id.login_btn).performClick();
    }

    /** A code other than the one sent to this mobile. */
    private String wrongCode(String mobile) {
        // Returns "111111" only when the sent code is "000000", and "000000" otherwise, including
        // when no code was sent (null).
        return "000000".equals(server.smsCode(mobile)) ? "111111" : "000000";
    }

    /**
     * The password goes in as an extra. The wrong-password case shows it is checked only when a
     * code is requested, not when the screen opens.
     */
    private LoginCheckActivity twoFactor(String account, String password, String phone) {
        Intent intent = new Intent().putExtra("account", account).putExtra("password", password).putExtra("phone", phone);
        return Robolectric.buildActivity(LoginCheckActivity.class, intent).setup().get();
    }

    private static void enter(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The toast that the action (or the answer to its request) shows. */
    private static String toastAfter(Runnable action) {
        // Reset first, so a toast from an earlier step cannot end the wait at once.
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
