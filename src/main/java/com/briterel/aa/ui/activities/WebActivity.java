/*
 * Hosts a Cordova web page inside a native screen with a header bar, a progress bar and a status
 * bar tinted from the theme. onCreate reads the target URL from the intent, tunes the WebView and
 * installs its own chrome and page clients. It may detour through login or phone binding, or fetch
 * a signature, before loadPage syncs cookies and loads the URL. Page titles and script-supplied
 * menus rebuild the header through applyTitleMenus. Pages on the matched hosts get a cordova.js
 * script injected, and shouldInterceptRequest serves that script from local assets.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.RequestLife;
import com.briterel.aa.entry.User2;
import com.briterel.aa.entry.WebMenu;
import com.briterel.aa.http.RequestCallback;
import com.briterel.dldyr.R;
import com.briterel.widget.actionbar.HeaderLayout;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

import unnamed.LocalResourceManager;
import unnamed.StatusBarUtil;
import unnamed.ViewUtil;
import unnamed.ImageLoader;
import unnamed.ResultHandler;
import unnamed.CacheUtils;
import unnamed.HttpClient;
import unnamed.WindowUtil;
import unnamed.FontScaleHelper;
import unnamed.ActivityActionLauncher;
import unnamed.LocalResource;

public class WebActivity extends CordovaActivity implements ResultHandler {

    public static final String TAG = "WebActivity.Log";
    public View rootView;
    public String url;
    public HeaderLayout headerLayout;
    public HeaderLayout.Builder headerHelper;
    public ProgressBar progressBar;
    public WebMenu[] menus;
    public String defaultUrl;

    /**
     * Gate for shouldInterceptRequest, which blocks WebView resource threads while this is false.
     * Whoever sets it back to true must call notifyAll on lock, or those threads stay blocked.
     */
    public volatile boolean ready = true;
    public final Object lock = new Object();
    /**
     * When set, this stream and mimeType are returned as the response for the activity's own URL
     * instead of fetching it over the network.
     */
    public InputStream htmlStream;
    public String mimeType;

    public final View.OnClickListener backClickListener = this::onBackClick;
    public final DownloadListener downloadListener = this::onDownloadStart;

    /**
     * Request codes that onActivityResult tells apart for the login and phone-binding detours
     * started from onCreate.
     */
    private static final int REQ_CODE_LOGIN = 65537;
    private static final int REQ_CODE_BIND_PHONE = 65538;

    /**
     * Holds at most one intent at a time, keyed by result code. onActivityReenter fills it and
     * getResultIntent drains it.
     */
    public final SparseArray<Intent> pendingIntents = new SparseArray<>(3);
    /**
     * Set in onCreate so the request logs in shouldInterceptRequest show time elapsed since the
     * activity started.
     */
    public long startTime;
    public static Pattern hostPattern;

    /**
     * Walks the web history first and only closes the activity when there is no page to go back
     * to.
     */
    private void onBackClick(View view) {
        if (appView.canGoBack()) {
            appView.backHistory();
        } else {
            finish();
        }
    }

    private void onDownloadStart(String url, String userAgent,
                                 String contentDisposition, String mimetype,
                                 long contentLength) {

        // Without a MIME type the download is ignored and neither branch runs.
        if (mimetype == null) return;

        if (mimetype.equalsIgnoreCase("application/pdf")) {
            //打开pdf自定义页面
            String currentUrl = getIntent().getStringExtra("url");
            Intent intent = new Intent(getApplicationContext(), PDFViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            overridePendingTransition(0, 0);

            // If the PDF is the page this activity was opened for, the activity closes so only the
            // PDF viewer remains.
            if (currentUrl.equalsIgnoreCase(url)) {
                finish();
            }
        } else {
            //下载文件
            AlertDialog.Builder alterDialogBuilder = new AlertDialog.Builder(this);
            alterDialogBuilder.setMessage("大小：" + CacheUtils.formatSize(contentLength));
            alterDialogBuilder.setTitle("下载提示");
            // Not cancelable, so the dialog can only be left through one of its two buttons.
            alterDialogBuilder.setCancelable(false);

            alterDialogBuilder.setNegativeButton(getString(R.string.cancel), null);
            alterDialogBuilder.setPositiveButton(getString(R.string.ok), (dialog, which) -> openDownloadIntent(url, dialog, which));

            alterDialogBuilder.create().show();
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW. If none can, for example when
     * startActivity throws, a short toast is shown instead.
     */
    private void openDownloadIntent(String url, DialogInterface dialog, int which) {
        try {
            Uri link = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, link);

            startActivity(intent);
        } catch (Exception exc) {
            Toast.makeText(getApplicationContext(), "无法下载", Toast.LENGTH_SHORT).show();
        }
    }

    private void showMenus(WebMenu[] menus) {
        applyTitleMenus(null, menus);
    }

    /**
     * menuId is an index into the array captured when the header was built, not the current menus
     * field. Local-resource menus go to onLocalMenuClick; every other type reports its action back
     * to the page's JavaScript callback.
     */
    private void onMenuClick(WebMenu[] menus, View view, int menuId) {
        WebMenu menu = menus[menuId];
        if (menu.getType() == WebMenu.TYPE.LOCAL_RESOURCE) {
            onLocalMenuClick(view, menuId);
        } else {
            PluginResult result = new PluginResult(PluginResult.Status.OK, menu.getAction());
            // Keeping the callback lets the same JavaScript callback receive every later click on
            // this menu.
            result.setKeepCallback(true);
            menu.getCallback().sendPluginResult(result);
        }
    }

    public static Pattern getHostPattern() {
        synchronized (TAG) {
            if (null == hostPattern) {
                hostPattern = Pattern.compile("(^((http|https)://).*\\.service\\.example.*)|(^((http|https)://).*\\.portal\\.example.*)|(^((http|https)://).*\\.partner\\.example.*)|(^((http|https)://).*\\.vendor\\.example.*)|(^((http|https)://).*\\.operator\\.example.*)");
            }
            return hostPattern;
        }
    }

    /**
     * Stores the title in defaultUrl so a later applyTitleMenus call with a null title can reuse
     * it.
     */
    public void showHeader(String title, View[] rightViews, HeaderLayout.ItemClickListener listener) {
        this.defaultUrl = title;

        final View actionView = getWindow().getDecorView();
        getHeaderHelper().bindWithLeftViews(actionView, backClickListener, title, null, true, rightViews, listener);
    }

    public void showHeaderDefault(String title) {
        this.defaultUrl = title;

        final View actionView = getWindow().getDecorView();
        getHeaderHelper().bindBasic(actionView, backClickListener, title, null, true);
    }

    /**
     * A user-id placeholder is filled only when a user is logged in; otherwise the URL is loaded
     * with the placeholder text left in it. Cookies are synced before loading so the request sees
     * them.
     */
    public final void loadPage() {
        // 最终访问url
        if (null != url && url.contains("$userId$")) {
            User2 user = UserManager.getInstance().getUser();
            if (user != null) {
                String userId = user.getUserId();
                url = url.replace("$userId$", userId);
            }
        }

        syncCookies(url);
        loadUrl(url);
    }

    public final void injectScript(WebView view, String url) {
        String host;
        try {
            URL urlObj = new URL(url);
            host = urlObj.getHost();

            if (url.startsWith("https")) {
                host = "https://" + host;
            } else if (url.startsWith("http")) {
                host = "http://" + host;
            } else if (url.startsWith("file")) {
                //file
            } else if (url.startsWith("jar")) {
                //jar
            } else if (url.startsWith("ftp")) {
                //ftp

            }
        } catch (Exception ex) {
            ex.printStackTrace();

            // If the URL does not parse, the whole URL is tested against the pattern instead.
            host = url;
        }

        Pattern pattern = getHostPattern();
        if (url != null && pattern.matcher(host.toLowerCase()).matches()) {
            StringBuilder content = new StringBuilder();
            // The script id check stops a second copy from being added when the page finishes
            // loading more than once.
            content.append("if(document.scripts.myWtsCordova != null)");
            content.append("return;");
            content.append("var script = document.createElement(\"script\");");
            // This host is not fetched from the network; shouldInterceptRequest catches its prefix
            // and serves the file from local assets.
            content.append("script.src=\"https://injection/www/cordova.js\";");
            content.append("script.type=\"text/javascript\";");
            content.append("script.id=\"myWtsCordova\";");
            content.append("document.head.appendChild(script);");

            view.loadUrl("javascript:(function() {" + content.toString() + "})()");
        }
    }

    /**
     * Returns 0 for null, empty or non-numeric input, so a missing "force" extra behaves like 0.
     */
    public final int parseIntSafe(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception ignore) {
        }
        return 0;
    }

    /**
     * Scripts may call this off the main thread, so the header rebuild is posted to the UI thread.
     */
    public void setMenus(WebMenu... menus) {
        runOnUiThread(() -> showMenus(menus));
    }

    /**
     * A null title falls back to the last title shown. With no menus the basic header is drawn;
     * otherwise one right-side view is built per menu, in array order, so the index passed back on
     * click matches the menus array.
     */
    public final void applyTitleMenus(String title, WebMenu... menus) {

        if (title == null) {
            title = defaultUrl;
        }

        this.menus = menus;
        if (null == menus || menus.length == 0) {
            showHeaderDefault(title);
        } else {
            int marginEnd = getResources().getDimensionPixelOffset(R.dimen.base_action_btn_margin);
            View[] rightViews = new View[menus.length];
            for (int i = 0; i < menus.length; i++) {
                WebMenu menu = menus[i];
                if (menu.getType() == WebMenu.TYPE.TEXT) {
                    rightViews[i] = getLayoutInflater().inflate(R.layout.web_title_textbutton, null);
                    TextView buttonView = rightViews[i].findViewById(R.id.button);
                    buttonView.setTextColor(getResources().getColor(R.color.black));
                    // Each button gets the same end padding, taken from the base_action_btn_margin
                    // dimension.
                    rightViews[i].setPadding(0, 0, marginEnd, 0);
                    buttonView.setText(menu.getContent());
                } else if (menu.getType() == WebMenu.TYPE.IMAGE) {
                    //按钮为网址图片
                    rightViews[i] = getLayoutInflater().inflate(R.layout.web_title_imagebutton, null);
                    ImageView image = rightViews[i].findViewById(R.id.button);
                    rightViews[i].setPadding(0, 0, marginEnd, 0);
                    ImageLoader.load(this, menu.getContent(), image, R.color.transparent);
                } else if (menu.getType() == WebMenu.TYPE.LOCAL_RESOURCE) {
                    //按钮为本地资源图片
                    rightViews[i] = getLayoutInflater().inflate(R.layout.web_title_imagebutton, null);
                    ImageView image = rightViews[i].findViewById(R.id.button);
                    rightViews[i].setPadding(0, 0, marginEnd, 0);
                    int drawableId = 0;
                    try {
                        // For local-resource menus the content is a drawable resource id written
                        // as text. A parse failure leaves 0, and the image is then left empty.
                        drawableId = Integer.parseInt(menu.getContent());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (drawableId > 0) image.setImageResource(drawableId);
                }
            }

            showHeader(title, rightViews, (view, menuId) -> onMenuClick(menus, view, menuId));
        }
    }

    /**
     * Turns on cookie acceptance, then persists the cookie store: sync on releases before
     * Lollipop, flush on later ones. A URL that HttpUrl cannot parse returns before either
     * happens, and any exception is only logged.
     */
    public final void syncCookies(String url) {
        try {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            HttpUrl httpUrl = HttpUrl.parse(url);
            if (null == httpUrl) return;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.flush();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Hands out the stored intent once: the first entry is returned and the array is cleared, so
     * the next call returns null until onActivityReenter stores another.
     */
    @Override
    public Intent getResultIntent() {
        if (pendingIntents.size() == 0) {
            return null;
        }

        Intent intent = pendingIntents.get(pendingIntents.keyAt(0));
        pendingIntents.clear();
        return intent;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public Resources getResources() {
        // Each resources lookup is passed through FontScaleHelper.apply before being returned.
        Resources resources = super.getResources();
        FontScaleHelper.apply(resources);
        return resources;
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);

        // Clearing first keeps at most one entry, which getResultIntent relies on when it reads
        // index 0.
        pendingIntents.clear();
        pendingIntents.put(resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // After login, a cancelled result or a still-missing user closes the page. A user without
        // a user id is sent on to phone binding; otherwise the page loads now, since onCreate
        // returned without loading it.
        if (REQ_CODE_LOGIN == requestCode) {
            if (Activity.RESULT_OK != resultCode) {
                finish();
                return;
            }

            User2 user = UserManager.getInstance().getUser();
            if (null == user) {
                finish();
                return;
            }

            if (TextUtils.isEmpty(user.getUserId())) {
                Intent cIntent = new Intent(WebActivity.this, BindPhoneActivity.class);
                startActivityForResult(cIntent, REQ_CODE_BIND_PHONE);
                return;
            } else {
                loadPage();
            }
        } else if (REQ_CODE_BIND_PHONE == requestCode) {
            if (Activity.RESULT_OK != resultCode) {
                finish();
                return;
            }

            loadPage();
        }
        // Reached only on the paths that did not return early; it lets the Cordova base class
        // forward the result to its plugins.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs after every content change, so the status bar colour and padding are reapplied to
        // the newly set layout.
        applyStatusBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url = this.getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(this.url)) {
            finish();
            return;
        }

        startTime = System.currentTimeMillis();

        // init builds the Cordova web view and passes it to setContentView, which wraps it in this
        // activity's layout; appView is usable only after this call.
        super.init();

        if (appView.getView() instanceof SystemWebView) {
            final SystemWebView webView = (SystemWebView) appView.getView();

            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
                // Below Android M the WebView draws with software layers instead of hardware
                // acceleration.
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            webView.setVerticalScrollBarEnabled(true);
            webView.setDownloadListener(downloadListener);

            WebSettings settings = webView.getSettings();
            // The WebView's default user agent is kept, and the package name, a version and an app
            // token are appended, separated by spaces.
            String userAgent = settings.getUserAgentString();
            StringBuilder untrustedUa = new StringBuilder(userAgent);
            untrustedUa.append(" ");
            untrustedUa.append("com.briterel.dldyr");
            untrustedUa.append("/");
            untrustedUa.append("1.3.2");
            untrustedUa.append(" ");
            untrustedUa.append("aaApp");

            settings.setUserAgentString(untrustedUa.toString());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setTextZoom(100);
            settings.setAllowFileAccess(true);
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setAppCacheEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            // Multiple-window support must be on for WebChromeHandler.onCreateWindow to be called
            // when a page opens a new window.
            settings.setSupportMultipleWindows(true);

            webView.setWebChromeClient(new WebChromeHandler((SystemWebViewEngine) appView.getEngine()));
            SystemWebViewClient client = new WebPageClient((SystemWebViewEngine) appView.getEngine());
            webView.setWebViewClient(client);
        }

        int force = parseIntSafe(getIntent().getStringExtra("force"));
        // 判断是否登录并且是否绑定手机，若未绑定手机，则跳转到手机绑定页面。
        Pattern pattern = getHostPattern();
        // Only with force=1 and a URL on the matched hosts does the page require a logged-in user
        // with a user id. Each detour returns here, and onActivityResult calls loadPage once the
        // step succeeds.
        if (1 == force && null != url
                && pattern.matcher(url.toLowerCase()).matches()) {
            User2 user = UserManager.getInstance().getUser();
            if (null == user) {
                Intent intent = new Intent(WebActivity.this, LoginProxyActivity.class);
                startActivityForResult(intent, REQ_CODE_LOGIN);
                return;
            } else if (TextUtils.isEmpty(user.getUserId())) {
                Intent cIntent = new Intent(WebActivity.this, BindPhoneActivity.class);
                startActivityForResult(cIntent, REQ_CODE_BIND_PHONE);
                return;
            }
        }

        // URLs carrying type=10 first get a signature from the server, and loadSignedPage then
        // calls loadPage.
        if (url.contains("type=10")) {
            // 需要签名的页面
            loadSignedPage();
        } else {
            loadPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Init webView
     */
    @Override
    public void setContentView(View view) {
        // Only the Cordova web view is wrapped: the layout from getLayoutId is inflated and the
        // web view fills its web_container. Any other view is set as it is.
        if (view == appView.getView()) {
            rootView = LayoutInflater.from(this).inflate(getLayoutId(), null);

            //header
            headerLayout = rootView.findViewById(R.id.common_actionbar);
            progressBar = rootView.findViewById(R.id.progressBar);

            //content
            FrameLayout container = rootView.findViewById(R.id.web_container);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(view, layoutParams);

            view = rootView;
            super.setContentView(view);
        } else {
            super.setContentView(view);
        }

        // An empty title, not null, so defaultUrl becomes "" and the basic header is shown with no
        // text.
        applyTitleMenus("");
    }

    /**
     * Subclasses may return another layout, but it needs the common_actionbar, progressBar and
     * web_container ids used in setContentView.
     */
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * Does nothing here; a subclass can override it to handle clicks on local-resource menus.
     */
    public void onLocalMenuClick(View view, int menuId) {
    }

    public final int getPrimaryDarkColor() {
        TypedValue typedValue = new TypedValue();
        // With reference resolution on, data holds the final colour value of colorPrimaryDark from
        // the current theme.
        getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
        return typedValue.data;
    }

    public final HeaderLayout.Builder getHeaderHelper() {
        if (null == headerHelper) {
            headerHelper = HeaderLayout.Builder.create(this);
        }

        return headerHelper;
    }

    public class WebChromeHandler extends SystemWebChromeClient {

        public WebChromeHandler(SystemWebViewEngine engine) {
            super(engine);
        }

        /**
         * A title containing the agency portal address is swapped for an empty string. That empty
         * string, unlike null, stops applyTitleMenus from falling back to the previous title, so
         * the header shows no text.
         */
        private void updateTitleMenus(String title) {
            //如果标题为原生h5页面前地址，使用默认标题
            String realTitle = (null != title && title.contains("https://agency.portal.example")) ? "" : title;
            applyTitleMenus(realTitle, menus);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The child WebView is never attached to the screen. It only catches the first
            // navigation of the new window and passes that URL to ActivityActionLauncher.
            WebView childWebView = new WebView(view.getContext());

            childWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    ActivityActionLauncher.getInstance().launch(WebActivity.this, url);
                    return true;
                }
            });
            // Handing the child back through the transport message completes the new-window
            // handshake; returning true tells WebView a window was supplied.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(childWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onHideCustomView() {
            // Reverses onShowCustomView: it restores transparent backgrounds and the header,
            // reapplies the themed status bar and locks the screen back to portrait.
            super.onHideCustomView();

            rootView.setBackgroundColor(Color.TRANSPARENT);
            appView.getView().setBackgroundColor(Color.TRANSPARENT);
            appView.getView().setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);

            applyStatusBar();

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);

            progressBar.setProgress(progress);
            // The bar is shown below 100 and hidden at 100, so it disappears once the page reports
            // full progress.
            if (progress < 100) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // Posted to the UI thread because the header is rebuilt from views, keeping the
            // current menus.
            runOnUiThread(() -> updateTitleMenus(title));
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            // Full-screen mode for custom views such as video: black backgrounds, the header made
            // invisible, a transparent status bar with light icons, no content padding and
            // sensor-driven landscape.
            appView.getView().setVisibility(View.VISIBLE);
            appView.getView().setBackgroundColor(Color.BLACK);
            headerLayout.setVisibility(View.INVISIBLE);

            rootView.setBackgroundColor(Color.BLACK);

            //沉浸式状态栏，黑底，白字
            StatusBarUtil.setColor(WebActivity.this, getResources().getColor(R.color.transparent));
            StatusBarUtil.setDarkText(WebActivity.this, false);

            View contentView = findViewById(android.R.id.content);
            contentView.setPadding(0, 0, 0, 0);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public class WebPageClient extends SystemWebViewClient {

        public WebPageClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            injectScript(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error replaces the page with the bundled error page.
            view.loadUrl("file:///android_asset/www/notfind.html");
            // History is cleared 500 ms later rather than at once, so it runs after the error page
            // load has started. Back then finds no earlier page, and onBackClick closes the
            // activity.
            view.postDelayed(view::clearHistory, 500L);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * Runs on WebView worker threads, which is why it may block on lock. It returns, in order:
         * the preset htmlStream for the activity's own URL, a local asset for the injection
         * prefix, or the Cordova default.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
            Log.d(TAG, "url:" + url + " Request interval: " + (System.currentTimeMillis() - startTime));
            synchronized (lock) {
                while (!ready) {
                    try {
                        // An interrupt only logs and loops, so the thread keeps waiting until
                        // ready becomes true.
                        lock.wait();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            if (null != htmlStream && url.equalsIgnoreCase(WebActivity.this.url)) {
                Log.d(TAG, "wait html time:" + (System.currentTimeMillis() - startTime));
                return new WebResourceResponse(mimeType, "UTF-8", htmlStream);
            }

            if (url.equalsIgnoreCase(WebActivity.this.url)) {
                Log.d(TAG, "Html stream empty.");
            }

            if (url.contains("https://injection/")) {
                // The text after the injection prefix is used as the asset path, for example
                // www/cordova.js. A missing asset falls through to the Cordova default.
                String assetPath = url.substring(url.indexOf("https://injection/") + "https://injection/".length());
                LocalResource stream = LocalResourceManager.getInstance().loadAsset(assetPath);
                if (stream != null) {
                    return new WebResourceResponse(stream.getMimeType(), "UTF8", stream.getInputStream());
                }
            }

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Only when this activity was opened on the agency portal and the link leaves that
            // prefix does ActivityActionLauncher get a chance to handle it. If it declines,
            // Cordova handles the link as usual.
            if (WebActivity.this.url.toLowerCase().startsWith("https://agency.portal.example")
                    && (null == url || !url.toLowerCase().startsWith("https://agency.portal.example"))) {
                boolean isHandled = ActivityActionLauncher.getInstance().launch(WebActivity.this, url);
                if (isHandled) return true;
            }

            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    /**
     * 签名
     */
    public final void loadSignedPage() {
        // Without a stored user, only the login screen is opened and this method loads nothing.
        // Otherwise the server is asked for a signature for the current user id.
        if (!UserManager.getInstance().hasUser(this)) {
            LoginActivity.startLoginActivity(WebActivity.this);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("userId", UserManager.getInstance().getUser().getUserId());
            HttpClient.getInstance().request("https://agency.portal.example/api/userBase/getPlanSign",
                    params, new RequestCallback<String>(new RequestLife(this)) {
                        @Override
                        public void onFailure(int state, int statusCode, String message, String msg) {
                            super.onFailure(state, statusCode, message, msg);

                        }

                        @Override
                        public void onSuccess(String requestKey) {
                            // An empty key leaves the URL unchanged, but loadPage still runs.
                            if (!TextUtils.isEmpty(requestKey)) {
                                // 是否存在sign字符串
                                if (url.contains("&sign=")) {
                                    // Takes the value after the last "&" part containing "sign=".
                                    // For example, "a?type=10&sign=abc" yields "abc", and
                                    // String.replace then swaps every occurrence of "abc" in the
                                    // URL for the new key.
                                    String[] split = url.split("&");
                                    String sign = "";
                                    for (String urlSplit : split) {
                                        if (urlSplit.contains("sign=")) {
                                            sign = urlSplit.substring(urlSplit.indexOf("=") + 1);
                                        }
                                    }
                                    url = url.replace(sign, requestKey);
                                } else {
                                    url = url + "&sign=" + requestKey;
                                }
                            }
                            loadPage();
                        }
                    });
        }
    }

    /**
     * Tints the status bar with the theme's primary dark colour, then fits the content view around
     * it. onContentChanged and onHideCustomView both call this to restore the normal look.
     */
    public final void applyStatusBar() {
        int color = getPrimaryDarkColor();

        StatusBarUtil.setColor(this, color);
        WindowUtil.setup(this);

        //获取顶层布局
        View contentView = findViewById(android.R.id.content);

        StatusBarUtil.fitStatusBar(this, contentView);
        ViewUtil.apply(contentView);
    }

}
