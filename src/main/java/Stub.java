/**
 * Takes a path and two colour values, stores nothing, and always reports enabled.
 */
public final class Stub {
    public Stub(String filePath, int redValue, int greenValue) {
    }

    public final boolean isEnabled() {
        return true;
    }
}
