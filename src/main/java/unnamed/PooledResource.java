/*
 * Wraps another Resource in a pooled, lockable holder whose recycle is deferred while locked.
 * obtain takes an instance from a thread-safe pool of 20 and locks it. A recycle made while locked
 * only sets a flag, and the following unlock performs it. Performing it recycles the wrapped
 * resource, clears the reference and returns this holder to the pool, where setResource resets
 * both flags on reuse.
 */
package unnamed;

/**
 * A Resource wrapping pools and reference counting another
 * {@link Resource}.
 */
public final class PooledResource<Z> implements Resource<Z>, FactoryPools.Poolable {
    ////////////////////////////////////////////////////////////////////////////
    // region: fields
    ////////////////////////////////////////////////////////////////////////////

    public static final ObjectPool<PooledResource<?>> POOL = FactoryPools.threadSafe(20, new FactoryPools.Factory<PooledResource<?>>() {
        @Override
        public PooledResource<?> create() {
            return new PooledResource<>();
        }
    });

    public final Releasable verifier = Releasable.create();

    public Resource<Z> resource;
    public boolean locked;
    public boolean recycled;

    // endregion
    //------------------------------------------------------------------------o

    public static <Z> PooledResource<Z> obtain(final Resource<Z> value) {
        final Object o = POOL.acquire();
        Preconditions.checkNotNull(o);
        //noinspection unchecked
        final PooledResource<Z> ret = (PooledResource<Z>) o;

        ret.setResource(value);
        return ret;
    }

    public final void setResource(final Resource<Z> resource) {
        this.recycled = false;
        this.locked = true;

        this.resource = resource;
    }

    @Override
    public Class<Z> getResourceClass() {
        return resource.getResourceClass();
    }

    public final void reset() {
        this.resource = null;
        POOL.release(this);
    }

    /**
     * Unlocks the resource and recycles it if a recycle was requested while locked.
     */
    public synchronized void unlock() {
        // A second unlock throws IllegalStateException; the verifier check runs first, so a
        // released holder fails before that.
        verifier.throwIfReleased();
        if (!locked) {
            throw new IllegalStateException("Already unlocked");
        }
        locked = false;
        if (recycled) {
            recycle();
        }
    }

    @Override
    public Releasable getVerifier() {
        return verifier;
    }

    @Override
    public Z get() {
        return resource.get();
    }

    @Override
    public int getSize() {
        return resource.getSize();
    }

    @Override
    public synchronized void recycle() {
        verifier.throwIfReleased();
        recycled = true;
        // When unlocked, recycling is immediate; after reset the resource field is null, so get or
        // getSize on this holder would then throw NullPointerException.
        if (!locked) {
            resource.recycle();
            reset();
        }
    }
}
