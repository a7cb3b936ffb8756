/*
 * Wraps an OkHttp HttpUrl and offers a small chaining builder over HttpUrl.Builder for adding
 * query parameters.
 */
package unnamed;

import okhttp3.HttpUrl;

/**
 * 人脸核身SDK网络层的请求地址(OkHttp HttpUrl)
 */
public class RequestUrl {

    public final HttpUrl url;

    public RequestUrl(HttpUrl url) {
        this.url = url;
    }

    public static RequestUrl parse(String url) {
        // HttpUrl.get throws IllegalArgumentException for a string that is not a valid http or
        // https URL.
        return new RequestUrl(HttpUrl.get(url));
    }

    public Builder newBuilder() {
        return new Builder(url.newBuilder());
    }

    public static class Builder {
        public final HttpUrl.Builder builder;

        public Builder(HttpUrl.Builder builder) {
            this.builder = builder;
        }

        public Builder addQueryParameter(String name, String value) {
            builder.addQueryParameter(name, value);
            return this;
        }

        /**
         * Returns a plain HttpUrl, not a RequestUrl.
         */
        public HttpUrl build() {
            return builder.build();
        }
    }
}
