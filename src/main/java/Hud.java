import javax.microedition.lcdui.Graphics;

/**
 * The wave's head-up display: the health bar, the score, the launcher's rounds and the kills
 * against the wave's quota.
 */
public final class Hud {
	/** Set on a hit: the next draw shows the health bar red. */
	public static boolean alert;
	private static int barWidth;

	private Hud() {
	}

	public static void init() {
		alert = false;
		barWidth = GameContext.screenWidth / 3;
	}

	/** An inactive display is drawn dim, and grey while the player is busy. */
	public static void draw(boolean active, int score, boolean busy) {
		Graphics g = GameContext.graphics;
		g.setColor(alert ? 0xFF0000 : busy ? 0x808080 : active ? 0x00D000 : 0x007000);
		alert = false;
		g.fillRect(4, 4, barWidth * Audio.getHealth().getValue() / 1000, 6);
		g.setColor(0xFFFFFF);
		g.drawRect(4, 4, barWidth, 6);
		DigitFont.drawNumberAligned(score, GameContext.screenWidth - 4, 4, 0, false);
		DigitFont.drawNumber(GameScene.getLauncherAmmo(), 4, 14);
	}

	public static void drawKills(short count) {
		ImageCache.setFont(0);
		ImageCache.drawString(count + "/" + GameContext.requiredKills[GameContext.waveCount],
				GameContext.screenWidth - 4, GameContext.screenHeight - 20, ImageCache.RIGHT | ImageCache.BOTTOM);
	}

	public static void release() {
		alert = false;
	}
}
