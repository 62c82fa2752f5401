/**
 * Runs the current GameState once a frame: a new state takes over at the next update, queued keys
 * go to it, then it updates, renders and draws its overlays.
 */
public final class StateMachine {
	/** The longest frame a state is told about, so a stall does not make the game leap. */
	public static final long MAX_DELTA = 100;

	private final GameScreen canvas;
	private final InputQueue input;
	public GameState state;
	private GameState next;
	public long lastTime = System.currentTimeMillis();

	public StateMachine(GameScreen canvas, InputQueue input) {
		this.canvas = canvas;
		this.input = input;
	}

	public void setState(GameState state) {
		next = state;
	}

	public void update() {
		long now = System.currentTimeMillis();
		long delta = Math.min(Math.max(now - lastTime, 0), MAX_DELTA);
		lastTime = now;
		if (next != null) {
			if (state != null) {
				state.release();
			}
			state = next;
			next = null;
			state.flags = 0;
			state.time = 0;
			state.graphics = GameContext.graphics;
			input.clear();
			state.initGame();
			lastTime = System.currentTimeMillis();
		}
		state.delta = delta;
		state.time += delta;
		state.pressed = input.pressed();
		for (int key = input.next(); key != 0; key = input.next()) {
			state.handleKey(key);
			state.handleFireKey(key);
		}
		state.update();
		redraw();
	}

	public void redraw() {
		state.render();
		state.drawOverlays();
		canvas.flushGraphics();
	}

	public void onKeyPressed(int keyCode) {
		input.keyPressed(keyCode);
	}

	public void onKeyReleased(int keyCode) {
		input.keyReleased(keyCode);
	}

	/** Drops held and queued keys, so nothing acts on them while the game is hidden. */
	public void pause() {
		input.clear();
	}

	/** Restarts the clock, so the frame after a pause does not count the time spent paused. */
	public void resume() {
		lastTime = System.currentTimeMillis();
	}
}
