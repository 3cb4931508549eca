// Stand-in for the MIDP layer (javax.microedition.rms), which cannot be had here.
package javax.microedition.rms;

/**
 * MIDP also offers a no-argument constructor; this one has only the message form.
 */
public class RecordStoreException extends Exception
{
	public RecordStoreException(String message)
	{
		super(message);
	}
}
