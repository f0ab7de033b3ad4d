/*
 * Checks fixed-point parsing, multiplication, division, floor, ceil, truncation and formatting,
 * and the scale factor that maps a design grid onto the screen. Expected raw values are written as
 * multiples of ONE.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FixedPointTest {
    /**
     * The raw value of 1.0, with FixedPoint.shift fraction bits.
     */
    private static final int ONE = 1 << FixedPoint.shift;

    private static FixedNumber fixed(String value) {
        return new FixedNumber(value);
    }

    @Test
    public void parseReadsWholeAndFractionalParts() {
        assertEquals(3 * ONE / 2, FixedPoint.parseFixed("1.5"));
        assertEquals(-9 * ONE / 4, FixedPoint.parseFixed("-2.25"));
        // A missing whole or fraction part counts as zero.
        assertEquals(ONE / 2, FixedPoint.parseFixed(".5"));
        assertEquals(3 * ONE, FixedPoint.parseFixed("3."));
        // The extra digits of 0.250099 fall below the precision and are dropped, leaving exactly
        // 0.25.
        assertEquals(ONE / 4, FixedPoint.parseFixed("0.250099"));
    }

    @Test
    public void multiplyAndDivideKeepTheSign() {
        assertEquals(3 * ONE, FixedPoint.multiply(fixed("1.5"), fixed("2")).getRaw());
        assertEquals(-3 * ONE / 4, FixedPoint.multiply(fixed("-1.5"), fixed("0.5")).getRaw());
        assertEquals(0, FixedPoint.multiply(fixed("0"), fixed("7")).getRaw());
        assertEquals(3 * ONE / 2, FixedPoint.divide(fixed("3"), fixed("2")).getRaw());
        assertEquals(-ONE / 4, FixedPoint.divide(fixed("1"), fixed("-4")).getRaw());
        // Division by zero saturates: MAX_VALUE for a positive dividend, and its negation,
        // MIN_VALUE + 1, for a negative one.
        assertEquals(Integer.MAX_VALUE, FixedPoint.divide(fixed("5"), fixed("0")).getRaw());
        assertEquals(Integer.MIN_VALUE + 1, FixedPoint.divide(fixed("-5"), fixed("0")).getRaw());
    }

    @Test
    public void floorGoesDownAndCeilUp() {
        // toInteger truncates toward zero, so 1.75 gives 1 and -1.75 gives -1, while floor of
        // -1.75 gives -2.
        assertEquals(1, fixed("1.75").toInteger());
        assertEquals(-2 * ONE, FixedPoint.floor(fixed("-1.75")).getRaw());
        assertEquals(-ONE, FixedPoint.floor(fixed("-1")).getRaw());
        assertEquals(2 * ONE, FixedPoint.ceil(fixed("1.5")).getRaw());
        assertEquals(2 * ONE, FixedPoint.ceil(fixed("1.01")).getRaw());
        assertEquals(ONE, FixedPoint.ceil(fixed("1")).getRaw());
        // ceil rounds toward positive infinity, so -1.5 becomes -1.
        assertEquals(-ONE, FixedPoint.ceil(fixed("-1.5")).getRaw());
        assertEquals(-1, FixedPoint.toInteger(fixed("-1.75")));
    }

    @Test
    public void formatRoundsAndTrims() {
        assertEquals("1.5", FixedPoint.toDisplayString(fixed("1.5")));
        assertEquals("-0.25", FixedPoint.toDisplayString(fixed("-0.25")));
        assertEquals("2", FixedPoint.toDisplayString(fixed("2")));
        assertEquals("1.50", FixedPoint.format(fixed("1.5"), 2, 4));
        // Rounding carries into the whole part: 0.99999 becomes 1.
        assertEquals("1", FixedPoint.format(fixed("0.99999"), 0, 2));
    }

    @Test
    public void gridScalingMapsTheDesignSizeOntoTheScreen() {
        // 176/168 is 22/21, which binary fixed point cannot hold exactly, so ceil after
        // multiplying back makes 168 land on 176 rather than one pixel short.
        FixedNumber scale = FixedPoint.divide(fixed("176"), fixed("168"));
        assertEquals(176, FixedPoint.ceil(FixedPoint.multiply(fixed("168"), scale)).toInteger());
        assertEquals(0, FixedPoint.ceil(FixedPoint.multiply(fixed("0"), scale)).toInteger());
    }
}
