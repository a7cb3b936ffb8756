/*
 * Colour resource ids for the tab views; they are ids, not colour values, so they must be resolved
 * before use.
 */
package unnamed;

import com.briterel.dldyr.R;

/**
 * Colours of the tab framework.
 */
public final class TabColors {

    public static final int selectedColor = R.color.tab_selected_color;
    public static final int unselectedBackground = R.color.tab_unselected_background;

    private TabColors() {
    }
}
