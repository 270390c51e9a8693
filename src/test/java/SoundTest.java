/*
 * Checks the sound flags that the Settings lists set, and that a hit or a shot starts the canvas's
 * first player only when both the master flag and that game's flag are on. The Settings list opens
 * with Sound on at index 0 while the sound is on, and with Sound off at index 1 once it is off.
 * The player's state is read through reflection on a private field of the canvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;
import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest extends GameTest
{
	@Test
	public void mainMenuSettingsSetTheMasterSound()
	{
		startAtMainMenu();
		choose("Settings");
		assertEquals(0, ((List) waitFor("Settings")).getSelectedIndex());
		choose("Sound off");
		waitFor("Main Menu");
		assertFalse(canvas.soundOn);
		choose("Settings");
		assertEquals(1, ((List) waitFor("Settings")).getSelectedIndex());
		choose("Sound on");
		waitFor("Main Menu");
		// Turning the master sound on also turns on both games' flags.
		assertTrue(canvas.soundOn);
		assertTrue(canvas.soundCannonOn);
		assertTrue(canvas.soundParasmashOn);
	}

	@Test
	public void inGameSettingsSetThatGamesSound()
	{
		newGame("Cannonwham");
		turnSoundOffInGame("Cannonwham");
		assertFalse(canvas.soundCannonOn);
		assertTrue(canvas.soundParasmashOn);
		choose("Return");
		waitFor("Cannonwham Menu");
		command(canvas.menuBackCommand);
		waitFor("Main Menu");
		play("Parasmash");
		turnSoundOffInGame("Parasmash");
		assertFalse(canvas.soundParasmashOn);
		// The Cannonwham flag stays off from before and the master stays on: in-game settings
		// change only their own game's flag.
		assertFalse(canvas.soundCannonOn);
		assertTrue(canvas.soundOn);
	}

	private void turnSoundOffInGame(String game)
	{
		key(-6);
		waitFor(game + " Game Menu");
		choose("Settings");
		// Choosing Sound off a second time, with it already selected at index 1, keeps it off and
		// returns to the game menu.
		assertEquals(0, ((List) waitFor("Settings")).getSelectedIndex());
		choose("Sound off");
		waitFor(game + " Game Menu");
		choose("Settings");
		assertEquals(1, ((List) waitFor("Settings")).getSelectedIndex());
		choose("Sound off");
		waitFor(game + " Game Menu");
	}

	@Test
	public void aHitAndAShotPlayTheSound() throws Exception
	{
		newGame("Parasmash");
		hit();
		assertEquals(Player.STARTED, player().getState());
		newGame("Cannonwham");
		shoot();
		assertEquals(Player.STARTED, player().getState());
	}

	@Test
	public void theGamesSoundOrTheMasterOffKeepsThemSilent() throws Exception
	{
		newGame("Parasmash");
		canvas.soundParasmashOn = false;
		hit();
		assertNotEquals(Player.STARTED, player().getState());
		// newGame starts the game again and takes its canvas anew, so each case turns off just one
		// flag.
		newGame("Parasmash");
		canvas.soundOn = false;
		hit();
		assertNotEquals(Player.STARTED, player().getState());
		newGame("Cannonwham");
		canvas.soundCannonOn = false;
		shoot();
		assertNotEquals(Player.STARTED, player().getState());
		newGame("Cannonwham");
		canvas.soundOn = false;
		shoot();
		assertNotEquals(Player.STARTED, player().getState());
	}

	private void hit()
	{
		key(Canvas.KEY_NUM1);
		framesUntil(() -> canvas.chizoY >= 42, 20);
		key(Canvas.KEY_NUM5);
		// A swing once chizoY reaches 42 lands, so aimState 1 marks a hit.
		assertEquals(1, canvas.aimState);
	}

	private void shoot()
	{
		framesUntil(() -> canvas.canLaunch, 100);
		key(Canvas.KEY_NUM1);
		key(Canvas.KEY_NUM5);
		assertTrue(canvas.presidentSwap);
	}

	private Player player() throws Exception
	{
		Field players = CannonGameCanvas.class.getDeclaredField("players");
		players.setAccessible(true);
		Player player = ((Player[]) players.get(canvas))[0];
		assertTrue("the MIDI player opened", player != null);
		return player;
	}
}
