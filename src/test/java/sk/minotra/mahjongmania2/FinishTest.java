/*
 * Each test opens easy level 1, clears it through the GameTest helpers with one undo, and taps
 * through the result screen until its OK is offered. The tests then read the result's shown values
 * and what the level select keeps once OK is tapped. One test clears the level quickly. The other
 * first stores a better score and medal, and lets the clock run past the gold time.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.mahjongmania2.screen.ScreenGame;

/** Job 9: finishing a level, its result and what is kept of it. */
public class FinishTest extends GameTest
{
	/**
	 * Clears easy level 1 with one undo on the way, slow or fast (the clock just past the gold
	 * third before the last pair), and taps through the result to its OK.
	 */
	static ScreenGame finishEasyLevel1(boolean slow) throws Exception
	{
		autofocusOff();
		ScreenGame g = playLevel(0, 0);
		removePair();
		// Control 1 in a game is undo, so the first pair comes back onto the board; the result
		// later counts this as showedUsedUndo 1.
		tapControl(1);
		// With n tiles the loop stops at removedCursor n - 2, so the last pair is still on the
		// board while the clock is set.
		while(getInt(g, "removedCursor") < getInt(g, "tilesCount") - 2)
		{
			removePair();
		}
		// playedTime is set to timeGold + 1 under the canvas lock, so the finish is timed just
		// past gold.
		if(slow)
		{
			set(g, "playedTime", getInt(g, "timeGold") + 1);
		}
		removePair();
		// the closing dialog, shortened by a tap
		waitFor(() -> is(g, "isFinished") && is(g, "isDialog"));
		// Tapping the left edge cuts the closing dialog short; the game's screen field turning to
		// 1 marks the result screen.
		GameLauncher.tap(5, 400);
		waitFor(() -> getInt(g, "screen") == 1);
		// Each tap advances the result's animation; 40 taps bound the wait, and the assert below
		// fails if step 8, where OK is offered, was never reached.
		for(int i = 0; i < 40 && getInt(g, "resultStep") != 8; i++)
		{
			GameLauncher.tap(5, 400);
		}
		assertEquals(8, getInt(g, "resultStep"));
		return g;
	}

	@Test
	public void theResultCountsTheLevelAndOkKeepsItAndOpensTheNext() throws Exception
	{
		ScreenGame g = finishEasyLevel1(false);
		assertEquals(6, getInt(g, "showedMatches"));
		assertEquals(1, getInt(g, "showedUsedUndo"));
		int time = getInt(g, "playedTime");
		assertEquals(time, getInt(g, "showedTime"));
		int score = getInt(g, "score");
		// The test expects the one undo to cost 200 from the points.
		assertEquals(getInt(g, "points") - 200, score);
		assertEquals(score, getInt(g, "showedTotalScore"));
		// Medal rule as the test expects it, for example: time 50 with timeGold 60 gives 3; time
		// 70 with timeSilver 90 gives 2; anything slower gives 1.
		int medal = time <= getInt(g, "timeGold") ? 3 : time <= getInt(g, "timeSilver") ? 2 : 1;
		assertEquals(medal, getInt(g, "showedMedal"));
		assertTrue(is(g, "bNewRecord"));
		tapControl(0);
		waitForMenu(SELECT_LEVEL);
		// After OK the selection moves to the next level (index 1), now unlocked, and index 0
		// keeps the new score and medal.
		assertEquals(1, getInt(menu(), "level"));
		assertFalse(((boolean[])get(menu(), "levelsLocked"))[1]);
		assertEquals(score, ((int[])get(menu(), "scores"))[0]);
		assertEquals(medal, ((int[])get(menu(), "medals"))[0]);
	}

	@Test
	public void aWeakerResultKeepsTheBestScoreAndMedal() throws Exception
	{
		// Store 5 is easy; level 0 is given score 99999 and medal 3 before the game starts, so the
		// slow finish cannot beat either.
		saveScores(5, RMSObjects.scoresEasy, 0, 99999, 3);
		ScreenGame g = finishEasyLevel1(true);
		assertEquals(2, getInt(g, "medal"));
		assertEquals(99999, getInt(g, "bestScore"));
		assertFalse(is(g, "bNewRecord"));
		tapControl(0);
		waitForMenu(SELECT_LEVEL);
		assertFalse(((boolean[])get(menu(), "levelsLocked"))[1]);
		assertEquals(99999, ((int[])get(menu(), "scores"))[0]);
		assertEquals(3, ((int[])get(menu(), "medals"))[0]);
	}
}
