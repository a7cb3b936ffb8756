package unnamed;

import android.content.Intent;

/**
 * A screen that keeps a result for the Cordova plugin that started it (GeneralPlugin reads it on re-enter).
 */
public interface ResultHandler {
    /**
     * The pending result intent, or {@code null}; taking it clears it.
     */
    Intent getResultIntent();
}
