/*
 * A checked exception that keeps the underlying parse failure as its cause.
 */
package unnamed;

/**
 * 响应体不能按回调声明的类型解析
 */
public class ParseError extends Exception {

    public ParseError(String message, Throwable cause) {
        super(message, cause);
    }
}
