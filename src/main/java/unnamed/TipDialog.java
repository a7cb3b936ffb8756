/*
 * Builds a dialog in code with a title, a content line, and confirm and cancel buttons stacked
 * vertically. The cancel button stays hidden until setCancelText gives it a label. Button clicks
 * are passed to the DialogListener, if one is set. The buttons do not dismiss the dialog
 * themselves, so the listener has to do that.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 人脸核身的提示对话框：标题、内容、确定/取消
 */
public class TipDialog extends Dialog {

    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }

    public final TextView titleView;
    public final TextView contentView;
    public final Button confirmButton;
    public final Button cancelButton;
    public DialogListener listener;

    public TipDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        contentView = new TextView(context);
        confirmButton = new Button(context);
        cancelButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        // Hidden by default; only setCancelText makes it visible.
        cancelButton.setVisibility(View.GONE);
        layout.addView(titleView);
        layout.addView(contentView);
        // Cancel is added before confirm, so when shown it sits above the confirm button.
        layout.addView(cancelButton);
        layout.addView(confirmButton);
        setContentView(layout);
        // Not cancelable, so the back key does not close it; only the listener's reaction to a
        // button closes it.
        setCancelable(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no listener set does nothing.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
        cancelButton.setVisibility(View.VISIBLE);
    }

    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }
}
