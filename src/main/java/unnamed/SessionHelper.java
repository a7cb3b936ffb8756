package unnamed;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

/**
 * Logout clean-up of the web session, run just before UserManager.clearUser(): the pages' local
 * storage/databases and the WebView cookies of the signed-out user are dropped, so the next user's
 * pages start clean.
 */
public class SessionHelper {

    public static void clearSession(Activity activity) {
        try {
            WebStorage.getInstance().deleteAllData();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
