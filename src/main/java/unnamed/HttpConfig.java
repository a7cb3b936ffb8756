/*
 * Holds the network settings (timeouts in seconds, an optional logging interceptor, a base
 * address, shared header and parameter maps and a converter) and lazily builds one OkHttpClient
 * from them. Setters that change timeouts or logging set the cached client to null, so the next
 * client() call rebuilds it with the new values. setBaseUrl leaves the client alone because the
 * address is applied per request in resolveUrl, not built into the client.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 人脸核身SDK网络设置：超时、日志、服务器地址
 */
public class HttpConfig {

    /**
     * Values are in seconds, because client() passes them with TimeUnit.SECONDS. Assigning these
     * fields directly does not clear an already built client; setTimeout does.
     */
    public long connectTimeout = 10L;
    public long readTimeout = 10L;
    public long writeTimeout = 10L;
    public HttpLog.Builder logConfig;
    public String baseUrl;
    public OkHttpClient client;
    public final java.util.Map<String, String> commonHeaders = new java.util.HashMap<>();
    public final java.util.Map<String, String> commonParams = new java.util.HashMap<>();
    public final JsonConverter converter = new JsonConverter();

    public java.util.Map<String, String> getCommonHeaders() {
        return commonHeaders;
    }

    public java.util.Map<String, String> getCommonParams() {
        return commonParams;
    }

    public JsonConverter getConverter() {
        return converter;
    }

    /** 相对地址拼在 baseUrl 后，经 HttpClient.resolveUrl 换服务器 */
    public String resolveUrl(String url) {
        // Absolute addresses, or any address when no base is set, skip the joining step and go
        // straight to HttpClient.resolveUrl.
        if (url.startsWith("http://") || url.startsWith("https://") || baseUrl == null) {
            return HttpClient.resolveUrl(url);
        }
        String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        return HttpClient.resolveUrl(base + (url.startsWith("/") ? url.substring(1) : url));
    }

    public HttpConfig setTimeout(long connect, long read, long write) {
        this.connectTimeout = connect;
        this.readTimeout = read;
        this.writeTimeout = write;
        this.client = null;
        return this;
    }

    public HttpConfig setLogConfig(HttpLog.Builder logConfig) {
        this.logConfig = logConfig;
        this.client = null;
        return this;
    }

    public HttpConfig applyDefaults() {
        if (logConfig == null) {
            logConfig = new HttpLog.Builder();
        }
        this.client = null;
        return this;
    }

    public HttpConfig setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * Synchronized so that concurrent first callers build one client; the same instance is
     * returned until a setter resets the field to null.
     */
    public synchronized OkHttpClient client() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS);
            // The log builder is itself the OkHttp Interceptor, so it is added directly.
            if (logConfig != null) {
                builder.addInterceptor(logConfig);
            }
            client = builder.build();
        }
        return client;
    }
}
