public final class GlobalFlags {

	private static boolean enabled = false;

	static final boolean isEnabled() {
		return enabled;
	}

	static final boolean setEnabled(boolean v) {
		return enabled = v;
	}

}
