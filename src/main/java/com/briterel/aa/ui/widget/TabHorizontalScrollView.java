/*
 * Scrolls a horizontal tab strip so that a chosen tab ends up centred in the view.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动的标签栏：选中标签时将其平滑滚动到中间
 */
public class TabHorizontalScrollView extends HorizontalScrollView {

    public TabHorizontalScrollView(Context context) {
        super(context);
    }

    public TabHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scrollToTab(View tab) {
        // For example, a tab at left 600 with width 200 in a 1080 px view scrolls to 700 - 540 =
        // 160; smoothScrollTo clamps out-of-range targets, so tabs near the ends stop at the
        // edges. tab.getLeft() is measured from the tab's parent, which must start at the scroll
        // content's left edge.
        int tabCenter = tab.getLeft() + tab.getWidth() / 2;
        smoothScrollTo(tabCenter - getWidth() / 2, 0);
    }
}
