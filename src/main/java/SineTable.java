/**
 * Sine and cosine for angles of 4096 steps a turn, as values times 4096.
 */
public final class SineTable {
	private static final int[] table = new int[4096];

	static {
		for (int i = 0; i < 4096; i++) {
			table[i] = (int) Math.floor(Math.sin(i * Math.PI / 2048) * 4096 + 0.5);
		}
	}

	private SineTable() {
	}

	public static int sin(int angle) {
		return table[angle & 4095];
	}

	public static int cos(int angle) {
		return table[(angle + 1024) & 4095];
	}
}
