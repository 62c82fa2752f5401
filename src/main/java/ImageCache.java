import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The bitmap font: one row of glyph cells for ASCII 32 to 127 in one image. Its anchors are its
 * own bits: 1 left, 2 right, 8 horizontal centre; 16 top, 32 bottom, 4 vertical centre.
 */
public final class ImageCache {
	public static final int LEFT = 1, RIGHT = 2, VCENTER = 4, HCENTER = 8, TOP = 16, BOTTOM = 32;

	private static Graphics graphics;
	private static Image strip;
	private static int cellWidth = 6, cellHeight = 8;
	private static int lineSpacing = 12, letterSpacing, originX, originY, font;

	private ImageCache() {
	}

	public static void setGraphics(Graphics g) {
		graphics = g;
	}

	/** Loads the glyph strip; without it text takes its room but draws nothing. */
	public static void load(String path) {
		try {
			strip = Image.createImage(path);
			cellWidth = strip.getWidth() / 96;
			cellHeight = strip.getHeight();
		} catch (IOException e) {
			strip = null;
		}
	}

	public static void setSpacing(int line, int letter) {
		lineSpacing = line;
		letterSpacing = letter;
	}

	public static void setOrigin(int x, int y) {
		originX = x;
		originY = y;
	}

	/** Font n sets its letters n pixels further apart: 0 for body text, 2 for titles. */
	public static void setFont(int n) {
		font = n;
	}

	public static int lineHeight() {
		return lineSpacing;
	}

	/** How far one letter moves the pen. */
	private static int advance() {
		return cellWidth + letterSpacing + font;
	}

	public static int stringWidth(String s) {
		return s.length() * advance();
	}

	public static void drawString(String s, int x, int y, int anchor) {
		if ((anchor & RIGHT) != 0) {
			x -= stringWidth(s);
		} else if ((anchor & HCENTER) != 0) {
			x -= stringWidth(s) >> 1;
		}
		if ((anchor & BOTTOM) != 0) {
			y -= cellHeight;
		} else if ((anchor & VCENTER) != 0) {
			y -= cellHeight >> 1;
		}
		x += originX;
		y += originY;
		for (int i = 0; i < s.length(); i++, x += advance()) {
			char c = s.charAt(i);
			if (strip != null && c > 32 && c < 128) {
				// transform 0 draws the cell unturned
				graphics.drawRegion(strip, (c - 32) * cellWidth, 0, cellWidth, cellHeight, 0, x, y,
						Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/** Breaks s into lines no wider than width, at spaces where it can. */
	public static String[] wrap(String s, int width) {
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		while (start < s.length()) {
			int end = s.indexOf(' ', start);
			String word = s.substring(start, end < 0 ? s.length() : end);
			start = end < 0 ? s.length() : end + 1;
			String joined = line.length() == 0 ? word : line + " " + word;
			if (stringWidth(joined) <= width || line.length() == 0) {
				line = joined;
			} else {
				lines.addElement(line);
				line = word;
			}
		}
		lines.addElement(line);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/** The longest start (or end) of s that fits in width. */
	public static String clip(String s, int width, boolean fromStart) {
		int n = Math.min(s.length(), width / advance());
		return fromStart ? s.substring(0, n) : s.substring(s.length() - n);
	}
}
