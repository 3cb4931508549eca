/*
 * Reads every level layout of the three modes and checks its geometry, all in half-tile units
 * where a tile covers 2x2 cells. The checks are: the tile count matches the per-type counts,
 * positions and layers lie in range, no two tiles overlap on a layer, and every raised tile is
 * fully supported. Finally it removes the dealt pairs from the last down with isFree, which shows
 * that dealing in that order never leaves a blocked pair.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelsReaderTest {

	@Test
	public void everyLayoutKeepsTheRules() throws Exception {
		for (int mode = 0; mode < 3; mode++) {
			for (int level = 0; level < GameDefs.LEVELS; level++) {
				String at = "mode " + mode + " level " + level;
				LevelsReader r = new LevelsReader();
				// A new reader per level, so no state carries over between layouts.
				r.readLevel(mode, level);
				int n = r.tilesCount;
				int sum = 0;
				for (byte c : GameDefs.getIDCountsForTileTypes(mode, level)) {
					sum += c;
				}
				assertEquals(at, sum, n);
				assertEquals(at, n, r.layers.length);
				assertEquals(at, n, r.posX.length);
				assertEquals(at, n, r.posY.length);
				for (int i = 0; i < n; i++) {
					assertTrue(at, r.posX[i] >= 0 && r.posX[i] <= 18 && r.posY[i] >= 0 && r.posY[i] <= 14);
					assertTrue(at, r.layers[i] >= 0 && r.layers[i] <= GameDefs.HIGHEST_LAYER);
					for (int j = i + 1; j < n; j++) {
						// Two tiles on one layer overlap when both offsets are under 2 cells; for
						// example, x 4 and x 5 on the same row share a column of cells.
						assertFalse(at + " overlap " + i + "/" + j, r.layers[i] == r.layers[j]
								&& Math.abs(r.posX[i] - r.posX[j]) < 2 && Math.abs(r.posY[i] - r.posY[j]) < 2);
					}
					// every half-tile cell of a tile above layer 0 lies on a tile of the layer below
					for (int c = 0; r.layers[i] > 0 && c < 4; c++) {
						boolean on = false;
						for (int j = 0; j < n; j++) {
							// c from 0 to 3 gives the corner offsets (0,0), (1,0), (0,1), (1,1).
							// For example, a layer-1 tile at (4,6) with c = 3 looks at cell (5,7),
							// which a layer-0 tile at (4,6) covers with dx = 1 and dy = 1.
							int dx = r.posX[i] + (c & 1) - r.posX[j];
							int dy = r.posY[i] + (c >> 1) - r.posY[j];
							on |= r.layers[j] == r.layers[i] - 1 && dx >= 0 && dx <= 1 && dy >= 0 && dy <= 1;
						}
						assertTrue(at + " tile " + i + " rests on nothing", on);
					}
				}
				// organizeTiles deals a matching pair onto each (2k, 2k + 1): the pairs taken from
				// the last one down are both free by ScreenGame.setStone's rule when their turn comes
				boolean[] gone = new boolean[n];
				// For example, with n = 144 the pairs are (142,143), then (140,141), and so on
				// down to (0,1); each tile is marked gone only after both of its pair were found
				// free.
				for (int k = n - 2; k >= 0; k -= 2) {
					assertTrue(at + " tile " + k, isFree(r, gone, k));
					assertTrue(at + " tile " + (k + 1), isFree(r, gone, k + 1));
					gone[k] = true;
					gone[k + 1] = true;
				}
			}
		}
	}

	/**
	 * A tile is free unless a tile one layer up overlaps it, or same-layer tiles sit directly
	 * against both its left and its right side. Removed tiles and tiles more than one row away are
	 * ignored. A neighbour only at dx = -2 leaves the tile free.
	 */
	private static boolean isFree(LevelsReader r, boolean[] gone, int id) {
		boolean left = false;
		boolean right = false;
		for (int j = 0; j < r.tilesCount; j++) {
			int dx = r.posX[j] - r.posX[id];
			int dy = r.posY[j] - r.posY[id];
			if (gone[j] || Math.abs(dy) > 1) {
				continue;
			}
			if (r.layers[j] == r.layers[id] + 1 && Math.abs(dx) <= 1) {
				return false;
			}
			left |= r.layers[j] == r.layers[id] && dx == -2;
			right |= r.layers[j] == r.layers[id] && dx == 2;
		}
		return !(left && right);
	}
}
