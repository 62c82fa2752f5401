/**
 * Stand-in for the game's 3D renderer (not the real engine): the frame time that animations
 * advance by. A scene that sets it starts and ends its span with begin and end.
 */
public final class Timing {
	public static int frameTime;

	private Timing() {
	}

	public static void begin() {
		frameTime = 0;
	}

	public static void end() {
		frameTime = 0;
	}
}
