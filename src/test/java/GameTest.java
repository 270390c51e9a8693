import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game as MicroEmulator starts it, headless with an in-memory record store, and drives
 * it as a player does: list items, commands and keys, each handled on the phone's event thread.
 */
abstract class GameTest
{
	MdMIDlet midlet;
	CannonGameCanvas canvas;
	Image screen;

	void start()
	{
		// The cast on the next line, and the field reads through it, hold only if MdMIDlet comes
		// from the test's own class loader.
		Headless.main(new String[] {"--usesystemclassloader", "MdMIDlet"});
		midlet = (MdMIDlet) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.gameCanvas;
		// The test paints frames into this off-screen image, which has the canvas's size; pixel
		// checks read it.
		screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
	}

	/** Starts the game, skips the logo with a key as a player may, and waits for the main menu. */
	List startAtMainMenu()
	{
		start();
		key(Canvas.KEY_NUM5);
		return waitFor("Main Menu");
	}

	/** Runs the action on the phone's event thread, after the paints already asked for. */
	void onPhone(Runnable action)
	{
		final CountDownLatch done = new CountDownLatch(1);
		final Runnable step = action;
		midlet.display.callSerially(new Runnable() {
			public void run()
			{
				// The finally lets the test go on at once when the action throws, but the
				// exception is not passed back to the test.
				try {
					step.run();
				} finally {
					done.countDown();
				}
			}
		});
		try {
			// If the step has not run after ten seconds, the event thread is blocked, and the test
			// fails instead of hanging.
			assertTrue("the phone is stuck", done.await(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	void key(final int keyCode)
	{
		onPhone(new Runnable() {
			public void run()
			{
				canvas.keyPressed(keyCode);
			}
		});
		// callSerially runs steps in order, so this empty step ends only after any work that
		// keyPressed queued on the event thread.
		onPhone(new Runnable() {
			public void run()
			{
			}
		});
	}

	void command(final Command command)
	{
		// This is read on the test thread before the step is queued, so the command goes with the
		// screen that was shown when it was given.
		final Displayable shown = midlet.display.getCurrent();
		onPhone(new Runnable() {
			public void run()
			{
				canvas.commandAction(command, shown);
			}
		});
	}

	/** Picks the item of the shown list whose text, trimmed, is the given one. */
	void choose(String item)
	{
		List list = (List) midlet.display.getCurrent();
		// Only the first matching item is picked, and the text is compared trimmed, so padding
		// around an item does not matter.
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).trim().equals(item)) {
				list.setSelectedIndex(i, true);
				// The canvas handles the commands of every screen, so the select goes to it with
				// the list as the source.
				command(List.SELECT_COMMAND);
				return;
			}
		}
		throw new AssertionError("no item " + item + " in " + list.getTitle());
	}

	/** Waits until the phone shows a screen with this title, the game's canvas for null. */
	<T extends Displayable> T waitFor(String title)
	{
		// This polls every 10 ms for up to 20 s; a null title matches only the game's canvas
		// itself.
		long end = System.currentTimeMillis() + 20000;
		Displayable shown = null;
		while (System.currentTimeMillis() < end) {
			shown = midlet.display.getCurrent();
			if (shown != null && (title == null ? shown == canvas : title.equals(shown.getTitle()))) {
				@SuppressWarnings("unchecked")
				T found = (T) shown;
				return found;
			}
			pause(10);
		}
		// This is reached only on timeout, and it fails naming the expected title and the one
		// shown.
		assertEquals(title, shown == null ? null : shown.getTitle());
		return null;
	}

	/** Ends MdMIDlet's repaint loop, so that the test steps the frames itself. */
	void stopRepaintLoop()
	{
		midlet.thread = null;
		// The pause and the empty step let a frame already under way finish before the test paints
		// its own.
		pause(250);
		onPhone(new Runnable() {
			public void run()
			{
			}
		});
	}

	void frames(final int count)
	{
		onPhone(new Runnable() {
			public void run()
			{
				// All the frames run in one event-thread step, so no key or command falls between
				// them.
				for (int i = 0; i < count; i++) {
					canvas.paint(screen.getGraphics());
				}
			}
		});
	}

	/** Starts the game with frames stepped by the test, and plays the named game from its menu. */
	void newGame(String game)
	{
		startAtMainMenu();
		stopRepaintLoop();
		play(game);
	}

	void play(String game)
	{
		choose(game);
		waitFor(game + " Menu");
		choose("New Game");
		waitFor(null);
		// This draws one frame, so the new game has been painted once before the test acts on it.
		frames(1);
	}

	/** Steps frames until the condition holds, at most max of them. */
	void framesUntil(Condition condition, int max)
	{
		// The condition is tested before every frame; if it already holds, no frame is stepped.
		for (int i = 0; i < max && !condition.holds(); i++) {
			frames(1);
		}
		assertTrue("not reached in " + max + " frames", condition.holds());
	}

	interface Condition
	{
		boolean holds();
	}

	static String text(Form form)
	{
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < form.size(); i++) {
			// Every item must be a StringItem, and the texts are joined with no separator.
			text.append(((StringItem) form.get(i)).getText());
		}
		return text.toString();
	}

	static void pause(long millis)
	{
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
