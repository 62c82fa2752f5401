/*
 * Checks how a wave is lost, and the pause menu, through Harness. All tests share one MIDlet
 * started once in start, so each test begins with toWave. Changes to static fields such as
 * requiredKills stay in place for the tests that run after them. A lost wave shows flag 512, with
 * 8192 also set when health ran out, as in the standing-still and drained-health cases, and clear
 * when the quota was missed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class LossTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.start();
	}

	private static void playUntilFailure(boolean fight) {
		for (int n = 0; n < 1000 && (Harness.state().flags & 512) == 0; n++) {
			Harness.play(10, fight);
		}
	}

	@Test
	public void standingStillLosesTheWaveWhichThenRestartsOrReturnsToTheList() throws Exception {
		// Standing still on wave 8 ends in failure with one of texts 88 to 91 shown. -7 restarts
		// the wave at full health 1000 in opening flags 4, while 5 after a second failure leaves
		// for the list, state 3.
		Harness.toWave(8);
		playUntilFailure(false);
		assertEquals(512 | 8192, Harness.state().flags & (512 | 8192));
		assertTrue(Harness.isText(Harness.dialog(), 88, 91));
		Harness.frames(10);
		Harness.press(-7);
		Harness.frames(1);
		assertEquals(4, Harness.state().flags);
		assertEquals(1000, Audio.getHealth().getValue());
		playUntilFailure(false);
		Harness.press(53);
		Harness.frames(1);
		assertSame(GameContext.states[3], Harness.state());
	}

	@Test
	public void aMissedQuotaFailsANormalWaveAtItsEndAndAHardOneBeforeItsBoss() throws Exception {
		// A quota of 999 cannot be met. Wave 0 fails in its closing phase 128, and hard wave 2
		// fails in phase 64 at progress 19, before its boss.
		GameContext.requiredKills[0] = GameContext.requiredKills[2] = 999;
		Harness.toWave(0);
		playUntilFailure(true);
		assertEquals(128 | 512, Harness.state().flags & (128 | 512 | 8192));
		assertTrue(Harness.isText(Harness.dialog(), 92, 93));
		Harness.toWave(2);
		playUntilFailure(true);
		assertEquals(64 | 512, Harness.state().flags & (64 | 128 | 512 | 8192));
		assertEquals(19, Audio.getProgress());
	}

	@Test
	public void thePauseMenuFreezesTheWaveAndResumesRestartsTogglesOrQuits() throws Exception {
		Harness.toWave(1);
		Harness.play(80, false);
		// -7 opens the pause menu, which sets flag 2 and holds Audio.clock still across five
		// frames.
		assertEquals(8, Harness.state().flags & 0xFF);
		Harness.press(-7);
		long clock = Audio.clock;
		Harness.frames(5);
		assertEquals(2, Harness.state().flags & 2);
		assertEquals(clock, Audio.clock);
		Menu menu = (Menu) field("menu");
		assertEquals("Resume, Restart, Music - On, Vibration - On, Exit", Harness.labels(menu, 0));
		// -5 resumes from the first item, Resume.
		Harness.press(-5);
		assertEquals(0, Harness.state().flags & 2);
		assertEquals(3, GameScene.getLauncherAmmo());

		Harness.frames(5);
		Harness.press(-7);
		// Down twice selects Music, where 5 turns music, sound and the sequencer off. Down to
		// Vibration turns fx off, and up to Music turns music back on.
		Harness.press(-2);
		Harness.press(-2);
		Harness.press(53);
		assertFalse(GameContext.musicOn || GameContext.soundOn || GameContext.sequencer.isPlaying());
		Harness.press(-2);
		Harness.press(53);
		assertFalse(GameContext.fxOn);
		Harness.press(-1);
		Harness.press(53);
		assertTrue(GameContext.musicOn && GameContext.soundOn && GameContext.sequencer.isPlaying());
		// Exit opens confirm page 1, which -7 closes. Two presses of 5 then open it again and
		// confirm, which returns to the title.
		Harness.press(-2);
		Harness.press(-2);
		Harness.press(53);
		assertEquals(1, menu.getState());
		Harness.press(-7);
		assertEquals(0, menu.getState());
		Harness.press(53);
		Harness.press(53);
		Harness.frames(1);
		assertSame(GameContext.states[1], Harness.state());

		Harness.toWave(1);
		Harness.play(80);
		// -7 and then one step down selects Restart, which reopens the wave in flags 4.
		Harness.press(-7);
		Harness.press(-2);
		Harness.press(53);
		Harness.frames(1);
		assertEquals(4, Harness.state().flags);
	}

	@Test
	public void healthReportsItsLossAndEachHitOnceAndAHeavyHitCostsARound() throws Exception {
		Harness.toWave(1);
		Harness.play(80);
		// Clears any hit already reported, so the next call reflects only the heavy hit below.
		// That hit reports once and takes one round, without going below 0.
		Health.wasHit();
		int rounds = GameScene.getLauncherAmmo();
		Audio.hitPlayer(Enemy.HEAVY_HIT, Enemy.MISSILE_DAMAGE);
		assertTrue(Health.wasHit());
		assertFalse(Health.wasHit());
		assertEquals(Math.max(0, rounds - 1), GameScene.getLauncherAmmo());
		Harness.frames(1);
		assertTrue(Player.flashing);
		assertFalse(Audio.isLost());
		// Draining health to 0 makes the next frame fail the wave with 512 and 8192.
		Audio.getHealth().change(-Audio.getHealth().getValue());
		assertTrue(Audio.isLost());
		Harness.frames(1);
		assertEquals(512 | 8192, Harness.state().flags & (512 | 8192));
	}

	private static Object field(String name) throws Exception {
		java.lang.reflect.Field field = GameScene.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(GameContext.states[2]);
	}
}
