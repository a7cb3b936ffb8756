/*
 * Turns every public call into one background request: each entry point only picks the method, the
 * query map and a deferred body, then funnels into send. send casts the callback to
 * LifecycleResultCallback, registers the config for an int key on the caller's thread and queues
 * execute on a shared pool of daemon threads. execute builds the Request, runs it synchronously on
 * a client derived per config from the one shared OkHttpClient, and reports back under that key. A
 * single lazily created instance owns the base client and the pool.
 */
package unnamed;

import android.os.Looper;
import android.text.TextUtils;

import com.briterel.aa.WtsApp;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.User2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.URLConnection;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import me.rongrkang.request.LifecycleResultCallback;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 应用的网络请求（OkHttp）。
 * <p/>
 * 参数编码：get/fetch 拼在网址的查询串里；post/postParams/postMap/postForm/request/update 为表单
 * （application/x-www-form-urlencoded）；postJson/postList 为 JSON；upload 为 multipart/form-data。
 * <p/>
 * 回调是 {@link LifecycleResultCallback}（RequestCallback、RequestCallback2、RequestCallback3）：响应按回调声明的类型解析后，
 * 经回调的 u/s/t 交付到 {@link RequestConfig#getLooper()}（默认主线程）。请求的组装、收发与解析都在后台线程。
 * <p/>
 * 已登录时带请求头 token，并带请求头 version（应用版本）。网址都先经 {@link #resolveUrl(String)}：设了系统属性 dldyr.backend（如 http://127.0.0.1:8080）时，
 * 代码所写的各后台主机（以 .example 结尾的，及 wts999.com 下的）的网址改发到该地址。
 */
public class HttpClient {

    /** 后台地址设置（系统属性） */
    public static final String BACKEND_PROPERTY = "dldyr.backend";

    /**
     * Media type of every body built by jsonBody.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built client to
     * other threads.
     */
    private static volatile HttpClient instance;

    private final OkHttpClient client;
    private final ExecutorService executor;

    public static HttpClient getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside
        // stops two racing threads from building two clients.
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    private HttpClient() {
        client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String token = getToken();
                    if (!TextUtils.isEmpty(token)) {
                        // header() replaces any token header a RequestConfig set, because the
                        // interceptor runs after buildRequest.
                        request = request.newBuilder().header("token", token).build();
                    }
                    // 带上应用版本（后台据此答是否有新版本）
                    String version = PhoneUtils.getVersionName(WtsApp.getAppContext());
                    if (!TextUtils.isEmpty(version)) {
                        request = request.newBuilder().header("version", version).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        // A new thread is made whenever none is idle, so simultaneous requests run in parallel
        // without a cap; daemon threads do not keep the process alive.
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "HttpClient");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * 按 dldyr.backend 设置换后台地址：设置了且网址是代码所写的后台主机（.example、wts999.com）时，协议、主机和端口换成设置里的，否则原样返回
     */
    public static String resolveUrl(String url) {
        // Read on every call, so changing the property at runtime redirects later requests.
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (url == null || backend == null || backend.isEmpty()) {
            return url;
        }
        HttpUrl source = HttpUrl.parse(url);
        HttpUrl target = HttpUrl.parse(backend);
        // Only hosts ending in .example or .wts999.com are redirected; the bare host wts999.com is
        // not, and a url or backend that does not parse leaves the url unchanged.
        if (source == null || target == null || !(source.host().endsWith(".example") || source.host().endsWith(".wts999.com"))) {
            return url;
        }
        return source.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build()
                .toString();
    }

    private static String getToken() {
        User2 user = UserManager.getInstance().getUser();
        // null when nobody is logged in, which makes the interceptor leave out the header.
        return user == null ? null : user.getToken();
    }

    // ---- 查询串 ----

    public void get(String url, Map<String, ?> params, Cancelable callback) {
        send("GET", url, params, null, null, callback);
    }

    public void fetch(String url, Map<String, ?> params, Cancelable callback) {
        send("GET", url, params, null, null, callback);
    }

    // ---- 表单 ----

    public void post(String url, Map<String, ?> params, Cancelable callback) {
        // The body is a lambda, so formBody runs later on a worker thread and reads params only
        // then; callers should not change params or query after the call.
        send("POST", url, null, () -> formBody(params), null, callback);
    }

    /**
     * query 拼在查询串里，params 为表单
     */
    public void post(String url, Map<String, ?> query, Map<String, ?> params, Cancelable callback) {
        send("POST", url, query, () -> formBody(params), null, callback);
    }

    /**
     * postParams, postMap, postForm, request and update send exactly what post(url, params,
     * callback) sends.
     */
    public void postParams(String url, Map<String, ?> params, Cancelable callback) {
        send("POST", url, null, () -> formBody(params), null, callback);
    }

    public void postMap(String url, Map<String, ?> params, Cancelable callback) {
        send("POST", url, null, () -> formBody(params), null, callback);
    }

    public void postForm(String url, Map<String, ?> params, Cancelable callback) {
        send("POST", url, null, () -> formBody(params), null, callback);
    }

    public void request(String url, Map<String, ?> params, Cancelable callback) {
        send("POST", url, null, () -> formBody(params), null, callback);
    }

    public void update(String url, Map<String, ?> params, Cancelable callback) {
        send("POST", url, null, () -> formBody(params), null, callback);
    }

    /**
     * 按 config 的请求方式：GET 时 params 拼在查询串里，否则为表单
     */
    public void request(String url, Map<String, ?> query, Map<String, ?> params, RequestConfig config, Cancelable callback) {
        RequestConfig cfg = config != null ? config : RequestConfig.create();
        // A null method means POST; upper-casing lets get or head select the query-string branch.
        String method = cfg.getMethod() == null ? "POST" : cfg.getMethod().toUpperCase();
        if ("GET".equals(method) || "HEAD".equals(method)) {
            // GET and HEAD carry no body; params are merged into the query and win on duplicate
            // keys, e.g. query page=1 with params page=2 sends page=2.
            send(method, url, merge(query, params), null, cfg, callback);
        } else {
            send(method, url, query, () -> formBody(params), cfg, callback);
        }
    }

    // ---- JSON ----

    public void postJson(String url, Map<String, ?> params, Cancelable callback) {
        // A null params map sends the empty object {}.
        send("POST", url, null, () -> jsonBody(params), null, callback);
    }

    public void postList(String url, Map<String, ?> params, Cancelable callback) {
        send("POST", url, null, () -> jsonBody(params), null, callback);
    }

    // ---- multipart ----

    /**
     * query 拼在查询串里，params 与 files 为 multipart/form-data 的各部分（files 的键为字段名）
     */
    public void upload(String url, Map<String, ?> query, Map<String, ?> params, Map<String, File> files,
                       RequestConfig config, Cancelable callback) {
        RequestConfig cfg = config != null ? config : RequestConfig.create();
        String method = cfg.getMethod() == null ? "POST" : cfg.getMethod().toUpperCase();
        // The body is always multipart, so a config whose method is GET or HEAD is rejected by
        // OkHttp while the request is built and reaches the callback as a RequestException.
        send(method, url, query, () -> multipartBody(params, files), cfg, callback);
    }

    // ---- 发送 ----

    private interface BodyFactory {
        /**
         * Deferred body creation, so a file that cannot be read fails on the worker and is
         * delivered like other request errors.
         */
        RequestBody create() throws RequestDefaults.RequestException;
    }

    private void send(String method, String url, Map<String, ?> query, BodyFactory body, RequestConfig config,
                      Cancelable callback) {
        // The callback must be a LifecycleResultCallback; anything else throws ClassCastException
        // here, on the caller's thread, before anything is queued.
        LifecycleResultCallback<?> cb = (LifecycleResultCallback<?>) callback;
        RequestConfig cfg = config != null ? config : RequestConfig.create();
        // register runs on the caller's thread and yields the key that every later attach, finish
        // and deliver call for this request passes.
        int key = cb.register(cfg);
        executor.execute(() -> execute(cb, key, cfg, method, url, query, body));
    }

    private <R> void execute(LifecycleResultCallback<R> cb, int key, RequestConfig cfg, String method, String url,
                             Map<String, ?> query, BodyFactory body) {
        Looper looper = cfg.getLooper();
        // Checked once, before building; when the callback is no longer active the request is
        // never sent and only finishRequest is called.
        if (!cb.isActive()) {
            cb.finishRequest(key);
            return;
        }
        Request request;
        try {
            request = buildRequest(cfg, method, url, query, body);
        } catch (RequestDefaults.RequestException e) {
            cb.deliverException(looper, key, e);
            return;
        }
        Call call = clientFor(cfg).newCall(request);
        // attach receives the Call before the blocking execute starts.
        cb.attach(key, call);
        // try-with-resources closes the response after delivery, so convert must read all it needs
        // from the body before returning.
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                ResponseBody errorBody = response.body();
                // The error body is read whole; an empty one falls back to the reason phrase of
                // the status line.
                String text = errorBody == null ? "" : errorBody.string();
                cb.deliverHttpError(looper, key, response.code(), TextUtils.isEmpty(text) ? response.message() : text);
                return;
            }
            R result;
            try {
                result = cb.convert(response);
            } catch (ParseError | DataException e) {
                cb.deliverException(looper, key, e);
                return;
            }
            try {
                cb.deliverResult(looper, key, result);
            } catch (RuntimeException e) {
                // 回调读结果时出错（结果里缺少要取的数据）
                cb.deliverException(looper, key, new DataException("cannot read result", e));
            }
        } catch (IOException | RuntimeException e) {
            // Covers network failures, timeouts and cancellation, which OkHttp reports as
            // IOException, and any other runtime error in this block.
            cb.deliverException(looper, key, e);
        }
    }

    private Request buildRequest(RequestConfig cfg, String method, String url, Map<String, ?> query,
                                 BodyFactory body) throws RequestDefaults.RequestException {
        try {
            // resolveUrl is applied here, on the worker; HttpUrl.get throws
            // IllegalArgumentException for a malformed url, which the catch below turns into a
            // RequestException.
            HttpUrl.Builder urlBuilder = HttpUrl.get(resolveUrl(url)).newBuilder();
            if (query != null) {
                for (Map.Entry<String, ?> entry : query.entrySet()) {
                    // Null values become empty parameters through stringValue.
                    urlBuilder.addQueryParameter(entry.getKey(), stringValue(entry.getValue()));
                }
            }
            Request.Builder builder = new Request.Builder()
                    .url(urlBuilder.build())
                    .method(method, body == null ? null : body.create());
            Map<String, String> headers = cfg.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    String name = header.getKey();
                    // 正文类型由正文决定；压缩由 OkHttp 自行协商并解压
                    if (name == null || header.getValue() == null || "Content-Type".equalsIgnoreCase(name)
                            || "Content-Length".equalsIgnoreCase(name) || "Accept-Encoding".equalsIgnoreCase(name)) {
                        continue;
                    }
                    // header() replaces, so of two config entries differing only in case the later
                    // one wins; entries with a null name or value are skipped.
                    builder.header(name, header.getValue());
                }
            }
            if (!cfg.isKeepAlive()) {
                // Without keep-alive the server is asked to close the connection after this
                // response.
                builder.header("Connection", "close");
            }
            return builder.build();
        } catch (IllegalArgumentException e) {
            throw new RequestDefaults.RequestException("invalid request: " + url, e);
        }
    }

    private OkHttpClient clientFor(RequestConfig cfg) {
        // newBuilder keeps the shared client's connection pool, dispatcher and interceptor; the
        // write timeout reuses the read timeout, e.g. 15000 gives 15 s for both.
        OkHttpClient.Builder builder = client.newBuilder()
                .connectTimeout(cfg.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(cfg.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(cfg.getReadTimeout(), TimeUnit.MILLISECONDS)
                .followRedirects(cfg.isFollowRedirects())
                .followSslRedirects(cfg.isFollowRedirects());
        // Proxy, hostname verifier and socket factory change only when the config sets them;
        // otherwise those of the shared client stay.
        if (cfg.getProxy() != null) {
            builder.proxy(cfg.getProxy());
        }
        if (cfg.getHostnameVerifier() != null) {
            builder.hostnameVerifier(cfg.getHostnameVerifier());
        }
        if (cfg.getSocketFactory() != null) {
            builder.socketFactory(cfg.getSocketFactory());
        }
        return builder.build();
    }

    // ---- 正文 ----

    private static RequestBody formBody(Map<String, ?> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Each value goes through stringValue; a null params map gives an empty form.
                builder.add(entry.getKey(), stringValue(entry.getValue()));
            }
        }
        return builder.build();
    }

    private static RequestBody jsonBody(Map<String, ?> params) {
        JsonElement tree = params == null ? new JsonObject() : toJsonTree(params);
        return RequestBody.create(JSON, JsonUtils.getGson().toJson(tree));
    }

    private static RequestBody multipartBody(Map<String, ?> params, Map<String, File> files)
            throws RequestDefaults.RequestException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), stringValue(entry.getValue()));
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                // One missing or unreadable file fails the whole request before anything is sent;
                // a null entry reports cannot read file: null.
                if (file == null || !file.isFile() || !file.canRead()) {
                    throw new RequestDefaults.RequestException("cannot read file: " + file, null);
                }
                // The type is guessed from the file name's extension, e.g. photo.jpg gives
                // image/jpeg; unknown names fall back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
        }
        return builder.build();
    }

    private static Map<String, Object> merge(Map<String, ?> first, Map<String, ?> second) {
        // Insertion order is kept: keys of first come first, and a key repeated in second takes
        // its value but keeps its first position.
        Map<String, Object> merged = new LinkedHashMap<>();
        if (first != null) {
            merged.putAll(first);
        }
        if (second != null) {
            merged.putAll(second);
        }
        return merged;
    }

    /**
     * 表单与查询串里的值：字符串、数字、布尔原样；org.json 对象取其 JSON 文本；其他对象转为 JSON
     */
    private static String stringValue(Object value) {
        if (value == null) {
            // A null value is sent as an empty string, not as the text null.
            return "";
        }
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum
                || value instanceof JSONObject || value instanceof JSONArray) {
            // Scalars and org.json values use toString, e.g. Boolean true gives true and a
            // JSONObject its JSON text.
            return value.toString();
        }
        // Maps, collections, arrays and other objects become JSON text, e.g. a List of strings
        // becomes a JSON array.
        return JsonUtils.getGson().toJson(toJsonTree(value));
    }

    private static JsonElement toJsonTree(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            // org.json values are parsed again so they nest as JSON structure, not as quoted
            // strings.
            return JsonParser.parseString(value.toString());
        }
        if (value instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys pass through String.valueOf, so a null key becomes the text null.
                object.add(String.valueOf(entry.getKey()), toJsonTree(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JsonArray array = new JsonArray();
            for (Object item : (Collection<?>) value) {
                array.add(toJsonTree(item));
            }
            return array;
        }
        if (value.getClass().isArray()) {
            JsonArray array = new JsonArray();
            // Array.get boxes primitives, so int[] and other primitive arrays work too.
            for (int i = 0; i < Array.getLength(value); i++) {
                array.add(toJsonTree(Array.get(value, i)));
            }
            return array;
        }
        // Anything else, including numbers and strings inside maps and lists, goes through Gson.
        return JsonUtils.getGson().toJsonTree(value);
    }
}
