/*
 * Opens an address by passing it to the ActivityActionLauncher singleton and returns whatever that
 * launcher reports.
 */
package unnamed;

import android.content.Context;

/**
 * 打开一个地址（网页在 WebActivity 里，应用路由到原生页面或主页标签），由 ActivityActionLauncher 完成。
 */
public final class WebPageLauncher {

    public static boolean open(Context context, String url) {
        return ActivityActionLauncher.getInstance().openUrl(context, url);
    }
}
