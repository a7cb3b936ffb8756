package unnamed;

/**
 * 只关心成功、失败的请求回调
 */
public abstract class SimpleHttpCallback<T> implements HttpRequest.Callback<T> {
}
