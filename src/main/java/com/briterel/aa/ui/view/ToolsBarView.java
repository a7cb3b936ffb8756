/*
 * Base for a paged toolbar: a ViewPager2 holds the pages and a row of dot views marks the current
 * one. Subclasses supply the item layout and may override the container layout or selectPage. A
 * page-change callback keeps selectedIndex in step with the pager and widens the dot at the new
 * position while shrinking the previous one.
 */
package com.briterel.aa.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.briterel.dldyr.R;


public abstract class ToolsBarView<T>  extends FrameLayout {

    /**
     * All constructors funnel into the four-argument one, which does the setup.
     */
    public ToolsBarView(Context context) {
        this(context, null);
    }

    public final ViewPager2 viewPager;

    public final ViewGroup dotLayout;

    public final LayoutInflater inflater;

    public ToolsBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolsBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ToolsBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Attributes are read by index; rowCount is clamped to at least 1 and preSize defaults to
        // 5. The array is recycled before inflation.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToolsBarView, 0, 0);
        int rowCount = Math.max(1, typedArray.getInteger(1, 1));
        int preSize = typedArray.getInteger(0, 5);
        typedArray.recycle();

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inflater = LayoutInflater.from(getContext());
        // Called from the constructor, so an override runs before subclass fields are initialised;
        // the layout must contain content_layout and dot_layout.
        inflater.inflate(getLayoutRes(), this);
        viewPager = findViewById(R.id.content_layout);
        dotLayout = findViewById(R.id.dot_layout);
        viewPager.registerOnPageChangeCallback(new PageChangeListener());
    }

    public int getLayoutRes() {
        return R.layout.layout_tools_bar;
    }

    /**
     * Stays -1 until the first page is selected; only PageChangeListener updates it.
     */
    public int selectedIndex = -1;

    public void selectPage(int oldIndex, int newIndex) {
        updateDotStates(oldIndex, newIndex);
        viewPager.setCurrentItem(newIndex);
    }

    public abstract int getItemLayoutRes();

    public class PageChangeListener extends ViewPager2.OnPageChangeCallback {

        @Override
        public void onPageSelected(int position) {
            if (position != selectedIndex) {
                selectPage(selectedIndex, position);
                selectedIndex = position;
            }
        }
    }

    /**
     * A negative or out-of-range index gives null from getChildAt and is skipped, so the first
     * selection, with oldIndex -1, only widens the new dot. The selected dot gets the dp_12 width
     * and the previous one the dp_6 width.
     */
    public final void updateDotStates(int oldIndex, int newIndex) {
        View oldView = dotLayout.getChildAt(oldIndex);
        if (oldView != null) {
            ViewGroup.LayoutParams params = oldView.getLayoutParams();
            params.width = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_6);
            oldView.setLayoutParams(params);
            oldView.setSelected(false);
        }
        View view = dotLayout.getChildAt(newIndex);
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_12);
            view.setLayoutParams(params);
            view.setSelected(true);
        }
    }
}
