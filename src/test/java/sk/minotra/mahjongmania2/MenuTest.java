/*
 * Drives the main menu and the pages it opens through taps and the back key, and reads the shown
 * page, its texts and the painted canvas. The scroll test computes where the scroller's slider
 * must appear from the menu's layout fields, then compares canvas pixels there with the slider's
 * colour. The quit test follows the activity finishing and checks, through restartApp, that the
 * process ends once the activity is destroyed.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Process;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import sk.minotra.mahjongmania2.text.PreparedText;
import sk.minotra.mahjongmania2.util.Rectangle;

/** Jobs 2, 4, 5, 14 (menu pages) and 17: the main menu and the pages it opens. */
public class MenuTest extends GameTest
{
	@Test
	public void menuItemsOpenTheirPagesAndBackKeyReturns()
	{
		// Main menu items 0 to 3 open these pages in order.
		int[] pages = {GAME_MODE, SETTINGS, INSTRUCTIONS, ABOUT};
		for(int i = 0; i < pages.length; i++)
		{
			waitForMenu(MAIN_MENU);
			tapMenu(i);
			waitForMenu(pages[i]);
			GameLauncher.back();
			waitForMenu(MAIN_MENU);
			// Back returns to the main menu with the item that led to the page selected.
			assertEquals("back selects the item that led there", i, getInt(menu(), "selectedItem"));
		}
		openMode(1);
		waitForMenu(SELECT_LEVEL);
		GameLauncher.back();
		waitForMenu(GAME_MODE);
		assertEquals(1, getInt(menu(), "selectedItem"));
	}

	@Test
	public void backAsksToQuitNoReturnsYesFinishes()
	{
		waitForMenu(MAIN_MENU);
		// On the main menu control 1 opens the quit question instead of leaving.
		tapControl(1);
		waitForMenu(QUIT);
		assertEquals("QUIT THE GAME?", text().getText(0));
		tapControl(1);
		waitForMenu(MAIN_MENU);
		GameLauncher.back();
		waitForMenu(QUIT);
		GameLauncher.back();
		waitForMenu(MAIN_MENU);
		assertFalse(activity.isFinishing());
		GameLauncher.back();
		waitForMenu(QUIT);
		tapControl(0);
		waitFor(() -> activity.isFinishing());
		assertNull("music stopped", music());
		// The process is not yet killed while the activity is finishing; it is killed only after
		// destroy, which restartApp performs before running the lambda.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		restartApp(() -> assertTrue("the process ends with the MIDlet", ShadowProcess.wasKilled(Process.myPid())));
	}

	@Test
	public void dragInInstructionsScrollsTextAndScroller()
	{
		tapMenu(2);
		waitForMenu(INSTRUCTIONS);
		Rectangle info = (Rectangle)get(menu(), "rectInfo");
		// max is the largest scroll offset: the text's height less the box height.
		int max = text().getTextHeight() - info.height;
		assertTrue("help text is taller than its box", max > 0);
		int[] slider = sliderTopAndBottom(info);
		assertTrue(isSlider(slider, 0) && !isSlider(slider, 1));
		// a drag that starts outside the dialog does not scroll
		GameLauncher.drag(240, 795, 240, 595);
		// y 795 is near the bottom of the 800-pixel screen, outside the text box, so the drag
		// leaves the offset at 0.
		waitFor(() -> getInt(menu(), "textShift") == 0);
		assertEquals(0, text().getTextOffsetY());
		int x = info.getCenterX(), y = info.getCenterY();
		GameLauncher.drag(x, y + 100, x, y - 100);
		waitFor(() -> getInt(menu(), "textShift") == 0);
		int offset = text().getTextOffsetY();
		// A 200-pixel drag must move the text more than 100 pixels but never past max.
		assertTrue("offset " + offset, offset > 100 && offset <= max);
		// Repeated 300-pixel drags, at most ten, until the offset reaches max, where it must stop
		// exactly.
		for(int i = 0; i < 10 && text().getTextOffsetY() < max; i++)
		{
			GameLauncher.drag(x, y + 150, x, y - 150);
		}
		waitFor(() -> getInt(menu(), "textShift") == 0);
		assertEquals("stops at the last line", max, text().getTextOffsetY());
		assertTrue("slider at the bottom", !isSlider(slider, 0) && isSlider(slider, 1));
		for(int i = 0; i < 10 && text().getTextOffsetY() > 0; i++)
		{
			GameLauncher.drag(x, y - 150, x, y + 150);
		}
		waitFor(() -> getInt(menu(), "textShift") == 0);
		assertEquals("stops at the first line", 0, text().getTextOffsetY());
	}

	@Test
	public void aboutShowsNameAndVersionOfTheMidlet()
	{
		tapMenu(3);
		waitForMenu(ABOUT);
		assertEquals("MAHJONG", text().getText(0));
		assertEquals("VERSION 1.0", text().getText(1));
		Image logo = (Image)get(menu(), "imgLogoInlogic");
		int top = ((Rectangle)get(menu(), "rectDialog")).getCenterY() - (getInt(menu(), "iAboutHeight") >> 1);
		// The about block is centred on the dialog, and the logo at its top is centred on x 240,
		// half of the 480 width. The pixel at the logo's middle must equal the logo image's own
		// middle pixel.
		assertEquals("the logo is shown", logo.getBitmap().getPixel(logo.getWidth() >> 1, logo.getHeight() >> 1),
				pixel(240, top + (logo.getHeight() >> 1)));
	}

	@Test
	public void requestLinkStartsAViewIntent()
	{
		X.singleton.requestLink("https://example.com/games");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.com/games"), intent.getData());
		// a link that no app opens is no error
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		X.singleton.requestLink("nothing://here");
	}

	private static PreparedText text()
	{
		return (PreparedText)get(menu(), "preparedTextInfo");
	}

	/** Two points on the scroller's track: where its slider is at the top, and at the bottom. */
	private static int[] sliderTopAndBottom(Rectangle info)
	{
		int width = getInt(menu(), "iScrollerWidth"), line = Math.max(1, width >> 2);
		int track = info.height - (line << 1), top = info.getCenterY() - (track >> 1);
		return new int[]{top + line + (track >> 3), top + track - line - (track >> 3),
				info.getRight() + getInt(menu(), "iScrollerShiftX") + width + (width >> 1)};
	}

	/** The painted canvas shows the slider's colour at point y (0 or 1) of the track. */
	private static boolean isSlider(int[] track, int y)
	{
		return pixel(track[2], track[y]) == 0xFF693A24;
	}

	/** A pixel of what the game painted last. */
	private static int pixel(int x, int y)
	{
		// The field is read first and the pixel is taken while the canvas's monitor is held.
		Bitmap screen = (Bitmap)get(X.mainCanvas, "bitmap");
		synchronized(X.mainCanvas)
		{
			return screen.getPixel(x, y);
		}
	}
}
