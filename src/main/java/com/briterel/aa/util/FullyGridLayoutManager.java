/*
 * Sizes a grid RecyclerView to fit its content. onMeasure measures every item through measureItem,
 * which writes each child's size, margins included, into the shared measuredDimension array. It
 * then adds one cell per span group along the scrolling axis and takes the first item's size
 * across that axis. onMeasure must run before measureItem, because measureItem reads the state
 * field that onMeasure stores. An EXACTLY spec on either axis replaces the computed total.
 */
package com.briterel.aa.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * Reused scratch buffer: index 0 is the last measured width and index 1 the height, and each
     * measureItem call overwrites it.
     */
    public int[] measuredDimension = new int[2];
    /**
     * Kept from the latest onMeasure so measureItem can bound positions; it is null until the
     * first measure.
     */
    public RecyclerView.State state;

    protected FullyGridLayoutManager() {
        super(null, 1);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);

        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int viewTotalWidth = 0;
        int viewTotalHeight = 0;
        int count = getItemCount();
        int columnCount = getSpanCount();
        // Must be stored before the loop, since measureItem dereferences it on every call.
        this.state = state;

        for (int i = 0; i < count; i++) {
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredDimension);
            // 0: horizontal orientation
            if (getOrientation() == 0) {
                // Only the first item of each span group adds to the total: with 3 spans and 7
                // items, items 0, 3 and 6 give three column widths. If measureItem returned early,
                // the previous item's size is counted again.
                if (i % columnCount == 0) {
                    viewTotalWidth += measuredDimension[0];
                }
                // The cross-axis size is taken from item 0 alone.
                if (i == 0) {
                    viewTotalHeight = measuredDimension[1];
                }
            } else {
                if (i % columnCount == 0) {
                    viewTotalHeight += measuredDimension[1];
                }
                if (i == 0) {
                    viewTotalWidth = measuredDimension[0];
                }
            }
        }

        // A parent-imposed exact size wins over the summed content size.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            viewTotalWidth = widthSize;
        }

        if (heightMode == View.MeasureSpec.EXACTLY) {
            viewTotalHeight = heightSize;
        }

        setMeasuredDimension(viewTotalWidth, viewTotalHeight);
    }


    /**
     * Measures the item view and writes its width and height, margins included, into {@code result}.
     */
    public final void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] result) {
        // Positions at or past the state's item count leave result unchanged.
        if (position >= state.getItemCount()) {
            return;
        }
        try {

            View view = recycler.getViewForPosition(position);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

                // getChildMeasureSpec combines the given spec, this manager's horizontal padding
                // and the child's layout width.
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(),
                        p.width
                );

                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(),
                        p.height
                );
                view.measure(childWidthSpec, childHeightSpec);

                result[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                result[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

                // The measured view goes back to the recycler so the real layout pass can reuse
                // it.
                recycler.recycleView(view);
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, leaving result holding the previous values.
            e.printStackTrace();
        }
    }
}
