/*
 * Serves as both the cookie handler and the cookie store. Every CookieStore method forwards to the
 * store held by the inherited CookieManager, so code that holds the handler as a CookieStore reads
 * and clears the same cookies that requests set.
 */
package unnamed;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * 应用的默认 CookieHandler（WtsApp 设置），同时是它自己的 CookieStore：UserManager.clearUser 以
 * (CookieStore) CookieHandler.getDefault() 清空登录留下的 Cookie。
 */
public class AppCookieManager extends CookieManager implements CookieStore {

    @Override
    public void add(URI uri, HttpCookie cookie) {
        getCookieStore().add(uri, cookie);
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return getCookieStore().get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return getCookieStore().getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return getCookieStore().getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        return getCookieStore().remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        return getCookieStore().removeAll();
    }
}
