/*
 * Builds a drawable "tag": text centred on a rounded rectangle whose fill is a solid colour or a
 * gradient, with an optional outline. The builder gathers settings, and the constructor copies
 * them into a text paint and a GradientDrawable. The constructor sets the drawable's bounds to its
 * own intrinsic size, so it can be drawn at once, for example by TagSpan. The size is the measured
 * text plus padding plus outline width on each side.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * A small rounded "tag" label: text on a solid, gradient or outlined rounded rectangle, sized to
 * its text plus padding. Shown inline in text through TagSpan.
 */
public class TagDrawable extends Drawable {

    public final String text;
    public final int paddingH;
    public final int paddingV;
    public final int strokeWidth;
    public final GradientDrawable background = new GradientDrawable();
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TagDrawable(TagDrawableBuilder builder) {
        // A null text becomes the empty string, so measuring and drawing never see null.
        this.text = builder.text == null ? "" : builder.text;
        this.paddingH = builder.paddingH;
        this.paddingV = builder.paddingV;
        this.strokeWidth = builder.strokeWidth;
        textPaint.setTextSize(builder.textSize);
        textPaint.setColor(builder.textColor);
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(builder.radius);
        // Gradient colours take priority: when colors is set, backgroundColor is ignored.
        if (builder.colors != null) {
            background.setOrientation(builder.orientation);
            background.setColors(builder.colors);
        } else {
            background.setColor(builder.backgroundColor);
        }
        // The outline is added only for a positive width; the same width is still counted in the
        // intrinsic size.
        if (builder.strokeWidth > 0) {
            background.setStroke(builder.strokeWidth, builder.strokeColor);
        }
        // The drawable starts with bounds equal to its intrinsic size, so a caller that only
        // translates the canvas draws it at full size.
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
    }

    @Override
    public int getIntrinsicWidth() {
        // Text width is rounded up, then padding and stroke are added on both sides; e.g. measured
        // 30.2 px, paddingH 8, stroke 1 gives 31 + 2 * 9 = 49.
        return (int) Math.ceil(textPaint.measureText(text)) + 2 * (paddingH + strokeWidth);
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so descent - ascent is the full text height; e.g. ascent -22.3 and
        // descent 5.9 give 28.2, rounded up to 29, and with paddingV 4 and stroke 1 the height is
        // 29 + 10 = 39.
        return (int) Math.ceil(fm.descent - fm.ascent) + 2 * (paddingV + strokeWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        // The background follows whatever bounds were set last, not just the ones set in the
        // constructor.
        background.setBounds(getBounds());
        background.draw(canvas);
        RectF bounds = new RectF(getBounds());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float x = bounds.centerX() - textPaint.measureText(text) / 2;
        // This baseline centres the text box vertically; e.g. centerY 19.5, ascent -22, descent 6
        // gives y = 19.5 + 8 = 27.5.
        float y = bounds.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, x, y, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha goes to both the text and the background, so the whole tag fades together.
        textPaint.setAlpha(alpha);
        background.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
        background.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners outside the shape are not painted.
        return PixelFormat.TRANSLUCENT;
    }

    public static class TagDrawableBuilder {
        public String text;
        public float textSize;
        public int textColor;
        public float radius;
        public int paddingH;
        public int paddingV;
        public int backgroundColor;
        public int strokeWidth;
        public int strokeColor;
        public int[] colors;
        /**
         * The gradient runs left to right unless setOrientation changes it; the orientation is
         * only used when colors is set.
         */
        public GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;

        public TagDrawableBuilder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * @param textSize in px
         */
        public TagDrawableBuilder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public TagDrawableBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public TagDrawableBuilder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        /**
         * Same padding on all four sides.
         */
        public TagDrawableBuilder setPadding(int padding) {
            this.paddingH = padding;
            this.paddingV = padding;
            return this;
        }

        public TagDrawableBuilder setHorizontalPadding(int paddingH) {
            this.paddingH = paddingH;
            return this;
        }

        public TagDrawableBuilder setVerticalPadding(int paddingV) {
            this.paddingV = paddingV;
            return this;
        }

        /**
         * Solid background colour, used when no gradient colours are set.
         */
        public TagDrawableBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public TagDrawableBuilder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public TagDrawableBuilder setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        /**
         * Gradient background colours, laid out along the orientation.
         */
        public TagDrawableBuilder setColors(int[] colors) {
            this.colors = colors;
            return this;
        }

        public TagDrawableBuilder setOrientation(GradientDrawable.Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public TagDrawable build() {
            return new TagDrawable(this);
        }
    }
}
