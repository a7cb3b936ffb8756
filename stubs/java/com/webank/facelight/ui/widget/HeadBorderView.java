/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): the face frame drawn over the camera preview: keeps its colours and the face rectangle.
 */
package com.webank.facelight.ui.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.FacePathListener;

public class HeadBorderView extends View {

    public int lineColor;
    public int borderColor;
    public boolean debugLines;
    public RectF faceRect;
    public FacePathListener pathListener;

    public HeadBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public void enableDebugLines(boolean enable) {
        debugLines = enable;
    }

    public void setBorderInitColor(int color) {
        borderColor = color;
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setWbCloudFacePathListener(FacePathListener listener) {
        pathListener = listener;
    }

    public void setFaceRect(RectF rect) {
        faceRect = rect;
    }

    /** The face frame: a centred square of two thirds of the narrower side. */
    public RectF getBorderRect() {
        float side = Math.min(getWidth(), getHeight()) * 2f / 3f;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }
}
