/*
 * Tests playing a level by tapping the running game and reading the game's fields by name. It
 * covers selecting and matching tiles, the flying score, the combo multiplier, the time bar and
 * autohint, the undo limit, and what medium and hard do when no move is left. To avoid waiting,
 * tests set counters such as comboTime or autohintingTime directly. free applies the layout rule
 * for a free tile, and dealWithoutMoves uses it to rearrange a fresh deal so that no two free
 * tiles match.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import sk.minotra.mahjongmania2.screen.ScreenGame;
import sk.minotra.mahjongmania2.util.Rectangle;

/** Job 8: playing a level. */
public class PlayTest extends GameTest
{
	/** Whether tile i is free by the layout: nothing on it and one side open. */
	static boolean free(byte[] layers, byte[] x, byte[] y, int i)
	{
		// A tile on the same layer, exactly two x units away and within one y unit, blocks that
		// side. For example, tile i at x 4, y 2 is blocked on the left by any tile at x 2 with y
		// from 1 to 3.
		boolean left = false, right = false;
		for(int j = 0; j < layers.length; j++)
		{
			if(layers[j] == layers[i] && Math.abs(y[j] - y[i]) <= 1)
			{
				left |= x[j] == x[i] - 2;
				right |= x[j] == x[i] + 2;
			}
			// Any tile on the layer just above, within one unit in both x and y, covers i, and i
			// is not free whatever its sides.
			if(layers[j] == layers[i] + 1 && Math.abs(x[j] - x[i]) <= 1 && Math.abs(y[j] - y[i]) <= 1)
			{
				return false;
			}
		}
		// Free unless both sides are taken: a tile with only a left neighbour is free, and one
		// with both neighbours is not.
		return !(left && right);
	}

	/**
	 * Opens level 1 of a mode and, while its tiles are dealt, lays them out anew so that no two
	 * free tiles match; a tap skips the rest of the deal.
	 */
	static ScreenGame dealWithoutMoves(int mode)
	{
		openMode(mode);
		waitForMenu(SELECT_LEVEL);
		// The first rectangle of the level list is tapped, so this always plays level 1 of the
		// mode.
		tap(((Rectangle[])get(menu(), "rectLevelTiles"))[0]);
		waitFor(() -> screen() instanceof ScreenGame && !is(screen(), "isLoading"));
		ScreenGame g = game();
		synchronized(X.mainCanvas)
		{
			assertTrue(is(g, "isDealing"));
			byte[] tiles = (byte[])get(g, "tiles"), layers = (byte[])get(g, "layers");
			byte[] x = (byte[])get(g, "posX"), y = (byte[])get(g, "posY");
			List<Byte> distinct = new ArrayList<>(), rest = new ArrayList<>();
			Set<Integer> kinds = new HashSet<>();
			for(byte t : tiles)
			{
				// getTilesType takes the tile as a one-tile array. Types 5 and above are keyed as
				// 100 plus the type, and other tiles by their own value, so only the first tile of
				// each kind goes to distinct and every later one goes to rest.
				int type = g.getTilesType(0, new byte[]{t});
				(kinds.add(type >= 5 ? 100 + type : t) ? distinct : rest).add(t);
			}
			for(int i = 0; i < tiles.length; i++)
			{
				// Each free position gets a tile of a kind not used by another free position, so
				// no two free tiles can match. Covered positions hold -128 for now. This needs at
				// least as many kinds as free positions, or remove(0) throws.
				tiles[i] = free(layers, x, y, i) ? distinct.remove(0) : -128;
			}
			// The unused one-per-kind tiles join the duplicates, so every original tile is dealt
			// exactly once.
			rest.addAll(distinct);
			for(int i = 0; i < tiles.length; i++)
			{
				// The -128 slots are filled in index order from what is left.
				tiles[i] = tiles[i] == -128 ? rest.remove(0) : tiles[i];
			}
		}
		// The tap ends the deal, so the board is final before the test reads it.
		GameLauncher.tap(5, 400);
		assertFalse("a tap skips the deal", is(g, "isDealing"));
		return g;
	}

	@Test
	public void tapsSelectFreeTilesAndAMatchingSecondTileRemovesThePair()
	{
		ScreenGame g = playLevel(0, 0);
		byte[] active = (byte[])get(g, "active"), tiles = (byte[])get(g, "tiles"), showed = (byte[])get(g, "showed");
		int[] marked = (int[])get(g, "markedTiles");
		int blocked = 0, other = 0;
		// Finds the first tile whose active entry is -128. The test treats that tile as blocked:
		// tapping it must leave nothing marked.
		while(active[blocked] != -128)
		{
			blocked++;
		}
		tapTile(blocked);
		assertEquals(-128, marked[0]);
		int[] pair = freePair();
		// Picks a selectable tile whose value differs from the pair's first tile. Tapping it and
		// then the pair's tile shows that the selection moves instead of matching.
		while(active[other] == -128 || tiles[other] == tiles[pair[0]])
		{
			other++;
		}
		// A tap selects pair[0], a second tap on it clears the selection, and a tap on a
		// non-matching tile is followed by re-selecting pair[0].
		tapTile(pair[0]);
		assertEquals(pair[0], marked[0]);
		tapTile(pair[0]);
		assertEquals(-128, marked[0]);
		tapTile(other);
		tapTile(pair[0]);
		assertEquals("a tile that does not match is selected instead", pair[0], marked[0]);
		int x = ((int[])get(g, "showedPosX"))[pair[1]] + getInt(g, "tileWidth") / 2;
		int y = ((int[])get(g, "showedPosY"))[pair[1]] + getInt(g, "tileHeight") / 2;
		// Presses the centre of the second tile, which matches the marked first tile. The pair is
		// scored on the press itself (100 at once), and the release waits until the score has
		// started to rise.
		GameLauncher.touch(MotionEvent.ACTION_DOWN, x, y);
		// the points fly up from the pair and off the screen
		int[] flying = (int[])get(g, "flyingScoreY");
		int start = flying[0];
		assertEquals(100, ((int[])get(g, "flyingScoreValue"))[0]);
		waitFor(() -> flying[0] < start);
		GameLauncher.touch(MotionEvent.ACTION_UP, x, y);
		// Once the flying score's step is back at 0, the pair is counted: removedCursor moved by
		// 2, one for each tile.
		waitFor(() -> ((int[])get(g, "flyingScoreStep"))[0] == 0);
		assertEquals(2, getInt(g, "removedCursor"));
		assertTrue(showed[pair[0]] == -128 && showed[pair[1]] == -128);
		assertEquals(100, getInt(g, "points"));
		assertEquals(1, getInt(g, "matches"));
	}

	@Test
	public void quickPairsRaiseTheMultiplierUntilTheComboTimeRunsOut() throws Exception
	{
		// no autofocus animation between the pairs
		autofocusOff();
		ScreenGame g = playLevel(0, 0);
		removePair();
		removePair();
		// The first two quick pairs score at multiplier 1 and the third is doubled: 100 + 100 +
		// 200 = 400.
		assertEquals(1, getInt(g, "comboMultiplier"));
		removePair();
		assertEquals(2, getInt(g, "comboMultiplier"));
		assertEquals(100 + 100 + 200, getInt(g, "points"));
		set(g, "comboTime", 4000);
		// Setting comboTime to 4000 makes the combo run out; after the multiplier drops back to 1,
		// the next pair adds only 100, so 400 + 100 = 500.
		waitFor(() -> getInt(g, "comboMultiplier") == 1);
		removePair();
		assertEquals(500, getInt(g, "points"));
	}

	@Test
	public void timeRunsDownTheBarAndAHintShowsAfterTheWait() throws Exception
	{
		ScreenGame g = playLevel(1, 0);
		int time = getInt(g, "playedTime"), pointer = getInt(g, "iTbTimePointerX");
		// The pointer moving left along the bar shows time passing, and playedTime growing
		// confirms it.
		waitFor(() -> getInt(g, "iTbTimePointerX") < pointer);
		assertTrue(getInt(g, "playedTime") > time);
		assertFalse(is(g, "isHint"));
		// the 15 s without a move are nearly over
		set(g, "autohintingTime", 200);
		waitFor(() -> is(g, "isHint"));
		int[] hints = (int[])get(g, "hints");
		byte[] active = (byte[])get(g, "active"), tiles = (byte[])get(g, "tiles");
		// A hint names two different selectable tiles of one type. Types 5 and above match by type
		// alone, while other tiles also need equal values.
		assertTrue(hints[0] != hints[1] && active[hints[0]] != -128 && active[hints[1]] != -128);
		assertEquals(g.getTilesType(hints[0]), g.getTilesType(hints[1]));
		assertTrue(g.getTilesType(hints[0]) >= 5 || tiles[hints[0]] == tiles[hints[1]]);
	}

	@Test
	public void undoPutsPairsBackUpToItsLimit()
	{
		ScreenGame g = playLevel(1, 0);
		int max = getInt(g, "maxUndo");
		// Three undos are expected here: 56 / 16 rounded down.
		assertEquals(56 / 16, max);
		byte[] showed = (byte[])get(g, "showed");
		for(int i = 1; i <= max; i++)
		{
			int[] pair = removePair();
			// Each undo puts back the pair just removed (showed 1, removedCursor 0) and takes 200
			// points, but points stop at 0.
			tapControl(1);
			assertEquals(0, getInt(g, "removedCursor"));
			assertTrue(showed[pair[0]] == 1 && showed[pair[1]] == 1);
			assertEquals(i, getInt(g, "usedUndo"));
			assertEquals("100 less 200, not below 0", 0, getInt(g, "points"));
		}
		// After max undos, one more undo does nothing and the pair stays removed.
		removePair();
		tapControl(1);
		assertEquals(2, getInt(g, "removedCursor"));
	}

	@Test
	public void outOfMovesInMediumShuffles()
	{
		// In medium, control 1 shuffles when no move is left. The sorted tile values before and
		// after are equal, so the shuffle only reorders the tiles, and a free pair exists
		// afterwards.
		ScreenGame g = dealWithoutMoves(1);
		assertTrue(is(g, "isOutOfMoves"));
		assertFalse(is(g, "isNoSolution"));
		byte[] tiles = ((byte[])get(g, "tiles")).clone();
		tapControl(1);
		assertFalse(is(g, "isOutOfMoves"));
		assertNotNull(freePair());
		byte[] shuffled = ((byte[])get(g, "tiles")).clone();
		Arrays.sort(tiles);
		Arrays.sort(shuffled);
		assertArrayEquals(tiles, shuffled);
	}

	@Test
	public void hardRestartsButHasNoShuffleUndoOrHint() throws Exception
	{
		// Hard also reports no solution. There, control 1 leaves the tiles unchanged, control 0
		// deals again, undo after a pair changes nothing, and no hint appears even with
		// autohintingTime at 0.
		ScreenGame g = dealWithoutMoves(2);
		assertTrue(is(g, "isOutOfMoves") && is(g, "isNoSolution"));
		byte[] tiles = ((byte[])get(g, "tiles")).clone();
		tapControl(1);
		assertArrayEquals(tiles, (byte[])get(g, "tiles"));
		tapControl(0);
		assertTrue("dealt again", is(g, "isDealing"));
		assertFalse(is(g, "isOutOfMoves"));
		GameLauncher.tap(5, 400);
		removePair();
		tapControl(1);
		assertEquals(2, getInt(g, "removedCursor"));
		assertEquals(0, getInt(g, "usedUndo"));
		set(g, "autohintingTime", 0);
		GameLauncher.waitMs(300);
		assertFalse(is(g, "isHint"));
	}
}
