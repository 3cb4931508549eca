/*
 * The tutorial board is a fixed layout kept as four parallel arrays, where entry i of each array
 * describes tile i.
 */
package sk.minotra.mahjongmania2;

/**
 * The tutorial board: 26 tiles, 2 rows deep, bottom layer first. Each stage frees the tiles of
 * its own layers, which pair among themselves: layers 5 and 4 (a pair, then 4 free tiles),
 * layer 3 (the two ends of each row, then the middles), layer 2, layer 1 and layer 0 (as layer
 * 3).
 */
public class LevelTutorial {
	/**
	 * The four arrays must stay the same length, 26, and in the same order. Pairs sit next to each
	 * other: entries 0 and 1 are both layer 0 with face 2, and entries 24 and 25 are the top pair.
	 */
	public static final byte[] layers = new byte[] {
		0, 0, 0, 0, 0, 0,
		1, 1, 1, 1,
		2, 2, 2, 2,
		3, 3, 3, 3, 3, 3,
		4, 4, 4, 4,
		5, 5
	};
	public static final byte[] posX = new byte[] {
		0, 4, 0, 4, 2, 2,
		1, 3, 1, 3,
		1, 1, 3, 3,
		0, 4, 0, 4, 2, 2,
		1, 3, 1, 3,
		2, 2
	};
	public static final byte[] posY = new byte[] {
		0, 0, 2, 2, 0, 2,
		0, 0, 2, 2,
		0, 2, 0, 2,
		0, 0, 2, 2, 0, 2,
		0, 0, 2, 2,
		0, 2
	};
	// tile ids as ScreenGame.setTiles deals them; 38/39 (flowers) and 34/35 (seasons) match by type
	public static final byte[] tiles = new byte[] {
		2, 2, 18, 18, 27, 27,
		9, 9, 13, 13,
		38, 39, 34, 35,
		5, 5, 20, 20, 30, 30,
		11, 11, 14, 14,
		7, 7
	};
}
