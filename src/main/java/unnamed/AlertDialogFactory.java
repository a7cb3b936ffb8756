/*
 * Builds dialogs in one app style. The builder collects a title, a message, an optional custom
 * view, up to two buttons and styling, and create inflates a shared layout, fills it and hides
 * each part left unset. A full content view given to the builder replaces that layout entirely.
 * The dialog also carries an id and a nullable result code that callers set and read back
 * themselves; nothing in create sets either.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.briterel.dldyr.R;

/**
 * 应用统一样式的提示对话框：标题、内容（文字或自定义 view）、取消/确定两个按钮；
 * 也可以用 {@link AlertDialogFactoryBuilder#setContentView(View)} 整个换成自己的布局。
 */
public class AlertDialogFactory extends Dialog {
    /**
     * Caller-chosen tag, 0 until setDialogId is called; the dialog itself never reads it.
     */
    private int dialogId;
    /**
     * Boxed so that getCallback can report null while no result has been set.
     */
    private Integer resultCode;

    public AlertDialogFactory(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * 按钮或调用方通过 {@link #setResultCode(int)} 给出的结果；没有给出时为 null
     */
    public Integer getCallback() {
        return resultCode;
    }

    public void setDialogId(int dialogId) {
        this.dialogId = dialogId;
    }

    public int getDialogId() {
        return dialogId;
    }

    /**
     * Every setter returns the builder for chaining. Create reads the fields only when it is
     * called, so later setter calls do not change a dialog already created.
     */
    public static class AlertDialogFactoryBuilder {
        private final Context context;
        private int style = R.style.AlertDialogFactory;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private View view;
        private View contentView;
        /**
         * For these three resource ids, 0 means unset: create and bindButton skip that styling
         * when the value is 0, keeping what the layout and theme give.
         */
        private int buttonBackgroundRes;
        private int buttonTextColorRes;
        private int backgroundColorRes;
        private boolean cancelable = true;

        public AlertDialogFactoryBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogFactoryBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public AlertDialogFactoryBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public AlertDialogFactoryBuilder setMessage(int messageRes) {
            return setMessage(context.getText(messageRes));
        }

        public AlertDialogFactoryBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public AlertDialogFactoryBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textRes), listener);
        }

        public AlertDialogFactoryBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public AlertDialogFactoryBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textRes), listener);
        }

        /**
         * 放在标题与按钮之间的自定义内容
         */
        public AlertDialogFactoryBuilder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * 整个对话框的内容，不再有标题和按钮
         */
        public AlertDialogFactoryBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public AlertDialogFactoryBuilder setStyle(int style) {
            this.style = style;
            return this;
        }

        /**
         * @param backgroundRes 按钮背景 drawable
         * @param textColorRes  按钮文字颜色
         */
        public AlertDialogFactoryBuilder setButtonStyle(int backgroundRes, int textColorRes) {
            this.buttonBackgroundRes = backgroundRes;
            this.buttonTextColorRes = textColorRes;
            return this;
        }

        public AlertDialogFactoryBuilder setBackgroundColorRes(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        public AlertDialogFactoryBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Builds a new dialog on each call, so one builder can make several. A view set with
         * setView or setContentView can be placed in only one of them, because a view may have
         * only one parent.
         */
        public AlertDialogFactory create() {
            final AlertDialogFactory dialog = new AlertDialogFactory(context, style);
            // Android requires requestWindowFeature to come before setContentView. Removing the
            // system title leaves only the layout's own title view.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // With a content view, the title, message, custom view, button texts, listeners and
            // button styling are all ignored; only cancelable and the background colour still
            // apply.
            if (contentView != null) {
                dialog.setContentView(contentView);
            } else {
                // Inflated with a null parent; the dialog window supplies the container when
                // setContentView runs.
                View root = LayoutInflater.from(context).inflate(R.layout.dialog_alert_factory, null);
                TextView titleView = root.findViewById(R.id.alert_title);
                TextView messageView = root.findViewById(R.id.alert_message);
                FrameLayout customView = root.findViewById(R.id.alert_custom);
                TextView negativeButton = root.findViewById(R.id.alert_negative);
                TextView positiveButton = root.findViewById(R.id.alert_positive);
                View buttonDivider = root.findViewById(R.id.alert_button_divider);

                titleView.setText(title);
                // A null or empty title hides the view so no blank row is left; the message below
                // follows the same rule.
                titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
                messageView.setText(message);
                messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
                if (view != null) {
                    customView.addView(view);
                } else {
                    // Without a custom view, the empty frame is hidden so it takes no space.
                    customView.setVisibility(View.GONE);
                }
                bindButton(dialog, negativeButton, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
                bindButton(dialog, positiveButton, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
                // The divider sits between the two buttons, so it shows only when both texts are
                // set. For example, setting only a positive text hides both the divider and the
                // negative button.
                if (negativeText == null || positiveText == null) {
                    buttonDivider.setVisibility(View.GONE);
                }
                // With neither text set, the whole button row is hidden, and the dialog can then
                // be closed only by cancelling (when cancelable) or from code.
                if (negativeText == null && positiveText == null) {
                    root.findViewById(R.id.alert_buttons).setVisibility(View.GONE);
                }
                dialog.setContentView(root);
            }
            dialog.setCancelable(cancelable);
            // A value of 0 keeps the window background from the style; any other value replaces it
            // with that colour resource.
            if (backgroundColorRes != 0) {
                dialog.getWindow().setBackgroundDrawableResource(backgroundColorRes);
            }
            return dialog;
        }

        /**
         * Shows and wires one button. A null text hides it, but an empty text still shows an empty
         * button, because only null is checked here.
         */
        private void bindButton(final AlertDialogFactory dialog, TextView button, CharSequence text,
                final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            if (buttonBackgroundRes != 0) {
                button.setBackgroundResource(buttonBackgroundRes);
            }
            if (buttonTextColorRes != 0) {
                button.setTextColor(context.getResources().getColor(buttonTextColorRes));
            }
            // A listener replaces the default dismiss: the dialog stays open after the click
            // unless the listener closes it. The which argument tells the listener which button
            // was pressed.
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            });
        }
    }
}
