/*
 * The base class starts the app at 480x800 before each test and tears it down after. Its static
 * helpers read and write the game's private fields by reflection while holding X.mainCanvas's
 * monitor. The helpers drive the game with GameLauncher's taps: they open menu pages and levels,
 * find and remove matching pairs, and wait on conditions polled while the main looper runs.
 * Because most helpers go through screen(), which can be a ScreenMenu or a ScreenGame, the casts
 * in menu() and game() need the matching screen to be showing.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import inlogic.android.app.InlogicMidletActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import sk.minotra.mahjongmania2.saves.Scores;
import sk.minotra.mahjongmania2.screen.IScreen;
import sk.minotra.mahjongmania2.screen.ScreenGame;
import sk.minotra.mahjongmania2.screen.ScreenMenu;
import sk.minotra.mahjongmania2.util.Rectangle;

/**
 * Starts the game from the launcher activity at 480x800 before each test, as GameLauncher does,
 * and reads the running screens' state. Menu pages are ScreenMenu's numbers.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest
{
	/**
	 * Page numbers as ScreenMenu's "screen" field holds them; waitForMenu compares against these.
	 */
	static final int MAIN_MENU = 0, GAME_MODE = 1, SETTINGS = 2, INSTRUCTIONS = 3, ABOUT = 4, QUIT = 5, SELECT_LEVEL = 6,
			PAUSE = 7, RESET = 8, QUIT_TO_MENU = 9, RESTART = 10;

	protected InlogicMidletActivity activity;

	@Before
	public void startGame()
	{
		// Settings is static and outlives each activity in the test JVM, so it is reset before
		// every start; otherwise a test that changed it would leak into the next.
		Settings.bMusic = true;
		Settings.bAutofocus = true;
		activity = GameLauncher.start(480, 800);
	}

	@After
	public void stopGame()
	{
		// Teardown takes the activity fully through destroy, then lets posted work finish before
		// the next test starts the app again.
		GameLauncher.controller.pause().stop().destroy();
		GameLauncher.waitMs(100);
	}

	/** Ends the app, runs whileStopped and starts the app again with its kept data. */
	protected void restartApp(Runnable whileStopped)
	{
		GameLauncher.controller.pause().stop().destroy();
		GameLauncher.waitMs(100);
		// whileStopped runs after destroy and before the new activity exists. Tests use it to
		// reset static state or to change the stored files, as a new process would see them.
		whileStopped.run();
		activity = GameLauncher.startApp();
		waitForMenu(MAIN_MENU);
	}

	static Object get(Object o, String name)
	{
		synchronized(X.mainCanvas)
		{
			// The search walks up from the runtime class, so private fields declared in
			// superclasses are found too; the first class in the chain that declares the name
			// wins.
			for(Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			{
				try
				{
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return f.get(o);
				}
				catch(NoSuchFieldException e)
				{
				}
				catch(IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}
			}
			// No class in the chain has the field.
			throw new IllegalArgumentException(name);
		}
	}

	static int getInt(Object o, String name)
	{
		// Going through Number lets byte, short, int and long fields all be read the same way.
		return ((Number)get(o, name)).intValue();
	}

	static boolean is(Object o, String name)
	{
		return (Boolean)get(o, name);
	}

	static IScreen screen()
	{
		return (IScreen)get(X.mainCanvas, "screen");
	}

	/** The music the game plays, or null when none. */
	static MediaPlayer music()
	{
		return (MediaPlayer)get(MainCanvas.soundManager, "player");
	}

	static ScreenMenu menu()
	{
		return (ScreenMenu)screen();
	}

	static ScreenGame game()
	{
		return (ScreenGame)screen();
	}

	/** Waits up to 10 s for the menu page, then fails. */
	static void waitForMenu(int page)
	{
		// The page number alone is not enough: nextScreenStep must also be 0, so the wait does not
		// end while a page change is still under way.
		waitFor(() -> screen() instanceof ScreenMenu && getInt(screen(), "screen") == page && getInt(screen(), "nextScreenStep") == 0);
	}

	static void waitFor(BooleanSupplier condition)
	{
		// Up to 200 polls with 50 ms of game time each, so about 10 s before failing.
		for(int i = 0; i < 200 && !condition.getAsBoolean(); i++)
		{
			GameLauncher.waitMs(50);
		}
		// The condition is checked once more after the last poll, so one that turns true on the
		// final wait still passes.
		assertTrue("timed out", condition.getAsBoolean());
	}

	static void tap(Rectangle r)
	{
		GameLauncher.tap(r.getCenterX(), r.getCenterY());
	}

	/** Taps item i of the menu page shown (main menu, game mode, pause). */
	static void tapMenu(int i)
	{
		tap(((Rectangle[])get(menu(), "rectMenu"))[i]);
	}

	static void tapSettings(int i)
	{
		tap(((Rectangle[])get(menu(), "rectSettings"))[i]);
	}

	/** Control 0 is yes or OK, control 1 no or back (in a game: 1 undo or shuffle, 2 pause). */
	static void tapControl(int i)
	{
		tap(((Rectangle[])get(screen(), "rectControls"))[i]);
	}

	/** From the main menu through PLAY and a mode (0 easy to 3 tutorial). */
	static void openMode(int mode)
	{
		tapMenu(0);
		waitForMenu(GAME_MODE);
		tapMenu(mode);
	}

	/** Opens a level of a mode from the main menu and waits for its deal to end (a tap skips it). */
	static ScreenGame playLevel(int mode, int level)
	{
		openMode(mode);
		waitForMenu(SELECT_LEVEL);
		Rectangle[] tiles = (Rectangle[])get(menu(), "rectLevelTiles");
		// A level that is not already selected needs two taps: the first selects it and the second
		// starts it. A selected level starts on one tap. Tiles come 16 to a page, so level 17 is
		// tile 1 of whichever page is showing.
		if(getInt(menu(), "level") != level)
		{
			tap(tiles[level % 16]);
		}
		tap(tiles[level % 16]);
		waitFor(() -> screen() instanceof ScreenGame && !is(screen(), "isLoading"));
		// A tap on the left edge skips the deal animation.
		GameLauncher.tap(5, 400);
		waitFor(() -> !is(game(), "isDealing"));
		return game();
	}

	/** Two free tiles that match, by the board's own state, or null. */
	static int[] freePair()
	{
		ScreenGame g = game();
		synchronized(X.mainCanvas)
		{
			byte[] showed = (byte[])get(g, "showed"), active = (byte[])get(g, "active"), tiles = (byte[])get(g, "tiles");
			int count = getInt(g, "tilesCount");
			for(int i = 0; i < count; i++)
			{
				for(int j = i + 1; j < count; j++)
				{
					// Both tiles must have showed and active entries that differ from -128. They
					// match on equal tile values, or, for tile types of 5 and up, on equal type.
					// The first pair in index order is returned, so the result is the same for the
					// same board.
					if(showed[i] != -128 && showed[j] != -128 && active[i] != -128 && active[j] != -128
							&& (tiles[i] == tiles[j] || g.getTilesType(i) >= 5 && g.getTilesType(i) == g.getTilesType(j)))
					{
						return new int[]{i, j};
					}
				}
			}
			return null;
		}
	}

	static void tapTile(int id)
	{
		ScreenGame g = game();
		// The tap goes to the tile's centre: its shown left/top plus half the tile's width/height.
		int x = ((int[])get(g, "showedPosX"))[id] + (getInt(g, "tileWidth") >> 1);
		int y = ((int[])get(g, "showedPosY"))[id] + (getInt(g, "tileHeight") >> 1);
		GameLauncher.tap(x, y);
	}

	/**
	 * Removes one free matching pair by tapping it, once the board stops zooming and scrolling (a
	 * tap can miss a moving tile), and waits until it is gone; returns the pair.
	 */
	static int[] removePair()
	{
		// removePair needs a free pair; if none is left, pair is null and the taps below throw.
		waitFor(() -> !is(game(), "isAutofocus"));
		int[] pair = freePair();
		int before = getInt(game(), "removedCursor");
		tapTile(pair[0]);
		tapTile(pair[1]);
		// removedCursor rises by 2 per removed pair. Waiting for isRemoving to clear too keeps the
		// next call from reading a board in mid-removal.
		waitFor(() -> getInt(game(), "removedCursor") == before + 2 && !is(game(), "isRemoving"));
		return pair;
	}

	/** Sets a counter of the game, e.g. as if its time had passed. */
	static void set(Object o, String name, int value) throws ReflectiveOperationException
	{
		// Unlike get, only the object's own class is searched, so the field must be declared
		// there.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		synchronized(X.mainCanvas)
		{
			f.setInt(o, value);
		}
	}

	/** Autofocus off, kept as the settings page keeps it, for the next level opened. */
	static void autofocusOff()
	{
		synchronized(X.mainCanvas)
		{
			Settings.bAutofocus = false;
			Settings.save();
		}
	}

	/** Writes a mode's score store (5 easy, 6 medium, 7 hard) as the game keeps it. */
	static void saveScores(int store, Scores scores, int level, int score, int medal)
	{
		synchronized(X.mainCanvas)
		{
			RMSObjects.createRMSConnect(store);
			RMSObjects.rmsConnects[store].create();
			// initScores resets the whole mode, so anything stored before is replaced. The loop
			// then unlocks levels 0 up to the given level, and only that last level gets a score
			// and medal; for example, level 3 unlocks 0, 1, 2 and 3.
			scores.initScores();
			for(int i = 0; i <= level; i++)
			{
				scores.setUnlocked(i);
			}
			scores.setScore(level, score);
			scores.setMedal(level, medal);
			RMSObjects.rmsConnects[store].save();
			RMSObjects.freeRMSConnect(store);
		}
	}
}

