/*
 * Sends HTTP requests through the OkHttp client held by HttpConfig and hands each outcome to an
 * HttpRequest.Callback on the main thread. get and postJson resolve the URL through the config and
 * build the request. execute fires the start callbacks on the caller's thread, queues the call,
 * and returns the HttpRequest record before any response arrives. Every outcome calls onSuccess or
 * onFailed, then onFinish(httpRequest), then onFinish().
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 人脸核身SDK的网络客户端(OkHttp)：相对地址拼在 baseUrl 后，经 HttpClient.resolveUrl 换服务器，结果回到主线程
 */
public class FaceHttp {

    /**
     * UTF-8 JSON content type, used for every postJson body.
     */
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public final HttpConfig config = new HttpConfig();
    /**
     * Bound to the main looper, so every callback posted below runs on the UI thread whatever
     * thread OkHttp answers on.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpConfig config() {
        return config;
    }

    public String fullUrl(String url) {
        return config.resolveUrl(url);
    }

    public <T> HttpRequest get(String url, Class<T> clazz, HttpRequest.Callback<T> callback) {
        return execute(new Request.Builder().url(fullUrl(url)).get().build(), clazz, callback);
    }

    public <T> HttpRequest postJson(String url, Map<String, ?> body, Class<T> clazz, HttpRequest.Callback<T> callback) {
        // The map is turned into a JSON object by the shared Gson from JsonUtils.
        RequestBody requestBody = RequestBody.create(JSON, JsonUtils.getGson().toJson(body));
        return execute(new Request.Builder().url(fullUrl(url)).post(requestBody).build(), clazz, callback);
    }

    public <T> HttpRequest execute(Request request, Class<T> clazz, HttpRequest.Callback<T> callback) {
        HttpRequest httpRequest = new HttpRequest(request.method(), request.url().toString());
        // Both start callbacks run synchronously on the calling thread, before the call is queued.
        callback.onStart();
        callback.onStart(httpRequest);
        config.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> {
                    // A connection-level failure has no HTTP status, so the code passed is -1.
                    callback.onFailed(httpRequest, HttpRequest.ErrorType.NETWORK, -1, e.getMessage(), e);
                    callback.onFinish(httpRequest);
                    callback.onFinish();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String message = response.message();
                String body;
                try {
                    // A missing body is read as an empty string; the body is read in full before
                    // the status is checked.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    mainHandler.post(() -> {
                        callback.onFailed(httpRequest, HttpRequest.ErrorType.NETWORK, code, e.getMessage(), e);
                        callback.onFinish(httpRequest);
                        callback.onFinish();
                    });
                    return;
                } finally {
                    // Runs on every path, including the early return, so the response is closed
                    // even when reading the body fails.
                    response.close();
                }
                // Any status outside 200 to 299, such as 404 or 500, is a SERVER error carrying
                // the status-line message; the body is not passed on.
                if (code < 200 || code >= 300) {
                    mainHandler.post(() -> {
                        callback.onFailed(httpRequest, HttpRequest.ErrorType.SERVER, code, message, null);
                        callback.onFinish(httpRequest);
                        callback.onFinish();
                    });
                    return;
                }
                T result;
                try {
                    // Gson builds an instance of clazz from the body text; any exception it throws
                    // becomes a LOCAL error with the HTTP code.
                    result = JsonUtils.getGson().fromJson(body, clazz);
                } catch (Exception e) {
                    mainHandler.post(() -> {
                        // The message gets a fixed Chinese parse-failure prefix, and no exception
                        // object is passed.
                        callback.onFailed(httpRequest, HttpRequest.ErrorType.LOCAL, code, "解析失败: " + e.getMessage(), null);
                        callback.onFinish(httpRequest);
                        callback.onFinish();
                    });
                    return;
                }
                mainHandler.post(() -> {
                    callback.onSuccess(httpRequest, result);
                    callback.onFinish(httpRequest);
                    callback.onFinish();
                });
            }
        });
        // Returned at once; the result arrives later through the callback.
        return httpRequest;
    }
}
