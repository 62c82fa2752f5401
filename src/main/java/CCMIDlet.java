import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the GameScreen and runs the frame loop on its own thread, drawing the pause
 * prompt instead of frames while the screen is paused. A later startApp leaves the prompt up: the
 * player resumes with key 5.
 */
public final class CCMIDlet extends MIDlet implements Runnable {
	/** Time between frames, in milliseconds. */
	public static final int FRAME_TIME = 40;

	private GameScreen screen;

	public void startApp() {
		if (screen == null) {
			GameContext.display = Display.getDisplay(this);
			screen = new GameScreen(this);
			GameContext.display.setCurrent(screen);
			GameContext.running = true;
			new Thread(this).start();
		}
	}

	public void pauseApp() {
		pause();
	}

	public void destroyApp(boolean unconditional) {
		GameScreen.shutdown();
	}

	public void pause() {
		screen.pauseGame();
	}

	public void resume() {
		screen.resumeGame();
	}

	public void run() {
		while (GameContext.running) {
			if (screen.paused) {
				screen.drawPrompt();
			} else {
				screen.runFrame();
			}
			try {
				Thread.sleep(FRAME_TIME);
			} catch (InterruptedException e) {
			}
		}
	}
}
