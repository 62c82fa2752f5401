/*
 * Pauses the game through hideNotify and through pauseApp. Checks that a paused screen ignores
 * keys other than 5 and stops the music and the wave, and that after resuming it measures time
 * from the real clock.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {
	@Test
	public void hidingPausesUntilKey5AndTheWaveDoesNotMoveMeanwhile() throws Exception {
		Harness.start();
		Menu menu = Harness.toTitle();
		Harness.screen.hideNotify();
		Harness.frames(3);
		assertTrue(Harness.screen.paused);
		assertFalse(GameContext.sequencer.isPlaying());
		// Down and key 52 neither move the title menu's selection nor resume. Releasing 5 unpauses
		// and restarts the music.
		Harness.press(-2);
		Harness.screen.keyReleased(52);
		Harness.frames(2);
		assertTrue(Harness.screen.paused);
		assertEquals(0, ((Page) menu.pages.elementAt(0)).content.selection);
		Harness.screen.keyReleased(53);
		Harness.frames(2);
		assertFalse(Harness.screen.paused);
		assertTrue(GameContext.sequencer.isPlaying());

		Harness.toWave(0);
		for (int n = 0; n < 100 && Audio.getEnemies().isEmpty(); n++) {
			Harness.play(10);
		}
		Enemy enemy = Audio.getEnemies().list[0];
		int distance = enemy.distance;
		// Enemy distance must be unchanged after 20 frames and 300 ms of real time.
		GameContext.midlet.pauseApp();
		Harness.frames(20);
		Thread.sleep(300);
		assertEquals(distance, enemy.distance);
		Harness.screen.keyReleased(-5);
		Harness.frames(1);
		// runFrame is called directly, without frames() moving lastTime back. The delta it
		// measures therefore comes from real time and must stay below MAX_DELTA.
		GameContext.stateMachine.state.delta = 0;
		Harness.screen.runFrame();
		assertTrue(Harness.state().delta < StateMachine.MAX_DELTA);
	}
}
