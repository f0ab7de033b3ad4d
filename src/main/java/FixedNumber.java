/**
 * Holds one raw fixed-point int, either parsed by FixedPoint or given directly. Equality compares
 * the raw value with another FixedNumber or with an Integer taken as a raw value, and toInteger
 * floors before converting.
 */
public final class FixedNumber {
    private int raw = 0;

    public FixedNumber(String str) {
        raw = FixedPoint.parseFixed(str);
    }

    public FixedNumber(int raw) {
        this.raw = raw;
    }

    public final boolean equals(Object o) {
        if (o instanceof Integer) {
            int i = ((Integer) o).intValue();

            if (raw == i) {
                return true;
            } else {
                return false;
            }
        } else if (o instanceof FixedNumber) {
            if (raw == ((FixedNumber) o).raw) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public final int getRaw() {
        return raw;
    }

    public final int toInteger() {
        return FixedPoint.toInteger(FixedPoint.floor(this));
    }
}
