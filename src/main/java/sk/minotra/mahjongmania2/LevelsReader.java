/*
 * A level's record is found by reading and discarding every earlier record from the start of the
 * resource, and the public arrays are then filled from it. Each call opens the resource anew and
 * replaces the arrays and count left by the call before.
 */
package sk.minotra.mahjongmania2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one level layout from /levels.bin. The file holds the 124 layouts in id order, each as
 * an unsigned byte tile count n followed by n layers, n posX and n posY (half tiles). Tiles are
 * stored so that the pairs (n - 2, n - 1), (n - 4, n - 3), ..., (0, 1) can be removed in that
 * order, which is where ScreenGame.organizeTiles deals the matching faces.
 */
public class LevelsReader {
	public int tilesCount;
	public byte[] layers;
	public byte[] posX;
	public byte[] posY;

	public void readLevel(int gameMode, int level) throws IOException {
		// The same id as the row GameDefs.getIDCountsForTileTypes reads.
		int id = 0;
		// A mode that matches no case keeps id 0 and so reads the first layout.
		switch (gameMode) {
			case GameDefs.ID_MODE_EASY:
				id = level;
				break;
			case GameDefs.ID_MODE_MEDIUM:
				id = (GameDefs.LEVELS / 2) + 2 + level;
				break;
			case GameDefs.ID_MODE_HARD:
				id = GameDefs.LEVELS - 4 + level;
				break;
		}

		InputStream is = LevelsReader.class.getResourceAsStream("/levels.bin");
		if (is == null) {
			throw new IOException("/levels.bin not found");
		}
		DataInputStream in = new DataInputStream(is);
		try {
			// 255 is the largest unsigned byte count, so 255 * 3 bytes hold the three arrays of
			// any record; a record of 144 tiles, for example, is skipped by reading 432 bytes.
			byte[] skip = new byte[255 * 3];
			for (int i = 0; i < id; i++) {
				in.readFully(skip, 0, in.readUnsignedByte() * 3);
			}
			// A resource that ends early makes readFully throw EOFException, and the stream is
			// still closed.
			tilesCount = in.readUnsignedByte();
			layers = new byte[tilesCount];
			posX = new byte[tilesCount];
			posY = new byte[tilesCount];
			in.readFully(layers);
			in.readFully(posX);
			in.readFully(posY);
		} finally {
			in.close();
		}
	}
}
