/**
 * Stand-in for the game's 3D renderer (not the real engine): the frame time that animations
 * advance by, and the span in which a scene sets it.
 */
public final class Timing {
	public static int frameTime;
	public static boolean running;

	private Timing() {
	}

	public static void begin() {
		running = true;
		frameTime = 0;
	}

	public static void end() {
		running = false;
		frameTime = 0;
	}
}
