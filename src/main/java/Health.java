/**
 * The player's health. A loss records a hit, which wasHit reports once, and starts the flash that
 * Player counts down.
 */
public final class Health {
	public static int flashDuration;
	public static boolean hit;

	private int value;
	/** The type of the last hit: the enemy type, or 4096 for a missile. */
	public int hitType;
	public int flashTime;

	public final void reset(int value) {
		this.value = value;
	}

	public final void change(int amount) {
		value = Math.max(0, value + amount);
		if (amount < 0) {
			hit = true;
			flashTime = flashDuration;
		}
	}

	public final int getValue() {
		return value;
	}

	public static boolean wasHit() {
		boolean was = hit;
		hit = false;
		return was;
	}
}
