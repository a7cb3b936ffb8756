package com.briterel.aa.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FullyGridLayoutManager extends GridLayoutManager {

    public int[] measuredDimension = new int[2];
    public RecyclerView.b0 state;

    protected FullyGridLayoutManager() {
        super(null, 0);
    }

    @Override
    public void a1(RecyclerView.w recycler, RecyclerView.b0 state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);

        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int viewTotalWidth = 0;
        int viewTotalHeight = 0;
        int count = Z();
        int columnCount = W2();

        for (int i = 0; i < count; i++) {
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredDimension);
            // 0: horizontal orientation
            if (n2() == 0) {
                if (i % columnCount == 0) {
                    viewTotalWidth += measuredDimension[0];
                }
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

        if (widthMode == View.MeasureSpec.EXACTLY) {
            viewTotalWidth = widthSize;
        }

        if (heightMode == View.MeasureSpec.EXACTLY) {
            viewTotalHeight = heightSize;
        }

        C1(viewTotalWidth, viewTotalHeight);
    }


    /**
     * Measures the item view and writes its width and height, margins included, into {@code result}.
     */
    public final void measureItem(RecyclerView.w recycler, int position, int widthSpec, int heightSpec, int[] result) {
        if (position >= state.b()) {
            return;
        }
        try {

            View view = recycler.o(0);
            if (view != null) {
                RecyclerView.q p = (RecyclerView.q) view.getLayoutParams();

                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        f0() + g0(),
                        p.width
                );

                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        h0() + e0(),
                        p.height
                );
                view.measure(childWidthSpec, childHeightSpec);

                result[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                result[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

                recycler.B(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
