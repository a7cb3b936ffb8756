// Stand-in for com.lihang.ShadowLayout (lihangleo2 ShadowLayout, JitPack only, not served here):
// a FrameLayout container; the shadow itself is not drawn.
package com.lihang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
