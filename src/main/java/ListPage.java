/**
 * A page that draws its list or text and the plates and labels of its visible soft keys.
 */
public final class ListPage extends Page {
	public final void draw() {
		content.draw(style != null ? style : Theme.DEFAULT);
		drawCommand(leftCommand, true);
		drawCommand(rightCommand, false);
	}

	private static void drawCommand(Softkey key, boolean left) {
		if (key != null && key.visible) {
			MenuPanel.drawSoftkeys(left);
			if (key.label != null) {
				ImageCache.drawString(key.label, left ? Layout.fromLeft(5) : GameContext.screenWidth - Layout.fromLeft(5),
						GameContext.screenHeight - 7 - 1,
						(left ? ImageCache.LEFT : ImageCache.RIGHT) | ImageCache.VCENTER);
			}
		}
	}
}
