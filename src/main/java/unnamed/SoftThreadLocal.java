/*
 * Gives each thread its own AppCacheKey built with the default capacity, wrapped in a
 * SoftReference. The garbage collector may clear it under memory pressure, so get() on the
 * reference can return null.
 */
package unnamed;

import java.lang.ref.SoftReference;

public final class SoftThreadLocal extends ThreadLocal<Object> {
    @Override
    public Object initialValue() {
        return new SoftReference<Object>(new AppCacheKey(AppCacheKey.defaultCapacity()));
    }
}
