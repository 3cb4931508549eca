/*
 * A record store is bridged to an RMSHandler. Reads turn record 1 into a DataInputStream for
 * handler.load. Writes collect the handler's output in memory and store it as that record. create
 * writes the handler's defaults and save writes its current state, and both create the store when
 * it is missing. No failure reaches the caller.
 */
package sk.minotra.mahjongmania2.rms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A store named rmsName whose record 1 is read and written by handler. Each call opens the store
 * and closes it again.
 */
public class RMSConnect
{
	private String rmsName;
	private RMSHandler handler;

	public RMSConnect(String rmsName, RMSHandler handler)
	{
		this.rmsName = rmsName;
		this.handler = handler;
	}

	public boolean isExist()
	{
		try
		{
			// Opening without create throws when the store is missing, which is what separates the
			// two cases.
			RecordStore.openRecordStore(rmsName, false).closeRecordStore();
			return true;
		}
		catch(RecordStoreException e)
		{
			return false;
		}
	}

	public void create()
	{
		write(true);
	}

	public void save()
	{
		write(false);
	}

	/**
	 * Returns false when the store is missing, has no record or the handler could not read it.
	 */
	public boolean load()
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(rmsName, false);
			// Only record 1 is ever read; a store with no records reads as no data.
			byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
			rs.closeRecordStore();
			if(data == null)
				return false;
			handler.load(new DataInputStream(new ByteArrayInputStream(data)), rmsName);
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	public void delete()
	{
		try
		{
			RecordStore.deleteRecordStore(rmsName);
		}
		catch(RecordStoreException e)
		{
			// A missing store is already deleted.
		}
	}

	private void write(boolean bDefault)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			if(bDefault)
				handler.setDefault(out, rmsName);
			else
				handler.save(out, rmsName);
			byte[] data = bytes.toByteArray();
			// The bytes are built before the store is opened, so a handler that throws leaves the
			// stored record unchanged.
			RecordStore rs = RecordStore.openRecordStore(rmsName, true);
			// The first write adds record 1, and later writes replace it.
			if(rs.getNumRecords() > 0)
				rs.setRecord(1, data, 0, data.length);
			else
				rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
