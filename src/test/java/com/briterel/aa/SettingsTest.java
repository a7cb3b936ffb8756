/*
 * Drives the settings screen and each screen it opens under Robolectric, which records started
 * intents instead of launching them, so every step builds the next activity from the recorded
 * intent or hands a result back through receiveResult. Each test signs in and reaches settings the
 * way a user does, through openSettings, and open does the same for a settings row. Server replies
 * arrive asynchronously and are awaited with the inherited waitFor, while idle drains the main
 * looper so posted work, toasts and dialogs settle before an assertion. The queue of started
 * activities is shared by the whole app, so forgetStarted must run after any navigation whose
 * intent the test does not consume, or a later getNextStartedActivity returns a stale intent.
 */
package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.ui.activities.AboutActivity;
import com.briterel.aa.ui.activities.DeleteAccountActivity;
import com.briterel.aa.ui.activities.DeleteAccountCheckActivity;
import com.briterel.aa.ui.activities.DeleteAccountSubmitActivity;
import com.briterel.aa.ui.activities.FeedbackActivity;
import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.aa.ui.activities.LoginProxyActivity;
import com.briterel.aa.ui.activities.LogoutActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.MessageSettingActivity;
import com.briterel.aa.ui.activities.PermissionMessageActivity;
import com.briterel.aa.ui.activities.SettingActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.aa.ui.fragments.user.UserFragment;
import com.briterel.aa.util.update.UpdateActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsHelper;

/** Settings, reached from the Mine tab's header. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    /**
     * Fills the app's cache with a known number of bytes, then checks the size label, the clear
     * action and the version label.
     */
    @Test
    public void theCacheIsMeasuredAndClearedAndTheVersionShown() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // Exactly 2048 bytes, so the label works out to 2048 / 1024 = 2.00 in kilobytes, shown as
        // "2.00K".
        Files.write(new File(cache, "page.tmp").toPath(), new byte[2048]);
        SettingActivity settings = openSettings();
        assertEquals("版本号 1.0.0", text(settings, R.id.tv_version_code));
        assertEquals("2.00K", text(settings, R.id.tv_cache_size));

        settings.findViewById(R.id.ll_clear_cache).performClick();
        // Clearing happens only after the confirmation dialog's OK button, not on the row tap
        // itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        // The clear and the relabel are posted to the main looper; without idling, the old size
        // would still show.
        idle();
        // An empty cache is labelled in megabytes ("0.00M") even though the earlier non-empty size
        // was labelled in kilobytes.
        assertEquals("0.00M", text(settings, R.id.tv_cache_size));
        // The file written above is really deleted, not just hidden from the label.
        assertEquals(0, cache.list().length);
        // After a clear the row no longer has a click listener, so a second clear cannot be
        // started.
        assertFalse(settings.findViewById(R.id.ll_clear_cache).hasOnClickListeners());
    }

    @Test
    public void permissionsShowWhetherGrantedAndOpenTheAppsSystemPage() {
        // The camera permission has not been granted yet, so its status shows the not-enabled
        // text.
        PermissionMessageActivity page = (PermissionMessageActivity) open(openSettings(), R.id.privacy_manager).get();
        assertEquals("未开启", text(page, R.id.camera_status));

        // A new page is built after the grant so the status is read again with the permission in
        // place; the old instance keeps its old text.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page = Robolectric.buildActivity(PermissionMessageActivity.class).setup().get();
        assertEquals("已开启", text(page, R.id.camera_status));
        // Storage stays unreported because only the camera was granted, so each permission's
        // status is shown on its own.
        assertEquals("未开启", text(page, R.id.storage_status));

        page.findViewById(R.id.app_settings).performClick();
        // The button starts the system's application details page for this app, addressed by a
        // "package:" URI.
        Intent system = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        assertEquals("package:" + page.getPackageName(), system.getDataString());
    }

    @Test
    public void doNotDisturbSwitchesLoadAndAToggleIsSaved() {
        // Each switch's selected state mirrors one do-not-disturb setting loaded from the server.
        MessageSettingActivity page = (MessageSettingActivity) open(openSettings(), R.id.push_manager).get();
        // configId is set once the server's configuration has arrived, and the switches are only
        // meaningful after that.
        waitFor(() -> page.configId != null);
        // Indexes 0 to 4 match switch_btn0 to switch_btn4 in switchOf.
        boolean[] seeded = {false, true, false, true, false};
        for (int i = 0; i < seeded.length; i++) {
            assertEquals(seeded[i], switchOf(page, i).isSelected());
        }

        // Each tap flips one setting and saves it; the toast confirms the save and names the new
        // state.
        switchOf(page, 0).performClick();
        waitFor(() -> "订单提醒勿扰模式已开启".equals(ShadowToast.getTextOfLatestToast()));
        switchOf(page, 3).performClick();
        waitFor(() -> "商品公告勿扰模式已关闭".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh screen reloads the settings from the server, so these values prove the toggles
        // were stored: switch 0 is now on, switch 3 is now off and the others are unchanged.
        MessageSettingActivity again = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        waitFor(() -> again.configId != null);
        boolean[] saved = {true, true, false, false, false};
        for (int i = 0; i < saved.length; i++) {
            assertEquals(saved[i], switchOf(again, i).isSelected());
        }
    }

    @Test
    public void contactUsDialsTheServicePhoneElseTheAppsOwnNumber() {
        SettingActivity settings = openSettings();
        // The service phone is fetched into preferences after settings opens; without this wait
        // the first tap could use the fallback number.
        waitFor(() -> !PrefsHelper.getInstance().getString(PrefsHelper.SERVICE_PHONE_KEY, "").isEmpty());
        settings.findViewById(R.id.rl_contact_us).performClick();
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent only fills in the dialer; nothing is called.
        assertEquals("tel:400-820-6688", dial.getDataString());

        // An empty stored value makes the row fall back to the kefu string resource.
        PrefsHelper.getInstance().putString(PrefsHelper.SERVICE_PHONE_KEY, "");
        settings.findViewById(R.id.rl_contact_us).performClick();
        assertEquals("tel:" + settings.getString(R.string.kefu), shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedbackWithATypeTextAndAPictureIsSubmitted() throws Exception {
        FeedbackActivity feedback = (FeedbackActivity) open(openSettings(), R.id.rl_feed_back).get();
        // The three issue types come from the server, so their views only exist after the reply.
        waitFor(() -> feedback.issueViews.size() == 3);
        assertEquals("功能异常", feedback.issueViews.get(0).getText().toString());
        assertEquals("其他问题", feedback.issueViews.get(2).getText().toString());
        // The first type is selected by default.
        assertTrue(feedback.issueViews.get(0).isSelected());

        // Submitting with no text is refused with a toast before anything is sent.
        feedback.findViewById(R.id.submit).performClick();
        idle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // Choosing the second type; the feedback also carries the typed text and one picture.
        feedback.issueViews.get(1).performClick();
        ((EditText) feedback.findViewById(R.id.input)).setText("希望增加夜间模式");
        // the gallery (the host's part): the user grants access and picks one picture
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FeedbackActivity.PERMISSIONS);
        // With the permissions already granted, the add button opens the picture selector
        // directly, started for a result.
        feedback.findViewById(R.id.add_btn0).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), gallery.intent.getComponent().getClassName());
        File picture = new File(feedback.getCacheDir(), "photo.png");
        // A real PNG is copied so the upload has actual image bytes.
        Files.write(picture.toPath(), Files.readAllBytes(Paths.get("stubs", "server", "files", "avatar.png")));
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setCompressPath(picture.getPath());
        media.setCompressed(true);
        // The picker's answer is built with PictureSelector's own result helper, in the same shape
        // the activity reads.
        shadowOf(feedback).receiveResult(gallery.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The picture is uploaded as soon as it is picked, and imagePaths holds the server URL
        // instead of the local path.
        waitFor(() -> feedback.imagePaths.size() == 1);
        assertTrue(feedback.imagePaths.get(0), feedback.imagePaths.get(0).startsWith(server.url() + "/uploads/"));
        // Once one picture is added, the first add button hides and the first image slot shows.
        assertEquals(View.GONE, feedback.findViewById(R.id.add_btn0).getVisibility());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.image_layout1).getVisibility());

        feedback.findViewById(R.id.submit).performClick();
        // Success is shown as the message of an alert dialog, not as a toast.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("提交成功"));
    }

    @Test
    public void aboutChecksForUpdatesAndOpensTheLegalPages() {
        // The label shows the installed version name with a "V" in front.
        AboutActivity about = (AboutActivity) open(openSettings(), R.id.ll_about).get();
        assertEquals("当前版本 V1.0.0", text(about, R.id.tv_version));

        about.findViewById(R.id.ll_check_update).performClick();
        // When the installed version matches the one offered, the check shows a dialog with a
        // positive button and starts no update screen.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(about).getNextStartedActivity());

        // the host has an older build of the app installed than the one the stand-in offers
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(about.getPackageName()).versionName = "0.9.0";
        // With the installed version lowered to 0.9.0, the same tap now finds a newer build and
        // starts UpdateActivity.
        about.findViewById(R.id.ll_check_update).performClick();
        waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent update = shadowOf(about).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        // The update screen reads the offered version and its notes from the intent it was started
        // with.
        UpdateActivity offer = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        assertEquals("V1.0.0", text(offer, R.id.tv_version));
        assertEquals("修复已知问题，提升使用体验", text(offer, R.id.content));

        // Both legal pages open in WebActivity, with the address passed in the "url" extra.
        about.findViewById(R.id.privacy_policy).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://service.example/apps/public/app/privacy.html", privacy.getStringExtra("url"));
        about.findViewById(R.id.sdk_list).performClick();
        assertEquals("https://service.example/apps/public/app/sdk.html", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void logoutClearsTheUserAndGoesToLogin() {
        SettingActivity settings = openSettings();
        // Logout starts LogoutActivity for a result with request code 10000, and settings reacts
        // to that result.
        settings.findViewById(R.id.tv_logout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(10000, started.requestCode);
        // Clears the queue so the intents started below can be read without earlier ones in the
        // way.
        forgetStarted();

        // The first LogoutActivity is cancelled from its confirmation dialog: it finishes and the
        // user stays signed in.
        LogoutActivity cancelled = Robolectric.buildActivity(LogoutActivity.class, started.intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertTrue(UserManager.getInstance().hasUser(settings));

        // A second instance is built from the same intent, since the cancelled one has already
        // finished.
        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class, started.intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        // Logging out waits on the server, so the login screen is started only after the reply.
        waitFor(() -> shadowOf(logout).peekNextStartedActivity() != null);
        assertEquals(LoginProxyActivity.class.getName(), shadowOf(logout).getNextStartedActivity().getComponent().getClassName());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().hasUser(settings));
        // LogoutActivity reports RESULT_OK, which is the value settings expects below.
        assertEquals(Activity.RESULT_OK, shadowOf(logout).getResultCode());

        // Passing RESULT_OK for the logout request back to settings makes it finish, so the user
        // does not return to a signed-out settings screen.
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void anAccountDeletedAfterAnSmsCheckCanNoLongerLogIn() {
        DeleteAccountActivity intro = (DeleteAccountActivity) open(openSettings(), R.id.delete_account).get();
        // Without ticking the checkbox, Next starts nothing.
        intro.findViewById(R.id.next).performClick();
        assertEquals(null, shadowOf(intro).getNextStartedActivity());
        intro.findViewById(R.id.checkbox).performClick();
        intro.findViewById(R.id.next).performClick();
        Intent toCheck = shadowOf(intro).getNextStartedActivity();
        // Type 1 asks for an SMS check; type 2 asks for a password check, as the next test shows.
        assertEquals(1, toCheck.getIntExtra("type", 0));

        DeleteAccountCheckActivity check = Robolectric.buildActivity(DeleteAccountCheckActivity.class, toCheck).setup().get();
        // The hint shows the phone number of the signed-in account.
        assertEquals("登录手机号：13800000001", text(check, R.id.hint));
        // Next with no code is refused with a toast.
        check.findViewById(R.id.next).performClick();
        idle();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        check.findViewById(R.id.get_code).performClick();
        // The get-code button is disabled once the code request succeeds, which shows the SMS was
        // sent.
        waitFor(() -> !check.getCodeView.isEnabled());
        ((EditText) check.findViewById(R.id.input)).setText(server.smsCode("13800000001"));
        // The code is read back from the test server for this number and entered before Next is
        // tapped.
        check.findViewById(R.id.next).performClick();
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        Intent toSubmit = shadowOf(check).getNextStartedActivity();
        assertEquals(DeleteAccountSubmitActivity.class.getName(), toSubmit.getComponent().getClassName());

        DeleteAccountSubmitActivity submit = Robolectric.buildActivity(DeleteAccountSubmitActivity.class, toSubmit).setup().get();
        submit.findViewById(R.id.submit).performClick();
        // The deletion clears the local user once the server confirms.
        waitFor(() -> !UserManager.getInstance().hasUser(submit));
        // The confirmation dialog is posted, so the looper must run before it can be read.
        idle();
        Dialog deleted = ShadowDialog.getLatestDialog();
        assertTrue(deleted.isShowing());
        // Dismissing the confirmation dialog sends the user to LoginProxyActivity.
        deleted.dismiss();
        idle();
        assertEquals(LoginProxyActivity.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());

        // The deleted account's old credentials are then rejected at login.
        LoginActivity login = logIn("zhangwei", "Abc12345", true);
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().hasUser(login));
    }

    @Test
    public void aWrongPasswordIsRefusedAndADeletionWithoutACheckVerifiesAgain() {
        DeleteAccountActivity intro = (DeleteAccountActivity) open(openSettings(), R.id.delete_account).get();
        intro.findViewById(R.id.checkbox).performClick();
        intro.findViewById(R.id.next).performClick();
        DeleteAccountCheckActivity bySms = Robolectric.buildActivity(DeleteAccountCheckActivity.class,
                shadowOf(intro).getNextStartedActivity()).setup().get();
        // Switching the check type starts a new check screen of type 2 instead of changing this
        // one.
        bySms.findViewById(R.id.change_type).performClick();
        Intent byPassword = shadowOf(bySms).getNextStartedActivity();
        assertEquals(2, byPassword.getIntExtra("type", 0));
        DeleteAccountCheckActivity check = Robolectric.buildActivity(DeleteAccountCheckActivity.class, byPassword).setup().get();
        // A password check has no code to request, so the get-code button is hidden.
        assertEquals(View.GONE, check.findViewById(R.id.get_code).getVisibility());
        ((EditText) check.findViewById(R.id.input)).setText("Abc12346");
        // The password is one character off, so the server refuses it and no next screen starts.
        check.findViewById(R.id.next).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(check).getNextStartedActivity());

        // the confirmation screen reached with no passed check behind it
        DeleteAccountSubmitActivity submit = Robolectric.buildActivity(DeleteAccountSubmitActivity.class,
                new Intent(byPassword).setClass(RuntimeEnvironment.getApplication(), DeleteAccountSubmitActivity.class)).setup().get();
        // The intent is a copy of the password-check intent, so it still carries type 2 but
        // records no passed check.
        submit.findViewById(R.id.submit).performClick();
        waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
        // Without a passed check, submitting returns to the check screen of the same type and
        // finishes itself; the account is kept.
        Intent again = shadowOf(submit).getNextStartedActivity();
        assertEquals(DeleteAccountCheckActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(2, again.getIntExtra("type", 0));
        assertTrue(submit.isFinishing());
        assertTrue(UserManager.getInstance().hasUser(submit));
    }

    /** Signs in, opens the Mine tab and taps the settings icon in its header, as a user does. */
    private SettingActivity openSettings() {
        // Every test starts from a signed-in account.
        signIn("zhangwei", "Abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Mine tab's fragment is created lazily, so it is searched for until it exists.
        tab(main, "我的").performClick();
        waitFor(() -> userFragment(main.getSupportFragmentManager()) != null);
        UserFragment user = userFragment(main.getSupportFragmentManager());
        // Child 1 of the header's right container is taken as the settings icon, so this depends
        // on the header's child order.
        user.getHeaderHelper().getLayout().rightContainer.getChildAt(1).performClick();
        // Settings is started for a result, so it appears in the for-result queue.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), started.intent.getComponent().getClassName());
        // Drops the intents MainActivity started during setup so they are not mistaken for later
        // ones.
        forgetStarted();
        return Robolectric.buildActivity(SettingActivity.class, started.intent).setup().get();
    }

    /** Taps a settings row and starts the screen it asks for. */
    private static org.robolectric.android.controller.ActivityController<? extends Activity> open(SettingActivity settings, int row) {
        // The row's tap only records an intent; the screen is then built by hand from it.
        settings.findViewById(row).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // Fails at once when the row started nothing.
        assertNotNull(intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            // A component class that cannot be loaded fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    /** Drops the screens started so far (Robolectric keeps one list for the whole app). */
    private static void forgetStarted() {
        // Draining through the application's shadow empties the queue for every activity at once.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the next one
        }
    }

    private static View switchOf(MessageSettingActivity page, int index) {
        // Indexes outside 0 to 4 throw ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.switch_btn0, R.id.switch_btn1, R.id.switch_btn2, R.id.switch_btn3, R.id.switch_btn4};
        return page.findViewById(ids[index]);
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView; any other view type throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs everything queued on the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search through each fragment and its child fragments; returns the first
     * UserFragment found, or null so a waitFor can keep polling.
     */
    private static UserFragment userFragment(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof UserFragment) {
                return (UserFragment) fragment;
            }
            UserFragment child = userFragment(fragment.getChildFragmentManager());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

}
