/*
 * Each method also gets the store's name, so one handler can tell stores apart. What load reads
 * must match what save and setDefault write.
 */
package sk.minotra.mahjongmania2.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reads and writes the single record of a store. setDefault writes the record of a new store.
 */
public interface RMSHandler
{
	public void load(DataInputStream in, String rmsName) throws IOException;

	public void save(DataOutputStream out, String rmsName) throws IOException;

	public void setDefault(DataOutputStream out, String rmsName) throws IOException;
}
