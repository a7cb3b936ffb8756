/*
 * Drives the WeChat and Alipay Cordova plugins through CordovaPlugin.execute with JSON argument
 * arrays, the way a page's cordova.exec call would, and keeps every PluginResult they send in a
 * Page callback. Each plugin is taken from the plugin manager of a real WebActivity, which is
 * reached by reading CordovaActivity's appView field by reflection. For WeChat Pay, the request
 * the plugin hands to WeChat is read back into a PayReq. The outcome then arrives by building
 * WXPayEntryActivity with a PayResp in its intent, and it must land on the same Page that started
 * the payment.
 */
package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.dldyr.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web pages' WeChat and Alipay plugins as a page's JS calls them, WeChat played by the test as the
 * host; WeChat Pay's answer coming back through WXPayEntryActivity to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppTest {

    @Test
    public void aWeChatPaymentAnswersThePageOnceWeChatReportsIt() throws Exception {
        // playWeChat() is called before the plugin is used. The next test leaves it out, and there
        // every action answers with the not-installed error instead.
        playWeChat();
        CordovaPlugin wechat = plugin("WechatPlugin");
        Page page = new Page();
        // The pay arguments are positional. The checks below tie the first four to appId,
        // partnerId, prepayId and packageValue, and the sixth to sign. execute returning true
        // means the action was taken.
        assertTrue(wechat.execute("pay", args("[\"wx8888\",\"1900000109\",\"wx201410272009395522657a690389285100\",\"Sign=WXPay\",\"1412000000\",\"C380BEC2BFD727A4B6845133519F3AD6\",\"5K8264ILTKCH16CQ2502SI8ZNMTM67VS\"]"), page));
        PayReq req = new PayReq();
        // The PayReq is rebuilt from the bundle the plugin sent to WeChat, so the checks cover
        // what actually left the app rather than the plugin's own fields.
        req.fromBundle(ShareTest.sentToWeChat());
        assertEquals("wx8888", req.appId);
        assertEquals("1900000109", req.partnerId);
        assertEquals("wx201410272009395522657a690389285100", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("C380BEC2BFD727A4B6845133519F3AD6", req.sign);
        // nothing is told to the page until WeChat answers
        assertTrue(page.results.isEmpty());

        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        paid.prepayId = "wx201410272009395522657a690389285100";
        // Setting up the entry activity with a PayResp in its intent plays WeChat's callback.
        // ERR_OK reaches the waiting page as OK, with the prepayId as the message.
        Robolectric.buildActivity(WXPayEntryActivity.class, ShareTest.fromWeChat(WXPayEntryActivity.class, paid)).setup();
        assertEquals(PluginResult.Status.OK.ordinal(), page.results.get(0).getStatus());
        assertEquals("wx201410272009395522657a690389285100", page.results.get(0).getStrMessage());

        // The same page receives a second answer as results index 1, so its callback still accepts
        // results after the first one.
        PayResp left = new PayResp();
        left.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        left.errStr = "用户取消支付";
        Robolectric.buildActivity(WXPayEntryActivity.class, ShareTest.fromWeChat(WXPayEntryActivity.class, left)).setup();
        // A non-OK errCode turns into ERROR, and errStr becomes the message the page sees.
        assertEquals(PluginResult.Status.ERROR.ordinal(), page.results.get(1).getStatus());
        assertEquals("用户取消支付", page.results.get(1).getStrMessage());
    }

    @Test
    public void withoutWeChatThePageIsToldSo() throws Exception {
        // playWeChat() is not called here, so the plugin finds no WeChat app.
        CordovaPlugin wechat = plugin("WechatPlugin");
        Page pay = new Page();
        wechat.execute("pay", args("[\"wx8888\",\"1900000109\",\"wx2014\",\"Sign=WXPay\",\"1412000000\",\"C380\",\"5K82\"]"), pay);
        assertEquals(PluginResult.Status.ERROR.ordinal(), pay.results.get(0).getStatus());
        assertEquals("您还未安装微信", pay.results.get(0).getStrMessage());

        Page installed = new Page();
        // isWXAppInstalled reports absence as an ERROR carrying the same message, not as an OK
        // result with a false value.
        wechat.execute("isWXAppInstalled", args("[]"), installed);
        assertEquals(PluginResult.Status.ERROR.ordinal(), installed.results.get(0).getStatus());
        assertEquals("您还未安装微信", installed.results.get(0).getStrMessage());

        Page program = new Page();
        // openMiniProgram is refused the same way. Only the message is checked.
        wechat.execute("openMiniProgram", args("[\"gh_renew\",\"pages/renew/index\",0]"), program);
        assertEquals("您还未安装微信", program.results.get(0).getStrMessage());
    }

    @Test
    public void theOtherWeChatActionsReachWeChat() throws Exception {
        // host keeps a record of what WeChat was asked, which is later searched for the mini
        // program's id and path.
        WeChatProvider host = playWeChat();
        WebActivity web = webPage();
        // The WebActivity is kept so the launcher intent started by jumpToWechat can be read from
        // its shadow.
        CordovaPlugin wechat = plugin(web, "WechatPlugin");

        Page installed = new Page();
        wechat.execute("isWXAppInstalled", args("[]"), installed);
        assertEquals(PluginResult.Status.OK.ordinal(), installed.results.get(0).getStatus());

        Page program = new Page();
        wechat.execute("openMiniProgram", args("[\"gh_renew\",\"pages/renew/index\",0]"), program);
        assertEquals(PluginResult.Status.OK.ordinal(), program.results.get(0).getStatus());
        assertTrue(host.asked.toString(), host.asked.contains("gh_renew") && host.asked.contains("pages/renew/index"));

        Page share = new Page();
        // share takes eight arguments, with the sixth naming the scene. WXSceneTimeline is
        // accepted, and the request sent to WeChat carries that scene, the title and the link as a
        // WXWebpageObject.
        wechat.execute("share", args("[\"WX\",\"https://portal.example/apps/activity/spring\",\"春季活动\",\"好礼相送\",\"\",\"WXSceneTimeline\",\"\",\"\"]"), share);
        assertEquals(PluginResult.Status.OK.ordinal(), share.results.get(0).getStatus());
        SendMessageToWX.Req req = new SendMessageToWX.Req(ShareTest.sentToWeChat());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("春季活动", req.message.title);
        assertEquals("https://portal.example/apps/activity/spring", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        Page elsewhere = new Page();
        // Only the scene differs from the previous call. WXSceneFavorite is answered with ERROR
        // rather than forwarded to WeChat.
        wechat.execute("share", args("[\"WX\",\"https://portal.example/apps/activity/spring\",\"春季活动\",\"好礼相送\",\"\",\"WXSceneFavorite\",\"\",\"\"]"), elsewhere);
        assertEquals(PluginResult.Status.ERROR.ordinal(), elsewhere.results.get(0).getStatus());
        assertEquals("不支持的Scene", elsewhere.results.get(0).getStrMessage());

        // jumpToWechat starts WeChat's LauncherUI from the web activity. The test checks only that
        // execute accepts it and that this activity is started.
        assertTrue(wechat.execute("jumpToWechat", args("[]"), new Page()));
        Intent launcher = shadowOf(web).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", launcher.getComponent().getClassName());

        // execute returning false tells Cordova the action is unknown to this plugin.
        assertFalse(wechat.execute("login", args("[]"), new Page()));
    }

    @Test
    public void anAlipayPaymentEndsUnpaidAndThePageGetsTheReason() throws Exception {
        CordovaPlugin alipay = plugin("AlipayPlugin");
        Page page = new Page();
        // The whole order string goes in as one argument. execute returns at once, and the result
        // comes later, hence the waitFor.
        assertTrue(alipay.execute("pay", args("[\"app_id=2021000000000000&biz_content=%7B%22out_trade_no%22%3A%22DD202612002%22%7D&sign=abc\"]"), page));
        waitFor(() -> !page.results.isEmpty());
        assertEquals(PluginResult.Status.ERROR.ordinal(), page.results.get(0).getStatus());
        assertEquals("用户中途取消", page.results.get(0).getStrMessage());

        // query is not an action of this plugin, so execute returns false.
        assertFalse(alipay.execute("query", args("[]"), new Page()));
    }

    /** The page the plugins serve: the app's web container. */
    private static WebActivity webPage() {
        // A local asset URL is enough, because the tests need only the activity's Cordova view and
        // its plugin manager, not the page content.
        return Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", "file:///android_asset/www/notfind.html")).setup().get();
    }

    private static CordovaPlugin plugin(String service) throws Exception {
        // Each call sets up a new WebActivity, so plugins fetched by separate calls belong to
        // separate activities.
        return plugin(webPage(), service);
    }

    /** The plugin as the page's Cordova plugin manager makes it for the service (config.xml names its class). */
    static CordovaPlugin plugin(WebActivity web, String service) throws Exception {
        // appView is read by reflection from CordovaActivity. If the field is renamed, this throws
        // NoSuchFieldException and the test fails.
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        return ((CordovaWebView) appView.get(web)).getPluginManager().getPlugin(service);
    }

    /** The arguments of the page's cordova.exec call. */
    private static CordovaArgs args(String json) throws Exception {
        // The text must be a JSON array. Malformed text throws JSONException and fails the test
        // before the plugin is reached.
        return new CordovaArgs(new JSONArray(json));
    }

    /** The page's callback: what the plugin sends it. */
    static class Page extends CallbackContext {
        /**
         * Results are kept in arrival order, so index 0 is the plugin's first answer to this
         * callback.
         */
        final List<PluginResult> results = new ArrayList<>();

        Page() {
            // No web view is given, and the override below keeps each result in the list instead
            // of sending it anywhere.
            super("callback1", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }
    }
}
