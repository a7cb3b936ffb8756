/*
 * Declares the listener contract for a request task. Unlike HttpRequest.Callback, every method
 * here is abstract and the server-side error kind is named HTTP. Callback adds no members to
 * Listener.
 */
package unnamed;

import java.io.IOException;

/**
 * 人脸核身SDK网络层的一次请求(ApiRequest 实现)：回调、监听与错误类型
 */
public interface HttpTask {

    enum ErrorType {
        LOCAL, NETWORK, HTTP
    }

    interface Listener<T> {
        void onStart(HttpTask request);

        void onSuccess(HttpTask request, T result);

        void onFailed(HttpTask request, ErrorType type, int code, String message, IOException e);

        void onFinish();
    }

    interface Callback<T> extends Listener<T> {
    }
}
