/*
 * Lets an activity's layout extend under the status bar by adding the layout-fullscreen and
 * layout-stable flags to the decor view's current system UI flags.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * 窗口布局延伸到状态栏下面（状态栏本身的颜色由 {@link StatusBarUtil#setColor} 决定）。
 */
public final class WindowUtil {

    public static void setup(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
