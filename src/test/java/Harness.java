import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator (headless, in this JVM), takes over its frame loop and drives
 * it: each frame is one pass of CCMIDlet's loop, 100 ms of game time long.
 */
public final class Harness {
	public static GameScreen screen;

	private Harness() {
	}

	/** Starts the MIDlet; a later start in this JVM starts it again, as a phone would after it ended. */
	public static void start(String jad) throws Exception {
		GameContext.stateMachine = null;
		Headless.main(new String[] { "--appclassloader", "system", "CCMIDlet", "--propertiesjad", jad });
		for (int i = 0; i < 500 && GameContext.stateMachine == null; i++) {
			Thread.sleep(20);
		}
		// Ends the MIDlet's own loop so the test runs every frame itself: once a frame in progress
		// is over, the loop sees running false after its sleep.
		GameContext.running = false;
		screen = (GameScreen) GameContext.display.getCurrent();
		synchronized (screen) {
			Thread.sleep(4 * CCMIDlet.FRAME_TIME);
		}
		Thread.sleep(4 * CCMIDlet.FRAME_TIME);
		GameContext.running = true;
		// Seeded, so every run plays the same waves.
		Audio.random.setSeed(1);
		BaseScene.random.setSeed(1);
	}

	public static void start() throws Exception {
		start("game.jad");
	}

	/** Writes a jad: game.jad's lines with the given ones added. */
	public static String jad(String lines) throws java.io.IOException {
		java.io.File file = java.io.File.createTempFile("game", ".jad");
		file.deleteOnExit();
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		java.io.FileInputStream in = new java.io.FileInputStream("game.jad");
		for (int b = in.read(); b >= 0; b = in.read()) {
			out.write(b);
		}
		in.close();
		out.write(lines.getBytes("UTF-8"));
		out.close();
		return file.getPath();
	}

	/** Runs frames until the title is up and takes keys. */
	public static Menu toTitle() {
		until(1, 100);
		frames(2);
		return RaidScene.getMenu((RaidScene) GameContext.states[1]);
	}

	/** Goes to the title, opens the campaign at the given wave (unlocked up to it) and starts it. */
	public static void toWave(int wave) {
		GameContext.stateMachine.setState(GameContext.states[1]);
		frames(1);
		toTitle();
		GameContext.unlockedStages = (short) wave;
		press(53);
		until(3, 5);
		press(53);
		until(2, 5);
		frames(1);
	}

	/** The text the wave's dialog shows. */
	public static String dialog() throws Exception {
		java.lang.reflect.Field field = GameScene.class.getDeclaredField("dialog");
		field.setAccessible(true);
		StringBuffer text = new StringBuffer();
		String[] lines = ((TextBox) field.get(GameContext.states[2])).lines;
		for (int i = 0; i < lines.length; i++) {
			text.append(i == 0 ? "" : " ").append(lines[i]);
		}
		return text.toString();
	}

	/** True when text is one of the texts from first to last. */
	public static boolean isText(String text, int first, int last) {
		for (int id = first; id <= last; id++) {
			if (Progress.getText(id).equals(text)) {
				return true;
			}
		}
		return false;
	}

	/** The labels of a page's items. */
	public static String labels(Menu menu, int page) {
		StringBuffer labels = new StringBuffer();
		java.util.Vector items = ((Page) menu.pages.elementAt(page)).content.items;
		for (int i = 0; i < items.size(); i++) {
			labels.append(i == 0 ? "" : ", ").append(((MenuItem) items.elementAt(i)).label);
		}
		return labels.toString();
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
	 * Plays up to n frames of a wave like a player: holds fire and taps the arrow toward the
	 * nearest live enemy every other frame; in a dialog it lets go of fire and presses 5 every
	 * tenth frame. Stops at the result (256), a failure (512) or when the wave is left.
	 */
	public static void play(int n) {
		play(n, true);
	}

	/** Without fight, the player stands still and only closes dialogs. */
	public static void play(int n, boolean fight) {
		int turning = 0;
		boolean firing = false;
		for (int i = 0; i < n && state() == GameContext.states[2] && (state().flags & (256 | 512)) == 0; i++) {
			boolean dialog = (state().flags & (1024 | 4096)) != 0;
			if (!fight) {
				firing = false;
			} else if (firing == dialog) {
				if (dialog) {
					screen.keyReleased(-5);
				} else {
					screen.keyPressed(-5);
				}
				firing = !dialog;
			} else if ((state().flags & 128) != 0 && Player.flashing) {
				// In the closing phase a shot can only be fired while the screen flashes.
				screen.keyReleased(-5);
				screen.keyPressed(-5);
			}
			int key = 0;
			if (dialog) {
				if (i % 10 == 0) {
					press(53);
				}
			} else if (fight && i % 2 == 0) {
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
		int s = SineTable.sin(heading), c = SineTable.cos(heading);
		Enemy[] enemies = Audio.getEnemies().list;
		for (int i = 0; i < enemies.length; i++) {
			Enemy e = enemies[i];
			int x = (e.getX() * c - e.getZ() * s) >> 12, z = (e.getX() * s + e.getZ() * c) >> 12;
			int d = Math.abs(x) + Math.abs(z) + (z < 0 ? 20000 : 0);
			if (e.getHealth() > 0 && d < best) {
				best = d;
				side = z < 0 ? 1000 : x;
			}
		}
		return side > 150 ? -4 : side < -150 ? -3 : 0;
	}

	/**
	 * Presses a key that ends the MIDlet. Its frame never returns: the emulator keeps the flush of
	 * a MIDlet that has ended waiting, so the frame runs on a thread of its own.
	 */
	public static void pressToEnd(final int keyCode) throws InterruptedException {
		Thread frame = new Thread() {
			public void run() {
				press(keyCode);
			}
		};
		frame.setDaemon(true);
		frame.start();
		frame.join(1000);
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
