/*
 * One test finishes easy level 1 and pauses level 2 after one pair, then starts a fresh activity
 * with the in-memory scores and save cleared. It checks that everything is read back from storage.
 * The other test deletes the settings file and empties the easy score and save files before the
 * restart, and checks that each of them reads as the defaults.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import sk.minotra.mahjongmania2.saves.SavedItem;
import sk.minotra.mahjongmania2.screen.ScreenGame;
import sk.minotra.mahjongmania2.util.Rectangle;

/**
 * Job 15 and issue #5: what the game stores is there after the app starts again, and a missing
 * or empty store reads as the defaults.
 */
public class PersistenceTest extends GameTest
{
	/** Removes the dealt pairs (2k, 2k + 1) from the last down, then taps through the finish and the result to OK. */
	static void finishLevel(ScreenGame g)
	{
		// Pairs (2k, 2k + 1) hold matching tiles, and taken from the last one down they are always
		// free, as LevelsReaderTest checks for every layout.
		for(int k = getInt(g, "tilesCount") - 2; k >= 0; k -= 2)
		{
			int before = getInt(g, "removedCursor");
			tapTile(k);
			tapTile(k + 1);
			waitFor(() -> getInt(g, "removedCursor") == before + 2 && !is(g, "isRemoving"));
		}
		// Taps at the top centre skip the finish and result animations. Once the result is at step
		// 8, control 0 is OK. The loop ends when the game screen has been replaced, or after 100
		// taps.
		for(int i = 0; i < 100 && screen() == g; i++)
		{
			if(getInt(g, "screen") == 1 && getInt(g, "resultStep") == 8)
			{
				tapControl(0);
			}
			else
			{
				GameLauncher.tap(MainCanvas.WIDTH / 2, 10);
			}
		}
		waitForMenu(SELECT_LEVEL);
	}

	@Test
	public void scoresMedalsUnlockedLevelsAndAPausedGameAreKept()
	{
		finishLevel(playLevel(0, 0));
		int score = ((int[])get(menu(), "scores"))[0], medal = ((int[])get(menu(), "medals"))[0];
		assertTrue(score > 0);
		assertNotEquals(-1, medal);
		// After a finish the selection is already on the next level, so one tap starts it.
		tap(((Rectangle[])get(menu(), "rectLevelTiles"))[1]);
		waitFor(() -> screen() instanceof ScreenGame && !is(screen(), "isLoading"));
		GameLauncher.tap(5, 400);
		waitFor(() -> !is(game(), "isDealing"));
		removePair();
		tapControl(2);
		waitForMenu(PAUSE);
		SavedItem paused = RMSObjects.savedEasy.getSavedGame();
		assertTrue(paused.playedTime > 0);
		restartApp(() -> {
			// a new process has loaded nothing yet
			RMSObjects.scoresEasy.initScores();
			RMSObjects.savedEasy.saveGame(null);
		});
		openMode(0);
		waitForMenu(SELECT_LEVEL);
		assertEquals("the last unlocked level", 1, getInt(menu(), "level"));
		assertEquals(score, ((int[])get(menu(), "scores"))[0]);
		assertEquals(medal, ((int[])get(menu(), "medals"))[0]);
		synchronized(X.mainCanvas)
		{
			assertTrue(menu().isSavedLevel(0));
		}
		SavedItem kept = RMSObjects.savedEasy.getSavedGame();
		assertEquals(1, kept.level);
		assertEquals(2, kept.removedCursor);
		assertEquals(paused.playedTime, kept.playedTime);
		assertArrayEquals(paused.tiles, kept.tiles);
		assertArrayEquals(paused.showed, kept.showed);
	}

	@Test
	public void missingOrEmptyStoresReadAsDefaults()
	{
		playLevel(0, 0);
		removePair();
		tapControl(2);
		waitForMenu(PAUSE);
		File dir = activity.getFilesDir();
		restartApp(() -> {
			// the last run's settings, and its paused game, stay in a process that lives on
			Settings.bMusic = Settings.bAutofocus = false;
			assertTrue(new File(dir, "settings").delete());
			for(String name : new String[] { "scoresEasy", "savedEasy" })
			{
				try
				{
					// Creating an empty file over an existing store leaves it with no content.
					new FileOutputStream(new File(dir, name)).close();
				}
				catch(Exception e)
				{
					throw new IllegalStateException(e);
				}
			}
		});
		assertTrue(Settings.bMusic && Settings.bAutofocus);
		openMode(0);
		waitForMenu(SELECT_LEVEL);
		assertEquals(0, getInt(menu(), "level"));
		// An empty score store leaves only level 0 unlocked, with score 0 and medal -1.
		assertTrue(((boolean[])get(menu(), "levelsLocked"))[1]);
		assertEquals(0, ((int[])get(menu(), "scores"))[0]);
		assertEquals(-1, ((int[])get(menu(), "medals"))[0]);
		tap(((Rectangle[])get(menu(), "rectLevelTiles"))[0]);
		waitFor(() -> screen() instanceof ScreenGame && !is(screen(), "isLoading"));
		// The emptied save holds no game, so the level starts from its deal.
		assertEquals("a new game", 0, getInt(game(), "removedCursor"));
	}
}
