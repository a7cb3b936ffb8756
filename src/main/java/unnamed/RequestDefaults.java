/*
 * Holds shared constants for request callbacks and the checked exception raised when a request
 * cannot be sent. STRATEGY is one shared instance, built once when the class loads.
 */
package unnamed;

/**
 * 请求回调的默认设置
 */
public final class RequestDefaults {

    /** RequestCallback3 的结果模式：空响应体得到 null，由回调处理 */
    public static final int MODE = DefaultStrategy.MODE_ALLOW_EMPTY;

    /** RequestCallback、RequestCallback2 的策略：响应体必须有内容 */
    public static final DefaultStrategy STRATEGY = new DefaultStrategy(DefaultStrategy.MODE_REQUIRE_BODY);

    private RequestDefaults() {
    }

    /**
     * 请求无法发出（网址无效、请求头不合法、上传文件不可读）
     */
    public static class RequestException extends Exception {

        public RequestException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
