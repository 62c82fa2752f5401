/*
 * Plays campaign wave 0 through its phases to a saved result, checks the star tiers that GameScene
 * derives from the surplus over the kill quota, and checks that gun 0 takes over when the launcher
 * runs dry. Private members are reached by reflection, and static ones are read with a null
 * target.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

public class CampaignTest {
	@Test
	public void aWaveIsPlayedInItsPhaseOrderToASavedResultThatOpensTheNext() throws Exception {
		Harness.start();
		Harness.toWave(0);
		assertEquals(4, Harness.state().flags);
		// The wave opens in flags 4. The loop waits for dialog flag 4096, and two presses of 5
		// move through dialog 1024 into the first fighting phase, 8.
		Harness.until(2, 1);
		for (int n = 0; n < 100 && (Harness.state().flags & 4096) == 0; n++) {
			Harness.frames(1);
		}
		Harness.frames(8);
		Harness.press(53);
		assertEquals(1024, Harness.state().flags & (1024 | 4096));
		Harness.frames(8);
		Harness.press(53);
		assertEquals(8, Harness.state().flags);
		Harness.frames(1);
		assertEquals(2, GameScene.activeIndex);

		long phase = 8;
		for (int n = 0; n < 1000 && Harness.state() == GameContext.states[2]; n++) {
			Harness.play(10);
			if (Harness.state() != GameContext.states[2]) {
				break;
			}
			if (GameScene.getLauncherAmmo() == 0) {
				assertEquals(0, GameScene.activeIndex);
			}
			// Phase bits 8 to 128 are masked with 0xF8 and must advance one bit at a time.
			// Progress is checked at each change: leaving phase 8, which has three trailing zeros,
			// picks index 0, so progress must be 6.
			long next = Harness.state().flags & 0xF8;
			if (next != phase) {
				assertEquals(phase << 1, next & ~phase & 0xF8);
				assertEquals(new int[] { 6, 12, 16, 20 }[Long.numberOfTrailingZeros(phase) - 3], Audio.getProgress());
				phase = next & 0xF8 & ~phase;
			}
			int group = -1;
			Enemy[] enemies = Audio.getEnemies().list;
			for (int i = 0; i < enemies.length; i++) {
				// All enemies alive at the same time belong to one group.
				assertTrue(group < 0 || enemies[i].group == group);
				group = enemies[i].group;
			}
		}
		assertEquals(128, phase);
		Harness.frames(1);
		assertSame(GameContext.states[3], Harness.state());
		assertTrue(GameContext.bestStars[0] > 0 && GameContext.bestScores[0] > 0);
		assertEquals(1, GameContext.unlockedStages);

		// Clearing the record and the unlock and then reloading record 0 shows that both were
		// stored.
		short score = GameContext.bestScores[0];
		GameContext.bestScores[0] = 0;
		GameContext.unlockedStages = 0;
		new Progress().load(0);
		assertEquals(score, GameContext.bestScores[0]);
		assertEquals(1, GameContext.unlockedStages);
	}

	@Test
	public void starsFollowTheSurplusOverTheQuota() throws Exception {
		Field surplus = GameScene.class.getDeclaredField("surplus");
		Method tier = GameScene.class.getDeclaredMethod("difficultyTier");
		surplus.setAccessible(true);
		tier.setAccessible(true);
		// Surplus 0 and 1 give no star, 2 gives one, 3 and 4 give two, and 5 and 6 give three.
		// difficultyTier is static and returns a Byte.
		int[] stars = { 0, 0, 1, 2, 2, 3, 3 };
		for (int i = 0; i < stars.length; i++) {
			surplus.setInt(null, i);
			assertEquals(stars[i], ((Byte) tier.invoke(null)).intValue());
		}
	}

	@Test(timeout = 60000)
	public void gunZeroTakesOverFromTheEmptyLauncherAndTheWaveRunsOnThroughItsReload() throws Exception {
		Harness.start();
		Harness.toWave(1);
		Harness.play(80, false);
		// Empties the launcher, so after the next frame gun 0 is active. Firing leaves it
		// reloading, and five frames later the clock has moved on and the gun is ready.
		GameScene.applyDamage((short) 2, 3);
		Harness.frames(1);
		assertEquals(0, GameScene.activeIndex);
		Field towers = GameScene.class.getDeclaredField("towers");
		towers.setAccessible(true);
		Weapon gun = (Weapon) ((Stats[]) towers.get(null))[0];
		Harness.press(-5);
		assertFalse(gun.isReady());
		long clock = Audio.clock;
		Harness.frames(5);
		assertTrue(Audio.clock > clock && gun.isReady());
	}
}
