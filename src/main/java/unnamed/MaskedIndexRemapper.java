/*
 * Copies an array of tokens, moving the coordinates of point and area tokens by a given x/y offset
 * and wrapping each result with masks taken from GridLimits. Only coordinates flagged as relative
 * are moved; absolute ones are copied unchanged. Colour is carried over to each rebuilt reference
 * token. Other copyable tokens are copied, and all remaining tokens are put into the result as the
 * same objects.
 */
package unnamed;

public class MaskedIndexRemapper {
    public final int xMask;
    public final int yMask;

    public MaskedIndexRemapper(final GridLimits parentIndex) {
        this.xMask = parentIndex.getXMask();
        this.yMask = parentIndex.getYMask();
    }

    public Token[] remapArray(final Token[] picture,
                                       final int y, final int x) {
        Token[] result = new Token[picture.length];
        for (int i = 0; i < picture.length; i++) {
            Token cmd = picture[i];
            // -1 is used for tokens with no colour. It is narrowed to a byte along with every
            // other colour when the new token is given its colour.
            int colour = cmd.hasNoColour() ? -1 : cmd.getColour();
            if (cmd instanceof PointToken) {
                PointToken rt = ((PointToken) cmd);
                // The relative flags are passed on unchanged, so the new reference token still
                // records which coordinates were relative.
                cmd = new PointRefToken(maskY(y, rt.getY(), rt.isYRelative()), maskX(x, rt.getX(), rt.isXRelative()),
                        rt.isYRelative(), rt.isXRelative());
                cmd.setColour((byte) colour);
            } else if (cmd instanceof AreaToken) {
                AreaToken ebmrt = ((AreaToken) cmd);
                cmd = new AreaRefToken(maskY(y, ebmrt.getFirstY(), ebmrt.isFirstYRelative()), maskY(y, ebmrt.getLastY(), ebmrt.isLastYRelative()), maskX(x, ebmrt.getFirstX(), ebmrt.isFirstXRelative()), maskX(x, ebmrt.getLastX(), ebmrt.isLastXRelative()),
                        ebmrt.isFirstYRelative(), ebmrt.isLastYRelative(), ebmrt.isFirstXRelative(), ebmrt.isLastXRelative());
                cmd.setColour((byte) colour);
            } else if (cmd instanceof CopyableToken) {
                cmd = ((CopyableToken) cmd).copy();
            }
            // A token that is not a point, area or copyable token goes into the result as the same
            // object.
            result[i] = cmd;
        }
        return result;
    }

    /**
     * When enabled, shifts the value by the offset and wraps it with the mask.
     */
    public final int maskX(final int x, int value, final boolean enabled) {
        if (!enabled) {
            return value;
        }
        // Adds the offset, then keeps only the bits in the mask. Example with xMask 255: x=250,
        // value=10 gives 260 & 255 = 4.
        return xMask & (x + value);
    }

    public final int maskY(final int y, int value, final boolean enabled) {
        if (!enabled) {
            return value;
        }
        return yMask & (y + value);
    }
}
