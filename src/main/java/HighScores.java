/**
 * The arcade table: count names and scores, highest first.
 */
public final class HighScores {
	public static final int count = 5;
	public static String[] names = new String[count];
	public static int[] scores = new int[count];

	private HighScores() {
	}

	/** Inserts score in its place, pushing the lower ones down, and saves the table. */
	public static void record(int score) {
		for (int i = 0; i < count; i++) {
			if (score > scores[i]) {
				for (int j = count - 1; j > i; j--) {
					names[j] = names[j - 1];
					scores[j] = scores[j - 1];
				}
				names[i] = Progress.getText(108);
				scores[i] = score;
				GameContext.save();
				return;
			}
		}
	}
}
