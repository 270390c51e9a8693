import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest extends GameTest
{
	@Test
	public void cannonwhamScoresTheFlightAndResetsToTheLaunchView()
	{
		newGame("Cannonwham");
		// the first coin layout, and a flight through some of its coins
		canvas.layoutRandom = returning(0);
		int best = 0;
		for (int round = 0; round < 2; round++) {
			framesUntil(() -> canvas.canLaunch, 100);
			// 1 then 5 fires the cannon, and cannonArmed is false once it has.
			key(Canvas.KEY_NUM1);
			key(Canvas.KEY_NUM5);
			assertFalse(canvas.cannonArmed);
			framesUntil(() -> canvas.resultIndex > 0, 300);
			// landed
			assertTrue(canvas.coinCount > 0);
			// The total is the bonus plus 20 per coin: 3 coins and a bonus of 10 make 70.
			assertEquals(canvas.bonusScore + canvas.coinCount * 20, canvas.totalScore);
			best = Math.max(best, canvas.totalScore);
			// roundScore keeps the best total of the session, not the last one.
			assertEquals(best, canvas.roundScore);
			framesUntil(() -> canvas.resultIndex == 0, 10);
			framesUntil(() -> canvas.canLaunch, 100);
			// After the reset the view is scrolled back to 768, on the first level, with no coins.
			assertEquals(768, canvas.scrollY);
			assertEquals(0, canvas.levelIndex);
			assertEquals(0, canvas.coinCount);
			// a better earlier total stays the session's best
			best += 1000;
			canvas.roundScore = best;
		}
	}

	@Test
	public void parasmashScoresBySwingAndRingAndKeepsTheBest()
	{
		newGame("Parasmash");
		// swings before and after he passes the ram miss
		assertEquals(0, swingWhen(-14));
		landAndReset();
		assertEquals(0, swingWhen(82));
		landAndReset();
		assertEquals(0, canvas.bestRoundScore);

		// shotX 31 and shotY 44 lie in the outer ring of 4; the tenths run from 1 to 9
		canvas.hitOffsetXRandom = returning(15);
		canvas.hitOffsetYRandom = returning(-1);
		canvas.tenthsRandom = returning(8);
		assertEquals(1, swingWhen(42));
		assertEquals(4, canvas.roundPoints);
		assertEquals(9, canvas.roundTenths);
		landAndReset();
		// shotX 20 and shotY 41 lie in the ring of 9; a higher whole part replaces both parts
		canvas.hitOffsetXRandom = returning(4);
		canvas.hitOffsetYRandom = returning(-4);
		canvas.tenthsRandom = returning(0);
		swingWhen(42);
		assertEquals(9, canvas.roundPoints);
		landAndReset();
		assertEquals(9, canvas.bestRoundScore);
		assertEquals(1, canvas.bestTenths);
		// a lower whole part changes nothing, whatever its tenths
		canvas.hitOffsetXRandom = returning(15);
		canvas.hitOffsetYRandom = returning(-1);
		// A draw of -5 still gives tenths of 6.
		canvas.tenthsRandom = returning(-5);
		swingWhen(42);
		assertEquals(4, canvas.roundPoints);
		assertEquals(6, canvas.roundTenths);
		landAndReset();
		assertEquals(9, canvas.bestRoundScore);
		assertEquals(1, canvas.bestTenths);
	}

	/** Drops the president and swings once he is at the given height; returns aimState. */
	private int swingWhen(final int chizoY)
	{
		key(Canvas.KEY_NUM1);
		framesUntil(() -> canvas.chizoY >= chizoY, 20);
		key(Canvas.KEY_NUM5);
		// A miss must leave the round scoring nothing.
		if (canvas.aimState == 0) {
			assertEquals(0, canvas.roundPoints);
		}
		return canvas.aimState;
	}

	private void landAndReset()
	{
		// On landing, dropReady goes false while he falls and true again once he is back at -22.
		framesUntil(() -> !canvas.dropReady, 40);
		framesUntil(() -> canvas.dropReady, 20);
		assertEquals(-22, canvas.chizoY);
		assertFalse(canvas.parachuting);
	}

	static Random returning(final int value)
	{
		// Only nextInt() is fixed; nextInt(int) and the other draws stay random.
		return new Random() {
			public int nextInt()
			{
				return value;
			}
		};
	}
}
