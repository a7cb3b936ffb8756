/*
 * Drives the account screens of a signed-in agent end to end under Robolectric. Each test checks a
 * form's input rules, the saved result in the shared UserManager user and, where it matters, that
 * a later sign-in reads the change back from the test server. Screens are reached by tapping, or
 * by routing an action through ActionProxyActivity. The helpers start() and started() wait for the
 * recorded intent that names the wanted screen and build that screen from it, so its extras
 * arrive. Checks that depend on a reply go through waitFor, while rejections made before any
 * request are asserted at once.
 */
package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.push.ActionProxyActivity;
import com.briterel.aa.ui.activities.CertificationActivity;
import com.briterel.aa.ui.activities.ChangePhoneActivity;
import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.aa.ui.activities.LoginProxyActivity;
import com.briterel.aa.ui.activities.LogoutActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.ModifyPwdActivity;
import com.briterel.aa.ui.activities.OrderReceipt2Activity;
import com.briterel.aa.ui.activities.UserCertificateNoActivity;
import com.briterel.aa.ui.activities.UserInfoDetailActivity;
import com.briterel.aa.ui.activities.UserRealNameActivity;
import com.briterel.dldyr.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab's account screens: profile, certification, withdrawal identity, mobile, password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

    /**
     * Edits both the nickname and the avatar, then clears the cached user and signs in again. The
     * final asserts therefore pass only if both changes reached the server, not just the in-memory
     * user.
     */
    @Test
    public void theNicknameAndAPickedAvatarAreSavedAndShown() throws Exception {
        signIn("zhangwei", "Abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching tabs posts work to the main looper; idle() runs it so that user_info_layout is
        // shown and wired before it is tapped.
        clickText(main, "我的");
        idle();
        main.findViewById(R.id.user_info_layout).performClick();
        UserInfoDetailActivity info = start(main, UserInfoDetailActivity.class);
        assertEquals("张伟", ((TextView) info.findViewById(R.id.name)).getText().toString());

        info.findViewById(R.id.name_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(" ");
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.input)).setText("张小伟");
        dialog.findViewById(R.id.submit).performClick();
        // The label changes only after the save returns, so the test polls it before checking that
        // the shared user carries the same nickname.
        waitFor(() -> "张小伟".contentEquals(((TextView) info.findViewById(R.id.name)).getText()));
        assertEquals("张小伟", UserManager.getInstance().getUser().getNickName());

        // the gallery (a host) hands back one picked picture, as the picker returns it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permissions were granted on the shadow application just above, so tapping the avatar row
        // starts the picker for a result instead of asking for them.
        info.findViewById(R.id.avatar_item).performClick();
        Intent picker = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The picked file is a copy of a server fixture in the app's cache. Its name, picked.png,
        // is what the later asserts look for at the end of the uploaded icon URL.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.copy(Paths.get("stubs/server/files/avatar.png"), picture.toPath());
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setCompressPath(picture.getPath());
        // putIntentResult wraps the one LocalMedia in a result intent built by the picker library.
        // receiveResult then delivers it to the detail screen as an OK result; both paths point at
        // the same file.
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The icon becomes a URL under the server's /uploads/ path only once the upload and the
        // profile save have finished; until then startsWith fails and the wait goes on.
        waitFor(() -> UserManager.getInstance().getUser().getIcon().startsWith(server.url() + "/uploads/"));
        assertTrue(UserManager.getInstance().getUser().getIcon().endsWith("picked.png"));

        // a later login reads both back from the stand-in
        UserManager.getInstance().clearUser();
        // With the user cleared, this sign-in refills UserManager from the server's login reply,
        // so the nickname and icon checked next are the persisted ones.
        signIn("zhangwei", "Abc12345");
        assertEquals("张小伟", UserManager.getInstance().getUser().getNickName());
        assertTrue(UserManager.getInstance().getUser().getIcon().endsWith("picked.png"));
    }

    /**
     * Certification opens as a dialog prefilled with the agent's data. The test walks the name and
     * ID checks, then reopens the screen to see the submitted values come back.
     */
    @Test
    public void anUncertifiedAgentSubmitsNameAndIdAfterLogin() {
        LoginActivity login = logIn("lina", "Lina2024", true);
        // Sign-in finishes asynchronously, so certification is started from the login screen only
        // once UserManager reports a user for it.
        waitFor(() -> UserManager.getInstance().hasUser(login));
        CertificationActivity certification = start(login, CertificationActivity.class);
        // The dialog appears after the screen loads the agent's data. The wait therefore needs a
        // dialog that contains the submit button, not just any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.submit) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.name);
        EditText id = dialog.findViewById(R.id.id);
        assertEquals("李娜", name.getText().toString());
        assertEquals("310101199205052345", id.getText().toString());

        name.setText("");
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        name.setText("李丽娜");
        // A 17-character ID passes the immediate checks and is refused only after a wait, so that
        // toast is polled. Adding the final X makes 18 characters, and that submit succeeds.
        id.setText("31010119920505234");
        dialog.findViewById(R.id.submit).performClick();
        waitFor(() -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        id.setText("31010119920505234X");
        dialog.findViewById(R.id.submit).performClick();
        // A successful submit finishes the screen and sets the shared user's qualification flag to
        // the value asserted next.
        waitFor(certification::isFinishing);
        assertEquals("2", UserManager.getInstance().getUser().getQualificationFlag());

        // the next read shows what was submitted
        Robolectric.buildActivity(CertificationActivity.class).setup();
        // The first dialog is still the latest one until the new screen shows its own. Comparing
        // against it keeps the old dialog from satisfying the wait; the fields then hold the
        // submitted name and ID.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().findViewById(R.id.submit) != null);
        assertEquals("李丽娜", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText().toString());
        assertEquals("31010119920505234X", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.id)).getText().toString());
    }

    @Test
    public void theRealNameForWithdrawalIsChecked18CharactersAndSaved() {
        signIn("zhangwei", "Abc12345");
        // The receipt screen is reached by routing its action through the proxy activity, the way
        // a push or page action opens it.
        OrderReceipt2Activity receipt = route("dldyr://order_receipt2", OrderReceipt2Activity.class);
        receipt.findViewById(R.id.ll_name).performClick();
        UserRealNameActivity realName = start(receipt, UserRealNameActivity.class);
        assertEquals(View.VISIBLE, realName.findViewById(R.id.llEditLayout).getVisibility());
        // Looking up the label only inside the edit layout keeps another "提交" elsewhere on the
        // screen from being picked.
        View submit = findText(realName.findViewById(R.id.llEditLayout), "提交");

        submit.performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) realName.findViewById(R.id.etName)).setText("赵六");
        ((EditText) realName.findViewById(R.id.etIdCard)).setText("11010119900101123");
        // A 17-digit ID is refused at once with the correct-ID toast, before any request.
        submit.performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) realName.findViewById(R.id.etIdCard)).setText("1101011990010112AB");
        // At 18 characters the length check passes; the trailing letters are refused only after a
        // wait, so that toast is polled.
        submit.performClick();
        waitFor(() -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) realName.findViewById(R.id.etIdCard)).setText("110101199001015678");
        submit.performClick();
        waitFor(realName::isFinishing);

        // at once, without a new sign-in
        OrderReceipt2Activity after = Robolectric.buildActivity(OrderReceipt2Activity.class).setup().get();
        // A receipt screen built right after the save already shows the name, read from the
        // updated shared user without a new sign-in.
        assertEquals("赵六", ((TextView) after.findViewById(R.id.name)).getText().toString());
        assertEquals("110101199001015678", UserManager.getInstance().getUser().getIdNo());
    }

    @Test
    public void thePracticeCertificateNumberIsSavedAndShownOnTheMineTab() {
        signIn("zhangwei", "Abc12345");
        OrderReceipt2Activity receipt = route("dldyr://order_receipt2", OrderReceipt2Activity.class);
        receipt.findViewById(R.id.ll_certificateNo).performClick();
        UserCertificateNoActivity certificate = start(receipt, UserCertificateNoActivity.class);
        // The submit button is looked up by its label across the whole window.
        View submit = findText(certificate.getWindow().getDecorView(), "提交");
        EditText number = certificate.findViewById(R.id.etNum);

        submit.performClick();
        assertEquals("请输入执业证编号", ShadowToast.getTextOfLatestToast());
        // A number of 25 zeros is refused at once with the correct-number toast. The 26-digit
        // number that follows is accepted, and the screen finishes when its save returns.
        number.setText("0000000000000000000000000");
        submit.performClick();
        assertEquals("请输入正确的执业证编号", ShadowToast.getTextOfLatestToast());
        number.setText("02000111000000201911000123");
        submit.performClick();
        waitFor(certificate::isFinishing);
        OrderReceipt2Activity after = Robolectric.buildActivity(OrderReceipt2Activity.class).setup().get();
        assertEquals("02000111000000201911000123", ((TextView) after.findViewById(R.id.certificateNo)).getText().toString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Mine tab's label is filled from the shared user, so the test waits until the user
        // holds the number before switching tabs. The label then shows a prefix before the number.
        waitFor(() -> "02000111000000201911000123".equals(UserManager.getInstance().getUser().getCertificateNumber()));
        clickText(main, "我的");
        idle();
        assertEquals("执业证:02000111000000201911000123",
                ((TextView) main.findViewById(R.id.certificateNumber)).getText().toString());
    }

    @Test
    public void aNewMobileIsBoundWithTheCodeSentToItAndSignsIn() {
        signIn("zhangwei", "Abc12345");
        // The route's type=1 parameter opens the variant titled for changing the mobile, which the
        // next assert finds by that title.
        ChangePhoneActivity change = route("dldyr://change_phone?type=1", ChangePhoneActivity.class);
        assertNotNull(findText(change.getWindow().getDecorView(), "修改手机号"));
        EditText phone = change.findViewById(R.id.phone);
        View codeButton = change.findViewById(R.id.code_btn);

        // 13900000002 is another account's mobile, so the code request is refused once the server
        // replies.
        phone.setText("13900000002");
        codeButton.performClick();
        waitFor(() -> "该手机号已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        phone.setText("13612345678");
        codeButton.performClick();
        // server.smsCode gives the code issued to a number, or null until one is sent. The code
        // button turns disabled after a successful send.
        waitFor(() -> server.smsCode("13612345678") != null);
        waitFor(() -> !codeButton.isEnabled());

        ((EditText) change.findViewById(R.id.code)).setText("000000".equals(server.smsCode("13612345678")) ? "111111" : "000000");
        // The code typed above always differs from the issued one: if the server sent 000000 the
        // test types 111111, otherwise 000000. This confirm must therefore fail with the
        // invalid-code toast.
        findText(change.getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) change.findViewById(R.id.code)).setText(server.smsCode("13612345678"));
        findText(change.getWindow().getDecorView(), "确定").performClick();
        waitFor(change::isFinishing);
        // Once the binding succeeds the screen finishes, and a new detail screen lists the new
        // number.
        UserInfoDetailActivity info = Robolectric.buildActivity(UserInfoDetailActivity.class).setup().get();
        assertNotNull(findText(info.getWindow().getDecorView(), "13612345678"));

        UserManager.getInstance().clearUser();
        // Signing in by the new mobile with the unchanged password shows that the server moved the
        // account to that number.
        signIn("13612345678", "Abc12345");
        assertEquals("13612345678", UserManager.getInstance().getUser().getMobile());
    }

    /**
     * Changes the password with an SMS code. Success hands off to logout with no tips prompt, and
     * the next sign-in uses the new password.
     */
    @Test
    public void aNewPasswordByTheSmsCodeLogsOutAndSignsInAfterwards() {
        signIn("zhangwei", "Abc12345");
        UserInfoDetailActivity info = Robolectric.buildActivity(UserInfoDetailActivity.class).setup().get();
        info.findViewById(R.id.modify_pwd_item).performClick();
        ModifyPwdActivity modify = start(info, ModifyPwdActivity.class);

        modify.findViewById(R.id.count).performClick();
        // 13800000001 is this account's mobile; the code sent to it goes into pwd0, this screen's
        // code field.
        waitFor(() -> server.smsCode("13800000001") != null);
        ((EditText) modify.findViewById(R.id.pwd0)).setText(server.smsCode("13800000001"));
        ((EditText) modify.findViewById(R.id.pwd1)).setText("Xyz98765");
        ((EditText) modify.findViewById(R.id.pwd2)).setText("Xyz9876");
        // A 7-character confirmation gets the format toast. The 8-character Xyz98766 passes that
        // check but differs from the new password, so the mismatch toast follows.
        modify.findViewById(R.id.submit_btn).performClick();
        assertEquals("密码格式不正确，请按要求设置", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.pwd2)).setText("Xyz98766");
        modify.findViewById(R.id.submit_btn).performClick();
        assertEquals("确认密码与新密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.pwd2)).setText("Xyz98765");
        modify.findViewById(R.id.submit_btn).performClick();
        Intent logout = started(modify, LogoutActivity.class);
        // Reading with a default of true makes this fail if the extra is absent, not only when it
        // is true.
        assertFalse(logout.getBooleanExtra("has_tips", true));

        // Running LogoutActivity with that intent clears the user and starts LoginProxyActivity.
        LogoutActivity out = Robolectric.buildActivity(LogoutActivity.class, logout).setup().get();
        started(out, LoginProxyActivity.class);
        assertNull(UserManager.getInstance().getUser());
        out.finish(); // as back or the activity stack asks it to close
        assertTrue(out.isFinishing());

        signIn("zhangwei", "Xyz98765");
        assertEquals("张伟", UserManager.getInstance().getUser().getRealName());
    }

    /** Opens the screen that the app's route (a push or page action) names, as the proxy the route goes through does. */
    private static <T extends Activity> T route(String action, Class<T> type) {
        // The proxy reads the route from its Action extra and starts the matching screen; start()
        // then waits for that intent and builds the screen.
        return start(Robolectric.buildActivity(ActionProxyActivity.class, new Intent().putExtra("Action", action)).setup().get(), type);
    }

    /** Opens the screen of this type that the activity started (the host's part). */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        // Building from the started intent keeps its extras, such as route parameters, for the new
        // screen.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The intent the app started for a screen of this type, waited for; other starts are passed over. */
    private static Intent started(Activity from, Class<?> type) {
        // A one-element array lets the polled lambda record the match, because a lambda cannot
        // assign a local variable.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll drains recorded starts in order, and non-matching intents are consumed for
            // good. Draining stops at the first match, so later starts stay queued for the next
            // call.
            for (Intent intent = shadowOf(from).getNextStartedActivity(); intent != null && found[0] == null;
                    intent = shadowOf(from).getNextStartedActivity()) {
                if (type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view showing this text, or the nearest parent of it that takes taps (a tab). */
    private static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        // Climbs from the text view to the first ancestor that has a click listener, for example
        // from a tab's label to the tab. The text view itself is tapped when it has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text has the same
     * characters as the string; contentEquals also matches styled text. Returns null when nothing
     * matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
