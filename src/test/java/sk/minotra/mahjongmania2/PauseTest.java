/*
 * Opens easy level 1, usually removes one pair, and opens the pause page with the pause control or
 * the back key. From there the tests answer the continue, restart and quit-to-menu items and check
 * what the easy save slot holds after each answer. The board's tiles and showed arrays are copied
 * before pausing, so the continued game can be compared with them.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.mahjongmania2.screen.ScreenGame;

/**
 * Job 11 (the pause page and its questions) and job 14 (the back key in a game and on those
 * pages). SETTINGS from the pause page: SettingsTest.
 */
public class PauseTest extends GameTest
{
	/** Waits for a game screen that has loaded and dealt. */
	static ScreenGame waitForGame()
	{
		waitFor(() -> screen() instanceof ScreenGame && !is(screen(), "isLoading") && !is(screen(), "isDealing"));
		return game();
	}

	/**
	 * isSavedLevel is asked of the menu, so the pause page or another ScreenMenu must be showing,
	 * or the cast fails.
	 */
	static boolean savedEasy()
	{
		synchronized(X.mainCanvas)
		{
			return menu().isSavedLevel(0);
		}
	}

	@Test
	public void pauseControlSavesAndContinueGivesTheSameBoard()
	{
		ScreenGame g = playLevel(0, 0);
		removePair();
		// The arrays are cloned because the game may write into them after the pause.
		byte[] tiles = ((byte[])get(g, "tiles")).clone(), showed = ((byte[])get(g, "showed")).clone();
		tapControl(2);
		waitForMenu(PAUSE);
		assertTrue(savedEasy());
		int played = RMSObjects.savedEasy.getSavedGame().playedTime;
		tapMenu(0);
		ScreenGame again = waitForGame();
		assertEquals(2, getInt(again, "removedCursor"));
		assertArrayEquals(tiles, (byte[])get(again, "tiles"));
		assertArrayEquals(showed, (byte[])get(again, "showed"));
		// Continuing restores the stored time, and the clock may have run a little since, so it is
		// compared with >=.
		assertTrue(getInt(again, "playedTime") >= played);
	}

	@Test
	public void restartAsksAndYesDealsANewGame()
	{
		playLevel(0, 0);
		removePair();
		tapControl(2);
		waitForMenu(PAUSE);
		tapMenu(1);
		waitForMenu(RESTART);
		// Control 1 answers no and returns to the pause page.
		tapControl(1);
		waitForMenu(PAUSE);
		tapMenu(1);
		waitForMenu(RESTART);
		tapControl(0);
		waitFor(() -> screen() instanceof ScreenGame && !is(screen(), "isLoading"));
		assertEquals(0, getInt(game(), "removedCursor"));
	}

	@Test
	public void quitToMenuAsksAndYesDropsTheSavedGame()
	{
		playLevel(0, 0);
		tapControl(2);
		waitForMenu(PAUSE);
		tapMenu(3);
		waitForMenu(QUIT_TO_MENU);
		// Back on the question also returns to the pause page, with the save still there.
		GameLauncher.back();
		waitForMenu(PAUSE);
		assertTrue(savedEasy());
		tapMenu(3);
		waitForMenu(QUIT_TO_MENU);
		tapControl(0);
		waitForMenu(MAIN_MENU);
		assertFalse(savedEasy());
	}

	@Test
	public void backKeyPausesAGameAndBackOnThePausePageContinuesIt()
	{
		playLevel(0, 0);
		removePair();
		GameLauncher.back();
		waitForMenu(PAUSE);
		assertTrue(savedEasy());
		GameLauncher.back();
		// A second back continues the same board, one pair removed.
		assertEquals(2, getInt(waitForGame(), "removedCursor"));
	}
}
