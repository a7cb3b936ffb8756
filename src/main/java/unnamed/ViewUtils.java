package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * View helpers.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Measures the container at the window's width and fixes its height to the height of its
     * current children, so a container whose children were just replaced takes their size.
     */
    public static void adjustHeight(Activity activity, ViewGroup container) {
        int width = container.getWidth();
        if (width <= 0) {
            width = activity.getWindow().getDecorView().getWidth();
        }
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params != null) {
            params.height = container.getMeasuredHeight();
            container.setLayoutParams(params);
        } else {
            container.requestLayout();
        }
    }

    /**
     * Takes the soft keyboard away from the view's window once the view no longer takes input
     * (the toolbar editor calls it when its panel has slid in).
     */
    public static void removeFromParent(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
