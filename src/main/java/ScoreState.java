/**
 * The arcade's high-score table. Select starts an arcade run at wave 0 with three launcher rounds
 * and full health; back returns to the title.
 */
public final class ScoreState extends GameState {
	public final void handleKey(int key) {
		switch (key) {
			case InputQueue.FIRE:
			case InputQueue.KEY5:
			case InputQueue.LEFT_SOFT:
				GameScene.setDemoMode(true);
				GameContext.waveCount = 0;
				GameContext.demoRound = 1;
				GameContext.savedScore = 0;
				GameContext.savedAmmo = 3;
				GameContext.savedHealth = 1000;
				GameContext.stateMachine.setState(GameContext.states[2]);
				break;
			case InputQueue.RIGHT_SOFT:
				GameContext.stateMachine.setState(GameContext.states[1]);
				break;
		}
	}

	public final void render() {
		OptionsState.drawTitle(49, Layout.fromTop(14));
		int lh = ImageCache.lineHeight() + 4;
		for (int i = 0; i < HighScores.count; i++) {
			int y = Layout.fromTop(40) + i * lh;
			ImageCache.drawString(HighScores.names[i], 10, y, ImageCache.LEFT | ImageCache.TOP);
			ImageCache.drawString(String.valueOf(HighScores.scores[i]), GameContext.screenWidth - 10, y,
					ImageCache.RIGHT | ImageCache.TOP);
		}
	}
}
