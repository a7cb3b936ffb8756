/*
 * Serves files from the app's asset folder and caches them in memory, keyed by the relative asset
 * path. A double-checked singleton supplies the application context. loadAsset derives a MIME type
 * from the path's extension, opens the asset, wraps it and caches it. Cache access and cache
 * misses run under the static lock, which putInCache also takes; Java monitors are reentrant, so
 * calling putInCache from inside loadAsset is fine.
 */
package unnamed;

import android.content.Context;
import android.util.LruCache;
import android.webkit.MimeTypeMap;

import com.briterel.aa.WtsApp;

import java.io.InputStream;
import java.util.Locale;

/**
 * Loads bundled assets and keeps them in an in-memory cache.
 */
public final class LocalResourceManager {
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed object.
     */
    public static volatile LocalResourceManager instance;
    public static final Object lock = new Object();
    public Context context;
    /**
     * Eviction is by summed getSize() values rather than entry count, capped at 8 * 1024 * 1024.
     * Least recently used entries go first.
     */
    public final LruCache<String, LocalResource> cache = new LruCache<String, LocalResource>(8 * 1024 * 1024) {
        @Override
        public int sizeOf(String key, LocalResource value) {
            return value.getSize();
        }
    };

    public LocalResourceManager() {
        context = WtsApp.getInstance().getApplicationContext();
    }

    /**
     * Returns the singleton {@code LocalResourceManager} for this application.
     */
    public static LocalResourceManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LocalResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads an asset with the specified URL. The URL should be relative to the asset root and
     * <i>should not</i>
     * contain the {@code file://android_asset/} prefix.
     */
    public LocalResource loadAsset(String url) {
        if (url == null) {
            return null;
        }

        // The whole lookup, including opening the stream, runs under the lock, so concurrent
        // misses for the same path load it only once.
        LocalResource r = null;
        synchronized (lock) {
            r = cache.get(url);
            if (r == null) {
                try {
                    String mimeType = getMimeType("file://android_asset/" + url);
                    InputStream stream = context.getAssets().open(url);
                    r = new LocalResource(stream, mimeType);
                    // Invalid resources return null and are not cached, so a later call retries
                    // the load.
                    if (r.isInvalid()) {
                        return null;
                    }
                    putInCache(url, r);
                } catch (Exception e) {
                    e.printStackTrace();
                    r = null;
                }
            }
            return r;
        }
    }

    public String getMimeType(String url) {
        String extension = url;
        int lastDot = extension.lastIndexOf('.');
        if (lastDot != -1) {
            extension = extension.substring(lastDot + 1);
        }
        extension = extension.toLowerCase(Locale.getDefault());
        // "3ga" and "js" are mapped here before the platform lookup. The platform lookup may
        // return null for unknown extensions.
        if (extension.equals("3ga")) {
            return "audio/3gpp";
        } else if (extension.equals(("js"))) {
            return "text/javascript";
        }

        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public void putInCache(String url, LocalResource resource) {
        synchronized (lock) {
            if ((url != null) && (resource != null) && !resource.isInvalid()) {
                cache.put(url, resource);
            }
        }
    }
}
