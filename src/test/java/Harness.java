import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator (headless, in this JVM), takes over its frame loop and drives
 * it: each frame is one pass of CCMIDlet's loop, 100 ms of game time long.
 */
public final class Harness {
	public static GameScreen screen;

	private Harness() {
	}

	public static void start(String jad) throws Exception {
		Headless.main(new String[] { "--appclassloader", "system", "CCMIDlet", "--propertiesjad", jad });
		for (int i = 0; i < 200 && GameContext.stateMachine == null; i++) {
			Thread.sleep(20);
		}
		// Ends the MIDlet's own loop so the test runs every frame itself.
		GameContext.running = false;
		Thread.sleep(200);
		GameContext.running = true;
		screen = (GameScreen) GameContext.display.getCurrent();
	}

	public static void start() throws Exception {
		start("game.jad");
	}

	/** Runs n frames of 100 ms game time each. */
	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			GameContext.stateMachine.lastTime -= StateMachine.MAX_DELTA;
			if (screen.paused) {
				screen.drawPrompt();
			} else {
				screen.runFrame();
			}
		}
	}

	/** Presses and releases a key, then runs a frame. */
	public static void press(int keyCode) {
		screen.keyPressed(keyCode);
		screen.keyReleased(keyCode);
		frames(1);
	}

	/**
	 * Plays n frames like a player: holds fire and taps the arrow toward the nearest live enemy
	 * every other frame until it is ahead; closes a dialog with key 5 every tenth frame.
	 */
	public static void play(int n) {
		int turning = 0;
		screen.keyPressed(-5);
		for (int i = 0; i < n; i++) {
			int key = 0;
			if ((state().flags & 128) != 0 && Player.flashing) {
				// In the closing phase a shot can only be fired while the screen flashes.
				screen.keyReleased(-5);
				screen.keyPressed(-5);
			}
			if ((state().flags & (1024 | 4096)) != 0) {
				if (i % 10 == 0) {
					press(53);
				}
			} else if (Audio.player != null && i % 2 == 0) {
				key = steer();
			}
			if (key != turning) {
				if (turning != 0) {
					screen.keyReleased(turning);
				}
				if (key != 0) {
					screen.keyPressed(key);
				}
				turning = key;
			}
			frames(1);
		}
		if (turning != 0) {
			screen.keyReleased(turning);
		}
		screen.keyReleased(-5);
	}

	/** The arrow key that turns toward the nearest live enemy, or 0 when it is ahead. */
	private static int steer() {
		int heading = Audio.player.heading, best = Integer.MAX_VALUE, side = 0;
		Enemy[] enemies = Audio.getEnemies().list;
		for (int i = 0; i < enemies.length; i++) {
			Enemy e = enemies[i];
			int s = SineTable.sin(heading), c = SineTable.cos(heading);
			int x = (e.getX() * c - e.getZ() * s) >> 12, z = (e.getX() * s + e.getZ() * c) >> 12;
			int d = Math.abs(x) + Math.abs(z) + (z < 0 ? 20000 : 0);
			if (e.getHealth() > 0 && d < best) {
				best = d;
				side = z < 0 ? 1000 : x;
			}
		}
		return side > 150 ? -4 : side < -150 ? -3 : 0;
	}

	public static GameState state() {
		return GameContext.stateMachine.state;
	}

	/** Runs frames until the given state is current, at most n. */
	public static void until(int stateIndex, int n) {
		for (int i = 0; i < n && state() != GameContext.states[stateIndex]; i++) {
			frames(1);
		}
	}
}
