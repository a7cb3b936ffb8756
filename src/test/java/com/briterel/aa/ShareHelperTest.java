package com.briterel.aa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briterel.aa.entry.ShareHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.push.ActionProxyActivity;
import com.briterel.aa.entry.Share;
import com.briterel.aa.ui.activities.DownLoadActivity;
import com.briterel.aa.ui.activities.ShareActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.aa.ui.activities.ShareHelperActivity;
import com.briterel.aa.ui.fragments.share.ShareHelperFragment;
import com.briterel.dldyr.R;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The share helper (J70-J75): materials by column, sharing, favourites, search, the business card, the guide. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest extends AppTest {

    @Test
    public void materialsShowByColumnNewestOrMostSharedWithTheShareTotals() {
        ShareHelperActivity helper = open();
        ShareHelperFragment page = page(helper);
        waitFor(() -> page.adapter.getData().size() > 0);
        assertEquals(List.of("M2", "M1", "M3"), ids(page));
        waitFor(() -> text(helper, R.id.share_count_text).length() > 0);
        assertEquals("2", text(helper, R.id.share_count_text));
        assertEquals("0", text(helper, R.id.sharing_days_text));

        // the second column has children: 全部, 重疾险, 医疗险, and the sort button
        tab(helper, "产品推广").performClick();
        idle();
        ShareHelperFragment all = page(helper);
        waitFor(() -> all.adapter.getData().size() > 0);
        assertEquals(List.of("M4", "M5"), ids(all));
        helper.findViewById(R.id.sort_button).performClick();
        popup().findViewById(R.id.hot_option).performClick();
        waitFor(() -> ids(all).get(0).equals("M5"));
        assertEquals(List.of("M5", "M4"), ids(all));
        assertEquals("最热", text(helper, R.id.sort_text));
    }

    @Test
    public void imagesAreCopiedSavedAndHandedToWeChatAndTheShareCounts() throws Exception {
        ComponentName weChat = installWeChat();
        ShareHelperActivity helper = open();
        ShareHelperFragment page = page(helper);
        waitFor(() -> page.adapter.getData().size() == 3);
        item(page, 1).findViewById(R.id.share_btn).performClick();
        // "文字、图片复制保存成功": the user goes on
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        ClipboardManager clipboard = (ClipboardManager) helper.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("早安！新的一天，从一份保障开始。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // each picture in turn is downloaded and saved, then WeChat is opened
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> saved = new ArrayList<>();
        for (String name : new String[] {"sh_morning.png", "sh_health.png", "sh_poster.png"}) {
            ShadowActivity.IntentForResult started = shadowOf(helper).getNextStartedActivityForResult();
            assertEquals(server.url() + "/files/" + name, started.intent.getStringExtra("url"));
            DownLoadActivity download = Robolectric.buildActivity(DownLoadActivity.class, started.intent).setup().get();
            waitFor(download::isFinishing);
            Intent result = shadowOf(download).getResultIntent();
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs", "server", "files", name)),
                    Files.readAllBytes(Paths.get(result.getStringExtra("downLoadPath"))));
            saved.add(result.getStringExtra("downLoadPath"));
            shadowOf(helper).receiveResult(started.intent, shadowOf(download).getResultCode(), result);
            idle();
        }
        assertEquals(3, new java.util.HashSet<>(saved).size());
        assertEquals("下载完毕", ShadowToast.getTextOfLatestToast());
        assertEquals(weChat, shadowOf(helper).getNextStartedActivity().getComponent());

        // the share counts: on the item and in the totals
        waitFor(() -> ((ShareHelper) page.adapter.getData().get(1)).shareTimes == 13);
        waitFor(() -> "3".equals(text(helper, R.id.share_count_text)));
        assertEquals("1", text(helper, R.id.sharing_days_text));
    }

    @Test
    public void aSinglePictureBecomesACardPosterAndAnArticleALink() throws Exception {
        ShareHelperActivity helper = open();
        ShareHelperFragment page = page(helper);
        waitFor(() -> page.adapter.getData().size() == 3);
        // the poster: the picture with the user's card under it, drawn, uploaded and handed to the share screen
        item(page, 0).findViewById(R.id.share_btn).performClick();
        waitFor(() -> shadowOf(helper).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult share = shadowOf(helper).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertArrayEquals(new String[] {"wx", "pyq", "ShareHelperDownloadImage"}, share.intent.getStringArrayExtra("target"));
        Share.Image poster = share.intent.getParcelableExtra("share_data");
        assertTrue(poster.image, poster.image.startsWith(server.url() + "/uploads/") && poster.image.contains("IMG_"));
        ClipboardManager clipboard = (ClipboardManager) helper.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("早安，愿你被世界温柔以待，也被保障温柔守护。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // the share screen answers with the platform chosen (its own intent back): the share counts
        shadowOf(helper).receiveResult(share.intent, Activity.RESULT_OK, new Intent(share.intent).putExtra("target", "pyq"));
        waitFor(() -> ((ShareHelper) page.adapter.getData().get(0)).shareTimes == 31);
        forgetStarted(helper);

        // an article: its text opens from a cached page, and it is shared as a link
        tab(helper, "热点文章").performClick();
        idle();
        ShareHelperFragment articles = page(helper);
        waitFor(() -> articles.adapter.getData().size() == 1);
        item(articles, 0).findViewById(R.id.link_layout).performClick();
        waitFor(() -> shadowOf(helper).peekNextStartedActivity() != null);
        Intent web = shadowOf(helper).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String html = new String(Files.readAllBytes(Paths.get(Uri.parse(web.getStringExtra("url")).getPath())), "UTF-8");
        assertTrue(html, html.contains("<title>一家人都该有的五类保障</title>") && html.contains("意外险、医疗险"));

        item(articles, 0).findViewById(R.id.share_btn).performClick();
        Share.Webpage link = shadowOf(helper).getNextStartedActivityForResult().intent.getParcelableExtra("share_data");
        assertEquals("https://api.example/friends/articleDetail?url="
                + URLEncoder.encode("https://api.example/api/assistants/article?id=M6", "UTF-8"), link.link);
        assertEquals("一家人都该有的五类保障", link.title);
    }

    private ShareHelperActivity open() {
        signIn("zhangwei", "Abc12345");
        ActionProxyActivity proxy = Robolectric.buildActivity(ActionProxyActivity.class,
                new Intent().putExtra("Action", "dldyr://share_helper")).setup().get();
        Intent intent = shadowOf(proxy).getNextStartedActivity();
        ShareHelperActivity helper = Robolectric.buildActivity(ShareHelperActivity.class, intent).setup().get();
        waitFor(() -> helper.fragment != null);
        idle();
        forgetStarted(helper);
        return helper;
    }

    /** Forgets the screens started so far. */
    private static void forgetStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            shadowOf(activity).getNextStartedActivityForResult();
        }
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            shadowOf(activity).getNextStartedActivity();
        }
    }

    /** The content of the popup window shown last. */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** WeChat, the host: its package, signed as the WeChat SDK checks, with its launcher screen. */
    private static ComponentName installWeChat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(weChat);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        packages.addActivityIfNotPresent(launcher);
        return launcher;
    }

    /** The list's item view at this position, laid out as the user sees it. */
    private static View item(ShareHelperFragment page, int position) {
        idle();
        RecyclerView list = page.getBinding().recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ShareHelperFragment page(ShareHelperActivity helper) {
        return (ShareHelperFragment) helper.fragment.getCurrentFragment();
    }

    private static List<String> ids(ShareHelperFragment page) {
        List<String> ids = new ArrayList<>();
        for (Object item : page.adapter.getData()) {
            ids.add(((ShareHelper) item).id);
        }
        return ids;
    }

    private static String text(ShareHelperActivity helper, int id) {
        return ((TextView) helper.findViewById(id)).getText().toString();
    }

    private static View tab(ShareHelperActivity helper, String title) {
        View label = find(helper.getWindow().getDecorView(), title);
        while (!label.hasOnClickListeners()) {
            label = (View) label.getParent();
        }
        return label;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
