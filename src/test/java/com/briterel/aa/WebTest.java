/*
 * Exercises WebActivity and its plugin from the page's side. Tests build the activity with a url
 * extra, find its WebView by walking the view tree, and call its clients and listeners directly
 * where the engine would. Plugin tests go through Page: its constructor completes the init prompt
 * for the bridge secret, and each js call runs exec off the main thread, then gathers the returned
 * and queued replies as "STATUS payload" strings. Sign-in and the stored preferences carry across
 * calls within a test, so signIn must run before a page opens that reads the user.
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
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.briterel.aa.ui.activities.LoginProxyActivity;
import com.briterel.aa.ui.activities.PDFViewActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.dldyr.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.ExposedJsApi;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The web container and the page's JS calling GeneralPlugin. Robolectric's WebView runs no page: the
 * test plays the page's part, the WebView's events and, for JS, what cordova.js does (gap_init through the prompt,
 * then _cordovaNative.exec on the WebView's JavaBridge thread, the replies read back from the bridge's queue).
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest extends AppTest {

    /**
     * The $userId$ placeholder is filled in when the page opens; for the signed-in test user it
     * becomes u=10001.
     */
    static final String OWN_PAGE = "https://agency.service.example/apps/card?u=$userId$";
    /**
     * A host outside the trusted ones, used to check what is refused or left alone.
     */
    static final String OTHER_PAGE = "https://www.other.example/apps/card";

    /** The user id filled in, the app's user agent, the page's title in the header, back through its history. */
    @Test
    public void aPageOpensWithItsTitleAndStepsBack() {
        signIn("zhangwei", "Abc12345");
        WebActivity page = open(OWN_PAGE);
        // The WebView is found by walking the decor view, since the activity creates it and the
        // test reaches it through no id.
        WebView web = webView(page.getWindow().getDecorView());
        assertEquals("https://agency.service.example/apps/card?u=10001", web.getUrl());
        // The app appends its package, its version and a marker to the WebView's own user agent.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" com.briterel.dldyr/1.3.2 aaApp"));

        // Calls the chrome client as the engine would on a new title; idling lets the header
        // update run.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "我的名片");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(page.getWindow().getDecorView(), "我的名片"));

        // The back button steps through history while the WebView can go back, with one goBack and
        // the page still open, and finishes the activity once it cannot.
        shadowOf(web).setCanGoBack(true);
        page.findViewById(R.id.back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    /** Cordova.js is put into pages of the hosts the code trusts, served from the assets; nowhere else. */
    @Test
    public void cordovaIsInjectedOnlyIntoTrustedPages() throws Exception {
        WebActivity page = open("https://agency.service.example/apps/news");
        WebView web = webView(page.getWindow().getDecorView());
        // When an own-host page finishes, the client loads a javascript: URL that adds a script
        // element whose src is the injection address.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://agency.service.example/apps/news");
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:") && script.contains("script.src=\"https://injection/www/cordova.js\""));
        // The client intercepts that address and serves cordova.js from the app's assets; the body
        // is read to check it is the real script.
        WebResourceResponse served = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "https://injection/www/cordova.js");
        assertTrue(text(served.getData()).contains("cordova-android"));

        WebActivity other = open(OTHER_PAGE);
        WebView otherWeb = webView(other.getWindow().getDecorView());
        shadowOf(otherWeb).getWebViewClient().onPageFinished(otherWeb, OTHER_PAGE);
        // For the other host onPageFinished loads nothing, so the last loaded URL is still the
        // page itself.
        assertEquals(OTHER_PAGE, shadowOf(otherWeb).getLastLoadedUrl());
    }

    /** Force=1 on an own host asks for login first; the page loads once signed in, closes when not. */
    @Test
    public void aForcedPageAsksForLogin() {
        Intent forced = new Intent().putExtra("url", "https://agency.service.example/apps/team").putExtra("force", "1");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, forced).setup().get();
        // With force=1 on an own host the activity starts login before loading, so the WebView has
        // no URL yet.
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginProxyActivity.class.getName(), login.getComponent().getClassName());
        WebView web = webView(page.getWindow().getDecorView());
        assertNull(web.getUrl());
        signIn("zhangwei", "Abc12345");
        // Once the user is signed in, a RESULT_OK from login makes the page load its url.
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://agency.service.example/apps/team", web.getUrl());

        // new Intent(forced) keeps force=1 with a different url; the user is now signed in, so the
        // page loads without asking.
        WebActivity again = Robolectric.buildActivity(WebActivity.class, new Intent(forced).putExtra("url",
                "https://agency.service.example/apps/team?x=1")).setup().get();
        assertEquals("https://agency.service.example/apps/team?x=1", webView(again.getWindow().getDecorView()).getUrl());
        com.briterel.aa.data.UserManager.getInstance().clearUser();
        WebActivity signedOut = Robolectric.buildActivity(WebActivity.class, forced).setup().get();
        // Signed out, the login request is answered with RESULT_CANCELED, and the page finishes.
        shadowOf(signedOut).receiveResult(shadowOf(signedOut).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(signedOut.isFinishing());
    }

    /** A PDF download opens the PDF viewer, another file asks and goes to the system browser. */
    @Test
    public void aPdfOpensInTheViewerOtherFilesInTheBrowser() {
        WebActivity page = open("https://agency.service.example/apps/docs");
        WebView web = webView(page.getWindow().getDecorView());
        // The download listener sends application/pdf to the PDF viewer with the url, and the page
        // stays open.
        shadowOf(web).getDownloadListener().onDownloadStart("https://agency.service.example/files/terms.pdf", "", "", "application/pdf", 2048);
        Intent pdf = shadowOf(page).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("https://agency.service.example/files/terms.pdf", pdf.getStringExtra("url"));
        assertFalse(page.isFinishing());

        // Other types ask first and show the size: 2048 bytes / 1024 = 2.00K. The positive button
        // opens the url with ACTION_VIEW.
        shadowOf(web).getDownloadListener().onDownloadStart("https://agency.service.example/files/list.zip", "", "", "application/zip", 2048);
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("大小：2.00K", shadowOf(ask).getMessage().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://agency.service.example/files/list.zip", browser.getDataString());
    }

    /** Off-host links of the portal and new windows go to the router; a failed load shows the local page. */
    @Test
    public void linksGoToTheRouterAndErrorsToTheLocalPage() throws Exception {
        WebActivity page = open("https://agency.portal.example/apps/home");
        WebView web = webView(page.getWindow().getDecorView());
        // The app's own scheme is handled by the client (true) and routed to a screen. A same-host
        // https link returns false, so the WebView loads it itself and nothing is started.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "dldyr://setting"));
        assertEquals("com.briterel.aa.ui.activities.SettingActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://agency.portal.example/apps/list"));
        assertNull(shadowOf(page).getNextStartedActivity());

        // onCreateWindow receives a Message carrying a WebViewTransport. The chrome client puts a
        // new WebView into it, and that window's client routes the same way.
        WebView.WebViewTransport transport = web.new WebViewTransport();
        shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        WebView window = transport.getWebView();
        assertTrue(shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, "dldyr://about"));
        assertEquals("com.briterel.aa.ui.activities.AboutActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; on a load error the client loads the bundled
        // error page from the assets.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://agency.portal.example/apps/home");
        assertEquals("file:///android_asset/www/notfind.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(text(page.getAssets().open("www/notfind.html")).contains("页面加载失败"));
    }

    /** Toast, dial, loading, and a dialog that answers its id, then the button pressed or its dismissal. */
    @Test
    public void thePageShowsToastsLoadingAndDialogs() {
        Page page = new Page(OWN_PAGE);
        // showToast sends no reply; the toast itself is the only effect.
        assertEquals(List.of(), page.js("showToast", "[\"已保存\"]"));
        assertEquals("已保存", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // phoneCall hands the number to TelActivity, which asks before dialing.
        page.js("phoneCall", "[\"95511\"]");
        Intent tel = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("com.briterel.aa.ui.activities.TelActivity", tel.getComponent().getClassName());
        assertEquals("95511", tel.getStringExtra("tel"));
        page.js("showLoading", "[\"加载中\"]");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The loading dialog closes asynchronously, hence the wait.
        page.js("dismissLoading", "[]");
        waitFor(() -> !loading.isShowing());

        // showDialog answers its dialog id at once, 100 here and 101 for the next one. The button
        // press arrives later through the queue and is read by replies().
        assertEquals(List.of("OK n100"), page.js("showDialog", "[\"提示\", \"确定提交？\", \"确定\", \"取消\"]"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.alert_positive).performClick();
        assertEquals(List.of("OK n1"), page.replies());
        assertEquals(List.of("OK n101"), page.js("showDialog", "[\"提示\", \"请稍候\", \"\", \"\"]"));
        // dismissDialog succeeds once for an open id; the same id again gets an ERROR reply naming
        // it.
        assertEquals(List.of("OK n3"), page.js("dismissDialog", "[101]"));
        assertEquals("ERROR sThe dialog id not exist, dialogId = 101", page.js("dismissDialog", "[101]").get(0));
    }

    /** The device, the stored dictionaries, the service phone; the token kept; the no-ops answer nothing. */
    @Test
    public void thePageReadsDeviceDictionariesAndServicePhone() throws Exception {
        Page page = new Page(OWN_PAGE);
        // Stripping "OK s" leaves the JSON string payload.
        JSONObject device = new JSONObject(page.js("getDeviceInfo", "[]").get(0).substring("OK s".length()));
        assertEquals("Android", device.getString("platform"));
        assertEquals("8.1.0", device.getString("cordovaVersion"));
        assertTrue(device.getInt("deviceWidth") > 0);

        // Until the main screen stores values, the service phone answers with the app's string
        // resource and the dictionary with an empty string.
        assertEquals(List.of("OK s" + page.activity.getString(R.string.kefu)), page.js("getServicerPhone", "[]"));
        assertEquals(List.of("OK s"), page.js("getSystemReadDic", "[\"RELATION\"]"));
        // the main screen stores the service phone, the launch the dictionaries
        Robolectric.buildActivity(com.briterel.aa.ui.activities.MainActivity.class).setup();
        com.briterel.aa.data.ConfigUtils.loadAllConfig();
        // The two values come from separate requests, so the wait polls both preference entries.
        waitFor(() -> !unnamed.PrefsHelper.getInstance().getString(unnamed.PrefsHelper.SERVICE_PHONE_KEY, "").isEmpty()
                && !unnamed.PrefsHelper.getInstance("ConfigUtils").getString("RELATION", "").isEmpty());
        assertEquals(List.of("OK s400-820-6688"), page.js("getServicerPhone", "[]"));
        JSONObject relation = new JSONObject(page.js("getSystemReadDic", "[\"RELATION\"]").get(0).substring("OK s".length()));
        assertEquals("配偶", relation.getString("1"));
        // A null key answers the whole stored set, whose text contains the RELATION key.
        assertTrue(page.js("getSystemReadDic", "[null]").get(0).contains("RELATION"));

        // saveAuthToken sends no checked reply; its effect is the token written to preferences
        // under "authToken".
        page.js("saveAuthToken", "[\"tk-page-1\"]");
        assertEquals("tk-page-1", unnamed.PrefsHelper.getInstance().getString("authToken", ""));
        // These two actions send no reply at all.
        assertEquals(List.of(), page.js("simpleHttpRequest", "[]"));
        assertEquals(List.of(), page.js("sendMate", "[\"a\", \"b\"]"));
    }

    /** The user, logout and the account check only for the trusted hosts; an untrusted page is refused. */
    @Test
    public void ownHostActionsRefuseAnUntrustedPage() throws Exception {
        signIn("zhangwei", "Abc12345");
        Page page = new Page(OWN_PAGE);
        // getUserInfo answers a JSON string with the signed-in user under data and the same token
        // the user manager holds.
        JSONObject info = new JSONObject(page.js("getUserInfo", "[]").get(0).substring("OK s".length()));
        assertEquals("张伟", info.getJSONObject("data").getString("realName"));
        assertEquals(com.briterel.aa.data.UserManager.getInstance().getUser().getToken(), info.getString("token"));
        // Cordova encodes boolean payloads as t or f, so checkAccount answers true for an own page
        // and false for the other host below.
        assertEquals(List.of("OK t"), page.js("checkAccount", "[]"));

        // logout starts LogoutActivity without its tips; once that returns RESULT_OK, the plugin
        // answers the string "OK" through the queue.
        page.js("logout", "[]");
        Intent logout = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("com.briterel.aa.ui.activities.LogoutActivity", logout.getComponent().getClassName());
        assertFalse(logout.getBooleanExtra("has_tips", true));
        shadowOf(page.activity).receiveResult(logout, Activity.RESULT_OK, null);
        assertEquals(List.of("OK sOK"), page.replies());

        Page other = new Page(OTHER_PAGE);
        // Only the status word is compared, not the message after it.
        assertEquals("ERROR", other.js("getUserInfo", "[]").get(0).split(" ")[0]);
        assertEquals("ERROR", other.js("logout", "[]").get(0).split(" ")[0]);
        assertEquals(List.of("OK f"), other.js("checkAccount", "[]"));
    }

    /** The router (closing the page on request), the readers, close. */
    @Test
    public void thePageRoutesOpensDocumentsAndCloses() {
        Page page = new Page(OWN_PAGE);
        // With 1 as the second argument, a route that resolves also finishes the page, while an
        // unknown route answers ERROR and leaves the page open.
        assertEquals("ERROR", page.js("router", "[\"dldyr://nowhere\", 1]").get(0).split(" ")[0]);
        assertFalse(page.activity.isFinishing());
        page.js("readPdf", "[\"https://agency.service.example/files/terms.pdf\", \"条款\"]");
        Intent pdf = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("条款", pdf.getStringExtra("title"));
        // readExcel passes the url's suffix, ".xlsx" here, as fileSuffix, which the Excel viewer
        // uses to choose between another app and its own table.
        page.js("readExcel", "[\"https://agency.service.example/files/rates.xlsx\", \"费率表\"]");
        Intent excel = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("com.briterel.aa.ui.activities.ExcelViewActivity", excel.getComponent().getClassName());
        assertEquals(".xlsx", excel.getStringExtra("fileSuffix"));
        assertEquals("费率表", excel.getStringExtra("title"));

        assertEquals("OK", page.js("router", "[\"dldyr://setting\", 1]").get(0).split(" ")[0]);
        assertEquals("com.briterel.aa.ui.activities.SettingActivity", shadowOf(page.activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.activity.isFinishing());
        // A fresh page is needed because the first one is finishing; close finishes this one too.
        Page next = new Page(OWN_PAGE);
        next.js("close", "[]");
        assertTrue(next.activity.isFinishing());
    }

    /** A download goes to DownLoadActivity, its outcome back to the page as {code, message, result}. */
    @Test
    public void aDownloadAnswersWithTheSavedPath() throws Exception {
        Page page = new Page(OWN_PAGE);
        // The third argument false turns off the download screen's loading; when it is left out,
        // show_loading is true.
        page.js("download", "[\"https://agency.service.example/files/poster.png\", \"image/png\", false]");
        Intent download = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("com.briterel.aa.ui.activities.DownLoadActivity", download.getComponent().getClassName());
        assertEquals("保存成功", download.getStringExtra("completed_tips"));
        assertFalse(download.getBooleanExtra("show_loading", true));
        // The outcome is answered as a JSON string: code is -1, the value of Activity.RESULT_OK,
        // and result is the saved path.
        shadowOf(page.activity).receiveResult(download, Activity.RESULT_OK, new Intent().putExtra("downLoadPath", "/sdcard/Pictures/poster.png"));
        JSONObject done = new JSONObject(page.replies().get(0).substring("OK s".length()));
        assertEquals(-1, done.getInt("code"));
        assertEquals("下载成功", done.getString("message"));
        assertEquals("/sdcard/Pictures/poster.png", done.getString("result"));

        Thread.sleep(60);
        page.js("download", "[\"https://agency.service.example/files/missing.pdf\", \"application/pdf\"]");
        Intent failed = shadowOf(page.activity).getNextStartedActivity();
        assertTrue(failed.getBooleanExtra("show_loading", false));
        // A failed download, result code 4 with an empty intent, comes back as an ERROR reply
        // whose JSON string carries the failure message.
        shadowOf(page.activity).receiveResult(failed, 4, new Intent());
        JSONObject error = new JSONObject(page.replies().get(0).substring("ERROR s".length()));
        assertEquals("下载失败", error.getString("message"));
    }

    /** The title menu's buttons, a tap answered with its router; an empty list clears them. */
    @Test
    public void theTitleMenuAnswersTheTappedButton() {
        Page page = new Page(OWN_PAGE);
        // Each item of type 1 becomes a header button in right_container, in list order. A tap
        // answers that button's router string to this call's callback.
        page.js("titleMenu", "[{\"type\": 1, \"content\": \"分享\", \"router\": \"share\"}, {\"type\": 1, \"content\": \"收藏\", \"router\": \"fav\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup right = page.activity.findViewById(R.id.right_container);
        assertEquals(2, right.getChildCount());
        find(right, "收藏").performClick();
        right.getChildAt(1).performClick();
        assertEquals(List.of("OK sfav"), page.replies());
        // An empty list removes the buttons again.
        page.js("titleMenu", "[]");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(page.activity.findViewById(R.id.right_container), "收藏"));
    }

    /** Video and gallery open their viewers; uploadRecognition asks for its permissions, then picks a video. */
    @Test
    public void mediaActionsOpenTheirScreens() throws Exception {
        Page page = new Page(OWN_PAGE);
        // The rectangle arguments are JSON strings inside the JSON args, hence the doubled
        // escaping. The viewer is started only after posted work runs, so the wait idles the main
        // looper 20 ms at a time.
        page.js("playVideo", "[\"https://agency.service.example/files/cover.png\", \"https://agency.service.example/files/intro.mp4\", \"{\\\"left\\\":0,\\\"top\\\":0,\\\"right\\\":160,\\\"bottom\\\":90}\", 320]");
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return shadowOf(page.activity).peekNextStartedActivity() != null;
        });
        Intent video = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("com.briterel.aa.ui.activities.VideoPlayerActivity", video.getComponent().getClassName());
        assertEquals("https://agency.service.example/files/intro.mp4", video.getStringExtra("url"));
        assertEquals("https://agency.service.example/files/cover.png", video.getStringExtra("thumb"));

        page.js("showGallery", "[1, \"[\\\"https://a.example/1.png\\\",\\\"https://a.example/2.png\\\"]\", \"[{\\\"left\\\":0,\\\"top\\\":0,\\\"right\\\":100,\\\"bottom\\\":100},{\\\"left\\\":100,\\\"top\\\":0,\\\"right\\\":200,\\\"bottom\\\":100}]\", 320]");
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return shadowOf(page.activity).peekNextStartedActivity() != null;
        });
        Intent gallery = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("com.briterel.aa.ui.activities.ShowGalleryActivity", gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("position", 0));
        // org.json writes '/' as "\/", so the extra is the list serialised again, not the string
        // passed in.
        assertEquals("[\"https:\\/\\/a.example\\/1.png\",\"https:\\/\\/a.example\\/2.png\"]", gallery.getStringExtra("images"));

        page.js("uploadRecognition", "[]");
        // Without camera and storage permissions, the action first shows a permission request
        // dialog.
        assertEquals("权限申请", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Thread.sleep(1100); // a second tap: the action ignores taps less than a second apart
        // Once the permissions are granted, the action sends no reply and starts the picture
        // selector after its posted work runs.
        assertEquals(List.of(), page.js("uploadRecognition", "[]"));
        waitFor(() -> shadowOf(page.activity).peekNextStartedActivity() != null);
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", shadowOf(page.activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The privacy page's web dialog: its title, links offered to the system browser, back through its history. */
    @Test
    public void theWebDialogOffersLinksToTheBrowserAndStepsBack() {
        // Setting up SplashActivity shows the privacy dialog, whose text holds URL spans; the
        // second of them is a WebLinkSpan.
        com.briterel.aa.ui.activities.SplashActivity splash = Robolectric.buildActivity(com.briterel.aa.ui.activities.SplashActivity.class).setup().get();
        TextView policy = ShadowDialog.getLatestDialog().findViewById(R.id.privacyPolicy);
        android.text.Spanned text = (android.text.Spanned) policy.getText();
        android.text.style.URLSpan link = text.getSpans(0, text.length(), android.text.style.URLSpan.class)[1];
        // Clicking the span adds a WebDialogFragment tagged "webDialog", whose header shows the
        // span's title.
        link.onClick(policy);
        shadowOf(Looper.getMainLooper()).idle();
        unnamed.WebDialogFragment page = (unnamed.WebDialogFragment) splash.getFragmentManager().findFragmentByTag("webDialog");
        String title = ((com.briterel.aa.ui.activities.SplashActivity.WebLinkSpan) link).title;
        assertFalse(title.isEmpty());
        assertNotNull(find(page.getView(), title));
        // getWebView is a static accessor that takes the fragment.
        WebView web = unnamed.WebDialogFragment.getWebView(page);

        // A link to another site is held back (true) and asked about in an AlertDialog; confirming
        // opens it with ACTION_VIEW from the splash activity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.other.example/sdk/terms"));
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.other.example/sdk/terms", browser.getDataString());

        shadowOf(web).setCanGoBack(true);
        android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
        // onKey consumes back while the WebView has history and calls goBack once.
        assertTrue(page.onKey(page.getDialog(), android.view.KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        // Without history, the back view closes the dialog and removes its fragment.
        page.getView().findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(splash.getFragmentManager().findFragmentByTag("webDialog"));
    }

    // ---- the page's part ----

    /**
     * A page in WebActivity with cordova.js, as its JS reaches the native side: cordova.js's gap_init prompt gives
     * the bridge secret (polling mode, 0), exec runs on the WebView's JavaBridge thread, and the replies come back
     * from the bridge's queue, each as "STATUS payload" (payload as the bridge encodes it: s string, n number).
     */
    class Page {
        final WebActivity activity;
        final WebView web;
        final ExposedJsApi api;
        /**
         * The number the init prompt returned; every exec and retrieveJsMessages call must pass
         * it.
         */
        final int secret;
        /**
         * The thread exec is posted to; it is started at the end of the constructor, before any
         * call is posted.
         */
        final HandlerThread javaBridge = new HandlerThread("JavaBridge");
        /**
         * Counts calls so that each exec gets a distinct callback id: GeneralPlugin1,
         * GeneralPlugin2, and so on.
         */
        int callbacks;

        Page(String url) {
            activity = open(url);
            web = webView(activity.getWindow().getDecorView());
            // the screen drawn: its first frames
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // The chrome client writes its answer into this result, and getStringResult reads it
            // back; the receiver does nothing.
            JsPromptResult result = new JsPromptResult(r -> { });
            shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "", "gap_init:0", result);
            secret = Integer.parseInt(result.getStringResult());
            // The bridge object the chrome client registered under the name cordova.js calls.
            api = (ExposedJsApi) shadowOf(web).getJavascriptInterface("_cordovaNative");
            javaBridge.start();
        }

        /** cordova.exec(ok, fail, "GeneralPlugin", action, args): the replies that came with it. */
        List<String> js(String action, String args) {
            // One-element arrays let the posted lambda hand back its result and its completion
            // flag.
            String[] encoded = new String[1];
            boolean[] done = new boolean[1];
            String callbackId = "GeneralPlugin" + (++callbacks);
            // Robolectric's WebView has no engine that sizes it: once the screen is drawn it gets the frame its
            // container was given
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            View container = (View) web.getParent();
            web.setRight(container.getWidth());
            web.setBottom(container.getHeight());
            // exec runs on the bridge thread while the test thread waits. done is set in finally,
            // so the wait ends whether exec returns or throws.
            new Handler(javaBridge.getLooper()).post(() -> {
                try {
                    encoded[0] = api.exec(secret, "GeneralPlugin", action, callbackId, args);
                } catch (Exception e) {
                    throw new AssertionError(e);
                } finally {
                    done[0] = true;
                }
            });
            waitFor(() -> done[0]);
            // Idling runs whatever exec posted to the main thread before the queue is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The returned string holds the replies sent during exec; replies() appends those
            // queued since, so the list keeps their order.
            List<String> replies = decode(encoded[0]);
            replies.addAll(replies());
            return replies;
        }

        /** What the native side sent since: the page polls the queue. */
        List<String> replies() {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> replies = new ArrayList<>();
            String encoded;
            try {
                // Polls until the queue yields null or an empty string, so messages spread over
                // several retrievals are all read.
                while ((encoded = api.retrieveJsMessages(secret, false)) != null && !encoded.isEmpty()) {
                    replies.addAll(decode(encoded));
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            return replies;
        }

        private List<String> decode(String encoded) {
            List<String> replies = new ArrayList<>();
            int at = 0;
            // Each message is "<length> <message>", with the length in characters, and decoding
            // stops at the end or at a '*'. For example, "12 S01 cb1 sfav" gives length 12 and
            // message "S01 cb1 sfav". Its status is 1, the index of OK in PluginResult.Status, and
            // its payload is "sfav", so the reply is "OK sfav".
            while (encoded != null && at < encoded.length() && encoded.charAt(at) != '*') {
                int space = encoded.indexOf(' ', at);
                int length = Integer.parseInt(encoded.substring(at, space));
                String message = encoded.substring(space + 1, space + 1 + length);
                at = space + 1 + length;
                // S|F, keepCallback, status, callbackId, payload
                int statusEnd = message.indexOf(' ');
                // The status digits start at index 2, after the success and keepCallback
                // characters, and end at the first space.
                int status = Integer.parseInt(message.substring(2, statusEnd));
                int idEnd = message.indexOf(' ', statusEnd + 1);
                // The callback id is skipped; only the status name and the payload are kept.
                replies.add(org.apache.cordova.PluginResult.Status.values()[status] + " " + message.substring(idEnd + 1));
            }
            return replies;
        }
    }


    /**
     * Passes the address as the url extra only, with no force flag.
     */
    private WebActivity open(String url) {
        return Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null if there is none.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The same walk, returning the first TextView whose text has exactly these characters.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the whole stream, closes it and decodes the bytes as UTF-8.
     */
    static String text(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        in.close();
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
