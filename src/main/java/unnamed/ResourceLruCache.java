/*
 * Size-bounded LRU cache of Resources keyed by DigestUpdater; entries are weighed by
 * Resource.getSize, and each evicted non-null entry is reported to an optional listener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

public class ResourceLruCache extends SizedLruCache<DigestUpdater, Resource<?>> implements MemoryCache {
    public MemoryCache.ResourceRemovedListener listener;

    public ResourceLruCache(long size) {
        super(size);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_BACKGROUND and above empty the cache; RUNNING_CRITICAL is numerically below
        // UI_HIDDEN, so it needs its own test to halve the size, and lower levels change nothing.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            clearMemory();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
                || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            trimToSize(getMaxSize() / 2);
        }
    }

    @Override
    public void setListener(MemoryCache.ResourceRemovedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemSize(Resource<?> item) {
        return item == null ? super.getItemSize(null) : item.getSize();
    }

    @Override
    public void onItemEvicted(DigestUpdater key, Resource<?> item) {
        // The local copy stops a concurrent setListener(null) from clearing it between the check
        // and the call.
        MemoryCache.ResourceRemovedListener listener = this.listener;
        if (listener != null && item != null) {
            listener.onResourceRemoved(item);
        }
    }
}
