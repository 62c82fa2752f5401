/**
 * The credits after the last wave: a text page; any key returns to the title.
 */
public final class CreditsState extends GameState {
	private TextBox text;

	public final int initGame() {
		text = new TextBox();
		text.show(ImageCache.wrap(Progress.getText(110), TextBox.lineWidth), true);
		return 0;
	}

	public final void handleKey(int key) {
		GameContext.stateMachine.setState(GameContext.states[1]);
	}

	public final void render() {
		OptionsState.drawTitle(111, Layout.fromTop(30));
		text.draw();
	}

	public final void release() {
		text.release();
		text = null;
	}
}
