/*
 * End-icon delegate whose clearing step detaches both the click and the long-click listener from
 * the TextInputLayout's end icon by setting each to null.
 */
package unnamed;

import com.google.android.material.textfield.TextInputLayout;

public class EndIconClearer extends EndIconDelegate {
    public EndIconClearer(
            final TextInputLayout textInputLayout
    ) {
        super(textInputLayout);
    }

    @Override
    public void clearEndIconListeners() {
        textInputLayout.setEndIconOnClickListener(null);
        textInputLayout.setEndIconOnLongClickListener(null);
    }
}
