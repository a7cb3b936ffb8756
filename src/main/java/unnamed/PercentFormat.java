/*
 * Appends a percent sign to a single part.
 */
package unnamed;

public final class PercentFormat extends SegmentFormat {

    public static final SegmentFormat PERCENT = new PercentFormat();

    @Override
    public String join(String[] parts) {
        // Only parts[0] is read. {"50"} gives "50%", extra parts are ignored, and an empty array
        // throws.
        return new StringBuffer()
                .append(parts[0])
                .append("%")
                .toString();
    }

    @Override
    public int getPartCount() {
        return 1;
    }

    @Override
    public byte getId() {
        return 20;
    }
}
