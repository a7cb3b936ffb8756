/*
 * Hosts a Cordova web view inside a fragment and loads the URL given as the "URL" argument.
 * onViewCreated builds the web view through CordovaFragment and places it in the layout. It then
 * sets the user agent, storage and JavaScript options and installs the two nested clients below.
 * The Chrome client drives the progress bar and hands new-window links to ActivityActionLauncher.
 * The view client injects a cordova.js script tag after each page finishes, only when the page URL
 * matches the host pattern, and shows a bundled error page when a load fails. Subclasses can take
 * over link handling through shouldOverrideUrl.
 */
package com.briterel.aa.ui.fragments;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.briterel.cordova.CordovaFragment;
import com.briterel.dldyr.R;

import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

import unnamed.ActivityActionLauncher;

public class WebFragment extends CordovaFragment
{
    public static final String logTag = WebFragment.class.getSimpleName();
    public FrameLayout webContainer;
    public ProgressBar progressBar;
    /**
     * Compiled once, on first use, and shared by all instances.
     */
    public static Pattern allowedUrlPattern;

    public static Pattern getAllowedUrlPattern()
    {
        // The lock on logTag keeps concurrent first calls from both compiling the pattern.
        synchronized (logTag)
        {
            if (allowedUrlPattern == null)
            {
                allowedUrlPattern = Pattern.compile("(^((http|https)://)[^/?#@]*\\.alpha\\.example(:[0-9]+)?([/?#].*)?$)" +
                        "|(^((http|https)://)[^/?#@]*\\.bravo\\.example(:[0-9]+)?([/?#].*)?$)" +
                        "|(^((http|https)://)[^/?#@]*\\.charlie\\.example(:[0-9]+)?([/?#].*)?$)" +
                        "|(^((http|https)://)[^/?#@]*\\.delta\\.example(:[0-9]+)?([/?#].*)?$)");
            }
        }
        return allowedUrlPattern;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The container is passed only for layout params; attachToRoot is false because the
        // fragment manager attaches the returned view.
        View fragment = inflater.inflate(R.layout.fragment_cordova,
                container, false);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        webContainer = view.findViewById(R.id.web_container);
        progressBar = view.findViewById(R.id.progressBar);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // initCordovaWebView must run first: it sets up the webView field used by the following
        // lines.
        initCordovaWebView();
        View view2 = webView.getView();
        webContainer.addView(view2, layoutParams);

        SystemWebView systemWebView = (SystemWebView) webView.getView();
        // Below API 23 the web view is drawn with a software layer.
        if (Build.VERSION.SDK_INT < 23)
        {
            systemWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        systemWebView.setVerticalScrollBarEnabled(true);
        WebSettings settings = systemWebView.getSettings();
        String userAgentString = settings.getUserAgentString();
        // The package name, a version and an app token are appended to the default agent, so pages
        // can tell they run inside this app.
        userAgentString = new StringBuilder(userAgentString)
                .append(" ")
                .append("com.briterel.dldyr")
                .append("/")
                .append("1.3.2")
                .append(" ")
                .append("aaApp")
                .toString();

        settings.setUserAgentString(userAgentString);

        if (Build.VERSION.SDK_INT >= 21)
        {
            // Mixed-content modes exist only from API 21.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A fixed 100 percent text zoom keeps the system font scale from resizing page text.
        settings.setTextZoom(100);

        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // With multiple windows enabled, window.open and target links reach onCreateWindow instead
        // of loading in this view.
        settings.setSupportMultipleWindows(true);

        systemWebView.setWebChromeClient(new CordovaChromeClient((SystemWebViewEngine) webView.getEngine()));
        systemWebView.setWebViewClient(new CordovaWebViewClient((SystemWebViewEngine) webView.getEngine()));

        Bundle bundle = getArguments();
        // Arguments must include "URL"; a fragment created without arguments fails here.
        String url = bundle.getString("URL");
        syncCookies(url);
        loadUrl(url);
    }

    public final void syncCookies(String url)
    {
        try
        {
            CookieSyncManager.createInstance(getActivity());
            CookieManager.getInstance().setAcceptCookie(true);
            // Cookie acceptance is turned on before this check. The URL is used only to decide
            // whether to flush, and an unparseable URL skips the flush.
            if (HttpUrl.parse(url) == null) return;
            if (Build.VERSION.SDK_INT < 21)
            {
                CookieSyncManager.getInstance().sync();
            } else
            {
                CookieManager.getInstance().flush();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public final void injectCordova(WebView view, String url)
    {
        Pattern pattern = getAllowedUrlPattern();
        if (url != null)
        {
            // The URL is lowercased first, so a scheme or host in capitals still matches.
            if (pattern.matcher(url.toLowerCase()).matches())
            {
                // The script looks up the tag by its id first, so repeated page-finished events
                // for one document add only one script element.
                String yourJS = "javascript:" +
                        "(function() {" +
                        "if(document.scripts.myWtsCordova != null)" +
                        "return;" +
                        "var script = document.createElement(\"script\");" +
                        "script.src=\"https://injection/www/cordova.js\";" +
                        "script.type=\"text/javascript\";" +
                        "script.id=\"myWtsCordova\";" +
                        "document.head.appendChild(script);" +
                        "})()";
                view.loadUrl(yourJS);
            }
        }
    }

    public boolean shouldOverrideUrl(WebView view, String url)
    {
        // By default no URL is taken over; subclasses return true to stop the web view from
        // loading a URL.
        return false;
    }

    public class CordovaChromeClient extends SystemWebChromeClient
    {

        public CordovaChromeClient(SystemWebViewEngine engine)
        {
            super(engine);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
        {

            // The new WebView only catches the popup's first navigation. That URL goes to
            // ActivityActionLauncher, and returning true cancels the load in the popup.
            final WebView newWebView = new WebView(view.getContext());
            newWebView.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    ActivityActionLauncher.getInstance().openUrl(WebFragment.this.getActivity(), url);
                    return true;
                }
            });

            ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
            // Sending the message hands the new view back to the engine; returning true reports
            // that a window was created.
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // Every progress value below 100 keeps the bar visible; 100 hides it with GONE.
            if (newProgress < 100)
            {
                progressBar.setVisibility(View.VISIBLE);
            } else
            {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);
        }
    }

    public class CordovaWebViewClient extends SystemWebViewClient
    {

        public CordovaWebViewClient(SystemWebViewEngine parentEngine)
        {
            super(parentEngine);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url)
        {
            // Cordova's own handling takes precedence; only URLs it declines reach
            // shouldOverrideUrl. False lets the web view load the URL itself.
            if (super.shouldOverrideUrlLoading(webView, url))
            {
                return true;
            }

            if (shouldOverrideUrl(webView, url))
            {
                return true;
            }

            return false;
        }

        @Override
        public void onPageCommitVisible(WebView view, String url)
        {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // The view's current URL is matched rather than the callback argument, so injection
            // follows the page actually shown.
            injectCordova(view, view.getUrl());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The failed page is replaced by a bundled asset. clearHistory runs 500 ms later,
            // after that load has begun, so back navigation does not return to the failed entry.
            view.loadUrl("file:///android_asset/www/notfind.html");
            view.postDelayed(view::clearHistory, 500);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // SSL errors are left entirely to the superclass.
            super.onReceivedSslError(view, handler, error);
        }
    }
}
