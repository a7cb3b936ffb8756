/*
 * Wraps OkHttp's Headers.Builder in a chainable builder; add appends, so adding a name twice keeps
 * both values.
 */
package unnamed;

import okhttp3.Headers;

/**
 * 人脸核身SDK网络层的请求头(OkHttp Headers)
 */
public class HttpHeaders {

    public static class Builder {
        public final Headers.Builder builder = new Headers.Builder();

        public Builder add(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public Headers build() {
            return builder.build();
        }
    }
}
