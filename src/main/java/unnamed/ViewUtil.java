/*
 * Asks the view to be laid out again against the window insets, for use after window flags change.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * 窗口标志改变后，让 view 重新按窗口 insets 布局。
 */
public final class ViewUtil {

    public static void apply(View view) {
        // A null view is ignored.
        if (view != null) {
            ViewCompat.requestApplyInsets(view);
        }
    }
}
