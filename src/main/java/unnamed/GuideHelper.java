package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * One-time usage hint for the website banner editor: the first time a banner row is shown, a
 * small popup under it tells the user that a long press drags the banner to a new place. The
 * shown state is kept in PrefsHelper, so the hint never appears again.
 */
public final class GuideHelper {

    public static final String KEY_BANNER_GUIDE_SHOWN = "websiteBannerGuideShown";

    private GuideHelper() {
    }

    public static void showGuide(final Activity activity, final View anchor) {
        final PrefsHelper prefs = PrefsHelper.getInstance();
        if (prefs.getBoolean(KEY_BANNER_GUIDE_SHOWN, false)) {
            return;
        }
        // The anchor is being bound and may not be attached yet; show the popup once it is.
        anchor.post(() -> {
            if (activity.isFinishing() || anchor.getWindowToken() == null
                    || prefs.getBoolean(KEY_BANNER_GUIDE_SHOWN, false)) {
                return;
            }
            TextView hint = new TextView(activity);
            hint.setText("长按图片可拖动调整顺序");
            hint.setTextColor(Color.WHITE);
            hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            int padding = ScreenUtils.dpToPx(activity, 8);
            hint.setPadding(padding, padding, padding, padding);
            hint.setBackgroundColor(Color.parseColor("#CC000000"));
            hint.setGravity(Gravity.CENTER);
            PopupWindow popup = new PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popup.setOutsideTouchable(true);
            hint.setOnClickListener(v -> popup.dismiss());
            popup.showAsDropDown(anchor);
            prefs.putBoolean(KEY_BANNER_GUIDE_SHOWN, true);
        });
    }
}
