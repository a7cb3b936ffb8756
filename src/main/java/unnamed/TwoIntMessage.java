/*
 * Message that carries two ints, read in order from an fy2. r writes a tag byte of h() + 43 and
 * then the same two ints, in the order they were read.
 */
package unnamed;

public final class TwoIntMessage extends iv2 {
    public final int first;
    public final int second;

    public TwoIntMessage(fy2 in) {
        first = in.readInt();
        second = in.readInt();
    }

    @Override
    public String p() {
        return tw2.REF.f();
    }

    @Override
    public void r(hy2 destination) {
        destination.writeByte(h() + 43);
        destination.writeInt(first);
        destination.writeInt(second);
    }

    @Override
    public int j() {
        // Fixed at 9, which matches a one-byte tag plus two ints if each int takes four bytes.
        return 9;
    }
}
