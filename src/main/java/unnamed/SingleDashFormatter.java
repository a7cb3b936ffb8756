/*
 * Formats a single argument by putting a dash in front of it, so args {"x"} gives "-x". s reports
 * one argument, and args must hold at least one element or indexing throws.
 */
package unnamed;

public final class SingleDashFormatter extends SegmentFormat {
  public static final SegmentFormat INSTANCE = new SingleDashFormatter();

  @Override
  public String t(String[] args) {
    return new StringBuffer("")
            .append("-").append(args[0]).toString();
  }

  @Override
  public int s() {
    return 1;
  }

  @Override
  public byte u() {
    return 0x13;
  }
}
