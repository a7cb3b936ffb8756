/*
 * Exercises the service authorization screen for an agent who may edit it and an employee who may
 * only read it. The screen is always opened through the route proxy, waiting for its first load.
 * Toggle taps save at once and report by toast. The consult phone and WeChat consult are edited in
 * child screens started for a result; the test hands each result back with receiveResult, and then
 * the list saves. Each test reopens the screen to show the server kept the change and left the
 * other fields as they were.
 */
package com.briterel.aa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briterel.aa.push.ActionProxyActivity;
import com.briterel.aa.ui.activities.ServiceAuthActivity;
import com.briterel.aa.ui.activities.ServiceAuthUPActivity;
import com.briterel.aa.ui.activities.ServiceAuthWXActivity;
import com.briterel.dldyr.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Service authorization: the agency's toggles, its consult phone and WeChat consult with a QR picture. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAuthTest extends AppTest {

    @Test
    public void j83TheTogglesLoadAndEachChangeIsSavedForTheNextRead() {
        signIn("zhangwei", "Abc12345");
        ServiceAuthActivity auth = open();
        assertEquals("13800000001", text(auth, R.id.phone));
        assertEquals("未开启", text(auth, R.id.weixin));
        // This agent starts with the phone entry and follow-up toggles on and the adviser and
        // follow-insurance toggles off; the test flips two of them.
        assertTrue(auth.findViewById(R.id.phone_enter_btn).isSelected());
        assertFalse(auth.findViewById(R.id.adviser_btn).isSelected());
        assertTrue(auth.findViewById(R.id.followup_btn).isSelected());
        assertFalse(auth.findViewById(R.id.follow_insurance_btn).isSelected());

        auth.findViewById(R.id.adviser_btn).performClick();
        // Each tap saves one toggle and reports by toast only after the request returns, so the
        // toasts are polled.
        waitFor(() -> "预约顾问入口已开启".equals(ShadowToast.getTextOfLatestToast()));
        auth.findViewById(R.id.followup_btn).performClick();
        waitFor(() -> "预约跟进授权已关闭".equals(ShadowToast.getTextOfLatestToast()));

        // the next read shows both changes, and the fields not touched as they were
        ServiceAuthActivity again = open();
        assertTrue(again.findViewById(R.id.adviser_btn).isSelected());
        assertFalse(again.findViewById(R.id.followup_btn).isSelected());
        assertTrue(again.findViewById(R.id.phone_enter_btn).isSelected());
        assertFalse(again.findViewById(R.id.follow_insurance_btn).isSelected());
        assertEquals("13800000001", text(again, R.id.phone));
    }

    @Test
    public void j83AnEmployeeReadsTheAgencySettingsWithoutToggles() {
        signIn("lina", "Lina2024");
        ServiceAuthActivity auth = open();
        // her agency has saved nothing yet: all off, the consult phone her own mobile
        assertEquals("13900000002", text(auth, R.id.phone));
        // With nothing saved, the employee sees text labels instead of toggle buttons. The phone
        // row has no click listener, so it cannot open the editor.
        assertEquals("未开启", text(auth, R.id.adviser_text));
        assertEquals("未开启", text(auth, R.id.followup_text));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.adviser_text).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.adviser_btn).getVisibility());
        assertFalse(auth.findViewById(R.id.phone_item).hasOnClickListeners());
    }

    @Test
    public void j84TheConsultPhoneIsCheckedAndSaved() {
        signIn("zhangwei", "Abc12345");
        ServiceAuthActivity auth = open();
        auth.findViewById(R.id.phone_item).performClick();
        // The recorded intent is reused both to build the editor and to address its result back to
        // the list.
        Intent edit = shadowOf(auth).getNextStartedActivityForResult().intent;
        ServiceAuthUPActivity phone = Robolectric.buildActivity(ServiceAuthUPActivity.class, edit).setup().get();
        assertEquals("13800000001", ((EditText) phone.findViewById(R.id.phone)).getText().toString());
        // Submitting the unchanged number is refused with the must-modify toast, and the editor
        // stays open.
        phone.findViewById(R.id.submit).performClick();
        assertEquals("修改后才能提交", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.isFinishing());

        // a bad number comes back to the list, whose save the stand-in refuses: the old phone stays
        ((EditText) phone.findViewById(R.id.phone)).setText("12345");
        // The editor hands back 12345 as is, and the list's save fails with both the format and
        // the failure toast. The label keeps the old number.
        returnResult(auth, edit, phone);
        waitFor(() -> "电话修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("咨询电话格式不正确"));
        assertEquals("13800000001", text(auth, R.id.phone));

        // A retry built from the same intent starts from the saved number again. Surrounding
        // spaces in the new value are trimmed before it is saved and shown.
        ServiceAuthUPActivity retry = Robolectric.buildActivity(ServiceAuthUPActivity.class, edit).setup().get();
        ((EditText) retry.findViewById(R.id.phone)).setText(" 010-62345678 ");
        returnResult(auth, edit, retry);
        waitFor(() -> "电话修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("010-62345678", text(auth, R.id.phone));
        // Reopening the screen reads the saved number back from the server.
        assertEquals("010-62345678", text(open(), R.id.phone));
    }

    @Test
    public void j84TheWechatConsultWithAnUploadedQrPictureIsSaved() throws Exception {
        signIn("zhangwei", "Abc12345");
        ServiceAuthActivity auth = open();
        auth.findViewById(R.id.weixin_item).performClick();
        Intent edit = shadowOf(auth).getNextStartedActivityForResult().intent;
        ServiceAuthWXActivity wechat = Robolectric.buildActivity(ServiceAuthWXActivity.class, edit).setup().get();
        // The editor opens with the saved WeChat id and guide text, and the enable toggle off.
        assertEquals("zhangwei_bx", wechat.getBinding().wechatNoText.getText().toString());
        assertEquals("扫码加我微信，免费咨询保险问题", wechat.getBinding().guideText.getText().toString());
        assertFalse(wechat.findViewById(R.id.enable_btn).isSelected());

        // leaving unchanged saves nothing
        wechat.findViewById(R.id.submit).performClick();
        // With nothing changed, submit returns RESULT_CANCELED, so the list has nothing to save.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wechat).getResultCode());

        // A fresh editor from the same intent makes the real edit, since the first one has already
        // returned its result.
        wechat = Robolectric.buildActivity(ServiceAuthWXActivity.class, edit).setup().get();
        wechat.findViewById(R.id.enable_btn).performClick();
        wechat.getBinding().wechatNoText.setText("zw_insure");
        wechat.getBinding().guideText.setText("加我微信，一对一解答保障问题");
        // the gallery (a host) hands back one picked picture, as the picker returns it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tapping the QR image starts the picker for a result, which the permissions granted above
        // allow without a prompt.
        wechat.getBinding().qrcodeImage.performClick();
        Intent picker = shadowOf(wechat).getNextStartedActivityForResult().intent;
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qrcode.png");
        // The fixture is copied into the cache as qrcode.png, the name the uploaded URL must end
        // with.
        Files.copy(Paths.get("stubs/server/files/avatar.png"), picture.toPath());
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setCompressPath(picture.getPath());
        shadowOf(wechat).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // wechat is reassigned above, so the lambda needs this effectively final copy.
        ServiceAuthWXActivity picked = wechat;
        // qrUploaded turns true once the upload finishes; the editor's auth then holds the
        // picture's URL on the server.
        waitFor(() -> picked.qrUploaded);
        String qrcode = picked.auth.wechatQrcode;
        assertTrue(qrcode.startsWith(server.url() + "/uploads/") && qrcode.endsWith("qrcode.png"));
        // Fetching that URL returns exactly the bytes of the picked file.
        try (InputStream served = new URL(qrcode).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), served.readAllBytes());
        }
        wechat.findViewById(R.id.submit).performClick();
        // The editor's result code and intent go to the list, which saves the consult and then
        // shows it as enabled.
        shadowOf(auth).receiveResult(edit, shadowOf(wechat).getResultCode(), shadowOf(wechat).getResultIntent());
        waitFor(() -> "已开启".equals(text(auth, R.id.weixin)));

        // the next read hands the saved WeChat consult to its screen again
        ServiceAuthActivity again = open();
        assertEquals("已开启", text(again, R.id.weixin));
        // Opening the WeChat row again passes the saved consult to a new editor. That editor shows
        // both texts, the same QR URL and the toggle on.
        again.findViewById(R.id.weixin_item).performClick();
        ServiceAuthWXActivity reread = Robolectric.buildActivity(ServiceAuthWXActivity.class,
                shadowOf(again).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("zw_insure", reread.getBinding().wechatNoText.getText().toString());
        assertEquals("加我微信，一对一解答保障问题", reread.getBinding().guideText.getText().toString());
        assertEquals(qrcode, reread.auth.wechatQrcode);
        assertTrue(reread.findViewById(R.id.enable_btn).isSelected());
    }

    /** Opens the screen through the app's route (a page or push action), as the route's proxy does, and waits for its load. */
    private ServiceAuthActivity open() {
        Activity proxy = Robolectric.buildActivity(ActionProxyActivity.class,
                new Intent().putExtra("Action", "dldyr://service_auth")).setup().get();
        Intent intent = shadowOf(proxy).getNextStartedActivity();
        assertEquals(ServiceAuthActivity.class.getName(), intent.getComponent().getClassName());
        ServiceAuthActivity auth = Robolectric.buildActivity(ServiceAuthActivity.class, intent).setup().get();
        // mCurrentAuth stays null until the first load returns, so callers get a screen with its
        // fields filled.
        waitFor(() -> auth.mCurrentAuth != null);
        return auth;
    }

    /** Taps submit on the phone screen and hands what it returned to the list (the host's part). */
    private static void returnResult(ServiceAuthActivity auth, Intent edit, ServiceAuthUPActivity phone) {
        phone.findViewById(R.id.submit).performClick();
        // Asserting the editor finished stops a refused submit from forwarding an empty result to
        // the list.
        assertTrue(phone.isFinishing());
        shadowOf(auth).receiveResult(edit, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
