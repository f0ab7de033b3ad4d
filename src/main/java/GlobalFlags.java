/**
 * Holds one static orientation flag; setVertical returns the value stored.
 */
public final class GlobalFlags {

	private static boolean vertical = false;

	static final boolean isVertical() {
		return vertical;
	}

	static final boolean setVertical(boolean v) {
		return vertical = v;
	}

}
