/*
 * Wraps an OkHttp Call so that enqueue reports back with this wrapper and an HttpResponse built
 * around the raw Response.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 人脸核身SDK网络层的一次调用(OkHttp Call)
 */
public class HttpCall {

    public final Call call;

    public HttpCall(Call call) {
        this.call = call;
    }

    public void enqueue(final HttpCallback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.onFailure(HttpCall.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    callback.onResponse(HttpCall.this, new HttpResponse(response));
                } finally {
                    // Closed after onResponse returns, even if it throws, so the body has to be
                    // read inside the callback.
                    response.close();
                }
            }
        });
    }
}
