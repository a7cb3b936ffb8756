/*
 * Builds and shows a one-button alert whose title is chosen from a numeric level string. The
 * dismiss callback is read from the field only when the dialog closes, so it may be set before or
 * after setData.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The MDRT notice popup: a title after the level reached and the notice text. {@link #setData} shows it.
 */
public class PopupNoticeDialog {
    public interface OnDismissListener {
        void onDismiss();
    }

    private static final String[] LEVEL_TITLES = {"MDRT", "COT(内阁会员)", "TOT(顶级会员)"};

    private final Context context;
    private OnDismissListener onDismissListener;

    public PopupNoticeDialog(Context context) {
        this.context = context;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void setData(String level, String content) {
        String title = "提示-MDRT";
        try {
            // Level "1" gives 提示-MDRT, "2" the COT title and "3" the TOT title. A null,
            // non-numeric, "0" or "4" level throws here and is caught, so the default title stays.
            title = "提示-" + LEVEL_TITLES[Integer.parseInt(level) - 1];
        } catch (RuntimeException ignored) {
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("我知道了", null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        dialog.show();
    }
}
