package unnamed;

/**
 * 响应实体：请求层用 check() 判断结果是否可用；setParent 把实体挂到其上级
 */
public interface CheckableEntity extends Checker {

    @Override
    boolean check();

    void setParent(Object parent);
}
