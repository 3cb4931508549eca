/*
 * Both tests send the activity through pause and resume with GameLauncher's controller and watch
 * the music player the game reports. One test does this on the main menu. The other does it during
 * a game, after one pair is removed, and then checks that easy mode's saved game holds that board.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import org.junit.Test;

/** Job 13: leaving the app stops the sound and pauses and saves a game; coming back resumes. */
public class InterruptionTest extends GameTest
{
	/**
	 * music() may be null when the game has no player, which counts as not playing.
	 */
	static boolean musicPlays()
	{
		MediaPlayer player = music();
		return player != null && player.isPlaying();
	}

	@Test
	public void leavingTheMenuStopsItsMusicAndComingBackPlaysIt()
	{
		waitForMenu(MAIN_MENU);
		assertTrue(musicPlays());
		GameLauncher.controller.pause();
		assertFalse(musicPlays());
		GameLauncher.controller.resume();
		waitFor(() -> musicPlays());
		waitForMenu(MAIN_MENU);
	}

	@Test
	public void leavingAGamePausesAndSavesItAndComingBackShowsThePausePage()
	{
		playLevel(0, 0);
		removePair();
		assertTrue(musicPlays());
		// The pause must stop the music at once, and it must stay stopped through 200 ms of game
		// time.
		GameLauncher.controller.pause();
		assertFalse(musicPlays());
		GameLauncher.waitMs(200);
		assertFalse("no music while away", musicPlays());
		GameLauncher.controller.resume();
		// Resuming lands on the pause page, not the board, and the music starts again.
		waitForMenu(PAUSE);
		waitFor(() -> musicPlays());
		synchronized(X.mainCanvas)
		{
			assertTrue(menu().isSavedLevel(0));
		}
		// One removed pair puts removedCursor at 2 in the stored game.
		assertEquals(2, RMSObjects.savedEasy.getSavedGame().removedCursor);
	}
}
