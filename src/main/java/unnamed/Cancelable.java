package unnamed;

/**
 * 可取消的请求（请求回调）
 */
public interface Cancelable {

    /**
     * 取消：进行中的请求中断，结果不再交付
     */
    void cancel();
}
