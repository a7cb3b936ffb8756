package unnamed;

import com.briterel.dldyr.R;

/**
 * View ids of the tab framework's layouts.
 */
public final class TabResIds {

    /** ViewGroup the tab views are added to */
    public static final int tab_strip = R.id.tab_strip;
    /** ViewGroup the tab fragments are shown in (a ViewPager or a plain container) */
    public static final int tab_content = R.id.tab_content;
    /** TextView with the tab's title */
    public static final int label = R.id.text;
    /** View that shows the selected state of a tab */
    public static final int background = R.id.indicator;

    private TabResIds() {
    }
}
