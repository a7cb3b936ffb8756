/*
 * Holds the settings for one HTTP request: method, timeouts, redirect and keep-alive flags, proxy,
 * socket factory, hostname verifier, headers and the Looper to use. The constructor fills in the
 * defaults, and each setter returns the same instance so calls can be chained before the getters
 * read the config. getHeaders exposes the header map itself, so changes through it, addHeaders or
 * setContentType all land in one shared map.
 */
package unnamed;

import android.os.Looper;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;

/**
 *  <p/>
 *  默认编码方式为UTF-8,设置前可调用{@link #setContentType setContentType(String contentType)} 调整
 *  <p/>
 *  默认开启HttpConnection keepAlive,设置前可调用{@link #setKeepAlive setKeepAlive(boolean keepAlive)}调整
 *  <p/>
 *  默认跟随重定向,设置前可调用{@link #setFollowRedirects setFollowRedirects(boolean followRedirects)}
 *  <p/>
 *  默认请求方式 Post,设置前可调用 {@link #setMethod setMethod(String)}调整
 *  <p/>
 *  默认使用主线程Looper
 */
public final class RequestConfig {

    public boolean followRedirects;
    public boolean keepAlive;
    public int readTimeout;
    public HostnameVerifier hostnameVerifier;
    public Map<String, String> headers;
    public Looper looper;
    public String method;
    public Proxy proxy;
    public int connectTimeout;
    public SocketFactory socketFactory;
    public boolean doInput;
    public boolean doOutput;

    public RequestConfig() {
        followRedirects = true;
        keepAlive = true;
        method = "POST";
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        // Converting 20 seconds to milliseconds gives 20000 for both the connect and read
        // timeouts, which fits in an int without loss.
        connectTimeout = (int) timeUnit.convert(20, TimeUnit.SECONDS);
        readTimeout = (int) timeUnit.convert(20, TimeUnit.SECONDS);
        // The map starts with four default headers, and a later put under the same name replaces
        // the default.
        this.headers = new HashMap<>(7);
        this.headers.put("Connection", "Keep-Alive");
        this.headers.put("Accept-Encoding", "gzip");
        this.headers.put("Charset", "UTF-8");
        this.headers.put("Content-Type", "application/json; charset=utf-8");
        this.looper = Looper.getMainLooper();
    }


    public static RequestConfig create() {
        return new RequestConfig();
    }


    /**
     * Entries from headerMap override existing ones with the same name; for example, passing
     * Connection=close replaces Keep-Alive. A null headerMap leaves headers unchanged, and a null
     * headers field, possible because it is public, is recreated empty first.
     */
    public RequestConfig addHeaders(Map<String, String> headerMap) {
        if (headers == null) {
            headers = new HashMap<>(7);
        }
        if (headerMap != null) {
            headers.putAll(headerMap);
        }
        return this;
    }

    public String getContentType() {
        return this.headers.get("Content-Type");
    }

    /**
     * 默认头:headers.put("Connection", "Keep-Alive");
     * headers.put("Accept-Encoding", "gzip");
     * headers.put("Charset", "UTF-8");
     * headers.put("Content-Type", "application/json; charset=utf-8")
     */
    public Map<String, String> getHeaders() {
        return headers;
    }


    public HostnameVerifier getHostnameVerifier() {
        return this.hostnameVerifier;
    }

    /**
     * Replaces the JSON default in the Content-Type header, which is the entry getContentType
     * reads back.
     */
    public RequestConfig setContentType(String contentType) {
        if (headers == null) {
            headers = new HashMap<>(7);
        }
        this.headers.put("Content-Type", contentType);
        return this;
    }

    /**
     * The flag is stored apart from the headers, so changing it leaves the default Connection:
     * Keep-Alive header in place.
     */
    public RequestConfig setKeepAlive(boolean enabled) {
        this.keepAlive = enabled;
        return this;
    }

    public RequestConfig setFollowRedirects(boolean follow) {
        this.followRedirects = follow;
        return this;
    }

    public RequestConfig setHostnameVerifier(HostnameVerifier verify) {
        this.hostnameVerifier = verify;
        return this;
    }

    public RequestConfig setMethod(String connectMode) {
        this.method = connectMode;
        return this;
    }

    public Looper getLooper() {
        return this.looper;
    }

    public RequestConfig setDoOutput(boolean doOutput) {
        this.doOutput = doOutput;
        return this;
    }

    public String getMethod() {
        return this.method;
    }

    public RequestConfig setProxy(Proxy proxy) {
        this.proxy = proxy;
        return this;
    }

    public Proxy getProxy() {
        return this.proxy;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public SocketFactory getSocketFactory() {
        return this.socketFactory;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public boolean isKeepAlive() {
        return this.keepAlive;
    }

    public boolean isFollowRedirects() {
        return this.followRedirects;
    }

    public RequestConfig setSocketFactory(SocketFactory factory) {
        this.socketFactory = factory;
        return this;
    }

    public boolean isDoInput() {
        return this.doInput;
    }

    public boolean isDoOutput() {
        return this.doOutput;
    }
}
