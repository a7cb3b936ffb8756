/*
 * Lets a CoordinatorLayout child be shifted by offsets kept in a ViewOffsetHelper. Offsets set
 * before the first layout are held as pending values. onLayoutChild lays the child out and creates
 * the helper once. It then has the helper record the layout and reapply its offsets, and finally
 * applies and clears the pending values.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class HeaderBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    //帮助方法
    public ViewOffsetHelper offsetHelper;

    // 暂存的上下，左右偏移量，方便某些情况下onLayoutChild还为执行而无法设置offset
    public int pendingTopBottomOffset = 0;
    public int pendingLeftRightOffset = 0;


    public HeaderBehavior() {
    }

    public HeaderBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    public int getTopAndBottomOffset() {
        if (offsetHelper != null) {
            return offsetHelper.getTopAndBottomOffset();
        }
        return 0;
    }

    public void layoutChild(CoordinatorLayout coordinatorLayout, V child, int layoutDirection) {
        coordinatorLayout.M(child, layoutDirection);
    }


    /**
     * Returns false whenever no helper exists yet; the value is kept and applied on the next
     * onLayoutChild.
     */
    public boolean setTopAndBottomOffset(int offset) {
        if (offsetHelper != null) {
            return offsetHelper.setTopAndBottomOffset(offset);
        } else {
            pendingTopBottomOffset = offset;
        }
        return false;
    }

    // onLayoutChild在Behavior中提供此功能，是为了让我们自由决定布局的放置
    // 这里使用offsetHelper帮助类
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);

        if (offsetHelper == null) {
            offsetHelper = new ViewOffsetHelper(child);
        }

        offsetHelper.onViewLayout();
        offsetHelper.applyOffsets();
        // Now offset ourselves to our current offset
        if (pendingTopBottomOffset != 0) {
            // Only nonzero values are replayed, so a pending 0 is treated as no offset; each value
            // is cleared after use.
            offsetHelper.setTopAndBottomOffset(pendingTopBottomOffset);
            pendingTopBottomOffset = 0;
        }
        if (pendingLeftRightOffset != 0) {
            offsetHelper.setLeftAndRightOffset(pendingLeftRightOffset);
            pendingLeftRightOffset = 0;
        }

        // Returning true tells CoordinatorLayout the child was laid out here, so it skips its
        // default layout.
        return true;
    }
}
