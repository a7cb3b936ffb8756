/*
 * Drives a TextInputLayout end icon that switches an EditText between masked and plain text.
 * setupEndIcon must run first: it sets the icon, its click handler and the two listeners, then
 * masks the field if its input type is a password variation. No masking flag is stored; state is
 * read back from whether the transformation method is a PasswordTransformationMethod, and the
 * inherited endIconView is checked whenever it is not.
 */
package unnamed;

import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * 密码可见性切换delegate
 */
public class PasswordVisibilityDelegate extends EndIconDelegate {

    /**
     * Recomputes the checked state from the live transformation method before each text change, so
     * the icon stays in step without any stored state.
     */
    public final TextWatcher passwordWatcher = new SimpleTextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            endIconView.setChecked(!isPasswordVisible());
        }
    };

    public final TextInputLayout.OnEditTextAttachedListener passwordLayoutListener = new TextInputLayout.OnEditTextAttachedListener() {
        @Override
        public void onEditTextAttached(TextInputLayout textInputLayout) {
            EditText editText = textInputLayout.getEditText();
            textInputLayout.setEndIconVisible(true);
            textInputLayout.setEndIconCheckable(true);
            endIconView.setChecked(!isPasswordVisible());
            // Removing first keeps the watcher from being registered twice when the same EditText
            // is attached again, since TextView keeps duplicate listeners as separate entries.
            editText.removeTextChangedListener(passwordWatcher);
            editText.addTextChangedListener(passwordWatcher);
        }
    };

    public final TextInputLayout.OnEndIconChangedListener passwordIconListener = new TextInputLayout.OnEndIconChangedListener() {
        @Override
        public void onEndIconChanged(TextInputLayout textInputLayout, int i) {
            final EditText editText = textInputLayout.getEditText();
            if (editText == null || i != TextInputLayout.END_ICON_PASSWORD_TOGGLE) {
                return;
            }
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // The removal is posted, so it runs on a later pass of the view's message queue after
            // this callback returns, not at once.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    editText.removeTextChangedListener(passwordWatcher);
                }
            });
        }
    };

    public PasswordVisibilityDelegate(TextInputLayout textInputLayout) {
        super(textInputLayout);
    }

    @Override
    public void setupEndIcon() {
        layout.setEndIconDrawable(DrawableResources.getDrawable(context, IconIds.passwordToggle));
        layout.setEndIconContentDescription(layout.getResources().getText(StringIds.passwordToggleDescription));
        layout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = layout.getEditText();
                if (editText == null) return;
                // The caret end is saved because swapping the transformation method can move it; a
                // value of -1, meaning no selection, is skipped by the check below.
                int selection = editText.getSelectionEnd();
                if (isPasswordVisible()) {
                    editText.setTransformationMethod(null);
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                if (selection >= 0) {
                    editText.setSelection(selection);
                }
                layout.V();
            }
        });
        layout.e(passwordLayoutListener);
        layout.f(passwordIconListener);
        EditText editText = layout.getEditText();
        if (isPasswordInputType(editText)) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * 输入框是否使用了PasswordTransformationMethod（密码以密文显示）
     */
    public final boolean isPasswordVisible() {
        // True means the text is masked; a missing EditText reads as unmasked, which leaves the
        // icon checked.
        EditText editText = layout.getEditText();
        return editText != null && editText.getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    public static boolean isPasswordInputType(EditText editText) {
        // Compares the whole input type for equality with each variation constant; no class bits
        // are masked off, so a value that combines a class with a variation must equal one of
        // these exactly to match. A null EditText gives false.
        return editText != null && (
                editText.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                        editText.getInputType() == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD ||
                        editText.getInputType() == InputType.TYPE_NUMBER_VARIATION_PASSWORD ||
                        editText.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        );
    }

}
