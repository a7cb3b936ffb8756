/*
 * Two-button confirm dialog that can be used in two ways: Builder.create sets the message, an
 * optional confirm color, cancelability and a Callback, but does not show the dialog;
 * setTitleAndMessage fills an existing dialog and shows it at once. Each button click goes first
 * to the Callback, which then owns dismissing, or dismisses the dialog when there is none. It then
 * reports true or false to any OnConfirmListener, so both can fire for one click.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.briterel.dldyr.R;

/**
 * 确认对话框：内容 + 取消/确定。
 * 用 {@link Builder} 构建并回调 {@link Callback}；或直接 {@code new ConfirmDialog(context)}，
 * {@link #setTitleAndMessage(String, String)} 即显示，选择结果交给 {@link OnConfirmListener}。
 */
public class ConfirmDialog extends Dialog {
    /**
     * The callback receives the dialog itself, so the implementation decides whether and when to
     * dismiss it.
     */
    public interface Callback {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    public interface OnConfirmListener {
        /**
         * @param confirmed 点了确定为 true，点了取消为 false
         */
        void onConfirm(boolean confirmed);
    }

    private final TextView titleView;
    private final TextView messageView;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private Callback callback;
    private OnConfirmListener onConfirmListener;

    public ConfirmDialog(Context context) {
        // dialog_confirm must contain all four ids, or the listener setup below throws a
        // NullPointerException.
        super(context, R.style.AlertDialogFactory);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        titleView = findViewById(R.id.confirm_title);
        messageView = findViewById(R.id.confirm_message);
        cancelButton = findViewById(R.id.confirm_cancel);
        confirmButton = findViewById(R.id.confirm_ok);
        cancelButton.setOnClickListener(this::onCancelClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onCancelClick(View v) {
        if (callback != null) {
            callback.onCancel(this);
        } else {
            dismiss();
        }
        if (onConfirmListener != null) {
            onConfirmListener.onConfirm(false);
        }
    }

    private void onConfirmClick(View v) {
        if (callback != null) {
            callback.onConfirm(this);
        } else {
            dismiss();
        }
        if (onConfirmListener != null) {
            onConfirmListener.onConfirm(true);
        }
    }

    public void setTitleAndMessage(String title, String message) {
        titleView.setText(title);
        // An empty or null title hides the title view; the message is set as given.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        show();
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Dialogs are cancelable unless setCancelable(false) is called; the flag is passed on to
         * Dialog.setCancelable.
         */
        private boolean cancelable = true;
        private int confirmTextColor;
        /**
         * Marks that a confirm color was set, since 0 is itself a valid color int (transparent)
         * and cannot mean unset.
         */
        private boolean hasConfirmTextColor;
        private Callback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setConfirmTextColor(int color) {
            this.confirmTextColor = color;
            this.hasConfirmTextColor = true;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Builds a new dialog on each call; the title stays hidden because the Builder has no
         * title, and the caller must still call show().
         */
        public ConfirmDialog create() {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.titleView.setVisibility(View.GONE);
            dialog.messageView.setText(message);
            if (hasConfirmTextColor) {
                dialog.confirmButton.setTextColor(confirmTextColor);
            }
            dialog.callback = callback;
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
