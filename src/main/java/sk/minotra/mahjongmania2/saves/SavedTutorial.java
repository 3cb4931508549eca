package sk.minotra.mahjongmania2.saves;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.mahjongmania2.rms.RMSHandler;

/**
 * The saved tutorial. The record starts with 1 when it holds a tutorial and 0 when not.
 */
public class SavedTutorial implements RMSHandler
{
	private SavedTutorialItem savedItem;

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

	public void load(DataInputStream in, String rmsName) throws IOException
	{
		if(in.readInt() != 1)
		{
			savedItem = null;
			return;
		}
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
		s.tiles = SavedGames.readBytes(in);
		s.removed = SavedGames.readInts(in);
		s.showed = SavedGames.readBytes(in);
		s.markedTiles = SavedGames.readInts(in);
		s.markedTilesType = SavedGames.readBytes(in);
		s.hints = SavedGames.readInts(in);
		s.isHint = in.readBoolean();
		s.isDialog = in.readBoolean();
		s.isFinished = in.readBoolean();
		savedItem = s;
	}

	public void save(DataOutputStream out, String rmsName) throws IOException
	{
		SavedTutorialItem s = savedItem;
		if(s == null)
		{
			setDefault(out, rmsName);
			return;
		}
		out.writeInt(1);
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
		SavedGames.writeBytes(out, s.tiles);
		SavedGames.writeInts(out, s.removed);
		SavedGames.writeBytes(out, s.showed);
		SavedGames.writeInts(out, s.markedTiles);
		SavedGames.writeBytes(out, s.markedTilesType);
		SavedGames.writeInts(out, s.hints);
		out.writeBoolean(s.isHint);
		out.writeBoolean(s.isDialog);
		out.writeBoolean(s.isFinished);
	}

	public void setDefault(DataOutputStream out, String rmsName) throws IOException
	{
		out.writeInt(0);
	}
}
