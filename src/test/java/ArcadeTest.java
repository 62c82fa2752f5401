/*
 * Plays arcade mode end to end through Harness. Rounds follow one another, and each keeps its
 * score, health and launcher ammo in saved fields that the next round starts from. A failure ends
 * the run and its score enters the high score table, which is then read back from stored progress.
 * The second test calls HighScores.record directly on a full five-entry table.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArcadeTest {
	@Test
	public void roundsChainTheirScoreUntilGameOverPutsItInTheTable() throws Exception {
		Harness.start();
		Harness.toTitle();
		// One step down from Campaign selects Arcade. 5 opens it in state 4, the table state the
		// run also ends in, and a second 5 starts the first round.
		Harness.press(-2);
		Harness.press(53);
		Harness.until(4, 5);
		Harness.press(53);
		Harness.until(2, 5);
		Harness.frames(1);
		assertEquals(4, Harness.state().flags);
		assertEquals(1, GameContext.demoRound);
		// Rounds show no dialog. The loop plays until the result flag 256, when progress is 16 and
		// the round counter has moved on to 2.
		for (int n = 0; n < 100 && (Harness.state().flags & 256) == 0; n++) {
			assertEquals(0, Harness.state().flags & (1024 | 4096));
			Harness.play(10);
		}
		assertEquals(16, Audio.getProgress());
		assertEquals(2, GameContext.demoRound);
		assertTrue(GameContext.savedScore > 0);
		assertEquals(Audio.getHealth().getValue(), GameContext.savedHealth);
		assertEquals(GameScene.getLauncherAmmo(), GameContext.savedAmmo);
		// Changing the saved values before 5 starts the next round checks that the round takes its
		// health from savedHealth and clears waveCount.
		GameContext.savedHealth = 50;
		GameContext.savedScore = 3500;
		GameContext.waveCount = 8;
		Harness.press(53);
		Harness.frames(1);
		assertEquals(0, GameContext.waveCount);
		assertEquals(50, Audio.getHealth().getValue());

		for (int n = 0; n < 1000 && (Harness.state().flags & 512) == 0; n++) {
			Harness.play(10, false);
		}
		Harness.press(53);
		Harness.frames(1);
		assertSame(GameContext.states[4], Harness.state());
		// The run's 3500 enters third. Clearing it and then reloading record 0 shows that the
		// table was stored.
		assertArrayEquals(new int[] { 5000, 4000, 3500, 3000, 2000 }, HighScores.scores);
		assertEquals(Progress.getText(108), HighScores.names[2]);
		HighScores.scores[2] = 0;
		new Progress().load(0);
		assertEquals(3500, HighScores.scores[2]);
	}

	@Test
	public void aScoreBelowTheTableChangesNothing() {
		HighScores.scores = new int[] { 5000, 4000, 3000, 2000, 1000 };
		HighScores.record(999);
		assertArrayEquals(new int[] { 5000, 4000, 3000, 2000, 1000 }, HighScores.scores);
		// 5001 goes on top and pushes the lowest entry out.
		HighScores.record(5001);
		assertArrayEquals(new int[] { 5001, 5000, 4000, 3000, 2000 }, HighScores.scores);
	}
}
