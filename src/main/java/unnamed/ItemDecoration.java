package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical spacing between the items of a list, painted in one colour. By default the first item
 * gets no space above it; setStartIndex moves that start, setRange leaves out items at the head
 * and at the tail (such as a load-more footer).
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;
    public final int startIndex;
    public final int headSkip;
    public final int tailSkip;
    public final Paint paint = new Paint();

    public ItemDecoration(ItemDecorationBuilder builder) {
        this.spacing = builder.spacing;
        this.startIndex = builder.startIndex;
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

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasSpace(position, state.getItemCount())) {
            outRect.set(0, spacing, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint.getAlpha() == 0) {
            return;
        }
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasSpace(parent.getChildAdapterPosition(child), itemCount)) {
                int bottom = child.getTop() - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
                c.drawRect(parent.getPaddingLeft(), bottom - spacing, parent.getWidth() - parent.getPaddingRight(), bottom, paint);
            }
        }
    }

    public static class ItemDecorationBuilder {
        public final Context context;
        public int spacing;
        public int color;
        public int startIndex = 1;
        public int headSkip;
        public int tailSkip;

        public ItemDecorationBuilder(Context context) {
            this.context = context;
        }

        /**
         * @param dimenRes the space between items
         */
        public ItemDecorationBuilder setSpacingRes(int dimenRes) {
            spacing = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public ItemDecorationBuilder setColorRes(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /**
         * @param startIndex the first adapter position that gets space above it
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
