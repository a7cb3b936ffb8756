/*
 * Describes one request by its method and URL, and declares its callback contract, with failures
 * split into local, network and server kinds.
 */
package unnamed;

import java.io.IOException;

/**
 * 人脸核身SDK的一次请求
 */
public class HttpRequest {

    public enum ErrorType {
        LOCAL, NETWORK, SERVER
    }

    /** 回调：开始、结束各有带请求与不带请求的两种写法，客户端两种都调用 */
    public interface Callback<T> {
        /**
         * onStart and onFinish have empty defaults, so an implementer only has to supply onSuccess
         * and onFailed.
         */
        default void onStart() {
        }

        default void onStart(HttpRequest request) {
        }

        void onSuccess(HttpRequest request, T response);

        void onFailed(HttpRequest request, ErrorType type, int code, String msg, IOException e);

        default void onFinish(HttpRequest request) {
        }

        default void onFinish() {
        }
    }

    public final String method;
    public final String url;

    public HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }
}
