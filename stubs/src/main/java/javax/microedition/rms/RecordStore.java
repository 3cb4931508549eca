// Stand-in for the MIDP layer (javax.microedition.rms), which cannot be had here.
package javax.microedition.rms;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import inlogic.android.app.InlogicMidletActivity;

/**
 * One file per store in the activity's files folder. The file holds the records in id order,
 * each as an int length and its bytes; it is rewritten on every change.
 */
public class RecordStore
{
	private File file;
	private ArrayList<byte[]> records = new ArrayList<byte[]>();

	private RecordStore(String name)
	{
		file = new File(InlogicMidletActivity.DEFAULT_ACTIVITY.getFilesDir(), name);
	}

	public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws RecordStoreException
	{
		// Each call makes a new object, where MIDP returns the one already open; separate handles
		// keep their own lists, and each write replaces the file.
		RecordStore rs = new RecordStore(name);
		if(!rs.file.exists())
		{
			if(!createIfNecessary)
				throw new RecordStoreNotFoundException(name);
			rs.write();
			return rs;
		}
		try
		{
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(rs.file)));
			try
			{
				while(in.available() > 0)
				{
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					rs.records.add(data);
				}
			}
			finally
			{
				in.close();
			}
		}
		catch(IOException e)
		{
			throw new RecordStoreException(name + ": " + e);
		}
		return rs;
	}

	public static void deleteRecordStore(String name) throws RecordStoreException
	{
		RecordStore rs = new RecordStore(name);
		if(!rs.file.exists())
			throw new RecordStoreNotFoundException(name);
		if(!rs.file.delete())
			throw new RecordStoreException(name);
	}

	public int getNumRecords()
	{
		return records.size();
	}

	public byte[] getRecord(int id)
	{
		// A bad id throws IndexOutOfBoundsException, not MIDP's InvalidRecordIDException, and an
		// empty record gives an empty array where MIDP gives null.
		return records.get(id - 1).clone();
	}

	public int addRecord(byte[] data, int offset, int len) throws RecordStoreException
	{
		records.add(copy(data, offset, len));
		write();
		return records.size();
	}

	public void setRecord(int id, byte[] data, int offset, int len) throws RecordStoreException
	{
		records.set(id - 1, copy(data, offset, len));
		write();
	}

	public void closeRecordStore()
	{
		// Every change is already written.
	}

	private static byte[] copy(byte[] data, int offset, int len)
	{
		byte[] record = new byte[len];
		System.arraycopy(data, offset, record, 0, len);
		return record;
	}

	private void write() throws RecordStoreException
	{
		try
		{
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try
			{
				for(int i = 0; i < records.size(); i++)
				{
					out.writeInt(records.get(i).length);
					out.write(records.get(i));
				}
			}
			finally
			{
				out.close();
			}
		}
		catch(IOException e)
		{
			throw new RecordStoreException(file.getName() + ": " + e);
		}
	}
}
