/*
 * Scales sizes and images made for a 176 x 220 screen to the screen given to init, and also sets
 * the text line width and the low-end flag there. Until init runs, scale and fromTop return their
 * input unchanged. loadImage resizes each image by picking the nearest source pixel.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Scales sizes and images from the 176 x 220 screen the layout is made for to the real screen.
 */
public final class Layout {
	public static final int BASE_WIDTH = 176, BASE_HEIGHT = 220;

	private static int width = BASE_WIDTH, height = BASE_HEIGHT;

	private Layout() {
	}

	public static void init(int w, int h) {
		width = w;
		height = h;
		TextBox.lineWidth = w - 20;
		GameContext.lowEnd = w < BASE_WIDTH;
	}

	public static int scale(int v) {
		return v * width / BASE_WIDTH;
	}

	public static int fromLeft(int v) {
		return scale(v);
	}

	public static int fromTop(int v) {
		return v * height / BASE_HEIGHT;
	}

	public static Image loadImage(String path) throws IOException {
		Image image = Image.createImage(path);
		int w = image.getWidth(), h = image.getHeight();
		int sw = Math.max(1, scale(w)), sh = Math.max(1, fromTop(h));
		if (sw == w && sh == h) {
			return image;
		}
		int[] source = new int[w * h];
		image.getRGB(source, 0, w, 0, 0, w, h);
		int[] scaled = new int[sw * sh];
		for (int y = 0; y < sh; y++) {
			for (int x = 0; x < sw; x++) {
				// Picks the nearest source pixel: when 176 is scaled to 240, target x 239 reads
				// source x 239 * 176 / 240 = 175, which stays inside the image.
				scaled[y * sw + x] = source[y * h / sh * w + x * w / sw];
			}
		}
		return Image.createRGBImage(scaled, sw, sh, true);
	}
}
