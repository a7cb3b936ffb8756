/*
 * Static helpers over display metrics. Conversions round or truncate to whole pixels, system bar
 * heights come from platform dimension resources, and getLandscapeInset compares the display's
 * real size with its usable size.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕尺寸与 dp/sp 换算。
 */
public final class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 is 27.5, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按系统密度换算，不需要 Context
     */
    public static int dpToPx(float dp) {
        // Resources.getSystem() gives the system's metrics rather than those of a particular
        // context.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        // applyDimension follows the user's font scale, and the cast truncates, so 14.7 px becomes
        // 14.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕的实际尺寸（包括导航栏），{宽, 高}
     */
    public static int[] getScreenSize(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return new int[]{point.x, point.y};
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // A missing system dimen yields id 0, and the method then returns 0.
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    /**
     * 横屏时导航栏占去的宽度：屏幕实际长边减去可用长边（与当前方向无关，可在切横屏前调用）
     */
    public static int getLandscapeInset(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int[] size = getScreenSize(activity);
        // Taking the longer side of each makes the result independent of orientation: a real size
        // of 1080x2400 and a usable size of 1080x2270 give 130 either way.
        return Math.max(size[0], size[1]) - Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
