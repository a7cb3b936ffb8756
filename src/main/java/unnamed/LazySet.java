/*
 * Set provider that defers calling its element providers until the first get. Until then,
 * providers wait in pending. The first get builds a concurrent set under the lock, resolves every
 * pending provider and drops pending. After that, addProvider resolves new providers immediately.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LazySet<T> implements Provider<Set<T>> {

    public volatile Set<T> set = null;
    public volatile Set<Provider<T>> pending = Collections.newSetFromMap(
            new ConcurrentHashMap<Provider<T>, Boolean>());

    public LazySet(Collection<Provider<T>> providers) {
        pending.addAll(providers);
    }

    public static LazySet<?> fromCollection(Collection<Provider<?>> providers) {
        return new LazySet<>((Set) providers);
    }

    /**
     * Adds a provider to set. Can be called even after {@link #get} to add more providers.
     */
    public synchronized void addProvider(Provider<T> provider) {
        if (set == null) {
            pending.add(provider);
        } else {
            set.add(provider.get());
        }
    }

    /**
     * Get the set.
     */
    @Override
    public Set<T> get() {
        // Double-checked: the volatile set lets later calls skip the lock once it exists.
        if (set == null) {
            synchronized (this) {
                if (set == null) {
                    set = Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
                    resolvePending();
                }
            }
        }
        // The unmodifiable view still reflects values added later through addProvider.
        return Collections.unmodifiableSet(set);
    }

    public final synchronized void resolvePending() {
        for (Provider<T> provider : pending) {
            set.add(provider.get());
        }
        pending = null;
    }
}
