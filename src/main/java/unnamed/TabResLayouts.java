package unnamed;

import com.briterel.dldyr.R;

/**
 * Layouts of the tab framework (com.briterel.tab).
 */
public final class TabResLayouts {

    /** default content of a TabHostFragment: the tab strip and the tab content container */
    public static final int tab_host = R.layout.tab_host;
    /** first-layer tab view: label and selection indicator */
    public static final int selectable = R.layout.tab_selectable;
    /** deeper-layer tab view: label only */
    public static final int layer = R.layout.tab_layer;

    private TabResLayouts() {
    }
}
