/*
 * Keeps three static flags in RMS record slot 0. The static load and save open connection 0,
 * create the store if it is missing, run the transfer and free the connection. The instance
 * methods form the RMSHandler side. A record is an int marker followed by the three booleans in a
 * fixed order.
 */
package sk.minotra.mahjongmania2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.mahjongmania2.rms.RMSHandler;

public class Settings implements RMSHandler
{
	public static boolean bFirstTime = true, bMusic = true, bAutofocus = true;
	
	public void load(DataInputStream in, String rmsName) throws IOException
	{
		// Only marker 1 is followed by flag data. Any other marker, such as the 0 that setDefault
		// writes, resets every flag to true and reads nothing more.
		if(in.readInt() == 1)
		{
			Settings.bFirstTime = in.readBoolean();
			Settings.bMusic = in.readBoolean();
			Settings.bAutofocus = in.readBoolean();
		}
		else
		{
			Settings.bFirstTime = true;
			Settings.bMusic = true;
			Settings.bAutofocus = true;
		}
	}

	public void save(DataOutputStream out, String rmsName) throws IOException
	{
		out.writeInt(1);
		// The write order must match the read order in load, or the flags are swapped on the next
		// start.
		out.writeBoolean(Settings.bFirstTime);
		out.writeBoolean(Settings.bMusic);
		out.writeBoolean(Settings.bAutofocus);
		
	}

	public void setDefault(DataOutputStream out, String rmsName) throws IOException
	{
		// A default record holds just marker 0, so loading it restores the all-true defaults.
		out.writeInt(0);
	}
	public static void load()
	{
		RMSObjects.createRMSConnect(0);
		if(!RMSObjects.rmsConnects[0].isExist())
			RMSObjects.rmsConnects[0].create();
		RMSObjects.rmsConnects[0].load();
		RMSObjects.freeRMSConnect(0);
	}
	public static void save()
	{
		RMSObjects.createRMSConnect(0);
		if(!RMSObjects.rmsConnects[0].isExist())
			RMSObjects.rmsConnects[0].create();
		RMSObjects.rmsConnects[0].save();
		RMSObjects.freeRMSConnect(0);
	}
}
