/*
 * A logging interceptor configured through a fluent Builder that is itself the OkHttp Interceptor;
 * HttpConfig adds it to its client. For each call it writes the request URL, then the status code
 * with a peek at the response body, to the supplied Logger.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 人脸核身SDK的网络日志
 */
public class HttpLog {

    public enum Level {
        NONE, BODY
    }

    public interface Logger {
        void log(String s);
    }

    public static class Builder implements Interceptor {
        public Level level = Level.NONE;
        public boolean formatted;
        public boolean wrapLines;
        public boolean withTag;
        public Logger logger;

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public Builder setFormatted(boolean formatted) {
            this.formatted = formatted;
            return this;
        }

        public Builder setWrapLines(boolean wrapLines) {
            this.wrapLines = wrapLines;
            return this;
        }

        public Builder setLogger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public Builder setWithTag(boolean withTag) {
            this.withTag = withTag;
            return this;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Nothing is logged unless the level is BODY and a logger is set; the formatted flag
            // is not read anywhere in this method.
            if (level == Level.NONE || logger == null) {
                return chain.proceed(request);
            }
            // With withTag on, both lines get a prefix such as "[GET] ".
            String tag = withTag ? "[" + request.method() + "] " : "";
            logger.log(tag + "--> " + request.url());
            Response response = chain.proceed(request);
            // peekBody copies up to 64 KiB without consuming the stream, so the caller still reads
            // the whole body; anything past that limit is left out of the log.
            String body = response.peekBody(64 * 1024).string();
            // wrapLines puts the body on its own line instead of after the status code.
            logger.log(tag + "<-- " + response.code() + (wrapLines ? "\n" : " ") + body);
            return response;
        }
    }
}
