package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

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
}
