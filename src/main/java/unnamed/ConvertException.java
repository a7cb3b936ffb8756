/*
 * IOException for response conversion failures, so IOException handlers catch it.
 */
package unnamed;

/**
 * 人脸核身SDK网络层：响应内容转换失败
 */
public class ConvertException extends java.io.IOException {

    public ConvertException(String message, Throwable cause) {
        super(message, cause);
    }
}
