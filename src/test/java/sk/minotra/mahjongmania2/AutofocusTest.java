/*
 * Drives a running game through the GameTest helpers and reads ScreenGame state by field name, so
 * renaming those fields breaks these tests. The first test removes pairs until the zoom changes,
 * checks that the zoom grew and stayed centred, then taps control 1 and expects the earlier zoom
 * back. The second test turns autofocus off and checks that tile sizes and positions stay the
 * same.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import sk.minotra.mahjongmania2.screen.ScreenGame;
import sk.minotra.mahjongmania2.util.Rectangle;

/** Job 10: autofocus zooms and scrolls the board as tiles go and come back. */
public class AutofocusTest extends GameTest
{
	static double zoom(ScreenGame g)
	{
		// Waits until autofocus has finished, so the zoom it reads is the settled one.
		waitFor(() -> !is(g, "isAutofocus"));
		return ((Sprite)get(g, "sprTilesZoom")).getZoomRatioY();
	}

	@Test
	public void theBoardZoomsInAsTilesGoAndBackOnUndo()
	{
		ScreenGame g = playLevel(0, 0);
		double before = zoom(g), after = before;
		// Stops at the first removal that changes the zoom, or after five removals; before then
		// holds the zoom just before that change.
		for(int i = 0; i < 5 && after == before; i++)
		{
			before = after;
			removePair();
			after = zoom(g);
		}
		// Needs at least 10% growth: a zoom of 1.0 must end above 1.1.
		assertTrue(before + " to " + after, after > before * 1.1);
		Rectangle area = (Rectangle)get(g, "rectGameArea"), tiles = (Rectangle)get(g, "rectTilesNew");
		// The centres may differ by up to 2 pixels either way.
		assertEquals(area.getCenterX(), tiles.getCenterX(), 2);
		assertEquals(area.getCenterY(), tiles.getCenterY(), 2);
		tapControl(1);
		// Must come back to within 2% of the zoom before the last removal.
		assertEquals(before, zoom(g), before * 0.02);
	}

	@Test
	public void withAutofocusOffTheStonesKeepTheirSizeAndPlace()
	{
		autofocusOff();
		ScreenGame g = playLevel(0, 0);
		assertNull(get(g, "sprTilesZoom"));
		int width = getInt(g, "tileWidth"), height = getInt(g, "tileHeight");
		int[] x = ((int[])get(g, "showedPosX")).clone(), y = ((int[])get(g, "showedPosY")).clone();
		for(int i = 0; i < 4; i++)
		{
			removePair();
		}
		GameLauncher.waitMs(300);
		assertFalse(is(g, "isAutofocus"));
		assertEquals(width, getInt(g, "tileWidth"));
		assertEquals(height, getInt(g, "tileHeight"));
		assertArrayEquals(x, (int[])get(g, "showedPosX"));
		assertArrayEquals(y, (int[])get(g, "showedPosY"));
	}
}
