/**
 * Produces pseudo-random ints from a 48-bit linear congruential seed set from the clock at
 * construction; nextInt scales the top bits for power-of-two bounds, otherwise retries draws from
 * the final partial block to avoid bias, and returns a negative bound unchanged.
 */
public final class LcgRandom {

	public LcgRandom() {
		setSeed(System.currentTimeMillis());
	}

	private final int next(int bits) {
		seed = (seed * a + c) & mask;
		return (int) (seed >>> (48 - bits));
	}

	public final int nextInt(int bound) {
		if (bound < 0)
			return bound;
		int i, m;
		if ((bound & -bound) == bound)
			return (int) ((next(31) * (long) bound) >> 31);
		do {
			i = next(31);
			m = i % bound;
		} while (i - m + (bound - 1) < 0);
		return m;

	}

	public final int nextIntRange(int min, int max) {
		return min + nextInt(max - min);
	}

	private final static long a = 25214903917L;
	private final static long c = 11L;
	private final static long mask = (2L << 47) - 1;
	private long seed = 0;

	public final void setSeed(long s) {
		seed = (s ^ a) & mask;
	}

}
