/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): the coloured mask shown during the light liveness step.
 */
package com.webank.facelight.ui.widget;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewMask extends FrameLayout {

    public ColorMatrixColorFilter colorFilter;
    public final HeadBorderView headBorderView;

    public PreviewMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        headBorderView = new HeadBorderView(context, null);
        addView(headBorderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void reset() {
        colorFilter = null;
    }

    /**
     * The filter is only stored; nothing here draws with it, so no colour shows.
     */
    public void setmColorMatrixColorFilter(ColorMatrixColorFilter filter) {
        colorFilter = filter;
    }

    public HeadBorderView getHeadBorderView() {
        return headBorderView;
    }
}
