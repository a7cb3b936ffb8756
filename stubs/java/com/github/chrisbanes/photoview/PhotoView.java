/*
 * Stand-in for com.github.chrisbanes.photoview.PhotoView (PhotoView 2.x, JitPack only, not served by the registry
 * here): an ImageView with the members the app calls. Zooming is only recorded, not performed.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private boolean zoomable = true;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }
}
