package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记页面的加载方法：{@link LoadingDialog} 以页面为宿主显示加载失败时，点"重试"会再次调用宿主里带此注解的方法。
 * 宿主有多个这样的方法时，用 identity 区分，见 {@link LoadingDialog#show(String, Object...)}。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequiresNetwork {
    String identity() default "";
}
