/*
 * HttpCall.enqueue reports each call through one of these two methods.
 */
package unnamed;

import java.io.IOException;

/**
 * 人脸核身SDK网络层：一次调用的结果
 */
public interface HttpCallback {
    void onFailure(HttpCall call, IOException e);

    void onResponse(HttpCall call, HttpResponse response);
}
