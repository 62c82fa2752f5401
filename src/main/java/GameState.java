import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game, run by the StateMachine. flags holds the screen's phase bits; delta and
 * time are the last frame's length and the time since initGame, in milliseconds; pressed holds
 * the InputQueue bits of the keys held down.
 */
public abstract class GameState {
	public long flags;
	public long delta;
	public long time;
	public int pressed;
	public Graphics graphics;

	public int initGame() {
		return 0;
	}

	public void update() {
	}

	public void render() {
	}

	public void drawOverlays() {
	}

	public void handleKey(int key) {
	}

	public void handleFireKey(int key) {
	}

	public void handlePointer(int index) {
	}

	public void handleEvent(long event, long previous) {
	}

	public void release() {
	}

	/** Sets and clears phase bits, then reports the change to handleEvent. */
	public final void changeState(long set, long clear) {
		flags = (flags | set) & ~clear;
		handleEvent(set, clear);
	}
}
