/*
 * Drives the share flow end to end under Robolectric. Each sheet test starts SharePopupWindow with
 * string extras through relayed, takes the ShareActivity intent it starts, builds that sheet, taps
 * a platform view by its tag, and reads the WeChat SDK's outgoing intent back as a
 * SendMessageToWX.Req. The reply tests build the intents WeChat and DingTalk send back, start
 * WXEntryActivity or DDShareActivity with them, and check the local broadcasts that listen records
 * in arrival order. Every check reads the application's queue of started activities, and each read
 * consumes what it returns, so reads must follow the starts in order.
 */
package com.briterel.aa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.briterel.aa.ddshare.DDShareActivity;
import com.briterel.aa.entry.Share;
import com.briterel.aa.ui.activities.ShareActivity;
import com.briterel.aa.ui.activities.SharePopupWindow;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.dldyr.R;
import com.briterel.dldyr.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The share sheet as its callers open it, with WeChat played by the test as the host; WeChat's and DingTalk's
 * answers coming back through the apps' entry screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTest {

    @Test
    public void aWebPageGoesToWeChatFriendsOrMomentsAndItsLinkIsCopied() throws Exception {
        // This must come before any sheet opens: the last sheet test skips it and gets the
        // not-installed toast instead of a share.
        playWeChat();
        // The target list is comma-separated here; the popup hands it on to the sheet as a string
        // array. The logo points at the test server, so the thumbnail asserted below can be
        // downloaded.
        Intent sheet = relayed(new Intent().putExtra("type", "1").putExtra("target", "wx,pyq,dingding,copy_link")
                .putExtra("title", "少儿重疾险").putExtra("content", "保障到30岁").putExtra("link", "https://portal.example/apps/product/detail?id=101")
                .putExtra("logo", server.url() + "/files/product.png"));

        // new Intent(sheet) copies the relayed intent, so the same extras can open a fresh sheet
        // for each of the three taps.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent(sheet)).setup().get();
        // the code drops DingTalk from the sheet
        assertEquals(List.of("微信好友", "微信朋友圈", "复制链接"), labels(share));
        tap(share, "wx");
        // The Req constructor reads the Bundle the SDK put on its intent, so these fields are
        // exactly what left for WeChat.
        SendMessageToWX.Req friends = new SendMessageToWX.Req(sentToWeChat());
        // The wx target picks the friends chat scene; pyq below picks the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, friends.scene);
        assertEquals("少儿重疾险", friends.message.title);
        assertEquals("保障到30岁", friends.message.description);
        assertEquals("https://portal.example/apps/product/detail?id=101", ((WXWebpageObject) friends.message.mediaObject).webpageUrl);
        // A non-empty thumbnail shows that the logo download from the test server succeeded.
        assertTrue(friends.message.thumbData.length > 0);

        // A newly built sheet is used; the first one is not tapped again.
        tap(Robolectric.buildActivity(ShareActivity.class, new Intent(sheet)).setup().get(), "pyq");
        SendMessageToWX.Req moments = new SendMessageToWX.Req(sentToWeChat());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals("少儿重疾险", moments.message.title);

        tap(Robolectric.buildActivity(ShareActivity.class, new Intent(sheet)).setup().get(), "copy_link");
        // The clipboard is read from the application context, the same one the sheet writes
        // through.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://portal.example/apps/product/detail?id=101", clipboard.getText().toString());
        // The toast confirms that the copy happened.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anImageGoesToWeChatAsThePictureItLinksTo() throws Exception {
        playWeChat();
        // Type 2 shares an image: the popup turns the link into a Share.Image parcelable under
        // share_data, as the next line checks.
        Intent sheet = relayed(new Intent().putExtra("type", "2").putExtra("target", "wx").putExtra("link", server.url() + "/files/product.png"));
        assertEquals(server.url() + "/files/product.png", ((Share.Image) sheet.getParcelableExtra("share_data")).image);

        // one target: the sheet shares at once
        Robolectric.buildActivity(ShareActivity.class, sheet).setup();
        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The image goes as bytes, not as its URL, so non-empty imageData means the picture was
        // fetched.
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);

        // With a link whose download fails, the failure toast comes asynchronously, hence waitFor,
        // and no intent is started toward WeChat.
        Robolectric.buildActivity(ShareActivity.class, relayed(new Intent().putExtra("type", "2").putExtra("target", "wx")
                .putExtra("link", server.url() + "/files/none.png"))).setup();
        waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aMiniProgramGoesToWeChatWithItsPage() throws Exception {
        playWeChat();
        // Type 3 is a mini program: userName and path name the program and its page, and link goes
        // along as its web page.
        Robolectric.buildActivity(ShareActivity.class, relayed(new Intent().putExtra("type", "3").putExtra("target", "xcx")
                .putExtra("title", "续保提醒").putExtra("content", "点击续保").putExtra("link", "https://portal.example/apps/renew")
                .putExtra("userName", "gh_renew").putExtra("path", "pages/renew/index"))).setup();

        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
        WXMiniProgramObject program = (WXMiniProgramObject) req.message.mediaObject;
        // the SDK marks the name as an app's and the path as a page
        assertEquals("gh_renew@app", program.userName);
        assertEquals("pages/renew/index.html", program.path);
        // The link rides along unchanged as the mini program's web page URL.
        assertEquals("https://portal.example/apps/renew", program.webpageUrl);
        assertEquals("续保提醒", req.message.title);
    }

    @Test
    public void aPdfGoesToWeChatAsAFileItMayRead() throws Exception {
        playWeChat();
        // a fresh process: no FileProvider roots kept from an earlier test's data folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The file sits in the cache directory, so the provider maps it under its cache root,
        // which yields the /cache/policy.pdf part of the URI asserted below.
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "policy.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // A PDF header is enough content, since nothing in this test renders the file.
            out.write("%PDF-1.4".getBytes("UTF-8"));
        }
        // as PDFViewActivity opens the sheet for the file it shows (its page view needs the native PDF engine)
        Robolectric.buildActivity(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("target", new String[] {"wx"}).putExtra("share_data", new Share.File(pdf.getPath(), "保单.pdf"))).setup();

        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
        assertEquals("保单.pdf", req.message.title);
        // WeChat gets a content URI under the app's FileProvider authority, not the file's own
        // path.
        assertEquals("content://com.briterel.dldyr.fileProvider/cache/policy.pdf", ((WXFileObject) req.message.mediaObject).filePath);
    }

    @Test
    public void thePosterOpensItsPageOrSaysWhyNot() {
        // The poster extra is JSON: has 1 with an action URL makes the poster a page to open.
        Intent sheet = relayed(new Intent().putExtra("type", "1").putExtra("target", "wx").putExtra("title", "少儿重疾险")
                .putExtra("link", "https://portal.example/apps/product/detail?id=101")
                .putExtra("poster", "{\"has\":1,\"action\":\"https://portal.example/apps/poster?id=101\"}"));
        // Given a poster, the relayed targets gain poster after the requested ones.
        assertArrayEquals(new String[] {"wx", "poster"}, sheet.getStringArrayExtra("target"));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent(sheet)).setup().get();
        assertEquals(List.of("微信好友", "海报"), labels(share));
        tap(share, "poster");
        // Tapping the poster starts WebActivity with the action URL under url.
        Intent page = shadowOf(share).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://portal.example/apps/poster?id=101", page.getStringExtra("url"));

        // This puts bill_value on the relayed intent itself, not a copy; with has 0 the poster tap
        // shows its message as a toast instead of opening a page.
        sheet.putExtra("bill_value", "{\"has\":0,\"message\":\"海报生成中，请稍后\"}");
        tap(Robolectric.buildActivity(ShareActivity.class, sheet).setup().get(), "poster");
        assertEquals("海报生成中，请稍后", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNothingToShareOrNoWeChatTheSheetSaysSo() {
        // An empty intent carries no share data, so the sheet toasts and finishes at once.
        ShareActivity empty = Robolectric.buildActivity(ShareActivity.class, new Intent()).setup().get();
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        // Without playWeChat WeChat counts as absent, so even a valid web page share ends in the
        // toast and nothing is started.
        Robolectric.buildActivity(ShareActivity.class, relayed(new Intent().putExtra("type", "1").putExtra("target", "wx")
                .putExtra("title", "少儿重疾险").putExtra("link", "https://portal.example/apps/product/detail?id=101"))).setup();
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void weChatsAnswersBecomeTheAppsBroadcasts() throws Exception {
        // The receiver is registered before any entry screen starts, so indexes into heard follow
        // the order of the replies below.
        List<Intent> heard = listen("com.briterel.dldyr.WX_AUTH_RESULT_ACTION", "com.briterel.dldyr.WX_SHARE_RESULT_ACTION");

        SendAuth.Resp granted = new SendAuth.Resp();
        granted.errCode = BaseResp.ErrCode.ERR_OK;
        granted.code = "wx-auth-7f3a";
        // A granted login becomes JSON with code 0 and WeChat's auth code as result; the entry
        // screen then finishes.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, granted)).setup().get();
        JSONObject auth = new JSONObject(heard.get(0).getStringExtra("wx_auth_result_param"));
        assertEquals(0, auth.getInt("code"));
        assertEquals("授权成功", auth.getString("message"));
        assertEquals("wx-auth-7f3a", auth.getString("result"));
        assertTrue(entry.isFinishing());

        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, denied)).setup();
        JSONObject refused = new JSONObject(heard.get(1).getStringExtra("wx_auth_result_param"));
        // A refusal carries the SDK's own error code through unchanged, with its own message.
        assertEquals(BaseResp.ErrCode.ERR_AUTH_DENIED, refused.getInt("code"));
        assertEquals("用户拒绝授权", refused.getString("message"));

        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, shared)).setup();
        // A share reply goes out on the share action, not the auth one.
        assertEquals("com.briterel.dldyr.WX_SHARE_RESULT_ACTION", heard.get(2).getAction());

        // an intent that WeChat did not send is not taken
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("_wxapi_command_type", 1)).setup();
        // Still three: the bare intent produced no broadcast.
        assertEquals(3, heard.size());
    }

    @Test
    public void dingTalksAnswersBecomeTheAppsBroadcasts() throws Exception {
        // DingTalk's replies use the opposite scale from WeChat's: success gives code 1 and cancel
        // (-2) gives 0, as the checks below show.
        List<Intent> heard = listen("com.briterel.dldyr.DD_AUTH_RESULT_ACTION", "com.briterel.dldyr.DD_SHARE_RESULT_ACTION");

        SendMessageToDD.Resp shared = new SendMessageToDD.Resp();
        shared.mErrCode = 0;
        Robolectric.buildActivity(DDShareActivity.class, fromDingTalk(shared)).setup();
        JSONObject done = new JSONObject(heard.get(0).getStringExtra("dd_share_result_param"));
        assertEquals(1, done.getInt("code"));
        assertEquals("分享成功", done.getString("result"));

        SendMessageToDD.Resp cancelled = new SendMessageToDD.Resp();
        cancelled.mErrCode = -2;
        Robolectric.buildActivity(DDShareActivity.class, fromDingTalk(cancelled)).setup();
        JSONObject left = new JSONObject(heard.get(1).getStringExtra("dd_share_result_param"));
        assertEquals(0, left.getInt("code"));
        assertEquals("分享取消", left.getString("result"));

        // Written out in full because the SendAuth import refers to WeChat's class of the same
        // name.
        com.android.dingtalk.share.ddsharemodule.message.SendAuth.Resp granted = new com.android.dingtalk.share.ddsharemodule.message.SendAuth.Resp();
        granted.mErrCode = 0;
        granted.code = "dd-auth-52c1";
        Robolectric.buildActivity(DDShareActivity.class, fromDingTalk(granted)).setup();
        // The auth reply goes out on the auth action, with DingTalk's code under message rather
        // than result.
        assertEquals("com.briterel.dldyr.DD_AUTH_RESULT_ACTION", heard.get(2).getAction());
        JSONObject auth = new JSONObject(heard.get(2).getStringExtra("dd_auth_result_param"));
        assertEquals(1, auth.getInt("code"));
        assertEquals("dd-auth-52c1", auth.getString("message"));
    }

    /** What the WeChat SDK handed to WeChat's entry screen (the shares are sent from a worker thread). */
    static Bundle sentToWeChat() {
        List<Intent> started = new ArrayList<>();
        // Polls the started-activity queue; intents for other packages are taken off and dropped,
        // and the poll stops at the first one for WeChat's package.
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && "com.tencent.mm".equals(next.getComponent().getPackageName())) {
                started.add(next);
            }
            return !started.isEmpty();
        });
        // Later WeChat intents stay queued for the next call.
        return started.get(0).getExtras();
    }

    /** The intent WeChat sends back to one of the app's entry screens, through the SDK's own channel. */
    static Intent fromWeChat(Class<?> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response writes its fields into the bundle the way the SDK delivers them, and the
        // SDK's token entry is added next to them.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.briterel.dldyr";
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // MMessageActV2.send starts the named entry class in the app's package, so the intent it
        // started is read back from the queue and returned for the entry screen to be built with.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The intent DingTalk sends back to DDShareActivity: the SDK's response object and DingTalk's package. */
    private static Intent fromDingTalk(com.android.dingtalk.share.ddsharemodule.message.BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The package extra names DingTalk's app as the sender of the reply.
        return new Intent(RuntimeEnvironment.getApplication(), DDShareActivity.class).putExtras(bundle)
                .putExtra("android.intent.ding.EXTRA_MESSAGE_APP_PACKAGE_NAME", "com.alibaba.android.rimet");
    }

    /** Stands where a listener of the app's broadcasts would: records what is sent. */
    static List<Intent> listen(String... actions) {
        List<Intent> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // The receiver is never unregistered, so heard keeps growing, in delivery order, for the
        // rest of the test.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
        return heard;
    }

    /** SharePopupWindow, started by its own intent (no code opens it): the share sheet it opens. */
    private static Intent relayed(Intent extras) {
        // The popup turns its string extras into the sheet's intent and starts it; the assertion
        // makes sure that started intent is the sheet's.
        SharePopupWindow relay = Robolectric.buildActivity(SharePopupWindow.class, extras).setup().get();
        Intent sheet = shadowOf(relay).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), sheet.getComponent().getClassName());
        return sheet;
    }

    private static List<String> labels(ShareActivity share) {
        List<String> labels = new ArrayList<>();
        // platformViews holds the platform views in the order they are shown, so the label list
        // also gives their order.
        for (android.view.View item : share.platformViews) {
            labels.add(((TextView) item.findViewById(R.id.name)).getText().toString());
        }
        return labels;
    }

    private static void tap(ShareActivity share, String platform) {
        // The view is found anywhere in the window by a tag equal to the platform key, such as wx
        // or copy_link.
        share.getWindow().getDecorView().findViewWithTag(platform).performClick();
    }
}
