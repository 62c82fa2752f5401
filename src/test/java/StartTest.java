/*
 * Starts the MIDlet and checks that the intro, state 0, gives way to the title menu. The menu's
 * selection moves down with -2 and 56 and up with -1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {
	@Test
	public void introGivesWayToTheTitleMenuWhoseSelectionMoves() throws Exception {
		Harness.start();
		Harness.frames(1);
		assertSame(GameContext.states[0], Harness.state());
		Menu menu = Harness.toTitle();
		assertSame(GameContext.states[1], Harness.state());
		assertEquals("Campaign, Arcade, Settings, Help, About, Exit", Harness.labels(menu, 0));
		MenuList main = ((Page) menu.pages.elementAt(0)).content;
		Harness.press(-2);
		Harness.press(56);
		assertEquals(2, main.selection);
		Harness.press(-1);
		assertEquals(1, main.selection);
	}
}
