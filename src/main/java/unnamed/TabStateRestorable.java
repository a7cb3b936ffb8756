package unnamed;

import android.os.Bundle;

/**
 * A tab page that hosts its own tab tree and can restore the selected tab of each deeper layer.
 */
public interface TabStateRestorable {

    /**
     * @param args   arguments to hand to the page finally selected, may be null
     * @param layers the tab position to select on each layer below this page
     * @return true when the positions were applied
     */
    boolean restoreTabState(Bundle args, int... layers);
}
