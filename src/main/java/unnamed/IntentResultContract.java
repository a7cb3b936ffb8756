/*
 * Hands the input Intent on as the launch intent after applyIntent sees it, and pairs a returned
 * result code and intent into an f.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * An {@link l} which takes an {@link Intent} as its input and
 * wraps the result code and returned intent in an {@link f}.
 */
public final class IntentResultContract extends l {

    @Override
    public Intent a(Context context, Object input) {
        // The input must be an Intent; anything else throws ClassCastException.
        Intent intent = (Intent) input;
        // The return value is ignored, so the original intent is always returned.
        applyIntent(context, intent);
        return intent;
    }

    @Override
    public f c(int resultCode, Intent intent) {
        return new f(resultCode, intent);
    }

    /**
     * Called with the intent before it is handed on; returns the intent unchanged.
     *
     * @param context   the context passed to {@link #a(Context, Object)}.
     * @param intent    the intent to be launched.
     * @return the same intent.
     */
    public Intent applyIntent(Context context, Intent intent) {
        return intent;
    }
}
