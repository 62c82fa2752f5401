import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The images of the result and wave list screens: a lit and an unlit star.
 */
public final class Sprites {
	public static Image starOn, starOff;

	private Sprites() {
	}

	public static void load() throws IOException {
		starOn = Image.createImage("/contentTankRaid/interface/star_on.png");
		starOff = Image.createImage("/contentTankRaid/interface/star_off.png");
	}

	public static void release() {
		starOn = starOff = null;
	}
}
