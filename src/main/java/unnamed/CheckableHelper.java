/*
 * Records each child's parent without holding either one strongly: keys sit in a WeakHashMap and
 * values in WeakReferences.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 实体与其上级的关联（setParent 的默认实现），弱引用保存，不延长双方的生命
 */
public final class CheckableHelper {

    private static final Map<Object, WeakReference<Object>> PARENTS = new WeakHashMap<>();

    private CheckableHelper() {
    }

    public static void bindParent(Object child, Object parent) {
        // WeakHashMap is not thread-safe, so every access locks the map; a null parent removes the
        // child's entry.
        synchronized (PARENTS) {
            if (parent == null) {
                PARENTS.remove(child);
            } else {
                PARENTS.put(child, new WeakReference<>(parent));
            }
        }
    }
}
