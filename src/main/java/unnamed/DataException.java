/*
 * Unchecked, so callers need no throws clause; DefaultStrategy.convert throws it when a required
 * body parses to null.
 */
package unnamed;

/**
 * 响应缺少回调要读的数据（空响应体，或结果里没有要取的内容）
 */
public class DataException extends RuntimeException {

    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
