/*
 * A thin read-only view over an OkHttp Response; getBody hands out the live body, so reading it
 * consumes it.
 */
package unnamed;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 人脸核身SDK网络层的响应(OkHttp Response)
 */
public class HttpResponse {

    public final Response response;

    public HttpResponse(Response response) {
        this.response = response;
    }

    public int getCode() {
        return response.code();
    }

    public String getMessage() {
        return response.message();
    }

    public ResponseBody getBody() {
        return response.body();
    }
}
