/*
 * At most one SavedItem is held in memory through the inherited field. saveGame only replaces that
 * reference, and the store is written when its connection saves. read and write define the
 * field-by-field format that SavedRecord calls after the leading 1.
 */
package sk.minotra.mahjongmania2.saves;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The saved game of one mode.
 */
public class SavedGames extends SavedRecord<SavedItem>
{
	/**
	 * null clears the saved game, and the next save then writes the empty record.
	 */
	public void saveGame(SavedItem item)
	{
		savedItem = item;
	}

	public boolean isSavedGame()
	{
		return savedItem != null;
	}

	public SavedItem getSavedGame()
	{
		return savedItem;
	}

	/**
	 * Must read exactly what write writes, in the same order and types: 20 ints, six
	 * length-prefixed arrays, then 7 booleans. A field added to only one side shifts every later
	 * value, and an older record is then misread.
	 */
	SavedItem read(DataInputStream in) throws IOException
	{
		SavedItem s = new SavedItem();
		s.level = in.readInt();
		s.matches = in.readInt();
		s.points = in.readInt();
		s.playedTime = in.readInt();
		s.maxTime = in.readInt();
		s.removedCursor = in.readInt();
		s.tilesCount = in.readInt();
		s.screen = in.readInt();
		s.combos = in.readInt();
		s.comboTime = in.readInt();
		s.comboMultiplier = in.readInt();
		s.resultStep = in.readInt();
		s.score = in.readInt();
		s.usedUndo = in.readInt();
		s.medal = in.readInt();
		s.showedMatches = in.readInt();
		s.showedUsedUndo = in.readInt();
		s.showedTime = in.readInt();
		s.showedTotalScore = in.readInt();
		s.showedMedal = in.readInt();
		// Byte arrays and int arrays alternate here, each preceded by its length.
		s.tiles = readBytes(in);
		s.removed = readInts(in);
		s.showed = readBytes(in);
		s.markedTiles = readInts(in);
		s.markedTilesType = readBytes(in);
		s.hints = readInts(in);
		s.isOutOfMoves = in.readBoolean();
		s.isNoSolution = in.readBoolean();
		s.isHint = in.readBoolean();
		s.isDialog = in.readBoolean();
		s.isFinished = in.readBoolean();
		s.bNewRecord = in.readBoolean();
		s.bNewRecordFlag = in.readBoolean();
		return s;
	}

	/**
	 * All six arrays must be non-null, because each one's length is written first.
	 */
	void write(DataOutputStream out, SavedItem s) throws IOException
	{
		out.writeInt(s.level);
		out.writeInt(s.matches);
		out.writeInt(s.points);
		out.writeInt(s.playedTime);
		out.writeInt(s.maxTime);
		out.writeInt(s.removedCursor);
		out.writeInt(s.tilesCount);
		out.writeInt(s.screen);
		out.writeInt(s.combos);
		out.writeInt(s.comboTime);
		out.writeInt(s.comboMultiplier);
		out.writeInt(s.resultStep);
		out.writeInt(s.score);
		out.writeInt(s.usedUndo);
		out.writeInt(s.medal);
		out.writeInt(s.showedMatches);
		out.writeInt(s.showedUsedUndo);
		out.writeInt(s.showedTime);
		out.writeInt(s.showedTotalScore);
		out.writeInt(s.showedMedal);
		writeBytes(out, s.tiles);
		writeInts(out, s.removed);
		writeBytes(out, s.showed);
		writeInts(out, s.markedTiles);
		writeBytes(out, s.markedTilesType);
		writeInts(out, s.hints);
		out.writeBoolean(s.isOutOfMoves);
		out.writeBoolean(s.isNoSolution);
		out.writeBoolean(s.isHint);
		out.writeBoolean(s.isDialog);
		out.writeBoolean(s.isFinished);
		out.writeBoolean(s.bNewRecord);
		out.writeBoolean(s.bNewRecordFlag);
	}
}
