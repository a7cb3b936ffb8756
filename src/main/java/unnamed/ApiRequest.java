/*
 * Builds one HTTP request from a client's configuration and delivers its outcome to a listener.
 * The constructor copies the client's common headers, addParam collects query parameters, and
 * buildRequest merges those parameters into the resolved URL after the common ones. A subclass
 * supplies createCall. enqueue runs that call asynchronously and turns the response into a raw
 * response, a string or a converted object, or into a typed error. Either way the outcome is
 * followed by onFinish.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * R is the concrete subclass, so a chained addParam returns that subclass.
 */
public abstract class ApiRequest<R extends ApiRequest> implements HttpTask {
    public Map<String, String> params;
    public HttpHeaders.Builder headers;
    public HttpCall call;
    public ApiClient client;
    public String tag;
    public String url;

    public ApiRequest(ApiClient client, String tag, String url) {
        this.client = client;
        this.tag = tag;
        this.url = url;
        this.headers = new HttpHeaders.Builder();
        addHeaders(headers, client.getConfig().getCommonHeaders());
    }

    /**
     * A blank key (null, empty or only whitespace) is dropped without notice, though the map is
     * still created. A repeated key replaces the earlier value, and a null value is kept.
     */
    public final R addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (key == null || key.trim().equals("")) {
            return (R) this;
        }
        params.put(key, value);
        return (R) this;
    }

    public final void addHeaders(HttpHeaders.Builder builder, Map<String, String> headers) {
        if (headers == null || headers.size() == 0) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
    }

    public final HttpHeaders.Builder getHeaders() {
        return headers;
    }

    public final RequestUrl.Builder buildRequest() {
        RequestUrl.Builder builder = RequestUrl.parse(client.getConfig().resolveUrl(url)).newBuilder();
        // The common parameters go in before this request's own, so with common a=1 and own b=2
        // the query lists a before b. Within each map the order is whatever its iteration gives.
        addParams(builder, client.getConfig().getCommonParams());
        addParams(builder, params);
        return builder;
    }


    public final RequestUrl.Builder addParams(RequestUrl.Builder builder, Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return builder;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    public abstract HttpCall createCall();

    public final HttpCall getCall() {
        // createCall runs only on the first call here, and every later enqueue reuses the cached
        // call object.
        if (call == null) {
            call = createCall();
        }
        return call;
    }

    public <T> HttpTask execute(HttpTask.Callback<T> callback) {
        // Each flag records whether that callback method wants the main thread. The Dispatcher
        // uses the flags to decide whether to post a method there or call it directly.
        boolean successOnMain = CallbackInspector.isSuccessOnMain(callback);
        boolean failureOnMain = CallbackInspector.isFailureOnMain(callback);
        boolean finsihOnMain = CallbackInspector.isFinishOnMain(callback);
        enqueue(CallbackInspector.getResponseType(callback), new Dispatcher(this, callback, finsihOnMain, successOnMain, failureOnMain));
        return this;
    }

    public final <T> HttpTask enqueue(Class<T> clazz, final HttpTask.Listener<T> callback) {
        HttpCall httpCall = getCall();

        // onStart fires on the calling thread before the call is queued, so it comes before both
        // success and failure.
        callback.onStart(this);
        httpCall.enqueue(new HttpCallback() {
            @Override
            public void onFailure(HttpCall call, IOException e) {
                // getErrorCode returns 0 for every exception, so a network failure reports code 0
                // with the exception's message.
                int errorCode = getErrorCode(e);
                String message = getErrorMessage(e);
                deliverError(callback, HttpTask.ErrorType.NETWORK, errorCode, message, e);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(HttpCall call, HttpResponse response) {
                Object result = response;
                // Asking for HttpResponse or Object delivers the response whatever its status, so
                // a 500 still arrives through onSuccess.
                if (clazz == HttpResponse.class || clazz == Object.class) {
                    // the raw response is delivered as it is
                } else if (!(response.getCode() >= 200 && response.getCode() < 300)) {
                    // A status outside 200..299, such as 404, becomes an HTTP error that carries
                    // that code and the response message but no exception.
                    deliverError(callback, HttpTask.ErrorType.HTTP, response.getCode(), response.getMessage(), null);
                    return;
                } else {
                    String json;
                    try {
                        json = response.getBody().string();
                    } catch (IOException e) {
                        // A code of -2 marks a failure to read the body and -1 a failure to
                        // convert it; both are LOCAL errors.
                        deliverError(callback, HttpTask.ErrorType.LOCAL, -2, e.getMessage(), e);
                        return;
                    }
                    result = json;
                    if (clazz != String.class) {
                        try {
                            result = client.getConfig().getConverter().convert(json, clazz);
                        } catch (ConvertException e) {
                            deliverError(callback, HttpTask.ErrorType.LOCAL, -1, e.getMessage(), e);
                            return;
                        }
                    }
                }
                deliverResult((T) result, callback);
            }
        });
        return this;
    }

    public final <T> void deliverResult(T result, HttpTask.Listener<T> callback) {
        // onFinish runs right after the outcome method on the same thread, and Dispatcher relies
        // on this when it reads its succeeded flag.
        callback.onSuccess(this, result);
        callback.onFinish();
    }

    public final <T> void deliverError(HttpTask.Listener<T> callback, HttpTask.ErrorType type, int code, String message, IOException e) {
        callback.onFailed(this, type, code, message, e);
        callback.onFinish();
    }

    public final int getErrorCode(IOException e) {
        return 0;
    }

    public final String getErrorMessage(IOException e) {
        return e.getMessage();
    }
}
