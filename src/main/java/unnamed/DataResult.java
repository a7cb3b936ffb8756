package unnamed;

/**
 * 响应 data 里再包一层 data 的结果：ResponseResult&lt;DataResult&lt;T&gt;&gt;
 */
public class DataResult<T> {
    public T data;
}
