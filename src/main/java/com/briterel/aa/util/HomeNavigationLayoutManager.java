/*
 * A horizontal two-row grid whose scroll range comes from the item count and pageWidth, with four
 * columns treated as one page. scrollHorizontallyBy clamps a running offsetX to that range and
 * reports it to onScrollListener. pageWidth must be set before layout, because onLayoutChildren
 * reads it.
 */
package com.briterel.aa.util;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 首页横向滑动
 */
public class HomeNavigationLayoutManager extends GridLayoutManager {

    public int pageWidth;
    public int offsetX;
    public int totalWidth;
    public int scrolledDistance; //累计滑动距离
    public int maxScrollDistance; //RecyclerView 总滑动距离
    public OnScrollListener onScrollListener;

    protected HomeNavigationLayoutManager() {
        super(null, 2, RecyclerView.HORIZONTAL, false);
    }

    /**
     * 根据条目数计算内容总宽度和可滑动距离
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        int count = getItemCount();
        if (count <= 8) {
            totalWidth = pageWidth;
        } else {
            // Example: 11 items give 6 columns, and with pageWidth 1000 that is 6 * 1000 / 4 =
            // 1500, so maxScrollDistance is 500. Up to 8 items fill one page, which gives a range
            // of 0.
            totalWidth = (count / 2 + count % 2) * pageWidth / 4;
        }
        maxScrollDistance = totalWidth - pageWidth;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // scrolledDistance moves only when the whole dx keeps it within 0..maxScrollDistance; a
        // step that would cross either end is dropped rather than shortened.
        if ((scrolledDistance + dx) <= maxScrollDistance && (scrolledDistance + dx) >= 0) {
            scrolledDistance += dx;
        }

        int offset = dx;
        // 如果递增后的偏移量小于等于0，调整偏移量使得不会向左侧滚动。
        if (offsetX + dx <= 0) {
            offset = -offsetX;
        }
        // 如果递增后的偏移量大于 布局总宽度 - 页宽，调整偏移量使得滚动不会超出最右侧。
        else if (offsetX + dx > totalWidth - pageWidth) {
            offset = totalWidth - pageWidth - offsetX;
        }

        // 更新横向偏移量。
        offsetX += offset;

        // 通知滚动进度。
        if (onScrollListener != null && totalWidth != pageWidth) {
            // Skipped when the content fits a single page, since there is no progress to report.
            onScrollListener.onScrolled(offsetX, maxScrollDistance);
        }

        // GridLayoutManager does the actual child scrolling, using the unclamped dx.
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    public interface OnScrollListener {
        void onScrolled(int distanceX, int ScrollTotal);
    }

}
