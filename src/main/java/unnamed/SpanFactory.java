package unnamed;

import android.text.style.RelativeSizeSpan;

/**
 * Makes the size spans that shrink a unit ("%", "天", "元") behind a figure.
 */
public final class SpanFactory {
    /** The ratio of a unit to the figure before it. */
    private static final float UNIT_RATIO = 0.6f;

    private SpanFactory() {
    }

    public static RelativeSizeSpan relativeSize(float proportion) {
        return new RelativeSizeSpan(proportion);
    }

    public static RelativeSizeSpan createRelativeSizeSpan() {
        return relativeSize(UNIT_RATIO);
    }
}
