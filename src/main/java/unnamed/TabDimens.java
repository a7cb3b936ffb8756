/*
 * Dimension resource ids for the tab views' corner radius, padding, margins and per-layer padding.
 * They are ids, not sizes, so each must be resolved through Resources to get pixels.
 */
package unnamed;

import com.briterel.dldyr.R;

/**
 * Dimensions of the tab framework's tab views.
 */
public final class TabDimens {

    public static final int cornerRadius = R.dimen.tab_corner_radius;
    public static final int tabPadding = R.dimen.tab_padding;
    public static final int tabMargin = R.dimen.tab_margin;
    public static final int layerPadding = R.dimen.tab_layer_padding;
    public static final int edgeMargin = R.dimen.tab_edge_margin;

    private TabDimens() {
    }
}
