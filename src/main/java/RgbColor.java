/**
 * Stores red, green and blue and keeps a packed 0xRRGGBB value, refreshed on every set. addClamped
 * returns a packed value with offsets added and clamped to 0 to 255, without changing the stored
 * channels; red 200 plus 100 gives 255.
 */
public final class RgbColor {
    private int r, g, bl, packed;

    public RgbColor(int red, int green, int blue) {
        set(red, green, blue);
    }

    private final void pack() {
        packed = (r << 16) | (g << 8) | (bl);
    }

    public final int addClamped(int red, int green, int blue) {
        return (Math.max(Math.min(r + red, 255), 0) << 16) 
            | (Math.max(Math.min(g + green, 255), 0) << 8) 
            | (Math.max(Math.min(bl + blue, 255), 0));
    }

    public final int red() {
        return r;
    }

    public final int green() {
        return g;
    }

    public final int blue() {
        return bl;
    }

    public final void set(int red, int green, int blue) {
        r = red;
        g = green;
        bl = blue;

        pack();
    }

    public final int getPacked() {
        return packed;
    }
}
