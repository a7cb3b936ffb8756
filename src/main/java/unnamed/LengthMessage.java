/*
 * Message holding one length value, either read with fy2.c() or passed in directly. r writes a tag
 * byte of h() + 41 followed by the length as a short, and j reports a fixed 3.
 */
package unnamed;

public final class LengthMessage extends iv2 {

    public final int length;

    public LengthMessage(fy2 in) {
        this(in.c());
    }

    @Override
    public void r(hy2 destination) {
        destination.writeByte(h() + 41);
        destination.writeShort(length);
    }

    @Override
    public int j() {
        return 3;
    }

    @Override
    public String p() {
        return "";
    }

    @Override
    public final String toString() {
        // For a length of 5 this returns "unnamed.LengthMessage [len=5]".
        return new StringBuffer(64)
                .append(LengthMessage.class.getName())
                .append(" [len=")
                .append(length)
                .append("]").toString();
    }

    public LengthMessage(int length) {
        this.length = length;
    }
}
