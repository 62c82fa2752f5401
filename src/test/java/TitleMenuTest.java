/*
 * Walks the title menu's pages from the keys: the settings toggles, the two reset confirmations,
 * help, about and exit. It then reloads stored progress to see which changes were kept. Page
 * numbers are read from menu.getState after each press.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class TitleMenuTest {
	private static void down(int times) {
		for (int i = 0; i < times; i++) {
			Harness.press(-2);
		}
	}

	@Test
	public void pagesTogglesResetsAndExitWorkFromTheKeys() throws Exception {
		Harness.start();
		Menu menu = Harness.toTitle();
		assertTrue(GameContext.sequencer.isPlaying());

		// Down twice reaches Settings, page 1. -5, -6 and 5 each toggle the selected item: here
		// music off, vibration off and music back on.
		down(2);
		Harness.press(53);
		assertEquals(1, menu.getState());
		Harness.press(-5);
		assertFalse(GameContext.musicOn);
		assertFalse(GameContext.sequencer.isPlaying());
		down(1);
		Harness.press(-6);
		assertFalse(GameContext.fxOn);
		assertEquals("Music - Off, Vibration - Off, Reset progress, Reset records", Harness.labels(menu, 1));
		Harness.press(-1);
		Harness.press(53);
		assertTrue(GameContext.musicOn);
		assertTrue(GameContext.sequencer.isPlaying());

		GameContext.bestScores[0] = 500;
		GameContext.bestStars[0] = 2;
		GameContext.unlockedStages = 3;
		GameContext.savedScore = 10;
		// Reset progress opens confirm page 5, which changes nothing until a second 5 clears
		// scores, stars, unlocks and the saved score.
		down(2);
		Harness.press(53);
		assertEquals(5, menu.getState());
		assertEquals(3, GameContext.unlockedStages);
		Harness.press(53);
		assertEquals(1, menu.getState());
		assertEquals(0, GameContext.bestScores[0] + GameContext.bestStars[0] + GameContext.unlockedStages + GameContext.savedScore);

		HighScores.scores[0] = 9999;
		down(1);
		Harness.press(53);
		// -7 cancels the records confirmation and keeps 9999. Confirming restores the default
		// table, from 5000 down to 1000, with names of three dots.
		Harness.press(-7);
		assertEquals(1, menu.getState());
		assertEquals(9999, HighScores.scores[0]);
		Harness.press(53);
		Harness.press(53);
		assertEquals("...", HighScores.names[0]);
		assertEquals(5000, HighScores.scores[0]);
		assertEquals(1000, HighScores.scores[4]);

		Harness.press(-7);
		down(1);
		Harness.press(53);
		assertEquals(2, menu.getState());
		assertEquals("Controls, Waves", Harness.labels(menu, 2));
		// The Controls page, 7, stays open through one 5 and closes on the next. Waves is page 8,
		// and two presses of -7 lead back to the main page.
		Harness.press(53);
		assertEquals(7, menu.getState());
		Harness.press(53);
		assertEquals(7, menu.getState());
		Harness.press(53);
		assertEquals(2, menu.getState());
		down(1);
		Harness.press(53);
		assertEquals(8, menu.getState());
		Harness.press(-7);
		Harness.press(-7);
		assertEquals(0, menu.getState());

		down(1);
		Harness.press(53);
		assertEquals(3, menu.getState());
		java.lang.reflect.Field version = RaidScene.class.getDeclaredField("versionText");
		version.setAccessible(true);
		// About, page 3, shows the version text.
		assertEquals("v. 1.0.0", version.get(GameContext.states[1]));
		Harness.press(-7);

		down(1);
		Harness.press(53);
		assertEquals(4, menu.getState());
		Harness.press(-7);
		assertEquals(0, menu.getState());
		// Exit opens page 4, and -7 cancels it. A confirmed exit ends the MIDlet, so the last
		// press goes through pressToEnd.
		Harness.press(53);
		Harness.pressToEnd(53);
		assertNotSame(GameContext.midlet, MIDletBridge.getCurrentMIDlet());

		GameContext.fxOn = true;
		HighScores.scores[0] = 1;
		// Reloading record 0 shows that vibration off, the reset table and the cleared stars were
		// all stored.
		new Progress().load(0);
		assertFalse(GameContext.fxOn);
		assertEquals(5000, HighScores.scores[0]);
		assertEquals(0, GameContext.bestStars[0]);
	}
}
