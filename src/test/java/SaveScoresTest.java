/*
 * Checks the two ways the in-game Save Scores menu keeps a score. Save on Phone ranks the game's
 * score against its record store and answers on a High Score form with one of the two messages
 * below. Upload to Website sends a typed name and the score over HTTP to ScoreServer, reached
 * through the proxy settings, and the test reads what the server printed. A zero score is refused
 * before any upload, and a refused connection leads back to the game's menu.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class SaveScoresTest extends GameTest
{
	static final String KEPT = "Congratulations! Your score has been kept in the rank.";
	static final String TOO_LOW = "Your score is too low to be kept in the rank.";

	HttpServer server;

	@After
	public void stopServer()
	{
		if (server != null) {
			// Delay 0 stops the server at once, without waiting for open exchanges.
			server.stop(0);
		}
	}

	@Test
	public void saveOnPhoneRanksACannonwhamScore()
	{
		newGame("Cannonwham");
		BarDomStore bars = new BarDomStore();
		bars.values = new int[] {150, 90, 40};
		bars.save();
		canvas.loadScores();

		// 100 is below 150 but above 90, so it lands second, 90 moves down to third and 40 drops
		// out.
		canvas.roundScore = 100;
		assertEquals(KEPT, saveOnPhone("Cannonwham"));
		choose("High Scores");
		assertEquals("Rank  1 \uff1a 150\nRank  2 \uff1a 100\nRank  3 \uff1a 90\n", text((Form) waitFor("High Score")));
		// A new store object reads the records back, showing the new ranking was written to the
		// store as well as shown.
		bars = new BarDomStore();
		bars.loadValues();
		assertArrayEquals(new int[] {150, 100, 90}, bars.values);

		// a tie with the third is not kept
		command(canvas.rankBackCommand);
		waitFor("Cannonwham Menu");
		choose("New Game");
		waitFor(null);
		canvas.roundScore = 90;
		assertEquals(TOO_LOW, saveOnPhone("Cannonwham"));
		// The refused score leaves the canvas's ranking as it was.
		assertArrayEquals(new int[] {150, 100, 90}, canvas.bestScores);
	}

	@Test
	public void saveOnPhoneRanksAParasmashScoreByWholePartThenTenths()
	{
		newGame("Parasmash");
		ShootStore shots = new ShootStore();
		shots.values = new int[] {7, 5, 5};
		shots.secondValues = new int[] {3, 8, 1};
		shots.save();
		canvas.loadTenthScores();

		// 5.4 has the same whole part as 5.8 and 5.1, so the tenths decide: it goes below 5.8 and
		// pushes 5.1 out.
		canvas.bestRoundScore = 5;
		canvas.bestTenths = 4;
		assertEquals(KEPT, saveOnPhone("Parasmash"));
		choose("High Scores");
		assertEquals("Rank  1 \uff1a 7.3\nRank  2 \uff1a 5.8\nRank  3 \uff1a 5.4\n", text((Form) waitFor("High Score")));

		command(canvas.rankBackCommand);
		waitFor("Parasmash Menu");
		choose("New Game");
		waitFor(null);
		// The same 5.4 now equals the third rank and is refused.
		canvas.bestRoundScore = 5;
		canvas.bestTenths = 4;
		assertEquals(TOO_LOW, saveOnPhone("Parasmash"));
	}

	/** Save Scores, then Save on Phone from the in-game menu; returns the message after Back. */
	private String saveOnPhone(String game)
	{
		openNetMenu(game);
		choose("Save on Phone");
		String message = text((Form) waitFor("High Score"));
		command(canvas.rankBackCommand);
		waitFor(game + " Menu");
		return message;
	}

	private void openNetMenu(String game)
	{
		key(-6);
		waitFor(game + " Game Menu");
		choose("Save Scores");
		waitFor("Net Menu");
	}

	@Test
	public void uploadSendsTheTypedNameAndThatGamesScoreThenReturnsToTheGameMenu() throws Exception
	{
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		// Port 0 takes a free port; the autoflushing PrintStream puts each accepted line into
		// received as soon as the server prints it.
		server = ScoreServer.start(0, new PrintStream(received, true));
		proxyTo(server.getAddress().getPort());
		// MdMIDlet's own repaint loop carries the upload through its states
		startAtMainMenu();
		play("Parasmash");
		canvas.bestRoundScore = 7;
		uploadAs("Parasmash", "Bea");
		waitFor("Parasmash Menu");
		command(canvas.menuBackCommand);
		waitFor("Main Menu");
		play("Cannonwham");
		canvas.roundScore = 130;
		uploadAs("Cannonwham", "Ann");
		waitFor("Cannonwham Menu");
		// Both uploads carry the same GameName; only the player and the score differ.
		assertEquals("score GameName=BuShi PlayerName=Bea Score=7\n"
				+ "score GameName=BuShi PlayerName=Ann Score=130\n", received.toString());
	}

	@Test
	public void uploadOfScoreZeroIsRefused()
	{
		newGame("Cannonwham");
		// a Parasmash best is not this game's score
		canvas.bestRoundScore = 7;
		openNetMenu("Cannonwham");
		choose("Upload to Website");
		// The message form comes up straight from the Net Menu, with no name form, and its Back
		// leads to the Net Menu.
		assertEquals("score 0 can not upload!press key right to return", text((Form) waitFor("High Score")));
		command(canvas.netBackCommand);
		waitFor("Net Menu");
		choose("Return");
		waitFor("Cannonwham Menu");
	}

	@Test
	public void uploadWithNoServerFailsBackToTheGameMenu() throws Exception
	{
		// Binding port 0 and closing the socket gives a port that was just free, so nothing is
		// expected to answer there and the connection fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		proxyTo(closed.getLocalPort());
		newGame("Cannonwham");
		canvas.roundScore = 130;
		uploadAs("Cannonwham", "Ann");
		waitFor(null);
		// The canvas is shown again and the failure runs through stateUploadFailed over painted
		// frames; one more frame leaves it for the game's menu.
		framesUntil(() -> canvas.gameState == canvas.stateUploadFailed, 200);
		frames(1);
		waitFor("Cannonwham Menu");
	}

	private void uploadAs(String game, String name)
	{
		openNetMenu(game);
		choose("Upload to Website");
		waitFor("Upload to Website");
		canvas.nameField.setString(name);
		// command hands firstCommand to the canvas with the name form as the shown screen, sending
		// the name just typed.
		command(canvas.firstCommand);
	}

	/** The score server's host is reached through a proxy on this machine, as the README says. */
	private static void proxyTo(int port)
	{
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}
}
