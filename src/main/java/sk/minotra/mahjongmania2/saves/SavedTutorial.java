/*
 * Works like SavedGames but for the tutorial: one SavedTutorialItem is held in memory, replaced by
 * saveTutorial, and written when the tutorial store saves. After SavedRecord's leading 1, the
 * format is 11 ints, six length-prefixed arrays and 3 booleans.
 */
package sk.minotra.mahjongmania2.saves;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The saved tutorial.
 */
public class SavedTutorial extends SavedRecord<SavedTutorialItem>
{
	/**
	 * Passing null clears it, and the next save then writes the empty record.
	 */
	public void saveTutorial(SavedTutorialItem item)
	{
		savedItem = item;
	}

	public boolean isSavedTutorial()
	{
		return savedItem != null;
	}

	public SavedTutorialItem getSavedTutorial()
	{
		return savedItem;
	}

	/**
	 * read and write must list the fields in the same order; a field added to only one side shifts
	 * every later value.
	 */
	SavedTutorialItem read(DataInputStream in) throws IOException
	{
		SavedTutorialItem s = new SavedTutorialItem();
		s.tutorialLayer = in.readInt();
		s.tutorialDialog = in.readInt();
		s.tutorialCounter = in.readInt();
		s.matches = in.readInt();
		s.playedTime = in.readInt();
		s.removedCursor = in.readInt();
		s.tilesCount = in.readInt();
		s.screen = in.readInt();
		s.combos = in.readInt();
		s.comboTime = in.readInt();
		s.comboMultiplier = in.readInt();
		s.tiles = readBytes(in);
		s.removed = readInts(in);
		s.showed = readBytes(in);
		s.markedTiles = readInts(in);
		s.markedTilesType = readBytes(in);
		s.hints = readInts(in);
		s.isHint = in.readBoolean();
		s.isDialog = in.readBoolean();
		s.isFinished = in.readBoolean();
		return s;
	}

	void write(DataOutputStream out, SavedTutorialItem s) throws IOException
	{
		out.writeInt(s.tutorialLayer);
		out.writeInt(s.tutorialDialog);
		out.writeInt(s.tutorialCounter);
		out.writeInt(s.matches);
		out.writeInt(s.playedTime);
		out.writeInt(s.removedCursor);
		out.writeInt(s.tilesCount);
		out.writeInt(s.screen);
		out.writeInt(s.combos);
		out.writeInt(s.comboTime);
		out.writeInt(s.comboMultiplier);
		writeBytes(out, s.tiles);
		writeInts(out, s.removed);
		writeBytes(out, s.showed);
		writeInts(out, s.markedTiles);
		writeBytes(out, s.markedTilesType);
		writeInts(out, s.hints);
		out.writeBoolean(s.isHint);
		out.writeBoolean(s.isDialog);
		out.writeBoolean(s.isFinished);
	}
}
