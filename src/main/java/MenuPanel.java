import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A list of items drawn centred on a panel, the selected one highlighted. An open list stops at
 * its ends; a closed one wraps round.
 */
public final class MenuPanel extends MenuList {
	private static boolean closed;
	private static Image plate;

	public static void setClosed(boolean isClosed) {
		closed = isClosed;
	}

	public final void move(int step) {
		int n = items.size();
		if (n > 0) {
			int next = selection + step;
			selection = closed ? (next % n + n) % n : Math.max(0, Math.min(n - 1, next));
		}
	}

	public final void draw(Theme theme) {
		if (textBlock != null) {
			textBlock.draw();
		}
		Graphics g = GameContext.graphics;
		int lh = ImageCache.lineHeight() + 4, top = (GameContext.screenHeight - items.size() * lh) >> 1;
		for (int i = 0; i < items.size(); i++) {
			MenuItem item = (MenuItem) items.elementAt(i);
			g.setColor(i == selection ? theme.highlight : item.action.isEnabled() ? theme.panel : theme.disabled);
			g.fillRect(8, top + i * lh, GameContext.screenWidth - 16, lh - 1);
			ImageCache.drawString(item.label, GameContext.screenWidth >> 1, top + i * lh + 2,
					ImageCache.HCENTER | ImageCache.TOP);
		}
	}

	/** Draws the plate of the left or right soft key in its bottom corner. */
	public static void drawSoftkeys(boolean left) {
		if (plate == null) {
			try {
				plate = Image.createImage("/contentTankRaid/interface/softkey.png");
			} catch (IOException e) {
				return;
			}
		}
		GameContext.graphics.drawImage(plate, left ? 0 : GameContext.screenWidth, GameContext.screenHeight,
				Graphics.BOTTOM | (left ? Graphics.LEFT : Graphics.RIGHT));
	}
}
