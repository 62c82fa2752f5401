import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The state the whole game shares: the screen and its tools, the states, the settings and the
 * campaign and arcade progress that Progress saves.
 */
public final class GameContext {
	public static CCMIDlet midlet;
	public static Display display;
	public static Graphics graphics;
	public static Font font;
	public static int screenWidth, screenHeight;
	public static boolean lowEnd;
	public static boolean running;

	public static Game game;
	public static ViewPort viewPort;
	public static Sequencer sequencer;
	public static Progress progress;
	public static GameState[] states;
	public static StateMachine stateMachine;

	public static String catalogUrl, catalogText;
	public static int catalogFlags;

	public static boolean musicOn = true, soundOn = true, fxOn = true;

	public static final int levelCount = 9;
	public static int waveCount;
	public static short unlockedStages;
	public static boolean allUnlocked;
	public static short[] bestScores = new short[levelCount];
	public static byte[] bestStars = new byte[levelCount];
	public static int[] requiredKills = new int[levelCount];

	/** Kills of each enemy type in the current wave, and the points each type is worth. */
	public static int[] kills = new int[27];
	public static int[] killPoints = new int[27];

	/** The arcade run carried from one round to the next. */
	public static int savedScore, demoRound;
	public static short savedAmmo, savedHealth;

	private GameContext() {
	}

	public static void save() {
		if (progress != null) {
			progress.save();
		}
	}

	public static void shutdown() {
		save();
		if (sequencer != null) {
			sequencer.stop();
		}
		running = false;
	}
}
