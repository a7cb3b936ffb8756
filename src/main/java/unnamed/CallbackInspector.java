/*
 * Finds the response class that a callback declares through its generic type argument; the
 * isXOnMain queries return true for any callback.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 人脸核身SDK网络层：从回调的泛型参数得出响应类型；回调都在主线程执行
 */
public class CallbackInspector {

    public static boolean isSuccessOnMain(Object callback) {
        return true;
    }

    public static boolean isFailureOnMain(Object callback) {
        return true;
    }

    public static boolean isFinishOnMain(Object callback) {
        return true;
    }

    public static Class getResponseType(Object callback) {
        // Walks from the callback's class up toward Object, checking at each level the generic
        // interfaces first and then the generic superclass.
        for (Class<?> c = callback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type[] types = c.getGenericInterfaces();
            Type[] all = new Type[types.length + 1];
            System.arraycopy(types, 0, all, 0, types.length);
            all[types.length] = c.getGenericSuperclass();
            for (Type type : all) {
                if (type instanceof ParameterizedType) {
                    // Only the first type argument counts: a class extending Base<List<String>>
                    // yields List, while a type variable or wildcard is skipped.
                    Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (arg instanceof Class) {
                        return (Class) arg;
                    }
                    if (arg instanceof ParameterizedType) {
                        return (Class) ((ParameterizedType) arg).getRawType();
                    }
                }
            }
        }
        return Object.class;
    }
}
