/*
 * Robolectric tests that drive the withdrawal screens from the Mine tab against the test server
 * reached through AppTest's server. The screens covered are the mailed-invoice withdrawal with its
 * picture grid, the direct withdrawal, and bank-card binding with an SMS code. Each test signs in,
 * opens Mine, taps a service button and then works the started screens by hand: Robolectric only
 * records the intents, so every follow-up screen is built from the captured intent, and its result
 * is fed back with receiveResult. The helpers at the end share the application's queue of started
 * intents; forgetStarted empties it, so that next() returns only intents started by the tap just
 * made.
 */
package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.OrderReceiptPicture;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.OrderReceipt2Activity;
import com.briterel.aa.ui.activities.OrderReceiptActivity;
import com.briterel.aa.ui.activities.OrderReceiptPictureActivity;
import com.briterel.aa.ui.activities.OrderReceiptPicturePreViewActivity;
import com.briterel.aa.ui.activities.UserBankCardActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.aa.ui.fragments.user.UserFragment;
import com.briterel.dldyr.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Withdrawal with a mailed invoice or directly, its pictures, and the bank card. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest extends AppTest {

    @Test
    public void aWithdrawalWithAMailedInvoiceNeedsCompanyNumberAndPicturesAndEmptiesTheMoney() throws Exception {
        // The first account has a bound card and money to withdraw; the same sign-in is reused in
        // the second and third tests.
        UserFragment mine = openMine("zhangwei", "Abc12345");
        // Index 2 of the service grid routes to the mailed-invoice screen, which the cast checks.
        OrderReceiptActivity receipt = (OrderReceiptActivity) tapService(mine, 2);
        assertEquals("已绑定", text(receipt, R.id.bankCard));

        Spanned tips = (Spanned) ((TextView) receipt.findViewById(R.id.tips)).getText();
        // The tips text carries a clickable span, and calling its onClick stands for a tap on the
        // linked words, which opens the sample page in WebActivity.
        tips.getSpans(0, tips.length(), ClickableSpan.class)[0].onClick(receipt.findViewById(R.id.tips));
        Intent sample = next();
        assertEquals(WebActivity.class.getName(), sample.getComponent().getClassName());
        assertEquals("https://api.example/apps/index?page=/apps/billDemo", sample.getStringExtra("url"));

        // Each submit stops at the first missing field, so the toasts come in a fixed order:
        // courier company, then tracking number, then pictures.
        submit(receipt);
        assertEquals("请填写快递公司", ShadowToast.getTextOfLatestToast());
        ((EditText) receipt.findViewById(R.id.company)).setText("顺丰速运");
        submit(receipt);
        assertEquals("请填写快递单号", ShadowToast.getTextOfLatestToast());
        ((EditText) receipt.findViewById(R.id.number)).setText("SF1234567890");
        submit(receipt);
        assertEquals("请上传结算资料图片", ShadowToast.getTextOfLatestToast());

        ShadowActivity.IntentForResult toPictures = openPictures(receipt);
        // The picture screen is built from the captured intent, because Robolectric records the
        // start but does not run it.
        OrderReceiptPictureActivity pictures = Robolectric.buildActivity(OrderReceiptPictureActivity.class, toPictures.intent).setup().get();
        pick(pictures, "bill.png");
        // Uploads finish off the main thread, so the test waits until the adapter holds the one
        // uploaded picture.
        waitFor(() -> pictures.adapter.getData().size() == 1);
        pictures.finish();
        // Hands the picture screen's own result code and intent back to the receipt screen, as the
        // system would when the screen closes.
        shadowOf(receipt).receiveResult(toPictures.intent, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());
        assertEquals("已上传", text(receipt, R.id.tvImage));

        submit(receipt);
        // The success toast comes after the server answers, so the test waits for it instead of
        // reading it at once.
        waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(receipt.isFinishing());

        // A fresh Mine tab reads the balances again after the withdrawal.
        UserFragment after = openMine("zhangwei", "Abc12345");
        // Waits until the withdrawable amount reads 0.00, which shows the whole amount was taken.
        waitFor(() -> "0.00".contentEquals(String.valueOf(after.waitValidMoneyText)));
        after.getView().findViewById(R.id.ivEyeWealth).performClick();
        // After the eye icon is tapped, money2 must read 7305.00.
        assertEquals("7305.00", ((TextView) after.getView().findViewById(R.id.money2)).getText().toString());
    }

    @Test
    public void picturesAreUploadedPreviewedDeletedAndTheListReturned() throws Exception {
        UserFragment mine = openMine("zhangwei", "Abc12345");
        OrderReceiptActivity receipt = (OrderReceiptActivity) tapService(mine, 2);
        ShadowActivity.IntentForResult toPictures = openPictures(receipt);
        OrderReceiptPictureActivity pictures = Robolectric.buildActivity(OrderReceiptPictureActivity.class, toPictures.intent).setup().get();
        // The edit button stays hidden until at least one picture exists.
        assertEquals(View.GONE, pictures.editButton.getVisibility());
        pick(pictures, "bill1.png", "bill2.png");
        waitFor(() -> pictures.adapter.getData().size() == 2);
        List<OrderReceiptPicture> uploaded = pictures.adapter.getData();
        // The URL doubles as the failure message, so a wrong host or path shows up in the report.
        assertTrue(uploaded.get(0).url, uploaded.get(0).url.startsWith(server.url() + "/uploads/"));
        // Reads the second picture's name now, before the deletion, because that is the picture
        // expected to survive.
        String kept = uploaded.get(1).name;
        // Sorting and joining the names checks both pictures whatever order the uploads finished
        // in: bill1.png and bill2.png join to "bill1.pngbill2.png".
        assertEquals("bill1.pngbill2.png", uploaded.stream().map(p -> p.name).sorted().reduce("", String::concat));

        RecyclerView grid = pictures.findViewById(R.id.recyclerView);
        // Lets the grid lay out its children, since getChildAt returns null before layout.
        idle();
        // Outside edit mode a tap opens the preview at the tapped position, here 1.
        grid.getChildAt(1).performClick();
        Intent toPreview = next();
        assertEquals(1, toPreview.getIntExtra("position", -1));
        ActivityController<OrderReceiptPicturePreViewActivity> preview = Robolectric.buildActivity(OrderReceiptPicturePreViewActivity.class, toPreview).setup();
        ViewPager pager = preview.get().findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // back to the grid (here the extras are not copied: the preview would go on showing the grid's list)
        preview.pause().stop().destroy();

        // Edit mode turns the submit button into the delete button.
        pictures.editButton.performClick();
        assertEquals("删除", text(pictures, R.id.submit));
        pictures.findViewById(R.id.submit).performClick();
        // Deleting with nothing selected only shows a toast and leaves the list as it is.
        assertEquals("请选择需要删除的图片", ShadowToast.getTextOfLatestToast());
        idle();
        // In edit mode a tap selects the first picture instead of opening the preview.
        grid.getChildAt(0).performClick();
        pictures.findViewById(R.id.submit).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pictures.adapter.getData().size());
        // Only the picture read into kept remains.
        assertEquals(kept, pictures.adapter.getData().get(0).name);

        // the next pick uploads the kept picture and the new one, not the deleted one
        pictures.editButton.performClick();
        pick(pictures, "bill3.png");
        // The list is replaced once the new upload completes, so any size other than 1 means the
        // pick went through.
        waitFor(() -> pictures.adapter.getData().size() != 1);
        pictures.finish();
        // RESULT_OK is passed explicitly here rather than read from the picture screen.
        shadowOf(receipt).receiveResult(toPictures.intent, Activity.RESULT_OK, shadowOf(pictures).getResultIntent());
        assertEquals("已上传", text(receipt, R.id.tvImage));
        // kept is bill1.png or bill2.png, and both sort before bill3.png, so the sorted join
        // equals kept followed by bill3.png.
        assertEquals(kept + "bill3.png", receipt.pictures.stream().map(p -> p.name).sorted().reduce("", String::concat));
    }

    @Test
    public void aWithdrawalChecksNameCertificateAndCardThenAppliesOnce() {
        // The second account has no bound card.
        UserFragment lina = openMine("lina", "Lina2024");
        // Index 1 of the service grid routes to the direct withdrawal screen.
        OrderReceipt2Activity unbound = (OrderReceipt2Activity) tapService(lina, 1);
        assertEquals("李娜", text(unbound, R.id.name));
        assertEquals("310101199205052345", text(unbound, R.id.certificateNo));
        assertEquals("未绑定", text(unbound, R.id.bankCard));
        // Without a card, submitting stops with a toast asking for one.
        submit(unbound);
        assertEquals("请绑定银行卡号", ShadowToast.getTextOfLatestToast());
        unbound.findViewById(R.id.ll_bankCard).performClick();
        // The card row opens the bank-card screen.
        assertEquals(UserBankCardActivity.class.getName(), next().getComponent().getClassName());

        UserFragment mine = openMine("zhangwei", "Abc12345");
        OrderReceipt2Activity withdraw = (OrderReceipt2Activity) tapService(mine, 1);
        assertEquals("已绑定", text(withdraw, R.id.bankCard));
        submit(withdraw);
        waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(withdraw.isFinishing());

        // A new withdrawal screen with no intent extras reads the state again after the first
        // application succeeded.
        OrderReceipt2Activity again = Robolectric.buildActivity(OrderReceipt2Activity.class).setup().get();
        submit(again);
        waitFor(() -> "暂无可提现金额".equals(ShadowToast.getTextOfLatestToast()));
        // With nothing left to withdraw the screen shows a toast and stays open, so a second
        // application is refused.
        assertFalse(again.isFinishing());
    }

    @Test
    public void aBankCardIsBoundWithAnSmsCodeAndShownOnTheNextRead() {
        UserFragment mine = openMine("lina", "Lina2024");
        OrderReceipt2Activity withdraw = (OrderReceipt2Activity) tapService(mine, 1);
        withdraw.findViewById(R.id.ll_bankCard).performClick();
        Intent toCard = next();
        UserBankCardActivity card = Robolectric.buildActivity(UserBankCardActivity.class, toCard).setup().get();
        // The card screen fills the name, certificate number and phone from the server, so the
        // test waits for the name to appear.
        waitFor(() -> "李娜".equals(text(card, R.id.name)));
        assertEquals("310101199205052345", text(card, R.id.card_id));
        assertEquals("13900000002", text(card, R.id.phone));
        assertEquals("提交", text(card, R.id.submit));

        card.findViewById(R.id.bank).performClick();
        // The bank list loads before the picker dialog holding the wheel view is shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.loopView) != null);
        Dialog banks = ShadowDialog.getLatestDialog();
        assertEquals(5, card.bankOptions.size());
        assertEquals("招商银行", card.bankOptions.get(4).name);
        // Confirming without scrolling the wheel keeps the first option, which the next assertion
        // expects in the bank field.
        banks.findViewById(R.id.sure).performClick();
        assertEquals("中国工商银行", text(card, R.id.bank));
        ((EditText) card.findViewById(R.id.bank_no)).setText("6222020200998877665");
        ((EditText) card.findViewById(R.id.accountOpenBranch)).setText("上海浦东支行");
        card.findViewById(R.id.submit).performClick();
        // With bank, number and branch filled in, the missing verification code is the next check.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        card.findViewById(R.id.code_btn).performClick();
        // Waits until the server has recorded a code for this phone and the button has switched to
        // its resend countdown.
        waitFor(() -> server.smsCode("13900000002") != null && text(card, R.id.code_btn).startsWith("重新发送"));
        String code = server.smsCode("13900000002");
        ((TextView) card.findViewById(R.id.code)).setText(code.equals("000000") ? "111111" : "000000");
        card.findViewById(R.id.submit).performClick();
        waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) card.findViewById(R.id.code)).setText(code);
        card.findViewById(R.id.submit).performClick();
        // Binding succeeds once the screen finishes itself.
        waitFor(card::isFinishing);
        assertTrue(UserManager.getInstance().getUser().isHasBankCard());

        // Reopening with the same intent shows the stored card.
        UserBankCardActivity bound = Robolectric.buildActivity(UserBankCardActivity.class, toCard).setup().get();
        waitFor(() -> "中国工商银行".equals(text(bound, R.id.bank)));
        // The card number is shown with spaces, which are stripped before comparing.
        assertEquals("6222020200998877665", text(bound, R.id.bank_no).replace(" ", ""));
        assertEquals("上海浦东支行", text(bound, R.id.accountOpenBranch));
        assertEquals("更换绑定银行卡", text(bound, R.id.submit));
        // Once a card is bound, the number field is locked and the button offers to change the
        // card.
        assertFalse(bound.findViewById(R.id.bank_no).isEnabled());
        OrderReceipt2Activity again = Robolectric.buildActivity(OrderReceipt2Activity.class).setup().get();
        assertEquals("已绑定", text(again, R.id.bankCard));
    }

    // ---------------------------------------------------------------------------------------------------------

    /** Taps the picture row and gives back the picture screen it asks for (request 10000). */
    private static ShadowActivity.IntentForResult openPictures(OrderReceiptActivity receipt) {
        // Tapping the picture row asks for a result, so the request is read from the receipt
        // activity's shadow.
        receipt.findViewById(R.id.ll_image).performClick();
        ShadowActivity.IntentForResult started = shadowOf(receipt).getNextStartedActivityForResult();
        assertEquals(10000, started.requestCode);
        assertEquals(OrderReceiptPictureActivity.class.getName(), started.intent.getComponent().getClassName());
        // Drops any copy of this start from the application queue, so later next() calls see only
        // new starts.
        forgetStarted();
        return started;
    }

    /** The gallery (the host's part): access granted, these pictures picked, compressed copies handed back. */
    private static void pick(OrderReceiptPictureActivity pictures, String... names) throws Exception {
        // Granted permissions let the submit tap open the gallery instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(OrderReceiptPictureActivity.PERMISSIONS);
        // Outside edit mode, the submit button on the picture screen opens the gallery.
        pictures.findViewById(R.id.submit).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(pictures).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), gallery.intent.getComponent().getClassName());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String name : names) {
            File picture = new File(pictures.getCacheDir(), name);
            // Each picked picture is a copy of the same image file, written under the requested
            // name into the cache directory.
            Files.write(picture.toPath(), Files.readAllBytes(Paths.get("stubs", "server", "files", "avatar.png")));
            LocalMedia media = new LocalMedia();
            media.setPath(picture.getPath());
            media.setCompressPath(picture.getPath());
            // Marked as compressed, with the compress path equal to the path, so the screen can
            // upload the file as it is.
            media.setCompressed(true);
            picked.add(media);
        }
        // putIntentResult builds the result intent the picture library reads back, and it is
        // delivered as the gallery's answer.
        shadowOf(pictures).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }

    /** Taps a button of the Mine tab's service grid and starts the screen its route opens. */
    private static Activity tapService(UserFragment mine, int index) {
        // The service grid is filled from the server; four entries mean it has loaded.
        waitFor(() -> mine.serviceAdapter.getData().size() == 4);
        RecyclerView grid = mine.getView().findViewById(R.id.serviceRecyclerView);
        // Lays out the grid so the tapped child exists.
        idle();
        grid.getChildAt(index).performClick();
        Intent intent = next();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // An unknown class fails the test as an assertion error.
            throw new AssertionError(e);
        }
    }

    /** Taps the screen's "确认提现" button. */
    private static void submit(Activity activity) {
        // The button is found by its text from the content root, so it works on both withdrawal
        // screens whatever their ids.
        View button = findText(activity.findViewById(android.R.id.content), "确认提现");
        assertNotNull(button);
        button.performClick();
        // Runs the work the click posted, such as toasts and dialogs.
        idle();
    }

    /** Signs in, starts the main screen and taps the Mine tab. */
    private UserFragment openMine(String account, String password) {
        signIn(account, password);
        // Signing in finishes asynchronously; the stored user's name matching the account marks it
        // done.
        waitFor(() -> account.equals(UserManager.getInstance().getUser().getUsername()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, "我的").performClick();
        // The Mine fragment can sit inside another fragment, so the search also walks child
        // managers.
        waitFor(() -> userFragment(main.getSupportFragmentManager()) != null);
        // Drops intents started while the main screen was set up, so the first next() belongs to
        // the test's own tap.
        forgetStarted();
        return userFragment(main.getSupportFragmentManager());
    }

    private static Intent next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A missing start fails right here, at the step that should have opened a screen.
        assertNotNull(intent);
        return intent;
    }

    private static void forgetStarted() {
        // getNextStartedActivity removes what it returns, so looping until null empties the queue.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the next one
        }
    }

    /** Runs the main looper through the next frames (layout included). */
    private static void idle() {
        // 100 ms of looper time runs posted work and at least one frame of layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView on the screen, or the cast or lookup fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static UserFragment userFragment(FragmentManager manager) {
        // Depth first: each fragment, then its children, before the next sibling; null when there
        // is no match.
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

    /** The clickable view showing this text. */
    private static View findText(View view, String text) {
        // Only views with a click listener match, so a plain label with the same text is skipped.
        if (view instanceof TextView && view.hasOnClickListeners() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The first match in child order wins.
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
