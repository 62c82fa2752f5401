/**
 * The splash shown at start: it gives way to the title after SPLASH_TIME or on any key.
 */
public final class IntroState extends GameState {
	public static final long SPLASH_TIME = 2000;

	public final void update() {
		if (time > SPLASH_TIME) {
			GameContext.stateMachine.setState(GameContext.states[1]);
		}
	}

	public final void handleKey(int key) {
		GameContext.stateMachine.setState(GameContext.states[1]);
	}

	public final void render() {
		OptionsState.drawTitle(106, GameContext.screenHeight >> 1);
	}
}
