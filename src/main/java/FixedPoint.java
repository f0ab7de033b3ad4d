/**
 * Implements signed binary fixed-point arithmetic on FixedNumber raw ints, with the fraction bit
 * count in static shift, 13 by default and settable from 0 to 13 through init. init derives unit,
 * mask and rescaled constants from shift, and every method reads raw values against the current
 * shift, so changing it changes what existing values mean.
 */
public abstract class FixedPoint {

	public static int shift = 0;

	private static int mask = 0;

	private static int one = 1;

	private static int decimalScale;

	public static int unit;

	public static int half;

	public static int piValue;

	private final static int[] atanTable = new int[] { 0xAAAA, 0x6666, 0x4924, 0x38E3, 0x2E8C, 0x2734, 0x25E2 };

	private static int[] scaledAtan = new int[atanTable.length];

	private final static int[] polyCoeffs = new int[] { 0x2AAA, -0x00B6, 4 };

	private static int[] scaledPoly = new int[polyCoeffs.length];

	static {
		// one becomes 10^4, the scale of four parsed decimal digits; decimalScale is 10^5, which
		// gives format a fifth digit to round from.
		for (int i = 0; i < 4; i++)
			one *= 10;
		decimalScale = one * 10;
		init(13);
	}

	/**
	 * Truncates toward zero: raw -12288 at shift 13 (-1.5) gives -1, not the -2 an arithmetic
	 * shift would give.
	 */
	public static final int toInteger(FixedNumber v1) {
		int value = v1.getRaw();
		if (value < 0)
			return -(-value >> shift);
		else
			return value >> shift;
	}

	/**
	 * Needs a non-empty string; accepts forms like "3", ".5", "3." and "3.25", keeping at most
	 * four fraction digits without rounding. Example "-2.5": part 5 is padded to 5000, answer =
	 * 16384 + 5000 * 8192 / 10000 = 20480, then negated.
	 */
	public static final int parseFixed(String str) {
		int whole, part, answer;
		String wholeStr = null, partStr = null;
		boolean neg = false;

		if (str.charAt(0) == '-') {
			neg = true;
			str = str.substring(1, str.length());
		}

		int dotIdx = str.indexOf('.');
		if (dotIdx < 0)
			wholeStr = str;
		else if (dotIdx == 0)
			partStr = str.substring(1, str.length());
		else if (dotIdx == str.length() - 1)
			wholeStr = str.substring(0, dotIdx);
		else {
			wholeStr = str.substring(0, dotIdx);
			partStr = str.substring(dotIdx + 1, str.length());
		}

		whole = (wholeStr != null ? Integer.parseInt(wholeStr) : 0);
		if (partStr != null) {
			if (partStr.length() > 4)
				partStr = partStr.substring(0, 4);
			part = Integer.parseInt(partStr);
			for (int i = 0; i < 4 - partStr.length(); i++)
				part *= 10;
		} else {
			part = 0;
		}
		answer = (whole << shift) + ((part * unit) / one);
		if (neg) {
			answer = -answer;
		}
		return answer;
	}

	/**
	 * Takes five decimal digits of the fraction, keeps maxDecimals + 1, rounds on the last kept
	 * digit with carry, strips trailing zeros, then pads to minDecimals and cuts to maxDecimals. A
	 * carry past the first digit bumps the whole part: raw 4096 gives "50000", and with
	 * maxDecimals 0 this prints "1".
	 */
	public static final String format(final FixedNumber v1, int minDecimals, int maxDecimals) {
		boolean neg = false;
		int value = v1.getRaw();
		if (value < 0) {
			neg = true;
			value = -value;
		}
		String str = Integer.toString(((value & mask) * decimalScale) / unit);

		int padding = 4 - str.length() + 1;
		for (int i = 0; i < padding; i++)
			str = "0" + str;
		if (maxDecimals + 1 < str.length())
			str = str.substring(0, maxDecimals + 1);

		// round
		boolean round = false;
		int i = 0;
		char[] chars = str.toCharArray();
		if (chars[str.length() - 1] >= '5') {
			for (chars[str.length() - 1] = '0', i = str.length() - 2; i >= 0; i--) {
				if (chars[i] != '9') {
					chars[i]++;
					break;
				} else {
					chars[i] = '0';
				}
			}
			if (i == -1)
				round = true;
		} else {
			chars[str.length() - 1] = '0';
		}
		for (i = str.length(); i < chars.length; i++)
			chars[i] = '0';
		str = String.valueOf(chars);
		for (i = str.length() - 1; i >= 0; i--) {
			if (str.charAt(i) == '0')
				continue;
			else
				break;
		}
		str = str.substring(0, i + 1);
		for (i = str.length(); i < minDecimals; i++) {
			str += "0";
		}
		if (str.length() > maxDecimals) {
			str = str.substring(0, maxDecimals);
		}

		int whole = (value >> shift);
		if (round)
			whole++;
		boolean partNZ = false;
		for (i = str.length() - 1; i >= 0; i--) {
			if (str.charAt(i) != '0') {
				partNZ = true;
				break;
			}
		}
		return (neg && (whole != 0 || partNZ) ? "-" : "") + Integer.toString(whole)
				+ (str.length() > 0 ? "." + str : "");
	}

	public static final String toDisplayString(FixedNumber v1) {
		return format(v1, 0, 4);
	}

	/**
	 * Values outside 0 to 13 are ignored and the previous scale stays; constants are rescaled by
	 * right-shifting 16 - shift bits.
	 */
	public static final void init(int shiftParam) {
		if (shiftParam <= 13 && shiftParam >= 0) {
			shift = shiftParam;
			piValue = 0x3243F >> (16 - shift);
			unit = 1 << shift;
			half = shift > 0 ? 1 << (shift - 1) : 0;
			for (int i = 0; i < atanTable.length; i++)
				scaledAtan[i] = atanTable[i] >> (16 - shift);

			for (int i = 0; i < polyCoeffs.length; i++)
				scaledPoly[i] = polyCoeffs[i] >> (16 - shift);

			mask = unit - 1;
		}
	}

	public final static FixedNumber floor(FixedNumber v1) {
		boolean neg = false;
		int value = v1.getRaw();
		if (value < 0) {
			neg = true;
			value = -value;
		}
		// For negatives the magnitude is rounded up, away from zero: raw -12288 (-1.5) gives
		// -16384 (-2); ceil mirrors this.
		int v = neg ? (value + mask) & ~mask : value & ~mask;
		return new FixedNumber(neg ? -v : v);
	}

	public final static FixedNumber ceil(FixedNumber v1) {
		boolean neg = false;
		int value = v1.getRaw();
		if (value < 0) {
			neg = true;
			value = -value;
		}
		int v = neg ? value & ~mask : (value + mask) & ~mask;
		return new FixedNumber(neg ? -v : v);
	}

	public final static FixedNumber multiply(final FixedNumber v1, final FixedNumber v2) {
		int value1 = v1.getRaw();
		int value2 = v2.getRaw();
		if (value1 == 0 || value2 == 0)
			return new FixedNumber(0);
		boolean neg1 = false, neg2 = false;
		if (value1 < 0) {
			neg1 = true;
			value1 = -value1;
		}
		if (value2 < 0) {
			neg2 = true;
			value2 = -value2;
		}
		// Sums four partial products of integer and fraction parts, so the full product of two raw
		// values, which can exceed 32 bits, is never formed. Example 1.5 * 2: (1*2 << 13) + 4096*2
		// + 0 + 0 = 24576, which is 3.0.
		int value = ((value1 >> shift) * (value2 >> shift) << shift)
				+ (value1 & mask) * (value2 >> shift)
				+ (value1 >> shift) * (value2 & mask)
				+ (((value1 & mask) * (value2 & mask)) >> shift);
		return new FixedNumber((neg1 ^ neg2) ? -value : value);
	}

	public final static FixedNumber divide(final FixedNumber v1, final FixedNumber v2) {
		int value1 = v1.getRaw();
		int value2 = v2.getRaw();
		if (value1 == 0)
			return new FixedNumber(0);
		// Division by zero saturates to the largest magnitude with the dividend's sign.
		if (value2 == 0)
			return new FixedNumber(value1 < 0 ? Integer.MIN_VALUE + 1 : Integer.MAX_VALUE);
		boolean neg1 = false, neg2 = false;
		if (value1 < 0) {
			neg1 = true;
			value1 = -value1;
		}
		if (value2 < 0) {
			neg2 = true;
			value2 = -value2;
		}
		// shift1 raises the dividend's top bit to bit 30 and shift2 drops the divisor's trailing
		// zero bits, keeping quotient precision; shift3 rescales by shift - shift1 - shift2.
		// Example 3.0 / 2.0: (24576 << 16) / (16384 >> 14) = 1610612736, shifted right 17 gives
		// 12288, which is 1.5.
		int shift1 = 0, shift2 = 0;
		while ((value1 & (1 << (30 - shift1))) == 0)
			shift1++;
		while ((value2 & (1 << shift2)) == 0)
			shift2++;
		int shift3 = shift - (shift2 + shift1);
		int result = (((value1 << shift1) / (value2 >> shift2)));
		if (shift3 > 0)
			result <<= shift3;
		else
			result >>= -shift3;
		return new FixedNumber((neg1 ^ neg2) ? -result : result);
	}

}
