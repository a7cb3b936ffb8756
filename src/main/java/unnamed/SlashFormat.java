/*
 * Joins two parts with a slash and reports two as its part count.
 */
package unnamed;

public final class SlashFormat extends SegmentFormat {

    public static final SegmentFormat SLASH = new SlashFormat();

    @Override
    public String join(String[] parts) {
        // Reads only parts[0] and parts[1]. {"3","4"} gives "3/4", and a shorter array throws.
        return new StringBuffer()
                .append(parts[0])
                .append("/")
                .append(parts[1])
                .toString();
    }

    @Override
    public int getPartCount() {
        return 2;
    }

    @Override
    public byte getId() {
        return 6;
    }
}
