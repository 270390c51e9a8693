/*
 * Checks how the game starts and ends: the states it passes through before the main menu, that
 * menu's items, and that Quit or the host's destroyApp leaves MicroEmulator with a different
 * current MIDlet.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.ArrayList;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest extends GameTest
{
	@Test
	public void startShowsSplashThenLoadingBarThenMainMenu()
	{
		start();
		ArrayList<Integer> states = new ArrayList<Integer>();
		long end = System.currentTimeMillis() + 10000;
		// Polling every 5 ms records each state once, when it first differs from the last one
		// seen; a state that lasts less than one poll could be missed.
		while (canvas.gameState != canvas.stateMainMenu && System.currentTimeMillis() < end) {
			Integer state = Integer.valueOf(canvas.gameState);
			if (states.isEmpty() || !states.get(states.size() - 1).equals(state)) {
				states.add(state);
			}
			pause(5);
		}
		// the logo, the loading bar, the company splash
		assertEquals("[99, 101, 111]", states.toString());
		List menu = waitFor("Main Menu");
		String[] items = new String[menu.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = menu.getString(i).trim();
		}
		assertArrayEquals(new String[] {"Cannonwham", "Parasmash", "Settings", "About", "Quit"}, items);
	}

	@Test
	public void quitFromMainMenuEndsTheMidlet()
	{
		startAtMainMenu();
		choose("Quit");
		// Quit runs on the event thread and has finished when choose returns, so the current
		// MIDlet can be checked at once.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void destroyAppFromTheHostEndsTheMidlet() throws Exception
	{
		startAtMainMenu();
		MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
