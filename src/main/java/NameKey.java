public final class NameKey {
    private int hash = 0;

    public NameKey(String name) {
        hash = FixedPoint.parseFixed(name);
    }

    public NameKey(int hash) {
        this.hash = hash;
    }

    public final boolean equals(Object o) {
        if (o instanceof Integer) {
            int i = ((Integer) o).intValue();

            if (hash == i) {
                return true;
            } else {
                return false;
            }
        } else if (o instanceof NameKey) {
            if (hash == ((NameKey) o).hash) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public final int getHash() {
        return hash;
    }

    public final int getIndex() {
        return FixedPoint.toInteger(FixedPoint.floor(this));
    }
}
