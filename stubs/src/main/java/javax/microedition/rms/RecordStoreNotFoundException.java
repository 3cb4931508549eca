// Stand-in for the MIDP layer (javax.microedition.rms), which cannot be had here.
package javax.microedition.rms;

/**
 * MIDP also offers a no-argument constructor; this one has only the message form.
 */
public class RecordStoreNotFoundException extends RecordStoreException
{
	public RecordStoreNotFoundException(String message)
	{
		super(message);
	}
}
