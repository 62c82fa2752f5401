import java.io.IOException;

/**
 * The campaign's wave list: waves 0 to 8 with their names and best stars. A wave past
 * unlockedStages is locked; select starts the chosen one, back returns to the title.
 */
public final class OptionsState extends GameState {
	private int selection;

	public final int initGame() {
		selection = GameContext.waveCount;
		try {
			Sprites.load();
		} catch (IOException e) {
			// The list is drawn without stars.
		}
		return 0;
	}

	public final void handleKey(int key) {
		switch (key) {
			case InputQueue.UP:
			case InputQueue.KEY2:
				selection = Math.max(0, selection - 1);
				break;
			case InputQueue.DOWN:
			case InputQueue.KEY8:
				selection = Math.min(GameContext.levelCount - 1, selection + 1);
				break;
			case InputQueue.FIRE:
			case InputQueue.KEY5:
			case InputQueue.LEFT_SOFT:
				if (selection <= GameContext.unlockedStages) {
					GameScene.setDemoMode(false);
					GameContext.waveCount = selection;
					GameContext.stateMachine.setState(GameContext.states[2]);
				}
				break;
			case InputQueue.RIGHT_SOFT:
				GameContext.stateMachine.setState(GameContext.states[1]);
				break;
		}
	}

	public final void render() {
		drawTitle(48, Layout.fromTop(14));
		int lh = ImageCache.lineHeight() + 4;
		for (int i = 0; i < GameContext.levelCount; i++) {
			int y = Layout.fromTop(30) + i * lh;
			graphics.setColor(i == selection ? Theme.DEFAULT.highlight
					: i > GameContext.unlockedStages ? Theme.DEFAULT.disabled : Theme.DEFAULT.panel);
			graphics.fillRect(4, y, GameContext.screenWidth - 8, lh - 1);
			ImageCache.drawString(Progress.getText(58 + i), 8, y + 2, ImageCache.LEFT | ImageCache.TOP);
			for (int star = 0; Sprites.starOn != null && star < 3; star++) {
				graphics.drawImage(star < GameContext.bestStars[i] ? Sprites.starOn : Sprites.starOff,
						GameContext.screenWidth - 8 - (3 - star) * Sprites.starOn.getWidth(), y + 1, 0);
			}
		}
	}

	public final void release() {
		Sprites.release();
	}

	/** Clears the screen and draws text textId as a title centred at height y. */
	public static void drawTitle(int textId, int y) {
		GameContext.graphics.setColor(0);
		GameContext.graphics.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
		ImageCache.setFont(2);
		ImageCache.drawString(Progress.getText(textId), GameContext.screenWidth >> 1, y,
				ImageCache.HCENTER | ImageCache.VCENTER);
		ImageCache.setFont(0);
	}
}
