package unnamed;

import android.view.View;

import com.briterel.tab.RootFragment;

/**
 * Default bodies of the RootFragment.TabCallbacks hooks.
 */
public final class TabDefaults {

    private TabDefaults() {
    }

    /**
     * Default of TabCallbacks.onTabSwipe: the tab at {@code position} may be selected.
     */
    public static boolean onTabSwipe(RootFragment.TabCallbacks callbacks, int layer, View tabView, int position) {
        return false;
    }
}
