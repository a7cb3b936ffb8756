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
 * The web container (J89) and the page's JS calling GeneralPlugin (J90). Robolectric's WebView runs no page: the
 * test plays the page's part, the WebView's events and, for JS, what cordova.js does (gap_init through the prompt,
 * then _cordovaNative.exec on the WebView's JavaBridge thread, the replies read back from the bridge's queue).
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest extends AppTest {

    static final String OWN_PAGE = "https://agency.service.example/apps/card?u=$userId$";
    static final String OTHER_PAGE = "https://www.other.example/apps/card";

    /** J89: the user id filled in, the app's user agent, the page's title in the header, back through its history. */
    @Test
    public void aPageOpensWithItsTitleAndStepsBack() {
        signIn("zhangwei", "Abc12345");
        WebActivity page = open(OWN_PAGE);
        WebView web = webView(page.getWindow().getDecorView());
        assertEquals("https://agency.service.example/apps/card?u=10001", web.getUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" com.briterel.dldyr/1.3.2 aaApp"));

        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "我的名片");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(page.getWindow().getDecorView(), "我的名片"));

        shadowOf(web).setCanGoBack(true);
        page.findViewById(R.id.back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    /** J89: cordova.js is put into pages of the hosts the code trusts, served from the assets; nowhere else. */
    @Test
    public void cordovaIsInjectedOnlyIntoTrustedPages() throws Exception {
        WebActivity page = open("https://agency.service.example/apps/news");
        WebView web = webView(page.getWindow().getDecorView());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://agency.service.example/apps/news");
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:") && script.contains("script.src=\"https://injection/www/cordova.js\""));
        WebResourceResponse served = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "https://injection/www/cordova.js");
        assertTrue(text(served.getData()).contains("cordova-android"));

        WebActivity other = open(OTHER_PAGE);
        WebView otherWeb = webView(other.getWindow().getDecorView());
        shadowOf(otherWeb).getWebViewClient().onPageFinished(otherWeb, OTHER_PAGE);
        assertEquals(OTHER_PAGE, shadowOf(otherWeb).getLastLoadedUrl());
    }

    /** J89: force=1 on an own host asks for login first; the page loads once signed in, closes when not. */
    @Test
    public void aForcedPageAsksForLogin() {
        Intent forced = new Intent().putExtra("url", "https://agency.service.example/apps/team").putExtra("force", "1");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, forced).setup().get();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginProxyActivity.class.getName(), login.getComponent().getClassName());
        WebView web = webView(page.getWindow().getDecorView());
        assertNull(web.getUrl());
        signIn("zhangwei", "Abc12345");
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://agency.service.example/apps/team", web.getUrl());

        WebActivity again = Robolectric.buildActivity(WebActivity.class, new Intent(forced).putExtra("url",
                "https://agency.service.example/apps/team?x=1")).setup().get();
        assertEquals("https://agency.service.example/apps/team?x=1", webView(again.getWindow().getDecorView()).getUrl());
        com.briterel.aa.data.UserManager.getInstance().clearUser();
        WebActivity signedOut = Robolectric.buildActivity(WebActivity.class, forced).setup().get();
        shadowOf(signedOut).receiveResult(shadowOf(signedOut).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(signedOut.isFinishing());
    }

    /** J89: a PDF download opens the PDF viewer, another file asks and goes to the system browser. */
    @Test
    public void aPdfOpensInTheViewerOtherFilesInTheBrowser() {
        WebActivity page = open("https://agency.service.example/apps/docs");
        WebView web = webView(page.getWindow().getDecorView());
        shadowOf(web).getDownloadListener().onDownloadStart("https://agency.service.example/files/terms.pdf", "", "", "application/pdf", 2048);
        Intent pdf = shadowOf(page).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("https://agency.service.example/files/terms.pdf", pdf.getStringExtra("url"));
        assertFalse(page.isFinishing());

        shadowOf(web).getDownloadListener().onDownloadStart("https://agency.service.example/files/list.zip", "", "", "application/zip", 2048);
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("大小：2.00K", shadowOf(ask).getMessage().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://agency.service.example/files/list.zip", browser.getDataString());
    }

    /** J89: off-host links of the portal and new windows go to the router; a failed load shows the local page. */
    @Test
    public void linksGoToTheRouterAndErrorsToTheLocalPage() throws Exception {
        WebActivity page = open("https://agency.portal.example/apps/home");
        WebView web = webView(page.getWindow().getDecorView());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "dldyr://setting"));
        assertEquals("com.briterel.aa.ui.activities.SettingActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://agency.portal.example/apps/list"));
        assertNull(shadowOf(page).getNextStartedActivity());

        WebView.WebViewTransport transport = web.new WebViewTransport();
        shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        WebView window = transport.getWebView();
        assertTrue(shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, "dldyr://about"));
        assertEquals("com.briterel.aa.ui.activities.AboutActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://agency.portal.example/apps/home");
        assertEquals("file:///android_asset/www/notfind.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(text(page.getAssets().open("www/notfind.html")).contains("页面加载失败"));
    }

    // ---- the page's part ----

    private WebActivity open(String url) {
        return Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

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

    static String text(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        in.close();
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
