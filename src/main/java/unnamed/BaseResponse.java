package unnamed;

/**
 * 带 code、msg 的响应：{ "code": 0, "msg": "...", ... }，code 为 0 即成功
 */
public class BaseResponse implements CheckableEntity {
    public int code;
    public String msg;

    @Override
    public boolean check() {
        return code == 0;
    }

    @Override
    public void setParent(Object parent) {
        CheckableHelper.bindParent(this, parent);
    }
}
