/*
 * Checks ByteCodec's integer power and its byte conversions for ints and length-prefixed strings.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteCodecTest {
    @Test
    public void powHandlesEvenOddZeroAndNegativeExponents() {
        assertEquals(1024, ByteCodec.pow(2, 10));
        assertEquals(243, ByteCodec.pow(3, 5));
        assertEquals(1, ByteCodec.pow(7, 0));
        // A negative exponent yields 0 in integer arithmetic, except with base 1, which stays 1.
        assertEquals(0, ByteCodec.pow(2, -1));
        assertEquals(1, ByteCodec.pow(1, -3));
    }

    @Test
    public void intsRoundTripBigEndian() {
        // Four big-endian bytes: 258 is 1 × 256 + 2.
        assertArrayEquals(new byte[] {0, 0, 1, 2}, ByteCodec.intToBytes(258));
        assertEquals(-123456, ByteCodec.bytesToInt(ByteCodec.intToBytes(-123456)));
        // A two-byte array is too short for an int and decodes as -1.
        assertEquals(-1, ByteCodec.bytesToInt(new byte[] {1, 2}));
    }

    @Test
    public void stringsCarryTheirLength() {
        byte[] bytes = ByteCodec.stringToBytes("ABC");
        // A four-byte length, 3, comes before the characters.
        assertArrayEquals(new byte[] {0, 0, 0, 3, 'A', 'B', 'C'}, bytes);
        assertEquals("ABC", ByteCodec.bytesToString(bytes));
    }
}
