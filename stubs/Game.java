import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the game's 3D renderer (not the real engine): holds the Graphics that a frame is
 * drawn into between begin and end.
 */
public final class Game {
	private static Game instance;
	public Graphics target;

	public static Game getInstance() {
		if (instance == null) {
			instance = new Game();
		}
		return instance;
	}

	public void begin(Graphics g) {
		target = g;
	}

	public void end() {
		target = null;
	}
}
