/*
 * Checks the three bosses by playing hard waves 2, 5 and 8 through Harness. It also checks the
 * fortress boss, a ScrollController with four tower segments, by calling its update, changeState,
 * applyFlags and hit directly. playBoss checks each ten-frame step for the intro flag, collects
 * every enemy type seen and builds a string from the boss dialogs. The direct tests read tower
 * state and the flags word after timed updates.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class BossTest {
	/**
	 * Plays a hard wave through its boss: the intro turns to the boss and names it, the boss acts,
	 * and the three dialogs of its end come in order. Returns the enemy types seen.
	 */
	private static Set playBoss(int wave, int type, int name, int model) throws Exception {
		Harness.start();
		Harness.toWave(wave);
		Set types = new HashSet();
		StringBuffer dialogs = new StringBuffer();
		String last = "";
		// Runs while the wave state is current, so the loop ends once the boss's end leaves the
		// wave. It is capped at 1000 steps of ten frames.
		for (int n = 0; n < 1000 && Harness.state() == GameContext.states[2]; n++) {
			Harness.play(10);
			long flags = Harness.state().flags;
			Enemy[] enemies = Audio.getEnemies().list;
			for (int i = 0; i < enemies.length; i++) {
				types.add(new Integer(enemies[i].getType()));
			}
			if ((flags & 2048) != 0) {
				assertTrue(Boss.introTime > 0 && Player.isBusy());
				assertEquals(type, enemies[0].getType());
			}
			// Only a new text counts, so a dialog that stays up across steps is recorded once.
			// Each text is matched against three ids derived from name and wave, and the three
			// words must come in order for the final assert.
			if ((flags & 1024) != 0 && (flags & 128) != 0 && !Harness.dialog().equals(last)) {
				last = Harness.dialog();
				dialogs.append(Harness.isText(last, name - 18, name - 18) ? "appears " : "")
						.append(Harness.isText(last, name - 9, name - 9) ? "falls " : "")
						.append(Harness.isText(last, 76 + wave, 76 + wave) ? "closes" : "");
			}
		}
		assertEquals("appears falls closes", dialogs.toString());
		assertTrue(types.contains(new Integer(type)));
		// Once the wave is over, the boss's model resource is no longer loaded.
		assertFalse(Resources.isLoaded(model));
		assertTrue(GameContext.bestScores[wave] > 1000);
		return types;
	}

	@Test
	public void theFortressOfSectorOneFalls() throws Exception {
		playBoss(2, 20, 103, 6501);
		Harness.frames(1);
		assertSame(GameContext.states[3], Harness.state());
	}

	@Test
	public void theRotorOfSectorTwoFalls() throws Exception {
		playBoss(5, 22, 104, 6601);
		Harness.frames(1);
		assertSame(GameContext.states[3], Harness.state());
	}

	@Test
	public void theCarrierOfSectorThreeFallsWithItsMissilesAndTheCreditsFollow() throws Exception {
		// The carrier's wave must have fielded missiles. After it the credits state 5 follows, and
		// 5 returns to the title.
		assertTrue(playBoss(8, 24, 105, 6701).contains(new Integer(Enemy.MISSILE)));
		Harness.frames(1);
		assertSame(GameContext.states[5], Harness.state());
		Harness.press(53);
		Harness.frames(1);
		assertSame(GameContext.states[1], Harness.state());
	}

	/**
	 * Builds a fortress outside any wave, with four Segment towers over sprite 6502. The tests
	 * below drive it with explicit update times.
	 */
	private static ScrollController fortress() {
		Transform camera = new Transform();
		Sprite[] towers = new Sprite[4];
		for (int i = 0; i < towers.length; i++) {
			towers[i] = new Segment(new Sprite(6502), 30);
		}
		return new ScrollController(new Transform(), new Sprite(6501), camera, towers, new FxParams(), -300, 150, 200,
				200, 30, 0, 0, 0, 0, 5000, new Effect(new Sprite(6503)), null, new int[] { 6501, 6502, 6503 }, 0, 0);
	}

	/** Which towers are active, as a string of 0s and 1s, after n updates of 5 ms. */
	private static String raised(ScrollController boss, int n) {
		StringBuffer active = new StringBuffer();
		for (int i = 0; i < n; i++) {
			boss.update(5);
		}
		for (int i = 0; i < 4; i++) {
			Segment tower = (Segment) boss.segments[i];
			active.append(tower.active ? '1' : '0');
			// For an inactive tower the expected value reduces to its own transform.y, so the
			// check only binds an active tower, which must stand exactly 100 above its base y.
			assertEquals(tower.y + (tower.active ? -100 : tower.transform.y - tower.y), tower.transform.y);
		}
		return active.toString();
	}

	@Test
	public void eachPatternRaisesItsTowersWhichTurnActiveOnlyAtTheirLimit() throws Exception {
		ScrollController boss = fortress();
		// A new fortress starts in flag 1. Three updates of 5 ms leave its towers still rising,
		// and the fourth makes towers 0 and 1 active at their limit.
		assertEquals(1, boss.flags);
		assertEquals("0000", raised(boss, 3));
		assertEquals("1100", raised(boss, 1));
		boss.changeState(2, 0);
		assertEquals("0011", raised(boss, 4));
		boss.changeState(4, 1);
		assertEquals("1100", raised(boss, 4));
		boss.changeState(0, 2);
		assertEquals("0011", raised(boss, 4));
		// This pattern raises three towers and leaves down the one at order[3]. order is a static
		// byte array, read by reflection with a null target.
		boss.changeState(8, 4);
		Field field = ScrollController.class.getDeclaredField("order");
		field.setAccessible(true);
		byte[] order = (byte[]) field.get(null);
		String towers = raised(boss, 4);
		assertEquals('0', towers.charAt(order[3]));
		assertEquals(3, towers.replaceAll("0", "").length());
		boss.changeState(32, 0);
		assertEquals("0000", raised(boss, 4));

		// applyFlags(12, 0) may reshuffle order, but after each call it must still hold each of 0
		// to 3 exactly once.
		for (int i = 0; i < 50; i++) {
			boss.applyFlags(12, 0);
			byte[] sorted = (byte[]) order.clone();
			Arrays.sort(sorted);
			assertArrayEquals(new byte[] { 0, 1, 2, 3 }, sorted);
		}
	}

	@Test
	public void theTimersStepThePhasesAndFlipTheDirection() {
		ScrollController boss = fortress();
		// 9001 ms sets bit 2, the direction. Each further 27001 ms steps the phase bits through
		// the list. The list ends on 8 twice, so the last phase holds.
		boss.update(9000);
		boss.update(1);
		assertEquals(1 | 2, boss.flags);
		long[] phases = { 1 | 32, 4, 4 | 32, 8, 8 };
		for (int i = 0; i < phases.length; i++) {
			boss.update(27000);
			boss.update(1);
			assertEquals(phases[i], boss.flags & ~2);
		}
	}

	@Test
	public void onlyARaisedStandingTowerIsHitAndTheLastOneDestroysTheFortress() {
		ScrollController boss = fortress();
		// Before any tower is raised, the 100-point hit changes nothing that is checked. With
		// towers 0 and 1 up, three hits of 30 leave two of the four segments, so the third hit
		// finds no raised standing tower.
		boss.hit(100);
		raised(boss, 4);
		boss.hit(30);
		boss.hit(30);
		boss.hit(30);
		assertEquals(2, boss.segmentCount);
		boss.changeState(2, 0);
		raised(boss, 4);
		// After towers 2 and 3 rise, the first hit leaves health above 0. The second destroys the
		// last tower and segments becomes null. The next update sets flag 16 with health 0.
		boss.hit(30);
		assertTrue(boss.getHealth() > 0);
		boss.hit(30);
		assertNull(boss.segments);
		boss.update(5);
		assertEquals(16, boss.flags & 16);
		assertEquals(0, boss.getHealth());
	}
}
