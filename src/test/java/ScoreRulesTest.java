/*
 * Checks the ranking rules on the canvas directly, without menus: insertScore for a list of single
 * scores, insertBestScore for whole parts kept together with their tenths, and the two record
 * stores' first creation and round trip. Each case sets the canvas's fields, calls the method and
 * compares all three ranks.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class ScoreRulesTest extends GameTest
{
	@Before
	public void startThePhone()
	{
		// Only start is needed; these tests call the canvas methods from the test thread, not
		// through onPhone.
		start();
	}

	@Test
	public void insertScoreKeepsTheTopThreeInOrder()
	{
		int[][] cases = {
			// ranking before, score, ranking after
			{50, 40, 30, 60, 60, 50, 40},
			{50, 40, 30, 40, 50, 40, 40},
			{50, 40, 30, 35, 50, 40, 35},
			{50, 40, 30, 20, 50, 40, 30},
		};
		// 40 into 50, 40, 30 ties the second rank, goes below it and pushes 30 out; 20, below
		// every rank, leaves the list as it was.
		for (int[] c : cases) {
			canvas.bestScores = new int[] {c[0], c[1], c[2]};
			canvas.roundScore = c[3];
			canvas.insertScore();
			assertArrayEquals("score " + c[3], new int[] {c[4], c[5], c[6]}, canvas.bestScores);
		}
	}

	@Test
	public void insertBestScoreKeepsTheTenthsWithTheirWholeParts()
	{
		String[][] cases = {
			// ranking before, score, ranking after
			{"7.3 5.8 3.1", "9.2", "9.2 7.3 5.8"},
			{"7.3 5.8 3.1", "6.4", "7.3 6.4 5.8"},
			{"7.3 5.8 3.1", "4.6", "7.3 5.8 4.6"},
			{"7.3 5.8 3.1", "7.5", "7.5 7.3 5.8"},
			{"7.3 5.8 3.1", "7.1", "7.3 7.1 5.8"},
			{"7.3 5.8 3.1", "5.9", "7.3 5.9 5.8"},
			{"7.3 5.8 3.1", "5.2", "7.3 5.8 5.2"},
			{"5.6 5.2 3.1", "5.4", "5.6 5.4 5.2"},
			{"5.6 5.2 3.1", "5.7", "5.7 5.6 5.2"},
			{"5.6 5.2 3.1", "5.1", "5.6 5.2 5.1"},
		};
		for (String[] c : cases) {
			String[] before = c[0].split(" ");
			// Each rank is written as one digit, a point and its tenths, so substring(0, 1) is the
			// whole part and substring(2) the tenths.
			for (int i = 0; i < 3; i++) {
				canvas.bestScoresHigh[i] = Integer.parseInt(before[i].substring(0, 1));
				canvas.bestScoresTenths[i] = Integer.parseInt(before[i].substring(2));
			}
			canvas.bestRoundScore = Integer.parseInt(c[1].substring(0, 1));
			canvas.bestTenths = Integer.parseInt(c[1].substring(2));
			canvas.insertBestScore();
			String after = "";
			for (int i = 0; i < 3; i++) {
				after += (i > 0 ? " " : "") + canvas.bestScoresHigh[i] + "." + canvas.bestScoresTenths[i];
			}
			assertEquals(c[0] + " with " + c[1], c[2], after);
		}
	}

	@Test
	public void storesStartWithThreeZeroRecordsAndReadBackWhatWasSaved() throws Exception
	{
		// Deleting both stores first makes the constructors create them anew, each with three
		// records that read back as zeros.
		new BarDomStore().deleteStore();
		new ShootStore().deleteStore();
		BarDomStore bars = new BarDomStore();
		ShootStore shots = new ShootStore();
		assertEquals(3, RecordStore.openRecordStore("bardom", false).getNumRecords());
		assertEquals(3, RecordStore.openRecordStore("shoot", false).getNumRecords());
		bars.loadValues();
		shots.loadValues();
		assertArrayEquals(new int[3], bars.values);
		assertArrayEquals(new int[3], shots.values);
		assertArrayEquals(new int[3], shots.secondValues);

		bars.values = new int[] {150, 90, 40};
		bars.save();
		shots.values = new int[] {7, 5, 5};
		shots.secondValues = new int[] {3, 8, 1};
		shots.save();
		// New store objects read the records again, so the values come from the stores and not
		// from the arrays just set.
		bars = new BarDomStore();
		bars.loadValues();
		shots = new ShootStore();
		shots.loadValues();
		assertArrayEquals(new int[] {150, 90, 40}, bars.values);
		assertArrayEquals(new int[] {7, 5, 5}, shots.values);
		assertArrayEquals(new int[] {3, 8, 1}, shots.secondValues);
	}
}
