/*
 * Drives the settings menu by taps and checks the switch labels, the static Settings flags, the
 * music player and the number of effects played. It also checks that choices survive a restart.
 * Reset is tested against scores and a saved game written straight to their stores, and is shown
 * to be missing when settings are opened from the pause menu. The helpers count effects through
 * Robolectric's SoundPool shadow and save or load a store by creating, using and freeing its
 * connection.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import sk.minotra.mahjongmania2.fx.SoundManager;
import sk.minotra.mahjongmania2.saves.SavedItem;
import sk.minotra.mahjongmania2.text.PreparedText;

/** Job 3: SOUND and AUTOFOCUS switch and are kept; RESET, only from the main menu, wipes all. */
public class SettingsTest extends GameTest
{
	@Test
	public void soundAndAutofocusSwitchAndAreKept()
	{
		tapMenu(1);
		waitForMenu(SETTINGS);
		tapSettings(0);
		waitForMenu(SETTINGS);
		tapSettings(1);
		waitForMenu(SETTINGS);
		assertEquals("SOUND OFF", label(0));
		assertEquals("AUTOFOCUS OFF", label(1));
		assertFalse(Settings.bMusic || Settings.bAutofocus);
		assertNull("music stopped", music());
		// The flags are forced to true just before the restart, so finding them false afterwards
		// shows they were read from the store.
		restartApp(() -> {
			Settings.bMusic = true;
			Settings.bAutofocus = true;
		});
		assertFalse("loaded from the store", Settings.bMusic || Settings.bAutofocus);
		assertNull("no music at the start", music());
		tapMenu(1);
		waitForMenu(SETTINGS);
		assertEquals("SOUND OFF", label(0));
		assertEquals("AUTOFOCUS OFF", label(1));
		tapSettings(0);
		waitForMenu(SETTINGS);
		assertEquals("SOUND ON", label(0));
		assertTrue(Settings.bMusic);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music()).getState());
	}

	@Test
	public void soundOffPlaysNoMusicAndNoEffect()
	{
		// The count is taken before the first tap, so the click of opening settings shows up while
		// sound is still on.
		int before = effectsPlayed();
		tapMenu(1);
		waitForMenu(SETTINGS);
		assertTrue("a tap clicks while sound is on", effectsPlayed() > before);
		tapSettings(0);
		waitForMenu(SETTINGS);
		int played = effectsPlayed();
		GameLauncher.back();
		waitForMenu(MAIN_MENU);
		tapMenu(0);
		waitForMenu(GAME_MODE);
		tapMenu(0);
		waitForMenu(SELECT_LEVEL);
		// Pausing and resuming the app must not bring the music back while sound is off.
		GameLauncher.controller.pause();
		GameLauncher.controller.resume();
		GameLauncher.waitMs(200);
		assertNull("no music after an interruption", music());
		assertEquals("no effect", played, effectsPlayed());
	}

	@Test
	public void resetAsksThenWipesScoresAndSavedGames()
	{
		waitForMenu(MAIN_MENU);
		// Writes scores and saves store 5, then writes a saved game and saves store 1, so that
		// reset has data to wipe.
		synchronized(X.mainCanvas)
		{
			RMSObjects.scoresEasy.initScores();
			RMSObjects.scoresEasy.setUnlocked(5);
			RMSObjects.scoresEasy.setScore(0, 1234);
			RMSObjects.scoresEasy.setMedal(0, 3);
			save(5);
			SavedItem game = new SavedItem();
			// Every array of the saved game is set, empty, before saveGame is called.
			game.tiles = game.showed = game.markedTilesType = new byte[0];
			game.removed = game.markedTiles = game.hints = new int[0];
			RMSObjects.savedEasy.saveGame(game);
			save(1);
		}
		tapMenu(1);
		waitForMenu(SETTINGS);
		tapSettings(2);
		waitForMenu(RESET);
		assertTrue(((PreparedText)get(menu(), "preparedTextInfo")).getText(0).startsWith("RESET ALL SCORES"));
		// Control 1 declines the reset, and control 0 below confirms it.
		tapControl(1);
		waitForMenu(SETTINGS);
		assertTrue("no keeps them", load(1) && RMSObjects.savedEasy.isSavedGame());
		tapSettings(2);
		waitForMenu(RESET);
		tapControl(0);
		waitForMenu(SETTINGS);
		assertFalse("saved game gone", load(1) && RMSObjects.savedEasy.isSavedGame());
		GameLauncher.back();
		waitForMenu(MAIN_MENU);
		openMode(0);
		waitForMenu(SELECT_LEVEL);
		// After reset, only level 1 is open, with score 0 and medal -1.
		assertEquals("level 1 is the last unlocked", 0, getInt(menu(), "level"));
		assertTrue(((boolean[])get(menu(), "levelsLocked"))[5]);
		assertEquals(0, ((int[])get(menu(), "scores"))[0]);
		assertEquals(-1, ((int[])get(menu(), "medals"))[0]);
	}

	@Test
	public void settingsFromPauseHaveNoReset()
	{
		playLevel(0, 0);
		tapControl(2);
		waitForMenu(PAUSE);
		tapMenu(2);
		waitForMenu(SETTINGS);
		tapSettings(2);
		GameLauncher.waitMs(200);
		// Tapping where the reset item would be neither leaves SETTINGS nor starts a screen
		// change, so nextScreenStep stays 0.
		assertEquals("no reset item", SETTINGS, getInt(menu(), "screen"));
		assertEquals(0, getInt(menu(), "nextScreenStep"));
		assertTrue(Settings.bMusic && Settings.bAutofocus);
		GameLauncher.back();
		waitForMenu(PAUSE);
	}

	private static String label(int i)
	{
		return ((String[])get(menu(), "str"))[i];
	}

	/** How many effects the game's SoundPool was asked to play. */
	private static int effectsPlayed()
	{
		try
		{
			Field pool = SoundManager.class.getDeclaredField("soundPool");
			pool.setAccessible(true);
			Field played = ShadowSoundPool.class.getDeclaredField("playedSounds");
			played.setAccessible(true);
			// Reads the static soundPool of SoundManager and the playedSounds list of its
			// Robolectric shadow by reflection. The list's size is the number of play calls so
			// far.
			return ((List<?>)played.get(shadowOf((SoundPool)pool.get(null)))).size();
		}
		catch(ReflectiveOperationException e)
		{
			// A missing field fails the test at once instead of giving a wrong count.
			throw new IllegalStateException(e);
		}
	}

	private static void save(int store)
	{
		// The connection exists only for the one save, so none stays open between calls.
		RMSObjects.createRMSConnect(store);
		RMSObjects.rmsConnects[store].save();
		RMSObjects.freeRMSConnect(store);
	}

	private static boolean load(int store)
	{
		synchronized(X.mainCanvas)
		{
			RMSObjects.createRMSConnect(store);
			boolean loaded = RMSObjects.rmsConnects[store].load();
			RMSObjects.freeRMSConnect(store);
			return loaded;
		}
	}
}
