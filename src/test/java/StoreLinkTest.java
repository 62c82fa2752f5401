/*
 * Starts the MIDlet with extra catalog properties in the jad. Checks the Shop entry they add to
 * the title menu, the store request it makes and the decoding of its hex text. The emulator's
 * messages are collected into a static list, where openStore expects a text ending in the store
 * address.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class StoreLinkTest {
	private static final String URL = "UNITYGAMECATALOGURL: http://localhost/store\n";
	private static final List messages = new Vector();

	private static void startWith(String properties) throws Exception {
		Harness.start(Harness.jad(properties));
		Harness.toTitle();
	}

	/** Selects the store entry, the sixth item, and waits for the platform's request. */
	private static void openStore(boolean ends) throws Exception {
		// Five steps down reach the sixth item, Shop.
		for (int i = 0; i < 5; i++) {
			Harness.press(-2);
		}
		if (ends) {
			// With the quit property set, the MIDlet ends, so the press must run through
			// pressToEnd.
			Harness.pressToEnd(53);
		} else {
			Harness.press(53);
		}
		for (int i = 0; i < 100 && messages.isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertTrue(((String) messages.remove(0)).endsWith("http://localhost/store"));
	}

	@Test
	public void catalogPropertiesAddAStoreEntryThatOpensTheUrl() throws Exception {
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				messages.add(text);
			}
		});
		// Text and quit give catalogFlags 3 and end the MIDlet after the request. Text alone gives
		// 1 and keeps the MIDlet current. The URL alone gives 0 and no Shop entry.
		startWith(URL + "UNITYGAMECATALOGTEXT: 53686F70\nUNITYGAMECATALOGQUIT: 1\n");
		assertEquals(3, GameContext.catalogFlags);
		Menu menu = RaidScene.getMenu((RaidScene) GameContext.states[1]);
		assertEquals("Campaign, Arcade, Settings, Help, About, Shop, Exit", Harness.labels(menu, 0));
		openStore(true);
		assertNotSame(GameContext.midlet, MIDletBridge.getCurrentMIDlet());

		startWith(URL + "UNITYGAMECATALOGTEXT: 53686F70\n");
		assertEquals(1, GameContext.catalogFlags);
		openStore(false);
		assertSame(GameContext.midlet, MIDletBridge.getCurrentMIDlet());

		startWith(URL);
		assertEquals(0, GameContext.catalogFlags);
		assertEquals("Campaign, Arcade, Settings, Help, About, Exit",
				Harness.labels(RaidScene.getMenu((RaidScene) GameContext.states[1]), 0));
	}

	@Test
	public void theTextDecoderDropsAnOddLastDigitAndReadsLowerCaseAsZero() throws Exception {
		// The expected strings follow the rule in the test's name: an odd final digit is dropped,
		// and lower-case hex digits count as zero.
		startWith(URL + "UNITYGAMECATALOGTEXT: 53686F7\n");
		assertEquals("Sho", GameContext.catalogText);
		startWith(URL + "UNITYGAMECATALOGTEXT: 53686f70\n");
		assertEquals("Sh`p", GameContext.catalogText);
	}
}
