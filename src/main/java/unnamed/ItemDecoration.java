package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the items of a list, painted in one colour as a divider, inset by a margin on
 * both ends. In a vertical list the dividers are horizontal lines between the rows; in a horizontal
 * list they are vertical lines between the columns. The direction follows the list's
 * LinearLayoutManager unless setOrientation gives it. By default the first item gets no space
 * before it; setStartIndex moves that start, includeEdges adds space before the first and after
 * the last item, setRange leaves out items at the head and at the tail (such as a load-more
 * footer).
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;
    public final int margin;
    public final int orientation;
    public final boolean includeEdges;
    public final int startIndex;
    public final int headSkip;
    public final int tailSkip;
    public final Paint paint = new Paint();

    public ItemDecoration(ItemDecorationBuilder builder) {
        this.spacing = builder.spacing;
        this.margin = builder.margin;
        this.orientation = builder.orientation;
        this.includeEdges = builder.includeEdges;
        this.startIndex = builder.includeEdges ? 0 : builder.startIndex;
        this.headSkip = builder.headSkip;
        this.tailSkip = builder.tailSkip;
        paint.setColor(builder.color);
    }

    public final boolean hasSpace(int position, int itemCount) {
        return position != RecyclerView.NO_POSITION
                && position >= startIndex
                && position >= headSkip
                && position < itemCount - tailSkip;
    }

    /**
     * Whether the item also gets space after it: the last spaced item, when edges are included.
     */
    public final boolean hasTrailingSpace(int position, int itemCount) {
        return includeEdges && hasSpace(position, itemCount) && position == itemCount - tailSkip - 1;
    }

    /**
     * @return true for horizontal divider lines, that is, between the rows of a vertical list
     */
    public final boolean horizontalLines(RecyclerView parent) {
        if (orientation != -1) {
            return orientation == RecyclerView.HORIZONTAL;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return !(layoutManager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        int before = hasSpace(position, itemCount) ? spacing : 0;
        int after = hasTrailingSpace(position, itemCount) ? spacing : 0;
        if (horizontalLines(parent)) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint.getAlpha() == 0 || spacing == 0) {
            return;
        }
        boolean horizontalLines = horizontalLines(parent);
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasSpace(position, itemCount)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            boolean trailing = hasTrailingSpace(position, itemCount);
            if (horizontalLines) {
                int left = parent.getPaddingLeft() + margin;
                int right = parent.getWidth() - parent.getPaddingRight() - margin;
                int top = child.getTop() - lp.topMargin;
                c.drawRect(left, top - spacing, right, top, paint);
                if (trailing) {
                    int bottom = child.getBottom() + lp.bottomMargin;
                    c.drawRect(left, bottom, right, bottom + spacing, paint);
                }
            } else {
                int top = parent.getPaddingTop() + margin;
                int bottom = parent.getHeight() - parent.getPaddingBottom() - margin;
                int left = child.getLeft() - lp.leftMargin;
                c.drawRect(left - spacing, top, left, bottom, paint);
                if (trailing) {
                    int right = child.getRight() + lp.rightMargin;
                    c.drawRect(right, top, right + spacing, bottom, paint);
                }
            }
        }
    }

    public static class ItemDecorationBuilder {
        public final Context context;
        public int spacing;
        public int margin;
        public int color;
        public int orientation = -1;
        public boolean includeEdges;
        public int startIndex = 1;
        public int headSkip;
        public int tailSkip;

        public ItemDecorationBuilder(Context context) {
            this.context = context;
        }

        /**
         * @param dimenRes the space between items, which is also the divider's thickness
         */
        public ItemDecorationBuilder setSpacingRes(int dimenRes) {
            spacing = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /**
         * @param dimenRes how far the divider stays from both ends of the list's cross axis
         */
        public ItemDecorationBuilder setMarginRes(int dimenRes) {
            margin = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /**
         * @param color the divider colour as an ARGB int
         */
        public ItemDecorationBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        public ItemDecorationBuilder setColorRes(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /**
         * @param orientation of the divider lines: HORIZONTAL (0) for lines between the rows of a
         *                    vertical list, VERTICAL (1) for lines between the columns of a
         *                    horizontal list
         */
        public ItemDecorationBuilder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * Also leaves the space before the first item and after the last one.
         */
        public ItemDecorationBuilder includeEdges() {
            includeEdges = true;
            return this;
        }

        /**
         * @param startIndex the first adapter position that gets space before it
         */
        public ItemDecorationBuilder setStartIndex(int startIndex) {
            this.startIndex = startIndex;
            return this;
        }

        /**
         * @param headSkip number of leading items without space
         * @param tailSkip number of trailing items without space
         */
        public ItemDecorationBuilder setRange(int headSkip, int tailSkip) {
            this.headSkip = headSkip;
            this.tailSkip = tailSkip;
            return this;
        }

        public ItemDecoration build() {
            return new ItemDecoration(this);
        }
    }
}
