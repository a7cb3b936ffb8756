/*
 * Status bar helpers for an activity. setColor paints the bar, setDarkText switches its icon
 * colour, and setTranslucent makes the bar transparent and then hands the window to
 * WindowUtil.setup. The two padding methods push a view down by the status bar height that
 * ScreenUtils measures.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

/**
 * 状态栏颜色、字色与内容避让。
 * 页面内容延伸到状态栏下（见 {@link WindowUtil#setup(Activity)}），由 {@link #fitStatusBar(Activity, View)}
 * 给内容留出状态栏的高度。
 */
public final class StatusBarUtil {

    public static void setColor(Activity activity, @ColorInt int color) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds
        // itself and the translucent-status flag is off, so both flags are changed first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * @param dark true 为深色字（浅色状态栏），false 为白色字
     */
    public static void setDarkText(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        // Read-modify-write keeps every other system UI flag already set on the decor view.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * 透明状态栏，内容画到状态栏下面
     */
    public static void setTranslucent(Activity activity) {
        setColor(activity, Color.TRANSPARENT);
        WindowUtil.setup(activity);
    }

    /**
     * 让 view 的顶部内边距等于状态栏高度，多次调用结果相同
     */
    public static void fitStatusBar(Activity activity, View view) {
        if (view == null) {
            return;
        }
        // Top padding is set outright, not added, so repeated calls never stack.
        view.setPadding(view.getPaddingLeft(), ScreenUtils.getStatusBarHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * 在 view 原有的顶部内边距上再加状态栏高度；固定高度的 view 同时加高
     */
    public static void setStatusBarPadding(Context context, View view) {
        if (view == null) {
            return;
        }
        int height = ScreenUtils.getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed, positive height is grown; MATCH_PARENT and WRAP_CONTENT are negative and
        // left alone. Example: height 120px, bar 60px and top padding 10px give height 180 and
        // padding 70, and a second call adds another 60.
        if (lp != null && lp.height > 0) {
            lp.height += height;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
