/*
 * Receives a placeholder drawable and an error drawable to show.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void showPlaceholder(Drawable placeholder);

    void showError(Drawable error);
}
