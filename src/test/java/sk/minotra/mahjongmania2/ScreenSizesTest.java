/*
 * Starts the app once for each listed screen size and checks several things for each start. The
 * main menu comes up at the expected canvas size, using that size's graphics folder. The menu's
 * and a board's images, sprites, fonts and texts are loaded. Every menu item, tile and control
 * lies inside the canvas. A two-number row runs at its own size, while a four-number row gives a
 * screen size followed by the canvas size expected in its place.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import sk.minotra.mahjongmania2.screen.ScreenGame;
import sk.minotra.mahjongmania2.util.Rectangle;

/**
 * Job 16 (issue #7): each graphics folder's size starts to the main menu and a board with all its
 * art, laid out on the screen; a replaced size runs on its target's folder.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenSizesTest
{
	/**
	 * For example, {640, 960, 480, 800} starts a 640x960 screen and expects a 480x800 canvas read
	 * from /480x800/.
	 */
	static final int[][] SIZES = { { 240, 320 }, { 320, 480 }, { 360, 640 }, { 480, 800 }, { 540, 960 }, { 600, 1024 },
			{ 720, 1280 }, { 768, 1366 }, { 1080, 1920 }, { 640, 960, 480, 800 } };

	@Test
	public void eachFolderSizeAndAReplacementStartToTheMenuAndABoard() throws Exception
	{
		Field dir = Resources.class.getDeclaredField("graphicsBaseDir");
		dir.setAccessible(true);
		for(int[] s : SIZES)
		{
			// w and h are the last two entries, so for a two-number row they are the screen size
			// itself.
			int w = s[s.length - 2], h = s[s.length - 1];
			String at = s[0] + "x" + s[1];
			// Both flags are set before each start so every size begins from the same settings, as
			// statics carry over between iterations.
			Settings.bMusic = true;
			Settings.bAutofocus = true;
			GameLauncher.start(s[0], s[1]);
			GameTest.waitForMenu(GameTest.MAIN_MENU);
			assertEquals(at, w + "x" + h, MainCanvas.WIDTH + "x" + MainCanvas.HEIGHT);
			assertEquals(at, "/" + w + "x" + h + "/", dir.get(null));
			loaded(at, new int[] { 1, 2, 3, 4, 5, 7, 8 }, new int[] { 2, 3, 4, 5, 10 });
			assertNotNull(at, Resources.resTexts[0]);
			for(int i = 0; i < 3; i++)
			{
				assertNotNull(at + " font " + i, Resources.resGFonts[i]);
			}
			for(Rectangle r : (Rectangle[])GameTest.get(GameTest.menu(), "rectMenu"))
			{
				fits(at + " menu", r.x, r.y, r.width, r.height);
			}
			tapMenu(0);
			GameTest.waitForMenu(GameTest.GAME_MODE);
			tapMenu(3);
			GameTest.waitFor(() -> GameTest.screen() instanceof ScreenGame && !GameTest.is(GameTest.screen(), "isLoading"));
			loaded(at, new int[] { 6 }, new int[] { 6, 7, 8, 9, 11, 12, 13, 14, 15 });
			ScreenGame g = GameTest.game();
			synchronized(X.mainCanvas)
			{
				int[] x = (int[])GameTest.get(g, "showedPosX"), y = (int[])GameTest.get(g, "showedPosY");
				for(int i = 0; i < GameTest.getInt(g, "tilesCount"); i++)
				{
					fits(at + " tile " + i, x[i], y[i], GameTest.getInt(g, "tileWidth"), GameTest.getInt(g, "tileHeight"));
				}
				for(Rectangle r : (Rectangle[])GameTest.get(g, "rectControls"))
				{
					fits(at + " control", r.x, r.y, r.width, r.height);
				}
			}
			// The app is shut down and given 100 ms, so the next size starts a fresh activity.
			GameLauncher.controller.pause().stop().destroy();
			GameLauncher.waitMs(100);
		}
	}

	/** Taps a menu item in screen pixels: the canvas is scaled to fill the screen. */
	static void tapMenu(int i)
	{
		Rectangle r = ((Rectangle[])GameTest.get(GameTest.menu(), "rectMenu"))[i];
		// Menu rectangles are in canvas pixels, and scaling by view size over canvas size gives
		// screen pixels. For example, on a 640-wide view showing a 480-wide canvas, a centre at x
		// 240 is tapped at 240 * 640 / 480 = 320.
		GameLauncher.tap(r.getCenterX() * GameLauncher.view().getWidth() / MainCanvas.WIDTH,
				r.getCenterY() * GameLauncher.view().getHeight() / MainCanvas.HEIGHT);
	}

	static void loaded(String at, int[] imgs, int[] sprs)
	{
		for(int i : imgs)
		{
			assertNotNull(at + " image " + i, Resources.resImgs[i]);
		}
		for(int i : sprs)
		{
			assertNotNull(at + " sprite " + i, Resources.resSprs[i]);
		}
	}

	static void fits(String at, int x, int y, int w, int h)
	{
		// Fits only when the box lies wholly within the canvas, with no edge below 0 or past WIDTH
		// and HEIGHT.
		assertTrue(at + " at " + x + "," + y + " " + w + "x" + h, x >= 0 && y >= 0 && x + w <= MainCanvas.WIDTH && y + h <= MainCanvas.HEIGHT);
	}
}
