/*
 * Replaces a run of text with a TagDrawable, drawn as one unit that is vertically centred on the
 * text line. getSize reports the tag's width and, when font metrics are requested, widens the
 * line's ascent and descent so a taller tag fits. draw translates the canvas to the tag's top-left
 * corner and lets the drawable paint at its own bounds.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Shows a TagDrawable in place of the spanned text, centred on the text line.
 */
public class TagSpan extends ReplacementSpan {

    public final Context context;
    public final TagDrawable drawable;

    public TagSpan(Context context, TagDrawable drawable) {
        this.context = context;
        this.drawable = drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            int height = drawable.getIntrinsicHeight();
            int textHeight = textFm.descent - textFm.ascent;
            // Half of any extra height goes above and half below, using integer division; e.g. tag
            // 39 and text 33 give extra 3. A tag shorter than the text gives 0 and leaves the
            // metrics unchanged.
            int extra = Math.max(0, height - textHeight) / 2;
            fm.ascent = textFm.ascent - extra;
            fm.descent = textFm.descent + extra;
            // top and bottom only grow, so they never end up tighter than the font's own values.
            fm.top = Math.min(textFm.top, fm.ascent);
            fm.bottom = Math.max(textFm.bottom, fm.descent);
        }
        return drawable.getIntrinsicWidth();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Ascent is negative, so this point sits above the baseline, midway between ascent and
        // descent.
        float lineCenter = y + (fm.ascent + fm.descent) / 2f;
        float drawTop = lineCenter - drawable.getIntrinsicHeight() / 2f;
        // The save and restore undo the translation, so later spans are drawn at their own
        // positions.
        int save = canvas.save();
        canvas.translate(x, drawTop);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }
}
