package unnamed;

import java.lang.reflect.Type;

/**
 * 根据传入的 Type 返回一个 T
 */
public interface TypeResolver<T> {
    /**
     * 解析类型
     */
    T resolve(Type src);
}
