/*
 * Walks the game's menus with GameTest's helpers and checks where each screen leads. Every game
 * menu and help screen returns to the list it was opened from. The help and About forms show the
 * canvas's texts, and the High Score forms show the three ranks read from the record stores. The
 * two soft keys pause the game or open the in-game menu. Tests that need frames to hold still stop
 * the repaint loop and step the canvas themselves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class MenuTest extends GameTest
{
	@Test
	public void eachGameMenuCarriesItsOwnNameAndBackReturnsToTheMainMenu()
	{
		startAtMainMenu();
		choose("Parasmash");
		waitFor("Parasmash Menu");
		command(canvas.menuBackCommand);
		waitFor("Main Menu");
		choose("Cannonwham");
		waitFor("Cannonwham Menu");
		command(canvas.menuBackCommand);
		waitFor("Main Menu");
	}

	@Test
	public void helpShowsTheGamesTextsAndReturnsWhereItWasOpened()
	{
		startAtMainMenu();
		readHelp("Cannonwham", canvas.helpGamePlayText, canvas.keyHelpText);
		readHelp("Parasmash", canvas.helpText2, canvas.keyHelpText2);
		stopRepaintLoop();
		play("Cannonwham");
		// -6 is the left soft key as the full-screen canvas receives it; during play it opens the
		// game's own menu, and Help opened from there must come back to that menu rather than to
		// the game's main-list menu.
		key(-6);
		waitFor("Cannonwham Game Menu");
		choose("Help");
		waitFor("Help");
		choose("Return");
		waitFor("Cannonwham Game Menu");
	}

	private void readHelp(String game, String gamePlay, String keyInfo)
	{
		choose(game);
		waitFor(game + " Menu");
		choose("Help");
		waitFor("Help");
		choose("Game Play");
		// text joins every string item of the form, so the whole form must equal the help text the
		// canvas holds.
		assertEquals(gamePlay, text((Form) waitFor("Game Play")));
		command(canvas.helpBackCommand);
		waitFor("Help");
		choose("Key Info");
		assertEquals(keyInfo, text((Form) waitFor("Key Info")));
		command(canvas.helpBackCommand);
		waitFor("Help");
		choose("Return");
		waitFor(game + " Menu");
		command(canvas.menuBackCommand);
		waitFor("Main Menu");
	}

	@Test
	public void aboutShowsTheDeveloperAndBackReturnsToTheMainMenu()
	{
		startAtMainMenu();
		choose("About");
		assertEquals(CannonGameCanvas.developerText, text((Form) waitFor("About")));
		command(canvas.backCommand);
		waitFor("Main Menu");
	}

	@Test
	public void highScoresShowEachGamesTopThreeFromItsStore()
	{
		startAtMainMenu();
		BarDomStore bars = new BarDomStore();
		bars.values = new int[] {150, 90, 40};
		bars.save();
		ShootStore shots = new ShootStore();
		shots.values = new int[] {7, 5, 5};
		shots.secondValues = new int[] {3, 8, 1};
		shots.save();
		// what the game reads from its stores when it starts
		canvas.loadScores();
		canvas.loadTenthScores();

		choose("Cannonwham");
		waitFor("Cannonwham Menu");
		choose("High Scores");
		// Each line is the rank, a full-width colon and the stored value, in the order the store
		// saved them.
		assertEquals("Rank  1 \uff1a 150\nRank  2 \uff1a 90\nRank  3 \uff1a 40\n", text((Form) waitFor("High Score")));
		command(canvas.rankBackCommand);
		waitFor("Cannonwham Menu");
		command(canvas.menuBackCommand);
		waitFor("Main Menu");
		choose("Parasmash");
		waitFor("Parasmash Menu");
		choose("High Scores");
		// Each whole part is joined with the tenths at the same index: 7 and 3 give 7.3, 5 and 8
		// give 5.8, 5 and 1 give 5.1.
		assertEquals("Rank  1 \uff1a 7.3\nRank  2 \uff1a 5.8\nRank  3 \uff1a 5.1\n", text((Form) waitFor("High Score")));
	}

	@Test
	public void rightSoftKeyPausesAndResumesPlay()
	{
		newGame("Parasmash");
		key(Canvas.KEY_NUM1);
		frames(2);
		key(-7);
		// -7, the right soft key, sets the pause state at once, before any frame is painted.
		assertEquals(canvas.statePause, canvas.gameState);
		int chizoY = canvas.chizoY;
		frames(5);
		assertEquals(chizoY, canvas.chizoY);
		assertTrue("PAUSE is drawn", countPixels(0xffb415) > 0);
		key(-7);
		frames(1);
		assertEquals(canvas.stateGamePlay, canvas.gameState);
		assertTrue(canvas.chizoY > chizoY);
	}

	/**
	 * Counts pixels of exactly this colour; getRGB gives ARGB, so the mask drops the alpha byte
	 * before comparing, and PAUSE is detected by its colour alone.
	 */
	private int countPixels(int rgb)
	{
		int[] pixels = new int[screen.getWidth() * screen.getHeight()];
		screen.getRGB(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
		int count = 0;
		for (int pixel : pixels) {
			if ((pixel & 0xffffff) == rgb) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void leftSoftKeyOpensTheInGameMenuToResumeOrReturn()
	{
		newGame("Parasmash");
		key(Canvas.KEY_NUM1);
		frames(2);
		int chizoY = canvas.chizoY;
		key(-6);
		waitFor("Parasmash Game Menu");
		choose("Resume");
		waitFor(null);
		assertTrue(canvas.parachuting);
		// Showing the canvas again may paint it a few times, so chizoY may have moved down a
		// little, by at most 16, while the drop carries on.
		assertTrue(canvas.chizoY >= chizoY && canvas.chizoY <= chizoY + 16);

		key(-6);
		waitFor("Parasmash Game Menu");
		choose("Return");
		waitFor("Parasmash Menu");
		command(canvas.menuBackCommand);
		waitFor("Main Menu");
		// Cannonwham's in-game menu must carry its own title even after Parasmash's was shown.
		play("Cannonwham");
		key(-6);
		waitFor("Cannonwham Game Menu");
	}
}
