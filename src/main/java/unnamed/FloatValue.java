/*
 * Holds one float and exposes it through the db3 contract: it parses and prints it, compares it,
 * converts it to BigDecimal, float and double, and takes new values from strings, decimals, big
 * integers, doubles and longs. Every setter funnels through a8, which writes the single _value
 * field. The getters call L6 before reading the field.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class FloatValue extends db3 {

    private float _value;
    /**
     * Orders like Float.compare, falling back to raw bits when the plain comparisons both fail.
     * For 0.0f against -0.0f, the bits are 0 versus the negative int of -0.0f, so the result is 1.
     * All NaNs share one canonical pattern, so two NaNs compare equal.
     */
    public static int compareFloats(float value1, float value2) {
        if (value1 < value2) {
            return -1;
        }
        if (value1 > value2) {
            return 1;
        }
        /* Neither is smaller by comparison (e.g. 0.0 and -0.0, or NaN):
         * order by bit pattern instead.
         */
        int intBits1 = Float.floatToIntBits(value1);
        int intBits2 = Float.floatToIntBits(value2);
        if (intBits1 == intBits2) {
            return 0;
        }
        return (intBits1 < intBits2) ? -1 : 1;
    }

    /**
     * Convert float to String, properly handling special
     * values like Infinite and NaN
     */
    public static String floatToString(float v)
    {
        // Infinities become "INF" and "-INF"; all other values use Float.toString.
        if (v == Float.POSITIVE_INFINITY) {
            return "INF";
        }
        if (v == Float.NEGATIVE_INFINITY) {
            return "-INF";
        }
        if (v == Float.NaN) {
            return "NaN";
        }
        return Float.toString(v);
    }

    public static float parseFloat(String str, ErrorContext errorContext)
    {
        try {
            return FloatParser.parse(str);
        } catch (NumberFormatException e) { }
        // Parse failures are reported to errorContext with the offending text under the "float"
        // label.
        errorContext.reportError("float", new Object[]{str});
        throw null;
    }

    @Override
    public boolean T6(NumericNodeRef ref) {
        // Equality uses compareFloats, so 0.0f and -0.0f are unequal while NaN equals NaN.
        return (compareFloats(_value, ((db3) ref).U6()) == 0);
    }

    @Override
    public String Q6(y83 g) {
        return floatToString(_value);
    }

    @Override
    public TabBuffer t2() { return TypeConstants.FLOAT_TYPE; }

    @Override
    public BigDecimal v0() {
        L6();
        return new BigDecimal((double) _value);
    }

    @Override
    public float S1() {
        L6();
        return _value;
    }

    @Override
    public double w1()
    {
        L6();
        return _value;
    }

    @Override
    public void g8() {
        _value = 0.0f;
    }

    @Override
    public void k8(String s) {
        a8(parseFloat(s, db3.a_4));
    }

    @Override
    public void L7(BigDecimal c) {
        a8(c.floatValue());
    }

    @Override
    public void M7(BigInteger value)
    {
        a8(value.floatValue());
    }

    @Override
    public void Y7(double c) {
        a8((float) c);
    }

    @Override
    public void a8(float c) { _value = c; }

    @Override
    public void e8(long c) {
        a8((float) c);
    }

    @Override
    public int r8() {
        // The hash is the canonical bit pattern, which is consistent with T6's equality.
        return Float.floatToIntBits(_value);
    }
}
