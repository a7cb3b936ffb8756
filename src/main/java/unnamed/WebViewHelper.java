/*
 * Applies shared settings to a WebView's own settings object, so they affect only that WebView.
 * Callers can change any setting afterwards.
 */
package unnamed;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 应用内 WebView 的通用设置：本地文件与 DOM 存储可用、宽视口自适应、兼容混合内容、UTF-8 编码。
 * 调用方可在其后再覆盖个别设置。
 */
public final class WebViewHelper {

    private WebViewHelper() {
    }

    public static void setup(WebView webView) {
        WebSettings settings = webView.getSettings();
        // setMixedContentMode exists only from API 21 (Lollipop), so it is skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, overview mode starts a page zoomed out to fit the
        // screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
    }
}
