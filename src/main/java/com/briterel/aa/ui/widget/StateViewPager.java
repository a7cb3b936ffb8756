/*
 * ViewPager that also implements the StaticTabView interface. It adds only the two standard
 * constructors and no behavior of its own.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import unnamed.StaticTabView;

public class StateViewPager extends ViewPager implements StaticTabView {

    public StateViewPager(@NonNull Context context) {
        super(context);
    }

    public StateViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
