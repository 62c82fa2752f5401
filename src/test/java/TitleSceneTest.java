/*
 * Reads private fields of the title scene by reflection to check its animated vehicle. It checks
 * the timed camera and body, the turning subRoot, the flash fired from the About page, and the
 * release of the scene's models when the campaign list opens. A second test checks pointer presses
 * on the main and About pages.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class TitleSceneTest {
	private static Object scene(String name) throws Exception {
		Field field = RaidScene.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(GameContext.states[1]);
	}

	@Test
	public void theVehicleMovesInTurnsAndFiresAtTheClawOnSelect() throws Exception {
		Harness.start();
		Menu menu = Harness.toTitle();
		Harness.frames(8);
		assertEquals(-750, ((SegmentTimer) scene("camera")).elapsed);
		assertEquals(750, ((SceneNode) scene("bodyNode")).z);
		int turn = ((SceneNode) scene("subRoot")).turnY;
		Harness.frames(4);
		// In four frames, 400 ms of game time, subRoot turns by 100.
		assertEquals(turn + 100, ((SceneNode) scene("subRoot")).turnY);

		for (int i = 0; i < 4; i++) {
			Harness.press(-2);
		}
		Harness.press(53);
		assertEquals(3, menu.getState());
		Harness.frames(25);
		Stats vehicle = (Stats) scene("vehicleModel");
		assertTrue(!vehicle.flash.sprite.isRunning());
		// On the About page, -6 fires the vehicle's flash and returns to the main page.
		Harness.press(-6);
		assertTrue(vehicle.flash.sprite.isRunning());
		assertEquals(0, menu.getState());

		Harness.press(-1);
		Harness.press(-1);
		Harness.press(-1);
		Harness.press(-1);
		// Four steps up lead back to Campaign. Opening the list, state 3, clears vehicleModel and
		// camera.
		Harness.press(53);
		Harness.until(3, 5);
		assertNull(scene("vehicleModel"));
		assertNull(scene("camera"));
	}

	@Test
	public void onTheAboutPageAPointerPressActsAsASoftKey() throws Exception {
		Harness.start();
		Menu menu = Harness.toTitle();
		MenuList main = ((Page) menu.pages.elementAt(0)).content;
		int selection = main.selection;
		// On the main page, a press at the left changes neither the page nor the selection. On the
		// About page, a press at either side closes it.
		Harness.screen.pointerPressed(10, 200);
		Harness.frames(2);
		assertEquals(0, menu.getState());
		assertEquals(selection, main.selection);
		menu.openPage(3);
		Harness.screen.pointerPressed(GameContext.screenWidth - 10, 200);
		Harness.frames(2);
		assertEquals(0, menu.getState());
		menu.openPage(3);
		Harness.screen.pointerPressed(10, 200);
		Harness.frames(2);
		assertEquals(0, menu.getState());
	}
}
