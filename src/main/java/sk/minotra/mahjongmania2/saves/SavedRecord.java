/*
 * Keeps a single item behind the RMSHandler calls. load reads a leading int and calls read only
 * when it is 1. save writes 1 and then the subclass's write, and falls back to the default record
 * when the item is empty. Subclasses supply only read and write.
 */
package sk.minotra.mahjongmania2.saves;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.mahjongmania2.rms.RMSHandler;

/**
 * A saved game's record: 1 and the game when it holds one, 0 when not.
 */
abstract class SavedRecord<T> implements RMSHandler
{
	T savedItem;

	abstract T read(DataInputStream in) throws IOException;

	abstract void write(DataOutputStream out, T s) throws IOException;

	public void load(DataInputStream in, String rmsName) throws IOException
	{
		// Any leading value other than 1, such as the 0 of a default record, clears the item.
		savedItem = in.readInt() == 1 ? read(in) : null;
	}

	public void save(DataOutputStream out, String rmsName) throws IOException
	{
		if(savedItem == null)
		{
			setDefault(out, rmsName);
			return;
		}
		out.writeInt(1);
		write(out, savedItem);
	}

	public void setDefault(DataOutputStream out, String rmsName) throws IOException
	{
		out.writeInt(0);
	}

	// Arrays are written as their length and then their elements.

	static void writeBytes(DataOutputStream out, byte[] a) throws IOException
	{
		out.writeInt(a.length);
		out.write(a);
	}

	static byte[] readBytes(DataInputStream in) throws IOException
	{
		// A negative length from a damaged record throws NegativeArraySizeException, which
		// RMSConnect.load turns into false.
		byte[] a = new byte[in.readInt()];
		in.readFully(a);
		return a;
	}

	static void writeInts(DataOutputStream out, int[] a) throws IOException
	{
		out.writeInt(a.length);
		for(int i = 0; i < a.length; i++)
			out.writeInt(a[i]);
	}

	static int[] readInts(DataInputStream in) throws IOException
	{
		int[] a = new int[in.readInt()];
		for(int i = 0; i < a.length; i++)
			a[i] = in.readInt();
		return a;
	}
}
