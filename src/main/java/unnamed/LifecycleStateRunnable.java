/*
 * Runs the stages of a LifecycleCallback against a count read from the owner through zzd.x2. Each
 * stage runs only when that count reaches its threshold, and the stages always run in the fixed
 * order f, j, h, k, g. The first stage gets the bundle stored under bundleKey, or null when zzd.y2
 * returns null.
 */
package unnamed;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.zzd;

public final class LifecycleStateRunnable implements Runnable {
    public final zzd owner;
    public final LifecycleCallback callback;
    public final String bundleKey;

    @Override
    public final void run() {
        if (zzd.x2(this.owner) > 0) {
            this.callback.f(zzd.y2(this.owner) != null ? zzd.y2(this.owner).getBundle(this.bundleKey) : null);
        }

        if (zzd.x2(this.owner) >= 2) {
            this.callback.j();
        }

        if (zzd.x2(this.owner) >= 3) {
            this.callback.h();
        }

        if (zzd.x2(this.owner) >= 4) {
            this.callback.k();
        }

        if (zzd.x2(this.owner) >= 5) {
            this.callback.g();
        }

    }

    public LifecycleStateRunnable(zzd owner, LifecycleCallback callback, String bundleKey) {
        this.owner = owner;
        this.callback = callback;
        this.bundleKey = bundleKey;
    }
}
