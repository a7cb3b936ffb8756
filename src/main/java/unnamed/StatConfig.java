/*
 * Immutable tracking configuration for face verification, built through the nested Builder. The
 * Builder constructor requires the app key, session id and report URL. Channel, user id, version
 * and the two switches are optional setters, each returning the Builder for chaining. build copies
 * the Builder's current values into final fields.
 */
package unnamed;

/**
 * 人脸核身埋点的配置
 */
public class StatConfig {

    public final String appKey;
    public final String sessionId;
    public final String reportUrl;
    public final String channel;
    public final String userId;
    public final String version;
    public final boolean reportEnabled;
    public final boolean logEnabled;

    /**
     * Reads each Builder field once, so later changes to the Builder do not alter a config already
     * built, and each build call yields a separate instance.
     */
    public StatConfig(Builder builder) {
        this.appKey = builder.appKey;
        this.sessionId = builder.sessionId;
        this.reportUrl = builder.reportUrl;
        this.channel = builder.channel;
        this.userId = builder.userId;
        this.version = builder.version;
        this.reportEnabled = builder.reportEnabled;
        this.logEnabled = builder.logEnabled;
    }

    public static class Builder {
        public final String appKey;
        public final String sessionId;
        public final String reportUrl;
        /**
         * Optional values stay null unless set, and both flags stay false, so reporting and
         * logging are off by default.
         */
        public String channel;
        public String userId;
        public String version;
        public boolean reportEnabled;
        public boolean logEnabled;

        public Builder(String appKey, String sessionId, String reportUrl) {
            this.appKey = appKey;
            this.sessionId = sessionId;
            this.reportUrl = reportUrl;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setReportEnabled(boolean reportEnabled) {
            this.reportEnabled = reportEnabled;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public StatConfig build() {
            return new StatConfig(this);
        }
    }
}
