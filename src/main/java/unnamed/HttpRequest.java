package unnamed;

import java.io.IOException;

/**
 * 人脸核身SDK的一次请求
 */
public class HttpRequest {

    public enum ErrorType {
        LOCAL, NETWORK, SERVER
    }

    public interface Callback<T> {
        void onStart();

        void onSuccess(HttpRequest request, T response);

        void onFailed(HttpRequest request, ErrorType type, int code, String msg, IOException e);

        void onFinish(HttpRequest request);
    }

    public final String method;
    public final String url;

    public HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }
}
