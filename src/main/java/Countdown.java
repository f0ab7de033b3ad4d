/**
 * Measures wall-clock time since a start mark against a delay in milliseconds; in repeat mode each
 * true result from hasElapsed restarts timing, giving a periodic tick.
 */
public final class Countdown {

	private long delay = 0;
	private long start = 0;
	private boolean repeat = false;

	public Countdown(long millis, boolean repeat) {
		delay = millis;
		this.repeat = repeat;
		start = System.currentTimeMillis();
	}

	public final boolean hasElapsed() {
		long diff = System.currentTimeMillis() - start;
		if (diff >= delay) {
			// Restarts from the current time rather than start + delay, so a late poll pushes
			// later ticks back.
			if (repeat)
				start = System.currentTimeMillis();
			return true;
		} else {
			return false;
		}
	}

	public final void restart() {
		start = System.currentTimeMillis();
	}

	public final void setDelay(int newMillis) {
		delay = newMillis;
		restart();
	}

	public final long getDelay() {
		return delay;
	}

}
