/*
 * Holds the lines given to show and draws rows() of them from index first, near the bottom of the
 * screen. nextPage moves first on by a whole page while lines remain, and Menu sets first back to
 * 0 when it opens a page.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Shows wrapped lines a page at a time in the lower half of the screen, framed or not.
 */
public final class TextBox {
	public static int lineWidth;

	public String[] lines;
	private boolean framed;
	public int first;

	public void show(String[] lines, boolean framed) {
		this.lines = lines;
		this.framed = framed;
		first = 0;
	}

	/**
	 * For example, a 320 pixel screen with 16 pixel lines gives (160 - 8) / 16 = 9 rows.
	 */
	private static int rows() {
		return (GameContext.screenHeight / 2 - 8) / ImageCache.lineHeight();
	}

	public boolean hasMore() {
		return lines != null && first + rows() < lines.length;
	}

	/**
	 * With 20 lines and 9 rows, first goes 0, 9, 18 and then stays at 18, since 18 + 9 is not
	 * below 20.
	 */
	public void nextPage() {
		if (hasMore()) {
			first += rows();
		}
	}

	public void draw() {
		if (lines == null) {
			return;
		}
		int lh = ImageCache.lineHeight(), top = GameContext.screenHeight - 24 - rows() * lh;
		if (framed) {
			Graphics g = GameContext.graphics;
			g.setColor(0x102040);
			g.fillRect(6, top - 4, lineWidth + 8, rows() * lh + 8);
			g.setColor(0xFFFFFF);
			g.drawRect(6, top - 4, lineWidth + 8, rows() * lh + 8);
		}
		for (int i = 0; i < rows() && first + i < lines.length; i++) {
			ImageCache.drawString(lines[first + i], 10, top + i * lh, ImageCache.LEFT | ImageCache.TOP);
		}
	}

	public void release() {
		lines = null;
	}
}
