/**
 * A value that runs from its start toward its limit and back, by the steps it is given. When
 * enabled, reaching the limit starts it again from the start.
 */
public final class SegmentTimer {
	public int elapsed;
	public final int limit;
	private final int start;
	private boolean enabled;

	public SegmentTimer(int limit, int start) {
		this.limit = limit;
		this.start = start;
		this.elapsed = start;
	}

	public final int getLimit() {
		return limit;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Moves toward the limit by step and stops there, or wraps to the start when enabled. */
	public final void advance(int step) {
		elapsed = move(elapsed, limit, step);
		if (enabled && elapsed == limit) {
			elapsed = start;
		}
	}

	/** Moves back toward the start by step and stops there. */
	public final void reset(int step) {
		elapsed = move(elapsed, start, step);
	}

	private static int move(int from, int to, int step) {
		step = Math.abs(step);
		return from < to ? Math.min(from + step, to) : Math.max(from - step, to);
	}
}
