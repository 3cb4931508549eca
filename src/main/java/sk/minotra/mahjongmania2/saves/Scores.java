/*
 * Three parallel arrays are indexed by level, 0 to 63, and an index outside that range throws.
 * load and save walk the levels in the same order, one boolean and two ints each, so a record is
 * 64 * 9 = 576 bytes.
 */
package sk.minotra.mahjongmania2.saves;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.mahjongmania2.rms.RMSHandler;

/**
 * Lock, best score and medal (-1 none, 1 to 3) of the 64 levels of one mode. The record holds
 * them level by level.
 */
public class Scores implements RMSHandler
{
	private static final int LEVELS = 64;

	private boolean[] locked = new boolean[LEVELS];
	private int[] scores = new int[LEVELS];
	private int[] medals = new int[LEVELS];

	public Scores()
	{
		initScores();
	}

	/**
	 * Resets only the in-memory table; the store keeps its record until the next save.
	 */
	public void initScores()
	{
		for(int i = 0; i < LEVELS; i++)
		{
			locked[i] = true;
			scores[i] = 0;
			medals[i] = -1;
		}
	}

	public boolean getLocked(int i)
	{
		return locked[i];
	}

	public void setUnlocked(int i)
	{
		locked[i] = false;
	}

	public int getScore(int i)
	{
		return scores[i];
	}

	public void setScore(int i, int score)
	{
		scores[i] = score;
	}

	public int getMedal(int i)
	{
		return medals[i];
	}

	public void setMedal(int i, int medal)
	{
		medals[i] = medal;
	}

	public void load(DataInputStream in, String rmsName) throws IOException
	{
		// Overwrites entries in place, so a short record throws partway through and leaves the
		// earlier levels already replaced.
		for(int i = 0; i < LEVELS; i++)
		{
			locked[i] = in.readBoolean();
			scores[i] = in.readInt();
			medals[i] = in.readInt();
		}
	}

	public void save(DataOutputStream out, String rmsName) throws IOException
	{
		for(int i = 0; i < LEVELS; i++)
		{
			out.writeBoolean(locked[i]);
			out.writeInt(scores[i]);
			out.writeInt(medals[i]);
		}
	}

	public void setDefault(DataOutputStream out, String rmsName) throws IOException
	{
		// A new table is initScores' one.
		new Scores().save(out, rmsName);
	}
}
