package unnamed;

/**
 * 后台响应 { "code": 0, "msg": "...", "data": ..., "total": n }，data 按回调声明的类型解析；total 为列表接口的总条数
 */
public class ResponseResult<T> extends BaseResponse {
    public T data;
    public int total;

    public int getTotal() {
        return total;
    }
}
